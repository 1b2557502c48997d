/*
 * Holds everything known about one login to a server: host, name, credentials, session ids, port
 * and scheme, login method, service ports, device details and a free-form extra-info map. A
 * Session is built from raw strings, from another Session or from a Parcel. In the string
 * constructors the port text is parsed and the SSL flag is turned into a URL scheme; after that,
 * most fields are read and replaced through plain getters and setters. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, because the
 * Parcel carries no field names.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Session implements Parcelable {
	private Server mServer = new Server();
	private String serverName = "";
	private String serverHost = "";
	private String serverPort = "";
	private String username = "";
	private String password = "";
	private String serverWebDavPort = "";
	/**
	 * Holds a URL scheme prefix, SSLON or SSLOFF, not the "1"/"0" flag the constructors take;
	 * setSSL(String) can store any other text here.
	 */
	private String useSSL = SSLOFF;
	private boolean isAdmin = false;
	private String sid = "";
	private String qsyncSid = "";
	private String firmwareVersion = "";
	/**
	 * mPort and serverPort describe one port in two forms, 8080 and ":8080". Only the long
	 * constructors and setPortInt set both, so after the no-arg or four-argument constructor
	 * getPortInt returns 8080 while getPort returns "".
	 */
	private int mPort = 8080;
	private long mVerifiedPeriod = 0;
	private int mLoginMethod = 0;
	private String mVlinkId = "";
	private String mVlinkHost = "";
	private String mDeviceIP = "";
	private String mQWebPort = "";
	private String mQWebSSLPort = "";
	private String mWfmPort = "";
	private String mWfmSSLPort = "";
	private boolean mIsToGoBox = false;
	private int mConnectiveType = 2;
	private String mServerUserID = "";
	private String mNASAppVersion = "";
	/**
	 * getExtraInfo and setExtraInfo lock on this Session. The copy constructor gives the new
	 * Session this same map object, so entries put through one Session are seen by the other.
	 */
	private HashMap<String, Object> mMapExtraInfo = new HashMap<String, Object>();
	private String mWritable = "";
	private String mDefaultUploadPath = "";
	private boolean mRtTranscode = false;
	private String photoShares = "";
	private String videoShares = "";
	private String mDeviceModelName = "";
	/**
	 * The long constructors compare their useSSL argument against requestON; only an exact "1"
	 * selects SSLON.
	 */
	public static final String requestON = "1";
	public static final String requestOFF = "0";
	public static final String SSLON = "https://";
	public static final String SSLOFF = "http://";
	/**
	 * Equals 60000.
	 */
	public static final int CLOUDLINK_TIMEOUT = 60 * 1000;
	/**
	 * mLoginMethod starts at 0, the value of METHOD_HOST; setLoginMethod stores whatever int it is
	 * given.
	 */
	public final static int METHOD_HOST = 0;
	public final static int METHOD_LOCAL = 1;
	public final static int METHOD_MYCLOUDNAS = 2;
	public final static int METHOD_DDNS = 3;
	public final static int METHOD_EXTERNAL = 4;
	public final static int METHOD_TUTK_TUNNEL = 5;
	public final static int METHOD_TUTK_TUNNEL_RETRY = 6;
	
	public Session() {
		
	}

	public Session(String serverName, String serverHost, String username,
			String password) {

		this.serverName = serverName;
		this.serverHost = serverHost;
		this.username = username;
		this.password = password;
	}
	
	public Session(String serverName, String serverHost, String username,
			String password,boolean isAdmin, String sid, 
			String port, String useSSL,  
			String firmwareVersion, String deviceIp) {
		
		this.serverName = serverName;
		this.serverHost = serverHost;
		this.username = username;
		this.password = password;
		this.isAdmin = isAdmin;
		this.sid = sid;
		this.firmwareVersion = firmwareVersion;
		this.serverPort = ":" + port;
		Integer temPort = Integer.parseInt(port);
		mPort = temPort.intValue();
		if (useSSL.equals(requestON))
		{
			this.useSSL = SSLON;
		} 
		else 
		{			
			this.useSSL = SSLOFF;
		}
		mDeviceIP = deviceIp;
	}
	
	/**
	 * Applies the same port and scheme rules as the ten-argument constructor, then also stores the
	 * writable value.
	 */
	public Session(String serverName, String serverHost, String username,
			String password,boolean isAdmin, String sid, 
			String port, String useSSL,  
			String firmwareVersion, String deviceIp, String writable) {
		this.serverName = serverName;
		this.serverHost = serverHost;
		this.username = username;
		this.password = password;
		this.isAdmin = isAdmin;
		this.sid = sid;
		this.firmwareVersion = firmwareVersion;
		this.serverPort = ":" + port;
		mPort = Integer.parseInt(port);
		if (useSSL.equals(requestON))
		{
			this.useSSL = SSLON;
		} 
		else 
		{			
			this.useSSL = SSLOFF;
		}
		mDeviceIP = deviceIp;
		mWritable = writable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here is matched one-for-one, in this order, by a read in Session(Parcel).
		// Adding, removing or reordering a field on only one side shifts every later read onto the
		// wrong value.
		dest.writeParcelable(mServer, flags);
		dest.writeString(serverName);
		dest.writeString(serverHost);
		dest.writeString(serverPort);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(serverWebDavPort);
		dest.writeString(useSSL);
		// Booleans travel as int 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(isAdmin ? 1 : 0);
		dest.writeString(sid);
		dest.writeString(qsyncSid);
		dest.writeString(firmwareVersion);
		dest.writeInt(mPort);
		dest.writeLong(mVerifiedPeriod);
		dest.writeInt(mLoginMethod);
		dest.writeString(mVlinkId);
		dest.writeString(mVlinkHost);
		dest.writeString(mDeviceIP);
		dest.writeString(mQWebPort);
		dest.writeString(mQWebSSLPort);
		dest.writeString(mWfmPort);
		dest.writeString(mWfmSSLPort);
		dest.writeInt(mIsToGoBox ? 1 : 0);
		dest.writeInt(mConnectiveType);
		dest.writeString(mServerUserID);
		dest.writeString(mNASAppVersion);
		// Every value in the map must be a type Parcel.writeMap can write, or writing throws at
		// runtime.
		dest.writeMap(mMapExtraInfo);
		dest.writeString(mWritable);
		dest.writeInt(mRtTranscode ? 1 : 0);
		dest.writeString(mDefaultUploadPath);
		dest.writeString(photoShares);
		dest.writeString(videoShares);
		dest.writeString(mDeviceModelName);
	}
	
	/**
	 * Strings written as null come back as null, and a Session holding them makes the copy
	 * constructor's new String calls throw.
	 */
	public Session(Parcel in){
		mServer = in.readParcelable(Server.class.getClassLoader());
		serverName = in.readString();
		serverHost = in.readString();
		serverPort = in.readString();
		username = in.readString();
		password = in.readString();
		serverWebDavPort = in.readString();
		useSSL = in.readString();
		isAdmin = (in.readInt() == 1) ? true : false;
		sid = in.readString();
		qsyncSid = in.readString();
		firmwareVersion = in.readString();
		mPort = in.readInt();
		mVerifiedPeriod = in.readLong();
		mLoginMethod = in.readInt();
		mVlinkId = in.readString();
		mVlinkHost = in.readString();
		mDeviceIP = in.readString();
		mQWebPort = in.readString();
		mQWebSSLPort = in.readString();
		mWfmPort = in.readString();
		mWfmSSLPort = in.readString();
		mIsToGoBox = (in.readInt() == 1) ? true : false;
		mConnectiveType = in.readInt();
		mServerUserID = in.readString();
		mNASAppVersion = in.readString();
		// Map values are read with Server's class loader, so any custom Parcelable stored as extra
		// info must be loadable through it.
		mMapExtraInfo = in.readHashMap(Server.class.getClassLoader());
		mWritable = in.readString();
		mRtTranscode = (in.readInt() == 1) ? true : false;
		mDefaultUploadPath = in.readString();
		photoShares = in.readString();
		videoShares = in.readString();
		mDeviceModelName = in.readString();
	}
	
	/**
	 * A null argument leaves every field at its default. The first group of string fields is
	 * copied through new String(...), which throws NullPointerException if any of them is null in
	 * the source. The remaining fields, including the extra-info map, are assigned by reference.
	 */
	public Session(Session user) {
		if (user != null) {
			// use new Server object to replace original one.
			mServer = new Server(user.getServer());
			serverName = new String(user.serverName);
			serverHost = new String(user.serverHost);
			isAdmin = user.isAdmin;
			sid = new String(user.sid);
			qsyncSid = new String(user.qsyncSid);
			serverPort = new String(user.serverPort);
			useSSL = new String(user.useSSL);
			username = new String(user.username);
			password = new String(user.password);
			serverWebDavPort = user.serverWebDavPort;
			firmwareVersion = new String(user.firmwareVersion);
			mPort = user.mPort;
			mVerifiedPeriod = user.mVerifiedPeriod;
			mLoginMethod = user.mLoginMethod;
			mVlinkId = user.mVlinkId;
			mVlinkHost = user.mVlinkHost;
			mDeviceIP = user.mDeviceIP;
			mQWebPort = user.mQWebPort;
			mQWebSSLPort = user.mQWebSSLPort;
			mWfmPort = user.mWfmPort;
			mWfmSSLPort = user.mWfmSSLPort;
			mIsToGoBox = user.mIsToGoBox;
			mConnectiveType = user.mConnectiveType;
			mServerUserID = user.mServerUserID;
			mNASAppVersion = user.mNASAppVersion;
			mMapExtraInfo = user.mMapExtraInfo;
			mWritable = user.mWritable;
			mRtTranscode = user.mRtTranscode;
			mDefaultUploadPath = user.mDefaultUploadPath;
			photoShares = user.photoShares;
			videoShares = user.videoShares;
			mDeviceModelName = user.mDeviceModelName;
		}
	}
	
	/**
	 * Android uses this to rebuild Sessions from a Parcel; each one goes through Session(Parcel),
	 * so it depends on the field order kept there.
	 */
	public static final Parcelable.Creator<Session> CREATOR
	 = new Parcelable.Creator<Session>() {
		public Session createFromParcel(Parcel in) {
		    return new Session(in);
		}
		
		public Session[] newArray(int size) {
		    return new Session[size];
		}
	};
	
	public String getWritable() {
		return mWritable;
	}
	
	public void setWritable(String writable) {
		mWritable = writable;
	}
	
	public String getDeviceIP(){
		return mDeviceIP;
	}
	
	public void setDeviceIP(String deviceIP){
		mDeviceIP = deviceIP;
	}

	public boolean isAdmin() {
		return isAdmin;
	}
	
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	/**
	 * Returns a newly constructed Server built from the held one, so a caller never receives the
	 * reference stored in this Session. setServer likewise stores a new Server built from its
	 * argument rather than the argument itself.
	 */
	public Server getServer(){
		return new Server(mServer);
	}
	
	public void setServer(Server server) {
		mServer = new Server(server);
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
	
	public String getSid() {
		return sid;
	}
	
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getQsyncSid() {
		return qsyncSid;
	} 
	
	public void setQsyncSid(String sid) {
		this.qsyncSid = sid;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public void setFirmwareVersion(String version) {
		this.firmwareVersion = version;
	}
	
	public String getSSL(){
		return useSSL;
	}
	
	/**
	 * Stores the text as given, without turning "1"/"0" into a scheme the way the constructors and
	 * setSSL(boolean) do.
	 */
	public void setSSL(String useSSL) {
		this.useSSL = useSSL;
	}
	
	public void setSSL(boolean isEnableSSL){
		if(isEnableSSL){
			this.useSSL = SSLON;
		}else{
			this.useSSL = SSLOFF;
		}
	}

	/**
	 * Returns the colon-prefixed form, for example ":8080", or "" if no constructor or setPortInt
	 * call has set a port.
	 */
	public String getPort() {
		return serverPort;
	}
	
	/**
	 * Keeps both port forms in step: 443 sets mPort to 443 and serverPort to ":443".
	 */
	public void setPortInt(int port) {
		mPort = port;
		serverPort = ":" + port;
	}
	
	public int getPortInt() {
		return mPort;
	}
	
	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}
	
	public String getServerHost() {
		return serverHost;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public void setWebDavPort(String port) {
		serverWebDavPort = port;
	}
	
	public String getWebDavPort() {
		return serverWebDavPort;
	}
	
	public long getVerifiedPeriod() {
		return mVerifiedPeriod;
	}

	public void setVerifiedPeriod(long verifiedPeriod) {
		mVerifiedPeriod = verifiedPeriod;
	}
	
	public void setLoginMethod(int method) {
		mLoginMethod = method;
	}
	
	public int getLoginMethod() {
		return mLoginMethod; 
	}

	public void setVlinkId(String vlinkId) {
		mVlinkId = vlinkId;
	}
	
	public String getVlinkId() {
		return mVlinkId; 
	}
	
	public void setVlinkHost(String vlinkHost) {
		mVlinkHost = vlinkHost;
	}
	
	public String getVlinkHost() {
		return mVlinkHost; 
	}
	
	public void setServerUserID(String serverUserID){
		mServerUserID = serverUserID;
	}
	
	public String getServerUserID(){
		return mServerUserID;
	}
	
	public String getNASAppVersion() {
		return mNASAppVersion;
	}
	
	public void setNASAppVersion(String NASAppVersion) {
		mNASAppVersion = NASAppVersion;
	}
	
	public boolean isRtTranscode() {
		return mRtTranscode;
	}
	
	public void setRtTranscode(boolean isEnable) {
		mRtTranscode = isEnable;
	}
	
	/**
	 * Returns null both when the key is absent and when null was stored under it.
	 */
	public synchronized Object getExtraInfo(String key) {
		return mMapExtraInfo.get(key);
	}
	
	public synchronized void setExtraInfo(String key, Object objSource) {
		mMapExtraInfo.put(key, objSource);
	}
	
	public String getQWebPort() {
		return mQWebPort;
	}

	public void setQWebPort(String qWebPort) {
		this.mQWebPort = qWebPort;
	}

	public String getQWebSSLPort() {
		return mQWebSSLPort;
	}

	public void setQWebSSLPort(String qWebSSLPort) {
		this.mQWebSSLPort = qWebSSLPort;
	}
	
	public String getWfmPort() {
		return mWfmPort;
	}

	public void setWfmPort(String wfmPort) {
		this.mWfmPort = wfmPort;
	}

	public String getWfmSSLPort() {
		return mWfmSSLPort;
	}

	public void setWfmSSLPort(String wfmSSLPort) {
		this.mWfmSSLPort = wfmSSLPort;
	}

	public boolean isToGoBox() {
		return mIsToGoBox;
	}

	public void setIsToGoBox(boolean isQgoBox) {
		this.mIsToGoBox = isQgoBox;
	}

	public int getConnectiveType() {
		return mConnectiveType;
	}

	public void setConnectiveType(int connectiveType) {
		this.mConnectiveType = connectiveType;
	}

	public String getDefaultUploadPath() {
		return mDefaultUploadPath;
	}
	
	public void setDefaultUploadPath(String uploadPath) {
		mDefaultUploadPath = uploadPath;
	}

	public String getDeviceModelName() {
		return mDeviceModelName;
	}
	
	public void setDeviceModelName(String deviceModelName) {
		this.mDeviceModelName = deviceModelName;
	}
	
}
