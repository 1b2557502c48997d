package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the app still has to ask for all of its permissions at once: true once per install, the
 * first time it is asked.
 */
public class QCL_CheckPermissionHelper {
    private static final String PREFERENCES = "qcl_check_permission";
    private static final String KEY_ALL_CHECKED = "all_permission_checked";

    public static boolean isNeedCheckAllPermission(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (pref.getBoolean(KEY_ALL_CHECKED, false)) {
            return false;
        }
        pref.edit().putBoolean(KEY_ALL_CHECKED, true).apply();
        return true;
    }
}
