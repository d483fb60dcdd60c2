/*
 * AI assistant on the watch.
 * Module 0x12A4; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.AIWatchStatus;
import com.yc.nadalsdk.bean.AIWatchVoiceContent;
import com.yc.nadalsdk.bean.Response;

/**
 * Settings here block until the band answers or the timeout passes; the Response data is then true
 * only when the reply's first byte is 1.
 */
public class AiWatchProtocol extends BaseProtocol {

    public static AiWatchProtocol instance;

    public AiWatchProtocol() {
        super(0x12A4);
    }

    public static synchronized AiWatchProtocol getInstance() {
        if (instance == null) {
            instance = new AiWatchProtocol();
        }
        return instance;
    }

    public Response queryForIfDo() {
        return query(0xAA01);
    }

    /**
     * Although it shares queryForIfDo's name, this overload sends setting 0xAB01 with one byte (01
     * for true) and returns a boolean rather than reply bytes.
     */
    public Response queryForIfDo(boolean isPlaying) {
        return set(0xAB01, isPlaying);
    }

    public Response sendAiWatchStatus(AIWatchStatus aiWatchStatus) {
        return set(0xAB02, aiWatchStatus);
    }

    public Response sendAiWatchVoice(AIWatchVoiceContent aiWatchVoiceContent) {
        return set(0xAB03, aiWatchVoiceContent);
    }
}
