package com.zendavel.qfile.controller;

import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.component.SystemInfo;

/**
 * The NAS settings the older phone screens ask for, with their Session: read by the tablet's
 * system controller.
 */
public class SystemController extends com.zendavel.qfilehd.controller.SystemController {

    /** True when the NAS forces secure (HTTPS) connections; false when unknown. */
    public static boolean getIsForceSsl(Session session) {
        SystemInfo info = getSystemStatus(LegacySession.toQCL(session));
        return info != null && info.getSSLForce() == 1;
    }
}
