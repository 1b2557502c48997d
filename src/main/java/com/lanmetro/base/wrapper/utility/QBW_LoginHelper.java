package com.lanmetro.base.wrapper.utility;

/** Names of the ways a NAS was reached, as analytics records them. */
public class QBW_LoginHelper {

    /**
     * The name of an address type: 1 LAN, 2 external IP, 3 myQNAPcloud, 5 CloudLink relay,
     * 7 DDNS; anything else is "Unknown".
     */
    public static String getConnectType(int ipConnectType) {
        switch (ipConnectType) {
            case 1: return "LAN";
            case 2: return "External IP";
            case 3: return "myQNAPcloud";
            case 5: return "CloudLink";
            case 7: return "DDNS";
            default: return "Unknown";
        }
    }
}
