/*
 * Holds the state of one NAS login: address, port, SSL scheme, credentials, the sids and OAuth
 * tokens the NAS returned, assorted port and capability values, and a synchronized map of extra
 * values. Callers fill it through the field constructor or setters, copy it with the copy
 * constructor, and pass it between components as a Parcelable. Parcelling writes the object as one
 * Serializable carrying only the Serializable extra values, then the server record on its own,
 * since that field is transient. The CREATOR reads both in that order and rebuilds the session
 * through the copy constructor.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A login to one NAS: the address and port it was reached at, the sid(s) the NAS gave and what
 * it told about the account. Holds a copy of its server record.
 */
public class QCL_Session implements Parcelable, Serializable {

    /**
     * writeToParcel stores the session with Java serialization, so changing this value makes
     * readSerializable reject data written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ssl argument value that selects https in the field constructor; any other value, null
     * included, gives http.
     */
    public static final String requestON = "1";
    public static final String SSLON = "https://";
    public static final String SSLOFF = "http://";
    /**
     * Boxed Integers; mApiType unboxes LOGIN_TYPE_SYSTEM, so it starts at 1.
     */
    public static final Integer LOGIN_TYPE_SYSTEM = 1;
    public static final Integer LOGIN_TYPE_QSYNC = 2;
    public static final int NETWORK_TYPE_LAN = 0;
    public static final int NETWORK_TYPE_WAN = 1;

    /** The CGI path the session's requests go through ("" for the NAS itself, "connect" for a relay). */
    public String INTERNAL_PATH = "";

    /** Parcelled beside the serialized rest (a server is Parcelable only). */
    private transient QCL_Server mServer = new QCL_Server();
    private String serverName = "";
    private String serverHost = "";
    /** The port as ":" + number, as URLs are built from it. */
    private String serverPort = "";
    /**
     * Starts at 8080 while serverPort starts empty, so until setPortInt runs, getPortInt and
     * getPortString report 8080 but getPort returns "".
     */
    private int mPort = 8080;
    private String username = "";
    private String password = "";
    private String useSSL = SSLOFF;
    private boolean isAdmin = false;
    private String sid = "";
    private String qsyncSid = "";
    private String systemSid = "";
    private String firmwareVersion = "";
    private String mDeviceIP = "";
    private long mVerifiedPeriod = 0;
    private int mLoginMethod = 0;
    private String mVlinkId = "";
    private String mQWebPort = "";
    private String mQWebSSLPort = "";
    private String mWfmPort = "";
    private String mWfmSSLPort = "";
    private boolean mIsToGoBox = false;
    private int mConnectiveType = 2;
    private String mDeviceModelName = "";
    private int mApiType = LOGIN_TYPE_SYSTEM;
    private int mHwts = -1;
    private int mTranscodeServerStatus = -1;
    private String mXForwardIp = "";
    /**
     * No setter exists, so this stays NETWORK_TYPE_LAN unless the copy constructor or
     * deserialization brings in another value.
     */
    private int networkType = NETWORK_TYPE_LAN;
    /**
     * -99 and 2 match the defaults of QCL_IPInfoItem's cloud link fields.
     */
    private int myQNAPcloudLinkConnectType = -99;
    private int myQNAPcloudLinkVersion = 2;
    private String oauth_accessToken = "";
    private String oauth_refreshToken = "";
    private String oauth_tokenType = "";
    /**
     * Accessed by the synchronized getExtraInfo, setExtraInfo and writeToParcel, so the swap done
     * while parcelling cannot interleave with them.
     */
    private HashMap<String, Object> mMapExtraInfo = new HashMap<>();

    public QCL_Session() {
    }

    /** port is the number as text; ssl "1" selects https. */
    public QCL_Session(String serverName, String serverHost, String username, String password, boolean isAdmin,
                       String sid, String port, String ssl, String firmwareVersion, String deviceIp) {
        this.serverName = serverName;
        this.serverHost = serverHost;
        this.username = username;
        this.password = password;
        this.isAdmin = isAdmin;
        this.sid = sid;
        this.firmwareVersion = firmwareVersion;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric port; "443" gives
        // mPort 443 and serverPort ":443".
        setPortInt(Integer.parseInt(port));
        this.useSSL = requestON.equals(ssl) ? SSLON : SSLOFF;
        this.mDeviceIP = deviceIp;
    }

    /**
     * Copies every field, and createFromParcel goes through here, so a field added to the class
     * must also be added here or copies and unparcelled sessions lose it.
     */
    public QCL_Session(QCL_Session s) {
        INTERNAL_PATH = s.INTERNAL_PATH;
        // Copies the server record rather than sharing it; a null source record, as after
        // deserialization, becomes an empty one.
        mServer = s.mServer == null ? new QCL_Server() : new QCL_Server(s.mServer);
        serverName = s.serverName;
        serverHost = s.serverHost;
        serverPort = s.serverPort;
        mPort = s.mPort;
        username = s.username;
        password = s.password;
        useSSL = s.useSSL;
        isAdmin = s.isAdmin;
        sid = s.sid;
        qsyncSid = s.qsyncSid;
        systemSid = s.systemSid;
        firmwareVersion = s.firmwareVersion;
        mDeviceIP = s.mDeviceIP;
        mVerifiedPeriod = s.mVerifiedPeriod;
        mLoginMethod = s.mLoginMethod;
        mVlinkId = s.mVlinkId;
        mQWebPort = s.mQWebPort;
        mQWebSSLPort = s.mQWebSSLPort;
        mWfmPort = s.mWfmPort;
        mWfmSSLPort = s.mWfmSSLPort;
        mIsToGoBox = s.mIsToGoBox;
        mConnectiveType = s.mConnectiveType;
        mDeviceModelName = s.mDeviceModelName;
        mApiType = s.mApiType;
        mHwts = s.mHwts;
        mTranscodeServerStatus = s.mTranscodeServerStatus;
        mXForwardIp = s.mXForwardIp;
        networkType = s.networkType;
        myQNAPcloudLinkConnectType = s.myQNAPcloudLinkConnectType;
        myQNAPcloudLinkVersion = s.myQNAPcloudLinkVersion;
        oauth_accessToken = s.oauth_accessToken;
        oauth_refreshToken = s.oauth_refreshToken;
        oauth_tokenType = s.oauth_tokenType;
        // A new map holding the same value objects, so adding or removing keys on the copy leaves
        // the source alone, but a mutable value is shared.
        mMapExtraInfo = new HashMap<>(s.mMapExtraInfo);
    }

    /** A session is usable once the NAS gave it a sid. */
    public boolean isValid() {
        // Null and "" both count as no sid; qsyncSid and systemSid are not consulted.
        return sid != null && !sid.isEmpty();
    }

    /** A copy; setServer stores changes. */
    public QCL_Server getServer() {
        return new QCL_Server(mServer);
    }

    public void setServer(QCL_Server server) {
        // Stores a copy, so later edits to the caller's record do not reach this session.
        mServer = new QCL_Server(server);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /** ":" + port, e.g. ":8080"; "" when no port was set. */
    public String getPort() {
        return serverPort;
    }

    /** The port number as text, e.g. "8080". */
    public String getPortString() {
        return String.valueOf(mPort);
    }

    public int getPortInt() {
        return mPort;
    }

    public void setPortInt(int port) {
        mPort = port;
        // The only place both port fields change, keeping serverPort equal to ":" + mPort; e.g.
        // 443 gives ":443".
        serverPort = ":" + port;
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

    /** "https://" or "http://". */
    public String getSSL() {
        return useSSL;
    }

    public void setSSL(String useSSL) {
        // Stores the text as given, unlike the constructor, which maps "1" to https; pass SSLON or
        // SSLOFF.
        this.useSSL = useSSL;
    }

    public void setSSL(boolean enable) {
        this.useSSL = enable ? SSLON : SSLOFF;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getQsyncSid() {
        return qsyncSid;
    }

    public void setQsyncSid(String qsyncSid) {
        this.qsyncSid = qsyncSid;
    }

    public String getSystemSid() {
        return systemSid;
    }

    public void setSystemSid(String systemSid) {
        this.systemSid = systemSid;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getDeviceIP() {
        return mDeviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        mDeviceIP = deviceIP;
    }

    public long getVerifiedPeriod() {
        return mVerifiedPeriod;
    }

    public void setVerifiedPeriod(long verifiedPeriod) {
        mVerifiedPeriod = verifiedPeriod;
    }

    public int getLoginMethod() {
        return mLoginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        mLoginMethod = loginMethod;
    }

    public String getVlinkId() {
        return mVlinkId;
    }

    public void setVlinkId(String vlinkId) {
        mVlinkId = vlinkId;
    }

    public String getQWebPort() {
        return mQWebPort;
    }

    public void setQWebPort(String qWebPort) {
        mQWebPort = qWebPort;
    }

    public String getQWebSSLPort() {
        return mQWebSSLPort;
    }

    public void setQWebSSLPort(String qWebSSLPort) {
        mQWebSSLPort = qWebSSLPort;
    }

    public String getWfmPort() {
        return mWfmPort;
    }

    public void setWfmPort(String wfmPort) {
        mWfmPort = wfmPort;
    }

    public String getWfmSSLPort() {
        return mWfmSSLPort;
    }

    public void setWfmSSLPort(String wfmSSLPort) {
        mWfmSSLPort = wfmSSLPort;
    }

    public boolean isToGoBox() {
        return mIsToGoBox;
    }

    public void setIsToGoBox(boolean isToGoBox) {
        mIsToGoBox = isToGoBox;
    }

    public int getConnectiveType() {
        return mConnectiveType;
    }

    public void setConnectiveType(int connectiveType) {
        mConnectiveType = connectiveType;
    }

    public void setDeviceModelName(String deviceModelName) {
        mDeviceModelName = deviceModelName;
    }

    public void setAPIType(int apiType) {
        mApiType = apiType;
    }

    public int getHwts() {
        return mHwts;
    }

    public void setHwts(int hwts) {
        mHwts = hwts;
    }

    public int getTranscodeServerStatus() {
        return mTranscodeServerStatus;
    }

    public void setTranscodeServerStatus(int status) {
        mTranscodeServerStatus = status;
    }

    public String getXForwardIp() {
        return mXForwardIp;
    }

    public void setXForwardIp(String xForwardIp) {
        // Null is stored as "", so a value set here never reads back as null.
        mXForwardIp = xForwardIp == null ? "" : xForwardIp;
    }

    public int getNetworkType() {
        return networkType;
    }

    /** The cloud link relay type and version the session was made through. */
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

    public String getOauth_accessToken() {
        return oauth_accessToken;
    }

    public void setOauth_accessToken(String token) {
        oauth_accessToken = token;
    }

    public String getOauth_refreshToken() {
        return oauth_refreshToken;
    }

    public void setOauth_refreshToken(String token) {
        oauth_refreshToken = token;
    }

    public String getOauth_tokenType() {
        return oauth_tokenType;
    }

    public void setOauth_tokenType(String type) {
        oauth_tokenType = type;
    }

    /** The Authorization header value of an OAuth login, e.g. "Bearer abc". */
    public String getOauthSid() {
        // An empty or null token type falls back to Bearer; e.g. type "" and token "abc" give
        // "Bearer abc", type "MAC" gives "MAC abc".
        String type = oauth_tokenType == null || oauth_tokenType.isEmpty() ? "Bearer" : oauth_tokenType;
        return type + " " + oauth_accessToken;
    }

    public synchronized Object getExtraInfo(String key) {
        return mMapExtraInfo.get(key);
    }

    public synchronized void setExtraInfo(String key, Object value) {
        mMapExtraInfo.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Swaps in a map of only the Serializable extra values so writeSerializable does not fail
        // on the others; a non-Serializable value stays in this session but is absent from the
        // parcel.
        HashMap<String, Object> extra = mMapExtraInfo;
        mMapExtraInfo = new HashMap<>();
        for (java.util.Map.Entry<String, Object> e : extra.entrySet()) {
            if (e.getValue() instanceof Serializable) mMapExtraInfo.put(e.getKey(), e.getValue());
        }
        try {
            // mServer is transient, so it is left out here and written after as a Parcelable;
            // createFromParcel reads the two in this same order.
            dest.writeSerializable(this);
            dest.writeParcelable(mServer, flags);
        } finally {
            // Restores the full map even when writing throws, so the session keeps every extra
            // value.
            mMapExtraInfo = extra;
        }
    }

    public static final Creator<QCL_Session> CREATOR = new Creator<QCL_Session>() {
        @Override
        public QCL_Session createFromParcel(Parcel in) {
            // The deserialized session has a null mServer, since transient fields are not
            // restored; passing it through the copy constructor gives it an empty server and a
            // fresh map before the parcelled server replaces it.
            QCL_Session session = new QCL_Session((QCL_Session) in.readSerializable());
            session.mServer = in.readParcelable(QCL_Server.class.getClassLoader());
            return session;
        }

        @Override
        public QCL_Session[] newArray(int size) {
            return new QCL_Session[size];
        }
    };
}
