/*
 * Holds one battery reading: a percentage, a status, a second percentage and three charge times,
 * all ints that default to zero.
 */
package com.yc.nadalsdk.bean;

public class BatteryInfo {

    private int percents;
    private int status;
    private int otherPercents;
    private int lastFullChargedTime;
    private int lastChargedTime;
    private int lastChargedDurationTime;

    public void setPercents(int percents) {
        this.percents = percents;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOtherPercents(int otherPercents) {
        this.otherPercents = otherPercents;
    }

    public void setLastFullChargedTime(int lastFullChargedTime) {
        this.lastFullChargedTime = lastFullChargedTime;
    }

    public void setLastChargedTime(int lastChargedTime) {
        this.lastChargedTime = lastChargedTime;
    }

    public void setLastChargedDurationTime(int lastChargedDurationTime) {
        this.lastChargedDurationTime = lastChargedDurationTime;
    }

    /**
     * Only percents and status can be read back; otherPercents and the three charge times have
     * setters but no getters.
     */
    public int getPercents() {
        return percents;
    }

    public int getStatus() {
        return status;
    }
}
