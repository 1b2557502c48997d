// Stand-in for VLC's app module helper (org.videolan.vlc.VLC_ContextHelper), which no registry serves:
// keeps the application context for the player code.
package org.videolan.vlc;

import android.content.Context;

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
