package com.lanmetro.base.wrapper.loginmanager.cloud;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.tutkcontroller.VlinkController1_1;

/**
 * Looks up how to reach a NAS through the CloudLink relay. The relay service is not reachable
 * from this build, so every lookup fails plainly: no controller, error code 2 (cannot connect).
 */
public class QBW_CloudLinkInfoManager {

    private static final QBW_CloudLinkInfoManager sInstance = new QBW_CloudLinkInfoManager();
    private Context mContext;

    public static QBW_CloudLinkInfoManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    /** Forgets the relay details of these servers; none are kept here, so there is nothing to clear. */
    public void clearServerCloudLinkInfoByQid(java.util.List<?> servers) {
        DebugLog.log("CloudLink info cleared for " + (servers != null ? servers.size() : 0) + " servers");
    }

    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration,
                                           QBW_CommandResultController ctx, boolean auto) {
        DebugLog.log("CloudLink relay not available for " + (configuration.server != null ? configuration.server.getName() : ""));
        if (ctx != null) {
            ctx.setErrorCode(2);
        }
        return null;
    }
}
