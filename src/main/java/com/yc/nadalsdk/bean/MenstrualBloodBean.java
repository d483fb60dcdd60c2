/*
 * Pairs an int timestamp with an int blood value, both readable and writable and zero until set.
 */
package com.yc.nadalsdk.bean;

public class MenstrualBloodBean {

    private int timestamp;
    private int blood;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBlood() {
        return blood;
    }

    public void setBlood(int blood) {
        this.blood = blood;
    }
}
