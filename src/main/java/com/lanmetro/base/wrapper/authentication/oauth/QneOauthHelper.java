/*
 * Sends form-encoded OAuth requests to a QNE device and turns the answers into results: a token
 * check, a token refresh that writes into the server record, and a password grant. All three go
 * through post, which builds the URL from the server's SSL flag, address and port, writes the
 * form, and parses JSON only from a 2xx answer. Each public method catches every exception, logs
 * it and returns its failure value: false, "" or null.
 */
package com.lanmetro.base.wrapper.authentication.oauth;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.util.HttpRequestSSLUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Sign-in to a QNE device with OAuth 2 (RFC 6749 token endpoint, RFC 7662 introspection):
 * `POST /oauth/token` grants or refreshes, `POST /oauth/introspect` says whether a token is
 * still active. A failed connection sets error code 2 in the result controller (41 when the
 * certificate is not trusted, 129 when an http address redirects to https).
 */
public class QneOauthHelper {

    private static final int TIMEOUT_MS = 15000;

    public static boolean isValidToken(Context context, QCL_Server server, String address, String port,
                                       String accessToken, QBW_CommandResultController ctx) {
        try {
            JSONObject json = post(server, address, port, "/oauth/introspect",
                    "token=" + URLEncoder.encode(accessToken, "UTF-8"), ctx);
            // Only an answer whose "active" field is true counts; a refusal (null), a missing
            // field or any thrown error gives false.
            return json != null && json.optBoolean("active", false);
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    /** The new access token, or "" when the refresh was refused. */
    public static String refreshAccessToken(Context context, QCL_Server server, String address, String port,
                                            String refreshToken, QBW_CommandResultController ctx) {
        try {
            JSONObject json = post(server, address, port, "/oauth/token",
                    "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8"), ctx);
            if (json == null) {
                return "";
            }
            // A success overwrites the server's access token, with "" if the answer has none. The
            // refresh token and token type keep their old values when the answer omits them, so a
            // reply with only a new access token leaves the rest of the pair as it was.
            server.setOauth_accessToken(json.optString("access_token", ""));
            server.setOauth_refreshToken(json.optString("refresh_token", refreshToken));
            server.setOauth_tokenType(json.optString("token_type", server.getOauth_tokenType()));
            return server.getOauth_accessToken();
        } catch (Exception e) {
            DebugLog.log(e);
            return "";
        }
    }

    /** A new token pair for the account, or null when the device refused or was not reached. */
    public static QneOauthToken grantOAuthToken(Context context, QCL_Server server, String address, String port,
                                                String encodedUserName, String password, QBW_CommandResultController ctx) {
        try {
            // The user name is concatenated as given, so the caller must pass it already
            // form-encoded; only the password is encoded here.
            JSONObject json = post(server, address, port, "/oauth/token",
                    "grant_type=password&username=" + encodedUserName + "&password=" + URLEncoder.encode(password, "UTF-8"), ctx);
            // A 2xx answer without a non-empty access_token counts as a refusal; this check also
            // means the getString below cannot throw.
            if (json == null || json.optString("access_token", "").isEmpty()) {
                return null;
            }
            QneOauthToken token = new QneOauthToken();
            token.accessToken = json.getString("access_token");
            token.refreshToken = json.optString("refresh_token", "");
            token.tokenType = json.optString("token_type", "");
            return token;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /** The JSON answer, or null for a refusal (any status but 2xx). */
    private static JSONObject post(QCL_Server server, String address, String port, String path, String form,
                                   QBW_CommandResultController ctx) throws Exception {
        // Only the SSL value "1" selects https; any other value, including null, gives http.
        String scheme = "1".equals(server.getSSL()) ? "https://" : "http://";
        HttpURLConnection conn = (HttpURLConnection) new URL(scheme + address + ":" + port + path).openConnection();
        // The controller holds the open connection only for this call; the finally block sets it
        // back to null.
        if (ctx != null) {
            ctx.setHttpUrlConnection(conn);
        }
        if (conn instanceof HttpsURLConnection && server.isSslCertificatePass()) {
            // the user trusted this NAS's certificate
            HttpRequestSSLUtil ssl = new HttpRequestSSLUtil(null, server.getUniqueID(), false);
            ssl.setVerifierState(HttpRequestSSLUtil.STATE_VERIFY_NONE);
            ssl.setConnectionInfo((HttpsURLConnection) conn);
        }
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // String.valueOf turns a missing Location header into the text "null", so only a
            // redirect to an https target reports 129. An http-to-http redirect falls through to
            // the non-2xx check below.
            if (code >= 300 && code <= 399 && scheme.equals("http://")
                    && String.valueOf(conn.getHeaderField("Location")).startsWith("https:")) {
                if (ctx != null) {
                    ctx.setErrorCode(129); // the NAS only takes secure login
                }
                return null;
            }
            // A non-2xx status returns null and leaves the error code as it was.
            if (code < 200 || code > 299) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                // A body that is not JSON throws JSONException, which is not an IOException. It
                // skips the error-code step and lands in the public method's catch.
                return new JSONObject(buf.toString("UTF-8"));
            }
        } catch (java.io.IOException e) {
            if (ctx != null) {
                // The exception is rethrown after the code is set, so the public caller still
                // takes its catch branch and returns its failure value.
                ctx.setErrorCode(e instanceof SSLException ? 41 : 2); // 41: the certificate is not trusted
            }
            throw e;
        } finally {
            if (ctx != null) {
                ctx.setHttpUrlConnection(null);
            }
            conn.disconnect();
        }
    }
}
