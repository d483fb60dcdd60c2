/*
 * Holds one state value as a long, filled by its setter.
 */
package com.yc.nadalsdk.bean.smart;

public class GlassesStateInfo {

    private long state;

    public void setState(long state) {
        this.state = state;
    }
}
