/*
 * Acts as one hub for Bluetooth callbacks. It implements the connection, auth, write and GATT
 * listener interfaces and forwards each call to the app listener of the same type when one is set,
 * and drops the call when none is. A connection change is recorded in connectState, passed to the
 * state listener, then passed to the GATT listener. Device notifications are posted as messages to
 * a background handler thread and delivered there to the notify listener, along with the current
 * connection.
 */
package com.yc.nadalsdk.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.log.LogUtils;

import core.BleConnectionProvider;

public class UteListenerManager implements BleConnectStateListener, OlvDeviceAuthListener, OlvDeviceWriteListener, ClipDeviceWriteListener, GattCallbackListener {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static UteListenerManager instance;

    public GattCallbackListener gattCallbackListener;
    public OlvDeviceAuthListener olvDeviceAuthListener;
    public BleConnectStateListener connectStateListener;
    public OlvDeviceWriteListener olvDeviceWriteListener;
    public ClipDeviceWriteListener clipDeviceWriteListener;
    public DeviceNotifyListener deviceNotifyListener;
    /**
     * Bound to the looper of the thread started in initHandler, so notify callbacks run on that
     * thread one at a time, in posting order.
     */
    public Handler handler;
    public final int mode = 1;
    /**
     * Last status passed through onConnectStateChange; starts at 0, and notifyBluetoothOff resets
     * it to 0.
     */
    public int connectState = 0;
    public boolean delayCallBack = false;
    public int delayTime = 0;

    /**
     * Single instance
     */
    public static synchronized UteListenerManager getInstance() {
        if (instance == null) {
            instance = new UteListenerManager();
        }
        return instance;
    }

    public UteListenerManager() {
        initHandler();
    }

    /**
     * Each call starts a new thread and replaces handler; the constructor calls it once.
     */
    public final void initHandler() {
        HandlerThread thread = new HandlerThread("HandlerThread");
        thread.start();//start thread
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1, the code set by onNotify, is handled. deviceNotifyListener is
                // non-null here because onNotify checked it before queueing and its setter never
                // stores null.
                if (msg.what == 1) {
                    deviceNotifyListener.onNotify(BleConnectionProvider.getConnection(), (Notify) msg.obj);
                }
            }
        };
    }


    /**
     * Sets the connection state listener
     */
    public void setConnectStateListener(BleConnectStateListener connectStateListener) {
        // A null argument is ignored, so a listener that has been set cannot be cleared this way;
        // the other set methods below behave the same, except setOnGattCallbackListener.
        if (connectStateListener != null) {
            this.connectStateListener = connectStateListener;
        }
    }

    public void setDelayCallBack(boolean delayCallBack, int millis) {
        this.delayCallBack = delayCallBack;
        this.delayTime = millis;
    }

    public void setDeviceNotifyListener(DeviceNotifyListener notifyListener) {
        if (notifyListener != null) {
            this.deviceNotifyListener = notifyListener;
        }
    }

    public void setOlvDeviceAuthListener(OlvDeviceAuthListener olvDeviceAuthListener) {
        if (olvDeviceAuthListener != null) {
            this.olvDeviceAuthListener = olvDeviceAuthListener;
        }
    }

    public void setOlvDeviceWriteListener(OlvDeviceWriteListener olvDeviceWriteListener) {
        if (olvDeviceWriteListener != null) {
            this.olvDeviceWriteListener = olvDeviceWriteListener;
        }
    }

    public void setClipDeviceWriteListener(ClipDeviceWriteListener clipDeviceWriteListener) {
        if (clipDeviceWriteListener != null) {
            this.clipDeviceWriteListener = clipDeviceWriteListener;
        }
    }


    /**
     * Unlike the other setters, this accepts null, which clears the listener so the GATT callbacks
     * below return without forwarding.
     */
    public void setOnGattCallbackListener(GattCallbackListener listener) {
        this.gattCallbackListener = listener;
    }


    @Override
    public void onConnectStateChange(int status) {
        // Without a state listener the status is not recorded either, so getBleConnectState keeps
        // its previous value and the GATT listener is not told.
        if (connectStateListener == null) {
            LogUtils.initializeLog("UteBleConnection.setConnectStateListener");
            return;
        }
        connectState = status;
        LogUtils.i("onConnectStateChange status =" + status);
        connectStateListener.onConnectStateChange(status);
        // Runs after the state listener, so the GATT listener learns of the change second.
        onConnectionStateChange(status);
    }

    public int getBleConnectState() {
        return connectState;
    }

    /**
     * Resets the recorded state without notifying any listener.
     */
    public void notifyBluetoothOff() {
        connectState = 0;
    }

    @Override
    public void onDeviceReplyData(byte[] value) {
        if (null != olvDeviceAuthListener) {
            olvDeviceAuthListener.onDeviceReplyData(value);
        }
    }

    @Override
    public void onOlvDeviceWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (null != olvDeviceWriteListener) {
            olvDeviceWriteListener.onOlvDeviceWrite(characteristic, status);
        }
    }

    @Override
    public void onClipDeviceWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (null != clipDeviceWriteListener) {
            clipDeviceWriteListener.onClipDeviceWrite(characteristic, status);
        }
    }

    @Override
    public void onClipDeviceNotify(BluetoothGattCharacteristic characteristic) {
        if (null != clipDeviceWriteListener) {
            clipDeviceWriteListener.onClipDeviceNotify(characteristic);
        }
    }


    /**
     * Hands the notification to the handler thread instead of calling the listener on the caller's
     * thread; with no notify listener set, it is dropped before queueing.
     */
    public void onNotify(Notify notify) {
        if (deviceNotifyListener == null) {
            LogUtils.initializeLog("UteBleConnection.setDeviceNotifyListener");
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = notify;
        handler.sendMessage(msg);
    }

    @Override
    public void onConnectionStateChange(int status) {
        if (null == gattCallbackListener) {
            return;
        }
        gattCallbackListener.onConnectionStateChange(status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (null == gattCallbackListener) {
            return;
        }
        gattCallbackListener.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (null == gattCallbackListener) {
            return;
        }
        gattCallbackListener.onCharacteristicChanged(gatt, characteristic);
    }

}
