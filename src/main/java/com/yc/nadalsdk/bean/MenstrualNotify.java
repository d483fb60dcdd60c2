/*
 * Holds an int notify ability and an enable flag, each with a getter and setter; defaults are zero
 * and false.
 */
package com.yc.nadalsdk.bean;

public class MenstrualNotify {

    private int notifyAbility;
    private boolean enable;

    public int getNotifyAbility() {
        return notifyAbility;
    }

    public void setNotifyAbility(int notifyAbility) {
        this.notifyAbility = notifyAbility;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
