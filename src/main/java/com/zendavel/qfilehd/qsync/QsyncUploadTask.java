/*
 * Uploads one local file or folder to a folder on a NAS as a Callable task and notifies its
 * Observers when a run ends. call() checks the task's fields and the device settings, reloads the
 * stored server record, acquires a session, and then does one of four things: renames an old
 * remote name, creates remote folders, skips a file the NAS already has, or uploads the file. On
 * NAS firmware 4.0.0 or newer a file goes through the resumable start_chunked_upload and
 * chunked_upload requests, built by ChunkedUploadFileEntity; when that flow returns -1 it can fall
 * back to the single-request upload built by UploadFileEntity, with up to three attempts in all.
 * Progress, speed and cancel flags live in fields that the inner entities update while they write.
 * A static per-server map of local names to generated upload names is shared by every task.
 */
package com.zendavel.qfilehd.qsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ListController;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
import org.json.JSONObject;

/**
 * Observers are notified from the finally block of call(), with this task as the argument, once
 * the result and mStatus are final. A task object can be run again, because call() resets its
 * progress, status and cancel fields first.
 */
public class QsyncUploadTask extends Observable implements Callable<QsyncTaskResult> {
    /**
     * Values for mStatus. WAITING, PROCESSING, STOPPED, SKIPPED and DELETED describe where a task
     * stands. The DONE_* values record how a finished run ended, and call() picks them by mapping
     * each NAS status or session error code to one constant.
     */
    public static final int DELETED = 6;
    public static final int DONE_FAILED = 2;
    public static final int DONE_FAILED_AUTHENTICATION_FAILURE = 9;
    public static final int DONE_FAILED_BATTERY_CHARGE_ONLY = 17;
    public static final int DONE_FAILED_NOREMEMBER_PASSWORD_FAILURE = 12;
    public static final int DONE_FAILED_NO_NETWORK = 16;
    public static final int DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION = 15;
    public static final int DONE_FAILED_PERMISSION_DENIED = 8;
    public static final int DONE_FAILED_REMOTEFOLDER_PERMISSION_ERROR = 14;
    public static final int DONE_FAILED_RENAMEFOLDER_FAILURE = 13;
    public static final int DONE_FAILED_SSLCERTIFICATE_FAILURE = 10;
    public static final int DONE_FAILED_TWOSTEP_VERIFY_FAILURE = 11;
    public static final int DONE_FAILED_WIFI_ONLY = 7;
    public static final int DONE_SUCCESS = 1;
    public static final int GET_CHUNKED_UPLOAD_STATUS_ERR_QBOX_NO_SUCH_USER = -4;
    public static final int GET_CHUNKED_UPLOAD_STATUS_SUCCESS = 0;
    public static final int GET_CHUNKED_UPLOAD_STATUS_WFM2_FILE_NO_EXIST = 5;
    /**
     * setListType and getListType store these values in mListType. No code in this class reads
     * them for its own decisions.
     */
    public static final int LIST_TYPE_COMPLETED_HEADER = 2;
    public static final int LIST_TYPE_INCOMPLETE_HEADER = 1;
    public static final int LIST_TYPE_TASK = 0;
    public static final int ORIGINAL = 0;
    public static final int PROCESSING = 3;
    public static final int SKIPPED = 5;
    public static final int STOPPED = 4;
    /**
     * Only TASK_AUTO_UPLOAD tasks get date-based upload names in getUploadFileName and
     * checkUploadFileExistOnNAS. TASK_MONITOR_FOLDER makes getTaskDetailType return 2.
     */
    public static final String TASK_AUTO_UPLOAD = "auto_upload";
    public static final String TASK_MONITOR_FOLDER = "monitor_folder";
    /**
     * Under TASK_UPLOAD_RULE_BY_RESUME_COMPARE, call() skips a file whose NAS copy matches it in
     * name, size and modification time. The default rule, 0, leaves that choice to
     * mOverwritePolicy.
     */
    public static final int TASK_UPLOAD_RULE_BY_RESUME_COMPARE = 1;
    public static final int TASK_UPLOAD_RULE_BY_USER = 0;
    /**
     * Values for imageType. 100 selects the "s100" name prefix, 400 selects "default", and any
     * other value above 1 selects "s800". A value of 0 or 1 uploads the original file under its
     * own name.
     */
    public static final int THUMBNAIL_100 = 100;
    public static final int THUMBNAIL_400 = 400;
    public static final int THUMBNAIL_800 = 800;
    public static final int WAITING = 0;
    /**
     * Shared by every task in the process. The outer key is a server's unique ID and the inner map
     * goes from a local file name to the name that file was uploaded under. getUploadFileName
     * reads it to pick a free "-N" suffix, and the remove and clear methods prune it.
     */
    private static HashMap<String, HashMap<String, String>> mUploadedFileNameMap = new HashMap<>();
    /**
     * Created by initHttpClient and shut down by deinitHttpClient. Each upload attempt in call()
     * builds a new one and shuts it down right after.
     */
    private ThreadSafeClientConnManager mClientConnectionManager;
    private HttpContext mHttpContext;
    private HttpParams mHttpParams;
    /**
     * Holds one of the status constants. call() moves it from WAITING to PROCESSING and ends it as
     * a DONE_* value, SKIPPED, DELETED, STOPPED or WAITING.
     */
    private int mStatus = 0;
    protected int mListType = 0;
    /**
     * Collects the error code of session acquisition, which call() maps to a failure status.
     * cancel() cancels it, and call() creates a new one at the start of every run.
     */
    private QBW_CommandResultController mCommandResultController = null;
    /**
     * The manager supplies the Context that almost every step needs. Without it, or without its
     * Context, call() fails with INVALID_PARAMETER.
     */
    private QsyncUploadTaskManager mTaskManager = null;
    private QCL_Server mServer = null;
    private QCL_Session mSession = null;
    private String mSrcFileName = "";
    private String mDstFolderPath = "";
    private String mDstDisplayFolderPath = "";
    /**
     * Id of the upload on the server side. It is kept after a run so that the next run can ask
     * get_chunked_upload_status how many bytes are already stored; deleteChunkedUploadfile also
     * uses it.
     */
    private String mUploadId = "";
    /**
     * Root folder sent as upload_root_dir to NAS firmware older than 4.5.1. call() fills it from
     * the first component of mDstFolderPath: "/Public/Photos" splits into "", "Public", "Photos",
     * giving "/Public". For paths under "/remote:" the whole destination is used instead.
     */
    private String mTempDstRootFolderPath = "";
    private String mOrgSrcFileName = "";
    /**
     * Bytes already sent in the current run. It is also the resume offset of chunkedUpload, and
     * the writeTo loops of both entities add to it.
     */
    private long mTransferedFileLengthInBytes = 0;
    private long mTotalFileLengthInBytes = 0;
    private float mAverageTransferSpeedInBytesPerSecond = 0.0f;
    /**
     * Set by cancel() and reset by call(). The write and read loops check it on each pass, so a
     * cancel stops a transfer partway.
     */
    private boolean mCancel = false;
    /**
     * Set by setCancelByAPP and cleared at the start of each run. When it is set,
     * setCancelTaskStatus reports the cancelled run as paused and puts the task back to WAITING.
     */
    private boolean mCancelByAPP = false;
    private int mNetworkPolicy = 0;
    private int mOverwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
    private String mInsertTime = "";
    private HttpClient mHttpClient = null;
    private HttpPost mHttpPost = null;
    /**
     * Set by retry() and passed once to acquireSession. call() clears it right after, so only the
     * first run after a retry() asks for cloud link info.
     */
    private boolean mGetCloudLinkInfo = false;
    /**
     * When true, the wifi-only setting no longer stops this task.
     */
    private boolean mForce3GTransfer = false;
    /**
     * When true, the charge-only setting no longer stops this task.
     */
    private boolean mForceChargeTransfer = false;
    private boolean isSSLCertificatePass = false;
    /**
     * Multipart boundary for the chunked request body. call() replaces it with
     * CommonResource.generateBoundary() before each run.
     */
    private String mBoundary = "0xKhTmLbOuNdArY-DAE4448E-F079-4090-AAFF-ECDD1D5D221F";
    private String mModifyTime = "";
    private int imageType = 0;
    /**
     * Path of the file actually sent. This is mSrcFileName, or the cached thumbnail path when
     * imageType is above 1 and the thumbnail exists or could be made.
     */
    private String tempSourceFileName = "";
    private String taskType = TASK_AUTO_UPLOAD;
    /**
     * When non-empty, call() first asks the NAS to rename the item with this name's last component
     * to the local file's name. The field is cleared when the rename returns a code that call()
     * does not handle and the task was not cancelled.
     */
    private String oldFolderName = "";
    private boolean isFolder = false;
    protected long itemId = 0;
    private int taskTimeType = 0;
    private int taskDisplayCount = -1;
    /**
     * Name the file gets on the NAS, set by getUploadFileName. It stays empty until that method
     * runs, and getRealUploadFileName covers that case.
     */
    private String realUploadFileName = "";
    /**
     * True when a cancel left a partly sent chunked upload on the server. deleteTempFile then asks
     * the NAS to delete it.
     */
    private boolean needToDeleteDemp = false;
    private int taskUploadRule = 0;
    /**
     * Used only for the fixed two-second wait after a socket timeout in chunkedUpload.
     */
    private Object mThreadLock = new Object();

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int value) {
        this.mStatus = value;
    }

    public QsyncUploadTaskManager getManager() {
        return this.mTaskManager;
    }

    public void setManager(QsyncUploadTaskManager value) {
        this.mTaskManager = value;
    }

    /**
     * Returns a new QCL_Server built from mServer. mServer must have been set first.
     */
    public QCL_Server getServer() {
        return new QCL_Server(this.mServer);
    }

    /**
     * Stores a new QCL_Server built from the value. call() later replaces it with the server
     * record read by unique ID.
     */
    public void setServer(QCL_Server value) {
        this.mServer = new QCL_Server(value);
    }

    /**
     * Returns null when no session has been acquired or set. Otherwise it returns a new
     * QCL_Session built from the current one.
     */
    public QCL_Session getUser() {
        if (this.mSession != null) {
            return new QCL_Session(this.mSession);
        }
        return null;
    }

    public void setUser(QCL_Session value) {
        if (value != null) {
            this.mSession = new QCL_Session(value);
        } else {
            this.mSession = null;
        }
    }

    public String getLocalFileName() {
        return new String(this.mSrcFileName);
    }

    /**
     * For thumbnail tasks the displayed name gets the size prefix: imageType 400 with "IMG_1.jpg"
     * gives "defaultIMG_1.jpg". A name that already starts with one of the three prefixes is left
     * as it is.
     */
    public String getDisplayFileName() {
        if (this.imageType <= 1) {
            return new String(this.mSrcFileName);
        }
        String fileName = getRealFileName();
        if (!fileName.startsWith("s100") && !fileName.startsWith("default") && !fileName.startsWith("s800")) {
            if (this.imageType == 100) {
                fileName = "s100" + fileName;
            } else if (this.imageType == 400) {
                fileName = "default" + fileName;
            } else {
                fileName = "s800" + fileName;
            }
        }
        return fileName;
    }

    /**
     * Also records the file's size when the file exists, so progress has a total before any run.
     * call() resets that total to 0 and measures the file again.
     */
    public void setLocalFileName(String value) {
        this.mSrcFileName = new String(value);
        File f = new File(this.mSrcFileName);
        if (f.exists()) {
            this.mTotalFileLengthInBytes = f.length();
        }
    }

    /**
     * Precomputes tempSourceFileName and realUploadFileName for a source file that exists. No EXIF
     * data is passed, so any generated name comes from the file's modification time. The manager's
     * Context is preferred over the argument, and any error is only printed.
     */
    public void updateUploadName(Context context) {
        Context tempContext;
        try {
            File f = new File(this.mSrcFileName);
            if (f.exists()) {
                if (this.mTaskManager == null || this.mTaskManager.getContext() == null) {
                    tempContext = context;
                } else {
                    tempContext = this.mTaskManager.getContext();
                }
                if (tempContext != null) {
                    File uploadSrcFile = getUploadSourceFile(tempContext);
                    getUploadFileName(uploadSrcFile, null, tempContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the thumbnail when one is in use and the source file otherwise. A missing file
     * leaves the previous total in place.
     */
    public long getLocalFileSizeInBytes() {
        if (this.imageType <= 1 || this.tempSourceFileName == null || this.tempSourceFileName.isEmpty()) {
            File f = new File(this.mSrcFileName);
            if (f.exists()) {
                this.mTotalFileLengthInBytes = f.length();
            }
        } else {
            File f = new File(this.tempSourceFileName);
            if (f.exists()) {
                this.mTotalFileLengthInBytes = f.length();
            }
        }
        return this.mTotalFileLengthInBytes;
    }

    /**
     * Returns the full path, where getRealFileName returns only the last path component.
     */
    public String getLocalFilePath() {
        File file = new File(this.mSrcFileName);
        return file.getPath();
    }

    public String getRealFileName() {
        File file = new File(this.mSrcFileName);
        return file.getName();
    }

    /**
     * Puts the task back to WAITING and makes the next call() ask the session manager for cloud
     * link info again.
     */
    public void retry() {
        this.mGetCloudLinkInfo = true;
        setStatus(0);
    }

    public String getRemoteFolderPath() {
        return new String(this.mDstFolderPath);
    }

    /**
     * A display path that was set explicitly wins. Otherwise "/home/.Qsync" is shown as "/Qsync",
     * so "/home/.Qsync/Photos" becomes "/Qsync/Photos".
     */
    public String getDisplayRemoteFolderPath() {
        String displayDstFolderPath = this.mDstFolderPath.replace("/home/.Qsync", "/Qsync");
        if (this.mDstDisplayFolderPath != null && !this.mDstDisplayFolderPath.isEmpty()) {
            return this.mDstDisplayFolderPath;
        }
        return displayDstFolderPath;
    }

    /**
     * call() later removes a trailing separator from this value before building any URL.
     */
    public void setRemoteFolderPath(String value) {
        this.mDstFolderPath = new String(value);
        DebugLog.log("1230 setRemoteFolderPath mDstFolderPath :" + this.mDstFolderPath);
    }

    public void setDisplayDstFolderPath(String value) {
        this.mDstDisplayFolderPath = new String(value);
    }

    public String getDisplayDstFolderPath() {
        return new String(this.mDstDisplayFolderPath);
    }

    public long getTransferedFileLengthInBytes() {
        return this.mTransferedFileLengthInBytes;
    }

    public void setTransferedFileLengthInBytes(long value) {
        this.mTransferedFileLengthInBytes = value;
    }

    /**
     * Measures the file when no total is known yet, for example right after call() has reset the
     * total to 0.
     */
    public long getTotalFileLengthInBytes() {
        if (this.mTotalFileLengthInBytes == 0) {
            return getLocalFileSizeInBytes();
        }
        return this.mTotalFileLengthInBytes;
    }

    public void setTotalFileLengthInBytes(long value) {
        this.mTotalFileLengthInBytes = value;
    }

    /**
     * Percentage truncated to an int: 1,500 of 4,000 bytes gives 0.375 × 100 = 37. It returns 0
     * until a total is known, which avoids dividing by zero.
     */
    public int getProgress() {
        int value;
        if (this.mTotalFileLengthInBytes > 0) {
            value = (int) (((float) this.mTransferedFileLengthInBytes) / ((float) this.mTotalFileLengthInBytes) * 100.0f);
        } else {
            value = 0;
        }
        return value;
    }

    public float getAverageSpeed() {
        return this.mAverageTransferSpeedInBytesPerSecond;
    }

    public void setAverageSpeed(float value) {
        this.mAverageTransferSpeedInBytesPerSecond = value;
    }

    /**
     * Only the value 1 lets the wifi-only setting stop the task.
     */
    public int getNetworkPolicy() {
        return this.mNetworkPolicy;
    }

    public void setNetworkPolicy(int value) {
        this.mNetworkPolicy = value;
    }

    /**
     * Defaults to overwrite. Rename-existing sends call() through the chunked flow only,
     * skip-existing skips on a name match, and only overwrite sends overwrite=1 to the
     * single-request upload.
     */
    public int getOverwritePolicy() {
        return this.mOverwritePolicy;
    }

    public void setOverwritePolicy(int value) {
        this.mOverwritePolicy = value;
    }

    public boolean isForce3GTransfer() {
        return this.mForce3GTransfer;
    }

    public void setForce3GTransfer(boolean value) {
        this.mForce3GTransfer = value;
    }

    public boolean isForceChargeTransfer() {
        return this.mForceChargeTransfer;
    }

    public void setForceChargeTransfer(boolean value) {
        this.mForceChargeTransfer = value;
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getInsertTime() {
        return this.mInsertTime;
    }

    public void setInsertTime(String value) {
        this.mInsertTime = new String(value);
    }

    public int getListType() {
        return this.mListType;
    }

    public void setListType(int value) {
        this.mListType = value;
    }

    /**
     * Two tasks are equal when their server host, addresses, DDNS list, port and credentials,
     * their local path and name, and their remote folder all match. getLocalFilePath and
     * getLocalFileName both come from mSrcFileName, so those two checks compare the same source
     * path.
     */
    public boolean equals(Object secondTask) {
        QsyncUploadTask x = (QsyncUploadTask) secondTask;
        if (x == null) {
            return false;
        }
        QCL_Server serverA = x.getServer();
        if (this.mServer == null || serverA == null || !this.mServer.getHost().equals(serverA.getHost()) || !this.mServer.getLocalIP().equals(serverA.getLocalIP()) || !this.mServer.getMycloudnas().equals(serverA.getMycloudnas()) || !this.mServer.getDdnsListString().equals(serverA.getDdnsListString()) || !this.mServer.getExternalIP().equals(serverA.getExternalIP()) || !this.mServer.getPort().equals(serverA.getPort()) || !this.mServer.getUsername().equals(serverA.getUsername()) || !this.mServer.getPassword().equals(serverA.getPassword())) {
            return false;
        }
        if (!getLocalFilePath().equals(x.getLocalFilePath())) {
            return false;
        }
        if (!getLocalFileName().equals(x.getLocalFileName())) {
            return false;
        }
        if (getRemoteFolderPath().equals(x.getRemoteFolderPath())) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flag that the transfer loops check, aborts the running HTTP request, and cancels
     * session acquisition. needToDeleteDemp then records whether a partial upload was left behind:
     * with 2 MB of 5 MB sent it becomes true; with 0 bytes or all 5 MB sent it becomes false.
     */
    public void cancel() {
        this.mCancel = true;
        // The abort runs on a new thread, so cancel() returns without waiting for it. The request
        // is read through the outer field, so whichever HttpPost is current at that moment is the
        // one aborted.
        new Thread() {
            @Override
            public void run() {
                if (QsyncUploadTask.this.mHttpPost != null) {
                    QsyncUploadTask.this.mHttpPost.abort();
                    QsyncUploadTask.this.mHttpPost = null;
                }
            }
        }.start();
        if (this.mCommandResultController != null) {
            this.mCommandResultController.cancel();
        }
        if (!this.mCancel || this.mTransferedFileLengthInBytes >= this.mTotalFileLengthInBytes || this.mTransferedFileLengthInBytes == 0) {
            this.needToDeleteDemp = false;
        } else {
            this.needToDeleteDemp = true;
        }
    }

    public boolean isCancelled() {
        return this.mCancel;
    }

    public void setCancelByAPP() {
        this.mCancelByAPP = true;
    }

    public boolean isCancelledByAPP() {
        return this.mCancelByAPP;
    }

    /**
     * Acts only after a cancel that left a partial chunked upload. It clears the flag, so the
     * delete request is sent once.
     */
    public void deleteTempFile() {
        if (this.mCancel && this.needToDeleteDemp) {
            deleteChunkedUploadfile();
            this.needToDeleteDemp = false;
        }
    }

    /**
     * A remote folder permission error belongs to one NAS. In call()'s finally block it also fails
     * the waiting tasks of this task's server.
     */
    private boolean isNeedUpdateAllWaitingTaskByServer() {
        return this.mStatus == DONE_FAILED_REMOTEFOLDER_PERMISSION_ERROR;
    }

    /**
     * Storage permission, no network, wifi-only and charge-only failures do not depend on the
     * server. call()'s finally block passes them on with an empty server ID instead of this
     * server's.
     */
    private boolean isNeedUpdateAllWaitingTask() {
        return this.mStatus == DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION || this.mStatus == DONE_FAILED_NO_NETWORK || this.mStatus == DONE_FAILED_WIFI_ONLY || this.mStatus == DONE_FAILED_BATTERY_CHARGE_ONLY;
    }

    /**
     * Decides how a cancelled run ends. A cancel made by the app returns the task to WAITING and
     * reports it as paused. A storage permission that was lost during the run ends as
     * DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION. Any other cancel ends as STOPPED.
     */
    private void setCancelTaskStatus(QsyncTaskResult result) {
        if (this.mCancelByAPP) {
            this.mStatus = WAITING;
            result.setResult(QsyncTaskResult.ReturnCode.UPLOAD_PAUSED);
        } else if (!DynamicPermissionManager.getInstance().hasStoragePermission(this.mTaskManager.getContext())) {
            result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
            this.mStatus = DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION;
        } else {
            this.mStatus = STOPPED;
            result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
        }
    }

    @Override
    public QsyncTaskResult call() {
        // Progress, status, cancel flag and HTTP objects start fresh, so a task that failed or was
        // cancelled can be run again.
        this.mTotalFileLengthInBytes = 0L;
        this.mTransferedFileLengthInBytes = 0L;
        this.mStatus = WAITING;
        this.mCancel = false;
        this.mHttpClient = null;
        this.mHttpPost = null;
        this.mCommandResultController = new QBW_CommandResultController();
        QsyncTaskResult result = null;
        // Set when the login step failed: then all waiting tasks of this server are failed as well
        boolean failWaitingTasksByServer = false;
        try {
            // The chunked body uses this boundary, so each run gets a new one before any request
            // is built.
            this.mBoundary = CommonResource.generateBoundary();
            result = new QsyncTaskResult();
            this.mStatus = PROCESSING;
            this.mCancelByAPP = false;
            // The three checks below fail with INVALID_PARAMETER when there is no server, no
            // source name or no destination folder.
            if (this.mServer == null) {
                DebugLog.log("DONE_FAILED: mServer == null");
                this.mStatus = DONE_FAILED;
                result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
            } else if (this.mSrcFileName.length() <= 0) {
                DebugLog.log("DONE_FAILED: mSrcFileName = " + this.mSrcFileName);
                this.mStatus = DONE_FAILED;
                result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
            } else if (this.mDstFolderPath.length() <= 0) {
                this.mStatus = DONE_FAILED;
                result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
            } else {
                // The root folder is worked out once and kept: "/Public/Photos" gives "/Public".
                if (this.mTempDstRootFolderPath.length() <= 0) {
                    String[] paths = this.mDstFolderPath.split(File.separator);
                    if (paths != null && paths.length > 0) {
                        this.mTempDstRootFolderPath = File.separator + paths[1];
                    }
                }
                // Destinations under "/remote:" use the full destination path as their root.
                if (this.mTempDstRootFolderPath.startsWith(File.separator + "remote:")) {
                    this.mTempDstRootFolderPath = this.mDstFolderPath;
                }
                // Trailing separators are removed so that "/Public/Photos/" and "/Public/Photos"
                // build the same URLs.
                if (this.mTempDstRootFolderPath.endsWith(File.separator)) {
                    this.mTempDstRootFolderPath = this.mTempDstRootFolderPath.substring(0, this.mTempDstRootFolderPath.length() - 1);
                }
                if (this.mDstFolderPath.endsWith(File.separator)) {
                    this.mDstFolderPath = this.mDstFolderPath.substring(0, this.mDstFolderPath.length() - 1);
                }
                DebugLog.log("1028 mDstFolderPath: " + this.mDstFolderPath);
                DebugLog.log("1028 mTempDstRootFolderPath: " + this.mTempDstRootFolderPath);
                if (this.mTaskManager == null) {
                    DebugLog.log("DONE_FAILED: mTaskManager == null");
                    this.mStatus = DONE_FAILED;
                    result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
                } else if (this.mTaskManager.getContext() == null) {
                    DebugLog.log("DONE_FAILED: mTaskManager.getContext() == null");
                    this.mStatus = DONE_FAILED;
                    result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
                } else if (!QCL_NetworkCheck.networkIsAvailable(this.mTaskManager.getContext())) {
                    DebugLog.log("DONE_FAILED: SystemConfig.CONNECTIVITY_HAS_ACTIVE_CONNECTION == false");
                    this.mStatus = DONE_FAILED;
                    result.setResult(QsyncTaskResult.ReturnCode.CONNECT_FAILED);
                } else {
                    // Reloads the stored server by unique ID, so edits made since the task was
                    // queued apply. When the stored server does not remember its password, the
                    // password the task carries is copied in.
                    QCL_Server server = new QBW_ServerController(this.mTaskManager.getContext()).getServer(this.mServer.getUniqueID());
                    if (server == null) {
                        this.mStatus = DONE_FAILED;
                        result.setResult(QsyncTaskResult.ReturnCode.INVALID_PARAMETER);
                    } else {
                        if (!server.getDoRememberPassword().equals("1")) {
                            server.setPassword(this.mServer.getPassword());
                        }
                        this.mServer = new QCL_Server(server);
                        // An SSL certificate acceptance recorded on the task or on the stored
                        // server carries over to the reloaded copy, which initHttpClient passes
                        // on.
                        if (this.isSSLCertificatePass || this.mServer.isHasSSLLoginPass()) {
                            this.mServer.setSslCertificatePass(true);
                        }
                        // Charge-only check: when the auto battery charge setting is 1, the run
                        // fails unless the device is charging or the task is forced.
                        if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                            this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                        } else if (!this.mForce3GTransfer && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1 && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2) {
                            this.mStatus = DONE_FAILED_WIFI_ONLY;
                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                        } else {
                            DebugLog.log("0313 QsyncTaskResult : " + CommonResource.isChargingForAutoUpload());
                            if (!DynamicPermissionManager.getInstance().hasStoragePermission(this.mTaskManager.getContext())) {
                                DebugLog.log("[SYNC] - Does not has storage permission");
                                this.mStatus = DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION;
                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                            } else {
                                // The session manager singleton is set up once per process, by
                                // whichever task first needs it, with redirect support on.
                                if (!QBW_SessionManager.getSingletonObject().isInited()) {
                                    QBW_SessionManager.getSingletonObject().init(new QBW_SessionManagerConfiguration.Builder(this.mTaskManager.getContext()).setAuthenticationAPI(new AuthController()).seLoginStatusListener(null).setSupportRedirect(true).build());
                                }
                                // The session is shared through the manager. mGetCloudLinkInfo is
                                // used up here, so only the first run after retry() passes true.
                                this.mSession = QBW_SessionManager.getSingletonObject().acquireSession(this.mServer, this.mGetCloudLinkInfo, this.mCommandResultController);
                                this.mGetCloudLinkInfo = false;
                                // A session counts only when it has a non-empty sid and the
                                // controller reports error code 0. Anything else takes the
                                // login-failure branch further down.
                                if (this.mSession != null && this.mSession.getSid().length() != 0 && this.mCommandResultController.getErrorCode() == 0) {
                                    // Destinations under /home/.Qsync also need the session's
                                    // Qsync sid. Without it the run fails as an authentication
                                    // failure, and failWaitingTasksByServer makes this server's
                                    // queue fail too.
                                    if (this.mDstFolderPath.startsWith("/home/.Qsync") && this.mSession.getQsyncSid().length() == 0) {
                                        failWaitingTasksByServer = true;
                                        this.mStatus = DONE_FAILED;
                                        result.setResult(QsyncTaskResult.ReturnCode.AUTHENTICATION_FAILED);
                                    } else {
                                        File file = new File(this.mSrcFileName);
                                        // Storage permission is checked again after login, because
                                        // a permission can be revoked while the login is in
                                        // progress.
                                        if (!DynamicPermissionManager.getInstance().hasStoragePermission(this.mTaskManager.getContext())) {
                                            DebugLog.log("[SYNC] - Does not has storage permission");
                                            this.mStatus = DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION;
                                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                                        } else if (this.taskUploadRule == TASK_UPLOAD_RULE_BY_RESUME_COMPARE && checkUploadFileExistOnNAS(this.mSrcFileName, true)) {
                                            // The total is set so that a skipped task still shows
                                            // the file's size.
                                            File file2 = new File(this.mSrcFileName);
                                            if (file2.exists()) {
                                                this.mTotalFileLengthInBytes = file2.length();
                                            }
                                            if (!this.mCancel) {
                                                this.mStatus = SKIPPED;
                                                result.setResult(QsyncTaskResult.ReturnCode.SKIPPED);
                                            } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                            } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                            } else {
                                                setCancelTaskStatus(result);
                                            }
                                        } else if (this.mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING && checkUploadFileExistOnNAS(this.mSrcFileName, false)) {
                                            File file3 = new File(this.mSrcFileName);
                                            if (file3.exists()) {
                                                this.mTotalFileLengthInBytes = file3.length();
                                            }
                                            if (!this.mCancel) {
                                                this.mStatus = SKIPPED;
                                                result.setResult(QsyncTaskResult.ReturnCode.SKIPPED);
                                            } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                            } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                            } else {
                                                setCancelTaskStatus(result);
                                            }
                                        } else {
                                            // Give a freshly created file a moment to appear
                                            for (int i = 0; !file.exists() && i < 10; i++) {
                                                Thread.sleep(300);
                                            }
                                            if (!DynamicPermissionManager.getInstance().hasStoragePermission(this.mTaskManager.getContext())) {
                                                DebugLog.log("[SYNC] - Does not has storage permission");
                                                this.mStatus = DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION;
                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                                            } else if (!file.exists()) {
                                                DebugLog.log("0914 no exists > " + file.getPath());
                                                if (!this.mCancel) {
                                                    this.mStatus = DELETED;
                                                    result.setResult(QsyncTaskResult.ReturnCode.SOURCE_FILE_DELETED);
                                                } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                    this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                                } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                    this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                                } else {
                                                    setCancelTaskStatus(result);
                                                }
                                            } else {
                                                // A failed rename that was not cancelled falls through to a normal upload
                                                boolean proceed = true;
                                                // The rename happens in mDstFolderPath, from the
                                                // last component of oldFolderName to the local name.
                                                // A status of 1 ends the run as a success without
                                                // any upload.
                                                if (this.oldFolderName.length() > 0) {
                                                    String filePath = this.mDstFolderPath;
                                                    String fileName = file.getName();
                                                    int ret = rename(filePath, CommonResource.getFileName(this.oldFolderName), fileName);
                                                    // Status 4 maps to permission denied and 46 to the
                                                    // remote folder permission error. Both stop the run
                                                    // before any upload.
                                                    if (ret == 4) {
                                                        proceed = false;
                                                        this.mStatus = DONE_FAILED_PERMISSION_DENIED;
                                                        result.setResult(QsyncTaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
                                                    } else if (ret == 46) {
                                                        proceed = false;
                                                        this.mStatus = DONE_FAILED_REMOTEFOLDER_PERMISSION_ERROR;
                                                        result.setResult(QsyncTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR);
                                                    } else if (ret == 1) {
                                                        proceed = false;
                                                        this.mStatus = DONE_SUCCESS;
                                                        result.setResult(QsyncTaskResult.ReturnCode.SUCCESS);
                                                    } else if (this.mCancel) {
                                                        proceed = false;
                                                        if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                            this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                                        } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                            this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                                        } else {
                                                            setCancelTaskStatus(result);
                                                        }
                                                    } else {
                                                        // Clearing the name stops a later run from trying
                                                        // the rename again. The upload then goes ahead
                                                        // below.
                                                        this.oldFolderName = "";
                                                    }
                                                }
                                                if (proceed) {
                                                    if (this.taskType.equals(TASK_MONITOR_FOLDER)) {
                                                        CommonResource.isMonitorNewFlow(this.mTaskManager.getContext());
                                                    }
                                                    DebugLog.log("0106 1 mDstFolderPath :" + this.mDstFolderPath);
                                                    // A folder task creates each level of the
                                                    // destination path plus the folder's name on the
                                                    // NAS. Only the code returned by the last addFolder
                                                    // call decides the result.
                                                    if (file.isDirectory()) {
                                                        String checkPath = CommonResource.getTeamFolderPath(this.mDstFolderPath + File.separator + file.getName()).replace("qtf://", "@qtf+temp_");
                                                        DebugLog.log("0106 1 1 tempFolderPath :" + checkPath);
                                                        int ret = 1;
                                                        int startIndex = 0;
                                                        // Create every folder level of the path in turn
                                                        while (true) {
                                                            int pos = checkPath.indexOf("/", startIndex);
                                                            if (pos < 0) {
                                                                break;
                                                            }
                                                            String createFolderPath = pos == 0 ? "/" : checkPath.substring(0, pos);
                                                            int nameStart = pos + 1;
                                                            startIndex = checkPath.indexOf("/", nameStart);
                                                            // When no slash follows, the name runs to the end of
                                                            // the path. A result of 0 also takes this branch.
                                                            if (startIndex <= 0) {
                                                                startIndex = checkPath.length();
                                                            }
                                                            String createFolderName = checkPath.substring(nameStart, startIndex);
                                                            String folderPath = createFolderPath.replace("@qtf+temp_", "qtf://");
                                                            String folderName = createFolderName.replace("@qtf+temp_", "qtf://");
                                                            DebugLog.log("0106 1 1 createFolderPath :" + folderPath);
                                                            DebugLog.log("0106 1 1 createFolderName :" + folderName);
                                                            ret = ListController.addFolder(this.mSession, folderPath, folderName, null);
                                                        }
                                                        // Codes 4 and 46 map to the two permission failures.
                                                        // Codes 0 and 9 are failures unless the run was
                                                        // cancelled, and any other code counts as success.
                                                        if (ret == 4) {
                                                            this.mStatus = DONE_FAILED_PERMISSION_DENIED;
                                                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
                                                        } else if (ret == 46) {
                                                            this.mStatus = DONE_FAILED_REMOTEFOLDER_PERMISSION_ERROR;
                                                            result.setResult(QsyncTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR);
                                                        } else if (ret == 0 || ret == 9) {
                                                            if (!this.mCancel) {
                                                                this.mStatus = DONE_FAILED;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED);
                                                            } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                                this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                                            } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                                this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                                            } else {
                                                                setCancelTaskStatus(result);
                                                            }
                                                        } else {
                                                            this.mStatus = DONE_SUCCESS;
                                                            result.setResult(QsyncTaskResult.ReturnCode.SUCCESS);
                                                        }
                                                    } else {
                                                        // The same level-by-level walk as for folders, but
                                                        // over the destination only. The addFolder results
                                                        // are ignored here, and the upload below decides the
                                                        // outcome.
                                                        String checkPath = CommonResource.getTeamFolderPath(this.mDstFolderPath).replace("qtf://", "@qtf+temp_");
                                                        DebugLog.log("0106 1 2 tempFolderPath :" + checkPath);
                                                        int startIndex = 0;
                                                        // Make sure every folder level of the destination exists
                                                        while (true) {
                                                            int pos = checkPath.indexOf("/", startIndex);
                                                            if (pos < 0) {
                                                                break;
                                                            }
                                                            String createFolderPath = pos == 0 ? "/" : checkPath.substring(0, pos);
                                                            int nameStart = pos + 1;
                                                            startIndex = checkPath.indexOf("/", nameStart);
                                                            if (startIndex <= 0) {
                                                                startIndex = checkPath.length();
                                                            }
                                                            String createFolderName = checkPath.substring(nameStart, startIndex);
                                                            String folderPath = createFolderPath.replace("@qtf+temp_", "qtf://");
                                                            String folderName = createFolderName.replace("@qtf+temp_", "qtf://");
                                                            DebugLog.log("0106 1 2 createFolderPath :" + folderPath);
                                                            DebugLog.log("0106 1 2 createFolderName :" + folderName);
                                                            ListController.addFolder(this.mSession, folderPath, folderName, null);
                                                        }
                                                        boolean finished = false;
                                                        // Up to three attempts. The loop stops early on
                                                        // success, on code 4 or 46, on a lost storage
                                                        // permission, or on a cancel.
                                                        for (int attempt = 0; attempt < 3 && !this.mCancel; attempt++) {
                                                            if (!DynamicPermissionManager.getInstance().hasStoragePermission(this.mTaskManager.getContext())) {
                                                                DebugLog.log("[SYNC] - Does not has storage permission");
                                                                this.mStatus = DONE_FAILED_NO_SYSTEM_STORAGE_PERMISSION;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                                                                finished = true;
                                                                break;
                                                            }
                                                            initHttpClient();
                                                            int ret;
                                                            // Firmware 4.0.0 or newer uses the resumable chunked
                                                            // flow. A -1 from that flow falls back to the
                                                            // single-request upload unless the run was
                                                            // cancelled, the network is gone, or the destination
                                                            // is under /home/.Qsync.
                                                            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", this.mSession.getFirmwareVersion())) {
                                                                ret = resumeUploadFiletoServer();
                                                                if (ret == -1 && !this.mCancel && QCL_NetworkCheck.networkIsAvailable(this.mTaskManager.getContext()) && !this.mDstFolderPath.startsWith("/home/.Qsync")) {
                                                                    ret = uploadFiletoServer();
                                                                }
                                                            } else {
                                                                ret = uploadFiletoServer();
                                                            }
                                                            // Each attempt's connection manager is shut down
                                                            // right after use. deinitHttpClient sets the field
                                                            // to null, so the second call in finally does
                                                            // nothing.
                                                            deinitHttpClient();
                                                            if (ret == 1) {
                                                                this.mStatus = DONE_SUCCESS;
                                                                // A thumbnail generated into the cache is deleted
                                                                // after a successful upload. The path is compared
                                                                // first, so an upload of the original file never
                                                                // deletes the source.
                                                                if (!this.tempSourceFileName.isEmpty() && !this.tempSourceFileName.equals(this.mSrcFileName)) {
                                                                    File cacheFile = new File(this.tempSourceFileName);
                                                                    if (cacheFile.exists()) {
                                                                        cacheFile.delete();
                                                                    }
                                                                }
                                                                result.setResult(QsyncTaskResult.ReturnCode.SUCCESS);
                                                                finished = true;
                                                                break;
                                                            }
                                                            if (ret == 4) {
                                                                this.mStatus = DONE_FAILED_PERMISSION_DENIED;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_PERMISSION_DENIED);
                                                                finished = true;
                                                                break;
                                                            }
                                                            if (ret == 46) {
                                                                this.mStatus = DONE_FAILED_REMOTEFOLDER_PERMISSION_ERROR;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_REMOTEFOLDER_PERMISSION_ERROR);
                                                                finished = true;
                                                                break;
                                                            }
                                                            if (this.mCancel) {
                                                                if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                                    this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                                                } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                                    this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                                                } else {
                                                                    setCancelTaskStatus(result);
                                                                }
                                                                finished = true;
                                                                break;
                                                            }
                                                        }
                                                        // Reached when every attempt returned -1 or another
                                                        // code not handled above, or when the loop ended
                                                        // because of a cancel without reaching the cancel
                                                        // branch.
                                                        if (!finished) {
                                                            if (!this.mCancel) {
                                                                this.mStatus = DONE_FAILED;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED);
                                                            } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                                                this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                                            } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                                                this.mStatus = DONE_FAILED_WIFI_ONLY;
                                                                result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                                            } else {
                                                                setCancelTaskStatus(result);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (!this.mCancel) {
                                    failWaitingTasksByServer = true;
                                    // Login failure mapping. Error 3 with no remembered and no
                                    // stored password becomes the no-remembered-password failure;
                                    // any other error 3 is an authentication failure; 41 is an SSL
                                    // certificate failure; 49 is a two-step verification failure.
                                    if (this.mCommandResultController.getErrorCode() == 3 && !server.getDoRememberPassword().equals("1") && server.getPassword().isEmpty()) {
                                        this.mStatus = DONE_FAILED_NOREMEMBER_PASSWORD_FAILURE;
                                        result.setResult(QsyncTaskResult.ReturnCode.AUTHFAILED_NOREMEMBER_PASSWORD);
                                    } else if (this.mCommandResultController.getErrorCode() == 3) {
                                        this.mStatus = DONE_FAILED_AUTHENTICATION_FAILURE;
                                        result.setResult(QsyncTaskResult.ReturnCode.AUTHENTICATION_FAILED);
                                    } else if (this.mCommandResultController.getErrorCode() == 41) {
                                        this.mStatus = DONE_FAILED_SSLCERTIFICATE_FAILURE;
                                        result.setResult(QsyncTaskResult.ReturnCode.FAILED_SSLCERTIFICATE);
                                    } else if (this.mCommandResultController.getErrorCode() == 49) {
                                        this.mStatus = DONE_FAILED_TWOSTEP_VERIFY_FAILURE;
                                        result.setResult(QsyncTaskResult.ReturnCode.FAILED_TWOSTEP_VERIFY);
                                    } else if (!server.getDoRememberPassword().equals("1") && server.getPassword().isEmpty()) {
                                        this.mStatus = DONE_FAILED_NOREMEMBER_PASSWORD_FAILURE;
                                        result.setResult(QsyncTaskResult.ReturnCode.AUTHFAILED_NOREMEMBER_PASSWORD);
                                    } else {
                                        this.mStatus = DONE_FAILED;
                                        result.setResult(QsyncTaskResult.ReturnCode.FAILED);
                                    }
                                } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                                    this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
                                } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                                    this.mStatus = DONE_FAILED_WIFI_ONLY;
                                    result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                                } else {
                                    setCancelTaskStatus(result);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception, including an interrupted sleep, ends the run as EXCEPTION_THROWN with
            // the exception attached, unless the task was cancelled.
            DebugLog.log(e);
            if (!this.mCancel) {
                this.mStatus = DONE_FAILED;
                result.setResult(QsyncTaskResult.ReturnCode.EXCEPTION_THROWN);
                result.setException(e);
            } else if (!this.mForceChargeTransfer && !CommonResource.isChargingForAutoUpload() && CommonResource.getAutoBatteryChargeValue(this.mTaskManager.getContext()) == 1) {
                this.mStatus = DONE_FAILED_BATTERY_CHARGE_ONLY;
                result.setResult(QsyncTaskResult.ReturnCode.FAILED_BATTERY_CHARGE_ONLY);
            } else if (!this.mForce3GTransfer && QCL_NetworkCheck.isAvailable() && QCL_NetworkCheck.getConnectiveType() != 2 && CommonResource.getAutoWifiOnlyValue(this.mTaskManager.getContext()) == 1 && this.mNetworkPolicy == 1) {
                this.mStatus = DONE_FAILED_WIFI_ONLY;
                result.setResult(QsyncTaskResult.ReturnCode.FAILED_WIFI_ONLY);
            } else {
                setCancelTaskStatus(result);
            }
        } finally {
            // Passes this run's status on to waiting tasks. Failures tied to this server go to
            // this server's queue, and the other failures listed in isNeedUpdateAllWaitingTask go
            // out with an empty server ID.
            if (this.mTaskManager != null && this.mServer != null) {
                if (failWaitingTasksByServer || isNeedUpdateAllWaitingTaskByServer()) {
                    QsyncUploadTaskManager.setAllWaitingTaskToFail(this.mTaskManager.getContext(), this.mServer.getUniqueID(), this.mStatus);
                } else if (isNeedUpdateAllWaitingTask()) {
                    QsyncUploadTaskManager.setAllWaitingTaskToFail(this.mTaskManager.getContext(), "", this.mStatus);
                }
            }
            CommonResource.setTUTKConnectionCheckThread(true);
            deinitHttpClient();
            // Observable sends nothing unless setChanged runs before notifyObservers.
            setChanged();
            notifyObservers(this);
        }
        return result;
    }

    public boolean isSSLCertificatePass() {
        return this.isSSLCertificatePass;
    }

    public void setSSLCertificatePass(boolean SSLCertificatePass) {
        this.isSSLCertificatePass = SSLCertificatePass;
    }

    public String getModifyTime() {
        return this.mModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.mModifyTime = modifyTime;
    }

    public int getImageType() {
        return this.imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getTaskType() {
        return this.taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public int getTaskUploadRule() {
        return this.taskUploadRule;
    }

    public void setTaskUploadRule(int taskUploadRule) {
        this.taskUploadRule = taskUploadRule;
    }

    public String getOldFolderName() {
        return this.oldFolderName;
    }

    public void setOldFolderName(String oldFolderName) {
        this.oldFolderName = oldFolderName;
    }

    /**
     * Returns "1" or "0". setIsFolder(String) sets true for "1" and false for any other non-empty
     * string, while null or an empty string leaves the flag unchanged.
     */
    public String getIsFolder() {
        if (this.isFolder) {
            return "1";
        }
        return "0";
    }

    public void setIsFolder(String isFolder) {
        if (isFolder != null && !isFolder.isEmpty()) {
            this.isFolder = isFolder.equals("1");
        }
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public String getTempSourceFileName() {
        return this.tempSourceFileName;
    }

    public int getTaskTimeType() {
        return this.taskTimeType;
    }

    public void setTaskTimeType(int taskTimeType) {
        this.taskTimeType = taskTimeType;
    }

    public int getTaskDisplayCount() {
        return this.taskDisplayCount;
    }

    public void setTaskDisplayCount(int taskDisplayCount) {
        this.taskDisplayCount = taskDisplayCount;
    }

    /**
     * Returns 2 for monitor-folder tasks, 1 when mServer.isQGenie() is true, and 0 otherwise,
     * including when no server is set.
     */
    public int getTaskDetailType() {
        if (this.taskType.equals(TASK_MONITOR_FOLDER)) {
            return 2;
        }
        if (this.mServer != null) {
            if (this.mServer.isQGenie()) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Without a session, the default SSL-off and SSL-on system ports are registered; with a
     * session, both schemes use the session's port. Each call builds a new scheme registry,
     * connection manager, context and client.
     */
    private void initHttpClient() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // the NAS's certificate and host name are checked as its other requests check them
        HttpRequestSSLUtil sslUtil = new HttpRequestSSLUtil(this.mTaskManager.getContext(), this.mServer.getUniqueID(), this.mServer.isSslCertificatePass());
        if (this.mSession == null) {
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF_INT));
            schemeRegistry.register(new Scheme("https", new QCL_EasySSLSocketFactory(sslUtil, sslUtil.createHostNameVerifier()), QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON_INT));
        } else {
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), this.mSession.getPortInt()));
            schemeRegistry.register(new Scheme("https", new QCL_EasySSLSocketFactory(sslUtil, sslUtil.createHostNameVerifier()), this.mSession.getPortInt()));
        }
        this.mHttpParams = new BasicHttpParams();
        // Up to 10 connections in total and 5 per route, HTTP/1.1, no Expect: 100-continue
        // handshake, and 120-second connect and read timeouts.
        this.mHttpParams.setParameter("http.conn-manager.max-total", 10);
        this.mHttpParams.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(5));
        this.mHttpParams.setParameter("http.protocol.expect-continue", false);
        HttpProtocolParams.setVersion(this.mHttpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(this.mHttpParams, "utf8");
        HttpConnectionParams.setConnectionTimeout(this.mHttpParams, 120000);
        HttpConnectionParams.setSoTimeout(this.mHttpParams, 120000);
        this.mClientConnectionManager = new ThreadSafeClientConnManager(this.mHttpParams, schemeRegistry);
        this.mHttpContext = new BasicHttpContext();
        this.mHttpClient = new DefaultHttpClient(this.mClientConnectionManager, this.mHttpParams);
    }

    private void deinitHttpClient() {
        if (this.mClientConnectionManager != null) {
            this.mClientConnectionManager.shutdown();
            this.mClientConnectionManager = null;
        }
    }

    /**
     * With an upload id from an earlier run, the size the server reports becomes the resume
     * offset. Without an id, or when the status request fails, a new upload starts at offset 0.
     * Returns chunkedUpload's code once an upload is open, passes 4 and 46 through, and returns -1
     * for anything else, such as a failed start.
     */
    private int resumeUploadFiletoServer() {
        int ret;
        if (this.mUploadId != null && !this.mUploadId.equals("")) {
            long uploadedSize = getChunkedUploadStatus();
            if (uploadedSize >= 0) {
                this.mTransferedFileLengthInBytes = uploadedSize;
                ret = 1;
            } else {
                this.mTransferedFileLengthInBytes = 0;
                ret = startChunkedUpload();
            }
        } else {
            ret = startChunkedUpload();
        }
        int result = 46;
        if (ret == 1) {
            result = chunkedUpload();
        } else if (ret == 4) {
            result = 4;
        } else if (ret != 46) {
            result = -1;
        }
        // Reports a speed of 0 for this item once the transfer has ended, whatever the outcome.
        CommonResource.setAutoPhotoUploadAverageSpeed(0.0f, this.itemId);
        return result;
    }

    /**
     * Falls back to the local file name when getUploadFileName has not run yet. It returns an
     * empty string only if building that name throws.
     */
    public String getRealUploadFileName() {
        try {
            if (this.realUploadFileName == null || this.realUploadFileName.isEmpty()) {
                File file = new File(this.mSrcFileName);
                return file.getName();
            }
            return this.realUploadFileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Computes the name the file gets on the NAS and stores it in realUploadFileName. For
     * auto-upload tasks without the original-name preference, the name is the EXIF date and time,
     * or else the modification time, formatted as "yyyy-MM-dd HH.mm.ss", plus the file's
     * extension. Errors are printed and the name built so far is returned.
     */
    public String getUploadFileName(File f, ExifInterface exif, Context context) {
        if (f == null) {
            return "";
        }
        this.realUploadFileName = f.getName();
        try {
            String dateStr = "";
            String fileExt = "";
            // Tasks other than auto-upload always keep the file's own name.
            if (!this.taskType.equals(TASK_AUTO_UPLOAD)) {
                return this.realUploadFileName;
            }
            // mServer.isQGenie() decides which preference key is read from "qfile_preferences". A
            // stored value of 0, or no value, selects a generated name.
            String photo_use_original_filename = "qgenie_photo_upload_use_original_filename";
            if (!this.mServer.isQGenie()) {
                photo_use_original_filename = "photo_upload_use_original_filename";
            }
            SharedPreferences fileTransferOptionsPreferences = (context == null ? this.mTaskManager.getContext() : context).getSharedPreferences("qfile_preferences", 0);
            boolean bUseImageName = false;
            if (fileTransferOptionsPreferences.getInt(photo_use_original_filename, 0) == 0) {
                String attribute = null;
                if (exif != null) {
                    attribute = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
                if (attribute == null) {
                    long fileTime = f.lastModified();
                    Date curDate = new Date(fileTime);
                    Format formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.getDefault());
                    dateStr = formatter.format(curDate);
                } else {
                    try {
                        // EXIF values that use "/" or "-" as separators are changed to ":" before
                        // parsing. A value that still cannot be parsed falls back to the
                        // modification time.
                        String timeStr = attribute.replace("/", ":").replace("-", ":");
                        Date d = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(timeStr);
                        dateStr = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(d);
                    } catch (Exception e2) {
                        DebugLog.log(e2);
                        long fileTime = f.lastModified();
                        Date curDate = new Date(fileTime);
                        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.getDefault());
                        dateStr = formatter.format(curDate);
                    }
                }
                // The extension keeps its dot and its case. A name whose only dot is its first
                // character counts as having no extension.
                fileExt = f.getName().lastIndexOf(".") > 0 ? f.getName().substring(f.getName().lastIndexOf(".")) : "";
                // Thumbnail names get the size prefix in front of the date, e.g. "s100" for
                // imageType 100.
                if (this.imageType >= 1) {
                    if (this.imageType == 100) {
                        dateStr = "s100" + dateStr;
                    } else if (this.imageType == 400) {
                        dateStr = "default" + dateStr;
                    } else {
                        dateStr = "s800" + dateStr;
                    }
                }
                this.realUploadFileName = dateStr + fileExt;
            } else {
                bUseImageName = true;
            }
            // Only generated names are made unique, and not when the overwrite policy is
            // rename-existing. The map is keyed by this server's unique ID.
            if (mUploadedFileNameMap != null && !bUseImageName && this.mOverwritePolicy != QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
                HashMap<String, String> uploadedFileNameValueMap = mUploadedFileNameMap.get(this.mServer.getUniqueID());
                if (uploadedFileNameValueMap != null) {
                    // Another file already got this date based name: append a suffix
                    if (uploadedFileNameValueMap.containsValue(this.realUploadFileName) && !uploadedFileNameValueMap.containsKey(f.getName())) {
                        // Tries suffixes 1, 2 and so on until no file of this server maps to the
                        // name. With "D.jpg" and "D-1.jpg" taken, the result is "D-2.jpg". A file
                        // whose own name is already a key in the map skips this search.
                        int suffix = 1;
                        this.realUploadFileName = dateStr + "-" + String.valueOf(suffix) + fileExt;
                        while (uploadedFileNameValueMap.containsValue(this.realUploadFileName)) {
                            suffix++;
                            this.realUploadFileName = dateStr + "-" + String.valueOf(suffix) + fileExt;
                        }
                    }
                } else {
                    uploadedFileNameValueMap = new HashMap<>();
                }
                // Records this file's name for this server, creating the inner map the first time.
                uploadedFileNameValueMap.put(f.getName(), this.realUploadFileName);
                mUploadedFileNameMap.put(this.mServer.getUniqueID(), uploadedFileNameValueMap);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return this.realUploadFileName;
    }

    /**
     * Returns the file that would be uploaded: the expected cache path for thumbnails, which may
     * not exist yet, and the source otherwise. Also sets tempSourceFileName. Returns null if
     * looking up the cache directory throws.
     */
    public File getUploadSourceFile(Context context) {
        this.tempSourceFileName = this.mSrcFileName;
        try {
            if (this.imageType > 1) {
                String realFileName = getRealFileName();
                String newThumbnailFilename = this.imageType == 100 ? "s100" + realFileName : this.imageType == 400 ? "default" + realFileName : "s800" + realFileName;
                String newThumbnailPath = SystemConfig.getAvailableCacheDirectory(context == null ? this.mTaskManager.getContext() : context).getAbsolutePath() + File.separator + newThumbnailFilename;
                new File(newThumbnailPath);
                this.tempSourceFileName = newThumbnailPath;
            }
            return new File(this.tempSourceFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single-request multipart upload through func=upload. Returns 1, 4 or 46 from the JSON status
     * and -1 otherwise. Under the rename-existing policy it returns -1 at once, so for such tasks
     * only the chunked flow is used.
     */
    private int uploadFiletoServer() {
        if (this.mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
            return -1;
        }
        try {
            this.tempSourceFileName = this.mSrcFileName;
            // Thumbnail tasks upload a scaled copy kept in the cache and made the first time it is
            // needed. If making it fails, the original file is sent.
            if (this.imageType > 1) {
                String realFileName = getRealFileName();
                String newThumbnailFilename = this.imageType == 100 ? "s100" + realFileName : this.imageType == 400 ? "default" + realFileName : "s800" + realFileName;
                int type = this.imageType;
                String newThumbnailPath = SystemConfig.getAvailableCacheDirectory(this.mTaskManager.getContext()).getAbsolutePath() + File.separator + newThumbnailFilename;
                File f = new File(newThumbnailPath);
                if (!f.exists()) {
                    if (QCL_PhotoThumbnailUtil.make(this.mTaskManager.getContext(), this.mSrcFileName, newThumbnailPath, type)) {
                        DebugLog.log("make suss");
                        this.tempSourceFileName = newThumbnailPath;
                    } else {
                        DebugLog.log("make false");
                    }
                } else {
                    this.tempSourceFileName = newThumbnailPath;
                    DebugLog.log("newThumbnail already exist!!!!");
                }
            }
            File file = new File(this.tempSourceFileName);
            // A file that does not exist skips the request and ends at the final return of -1.
            if (file.exists()) {
                this.mTransferedFileLengthInBytes = 0;
                this.mTotalFileLengthInBytes = file.length();
                this.mAverageTransferSpeedInBytesPerSecond = 0.0f;
                String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
                // The progress key is the destination with each "/" turned into "-", a trailing
                // "-", and then the encoded file name. "/Public/A" with "x.jpg" gives
                // "-Public-A-x.jpg".
                String uploadFinishFlag = dstPath.replace("/", "-") + "-";
                String encoded_uploadFinishFlag = URLEncoder.encode(uploadFinishFlag, "UTF-8");
                String encoded_uploadFinishFlag2 = replaceBlank(encoded_uploadFinishFlag);
                String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
                String encoded_dstPath2 = replaceBlank(encoded_dstPath);
                String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
                String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
                // Sends overwrite=1 only under the overwrite policy. Skip-existing sends 0.
                int overwrite = this.mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE ? 1 : 0;
                String encoded_filename = URLEncoder.encode(file.getName());
                String encoded_filename2 = replaceBlank(encoded_filename);
                String serverHost = this.mSession.getServerHost();
                // IDN.toASCII turns an internationalized host name into its ASCII form so it can
                // go into the URL.
                String serverHost_ASCII = IDN.toASCII(serverHost);
                String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=upload&type=standard&sid=" + sid + "&dest_path=" + encoded_dstPath2 + "&overwrite=" + overwrite + "&progress=" + encoded_uploadFinishFlag2 + encoded_filename2;
                // A new client over this attempt's connection manager. mHttpPost is stored in a
                // field so that cancel() can abort it.
                this.mHttpClient = new DefaultHttpClient(this.mClientConnectionManager, this.mHttpParams);
                this.mHttpPost = new HttpPost(destUrl);
                UploadFileEntity httpEntity = new UploadFileEntity(file, "multipart/form-data;boundary=" + "*****");
                this.mHttpClient.getParams().setParameter("http.socket.timeout", 120000);
                // Chunked transfer is off, so the client sends the length from
                // UploadFileEntity.getContentLength as Content-Length.
                httpEntity.setChunked(false);
                httpEntity.setContentEncoding("UTF-8");
                httpEntity.getContentLength();
                this.mHttpPost.setEntity(httpEntity);
                HttpResponse response = this.mHttpClient.execute(this.mHttpPost, this.mHttpContext);
                int statusCode = response.getStatusLine().getStatusCode();
                int count = 1;
                // Any status other than 200 falls through to the final return of -1.
                if (statusCode == 200) {
                    InputStream is = response.getEntity().getContent();
                    StringBuffer buffer = new StringBuffer();
                    // Reads the reply one byte at a time and stops early on a cancel. Each byte is
                    // appended as one char.
                    while (!this.mCancel) {
                        int bytesRead = is.read();
                        if (bytesRead == -1) {
                            break;
                        }
                        count++;
                        if (count % 100 == 0) {
                            System.gc();
                        }
                        buffer.append((char) bytesRead);
                    }
                    String response_data = buffer.toString().trim();
                    // An empty reply, or one without "status", counts as success with status "1".
                    String status = "1";
                    if (response_data != null && response_data.length() > 0 && response_data.contains("status")) {
                        JSONObject json = new JSONObject(response_data);
                        status = json.getString("status");
                        DebugLog.log("response:" + response_data);
                        DebugLog.log("status:" + status);
                    }
                    if (status.equals("1")) {
                        return 1;
                    }
                    if (status.equals("4")) {
                        return 4;
                    }
                    if (status.equals("46")) {
                        return 46;
                    }
                    return -1;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return -1;
    }

    /**
     * Returns the number of bytes the NAS already holds for mUploadId. Returns -1 when the request
     * fails, the status is not 0, or the reply cannot be parsed.
     */
    private long getChunkedUploadStatus() {
        long mUploadedSize = -1;
        try {
            String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
            String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
            String encoded_dstPath2 = replaceBlank(encoded_dstPath);
            String encoded_rootPath = URLEncoder.encode(this.mTempDstRootFolderPath, "UTF-8");
            String encoded_rootPath2 = replaceBlank(encoded_rootPath);
            String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
            DebugLog.log("1105 mTempDstRootFolderPath:" + this.mTempDstRootFolderPath);
            DebugLog.log("1105 targetFolder:" + dstPath);
            String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
            String serverHost = this.mSession.getServerHost();
            String serverHost_ASCII = IDN.toASCII(serverHost);
            String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=get_chunked_upload_status&sid=" + sid + "&upload_id=" + this.mUploadId + "&upload_root_dir=" + getTargetPath(encoded_dstPath2, encoded_rootPath2);
            // The sid is masked before the URL goes to the log.
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + sid, "sid=***"));
            String response_data = HttpRequestHelper.get(destUrl, this.mSession, 120);
            if (response_data != null && response_data.length() > 0) {
                JSONObject json = new JSONObject(response_data);
                int status = json.getInt("status");
                if (status == 0) {
                    String mSize = json.getString("size");
                    mUploadedSize = Long.parseLong(mSize);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return mUploadedSize;
    }

    /**
     * Opens a new chunked upload and stores its id in mUploadId. Returns 1 when the id is
     * non-empty, 4 or 46 from the status, and -1 otherwise, including status 0 with an empty id.
     */
    private int startChunkedUpload() {
        try {
            String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
            String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
            String encoded_dstPath2 = replaceBlank(encoded_dstPath);
            String encoded_rootPath = URLEncoder.encode(this.mTempDstRootFolderPath, "UTF-8");
            String encoded_rootPath2 = replaceBlank(encoded_rootPath);
            String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
            String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
            DebugLog.log("1105 mTempDstRootFolderPath:" + this.mTempDstRootFolderPath);
            DebugLog.log("1105 targetFolder:" + dstPath);
            String serverHost = this.mSession.getServerHost();
            String serverHost_ASCII = IDN.toASCII(serverHost);
            String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=start_chunked_upload&sid=" + sid + "&upload_root_dir=" + getTargetPath(encoded_dstPath2, encoded_rootPath2);
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + sid, "sid=***"));
            String response_data = HttpRequestHelper.get(destUrl, this.mSession, 120);
            if (response_data != null && response_data.length() > 0) {
                JSONObject json = new JSONObject(response_data);
                int status = json.getInt("status");
                if (status == 0) {
                    this.mUploadId = json.getString("upload_id");
                    if (this.mUploadId != null && this.mUploadId.length() > 0) {
                        return 1;
                    }
                } else if (status == 4) {
                    return 4;
                } else {
                    if (status == 46) {
                        return 46;
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
    }

    /**
     * Removes the entry keyed by displayName from this server's map. Returns false only when an
     * argument is null.
     */
    public boolean removeUploadedFileNameMap(String serverUniqueID, String displayName) {
        if (serverUniqueID == null || displayName == null) {
            return false;
        }
        if (mUploadedFileNameMap != null) {
            HashMap<String, String> uploadedFileNameValueMap = mUploadedFileNameMap.get(serverUniqueID);
            if (uploadedFileNameValueMap != null) {
                uploadedFileNameValueMap.remove(displayName);
            }
        }
        return true;
    }

    /**
     * Clears the names of every server, for every task in the process, because the map is static.
     */
    public boolean removeAllUploadedFileNameMap() {
        if (mUploadedFileNameMap != null) {
            mUploadedFileNameMap.clear();
        }
        return true;
    }

    /**
     * Drops the whole inner map of one server. Returns false only for a null ID.
     */
    public boolean clearUploadedFileNameMap(String uniqueId) {
        if (uniqueId == null) {
            return false;
        }
        if (mUploadedFileNameMap != null) {
            mUploadedFileNameMap.remove(uniqueId);
        }
        return true;
    }

    /**
     * Sends the file from offset mTransferedFileLengthInBytes to its end in one chunked_upload
     * request, after waiting for the file to stop changing. Returns 1, 4 or 46 from the status and
     * -1 otherwise. After a socket timeout with every byte sent, it logs in again and returns 1 if
     * the NAS now has a matching file.
     */
    private int chunkedUpload() {
        boolean timeoutRetryCheck = true;
        try {
            this.tempSourceFileName = this.mSrcFileName;
            if (this.imageType > 1) {
                String realFileName = getRealFileName();
                String newThumbnailFilename = this.imageType == 100 ? "s100" + realFileName : this.imageType == 400 ? "default" + realFileName : "s800" + realFileName;
                int type = this.imageType;
                String newThumbnailPath = SystemConfig.getAvailableCacheDirectory(this.mTaskManager.getContext()).getAbsolutePath() + File.separator + newThumbnailFilename;
                File f = new File(newThumbnailPath);
                if (!f.exists()) {
                    if (QCL_PhotoThumbnailUtil.make(this.mTaskManager.getContext(), this.mSrcFileName, newThumbnailPath, type)) {
                        DebugLog.log("make suss");
                        this.tempSourceFileName = newThumbnailPath;
                    } else {
                        DebugLog.log("make false");
                    }
                } else {
                    this.tempSourceFileName = newThumbnailPath;
                }
            }
            File file = new File(this.tempSourceFileName);
            if (!file.exists()) {
                return -1;
            }
            // Under rename-existing, timeoutRetryCheck becomes false when a same-named file is
            // already on the NAS, which turns off the existence check after a timeout.
            if (this.mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
                DebugLog.log("chunkedUpload 0330 11 before upload :" + this.mSrcFileName);
                boolean fileExist = checkUploadFileExistOnNAS(this.mSrcFileName, false);
                DebugLog.log("chunkedUpload, 0330 11 before upload fileExist:" + fileExist);
                if (fileExist) {
                    timeoutRetryCheck = false;
                } else {
                    timeoutRetryCheck = true;
                }
            } else {
                timeoutRetryCheck = true;
            }
            DebugLog.log("chunkedUpload 0330 11 before upload timeoutRetryCheck:" + timeoutRetryCheck);
            this.mTotalFileLengthInBytes = file.length();
            this.mAverageTransferSpeedInBytesPerSecond = 0.0f;
            int retryCount = 0;
            // An empty file is measured again once a second, for up to 15 seconds.
            while (this.mTotalFileLengthInBytes == 0 && retryCount < 15) {
                Thread.sleep(1000);
                retryCount++;
                this.mTotalFileLengthInBytes = file.length();
            }
            // Wait until a recently modified file stops growing
            long lastModify = file.lastModified();
            long currentTime = System.currentTimeMillis();
            // A file changed within the last 12 seconds first gets a 10-second wait. It is then
            // polled every 5 seconds while its size differs from the last reading, up to 360
            // times, about 30 minutes.
            if (currentTime - lastModify <= 12000) {
                Thread.sleep(10000);
                long fileSize = file.length();
                int retryCount2 = 0;
                while (fileSize != this.mTotalFileLengthInBytes && retryCount2 < 360) {
                    fileSize = file.length();
                    if (fileSize != this.mTotalFileLengthInBytes) {
                        Thread.sleep(5000);
                        retryCount2++;
                        this.mTotalFileLengthInBytes = file.length();
                    }
                }
            }
            DebugLog.log("chunkedUpload, >>>>> start upload:" + this.mSrcFileName);
            String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
            String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
            String encoded_dstPath2 = replaceBlank(encoded_dstPath);
            String encoded_rootPath = URLEncoder.encode(this.mTempDstRootFolderPath, "UTF-8");
            String encoded_rootPath2 = replaceBlank(encoded_rootPath);
            String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
            String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
            DebugLog.log("1105 mTempDstRootFolderPath:" + this.mTempDstRootFolderPath);
            DebugLog.log(" targetFolder:" + dstPath);
            // The task's overwrite policy is turned into the CGI's own rule value and then into a
            // query fragment appended after dest_path.
            int overwriteRulePolicy = CommonResource.transferPolicyToUploadCgiDefine(this.mOverwritePolicy);
            String overwriteRule = CommonResource.getOverwriteRule(this.mTaskManager.getContext(), overwriteRulePolicy);
            // mtime is the file's modification time in seconds. Thumbnails use mModifyTime, in
            // milliseconds, instead, e.g. 5,999 ms gives mtime=5.
            long inputTime = file.lastModified();
            if (this.imageType > 1 && this.mModifyTime != null && !this.mModifyTime.isEmpty()) {
                inputTime = Long.parseLong(this.mModifyTime);
            }
            String serverHost = this.mSession.getServerHost();
            String serverHost_ASCII = IDN.toASCII(serverHost);
            // offset and filesize let the NAS continue from the resume point. upload_root_dir
            // comes from getTargetPath.
            String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=chunked_upload&sid=" + sid + "&upload_id=" + this.mUploadId + "&settime=1&mtime=" + (inputTime / 1000) + "&offset=" + this.mTransferedFileLengthInBytes + "&dest_path=" + encoded_dstPath2 + overwriteRule + "&filesize=" + this.mTotalFileLengthInBytes + "&upload_root_dir=" + getTargetPath(encoded_dstPath2, encoded_rootPath2);
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + sid, "sid=***"));
            this.mHttpClient = new DefaultHttpClient(this.mClientConnectionManager, this.mHttpParams);
            this.mHttpPost = new HttpPost(destUrl);
            // The multipart boundary here must match the one ChunkedUploadFileEntity writes, and
            // both read mBoundary.
            String collect_all = "multipart/form-data; charset=utf-8; boundary=" + this.mBoundary;
            ChunkedUploadFileEntity httpEntity = new ChunkedUploadFileEntity(file, collect_all);
            this.mHttpClient.getParams().setParameter("http.socket.timeout", 120000);
            httpEntity.setChunked(false);
            httpEntity.setContentEncoding("UTF-8");
            httpEntity.getContentLength();
            this.mHttpPost.setEntity(httpEntity);
            HttpResponse response = this.mHttpClient.execute(this.mHttpPost, this.mHttpContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                StringBuffer buffer = new StringBuffer();
                int count = 1;
                while (!this.mCancel) {
                    int bytesRead = is.read();
                    if (bytesRead == -1) {
                        break;
                    }
                    count++;
                    if (count % 100 == 0) {
                        System.gc();
                    }
                    buffer.append((char) bytesRead);
                }
                String response_data = buffer.toString().trim();
                String status = "1";
                if (response_data != null && response_data.length() > 0 && response_data.contains("status")) {
                    JSONObject json = new JSONObject(response_data);
                    status = json.getString("status");
                }
                // A cancel during the reply asks the NAS to delete the partial upload.
                if (this.mCancel) {
                    deleteChunkedUploadfile();
                }
                if (status.equals("1")) {
                    return 1;
                }
                if (status.equals("4")) {
                    return 4;
                }
                if (status.equals("46")) {
                    return 46;
                }
                return -1;
            }
            return -1;
        } catch (SocketTimeoutException e2) {
            // The branch below runs only when the count of sent bytes equals the total, so a
            // timeout in the middle of the transfer returns -1.
            DebugLog.log(e2);
            DebugLog.log("0330 22 SocketTimeoutException : timeoutRetryCheck>>" + timeoutRetryCheck + ",mTransferedFileLengthInBytes == mTotalFileLengthInBytes:" + (this.mTransferedFileLengthInBytes == this.mTotalFileLengthInBytes));
            // The whole file was sent: log in again and check whether the NAS already has it
            if (this.mTransferedFileLengthInBytes == this.mTotalFileLengthInBytes && timeoutRetryCheck) {
                DebugLog.log("0330 22 after Timeout checkUploadFileExistOnNAS:" + this.mSrcFileName);
                // A fixed two-second wait on mThreadLock. No code in this class notifies it.
                synchronized (this.mThreadLock) {
                    try {
                        this.mThreadLock.wait(2000L);
                    } catch (InterruptedException e3) {
                        DebugLog.log(e3);
                    } catch (Exception e4) {
                        DebugLog.log(e4);
                    }
                }
                DebugLog.log("0330 22 after Timeout  start login check");
                QBW_SessionManager sessionManager = QBW_SessionManager.getSingletonObject();
                // The new session replaces mSession. checkUploadFileExistOnNAS then compares name,
                // size and modification time.
                this.mSession = sessionManager.acquireSession(this.mServer, this.mCommandResultController);
                DebugLog.log("0330 22 after Timeout  mSession :" + this.mSession);
                if (this.mSession != null && !TextUtils.isEmpty(this.mSession.getSid())) {
                    boolean fileExist = checkUploadFileExistOnNAS(this.mSrcFileName, true);
                    DebugLog.log("0330 22 after Timeout, fileExist:" + fileExist);
                    if (fileExist) {
                        return 1;
                    }
                } else {
                    DebugLog.log("0330 22 after Timeout retry login fail");
                }
            }
            return -1;
        } catch (Exception e5) {
            DebugLog.log(e5);
            return -1;
        }
    }

    /**
     * Chooses the value of upload_root_dir. When one argument is empty, the other is used.
     * Firmware 4.5.1 or newer, or unknown firmware, gets the full destination, and older firmware
     * gets the root folder: "%2FPublic%2FA" against "%2FPublic" gives "%2FPublic" on older
     * firmware.
     */
    private String getTargetPath(String sourcePath, String rootPath) {
        String destPath = sourcePath;
        if (TextUtils.isEmpty(sourcePath) && TextUtils.isEmpty(rootPath)) {
            return "";
        }
        if (TextUtils.isEmpty(sourcePath)) {
            return rootPath;
        }
        if (TextUtils.isEmpty(rootPath)) {
            return sourcePath;
        }
        try {
            if (this.mSession == null || TextUtils.isEmpty(this.mSession.getFirmwareVersion())) {
                return sourcePath;
            }
            boolean isSupport = QCL_FirmwareParserUtil.validNASFWversion("4.5.1", this.mSession.getFirmwareVersion());
            if (isSupport) {
                destPath = sourcePath;
            } else {
                destPath = rootPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destPath;
    }

    /**
     * Asks the NAS, with a 5-second timeout, to drop the partial upload of mUploadId. It does
     * nothing without an upload id and only logs failures. mUploadId keeps its value afterwards.
     */
    private void deleteChunkedUploadfile() {
        try {
            if (this.mUploadId != null && !this.mUploadId.isEmpty()) {
                String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
                String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
                String encoded_dstPath2 = replaceBlank(encoded_dstPath);
                String encoded_rootPath = URLEncoder.encode(this.mTempDstRootFolderPath, "UTF-8");
                String encoded_rootPath2 = replaceBlank(encoded_rootPath);
                String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
                String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
                String serverHost = this.mSession.getServerHost();
                String serverHost_ASCII = IDN.toASCII(serverHost);
                String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=delete_chunked_upload_file&sid=" + sid + "&upload_id=" + this.mUploadId + "&upload_root_dir=" + getTargetPath(encoded_dstPath2, encoded_rootPath2);
                DebugLog.log(" destUrl: " + destUrl.replace("sid=" + sid, "sid=***"));
                String response_data = HttpRequestHelper.get(destUrl, this.mSession, 5);
                DebugLog.log(" response: " + response_data);
                JSONObject json = new JSONObject(response_data);
                json.getInt("status");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * URLEncoder encodes a space as "+", and this turns it into "%20": "My Photos" becomes
     * "My+Photos" and then "My%20Photos". A literal "+" is already "%2B" after encoding, so it is
     * not affected.
     */
    private static String replaceBlank(String str) {
        if (str.contains("+")) {
            return str.replace("+", "%20");
        }
        return str;
    }

    /**
     * Asks func=stat about the name the file would get on the NAS, date-based for auto uploads
     * unless the original-name preference is set. With chunkedUpload false, any entry with a
     * non-zero epochmt counts. With true, the size must equal the local length and the
     * modification times must agree to the second. Returns false when the local file is missing,
     * the reply has no "epochmt", or anything throws.
     */
    private boolean checkUploadFileExistOnNAS(String filePath, boolean chunkedUpload) {
        try {
            File orgFile = new File(filePath);
            if (orgFile.exists()) {
                String uploadFileName = orgFile.getName();
                if (this.taskType.equals(TASK_AUTO_UPLOAD)) {
                    String photo_use_original_filename = "qgenie_photo_upload_use_original_filename";
                    if (!this.mServer.isQGenie()) {
                        photo_use_original_filename = "photo_upload_use_original_filename";
                    }
                    Context context = this.mTaskManager.getContext();
                    SharedPreferences fileTransferOptionsPreferences = context.getSharedPreferences("qfile_preferences", 0);
                    if (fileTransferOptionsPreferences.getInt(photo_use_original_filename, 0) == 0) {
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(orgFile.getPath());
                        } catch (IOException e2) {
                            DebugLog.log(e2);
                        }
                        String dataStr = exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
                        if (dataStr == null) {
                            long lFileTime = orgFile.lastModified();
                            Date curDate = new Date(lFileTime);
                            Format formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.getDefault());
                            dataStr = formatter.format(curDate);
                        } else {
                            // This parse does not change separators first, so an EXIF value with
                            // other separators throws, and the method returns false from the
                            // catch.
                            Date d = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(dataStr);
                            dataStr = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(d);
                        }
                        String fileExt = orgFile.getName().lastIndexOf(".") > 0 ? orgFile.getName().substring(orgFile.getName().lastIndexOf(".")) : "";
                        uploadFileName = dataStr + fileExt;
                    }
                }
                String dstPath = CommonResource.getTeamFolderPath(this.mDstFolderPath);
                String encoded_dstPath = URLEncoder.encode(dstPath, "UTF-8");
                String encoded_dstPath2 = replaceBlank(encoded_dstPath);
                String encoded_filename = URLEncoder.encode(uploadFileName, "UTF-8");
                String encoded_filename2 = replaceBlank(encoded_filename);
                String sid = CommonResource.getCgiConnectSid(this.mSession, dstPath);
                String type_string = CommonResource.getCgiType(this.mSession.getServer(), dstPath);
                String serverHost = this.mSession.getServerHost();
                String serverHost_ASCII = IDN.toASCII(serverHost);
                DebugLog.log("0907 checkUploadFileExistOnNAS uploadFileName:" + uploadFileName);
                String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=stat&sid=" + sid + "&file_total=1&path=" + encoded_dstPath2 + "&file_name=" + encoded_filename2;
                DebugLog.log("0907 destUrl:" + destUrl.replace("sid=" + sid, "sid=***"));
                String response_data = HttpRequestHelper.get(destUrl, this.mSession, 120);
                DebugLog.log("0907 response:" + response_data);
                boolean hasTheSameMT = true;
                if (response_data.contains("epochmt")) {
                    JSONObject json = new JSONObject(response_data);
                    JSONArray array = new JSONArray(json.getString("datas").toString());
                    // Both times are formatted as "yyyy/MM/dd HH:mm:ss", so they compare equal
                    // when they agree to the second. epochmt is in seconds, hence the × 1000.
                    Format formatter2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String detMT = "";
                    long detSize = 0;
                    boolean fileExist = false;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object_data = array.getJSONObject(i);
                        if (object_data.has("epochmt")) {
                            String mt = object_data.getString("epochmt");
                            if (!mt.isEmpty() && !mt.equals("0")) {
                                if (!chunkedUpload) {
                                    return true;
                                }
                                long lMt = object_data.getLong("epochmt") * 1000;
                                detMT = formatter2.format(new Date(lMt)).toString();
                                fileExist = true;
                            }
                        }
                        // When the reply lists several entries, the last filesize read is the one
                        // compared.
                        if (object_data.has("filesize")) {
                            detSize = object_data.getLong("filesize");
                        }
                    }
                    if (chunkedUpload) {
                        long orgFileSize = orgFile.length();
                        DebugLog.log("0907 checkUploadFileExistOnNAS orgFileSize:" + orgFileSize);
                        boolean hasTheSameSize = orgFileSize == detSize;
                        String orgMT = formatter2.format(new Date(orgFile.lastModified())).toString();
                        DebugLog.log("0907 checkUploadFileExistOnNAS orgFileMT:" + orgMT);
                        if (detMT == null || orgMT == null || orgMT.isEmpty() || !detMT.equalsIgnoreCase(orgMT)) {
                            hasTheSameMT = false;
                        }
                        DebugLog.log("0907 checkUploadFileExistOnNAS hasTheSameSize:" + hasTheSameSize);
                        DebugLog.log("0907 checkUploadFileExistOnNAS hasTheSameMT:" + hasTheSameMT);
                        DebugLog.log("0907 checkUploadFileExistOnNAS hasTheSameName:" + fileExist);
                        // All three conditions are evaluated, and all must be true.
                        return hasTheSameSize & hasTheSameMT & fileExist;
                    }
                    DebugLog.log("0907 checkUploadFileExistOnNAS hasTheSameName:" + fileExist);
                    return fileExist;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Renames oldName to newName inside remoteFolderPath and returns the reply's status, or 0 when
     * the reply has no status or the request fails. A trailing "/" is removed first, so
     * "/Public/A/" becomes "/Public/A".
     */
    private int rename(String remoteFolderPath, String oldName, String newName) {
        int ret = 0;
        try {
            String path = remoteFolderPath;
            if (path.lastIndexOf("/") == path.length() - 1) {
                path = path.substring(0, path.length() - 1);
            }
            String path2 = CommonResource.getTeamFolderPath(path);
            String encoded_path = URLEncoder.encode(path2, "UTF-8");
            String encoded_path2 = replaceBlank(encoded_path);
            String oldName2 = URLEncoder.encode(oldName, "UTF-8");
            String oldName3 = replaceBlank(oldName2);
            String newName2 = URLEncoder.encode(newName, "UTF-8");
            String newName3 = replaceBlank(newName2);
            String sid = CommonResource.getCgiConnectSid(this.mSession, path2);
            String type_string = CommonResource.getCgiType(this.mSession.getServer(), path2);
            String serverHost = this.mSession.getServerHost();
            String serverHost_ASCII = IDN.toASCII(serverHost);
            String destUrl = this.mSession.getSSL() + serverHost_ASCII + this.mSession.getPort() + "/cgi-bin/" + type_string + "func=rename&sid=" + sid + "&path=" + encoded_path2 + "&source_name=" + oldName3 + "&dest_name=" + newName3;
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + sid, "sid=***"));
            String response_data = HttpRequestHelper.get(destUrl, this.mSession, 120);
            DebugLog.log("response: " + response_data);
            if (response_data != null && response_data.contains("status")) {
                JSONObject json = new JSONObject(response_data);
                ret = json.getInt("status");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return ret;
    }

    /**
     * Multipart body for func=upload. It holds a part named "uploadfile" with the computed upload
     * name, then the file's bytes, then the closing boundary line. The boundary "*****" matches
     * the content type that uploadFiletoServer sets.
     */
    class UploadFileEntity extends AbstractHttpEntity implements Cloneable {
        private File mFile;
        private String mRequestHeader;
        private String mRequestTailer;

        public UploadFileEntity(File file, String contentType) {
            try {
                this.mFile = file;
                setContentType(contentType);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(file.getPath());
                } catch (IOException e) {
                    DebugLog.log(e);
                }
                // Building the name here also fills realUploadFileName and the shared name map.
                String uploadFileName = QsyncUploadTask.this.getUploadFileName(file, exif, QsyncUploadTask.this.mTaskManager.getContext());
                this.mRequestHeader = "--" + "*****" + "\r\n";
                this.mRequestHeader += "Content-Disposition: form-data;name=\"uploadfile\";filename=\"" + uploadFileName + "\"\r\n";
                this.mRequestHeader += "Content-Type: application/x-www-form-urlencoded\r\n\r\n";
                this.mRequestTailer = "\r\n" + "--" + "*****" + "--" + "\r\n";
            } catch (Exception e2) {
                DebugLog.log(e2);
            }
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        /**
         * Returns only the file's own stream, without the multipart header. The request body is
         * sent by writeTo.
         */
        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream is = new FileInputStream(this.mFile);
            return is;
        }

        /**
         * Header bytes plus file length plus trailer length. The request is not chunked, so this
         * must equal what writeTo sends: a 200-byte header, a 1,000-byte file and the 13-character
         * trailer give 1,213.
         */
        @Override
        public long getContentLength() {
            int tailLength;
            long headerLength;
            long fileLength;
            try {
                headerLength = this.mRequestHeader.getBytes("UTF-8").length;
                tailLength = this.mRequestTailer.length();
                fileLength = this.mFile.length();
            } catch (Exception e) {
                DebugLog.log(e);
                return -1L;
            }
            return headerLength + fileLength + tailLength;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        /**
         * Streams the file in 4 KB blocks, adding to mTransferedFileLengthInBytes and updating the
         * average speed. It stops early on a cancel or once the count reaches the total, and
         * always writes the trailer.
         */
        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            if (outstream == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            InputStream instream = new FileInputStream(this.mFile);
            try {
                long startTime = SystemClock.uptimeMillis();
                byte[] tmp = new byte[4096];
                long total_len = 0;
                outstream.write(this.mRequestHeader.getBytes("UTF-8"));
                long preTime = startTime;
                int count = 1;
                while (!QsyncUploadTask.this.mCancel) {
                    int len = instream.read(tmp);
                    // The total was measured before the upload began, so bytes appended to the
                    // file afterwards are not sent.
                    if (len == -1 || QsyncUploadTask.this.mTransferedFileLengthInBytes >= QsyncUploadTask.this.mTotalFileLengthInBytes) {
                        break;
                    }
                    count++;
                    if (count % 100 == 0) {
                        System.gc();
                    }
                    outstream.write(tmp, 0, len);
                    QsyncUploadTask.this.mTransferedFileLengthInBytes += len;
                    total_len += len;
                    long endTime = SystemClock.uptimeMillis();
                    float timeInSeconds = (endTime - startTime) / 1000.0f;
                    if (timeInSeconds > 0.0f) {
                        QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond = ((float) total_len) / timeInSeconds;
                        // The speed is capped at the file size per second. A 4,096-byte file
                        // written in 1 ms would give 4,096,000 B/s and is capped at 4,096.
                        if (QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond > ((float) QsyncUploadTask.this.mTotalFileLengthInBytes)) {
                            QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond = (float) QsyncUploadTask.this.mTotalFileLengthInBytes;
                        }
                    }
                    // Report the speed at most every 250 ms and once at the end
                    if (preTime == 0 || endTime - preTime > 250 || QsyncUploadTask.this.mTransferedFileLengthInBytes == QsyncUploadTask.this.mTotalFileLengthInBytes) {
                        CommonResource.setAutoPhotoUploadAverageSpeed(QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond, QsyncUploadTask.this.itemId);
                        preTime = endTime;
                    }
                }
                outstream.write(this.mRequestTailer.getBytes());
                outstream.flush();
            } finally {
                // Both streams are closed on every path, including a failed write.
                outstream.close();
                instream.close();
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Multipart body for func=chunked_upload. It holds a "Filename" field, then a "Filedata" part
     * with the file's bytes from the resume offset, with mBoundary between the parts and a closing
     * boundary line after them.
     */
    class ChunkedUploadFileEntity extends AbstractHttpEntity implements Cloneable {
        private File mFile;
        private String mRequestHeader;
        private String mRequestTailer;

        public ChunkedUploadFileEntity(File file, String contentType) {
            try {
                this.mFile = file;
                setContentType(contentType);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(file.getPath());
                } catch (IOException e) {
                    DebugLog.log(e);
                }
                // Building the name here also fills realUploadFileName and the shared name map.
                String uploadFileName = QsyncUploadTask.this.getUploadFileName(file, exif, QsyncUploadTask.this.mTaskManager.getContext());
                this.mRequestHeader = "--" + QsyncUploadTask.this.mBoundary + "\r\n";
                this.mRequestHeader += "Content-Disposition: form-data; name=\"Filename\"\r\n\r\n";
                this.mRequestHeader += "\\" + uploadFileName + "\r\n";
                this.mRequestHeader += "--" + QsyncUploadTask.this.mBoundary + "\r\n";
                this.mRequestHeader += "Content-Disposition: form-data; name=\"Filedata\"; filename=\"" + uploadFileName + "\"" + "\r\n";
                this.mRequestHeader += "Content-Type: application/octet-stream\r\n\r\n";
                this.mRequestTailer = "\r\n" + "--" + QsyncUploadTask.this.mBoundary + "--" + "\r\n";
            } catch (Exception e2) {
                DebugLog.log(e2);
            }
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream is = new FileInputStream(this.mFile);
            return is;
        }

        /**
         * For a 300-byte header, a 10,000-byte file, 4,000 bytes already sent and a trailer of the
         * boundary length plus 8, the length is 300 + 10,000 − 4,000 + trailer.
         * mTransferedFileLengthInBytes must not change between this call and writeTo.
         */
        @Override
        public long getContentLength() {
            try {
                int headerLength = this.mRequestHeader.getBytes("UTF-8").length;
                int tailLength = this.mRequestTailer.length();
                long fileLength = this.mFile.length();
                // Only the part after the resume offset is sent
                return (headerLength + fileLength) - QsyncUploadTask.this.mTransferedFileLengthInBytes + tailLength;
            } catch (Exception e) {
                DebugLog.log(e);
                return -1L;
            }
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        /**
         * Writes the header, then the file from the resume offset in 4 KB blocks, then the
         * trailer. needToDeleteDemp starts false and is decided again in finally.
         */
        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            QsyncUploadTask.this.needToDeleteDemp = false;
            RandomAccessFile randomFile = null;
            if (outstream == null) {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            InputStream instream = new FileInputStream(this.mFile);
            try {
                long startTime = SystemClock.uptimeMillis();
                byte[] tmp = new byte[4096];
                outstream.write(this.mRequestHeader.getBytes("UTF-8"));
                randomFile = new RandomAccessFile(this.mFile, "r");
                // Seeking to the offset makes the body start where the NAS's copy ends: an offset
                // of 4,000 sends bytes 4,000 onward.
                randomFile.seek(QsyncUploadTask.this.mTransferedFileLengthInBytes);
                long preTime = startTime;
                int count = 1;
                long total_len = 0;
                while (!QsyncUploadTask.this.mCancel) {
                    int len = randomFile.read(tmp);
                    if (len == -1 || QsyncUploadTask.this.mTransferedFileLengthInBytes >= QsyncUploadTask.this.mTotalFileLengthInBytes) {
                        break;
                    }
                    count++;
                    if (count % 100 == 0) {
                        System.gc();
                    }
                    outstream.write(tmp, 0, len);
                    QsyncUploadTask.this.mTransferedFileLengthInBytes += len;
                    total_len += len;
                    long endTime = SystemClock.uptimeMillis();
                    float timeInSeconds = (endTime - startTime) / 1000.0f;
                    if (timeInSeconds > 0.0f) {
                        // Unlike UploadFileEntity, this speed is not capped at the file size.
                        QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond = ((float) total_len) / timeInSeconds;
                    }
                    // Report the speed at most every 250 ms and once at the end
                    if (preTime == 0 || endTime - preTime > 250 || QsyncUploadTask.this.mTransferedFileLengthInBytes == QsyncUploadTask.this.mTotalFileLengthInBytes) {
                        CommonResource.setAutoPhotoUploadAverageSpeed(QsyncUploadTask.this.mAverageTransferSpeedInBytesPerSecond, QsyncUploadTask.this.itemId);
                        preTime = endTime;
                    }
                }
                randomFile.close();
                outstream.write(this.mRequestTailer.getBytes());
                outstream.flush();
            } finally {
                // A cancel that left more than 0 but fewer than all bytes sent marks the partial
                // server upload for deletion by deleteTempFile.
                if (QsyncUploadTask.this.mCancel && QsyncUploadTask.this.mTransferedFileLengthInBytes < QsyncUploadTask.this.mTotalFileLengthInBytes && QsyncUploadTask.this.mTransferedFileLengthInBytes != 0) {
                    QsyncUploadTask.this.needToDeleteDemp = true;
                } else {
                    QsyncUploadTask.this.needToDeleteDemp = false;
                }
                if (randomFile != null) {
                    randomFile.close();
                }
                outstream.close();
                instream.close();
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
