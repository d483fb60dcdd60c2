/*
 * Carries a list of function bits and a count; both are write-only, with setters but no getters.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class AlarmCountParamBean {

    private List<Integer> functionBit;
    private int count;

    public void setFunctionBit(List<Integer> functionBit) {
        this.functionBit = functionBit;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
