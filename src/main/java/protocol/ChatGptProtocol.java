/*
 * Chat assistant: answers, status, voice and memos.
 * Module 0x12A6; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.ChatGptAnswerContent;
import com.yc.nadalsdk.bean.ChatGptStatus;
import com.yc.nadalsdk.bean.ChatGptVoiceContent;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.AIAgentMemoSyncListener;
import com.yc.nadalsdk.listener.ChatGptMemoSyncListener;

import java.util.List;

/**
 * Each call blocks its thread until a reply with the same command arrives or the timeout passes;
 * overlapping calls of one command share one queue, and each call clears that queue before
 * sending.
 */
public class ChatGptProtocol extends BaseProtocol {

    public static ChatGptProtocol instance;

    public ChatGptProtocol() {
        super(0x12A6);
    }

    public static synchronized ChatGptProtocol getInstance() {
        if (instance == null) {
            instance = new ChatGptProtocol();
        }
        return instance;
    }

    public Response queryNewCase() {
        return query(0xAA01);
    }

    public Response queryNewTry() {
        return query(0xAA02);
    }

    public Response queryNewByte() {
        return query(0xAA03);
    }

    public Response queryNewNew() {
        return query(0xAA04);
    }

    public Response queryNewDo(boolean upgradeFlag) {
        return set(0xAB01, upgradeFlag);
    }

    /**
     * A score of 5 goes out as 00 00 00 05, a four-byte big-endian value.
     */
    public Response queryNewFor(int score) {
        return set(0xAB02, score);
    }

    /**
     * Not the same command as queryNewByte(): this overload is setting 0xAB03 and returns a
     * boolean.
     */
    public Response queryNewByte(List list) {
        return set(0xAB03, list);
    }

    /**
     * The list is sent as one count byte and then each element as put encodes it; three Integers
     * give 03 plus 12 bytes, 13 in all.
     */
    public Response sendList(List list) {
        return set(0xAB04, list);
    }

    public Response sendChatGptAnswer(ChatGptAnswerContent chatGptAnswerContent) {
        return set(0xAB05, chatGptAnswerContent);
    }

    public Response sendChatGptStatus(ChatGptStatus chatGptStatus) {
        return set(0xAB06, chatGptStatus);
    }

    public Response sendChatGptVoice(ChatGptVoiceContent chatGptVoiceContent) {
        return set(0xAB07, chatGptVoiceContent);
    }

    /**
     * Memo lists use the same count-then-elements layout, and the reply's first byte alone decides
     * the returned boolean.
     */
    public Response syncAiAgentMemo(List aiAgentMemoInfos, AIAgentMemoSyncListener listener) {
        return set(0xAB08, aiAgentMemoInfos);
    }

    public Response syncChatGptMemo(List aiChatGptMemoInfos, ChatGptMemoSyncListener listener) {
        return set(0xAB09, aiChatGptMemoInfos);
    }
}
