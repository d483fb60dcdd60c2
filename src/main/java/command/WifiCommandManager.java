/*
 * Sends WiFi commands (state query, SSID/password query, set SSID, set password, set a flag) as
 * byte packets that start with the two bytes of flagCode and a two-byte sub-command, then blocks
 * the caller on a per-command waiter list. onDataReceived, fed replies from elsewhere, writes the
 * result into shared fields and signals the matching list, after which the waiting method builds
 * its Response. The results move between threads through responseCode, boolResult, dataBuffer,
 * wifiStateInfo and deviceWiFiInfo, which every request resets first. So only one request should
 * be outstanding at a time.
 */
package command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.DeviceWiFiInfo;
import com.yc.nadalsdk.bean.smart.WifiStateInfo;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;

import solderio.PacketParser;

import java.util.ArrayList;
import java.util.List;

public class WifiCommandManager {

    /**
     * Split into the high byte 0x11 and low byte 0xA3 at the head of packets; setWiFiSSID and
     * setWiFiPassword hardcode "11A3" in a hex string instead, so they do not follow changes to
     * this value.
     */
    public final int flagCode = 0x11A3;
    public DeviceWiFiInfo deviceWiFiInfo;
    public WifiStateInfo wifiStateInfo;
    /**
     * Collects the chunks of a 0xAAAA reply until the 0xFD chunk triggers parsing.
     */
    public byte[] dataBuffer = new byte[0];
    /**
     * Stays 408 when the wait ends without a matching reply; each handled reply sets it to 100000.
     */
    public int responseCode = 408;
    public boolean boolResult = false;
    /**
     * One list per command, so a reply signals only the caller waiting for that command.
     */
    public final List deviceInfoWaiters = new ArrayList();
    public final List stateWaiters = new ArrayList();
    public final List boolWaiters = new ArrayList();

    public final List ssidWaiters = new ArrayList();
    public final List passwordWaiters = new ArrayList();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile WifiCommandManager instance = null;

    public WifiCommandManager() {
    }

    public static WifiCommandManager getInstance() {
        if (instance == null) {
            synchronized (WifiCommandManager.class) {
                if (instance == null) {
                    instance = new WifiCommandManager();
                }
            }
        }
        return instance;
    }

    public final DeviceWiFiInfo buildDeviceWiFiInfo(int packetType, int mainType, int subIndex, byte[] data) {
        // Each entry carries a flag, the raw bytes and an integer value; flags other than the
        // three below are ignored, and a repeated flag overwrites the earlier one.
        List<DevicePacketDataInfo> packetDatas = PacketParser.getInstance().parsePackets(packetType, mainType, subIndex, data);

        DeviceWiFiInfo deviceWiFiInfo = new DeviceWiFiInfo();
        int type;
        byte[] value;
        for (int i = 0; i < packetDatas.size(); i++) {
            type = packetDatas.get(i).getFlag();
            value = packetDatas.get(i).getPacketData();
            int packetValue = packetDatas.get(i).getPacketValue();
            switch (type) {
                case 0xAA01:
                    deviceWiFiInfo.setState(packetValue);
                    break;
                case 0xAA03:
                    String ssid = GBUtils.getInstance().unicode2String(value);
                    deviceWiFiInfo.setWiFiSSID(ssid);
                    break;
                case 0xAA04:
                    String password = GBUtils.getInstance().asciiByteToString(value);
                    deviceWiFiInfo.setWiFiPassword(password);
                    break;
            }
        }
        return deviceWiFiInfo;
    }

    /**
     * 查询 获取手环wifi 状态
     */
    public Response queryWifiState() {
        // Reset before sending, so a stale reply is not returned; with no reply the caller gets
        // 408 and an empty WifiStateInfo.
        wifiStateInfo = new WifiStateInfo();
        responseCode = 408;
        dataBuffer = new byte[0];
        // For 0x11A3, flag1 is 0x11 and flag2 is (byte) 0xA3.
        byte flag1 = (byte) ((flagCode & 0xff00) >> 8);
        byte flag2 = (byte) (flagCode & 0x00ff);

        // The packet is 11 A3 AA 01 with no length byte; the reply is handled in onDataReceived
        // under 0xAA01.
        byte[] content = new byte[]{flag1, flag2, (byte) 0xaa, 0x01};
        CommandSender.getInstance().send(content, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        // Blocks until onDataReceived signals stateWaiters, then removes the latch so the next
        // query starts fresh.
        CountDownLatchUtil.getInstance().myWait(stateWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(stateWaiters);
        return new Response(responseCode, wifiStateInfo);
    }

    /**
     * 查询手环 设置的wifi ssid 密码
     */
    public Response queryDeviceWiFiInfo() {
        deviceWiFiInfo = new DeviceWiFiInfo();
        responseCode = 408;
        // Emptied because the reply arrives as chunks appended to this buffer.
        dataBuffer = new byte[0];
        byte flag1 = (byte) ((flagCode & 0xff00) >> 8);
        byte flag2 = (byte) (flagCode & 0x00ff);
        // Packet 11 A3 AA AA; the answer comes as several 0xAAAA chunks ending with a 0xFD chunk.
        byte[] content = new byte[]{flag1, flag2, (byte) 0xaa, (byte) 0xaa};
        CommandSender.getInstance().send(content, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(deviceInfoWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deviceInfoWaiters);

        return new Response(responseCode, deviceWiFiInfo);
    }


    /**
     * 设置手环 wifi 的ssid
     */
    public Response setWiFiSSID(String ssid) {
        responseCode = 408;
        boolResult = false;
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(ssid)) {
            // Capped at 32 characters before encoding.
            if (ssid.length() > 32) {
                ssid = ssid.substring(0, 32);
            }
            String ssidValue = GBUtils.getInstance().string2unicode(ssid);
            // The length byte is the count of encoded bytes, half the hex length; for example, 8
            // hex characters give "04".
            stringBuilder.append("11A3AB03").append(String.format("%02X", ssidValue.length() / 2)).append(ssidValue);
        }

        byte[] content = GBUtils.getInstance().hexStringToBytes(stringBuilder.toString());
        CommandSender.getInstance().send(content, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Signalled by the 0xAB03 reply, whose value must be 1 for boolResult to be true.
        CountDownLatchUtil.getInstance().myWait(ssidWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(ssidWaiters);
        return new Response(responseCode, boolResult);
    }

    /**
     * 设置手环 wifi 的 密码
     */
    public Response setWiFiPassword(String password) {
        responseCode = 408;
        boolResult = false;
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(password)) {
            if (password.length() > 32) {
                password = password.substring(0, 32);
            }
            String passwordValue = GBUtils.getInstance().stringToASCII(password);
            // Same layout as the SSID command with tag AB04, but the text is encoded by
            // stringToASCII.
            stringBuilder.append("11A3AB04").append(String.format("%02X", passwordValue.length() / 2)).append(passwordValue);
        }

        byte[] content = GBUtils.getInstance().hexStringToBytes(stringBuilder.toString());
        CommandSender.getInstance().send(content, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(passwordWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(passwordWaiters);
        return new Response(responseCode, boolResult);
    }

    public Response setBoolFlag(boolean flag) {
        boolResult = false;
        responseCode = 408;
        // Layout is 11 A3 AB 01, length 01, then 1 for true or 0 for false; the reply comes back
        // under the same 0xAB01 tag.
        byte[] content = new byte[6];
        byte flag1 = (byte) ((flagCode & 0xff00) >> 8);
        byte flag2 = (byte) (flagCode & 0x00ff);
        content[0] = flag1;
        content[1] = flag2;
        content[2] = (byte) 0xab;
        content[3] = (byte) 0x01;
        content[4] = (byte) 0x01;
        content[5] = (byte) (flag ? 0x01 : 0x00);
        CommandSender.getInstance().send(content, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        // Unlike the other commands, this call passes 8 to myWait.
        CountDownLatchUtil.getInstance().myWait(boolWaiters, 8);
        CountDownLatchUtil.getInstance().removeCountDownLatch(boolWaiters);
        return new Response(responseCode, boolResult);
    }

    // data[4] holds the value length; lengths other than 0..3 are read as four bytes
    public final int parseValue(byte[] data) {
        int value = 0;
        // Five bytes cover the two leading bytes, the two flag bytes and the length byte.
        if (data == null || data.length < 5) {
            return 0;
        }
        int valueLen = data[4] & 0xff;
        // How many value bytes must exist; it stops the reads below from running past the array.
        int byteCount = valueLen <= 0x03 ? valueLen : 4;
        if (data.length < 5 + byteCount) {
            return 0;
        }
        switch (valueLen) {
            case 0x00:
                break;
            case 0x01:
                // Values are big-endian: length 2 with bytes 0x01 0x2C gives 300.
                value = (data[5] & 0xff);
                break;
            case 0x02:
                value = ((data[5] & 0xff) << 8) | (data[6] & 0xff);
                break;
            case 0x03:
                value = ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
                break;
            default:
                // A first byte of 0x80 or more lands in the sign bit, so the result is negative.
                value = ((data[5] & 0xff) << 24) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 8) | (data[8] & 0xff);
                break;
        }
        return value;
    }

    public void onDataReceived(byte[] data) {
        // Only bytes 2 and 3, the sub-command tag, are needed to dispatch.
        if (data == null || data.length < 4) {
            return;
        }
        // data[2] 0xAB and data[3] 0x03 give 0xAB03, the SSID reply.
        int flag = (((data[2] << 8) & 0xff00)) | (data[3] & 0xff);
        byte[] value;
        int parsedValue;

        switch (flag) {
            case 0xAA01:
                wifiStateInfo = new WifiStateInfo();
                // The parsed value is stored as the state itself, not as a length.
                parsedValue = parseValue(data);
                wifiStateInfo.setState(parsedValue);
                responseCode = 100000;
                // Wakes queryWifiState, which reads wifiStateInfo and responseCode.
                CountDownLatchUtil.getInstance().mySignal(stateWaiters);
                break;
            case 0xAAAA:
                if (data.length < 5) {
                    break;
                }
                // Byte 4 tells the chunk type: 0x00 replaces the buffer with its payload, 0xFD
                // ends the transfer, and any other value appends.
                int packetType = (data[4] & 0xff);
                switch (packetType) {
                    case 0x00:
                        value = new byte[data.length - 5];
                        System.arraycopy(data, 5, value, 0, value.length);
                        dataBuffer = value;
                        break;
                    case 0xFD:
                        LogUtils.i("mDeviceWiFiInfoData =" + GBUtils.getInstance().bytes2HexString(dataBuffer));
                        // Parses everything buffered so far; if no chunks came, it builds from an
                        // empty buffer.
                        deviceWiFiInfo = buildDeviceWiFiInfo(0x00, 0x02, 0x01, dataBuffer);
                        responseCode = 100000;
                        // Wakes queryDeviceWiFiInfo only after deviceWiFiInfo has been replaced.
                        CountDownLatchUtil.getInstance().mySignal(deviceInfoWaiters);
                        break;

                    default:
                        value = new byte[data.length - 5];
                        System.arraycopy(data, 5, value, 0, value.length);
                        dataBuffer = ByteDataUtil.getInstance().copyTwoArrays(dataBuffer, value);
                        break;
                }
                break;
            case 0xAB01:
                parsedValue = parseValue(data);
                // Any value other than exactly 1, including a missing value read as 0, is reported
                // as false.
                boolResult = (parsedValue == 0x01);
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(boolWaiters);
                break;
            case 0xAB03:
                parsedValue = parseValue(data);
                boolResult = (parsedValue == 0x01);
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(ssidWaiters);
                break;
            case 0xAB04:
                parsedValue = parseValue(data);
                boolResult = (parsedValue == 0x01);
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(passwordWaiters);
                break;
            case 0xAC01:
                parsedValue = parseValue(data);
                // An unsolicited report that no request waits for; it is passed to listeners as
                // code 908 with the parsed value.
                Notify notify = new Notify(908, parsedValue);
                UteListenerManager.getInstance().onNotify(notify);

                break;
        }
    }
}
