/*
 * Converts between byte arrays and lowercase hex, between hex and Base64, and from a long to its 8
 * big-endian bytes.
 */
package com.transsion.gamecore.util;

import android.util.Base64;

import java.util.regex.Pattern;

public class HexUtil {
    public static String byteArrayToHex16(byte[] bytes) {
        // Null or empty input gives null, not an empty string.
        if (bytes != null && bytes.length != 0) {
            StringBuilder builder = new StringBuilder();
            int length = bytes.length;

            for(int i = 0; i < length; ++i) {
                byte b = bytes[i];
                // (b & 240) >> 4 picks the high nibble and b & 15 the low one, so byte -1 gives
                // "ff".
                builder.append("0123456789abcdef".charAt((b & 240) >> 4));
                builder.append("0123456789abcdef".charAt(b & 15));
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    public static String hex16ToBase64(String hex) {
        byte[] bytes = hex16ToByteArray(hex);
        // Null, empty or non-hex input gives null.
        return bytes != null && bytes.length != 0 ? Base64.encodeToString(bytes, android.util.Base64.NO_WRAP) : null;
    }

    public static byte[] hex16ToByteArray(String hex) {
        if (hex == null) {
            return null;
        }

        else if (!Pattern.matches("[0-9a-fA-F]+", hex)) {
            return null;
        }
        else {
           // An odd length gets a leading zero, so "abc" becomes "0abc" and decodes to the bytes
           // 0x0a and 0xbc.
           hex = (hex.length() & 1) != 0?"0" + hex:hex;
            hex = hex.toLowerCase();
            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[chars.length >> 1];
            int byteIndex = 0;

            for(int charIndex = 0; charIndex < chars.length; charIndex += 2) {
                bytes[byteIndex] = (byte)(("0123456789abcdef".indexOf(chars[charIndex]) << 4) + ("0123456789abcdef".indexOf(chars[charIndex + 1])));
                ++byteIndex;
            }

            return bytes;
        }
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];

        // Fills from the last index down, so the most significant byte comes first: 258 becomes 00
        // 00 00 00 00 00 01 02.
        for(int i = 7; i >= 0; --i) {
            bytes[i] = (byte) value;
            value >>= 8;
        }

        return bytes;
    }
}
