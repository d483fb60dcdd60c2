/*
 * Firmware upgrade.
 * Module 0x12BA; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.DownloadConfig;
import com.yc.nadalsdk.bean.PackageHeader;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.UpgradeConfig;
import com.yc.nadalsdk.bean.VersionConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Client for module 0x12BA with two reads (0xAA01, 0xAA02) and three config writes (0xAB01 to
 * 0xAB03). It also has a local parser for an upgrade package's header, which reads the file
 * without talking to the band.
 */
public class UpgradeProtocol extends BaseProtocol {

    public static UpgradeProtocol instance;

    public UpgradeProtocol() {
        super(0x12BA);
    }

    public static synchronized UpgradeProtocol getInstance() {
        if (instance == null) {
            instance = new UpgradeProtocol();
        }
        return instance;
    }

    public Response queryImportInt() {
        return query(0xAA01);
    }

    public Response queryImportDo() {
        return query(0xAA02);
    }

    /**
     * Reads the package header from the start of the file: version, data length and CRC32, each
     * 4 bytes big-endian.
     */
    public PackageHeader parsePackageHeader(File file) throws IOException {
        // try-with-resources closes the file stream on both the return and any exception. A file
        // shorter than 12 bytes ends in an EOFException from readInt.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            PackageHeader header = new PackageHeader();
            header.setVersion(in.readInt());
            // readInt is signed, so masking with 0xFFFFFFFFL keeps lengths and CRCs of 2^31 or
            // more positive: DEADBEEF becomes 3735928559 instead of -559038737. The version is
            // stored without a mask.
            header.setDataLength(in.readInt() & 0xFFFFFFFFL);
            header.setCrc32(in.readInt() & 0xFFFFFFFFL);
            return header;
        }
    }

    public Response sendVersionConfig(VersionConfig versionConfig) {
        return set(0xAB01, versionConfig);
    }

    public Response sendUpgradeConfig(UpgradeConfig upgradeConfig) {
        return set(0xAB02, upgradeConfig);
    }

    public Response sendDownloadConfig(DownloadConfig downloadConfig) {
        return set(0xAB03, downloadConfig);
    }
}
