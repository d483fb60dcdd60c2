/*
 * Summarises one sleep record: a long start time, an int total time and a list of SciSleepDetail
 * segments. The list is kept as passed in and is null until set; nothing here checks that segment
 * times add up to the total.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class SciSleepData {

    private long startTime;
    private int sleepTotalTime;
    private List<SciSleepDetail> sleepDetailList;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public List<SciSleepDetail> getSleepDetailList() {
        return sleepDetailList;
    }

    public void setSleepDetailList(List<SciSleepDetail> sleepDetailList) {
        this.sleepDetailList = sleepDetailList;
    }
}
