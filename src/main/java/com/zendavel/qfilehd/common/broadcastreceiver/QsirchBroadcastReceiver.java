package com.zendavel.qfilehd.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendavel.qfilehd.common.SystemConfig;

/**
 * Answers the search app's "getAppDownloadFolder" request (registered by CommonResource): the
 * result data of the ordered broadcast is this app's download folder.
 */
public class QsirchBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_GET_APP_DOWNLOAD_FOLDER = "com.zendavel.mobile.qsirch.getAppDownloadFolder";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_GET_APP_DOWNLOAD_FOLDER.equals(intent.getAction()) && isOrderedBroadcast())
            setResultData(SystemConfig.getDownloadPath(context));
    }
}
