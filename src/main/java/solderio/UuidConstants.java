/*
 * Holds fixed Bluetooth UUID values as public static fields for other code to read through the
 * class name. Some are stored as Strings and some as java.util.UUID objects. The class is abstract
 * and declares nothing but these fields.
 */
package solderio;

import java.util.UUID;

/**
 * 类的介绍 : uuid列表
 */
public abstract class UuidConstants {
    /**
     * A caller that needs a UUID object must pass a String field through UUID.fromString itself.
     */
    public static String uuid35f1 = "000035f1-0000-1000-8000-00805f9b34fb";
    public static String uuid56ff = "000056ff-0000-1000-8000-00805f9b34fb";
    public static String uuid34f3 = "000034f3-0000-1000-8000-00805f9b34fb";
    /**
     * UUID fields are parsed once, when the class is first initialized, so a malformed literal
     * here would throw on that first access rather than at the point of use.
     */
    public static UUID uuidfef5 = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static UUID uuid8082caa8 = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static UUID uuid724249f0 = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static UUID uuid6c53db25 = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static UUID uuid9d84b9a3 = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static UUID uuid457871e8 = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static UUID uuid5f78df94 = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");


    /**
     * This value and uuidd0ff share the same last four groups and differ only in the first group.
     */
    public static UUID uuid6287 = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");


    /**
     * This literal uses upper-case hex in its last group. UUID.fromString treats either case the
     * same, but comparing this String with equals against the lower-case form does not match.
     */
    public static String uuidae00 = "0000ae00-0000-1000-8000-00805F9B34FB";
    public static String uuidae01 = "0000ae01-0000-1000-8000-00805f9b34fb";
    public static String uuidae02 = "0000ae02-0000-1000-8000-00805f9b34fb";
    public static String uuid3802 = "00003802-0000-1000-8000-00805f9b34fb";
    public static String uuid35f2 = "000035f2-0000-1000-8000-00805f9b34fb";
    public static String uuid34f1 = "000034f1-0000-1000-8000-00805f9b34fb";
    public static String uuid34f2 = "000034f2-0000-1000-8000-00805f9b34fb";
    public static String uuid34f4 = "000034f4-0000-1000-8000-00805f9b34fb";
    public static String uuid55ff = "000055ff-0000-1000-8000-00805f9b34fb";

    public static String uuid4a02 = "00004a02-0000-1000-8000-00805f9b34fb";


    public static String uuid2902 = "00002902-0000-1000-8000-00805f9b34fb";
    public static String uuid2903 = "00002903-0000-1000-8000-00805f9b34fb";
    public static String uuid2a06 = "00002a06-0000-1000-8000-00805f9b34fb";
    public static UUID uuid2a37 = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static UUID uuidd0ff = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");
    public static UUID uuidffd3 = UUID.fromString("0000ffd3-0000-1000-8000-00805f9b34fb");
    public static String uuidffe0 = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static String uuid1910 = "00001910-0000-1000-8000-00805f9b34fb";
    public static String uuid2bb1 = "00002bb1-0000-1000-8000-00805f9b34fb";
    public static String uuid2bb0 = "00002bb0-0000-1000-8000-00805f9b34fb";


}
