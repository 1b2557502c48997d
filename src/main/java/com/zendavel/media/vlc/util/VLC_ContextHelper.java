package com.zendavel.media.vlc.util;

import android.content.Context;

/** Keeps the application context for the VLC player helpers (LibVLC needs one to start). */
public final class VLC_ContextHelper {
    private static Context sContext;

    private VLC_ContextHelper() {
    }

    public static void initContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
