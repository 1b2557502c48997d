package com.lanmetro.common.library.login;

import android.content.Context;

import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_MD5;

/** The client part of the login request: which app, on which device, for which account. */
public class QCL_LoginClientUtil {

    /** "&client_app=..&client_agent=..&client_id=..", the id steady for one device and account. */
    public static String generateClientParam(Context context, String appId, String account) {
        String clientId = QCL_MD5.getMD5((QCL_AndroidDevice.getAndroidId(context) + ":" + (account == null ? "" : account)).getBytes());
        return "&client_app=" + QCL_EncodeStringHelper.urlEncode(appId)
                + "&client_agent=" + QCL_EncodeStringHelper.urlEncode(QCL_AndroidDevice.getDeviceName())
                + "&client_id=" + clientId;
    }
}
