package com.yc.nadalsdk.watchface.open;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class WatchFaceUtil {

    public static WatchFaceUtil instance;

    public synchronized static WatchFaceUtil getInstance() {
        if (instance == null) {
            instance = new WatchFaceUtil();
        }
        return instance;
    }

    public long calculateCrc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    public byte[] readBinToByte(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
