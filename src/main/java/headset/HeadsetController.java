/*
 * Sends headset commands and blocks until the matching reply arrives, then returns that reply as a
 * Response. Each request method resets the shared fields, sends a frame through CommandSender, and
 * waits on its own latch list. onDataReceived, called with incoming frames, fills the same fields
 * and signals that latch. Headset info can arrive in several chunks, which are collected in the
 * data buffer and parsed when the end marker comes. Because the reply fields are shared, only one
 * request of each kind should be waiting at a time.
 */
package headset;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.DeviceResetConfig;
import com.yc.nadalsdk.bean.smart.HeadsetAccountConfig;
import com.yc.nadalsdk.bean.smart.HeadsetInfo;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import command.CommandSender;
import connection.ConnectionManager;
import solderio.PacketParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HeadsetController {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    public volatile static HeadsetController instance;
    public final int packetCode = 0x11a5;

    public static HeadsetController getInstance() {
        if (instance == null) {
            synchronized (HeadsetController.class) {
                if (instance == null) {
                    instance = new HeadsetController();
                }
            }
        }
        return instance;
    }

    /**
     * Each list is a key for CountDownLatchUtil; a request method waits on it, and onDataReceived
     * signals it when the matching command arrives.
     */
    public final List infoLatch;
    public final List firstModeLatch;
    public final List secondModeLatch;
    public final List resetLatch;
    public final List accountLatch;
    public HeadsetController() {
        infoBuffer = new byte[0];
        infoLatch = new ArrayList();
        firstModeLatch = new ArrayList();
        secondModeLatch = new ArrayList();
        resetLatch = new ArrayList();
        accountLatch = new ArrayList();
    }

    /**
     * Collects the info payload chunks until the 0xfd end marker arrives.
     */
    public byte[] infoBuffer;
    public HeadsetInfo headsetInfo;
    public HeadsetAccountConfig accountConfig;
    public boolean result;
    /**
     * Request methods set this to 0x198 (408) before sending, and a reply sets it to 100000, so
     * 408 is what remains if the wait ends with no reply.
     */
    public int status = 408;

    public void onDataReceived(byte[] data){
        // Bytes 2 and 3 hold the command, big-endian; bytes 0xab 0x03 give 0xab03.
        final int command = (((0xff & data[2]) << 8)| (0xff & data[3]));
        switch (command){
            case 0xaaaa:
                int frameMarker = data[4] & 0xff;
                // 0xfd ends an info transfer, so the collected buffer, not this frame, is parsed.
                if (frameMarker == 0xfd) {
                    byte dataType = data[5];
                    LogUtils.i("mGlassesInfoData =" + GBUtils.getInstance().bytes2HexString(this.infoBuffer));
                    headsetInfo = parseHeadsetInfo(0, 2, 1, this.infoBuffer);
                    status = 100000;
                    CountDownLatchUtil.getInstance().mySignal(infoLatch);
                } else {
                    // Drops the 5-byte header; type 0 starts a new buffer and any other type
                    // appends to it.
                    byte[] packetData = new byte[data.length - 5];
                    System.arraycopy(data, 5, packetData, 0, packetData.length);
                    if (frameMarker == 0) {
                        this.infoBuffer = packetData;
                    } else {
                        this.infoBuffer = ByteDataUtil.getInstance().copyTwoArrays(this.infoBuffer, packetData);
                    }
                }
                break;
            case 0xab01:
                // A reply value of 1 means the device accepted the setting.
                result = (readIntValue(data) == 1);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(firstModeLatch);
                break;
            case 0xab02:
                result = (readIntValue(data) == 1);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(secondModeLatch);
                break;
            case 0xab03:
                result = (readIntValue(data) == 1);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(resetLatch);
                break;
            case 0xab04:
                // Writes into the object syncAccount created just before sending, so syncAccount
                // can read the status after its wait.
                accountConfig.setAccountJudgmentStatus(data[5] & 0xff);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(accountLatch);
                break;
            case 0xac01:
                // Sent by the device without a request, so it goes to listeners and no latch is
                // signalled.
                int closeState = readIntValue(data);
                UteListenerManager.getInstance().onNotify(new Notify(902,closeState));
                break;
        }
    }

    /**
     * 读取int类型数据
     */
    public final int readIntValue(byte[] bytes) {
        // Byte 4 gives the value's length and the value follows from byte 5, big-endian; length 2
        // with bytes 0x01 0x2C gives 300. Any length above 4 reads only four bytes, and frames
        // shorter than 5 bytes give 0.
        int value = 0;
        if (bytes != null && bytes.length >= 5) {
            int length = bytes[4] & 0xFF;
            if (length == 0) {
                return value;
            }
            if (length == 1) {
                return bytes[5] & 0xFF;
            }
            if (length == 2) {
                return (bytes[5] & 0xFF) << 8 | bytes[6] & 0xFF;
            }
            if (length == 3) {
                return (bytes[5] & 0xFF) << 16 | (bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF;
            }
            return (bytes[5] & 0xFF) << 24 | (bytes[6] & 0xFF) << 16 | (bytes[7] & 0xFF) << 8 | bytes[8] & 0xFF;
        }
        return value;
    }

    /**
     * 解析头戴设备信息
     */
    public final HeadsetInfo parseHeadsetInfo(int start,int typeBytes,int lengthBytes,byte[] datas) {
        // The three layout arguments go unchanged to PacketParser, which splits the buffer into
        // flag, length and value entries.
        List<DevicePacketDataInfo> infos = PacketParser.getInstance().parsePackets(start,typeBytes,lengthBytes, datas);

        HeadsetInfo headsetInfo = new HeadsetInfo();
        for (int i = 0; i < infos.size(); i++) {
            int flag = infos.get(i).getFlag();
            int len = infos.get(i).getLength();
            byte[] value = infos.get(i).getPacketData();
            int val = infos.get(i).getPacketValue();

            // Flags this loop does not list are skipped, so their HeadsetInfo fields keep the
            // defaults of a new object.
            if (flag == 0xaa01) {

                headsetInfo.setSoundMode(val);

            } else if (flag == 0xaa02) {

                headsetInfo.setBrightnessLevel(val);

            }
        }
        return headsetInfo;
    }

    /**
     * 查询头戴设备信息
     */
    public Response queryHeadsetInfo() {
        // Clears the old result and buffer so a reply from an earlier query cannot fill in this
        // one.
        headsetInfo = new HeadsetInfo();
        status = 0x198;
        infoBuffer = new byte[0];
        // The header 0x11 0xa5 matches packetCode, followed by command 0xaaaa with no payload.
        byte[] bytes = {(byte) 0x11, (byte) 0xa5, (byte) 0xaa, (byte) 0xaa};
        CommandSender.getInstance().send(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Blocks until onDataReceived signals infoLatch; the latch is then removed so the next
        // query starts with a new one.
        CountDownLatchUtil.getInstance().myWait(infoLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(infoLatch);
        return new Response(status, headsetInfo);
    }

    /**
     * 设置一级模式
     */
    public Response setPrimaryMode(int mode) {
        result = false;
        status = 0x198;
        // Layout is header, command 0xab01, length 1, then the mode; the cast keeps only the low 8
        // bits of mode.
        byte[] bytes = {(byte) 0x11, (byte) 0xa5, (byte) 0xab, (byte) 0x01,
                (byte) 0x01, (byte) mode};
        CommandSender.getInstance().send(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(firstModeLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(firstModeLatch);
        return new Response(status, result);
    }

    /**
     * 设置二级模式
     */
    public Response setMode(int mode) {
        result = false;
        status = 0x198;
        // Same layout as setPrimaryMode, but with command 0xab02, so the reply signals
        // secondModeLatch.
        byte[] bytes = {(byte) 0x11, (byte) 0xa5, (byte) 0xab, (byte) 0x02,
                (byte) 0x01, (byte) mode};
        CommandSender.getInstance().send(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(secondModeLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(secondModeLatch);
        return new Response(status, result);
    }

    /**
     * 设置重置行为
     */
    public Response setResetConfig(DeviceResetConfig resetConfig) {
        result = false;
        status = 0x198;
        // Same one-byte payload layout, using command 0xab03 and the config value.
        byte[] bytes = {(byte) 0x11, (byte) 0xa5, (byte) 0xab, (byte) 0x03,
                (byte) 0x01, (byte) resetConfig.getConfig()};
        CommandSender.getInstance().send(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(resetLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(resetLatch);
        return new Response(status, result);
    }

    /**
     * 同步账号
     */
    public Response syncAccount(HeadsetAccountConfig headsetAccountConfig) {
        accountConfig = new HeadsetAccountConfig();
        status = 0x198;
        // The length byte is cast from the ASCII length, so an ID longer than 255 bytes sends a
        // wrapped length.
        byte[] huidBytes = headsetAccountConfig.getCurrentHuid().getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = {(byte) 0x11, (byte) 0xa5, (byte) 0xab, (byte) 0x04,
                (byte) huidBytes.length};
        byte[] data = ByteDataUtil.getInstance().copyTwoArrays(bytes, huidBytes);
        CommandSender.getInstance().send(data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(accountLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(accountLatch);
        int accountJudgmentStatus = accountConfig.getAccountJudgmentStatus();
        // An account status of 0 or 2, while a connection is in progress, reports the connected state
        // to the listeners.
        if ((accountJudgmentStatus == 0 || accountJudgmentStatus == 2) && ConnectionManager.getInstance().isConnecting()) {
            UteListenerManager.getInstance().onConnectStateChange(BluetoothProfile.STATE_CONNECTED);
        }
        return new Response(status, accountConfig);
    }


}
