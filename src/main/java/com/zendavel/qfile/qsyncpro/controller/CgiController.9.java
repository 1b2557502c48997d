package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Handler;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.filestation.ProgressResponse;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.parse_file_list_folder;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.serverlogin.SyncingFolderInfoManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.xml_type_ref.XmlAuthSid;
import com.zendavel.qfile.qsyncpro.xml_type_ref.XmlQsyncLog;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class CgiController {
    
    public interface OnFileListInFolderErrorListener {
        void onFileListInFolderError(Exception e, String nasFolderPath, QBW_CommandResultController cmdCtrl);
    }

    /**
     * Returns null for null or empty input and when parsing fails. Line breaks and tabs are
     * stripped everywhere, including inside element text.
     */
    public static XmlQsyncLog parseXmlQsyncLog(String in) {
        if (in == null || in.isEmpty()) return null;

        in = in.replaceAll("\\\n|\\\r|\\\t", ""); // remove line breaks, CR, tabs

        XmlMapper mapper = new XmlMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        try {
            return mapper.readValue(in, XmlQsyncLog.class);
        } catch (IOException err) {
            err.printStackTrace();
            return null;
        }
    }

    @Deprecated
    public static String getAuthSid(QCL_Session qclSession, Context c, QBW_CommandResultController cmdCtrl) {
        // Stays "" for a null session or context, or when the request or parsing fails.
        String authSid = "";

        if (qclSession == null || c == null) {
            return authSid;
        }

        String response = "";
        try {
            CgiResult cgiResult = new CgiResult(c);
            response = cgiResult.getAuthSid(qclSession.getServerHost(), String.valueOf(qclSession.getPortInt()), qclSession.getServer()
                    , 30000, cmdCtrl);
            DebugLog.log("response length: " + (response != null ? response.length() : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlMapper mapper = new XmlMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        try {
            XmlAuthSid xmlAuthSid = mapper.readValue(response, XmlAuthSid.class);
            authSid = xmlAuthSid.authSid;
        } catch (IOException err) {
            err.printStackTrace();
        }

        return authSid;
    }

    private static boolean validateFilename(String path, String name) {
        // Rejects a name only when the path is under "/home/.Qsync" and the name starts with
        // ".qsync"; either condition alone passes.
        return !path.startsWith("/home/.Qsync") || !name.startsWith(".qsync");
    }

    /**
     * Checked in order: a local IP map key gives 1, DDNS or external IP gives 2, and loopback
     * gives 4 or 5 by login method. Null, empty or unmatched channels give 0.
     */
    private static int getQsyncChannelValue(final QCL_Session qclSession, final String channel) {
        if (qclSession == null || channel == null || channel.equals("")) {
            return 0;
        }
        if (qclSession.getServer().getLocalIP() != null && qclSession.getServer().getLocalIP().containsKey(channel)) {
            return 1;
        }
        if (qclSession.getServer().getDDNS().equals(channel) || qclSession.getServer().getExternalIP().equals(channel)) {
            return 2;
        }
        if (channel.equals("127.0.0.1")) {
            if (qclSession.getLoginMethod() == 5) return 4;
            else if (qclSession.getLoginMethod() == 6) return 5;
            return 0;
        }
        return 0;
    }

    /**
     * Polls getProgress back to back. Reaching 100 breaks out with true; a null response, a status
     * other than "1", a copying value other than "0" or an empty percent returns false. A
     * non-numeric percent throws NumberFormatException out of this method.
     */
    private static boolean asyncCgiExeSuccess(QCL_Session qclSession, Context context, String	pid, Handler errorHandler, QBW_CommandResultController cmdCtrl) {
        int percent = 0;
        boolean loop = true;

        do {
            ProgressResponse progressResponse = getProgress(qclSession, context
                    , pid, errorHandler, cmdCtrl);
            String percentStr = null;
            String status = null;
            String copying = null;
            // Reset each pass, so only the current response decides whether polling continues.
            loop = true;
            if(progressResponse != null) {
                status = progressResponse.getStatus();
                if(status.equals(String.valueOf(1))) {
                    copying = progressResponse.getCopying();
                    if(copying.equals(String.valueOf(0))) {
                        percentStr = progressResponse.getPercent();
                        if(percentStr != null && !percentStr.equals("")) {
                            percent = Integer.parseInt(percentStr);
                            if(percent >= 100) {
                                break;
                            }
                        } else {
                            loop = false;
                        }
                    } else {
                        loop = false;
                    }
                } else {
                    loop = false;
                }
            } else {
                loop = false;
            }
        } while((percent < 100) && loop && !cmdCtrl.isCancelled()); // not cancel
        return loop;
    }

    //find paired syncing folder item
    public static ArrayList<QsyncItem> getPairedSyncingFolderList(Context context, QCL_Server qclServer, ArrayList<QsyncItem> listQsyncItem, boolean isSupportGetList) {
        ArrayList<QsyncItem> listPairQsyncItem = new ArrayList<>();
        if (listQsyncItem == null) {
            return listPairQsyncItem;
        }
        SyncingFolderInfoManager syncingFolderInfoManager = SyncingFolderInfoManager.getInstance();
        if(isSupportGetList) {
            syncingFolderInfoManager.checkSyncingFolderInfo(context, listQsyncItem, qclServer);
        }
        HashMap<String, String> hashSyncingFolder = syncingFolderInfoManager.getSelectedSyncFolderMap(qclServer);
        String serverUniqueID = "";
        if (qclServer != null) {
            serverUniqueID = qclServer.getUniqueID();
        }
        // With no selected-folder map, every item is kept, tagged with the server id.
        if (hashSyncingFolder == null || hashSyncingFolder.size() <= 0) {
            for (QsyncItem qsyncItem : listQsyncItem) {
                qsyncItem.setServerUniqueId(serverUniqueID);
            }
            listPairQsyncItem.addAll(listQsyncItem);
            return listPairQsyncItem;
        }
        ArrayList<QsyncItem> searchSyncingFolderItem = new ArrayList<>();
        for (QsyncItem qsyncItem : listQsyncItem) {
            String folderName = qsyncItem.getPath();
            if (hashSyncingFolder.containsKey(folderName)) {
                // A paired folder's name becomes its path without the leading slash, e.g.
                // "/Public" becomes "Public"; the root "/home/.Qsync" keeps its full name.
                if (folderName.startsWith("/") && !folderName.equalsIgnoreCase("/home/.Qsync")) {
                    qsyncItem.setName(folderName.substring(1));
                }
                // Items are changed in place; the returned list holds the same objects as
                // listQsyncItem.
                qsyncItem.setServerUniqueId(serverUniqueID);
                searchSyncingFolderItem.add(qsyncItem);
            }
        }
        listPairQsyncItem.addAll(searchSyncingFolderItem);
        return listPairQsyncItem;
    }

    /*
        Reads the projection type of currentItem from the NAS and stores it on the item.
        Returns true when the request and parsing succeeded.
    */
    public static boolean getProjectionType(Context context, QCL_Session qclSession,
                                            String folderName, QsyncItem currentItem) {
        boolean enable = false;
        if(qclSession != null && qclSession.getServer().isSupport(2L)) {
            try {
                String cgiDir = HttpRequestConfig.getCgiFile(qclSession.getServer().getQsyncVersion());
                String path = "&path=" + replaceBlank(URLEncoder.encode(folderName,"UTF-8"));
                String fileName = "&file_name=" + replaceBlank(URLEncoder.encode(currentItem.getName(),"UTF-8"));
                String destUrl = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort() + cgiDir + "func=stat&sid=" + qclSession.getSid();
                String postData = "&file_total=1" + path + fileName + "&detail=1&media=2";
                // The URL is cut at "&sid=" so the session id is not logged; postData is logged
                // after it.
                DebugLog.log("0626 destUrl: " + destUrl.substring(0, destUrl.lastIndexOf("&sid=")) + postData);
                // A new controller is passed, so the caller has no handle to cancel this request.
                String response = HttpRequestUtil.post(context, destUrl, postData, 30000, qclSession.getServer(), new QBW_CommandResultController());

                DebugLog.log("0626 response: " + response);
                int projectionType = 0;

                JSONObject jsonObj = new JSONObject(response);
                JSONArray fileItems = new JSONArray(jsonObj.getString("datas").toString()); //array ["datas"][]
                // If several entries carry projection_type the last one wins; with none the item
                // gets 0.
                for(int i=0; i < fileItems.length(); i++) {
                    JSONObject item = fileItems.getJSONObject(i);//get subdata in ["datas"][]
                    if(item.has("projection_type")) {
                        projectionType = item.getInt("projection_type");
                    }
                }
                currentItem.setProjectionType(projectionType);
                enable = true;
            } catch (Exception err) {
                DebugLog.log(err);
            }
        }
        return enable;
    }

    public static String getHlsPlayUrl(String fwUrl, long tid)
    {
        if (fwUrl == null || fwUrl.isEmpty()) return "";
        String transferHlsUrl = fwUrl; // modifiedUrl, return source url when fail

        boolean containTransfer = fwUrl.contains("transfer?original-url=");

        try
        {

            // A transfer URL carries the real URL encoded inside it, so it is decoded first;
            // otherwise "/cgi-bin" would not be found in its encoded form.
            String orgUrl = containTransfer ? URLDecoder.decode(fwUrl, "UTF-8") : fwUrl;

            // If "/cgi-bin" is absent the index is -1 and substring throws; the catch below then
            // returns fwUrl unchanged.
            int cgiIndex = orgUrl.indexOf("/cgi-bin");
            String baseUrl = orgUrl.substring(0, cgiIndex);
            String cgiUrl = orgUrl.substring(cgiIndex);

            String loadUrl = cgiUrl.replace("/qsync/qsyncsrv.cgi", "/filemanager/utilRequest.cgi");
            // The "&" is added before encoding, so it travels as "%26" inside the single url
            // parameter rather than splitting the outer query.
            loadUrl += "&";
            loadUrl = URLEncoder.encode(loadUrl, "UTF-8");
            loadUrl = replaceBlank(loadUrl);

            transferHlsUrl = baseUrl + "/video/video.m3u8?a=get_M3U8&tid=" + tid + "&url=" + loadUrl;
            // The offset 22 is the length of "transfer?original-url=", so this keeps only the text
            // after that marker, dropping the base URL prefix that came from the decoded wrapper.
            transferHlsUrl = containTransfer ? transferHlsUrl.substring(transferHlsUrl.indexOf("transfer?original-url=") + 22) : transferHlsUrl;
            DebugLog.log("0630 getHlsUrl transferHlsUrl:" + transferHlsUrl);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        return transferHlsUrl;

    }

    public static void keepHlsAlive(QCL_Session qclSession, String fwUrl, long tid)
    {
        if (qclSession == null || fwUrl == null || fwUrl.isEmpty()) return;
        try
        {
            int sidIndex = fwUrl.isEmpty() ? -1 : fwUrl.indexOf("&sid=");
            String sid = "";
            if (sidIndex >= 0) {
                int andIndex = fwUrl.indexOf("&", sidIndex+1);
                // The sid keeps its leading "&sid=" and stops before the next "&", e.g.
                // "...&sid=ab12&x=1" gives "&sid=ab12"; without a later "&" it runs to the end.
                sid = andIndex > 0 ? fwUrl.substring(sidIndex, andIndex) : fwUrl.substring(sidIndex);
            }

            // With no "/cgi-bin" in fwUrl, substring throws and the catch ends the call without a
            // request.
            String url = fwUrl.substring(0, fwUrl.indexOf("/cgi-bin"));

            url += "/video/video.m3u8?a=keep_HLS_alive&tid=" + tid;
            DebugLog.log("0630 keepHlsAlive:" + url);
            // The sid is appended only after logging, so the logged URL never contains it.
            url += sid;
            String result = getRequest(url, qclSession);
            if (SyncUtils.isStringNotEmpty(result))
            {
                JSONObject jsonObject = new JSONObject(result);
                // The value is unused; getString throws when "status" is missing, and the catch
                // logs that.
                jsonObject.getString("status");
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
    }

    public static void stopHlsAlive(QCL_Session qclSession, String fwUrl, long tid)
    {
        if (qclSession == null || fwUrl == null || fwUrl.isEmpty()) return;
        try
        {
            String url = fwUrl.substring(0, fwUrl.indexOf("/cgi-bin"));

            url += "/video/video.m3u8?a=stop_HLS&tid=" + tid;
            DebugLog.log("0630 stopHlsAlive:" + url);
            String result = getRequest(url, qclSession);
            if (SyncUtils.isStringNotEmpty(result))
            {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.getString("status");
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
    }

    /**
     * Returns true only for statuses 5 and 50, telling the caller to stop parsing. Status 50
     * records special status 126 with the file limit for the folder; every other status clears it.
     */
    private static boolean handleSpecialResponseStatus(QCL_Server qclServer, String nasFolderPath, int status, int maxFileLimit) {
        if (status == 5) {
            DebugLog.log("parseFileListToFile, Folder was not found");
            TransferManager.getInstance().removeSpecialStatusByNasFolder(qclServer, nasFolderPath, 126);
            return true;
        } else if (status == 50) {
            DebugLog.log("220121 - Reach the max numbers of file in folder, folder:" + nasFolderPath);
            TransferManager.getInstance().addSpecialStatusByNasFolder(qclServer.getUniqueID(), nasFolderPath, 126, maxFileLimit);
            return true;
        } else {
            DebugLog.log("191120 - parseFileListToFile status:" + status);
            TransferManager.getInstance().removeSpecialStatusByNasFolder(qclServer, nasFolderPath, 126);
            return false;
        }
    }

    public static String getSubtitleInfoFromNASUrl(QCL_Session qclSession, String path, String fileName) {
        // Returns "" when building fails before the first assignment, for example with a null
        // session.
        String subtitleUrl = "";
        try {
            String cgi_dir = HttpRequestConfig.getCgiFile(qclSession.getServer().getQsyncVersion());
            subtitleUrl = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort() + cgi_dir + "func=subtitle&sid=" + qclSession.getSid();
            subtitleUrl += ("&subfunc=list&index=0&path=" + path);
            subtitleUrl += ("&file_name=" + fileName);
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return subtitleUrl;
    }

    public static String getAvailableFolderPath(String folderPath) {
        // replace removes every occurrence, not only the prefix; one leading slash is then
        // dropped, e.g. "/home/.Qsync/.Qtf_TeamFolder/abc/x" becomes "abc/x".
        if (folderPath.startsWith("/home/.Qsync/.Qtf_TeamFolder")) {
            folderPath = folderPath.replace("/home/.Qsync/.Qtf_TeamFolder", "");
            if (folderPath.startsWith("/")) {
                folderPath = folderPath.substring(1, folderPath.length());
            }
        }
        return folderPath;
    }

    /*******************************************************JsonParser******************************************************************/
    public static class JSONParser {
        public static final ArrayList<QsyncItem> parseFileList(String result,
                                                               long[] total,
                                                               int showHiddenFileFlag,
                                                               String folderName,
                                                               String displayFolderName,
                                                               QCL_Session qclSession,
                                                               QBW_CommandResultController commandResultController) {
            QCL_Server qclServer = null;
            String serverUniqueID = "";
            if(qclSession != null) {
                qclServer = qclSession.getServer();
                if(qclServer != null) {
                    serverUniqueID = qclServer.getUniqueID();

                }
            }
            ArrayList<QsyncItem> fileItemList = new ArrayList<>();
            try {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    JsonNode rootNode = mapper.readTree(result);
                    rootNode.at("/total").asInt();
                    int status = rootNode.at("/status").asInt();
                    int maxFileListSize = 0;
                    if (rootNode.has("Max_File_List")) {
                        maxFileListSize = rootNode.at("/Max_File_List").asInt();
                    }
                    if(handleSpecialResponseStatus(qclServer, folderName, status, maxFileListSize)) {
                        return fileItemList;
                    }
                    // total needs at least one slot. A total of 0 skips item parsing and returns
                    // an empty list.
                    if ((total[0] = rootNode.at("/total").asLong()) != 0) {
                        String supportRTT = "0";
                        if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", qclSession.getFirmwareVersion())) {
                            // This is a raw text check, so "rtt_support" appearing anywhere in the
                            // response makes the field be read; otherwise supportRTT stays "0".
                            if(result.contains("rtt_support")) {
                                supportRTT = rootNode.at("/rtt_support").asText();
                            }
                        }
                        long millis = System.currentTimeMillis();
                        SimpleModule module = new SimpleModule();
                        fileItemList = new ArrayList<>();
                        // The deserializer fills fileItemList as a side effect; the value returned
                        // by readValue is discarded.
                        module.addDeserializer(get_list.Datas.class, new get_list.QsyncItemCreator(fileItemList, qclSession.getFirmwareVersion(), showHiddenFileFlag, folderName, displayFolderName, qclSession, serverUniqueID, supportRTT, commandResultController));
                        mapper.registerModule(module);
                        mapper.readValue(result, get_list.class);
                        DebugLog.log("parse File List time:" + (System.currentTimeMillis() - millis));
                    }
                }
            }
            catch (Exception err) {
                err.printStackTrace();
            }
            return fileItemList;
        }

        public static final ArrayList<String> parseFileListToFile(String result, QCL_Server qclServer, ArrayList<String> selectedName, long[] total, int showHidden, String cgiFile,
                                                                  String hide_check, String nasFolderPath, boolean controller, QBW_CommandResultController commandResultController) {
            ArrayList<String> fileNameList = new ArrayList<>();
            try {
                // Must be read before total[0] is overwritten below, because the item writer needs
                // the caller's original total.
                boolean orgTotalZero = total[0] == 0;
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                JsonNode rootNode = mapper.readTree(result);
                if (rootNode == null) {
                    return null;
                }
                total[0] = rootNode.at("/total").asLong();
                int status = rootNode.at("/status").asInt();
                int maxFileListSize = 0;
                if (rootNode.has("Max_File_List")) {
                    maxFileListSize = rootNode.at("/Max_File_List").asInt();
                }
                // Statuses that handleSpecialResponseStatus consumes yield null, as an unparsable
                // tree does; any other failure returns whatever names were collected so far.
                if(handleSpecialResponseStatus(qclServer, nasFolderPath, status, maxFileListSize)) {
                    return null;
                }
                long millis = System.currentTimeMillis();
                SimpleModule module = new SimpleModule();
                module.addDeserializer(get_list.Datas.class, new get_list.WriteItemToFormatlsCommand(fileNameList, selectedName, cgiFile, orgTotalZero, showHidden, hide_check, nasFolderPath, controller, commandResultController));
                mapper.registerModule(module);
                mapper.readValue(result, get_list.class);
                DebugLog.log("parse File List time:" + (System.currentTimeMillis() - millis));
            }
            catch (Exception err) {
                err.printStackTrace();
            }
            return fileNameList;
        }

        public static final ArrayList<QsyncItem> parseFileListRoot(String serverUniqueId, String outdata) {
            ArrayList<QsyncItem> fileItemList = new ArrayList<>();
            // A non-empty outdata always yields the "/home/.Qsync" root item first, and the parsed
            // folders follow it; empty outdata gives an empty list.
            if (!outdata.equals("")) {
                QsyncItem item = new QsyncItem();
                item.setPath("/home/.Qsync");
                item.setFolderPath("/home/.Qsync");
                item.setOriginalPath("/home/.Qsync");
                item.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC); //root
                item.setName("/home/.Qsync");
                item.setHasSubFolder(true);
                item.setServerUniqueId(serverUniqueId);
                fileItemList.add(item);

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                SimpleModule module = new SimpleModule();
                // The creator appends each parsed folder to fileItemList; responseEntity itself is
                // not used.
                module.addDeserializer(qbox_get_syncing_folder_list.folderItem.class, new qbox_get_syncing_folder_list.QsyncItemCreator(serverUniqueId, fileItemList, false));
                mapper.registerModule(module);

                try {
                    qbox_get_syncing_folder_list responseEntity = mapper.readValue(outdata, qbox_get_syncing_folder_list.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return fileItemList;
        }

        /**
         * Appends to and returns the fileItemList passed in. Only "folder" and "external" entries
         * are added; files never are.
         */
        public static ArrayList<QsyncItem> parseFileListFolder(ArrayList<QsyncItem> fileItemList,
                                                               String result,
                                                               boolean showHiddenFileFlag,
                                                               QCL_Session qclSession,
                                                               String cgi_dir) {
            if (result != null && !result.isEmpty()) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    parse_file_list_folder[] array = mapper.readValue(result, parse_file_list_folder[].class);

                    for (int i = 0; i < array.length; i++) {
                        parse_file_list_folder item = array[i];

                        String name = item.text;
                        String iconCls = item.iconCls; // folder, external
                        boolean hasSubFolder = false;

                        if (iconCls.equals("folder") || iconCls.equals("external")) {
                            hasSubFolder = true;
                        }

                        DebugLog.log("hasSubFolder: " + hasSubFolder);
                        DebugLog.log("showHiddenItems: " + showHiddenFileFlag);

                        // With hidden items shown, dot-prefixed names are kept and the path only
                        // has double slashes collapsed.
                        if (showHiddenFileFlag) {
                            if (hasSubFolder) {
                                String path = item.id;
                                QsyncItem mItem;
                                String folderViewUrl = "";

                                if (path != null) {
                                    path = SyncUtils.replaceDoubleSlashToSingle(path);
                                }

                                if (qclSession != null) {
                                    // The Qsync sid takes priority; the session sid is used only
                                    // when the Qsync sid is empty. cgi_dir is joined directly in
                                    // front of the sid value.
                                    String sid = qclSession.getQsyncSid().isEmpty() ? qclSession.getSid() : qclSession.getQsyncSid();
                                    folderViewUrl = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort() + cgi_dir +
                                            sid + "&is_iso=0&node=" + path;
                                }

                                mItem = new QsyncItem(name, "", "", path, folderViewUrl, "", hasSubFolder, "Folder", "", "", "", "");
                                // Target path is the parent folder, or the empty or null path
                                // itself.
                                mItem.setTargetPath(SyncUtils.isStringNotEmpty(path) ? SyncUtils.getParentFolderDir(path) : path);
                                fileItemList.add(mItem);

                                DebugLog.log("Added folder name: " + name);
                                DebugLog.log("path: " + path);
                            }
                        } else {
                            if (hasSubFolder && !name.startsWith(".")) {
                                String path = item.id;
                                QsyncItem mItem;

                                if (path != null) {
                                    if (!SyncUtils.isMatch("^(qtf:\\/\\/|\\/)", path)) {
                                        path = "/" + path;
                                    }
                                    if (!path.endsWith("/")) {
                                        path += "/";
                                    }
                                    path = SyncUtils.replaceDoubleSlashToSingle(path);
                                }

                                String folderViewUrl = "";

                                if (qclSession != null) {
                                    String sid = qclSession.getQsyncSid().isEmpty() ? qclSession.getSid() : qclSession.getQsyncSid();
                                    folderViewUrl = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort() + cgi_dir +
                                            sid + "&is_iso=0&node=" + path;
                                }

                                mItem = new QsyncItem(name, "", "", path, folderViewUrl, "", hasSubFolder, "Folder", "", "", "", "");
                                mItem.setTargetPath(SyncUtils.isStringNotEmpty(path) ? SyncUtils.getParentFolderDir(path) : path);
                                fileItemList.add(mItem);

                                DebugLog.log("Added folder name: " + name);
                                DebugLog.log("path: " + path);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileItemList;
        }
    }

}
