/*
 * Holds a clock setting as three ints: a time in seconds, a time zone and a minute offset. All
 * three have getters and setters and are stored without range checks.
 */
package com.yc.nadalsdk.bean;

public class TimeClock {

    private int timeSeconds;
    private int timeZone;
    private int minuteOffset;

    public int getTimeSeconds() {
        return timeSeconds;
    }

    public void setTimeSeconds(int timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getMinuteOffset() {
        return minuteOffset;
    }

    public void setMinuteOffset(int minuteOffset) {
        this.minuteOffset = minuteOffset;
    }
}
