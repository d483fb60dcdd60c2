/*
 * Workouts: records, GPS, pace and live data.
 * Module 0x12BD; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.DeviceOperatorConfig;
import com.yc.nadalsdk.bean.RecordDetailRequest;
import com.yc.nadalsdk.bean.RecordGpsInfo;
import com.yc.nadalsdk.bean.RecordRequest;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.WorkOutManageInfo;
import com.yc.nadalsdk.bean.WorkoutAbilityConfig;
import com.yc.nadalsdk.bean.WorkoutLength;
import com.yc.nadalsdk.bean.WorkoutPace;
import com.yc.nadalsdk.bean.WorkoutRealTimeData;
import com.yc.nadalsdk.listener.FileService;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * Client for module 0x12BD with workout reads (0xAA01 to 0xAA07), writes (0xAB01 to 0xAB04 and
 * 0xAB06 to 0xAB0D) and a file pull (0xAB05). The query and set calls return BaseProtocol's
 * Response. queryRecordGps instead takes the raw reply bytes from request and decodes them locally
 * with parseRecordGps, so its result is a RecordGpsInfo or null.
 */
public class WorkoutProtocol extends BaseProtocol {

    public static WorkoutProtocol instance;

    public WorkoutProtocol() {
        super(0x12BD);
    }

    public static synchronized WorkoutProtocol getInstance() {
        if (instance == null) {
            instance = new WorkoutProtocol();
        }
        return instance;
    }

    public Response queryFinallyCase() {
        return query(0xAA01);
    }

    public Response queryFinallyChar() {
        return query(0xAA02);
    }

    public Response queryFinallyInt() {
        return query(0xAA03);
    }

    public Response queryFinallyTry() {
        return query(0xAA04);
    }

    public Response queryFinallyDo() {
        return query(0xAA05);
    }

    public Response queryFinallyNew() {
        return query(0xAA06);
    }

    public RecordGpsInfo queryRecordGps() {
        // An empty payload is sent, and a null reply is returned as null without parsing.
        byte[] value = request(0xAA07, new byte[0]);
        return value == null ? null : parseRecordGps(value);
    }

    public Response queryFinallyDo(boolean err) {
        return set(0xAB01, err);
    }

    public Response queryFinallyIf(boolean noticeStatus) {
        return set(0xAB02, noticeStatus);
    }

    public Response queryFinallyDo(int time) {
        return set(0xAB03, time);
    }

    /**
     * Takes the same WorkoutLength type as sendWorkoutLength but sends a different command (0xAB04
     * versus 0xAB0A), so the two are not interchangeable.
     */
    public Response queryFinallyIf(WorkoutLength workoutLength) {
        return set(0xAB04, workoutLength);
    }

    public Future sendMultiByIndex(int index, FileService.MultiCallback callback) {
        // The index is the pull's only argument; file events arrive through the MultiCallback, and
        // the returned Future is pull's.
        return pull(0xAB05, new Object[]{index}, callback);
    }

    public Response sendRecordDetailRequest(RecordDetailRequest request) {
        return set(0xAB06, request);
    }

    public Response sendRecordRequest(RecordRequest request) {
        return set(0xAB07, request);
    }

    public Response sendWorkoutPace(WorkoutPace workoutPace) {
        return set(0xAB08, workoutPace);
    }

    public Response sendDeviceOperator(DeviceOperatorConfig deviceOperatorConfig) {
        return set(0xAB09, deviceOperatorConfig);
    }

    public Response sendWorkoutLength(WorkoutLength workoutLength) {
        return set(0xAB0A, workoutLength);
    }

    public Response sendWorkoutManage(WorkOutManageInfo workOutManageInfo) {
        return set(0xAB0B, workOutManageInfo);
    }

    public Response sendWorkoutAbility(WorkoutAbilityConfig workoutAbilityConfig) {
        return set(0xAB0C, workoutAbilityConfig);
    }

    public Response sendWorkoutRealTime(WorkoutRealTimeData workoutRealTimeData) {
        return set(0xAB0D, workoutRealTimeData);
    }

    /**
     * Value: time (4 bytes, epoch seconds), then latitude and longitude (4 bytes each, signed,
     * millionths of a degree).
     */
    public final RecordGpsInfo parseRecordGps(byte[] value) {
        // The fields are read in sequence from position 0, so their order is fixed. A value
        // shorter than 12 bytes throws BufferUnderflowException, and any bytes past 12 are
        // ignored.
        ByteBuffer in = ByteBuffer.wrap(value);
        RecordGpsInfo info = new RecordGpsInfo();
        // The mask keeps times of 2^31 seconds or more positive.
        info.setTime(in.getInt() & 0xFFFFFFFFL);
        // Dividing by 1e6 turns millionths into degrees. For example, 01C9C380 is 30000000, giving
        // 30.0, and FE363C80 is -30000000, giving -30.0.
        info.setLatitude(in.getInt() / 1e6);
        info.setLongitude(in.getInt() / 1e6);
        return info;
    }
}
