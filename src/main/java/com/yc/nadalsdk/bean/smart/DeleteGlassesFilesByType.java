/*
 * Holds three int counts, for pictures, audio recordings and video recordings, fixed at
 * construction and read through getters.
 */
package com.yc.nadalsdk.bean.smart;

public class DeleteGlassesFilesByType {

    private int totalPictures;
    private int totalRecordAudio;
    private int totalRecordVideo;

    /**
     * Arguments are stored as given with no range check, so zero or negative counts pass through
     * unchanged.
     */
    public DeleteGlassesFilesByType(int totalPictures, int totalRecordAudio, int totalRecordVideo) {
        this.totalPictures = totalPictures;
        this.totalRecordAudio = totalRecordAudio;
        this.totalRecordVideo = totalRecordVideo;
    }

    public int getTotalPictures() {
        return totalPictures;
    }

    public int getTotalRecordAudio() {
        return totalRecordAudio;
    }

    public int getTotalRecordVideo() {
        return totalRecordVideo;
    }
}
