/*
 * Implements the authentication API a sync client uses to reach a NAS. It checks, installs and
 * enables the station package through SystemApi, logs in with two-step verification or an existing
 * system session through CgiResult, verifies and ends sessions with plain GET requests, and reads
 * NAS identity info to confirm that a login reaches the same device and user profile stored on the
 * QCL_Server. State moves between steps through the QBW_CommandResultController and through
 * one-element arrays used as out-parameters. The controller's error code, last-connection fields,
 * break flag and continue-login flag are each both read and written along the way.
 * loginTwoStepVerification sends the login request and hands the result to loginFillData, which
 * fetches NAS info, compares identities, retries other ports, builds the session and records
 * connection details on the server. Most public methods block on network I/O and several sleep for
 * seconds, so callers must keep them off the main thread.
 */
package com.zendavel.qfile.qsyncpro.controller;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ext.QclServerExtKt;
import com.zendavel.qfile.common.system.SystemApi;
import com.zendavel.qfile.common.system.data.SYSAppCenterQPKGEntry;
import com.zendavel.qfile.common.system.data.SYSAvailableAppEntry;
import com.zendavel.qfile.common.system.data.SYSVolumeInfo;
import com.zendavel.qfile.common.system.data.StorageSnapshotsPoolInfo;
import com.zendavel.qfile.model.session.QfileAuth;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.nassystem.XMLGettersSettersGetAllMacAddressQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.json_type_ref.SysinfoReq;
import com.zendavel.qfile.qsyncpro.json_type_ref.qsyncPrepare;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_ProgressUpdateCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo;
import com.zendavel.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Apart from the Context, every field is static, so the X-Forwarded-For map, the flag read by
 * loginFillData and the debug test flag are shared by every instance. The Context is used for
 * connectivity checks, string resources, the monitor-server database and wiped-device processing.
 */
public class AuthQsyncController implements QBW_AuthenticationAPI {
    private static final String TAG = "AuthController - ";

    /**
     * Result codes of verifyQsyncSid: 0 when both the function flag and the user flag in the NAS
     * reply equal 1, -1 when the function flag is 0, -2 when only the user flag is 0, and 1 for
     * any other combination or an exception.
     */
    public static final int WMF2_FAILED = 1;
    public static final int WMF2_SUCCESS = 0;
    public static final int WMF2_QSYNC_NOT_ENABLE = -1;
    public static final int WMF2_NOT_QSYNC_USER = -2;
    /**
     * Verification types passed through to CgiResult.LoginTwoStep; checkStationInstallOrNot
     * re-enters the login with TWO_STEP_VERIFY_BY_NORMAL after clearing the server's qtoken.
     */
    public static final int TWO_STEP_VERIFY_BY_ANSWER = 0;
    public static final int TWO_STEP_VERIFY_BY_CODE = 1;
    public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;

    /**
     * Lower version bound checked in fillNasInfoAndCompareMac0: when compareAPPversion(this limit,
     * reported station version) is negative, login stops with code 131. The check is skipped
     * whenever versioning_version is null.
     */
    private static final String LOGIN_QSYNC_STATION_LIMIT = "4.0.2";
    private static final String loginSubTag = "&service=1&serviceKey=1&force_to_check_2sv=1";
    private Context mContext;
    /**
     * Base timeout in milliseconds for both connect and read; getConnectionTimeout and setRequest
     * double it to 60000 for the long-timeout login methods.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
    /**
     * While this stays false, loginFillData fetches NAS info with the authenticated call whenever
     * a sid is present, even if info was passed in. No method shown here assigns it.
     */
    private static boolean isNasIdInfoResponseValidBeforeLogin = false;
    /**
     * Debug-only switch: when SystemConfigQsync.SYSTEM_DEBUG_MODE is on and this is true, verify
     * reports failure and fillNasInfoAndCompareHBS sets the backup/restore flag to 1, so the
     * blocked-login paths can be exercised.
     */
    public static boolean mTestHBSWorking = false;
    /**
     * Maps a server unique id to the value sent in the X-Forwarded-For header. It is static, so
     * every instance and every server share the one map.
     */
    private static HashMap<String, String> mXForwardIpMapServerUniqueId = new HashMap<String, String>();

    /**
     * The context is kept for the life of the controller and used by network checks, resource
     * lookups and database updates.
     */
    public AuthQsyncController(Context context) {
        mContext = context;
    }

    public static boolean isNasIdInfoResponseValidBeforeLogin() {
        return isNasIdInfoResponseValidBeforeLogin;
    }

    public static String getXForwardIpByServerUniqueId(String serverUniqueId, String url) {
        String xForwardedIP = "";

        if (url.startsWith("http://127.0.0.1") || url.startsWith("https://127.0.0.1")) {
            if (mXForwardIpMapServerUniqueId.get(serverUniqueId) == null) {
                xForwardedIP = "";
            } else {
                xForwardedIP = mXForwardIpMapServerUniqueId.get(serverUniqueId);
            }
        }
        return xForwardedIP;
    }

    @Override
    public int getStationInstallStatus(QBW_CommandResultController commandResultController) {
        QCL_Session qdkSystem = null;
        if(null!=commandResultController){
            qdkSystem = (QCL_Session)commandResultController.getQdkSystem();
        }
        if (null != commandResultController && null != qdkSystem) {

            SYSAppCenterQPKGEntry qpkgInfo = new SYSAppCenterQPKGEntry();
            qpkgInfo.setQpkgType(7);
            SYSAppCenterQPKGEntry qpkgStatus = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), qdkSystem, qpkgInfo, commandResultController);

            try {
                if (qpkgStatus != null) {
                    // Connectivity is checked before the second request, so offline is reported as
                    // 104 rather than as the generic failure the catch block would set.
                    if (QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                        SYSAppCenterQPKGEntry newQpkgStatus = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), qdkSystem, qpkgStatus, commandResultController);
                        // The controller's install state must be updated before the raw status
                        // goes back, because callers such as checkStationInstallOrNot read the
                        // controller's station status right after this call.
                        setStationInstallStatus(commandResultController, newQpkgStatus, "getStationInstallStatus");
                        DebugLog.log("AuthController - Qsync Central getStationInstallStatus() status: " + newQpkgStatus.getQpkgStatus());
                        return newQpkgStatus.getQpkgStatus();
                    } else {
                        commandResultController.setErrorCode(104);
                        return -1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(null!=commandResultController) {
                    commandResultController.setErrorCode(82);
                }
            }
        }else{
            if (null != commandResultController) {
                commandResultController.setErrorCode(82);
            }
        }
        return -1;
    }

    /**
     * Translates the NAS's raw package status into the controller's install state: 0 (queued) to
     * 2, 1 (downloading) to 3, 2 (download complete) to 4, 3 (installing) to 5, anything else to
     * 0. A percent of -1 leaves the stored progress unchanged. For example, status 1 with download
     * percent 40 sets state 3 and download progress 40, while status 1 with percent -1 sets state
     * 3 only.
     */
    private void setStationInstallStatus(QBW_CommandResultController commandResultController, SYSAppCenterQPKGEntry qpkgStatus, String tag) {
        switch (qpkgStatus.getQpkgStatus()) {
            case 0:
                DebugLog.log(tag + ": queue");
                commandResultController.setStationInstallStatus(2);
                break;
            case 1:
                DebugLog.log(tag + ": download: " + qpkgStatus.getQpkgDownloadPercent() + "%");
                commandResultController.setStationInstallStatus(3);
                if(qpkgStatus.getQpkgDownloadPercent()!=-1) {
                    commandResultController.setStationDownloadingProgress(qpkgStatus.getQpkgDownloadPercent());
                }
                break;
            case 2:
                DebugLog.log(tag + ": download complete");
                commandResultController.setStationInstallStatus(4);
                break;
            case 3:
                DebugLog.log(tag + ": install: " + qpkgStatus.getQpkgInstallPercent() + "%");
                commandResultController.setStationInstallStatus(5);
                if(qpkgStatus.getQpkgInstallPercent()!=-1) {
                    commandResultController.setStationInstallingProgress(qpkgStatus.getQpkgInstallPercent());
                }
                break;
            default:
                DebugLog.log(tag + ": unknown");
                commandResultController.setStationInstallStatus(0);
                break;
        }
    }

    @Override
    public boolean isInstallStationVolumeSelectable(QBW_CommandResultController commandResultController) {
        QCL_Session qdkSystem = null;
        if(null!=commandResultController){
            qdkSystem = (QCL_Session)commandResultController.getQdkSystem();
        }
        if (null != commandResultController && null != qdkSystem) {
            QfileAuth.LoginExtraInfo loginExtraInfo = (QfileAuth.LoginExtraInfo)qdkSystem.getExtraInfo("LoginExtraInfo");
            if(loginExtraInfo!=null) {
                boolean isStorageV2 = loginExtraInfo.isStorageV2();
                boolean isZFS = loginExtraInfo.isZFS();
                int volEnterLen = 0;
                if (isStorageV2) {
                    try {
                        ArrayList<SYSAvailableAppEntry> installedAvailableAppInfoList = SystemApi.getAvailableAppsList(CommonResourceQsync.getApplicationContext(), qdkSystem, commandResultController);
                        // If the matching app entry reports a selectable value other than 1 or 3,
                        // the NAS does not let the user choose a volume and the method returns
                        // false at once. If no entry matches, the scan ends and volume collection
                        // still runs.
                        for (int i = 0; i < installedAvailableAppInfoList.size(); i++) {
                            if (installedAvailableAppInfoList.get(i).getQpkgName().equalsIgnoreCase("QsyncServer")) {
                                if (installedAvailableAppInfoList.get(i).getInstallToVolumeSelectable() == 1 || installedAvailableAppInfoList.get(i).getInstallToVolumeSelectable() == 3) {
                                    break;
                                } else {
                                    return false;
                                }
                            }
                        }


                        // On ZFS every storage pool becomes a target, labeled with the localized
                        // pool string plus the pool id. If the resource lookup throws, the label
                        // stays "".
                        if (isZFS) {
                            ArrayList<StorageSnapshotsPoolInfo> storageSnapshotsPoolInfoArrayList = SystemApi.getStorageSnapshotsPoolInfoList(CommonResourceQsync.getApplicationContext(), qdkSystem, commandResultController);
                            if (storageSnapshotsPoolInfoArrayList != null) {
                                volEnterLen = 0;
                                for (StorageSnapshotsPoolInfo storageSnapshotsPoolInfo : storageSnapshotsPoolInfoArrayList) {
                                    QCL_VolumeInfo qclVolumeInfo = new QCL_VolumeInfo(true);
                                    String poolInfo = "";
                                    try {
                                        poolInfo = mContext.getString(R.string.storage_pool) + " :" + storageSnapshotsPoolInfo.getPoolID();
                                    } catch (Exception e) {

                                    }
                                    qclVolumeInfo.setVolumeLabel(poolInfo);
                                    qclVolumeInfo.setVolumeNumber(storageSnapshotsPoolInfo.getPoolID());
                                    commandResultController.setVolumeInfoArrayList(qclVolumeInfo);
                                    volEnterLen++;
                                }
                            }
                        } else {
                            ArrayList<SYSVolumeInfo> volumeInfoArrayList1 = SystemApi.getVolumeInfo(CommonResourceQsync.getApplicationContext(), qdkSystem, commandResultController);
                            // A single-volume NAS never reaches the loop, so nothing is handed to
                            // the controller and the count stays 0, giving false.
                            if (volumeInfoArrayList1 != null && volumeInfoArrayList1.size() > 1) {
                                volEnterLen = 0;
                                for (int volInf = 0; volInf < volumeInfoArrayList1.size(); volInf++) {
                                    // Volumes with a negative status are skipped and not counted.
                                    // For example, statuses 0, -1 and 2 give two entries and a
                                    // true result.
                                    if (volumeInfoArrayList1.get(volInf).getVolumeStatus() >= 0) {
                                        QCL_VolumeInfo qclVolumeInfo = new QCL_VolumeInfo();
                                        qclVolumeInfo.setVolumeLabel(volumeInfoArrayList1.get(volInf).getVolumeLabel());
                                        qclVolumeInfo.setVolumeNumber(volumeInfoArrayList1.get(volInf).getVolumeNumber());
                                        commandResultController.setVolumeInfoArrayList(qclVolumeInfo);
                                        volEnterLen++;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    if (volEnterLen > 1) {
                        return true;
                    }
                }
            }
        }else{
            if (null != commandResultController) {
                commandResultController.setErrorCode(82);
            }
        }

        return false;
    }

    @Override
    public boolean installStation(Object sysSession, String targetVolume, QBW_CommandResultController commandResultController, Handler progressDialogHandler) {
        DebugLog.log("AuthController - Qsync Agent installStation()");
        long t1 = System.currentTimeMillis();

        QCL_Session qdkSystem = null;
        if(null!=commandResultController){
            qdkSystem = (QCL_Session)commandResultController.getQdkSystem();
        }
        if (qdkSystem != null && !TextUtils.isEmpty(qdkSystem.getSid())) {
            boolean isSuccess = false;

            commandResultController.setStationInstallStatus(1);

            try {
                //install QsyncServer
                SYSAppCenterQPKGEntry qpkgInfo = new SYSAppCenterQPKGEntry();
                qpkgInfo.setQpkgType(7);
                // The full entry read here carries what installQPKG needs and is reused as the
                // query key for every poll in the loop below.
                SYSAppCenterQPKGEntry qpkgStatus = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), qdkSystem, qpkgInfo, commandResultController);
                boolean isInstallStarted = SystemApi.installQPKG(CommonResourceQsync.getApplicationContext(), qdkSystem, qpkgStatus, targetVolume, commandResultController);
                if (isInstallStarted) {
                    while(true) {
                        SYSAppCenterQPKGEntry newQpkgStatus;
                        try {
                            if (!QCL_NetworkCheck.isNetworkAvailable(mContext)) {
                                commandResultController.setErrorCode(104);
                                break;
                            }
                            newQpkgStatus = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), qdkSystem, qpkgStatus, commandResultController);

                            DebugLog.log("AuthController - Qsync Agent installStation() status: " + newQpkgStatus.getQpkgStatus());
                            if (newQpkgStatus.getQpkgStatus() == 5) {
                                isSuccess = true;
                                break;
                            }
                            setStationInstallStatus(commandResultController, newQpkgStatus, "installStation");

                            // Each poll posts a message with what = 10 and the controller as obj,
                            // so the handler can read the freshly mapped install state and
                            // progress from it.
                            Message message = Message.obtain(progressDialogHandler);
                            message.what = 10;
                            message.obj = commandResultController;
                            progressDialogHandler.sendMessage(message);

                            int sleepTime = 3000;

                            // The 3-second pause is inside the try. An interrupt during it is
                            // caught like any other exception and ends the loop with isSuccess
                            // still false.
                            Thread.sleep(sleepTime);
                        } catch (Exception e) {
                            break;
                        }
                        try {
                            DebugLog.log("installStation qpkg status:" + newQpkgStatus.getQpkgStatus());
                            // This test uses the status read before the sleep: queued,
                            // downloading, downloaded and installing keep polling, and any other
                            // value (5 has already broken out above) stops the loop.
                            if (!(newQpkgStatus.getQpkgStatus() == 1 || newQpkgStatus.getQpkgStatus() == 3 || newQpkgStatus.getQpkgStatus() == 0 || newQpkgStatus.getQpkgStatus() == 2)) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The fixed 12-second wait runs after every outcome, including when installQPKG
                // refused to start and no polling happened.
                Thread.sleep(12000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            DebugLog.log("AuthController - Qsync AgentInstall() time: " + (System.currentTimeMillis() - t1) + "ms ,result: " + isSuccess);
            return isSuccess;
        }

        //error handle
        DebugLog.log("systemSession is null");
        if(null!=commandResultController) {
            commandResultController.setErrorCode(82);
        }
        return false;
    }

    @Override
    public boolean enableStation(Object sysSession, QBW_CommandResultController commandResultController, Handler progressDialogHandler) {
        long t1 = System.currentTimeMillis();
        int enable = 0;
        QCL_Session systemSession = (QCL_Session) sysSession;
        int qpkgStatus = 0;

        if (systemSession != null && !TextUtils.isEmpty(systemSession.getSid())) {

            try {
                SYSAppCenterQPKGEntry qpkgInfo = new SYSAppCenterQPKGEntry();
                qpkgInfo.setQpkgType(7);
                enable = SystemApi.enableQPKG(CommonResourceQsync.getApplicationContext(), systemSession, qpkgInfo, commandResultController) ? 1 : 0;
                SYSAppCenterQPKGEntry qpkgStatusInfo = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), systemSession, qpkgInfo, commandResultController);
                // If the status read throws, qpkgStatus stays 0 and enable keeps whatever
                // enableQPKG already returned, so the 18-second wait below still happens.
                qpkgStatus = qpkgStatusInfo.getQpkgStatus();
                DebugLog.log("AuthController - 230222, Qsync enable status: " + qpkgStatus);
            } catch (Exception e) {
                e.printStackTrace();
                if(null!=commandResultController) {
                    commandResultController.setErrorCode(82);
                }
            }

            // Status 5 means the package is ready and the method returns at once. Any other
            // status, including the 0 left by a failed read, waits 18 seconds first.
            if (qpkgStatus != 5) {
                try {
                    int sleepTime = 18000;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            DebugLog.log("AuthController - QsyncAgentEnable() time: " + (System.currentTimeMillis() - t1) + "ms ,result: " + (enable!=0));
            return (enable!=0);
        }
        DebugLog.log("systemSession is null");
        if(null!=commandResultController) {
            commandResultController.setErrorCode(82);
        }
        return false;
    }

    @Override
    public boolean enableWebServer(Object sysSession, QBW_CommandResultController commandResultController) {
        // Always reports failure without contacting the NAS.
        return false;
    }

    /**
     * Builds the URL by plain concatenation of getSSL(), the host and getPort(), so those values
     * must carry the scheme and the port separator. It returns the "version" field of the JSON
     * reply, or "" when the session is null, the reply lacks the field, the request fails
     * (setRequest returns "", which JSONObject rejects) or parsing throws.
     */
    public String getFileStationAppVersion(QCL_Session systemSession, QBW_CommandResultController commandResultController) {
        String response = "";
        String serverHost ="";
        try {
            if(null!=systemSession){
                serverHost = systemSession.getServerHost();
            }

            if (serverHost != "") {
                String destUrl = systemSession.getSSL() + serverHost + systemSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi";
                DebugLog.log("destUrl: " + destUrl);
                if (systemSession.getSSL().equals("http://")) {
                    response = setRequest(systemSession, null, destUrl, true,commandResultController);
                } else {
                    response = setRequest(systemSession, null, destUrl, false,commandResultController);
                }
                DebugLog.log("response: " + response.toString());


                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("version")) {
                    String fileStationVersion = jsonObject.getString("version");
                    return fileStationVersion;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return "";
    }

    @Override
    public QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController, int twoStepVerification) {
        QCL_Session session[] = new QCL_Session[1];
        session[0] = new QCL_Session();

        QCL_Server server = authInfo.getServer();

        String remoteAddress = commandResultController.getLastConnectionIP();
        String remotePortInput = commandResultController.getLastConnectionPort();
        int connectIPType = commandResultController.getLastConnectIPType();
        VlinkController1_1 vlinkController = authInfo.getVlinkController();
        QBW_LoginStatusListener loginStatusListener = authInfo.getLoginStatusListener();
        SyncUtils.BreakFlag flag = new SyncUtils.BreakFlag();
        SysinfoReq[] parsedSystemInfo = {null};

        try {
            // One-element arrays act as out-parameters that loginFillData and its helpers set.
            // bCheckMac0 starts true and is cleared only when fillNasInfoAndCompareMac0 confirms
            // the stored NAS uid and user id.
            boolean[] bHasCertificateException = new boolean[1];
            boolean[] bCheckMac0 = new boolean[1];
            boolean[] bSameNasConfirmSuccess = new boolean[1];
            bHasCertificateException[0] = false;
            bCheckMac0[0] = true;
            bSameNasConfirmSuccess[0] = false;


            QCL_IPInfoItem connectItem = null;
            // Takes the first IP info item whose connect type equals the last one used. If none
            // matches, connectItem stays null, which turns off loginFillData's retry on the
            // user-entered internal or external port.
            if (authInfo != null && authInfo.getIPInfoList() != null) {
                for (QCL_IPInfoItem ipInfoItem : authInfo.getIPInfoList()) {
                    if (ipInfoItem.getConnectIPType() == connectIPType) {
                        connectItem = ipInfoItem;
                        break;
                    }
                }
            }

            // The port just used is recorded as tried, so loginFillData's fallbacks never send a
            // second request to it.
            HashMap<String, String> alreadyTryPortList = new HashMap<String, String>();
            alreadyTryPortList.put(remotePortInput, remotePortInput);
            String getNasInfoTryPort = remotePortInput;
            String getNasInfoTryIpAddr = remoteAddress;

            String userInputPort = server.getPort();
            // A server with no stored firmware version counts as a first login, which relaxes the
            // identity checks in fillNasInfoAndCompareMac0 and loginFillData.
            boolean bIsFirstLogin = TextUtils.isEmpty(server.getFWversion());

            String connectAddr=remoteAddress;
            int connectType=connectIPType;

            int getTryLoginMethodType = getMethodByConnectType(connectType);
            int getConnectionTimeout = getConnectionTimeout(getTryLoginMethodType);

            CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());

            String jsonString = cgiResult.LoginTwoStep(connectAddr,remotePortInput,connectIPType,twoStepVerification,server,getConnectionTimeout,commandResultController);

            // status stays -1 when the reply is empty or cannot be parsed, and loginFillData
            // treats -1 as a failed request. For a parsable reply without a status or sid field,
            // Jackson's missing-node values apply: status becomes 0 and sid becomes "".
            int status = -1;
            String qtoken_sid = "";
            if (TextUtils.isEmpty(jsonString) == false) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                JsonNode node = null;
                try {
                    node = objectMapper.readTree(jsonString);
                    status = node.at("/status").asInt();
                    qtoken_sid = node.at("/sid").asText();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            String sid = qtoken_sid;

            int loginResult = loginFillData(session, jsonString, status, sid, server, remotePortInput, null, getNasInfoTryIpAddr, getNasInfoTryPort, authInfo, bIsFirstLogin,bHasCertificateException, bCheckMac0,bSameNasConfirmSuccess, alreadyTryPortList, userInputPort, connectAddr,connectType, connectItem, vlinkController, loginStatusListener,flag,commandResultController, twoStepVerification, parsedSystemInfo);

            // Results -1 and -2 already carry their error code on the controller. Only -3, a NAS
            // identity mismatch, is turned into code 12 here, and further login attempts are
            // stopped.
            if (loginResult == -1) {
                return session[0];
            } else if (loginResult == -2) {
                return session[0];
            } else if (loginResult == -3) {
                commandResultController.setErrorCode(12);
                commandResultController.setContinueLogin(false);
                DebugLog.log("Login fail, cuid or mac0 error @1");
                return session[0];
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return session[0];
    }

    @Override
    public int sendSecurityCodeByMail(QCL_Server qclServer, QBW_CommandResultController ctx) {
        String remoteAddress = ctx.getLastConnectionIP();
        String remotePortInput = ctx.getLastConnectionPort();
        int connectIPType = ctx.getLastConnectIPType();
        int tryLoginMethodType = getMethodByConnectType(connectIPType);
        int connectionTimeout = getConnectionTimeout(tryLoginMethodType);
        return (new CgiResult(CommonResourceQsync.getApplicationContext())).sendEmergencyCodeByMail(qclServer, remoteAddress, remotePortInput, connectionTimeout, ctx);
    }

    @Override
    public String getSecurityQuestion(QCL_Server qclServer, QBW_CommandResultController ctx) {
        String remoteAddress = ctx.getLastConnectionIP();
        String remotePortInput = ctx.getLastConnectionPort();
        int connectIPType = ctx.getLastConnectIPType();
        int tryLoginMethodType = getMethodByConnectType(connectIPType);
        int connectionTimeout = getConnectionTimeout(tryLoginMethodType);
        return (new CgiResult(CommonResourceQsync.getApplicationContext())).getSecurityQuestion(qclServer, remoteAddress, remotePortInput, connectionTimeout, ctx);
    }

    /**
     * Maps the device's default locale to a three-letter language code; Chinese splits on the
     * country. For example zh-TW gives "TCH", zh-CN gives "SCH", ja gives "JPN", sv gives "SWE",
     * and any language not listed gives "ENG".
     */
    public static String securityQuestionLanguageMapping() {
        String lang = "";
        String country = "";
        try {
            lang = Locale.getDefault().getLanguage();
            DebugLog.log("language = " + lang);
            country = Locale.getDefault().getCountry();
            DebugLog.log("country is " + country);
        }catch(Exception e) {
            DebugLog.log("e = " + e);
            // On an exception, country keeps "" and lang becomes "ENG". That matches no branch
            // below, so the result is the "ENG" default.
            lang = "ENG"; //default
        }

        String mappingLang = "ENG";
        // Locale.getLanguage returns lowercase codes, so the case-sensitive "zh" test still
        // matches.
        if(lang.equals("zh")) { //Chinese
            if(country.equalsIgnoreCase("TW") ) {
                mappingLang = "TCH";
            } else {
                mappingLang = "SCH";
            }
        }else if(lang.equalsIgnoreCase("ja")) {
            mappingLang = "JPN";
        }else if(lang.equalsIgnoreCase("ro")) {
            mappingLang = "ROM";
        }else if(lang.equalsIgnoreCase("el")) {
            mappingLang = "GRK";
        }else if(lang.equalsIgnoreCase("de")) {
            mappingLang = "GER";
        }else if(lang.equalsIgnoreCase("es")) {
            mappingLang = "SPA";
        }else if(lang.equalsIgnoreCase("pl")) {
            mappingLang = "POL";
        }else if(lang.equalsIgnoreCase("nl")) {
            mappingLang = "DUT";
        }else if(lang.equalsIgnoreCase("cs")) {
            mappingLang = "CZE";
        }else if(lang.equalsIgnoreCase("it")) {
            mappingLang = "ITA";
        }else if(lang.equalsIgnoreCase("pt")) {
            mappingLang = "POR";
        }else if(lang.equalsIgnoreCase("hu")) {
            mappingLang = "HUN";
        }else if(lang.equalsIgnoreCase("fi")) {
            mappingLang = "FIN";
        }else if(lang.equalsIgnoreCase("fr")) {
            mappingLang = "FRE";
        }else if(lang.equalsIgnoreCase("ko")) {
            mappingLang = "KOR";
        }else if(lang.equalsIgnoreCase("th")) {
            mappingLang = "THA";
        }else if(lang.equalsIgnoreCase("ru")) {
            mappingLang = "RUS";
        }else if(lang.equalsIgnoreCase("da")) {
            mappingLang = "DAN";
        }else if(lang.equalsIgnoreCase("nb")) {
            mappingLang = "NOR";
        }else if(lang.equalsIgnoreCase("tr")) {
            mappingLang = "TUR";
        }else if(lang.equalsIgnoreCase("sv")) {
            mappingLang = "SWE";
        }else if(lang.equalsIgnoreCase("es")) {
            mappingLang = "ESM";
        }else if(lang.equalsIgnoreCase("en")) {
            mappingLang = "ENG";
        }

        return mappingLang;
    }

    @Override
    public boolean verify(QCL_Session systemSession, QBW_CommandResultController commandResultController) {
        try{
            if( systemSession != null )
            {
                boolean isVerifySuccess = false;

                if(null == commandResultController) {
                    commandResultController = new QBW_CommandResultController();
                } else {
                    commandResultController.resetCancel();
                }

                if(SyncUtils.isStringNotEmpty(systemSession.getServerHost())){
                    // The status check gets a fixed 10-second timeout, shorter than the login
                    // timeouts, because it only confirms an existing session.
                    int connectionTimeout = 10000;
                    isVerifySuccess = CgiController.verifyNasStatus(systemSession, mContext,connectionTimeout,commandResultController);
                    if(SystemConfigQsync.SYSTEM_DEBUG_MODE){
                        if(mTestHBSWorking){
                            isVerifySuccess = false;
                        }
                    }
                    if (!isVerifySuccess) {
                        if(null!=commandResultController) {
                            commandResultController.setErrorCode(2);
                        }
                        return false;
                    }
                } else {
                    if(null!=commandResultController) {
                        commandResultController.setErrorCode(2);
                    }
                    return false;
                }


                if(null!=commandResultController) {
                    commandResultController.setErrorCode(0);
                }
                return true;
            }else {
                if(null!=commandResultController) {
                    commandResultController.setErrorCode(2);
                }
                return false;
            }
        }catch(Exception e){
            DebugLog.log(e);
            return false;
        }
    }

    @Override
    public boolean logout(QCL_Session systemSession, QBW_CommandResultController commandResultController) {
        if(systemSession==null){
            return false;
        }
        String destUrl = "";
        String response = "";

        try {
            String serverHost = systemSession.getServerHost();
            if (serverHost != "") {
                DebugLog.log("user.getServerHost(): " + systemSession.getServerHost());
                DebugLog.log("user.getPort(): " + systemSession.getPort());
                destUrl = systemSession.getSSL()+systemSession.getServerHost()+systemSession.getPort()+"/cgi-bin/authLogout.cgi?sid="+
                        systemSession.getSid()+"&logout=1";
                DebugLog.log("destUrl: "+hideSid(destUrl));
                if(systemSession.getSSL().equals("http://")){
                    response = setRequest(systemSession, null, destUrl,true,commandResultController);
                } else{
                    response = setRequest(systemSession, null, destUrl,false,commandResultController);
                }
                DebugLog.log("response: "+response.toString());

                if(null!=response && response.length()>0){
                    systemSession.setSid("");

                    if(null!=commandResultController) {
                        commandResultController.setErrorCode(0);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        if(null!=commandResultController && !commandResultController.isCancelled())
            commandResultController.setErrorCode(2);

        return false;
    }

    /**
     * Asks the NAS for its network settings and returns the first MAC address in the parsed list,
     * falling back to the parser's single MAC value. The result is uppercased. It returns "" for a
     * null session, a reply without a MAC, or any exception.
     */
    public String getNASMac0Info(QCL_Session systemSession, QBW_CommandResultController commandResultController) {
        if(systemSession==null){
            return "";
        }
        String destUrl = "";
        String response = "";
        try {
            String serverHost = systemSession.getServerHost();
            if (serverHost != "") {
                // A random count from 0 to 99999 makes each request URL differ from the previous
                // one.
                int randomNumber = (int)(Math.random()*100000);
                destUrl = systemSession.getSSL()+serverHost+systemSession.getPort()+"/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count="+randomNumber+"&sid="+systemSession.getSid();
                DebugLog.log("destUrl: "+hideSid(destUrl));
                if(systemSession.getSSL().equals("http://")){
                    response = setRequest(systemSession, null, destUrl,true,commandResultController);
                } else{
                    response = setRequest(systemSession, null, destUrl,false,commandResultController);
                }
                DebugLog.log("response: "+response.toString());
            }

            XMLGettersSettersGetAllMacAddressQsync netConfInfo = new XMLGettersSettersGetAllMacAddressQsync();
            QCL_SaxXMLParser xmlSaxParser = new QCL_SaxXMLParser(response, netConfInfo);
            netConfInfo = (XMLGettersSettersGetAllMacAddressQsync)  xmlSaxParser.getParseData();

            ArrayList<String> allMacArrayList = netConfInfo.getAllMacAddressList();

            String mac0 = "";
            if (allMacArrayList != null && allMacArrayList.size() > 0) {
                mac0 = allMacArrayList.get(0);
            }

            if(mac0==null||mac0.isEmpty()){
                mac0 = netConfInfo.getMacAddress();
            }

            if(null==mac0) {
                mac0 = "";
            }else if(!mac0.isEmpty()){
                // Uppercasing with Locale.ROOT keeps the result the same whatever the device
                // locale, so comparisons with stored MAC values are stable.
                mac0 = mac0.toUpperCase(Locale.ROOT);
            }
            return mac0;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return "";
    }

    /**
     * Resolves a host name to an IP, requests NAS id info without logging in and, when the reply
     * text contains "MAC0", formats that value with colons. The controller's code is translated to
     * a login result code. Any exception, including a MAC shorter than ten characters or a missing
     * key, sets code 88 and returns the MAC found so far, usually "".
     */
    public String getMAC0BeforeLogin(QCL_Server qclServer, String nasIp, int method,String connectPort, QBW_CommandResultController ctx) {
        String mac0 = "";
        String remoteAddress = nasIp;
        remoteAddress = QCL_BoxServerUtil.transferHostNameToIP(remoteAddress);
        String remotePortInput=connectPort;

        try {
            int connectionTimeout = getConnectionTimeout(method);

            CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());
            String jsonString = cgiResult.getQsyncNasIdInfoWithoutLogin(remoteAddress,remotePortInput,qclServer,connectionTimeout,ctx);

            if(!jsonString.equals("") ){
                JSONObject responeNode = new JSONObject(jsonString);
                if(jsonString.contains("MAC0")){
                    mac0 = responeNode.getString("MAC0");
                    // Splits the raw twelve-digit value into pairs, with everything from index 10
                    // on forming the last group. For example "0011aabbccdd" becomes
                    // "00:11:AA:BB:CC:DD" after uppercasing.
                    mac0 = mac0.substring(0,2)+":"+mac0.substring(2,4)+":"+mac0.substring(4,6)+":"+mac0.substring(6,8)+":"+mac0.substring(8,10)+":"+mac0.substring(10);
                    mac0 = mac0.toUpperCase(Locale.ROOT);
                }
            }

            if(ctx!=null) {
                ctx.setErrorCode(CgiResult.CommandResultCodeToLoginResultCode(ctx.getErrorCode()));
            }

            return mac0;
        } catch (Exception e) {
            DebugLog.log(e);
            if(ctx!=null){
                ctx.setErrorCode(88);
            }
            return mac0;
        }
    }

    /**
     * Reports through isCgiNotFound[0] whether the status request left code 97 on the controller,
     * then translates the code to a login result code. With a null controller the array and the
     * code are left as they were, and an exception is only printed.
     */
    public static void verifyIsInstallQsyncQpkg(boolean[] isCgiNotFound, Context context, QCL_Server qclServer,final String nasIp, int method,String connectPort, QBW_CommandResultController ctx) {
        int connectionTimeout = getConnectionTimeout(method);
        try {
            CgiResult cgiResult = new CgiResult(context);
            cgiResult.getVerifyNasStatus(nasIp,connectPort,null,qclServer,connectionTimeout,ctx);
            if(null!=ctx){
                if(ctx.getErrorCode()== 97) {
                    isCgiNotFound[0] = true;
                }else{
                    isCgiNotFound[0] = false;
                }
                ctx.setErrorCode(CgiResult.CommandResultCodeToLoginResultCode(ctx.getErrorCode()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests NAS id info without a session and maps the JSON onto qsyncPrepare, ignoring unknown
     * fields and matching names without regard to case. isCgiNotFound[0] becomes true only for
     * code 97, and the code is then translated. An exception sets code 88. If processMac0 throws
     * after parsing succeeded, the parsed object is still returned, with MAC0 unformatted.
     */
    public static qsyncPrepare getQsyncNasIdInfo(boolean[] isCgiNotFound, QCL_Server qclServer, String nasIp, int method,String connectPort, QBW_CommandResultController ctx) {
        qsyncPrepare nasIdInfo = null;
        String remotePortInput=connectPort;
        try {
            int connectionTimeout = getConnectionTimeout(method);
            CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());
            String jsonString = cgiResult.getQsyncNasIdInfoWithoutLogin(nasIp,remotePortInput,qclServer,connectionTimeout,ctx);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            if(!TextUtils.isEmpty(jsonString)){
                nasIdInfo = objectMapper.readValue(jsonString, qsyncPrepare.class);
                processMac0(nasIdInfo);
            }

            if(ctx!=null) {
                if(ctx.getErrorCode()==97) {
                    isCgiNotFound[0] = true;
                }else{
                    isCgiNotFound[0] = false;
                }
                ctx.setErrorCode(CgiResult.CommandResultCodeToLoginResultCode(ctx.getErrorCode()));
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if(ctx!=null){
                ctx.setErrorCode(88);
            }
        }
        return nasIdInfo;
    }


    /**
     * Same as getQsyncNasIdInfo but authenticated with sid. It does not report a missing CGI, and
     * an empty reply returns null with the code translated.
     */
    public static qsyncPrepare getQsyncNasIdInfoAfterLogin(String sid,QCL_Server qclServer, String nasIp, int method,String connectPort, QBW_CommandResultController ctx) {
        qsyncPrepare nasIdInfo = null;
        String jsonString = "";
        String remotePortInput=connectPort;
        try {
            int connectionTimeout = getConnectionTimeout(method);
            CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());

            jsonString = cgiResult.getQsyncNasIdInfoAfterLogin(sid,nasIp,remotePortInput,qclServer,connectionTimeout,ctx);
            DebugLog.log("AuthController - 1128 jsonString: "+jsonString);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            if(!TextUtils.isEmpty(jsonString)){
                nasIdInfo = objectMapper.readValue(jsonString, qsyncPrepare.class);
                processMac0(nasIdInfo);
            }

            if(ctx!=null) {
                ctx.setErrorCode(CgiResult.CommandResultCodeToLoginResultCode(ctx.getErrorCode()));
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if(ctx!=null){
                ctx.setErrorCode(88);
            }
        }
        return nasIdInfo;
    }

    /**
     * Rewrites MAC0 from bare digits to colon-separated uppercase. It must run only once per
     * parsed object, because a value that already has colons would be split again at the same
     * offsets. Values shorter than ten characters throw StringIndexOutOfBoundsException, which the
     * callers catch as code 88.
     */
    private static void processMac0(qsyncPrepare nasIdInfo) {
        if(null!=nasIdInfo){
            String mac0="";
            if(SyncUtils.isStringNotEmpty(nasIdInfo.getMAC0())) {
                mac0 = nasIdInfo.getMAC0();
                mac0 = mac0.substring(0,2)+":"+mac0.substring(2,4)+":"+mac0.substring(4,6)+":"+mac0.substring(6,8)+":"+mac0.substring(8,10)+":"+mac0.substring(10);
                mac0 = mac0.toUpperCase(Locale.ROOT);
                nasIdInfo.setMAC0(mac0);
            }
        }
    }

    /**
     * Reads the first firmware element's first version element and returns its first child node's
     * text, trimmed. Every missing step yields "". normalize() merges adjacent text nodes, so
     * item(0) holds the whole text. If that first child is an element rather than text,
     * getNodeValue returns null and the result is also "".
     */
    public String parseFirmwareVersion(Document xmlDoc) {
        String firmwareVersion = "";

        if (xmlDoc != null) {
            xmlDoc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + xmlDoc.getDocumentElement().getNodeName());

            NodeList firmwareNodeList = xmlDoc.getElementsByTagName("firmware");
            Element firmwareElement;
            NodeList versionNodeList;
            Element versionNode;
            NodeList versionNodeList2;

            if (firmwareNodeList != null) {
                firmwareElement = (Element) firmwareNodeList.item(0);
                if (firmwareElement != null && firmwareElement.hasChildNodes()) {
                    versionNodeList = firmwareElement.getElementsByTagName("version");
                    if (versionNodeList != null) {
                        versionNode = (Element) versionNodeList.item(0);
                        if (versionNode != null) {
                            versionNodeList2 = versionNode.getChildNodes();
                            if (versionNodeList2 != null && versionNodeList2.item(0) != null) {
                                firmwareVersion = versionNodeList2.item(0).getNodeValue();
                                DebugLog.log("Firmware Version: " + firmwareVersion);
                                if (firmwareVersion != null) {
                                    firmwareVersion = firmwareVersion.trim();
                                } else {
                                    firmwareVersion = "";
                                }
                            } else {
                                DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
                                firmwareVersion = "";
                            }
                        } else {
                            DebugLog.log("versionNode is null! wth!?");
                            firmwareVersion = "";
                        }
                    } else {
                        DebugLog.log("versionNodeList is null! wth!?");
                        firmwareVersion = "";
                    }
                } else {
                    firmwareVersion = "";
                }
            } else {
                firmwareVersion = "";
            }
        } else {
            DebugLog.log("doc is null! wth!?");
            firmwareVersion = "";
        }
        return firmwareVersion;
    }


    /**
     * Same walk as parseFirmwareVersion, but over the first model element's first modelName child,
     * returning the trimmed text or "" when any level is missing.
     */
    public String parseModelName(Document xmlDoc) {
        String modelName = "";

        if (xmlDoc != null) {
            xmlDoc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + xmlDoc.getDocumentElement().getNodeName());

            NodeList modelNodeList = xmlDoc.getElementsByTagName("model");
            Element modelElement;
            NodeList modelNameNodeList;
            Element modelNameElement;
            NodeList nameNodeList;

            if (modelNodeList != null) {
                modelElement = (Element) modelNodeList.item(0);
                if (modelElement != null && modelElement.hasChildNodes()) {
                    modelNameNodeList = modelElement.getElementsByTagName("modelName");
                    if (modelNameNodeList != null) {
                        modelNameElement = (Element) modelNameNodeList.item(0);
                        if (modelNameElement != null) {
                            nameNodeList = modelNameElement.getChildNodes();
                            if (nameNodeList != null && nameNodeList.item(0) != null) {
                                modelName = nameNodeList.item(0).getNodeValue();
                                DebugLog.log("modelName: " + modelName);
                                if (modelName != null) {
                                    modelName = modelName.trim();
                                } else {
                                    modelName = "";
                                }
                            } else {
                                DebugLog.log("nameNodeList or versionNodeList.item(0) is null! wth!?");
                                modelName = "";
                            }
                        } else {
                            DebugLog.log("modelNameElement is null! wth!?");
                            modelName = "";
                        }
                    } else {
                        DebugLog.log("modelNameNodeList is null! wth!?");
                        modelName = "";
                    }
                } else {
                    DebugLog.log("modelElement is null or has no child nodes! wth!?");
                    modelName = "";
                }
            } else {
                DebugLog.log("modelNodeList is null! wth!?");
                modelName = "";
            }
        } else {
            DebugLog.log("doc is null! wth!?");
            modelName = "";
        }
        return modelName;
    }

    // Masks the session id so it does not end up in the debug log.
    private static String hideSid(String url) {
        // For example "…authLogout.cgi?sid=abc&logout=1" becomes
        // "…authLogout.cgi?sid=***&logout=1". Only the value up to the next "&" is replaced.
        return url.replaceAll("sid=[^&]*", "sid=***");
    }

    /**
     * Passing -1 makes setRequest take the timeout from the session's login method, so
     * systemSession must be non-null here.
     */
    private String setRequest(QCL_Session systemSession, QCL_Server qclServer, String destUrl,boolean isHttp,QBW_CommandResultController ctx) {
        return setRequest(systemSession,qclServer,destUrl,isHttp,-1,ctx);
    }

    /**
     * Sends a GET and returns the body with "\n" after every line, or "" on cancellation or
     * failure. Timeouts: login methods 5 and 6 get 60 seconds, other non-negative methods get 30
     * seconds, and -1 defers to HttpRequestUtil.isLongTimeoutConnectionType on the session's login
     * method. The connection is registered on the controller for the duration of the read and
     * cleared in the finally block. Failures map to codes 48 (timeout), 4 (EOF), 41 (handshake or
     * "was not verified") or 2 (other I/O), and none is set when the controller was cancelled.
     */
    private String setRequest(QCL_Session systemSession,QCL_Server qclServer, String destUrl,boolean isHttp,int loginMethodIndex,QBW_CommandResultController ctx) {
        StringBuilder loginXmlResult=null;
        String returnResult="";
        String uniqueId = "";
        try{
            // An explicit server wins over the session's server for the unique id. That id selects
            // both the X-Forwarded-For value and the HTTPS certificate settings.
            if(qclServer!=null){
                uniqueId = qclServer.getUniqueID();
            }else if(systemSession!=null){
                uniqueId = systemSession.getServer().getUniqueID();
            }
            if(isHttp){
                HttpURLConnection urlConnection=null;
                URL url = new URL(destUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(false);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");
                // The User-Agent carries the app version from QsyncApplication.getVersion().
                urlConnection.setRequestProperty("User-Agent", "QNAP Qsync for Android "+ QsyncApplication.getVersion());
                String xForwardedIP = getXForwardIpByServerUniqueId(uniqueId,destUrl);
                if(xForwardedIP!=null&&xForwardedIP.length()>0){
                    urlConnection.setRequestProperty("X-Forwarded-For",xForwardedIP);
                }
                if(loginMethodIndex>=0) {
                    if(loginMethodIndex==6){
                        DebugLog.log("loginMethod: "+loginMethodIndex);
                        urlConnection.setConnectTimeout(60000 /* milliseconds */ );
                        urlConnection.setReadTimeout(60000 /* milliseconds */ );
                    }else if(loginMethodIndex==5){
                        DebugLog.log("loginMethod: "+loginMethodIndex);
                        urlConnection.setConnectTimeout(60000 /* milliseconds */ );
                        urlConnection.setReadTimeout(60000 /* milliseconds */ );
                    }else {
                        urlConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                        urlConnection.setReadTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                    }
                }else {
                    if (HttpRequestUtil.isLongTimeoutConnectionType(systemSession.getLoginMethod())) {
                        urlConnection.setConnectTimeout(60000 /* milliseconds */);
                        urlConnection.setReadTimeout(60000 /* milliseconds */);
                    } else {
                        urlConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                        urlConnection.setReadTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                    }
                }
                if(ctx!=null){
                    ctx.setHttpUrlConnection(urlConnection);
                }
                // getInputStream is where the connection actually opens, so every property and
                // timeout must be set before this line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                try {
                    loginXmlResult = new StringBuilder();
                    String tempString = "";
                    while ((tempString = reader.readLine()) != null) {
                        loginXmlResult.append(tempString + "\n");
                        // Cancellation is checked after each line. A cancelled read disconnects
                        // and drops the partial body, so the caller gets "" rather than a
                        // truncated reply.
                        if(ctx!=null && ctx.isCancelled()){
                            urlConnection.disconnect();
                            loginXmlResult = null;
                            break;
                        }
                    }
                } catch (IOException e) {
                    // The connection is closed before rethrowing, so the outer catch clauses map
                    // the failure to an error code.
                    urlConnection.disconnect();
                    throw e;
                } finally {
                    reader.close();
                }
            } else{
                HttpsURLConnection urlConnection=null;

                URL url = new URL(destUrl);
                urlConnection = (HttpsURLConnection) url.openConnection();

                // Certificate handling comes from the explicit server's pass flag, else the
                // session server's, else false. It must be configured before getInputStream opens
                // the TLS connection.
                CommonResourceQsync.setConnectionInfo(urlConnection, uniqueId, qclServer!=null?qclServer.isSslCertificatePass():systemSession!=null?systemSession.getServer().isSslCertificatePass():false, null);

                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(false);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("User-Agent", "QNAP Qsync for Android " + QsyncApplication.getVersion());
                String xForwardedIP = getXForwardIpByServerUniqueId(uniqueId,destUrl);
                if(xForwardedIP!=null&&xForwardedIP.length()>0){
                    urlConnection.setRequestProperty("X-Forwarded-For",xForwardedIP);
                }
                if(loginMethodIndex>=0) {
                    if(loginMethodIndex==6){
                        DebugLog.log("loginMethod: "+loginMethodIndex);
                        urlConnection.setConnectTimeout(60000 /* milliseconds */ );
                        urlConnection.setReadTimeout(60000 /* milliseconds */ );
                    }else if(loginMethodIndex==5){
                        DebugLog.log("loginMethod: "+loginMethodIndex);
                        urlConnection.setConnectTimeout(60000 /* milliseconds */ );
                        urlConnection.setReadTimeout(60000 /* milliseconds */ );
                    }else {
                        urlConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                        urlConnection.setReadTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                    }
                }else {
                    if (HttpRequestUtil.isLongTimeoutConnectionType(systemSession.getLoginMethod())) {
                        urlConnection.setConnectTimeout(60000 /* milliseconds */);
                        urlConnection.setReadTimeout(60000 /* milliseconds */);
                    } else {
                        urlConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                        urlConnection.setReadTimeout(DEFAULT_CONNECT_TIMEOUT /* milliseconds */);
                    }
                }
                if(ctx!=null){
                    ctx.setHttpUrlConnection(urlConnection);
                }
                BufferedReader reader = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()));

                try {
                    loginXmlResult = new StringBuilder();
                    String tempString = "";
                    while ((tempString = reader.readLine()) != null) {
                        loginXmlResult.append(tempString + "\n");

                        if(ctx!=null && ctx.isCancelled()){
                            urlConnection.disconnect();
                            loginXmlResult = null;
                            break;
                        }
                    }
                } catch (IOException e) {
                    urlConnection.disconnect();
                    throw e;
                } finally {
                    reader.close();
                }
            }
        }catch (SocketTimeoutException e){
            if(ctx!=null&&!ctx.isCancelled())
                ctx.setErrorCode(48);
            DebugLog.log(e);
        }catch(EOFException e){
            if(ctx!=null&&!ctx.isCancelled())
                ctx.setErrorCode(4);
            DebugLog.log(e);
        }catch(SSLHandshakeException e){
            if(ctx!=null&&!ctx.isCancelled())
                ctx.setErrorCode(41);
            DebugLog.log(e);
        }catch(IOException e){
            if(ctx!=null){
                // Host name verification failures arrive as a plain IOException, so the message
                // text is what separates them (code 41) from other I/O errors (code 2).
                if(e.getMessage()!=null && e.getMessage().contains("was not verified")){
                    if(!ctx.isCancelled()){
                        ctx.setErrorCode(41);
                    }
                }else{
                    if(!ctx.isCancelled()){
                        ctx.setErrorCode(2);
                    }
                }
            }
            DebugLog.log(e);
        }catch(Exception e){
            DebugLog.log(e);
        }finally{
            // Clearing the reference in finally means the controller never holds a connection once
            // this method has returned, on any path.
            if(ctx!=null) {
                ctx.setHttpUrlConnection(null);
            }
        }
        // A null builder means the request failed before reading or was cancelled during it, and
        // both give "".
        returnResult=(loginXmlResult!=null)?loginXmlResult.toString():"";
        return returnResult;
    }

    @Override
    public int getQsyncSid(QCL_Session qsyncSession, QBW_CommandResultController commandResultController) {
        // No request is made: the login sid doubles as the sync sid, and the result is always 0.
        return getQsyncSid(qsyncSession,0,commandResultController);
    }

    public int getQsyncSid(QCL_Session qsyncSession, int retries, QBW_CommandResultController commandResultController) {
        qsyncSession.setQsyncSid(qsyncSession.getSid());
        return 0;
    }

    /**
     * Queries the NAS for two integer flags and returns 0 only when both are 1, keeping the
     * session's sync sid. Otherwise it clears the sync sid and returns -1 when the function flag
     * is 0, -2 when only the user flag is 0, and 1 for other values. Missing keys stay 0, so an
     * empty reply gives -1. For example {"qbox_function_enable":1,"qbox_user_enable":0} gives -2,
     * and a function flag of 2 with a user flag of 1 gives 1.
     */
    public int verifyQsyncSid(QCL_Session qsyncSession,QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String response = "";
        int qboxFunctionBit = 0;
        int qboxUserEnableBit = 0;
        try {
            destUrl = qsyncSession.getSSL() + qsyncSession.getServerHost() + qsyncSession.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_qbox_info&sid=" + qsyncSession.getSid();
            DebugLog.log("destUrl: " + hideSid(destUrl));
            if (qsyncSession.getSSL().equals("http://")) {
                response = setRequest(qsyncSession, null, destUrl, true, commandResultController);
            } else {
                response = setRequest(qsyncSession, null, destUrl, false, commandResultController);
            }
            DebugLog.log("response: " + response);
            if (SyncUtils.isStringNotEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("qbox_function_enable")) {
                    qboxFunctionBit = jsonObject.getInt("qbox_function_enable");
                }
                if (jsonObject.has("qbox_user_enable")) {
                    qboxUserEnableBit = jsonObject.getInt("qbox_user_enable");
                }
            }
            if (qboxFunctionBit == 1 && qboxUserEnableBit == 1) {
                return 0;
            } else {
                qsyncSession.setQsyncSid("");
                if (qboxFunctionBit == 0) {
                    return WMF2_QSYNC_NOT_ENABLE;
                } else if (qboxUserEnableBit == 0) {
                    return WMF2_NOT_QSYNC_USER;
                }
                return WMF2_FAILED;
            }
        } catch (Exception e) {
            // Parse and request errors also clear the sync sid, so a failed check never leaves a
            // stale sid usable.
            DebugLog.log(e);
            qsyncSession.setQsyncSid("");
        }
        return WMF2_FAILED;
    }

    @Override
    public void updateQDKServerInfo(QCL_Session qdkSystem) {

    }

    @Override
    public boolean validateStationStatus(QCL_Session qdkSystem, QBW_CommandResultController commandResultController) {
        return true;
    }

    @Override
    public boolean qsyncLogout(QCL_Session qsyncSession, QBW_CommandResultController commandResultController) {
        boolean isSuccess = logout(qsyncSession,commandResultController);
        return isSuccess;
    }

    /**
     * Replaces each "+" with "%20", turning form-style spaces into URL path encoding. For example
     * "a+b" becomes "a%20b".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str.contains("+")) {
            dest = str.replace("+","%20");
        } else {
            dest = str;
        }
        return dest;
    }

    /**
     * Maps the login reply's status to an error code and returns true when the login must stop. An
     * empty reply returns false and sets nothing. A missing status becomes -5000, falls into the
     * default branch and gives code 2 with true. Status 1 returns false with no code change, and
     * -1 sets code 2 but still returns false. A non-numeric status makes Integer.parseInt throw to
     * the caller.
     */
    private boolean isLoginErrorCase(QCL_Server epnasServer,String jsonString, QBW_CommandResultController commandResultController) {
        boolean result= false;
        if(!TextUtils.isEmpty(jsonString)) {
            QCL_JsonParser jsonParser = new QCL_JsonParser(jsonString);
            String statusRequest = jsonParser.getTagValue("status");

            int statusInt;
            if(statusRequest.equals("")){
                statusInt = -5000;
            }else{
                statusInt = Integer.parseInt(statusRequest);
            }
            String adminGroup = jsonParser.getTagValue("admingroup");
            boolean isAdmin = adminGroup.equals("1");
            DebugLog.log("[SYNC] - statusRequest:"+statusRequest+", isAdmin:"+isAdmin);

            if(statusInt==-5002) {
                commandResultController.setErrorCode(134);
                result = true;
            }else if(statusInt==-5001) {
                commandResultController.setErrorCode(49);
                result = true;
            } else if(statusInt==-101) {
                commandResultController.setErrorCode(58);
                result = true;
            } else if(statusInt==-46) {
                commandResultController.setErrorCode(130);
                result = true;
            } else if(statusInt==-10) {
                commandResultController.setErrorCode(54);
                result = true;
            } else if(statusInt==-4) {
                commandResultController.setErrorCode(53);
                result = true;
            } else if(statusInt==8) {
                // Status 8 depends on the admingroup tag: "1" gives code 13, anything else gives
                // code 14.
                if(isAdmin) {
                    commandResultController.setErrorCode(13);
                }else{
                    commandResultController.setErrorCode(14);
                }
                result = true;
            } else if(statusInt==-20) {
                commandResultController.setErrorCode(264);
                result = true;
            } else if(statusInt==-19) {
                commandResultController.setErrorCode(57);
                // Status -19 also sends message event 7 for the server and runs wiped-device
                // processing with true before the login stops.
                QCL_MessageEvent.send(7, epnasServer);
                CommonResourceQsync.deviceWipedOfflineFileProcess(mContext, epnasServer, true);
                result = true;
            } else if(statusInt==-16) {
                commandResultController.setErrorCode(56);
                result = true;
            } else if(statusInt==-15) {
                commandResultController.setErrorCode(55);
                result = true;
            } else if(statusInt==-2) {
                commandResultController.setErrorCode(52);
                result = true;
            } else if(statusInt==-1) {
                commandResultController.setErrorCode(2);
                result = false;
            } else if(statusInt==0) {
                commandResultController.setErrorCode(3);
                // A wrong username or password also stops further attempts, so no other address or
                // port is tried with the same credentials.
                commandResultController.setContinueLogin(false);
                DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
                result = true;
            } else if(statusInt==1) {
                result = false;
            } else{
                commandResultController.setErrorCode(2);
                result = true;
            }
        }
        return result;
    }

    @Override
    public QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController) {
        QCL_Session systemSession = new QCL_Session();

        return systemSession;
    }

    /**
     * Queries the package of the given type and returns the NAS entry, or null after logging any
     * exception. No error code is set here.
     */
    public SYSAppCenterQPKGEntry getQpkgStatus(QCL_Session systemSessionmQCL_Session, QBW_CommandResultController qbw_commandResultController, int type) {
        DebugLog.log("AuthController - Qsync getQpkgStatus()");
        try {
            SYSAppCenterQPKGEntry qpkgInfo = new SYSAppCenterQPKGEntry();
            qpkgInfo.setQpkgType(type);
            SYSAppCenterQPKGEntry qpkgStatus = SystemApi.getQPKGStatus(CommonResourceQsync.getApplicationContext(), systemSessionmQCL_Session, qpkgInfo, qbw_commandResultController);

            return qpkgStatus;
        }catch (Exception e){
            DebugLog.logE(e.toString());
        }
        return null;
    }

    @Override
    public QCL_Session loginWithSystemSession(QCL_Session systemSession, QBW_CommandResultController commandResultController) {

        if (systemSession != null && !TextUtils.isEmpty(systemSession.getSid()) && systemSession.getServer() != null) {

            QCL_Server transferEnpasServer = systemSession.getServer();
            if(QclServerExtKt.isEsNas(transferEnpasServer)||QclServerExtKt.isQneNas(transferEnpasServer)){
                if(null!=commandResultController) {
                    commandResultController.setErrorCode(59);
                }
                return new QCL_Session();
            }
            if (!TextUtils.isEmpty(transferEnpasServer.getFWversion()) && !QCL_FirmwareParserUtil.validNASFWversion("4.3.4", transferEnpasServer.getFWversion())) {
                if(null!=commandResultController) {
                    commandResultController.setErrorCode(61);
                }
                return new QCL_Session();
            }

            QCL_Session session = null;
            try {
                int tryLoginMethodType = getMethodByConnectType(transferEnpasServer.getLastConnectType());
                int connectionTimeout = getConnectionTimeout(tryLoginMethodType);
                // Code 80 is set before the call, so the station check below can tell when
                // LoginWithQsync left the code untouched.
                commandResultController.setErrorCode(80);
                int[] loginStatus = new int[1];

                CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());

                session = cgiResult.LoginWithQsync(systemSession,connectionTimeout,loginStatus,commandResultController);

                // loginStatus[0] equal to 1 marks a successful login. Any other value only records
                // the user's admin flag, with an empty NAS user id.
                if(loginStatus[0]!=1){
                    TransferStatusManager.getInstance(null).setServerUserIsAdmin(transferEnpasServer.getUniqueID(), "", systemSession.isAdmin());
                }else{
                    qsyncPrepare nasIdInfo = null;
                    try {
                        nasIdInfo = getQsyncNasIdInfoAfterLogin(session.getSid(),transferEnpasServer,session.getServerHost(),tryLoginMethodType,session.getPortString(),commandResultController);

                        // Info without a SUID is treated as unusable: both sids are cleared so the
                        // returned session cannot be used, and code 2 then triggers the station
                        // check below.
                        if(null==nasIdInfo||TextUtils.isEmpty(nasIdInfo.getSUID())){
                            session.setQsyncSid("");
                            session.setSid("");
                            commandResultController.setErrorCode(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String adminNasUserId = "";
                    try{
                        if(nasIdInfo!=null){
                            String oldCuid=transferEnpasServer.getCuid();
                            String oldUserCuid=transferEnpasServer.getUserCuid();
                            String oldNasUid=transferEnpasServer.getNASUid();
                            String oldNasUserId=transferEnpasServer.getNasUserId();
                            String newCuid=nasIdInfo.getCUID();
                            String newUserCuid=nasIdInfo.getUSER_CUID();
                            String newNasUid=nasIdInfo.getSUID();
                            String newNasUserId=nasIdInfo.getUID();
                            // If all four ids are empty, nothing can be compared, so the login is
                            // refused with an empty session.
                            if(newCuid.isEmpty()&&newUserCuid.isEmpty()&&newNasUid.isEmpty()&&newNasUserId.isEmpty()){
                                return new QCL_Session();
                            }
                            boolean isSameProfile;
                            // With a stored CUID, the reported CUID must match ignoring case. A
                            // stored empty user CUID adopts the reported one, otherwise the two
                            // must match. Without a stored CUID, a server with neither NAS uid nor
                            // user id is accepted, and otherwise both must match ignoring case.
                            if(!oldCuid.isEmpty()){
                                if(!oldCuid.equalsIgnoreCase(newCuid)){
                                    DebugLog.logE(TAG+"System Cuid ("+oldCuid+") is not equal to qbox cuid("+newCuid+")");
                                    return new QCL_Session();
                                }
                                if(oldUserCuid.isEmpty()){
                                    transferEnpasServer.setUserCuid(newUserCuid);
                                    isSameProfile=true;
                                }else {
                                    isSameProfile=oldUserCuid.equalsIgnoreCase(newUserCuid);
                                }
                            }else if(oldNasUid.isEmpty()&&oldNasUserId.isEmpty()){
                                //No oldNasUid or oldNasUserId
                                isSameProfile=true;
                            }else{
                                isSameProfile=oldNasUid.equalsIgnoreCase(newNasUid)&&oldNasUserId.equalsIgnoreCase(newNasUserId);
                            }
                            if(!isSameProfile){
                                DebugLog.logE(TAG+"Detect different profile, p_Cuid = "+oldCuid+" , r_Cuid = "+newCuid+" , p_UserCuid = "+oldUserCuid+" , r_UserCuid = "+newUserCuid+" , p_NasUid = "+oldNasUid+" , r_NasUid = "+newNasUid+" , p_NasUserId = "+oldNasUserId+" , r_NasUserId = "+newNasUserId);
                                return new QCL_Session();
                            }
                            // A booting NAS is waited out. The wait returns true when it was
                            // cancelled or the info could not be read, and the login then ends.
                            if(nasIdInfo.getIs_booting()==1){
                                //NAS is booting
                                if(WaitNASBootingCompletedAfterLogin(session,null,tryLoginMethodType,commandResultController)){
                                    return new QCL_Session();
                                }
                            }
                            // A running backup or restore sets code 133 and stops further attempts
                            // before any id is saved.
                            boolean isHbsRunning=fillNasInfoAndCompareHBS(nasIdInfo,commandResultController);
                            if(isHbsRunning){
                                //If HBS is running, then stop to login NAS.
                                return new QCL_Session();
                            }
                            // Stored ids are filled only when empty, so this path never overwrites
                            // an id set by an earlier login.
                            if(oldNasUid.isEmpty()){
                                transferEnpasServer.setNASUid(newNasUid);
                            }
                            if(oldNasUserId.isEmpty()){
                                transferEnpasServer.setNasUserId(newNasUserId);
                            }
                            adminNasUserId = transferEnpasServer.getNasUserId();
                            transferEnpasServer.setQsyncVersion(nasIdInfo.getQsync_version());
                            // The package version is kept in a static field, so the last server
                            // logged into sets it for the whole app.
                            SystemConfigQsync.QSYNC_QPKG_VERSION = nasIdInfo.getQsync_qpkg_version();

                            try{
                                // The ids are persisted by the server's unique id. A database
                                // failure is only logged and does not fail the login.
                                QCL_MonitorServerDatabaseManager monitorServerDatabaseManager = new QCL_MonitorServerDatabaseManager(mContext);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("nas_uid",transferEnpasServer.getNASUid());
                                contentValues.put("NasUserUid",transferEnpasServer.getNasUserId());
                                monitorServerDatabaseManager.update(contentValues,transferEnpasServer.getUniqueID());
                            }catch(Exception e){
                                DebugLog.log(e);
                            }
                        }
                    }catch (Exception exception) {
                        exception.printStackTrace();
                    }finally {
                        // The finally block runs on the early returns above as well, so the admin
                        // flag is recorded even for refused logins, with adminNasUserId still ""
                        // in that case.
                        TransferStatusManager.getInstance(null).setServerUserIsAdmin(transferEnpasServer.getUniqueID(), adminNasUserId, systemSession.isAdmin());
                    }
                }

                // Codes 80, 2 and 97 mean the login did not finish normally, so the station
                // package state explains the failure. Installed-but-disabled gives 51 for admins
                // and 101 for others; not installed gives 100 or 515. Statuses 1 and 3
                // (downloading or installing) keep 99. For example installStatus 2 sets 99 first,
                // then station status 2 with an admin overrides it to 100. A null package entry
                // gives 101.
                if(commandResultController.getErrorCode()==80||commandResultController.getErrorCode()==2
                        ||commandResultController.getErrorCode()==97){
                    SYSAppCenterQPKGEntry qpkgStatus = getQpkgStatus(systemSession,commandResultController,7);
                    if(qpkgStatus!=null){
                        boolean isEnabled=qpkgStatus.isEnabled();
                        boolean isInstalled=qpkgStatus.isInstalled();
                        if(isEnabled==false&&isInstalled==false){
                            commandResultController.setStationStatus(2);
                        }else if (isEnabled == false) {
                            commandResultController.setStationStatus(1);
                        }
                        int installStatus=qpkgStatus.getQpkgStatus();
                        DebugLog.log("230218 - qpkgStatus:"+installStatus);
                        if (installStatus == 1
                                || installStatus== 3
                                || installStatus== 2) {
                            commandResultController.setErrorCode(99);
                        }
                        if (installStatus != 1 && installStatus != 3) {
                            if (commandResultController.getStationStatus() == 1) {
                                commandResultController.setErrorCode(systemSession.isAdmin() ? 51 : 101);
                            } else if (commandResultController.getStationStatus() == 2) {
                                commandResultController.setErrorCode(systemSession.isAdmin() ? 100 : 515);
                            }
                        }
                    }else{
                        commandResultController.setErrorCode(101);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                // Code 81 left by the CgiResult call is turned into the success code 0 on every
                // exit through this block.
                if(null!=commandResultController && commandResultController.getErrorCode() == 81) {
                    DebugLog.log("Transfer errorcode from EVENT_RESULT_OK to LOGIN_SUCCESS");
                    commandResultController.setErrorCode(0);
                }
            }

            // The session keeps the server object the checks above updated. session is null only
            // if LoginWithQsync threw before returning.
            if(session!=null){
                session.setServer(transferEnpasServer);
            }
            return session;
        }

        commandResultController.setErrorCode(2);
        return new QCL_Session();
    }




    /**
     * Turns a login reply into a session or an error. It returns -1 when the caller must stop, on
     * success or on a terminal failure, with the outcome on the controller and systemSession[0].
     * It returns -2 when the NAS uid or MAC0 no longer matches and the break flag or a new IP does
     * not apply, -3 when fillNasInfoAndCompareMac0 finds a different NAS, and 0 when the caller
     * may try again. It may send extra login requests on other ports, recording each in
     * alreadyTryPortList.
     */
    private int loginFillData(QCL_Session systemSession[], String jsonString, int statusRequest, String sid, QCL_Server enpasServer, String remotePortInput, qsyncPrepare nasIdInfo, String getNasInfoTryIpAddr, String getNasInfoTryPort, QBW_AuthInfo authInfo, boolean bIsFirstLogin, boolean[] bHasCertificateException, boolean[] bCheckMac0, boolean[] bSameNasConfirmSuccess, HashMap<String, String> alreadyTryPortList, String userInputPort, String connectAddr, int connectType, QCL_IPInfoItem connectItem, VlinkController1_1 vlinkController, QBW_LoginStatusListener loginStatusListener,SyncUtils.BreakFlag flag,QBW_CommandResultController commandResultController, int twoSVType, SysinfoReq[] parsedSystemInfo){
        String port = remotePortInput;

        int loginResult = -1;
        CgiResult cgiResult = new CgiResult(CommonResourceQsync.getApplicationContext());
        int tryLoginMethodType = getMethodByConnectType(connectType);
        int connectionTimeout = getConnectionTimeout(tryLoginMethodType);
        boolean isEpnas = authInfo.isCheckUrl();

        // Certificate errors 41 and 129 end the attempt only for servers whose SSL setting is "1".
        // The flag tells the caller that a certificate prompt, not a retry, is needed.
        if(commandResultController.getErrorCode() == 41 && enpasServer.getSSL().equals("1")){
            bHasCertificateException[0] = true;
            commandResultController.setErrorCode(41);
            commandResultController.setLastConnectionIP(connectAddr);
            return -1;
        } else if (commandResultController.getErrorCode() == 129 && enpasServer.getSSL().equals("1")) {
            bHasCertificateException[0] = true;
            commandResultController.setErrorCode(129);
            commandResultController.setLastConnectionIP(connectAddr);
            return -1;
        }
        // A status of -1 means the caller got no usable reply. checkStationInstallOrNot then
        // decides from code 2 and the station state, and with a null session it may re-enter
        // loginTwoStepVerification.
        if(statusRequest==-1){
            commandResultController.setErrorCode(2);
            systemSession[0] = checkStationInstallOrNot(systemSession[0],enpasServer,connectAddr,port,authInfo,commandResultController,flag,twoSVType);
            loginResult=-1;
            return loginResult;
        }else{
            // loginTwoStepVerification always passes null info, so this block runs and fetches
            // info with the reply's sid. Its -1, -2 and -3 results propagate unchanged.
            if(nasIdInfo==null||(isNasIdInfoResponseValidBeforeLogin==false&&SyncUtils.isStringNotEmpty(sid))) {
                nasIdInfo = getQsyncNasIdInfoAfterLogin(sid, enpasServer, getNasInfoTryIpAddr, tryLoginMethodType, getNasInfoTryPort, commandResultController);
                int isValidNasIdInfo = fillNasInfoAndCompareMac0(nasIdInfo, sid, enpasServer, bIsFirstLogin, commandResultController, bCheckMac0, bSameNasConfirmSuccess, isEpnas, connectAddr, loginStatusListener, getNasInfoTryIpAddr, tryLoginMethodType, getNasInfoTryPort);
                if (isValidNasIdInfo == -1) {
                    loginResult = -1;
                    return loginResult;
                } else if (isValidNasIdInfo == -2) {
                    loginResult = -2;
                    return loginResult;
                } else if (isValidNasIdInfo == -3) {
                    loginResult = -3;
                    return loginResult;
                }
                // A non-null session here means the status CGI was missing (code 97), so the
                // station check's result ends the attempt.
                QCL_Session newSystemSession = checkInstallQsyncStation(enpasServer, getNasInfoTryIpAddr, tryLoginMethodType, getNasInfoTryPort, systemSession[0], connectAddr, port, authInfo, commandResultController, flag, twoSVType);
                if (newSystemSession != null) {
                    systemSession[0] = newSystemSession;
                    loginResult = -1;
                    return loginResult;
                }
                if (fillNasInfoAndCompareHBS(nasIdInfo, commandResultController) == true) {
                    loginResult = -1;
                    //If HBS is running, then stop to login NAS.
                    return loginResult;
                }
                // Known firmware below 4.3.4 is refused with code 61. An empty version, as on a
                // first login, passes this check.
                if(!TextUtils.isEmpty(enpasServer.getFWversion()) && !QCL_FirmwareParserUtil.validNASFWversion("4.3.4", enpasServer.getFWversion())){
                    if(commandResultController!=null){
                        commandResultController.setErrorCode(61);
                    }
                    loginResult=-1;
                    return loginResult;
                }
            }
        }

        String encodingUserName =QCL_EncodeStringHelper.urlEncode(enpasServer.getUsername());
        String statusNumber = "0";
        String isAdmin="0";
        //====Try to login by ip and port from remaining instance====
        if(jsonString.length()>0) {
            QCL_JsonParser jsonParser = new QCL_JsonParser(jsonString);
            statusNumber = jsonParser.getTagValue("status");
        } else {
            if (enpasServer.isUseAutoPort() && jsonString.length()==0&&connectAddr.equals("127.0.0.1")==false&&alreadyTryPortList.get(userInputPort)==null) {
                if (TextUtils.isEmpty(connectAddr) == false) {
                    jsonString = cgiResult.LoginEntry(connectAddr,userInputPort,connectType,-1,enpasServer.getUsername(), CommonResourceQsync.getInternalVersion(),enpasServer,connectionTimeout, commandResultController);
                    alreadyTryPortList.put(userInputPort,userInputPort);
                    if (jsonString.length() > 0) {
                        QCL_JsonParser jsonParser = new QCL_JsonParser(jsonString);
                        statusNumber = jsonParser.getTagValue("status");
                        String funcBitsTag = jsonParser.getTagValue("func_bits");
                        if(SyncUtils.isStringNotEmpty(funcBitsTag)){
                            // func_bits is parsed as a long and stored on the server. A
                            // non-numeric value throws NumberFormatException.
                            long funcBitsLong = Long.parseLong(funcBitsTag);
                            enpasServer.setFunctionBit(funcBitsLong);
                        }
                        if (statusNumber.equals(Integer.toString(1))) {
                            port = userInputPort;
                        }
                    }
                }
            }
        }

        // A second fallback uses the item's user-entered port when the address is not loopback and
        // connectItem allows it. It runs when there is still no reply, or when bCheckMac0 is true
        // and the status is 0. Port type 1 selects the external port, any other the internal one.
        // The retry is skipped for host modes other than 0 or 1 and for ports already tried.
        if(connectAddr.equals("127.0.0.1")==false&&(jsonString.length()==0||(bCheckMac0[0]&&TextUtils.isEmpty(statusNumber)==false&& Integer.parseInt(statusNumber)==0))
                &&connectItem!=null&&connectItem.isUseUserInputPort()) {
            if ((enpasServer.getHostUseInputPortMode() == 0) ||
                    (enpasServer.getHostUseInputPortMode() == 1)) {
                String portNumber;
                enpasServer.getUserInputExternalPort();

                if(connectItem.getPorttype()==1){
                    portNumber = enpasServer.getUserInputExternalPort();
                }else{
                    portNumber = enpasServer.getUserInputInternalPort();
                }

                if(alreadyTryPortList.get(portNumber)==null) {
                    if(commandResultController!=null){
                        if(commandResultController.isCancelled()) {
                            loginResult=-1;
                            return loginResult;
                        }
                        if(loginStatusListener!=null) {
                            // The listener hears about the port change only when debug logging is
                            // on.
                            if (DebugLog.getEnable()){
                                loginStatusListener.notifyConnectionTypeChange(connectAddr+":"+portNumber);
                            }
                        }
                    }
                    if(TextUtils.isEmpty(connectAddr)==false){
                        jsonString = cgiResult.LoginEntry(connectAddr, portNumber,connectType , -1, enpasServer.getUsername(), CommonResourceQsync.getInternalVersion(),enpasServer,connectionTimeout,commandResultController);
                        alreadyTryPortList.put(portNumber,portNumber);
                        if(jsonString.length()>0){
                            QCL_JsonParser jsonParser = new QCL_JsonParser(jsonString);
                            statusNumber = jsonParser.getTagValue("status");
                            String funcBitsTag = jsonParser.getTagValue("func_bits");
                            if(SyncUtils.isStringNotEmpty(funcBitsTag)){
                                long funcBitsLong = Long.parseLong(funcBitsTag);
                                enpasServer.setFunctionBit(funcBitsLong);
                            }
                            if(statusNumber.equals(Integer.toString(1))){
                                port = portNumber;
                            }
                        }
                    }
                }
            }
        }

        DebugLog.log("==== setRequest end ==");

        if(jsonString.length() > 0){
            QCL_JsonParser jsonParser = new QCL_JsonParser(jsonString);
            String loginStatus = jsonParser.getTagValue("status");

            // System info is fetched once per attempt, with the sid given by the caller, and
            // cached in the array even when the status is not success. The failure branch below
            // uses it to recognise the device model.
            if (parsedSystemInfo[0] == null) {
                parsedSystemInfo[0] = cgiResult.getParsedSystemInfo(sid,connectAddr,port,connectType,enpasServer,connectionTimeout,commandResultController);
            }
            if(loginStatus.equals(Integer.toString(1))) {
                DebugLog.log("====Login success====");
                // Without system info there is no firmware or port data to build the session from,
                // so a successful login still fails with code 2.
                if(parsedSystemInfo[0] == null){
                    DebugLog.log("Get system info fail, parsedSystemInfo:"+parsedSystemInfo[0]);
                    if(null!=commandResultController)
                        commandResultController.setErrorCode(2);

                    loginResult = -1;
                    return loginResult;
                }

                isAdmin = jsonParser.getTagValue("admingroup");
                // The session uses the sid from the reply being parsed, which may be a retry reply
                // rather than the caller's original one.
                sid = jsonParser.getTagValue("sid");

                String firmwareVersion = parsedSystemInfo[0].FIRMWARE.version;
                String qwebPort = parsedSystemInfo[0].QWebPort;
                String qwebSSLPort = parsedSystemInfo[0].QWebSSLPort;
                String wfmPort = parsedSystemInfo[0].wfmPort;
                String wfmSSLPort = parsedSystemInfo[0].wfmSSLPort;
                String deviceModelName = parsedSystemInfo[0].DeviceModelName;
                String modelName = parsedSystemInfo[0].MODEL.modelName;
                String displayModelName = parsedSystemInfo[0].MODEL.displayModelName;

                // The device's IPv4 address is preferred, with IPv6 used only when no IPv4 address
                // is found.
                String ipAddr = QCL_NetworkCheck.getIPAddress(true); // IPv4
                if (TextUtils.isEmpty(ipAddr))
                    ipAddr = QCL_NetworkCheck.getIPAddress(false); // IPv6
                systemSession[0] = new QCL_Session(enpasServer.getName(), connectAddr, enpasServer.getUsername(), enpasServer.getPassword(), isAdmin.equals("1"), sid, port, enpasServer.getSSL(), firmwareVersion, ipAddr);
                systemSession[0].setQsyncSid(sid);
                DebugLog.log("LOGIN_TAG - login, serverUid:"+enpasServer.getUniqueID());
                int type = QCL_NetworkCheck.getConnectiveType();
                systemSession[0].setConnectiveType(type);
                // The two device-kind flags are cleared unless the device model name starts with
                // "tgb", ignoring case. A matching model leaves them at their current values.
                if(!SyncUtils.isStringNotEmpty(deviceModelName) || !deviceModelName.toLowerCase(Locale.ROOT).startsWith("tgb")) {
                    systemSession[0].setIsToGoBox(false);
                    enpasServer.setIsQGenie(false);
                }
                // Uptime milliseconds do not jump when the wall clock changes, so the verified
                // period stays comparable within one boot.
                systemSession[0].setVerifiedPeriod(SystemClock.uptimeMillis());

                systemSession[0].setLoginMethod(tryLoginMethodType);


                if(vlinkController!=null && vlinkController.getCloudDeviceConnectionInfo()!=null){
                    systemSession[0].setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
                }else {
                    systemSession[0].setVlinkId(enpasServer.getVlinkId());
                }

                systemSession[0].setQWebPort(qwebPort);
                systemSession[0].setQWebSSLPort(qwebSSLPort);

                systemSession[0].setWfmPort(wfmPort);
                systemSession[0].setWfmSSLPort(wfmSSLPort);


                String mac0="";
                if(null!=nasIdInfo){
                    mac0=nasIdInfo.getMAC0();
                }

                String cuid = nasIdInfo.getCUID();
                if(null!=nasIdInfo&&null!=nasIdInfo.getCUID()&&!nasIdInfo.getCUID().isEmpty()) {
                    cuid = nasIdInfo.getCUID();
                }


                // A stored empty MAC0 adopts the reported one; an equal one confirms the same NAS.
                // A different MAC0 logs the new session out, sets code 12 and returns -1 when the
                // break flag is set, -2 when the controller has no new IP, and -1 otherwise.
                if(!TextUtils.isEmpty(mac0)){
                    if(TextUtils.isEmpty(enpasServer.getMAC0())){
                        enpasServer.setMAC0(mac0);
                    }else if(mac0.equalsIgnoreCase(enpasServer.getMAC0())) {
                        bSameNasConfirmSuccess[0]=true;
                    } else {
                        logout(systemSession[0],commandResultController);
                        commandResultController.setErrorCode(12);
                        DebugLog.log("====Login fail:MAC0 error===");

                        if(commandResultController.getBreakFlag()) {
                            //break check some epnas login error cases
                            return -1;
                        } else if(TextUtils.isEmpty(commandResultController.getNewIP())) {
                            return -2;
                        }
                        return -1;
                    }
                }
                DebugLog.log("====Login success  (bCheckMAC0Success == true)==");

                //save last connected Ip and port
                enpasServer.setLastConnectAddr(connectAddr);
                enpasServer.setLastConnectType(connectType);
                enpasServer.setLastConnectPort(port);
                enpasServer.setFWversoin(firmwareVersion==null?"":firmwareVersion);
                enpasServer.setModelName(modelName);
                enpasServer.setInternalModelName(jsonParser.getTagValue("servername"));
                enpasServer.setDisplayModelName(displayModelName);

                if(systemSession[0].getSSL().equals("https://")) {
                    enpasServer.setHasSSLLoginPass(true);
                }

                // A loopback address counts as confirmed, so the same-NAS flag written next is
                // true for local connections.
                if(connectAddr.equals("127.0.0.1")==true){
                    bSameNasConfirmSuccess[0]=true;
                }
                enpasServer.setSameNasConfirmSuccess(bSameNasConfirmSuccess[0]);
                // Ports reported through the vlink connection info override the server's internal
                // and external ports before the system ports are chosen.
                if(vlinkController!=null){
                    CloudDeviceConnectionInfo cloudDeviceConnectionInfo = vlinkController.getCloudDeviceConnectionInfo();
                    if(cloudDeviceConnectionInfo!=null) {
                        enpasServer.setInternalHttpPort(cloudDeviceConnectionInfo.getInternalPort());
                        enpasServer.setInternalHttpsPort(cloudDeviceConnectionInfo.getInternalSslPort());
                        enpasServer.setExternalHttpPort(cloudDeviceConnectionInfo.getExternalPort());
                        enpasServer.setExternalHttpsPort(cloudDeviceConnectionInfo.getExternalSslPort());
                    }
                }

                // A known internal port wins; otherwise the login port fills the slot matching the
                // SSL setting. For example SSL "0", internal HTTP port 0 and login port "8080" set
                // the system port to "8080" and leave the SSL port unchanged.
                if(enpasServer.getInternalHttpPort()>0) {
                    enpasServer.setSystemPort(Integer.toString(enpasServer.getInternalHttpPort()));
                } else if (enpasServer.getSSL().equals("0")) {
                    enpasServer.setSystemPort(port);
                }

                if(enpasServer.getInternalHttpsPort()>0) {
                    enpasServer.setSystemSSLPort(Integer.toString(enpasServer.getInternalHttpsPort()));
                } else if (enpasServer.getSSL().equals("1")) {
                    enpasServer.setSystemSSLPort(port);
                }
                // SSL servers are added to the certificate whitelist by unique id after a
                // successful login.
                if(enpasServer.getSSL().equals("1")){
                    CertificateHelper.addWhiteList(enpasServer.getUniqueID());
                }
                // Missing user CUID, NAS user id and NAS uid are filled from the NAS info, but
                // stored values are kept.
                if(nasIdInfo!=null) {
                    if(enpasServer.getUserCuid().isEmpty()){
                        enpasServer.setUserCuid(nasIdInfo.getUSER_CUID());
                    }
                    if(enpasServer.getNasUserId().isEmpty()) {
                        enpasServer.setNasUserId(nasIdInfo.getUID());
                    }
                    if(enpasServer.getNASUid().isEmpty()) {
                        enpasServer.setNASUid(nasIdInfo.getSUID());
                    }
                }
                systemSession[0].setServer(enpasServer);
                // The controller gets code 0 and the connection that worked, so follow-up calls
                // such as the security-code requests reuse it.
                if(null!=commandResultController){
                    commandResultController.setErrorCode(0);
                    commandResultController.setLastConnectionIP(connectAddr);
                    commandResultController.setLastConnectIPType(connectType);
                    commandResultController.setLastConnectionPort(port);
                }

                CommonResourceQsync.deviceWipedOfflineFileProcess(mContext, systemSession[0].getServer(), false);

                DebugLog.log("====Login SUCCESS===");

                loginResult = -1;
                return loginResult;
            }else{

                if(commandResultController!=null) {
                    String tgbDeviceModelName="";
                    if(parsedSystemInfo[0] != null && SyncUtils.isStringNotEmpty(parsedSystemInfo[0].DeviceModelName)) {
                        tgbDeviceModelName = parsedSystemInfo[0].DeviceModelName;
                    }
                    // Devices with the "tgb" model prefix have their own failure mapping below.
                    boolean isToGo = tgbDeviceModelName.toLowerCase(Locale.ROOT).startsWith("tgb");
                    if(!bIsFirstLogin && !isToGo) {
                        // bCheckMac0 is false only after fillNasInfoAndCompareMac0 confirmed the
                        // stored NAS uid and user id, so the reply's status can be mapped to a
                        // precise error. Otherwise the failure is reported as code 2 and -2 is
                        // returned unless the break flag is set.
                        if (bCheckMac0[0] == false) {
                            if(isLoginErrorCase(systemSession[0].getServer(),jsonString,commandResultController)){
                                return -1;
                            }
                        } else {
                            commandResultController.setErrorCode(2);
                            DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
                            if(!commandResultController.getBreakFlag()) {
                                return -2;
                            }
                        }
                    } else {
                        if(isToGo) {
                            // The guest check runs on the URL-encoded username, ignoring case.
                            if(encodingUserName.equalsIgnoreCase("guest")) {
                                commandResultController.setErrorCode(39);
                                DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
                            }else {
                                commandResultController.setErrorCode(3);
                                DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
                            }
                        }else if (bCheckMac0[0] == false) {
                            if(isLoginErrorCase(systemSession[0].getServer(),jsonString,commandResultController)){
                                return -1;
                            }
                        } else {
                            // Called for its side effect: it marks the server as the same NAS when
                            // the identifiers agree.
                            checkIsTheSameNas(nasIdInfo, enpasServer);
                            commandResultController.setErrorCode(2);
                            DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
                        }
                        // This mapping runs after the branches above and may replace the code they
                        // set. For example, status 0 resets it to 3 and stops further attempts.
                        if(isLoginErrorCase(systemSession[0].getServer(),jsonString,commandResultController)){
                            return -1;
                        }
                    }
                }
            }
        }else {
            if(null!=commandResultController){
                // With the break flag set, an empty reply ends the attempt at once and keeps the
                // current code.
                if(commandResultController.getBreakFlag()) {
                    //break check some epnas login error cases
                    loginResult = -1;
                    return loginResult;
                }
                // A certificate error on an SSL server is recorded in the flag before the code is
                // replaced with 2.
                if(commandResultController.getErrorCode() == 41 && enpasServer.getSSL().equals("1")){
                    bHasCertificateException[0] = true;
                }
                commandResultController.setErrorCode(2);
                DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
            }
        }

        // The break flag or a wrong-credentials code (3) stops further attempts and returns -1.
        // Every other failure returns 0 so the caller may try another address or port.
        if((null!=commandResultController && commandResultController.getBreakFlag()) || (commandResultController.getErrorCode() == 3)){
            commandResultController.setContinueLogin(false);
            loginResult = -1;
        }else{
            loginResult = 0;
        }

        return loginResult;
    }


    /**
     * Returns null when the status CGI exists, so loginFillData continues. Otherwise it returns
     * whatever checkStationInstallOrNot produces, which may itself be null.
     */
    private QCL_Session checkInstallQsyncStation(QCL_Server enpasServer,String getNasInfoTryIpAddr, int tryLoginMethodType, String getNasInfoTryPort, QCL_Session systemSession, String connectAddr, String port, QBW_AuthInfo authInfo, QBW_CommandResultController commandResultController, SyncUtils.BreakFlag flag, int twoSVType) {
        boolean isCgiNotFound[] = new boolean[1];
        verifyIsInstallQsyncQpkg(isCgiNotFound,mContext,enpasServer,getNasInfoTryIpAddr,tryLoginMethodType,getNasInfoTryPort,commandResultController);
        if(isCgiNotFound[0]){
            return checkStationInstallOrNot(systemSession,enpasServer,connectAddr,port,authInfo,commandResultController,flag,twoSVType);
        }
        return null;
    }

    /**
     * Treats info as valid only when it exists and carries a MAC0 value.
     */
    private boolean checkNasIdInfoValidBeforeLogin(qsyncPrepare nasIdInfo){
        boolean isValidNasIdInfo=true;
        if(nasIdInfo==null||nasIdInfo.equals("")||nasIdInfo.getMAC0()==null) {
            isValidNasIdInfo=false;
        }
        return isValidNasIdInfo;
    }

    /**
     * Returns true when the NAS reports is_backuping_restoring as 1; it then sets code 133 and
     * stops further attempts. In debug mode the test flag sets that field on the object before the
     * check.
     */
    private boolean fillNasInfoAndCompareHBS(qsyncPrepare nasIdInfo,QBW_CommandResultController commandResultController) {
        //*****************************
        //If HBS is running, then stop to login NAS.
        //*****************************
        if(SystemConfigQsync.SYSTEM_DEBUG_MODE){
            if(mTestHBSWorking){
                nasIdInfo.setIs_backuping_restoring(1);
            }
        }
        if(nasIdInfo.getIs_backuping_restoring() == 1) {
            commandResultController.setErrorCode(133);
            commandResultController.setContinueLogin(false);
            DebugLog.log("[SYNC] - HBS is working..");
            return true;
        }
        return false;
    }

    /**
     * Returns 1 to continue the login, -1 to stop, -2 when ids are missing or the NAS uid changed,
     * and -3 when checkIsTheSameNas rejects the device. -1 covers a station version below
     * LOGIN_QSYNC_STATION_LIMIT (code 131), a booting wait that ends in cancellation or failure,
     * or a uid change with the break flag set. An empty station version skips every check and
     * returns 1.
     */
    private int fillNasInfoAndCompareMac0(qsyncPrepare nasIdInfo,String sid,QCL_Server enpasServer,boolean bIsFirstLogin,QBW_CommandResultController commandResultController,boolean[] bCheckMac0,boolean[] bSameNasConfirmSuccess,boolean checkUrl,String connectAddr,QBW_LoginStatusListener loginStatusListener,String getNasInfoTryIpAddr,int method,String getNasInfoTryPort) {
        if(!TextUtils.isEmpty(nasIdInfo.getQsync_version())) {
            if(nasIdInfo.getVersioning_version() != null) {
                if(QCL_FirmwareParserUtil.compareAPPversion(LOGIN_QSYNC_STATION_LIMIT, nasIdInfo.getQsync_version()) < 0) {
                    commandResultController.setErrorCode(131);
                    return -1;
                }
            }

            String oldNasUid = enpasServer.getNASUid();
            String oldNasUserId = enpasServer.getNasUserId();
            String newNasUid = nasIdInfo.getSUID();
            String newNasUserId = nasIdInfo.getUID();
            {
                //check NAS CUID
                boolean isTheSameNas = checkIsTheSameNas(nasIdInfo, enpasServer);
                if(isTheSameNas==false){
                    return -3;
                }
            }

            // The version is stored before any id check below can fail, so a later refusal still
            // leaves the updated version on the server.
            enpasServer.setQsyncVersion(nasIdInfo.getQsync_version());
            SystemConfigQsync.QSYNC_QPKG_VERSION = nasIdInfo.getQsync_qpkg_version();

            // On a first login, or when a stored id is missing, only empty ids are filled and
            // nothing is compared.
            if(bIsFirstLogin==true||TextUtils.isEmpty(oldNasUid)||TextUtils.isEmpty(oldNasUserId)) {
                //No oldNasUid or oldNasUserId
                if(enpasServer.getNASUid().isEmpty()) {
                    enpasServer.setNASUid(nasIdInfo.getSUID());
                }
                if(enpasServer.getNasUserId().isEmpty()) {
                    enpasServer.setNasUserId(nasIdInfo.getUID());
                }
            }else {
                // Both stored ids are present here, so this returns -2 when the NAS reports an
                // empty SUID or UID.
                if(TextUtils.isEmpty(oldNasUid)||TextUtils.isEmpty(oldNasUserId)||TextUtils.isEmpty(newNasUid)||TextUtils.isEmpty(newNasUserId)) {
                    DebugLog.logE(TAG+"Error info - oldNasUid = "+oldNasUid+" , oldNasUserId = "+oldNasUserId);
                    DebugLog.logE(TAG+"Error info - newNasUid = "+newNasUid+" , newNasUserId = "+newNasUserId);
                    return -2;
                }

                // SUID is compared ignoring case, UID exactly. For stored S1/U1: reported S1/U1
                // clears bCheckMac0 and confirms the NAS; reported S1/U2 replaces the stored user
                // id and returns 1; reported S2 returns -2, or -1 with the break flag.
                if(oldNasUid.equalsIgnoreCase(newNasUid) ){
                    if (oldNasUserId.equals(nasIdInfo.getUID())) {
                        bCheckMac0[0] = false;
                        bSameNasConfirmSuccess[0]=true;
                        // Booting is waited out only after the ids matched. A true result from the
                        // wait (cancelled or unreadable) ends the login.
                        if(nasIdInfo.getIs_booting()==1){
                            //NAS is booting
                            if(WaitNASBootingCompleted(sid,checkUrl,connectAddr,loginStatusListener,enpasServer,getNasInfoTryIpAddr,method,getNasInfoTryPort,commandResultController)){
                                return -1;
                            }
                        }
                    }else {
                        enpasServer.setNasUserId(nasIdInfo.getUID());
                    }
                }else {

                    if(commandResultController.getBreakFlag()) {
                        //break check some epnas login error cases
                        return -1;
                    }else {
                        DebugLog.log("Check oldNasUid not equals newNasUid");
                        return -2;
                    }
                }
            }
        }else {
            DebugLog.log(TAG+"Error Info - Qsync version is empty");
        }
        return 1;
    }

    /**
     * A null server is never the same NAS; null info is accepted. If either CUID is empty, only
     * MAC0 decides, and only when both are present: different values reject, anything else
     * accepts. With both CUIDs present, they must match ignoring case. A true result also sets the
     * server's same-NAS flag, and a false result never clears it.
     */
    private boolean checkIsTheSameNas(qsyncPrepare nasIdInfo, QCL_Server enpasServer) {
        boolean isTheSameNas = false;
        if(enpasServer==null){
            return isTheSameNas;
        }
        if(nasIdInfo==null){
            isTheSameNas = true;
            return isTheSameNas;
        }
        if(SyncUtils.isStringNotEmpty(enpasServer.getCuid())==false||SyncUtils.isStringNotEmpty(nasIdInfo.getCUID())==false){

            if(SyncUtils.isStringNotEmpty(enpasServer.getMAC0())&&SyncUtils.isStringNotEmpty(nasIdInfo.getMAC0())&&enpasServer.getMAC0().equalsIgnoreCase(nasIdInfo.getMAC0())==false){
                isTheSameNas = false;
                DebugLog.log("MAC0 is different");
            }else{
                isTheSameNas = true;
            }
        }else if(SyncUtils.isStringNotEmpty(enpasServer.getCuid())&&SyncUtils.isStringNotEmpty(nasIdInfo.getCUID())&&enpasServer.getCuid().equalsIgnoreCase(nasIdInfo.getCUID())==false){
            isTheSameNas = false;
            DebugLog.log("Cuid is different, getCuid:"+enpasServer.getCuid()+", nasInfo.cuid:"+nasIdInfo.getCUID());
        }else{
            isTheSameNas = true;
        }

        DebugLog.log("isTheSameNas:"+isTheSameNas);
        if(isTheSameNas){
            enpasServer.setSameNasConfirmSuccess(isTheSameNas);
        }

        return isTheSameNas;
    }

    @Deprecated
    private boolean checkFileStationEnableOrNot(QBW_CommandResultController commandResultController, QCL_Session systemSession, String connectAddr, String port, int tryLoginMethodType, QCL_Server enpasServer, String responeData, boolean isAdmin, String responseSid, String firmwareVersion) {
        boolean isFileStationEnable = true;
        if(commandResultController!=null) {
            if(commandResultController.isCancelled()) {
                isFileStationEnable = false;
                return isFileStationEnable;
            }

            int enable = Integer.parseInt(TextUtils.isEmpty(responeData) ? "1" : responeData);

            if(enable==1){
                // check admin account and web file manager permission
                if((TextUtils.isEmpty(firmwareVersion) ||  QCL_FirmwareParserUtil.validNASFWversion("4.0.0", firmwareVersion)) && !enpasServer.getUsername().equals("admin")){

                    String destUrl = "";
                    String response = "";
                    if(enpasServer.getSSL().equals("1")) {
                        destUrl = "https://"+connectAddr+":"+port+"/cgi-bin/sysinfoReq.cgi?appsjson=1&sid="+responseSid;
                        DebugLog.log("destUrl: "+hideSid(destUrl));
                        response = setRequest(systemSession, enpasServer,  destUrl,false,tryLoginMethodType,commandResultController);
                    } else{
                        destUrl = "http://"+connectAddr+":"+port+"/cgi-bin/sysinfoReq.cgi?appsjson=1&sid="+responseSid;
                        DebugLog.log("destUrl: "+hideSid(destUrl));
                        response = setRequest(systemSession, enpasServer,  destUrl,true,tryLoginMethodType,commandResultController);
                    }

                    if(commandResultController.isCancelled()) {
                        isFileStationEnable = false;
                        return isFileStationEnable;
                    }

                    try {

                        if(response.length() > 0){
                            DebugLog.log("220930- xmlData.length() > 0");

                            boolean hasWebFileManagerPermission = response.contains("webFileManager");

                            DebugLog.log("220930- hasWebFileManagerPermission:"+hasWebFileManagerPermission);

                            if(hasWebFileManagerPermission){
                                commandResultController.setErrorCode(0);
                            }else{
                                commandResultController.setErrorCode(0);
                            }
                        } else{
                            DebugLog.log("220930- xmlData.length() = 0");
                            commandResultController.setErrorCode(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.log("220930- found exception");
                    }
                }else{
                    commandResultController.setErrorCode(0);
                }
            }else{
                DebugLog.log("220930- enable = 0, isAdmin:"+isAdmin);
                if(isAdmin){
                    commandResultController.setErrorCode(13);
                }else{
                    logout(systemSession,commandResultController);
                    commandResultController.setErrorCode(14);
                }
            }
        }
        return isFileStationEnable;
    }

    /**
     * Acts only when the code is 91, 2, 41 or 97; any other code goes straight to the closing
     * steps. Those always record the address and port on the controller, stop further attempts and
     * return the given session. The method is synchronized on the instance, and Java locks are
     * re-entrant, so the nested loginTwoStepVerification call can reach this method again on the
     * same thread without deadlock.
     */
    private synchronized QCL_Session checkStationInstallOrNot(QCL_Session systemSession,QCL_Server epnasServer,String connectAddr,String port,QBW_AuthInfo authInfo,QBW_CommandResultController commandResultController,SyncUtils.BreakFlag flag,int twoSVType) {
        if(commandResultController.getErrorCode()==91||commandResultController.getErrorCode()==2
                ||commandResultController.getErrorCode()==41||commandResultController.getErrorCode()==97){
            DebugLog.log(TAG+"Before call initSystemLogin()");
            // With no session, the controller keeps the address and the break flag is set. Code 2
            // then clears the stored qtoken and retries the login with TWO_STEP_VERIFY_BY_NORMAL,
            // returning that result.
            if(null==systemSession)//system is null
            {
                commandResultController.setLastConnectionIP(connectAddr);
                commandResultController.setLastConnectionPort(port);
                if(flag!=null)
                    flag.setBreakFlag(true);

                if(commandResultController.getErrorCode()==49){
                    commandResultController.setErrorCode(86);
                } else if (commandResultController.getErrorCode() == 2) {
                    epnasServer.setQtoken("");
                    return loginTwoStepVerification(authInfo, commandResultController, TWO_STEP_VERIFY_BY_NORMAL);
                }

                return systemSession;
            }

            // Admin status comes from the controller, not from the session.
            boolean isAdmin = commandResultController.isAdminUser();
            DebugLog.log(TAG+"====Login Failed isAdmin:"+isAdmin);
            if(isAdmin)
            {
                SYSAppCenterQPKGEntry qpkgStatus = null;
                // When SyncUtils.isUseQsyncClustor accepts the server's stored version, the
                // package and install status decide the code: 99 while downloading or installing,
                // otherwise 51 for installed-but-disabled and 100 for not installed. Any other
                // version is reported as installed-but-disabled (code 51).
                if(SyncUtils.isUseQsyncClustor(epnasServer.getQsyncVersion())){
                    qpkgStatus = getQpkgStatus(systemSession,commandResultController,7);
                    if(qpkgStatus!=null){
                        boolean isEnabled=qpkgStatus.isEnabled();
                        boolean isInstalled=qpkgStatus.isInstalled();
                        if(isEnabled==false&&isInstalled==false){
                            commandResultController.setStationStatus(2);
                        }else if (isEnabled == false) {
                            commandResultController.setStationStatus(1);
                        }
                    }
                    // getStationInstallStatus reads the session held by the controller, not
                    // systemSession, and returns -1 on failure, which falls through to the
                    // station-status checks.
                    int installStatus=getStationInstallStatus(commandResultController);
                    DebugLog.log(TAG+"====Login installStatus: "+installStatus);
                    if (installStatus == 1
                            || installStatus== 3
                            || installStatus== 2) {
                        commandResultController.setErrorCode(99);
                    }
                    if (installStatus != 1 && installStatus != 3) {
                        if (commandResultController.getStationStatus() == 1) {
                            commandResultController.setErrorCode(51);
                        }
                        else if (commandResultController.getStationStatus() == 2) {
                            commandResultController.setErrorCode(100);
                        }
                    }
                }else{
                    commandResultController.setStationStatus(1);
                    commandResultController.setErrorCode(51);
                }
            }else
            {
                // Non-admin users cannot install or enable the station, so they get 101 whatever
                // its state.
                commandResultController.setErrorCode(101);
            }
        }

        commandResultController.setLastConnectionIP(connectAddr);
        commandResultController.setLastConnectionPort(port);

        commandResultController.setContinueLogin(false);
        DebugLog.log(TAG+"====Login Failed Station not enable===");
        return systemSession;
    }

    /**
     * Polls the authenticated NAS info until is_booting is no longer 1. Returns true when booting
     * has ended and the controller is cancelled, or when the info cannot be read. It returns false when booting ends
     * normally or an unexpected value comes back.
     */
    private boolean WaitNASBootingCompletedAfterLogin(QCL_Session qsyncSession, QBW_LoginStatusListener loginStatusListener, int method, QBW_CommandResultController commandResultController) {
        // Seeding is_booting with 1 makes the loop run at least once. Polls follow each other with
        // no pause, so their pace is set by the request round trip. Every pass re-reads sid, host
        // and port from the session.
        qsyncPrepare nasIdInfo = new qsyncPrepare();
        nasIdInfo.setIs_booting(1);
        while(nasIdInfo.getIs_booting()!=0){
            //If NAS is booting when Qsync login, then show the nas booting message continuously.
            if(loginStatusListener!=null) {
                String nasBootingString = "";
                if(mContext!=null){
                    nasBootingString=mContext.getString(R.string.qsync_is_booting);
                }
                if(!TextUtils.isEmpty(nasBootingString)) {
                    loginStatusListener.notifyConnectionTypeChange(nasBootingString);
                }
            }
            String sid = qsyncSession.getSid();
            QCL_Server qclServer = qsyncSession.getServer();
            String nasIp = qsyncSession.getServerHost();
            String connectPort = qsyncSession.getPortString();
            QBW_CommandResultController ctrl = commandResultController;
            nasIdInfo = getQsyncNasIdInfoAfterLogin(sid,qclServer,nasIp,method,connectPort,ctrl);
            if(nasIdInfo==null) {
                return true;
            }
            if(nasIdInfo.getIs_booting()==0) {
                if(ctrl != null && ctrl.isCancelled()) {
                    return true;
                }
            }else if(nasIdInfo.getIs_booting()!=1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Polls NAS info until is_booting leaves 1, using the unauthenticated call when sid is empty
     * and the authenticated one otherwise. It returns true, which fillNasInfoAndCompareMac0 turns
     * into -1, when the info cannot be read or the controller is cancelled. It returns false for a
     * value other than 0 or 1, or when booting ends without a cancellation.
     */
    private boolean WaitNASBootingCompleted(String sid,boolean checkUrl,String connectAddr,QBW_LoginStatusListener loginStatusListener,QCL_Server enpasServer,String getNasInfoTryIpAddr,int method,String getNasInfoTryPort,QBW_CommandResultController commandResultController) {
        qsyncPrepare nasIdInfo = new qsyncPrepare();
        nasIdInfo.setIs_booting(1);
        while(nasIdInfo.getIs_booting()!=0){
            //If NAS is booting when Qsync login, then show the nas booting message continuously.
            if(loginStatusListener!=null) {
                String nasBootingString = "";
                if(mContext!=null){
                    nasBootingString=mContext.getString(R.string.qsync_is_booting);
                }
                if(!TextUtils.isEmpty(nasBootingString)) {
                    loginStatusListener.notifyConnectionTypeChange(nasBootingString);
                }
            }
            boolean[] isCgiNotFound = new boolean[1];
            if(TextUtils.isEmpty(sid)){
                nasIdInfo = getQsyncNasIdInfo(isCgiNotFound,enpasServer,getNasInfoTryIpAddr,method,getNasInfoTryPort,commandResultController);
            }else{
                nasIdInfo = getQsyncNasIdInfoAfterLogin(sid,enpasServer,getNasInfoTryIpAddr,method,getNasInfoTryPort,commandResultController);
            }
            if(nasIdInfo==null) {
                return true;
            }
            // When booting ends, the listener gets the connection label back in place of the
            // booting message, unless checkUrl is set. The retry link label is shown as its base
            // label, and in debug mode link addresses are shown as a port-mapping message naming
            // first try (method 5) or retry.
            if(nasIdInfo.getIs_booting()==0) {
                if (loginStatusListener != null) {
                    if(!checkUrl) {
                        String address = connectAddr;
                        if(connectAddr.equals("my_qnap_cloud_link_retry")){
                            address = "my_qnap_cloud_link";
                        }
                        String debugLoginMessage = address;
                        if(DebugLog.getEnable() && (connectAddr.equals("my_qnap_cloud_link") || connectAddr.equals("my_qnap_cloud_link_retry"))){
                            debugLoginMessage = "127.0.0.1 : prepare port mapping("+(method==5? "First":"Retry")+")";
                        }
                        loginStatusListener.notifyConnectionTypeChange(debugLoginMessage);
                    }
                }
                return commandResultController != null && commandResultController.isCancelled();
            }
            // Cancellation is checked after every still-booting poll, so a cancelled login stops
            // waiting within one round trip.
            if(commandResultController != null && commandResultController.isCancelled()){
                return true;
            }
            if(nasIdInfo.getIs_booting()!=1) {
                return false;
            }
        }

        return false;
    }

    /**
     * Methods 2, 3, 5 and 6 get 60000 ms; every other value, including unknown ones, gets 30000
     * ms. For example connect type 4 maps to method 5 and gets 60000, while connect type 2 maps to
     * method 4 and gets 30000.
     */
    private static int getConnectionTimeout(int tryLoginMethodType) {
        int connectionTimeout = DEFAULT_CONNECT_TIMEOUT;
        if (tryLoginMethodType == 6
                || tryLoginMethodType == 5) {
            connectionTimeout = DEFAULT_CONNECT_TIMEOUT*2;
        }
        if(tryLoginMethodType==2 || tryLoginMethodType==3){
            connectionTimeout = DEFAULT_CONNECT_TIMEOUT*2;
        }
        return connectionTimeout;
    }

    /**
     * Maps connect types 1–5 to methods 0, 4, 2, 5 and 6. Any other type, including 0 or a
     * negative value, falls back to method 0 and therefore the 30-second timeout.
     */
    public static int getMethodByConnectType(int connectIPType){
        int method=0;

        switch (connectIPType) {
            case 1:
                method=0;
                break;
            case 2:
                method=4;
                break;
            case 3:
                method=2;
                break;
            case 4:
                method=5;
                break;
            case 5:
                method = 6;
                break;
        }
        return method;
    }

    @Override
    public boolean enableStation(Object sysSession, QBW_CommandResultController commandResultController, QBW_ProgressUpdateCallback callback) {
        return false;
    }

    @Override
    public boolean installStation(Object sysSession, String targetVolume, QBW_CommandResultController commandResultController, QBW_ProgressUpdateCallback callback) {
        return false;
    }

    @Override
    public QBW_SecurityLoginInfo startSecurityLogin(int type, QCL_Server server, QBW_CommandResultController resultController) {
        return null;
    }

    @Override
    public QCL_Session loginWithSecurityLogin(QBW_AuthInfo authInfo, QBW_SecurityLoginInfo loginInfo, QBW_CommandResultController resultController) {
        return null;
    }
    @Override
    public QBW_SecurityLoginInfo cancelSecurityLogin(int verifyType, String sessionId, QCL_Server server, QBW_CommandResultController resultController) {
        return null;
    }
}
