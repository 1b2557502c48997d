package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the QNAP ID sign-in and its biometric login have already been promoted to the user. */
public class QCL_QidPromoteUtil {

    private static QCL_QidPromoteUtil sInstance;
    private final SharedPreferences mPrefs;

    private QCL_QidPromoteUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("qcl_qid_promote", Context.MODE_PRIVATE);
    }

    public static synchronized QCL_QidPromoteUtil getInstance(Context context) {
        if (sInstance == null) sInstance = new QCL_QidPromoteUtil(context);
        return sInstance;
    }

    public boolean isQidPromoted() {
        return mPrefs.getBoolean("qid_promoted", false);
    }

    public void setQidPromoted(boolean promoted) {
        mPrefs.edit().putBoolean("qid_promoted", promoted).apply();
    }

    public boolean isQidBiometricLoginPromoted() {
        return mPrefs.getBoolean("qid_biometric_login_promoted", false);
    }

    public void setQidBiometricLoginPromoted(boolean promoted) {
        mPrefs.edit().putBoolean("qid_biometric_login_promoted", promoted).apply();
    }
}
