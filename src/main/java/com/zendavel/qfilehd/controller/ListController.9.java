package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QneSystemListController;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.qfilehd.qne.jsonTypeRef.resource.qf_list;
import com.zendavel.qfilehd.qne.jsonTypeRef.system.qs_address;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class ListController {
    public static ArrayList<FileItem> search(QCL_Session ses, Context mContext, String FolderPath,
                                             String keyword, int sortBy, int sortDirection) {

        try {
            if(QneHelpUtils.isQNEServer(ses.getServer())){
                ListControllerQNE.Filters filters = new ListControllerQNE.Filters();
                filters.addFilter("name", "~=", keyword);
                CgiResult<qf_list> getFileList = ListControllerQNE.listFiles(ses,FolderPath, 0, 100000, null,
                        true, filters.toString(), true);
                if(getFileList.isSuccess()){
                    qf_list json= getFileList.get();
                    List<qf_list.folderItem> data = json.resources;
                    CommonResource.setTempFileTotalSize(json.total);
                    List<FileItem> retItems = new ArrayList<>(data.size());
                    for (qf_list.folderItem i : data) {
                        FileItem item = QtsStructTransferHelper.transferFileItem(i, false);
                        retItems.add(item);
                    }
                    return (ArrayList<FileItem>)retItems;
                }else{
                    return null;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        ArrayList<FileItem> FileList = new ArrayList<FileItem>();
        String xmlString = "";
        int limitCount = 1024 * 64;
        try {
            JSONObject jObjResult = null;
            String destUrl = "";
            keyword = URLEncoder.encode(keyword, "UTF-8");
            keyword = replaceBlank(keyword);
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", ses.getFirmwareVersion()) && !ses.isToGoBox()) {
                String teamFolder = CommonResource.getTeamFolderPath(FolderPath);
                String EncodePath = URLEncoder.encode(teamFolder, "UTF-8");
                EncodePath = replaceBlank(EncodePath);
                String ctrlValue = CommonResource.getCgiConnectSid(ses, FolderPath);
                String cgiName = CommonResource.getCgiType(ses.getServer(), teamFolder);

                destUrl = ses.getSSL() + ses.getServerHost() + ses.getPort()
                        + "/cgi-bin/" + cgiName + "func=search_ext" + "&sid=" + ctrlValue + "&path=" + EncodePath
                        + "&folderCount=1" + "&folders=" + EncodePath + "&limit=" + limitCount + "&start=0" + "&v=1"
                        + "&list_mode=all";
            } else {
                String EncodePath = URLEncoder.encode(FolderPath, "UTF-8");
                EncodePath = replaceBlank(EncodePath);
                destUrl = ses.getSSL() + ses.getServerHost() + ses.getPort()
                        + "/cgi-bin/filemanager/utilRequest.cgi?func=search&" + "sid=" + ses.getSid() + "&source_path=" + EncodePath + "&limit=" + limitCount
                        + "&start=0";
            }
            switch (sortBy) {
                case 0:
                    if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", ses.getFirmwareVersion()))
                        destUrl += "&sort=natural";
                    else
                        destUrl += "&sort=filename";
                    break;
                case 1:
                    destUrl += "&sort=mt";
                    break;
                case 2:
                    destUrl += "&sort=filesize";
                    break;
                case 3:
                    destUrl += "&sort=filetype";
                    break;
            }
            if (sortDirection == 0)
                destUrl += "&dir=ASC";
            else
                destUrl += "&dir=DESC";

            SharedPreferences settings = null;
            int hiddenFiles = 0;
            int recyclebin = 0;
            if (mContext != null) {
                settings = mContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                if (settings != null) {
                    hiddenFiles = settings.getInt("show_hidden_files", 0);
                    recyclebin = settings.getInt("hide_recycle_bin", 0);
                }
            }
            if (hiddenFiles == 1) {
                destUrl += "&hidden_file=1";
            } else {
                destUrl += "&hidden_file=0";
            }
            destUrl += "&keyword=" + keyword + "&recycle=" + recyclebin;
            xmlString = getRequest(destUrl, ses, 240000, 240000);
            if (!xmlString.equals("")) {
                jObjResult = new JSONObject(xmlString);
                JSONArray jArray = new JSONArray(jObjResult.getString("datas").toString());
                String teamFolder = CommonResource.getTeamFolderPath(FolderPath);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    String fileName = jobj.getString("filename");
                    int isFolder = jobj.getInt("isfolder");
                    String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                    String path = fileName.substring(0, fileName.lastIndexOf("/"));
                    String parentPath = "";
                    boolean isQsyncFolder = false;
                    if (teamFolder.contains("/home/.Qsync")) {
                        String check1 = teamFolder.substring(1, 5);
                        String check2 = teamFolder.substring(7, 12);
                        if (check1.equals("home") && check2.equals(CommonResource.QSYNC_FOLDERNAME)) {
                            isQsyncFolder = true;
                        }
                    }
                    if (isQsyncFolder) {
                        if (path.contains("/homes")) {
                            path = "/home/" + path.substring(path.indexOf(ses.getUsername())
                                    + ses.getUsername().length() + 1);
                        } else {
                            path = path.substring(path.indexOf(teamFolder) > 0 ? path.indexOf(teamFolder) : 0);
                        }
                        if (path.contains(teamFolder))
                            parentPath = "/home/" + path.substring(path.indexOf(".Qsync"));
                        else
                            parentPath = "/home/" + path.substring(path.indexOf(".Qsync"));
                        path = parentPath;
                    } else {
                        if (path.contains(teamFolder))
                            parentPath = path.substring(path.indexOf(teamFolder) > 0 ? path.indexOf(teamFolder) : 0);
                        else
                            parentPath = path;
                        path = parentPath;
                    }
                    if (path.startsWith(teamFolder)) {
                        String time = jobj.getString("mt");
                        if (jobj.has("epochmt")) {
                            long timeLong = jobj.getLong("epochmt");
                            timeLong = timeLong * 1000;
                            Date date = new Date(timeLong);
                            time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date).toString();
                        }
                        if (isFolder == 1) {
                            FileList.add(new FileItem(path, name, "", "", "", path, time,
                                    true, "Folder", "", "", "", ""));
                        } else {
                            String ext = CommonResource.getExtention(name);
                            String localPath = DownloadPath(ses, path, name);
                            String filter = ListController.filterType(ext.toLowerCase());
                            String fileSizeTmp = jobj.getString("filesize");
                            FileList.add(new FileItem(path, name, ext, "", localPath, path,time, false,filter,"","","","",fileSizeTmp));
                        }
                    }
                }
                CommonResource.setTempFileTotalSize(FileList.size());
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return FileList;
    }

    public static boolean checkUploadFileExistOnNAS(QCL_Session session, String _uploadFilePath, String currentPath) {
        try {
            if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
                //File overwrite checking does not apply to QNE servers.
                return false;
            }
            boolean result = false;
            File uploadFile = new File(_uploadFilePath);
            String teamFolder = CommonResource.getTeamFolderPath(currentPath);
            String filePath = URLEncoder.encode(teamFolder, "UTF-8");
            filePath = replaceBlank(filePath);
            String fileName = uploadFile.getName();
            fileName = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
            String destUrl = "";
            String ctrlValue = CommonResource.getCgiConnectSid(session, teamFolder);
            String cgiName = CommonResource.getCgiType(session.getServer(), teamFolder);
            destUrl = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/" + cgiName + "func=stat" + "&sid=" + ctrlValue
                    + "&file_total=1" + "&path=" + filePath + "&file_name=" + fileName;

            DebugLog.log("destUrl: " + destUrl);
            String statResponse = HttpRequestHelper.get(destUrl,session);
            DebugLog.log("response: " + statResponse);

            if (statResponse.contains("epochmt")) {
                JSONObject jObjResult = new JSONObject(statResponse);
                JSONArray jArray = new JSONArray(jObjResult.getString("datas").toString());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    String epochtm = jobj.getString("epochmt");
                    if (epochtm.equals("") || epochtm.equals("0")) {
                        continue;
                    } else {
                        result = true;
                    }
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public static String[] getDomainList(QCL_Session ses) {
        String result[] = new String[8];
        for (int i = 0; i < result.length; i++) {
            result[i] = "";
        }
        if(ses == null)
            return result;
        if(QneHelpUtils.isQNEServer(ses.getServer())){
            try{
                CgiResult<qs_address> cgiResult = QneSystemListController.getDomainList(ses);
                if (cgiResult.isSuccess()) {
                    qs_address.Data constData = cgiResult.data.data;
                    if(constData.local_ip_list != null && constData.local_ip_list.size() > 0){
                        String ip = "";
                        for(String s : constData.local_ip_list) {
                            ip = ip.concat("," + s);
                        }
                        result[0] = ip.replaceFirst(",", "");

                    }
                    if(constData.qcloud_ddns != null && !TextUtils.isEmpty(constData.qcloud_ddns.hostname)){
                        result[1] = constData.qcloud_ddns.hostname;
                    }
                    if(constData.ddns_list != null && constData.ddns_list.size() > 0){
                        String ddns = "";
                        for(String s : constData.ddns_list) {
                            ddns = ddns.concat("," + s);
                        }
                        result[2] = ddns.replaceFirst(",", "");
                    }
                    if(!TextUtils.isEmpty(constData.external_ip))
                        result[3] = constData.external_ip;
                    if(constData.service != null && constData.service.http != null) {
                        if(constData.service.http.http_port > 0) {
                            result[4] = String.valueOf(constData.service.http.http_port);
                            result[6] = String.valueOf(constData.service.http.http_port);
                        }
                        if(constData.service.http.https_port > 0) {
                            result[5] = String.valueOf(constData.service.http.https_port);
                            result[7] = String.valueOf(constData.service.http.https_port);
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return result;
        }

        try {
            String response = "";
            String destUrl = "";
            destUrl = ses.getSSL() + ses.getServerHost() + ses.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list" + "&sid=" + ses.getSid();
            DebugLog.log("destUrl: " + destUrl);
            response = getRequest(destUrl, ses);
            DebugLog.log("xmlString: " + response);
            if (!response.equals("")) {
                JSONObject jObjResult = new JSONObject(response);
                String temp = null;
                if(response.contains("local_ip_list"))
                    temp = jObjResult.getString("local_ip_list");

                if (temp == null || temp.equals("")) {
                    temp = jObjResult.getString("local_ip");
                    if (temp != null && !temp.isEmpty()) {
                        result[0] = temp.trim();
                    }
                } else {
                    temp = temp.replace(" ", "");
                    result[0] = temp;
                }
                temp = jObjResult.getString("mycloudnas_hn");
                if (temp != null && !temp.isEmpty()) {
                    result[1] = temp;
                }
                temp = null;
                if(response.contains("ddns_hn_list"))
                    temp = jObjResult.getString("ddns_hn_list");
                if (temp == null || temp.equals("")) {
                    temp = jObjResult.getString("ddns_hn");
                    if (temp != null && !temp.isEmpty()) {
                        result[2] = temp;
                    }
                } else {
                    temp = temp.replace(" ", "");
                    result[2] = temp;
                }
                temp = jObjResult.getString("external_ip");
                if (temp != null && !temp.isEmpty()) {
                    result[3] = temp;
                }
                if(response.contains("port")) {
                    temp = jObjResult.getString("port");
                    if (temp != null && !temp.isEmpty()) {
                        result[4] = temp;
                    }
                }
                if(response.contains("sslPort")) {
                    temp = jObjResult.getString("sslPort");
                    if (temp != null && !temp.isEmpty()) {
                        result[5] = temp;
                    }
                }
                if(response.contains("extPort")) {
                    temp = jObjResult.getString("extPort");
                    if (temp != null && !temp.isEmpty()) {
                        result[6] = temp;
                    }
                }
                if(response.contains("extSslPort")) {
                    temp = jObjResult.getString("extSslPort");
                    if (temp != null && !temp.isEmpty()) {
                        result[7] = temp;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    public static ArrayList<String> getLocalIpList(QCL_Session ses) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            String response = "";
            String destUrl = "";
            destUrl = ses.getSSL() + ses.getServerHost() + ses.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_domain_ip_list" + "&sid=" + ses.getSid();
            DebugLog.log("destUrl: " + destUrl);
            response = getRequest(destUrl, ses);
            DebugLog.log("xmlString: " + response);
            if (!response.equals("")) {
                JSONObject jObjResult = new JSONObject(response);
                String temp = jObjResult.getString("local_ip_list");
                if (temp != null) {
                    String[] array = temp.split(",");
                    if (array != null && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String ip = array[i];
                            if (ip != null && !ip.isEmpty()) {
                                result.add(ip.trim());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /* Remove external USB storage
     * Return value:
     *  0: storage_v2 reported "1"
     *  1: authentication passed
     * -1: otherwise, or on exception
     * */
    public static int removeExternalStorageDevice(QCL_Session session, int diskNo) {
        int ret = -1;
        if(session == null)
            return -1;
        if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
            //Not supported on QNE servers.
            return -1;
        }
        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/devices/devRequest.cgi?todo=eject_all&subfunc=usb_disk&disk_page=USB" + "&sid=" + session.getSid() + "&disk_no=" + diskNo;
            int connectionTime = 240;
            String xmlString = getRequest(destUrl, session, connectionTime);

            if (xmlString != null && !xmlString.isEmpty()) {
                ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());

                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                if (doc != null) {
                    String storage = xmlParser(doc, "storage_v2");
                    if (storage.equals("1"))
                        return 0;

                    String result = xmlParser(doc, "authPassed");
                    if (result != null && !result.isEmpty() && result.equals("1")) //authentication success
                        ret = 1;
                }
            } else {
                DebugLog.log("remove response: empty!!!!!! ");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return ret;
    }
    public static boolean removeExternalStorageSMBDevice(QCL_Session session, int volumeId) {
        if(session == null)
            return false;
        if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
            //Not supported on QNE servers.
            return false;
        }
        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/disk/disk_manage.cgi?func=external_disk_remove"
                    + "&sid=" + session.getSid() + "&volumeID=" + volumeId;

            String xmlString = getRequest(destUrl, session);
            if (xmlString != null && !xmlString.isEmpty()) {
                ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());

                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
                if (doc != null) {
                    String result = xmlParser(doc, "authPassed");
                    if (result != null && !result.isEmpty() && result.equals("1")) {
                        //authentication success
                    }
                }
            } else {
                DebugLog.log("remove SMB response: empty!!!!!! ");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return true;

    }
}
