/*
 * Wraps the NAS's CGI endpoints for the sync client. Each public request method checks its
 * arguments, formats a scheme-less "://host:port/cgi-bin/..." URL, prefixes https or http from the
 * server's SSL flag, and returns the raw response text from HttpRequestUtil. Login goes through
 * LoginEntry: it tries a stored qtoken exchanged for an auth sid, then a username/password login,
 * and then a freshly fetched qtoken, optionally with a two-step answer or code. The static
 * mIsUseQToken records which path last succeeded and is read later by getParsedSystemInfo, so that
 * method depends on a login having run first. Most file and share calls pick qsyncsrv.cgi or
 * utilRequest.cgi through SyncUtils.isUseQsyncClustor on the server's version. Most of them report
 * a blank host, port, sid or other required argument by setting error code 90.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.json_type_ref.SysinfoReq;
import com.zendavel.qfile.qsyncpro.json_type_ref.authLogin;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_question;
import com.zendavel.qfile.qsyncpro.json_type_ref.qsyncsrv_login;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.login.QCL_LoginClientUtil;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_MD5;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_VlinkInfoHelper;
import com.lanmetro.debugtools.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds only a Context and no per-request state. All login bookkeeping that outlives a call is
 * either the static mIsUseQToken or state written back into the QCL_Server, QCL_Session or
 * QBW_CommandResultController objects that callers pass in.
 */
public class CgiResult {
    private final static String TAG = "CgiResult - ";
    private static final String DEFINE_HTTP = "http";
    private static final String DEFINE_HTTPS = "https";
    /**
     * This field is static, so every CgiResult instance shares the latest login's choice.
     * LoginWithQsync and LoginEntry write it. getParsedSystemInfo reads it to decide whether to
     * fetch an auth response through a qtoken before falling back to a plain authLogin.cgi GET.
     */
    private static int mIsUseQToken = -1;   // -1 : not checked yet,  0 : plain login,  1 : qtoken login
    /**
     * Passed to every HttpRequestUtil call. It is also used to read the Android ID, to load the
     * app id from assets, and to build the QBW_ServerController that saves a cleared qtoken.
     */
    private Context mContext;

    /**
     * getQToken writes these two sentinels into authLogin.qtoken in place of a real token when the
     * server demands two-step verification or its setup. LoginEntry and getParsedSystemInfo
     * compare against them with equals and turn them into dummy statuses -5001 and -5002, or into
     * an empty response.
     */
    public static final String LOGIN_ERROR_BY_NEED_2SV = "need_2sv";
    public static final String LOGIN_ERROR_BY_SETUP_2SV = "force_2sv";

    public CgiResult(Context context) {
        mContext = context;
    }

    /**
     * Derives a sync-service session from a system session that already has a sid. statusRequest
     * is a one-element out array: index 0 receives the parsed server status, and it is forced to 1
     * whenever a sync sid ends up in hand. The method returns an empty QCL_Session when the system
     * session is null or sid-less, when no sync sid is obtained, or when isLoginErrorCase rejects
     * the response, and in that case the controller's error code is set.
     */
    public QCL_Session LoginWithQsync(QCL_Session systemSession, int loginType, int[] statusRequest, QBW_CommandResultController commandResultController) {
        QCL_Session qsyncSession = new QCL_Session();
        // getSid() is called before isEmpty, so this guard relies on a non-null sid string
        // whenever the session itself is non-null.
        if (systemSession == null || systemSession.getSid().isEmpty()) {
            return qsyncSession;
        }

        String internalVersion = CommonResourceQsync.getInternalVersion();
        // When the system session already carries a sync sid, the whole login block below is
        // skipped and that sid is reused. The method then only builds the new session and sets
        // statusRequest[0] to 1.
        String qsyncSid = systemSession.getQsyncSid();
        String sid = systemSession.getSid();
        if (TextUtils.isEmpty(qsyncSid)) {
            // Tries the qtoken-style login by passing the system sid. The argument order puts the
            // username in the keepAlive slot, so it is hashed into the device uid. internalVersion
            // lands in the fromUpnpFlag slot and becomes the Qsync_client_version query value.
            String result = LoginByAuthSid(sid,
                    systemSession.getServerHost(),
                    systemSession.getPortString(),
                    systemSession.getUsername(),
                    internalVersion,
                    systemSession.getServer(),
                    loginType,
                    commandResultController);

            if (!TextUtils.isEmpty(result)) {
                try {
                    QCL_JsonParser parser = new QCL_JsonParser(result);
                    // A status of "15" means the sid login was not accepted. The method then
                    // redoes the login with username and password and records mIsUseQToken as 0.
                    // Any other status keeps the sid result and records 1. If parsing throws,
                    // mIsUseQToken keeps its previous value.
                    if (parser.hasTagValue("status") && "15".equals(parser.getTagValue("status"))) {
                        DebugLog.log("[SYNC] - status is 15 for special value");
                        result = Login(systemSession.getServerHost(),
                                systemSession.getPortString(),
                                systemSession.getUsername(),
                                internalVersion,
                                systemSession.getServer(),
                                loginType,
                                commandResultController);
                        mIsUseQToken = 0;
                    } else {
                        mIsUseQToken = 1;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
            // This is a second parse, made only to copy the numeric status into statusRequest[0].
            // A missing status reads as 0 through asInt. Any parse exception is printed and leaves
            // statusRequest[0] as it was.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            try {
                JsonNode node = objectMapper.readTree(result);
                int oStatus = node.at("/status").asInt();
                long authFunctionBits = node.at("/func_bits").asLong();

                statusRequest[0] = oStatus;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sid tag replaces qsyncSid only when it is non-empty. A rejected login therefore
            // leaves qsyncSid empty, and the method falls through to return the empty session.
            if (!TextUtils.isEmpty(result)) {
                QCL_JsonParser parser = new QCL_JsonParser(result);
                String tempSid = parser.getTagValue("sid");
                if (!TextUtils.isEmpty(tempSid)) {
                    qsyncSid = tempSid;
                }
            }
            // isLoginErrorCase sets the controller's error code itself. Returning the empty
            // session here discards any sid parsed above, so a response that carries both an error
            // status and a sid still counts as a failure.
            if (SyncUtils.isStringNotEmpty(result)) {
                if (isLoginErrorCase(systemSession.getServer(), result, commandResultController)) {
                    return qsyncSession;
                } else {
                    statusRequest[0] = 1;
                }
            }
        }
        // The new session copies the system session, then swaps in the sync sid as both sid and
        // qsync sid. It keeps the original sid as the system sid and marks the API type for sync
        // requests.
        if (!TextUtils.isEmpty(qsyncSid)) {
            qsyncSession = new QCL_Session(systemSession);
            qsyncSession.setSid(qsyncSid);
            qsyncSession.setQsyncSid(qsyncSid);
            qsyncSession.setSystemSid(sid);
            qsyncSession.setAPIType(QCL_Session.LOGIN_TYPE_QSYNC);

            statusRequest[0] = 1;
            DebugLog.log("1130 systemSession qsync sid = " + systemSession.getQsyncSid());
            DebugLog.log("1130 new qsync sid = " + qsyncSid);
            // This writes back into the caller's system session, so the next LoginWithQsync on it
            // takes the reuse path and skips the network login.
            systemSession.setQsyncSid(qsyncSid);
        }

        return qsyncSession;
    }

    /**
     * Maps the response's status tag onto a controller error code. It returns true for every
     * status except 1 and returns false when the result is empty. A non-numeric status makes
     * Integer.parseInt throw out of this method, because nothing here catches it.
     */
    private boolean isLoginErrorCase(QCL_Server server, String result, QBW_CommandResultController commandResultController) {
        if (!TextUtils.isEmpty(result)) {
            QCL_JsonParser parser = new QCL_JsonParser(result);
            String statusRequestString = parser.getTagValue("status");

            int statusRequest = 0;
            // A missing status tag is compared as an empty string and becomes -5000. No branch
            // below matches that value, so it ends in the final else with error code 2.
            if (statusRequestString.equals("")) {
                statusRequest = -5000;
            } else {
                statusRequest = Integer.parseInt(statusRequestString);
            }
            String adminUsername = parser.getTagValue("admingroup");

            boolean isAdmin = false;
            // admingroup matters only for status 8, where it selects error 13 for admins and 14
            // for everyone else.
            if (adminUsername.equals("1")) {
                isAdmin = true;
            }

            DebugLog.log("[SYNC] - statusRequest:" + statusRequestString + ", isAdmin:" + isAdmin);

            // These two statuses are the ones LoginEntry fabricates through
            // createDummyResponseJson when getQToken returns the force_2sv or need_2sv sentinel.
            // They become error codes 134 and 49.
            if (statusRequest == -5002) {
                // 2-step verification has to be set up first
                commandResultController.setErrorCode(134);
                return true;
            } else if (statusRequest == -5001) {
                // 2-step verification is needed
                commandResultController.setErrorCode(49);
                return true;
            } else if (statusRequest == -101) {
                commandResultController.setErrorCode(58);
                return true;
            } else if (statusRequest == -46) {
                commandResultController.setErrorCode(130);
                return true;
            } else if (statusRequest == -19) {
                commandResultController.setErrorCode(57);
                // Besides setting the error code, status -19 broadcasts message event 7 with the
                // server. It then runs CommonResourceQsync.deviceWipedOfflineFileProcess with the
                // flag set to true, so this branch has side effects on local data.
                QCL_MessageEvent.send(7, server);
                CommonResourceQsync.deviceWipedOfflineFileProcess(mContext, server, true);
                return true;
            } else if (statusRequest == -10) {
                commandResultController.setErrorCode(54);
                return true;
            } else if (statusRequest == -4) {
                commandResultController.setErrorCode(53);
                return true;
            } else if (statusRequest == 8) {
                if (isAdmin) {
                    commandResultController.setErrorCode(13);
                } else {
                    commandResultController.setErrorCode(14);
                }
                return true;

            } else if (statusRequest == -16) {
                commandResultController.setErrorCode(56);
                return true;
            } else if (statusRequest == -15) {
                commandResultController.setErrorCode(55);
                return true;
            } else if (statusRequest == -2) {
                commandResultController.setErrorCode(52);
                return true;
            } else if (statusRequest == -1) {
                commandResultController.setErrorCode(2);
                return true;
            } else if (statusRequest == 0) {
                // wrong user name or password
                commandResultController.setErrorCode(3);
                commandResultController.setContinueLogin(false);
                DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
                return true;
            } else if (statusRequest == 1) {
                // success
            } else {
                commandResultController.setErrorCode(2);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the full login and returns a JSON response string, either the server's reply or a dummy
     * built by createDummyResponseJson. twoStep of 0 or above selects two-step mode: 0 sends the
     * controller's security answer and 1 sends its security code. A negative value means a plain
     * password login.
     */
    public String LoginEntry(String ip, String port, int ipType, int twoStep, String keepAlive, String fromUpnpFlag,
                             QCL_Server server, int loginType, QBW_CommandResultController commandResultController) {
        String result;
        String oState = "";
        int oStatus = -50;

        // In two-step mode the password login below is skipped. oStatus then stays at its initial
        // -50, which sends control into the qtoken branch.
        boolean isTwoStep = (twoStep >= 0) ? true : false;

        String isStoredQtoken = server.getQtoken();
        // The stored-qtoken shortcut is tried only when
        // AuthQsyncController.isNasIdInfoResponseValidBeforeLogin() returns false. When it returns
        // true, the method goes straight to the password or two-step path.
        if (!AuthQsyncController.isNasIdInfoResponseValidBeforeLogin()) {
            if (!isStoredQtoken.isEmpty()) {
                String authSid = getAuthSid(server, isStoredQtoken, ip, port, loginType, commandResultController);
                if (!authSid.isEmpty()) {
                    result = LoginByAuthSid(authSid, ip, port, keepAlive, fromUpnpFlag, server, loginType, commandResultController);
                    try {
                        QCL_JsonParser parser = new QCL_JsonParser(result);
                        // Status "15" means the stored qtoken no longer works. The token is
                        // cleared and the server record is saved through QBW_ServerController, so
                        // the stale token is not offered again. Control then falls through to the
                        // normal path. Any other status is returned as-is, with mIsUseQToken set
                        // to 1.
                        if (parser.hasTagValue("status") && "15".equals(parser.getTagValue("status"))) {
                            DebugLog.log("[SYNC] - status is 15 for special value");
                            server.setQtoken("");
                            QBW_ServerController serverController = new QBW_ServerController(mContext);
                            String serverUID = server.getUniqueID();
                            serverController.updateServer(serverUID, server);
                        } else {
                            mIsUseQToken = 1;
                            return result;
                        }
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                } else {
                    DebugLog.log("[SYNC] - authSid is empty");
                }
            } else {
                DebugLog.log("[SYNC] - qtoken is not stored");
            }
        }

        if (isTwoStep) {
            oState = "";
        } else {
            // The plain password login. oStatus becomes 0 and is then overwritten by the parsed
            // status. For example, a reply with status 1 skips the qtoken branch and returns this
            // reply with mIsUseQToken 0. An empty reply also keeps oStatus 0 and returns the empty
            // string.
            oState = Login(ip, port, keepAlive, fromUpnpFlag, server, loginType, commandResultController);
            oStatus = 0;
            if(!TextUtils.isEmpty(oState)) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                try {
                    JsonNode node = objectMapper.readTree(oState);
                    oStatus = node.at("/status").asInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        DebugLog.log("[SYNC] - oStatus:" + oStatus + ", isTwoStep:" + isTwoStep + ", mIsUseQToken:" + mIsUseQToken);

        // Reached for every two-step attempt, and for a password login that reports -50.
        // mIsUseQToken is set to 1 before the token request, whatever its outcome.
        if (oStatus == -50) {
            mIsUseQToken = 1;

            // getQToken returns null for an empty or unparsable response. It returns the parsed
            // authLogin with a real token on success, or with a sentinel in qtoken when two-step
            // verification is involved.
            authLogin qToken = getQToken(isTwoStep, server, twoStep, ip, port, ipType, loginType, commandResultController);
            if (qToken != null && !TextUtils.isEmpty(qToken.qtoken)) {
                // Sentinels become dummy replies: need_2sv gives status -5001 and force_2sv gives
                // -5002. isLoginErrorCase turns these into error codes 49 and 134 for the caller.
                if (LOGIN_ERROR_BY_NEED_2SV.equals(qToken.qtoken)) {
                    return createDummyResponseJson(-5001);
                }

                if (LOGIN_ERROR_BY_SETUP_2SV.equals(qToken.qtoken)) {
                    return createDummyResponseJson(-5002);
                }

                // The new token is stored only on the in-memory server object here. Unlike the
                // status-15 branches, there is no updateServer call at this point.
                server.setQtoken(qToken.qtoken);
                String authSid = getAuthSid(server, qToken.qtoken, ip, port, loginType, commandResultController);
                if (!authSid.isEmpty()) {
                    result = LoginByAuthSid(authSid, ip, port, keepAlive, fromUpnpFlag, server, loginType, commandResultController);

                    QCL_JsonParser parser = new QCL_JsonParser(result);
                    // Same recovery as the stored-token path: clear and save the qtoken. Here the
                    // method also immediately retries with a password login and returns that
                    // reply.
                    if (parser.hasTagValue("status") && "15".equals(parser.getTagValue("status"))) {
                        DebugLog.log("[SYNC] - status is 15 for special value - 2");
                        server.setQtoken("");
                        QBW_ServerController serverController = new QBW_ServerController(mContext);
                        String serverUID = server.getUniqueID();
                        serverController.updateServer(serverUID, server);

                        result = Login(ip, port, keepAlive, fromUpnpFlag, server, loginType, commandResultController);
                    }
                    return result;
                } else {
                    // Both failure paths return a dummy status 0, which isLoginErrorCase treats as
                    // a wrong username or password (error 3, continue-login off).
                    return createDummyResponseJson(0);
                }
            } else {
                return createDummyResponseJson(0);
            }
        }

        mIsUseQToken = 0;
        return oState;
    }

    /**
     * Two-step entry point that passes empty keepAlive and fromUpnpFlag. The device uid is hashed
     * without a user part, and Qsync_client_version is sent empty.
     */
    public String LoginTwoStep(String ip, String port, int ipType, int twoStep, QCL_Server server, int loginType, QBW_CommandResultController commandResultController) {
        String keepAlive = "";
        String fromUpnpFlag = "";
        return LoginEntry(ip, port, ipType, twoStep, keepAlive, fromUpnpFlag, server, loginType, commandResultController);
    }

    /**
     * Fetches the security question for two-step login by POSTing get_question=1 with the
     * credentials and a language code. On success it returns the question text: the custom text
     * when security_question_no is 4, otherwise the system text. If the reply cannot be parsed, it
     * returns the raw response, which is empty when the request failed.
     */
    public String getSecurityQuestion(QCL_Server server, String serverHost, String serverPort, int QSTimeout, QBW_CommandResultController commandResultController){

        String resposneString = "";
        String QUESTION_TAG = "get_question";
        int SECURTIY_ANSWER_SECONDE_KIND = 4;

        try {
            // The placeholders fill in order: host, port, the get_question tag name (which becomes
            // the "get_question=1" parameter), the URL-encoded user, the encoded password, and the
            // language code.
            String secrityQuestionFormatString = "://%s:%s/cgi-bin/authLogin.cgi?%s=1&user=%s&pwd=%s&q_lang=%s&serviceKey=1&service=1&force_to_check_2sv=1";
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String password = QCL_PasswordEncode.ezEncode(server.getPassword());
            String nasLang = AuthQsyncController.securityQuestionLanguageMapping();
            String destUrl = String.format(Locale.US, secrityQuestionFormatString, serverHost, serverPort, QUESTION_TAG, username, password, nasLang);
            // The client-identity parameters are appended before the scheme is prefixed, because
            // every template here starts at "://".
            destUrl = createQTokenIdentifyData(destUrl, server);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            // Only the part before '?' is logged, so the user name and encoded password in the
            // query are kept out of the log.
            DebugLog.log(TAG + "getSecurityQuestion" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);
            resposneString = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if( !TextUtils.isEmpty(resposneString) )
            {
                get_question temp;
                XmlMapper mapper = new XmlMapper();
                mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
                mapper.configure( MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                temp = mapper.readValue(resposneString, get_question.class);
                // The XML is read into get_question with unknown fields ignored and property names
                // matched case-insensitively. A missing security_question_no is not 4, so the
                // system question text is returned.
                if(temp.security_question_no == SECURTIY_ANSWER_SECONDE_KIND){
                    return temp.security_question_text;
                }else{
                    return temp.system_question_text;
                }
            }
        } catch (Exception exception) {
            DebugLog.log(exception);
        }
        return resposneString;
    }

    /**
     * Asks the NAS to mail an emergency code. It returns the send_result value, or 0 when the
     * request fails, the tag is absent or parsing throws. When a reply arrives, it also stores the
     * emergency try count and limit on the controller.
     */
    public int sendEmergencyCodeByMail(QCL_Server server, String serverHost, String port, int QSTimeout, QBW_CommandResultController commandResultController) {
        String response = "";
        String URL_TAG = "send_mail";
        int sendResult = 0;

        try {
            String sendEmergencyEmailUrlFormat = "://%s:%s/cgi-bin/authLogin.cgi?%s=1&user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1";
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String password = QCL_PasswordEncode.ezEncode(server.getPassword());
            String destUrl = String.format(Locale.US, sendEmergencyEmailUrlFormat, serverHost, port, URL_TAG, username, password);
            destUrl = createQTokenIdentifyData(destUrl, server);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }

            DebugLog.log(TAG + "sendEmergencyCodeByMail" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);

            response = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String TAG_SEND_RESULT = "send_result";
            String TAG_EMERGENCY_TRY_COUNT = "emergency_try_count";
            String TAG_EMERGENCY_TRY_LIMIT = "emergency_try_limit";
            if (!TextUtils.isEmpty(response)) {
              XmlMapper mapper = new XmlMapper();
              mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
              mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
              // XmlMapper.readTree turns the root element's children into object fields. node.has
              // therefore checks for direct child elements, and node.at("/name") reads the same
              // element.
              JsonNode node = mapper.readTree(response);
              if( node.has(TAG_SEND_RESULT) ){
                sendResult = node.at("/"+TAG_SEND_RESULT).asInt();
              }
              String emergencyTryCount = "";
              if( node.has(TAG_EMERGENCY_TRY_COUNT) ){
                emergencyTryCount = node.at("/"+TAG_EMERGENCY_TRY_COUNT).asText();
              }
              String emergencyTryLimit = "";
              if( node.has(TAG_EMERGENCY_TRY_LIMIT) ){
                emergencyTryLimit = node.at("/"+TAG_EMERGENCY_TRY_LIMIT).asText();
              }

              DebugLog.log(" sendSecurityCodeByMail emergencyTryCount:" + emergencyTryCount);
              DebugLog.log(" sendSecurityCodeByMail emergencyTryLimit:" + emergencyTryLimit);

              // These are set whenever a non-empty reply parses, even when the tags were missing
              // and the values are still empty strings. A parse exception skips both setters.
              commandResultController.setEmergencyTryCount(emergencyTryCount);
              commandResultController.setEmergencyTryLimit(emergencyTryLimit);
            }
        } catch (Exception exception) {
            DebugLog.log(exception);
        }
        return sendResult;
    }

    /**
     * Serialises a qsyncsrv_login that has only status set, so synthetic outcomes look like real
     * server replies to QCL_JsonParser and Jackson readers. For example,
     * createDummyResponseJson(-5001) yields JSON whose status field is -5001. The method returns
     * an empty string if serialisation throws.
     */
    private String createDummyResponseJson(int status) {
        String results = "";

        qsyncsrv_login qsyncsrv_login1 = new qsyncsrv_login();
        qsyncsrv_login1.status = status;

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        try {
            results = objectMapper.writeValueAsString(qsyncsrv_login1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * POSTs the user and a qtoken to authLogin.cgi to exchange the token for an auth response.
     * remme is fixed at 1 here, unlike getQTokenResponse, which follows the remember-password
     * flag. Any exception is printed and the empty string is returned.
     */
    private String getAuthSidResponse(QCL_Server server, String authLoginQtoken, String serverHost, String port, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String oState = "";
        try {
            String authLoginQTokenFormat = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
            String authLoginUsername = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            QCL_EncodeStringHelper.urlEncode(QCL_AndroidDevice.getDeviceName().replaceAll("[^a-z|A-Z|0-9|-]", "-"));
            int isRememberMe = 1;
            destUrl = String.format(Locale.US, authLoginQTokenFormat, serverHost, port, authLoginUsername, authLoginQtoken, isRememberMe);
            destUrl = createQTokenIdentifyData(destUrl, server);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "getAuthSid" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);
            oState = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return oState;
    }

    /**
     * Exchanges a qtoken for an auth sid. It returns the authSid only when the parsed authLogin
     * has authPassed equal to 1, and it also copies the firmware version onto the server. It
     * returns an empty string for an empty reply, a null parse or a failed auth.
     */
    private String getAuthSid(QCL_Server server, String isStoredQtoken, String serverHost, String port, int QSTimeout, QBW_CommandResultController commandResultController) {
        String authSidResponse = "";
        String authSid = "";

        try {
            // Get AuthSid
            authSidResponse = getAuthSidResponse(server, isStoredQtoken, serverHost, port, QSTimeout, commandResultController);
            if (!TextUtils.isEmpty(authSidResponse)) {
                XmlMapper mapper = new XmlMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                authLogin authLoginAuthSid = mapper.readValue(authSidResponse, authLogin.class);
                if (authLoginAuthSid != null && authLoginAuthSid.authPassed == 1) {
                    // authSid is assigned before firmware.version is read. If that read throws,
                    // the catch block still returns the assigned sid rather than an empty string.
                    authSid = authLoginAuthSid.authSid;
                    server.setFWversoin(authLoginAuthSid.firmware.version);
                    return authSid;
                }
                if (authLoginAuthSid == null) {
                    DebugLog.log("[SYNC] - authLogin, authLoginAuthSid is null");
                    return "";
                }
                DebugLog.log("[SYNC] - authLogin, authSid is not passed, value:" + authLoginAuthSid.authPassed);
            }
            return "";
        } catch (Exception exception) {
            DebugLog.log(exception);
        }
        return authSid;
    }

    /**
     * Builds the two-step qtoken request. twoStep 0 sends the controller's security answer,
     * URL-encoded as UTF-8 and then passed through CgiController.replaceBlank. twoStep 1 sends the
     * security code unchanged. No other value selects a template. remme is 1 only when the
     * server's remember-password flag is "1".
     */
    private String getQtokenByTwoStepResponse(QCL_Server server, String serverHost, String port, int twoStep, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String oState = "";

        try {
            String authLoginQToken2StepFormat = "";
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String password = QCL_PasswordEncode.ezEncode(server.getPassword());
            String questionOrCode = "";
            int remmeBool = 0;

            if (twoStep == 0) {
                authLoginQToken2StepFormat = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&security_answer=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
                questionOrCode = CgiController.replaceBlank(URLEncoder.encode(commandResultController.getSecurityAnswer(), "UTF-8"));
            } else if (twoStep == 1) {
                authLoginQToken2StepFormat = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&security_code=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
                questionOrCode = commandResultController.getSecurityCode();
            }
            if (server.getDoRememberPassword().equals("1")) {
                remmeBool = 1;
            }

            // Placeholders in order: host, port, user, encoded password, the answer or code, and
            // the remme integer for the %d.
            destUrl = String.format(Locale.US, authLoginQToken2StepFormat, serverHost, port, username, password, questionOrCode, remmeBool);
            destUrl = createQTokenIdentifyData(destUrl, server);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }

            DebugLog.log(TAG + "getQToken_2_step" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);

            oState = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                DebugLog.log(exception);
            }
        }
        return oState;
    }

    /**
     * The plain password request for a qtoken, sent to authLogin.cgi with remme from the server's
     * remember-password flag. It returns the raw XML reply, or an empty string on exception.
     */
    private String getQTokenResponse(QCL_Server server, String serverHost, String port, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String oState = "";
        try {
            String authLoginQTokenFormat = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
            String authLoginUsername = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String authLoginPassword = QCL_PasswordEncode.ezEncode(server.getPassword());
            int isRememberPassword = 0;
            if (server.getDoRememberPassword().equals("1")) {
                isRememberPassword = 1;
            }
            destUrl = String.format(Locale.US, authLoginQTokenFormat, serverHost, port, authLoginUsername, authLoginPassword, isRememberPassword);
            destUrl = createQTokenIdentifyData(destUrl, server);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "getQToken" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);
            oState = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oState;
    }

    /**
     * Requests a qtoken, by two-step answer or code when isTwoStep is set and by password
     * otherwise, and parses the XML into authLogin. It returns null for an empty reply or a null
     * parse. On a failed auth it returns the object with qtoken possibly replaced by a sentinel.
     * If parsing throws, it returns whatever authLoginQtoken held, usually null.
     */
    private authLogin getQToken(boolean isTwoStep, QCL_Server server, int twoStep, String serverHost, String port, int ipType, int QSTimeout, QBW_CommandResultController commandResultController) {
        String authLoginQToken = "";
        authLogin authLoginQtoken = null;
        try {
            if (isTwoStep) {
                authLoginQToken = getQtokenByTwoStepResponse(server, serverHost, port, twoStep, QSTimeout, commandResultController);
            } else {
                authLoginQToken = getQTokenResponse(server, serverHost, port, QSTimeout, commandResultController);
            }

            if (TextUtils.isEmpty(authLoginQToken)) {
                DebugLog.log("[SYNC] - response is empty @getQToken");
                return null;
            }

            XmlMapper mapper = new XmlMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            authLoginQtoken = mapper.readValue(authLoginQToken, authLogin.class);
            boolean isAuthPassed = false;
            if (authLoginQtoken != null && authLoginQtoken.authPassed == 1) {
                isAuthPassed = true;
            } else {
                if (authLoginQtoken == null) {
                    DebugLog.log("[SYNC] - authLogin, authLoginQtoken is null");
                    return null;
                } else if (authLoginQtoken.need_2sv == 1) {
                    authLoginQtoken.qtoken = LOGIN_ERROR_BY_NEED_2SV;
                    DebugLog.log("[SYNC] - authLogin, need 2 step");
                } else if (!isTwoStep && authLoginQtoken.force_2sv == 1) {
                    authLoginQtoken.qtoken = LOGIN_ERROR_BY_SETUP_2SV;
                    DebugLog.log("[SYNC] - authLogin, client should force use 2 step");
                } else {
                    DebugLog.log("[SYNC] - authLogin, auth is not passed, value:" + authLoginQtoken.authPassed);
                }
                // Every failed auth records the lost-phone flag, the emergency try count and
                // limit, and the host, port and IP type used. A later two-step or emergency-mail
                // step can then read them from the controller.
                commandResultController.setLostPhone(authLoginQtoken.lost_phone);
                commandResultController.setEmergencyTryCount(String.valueOf(authLoginQtoken.emergency_try_count));
                commandResultController.setEmergencyTryLimit(String.valueOf(authLoginQtoken.emergency_try_limit));
                commandResultController.setLastConnectionIP(serverHost);
                commandResultController.setLastConnectionPort(port);
                commandResultController.setLastConnectIPType(ipType);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return authLoginQtoken;
    }

    /**
     * Appends the client parameters from QCL_LoginClientUtil.generateClientParam, built from the
     * app id in the asset data and the server's username. No separator is added here, so the
     * destUrl passed in must already have its query string.
     */
    private String createQTokenIdentifyData(String destUrl, QCL_Server server) {
        return destUrl + QCL_LoginClientUtil.generateClientParam(mContext,
                QCL_VlinkInfoHelper.loadDataFromAsset(mContext).mAuthAppId, server.getUsername());
    }

    /**
     * A plain username/password login: a null sid makes LoginByAuthSid take its user/pwd template.
     */
    public String Login(String serverHost, String port, String keepAlive, String fromUpnpFlag, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        return LoginByAuthSid(null, serverHost, port, keepAlive, fromUpnpFlag, server, QSTimeout, commandResultController);
    }

    /**
     * Logs into qsyncsrv_login.cgi by sid when authSid is non-empty, otherwise by user and encoded
     * password, and returns the raw reply. Only the sid form gets the client-identity parameters.
     * A blank host or port sets error 90 and returns an empty string without any request.
     */
    private String LoginByAuthSid(String authSid, String serverHost, String port, String keepAlive, String fromUpnpFlag, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        int LOGIN_TYPE = 1;

        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return "";
        }

        String result = "";

        String loginDeviceId = getLoginDeviceId(server.getUniqueID(), keepAlive);
        DebugLog.log("login deviceId:" + loginDeviceId);
        try {
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String password = QCL_PasswordEncode.ezEncode(server.getPassword());
            // Any character outside the bracket class becomes '-'. The class also contains '|' as
            // a literal, so '|' survives. For example, "Pixel 7 (Pro)" becomes "Pixel-7--Pro-",
            // which is then URL-encoded into qbox_computer.
            String cameraModel = QCL_AndroidDevice.getDeviceName().replaceAll("[^a-z|A-Z|0-9|-]", "-");
            String cameraNameInURL = QCL_EncodeStringHelper.urlEncode(cameraModel);

            String destUrl = "";
            if (TextUtils.isEmpty(authSid)) {
                String loginFormatByUsernameAndPwd = "://%s:%s/cgi-bin/qsync/qsyncsrv_login.cgi?user=%s&pwd=%s&qbox_user=%s&qbox_computer=Qsync-%s&uid=%s&qbox_device_type=%s&Qsync_client_version=%s";
                // Argument mapping: qbox_user gets LOGIN_TYPE 1, uid gets the MD5 device id,
                // qbox_device_type is the literal 2, and Qsync_client_version receives
                // fromUpnpFlag. The password is never placed in the sid-form URL.
                destUrl = String.format(Locale.US, loginFormatByUsernameAndPwd, serverHost, port, username, password, LOGIN_TYPE, cameraNameInURL, loginDeviceId, 2, fromUpnpFlag);
            } else {
                String loginFormatByAuthSid = "://%s:%s/cgi-bin/qsync/qsyncsrv_login.cgi?sid=%s&qbox_user=%s&qbox_computer=Qsync-%s&uid=%s&qbox_device_type=%s&Qsync_client_version=%s";
                destUrl = String.format(Locale.US, loginFormatByAuthSid, serverHost, port, authSid, LOGIN_TYPE, cameraNameInURL, loginDeviceId, 2, fromUpnpFlag);
                destUrl = createQTokenIdentifyData(destUrl, server);
            }
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "220316 - LOGIN_TAG" + " - serverUid:" + server.getUniqueID() + ", destUrl:" + destUrl.split("\\?")[0]);

            result = HttpRequestUtil.post(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Returns the Android ID. It returns an empty string when the context is null or when the
     * settings lookup throws.
     */
    private String getAndroidId(Context context) {
        String androidId = "";
        if (context != null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    /**
     * The uid is the MD5 of the Android ID, the device serial, the server's unique id and
     * NasUserId concatenated in that order. The same device and server therefore give the same uid
     * only while NasUserId matches. LoginTwoStep passes "" while LoginWithQsync passes the
     * username. A null part is concatenated as the text "null".
     */
    private String getLoginDeviceId(String serverUniqueId, String NasUserId) {
        String androidId = getAndroidId(mContext);
        String deviceSerialId = QCL_AndroidDevice.getSerialId();
        String deviceId = androidId + deviceSerialId + serverUniqueId + NasUserId;
        String md5DeviceId = QCL_MD5.getMD5(deviceId.getBytes());

        return md5DeviceId;
    }

    /**
     * Returns the parsed system info, or null for a blank host or port (error 90) or when no reply
     * parses. Without a sid it GETs authLogin.cgi. With a sid it GETs sysinfoReq.cgi and asks
     * QCL_HelperUtil.needCallSysinfoReq whether that was enough. If not, and the last login used a
     * qtoken, it tries an auth response obtained through a qtoken. If still needed, it falls back
     * to a plain authLogin.cgi GET.
     */
    public SysinfoReq getParsedSystemInfo(String auth, String serverHost, String port, int ipType, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        SysinfoReq sysinfo = null;

        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return null;
        }

        XmlMapper mapper = new XmlMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

        if (TextUtils.isEmpty(auth)) {
            try {
                String authLoginURLFormat = "://%s:%s/cgi-bin/authLogin.cgi";
                destUrl = String.format(Locale.US, authLoginURLFormat, serverHost, port);
                if (server != null && server.getSSL().equals("1")) {
                    destUrl = DEFINE_HTTPS + destUrl;
                } else {
                    destUrl = DEFINE_HTTP + destUrl;
                }
                DebugLog.log(TAG + "destUrl_1: " + destUrl);

                result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    sysinfo = mapper.readValue(result, SysinfoReq.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //Get Sysinfo
            int isAuthPassed = 0;
            // needCallSysinfoReq starts true. An empty sysinfoReq reply, or a parse that leaves
            // sysinfo null and makes the next call throw, keeps it true, so the final
            // authLogin.cgi GET always runs in those cases.
            boolean needCallSysinfoReq = true;
            String sysinfoReqUrlFormat = "://%s:%s/cgi-bin/sysinfoReq.cgi?subfunc=info&sid=%s";
            destUrl = String.format(Locale.US, sysinfoReqUrlFormat, serverHost, port, auth);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }

            DebugLog.log(TAG + "destUrl_2: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);

            if (!TextUtils.isEmpty(result)) {
                try {
                    sysinfo = mapper.readValue(result, SysinfoReq.class);
                    // isAuthPassed is only logged below; nothing branches on it.
                    isAuthPassed = sysinfo.authPassed;
                } catch (Exception e) {

                }

                try {
                    needCallSysinfoReq = QCL_HelperUtil.needCallSysinfoReq(sysinfo.FIRMWARE.version, sysinfo.MODEL.modelName, sysinfo.MODEL.displayModelName, sysinfo.cuid);
                } catch (Exception e) {

                }

                if (needCallSysinfoReq) {
                    // The qtoken detour runs only when the last login chose the qtoken path,
                    // meaning mIsUseQToken is 1. For 0 or -1 the code goes straight to the plain
                    // fallback.
                    if (mIsUseQToken == 1) {
                        DebugLog.log("isAuthPassed:" + isAuthPassed);
                        String authLoginResponse = "";
                        try {
                            // Get AuthSid
                            if (TextUtils.isEmpty(server.getQtoken())) {
                                // With no stored token, a plain password token request is made
                                // (isTwoStep false, twoStep -1). A two-step sentinel or a missing
                                // token leaves authLoginResponse empty, so no auth request
                                // follows.
                                authLogin authLoginQtoken = getQToken(false, server, -1, serverHost, port, ipType, QSTimeout, commandResultController);
                                if (authLoginQtoken != null && !TextUtils.isEmpty(authLoginQtoken.qtoken)) {
                                    boolean isNeed2sv = false;
                                    boolean isForce2sv = false;

                                    if (LOGIN_ERROR_BY_NEED_2SV.equals(authLoginQtoken.qtoken)) {
                                        isNeed2sv = true;
                                    }
                                    if (LOGIN_ERROR_BY_SETUP_2SV.equals(authLoginQtoken.qtoken)) {
                                        isForce2sv = true;
                                    }

                                    if (isNeed2sv || isForce2sv) {
                                        authLoginResponse = "";
                                    } else {
                                        authLoginResponse = getAuthSidResponse(server, authLoginQtoken.qtoken, serverHost, port, QSTimeout, commandResultController);
                                    }
                                } else {
                                    authLoginResponse = "";
                                }
                            } else {
                                authLoginResponse = getAuthSidResponse(server, server.getQtoken(), serverHost, port, QSTimeout, commandResultController);
                            }
                        } catch (Exception exception) {
                            DebugLog.log(exception);
                        }
                        // result takes the auth response even when it is empty. If
                        // needCallSysinfoReq is still true, the fallback GET below overwrites it
                        // anyway.
                        result = authLoginResponse;

                        if (!TextUtils.isEmpty(authLoginResponse)) {
                            try {
                                // The auth response is parsed as SysinfoReq and checked again. A
                                // false answer here skips the fallback and returns this parse.
                                sysinfo = mapper.readValue(authLoginResponse, SysinfoReq.class);
                                needCallSysinfoReq = QCL_HelperUtil.needCallSysinfoReq(sysinfo.FIRMWARE.version, sysinfo.MODEL.modelName, sysinfo.MODEL.displayModelName, sysinfo.cuid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (needCallSysinfoReq) {
                try {
                    String authLoginURLFormat = "://%s:%s/cgi-bin/authLogin.cgi";
                    destUrl = String.format(Locale.US, authLoginURLFormat, serverHost, port);
                    if (server != null && server.getSSL().equals("1")) {
                        destUrl = DEFINE_HTTPS + destUrl;
                    } else {
                        destUrl = DEFINE_HTTP + destUrl;
                    }
                    DebugLog.log(TAG + "destUrl_3: " + destUrl);

                    result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
                } catch (Exception e) {
                    DebugLog.log(e);
                }

                if (!TextUtils.isEmpty(result)) {
                    try {
                        sysinfo = mapper.readValue(result, SysinfoReq.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sysinfo;
    }

    /**
     * GETs qsyncsrvPrepare.cgi with the URL-encoded user and no session. A blank host or port sets
     * error 90 and returns an empty string.
     */
    public String getQsyncNasIdInfoWithoutLogin(String serverHost, String port, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";

        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return "";
        }

        try {
            String format = "://%s:%s/cgi-bin/qsync/qsyncsrvPrepare.cgi?&user=%s";
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            destUrl = String.format(Locale.US, format, serverHost, port, username);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }

            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception exception) {
            DebugLog.log(exception);
        }

        // The retry decision reads whatever error code the controller holds after the first
        // request. Code 97 triggers a second GET to filemanager/qsyncPrepare.cgi, and that reply
        // replaces the first.
        int errorStatus = commandResultController.getErrorCode();
        DebugLog.log(TAG + "errorCode:" + errorStatus);
        if (errorStatus == 97) {
            try {
                String format = "://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?&user=%s";
                String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
                destUrl = String.format(Locale.US, format, serverHost, port, username);
                if (server != null && server.getSSL().equals("1")) {
                    destUrl = DEFINE_HTTPS + destUrl;
                } else {
                    destUrl = DEFINE_HTTP + destUrl;
                }

                DebugLog.log(TAG + "destUrl: " + destUrl);

                result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
            } catch (Exception exception) {
                DebugLog.log(exception);
            }
        }
        return result;
    }

    /**
     * Fetches the NAS uid with a sid, through qsyncsrv.cgi or utilRequest.cgi depending on the
     * server's version. A blank host, port or sid sets error 90 and returns an empty string.
     */
    public String getQsyncNasIdInfoAfterLogin(String sid, String serverHost,
                                              String port, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String result = "";
        try {
            if (serverHost == null || serverHost.equals("")
                    || port == null || port.equals("")
                    || sid == null || sid.equals("")) {
                if (commandResultController != null) {
                    commandResultController.setErrorCode(90);
                }
                return result;
            }

            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_nas_uid&sid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_nas_uid&sid=%s";
            String destUrl = String.format(Locale.US, format, serverHost, port, sid);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log("destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Lists syncing folders. isDetail appends "&detail=1&refresh=0" after the sid, before the
     * scheme is added. Blank host, port or auth sets error 90.
     */
    public String getQsyncingFolderList(boolean isDetail, String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_syncing_folder_list&sid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_syncing_folder_list&sid=%s";
        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth);
            if (isDetail) {
                destUrl += "&detail=1&refresh=0";
            }
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Reads quota information with get_all=1 through the version-selected endpoint. Blank host,
     * port or auth sets error 90.
     */
    public String getQuotaInfo(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";

        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_quota_info&sid=%s&get_all=1" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_quota_info&sid=%s&get_all=1";
        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Turns the sync station on through backup/qboxRequest.cgi, with apply, general settings and
     * enable flags all set to 1. This endpoint is used for every server version.
     */
    public String enableQsyncStation(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/backup/qboxRequest.cgi?subfunc=qbox&apply=1&setQboxGeneral=1&Qbox_enable=1&sid=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Stats several files in one folder. Every argument must be present and the name list
     * non-empty, or error 90 is set. fileCount goes into file_total as given and is not checked
     * against the list size.
     */
    public String getMediaFileMoreInfo(String serverHost, String port, String auth, QCL_Server server, String path, String fileCount, ArrayList<String> filenames, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || path == null || path.equals("") || fileCount == null || fileCount.equals("") || filenames == null || filenames.size() == 0) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String encodeFileName = "";

            // Joins the encoded names with "&file_name=", which the template's own file_name
            // parameter opens. For example, ["a.jpg", "b.png"] gives
            // "file_name=a.jpg&file_name=b.png", assuming neither name needs escaping.
            if (filenames.size() > 0) {
                for (int i = 0; i < filenames.size(); i++) {
                    encodeFileName += QCL_EncodeStringHelper.urlEncode(filenames.get(i));
                    if (i < filenames.size() - 1) {
                        encodeFileName += "&file_name=";
                    }
                }
            }

            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=stat&sid=%s&path=%s&file_total=%s&file_name=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=%s&path=%s&file_total=%s&file_name=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, QCL_EncodeStringHelper.urlEncode(path), fileCount, encodeFileName);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Marks the start of a sync run; sessionID is formatted as a decimal string into the channel
     * parameter. Blank host, port or auth sets error 90.
     */
    public String setSyncStart(String serverHost, String port, String auth, int sessionID, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_sync_start&sid=%s&channel=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_sync_start&sid=%s&channel=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, sessionID);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Marks a sync run as done and reports syncFileNumber as the number parameter. Blank host,
     * port or auth sets error 90.
     */
    public String setSyncDone(String serverHost, String port, String auth, int syncFileNumber, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_sync_done&sid=%s&number=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_sync_done&sid=%s&number=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, syncFileNumber);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Fetches get_ad_info through the version-selected endpoint. Blank host, port or auth sets
     * error 90 and returns an empty string.
     */
    public String getAdInfo(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_ad_info&sid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_ad_info&sid=%s";
        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Lists users in the window lower=offset to upper=limit. It rejects negative values and offset
     * greater than limit with error 90, so offset 10 with limit 5 sends nothing. DOMAIN_USER maps
     * to user_type 2 and every other type to 1.
     */
    public String getUserList(String serverHost, String port, String auth, QtsFileStationDefineValue.UserType userType, int offset, int limit, String netbios, String userDomain,
                              String search_domain, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")
                || auth == null || auth.equals("") || offset < 0 || limit < 0 || offset > limit) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        // Null netbios and domain become empty strings and are inserted unencoded. Only
        // search_domain is URL-encoded before it goes into filter.
        if (userDomain == null) {
            userDomain = "";
        }

        if (netbios == null) {
            netbios = "";
        }

        if (search_domain == null) {
            search_domain = "";
        } else {
            search_domain = QCL_EncodeStringHelper.urlEncode(search_domain);
        }

        int userTypeParam = 1;
        switch (userType) {
            case DOMAIN_USER:
                userTypeParam = 2;
                break;
            default:
                userTypeParam = 1;
                break;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_user_list&sid=%s&user_type=%s&lower=%s&upper=%s&netbios=%s&domain=%s&filter=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_user_list&sid=%s&user_type=%s&lower=%s&upper=%s&netbios=%s&domain=%s&filter=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth,
                    Integer.toString(userTypeParam), Integer.toString(offset), Integer.toString(limit), netbios, userDomain, search_domain);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Checks whether a path may become a shared team folder. On the cluster endpoint a single
     * leading slash is removed first, so "/Team/A" is sent as "Team/A". Either way the path is
     * URL-encoded.
     */
    public String isFolderCanbeShare(String serverHost, String port, String auth, String path, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || path == null || path.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_team_folder_check_nested&sid=%s&path=%s";
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_check_nested&sid=%s&path=%s";
                path = path.startsWith("/") ? path.substring(1) : path;
            }
            destUrl = String.format(Locale.US, format, serverHost, port, auth, QCL_EncodeStringHelper.urlEncode(path));
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }

    /**
     * Shares a folder with several users through a POST. Any blank core argument, a negative
     * targetCount, a null list or a blank file sets error 90. The cluster endpoint uses
     * qbox_team_folder_share_to and the other uses qbox_share_to.
     */
    public String shareTo(String serverHost, String port, String auth, int targetCount, List<String> shareGetNameArray, String file, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || targetCount < 0 || shareGetNameArray == null || file == null || file.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String limitUser = "";

        try {
            // Numbers the recipients from zero. For example, ["amy", "bob"] gives
            // "&target_name0=amy&target_name1=bob". targetCount is sent separately as
            // target_number and is not derived from the list.
            for (int i = 0; i < shareGetNameArray.size(); i++) {
                String username = shareGetNameArray.get(i);
                String encodedUsername = QCL_EncodeStringHelper.urlEncode(username);
                limitUser += ("&target_name" + i + "=" + encodedUsername);
            }

            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_share_to&sid=%s&target_number=%s&file=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_share_to&sid=%s&target_number=%s&file=%s";
            String getTargetNumberString = Integer.toString(targetCount);
            destUrl = String.format(Locale.US, format, serverHost, port, auth, getTargetNumberString, QCL_EncodeStringHelper.urlEncode(file));

            String postData = "";
            // Splits the built URL at '?'. The path becomes the request URL, and the query plus
            // the recipient list becomes the POST body, so long recipient lists travel outside the
            // URL.
            String[] tempStringArray = destUrl.split("\\?");
            if (tempStringArray != null) {
                destUrl = tempStringArray[0];
                if (tempStringArray.length > 1) {
                    tempStringArray[1] = tempStringArray[1] + limitUser;
                    postData = tempStringArray[1];
                }
            }

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.post(mContext, destUrl, postData, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Polls progress for a server-side job id through the version-selected endpoint. A blank pid
     * or other core argument sets error 90.
     */
    public String getProcess(String serverHost, String port, String auth, String pid, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || pid == null || pid.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_progress&sid=%s&pid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_progress&sid=%s&pid=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, pid);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Reads share information. The cluster endpoint uses qbox_team_folder_get_info with a path
     * parameter, and every "/home/.Qsync/" in the path is removed first, so "/home/.Qsync/Docs"
     * becomes "Docs". The other endpoint sends the whole path as file.
     */
    public String getShareInfo(String serverHost, String port, String auth, String path, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || path == null || path.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_info&sid=%s&file=%s";
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_info&sid=%s&path=%s";
                path = path.replace("/home/.Qsync/", "");
            }
            destUrl = String.format(Locale.US, format, serverHost, port, auth, QCL_EncodeStringHelper.urlEncode(path));
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Accepts a share. eventId is required even though the cluster URL uses display_name and
     * share_id instead. In that case the event-based URL built first is replaced, and folderName
     * is URL-encoded only there. shareId is not checked.
     */
    public String acceptShare(String serverHost, String port, String auth, String eventId, String folderName, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || eventId == null || eventId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_accept_share&sid=%s&event_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, eventId);
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_accept_share&sid=%s&display_name=%s&share_id=%s";
                folderName = QCL_EncodeStringHelper.urlEncode(folderName);
                destUrl = String.format(Locale.US, format, serverHost, port, auth, folderName, shareId);
            }

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Declines a share. The event_id URL is built first and then replaced by a share_id URL on the
     * cluster endpoint. eventId must be non-blank in both cases.
     */
    public String denyShare(String serverHost, String port, String auth, String eventId, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || eventId == null || eventId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_deny_share&sid=%s&event_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, eventId);
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_deny_share&sid=%s&share_id=%s";
                destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId);
            }

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Leaves a share, following the same pattern as denyShare: event_id on the file-manager
     * endpoint, share_id on the cluster endpoint, and eventId required either way.
     */
    public String leaveShare(String serverHost, String port, String auth, String eventId, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || eventId == null || eventId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_leave_share&sid=%s&event_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, eventId);
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_leave_share&sid=%s&share_id=%s";
                destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId);
            }

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Removes a share by share id. The cluster endpoint calls qbox_team_folder_unshare_ex and the
     * other calls qbox_unshare. A blank shareId sets error 90.
     */
    public String unshare(String serverHost, String port, String auth, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || shareId == null || shareId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_unshare_ex&sid=%s&share_id=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_unshare&sid=%s&share_id=%s";
        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Deletes one file or folder only if the server-side checks pass. A null session returns an
     * empty string without setting an error code. Host, port and sid come from the session rather
     * than from separate arguments.
     */
    public String deleteAfterCheck(QCL_Session session, String folderDir, String fileName, boolean isFolder, long fileSize, long mtime, int QSTimeout, QBW_CommandResultController commandResultController) {
        if (session == null) {
            return "";
        }
        String destUrl = "";
        String result = "";
        QCL_Server server = session.getServer();
        // Picks one of four templates: folder or file, crossed with the qsync/utilRequest.cgi or
        // filemanager/utilRequest.cgi endpoint. Only the file templates send check_qbox_file_size
        // and check_qbox_file_time. In the folder case String.format ignores the surplus size and
        // time arguments.
        String path = isFolder ? (SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1") : (SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s");

        // The SyncUtils.formatPath result is sent, URL-encoded, as check_qbox_file_path. The
        // encoded folder goes into path and the encoded name into file_name.
        String fileFullPath = SyncUtils.formatPath(folderDir, fileName);
        String encodeFileName = QCL_EncodeStringHelper.urlEncode(fileName);
        String encodeFolderDir = QCL_EncodeStringHelper.urlEncode(folderDir);
        String encodeFileFullPath = QCL_EncodeStringHelper.urlEncode(fileFullPath);

        // The server expects seconds, so integer division truncates. For example, 5500 ms becomes
        // 5.
        mtime = mtime / 1000;   // milliseconds to seconds

        try {
            destUrl = String.format(Locale.US, path, session.getServerHost(), session.getPortInt(), session.getSid(), encodeFileName, encodeFolderDir, encodeFileFullPath, fileSize, mtime);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Stats one file through the file-manager endpoint for every server version. PrivilegeType GET
     * sends get_privilege=1 and every other type sends 0. Path and file name are URL-encoded.
     */
    public String getFileStat(String serverHost, String port, String auth, String path, String file, QtsFileStationDefineValue.PrivilegeType privilegeType, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || path == null || path.equals("") || file == null || file.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String privilegeParam = "0";
        switch (privilegeType) {
            case GET:
                privilegeParam = "1";
                break;
            default:
                privilegeParam = "0";
                break;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=%s&path=%s&file_total=1&file_name=%s&get_privilege=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, QCL_EncodeStringHelper.urlEncode(path), QCL_EncodeStringHelper.urlEncode(file), privilegeParam);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Lists the user's share events in the window lower=offset to upper=limit, with the same range
     * checks as getUserList. Event types map to 0, 1, 2, 4 and 8. A constant not listed in the
     * switch keeps "0". The cluster endpoint calls qbox_team_folder_get_list.
     */
    public String getMyEvent(String serverHost, String port, String auth, QtsFileStationDefineValue.EventType eventType, int status, int offset, int limit, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || offset < 0 || limit < 0 || offset > limit) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String eventTypeParam = String.valueOf(0);
        switch (eventType) {
            case ALL:
                eventTypeParam = String.valueOf(0);
                break;
            case SEND:
                eventTypeParam = String.valueOf(1);
                break;
            case RECEIVE:
                eventTypeParam = String.valueOf(2);
                break;
            case SHARE:
                eventTypeParam = String.valueOf(4);
                break;
            case SHARED:
                eventTypeParam = String.valueOf(8);
                break;
        }

        String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_my_event&sid=%s&event_type=%s&event_status=%s&lower=%s&upper=%s";
        if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
            format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_list&sid=%s&event_type=%s&event_status=%s&lower=%s&upper=%s";
        }

        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth, eventTypeParam, Integer.toString(status), Integer.toString(offset), Integer.toString(limit));

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Removes one event by id through the version-selected endpoint. A blank eventId sets error
     * 90.
     */
    public String removeEvent(String serverHost, String port, String auth, String eventId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || eventId == null || eventId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_remove_event&sid=%s&event_id=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_remove_event&sid=%s&event_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, eventId);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Deletes a share on the qsyncsrv endpoint for every server version. user is neither checked
     * nor encoded, and String.format writes a null user as the text "null".
     */
    public String deleteShare(String serverHost, String port, String auth, String user, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || shareId == null || shareId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_delete_share&sid=%s&user=%s&share_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, user, shareId);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Pages through a share's members, using the same window checks and user-type mapping as
     * getUserList. Unlike getUserList, netbios, domain and filter are all URL-encoded here after
     * nulls become empty strings.
     */
    public String getShareMember(String serverHost, String port, String auth, String shareId, int offset, int limit, QtsFileStationDefineValue.UserType userType, String netbios, String userDomain,
                                 String search_domain, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || shareId == null || shareId.equals("") || offset < 0 || limit < 0 || offset > limit) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;

        }

        if (userDomain == null) {
            userDomain = "";
        }
        userDomain = QCL_EncodeStringHelper.urlEncode(userDomain);

        if (netbios == null) {
            netbios = "";
        }
        netbios = QCL_EncodeStringHelper.urlEncode(netbios);

        if (search_domain == null) {
            search_domain = "";
        }
        search_domain = QCL_EncodeStringHelper.urlEncode(search_domain);

        int userTypeParam = 1;
        switch (userType) {
            case DOMAIN_USER:
                userTypeParam = 2;
                break;
            default:
                userTypeParam = 1;
                break;
        }

        String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_member&sid=%s&share_id=%s&lower=%s&upper=%s&user_type=%s&netbios=%s&domain=%s&filter=%s";
        if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
            format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_member&sid=%s&share_id=%s&lower=%s&upper=%s&user_type=%s&netbios=%s&domain=%s&filter=%s";
        }

        try {
            destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId,
                    Integer.toString(offset), Integer.toString(limit), Integer.toString(userTypeParam), netbios, userDomain, search_domain);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Adds or removes share members in one POST. A null list or a blank core argument sets error
     * 90. targetCount becomes user_number as given.
     */
    public String setShareMember(String serverHost, String port, String auth, String shareId, int targetCount, List<ShareMemberInfo> shareMemberInfoDataList, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || shareId == null || shareId.equals("") || shareMemberInfoDataList == null) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String limitUser = "";
            int count = 0;
            Iterator<ShareMemberInfo> iterator = shareMemberInfoDataList.iterator();
            // Each member becomes a numbered action/user pair. KICK_OUT sends action 0 plus its
            // event id, and every other action sends 1. For example, adding "alice" and kicking
            // "bob" with event 9 gives "&action0=1&user0=alice&action1=0&user1=bob&event_id1=9".
            // Names come already encoded.
            while (iterator.hasNext()) {
                String _action = "1"; // (0: kickout, 1: add);
                ShareMemberInfo shareMemberInfo = iterator.next();
                String encodedName = shareMemberInfo.getEncodedName();
                switch (shareMemberInfo.getEventAction()) {
                    case KICK_OUT:
                        _action = "0";
                        break;
                    default:
                        break;
                }

                limitUser = limitUser + "&action" + count + "=" + _action + "&user" + count + "=" + encodedName;
                if (_action.equals("0")) {
                    String eventID = shareMemberInfo.getEventId();
                    limitUser = (limitUser + "&event_id" + count + "=" + eventID);
                }
                count++;
            }

            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_set_share_member&sid=%s&share_id=%s&user_number=%s";
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_set_member&sid=%s&share_id=%s&user_number=%s";
            }

            destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId, Integer.toString(targetCount));
            String postData = "";
            // As in shareTo, the query and member list are moved into the POST body, and the URL
            // keeps only the path.
            String[] tempStringArray = destUrl.split("\\?");
            if (tempStringArray != null) {
                destUrl = tempStringArray[0];
                if (tempStringArray.length > 1) {
                    tempStringArray[1] = tempStringArray[1] + limitUser;
                    postData = tempStringArray[1];
                }
            }
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.post(mContext, destUrl, postData, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Reads the share policy through the version-selected endpoint. Blank host, port or auth sets
     * error 90.
     */
    public String getSharePolicy(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_policy&sid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_policy&sid=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Sets the share policy: CHECK sends 16, DENY 32 and ALLOW 64. Any other value keeps the
     * default 16.
     */
    public String setSharePolicy(String serverHost, String port, String auth, QtsFileStationDefineValue.SharePolicy sharePolicy, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        String privilege = Integer.toString(16);
        switch (sharePolicy) {
            case CHECK:
                privilege = Integer.toString(16);
                break;
            case DENY:
                privilege = Integer.toString(32);
                break;
            case ALLOW:
                privilege = Integer.toString(64);
                break;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_set_policy&sid=%s&share_policy=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_set_policy&sid=%s&share_policy=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, privilege);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Resolves a share id to its path. A blank shareId or other core argument sets error 90 and
     * returns an empty string.
     */
    public String getSharePath(String serverHost, String port, String auth, String shareId, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("") || shareId == null || shareId.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            // same path for both server types
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_path&sid=%s&share_id=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_path&sid=%s&share_id=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth, shareId);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Reads NAS status through the version-selected endpoint. Unlike most methods here, an
     * exception is printed rather than logged.
     */
    public String getNasStatus(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("") || auth == null || auth.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_nas_status&sid=%s" : "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_nas_status&sid=%s";
            destUrl = String.format(Locale.US, format, serverHost, port, auth);

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Probes the NAS. With no sid it GETs bare qsyncsrv.cgi without checking the server version.
     * With a sid it uses qsyncsrv.cgi?sid= on cluster servers and utilRequest.cgi?sid= otherwise.
     * Only a blank host or port sets error 90.
     */
    public String getVerifyNasStatus(String serverHost, String port, String auth, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String destUrl = "";
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?sid=%s";
            if (auth == null || auth.equals("")) {
                destUrl = String.format(Locale.US, "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi", serverHost, port);
            } else {
                format = SyncUtils.isUseQsyncClustor(server.getQsyncVersion()) ? "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?sid=%s" : format;
                destUrl = String.format(Locale.US, format, serverHost, port, auth);
            }

            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // always uses the qsync server path
    public String getCayinTranscode(String serverHost, String port, String auth,
                                    QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String result = "";
        try {
            // The blank-argument check sits inside the try block. Error 90 and the empty return
            // still take effect, because the return exits the try normally.
            if (serverHost == null || serverHost.equals("")
                    || port == null || port.equals("")
                    || auth == null || auth.equals("")) {
                if (commandResultController != null) {
                    commandResultController.setErrorCode(90);
                }
                return result;
            }

            String format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_transcode_information&sid=%s";
            String destUrl = String.format(Locale.US, format, serverHost, port, auth);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Pages through the sync log using offset and limit as lower and upper. Filter user, computer
     * and keyword are URL-encoded. filteraction and order are inserted as given, with order going
     * into the type parameter.
     */
    public String getXmlQsyncLog(String serverHost, String port, String auth, long offset, long limit, String filteruser, String computer, String filteraction, String keyword, String order, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String result = "";
        try {
            if (serverHost == null || serverHost.equals("")
                    || port == null || port.equals("")
                    || auth == null || auth.equals("")) {
                if (commandResultController != null) {
                    commandResultController.setErrorCode(90);
                }
                return result;
            }

            String encodedFilterUser = QCL_EncodeStringHelper.urlEncode(filteruser);
            String encodedComputer = QCL_EncodeStringHelper.urlEncode(computer);
            String encodedKeyword = QCL_EncodeStringHelper.urlEncode(keyword);

            String format = "://%s:%s/cgi-bin/qsync/qboxRequest.cgi?sid=%s&subfunc=qbox&sort=1&genQboxLog=1&lower=%s&upper=%s&filteruser=%s&computer=%s&filteraction=%s&keyword=%s&type=%s";
            String destUrl = String.format(Locale.US, format, serverHost, port, auth, offset, limit, encodedFilterUser, encodedComputer, filteraction, encodedKeyword, order);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A public overload, separate from the private qtoken-based getAuthSid. It GETs
     * qsync/authLogin.cgi with user and encoded password and returns the raw reply. No
     * client-identity parameters are appended, and only the path is logged.
     */
    public String getAuthSid(String serverHost, String port, QCL_Server server, int QSTimeout, QBW_CommandResultController commandResultController) {
        String result = "";
        if (serverHost == null || serverHost.equals("") || port == null || port.equals("")) {
            if (commandResultController != null) {
                commandResultController.setErrorCode(90);
            }
            return result;
        }

        try {
            String username = QCL_EncodeStringHelper.urlEncode(server.getUsername());
            String password = QCL_PasswordEncode.ezEncode(server.getPassword());
            String format = "://%s:%s/cgi-bin/qsync/authLogin.cgi?user=%s&serviceKey=1&pwd=%s=&r=1";
            String destUrl = String.format(Locale.US, format, serverHost, port, username, password);
            if (server != null && server.getSSL().equals("1")) {
                destUrl = DEFINE_HTTPS + destUrl;
            } else {
                destUrl = DEFINE_HTTP + destUrl;
            }
            DebugLog.log(TAG + "destUrl: " + destUrl.split("\\?")[0]);
            result = HttpRequestUtil.get(mContext, destUrl, QSTimeout, server, commandResultController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static, so it needs no Context. It builds the base URL ending at '?' and sends the download
     * parameters as a POST body through HttpRequestUtil.postAndGetConnection. folderDir and
     * fileName go in exactly as given, so any encoding is up to the caller. It returns null when
     * the connection throws IOException.
     */
    public static HttpURLConnection genPostUrlDownloadOneFile(QCL_Session session,
                                                              String folderDir, String fileName) {
        String url = "";
        if (SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())) {
            url = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?";
        } else {
            url = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?";
        }

        String temp = String.format(Locale.US, url, session.getServerHost(), session.getPortInt());
        if (session.getServer() != null && session.getServer().getSSL().equals("1")) {
            temp = DEFINE_HTTPS + temp;
        } else {
            temp = DEFINE_HTTP + temp;
        }
        String destUrl = temp;

        int SOURCE_TOTAL = 1;
        String Format = "func=download&sid=%s&isfolder=0&source_path=%s&source_file=%s&source_total=%d";
        String param = String.format(Locale.US, Format, session.getSid(), folderDir, fileName, SOURCE_TOTAL);
        HttpURLConnection connection = null;
        try {
            connection = HttpRequestUtil.postAndGetConnection(destUrl, session, param);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * The GET form of the single-file download. The whole query sits in the URL with source_total
     * fixed at 1, and folderDir and fileName are inserted unencoded.
     */
    public static String genUrlDownloadOneFile(QCL_Session session, String folderDir,
                                               String fileName) {
        String Format = "";
        if (SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())) {
            Format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=download&sid=%s&isfolder=0&source_path=%s&source_file=%s&source_total=%d";
        } else {
            Format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=%s&isfolder=0&source_path=%s&source_file=%s&source_total=%d";
        }
        String temp = String.format(Locale.US, Format, session.getServerHost(), session.getPortInt(),
                session.getSid(), folderDir, fileName, 1);

        if (session.getServer() != null && session.getServer().getSSL().equals("1")) {
            temp = DEFINE_HTTPS + temp;
        } else {
            temp = DEFINE_HTTP + temp;
        }
        return temp;
    }

    /**
     * Builds a thumbnail URL from already-encoded folder and file names. size0 fills the size
     * parameter. Only the cluster endpoint adds option=3.
     */
    public static String genUrlGetThumb(QCL_Session session, String encodedFolderDir, String encodedFilename, int size0) {
        String Format = "";

        if (SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())) {
            Format = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_thumb&sid=%s&path=%s&name=%s&size=%d&option=3";
        } else {
            Format = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb&sid=%s&path=%s&name=%s&size=%d";
        }
        String temp = String.format(Locale.US, Format, session.getServerHost(), session.getPortInt(),
                session.getSid(), encodedFolderDir, encodedFilename, size0);

        if (session.getServer() != null && session.getServer().getSSL().equals("1")) {
            temp = DEFINE_HTTPS + temp;
        } else {
            temp = DEFINE_HTTP + temp;
        }
        return temp;
    }

    /**
     * Applies per-server connection settings to an HTTPS connection: the server's unique id, its
     * certificate-pass flag and the context. A null server leaves the connection untouched, and
     * the method argument is not read.
     */
    private void setConnectionInfo(HttpsURLConnection connection, QCL_Server server, String method) {
        if (server != null) {
            QCL_QNAPCommonResource.setConnectionInfo(connection, server.getUniqueID(),
                    server.isSslCertificatePass(), mContext);
        }
    }

    /**
     * Translates a command-result error code into a login result code. For example, 81 becomes 0,
     * 85 and 104 both become 1, and 98, 99, 101 and 103 all become 70. Any unlisted code, such as
     * 90, falls to the default 2.
     */
    public static int CommandResultCodeToLoginResultCode(int errorCode) {
        int result = 2;
        switch (errorCode) {
            case 81:
                result = 0;
                break;
            case 84:
                result = 48;
                break;
            case 85:
                result = 1;
                break;
            case 94:
                result = 6;
                break;
            case 95:
                result = 61;
                break;
            case 98:
            case 99:
            case 101:
            case 103:
                result = 70;
                break;
            case 102:
                result = 41;
                break;
            case 104:
                result = 1;
                break;
            case 112:
                result = 129;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }
}
