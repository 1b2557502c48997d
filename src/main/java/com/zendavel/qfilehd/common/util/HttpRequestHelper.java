/*
 * Each public get or post sends its request through open and, for a text reply, passes the
 * connection to read; the postAndGetConnection forms return the connection instead. open attaches
 * the server's certificate check for https, sets the timeouts and method, adds the caller's
 * headers and writes the body. read drains the reply and always disconnects. The server's unique
 * id comes from the session or server given, and is "" when there is none.
 */
package com.zendavel.qfilehd.common.util;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.util.HttpRequestSSLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The tablet app's HTTP calls to the NAS CGIs: GET or POST a URL and read the reply as text, or
 * POST and hand back the open connection (downloads read its stream). An https URL is checked
 * against the server's stored certificate (HttpRequestSSLUtil, keyed by the server's unique id;
 * CertificateHelper keeps the context that Splash gave it).
 * Timeouts are in seconds. A failed call gives "" (or a null connection) and is logged.
 */
public class HttpRequestHelper {
    /**
     * 30 seconds, for both connect and read.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    public static String get(String url, QCL_Session session) {
        return get(url, session, DEFAULT_TIMEOUT);
    }

    public static String get(String url, QCL_Session session, int timeout) {
        return get(url, serverId(session), timeout);
    }

    public static String get(String url, QCL_Server server) {
        // A null server is sent as the id "".
        return get(url, server == null ? "" : server.getUniqueID(), DEFAULT_TIMEOUT);
    }

    public static String get(String url, String serverUniqueId, int timeout) {
        // A GET has no body, so nothing is written and the request goes out when read asks for the
        // input stream.
        return read(open(url, "GET", null, serverUniqueId, timeout, null));
    }

    public static String post(String url, QCL_Session session, String postData) {
        return post(url, session, postData, DEFAULT_TIMEOUT);
    }

    public static String post(String url, QCL_Session session, String postData, int timeout) {
        return read(open(url, "POST", postData, serverId(session), timeout, null));
    }

    /**
     * No session is given, so the https check uses the id "". The caller owns the returned
     * connection and must read and disconnect it; null means opening or sending failed.
     */
    public static HttpURLConnection postAndGetConnection(String url, String postData) {
        return open(url, "POST", postData, "", DEFAULT_TIMEOUT, null);
    }

    public static HttpURLConnection postAndGetConnection(String url, QCL_Session session, String postData) {
        return open(url, "POST", postData, serverId(session), DEFAULT_TIMEOUT, null);
    }

    public static HttpURLConnection postAndGetConnection(String url, QCL_Session session, String postData,
                                                         Map<String, String> properties) {
        return open(url, "POST", postData, serverId(session), DEFAULT_TIMEOUT, properties);
    }

    /**
     * A null id is turned into "" inside open.
     */
    public static HttpURLConnection postAndGetConnection(String url, String postData, String serverUniqueId,
                                                         Map<String, String> properties) {
        return open(url, "POST", postData, serverUniqueId, DEFAULT_TIMEOUT, properties);
    }

    /** URLEncoder writes a space as "+"; the CGIs want "%20". */
    public static String replaceBlank(String str) {
        // A literal "+" in the text was already encoded as "%2B" by URLEncoder, so only encoded
        // spaces are changed.
        return str.replace("+", "%20");
    }

    private static String serverId(QCL_Session session) {
        // A session with no server, or no session, gives "".
        return session == null || session.getServer() == null ? "" : session.getServer().getUniqueID();
    }

    private static HttpURLConnection open(String url, String method, String postData, String serverUniqueId,
                                          int timeout, Map<String, String> properties) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                // Only https connections get the certificate setup; plain http skips it.
                new HttpRequestSSLUtil(null, serverUniqueId == null ? "" : serverUniqueId)
                        .setConnectionInfo((HttpsURLConnection) connection);
            }
            // Seconds to milliseconds, e.g. 30 becomes 30000, for both timeouts.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            connection.setRequestMethod(method);
            if (properties != null) {
                // Headers are set before any body is written, since they must precede sending the
                // request.
                for (Map.Entry<String, String> property : properties.entrySet())
                    connection.setRequestProperty(property.getKey(), property.getValue());
            }
            if (postData != null) {
                connection.setDoOutput(true);
                // The form Content-Type is added only when no headers map is given, so a caller
                // passing headers must set its own Content-Type if needed.
                if (properties == null)
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Writing the body sends the request. The body is UTF-8 bytes, and the stream is
                // closed by try-with-resources.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a POST the request has been sent; for a GET the connection opens when read calls
            // getInputStream.
            return connection;
        } catch (IOException e) {
            DebugLog.log(e);
            return null;
        }
    }

    private static String read(HttpURLConnection connection) {
        // A failed open gives "".
        if (connection == null)
            return "";
        // getInputStream throws for an error status such as 404 or 500, so such replies also give
        // "".
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the loop stops on any value that is not
            // positive.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.log(e);
            return "";
        } finally {
            // Runs on success and on failure, after the input stream has been closed.
            connection.disconnect();
        }
    }
}
