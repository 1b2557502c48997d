package com.zendavel.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.qtshttpapi.loginmanager.Server;

/** The older helper set: {@link QCL_HelperUtil} and the checks its callers add. */
public class HelperUtil extends QCL_HelperUtil {

    /** See {@link QCL_FirmwareParserUtil#compareNASFWversion}. */
    public static int compareNASFWversion(String baseVersion, String currentVersion) {
        return QCL_FirmwareParserUtil.compareNASFWversion(baseVersion, currentVersion);
    }

    public static boolean checkNetwork() {
        return QCL_NetworkCheck.isAvailable();
    }

    /** A server on this device itself (the TV box's own QTS) is reached without a network. */
    public static boolean needCheckNetwork(Server server) {
        return server == null || !QCL_Server.QTS_HOST.equals(server.getHost()) && !"127.0.0.1".equals(server.getHost());
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** The screen size class, one of Configuration.SCREENLAYOUT_SIZE_*. */
    public static int getScreenLayoutSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
