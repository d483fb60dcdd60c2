/*
 * One GPS point: a long time plus a latitude and a longitude stored as doubles. Setters accept any
 * double, so out-of-range coordinates are kept unchanged.
 */
package com.yc.nadalsdk.bean;

public class RecordGpsInfo {

    private long time;
    private double latitude;
    private double longitude;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
