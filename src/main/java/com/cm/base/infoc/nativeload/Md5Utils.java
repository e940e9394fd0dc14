/*
 * Computes lowercase hexadecimal MD5 digests of a file or a stream, reading 1024 bytes at a time.
 * It returns null instead of throwing on any failure.
 */
package com.cm.base.infoc.nativeload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    public static String getFileMd5(File f) {
        // Directories and missing paths give null, while a null File throws here.
        if (!f.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len = 0;

        try {
            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(f);

            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
        } catch (Exception e) {
            return null;
        }

        return toHex(digest.digest());
    }

    public static String getStreamMd5(InputStream is) {
        if (is == null) {
            return null;
        }

        MessageDigest digest = null;
        int len = 0;
        byte buffer[] = new byte[1024];

        try {
            digest = MessageDigest.getInstance("MD5");

            while ((len = is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The caller's stream is closed after a full read.
            is.close();
        } catch (Exception e) {
            return null;
        }

        return toHex(digest.digest());
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            return null;
        }

        final String hexadecimalDigits = "0123456789abcdef";
        int len = buf.length;
        StringBuilder result = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Each byte becomes two characters, high nibble first: byte 0xA5 gives "a5". The &
            // 0xf0 mask widens to int, so a negative byte still yields an index from 0 to 15.
            result.append(hexadecimalDigits.charAt((buf[i] & 0xf0) >>> 4));
            result.append(hexadecimalDigits.charAt(buf[i] & 0x0f));
        }
        return result.toString();
    }
}
