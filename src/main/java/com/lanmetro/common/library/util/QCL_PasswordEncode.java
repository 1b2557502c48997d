package com.lanmetro.common.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The light, reversible password encoding of the login request (Base64 of the UTF-8 bytes). */
public class QCL_PasswordEncode {

    public static String ezEncode(String password) {
        if (password == null) return "";
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The inverse of {@link #ezEncode}; text that is no Base64 gives "". */
    public static String ezDecode(String encoded) {
        if (encoded == null) return "";
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
