/*
 * Sends blocking HTTP GET and POST requests and returns the response body as text, reporting each
 * outcome as an integer code on an optional QBW_CommandResultController. Both get and post open
 * the connection and apply the server's HTTPS settings when the URL is HTTPS. They then add the
 * X-Forwarded-For and User-Agent headers, choose timeouts from the caller or from the server's
 * last connect type, and read the body line by line while polling the controller for cancellation.
 * Exceptions become error codes, and the connection is disconnected before returning.
 * postAndGetConnection instead writes a body and hands the open connection back to the caller.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("deprecation")
public final class HttpRequestUtil {

    /**
     * Timeout in milliseconds used by the TimeOutClass defaults and by getTimeOutByConnectType for
     * connect types that get no longer value.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 30000;

    /**
     * Carries the timeouts for get; the enclosing class reads its private fields directly. A
     * default instance uses connect-type timeouts, with 30000 ms as the fallback.
     */
    public static final class TimeOutClass{
        /**
         * When true and a server is given, get ignores both stored timeouts and uses
         * getTimeOutByConnectType for connect and read alike.
         */
        private boolean isTimeOutByConnectType = true;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int readTimeout = DEFAULT_CONNECT_TIMEOUT;

        public TimeOutClass(){}

        public TimeOutClass(boolean isConnectTypeUsed, int aConnectTimeout, int aReadTimeout)
        {
            this.isTimeOutByConnectType = isConnectTypeUsed;
            connectTimeout = aConnectTimeout;
            readTimeout = aReadTimeout;
        }
    }

    /**
     * Returns true only for codes 84 and 103. get and post set 84 for SocketTimeoutException and
     * ConnectTimeoutException and 103 for ConnectException, so this matches those three
     * exceptions. A null controller gives false.
     */
    public static boolean isConnectionTimeout(QBW_CommandResultController ctrl)
    {
        if(ctrl==null)
            return false;
        if(ctrl.getErrorCode() == 84 || ctrl.getErrorCode() == 103)
            return true;
        return false;
    }

    /**
     * Because this overload always passes true for the connect-type flag, msReadTimeout is used
     * only when server is null. For example, 5000 with a server whose last connect type is 3 gives
     * 60000 ms; with a null server it gives 5000 ms for both connect and read.
     */
    public static final String get(final Context context, final String urlAddr, int msReadTimeout, final QCL_Server server, QBW_CommandResultController ctrl){
        return get(context, urlAddr, new HttpRequestUtil.TimeOutClass(true, msReadTimeout, msReadTimeout), server, ctrl);
    }

    /**
     * Returns the body on success and "" on redirect, cancellation, empty body or any exception.
     * The reason is left in ctrl's error code, which the finally block always writes, so callers
     * must check the code rather than rely on the string alone.
     */
    public static final String get(final Context context, final String urlAddr, TimeOutClass timeOutClass, final QCL_Server server, QBW_CommandResultController ctrl)
    {
        String retStr = "";
        boolean isCancelByUser = false;
        // Stays 80 only if nothing below reassigns it; every caught exception and every normal
        // path set their own value.
        int errorCode = 80;
        HttpURLConnection httpConn = null;
        BufferedReader reader = null;
        HttpsURLConnection https = null;
        try {
            URL reqURL = new URL(urlAddr);
            URLConnection conn = (URLConnection) reqURL.openConnection();
            if(conn instanceof HttpsURLConnection) {
                https = (HttpsURLConnection) conn;
                setConnectionInfo(context, https, server);
                httpConn = https;
            } else {
                httpConn = (HttpURLConnection) conn;
            }

            httpConn.setRequestMethod("GET");
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(false);

            httpConn.setRequestProperty("Connection", "close");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // The forwarded address is looked up per server and URL; with a null server the header
            // is skipped.
            String xForwardIP = server != null ? AuthQsyncController.getXForwardIpByServerUniqueId(server.getUniqueID(), urlAddr) : null;
            if (xForwardIP != null && xForwardIP.length() > 0) {
                httpConn.setRequestProperty("X-Forwarded-For", xForwardIP);
            }

            String qsyncUserAgent = SyncUtils.getQsyncUserAgent();
            if (qsyncUserAgent != null && qsyncUserAgent.length() > 0) {
                httpConn.setRequestProperty("User-Agent", qsyncUserAgent);
            }
            // A null TimeOutClass falls back to defaults: connect-type timeouts when a server
            // exists, otherwise 30000 ms each.
            if(timeOutClass == null)
                timeOutClass = new TimeOutClass();
            if (server != null) {
                int connectTimeout = timeOutClass.connectTimeout;
                int readTimeout = timeOutClass.readTimeout;
                if(timeOutClass.isTimeOutByConnectType) {
                    connectTimeout = getTimeOutByConnectType(server.getLastConnectType());
                    readTimeout = connectTimeout;
                }
                httpConn.setConnectTimeout(connectTimeout);
                httpConn.setReadTimeout(readTimeout);
            } else {
                httpConn.setConnectTimeout(timeOutClass.connectTimeout);
                httpConn.setReadTimeout(timeOutClass.readTimeout);
            }

            // Handing the connection to the controller before any network I/O lets other code
            // reach it while this request is still running.
            if (ctrl != null)
                ctrl.setHttpUrlConnection(httpConn);

            // The redirect probe runs only for plain "http:" URLs, and only when no controller
            // exists or it is not yet cancelled.
            if (httpConn instanceof HttpURLConnection && httpConn != null && urlAddr != null && urlAddr.startsWith("http:") == true && (ctrl == null || ctrl != null && ctrl.isCancelled() == false)) {
                QCL_RedirectInfo redirect = QCL_HelperUtil.getRedirectAddress((HttpURLConnection) httpConn, urlAddr);
                if (redirect != null) {
                    // ctrl first receives 129 with the redirect address and port, but the finally
                    // block then overwrites its code with 112 before the "" is returned.
                    errorCode = 112;
                    if (ctrl != null) {
                        ctrl.setErrorCode(129);
                        ctrl.setRedirectIpAddress(redirect.getRedirectIp());
                        ctrl.setRedirectPort(redirect.getRedirectPort());
                    }
                    return "";
                }
            }

            // HttpURLConnection throws FileNotFoundException here for 404 and 410 statuses, which
            // the catch below maps to 97.
            InputStream data = httpConn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(data));
            StringBuilder sb = null;
            String line;
            sb = new StringBuilder();
            // readLine strips each terminator and a "\n" is appended, so "a\r\nb" comes back as
            // "a\nb\n". Cancellation is checked after each line, so a cancel takes effect only
            // once the next line arrives.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
                if (ctrl != null) {
                    if (ctrl.isCancelled()) {
                        isCancelByUser = true;
                        break;
                    }
                }
            }

            // a cancelled read returns no partial content
            if(sb!=null && !isCancelByUser)
                retStr = sb.toString();

            // A cancelled read leaves retStr as "", giving 94. A stream with no lines also gives
            // "" and so 89. Any text gives 81.
            if (retStr == null || retStr.equals("")) {
                if (isCancelByUser)
                    errorCode = 94;
                else
                    errorCode = 89;
            } else {
                errorCode = 81;
            }
        }
        catch (java.net.SocketTimeoutException st)
        {
            // Same code as ConnectTimeoutException below, so both reach the true branch of
            // isConnectionTimeout.
            DebugLog.log(st);
            errorCode = 84;
        }
        catch(ConnectTimeoutException cte){
            DebugLog.log(cte);
            errorCode = 84;
        }
        catch(ConnectException e){
            DebugLog.log(e);
            errorCode = 103;
        }
        catch(FileNotFoundException ff){
            // Reached for 404 or 410 responses. The finally block then queries the response code,
            // and an IOException there turns the 97 into 96.
            DebugLog.log(ff);
            errorCode = 97;
        }
        catch(SSLException eSSL){
            DebugLog.log(eSSL);
            errorCode = 102;
        }
        catch (Exception e) {
            DebugLog.log(e);
            errorCode = 88;
        }finally {
            // A failed close overrides whatever code the request produced with 96, including a
            // success of 81.
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
            }
            try {
                if (errorCode == 97 && httpConn != null) {
                    int httpResponseCode = httpConn.getResponseCode();
                }
            }
            catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
            }
            // Disconnecting after the reader is closed releases the socket; with "Connection:
            // close" no keep-alive is kept.
            if (httpConn != null)
                httpConn.disconnect();

            // Runs on every path, including the early redirect return, so the controller always
            // ends with this method's final code.
            if (ctrl != null)
                ctrl.setErrorCode(errorCode);
        }
        return retStr;
    }

    public static final String post(final Context context, final String urlAddr, int msTimeout, final QCL_Server server, QBW_CommandResultController ctrl){
        try {
            URL reqURL = new URL(urlAddr);
            String params = reqURL.getQuery();
            String url = urlAddr.replace("?" + params, "");

            return post(context, url, params, msTimeout, server, ctrl);
        } catch (MalformedURLException e) {
            // A malformed URL returns "" without touching ctrl, so its error code keeps any
            // earlier value.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same flow and codes as get, with the body written first. Unlike get, the SSL catch takes
     * only SSLHandshakeException; other SSL errors fall to the general catch.
     */
    public static final String post(final Context context, final String urlAddr, String para,int msTimeout, QCL_Server server, QBW_CommandResultController ctrl){
        String retStr = "";
        boolean isCancelByUser = false;
        int errorCode = 80;
        HttpURLConnection httpConn = null;
        BufferedReader reader = null;
        DataOutputStream wr = null;
        HttpsURLConnection https = null;
        try {
            URL reqURL = new URL(urlAddr);
            URLConnection conn = (URLConnection) reqURL.openConnection();
            if(conn instanceof HttpsURLConnection) {
                https = (HttpsURLConnection) conn;
                setConnectionInfo(context, https, server);
                httpConn = https;
            } else {
                httpConn = (HttpURLConnection) conn;
            }

            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            httpConn.setRequestProperty("Connection", "close");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            String xForwardIP = server != null ? AuthQsyncController.getXForwardIpByServerUniqueId(server.getUniqueID(), urlAddr) : null;
            if (xForwardIP != null && xForwardIP.length() > 0) {
                httpConn.setRequestProperty("X-Forwarded-For", xForwardIP);
            }

            String qsyncUserAgent = SyncUtils.getQsyncUserAgent();
            if (qsyncUserAgent != null && qsyncUserAgent.length() > 0) {
                httpConn.setRequestProperty("User-Agent", qsyncUserAgent);
            }

            // With a server, msTimeout is ignored entirely and both timeouts come from the last
            // connect type.
            if (server != null) {
                int connectType = server.getLastConnectType();
                httpConn.setConnectTimeout(getTimeOutByConnectType(connectType));
                httpConn.setReadTimeout(getTimeOutByConnectType(connectType));
            } else {
                httpConn.setConnectTimeout(msTimeout);
                httpConn.setReadTimeout(msTimeout);
            }

            if (ctrl != null)
                ctrl.setHttpUrlConnection(httpConn);

            // writeBytes keeps only the low byte of each char, so para is expected to be
            // URL-encoded ASCII.
            if (para != null) {
                wr = new DataOutputStream(httpConn.getOutputStream());
                wr.writeBytes(para);
                wr.flush();
            }
            // This call completes the request; on a 404 or 410 it throws FileNotFoundException,
            // mapped to 97.
            InputStream data = httpConn.getInputStream();

            reader = new BufferedReader(new InputStreamReader(data));
            StringBuilder sb = null;
            String line;
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
                if (ctrl != null) {
                    if (ctrl.isCancelled()) {
                        isCancelByUser = true;
                        break;
                    }
                }
            }

            // a cancelled read returns no partial content
            if(sb!=null && !isCancelByUser)
                retStr = sb.toString();
            if (retStr == null || retStr.equals("")) {
                if (isCancelByUser)
                    errorCode = 94;
                else
                    errorCode = 89;
            } else {
                errorCode = 81;
            }
        }
        catch (java.net.SocketTimeoutException st)
        {
            DebugLog.log(st);
            errorCode = 84;
        }catch(ConnectTimeoutException cte){
            DebugLog.log(cte);
            errorCode = 84;
        }
        catch(ConnectException e){
            DebugLog.log(e);
            errorCode = 103;
        }
        catch(FileNotFoundException ff){
            DebugLog.log(ff);
            errorCode = 97;
        }
        catch(SSLHandshakeException eSSL){
            DebugLog.log(eSSL);
            errorCode = 102;
        }
        catch (Exception e) {
            // The error message is checked because a host name mismatch can arrive as a plain
            // IOException rather than an SSLException. For example, a message containing "was not
            // verified" yields 102 instead of 88.
            DebugLog.log(e);
            // a failed host name verification is reported like an SSL failure
            if (e.getMessage() != null && e.getMessage().contains("was not verified")) {
                errorCode = 102;
            } else {
                errorCode = 88;
            }
        }finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
            }
            // The order of closes does not matter for the result, but either failure replaces the
            // code with 96.
            try {
                if (wr != null) {
                    wr.close();
                }
            }
            catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
            }
            try {
                if (errorCode == 97 && httpConn != null) {
                    int httpResponseCode = httpConn.getResponseCode();
                }
            }
            catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
            }
            if (httpConn != null)
                httpConn.disconnect();
        }
        // Set after finally, so it always sees codes changed by the cleanup steps.
        if (ctrl != null) {
            ctrl.setErrorCode(errorCode);
        }
        return retStr;
    }

    /**
     * Without a server no HTTPS settings are applied, and the platform defaults stay in effect.
     */
    private static final void setConnectionInfo(Context context, HttpsURLConnection https, QCL_Server server)
    {
        if(server!=null)
        {
            QCL_QNAPCommonResource.setConnectionInfo(https, server.getUniqueID(), server.isSslCertificatePass(), context);
        }
    }

    /**
     * Uses the form-encoded default headers, because passing null header fields selects them.
     */
    public static final HttpURLConnection postAndGetConnection(final String urlAddr, QCL_Session cloudSession, String para) throws IOException{
        return postAndGetConnection(urlAddr, cloudSession, para, null);
    }

    /**
     * Unlike get and post, no error code is produced: I/O failures other than reading the response
     * code propagate as IOException. The caller owns the returned connection and must read and
     * disconnect it.
     */
    public static final HttpURLConnection postAndGetConnection(final String urlAddr, QCL_Session cloudSession, String para, HashMap<String, String> headerFields) throws IOException{
        HttpURLConnection httpConn;
        // A null body returns null with no connection opened.
        if(para == null)
            return null;

        // getBytes uses the platform default charset, and its length drives the fixed-length
        // streaming mode below.
        byte[] content = para.getBytes();

        if(content == null)
            return null;

        if (cloudSession.getSSL().equals("http://")) {
            URL url = new URL(urlAddr);
            httpConn = (HttpURLConnection)url.openConnection();
        } else {
            URL url = new URL(urlAddr);
            httpConn = (HttpsURLConnection)url.openConnection();
            HttpsURLConnection https = (HttpsURLConnection)httpConn;
            CommonResourceQsync.setConnectionInfo(https, cloudSession.getServer().getUniqueID(), cloudSession.getServer().isSslCertificatePass(), null);
        }

        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("User-Agent", SyncUtils.getQsyncUserAgent());
        // Either way both timeouts are 60000 ms.
        if (isLongTimeoutConnectionType(cloudSession.getLoginMethod())) {
            httpConn.setReadTimeout(60000);
            httpConn.setConnectTimeout(60000);
        } else {
            httpConn.setReadTimeout(60000);
            httpConn.setConnectTimeout(60000);
        }

        // Must precede getOutputStream. It sends a Content-Length header, so writing more or fewer
        // bytes than content.length fails the request.
        httpConn.setFixedLengthStreamingMode(content.length);

        // Caller-supplied headers replace all three defaults instead of adding to them.
        if(headerFields != null)
            for(Map.Entry<String, String> entry : headerFields.entrySet())
                httpConn.setRequestProperty(entry.getKey(), entry.getValue());
        else {
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
        }

        // All request properties must be set before getOutputStream, because they cannot be
        // changed once the connection is established.
        String xForwardIP = AuthQsyncController.getXForwardIpByServerUniqueId(cloudSession.getServer().getUniqueID(), urlAddr);
        if (xForwardIP != null && xForwardIP.length() > 0) {
            httpConn.setRequestProperty("X-Forwarded-For", xForwardIP);
        }

        DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
        out.write(content);
        try {
            // getResponseCode forces the request to finish and caches the status for the caller.
            // Any failure here is only printed, so the connection is still returned.
            int httpResponseCode = httpConn.getResponseCode();
            DebugLog.log("201027 - httpResponseCode@postAndGetConnection:" + httpResponseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpConn;
    }

    /**
     * Turns form-style "+" into "%20", for example "a+b" into "a%20b". A null string throws
     * NullPointerException.
     */
    public static final String replaceBlank(String str){
        if(str.contains("+")) {
            str = str.replace("+", "%20");
        }
        return str;
    }

    //Some connect types use a longer timeout
    public static int getTimeOutByConnectType(int connectType)
    {
        // For example, type 3 gives 60000 ms and type 1 gives DEFAULT_CONNECT_TIMEOUT, 30000 ms.
        if (connectType == 0
                || connectType == 3
                || connectType == 4
                || connectType == 5) {
            return 60000;
        } else {
            return DEFAULT_CONNECT_TIMEOUT;
        }
    }

    /**
     * Checks login method values 2, 3, 5 and 6, which is a different set from the connect types
     * used in getTimeOutByConnectType.
     */
    public static boolean isLongTimeoutConnectionType(int loginMethod) {
        return loginMethod == 2
                || loginMethod == 3
                || loginMethod == 5
                || loginMethod == 6;
    }
}
