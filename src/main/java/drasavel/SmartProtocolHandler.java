/*
 * Handles the smart-feature protocol with a device: it sends requests and routes each received
 * packet to the state that the request is waiting for. Each request method resets the shared
 * result fields and sends a command through CommandSender. It then waits on its own waiter list
 * and builds a Response from responseCode and the result field. handlePacket, given a received
 * packet, fills those fields and signals the list for that reply's command. Image, audio and
 * third-party uploads arrive as numbered packets that are gathered until a closing packet whose
 * CRC32 is checked, and the result is sent to listeners as a Notify event. All state lives in one
 * shared instance, so a second request of the same kind started before the first returns resets
 * the fields the first is waiting on.
 */
package drasavel;

import android.bluetooth.BluetoothGattCharacteristic;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.smart.SmartAudioDataInfo;
import com.yc.nadalsdk.bean.smart.SmartAuthorizationCode;
import com.yc.nadalsdk.bean.smart.SmartImageDataInfo;
import com.yc.nadalsdk.bean.smart.SmartOfflineVoiceInfo;
import com.yc.nadalsdk.bean.smart.SmartRealAudioDataInfo;
import com.yc.nadalsdk.bean.smart.ThirdPartyDataTransmitNotify;
import com.yc.nadalsdk.ble.open.UteBleClient;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import com.yc.nadalsdk.watchface.open.WatchFaceUtil;
import solderio.PacketParser;
import command.CommandSender;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartProtocolHandler {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    public volatile static SmartProtocolHandler instance;
    /**
     * Type string taken from the first real-time audio packet and reused for every later fragment
     * until the next first packet replaces it.
     */
    public String realAudioType;

    /**
     * True only when setMode's reply carries the value 1.
     */
    public boolean modeResult;
    /**
     * Payload bytes of audio packets (each packet minus its 6-byte header), joined in arrival
     * order.
     */
    public byte[] mAudioData;
    public byte[] mImageData;
    /**
     * Whole raw image packets joined in arrival order; the CRC32 in the closing packet is checked
     * against these, not against mImageData.
     */
    public byte[] lastImagePacket;
    public byte[] lastThirdPartyPacket;
    /**
     * 408 until handlePacket stores 100000 for a matching reply. Each request resets it first, so
     * a request whose reply never comes returns 408.
     */
    public int responseCode;
    public byte[] lastAudioPacket;
    /**
     * Byte 5 of the authorization reply; set back to 2 before each send, so 2 is returned when no
     * reply arrives.
     */
    public int authorizationStatus;
    /**
     * Each request waits on its own list through CountDownLatchUtil, and handlePacket signals the
     * list tied to the reply's command.
     */
    public final List queryWaiters;
    public final List modeWaiters;
    public byte[] mThirdPartyData;
    public final List settingWaiters;
    public final List offlineVoiceWaiters;
    public final List authorizationWaiters;
    /**
     * Module id passed with third-party data to CommandSender.sendPacket.
     */
    public final int moduleId = 4518;
    public final List transmitWaiters;
    public SmartOfflineVoiceInfo offlineVoiceInfo;

    public SmartProtocolHandler() {
        // These start values equal the ones the request methods reset to before sending.
        this.responseCode = 408;
        this.offlineVoiceWaiters = new ArrayList();
        this.authorizationWaiters = new ArrayList();
        this.settingWaiters = new ArrayList();
        this.mImageData = new byte[0];
        this.lastImagePacket = new byte[0];
        this.mAudioData = new byte[0];
        this.lastAudioPacket = new byte[0];
        this.transmitWaiters = new ArrayList();
        this.mThirdPartyData = new byte[0];
        this.lastThirdPartyPacket = new byte[0];
        this.queryWaiters = new ArrayList();
        this.modeWaiters = new ArrayList();
        this.modeResult = false;
        this.authorizationStatus = 2;
    }

    public static SmartProtocolHandler getInstance() {
        if (instance == null) {
            synchronized (SmartProtocolHandler.class) {
                if (instance == null) {
                    instance = new SmartProtocolHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the command from bytes 2 and 3 and either completes a waiting request or collects
     * upload packets. It indexes up to byte 9 without a length check, so callers pass whole
     * packets.
     */
    public void handlePacket(byte[] data) {
        int cmd;
        int flag;
        // Big-endian command: bytes 0xAA and 0x01 give 0xAA01 = 43521.
        cmd = (data[2] << 8 & 65280) | (data[3] & 255);
        switch (cmd) {
            case 43521:
                // Reply fields are parsed from byte 5 onward, each with a one-byte type and a
                // one-byte length.
                offlineVoiceInfo = parseOfflineVoiceInfo(5, 1, 1, data);
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(offlineVoiceWaiters);
                break;
            case 43777:
                authorizationStatus = 255 & data[5];
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(authorizationWaiters);
                break;
            case 43778:
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(settingWaiters);
                break;
            case 43779:
                // Only a reply whose byte 4 is 253 completes sendThirdPartyData. Other values
                // leave the waiter unsignalled.
                if ((255 & data[4]) == 253) {
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(transmitWaiters);
                    break;
                }
                break;
            case 43781:
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(queryWaiters);
                break;
            case 43782:
                // parseIntValue reads the value whose length is in byte 4.
                modeResult = (parseIntValue(data) == 1);
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(modeWaiters);
                break;
            case 44033:
                // Bytes 4–5 hold the packet number: 0 restarts both buffers, 65021 closes the
                // upload, and any other number appends. A transfer must begin with packet 0, or
                // the new packets are added to what was left before.
                int packetNumber = data[4] << 8 & 65280 | data[5] & 255;
                if (packetNumber != 65021) {
                    byte[] dataCopy = new byte[data.length - 6];
                    System.arraycopy(data, 6, dataCopy, 0, dataCopy.length);
                    if (packetNumber == 0) {
                        mImageData = dataCopy;
                        lastImagePacket = data;
                    } else {
                        mImageData = ByteDataUtil.getInstance().copyTwoArrays(mImageData, dataCopy);
                        lastImagePacket = ByteDataUtil.getInstance().copyTwoArrays(lastImagePacket, data);
                    }
                } else {
                    // The closing packet carries a big-endian CRC32 in bytes 6–9; bytes 12, 34,
                    // 56, 78 build 0x12345678.
                    long imageCrc = WatchFaceUtil.getInstance().calculateCrc32(lastImagePacket);
                    long packetCRC = 0;
                    for (int i = 6; i <= 9; i++) {
                        packetCRC = data[i] & 0xFF | (packetCRC << 8);
                    }
                    SmartImageDataInfo imageDataInfo;
                    if (imageCrc == packetCRC) {
                        // Only when the CRC matches is the gathered payload parsed and written to
                        // a file; a mismatch sends an empty info marked as failed.
                        imageDataInfo = parseImageData(mImageData);
                        imageDataInfo.setCrcSuccess(true);
                        LogUtils.i("上传图片信息 检验通过 getAbsolutePath = " + imageDataInfo.getFile().getAbsolutePath());
                    } else {
                        imageDataInfo = new SmartImageDataInfo();
                        imageDataInfo.setCrcSuccess(false);
                        LogUtils.i("上传图片信息 检验不通过");
                    }
                    // Listeners get the image result as event 903 either way.
                    UteListenerManager.getInstance().onNotify(new Notify(903, imageDataInfo));
                }
                break;
            case 44034:
                int packet = data[4] << 8 & 65280 | data[5] & 255;
                if (packet == 65021) {
                    // Logs the whole gathered audio payload as hex before the check.
                    LogUtils.i("mAudioData =" + GBUtils.getInstance().bytes2HexString(mAudioData));
                    // The same CRC32 check as for images, over the joined raw audio packets, with
                    // the CRC in bytes 6–9 of the closing packet.
                    long audioCrc = WatchFaceUtil.getInstance().calculateCrc32(lastAudioPacket);
                    long packetCrc = 0;
                    for (int i = 6; i <= 9; i++) {
                        packetCrc = (packetCrc << 8) | data[i] & 0xFF;
                    }
                    SmartAudioDataInfo audioDataInfo;
                    if (audioCrc == packetCrc) {
                        audioDataInfo = parseAudioData(mAudioData);
                        audioDataInfo.setCrcSuccess(true);
                        LogUtils.i("上传录音数据 检验通过 getAbsolutePath = " + audioDataInfo.getFile().getAbsolutePath());
                    } else {
                        audioDataInfo = new SmartAudioDataInfo();
                        audioDataInfo.setCrcSuccess(false);
                        LogUtils.i("上传录音数据 检验不通过");
                    }
                    UteListenerManager.getInstance().onNotify(new Notify(904, audioDataInfo));
                } else {
                    byte[] dataCopy = new byte[data.length - 6];
                    System.arraycopy(data, 6, dataCopy, 0, dataCopy.length);
                    if (packet == 0) {
                        mAudioData = dataCopy;
                        lastAudioPacket = data;
                    } else {
                        mAudioData = ByteDataUtil.getInstance().copyTwoArrays(mAudioData, dataCopy);
                        lastAudioPacket = ByteDataUtil.getInstance().copyTwoArrays(lastAudioPacket, data);

                    }
                    // Besides being gathered for the final file, each non-closing audio fragment
                    // goes straight to listeners as event 909. Packet 0 also sets the type used
                    // for later fragments.
                    SmartRealAudioDataInfo realAudioDataInfo = buildRealAudioInfo(packet == 0, dataCopy);
                    UteListenerManager.getInstance().onNotify(new Notify(909, realAudioDataInfo));
                }
                break;
            case 44035:
                // Third-party packets carry a one-byte marker at byte 4 instead of a two-byte
                // number. 253 closes the upload, 0 restarts it, and any other value appends. The
                // payload starts at byte 5.
                flag = 255 & data[4];
                if (flag == 253) {
                    long thirdPartyCrc = WatchFaceUtil.getInstance().calculateCrc32(lastThirdPartyPacket);
                    long packetCRC2 = 0;
                    for (int i = 5; i <= 8; i++) {
                        packetCRC2 = data[i] & 0xFF | (packetCRC2 << 8);
                    }
                    // Event 905 carries whether the CRC in bytes 5–8 matched, together with the
                    // gathered data. The data is sent even when the check fails.
                    UteListenerManager.getInstance().onNotify(new Notify(905, new ThirdPartyDataTransmitNotify(thirdPartyCrc == packetCRC2, mThirdPartyData)));
                } else {
                    byte[] dataCopy = new byte[data.length - 5];
                    System.arraycopy(data, 5, dataCopy, 0, dataCopy.length);
                    if (flag == 0) {
                        mThirdPartyData = dataCopy;
                        lastThirdPartyPacket = data;
                    } else {
                        mThirdPartyData = ByteDataUtil.getInstance().copyTwoArrays(mThirdPartyData, dataCopy);
                        lastThirdPartyPacket = ByteDataUtil.getInstance().copyTwoArrays(lastThirdPartyPacket, data);
                    }
                }
                break;
            case 44036:
                // Single status byte at offset 5, passed on as event 906.
                int status = 255 & data[5];
                UteListenerManager.getInstance().onNotify(new Notify(906, status));
                break;
            case 44037:
                // Length-prefixed value from byte 4 onward, passed on as event 911.
                int result = parseIntValue(data);
                UteListenerManager.getInstance().onNotify(new Notify(911, result));
                break;
            default:
                break;
        }
    }

    // 辅助方法：解析图片数据
    public final SmartImageDataInfo parseImageData(byte[] data) {
        // Walks type-length-value entries. Type 1 is the image type, with a one-byte length. Type
        // 2 is a four-byte big-endian size followed by the image bytes, which are written to
        // tmpPicture.<type>.
        SmartImageDataInfo info = new SmartImageDataInfo();
        int valueLen = 0;
        int headerLen = 0;
        // an unknown tag is skipped by the length of the previous entry
        for (int currentIndex = 0; currentIndex < data.length; currentIndex += valueLen + headerLen + 1) {
            int dataType = data[currentIndex] & 0xFF;
            if (dataType == 1) {
                valueLen = data[currentIndex + 1] & 0xFF;
                byte[] imgTypeBytes = new byte[valueLen];
                System.arraycopy(data, currentIndex + 2, imgTypeBytes, 0, valueLen);
                info.setImaType(GBUtils.getInstance().asciiByteToString(imgTypeBytes));
                // Step to the next entry is 1 tag + 1 length byte + valueLen; for example, a
                // three-byte type moves 5 bytes ahead.
                headerLen = 1;
            } else if (dataType == 2) {
                // For example, size bytes 00 00 01 00 give 256 image bytes, read from currentIndex
                // + 5.
                valueLen = (data[currentIndex + 1] & 0xFF) << 24
                        | (data[currentIndex + 2] & 0xFF) << 16
                        | (data[currentIndex + 3] & 0xFF) << 8
                        | (data[currentIndex + 4] & 0xFF);
                info.setImaSize(valueLen);
                byte[] imgData = new byte[valueLen];
                System.arraycopy(data, currentIndex + 5, imgData, 0, valueLen);
                // The file name uses the type already parsed, so the type entry has to come before
                // the data entry for the name to carry it.
                File tmpPictureFile = saveToFile(imgData, UteBleClient.getContext().getExternalFilesDir(null) + "/utesdk/smart", "tmpPicture." + info.getImaType());
                info.setFile(tmpPictureFile);
                // Step to the next entry is 1 tag + 4 size bytes + image size.
                headerLen = 4;
            }
        }
        return info;
    }

    // 辅助方法：解析音频数据
    public final SmartAudioDataInfo parseAudioData(byte[] data) {
        // Same layout as parseImageData, but the audio entry takes every byte after its four-byte
        // size field instead of trusting the size. It must therefore be the last entry; the step
        // then reaches data.length and the loop ends.
        SmartAudioDataInfo info = new SmartAudioDataInfo();
        int valueLen = 0;
        int headerLen = 0;
        // an unknown tag is skipped by the length of the previous entry
        for (int currentIndex = 0; currentIndex < data.length; currentIndex += valueLen + headerLen + 1) {
            int dataType = data[currentIndex] & 0xFF;
            if (dataType == 1) {
                valueLen = data[currentIndex + 1] & 0xFF;
                byte[] audioTypeBytes = new byte[valueLen];
                System.arraycopy(data, currentIndex + 2, audioTypeBytes, 0, valueLen);
                info.setAudioType(GBUtils.getInstance().asciiByteToString(audioTypeBytes));
                headerLen = 1;
            } else if (dataType == 2) {
                // For example, with 100 bytes in total and the data tag at index 5, the audio is
                // 100 − 10 = 90 bytes.
                valueLen = data.length - (currentIndex + 5);
                info.setAudioSize(valueLen);
                byte[] audioData = new byte[valueLen];
                System.arraycopy(data, currentIndex + 5, audioData, 0, valueLen);
                File tmpAudioFile = saveToFile(audioData, UteBleClient.getContext().getExternalFilesDir(null) + "/utesdk/smart", "tmpAudio." + info.getAudioType());
                info.setFile(tmpAudioFile);
                headerLen = 4;
            }
        }
        return info;
    }

    // 辅助方法：保存文件
    public final File saveToFile(byte[] data, String path, String fileName) {
        // Writes the bytes to path/fileName and creates the folder if needed. Errors are only
        // printed, and the File built before the write is still returned.
        OutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(path);
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdirs();
            }
            file = new File(path + File.separator + fileName);
            String basePath = dir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // The name includes a type string from the device. Comparing canonical paths stops a
            // name holding ".." or separators from writing outside the folder, and the added
            // trailing separator stops a sibling folder with a longer name from passing the prefix
            // test.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("File name leaves directory: " + fileName);
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    // 辅助方法：解析整数值
    public final int parseIntValue(byte[] data) {
        // Byte 4 gives how many value bytes follow at offset 5, read big-endian. A length of 2
        // with bytes 01 02 gives 258, and any length of 4 or more reads exactly four bytes. Null
        // or input under 5 bytes gives 0.
        if (data == null || data.length < 5) return 0;
        int mLen = 255 & data[4];
        switch (mLen) {
            case 0:
                return 0;
            case 1:
                return 255 & data[5];
            case 2:
                return (data[5] & 255) << 8 | (data[6] & 255);
            case 3:
                return (data[5] & 255) << 16 | (data[6] & 255) << 8 | (data[7] & 255);
            default:
                return (data[5] & 255) << 24 | (data[6] & 255) << 16 | (data[7] & 255) << 8 | (data[8] & 255);
        }
    }

    // 辅助方法：构建实时音频信息对象
    public final SmartRealAudioDataInfo buildRealAudioInfo(boolean isFirst, byte[] content) {
        // Later fragments are passed on unchanged with the stored type. The first fragment starts
        // with a type entry (tag, length, type bytes) followed by a data tag and four size bytes,
        // and both are removed.
        if (!isFirst) {
            return new SmartRealAudioDataInfo(realAudioType, content);
        }

        // 处理初始音频信号
        int len = 255 & content[1];
        byte[] tlvValue = new byte[len];
        System.arraycopy(content, 2, tlvValue, 0, len);
        realAudioType = GBUtils.getInstance().asciiByteToString(tlvValue);
        // Skips 1 tag + 1 length + len type bytes + 1 data tag + 4 size bytes = len + 7; a
        // three-byte type drops the first 10 bytes.
        content = Arrays.copyOfRange(content, len + 7, content.length);

        return new SmartRealAudioDataInfo(realAudioType, content);
    }

    public Response getOfflineVoiceInfo() {
        // Cleared before sending, so a missing reply returns an empty info and not the previous
        // one.
        this.offlineVoiceInfo = new SmartOfflineVoiceInfo();
        this.responseCode = 408;
        byte[] dataBuf = {17, -90, -86, 1};
        CommandSender.getInstance().sendCommand(dataBuf, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The wait has to come after the send and before the fields are read. Removing the latch
        // afterwards leaves the list free for the next call.
        CountDownLatchUtil.getInstance().myWait(this.offlineVoiceWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.offlineVoiceWaiters);
        return new Response(this.responseCode, this.offlineVoiceInfo);
    }

    public Response sendAuthorizationCode(SmartAuthorizationCode smartAuthorizationCode) {
        this.authorizationStatus = 2;
        this.responseCode = 408;
        StringBuilder dataSec = new StringBuilder();
        // The converted code is treated as hex digits, two per byte, so length/2 is its byte
        // count.
        String authorizationCode = GBUtils.getInstance().stringToASCII(smartAuthorizationCode.getAuthorizationCode());
        LogUtils.i("asciiData = " + authorizationCode);
        // Body is type byte, code byte count, then code bytes. Type 1 with the two-byte code 4142
        // gives 01024142.
        dataSec.append(String.format("%02X", new Object[]{Integer.valueOf(smartAuthorizationCode.getType())})).append(String.format("%02X", new Object[]{Integer.valueOf(authorizationCode.length() / 2)})).append(authorizationCode);
        StringBuilder data2 = new StringBuilder("11A6AB01");
        // The prefix is followed by the body's byte count. The example body 01024142 is 4 bytes,
        // so 04 is added before it.
        data2.append(String.format("%02X", new Object[]{Integer.valueOf(dataSec.length() / 2)})).append(dataSec);
        byte[] command = GBUtils.getInstance().hexStringToBytes(data2.toString());
        CommandSender.getInstance().sendCommand(command, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(this.authorizationWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.authorizationWaiters);
        return new Response(this.responseCode, Integer.valueOf(this.authorizationStatus));
    }

    public Response queryDeviceSettings() {
        this.responseCode = 408;
        // Clears the image buffers so that a new image upload does not start from old packets.
        this.mImageData = new byte[0];
        this.lastImagePacket = new byte[0];
        byte[] command = {17, -90, -85, 2, 1, 3};
        CommandSender.getInstance().sendCommand(command, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(this.settingWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.settingWaiters);
        return new Response(this.responseCode);
    }

    public Response queryStatus() {
        this.responseCode = 408;
        byte[] dataBuf = {17, -90, -85, 5};
        CommandSender.getInstance().sendCommand(dataBuf, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(this.queryWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.queryWaiters);
        return new Response(this.responseCode);
    }

    public Response sendThirdPartyData(byte[] thirdPartyData) {
        this.responseCode = 408;
        // Clears the third-party buffers so that a later upload from the device starts empty.
        this.mThirdPartyData = new byte[0];
        this.lastThirdPartyPacket = new byte[0];
        // Unlike the other requests, this one goes through sendPacket with moduleId and command
        // 43779. Its reply is matched only when it carries the 253 marker.
        CommandSender.getInstance().sendPacket(moduleId, 43779, thirdPartyData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, true);
        CountDownLatchUtil.getInstance().myWait(this.transmitWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.transmitWaiters);
        return new Response(this.responseCode);
    }

    public Response setMode(int mode) {
        this.responseCode = 408;
        this.modeResult = false;
        // The mode goes in as the final byte, cut to 8 bits by the cast, so 256 would be sent as
        // 0.
        byte[] dataBuf = {17, -90, -85, 6, 1, (byte) mode};
        CommandSender.getInstance().sendCommand(dataBuf, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        CountDownLatchUtil.getInstance().myWait(this.modeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.modeWaiters);
        return new Response(this.responseCode, Boolean.valueOf(this.modeResult));
    }

    public final SmartOfflineVoiceInfo parseOfflineVoiceInfo(int start, int typeBytes, int lengthBytes, byte[] dataBytes) {
        // PacketParser splits the bytes from offset start into entries with typeBytes-long types
        // and lengthBytes-long lengths. Each entry is then mapped by its flag.
        List<DevicePacketDataInfo> packetDataInfos = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, dataBytes);
        SmartOfflineVoiceInfo offlineVoiceInfo = new SmartOfflineVoiceInfo();
        for (int i = 0; i < packetDataInfos.size(); i++) {
            int id = packetDataInfos.get(i).getFlag();
            byte[] data = packetDataInfos.get(i).getPacketData();
            int value = packetDataInfos.get(i).getPacketValue();
            // Flag 2 uses the raw bytes as text and the others use the parsed number. Flags other
            // than 1, 2, 4, 8 and 16 are ignored, and a repeated flag keeps its last value.
            switch (id) {
                case 1:
                    offlineVoiceInfo.setState(value);
                    break;
                case 2:
                    offlineVoiceInfo.setDeviceId(GBUtils.getInstance().asciiByteToString(data));
                    break;
                case 4:
                    offlineVoiceInfo.setLanguageType(value);
                    break;
                case 8:
                    offlineVoiceInfo.setOfflineSpeechModel(value);
                    break;
                case 16:
                    offlineVoiceInfo.setLargeModel(value);
                    break;
            }
        }
        return offlineVoiceInfo;
    }

}
