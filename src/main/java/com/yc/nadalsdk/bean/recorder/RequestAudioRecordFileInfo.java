/*
 * Request for recording file info built from three longs: uid, start_session and only_one. All are
 * set by the constructor and read through getters that keep the underscore names.
 */
package com.yc.nadalsdk.bean.recorder;

public class RequestAudioRecordFileInfo {

    private long uid;
    private long start_session;
    private long only_one;

    public RequestAudioRecordFileInfo(long uid, long start_session, long only_one) {
        this.uid = uid;
        this.start_session = start_session;
        this.only_one = only_one;
    }

    public long getUid() {
        return uid;
    }

    public long getStart_session() {
        return start_session;
    }

    public long getOnly_one() {
        return only_one;
    }
}
