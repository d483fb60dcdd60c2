/*
 * One sleep segment: an int sleep type, a long start time and an int duration. SciSleepData keeps
 * a list of these alongside its own start time and total.
 */
package com.yc.nadalsdk.bean;

public class SciSleepDetail {

    private int sleepType;
    private long startTime;
    private int sleepTime;

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
