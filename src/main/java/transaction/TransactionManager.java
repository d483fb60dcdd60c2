/*
 * Runs request/reply exchanges with a device over a byte protocol for to-do entries. Each request
 * method resets its result code to 408, sends a frame through CommandSender, blocks on its latch
 * list through CountDownLatchUtil, and returns a Response built from the shared fields. handleData
 * is the receiving side: it dispatches incoming frames on the two-byte id at offsets 2–3, joins
 * multi-packet payloads, parses them, sets the result code to 100000 and signals the matching
 * latch. It also turns unsolicited device and app change frames into listener notifications. Each
 * request kind has one result field, buffer and latch list, so requests of one kind must run one
 * at a time.
 */
package transaction;

import android.text.TextUtils;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.transaction.AbstractTransactionBean;
import com.yc.nadalsdk.bean.transaction.TransactionAppChangeBean;
import com.yc.nadalsdk.bean.transaction.TransactionAppDeleteBean;
import com.yc.nadalsdk.bean.transaction.TransactionData;
import com.yc.nadalsdk.bean.transaction.TransactionDataBean;
import com.yc.nadalsdk.bean.transaction.TransactionDeviceChangeBean;
import com.yc.nadalsdk.bean.transaction.TransactionDeviceDeleteBean;
import com.yc.nadalsdk.bean.transaction.TransactionParam;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;

import java.util.ArrayList;
import java.util.List;

import command.CommandSender;
import solderio.PacketParser;

public class TransactionManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile TransactionManager instance = null;
    public final int moduleId = 501;
    /**
     * Filled by the 0xAA01 branch of handleData with one int per payload byte, and replaced by
     * queryTransactionIds before each query.
     */
    public List transactionIds;
    /**
     * Used as the key for CountDownLatchUtil: queryTransactionIds waits on it and the 0xAA01
     * branch of handleData signals it.
     */
    public final List<Integer> latchIds = new ArrayList<Integer>();
    public TransactionParam transactionParam;
    /**
     * Accumulates 0xAA02 payloads across packets until the status-253 packet triggers parsing.
     */
    public byte[] mTransactionParamData = new byte[0];
    /**
     * Waited on by queryTransactionParam and signalled when the 0xAA02 sequence ends.
     */
    public final List<Integer> latchParams = new ArrayList<Integer>();
    public final List<Integer> latchData = new ArrayList<Integer>();
    public TransactionData transactionData;
    /**
     * Accumulates 0xAA03 payloads across packets until the status-253 packet triggers parsing.
     */
    public byte[] mTransactionDataByte = new byte[0];
    /**
     * One result code per request kind. 408 is the value returned when no reply arrives;
     * handleData sets 100000 when the matching reply completes.
     */
    public int idsResponseCode = 408;
    public int paramResponseCode = 408;
    public int dataResponseCode = 408;
    public int setResponseCode = 408;
    public int sendResponseCode = 408;
    /**
     * latchSet pairs sendTransactionData with 0xAB01 replies; latchSend pairs sendTransactionIds
     * with 0xAB02 replies.
     */
    public final List<Integer> latchSet = new ArrayList<Integer>();
    public final List<Integer> latchSend = new ArrayList<Integer>();

    public TransactionManager() {
        transactionIds = new ArrayList<Integer>();
    }


    /**
     * Double-checked locking: the lock is only taken while no instance exists, and the second null
     * check stops two threads from each creating one.
     */
    public static TransactionManager getInstance() {
        if (instance == null) {
            synchronized (TransactionManager.class) {
                if (instance == null) {
                    instance = new TransactionManager();
                }
            }
        }
        return instance;
    }


    /**
     * 发送所有待办ID数据
     */
    public Response sendTransactionIds(int transactionCode, List<Long> ids) {
        // Reset first, so that if the wait returns without an 0xAB02 reply the caller gets 408
        // rather than an earlier success.
        sendResponseCode = 408;
        StringBuilder builder = new StringBuilder();
        // %08X pads to at least eight hex digits, so each id from 0 to 0xFFFFFFFF takes exactly
        // four bytes.
        for (long id : ids) {
            builder.append(String.format("%08X", id));
        }
        StringBuilder frame = new StringBuilder();
        // Layout is the fixed header, one code byte, a two-byte byte count of the id section, then
        // the ids. Example: code 1 with ids 5 and 6 gives "01F5AB02" "01" "0008" "00000005"
        // "00000006", since 16 hex characters halve to 8 bytes.
        frame.append("01F5AB02")
                .append(String.format("%02X", transactionCode))
                .append(String.format("%04X", builder.length() / 2))
                .append(builder);
        CommandSender.getInstance().sendCommand(GBUtils.getInstance().hexStringToBytes(frame.toString()));
        // The calling thread waits here until handleData processes an 0xAB02 frame.
        CountDownLatchUtil.getInstance().myWait(latchSend);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchSend);
        return new Response(sendResponseCode);
    }


    /**
     * 查询所有待办ID数据
     */
    public Response queryTransactionIds() {
        // A new list is needed because handleData only appends, so ids from the previous query
        // would otherwise remain.
        idsResponseCode = 408;
        transactionIds = new ArrayList<Integer>();
        byte[] request = {0x01, (byte) 0xF5, (byte) 0xAA, 0x01};
        CommandSender.getInstance().sendCommand(request);
        CountDownLatchUtil.getInstance().myWait(latchIds);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchIds);
        return new Response(idsResponseCode, transactionIds);
    }


    /**
     * 查询待办限制
     *
     * @param transactionCode 代办类型
     */
    public Response queryTransactionParam(int transactionCode) {
        paramResponseCode = 408;
        // A fresh object means a query that gets no reply returns an empty TransactionParam with
        // code 408.
        transactionParam = new TransactionParam();
        // The cast keeps only the low byte of transactionCode.
        byte[] request = {0x01, (byte) 0xF5, (byte) 0xAA, 0x02, 0x01, (byte) transactionCode};
        CommandSender.getInstance().sendCommand(request);
        CountDownLatchUtil.getInstance().myWait(latchParams);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchParams);
        return new Response(paramResponseCode, transactionParam);
    }


    /**
     * 查询待办数据
     */
    public Response queryTransactionData(int transactionCode) {
        dataResponseCode = 408;
        // Clearing the buffer means a reply sequence that starts without a status-0 packet still
        // appends to empty data.
        mTransactionDataByte = new byte[0];
        transactionData = new TransactionData();
        byte[] request = {0x01, (byte) 0xF5, (byte) 0xAA, 0x03, 0x01, (byte) transactionCode};
        CommandSender.getInstance().sendCommand(request);
        CountDownLatchUtil.getInstance().myWait(latchData);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchData);
        return new Response(dataResponseCode, transactionData);
    }


    /**
     * 设置待办内容
     */
    public Response sendTransactionData(int transactionCode, int packagesCode, TransactionDataBean data) {
        setResponseCode = 408;

        // Unlike the query methods, the payload goes through sendPacketData with moduleId and id
        // 0xAB01, the same id the handleData branch for the reply matches.
        CommandSender.getInstance().sendPacketData(moduleId, 0xAB01, transactionDataBeanToBytes(transactionCode, packagesCode, data));
        // Only a 0xAB01 reply with status 253 releases this wait.
        CountDownLatchUtil.getInstance().myWait(latchSet);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchSet);
        return new Response(setResponseCode);
    }


    /**
     * 将单个待办数据转换成字节
     */
    public final byte[] transactionDataBeanToBytes(int transactionCode, int packetsCode, TransactionDataBean transactionDataBean) {
        // Builds a body of tag/length/value records (one-byte tag, two-byte length): 1 enable, 2
        // title, 3 content, 4 timestamp, 5 cycle. It then prefixes a code byte, a packets byte, a
        // four-byte id and the body's two-byte byte count.
        long transactionId = transactionDataBean.getTransactionId();
        String title = transactionDataBean.getTitle();
        String content = transactionDataBean.getContent();
        long timestamp = transactionDataBean.getTimestamp();
        int cycle = transactionDataBean.getCycle();
        StringBuilder builder = new StringBuilder();
        boolean enable = transactionDataBean.getEnable();
        int isEnable = enable ? 1 : 0;
        builder.append("01")
                .append("0001")
                .append(String.format("%02X", isEnable));

        // Title and content records are left out when the string is empty or null, so the body can
        // hold three to five records.
        if (!TextUtils.isEmpty(title)) {
            // The result is appended into the hex string, so half its character count is the byte
            // count written in the length field.
            String s = GBUtils.getInstance().string2unicode(title);
            int len = s.length() / 2;
            builder.append("02")
                    .append(String.format("%04X", len))
                    .append(s);
        }
        if (!TextUtils.isEmpty(content)) {
            String s = GBUtils.getInstance().string2unicode(content);
            int len = s.length() / 2;
            builder.append("03")
                    .append(String.format("%04X", len))
                    .append(s);
        }

        // The timestamp is written as four bytes.
        builder.append("04")
                .append("0004")
                .append(String.format("%08X", timestamp));

        // The cycle is written as a single byte.
        builder.append("05")
                .append("0001")
                .append(String.format("%02X", cycle));
        StringBuilder builderAll = new StringBuilder();
        builderAll.append(String.format("%02X", transactionCode))
                .append(String.format("%02X", packetsCode))
                .append(String.format("%08X", transactionId));
        // Example: enable true, no title or content, timestamp 0x10, cycle 2 gives records of 4, 7
        // and 4 bytes, so the length field is "000F".
        int len = builder.length() / 2;
        builderAll.append(String.format("%04X", len)).append(builder);
        LogUtils.i("transactionDataBeanToData =" + builderAll);
        return GBUtils.getInstance().hexStringToBytes(builderAll.toString());
    }


    public void handleData(byte[] value) {
        int status;
        int parseDataLen;
        byte[] parseData;
        // Offsets 2 and 3 form a big-endian id, for example bytes 0xAA 0x03 give 0xAA03. The paged
        // branches read offset 4 as a status byte.
        int dataId = (((value[2] << 8) & 0xff00) | (value[3] & 0xff));
        switch (dataId) {
            case 0xAA01:    //查询到所有的待办数据
                // Ids start at offset 5 and are one byte each, so every stored id is in the range
                // 0 to 255.
                for (int i = 5; i < value.length; i++) {
                    transactionIds.add(value[i] & 0xFF);
                }
                idsResponseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(latchIds);
                break;
            case 0xAA02:
                status = value[4] & 0xFF;
                // Status 253 ends the sequence: only then is the joined buffer parsed and the
                // waiting caller released.
                if (status == 253) {  //253：分包数据已结束
                    LogUtils.i("mTransactionParamData =" + GBUtils.getInstance().bytes2HexString(mTransactionParamData));
                    transactionParam = parseTransactionParam(mTransactionParamData);
                    paramResponseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(latchParams);
                    return;
                }
                // The payload is everything after the five-byte header.
                parseDataLen = value.length - 5;
                parseData = new byte[parseDataLen];
                System.arraycopy(value, 5, parseData, 0, parseDataLen);
                // Status 0 starts a new sequence and replaces the buffer, and any other status
                // appends. Example: packets with status 0, 1 and 253 give the first two payloads
                // joined, then parsed.
                if (status == 0) {
                    mTransactionParamData = parseData;
                } else {
                    mTransactionParamData = ByteDataUtil.getInstance().copyTwoArrays(mTransactionParamData, parseData);
                }
                break;
            case 0xAA03:
                status = value[4] & 0xFF;
                if (status == 253) {
                    LogUtils.i("mTransactionDataByte =" + GBUtils.getInstance().bytes2HexString(mTransactionDataByte));
                    transactionData = parseTransactionData(mTransactionDataByte);
                    dataResponseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(latchData);
                    return;
                }
                parseDataLen = value.length - 5;
                parseData = new byte[parseDataLen];
                System.arraycopy(value, 5, parseData, 0, parseDataLen);
                if (status == 0) {
                    mTransactionDataByte = parseData;
                } else {
                    mTransactionDataByte = ByteDataUtil.getInstance().copyTwoArrays(mTransactionDataByte, parseData);
                }
                break;
            case 0xAB01:
                status = value[4] & 0xFF;
                // Other status values are ignored, so the caller keeps waiting.
                if (status == 253) {  //返回数据已结束
                    setResponseCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(latchSet);
                }
                break;

            case 0xAB02:
                // Any 0xAB02 frame counts as success, and its payload is not read.
                sendResponseCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(latchSend);
                break;


            case 0xAC01:
                // Shorter frames cannot hold the code, packets, length and four-byte id read
                // below, so they are dropped silently.
                if (value.length < 12) {
                    break;
                }
                int transactionCode = value[4] & 0xff;
                int packetsCode = value[5] & 0xff;
                int dataLen = ((value[6] & 0xff) << 8) | (value[7] & 0xff);
                long transactionId = (long) (value[8] & 0xff) << 24 | (long) (value[9] & 0xff) << 16 |
                        (long) (value[10] & 0xff) << 8 | (long) (value[11] & 0xff);

                // packetsCode 2 reports a deletion as notify 659 and 3 a change as notify 660.
                // Other values are ignored.
                if (packetsCode == 2) {
                    TransactionDeviceDeleteBean deviceDeleteBean = new TransactionDeviceDeleteBean(transactionCode, transactionId);
                    UteListenerManager.getInstance().onNotify(new Notify(659, deviceDeleteBean));
                } else if (packetsCode == 3) {
                    AbstractTransactionBean transactionDevice = new TransactionDeviceChangeBean();
                    transactionDevice.setTransactionCode(transactionCode);
                    transactionDevice.setTransactionId(transactionId);
                    // dataLen includes the four id bytes, so entries take dataLen - 4, bounded by
                    // the bytes present after offset 12. Example: dataLen 11 in a 20-byte frame
                    // gives min(7, 8) = 7.
                    int entryLen = Math.max(0, Math.min(dataLen - 4, value.length - 12));
                    byte[] entryData = new byte[entryLen];
                    System.arraycopy(value, 12, entryData, 0, entryData.length);
                    List<DevicePacketDataInfo> devicePacketDataInfos = PacketParser.getInstance().parsePackets(0, 1, 2, entryData);
                    for (int i = 0; i < devicePacketDataInfos.size(); i++) {
                        int id = devicePacketDataInfos.get(i).getFlag();
                        int dataValue = devicePacketDataInfos.get(i).getPacketValue();

                        // Only flags 1, 4 and 5 are applied. Other flags, such as title or
                        // content, are skipped in change notifications.
                        switch (id) {
                            case 1:
                                transactionDevice.setEnable(dataValue == 1);
                                break;
                            case 4:
                                transactionDevice.setTimestamp(dataValue);
                                break;
                            case 5:
                                transactionDevice.setCycle(dataValue);
                                break;
                        }
                    }
                    UteListenerManager.getInstance().onNotify(new Notify(660, transactionDevice));
                }
                break;


            case 0xAC02:
                // Eight bytes are needed for the code, type and two-byte length.
                if (value.length < 8) {
                    break;
                }
                int code = value[4] & 0xff;
                int type = value[5] & 0xff;
                int allLen = ((value[6] & 0xff) << 8) | (value[7] & 0xff);
                // Type 2 carries a list of deletion records (notify 662). Types 1 and 3 carry one
                // change record (notify 661) and need at least 13 bytes.
                if (type == 2) {
                    List<TransactionAppDeleteBean> list = parseAppDeleteBeans(value, allLen, code);
                    UteListenerManager.getInstance().onNotify(new Notify(662, list));
                } else if ((type == 3 || type == 1) && value.length >= 13) {
                    long id = (long) (value[8] & 0xFF) << 24 | (long) (value[9] & 0xFF) << 16 | (long) (value[10] & 0xFF) << 8 | (long) (value[11] & 0xFF);
                    // The single byte at offset 12 is passed to the bean as its length value.
                    int dataLens = value[12] & 0xFF;
                    TransactionAppChangeBean transactionAppChangeBean = new TransactionAppChangeBean(code, id, type, dataLens);
                    UteListenerManager.getInstance().onNotify(new Notify(661, transactionAppChangeBean));
                }
                break;
        }
    }

    public final List<TransactionAppDeleteBean> parseAppDeleteBeans(byte[] data, int allLen, int code) {
        List<TransactionAppDeleteBean> list = new ArrayList<>();
        // Records are five bytes from offset 8: a four-byte id and a one-byte reason. The count is
        // capped by both allLen and the bytes present, and a partial record is ignored. Example:
        // allLen 12 in a 20-byte frame gives 12 / 5 = 2 records.
        int recordCount = Math.max(0, Math.min(allLen, data.length - 8)) / 5;
        for (int i = 0; i < recordCount; i++) {
            int index = i * 5;
            long id = (long) (data[index + 8] & 0xFF) << 24 | (long) (data[index + 9] & 0xFF) << 16 | (long) (data[index + 10] & 0xFF) << 8 | (long) (data[index + 11] & 0xFF);
            int deleteReason = data[index + 12] & 0xFF;
            TransactionAppDeleteBean item = new TransactionAppDeleteBean(code, id, deleteReason);
            list.add(item);
        }
        return list;
    }

    /**
     * 解析设备给的待办类型的参数
     */
    public final TransactionParam parseTransactionParam(byte[] data) {
        // Fewer than four bytes cannot hold the length, code and max count, so an empty
        // TransactionParam is returned.
        if (data == null || data.length < 4) return new TransactionParam();
        int dataIndex = 0;
        // dataLen is only logged, and parsing is bounded by the array length instead.
        int dataLen = ((data[dataIndex] << 8) & 0xff00) | (data[1] & 0xff);
        dataIndex += 2;
        int transactionCode = data[dataIndex] & 0xff;
        dataIndex++;
        int maxCount = data[dataIndex] & 0xff;
        dataIndex++;

        LogUtils.i("dataLen =" + dataLen + "，maxCount =" + maxCount);
        TransactionParam param = new TransactionParam();
        param.setTransactionCode(transactionCode);
        param.setMaxCount(maxCount);
        // The rest is read as three-byte entries, a flag and a two-byte length, with no value
        // bytes in between. Example: flag 2 with length 0x0040 sets a title length of 32.
        while (dataIndex + 3 <= data.length) {
            int flag = data[dataIndex] & 0xff;
            dataIndex++;
            int len = ((data[dataIndex] << 8) & 0xff00) | (data[dataIndex + 1] & 0xff);
            dataIndex += 2;
            switch (flag) {
                case 2:
                    param.setTitleLength(len / 2);
                    break;
                case 3:
                    param.setContentLength(len / 2);
                    break;
            }
        }
        return param;
    }

    /**
     * 解析不同类型的待办数据
     */
    public final TransactionData parseTransactionData(byte[] data) {
        TransactionData transactionData = new TransactionData();
        // For empty input, the result has no code and no list set.
        if (data == null || data.length == 0) return transactionData;
        int dataIndex = 0;
        int transactionCode = data[dataIndex] & 0xff;
        dataIndex++;
        // The two-byte total length is skipped, and the loop is bounded by the array length
        // instead.
        dataIndex += 2;        //allLen 两个字节，忽略
        List<TransactionDataBean> itemList = new ArrayList<>();
        // Each record needs at least six bytes for its four-byte id and two-byte length. A shorter
        // tail ends the loop.
        while (dataIndex + 6 <= data.length) {
            TransactionDataBean item = new TransactionDataBean();
            //先解析id->len
            long transactionId = ((long) (data[dataIndex] & 0xff) << 24) | ((long) (data[dataIndex + 1] & 0xff) << 16) |
                    ((long) (data[dataIndex + 2] & 0xff) << 8) | ((long) (data[dataIndex + 3] & 0xff));
            dataIndex += 4;
            int len = ((data[dataIndex] << 8) & 0xff00) | (data[dataIndex + 1] & 0xff);
            dataIndex += 2;
            // The length is clamped to the bytes left, so a truncated last record is copied
            // partially instead of overrunning the array.
            if (len > data.length - dataIndex) {
                len = data.length - dataIndex;
            }

            item.setTransactionId(transactionId);
            //再解析value值
            byte[] recordData = new byte[len];
            System.arraycopy(data, dataIndex, recordData, 0, len);
            List<DevicePacketDataInfo> devicePacketDataInfos = PacketParser.getInstance().parsePackets(0, 1, 2, recordData);
            for (int i = 0; i < devicePacketDataInfos.size(); i++) {
                int id = devicePacketDataInfos.get(i).getFlag();
                byte[] valueData = devicePacketDataInfos.get(i).getPacketData();
                int dataValue = devicePacketDataInfos.get(i).getPacketValue();

                switch (id) {
                    case 1:
                        item.setEnable(dataValue == 1);
                        break;
                    case 2:
                        item.setTitle(GBUtils.getInstance().unicode2String(valueData));
                        break;
                    case 3:
                        item.setContent(GBUtils.getInstance().unicode2String(valueData));
                        break;
                    case 5:
                        item.setCycle(dataValue);
                        break;
                    case 4:
                        // The timestamp is assembled from the raw four bytes rather than
                        // getPacketValue, and is skipped when fewer than four bytes are present.
                        if (valueData == null || valueData.length < 4) {
                            break;
                        }
                        long timestamp = (long) (valueData[0] & 0xff) << 24 | (long) (valueData[1] & 0xff) << 16 | (long) (valueData[2] & 0xff) << 8 | (long) (valueData[3] & 0xff);
                        item.setTimestamp(timestamp);
                        break;
                }
            }
            item.setTransactionCode(transactionCode);
            itemList.add(item);
            // Advancing by the clamped length puts the index at the next record's id, or at the
            // end of the data.
            dataIndex += len;
        }
        transactionData.setTransactionCode(transactionCode);
        transactionData.setDataBeanList(itemList);
        return transactionData;
    }
}
