/*
 * Performs authenticated HTTP calls to a QNE server and returns each outcome as a Result holding
 * the status code and body text. Public helpers build a header map (content type plus the
 * session's OAuth sid as Authorization) and hand it off. GET goes through setRequest, which
 * configures its connection in getHttpUrlConnection; POST, PUT and DELETE go through doHttpMethod,
 * which configures its own connection and writes a request body. Both paths catch every exception,
 * turn it into a Result with status -1 and the message as body, and disconnect in a finally block.
 */
package com.zendavel.qfilehd.qne;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class QNEConnection {

    /**
     * Immutable snapshot of one response; a caught exception is recorded with statusCode -1, so it
     * can never pass isSuccess.
     */
    public static class Result {
        public final int          statusCode;
        public final String       data;
        @Nullable public final Exception  e;

        public Result(int statusCode, String data) {
            this.statusCode = statusCode;
            this.data       = data;
            this.e          = null;
        }

        public Result(Exception e, String data) {
            this.statusCode = -1;
            this.data       = data;
            this.e          = e;
        }

        public boolean isSuccess() {
            // An HTTP 200 with an empty body still counts as a failure.
            return statusCode == HttpURLConnection.HTTP_OK && data != null && !data.isEmpty();
        }

        @Override
        @NonNull
        public String toString() {
            // Falls back to the exception message only when data is null; the request methods here
            // always supply a non-null body string.
            return String.format("HttpResponse :%d\n Content:\n%s", statusCode, data != null ? data : e.getMessage());
        }
    }

    private static Result setRequest(QCL_Session session, String parammeter, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        // Issues a GET with the caller's headers; the timeouts applied come from
        // getHttpUrlConnection, based on the session's login method.
        return setRequest(session, parammeter, "GET", false, 30, header, resultController);
    }

    /**
     * Sends the request and collects the body line by line; any exception ends in a Result
     * carrying that exception instead of a status code.
     */
    private static Result setRequest(QCL_Session session, String uriStr, String method, boolean useCacks, int timeout, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        Exception exception = null;
        StringBuilder sb = new StringBuilder();
        int responseCode = -1;
        HttpURLConnection httpURLConnection = null;

        try {
            // getHttpUrlConnection can return null after an IOException; connect() then throws
            // NullPointerException, which the final catch records.
            httpURLConnection = getHttpUrlConnection(session, uriStr, method, header);
            httpURLConnection.connect();
            responseCode = httpURLConnection.getResponseCode();
            DebugLog.log("Get responseCode : " + responseCode);
            BufferedReader reader;
            // Any code other than 200 reads the error stream. When the server sent no error body,
            // getErrorStream returns null, the InputStreamReader constructor throws, and the final
            // catch records it.
            if (responseCode != 200) { //Some HTTP method has response error. ex: 401, that still has content in stream, so we must get it in stream
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            }

            String input = "";
            // Each line gets a trailing newline, so a body "{}" comes back as "{}\n"; isSuccess
            // only checks that the body is non-empty.
            while ((input = reader.readLine()) != null) {
                sb.append(input + "\n");
            }

            reader.close();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // A null message is appended as the text "null", so a failure body is never empty and
            // may also contain lines read before the error.
            sb.append(e.getMessage());
            exception = e;
        } catch (EOFException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() == null || !e.getMessage().contains("not verified")) {
            }
            sb.append(e.getMessage());
            exception = e;
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } finally {
            // Runs on every path, releasing the connection even after a read or parse error.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        String content = sb.toString();
        // An exception always takes precedence over the response code, so a failure after a 200
        // still yields statusCode -1.
        return exception != null ? new Result(exception, content) : new Result(responseCode, content);
    }

    /**
     * Opens and configures a connection for uriStr without connecting it. The HTTPS branch is
     * chosen by the server's SSL flag, not by the URL scheme. On IOException it prints the trace
     * and returns whatever it has, possibly null.
     */
    public static HttpURLConnection getHttpUrlConnection(QCL_Session session, String uriStr, String method, HashMap<String, String> header) {
        HttpURLConnection httpURLConnection = null ;

        try
        {
            if(session.getServer().isSSL())
            {
                httpURLConnection = (HttpsURLConnection)(new URL(uriStr)).openConnection();
                // Applies per-server TLS settings through CommonResource, keyed by the server's
                // unique ID and its certificate-pass flag.
                CommonResource.setConnectionInfo((HttpsURLConnection)httpURLConnection, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
            }
            else
            {
                httpURLConnection = (HttpURLConnection)(new URL(uriStr)).openConnection();
            }

            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setDoInput(true);

            if (header != null)
            {
                for (String key : header.keySet())
                {
                    httpURLConnection.addRequestProperty(key, header.get(key));
                }
            }

            // Added after the caller's headers, so a caller-supplied User-Agent gets a second
            // value rather than being replaced.
            httpURLConnection.addRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
            httpURLConnection.setRequestMethod(method);

            // login methods 5 and 6 get a longer timeout
            int connectionTimeOut;
            if (session.getLoginMethod() == 5
                    || session.getLoginMethod() == 6)
            {
                // The same value is used for both connect and read timeouts: 60000 ms for login
                // methods 5 and 6, otherwise 30000 ms.
                connectionTimeOut = 60 * 1000;
            }
            else
            {
                connectionTimeOut = 30 * 1000;
            }

            httpURLConnection.setConnectTimeout(connectionTimeOut);
            httpURLConnection.setReadTimeout(connectionTimeOut);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return httpURLConnection;
    }

    /**
     * Writes a body for POST, PUT or DELETE. Unlike setRequest, it builds its connection inline,
     * always enables output, and reads the normal input stream for every code below 400.
     */
    private static Result doHttpMethod(QCL_Session session, String uriStr, final String method, String content, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        Exception exception = null;
        StringBuilder sb = new StringBuilder();
        boolean isSsl = session.getServer().isSSL();
        int responseCode = 102;
        HttpURLConnection connection = null;

        try {

            if (isSsl) {
                connection = (HttpsURLConnection) ((new URL(uriStr)).openConnection());
                CommonResource.setConnectionInfo((HttpsURLConnection) connection, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
            } else {
                connection = (HttpURLConnection) ((new URL(uriStr)).openConnection());
            }

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-agent", "QNAP Qfile for Android " + QfileApplication.getVersion());

            if (header != null) {
                for (String key : header.keySet()) {
                    connection.addRequestProperty(key, header.get(key));
                }
            }

            // login methods 5 and 6 get a longer timeout
            int connectionTimeOut;
            if (session.getLoginMethod() == 5
                    || session.getLoginMethod() == 6) {
                connectionTimeOut = 60 * 1000;
            } else {
                connectionTimeOut = 30 * 1000;
            }

            connection.setConnectTimeout(connectionTimeOut);
            connection.setReadTimeout(connectionTimeOut);

            if (content != null) {
                // Fixed-length streaming sends a Content-Length and avoids buffering the body. The
                // length and the written bytes both come from getBytes() in the platform default
                // charset (UTF-8 on Android), so they match. With null content, no length is fixed
                // and an empty body is sent.
                connection.setFixedLengthStreamingMode(content.getBytes().length);
            }

            // Opening the output stream starts the request, so the method, headers and timeouts
            // must all be set above this line.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            if (content != null) {
                out.write(content.getBytes());
            }
            out.close();

            // getResponseCode blocks until the server replies, after the body has been flushed and
            // closed.
            responseCode = connection.getResponseCode();
            DebugLog.log("POST responseCode : " + responseCode);
            BufferedReader reader;
            // Only codes 400 and up read the error stream, so 2xx codes other than 200 still read
            // the normal body here, unlike in setRequest.
            if (responseCode >= 400) { //Some HTTP method has response error. ex: 401, that still has content in stream, so we must get it in stream
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }

            String input = "";
            while ((input = reader.readLine()) != null) {
                sb.append(input + "\n");
            }

            reader.close();
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            responseCode = 84;
            sb.append(e.getMessage());
            exception = e;
        } catch (EOFException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            responseCode = 101;
            exception = e;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
            sb.append(e.getMessage());
            exception = e;
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() == null || !e.getMessage().contains("not verified")) {
                responseCode = 96;
            }
            sb.append(e.getMessage());
            exception = e;
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = 88;
            sb.append(e.getMessage());
            exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        String content2 = sb.toString();

        // As in setRequest, a caught exception overrides the response code, so the caller sees
        // statusCode -1 with the message as the body.
        return exception != null ? new Result(exception, content2) : new Result(responseCode, content2);
    }

    // Api Request

    public static Result doGet(QCL_Session session, String uriStr, QBW_CommandResultController resultController) throws Exception {
        // Authorization carries the session's OAuth sid as returned, with no scheme prefix added
        // here.
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", session.getOauthSid());
        return setRequest(session, uriStr, header, resultController);
    }

    /**
     * Returns a new mutable map on each call, so callers can add Authorization without affecting
     * other requests.
     */
    public static HashMap<String, String> setContentType(boolean isJson) {
        HashMap<String, String> header = new HashMap<>();
        try {
        if (isJson)
        {
            header.put("Content-Type", "application/json;charset=utf-8");
        }
        else
        {
            header.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        }} catch (Exception e) {
            DebugLog.log(e);}
        return header;
    }
    /**
     * Form-encoded POST; content is written verbatim, so the caller must already have URL-encoded
     * it.
     */
    public static Result doPostQne(QCL_Session session, String uriStr, String content, QBW_CommandResultController resultController) throws Exception {
        HashMap<String, String> header = setContentType(false);
        header.put("Authorization", session.getOauthSid());
        return doPost(session, uriStr, content, header, resultController);
    }

    /**
     * Same Authorization header as the form variant, but with a JSON content type; content is
     * written verbatim as the request body.
     */
    public static Result doPostQneJson(QCL_Session session, String uriStr, String content, QBW_CommandResultController resultController) throws Exception {
        HashMap<String, String> header = setContentType(true);
        header.put("Authorization", session.getOauthSid());
        return doPost(session, uriStr, content, header, resultController);
    }

    public static Result doPutQneJson(QCL_Session session, String uriStr, String content, QBW_CommandResultController resultController) throws Exception {
        HashMap<String, String> header = setContentType(true);
        header.put("Authorization", session.getOauthSid());
        return doPut(session, uriStr, content, header, resultController);
    }

    /**
     * Sends content as a JSON body with a DELETE request through doHttpMethod.
     */
    public static Result doDeleteQneJson(QCL_Session session, String uriStr, String content, QBW_CommandResultController resultController) throws Exception {
        HashMap<String, String> header = setContentType(true);
        header.put("Authorization", session.getOauthSid());
        return doDelete(session, uriStr, content, header, resultController);
    }

    /**
     * Fixes the method name and passes everything else to doHttpMethod unchanged.
     */
    private static Result doPost(QCL_Session session, String uriStr, String content, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        return doHttpMethod(session, uriStr, "POST", content, header, resultController);
    }
    private static Result doPut(QCL_Session session, String uriStr, String content, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        return doHttpMethod(session, uriStr, "PUT", content, header, resultController);
    }

    private static Result doDelete(QCL_Session session, String uriStr, String content, HashMap<String, String> header, QBW_CommandResultController resultController) throws Exception {
        return doHttpMethod(session, uriStr, "DELETE", content, header, resultController);
    }
}
