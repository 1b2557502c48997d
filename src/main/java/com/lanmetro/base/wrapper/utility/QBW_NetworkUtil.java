package com.lanmetro.base.wrapper.utility;

import com.lanmetro.common.library.datastruct.QCL_Server;

public class QBW_NetworkUtil {

    /**
     * Whether reaching this server needs the device's network: every server does, except one that
     * runs on this device itself ("localhost"). The CloudLink tunnel on 127.0.0.1 needs it too.
     */
    public static boolean needCheckNetwork(QCL_Server server) {
        if (server == null) {
            return true;
        }
        String host = server.getHost();
        return host == null || !host.trim().equalsIgnoreCase("localhost");
    }
}
