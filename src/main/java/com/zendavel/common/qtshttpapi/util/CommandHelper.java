package com.zendavel.common.qtshttpapi.util;

import android.content.Context;

/** Request details shared by the older login calls. */
public class CommandHelper {

    /** The app's name as the User-Agent header starts with it: the application's label. */
    public static String getAPPUserAgentName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
