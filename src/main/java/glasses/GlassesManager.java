/*
 * Sends command frames to the glasses through CommandSender and turns each set or query into a
 * blocking call that returns a Response. Each request method resets the shared result fields,
 * sends a frame whose third and fourth bytes identify the command, waits on its own waiter list
 * through CountDownLatchUtil, then removes that list's latch. handleResponse takes an incoming
 * frame and switches on the same two bytes. It stores the decoded value in the shared fields and
 * signals the matching list, so the waiting caller returns what the reply wrote. Multi-frame
 * device-info and storage replies are collected in byte buffers until an end marker and then
 * decoded as type-length-value entries through PacketParser; device-initiated status and storage
 * reports go to UteListenerManager as Notify objects and wake no caller.
 */
package glasses;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByName;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByType;
import com.yc.nadalsdk.bean.smart.DeviceResetConfig;
import com.yc.nadalsdk.bean.smart.GlassesInfo;
import com.yc.nadalsdk.bean.smart.GlassesStateInfo;
import com.yc.nadalsdk.bean.smart.GlassesStoreInfo;
import com.yc.nadalsdk.bean.smart.VideoParametersInfo;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;

import solderio.PacketParser;
import command.CommandSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Used as one shared instance, so resultCode, success, responseValue and the parsed objects belong
 * to the manager, not to any single request; whichever call is waiting reads what the last handled
 * reply wrote.
 */
public class GlassesManager {

    public final int timeoutMs = 2000 + 2516;

    /**
     * Reply flag for the boolean commands: handleResponse sets it to true only when the reply's
     * decoded value equals 1.
     */
    public boolean success = false;
    /**
     * Holds the numeric reply for delete-by-name, which returns this integer instead of a boolean
     * flag.
     */
    public int responseValue = 0;
    /**
     * Each request sets this to 408 before sending, and handleResponse changes it to 100000 when
     * it handles a reply. A request that returns while still holding 408 got no matching reply.
     */
    public int resultCode = 408;

    // 眼镜设备信息Data
    public byte[] glassesInfoData = new byte[0];

    // 眼镜存储信息Data
    public byte[] glassesStoreData = new byte[0];

    /**
     * These three are replaced by handleResponse or by the parse methods and handed back to the
     * caller through Response.
     */
    public GlassesStateInfo glassesStateInfo;
    public VideoParametersInfo videoParametersInfo;
    public GlassesInfo glassesInfo;

    /**
     * Each list is the key one request method waits on and the matching handleResponse case
     * signals, so a reply wakes only the caller of its own command. These keys must stay paired
     * with the command bytes.
     */
    public final List glassesInfoWaiters = new ArrayList();
    public final List stateWaiters = new ArrayList();
    public final List modeWaiters = new ArrayList();
    public final List deviceIndexWaiters = new ArrayList();
    public final List timeWaiters = new ArrayList();   //设置眼镜时间
    public final List deleteTypeWaiters = new ArrayList();
    public final List deleteNameWaiters = new ArrayList();
    public final List resetWaiters = new ArrayList();  //重置眼镜
    public final List workModeWaiters = new ArrayList();    //设置眼镜工作模式
    public final List featureWaiters = new ArrayList();    //使能功能
    public final List statusWaiters = new ArrayList();    //查询查询设备状态
    public final List videoParamWaiters = new ArrayList();    //设置录像
    public final List videoQueryWaiters = new ArrayList(); //查询摄像参数
    public final List powerWaiters = new ArrayList();



    public static volatile GlassesManager instance;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock make
     * racing first calls build only one instance.
     */
    public static GlassesManager getInstance() {

        if (instance == null) {
            synchronized (GlassesManager.class) {
                if (instance == null)
                    instance = new GlassesManager();
            }
        }

        return instance;
    }

    //设置模式
    public Response setMode(int mode) {
        // The defaults are reset before sending so that a leftover result from an earlier command
        // cannot be returned if this command's reply never arrives.
        resultCode = 408;
        success = false;
        // Bytes 2 and 3 (AB 01) are the id that handleResponse rebuilds as 0xAB01. Byte 4 is the
        // payload length that parseIntValue reads, here 1 byte holding the mode.
        byte[] photoCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x01, (byte) 0x01, (byte) mode};
        CommandSender.getInstance().send(photoCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // Blocks until handleResponse signals modeWaiters, then the latch is removed so the next
        // call with this key starts fresh. The fields are read only after the wait returns.
        CountDownLatchUtil.getInstance().myWait(modeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(modeWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //设置工作模式
    public Response setWorkMode(int workMode) {
        resultCode = 408;
        success = false;
        // Same frame layout as setMode with id AB 07, which handleResponse answers by signalling
        // workModeWaiters.
        byte[] workModeCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x07, (byte) 0x01, (byte) workMode};
        CommandSender.getInstance().send(workModeCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(workModeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(workModeWaiters);
        return new Response<Boolean>(resultCode, success);
    }


    // 设置眼镜待机睡眠时间
    public Response setPower(int power) {
        resultCode = 408;
        success = false;
        // Id AB 0C with a one-byte value. The int is narrowed by the cast, so only its low 8 bits
        // are sent; 300 goes out as 0x2C.
        byte[] powerCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x0C, (byte) 0x01, (byte) power};
        CommandSender.getInstance().send(powerCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(powerWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(powerWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //设置设备序号
    public Response setDeviceIndex(int deviceIndex) {
        resultCode = 408;
        success = false;
        // Id AB 02 with a one-byte payload; only the low 8 bits of deviceIndex are sent.
        byte[] deviceIndexCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x02, (byte) 0x01, (byte) deviceIndex};
        CommandSender.getInstance().send(deviceIndexCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(deviceIndexWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deviceIndexWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //设置时间
    public Response setTime(int time) {
        resultCode = 408;
        success = false;
        // Length byte 4, then the int big-endian, most significant byte first. For example 258 is
        // sent as 00 00 01 02.
        byte[] timeCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x03, (byte) 0x04, (byte) ((time >> 24) & 0xFF),
                (byte) ((time >> 16) & 0xFF), (byte) ((time >> 8) & 0xFF), (byte) ((time) & 0xFF)};
        CommandSender.getInstance().send(timeCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(timeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(timeWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //设置录像参数
    public Response setVideoParameters(VideoParametersInfo mVideoParametersInfo) {
        resultCode = 408;
        success = false;
        StringBuilder sb = new StringBuilder();
        // Each parameter is added as a type-length-value entry: a one-byte type, length 02, and
        // the value as four hex digits. Values of zero, below zero, or 65535 and above are left
        // out. Width 1280 gives "01020500".
        if (mVideoParametersInfo.getVideoWidth() > 0 && mVideoParametersInfo.getVideoWidth() < 65535) {
            sb.append("0102").append(String.format("%04X", mVideoParametersInfo.getVideoWidth()));
        }
        if (mVideoParametersInfo.getVideoHeight() > 0 && mVideoParametersInfo.getVideoHeight() < 65535) {
            sb.append("0202").append(String.format("%04X", mVideoParametersInfo.getVideoHeight()));
        }
        if (mVideoParametersInfo.getVideoFrameRate() > 0 && mVideoParametersInfo.getVideoFrameRate() < 65535) {
            sb.append("0302").append(String.format("%04X", mVideoParametersInfo.getVideoFrameRate()));
        }
        StringBuilder builder = new StringBuilder();
        // The length byte counts payload bytes, which is half the hex characters. With width 1280,
        // height 720 and frame rate 30, sb holds 24 characters, so "0C" follows the id. With all
        // three left out it is "00" and the frame is five bytes.
        builder.append("11A4AB0A");
        builder.append(String.format("%02X", (sb.length() / 2)));
        builder.append(sb);
        byte[] videoCommand = GBUtils.getInstance().hexStringToBytes(builder.toString());
        CommandSender.getInstance().send(videoCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(videoParamWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(videoParamWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //删除文件根据文件名.
    public Response deleteFilesByName(DeleteGlassesFilesByName mDeleteGlassesFilesByName) {
        resultCode = 408;
        responseValue = 0;
        // A null or empty name leaves this empty, so the frame carries only a zero length byte.
        String fileName = "";
        String name = mDeleteGlassesFilesByName.getFilesName();
        if (!TextUtils.isEmpty(name)) {
            //转为ASCII
            fileName = GBUtils.getInstance().stringToASCII(name);
            // The ASCII text is treated as hex, two characters per byte, and hexStringToBytes
            // later converts it that way. Cutting it to 468 characters caps the name at 234 bytes,
            // so the count still fits the one-byte length written below.
            if (fileName.length() > 468) {
                fileName = fileName.substring(0, 468);
            }
        }

        // Prefixes the byte count as two hex digits. A full 468-character name gives "EA" (234),
        // and an empty one gives "00".
        fileName = String.format("%02X", fileName.length() / 2) + fileName;
        byte[] header = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x06};
        byte[] name_data = GBUtils.getInstance().hexStringToBytes(fileName);
        // The frame is the four-byte header with id AB 06 followed by the length byte and the name
        // bytes.
        byte[] deleteFilesCommand = ByteDataUtil.getInstance().copyTwoArrays(header, name_data);
        CommandSender.getInstance().send(deleteFilesCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(deleteNameWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deleteNameWaiters);
        // Unlike the other setters, the result comes from responseValue, which handleResponse
        // fills with the full decoded integer rather than a 1/0 flag.
        return new Response<Integer>(resultCode, responseValue);
    }

    //删除文件根据类型.
    public Response deleteFilesByType(DeleteGlassesFilesByType mDeleteGlassesFilesByType) {
        resultCode = 408;
        success = false;
        StringBuilder sb = new StringBuilder();
        // Three entries with types 01, 03 and 05, each with length 01 and a two-digit hex count.
        // Together they make 9 payload bytes, so the length written below is "09".
        sb.append("0101").append(String.format("%02X", mDeleteGlassesFilesByType.getTotalPictures()));
        sb.append("0301").append(String.format("%02X", mDeleteGlassesFilesByType.getTotalRecordAudio()));
        sb.append("0501").append(String.format("%02X", mDeleteGlassesFilesByType.getTotalRecordVideo()));
        StringBuilder builder = new StringBuilder();
        builder.append("11A4AB04");
        // Same byte-count rule as setVideoParameters: half the hex string length.
        builder.append(String.format("%02X", (sb.length() / 2)));
        builder.append(sb);
        byte[] deleteFilesCommand = GBUtils.getInstance().hexStringToBytes(builder.toString());
        CommandSender.getInstance().send(deleteFilesCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(deleteTypeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deleteTypeWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //重置
    public Response resetDevice(DeviceResetConfig mDeviceResetConfig) {
        resultCode = 408;
        success = false;
        // The reset option comes from the config object, and only its low 8 bits are sent, with id
        // AB 05.
        byte[] resetCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x05, (byte) 0x01, (byte) mDeviceResetConfig.getConfig()};
        CommandSender.getInstance().send(resetCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(resetWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(resetWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //查询设备状态
    public Response queryGlassesState() {
        resultCode = 408;
        // A fresh empty object is set before sending, so a call with no reply returns an empty
        // state, not the previous one. The 0xAA01 case replaces it when the reply comes.
        glassesStateInfo = new GlassesStateInfo();
        byte[] queryCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAA, (byte) 0x01};
        CommandSender.getInstance().send(queryCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(stateWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(stateWaiters);
        return new Response<GlassesStateInfo>(resultCode, glassesStateInfo);
    }

    //查询录像参数
    public Response queryVideoParameters() {
        resultCode = 408;
        // Reset for the same reason as the state query. The 0xAA05 case overwrites it with the
        // parsed reply.
        videoParametersInfo = new VideoParametersInfo();
        byte[] queryCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAA, (byte) 0x05};
        CommandSender.getInstance().send(queryCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(videoQueryWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(videoQueryWaiters);
        return new Response<VideoParametersInfo>(resultCode, videoParametersInfo);
    }

    //查询设备信息
    public Response queryGlassesInfo() {
        resultCode = 408;
        // The info object is reset before sending. The frame buffer must also be emptied here
        // because the 0xAAAA case only appends frames whose marker is not 0.
        glassesInfo = new GlassesInfo();
        glassesInfoData = new byte[0];
        byte[] queryCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAA, (byte) 0xAA};
        CommandSender.getInstance().send(queryCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(glassesInfoWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(glassesInfoWaiters);
        return new Response<GlassesInfo>(resultCode, glassesInfo);
    }

    //查询设备状态
    public Response queryDeviceStatus() {
        resultCode = 408;
        success = false;
        // Id AB 09 with no length or payload. The reply is reduced to the success flag, so only a
        // decoded value of 1 counts as true.
        byte[] queryCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x09};
        CommandSender.getInstance().send(queryCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(statusWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(statusWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    //使能功能
    public Response enableFeature() {
        resultCode = 408;
        success = false;
        // Id AB 08 with a fixed one-byte payload of 1. The method takes no argument, so it always
        // sends this same frame.
        byte[] featureCommand = new byte[]{(byte) 0x11, (byte) 0xA4, (byte) 0xAB, (byte) 0x08, (byte) 0x01, (byte) 0x01};
        CommandSender.getInstance().send(featureCommand, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(featureWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(featureWaiters);
        return new Response<Boolean>(resultCode, success);
    }

    public void handleResponse(byte[] data) {

        // Rebuilds the command id from bytes 2 and 3. For example the reply 11 A4 AB 01 01 01
        // gives 0xAB01, and parseIntValue then reads length 1 and value 1, so success becomes
        // true. Frames shorter than four bytes are not checked here.
        int cmdId = ((data[2] << 8) & 0xff00) | (data[3] & 0xff);
        switch (cmdId) {
            case 0xAB01:
                // The result fields are written before mySignal so the woken caller reads this
                // reply's values. Any decoded value other than 1, including 0 from an empty
                // payload, gives false.
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(modeWaiters);
                break;
            case 0xAB02:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(deviceIndexWaiters);
                break;
            case 0xAB03:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(timeWaiters);
                break;
            case 0xAB04:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(deleteTypeWaiters);
                break;
            case 0xAB05:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(resetWaiters);
                break;
            case 0xAB06:
                // Stores the whole value rather than comparing it with 1, matching
                // deleteFilesByName returning an Integer.
                responseValue = parseIntValue(data);
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(deleteNameWaiters);
                break;
            case 0xAB07:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(workModeWaiters);
                break;
            case 0xAB08:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(featureWaiters);
                break;
            case 0xAB09:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(statusWaiters);
                break;
            case 0xAB0A:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(videoParamWaiters);
                break;
            case 0xAB0C:
                success = parseIntValue(data) == 1;
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(powerWaiters);
                break;
            case 0xAA01:
                // The state value is read with parseLongValue, so a payload of up to eight bytes
                // fits without being cut to an int.
                glassesStateInfo = new GlassesStateInfo();
                glassesStateInfo.setState(parseLongValue(data));
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(stateWaiters);
                break;
            case 0xAA05:
                videoParametersInfo = parseVideoParameters(5, 1, 1, data);
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(videoQueryWaiters);
                break;
            case 0xAAAA:  //查询眼镜信息
                // Byte 4 is a frame marker here, not a length. 0 starts a new buffer, 0xFD ends
                // the sequence and triggers parsing, and any other value appends. The payload of
                // the 0xFD frame is not added to the buffer.
                int infoMarker = data[4] & 0xFF;
                if (infoMarker == 0xFD) {
                    int currentFrame = data[5] & 0xFF;
                    LogUtils.i("mGlassesInfoData =" + GBUtils.getInstance().bytes2HexString(glassesInfoData));
                    // The collected buffer is decoded with two-byte types and one-byte lengths
                    // starting at offset 0, which is why parseGlassesInfo matches ids such as
                    // 0xAA01.
                    glassesInfo = parseGlassesInfo(0, 2, 1, glassesInfoData);
                    resultCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(glassesInfoWaiters);
                } else {
                    // Everything after the marker byte is payload. A frame of exactly five bytes
                    // contributes an empty array.
                    byte[] temp = new byte[data.length - 5];
                    System.arraycopy(data, 5, temp, 0, temp.length);
                    // Marker 0 replaces any leftover data, so a new sequence does not join onto an
                    // unfinished one.
                    if (infoMarker == 0) {
                        glassesInfoData = temp;
                    } else {
                        glassesInfoData = ByteDataUtil.getInstance().copyTwoArrays(glassesInfoData, temp);
                    }
                }
                break;
            case 0xAC02:   //设备主动上报存储信息
                int storeMarker = data[4] & 0xFF;
                if (storeMarker == 0xFD) {
                    int currentFrame = data[5] & 0xFF;
                    LogUtils.i("mGlassesInfoDataAc02 =" + GBUtils.getInstance().bytes2HexString(glassesStoreData));
                    // Storage reports use the same marker scheme but one-byte types. The result is
                    // pushed to listeners with code 910 instead of waking a waiting call, and this
                    // case does not touch resultCode.
                    GlassesStoreInfo mGlassesStoreInfo = parseGlassesStoreInfo(0, 1, 1, glassesStoreData);
                    Notify mNotify = new Notify(910, mGlassesStoreInfo);
                    UteListenerManager.getInstance().onNotify(mNotify);
                } else {
                    byte[] temp = new byte[data.length - 5];
                    System.arraycopy(data, 5, temp, 0, temp.length);
                    if (storeMarker == 0) {
                        glassesStoreData = temp;
                    } else {
                        glassesStoreData = ByteDataUtil.getInstance().copyTwoArrays(glassesStoreData, temp);
                    }
                }
                break;
            case 0xAC01:   //设备主动上报状态
                // A status report the device sends on its own is parsed like the 0xAA01 reply but
                // delivered to listeners with code 901. glassesStateInfo and resultCode are left
                // unchanged.
                GlassesStateInfo mGlassesStateInfo = new GlassesStateInfo();
                mGlassesStateInfo.setState(parseLongValue(data));
                Notify mNotify = new Notify(901, mGlassesStateInfo);
                UteListenerManager.getInstance().onNotify(mNotify);
                break;
            default:
                break;
        }
    }

    public final int parseIntValue(byte[] data) {
        // A null array or one too short to hold the length byte decodes as 0, which the boolean
        // commands treat as failure.
        if (data == null || data.length < 5) return 0;

        // Value bytes start at index 5 and are read big-endian. For example length 2 with bytes 01
        // F4 gives 500.
        int length = data[4] & 0xFF;  // 实际长度字段（1~4字节）

        if (length == 0x00) {
            return 0;
        } else if (length == 0x01) {
            return data[5] & 0xFF;
        } else if (length == 0x02) {
            return ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        } else if (length == 0x03) {
            return ((data[5] & 0xFF) << 16) | ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
        } else { // 默认认为是 4 字节
            return ((data[5] & 0xFF) << 24) | ((data[6] & 0xFF) << 16) |
                    ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
        }
    }


    public final long parseLongValue(byte[] data) {
        if (data == null || data.length < 5) {
            return 0;
        }

        int length = data[4] & 0xFF;  // 实际长度字段
        long value = 0;

        // Shifts in one byte per step for as many bytes as the length byte says. Length 3 with
        // bytes 01 00 00 gives 65536, and length 0 gives 0. Beyond eight bytes the earliest bytes
        // are shifted out.
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[5 + i] & 0xFF);
        }

        return value;
    }

    //解析眼镜设备信息
    public final GlassesInfo parseGlassesInfo(int start, int typeBytes, int lengthBytes, byte[] data) {
        // PacketParser splits the data into entries, each with a type flag, a length, raw bytes
        // and a numeric value. Types not listed below are skipped, so fields with no entry keep
        // their defaults.
        List mList = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        GlassesInfo mGlassesInfo = new GlassesInfo();
        for (int i = 0; i < mList.size(); i++) {
            int numberType = ((DevicePacketDataInfo) mList.get(i)).getFlag();
            int length = ((DevicePacketDataInfo) mList.get(i)).getLength();
            byte[] value = ((DevicePacketDataInfo) mList.get(i)).getPacketData();
            int intValue = ((DevicePacketDataInfo) mList.get(i)).getPacketValue();
            switch (numberType) {
                case 0xAA01:
                    mGlassesInfo.setState(intValue);
                    break;
                case 0xAA02:
                    mGlassesInfo.setDirection(intValue);
                    break;
                case 0xAA03:
                    mGlassesInfo.setDuration(intValue);
                    break;
                case 0xAA04:
                    // Nested entries carry their own type-length-value data, decoded from their
                    // raw bytes with one-byte types, the same layout as the 0xAC02 storage report.
                    mGlassesInfo.setGlassesStoreInfo(parseGlassesStoreInfo(0, 1, 1, value));
                    break;
                case 0xAA05:
                    mGlassesInfo.setVideoParametersInfo(parseVideoParameters(0, 1, 1, value));
                    break;
                default:
                    break;
            }
        }
        return mGlassesInfo;
    }

    //解析录像参数
    public final VideoParametersInfo parseVideoParameters(int start, int typeBytes, int lengthBytes, byte[] data) {
        // Types 1, 2 and 3 match the entry types setVideoParameters writes (01, 02, 03), so width,
        // height and frame rate round-trip through the same numbering.
        List mList = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        VideoParametersInfo mVideoParametersInfo = new VideoParametersInfo();
        for (int i = 0; i < mList.size(); i++) {
            int numberType = ((DevicePacketDataInfo) mList.get(i)).getFlag();
            int length = ((DevicePacketDataInfo) mList.get(i)).getLength();
            byte[] value = ((DevicePacketDataInfo) mList.get(i)).getPacketData();
            int intValue = ((DevicePacketDataInfo) mList.get(i)).getPacketValue();
            switch (numberType) {
                case 1:
                    mVideoParametersInfo.setVideoWidth(intValue);
                    break;
                case 2:
                    mVideoParametersInfo.setVideoHeight(intValue);
                    break;
                case 3:
                    mVideoParametersInfo.setVideoFrameRate(intValue);
                    break;
                default:
                    break;
            }
        }
        return mVideoParametersInfo;
    }

    //解析存储信息
    public final GlassesStoreInfo parseGlassesStoreInfo(int start, int typeBytes, int lengthBytes, byte[] data) {
        // Counts use the parser's numeric value, while the two space fields below are rebuilt from
        // the raw bytes.
        List mList = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        GlassesStoreInfo mGlassesStoreInfo = new GlassesStoreInfo();
        for (int i = 0; i < mList.size(); i++) {
            int numberType = ((DevicePacketDataInfo) mList.get(i)).getFlag();
            int length = ((DevicePacketDataInfo) mList.get(i)).getLength();
            byte[] value = ((DevicePacketDataInfo) mList.get(i)).getPacketData();
            int intValue = ((DevicePacketDataInfo) mList.get(i)).getPacketValue();
            switch (numberType) {
                case 1:
                    mGlassesStoreInfo.setTotalPictures(intValue);
                    break;
                case 2:
                    mGlassesStoreInfo.setNewTakenPictures(intValue);
                    break;
                case 3:
                    mGlassesStoreInfo.setTotalRecordAudio(intValue);
                    break;
                case 4:
                    mGlassesStoreInfo.setNewRecordAudio(intValue);
                    break;
                case 5:
                    mGlassesStoreInfo.setTotalRecordVideo(intValue);
                    break;
                case 6:
                    mGlassesStoreInfo.setNewRecordVideo(intValue);
                    break;
                case 7:
                    // Builds the total space big-endian from however many bytes the entry holds.
                    // For example 01 00 00 00 00 gives 4294967296, which fits a long but not an
                    // int. The free-space case below uses the same rule.
                    long max = 0;
                    for (byte aByte : value) {
                        max = (max << 8) | (aByte & 0xFF);
                    }
                    mGlassesStoreInfo.setMaxSpace(max);
                    break;
                case 8:
                    long avail = 0;
                    for (byte aByte : value) {
                        avail = (avail << 8) | (aByte & 0xFF);
                    }
                    mGlassesStoreInfo.setFreeSpace(avail);
                    break;
                default:
                    break;
            }
        }
        return mGlassesStoreInfo;
    }
}
