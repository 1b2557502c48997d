package com.lanmetro.common.library.util;

import android.os.Build;

/** Whether the device runs the given native ABI. */
public class QCL_ABI_Helper {

    public static boolean isSupported(String abi) {
        for (String a : Build.SUPPORTED_ABIS) if (a.equalsIgnoreCase(abi)) return true;
        return false;
    }
}
