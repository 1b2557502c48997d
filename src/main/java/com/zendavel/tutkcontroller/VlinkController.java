package com.zendavel.tutkcontroller;

import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo;

import java.util.HashMap;

/**
 * A device's cloud-link answer: its relay id, service ports and LAN addresses (address to
 * interface name), as the login code reads them.
 */
public class VlinkController {
    protected CloudDeviceConnectionInfo mConnectionInfo;
    private final HashMap<String, String> mLanIPs;

    public VlinkController(CloudDeviceConnectionInfo connectionInfo, HashMap<String, String> lanIPs) {
        mConnectionInfo = connectionInfo;
        mLanIPs = lanIPs == null ? new HashMap<>() : lanIPs;
    }

    /** The relay site in use: the production site unless the "qfile.vlink.alpha" property is true. */
    public static boolean useAlphaSite() {
        return Boolean.parseBoolean(System.getProperty("qfile.vlink.alpha", "false"));
    }

    public CloudDeviceConnectionInfo getCloudDeviceConnectionInfo() {
        return mConnectionInfo;
    }

    public String getVlinkId() {
        return mConnectionInfo == null ? "" : mConnectionInfo.getVlinkId();
    }

    public HashMap<String, String> getLanIPs() {
        return mLanIPs;
    }

    public int getHttpInternalServicePort() {
        return mConnectionInfo == null ? -1 : mConnectionInfo.getInternalPort();
    }

    public int getHttpsInternalServicePort() {
        return mConnectionInfo == null ? -1 : mConnectionInfo.getInternalSslPort();
    }

    public int getHttpExternalServicePort() {
        return mConnectionInfo == null ? -1 : mConnectionInfo.getExternalPort();
    }

    public int getHttpsExternalServicePort() {
        return mConnectionInfo == null ? -1 : mConnectionInfo.getExternalSslPort();
    }
}
