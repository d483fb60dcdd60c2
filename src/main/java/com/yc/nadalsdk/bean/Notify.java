/*
 * Pairs an int type with an untyped data object, both fixed at construction with no setters.
 */
package com.yc.nadalsdk.bean;

public class Notify {

    private int type;
    private Object data;

    public Notify(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
