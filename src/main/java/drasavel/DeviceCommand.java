/*
 * Sends device commands through DataSender and pairs each blocking request with the device's
 * reply. Every request method resets the shared status, and success or its result object, then
 * sends a command that starts 0x11 0xA2 and waits on its own waiter list. onDataReceived receives
 * the device's packets and picks the reply by the code in bytes 2 and 3. It stores what it parsed
 * in the shared fields and signals that request's list. The request then builds its Response from
 * those fields: status stays 408 when no reply was handled and becomes 100000 when one was.
 */
package drasavel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.yc.nadalsdk.bean.ActivateWarrantyTimeConfig;
import com.yc.nadalsdk.bean.BatteryInfo;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.SmartDeviceInfo;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import solderio.PacketParser;
import command.CommandSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceCommand {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    public static volatile DeviceCommand instance;
    public final int requestCode = 0x11A2 ;
    /**
     * Collects the payload of the multi-packet device-info reply. It is reset by requestDeviceInfo
     * and by any packet flagged 0x00, and parsed when the 0xFD packet arrives.
     */
    public byte [] dataBuffer = new byte[]{};
    /**
     * Shared by every request: each request sets 408 before sending and onDataReceived sets 100000
     * when a reply is handled, so the returned Response shows whether a reply came.
     */
    public int status = 408;
    /**
     * Result of the last set-command reply, true only when the value readValue reads from that
     * reply equals 1.
     */
    public boolean success = false;

    /**
     * One waiter list per request kind. A request waits on its own list and onDataReceived signals
     * only the list for the reply code it handled, so replies to other commands do not wake it.
     */
    public final List warrantyWaiters = new ArrayList<>();
    public final List nameWaiters = new ArrayList<>();
    public final List addressWaiters = new ArrayList<>();
    public final List aliasWaiters = new ArrayList<>();
    public List batteryWaiters = new ArrayList<>();
    public List deviceInfoWaiters = new ArrayList<>();

    public static DeviceCommand getInstance() {
        if (instance == null) {
            synchronized (DeviceCommand.class) {
                if (instance == null) {
                    instance = new DeviceCommand();
                }
            }
        }

        return instance;
    }

    public DeviceCommand(){

    }

    public void onDataReceived(byte[] recvData){
        if (recvData == null || recvData.length < 4) {
            return;
        }
        // Bytes 2 and 3 form a big-endian reply code. The mask after the shift drops the sign bits
        // of a negative byte, so bytes 0xAB and 0x02 give 0xAB02.
        int responseCode = ((recvData[2] << 8) & 0xFF00) | (recvData[3] & 0xFF);

        switch (responseCode){

            // Replies to the set commands carry one length-prefixed value from byte 4 onward, and
            // only a value of 1 counts as success.
            case 0xAB02:
                success = (readValue(recvData)) == 0x01;
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(addressWaiters);
                break;

            case 0xAB01:
                success = (readValue(recvData)) == 0x01;
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(nameWaiters);
                break;

            case 0xAB03:
                success = (readValue(recvData)) == 0x01;
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(aliasWaiters);
                break;

            // Reply to getBatteryInfo: the whole packet is parsed and replaces the empty
            // BatteryInfo that the request created.
            case 0xAA16:
                battery = parseBatteryInfo(5, 1, 0x01, recvData);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(batteryWaiters);
                break;

            case 0xAB04:
                success = (readValue(recvData)) == 0x01;
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(warrantyWaiters);
                break;

            // Device info arrives over several packets, each with a flag at byte 4 and its payload
            // from byte 5.
            case 0xAAAA:
                if (recvData.length < 5) {
                    break;
                }
                int flag = 0xFF & recvData[4];

                // 0xFD marks the end of the transfer; earlier packets are collected in dataBuffer
                if(flag == 0xFD){
                    LogUtils.i("deviceInfoData ="+ GBUtils.getInstance().bytes2HexString(dataBuffer));
                    // Parses the collected buffer, not this packet, so the payload is decoded in
                    // the order the earlier packets were appended.
                    deviceInfo = parseDeviceInfo(0, 2, 1, dataBuffer);
                    status = 100000;
                    CountDownLatchUtil.getInstance().mySignal(deviceInfoWaiters);
                    break;
                }

                // A packet of exactly 5 bytes yields an empty payload here.
                byte[] rawData = new byte[recvData.length - 5];
                System.arraycopy(recvData, 5, rawData, 0, rawData.length);

                // Flag 0x00 starts a new transfer and discards whatever the buffer held, while any
                // other flag appends. For example, payloads of 3 and 4 bytes give a 7-byte buffer.
                if(flag == 0x00){
                    dataBuffer = rawData;
                }else{
                    dataBuffer = ByteDataUtil.getInstance().copyTwoArrays(dataBuffer, rawData);
                }
                break;


            // Battery state the device pushes without a request is parsed with the same arguments
            // as the 0xAA16 reply and handed to UteListenerManager. Status and the waiters are
            // left untouched.
            case 0xAC01:
                UteListenerManager.getInstance().onNotify(new Notify(264, parseBatteryInfo(5, 1, 0x01, recvData)));
                break;
        }
    }

    /**
     * Byte 4 is the value's length and the value starts at byte 5, read big-endian. For example,
     * 0x01 at index 4 and 0x01 at index 5 give 1. A length above 4 reads only the first four
     * bytes, and a length of 0 or a packet shorter than it claims gives 0, which the callers treat
     * as failure.
     */
    public final int readValue(byte[] data) {
        if(data == null || data.length < 5){
            return 0;
        }

        int length = 0xFF & data[4];
        int resultValue = 0;

        if (data.length < 5 + Math.min(length, 4)) {
            return 0;
        }

        switch (length){
            case 0:
                break;
            case 1:
                resultValue = (0xFF & data[5]);
                break;
            case 2:
                resultValue = ((0xFF & data[5]) << 8) | (0xFF & data[6]);
                break;
            case 3:
                resultValue = ((0xFF & data[5]) << 16) | ((0xFF & data[6]) << 8) | (0xFF & data[7]);
                break;
            default:
                resultValue = ((0xFF & data[5]) << 24) | ((0xFF & data[6]) << 16) | ((0xFF & data[7]) << 8) | (0xFF & data[8]);
                break;
        }

        return resultValue;
    }

    /**
     * Maps each tag-value entry from PacketParser onto BatteryInfo, with tags 1 to 6 setting one
     * field each. Other tags are ignored, and fields whose tag is missing keep the new object's
     * defaults.
     */
    public final BatteryInfo parseBatteryInfo(int start, int typeBytes, int lengthBytes, byte[] data) {
        List<DevicePacketDataInfo> packetDataInfos = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        BatteryInfo batteryInfo = new BatteryInfo();

        for (int i=0; i < packetDataInfos.size(); i++) {
            int tag = packetDataInfos.get(i).getFlag();
            int value2 = packetDataInfos.get(i).getPacketValue();

            switch (tag) {
                case 1:
                    batteryInfo.setPercents(value2);
                    break;
                case 2:
                    batteryInfo.setStatus(value2);
                    break;
                case 3:
                    batteryInfo.setOtherPercents(value2);
                    break;
                case 4:
                    batteryInfo.setLastFullChargedTime(value2);
                    break;
                case 6:
                    batteryInfo.setLastChargedTime(value2);
                    break;
                case 5:
                    batteryInfo.setLastChargedDurationTime(value2);
                    break;
            }
        }

        return batteryInfo;
    }

    /**
     * Walks the tagged entries PacketParser finds in the collected payload. Most tags hold ASCII
     * text, 0xAA0F holds a number, and 0xAA01 and 0xAA15 are decoded from their raw bytes; unknown
     * tags are skipped.
     */
    public final SmartDeviceInfo parseDeviceInfo(int start, int typeBytes, int lengthBytes, byte[] data) {
        List<DevicePacketDataInfo> packetDataInfos = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        SmartDeviceInfo deviceInfo = new SmartDeviceInfo();

        for (int i=0; i < packetDataInfos.size(); i++) {
            int tag = packetDataInfos.get(i).getFlag();
            int length = packetDataInfos.get(i).getLength();
            byte[] value = packetDataInfos.get(i).getPacketData();
            int value2 = packetDataInfos.get(i).getPacketValue();

            switch (tag) {
                case 0xAA01:
                    String addressHex = GBUtils.getInstance().bytes2HexString(value);
                    // Only a 12-character hex string of six bytes becomes colon pairs, e.g.
                    // 0123456789AB gives 01:23:45:67:89:AB. Any other length leaves the address
                    // unset.
                    if(!TextUtils.isEmpty(addressHex) && addressHex.length() == 12) {
                        String macAddress = String.format(Locale.US, "%s:%s:%s:%s:%s:%s", addressHex.substring(0, 2), addressHex.substring(2, 4), addressHex.substring(4, 6), addressHex.substring(6, 8), addressHex.substring(8, 10), addressHex.substring(10, 12));
                        deviceInfo.setAddress(macAddress);
                    }
                    break;
                case 0xAA02:
                    String certModel = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setCertModel(certModel);
                    break;
                case 0xAA04:
                    String glassesSn = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setGlassesSn(glassesSn);
                    break;
                case 0xAA05:
                    String deviceVersionStr = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setHeadSetVersion(deviceVersionStr);
                    break;
                case 0xAA08:
                    String deviceHardwareVersion = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setDeviceHardwareVersion(deviceHardwareVersion);
                    break;
                case 0xAA09:
                    String deviceVersionType = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setDeviceVersionType(deviceVersionType);
                    break;
                case 0xAA0D:
                    String glassesId = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setGlassesId(glassesId);
                    break;
                case 0xAA0F:
                    deviceInfo.setOtaArea(value2);
                    break;
                case 0xAA14:
                    String serialNumber = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setSerialNumber(serialNumber);
                    break;
                case 0xAA15:
                    // Needs eight bytes: two big-endian 32-bit values, activation first, in the
                    // same layout setActivateWarranty sends.
                    if (value == null || value.length < 8) {
                        break;
                    }
                    int activateTime = ((value[0] & 0xFF) << 24) | ((value[1] & 0xFF) << 16) | ((value[2] & 0xFF) << 8) | (value[3] & 0xFF);
                    int warrantyTime = ((value[4] & 0xFF) << 24) | ((value[5] & 0xFF) << 16) | ((value[6] & 0xFF) << 8) | (value[7] & 0xFF);
                    deviceInfo.setActivateTime(activateTime);
                    deviceInfo.setWarrantyTime(warrantyTime);
                    break;
                case 0xAA17:
                    String firmwareVersion = GBUtils.getInstance().asciiByteToString(value);
                    deviceInfo.setGlassesVersion(firmwareVersion);
                    break;
            }
        }

        return deviceInfo;
    }

    public BatteryInfo battery;
    public Response getBatteryInfo() {
        // A fresh object on every call means a request that gets no reply returns an empty
        // BatteryInfo rather than an earlier result.
        battery = new BatteryInfo();
        status = 408;


        byte[] sendData = new byte[]{(byte) 0x11, (byte) 0xA2, (byte) 0xAA, (byte) 0x16};
        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        // Blocks until onDataReceived signals batteryWaiters after the 0xAA16 reply; the shared
        // status then shows whether that happened.
        CountDownLatchUtil.getInstance().myWait(batteryWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(batteryWaiters);
        return new Response(status, battery);
    }


    public SmartDeviceInfo deviceInfo;
    public Response requestDeviceInfo() {
        deviceInfo = new SmartDeviceInfo();
        status = 408;
        // Clearing the buffer keeps payload from an earlier, unfinished transfer out of this one.
        dataBuffer = new byte[]{};


        byte[] sendData = new byte[]{(byte) 0x11, (byte) 0xA2, (byte) 0xAA, (byte) 0xAA};
        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(deviceInfoWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deviceInfoWaiters);
        return new Response(status, deviceInfo);
    }


    public Response setDeviceAddress(String address) {
        status = 408;
        success = false;


        StringBuilder sbCmd = new StringBuilder();
        if (!TextUtils.isEmpty(address)) {
            // Colons are removed and the length byte counts two hex characters per byte. So
            // 01:23:45:67:89:AB becomes 0123456789AB with length 06, giving the command text
            // 11A2AB02060123456789AB.
            String addressHex = address.replaceAll(":", "");
            sbCmd.append("11" + "A2" + "AB02").append(String.format("%02X", (addressHex.length()) / 2));
            sbCmd.append(addressHex);
        }
        byte[] sendData = GBUtils.getInstance().hexStringToBytes(sbCmd.toString());


        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(addressWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(addressWaiters);

        return new Response(status, success);
    }

    public Response setActivateWarranty(ActivateWarrantyTimeConfig timeConfig) {
        status = 408;
        success = false;


        // Eight payload bytes follow the length 0x08: activation time, then warranty time, each
        // big-endian. For example, an activation time of 0x01020304 is sent as 01 02 03 04.
        byte[] sendData = new byte[] {0x11, (byte) 0xA2, (byte) 0xAB, (byte) 0x04, 0x08, (byte) ((timeConfig.getActivationTime() >> 24) & 0xFF), (byte) ((timeConfig.getActivationTime() >> 16) & 0xFF), (byte) ((timeConfig.getActivationTime() >> 8) & 0xFF), (byte) (timeConfig.getActivationTime() & 0xFF), (byte) ((timeConfig.getWarrantyTime() >> 24) & 0xFF), (byte) ((timeConfig.getWarrantyTime() >> 16) & 0xFF), (byte) ((timeConfig.getWarrantyTime() >> 8) & 0xFF), (byte) (timeConfig.getWarrantyTime() & 0xFF) };
        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(warrantyWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(warrantyWaiters);
        return new Response(status, success);
    }

    public Response setDeviceName(String name) {
        status = 408;
        success = false;


        StringBuilder sbCmd = new StringBuilder();

        if (!TextUtils.isEmpty(name)) {
            // Names longer than 16 characters are cut to their first 16 before conversion.
            if (name.length() > 16) {
                name = name.substring(0, 16);
            }

            String nameHex = GBUtils.getInstance().stringToASCII(name);
            // The converted text goes after the header as hex pairs, and half its length is the
            // byte count. For example, 32 characters give the length byte 10 in hex.
            sbCmd.append("11" + "A2" + "AB01").append(String.format("%02X", (nameHex.length()) / 2));
            sbCmd.append(nameHex);
        }
        byte[] sendData = GBUtils.getInstance().hexStringToBytes(sbCmd.toString());


        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(nameWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(nameWaiters);
        return new Response(status, success);
    }

    public Response setDeviceAlias(String name) {
        status = 408;
        success = false;


        StringBuilder sbCmd = new StringBuilder();

        if (!TextUtils.isEmpty(name)) {
            // Same framing as setDeviceName, but with code AB03, a 20-character limit and the
            // aliasWaiters list, which the 0xAB03 reply signals.
            if (name.length() > 20) {
                name = name.substring(0, 20);
            }

            String nameHex = GBUtils.getInstance().stringToASCII(name);
            sbCmd.append("11" + "A2" + "AB03").append(String.format("%02X", (nameHex.length()) / 2));
            sbCmd.append(nameHex);
        }
        byte[] sendData = GBUtils.getInstance().hexStringToBytes(sbCmd.toString());


        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(aliasWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(aliasWaiters);
        return new Response(status, success);
    }

}
