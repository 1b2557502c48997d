/*
 * Keeps the auto-update choice and the software name in one private preferences file, opened
 * through the application context so every caller shares it. Writes use apply, so they reach disk
 * asynchronously.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's choice of automatic app updates, and the name the app is updated under. */
public class QCL_SoftwareUpdateHelper {

    private static final String PREFS = "qcl_software_update";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSoftwareName(Context ctx, String name) {
        prefs(ctx).edit().putString("software_name", name).apply();
    }

    public static void setAutoSoftwareUpdate(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean("auto_update", enabled).apply();
    }

    public static boolean isAutoSoftwareUpdateEnabled(Context ctx) {
        // Auto-update counts as on until the user stores false.
        return prefs(ctx).getBoolean("auto_update", true);
    }
}
