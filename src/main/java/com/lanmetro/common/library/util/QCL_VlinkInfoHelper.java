package com.lanmetro.common.library.util;

import android.content.Context;

/**
 * The app's registration with the cloud-link (vlink) service. The service is not rebuilt here, so
 * the app is known by its package name.
 */
public class QCL_VlinkInfoHelper {

    public String mAuthAppId = "";

    public static QCL_VlinkInfoHelper loadDataFromAsset(Context context) {
        QCL_VlinkInfoHelper info = new QCL_VlinkInfoHelper();
        info.mAuthAppId = context.getPackageName();
        return info;
    }
}
