package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper;

import android.content.Context;

/**
 * Stand-in for the maker's cloud analytics uploader, which is not rebuilt: records stay in the
 * debug log (see QCL_PrivacyUtil) and nothing is uploaded.
 */
public class QCA_CloudAnalyticsManager {

    private static QCA_CloudAnalyticsManager sInstance;

    public static synchronized QCA_CloudAnalyticsManager getInstance(Context context) {
        if (sInstance == null) sInstance = new QCA_CloudAnalyticsManager();
        return sInstance;
    }
}
