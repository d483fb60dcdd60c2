/*
 * Runs DeviceCommand against a scripted band. Battery and multi-frame device info replies are read
 * into JSON, and the name, alias, address and warranty setters must write length-prefixed payloads
 * and treat a 01 reply as true.
 */
package drasavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import band.Band;
import band.Notes;

import com.google.gson.JsonObject;
import com.yc.nadalsdk.bean.ActivateWarrantyTimeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommandTest {

    @Test
    public void batteryAndMultiFrameDeviceInfoAreParsed() {
        // The battery reply's 06 counts the bytes of two tag-length-value entries: tag 01 holds
        // 0x50 = 80 percent and tag 02 holds status 1.
        Band.connect()
                .on("11A2AA16", "11A2AA16" + "06" + "010150" + "020101")
                .on("11A2AAAA",
                        "11A2AAAA00" + "AA01060123456789AB" + "AA1508000000",
                        "11A2AAAA01" + "64000000C8" + "AA1705312E322E33",
                        "11A2AAAAFD00");

        JsonObject battery = Notes.data(DeviceCommand.getInstance().getBatteryInfo());
        JsonObject info = Notes.data(DeviceCommand.getInstance().requestDeviceInfo());

        assertEquals(80, battery.get("percents").getAsInt());
        assertEquals(1, battery.get("status").getAsInt());
        assertEquals("01:23:45:67:89:AB", info.get("address").getAsString());
        assertEquals(100, info.get("activateTime").getAsInt());
        assertEquals(200, info.get("warrantyTime").getAsInt());
        assertEquals("1.2.3", info.get("glassesVersion").getAsString());
    }

    @Test
    public void nameAliasAddressAndWarrantyAreAcknowledged() {
        Band band = Band.connect()
                .on("11A2AB01", "11A2AB010101")
                .on("11A2AB03", "11A2AB030101")
                .on("11A2AB02", "11A2AB020101")
                .on("11A2AB04", "11A2AB040101");
        DeviceCommand device = DeviceCommand.getInstance();

        assertEquals(true, device.setDeviceName("Band").getData());
        assertEquals(true, device.setDeviceAlias("Al").getData());
        assertEquals(true, device.setDeviceAddress("01:23:45:67:89:AB").getData());
        assertEquals(true, device.setActivateWarranty(new ActivateWarrantyTimeConfig(100, 200)).getData());
        List<String> written = band.written();
        // Name and alias go out as a length byte plus their characters, and the address drops its
        // colons to six bytes. The warranty pair becomes two four-byte big-endian ints, 100 and
        // 200, after length 08.
        assertTrue(written.contains("11A2AB010442616E64"));
        assertTrue(written.contains("11A2AB0302416C"));
        assertTrue(written.contains("11A2AB02060123456789AB"));
        assertTrue(written.contains("11A2AB040800000064000000C8"));
    }
}
