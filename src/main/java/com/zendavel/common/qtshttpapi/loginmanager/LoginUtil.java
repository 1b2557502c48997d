/*
 * Picks the host and port for a server's CGI connection from its user-entered internal and
 * external ports.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

public class LoginUtil {
    /**
     * ConnectedIP must be non-null. When it equals DDNS, port mode 0 or 2 selects the internal
     * port with 1 as the fifth argument, and any other mode selects the external port with 2.
     * Otherwise isInternalPort decides, and the host is always DDNS.
     */
    public static IPInfoItem getConnetItem(Server selectedServer, String ConnectedIP, String DDNS, boolean forceSSLSetting, int ConnectType, boolean isInternalPort)//if Internal, isInternalPort == true
    {
        IPInfoItem cgiConnet;
        if (ConnectedIP.equals(DDNS)){
            if (selectedServer.getHostUseInputPortMode() == 0 || selectedServer.getHostUseInputPortMode() == 2){
                cgiConnet = new IPInfoItem(ConnectedIP, selectedServer.getUserInputInternalPort(), -1, ConnectType, 1, forceSSLSetting, true);
            } else {
                cgiConnet = new IPInfoItem(ConnectedIP, selectedServer.getUserInputExternalPort(), -1, ConnectType, 2, forceSSLSetting, true);
            }
        } else if (isInternalPort){
            cgiConnet = new IPInfoItem(DDNS, selectedServer.getUserInputInternalPort(), -1, ConnectType, 1, forceSSLSetting, true);
        } else {
            cgiConnet = new IPInfoItem(DDNS, selectedServer.getUserInputExternalPort(), -1, ConnectType, 2, forceSSLSetting, true);
        }

        return cgiConnet;
    }

    /**
     * Repeats getConnetItem's port choice exactly but returns only the port string, so the two
     * methods must change together.
     */
    public static String getConnetPort(Server selectedServer, String ConnectedIP, String DDNS, boolean isInternalPort)//if Internal, isInternalPort == true
    {
        String cgiConnetPort;
        if (ConnectedIP.equals(DDNS)){
            if (selectedServer.getHostUseInputPortMode() == 0 || selectedServer.getHostUseInputPortMode() == 2){
                cgiConnetPort = selectedServer.getUserInputInternalPort();
            } else {
                cgiConnetPort = selectedServer.getUserInputExternalPort();
            }
        } else if (isInternalPort){
            cgiConnetPort = selectedServer.getUserInputInternalPort();
        } else {
            cgiConnetPort = selectedServer.getUserInputExternalPort();
        }

        return cgiConnetPort;
    }
}
