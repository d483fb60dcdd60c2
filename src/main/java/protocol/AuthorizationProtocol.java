/*
 * Authorization codes.
 * Module 0x12A5; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.AuthorizationCode;
import com.yc.nadalsdk.bean.Response;

public class AuthorizationProtocol extends BaseProtocol {

    public static AuthorizationProtocol instance;

    public AuthorizationProtocol() {
        super(0x12A5);
    }

    public static synchronized AuthorizationProtocol getInstance() {
        if (instance == null) {
            instance = new AuthorizationProtocol();
        }
        return instance;
    }

    public Response queryDoubleIf() {
        return query(0xAA01);
    }

    public Response queryDoubleFor() {
        return query(0xAA02);
    }

    /**
     * Shares its name with the byte[] overload below but sends query 0xAA03 and returns the reply
     * bytes.
     */
    public Response queryDoubleInt() {
        return query(0xAA03);
    }

    /**
     * The array goes out as is, with no length of its own; the frame's single length byte covers
     * it, so up to 255 bytes fit, and an empty array yields a bare four-byte frame like a query's.
     */
    public Response queryDoubleInt(byte[] bytes) {
        return set(0xAB01, bytes);
    }

    public Response sendAuthorizationCode(AuthorizationCode authorizationCode) {
        return set(0xAB02, authorizationCode);
    }
}
