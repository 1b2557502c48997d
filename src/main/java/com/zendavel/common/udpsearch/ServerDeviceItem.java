/*
 * Holds what one answer to the LAN search said about a device: its name, the address it answered
 * from, a configured flag kept as an int, its admin port, its MAC addresses and a preamble, all
 * final and set once.
 */
package com.zendavel.common.udpsearch;

import java.util.ArrayList;

/** A device that answered the LAN search, as its answer described it. */
public class ServerDeviceItem {

    private final String serverName;
    private final String localAddress;
    private final int isConfigured;
    private final int adminPortNumber;
    private final ArrayList<byte[]> macAddressList;
    private final String preamble;

    /**
     * Stores each argument as given, without checks; the MAC list is kept by reference, so later
     * changes to that list show through this item.
     */
    public ServerDeviceItem(String serverName, String localAddress, int isConfigured, int adminPortNumber,
                            ArrayList<byte[]> macAddressList, String preamble) {
        this.serverName = serverName;
        this.localAddress = localAddress;
        this.isConfigured = isConfigured;
        this.adminPortNumber = adminPortNumber;
        this.macAddressList = macAddressList;
        this.preamble = preamble;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public int getIsConfigured() {
        return isConfigured;
    }

    public int getAdminPortNumber() {
        return adminPortNumber;
    }

    public String getPreamble() {
        return preamble;
    }
}
