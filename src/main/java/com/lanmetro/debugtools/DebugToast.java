/*
 * Shows toasts only while a static volatile flag is on. The flag starts off and is never stored,
 * so each run begins with toasts hidden until setEnable(true).
 */
package com.lanmetro.debugtools;

import android.content.Context;
import android.widget.Toast;

/** A toast shown only while the debug mode is on. */
public class DebugToast {

    private static volatile boolean sEnable = false;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean getEnable() {
        return sEnable;
    }

    public static void show(Context context, String message, int duration) {
        if (!sEnable || context == null || message == null) return;
        Toast.makeText(context, message, duration).show();
    }
}
