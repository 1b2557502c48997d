package com.lanmetro.common.library.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL parameter encoding as the NAS CGI reads it: UTF-8, spaces as %20. */
public class QCL_EncodeStringHelper {

    public static String urlEncode(String source) {
        if (source == null) return "";
        try {
            return replaceBlank(URLEncoder.encode(source, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return source;
        }
    }

    /** The form-encoding "+" of a space becomes "%20". */
    public static String replaceBlank(String encoded) {
        return encoded == null ? "" : encoded.replace("+", "%20");
    }
}
