/*
 * Compares the running API level with fixed platform levels, so each check is true on that level
 * and on every later one.
 */
package com.lanmetro.common.library.util;

import android.os.Build;

/** Android version checks. */
public class QCL_AndroidVersion {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
