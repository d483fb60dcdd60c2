/*
 * Health measurements, reminders and automatic measuring.
 * Module 0x12AD; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.AutoBloodSugar;
import com.yc.nadalsdk.bean.AutoBloodSugarInterval;
import com.yc.nadalsdk.bean.AutoBpIntervalInfo;
import com.yc.nadalsdk.bean.AutoMoodIntervalInfo;
import com.yc.nadalsdk.bean.AutoStressConfig;
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig;
import com.yc.nadalsdk.bean.HeartRateIntervalConfig;
import com.yc.nadalsdk.bean.HeartRateZonConfig;
import com.yc.nadalsdk.bean.RemindConfig;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.StressFileRequest;
import com.yc.nadalsdk.bean.WarningEventRequest;
import com.yc.nadalsdk.listener.FileService;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Overloads again select commands by argument type: queryBreakNew() is query 0xAA05 but
 * queryBreakNew(boolean) is setting 0xAB01; queryBreakDo sends 0xAB02 for an int, 0xAB04 for a
 * boolean and 0xAB09 for two ints; queryBreakIf sends 0xAB03, 0xAB05 or 0xAB0A for an int, a
 * boolean or a RemindConfig.
 */
public class HealthProtocol extends BaseProtocol {

    public static HealthProtocol instance;

    public HealthProtocol() {
        super(0x12AD);
    }

    public static synchronized HealthProtocol getInstance() {
        if (instance == null) {
            instance = new HealthProtocol();
        }
        return instance;
    }

    /**
     * Each of the fifteen queries, 0xAA01 through 0xAA0F, blocks until a reply comes or the
     * timeout passes, then returns the value bytes that follow the five-byte header.
     */
    public Response queryBreak() {
        return query(0xAA01);
    }

    public Response queryCatch() {
        return query(0xAA02);
    }

    public Response queryClass() {
        return query(0xAA03);
    }

    public Response queryBreakInt() {
        return query(0xAA04);
    }

    public Response queryBreakNew() {
        return query(0xAA05);
    }

    public Response queryBreakTry() {
        return query(0xAA06);
    }

    public Response queryBreakByte() {
        return query(0xAA07);
    }

    public Response queryBreakCase() {
        return query(0xAA08);
    }

    public Response queryBreakChar() {
        return query(0xAA09);
    }

    public Response queryBreakElse() {
        return query(0xAA0A);
    }

    public Response queryBreakGoto() {
        return query(0xAA0B);
    }

    public Response queryBreakLong() {
        return query(0xAA0C);
    }

    public Response queryBreakThis() {
        return query(0xAA0D);
    }

    public Response queryBreakVoid() {
        return query(0xAA0E);
    }

    public Response queryBreakFor() {
        return query(0xAA0F);
    }

    public Response queryBreakNew(boolean flag) {
        return set(0xAB01, flag);
    }

    public Response queryBreakDo(int duration) {
        return set(0xAB02, duration);
    }

    public Response queryBreakIf(int therapyId) {
        return set(0xAB03, therapyId);
    }

    public Response queryBreakDo(boolean err) {
        return set(0xAB04, err);
    }

    public Response queryBreakIf(boolean err) {
        return set(0xAB05, err);
    }

    /**
     * queryBreakFor(boolean) sends 0xAB06, while queryBreakFor() is query 0xAA0F.
     */
    public Response queryBreakFor(boolean score) {
        return set(0xAB06, score);
    }

    /**
     * queryBreakInt(boolean) is setting 0xAB07, while queryBreakInt() is query 0xAA04.
     */
    public Response queryBreakInt(boolean limitExceeded) {
        return set(0xAB07, limitExceeded);
    }

    public Response sendHealthControl(ControlDeviceHealthConfig controlDeviceHealthConfig) {
        // Goes through query although the command is in the 0xAB range, so the Response carries
        // the reply's bytes, not a boolean; only the config's type is sent.
        return query(0xAB08, controlDeviceHealthConfig.getType());
    }

    public Response queryBreakDo(int min, int max) {
        // min goes before max; 60 and 100 give 00 00 00 3C 00 00 00 64.
        return set(0xAB09, min, max);
    }

    public Response queryBreakIf(RemindConfig byPassConfig) {
        // Takes the same bean type as sendRemindConfig but sends it under 0xAB0A rather than
        // 0xAB14.
        return set(0xAB0A, byPassConfig);
    }

    public Future sendStressFile(File file, StressFileRequest request, FileService.Callback callback) {
        // Runs on the single transfer thread, so it waits behind any transfer queued earlier; the
        // Future yields push's Response, which is the refusal or no-reply result, or whatever
        // sendFiles returns once the band answers 1.
        return later(() -> push(0xAB0B, new Object[]{request}, file, callback));
    }

    /**
     * WarningEventRequest goes to put as is, like the other beans here, so its bytes are whatever
     * put writes for that type.
     */
    public Response sendWarningEvent(WarningEventRequest request) {
        return set(0xAB0C, request);
    }

    public Response sendAutoBpInterval(AutoBpIntervalInfo autoBpIntervalInfo) {
        return set(0xAB0D, autoBpIntervalInfo);
    }

    public Response sendAutoMoodInterval(AutoMoodIntervalInfo autoMoodInterval) {
        return set(0xAB0E, autoMoodInterval);
    }

    public Response sendAutoStress(AutoStressConfig autoStressConfig) {
        return set(0xAB0F, autoStressConfig);
    }

    public Response sendAutoBloodSugar(AutoBloodSugar autoBloodSugar) {
        return set(0xAB10, autoBloodSugar);
    }

    public Response sendAutoBloodSugarInterval(AutoBloodSugarInterval autoBloodSugarInterval) {
        return set(0xAB11, autoBloodSugarInterval);
    }

    public Response sendHeartRateInterval(HeartRateIntervalConfig heartRateIntervalConfig) {
        return set(0xAB12, heartRateIntervalConfig);
    }

    public Response sendHeartRateZone(HeartRateZonConfig heartRateZonConfig) {
        return set(0xAB13, heartRateZonConfig);
    }

    public Response sendRemindConfig(RemindConfig remindConfig) {
        return set(0xAB14, remindConfig);
    }
}
