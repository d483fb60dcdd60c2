/*
 * AI training plans.
 * Module 0x12A3; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.aiplan.AITrainDeleteBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanReminderTime;
import com.yc.nadalsdk.listener.FileService;

/**
 * Each method blocks its caller until the band answers that command or the timeout passes; a query
 * returns the reply bytes, a setting whether the reply's first byte is 1.
 */
public class AiTrainPlanProtocol extends BaseProtocol {

    public static AiTrainPlanProtocol instance;

    public AiTrainPlanProtocol() {
        super(0x12A3);
    }

    /**
     * Synchronized because the constructor registers the object for dispatch, and a second
     * instance would take this module's frames over.
     */
    public static synchronized AiTrainPlanProtocol getInstance() {
        if (instance == null) {
            instance = new AiTrainPlanProtocol();
        }
        return instance;
    }

    public Response queryForDoInt() {
        return query(0xAA01);
    }

    public Response queryForDoTry() {
        return query(0xAA02);
    }

    public Response queryForDoByte() {
        return query(0xAA03);
    }

    public Response queryForDoNew() {
        return query(0xAA04);
    }

    public Response sendDeleteAiTrainPlan(AITrainDeleteBean aiTrainDeleteBean) {
        return set(0xAB01, aiTrainDeleteBean);
    }

    public Response sendIntPair(int flag1, int flag2) {
        return set(0xAB02, flag1, flag2);
    }

    public Response sendAiTrainPlanReminder(AITrainPlanReminderTime aiTrainPlanReminderTime) {
        return set(0xAB03, aiTrainPlanReminderTime);
    }

    public Response sendTrainPlan(int userIndex, int longLength, AITrainPlanBean aiTrainPlanBean, FileService.Callback callback) {
        // getFile runs before anything is sent, so a null bean throws at once; userIndex 1 and
        // longLength 2 give 00 00 00 01 00 00 00 02, and the file follows only if the band answers
        // 1.
        return push(0xAB04, new Object[]{userIndex, longLength, aiTrainPlanBean}, aiTrainPlanBean.getFile(), callback);
    }
}
