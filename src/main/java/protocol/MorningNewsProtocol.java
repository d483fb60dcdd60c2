/*
 * Morning news.
 * Module 0x12AF; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.MorningNewsContentSwitch;
import com.yc.nadalsdk.bean.Response;

/**
 * Client for module 0x12AF with two reads, commands 0xAA01 and 0xAA02, and two writes: a boolean
 * to 0xAB01 and a MorningNewsContentSwitch to 0xAB02. Each call returns BaseProtocol's Response.
 */
public class MorningNewsProtocol extends BaseProtocol {

    public static MorningNewsProtocol instance;

    public MorningNewsProtocol() {
        super(0x12AF);
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances through
     * this method.
     */
    public static synchronized MorningNewsProtocol getInstance() {
        if (instance == null) {
            instance = new MorningNewsProtocol();
        }
        return instance;
    }

    public Response queryShortIf() {
        return query(0xAA01);
    }

    public Response queryShortFor() {
        return query(0xAA02);
    }

    public Response queryShortDo(boolean sustment) {
        return set(0xAB01, sustment);
    }

    public Response sendMorningNews(MorningNewsContentSwitch morningNewsContentSwitch) {
        return set(0xAB02, morningNewsContentSwitch);
    }
}
