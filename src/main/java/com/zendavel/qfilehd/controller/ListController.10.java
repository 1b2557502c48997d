package com.zendavel.qfilehd.controller;

import android.content.Context;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ListController {

    private static int progressTemp=0;

    public static ArrayList<DiskInfo> getExternalStorageDeviceList(QCL_Session session, QCL_Server server, Context context) {
        ArrayList<DiskInfo> result = new ArrayList<>();
        String resultInfo = "Exception Error";

        // A null session or a QNE server returns an empty list without sending any request or
        // recording analytics.
        if(session == null){
            return result;
        }
        if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
            return result;
        }
        long actionStartTime = System.currentTimeMillis();
        String resultString = "Failure";
        String urlGetDisk = null;
        try {
            // disk_no=1 asks for the first device. The same response also carries Disk_Num and
            // every Disk_List entry that is read below.
            urlGetDisk = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/devices/devRequest.cgi?todo=refresh&subfunc=usb_disk&disk_page=USB&sid=" + session.getSid() + "&disk_no=1";
            DebugLog.log("getExternalStorageDeviceList :" + urlGetDisk);
            String strResponse = getRequest(urlGetDisk,session);
            DebugLog.log("getExternalStorageDeviceList :" + strResponse);
            if (strResponse == null || strResponse.isEmpty()) {
                resultInfo = "Unknown Error";
                QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage List",
                        actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Failure", resultInfo, CommonResource.getServerUniqueID(session,server));
                return result;
            }
            // from here on a failure is reported as "Success" with empty info
            resultString = "Success";
            resultInfo = "";
            QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage List",
                    actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", CommonResource.getServerUniqueID(session,server));
            ByteArrayInputStream bais = new ByteArrayInputStream(strResponse.getBytes());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity or DTD that the response names resolves to empty input, so
            // parsing reads only the response bytes and fetches nothing further.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = builder.parse(bais);
            if (doc != null) {
                String tmp = xmlParser(doc, "storage_v2");
                if ((tmp != null) && !tmp.isEmpty()) {
                    if (tmp.equals("1")) {
                        // A storage_v2 value of "1" returns null, not an empty list, so callers
                        // must treat null separately from "no devices".
                        return null;
                    }
                }

                tmp = xmlParser(doc, "Disk_Num");
                if (tmp == null || tmp.length() == 0) {
                    return result;
                } else {
                    // A non-numeric Disk_Num throws NumberFormatException, which is caught below,
                    // and the list comes back empty.
                    int Disk_Num = Integer.parseInt(tmp);
                    if (Disk_Num == 1) {
                        DiskInfo Disk = new DiskInfo();
                        Disk.setDiskList(xmlParser(doc, "Disk_List"));
                        Disk.setDiskSelected(xmlParser(doc, "Disk_Selected"));
                        Disk.setDiskManufacture(xmlParser(doc, "Disk_Manufacture"));
                        Disk.setDiskModel(xmlParser(doc, "Disk_Model"));
                        Disk.setDiskSizeInfo(xmlParser(doc, "Disk_Size_Info"));
                        result.add(Disk);

                    } else {
                        // With more than one disk, each device is fetched again by its 1-based
                        // disk_no. Its Disk_List is then replaced by the i-th Disk_List of this
                        // first response. A count of zero or less adds nothing.
                        for (int i = 0; i < Disk_Num; i++) {
                            DiskInfo Disk;
                            Disk = getExternalStorageDevice(session,server,i + 1, context);
                            if (Disk == null) {
                                Disk = new DiskInfo();
                            }
                            Disk.setDiskList(xmlParser(doc, "Disk_List", i));
                            result.add(Disk);// pick up the devices
                        }
                    }
                }
            }
            return result;
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (NullPointerException nx) {
            DebugLog.log(nx);
        } catch (NumberFormatException nx) {
            DebugLog.log(nx);
        } catch (DOMException nx) {
            DebugLog.log(nx);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage List",
                actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), resultString, resultInfo, CommonResource.getServerUniqueID(session,server));
        return result;
    }

    /**
     * usbIndex_Selected is sent as disk_no. The list method passes values starting at 1.
     */
    public static DiskInfo getExternalStorageDevice(QCL_Session session, QCL_Server server, int usbIndex_Selected, Context context) throws DOMException {
        DiskInfo Disk = new DiskInfo();
        String resultInfo = "Exception Error";
        // Returns null only for a null session or a QNE server. Otherwise it always returns a
        // DiskInfo, with no fields set when the response is empty or fails to parse.
        if(session == null){
            return null;
        }
        if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
            return null;
        }
        long actionStartTime = System.currentTimeMillis();
        String resultString = "Failure";
        String urlGetDisk = null;
        try {
            urlGetDisk = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/devices/devRequest.cgi?todo=refresh&subfunc=usb_disk&disk_page=USB&sid=" + session.getSid() + "&disk_no=" + usbIndex_Selected;
            DebugLog.log("getExternalStorageDevice : " + urlGetDisk);
            String strResponse = getRequest(urlGetDisk,session);
            DebugLog.log("getExternalStorageDevice : " + strResponse);
            if(strResponse == null || strResponse.isEmpty()){

            }else {
                ByteArrayInputStream bais = new ByteArrayInputStream(strResponse.getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                Document doc = builder.parse(bais);
                if(doc != null) {
                    Disk.setDiskList(xmlParser(doc, "Disk_List"));
                    Disk.setDiskSelected(xmlParser(doc, "Disk_Selected"));
                    Disk.setDiskManufacture(xmlParser(doc, "Disk_Manufacture"));
                    Disk.setDiskModel(xmlParser(doc, "Disk_Model"));
                    Disk.setDiskSizeInfo(xmlParser(doc, "Disk_Size_Info"));
                }
            }
            resultString ="Success";
            resultInfo = "";
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage By Index",
                actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), resultString, resultInfo, CommonResource.getServerUniqueID(session,server));
        return Disk;
    }

    /**
     * Lists all external disks from disk_manage.cgi in a single request, with one DiskInfo per
     * Disk_Vol entry.
     */
    public static ArrayList<DiskInfo> getExternalStorageDeviceListSMB(QCL_Session session, QCL_Server server, Context context){
        ArrayList<DiskInfo> result = new ArrayList<>();
        if(session == null){
            return result;
        }
        long actionStartTime = System.currentTimeMillis();
        String resultString = "Failure";
        String resultInfo = "Exception Error";

        try {
            if(session != null && QneHelpUtils.isQNEServer(session.getServer())) return result;
            // The leading "&" after "?" leaves an empty first parameter in the query string.
            String urlGetDisk = session.getSSL() + session.getServerHost()+session.getPort()+"/cgi-bin/disk/disk_manage.cgi?&func=external_get_all&todo=refresh&sid="+session.getSid();
            DebugLog.log("getExternalStorageDeviceListSMB :"+urlGetDisk);
            String strResponse = getRequest(urlGetDisk,session);
            DebugLog.log("getExternalStorageDeviceListSMB :"+strResponse);
            if(strResponse != null && !strResponse.isEmpty())
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(strResponse.getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                Document doc = builder.parse(bais);
                if(doc != null) {
                    String tmp = xmlParser(doc, "Disk_Num");
                    // A missing, zero or negative Disk_Num returns before the analytics call
                    // below, so no event is recorded. A non-numeric one throws and is recorded
                    // through the catch.
                    if ((tmp == null) || (tmp.length() == 0) || (Integer.parseInt(tmp) < 1)) {
                        return result;
                    } else {
                        int Disk_Num = Integer.parseInt(tmp);
                        for (int i = 0; i < Disk_Num; i++) {
                            DiskInfo Disk = new DiskInfo();
                            // Every field is looked up inside the i-th Disk_Vol element, so one
                            // disk's values never mix with another's.
                            Disk.setDiskList(xmlParser(doc, "Disk_Vol", i, "Disk_List"));
                            Disk.setDiskSelected(xmlParser(doc, "Disk_Vol", i, "Disk_Selected"));
                            Disk.setDiskManufacture(xmlParser(doc, "Disk_Vol", i, "Disk_Manufacture"));
                            Disk.setDiskModel(xmlParser(doc, "Disk_Vol", i, "Disk_Model"));
                            Disk.setDiskSizeInfo(xmlParser(doc, "Disk_Vol", i, "Disk_Size_Info"));
                            Disk.setVolLabel(xmlParser(doc, "Disk_Vol", i, "Vol_Label"));
                            Disk.setShareFolder(xmlParser(doc, "Disk_Vol", i, "Share_Folder"));
                            result.add(Disk);// pick up the devices
                        }
                    }
                }
            }
            resultString = "Success";
            resultInfo = "";

            QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage List SMB",
                    actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", CommonResource.getServerUniqueID(session,server));
        } catch (Exception e) {
            DebugLog.log(e);

            QCL_PrivacyUtil.addCgiAnalytics(context, "NAS System", "Get External Storage List SMB",
                    actionStartTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), resultString, resultInfo, CommonResource.getServerUniqueID(session,server));
        }
        return result;

    }

    /**
     * Returns the node value of the first child of the element at position. Returns "" when the
     * element or its child is missing, or when any exception is thrown.
     */
    private static String xmlParser(Document doc, String element_name,int position) throws DOMException{
        NodeList nl = doc.getElementsByTagName(element_name);
        try {
            Node n = null;
            // A position past the end falls back to the first element. For example, with 2
            // Disk_List tags, position 3 returns the first tag's value.
            if (nl != null)
                if (position < nl.getLength())
                    n = nl.item(position);
                else
                    n = nl.item(0);
            if (n != null) {
                if (n.getFirstChild() != null)
                    return n.getFirstChild().getNodeValue();
                else return "";
            }
            else return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String xmlParser(Document doc, String element_name) throws DOMException{
        NodeList nl = doc.getElementsByTagName(element_name);
        try {
            Node n = null;
            if (nl != null)
                n = nl.item(0);
            if (n != null) {
                if (n.getFirstChild() != null)
                    return n.getFirstChild().getNodeValue();
                else return "";
            }
            else return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads subElement_name from anywhere beneath the position-th element_name, and the first
     * match wins. Returns "" for a null or empty subElement_name, for an entry with no children,
     * or when nothing matches.
     */
    private static String xmlParser(Document doc, String element_name, int position, String subElement_name) throws DOMException {
        NodeList nl = doc.getElementsByTagName(element_name);
        try {
            Element entry = null;
            if (nl != null)
                if(position<nl.getLength())
                    entry = (Element) nl.item(position);
                else
                    entry = (Element) nl.item(0);
            if (entry != null) {
                if (entry.hasChildNodes() && subElement_name != null && !subElement_name.equals("")) {
                    NodeList nlows = entry.getElementsByTagName(subElement_name);
                    if (nlows != null) {
                        Node first = nlows.item(0);
                        if (first != null)
                            return (first.getFirstChild() != null) ? first.getFirstChild().getNodeValue() : "";
                        else return "";
                    }
                }
            }
            else return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    public static int getProgress(){
        return progressTemp;
    }

    public static String getRequest(String url,QCL_Session session) {
        // Uses 120 seconds, which means 120 s to connect and 240 s to read.
        return getRequest(url,session,120);
    }

    public static String getRequest(String url, QCL_Session session, int timeOut) {
        return getRequest(url, session, timeOut,(QBW_CommandResultController)null);
    }

    /**
     * Returns "" when nothing was read and never returns null. If reading fails partway, the lines
     * read so far are returned.
     */
    public static String getRequest(String url, QCL_Session session, int timeOut, QBW_CommandResultController resultController) {
        StringBuilder sb = null;
        try {
            BufferedReader reader;
            if (session.getSSL().equals("https://")) {
                HttpsURLConnection httpsCon = (HttpsURLConnection) new URL(url).openConnection();
                // The server's unique id and its certificate-pass flag are applied to the
                // connection. Without a server, setConnectionPass is used instead.
                if(session.getServer() != null) {
                    CommonResource.setConnectionInfo(httpsCon, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
                }else{
                    CommonResource.setConnectionPass(httpsCon, null);
                }
                httpsCon.setUseCaches(false);
                httpsCon.setDoOutput(false);
                httpsCon.setDoInput(true);
                httpsCon.setRequestMethod("GET");
                httpsCon.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                // timeOut is in seconds and the read timeout is twice the connect timeout. For
                // example, 120 gives 120000 ms to connect and 240000 ms to read.
                httpsCon.setConnectTimeout(timeOut * 1000);
                httpsCon.setReadTimeout(timeOut * 2 * 1000);

                httpsCon.connect();
                reader = new BufferedReader(new InputStreamReader(httpsCon.getInputStream()));
            } else {
                URL urlCreate = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlCreate.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "QNAP Qfile for Android "+QfileApplication.getVersion());
                conn.setConnectTimeout(timeOut * 1000);
                conn.setReadTimeout(timeOut * 2 * 1000);

                conn.connect();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }

            String line = "";
            sb = new StringBuilder();
            // readLine drops the original line endings, and every line, including the last, gets
            // "\n" appended.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
            // The error code is set only on a socket timeout, and only when a controller was given
            // and has not been cancelled. Any other failure just returns what was read.
            if(resultController != null && !resultController.isCancelled()){
                resultController.setErrorCode(66);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return sb != null ? sb.toString() : "";
    }

    public static String getRequest(String path,int timeOut) {
        return getRequest(path,timeOut,null);
    }

    public static String getRequest(String path,int timeOut,QBW_CommandResultController resultController) {
        HttpURLConnection conn;
        StringBuilder sb = null;
        try {
            BufferedReader reader;
            // Here the scheme comes from the path itself rather than from a session. The path is
            // passed where the session overloads pass the server's unique id, with the
            // certificate-pass flag set to true.
            if (path.startsWith("https:")) {
                HttpsURLConnection httpsCon = (HttpsURLConnection) new URL(path).openConnection();
                if(path != null){
                    CommonResource.setConnectionInfo(httpsCon,path,true,null);
                }else{
                    CommonResource.setConnectionPass(httpsCon, null);
                }
                httpsCon.setUseCaches(false);
                httpsCon.setDoOutput(false);
                httpsCon.setDoInput(true);
                httpsCon.setRequestMethod("GET");
                httpsCon.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                // Same units as the session overload: seconds, with the read timeout doubled.
                httpsCon.setConnectTimeout(timeOut * 1000);
                httpsCon.setReadTimeout(timeOut * 2 * 1000);

                httpsCon.connect();
                reader = new BufferedReader(new InputStreamReader(httpsCon.getInputStream()));
            } else {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "QNAP Qfile for Android "+QfileApplication.getVersion());
                conn.setConnectTimeout(timeOut * 1000);
                conn.setReadTimeout(timeOut * 2 * 1000);

                conn.connect();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }

            String line = "";
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        }  catch (SocketTimeoutException e) {
            DebugLog.log(e);
            if(resultController != null && !resultController.isCancelled()){
                resultController.setErrorCode(66);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return sb != null ? sb.toString() : "";
    }

    /**
     * Unlike the other overloads, both timeouts are in milliseconds and are used as given. No
     * controller is told about timeouts.
     */
    public static String getRequest(String url, QCL_Session session, int timeoutconnect, int timeoutRead) {
        StringBuilder sb = null;
        try {
            BufferedReader reader;
            if (session.getSSL().equals("https://")) {
                URL urlCon;
                urlCon = new URL(url);
                HttpsURLConnection httpsCon = (HttpsURLConnection) urlCon.openConnection();
                if(session.getServer() != null) {
                    CommonResource.setConnectionInfo(httpsCon, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
                }else{
                    CommonResource.setConnectionPass(httpsCon, null);
                }
                httpsCon.setUseCaches(false);
                httpsCon.setDoOutput(false);
                httpsCon.setDoInput(true);
                httpsCon.setRequestMethod("GET");
                httpsCon.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                httpsCon.setConnectTimeout(timeoutconnect);
                httpsCon.setReadTimeout(timeoutRead);

                httpsCon.connect();
                reader = new BufferedReader(new InputStreamReader(httpsCon.getInputStream()));
            } else {
                URL urlCreate = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlCreate.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "QNAP Qfile for Android "+QfileApplication.getVersion());
                conn.setConnectTimeout(timeoutconnect);
                conn.setReadTimeout(timeoutRead);

                conn.connect();
                // The response code is logged only on the plain HTTP path.
                DebugLog.log("Connection_response_code" + conn.getResponseCode());
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }

            String line = "";
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return sb != null ? sb.toString() : "";
    }
}
