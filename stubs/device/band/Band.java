/*
 * Stand-in for the band (test code only): a plain BLE peripheral built on Robolectric's Bluetooth
 * shadows. It advertises in scans, accepts connectGatt with one service holding the SDK's write,
 * notify and audio-sync notify characteristics, records every frame the SDK writes, and answers
 * with the frames its driver scripts, from its own thread a few ms later (a reply sent before the
 * SDK waits would be lost). It can also push frames. It knows no protocol.
 */
package band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.yc.nadalsdk.ble.open.UteBleClient;

import connection.ConnectionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Band {

    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    public static final String NAME = "AgendaBand";
    public static final long REPLY_DELAY_MS = 50;
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private final List<String> written = new ArrayList<>();
    private final List<String[]> rules = new ArrayList<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "band");
        t.setDaemon(true);
        return t;
    });
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback sdkCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic syncCharacteristic;

    /** Puts the band in range: advertising in scans, accepting connectGatt. */
    public static Band install() {
        Band band = new Band();
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(band::accept);

        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        // Flags, the SDK's 16-bit service UUID (0xAE00, little-endian) and the name.
        byte[] advertisement = new byte[3 + 4 + 2 + name.length];
        advertisement[0] = 2;
        advertisement[1] = 0x01;
        advertisement[2] = 0x06;
        advertisement[3] = 3;
        advertisement[4] = 0x03;
        advertisement[5] = 0x00;
        advertisement[6] = (byte) 0xAE;
        advertisement[7] = (byte) (name.length + 1);
        advertisement[8] = 0x09;
        System.arraycopy(name, 0, advertisement, 9, name.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return band;
    }

    /** Installs the band, initialises UteBleClient with the test Application and connects. */
    public static Band connect() {
        Band band = install();
        UteBleClient.getUteBleClient().initialize(RuntimeEnvironment.getApplication());
        if (!UteBleClient.getUteBleClient().connect(ADDRESS)) {
            throw new IllegalStateException("band: connect failed");
        }
        return band;
    }

    /** When a written frame's hex starts with the prefix, answer with these frames (once). */
    public synchronized Band on(String writtenHexPrefix, String... replyHex) {
        String[] rule = new String[replyHex.length + 1];
        rule[0] = writtenHexPrefix;
        System.arraycopy(replyHex, 0, rule, 1, replyHex.length);
        rules.add(rule);
        return this;
    }

    /** Sends a frame now on the notify characteristic. */
    public void push(String hex) {
        runNow(notifyCharacteristic, hex);
    }

    /** Sends a frame now on the audio-sync characteristic. */
    public void pushSync(String hex) {
        runNow(syncCharacteristic, hex);
    }

    public synchronized List<String> written() {
        return new ArrayList<>(written);
    }

    /** The frames written so far that start with the prefix. */
    public synchronized List<String> written(String prefix) {
        return written.stream().filter(frame -> frame.startsWith(prefix)).toList();
    }

    /** Waits up to 3 s for a frame that starts with the prefix to be written. */
    public void awaitWritten(String prefix) throws InterruptedException {
        for (int i = 0; i < 300 && written(prefix).isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    private void runNow(BluetoothGattCharacteristic characteristic, String hex) {
        try {
            thread.submit(() -> notifySdk(characteristic, hex)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private void notifySdk(BluetoothGattCharacteristic characteristic, String hex) {
        byte[] value = HEX.parseHex(hex);
        characteristic.setValue(value);
        sdkCallback.onCharacteristicChanged(gatt, characteristic, value);
    }

    private synchronized void onWrite(byte[] value) {
        String hex = HEX.formatHex(value);
        written.add(hex);
        for (String[] rule : rules) {
            if (hex.startsWith(rule[0])) {
                rules.remove(rule);
                thread.schedule(() -> {
                    for (int i = 1; i < rule.length; i++) {
                        notifySdk(notifyCharacteristic, rule[i]);
                    }
                }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
                return;
            }
        }
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(ConnectionManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(ConnectionManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = notifying(service, ConnectionManager.NOTIFY_UUID);
        syncCharacteristic = notifying(service, ConnectionManager.SYNC_NOTIFY_UUID);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        shadowGatt.allowCharacteristicNotification(syncCharacteristic);

        BluetoothGattCallback sdk = shadowGatt.getGattCallback();
        sdkCallback = sdk;
        gatt = newGatt;
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                sdk.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                sdk.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                sdk.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                sdk.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                onWrite(characteristic.getValue());
                sdk.onCharacteristicWrite(g, characteristic, status);
            }
        });
        thread.schedule(() -> shadowGatt.notifyConnection(ADDRESS), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(ConnectionManager.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }
}
