/*
 * Music control.
 * Module 0x12B1; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.MusicAppPlayInfo;
import com.yc.nadalsdk.bean.Response;

/**
 * Client for module 0x12B1 that reads with 0xAA01, sends an int to 0xAB01 and sends a
 * MusicAppPlayInfo to 0xAB02. It is reached through the instance that getInstance creates on first
 * use under the class lock, and each call returns BaseProtocol's Response.
 */
public class MusicProtocol extends BaseProtocol {

    public static MusicProtocol instance;

    public MusicProtocol() {
        super(0x12B1);
    }

    public static synchronized MusicProtocol getInstance() {
        if (instance == null) {
            instance = new MusicProtocol();
        }
        return instance;
    }

    public Response queryThrowFor() {
        return query(0xAA01);
    }

    public Response queryThrowInt(int targetNumber) {
        return set(0xAB01, targetNumber);
    }

    public Response sendMusicAppPlayInfo(MusicAppPlayInfo musicAppPlayInfo) {
        return set(0xAB02, musicAppPlayInfo);
    }
}
