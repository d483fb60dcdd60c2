/*
 * Drives an audio-recording exchange with a band through one shared instance: each request resets
 * its result field and resultCode to 408, sends a frame with CommandSender, and blocks in
 * CountDownLatchUtil.myWait on its own lock list. handlePacket decodes replies by the command key
 * in bytes 1 and 2, fills the matching field, sets resultCode to 100000 and signals that list. The
 * waiter then removes its latch and returns a Response. handleSyncFrame collects the raw audio
 * frames of a file sync, but only for the session that a command-28 reply stored. Numbers travel
 * little-endian.
 */
package pelrolia;

import android.text.TextUtils;

import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.recorder.AudioRecordControlInfo;
import com.yc.nadalsdk.bean.recorder.AudioRecordFile;
import com.yc.nadalsdk.bean.recorder.AudioRecordInfo;
import com.yc.nadalsdk.bean.recorder.AudioRecordStopInfo;
import com.yc.nadalsdk.bean.recorder.DeviceStorageInfo;
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.ResultAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.ResultDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.SyncAudioDataInfo;
import com.yc.nadalsdk.bean.recorder.SyncAudioRecordFileStatus;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import command.CommandSender;

public class AudioRecordProtocol {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile AudioRecordProtocol instance = null;

    /**
     * One code shared by every request method. A request sets it to 408 before sending, and only a
     * decoded reply changes it to 100000. If myWait returns without a signal, the Response carries
     * 408.
     */
    public int resultCode = 408;

    public static AudioRecordProtocol getInstance(){

        // The outer check skips the lock once the instance exists. The inner check stops a second
        // thread that waited on the class lock from building another instance.
        if(instance == null){
            synchronized (AudioRecordProtocol.class){
                if(instance == null){
                    instance = new AudioRecordProtocol();
                }
            }
        }

        return instance;
    }

    /**
     * Used only as an identity key for CountDownLatchUtil; its contents are never read.
     * handlePacket case 24 signals it.
     */
    public final List waitForRecordInfo = new ArrayList();

    /**
     * Shared by getCurrentRecordInfo, getRecordInfoByOffset and getRecordInfo. Cases 24, 21 and 22
     * each replace it with the decoded reply.
     */
    public AudioRecordInfo recordInfo = new AudioRecordInfo();

    public Response getCurrentRecordInfo(){

        // resultCode is reset before sending, so a code left by an earlier request cannot leak
        // into this Response.
        resultCode = 408;

        recordInfo = new AudioRecordInfo();

        byte[] bytes = new byte[]{};

        CommandSender.getInstance().send(bytes);

        // Waits until case 24 signals this list. The latch is then removed so the next call starts
        // from a fresh one.
        CountDownLatchUtil.getInstance().myWait(waitForRecordInfo);
        CountDownLatchUtil.getInstance().removeCountDownLatch(waitForRecordInfo);

        return new Response(resultCode,recordInfo);
    }

    public final List stopRecordLock = new ArrayList();

    public AudioRecordStopInfo stopRecordInfo = new AudioRecordStopInfo();

    /**
     * Shares stopRecord and stopRecordLock with appStopAudioRecord, so both return whatever case
     * 19 or case 23 decoded.
     */
    public Response getStopRecordInfo(){

        byte[] bytes = new byte[]{};

        return stopRecord(bytes);
    }

    /** Sends a stop frame and waits for the band's stop report. */
    public final Response stopRecord(byte[] bytes) {

        // The reply decoder in cases 19 and 23 builds a new AudioRecordStopInfo, so the object
        // created here is returned only when no reply arrives.
        resultCode = 408;

        stopRecordInfo = new AudioRecordStopInfo();

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(stopRecordLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(stopRecordLock);

        return new Response(resultCode,stopRecordInfo);
    }

    public final List queryFilesLock = new ArrayList();

    /**
     * Created again by each query. The file list is attached only once every record announced by
     * the reply count has arrived.
     */
    public ResultAudioRecordFileInfo audioRecordFileInfo = new ResultAudioRecordFileInfo();

    /**
     * Collects AudioRecordFile entries across several reply packets. It is replaced only when a
     * packet with index 0 arrives.
     */
    public List recordFiles = new ArrayList();

    public Response queryAudioRecordFiles(RequestAudioRecordFileInfo info){

        resultCode = 408;

        audioRecordFileInfo = new ResultAudioRecordFileInfo();

        // The 12-byte frame is [1][26][0][uid 4][start session 4][only one 1]. For example, uid
        // 0x01020304 is sent as 04 03 02 01.
        byte[] bytes = new byte[]{
                1,
                26,
                0,
                (byte) (info.getUid() & 0xFF),
                (byte) (info.getUid() >> 8 & 0xFF),
                (byte) (info.getUid() >> 16 & 0xFF),
                (byte) (info.getUid() >> 24 & 0xFF),
                (byte) (info.getStart_session() & 0xFF),
                (byte) (info.getStart_session() >> 8 & 0xFF),
                (byte) (info.getStart_session() >> 16 & 0xFF),
                (byte) (info.getStart_session() >> 24 & 0xFF),
                (byte) info.getOnly_one()};

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(queryFilesLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(queryFilesLock);

        return new Response(resultCode,audioRecordFileInfo);
    }

    public final List syncStatusLock = new ArrayList();

    public SyncAudioRecordFileStatus syncStatus = new SyncAudioRecordFileStatus();

    /**
     * Rejects a missing or non-numeric id with 410 before touching any state. The wait ends when
     * case 28 signals syncStatusLock. The audio itself arrives afterwards through handleSyncFrame.
     */
    public Response syncAudioRecordFile(RequestSyncAudioRecordFileInfo info){

        if(!isValidSessionId(info.getSessionId())){
            return new Response(410);
        }

        resultCode = 408;

        syncStatus = new SyncAudioRecordFileStatus();

        // The 17-byte frame is [1][28][0][session 4][start 4][end 4][file type 2]. Only the low 32
        // bits of the parsed id are sent.
        byte[] bytes = new byte[]{
                1,
                28,
                0,
                (byte) (Long.parseLong(info.getSessionId()) & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 8 & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 16 & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 24 & 0xFF),
                (byte) (info.getStart() & 0xFF),
                (byte) (info.getStart() >> 8 & 0xFF),
                (byte) (info.getStart() >> 16 & 0xFF),
                (byte) (info.getStart() >> 24 & 0xFF),
                (byte) (info.getEnd() & 0xFF),
                (byte) (info.getEnd() >> 8 & 0xFF),
                (byte) (info.getEnd() >> 16 & 0xFF),
                (byte) (info.getEnd() >> 24 & 0xFF),
                (byte) (info.getFileType() & 0xFF),
                (byte) (info.getFileType() >> 8 & 0xFF),
        };

        CommandSender.getInstance().send(bytes);
        CountDownLatchUtil.getInstance().myWait(syncStatusLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(syncStatusLock);

        return new Response(resultCode,syncStatus);
    }

    /**
     * syncSessionId is set by the case-28 reply and compared by handleSyncFrame. syncStartPosition
     * holds the position just past the last chunk received.
     */
    public long syncSessionId;
    public long syncStartPosition;

    /**
     * Audio gathered since the last case-28, 29 or 30 packet. Each of those cases resets it to
     * empty.
     */
    public byte[] syncAudioData = new byte[]{};

    /**
     * Sync frames have no command key. Their layout is [x][session 4 at 1..4][start 4 at
     * 5..8][data length at 9], with audio from byte 10 to the end.
     */
    public void handleSyncFrame(byte[] bytes){

        // Ten bytes are the smallest frame that holds the header, so shorter input is dropped
        // without effect.
        if(bytes == null || bytes.length < 10){
            return;
        }

        long sessionId = 0;

        // Decodes bytes 1 to 4 as an unsigned 32-bit value, as littleEndianInt(bytes, 1) would.
        sessionId = (long) (bytes[4] & 0xFF) << 24 | (long) (bytes[3] & 0xFF) << 16 |
                (long) (bytes[2] & 0xFF) << 8 | (long) (bytes[1] & 0xFF);

        long startPosition = 0;

        startPosition = (long) (bytes[8] & 0xff) << 24 |
                (long) (bytes[7] & 0xff) << 16 |
                (long) (bytes[6] & 0xff) << 8 |
                (long) (bytes[5] & 0x00ff);

        // Masking reads the length as unsigned, giving 0 to 255.
        int dataLen = bytes[9] & 0xFF;

        // Frames for any other session are ignored. This includes every frame before a case-28
        // reply has stored the id.
        if(syncSessionId == sessionId){
            // A start of 0xFFFFFFFF, all four bytes 0xFF, is only logged. No data is kept and no
            // listener is told.
            if(startPosition == 0xFFFFFFFFL){
                LogUtils.d(startPosition+"");
                LogUtils.d("--mSyncAudioData = " + syncAudioData.length);
            }else{
                // 根据数据取得它的同步位置
                syncStartPosition = startPosition + dataLen;
                // The copy takes every byte after the header, bytes.length - 10 of them. The
                // length byte only advances the position; for example, start 3200 with length 160
                // gives 3360.
                byte[] audioBytes = new byte[bytes.length-10];
                System.arraycopy(bytes,10,audioBytes,0,audioBytes.length);

                syncAudioData = ByteDataUtil.getInstance().copyTwoArrays(syncAudioData,audioBytes);

                SyncAudioDataInfo info = new SyncAudioDataInfo(syncStartPosition,audioBytes);
                // Each accepted chunk is passed to listeners at once with notify 674. The chunk is
                // also kept in syncAudioData for the batch notifications in cases 29 and 30.
                Notify notify = new Notify(674,info);
                UteListenerManager.getInstance().onNotify(notify);
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so both fail. The pattern must then match
     * the whole string, so "007" passes and "-7" or "7a" fail. A digit string beyond the range of
     * a long still passes here, and Long.parseLong will throw on it later.
     */
    public final boolean isValidSessionId(String sessionId){

        if(TextUtils.isEmpty(sessionId)){
            return false;
        }

        Pattern pattern = Pattern.compile("[0-9]*");

        return pattern.matcher(sessionId).matches();
    }

    public void handlePacket(byte[] bytes){

        if(bytes == null || bytes.length < 3){
            return;
        }

        // The key is bytes 1 and 2 read little-endian. Masking with 0xFF00 drops the sign
        // extension of bytes[2], so {1, 26, 0} gives 26.
        int commandKey = (bytes[1] & 0xFF) | (bytes[2] << 8 & 0xFF00);

        switch (commandKey){

            case 16:
            case 17:
            case 18:

                // the app's start, pause and continue: [result][session 4][start 4][scene]
                if(bytes.length < 13){
                    break;
                }

                // Built anew before decoding, so the object returned by appRecordControl holds
                // only this reply's fields.
                recordControlInfo = new AudioRecordControlInfo();
                recordControlInfo.setResult(bytes[3] & 0xFF);
                recordControlInfo.setSessionId(String.valueOf(littleEndianInt(bytes,4)));
                recordControlInfo.setStart(littleEndianInt(bytes,8));
                recordControlInfo.setScene(bytes[12] & 0xFF);
                // Every case breaks before this point when the packet is too short. In that case
                // the waiter is never signalled and keeps 408.
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(recordControlLock);

                break;

            case 19:

                // the app's stop is answered like the band's own stop report

            case 23:

                if(bytes.length < 13){
                    break;
                }

                // Bytes 3 to 6 hold the session, byte 7 the channel type, byte 8 the mode, and
                // bytes 9 to 12 the overall length.
                long device_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);
                int stopChannelType = bytes[7] & 0xFF;
                int stopMode = bytes[8] & 0xFF;
                long overall_len = 0;
                overall_len = (long) (bytes[12] & 0xFF) << 24 | (long) (bytes[11] & 0xFF) << 16 | (long) (bytes[10] & 0xFF) << 8 | (long) (bytes[9] & 0xFF);

                stopRecordInfo = new AudioRecordStopInfo(String.valueOf(device_sessionId),stopChannelType,stopMode,overall_len);
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(stopRecordLock);

                break;

            case 26:

                // Nine bytes reach the count. Bytes 9 and 10 hold the packet index, and 10-byte
                // file records start at byte 11.
                if(bytes.length < 9){
                    break;
                }

                long audio_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                // An unsigned 16-bit count: bytes 7 = 0x03 and 8 = 0x00 give 3.
                int counter = (bytes[8] & 0xFF) << 8 | bytes[7] & 0xFF;

                // The count is never negative, so this means an empty listing. The waiter is
                // signalled with no files attached.
                if(counter <= 0 ) {
                    resultCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(queryFilesLock);
                    return;
                }

                if(bytes.length < 11){
                    break;
                }

                int index = (bytes[10] & 0xFF) << 8 | bytes[9] & 0xFF;

                // Index 0 starts a listing, so the list is emptied here. Later packets append to
                // whatever list is current.
                if(index == 0) {
                    audioRecordFileInfo.setUid(audio_sessionId);
                    audioRecordFileInfo.setCount(counter);
                    recordFiles = new ArrayList();
                }

                // Each record is [session 4][size 4][type 2]. The bound i + 9 < length skips a
                // trailing partial record; for example, 33 bytes hold records at 11 and 21 only.
                for (int i = 11;i + 9 < bytes.length;i=i+10){

                    long sessionId_file;

                    sessionId_file = (long) (bytes[3 + i] & 0xFF) << 24 | (long) (bytes[2 + i] & 0xFF) << 16 | (long) (bytes[1 + i] & 0xFF) << 8 | (long) (bytes[i] & 0xFF);

                    long fileSize = 0;
                    fileSize = (long) (bytes[7 + i] & 0xFF) << 24 | (long) (bytes[6 + i] & 0xFF) << 16 | (long) (bytes[5 + i] & 0xFF) << 8 | (long) (bytes[4 + i] & 0xFF);

                    int fileType = (bytes[9 + i] << 8 & 0xFF00) | (bytes[8 + i] & 0xFF);

                    AudioRecordFile recordFile = new AudioRecordFile();
                    recordFile.setSessionId(String.valueOf(sessionId_file));
                    recordFile.setFileSize(fileSize);
                    recordFile.setFileType(fileType);

                    recordFiles.add(recordFile);

                }

                // The waiter is released only when the gathered records equal the count. For
                // example, a count of 3 sent as 2 records plus 1 record signals on the second
                // packet.
                if(counter == recordFiles.size()){

                    audioRecordFileInfo.setAudioRecordFiles(recordFiles);

                    resultCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(queryFilesLock);

                }

                break;

            case 28:

                if(bytes.length < 8){
                    break;
                }

                // Clears any audio left from an earlier sync before the new session id enables
                // handleSyncFrame.
                syncAudioData = new byte[]{};

                long sync_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                syncSessionId = sync_sessionId;

                // These fields go onto the object that syncAudioRecordFile created, which is the
                // one its Response returns.
                syncStatus.setSessionId(String.valueOf(sync_sessionId));
                syncStatus.setFileStatus(bytes[7] & 0xFF);

                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(syncStatusLock);

                break;

            case 29:

                LogUtils.d("mStartSyncPosition = " + syncStartPosition + "，mSyncAudioData.length = " + syncAudioData.length);

                // The buffer is sent as one notification and then emptied: 670 when it holds more
                // than 1600 bytes, otherwise 669.
                if(syncAudioData.length>1600){
                    /** 同步数据回调 */
                    Notify notify = new Notify(670,
                            new SyncAudioDataInfo(syncStartPosition,syncAudioData));
                    UteListenerManager.getInstance().onNotify(notify);

                }else{
                    /** 同步数据回调 */
                    Notify notify = new Notify(669,
                            new SyncAudioDataInfo(syncStartPosition,syncAudioData));
                    UteListenerManager.getInstance().onNotify(notify);

                }

                syncAudioData = new byte[]{};

                break;

            case 30:

                // The stopSyncAudio waiter is released before the remaining buffer is handed out
                // with notify 671 and cleared.
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(syncDataLock);

                LogUtils.d("mStartSyncPosition = " + syncStartPosition + "，mSyncAudioData.length = " + syncAudioData.length);

                /** 同步数据回调 */
                Notify notify = new Notify(671,
                        new SyncAudioDataInfo(syncStartPosition,syncAudioData));
                UteListenerManager.getInstance().onNotify(notify);

                syncAudioData = new byte[]{};

                break;

            case 31:

                if(bytes.length < 8){
                    break;
                }

                // Bytes 3 to 6 hold the session and byte 7 the result. They are written into the
                // deleteResult that deleteAudioRecordFile created.
                long deleter_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                int result = bytes[7] & 0xFF;

                deleteResult.setSessionId(String.valueOf(deleter_sessionId));
                deleteResult.setResult(result);

                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(deleteLock);

                break;

            // Cases 24, 22 and 21 share a layout: session at 3..6, channel type at 7, a 32-bit
            // value at 8..11 and quality at 12. They differ only in which lock they signal.
            case 24:

                if(bytes.length < 13){
                    break;
                }

                long current_sessionId;
                current_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                int current_recordingChannelType = bytes[7] & 0xFF;

                long current_recordingTime = 0;
                current_recordingTime = (long) (bytes[11] & 0xFF) << 24 | (long) (bytes[10] & 0xFF) << 16 | (long) (bytes[9] & 0xFF) << 8 | (long) (bytes[8] & 0xff);

                int current_audioQuality = bytes[12] & 0xFF;

                recordInfo = new AudioRecordInfo(String.valueOf(current_sessionId),current_recordingChannelType,current_recordingTime,current_audioQuality);
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(waitForRecordInfo);

                break;

            case 21:

                if(bytes.length < 13){
                    break;
                }

                long offset_sessionId;
                offset_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                int offset_recordingChannelType = bytes[7] & 0xFF;

                long offset = 0;
                offset = (long) (bytes[11] & 0xFF) << 24 | (long) (bytes[10] & 0xFF) << 16 | (long) (bytes[9] & 0xFF) << 8 | (long) (bytes[8] & 0xff);

                int offset_audioQuality = bytes[12] & 0xFF;

                recordInfo = new AudioRecordInfo(String.valueOf(offset_sessionId),offset_recordingChannelType,offset,offset_audioQuality);
                resultCode = 100000;
                // Releases getRecordInfoByOffset; the value at 8..11 is stored as the record time.
                CountDownLatchUtil.getInstance().mySignal(waitForRecordInfoByOffset);

                break;

            case 22:

                if(bytes.length < 13){
                    break;
                }

                long id_sessionId;
                id_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);

                int id_recordingChannelType = bytes[7] & 0xFF;

                long id_recordingTime = 0;
                id_recordingTime = (long) (bytes[11] & 0xFF) << 24 | (long) (bytes[10] & 0xFF) << 16 | (long) (bytes[9] & 0xFF) << 8 | (long) (bytes[8] & 0xff);

                int id_audioQuality = bytes[12] & 0xFF;

                recordInfo = new AudioRecordInfo(String.valueOf(id_sessionId),id_recordingChannelType,id_recordingTime,id_audioQuality);
                resultCode = 100000;
                // Releases getRecordInfo, the only waiter on waitForRecordInfoById.
                CountDownLatchUtil.getInstance().mySignal(waitForRecordInfoById);

                break;

            case 6:

                if(bytes.length < 16){
                    break;
                }

                long ds_sessionId;
                long ds_max_size,ds_remaind_size;

                // The layout is session at 3..6, maximum size at 7..10, remaining size at 11..14
                // and state at 15, so 16 bytes are needed.
                ds_sessionId = (long) (bytes[6] & 0xFF) << 24 | (long) (bytes[5] & 0xFF) << 16 | (long) (bytes[4] & 0xFF) << 8 | (long) (bytes[3] & 0xFF);
                ds_max_size = (long) (bytes[10] & 0xFF) << 24 | (long) (bytes[9] & 0xFF) << 16 | (long) (bytes[8] & 0xFF) << 8 | (long) (bytes[7] & 0xFF);
                ds_remaind_size = (long) (bytes[14] & 0xFF) << 24 | (long) (bytes[13] & 0xFF) << 16 | (long) (bytes[12] & 0xFF) << 8 | (long) (bytes[11] & 0xFF);
                int ds_state = bytes[15] & 0xFF;

                deviceStorageInfo = new DeviceStorageInfo(ds_sessionId,ds_max_size,ds_remaind_size,ds_state);
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(storageLock);

                break;

        }
    }

    /**
     * Identity key signalled by case 31 and awaited by deleteAudioRecordFile.
     */
    public final List deleteLock = new ArrayList();

    public ResultDeleteAudioRecordFileInfo deleteResult = new ResultDeleteAudioRecordFileInfo();

    public Response deleteAudioRecordFile(RequestDeleteAudioRecordFileInfo info){

        if(!isValidSessionId(info.getSessionId())){
            return new Response(410);
        }

        resultCode = 408;

        deleteResult = new ResultDeleteAudioRecordFileInfo();

        // The 9-byte frame is [1][31][0][session 4][file type 2]. The reply echoes the session,
        // and case 31 decodes it together with a result byte.
        byte[] bytes = new byte[]{
                1,
                31,
                0,
                (byte) (Long.parseLong(info.getSessionId()) & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 8 & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 16 & 0xFF),
                (byte) (Long.parseLong(info.getSessionId()) >> 24 & 0xFF),
                (byte) (info.getFileType() & 0xFF),
                (byte) (info.getFileType() >> 8 & 0xFF)
        };

        CommandSender.getInstance().send(bytes);
        CountDownLatchUtil.getInstance().myWait(deleteLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deleteLock);

        return new Response(resultCode,deleteResult);
    }

    /**
     * Signalled only by case 30, which also flushes the last of the sync buffer to listeners.
     */
    public final List syncDataLock = new ArrayList();

    public Response stopSyncAudio(){

        resultCode = 408;

        byte[] bytes = new byte[]{};

        CommandSender.getInstance().send(bytes);
        CountDownLatchUtil.getInstance().myWait(syncDataLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(syncDataLock);

        // The Response holds only the code, because case 30 decodes no fields.
        return new Response(resultCode);
    }

    /**
     * Sends [1][21][0][session 4] and returns the AudioRecordInfo that case 21 decodes. An id that
     * is not numeric gives 410 without sending anything.
     */
    public Response getRecordInfoByOffset(String sessionId){

        if(!isValidSessionId(sessionId)){
            return new Response(410);
        }

        resultCode = 408;

        recordInfo = new AudioRecordInfo();

        byte[] bytes = new byte[]{
                1,
                21,
                0,
                (byte) (Long.parseLong(sessionId) & 0xFF),
                (byte) (Long.parseLong(sessionId) >> 8 & 0xFF),
                (byte) (Long.parseLong(sessionId) >> 16 & 0xFF),
                (byte) (Long.parseLong(sessionId) >> 24 & 0xFF)
        };

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(waitForRecordInfoByOffset);
        CountDownLatchUtil.getInstance().removeCountDownLatch(waitForRecordInfoByOffset);

        return new Response(resultCode,recordInfo);
    }

    public final List waitForRecordInfoByOffset = new ArrayList();

    public final List waitForRecordInfoById = new ArrayList();

    /**
     * Waits on waitForRecordInfoById, so only a case-22 reply fills recordInfo and sets 100000.
     */
    public Response getRecordInfo(String sessionId){

        if(!isValidSessionId(sessionId)){
            return new Response(410);
        }

        resultCode = 408;

        recordInfo = new AudioRecordInfo();

        Long.parseLong(sessionId);

        byte[] bytes = new byte[]{};

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(waitForRecordInfoById);
        CountDownLatchUtil.getInstance().removeCountDownLatch(waitForRecordInfoById);

        return new Response(resultCode,recordInfo);
    }

    /**
     * No lock is awaited, so 100000 is returned as soon as the send call returns, whatever the
     * band does.
     */
    public Response sendKeepAlive() {
        byte[] bytes = new byte[]{};

        CommandSender.getInstance().send(bytes);

        return new Response(100000);
    }

    /**
     * Signalled only by case 6, which also replaces deviceStorageInfo.
     */
    public final List storageLock = new ArrayList();

    public DeviceStorageInfo deviceStorageInfo = new DeviceStorageInfo();

    public Response getDeviceStorageInfo() {

        resultCode = 408;

        deviceStorageInfo = new DeviceStorageInfo();

        byte[] bytes = new byte[]{};

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(storageLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(storageLock);

        return new Response(resultCode,deviceStorageInfo);
    }

    /**
     * Shared by start, pause and continue. Cases 16, 17 and 18 all signal it, so any of those
     * replies releases whichever of the three is waiting.
     */
    public final List recordControlLock = new ArrayList();

    public AudioRecordControlInfo recordControlInfo = new AudioRecordControlInfo();

    /**
     * Start carries no session, so the frame is just the 3-byte header with key 16.
     */
    public Response appStartAudioRecord() {
        return appRecordControl(new byte[]{1, 16, 0});
    }

    /**
     * When sessionFrame returns null for a bad id, appRecordControl answers 410.
     */
    public Response appPauseAudioRecord(String sessionId) {
        return appRecordControl(sessionFrame(17, sessionId));
    }

    public Response appContinueAudioRecord(String sessionId) {
        return appRecordControl(sessionFrame(18, sessionId));
    }

    /**
     * The stop reply uses the stop-report layout, so this reuses stopRecord rather than
     * recordControlLock.
     */
    public Response appStopAudioRecord() {
        return stopRecord(new byte[]{1, 19, 0});
    }

    public final Response appRecordControl(byte[] bytes) {

        // Null comes from sessionFrame rejecting the id. The check runs before resultCode or
        // recordControlInfo is touched.
        if(bytes == null){
            return new Response(410);
        }

        resultCode = 408;

        recordControlInfo = new AudioRecordControlInfo();

        CommandSender.getInstance().send(bytes);

        CountDownLatchUtil.getInstance().myWait(recordControlLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(recordControlLock);

        return new Response(resultCode,recordControlInfo);
    }

    /** [1][command][0][session id, 4 bytes little-endian]; null when the id is not a number. */
    public final byte[] sessionFrame(int command, String sessionId) {

        if(!isValidSessionId(sessionId)){
            return null;
        }

        // Cannot throw for the empty or non-digit case, which was already rejected. A number
        // beyond the range of a long still throws NumberFormatException.
        long id = Long.parseLong(sessionId);

        // For example, command 17 with "258" (0x0102) gives {1, 17, 0, 2, 1, 0, 0}. Bits above 32
        // are dropped.
        return new byte[]{1, (byte) command, 0, (byte) (id & 0xFF), (byte) (id >> 8 & 0xFF), (byte) (id >> 16 & 0xFF), (byte) (id >> 24 & 0xFF)};
    }

    /**
     * Reads four bytes from index "from" as an unsigned 32-bit value, with no length check. For
     * example, {0x10, 0x27, 0, 0} gives 10000, and four 0xFF bytes give 4294967295 rather than -1.
     */
    public static long littleEndianInt(byte[] bytes, int from) {
        return (long) (bytes[from + 3] & 0xFF) << 24 | (long) (bytes[from + 2] & 0xFF) << 16 | (long) (bytes[from + 1] & 0xFF) << 8 | (long) (bytes[from] & 0xFF);
    }
}
