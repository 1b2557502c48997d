/*
 * Hashes the UTF-8 bytes of a text with SHA-256 and writes each byte as two lowercase hex digits,
 * 64 characters in all.
 */
package com.lanmetro.common.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 as lowercase hex. */
public class QCL_HashUtil {

    public static String computeSha256HexString(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // String.valueOf turns null into the text "null", so a null input hashes like that
            // word.
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
