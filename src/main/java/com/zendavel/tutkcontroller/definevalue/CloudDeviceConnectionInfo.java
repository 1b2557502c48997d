/*
 * Holds one device's cloud-link answer as immutable values, set once by a constructor and read
 * through plain getters. The no-argument form is the empty answer, with a blank relay id and
 * address and every port at -1.
 */
package com.zendavel.tutkcontroller.definevalue;

/**
 * What the cloud-link service reports for one device: its relay id, the client's public address and
 * the device's service ports (-1 while unknown).
 */
public class CloudDeviceConnectionInfo {
    /**
     * Starts blank rather than null, so callers such as VlinkController.getVlinkId can return it
     * without a null check.
     */
    private String vlinkId = "";
    private String clientPublicIp = "";
    /**
     * -1 marks a port the service has not reported; VlinkController returns this same -1 when it
     * holds no info at all.
     */
    private int internalPort = -1;
    private int internalSslPort = -1;
    private int externalPort = -1;
    private int externalSslPort = -1;

    public CloudDeviceConnectionInfo() {
    }

    public CloudDeviceConnectionInfo(String vlinkId, String clientPublicIp, int internalPort, int internalSslPort,
                                     int externalPort, int externalSslPort) {
        // Null strings become "" here, so getVlinkId and getClientPublicIp never return null. The
        // ports are kept exactly as given, with no range check, so a caller may pass -1 for
        // unknown.
        this.vlinkId = vlinkId == null ? "" : vlinkId;
        this.clientPublicIp = clientPublicIp == null ? "" : clientPublicIp;
        this.internalPort = internalPort;
        this.internalSslPort = internalSslPort;
        this.externalPort = externalPort;
        this.externalSslPort = externalSslPort;
    }

    public String getVlinkId() {
        return vlinkId;
    }

    public String getClientPublicIp() {
        return clientPublicIp;
    }

    public int getInternalPort() {
        return internalPort;
    }

    public int getInternalSslPort() {
        return internalSslPort;
    }

    public int getExternalPort() {
        return externalPort;
    }

    public int getExternalSslPort() {
        return externalSslPort;
    }
}
