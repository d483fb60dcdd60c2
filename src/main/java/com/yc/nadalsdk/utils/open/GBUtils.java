package com.yc.nadalsdk.utils.open;

import java.nio.charset.StandardCharsets;

/**
 * Hex-text and text-encoding helpers. Hex is upper case, two characters a byte, no spaces.
 */
public class GBUtils {

    public static GBUtils instance;

    public synchronized static GBUtils getInstance() {
        if (instance == null) {
            instance = new GBUtils();
        }
        return instance;
    }

    public byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public String bytesToHexString(byte[] bytes) {
        return bytes2HexString(bytes);
    }

    // Device text: UTF-16BE bytes as hex.
    public String string2unicode(String text) {
        return bytes2HexString(text.getBytes(StandardCharsets.UTF_16BE));
    }

    public String unicode2String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_16BE);
    }

    public String stringToASCII(String text) {
        return bytes2HexString(text.getBytes(StandardCharsets.US_ASCII));
    }

    public String asciiByteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public byte[] strToUtf8Byte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public String utf8ByteToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
