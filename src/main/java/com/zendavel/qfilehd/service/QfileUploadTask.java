/*
 * Uploads one local file or folder to a NAS as a Callable and returns a QfileTaskResult, which is
 * also passed to Observers at the end of call(). call() checks its settings, the network, the
 * Wi-Fi-only preference and storage permission. It then acquires a session, creates the
 * destination folders, and chooses one of three routes: the resumable chunked upload (start,
 * status, chunked POST), a single multipart POST, or enqueuing a folder's children. Progress and
 * speed live in fields that the nested HTTP entities update while the request body is written, and
 * setAverageSpeed forwards the speed to the listener. cancel() can run on another thread: it
 * raises a flag that the write and read loops poll, and it aborts the POST in flight.
 */
package com.zendavel.qfilehd.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.util.HttpRequestSSLUtil;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.util.QCL_EasySSLSocketFactory;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_PhotoThumbnailUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.IDN;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observable lets the upload queue hear about the final result, and Callable lets an executor run
 * the task. The setters are expected to be called before call(), and one instance can run again
 * after retry().
 */
public class QfileUploadTask extends Observable implements Callable<QfileTaskResult>{
	
	/**
	 * Receives the speed in bytes per second and the item id every time setAverageSpeed runs,
	 * including the resets to 0 at the start of an upload and on retry.
	 */
	public interface OnUploadTaskListener {
		void onUploadTask(float fAverageSpeed, long nItemID);
	}
	
    /**
     * Built by initHttpClient for one call() and shut down by deinitHttpClient, so no connection
     * pool outlives a run.
     */
    private ThreadSafeClientConnManager mClientConnectionManager;
    private HttpParams mHttpParams;
    private HttpContext mHttpContext;
    
    /**
     * Multipart boundary for the chunked upload. call() replaces it with a generated value before
     * any entity is built, and ChunkedUploadFileEntity copies it into its header at construction,
     * so it must not change while a request is in flight.
     */
    private String mBoundary = "0xKhTmLbOuNdArY-DAE4448E-F079-4090-AAFF-ECDD1D5D221F";
    
    private QCL_Server mServer = null;				// server
    private FileItem mFileItem = null;				// client uploading file information  
    private QCL_Session mSession = null;
    private String mSrcFileName = "";				// local file 
    private String mDstFolderPath = "";				// destination in server
    private String mDisplayDstFolderPath ="";
    private String mUploadId = "";
    /**
     * Derived in call() from mDstFolderPath and sent as upload_root_dir. For share links it is the
     * path after the second segment; otherwise it is the first segment, or the whole path for
     * "remote:" roots.
     */
    private String mTempDstRootFolderPath = "";     //upload root folder for chunked upload
    /**
     * Holds both the progress and the byte offset of the chunked upload. ChunkedUploadFileEntity
     * seeks to it and adds to it, and the URL's offset parameter is read from it.
     */
    private long mTransferedFileLengthInBytes = 0;	// transferred file size
    private long mTotalFileLengthInBytes = 0;		// file size
    private float mAverageTransferSpeedInBytesPerSecond = 0;	// transfer speed
    private long mFileLastModifiedTime = 0;
    /**
     * A value of 1 together with the "wifi_only" preference set to 1 blocks the transfer on a
     * connection type other than 2.
     */
    private int mNetworkPolicy = 0;
    private int mOverwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;	// overwrite policy
    private Context mContext = null;
    /**
     * Set by cancel(), possibly from another thread, and polled by the body-writing and
     * response-reading loops. call() resets it to false at the start.
     */
    private boolean mCancel = false;				// if user canceled the task  
    private HttpClient mHttpClient = null;
    private HttpPost mHttpPost = null;
    private QBW_CommandResultController mCommandResultController = null;
    /**
     * Set by retry(), passed once to acquireSession on the next call(), then cleared.
     */
    private boolean mGetCloudLinkInfo = false;
    private boolean mForce3GTransfer = false; // start the transfer task in any network
    private boolean isSSLCertificatePass = false;
    /**
     * Set in call() when the server id belongs to a share link. Requests then go through
     * CommonResource.getIDEUrl without a sid, and session acquisition and folder creation are
     * skipped.
     */
    private boolean fromShareLink = false;
    /**
     * True only after a cancel left a partial chunked upload on the server, meaning some but not
     * all bytes were sent. deleteTempFile reads it and clears it.
     */
    private boolean needToDeleteDemp = false;
    /**
     * Used only as a monitor for the 2-second pause after a socket timeout, before the server is
     * asked whether the file arrived.
     */
    private Object mThreadLock = new Object();

    /**
     * get_chunked_upload_status answers 0 when the server still holds the upload id. Only then is
     * its "size" used as the resume offset.
     */
    public static final int GET_CHUNKED_UPLOAD_STATUS_SUCCESS = 0;
    public static final int GET_CHUNKED_UPLOAD_STATUS_WFM2_FILE_NO_EXIST = 5;
    public static final int GET_CHUNKED_UPLOAD_STATUS_ERR_QBOX_NO_SUCH_USER = -4;
    
    private OnUploadTaskListener mOnUploadTaskListener = null;
    
    /**
     * Statuses 9, 10 and 11 are those call() sets after an authentication, SSL certificate or
     * two-step verification failure on this server.
     */
    private boolean isNeedUpdateAllWaitingTaskByServer() {
    	if (mFileItem.mTransferStatus == 9
    		|| mFileItem.mTransferStatus == 10
			|| mFileItem.mTransferStatus == 11) {
    		return true;
    	}
    	return false;
    }

	/**
	 * Statuses 7 (Wi-Fi only), 19 (no network) and 18 (no storage permission) do not depend on the
	 * server. The finally block of call() uses this test to fail all waiting tasks, passing an
	 * empty server id.
	 */
	private boolean isNeedUpdateAllWaitingTask() {
        if (mFileItem.mTransferStatus == 7
                || mFileItem.mTransferStatus == 19
                || mFileItem.mTransferStatus == 18
			)
			 {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a new QCL_Server built from the stored one instead of the field itself.
	 */
	public QCL_Server getServer() {
		return new QCL_Server(mServer);
	}
	
	public void setServer(QCL_Server server) {
		mServer = new QCL_Server(server);
	}
	
	public FileItem getFileItem() {
		return mFileItem;
	}
	
	public void setFileItem(FileItem fileItem) {
		mFileItem = fileItem;
	}
	
	public QCL_Session getUser() {
		return mSession;
	}
	
	/**
	 * A null argument clears the session; otherwise a new QCL_Session is built from the argument.
	 */
	public void setUser(QCL_Session user) {
		if ( user != null )
			mSession = new QCL_Session(user);
		else 
			mSession = null;
	}
	
	public String getServerHost() {
		if ( mServer != null )
			return mServer.getHost();
		else
			return null;
	}
	
	public String getServerName() {
		if ( mServer != null )
			return mServer.getName();
		else
			return null;
	}
	
	public String getLocalFileName() {
		return new String(mSrcFileName);
	}
	
	/**
	 * Also takes the total length from the file when it exists; if it does not exist, the old
	 * total stays. Both upload routes measure the length again before sending.
	 */
	public void setLocalFileName(String sFileName) {
		mSrcFileName = new String(sFileName);
		
		File uploadFile = new File(mSrcFileName);
		if ( uploadFile.exists() )
			mTotalFileLengthInBytes = uploadFile.length();
	}
	
	public String getRemoteFolderPath() {
		return new String(mDstFolderPath);
	}
	
	public void setRemoteFolderPath(String sFolderPath) {
		mDstFolderPath = new String(sFolderPath);
	}

    public void setDisplayFolderPath(String sFolderPatn) {
        mDisplayDstFolderPath = new String(sFolderPatn);
    }

	/**
	 * Whole percentage, truncated. For example, 1,500 of 4,000 bytes gives 0.375 × 100 = 37. A
	 * total of 0 returns 0 rather than dividing by zero.
	 */
	public int getProgress() {
		if ( mTotalFileLengthInBytes > 0 )
			return (int)((((float)mTransferedFileLengthInBytes)/((float)mTotalFileLengthInBytes))*100);
		else
			return 0;
	}
	
	public long getTransferedFileLengthInBytes() {
		return mTransferedFileLengthInBytes;
	}
	
	public void setTransferedFileLengthInBytes( long length ) {
		mTransferedFileLengthInBytes = length;
	}
	
	public long getTotalFileLengthBytes() {
		return mTotalFileLengthInBytes;
	}
	
	public void setTotalFileLengthBytes( long length ) {
		mTotalFileLengthInBytes = length;
	}
	
	public float getAverageSpeed() {
		return mAverageTransferSpeedInBytesPerSecond;
	}
	
	/**
	 * The listener runs on the calling thread, which during an upload is the thread writing the
	 * request body. mFileItem must be set whenever a listener is present.
	 */
	public void setAverageSpeed( float averageSpeed ) {
		mAverageTransferSpeedInBytesPerSecond = averageSpeed;
		
		if (mOnUploadTaskListener != null)
			mOnUploadTaskListener.onUploadTask(averageSpeed, mFileItem.getItemId());
	}
	
	public int getNetworkPolicy() {
		return mNetworkPolicy;
	}
	
	public void setNetworkPolicy( int mode ) {
		mNetworkPolicy = mode;
	}
	
	public int getOverwritePolicy() {
		return mOverwritePolicy;
	}
	
	public void setOverwritePolicy( int policy ) {
		mOverwritePolicy = policy;
	}
	
	public boolean isForce3GTransfer() {
		return mForce3GTransfer;
	}
	
	public void setForce3GTransfer( boolean value ) {
		mForce3GTransfer = value;
	}
	
	/**
	 * Prepares the task for another call(): status 0, progress 0, speed 0, and fresh cloud link
	 * info on the next session request. mUploadId is kept, so the next chunked attempt first asks
	 * the server about the earlier upload id.
	 */
	public void retry() {
		mGetCloudLinkInfo = true;
		mFileItem.mTransferStatus = 0;
		setTransferedFileLengthInBytes(0);
		setAverageSpeed(0);
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public void setContext( Context context ) {
		mContext = context;
	}
	
	/**
	 * The flag is set first so that the write loops stop at their next check, even before the
	 * abort below runs.
	 */
	public void cancel() {
		mCancel = true;
		
		// abort the HttpPost in another thread
		new Thread(){
			public void run() {
				if ( mHttpPost != null ) {
					mHttpPost.abort();
					mHttpPost = null;
				}
			}
		}.start();

        // Interrupts a session request that may still be running inside acquireSession.
        if ( mCommandResultController != null ) {
            mCommandResultController.cancel();
        }

        // Records whether a partial chunked upload was left behind. For example, 2,048 of 10,000
        // bytes sent gives true, while 0 or 10,000 bytes sent gives false.
        if((mCancel == true)&&(mTransferedFileLengthInBytes < mTotalFileLengthInBytes && mTransferedFileLengthInBytes != 0)){
            needToDeleteDemp = true;
        }else {
            needToDeleteDemp = false;
        }
    }

    /**
     * Acts only after cancel() found a partial upload. It sends delete_chunked_upload_file on the
     * calling thread and clears the flag, so a second call does nothing.
     */
    public void deleteTempFile(){
        if((mCancel == true)&&(needToDeleteDemp == true)){
            deleteChunkedUploadfile();
            needToDeleteDemp = false;
        }
    }
	
	public boolean isCancelled() {
		return mCancel;
	}
	
	// HttpClient handling
	private void initHttpClient() {
		// Without a session both schemes use the default system ports. With a session, http and
		// https are both mapped to the session's port.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// the NAS's certificate and host name are checked as its other requests check them
		HttpRequestSSLUtil sslUtil = new HttpRequestSSLUtil(mContext, mServer.getUniqueID(), mServer.isSslCertificatePass());
		if ( mSession == null ) {
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF_INT));
			schemeRegistry.register(new Scheme("https", new QCL_EasySSLSocketFactory(sslUtil, sslUtil.createHostNameVerifier()), QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON_INT));
		} else {
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), mSession.getPortInt()));
			schemeRegistry.register(new Scheme("https", new QCL_EasySSLSocketFactory(sslUtil, sslUtil.createHostNameVerifier()), mSession.getPortInt()));
		}
		
		mHttpParams = new BasicHttpParams();
	    // At most 10 pooled connections in total and 3 per route.
	    mHttpParams.setParameter("http.conn-manager.max-total", 10);
	    mHttpParams.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(3));

	    // With expect-continue off, the body is sent right after the headers instead of waiting
	    // for a 100 Continue reply.
	    mHttpParams.setParameter("http.protocol.expect-continue", false);
    
	    HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(mHttpParams, "utf8");
	    
		HttpConnectionParams.setConnectionTimeout(mHttpParams, 120000); // timeout : 120 seconds
		HttpConnectionParams.setSoTimeout(mHttpParams, 120000);			// so timeout : 120 seconds
	    
	    // A thread-safe manager is used so that abort() from the cancel thread can act on the
	    // connection that execute() holds.
	    mClientConnectionManager = new ThreadSafeClientConnManager(mHttpParams, schemeRegistry);
	    mHttpContext = new BasicHttpContext();
	    mHttpClient = new DefaultHttpClient(mClientConnectionManager, mHttpParams);
	}
	
	/**
	 * call() runs this after the upload and again in its finally block. The null check makes the
	 * second call do nothing.
	 */
	private void deinitHttpClient() {
		if ( mClientConnectionManager != null ) {
			mClientConnectionManager.shutdown();
			mClientConnectionManager = null;
		}
	}
	
    /**
     * Returns 1 on success, 4 or 46 for the server's permission statuses, and -1 otherwise. With a
     * known upload id it asks the server how many bytes it holds. For example, a reply of
     * 3,145,728 sets the offset there and only the rest is sent. A negative reply restarts from 0
     * with a new upload id.
     */
    private int resumeUploadFiletoServer(){
    	int ret = -1;
    	if(mUploadId != null && !mUploadId.equals("")){
    		long uploadStatus = getChunkedUploadStatus();
    		if(uploadStatus >= 0){
    			ret = 1;
    			setTransferedFileLengthInBytes(uploadStatus);
    		}else{
    			setTransferedFileLengthInBytes(0);
    			ret = startChunkedUpload();
    		}
    	}else{
    		ret = startChunkedUpload();
    	}
    	
    	// Only a started or resumed upload goes to chunkedUpload. Its -1 is returned as is, while
    	// a failed start other than 4 or 46 falls back to a single POST.
    	if(ret == 1){
   			ret = chunkedUpload();
    	}else{
    		if(ret == 4){		
    			return 4;
    		}else if(ret == 46){
    			return 46;
    		}else{
    			ret = uploadFiletoServer();
    		}
    	}
    	
    	return ret;
    }
	
	// upload file to server
	private int uploadFiletoServer() {
		
		// Rename-existing is only handled here for QNE servers; any other server returns -1 at
		// once.
		if(mServer != null && !QneHelpUtils.isQNEServer(mServer) && mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING)
		{
			return -1;
		}
		
		DebugLog.log("uploadFiletoServer() called");

		// The CGI entity hard-codes "*****" as its boundary. For host type 32 this becomes "----",
		// the value the QNE entity writes after its leading "--".
		String boundary = "*****";
		boolean timeoutRetryCheck = true;
		try
		{		
            // Thumbnail items are replaced by a resized copy, named after the item, in the cache
            // directory. A copy made earlier is reused. If resizing fails, the original file is
            // sent.
            if ( mFileItem != null && mFileItem.isThumbnailImage()) {
            	int targetSize = CommonResource.getTargetFileSize(mFileItem.getName());
            	if(targetSize >0)
            	{
                	String newThumbnail =SystemConfig.getAvailableCacheDirectory(mContext).getAbsolutePath()+File.separator+mFileItem.getName();
                	File pic_file = new File(newThumbnail);
                	if(pic_file.exists()==false)
                	{     	

        				boolean result = QCL_PhotoThumbnailUtil.make(mContext, mSrcFileName, newThumbnail, targetSize);
        				if(result==true)
        				{
        					DebugLog.log("make suss");
        					mSrcFileName = newThumbnail;
        				}else
        				{
        					DebugLog.log("make false");
        				}
                	}
    				else 
    				{
    					mSrcFileName = newThumbnail;
    					DebugLog.log("newThumbnail already exist!!!!");
    				}
            	}
			}		
		
			File uploadFile = new File(mSrcFileName);
			if ( !uploadFile.exists() )
				return -1;
			// With rename-existing, the file is looked up before sending. The result decides
			// whether a later timeout may be counted as success.
			if(mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING)
			{
				DebugLog.log("0330 11 before upload mSrcFileName:"+mSrcFileName);
				boolean checkfileExist = checkUploadFileExistOnNAS(false);
				DebugLog.log("0330 11 before upload  fileExist:"+checkfileExist);
				// only a file that was not on the NAS before is checked again after a timeout
				timeoutRetryCheck = !checkfileExist;
			}
			// Progress restarts at 0 because this route always sends the file from its first byte.
			mTransferedFileLengthInBytes = 0;
			mTotalFileLengthInBytes = uploadFile.length();
			setAverageSpeed(0);
			DebugLog.log("uploadFile.getPath(): "+uploadFile.getPath());

            DebugLog.log("mTotalFileLengthInBytes: "+mTotalFileLengthInBytes);
			DebugLog.log("mDstFolderPath: "+mDstFolderPath);

			DebugLog.log("uploadFiletoServer, >>>>> start upload:"+mSrcFileName);
			String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
			// The progress key is the parent path with "/" turned into "-" plus a trailing "-";
			// for example, "/Public/a" gives "-Public-a-". The encoded file name is appended to it
			// in the URL.
			String sProgress = replaceBlank(URLEncoder.encode((sParentPath.replace("/", "-")+"-"), "UTF-8"));
			String destPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));
			
			String mTockenSid = CommonResource.getCgiConnectSid(mSession,mDstFolderPath);
			String mProtocol = CommonResource.getCgiType(mSession.getServer(),mDstFolderPath);
			int policy = CommonResource.transferPolicyToUploadCgiDefine(mOverwritePolicy);
			String rule = CommonResource.getOverwriteRule(mContext,policy);
			// IDN.toASCII turns an internationalized host name into its ASCII form so it can be
			// placed in the URL.
			String ServerName =IDN.toASCII(mSession.getServerHost());
			if(mSession == null || mSession.getServer() == null)
				return -1;
			String destUrl = "";

			// Three URL forms. Host type 32 uses the /fs/v1/resource/content endpoint with an
			// Authorization header. isESNAS models use /upload/cgi-bin with overwrite 1 or 0, the
			// username and the file size. All others use the standard CGI with the overwrite rule
			// and the progress key.
			if(mSession.getServer().getHostType() == 32L){
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/fs/v1/resource/content";
				boundary = "----";
			}else if(QCL_QNAPCommonResource.isESNAS(mSession.getServer().getInternalModelName())){
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() +
								"/upload/cgi-bin/filemanager/utilRequest.cgi?" +
								"func=upload&type=standard&sid=" + mTockenSid + "&dest_path=" +destPath
										+ "&overwrite=" + (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE ? "1" : "0")
												+ "&progress=" + replaceBlank(URLEncoder.encode((uploadFile.getName())))
														+ "&username="+mSession.getServer().getUsername()
																+ "&filesize="+mTotalFileLengthInBytes;
			}else{
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol  +
						"func=upload&type=standard&sid=" + mTockenSid + "&dest_path=" +destPath + rule
								+ "&progress=" + sProgress + replaceBlank(URLEncoder.encode((uploadFile.getName())));
			}

			DebugLog.log("destUrl: "+maskSid(destUrl));
			mHttpPost = new HttpPost(destUrl);
			
			UploadFileEntity reqEntity = null;
			// The QNE entity adds a JSON "params" part naming the destination, policy and
			// modification time before the file part.
			if(mSession.getServer().getHostType() == 32L){
				mHttpPost.addHeader("Authorization", mSession.getOauthSid());
				mHttpPost.addHeader("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion() );
				reqEntity = new UploadFileEntity(mFileItem,uploadFile, "multipart/form-data;boundary="+boundary);
			}else{
				reqEntity = new UploadFileEntity(uploadFile, "multipart/form-data;boundary="+boundary);
			}
			
			mHttpClient.getParams().setParameter("http.socket.timeout", 120000);
			// With chunking off, the length from getContentLength is sent as Content-Length, so it
			// must equal the bytes that writeTo writes.
			reqEntity.setChunked(false);
			
			reqEntity.setContentEncoding("UTF-8");
			DebugLog.log("contentLength: "+reqEntity.getContentLength());
			mHttpPost.setEntity(reqEntity);
			HttpResponse response = mHttpClient.execute(mHttpPost, mHttpContext);

			StatusLine status = response.getStatusLine();
			// The body is read byte by byte until end of stream or cancel, and each byte is
			// appended as one char.
			if ( status.getStatusCode() == 200 ) {
				InputStream responseStream = response.getEntity().getContent();
				
				StringBuffer buffer = new StringBuffer();
				boolean upload_result = true;
				int output = 1;
				while ( !mCancel && upload_result) {
					int data = responseStream.read();
					
					if ( data == -1 )
						upload_result = false;
					else {
						output++;
						
						if (output % 100 == 0)
							System.gc();
						
						buffer.append((char)data);
					}
				}
				
				String response_string = buffer.toString().trim();
				// The default "1" means an empty 200 reply, or one without a "status", counts as
				// success.
				String ret = "1";
				DebugLog.log("response:" + response_string);
				
				// For host type 32 a JSON error is logged and "1" is kept. For the other types a
				// parse error reaches the outer catch and gives -1.
				if(mSession.getServer().getHostType() == 32L)
				{
					if(response_string!= null && response_string.length() > 0)
					{
						try
						{
							JSONObject jObj = new JSONObject(response_string);
							if(jObj.has("status"))
							{
								ret = jObj.getString("status");
							}
						}catch (JSONException e)
						{
							e.printStackTrace();
						}
						DebugLog.log("status:" + ret);
					}
				}else
				{
					if(response_string!= null && response_string.length() > 0 && response_string.contains("status"))
					{
						JSONObject jObjError = new JSONObject(response_string);
						ret = jObjError.getString("status");
						DebugLog.log("status:" + ret);
					}
				}
				// "4" and "46" become the codes that call() turns into permission-denied and
				// remote-folder-permission results. Any other status gives -1.
				if(ret.equals("1")){
					return 1;
				}
				else if(ret.equals("4")){
					return 4;
				}
				else if(ret.equals("46")){
					return 46;
				}else{
					return -1;
				}
			} else {
				DebugLog.log("statusLine.getStatusCode(): "+status.getStatusCode());
				// For QNE servers a non-200 body with error_code 2015 is reported as 4. Other
				// codes fall through to -1.
				if(QneHelpUtils.isQNEServer(mServer)){
					InputStream responseStream = response.getEntity().getContent();

					StringBuffer buffer = new StringBuffer();
					boolean upload_result = true;
					int output = 1;
					while ( !mCancel && upload_result) {
						int data = responseStream.read();

						if ( data == -1 )
							upload_result = false;
						else {
							output++;

							if (output % 100 == 0)
								System.gc();

							buffer.append((char)data);
						}
					}

					String response_string = buffer.toString().trim();
					int errCode = -1;
					if(response_string!= null && response_string.length() > 0 && response_string.contains("error_code"))
					{
						JSONObject jObjError = new JSONObject(response_string);
						errCode = jObjError.getInt("error_code");

						DebugLog.log("response:" + response_string);
						DebugLog.log("error_code:" + errCode);
						if(errCode==2015){
							return 4;
						}
					}
				}
			}
			
		} catch (SocketTimeoutException e) {
			DebugLog.log(e);
			DebugLog.log("0330 22 SocketTimeoutException : timeoutRetryCheck>>"+timeoutRetryCheck+
                    ",mTransferedFileLengthInBytes == mTotalFileLengthInBytes:"+(mTransferedFileLengthInBytes == mTotalFileLengthInBytes));
			if(mTransferedFileLengthInBytes == mTotalFileLengthInBytes && timeoutRetryCheck)
			{
				DebugLog.log("0330 22 after Timeout checkUploadFileExistOnNAS:"+mSrcFileName);
				synchronized( mThreadLock )	{
					try {
						mThreadLock.wait(2000);
					} catch (InterruptedException inE) {
						DebugLog.log(inE);
					} catch (Exception e2){
						DebugLog.log(e2);
					}
				}
				DebugLog.log("0330 22 after Timeout  start login check");
				// The new session replaces mSession, so later requests in this run use it.
				mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
				DebugLog.log("0330 22 after Timeout  mSession :"+mSession);
				if(mSession != null && !TextUtils.isEmpty(mSession.getSid()))
				{
					boolean checkfileExist = checkUploadFileExistOnNAS(true);
					DebugLog.log("0330 22 after Timeout, fileExist:"+checkfileExist);
					if(checkfileExist)
					{
						return 1;
					}					
				}else{
					DebugLog.log("0330 22 after Timeout retry login fail");
				}
				
			}
		}catch (Exception e) {
			DebugLog.log(e);
		}
		
		return -1;	// failed
	}
	
	
	// get chunked upload status
	private long getChunkedUploadStatus(){
		long status = -1;
		try {	
			String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
			sParentPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));
			
			String sDisplayDstFolderPatn = CommonResource.getTeamFolderPath(mTempDstRootFolderPath);
			sDisplayDstFolderPatn = replaceBlank(URLEncoder.encode(sDisplayDstFolderPatn, "UTF-8"));

			String destUrl = "";
			String response = "";
			// Share-link requests are built from getIDEUrl and the root path only. Session
			// requests add the sid and choose the root directory with getTargetPath.
			if(fromShareLink){
    			destUrl = CommonResource.getIDEUrl(mServer.getUniqueID()) + "&func=get_chunked_upload_status" +
    					"&upload_id=" + mUploadId +
    					"&upload_root_dir=" + sDisplayDstFolderPatn;
			}else{
				String mTockenSid = CommonResource.getCgiConnectSid(mSession,mDstFolderPath);
				String mProtocol = CommonResource.getCgiType(mSession.getServer(),mDstFolderPath);
				
				String ServerName =IDN.toASCII(mSession.getServerHost());
    			destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol  +
    					"func=get_chunked_upload_status&sid=" + mTockenSid +
    					"&upload_id=" + mUploadId +
    					"&upload_root_dir=" + getTargetPath(sParentPath, sDisplayDstFolderPatn);
			}
			DebugLog.log("destUrl: "+maskSid(destUrl));
			
			if(fromShareLink){
				response = HttpRequestHelper.get(destUrl, mServer.getUniqueID(), 120);
			}else{
				response = HttpRequestHelper.get(destUrl, mSession, 120);
			}
			DebugLog.log("response: "+response);		
			
			JSONObject jObj;
			jObj = new JSONObject(response);
			int responseStatus = jObj.getInt("status");
			if (responseStatus == GET_CHUNKED_UPLOAD_STATUS_SUCCESS){
				status = Long.parseLong(jObj.getString("size"));
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
	}

	/**
	 * Chooses the upload_root_dir value. If one argument is empty, the other is used. If both are
	 * set, the destination path is used when no firmware is known or when validNASFWversion
	 * accepts the firmware against "4.5.1"; otherwise the root share path is used. For example,
	 * "/Public/a" and "/Public" on older firmware give "/Public".
	 */
	private String getTargetPath(String currentPath, String currentTempPath) {
		if(TextUtils.isEmpty(currentPath) && TextUtils.isEmpty(currentTempPath)){
			return "";
		}else if (TextUtils.isEmpty(currentPath)){
			return currentTempPath;
		}else if (TextUtils.isEmpty(currentTempPath)){
			return currentPath;
		}else{
			try {
				if(mSession == null || TextUtils.isEmpty(mSession.getFirmwareVersion())){
					return currentPath;
				}else{
					String minNasVersion = "4.5.1";
					if(QCL_FirmwareParserUtil.validNASFWversion(minNasVersion, mSession.getFirmwareVersion())){
						return currentPath;
					}else{
						return currentTempPath;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return currentPath;
	}

	// delete_chunked_upload_file
	private void deleteChunkedUploadfile(){
		try {
			if(mUploadId == null || mUploadId.isEmpty()) return;

			String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
			sParentPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));
			
			String sDisplayDstFolderPatn = CommonResource.getTeamFolderPath(mTempDstRootFolderPath);
			sDisplayDstFolderPatn = replaceBlank(URLEncoder.encode(sDisplayDstFolderPatn, "UTF-8"));

			String destUrl = "";
			String response = "";
			if(fromShareLink){
				destUrl = CommonResource.getIDEUrl(mServer.getUniqueID()) + "&func=delete_chunked_upload_file"
						+ "&upload_id=" + mUploadId + "&upload_root_dir=" + sDisplayDstFolderPatn;
			}else{
				String mTockenSid = CommonResource.getCgiConnectSid(mSession, mDstFolderPath);
				String mProtocol = CommonResource.getCgiType(mSession.getServer(), mDstFolderPath);
				String ServerName = IDN.toASCII(mSession.getServerHost());
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol
						+ "func=delete_chunked_upload_file&sid=" + mTockenSid
						+ "&upload_id=" + mUploadId + "&upload_root_dir=" + getTargetPath(sParentPath, sDisplayDstFolderPatn);
			}

			DebugLog.log("deleteChunkedUploadfile destUrl: "+maskSid(destUrl));

			if(fromShareLink){
				response = HttpRequestHelper.get(destUrl, mServer.getUniqueID(), 5);
			}else{
				response = HttpRequestHelper.get(destUrl, mSession, 5);
			}
			DebugLog.log("deleteChunkedUploadfile response: "+response);
			JSONObject jObj;
			jObj = new JSONObject(response);
			jObj.getInt("status");
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	// start_chunked_upload
	private int startChunkedUpload(){
		int ret = -1;
		try {	
			String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
			sParentPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));
			
			String sDisplayDstFolderPatn = CommonResource.getTeamFolderPath(mTempDstRootFolderPath);
			sDisplayDstFolderPatn = replaceBlank(URLEncoder.encode(sDisplayDstFolderPatn, "UTF-8"));

			String destUrl = "";
			String response = "";
			if(fromShareLink){
				destUrl = CommonResource.getIDEUrl(mServer.getUniqueID()) + "&func=start_chunked_upload&upload_root_dir=" + sDisplayDstFolderPatn;
			}else{
				String mTockenSid = CommonResource.getCgiConnectSid(mSession,mDstFolderPath);
				String mProtocol = CommonResource.getCgiType(mSession.getServer(),mDstFolderPath);
				String ServerName =IDN.toASCII(mSession.getServerHost());
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol  +
						"func=start_chunked_upload&sid=" + mTockenSid +
						"&upload_root_dir=" + getTargetPath(sParentPath, sDisplayDstFolderPatn);
			}
			DebugLog.log("destUrl: "+maskSid(destUrl));

			if(fromShareLink){
				response = HttpRequestHelper.get(destUrl, mServer.getUniqueID(), 120);
			}else{
				response = HttpRequestHelper.get(destUrl, mSession, 120);
			}
			DebugLog.log("response: "+response);
			JSONObject jObj;
			jObj = new JSONObject(response);
			if(jObj.has("status")){
				int status = jObj.getInt("status");
				if(status == 0){
					mUploadId = jObj.getString("upload_id");
					if(mUploadId != null && mUploadId.length() > 0){
						ret = 1;
					}
				}else if (status == 4){
					ret = 4;
				}else if (status == 46){
					ret = 46;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return ret;
	}
	
	// chunked upload
	private int chunkedUpload() {
		boolean timeoutRetryCheck = true;
		try
		{
            boolean isThumbnail =  (mFileItem != null && mFileItem.isThumbnailImage());

            // Share-link uploads skip the thumbnail resize and send the source file.
            if (isThumbnail && (fromShareLink == false)) {
            	int targetSize = CommonResource.getTargetFileSize(mFileItem.getName());
            	if(targetSize > 0)
            	{
                	String newThumbnail = SystemConfig.getAvailableCacheDirectory(mContext).getAbsolutePath()+File.separator+mFileItem.getName();
                	File pic_file = new File(newThumbnail);
                	if(pic_file.exists()==false)
                	{

        				boolean result = QCL_PhotoThumbnailUtil.make(mContext, mSrcFileName, newThumbnail, targetSize);
        				if(result==true)
        				{
        					DebugLog.log("make suss");
        					mSrcFileName = newThumbnail;
        				}else
        				{
        					DebugLog.log("make false");
        				}
                	}
    				else 
    				{
    					mSrcFileName = newThumbnail;
    					DebugLog.log("newThumbnail already exist!!!!");
    				}
            	}
			}
			
			File uploadFile = new File(mSrcFileName);
			if ( !uploadFile.exists() )
				return -1;

			// As in the single POST, a file already on the NAS under rename-existing rules out
			// treating a later timeout as success.
			if(mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING )
			{
				DebugLog.log("0330 11 before upload mSrcFileName:"+mSrcFileName);
				boolean checkfileExist = checkUploadFileExistOnNAS(false);
				DebugLog.log("0330 11 before upload  fileExist:"+checkfileExist);
				// only a file that was not on the NAS before is checked again after a timeout
				timeoutRetryCheck = !checkfileExist;
			}

			DebugLog.log("0330 11 before upload > timeoutRetryCheck:"+timeoutRetryCheck);

			mTotalFileLengthInBytes = uploadFile.length();
			setAverageSpeed(0);
			DebugLog.log("chunkedUpload, >>>>> start upload:"+mSrcFileName);
			String currentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
			String sParentPath = replaceBlank(URLEncoder.encode(currentPath, "UTF-8"));

			DebugLog.log("1028 chunkedUpload, mDstFolderPath:"+mDstFolderPath);
			DebugLog.log("1028 chunkedUpload, currentPath:"+currentPath);

			String currentTempPath = CommonResource.getTeamFolderPath(mTempDstRootFolderPath);
			String sDisplayDstFolderPatn = replaceBlank(URLEncoder.encode(currentTempPath, "UTF-8"));

			DebugLog.log("1028 chunkedUpload, mTempDstRootFolderPath:"+mTempDstRootFolderPath);
			DebugLog.log("1028 chunkedUpload, currentTempPath:"+currentTempPath);

			String destUrl = "";
			// mtime is sent in seconds. For thumbnails the item's stored time in milliseconds
			// replaces the cache copy's time; for example, 12,345,678 ms becomes 12,345.
			long modifiedTime = uploadFile.lastModified();
			if(isThumbnail && (mFileItem.getModifiedTime() != null && !mFileItem.getModifiedTime().isEmpty())){
				modifiedTime = Long.parseLong(mFileItem.getModifiedTime());
			}
			
			int policy = CommonResource.transferPolicyToUploadCgiDefine(mOverwritePolicy);
			String rule = CommonResource.getOverwriteRule(mContext,policy);
			String ServerName;
			if(fromShareLink){
				// For share links the root path serves as both dest_path and upload_root_dir.
				// Session URLs send the parent path as dest_path and let getTargetPath pick the
				// root.
				destUrl = CommonResource.getIDEUrl(mServer.getUniqueID())
                		+ "&func=chunked_upload"
                        + "&upload_id=" + mUploadId
                        + "&settime=1"
                        + "&mtime=" + modifiedTime/1000
                        + "&offset=" + mTransferedFileLengthInBytes
                        + "&dest_path=" + sDisplayDstFolderPatn + rule
                        + "&filesize=" + mTotalFileLengthInBytes
                        + "&upload_root_dir=" + sDisplayDstFolderPatn;
			}else{
				String mTockenSid = CommonResource.getCgiConnectSid(mSession,mDstFolderPath);
				String mProtocol = CommonResource.getCgiType(mSession.getServer(),mDstFolderPath);
				ServerName =IDN.toASCII(mSession.getServerHost());
				DebugLog.log(" IDNTest: "+ServerName);

				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol  +
						"func=chunked_upload&sid=" + mTockenSid +
						"&upload_id=" + mUploadId +
						"&settime=1" +
						"&mtime=" + modifiedTime/1000 +
						"&offset=" + mTransferedFileLengthInBytes +
						"&dest_path=" + sParentPath + rule +
						"&filesize=" + mTotalFileLengthInBytes +
						"&upload_root_dir=" + getTargetPath(sParentPath, sDisplayDstFolderPatn);
			}

			DebugLog.log(" destUrl: "+maskSid(destUrl));
			DebugLog.log(" mBoundary: "+mBoundary);

			mHttpPost = new HttpPost( destUrl );
			// The boundary in the content type is the same mBoundary the entity writes into the
			// body, so the server can split the parts.
			ChunkedUploadFileEntity reqEntity = new ChunkedUploadFileEntity(uploadFile, "multipart/form-data; charset=utf-8; boundary="+mBoundary);
			mHttpClient.getParams().setParameter("http.socket.timeout", 120000);
			reqEntity.setChunked(false);
			
			reqEntity.setContentEncoding("UTF-8");
			DebugLog.log("contentLength: "+reqEntity.getContentLength());
			mHttpPost.setEntity(reqEntity);
			
			HttpResponse response = mHttpClient.execute(mHttpPost, mHttpContext);
			
			StatusLine status = response.getStatusLine();
			if ( status.getStatusCode() == 200 ) {
				InputStream responseStream = response.getEntity().getContent();
				
				StringBuffer buffer = new StringBuffer();
				boolean upload_result = true;
				int output = 1;
				while ( !mCancel && upload_result) {
					int data = responseStream.read();
					
					if ( data == -1 )
						upload_result = false;
					else {
						output++;
						
						if (output % 100 == 0)
							System.gc();
						
						buffer.append((char)data);
					}
				}
				
				String response_string = buffer.toString().trim();
				String ret = "1";
				if(response_string!= null && response_string.length() > 0 && response_string.contains("status"))
				{
					JSONObject jObjError = new JSONObject(response_string);
					ret = jObjError.getString("status");
					DebugLog.log("response:" + response_string);
					DebugLog.log("status:" + ret);
				}

				// A cancel noticed while the reply was being read removes the server's partial
				// data at once, before the status is mapped.
				if(mCancel){
					deleteChunkedUploadfile();
				}

				if(ret.equals("1")){
					return 1;
				}
				else if(ret.equals("4")){
					return 4;
				}
				else if(ret.equals("46")){
					return 46;
				}else{
					return -1;
				}
				
			} else {
				DebugLog.log("statusLine.getStatusCode(): "+status.getStatusCode());
			}
			
		}catch (SocketTimeoutException e) {
			DebugLog.log(e);
			DebugLog.log("0330 22 SocketTimeoutException : timeoutRetryCheck>>"+timeoutRetryCheck+
					",mTransferedFileLengthInBytes == mTotalFileLengthInBytes:"+(mTransferedFileLengthInBytes == mTotalFileLengthInBytes));
			if(mTransferedFileLengthInBytes == mTotalFileLengthInBytes && timeoutRetryCheck)
			{
				DebugLog.log("0330 22 after Timeout checkUploadFileExistOnNAS:"+mSrcFileName);
				synchronized( mThreadLock )	{
					try {
						mThreadLock.wait(2000);
					} catch (InterruptedException inE) {
						DebugLog.log(inE);
					} catch (Exception e2){
						DebugLog.log(e2);
					}
				}
				DebugLog.log("0330 22 after Timeout  start login check");
				mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
				DebugLog.log("0330 22 after Timeout  mSession :"+mSession);
				if(mSession != null && !TextUtils.isEmpty(mSession.getSid()))
				{
					boolean checkfileExist = checkUploadFileExistOnNAS(true);
					DebugLog.log("0330 22 after Timeout, fileExist:"+checkfileExist);
					if(checkfileExist)
					{
						return 1;
					}					
				}else{
					DebugLog.log("0330 22 after Timeout retry login fail");
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		return -1;	// failed 
	}

	/**
	 * URLEncoder writes spaces as "+", which is turned into "%20"; for example, "My File.txt"
	 * becomes "My+File.txt" and then "My%20File.txt". A real plus is already encoded as "%2B" and
	 * is left alone.
	 */
	private static String replaceBlank(String str) {
		if (str.contains("+")) {
			str = str.replace("+", "%20");
		}
		return str;
	}

	// hides the session id when a request url is logged
	private static String maskSid(String url) {
		// For example, "...&sid=abc&x=1" is logged as "...&sid=***&x=1". Only the value up to the
		// next "&" is hidden.
		return url.replaceAll("sid=[^&]*", "sid=***");
	}

	/**
	 * With false, it returns true as soon as any entry has a non-empty, non-"0" epochmt, so mere
	 * presence counts. With true, it also needs the same size and the same modification time
	 * formatted to the second, so 1,000 local bytes against 999 on the server give false. QNE
	 * servers are checked through ListControllerQNE with the target path, size and time.
	 */
	private boolean checkUploadFileExistOnNAS(boolean timeoutRetryCheck){
		try {	
			String destUrl = "";
			String response = "";
			File mSrcFile = new File(mSrcFileName);
			if(mServer != null && QneHelpUtils.isQNEServer(mServer)){
				String filepath = CommonResource.formatPath(mFileItem.getTargetPath(),mFileItem.getName());

				return ListControllerQNE.checkUploadFileExistOnNAS(mSession, filepath,mSrcFile.length(),mSrcFile.lastModified());
			}

			String sFileName = replaceBlank(URLEncoder.encode(mSrcFile.getName(), "UTF-8"));

			if(fromShareLink){
				String sParentPath = CommonResource.getTeamFolderPath(mTempDstRootFolderPath);
				sParentPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));
				destUrl = CommonResource.getIDEUrl(mServer.getUniqueID())
						+ "&func=stat" + "&file_total=1" + "&path=" + sParentPath + "&file_name=" +sFileName;
			}else
			{
				String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
				sParentPath = replaceBlank(URLEncoder.encode(sParentPath, "UTF-8"));

				String mTockenSid = CommonResource.getCgiConnectSid(mSession,mDstFolderPath);
				String mProtocol = CommonResource.getCgiType(mSession.getServer(),mDstFolderPath);
				String ServerName = IDN.toASCII(mSession.getServerHost());
				destUrl = mSession.getSSL() + ServerName + mSession.getPort() + "/cgi-bin/" + mProtocol
						+ "func=stat&sid=" + mTockenSid  +
					"&file_total=1&path=" + sParentPath + "&file_name=" + sFileName;
			}

			DebugLog.log("destUrl: "+maskSid(destUrl));

			if(fromShareLink){
				response = HttpRequestHelper.get(destUrl, mServer.getUniqueID(), 120);
			}else{
				response = HttpRequestHelper.get(destUrl, mSession, 120);
			}
			DebugLog.log("response: "+response);
			// A reply without "epochmt" anywhere, such as one for a missing file, returns false.
			if(response.contains("epochmt"))
			{
				 Format formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				JSONObject jObj;
				jObj = new JSONObject(response);
				JSONArray dataObj = new JSONArray(jObj.getString("datas").toString());

				String serverDateString = "";
				long fileSizeServer = 0;
				boolean gotServerDate = false;
				for(int i = 0; i < dataObj.length(); i++)
				{
					JSONObject obj = dataObj.getJSONObject(i);
					if(obj.has("epochmt"))
					{
						String epochmt = obj.getString("epochmt");
						if(!epochmt.isEmpty() && !epochmt.equals("0"))
						{
							if(timeoutRetryCheck == false)
							{
								return true;
							}
							long tmpmt = obj.getLong("epochmt");
							tmpmt= tmpmt* 1000;
							serverDateString = formatter.format(new Date(tmpmt)).toString();
							gotServerDate = true;
						}
					}
					if(obj.has("filesize"))
					{
						fileSizeServer = obj.getLong("filesize");
					}
				}
				if(timeoutRetryCheck ==true)
				{
					// Both times are formatted in the local time zone to whole seconds, so
					// differences below one second are ignored.
					String clientDateStringIs = formatter.format(new Date(mSrcFile.lastModified())).toString();
					boolean fileSizeIsSame = mSrcFile.length() == fileSizeServer;

					boolean dateIsSame = false;
					if((serverDateString != null)&&(clientDateStringIs != null))
					{
						if((clientDateStringIs.isEmpty()==false)&&(serverDateString.equalsIgnoreCase(clientDateStringIs)==true))
						{
							dateIsSame = true;
						}
					}

					return fileSizeIsSame & dateIsSame & gotServerDate;
				}else {
					return gotServerDate;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	
        return false;
    }
	//add files in the folder to the upload list service
	private synchronized boolean addFilesInFolderToUploadList( QCL_Session session, String sFolderPath, String sFolder) {
        if ( session == null || sFolderPath == null || sFolderPath.isEmpty() )
            return false;

        try {
            UploadService uploadService = CommonResource.getUploadService();
            if (uploadService != null) {
                QCL_Server server = session.getServer();
                File folderFile = new File(sFolderPath);
                File[] files = folderFile.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        String filePath = files[i].getAbsolutePath();
                        if (filePath != null && filePath.length() > 0) {
                        	File file = new File(filePath);
                        	if ( file.isDirectory() && CommonFunctions.isHiddenFileName(file.getName()))
	            				continue;
                            FileItem fileItem = FileItem.valueOf(file);
                            
                            // When the service's list is empty, the saved "PreferencesUploadList"
                            // preferences are cleared before the first item is added.
                            if ( uploadService.getUploadList().size() == 0 ) {
            		       		SharedPreferences sharePreferences = mContext.getSharedPreferences("PreferencesUploadList", 0);
            		       		Editor editor = sharePreferences.edit();
            		       		editor.clear().commit();
            		       	}
                            String newDisplayPath = CommonResource.transferRealtoDispalyPath(mContext, sFolder);
                            // A thumbnail task is queued before the file's own upload item.
                            CommonResource.addThumbnailUploadTask(mContext, server, fileItem, sFolder, newDisplayPath);
                            uploadService.addUploadItem(server, fileItem, sFolder, newDisplayPath, true);
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
		
		return true;
	}

	public void setOnUploadTaskListener(OnUploadTaskListener listener) {
		mOnUploadTaskListener = listener;
	}

	public boolean isSSLCertificatePass() {
		return isSSLCertificatePass;
	}

	public void setSSLCertificatePass(boolean isSSLCertificatePass) {
		this.isSSLCertificatePass = isSSLCertificatePass;
	}
	
	/**
	 * Request body for the chunked route: a "Filename" text part, a "Filedata" part holding the
	 * file bytes from the current offset, and the closing boundary.
	 */
	class ChunkedUploadFileEntity extends AbstractHttpEntity implements Cloneable {
		private File mFile = null;
		private String mRequestHeader = "";
		private String mRequestTailer = "";
		
		public ChunkedUploadFileEntity(File file, String contentType) {
			mFile = file;
			setContentType(contentType);
	
			mRequestHeader = "--" + mBoundary + "\r\n" +
					"Content-Disposition: form-data; name=\"Filename\"" + "\r\n" + "\r\n" + 
					"\\" + mFile.getName() + "\r\n" +
								"--" + mBoundary + "\r\n" +
								"Content-Disposition: form-data; name=\"Filedata\"; filename=\""  + mFile.getName() + "\"" + "\r\n" +
								"Content-Type: " + "application/octet-stream" + "\r\n" + "\r\n";
	
			mRequestTailer = "\r\n" +  "--" + mBoundary + "--" + "\r\n";
		}
	
		@Override
		public boolean isRepeatable() {
			return true;
		}
	
		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			return new FileInputStream(mFile);
		}
	
		/**
		 * Header bytes plus tail plus file length minus the offset already on the server. For
		 * example, header 200, tail 50, file 10,000 and offset 4,000 give 6,250.
		 */
		@Override
		public long getContentLength() {
			long length = 0;
	
			try {	
				length += mRequestHeader.getBytes("UTF-8").length;
                length += mRequestTailer.length();
                length += mFile.length();		
	
                length -= mTransferedFileLengthInBytes;
			} catch (Exception e) {
				DebugLog.log(e);
				return -1;
			} 
			
			return length;
		}
	
		@Override
		public boolean isStreaming() {
			return false;
		}
	
		@Override
		public void writeTo(OutputStream output) throws IOException {
			
			// Cleared at the start so that a flag left by an earlier cancel does not lead to
			// deleting a new upload's data.
			needToDeleteDemp = false;
			if ( output == null )
				throw new IllegalArgumentException("Output stream may not be null");

			InputStream input = new FileInputStream(mFile);
			RandomAccessFile raf = null;
			try {
				
				long startTick = SystemClock.uptimeMillis();
				long updateTick = startTick;

				byte[] buf = new byte[4096];
				int bytesRead = 0;
				int counter = 1;
				long hadReadBytes = 0;

				output.write(mRequestHeader.getBytes("UTF-8"));

				raf = new RandomAccessFile(mFile,"r");
				// Seeking to the current progress skips the bytes that the server already holds.
				raf.seek(mTransferedFileLengthInBytes);
	
				// The loop stops on cancel, at end of file, or once progress reaches the total
				// measured before the request.
				while ( !mCancel && (-1 != (bytesRead = raf.read(buf))) && mTransferedFileLengthInBytes < mTotalFileLengthInBytes ) {
					
					++counter;
					// minimize the possibility of OOM by forcing a GC here every so often
					if (counter % 100 == 0) {						
						System.gc();
					}
			
					// write data
					output.write(buf, 0, bytesRead);

					mTransferedFileLengthInBytes += bytesRead;
					hadReadBytes += bytesRead;

					long currTick = SystemClock.uptimeMillis();		
					// Speed counts only this attempt's bytes against elapsed seconds; for example,
					// 2,000,000 bytes in 4,000 ms gives 500,000 bytes per second. A read finishing
					// within the same millisecond divides by zero, and the cap below turns that
					// into the total size.
					float transferSpeed = ((float) hadReadBytes)/((currTick-startTick)/1000.0f);
					if ( transferSpeed > mTotalFileLengthInBytes )
						transferSpeed = mTotalFileLengthInBytes;

					// The listener is updated at most every 250 ms, plus once when the last byte
					// is written.
					if ( updateTick == 0 || (currTick-updateTick) > 250 || mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
						setAverageSpeed(transferSpeed);
		
						updateTick = currTick;
					}
				}
				
				raf.close();
				output.write(mRequestTailer.getBytes());
				output.flush();
			} catch (Exception e) {
				DebugLog.log(e);
				if (e instanceof IOException)
					throw (IOException) e;
			}finally {
				// Recomputed after every write attempt, whether it ended normally or with an
				// exception, so deleteTempFile only sees a value from the latest attempt.
				if (mCancel && (mTransferedFileLengthInBytes < mTotalFileLengthInBytes) &&(mTransferedFileLengthInBytes !=0))
					needToDeleteDemp = true;
				else
					needToDeleteDemp = false;
				if (raf != null)
					raf.close();
				output.close();
				input.close();
			}
		}
	
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	/**
	 * Request body for the single POST: a header, the whole file from its first byte, and a tail.
	 * The first constructor builds the CGI form, the second the QNE form with its JSON part.
	 */
	class UploadFileEntity extends AbstractHttpEntity implements Cloneable {
		private File mFile = null;
		private String mRequestHeader = "";
		private String mRequestTailer = "";
		private String mRequestHeaderQne = "";
		
		public UploadFileEntity(File file, String contentType) {
			mFile = file;
			setContentType(contentType);
			
			mRequestHeader = "--*****" + "\r\n" +
					"Content-Disposition: form-data;name=\"uploadfile\";filename=\"" + mFile.getName() + "\"" + "\r\n" +
			
					"Content-Type: application/x-www-form-urlencoded" + "\r\n" + "\r\n";
			mRequestTailer = "\r\n" + "--" + "*****" + "--" + "\r\n";
		}
		
		// QNE upload
		public UploadFileEntity(FileItem fileItem,File file, String contentType) {
			mFile = file;
			setContentType(contentType);
			// The JSON names the destination from the item's target path and name, the policy
			// mapped from the task's overwrite policy, and the local modification time in seconds.
			mRequestHeaderQne = "------" + "\r\n" +
					"Content-Disposition: form-data;name=\"params\";filename=\"blob\"" + "\r\n" +
					"Content-Type: application/json" + "\r\n" + "\r\n" + "{\"destination\":\""+ CommonResource.formatPath(fileItem.getTargetPath(),fileItem.getName()) +
					"\",\"policy\":\""+ QtsStructTransferHelper.getQneFilePolicy(QfileUploadTask.this.getOverwritePolicy())+ "\",\"modify_time\":\"" + file.lastModified()/1000 + "\"}" + "\r\n";
			mRequestHeader = mRequestHeaderQne + "------" + "\r\n" +
					"Content-Disposition: form-data;name=\"file\";filename=\"" + mFile.getName() + "\"" + "\r\n" +
					"Content-Type: application/octet-stream" + "\r\n" + "\r\n";

			mRequestTailer = "\r\n" + "--" + "----" + "--" + "\r\n";
		}

		@Override
		public boolean isRepeatable() {
			return true;
		}
	
		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			return new FileInputStream(mFile);
		}
	
		/**
		 * No offset is subtracted because this route always sends the file from its start with
		 * progress reset to 0.
		 */
		@Override
		public long getContentLength() {
			long length = 0;
	
			try {	
				length = mRequestHeader.getBytes("UTF-8").length;	
                length += mRequestTailer.length();
                length += mFile.length();			
			} catch (Exception e) {
				DebugLog.log(e);
				return -1;
			}
			
			return length;
		}
	
		@Override
		public boolean isStreaming() {
			return false;
		}
	
		@Override
		public void writeTo(OutputStream output) throws IOException {
			if ( output == null )
				throw new IllegalArgumentException("Output stream may not be null");
			
			InputStream input = new FileInputStream(mFile);
			try {
				
				long startTick = SystemClock.uptimeMillis();
				long updateTick = startTick;

				byte[] buf = new byte[4096];
				int bytesRead = 0;
				int counter = 1;
				long hadReadBytes = 0;
	
				
				output.write(mRequestHeader.getBytes("UTF-8"));
				// Reads from the start of the file and also stops once the shared progress reaches
				// the total.
				while ( !mCancel && (-1 != (bytesRead = input.read(buf))) && mTransferedFileLengthInBytes < mTotalFileLengthInBytes ) {
					
					++counter;
					// minimize the possibility of OOM by forcing a GC here every so often
					if (counter % 100 == 0) {						
						System.gc();
					}
			
					// write data
					output.write(buf, 0, bytesRead);

					mTransferedFileLengthInBytes += bytesRead;
					hadReadBytes += bytesRead;
					
					long currTick = SystemClock.uptimeMillis();		
					float transferSpeed = ((float) hadReadBytes)/((currTick-startTick)/1000.0f);
					if ( transferSpeed > mTotalFileLengthInBytes )
						transferSpeed = mTotalFileLengthInBytes;

					if ( updateTick == 0 || (currTick-updateTick) > 250 || mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
						setAverageSpeed(transferSpeed);
		
						updateTick = currTick;
					}
				}
				
				output.write(mRequestTailer.getBytes());
				output.flush();
			} finally {
				output.close();
				input.close();
			}
		}
	
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
	@Override
	public QfileTaskResult call() {
		// A cancel() issued before call() starts is cleared here, so only a cancel during the run
		// has an effect.
		mCancel = false;
		
		DebugLog.log("++++++++");
		
		mTransferedFileLengthInBytes = 0;
		mHttpClient = null;
		mHttpPost = null;
		// A new controller for every run. cancel() interrupts this one, and its error code is read
		// after acquireSession.
		mCommandResultController = new QBW_CommandResultController();

		QfileTaskResult taskResult = null;
		// set when the waiting tasks of this server have to fail too
		boolean failServerWaitingTasks = false;
		try {
			// The boundary must be generated before any entity is constructed, since entities copy
			// it.
			mBoundary = CommonResource.generateBoundary();
			
			taskResult = new QfileTaskResult();
			taskResult.mFileItem = mFileItem;
			// Status 1 marks the item as running. The finally block turns it into 3 if the result
			// is FAILED and no other status was set.
			mFileItem.mTransferStatus = 1;
			if ( mServer == null ) {
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}

			if ( mSrcFileName.length() <= 0 ) {
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}
			
			if ( mDstFolderPath.length() <= 0 ) {
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}
			
			if ( mFileItem == null ) {
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}
			
			if ( mContext == null ) {
				DebugLog.log("mContext == null");
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}
			
			if ( QBW_SessionManager.getSingletonObject() == null ) {
				taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
				return taskResult;
			}
			
			// No network sets status 19, which makes the finally block fail all waiting tasks.
			if (!QCL_NetworkCheck.networkIsAvailable(mContext)) {
				mFileItem.mTransferStatus = 19;
				taskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_NETWORK);
				return taskResult;
			}
			
			// A stored record of the server replaces the one given, if it exists. Unless that
			// record has remember-password set to "1", the password from the given server is
			// copied in.
			QBW_ServerController controller = new QBW_ServerController(mContext);
			QCL_Server sever = controller.getServer(mServer.getUniqueID());
			if(sever == null){
				sever = mServer;
			}
			if(!sever.getDoRememberPassword().equals("1"))
			{
				sever.setPassword(mServer.getPassword());
			}
			mServer = new QCL_Server(sever);
			
			if(CommonResource.isFromSharelink(mServer.getUniqueID())){
				fromShareLink = true;
			}

			// Either source of SSL approval marks the server so that initHttpClient builds its SSL
			// helper with the certificate accepted.
			if(isSSLCertificatePass || mServer.isHasSSLLoginPass()){
					mServer.setSslCertificatePass(true);
			}
			
			// Unless forced, with the "wifi_only" preference at 1, item policy 1, an available
			// network and a connection type other than 2, the task fails with status 7.
			if ( !mForce3GTransfer ) {
				int wifiPolicy = mContext.getSharedPreferences("qfile_preferences", 0).getInt("wifi_only", 0);
			
				if (  wifiPolicy == 1 ) {
					if (mNetworkPolicy == 1) {
						if (QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2) {
							mFileItem.mTransferStatus = 7;
							taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
			
							return taskResult;
						}
					}
				}
			}
			
		    if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext))
		    {
		        DebugLog.log("[SYNC] - Does not has storage permission");
                mFileItem.mTransferStatus = 18;
				taskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
				return taskResult;
		    }
			
			DebugLog.log("1028 mDstFolderPath: "+mDstFolderPath);

			// For example, "/Public/photos/a" splits into "", "Public", "photos" and "a". Outside
			// share links the root becomes "/Public". For share links "/x/y/a" becomes "/y/a", and
			// paths of at most two segments give "/".
			String[] linkPath = mDstFolderPath.split(File.separator);

			DebugLog.log("paths.length: "+linkPath.length);

            if(fromShareLink){
               if (linkPath.length <= 2) {
                    mTempDstRootFolderPath = File.separator;
                }else {
				   mTempDstRootFolderPath = "";
				   for(int i = 2; i< linkPath.length; i++)
				   {
					   mTempDstRootFolderPath += File.separator + linkPath[i];
				   }
			   }
            }else{
				if (linkPath != null && linkPath.length > 0) {
					mTempDstRootFolderPath = File.separator + linkPath[1];
					DebugLog.log("mTempDstRootFolderPath: "+mTempDstRootFolderPath);
				}
			}

			if(mTempDstRootFolderPath.startsWith(File.separator+"remote:")){
				mTempDstRootFolderPath = mDstFolderPath;
			}
			DebugLog.log("1028 mTempDstRootFolderPath: "+mTempDstRootFolderPath);

			if(!fromShareLink){
				// The session manager is set up on first use with AuthController and redirect
				// support.
				if(!QBW_SessionManager.getSingletonObject().isInited()){
					QBW_SessionManager.getSingletonObject().init(new QBW_SessionManagerConfiguration.Builder(mContext)
							.setAuthenticationAPI(new AuthController())
							.seLoginStatusListener(null)
							.setSupportRedirect(true)
							.build());
				}
				mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mGetCloudLinkInfo, mCommandResultController);
				mGetCloudLinkInfo = false;
				// Error 3 gives status 9, 41 gives 10 and 49 gives 11; any other failure gives a
				// plain FAILED. failServerWaitingTasks makes the finally block fail this server's
				// waiting tasks too. A cancelled task returns here without setting an error.
				if ( mSession == null ||  mSession.getSid().length() <= 0 ||mCommandResultController.getErrorCode() != 0) {
					if ( !mCancel ) {
						failServerWaitingTasks = true;
					    if ( mCommandResultController.getErrorCode() == 3 ) {
					        taskResult.setError(QfileTaskResult.ReturnCode.AUTHFAILED);
							mFileItem.mTransferStatus = 9;
					    } else if (mCommandResultController.getErrorCode() == 41) {
							taskResult.setError(QfileTaskResult.ReturnCode.FAILED_SSLCERTIFICATE);
							mFileItem.mTransferStatus = 10;
						} else if(mCommandResultController.getErrorCode() == 49){
							taskResult.setError(QfileTaskResult.ReturnCode.FAILED_TWOSTEP_VERIFY);
							mFileItem.mTransferStatus = 11;
	                    } else {
	                        taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
	                    }
					}
					return taskResult;
				}
				// Destinations under "/home/.Qsync" need a Qsync sid in the session, and without
				// one the task fails.
				if(mDstFolderPath.startsWith("/home/.Qsync") && mSession.getQsyncSid().length() == 0){
					failServerWaitingTasks = true;
					taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
					return taskResult;
				}
			}

			File uploadFile = new File(mSrcFileName);
			boolean isUploadFileExist = false;
            // Only skip-existing asks the server first. The storage check comes before it because
            // the lookup reads the local file's size and time.
            if ( QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING == mOverwritePolicy ) {
                if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                    DebugLog.log("[SYNC] - Does not has storage permission");
                    mFileItem.mTransferStatus = 18;
                    taskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                    return taskResult;
                }
                isUploadFileExist = checkUploadFileExistOnNAS(false);
                DebugLog.log("File exist on NAS: " + isUploadFileExist + ", File name: " + mSrcFileName);
            }
            // A file or folder already present gives status 6 and SKIPPED. A present folder still
            // has its children queued so each one is checked on its own.
            if (isUploadFileExist) {
                if (uploadFile.exists()) {
                    mTotalFileLengthInBytes = uploadFile.length();
                }
                mFileItem.mTransferStatus = 6;
                taskResult.setError(QfileTaskResult.ReturnCode.SKIPPED);

                //同名資料夾要繼續檢查目錄
                if (uploadFile.isDirectory() && uploadFile.exists()) {
                    String sDstFolderPath = mDstFolderPath + File.separator + uploadFile.getName();
                    addFilesInFolderToUploadList(mSession, mSrcFileName, sDstFolderPath);
                }
                return taskResult;
            }
            // A missing local file is reported as a permission problem if storage access was lost,
            // as FAILED otherwise, and as Wi-Fi-only or CANCELED if the task was cancelled.
            if (!uploadFile.exists()) {
                if (!mCancel) {
                    if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                        DebugLog.log("[SYNC] - Does not has storage permission");
                        mFileItem.mTransferStatus = 18;
                        taskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                        return taskResult;
                    }
                    taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                } else {
                	if (!mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2) {
                        int wifiPolicy = mContext.getSharedPreferences("qfile_preferences", 0).getInt("wifi_only", 0);
                        if (wifiPolicy == 1 && mNetworkPolicy == 1) {
                            mFileItem.mTransferStatus = 7;
                            taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                        } else {
                            taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                        }
                    } else {
                        taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                    }
                }
                return taskResult;
            }
			
			if ( !fromShareLink && (new File(mSrcFileName)).isDirectory() ) {
				String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath + File.separator + (new File(mSrcFileName)).getName());
				sParentPath = sParentPath.replace("qtf://", "@qtf+temp_");
				int start = 0;
				int end = 0;
				int code = 1;
				String path = "";
				String folderName = "";
				// create every folder of the path one by one
				while ( (end = sParentPath.indexOf("/", start)) >= 0 ) {
					path = (end == 0 ? "/" : sParentPath.substring(0, end));
					start = end+1;
					end = sParentPath.indexOf("/", start);
					folderName = sParentPath.substring(start, (end > 0 ? end : sParentPath.length()));
					path = path.replace("@qtf+temp_", "qtf://");
					folderName = folderName.replace("@qtf+temp_", "qtf://");
					code = ListController.addFolder(mSession, path, folderName, null);
				}
				
				//including no permission error(4)
				if(code == 4){
					mFileItem.mTransferStatus = 8;
					taskResult.setError(QfileTaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
				}else if( code == 46){
					mFileItem.mTransferStatus = 17;
					taskResult.setError(QfileTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR);
				}
				else if ( code != 0 && code != 9 ) {
					mFileItem.mTransferStatus = 2;
					taskResult.setError(QfileTaskResult.ReturnCode.SUCCESS);
				} else {			
					if ( !mCancel ) {
						taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
					} else {
						if (!mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2) {
	                        int wifiPolicy = mContext.getSharedPreferences("qfile_preferences", 0).getInt("wifi_only", 0);
	                        if (wifiPolicy == 1 && mNetworkPolicy == 1) {
	                            mFileItem.mTransferStatus = 7;
	                            taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
	                        } else {
	                            taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
	                        }
						} else {
							taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
						}
					}
				}
				
				// The children are queued whatever the folder result was.
				addFilesInFolderToUploadList(mSession, mSrcFileName, mDstFolderPath + File.separator + (new File(mSrcFileName)).getName());
					
				return taskResult;
			}
		
			// For a file, every folder of the destination path is created the same way and the
			// codes are ignored; the upload itself reports any problem.
			if ( !fromShareLink ) {
				String sParentPath = CommonResource.getTeamFolderPath(mDstFolderPath);
				sParentPath = sParentPath.replace("qtf://", "@qtf+temp_");
				int startTemp = 0;
				int endTemp = 0;
				String pathTemp = "";
				String folderNameTemp = "";
				while ( (endTemp = sParentPath.indexOf("/", startTemp)) >= 0 ) {
					pathTemp = (endTemp == 0 ? "/" : sParentPath.substring(0, endTemp));
					startTemp = endTemp+1;
					endTemp = sParentPath.indexOf("/", startTemp);
					folderNameTemp = sParentPath.substring(startTemp, (endTemp > 0 ? endTemp : sParentPath.length()));
					pathTemp = pathTemp.replace("@qtf+temp_", "qtf://");
					folderNameTemp = folderNameTemp.replace("@qtf+temp_", "qtf://");
					ListController.addFolder(mSession, pathTemp, folderNameTemp, null);
				}

			}

			initHttpClient();
			int ret = -1;
			
			// Share links always use the resumable route. Sessions whose firmware
			// validNASFWversion accepts against "4.0.0", on a model isESNAS rejects, try it first
			// and fall back to a single POST with a new session. The fallback needs a -1 result,
			// no cancel, a network, and a destination outside "/home/.Qsync". All other sessions
			// send one POST.
			if (fromShareLink) {
				ret = resumeUploadFiletoServer();
			}else if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion())&&
					(mSession != null)&&(mSession.getServer() != null) && (QCL_QNAPCommonResource.isESNAS(mSession.getServer().getInternalModelName())==false))
			{
				DebugLog.log("resumeUploadFiletoServer() called");
				ret = resumeUploadFiletoServer();
				if(ret == -1 && !mCancel && QCL_NetworkCheck.networkIsAvailable(mContext) && !mDstFolderPath.startsWith("/home/.Qsync"))
				{
					mCommandResultController.reset();
					mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
					ret = uploadFiletoServer();
				}
			}
			else 
			{
				ret = uploadFiletoServer();
			}
			deinitHttpClient();
			
			if ( ret == 1 ) {
				mFileItem.mTransferStatus = 2;
				taskResult.setError(QfileTaskResult.ReturnCode.SUCCESS);
				if ( mFileItem != null && mFileItem.isThumbnailImage()) {
					File sThumb = new File(mSrcFileName);
					if(sThumb.exists()==true&&sThumb.getName().equals(mFileItem.getName())==true)
					{
						sThumb.delete();
					}
				}
			} else if(ret == 4) {
				// Server status 4 becomes status 8 and 46 becomes 17, the same mapping used for
				// folder creation.
				mFileItem.mTransferStatus = 8;
				taskResult.setError(QfileTaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
			} else if(ret == 46)
			{
				mFileItem.mTransferStatus = 17;
				taskResult.setError(QfileTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR);
			}else{
				// Any other result is a storage-permission failure, a plain failure, or, after a
				// cancel, Wi-Fi-only or CANCELED by the same rules as above.
				if ( !mCancel ) {
					if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                        DebugLog.log("[SYNC] - Does not has storage permission");
                        mFileItem.mTransferStatus = 18;
                        taskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                        return taskResult;
                    }
                    taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                } else {
                	if (!mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2) {
                        int wifiPolicy = mContext.getSharedPreferences("qfile_preferences", 0).getInt("wifi_only", 0);
                        if (wifiPolicy == 1 && mNetworkPolicy == 1) {
                            mFileItem.mTransferStatus = 7;
                            taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                        } else {
                            taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                        }
					} else {
						taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			taskResult.setError(QfileTaskResult.ReturnCode.EXCEPTIONTHROWN);
			taskResult.setException(e);
		}finally {
			UploadService service = CommonResource.getUploadService();
			if(service!=null && mServer!=null)
			{
				// A task still at status 1 whose result is FAILED is marked 3 so the list shows it
				// as failed.
				if ( mFileItem.mTransferStatus == 1 ) {
					if ( taskResult.getError() == QfileTaskResult.ReturnCode.FAILED )
						mFileItem.mTransferStatus = 3;
				}
				
				// Session failures fail this server's waiting tasks, while the server-independent
				// statuses fail every waiting task.
				if(failServerWaitingTasks){
					CommonResource.increaseUploadNewAddFailCount(1);
					service.setWaitingTaskToFail(mServer.getUniqueID(), mFileItem.mTransferStatus);
				}else if(isNeedUpdateAllWaitingTask()){
					CommonResource.increaseUploadNewAddFailCount(1);
					service.setWaitingTaskToFail("", mFileItem.mTransferStatus);
				}
			}
			
			// SUCCESS and SKIPPED count as completed and CANCELED counts as neither. Every other
			// result adds to the failure count.
			if ( taskResult.getError() != QfileTaskResult.ReturnCode.SUCCESS && taskResult.getError() != QfileTaskResult.ReturnCode.SKIPPED ) {
				if ( taskResult.getError() != QfileTaskResult.ReturnCode.CANCELED )
					CommonResource.increaseUploadNewAddFailCount(1);
			} else {
					
				CommonResource.increaseUploadNewAddCompleteCount(1);
				DebugLog.log("0807 2 2 2 mSrcFileName:"+mSrcFileName);

				DebugLog.log("0807 2 2 2 getUploadNewAddCompleteCount:"+CommonResource.getUploadNewAddCompleteCount());
			}
			CommonResource.setTUTKConnectionCheckThread(true);
			deinitHttpClient();
			
			// Observable.notifyObservers does nothing unless setChanged was called first, so this
			// order is required.
			setChanged();
			notifyObservers(taskResult);
			
			DebugLog.log("--------");
		}
		
		return taskResult;
	}
}
