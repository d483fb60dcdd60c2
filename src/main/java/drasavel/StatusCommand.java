/*
 * Handles one status request and a status byte the device pushes, for commands that start 0x11
 * 0xA7. getStatus resets status to 408, sends its request and waits on statusWaiters.
 * onDataReceived signals that list and sets 100000 when it sees reply code 0xAB01 in bytes 2 and
 * 3.
 */
package drasavel;

import android.bluetooth.BluetoothGattCharacteristic;

import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import command.CommandSender;

import java.util.ArrayList;
import java.util.List;

public class StatusCommand {

    public static volatile StatusCommand instance;
    public final int requestCode = 0x11A7 ;
    public int status = 408;
    /**
     * Signalled only by the 0xAB01 reply.
     */
    public final List statusWaiters = new ArrayList<>();

    public void onDataReceived(byte[] recvData){
        if (recvData == null || recvData.length < 4) {
            return;
        }
        int responseCode = ((recvData[2] << 8) & 0xFF00) | (recvData[3] & 0xFF);

        switch (responseCode){

            case 0xAB01:
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(statusWaiters);
                break;

            case 0xAC01:
                // Byte 5 is read unsigned, so 0xFF gives 255, and it is forwarded to listeners
                // without waking any waiter. Packets shorter than six bytes are dropped.
                if (recvData.length < 6) {
                    break;
                }
                Notify notify = new Notify(907, recvData[5] & 0xFF);
                UteListenerManager.getInstance().onNotify(notify);
                break;
        }
    }

    public Response getStatus() {
        status = 408;


        byte[] sendData = new byte[]{(byte) 0x11, (byte) 0xA7, (byte) 0xAB, 0x01};
        CommandSender.getInstance().synSendData(sendData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(statusWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(statusWaiters);
        return new Response(status);
    }

    public static StatusCommand getInstance() {
        if (instance == null) {
            synchronized (StatusCommand.class) {
                if (instance == null) {
                    instance = new StatusCommand();
                }
            }
        }

        return instance;
    }

}
