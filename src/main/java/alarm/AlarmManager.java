/*
 * Manages a device's alarm list over a packet command channel: it queries the alarm count and
 * supported options, reads the alarm list, and writes a new list. Each public request
 * (getAlarmCount, getAlarmList, setAlarmList) resets the shared responseCode to 408, sends a
 * command, and blocks on a CountDownLatchUtil key. handleData is the receive callback: it routes
 * replies by command ID, fills the shared fields, sets responseCode to 100000 and signals the
 * matching key. Replies from getAlarmCount are stored in SPUtil, and buildAlarmDataByFunction
 * later reads those stored values, so the count query should run before a flag-driven write.
 */
package alarm;

import android.text.TextUtils;

import com.yc.nadalsdk.bean.Alarm;
import com.yc.nadalsdk.bean.AlarmCountParamBean;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.ble.open.DeviceModeJX;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import com.yc.nadalsdk.utils.open.SPUtil;
import command.CommandSender;
import solderio.PacketParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 闹钟管理类
 */
public class AlarmManager {
    /**
     * Accumulates payloads of a multi-packet alarm list reply (command 0xAAAA) until the end
     * marker arrives and parsePackets consumes it.
     */
    public byte[] packetBuffer;
    /**
     * Result of the latest getAlarmList; handleData replaces it with the parsed list when the
     * final packet arrives.
     */
    public List alarmList;
    //响应返回消息
    public int responseCode;
    //获取闹钟列表等待
    public List alarmWaitKey = new ArrayList();
    //设置数据等待
    public List sendWaitKey = new ArrayList();
    //获取参数等待
    public List countWaitKey = new ArrayList();

    /**
     * Lazily created by getInstance; the method is synchronized so concurrent first calls create
     * one instance.
     */
    public static AlarmManager instance;
    /**
     * Command ID passed to sendPacketData when writing the alarm list; the write acknowledgement
     * comes back under 0xABAB.
     */
    public final int commandId = 0x01C7;
    /**
     * Created fresh by getAlarmCount and filled by the 0xAA0A branch of handleData, which assumes
     * this object already exists.
     */
    public AlarmCountParamBean alarmCountParam;

    public final int flagOne = 1;
    public final int flagTwo = 2;
    public final int flagThree = 3;
    public final int flagFour = 4;
    public final int flagFive = 5;
    public final int flagSix = 6;

    /**
     * @Description 构造函数
     */
    public AlarmManager() {
        // 408 is the value returned when no reply has overwritten it by the time a wait returns;
        // handleData uses 100000 for success.
        responseCode = 408;
        packetBuffer = new byte[0];
        alarmWaitKey = new ArrayList();
        sendWaitKey = new ArrayList();
        countWaitKey = new ArrayList();
    }

    /**
     * @Description 获取单例实例
     */
    public synchronized static AlarmManager getInstance() {
        // Check and create run under the class lock, so only one AlarmManager is ever stored here.
        if (instance == null) {
            instance = new AlarmManager();
        }
        return instance;
    }

    /**
     * @Description 获取闹钟个数
     */
    @SuppressWarnings("rawtypes")
    public Response getAlarmCount() {
        // Reset before sending so a stale success from an earlier request is not reported for this
        // one.
        responseCode = 408;
        alarmCountParam = new AlarmCountParamBean();
        CommandSender.getInstance().sendCommand(new byte[]{});
        // Blocks until handleData signals countWaitKey after parsing a 0xAA0A reply, then removes
        // the latch so the next call starts with a fresh one.
        CountDownLatchUtil.getInstance().myWait(countWaitKey);
        CountDownLatchUtil.getInstance().removeCountDownLatch(countWaitKey);
        return new Response<>(responseCode, alarmCountParam);
    }

    /**
     * @param alarm 闹钟列表
     * @Description 设置闹钟列表
     */
    @SuppressWarnings("rawtypes")
    public Response setAlarmList(List alarm) {
        byte[] data;
        // Devices with this function flag get the variable layout driven by the stored count and
        // option list; others get the fixed five-slot layout.
        if (DeviceModeJX.isHasFunction_3(DeviceModeJX.FUNCTION_3_ALARM_SETTINGS)) {
            LogUtils.i("支持获取闹钟个数和闹钟支持设置项功能标志位");
            data = buildAlarmDataByFunction(alarm);
        } else {
            LogUtils.i("不支持获取闹钟个数和闹钟支持设置项功能标志位");
            data = buildAlarmData(alarm);
        }
        // A null payload ends the call with 701 before anything is sent or awaited.
        if (data == null) return new Response<>(701);
        responseCode = 408;
        LogUtils.i("data.length() =" + data.length);
        CommandSender.getInstance().sendPacketData(commandId, 0xABAB, data);
        // Released when handleData sees a 0xABAB packet whose packet number is 0xFD; otherwise the
        // returned code stays 408.
        CountDownLatchUtil.getInstance().myWait(sendWaitKey);
        CountDownLatchUtil.getInstance().removeCountDownLatch(sendWaitKey);
        return new Response<>(responseCode);
    }


    /**
     * @param alarm 闹钟列表
     * @Description 根据功能标志位设置闹钟参数
     */
    @SuppressWarnings("rawtypes")
    public final byte[] buildAlarmDataByFunction(List alarm) {
        // Both values come from SPUtil, where handleData stored them after a count query, so a
        // missing earlier query leaves whatever SPUtil holds.
        int numOfAlarm = SPUtil.getInstance().getSupAlarmCount();
        List<Integer> functionList = SPUtil.getInstance().getAlarmFunctionList();
        StringBuilder sb = new StringBuilder();

        // Every slot from 1 to numOfAlarm is written, so the device always receives a full table;
        // alarms whose index falls outside that range are never written.
        if (alarm != null && !alarm.isEmpty()) {
            for (int i = 1; i <= numOfAlarm; i++) {
                boolean isNeedAddBlank = true;
                for (int j = 0; j < alarm.size(); j++) {
                    Alarm obj = (Alarm) alarm.get(j);
                    // Slots are matched by index rather than list position; the break means that
                    // if two alarms share an index, only the first one in the list is used.
                    if (obj.getIndex() == i) {
                        isNeedAddBlank = false;
                        //闹钟序号
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getIndex()));
                        //闹钟循环模式
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getCycle()));
                        //闹钟开关
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getEnable() ? 1 : 0));
                        //时间
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getHour()))
                                .append(String.format("", obj.getMinute()));

                        //闹钟名称 只有功能标志位存在时才需要下发
                        if (functionList.contains(16)) {
                            //判断名字是否为空
                            if (TextUtils.isEmpty(obj.getName())) {
                                sb.append("").append(String.format("", obj.getIndex()));
                            } else {
                                // The name is converted before it is appended, and nameLength is
                                // half the converted length plus one; for example, a converted
                                // string of length 8 gives 5.
                                String name_uni = GBUtils.getInstance().string2unicode(obj.getName());
                                int nameLength = name_uni.length() / 2 + 1;
                                sb.append("")
                                        .append(String.format("", nameLength))
                                        .append(String.format("", obj.getIndex()))
                                        .append(name_uni);
                            }
                        }

                        //闹钟声音 只有功能标志位存在时才需要下发
                        if (functionList.contains(32)) {
                            sb.append("").append(String.format("", obj.getIndex()))
                                    .append(String.format("", obj.getSoundMode()));
                        }
                        break;
                    }
                }

                // Empty slots still get index, cycle, switch and time entries with zero values,
                // plus the optional name and sound entries, so the table layout matches filled
                // slots.
                if (isNeedAddBlank) {
                    sb.append("").append(String.format("", i)).append(String.format("", i));
                    sb.append("").append(String.format("", i)).append(String.format("", 0));
                    sb.append("").append(String.format("", i)).append(String.format("", 0));
                    sb.append("").append(String.format("", i)).append(String.format("", 0)).append(String.format("", 0));

                    //闹钟名称 只有功能标志位存在时才需要下发
                    if (functionList.contains(16)) {
                        sb.append("").append(String.format("", i));
                    }

                    //闹钟声音 只有功能标志位存在时才需要下发
                    if (functionList.contains(32)) {
                        sb.append("").append(String.format("", i)).append(String.format("", 0));
                    }
                }
            }
        } else {
            // With a null or empty list every slot is written as blank, which clears all alarms on
            // the device.
            for (int i = 1; i <= numOfAlarm; i++) {
                sb.append("").append(String.format("", i)).append(String.format("", i));
                sb.append("").append(String.format("", i)).append(String.format("", 0));
                sb.append("").append(String.format("", i)).append(String.format("", 0));
                sb.append("").append(String.format("", i)).append(String.format("", 0))
                        .append(String.format("", 0));

                //闹钟名称 只有功能标志位存在时才需要下发
                if (functionList.contains(16)) {
                    sb.append("").append(String.format("", i));
                }

                //闹钟声音 只有功能标志位存在时才需要下发
                if (functionList.contains(32)) {
                    sb.append("").append(String.format("", i)).append(String.format("", 0));
                }
            }
        }
        LogUtils.i("setAlarmList2 =" + sb);
        // The assembled string is converted to the byte payload; setAlarmList treats a null result
        // as failure code 701.
        return GBUtils.getInstance().hexStringToBytes(sb.toString());
    }

    /**
     * @param alarm 闹钟列表
     * @Description 设置闹钟参数
     */
    @SuppressWarnings("rawtypes")
    public final byte[] buildAlarmData(List alarm) {
        // The fixed layout always writes five slots, always includes the name field and never
        // includes the sound field.
        int numOfAlarm = 5;
        StringBuilder sb = new StringBuilder();

        if (alarm != null && !alarm.isEmpty()) {
            for (int i = 1; i <= numOfAlarm; i++) {
                boolean isNeedAddBlank = true;
                for (int j = 0; j < alarm.size(); j++) {
                    Alarm obj = (Alarm) alarm.get(j);
                    // Matching works as in buildAlarmDataByFunction: a slot is taken from the
                    // first alarm with that index, and indexes outside 1 to 5 are ignored.
                    if (obj.getIndex() == i) {
                        isNeedAddBlank = false;
                        //闹钟序号
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getIndex()));
                        //闹钟循环模式
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getCycle()));
                        //闹钟开关
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getEnable() ? 1 : 0));
                        //时间
                        sb.append("").append(String.format("", obj.getIndex()))
                                .append(String.format("", obj.getHour()))
                                .append(String.format("", obj.getMinute()));

                        //闹钟名称
                        if (TextUtils.isEmpty(obj.getName())) {
                            sb.append("").append(String.format("", obj.getIndex()));
                        } else {
                            String name_uni = GBUtils.getInstance().string2unicode(obj.getName());
                            int nameLength = name_uni.length() / 2 + 1;
                            sb.append("")
                                    .append(String.format("", nameLength))
                                    .append(String.format("", obj.getIndex()))
                                    .append(name_uni);
                        }
                        break;
                    }
                }

                // Blank slots use zero values and an empty name entry, mirroring the blank slots
                // of the flag-driven layout minus the optional sound entry.
                if (isNeedAddBlank) {
                    sb.append("").append(String.format("", i)).append(String.format("", i));
                    sb.append("").append(String.format("", i)).append(String.format("", 0));
                    sb.append("").append(String.format("", i)).append(String.format("", 0));
                    sb.append("").append(String.format("", i)).append(String.format("", 0)).append(String.format("", 0));
                    //闹钟名称
                    sb.append("").append(String.format("", i));
                }
            }
        } else {
            for (int i = 1; i <= numOfAlarm; i++) {
                sb.append("").append(String.format("", i)).append(String.format("", i));
                sb.append("").append(String.format("", i)).append(String.format("", 0));
                sb.append("").append(String.format("", i)).append(String.format("", 0));
                sb.append("").append(String.format("", i)).append(String.format("", 0))
                        .append(String.format("", 0));
                //闹钟名称
                sb.append("").append(String.format("", i));
            }
        }
        LogUtils.i("setAlarmList1 =" + sb);
        return GBUtils.getInstance().hexStringToBytes(sb.toString());
    }

    /**
     * @description 获取闹钟列表
     */
    @SuppressWarnings("rawtypes")
    public Response getAlarmList() {
        // The list, code and packet buffer are cleared first, so a reply that never finishes
        // leaves an empty list with code 408.
        alarmList = new ArrayList();
        responseCode = 408;
        packetBuffer = new byte[0];
        CommandSender.getInstance().sendCommand(new byte[]{});
        // Released only when the 0xFD end packet of a 0xAAAA reply has been parsed into alarmList.
        CountDownLatchUtil.getInstance().myWait(alarmWaitKey);
        CountDownLatchUtil.getInstance().removeCountDownLatch(alarmWaitKey);
        return new Response<>(responseCode, alarmList);
    }

    /**
     * @param data 查询或设置反馈数据
     * @Description 作为数据接收回调
     */
    @SuppressWarnings("unchecked")
    public void handleData(byte[] data) {
        // At least four bytes are needed because bytes 2 and 3 hold the command ID.
        if (data == null || data.length < 4) {
            return;
        }
        // 第3、4字节为命令ID
        int cmdId = ((data[2] << 8) & 0xFF00) | (data[3] & 0xFF);
        switch (cmdId) {
            case 0xAA0A: {
                // A reply of five bytes or fewer carries no option data, so a default of five
                // alarms with options 1, 2, 4, 8 and 16 is assumed and stored.
                if (data.length <= 5) {
                    LogUtils.i("");
                    List<Integer> functionBit = new ArrayList<>();
                    functionBit.add(1);
                    functionBit.add(2);
                    functionBit.add(4);
                    functionBit.add(8);
                    functionBit.add(16);
                    alarmCountParam.setFunctionBit(functionBit);
                    alarmCountParam.setCount(5);
                    SPUtil.getInstance().setSupAlarmCount(5);
                    SPUtil.getInstance().setAlarmFunctionList(functionBit);
                } else {
                    // Byte 4 is a length that counts the count byte plus the option bytes, and
                    // byte 5 is the alarm count; the copy length is clamped to the bytes actually
                    // received and to zero.
                    int alarmTotalLen = data[4] & 0xFF;
                    int alarmCount = data[5] & 0xFF;
                    // For example, with eight bytes received and a length byte of 3, min(2, 2)
                    // copies two option bytes starting at byte 6.
                    byte[] alarmFunData = new byte[Math.max(0, Math.min(alarmTotalLen - 1, data.length - 6))];
                    System.arraycopy(data, 6, alarmFunData, 0, alarmFunData.length);

                    LogUtils.i("alarmFunData =" + GBUtils.getInstance().bytes2HexString(alarmFunData));
                    alarmCountParam.setCount(alarmCount);
                    int functionBit = 0;
                    // Two option bytes are read little-endian: for example, 0x3F then 0x00 gives
                    // 0x003F, so all six bits are set; any other length leaves functionBit at 0
                    // and no options are listed.
                    if (alarmFunData.length == 1) {
                        functionBit = (alarmFunData[0] & 0xFF);
                    } else if (alarmFunData.length == 2) {
                        functionBit = (((alarmFunData[1]) & 0xFF) << 8) | (alarmFunData[0] & 0xFF);
                    }
                    List<Integer> functionBitList = new ArrayList<>();
                    // Each set bit is stored as its own value (1, 2, 4, 8, 16, 32), which is what
                    // buildAlarmDataByFunction tests with contains.
                    if (isFunctionBitSet(0x00000001, functionBit)) {
                        functionBitList.add(1);
                    }
                    if (isFunctionBitSet(0x00000002, functionBit)) {
                        functionBitList.add(2);
                    }
                    if (isFunctionBitSet(0x00000004, functionBit)) {
                        functionBitList.add(4);
                    }
                    if (isFunctionBitSet(0x00000008, functionBit)) {
                        functionBitList.add(8);
                    }
                    if (isFunctionBitSet(0x00000010, functionBit)) {
                        functionBitList.add(16);
                    }
                    if (isFunctionBitSet(0x00000020, functionBit)) {
                        functionBitList.add(32);
                    }
                    alarmCountParam.setFunctionBit(functionBitList);
                    SPUtil.getInstance().setSupAlarmCount(alarmCount);
                    SPUtil.getInstance().setAlarmFunctionList(functionBitList);
                }
                // Success is set before the signal so that getAlarmCount reads 100000 as soon as
                // it wakes.
                responseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(countWaitKey);
            }
            break;
            case 0xAAAA: {
                if (data.length >= 5) {
                    final int pktNo = data[4] & 0xFF;
                    // Byte 4 is the packet number: 0xFD marks the end, 0 starts a new buffer, and
                    // any other number appends its payload.
                    if (pktNo == 0xFD) {
                        LogUtils.i("mGetAlarmData =" + GBUtils.getInstance().bytes2HexString(packetBuffer));
                        // The whole concatenated buffer is parsed only at the end marker, so
                        // packets must arrive in order before 0xFD.
                        alarmList = parsePackets(packetBuffer);
                        responseCode = 100000;
                        CountDownLatchUtil.getInstance().mySignal(alarmWaitKey);
                    } else if (pktNo == 0) {
                        //创建数组
                        final byte[] pktData = new byte[data.length - 5];
                        System.arraycopy(data, 5, pktData, 0, pktData.length);
                        // Packet 0 replaces the buffer instead of appending, which discards
                        // leftovers from an earlier unfinished transfer.
                        packetBuffer = pktData;
                    } else {
                        //创建数组
                        final byte[] pktData = new byte[data.length - 5];
                        System.arraycopy(data, 5, pktData, 0, pktData.length);
                        packetBuffer = ByteDataUtil.getInstance().copyTwoArrays(packetBuffer, pktData);
                    }
                }
            }
            break;
            case 0xABAB: {
                if (data.length >= 5) {
                    final int pktNo = data[4] & 0xFF;
                    if (pktNo == 0xFD) {
                        // The byte after the end marker is only logged; it does not affect the
                        // result.
                        final int crc = data.length > 5 ? data[5] & 0xFF : 0;
                        LogUtils.i("SendCallData 完成 bleCrc =" + crc);
                        responseCode = 100000;
                        CountDownLatchUtil.getInstance().mySignal(sendWaitKey);
                    }
                }
            }
            break;
            case 0xAC01: {
                // Command 0xAC01 is forwarded to listeners as a notification and does not release
                // any waiting request.
                UteListenerManager.getInstance().onNotify(new Notify(647, 1));
            }
            break;
            default:
                break;
        }
    }

    /**
     * @param packetData 拼接后的闹钟数据
     * @description 按功能位计算每段长度，逐段解析闹钟
     */
    @SuppressWarnings("unchecked")
    public final List parsePackets(byte[] packetData) {
        List list = new ArrayList();
        if (packetData == null || packetData.length == 0) {
            return list;
        }
        int segLen = 0;
        // Each pass consumes one alarm segment; segLen is at least 1, so the loop always moves
        // forward.
        for (int i = 0; i < packetData.length; i += segLen) {
            LogUtils.d("" + i + "" + segLen);
            int pos = 1;
            // The first byte is an option mask; if its top bit is set, the next byte supplies bits
            // 8 to 15 and the mask takes two bytes.
            int function = (packetData[i] & 0xFF);
            if (function >= 0x80) {
                if (i + 1 >= packetData.length) {
                    return list;
                }
                function = function | ((packetData[i + 1] & 0xFF) << 8);
                pos = 2;
                segLen = 2;
            } else {
                segLen = 1;
            }
            // For each of the six option bits that is set, the segment holds a field with a
            // two-byte tag, a one-byte length, then that many content bytes.
            for (int findex = 1; findex <= 6; findex++) {
                if (findex == 8) continue;

                // Math.pow(2, n) equals 1 << n here, so the test is simply whether bit findex-1 of
                // the mask is set.
                if (((function) & ((int)Math.pow(2, ((findex - 1) % 24)))) == (1 << ((findex - 1) % 24))) {
                    segLen += 3;
                    // A field header that runs past the buffer ends parsing and returns only the
                    // alarms completed so far.
                    if (i + segLen - 1 >= packetData.length) {
                        return list;
                    }
                    // Example: with mask 0x0F and lengths 1, 1, 1, 2, segLen goes 1, 5, 9, 13, 18,
                    // so the segment is 18 bytes long.
                    int len = packetData[i + segLen - 1] & 0xFF;
                    segLen += len;// 加上内容长度
                    LogUtils.i("" + segLen + ",len =" + len + ",function =" + function);
                }
            }
            if (i + segLen > packetData.length) {
                return list;
            }
            // The segment, mask included, is handed to parseAlarm with pos as the offset where the
            // fields start.
            byte[] segLenData = new byte[segLen];
            System.arraycopy(packetData, i, segLenData, 0, segLen);
            LogUtils.i("" + segLenData.length + ",segLenData =" + GBUtils.getInstance().bytes2HexString(segLenData));
            Alarm info = parseAlarm(pos, 2, 1, segLenData);
            list.add(info);
        }
        return list;
    }

    /**
     * @param segLenData 单个闹钟的数据段
     * @return 闹钟信息
     * @description 解析闹钟信息
     */
    @SuppressWarnings("rawtypes")
    public final Alarm parseAlarm(int start, int typeBytes, int lengthBytes, byte[] segLenData) {
        // PacketParser splits the segment from start into entries with a two-byte tag and a
        // one-byte length, matching the layout measured in parsePackets.
        List parseList = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, segLenData);
        Alarm alarm = new Alarm();
        for (int f = 0; f < parseList.size(); f++) {
            int tempFlag = ((DevicePacketDataInfo) (parseList.get(f))).getFlag();
            final int length = ((DevicePacketDataInfo) (parseList.get(f))).getLength();
            byte[] value = ((DevicePacketDataInfo) (parseList.get(f))).getPacketData();
            final int valueToOneData = ((DevicePacketDataInfo) (parseList.get(f))).getPacketValue();
            // Tags 0xAA01 to 0xAA06 map to index, cycle, switch, time, name and sound; tags not in
            // this list are ignored, and fields with no tag keep their default values in Alarm.
            switch (tempFlag) {
                case 0xAA01: {
                    alarm.setIndex(valueToOneData);
                }
                break;
                case 0xAA02: {
                    alarm.setCycle(valueToOneData);
                }
                break;
                case 0xAA03: {
                    // The switch is on only when the value is exactly 1; any other value reads as
                    // off.
                    alarm.setEnable((valueToOneData == 1));
                }
                break;
                case 0xAA04: {
                    // Time needs at least two content bytes, hour first and then minute; a shorter
                    // value leaves both unset.
                    if (value != null && value.length >= 2) {
                        int hour = (value[0] & 0xFF);
                        alarm.setHour(hour);
                        int minute = (value[1] & 0xFF);
                        alarm.setMinute(minute);
                    }
                }
                break;
                case 0xAA05: {
                    String name = GBUtils.getInstance().unicode2String(value);
                    alarm.setName(name);
                }
                break;
                case 0xAA06: {
                    alarm.setSoundMode(valueToOneData);
                }
                break;
            }
        }
        return alarm;
    }

    public final boolean isFunctionBitSet(int bit, int functionBits) {
        // True only when every bit in bit is present in functionBits; with a single-bit mask such
        // as 0x10, this tests that one option.
        return ((functionBits) & (bit)) == (bit);
    }
}
