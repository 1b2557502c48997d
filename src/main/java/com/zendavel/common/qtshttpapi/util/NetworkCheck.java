package com.zendavel.common.qtshttpapi.util;

import com.lanmetro.common.library.util.QCL_NetworkCheck;

/** The older name of {@link QCL_NetworkCheck}, with the session domain check of the loginmanager. */
public class NetworkCheck extends QCL_NetworkCheck {

    /** Whether the device still has the address it had when the session was made. */
    public static boolean sameDomain(String deviceIP) {
        return deviceIP != null && !deviceIP.isEmpty()
                && (deviceIP.equalsIgnoreCase(getIPAddress(true)) || deviceIP.equalsIgnoreCase(getIPAddress(false)));
    }
}
