/*
 * Exchanges menstrual-cycle, notification and blood-volume data with a connected watch over BLE
 * and turns the replies into beans. Each public query or set method resets responseCode to 408,
 * sends a command through CommandSender, then blocks in CountDownLatchUtil on its own lock list
 * until onDataReceived, fed with incoming frames, stores the parsed result, sets responseCode to
 * 100000 and signals that same lock; the method then reads the shared fields into a Response.
 * Multi-frame replies are stitched into byte buffers until a frame marked 0xFD arrives, then
 * parsed by parseCycleData or parseBloodBeans. Unsolicited 0xAC frames are parsed the same way and
 * forwarded to UteListenerManager as Notify events instead of waking a caller. One shared instance
 * comes from getInstance, and its constructor starts a HandlerThread that runs a self-rescheduling
 * message loop while the connection stays up.
 */
package menstrual;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.MenstrualBloodBean;
import com.yc.nadalsdk.bean.MenstrualCapability;
import com.yc.nadalsdk.bean.MenstrualCycleData;
import com.yc.nadalsdk.bean.MenstrualModifyTime;
import com.yc.nadalsdk.bean.MenstrualNotify;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;

import java.util.ArrayList;
import java.util.List;

import core.BleConnectionProvider;
import solderio.PacketParser;
import command.CommandSender;

public class MenstrualManager {

    /**
     * Lazily created shared instance; set only inside getInstance.
     */
    public static MenstrualManager instance;
    /**
     * Packet type passed to CommandSender.sendCommand by setBloodBeans and setCycleData; its bytes
     * 0x01 and 0xE6 also lead the frame built in queryNotifyList.
     */
    public final int packetType = 0x1e6;
    //100000 成功 408，手表不响应
    public int responseCode = 408;

    /**
     * The contents of each lock list are never read; the list object itself is the key handed to
     * CountDownLatchUtil, so a method waiting on one list wakes only when onDataReceived signals
     * that same list. This one pairs queryNotifyList with the 0xAA01 reply.
     */
    public List queryNotifyLock = new ArrayList();
    //经期数据锁
    public List cycleDataLock = new ArrayList();
    //经血量数据列表锁
    public List bloodBeanLock = new ArrayList();
    //经血量设置锁
    public List setBloodBeansLock = new ArrayList();
    /**
     * Result of the latest 0xAA01 reply; queryNotifyList resets it to an empty list before
     * sending, so a call that gets no reply returns an empty list with 408.
     */
    public List notifyList = new ArrayList();
    /**
     * Parsed 0xAA02 result; replaced with a blank bean before each queryCycleData so an unanswered
     * call does not return data from an earlier one.
     */
    public MenstrualCycleData cycleData = new MenstrualCycleData();
    public List setNotifyLock = new ArrayList();
    public List queryMenstrualSwitchLock = new ArrayList();
    public List setCycleDataLock = new ArrayList();
    public List queryStatusLock = new ArrayList();
    public List setCapabilityLock = new ArrayList();
    /**
     * Stitching buffer for 0xAA02 frames: frame index 0 replaces it, later indexes append, and
     * 0xFD parses it.
     */
    public byte[] cycleDataBytes;
    /**
     * Same stitching scheme as cycleDataBytes but for unsolicited 0xAC04 frames, kept separate so
     * a notification cannot mix into a pending query reply.
     */
    public byte[] cycleNotifyBytes;
    /**
     * Parsed 0xAA03 result that queryBloodBeanList returns.
     */
    public List bloodBeans;
    /**
     * Stitching buffer for 0xAA03 frames, filled and parsed by onDataReceived.
     */
    public byte[] bloodBeanBytes;
    /**
     * Stitching buffer for unsolicited 0xAC05 frames.
     */
    public byte[] bloodBeanNotifyBytes;
    /**
     * Handler bound to the looper of the thread started in initHandlerThread.
     */
    public Handler messageHandler;

    /**
     * Skips the first two bytes of the assembled buffer, then reads an 8-byte header (history
     * size, future size, 4-byte big-endian modify time, manual menstrual days, manual cycle days)
     * followed by 18-byte records. The record count is (length - 10) / 18, so trailing bytes short
     * of a full record are ignored; a 46-byte buffer leaves 44 bytes after the skip and (46 - 10)
     * / 18 = 2 records, at offsets 8 and 26. Input under 10 bytes throws while reading the header.
     */
    public final MenstrualCycleData parseCycleData(byte[] mAllSendData) {
        int dataLength = mAllSendData.length;
        byte[] cycleData = new byte[dataLength - 2];
        System.arraycopy(mAllSendData, 2, cycleData, 0, cycleData.length);
        MenstrualCycleData bean = new MenstrualCycleData();
        int historyCycleSize = cycleData[0] & 0xff;
        int futureCycleSize = cycleData[1] & 0xff;
        // Big-endian assembly with each byte masked by 0xff so negative bytes do not sign-extend;
        // bytes 00 00 01 00 give 256.
        int modifyTime = ((cycleData[2] & 0xff) << 24 | (cycleData[3] & 0xff) << 16 | (cycleData[4] & 0xff) << 8 |
                (cycleData[5] & 0xff));
        int manualMenstrualDays = cycleData[6] & 0xff;
        int manualCycleDays = cycleData[7] & 0xff;
        List<MenstrualCycleData.MenstrualData> cycleList = new ArrayList();
        int cycleDataSize = (dataLength - 10) / 18;
        for (int i = 0; i < cycleDataSize; i++) {
            MenstrualCycleData.MenstrualData cycleBean = new MenstrualCycleData.MenstrualData();
            // Record i starts at 8 + i * 18: four big-endian ints for menstrual start, menstrual
            // end, fertile start and fertile end, then one days byte and one manual byte, filling
            // all 18 bytes.
            int menstrualStartTime = ((cycleData[8 + i * 18] & 0xff) << 24 | (cycleData[9 + i * 18] & 0xff) << 16 | (cycleData[10 + i * 18] & 0xff) << 8 | (cycleData[11 + i * 18] & 0xff));
            int menstrualEndTime = ((cycleData[12 + i * 18] & 0xff) << 24 | (cycleData[13 + i * 18] & 0xff) << 16 | (cycleData[14 + i * 18] & 0xff) << 8 | (cycleData[15 + i * 18] & 0xff));
            int easyToPregnantStartTime = ((cycleData[16 + i * 18] & 0xff) << 24 | (cycleData[17 + i * 18] & 0xff) << 16 | (cycleData[18 + i * 18] & 0xff) << 8 | (cycleData[19 + i * 18] & 0xff));
            int easyToPregnantEndTime = ((cycleData[20 + i * 18] & 0xff) << 24 | (cycleData[21 + i * 18] & 0xff) << 16 | (cycleData[22 + i * 18] & 0xff) << 8 | (cycleData[23 + i * 18] & 0xff));
            int menstrualDays = cycleData[24 + i * 18] & 0xff;
            int isManual = cycleData[25 + i * 18] & 0xff;
            cycleBean.setMenstrualStartTime(menstrualStartTime);
            cycleBean.setMenstrualEndTime(menstrualEndTime);
            cycleBean.setEasyToPregnantStartTime(easyToPregnantStartTime);
            cycleBean.setEasyToPregnantEndTime(easyToPregnantEndTime);
            cycleBean.setCycleDays(menstrualDays);
            // Only a byte of exactly 1 counts as manual; every other value gives false.
            cycleBean.setIsManual(isManual == 1 ? true : false);

            cycleList.add(cycleBean);
        }

        bean.setHistoryCycleSize(historyCycleSize);
        bean.setFutureCycleSize(futureCycleSize);
        bean.setModifyTime(modifyTime);
        bean.setManualMenstrualDays(manualMenstrualDays);
        bean.setManualCycleDays(manualCycleDays);
        bean.setMenstrualDataList(cycleList);
        return bean;
    }

    /**
     * Each construction starts another HandlerThread through initHandlerThread; getInstance keeps
     * this to one for the shared instance.
     */
    public MenstrualManager() {
        initHandlerThread();

    }

    /**
     * Static accessor the anonymous Handler uses to reach the enclosing manager's handler.
     */
    public static Handler getMessageHandler(MenstrualManager manager) {
        return manager.messageHandler;
    }

    /**
     * Starts a HandlerThread and attaches a Handler to its looper, so handleMessage runs off the
     * caller's thread.
     */
    public final void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();

        messageHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 reposts a copy of itself with the same arg1 every 20 ms while
                // BleConnectionProvider reports a connection; once disconnected nothing reposts it
                // and the chain stops. A new Message is built because the looper recycles the
                // handled one after this method returns.
                if (msg.what == 1) {
                    if (BleConnectionProvider.getConnection().isConnected()) {
                        LogUtils.i("");
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = msg.arg1;
                        MenstrualManager.getMessageHandler(MenstrualManager.this).sendMessageDelayed(message, 20);
                    }
                }
            }
        };
    }

    // 查询经期数据列表
    public Response queryCycleData() {
        // Clears the buffer, result and code before sending, so a reply that never arrives yields
        // a blank bean with 408.
        cycleDataBytes = new byte[0];
        cycleData = new MenstrualCycleData();
        responseCode = 408;
        CommandSender.getInstance().sendBytes(new byte[]{});
        // Blocks until the 0xAA02 end frame parses the buffer and signals cycleDataLock, then
        // removes the latch keyed by this list.
        CountDownLatchUtil.getInstance().myWait(cycleDataLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(cycleDataLock);
        return new Response(responseCode, cycleData);
    }

    // 查询（经期）通知功能列表
    public Response queryNotifyList() {
        notifyList = new ArrayList();
        responseCode = 408;
        // Nine-byte frame with only the first four bytes set: 0x01 0xE6 matches packetType and
        // 0xAA 0x01 is the type onDataReceived answers under case 0xaa01; the other five stay
        // zero.
        byte[] send = new byte[9];
        send[0] = (byte) 0x01;
        send[1] = (byte) 0xE6;
        send[2] = (byte) 0xAA;
        send[3] = (byte) 0x01;
        CommandSender.getInstance().sendBytes(send);
        CountDownLatchUtil.getInstance().myWait(queryNotifyLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(queryNotifyLock);
        return new Response(responseCode, notifyList);
    }

    /**
     * Splits the frame with PacketParser from offset start, using the given widths for the type
     * and length fields, and maps each entry's flag to a MenstrualNotify. Flags 0x01, 0x02, 0x04,
     * 0x08 and 0x10 become abilities 1, 2, 4, 8 and 16, enabled only when the value is 1; flag
     * 0x04 with value 1 yields ability 4 enabled. An entry with any other flag is still added, as
     * a MenstrualNotify left at its defaults.
     */
    public final List toNotifyList(int start, int typeBytes, int lengthBytes, byte[] data) {
        List<DevicePacketDataInfo> devicePacketDataInfos = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);
        List list = new ArrayList();
        for (int k = 0; k < devicePacketDataInfos.size(); k++) {
            int flag = devicePacketDataInfos.get(k).getFlag();
            int value = devicePacketDataInfos.get(k).getPacketValue();
            MenstrualNotify notify = new MenstrualNotify();
            switch (flag) {
                case 0x01:
                    notify.setNotifyAbility(1);
                    notify.setEnable(value == 1 ? true : false);
                    break;
                case 0x02:
                    notify.setNotifyAbility(2);
                    notify.setEnable(value == 1 ? true : false);
                    break;
                case 0x04:
                    notify.setNotifyAbility(4);
                    notify.setEnable(value == 1 ? true : false);
                    break;
                case 0x08:
                    notify.setNotifyAbility(8);
                    notify.setEnable(value == 1 ? true : false);
                    break;
                case 0x10:
                    notify.setNotifyAbility(16);
                    notify.setEnable(value == 1 ? true : false);
                    break;

            }
            list.add(notify);
        }
        return list;
    }

    // 查询经血量数据
    public Response queryBloodBeanList() {
        // Same reset, send and wait sequence as queryCycleData, keyed on bloodBeanLock and
        // completed by the 0xAA03 end frame.
        bloodBeanBytes = new byte[0];
        bloodBeans = new ArrayList();
        responseCode = 408;
        CommandSender.getInstance().sendBytes(new byte[]{});
        CountDownLatchUtil.getInstance().myWait(bloodBeanLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(bloodBeanLock);
        return new Response(responseCode, bloodBeans);
    }

    /**
     * Reads a big-endian 16-bit byte count from the first two bytes, caps it at the bytes actually
     * present after them, and divides by 5 to get whole records of a 4-byte big-endian timestamp
     * plus one blood byte. Header 00 0F with only 10 payload bytes gives min(15, 10) / 5 = 2
     * records; leftover bytes that do not fill a record are skipped. Needs at least two bytes.
     */
    public final List parseBloodBeans(byte[] mAllSendData) {
        byte[] cycleData = new byte[mAllSendData.length - 2];
        System.arraycopy(mAllSendData, 2, cycleData, 0, cycleData.length);
        List bloodBeanList = new ArrayList();
        int cycleDataSize = Math.min(((mAllSendData[0] & 0xff) << 8 | mAllSendData[1] & 0xff), cycleData.length) / 5;
        for (int i = 0; i < cycleDataSize; i++) {
            MenstrualBloodBean bloodBean = new MenstrualBloodBean();
            int timestamp = ((cycleData[0 + i * 5] & 0xFF) << 24 |
                    (cycleData[1 + i * 5] & 0xFF) << 16 |
                    (cycleData[2 + i * 5] & 0xFF) << 8 |
                    (cycleData[3 + i * 5] & 0xFF));
            int blood = cycleData[4 + i * 5] & 0xff;
            bloodBean.setTimestamp(timestamp);
            bloodBean.setBlood(blood);
            bloodBeanList.add(bloodBean);
        }
        return bloodBeanList;
    }

    /**
     * Dispatches one incoming frame by the 16-bit type in bytes 2 and 3. For stitched replies byte
     * 4 is the frame index: 0 starts a buffer, other values append bytes 5 onward, and 0xFD ends
     * the sequence and triggers parsing. Replies to pending calls set responseCode to 100000
     * before signalling the matching lock, so the waiting method sees success once it wakes; 0xAC
     * frames go to listeners and touch no lock.
     */
    public void onDataReceived(byte[] mAllSendData) {
        // The shifted high byte is masked to 0xFF00 because a negative byte would sign-extend;
        // bytes 0xAA and 0x02 give 0xAA02.
        int dataType = ((mAllSendData[2] << 8) & 0xFF00) | (mAllSendData[3] & 0xFF);
        switch (dataType) {

            case 0xaa01:// 返回经期功能设置回复
                responseCode = 100000;
                // Entries are read from offset 5 with one-byte type and length fields.
                notifyList = toNotifyList(0x05, 0x01, 0x01, mAllSendData);
                LogUtils.i("queryMenstrualNotifyList=" + new Gson().toJson(notifyList));
                CountDownLatchUtil.getInstance().mySignal(queryNotifyLock);
                break;
            case 0xAA02:// 接收 经期数据
                int packet = mAllSendData[4] & 0xff;
                // On the end frame only the buffer built so far is parsed; the end frame's own
                // payload is not appended.
                if (packet == 0xFD) {// 收齐
                    LogUtils.i("AA02Data=" + GBUtils.getInstance().bytesToHexString(cycleDataBytes));
                    cycleData = parseCycleData(cycleDataBytes);
                    LogUtils.i("queryMenstrualCycleData=" + new Gson().toJson(cycleData));
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(cycleDataLock);
                } else {
                    // Payload is everything after the first five bytes of the frame.
                    byte[] cycleArr = new byte[mAllSendData.length - 5];
                    System.arraycopy(mAllSendData, 5, cycleArr, 0, cycleArr.length);
                    // Index 0 replaces any buffer left from an earlier exchange, and every other
                    // index except 0xFD appends, so frames have to arrive in order.
                    if (packet == 0) {// 拼接包 起始包
                        cycleDataBytes = cycleArr;
                    } else {// 拼接包 非起始包
                        cycleDataBytes = ByteDataUtil.getInstance().copyTwoArrays(cycleDataBytes, cycleArr);
                    }
                }
                break;
            case 0xAA03:// 接收 经血量列表
                int bloodPacket = mAllSendData[4] & 0xff;
                if (bloodPacket == 0xFD) {// 收齐
                    // The assembled buffer is read with the length-prefixed layout parseBloodBeans
                    // expects.
                    bloodBeans = parseBloodBeans(bloodBeanBytes);
                    LogUtils.i("queryMenstrualBloodBeanList=" + new Gson().toJson(bloodBeans));
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(bloodBeanLock);
                } else {
                    byte[] bloodBeanArr = new byte[mAllSendData.length - 5];
                    System.arraycopy(mAllSendData, 5, bloodBeanArr, 0, bloodBeanArr.length);
                    if (bloodPacket == 0) {// 拼接包 起始包
                        bloodBeanBytes = bloodBeanArr;
                    } else {// 拼接包 非起始包
                        bloodBeanBytes = ByteDataUtil.getInstance().copyTwoArrays(bloodBeanBytes, bloodBeanArr);
                    }
                }
                break;
            // Plain acknowledgements: each only marks success and wakes the set or query method
            // waiting on its lock.
            case 0xAB01:// 设置经期功能回复
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(setNotifyLock);
                break;
            case 0xAB02:// 设置经期开关回复
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(queryMenstrualSwitchLock);
                break;
            case 0xAB03:// 设置经期数据回复
                // Only the 0xFD frame completes setCycleData; byte 5 of that frame is logged, and
                // any other index is ignored.
                if ((mAllSendData[4] & 0xff) == 0xFD) {//0XFD 已经接收完成
                    LogUtils.i("SendCallData 完成 bleCrc =" + (mAllSendData[5] & 0xff));
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(setCycleDataLock);
                }
                break;
            case 0xAB04:// 设置经期状态回复
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(queryStatusLock);
                break;
            case 0xAB05:// 设置经高级能力回复
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(setCapabilityLock);
                break;

            case 0xAB06:// 设置经血量回复
                // As with 0xAB03, setBloodBeans wakes only on the 0xFD frame.
                if ((mAllSendData[4] & 0xff) == 0XFD) {//0XFD 已经接收完成
                    responseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(setBloodBeansLock);
                }
                break;
            case 0xAC01:// 主动通知本次设置月经效果
                // Forwards a fresh MenstrualModifyTime under code 12802; no frame bytes are read
                // into it.
                MenstrualModifyTime modifyTime = new MenstrualModifyTime();
                UteListenerManager.getInstance().onNotify(new Notify(12802, modifyTime));
                break;
            case 0xAC02:// （经期）预测
                // Byte 4 counts the values that follow: 1 fills only history size from byte 5, 2
                // also fills future size from byte 6, and any other count sends the bean unfilled
                // under code 12803.
                int predictionCount = mAllSendData[4] & 0xff;
                MenstrualCycleData predictionBean = new MenstrualCycleData();
                if (predictionCount == 1) {
                    int monthlyPrediction = mAllSendData[5] & 0xff;
                    predictionBean.setHistoryCycleSize(monthlyPrediction);
                } else if (predictionCount == 2) {
                    int monthlyPrediction = mAllSendData[5] & 0xff;
                    int annualPrediction = mAllSendData[6] & 0xff;
                    predictionBean.setHistoryCycleSize(monthlyPrediction);
                    predictionBean.setFutureCycleSize(annualPrediction);
                }
                UteListenerManager.getInstance().onNotify(new Notify(12803, predictionBean));
                break;
            case 0xAC03:// 经期更改 要提示，还是不要提示
                // Parsed like the 0xAA01 reply, but pushed to listeners under code 666 instead of
                // stored in notifyList.
                List list = toNotifyList(0x05, 0x01, 0x01, mAllSendData);
                LogUtils.i("MENSTRUAL_NOTIFY_ABILITY=" + new Gson().toJson(list));
                UteListenerManager.getInstance().onNotify(new Notify(666, list));
                break;
            case 0xAC04:// 设置的经期数据主动通知回复
                // Local bean shadows the cycleData field, so unsolicited data never overwrites a
                // pending queryCycleData result; it is sent under code 667.
                MenstrualCycleData cycleData = new MenstrualCycleData();
                int packet1 = mAllSendData[4] & 0xff;
                if (packet1 == 0xFD) {// 收齐
                    cycleData = parseCycleData(cycleNotifyBytes);
                    LogUtils.i("notifyMenstrualCycleData=" + new Gson().toJson(cycleData));
                    UteListenerManager.getInstance().onNotify(new Notify(667, cycleData));
                } else {
                    byte[] cycleArr = new byte[mAllSendData.length - 5];
                    System.arraycopy(mAllSendData, 5, cycleArr, 0, cycleArr.length);
                    if (packet1 == 0) {// 拼接包 起始包
                        cycleNotifyBytes = cycleArr;
                    } else {// 拼接包 非起始包
                        cycleNotifyBytes = ByteDataUtil.getInstance().copyTwoArrays(cycleNotifyBytes, cycleArr);
                    }
                }
                break;
            case 0xAC05:// 设置的经血量数据主动通知回复
                int bloodBeanPacket = mAllSendData[4] & 0xff;
                if (bloodBeanPacket == 0xFD) {// 收齐
                    // Local list shadows the bloodBeans field; the result goes to listeners under
                    // code 668.
                    List bloodBeans = parseBloodBeans(bloodBeanNotifyBytes);
                    LogUtils.i("notifyMenstrualBloodBeanList=" + new Gson().toJson(bloodBeans));
                    UteListenerManager.getInstance().onNotify(new Notify(668, bloodBeans));
                } else {
                    byte[] bloodBeanArr = new byte[mAllSendData.length - 5];
                    System.arraycopy(mAllSendData, 5, bloodBeanArr, 0, bloodBeanArr.length);
                    if (bloodBeanPacket == 0) {// 拼接包 起始包
                        bloodBeanNotifyBytes = bloodBeanArr;
                    } else {// 拼接包 非起始包
                        bloodBeanNotifyBytes = ByteDataUtil.getInstance().copyTwoArrays(bloodBeanNotifyBytes, bloodBeanArr);
                    }
                }
                break;

        }
    }


    // 设置（经期）通知功能列表
    public Response setNotifyList(List notifyList) {
        // Builds one hex segment per MenstrualNotify in list order from its ability, a literal
        // "01" and its enable flag as 1 or 0, converts the whole string with GBUtils, then waits
        // on setNotifyLock, which the 0xAB01 reply signals; the Response carries only the code.
        responseCode = 408;
        StringBuilder hexStringBuilder = new StringBuilder();
        for (int i = 0; i < notifyList.size(); i++) {
            MenstrualNotify notify = (MenstrualNotify) notifyList.get(i);
            int ability = notify.getNotifyAbility();
            boolean isEnable = notify.getEnable();
            int enableFlag = isEnable ? 1 : 0;
            hexStringBuilder.append(String.format("", ability));
            hexStringBuilder.append("01");
            hexStringBuilder.append(String.format("", enableFlag));
        }
        byte[] send = GBUtils.getInstance().hexStringToBytes(hexStringBuilder.toString());
        byte[] mAllSendData = ByteDataUtil.getInstance().copyTwoArrays(new byte[]{}, send);
        CommandSender.getInstance().sendBytes(mAllSendData);
        CountDownLatchUtil.getInstance().myWait(setNotifyLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(setNotifyLock);
        return new Response(responseCode);
    }

    public Response queryMenstrualSwitch(int switchFlag) {
        // Waits on queryMenstrualSwitchLock, which only the 0xAB02 reply signals; without that
        // reply the code stays 408.
        responseCode = 408;
        byte[] send = new byte[]{};
        CommandSender.getInstance().sendBytes(send);
        CountDownLatchUtil.getInstance().myWait(queryMenstrualSwitchLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(queryMenstrualSwitchLock);
        return new Response(responseCode);
    }

    public static synchronized MenstrualManager getInstance() {
        // Synchronized so concurrent first calls create only one instance and therefore one
        // HandlerThread.
        if (instance == null) {
            instance = new MenstrualManager();
        }
        return instance;
    }

    public final int flagValue = 0x01;

    /**
     * 将经血量数据列表转换为字节数组
     */
    public final byte[] convertBloodBeansToBytes(List bloodBeans) {
        // An empty list yields null, which setBloodBeans turns into a 701 response without sending
        // anything.
        if (bloodBeans.isEmpty()) {
            return null;
        }
        StringBuilder hexStringBuilder = new StringBuilder();
        // Five bytes per record, a 4-byte timestamp and a blood byte, so three beans give 15.
        int totalLength = bloodBeans.size() * 5; // 每条数据包含5个字节
        hexStringBuilder.append(String.format("", totalLength));
        // Each bean contributes its timestamp then its blood value, in list order, through
        // String.format before GBUtils converts the string.
        for (int i = 0; i < bloodBeans.size(); i++) {
            int timeStamp = ((MenstrualBloodBean) bloodBeans.get(i)).getTimestamp();
            int bloodValue = ((MenstrualBloodBean) bloodBeans.get(i)).getBlood();
            hexStringBuilder.append(String.format("", timeStamp));
            hexStringBuilder.append(String.format("", bloodValue));
        }
        return GBUtils.getInstance().hexStringToBytes(hexStringBuilder.toString());
    }

    public Response queryMenstrualStatus(int switchFlag) {
        // Completed by the 0xAB04 reply, which signals queryStatusLock.
        responseCode = 408;
        byte[] send = new byte[]{};
        CommandSender.getInstance().sendBytes(send);
        CountDownLatchUtil.getInstance().myWait(queryStatusLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(queryStatusLock);
        return new Response(responseCode);
    }

    /**
     * 将经期数据bean转换为字节数组
     */
    public byte[] convertCycleDataToBytes(MenstrualCycleData cycleData) {
        // Header values are passed in the order history, future, modify time, manual days, manual
        // cycle days, the same order parseCycleData reads them; records follow.
        int futureSize = cycleData.getFutureCycleSize();
        int historySize = cycleData.getHistoryCycleSize();
        List<MenstrualCycleData.MenstrualData> menstrualDataList = cycleData.getMenstrualDataList();
        int modifyTime = cycleData.getModifyTime();
        int manualDays = cycleData.getManualMenstrualDays();
        int manualCycleDays = cycleData.getManualCycleDays();
        StringBuilder hexStringBuilder = new StringBuilder();

        hexStringBuilder.append(String.format("", historySize));
        hexStringBuilder.append(String.format("", futureSize));
        hexStringBuilder.append(String.format("", modifyTime));
        hexStringBuilder.append(String.format("", manualDays));
        hexStringBuilder.append(String.format("", manualCycleDays));

        // A null or empty list leaves only the header values; otherwise each record passes start,
        // end, fertile start, fertile end, days and the manual flag as 1 or 0.
        if (menstrualDataList != null && menstrualDataList.size() > 0) {
            for (int i = 0; i < menstrualDataList.size(); i++) {
                MenstrualCycleData.MenstrualData menstrualData = menstrualDataList.get(i);
                int menstrualStartTime = menstrualData.getMenstrualStartTime();
                int menstrualEndTime = menstrualData.getMenstrualEndTime();
                int easyToPregnantStartTime = menstrualData.getEasyToPregnantStartTime();
                int easyToPregnantEndTime = menstrualData.getEasyToPregnantEndTime();
                int cycleDays = menstrualData.getCycleDays();
                int isManual = menstrualData.getIsManual() ? 1 : 0;
                hexStringBuilder.append(String.format("", menstrualStartTime));
                hexStringBuilder.append(String.format("", menstrualEndTime));
                hexStringBuilder.append(String.format("", easyToPregnantStartTime));
                hexStringBuilder.append(String.format("", easyToPregnantEndTime));
                hexStringBuilder.append(String.format("", cycleDays));
                hexStringBuilder.append(String.format("", isManual));
            }
        }
        LogUtils.i("setMenstrualCycleData =" + hexStringBuilder);
        return GBUtils.getInstance().hexStringToBytes(hexStringBuilder.toString());
    }


    /**
     * Reset to 0 and false by setBloodBeans and setCycleData before each transfer.
     */
    public int sendIndex = 0;
    public byte[] pendingBytes = null;
    public boolean sending = false;

    // 设置经期功能
    public Response setMenstrualCapability(MenstrualCapability bean) {
        // Completed by the 0xAB05 reply, which signals setCapabilityLock.
        responseCode = 408;
        byte[] send = new byte[]{};
        CommandSender.getInstance().sendBytes(send);
        CountDownLatchUtil.getInstance().myWait(setCapabilityLock);
        CountDownLatchUtil.getInstance().removeCountDownLatch(setCapabilityLock);
        return new Response(responseCode);
    }

    // 设置经血量数据
    public Response setBloodBeans(List bloodBeans) {
        // Returns 701 without touching responseCode when there is nothing to send.
        byte[] allSendData = convertBloodBeansToBytes(bloodBeans);
        if (allSendData == null) {
            return new Response(701);
        } else {
            responseCode = 408;
            LogUtils.i("mAllSendData.length() =" + allSendData.length);
            sendIndex = 0;
            sending = false;
            // Starts the 20 ms handler loop only when no message 1 is already queued, so repeated
            // calls do not stack extra loops.
            if (!messageHandler.hasMessages(1)) {
                messageHandler.sendEmptyMessage(1);
            }
            // Sends under type 0xab06; the 0xAB06 reply signals setBloodBeansLock only on its 0xFD
            // frame.
            CommandSender.getInstance().sendCommand(packetType, 0xab06, allSendData);
            CountDownLatchUtil.getInstance().myWait(setBloodBeansLock);
            CountDownLatchUtil.getInstance().removeCountDownLatch(setBloodBeansLock);
            return new Response(responseCode);
        }
    }

    // 设置经期数据
    public Response setCycleData(MenstrualCycleData cycleData) {
        byte[] allSendData = convertCycleDataToBytes(cycleData);
        if (allSendData == null) {
            return new Response(701);
        } else {
            responseCode = 408;
            LogUtils.i("mAllSendData.length() =" + allSendData.length);
            sendIndex = 0;
            sending = false;
            // Same loop start as setBloodBeans.
            if (!messageHandler.hasMessages(1)) {
                messageHandler.sendEmptyMessage(1);
            }
            // Sends under type 0xab03; the wait ends when the 0xAB03 reply's 0xFD frame signals
            // setCycleDataLock.
            CommandSender.getInstance().sendCommand(packetType, 0xab03, allSendData);
            CountDownLatchUtil.getInstance().myWait(setCycleDataLock);
            CountDownLatchUtil.getInstance().removeCountDownLatch(setCycleDataLock);
            return new Response(responseCode);
        }
    }

}
