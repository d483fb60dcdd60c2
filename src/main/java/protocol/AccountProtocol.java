/*
 * Account: Honor account and region lock.
 * Module 0x12A1; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.HonorAccountConfig;
import com.yc.nadalsdk.bean.RegionLockConfig;
import com.yc.nadalsdk.bean.Response;

/**
 * Each method sends one command and blocks until the reply comes or the timeout passes; the three
 * no-argument queries return the raw value bytes, and the settings return true only when the band
 * answers 1.
 */
public class AccountProtocol extends BaseProtocol {

    public static AccountProtocol instance;

    public AccountProtocol() {
        super(0x12A1);
    }

    /**
     * Creates the instance on first use; its constructor registers it in BaseProtocol.modules, and
     * dispatch ignores frames for 0x12A1 until that has happened.
     */
    public static synchronized AccountProtocol getInstance() {
        if (instance == null) {
            instance = new AccountProtocol();
        }
        return instance;
    }

    public Response queryCatchInt() {
        return query(0xAA01);
    }

    public Response queryCatchFor() {
        return query(0xAA02);
    }

    public Response queryCatchDo() {
        return query(0xAA03);
    }

    /**
     * queryCatchDo is overloaded: with no argument it sends 0xAA03, with an int it sends 0xAB01
     * with the int as 4 bytes (1 gives frame 12A1AB010400000001), and with a boolean it sends
     * 0xAB03.
     */
    public Response queryCatchDo(int flag) {
        return set(0xAB01, flag);
    }

    public Response queryCatchIf(int therapyId) {
        return set(0xAB02, therapyId);
    }

    public Response queryCatchDo(boolean enable) {
        return set(0xAB03, enable);
    }

    public Response sendHonorAccount(HonorAccountConfig honorAccountConfig) {
        return set(0xAB04, honorAccountConfig);
    }

    public Response sendRegionLock(RegionLockConfig regionLockConfig) {
        return set(0xAB05, regionLockConfig);
    }
}
