package com.zendavel.qfilehd.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.zendavel.qfilehd.TOGODrive.utils.Device;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.net.IDN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers for album lookups, string and path formatting, regex
 * matching, TUTK connection checking, server list updates, and service
 * connection wrappers for upload and download services.
 */
public class CommonResource {
	private static SystemInfo systemInfo = null;
	private static boolean IsChargingForAutoUpload = false;
	
	private static DownloadService sDownloadService = null;
	private static UploadService sUploadService = null;
	private static QCL_EasyHandlerThread mTutkHandlerThread = null;
	
	/**
	 * Returns true only when every bucket ID in the list appears in the external image or video
	 * store.
	 */
	public static boolean checkAlbumBucketIDExist(Context context,ArrayList<QCL_DeviceAlbumItem> deviceAlbumList){
		boolean isExist = false;
		
		// A null or empty list returns false.
		if(deviceAlbumList==null||deviceAlbumList.size()==0)
			return isExist;
		
		try {
			HashMap<String, String> checkResult = new HashMap<String, String>();
			
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.BUCKET_ID,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATE_TAKEN,
					MediaStore.Images.ImageColumns.DATA };
			
			for (QCL_DeviceAlbumItem deviceAlbumItem : deviceAlbumList) {
				// A fresh cursor is queried for every item because confirmAlbumBucketID reads the
				// cursor to its end and closes it.
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);						
				if(confirmAlbumBucketID(cursor,deviceAlbumItem.getBucketId())){
					checkResult.put(deviceAlbumItem.getBucketId(), deviceAlbumItem.getBucketId());
				}
			}
			
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.BUCKET_ID,
					MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Video.VideoColumns.DATE_TAKEN,
					MediaStore.Video.VideoColumns.DATA };
			for (QCL_DeviceAlbumItem deviceAlbumItem : deviceAlbumList) {
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);						
				if(confirmAlbumBucketID(cursor,deviceAlbumItem.getBucketId())){
					checkResult.put(deviceAlbumItem.getBucketId(), deviceAlbumItem.getBucketId());
				}
			}
			
			
			// Duplicate bucket IDs in the list collapse to one map key, so the sizes can never
			// match and the result is false.
			if(checkResult.size()==deviceAlbumList.size())
				isExist = true;
				
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return isExist;
	}

	/**
	 * Scans the cursor forward from its current position and closes it after the scan, so the
	 * cursor cannot be reused afterwards.
	 */
	public static boolean confirmAlbumBucketID(Cursor cursor, String BucketID) {
		boolean isEqualBucketID = false;

		if(TextUtils.isEmpty(BucketID)||cursor==null)
			return isEqualBucketID;
		
		try {

			while (cursor.moveToNext()) {
				String BucketID_cur = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
				if (!TextUtils.isEmpty(BucketID_cur)) {
					if (BucketID_cur.equals(BucketID)) {
						isEqualBucketID = true;
						break;
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isEqualBucketID;
	}
	
	public static boolean isChargingForAutoUpload() {
		return IsChargingForAutoUpload;
	}

	public static void setChargingForAutoUpload(boolean isChargingForAutoUpload) {
		IsChargingForAutoUpload = isChargingForAutoUpload;
	}

	public static boolean isQENCEncodeFile(String fileName){
		if(TextUtils.isEmpty(fileName))
			return false;
					
		// The match is case-sensitive, so "a.QENC" returns false.
		if(fileName.endsWith(".qenc")){
			return true;
		}
		
		return false;	
	}
	
    /**
     * Any value other than 0, 1, 2 or 999 falls back to the rename string.
     */
    public static String getDuplicateFileRuleString(Context context, int duplicatefileRule){
        String rule = context.getString(com.zendavel.media.R.string.rename);
        switch(duplicatefileRule){
            case 0:
                rule = context.getString(com.zendavel.media.R.string.rule_overwirte);
                break;
            case 1:
                rule = context.getString(com.zendavel.media.R.string.rule_skip);
                break;
            case 2:
                rule = context.getString(com.zendavel.media.R.string.rename);
                break;
            case 999:
                rule = context.getString(com.zendavel.media.R.string.always_ask_me);
                break;

        }
        return rule;
    }

	public static SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public static void setSystemInfo(SystemInfo systemInfo) {
		CommonResource.systemInfo = systemInfo;
	}
	
	// -------------------------------------------------------
	// file path string operations
	// -------------------------------------------------------

	public static String formatDir(String folderStr) {
		// Null or empty input gives "" rather than "/". Only one trailing '/' is ever added.
		if (folderStr == null || folderStr.isEmpty()) {
			return "";
		}
		if (folderStr.charAt(folderStr.length() - 1) != '/') {
			folderStr += "/";
		}
		return folderStr;
	}

	public static String formatDirNoEndSeparator(String folderStr) {
		if (folderStr == null || folderStr.isEmpty()) {
			return "";
		}
		// Removes at most one trailing '/', so "a//" becomes "a/".
		if (folderStr.charAt(folderStr.length() - 1) == '/') {
			folderStr = folderStr.substring(0, folderStr.length() - 1);
		}
		return folderStr;
	}

	public static String formatPath(String pathStr, String fileName) {
		return formatDir(pathStr) + fileName;
	}

	/**
	 * When isDelPathStr is true, fileName is joined without a separator and a trailing '/' is
	 * added. With "/Share" and "x", this gives "/Sharex/"; when false, it gives "/Share/x".
	 */
	public static String formatPath(boolean isDelPathStr, String pathStr,
			String fileName) {
		String result = "";
		if (isDelPathStr) {
			result = formatDir(pathStr + fileName);
		} else {
			result = formatDir(pathStr) + fileName;
		}
		return result;
	}

	public static boolean isStringNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}
	
    public static class updateServerList implements Runnable {

		Context context;
		String ServerID;
		String[] domains;
		QCL_Session session;
		QCL_Server server;
		QCL_Server selServer;
		VlinkController1_1 vlinkCtrl = null;

		public updateServerList(Context context, QCL_Server server, QCL_Server selServer, QCL_Session session, 
								String ServerID, String[] domains, VlinkController1_1 vlinkCtrl2) {

			this.context = context;
			this.server = server;
			this.session = session;
			this.ServerID = ServerID;
			this.domains = domains;
			this.selServer = selServer;
			this.vlinkCtrl  = vlinkCtrl2;
		}

		@Override
		public void run() {
			try {
				QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
				if (serverController != null) {

					if (server == null)
						return;

					String version = "";
					version = AuthController.getFileStationAppVersion(session, new QBW_CommandResultController());
					// domains must have at least 8 entries (indexes 0 to 7), or an exception ends
					// the run. Index 0 holds comma-separated local IPs, each stored as both key
					// and value.
					if (domains[0] != null) {
						HashMap<String, String> localIP = new HashMap<String, String>();
						String[] localIPs = domains[0].split(",");
						for (int i = 0; i < localIPs.length; i++) {
							localIP.put(localIPs[i], localIPs[i]);
						}
						server.setLocalIP(localIP);
					}
					if (domains[1] != null && !domains[1].isEmpty()) {
						server.setMycloudnas(domains[1]);
					}
					// An empty string clears the DDNS list, while null leaves the stored list
					// unchanged.
					if (domains[2] != null) {
						if (domains[2].isEmpty()) {
							server.setDdnsList(new ArrayList<String>());
						} else {
							ArrayList<String> ddnsList = new ArrayList<String>();
							String[] ddnsDomainName = domains[2].split(",");
							for (int i = 0; i < ddnsDomainName.length; i++) {
								ddnsList.add(ddnsDomainName[i].trim());
							}
							server.setDdnsList(ddnsList);
						}
					}
					if (domains[3] != null) {
						server.setExternalIP(domains[3]);
					}
					
					server.setUnknownDomainIP(false); //reset unknown domain ip status

					// selServer is dereferenced without a null check, so it must be non-null
					// whenever server is.
					server.setVlinkId(selServer.getVlinkId());
					server.setMappedLocalPort(selServer.getMappedLocalPort());

					if (version != null && version.length() > 0)
						server.setFileStationAppVersion(version);

					if (session != null)
						server.setPassword(session.getPassword());

					server.updateModifiedTime();
					server.setSameNasConfirmSuccess(true);
					// This first save stores the domain data before the port fields are applied.
					// The second save further down persists the ports, system ports and OAuth
					// data, so neither save can be dropped.
					serverController.updateServer(ServerID, server);

					// port retain
					if (domains[4] != null && !domains[4].isEmpty()) {
						// A NumberFormatException from any port field lands in the outer catch,
						// which skips every later step, including the second save and the
						// UPDATE_SERVERLIST flag.
						server.setInternalHttpPort(Integer.parseInt(domains[4]));
					}
					if (domains[5] != null && !domains[5].isEmpty()) {
						server.setInternalHttpsPort(Integer.parseInt(domains[5]));
					}
					if (domains[6] != null && !domains[6].isEmpty()) {
						server.setExternalHttpPort(Integer.parseInt(domains[6]));
					}
					if (domains[7] != null && !domains[7].isEmpty()) {
						server.setExternalHttpsPort(Integer.parseInt(domains[7]));
					}
					// Ports reported by the vlink controller override the ones parsed from
					// domains, but only when they are greater than 0.
					if(vlinkCtrl!=null){
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
							server.setInternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
							server.setInternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getInternalSslPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
							server.setExternalHttpPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalPort());
						}
						if (vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
							server.setExternalHttpsPort(vlinkCtrl.getCloudDeviceConnectionInfo().getExternalSslPort());
						}
					}
					if (server.getInternalHttpPort() > 0) {
						server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
					}
					if (server.getInternalHttpsPort() > 0) {
						server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
					}

					server.setHostType(selServer.getHostType());
					// OAuth tokens are copied only when the password is remembered ("1");
					// otherwise they are cleared.
					if (selServer.getDoRememberPassword().equals("1")) {
						server.setOauth_accessToken(selServer.getOauth_accessToken());
						server.setOauth_refreshToken(selServer.getOauth_refreshToken());
						server.setOauth_tokenType(selServer.getOauth_tokenType());
					} else {
						server.resetOauthInfo();
					}

					server.updateModifiedTime();
					serverController.updateServer(ServerID, server);

					if (server.isQGenie()) // qgenie server need set local time
						// to server
						Device.setDate(server.getHost(), server.getWebPort(), server.getMAC0());

					QBW_QidController qidController = null;
					qidController = QidControllerManager.getInstance(context);
					if (qidController != null && qidController.getCloudDeviceListCount() != 0) {
						// The returned server may differ from the one passed in, so it is saved
						// under its own unique ID rather than ServerID.
						server = qidController.updateSimilarCloudDeviceToServer(server);
						serverController.updateServer(server.getUniqueID(), server);
					}

					SystemConfig.UPDATE_SERVERLIST = true;
				}
			} catch (Exception e) {
				DebugLog.log("Exception: " + e.toString());
			}
		}
	}
	
	static final char[] MULTIPART_CHARS;

    /**
     * Generate a multi-part boundary string of 30 to 40 characters.
     * Falls back to a fixed boundary if generation fails.
     */
    public static String generateBoundary() {
    	try {
	        final StringBuilder buffer = new StringBuilder();
	        Random rand = new Random();
	        // The length ranges from 30 to 40 inclusive. Positions 0, 8, 16 and so on are '-', so
	        // a 30-character boundary starts with '-' and holds 4 dashes.
	        int count = 30 + rand.nextInt(11);
	        for (int i = 0; i < count; i++) {
	            if (i % 8 == 0) {
	                buffer.append("-");
	            } else {
	                buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
	            }
	        }
	        return buffer.toString();	
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	// Returned only when building the random boundary throws.
    	return "0xKhTmLbOuNdArY-DAE4448E-F079-4090-AAFF-ECDD1D5D221F";
    }

    static public boolean isMatch(String regular, CharSequence input) {
		if( regular==null || input==null) {
			return false;
		}
		// Uses find, so a match anywhere in the input is enough. The pattern is compiled on every
		// call, and a malformed regex throws PatternSyntaxException.
		Matcher m = Pattern.compile(regular).matcher(input);
		return m.find();
	}
	
    static private Handler.Callback mTutkHandlerCallback;
    
    
	static public void setTUTKConnectionCheckThread(boolean tutk_start) {
		try
		{
        	if (tutk_start) {
        		if (mTutkHandlerThread == null)
        			mTutkHandlerThread = new QCL_EasyHandlerThread("Tutk.HandlerThread", 5, Integer.MAX_VALUE, mTutkHandlerCallback);
        		
            	Handler Thread_handler = mTutkHandlerThread.useHandler();
            	// Clearing pending message 0 keeps only one check scheduled, so each call restarts
            	// the 5-minute wait.
            	Thread_handler.removeMessages(0);

            	int minute_to_check_TUTK_connection = 5;
            	// 5 * 60 * 1000 = 300000 ms.
            	Thread_handler.sendEmptyMessageDelayed(0, minute_to_check_TUTK_connection*60*1000L);  // schedule the next TUTK connection check
            	
        	} else {
        		if (mTutkHandlerThread != null) {
        			// Setting the field to null after quit makes the next start create a new
        			// thread.
        			mTutkHandlerThread.quit();
        			mTutkHandlerThread = null;
        		}
        	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getRemoteFolderorPermissionErrorId(){
        return com.zendavel.media.R.string.you_do_not_have_the_correct_permission_storage_full;
    }
	
	public static int getVideoPlayerDefaultValue(){
		return 3;
	}

    public static final class BreakFlag {
		private boolean isBreakFlag;
		
		public BreakFlag() {
			super();
			this.isBreakFlag = false;
		}
		
		public boolean isBreakFlag() {
			return isBreakFlag;
		}
		public void setBreakFlag(boolean isBreakFlag) {
			this.isBreakFlag = isBreakFlag;
		}
	}
    
    public static String getMatchedString(String regular, CharSequence input) {
		if( regular==null || input==null) {
			return "";
		}
		Matcher m = Pattern.compile(regular).matcher(input);
		// Returns the first match only, or "" when nothing matches or either argument is null.
		if (m.find() ) {
			return m.group(0);
		}
		return "";
	}
    
    public static String getIDEUrl(String strUrl) {
		if (TextUtils.isEmpty(strUrl)) {
			return "";
		}

		String strIDEUrl = strUrl;

		try {
			int ind = strUrl.indexOf("" + File.separator + File.separator, 0);
			int ind2 = strUrl.indexOf("" + File.separator, ind + 2);

			DebugLog.log("getIDEUrl ind :" + ind);
			DebugLog.log("getIDEUrl ind2 :" + ind2);

			String s1 = strUrl.substring(0, ind + 2);
			String s2 = strUrl.substring(ind + 2, ind2);
			String s3 = strUrl.substring(ind2);

			// convert the host part to its ASCII (punycode) form
			strIDEUrl = s1 + IDN.toASCII(s2) + s3;

			DebugLog.log("getIDEUrl s1 :" + s1);
			DebugLog.log("getIDEUrl s2 :" + s2);
			DebugLog.log("getIDEUrl s3 :" + s3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		DebugLog.log("getIDEUrl strIDEUrl :" + strIDEUrl);
		return strIDEUrl;
	}
    
	public static String getCgiConnectPath(boolean isSyncTab) {
    	    return isSyncTab ? "qsync/qsyncsrv.cgi?" : "filemanager/utilRequest.cgi?";
    	}

	public static boolean init() {
		return true;
	}

	public static boolean isFileSizeOverLimitation(Context context, FileItem fileItem) {
		return false;
	}

	public static boolean isNetworkMediaDevice(int deviceType) {
		return deviceType == 2 || deviceType == 3 || deviceType == 6 || deviceType == 7
				|| deviceType == 8 || deviceType == 9 || deviceType == 10 || deviceType == 11;
	}

	public static boolean isNetworkMediaCanNotSeekDevice(int deviceType) {
		return deviceType == 3 || deviceType == 6 || deviceType == 7 || deviceType == 8
				|| deviceType == 9 || deviceType == 10 || deviceType == 11;
	}

	public static int transferWifiPolicy(int wifiPolicy) {
		// Every value other than 1 maps to 0.
		return wifiPolicy == 1 ? 1 : 0;
	}

	private static int transferVideoResolutionDefineToReal(int videoResolutionDefine) {
		switch (videoResolutionDefine)
		{
			case 2:
				return 360;
			case 3:
				return 480;
			case 4:
				return 720;
			case 5:
				return 1080;
		}
		
		// For example, 4 maps to 720, and 1 or 6 map to 240.
		return 240; // unknown resolution falls back to the minimum resolution 240
	}
	
	public static class UploadServiceToken {
		ContextWrapper mWrappedContext;

		UploadServiceToken(ContextWrapper context){
			mWrappedContext = context;
		}
	}

	private static class UploadServiceBinder implements ServiceConnection{
		ServiceConnection mCallback;
		UploadServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		/**
		 * The static field is set before the callback runs, so the callback can already read
		 * sUploadService.
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must be an UploadService.UploadServiceBinder, or the cast throws.
			sUploadService = ((UploadService.UploadServiceBinder) service).getService();
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The callback runs before the field is cleared, so it still sees the old service.
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			sUploadService = null;
		}
	}
	
	public static class DownloadServiceToken {
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context){
			mWrappedContext = context;
		}
	}

	private static class DownloadServiceBinder implements ServiceConnection{
		ServiceConnection mCallback;
		DownloadServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder must be a DownloadService.DownloadServiceBinder. The field is set before
			// the callback runs.
			sDownloadService = ((DownloadService.DownloadServiceBinder) service).getService();
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			sDownloadService = null;
		}
	}
}
