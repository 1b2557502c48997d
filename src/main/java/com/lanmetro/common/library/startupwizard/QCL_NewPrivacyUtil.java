package com.lanmetro.common.library.startupwizard;

import android.content.Context;

/** Whether the user has accepted the service agreement (recorded by QCL_PrivacyUtil.setAlreadyCheckPrivacy). */
public class QCL_NewPrivacyUtil {

    public static boolean isUserAccept(Context ctx) {
        return QCL_PrivacyUtil.isAlreadyCheckPrivacy(ctx);
    }
}
