/*
 * Probes a server's authLogin.cgi endpoint over HTTP or HTTPS and reports the firmware version the
 * server returns. checkUrlIsExist builds the URL and hands it to setUrlRequest, which sends a
 * single GET and returns the body as a string. If that XML mentions firmware, checkUrlIsExist
 * passes it to parseFirmwareVersion. The outcome travels through the shared
 * CommandResultController: an error code that starts at 66 and is overwritten by the request, the
 * live connection while it runs, a cancellation flag checked during reading, and, for HTTPS, a
 * certificate common name.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.util.CommandHelper;
import com.zendavel.common.qtshttpapi.util.CommonFunctions;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginHelper {
    /**
     * Returned instead of a version when the server answers with a body that never mentions
     * firmware. This separates a reachable server without version data from a failed request,
     * which yields an empty string.
     */
    public static String NO_FIRMWARE_RETURN = "no firmware info";
    /**
     * Returns the trimmed version string, NO_FIRMWARE_RETURN, or an empty string when nothing came
     * back; in the empty case the reason is left on myCmdResultController. timeout is in seconds.
     */
    public static String checkUrlIsExist(Context context, String ip, String port, boolean isSslConnection, String serverUniqueID, boolean allowInvalidCertificate, int timeout, CommandResultController myCmdResultController) {
        String url = "";
        String xmlstring = "";
        String firmware = "";
        int processTime = -1;
        // 66: timeout, kept until the request reports otherwise
        myCmdResultController.setErrorCode(66);
        Date startDate = new Date();
        Date endDate;
        // The host name cloudlink, in any letter case, is replaced by the loopback address, so the
        // request goes to this device on the given port.
        if(ip.equalsIgnoreCase("cloudlink")) ip = "127.0.0.1";
        try {
            DebugLog.log("0824 checkUrlIsExist => passCertificate" + allowInvalidCertificate+",serverId : "+serverUniqueID);
            if (isSslConnection) {
                url = "https://" + ip + ":" + port + "/cgi-bin/authLogin.cgi?";
                xmlstring = setUrlRequest(context, url, isSslConnection, myCmdResultController, serverUniqueID, allowInvalidCertificate, timeout);
            }else{
                url = "http://" + ip + ":" + port + "/cgi-bin/authLogin.cgi?";
                xmlstring = setUrlRequest(context, url, isSslConnection, myCmdResultController, serverUniqueID, allowInvalidCertificate, timeout);
            }

            DebugLog.log("0824 checkUrlIsExist => "+url+" , xmlstring: " + xmlstring);

            // An empty string means the request failed or was cancelled. setUrlRequest has already
            // set the error code, which the else branch only reads for logging.
            if (xmlstring != null && xmlstring.length() > 0) {
                // This is a plain substring test, so any body mentioning firmware is parsed. If no
                // version element is found, the result is an empty string rather than
                // NO_FIRMWARE_RETURN.
                if (xmlstring.contains("firmware")) {
                    CommonFunctions cf = new CommonFunctions(xmlstring);
                    firmware = parseFirmwareVersion(cf.getDoc());

                    DebugLog.log("0824 putValidAddressToQueue. ping success => " + url + " , firmware: " + firmware+",processTime : "+processTime);
                } else {
                    firmware = NO_FIRMWARE_RETURN;
                }
                endDate = new Date();
                int cost = (int) (endDate.getTime() - startDate.getTime());
            }else{
                // 65: invalid certificate
                if(myCmdResultController.getErrorCode() == 65){
                    DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_INVALID_CERTIFICATE=> " + url);
                }
                DebugLog.log("0824 putValidAddressToQueue. ping fail => " + url);
            }
        }catch (IllegalArgumentException e) {
            DebugLog.log("0824 putValidAddressToQueue. ping fail => " + url);
            System.out.println("Problem, timeout was invalid:");
            e.printStackTrace();
            // 67 is the same code setUrlRequest uses for EOF and unclassified failures; firmware
            // keeps whatever value it had at this point, normally empty.
            myCmdResultController.setErrorCode(67);
        }
        return firmware;
    }

    /**
     * Sends one GET to urlStr and returns the whole body with each line followed by \n, or an
     * empty string on failure or cancellation. The outcome is written to ctx as 64 on success, or
     * as 65, 66, 67 or 70 depending on the exception type.
     */
    private static String setUrlRequest(Context context, String urlStr, boolean isSslConnection, CommandResultController ctx, String serverUniqueID,boolean allowInvalidCertificate, int timeout ){
        StringBuilder responseBuf = null;
        String CUSTOM_USER_AGENT_RESID = CommandHelper.getAPPUserAgentName(context);
        String CUSTOM_USER_AGENT_VERSION = "";
        HttpRequestSSLUtil cres = null;
        try{
            // If the package lookup fails, the version stays empty and the User-Agent becomes the
            // agent name followed by a single space.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            CUSTOM_USER_AGENT_VERSION = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader in = null;
        try{
            if (!isSslConnection) {
                HttpURLConnection connection =null;
                final URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty( "User-Agent" , CUSTOM_USER_AGENT_RESID + " " + CUSTOM_USER_AGENT_VERSION );
                // A timeout of 5 becomes 5000 ms, applied separately to connecting and to each
                // blocking read, so reading a long body can take longer than 5 seconds in total.
                connection.setConnectTimeout(timeout*1000);
                connection.setReadTimeout(timeout * 1000);

                // Exposes the live connection on the controller while the request runs; the
                // finally block clears it again.
                if (ctx != null) {
                    ctx.setHttpUrlConnection(connection);
                }
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                responseBuf = new StringBuilder();
                String line;
                // readLine drops line terminators, so CRLF and LF both come back as \n.
                // Cancellation is checked after each line: the connection is dropped and
                // responseBuf is nulled, so the method returns an empty string even though data
                // arrived.
                while ((line = in.readLine()) != null) {
                    responseBuf.append(line + "\n");
                    if (ctx != null && ctx.isCancelled()) {
                        connection.disconnect();
                        connection = null;
                        responseBuf = null;
                        break;

                    }
                }
                // 64: request succeeded
                if (ctx != null && !ctx.isCancelled()) {
                    // 64 is recorded only when not cancelled, so a cancelled request keeps
                    // whatever code the controller already held.
                    ctx.setErrorCode(64);
                }
                in.close();
            }else{
                HttpsURLConnection con =null;
                final URL url = new URL(urlStr);
                con = (HttpsURLConnection) url.openConnection();

                //SSL
                boolean certificate = Boolean.valueOf(allowInvalidCertificate);
                // Whatever setConnectionInfo applies to con must happen before getInputStream
                // connects, because connection settings cannot change after that. cres keeps the
                // helper so its common name can be read after the try block.
                HttpRequestSSLUtil res = new HttpRequestSSLUtil(context, serverUniqueID, certificate);
                cres = res;
                res.setConnectionInfo(con);
                con.setUseCaches(false);
                con.setDoOutput(false);
                con.setDoInput(true);
                con.setRequestMethod("GET");
                con.setRequestProperty("User-Agent", CUSTOM_USER_AGENT_RESID + " " + CUSTOM_USER_AGENT_VERSION);
                con.setConnectTimeout(timeout*1000);
                con.setReadTimeout(timeout * 1000);
                if (ctx != null) {
                    ctx.setHttpUrlConnection(con);
                }

                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                responseBuf = new StringBuilder();
                String line;
                // Same read-and-cancel loop as the plain HTTP branch.
                while ((line = in.readLine()) != null) {
                    responseBuf.append(line + "\n");
                    if (ctx != null && ctx.isCancelled()) {
                        con.disconnect();
                        con = null;
                        responseBuf = null;
                        break;
                    }
                }
                if (ctx != null && !ctx.isCancelled()) {
                    ctx.setErrorCode(64);
                }
                in.close();
            }

        }catch(SocketTimeoutException e){
            // The four specific exceptions caught here all extend IOException, so they must come
            // before its catch. Each maps to its own code; a connect or read timeout gives 66.
            if (ctx != null && !ctx.isCancelled()) {
                ctx.setErrorCode(66);
            }
            DebugLog.log(e);
        }catch(EOFException e){
            if (ctx != null && !ctx.isCancelled()) {
                ctx.setErrorCode(67);
            }
            DebugLog.log(e);
        }catch (SSLHandshakeException e) {
            if (ctx != null && !ctx.isCancelled()) {
                ctx.setErrorCode(65);
            }
            DebugLog.log(e);
        }catch (ConnectException eConn) {
            // 70: connection refused
            if (ctx != null && !ctx.isCancelled()) {
                ctx.setErrorCode(70);
            }
            DebugLog.log(eConn);
        }catch (IOException e) {
            if(ctx!=null) {
                // Other I/O failures are classed by message: one containing "was not verified" is
                // treated like a handshake failure (65), and anything else gets 67.
                if (e.getMessage() != null && e.getMessage().contains("was not verified")) {
                    if (!ctx.isCancelled()) {
                        ctx.setErrorCode(65);
                    }
                } else {
                    if (!ctx.isCancelled()) {
                        ctx.setErrorCode(67);
                    }
                }
            }
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
            if (!ctx.isCancelled()) {
                ctx.setErrorCode(67);
            }
        } finally {
            // Runs on success, failure and cancellation alike, so the controller keeps no
            // reference to a finished connection. Closing the reader a second time after success
            // has no effect.
            if( ctx != null) {
                ctx.setHttpUrlConnection(null);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
        }
        // Also runs after a failed HTTPS request, provided the SSL helper was created, so the
        // controller still receives the common name the helper reports.
        if (isSslConnection && ctx != null && cres != null) {
            ctx.setCertificateCommonName(cres.getCommonName());
        }
        return (responseBuf != null) ? responseBuf.toString() : "";
    }

    /**
     * Reads the text of the first version element inside the first firmware element. For example,
     * <firmware><version> 4.3.6 </version></firmware> gives "4.3.6". A null document or any
     * missing piece gives an empty string.
     */
    public static String parseFirmwareVersion(Document doc) {
        String firmwareVersion = "";
        if(doc!=null) {
            // Merges adjacent text nodes, so the first child of version holds the whole version
            // text rather than a fragment.
            doc.getDocumentElement().normalize();
            NodeList rootRootNodeList = doc.getElementsByTagName("firmware");
            if(rootRootNodeList!=null) {
                // item(0) on an empty list returns null, so a document without firmware falls
                // through to the empty result.
                Node firmwareNode = rootRootNodeList.item(0);
                if (firmwareNode != null && firmwareNode.hasChildNodes()) {
                    Element firmwareElement = (Element) firmwareNode;
                    // Searches descendants at any depth, not only direct children of firmware.
                    NodeList versionNodeList = firmwareElement.getElementsByTagName("version");
                    if(versionNodeList!=null) {
                        Node versionNode = versionNodeList.item(0);
                        if (versionNode != null) {
                            Element versionElement = (Element) versionNode;
                            NodeList textElementList = versionElement.getChildNodes();
                            if (textElementList != null && textElementList.item(0) != null) {
                                // getNodeValue is null when the first child is an element rather
                                // than text, which the trim guard below turns into an empty
                                // string.
                                firmwareVersion = textElementList.item(0).getNodeValue();
                                DebugLog.log("Firmware Version: " + firmwareVersion);
                                firmwareVersion = firmwareVersion != null ? firmwareVersion.trim() : "";
                            } else {
                                DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
                            }
                        }else{
                            DebugLog.log("versionNode is null! wth!?");
                        }
                    }else{
                        DebugLog.log("versionNodeList is null! wth!?");
                    }
                }
            }
        }else{
            DebugLog.log("doc is null! wth!?");
        }
        return firmwareVersion;
    }
}
