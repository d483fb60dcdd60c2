/*
 * Holds video width, height and frame rate as ints with getters and setters; GlassesInfo embeds
 * one. No range check is made, so values never set read back as 0.
 */
package com.yc.nadalsdk.bean.smart;

public class VideoParametersInfo {

    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }
}
