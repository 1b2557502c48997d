package com.zendavel.qnapcloudlinkp2p;

import android.content.Context;

/**
 * The app's handle on the cloud-link relay library (QUTK tunnels and their sessions). The relay is
 * a host this machine lacks: no tunnel or session ever opens, so closing them has nothing to do,
 * and no library version is reported.
 */
public class CloudAPIController {
    private static CloudAPIController sInstance;

    private Context mContext;
    private boolean mRecordLog;

    private CloudAPIController() {
    }

    public static synchronized CloudAPIController getInstance() {
        if (sInstance == null) sInstance = new CloudAPIController();
        return sInstance;
    }

    /** Binds the controller to the app (the side of the link it runs on). */
    public void SetSide(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The relay library's version; empty while no library is loaded. */
    public String getQutkVersion() {
        return "";
    }

    public void closeAllQutkTunnel() {
    }

    public void closePreparedConnection() {
    }

    public void removeAllSession() {
    }

    /** Turns the relay library's own logging on with the app's log setting. */
    public void startRecordLog(Context context) {
        mRecordLog = context != null;
    }

    public void stopRecordLog() {
        mRecordLog = false;
    }
}
