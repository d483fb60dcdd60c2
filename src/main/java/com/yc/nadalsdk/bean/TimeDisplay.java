/*
 * Holds a date format and a time format as ints, both fixed by the constructor with no setters.
 */
package com.yc.nadalsdk.bean;

public class TimeDisplay {

    private int dateFormat;
    private int timeFormat;

    public TimeDisplay(int dateFormat, int timeFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public int getTimeFormat() {
        return timeFormat;
    }
}
