/*
 * Keeps the capability words in one static array shared by the whole process, so every caller sees
 * the words from the latest support query. UteBleConnection.functionWords writes them, and the
 * isHasFunction checks read them, returning false for every bit until the matching word has been
 * written.
 */
package com.yc.nadalsdk.ble.open;

/**
 * The device's capability words (1..13), set by the support queries; isHasFunction_n(bit) tells
 * whether word n has that bit.
 */
public class DeviceModeJX {

    /** Word 3: the band keeps alarm settings (the bit AlarmManager checks). */
    public static final int FUNCTION_3_ALARM_SETTINGS = 8388608;

    /**
     * Fourteen slots, so word numbers 1 to 13 index the array directly; slot 0 is not read by any
     * isHasFunction method.
     */
    private static final int[] functionWords = new int[14];

    /**
     * n is used directly as the index, so values outside 0 to 13 throw
     * ArrayIndexOutOfBoundsException; a later call with the same n replaces the earlier word.
     */
    public static void setFunctionWord(int n, int word) {
        functionWords[n] = word;
    }

    /**
     * A mask with several bits set returns true if any one of them is present; for example, word
     * 0x0C with bit 0x04 gives 0x04, which is true.
     */
    public static boolean isHasFunction_1(int bit) {
        return (functionWords[1] & bit) != 0;
    }

    public static boolean isHasFunction_2(int bit) {
        return (functionWords[2] & bit) != 0;
    }

    /**
     * isHasFunction_3(FUNCTION_3_ALARM_SETTINGS) tests mask 0x800000, bit 23 of word 3, the third
     * word that querySupportService stores.
     */
    public static boolean isHasFunction_3(int bit) {
        return (functionWords[3] & bit) != 0;
    }

    public static boolean isHasFunction_4(int bit) {
        return (functionWords[4] & bit) != 0;
    }

    public static boolean isHasFunction_5(int bit) {
        return (functionWords[5] & bit) != 0;
    }

    public static boolean isHasFunction_6(int bit) {
        return (functionWords[6] & bit) != 0;
    }

    public static boolean isHasFunction_7(int bit) {
        return (functionWords[7] & bit) != 0;
    }

    public static boolean isHasFunction_8(int bit) {
        return (functionWords[8] & bit) != 0;
    }

    public static boolean isHasFunction_9(int bit) {
        return (functionWords[9] & bit) != 0;
    }

    public static boolean isHasFunction_10(int bit) {
        return (functionWords[10] & bit) != 0;
    }

    public static boolean isHasFunction_11(int bit) {
        return (functionWords[11] & bit) != 0;
    }

    public static boolean isHasFunction_12(int bit) {
        return (functionWords[12] & bit) != 0;
    }

    public static boolean isHasFunction_13(int bit) {
        return (functionWords[13] & bit) != 0;
    }
}
