package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.data.ShareLinkListFileData;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.qfilehd.qne.jsonTypeRef.resource.qf_list;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListController {

    public interface OnFileListInFolderErrorListener {
        void onFileListInFolderError(Exception e, String response);
    }

    /**
     * Parses a get_list response into FileItems and stores total and status in CommonResource as a
     * side effect. session must be non-null, since its firmware version is read.
     */
    public static ArrayList<FileItem> parseFileListFolder( QCL_Session session, String response, String folderName, boolean isAdanceSearch , int showhiddenfiles)
    {
        // Never null. A null or empty response gives an empty list, and a JSON error mid-loop
        // returns the entries added so far.
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        if(response!=null && !response.isEmpty()) {
            try {
                JSONObject result = new JSONObject(response);

                // total and status go into CommonResource before datas is parsed, so they stay set
                // even if the rest of the parse fails.
                if(result.has("total"))
                    CommonResource.setTempFileTotalSize(Integer.valueOf(result.getString("total")));

                if(result.has("status"))
                    CommonResource.setTempFileListStatus(result.getInt("status"));

                // A missing or non-array "datas" throws JSONException and ends the parse with an
                // empty list.
                JSONArray datas = new JSONArray(result.getString("datas").toString());

                String name = "";
                String type = "";
                String path = "";
                String size = "";

                // contains() checks the raw response text, not only top-level keys. The inner
                // catch keeps a bad value here from dropping the whole list.
                try{
                    if(response.contains("cache_root_status"))
                        CommonResource.getFileListInfo().setCache_root_status(result.getInt("cache_root_status"));

                    if(response.contains("upload_failed_count"))
                        CommonResource.getFileListInfo().setUpload_failed_count(result.getInt("upload_failed_count"));
                }
                catch(JSONException ex)
                {
                    ex.printStackTrace();
                }

                // Read without a has() check. A response lacking "total" throws JSONException
                // here, and the outer catch returns the empty list. A non-numeric value throws
                // NumberFormatException, which this method does not catch.
                int file_total= Integer.valueOf(result.getString("total"));
                // A zero total returns before any entry is read, even if datas holds entries.
                if(file_total == 0)
                    return fileItemList;

                String rtt_support = "0";
                if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0",session.getFirmwareVersion()) == true) {
                    if(response.contains("rtt_support"))
                        rtt_support = result.getString("rtt_support");
                }

                JSONObject rEntry = null;

                // These live outside the loop, so an entry without "qbox_share_id" or
                // "thumb_folder" reuses the previous entry's value.
                String mt = "";
                String qsync_share_id = "";
                String thumb_folder = "0";
                // Stays null for every entry when the firmware check fails. Otherwise each entry
                // gets a fresh map.
                HashMap<String, String> hashMapData_info = null;
                for(int i = 0; i < datas.length(); i++) {
                    rEntry = datas.getJSONObject(i);
                    size = rEntry.getString("filesize");
                    name = rEntry.getString("filename");
                    mt = rEntry.getString("mt");
                    if (rEntry.has("epochmt") == true) {
                        long epochmt = rEntry.getLong("epochmt");
                        // Seconds to milliseconds, e.g. 90 becomes 90000. The formatted text
                        // replaces "mt" and uses the device's default time zone.
                        epochmt *= 1000;
                        Date newDate = new Date(epochmt);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        mt = sdf.format(newDate).toString();
                    }
                    if (rEntry.has("qbox_share_id") == true)
                        qsync_share_id = rEntry.getString("qbox_share_id");

                    if (rEntry.has("thumb_folder") == true)
                        thumb_folder = rEntry.getString("thumb_folder");

                    if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",session.getFirmwareVersion()) == true){
                        hashMapData_info = new HashMap<String, String>();
                        hashMapData_info.put("rtt_support", rtt_support);
                        // contains() searches the entry's whole JSON text, not just its keys, so a
                        // matching value such as a filename also leads to getString.
                        if(rEntry.toString().contains("mp4_240"))
                            hashMapData_info.put("mp4_240", rEntry.getString("mp4_240"));
                        if(rEntry.toString().contains("mp4_360"))
                            hashMapData_info.put("mp4_360", rEntry.getString("mp4_360"));
                        if(rEntry.toString().contains("mp4_480"))
                            hashMapData_info.put("mp4_480", rEntry.getString("mp4_480"));
                        if(rEntry.toString().contains("mp4_720"))
                            hashMapData_info.put("mp4_720", rEntry.getString("mp4_720"));
                        if(rEntry.toString().contains("flv_720"))
                            hashMapData_info.put("flv_720", rEntry.getString("flv_720"));
                        if(rEntry.toString().contains("mp4_1080"))
                            hashMapData_info.put("mp4_1080", rEntry.getString("mp4_1080"));
                    }

                    // Only 1 keeps names starting with "."; any other value hides them.
                    if(showhiddenfiles == 1) {

                        if (rEntry.getString("isfolder").equals("1")) {
                            FileItem aItem = new FileItem(name, "", "", "", "", mt, true, "Folder", "",
                                    "", "", "", size, hashMapData_info);
                            if (isAdanceSearch)
                                aItem.setSearchPath(folderName);
                            // Only folder items carry the qsync share id.
                            aItem.setQsyncShareId(qsync_share_id);
                            aItem.setThumbFolder(thumb_folder);

                            fileItemList.add(aItem);
                        } else { //else is a file.

                            // Text after the last dot: "a.tar.gz" gives "gz". A name with no dot
                            // gives the whole name, since lastIndexOf returns -1.
                            type = name.substring(name.lastIndexOf(".") + 1);
                            path = DownloadPath(session, folderName, name);
                            String type_list = filterType(type.toLowerCase());
                            FileItem aItem = new FileItem(name, type, type,
                                    path, "", mt, false, type_list, "", "", "", "", size, hashMapData_info);
                            aItem.setAirplayPath(generateAirplayPath(session, folderName, name));
                            if (isAdanceSearch)
                                aItem.setSearchPath(folderName);

                            aItem.setThumbFolder(thumb_folder);

                            fileItemList.add(aItem);
                        }
                    }
                    else
                    {
                        if (!name.startsWith(".")) {

                            if (rEntry.getString("isfolder").equals("1")) {
                                FileItem aItem = new FileItem(name, "", "", "", "", mt, true, "Folder", "",
                                        "", "", "", size, hashMapData_info);
                                if (isAdanceSearch)
                                    aItem.setSearchPath(folderName);
                                aItem.setQsyncShareId(qsync_share_id);
                                aItem.setThumbFolder(thumb_folder);

                                fileItemList.add(aItem);
                            } else { //else is a file.

                                type = name.substring(name.lastIndexOf(".") + 1);
                                path = DownloadPath(session, folderName, name);
                                String type_list = filterType(type.toLowerCase());
                                FileItem aItem = new FileItem(name, type, type,
                                        path, "", mt, false, type_list, "", "", "", "", size, hashMapData_info);
                                aItem.setAirplayPath(generateAirplayPath(session, folderName, name));
                                if (isAdanceSearch)
                                    aItem.setSearchPath(folderName);

                                aItem.setThumbFolder(thumb_folder);

                                fileItemList.add(aItem);
                            }
                        }
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fileItemList;
    }

    // folderName is the path.
    public static ArrayList<FileItem> getFileListInFolder(QCL_Session session, String folderName, Context context, int startcount, int getValuecount, Handler installHandler, boolean needReturn, int sort_code, int sort_order) {
        // No error listener and isAdanceSearch false, so items get no search path.
        return getFileListInFolder(session, folderName, context, startcount, getValuecount, installHandler, needReturn, sort_code, sort_order, null,false);
    }

    public static ArrayList<FileItem> getFileListInAdancedSearchFolder(QCL_Session session, String folderName, Context context, int startcount, int getValuecount, Handler installHandler, boolean needReturn, int sort_code, int sort_order) {
        // Same as the plain listing, but with isAdanceSearch true, so each item's search path is
        // set to folderName.
        return getFileListInFolder(session, folderName, context, startcount, getValuecount, installHandler, needReturn, sort_code, sort_order, null,true);
    }

    public static ShareLinkListFileData getShareLinkFileList(Context context, String concatenatedStr , String drive , String folderName, int start, int limit, Handler installHandler, int sort_code, int sort_order, OnFileListInFolderErrorListener errorListener) {
        ShareLinkListFileData shareLinkListFileData  = new ShareLinkListFileData();

        // Without a share link prefix no request is made, and the status keeps
        // ShareLinkListFileData's default.
        if (concatenatedStr == null || concatenatedStr.isEmpty())
            return shareLinkListFileData;

        try {
            String shareLinkCgiPath = CommonResource.getShareLinkCgiPath (folderName);
            // Encodes an empty string when there is no CGI path. The path parameter is then left
            // out below.
            String getPath = replaceBlank(URLEncoder.encode(shareLinkCgiPath != null ? shareLinkCgiPath : "", "UTF-8"));

            String destUrl = concatenatedStr + "&func=get_list&limit=" + limit + "&start=" + start;

            if (drive != null && !drive.isEmpty())
                destUrl = destUrl + "&fid=" + drive;

            if (shareLinkCgiPath != null && !shareLinkCgiPath.isEmpty())
                destUrl = destUrl + "&path=" + getPath;

            // Only codes 0 to 3 add a sort parameter; any other code sends none.
            switch (sort_code) {
                case 0:
                    destUrl = destUrl + "&sort=natural";
                    break;
                case 1:
                    destUrl = destUrl + "&sort=mt";
                    break;
                case 2:
                    destUrl = destUrl + "&sort=filesize";
                    break;
                case 3:
                    destUrl = destUrl + "&sort=filetype";
                    break;
                default:
                    break;
            }

            // Any non-zero order is descending.
            if (sort_order == 0)
                destUrl += "&dir=ASC";
            else
                destUrl += "&dir=DESC";


            DebugLog.log("destUrl: " + destUrl);

            String response = getRequest(destUrl, 120);

            DebugLog.log("response: " + response);

            // -999 marks a missing or empty response.
            if (response == null || response.isEmpty()) {
                shareLinkListFileData.setStatus(-999);
                return shareLinkListFileData;
            }

            //get path and type of file recognizable to app then store
            String name = "";
            String type = "";
            String path = "";
            String size = "";
            String ssid = "";
            String fid = "";
            HashMap<String, String> hashMapData_info = null;

            JSONObject result = new JSONObject(response);

            if(result.has("total"))
                shareLinkListFileData.setTotal(result.getInt("total"));

            if(result.has("status"))
                shareLinkListFileData.setStatus(result.getInt("status"));

            if(result.has("link_name"))
                shareLinkListFileData.setLinkName(result.getString("link_name"));

            if(result.has("foldername"))
                shareLinkListFileData.setFolderName(result.getString("foldername"));

            if(result.has("multiple"))
                shareLinkListFileData.setMultiple(result.getInt("multiple"));

            if(result.has("option"))
                shareLinkListFileData.setOption(result.getInt("option"));



            JSONArray datas = new JSONArray(result.getString("datas").toString());

            ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

            // Set before the zero-total return, so an empty folder still reports its path. The
            // file list is only set once entries are parsed.
            shareLinkListFileData.setFolderPath(folderName);

            // A missing total throws here. The catch below returns the data with the header fields
            // already set.
            int file_total= Integer.valueOf(result.getString("total"));
            if(file_total == 0)
                return shareLinkListFileData;

            String rtt_support = "0";

            if(response.contains("rtt_support"))
                rtt_support = result.getString("rtt_support");

            JSONObject rEntry = null;

            String mt = "";
            String qsync_share_id = "";
            String thumb_folder = "0";

            for(int i = 0; i < datas.length(); i++) {
                rEntry = datas.getJSONObject(i);
                // Each entry starts from the caller's drive before the fid rule below.
                String itemDrive = drive;
                size = rEntry.getString("filesize");
                name = rEntry.getString("filename");
                mt = rEntry.getString("mt");
                if (rEntry.has("epochmt") == true) {
                    long epochmt = rEntry.getLong("epochmt");
                    epochmt *= 1000;
                    Date newDate = new Date(epochmt);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    mt = sdf.format(newDate).toString();
                }
                if (rEntry.has("qbox_share_id") == true)
                    qsync_share_id = rEntry.getString("qbox_share_id");

                if (rEntry.has("thumb_folder") == true)
                    thumb_folder = rEntry.getString("thumb_folder");

                if (rEntry.has("ssid"))
                    ssid = rEntry.getString("ssid");

                if (rEntry.has("fid"))
                    fid = rEntry.getString("fid");

                // an entry without its own fid keeps the one used for the previous entry
                if (fid != null && !fid.isEmpty() || drive == null || drive.isEmpty())
                    itemDrive = fid;

                hashMapData_info = new HashMap<String, String>();
                hashMapData_info.put("rtt_support", rtt_support);
                if(rEntry.toString().contains("mp4_240"))
                    hashMapData_info.put("mp4_240", rEntry.getString("mp4_240"));
                if(rEntry.toString().contains("mp4_360"))
                    hashMapData_info.put("mp4_360", rEntry.getString("mp4_360"));
                if(rEntry.toString().contains("mp4_480"))
                    hashMapData_info.put("mp4_480", rEntry.getString("mp4_480"));
                if(rEntry.toString().contains("mp4_720"))
                    hashMapData_info.put("mp4_720", rEntry.getString("mp4_720"));
                if(rEntry.toString().contains("flv_720"))
                    hashMapData_info.put("flv_720", rEntry.getString("flv_720"));
                if(rEntry.toString().contains("mp4_1080"))
                    hashMapData_info.put("mp4_1080", rEntry.getString("mp4_1080"));

                if (rEntry.getString("isfolder").equals("1")) {
                    FileItem aItem = new FileItem( name, "", "", "", "", mt, true, "Folder", "", "", "", "",
                            size, hashMapData_info);
                    aItem.setQsyncShareId(qsync_share_id);
                    aItem.setThumbFolder(thumb_folder);
                    aItem.setSsid(ssid);
                    aItem.setSharelinkPrefixUrl(concatenatedStr);
                    aItem.setFolderPath(folderName);
                    aItem.setFid(itemDrive);
                    fileItemList.add(aItem);
                }
                else{ //else is a file.

                    type = name.substring(name.lastIndexOf(".") + 1);
                    path = DownloadPath(concatenatedStr, itemDrive, folderName, name);
                    String type_list = filterType(type.toLowerCase());
                    FileItem aItem = new FileItem( name, type, type,
                            path, "", mt, false, type_list, "", "", "", "", size, hashMapData_info);
                    aItem.setThumbFolder(thumb_folder);
                    aItem.setSsid(ssid);
                    aItem.setSharelinkPrefixUrl(concatenatedStr);
                    aItem.setFolderPath(folderName);
                    aItem.setFid(itemDrive);
                    fileItemList.add(aItem);
                }

                // Writing itemDrive back into fid carries it to the next entry, including a drive
                // value adopted when fid was empty.
                fid = itemDrive;
            }

            shareLinkListFileData.setFileItemList(fileItemList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shareLinkListFileData;
    }

    // folderName is the path.
    public static ArrayList<FileItem> getFileListInFolder(QCL_Session session, String folderName, Context context, int startcount, int getValuecount, Handler installHandler, boolean needReturn, int sort_code, int sort_order, OnFileListInFolderErrorListener errorListener, boolean isAdanceSearch) {
        // QNE servers are served entirely by this block. An exception here returns null rather
        // than falling through to the CGI request.
        try {
            CommonResource.resetGetCgiInfo();
            if(QneHelpUtils.isQNEServer(session.getServer()))
            {
                int showHiddenFiles = 0;
                SharedPreferences preferences;
                // Without a context, hidden files stay off.
                if(context != null && (preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE)) != null)
                {
                    showHiddenFiles = preferences.getInt("show_hidden_files", 0);
                }
                CgiResult result = ListControllerQNE.listFiles(session
                        , folderName
                        , startcount
                        , getValuecount
                        , QtsStructTransferHelper.getQneCompareOrderTypeString(sort_code) + "|" + ((sort_order == 0) ? "asc" : "desc")
                        , (showHiddenFiles == 1)
                        , null
                );

                if(result.isSuccess())
                {
                    qf_list response = (qf_list)result.get();
                    List<qf_list.folderItem> resourceList = response.resources;
                    CommonResource.setTempFileTotalSize(response.total);
                    List<FileItem> fileItemList = new ArrayList<FileItem>(resourceList.size());
                    for (qf_list.folderItem folderItem : resourceList) {
                        fileItemList.add(QtsStructTransferHelper.transferFileItem(folderItem, false));
                    }
                    // The list was created as an ArrayList, so the cast holds.
                    return (ArrayList)fileItemList;
                }
                else
                {
                    // Only 2004 is recorded as the list status. Other failures return null with
                    // the status as reset above.
                    if(result.qneErrorCode == 2004)
                    {
                        CommonResource.setTempFileListStatus(result.qneErrorCode);
                    }
                    return null;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        String response = "";
        try {
            String getPath;
            CommonResource.resetGetCgiInfo();

            int showhiddenfiles = 0;
            int showrecyclebin = 0;

            SharedPreferences preferences;
            if(context != null && (preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE)) != null)
            {
                showhiddenfiles = preferences.getInt("show_hidden_files", 0);
                showrecyclebin = preferences.getInt("hide_recycle_bin", 0);	//don't put recycle bin files in file list
            }

            // The rewritten path is what gets encoded, used for the SID and cgi type lookups,
            // handed to the parser and passed on a retry.
            folderName = CommonResource.getTeamFolderPath(folderName);

            DebugLog.log("folderName : " + folderName);

            getPath = replaceBlank(URLEncoder.encode(folderName, "UTF-8"));

            String SID = CommonResource.getCgiConnectSid(session, folderName);
            String cgi_type =  CommonResource.getCgiType(session.getServer(), folderName);
            // cgi_type is followed directly by "func=", so it must supply its own separator.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/"+cgi_type+"func=get_list&sid=" + SID + "&is_iso=0" + "&list_mode=all" + "&path=" + getPath + "&limit=" + getValuecount + "&start=" + startcount + "&recycle=" + showrecyclebin + "&check_thumb_folder=" + 1;

            if(showhiddenfiles==1)
            {
                destUrl += "&hidden_file=" + 1;
            }
            else
            {
                destUrl += "&hidden_file=" + 0;
            }

            switch (sort_code) {
                case 0:
                    // Firmware accepted against "4.1.0" gets natural sort; other firmware falls
                    // back to filename.
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))
                        destUrl = destUrl + "&sort=natural";
                    else
                        destUrl = destUrl + "&sort=filename";
                    break;
                case 1:
                    destUrl = destUrl + "&sort=mt";
                    break;
                case 2:
                    destUrl = destUrl + "&sort=filesize";
                    break;
                case 3:
                    destUrl = destUrl + "&sort=filetype";
                    break;
                default:
                    break;
            }

            if (sort_order == 0)
                destUrl = destUrl + "&dir=ASC";
            else
                destUrl = destUrl + "&dir=DESC";




            // The sid is masked before logging.
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + SID, "sid=***"));


            QBW_CommandResultController ctl = new QBW_CommandResultController();
            response = getRequest(destUrl, session, 120, ctl);


            DebugLog.log("response: " + response);
            // Error 66 sets status 99999 and returns an empty list, skipping both the cache write
            // and the parse.
            if (ctl.getErrorCode() == 66) {
                CommonResource.setTempFileListStatus(99999);
                return new ArrayList<FileItem>();
            } else {
                // The raw response is written under the server and encoded path before parsing, so
                // a response that fails to parse is still written.
                FileController.write(session.getServer(), getPath, response, context);
            }

            return parseFileListFolder(session, response, folderName, isAdanceSearch, showhiddenfiles);

        } catch (Exception e) {
            DebugLog.log(e);
            // needReturn allows one retry with a freshly acquired session. The retry passes false,
            // so a second failure notifies instead of recursing. If no session with a sid is
            // acquired, this returns null without notifying.
            if( needReturn ) {
                if( session != null ){
                    QCL_Session session_temp = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                    if( session_temp!=null && !session_temp.getSid().equals("")){
                        return getFileListInFolder( session_temp, folderName, context, startcount, getValuecount, installHandler, false, sort_code, sort_order, errorListener, isAdanceSearch );
                    }
                }
            }
            else {
                if (installHandler != null) {
                    // what stays 0. obj wraps the caught exception.
                    Message msg = Message.obtain();
                    if (msg != null) {
                        Bundle data = new Bundle();
                        // response is "" when the failure came before the request returned.
                        data.putString("response", response);
                        msg.obj = new Exception(e);
                        msg.setData(data);
                        installHandler.sendMessage(msg);
                    }
                }

                if(errorListener != null) {
                    errorListener.onFileListInFolderError(e, response);
                }
            }
        }

        return null;
    }
    
}
