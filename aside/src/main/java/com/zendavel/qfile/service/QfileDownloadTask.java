package com.zendavel.qfile.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.os.SystemClock;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.component.SessionManager;
import com.zendavel.qfile.common.util.HttpRequestHelper;
import com.zendavel.qfile.controller.ServerController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

/**
 * A download run through an executor as a Callable. Observers get the QfileTaskResult once per
 * call(), and the listener gets speed changes.
 */
public class QfileDownloadTask extends Observable implements Callable<QfileTaskResult> {

    /* fields */
    private Server mServer = null;
    private FileItem mFileItem = null;
    private Session mSession = null;
    private long mTransferedFileLengthInBytes = 0;
    private long mTotalFileLengthInBytes = 0;
    private float mAverageTransferSpeedInBytesPerSecond = 0;

    private int mNetworkPolicy = 0; // network policy. 0: WIFI and 3G/4G, 1: WIFI only
    private int mOverwritePolicy = 0; // overwrite policy. 0: Overwrite. 1: Skip

    private Context mContext = null;
    private ErrorHandlingContext mErrorHandlingContext = null;
    private HttpURLConnection mHttpUrlConnection = null;
    private boolean mGetCloudLinkInfo = false;
    private boolean mForce3GTransfer = false;
    private boolean mCancel = false;

    /**
     * @function call
     * @brief The actual download task.
     * 
     * @return the result of the download task
     ***********************************************************************************************/
    @Override
    public QfileTaskResult call()
    {
        mCancel = false;
        DebugLog.log("++++++++");

        QfileTaskResult taskResult = null;

        /* initialize network error handling context */
        mErrorHandlingContext = new ErrorHandlingContext();

        /* reset the average transfer speed */
        setAverageSpeed(0.0f);

        mHttpUrlConnection = null;
        try
        {
            /* form the result, prepare for regular path */
            taskResult = new QfileTaskResult();
            taskResult.mFileItem = this.mFileItem;

            this.mFileItem.mTransferStatus = 4;

            /* check the download parameters */
            if (this.mServer == null)
            {
                /* error, mServer must have value */
                taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
                return taskResult;
            }

            if (this.mFileItem == null)
            {
                DebugLog.log("mFileItem == null");
                /* error, mFileItem must have value */
                taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
                return taskResult;
            }

            if (this.mContext == null)
            {
                DebugLog.log("mContext == null");
                /* error, nContext must have value */
                taskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
                return taskResult;
            }

            /* check if there's enough space in local folder */
            if (!checkLocalSpace())
            {
                DebugLog.log("checkLocalSpace() failed");
                taskResult.setError(QfileTaskResult.ReturnCode.INSUFFICIENTSPACE);
                return taskResult;
            }

            DebugLog.log("mServer.getID(): " + mServer.getID());

            ServerController serverCtl = new ServerController(mContext);
            Server tempServer = serverCtl.getServer(mServer.getID());
            if (tempServer == null) {
                DebugLog.log("server is null!!!");
                tempServer = mServer;
            }
            // If the stored server record does not remember the password, the password held by
            // this task is used, so the login below still has one.
            if(!tempServer.getDoRememberPassword().equals("1")){
            	tempServer.setPassword(mServer.getPassword());
            }
            
			this.mServer = new Server(tempServer);

            // A non-numeric size throws NumberFormatException, which the catch below turns into
            // EXCEPTIONTHROWN.
            mTotalFileLengthInBytes = Long.parseLong(mFileItem.getSize());

            // Skip policy: an existing destination file ends the task with status 6 before any
            // network check, so skipped items never need a connection.
            if (mOverwritePolicy == 1) {

                File destFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName());
                if (destFile != null && destFile.exists()) {
                    mFileItem.mTransferStatus = 6;
                    taskResult.setError(QfileTaskResult.ReturnCode.SKIPPED);
                    return taskResult;
                }
            }

            /*
             * check the network state. if the network is not accessible, just mark the network state and exit the task
             */
            if (NetworkCheck.networkIsAvailable(mContext) == false)
            {
                this.mFileItem.mTransferStatus = 3;
                taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                return taskResult;
            }

            /* WIFI-only policy check */
            if (false == mForce3GTransfer
                    && mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("wifi_only", 0) == 1
                    && mNetworkPolicy == 1
                    && NetworkCheck.isAvailable()
                    && NetworkCheck.getConnectiveType() != 2) {
                /* network is not WIFI, need to ask user for confirmation */
                this.mFileItem.mTransferStatus = 7;
                // All of these must hold to stop here: no forced mobile transfer, the wifi_only
                // preference and this task's policy both 1, a network present, and a connection
                // type other than 2.
                taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                return taskResult;
            }

            /* retrieve session from session manager */
            this.mSession = SessionManager.getSingletonObject().acquireSession(this.mServer, mGetCloudLinkInfo, mErrorHandlingContext);
            // Cloud link info is requested only on the first session acquisition after retry();
            // later runs skip it.
            mGetCloudLinkInfo = false;

            // A missing session, an empty sid or any error code counts as a failed login.
            if (this.mSession == null || this.mSession.getSid().length() <= 0 || mErrorHandlingContext.getErrorCode() != 0)
            {
                /* unable to login the server, just return the result */
                if (false == this.mCancel)
                {
                    // Error code 3 maps to status 9 and AUTHFAILED; any other failure maps to
                    // status 3 and FAILED.
                    if (mErrorHandlingContext.getErrorCode() == 3)
                    {
                        this.mFileItem.mTransferStatus = 9;
                        taskResult.setError(QfileTaskResult.ReturnCode.AUTHFAILED);
                    }
                    else
                    {
                        this.mFileItem.mTransferStatus = 3;
                        taskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                    }
                }
                // When cancelled, the result goes back without an error code being set here, and
                // the status is left as it was.
                return taskResult;
            }
            
            boolean result;
            // Servers reporting firmware 4.0.0 or newer take the resumable path. A full restart
            // from byte zero happens only if that path failed, the task was not cancelled, the
            // network is still up, and no partial bytes are on disk. A non-empty .download file is
            // kept so a later run can resume from it.
            if (ErrorCode.validNASFWversion("4.0.0", mSession.getFirmwareVersion()))
            {
                /* 当检查完sid时，检查服务器的FW版本，若大于4.0，且下载文件夹没有码，按照FW3的下载方式重新下载 */
                result = resumeDownloadFileFromServer(this.mSession, this.mFileItem);

                if (result == false && this.mCancel == false && NetworkCheck.networkIsAvailable(mContext) == true) {
                    long tempFileSize = 0;
                    File tempDestFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download");
                    if (tempDestFile.exists()) {
                        tempFileSize = tempDestFile.length();
                    }
                    
                    if (tempFileSize <= 0) {
                    
                        // The error context is reset so the failure from the resume attempt does
                        // not carry into the new session acquisition.
                        mErrorHandlingContext.reset();
                        mSession = SessionManager.getSingletonObject().acquireSession(this.mServer, mErrorHandlingContext);
                        result = downloadFileFromServer(this.mSession, this.mFileItem);
                    }
                }
            } else {
                /* perform the actual download action */
                result = downloadFileFromServer(this.mSession, this.mFileItem);
            }

            DebugLog.log("done downloading file: " + mFileItem.getName());

            /* update the network state */
            if (result)
            {
                this.mFileItem.mTransferStatus = 2;
                taskResult.setError(QfileTaskResult.ReturnCode.SUCCESS);
            }
            else
            {
                /* download failed */
                if (false == this.mForce3GTransfer)
                {
                    /* Check if network is connected, and it is under the background transfer mode WIFI only setting */
                    if (NetworkCheck.isAvailable())
                    {
                        boolean wifiConnected = NetworkCheck.getConnectiveType() == 2;

                        /* 
                         * check if the current network is connected through WIFI, 
                         * if not, we need to confirm with the user about resuming the transaction 
                         */
                        if (false == wifiConnected)
                        {
                        	SharedPreferences settings = mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                            int resultWifiOnly = settings.getInt("wifi_only", 0);
                            
                            // A failure on a non-WIFI connection while both the wifi_only
                            // preference and this task's policy are 1 becomes status 7 and
                            // FAILED_WIFI_ONLY, so the caller can ask before resuming.
                            // mForce3GTransfer bypasses this.
                            if (resultWifiOnly == 1 && mNetworkPolicy == 1) {
                            
                                this.mFileItem.mTransferStatus = 7;
                                taskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                return taskResult;
                            }
                        }
                    }
                }

                // Every other failure, including network errors and cancellation, is reported as
                // CANCELED, and the status is left as it was.
                taskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                return taskResult;
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            taskResult.setError(QfileTaskResult.ReturnCode.EXCEPTIONTHROWN);
            taskResult.setException(e);
        }
        finally
        {
            // Observable.notifyObservers does nothing unless setChanged was called, and this
            // finally block runs on every return above. Observers therefore always receive the
            // result, even when it is an early error.
            mHttpUrlConnection = null;
            /* notify observer that the task has finished */
            setChanged();
            notifyObservers(taskResult);
        }
        return taskResult;
    }

    /**
     * @function getServer
     * @brief Get the server information.
     * 
     * @return Server information.
     ***********************************************************************************************/
    public Server getServer()
    {
        return new Server(this.mServer);
    }

    /**
     * @function setServer
     * @brief Set the server information.
     * 
     * @param pServer
     *            - server information.
     * 
     * @return void
     ***********************************************************************************************/
    public void setServer(Server pServer)
    {
        this.mServer = new Server(pServer);
    }

    /**
     * @function getUser
     * @brief Get the User information.
     * 
     * @return User information.
     ***********************************************************************************************/
    public Session getUser()
    {
        return this.mSession;
    }

    /**
     * @function setUser
     * @brief Set the User information.
     * 
     * @param pSession
     *            - User information.
     * 
     * @return void
     ***********************************************************************************************/
    public void setUser(Session pSession)
    {
        if (pSession != null)
        {
            this.mSession = new Session(pSession);
        }
        else
        {
            mSession = null;
        }
    }

    /**
     * @function getServerHost
     * @brief Get the server's host
     * 
     * @return The server's host
     ***********************************************************************************************/
    public String getServerHost()
    {
        return this.mServer != null ? this.mServer.getHost() : null;
    }

    /**
     * @function getServerName
     * @brief Get the server's name
     * 
     * @return The server's name
     ***********************************************************************************************/
    public String getServerName()
    {
        return this.mServer != null ? this.mServer.getName() : null;
    }

    /**
     * @function getProgress
     * @brief Get the download progress
     * 
     * @return The download progress
     ***********************************************************************************************/
    public int getProgress()
    {
        // Whole percent, truncated: 512 of 2048 bytes gives 25. A total of 0 gives 0 rather than
        // dividing by zero.
        return mTotalFileLengthInBytes > 0 ? 
        		(int)(mTransferedFileLengthInBytes/(float) mTotalFileLengthInBytes * 100.0f) : 0;
    }

    /**
     * @function getFileItem
     * @brief Get the file information.
     * 
     * @return File information.
     ***********************************************************************************************/
    public FileItem getFileItem()
    {
        return this.mFileItem;
    }

    /**
     * @function setFileItem
     * @brief Set the file information.
     * 
     * @param pFileItem
     *            - file information.
     * 
     * @return void
     ***********************************************************************************************/
    public void setFileItem(FileItem pFileItem)
    {
        this.mFileItem = pFileItem;

        // The size must parse as a long; otherwise NumberFormatException is thrown and the total
        // is not updated.
        mTotalFileLengthInBytes = Long.parseLong(mFileItem.getSize());
    }

    /**
     * @function getTransferedFileLengthInBytes
     * @brief Get the transferred file size.
     * 
     * @return Transfer completed file size.
     ***********************************************************************************************/
    public long getTransferedFileLengthInBytes()
    {
        return mTransferedFileLengthInBytes;
    }

    /**
     * @function setTransferedFileLengthInBytes
     * @brief Set the transferred file size.
     * 
     * @param pBytes
     *            - Transfer completed file size
     * 
     * @return void
     ***********************************************************************************************/
    public void setTransferedFileLengthInBytes(long pBytes)
    {
        mTransferedFileLengthInBytes = pBytes;
    }

    /**
     * @function getTotalFileLengthBytes
     * @brief Get the total file size.
     * 
     * @return Total file size
     ***********************************************************************************************/
    public long getTotalFileLengthBytes()
    {
        return mTotalFileLengthInBytes;
    }

    /**
     * @function setTotalFileLengthBytes
     * @brief Set the total file size.
     * 
     * @param pBytes
     *            - total file size.
     * 
     * @return void
     ***********************************************************************************************/
    public void setTotalFileLengthBytes(long pBytes)
    {
        mTotalFileLengthInBytes = pBytes;
    }

    /**
     * @function getAverageSpeed
     * @brief Get the average speed.
     * 
     * @return Average speed.
     ***********************************************************************************************/
    public float getAverageSpeed()
    {
        return mAverageTransferSpeedInBytesPerSecond;
    }

    /**
     * @function setAverageSpeed
     * @brief Set the average speed.
     * 
     * @param pSpeed
     *            - average speed.
     * 
     * @return void
     ***********************************************************************************************/
    public void setAverageSpeed(float pSpeed)
    {
        String oriAverageSpped = "";
    	String averageSpped = "";
        if (null != mOnDownloadTaskListener) {
        	oriAverageSpped = FileSizeConvert.convertToStringRepresentation((long)Float.parseFloat(String.valueOf(mAverageTransferSpeedInBytesPerSecond)));
        	averageSpped = FileSizeConvert.convertToStringRepresentation((long)Float.parseFloat(String.valueOf(pSpeed)));
        }
    	
    	mAverageTransferSpeedInBytesPerSecond = pSpeed;
    	
    	// The listener fires only when the human-readable size string changes, not on every chunk.
    	// The old string is built before the field is overwritten so the two can be compared.
    	if (null != mOnDownloadTaskListener && true != oriAverageSpped.equals(averageSpped)) {
        	mOnDownloadTaskListener.onDownloadTask(pSpeed);
    	}
    }

    /**
     * @function getNetworkPolicy
     * @brief Get the network policy. 
     *           0: WIFI and 3G/4G, 
     *           1: WIFI only
     * 
     * @return Network policy 
     ***********************************************************************************************/
    public int getNetworkPolicy() 
    {
        return mNetworkPolicy;
    }

    /**
     * @function setNetworkPolicy
     * @brief Set the network policy. 
     *           0: WIFI and 3G/4G, 
     *           1: WIFI only
     * 
     * @return void 
     ***********************************************************************************************/
    public void setNetworkPolicy(int policy) 
    {
        mNetworkPolicy = policy;
    }

    /**
     * @function getOverwritePolicy
     * @brief Get the overwrite policy. 
     *           0: Overwrite, 
     *           1: Skip
     * 
     * @return Overwrite policy 
     ***********************************************************************************************/
    public int getOverwritePolicy() 
    {
        return mOverwritePolicy;
    }

    /**
     * @function setOverwritePolicy
     * @brief Set the overwrite policy. 
     *           0: Overwrite, 
     *           1: Skip
     * 
     * @return void 
     ***********************************************************************************************/
    public void setOverwritePolicy(int policy) 
    {
        mOverwritePolicy = policy;
    }

    /**
     * @function isForce3GTransfer
     * @brief Get whether force 3G or not 
     * 
     * @return Whether force 3G or not 
     ***********************************************************************************************/
    public boolean isForce3GTransfer() 
    {
        return mForce3GTransfer;
    }

    /**
     * @function setForce3GTransfer
     * @brief Set whether force 3G or not
     * 
     * @return void 
     ***********************************************************************************************/
    public void setForce3GTransfer(boolean force3gTransfer) 
    {
        mForce3GTransfer = force3gTransfer;
    }

    /**
     * @function retry
     * @brief Try a task which current has fail
     * 
     * @return void 
     ***********************************************************************************************/
    public void retry()
    {
        // The next call() requests cloud link info and starts from status 0. The .download file is
        // not touched, so a 4.0+ server can still resume from it.
        mGetCloudLinkInfo = true;
        this.mFileItem.mTransferStatus = 0;
        setTransferedFileLengthInBytes(0);
        setAverageSpeed(0.0f);
    }

    /**
     * @function getContext
     * @brief Get the application context.
     * 
     * @return The application context.
     ***********************************************************************************************/
    public Context getContext()
    {
        return mContext;
    }

    /**
     * @function setContext
     * @brief Set the application context.
     * 
     * @param pContext
     *            - application context.
     * 
     * @return void
     ***********************************************************************************************/
    public void setContext(Context pContext)
    {
        mContext = pContext;
    }

    /**
     * @function cancel
     * @brief cancel this task.
     * 
     * @return void
     ***********************************************************************************************/
    public void cancel()
    {
        // Download loops poll mCancel between chunks, and the error context aborts a pending
        // login. The disconnect runs on its own thread so the caller does not wait for the
        // connection to close. Closing it makes a blocked read fail with an IOException, which
        // ends the transfer.
        this.mCancel = true;

        if (this.mErrorHandlingContext != null)
        {
            this.mErrorHandlingContext.cancel();
        }

        Thread cancelThread = new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection connection = mHttpUrlConnection;
                if (connection != null)
                {
                    connection.disconnect();
                    mHttpUrlConnection = null;
                }
            }
        };
        cancelThread.start();
    }

    /**
     * @function isCancelled
     * @brief check whether the task has been canceled.
     * 
     * @return true: canceled. false: not canceled.
     ***********************************************************************************************/
    public boolean isCancelled()
    {
        return this.mCancel;
    }

    /**
     * @function checkLocalSpace
     * @brief Check the local space
     * 
     * @return true: have enough space. false: insufficient space.
     ***********************************************************************************************/
    private boolean checkLocalSpace()
    {
        Boolean isEnoughSpace = false;
        long available, blockSize, availableBlocks, localFolderAvailable, pathSize, limitSize;
        File path = null;
        try
        {
            String localPath = SystemConfig.getDownloadPath(mContext) + mServer.getName() + "/" + mFileItem.getName();
            path = new File(SystemConfig.getDownloadPath(mContext));
            String[] limitValues = mContext.getResources().getStringArray(R.array.limit_value);
            SharedPreferences settings = mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            // The folder_size preference indexes the limit_value array, and a limit of 0 means no
            // limit. A bad index or a non-numeric entry lands in the catch and reports
            // insufficient space.
            limitSize = Long.parseLong(limitValues[settings.getInt("folder_size", 0)]);
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            return false;
        }

        // A download root that does not exist yet leaves isEnoughSpace false.
        if (path != null && path.exists())
        {
            DebugLog.log("path.getPath(): " + path.getPath());
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            DebugLog.log(("blockSize: " + blockSize));
            availableBlocks = stat.getAvailableBlocks();
            DebugLog.log(("availableBlocks: " + availableBlocks));
            localFolderAvailable = blockSize * availableBlocks;
            DebugLog.log(("localFolderAvailable: " + localFolderAvailable));

            if (limitSize == 0)
            {
                available = localFolderAvailable;
            }
            else
            {
                if (limitSize < localFolderAvailable)
                    available = limitSize;
                else
                    available = localFolderAvailable;
            }

            DebugLog.log(("available: " + available));
            DebugLog.log("mFileItem.getSize(): " + mFileItem.getSize());

            try
            {
                pathSize = org.talraren.util.FileSizeConvert.getFileSize(path);
                long fileSize = Long.parseLong(mFileItem.getSize());
                DebugLog.log(("pathSize: " + pathSize));
                
                File tempDestFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download");
			
                long tempFileSize = 0;
                if (tempDestFile.exists()) {
                    DebugLog.log("tempDestFile.exists() is true, tempDestFile.length(): " + tempDestFile.length());
                    tempFileSize = tempDestFile.length();
                } else {
                    DebugLog.log("tempDestFile.exists() is false");
                }
                
                /* get the remaining size to download */
                long remainfileSize = fileSize - tempFileSize;
                
                // All comparisons are strict. Example: limit 1000, free 5000, download root
                // already 900, remaining 100. Then 100 + 900 is not below 1000, so the download is
                // refused.
                if (limitSize == 0)
                {
                    if (remainfileSize < available)
                    {
                        isEnoughSpace = true;
                    }
                }
                else
                {
                    if (limitSize <= available)// select the minimum among "Limit download folder size" and "local folder len"
                    {
                        if (remainfileSize + pathSize < limitSize)
                        {
                            isEnoughSpace = true;
                        }
                    }
                    else
                    {
                        // When the limit is larger than the free space, the file must fit both
                        // under the limit, together with the current root size, and into the free
                        // space.
                        if (remainfileSize + pathSize < limitSize && remainfileSize < available)
                        {
                            isEnoughSpace = true;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                DebugLog.log(e);
            }
        }
        return isEnoughSpace.booleanValue();
    }

    /**
     * @function resumeDownloadFileFromServer
     * @brief Perform a download task that continues from the existing temporary file.
     * 
     * @param pUser
     *            - the user information.
     * @param pDownloadFile
     *            - the File information
     * 
     * @return true: download file succeed. false: download file fail
     ***********************************************************************************************/
    synchronized private boolean resumeDownloadFileFromServer(Session pUser, FileItem pDownloadFile)
    {
        /* if request parameters is invalid, just ignore it */
        if (this.mFileItem == null)
        {
            return false;
        }

        /* parameters assignment */
        File tempDestFile = new File(this.mFileItem.getDownloadDestPath() + pDownloadFile.getName() + ".download");
        File tempDir = new File(this.mFileItem.getDownloadDestPath());
        File destFile = new File(this.mFileItem.getDownloadDestPath() + pDownloadFile.getName());
        long startPeriod = SystemClock.uptimeMillis();

        try
        {
            DebugLog.log("tempDestFile.getAbsolutePath(): " + tempDestFile.getAbsolutePath());
            if (!isInsideFolder(tempDir, tempDestFile) || !isInsideFolder(tempDir, destFile))
            {
                DebugLog.log("file name leaves the download folder: " + pDownloadFile.getName());
                return false;
            }
            /* create the necessary folders */
            boolean result = false;

            /* Create a temporary download file name based on the original file name **/
            if (tempDestFile.exists())
            {
                DebugLog.log("tempDestFile.exists() is true, tempDestFile.length(): " + tempDestFile.length());

                mTransferedFileLengthInBytes = tempDestFile.length();
                result = true;
            }
            else
            {
                DebugLog.log("tempDestFile.exists() is false");
                mTransferedFileLengthInBytes = 0;
                result = tempDir.mkdirs();
                // mkdirs returns false when the folder already exists, so its result is
                // overwritten and only createNewFile decides whether the transfer starts.
                result = tempDestFile.createNewFile();
            }

            DebugLog.log("isTempFileReady: " + result);
            DebugLog.log("mTransferedFileLengthInBytes: " + mTransferedFileLengthInBytes);

            if (result)
            {
                String fileName = replaceBlank(URLEncoder.encode(pDownloadFile.getName(), "UTF-8"));
                String filePath = replaceBlank(URLEncoder.encode(pDownloadFile.getPath(), "UTF-8"));

                /* Get the file's file server path **/
                String destUrl = pUser.getSSL() + pUser.getServerHost() + pUser.getPort()
                        + "/cgi-bin/filemanager/utilRequest.cgi/" + fileName;

                // The offset equals the bytes already in the .download file, so the server sends
                // only the rest. The seek below must use the same value, or the file gets gaps or
                // overlaps.
                String postData = "func=download&" + "sid=" + pUser.getSid() + "&" + "isfolder=0" + "&" + "source_path="
                        + filePath + "&" + "source_file=" + fileName + "&source_total=1" + "&offset="
                        + mTransferedFileLengthInBytes;

                HashMap<String, String> propertyHashMap = new HashMap<String, String>();
                propertyHashMap.put("Charset", "UTF-8");
                propertyHashMap.put("Content-Type", "application/x-www-form-urlencoded");
                propertyHashMap.put("Connection", "close");

                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("++++++++++ Start of Transfer ++++++++++");
                // Kept in a field so cancel() can disconnect it from another thread.
                mHttpUrlConnection = HttpRequestHelper.postAndGetConnection(destUrl, pUser, postData, propertyHashMap);
                if (mHttpUrlConnection == null)
                {
                    return false;
                }

                /* get the correct connection and file has not been cancelled */
                HttpURLConnection connection = mHttpUrlConnection;
                try
                {
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null)
                {
                    /* open the target file in the local storage */
                    RandomAccessFile tempDestRandomAccessFile = new RandomAccessFile(tempDestFile, "rw");
                    int numread = 0;
                    byte[] buf = new byte[8192];
                    try
                    {
                    /* set the start position */
                    tempDestRandomAccessFile.seek(mTransferedFileLengthInBytes);
                    // The length test comes first, so no further read happens once the expected
                    // size is reached and nothing beyond the total is appended. mCancel is only
                    // checked between chunks.
                    while (mTransferedFileLengthInBytes < mTotalFileLengthInBytes && (numread = inputStream.read(buf)) > 0)
                    {
                        /* count the received bytes */
                        mTransferedFileLengthInBytes += numread;

                        /* calculate the transfer rate */
                        float elapseTimeInSeconds = (float) ((SystemClock.uptimeMillis() - startPeriod) / 1000.0f);
                        // Float division by a zero elapsed time gives Infinity instead of
                        // throwing, which can happen when the first chunk arrives within the same
                        // millisecond.
                        setAverageSpeed(mTransferedFileLengthInBytes / elapseTimeInSeconds);

                        /* write to local file */
                        tempDestRandomAccessFile.write(buf, 0, numread);

                        if (mCancel)
                        {
                            /* when cancel, just get out */
                            break;
                        }
                    }
                    }
                    finally
                    {
                    /* close the file */
                    tempDestRandomAccessFile.close();
                    inputStream.close();
                    }
                    // Cleared after the transfer so a later cancel() does not disconnect a
                    // finished connection.
                    this.mHttpUrlConnection = null;

                    DebugLog.log("-----------End of Transfer------------");

                    // FileUtils.moveFile refuses an existing destination, so overwrite policy 0
                    // clears it first. Under policy 1, call() has already returned SKIPPED when
                    // the destination existed.
                    if (mOverwritePolicy == 0 && mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                        destFile.delete();
                    }

                    /* Verify file size **/
                    if (mTransferedFileLengthInBytes == mTotalFileLengthInBytes)
                    {
                    	result = true;
                    	
                        FileUtils.moveFile(tempDestFile, destFile);
                        
                        /* set the datatime */
                        String strDate = pDownloadFile.getTime();
                        DebugLog.log("strDate: " + strDate);
                        // A value like "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss", the
                        // slash form that the Date(String) constructor accepts. Without a time
                        // part the string ends in a space.
                        if (strDate != null && !strDate.equals(""))
                        {
                            String[] arrayDate = strDate.split(" ");
                            String date = arrayDate[0];
                            String time = "";
                            if (arrayDate.length > 1)
                                time = arrayDate[1];
                            date = date.replaceAll("-", "/");
                            strDate = date + " " + time;
                        }
                        else
                        {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            strDate = formatter.format(curDate);
                        }
                        DebugLog.log("strDate: " + strDate);
                        try {
                            destFile.setLastModified(new Date(strDate).getTime());
                        } catch (IllegalStateException e) {
                            DebugLog.log(e);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            strDate = formatter.format(curDate);
                            destFile.setLastModified(new Date(strDate).getTime());
                        }
                        return result;
                    }
                    else
                    {
                        String a = new String(buf);
                        DebugLog.log("response: " + a);
                    }
                    
                    return false;
                }

                return false;
                }
                finally
                {
                    connection.disconnect();
                }
            }
        }
        catch (SocketTimeoutException e)
        {
            DebugLog.log(e);
        }
        catch (FileNotFoundException e)
        {
            DebugLog.log(e);
        }
        catch (MalformedURLException e)
        {
            DebugLog.log(e);
        }
        catch (IOException e)
        {
            DebugLog.log(e);
        }
        return false;
    }
    

    /**
     * @function downloadFileFromServer
     * @brief Perform a real download task.
     * 
     * @param pUser
     *            - the user information.
     * @param pDownloadFile
     *            - the File information
     * 
     * @return true: download file succeed. false: download file fail
     ***********************************************************************************************/
    synchronized private boolean downloadFileFromServer(Session pUser, FileItem pDownloadFile)
    {
        /* if request parameters is invalid, just ignore it */
        if (this.mFileItem == null)
        {
            return false;
        }

        /* parameters assignment */
        File tempDestFile = new File(this.mFileItem.getDownloadDestPath() + pDownloadFile.getName() + ".download");
        File tempDir = new File(this.mFileItem.getDownloadDestPath());
        File destFile = new File(this.mFileItem.getDownloadDestPath() + pDownloadFile.getName());
        long startPeriod = SystemClock.uptimeMillis();

        mTransferedFileLengthInBytes = 0;
        setAverageSpeed(0);

        DebugLog.log("tempDestFile.getAbsolutePath(): " + tempDestFile.getAbsolutePath());

        try
        {
            if (!isInsideFolder(tempDir, tempDestFile) || !isInsideFolder(tempDir, destFile))
            {
                DebugLog.log("file name leaves the download folder: " + pDownloadFile.getName());
                return false;
            }

            /* create the necessary folders */
            boolean result = false;

            /* Create a temporary download file name based on the original file name **/
            if (tempDestFile.exists())
            {
                result = tempDestFile.delete();
            }
            else
            {
                result = tempDir.mkdirs();
            }

            // Both branches above only prepare the folder or remove a stale file. This call
            // decides whether the transfer starts, and FileOutputStream then writes from byte
            // zero.
            result = tempDestFile.createNewFile();

            /** if folders and file have been created, we can start to perform the actual download  **/
            if (result)
            {
                String filePath = replaceBlank(URLEncoder.encode(pDownloadFile.getPath(), "UTF-8"));
                String fileName = replaceBlank(URLEncoder.encode(pDownloadFile.getName(), "UTF-8"));

                /* Get the file's file server path **/
                String destUrl = pUser.getSSL() + pUser.getServerHost() + pUser.getPort()
                        + "/cgi-bin/filemanager/utilRequest.cgi/" + fileName;

                String postData = "func=download&" + "sid=" + pUser.getSid() + "&" + "isfolder=0" + "&" + "source_path="
                        + filePath + "&" + "source_file=" + fileName + "&source_total=1";

                HashMap<String, String> propertyHashMap = new HashMap<String, String>();
                propertyHashMap.put("Charset", "UTF-8");
                propertyHashMap.put("Content-Type", "application/x-www-form-urlencoded");
                propertyHashMap.put("Connection", "close");

                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("++++++++++ Start of Transfer ++++++++++");
                mHttpUrlConnection = HttpRequestHelper.postAndGetConnection(destUrl, pUser, postData, propertyHashMap);
                if (mHttpUrlConnection == null)
                {
                    // No connection means no transfer, so the empty temporary file is removed.
                    tempDestFile.delete();
                    return false;
                }

                /* get the correct connection and file has not been cancelled */
                InputStream inputStream = mHttpUrlConnection.getInputStream();
                if (inputStream != null)
                {
                    /* open the target file in the local storage */
                    FileOutputStream downloadingOutputStream = new FileOutputStream(tempDestFile);
                    int numread = 0;
                    byte[] buf = new byte[8192];
                    try
                    {
                    // Reads until end of stream with no cap at the expected size. Any surplus or
                    // shortfall makes the length check below fail.
                    while ((numread = inputStream.read(buf)) > 0)
                    {
                        /* count the received bytes */
                        mTransferedFileLengthInBytes += numread;

                        /* calculate the transfer rate */
                        float elapseTimeInSeconds = (float) ((SystemClock.uptimeMillis() - startPeriod) / 1000.0f);
                        setAverageSpeed(mTransferedFileLengthInBytes / elapseTimeInSeconds);

                        /* write to local file */
                        downloadingOutputStream.write(buf, 0, numread);

                        if (mCancel)
                        {
                            /* when cancel, just get out */
                            break;
                        }
                    }
                    /* close the file */
                    downloadingOutputStream.flush();
                    }
                    finally
                    {
                    downloadingOutputStream.close();
                    inputStream.close();
                    }

                    DebugLog.log("-----------End of Transfer------------");

                    if (mOverwritePolicy == 0 && mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                        destFile.delete();
                    }

                    /* Verify file size **/
                    if (mTransferedFileLengthInBytes == mTotalFileLengthInBytes)
                    {
                        DebugLog.log("++++++++ moveFile()");
                        org.apache.commons.io.FileUtils.moveFile(tempDestFile, destFile);
                        DebugLog.log("-------- moveFile()");
                        /* set the datatime */
                        String strDate = pDownloadFile.getTime();
                        // Same conversion as in the resume path. With no server time, the current
                        // time is used as the modification time.
                        if (strDate != null && !strDate.equals(""))
                        {
                            String[] arrayDate = strDate.split(" ");
                            String date = arrayDate[0];
                            String time = "";
                            if (arrayDate.length > 1)
                                time = arrayDate[1];
                            date = date.replaceAll("-", "/");
                            strDate = date + " " + time;
                        }
                        else
                        {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            Date curDate = new Date(System.currentTimeMillis());
                            strDate = formatter.format(curDate);
                        }
                        // Returns the createNewFile result, which is true here since the transfer
                        // only started when it succeeded.
                        destFile.setLastModified(new Date(strDate).getTime());
                        return result;
                    }
                    else
                    {
                        String a = new String(buf);
                        DebugLog.log("response: " + a);
                    }
                    
                    // A failed full download removes its temporary file, so the next attempt on a
                    // 4.0+ server goes straight to the restart branch in call().
                    tempDestFile.delete();
                    
                    return false;
                }
                // The empty temporary file is removed when there is no stream to read from.
                tempDestFile.delete();
                return false;
            }
        }
        catch (SocketTimeoutException e)
        {
            DebugLog.log(e);
        }
        catch (FileNotFoundException e)
        {
            DebugLog.log(e);
        }
        catch (MalformedURLException e)
        {
            DebugLog.log(e);
        }
        catch (IOException e)
        {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * @function replaceBlank
     * @brief replace "+" with "%20"
     * @param str
     *            - original String
     * @return result String
     ***********************************************************************************************/
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        // Canonical paths resolve ".." segments and links, so a file name that climbs out of the
        // folder is rejected. The trailing separator stops a sibling such as "dl2" from matching a
        // base of "dl". The folder itself does not count as inside.
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * URLEncoder uses form encoding and turns spaces into "+", while a literal plus in a name
     * becomes %2B. Only spaces change, e.g. "my file.txt" becomes "my+file.txt", then
     * "my%20file.txt".
     */
    private static String replaceBlank(String str)
    {
        String dest = "";
        if (str.contains("+"))
        {
            dest = str.replace("+", "%20");
        }
        else
        {
            dest = str;
        }
        return dest;
    }
    
    /********* listener ***********/
    private OnDownloadTaskListener mOnDownloadTaskListener = null;
    
    /**
     * @function OnDownloadTaskListener
     * @brief The interface to listen on average speed changes
     ***********************************************************************************************/
    public interface OnDownloadTaskListener {
        /**
         * Invoked on the thread that calls setAverageSpeed, which during a transfer is the thread
         * running call().
         */
        public void onDownloadTask(float pAverageSpeed); 
    }
    
    /**
     * @function setOnDownloadTaskListener
     * @brief Set the download task listener.
     * 
     * @param pListener
     *            - the download task listener.
     * 
     * @return void
     ***********************************************************************************************/
    public void setOnDownloadTaskListener(OnDownloadTaskListener pListener)
    {
        mOnDownloadTaskListener = pListener;
    }
    
    
}
