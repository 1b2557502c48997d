package com.zendavel.qfilehd.controller;

import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 * Performs GET requests to a server and returns the response body as text. Outcomes are reported
 * through error codes on the optional QBW_CommandResultController.
 */
public class AuthController implements QBW_AuthenticationAPI {

    /**
     * Fetches strUrl with a GET and fixed 3 s timeouts and returns the body, or "" on cancellation
     * or a failure before reading. Here bIsSSL true means HTTPS, the opposite sense of bIsHttp in
     * setRequest.
     */
    private static String setUrlRequest(String strUrl, boolean bIsSSL, QBW_CommandResultController controller, String certificatePassword, boolean sslCertificatePassWord) {
        URL urlRequest;
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;
        BufferedReader in = null;
        StringBuilder sb = null;

        try {
            // A failure after some lines were read leaves sb non-null, so that partial body is
            // returned.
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
                    // The controller holds the live connection before the blocking getInputStream
                    // call. The finally block clears it on every exit path.
                    controller.setHttpUrlConnection(httpUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                urlRequest = new URL(strUrl);
                httpsUrlConnection = (HttpsURLConnection) urlRequest.openConnection();
                // The helper configures the HTTPS connection with the given certificate password
                // and flag, before the request opens.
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
            while ((inputLine = in.readLine()) != null) {
                // readLine strips line terminators, so every line, CRLF ones included, is stored
                // with a single "\n". A non-empty body always ends in "\n".
                sb.append(inputLine + "\n");
                // Cancellation is polled after every line. The connection is dropped and sb is
                // nulled, so a cancelled read returns "" rather than a partial body.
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
            if (controller != null) {
                if (controller.isCancelled() == false) {
                    // Code 64 is recorded only when the read finished without cancellation. The
                    // error paths below likewise never overwrite a cancelled request's state.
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
                // A failure whose message contains "not verified" gets the same code as a
                // handshake failure. Every other I/O failure gets 67.
                if (ex.getMessage().contains("not verified")) {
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
            // Cleared on success, failure and cancellation alike, so the controller never keeps a
            // finished connection.
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
        }

        return sb != null ? sb.toString() : "";
    }

    /**
     * Uses the 30 s default, which the next overload turns into 30000 ms.
     */
    private static String setRequest(QCL_Session qclSession, QCL_Server mServer, String strUrl,
                                     boolean bIsHttp, QBW_CommandResultController controller) {
        return setRequest(qclSession, mServer, strUrl, bIsHttp, controller, 30);
    }

    /**
     * timeout is in seconds and applies to both connect and read. Every caught I/O failure returns
     * "", and cancellation also yields "".
     */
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
                // Seconds to milliseconds, e.g. 30 becomes 30000.
                httpUrlConnection.setConnectTimeout(timeout * 1000);
                httpUrlConnection.setReadTimeout(timeout * 1000);

                if (controller != null) {
                    controller.setHttpUrlConnection(httpUrlConnection);
                }
                in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            } else {
                urlRequest = new URL(strUrl);
                httpsUrlConnection = (HttpsURLConnection) urlRequest.openConnection();

                uniqueId = "";
                sslCertificatePass = false;
                // mServer takes precedence over the session's server. With both null, the unique
                // ID is "" and the certificate-pass flag stays false.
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

                // Connection setup has to run before getInputStream opens the connection, or it
                // has no effect on this request.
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
                // HttpURLConnection does not follow a redirect that switches from http to https. A
                // 3xx status therefore reaches this point instead of the target page.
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
                    // ip and port are filled only when the Location carries an explicit port after
                    // the host.
                    if (index > 0) {
                        ip = ipAddress.substring(2, index);
                        ipAddress = ipAddress.substring(index);
                        port = ipAddress.substring(1, ipAddress.indexOf("/"));
                    }
                    if (ipAddress != null && !ipAddress.isEmpty() && location != null && location.startsWith("https:")) {
                        // Only a redirect whose target host appears in the requested URL is
                        // reported, as error code 129 with the host and port. The method then
                        // returns an empty body.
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
                // Cancellation is polled after every line. Nulling sb makes a cancelled read
                // return "" rather than a partial body.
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
            if (controller != null) {
                // A failure whose message contains "not verified" gets the same code as a
                // handshake failure. Every other I/O failure gets 2.
                if (ex.getMessage().contains("not verified")) {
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
            // Cleared on every exit path, including the early redirect return.
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
        }

        return sb != null ? sb.toString() : "";
    }


    /**
     * Unlike the overload above, the catches here fall through to the final return. A failure
     * partway through reading can therefore return the lines already collected.
     */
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
                // A non-positive httpTimeout selects the default by login method: 60 s for methods
                // 5 and 6, 30 s for all others. A positive value is taken as seconds, e.g. 15
                // becomes 15000 ms.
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
                // mServer takes precedence over the session's server. With both null, the unique
                // ID is "" and the certificate-pass flag stays false.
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
                // Same timeout rule as the plain HTTP branch: non-positive means 60 s for login
                // methods 5 and 6 and 30 s otherwise, and positive means seconds.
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
                // HttpURLConnection does not follow a redirect that switches from http to https. A
                // 3xx status therefore reaches this point instead of the target page.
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
                        port = ipAddress.substring(1, ipAddress.indexOf("/"));
                    }
                    // Only a redirect whose target host appears in the requested URL is reported,
                    // as error code 129 with the host and port.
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
                // Cancellation is polled after every line. Nulling sb makes a cancelled read
                // return "" rather than a partial body.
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
            if (controller != null) {
                if (!controller.isCancelled()) {
                    controller.setErrorCode(4);
                }
            }
            DebugLog.log(ex);
        } catch (IOException ex) {
            if (controller != null) {
                if (ex.getMessage().contains("not verified")) {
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
            DebugLog.log(e);
        } finally {
            if (controller != null) {
                controller.setHttpUrlConnection((HttpURLConnection) null);
            }
        }

        return sb != null ? sb.toString() : "";
    }
}
