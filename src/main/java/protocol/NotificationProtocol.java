/*
 * Notifications, messages and quick replies.
 * Module 0x12B3; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.MessageInfo;
import com.yc.nadalsdk.bean.NotificationConfig;
import com.yc.nadalsdk.bean.ReplyDeviceContentInfo;
import com.yc.nadalsdk.bean.ReplyDeviceContentStatus;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.AppQuickReplySyncListener;

import java.util.List;

/**
 * Client for module 0x12B3 that reads three settings (0xAA01 to 0xAA03) and writes eight values
 * (0xAB01 to 0xAB08). The values are two booleans, an int, quick-reply content, a message, the
 * notification config, a reply status and a list of quick replies. Every call goes through
 * BaseProtocol's query or set and returns its Response.
 */
public class NotificationProtocol extends BaseProtocol {

    public static NotificationProtocol instance;

    public NotificationProtocol() {
        super(0x12B3);
    }

    public static synchronized NotificationProtocol getInstance() {
        if (instance == null) {
            instance = new NotificationProtocol();
        }
        return instance;
    }

    public Response queryFloatNew() {
        return query(0xAA01);
    }

    public Response queryFloatFor() {
        return query(0xAA02);
    }

    public Response queryFloatIf() {
        return query(0xAA03);
    }

    /**
     * queryFloatIf() reads 0xAA03, while this overload writes the flag to 0xAB01.
     */
    public Response queryFloatIf(boolean dateFormat) {
        return set(0xAB01, dateFormat);
    }

    /**
     * queryFloatDo is overloaded on argument type: a boolean compiles to 0xAB02 and an int to
     * 0xAB03, so changing the type a caller passes changes the command sent.
     */
    public Response queryFloatDo(boolean reminderType) {
        return set(0xAB02, reminderType);
    }

    public Response queryFloatDo(int code) {
        return set(0xAB03, code);
    }

    public Response sendFloatReplyInfo(ReplyDeviceContentInfo replyDeviceContentInfo) {
        return set(0xAB04, replyDeviceContentInfo);
    }

    public Response sendMessage(MessageInfo messageInfo) {
        return set(0xAB05, messageInfo);
    }

    public Response sendNotificationConfig(NotificationConfig notificationConfig) {
        return set(0xAB06, notificationConfig);
    }

    public Response sendReplyContentStatus(ReplyDeviceContentStatus replyContentStatus) {
        return set(0xAB07, replyContentStatus);
    }

    public Response syncAppQuickReply(List appQuicklyRepliesInfos, AppQuickReplySyncListener listener) {
        return set(0xAB08, appQuicklyRepliesInfos);
    }
}
