package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * Provides the Qsync sid handling for login. The station install, web server, OAuth and QDK
 * methods return fixed values and do nothing.
 */
public class AuthController implements QBW_AuthenticationAPI {

    private static Context mContext;

    @Override
    public boolean installStation(Object o, String s, QBW_CommandResultController qbw_commandResultController, Handler handler) {
        return false;
    }

    @Override
    public int getStationInstallStatus(QBW_CommandResultController qbw_commandResultController) {
        return 0;
    }

    @Override
    public boolean isInstallStationVolumeSelectable(QBW_CommandResultController qbw_commandResultController) {
        return false;
    }

    @Override
    public boolean enableWebServer(Object o, QBW_CommandResultController qbw_commandResultController) {
        return false;
    }

    /**
     * Delegates with -1 as the extra int argument.
     */
    private static String setRequest(QCL_Session session, QCL_Server server, String str, boolean repeatRequest,
                                     int count, QBW_CommandResultController commandResultController) {
        return setRequest(session, server, str, repeatRequest, count, -1, commandResultController);
    }

    @Override
    public QCL_Session customizeOauthSession(QCL_Session defSession) {
        return null;
    }

    @Override
    public void updateQDKServerInfo(QCL_Session session) {

    }

    /**
     * Returns 0 when Qsync is not supported, 1 for the Qsync CGI, and 2 for the Qsync server CGI.
     * Callers use 3 to mean the level is unknown and must be detected. With isSysData, the
     * server's live status is queried and the result is recorded in analytics, so defSession and
     * its server must be non-null.
     */
    public static int getQsyncCgiStatus(QCL_Session defSession, boolean isSysData) {
        // Stays 1 if any step throws, so a failed lookup falls back to the plain Qsync CGI rather
        // than to unsupported.
        int qsyncCgiStatus = 1;
        long apiStartTime = System.currentTimeMillis();
        try {
            boolean isQsyncSupport = true;
            String mQsyncVersion = "";
            if (isSysData) {
                SystemInfo systemInfo = SystemController.getSystemStatus(defSession);
                isQsyncSupport = (systemInfo.getShow_qsync()) != 0;
                mQsyncVersion = systemInfo.getQsync_version();
            } else {
                if (defSession != null && null != defSession.getServer()) {
                    QCL_Server server_tmp = defSession.getServer();
                    isQsyncSupport = server_tmp.isQsyncFolderEnable();
                    mQsyncVersion = server_tmp.getQsyncVersion();
                }
            }

            if (isQsyncSupport) {
                qsyncCgiStatus = 1;// Support Qsync CGI
                // An empty or null version keeps 1. Only a version accepted by validNASFWversion
                // against "4.0.0" selects the server CGI.
                if (mQsyncVersion != null && !mQsyncVersion.isEmpty()) {
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mQsyncVersion)) {
                        qsyncCgiStatus = 2;// Support Qsync server CGI
                    } else {
                        qsyncCgiStatus = 1;// Support Qsync CGI
                    }
                }
            } else {
                qsyncCgiStatus = 0;// Qsync not supported
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSysData) {
            String cgiStatus = "";
            String defaultErrorMessage = "";
            if (qsyncCgiStatus != 0) {
                cgiStatus = "Success";
            } else {
                cgiStatus = "Failure";
                defaultErrorMessage = "Qsync SID Fail";
            }
            QCL_PrivacyUtil.addCgiAnalytics(mContext, "File Station", "Qsync Status", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
        }
        return qsyncCgiStatus;
    }

    /**
     * Returns 0 on success, -1 when Qsync is unavailable or the server reports status -1, and -2
     * for status -2. Anything else goes to the retry overload, which returns 1 once it gives up.
     */
    @Override
    public int getQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "";
        int qsyncCgiStatus = 1;
        try {
            // The sid is cleared first so that every non-success path leaves the session with an
            // empty Qsync sid.
            defSession.setQsyncSid("");
            // QNE servers report success without fetching a Qsync sid.
            if (defSession != null && QneHelpUtils.isQNEServer(defSession.getServer())) {
                return 0;
            }
            qsyncCgiStatus = getQsyncCgiStatus(defSession, false);
            if (qsyncCgiStatus == 0) {
                return -1;
            }
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            String cgi = CommonResource.getCgiConnectPath(isQsyncServer);
            String destUrl;
            String strManufacturer = android.os.Build.MANUFACTURER;
            String strModel = android.os.Build.MODEL;
            // The device name is sent as qbox_computer in the form manufacturer_model, with spaces
            // sent as %20.
            String computer = replaceBlank(URLEncoder.encode(strManufacturer + "_" + strModel, "UTF-8"));
            destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/" + cgi + "func=qbox_get_sid&qbox_device_type=" + 2 + "&qbox_computer=" + computer + "&sid=" + defSession.getSid() + "&uid=" + getDeviceUUID() + "&Qsync_client_version=" + SystemConfig.APP_VERSION;
            // The session and Qsync sids are masked before logging.
            DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            String str;
            if (defSession.getSSL().equals("http://"))
                str = setRequest(defSession, null, destUrl, true, null);
            else
                str = setRequest(defSession, null, destUrl, false, null);
            DebugLog.log("response: " + str.replaceAll("\"sid\"\\s*:\\s*\"[^\"]*\"", "\"sid\":\"***\""));
            JSONObject type = new JSONObject(str);
            int status = type.getInt("status");
            if (status == 0) {
                String sid = type.getString("sid");
                if (sid != null && sid.length() > 0) {
                    defSession.setQsyncSid(sid);
                    cgiStatus = "Success";
                    QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                    return 0;
                } else {
                    cgiStatus = "Failure";
                    defaultErrorMessage = "Qsync SID Fail";
                    QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                    return getQsyncSid(defSession, 0, qsyncCgiStatus, commandResultController);
                }
            } else {
                if (status == -1 || status == -2) { //-1 function off, user not a member, -2 function on , user not a member
                    cgiStatus = "Failure";
                    defaultErrorMessage = "Qsync SID Fail";
                    QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                    return status;
                } else {
                    cgiStatus = "Failure";
                    defaultErrorMessage = "Qsync SID Fail";
                    QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                    return getQsyncSid(defSession, 0, qsyncCgiStatus, commandResultController);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            defaultErrorMessage = "Exception Error";
            QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
            // Passing 3 as the status makes the retry overload detect the Qsync CGI level again,
            // because the exception may have happened before detection finished.
            return getQsyncSid(defSession, 0, 3, commandResultController);
        }
    }

    /**
     * retryCount starts at 0, and at most six requests are made (counts 0 to 5). A qsyncCgiStatus
     * of 3 forces detection again before the request.
     */
    public int getQsyncSid(QCL_Session defSession, int retryCount, int qsyncCgiStatus, QBW_CommandResultController commandResultController) {
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "";
        try {
            defSession.setQsyncSid("");
            // The one-second sleep runs before every attempt, including the first. With retryCount
            // 0 to 5 allowed and 6 rejected, a caller can wait about seven seconds in sleeps
            // before getting 1. Each retry is a recursive call, not a loop.
            Thread.sleep(1000);
            if (retryCount > 5)//max retry 5 times
                return 1;
            // ES NAS models never get a Qsync sid. They report 1 rather than the -1 used for
            // unsupported Qsync.
            if (defSession.getServer() != null && QCL_QNAPCommonResource.isESNAS(defSession.getServer().getInternalModelName())) {
                return 1;
            }
            if (qsyncCgiStatus == 3) {
                qsyncCgiStatus = getQsyncCgiStatus(defSession, false);
            }
            if (qsyncCgiStatus == 0) {
                return -1;
            }
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            String cgi = CommonResource.getCgiConnectPath(isQsyncServer);
            String destUrl;
            String strManufacturer = android.os.Build.MANUFACTURER;
            String strModel = android.os.Build.MODEL;
            String computer = replaceBlank(URLEncoder.encode(strManufacturer + "_" + strModel, "UTF-8"));
            destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/" + cgi + "func=qbox_get_sid&qbox_device_type=" + 2 + "&qbox_computer=" + computer + "&sid=" + defSession.getSid() + "&uid=" + getDeviceUUID() + "&Qsync_client_version=" + SystemConfig.APP_VERSION;
            DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            String str;
            if (defSession.getSSL().equals("http://"))
                str = setRequest(defSession, null, destUrl, true, null);
            else
                str = setRequest(defSession, null, destUrl, false, null);

            if (str != null && !str.isEmpty()) {
                DebugLog.log("response: " + str.replaceAll("\"sid\"\\s*:\\s*\"[^\"]*\"", "\"sid\":\"***\""));
                JSONObject type = new JSONObject(str);

                int status = type.getInt("status");
                if (status == 0) {
                    String sid = type.getString("sid");
                    if (sid != null && sid.length() > 0) {
                        cgiStatus = "Success";
                        QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, "", defSession.getServer().getUniqueID());
                        defSession.setQsyncSid(sid);
                        // verifyQsyncSid can clear the sid it just stored. Its result is not
                        // checked, so 0 is returned either way, and callers should read the Qsync
                        // sid from the session.
                        verifyQsyncSid(defSession, new QBW_CommandResultController(), qsyncCgiStatus);
                        return 0;
                    } else {
                        cgiStatus = "Failure";
                        defaultErrorMessage = "Qsync SID Fail";
                        return getQsyncSid(defSession, retryCount + 1, qsyncCgiStatus, commandResultController);
                    }
                } else {
                    if (status == -1 || status == -2) { //-1 function off, user not a member, -2 function on , user not a member
                        cgiStatus = "Failure";
                        defaultErrorMessage = "Qsync SID Fail";
                        QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                        return status;
                    } else {
                        cgiStatus = "Failure";
                        defaultErrorMessage = "Qsync SID Fail";
                        QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                        return getQsyncSid(defSession, retryCount + 1, qsyncCgiStatus, commandResultController);
                    }
                }
            } else {
                defaultErrorMessage = "Qsync SID Fail";
                QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
                return 1;
            }
        } catch (InterruptedException e) {
            DebugLog.log(e);
            QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), "Failure", "Exception Error", defSession.getServer().getUniqueID());
            return 1;
        } catch (Exception e) {
            DebugLog.log(e);
            defaultErrorMessage = "Exception Error";
            QCL_PrivacyUtil.addCgiAnalytics(mContext, (qsyncCgiStatus == 2) ? "QsyncServer":"File Station", "Qsync SID", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage, defSession.getServer().getUniqueID());
            // After a general exception, retries continue only when a controller was given and has
            // not been cancelled. A null controller ends the attempts at once.
            if (null != commandResultController && !(commandResultController.isCancelled())) {
                return getQsyncSid(defSession, retryCount + 1, qsyncCgiStatus, commandResultController);
            } else {
                return 1;
            }
        }
    }

    private String getDeviceUUID() {
        // Without a stored device UUID, the literal "android_id" is sent as the uid.
        if (SystemConfig.DEVICE_UUID == null || SystemConfig.DEVICE_UUID.isEmpty()) {
            return "android_id";
        }
        return SystemConfig.DEVICE_UUID;
    }

    public static int verifyQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        return verifyQsyncSid(defSession, commandResultController, 3);
    }

    /**
     * Returns 0 only when both the Qsync function and the user are enabled, -1 when the function
     * is off, -2 when the user is off, and 1 on an error or on a QNE server. Any result other than
     * 0 from a response clears the session's Qsync sid.
     */
    public static int verifyQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController, int qsyncCgiStatus) {
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "Qsync SID Fail";
        int result = 1;
        // reported as QsyncServer when the Qsync CGI status could not be determined
        int analyticsCgiStatus = 2;
        // Early returns inside the try skip the analytics call at the end. Only requests that were
        // actually sent are recorded.
        try {
            if (defSession != null && QneHelpUtils.isQNEServer(defSession.getServer())) {
                return 1;
            }
            if (qsyncCgiStatus == 3) {
                // Unlike getQsyncSid, detection here queries live system data, which also records
                // its own analytics entry.
                qsyncCgiStatus = getQsyncCgiStatus(defSession, true);
            }
            if (qsyncCgiStatus == 0) {
                return -1;
            }
            analyticsCgiStatus = qsyncCgiStatus;
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            String cgi = CommonResource.getCgiConnectPath(isQsyncServer);

            String destUrl;
            // The start time is taken again so the recorded duration covers only this request, not
            // the CGI detection above.
            apiStartTime = System.currentTimeMillis();
            destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/" + cgi + "func=qbox_get_qbox_info&sid=" + defSession.getQsyncSid();
            DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            String str;
            if (defSession.getSSL().equals("http://"))
                str = setRequest(defSession, null, destUrl, true, null);
            else
                str = setRequest(defSession, null, destUrl, false, null);

            DebugLog.log("response: " + str);

            JSONObject type = new JSONObject(str);
            int qbox_function_enable = 0;
            int qbox_user_enable = 0;
            // A missing flag counts as 0. A reply without qbox_function_enable therefore maps to
            // -1.
            if (type.has("qbox_function_enable"))
                qbox_function_enable = type.getInt("qbox_function_enable");
            if (type.has("qbox_user_enable"))
                qbox_user_enable = type.getInt("qbox_user_enable");

            if (qbox_function_enable == 1 && qbox_user_enable == 1) {
                cgiStatus = "Success";
                defaultErrorMessage = "";
                result = 0;
            } else {
                cgiStatus = "Failure";
                defaultErrorMessage = "Qsync SID Fail";
                defSession.setQsyncSid("");
                if (qbox_function_enable == 0) {
                    result = -1;
                } else if (qbox_user_enable == 0) {
                    result = -2;
                } else {
                    result = 1;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            result = 1;
            defSession.setQsyncSid("");
        }

        QCL_PrivacyUtil.addCgiAnalytics(mContext, (analyticsCgiStatus == 2) ? "QsyncServer":"File Station", "Check Qsync Folder", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage.trim(), defSession.getServer().getUniqueID());
        return result;
    }

    /**
     * Returns true when Qsync is not supported, because there is no Qsync session to end. QNE
     * servers and an empty host return false.
     */
    @Override
    public boolean qsyncLogout(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        boolean result = false;
        if (defSession == null) {
            return result;
        }
        try {
            if (QneHelpUtils.isQNEServer(defSession.getServer())) {
                return result;
            }
            int qsyncCgiStatus = getQsyncCgiStatus(defSession, false);
            if (qsyncCgiStatus == 0) {
                return true;
            }
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            CommonResource.getCgiConnectPath(isQsyncServer);
            if (!"".equals(defSession.getServerHost())) {
                String str;
                String destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/filemanager/wfm2Logout.cgi?sid=" + defSession.getQsyncSid() + "&logout=1";
                DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));
                if (defSession.getSSL().equals("http://"))
                    str = setRequest(defSession, null, destUrl, true, commandResultController);
                else
                    str = setRequest(defSession, null, destUrl, false, commandResultController);

                JSONObject type = new JSONObject(str);
                int status = type.getInt("status");
                // The Qsync sid is cleared only on status 0. On a failed logout the session keeps
                // it.
                if (status == 0) {
                    defSession.setQsyncSid("");
                    result = true;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * URLEncoder produces form encoding, where a space becomes "+". A literal "+" in the input is
     * already encoded as %2B, so any "+" left must be a space. For example, "Maker_Model X"
     * encodes to "Maker_Model+X" and becomes "Maker_Model%20X". str must be non-null.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str.contains("+")) {
            dest = str.replace("+", "%20");
        } else {
            dest = str;
        }
        return dest;
    }
}
