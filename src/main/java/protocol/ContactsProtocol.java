/*
 * Contacts, SOS calls and SMS replies.
 * Module 0x12A7; frames, values and replies as BaseProtocol describes.
 */
package protocol;

import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.ContactsQueryListener;
import com.yc.nadalsdk.listener.ContactsSyncListener;
import com.yc.nadalsdk.listener.SmsReplySyncListener;
import com.yc.nadalsdk.listener.SosCallQueryListener;

import java.util.List;

/**
 * Queries and settings share this module; a query that takes arguments, such as queryByType, still
 * returns the raw reply bytes.
 */
public class ContactsProtocol extends BaseProtocol {

    public static ContactsProtocol instance;

    public ContactsProtocol() {
        super(0x12A7);
    }

    public static synchronized ContactsProtocol getInstance() {
        if (instance == null) {
            instance = new ContactsProtocol();
        }
        return instance;
    }

    public Response queryIntInt() {
        return query(0xAA01);
    }

    /**
     * A type of 2 is sent as 00 00 00 02 after the command, which makes a nine-byte frame with
     * length byte 04.
     */
    public Response queryByType(int type) {
        return query(0xAA02, type);
    }

    public Response queryIntDo(boolean interactionMode) {
        return set(0xAB01, interactionMode);
    }

    /**
     * The wire order is type, first, second; type 1 with "ab" and "c" gives 00 00 00 01 02 61 62
     * 01 63, with each string led by its UTF-8 byte length.
     */
    public Response sendStringPair(int type, String first, String second) {
        return set(0xAB02, type, first, second);
    }

    public Response queryIntList(List list) {
        return set(0xAB03, list);
    }

    public Response queryContacts(ContactsQueryListener listener) {
        return query(0xAA03);
    }

    public Response querySosCalls(SosCallQueryListener listener) {
        return query(0xAA04);
    }

    /**
     * Returns only the band's acceptance of the list, which is sent as a count byte followed by
     * the elements as put writes them.
     */
    public Response syncContacts(List contactsSyncBeans, ContactsSyncListener listener) {
        return set(0xAB04, contactsSyncBeans);
    }

    public Response syncSmsReply(List smsReplyInfos, SmsReplySyncListener listener) {
        return set(0xAB05, smsReplyInfos);
    }
}
