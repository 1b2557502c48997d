/*
 * Digests a byte array with MD5 and writes each of its 16 bytes as two lowercase hex digits,
 * giving 32 characters.
 */
package com.lanmetro.common.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 as lowercase hex. */
public class QCL_MD5 {

    public static String getMD5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Gives an empty result when MD5 is not available.
            return "";
        }
    }
}
