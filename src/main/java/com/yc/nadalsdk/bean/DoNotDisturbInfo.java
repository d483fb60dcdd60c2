/*
 * Mutable set of four do-not-disturb flags: all day, timed, vibration off and message reminders
 * off. Each defaults to false and has a getter and setter; the class does not check whether
 * all-day and timed are both set.
 */
package com.yc.nadalsdk.bean;

public class DoNotDisturbInfo {

    private boolean allDayEnable;
    private boolean timingEnable;
    private boolean closeVibration;
    private boolean closeMessageRemind;

    public boolean getAllDayEnable() {
        return allDayEnable;
    }

    public void setAllDayEnable(boolean allDayEnable) {
        this.allDayEnable = allDayEnable;
    }

    public boolean getTimingEnable() {
        return timingEnable;
    }

    public void setTimingEnable(boolean timingEnable) {
        this.timingEnable = timingEnable;
    }

    public boolean getCloseVibration() {
        return closeVibration;
    }

    public void setCloseVibration(boolean closeVibration) {
        this.closeVibration = closeVibration;
    }

    public boolean getCloseMessageRemind() {
        return closeMessageRemind;
    }

    public void setCloseMessageRemind(boolean closeMessageRemind) {
        this.closeMessageRemind = closeMessageRemind;
    }
}
