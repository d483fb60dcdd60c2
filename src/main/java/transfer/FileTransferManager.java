/*
 * Runs file exchange with a connected device over BLE, with all state kept in one shared instance.
 * The request methods write a command, wait on a latch list, and return a Response built from the
 * fields that onPacket filled in when it matched the reply and signalled that list. Sending works
 * in stages: sendFiles announces the whole batch, each 0xAB01 or 0xAC01 type 0x01 reply sends the
 * next queued file's header, and an accepting 0xAB02 reply cuts the file into numbered fragments
 * that are sent in 4 KB bursts. Incoming directory, music, playlist and delete data arrive in
 * sequenced packets that are joined until a terminator, then parsed and passed on as
 * notifications. Overlapping calls share and overwrite the same fields.
 */
package transfer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.file.DiskUsageInfo;
import com.yc.nadalsdk.bean.file.FileInfoBase;
import com.yc.nadalsdk.bean.file.FileInfoBean;
import com.yc.nadalsdk.bean.file.FileInfoRequest;
import com.yc.nadalsdk.bean.file.MusicFileContentBean;
import com.yc.nadalsdk.bean.file.MusicPlaylistBean;
import com.yc.nadalsdk.bean.file.MusicPlaylistDeleteBean;
import com.yc.nadalsdk.bean.file.SyncFileRequest;
import com.yc.nadalsdk.ble.open.UteBleClient;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import com.yc.nadalsdk.utils.open.SPUtil;
import com.yc.nadalsdk.watchface.open.WatchFaceUtil;

import command.CommandSender;
import timer.TransferTimer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * One object holds the protocol state for both directions, so request methods, packet handlers and
 * fragment senders all read and write the same fields.
 */
public class FileTransferManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * instance that is only partly constructed.
     */
    public static volatile FileTransferManager instance;

    public FileTransferManager() {
    }

    /**
     * Only the first caller to find the field null takes the class lock, and the second null check
     * inside the lock stops two threads from each creating an instance.
     */
    public static FileTransferManager getInstance() {
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }
        return instance;
    }


    public final int maxPacketLength = 505;


    /**
     * Set on each sendFiles call; dispatch returns without doing anything while this is null.
     */
    public FileService.Callback callback;

    /**
     * Started after every 4 KB burst of file data, and stopped when the device asks to continue
     * (0xAC01 type 0x05) or when completion or failure is dispatched.
     */
    public final TransferTimer transferTimer = TransferTimer.getInstance();


    /**
     * Only clears the flag. Fragments, fragmentIndex and paused are kept, so seekFragment and
     * resumeAndSend can still send, while startSending and tryStartSending become willing to start
     * again.
     */
    public void stopTransfer() {
        transferring = false;
    }

    /**
     * 检查文件(路径 + 文件名)
     *
     * @param filePath
     * @param fi
     * @return
     */
    public Response checkFileExists(String filePath, FileInfoRequest fi) {
        // Joins the remote folder and the request's file name with the platform separator, so
        // "D:/music" and "a.mp3" become "D:/music/a.mp3" on Android.
        String fullPath = filePath + File.separator + fi.getFileName();
        return sendBooleanRequest(fullPath);
    }

    /**
     * Replaced by getDiskUsage before each request and filled in by the 0xAA01 branch of onPacket.
     */
    public DiskUsageInfo diskUsageInfo;
    /**
     * Each request method sets this to 408 before writing, and each reply branch of onPacket sets
     * 100000. A caller therefore sees 408 when no matching reply was handled before its wait
     * returned.
     */
    public int responseCode = 408;
    /**
     * Set by getFileInfoByType. When an 0xAC02 stream finishes, 1 saves the bytes as a music file
     * and 2 parses them as a playlist; any other value keeps the bytes and does nothing with them.
     */
    public int fileKind;

    /**
     * Created fresh by getFileInfo with the requested name; the 0xAA03 reply sets its state, and
     * sets size and CRC only when that state is 0.
     */
    public FileInfoBean fileInfo;


    /**
     * Stored by setTransferMode. When the 0xAB07 acknowledgement arrives while this is 1, the
     * running transfer is ended with fail code 14.
     */
    public int transferMode;

    /**
     * Index into fragments of the next frame to send. buildFragments resets it for each file and
     * seekFragment moves it to a breakpoint.
     */
    public int fragmentIndex = 0; //0~n
    /**
     * Payload bytes sent in the current burst, not counting the 9 header bytes of each frame;
     * reaching 4096 pauses sending.
     */
    public int bytesSent = 0;


    /**
     * Guards startSending and tryStartSending against starting twice, and resumeSending does
     * nothing while it is false.
     */
    public boolean transferring = false;

    /**
     * While set, sendNextFragment returns without sending; seekFragment and resumeAndSend clear
     * it.
     */
    public boolean paused = false;

    //记录第一包数据的时间
    public long startTime = 0;


    /**
     * Set by the 0xAB04 reply, true only when that reply's status byte is 0.
     */
    public boolean checkResult = false;


    /**
     * Created by getFileInfoByType and filled in by the 0xAB05 reply in the same way fileInfo is
     * filled by 0xAA03.
     */
    public FileInfoBean driveFileInfo;

    /**
     * 检查文件(包含路径)
     *
     * @param fileNamePath
     * @return
     */
    public Response sendStringRequest(String fileNamePath) {
        // Same request and result as sendBooleanRequest; the path is passed through as given.
        return sendBooleanRequest(fileNamePath);
    }

    /**
     * 发送字符串请求，返回 true/false
     *
     * @param fileName 文件名
     * @return Response<Boolean>
     */
    public final Response sendBooleanRequest(String fileName) {
        // Both results are reset first, so a reply that never arrives cannot leave a previous
        // request's answer in the returned Response.
        responseCode = 408;
        checkResult = false;

        byte[] fileNameData = GBUtils.getInstance().strToUtf8Byte(fileName);
        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileNameData);
        // The write comes before the wait, and the wait ends when the 0xAB04 branch of onPacket
        // signals checkLatch.
        CommandSender.getInstance().writeCommand(requestData);

        CountDownLatchUtil.getInstance().myWait(checkLatch);
        // The latch is removed after the wait so the next request on this list waits on a new one.
        CountDownLatchUtil.getInstance().removeCountDownLatch(checkLatch);

        return new Response(responseCode, checkResult);
    }

    /**
     * Signalled by the 0xAB04 reply and waited on by sendBooleanRequest.
     */
    public final List<CountDownLatch> checkLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAB06 reply that reports a finished transfer.
     */
    public final List<CountDownLatch> endLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAB05 reply and waited on by getFileInfoByType.
     */
    public final List<CountDownLatch> driveFileLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAB01 reply and waited on by sendFiles.
     */
    public final List<CountDownLatch> sendFilesLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAA01 reply and waited on by getDiskUsage.
     */
    public final List<CountDownLatch> diskUsageLatch = new ArrayList<>();

    /**
     * Signalled by the closing 0xAA02 packet and waited on by getDirectoryList.
     */
    public final List<CountDownLatch> directoryLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAA03 reply and waited on by getFileInfo.
     */
    public final List<CountDownLatch> fileInfoLatch = new ArrayList<>();

    /**
     * Signalled by the 0xAB02 reply to a file header.
     */
    public final List<CountDownLatch> transferLatch = new ArrayList<>();

    /**
     * getDirectoryList sets this to a new empty list, and it is replaced by parsed entries only
     * when the CRC of the received packets matches, so a mismatch returns an empty list.
     */
    public List<FileInfoBase> directoryList = new ArrayList<>();

    /**
     * directoryData collects only the payloads (from byte 7) of directory packets, while
     * directoryPacket collects the whole packets, headers included, because the CRC check runs
     * over those.
     */
    public byte[] directoryData = new byte[]{};
    public byte[] directoryPacket = new byte[]{};


    /**
     * Sorts one received packet by the command formed from bytes 2 and 3 and fills or signals the
     * matching state. Packets must hold at least 4 bytes, and each branch reads fixed offsets
     * beyond that.
     */
    public void onPacket(byte[] value) {
        byte keyType = value[2];
        byte cmdType = value[3];
        // Bytes are signed, so keyType is masked after shifting: a byte of 0xAB shifts to
        // 0xFFFFAB00 and masks to 0xAB00. With cmdType 0x02 the command is 0xAB02; & binds tighter
        // than |, so each half is masked before they are combined.
        int command = 0x0000FF00 & (keyType << 8) | (0x000000FF & cmdType);

        switch (command) {
            // Free space and total size are 8-byte big-endian values at bytes 5–12 and 13–20, so
            // the packet must hold at least 21 bytes. For example, bytes 5–12 of 00 00 00 00 00 10
            // 00 00 give 1048576.
            case 0xAA01: {//应答磁盘使用信息
                long freeSpace = 0;
                for (int i = 5; i < 13; i++) {
                    freeSpace = (freeSpace << 8) | (value[i] & 0xFFL);
                }
                long totalSize = 0;
                for (int i = 13; i < 21; i++) {
                    totalSize = (totalSize << 8) | (value[i] & 0xFFL);
                }
                diskUsageInfo.setFreeSpace(freeSpace);
                diskUsageInfo.setTotalSize(totalSize);

                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(diskUsageLatch);
                break;
            }
            // State is byte 4 and the sequence is the big-endian pair at bytes 5–6. State 0x06
            // with sequence 0xFDFD closes the listing; any other packet is data, where sequence 0
            // starts new buffers and every other sequence is appended in arrival order without
            // checking for gaps.
            case 0xAA02: {// 应答请求目录
                int state = value[4] & 0xFF;
                int sequenceType = (value[5] << 8 & 0xFF00) | (value[6] & 0xFF);
                if (state == 0x06 && sequenceType == 0xFDFD) {
                    if (directoryData != null && directoryData.length > 0) {
                        LogUtils.i("mDirectoryFileInfoListData =" + GBUtils.getInstance().bytes2HexString(directoryData));

                        // The CRC32 of all collected raw packets is compared with the 4 big-endian
                        // bytes at 7–10 of the closing packet.
                        long packetCrc = WatchFaceUtil.getInstance().calculateCrc32(directoryPacket);
                        long receivedCrc = 0;
                        for (int i = 7; i < 11; i++) {
                            receivedCrc = (receivedCrc << 8) | (value[i] & 0xFF);
                        }
                        LogUtils.i(packetCrc + "" + receivedCrc);
                        if (packetCrc == receivedCrc) {
                            directoryList = parseFileInfoList(directoryData);

                        }
                    }
                    // The waiting caller is released with 100000 whether or not the CRC matched;
                    // only directoryList shows the difference.
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(directoryLatch);
                } else {

                    // Data packets carry their payload after a 7-byte header.
                    byte[] realData = new byte[value.length - 7];
                    System.arraycopy(value, 7, realData, 0, realData.length);
                    if (sequenceType == 0) {
                        directoryData = realData;
                        directoryPacket = value;

                    } else {
                        directoryData = ByteDataUtil.getInstance().copyTwoArrays(directoryData, realData);
                        directoryPacket = ByteDataUtil.getInstance().copyTwoArrays(directoryPacket, value);
                    }
                }
                break;
            }
            // State is byte 5. Only state 0 carries the 4-byte big-endian size at bytes 6–9 and
            // the CRC at 10–13; other states leave size and CRC unset.
            case 0xAA03: {//应答查询文件信息
                int state = value[5] & 0xFF;
                fileInfo.setState(state);
                if (state == 0x00) {
                    long fileLength = (value[6] & 0xFFL) << 24 |
                            (value[7] & 0xFFL) << 16 |
                            (value[8] & 0xFFL) << 8 |
                            (value[9] & 0xFFL);
                    fileInfo.setFileSize(fileLength);
                    long crc32 = (value[10] & 0xFFL) << 24 |
                            (value[11] & 0xFFL) << 16 |
                            (value[12] & 0xFFL) << 8 |
                            (value[13] & 0xFFL);

                    fileInfo.setCrc32(crc32);
                }
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(fileInfoLatch);
                break;
            }
            // Acknowledges the batch announced by sendFiles. After the waiting sendFiles call is
            // released, the first queued request is taken off the list (the caller's own list
            // object) and its header is sent.
            case 0xAB01: //应答发送文件请求
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(sendFilesLatch);

                if (pendingRequests.isEmpty()) {
                    LogUtils.i("mTransferFileRequests 列表是空的");
                } else {
                    SyncFileRequest next = pendingRequests.remove(0);

                    LogUtils.i("currentInfo1 = " + new Gson().toJson(next)
                            + "" + Thread.currentThread().getId());
                    sendFileHeader(next);
                }
                break;
            // Answer to a file header. Result 0 makes this thread wait 50 ms and then fragment and
            // send the file read by sendFileHeader. Results 1, 2, 3 and 13 are reported as
            // failures with those codes, and any other result is ignored.
            case 0xAB02: {
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(transferLatch);

                int result = value[5] & 0xFF; //0: 准备接受数据
                LogUtils.i("" + Thread.currentThread().getId());
                if (result == 0x00) {

                    final int delay = 50;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    startTransfer();
                } else if (result == 0x01) {
                    dispatchError(1, 1, new Throwable(""));

                } else if (result == 0x02) {//文件系统错误
                    dispatchError(1, 2, new Throwable("文件系统错误"));

                } else if (result == 0x03) {
                    dispatchError(1, 3, new Throwable(""));

                } else if (result == 0x0d) {
                    dispatchError(1, 13, new Throwable(""));
                }
                break;
            }
            case 0xAB04://返回 是否能发
                // True only when status byte 5 is 0.
                checkResult = (value[5] & 0xFF) == 0;
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(checkLatch);
                break;
            // Same layout as 0xAA03: state at byte 5, and size and CRC read only when the state is
            // 0.
            case 0xAB05: {
                int state = value[5] & 0xFF;
                driveFileInfo.setState(state);
                if (state == 0x00) {
                    long fileLength = (value[6] & 0xFFL) << 24 |
                            (value[7] & 0xFFL) << 16 |
                            (value[8] & 0xFFL) << 8 |
                            (value[9] & 0xFFL);
                    long crc32 = (value[10] & 0xFFL) << 24 |
                            (value[11] & 0xFFL) << 16 |
                            (value[12] & 0xFFL) << 8 |
                            (value[13] & 0xFFL);
                    driveFileInfo.setFileSize(fileLength);
                    driveFileInfo.setCrc32(crc32);
                }

                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(driveFileLatch);
                break;
            }
            // Dispatching type 0 clears the sender's transferring flag, stops the timer and calls
            // onCompleted.
            case 0xAB06: //命令传输完成的回调
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(endLatch);
                dispatchEvent(0);
                break;
            // The mode set through setTransferMode is acknowledged here; mode 1 also ends the
            // current transfer as a failure.
            case 0xAB07: // 应答修改传输模式
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(transferModeLatch);
                if (transferMode == 1) {
                    transferring = false;
                    dispatchError(1, 14, new Throwable(""));
                }
                break;
            // Type byte 5: 0x01 means the current file is done, so either the next queued header
            // is sent or, when the queue is empty, an empty request is sent. 0x02 and 0x03 fail
            // with their own codes, 0x04 resends from a breakpoint, and 0x05 resumes after a burst
            // pause.
            case 0xAC01: { // 停止/继续发送
                int type = value[5] & 0xFF;
                if (type == 0x01) {
                    stopTransfer();
                    if (pendingRequests.isEmpty()) {
                        sendEmptyRequest(); //发送空请求
                        return;
                    }
                    SyncFileRequest next = pendingRequests.remove(0);
                    LogUtils.i("currentInfo2 = " + new Gson().toJson(next) + "" + Thread.currentThread().getId());
                    sendFileHeader(next);
                } else if (type == 0x02) {  //0x02 表示取消发送
                    dispatchError(1, type, new Throwable("0x02 表示取消发送"));
                } else if (type == 0x03) {
                    dispatchError(1, type, new Throwable(""));
                    stopTransfer();
                } else if (type == 0x04) {
                    // The breakpoint is four big-endian bytes at 6–9, counted from 1, so only
                    // packets of at least 10 bytes are used. A reported 5 becomes index 4, the
                    // fragment whose sequence field is 4.
                    if (value.length >= 10) {
                        // 发送数据不连续，后面跟断点序号
                        breakpointIndex = (value[6] & 0xFF) << 24
                                | (value[7] & 0xFF) << 16
                                | (value[8] & 0xFF) << 8
                                | (value[9] & 0xFF);
                        breakpointIndex = breakpointIndex - 1; // 调整为从 0 开始的索引
                        LogUtils.i("0x04 发送数据不连续，后面跟两个字节为断点序号 NOsectionOnline =" + (breakpointIndex + 1));
                        // seekFragment ignores out-of-range indexes, so a reported 0 (index −1)
                        // resends nothing.
                        seekFragment(breakpointIndex);
                    }

                } else if (type == 0x05) {
                    // The timer is stopped before the burst counter is reset, so a continue
                    // request ends the pause that was started after the last 4 KB.
                    transferTimer.stop();
                    LogUtils.i("0x05 表示继续发送数据");
                    resumeAndSend();
                }
                break;
            }
            // The sequence is four big-endian bytes at 5–8 and the payload starts at byte 9.
            // Sequence 0 starts musicData, other values append to it, and 0xFFFFFFFD hands the
            // joined bytes to the handler chosen by fileKind.
            case 0xAC02: { // 接收音乐文件或歌单数据
                // 序列号
                long sequence = ((value[5] & 0xFFL) << 24) |
                        ((value[6] & 0xFFL) << 16) |
                        ((value[7] & 0xFFL) << 8) |
                        (value[8] & 0xFFL);

                if (sequence == 0xFFFFFFFDL) {
                    LogUtils.i("mFilePathToReadData.length =" + musicData.length);
                    if (fileKind == 1) {
                        saveMusicFile(musicData);

                    } else if (fileKind == 2) {//歌单
                        handlePlaylistData(musicData);

                    }
                } else {
                    byte[] realData = new byte[value.length - 9];
                    System.arraycopy(value, 9, realData, 0, realData.length);
                    if (sequence == 0) {
                        musicData = realData;
                        LogUtils.i("mFilePathToReadData =" + GBUtils.getInstance().bytes2HexString(musicData));

                    } else {
                        musicData = ByteDataUtil.getInstance().copyTwoArrays(musicData, realData);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /***
     *
     * 继续发送
     */
    public synchronized void resumeAndSend() {
        paused = false;
        bytesSent = 0;
        sendNextFragment();
    }

    /**
     * Zero-based fragment index taken from the last 0x04 breakpoint; startTransfer resets it for
     * each file.
     */
    public int breakpointIndex = 0; // 断点序号/第多少个包

    /**
     * Moves to a fragment and sends it, starting a new burst count. Indexes outside the fragment
     * list are ignored, and the synchronization keeps this from interleaving with the other
     * fragment senders.
     */
    public final synchronized void seekFragment(int index) {
        LogUtils.e("" + index);
        if (index < 0 || index >= fragments.size()) return;
        fragmentIndex = index;
        bytesSent = 0;
        paused = false;
        sendNextFragment();
    }

    /**
     * Signalled by the 0xAB07 reply and waited on by setTransferMode.
     */
    public final List<CountDownLatch> transferModeLatch = new ArrayList<>();


    /**
     * Writes the request without waiting; the device's reply, if any, is handled by onPacket like
     * any other packet.
     */
    public final void sendEmptyRequest() {
        responseCode = 408;
        byte[] startData = {};
        CommandSender.getInstance().writeCommand(startData);
    }

    /**
     * Sends one queued file's header. The remote path is the request's absolute path when that is
     * non-empty, otherwise the folder for its file type; for type 2 and name "a" that gives
     * "A:/playlists/a". The whole file is read into fileData here, and startTransfer fragments
     * those bytes once the device accepts with 0xAB02.
     */
    public final void sendFileHeader(SyncFileRequest info) {
        String localFilePath = getLocalFilePath(info.getFileType());
        String fullPath = localFilePath + File.separator + info.getFileName();

        String absolutePath = info.getAbsolutePath();
        if (!TextUtils.isEmpty(absolutePath)) {
            fullPath = absolutePath + File.separator + info.getFileName();
        }

        File file = info.getFile();
        byte[] fileName = GBUtils.getInstance().strToUtf8Byte(fullPath);
        byte fileNameLength = (byte) (fileName.length + 8);

        long fileLength = file.length();

        fileData = readFileBytes(file);
        long totalCrc = WatchFaceUtil.getInstance().calculateCrc32(fileData);


        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileName);
        CommandSender.getInstance().writeCommand(requestData);

    }

    /**
     * Asks for a remote file's size and CRC. The result object is created before the write, with
     * type 1 and the requested name, so a reply that never arrives still returns a named
     * FileInfoBean next to code 408.
     */
    public Response getFileInfo(String remotePath, FileInfoRequest currentRequest) {
        responseCode = 408;
        this.fileInfo = new FileInfoBean();
        fileInfo.setType(1);
        fileInfo.setName(currentRequest.getFileName());

        String fullPath = remotePath + File.separator + currentRequest.getFileName();

        byte[] fileNameData = GBUtils.getInstance().strToUtf8Byte(fullPath);
        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileNameData);
        CommandSender.getInstance().writeCommand(requestData);

        CountDownLatchUtil.getInstance().myWait(fileInfoLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(fileInfoLatch);
        return new Response(responseCode, fileInfo);
    }

    /**
     * 获取对应文件类型对应的根路径
     *
     * @param mode 1-表示 D:盘 音乐； 2-表示 A:盘 歌单
     * @return
     */
    public String getLocalFilePath(int mode) {
        String[] modeArray = {
                "",
                "D:/music",
                "A:/playlists",
        };
        String path = "";
        if (mode < modeArray.length) {
            path = modeArray[mode];
        }
        LogUtils.e("getLocalFilePath path = " + path);
        return path;
    }

    /**
     * Returns the table entry for mode when it is within the table, otherwise the empty string.
     */
    public String getDriveLetter(int mode) {
        String[] driveArray = {
                "",
                "",
                "",
        };
        String driveLetter = "";
        if (mode < driveArray.length) {
            driveLetter = driveArray[mode];
        }
        LogUtils.e("getDriveLetter path = " + driveLetter);
        return driveLetter;
    }

    /**
     * Besides querying size and CRC through the 0xAB05 reply, this records currentFileName and
     * fileKind, which later name and route an incoming 0xAC02 stream.
     */
    public Response getFileInfoByType(int mode, FileInfoRequest currentRequest) {
        this.currentFileName = currentRequest.getFileName();
        this.fileKind = mode;
        String localFilePath = getLocalFilePath(mode);
        String fullPath = localFilePath + File.separator + currentRequest.getFileName();
        this.driveFileInfo = new FileInfoBean();
        driveFileInfo.setType(1);
        driveFileInfo.setName(currentRequest.getFileName());


        responseCode = 408;

        byte[] fileNameData = GBUtils.getInstance().strToUtf8Byte(fullPath);
        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileNameData);
        CommandSender.getInstance().writeCommand(requestData);

        CountDownLatchUtil.getInstance().myWait(driveFileLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(driveFileLatch);
        return new Response(responseCode, driveFileInfo);
    }

    /**
     * In multi-file mode buildFragments adds the previous file's fragmentIndex to this. After a
     * 10-fragment first file, fragment 3 of the second file reports progress 13 of totalFragments.
     */
    public int fragmentOffset = 0; // 多文件传输时已发送的分包累计

    /**
     * Same guard as startSending, but it neither records startTime nor sets the sender's
     * transferring flag.
     */
    public void tryStartSending() {
        if (!transferring && !fragments.isEmpty()) {
            transferring = true;
            sendNextFragment();
        } else {
            LogUtils.e(transferring + "," + "mFragments.size() = " + fragments.size());
        }
    }

    /**
     * Set by sendFiles when the batch holds more than one file; it switches progress to count
     * across files and makes buildFragments accumulate fragmentOffset.
     */
    public boolean multiFile = false;
    public int totalFragments = 1; // 所有文件的总包数

    /**
     * 发送文件(可多个)
     *
     * @param fileRequests 文件信息
     * @return 发送结果
     */
    public Response sendFiles(List<SyncFileRequest> fileRequests, FileService.Callback callback) {
        this.callback = callback;
        responseCode = 408;

        if (fileRequests.isEmpty()) {
            return new Response(701);
        }


        // 保存剩余的请求到队列中

        this.pendingRequests = fileRequests;

        // The count is cast to one byte, so only the low 8 bits of the list size are sent.
        byte fileCount = (byte) pendingRequests.size();

        long fileLength = 0;
        for (SyncFileRequest request : fileRequests) {
            fileLength = fileLength + request.getFile().length();
        }


        fragmentIndex = 0;
        fragmentOffset = 0;
        // For several files the total fragment count is computed up front with the same payload
        // size buildFragments uses (MTU − 9), rounded up per file. With MTU 247, a 500-byte file
        // gives (500 + 237) / 238 = 3 fragments, and an empty file gives 0.
        if (pendingRequests.size() > 1) { // 多个文件累加，作为总长度
            multiFile = true;
            phoneMtu = SPUtil.getInstance().getPhoneMtu();
            totalFragments = 0;
            for (SyncFileRequest request : fileRequests) { // a file's short last fragment counts too
                totalFragments += (int) ((request.getFile().length() + phoneMtu - 10) / (phoneMtu - 9));
            }
            LogUtils.i("mTransferFileTotalSize = " + totalFragments);
        } else {
            // A single file reports progress from its own fragment list, so totalFragments is left
            // unchanged.
            multiFile = false;
        }


        // Only the low 32 bits of the summed length are sent, most significant byte first.
        byte b2 = (byte) ((fileLength >> 24) & 0xFF);
        byte b1 = (byte) ((fileLength >> 16) & 0xFF);
        byte b0 = (byte) ((fileLength >> 8) & 0xFF);
        byte c2 = (byte) ((fileLength) & 0xFF);

        // 发送文件请求帧
        byte[] frameTemp = new byte[10];
        frameTemp[0] = 0x01;
        frameTemp[1] = (byte) 0xF9;
        frameTemp[2] = (byte) 0xAB;
        frameTemp[3] = 0x01;
        // Equals the 5 bytes that follow: the file count and the four length bytes.
        frameTemp[4] = 0x05;

        frameTemp[5] = fileCount;
        frameTemp[6] = b2;
        frameTemp[7] = b1;
        frameTemp[8] = b0;
        frameTemp[9] = c2;

        CommandSender.getInstance().writeCommand(frameTemp);
        CountDownLatchUtil.getInstance().myWait(sendFilesLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(sendFilesLatch);
        return new Response(responseCode);
    }

    /**
     * The MTU read from SPUtil; frames are sized to fit it.
     */
    public int phoneMtu = 0;
    /**
     * Bytes of the file being sent; buildFragments cuts them into frames, and handleEndResponse
     * uses their length in its speed log.
     */
    public byte[] fileData = null;
    /**
     * Requests that still need their header sent, taken from the front as the device acknowledges
     * each step.
     */
    public List<SyncFileRequest> pendingRequests = new ArrayList<>(); // 多个文件 列表

    /**
     * 读取文件的字节数据。
     *
     * @param file 要读取的文件。
     * @return 文件的字节数据，如果文件为空或读取失败则返回空字节数组。
     */
    public final byte[] readFileBytes(File file) {

        byte[] fileData = new byte[]{};
        if (file == null || file.length() == 0) {
            return fileData;
        }

        try {
            fileData = WatchFaceUtil.getInstance().readBinToByte(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileData;
    }

    /**
     * Ready-to-send frames for the current file, in sequence order.
     */
    public List<byte[]> fragments = new ArrayList<>();

    /**
     * Sent once every fragment is out. handleEndResponse treats any written frame shorter than 6
     * bytes as this end marker.
     */
    public final boolean sendEmptyPacket() {
        return sendPacket(new byte[]{});
    }

    /**
     * Returns whether the sender accepted the frame; only on true does sendNextFragment move on.
     */
    public final boolean sendPacket(byte[] packet) {
        return CommandSender.getInstance().sendData(packet);
    }

    /**
     * Called after an accepting 0xAB02 reply. The MTU is read again here so the fragments match
     * the current link.
     */
    public final void startTransfer() {
        breakpointIndex = 0; // 重置断点索引

        phoneMtu = SPUtil.getInstance().getPhoneMtu();


        buildFragments(fileData, phoneMtu);
        startSending();
    }

    /**
     * Splits fileData into frames of 4 fixed bytes, a length byte equal to chunk + 4, a 4-byte
     * big-endian sequence starting at 0, and up to MTU − 9 payload bytes. With MTU 247 a 500-byte
     * file gives chunks of 238, 238 and 24, frames of 247, 247 and 33 bytes, and length bytes 242,
     * 242 and 28.
     */
    public final void buildFragments(byte[] fileData, int mtu) {
        fragments = new ArrayList<>();
        if (multiFile) {
            // This runs before fragmentIndex is reset, so it adds how far the previous file got.
            fragmentOffset += fragmentIndex;
        }

        fragmentIndex = 0;
        bytesSent = 0;
        // Clearing the flags here lets startSending start this file even though the previous file
        // left transferring set.
        transferring = false; // 确保状态重置
        paused = false;

        int frameMaxSize = mtu - 9;

        ByteBuffer buffer = ByteBuffer.wrap(fileData);
        int sequenceNumber = 0;

        while (buffer.remaining() > 0) {

            int chunkSize = Math.min(buffer.remaining(), frameMaxSize);

            byte[] fragment = new byte[chunkSize + 9];
            int index = 0;
            fragment[index++] = 0x01;
            fragment[index++] = (byte) 0xF9;
            fragment[index++] = (byte) 0xAB;
            fragment[index++] = 0x03;

            // The cast keeps the low 8 bits of chunk + 4.
            fragment[index++] = (byte) (chunkSize + 4);


            fragment[index++] = (byte) ((sequenceNumber >> 24) & 0xFF);
            fragment[index++] = (byte) ((sequenceNumber >> 16) & 0xFF);
            fragment[index++] = (byte) ((sequenceNumber >> 8) & 0xFF);
            fragment[index++] = (byte) (sequenceNumber & 0xFF);
            buffer.get(fragment, 9, chunkSize);

            fragments.add(fragment);
            sequenceNumber++;
        }

        LogUtils.e("mFragments.size() = " + fragments.size() + ",mTransferFileTotalFragments =" + totalFragments);


    }

    /**
     * The sender's transferring flag is set even when nothing is started; dispatching completion
     * or failure clears it again.
     */
    public final void startSending() {
        CommandSender.getInstance().setTransferring(true);
        if (!transferring && !fragments.isEmpty()) {
            startTime = System.currentTimeMillis();
            transferring = true;
            sendNextFragment();
        } else {
            LogUtils.e(transferring + "," + "mFragments.size() = " + fragments.size());
        }
    }

    /**
     * Sends at most one frame per call. When the index has passed the end, the empty end packet is
     * sent instead. On success it counts the payload, and once a burst reaches 4096 bytes it
     * starts the timer and pauses. With 238-byte payloads the 18th frame brings the count to 4284
     * and pauses. A failed send changes nothing, so the same frame is tried on the next call.
     */
    public final synchronized void sendNextFragment() {
        // 检查是否已经发送完所有数据
        if (fragmentIndex >= fragments.size()) {
            sendEmptyPacket();

            return;
        }
        // 检查是否处于暂停状态
        if (paused) {
            return;
        }
        byte[] fragment = fragments.get(fragmentIndex);
        // 尝试发送当前数据包
        boolean success = sendPacket(fragment);
        if (success) {
            fragmentIndex++;
            bytesSent += fragment.length - 9;
            if (bytesSent >= 4 * 1024) {
                LogUtils.e("");
                transferTimer.start(4);
                paused = true;
            }
            // In multi-file mode progress is fragmentOffset + fragmentIndex out of the batch
            // total, otherwise the index out of this file's fragment count.
            int total = fragments.size();
            int current = fragmentIndex;
            if (multiFile) {
                total = totalFragments;
                current = fragmentOffset + fragmentIndex;
            }
            dispatchProgress(2, current, total);
        }
    }

    /**
     * Called after each written frame to keep the chain going. An index equal to the fragment
     * count falls through, so sendNextFragment sends the end packet.
     */
    public final synchronized void resumeSending() {
        if (!transferring) {
            LogUtils.e(transferring + "," + "mFragments.size() = " + fragments.size());
            return;
        }
        if (fragmentIndex > fragments.size()) {
            return;
        }
        sendNextFragment();
    }

    /**
     * Set by getFileInfoByType. When it is empty, the current time in milliseconds is used as the
     * name.
     */
    public String currentFileName;

    /**
     * 将字节数组写入文件。
     *
     * @param data      要写入的字节数组。
     * @param folder    目标文件夹路径。
     * @param finalName 最终文件名。
     * @return 返回生成的文件对象; null when the file could not be written.
     */
    public final File writeBytesToFile(byte[] data, String folder, String finalName) {
        File file = null;
        BufferedOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;

        String fullPath = folder + File.separator + finalName;
        try {
            File currentFolder = new File(folder);
            if (!currentFolder.exists() && !currentFolder.isDirectory()) {
                currentFolder.mkdirs();
            }
            File target = new File(fullPath);
            if (!isInsideFolder(currentFolder, target)) {
                throw new IOException("File name resolves outside folder: " + finalName);
            }
            file = target;
            fileOutputStream = new FileOutputStream(file);
            outputStream = new BufferedOutputStream(fileOutputStream);
            outputStream.write(data);

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Compares canonical paths, with a trailing separator added to the base so "/a/music2/x" does
     * not count as inside "/a/music". The folder itself is not counted as inside.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Each record is a length byte, a type byte, a 4-byte big-endian size and a UTF-8 name of
     * length − 5 bytes, and the next record starts length + 1 bytes later. For length 9 the name
     * is 4 bytes and the record takes 10. The buffer must hold only whole records.
     */
    public final List<FileInfoBase> parseFileInfoList(byte[] directoryData) {
        List<FileInfoBase> list = new ArrayList<>();
        for (int i = 0; i < directoryData.length; ) {
            int length = directoryData[i] & 0xff;
            int fileType = directoryData[i + 1] & 0xff;
            long fileLength = ((directoryData[i + 2] & 0xFFL) << 24) |
                    ((directoryData[i + 3] & 0xFFL) << 16) |
                    ((directoryData[i + 4] & 0xFFL) << 8) |
                    (directoryData[i + 5] & 0xFFL);
            byte[] fileNameData = new byte[length - 5];
            System.arraycopy(directoryData, i + 6, fileNameData, 0, fileNameData.length);
            String fileName = GBUtils.getInstance().utf8ByteToString(fileNameData);
            list.add(new FileInfoBase(fileType, fileLength, fileName));
            i = i + length + 1;
        }


        return list;

    }

    /**
     * Writes a 2-byte big-endian count followed by each name as a 1-byte length and its UTF-8
     * bytes. The count is the list size even when empty names are skipped, and each length byte
     * keeps only the low 8 bits. A null or empty list gives just 00 00. The file goes under the
     * app's external files folder, named after the playlist, or null if it could not be written.
     */
    public final File writePlaylistFile(String playList,
                                        List<String> playlistNames) {
        byte[] data = new byte[2]; // 创建字节数组用于初始化

        if ((null != playlistNames) && (!playlistNames.isEmpty())) {
            // 设置音乐名称列表的长度
            data[0] = (byte) ((playlistNames.size() >> 8) & 0xFF); // 高字节
            data[1] = (byte) (playlistNames.size() & 0xFF); // 低字节

            // 遍历音乐名称列表，将每个音乐名称添加到数据字节数组中
            for (String musicName : playlistNames) {
                byte[] nameBytes = musicName.getBytes(StandardCharsets.UTF_8); // 将音乐名称转换为字节数组

                if (nameBytes == null || nameBytes.length <= 0) continue; // 如果音乐名称为空或长度无效，则跳过

                // 构建包含数据长度和实际数据的新的字节数组
                byte[] lenArr = new byte[1]; // 数据长度只有一个字节
                lenArr[0] = (byte) nameBytes.length; // 设置数据长度

                // 合并长度和数据到一个数组中
                byte[] packed = ByteDataUtil.getInstance().copyTwoArrays(lenArr, nameBytes);

                // 将新的字节数组追加到主数据字节数组中
                data = ByteDataUtil.getInstance().copyTwoArrays(data, packed);
            }
        } else {
            data[0] = 0x00;
            data[1] = 0x00;
        }

        String folder = UteBleClient.getContext().getExternalFilesDir(null) + "/utesdk/playlist";
        return writeBytesToFile(data, folder, playList); // 将数据写入文件
    }

    /**
     * 发送歌单名字和音乐名字列表
     *
     * @param bean     歌单名字和音乐名字列表
     * @param callback 传输回调
     * @return
     */
    public Response sendPlaylist(MusicPlaylistBean bean, FileService.Callback callback) {
        List<SyncFileRequest> fileRequests = new ArrayList<>();
        SyncFileRequest fileRequest = new SyncFileRequest();
        fileRequest.setFileType(2);

        fileRequest.setFileName(bean.getPlaylistName());
        File file = writePlaylistFile(bean.getPlaylistName(),
                bean.getMusicList());
        if (file == null) {
            return new Response(701);
        }
        LogUtils.d("setMusicPlaylist file = " + file.getAbsoluteFile());
        fileRequest.setFile(file);
        fileRequests.add(fileRequest);
        return sendFiles(fileRequests, callback);
    }

    /**
     * Reads a length-prefixed music name and then a length-prefixed playlist name, each in UTF-8,
     * and raises notify code 650. The delete flag is 1 only when a music name is present.
     */
    public final void handlePlaylistDelete(byte[] data) {
        int offset = 0;

        // 读取被删除的音乐名称
        int deleteMusicNameLength = data[offset] & 0xFF;
        offset += 1;
        String deleteMusicName = "";
        if (deleteMusicNameLength > 0) {
            byte[] deleteMusicNameData = new byte[deleteMusicNameLength];
            System.arraycopy(data, offset, deleteMusicNameData, 0, deleteMusicNameLength);
            deleteMusicName = new String(deleteMusicNameData, StandardCharsets.UTF_8);
        }
        offset += deleteMusicNameLength;

        // 读取被删除的歌单名称
        int deletePlaylistNameLength = data[offset] & 0xFF;

        offset += 1;
        String deletePlaylistName = "";
        if (deletePlaylistNameLength > 0) {
            byte[] deletePlaylistNameData = new byte[deletePlaylistNameLength];
            System.arraycopy(data, offset, deletePlaylistNameData, 0, deletePlaylistNameLength);
            deletePlaylistName = new String(deletePlaylistNameData, StandardCharsets.UTF_8);
        }

        int delete = !TextUtils.isEmpty(deleteMusicName) ? 1 : 0;

        MusicPlaylistDeleteBean playlistDeleteBean =
                new MusicPlaylistDeleteBean(delete, deleteMusicName, deletePlaylistName);

        LogUtils.i("doDeleteData MusicPlaylistDeleteBean =" + new Gson().toJson(playlistDeleteBean));
        UteListenerManager.getInstance().onNotify(new Notify(650, playlistDeleteBean));
    }

    /**
     * Joined payloads of the current 0xAC02 stream.
     */
    public byte[] musicData = new byte[]{};


    /**
     * Joined payloads of the current delete stream collected by collectDeleteData.
     */
    public byte[] deleteData = new byte[]{};

    /**
     * 收集删除数据包
     */
    public void collectDeleteData(byte[] value) {
        byte keyType = value[2];
        byte cmdType = value[3];
        int command = 0x0000FF00 & (keyType << 8) | (0x000000FF & cmdType);

        if (command != 0xAC01) {
            return;
        }
        long sequence = value[4] & 0xFFL;

        if (sequence == 0xFDL) {
            LogUtils.i("mDeleteData.length =" + deleteData.length);
            handlePlaylistDelete(deleteData);
            return;
        }
        byte[] realData = new byte[value.length - 5];
        System.arraycopy(value, 5, realData, 0, realData.length);
        if (sequence == 0) {
            deleteData = realData;
            LogUtils.i("mDeleteData =" + GBUtils.getInstance().bytes2HexString(deleteData));
        } else {
            deleteData = ByteDataUtil.getInstance().copyTwoArrays(deleteData, realData);
        }
    }

    /**
     * Skips the 2-byte count and reads length-prefixed UTF-8 names until the data ends, without
     * checking them against the count, then raises notify code 649 under currentFileName.
     */
    public final void handlePlaylistData(byte[] data) {
        ArrayList<String> musicNames = new ArrayList<String>();
        int dataIndex = 2;
        while (dataIndex < data.length) {
            // 读取长度字节
            int length = data[dataIndex] & 0xFF; // 读取长度字节，使用无符号处理的方式

            // 用读取的长度创建一个新的字节数组来保存音乐名
            byte[] musicNameData = new byte[length];


            System.arraycopy(data, dataIndex + 1, musicNameData, 0, length); // 从 data 数组中复制数据到 musicNameData 中

            // 从 musicNameData 创建音乐名字符串，并添加到 musicNames 列表中
            musicNames.add(new String(musicNameData, StandardCharsets.UTF_8));

            // 更新索引，跳过已处理的字节
            dataIndex += 1 + length; // 下一个数据段的起始索引，等于前一个长度字节 + 当前名字字节的长度
        }
        if (TextUtils.isEmpty(currentFileName)) {
            currentFileName = System.currentTimeMillis() + "";
        }
        MusicPlaylistBean musicPlaylistBean = new MusicPlaylistBean(currentFileName, musicNames);
        UteListenerManager.getInstance().onNotify(new Notify(649, musicPlaylistBean));
    }

    /**
     * The file may be null when writing fails, but the CRC of the received bytes is still computed
     * and notify code 648 is still raised.
     */
    public final void saveMusicFile(byte[] musicData) {
        String folder = UteBleClient.getContext().getExternalFilesDir(null)
                + "/utesdk/music";
        if (TextUtils.isEmpty(currentFileName)) {
            currentFileName = System.currentTimeMillis() + "";
        }
        File file = writeBytesToFile(musicData, folder, currentFileName);

        MusicFileContentBean musicFileContentBean = new MusicFileContentBean();
        musicFileContentBean.setFile(file);
        long crc32 = WatchFaceUtil.getInstance().calculateCrc32(musicData);
        musicFileContentBean.setCrc32(crc32);
        LogUtils.i("doReadMusicFileContent file =" + file
                + "" + crc32);
        UteListenerManager.getInstance().onNotify(new Notify(648, musicFileContentBean));
    }

    /**
     * Acts only on status 0. The mask is bytes 4–5 of the written frame; a data frame's byte 4 is
     * its length byte (242 for a 238-byte chunk), so it never matches 0x04FF and the next fragment
     * is sent. Only the short end packet takes the timing branch.
     */
    public void handleEndResponse(byte[] written, int status) {
        if (status == 0x00) {
            // The end frame is sent blank: a frame too short for the mask is taken as the end.
            int mask = written.length < 6 ? 0x04FF : (written[4] << 8 & 0xFF00) | (written[5] & 0xFF);

            if (mask == 0x04FF) {
                // 耗时
                int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                // 文件大小
                int dataSize = fileData.length / 1024;
                // 耗时大于0
                if (time > 0) {
                    // 计算速度
                    LogUtils.i("结束命令的回调,time = " + time + "秒,dataSize =" + dataSize + "kb,speed =" + dataSize / time + "");
                }
            } else {
                // 恢复发送
                resumeSending();
            }
        }
    }

    public final void dispatchProgress(int type, int progress, int total) {
        dispatch(type, progress, total, 0, null);
    }

    public final void dispatchEvent(int type) {
        dispatch(type, 0, 0, 0, null);
    }

    public final void dispatchError(int type, int code, Throwable throwable) {
        dispatch(type, 0, 0, code, throwable);
    }

    /**
     * Type 0 completes and type 1 fails, both clearing the sender's transferring flag and stopping
     * the timer; type 2 reports progress. With no callback none of this runs, the flag clearing
     * included.
     */
    public final void dispatch(int type, int progress, int total, int code, Throwable throwable) {
        if (callback == null) {
            return;
        }
        switch (type) {
            case 0://完成
                CommandSender.getInstance().setTransferring(false);
                transferTimer.stop();
                callback.onCompleted();
                break;
            case 1://失败
                CommandSender.getInstance().setTransferring(false);
                transferTimer.stop();
                callback.onFail(code, throwable);
                break;
            case 2:
                callback.onProgress(progress, total);
                break;
            default:
                break;
        }
    }


    /**
     * Clears the list and the payload buffer before asking, so packets from an earlier listing are
     * not mixed in. The returned list is whatever the closing 0xAA02 packet left in directoryList.
     */
    public Response getDirectoryList(String path) {
        responseCode = 408;
        directoryList = new ArrayList<>();
        directoryData = new byte[]{};
        byte[] fileNameData = GBUtils.getInstance().strToUtf8Byte(path);
        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileNameData);
        CommandSender.getInstance().writeCommand(requestData);
        CountDownLatchUtil.getInstance().myWait(directoryLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(directoryLatch);
        return new Response(responseCode, directoryList);
    }


    /**
     * A new result object is created before the write and filled in by the 0xAA01 reply.
     */
    public Response getDiskUsage(String remotePath) {
        responseCode = 408;
        this.diskUsageInfo = new DiskUsageInfo();
        byte[] fileNameData = GBUtils.getInstance().strToUtf8Byte(remotePath);
        byte[] startData = {};
        byte[] requestData = ByteDataUtil.getInstance().copyTwoArrays(startData, fileNameData);
        CommandSender.getInstance().writeCommand(requestData);
        CountDownLatchUtil.getInstance().myWait(diskUsageLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(diskUsageLatch);
        return new Response(responseCode, diskUsageInfo);
    }


    /**
     * The current transfer is stopped and the new mode stored before the request is written, so
     * the 0xAB07 handler sees the new value.
     */
    public Response setTransferMode(int transferMode) {
        stopTransfer();
        this.transferMode = transferMode;
        responseCode = 408;
        byte[] modeData = {};
        CommandSender.getInstance().writeCommand(modeData);
        CountDownLatchUtil.getInstance().myWait(transferModeLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(transferModeLatch);
        return new Response(responseCode);
    }


}
