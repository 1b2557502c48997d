/*
 * Keeps what the app knows about one NAS entry and lets it be copied, compared and passed between
 * components. Most members are plain accessors; the logic sits in the address helpers (the LAN
 * map, the DDNS list whose first entry is the main name, and the duplicate-host checks), the
 * per-login record of tried addresses, the bit-flag tests, and the reflection-driven parcel code.
 * Identity rests only on uniqueID, the one field equals and hashCode use. Every instance field is
 * written to and read from a parcel automatically in field-name order, so any field must be a Map
 * or a type Parcel.writeValue handles.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One NAS in the server list (the common library names it QCL_Server): its addresses, ports, account, the last connection and what the
 * NAS reported about itself at login. Parcelled field by field.
 */
public class Server implements Parcelable {

    private String name = "";
    /**
     * The main address, which the duplicate-host checks compare against every other stored
     * address.
     */
    private String host = "";
    private String username = "";
    private String password = "";
    private String doRememberPassword = "0";
    private String port = "";
    private String ssl = "0";
    private String mycloudnas = "";
    private String externalIP = "";
    private String loginRefresh = "";
    private boolean enableAutoUpload = false;
    private String photoAutoUploadPath = "";
    private String photoAutoUploadDisplayPath = "";
    private String monitorFolderUploadPath = "";
    private String monitorFolderUploadDisplayPath = "";
    private String openinUploadPath = "";
    private String openinUploadDisplayPath = "";
    private String NASUid = "";
    private String nasUserId = "";
    private String userCuid = "";
    private String cuid = "";
    private String fwVersion = "";
    private String firmwareNumber = "";
    private String MAC0 = "";
    /**
     * The four reported ports start at -1 and keep it until a setter, setServerInfo, the copy
     * constructor or a parcel replaces it.
     */
    private int internalHttpPort = -1;
    private int internalHttpsPort = -1;
    private int externalHttpPort = -1;
    private int externalHttpsPort = -1;
    /**
     * Text defaults used when nothing else is stored: "8080" for the plain system port and "443"
     * for SSL, unlike the int ports above.
     */
    private String systemPort = "8080";
    private String systemSSLPort = "443";
    private String userInputInternalPort = "";
    private String userInputExternalPort = "";
    private boolean useAutoPort = true;
    private int hostUseInputPortMode = 0;
    private String lastConnectAddr = "";
    private String lastConnectPort = "";
    /**
     * -1 is also the value resetLastConnectionInfo restores, together with an empty address and
     * port.
     */
    private int lastConnectType = -1;
    private int mappedLocalPort = 0;
    /**
     * The only field equals and hashCode look at; getID and setID read and write it too. Changing
     * it while the object is a key in a hash-based collection makes that entry unreachable.
     */
    private String uniqueID = "";
    private String qid = "";
    private String qidLoginUserId = "";
    /** How the user signs in to this NAS: 2 with a QID, else with the NAS account. */
    private int loginMethod = 0;
    private String qtoken = "";
    private String oauth_accessToken = "";
    private String oauth_refreshToken = "";
    private String oauth_tokenType = "";
    private String vlinkId = "";
    private String modelName = "";
    private String displayModelName = "";
    private String internalModelName = "";
    private String deviceName = "";
    private String deviceId = "";
    private String organizationName = "";
    private String wanIPDomainName = "";
    private String serviceIdentifier = "";
    private String webDavPort = "";
    private String webPort = "";
    private String webSSLPort = "";
    private String preamble = "";
    private String qsyncVersion = "";
    private String fileStationAppVersion = "";
    /**
     * Set either as a number or through setHostType(String), which overwrites every bit with 0x20
     * or 0.
     */
    private long hostType = 0L;
    private int cloudDeviceBelongType = 0;
    private int connectMode = 0;
    private int loginFailCount = 0;
    private int loginFirstPriority = 0;
    private String loginFirstPriorityAddress = "";
    private boolean mRememberLoginFirstPriority = false;
    private int battery = 0;
    private boolean charging = false;
    private boolean deviceWiped = false;
    private boolean qGenie = false;
    private boolean guestLogin = false;
    private boolean loggedOut = false;
    /**
     * Starts true for each new instance; only setIsNewServer, the copy constructor and
     * unparcelling change it.
     */
    private boolean newServer = true;
    private boolean qsyncFolderEnable = false;
    private boolean sameNasConfirmSuccess = false;
    private boolean sslCertificatePass = false;
    private boolean hasSSLLoginPass = false;
    private boolean tvRemoteByAuto = false;
    private boolean tvRemoteServer = false;
    private boolean mUnknownDomainIP = false;
    private boolean monitorFolderServer = false;
    private boolean mQtsHeroServer = false;
    private boolean pwUIShown = false;
    private boolean tryDefaultPort = false;
    /**
     * Read bitwise by isSupport, which asks whether any bit of a mask is set here.
     */
    private long functionBit = 0L;
    /**
     * Bits are only added, by OR in addLoginCapability; hasLoginCapability needs every bit of its
     * mask.
     */
    private int loginCapability = 0;
    /** "yyyy-MM-dd HH:mm:ss.SSS": the server lists sort it as text and parse its first part as a date. */
    private String modifiedTime = "";
    /** LAN addresses, kept as address to address. */
    private Map<String, String> localIP = new LinkedHashMap<>();
    /**
     * Order matters: index 0 is the main DDNS name that getDDNS returns and setDDNS replaces; the
     * rest are further names.
     */
    private ArrayList<String> ddnsList = new ArrayList<>();
    /** Addresses tried during the current login, keyed "address:port". */
    private HashMap<String, String> alreadyTryList = new HashMap<>();
    /**
     * Each address tried in the current login, once and in first-try order, whatever the port;
     * filled together with alreadyTryList.
     */
    private ArrayList<String> connectList = new ArrayList<>();

    public Server() {
        // Stamps the creation time, so a new server already has a modification time to sort by.
        updateModifiedTime();
    }

    /**
     * A device found by the LAN search, reachable at host on the given (system) port; preamble is
     * the MAC address its answer came with. Whether it is configured is not kept.
     */
    public Server(String name, String host, int configured, String port, String preamble) {
        // Goes through the no-argument constructor so a LAN search result gets a modification time
        // too.
        this();
        this.name = name;
        this.host = host;
        this.port = port;
        this.preamble = preamble;
    }

    public Server(Server s) {
        // A null source leaves all field defaults; modifiedTime then stays empty because this
        // constructor never calls updateModifiedTime.
        if (s == null) return;
        // Copies field by field and keeps the source's modifiedTime rather than stamping a new
        // one; a field added to the class must be added here as well, or the copy keeps its
        // default.
        this.name = s.name;
        this.host = s.host;
        this.username = s.username;
        this.password = s.password;
        this.doRememberPassword = s.doRememberPassword;
        this.port = s.port;
        this.ssl = s.ssl;
        this.mycloudnas = s.mycloudnas;
        this.externalIP = s.externalIP;
        this.loginRefresh = s.loginRefresh;
        this.enableAutoUpload = s.enableAutoUpload;
        this.photoAutoUploadPath = s.photoAutoUploadPath;
        this.photoAutoUploadDisplayPath = s.photoAutoUploadDisplayPath;
        this.monitorFolderUploadPath = s.monitorFolderUploadPath;
        this.monitorFolderUploadDisplayPath = s.monitorFolderUploadDisplayPath;
        this.openinUploadPath = s.openinUploadPath;
        this.openinUploadDisplayPath = s.openinUploadDisplayPath;
        this.NASUid = s.NASUid;
        this.nasUserId = s.nasUserId;
        this.userCuid = s.userCuid;
        this.cuid = s.cuid;
        this.fwVersion = s.fwVersion;
        this.firmwareNumber = s.firmwareNumber;
        this.MAC0 = s.MAC0;
        this.internalHttpPort = s.internalHttpPort;
        this.internalHttpsPort = s.internalHttpsPort;
        this.externalHttpPort = s.externalHttpPort;
        this.externalHttpsPort = s.externalHttpsPort;
        this.systemPort = s.systemPort;
        this.systemSSLPort = s.systemSSLPort;
        this.userInputInternalPort = s.userInputInternalPort;
        this.userInputExternalPort = s.userInputExternalPort;
        this.useAutoPort = s.useAutoPort;
        this.hostUseInputPortMode = s.hostUseInputPortMode;
        this.lastConnectAddr = s.lastConnectAddr;
        this.lastConnectPort = s.lastConnectPort;
        this.lastConnectType = s.lastConnectType;
        this.mappedLocalPort = s.mappedLocalPort;
        this.uniqueID = s.uniqueID;
        this.qid = s.qid;
        this.qidLoginUserId = s.qidLoginUserId;
        this.loginMethod = s.loginMethod;
        this.qtoken = s.qtoken;
        this.oauth_accessToken = s.oauth_accessToken;
        this.oauth_refreshToken = s.oauth_refreshToken;
        this.oauth_tokenType = s.oauth_tokenType;
        this.vlinkId = s.vlinkId;
        this.modelName = s.modelName;
        this.displayModelName = s.displayModelName;
        this.internalModelName = s.internalModelName;
        this.deviceName = s.deviceName;
        this.deviceId = s.deviceId;
        this.organizationName = s.organizationName;
        this.wanIPDomainName = s.wanIPDomainName;
        this.serviceIdentifier = s.serviceIdentifier;
        this.webDavPort = s.webDavPort;
        this.webPort = s.webPort;
        this.webSSLPort = s.webSSLPort;
        this.preamble = s.preamble;
        this.qsyncVersion = s.qsyncVersion;
        this.fileStationAppVersion = s.fileStationAppVersion;
        this.hostType = s.hostType;
        this.cloudDeviceBelongType = s.cloudDeviceBelongType;
        this.connectMode = s.connectMode;
        this.loginFailCount = s.loginFailCount;
        this.loginFirstPriority = s.loginFirstPriority;
        this.loginFirstPriorityAddress = s.loginFirstPriorityAddress;
        this.mRememberLoginFirstPriority = s.mRememberLoginFirstPriority;
        this.battery = s.battery;
        this.charging = s.charging;
        this.deviceWiped = s.deviceWiped;
        this.qGenie = s.qGenie;
        this.guestLogin = s.guestLogin;
        this.loggedOut = s.loggedOut;
        this.newServer = s.newServer;
        this.qsyncFolderEnable = s.qsyncFolderEnable;
        this.sameNasConfirmSuccess = s.sameNasConfirmSuccess;
        this.sslCertificatePass = s.sslCertificatePass;
        this.hasSSLLoginPass = s.hasSSLLoginPass;
        this.tvRemoteByAuto = s.tvRemoteByAuto;
        this.tvRemoteServer = s.tvRemoteServer;
        this.mUnknownDomainIP = s.mUnknownDomainIP;
        this.monitorFolderServer = s.monitorFolderServer;
        this.mQtsHeroServer = s.mQtsHeroServer;
        this.pwUIShown = s.pwUIShown;
        this.tryDefaultPort = s.tryDefaultPort;
        this.functionBit = s.functionBit;
        this.loginCapability = s.loginCapability;
        // The collections go into new containers, so editing the copy's addresses or try lists
        // leaves the source untouched; the String elements are shared, and strings cannot change.
        this.modifiedTime = s.modifiedTime;        this.localIP = new LinkedHashMap<>(s.localIP);
        this.ddnsList = new ArrayList<>(s.ddnsList);
        this.alreadyTryList = new HashMap<>(s.alreadyTryList);
        this.connectList = new ArrayList<>(s.connectList);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDoRememberPassword() {
        return doRememberPassword;
    }

    public void setDoRememberPassword(String doRememberPassword) {
        this.doRememberPassword = doRememberPassword;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSSL() {
        return ssl;
    }

    /**
     * True only for the exact text "1"; null, "0" or "true" all give false.
     */
    public boolean isSSL() {
        return "1".equals(ssl);
    }

    public void setSSL(String ssl) {
        this.ssl = ssl;
    }

    public String getMycloudnas() {
        return mycloudnas;
    }

    public void setMycloudnas(String mycloudnas) {
        this.mycloudnas = mycloudnas;
    }

    public String getExternalIP() {
        return externalIP;
    }

    public void setExternalIP(String externalIP) {
        this.externalIP = externalIP;
    }

    public String getLoginRefresh() {
        return loginRefresh;
    }

    public void setLoginRefresh(String loginRefresh) {
        this.loginRefresh = loginRefresh;
    }

    public boolean isEnableAutoUpload() {
        return enableAutoUpload;
    }

    public void setEnableAutoUpload(boolean enableAutoUpload) {
        this.enableAutoUpload = enableAutoUpload;
    }

    public String getPhotoAutoUploadPath() {
        return photoAutoUploadPath;
    }

    public void setPhotoAutoUploadPath(String photoAutoUploadPath) {
        this.photoAutoUploadPath = photoAutoUploadPath;
    }

    public String getPhotoAutoUploadDisplayPath() {
        return photoAutoUploadDisplayPath;
    }

    public void setPhotoAutoUploadDisplayPath(String photoAutoUploadDisplayPath) {
        this.photoAutoUploadDisplayPath = photoAutoUploadDisplayPath;
    }

    public String getMonitorFolderUploadPath() {
        return monitorFolderUploadPath;
    }

    public void setMonitorFolderUploadPath(String monitorFolderUploadPath) {
        this.monitorFolderUploadPath = monitorFolderUploadPath;
    }

    public String getMonitorFolderUploadDisplayPath() {
        return monitorFolderUploadDisplayPath;
    }

    public void setMonitorFolderUploadDisplayPath(String monitorFolderUploadDisplayPath) {
        this.monitorFolderUploadDisplayPath = monitorFolderUploadDisplayPath;
    }

    public String getOpeninUploadPath() {
        return openinUploadPath;
    }

    public void setOpeninUploadPath(String openinUploadPath) {
        this.openinUploadPath = openinUploadPath;
    }

    public String getOpeninUploadDisplayPath() {
        return openinUploadDisplayPath;
    }

    public void setOpeninUploadDisplayPath(String openinUploadDisplayPath) {
        this.openinUploadDisplayPath = openinUploadDisplayPath;
    }

    public String getNASUid() {
        return NASUid;
    }

    public void setNASUid(String NASUid) {
        this.NASUid = NASUid;
    }

    public String getNasUserId() {
        return nasUserId;
    }

    public void setNasUserId(String nasUserId) {
        this.nasUserId = nasUserId;
    }

    public String getUserCuid() {
        return userCuid;
    }

    public void setUserCuid(String userCuid) {
        this.userCuid = userCuid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /**
     * Same field as getFwversion and getFWversoin; the one setter is setFWversoin, which turns
     * null into "".
     */
    public String getFWversion() {
        return fwVersion;
    }

    /** {@link #getFWversion()}, for the callers that read it as the property fwversion. */
    public String getFwversion() {
        return fwVersion;
    }

    public String getFirmwareNumber() {
        return firmwareNumber;
    }

    public void setFirmwareNumber(String firmwareNumber) {
        this.firmwareNumber = firmwareNumber;
    }

    public String getMAC0() {
        return MAC0;
    }

    public void setMAC0(String MAC0) {
        this.MAC0 = MAC0;
    }

    public int getInternalHttpPort() {
        return internalHttpPort;
    }

    public void setInternalHttpPort(int internalHttpPort) {
        this.internalHttpPort = internalHttpPort;
    }

    public int getInternalHttpsPort() {
        return internalHttpsPort;
    }

    public void setInternalHttpsPort(int internalHttpsPort) {
        this.internalHttpsPort = internalHttpsPort;
    }

    public int getExternalHttpPort() {
        return externalHttpPort;
    }

    public void setExternalHttpPort(int externalHttpPort) {
        this.externalHttpPort = externalHttpPort;
    }

    public int getExternalHttpsPort() {
        return externalHttpsPort;
    }

    public void setExternalHttpsPort(int externalHttpsPort) {
        this.externalHttpsPort = externalHttpsPort;
    }

    public String getSystemPort() {
        return systemPort;
    }

    public void setSystemPort(String systemPort) {
        this.systemPort = systemPort;
    }

    public String getSystemSSLPort() {
        return systemSSLPort;
    }

    public void setSystemSSLPort(String systemSSLPort) {
        this.systemSSLPort = systemSSLPort;
    }

    public String getUserInputInternalPort() {
        return userInputInternalPort;
    }

    public void setUserInputInternalPort(String userInputInternalPort) {
        this.userInputInternalPort = userInputInternalPort;
    }

    public String getUserInputExternalPort() {
        return userInputExternalPort;
    }

    public void setUserInputExternalPort(String userInputExternalPort) {
        this.userInputExternalPort = userInputExternalPort;
    }

    public boolean isUseAutoPort() {
        return useAutoPort;
    }

    public void setUseAutoPort(boolean useAutoPort) {
        this.useAutoPort = useAutoPort;
    }

    /**
     * Has no setter; the value changes only through the copy constructor or a parcel.
     */
    public int getHostUseInputPortMode() {
        return hostUseInputPortMode;
    }

    public String getLastConnectAddr() {
        return lastConnectAddr;
    }

    public void setLastConnectAddr(String lastConnectAddr) {
        this.lastConnectAddr = lastConnectAddr;
    }

    public String getLastConnectPort() {
        return lastConnectPort;
    }

    public void setLastConnectPort(String lastConnectPort) {
        this.lastConnectPort = lastConnectPort;
    }

    public int getLastConnectType() {
        return lastConnectType;
    }

    public void setLastConnectType(int lastConnectType) {
        this.lastConnectType = lastConnectType;
    }

    public int getMappedLocalPort() {
        return mappedLocalPort;
    }

    public void setMappedLocalPort(int mappedLocalPort) {
        this.mappedLocalPort = mappedLocalPort;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQidLoginUserId() {
        return qidLoginUserId;
    }

    public void setQidLoginUserId(String qidLoginUserId) {
        this.qidLoginUserId = qidLoginUserId;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }

    public String getOauth_accessToken() {
        return oauth_accessToken;
    }

    public void setOauth_accessToken(String oauth_accessToken) {
        this.oauth_accessToken = oauth_accessToken;
    }

    public String getOauth_refreshToken() {
        return oauth_refreshToken;
    }

    public void setOauth_refreshToken(String oauth_refreshToken) {
        this.oauth_refreshToken = oauth_refreshToken;
    }

    public String getOauth_tokenType() {
        return oauth_tokenType;
    }

    public void setOauth_tokenType(String oauth_tokenType) {
        this.oauth_tokenType = oauth_tokenType;
    }

    public String getVlinkId() {
        return vlinkId;
    }

    public void setVlinkId(String vlinkId) {
        this.vlinkId = vlinkId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDisplayModelName() {
        return displayModelName;
    }

    public void setDisplayModelName(String displayModelName) {
        this.displayModelName = displayModelName;
    }

    public String getInternalModelName() {
        return internalModelName;
    }

    public void setInternalModelName(String internalModelName) {
        this.internalModelName = internalModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getWanIPDomainName() {
        return wanIPDomainName;
    }

    public void setWanIPDomainName(String wanIPDomainName) {
        this.wanIPDomainName = wanIPDomainName;
    }

    public String getServiceIdentifier() {
        return serviceIdentifier;
    }

    public void setServiceIdentifier(String serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
    }

    public String getWebDavPort() {
        return webDavPort;
    }

    public String getWebPort() {
        return webPort;
    }

    public void setWebPort(String webPort) {
        this.webPort = webPort;
    }

    public String getPreamble() {
        return preamble;
    }

    public String getWebSSLPort() {
        return webSSLPort;
    }

    public void setWebSSLPort(String webSSLPort) {
        this.webSSLPort = webSSLPort;
    }

    public String getQsyncVersion() {
        return qsyncVersion;
    }

    public void setQsyncVersion(String qsyncVersion) {
        this.qsyncVersion = qsyncVersion;
    }

    public void setFileStationAppVersion(String fileStationAppVersion) {
        this.fileStationAppVersion = fileStationAppVersion;
    }

    public long getHostType() {
        return hostType;
    }

    public void setHostType(long hostType) {
        this.hostType = hostType;
    }

    public int getCloudDeviceBelongType() {
        return cloudDeviceBelongType;
    }

    public void setCloudDeviceBelongType(int cloudDeviceBelongType) {
        this.cloudDeviceBelongType = cloudDeviceBelongType;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public int getLoginFailCount() {
        return loginFailCount;
    }

    public void setLoginFailCount(int loginFailCount) {
        this.loginFailCount = loginFailCount;
    }

    public int getLoginFirstPriority() {
        return loginFirstPriority;
    }

    public void setLoginFirstPriority(int loginFirstPriority) {
        this.loginFirstPriority = loginFirstPriority;
    }

    public String getLoginFirstPriorityAddress() {
        return loginFirstPriorityAddress;
    }

    public void setLoginFirstPriorityAddress(String loginFirstPriorityAddress) {
        this.loginFirstPriorityAddress = loginFirstPriorityAddress;
    }

    /**
     * Same value as isRememberLoginFirstPriority; both read the flag that
     * clearConnectMethodPriority clears.
     */
    public boolean getRememberLoginFirstPriority() {
        return mRememberLoginFirstPriority;
    }

    public boolean isRememberLoginFirstPriority() {
        return mRememberLoginFirstPriority;
    }

    public void setRememberLoginFirstPriority(boolean rememberLoginFirstPriority) {
        this.mRememberLoginFirstPriority = rememberLoginFirstPriority;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public boolean isDeviceWiped() {
        return deviceWiped;
    }

    public boolean isQGenie() {
        return qGenie;
    }

    public boolean isGuestLogin() {
        return guestLogin;
    }

    public void setIsGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public boolean isNewServer() {
        return newServer;
    }

    public boolean isQsyncFolderEnable() {
        return qsyncFolderEnable;
    }

    public void setQsyncFolderEnable(boolean qsyncFolderEnable) {
        this.qsyncFolderEnable = qsyncFolderEnable;
    }

    public boolean isSameNasConfirmSuccess() {
        return sameNasConfirmSuccess;
    }

    public void setSameNasConfirmSuccess(boolean sameNasConfirmSuccess) {
        this.sameNasConfirmSuccess = sameNasConfirmSuccess;
    }

    public boolean isSslCertificatePass() {
        return sslCertificatePass;
    }

    public void setSslCertificatePass(boolean sslCertificatePass) {
        this.sslCertificatePass = sslCertificatePass;
    }

    public boolean isHasSSLLoginPass() {
        return hasSSLLoginPass;
    }

    public void setHasSSLLoginPass(boolean hasSSLLoginPass) {
        this.hasSSLLoginPass = hasSSLLoginPass;
    }

    public boolean isTVRemoteByAuto() {
        return tvRemoteByAuto;
    }

    public boolean isTVRemoteServer() {
        return tvRemoteServer;
    }

    public void setTVRemoteServer(boolean tvRemoteServer) {
        this.tvRemoteServer = tvRemoteServer;
    }

    public boolean getUnknownDomainIP() {
        return mUnknownDomainIP;
    }

    public boolean isUnknownDomainIP() {
        return mUnknownDomainIP;
    }

    public void setUnknownDomainIP(boolean unknownDomainIP) {
        this.mUnknownDomainIP = unknownDomainIP;
    }

    public boolean isMonitorFolderServer() {
        return monitorFolderServer;
    }

    public void setMonitorFolderServer(boolean monitorFolderServer) {
        this.monitorFolderServer = monitorFolderServer;
    }

    public boolean isQtsHeroServer() {
        return mQtsHeroServer;
    }

    public void setQtsHeroServer(boolean qtsHeroServer) {
        this.mQtsHeroServer = qtsHeroServer;
    }

    public void setPWUIShown(boolean pwUIShown) {
        this.pwUIShown = pwUIShown;
    }

    public boolean getTryDefaultPort() {
        return tryDefaultPort;
    }

    public void setFunctionBit(long functionBit) {
        this.functionBit = functionBit;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Reads the same field as getFWversion.
     */
    public String getFWversoin() {
        return fwVersion;
    }

    /**
     * A null from the caller becomes "", so the getters of this field do not return null through
     * this path.
     */
    public void setFWversoin(String version) {
        this.fwVersion = version == null ? "" : version;
    }

    /**
     * Replaces the whole value and drops any bits set through setHostType(long): a
     * case-insensitive match of the one type name tested gives 0x20, anything else, null included,
     * gives 0.
     */
    public void setHostType(String type) {
        hostType = "QNE".equalsIgnoreCase(type) ? 0x20L : 0L;
    }

    public void setIsQGenie(boolean isQGenie) {
        this.qGenie = isQGenie;
    }

    public void setIsNewServer(boolean isNewServer) {
        this.newServer = isNewServer;
    }

    public void setTVRemoteByAuto(boolean tvRemoteByAuto) {
        this.tvRemoteByAuto = tvRemoteByAuto;
    }

    /**
     * Alias of getUniqueID, the value equals and hashCode depend on.
     */
    public String getID() {
        return uniqueID;
    }

    /**
     * Same as setUniqueID, so it changes equality and the hash code.
     */
    public void setID(String id) {
        this.uniqueID = id;
    }

    public void setRememberPassword(String rememberPassword) {
        this.doRememberPassword = rememberPassword;
    }

    public boolean isRememberPassword() {
        // Like isSSL, only the exact text "1" counts; any other stored value reads as not
        // remembered.
        return "1".equals(doRememberPassword);
    }

    /** The display form of the photo auto-upload folder, or its path when none was kept. */
    public String getDisplayPhotoAutoUploadPath() {
        return photoAutoUploadDisplayPath == null || photoAutoUploadDisplayPath.isEmpty() ? photoAutoUploadPath : photoAutoUploadDisplayPath;
    }

    public String getQsyncDefaultCameraUploadPath() {
        return "/home/.Qsync/Camera Uploads";
    }

    public String getQGenieQsyncDefaultCameraUploadPath() {
        return "/Qsync/Camera Uploads";
    }

    /** Whether the NAS reported the given function bit. */
    public boolean isSupport(long bit) {
        // Any overlap counts: with functionBit 0b0100, isSupport(0b0110) is true although one
        // asked bit is missing, unlike hasLoginCapability, which needs all of them.
        return (functionBit & bit) != 0;
    }

    public void addLoginCapability(int capability) {
        // OR-ing means capabilities only accumulate; adding the same bit twice changes nothing.
        loginCapability |= capability;
    }

    public boolean hasLoginCapability(int capability) {
        // With loginCapability 0b0100, asking for 0b0110 gives false and 0b0100 gives true; a mask
        // of 0 is always true.
        return (loginCapability & capability) == capability;
    }

    public void updateModifiedTime() {
        // Locale.US keeps the digits ASCII whatever the device locale, and the zero-padded
        // fixed-width pattern makes text order match time order. Here only the no-argument
        // constructor calls it, so edits made through setters leave the stamp as it was until a
        // caller calls it.
        modifiedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * True when the host also stands among the server's other addresses (a LAN IP, the
     * myQNAPcloud name, the DDNS name or the external IP), so that it needs no row of its own.
     */
    public boolean hasDuplicateHostInfo() {
        String host = getHost();
        // A null or empty host is never reported as a duplicate.
        if (host == null || host.isEmpty())
            return false;
        // LAN addresses must match exactly, case included, while the other three comparisons
        // ignore case; only the first DDNS name is checked, not the rest of ddnsList.
        if (getLocalIP() != null && getLocalIP().containsValue(host))
            return true;
        return host.equalsIgnoreCase(getMycloudnas()) || host.equalsIgnoreCase(getDDNS()) || host.equalsIgnoreCase(getExternalIP());
    }

    /**
     * The connect type of the host when it is also one of the server's other addresses: 1 a LAN
     * IP, 3 the myQNAPcloud name, 7 the DDNS name, 2 the external IP; 0 when it is none of them.
     */
    public int getDuplicateHostInfoType() {
        String host = getHost();
        if (host == null || host.isEmpty())
            return 0;
        // Checks run in this order and the first match wins, so a host that is both a LAN address
        // and the external IP gives 1, never 2. The tests mirror hasDuplicateHostInfo, which is
        // true exactly when this returns non-zero.
        if (getLocalIP() != null && getLocalIP().containsValue(host))
            return 1;
        if (host.equalsIgnoreCase(getMycloudnas()))
            return 3;
        if (host.equalsIgnoreCase(getDDNS()))
            return 7;
        if (host.equalsIgnoreCase(getExternalIP()))
            return 2;
        return 0;
    }

    public Map<String, String> getLocalIP() {
        // Returns the live map, so callers edit this server's addresses directly; setLocalIP
        // instead copies what it is given.
        return localIP;
    }

    public void setLocalIP(Map<String, String> localIP) {
        // Copies into a LinkedHashMap so insertion order is kept and later changes to the caller's
        // map do not leak in; null gives an empty map, never null.
        this.localIP = localIP == null ? new LinkedHashMap<>() : new LinkedHashMap<>(localIP);
    }

    /** The LAN addresses joined with ";". */
    public String getLocalIPstring() {
        // Joins the values, not the keys, in insertion order: a map built from "a;b" gives back
        // "a;b".
        return String.join(";", localIP.values());
    }

    public void setLocalIPstring(String ips) {
        // Round-trips with getLocalIPstring, except that blank parts and surrounding spaces are
        // dropped.
        setLocalIP(converStringToIPList(ips));
    }

    /** "a;b" to {a=a, b=b}; empty parts are skipped. */
    public Map<String, String> converStringToIPList(String ips) {
        Map<String, String> map = new LinkedHashMap<>();
        // Duplicates collapse: "a;a;b" gives {a=a, b=b}, with a kept at its first position.
        for (String ip : converStringToStringList(ips)) map.put(ip, ip);
        return map;
    }

    public ArrayList<String> converStringToStringList(String s) {
        ArrayList<String> list = new ArrayList<>();
        // null gives an empty list rather than an exception.
        if (s == null) return list;
        for (String part : s.split(";")) {
            // Parts are trimmed and blank ones skipped, so " a; ;b " becomes [a, b]; duplicates
            // stay in the list.
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }

    public ArrayList<String> getDdnsList() {
        return ddnsList;
    }

    public void setDdnsList(ArrayList<String> ddnsList) {
        // Keeps the caller's list object itself, unlike setLocalIP, so the caller's later edits
        // change this server; null becomes a fresh empty list.
        this.ddnsList = ddnsList == null ? new ArrayList<>() : ddnsList;
    }

    public java.util.List<String> getAllDdnsToList() {
        // Returns the same live list as getDdnsList.
        return ddnsList;
    }

    public void setAllDdnsToList(java.util.List<String> ddnsList) {
        // Copies first, so unlike setDdnsList the caller's list stays separate from this server.
        setDdnsList(ddnsList == null ? null : new ArrayList<>(ddnsList));
    }

    public void addDdns(String ddns) {
        // Ignores null, empty and already present names and appends at the end, so the main name
        // at index 0 changes only when the list was empty.
        if (ddns != null && !ddns.isEmpty() && !ddnsList.contains(ddns)) ddnsList.add(ddns);
    }

    /** The first DDNS name, or "". */
    public String getDDNS() {
        return ddnsList.isEmpty() ? "" : ddnsList.get(0);
    }

    /** Makes ddns the first DDNS name (an empty name removes the first one). */
    public void setDDNS(String ddns) {
        // Trace with [a, b]: setDDNS("c") drops a and inserts c, giving [c, b]; setDDNS("b") drops
        // a, removes b and puts it back first, giving [b]. Removing ddns before inserting it keeps
        // the name from appearing twice.
        if (!ddnsList.isEmpty())
            ddnsList.remove(0);
        if (ddns != null && !ddns.isEmpty()) {
            ddnsList.remove(ddns);
            ddnsList.add(0, ddns);
        }
    }

    public String getDdnsListString() {
        // Joins every DDNS name with the main one first; setDdnsListString reads this form back.
        return String.join(";", ddnsList);
    }

    public void setDdnsListString(String ddns) {
        // Replaces the list with a new one, so references taken earlier from getDdnsList no longer
        // follow this server.
        ddnsList = converStringToStringList(ddns);
    }

    public HashMap<String, String> getAlreadytryList() {
        // Returns the live map, keyed "address:port" with the address as value.
        return alreadyTryList;
    }

    public ArrayList<String> getConnectList() {
        return connectList;
    }

    /**
     * The capitalized methods delegate to their lower-case counterparts and behave the same.
     */
    public HashMap<String, String> GetAlreadytryList() {
        return getAlreadytryList();
    }

    public ArrayList<String> GetConnectList() {
        return getConnectList();
    }

    public void CleanAlreadyConnectList() {
        // Clears only the tried address:port keys; connectList keeps its addresses, and
        // cleanLoginRelatedList clears both.
        cleanAlreadyConnectList();
    }

    public void CleanConnectList() {
        // Clears only connectList and leaves alreadyTryList, the reverse of
        // CleanAlreadyConnectList.
        connectList.clear();
    }

    public void addAlreadyTryAddress(String address, String port) {
        // The key joins address and port, so the same host on ports 8080 and 443 counts as two
        // tries but appears once in connectList. The address is used as given, so differing case
        // or spacing makes separate keys.
        alreadyTryList.put(address + ":" + port, address);
        if (!connectList.contains(address)) connectList.add(address);
    }

    public boolean isAlreadyTry(String address, String port) {
        // Needs the same address and port text as addAlreadyTryAddress: "8080" and "08080" are
        // different keys.
        return alreadyTryList.containsKey(address + ":" + port);
    }

    public void cleanAlreadyConnectList() {
        alreadyTryList.clear();
    }

    public void cleanLoginRelatedList() {
        // Clears both per-login records, so a new login starts with nothing marked as tried.
        alreadyTryList.clear();
        connectList.clear();
    }

    public void resetLastConnectionInfo() {
        // Restores the three starting values together, so an empty address is never paired with a
        // stale port or type.
        lastConnectAddr = "";
        lastConnectPort = "";
        lastConnectType = -1;
    }

    public void clearAllConnectionAdressInfo() {
        // Removes every alternative address and the last connection, but keeps host, port, the
        // account and the remembered priority.
        localIP.clear();
        ddnsList.clear();
        externalIP = "";
        mycloudnas = "";
        resetLastConnectionInfo();
    }

    public void deleteDefaultConnectionInformation() {
        // Forgets the preferred connection method and the last connection while keeping every
        // stored address, the counterpart of clearAllConnectionAdressInfo.
        clearConnectMethodPriority();
        resetLastConnectionInfo();
    }

    public void clearConnectMethodPriority() {
        mRememberLoginFirstPriority = false;
        loginFirstPriority = 0;
        loginFirstPriorityAddress = "";
    }

    public void resetOauthInfo() {
        oauth_accessToken = "";
        oauth_refreshToken = "";
        oauth_tokenType = "";
    }

    public void resetQIDInfo() {
        qid = "";
        qidLoginUserId = "";
    }

    public void setPhotoAutoUploadAllPath(String path, String displayPath) {
        // Sets path and display form together; an empty display form makes
        // getDisplayPhotoAutoUploadPath fall back to the path.
        photoAutoUploadPath = path;
        photoAutoUploadDisplayPath = displayPath;
    }

    public void setMonitorFolderUploadAllPath(String path, String displayPath) {
        monitorFolderUploadPath = path;
        monitorFolderUploadDisplayPath = displayPath;
    }

    public void setServerInfo(String name, String host, String username, String password, String rememberPassword,
                              String port, String ssl, Map<String, String> localIP, String mycloudnas, String ddns,
                              String externalIP, String loginRefresh, boolean enableAutoUpload, String photoAutoUploadPath,
                              String nasUid, String fwVersion, String mac0, int internalHttpPort, int internalHttpsPort,
                              int externalHttpPort, int externalHttpsPort, String lastConnectAddr, String lastConnectPort,
                              HashMap<String, String> alreadyTryList, ArrayList<String> connectList, int lastConnectType) {
        // Assigns only the fields in its parameter list; tokens, qid, model names, priority and
        // the other fields keep their values.
        this.name = name;
        this.host = host;
        this.username = username;
        this.password = password;
        this.doRememberPassword = rememberPassword;
        this.port = port;
        this.ssl = ssl;
        // Addresses go through the same setters as elsewhere: localIP is copied, ddns is parsed
        // from ";"-joined text, and a null fwVersion becomes "".
        setLocalIP(localIP);
        this.mycloudnas = mycloudnas;
        setDdnsListString(ddns);
        this.externalIP = externalIP;
        this.loginRefresh = loginRefresh;
        this.enableAutoUpload = enableAutoUpload;
        this.photoAutoUploadPath = photoAutoUploadPath;
        this.NASUid = nasUid;
        setFWversoin(fwVersion);
        this.MAC0 = mac0;
        this.internalHttpPort = internalHttpPort;
        this.internalHttpsPort = internalHttpsPort;
        this.externalHttpPort = externalHttpPort;
        this.externalHttpsPort = externalHttpsPort;
        this.lastConnectAddr = lastConnectAddr;
        this.lastConnectPort = lastConnectPort;
        // Both try lists are copied, null giving empty containers, so the caller keeps its own.
        this.alreadyTryList = alreadyTryList == null ? new HashMap<>() : new HashMap<>(alreadyTryList);
        this.connectList = connectList == null ? new ArrayList<>() : new ArrayList<>(connectList);
        this.lastConnectType = lastConnectType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Servers without an ID are equal only to themselves, even when every other field matches,
        // while two objects with the same non-empty ID are equal however much else differs.
        return o instanceof Server && !uniqueID.isEmpty() && uniqueID.equals(((Server) o).uniqueID);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every ID-less server hashes to the empty string's code, which is
        // allowed because equal hashes need not mean equal objects.
        return uniqueID.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /** The instance fields, in name order, as the parcel holds them. */
    private static final Field[] PARCEL_FIELDS = parcelFields();

    /**
     * Collects every non-static field declared in Server and makes the private ones accessible
     * once here, so writeToParcel and the Parcel constructor need no setAccessible call each time.
     */
    private static Field[] parcelFields() {
        List<Field> fields = new ArrayList<>();
        for (Field f : Server.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        // getDeclaredFields gives no fixed order, so sorting by name does; writer and reader share
        // this array, and renaming or adding a field shifts the parcel positions of the others.
        fields.sort(Comparator.comparing(Field::getName));
        return fields.toArray(new Field[0]);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field f : PARCEL_FIELDS) {
                Object value = f.get(this);
                // Maps go as two parallel lists, keys then values, both taken from the same map so
                // their iteration orders line up; the Parcel constructor pairs them again by
                // index.
                if (value instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) value;
                    dest.writeList(new ArrayList<>(map.keySet()));
                    dest.writeList(new ArrayList<>(map.values()));
                } else {
                    // Strings, boxed numbers, booleans and the ArrayList fields go through
                    // writeValue, which tags each with its type so readValue can restore it.
                    dest.writeValue(value);
                }
            }
        } catch (IllegalAccessException e) {
            // Wrapped unchecked because writeToParcel's signature allows no checked exception.
            throw new IllegalStateException(e);
        }
    }

    protected Server(Parcel in) {
        // Server's own class loader lets readValue and readList rebuild what was written; fields
        // are read in exactly the order writeToParcel wrote them.
        ClassLoader loader = Server.class.getClassLoader();
        try {
            for (Field f : PARCEL_FIELDS) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    ArrayList<Object> keys = new ArrayList<>(), values = new ArrayList<>();
                    in.readList(keys, loader);
                    in.readList(values, loader);
                    // The field's declared type picks the container: alreadyTryList, declared
                    // HashMap, gets one, while localIP, declared Map, gets a LinkedHashMap so the
                    // order of LAN addresses survives.
                    Map<Object, Object> map = f.getType() == HashMap.class ? new HashMap<>() : new LinkedHashMap<>();
                    // Keys and values pair by index; the two lists have equal length because both
                    // came from one map.
                    for (int i = 0; i < keys.size(); i++) map.put(keys.get(i), values.get(i));
                    f.set(this, map);
                } else {
                    // Reflection unboxes the Integer, Long and Boolean that readValue returns into
                    // the primitive fields.
                    f.set(this, in.readValue(loader));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets Android rebuild a Server from a parcel through the protected Parcel constructor.
     */
    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Server[size];
        }
    };
}
