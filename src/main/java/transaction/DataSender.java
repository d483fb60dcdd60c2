package transaction;

import connection.ConnectionManager;

/**
 * Thin singleton that passes bytes to the connection's write without framing or waiting.
 */
public class DataSender {
    public static volatile DataSender instance = null;


    public static DataSender getInstance() {
        if (instance == null) {
            synchronized (DataSender.class) {
                if (instance == null) {
                    instance = new DataSender();
                }
            }
        }
        return instance;
    }


    public void sendBytes(byte[] data) {
        ConnectionManager.getInstance().write(data);
    }

}
