package com.lanmetro.customerportallibrary.util;

import android.content.Context;

/**
 * The QNAP ID the customer portal is signed in with. Stand-in: the portal (and its sign-in) is not
 * rebuilt, so no portal account is ever stored and each value is "".
 */
public class QCP_QIDInfoStroageUtil {

    public static String getQCPUserId(Context context) {
        return "";
    }

    public static String getQCPAccessToken(Context context) {
        return "";
    }

    public static String getQCPRefreshToken(Context context) {
        return "";
    }
}
