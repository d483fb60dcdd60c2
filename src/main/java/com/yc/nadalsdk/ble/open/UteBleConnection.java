/*
 * Most methods return CommandDispatcher's Response unchanged; a few reshape it. The three support
 * queries decode the reply bytes into capability words and store them in DeviceModeJX.
 * measureHealth turns the reply bytes into an Integer. The sleep-file pair shares the volatile
 * sleepFile field, so sendSciSleepFiles must run and reach onStart before getSciSleepData has a
 * file to parse.
 */
package com.yc.nadalsdk.ble.open;

import com.yc.nadalsdk.bean.Alarm;
import com.yc.nadalsdk.bean.BatteryInfo;
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.DrinkWaterRemindInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SciSleepData;
import com.yc.nadalsdk.bean.SciSleepFileRequest;
import com.yc.nadalsdk.bean.recorder.AudioRecordControlInfo;
import com.yc.nadalsdk.bean.recorder.AudioRecordStopInfo;
import com.yc.nadalsdk.bean.recorder.DeviceStorageInfo;
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.ResultAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.ResultDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.SyncAudioRecordFileStatus;
import com.yc.nadalsdk.bean.smart.DeviceResetConfig;
import com.yc.nadalsdk.bean.smart.SmartDeviceInfo;
import com.yc.nadalsdk.listener.FileService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Future;

import command.CommandDispatcher;
import connection.ConnectionManager;
import protocol.ActivityProtocol;

/**
 * The connection the app talks to; each call forwards to CommandDispatcher.
 */
public class UteBleConnection {

    /**
     * Gives the same answer as UteBleClient.isConnected, since both read the ConnectionManager
     * singleton.
     */
    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnected();
    }

    public Response setDoNotDisturb(DoNotDisturbInfo info) {
        return CommandDispatcher.getInstance().sendDoNotDisturb(info);
    }

    public Response setDrinkWaterRemind(DrinkWaterRemindInfo info) {
        return CommandDispatcher.getInstance().sendDrinkWaterRemind(info);
    }

    /**
     * The band's alarm slot count and settings; AlarmManager keeps them for setAlarmList.
     */
    public Response getAlarmCount() {
        return CommandDispatcher.getInstance().getAlarmCount();
    }

    /**
     * The alarm slot count and settings this relies on come from getAlarmCount, so call that
     * first.
     */
    public Response setAlarmList(List<Alarm> alarms) {
        return CommandDispatcher.getInstance().setAlarmList(alarms);
    }

    public Response setFindMyPhone(int mode) {
        return CommandDispatcher.getInstance().setFindMyPhone(mode);
    }

    public Response setDisplayTime(int seconds) {
        return CommandDispatcher.getInstance().setDisplayTime(seconds);
    }

    public Response setAutoDial(boolean enabled) {
        return CommandDispatcher.getInstance().setAutoDial(enabled);
    }

    public Response setUpdateInterval(int seconds) {
        return CommandDispatcher.getInstance().setUpdateInterval(seconds);
    }

    public Response resetDevice(DeviceResetConfig config) {
        return CommandDispatcher.getInstance().sendDeviceReset(config);
    }

    /**
     * The dispatcher returns a raw Response, and the unchecked conversion assumes its data is a
     * BatteryInfo; a mismatch only shows up as a ClassCastException where the caller reads the
     * data.
     */
    @SuppressWarnings("unchecked")
    public Response<BatteryInfo> getBatteryInfo() {
        return CommandDispatcher.getInstance().getBatteryInfo();
    }

    @SuppressWarnings("unchecked")
    public Response<SmartDeviceInfo> getDeviceInfo() {
        return CommandDispatcher.getInstance().requestDeviceInfo();
    }

    public Response getDeviceStatus() {
        return CommandDispatcher.getInstance().querySmartStatus();
    }

    @SuppressWarnings("unchecked")
    public Response<DeviceStorageInfo> getDeviceStorageInfo() {
        return CommandDispatcher.getInstance().getDeviceStorageInfo();
    }

    /**
     * Capability words 1-4.
     */
    public Response<int[]> querySupportService() {
        // A 16-byte reply fills words 1 to 4, while an 8-byte reply fills only words 1 and 2.
        return functionWords(CommandDispatcher.getInstance().querySupportService(), 1, 4);
    }

    /**
     * Capability words 5-8.
     */
    public Response<int[]> querySupportCommand() {
        // Starts at word 5, right after the four words from querySupportService, so the two ranges
        // do not overlap.
        return functionWords(CommandDispatcher.getInstance().querySupportCommand(), 5, 4);
    }

    /**
     * Capability words 9-13.
     */
    public Response<int[]> querySupportAbilitySet() {
        // Five words starting at 9 end at 13, the last slot DeviceModeJX has; a larger count or
        // start would run past its array.
        return functionWords(CommandDispatcher.getInstance().querySupportAbilitySet(), 9, 5);
    }

    /**
     * The reply value holds 4-byte big-endian words; each is stored in DeviceModeJX from word first on.
     */
    public final Response<int[]> functionWords(Response reply, int first, int count) {
        // A failed reply keeps only its error code; no bytes are read and DeviceModeJX is left
        // unchanged.
        if (!reply.isSuccess()) {
            return new Response<>(reply.getErrorCode());
        }
        // The reply data must be a byte array: any other type throws ClassCastException, and null
        // makes ByteBuffer.wrap throw NullPointerException.
        ByteBuffer value = ByteBuffer.wrap((byte[]) reply.getData());
        // Reads no more words than were asked for and no more than the whole 4-byte groups
        // present, ignoring trailing bytes; for example, count 4 with 10 bytes gives min(4, 10 / 4
        // = 2) = 2 words, and the last 2 bytes are dropped.
        int[] words = new int[Math.min(count, value.remaining() / 4)];
        for (int i = 0; i < words.length; i++) {
            // getInt reads big-endian, the ByteBuffer default, and advances 4 bytes, so word i
            // comes from bytes 4i to 4i+3.
            words[i] = value.getInt();
            // Word i goes to slot first + i; slots a short reply does not reach keep the values
            // they already had in DeviceModeJX.
            DeviceModeJX.setFunctionWord(first + i, words[i]);
        }
        // On success, the reply's error code is kept alongside the decoded words, which may be
        // fewer than count.
        return new Response<>(reply.getErrorCode(), words);
    }

    /**
     * Asks the band to measure (type: 1 heart rate, 2 blood oxygen, 3 blood pressure, 4 temperature, 5 stress);
     * the reading is the reply value, a 4-byte big-endian int.
     */
    public Response<Integer> measureHealth(int type) {
        // A fresh config carries only the type; there is no range check, so types outside 1 to 5
        // are sent as given.
        ControlDeviceHealthConfig config = new ControlDeviceHealthConfig();
        config.setType(type);
        Response reply = CommandDispatcher.getInstance().sendHealthControl(config);
        // The data is cast before the success check, so on every reply it must be a byte array or
        // null.
        byte[] value = (byte[]) reply.getData();
        // Failure, missing data and fewer than 4 bytes all give a Response holding only the error
        // code, so callers must check success before reading the Integer.
        if (!reply.isSuccess() || value == null || value.length < 4) {
            return new Response<>(reply.getErrorCode());
        }
        // Reads the first 4 bytes big-endian and ignores any more; for example, bytes 00 00 00 48
        // give 72.
        return new Response<>(reply.getErrorCode(), ByteBuffer.wrap(value).getInt());
    }

    @SuppressWarnings("unchecked")
    public Response<AudioRecordControlInfo> appStartAudioRecord() {
        // Like the other generic getters, this returns the dispatcher's raw Response under an
        // unchecked conversion to the declared type.
        return CommandDispatcher.getInstance().appStartAudioRecord();
    }

    @SuppressWarnings("unchecked")
    public Response<AudioRecordControlInfo> appPauseAudioRecord(String sessionId) {
        return CommandDispatcher.getInstance().appPauseAudioRecord(sessionId);
    }

    @SuppressWarnings("unchecked")
    public Response<AudioRecordControlInfo> appContinueAudioRecord(String sessionId) {
        return CommandDispatcher.getInstance().appContinueAudioRecord(sessionId);
    }

    @SuppressWarnings("unchecked")
    public Response<AudioRecordStopInfo> appStopAudioRecord() {
        return CommandDispatcher.getInstance().appStopAudioRecord();
    }

    /**
     * Ends the band's recording sync (a running download or live sync); the band answers with its sync-end frame.
     */
    public Response stopSyncAudioRecordFile() {
        return CommandDispatcher.getInstance().stopSyncAudio();
    }

    @SuppressWarnings("unchecked")
    public Response<ResultAudioRecordFileInfo> queryAudioRecordFileLists(RequestAudioRecordFileInfo info) {
        return CommandDispatcher.getInstance().sendAudioRecordInfo(info);
    }

    /**
     * Asks the band to send bytes [start, end) of a file; the data then comes as sync frames (notify 674 each,
     * 669/670 per block, 671 at the end).
     */
    @SuppressWarnings("unchecked")
    public Response<SyncAudioRecordFileStatus> syncAudioRecordFile(RequestSyncAudioRecordFileInfo info) {
        return CommandDispatcher.getInstance().sendSyncAudioRecordInfo(info);
    }

    @SuppressWarnings("unchecked")
    public Response<ResultDeleteAudioRecordFileInfo> deleteAudioRecordFile(RequestDeleteAudioRecordFileInfo info) {
        return CommandDispatcher.getInstance().sendDeleteAudioRecordInfo(info);
    }

    /**
     * onStart can run on a different thread from getSciSleepData, since the pull returns a Future;
     * volatile makes the latest file visible to both threads.
     */
    private volatile File sleepFile;

    /**
     * Pulls the band's sleep files; getSciSleepData then parses the last one pulled.
     */
    public Future sendSciSleepFiles(SciSleepFileRequest request, FileService.MultiCallback callback) {
        // Cleared first, so a pull that fails or starts no file leaves getSciSleepData returning
        // null instead of parsing a file from an earlier pull.
        sleepFile = null;
        // Wraps the caller's callback so that onStart can record the file; every other event
        // passes straight through.
        return CommandDispatcher.getInstance().sendSciSleepFiles(request, new FileService.MultiCallback() {
            @Override
            public File onStart(String fileName) {
                // With several files, each onStart overwrites the field, so only the last file
                // started is kept; a null return from the caller's onStart is stored as well.
                sleepFile = callback.onStart(fileName);
                return sleepFile;
            }

            @Override
            public void onProgress(String fileName, int progress, int total) {
                callback.onProgress(fileName, progress, total);
            }

            @Override
            public void onFound(String[] fileList) {
                callback.onFound(fileList);
            }

            @Override
            public void onCompleted(String outputFileName) {
                callback.onCompleted(outputFileName);
            }

            @Override
            public void onFail(int code, Throwable throwable) {
                callback.onFail(code, throwable);
            }
        });
    }

    /**
     * The last pulled sleep file parsed (layout: ActivityProtocol.parseSciSleepFile); null when none was pulled.
     */
    public SciSleepData getSciSleepData() throws IOException {
        // Reads the volatile field once into a local, so the null check and the parse use the same
        // file even if a new pull changes the field in between.
        File file = sleepFile;
        // Any IOException from ActivityProtocol.parseSciSleepFile propagates to the caller.
        return file == null ? null : ActivityProtocol.parseSciSleepFile(file);
    }
}
