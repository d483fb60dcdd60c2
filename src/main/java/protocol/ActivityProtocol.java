/*
 * Activity: sleep, motion frames, reminders, goals and the user's body data.
 * Module 0x12A2; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.ActivityRemind;
import com.yc.nadalsdk.bean.BloodOxygenRemind;
import com.yc.nadalsdk.bean.MotionFrameIndexRequest;
import com.yc.nadalsdk.bean.MotionGoalConfig;
import com.yc.nadalsdk.bean.PaceZoneConfig;
import com.yc.nadalsdk.bean.PhoneState;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SciSleepData;
import com.yc.nadalsdk.bean.SciSleepDetail;
import com.yc.nadalsdk.bean.SciSleepFileRequest;
import com.yc.nadalsdk.bean.StateFrameIndex;
import com.yc.nadalsdk.bean.StatusFrameCountRequest;
import com.yc.nadalsdk.bean.UserPhysicalInfo;
import com.yc.nadalsdk.listener.FileService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Every method except sendSciSleepFiles blocks its caller inside BaseProtocol.request until the
 * matching reply arrives or CountDownLatchUtil.DEFAULT_TIMEOUT_SECONDS pass; sendSciSleepFiles
 * returns a Future at once.
 */
public class ActivityProtocol extends BaseProtocol {

    public static ActivityProtocol instance;

    public ActivityProtocol() {
        super(0x12A2);
    }

    public static synchronized ActivityProtocol getInstance() {
        if (instance == null) {
            instance = new ActivityProtocol();
        }
        return instance;
    }

    /**
     * A query's Response carries the reply's value bytes after the 5-byte header, or null data
     * with code 408.
     */
    public Response queryThisTry() {
        return query(0xAA01);
    }

    public Response queryThisDo() {
        return query(0xAA02);
    }

    /**
     * Returns null rather than a Response when no reply came in time; otherwise the value goes to
     * parseSciSleepData.
     */
    public SciSleepData querySciSleepData() {
        byte[] value = request(0xAA03, new byte[0]);
        return value == null ? null : parseSciSleepData(value);
    }

    public Response queryThisFor() {
        return query(0xAA04);
    }

    /**
     * A setting answers true only when the band's first value byte is 1; true encodes as the byte
     * 01, so the frame is 12A2AB010101.
     */
    public Response queryThisFlag(boolean flag) {
        return set(0xAB01, flag);
    }

    public Response queryThisIf(boolean enabled) {
        return set(0xAB02, enabled);
    }

    /**
     * Three ints take 4 bytes each, so the length byte is 0C: the arguments 1, 480 and 540 give
     * 12A2AB030C 00000001 000001E0 0000021C.
     */
    public Response queryThisTriple(int differenceDays, int sleepMinutes, int workTimeMinutes) {
        return set(0xAB03, differenceDays, sleepMinutes, workTimeMinutes);
    }

    public Response queryThisTripleIf(int diastolicPressure, int systolicPressure, int diastolicMeasureTime) {
        return set(0xAB04, diastolicPressure, systolicPressure, diastolicMeasureTime);
    }

    public Future sendSciSleepFiles(SciSleepFileRequest request, FileService.MultiCallback callback) {
        // The Future ends with Response(100000) once every listed file is written, or with
        // Response(408) when the list or a chunk times out.
        return pull(0xAB05, new Object[]{request}, callback);
    }

    public Response sendIntTriple(int min, int max, int score) {
        return set(0xAB06, min, max, score);
    }

    /**
     * Bean settings send whatever encode makes of the bean; a type that put does not handle adds
     * no bytes, and then the frame has no length byte.
     */
    public Response sendMotionFrameIndex(MotionFrameIndexRequest request) {
        return set(0xAB07, request);
    }

    public Response sendStateFrameIndex(StateFrameIndex request) {
        return set(0xAB08, request);
    }

    public Response sendStatusFrameCount(StatusFrameCountRequest request) {
        return set(0xAB09, request);
    }

    public Response sendActivityRemind(ActivityRemind activityRemind) {
        return set(0xAB0A, activityRemind);
    }

    public Response sendBloodOxygenRemind(BloodOxygenRemind bloodOxygenRemind) {
        return set(0xAB0B, bloodOxygenRemind);
    }

    public Response sendMotionGoal(MotionGoalConfig motionGoalConfig) {
        return set(0xAB0C, motionGoalConfig);
    }

    public Response sendPaceZone(PaceZoneConfig paceZoneConfig) {
        return set(0xAB0D, paceZoneConfig);
    }

    public Response sendPhoneState(PhoneState phoneState) {
        return set(0xAB0E, phoneState);
    }

    public Response sendUserPhysicalInfo(UserPhysicalInfo userPhysicalInfo) {
        return set(0xAB0F, userPhysicalInfo);
    }

    /**
     * Value: start time (4 bytes, epoch seconds), total minutes (2), detail count (1), then for
     * each detail its sleep type (1), start time (4, epoch seconds) and minutes (2).
     */
    public final SciSleepData parseSciSleepData(byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(value);
        SciSleepData data = new SciSleepData();
        // The mask keeps the start time unsigned in a long: the bytes FFFFFFFF give 4294967295,
        // not -1.
        data.setStartTime(in.getInt() & 0xFFFFFFFFL);
        // Total minutes range from 0 to 65535; the bytes 01 0E give 270.
        data.setSleepTotalTime(in.getShort() & 0xFFFF);
        List<SciSleepDetail> details = new ArrayList<>();
        // The count byte (0 to 255) is read once as the loop's start; a value shorter than that
        // count makes ByteBuffer throw BufferUnderflowException.
        for (int i = in.get() & 0xFF; i > 0; i--) {
            SciSleepDetail detail = new SciSleepDetail();
            detail.setSleepType(in.get() & 0xFF);
            detail.setStartTime(in.getInt() & 0xFFFFFFFFL);
            detail.setSleepTime(in.getShort() & 0xFFFF);
            details.add(detail);
        }
        data.setSleepDetailList(details);
        return data;
    }

    /**
     * A pulled sleep file holds one record laid out as parseSciSleepData's value (start time 4,
     * total minutes 2, detail count 1, then per detail type 1, start time 4, minutes 2; big-endian)
     * and nothing after it; a file of any other length is not a sleep file.
     */
    public static SciSleepData parseSciSleepFile(File file) throws IOException {
        // The file is parsed before its length is checked, so a file too short for its own counts
        // ends in BufferUnderflowException, not IOException.
        byte[] bytes = Files.readAllBytes(file.toPath());
        SciSleepData data = getInstance().parseSciSleepData(bytes);
        // The header takes 7 bytes and each detail 7 more, so 5 details need exactly 42 bytes; any
        // trailing byte makes the file fail here.
        if (bytes.length != 7 + 7 * data.getSleepDetailList().size()) {
            throw new IOException("not a sleep file: " + file.getName());
        }
        return data;
    }
}
