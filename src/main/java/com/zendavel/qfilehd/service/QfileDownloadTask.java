/*
 * Downloads one remote file, or expands one remote folder into child downloads, as a Callable job
 * and publishes the outcome to Observers as a QfileTaskResult. call() first rejects bad input, a
 * missing storage permission, low local space and, for new files, a size the target storage
 * refuses. It then resolves the stored server record, applies the network and wifi-only rules and
 * acquires a session. Finally it hands off to the resumable transfer, the plain transfer, or the
 * folder expansion. The transfer loops update the progress and speed fields that other threads
 * read through the getters, and cancel() sets flags that those loops poll. The server, file item
 * and context must be set before call(), and its finally block always updates the shared counters,
 * fails waiting tasks where needed and notifies observers.
 */
package com.zendavel.qfilehd.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanmetro.common.library.util.QCL_HashUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.talraren.util.FileSizeConvert;

/**
 * Callable so an executor can run it and collect the result. Observable so listeners get the same
 * QfileTaskResult when call() finishes, whichever way it ends.
 */
public class QfileDownloadTask extends Observable implements Callable<QfileTaskResult> {
    private QCL_Server mServer = null;
    private FileItem mFileItem = null;
    private QCL_Session mSession = null;
    /**
     * Bytes received so far. On a resume this starts at the length of the existing partial file,
     * so getProgress() counts earlier bytes too.
     */
    private long mTransferedFileLengthInBytes = 0;
    private long mTotalFileLengthInBytes = 0;
    /**
     * Bytes per second since the current transfer started. It is written only through
     * setAverageSpeed(), which also notifies the listener.
     */
    private float mAverageTransferSpeedInBytesPerSecond = 0.0f;
    /**
     * Only the value 1 takes part in the wifi-only check in call(); every other value skips it.
     */
    private int mNetworkPolicy = 0;
    /**
     * Skip-existing is handled in call(). Rename-existing picks a free name in the transfer
     * methods. Overwrite deletes the old destination file only after a complete transfer.
     */
    private int mOverwritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
    private Context mContext = null;
    private QBW_CommandResultController mCommandResultController;
    /**
     * Written by the transfer methods on the task thread and cleared by the thread that cancel()
     * starts, so both threads touch it.
     */
    private HttpURLConnection mHttpUrlConnection;
    /**
     * Raised by retry() and passed once to acquireSession(), then cleared so later sessions are
     * acquired without it.
     */
    private boolean mGetCloudLinkInfo = false;
    private boolean mForce3GTransfer = false;
    /**
     * When true, call() marks the resolved server as having passed its SSL certificate check
     * before acquiring the session.
     */
    private boolean isSSLCertificatePass = false;
    /**
     * Set by cancel() and polled by both transfer loops after each chunk. call() uses it to tell a
     * cancellation apart from a failure.
     */
    private boolean mCancel;
    /**
     * Held in a field only for the placeholder write in isFileSizeOverLimitation(), which always
     * nulls it again before returning.
     */
    private OutputStream mTempDestFileOutputStream = null;
    private OnDownloadTaskListener mOnDownloadTaskListener = null;
    /**
     * Stop flag for the placeholder write loop. cleanTempFile() raises it, and the loop clears it
     * when it ends.
     */
    private boolean mCancelCheck = false;

    /**
     * Becomes true in call() when the server id marks a share link. Such tasks then skip session
     * acquisition and always take the resumable path.
     */
    private boolean fromShareLink = false;

    @Override
    public QfileTaskResult call() {
        // Both flags are reset at the start of each run, so a task that was cancelled and then
        // retried does not stop at once.
        mCancel = false;
        mCancelCheck = false;
        DebugLog.log("++++++++");
        // A fresh controller for each run; cancel() cancels this instance, which can interrupt an
        // acquireSession() in progress.
        mCommandResultController = new QBW_CommandResultController();
        setAverageSpeed(0.0f);
        mHttpUrlConnection = null;
        QfileTaskResult qfileTaskResult = null;
        // Set only when session acquisition fails without a cancel. The finally block then fails
        // every waiting task for the same server with this task's status.
        boolean isNeedUpdateServerAllTask = false;
        try {
            qfileTaskResult = new QfileTaskResult();
            qfileTaskResult.mFileItem = mFileItem;
            mFileItem.mTransferStatus = 4;    //running status
            // The first check that fails decides the error, and later checks are not run. For
            // example, with no storage permission the local space is never measured.
            if (mServer == null) {
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
            } else if (mFileItem == null) {
                DebugLog.log("mFileItem == null");
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
            } else if (mContext == null) {
                DebugLog.log("mContext == null");
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
            } else if (!isSinglePathComponent(mFileItem.getName())) {
                DebugLog.log("invalid file name: " + mFileItem.getName());
                mFileItem.mTransferStatus = 3;    //failed
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.INVALIDPARAM);
            } else if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                DebugLog.log("[SYNC] - Does not has storage permission");
                mFileItem.mTransferStatus = 18;    //no system permission
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
            } else if (checkLocalSpace() == false) {
                DebugLog.log("checkLocalSpace() failed");
                qfileTaskResult.setError(QfileTaskResult.ReturnCode.INSUFFICIENTSPACE);
                mFileItem.mTransferStatus = 14;    //low local storage space
            } else {
                // The size probe runs only for files without a partial name.download file. The
                // probe's cleanup deletes that file, so running it on a resume would throw away
                // the bytes already received.
                if (!mFileItem.getType().equals(CommonResource.FOLDER_TYPE) && !(new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download")).exists()) {
                    mFileItem.mDownloadDetailStatus = 0;    //local caching
                    setAverageSpeed(0.0f);
                    int rtnVal = isFileSizeOverLimitation();
                    // Any result other than NO_OVER_LIMITATION ends the run here. This return
                    // still passes through the finally block, so counters and observers are
                    // updated.
                    if (NO_OVER_LIMITATION != rtnVal) {
                        if (OVER_LIMITATION == rtnVal) {
                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.OVER_SYSTEM_LIMIT);
                            mFileItem.mTransferStatus = 15;    //over file size limitation
                        } else { //CHECK_OVER_LIMITATION_CANCEL
                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                        }
                        mFileItem.mDownloadDetailStatus = 1;
                        return qfileTaskResult;
                    }
                }
                mFileItem.mDownloadDetailStatus = 1;    //transferring
                setAverageSpeed(0.0f);
                // The server is looked up again by unique id, so the latest stored settings are
                // used. If no record is found, the server that was passed in is used instead.
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                QCL_Server address = serverController.getServer(mServer.getUniqueID());
                if (address == null) {
                    DebugLog.log("server is null!!!");
                    address = mServer;
                }
                // Unless the stored record has remember-password set to "1", its password is taken
                // from the passed server, which carries the one entered for this task.
                if (address.getDoRememberPassword().equals("1") == false) {
                    address.setPassword(mServer.getPassword());
                }
                mServer = new QCL_Server(address);

                if (CommonResource.isFromSharelink(mServer.getUniqueID())) {
                    fromShareLink = true;
                }

                if (isSSLCertificatePass || mServer.isHasSSLLoginPass()) {
                    mServer.setSslCertificatePass(true);
                }

                // mTotalFileLengthInBytes is what both transfer loops compare against. A
                // non-numeric size throws here and ends as EXCEPTIONTHROWN.
                mTotalFileLengthInBytes = Long.parseLong(mFileItem.getSize());

                // Skip-existing only tests the final file name. A partial name.download does not
                // count as existing.
                if (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING && (new File(mFileItem.getDownloadDestPath() + mFileItem.getName())).exists()) {
                    mFileItem.mTransferStatus = 6; //skip status
                    qfileTaskResult.setError(QfileTaskResult.ReturnCode.SKIPPED);

                } else {

                    if (!QCL_NetworkCheck.networkIsAvailable(mContext)) {  //Disconnect status
                        mFileItem.mTransferStatus = 19;
                        qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_NETWORK);
                    } else {
                        //check wifi only configuration
                        if (!mForce3GTransfer
                                && mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("wifi_only", 0) == 1
                                && mNetworkPolicy == 1
                                && QCL_NetworkCheck.isAvailable() == true && QCL_NetworkCheck.getConnectiveType() != 2) {
                            mFileItem.mTransferStatus = 7;    //no wifi
                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                        } else {
                            // Share-link tasks do no session login. mSession keeps whatever
                            // setUser() stored, and the resumable path builds its request from
                            // mServer fields instead.
                            if (!fromShareLink) {
                                // The session manager is initialised lazily, the first time any
                                // task needs it.
                                if (QBW_SessionManager.getSingletonObject().isInited() == false) {
                                    QBW_SessionManager.getSingletonObject().init(new QBW_SessionManagerConfiguration.Builder(mContext).setAuthenticationAPI(new AuthController()).seLoginStatusListener(null).setSupportRedirect(true).build());
                                }
                                mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mGetCloudLinkInfo, mCommandResultController);
                                mGetCloudLinkInfo = false;

                                // A null session, an empty sid or a non-zero controller error each
                                // count as a failed login.
                                if (mSession == null || mSession.getSid().length() <= 0 || mCommandResultController.getErrorCode() != 0) {
                                    // When the task was cancelled, no error is set and no status
                                    // changes; the return still runs the finally block.
                                    if (!mCancel) {
                                        isNeedUpdateServerAllTask = true;
                                        if (mCommandResultController.getErrorCode() == 3) {
                                            mFileItem.mTransferStatus = 9;    //authentication failed
                                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.AUTHFAILED);
                                        } else if (mCommandResultController.getErrorCode() == 41) {
                                            mFileItem.mTransferStatus = 10;    //SSL certificate failed
                                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_SSLCERTIFICATE);
                                        } else if (mCommandResultController.getErrorCode() == 49) {
                                            mFileItem.mTransferStatus = 11;    //two-step verification failed
                                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_TWOSTEP_VERIFY);
                                        } else {
                                            mFileItem.mTransferStatus = 3;    //failed
                                            qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                                        }
                                    }
                                    return qfileTaskResult;
                                }
                            }

                            // Share links always resume. Folders are expanded into child
                            // downloads. Files resume when the firmware check passes and the
                            // server model is not an ES model, and otherwise use the plain
                            // transfer.
                            QfileTaskResult.ReturnCode returnCode = QfileTaskResult.ReturnCode.FAILED;
                            if (fromShareLink) {
                                returnCode = resumeDownloadFileFromServer(mSession, mFileItem);
                            } else if (mFileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
                                returnCode = addFilesInFolderToDownloadList(mSession, mFileItem);
                            } else {
                                if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mSession.getFirmwareVersion()) &&
                                        (mSession != null && mSession.getServer() != null && !QCL_QNAPCommonResource.isESNAS(mSession.getServer().getInternalModelName()))) {
                                    //support resume
                                    returnCode = resumeDownloadFileFromServer(mSession, mFileItem);

                                    // The fallback to a plain download runs only when the resume
                                    // failed, was not cancelled and the network is still up.
                                    if (returnCode == QfileTaskResult.ReturnCode.FAILED && !mCancel && QCL_NetworkCheck.networkIsAvailable(mContext)) {

                                        File tempDestFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download");
                                        long fileSize = 0;
                                        if (tempDestFile.exists()) {
                                            fileSize = tempDestFile.length();
                                        }

                                        // Only when the partial file is missing or empty. A
                                        // non-empty partial file is kept as FAILED, so a later
                                        // retry can resume from its length.
                                        if (fileSize <= 0) {
                                            // The controller is reset so that the error left by
                                            // the failed attempt does not affect the new session
                                            // request.
                                            mCommandResultController.reset();
                                            mSession = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
                                            // The plain transfer writes to a temp file named by a
                                            // hash, so it does not touch the resume path's
                                            // name.download file.
                                            returnCode = downloadFileFromServer(mSession, mFileItem);
                                        }
                                    }
                                } else {
                                    returnCode = downloadFileFromServer(mSession, mFileItem);
                                }
                            }

                            DebugLog.log("done downloading file: " + mFileItem.getName());

                            // On success, non-folder items are announced to the media scanner so
                            // the saved file is indexed. A failure of that broadcast is only
                            // logged and does not change the result.
                            if (returnCode == QfileTaskResult.ReturnCode.SUCCESS) {    //done status
                                mFileItem.mTransferStatus = 2;
                                qfileTaskResult.setError(QfileTaskResult.ReturnCode.SUCCESS);
                                try {
                                    if (!mFileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
                                        // add media scanner
                                        File specificFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName());
                                        Intent scan2Culture = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(specificFile);
                                        scan2Culture.setData(uri);
                                        mContext.sendBroadcast(scan2Culture);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (returnCode == QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION) {
                                mFileItem.mTransferStatus = 18;
                                qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION);
                            } else if (!mCancel) {  //Failed status
                                qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED);
                            } else if (!mForce3GTransfer && QCL_NetworkCheck.isAvailable() == true && QCL_NetworkCheck.getConnectiveType() != 2 &&
                                    mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("wifi_only", 0) == 1 &&
                                    mNetworkPolicy == 1) {
                                mFileItem.mTransferStatus = 7;
                                qfileTaskResult.setError(QfileTaskResult.ReturnCode.FAILED_WIFI_ONLY);
                            } else {
                                qfileTaskResult.setError(QfileTaskResult.ReturnCode.CANCELED);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            qfileTaskResult.setError(QfileTaskResult.ReturnCode.EXCEPTIONTHROWN);
            qfileTaskResult.setException(e);
        } finally {
            // Runs for every outcome, including the early returns above and a thrown exception.
            DownloadService mDownloadService = CommonResource.getDownloadService();
            if (mDownloadService != null && mServer != null) {
                // A task still marked running (4) that ended with FAILED is moved to the failed
                // status 3, so it does not look active.
                if (mFileItem.mTransferStatus == 4 && qfileTaskResult.getError() == QfileTaskResult.ReturnCode.FAILED) {
                    mFileItem.mTransferStatus = 3;
                }

                //set the waiting tasks to failed as well
                if (isNeedUpdateServerAllTask) {
                    CommonResource.increaseDownloadNewAddFailCount(1);
                    mDownloadService.setWaitingTaskToFail(mServer.getUniqueID(), mFileItem.mTransferStatus);
                } else if (isNeedUpdateAllWaitingTask()) {
                    CommonResource.increaseDownloadNewAddFailCount(1);
                    mDownloadService.setWaitingTaskToFail("", mFileItem.mTransferStatus);
                }
            }

            // Both SUCCESS and SKIPPED count as complete. Every other result except CANCELED adds
            // one to the fail count.
            if (qfileTaskResult.getError() == QfileTaskResult.ReturnCode.SUCCESS || qfileTaskResult.getError() == QfileTaskResult.ReturnCode.SKIPPED) {
                CommonResource.increaseDownloadNewAddCompleteCount(1);

                if (mFileItem != null) {
                    DebugLog.log("0807 2 2 2 mFileItem.getName():" + mFileItem.getName());
                }
                DebugLog.log("0807 2 2 2 getUploadNewAddCompleteCount:" + CommonResource.getDownloadNewAddCompleteCount());
            } else if (qfileTaskResult.getError() != QfileTaskResult.ReturnCode.CANCELED) {
                CommonResource.increaseDownloadNewAddFailCount(1);
            }

            CommonResource.setTUTKConnectionCheckThread(true);
            mHttpUrlConnection = null;
            // Observable ignores notifyObservers() unless setChanged() was called first.
            setChanged();
            notifyObservers(qfileTaskResult);
        }
        return qfileTaskResult;
    }

    /**
     * Used in finally blocks so that a failing close() is logged and does not replace the method's
     * own result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            DebugLog.log(e);
        }
    }

    /**
     * A null name passes this check, and only a non-null name can be rejected.
     */
    private static boolean isSinglePathComponent(String name) {
        if (name == null) {
            return true;
        }
        if (name.equals(".") || name.equals("..")) {
            return false;
        }
        return new File(name).getName().equals(name);
    }

    private boolean isNeedUpdateAllWaitingTaskByServer() {
        return (mFileItem.mTransferStatus == 9 ||
                mFileItem.mTransferStatus == 10 ||
                mFileItem.mTransferStatus == 11
        );
    }

    /**
     * True for the no-wifi, no-network and no-system-permission statuses that call() sets. These
     * conditions concern the device, not one server.
     */
    private boolean isNeedUpdateAllWaitingTask() {
        return (mFileItem.mTransferStatus == 7 ||
                mFileItem.mTransferStatus == 19 ||
                mFileItem.mTransferStatus == 18
        );
    }

    /**
     * Only raises the stop flag. The placeholder and temp files are removed by the finally block
     * of isFileSizeOverLimitation().
     */
    private void cleanTempFile() {
        mCancelCheck = true;
    }

    /**
     * Results of isFileSizeOverLimitation(). The cancel value makes call() report CANCELED instead
     * of OVER_SYSTEM_LIMIT.
     */
    public static final int NO_OVER_LIMITATION = 0;
    public static final int OVER_LIMITATION = 1;
    public static final int CHECK_OVER_LIMITATION_CANCEL = 2;

    /**
     * Tests whether the storage will hold a file of this size by writing a zero-filled placeholder
     * of exactly that length in the download root. Any exception means OVER_LIMITATION, a raised
     * stop flag means CHECK_OVER_LIMITATION_CANCEL, and completion means NO_OVER_LIMITATION. The
     * placeholder and any name.download file are always deleted afterwards.
     */
    private int isFileSizeOverLimitation() {
        int rtnVal = NO_OVER_LIMITATION;
        if (mContext == null || mFileItem == null
                || mFileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
            return NO_OVER_LIMITATION;
        }
        long fileSize = Long.parseLong(mFileItem.getSize());
        // When CommonResource decides that no check is needed for this item, the write probe is
        // skipped entirely.
        if (CommonResource.isNeedToCheckFikeSizeLimite(mContext, mFileItem) == false) {
            DebugLog.log("fileSize < ( 2L * 1024 * 1024 * 1024 )  rtnVal>" + rtnVal);
            return NO_OVER_LIMITATION;
        }
        // The placeholder sits in the download root, not in the item's destination folder, and the
        // same path string is used as the SAF document id.
        String downloadPath = SystemConfig.getDownloadPath(mContext);
        String path = downloadPath + "fileSizeOverLimitation";
        String documentId = path;
        List<QCL_ExternalStoragePermissionInfo> mExternalStoragePermissionInfos = QCL_SAFFunc.getExternalStoragePermissionInfo(mContext);

        QCL_ExternalStoragePermissionInfo findExternalStorage = null;
        File fileSizeOverLimitation_file = new File(path);
        File tempDestFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download");
        try {
            // The first permission entry whose absolute path contains the download root is taken.
            // When one matches, the file is written through SAF instead of java.io.
            if (mExternalStoragePermissionInfos != null && mExternalStoragePermissionInfos.size() > 0) {
                Iterator<QCL_ExternalStoragePermissionInfo> iterator = mExternalStoragePermissionInfos.iterator();
                while (iterator.hasNext()) {
                    QCL_ExternalStoragePermissionInfo mQCL_ExternalStoragePermissionInfo = iterator.next();
                    if (QCL_StorageHelper.isHasSubPath(downloadPath, mQCL_ExternalStoragePermissionInfo.mAbsolutePath)) {
                        findExternalStorage = mQCL_ExternalStoragePermissionInfo;
                        break;
                    }
                }
            }

            // Without SAF the placeholder is created up front. With SAF, creation is left to the
            // open call, and an existing one is deleted first.
            boolean isFileExist = fileSizeOverLimitation_file.exists();
            if (!isFileExist) {
                if (findExternalStorage == null) {// without SAF
                    fileSizeOverLimitation_file.createNewFile();
                }
            } else {
                /* Try delete first & create new file */
                if (findExternalStorage != null) {
                    boolean isNewHasDelete = QCL_SAFFunc.deleteExternalStorageDocumentFile(mContext, findExternalStorage, downloadPath, "fileSizeOverLimitation");
                    if (!isNewHasDelete) {
                        fileSizeOverLimitation_file.delete();
                    }
                } else {// without SAF
                    fileSizeOverLimitation_file.delete();
                    fileSizeOverLimitation_file.createNewFile();
                }
            }

            if (findExternalStorage != null) {
                mTempDestFileOutputStream = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, findExternalStorage, documentId, false);
            } else {// without SAF
                mTempDestFileOutputStream = new FileOutputStream(fileSizeOverLimitation_file, false);
            }

            // A new byte array is all zeros, so the placeholder is 256 KiB blocks of zero bytes.
            // Only the length of the file matters.
            byte[] buffer = new byte[262144];
            buffer[0] = 0;
            long quotient = 0;
            long remainder = 0;
            if (mTempDestFileOutputStream != null) {
                // Splits the size into full blocks plus a final block. For 600000 bytes, quotient
                // is 2 and remainder 75712, then quotient becomes 3, giving writes of 262144,
                // 262144 and 75712.
                quotient = (fileSize / (long) 262144);
                remainder = fileSize % (long) 262144;

                // A size up to one block is written in a single write: 100 bytes gives one write
                // of 100, and 0 bytes gives one write of length 0. An exact multiple keeps a full
                // last block: 524288 gives two writes of 262144.
                if ((long) 262144 >= fileSize) {
                    quotient = 1;
                    remainder = fileSize;
                } else if (remainder > 0) {
                    quotient++;
                } else {
                    remainder = 262144;
                }

                DebugLog.log("isFileSizeOverLimitation fileSize:" + fileSize);
                DebugLog.log("isFileSizeOverLimitation bufferBlockSize:" + 262144);
                DebugLog.log("isFileSizeOverLimitation quotient:" + quotient);
                DebugLog.log("isFileSizeOverLimitation remainder:" + remainder);

                // write a placeholder file of the same size to test whether the storage accepts it
                int wLen = 262144;
                // The stop flag is checked before each block, so a cancel stops the probe within
                // one 256 KiB write.
                for (int i = 0; i < quotient; i++) {
                    if (mCancelCheck) {
                        rtnVal = CHECK_OVER_LIMITATION_CANCEL;
                        break;
                    }

                    if (i == (quotient - 1)) {
                        wLen = (int) remainder;
                    }
                    if (mTempDestFileOutputStream != null) {
                        mTempDestFileOutputStream.write(buffer, 0, wLen);
                    }
                }
                // The flag is cleared here, so a cancel that happens after the loop does not
                // affect the next run.
                mCancelCheck = false;
                if (mTempDestFileOutputStream != null) {
                    mTempDestFileOutputStream.close();
                }
                mTempDestFileOutputStream = null;
            }

            if (rtnVal != CHECK_OVER_LIMITATION_CANCEL) {
                rtnVal = NO_OVER_LIMITATION;
            }

        } catch (FileNotFoundException e) {
            rtnVal = OVER_LIMITATION;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            rtnVal = OVER_LIMITATION;
            e.printStackTrace();
        } catch (IOException e) {
            rtnVal = OVER_LIMITATION;
            e.printStackTrace();
        } catch (Exception e) {
            rtnVal = OVER_LIMITATION;
            e.printStackTrace();
        } finally {
            closeQuietly(mTempDestFileOutputStream);
            mTempDestFileOutputStream = null;
            // Without SAF both files are deleted directly. With SAF, the SAF delete is tried
            // first, and java.io delete is the fallback when it reports failure.
            if (findExternalStorage == null) {
                fileSizeOverLimitation_file.delete();
                tempDestFile.delete();
            } else {
                boolean isOK = QCL_SAFFunc.deleteExternalStorageDocumentFile(mContext, findExternalStorage, downloadPath, "fileSizeOverLimitation");
                if (!isOK) {
                    fileSizeOverLimitation_file.delete();
                }

                // The destination folder can sit under a different permission entry than the
                // download root. It is looked up again, with the root's entry kept as the default.
                QCL_ExternalStoragePermissionInfo folderStorage = findExternalStorage;
                if (mExternalStoragePermissionInfos != null && mExternalStoragePermissionInfos.size() > 0) {
                    Iterator<QCL_ExternalStoragePermissionInfo> iterator = mExternalStoragePermissionInfos.iterator();
                    while (iterator.hasNext()) {
                        QCL_ExternalStoragePermissionInfo mQCL_ExternalStoragePermissionInfo = iterator.next();
                        if (QCL_StorageHelper.isHasSubPath(mFileItem.getDownloadDestPath(), mQCL_ExternalStoragePermissionInfo.mAbsolutePath)) {
                            folderStorage = mQCL_ExternalStoragePermissionInfo;
                            break;
                        }
                    }
                }

                // This deletes name.download, the resume path's temp file, which is why call()
                // skips the probe when that file exists.
                isOK = QCL_SAFFunc.deleteExternalStorageDocumentFile(mContext, folderStorage, mFileItem.getDownloadDestPath(), mFileItem.getName() + ".download");
                if (!isOK) {
                    tempDestFile.delete();
                }
            }
        }
        DebugLog.log(" >>>>>>>>>>>>>>>> rtnVal>" + rtnVal);
        return rtnVal;
    }

    /**
     * Builds a new QCL_Server from the field through its constructor, instead of returning the
     * field itself.
     */
    public QCL_Server getServer() {
        return new QCL_Server(mServer);
    }

    public void setServer(QCL_Server server) {
        mServer = new QCL_Server(server);
    }

    public QCL_Session getUser() {
        return mSession;
    }

    /**
     * A null session clears the field. Otherwise the field is set to a new QCL_Session built from
     * the argument.
     */
    public void setUser(QCL_Session session) {
        if (session != null)
            mSession = new QCL_Session(session);
        else
            mSession = null;
    }

    public String getServerHost() {
        if (mServer != null) {
            return mServer.getHost();
        }
        else {
            return null;
        }
    }

    public String getServerName() {
        if (mServer != null) {
            return mServer.getName();
        }
        else {
            return null;
        }
    }

    /**
     * Integer percent, truncated. For 50 of 200 bytes the result is 25, and with an unknown total
     * of 0 it stays 0.
     */
    public int getProgress() {
        int rtnVal = 0;
        if (mTotalFileLengthInBytes > 0) {
            rtnVal = (int) (((float) mTransferedFileLengthInBytes / (float) mTotalFileLengthInBytes) * 100);
        }
        return rtnVal;
    }

    public FileItem getFileItem() {
        return mFileItem;
    }

    /**
     * Also sets the total length from the item's size string, so a non-numeric size throws here.
     */
    public void setFileItem(FileItem fileItem) {
        mFileItem = fileItem;
        mTotalFileLengthInBytes = Long.parseLong(mFileItem.getSize());
    }

    public long getTransferedFileLengthInBytes() {
        return mTransferedFileLengthInBytes;
    }

    public void setTransferedFileLengthInBytes(long transferedFileLengthInBytes) {
        this.mTransferedFileLengthInBytes = transferedFileLengthInBytes;
    }

    public long getTotalFileLengthBytes() {
        return mTotalFileLengthInBytes;
    }

    public void setTotalFileLengthBytes(long totalFileLengthInBytes) {
        this.mTotalFileLengthInBytes = totalFileLengthInBytes;
    }

    public float getAverageSpeed() {
        return mAverageTransferSpeedInBytesPerSecond;
    }

    /**
     * The listener receives every speed update together with the item id, so mFileItem must be set
     * whenever a listener is attached.
     */
    public void setAverageSpeed(float transferSpeedInBytesPerSecond) {
        mAverageTransferSpeedInBytesPerSecond = transferSpeedInBytesPerSecond;
        if (mOnDownloadTaskListener != null) {
            mOnDownloadTaskListener.onDownloadTask(transferSpeedInBytesPerSecond, mFileItem.getItemId());
        }
    }

    public int getNetworkPolicy() {
        return mNetworkPolicy;
    }

    public void setNetworkPolicy(int networkPolicy) {
        mNetworkPolicy = networkPolicy;
    }

    public int getOverwritePolicy() {
        return mOverwritePolicy;
    }

    public void setOverwritePolicy(int overwritePolicy) {
        mOverwritePolicy = overwritePolicy;
    }

    public boolean isForce3GTransfer() {
        return mForce3GTransfer;
    }

    public void setForce3GTransfer(boolean force3GTransfer) {
        mForce3GTransfer = force3GTransfer;
    }

    /**
     * Puts the item back to waiting (0) with no progress. The next call() also asks the session
     * manager for cloud link information once.
     */
    public void retry() {
        mGetCloudLinkInfo = true;
        mFileItem.mTransferStatus = 0;    //waiting
        setTransferedFileLengthInBytes(0);
        setAverageSpeed(0.0f);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Sets the flags at once. The disconnect runs on a separate thread, while the transfer loops
     * see mCancel after their current chunk and call() then reports CANCELED.
     */
    public void cancel() {
        mCancel = true;
        if (mCommandResultController != null) {
            mCommandResultController.cancel();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    cleanTempFile();
                    if (mHttpUrlConnection != null) {
                        mHttpUrlConnection.disconnect();
                        mHttpUrlConnection = null;
                    }

                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        }.start();
    }

    public boolean isCancelled() {
        return mCancel;
    }

    /**
     * Decides whether the missing bytes fit both in free space and under the optional folder size
     * limit from preferences. Any error reading the settings, or a missing download root, yields
     * false.
     */
    private boolean checkLocalSpace() {
        boolean rtnVal = false;
        File fileDirectory;
        long localFolderLimit;
        try {
            String path = SystemConfig.getDownloadPath(mContext) + mServer.getName() + "/" + mFileItem.getName();
            fileDirectory = new File(SystemConfig.getDownloadPath(mContext));
            // The folder_size preference is an index into the limit_value string array, and a
            // limit value of 0 means no folder limit.
            localFolderLimit = Long.parseLong(mContext.getResources().getStringArray(R.array.limit_value)[mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("folder_size", CommonResource.getDownloadFolderSizeDefaultValue())]);
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }

        if (fileDirectory.exists()) {
            DebugLog.log("path.getPath(): " + fileDirectory.getPath());
            // Free space is the available block count times the block size, as reported by StatFs.
            StatFs stat = new StatFs(fileDirectory.getPath());
            long blockSize = stat.getBlockSize();
            DebugLog.log("blockSize: " + blockSize);
            long availableBlocks = stat.getAvailableBlocks();
            DebugLog.log("availableBlocks: " + availableBlocks);
            long localFolderAvailable = blockSize * availableBlocks;
            DebugLog.log("localFolderAvailable: " + localFolderAvailable);

            long folderLocalSpaceAvailable = localFolderAvailable;
            // A non-zero limit smaller than the free space caps the available figure, so available
            // is the smaller of the two.
            if (0 != localFolderLimit && localFolderLimit < localFolderAvailable) {
                folderLocalSpaceAvailable = localFolderLimit;
            }
            long available = folderLocalSpaceAvailable;
            DebugLog.log("available: " + available);
            DebugLog.log("mFileItem.getSize(): " + mFileItem.getSize());
            try {
                long pathSize = FileSizeConvert.getFileSize(fileDirectory);
                long fileSize = Long.parseLong(mFileItem.getSize());
                DebugLog.log("pathSize: " + pathSize);
                long resumeDonwloadTransferedFileLengthInByte = 0;
                File tempDestFile = new File(mFileItem.getDownloadDestPath() + mFileItem.getName() + ".download");

                if (tempDestFile.exists()) {
                    DebugLog.log("tempDestFile.exists() is true, tempDestFile.length(): " + tempDestFile.length());
                    resumeDonwloadTransferedFileLengthInByte = tempDestFile.length();
                } else {
                    DebugLog.log("tempDestFile.exists() is false");
                }
                // Only the missing bytes are needed. For a 1000-byte file with a 400-byte partial
                // file, 600 bytes are required.
                fileSize -= resumeDonwloadTransferedFileLengthInByte;

                // With no limit, the missing bytes must be less than the free space. With a limit
                // of 10 GB, 4 GB free, 7 GB already in the folder and a 2 GB file, 9 < 10 and 2 <
                // 4, so the result is true.
                if (localFolderLimit == 0) {
                    if (fileSize < available) {
                        rtnVal = true;
                    }
                } else {
                    if (localFolderLimit <= available) {
                        if (pathSize + fileSize < localFolderLimit) {
                            rtnVal = true;
                        }
                    } else {
                        if ((pathSize + fileSize < localFolderLimit) &&
                                fileSize < available) {
                            rtnVal = true;
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return rtnVal;
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Appends to name.download from its current length, asking the server for the rest with an
     * offset. Once exactly the declared size is reached, it moves or renames the file to its final
     * name and sets its time. Any other outcome returns FAILED and keeps the partial file for a
     * later resume.
     */
    private synchronized QfileTaskResult.ReturnCode resumeDownloadFileFromServer(QCL_Session aQCL_Session, FileItem mFileItem)
            throws FileNotFoundException {
        InputStream inputStream = null;
        OutputStream destFileOutputStream = null;
        boolean isTempFileReady = false;

        if (this.mFileItem == null) {
            return QfileTaskResult.ReturnCode.FAILED;
        }

        try {
            String transfered_tile = null;
            String destUrl = null;
            String orig = null;
            String fileName = mFileItem.getName();
            // Under rename-existing, the final and temp names both use a free name. A resume of a
            // renamed file therefore looks for the temp file under the new name.
            if (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
                fileName = getRenameFileName(this.mFileItem.getDownloadDestPath(), mFileItem.getName(), 0);
            }

            List<QCL_ExternalStoragePermissionInfo> mExternalStoragePermissionInfos = QCL_SAFFunc.getExternalStoragePermissionInfo(mContext);
            QCL_ExternalStoragePermissionInfo findExternalStorage = null;
            if (mExternalStoragePermissionInfos != null && mExternalStoragePermissionInfos.size() > 0) {
                Iterator<QCL_ExternalStoragePermissionInfo> iterator = mExternalStoragePermissionInfos.iterator();
                while (iterator.hasNext()) {
                    QCL_ExternalStoragePermissionInfo mQCL_ExternalStoragePermissionInfo = iterator.next();
                    if (QCL_StorageHelper.isHasSubPath(this.mFileItem.getDownloadDestPath(), mQCL_ExternalStoragePermissionInfo.mAbsolutePath)) {
                        findExternalStorage = mQCL_ExternalStoragePermissionInfo;
                        break;
                    }
                }
            }

            // The temp name here is the final name plus ".download", the same name call() and the
            // size probe look for.
            File tempDestFile = new File(this.mFileItem.getDownloadDestPath() + fileName + ".download");
            File destFileDir = new File(this.mFileItem.getDownloadDestPath());
            File destFile = new File(this.mFileItem.getDownloadDestPath() + fileName);

            long start = SystemClock.uptimeMillis();
            float updateLast = start;

            DebugLog.log("tempDestFile.getAbsolutePath(): " + tempDestFile.getAbsolutePath());

            // An existing partial file sets the offset to its length and is opened in append mode.
            // Otherwise the folder is created and the file starts empty.
            if (tempDestFile.exists()) {
                DebugLog.log("tempDestFile.exists() is true, tempDestFile.length(): " + tempDestFile.length());
                mTransferedFileLengthInBytes = tempDestFile.length();

                if (findExternalStorage != null) {
                    destFileOutputStream = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, findExternalStorage, this.mFileItem.getDownloadDestPath() + fileName + ".download", true);
                } else {// without SAF
                    destFileOutputStream = new FileOutputStream(tempDestFile, true);
                }

                isTempFileReady = true;
            } else { //check if destination folder exists
                DebugLog.log("tempDestFile.exists() is false");
                mTransferedFileLengthInBytes = 0;

                if (findExternalStorage != null) {
                    destFileOutputStream = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, findExternalStorage, this.mFileItem.getDownloadDestPath() + fileName + ".download", false);
                } else {// without SAF
                    destFileDir.mkdirs();
                    tempDestFile.createNewFile();
                    destFileOutputStream = new FileOutputStream(tempDestFile, false);
                }
                // With SAF the open can return null, and the method then falls through to FAILED
                // without any request.
                if (destFileOutputStream == null) {
                    isTempFileReady = false;
                } else {
                    isTempFileReady = true;
                }
            }

            DebugLog.log("isTempFileReady: " + isTempFileReady);
            DebugLog.log("mTransferedFileLengthInBytes: " + mTransferedFileLengthInBytes);

            if (isTempFileReady == true) {
                if (fromShareLink == true) {
                    // Share-link requests post to the server's unique id and pass the host as fid.
                    // The path parameter is appended last and only when the encoded path is not
                    // empty.
                    transfered_tile = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(mFileItem.getPath()), "UTF-8"));
                    String sourceFile = replaceBlank(URLEncoder.encode(mFileItem.getName(), "UTF-8"));

                    destUrl = mServer.getUniqueID();
                    orig = "&fid=" + mServer.getHost() + "&openfolder=forcedownload&filename=" + sourceFile;

                    /*must be start with path*/
                    if (transfered_tile != null && !transfered_tile.isEmpty())
                        orig = orig + "&path=" + transfered_tile;
                } else {
                    // A normal request carries sid, source path and file name, and offset set to
                    // the bytes already held. The server is expected to send only the rest.
                    transfered_tile = CommonResource.getTeamFolderPath(mFileItem.getPath());
                    String sourceFile = replaceBlank(URLEncoder.encode(mFileItem.getName(), "UTF-8"));
                    String sourcePath = replaceBlank(URLEncoder.encode(transfered_tile, "UTF-8"));
                    // <<<<<  Get request sid >>>>>
                    String sid = CommonResource.getCgiConnectSid(aQCL_Session, transfered_tile);
                    String cgiType = CommonResource.getCgiType(aQCL_Session.getServer(), transfered_tile);

                    destUrl = aQCL_Session.getSSL() + aQCL_Session.getServerHost()
                            + aQCL_Session.getPort() + "/cgi-bin/" + cgiType + sourceFile;
                    //get download types
                    orig = "func=download" + "&sid=" + sid + "&isfolder=0&source_path=" + sourcePath + "&source_file=" + sourceFile + "&source_total=1&offset=" + mTransferedFileLengthInBytes;
                }

                // The same form-post headers are sent for share-link and session requests.
                HashMap<String, String> paramPreParsedProperty = new HashMap<String, String>();
                paramPreParsedProperty.put("Charset", "UTF-8");
                paramPreParsedProperty.put("Content-Type", "application/x-www-form-urlencoded");
                paramPreParsedProperty.put("Connection", "close");
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("++++++++++ Start of Transfer ++++++++++");

                if (fromShareLink == true) {
                    mHttpUrlConnection = HttpRequestHelper.postAndGetConnection(destUrl, orig, mServer.getUniqueID(), paramPreParsedProperty);
                } else {
                    mHttpUrlConnection = HttpRequestHelper.postAndGetConnection(destUrl, aQCL_Session, orig, paramPreParsedProperty);
                }

                // A missing connection or stream fails without changing the partial file.
                if (mHttpUrlConnection == null) {
                    return QfileTaskResult.ReturnCode.FAILED;
                }
                inputStream = mHttpUrlConnection.getInputStream();

                if (inputStream == null) {
                    return QfileTaskResult.ReturnCode.FAILED;
                }

                byte[] buffer = new byte[8192];
                int read;
                long transferedLen = 0;
                // Reading stops once the declared size is reached. A longer response (the file grew
                // on the NAS) passes it in the last read, and a read of 0 or -1 ends the loop early;
                // either way the count differs and the result is FAILED.
                while (mTransferedFileLengthInBytes < mTotalFileLengthInBytes) {
                    read = inputStream.read(buffer);
                    //The number of bytes read, or -1 if the end of the stream has been reached.
                    if (read <= 0) {
                        break;
                    }

                    mTransferedFileLengthInBytes += read;
                    transferedLen += read;
                    long updateSpeedCurrent = SystemClock.uptimeMillis();
                    // Speed is bytes of this request divided by elapsed seconds: 2,000,000 bytes
                    // after 500 ms gives 4,000,000 B/s. At 0 ms, float division gives infinity,
                    // which the cap below reduces to the file length.
                    float averageSpeed = transferedLen / ((updateSpeedCurrent - start) / 1000.0f);

                    if (averageSpeed > mTotalFileLengthInBytes) {
                        averageSpeed = mTotalFileLengthInBytes;
                    }

                    // Listener updates are limited to one every 250 ms, except that reaching the
                    // exact total always updates.
                    if (updateLast == 0 || updateSpeedCurrent - updateLast > 250 || mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                        setAverageSpeed(averageSpeed);
                        updateLast = updateSpeedCurrent;
                    }

                    // Bytes are written before the cancel check, so a cancelled resume keeps every
                    // byte it received and can continue later.
                    destFileOutputStream.write(buffer, 0, read);

                    if (mCancel) {
                        break;
                    }
                }

                // The stream is closed before any delete or rename, so the file is complete on
                // storage when it is moved.
                destFileOutputStream.close();
                mHttpUrlConnection = null;
                DebugLog.log("-----------End of Transfer------------");

                // The old destination is removed only after a full transfer, so an incomplete
                // download never destroys the existing file.
                if (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE && mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                    if (findExternalStorage != null) {
                        boolean isOK = QCL_SAFFunc.deleteExternalStorageDocumentFile(mContext, findExternalStorage, this.mFileItem.getDownloadDestPath(), fileName);
                        if (isOK == false) {
                            DebugLog.log("mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE deleteExternalStorageDocumentFile faile>> try delete");
                            destFile.delete();
                        }
                    } else {// without SAF
                        destFile.delete();
                    }
                }

                if (mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                    File downloadDestFile = tempDestFile;
                    String strDate = mFileItem.getTime();
                    DebugLog.log("strDate: " + strDate);
                    // An empty time becomes the current time. Otherwise hyphens in the date part
                    // become slashes so that new Date(String) can parse it, and the time part is
                    // kept as given.
                    if (strDate == null || strDate.equals("")) {
                        strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                .format(new Date(System.currentTimeMillis()));
                    } else {
                        String[] array = strDate.split(" ");
                        String date = "";
                        String time = "";
                        if (array != null) {
                            date = array[0];
                            if (array.length > 1) {
                                time = array[1];
                            }
                        }
                        date = date.replaceAll("-", "/");
                        strDate = date + " " + time;
                    }

                    DebugLog.log("strDate: " + strDate);
                    boolean isRenameOK = false;
                    // Without SAF the temp file is moved to the final name. If parsing the date
                    // fails, the modification time falls back to now.
                    if (findExternalStorage == null) { //without SAF
                        FileUtils.moveFile(downloadDestFile, destFile);

                        try {
                            destFile.setLastModified(new Date(strDate).getTime());
                            DebugLog.log("destFile.setLastModified ok ");
                        } catch (IllegalArgumentException e) {
                            DebugLog.log(e);
                            strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                    .format(new Date(System.currentTimeMillis()));
                            destFile.setLastModified(new Date(strDate).getTime());
                        }
                    } else { //with SAF
                        // With SAF the document is renamed in place, and a failed rename returns
                        // FAILED with the partial file still present.
                        isRenameOK = QCL_SAFFunc.renameExternalStorageDocumentFile(mContext, findExternalStorage, this.mFileItem.getDownloadDestPath(), fileName + ".download", fileName);
                        if (isRenameOK) {
                            DebugLog.log("renameExternalStorageDocumentFile ok ");
                        } else {
                            return QfileTaskResult.ReturnCode.FAILED;
                        }
                    }
                    return QfileTaskResult.ReturnCode.SUCCESS;
                } else {
                    DebugLog.log("response: " + new String(buffer));
                    return QfileTaskResult.ReturnCode.FAILED;
                }
            }
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            if (DynamicPermissionManager.getInstance().hasStoragePermission(mContext) == false) {
                return QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION;
            }
        } catch (MalformedURLException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(destFileOutputStream);
        }
        return QfileTaskResult.ReturnCode.FAILED;
    }

    /**
     * Downloads the whole file into a fresh temp file named by the hash of the final name. It
     * moves the file into place and sets its time only when the byte count equals the declared
     * size, and deletes the temp file on failures it detects. It has no resume, and it is used for
     * servers that cannot resume and as the fallback in call().
     */
    private synchronized QfileTaskResult.ReturnCode downloadFileFromServer(QCL_Session aQCL_Session, FileItem mFileItem) {
        InputStream inputStream = null;
        OutputStream destFileOutputStream = null;

        if (this.mFileItem == null) {
            return QfileTaskResult.ReturnCode.FAILED;
        }

        try {
            String fileName = mFileItem.getName();
            if (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
                fileName = getRenameFileName(this.mFileItem.getDownloadDestPath(), mFileItem.getName(), 0);
            }
            // the temporary file is named after the hash of the file name
            String tempFileName;
            // An empty name gives a temp file named just ".download" in the destination folder.
            if (fileName != null && !fileName.isEmpty()) {
                tempFileName = QCL_HashUtil.computeSha256HexString(fileName);
            } else {
                tempFileName = "";
            }

            File tempDestFile = new File(this.mFileItem.getDownloadDestPath() + tempFileName + ".download");
            File destFileDir = new File(this.mFileItem.getDownloadDestPath());
            File destFile = new File(this.mFileItem.getDownloadDestPath() + fileName);

            long start = SystemClock.uptimeMillis();
            float updateLast = start;

            mTransferedFileLengthInBytes = 0;
            setAverageSpeed(0.0f);

            //check if destination folder exists
            if (tempDestFile.exists()) {
                tempDestFile.delete();
            } else {
                destFileDir.mkdirs();
            }

            // If the temp file cannot be created, no request is made and the method ends with
            // FAILED.
            if (tempDestFile.createNewFile()) {

                // Both helpers only open the connection into mHttpUrlConnection. It is checked and
                // read here.
                if (QneHelpUtils.isQNEServer(aQCL_Session.getServer())) {
                    downloadFileByQNE(aQCL_Session, mFileItem);
                } else {
                    downloadFileByQTS(aQCL_Session, mFileItem);
                }

                if (mHttpUrlConnection == null) {
                    tempDestFile.delete();
                    return QfileTaskResult.ReturnCode.FAILED;
                }
                inputStream = mHttpUrlConnection.getInputStream();
                if (inputStream == null) {
                    tempDestFile.delete();
                    return QfileTaskResult.ReturnCode.FAILED;
                }

                destFileOutputStream = new FileOutputStream(tempDestFile);

                byte[] buffer = new byte[8192];
                int read;

                long transferedLen = 0;
                // Unlike the resume loop, this one reads until the stream ends. A longer or
                // shorter response is caught by the size comparison below.
                while ((read = inputStream.read(buffer)) > 0) {
                    mTransferedFileLengthInBytes += read;
                    transferedLen += read;
                    long updateSpeedCurrent = SystemClock.uptimeMillis();
                    float averageSpeed = transferedLen / ((updateSpeedCurrent - start) / 1000.0f);

                    if (averageSpeed > mTotalFileLengthInBytes) {
                        averageSpeed = mTotalFileLengthInBytes;
                    }

                    if (updateLast == 0 || updateSpeedCurrent - updateLast > 250 || mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                        setAverageSpeed(averageSpeed);
                        updateLast = updateSpeedCurrent;
                    }
                    destFileOutputStream.write(buffer, 0, read);
                    if (mCancel) {
                        break;
                    }
                }
                destFileOutputStream.flush();
                destFileOutputStream.close();
                DebugLog.log("-----------End of Transfer------------");

                // The existing destination is deleted only after a complete transfer, then the
                // temp file is moved over.
                if (mOverwritePolicy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE && mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                    destFile.delete();
                }
                if (mTransferedFileLengthInBytes == mTotalFileLengthInBytes) {
                    DebugLog.log("++++++++ moveFile()");
                    FileUtils.moveFile(tempDestFile, destFile);
                    DebugLog.log("-------- moveFile()");

                    String strDate = mFileItem.getTime();
                    if (strDate == null || strDate.equals("")) {
                        strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                .format(new Date(System.currentTimeMillis()));
                    } else {
                        String[] array = strDate.split(" ");
                        String date = "";
                        String time = "";
                        if (array != null) {
                            date = array[0];
                            if (array.length > 1) {
                                time = array[1];
                            }
                        }
                        date = date.replaceAll("-", "/");
                        strDate = date + " " + time;
                    }

                    // A date that new Date(String) cannot parse is only logged. The file keeps the
                    // modification time set by the move.
                    try {
                        destFile.setLastModified(new Date(strDate).getTime());
                    } catch (IllegalArgumentException e) {
                        DebugLog.log(e);
                    }
                    return QfileTaskResult.ReturnCode.SUCCESS;
                } else {
                    // A short or long transfer, or one stopped by cancel, deletes the temp file,
                    // so nothing partial is left behind.
                    DebugLog.log("response: " + new String(buffer));
                    tempDestFile.delete();
                    return QfileTaskResult.ReturnCode.FAILED;
                }
            }
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            if (DynamicPermissionManager.getInstance().hasStoragePermission(mContext) == false) {
                return QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION;
            }
        } catch (MalformedURLException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(destFileOutputStream);
        }
        return QfileTaskResult.ReturnCode.FAILED;
    }

    /**
     * Builds the form-post request for file download and opens it. ES models use a different
     * endpoint and also send the username.
     */
    private void downloadFileByQTS(QCL_Session aQCL_Session, FileItem mFileItem) throws IOException {

        String fileName = CommonResource.getTeamFolderPath(mFileItem.getPath());
        String sourcePath = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
        String sourceFile = replaceBlank(URLEncoder.encode(mFileItem.getName(), "UTF-8"));
        // <<<<<  Get request sid >>>>>
        String sid = CommonResource.getCgiConnectSid(aQCL_Session, fileName);
        String cgiType = CommonResource.getCgiType(aQCL_Session.getServer(), fileName);

        String destUrl = aQCL_Session.getSSL() + aQCL_Session.getServerHost() + aQCL_Session.getPort() + "/cgi-bin/" + cgiType + sourceFile;
        String orig = "func=download" + "&sid=" + sid + "&isfolder=0&source_path=" + sourcePath + "&source_file=" + sourceFile + "&source_total=1";
        if (aQCL_Session != null && aQCL_Session.getServer() != null && QCL_QNAPCommonResource.isESNAS(aQCL_Session.getServer().getInternalModelName())) {
            destUrl = aQCL_Session.getSSL() + aQCL_Session.getServerHost() + aQCL_Session.getPort() + "/download/cgi-bin/filemanager/utilRequest.cgi?";
            orig = orig + "&username=" + aQCL_Session.getServer().getUsername();
        }
        HashMap<String, String> paramPreParsedProperty = new HashMap<String, String>();
        paramPreParsedProperty.put("Charset", "UTF-8");
        paramPreParsedProperty.put("Content-Type", "application/x-www-form-urlencoded");
        paramPreParsedProperty.put("Connection", "close");
        DebugLog.log("destUrl: " + destUrl);
        DebugLog.log("++++++++++ Start of Transfer ++++++++++");
        mHttpUrlConnection = HttpRequestHelper.postAndGetConnection(destUrl, aQCL_Session, orig, paramPreParsedProperty);
    }

    /**
     * Requests the file content with the OAuth sid in the Authorization header. The target path
     * goes through the double-encoding helper.
     */
    private boolean downloadFileByQNE(QCL_Session aQCL_Session, FileItem mFileItem) throws IOException {
        String targetPath = QneHelpUtils.doQneGetDoubleEncodeString(CommonResource.formatPath(mFileItem.getTargetPath(), mFileItem.getName()));
        String orig = aQCL_Session.getSSL() + aQCL_Session.getServerHost() + aQCL_Session.getPort() + "/fs/v1/resource/content?source=" + targetPath;

        DebugLog.log("destUrl: " + orig);
        DebugLog.log("++++++++++ Start of Transfer ++++++++++");

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Authorization", aQCL_Session.getOauthSid());
        mHttpUrlConnection = QNEConnection.getHttpUrlConnection(aQCL_Session, orig, "GET", headerMap);

        return mHttpUrlConnection != null;
    }

    /**
     * Returns fileName if no plain file in path has that name. Otherwise it tries
     * CommonResource.getRenameCopyName() with index 1, 2 and so on, rescanning the folder each
     * time. Directories with the same name do not count as clashes, and an empty path or name is
     * returned unchanged.
     */
    private String getRenameFileName(String path, String fileName, int index) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        String rtnName = fileName;
        if (index < 0) {
            index = 0;
        }

        if (index > 0) {
            rtnName = CommonResource.getRenameCopyName(mContext, fileName, index);
        }
        File currentFolder = new File(path);
        File[] fList = currentFolder.listFiles();
        if (fList == null || fList.length == 0) {
            return rtnName;
        } else {
            for (int i = 0; i < fList.length; i++) {
                String tmpPath = fList[i].getAbsolutePath();
                if (tmpPath != null && tmpPath.length() > 0) {
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.isDirectory() == false && rtnName.equals(tmpFile.getName())) {
                        index++;
                        return getRenameFileName(path, fileName, index);
                    }
                }
            }
            return rtnName;
        }
    }

    /**
     * Cleared by the folder-listing error listener, which tells addFilesInFolderToDownloadList()
     * that the listing failed.
     */
    private boolean mAddFilesInFolderRtnVal = false;

    /**
     * Lists the folder on the server and queues each child with the download service, with its
     * destination set to a local folder of the same name. It returns SUCCESS once the children are
     * queued, which can be none at all. A listing error or a cancel returns FAILED.
     */
    private synchronized QfileTaskResult.ReturnCode addFilesInFolderToDownloadList(QCL_Session aQCL_Session, FileItem mFileItem) {
        DebugLog.log("addFilesInFolderToDownloadList");
        int sortingType = mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
        int sortingDirection = mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
        mAddFilesInFolderRtnVal = true;
        ListController.OnFileListInFolderErrorListener mOnFileListInFolderErrorListener = new ListController.OnFileListInFolderErrorListener() {
            @Override
            public void onFileListInFolderError(Exception e, String responseError) {
                if (e != null) {
                    String errorMessage = mContext.getString(com.zendavel.media.R.string.error_generic) + e.getMessage();
                    if (responseError != null) {
                        errorMessage += (" response: " + responseError);
                    }
                    DebugLog.log("QCL_Server request failed message: " + errorMessage);
                }
                mAddFilesInFolderRtnVal = false;
            }
        };
        // The remote folder path is built from the item. A null path gives "/name". The
        // team-folder root gets the favourite full path appended. Otherwise the name is joined
        // with one slash: "/Public" or "/Public/" with "Photos" both give "/Public/Photos".
        String targetPath = mFileItem.getPath();
        if (targetPath == null) {
            targetPath = "/" + mFileItem.getName();
        } else {
            if (targetPath.equals("/home/.Qsync/.qtf_TeamFolder/")) {
                targetPath = targetPath + mFileItem.getMyFavoriteFullPath();
            } else {
                if (targetPath.lastIndexOf("/") == targetPath.length() - 1) {
                    targetPath += mFileItem.getName();
                } else {
                    targetPath += "/" + mFileItem.getName();
                }
            }
        }
        // Asks for entries 0 to Integer.MAX_VALUE, meaning the whole folder in one list, sorted by
        // the user's file list preferences.
        ArrayList<FileItem> mFileListInFolder = ListController.getFileListInFolder(aQCL_Session, targetPath, mContext,
                0, Integer.MAX_VALUE, null, true, sortingType,
                sortingDirection, mOnFileListInFolderErrorListener, false);

        // The listener's flag is read only after getFileListInFolder() returns, which relies on
        // the listener being called within that call.
        if (mAddFilesInFolderRtnVal == true && mCancel == false) {
            boolean addFileResult = false;
            if (!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                DebugLog.log("[SYNC] - Does not has storage permission");
                return QfileTaskResult.ReturnCode.FAILED_NO_SYSTEM_PERMISSION;
            }

            // The local folder is the destination path plus the folder name, with a slash added
            // only when missing. It is created before the children are queued.
            String downloadDestPath = mFileItem.getDownloadDestPath();
            if (null != downloadDestPath) {
                if (downloadDestPath.lastIndexOf("/") != downloadDestPath.length() - 1) {
                    downloadDestPath += "/";
                }
                downloadDestPath += mFileItem.getName();

                QCL_File destPathFile = new QCL_File(mContext, downloadDestPath + "/");
                if (!(destPathFile.exists() && destPathFile.isDirectory())) {
                    destPathFile.mkdirs();
                }
            }
            String testdowlanPath = downloadDestPath + "/";
            DownloadService mDownloadService = CommonResource.getDownloadService();
            // Each child is queued under the same server and the remote folder path, with the
            // display path shown to the user.
            if (mDownloadService != null && mFileListInFolder != null) {
                for (FileItem item : mFileListInFolder) {
                    item.setDownloadDestPath(testdowlanPath);
                    mDownloadService.addDownloadItem(mServer, item, targetPath, CommonResource.transferRealtoDispalyPath(mContext, targetPath), true);
                    addFileResult = true;
                }
            }
            if (addFileResult) {
                // The notification is refreshed only when at least one child was queued.
                mDownloadService.notificationInfo(true);
            }
            return QfileTaskResult.ReturnCode.SUCCESS;
        } else {
            return QfileTaskResult.ReturnCode.FAILED;
        }
    }

    /**
     * URLEncoder turns spaces into '+', which the server would read back as spaces. They become
     * %20 instead: "a b.txt" encodes to "a+b.txt" and leaves as "a%20b.txt". A real plus sign was
     * already encoded as %2B and is not affected.
     */
    private static String replaceBlank(String str) {
        String dest = str;
        if (str.contains("+")) {
            dest = str.replace("+", "%20"); //'+'is regard as a white space in urldecoder
        }
        return dest;
    }

    /**
     * Receives each speed update from setAverageSpeed() together with the id of the item being
     * transferred.
     */
    public interface OnDownloadTaskListener {
        void onDownloadTask(float averageSpeed, long itemId);
    }

    public void setOnDownloadTaskListener(OnDownloadTaskListener listener) {
        mOnDownloadTaskListener = listener;
    }

    public boolean isSSLCertificatePass() {
        return isSSLCertificatePass;
    }

    /**
     * Read in call() before the session is acquired, so it must be set before the task runs.
     */
    public void setSSLCertificatePass(boolean sslCertificatePass) {
        isSSLCertificatePass = sslCertificatePass;
    }
}
