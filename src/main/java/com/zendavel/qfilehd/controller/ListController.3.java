package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.ReceiverItem;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.qfilehd.qne.jsonTypeRef.resource.qf_list;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that fetch share and team folder lists from the NAS CGIs. A null return means the
 * list could not be obtained. An empty list means the server answered with nothing to show.
 */
public class ListController {

    public static ArrayList<FileItem> getTeamFolderList(QCL_Session session, QCL_Server server, Context context, int mode, Handler cgiHandler) {
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        long cgiStartTime = System.currentTimeMillis() ;
        final String destURL;
        try {

            if (session != null) {
                if (TextUtils.isEmpty(session.getQsyncSid())) {
                    // An empty qsync sid gives null, not an empty list, so callers treat it like a
                    // failure. A null session skips this check.
                    return null;
                }
            }

            String event_type;
            // Mode 1 requests event_type 8; every other mode requests event_type 4.
            if (mode == 1) {
                event_type = "&event_type=" + "8";
            } else {
                event_type = "&event_type=" + "4";
            }
            String event_status =  "32";

            // The range lower=0 to upper=65536 asks for the whole list in one request. There is no
            // paging.
            destURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_list" + "&sid=" + session.getQsyncSid() + event_type + "&event_status=" + event_status + "&list_mode=all&lower=0&upper=65536";

            // Masks every sid value up to the next "&" before logging. For example,
            // "&sid=abc&event_type=8" is logged as "&sid=***&event_type=8".
            DebugLog.log("destUrl: " + destURL.replaceAll("sid=[^&]*", "sid=***"));

            String result = getRequest(destURL, session);

            DebugLog.log("response: " + result);

            JSONObject obj = new JSONObject(result);
            ReceiverItem mReceiverItem = null;
            ArrayList<ReceiverItem> vReceiver = null;
            String uiName = "";
            int status = obj.getInt("status");
            // A non-zero CGI status returns an empty list, not null, and reports it to analytics
            // as a failure.
            if (status != 0) {
                uiName = "Unknown Error : " + status;
                QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())) ,"Failure", uiName, CommonResource.getServerUniqueID(session, server));
                return fileList;
            }

            int total = obj.getInt("total");
            // When total is 0 or less, the "team_folder" array is never read, and an empty list is
            // returned as a success.
            if (total > 0) {
                JSONArray dataArray = new JSONArray(obj.getString("team_folder").toString());

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject itemObject = dataArray.getJSONObject(i);

                    String name = "";
                    String related_path = "";
                    int type = 0;
                    int team_folder_status = 0;
                    String owner = "";
                    String nas_id = "";
                    String share_id = "";
                    String parent_id = "";
                    String path = "";
                    String original_path = "";
                    String description = "";
                    int last_access = 0;
                    int expiration = 0;
                    int receiver_number = 0;
                    String tf_path = "qtf://";
                    String strBasePath = "qtf://";

                    if (itemObject.has("name")) {
                        name = itemObject.getString("name");
                    }
                    if (itemObject.has("related_path")) {
                        related_path = itemObject.getString("related_path");
                    }
                    if (itemObject.has("type")) {
                        type = itemObject.getInt("type");
                    }
                    if (itemObject.has("status")) {
                        team_folder_status = itemObject.getInt("status");
                    }
                    if (itemObject.has("owner")) {
                        owner = itemObject.getString("owner");
                    }
                    if (itemObject.has("nas_id")) {
                        nas_id = itemObject.getString("nas_id");
                    }
                    if (itemObject.has("share_id")) {
                        share_id = itemObject.getString("share_id");
                    }
                    if (itemObject.has("parent_id")) {
                        parent_id = itemObject.getString("parent_id");
                    }
                    if (itemObject.has("path")) {
                        path = itemObject.getString("path");
                    }
                    if (itemObject.has("original_path")) {
                        original_path = itemObject.getString("original_path");
                    }
                    if (itemObject.has("description")) {
                        description = itemObject.getString("description");
                    }
                    if (itemObject.has("last_access")) {
                        last_access = itemObject.getInt("last_access");
                    }
                    if (itemObject.has("expiration")) {
                        expiration = itemObject.getInt("expiration");
                    }

                    if (itemObject.has("receiver_number")) {
                        receiver_number = itemObject.getInt("receiver_number");
                    }

                    tf_path = strBasePath + share_id;
                    vReceiver = new ArrayList<>();
                    long recvStatus = 32L;
                    if (itemObject.has("receiver")) {
                        JSONArray receiver_array = new JSONArray(itemObject.getString("receiver").toString());
                        for (int iReceiver = 0; iReceiver < receiver_array.length(); iReceiver++) {

                            JSONObject receiverObject = receiver_array.getJSONObject(iReceiver);

                            // recvStatus is overwritten on every pass, so only the last receiver's
                            // status reaches the check below.
                            recvStatus = receiverObject.getInt("status");

                            String display_name = receiverObject.getString("display_name");

                            mReceiverItem = new ReceiverItem();
                            mReceiverItem.setDisplay_name(display_name);

                            // a non-empty receiver display name replaces the folder name
                            if (display_name != null && !display_name.isEmpty()) {
                                // With several receivers, the last non-empty display name wins.
                                name = display_name;
                            }

                            mReceiverItem.setStatus((int) recvStatus);
                            vReceiver.add(mReceiverItem);

                        }
                    }
                    // A folder is listed only when its own status is 512 and the last receiver's
                    // status is 32. With no "receiver" array, or an empty one, recvStatus stays
                    // 32, so only the folder status decides.
                    if (team_folder_status == 512 && recvStatus == 32) {
                        FileItem fi = new FileItem(name, "", "", "", tf_path, "", true, CommonResource.FOLDER_TYPE, "", "", "", "");
                        fi.setTeamFolderRelatedPath(related_path);
                        fi.setTeamFoldertype(type);
                        fi.setTeamFolderstatus(team_folder_status);
                        fi.setTeamFolderOwner(owner);
                        fi.setTeamFolderNasId(nas_id);
                        fi.setTeamFolderShareId(share_id);
                        fi.setTeamFolderParentId(parent_id);
                        fi.setTeamFolderPath(path);
                        fi.setTeamFolderOriginalPath(original_path);
                        fi.setTeamFolderDescription(description);
                        fi.setTeamFolderlastAccess(last_access);
                        fi.setTeamFolderExpiration(expiration);
                        fi.setTeamFolderReceiverNumber(receiver_number);
                        fi.setTeamFolderReceiver(vReceiver);
                        fileList.add(fi);
                    }
                }
            } else {
                QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", session.getServer() != null ? session.getServer().getUniqueID() : "");
                return fileList;
            }
            uiName = "";
            QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                    QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", uiName, CommonResource.getServerUniqueID(session, server));
            return fileList;
        } catch (Exception e) {
            DebugLog.log(e);
            QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                    QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Failure", "Exception Error", CommonResource.getServerUniqueID(session, server));
            // Any parse or request exception returns null, not the partial list.
            return null;
        }

    }

    public static ArrayList<FileItem> parseShareRootFolder(QCL_Session session, String taskResult, ArrayList<DiskInfo> diskList) {

        ArrayList<FileItem> fileTaskList = new ArrayList<FileItem>();
        String fileName = "";
        String fileRealPath = "";
        String permission = "";
        boolean isDir = false;
        boolean isVisible = true;
        String dirInfoURL = "";
        JSONArray jsonArray = null;
        int remote_is_cache_mount = 0;
        boolean isEncryption = false, isLock = false;
        try {
            // Null or empty input gives an empty list without touching the parser.
            if (taskResult == null || taskResult.isEmpty()) {
                return fileTaskList;
            }

            jsonArray = new JSONArray(taskResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoJson = jsonArray.getJSONObject(i);

                fileName = infoJson.getString("text");

                // The total is the number of raw tree entries, including ones skipped below as
                // hidden or non-folders.
                CommonResource.setTempFileTotalSize(jsonArray.length());

                if (infoJson.has("realpath")) {
                    fileRealPath = infoJson.getString("realpath");
                }

                // Reset for each entry so one hidden folder does not hide the ones after it.
                isVisible = true;
                if (infoJson.has("cls")) {
                    permission = infoJson.getString("cls");
                    // "x" marks a default gray folder
                    isVisible = !permission.equalsIgnoreCase("x");
                }

                remote_is_cache_mount = infoJson.has("is_cached") ? infoJson.getInt("is_cached") : 0;

                isEncryption = infoJson.has("enc") && infoJson.getInt("enc") == 1;

                isLock = infoJson.has("lock") && infoJson.getInt("lock") == 1;

                String iconType = infoJson.getString("iconCls");
                // Folder, external, ISO, MTP and ODD entries count as directories. Every other
                // icon class is dropped.
                if (iconType.equals(CommonResource.ICON_TYPE_FOLDER) ||
                        iconType.equals(CommonResource.ICON_TYPE_EXTERNAL) ||
                        iconType.equals(CommonResource.ICON_TYPE_ISO) ||
                        iconType.equals(CommonResource.ICON_TYPE_MTP) ||
                        iconType.equals(CommonResource.ICON_TYPE_ODD)) {
                    isDir = true;
                } else {
                    isDir = false;
                }

                if (isDir && isVisible) {

                    String id = infoJson.getString("id");

                    dirInfoURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=";
                    // The node URL carries the qsync sid when one is held, and the plain sid
                    // otherwise.
                    if (session.getQsyncSid().isEmpty()) {
                        dirInfoURL += session.getSid();
                    } else {
                        dirInfoURL += session.getQsyncSid();
                    }

                    dirInfoURL += "&is_iso=0&node=" + id;
                    FileItem fi = new FileItem(fileName, "", "", dirInfoURL, id, "", isDir, "Folder", "", "", "", "");

                    if (CommonResource.ICON_TYPE_EXTERNAL.equals(iconType)) {
                        boolean isUSB = CommonResource.isExternalUSBDisk(diskList, fileName);
                        if (isUSB) {
                            iconType = CommonResource.ICON_TYPE_EXTERNAL_USB;
                        }
                    }

                    // Cache mounting overrides the icon, replacing even the USB icon chosen just
                    // above.
                    if (remote_is_cache_mount == 1) {
                        iconType = CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD;
                        fi.setType(CommonResource.CACHEMOUNT_FOLDER_TYPE);
                    }

                    fi.setIconType(iconType);
                    fi.setRealPath(fileRealPath);
                    fi.setRemoteIsCacheMount(remote_is_cache_mount);
                    fi.setEncryption(isEncryption);
                    fi.setLock(isLock);
                    fileTaskList.add(fi);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // cache-mounted folders go after the ordinary share folders
        if (fileTaskList.size() > 0) {
            ArrayList<FileItem> shareFolders = new ArrayList<>();
            ArrayList<FileItem> sharePermanentCacheMountFolders = new ArrayList<>();
            for (FileItem fi : fileTaskList) {
                if (fi.getRemoteIsCacheMount() == 1) {
                    sharePermanentCacheMountFolders.add(fi);
                } else {
                    shareFolders.add(fi);
                }
            }

            fileTaskList.clear();
            fileTaskList.addAll(shareFolders);
            fileTaskList.addAll(sharePermanentCacheMountFolders);
        }

        return fileTaskList;
    }

    public static ArrayList<FileItem> getShareRootFolderList(QCL_Session session, QCL_Server server, Context context, Handler cgiHandler, boolean isGetDIsk) {
        // Passing null here makes the parser use CommonResource.getExternalDiskList() for USB
        // detection.
        return getShareRootFolderList(session, server, context, cgiHandler, isGetDIsk, null);
    }

    /**
     * get All Share Root folder
     *
     * @param session
     * @return the share root folder list
     */
    public static ArrayList<FileItem> getShareRootFolderList(QCL_Session session, QCL_Server server, Context context, Handler cgiHandler, boolean isGetDIsk, ArrayList<DiskInfo> diskList) {
        long cgiStartTime = System.currentTimeMillis();
        try {
            // Cleared before either branch so counters from an earlier listing do not leak into
            // this one.
            CommonResource.resetGetCgiInfo();
            // QNE servers are listed through their own API and never reach the CGI path below. Any
            // exception there returns null without the retry or handler notice.
            if (QneHelpUtils.isQNEServer(server)){
                final CgiResult<qf_list> result = ListControllerQNE.listShareFolder(session, 0, 500);
                if (result.isSuccess()) {
                    final List<qf_list.folderItem> resources = result.get().resources;
                    CommonResource.setTempFileTotalSize(resources.size());

                    ArrayList<FileItem> fileItems = new ArrayList<>(resources.size());
                    for (qf_list.folderItem f : resources) {
                        fileItems.add(QtsStructTransferHelper.transferFileItem(f, false));
                    }

                    return fileItems;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        final String destURL;
        String result;
        Exception error;
        String cgiStatus = "Failure";
        String cgiError = "Exception Error";
        try {
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
                int ret = AuthController.verifyQsyncSid(session, new QBW_CommandResultController());
                // Fetches a qsync sid only when verification returns 1 and none is held yet. Child
                // node URLs built while parsing prefer the qsync sid over the plain sid.
                if ((ret == 1) && (session.getQsyncSid().length() == 0)) {
                    AuthController mAuthController = new AuthController();
                    mAuthController.getQsyncSid(session, new QBW_CommandResultController());
                }
            }

            // The root request always uses the plain sid, even when a qsync sid was just obtained.
            destURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=" + session.getSid() + "&is_iso=0&node=share_root" + "&vol=1";

            DebugLog.log("destUrl: " + destURL.replaceAll("sid=[^&]*", "sid=***"));

            result = getRequest(destURL, session);
            // The raw response is written to the "root" cache before parsing, so even a response
            // that later fails to parse is stored.
            FileController.write(session.getServer(), "root", result, context);

            DebugLog.log("response: " + result);

            try {
                // Success is logged before parsing, because the request itself has already
                // completed.
                QCL_PrivacyUtil.addCgiAnalytics(context, "File Station", "Get Share Folder", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", CommonResource.getServerUniqueID(session, server));
                return parseShareRootFolder(session, result, diskList != null? diskList : CommonResource.getExternalDiskList());
            } catch (Exception e) {
                error = e;
                // Reached only when parsing throws something other than JSONException, because
                // parseShareRootFolder catches that itself. The request already succeeded and was
                // logged, so the final analytics entry records "Success" with no error text.
                cgiStatus = "Success";
                cgiError = "";
            }
        } catch (Exception e) {
            error = e;
        }

        DebugLog.log(error);
        QCL_Session gestSession = session;
        // With isGetDIsk, one retry runs on a freshly acquired session. The retry passes false, so
        // a second failure cannot recurse again. It also drops diskList, so the retry falls back
        // to CommonResource.getExternalDiskList().
        if (isGetDIsk) {
            if (session != null) {
                gestSession = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                if (gestSession != null && gestSession.getSid().length() > 0) {
                    // Returns the retry's result directly, so this call records no analytics of
                    // its own.
                    return getShareRootFolderList(gestSession, server, context, cgiHandler, false);
                }
            }
        } else if (cgiHandler != null) {
            Message msg = Message.obtain();
            Exception excpObj = new Exception(error);
            msg.obj = excpObj;
            cgiHandler.sendMessage(msg);
        }

        // gestSession is the retried session when one was acquired, so analytics report that
        // session's host.
        QCL_PrivacyUtil.addCgiAnalytics(context, "File Station", "Get Share Folder", cgiStartTime,
                QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(gestSession.getServerHost())), cgiStatus, cgiError, CommonResource.getServerUniqueID(gestSession, server));
        return null;
    }


    public static ArrayList<FileItem> getWritableShareRootFolderList(QCL_Session session, Context context, Handler cgiHandler, boolean isGetDIsk) {
        ArrayList<FileItem> fileList = new ArrayList<>();
        // Called with a null session, this throws before any try block.
        QCL_Server server = session.getServer();
        String destURL;
        String result = "";

        try {
            CommonResource.resetGetCgiInfo();
            // No server attached means no list. Neither the CGI request nor the retry is
            // attempted.
            if (server == null){
                return null;
            }else if ( QneHelpUtils.isQNEServer(session.getServer()) ){
                final CgiResult<qf_list> result1 = ListControllerQNE.listShareFolder(session, 0, 500);
                if (result1.isSuccess()) {
                    final List<qf_list.folderItem> resources = result1.get().resources;
                    ArrayList<FileItem> fileItems = new ArrayList<>(resources.size());
                    for (qf_list.folderItem f : resources) {
                        fileItems.add(QtsStructTransferHelper.transferFileItem(f, false));
                    }

                    return fileItems;
                } else {
                    return null;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {

            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
                int ret = AuthController.verifyQsyncSid(session, new QBW_CommandResultController());
                if ((ret == 1) && (session.getQsyncSid().length() == 0)) {
                    AuthController mAuthController = new AuthController();
                    mAuthController.getQsyncSid(session, new QBW_CommandResultController());
                }
            }
            destURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=" + session.getSid() + "&is_iso=0&node=share_root" + "&vol=1";

            DebugLog.log("destUrl: " + destURL.replaceAll("sid=[^&]*", "sid=***"));

            result = getRequest(destURL, session);
            FileController.write(session.getServer(), "root", result, context);

            DebugLog.log("response: " + result);

            String fileName = "";
            String fileRealPath = "";
            String permission = "";
            boolean isDir = false;
            String dirInfoURL = "";
            JSONArray jsonArray = null;
            int remote_is_cache_mount = 0;
            boolean isEncryption = false, isLock = false;

            ArrayList<DiskInfo> diskList = CommonResource.getExternalDiskList();

            jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoJson = jsonArray.getJSONObject(i);

                fileName = infoJson.getString("text");

                // Unlike the full listing, "cls" is required here. An entry without it throws, and
                // the whole call then takes the failure path below.
                permission = infoJson.getString("cls");

                // Counts every raw entry, not only the writable folders kept.
                CommonResource.setTempFileTotalSize(jsonArray.length());

                String iconType = infoJson.getString("iconCls");
                // Only folder, external and ISO entries qualify here. MTP and ODD entries are left
                // out of writable targets.
                if (iconType.equals(CommonResource.ICON_TYPE_FOLDER) ||
                        iconType.equals(CommonResource.ICON_TYPE_EXTERNAL) ||
                        iconType.equals(CommonResource.ICON_TYPE_ISO)) {
                    isDir = true;
                } else {
                    isDir = false;
                }

                remote_is_cache_mount = infoJson.has("is_cached") ? infoJson.getInt("is_cached") : 0;

                isEncryption = infoJson.has("enc") && infoJson.getInt("enc") == 1;

                isLock = infoJson.has("lock") && infoJson.getInt("lock") == 1;

                if (isDir == true) {

                    String id = infoJson.getString("id");

                    if (infoJson.has("realpath")) {
                        fileRealPath = infoJson.getString("realpath");
                    }

                    dirInfoURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=";

                    if (session.getQsyncSid().isEmpty()) {
                        dirInfoURL += session.getSid();
                    } else {
                        dirInfoURL += session.getQsyncSid();
                    }

                    dirInfoURL += "&is_iso=0&node=" + id;
                    // encrypted folders that are locked are not writable
                    boolean isEnc = false;
                    // Encrypted but unlocked folders stay writable. Unencrypted folders ignore the
                    // lock flag.
                    if (isEncryption == true) {
                        isEnc = isLock;
                    }
                    // Only "w" permission, case-insensitive, makes a folder a write target.
                    if (permission.equalsIgnoreCase("w") && !isEnc) {
                        FileItem fi = new FileItem(fileName, "", "", dirInfoURL, id, "", isDir, "Folder", "", "", "", "");
                        if (CommonResource.ICON_TYPE_EXTERNAL.equals(iconType)) {
                            boolean isUSB = CommonResource.isExternalUSBDisk(diskList, fileName);
                            if (isUSB) {
                                iconType = CommonResource.ICON_TYPE_EXTERNAL_USB;
                            }
                        }

                        if (remote_is_cache_mount == 1) {
                            iconType = CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD;
                            fi.setType(CommonResource.CACHEMOUNT_FOLDER_TYPE);
                        }
                        fi.setIconType(iconType);
                        fi.setRealPath(fileRealPath);
                        fi.setRemoteIsCacheMount(remote_is_cache_mount);
                        fi.setEncryption(isEncryption);
                        fi.setLock(isLock);
                        fileList.add(fi);
                    }
                }
            }

            // cache-mounted folders go after the ordinary share folders
            if (fileList.size() > 0) {
                ArrayList<FileItem> shareFolders = new ArrayList<>();
                ArrayList<FileItem> sharePermanentCacheMountFolders = new ArrayList<>();
                for (FileItem fi : fileList) {
                    if (fi.getRemoteIsCacheMount() == 1) {
                        sharePermanentCacheMountFolders.add(fi);
                    } else {
                        shareFolders.add(fi);
                    }
                }

                fileList.clear();
                fileList.addAll(shareFolders);
                fileList.addAll(sharePermanentCacheMountFolders);
            }

        } catch (Exception e) {
            DebugLog.log(e);
            // Any failure, parse errors included, allows one retry on a fresh session. A session
            // with an empty sid counts as unusable.
            if (isGetDIsk) {
                if (session == null) {
                    return null;
                }
                QCL_Session gestSession = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                if (gestSession == null || gestSession.getSid().equals("")) {
                    return null;
                } else {
                    return getWritableShareRootFolderList(gestSession, context, cgiHandler, false);
                }
            } else if (cgiHandler != null) {
                Message msg = Message.obtain();
                Exception excpObj = new Exception(e);
                msg.obj = excpObj;
                cgiHandler.sendMessage(msg);
            }
            // This listing records no analytics on success or failure.
            return null;
        }

        return fileList;
    }
}
