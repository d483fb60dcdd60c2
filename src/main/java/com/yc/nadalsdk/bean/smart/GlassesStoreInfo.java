/*
 * Records media counts kept on the glasses, with a total and a new count each for pictures, audio
 * recordings and video recordings, plus a maximum and a free space value. Every field is filled by
 * its own setter and stays 0 until set.
 */
package com.yc.nadalsdk.bean.smart;

public class GlassesStoreInfo {

    private int totalPictures;
    private int newTakenPictures;
    private int totalRecordAudio;
    private int newRecordAudio;
    private int totalRecordVideo;
    private int newRecordVideo;
    /**
     * The two space values are long while the six counts are int, so space values above
     * 2,147,483,647 fit without overflow.
     */
    private long maxSpace;
    private long freeSpace;

    public void setTotalPictures(int totalPictures) {
        this.totalPictures = totalPictures;
    }

    public void setNewTakenPictures(int newTakenPictures) {
        this.newTakenPictures = newTakenPictures;
    }

    public void setTotalRecordAudio(int totalRecordAudio) {
        this.totalRecordAudio = totalRecordAudio;
    }

    public void setNewRecordAudio(int newRecordAudio) {
        this.newRecordAudio = newRecordAudio;
    }

    public void setTotalRecordVideo(int totalRecordVideo) {
        this.totalRecordVideo = totalRecordVideo;
    }

    public void setNewRecordVideo(int newRecordVideo) {
        this.newRecordVideo = newRecordVideo;
    }

    public void setMaxSpace(long maxSpace) {
        this.maxSpace = maxSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }
}
