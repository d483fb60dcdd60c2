/*
 * Checks how PacketParser splits bytes into flag, length and value records. The first argument
 * skips leading bytes, and the next two give the flag and length widths, read big-endian.
 */
package solderio;

import static org.junit.Assert.assertEquals;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;

import org.junit.Test;

import java.util.HexFormat;
import java.util.List;

public class PacketParserTest {

    @Test
    public void parsesTlvRecordsOfEachWidthAndDropsATruncatedTail() {
        // After the skipped FF, 01 02 000A gives 10 and 02 01 FF gives 255; 03 05 claims five
        // bytes with one left, so it is dropped.
        List<DevicePacketDataInfo> small = PacketParser.getInstance().parsePackets(1, 1, 1, HexFormat.of().parseHex("FF" + "0102000A" + "0201FF" + "0305AA"));
        List<DevicePacketDataInfo> wide = PacketParser.getInstance().parsePackets(0, 2, 2, HexFormat.of().parseHex("AA0F0004" + "00010000"));

        assertEquals(2, small.size());
        assertEquals(1, small.get(0).getFlag());
        assertEquals(2, small.get(0).getLength());
        assertEquals(10, small.get(0).getPacketValue());
        assertEquals(255, small.get(1).getPacketValue());
        assertEquals(1, wide.size());
        assertEquals(0xAA0F, wide.get(0).getFlag());
        assertEquals(65536, wide.get(0).getPacketValue());
    }
}
