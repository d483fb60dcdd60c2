/*
 * Entry lists.
 * Module 0x12AC; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;

import java.util.List;

public class EntryListProtocol extends BaseProtocol {

    public static EntryListProtocol instance;

    public EntryListProtocol() {
        super(0x12AC);
    }

    public static synchronized EntryListProtocol getInstance() {
        if (instance == null) {
            instance = new EntryListProtocol();
        }
        return instance;
    }

    public Response queryPackageIf() {
        return query(0xAA01);
    }

    public Response queryPackageFor() {
        return query(0xAA02);
    }

    /**
     * Same name as the query for 0xAA01, but this overload is setting 0xAB01; the list goes as a
     * count byte and then its elements, so an empty list sends the single byte 00.
     */
    public Response queryPackageIf(List list) {
        return set(0xAB01, list);
    }
}
