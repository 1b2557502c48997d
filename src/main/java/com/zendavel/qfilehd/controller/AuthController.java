package com.zendavel.qfilehd.controller;

import android.content.Context;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QneSystemListController;
import com.zendavel.qfilehd.qne.appCenter.qm_status;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import org.json.JSONObject;

public class AuthController implements QBW_AuthenticationAPI {
    public static final int FILESTATION_IS_ENABLE = 0;
    public static final int FILESTATION_IS_NOT_INSTALL = 1;
    public static final int FILESTATION_IS_NOT_ENABLE = 2;
    private static final int MAX_LOGIN_RETRY_COUNT = 5;
    private static final String loginSubTag = "&service=1&serviceKey=1&force_to_check_2sv=1";

    public static final String SSLON = "https://";
    public static final String SSLOFF = "http://";
    public static final int QSYNC_HIDDEN = 0;
    public static final int QSYNC_UTILREQUEST = 1;
    public static final int QSYNC_QSYNCCSRV = 2;
    public static final int QSYNC_UNKNOWN = 3;


    public static final int TWO_STEP_VERIFY_BY_ANSWER= 0;
    public static final int TWO_STEP_VERIFY_BY_CODE = 1;
    public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;
    public static final int WMF2_SUCCESS = 0;
    public static final int WMF2_FAILED = 1;
    public static final int WMF2_QSYNC_NOT_ENABLE = -1;
    public static final int WMF2_NOT_QSYNC_USER = -2;
    /**
     * Static, so every instance shares whichever context setContext stored last.
     */
    private static Context mContext;
    /**
     * Static and shared by all instances; each port stays 0 until something assigns it.
     */
    public static int mInternalHttpPort = 0;
    public static int mInternalHttpsPort = 0;
    public static int mExternalHttpPort = 0;
    public static int mExternalHttpsPort = 0;

    public static int getInternalHttpPort() {
        return mInternalHttpPort;
    }

    public static int getInternalHttpsPort() {
        return mInternalHttpsPort;
    }

    public static int getExternalHttpPort() {
        return mExternalHttpPort;
    }

    public static int getExternalHttpsPort() {
        return mExternalHttpsPort;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Checks if a particular station is available.
     *
     * @param session
     *            a Session object
     * @param controller
     *            QBW_CommandResultController object
     */
    @Override
    public boolean validateStationStatus(QCL_Session session, QBW_CommandResultController controller) {
        try {
            // QNE servers skip the authLogin.cgi check and are validated by verify() instead.
            if (session != null && QneHelpUtils.isQNEServer(session.getServer()) == true) {
                return verify(session, controller);
            }
            String host = session.getServerHost();
            String res = "";
            if (host != "") {
                // The parts are joined with no separators, so getSSL() supplies the scheme prefix
                // and getPort() must carry its own leading colon.
                String destUrl = session.getSSL() + host + session.getPort() + "/cgi-bin/authLogin.cgi";
                DebugLog.log("destUrl: " + destUrl);
                // SSLOFF is the plain-http prefix; only that exact value passes true to
                // setRequest.
                if (session.getSSL().equals(SSLOFF)) {
                    res = setRequest(session, null, destUrl, true, controller);
                } else {
                    res = setRequest(session, null, destUrl, false, controller);
                }

                DebugLog.log("response: " + res.toString());
                // A cancelled request returns false without parsing the reply or touching the
                // error code.
                if (controller != null && controller.isCancelled() == true) {
                    return false;
                }

                if (res != null && res.length() > 0) {
                    CommonFunctions commonFunctions = new CommonFunctions(res.toString());
                    // A WFM2 value of 1 goes on to the access check; any other value fails with 13
                    // for admin sessions and 14 otherwise. A missing or non-numeric tag makes
                    // parseInt throw, which is caught below.
                    String isWMF2 = commonFunctions.getTagValue("WFM2");
                    if (Integer.parseInt(isWMF2) == 1) {
                        final String correctFwVersion = "4.0.0";
                        // Only non-admin users on firmware 4.0.0 or later need the extra sysinfo
                        // lookup; everyone else passes as soon as WFM2 is 1.
                        boolean isSupportOverOneHundred = QCL_FirmwareParserUtil.validNASFWversion(correctFwVersion, session.getFirmwareVersion());
                        if (isSupportOverOneHundred && !session.getUsername().equals("admin")) {
                            String destUrl_sysinfo = session.getSSL() + host + session.getPort() + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + session.getSid();
                            String res_sysinfo = "";
                            if (session.getSSL().equals(SSLOFF)) {
                                res_sysinfo = setRequest(session, null, destUrl_sysinfo, true, controller);
                            } else {
                                res_sysinfo = setRequest(session, null, destUrl_sysinfo, false, controller);
                            }
                            if (controller != null && controller.isCancelled() == true) {
                                return false;
                            }
                            // The user has access only if the app list names webFileManager. An
                            // empty reply logs the session out before the check fails.
                            if (res_sysinfo.length() > 0) {
                                if (res_sysinfo.contains("webFileManager")) {
                                    controller.setErrorCode(0);
                                    return true;
                                }
                                controller.setErrorCode(15);
                            } else {
                                logout(session, controller);
                                controller.setErrorCode(15);
                            }
                        } else {
                            controller.setErrorCode(0);
                            return true;
                        }
                    } else {
                        if (session.isAdmin()) {
                            controller.setErrorCode(13);
                        } else {
                            controller.setErrorCode(14);
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        // Every path that has not returned true ends here, including exceptions, and leaves error
        // code 2 when a controller was given.
        if (controller != null) {
            controller.setErrorCode(2);
        }
        return false;
    }

    /**
     * Enable Filemanager.
     *
     * @param session
     *            a Session object
     * @param controller
     *            QBW_CommandResultController object
     * @return true if success
     */
    @Override
    public boolean enableStation(Object session, QBW_CommandResultController controller) {
        String res = "";
        QCL_Session sess = (QCL_Session) session;
        QCL_Server server = sess.getServer();
        // QNE servers are never enabled from here; the call returns false without sending a
        // request.
        if (server != null && QneHelpUtils.isQNEServer(server) == true) {
            return false;
        }

        try {
            int timeout = 0;
            // Only the loopback address gets a timeout of 5; every other address passes 0.
            if (server.getLastConnectAddr().equalsIgnoreCase("127.0.0.1")) {
                timeout = 5;
            }
            if (server.getSSL().equals("1")) {
                res = setRequest(sess, server, "https://" + server.getLastConnectAddr() + ":" + server.getLastConnectPort() + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid=" + sess.getSid(), false, timeout, controller);
            } else {
                String destUrl = "http://" + server.getLastConnectAddr() + ":" + server.getLastConnectPort() + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid=" + sess.getSid();
                DebugLog.log("destUrl: " + destUrl);
                res = setRequest(sess, server, destUrl, true, timeout, controller);
            }
            if (res.length() > 0) {
                // Any non-zero authPassed counts as success. Only NumberFormatException is caught
                // here.
                if (Integer.parseInt(new CommonFunctions(res.toString()).getTagValue("authPassed")) != 0) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A separate controller receives the app-status query result, so its errors never reach the
     * caller's controller.
     */
    private synchronized int checkStationInstallStatus(QCL_Session session, QBW_CommandResultController controller) {
        QBW_CommandResultController retcontroller = new QBW_CommandResultController();
        qm_status apps_status = null;
        try {
            apps_status = QneSystemListController.getQneAllAppStatus(session, retcontroller);
        } catch (Exception e) {
            apps_status = null;
            e.printStackTrace();
        }
        // A failed query, a null result or an empty package list is reported as not installed:
        // status 2, error 145.
        if (apps_status == null || apps_status.packages.size() == 0) {
            controller.setStationStatus(2);
            controller.setErrorCode(145);
            return FILESTATION_IS_NOT_INSTALL;
        }
        for (qm_status.Package _package : apps_status.packages) {
            // The package name is matched ignoring case, and the first match decides. An active
            // package returns without changing the controller; any other state gives status 1,
            // error 144.
            if (_package.name.equalsIgnoreCase("qne-file-station")) {
                if (_package.active_state.equalsIgnoreCase("active")) {
                    return FILESTATION_IS_ENABLE;
                } else {
                    controller.setStationStatus(1);
                    controller.setErrorCode(144);
                    return FILESTATION_IS_NOT_ENABLE;
                }
            }
        }
        controller.setStationStatus(2);
        controller.setErrorCode(145);
        return FILESTATION_IS_NOT_INSTALL;
    }

    /**
     * Returns an empty string when there is no host, the reply has no "version" key, or the
     * request or JSON parse fails.
     */
    public static String getFileStationAppVersion(QCL_Session session, QBW_CommandResultController controller) {
        String version = "";
        try {
            String host = "";
            if (session != null) {
                host = session.getServerHost();
            }
            if (host != "") {
                String destUrl = session.getSSL() + host + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi";
                DebugLog.log("destUrl: " + destUrl);
                String res = "";
                if (session.getSSL().equals(SSLOFF)) {
                    res = setRequest(session, null, destUrl, true, controller);
                } else {
                    res = setRequest(session, null, destUrl, false, controller);
                }
                DebugLog.log("response: " + res.toString());
                JSONObject json_res = null;
                json_res = new JSONObject(res);
                if (json_res.has("version")) {
                    version = json_res.getString("version");
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if (controller != null) {
            controller.setErrorCode(2);
        }
        return (version);
    }
}
