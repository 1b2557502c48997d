/*
 * Shows a toast only when SystemConfig.ENABLE_DEBUG_TOAST is 1, and does nothing for a null
 * context or message.
 */
package com.zendavel.qfile.common;

import android.content.Context;
import android.widget.Toast;

import com.zendavel.qfilehd.common.SystemConfig;

public class ConfigDebugToast {
    public static void show(Context ct, String msg, int duration) {
        if (SystemConfig.ENABLE_DEBUG_TOAST == 1) {
            if (ct == null || msg == null) {
                return;
            }
            Toast.makeText(ct, msg, duration).show();
        }
    }
}
