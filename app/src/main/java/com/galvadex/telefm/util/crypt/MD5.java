package com.galvadex.telefm.util.crypt;

import java.security.MessageDigest;

public class MD5 {
    /**
     * Lowercase hex MD5 of the string's UTF-8 bytes; "" when the digest is not available.
     */
    public static String getMD5CheckSumqq(String s) {
        String result = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder buf = new StringBuilder();
            for (byte b : digest) {
                buf.append(String.format("%02x", b & 0xff));
            }
            result = buf.toString();
        } catch (Exception ignored) {}

        return result;
    }
}
