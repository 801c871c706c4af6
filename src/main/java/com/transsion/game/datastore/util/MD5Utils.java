/*
 * Computes MD5 digests of strings, byte arrays and files and turns them into lowercase hexadecimal
 * text. String input is encoded as UTF-8 before hashing. File input is read through a 1024-byte
 * buffer, so the whole file is never held in memory at once. The file methods return null instead
 * of throwing when the path is empty, the target is not a regular file, or any open, read or
 * digest step fails.
 */
package com.transsion.game.datastore.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String string) {
        byte[] digest = md5ToBytes(string);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString gives "ff"
            // rather than "ffffffff". A value below 16, such as 10, would give the single digit
            // "a", so a leading "0" keeps each byte at two characters and the 16-byte digest at
            // 32.
            int v = b & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    public static byte[] md5ToBytes(String string) {
        return md5ToBytes(string.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] md5ToBytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so the checked exception is wrapped
            // here rather than passed on to callers.
            throw new RuntimeException("oh, MD5 not be supported?", e);
        }
    }

    /**
     * get file md5
     * @param path file path
     * @return md5 string
     */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getFileMD5(new File(path));
    }

    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            // Any failure, from opening the stream to reading it, gives null, so callers cannot
            // tell an unreadable file from a missing one.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }
        // This line runs only after the loop has read to end of stream, so the digest here covers
        // the whole file.
        return bytesToHexString(digest.digest());
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (byte aByte : bytes) {
            int v = aByte & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

}
