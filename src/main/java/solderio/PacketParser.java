/*
 * Decodes big-endian byte sequences into integers and splits a byte buffer into type-length-value
 * records, each wrapped in a DevicePacketDataInfo. getInstance creates one shared instance the
 * first time it is called and returns it after that. The instance holds no state, so bytesToInt
 * and parsePackets can be called in any order.
 */
package solderio;

import com.yc.nadalsdk.bean.DevicePacketDataInfo;

import java.util.ArrayList;
import java.util.List;

public class PacketParser {
    public static PacketParser instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PacketParser getInstance() {
        if (instance == null) {
            instance = new PacketParser();
        }
        return instance;
    }


    /**
     * Reads 1 to 4 bytes as a big-endian two's-complement signed value. A null array or any other
     * length returns 0, so a result of 0 does not tell those cases apart from a real zero.
     * Example: {0xFF, 0xFE} gives 65534, which is above 32767, so 65536 is subtracted and the
     * result is -2.
     */
    public int bytesToInt(byte[] bytes) {

        if (bytes == null) {

            return 0;

        }

        switch (bytes.length) {

            case 1:
                // Masking gives a value from 0 to 255, and subtracting 256 restores the sign: 0x80
                // becomes 128, then -128.
                int b = bytes[0] & 0xFF;
                if (b > 127) {
                    b = b - 256;
                }
                return b;

            case 2:

                int a = (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));

                if (a > 32767) {

                    a = a - 65536;

                }

                return a;

            case 3:

                // 0x800000 is 8388608, which is above 8388607, so 16777216 is subtracted and the
                // result is -8388608.
                int b1 = (((bytes[0] & 0xff) << 16) | ((bytes[1] & 0xff) << 8) | (bytes[2] & 0xff));

                if (b1 > 8388607) {

                    b1 = b1 - 16777216;

                }

                return b1;

            case 4:
                // No adjustment is needed here because the top byte already lands in bit 31 of the
                // int, so {0xFF, 0xFF, 0xFF, 0xFF} gives -1.
                return (((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));

            default:

                return 0;

        }


    }


    // Splits the data into records made of a type field, a length field and the value bytes.
    public List parsePackets(int start, int typeBytes, int packetLengthBytes, byte[] data) {
        // Type and length are big-endian, and only widths of 1 or 2 are read. With any other width
        // the type stays 0 and the length keeps the previous record's value. Example: typeBytes 1,
        // packetLengthBytes 1 and data {0x05, 0x02, 0x01, 0x2C} give type 5, length 2, parsedData
        // 300, and the next index is 4.
        int headerSize = typeBytes + packetLengthBytes;
        List list = new ArrayList();
        int index = start;
        int packetLength = 0;
        while (index < data.length) {
            // Parsing stops without an error when the remaining bytes cannot hold a full header,
            // so a truncated tail is dropped.
            if (headerSize > data.length - index) {
                break;
            }
            int packetType = 0;
            if (typeBytes == 1) {
                packetType = data[index] & 0xFF;
            } else if (typeBytes == 2) {
                packetType = ((data[index] << 8) & 0xFF00) | (data[index + 1] & 0xFF);
            }
            if (packetLengthBytes == 1) {
                packetLength = data[index + typeBytes] & 0xFF;
            } else if (packetLengthBytes == 2) {
                packetLength = ((data[index + typeBytes] << 8) & 0xFF00) | (data[index + 1 + typeBytes] & 0xFF);
            }
            // Likewise, a value that claims more bytes than remain ends parsing and is not added.
            if (packetLength > data.length - index - headerSize) {
                break;
            }
            byte[] packetData = new byte[packetLength];
            System.arraycopy(data, index + headerSize, packetData, 0, packetLength);
            int parsedData = 0;
            // Unlike bytesToInt, these bytes are read unsigned, so {0xFF, 0xFE} gives 65534 here.
            // A length of 0 or more than 4 leaves the value at 0.
            if (packetLength == 1) {
                parsedData = packetData[0] & 0xFF;
            } else if (packetLength == 2) {
                parsedData = ((packetData[0] & 0xFF) << 8) | (packetData[1] & 0xFF);
            } else if (packetLength == 3) {
                parsedData = ((packetData[0] & 0xFF) << 16) | ((packetData[1] & 0xFF) << 8) | (packetData[2] & 0xFF);
            } else if (packetLength == 4) {
                parsedData = ((packetData[0] & 0xFF) << 24) | ((packetData[1] & 0xFF) << 16) | ((packetData[2] & 0xFF) << 8) | (packetData[3] & 0xFF);
            }
            list.add(new DevicePacketDataInfo(packetType, packetLength, packetData, parsedData));
            // A record with length 0 still moves the index forward by the header size, so the loop
            // always advances.
            index += headerSize + packetLength;
        }
        return list;
    }


}
