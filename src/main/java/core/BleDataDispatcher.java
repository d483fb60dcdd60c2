package core;

import alarm.AlarmManager;
import command.WifiCommandManager;
import drasavel.DeviceCommand;
import drasavel.SmartProtocolHandler;
import drasavel.StatusCommand;
import drasavel.TimeCommand;
import glasses.GlassesManager;
import headset.HeadsetController;
import menstrual.MenstrualManager;
import pelrolia.AudioRecordProtocol;
import protocol.BaseProtocol;
import transaction.TransactionManager;
import transfer.FileTransferManager;

/**
 * The incoming router: every frame the band notifies (and every frame BleReturnDataTest injects)
 * goes to the protocol class of its module, bytes 0 and 1 big-endian.
 */
public class BleDataDispatcher {

    public static volatile BleDataDispatcher instance;

    public static BleDataDispatcher getInstance() {
        if (instance == null) {
            synchronized (BleDataDispatcher.class) {
                if (instance == null) {
                    instance = new BleDataDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(String hex, byte[] value) {
        if (value == null || value.length < 2) {
            return;
        }
        int module = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
        switch (module) {
            case 0x11A1:
                TimeCommand.getInstance().onDataReceived(value);
                break;
            case 0x11A2:
                DeviceCommand.getInstance().onDataReceived(value);
                break;
            case 0x11A3:
                WifiCommandManager.getInstance().onDataReceived(value);
                break;
            case 0x11A4:
                GlassesManager.getInstance().handleResponse(value);
                break;
            case 0x11A5:
                HeadsetController.getInstance().onDataReceived(value);
                break;
            case 0x11A6:
                SmartProtocolHandler.getInstance().handlePacket(value);
                break;
            case 0x11A7:
                StatusCommand.getInstance().onDataReceived(value);
                break;
            case 0x01C7:
                AlarmManager.getInstance().handleData(value);
                break;
            case 0x01E6:
                MenstrualManager.getInstance().onDataReceived(value);
                break;
            case 0x01F5:
                TransactionManager.getInstance().handleData(value);
                break;
            case 0x01F9:
                FileTransferManager.getInstance().onPacket(value);
                break;
            default:
                // The audio-record protocol is little-endian: 01, command low byte, 00.
                if (value[0] == 0x01 && value.length > 2 && value[2] == 0x00) {
                    AudioRecordProtocol.getInstance().handlePacket(value);
                } else {
                    // The protocol.* modules (0x12A1 to 0x12BD) route themselves by module.
                    BaseProtocol.dispatch(value);
                }
                break;
        }
    }
}
