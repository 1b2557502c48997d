package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast only if SystemConfigQsync.ENABLE_DEBUG_TOAST == 1.
 *
 * e.g. show(getContext(), "TEST", Toast.LENGTH_LONG);
 * */
public class ConfigDebugToast {

    /**
     * The flag is tested first. A null context or message is skipped silently instead of being
     * passed to Toast.
     */
    public static void show(Context ct, String msg, int duration){
        if(SystemConfigQsync.ENABLE_DEBUG_TOAST==1){
            if (ct == null) return;
            if (msg == null) return;

            Toast.makeText(ct, msg, duration).show();
        }
    }
}
