package com.yc.nadalsdk.constants.smart;

/**
 * Glasses status
 */
public class GlassesState {

    /**
     * glasses frame folded
     */
    public final static int GLASSES_FRAME_FOLDED = 0x01;

    /**
     * glasses frame unfolded
     */
    public final static int GLASSES_FRAME_UNFOLDED = 0x02;


    /**
     * Video Recording Mode
     */
    public final static int VIDEO_RECORDING_MODE = 0x04;

    /**
     * in photo capture mode
     */
    public final static int PHOTO_CAPTURE_MODE = 0x08;

    /**
     * in audio recording mode
     */
    public final static int AUDIO_RECORDING_MODE = 0x10;

    /**
     * in standby mode
     */
    public final static int STANDBY_MODE = 0x20;

    /**
     * ON Head status
     */
    public final static int ON_HEAD_STATUS = 0x40;

    /**
     * Off Head status
     */
    public final static int OFF_HEAD_STATUS = 0x80;

    /**
     * firmware is currently updating
     */
    public final static int FIRMWARE_UPDATING = 0x100;

    /**
     * Media count update failed
     */
    public final static int UPDATE_MEDIA_COUNT_FAILED = 0x200;

    /**
     * Media count update successful
     */
    public final static int UPDATE_MEDIA_COUNT_SUCCESS = 0x400;

    /**
     * Storage space is full, please clean up before using
     */
    public final static int STORAGE_SPACE_FULL = 0x800;

    /**
     * Glasses touch control operation failed
     */
    public final static int GLASSES_OPERATION_FAILED = 0x1000;

    /**
     * Start recording audio successfully
     */
    public final static int START_RECORD_AUDIO_SUCCESS = 0x2000;

    /**
     * Start recording audio failed
     */
    public final static int START_RECORD_AUDIO_FAILED = 0x4000;

    /**
     * Stop audio recording successfully
     */
    public final static int STOP_RECORD_AUDIO_SUCCESS = 0x8000;

    /**
     * Stop audio recording failed
     */
    public final static int STOP_RECORD_AUDIO_FAILED = 0x10000;

    /**
     * Photo taken successfully
     */
    public final static int PHOTO_CAPTURED_SUCCESS = 0x20000;

    /**
     * Photo taken failed
     */
    public final static int PHOTO_CAPTURED_FAILED = 0x40000;

    /**
     * Video recording started successfully
     */
    public final static int VIDEO_RECORDING_STARTED_SUCCESS = 0x80000;

    /**
     * Video recording started failed
     */
    public final static int VIDEO_RECORDING_STARTED_FAILED = 0x100000;

    /**
     * Video recording stopped successfully
     */
    public final static int VIDEO_RECORDING_STOP_SUCCESS = 0x200000;

    /**
     * Video recording stopped failed
     */
    public final static int VIDEO_RECORDING_STOP_FAILED = 0x400000;

    /**
     * ISP Initialization abnormality
     */
    public final static int ISP_CAMERA_ABNORMALITY = 0x1000000;

    /**
     * ISP load SD failed
     */
    public final static int ISP_SD_FAILED_LOAD = 0x800000;

    /**
     * ISP Camera not activated
     */
    public final static int ISP_CAMERA_NOT_TURNED_ON = 0x2000000;

    /**
     * Every constant above is a distinct single bit, from 0x01 to 0x2000000 (26 bits, all fitting
     * in a positive int), so several states can share one int through OR and be tested with AND.
     * For example, ON_HEAD_STATUS | VIDEO_RECORDING_MODE = 0x44, and (0x44 & 0x40) != 0.
     * ISP_SD_FAILED_LOAD (0x800000) is numerically below ISP_CAMERA_ABNORMALITY (0x1000000)
     * although it is listed after it. The constructor holds no state.
     */
    public GlassesState() {
    }
}
