package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.SPUtil;

import command.CommandSender;
import core.BleDataDispatcher;
import transfer.FileTransferManager;
import pelrolia.AudioRecordProtocol;
import solderio.UuidConstants;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Owns the one BluetoothGatt: connects, discovers the service, turns notifications on (CCC
 * descriptor 0x2902), asks for a larger MTU, writes frames one at a time (each waits for the
 * previous write's callback) and hands every notification to BleDataDispatcher; audio-record sync
 * frames, which come on their own characteristic, go straight to AudioRecordProtocol.
 */
public class ConnectionManager {

    public static final UUID SERVICE_UUID = UUID.fromString(UuidConstants.uuidae00);
    public static final UUID WRITE_UUID = UUID.fromString(UuidConstants.uuidae01);
    public static final UUID NOTIFY_UUID = UUID.fromString(UuidConstants.uuidae02);
    public static final UUID SYNC_NOTIFY_UUID = UUID.fromString(UuidConstants.uuid4a02);
    public static final UUID CCC_UUID = UUID.fromString(UuidConstants.uuid2902);
    // 247 keeps a whole file fragment (MTU - 9 bytes + 4) within the one-byte length FileTransferManager writes.
    public static final int REQUEST_MTU = 247;
    public static final int STEP_TIMEOUT_SECONDS = 10;

    public static volatile ConnectionManager instance;

    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private volatile boolean connected = false;
    private volatile boolean connecting = false;
    private volatile int mtu = 23;
    private final Semaphore writeLock = new Semaphore(1);
    // the frame in flight: from Android 13 on, the characteristic doesn't hold what was written
    private volatile byte[] lastWritten;
    // file-transfer write callbacks run here, off the writer's thread
    private final ExecutorService writeDone = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "writeDone");
        thread.setDaemon(true);
        return thread;
    });
    private volatile CountDownLatch step;
    private volatile boolean stepSuccess;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until the connection is ready for frames: connected, service discovered, both
     * notifications on and the MTU settled. False when a step fails or times out.
     */
    public synchronized boolean connect(Context context, BluetoothDevice device) {
        disconnect();
        connecting = true;
        UteListenerManager.getInstance().onConnectStateChange(BluetoothProfile.STATE_CONNECTING);
        step = new CountDownLatch(1);
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null || !awaitStep()) {
            return fail();
        }
        step = new CountDownLatch(1);
        if (!gatt.discoverServices() || !awaitStep()) {
            return fail();
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            return fail();
        }
        writeCharacteristic = service.getCharacteristic(WRITE_UUID);
        if (writeCharacteristic == null
                || !enableNotification(service.getCharacteristic(NOTIFY_UUID))
                || !enableNotification(service.getCharacteristic(SYNC_NOTIFY_UUID))) {
            return fail();
        }
        step = new CountDownLatch(1);
        if (gatt.requestMtu(REQUEST_MTU)) {
            awaitStep();
        }
        connecting = false;
        connected = true;
        UteListenerManager.getInstance().onConnectStateChange(BluetoothProfile.STATE_CONNECTED);
        return true;
    }

    private boolean enableNotification(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
        if (descriptor == null) {
            return false;
        }
        step = new CountDownLatch(1);
        boolean started;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            started = gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothGatt.GATT_SUCCESS;
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            started = gatt.writeDescriptor(descriptor);
        }
        return started && awaitStep();
    }

    private boolean awaitStep() {
        try {
            return step.await(STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS) && stepSuccess;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void endStep(boolean success) {
        stepSuccess = success;
        step.countDown();
    }

    private boolean fail() {
        LogUtils.e("connect failed");
        disconnect();
        return false;
    }

    public void disconnect() {
        markDown(true);
    }

    /**
     * The link is down: the flags are cleared, the GATT closed when asked, writes stop (one waiting for its
     * callback gives its permit back) and the listeners hear of it once.
     */
    private void markDown(boolean close) {
        boolean wasUp = connected || connecting;
        connected = false;
        connecting = false;
        if (close && gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        writeLock.drainPermits();
        writeLock.release();
        if (wasUp) {
            UteListenerManager.getInstance().onConnectStateChange(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean write(byte[] data) {
        return write(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    /**
     * One write at a time: waits for the previous write's callback (at most one step timeout).
     */
    public boolean write(byte[] data, int writeType) {
        BluetoothGatt currentGatt = gatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (currentGatt == null || characteristic == null) {
            return false;
        }
        try {
            if (!writeLock.tryAcquire(STEP_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        boolean accepted;
        lastWritten = data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            accepted = currentGatt.writeCharacteristic(characteristic, data, writeType) == BluetoothGatt.GATT_SUCCESS;
        } else {
            characteristic.setWriteType(writeType);
            characteristic.setValue(data);
            accepted = currentGatt.writeCharacteristic(characteristic);
        }
        if (!accepted) {
            writeLock.release();
        }
        return accepted;
    }

    private void onNotification(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
        UteListenerManager.getInstance().onCharacteristicChanged(g, characteristic);
        if (SYNC_NOTIFY_UUID.equals(characteristic.getUuid())) {
            AudioRecordProtocol.getInstance().handleSyncFrame(value);
        } else {
            // the router reads the bytes only, so no hex text is made for each frame
            BleDataDispatcher.getInstance().dispatch(null, value);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (gatt != null && g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                endStep(status == BluetoothGatt.GATT_SUCCESS);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                markDown(false);
                endStep(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            endStep(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            endStep(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
                SPUtil.getInstance().setPhoneMtu(newMtu);
            }
            endStep(true);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] written = lastWritten;
            writeLock.release();
            UteListenerManager.getInstance().onCharacteristicWrite(g, characteristic, status);
            if (CommandSender.getInstance().isTransferring()) {
                writeDone.execute(() -> FileTransferManager.getInstance().handleEndResponse(written, status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotification(g, characteristic, value);
        }

        // Before Android 13 only this form is called, with the value in the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onNotification(g, characteristic, characteristic.getValue());
        }
    };
}
