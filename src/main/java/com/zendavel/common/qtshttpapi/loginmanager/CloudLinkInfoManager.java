package com.zendavel.common.qtshttpapi.loginmanager;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.tutkcontroller.VlinkController;

/**
 * The older login layer's CloudLink lookup, as {@code QBW_CloudLinkInfoManager} is the newer
 * one's. The relay service is not reachable from this build: every lookup fails plainly, no
 * controller and error code 2 (cannot connect).
 */
public class CloudLinkInfoManager {

    private static final CloudLinkInfoManager sInstance = new CloudLinkInfoManager();

    public static CloudLinkInfoManager getInstance() {
        return sInstance;
    }

    public VlinkController getVlinkInfo(VlinkInfoConfiguration configuration, CommandResultController ctx) {
        return getVlinkInfo(configuration, ctx, false);
    }

    public VlinkController getVlinkInfo(VlinkInfoConfiguration configuration, CommandResultController ctx, boolean auto) {
        DebugLog.log("CloudLink relay not available for " + (configuration.server != null ? configuration.server.getName() : ""));
        if (configuration.listener != null) configuration.listener.sendInformation("CloudLink not available");
        if (ctx != null) ctx.setErrorCode(2);
        return null;
    }
}
