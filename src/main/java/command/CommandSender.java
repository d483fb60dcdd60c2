package command;

import android.bluetooth.BluetoothGattCharacteristic;

import connection.ConnectionManager;

/**
 * Thin singleton that passes bytes to the connection's write without framing or waiting.
 */
public class CommandSender {
    public static volatile CommandSender instance = null;
    // set by the transfer threads, read on the Bluetooth callback thread
    private volatile boolean transferring = false;


    public static CommandSender getInstance() {
        if (instance == null) {
            synchronized (CommandSender.class) {
                if (instance == null) {
                    instance = new CommandSender();
                }
            }
        }
        return instance;
    }


    public void sendBytes(byte[] data) {
        ConnectionManager.getInstance().write(data);
    }

    public void sendCommand(byte[] data) {
        sendBytes(data);
    }

    public void send(byte[] data) {
        sendBytes(data);
    }

    public void writeCommand(byte[] data) {
        sendBytes(data);
    }

    /**
     * writeType is the GATT write type (2 = default, with response).
     */
    public void send(byte[] data, int writeType) {
        ConnectionManager.getInstance().write(data, writeType);
    }

    public void sendCommand(byte[] data, int writeType) {
        send(data, writeType);
    }

    public void synSendData(byte[] data, int writeType) {
        send(data, writeType);
    }

    public void sendPacketData(int module, int cmd, byte[] payload) {
        sendPacket(module, cmd, payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, false);
    }

    public void sendCommand(int module, int cmd, byte[] payload) {
        sendPacket(module, cmd, payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, false);
    }

    /**
     * Splits the payload into frames [module][cmd][seq]chunk, seq 0, 1, 2 ..., each filling one
     * write of the current MTU, then sends the end frame [module][cmd][0xFD].
     */
    public void sendPacket(int module, int cmd, byte[] payload, int writeType, boolean unused) {
        int chunkSize = ConnectionManager.getInstance().getMtu() - 3 - 5;
        int seq = 0;
        for (int offset = 0; offset < payload.length; offset += chunkSize, seq++) {
            int length = Math.min(chunkSize, payload.length - offset);
            byte[] frame = header(module, cmd, seq, length);
            System.arraycopy(payload, offset, frame, 5, length);
            send(frame, writeType);
        }
        send(header(module, cmd, 0xFD, 0), writeType);
    }

    private byte[] header(int module, int cmd, int seq, int length) {
        byte[] frame = new byte[5 + length];
        frame[0] = (byte) (module >> 8);
        frame[1] = (byte) module;
        frame[2] = (byte) (cmd >> 8);
        frame[3] = (byte) cmd;
        frame[4] = (byte) seq;
        return frame;
    }

    /**
     * Bulk write; true when the connection accepted the frame.
     */
    public boolean sendData(byte[] data) {
        return ConnectionManager.getInstance().write(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public boolean isTransferring() {
        return transferring;
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

}
