package com.lanmetro.common.library.datastruct;

/**
 * One address to try when logging in: the address and port, what kind of address it is
 * (connectIPType; 5 is the cloud link), whether the port is the user's own or the NAS's, and, for
 * the cloud link, its relay type and version.
 */
public class QCL_IPInfoItem {

    public static final int CONNECT_TYPE_CLOUD_LINK = 5;

    private String address = "";
    private String port = "";
    private int mappedPort = -1;
    private int connectIPType = -1;
    /** 1 the LAN (internal) port, 2 the external port. */
    private int portType = 1;
    private boolean forceSSL = false;
    private boolean useUserInputPort = false;
    /** Tried once only, even when it has been tried before. */
    private boolean oneTry = false;
    private boolean qneLogin = false;
    private int myQNAPcloudLinkConnectType = -99;
    private int myQNAPcloudLinkVersion = 2;
    /** How the NAS answered the CUID check on this address: 0 when it matched (or was not checked). */
    private int checkCuidStatus = 0;

    public QCL_IPInfoItem() {
    }

    public QCL_IPInfoItem(String address, String port, int mappedPort, int connectIPType, int portType,
                          boolean forceSSL, boolean useUserInputPort) {
        this.address = address;
        this.port = port;
        this.mappedPort = mappedPort;
        this.connectIPType = connectIPType;
        this.portType = portType;
        this.forceSSL = forceSSL;
        this.useUserInputPort = useUserInputPort;
    }

    public QCL_IPInfoItem(QCL_IPInfoItem item) {
        this(item.address, item.port, item.mappedPort, item.connectIPType, item.portType, item.forceSSL, item.useUserInputPort);
        this.oneTry = item.oneTry;
        this.qneLogin = item.qneLogin;
        this.myQNAPcloudLinkConnectType = item.myQNAPcloudLinkConnectType;
        this.myQNAPcloudLinkVersion = item.myQNAPcloudLinkVersion;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getConnectIPType() {
        return connectIPType;
    }

    public int getPorttype() {
        return portType;
    }

    public void setPorttype(int portType) {
        this.portType = portType;
    }

    public boolean isUseUserInputPort() {
        return useUserInputPort;
    }

    public boolean isConnectByCloudLink() {
        return connectIPType == CONNECT_TYPE_CLOUD_LINK;
    }

    public boolean getOneTry() {
        return oneTry;
    }

    public void setOneTry(boolean oneTry) {
        this.oneTry = oneTry;
    }

    public boolean isQNELogin() {
        return qneLogin;
    }

    public void setQNELogin(boolean qneLogin) {
        this.qneLogin = qneLogin;
    }

    public int getMyQNAPcloudLinkConnectType() {
        return myQNAPcloudLinkConnectType;
    }

    public void setMyQNAPcloudLinkConnectType(int type) {
        myQNAPcloudLinkConnectType = type;
    }

    public int getMyQNAPcloudLinkVersion() {
        return myQNAPcloudLinkVersion;
    }

    public void setMyQNAPcloudLinkVersion(int version) {
        myQNAPcloudLinkVersion = version;
    }

    public int getCheckCuidStatus() {
        return checkCuidStatus;
    }
}
