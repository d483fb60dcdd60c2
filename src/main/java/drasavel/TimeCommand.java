/*
 * Reads and sets the device clock and the date and time display formats through commands that
 * start 0x11 0xA1. Each request resets status to 408, sends a tag-length-value command and waits
 * on its own waiter list. onDataReceived picks the reply by byte 2 alone, sets 100000 and signals
 * that list; for the clock reply it first parses the data into timeClock. The time zone travels as
 * one byte, with 0x80 added for zero and positive hours.
 */
package drasavel;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import solderio.PacketParser;
import command.CommandSender;

import java.util.ArrayList;
import java.util.List;

public class TimeCommand {

    public static volatile TimeCommand instance;
    public final int requestCode = 0x1A2 ;
    public final int responseCode = 0x11A1 ;
    public int status = 408;

    public List displayWaiters = new ArrayList<>();
    public List setClockWaiters = new ArrayList<>();
    public List timeClockWaiters = new ArrayList<>();
    public List reserveWaiters1 = new ArrayList<>();
    public List reserveWaiters2 = new ArrayList<>();


    /**
     * Only the seconds tag 0x01 and the zone tag 0x10 fill the result. Tags 0x04, 0x08 and unknown
     * tags are skipped, and the result is logged as JSON before it is returned.
     */
    public final TimeClock parseTimeClock(int start, int typeBytes, int lengthBytes, byte[] data) {
        TimeClock timeClock = new TimeClock();
        List<DevicePacketDataInfo> packetDataInfos = PacketParser.getInstance().parsePackets(start, typeBytes, lengthBytes, data);

        for (int i=0; i < packetDataInfos.size(); i++) {
            int tag = packetDataInfos.get(i).getFlag();
            int length = packetDataInfos.get(i).getLength();
            byte[] value = packetDataInfos.get(i).getPacketData();
            int value2 = packetDataInfos.get(i).getPacketValue();

            switch (tag) {
                case 0x01:
                    timeClock.setTimeSeconds(value2);
                    break;
                case 0x04:
                    break;
                case 0x08:
                    break;
                case 0x10:
                    if (value == null || value.length < 2) {
                        break;
                    }
                    // values from 0x80 up are positive offsets, lower values are negative
                    int timeZone = 0xFF & value[0];

                    if(timeZone >= 0x80){
                        timeZone -= 0x80;
                    }else{
                        timeZone = -timeZone;
                    }

                    // the minute byte comes in hundredths of an hour, as setTimeClock sends it
                    int minuteOffset = Math.round((0xFF & value[1]) * 60 / 100f);

                    timeClock.setTimeZone(timeZone);
                    timeClock.setMinuteOffset(minuteOffset);
                    break;
            }
        }

        LogUtils.i("timeDisplay =" + new Gson().toJson(timeClock));
        return timeClock;
    }


    public TimeClock timeClock;
    public Response getTimeClock(){
        timeClock = new TimeClock();
        status = 408;

        // A byte 2 of 0xAA asks for the clock, and the reply with the same byte 2 is parsed by
        // parseTimeClock.
        byte[] bytes = new byte[]{(byte) 0x11, (byte) 0xA1, (byte) 0xAA};
        CommandSender.getInstance().synSendData(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(timeClockWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(timeClockWaiters);
        return new Response(status, timeClock);
    }


    public void onDataReceived(byte[] recvData){
        if (recvData == null || recvData.length < 3) {
            return;
        }
        // The reply kind here is the single byte 2, matching byte 2 of the commands sent, rather
        // than a two-byte code.
        int type = 0xFF & recvData[2];

        switch (type){

            case 0x01:
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(setClockWaiters);
                break;

            // A display reply with either format tag signals displayWaiters, because
            // setTimeDisplay sends either 0x08 alone or 0x04 first.
            case 0x04:
            case 0x08:
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(displayWaiters);
                break;

            case 0xAA:
                timeClock = parseTimeClock(3, 1, 1, recvData);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(timeClockWaiters);
                break;
        }
    }


    public static TimeCommand getInstance() {
        if (instance == null) {
            synchronized (TimeCommand.class) {
                if (instance == null) {
                    instance = new TimeCommand();
                }
            }
        }

        return instance;
    }

    public Response setTimeClock(TimeClock timeClock){
        status = 408;

        int timeSeconds = timeClock.getTimeSeconds();
        int timeZone = timeClock.getTimeZone();
        int minuteOffset = timeClock.getMinuteOffset();

        int secondLength = 4;
        byte secondByte1 = (byte) ((timeSeconds >> 24) & 0xFF);
        byte secondByte2 = (byte) ((timeSeconds >> 16) & 0xFF);
        byte secondByte3 = (byte) ((timeSeconds >> 8) & 0xFF);
        byte secondByte4 = (byte) (timeSeconds & 0xFF);

        // Zones of 0 or more get 0x80 added, and negative zones are sent as their size. For
        // example, +8 becomes 0x88 and -5 becomes 0x05, the form parseTimeClock decodes.
        if(timeZone >= 0){
            timeZone += 0x80;
        }else{
            timeZone = Math.abs(timeZone);
        }

        byte timeZoneByte = (byte) (0xFF & timeZone);
        // The minute offset is scaled to hundredths of an hour with integer division, e.g. 30
        // minutes give 50 and 20 give 33, and its sign is dropped.
        byte minuteOffsetByte = (byte) (0xFF & Math.abs((minuteOffset * 100 / 60)));

        int timeZoneLength = 0x02;

        // Layout: header 0x11 0xA1, then tag 0x01 with four big-endian seconds bytes, then tag
        // 0x10 with the zone byte and the minute byte.
        byte[] bytes = new byte[]{0x11, (byte) 0xA1, 0x01, (byte) secondLength, secondByte1, secondByte2, secondByte3, secondByte4, 0x10, (byte) timeZoneLength, timeZoneByte, minuteOffsetByte};
        CommandSender.getInstance().synSendData(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(setClockWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(setClockWaiters);
        return new Response(status);
    }

    public Response setTimeDisplay(TimeDisplay timeDisplay){
        status = 408;

        int dateFormat = timeDisplay.getDateFormat();
        int timeFormat = timeDisplay.getTimeFormat();
        byte[] bytes;

        // A date format of 0 sends only the time format under tag 0x08. Any other value sends tag
        // 0x04 with the date format, followed by the time format.
        if(dateFormat == 0){
            bytes = new byte[]{0x11, (byte) 0xA1, 0x08, 0x01, (byte) timeFormat};
        }else {
            bytes = new byte[] {0x11, (byte) 0xA1, 0x04, 0x01, (byte) dateFormat, 0x08, 0x01, (byte) timeFormat};
        }

        CommandSender.getInstance().synSendData(bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        CountDownLatchUtil.getInstance().myWait(displayWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(displayWaiters);
        return new Response(status);
    }

}
