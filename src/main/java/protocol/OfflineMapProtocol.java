/*
 * Offline maps.
 * Module 0x12B4; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.OfflineMapFileInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.FileService;

import transfer.FileTransferManager;

import java.io.File;

/**
 * Client for module 0x12B4 with six reads (0xAA01 to 0xAA06), four string writes (0xAB01 to
 * 0xAB04), a byte-array write (0xAB05) and a map file push (0xAB06). readFileBytes loads a file's
 * bytes through FileTransferManager, and queryWhileNew(byte[]) sends a byte array as one value.
 * sendOfflineMapFile instead passes the file itself to push.
 */
public class OfflineMapProtocol extends BaseProtocol {

    public static OfflineMapProtocol instance;

    public OfflineMapProtocol() {
        super(0x12B4);
    }

    public static synchronized OfflineMapProtocol getInstance() {
        if (instance == null) {
            instance = new OfflineMapProtocol();
        }
        return instance;
    }

    public Response queryWhileCase() {
        return query(0xAA01);
    }

    public Response queryWhileChar() {
        return query(0xAA02);
    }

    public Response queryWhileElse() {
        return query(0xAA03);
    }

    public Response queryWhileTry() {
        return query(0xAA04);
    }

    public Response queryWhileNew() {
        return query(0xAA05);
    }

    public Response queryWhileByte() {
        return query(0xAA06);
    }

    public Response queryWhileDo(String name) {
        return set(0xAB01, name);
    }

    public Response queryWhileIf(String theme) {
        return set(0xAB02, theme);
    }

    public Response queryWhileFor(String country) {
        return set(0xAB03, country);
    }

    public Response queryWhileInt(String symbol) {
        return set(0xAB04, symbol);
    }

    public byte[] readFileBytes(File file) {
        return FileTransferManager.getInstance().readFileBytes(file);
    }

    /**
     * Shares its name with the no-argument read of 0xAA05; the byte[] parameter selects the write
     * to 0xAB05 instead.
     */
    public Response queryWhileNew(byte[] bytes) {
        return set(0xAB05, bytes);
    }

    public Response sendOfflineMapFile(OfflineMapFileInfo mapFileInfo, FileService.Callback callback) {
        // mapFileInfo is sent both as the command's argument and, through getFile, as the pushed
        // content. A null mapFileInfo throws NullPointerException here, before push is reached.
        return push(0xAB06, new Object[]{mapFileInfo}, mapFileInfo.getFile(), callback);
    }
}
