package core;

import com.yc.nadalsdk.ble.open.UteBleClient;
import com.yc.nadalsdk.ble.open.UteBleConnection;

/**
 * Hands out the SDK's one connection.
 */
public class BleConnectionProvider {

    public static UteBleConnection getConnection() {
        return UteBleClient.getUteBleClient().getUteBleConnection();
    }
}
