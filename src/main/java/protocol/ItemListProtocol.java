/*
 * Item lists.
 * Module 0x12AE; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;

import java.util.List;

/**
 * Lazily created shared client for module 0x12AE: queryGoto reads with command 0xAA01, and
 * queryGotoIf writes the caller's list as the value of command 0xAB01. Both calls return
 * BaseProtocol's Response.
 */
public class ItemListProtocol extends BaseProtocol {

    public static ItemListProtocol instance;

    public ItemListProtocol() {
        super(0x12AE);
    }

    public static synchronized ItemListProtocol getInstance() {
        if (instance == null) {
            instance = new ItemListProtocol();
        }
        return instance;
    }

    public Response queryGoto() {
        return query(0xAA01);
    }

    public Response queryGotoIf(List list) {
        return set(0xAB01, list);
    }
}
