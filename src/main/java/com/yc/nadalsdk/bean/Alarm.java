/*
 * Mutable description of one alarm: index, cycle, enable flag, hour, minute, name and sound mode,
 * each with a getter and a setter. Setters store values as given without range checks, so an hour
 * of 25 is kept.
 */
package com.yc.nadalsdk.bean;

public class Alarm {

    /**
     * Until set, the ints are zero, enable is false and name is null, so a fresh Alarm reads as
     * disabled at 00:00.
     */
    private int index;
    private int cycle;
    private boolean enable;
    private int hour;
    private int minute;
    private String name;
    private int soundMode;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSoundMode() {
        return soundMode;
    }

    public void setSoundMode(int soundMode) {
        this.soundMode = soundMode;
    }
}
