/*
 * Groups a state, a direction and a duration int with two nested objects: a GlassesStoreInfo with
 * media counts and space values, and a VideoParametersInfo with width, height and frame rate.
 * Every field is filled by a setter, and the nested objects are stored by reference.
 */
package com.yc.nadalsdk.bean.smart;

public class GlassesInfo {

    private int state;
    private int direction;
    private int duration;
    private GlassesStoreInfo glassesStoreInfo;
    private VideoParametersInfo videoParametersInfo;

    public void setState(int state) {
        this.state = state;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGlassesStoreInfo(GlassesStoreInfo glassesStoreInfo) {
        this.glassesStoreInfo = glassesStoreInfo;
    }

    public void setVideoParametersInfo(VideoParametersInfo videoParametersInfo) {
        this.videoParametersInfo = videoParametersInfo;
    }
}
