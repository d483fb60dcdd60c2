/*
 * Device settings.
 * Module 0x12A9; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.AppPermissionSet;
import com.yc.nadalsdk.bean.BloodSugarUnit;
import com.yc.nadalsdk.bean.DeviceActiveInfo;
import com.yc.nadalsdk.bean.DeviceDebugState;
import com.yc.nadalsdk.bean.DevicePasswordConfig;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.ScreenInfoConfig;
import com.yc.nadalsdk.bean.SoundVibrationConfig;

/**
 * Many overloads share a name yet reach different commands, chosen by argument types:
 * queryCaseDo() is query 0xAA0A, queryCaseDo(int) is 0xAB05, queryCaseDo(boolean) is 0xAB09 and
 * queryCaseDo(int, int) is 0xAB0A, so changing a parameter type changes what the band receives.
 */
public class DeviceSettingsProtocol extends BaseProtocol {

    public static DeviceSettingsProtocol instance;

    public DeviceSettingsProtocol() {
        super(0x12A9);
    }

    public static synchronized DeviceSettingsProtocol getInstance() {
        if (instance == null) {
            instance = new DeviceSettingsProtocol();
        }
        return instance;
    }

    /**
     * Queries 0xAA01 to 0xAA0F carry no value, so each sends a four-byte frame and returns the
     * reply with its five header bytes cut off; code 408 with null data means no reply came within
     * the timeout.
     */
    public Response queryLong() {
        return query(0xAA01);
    }

    public Response querySupportService() {
        return query(0xAA02);
    }

    public Response querySupportCommand() {
        return query(0xAA03);
    }

    public Response querySupportAbilitySet() {
        return query(0xAA04);
    }

    public Response queryCaseCatch() {
        return query(0xAA05);
    }

    public Response queryCaseClass() {
        return query(0xAA06);
    }

    public Response queryCaseByte() {
        return query(0xAA07);
    }

    public Response queryCaseCase() {
        return query(0xAA08);
    }

    public Response queryCaseChar() {
        return query(0xAA09);
    }

    public Response queryCaseDo() {
        return query(0xAA0A);
    }

    public Response queryCaseNew() {
        return query(0xAA0B);
    }

    public Response queryCaseInt() {
        return query(0xAA0C);
    }

    public Response queryCaseIf() {
        return query(0xAA0D);
    }

    public Response queryCaseElse() {
        return query(0xAA0E);
    }

    public Response queryCaseGoto() {
        return query(0xAA0F);
    }

    /**
     * id, count and value go in that order as three four-byte big-endian ints; id 3, count 1 and
     * value 10 give 00 00 00 03 00 00 00 01 00 00 00 0A behind length byte 0C.
     */
    public Response sendSetting(int id, int count, int value) {
        return set(0xAB01, id, count, value);
    }

    /**
     * queryCaseIf(int) sends 0xAB02 with four bytes, while queryCaseIf(boolean) sends 0xAB08 with
     * one, so passing true rather than 1 picks a different command.
     */
    public Response queryCaseIf(int state) {
        return set(0xAB02, state);
    }

    /**
     * Also overloaded: the int form is 0xAB03 and the boolean form is 0xAB06.
     */
    public Response queryCaseFor(int ledConfig) {
        return set(0xAB03, ledConfig);
    }

    public Response setDisplayTime(int displayTime) {
        return set(0xAB04, displayTime);
    }

    public Response queryCaseDo(int faultState) {
        return set(0xAB05, faultState);
    }

    public Response queryCaseFor(boolean errorFlag) {
        return set(0xAB06, errorFlag);
    }

    public Response setAutoDial(boolean autoDial) {
        return set(0xAB07, autoDial);
    }

    public Response queryCaseIf(boolean enabled) {
        return set(0xAB08, enabled);
    }

    public Response queryCaseDo(boolean val) {
        return set(0xAB09, val);
    }

    public Response queryCaseDo(int frequency, int duration) {
        return set(0xAB0A, frequency, duration);
    }

    /**
     * Each bean is passed straight to put, whose output depends on the runtime type; an object of
     * none of its handled types adds no bytes, and the frame then has no length byte.
     */
    public Response sendAppPermissionSet(AppPermissionSet set) {
        return set(0xAB0B, set);
    }

    public Response sendBloodSugarUnit(BloodSugarUnit bloodSugarUnit) {
        return set(0xAB0C, bloodSugarUnit);
    }

    public Response sendDeviceActiveInfo(DeviceActiveInfo deviceActiveInfo) {
        return set(0xAB0D, deviceActiveInfo);
    }

    public Response sendDeviceDebugState(DeviceDebugState deviceDebugState) {
        return set(0xAB0E, deviceDebugState);
    }

    public Response sendDevicePassword(DevicePasswordConfig devicePasswordConfig) {
        return set(0xAB0F, devicePasswordConfig);
    }

    public Response sendScreenInfo(ScreenInfoConfig screenInfoConfig) {
        return set(0xAB10, screenInfoConfig);
    }

    public Response sendSoundVibration(SoundVibrationConfig soundVibrationConfig) {
        return set(0xAB11, soundVibrationConfig);
    }
}
