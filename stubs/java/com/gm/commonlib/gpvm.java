// Stand-in for com.gm.commonlib.gpvm, whose stringFromJNI signs request bodies natively in
// libnative-lib.so. That library and its algorithm cannot be had, so this plain stand-in returns
// the MD5 hex of the first length characters of the input; a real server would reject it.
package com.gm.commonlib;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class gpvm {

    public static String stringFromJNI(String json, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(json.substring(0, length).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
