/*
 * Hashes text for the signing helpers as lowercase hexadecimal.
 */
package com.zalrilin.qile.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String getMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sBuilder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops sign extension of negative bytes, and %02x pads, so 0x0a becomes
                // "0a" and a successful digest yields 32 characters.
                sBuilder.append(String.format("%02x", b & 0xff));
            }
            return sBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
