/*
 * Holds an activation time and a warranty time, both set once by the constructor; there are no
 * setters, so the shown code never changes them afterwards.
 */
package com.yc.nadalsdk.bean;

public class ActivateWarrantyTimeConfig {

    private int activationTime;
    private int warrantyTime;

    public ActivateWarrantyTimeConfig(int activationTime, int warrantyTime) {
        this.activationTime = activationTime;
        this.warrantyTime = warrantyTime;
    }

    public int getActivationTime() {
        return activationTime;
    }

    public int getWarrantyTime() {
        return warrantyTime;
    }
}
