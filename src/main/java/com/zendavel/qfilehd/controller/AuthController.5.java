package com.zendavel.qfilehd.controller;
import android.os.SystemClock;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.CuidInfo;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.controller.common.XMLGettersSettersGetAllMacAddress;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthController implements QBW_AuthenticationAPI {

    @Override
    public int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController controller) {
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

    private void verifyQsyncSid2(QCL_Session session, QBW_CommandResultController controller) {
        if (session == null || TextUtils.isEmpty(session.getQsyncSid()) || !QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()))
        {
            return;
        }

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
                    xmlString = setRequest(session, null, destUrl, true, controller, 15);
                } else {
                    xmlString = setRequest(session, null, destUrl, false, controller, 15);
                }
                if(xmlString != null && xmlString.length() > 0 )
                {
                    CommonFunctions parse = new CommonFunctions(xmlString.toString());

                    int result = Integer.parseInt(parse.getTagValue("authPassed"));

                    if (result == 1) {
                        session.setAdmin(parse.getTagValue("isAdmin").equals("1") ? true : false);
                        session.setVerifiedPeriod(SystemClock.uptimeMillis());
                        if(controller != null){
                            controller.setErrorCode(0);
                        }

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
        String mac0 = "";
        String destUrl = "";
        String xmlString = "";
        try {
            if(session == null){
                return mac0;
            }
            String destination = session.getServerHost();
            if (destination != "") {
                destUrl = session.getSSL() + destination + session.getPort() + "/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count="+(int)(Math.random() * 100000)+"&sid=" +session.getSid();
                if (session.getSSL().equals("http://")) {
                    xmlString = setRequest(session, null, destUrl, true, controller);
                } else {
                    xmlString = setRequest(session, null, destUrl, false, controller);
                }
            }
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
            String param = "?user=" + senderServer.getUsername();
            destUrl = http_type + uid + ":" + port + main_param + param;
            xmlString = AuthController.setRequest(null, senderServer, destUrl, enable_ssl_upload, macadr, controller);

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
            String param = "?user=" + senderServer.getUsername();
            destUrl = http_type + uid + ":" + port + main_param + param;
            xmlString = AuthController.setRequest(null, senderServer, destUrl, enable_ssl_upload, macadr, controller);

            if (!xmlString.isEmpty()) {
                JSONObject jObject = new JSONObject(xmlString);
                if (xmlString.contains("MAC0")) {
                    mac0 = jObject.getString("MAC0");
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
        String firmware_version = "";

        if (doc != null) {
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
}
