/*
 * Describes a drink-water reminder: an on/off switch, a window from one hour and minute to
 * another, and a reminder interval. All fields are plain ints or a boolean with getters and
 * setters, and none of them is range-checked.
 */
package com.yc.nadalsdk.bean;

public class DrinkWaterRemindInfo {

    private boolean remindSwitch;
    /**
     * The window is kept as four separate ints rather than one time value; for 08:30 to 20:00 a
     * caller sets 8, 30, 20 and 0.
     */
    private int fromTimeHour;
    private int fromTimeMinute;
    private int toTimeHour;
    private int toTimeMinute;
    private int remindInterval;

    public boolean getRemindSwitch() {
        return remindSwitch;
    }

    public void setRemindSwitch(boolean remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public int getFromTimeHour() {
        return fromTimeHour;
    }

    public void setFromTimeHour(int fromTimeHour) {
        this.fromTimeHour = fromTimeHour;
    }

    public int getFromTimeMinute() {
        return fromTimeMinute;
    }

    public void setFromTimeMinute(int fromTimeMinute) {
        this.fromTimeMinute = fromTimeMinute;
    }

    public int getToTimeHour() {
        return toTimeHour;
    }

    public void setToTimeHour(int toTimeHour) {
        this.toTimeHour = toTimeHour;
    }

    public int getToTimeMinute() {
        return toTimeMinute;
    }

    public void setToTimeMinute(int toTimeMinute) {
        this.toTimeMinute = toTimeMinute;
    }

    public int getRemindInterval() {
        return remindInterval;
    }

    public void setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
    }
}
