/*
 * Holds a sound mode and a brightness level, both ints filled through setters.
 */
package com.yc.nadalsdk.bean.smart;

public class HeadsetInfo {

    private int soundMode;
    private int brightnessLevel;

    public void setSoundMode(int soundMode) {
        this.soundMode = soundMode;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }
}
