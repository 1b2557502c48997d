package com.zendavel.qfilehd.controller;

import android.content.Context;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.qne.QneSystemListController;
import com.zendavel.qfile.qne.appCenter.qm_status;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import org.json.JSONObject;
import android.os.SystemClock;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.CuidInfo;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.zendavel.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import java.net.URLEncoder;
import java.util.HashMap;
import android.text.TextUtils;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.zendavel.qfile.qne.QneSystemInfo;
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthHelper;
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthToken;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import java.io.UnsupportedEncodingException;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.controller.common.XMLGettersSettersGetAllMacAddress;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.util.HttpRequestSSLUtil;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import android.os.Build;
import android.os.Handler;
import com.zendavel.qfilehd.common.SystemConfig;

/**
 * Logs in to a QNE host with OAuth tokens, then builds the session and updates the stored server
 * record from the host's system info.
 *
 * Performs GET requests to a server and returns the response body as text. Outcomes are reported
 * through error codes on the optional QBW_CommandResultController.
 *
 * Provides the Qsync sid handling for login. The station install, web server, OAuth and QDK
 * methods return fixed values and do nothing.
 */
public class AuthController implements QBW_AuthenticationAPI {
    /**
     * Return values of checkStationInstallStatus: 0 when the package is found and active, 1 when
     * no package list comes back or the package is absent, and 2 when the package is present but
     * not active.
     */
    public static final int FILESTATION_IS_ENABLE = 0;
    public static final int FILESTATION_IS_NOT_INSTALL = 1;
    public static final int FILESTATION_IS_NOT_ENABLE = 2;
    private static final int MAX_LOGIN_RETRY_COUNT = 5;
    /**
     * The same query suffix is written out inline in each authLogin request built below.
     */
    private static final String loginSubTag = "&service=1&serviceKey=1&force_to_check_2sv=1";

    /**
     * A session's getSSL() string is compared with these prefixes, or with the same literals, to
     * choose the plain-HTTP or HTTPS path of setRequest; the server record instead stores the flag
     * as "1" or "0".
     */
    public static final String SSLON = "https://";
    public static final String SSLOFF = "http://";
    /**
     * These values match what getQsyncCgiStatus returns: 0 when Qsync is off, 1 for the
     * utilRequest CGI and 2 for the Qsync server CGI. 3 is what callers pass to make
     * verifyQsyncSid and the retrying getQsyncSid look the kind up again.
     */
    public static final int QSYNC_HIDDEN = 0;
    public static final int QSYNC_UTILREQUEST = 1;
    public static final int QSYNC_QSYNCCSRV = 2;
    public static final int QSYNC_UNKNOWN = 3;


    /**
     * Values of twoStepVerificationPattern in loginTwoStepVerification: 1 sends security_code, 2
     * resends the password with no answer, and any other value, such as 0, sends security_answer.
     */
    public static final int TWO_STEP_VERIFY_BY_ANSWER= 0;
    public static final int TWO_STEP_VERIFY_BY_CODE = 1;
    public static final int TWO_STEP_VERIFY_BY_NORMAL = 2;
    /**
     * These match the results of getQsyncSid: 0 once a sid is stored, 1 after the retries give up,
     * and -1 or -2 passed on from the host's status.
     */
    public static final int WMF2_SUCCESS = 0;
    public static final int WMF2_FAILED = 1;
    public static final int WMF2_QSYNC_NOT_ENABLE = -1;
    public static final int WMF2_NOT_QSYNC_USER = -2;
    /**
     * Static, so one setContext call serves every instance and the static helpers; it is the
     * context handed to every analytics event in this class.
     */
    private static Context mContext;
    /**
     * Process-wide values read through the static getters below; they start at 0.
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

    /**
     * Replaces the shared context for all instances at once.
     */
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
        // QNE hosts skip the CGI checks and return what verify reports. For other hosts
        // authLogin.cgi is asked for the WFM2 tag: any value other than 1 gives false with 13 for
        // admins and 14 for others. With WFM2 equal to 1, the admin user and firmware that
        // validNASFWversion rejects against 4.0.0 pass at once; other users pass only when
        // sysinfoReq.cgi lists webFileManager, and otherwise get 15.
        try {
            if (session != null && QneHelpUtils.isQNEServer(session.getServer()) == true) {
                return verify(session, controller);
            }
            String host = session.getServerHost();
            String res = "";
            if (host != "") {
                String destUrl = session.getSSL() + host + session.getPort() + "/cgi-bin/authLogin.cgi";
                DebugLog.log("destUrl: " + destUrl);
                // true selects a plain HttpURLConnection and false an HttpsURLConnection set up
                // with the server's certificate settings.
                if (session.getSSL().equals(SSLOFF)) {
                    res = setRequest(session, null, destUrl, true, controller);
                } else {
                    res = setRequest(session, null, destUrl, false, controller);
                }

                DebugLog.log("response: " + res.toString());
                // Checked after the request so that a cancelled call returns false at once and
                // skips the fall-through that would set error 2.
                if (controller != null && controller.isCancelled() == true) {
                    return false;
                }

                if (res != null && res.length() > 0) {
                    // A missing or non-numeric WFM2 makes parseInt throw; the catch below then
                    // turns the call into a false result with error 2.
                    CommonFunctions commonFunctions = new CommonFunctions(res.toString());
                    String isWMF2 = commonFunctions.getTagValue("WFM2");
                    if (Integer.parseInt(isWMF2) == 1) {
                        final String correctFwVersion = "4.0.0";
                        // validNASFWversion receives 4.0.0 as the reference and the session
                        // firmware; only when it accepts and the user is not admin is the per-user
                        // permission fetched.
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
                            if (res_sysinfo.length() > 0) {
                                // A plain substring test on the body: any reply containing
                                // webFileManager counts as permission, anything else as denial
                                // with 15.
                                if (res_sysinfo.contains("webFileManager")) {
                                    controller.setErrorCode(0);
                                    return true;
                                }
                                controller.setErrorCode(15);
                            } else {
                                // An empty sysinfo reply also ends the session on the host before
                                // 15 is reported.
                                logout(session, controller);
                                controller.setErrorCode(15);
                            }
                            return false;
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
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        // Every path that has not returned yet ends here, including exceptions, and leaves error
        // code 2 when a controller was given. Codes 13, 14 and 15 return above and are kept.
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
        // Turns the web file manager on through appRequest.cgi with the session sid, addressing
        // the server's last connected address and port rather than the session host. QNE servers
        // return false at once. Success is read from authPassed: any non-zero number gives true,
        // while an empty reply, 0 or a non-numeric value gives false.
        String res = "";
        QCL_Session sess = (QCL_Session) session;
        QCL_Server server = sess.getServer();
        if (server != null && QneHelpUtils.isQNEServer(server) == true) {
            return false;
        }

        try {
            int timeout = 0;
            // A loopback address passes 5 as the loginMethod; the setRequest overload with that
            // argument turns it into a 60-second timeout instead of 30.
            if (server.getLastConnectAddr().equalsIgnoreCase("127.0.0.1")) {
                timeout = 5;
            }
            // The stored flag "1" chooses https and passes false so that setRequest uses
            // HttpsURLConnection; the URL adds its own colon between address and port.
            if (server.getSSL().equals("1")) {
                res = setRequest(sess, server, "https://" + server.getLastConnectAddr() + ":" + server.getLastConnectPort() + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid=" + sess.getSid(), false, timeout, controller);
            } else {
                String destUrl = "http://" + server.getLastConnectAddr() + ":" + server.getLastConnectPort() + "/cgi-bin/application/appRequest.cgi?&subfunc=web_file_mgmt&apply=1&chk_Webfs=1&chk_Port=0&chk_LogoWebfs=1&sid=" + sess.getSid();
                DebugLog.log("destUrl: " + destUrl);
                res = setRequest(sess, server, destUrl, true, timeout, controller);
            }
            if (res.length() > 0) {
                // A non-numeric authPassed throws NumberFormatException, caught below, so the
                // method returns false without setting any error code.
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
     * Called only from the QNE branch of login. App status is read with a separate controller, so
     * errors from that call never reach the caller's controller, which receives only the station
     * status and error set here. An exception, a null status or an empty package list all count as
     * not installed: station status 2 and error 145.
     */
    private synchronized int checkStationInstallStatus(QCL_Session session, QBW_CommandResultController controller) {
        QBW_CommandResultController retcontroller = new QBW_CommandResultController();
        qm_status apps_status = null;
        try {
            // synchronized means one instance runs a single check at a time; a failure here is
            // treated like an empty list below.
            apps_status = QneSystemListController.getQneAllAppStatus(session, retcontroller);
        } catch (Exception e) {
            apps_status = null;
            e.printStackTrace();
        }
        if (apps_status == null || apps_status.packages.size() == 0) {
            controller.setStationStatus(2);
            controller.setErrorCode(145);
            return FILESTATION_IS_NOT_INSTALL;
        }
        // The first package named qne-file-station, compared ignoring case, decides: active
        // returns 0 with no codes set, any other state sets station status 1 and error 144.
        for (qm_status.Package _package : apps_status.packages) {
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

    public static String getFileStationAppVersion(QCL_Session session, QBW_CommandResultController controller) {
        // Reads the version field of the JSON reply from utilRequest.cgi. A null session or empty
        // host sends nothing, and a reply that is not JSON makes the constructor throw; every such
        // case leaves the version empty, and an empty result sets error 2 when a controller is
        // given.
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
                // JSONObject throws on an empty or non-JSON body, which ends in the catch with an
                // empty version.
                json_res = new JSONObject(res);
                if (json_res.has("version")) {
                    version = json_res.getString("version");
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if (controller != null && version.isEmpty()) {
            controller.setErrorCode(2);
        }
        return (version);
    }


	@Override
	public QCL_Session login(QBW_AuthInfo loginInfo, QBW_CommandResultController controller) {
		// Failure paths return this empty session or the last one the QNE branch produced, so
		// callers read the outcome from the controller's error code and continue-login flag.
		QCL_Session session = new QCL_Session();
		int connectType = -1;

		VlinkController1_1 mVlinkController = loginInfo.getVlinkController();
		String address = "";
		QCL_Server server = loginInfo.getServer();
		int certificate_error = 0;

		// Ports already sent for the current item; cleared per item so the auto-port and user-port
		// retries never repeat a port within one item.
		HashMap<String, String> hm_retry_Port = new HashMap<>();

		// holds either the encoded password or, once a token is remembered, the token
		String password = "&pwd=" + QCL_PasswordEncode.ezEncode(server.getPassword());

		QBW_LoginStatusListener scanPortListener = loginInfo.getLoginStatusListener();

		// protocol and bNonSSL come from the stored SSL flag and stay fixed for every item,
		// whatever address the item supplies.
		String protocol = server.getSSL().equals("1") ? "https://" : "http://";
		boolean bNonSSL = !server.getSSL().equals("1");
		long timestamp_begin = System.currentTimeMillis();
		long timestamp_end = System.currentTimeMillis();

		new CommonResource.BreakFlag();
		try {
			// True only when no firmware version is stored and either MAC0 or Qid is missing. It
			// disables the identity check before login for every item and, after a rejected login,
			// decides between error 3 and error 2.
			boolean missing_uuid_information = server.getFWversion().isEmpty()
					&& (server.getMAC0() == null
							|| server.getMAC0().isEmpty()
							|| server.getQid() == null
							|| server.getQid().isEmpty());
			// The server's own port, kept for the auto-port retry when an item's port gets no
			// reply.
			String port0 = server.getPort();

			// Items are tried in list order. The loop ends at the first success, at a certificate
			// error or HTTPS redirect, on cancellation, on the break flag or on error 3; softer
			// failures set continue-login and move on to the next item.
			for (QCL_IPInfoItem item : loginInfo.getIPInfoList()) {
				controller.setContinueLogin(false);
				hm_retry_Port.clear();

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				boolean bCaseTwo = false;
				boolean bMac0Confirmed = false;

				// The address is lower-cased so the cloud-link placeholder comparisons and the
				// tried-address bookkeeping see one spelling.
				address = item.getAddress().toLowerCase();
				connectType = item.getConnectIPType();
				int nPort = 0;
				// A port below 1, such as 0 for an item without its own port, falls back to the
				// server's port. Integer.valueOf throws on a non-numeric port, and the catch at
				// the end then stops the whole login with error 2.
				String port = item.getPort();
				nPort = Integer.valueOf(port);
				if (nPort < 1) {
					port = server.getPort();
				}

				// An address and port already tried is skipped, with continue-login set, unless
				// the item is a one-try item or its connect type is 5.
				if (!item.getOneTry() && (server.isAlreadyTry(address, port) && connectType != 5)) {
					controller.setContinueLogin(true);
					continue;
				}

				// The listener is told which address is being tried; the retry placeholder is
				// shown under the plain cloud-link name, and in debug mode both placeholders are
				// shown as a loopback port-mapping message.
				if (scanPortListener != null) {
					String newAddress = address;

					if (address.equalsIgnoreCase("my_qnap_cloud_link_retry"))
						newAddress = "my_qnap_cloud_link";
					boolean isDemoMode = DebugLog.getEnable();
					if (isDemoMode
							&& (address.equalsIgnoreCase("my_qnap_cloud_link")
							|| address.equalsIgnoreCase("my_qnap_cloud_link_retry"))) {
						newAddress = "127.0.0.1 : prepare port mapping("
								+ "Retry"
								+ ")";
					}
					scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(newAddress));
				}

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				// cloud link addresses are reached through the local tunnel
				int loginConnectType = 0;
				// Either placeholder becomes 127.0.0.1. loginConnectType is 5, or 6 when the
				// item's own type is already 5, and every later setRequest receives it, which
				// gives these attempts the 60-second timeout.
				if (address.equalsIgnoreCase("my_qnap_cloud_link")
						|| address.equalsIgnoreCase("my_qnap_cloud_link_retry")) {
					if (connectType != 5) {
						address = "127.0.0.1";
						loginConnectType = 5;
					} else {
						address = "127.0.0.1";
						loginConnectType = 6;
					}
				}
				if (scanPortListener != null && DebugLog.getEnable()) {
					scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port);
				}

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				// Recorded before any request so that loginTwoStepVerification and the mail and
				// question calls can rebuild the same URL from the controller; the port is added
				// only when error 49 is reported.
				controller.setLastConnectIPType(item.getConnectIPType());
				controller.setLastConnectionIP(address);

				// remote_nas_mac0 carries a MAC0 fetched before login into the check after login;
				// cuid and mac0 are the values stored by earlier logins.
				String remote_nas_mac0 = "";
				String mac0 = server.getMAC0();
				String cuid = server.getCuid();
				// The identity check before credentials are sent runs only when identity data
				// exists and the item is not QNE. A mismatch marks the server unconfirmed and
				// moves to the next item, unless the break flag stops the loop; bCaseTwo marks
				// attempts whose identity stays open until after login.
				if (!missing_uuid_information && !item.isQNELogin()) {
					final String analyticsCategory;
					String analyticsName;
					long time_begin;
					boolean bValueAdd = true;
					time_begin = System.currentTimeMillis();
					// With a stored CUID and a check status of 0, qsyncsrvPrepare.cgi is asked for
					// the host's CUID and MAC0 without logging in.
					if (!(cuid == null || cuid.isEmpty() || item.getCheckCuidStatus() != 0)) {
						analyticsCategory = "Cuid";
						analyticsName = "QsyncServer";
						CuidInfo cuidInfo = getCuidBeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);

						// A certificate failure over HTTPS (41) or an HTTPS redirect (129) ends
						// the whole login: the address is recorded for the caller, a failure event
						// is logged and the loop stops.
						if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
							controller.setLastConnectionIP(address);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "QsyncServer"
									, "Cuid"
									, time_begin
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Failure"
									, "Certificate Error"
									, server.getUniqueID());
							return session;
						} else if (controller.getErrorCode() == 129) {
							controller.setLastConnectionIP(address);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "QsyncServer"
									, "Cuid"
									, time_begin
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Failure"
									, "SSL Redirect"
									, server.getUniqueID());
							return session;
						}

						// A non-empty host CUID decides on its own: one that differs from the
						// stored CUID, ignoring case, marks the server unconfirmed and skips the
						// item, and an equal one confirms it. Only when the host returns no CUID
						// is MAC0 compared instead.
						String cuid_got = cuidInfo.getCuid();
						remote_nas_mac0 = cuidInfo.getMac0();
						if (!cuid_got.isEmpty()) {
							if (!cuid.equalsIgnoreCase(cuid_got)) {
								server.setSameNasConfirmSuccess(false);
								QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
								if (controller.getBreakFlag()) {
									return session;
								}
								controller.setContinueLogin(true);
								continue;
							} else {
								server.setSameNasConfirmSuccess(true);
								bMac0Confirmed = true;
							}
						} else {
							// A MAC0 missing on either side proves nothing, so the attempt goes
							// ahead and is checked again after login.
							if (mac0.isEmpty() || remote_nas_mac0.isEmpty()) {
								bCaseTwo = true;
							} else {
								if (!mac0.equalsIgnoreCase(remote_nas_mac0)) {
									server.setSameNasConfirmSuccess(false);
									QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
									if (controller.getBreakFlag()) {
										return session;
									}
									controller.setContinueLogin(true);
									continue;
								} else {
									server.setSameNasConfirmSuccess(true);
									bMac0Confirmed = true;
								}
							}
						}
					} else        //case 3, check mac0
					{
						// Firmware that validNASFWversion rejects against 4.0.0 without a Qid, and
						// servers flagged as QGenie, skip the comparison and log no event, leaving
						// the check until after login.
						analyticsCategory = "Mac0";
						if (!(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", server.getFWversion())
								|| (server.getQid() != null && !server.getQid().isEmpty()))) {
							analyticsName = "NAS System";
							bValueAdd = false;
							bCaseTwo = true;
						} else {
							if (server.isQGenie()) {
								analyticsName = "NAS System";
								bCaseTwo = true;
								bValueAdd = false;
							} else {
								analyticsName = "File Station";
								// A check status of 1 trusts the host: the server is marked
								// confirmed before the MAC0 is fetched, and the fetched value is
								// never compared.
								if (item.getCheckCuidStatus() == 1) {
									server.setSameNasConfirmSuccess(true);
									remote_nas_mac0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);
									bMac0Confirmed = true;
								} else {
									// With no stored MAC0 there is nothing to compare, so the
									// check waits until after login. Otherwise the fetched MAC0 is
									// compared ignoring case, and an empty reply also moves the
									// check to after login.
									if (mac0.isEmpty()) {
										bCaseTwo = true;
										bValueAdd = false;
									} else {
										remote_nas_mac0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);

										if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
											controller.setLastConnectionIP(address);
											QCL_PrivacyUtil.addCgiAnalytics(mContext
													, "File Station"
													, "Mac0"
													, time_begin
													, QCL_PrivacyUtil.getConnectType(connectType, address)
													, "Failure"
													, "Certificate Error"
													, server.getUniqueID());
											return session;
										} else if (controller.getErrorCode() == 129) {
											controller.setLastConnectionIP(address);
											QCL_PrivacyUtil.addCgiAnalytics(mContext
													, "File Station"
													, "Mac0"
													, time_begin
													, QCL_PrivacyUtil.getConnectType(connectType, address)
													, "Failure"
													, "SSL Redirect"
													, server.getUniqueID());
											return session;
										}

										if (remote_nas_mac0.isEmpty()) {
											bCaseTwo = true;
										} else if (!mac0.equalsIgnoreCase(remote_nas_mac0)) {
											QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
											server.setSameNasConfirmSuccess(false);
											if (controller.getBreakFlag()) {
												return session;
											}

											controller.setContinueLogin(true);
											continue;
										} else {
											server.setSameNasConfirmSuccess(true);
											bMac0Confirmed = true;
										}
									}
								}
							}
						}
					}
					// One success event per item whose check before login ran to the end;
					// bValueAdd is false when the check was skipped.
					if (bValueAdd) {
						QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Success", "", server.getUniqueID());
					}
				} else {
					// Without identity data, or for QNE items, every attempt is checked after
					// login instead.
					bCaseTwo = true;
				}

				DebugLog.log("==== setRequest start ==");
				// QNE items log in through loginByQNE with OAuth tokens instead of authLogin.cgi.
				// A session with a sid and a confirmed identity is returned only when the file
				// station package is active, otherwise an empty session with the reason left by
				// checkStationInstallStatus. An unconfirmed or empty result goes on to the next
				// item, without setting continue-login.
				if (item.isQNELogin()) {
					if (address.isEmpty() || server.isAlreadyTry(address, port))
						continue;
					String qneAddress = QCL_BoxServerUtil.transferHostNameToIP(address);
					session = loginByQNE(server, item, qneAddress, loginConnectType, port, mVlinkController, controller);
					if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
						controller.setLastConnectionIP(address);
						return session;
					} else if (controller.getErrorCode() == 129) {
						controller.setLastConnectionIP(address);
						return session;
					}
					if (session != null) {
						if (!session.getSid().isEmpty() && (server.isSameNasConfirmSuccess())) {
							if (checkStationInstallStatus(session, controller) == 0) {
								controller.setErrorCode(0);
								return session;
							} else {
								return new QCL_Session();
							}
						}
					}
					if (session == null) {
						session = new QCL_Session();
					}
					continue;
				} else {
					// With a remembered password and a stored qtoken, the token replaces the
					// encoded password; password is not reset per item, so every later attempt in
					// this call sends the token.
					if (server.getDoRememberPassword().equals("1")) {
						if (server.getQtoken().length() > 0) {
							password = "&qtoken=" + server.getQtoken();
						}
					}
					String xml = "";
					// URLEncoder writes a space as + and a literal plus as %2B, so replaceBlank
					// can safely turn every + into %20.
					String setUserName = replaceBlank(URLEncoder.encode(server.getUsername(), "UTF-8"));
					timestamp_begin = System.currentTimeMillis();
					timestamp_end = System.currentTimeMillis();
					// Failure text for the first attempt's analytics event; it becomes Timeout
					// when setRequest left error 48.
					String mLastErrorMsg = "Unknown Error";

					// The first attempt uses the item's port. Each address and port sent is
					// recorded on the server, so later items with the same pair are skipped.
					if (!address.isEmpty() && !server.isAlreadyTry(address, port)) {

						String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port
								+ "/cgi-bin/authLogin.cgi?user=" + setUserName + password
								+ "&service=1&serviceKey=1&force_to_check_2sv=1";

						// The password or token part is removed from the logged URL.
						DebugLog.log("destUrl: " + destUrl.replace(password, ""));
						timestamp_begin = System.currentTimeMillis();
						xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
						timestamp_end = System.currentTimeMillis();
						server.addAlreadyTryAddress(address, port);
						hm_retry_Port.put(port, port);
					}
					if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
						controller.setLastConnectionIP(address);
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, "Certificate Error"
								, server.getUniqueID());
						return session;
					}
					if (controller.getErrorCode() == 129) {
						controller.setLastConnectionIP(address);
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, "SSL Redirect"
								, server.getUniqueID());
						return session;
					}
					if (controller.getErrorCode() == 48)
						mLastErrorMsg = "Timeout";

					// Defaults used when no reply arrives; authPassed 0 and need_2sv 0 read as a
					// plain rejection further down.
					String authPassed = "0";
					String need_2sv = "0";
					boolean bQGenieEnv = false;
					if (xml.length() <= 0) {
						// With automatic ports, a first attempt that got no reply retries once on
						// the server's own port for a non-loopback address, unless that port was
						// already sent in this item or earlier. For example an item on 8080 with
						// server port 443 sends 8080 first, then 443, and if authPassed is 1 the
						// port becomes 443 for the rest of this attempt.
						if (server.isUseAutoPort()) {
							//try again for auto port
							if ((xml.length() == 0 && !address.equalsIgnoreCase("127.0.0.1") && hm_retry_Port.get(port0) == null && !server.isAlreadyTry(address, port0) && !address.isEmpty())) {

								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, mLastErrorMsg
										, server.getUniqueID());
								String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port0 + "/cgi-bin/authLogin.cgi?user=" + setUserName + password + "&service=1&serviceKey=1&force_to_check_2sv=1";
								DebugLog.log("destUrl: " + destUrl.replace(password, ""));
								timestamp_begin = System.currentTimeMillis();
								xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
								timestamp_end = System.currentTimeMillis();
								server.addAlreadyTryAddress(address, port0);
								hm_retry_Port.put(port0, port0);
								if (xml.length() > 0) {
									CommonFunctions cf = new CommonFunctions(xml.toString());
									authPassed = cf.getTagValue("authPassed");
									if (Integer.parseInt(authPassed) == 1) {
										port = port0;
									}
									if (xml.contains("need_2sv")) {
										need_2sv = cf.getTagValue("need_2sv");
									}
								}
							}
						}
					} else {

						CommonFunctions cf = new CommonFunctions(xml.toString());
						authPassed = cf.getTagValue("authPassed");
						if (xml.contains("need_2sv")) {
							need_2sv = cf.getTagValue("need_2sv");
						}
						// A DeviceModelName starting with tgb, compared in lower case, marks a
						// QGenie host; there a rejected guest login ends the whole loop with error
						// 39 instead of trying other ports.
						String devicemodelname = cf.getTagValue("DeviceModelName");
						bQGenieEnv = devicemodelname != null && devicemodelname.toLowerCase().startsWith("tgb");

						if (bQGenieEnv) {
							if (authPassed.equals("0") && setUserName.equalsIgnoreCase("guest")) {
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "Permission Deny"
										, server.getUniqueID());
								controller.setErrorCode(39);
								DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
								return session;
							}
						}
					}

					// The user-entered port is tried when there was no reply, or when an attempt
					// with unconfirmed identity was rejected without a second-factor request. Port
					// type 1 picks the external port, any other type the internal one, and host
					// modes other than 0 or 1 skip this retry. Like the auto-port retry it never
					// runs on loopback or QGenie, or for a port already sent.
					if (!bQGenieEnv && !address.equalsIgnoreCase("127.0.0.1")) {
						// retry on the port the user entered
						if (xml.length() == 0 || (bCaseTwo && Integer.parseInt(authPassed) == 0 && need_2sv.equals("0"))) {
							if (item.isUseUserInputPort() && (server.getHostUseInputPortMode() == 0 || server.getHostUseInputPortMode() == 1)) {
								String port_temp;
								if (item.getPorttype() != 1) {
									port_temp = server.getUserInputInternalPort();
								} else {
									port_temp = server.getUserInputExternalPort();
								}
								if (!(hm_retry_Port.get(port_temp) != null || server.isAlreadyTry(address, port_temp))) {
									if (controller != null) {
										if (controller.isCancelled()) {
											return session;
										}
										if (scanPortListener != null) {
											if (DebugLog.getEnable()) {
												scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port_temp);
											}
										}
									}
									if (!address.isEmpty()) {
										QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Login", timestamp_begin, timestamp_end, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", mLastErrorMsg, server.getUniqueID());
										String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port_temp + "/cgi-bin/authLogin.cgi?user=" + setUserName + password + "&service=1&serviceKey=1&force_to_check_2sv=1";
										DebugLog.log("destUrl: " + destUrl.replace(password, ""));
										timestamp_begin = System.currentTimeMillis();
										xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
										timestamp_end = System.currentTimeMillis();
										hm_retry_Port.put(port_temp, port_temp);
										server.addAlreadyTryAddress(address, port_temp);
										if (xml.length() > 0) {
											CommonFunctions cf = new CommonFunctions(xml.toString());
											authPassed = cf.getTagValue("authPassed");
											if (Integer.parseInt(authPassed) == 1) {
												port = port_temp;
											}
											if (xml.contains("need_2sv")) {
												need_2sv = cf.getTagValue("need_2sv");
											}
										}
									}
								}
							}
						}
					}

					// For the two tunnel login types the tunnel wrapper's connection mode is
					// passed to the listener and logged.
					if ((loginConnectType == 5) || (loginConnectType == 6)) {
						String tutkConnectType = QCL_PrivacyUtil.getTutkConnectType(TutkTunnelWrapper.acquireSingletonObject().getTUTKConnectionMode());
						if (scanPortListener != null) {
							scanPortListener.sendInformation(tutkConnectType);
						}
						DebugLog.log(tutkConnectType);
					}
					DebugLog.log("==== setRequest end ==");

					// Still no reply after the retries: the analytics text follows the last code
					// (41 over HTTPS, 48 or 4), the error becomes 2 and the loop moves on unless
					// the break flag is set. certificate_error remembers a 41 so the final result
					// reports it if no later item succeeds.
					if (xml.length() <= 0) {
						String errorDescription = "Login Error";
						if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
							certificate_error = 1;
							errorDescription = "Certificate Error";
						} else if (controller.getErrorCode() == 48) {
							errorDescription = "Timeout";
						} else if (controller.getErrorCode() == 4) {
							errorDescription = "Exception Error";
						}
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, errorDescription
								, server.getUniqueID());
						controller.setErrorCode(2);
						DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						if (!controller.getBreakFlag()) {
							controller.setContinueLogin(true);
							continue;
						}
					} else {
						CommonFunctions cf = new CommonFunctions(xml.toString());
						String status = cf.getTagValue("authPassed");
						String status2nd = "0";
						String qtoken = "";
						if (xml.contains("need_2sv")) {
							status2nd = cf.getTagValue("need_2sv");
						}
						if (xml.contains("qtoken")) {
							qtoken = cf.getTagValue("qtoken");
						}

						// authPassed 0 with need_2sv 1 means the host wants a second factor: the
						// lost-phone flag and emergency counters go to the controller with error
						// 49 and the address and port, which loginTwoStepVerification and
						// sendSecurityCodeByMail later read back. A non-numeric status throws and
						// ends in the catch with error 2.
						if (Integer.parseInt(status) == 0 || Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 1) {
							if (Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 1) {
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "Two Step Error"
										, server.getUniqueID());
								String lostphone = "0";
								String emergency_try_count = "0";
								String emergency_try_limit = "0";
								if (xml.contains("lost_phone")) {
									lostphone = cf.getTagValue("lost_phone");
								}
								if (xml.contains("emergency_try_count")) {
									emergency_try_count = cf.getTagValue("emergency_try_count");
								}
								if (xml.contains("emergency_try_limit")) {
									emergency_try_limit = cf.getTagValue("emergency_try_limit");
								}
								controller.setErrorCode(49);
								controller.setLostPhone(Integer.valueOf(lostphone));
								controller.setEmergencyTryCount(emergency_try_count);
								controller.setEmergencyTryLimit(emergency_try_limit);
								controller.setLastConnectionIP(address);
								controller.setLastConnectionPort(port);
								return session;
							} else if (Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 0 && !server.getQtoken().isEmpty()) {
								server.setQtoken("");
								controller.setLastConnectionIP(address);
								controller.setLastConnectionPort(port);
								return loginTwoStepVerification(loginInfo, controller, 2);
							} else if (controller != null) {
								String deviceModelName = cf.getTagValue("DeviceModelName");
								bQGenieEnv = deviceModelName != null && deviceModelName.toLowerCase().startsWith("tgb");
								String errorDescription;
								if (!missing_uuid_information && !bQGenieEnv) {
									if (!bCaseTwo) {
										controller.setErrorCode(3);
										DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
										errorDescription = "Username Pwd Error";
									} else {
										controller.setErrorCode(2);
										DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
										errorDescription = "Login Error";
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, errorDescription
											, server.getUniqueID());
									if (bCaseTwo && !controller.getBreakFlag()) {
										controller.setContinueLogin(true);
										continue;
									}
								} else {
									// Without identity data, or on QGenie: a guest on QGenie gets
									// 39 and other QGenie users 3; elsewhere it is 3 unless the
									// identity is unconfirmed. An address with a cloud name still
									// moves on to the next item.
									if (bQGenieEnv) {
										if (setUserName.equalsIgnoreCase("guest")) {
											controller.setErrorCode(39);
											DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
											errorDescription = "Permission Deny";
										} else {
											controller.setErrorCode(3);
											DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
											errorDescription = "Username Pwd Error";
										}
									} else if (!bCaseTwo || missing_uuid_information) {
										controller.setErrorCode(3);
										DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
										errorDescription = "Username Pwd Error";
									} else {
										controller.setErrorCode(2);
										DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
										errorDescription = "Login Error";
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, errorDescription
											, server.getUniqueID());
									// checkHasQNAPcloudName decides whether this rejection is
									// worth retrying on another item; other addresses fall through
									// to the error-3 and break-flag check.
									if (QCL_QNAPCommonResource.checkHasQNAPcloudName(address)) {
										controller.setContinueLogin(true);
										continue;
									}
								}
							}
						} else {
							// Login passed: the reply supplies the sid, admin flag, model names,
							// CUID, firmware and ports, and the firmware is checked before
							// anything is stored on the server.
							DebugLog.log("====Login success  Integer.parseInt(status)==");
							String isAdmin = cf.getTagValue("isAdmin");
							boolean bIsAdmin = isAdmin.equals("1");
							String s_sid = cf.getTagValue("authSid");
							String mDeviceModelName = cf.getTagValue("DeviceModelName");
							String internalModelName = cf.getTagValue("internalModelName");
							String displayModelName = cf.getTagValue("displayModelName");
							String mModelName = cf.getTagValue("modelName");
							String cuid_api = cf.getTagValue("cuid");
							String fw_ver = parseFirmwareVersion(cf.getDoc());
							session.setDeviceModelName(mDeviceModelName);
							// ES models need firmware that validNASFWversion accepts against
							// 1.1.2, all others against 4.0.0. A rejected version logs the new sid
							// out at once through a throwaway session and ends with 73 or 11.
							if (QCL_QNAPCommonResource.isESNAS(internalModelName)) {
								if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", fw_ver)) {
									logout(createLogoutSession(server, address, s_sid, port), controller);
									if (controller != null)
										controller.setErrorCode(73);
									DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, "FW Error"
											, server.getUniqueID());
									return session;
								}
							} else if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)) {
								logout(createLogoutSession(server, address, s_sid, port), controller);
								if (controller != null) {
									controller.setErrorCode(11);
								}
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "FW Error"
										, server.getUniqueID());
								DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
								return session;
							}
							String qwebport = cf.getTagValue("QWebPort");
							String qwebsslport = cf.getTagValue("QWebSSLPort");
							String wfmport = cf.getTagValue("wfmPort");
							String wfmsslport = cf.getTagValue("wfmSSLPort");
							// The address from getIPAddress(true), or from getIPAddress(false)
							// when that is empty, is stored on the session as the client address.
							String ip_address = QCL_NetworkCheck.getIPAddress(true);
							if (ip_address.isEmpty()) {
								ip_address = QCL_NetworkCheck.getIPAddress(false);
							}

							// A non-empty username tag in the reply replaces the stored username
							// before the session is built, so the session and server both carry
							// the host's spelling.
							String tmpUserName = cf.getTagValue("username");
							if (tmpUserName != null) {
								if (!tmpUserName.isEmpty())
									server.setUsername(tmpUserName);
							}
							session = new QCL_Session(server.getName(), address, server.getUsername(),
									server.getPassword(), bIsAdmin, s_sid, port, server.getSSL(), fw_ver,
									ip_address);
							session.setConnectiveType(QCL_NetworkCheck.getConnectiveType());

							// QGenie hosts take the web port from AWebPort and treat the user as
							// admin unless it is a guest login or named guest; battery and
							// charging go to the listener, and any charging value other than 0
							// counts as charging.
							if (mDeviceModelName != null && mDeviceModelName.toLowerCase().startsWith("tgb")) {
								session.setIsToGoBox(true);
								qwebport = cf.getTagValue("AWebPort");
								server.setIsQGenie(true);
								if (server.isGuestLogin() || server.getUsername().toLowerCase().equals("guest")) {
									session.setAdmin(false);
								} else {
									session.setAdmin(true);
								}
								String battery = cf.getTagValue("Battery");
								String charging = cf.getTagValue("Charging");
								if (scanPortListener != null) {
									scanPortListener.notifyBatteryInfo(battery, charging);
								}
								if (battery != null && !battery.isEmpty()) {
									server.setBattery(Integer.parseInt(battery));
								}
								if (charging != null && !charging.isEmpty()) {
									server.setCharging((!charging.equals("0")));
								}
							} else {
								session.setIsToGoBox(false);
								server.setIsQGenie(false);
							}
							// SystemClock.uptimeMillis counts from boot, so this value compares
							// only with other uptime readings on this device.
							session.setVerifiedPeriod(SystemClock.uptimeMillis());
							session.setLoginMethod(loginConnectType);
							// The vlink id comes from the cloud connection info when present,
							// otherwise the stored one is kept.
							if (mVlinkController != null && null != mVlinkController.getCloudDeviceConnectionInfo()) {
								session.setVlinkId(mVlinkController.getCloudDeviceConnectionInfo().getVlinkId());
							} else {
								session.setVlinkId(server.getVlinkId());
							}

							session.setQWebPort(qwebport);
							session.setQWebSSLPort(qwebsslport);

							session.setWfmPort(wfmport);
							session.setWfmSSLPort(wfmsslport);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "NAS System"
									, "Login"
									, timestamp_begin
									, timestamp_end
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Success"
									, ""
									, server.getUniqueID());
							// Starts true, so an open identity only fails when a value is actually
							// returned and differs from the stored one.
							boolean bCheckMAC0Success = true;
							if (cuid_api == null) {
								cuid_api = "";
							}
							// the NAS identity is checked again when it could not be confirmed before login
							if (bCaseTwo) {
								// With a stored CUID, the reply's cuid tag decides, and an empty
								// tag leaves the identity unconfirmed but not failed. Without one,
								// MAC0 comes from AMac on QGenie, from sysRequest.cgi for admins,
								// or from qsyncPrepare.cgi when the firmware is accepted against
								// 4.0.0; a MAC0 seen for the first time is stored rather than
								// compared.
								if (cuid != null && !cuid.isEmpty()) {
									if (!cuid_api.isEmpty()) {
										if (cuid_api.equalsIgnoreCase(cuid)) {
											bMac0Confirmed = true;
										} else {
											bCheckMAC0Success = false;
										}
									}
								} else {
									timestamp_begin = System.currentTimeMillis();
									String analyticsname = "NAS System";
									boolean bAnalytics = false;

									// A MAC0 already fetched before login is reused, so the host
									// is asked again only when that attempt returned nothing.
									if (remote_nas_mac0.isEmpty()) {
										if (session.isToGoBox()) {
											remote_nas_mac0 = cf.getTagValue("AMac");
										} else if (bIsAdmin) {
											remote_nas_mac0 = getNASMac0Info(session, controller);
											bAnalytics = true;
										} else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)) {
											remote_nas_mac0 = getMAC0BeforeLogin(server, address, loginConnectType, port, controller);
											analyticsname = "File Station";
											bAnalytics = true;
										}
									}
									String analyticsrst = "Success";
									String analyticsfail = "";
									if (!remote_nas_mac0.isEmpty()) {
										if (!server.getMAC0().isEmpty()) {
											if (!remote_nas_mac0.equalsIgnoreCase(server.getMAC0())) {
												analyticsrst = "Failure";
												analyticsfail = "Compare NAS UUID Fail";
												bCheckMAC0Success = false;
											} else {
												bMac0Confirmed = true;
											}
										} else {
											server.setMAC0(remote_nas_mac0);
										}
									}

									if (bAnalytics) {
										QCL_PrivacyUtil.addCgiAnalytics(mContext
												, analyticsname
												, "Mac0"
												, timestamp_begin
												, QCL_PrivacyUtil.getConnectType(connectType, address)
												, analyticsrst
												, analyticsfail
												, server.getUniqueID());
									}
								}
							}
							// A failed identity check logs out, sets 12 and tries the next item
							// unless the break flag is set or the controller carries a new IP. A
							// stored CUID is filled in only after the check passes.
							if (!bCheckMAC0Success) {
								logout(session, controller);
								controller.setErrorCode(12);
								DebugLog.log("====Login fail:MAC0 error===");
								if (!controller.getBreakFlag() && controller.getNewIP().isEmpty()) {
									controller.setContinueLogin(true);
									continue;
								}
								return session;
							} else {
								if (server.getCuid() == null || server.getCuid().isEmpty()) {
									if (cuid_api != null && !cuid_api.isEmpty()) {
										server.setCuid(cuid_api);
									}
								}
							}
							// On QGenie AMac is read again so it is stored even when the identity
							// was settled by the CUID.
							String nas_mac0 = session.isToGoBox() ? cf.getTagValue("AMac") : remote_nas_mac0;
							if (!nas_mac0.isEmpty()) {
								if (server.getMAC0().isEmpty()) {
									server.setMAC0(nas_mac0);
								}
							}

							DebugLog.log("====Login success  (bCheckMAC0Success == true)==");
							session.setServer(server);

							// The server is attached first so getSystemStatus receives it; its
							// Qsync version, Qsync folder flag, transcode status, hwts and
							// function bits are copied only when it returns a value.
							SystemInfo systemInfo = SystemController.getSystemStatus(session);
							if (systemInfo != null) {
								server.setQsyncVersion(systemInfo.getQsync_version());
								server.setQsyncFolderEnable(systemInfo.getShow_qsync() == 0 ? false : true);
								session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
								session.setHwts(systemInfo.getHwts());
								server.setFunctionBit(systemInfo.getFuncBits());
							}

							// The address, connect type and port that succeeded become the
							// server's last connection, the one enableStation uses later.
							server.setLastConnectAddr(address);
							server.setLastConnectType(item.getConnectIPType());
							server.setLastConnectPort(port);
							server.cleanLoginRelatedList();
							server.setFWversoin(fw_ver);
							server.setModelName(mModelName);
							server.setInternalModelName(internalModelName);
							server.setDisplayModelName(displayModelName);
							// A display model name starting with TAS_DEVICE marks the server as a
							// TV remote server; an automatic TV-remote server on a TAS device also
							// takes the display name when its name is empty or the default.
							if (displayModelName.startsWith(QCL_BoxServerUtil.TAS_DEVICE)) {
								server.setTVRemoteServer(true);
							}
							if (server.isTVRemoteByAuto()) {
								if (QCL_BoxServerUtil.isTASDevice()) {
									if ((server.getName().isEmpty())
											|| (server.getName().equals(QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME)))
										server.setName(displayModelName);
								}
							}
							// A qtoken is kept only with a remembered password; a reply without
							// one leaves the old token in place, while not remembering always
							// clears it.
							if (server.getDoRememberPassword().equals("1")) {
								if (!(qtoken == null || qtoken.length() <= 0))
									server.setQtoken(qtoken);
							} else {
								server.setQtoken("");
							}

							if (session.getSSL().equals("https://")) {
								server.setHasSSLLoginPass(true);
							}

							// Loopback connections count as the same device without any check;
							// every other address stores whether a CUID or MAC0 actually matched.
							if (address.equalsIgnoreCase("127.0.0.1")) {
								server.setSameNasConfirmSuccess(true);
							} else {
								server.setSameNasConfirmSuccess(bMac0Confirmed);
							}
							// Positive ports from the cloud connection info overwrite the stored
							// internal and external ports; zero or negative values leave them
							// unchanged.
							if (mVlinkController != null &&
									mVlinkController.getCloudDeviceConnectionInfo() != null) {
								if (mVlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
									server.setInternalHttpPort(mVlinkController.getCloudDeviceConnectionInfo().getInternalPort());
								}
								if (mVlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
									server.setInternalHttpsPort(mVlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
								}
							}
							if (mVlinkController != null &&
									mVlinkController.getCloudDeviceConnectionInfo() != null) {
								if (mVlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
									server.setExternalHttpPort(mVlinkController.getCloudDeviceConnectionInfo().getExternalPort());
								}
								if (mVlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
									server.setExternalHttpsPort(mVlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
								}
							}
							// A known internal port always wins. Otherwise, for plain HTTP,
							// connect types 4, 5 and 6 and loopback store SYSTEM_PORT_SSL_OFF
							// while others store the port that answered; the HTTPS block below
							// does the same with SYSTEM_PORT_SSL_ON. For example a direct HTTP
							// login on 8080 with no cloud info and another connect type stores
							// 8080.
							if (server.getInternalHttpPort() <= 0 && server.getSSL().equals("0")) {
								if (connectType == 4
										|| connectType == 6
										|| connectType == 5
										|| address.equalsIgnoreCase("127.0.0.1")) {
									server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
								} else {
									server.setSystemPort(port);
								}
							} else if (server.getInternalHttpPort() > 0) {
								server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
							}

							if (server.getInternalHttpsPort() <= 0 && server.getSSL().equals("1")) {
								if ((connectType == 4)
										|| (connectType == 6)
										|| (connectType == 5)
										|| address.equalsIgnoreCase("127.0.0.1")) {
									server.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON);
								} else {
									server.setSystemSSLPort(port);
								}
							} else if (server.getInternalHttpsPort() > 0) {
								String sslport = Integer.toString(server.getInternalHttpsPort());
								server.setSystemSSLPort(sslport);
							}

							// Servers reached over HTTPS have their unique ID added to the
							// certificate white list after a successful login.
							if (server.getSSL().equals("1")) {
								CertificateHelper.addWhiteList(server.getUniqueID());
							}

							session.setServer(server);

							// check the user's access to File Station
							if (controller != null) {
								if (controller.isCancelled()) {
									return session;
								}
								// Same permission rule as validateStationStatus: a WFM2 other than
								// 1 gives 13 for admins and logs others out with 14; admin and
								// firmware rejected against 4.0.0 pass; other users need
								// webFileManager in sysinfoReq.cgi or get 15. The session is
								// returned in every case, so the error code tells the caller
								// whether access was granted. A missing WFM2 throws and ends in
								// the catch with error 2.
								int WFM2 = Integer.parseInt(cf.getTagValue("WFM2"));
								if (WFM2 != 1) {
									if (bIsAdmin) {
										controller.setErrorCode(13);
									} else {
										logout(session, controller);
										controller.setErrorCode(14);
									}
								} else if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)
										|| server.getUsername().equals("admin")) {
									controller.setErrorCode(0);
								} else {
									timestamp_begin = System.currentTimeMillis();

									String result = "Failure";
									String resultDetails = "";
									String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + s_sid;
									DebugLog.log("destUrl: " + destUrl.replace("&sid=" + s_sid, ""));

									String sysinfo = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);

									if (controller.isCancelled()) {
										return session;
									}

									// An empty sysinfo reply logs the session out before reporting
									// 15; a reply without webFileManager keeps the session and
									// reports 15.
									if (sysinfo.length() <= 0) {
										logout(session, controller);
										controller.setErrorCode(15);
										result = "Failure";
										resultDetails = "Permission Deny";
									} else {
										if (sysinfo.contains("webFileManager")) {
											result = "Success";
											resultDetails = "";
											controller.setErrorCode(0);
										} else {
											resultDetails = "Permission Deny";
											controller.setErrorCode(15);
										}
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Get Premission"
											, timestamp_begin
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, result
											, resultDetails
											, server.getUniqueID());
								}
							}
							DebugLog.log("====Login SUCCESS===");
							return session;
						}
					}
					// After a failure that did not move on: the break flag or wrong credentials
					// end the loop with continue-login cleared, and any other code falls through
					// to the next item.
					if (controller.getBreakFlag() || controller.getErrorCode() == 3) {
						controller.setContinueLogin(false);
						return session;
					}
				}
			}
			// All items used up: a certificate error seen on any attempt outranks the last error
			// code.
			if (certificate_error == 1) {
				controller.setErrorCode(41);
				controller.setContinueLogin(false);
				return session;
			} else {
				if (controller.getErrorCode() == 3) {
					controller.setContinueLogin(false);
				}
				return session;
			}
		} catch (Exception e) {
			// Any exception, such as a non-numeric port or authPassed, logs an exception event
			// and, unless the call was cancelled, reports 2 and clears continue-login.
			QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Login", timestamp_begin, timestamp_end,
					QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Exception Error", server.getUniqueID());
			if (controller != null && !controller.isCancelled()) {
				controller.setErrorCode(2);
				controller.setContinueLogin(false);
			}
			DebugLog.log(e);
			return session;
		}
	}

    private static QCL_Session createLogoutSession(QCL_Server server, String address, String sid, String port) {
        // Built only to send authLogout for a sid the caller will not keep: not admin, with no
        // firmware or client address.
        QCL_Session logoutSession = new QCL_Session(server.getName(), address, server.getUsername(),
                server.getPassword(), false, sid, port, server.getSSL(), "", "");
        logoutSession.setServer(server);
        return logoutSession;
    }

    private QCL_Session loginByQNE(QCL_Server server, QCL_IPInfoItem ipInfoItem, String tryAddress, int loginMethod, String tryPort, VlinkController1_1 vlinkController, QBW_CommandResultController resultController) {
        // Returns null on a certificate or redirect error, when no access token can be had, or
        // when the host's CUID differs from a stored one, and an empty session when an exception
        // escapes. On success the tokens are stored on both the session, whose sid is the access
        // token, and the server, and the server's host type, ports, firmware and model names come
        // from /qne/system.
        QCL_Session newSession = new QCL_Session();
        String username = "";
        try {
            // An encoding failure leaves the username empty instead of ending the login.
            try {
                username = URLEncoder.encode(server.getUsername(), "UTF-8");
                username = replaceBlank(username);
            } catch (Exception e) {
                e.printStackTrace();
                username = "";
            }

            String accessToken = server.getOauth_accessToken();
            String refreshToken = server.getOauth_refreshToken();
            String tokenType = server.getOauth_tokenType();
            DebugLog.log("loginByQNE  hasAccessToken:" + !TextUtils.isEmpty(accessToken));
            DebugLog.log("loginByQNE  hasRefreshToken:" + !TextUtils.isEmpty(refreshToken));
            DebugLog.log("loginByQNE  tokenType:" + tokenType);
            // An existing but invalid token is refreshed first; a new one is granted only if none is left
            boolean needGrantToken = TextUtils.isEmpty(accessToken);
            // When validating an existing token fails with a certificate error or redirect, null
            // is returned before any refresh, since the refresh would go to the same address and
            // port.
            if (!needGrantToken && !QneOauthHelper.isValidToken(mContext, server, tryAddress, tryPort, accessToken, resultController)) {
                if (resultController != null && (resultController.getErrorCode() == 129
                        || resultController.getErrorCode() == 41)) {
                    return null;
                }
                accessToken = QneOauthHelper.refreshAccessToken(mContext, server, tryAddress, tryPort, refreshToken, resultController);
                needGrantToken = TextUtils.isEmpty(accessToken);
            }
            if (needGrantToken) {
                DebugLog.log("loginByQNE  grantNewToken >>>>QneOauthHelper.grantOAuthToken");
                // A null token with any other error code makes the next line throw, which the
                // outer catch turns into an empty session.
                QneOauthToken token = QneOauthHelper.grantOAuthToken(mContext, server, tryAddress, tryPort, username, server.getPassword(), resultController);
                if (token == null && resultController != null && (resultController.getErrorCode() == 41
                        || resultController.getErrorCode() == 129)) {
                    return null;
                }
                accessToken = token.accessToken;
                refreshToken = token.refreshToken;
                tokenType = token.tokenType;
            }

            // Reached when the refresh or grant still left no token; null tells login to move on
            // to the next item.
            if (TextUtils.isEmpty(accessToken)) {
                DebugLog.log("loginByQNE  TextUtils.isEmpty(accessToken)");
                return null;
            }
            DebugLog.log("loginByQNE  hasAccessToken2:" + !TextUtils.isEmpty(accessToken));
            DebugLog.log("loginByQNE  hasRefreshToken2:" + !TextUtils.isEmpty(refreshToken));
            DebugLog.log("loginByQNE  tokenType2:" + tokenType);

            // The address and port are marked as tried only now, once a token exists.
            server.addAlreadyTryAddress(tryAddress, tryPort);
            String localip = QCL_NetworkCheck.getIPAddress(true);
            if (localip.isEmpty()) {
                localip = QCL_NetworkCheck.getIPAddress(false);
            }
            newSession = new QCL_Session(server.getName(), tryAddress, server.getUsername(), server.getPassword(),
                    true, accessToken, tryPort, server.getSSL(), "", localip);
            newSession.setOauth_accessToken(accessToken);
            newSession.setOauth_refreshToken(refreshToken);
            newSession.setOauth_tokenType(tokenType);
            server.setLastConnectAddr(tryAddress);
            server.setLastConnectType(ipInfoItem.getConnectIPType());
            server.setOauth_accessToken(accessToken);
            server.setOauth_refreshToken(refreshToken);
            server.setOauth_tokenType(tokenType);
            newSession.setLoginMethod(loginMethod);
            newSession.setServer(server);

            // The system info is fetched with the new session, so its URL uses tryAddress and
            // tryPort.
            QneSystemInfo systemInfo = getQneSystemInfo(newSession, resultController);

            // An empty CUID in the reply skips the check and leaves the confirmation flag as it
            // was; an empty stored CUID accepts the host's CUID and stores it.
            String serverCUID = server.getCuid();
            String cuidResponse = systemInfo.getCuid();

            // A known CUID that differs from the device's one means a different NAS answered
            if (!cuidResponse.isEmpty()) {
                boolean needVerifyCUID = !serverCUID.isEmpty();
                if (needVerifyCUID && !serverCUID.equalsIgnoreCase(cuidResponse)) {
                    server.setSameNasConfirmSuccess(false);
                    return null;
                }else {
                    server.setSameNasConfirmSuccess(true);
                    server.setCuid(cuidResponse);
                }
            }

            int connectiveType = QCL_NetworkCheck.getConnectiveType();

            newSession.setFirmwareVersion(systemInfo.getVersion());
            newSession.setConnectiveType(connectiveType);
            newSession.setIsToGoBox(false);
            server.setIsQGenie(false);
            newSession.setVerifiedPeriod(SystemClock.uptimeMillis());
            newSession.setLoginMethod(loginMethod);
            String vlinkId = "";
            if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
                vlinkId = vlinkController.getCloudDeviceConnectionInfo().getVlinkId();
                newSession.setVlinkId(vlinkId);
            } else {
                newSession.setVlinkId(server.getVlinkId());
            }
            // The item's port becomes the server's stored port, and the system port too only when
            // getTryDefaultPort is set.
            server.setHostType("QNE");
            server.setPort(tryPort);
            if (server.getTryDefaultPort()) {
                server.setSystemPort(tryPort);
            }
            server.setLastConnectPort(tryPort);
            server.cleanLoginRelatedList();
            server.setFWversoin(systemInfo.getVersion());

            server.setModelName(systemInfo.getName());
            server.setInternalModelName(systemInfo.getName());
            server.setDisplayModelName(systemInfo.getDisplay_name());
            // QNE logins always clear the qtoken, since the OAuth tokens stored above take its
            // place.
            server.setQtoken("");

            if (newSession.getSSL().equals("https://")) {
                server.setHasSSLLoginPass(true);
            }

            // Loopback is confirmed even when the reply carried no CUID.
            if (tryAddress.equalsIgnoreCase("127.0.0.1")) {
                server.setSameNasConfirmSuccess(true);
            }

            if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
                if (vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
                    server.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
                }
                if (vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
                    server.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
                }
            }


            if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
                if (vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
                    server.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
                }
                if (vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
                    server.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
                }
            }


            // A known internal port wins. Otherwise, for plain HTTP, a direct address keeps the
            // port that answered while connect types 4, 5 and 6 or loopback use
            // SYSTEM_PORT_SSL_OFF; the HTTPS block mirrors this with SYSTEM_PORT_SSL_ON.
            if (server.getInternalHttpPort() > 0) {
                server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
            } else if (server.getSSL().equals("0")) {
                if (ipInfoItem.getConnectIPType() != 4 && ipInfoItem.getConnectIPType() != 6 && ipInfoItem.getConnectIPType() != 5 && !tryAddress.equalsIgnoreCase("127.0.0.1"))
                    server.setSystemPort(tryPort);
                else
                    server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
            }

            if (server.getInternalHttpsPort() > 0) {
                server.setSystemSSLPort(Integer.toString(server.getInternalHttpsPort()));
            } else if (server.getSSL().equals("1")) {
                if (ipInfoItem.getConnectIPType() != 4 && ipInfoItem.getConnectIPType() != 6 && ipInfoItem.getConnectIPType() != 5 && !tryAddress.equalsIgnoreCase("127.0.0.1"))
                    server.setSystemSSLPort(tryPort);
                else
                    server.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON);
            }

            if (server.getSSL().equals("1")) {
                CertificateHelper.addWhiteList(server.getUniqueID());
            }

            newSession.setVerifiedPeriod(SystemClock.uptimeMillis());

            newSession.setServer(server);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newSession;
    }

    public QneSystemInfo getQneSystemInfo(QCL_Session session, QBW_CommandResultController controller) {
        // Fetches /qne/system through QNEConnection.doGet and parses it with QneHelpUtils; a null
        // session, an empty host or an exception returns a new QneSystemInfo instead.
        if (session == null)
            return new QneSystemInfo();

        try {
            String hostIp = session.getServerHost();

            if (hostIp != "") {
                String url = session.getSSL() + hostIp + session.getPort() + "/qne/system";
                DebugLog.log("getQneSystemInfo : " + url);
                String result = QNEConnection.doGet(session, url, controller).data;
                DebugLog.log("getQneSystemInfo : " + result);
                return QneHelpUtils.getSystemInfoParser(result);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return new QneSystemInfo();
    }

    @Override
    public QCL_Session loginTwoStepVerification(QBW_AuthInfo param, QBW_CommandResultController resultController, int twoStepVerificationPattern) {
    	// Repeats authLogin at the address and port login left on the controller, adding the
    	// security answer, the emailed code (pattern 1) or nothing (pattern 2), then follows the
    	// same success path as login: firmware limits, session build, identity check, server
    	// update and file-manager permission. A new second-factor request sets 49 again; other
    	// rejections set 2, 3 or 39.
    	QCL_Session session = new QCL_Session();
        QCL_Server fmNA = param.getServer();
		VlinkController1_1 vlinkController = param.getVlinkController();
		String pwd = "&pwd=" + QCL_PasswordEncode.ezEncode(fmNA.getPassword());
    	String connectAddress = resultController.getLastConnectionIP();
    	String port = resultController.getLastConnectionPort();
		QBW_LoginStatusListener listener = param.getLoginStatusListener();
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		String result = "Failure";
        try {
			String securityAnswer = "";

			// remme=1 or 0 follows the remember-password flag and is sent only with an answer or
			// code, not with pattern 2.
			String remmeqstr = "";
			if (fmNA.getDoRememberPassword().equals("1")) {
				remmeqstr = "&remme=" + "1";
			} else {
				remmeqstr = "&remme=" + "0";
			}

			// Both cloud placeholders map to loopback as in login, but the request below passes
			// loginMethod 0, so it keeps the 30-second timeout rather than 60.
			boolean isCloudConnectionMode = connectAddress.equalsIgnoreCase("my_qnap_cloud_link");
			boolean isCloudConnectionModeToRetry = connectAddress.equalsIgnoreCase("my_qnap_cloud_link_retry");
			// correct connectAddress here
			if (isCloudConnectionMode) {
				connectAddress = "127.0.0.1";
			} else if (isCloudConnectionModeToRetry) {
				connectAddress = "127.0.0.1";
			}
			// The answer is URL-encoded with spaces as %20; pattern 1 replaces it with the code,
			// which is sent as entered.
			securityAnswer = "security_answer=" + replaceBlank(URLEncoder.encode(resultController.getSecurityAnswer(), "UTF-8"));
			if (twoStepVerificationPattern == 1) {
				securityAnswer = "security_code=" + resultController.getSecurityCode();
			}

			// needMAC0check follows the same rule as missing_uuid_information in login.
			boolean bCheckMAC0Success = false;
			boolean needMAC0check = false;
			if (fmNA.getFWversion().isEmpty()) {
				if (fmNA.getMAC0() == null || fmNA.getMAC0().isEmpty() || fmNA.getQid() == null || fmNA.getQid().isEmpty()) {
					needMAC0check = true;
				}
			}

			String user0 = replaceBlank(URLEncoder.encode(fmNA.getUsername(), "UTF-8"));
			String SSL = fmNA.getSSL().equals("1") ? "https://" : "http://";
			// true when the stored SSL flag is not 1, which selects the plain-HTTP path of
			// setRequest.
			boolean isVerify = fmNA.getSSL().equals("1") ? false : true;
			String strStatus = "";
			if (!connectAddress.isEmpty()) {
				StringBuilder destUrl = new StringBuilder();
				// Pattern 2 sends the same request as a first login, so the host can answer with
				// need_2sv again.
				if (twoStepVerificationPattern == 2) {
					// ask for the second step without sending an answer
					destUrl.append(SSL)
							.append(QCL_BoxServerUtil.transferHostNameToIP(connectAddress))
							.append(":")
							.append(port)
							.append("/cgi-bin/authLogin.cgi?")
							.append("user=")
							.append(user0)
							.append(pwd)
							.append("&service=1&serviceKey=1&force_to_check_2sv=1");
				} else {
					destUrl.append(SSL)
							.append(QCL_BoxServerUtil.transferHostNameToIP(connectAddress))
							.append(":")
							.append(port)
							.append("/cgi-bin/authLogin.cgi?")
							.append(securityAnswer)
							.append("&user=")
							.append(user0)
							.append(pwd)
							.append("&service=1&serviceKey=1&force_to_check_2sv=1")
							.append(remmeqstr);
				}
				// Only the part before the query is logged, keeping the answer and password out of
				// the log.
				DebugLog.log("destUrl: " + destUrl.substring(0, destUrl.indexOf("?")));
				startTime = System.currentTimeMillis();
				strStatus = setRequest(session, fmNA, destUrl.toString(), isVerify, 0, resultController);
				endTime = System.currentTimeMillis();
			}

			if (strStatus.length() > 0) {
				String status = "0";
				String isAdminStr = "";
				String sid = "";
				String qtoken = "";
				String tgzaGuestStr = "";
				String qwebPort = "";
				String qwebSSLPort = "";
				String qwebLoginClientIP = "";
				String wfmPort = "";
				String wfmSSLPort = "";
				String cuid = "";
				String modelName = "";
				String internalModelName = "";
				String displayModelName = "";
				String fwVersion = "";

				String emergency_try_count = "0";
                String emergency_try_limit = "0";

				strStatus = strStatus.toString();
				CommonFunctions mCommonFunctions = new CommonFunctions(strStatus);
				status = mCommonFunctions.getTagValue("authPassed");
				String need_2sv = "0";

				if (strStatus.contains("need_2sv")) {
					need_2sv = mCommonFunctions.getTagValue("need_2sv");
                }
				if (strStatus.contains("qtoken")) {
					qtoken = mCommonFunctions.getTagValue("qtoken");
                }
				if (strStatus.contains("emergency_try_count")) {
					emergency_try_count = mCommonFunctions.getTagValue("emergency_try_count");
				}
				if (strStatus.contains("emergency_try_limit")) {
					emergency_try_limit = mCommonFunctions.getTagValue("emergency_try_limit");
				}

				DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:" + emergency_try_count);
				DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:" + emergency_try_limit);

				// The emergency counters are copied for every reply, pass or fail, defaulting to 0
				// when absent.
				resultController.setEmergencyTryCount(emergency_try_count);
				resultController.setEmergencyTryLimit(emergency_try_limit);

				// Any non-zero authPassed counts as success. A missing tag makes parseInt throw,
				// and since only UnsupportedEncodingException is caught here, that exception
				// reaches the caller.
				if (Integer.parseInt(status) != 0) {// login succeed
					DebugLog.log("====Login success  Integer.parseInt(status)==");
					
					isAdminStr = mCommonFunctions.getTagValue("isAdmin");			
					boolean isAdmin = (isAdminStr.equals("1") ? true : false);
					sid = mCommonFunctions.getTagValue("authSid");
					tgzaGuestStr = mCommonFunctions.getTagValue("DeviceModelName");
					modelName = mCommonFunctions.getTagValue("modelName");
					internalModelName = mCommonFunctions.getTagValue("internalModelName");
					displayModelName = mCommonFunctions.getTagValue("displayModelName");
					cuid = mCommonFunctions.getTagValue("cuid");
					
					fwVersion = parseFirmwareVersion(mCommonFunctions.getDoc());
					// Same firmware limits as login: 1.1.2 for ES models and 4.0.0 otherwise,
					// logging the new sid out and returning the empty session with 73 or 11.
					if (QCL_QNAPCommonResource.isESNAS(internalModelName)) {
						if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", fwVersion)) {
							logout(createLogoutSession(fmNA, connectAddress, sid, port), resultController);
							if (resultController != null) {
								resultController.setErrorCode(73);
							}
							DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
							QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "FW Error", fmNA.getUniqueID());
							return session;
						}
					} else {
						if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
							logout(createLogoutSession(fmNA, connectAddress, sid, port), resultController);
							if (resultController != null) {
								resultController.setErrorCode(11);
							}
							DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
							QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "FW Error", fmNA.getUniqueID());
							return session;
						}
					}
					qwebPort = mCommonFunctions.getTagValue("QWebPort");
					qwebSSLPort = mCommonFunctions.getTagValue("QWebSSLPort");
					wfmPort = mCommonFunctions.getTagValue("wfmPort");
					wfmSSLPort = mCommonFunctions.getTagValue("wfmSSLPort");

					qwebLoginClientIP = QCL_NetworkCheck.getIPAddress(true);
					qwebLoginClientIP = qwebLoginClientIP.isEmpty() ? QCL_NetworkCheck.getIPAddress(false) : qwebLoginClientIP;

					String username = mCommonFunctions.getTagValue("username");
					if (username != null) {
						if (!username.isEmpty()) {
							fmNA.setUsername(username);
						}
					}
					session = new QCL_Session(fmNA.getName(), connectAddress,
							fmNA.getUsername(), fmNA.getPassword(), isAdmin, sid, port, fmNA.getSSL(), fwVersion, qwebLoginClientIP);

					session.setConnectiveType(QCL_NetworkCheck.getConnectiveType());

					// QGenie handling matches login: AWebPort replaces the web port, guests are
					// not admin, and battery and charging are passed on and stored.
					if (tgzaGuestStr != null && tgzaGuestStr.toLowerCase().startsWith("tgb")) {
						session.setIsToGoBox(true);
						qwebPort = mCommonFunctions.getTagValue("AWebPort");
                        fmNA.setIsQGenie(true);
                        if (!fmNA.isGuestLogin() && !fmNA.getUsername().toLowerCase().equals("guest")) {
                        	session.setAdmin(true);
                        } else {
                            session.setAdmin(false);
                        }
						
						final String battery = mCommonFunctions.getTagValue("Battery");
						final String is_charging = mCommonFunctions.getTagValue("Charging");
						if(listener != null){
							listener.notifyBatteryInfo(battery,is_charging);
						}
						if (battery != null) {
							if (!battery.isEmpty()) {
								fmNA.setBattery(Integer.parseInt(battery));
							}
						}

						if (is_charging != null) {
							if (!is_charging.isEmpty()) {
								fmNA.setCharging(!is_charging.equals("0"));
							}
						}

					} else {
						session.setIsToGoBox(false);
						fmNA.setIsQGenie(false);	//reset qgenie value.
					}
					// The login method is always 0 here, whatever kind of address login used.
					session.setVerifiedPeriod(SystemClock.uptimeMillis());
					session.setLoginMethod(0);
					if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() !=null) {
						session.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
					} else {
						session.setVlinkId(fmNA.getVlinkId());
					}

					session.setQWebPort(qwebPort);
					session.setQWebSSLPort(qwebSSLPort);
					session.setWfmPort(wfmPort);
					session.setWfmSSLPort(wfmSSLPort);

					result = "Success";
					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, "", fmNA.getUniqueID());

					boolean isSameNasConfirmed = false;
					String strMAC = "";
					if (cuid == null) {
						cuid = "";
					}
					// With a stored CUID, a matching reply cuid confirms, an empty one passes
					// unconfirmed, and a different one leaves bCheckMAC0Success false, ending in
					// error 12. Without a stored CUID, MAC0 is fetched and compared as in login.
					String serverCuid = fmNA.getCuid();
					if (serverCuid != null && !serverCuid.isEmpty()) {
						// a known CUID decides instead of the MAC0 check
						if (!cuid.isEmpty()) {
							if (cuid.equalsIgnoreCase(serverCuid)) {
								bCheckMAC0Success = true;
								isSameNasConfirmed = true;
							}
						} else {
							bCheckMAC0Success = true;
						}
					} else {
						startTime = System.currentTimeMillis();
						String analyticEvent = "";
						String analyticStatus = "";
						String analyticsDetail = "";

						if (strMAC.isEmpty()) {
							if (session.isToGoBox()) {
								strMAC = mCommonFunctions.getTagValue("AMac");
							} else {
								if (isAdmin) {
									strMAC = getNASMac0Info(session, resultController);
									analyticEvent = "NAS System";
								} else {
									if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
										strMAC = getMAC0BeforeLogin(fmNA, connectAddress, 0, port, resultController);
										analyticEvent = "File Station";
									}
								}
							}
						}

						// an empty MAC0 passes the check
						bCheckMAC0Success = true;
						// An empty MAC0 sets no comparison result, so only a fetched value that
						// differs from a stored one fails.
						analyticStatus = "Success";
						analyticsDetail = "";
						if (!strMAC.isEmpty()) {
							if (fmNA.getMAC0().isEmpty()) {
								fmNA.setMAC0(strMAC);
							} else {
								if (strMAC.equalsIgnoreCase(fmNA.getMAC0())) {
									isSameNasConfirmed = true;
								} else {
									bCheckMAC0Success = false;
									analyticStatus = "Failure";
									analyticsDetail = "Compare NAS UUID Fail";
								}
							}
						}
                        if (!analyticEvent.isEmpty())
						    QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticEvent, "Mac0", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), analyticStatus, analyticsDetail, fmNA.getUniqueID());
					}

					// MAC0 or CUID check passed
					if (bCheckMAC0Success == true) {
						// On QGenie the AMac value is read again so it is stored even when the
						// CUID settled the identity.
						if (session.isToGoBox()) {
							strMAC = mCommonFunctions.getTagValue("AMac");
						}
						if (!strMAC.isEmpty()) {
							if (fmNA.getMAC0().isEmpty()) {
								fmNA.setMAC0(strMAC);
							}
						}
						if (fmNA.getCuid() == null || fmNA.getCuid().isEmpty()) {
							if (cuid != null) {
								if (!cuid.isEmpty()) {
									fmNA.setCuid(cuid);
								}
							}
						}
						
						SystemInfo system = null;
						DebugLog.log("====Login success  (bCheckMAC0Success == true)==");
						session.setServer(fmNA);
						// The server is attached first so getSystemStatus receives it; its values
						// are copied only when it returns one.
						system = SystemController.getSystemStatus(session);
						if(system != null){
							fmNA.setQsyncVersion(system.getQsync_version());
							fmNA.setQsyncFolderEnable(system.getShow_qsync() !=0 ? true : false);
							session.setTranscodeServerStatus(system.getTranscode_server_status());
							session.setHwts(system.getHwts());
							fmNA.setFunctionBit(system.getFuncBits());
						}
						
                        fmNA.setLastConnectAddr(connectAddress);
                        fmNA.setLastConnectType(resultController.getLastConnectIPType());
                        fmNA.setLastConnectPort(port);
                        fmNA.cleanLoginRelatedList();
                        fmNA.setFWversoin(fwVersion);
                        fmNA.setModelName(modelName);
                        fmNA.setInternalModelName(internalModelName);
                        fmNA.setDisplayModelName(displayModelName);
                        DebugLog.log("qtoken: " + ((qtoken != null && qtoken.length() > 0) ? "received" : "none"));
						// A qtoken is kept only with a remembered password; otherwise any stored
						// token is cleared.
						if (fmNA.getDoRememberPassword().equals("1")) {	//if password is not saved, no need to save qtoken
	                        if (qtoken != null) {
	                            if (qtoken.length() > 0) {
	                            	fmNA.setQtoken(qtoken);
	                            }
	                        }
						} else {
							fmNA.setQtoken("");
						}
						if (session.getSSL().equals("https://")) {
							fmNA.setHasSSLLoginPass(true);
						}
						// Loopback is always confirmed; other addresses only when a CUID or MAC0
						// matched.
						fmNA.setSameNasConfirmSuccess(connectAddress.equalsIgnoreCase("127.0.0.1") ? true : isSameNasConfirmed);
						
						if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
							if (vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
								fmNA.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
							}
							if (vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
								fmNA.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
							}
						}
						if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
							if (vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
								fmNA.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
							}
							if (vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
								fmNA.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
							}
						}
						// Unlike login, only loopback uses the fixed system ports here; the
						// connect type is not consulted.
						if (fmNA.getInternalHttpPort() > 0) {
							fmNA.setSystemPort(Integer.toString(fmNA.getInternalHttpPort()));
						} else if (fmNA.getSSL().equals("0")) {
							if (connectAddress.equals("127.0.0.1")) {
								fmNA.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
							} else {
								fmNA.setSystemPort(port);
							}
						}
						if (fmNA.getInternalHttpsPort() > 0) {
							fmNA.setSystemSSLPort(Integer.toString(fmNA.getInternalHttpsPort()));
						} else if (fmNA.getSSL().equals("1")) {
							if (connectAddress.equals("127.0.0.1")) {
								fmNA.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON);
							} else {
								fmNA.setSystemSSLPort(port);
							}
						}
						if (fmNA.getSSL().equals("1")) {
							CertificateHelper.addWhiteList(fmNA.getUniqueID());
						}
						session.setServer(fmNA);
						result = "Success";
						if (resultController != null) {
							if (resultController.isCancelled()) {
								return session;
							}

							// Same permission rule as login: a WFM2 other than 1 gives 13 for
							// admins and logs others out with 14; accepted firmware for users
							// other than admin needs webFileManager in sysinfoReq.cgi or gets 15;
							// everyone else gets 0.
							int isQFileAdminconst = Integer.parseInt(mCommonFunctions.getTagValue("WFM2"));
							if (isQFileAdminconst != 1) {
								if (isAdmin) {
									resultController.setErrorCode(13);
								} else {
									logout(session, resultController);
									resultController.setErrorCode(14);
								}
							} else {
								if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion) && !(fmNA.getUsername().equals("admin"))) {
									startTime = System.currentTimeMillis();
									result = "Failure";
									String permission = "Permission Deny";
									String destUrl = SSL + QCL_BoxServerUtil.transferHostNameToIP(connectAddress) + ":" + port + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + sid;
									DebugLog.log("destUrl: " + destUrl.substring(0, destUrl.indexOf("&sid=")));
									strStatus = setRequest(session, fmNA, destUrl, isVerify, 0, resultController);
									if (resultController.isCancelled()) {
										return session;
									}
									if (strStatus.length() > 0) {
										if (strStatus.contains("webFileManager")) {
											result = "Success";
											permission = "";
											resultController.setErrorCode(0);
										} else {
											resultController.setErrorCode(15);
										}
									} else {
										logout(session, resultController);
										resultController.setErrorCode(15);
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Get Premission", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, permission, fmNA.getUniqueID());
								} else {
									resultController.setErrorCode(0);
								}
							}
						}
						DebugLog.log("====Login SUCCESS===");
					} else {			
						// Sets continue-login but does not retry itself; the caller decides
						// whether to try another address.
						logout(session, resultController);
                        resultController.setErrorCode(12);
						DebugLog.log("====Login fail:MAC0 error===");
						if (!resultController.getBreakFlag() && resultController.getNewIP().isEmpty()) {
							resultController.setContinueLogin(true);
						}
					}
				} else if (Integer.parseInt(status) == 0 && Integer.parseInt(need_2sv) == 1) {
					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "Two Step Error", fmNA.getUniqueID());
					String loss_phone = "0"; 
					if (strStatus.contains("lost_phone")) {
						loss_phone = mCommonFunctions.getTagValue("lost_phone");
					}
					resultController.setErrorCode(49);
					resultController.setLostPhone(Integer.valueOf(loss_phone));
					resultController.setEmergencyTryCount(emergency_try_count);
					resultController.setEmergencyTryLimit(emergency_try_limit);
				} else {
					// A rejection: QGenie guests get 39 and other QGenie users 3; every other case
					// is reported as 2.
					String analysisStatus = "Failure";
					String analysisMessage = "Login Error";
					if (resultController != null) {
						tgzaGuestStr = mCommonFunctions.getTagValue("DeviceModelName");
						boolean isToGoBox = tgzaGuestStr != null && tgzaGuestStr.toLowerCase().startsWith("tgb");
						if (needMAC0check == false && !isToGoBox) {
							resultController.setErrorCode(2);
							DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							analysisMessage = "Login Error";
						} else if (isToGoBox) {
							if (user0.equalsIgnoreCase("guest")) {
								resultController.setErrorCode(39);
								analysisMessage = "Permission Deny";
								DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
							} else {
								resultController.setErrorCode(3);
								DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
								analysisMessage = "Username Pwd Error";
							}
						} else {
							resultController.setErrorCode(2);
							DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							analysisMessage = "Login Error";
						}
					} else {
						analysisMessage = "Unknown Error";
					}

					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), analysisStatus, analysisMessage, fmNA.getUniqueID());
				}
			} else {
				// No reply: the event text shows a certificate error (41 over HTTPS) or a timeout
				// (48), and the error code set by setRequest is left as it is.
				String analysisMessage = "Login Error";
				if (resultController.getErrorCode() == 41 && fmNA.getSSL().equals("1")) {
					analysisMessage = "Certificate Error";
				} else if (resultController.getErrorCode() == 48) {
					analysisMessage = "Timeout";
				}
				QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", analysisMessage, fmNA.getUniqueID());
			}
		} catch (UnsupportedEncodingException error) {
			// Only an encoding failure is caught here; the event uses the result reached so far.
			QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, "Exception Error", fmNA.getUniqueID());
			error.printStackTrace();
		}
		return session;
    }


    @Override
    public int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController controller) {
        // Asks authLogin.cgi with send_mail=1 to mail a code to the user, using the address and
        // port login stored on the controller. It returns send_result as a number, or 0 when there
        // is no reply, no send_result, the server is QNE, or an exception occurs. The emergency
        // counters are updated whenever a reply arrives.
        int result = 0;
        String rememberString = null;
        if(server.getDoRememberPassword().equals("1"))
        {
            rememberString = "&remme=" + "1";
        }else
        {
            rememberString = "&remme=" + "0";
        }
        String passwordString = "&pwd=" + QCL_PasswordEncode.ezEncode(server.getPassword());

        String connectionIP = controller.getLastConnectionIP();
        String connectionPort = controller.getLastConnectionPort();
        String httpType = "http://";
        boolean enbale_ssl_upload = false;
        if(server.getSSL().equals("1"))
        {
            httpType = "https://";
            enbale_ssl_upload = false;
        }else
        {
            enbale_ssl_upload = true;
        }

        if(server == null || QneHelpUtils.isQNEServer(server)){
            return result;
        }
        try {
            String encodedUsername = URLEncoder.encode(server.getUsername(),"UTF-8");
            String name_u = replaceBlank(encodedUsername);
            String destUrl = httpType + QCL_BoxServerUtil.transferHostNameToIP(connectionIP) + ":" + connectionPort + "/cgi-bin/authLogin.cgi?send_mail=1&user=" +
                    name_u + passwordString + "&service=1&serviceKey=1&force_to_check_2sv=1" + rememberString;
            // The encoded password is removed from the log, leaving only the empty pwd parameter.
            DebugLog.log("destUrl: " + destUrl.replace(passwordString, "&pwd="));
            String xmlString = null;
            xmlString = setRequest(null, server, destUrl, enbale_ssl_upload, 0, controller);
            if(xmlString.length()>0)
            {
                CommonFunctions parse = new CommonFunctions(xmlString.toString());

                String send_result = "";
                if(xmlString.contains("send_result")) {
                    send_result = parse.getTagValue("send_result");
                }

                String emergency_try_count = "0";
                if(xmlString.contains("emergency_try_count")) {
                    emergency_try_count = parse.getTagValue("emergency_try_count");
                }
                String emergency_try_limit = "0";
                if(xmlString.contains("emergency_try_limit")) {
                    emergency_try_limit = parse.getTagValue("emergency_try_limit");
                }
                DebugLog.log(" sendSecurityCodeByMail emergencyTryCount:" + emergency_try_count);
                DebugLog.log(" sendSecurityCodeByMail emergencyTryLimit:" + emergency_try_limit);

                controller.setEmergencyTryCount(emergency_try_count);
                controller.setEmergencyTryLimit(emergency_try_limit);

                // A non-numeric send_result throws and is caught below, so the method returns 0.
                if(send_result != null && !send_result.isEmpty())
                {
                    return  Integer.parseInt(send_result);
                }
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    @Override
    public String getSecurityQuestion(QCL_Server server, QBW_CommandResultController controller) {
        // Fetches the question with get_question=1 and the language code from
        // securityQuestionLanguageMapping, at the address and port login left on the controller. A
        // question number of 4 returns security_question_text, any other returns
        // system_question_text, and a failure returns an empty string.
        String result = "";
        String passwordString = "&pwd=" + QCL_PasswordEncode.ezEncode(server.getPassword());

        String connectionIP = controller.getLastConnectionIP();
        String connectionPort = controller.getLastConnectionPort();
        String httpType = "http://";
        boolean enbale_ssl_upload = false;
        if(server.getSSL().equals("1"))
        {
            httpType = "https://";
            enbale_ssl_upload = false;
        }else
        {
            enbale_ssl_upload = true;
        }
        String rememberString = null;
        if(server.getDoRememberPassword().equals("1"))
        {
            rememberString = "&remme=" + "1";
        }else
        {
            rememberString = "&remme=" + "0";
        }

        if(server == null || QneHelpUtils.isQNEServer(server)){
            return result;
        }
        try {
            String encodedUsername = URLEncoder.encode(server.getUsername(),"UTF-8");
            String name_u = replaceBlank(encodedUsername);
            String destUrl = httpType + QCL_BoxServerUtil.transferHostNameToIP(connectionIP) + ":" + connectionPort + "/cgi-bin/authLogin.cgi?get_question=1&user=" +
                    name_u + passwordString + rememberString + "&service=1&serviceKey=1&force_to_check_2sv=1"+ "&q_lang=" + securityQuestionLanguageMapping();
            DebugLog.log("destUrl: " + destUrl.replace(passwordString, "&pwd="));
            String xmlString = null;
            // The 120 passed as the timeout argument lets this request wait up to 120 seconds
            // instead of the default 30.
            xmlString = setRequest(null, server, destUrl, enbale_ssl_upload, 0, 120, controller);
            if(xmlString.length()>0)
            {
                CommonFunctions parse = new CommonFunctions(xmlString.toString());

                parse.getTagValue("authPassed");

                String security_question_no = "0";
                if(xmlString.contains("security_question_no")) {
                   security_question_no =  parse.getTagValue("security_question_no");
                }

                String security_question_text = "";
                if(xmlString.contains("security_question_text")) {
                    security_question_text = parse.getTagValue("security_question_text");
                }
                String system_question_text = "";
                if(xmlString.contains("system_question_text")) {
                    system_question_text = parse.getTagValue("system_question_text");
                }

                // A reply without security_question_no keeps the default 0, so the system question
                // text is returned.
                if(security_question_no != null && security_question_no.equalsIgnoreCase("4")){
                    result = security_question_text;
                }else {
                    result = system_question_text;
                }
                return result;
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    public static String securityQuestionLanguageMapping() {
        // Maps the default locale's language to the three-letter code sent as q_lang. Chinese
        // splits on the country, for example zh with TW gives TCH and zh with CN gives SCH; any
        // unlisted language, or a failed locale lookup, gives ENG.
        String language = null;
        String country = "";
        try {
            language = Locale.getDefault().getLanguage();
            DebugLog.log("language = " + language);

            country = Locale.getDefault().getCountry();
            DebugLog.log("country is "+country);

        } catch (Exception e) {
            DebugLog.log("e = " + e);
            language = "ENG";
        }

        // language is compared case-sensitively only for zh; the other codes ignore case.
        if (language.equals("zh")){
            if(country.equalsIgnoreCase("TW")){
                return "TCH";
            }else{
                return "SCH";
            }
        }else if (language.equalsIgnoreCase("ja")){
            return "JPN";
        }else if (language.equalsIgnoreCase("ro")){
            return "ROM";
        }else if (language.equalsIgnoreCase("el")){
            return "GRK";
        }else if (language.equalsIgnoreCase("de")){
            return "GER";
        }else if (language.equalsIgnoreCase("es")){
            return "SPA";
        }else if (language.equalsIgnoreCase("pl")){
            return "POL";
        }else if (language.equalsIgnoreCase("nl")){
            return "DUT";
        }else if (language.equalsIgnoreCase("cs")){
            return "CZE";
        }else if (language.equalsIgnoreCase("it")){
            return "ITA";
        }else if (language.equalsIgnoreCase("pt")){
            return "POR";
        }else if (language.equalsIgnoreCase("hu")){
            return "HUN";
        }else if (language.equalsIgnoreCase("fi")){
            return "FIN";
        }else if (language.equalsIgnoreCase("fr")){
            return "FRE";
        }else if (language.equalsIgnoreCase("ko")){
            return "KOR";
        }else if (language.equalsIgnoreCase("th")){
            return "THA";
        }else if (language.equalsIgnoreCase("ru")){
            return "RUS";
        }else if (language.equalsIgnoreCase("da")){
            return "DAN";
        }else if (language.equalsIgnoreCase("nb")){
            return "NOR";
        }else if (language.equalsIgnoreCase("tr")){
            return "TUR";
        }else if (language.equalsIgnoreCase("sv")){
            return "SWE";
        }else if (language.equalsIgnoreCase("es")){
            return "ESM";
        }else if (language.equalsIgnoreCase("en")){ // English (default)
            return "ENG";
        }
        return "ENG";
    }

    /**
     * Runs after verify succeeds. It acts only on a session with a Qsync sid and firmware accepted
     * against 4.0.0, sends that sid to the Qsync CGI, and asks getQsyncSid for a new one when the
     * status is 0. A reply that is not JSON, or that has no status, also leaves 0 and so also
     * refreshes the sid.
     */
    private void verifyQsyncSid2(QCL_Session session, QBW_CommandResultController controller) {
        if (session == null || TextUtils.isEmpty(session.getQsyncSid()) || !QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()))
        {
            return;
        }

        // getCgiConnectPath(true) always picks the Qsync server CGI, whatever getQsyncCgiStatus
        // would report for this host.
        String connectType = CommonResource.getCgiConnectPath(true);
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" +
                connectType + "sid=" + session.getQsyncSid();

        DebugLog.log("destUrl: " + destUrl);
        String xmlString = "";
        if(session.getSSL().equals("http://"))
        {
            xmlString = AuthController.setRequest(session, null, destUrl, true, null);
        } else {
            xmlString = AuthController.setRequest(session, null, destUrl, false, null);
        }
        DebugLog.log("response: " + xmlString);

        int status = 0;
        try {
            JSONObject jObject = new JSONObject(xmlString);
            if (jObject.has("status")) {
                status = jObject.getInt("status");
            }
            DebugLog.log("status: " + status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status 0 means the Qsync sid is no longer valid, so fetch a new one
        if (status == 0) {
            DebugLog.log("get Qsync sid! ");
            getQsyncSid(session, controller);
        }
    }

    @Override
    public boolean verify(QCL_Session session, QBW_CommandResultController controller) {
        // QNE sessions are checked by the OAuth session age call alone. Other sessions send the
        // sid to authLogin.cgi with a 15-second timeout: authPassed 1 refreshes the admin flag and
        // verified time, sets 0 and rechecks the Qsync sid; any other number sets 3; no reply, an
        // empty host or an exception sets 2.
        String destUrl = "";
        try {
            if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
                if(ListControllerQNE.getOauthSessionAge(session).isSuccess()){
                    DebugLog.log("qne verify success");
                    return true;
                }else{
                    DebugLog.log("qne verify fail");
                    return false;
                }
            }
            String destination = session.getServerHost();
            if( destination != null && !destination.isEmpty() ) {
                destUrl = session.getSSL() + destination + session.getPort() + "/cgi-bin/authLogin.cgi?sid=" + session.getSid();
                DebugLog.log("destUrl: " + destUrl);
                String xmlString = "";
                if (session.getSSL().equals("http://")) {
                    // 15 is in seconds, so connect and read each wait up to 15000 ms instead of
                    // the default 30000.
                    xmlString = setRequest(session, null, destUrl, true, controller, 15);
                } else {
                    xmlString = setRequest(session, null, destUrl, false, controller, 15);
                }
                if(xmlString != null && xmlString.length() > 0 )
                {
                    CommonFunctions parse = new CommonFunctions(xmlString.toString());

                    // A missing or non-numeric authPassed throws and ends in the catch with error
                    // 2.
                    int result = Integer.parseInt(parse.getTagValue("authPassed"));

                    if (result == 1) {
                        session.setAdmin(parse.getTagValue("isAdmin").equals("1") ? true : false);
                        session.setVerifiedPeriod(SystemClock.uptimeMillis());
                        if(controller != null){
                            controller.setErrorCode(0);
                        }

                        // The Qsync sid is rechecked only after the main sid passed, and its
                        // result does not change the return value.
                        verifyQsyncSid2(session, controller);

                        return true;
                    } else {
                        if(controller != null){
                            controller.setErrorCode(3);
                        }
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if(controller != null) {
            controller.setErrorCode(2);
        }
        return false;
    }

    @Override
    public boolean logout(QCL_Session session, QBW_CommandResultController controller) {
        // Sends authLogout.cgi with the session sid; any non-empty reply counts as success and
        // clears the sid, whatever the reply says. QNE sessions are not logged out here and return
        // false. A failure sets 2 unless the call was cancelled.
        if(session == null) {
            return false;
        }
        try {
            if(QneHelpUtils.isQNEServer(session.getServer())){
                return false;
            }

            if( session.getServerHost() != "" ) {
                DebugLog.log("user.getServerHost(): " + session.getServerHost());
                DebugLog.log("user.getPort(): " + session.getPort());

                String destUrl =
                        session.getSSL() + session.getServerHost() + session.getPort() +
                                "/cgi-bin/authLogout.cgi?" +
                                "sid=" + session.getSid() + "&logout=1";

                DebugLog.log("destUrl: " + destUrl);
                String xmlString = "";
                if (session.getSSL().equals("http://")) {
                    xmlString = setRequest(session, null, destUrl, true, controller);
                } else {
                    xmlString = setRequest(session, null, destUrl, false, controller);
                }
                DebugLog.log("response: " + xmlString.toString());
                // The reply content is not parsed; receiving any text is enough.
                if (xmlString != null && xmlString.length() > 0) {
                    session.setSid("");
                    if (controller != null) {
                        controller.setErrorCode(0);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if(controller != null && controller.isCancelled() == false){
            controller.setErrorCode(2);
        }
        return false;
    }

    public static String getNASMac0Info(QCL_Session session, QBW_CommandResultController controller){
        // Reads the network settings through sysRequest.cgi with the session sid. The first MAC in
        // the parsed list is returned in upper case; a null session, an empty list or any
        // exception gives an empty string.
        String mac0 = "";
        String destUrl = "";
        String xmlString = "";
        try {
            if(session == null){
                return mac0;
            }
            String destination = session.getServerHost();
            if (destination != "") {
                // The count parameter is a random whole number from 0 to 99999, so repeated
                // requests get different URLs.
                destUrl = session.getSSL() + destination + session.getPort() + "/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count="+(int)(Math.random() * 100000)+"&sid=" +session.getSid();
                if (session.getSSL().equals("http://")) {
                    xmlString = setRequest(session, null, destUrl, true, controller);
                } else {
                    xmlString = setRequest(session, null, destUrl, false, controller);
                }
            }
            // The parser receives the body as text and fills an XMLGettersSettersGetAllMacAddress
            // holder with every address it finds.
            QCL_SaxXMLParser saxXmlParserObj = new QCL_SaxXMLParser(xmlString, new XMLGettersSettersGetAllMacAddress());
            XMLGettersSettersGetAllMacAddress objMacList = (XMLGettersSettersGetAllMacAddress) saxXmlParserObj.getParseData();
            ArrayList<String> allMacAddressList = objMacList.getAllMacAddressList();
            // Only the first adapter is used
            if(allMacAddressList != null && allMacAddressList.size() > 0){
                mac0 = allMacAddressList.get(0);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return "";
        }
        if(mac0 == null){
            mac0 = "";
        }else if(!mac0.isEmpty()){
            mac0 = mac0.toUpperCase();
        }

        return  mac0;
    }

    public static CuidInfo getCuidBeforeLogin(QCL_Server senderServer, String uid, int macadr, String port, QBW_CommandResultController controller) {
        // Asks qsyncsrvPrepare.cgi, without logging in, for the host's CUID and MAC0 for the given
        // user. uid is the address to contact, and macadr reaches setRequest as the loginMethod,
        // so 5 or 6 get the 60-second timeout. Both fields stay empty when the reply is empty, not
        // JSON or lacks them, and the controller keeps any code such as 41 or 129 for login to
        // check.
        String cuid = "";
        String mac0 = "";
        CuidInfo cuidInformation = new CuidInfo();
        String destUrl = "";
        boolean enable_ssl_upload = false;
        String main_param =   "/cgi-bin/qsync/qsyncsrvPrepare.cgi";
        String http_type = "";
        String xmlString = "";

        try {
            if (senderServer.getSSL().equals("0")) {
                http_type = "http://";
                enable_ssl_upload = true;
            } else {
                http_type = "https://";
                enable_ssl_upload = false;
            }
            String param = "?user=" + replaceBlank(URLEncoder.encode(senderServer.getUsername(), "UTF-8"));
            destUrl = http_type + uid + ":" + port + main_param + param;
            xmlString = AuthController.setRequest(null, senderServer, destUrl, enable_ssl_upload, macadr, controller);

            // MAC0 is returned as the host sent it, without the colon formatting that
            // getMAC0BeforeLogin applies.
            if (!xmlString.isEmpty()) {
                JSONObject jObject = new JSONObject(xmlString);
                if (xmlString.contains("CUID")) {
                    cuid = jObject.getString("CUID");
                }
                if (xmlString.contains("MAC0")) {
                    mac0 = jObject.getString("MAC0");
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }

        cuidInformation.setCuid(cuid);
        cuidInformation.setMac0(mac0);

        return cuidInformation;
    }

    /**
     * Get MAC0 from the NAS by /cgi-bin/filemanager/qsyncPrepare.cgi?user=...
     * Response example: {"MAC0":"000c29109852"}; returns 00:0C:29:10:98:52
     */
    public static String getMAC0BeforeLogin(QCL_Server senderServer, String uid, int macadr, String port, QBW_CommandResultController controller) {
        // macadr reaches setRequest as the loginMethod. A reply without MAC0 gives an empty
        // string; a MAC0 shorter than ten characters makes substring throw, and the raw value read
        // just before is returned unformatted.
        String mac0 = "";
        String destUrl = "";
        boolean enable_ssl_upload = false;
        String main_param =   "/cgi-bin/filemanager/qsyncPrepare.cgi";
        String http_type = "";
        String xmlString = "";

        try {
            if (senderServer.getSSL().equals("0")) {
                http_type = "http://";
                enable_ssl_upload = true;
            } else {
                http_type = "https://";
                enable_ssl_upload = false;
            }
            String param = "?user=" + replaceBlank(URLEncoder.encode(senderServer.getUsername(), "UTF-8"));
            destUrl = http_type + uid + ":" + port + main_param + param;
            xmlString = AuthController.setRequest(null, senderServer, destUrl, enable_ssl_upload, macadr, controller);

            if (!xmlString.isEmpty()) {
                JSONObject jObject = new JSONObject(xmlString);
                if (xmlString.contains("MAC0")) {
                    mac0 = jObject.getString("MAC0");
                    // The twelve hex digits are split into six pairs joined by colons and then
                    // upper-cased.
                    mac0 = mac0.substring(0, 2) + ":" + mac0.substring(2, 4) + ":" + mac0.substring(4, 6) + ":" + mac0.substring(6, 8) + ":" + mac0.substring(8, 10) + ":" + mac0.substring(10);
                    mac0 = mac0.toUpperCase();
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return mac0;
    }

    public static String getNASUidAfterLogin(QCL_Session session){
        // Reads UID from utilRequest.cgi with the Qsync sid when the session has one, otherwise
        // with the login sid; an empty reply, a reply without UID or any exception gives an empty
        // string.
        String uid = "";
        String destUrl = "";
        String xmlString = "";
        String sid = "";
        try {
            sid = session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid();
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_nas_uid&sid="+sid;
            DebugLog.log("destUrl: " + destUrl);
            xmlString = HttpRequestHelper.get(destUrl, session);
            DebugLog.log("xmlString: " + xmlString);
            if(!xmlString.isEmpty()){
                JSONObject jObject = new JSONObject(xmlString);
                uid = jObject.getString("UID");
            }
        }catch(Exception e){
            DebugLog.log(e);
        }
        return uid;
    }

    public static String getNASUidBeforeLogin(QCL_Server server){
        // Reads UID from qsyncPrepare.cgi at the stored host and port, without logging in; the
        // username is appended as stored, and any failure gives an empty string.
        String uid = "";
        String destURL = "";
        String xmlString = "";
        try{
            if(server.getSSL().equals("0")){
                destURL = "http://" + server.getHost() + ":" + server.getPort() + "/cgi-bin/filemanager/qsyncPrepare.cgi?user="+server.getUsername();
            }else{
                destURL = "https://" + server.getHost() + ":" + server.getPort() + "/cgi-bin/filemanager/qsyncPrepare.cgi?user="+server.getUsername();
            }
            DebugLog.log("destUrl: " + destURL);
            xmlString = HttpRequestHelper.get(destURL, server);
            DebugLog.log("xmlString: " + xmlString);
            if(!xmlString.isEmpty()){
                JSONObject jObject = new JSONObject(xmlString);
                uid = jObject.getString("UID");
            }
        }catch(Exception e){
            DebugLog.log(e);
        }

        return uid;
    }

    public static String parseFirmwareVersion(Document doc) {
        // Returns the trimmed text of the first version element inside the first firmware element
        // of the authLogin reply, or an empty string when doc is null or any level is missing.
        String firmware_version = "";

        if (doc != null) {
            // normalize merges adjacent text nodes, so the first child of version holds its whole
            // text when the element contains only text.
            doc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + doc.getDocumentElement().getNodeName());
            NodeList firmwareNodeList = doc.getElementsByTagName("firmware");
            if (firmwareNodeList != null) {
                Element nodeFirmwareElement = (Element) firmwareNodeList.item(0);
                if (nodeFirmwareElement != null && nodeFirmwareElement.hasChildNodes()) {
                    NodeList versionNodeList = nodeFirmwareElement.getElementsByTagName("version");
                    if (versionNodeList != null) {
                        Element nodeVersionElement = (Element) versionNodeList.item(0);
                        if (nodeVersionElement != null) {
                            NodeList textVersionList = nodeVersionElement.getChildNodes();
                            if (textVersionList != null && textVersionList.item(0) != null) {
                                firmware_version = textVersionList.item(0).getNodeValue();
                                DebugLog.log("Firmware Version: " + firmware_version);
                                firmware_version = firmware_version != null ? firmware_version.trim() : "";
                            } else {
                                DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
                            }
                        } else {
                            DebugLog.log("versionNode is null! wth!?");
                        }
                    } else {
                        DebugLog.log("versionNodeList is null! wth!?");
                    }
                }
            }
        } else {
            DebugLog.log("doc is null! wth!?");
        }
        return firmware_version;
    }

    public static String parseModelName(Document doc) {
        // Same walk as parseFirmwareVersion over model and modelName, returning the trimmed name
        // or an empty string.
        String model_name = "";
        if (doc != null) {
            doc.getDocumentElement().normalize();
            DebugLog.log("Xml document root: " + doc.getDocumentElement().getNodeName());

            NodeList modelNodeList = doc.getElementsByTagName("model");
            if (modelNodeList != null) {
                Element modelNode = (Element) modelNodeList.item(0);
                if (modelNode != null && modelNode.hasChildNodes()) {
                    NodeList modelNameNodeList = modelNode.getElementsByTagName("modelName");
                    if (modelNameNodeList != null) {
                        Element modelNameElement = (Element) modelNameNodeList.item(0);
                        if (modelNameElement != null) {
                            NodeList nameNodeList = modelNameElement.getChildNodes();
                            if (nameNodeList != null && nameNodeList.item(0) != null) {
                                model_name = nameNodeList.item(0).getNodeValue();
                                DebugLog.log("modelName: " + model_name);
                                model_name = model_name != null ? model_name.trim() : "";
                            } else {
                                DebugLog.log("nameNodeList or versionNodeList.item(0) is null! wth!?");
                            }
                        } else {
                            DebugLog.log("modelNameElement is null! wth!?");
                        }
                    } else {
                        DebugLog.log("modelNameNodeList is null! wth!?");
                    }
                } else {
                    DebugLog.log("modelElement is null or has no child nodes! wth!?");
                }
            } else {
                DebugLog.log("modelNodeList is null! wth!?");
            }
        } else {
            DebugLog.log("doc is null! wth!?");
        }
        return model_name;
    }

    private static int checkUrlIsExist(String HOST, String PORT, boolean is_https, String main_param, boolean isSetRequestFromLogin, QBW_CommandResultController controller)
    {
        // Measures, in milliseconds, how long setUrlRequest takes against the scheme, host and
        // port, and returns -1 when an IllegalArgumentException reaches this method. Error 66 is
        // set first and stays unless setUrlRequest writes another code, so the controller must not
        // be null. The cloud-link placeholder maps to 127.0.0.1.
        QBW_CommandResultController controller2 = controller;
        controller2.setErrorCode(66);

        Date last_time = new Date();
        int optTime =0;
        if(HOST.equalsIgnoreCase("my_qnap_cloud_link"))
        {
            HOST = "127.0.0.1";
        }
        try
        {
            String url = "";
            if(is_https)
            {
                url = "https://"+HOST +":" + PORT;
                setUrlRequest(url,is_https,controller2,main_param,isSetRequestFromLogin);
            }
            else
            {
                url = "http://"+HOST +":" + PORT;
                setUrlRequest(url, is_https, controller2,main_param,isSetRequestFromLogin);
            }

            Date now_time = new Date();
            // The difference of the two Date readings, so a request that takes 250 ms returns 250.
            optTime = (int)(now_time.getTime() - last_time.getTime());
        }catch (IllegalArgumentException e)
        {
            System.out.println("Problem, timeout was invalid:");
            e.printStackTrace();
            controller2.setErrorCode(67);
            optTime = -1;
        }

        controller2.getErrorCode();
        return  optTime;
    }


    private static String setUrlRequest(String strUrl, boolean bIsSSL, QBW_CommandResultController controller, String certificatePassword, boolean sslCertificatePassWord) {
        // Sends a GET with fixed 3-second connect and read timeouts. Unlike setRequest, bIsSSL is
        // true for HTTPS, where HttpRequestSSLUtil configures the connection with the given
        // password and flag. Codes: 64 after a completed read, 66 on timeout, 65 on a handshake
        // failure or an IOException mentioning not verified, 67 otherwise; none is set once
        // cancelled. The body comes back with a newline after each line, or empty on failure or
        // cancellation.
        URL urlRequest;
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        BufferedReader in = null;
        StringBuilder sb = null;

        try {
            if (bIsSSL == false) {
                urlRequest = new URL(strUrl);
                httpUrlConnection = (HttpURLConnection) urlRequest.openConnection();
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoOutput(false);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                httpUrlConnection.setConnectTimeout(3000);
                httpUrlConnection.setReadTimeout(3000);
                if (controller != null) {
                    controller.setHttpUrlConnection(httpUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                urlRequest = new URL(strUrl);
                httpsUrlConnection = (HttpsURLConnection) urlRequest.openConnection();
                HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(null, certificatePassword, sslCertificatePassWord);
                httpRequestSSLUtil.setConnectionInfo(httpsUrlConnection);

                httpsUrlConnection.setUseCaches(false);
                httpsUrlConnection.setDoOutput(false);
                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                httpsUrlConnection.setConnectTimeout(3000);
                httpsUrlConnection.setReadTimeout(3000);
                if (controller != null) {
                    controller.setHttpUrlConnection(httpsUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
            }

            sb = new StringBuilder();
            String inputLine;
            // A cancellation seen between lines disconnects and drops everything read so far, so
            // the result is empty.
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine + "\n");
                if (controller != null && controller.isCancelled()) {
                    if (bIsSSL == false) {
                        httpUrlConnection.disconnect();
                    } else {
                        httpsUrlConnection.disconnect();
                    }
                    sb = null;
                    break;
                }
            }
            // 64 is set only when the read finished without cancellation.
            if (controller != null) {
                if (controller.isCancelled() == false) {
                    controller.setErrorCode(64);
                }
            }
            in.close();
        } catch (java.net.SocketTimeoutException ex) {
            if (controller != null) {
                if (controller.isCancelled() == false) {
                    controller.setErrorCode(66);
                }
            }
            DebugLog.log(ex);
        } catch (java.io.EOFException ex) {
            if (controller != null) {
                if (controller.isCancelled() == false) {
                    controller.setErrorCode(67);
                }
            }
            DebugLog.log(ex);
        } catch (javax.net.ssl.SSLHandshakeException ex) {
            if (controller != null) {
                if (controller.isCancelled() == false) {
                    controller.setErrorCode(65);
                }
            }
            DebugLog.log(ex);
        } catch (java.io.IOException ex) {
            if (controller != null) {
                if (ex.getMessage() != null && ex.getMessage().contains("not verified")) {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(65);
                    }
                } else {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(67);
                    }
                }
            }
            DebugLog.log(ex);
        } catch (Exception ex) {
            DebugLog.log(ex);
            if (controller != null && controller.isCancelled() == false) {
                controller.setErrorCode(67);
            }
        } finally {
            // The controller's connection handle is reset in every case, so it never keeps a
            // closed connection.
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }

        return sb != null ? sb.toString() : "";
    }

    private static String setRequest(QCL_Session qclSession, QCL_Server mServer, String strUrl,
                                     boolean bIsHttp, QBW_CommandResultController controller) {
        // Uses the default timeout of 30 seconds.
        return setRequest(qclSession, mServer, strUrl, bIsHttp, controller, 30);
    }

    private static String setRequest(QCL_Session qclSession, QCL_Server mServer, String strUrl, boolean bIsHttp,
                                     QBW_CommandResultController controller, int timeout) {
        URL urlRequest;
        String uniqueId;
        boolean sslCertificatePass;
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        BufferedReader in = null;
        StringBuilder sb = null;

        try {
            if (bIsHttp) {
                urlRequest = new URL(strUrl);
                httpUrlConnection = (HttpURLConnection) urlRequest.openConnection();
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoOutput(false);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                // Seconds become milliseconds, so the default 30 waits 30000 ms for each of
                // connect and read.
                httpUrlConnection.setConnectTimeout(timeout * 1000);
                httpUrlConnection.setReadTimeout(timeout * 1000);

                if (controller != null) {
                    controller.setHttpUrlConnection(httpUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                urlRequest = new URL(strUrl);
                httpsUrlConnection = (HttpsURLConnection) urlRequest.openConnection();

                // mServer is preferred; with neither given the ID stays empty and the certificate
                // flag false.
                uniqueId = "";
                sslCertificatePass = false;
                if (mServer != null) {
                    uniqueId = mServer.getUniqueID();
                } else if (qclSession != null) {
                    uniqueId = qclSession.getServer().getUniqueID();
                }

                if (mServer != null) {
                    sslCertificatePass = mServer.isSslCertificatePass();
                } else if (qclSession != null) {
                    sslCertificatePass = qclSession.getServer().isSslCertificatePass();
                }

                CommonResource.setConnectionInfo(httpsUrlConnection, uniqueId, sslCertificatePass, null);

                httpsUrlConnection.setUseCaches(false);
                httpsUrlConnection.setDoOutput(false);
                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                httpsUrlConnection.setConnectTimeout(timeout * 1000);
                httpsUrlConnection.setReadTimeout(timeout * 1000);
                if (controller != null) {
                    controller.setHttpUrlConnection(httpsUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
            }

            // A plain HTTP request redirected to HTTPS on the same host is reported to the caller
            if (bIsHttp == true && httpUrlConnection != null && strUrl != null && strUrl.startsWith("http:") &&
                    !(controller != null && controller.isCancelled())) {
                // HttpURLConnection does not follow a redirect from http to https, so the 3xx
                // status is still visible here. For a Location whose text after the scheme is
                // //nas:8081/x, the first colon is at index 5, ip becomes nas and port 8081; the
                // redirect is reported as 129 only when the target is https and the requested URL
                // contains that host.
                int responseCode = httpUrlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == 307
                        || responseCode == 308) {
                    String location = httpUrlConnection.getHeaderField("Location");
                    String ipAddress = location.substring(6);
                    int index = ipAddress.indexOf(":");
                    String ip = "";
                    String port = "";
                    if (index > 0) {
                        ip = ipAddress.substring(2, index);
                        ipAddress = ipAddress.substring(index);
                        int pathIndex = ipAddress.indexOf("/");
                        port = pathIndex > 0 ? ipAddress.substring(1, pathIndex) : ipAddress.substring(1);
                    }
                    if (ipAddress != null && !ipAddress.isEmpty() && location != null && location.startsWith("https:")) {
                        if (strUrl.contains(ip)) {
                            if (controller != null) {
                                controller.setErrorCode(129);
                                controller.setRedirectIpAddress(ip);
                                controller.setRedirectPort(port);
                            }
                            return "";
                        }
                    }
                }
            }

            // Lines are joined with a newline after each; a cancellation between lines disconnects
            // and drops what was read, so the result is empty.
            sb = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine + "\n");
                if (controller != null && controller.isCancelled()) {
                    if (bIsHttp) {
                        httpUrlConnection.disconnect();
                    } else {
                        httpsUrlConnection.disconnect();
                    }
                    sb = null;
                    break;
                }

            }
            in.close();
        } catch (SocketTimeoutException ex) {
            // A timeout is reported as 48, which login shows as Timeout.
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(48);
                }
            }
            DebugLog.log(ex);
            return "";
        } catch (SSLHandshakeException ex) {
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(41);
                }
            }
            DebugLog.log(ex);
            return "";
        } catch (IOException ex) {
            // An IOException whose message mentions not verified is treated like a handshake
            // failure (41); other I/O errors become 2.
            if (controller != null) {
                if (ex.getMessage() != null && ex.getMessage().contains("not verified")) {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(41);
                    }
                } else {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(2);
                    }
                }
            }
            DebugLog.log(ex);
            return "";
        } finally {
            // The controller's connection handle is reset in every case, and the reader is closed
            // again; a second close does no harm.
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }

        return sb != null ? sb.toString() : "";
    }


    private static String setRequest(QCL_Session qclSession, QCL_Server mServer, String strUrl, boolean bIsHttp,
                                     int loginMethod, int httpTimeout, QBW_CommandResultController controller) {
        URL urlRequest;
        String uniqueId;
        boolean sslCertificatePass;
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        BufferedReader in = null;
        StringBuilder sb = null;

        try {
            if (bIsHttp) {
                urlRequest = new URL(strUrl);
                httpUrlConnection = (HttpURLConnection) urlRequest.openConnection();
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoOutput(false);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                if(httpTimeout <= 0) {
                    // login methods 5 and 6 get a longer timeout
                    if(loginMethod == 6) {
                        DebugLog.log("loginMethod: " + loginMethod);
                        httpUrlConnection.setConnectTimeout(60000);
                        httpUrlConnection.setReadTimeout(60000);
                    }
                    else if(loginMethod == 5) {
                        DebugLog.log("loginMethod: " + loginMethod);
                        httpUrlConnection.setConnectTimeout(60000);
                        httpUrlConnection.setReadTimeout(60000);
                    }
                    else {
                        httpUrlConnection.setConnectTimeout(30000);
                        httpUrlConnection.setReadTimeout(30000);
                    }
                }
                else {
                    httpUrlConnection.setConnectTimeout(httpTimeout * 1000);
                    httpUrlConnection.setReadTimeout(httpTimeout * 1000);
                }

                if (controller != null) {
                    controller.setHttpUrlConnection(httpUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                urlRequest = new URL(strUrl);
                httpsUrlConnection = (HttpsURLConnection) urlRequest.openConnection();

                uniqueId = "";
                sslCertificatePass = false;
                if (mServer != null) {
                    uniqueId = mServer.getUniqueID();
                } else if (qclSession != null) {
                    uniqueId = qclSession.getServer().getUniqueID();
                }

                if (mServer != null) {
                    sslCertificatePass = mServer.isSslCertificatePass();
                } else if (qclSession != null) {
                    sslCertificatePass = qclSession.getServer().isSslCertificatePass();
                }

                CommonResource.setConnectionInfo(httpsUrlConnection, uniqueId, sslCertificatePass, null);

                httpsUrlConnection.setUseCaches(false);
                httpsUrlConnection.setDoOutput(false);
                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                if(httpTimeout <= 0) {
                    // login methods 5 and 6 get a longer timeout
                    if(loginMethod == 6) {
                        DebugLog.log("loginMethod: " + loginMethod);
                        httpsUrlConnection.setConnectTimeout(60000);
                        httpsUrlConnection.setReadTimeout(60000);
                    }
                    else if(loginMethod == 5) {
                        DebugLog.log("loginMethod: " + loginMethod);
                        httpsUrlConnection.setConnectTimeout(60000);
                        httpsUrlConnection.setReadTimeout(60000);
                    }
                    else {
                        httpsUrlConnection.setConnectTimeout(30000);
                        httpsUrlConnection.setReadTimeout(30000);
                    }
                }
                else {
                    httpsUrlConnection.setConnectTimeout(httpTimeout * 1000);
                    httpsUrlConnection.setReadTimeout(httpTimeout * 1000);
                }

                if (controller != null) {
                    controller.setHttpUrlConnection(httpsUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
            }

            // A plain HTTP request redirected to HTTPS on the same host is reported to the caller
            if (bIsHttp == true && httpUrlConnection != null && strUrl != null && strUrl.startsWith("http:") &&
                    !(controller != null && controller.isCancelled())) {
                int responseCode = httpUrlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == 307
                        || responseCode == 308) {
                    String location = httpUrlConnection.getHeaderField("Location");
                    String ipAddress = location.substring(6);
                    int index = ipAddress.indexOf(":");
                    String ip = "";
                    String port = "";
                    if (index > 0) {
                        ip = ipAddress.substring(2, index);
                        ipAddress = ipAddress.substring(index);
                        int pathIndex = ipAddress.indexOf("/");
                        port = pathIndex > 0 ? ipAddress.substring(1, pathIndex) : ipAddress.substring(1);
                    }
                    if (ipAddress != null && !ipAddress.isEmpty() && location != null && location.startsWith("https:")) {
                        if (strUrl.contains(ip)) {
                            if (controller != null) {
                                controller.setErrorCode(129);
                                controller.setRedirectIpAddress(ip);
                                controller.setRedirectPort(port);
                            }
                            return "";
                        }
                    }
                }
            }

            sb = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine + "\n");
                if (controller != null && controller.isCancelled()) {
                    if (bIsHttp) {
                        httpUrlConnection.disconnect();
                    } else {
                        httpsUrlConnection.disconnect();
                    }
                    sb = null;
                    break;
                }

            }
            in.close();
        } catch (SocketTimeoutException ex) {
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(48);
                }
            }
            DebugLog.log(ex);
        } catch (SSLHandshakeException ex) {
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(41);
                }
            }
            DebugLog.log(ex);
        } catch (EOFException ex) {
            // An EOFException is reported as 4, which login shows as Exception Error.
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(4);
                }
            }
            DebugLog.log(ex);
        } catch (IOException ex) {
            if (controller != null) {
                if (ex.getMessage() != null && ex.getMessage().contains("not verified")) {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(41);
                    }
                } else {
                    if (controller.isCancelled() == false) {
                        controller.setErrorCode(2);
                    }
                }
            }
            DebugLog.log(ex);
        } catch(Exception e) {
            // Any other exception is logged without a code, so the caller sees the error code from
            // before this call.
            DebugLog.log(e);
        } finally {
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }

        return sb != null ? sb.toString() : "";
    }

    @Override
    public boolean installStation(Object o, String s, QBW_CommandResultController qbw_commandResultController, Handler handler) {
        // Returns false without doing anything.
        return false;
    }

    @Override
    public int getStationInstallStatus(QBW_CommandResultController qbw_commandResultController) {
        // Returns 0 without asking the host.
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

    private static String setRequest(QCL_Session session, QCL_Server server, String str, boolean repeatRequest,
                                     int count, QBW_CommandResultController commandResultController) {
        // Delegates with httpTimeout -1, so the timeout comes from the count passed as
        // loginMethod: 60 seconds for 5 or 6, 30 otherwise.
        return setRequest(session, server, str, repeatRequest, count, -1, commandResultController);
    }

    @Override
    public QCL_Session customizeOauthSession(QCL_Session defSession) {
        // Returns null instead of a customized session.
        return null;
    }

    @Override
    public void updateQDKServerInfo(QCL_Session session) {

    }

    public static int getQsyncCgiStatus(QCL_Session defSession, boolean isSysData) {
        // Returns 0 when Qsync is off, 2 when validNASFWversion accepts the Qsync version against
        // 4.0.0, and 1 otherwise, including when no version is known or an exception occurs before
        // the status changes. isSysData true reads a fresh SystemInfo from the host and records an
        // analytics event; false uses the values login stored on the server and sends no request.
        int qsyncCgiStatus = 1;
        long apiStartTime = System.currentTimeMillis();
        try {
            boolean isQsyncSupport = true;
            String mQsyncVersion = "";
            // With isSysData false and no session or server, Qsync counts as supported with an
            // unknown version, giving 1.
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
        // Only the fresh lookup is recorded; status 0 is logged as a Qsync SID failure.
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

    @Override
    public int getQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        // First attempt at a Qsync sid: it clears any old one, returns 0 at once for QNE and -1
        // when Qsync is off, and otherwise asks the CGI chosen by getQsyncCgiStatus for
        // qbox_get_sid with the login sid and this device's name and UUID. Status 0 with a sid
        // stores it and returns 0; -1 and -2 are returned as they are; any other outcome,
        // including an exception, passes to the retrying overload.
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "";
        int qsyncCgiStatus = 1;
        try {
            // The old sid is cleared first, so every path that does not store a new one leaves the
            // session without a Qsync sid.
            defSession.setQsyncSid("");
            if (defSession != null && QneHelpUtils.isQNEServer(defSession.getServer())) {
                return 0;
            }
            // The stored server values decide the CGI kind, so no system request is sent here.
            qsyncCgiStatus = getQsyncCgiStatus(defSession, false);
            if (qsyncCgiStatus == 0) {
                return -1;
            }
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            String cgi = CommonResource.getCgiConnectPath(isQsyncServer);
            String destUrl;
            String strManufacturer = android.os.Build.MANUFACTURER;
            String strModel = android.os.Build.MODEL;
            // Manufacturer and model joined by an underscore and URL-encoded with spaces as %20
            // name this device to the host.
            String computer = replaceBlank(URLEncoder.encode(strManufacturer + "_" + strModel, "UTF-8"));
            destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/" + cgi + "func=qbox_get_sid&qbox_device_type=" + 2 + "&qbox_computer=" + computer + "&sid=" + defSession.getSid() + "&uid=" + getDeviceUUID() + "&Qsync_client_version=" + SystemConfig.APP_VERSION;
            DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            String str;
            if (defSession.getSSL().equals("http://"))
                str = setRequest(defSession, null, destUrl, true, null);
            else
                str = setRequest(defSession, null, destUrl, false, null);
            DebugLog.log("response: " + str.replaceAll("\"sid\"\\s*:\\s*\"[^\"]*\"", "\"sid\":\"***\""));
            JSONObject type = new JSONObject(str);
            // getInt throws when the reply has no status, which sends the call into the catch and
            // its retry.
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
                    // An empty sid with status 0 starts the retry run with the same CGI kind.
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
            // After an exception the kind is passed as 3 so the retry looks it up again.
            return getQsyncSid(defSession, 0, 3, commandResultController);
        }
    }

    public int getQsyncSid(QCL_Session defSession, int retryCount, int qsyncCgiStatus, QBW_CommandResultController commandResultController) {
        // Each call sleeps one second first, and retryCount above 5 returns 1, so a run starting
        // at 0 sends at most six more requests. ES models return 1 without a request, kind 3 is
        // looked up again, and an empty reply returns 1 at once; an exception retries only with a
        // controller that is not cancelled.
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "";
        try {
            defSession.setQsyncSid("");
            // The sleep runs before the limit check, so even the call that gives up waits one
            // second; an interrupt during it ends the run with 1.
            Thread.sleep(1000);
            if (retryCount > 5)//max retry 5 times
                return 1;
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
                        // The new sid is checked with verifyQsyncSid, which may clear it when the
                        // host reports the function or user disabled; 0 is returned either way.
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
            // Without a controller the run stops at the first exception, since cancellation cannot
            // be checked.
            if (null != commandResultController && !(commandResultController.isCancelled())) {
                return getQsyncSid(defSession, retryCount + 1, qsyncCgiStatus, commandResultController);
            } else {
                return 1;
            }
        }
    }

    private String getDeviceUUID() {
        // Falls back to the literal android_id when SystemConfig.DEVICE_UUID is null or empty.
        if (SystemConfig.DEVICE_UUID == null || SystemConfig.DEVICE_UUID.isEmpty()) {
            return "android_id";
        }
        return SystemConfig.DEVICE_UUID;
    }

    public static int verifyQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        // Passes 3 so the CGI kind is looked up from the host.
        return verifyQsyncSid(defSession, commandResultController, 3);
    }

    public static int verifyQsyncSid(QCL_Session defSession, QBW_CommandResultController commandResultController, int qsyncCgiStatus) {
        // Asks qbox_get_qbox_info with the Qsync sid and returns 0 only when qbox_function_enable
        // and qbox_user_enable are both 1. Otherwise the sid is cleared and the result is -1 when
        // the function flag is 0 or missing, -2 when only the user flag is, and 1 for any other
        // value or an exception. QNE sessions return 1 and Qsync off returns -1, both before any
        // request or event.
        long apiStartTime = System.currentTimeMillis();
        String cgiStatus = "Failure";
        String defaultErrorMessage = "Qsync SID Fail";
        int result = 1;
        // reported as QsyncServer when the Qsync CGI status could not be determined
        int analyticsCgiStatus = 2;
        try {
            if (defSession != null && QneHelpUtils.isQNEServer(defSession.getServer())) {
                return 1;
            }
            // Kind 3 triggers a fresh system lookup, which records its own Qsync Status event
            // before this check.
            if (qsyncCgiStatus == 3) {
                qsyncCgiStatus = getQsyncCgiStatus(defSession, true);
            }
            if (qsyncCgiStatus == 0) {
                return -1;
            }
            analyticsCgiStatus = qsyncCgiStatus;
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            String cgi = CommonResource.getCgiConnectPath(isQsyncServer);

            String destUrl;
            apiStartTime = System.currentTimeMillis();
            destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/" + cgi + "func=qbox_get_qbox_info&sid=" + defSession.getQsyncSid();
            DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            String str;
            if (defSession.getSSL().equals("http://"))
                str = setRequest(defSession, null, destUrl, true, null);
            else
                str = setRequest(defSession, null, destUrl, false, null);

            DebugLog.log("response: " + str);

            // A body that is not JSON throws, which clears the sid and gives 1.
            JSONObject type = new JSONObject(str);
            int qbox_function_enable = 0;
            int qbox_user_enable = 0;
            if (type.has("qbox_function_enable"))
                qbox_function_enable = type.getInt("qbox_function_enable");
            if (type.has("qbox_user_enable"))
                qbox_user_enable = type.getInt("qbox_user_enable");

            // Missing keys read as 0, so an empty JSON object reports the function as off.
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

        // One Check Qsync Folder event per request that was sent, success or failure.
        QCL_PrivacyUtil.addCgiAnalytics(mContext, (analyticsCgiStatus == 2) ? "QsyncServer":"File Station", "Check Qsync Folder", apiStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(defSession.getServerHost())), cgiStatus, defaultErrorMessage.trim(), defSession.getServer().getUniqueID());
        return result;
    }

    @Override
    public boolean qsyncLogout(QCL_Session defSession, QBW_CommandResultController commandResultController) {
        // Sends wfm2Logout.cgi with the Qsync sid and clears it when the JSON status is 0. Returns
        // true without a request when Qsync is off, and false for a null or QNE session, an empty
        // host, a non-zero status or a reply that is not JSON.
        boolean result = false;
        if (defSession == null) {
            return result;
        }
        try {
            if (QneHelpUtils.isQNEServer(defSession.getServer())) {
                return result;
            }
            // Stored server values decide whether Qsync is in use, so no system request is sent.
            int qsyncCgiStatus = getQsyncCgiStatus(defSession, false);
            if (qsyncCgiStatus == 0) {
                return true;
            }
            boolean isQsyncServer = (qsyncCgiStatus == 2);
            CommonResource.getCgiConnectPath(isQsyncServer);
            if (!"".equals(defSession.getServerHost())) {
                String str;
                // The URL uses wfm2Logout.cgi whatever CGI kind was found above.
                String destUrl = defSession.getSSL() + defSession.getServerHost() + defSession.getPort() + "/cgi-bin/filemanager/wfm2Logout.cgi?sid=" + defSession.getQsyncSid() + "&logout=1";
                DebugLog.log("destUrl: " + destUrl.replaceAll("sid=[^&]*", "sid=***"));
                if (defSession.getSSL().equals("http://"))
                    str = setRequest(defSession, null, destUrl, true, commandResultController);
                else
                    str = setRequest(defSession, null, destUrl, false, commandResultController);

                // getInt throws when status is absent, and the catch leaves the result false with
                // the sid kept.
                JSONObject type = new JSONObject(str);
                int status = type.getInt("status");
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

    public static String replaceBlank(String str) {
        // Because URLEncoder turns a literal plus into %2B, every + left after encoding stands for
        // a space, so each becomes %20. For example encoding "a b" gives a+b, returned as a%20b.
        // str must not be null.
        String dest = "";
        if (str.contains("+")) {
            dest = str.replace("+", "%20");
        } else {
            dest = str;
        }
        return dest;
    }
}
