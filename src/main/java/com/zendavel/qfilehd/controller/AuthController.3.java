package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QneSystemInfo;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthHelper;
import com.lanmetro.base.wrapper.authentication.oauth.QneOauthToken;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;

/**
 * Logs in to a QNE host with OAuth tokens, then builds the session and updates the stored server
 * record from the host's system info.
 */
public class AuthController implements QBW_AuthenticationAPI {
    private static Context mContext;

    /**
     * Returns null when token checks end with error code 41 or 129, when no access token is left,
     * or when the host's CUID differs from the stored one. Exceptions are caught, so the caller
     * then gets the session as far as it was built, never null.
     */
    private QCL_Session loginByQNE(QCL_Server server, QCL_IPInfoItem ipInfoItem, String tryAddress, int loginMethod, String tryPort, VlinkController1_1 vlinkController, QBW_CommandResultController resultController) {
        QCL_Session newSession = new QCL_Session();
        String username = "";
        try {
            try {
                // If encoding fails, the grant below runs with an empty username.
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
            // Error code 41 or 129 from validation ends the login at once, without trying a
            // refresh or a new grant.
            if (!needGrantToken && !QneOauthHelper.isValidToken(mContext, server, tryAddress, tryPort, accessToken, resultController)) {
                if (resultController != null && (resultController.getErrorCode() == 129
                        || resultController.getErrorCode() == 41)) {
                    return null;
                }
                accessToken = QneOauthHelper.refreshAccessToken(mContext, server, tryAddress, tryPort, refreshToken, resultController);
                // An empty refresh result falls through to a fresh grant with username and
                // password.
                needGrantToken = TextUtils.isEmpty(accessToken);
            }
            if (needGrantToken) {
                DebugLog.log("loginByQNE  grantNewToken >>>>QneOauthHelper.grantOAuthToken");
                // The username is sent URL-encoded; the password is passed as stored.
                QneOauthToken token = QneOauthHelper.grantOAuthToken(mContext, server, tryAddress, tryPort, username, server.getPassword(), resultController);
                if (token == null && resultController != null && (resultController.getErrorCode() == 41
                        || resultController.getErrorCode() == 129)) {
                    return null;
                }
                accessToken = token.accessToken;
                refreshToken = token.refreshToken;
                tokenType = token.tokenType;
            }

            if (TextUtils.isEmpty(accessToken)) {
                DebugLog.log("loginByQNE  TextUtils.isEmpty(accessToken)");
                return null;
            }
            DebugLog.log("loginByQNE  hasAccessToken2:" + !TextUtils.isEmpty(accessToken));
            DebugLog.log("loginByQNE  hasRefreshToken2:" + !TextUtils.isEmpty(refreshToken));
            DebugLog.log("loginByQNE  tokenType2:" + tokenType);

            // The address is recorded as tried only once a token has been obtained.
            server.addAlreadyTryAddress(tryAddress, tryPort);
            // If the first lookup returns empty, the other variant is tried.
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

            // Uses the new session so the request carries the fresh token. The result is never
            // null; on failure it is an empty QneSystemInfo.
            QneSystemInfo systemInfo = getQneSystemInfo(newSession, resultController);

            String serverCUID = server.getCuid();
            String cuidResponse = systemInfo.getCuid();

            // A known CUID that differs from the device's one means a different NAS answered
            if (!cuidResponse.isEmpty()) {
                // With no stored CUID, the first reported one is adopted. An empty response leaves
                // the same-NAS flag unchanged.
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
            // The vlink id comes from live cloud connection info when present, else from the
            // stored server.
            if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
                vlinkId = vlinkController.getCloudDeviceConnectionInfo().getVlinkId();
                newSession.setVlinkId(vlinkId);
            } else {
                newSession.setVlinkId(server.getVlinkId());
            }
            server.setHostType("QNE");
            server.setPort(tryPort);
            // This may be overwritten by the system port rules below.
            if (server.getTryDefaultPort()) {
                server.setSystemPort(tryPort);
            }
            server.setLastConnectPort(tryPort);
            server.cleanLoginRelatedList();
            server.setFWversoin(systemInfo.getVersion());

            server.setModelName(systemInfo.getName());
            server.setInternalModelName(systemInfo.getName());
            server.setDisplayModelName(systemInfo.getDisplay_name());
            server.setQtoken("");

            if (newSession.getSSL().equals("https://")) {
                server.setHasSSLLoginPass(true);
            }

            // Loopback counts as the same NAS even when the host reported no CUID.
            if (tryAddress.equalsIgnoreCase("127.0.0.1")) {
                server.setSameNasConfirmSuccess(true);
            }

            // Only positive cloud ports replace stored ones; zero or negative keeps the previous
            // value.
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


            // A positive internal HTTP port wins. Otherwise, with SSL "0", the tried port is kept,
            // except for connect types 4, 5, 6 and loopback, which use the default constant.
            if (server.getInternalHttpPort() > 0) {
                server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
            } else if (server.getSSL().equals("0")) {
                if (ipInfoItem.getConnectIPType() != 4 && ipInfoItem.getConnectIPType() != 6 && ipInfoItem.getConnectIPType() != 5 && !tryAddress.equalsIgnoreCase("127.0.0.1"))
                    server.setSystemPort(tryPort);
                else
                    server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
            }

            // Same rule for the HTTPS system port, applied when SSL is "1".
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

            // Set again so the verified time follows all the server updates above.
            newSession.setVerifiedPeriod(SystemClock.uptimeMillis());

            newSession.setServer(server);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newSession;
    }

    /**
     * Never returns null: a null session, an empty host or any exception gives an empty
     * QneSystemInfo. The URL is joined with no ':' inserted, so the scheme must come from getSSL()
     * and any separator from getPort().
     */
    public QneSystemInfo getQneSystemInfo(QCL_Session session, QBW_CommandResultController controller) {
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

}
