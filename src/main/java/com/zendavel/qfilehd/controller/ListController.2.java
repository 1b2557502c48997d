package com.zendavel.qfilehd.controller;

import android.content.Context;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that ask the NAS for its remote folder shares and turn each JSON entry into a
 * root FileItem. Both paths record one CGI analytics entry per request.
 */
public class ListController {

    /**
     * Lists shares from the CacheMount CGI. A missing key keeps its default, but a key whose value
     * has the wrong type throws. The catch then returns the items built so far, unsorted, and
     * records a failure.
     */
    public static ArrayList<FileItem> getVolumeListByCachemount(QCL_Session session, QCL_Server qcl_server, Context ct, SystemInfo si) {
        ArrayList<FileItem> volList = new ArrayList();
        String analytics = "Success";
        String errorMsg = "";
        // This return must come before the analytics call at the end, which dereferences session.
        // A null session gives an empty list and records nothing.
        if(session == null)
            return volList;

        long startTime = System.currentTimeMillis();
        try {
            String destUrl = session.getSSL() +  session.getServerHost() +session.getPort()+"/cgi-bin/qpkg/CacheMount/cache_mount.cgi?func=get_share&sid="+session.getSid()+"&owner_name="+session.getUsername();
            // the session id is left out of the log
            DebugLog.log("getVolumeListByCachemount destUrl: " + destUrl.substring(0, destUrl.indexOf("&sid=")));
            String response = getRequest(destUrl, session);
            DebugLog.log("getVolumeListByCachemount response: " + response);
            JSONObject jsonObj = new JSONObject(response);
            jsonObj.getInt("status");
            String data = jsonObj.getString("data").toString();
            JSONArray list = new JSONArray(data);

            for (int i = 0; i < list.length(); i++) {
                String ownerName = "";
                String uuid = "";
                String protocol = "";
                String account = "";
                String email = "";
                String display = "";
                String uri = "";
                String folder = "";
                String user = "";
                String codepage = "";
                int ownerUid  = 0;
                int secured = 0;
                int qnas = 1;
                int Thumbnail = 0;
                int cacheMountStatus = 0;
                int connectStatus = 0;
                int is_cache = 0;
                String is_cache_icon = CommonResource.ICON_TYPE_REMOTE_CLOUD;
                String is_object = "";
                int upload_failed_count = 0;
                // Every field is reset for each entry, so a key missing from one item never takes
                // a value from the previous item.
                JSONObject item = list.getJSONObject(i);
                if(item.has("owner_name")){
                    ownerName = item.getString("owner_name");
                }
                if(item.has("uuid")){
                    uuid = item.getString("uuid");
                }
                if(item.has("protocol")){
                    protocol = item.getString("protocol");
                }
                if(item.has("account")){
                    account = item.getString("account");
                }
                if(item.has("email")){
                    email = item.getString("email");
                }
                if(item.has("display")){
                    display = item.getString("display");
                }
                if(item.has("uri")){
                    uri = item.getString("uri");
                }
                if(item.has("folder")){
                    folder = item.getString("folder");
                }
                if(item.has("user")){
                    user = item.getString("user");
                }
                if(item.has("codepage")){
                    codepage = item.getString("codepage");
                }
                // This CGI sends the owner uid under "uid" and the connection state under
                // "enable". The File Station path reads "owner_uid" and "connect_status" instead.
                if(item.has("uid")){
                    ownerUid = item.getInt("uid");
                }
                if(item.has("secured")){
                    secured = item.getInt("secured");
                }

                if(item.has("q_nas")){
                    qnas = item.getInt("q_nas");
                }

                if(item.has("thumbnail")){
                    Thumbnail = item.getInt("thumbnail");
                }
                if(item.has("status")){
                    cacheMountStatus = item.getInt("status");
                }
                if(item.has("enable")){
                    connectStatus = item.getInt("enable");
                }
                if(item.has("cache")){
                    is_cache = item.getInt("cache");
                }
                if(item.has("is_object")){
                    is_object = item.getString("is_object");
                }
                if(item.has("upload_failed_count")){
                    upload_failed_count = item.getInt("upload_failed_count");
                }

                // Only the exact value 1 counts as cache mount. Any other value, including a
                // missing key, gives the remote icon and folder type.
                if(is_cache == 1) {
                    is_cache_icon = CommonResource.ICON_TYPE_CACHEMOUNT_CLOUD;
                } else {
                    is_cache_icon = CommonResource.ICON_TYPE_REMOTE_CLOUD;
                }


                String folderType = "";
                if(is_cache == 1) {
                    folderType = CommonResource.CACHEMOUNT_FOLDER_TYPE;
                } else {
                    folderType = CommonResource.REMOTE_FOLDER_TYPE;
                }

                //No creation time and last umount in this CGI
                String creationTime = "";
                String lastUmount = "";
                FileItem rootItem = new FileItem(display, "", "", "", uri, "", true, folderType, "", "", "", "");
                rootItem.setRemoteOwnerName(ownerName);
                rootItem.setRemoteUuid(uuid);
                rootItem.setRemoteProtocol(protocol);
                rootItem.setRemoteAccount(account);
                rootItem.setRemoteEmail(email);
                rootItem.setRemoteDisplay(display);
                rootItem.setRemoteCreationTime(creationTime);
                rootItem.setRemoteLastUmount(lastUmount);
                rootItem.setRemoteUri(uri);
                rootItem.setRemoteFolder(folder);
                rootItem.setRemoteUser(user);
                rootItem.setRemoteCodepage(codepage);
                rootItem.setRemoteOwnerUid(ownerUid);
                rootItem.setRemoteSecured(secured);
                rootItem.setRemoteQnas(qnas);

                // Type and anonymous are not read from this response and are always set to 0.
                rootItem.setRemoteType(0);
                rootItem.setRemoteAnonymous(0);
                rootItem.setRemoteThumbnail(Thumbnail);
                rootItem.setRemoteConnectStatus(connectStatus);
                rootItem.setRemoteCacheMountStatus(cacheMountStatus);
                rootItem.setRemoteIsCacheMount(is_cache);
                rootItem.setRemoteIsObject(is_object);
                rootItem.setRemoteUploadFailedCount(upload_failed_count);
                rootItem.setIconType(is_cache_icon);

                volList.add(rootItem);
            }

            // This is a stable two-pass partition. Items whose protocol has a default cloud icon
            // come first, then the rest, and each group keeps its response order. Each item goes
            // through the same check twice, so the check must give the same answer both times, or
            // the item is duplicated or dropped.
            if (volList.size() > 0) {
                DebugLog.log("Get volume list number : " + volList.size());
                ArrayList<FileItem> vList = new ArrayList<>();


                //sort list to put fix remote type at the head.
                for (int i = 0; i < volList.size(); i++) {
                    if (CommonResource.isRemoteCloudDefaultIcon(volList.get(i).getRemoteProtocol())) {
                        vList.add(volList.get(i));
                    }
                }
                for (int i = 0; i < volList.size(); i++) {
                    if (!CommonResource.isRemoteCloudDefaultIcon(volList.get(i).getRemoteProtocol())) {
                        vList.add(volList.get(i));
                    }
                }
                volList = vList;
            } else {
                DebugLog.log("Get volume list number fail !!");
            }

        } catch (Exception e) {
            DebugLog.log(e);
            analytics = "Failure";
            errorMsg = "Exception Error";
        }

        // This runs on success and after a caught exception, but not on the null-session return.
        QCL_PrivacyUtil.addCgiAnalytics(ct, "Cache Mount", "Get Cache Mount List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));

        return volList;
    }

    /**
     * Lists remote folders. When si reports cache-mount support, the CacheMount CGI is used.
     * Otherwise, including when si is null, the File Station CGI is used. Either way, the result
     * is reordered so cache mount items come first.
     */
    public static ArrayList<FileItem> getVolumeList(QCL_Session session, QCL_Server qcl_server, Context ct, SystemInfo si) {
        ArrayList<FileItem> volList = new ArrayList();
        String analytics = "Success";
        String errorMsg = "";
        // A null session or a QNE server returns an empty list without recording analytics.
        if(session == null || QneHelpUtils.isQNEServer(session.getServer()))
            return volList;

        if(si == null || !si.supportCacheMount()) {
            long startTime = System.currentTimeMillis();
            try {
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
                        + "/cgi-bin/filemanager/utilRequest.cgi?func=remote_folder&subfunc=get_share&sid=" + session.getSid() + "&owner_name=" + session.getUsername();
                // the session id is left out of the log
                DebugLog.log("getVolumeList destUrl: " + destUrl.substring(0, destUrl.indexOf("&sid=")));
                String response = getRequest(destUrl, session);
                DebugLog.log("getVolumeList response: " + response);
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");
                JSONArray list;
                // Any status other than "1" records a failure that carries the status text, and
                // returns an empty list.
                if (status.equals("1")) {
                    // "datas" is parsed before "count" is checked, so a reply missing "datas"
                    // fails even when the count is zero.
                    list = new JSONArray(jsonObj.getString("datas").toString());
                    // A non-numeric count throws and is caught as an exception error. A zero count
                    // records success here and returns at once, so the analytics call below is
                    // skipped and the request is still recorded only once.
                    if (Integer.valueOf(jsonObj.getString("count")) == 0) {
                        QCL_PrivacyUtil.addCgiAnalytics(ct, "File Station", "Get Remote Volume List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));
                        return volList;
                    }
                    String ownerName;
                    String uuid;
                    String protocol;
                    String account;
                    String email;
                    String display;
                    String creationTime ="";
                    String lastUmount = "";
                    String uri;
                    String folder;
                    String user;
                    String codepage = "";
                    int ownerUid=0;
                    int secured = 0;
                    int qnas = 1;
                    int type =0;
                    int anonymous=0;
                    int Thumbnail = 0;
                    int connectStatus = 0;

                    // All fields are reset at the top of each pass, so one entry's values never
                    // carry over to the next.
                    for (int i = 0; i < list.length(); i++) {
                        ownerName = "";
                        uuid = "";
                        protocol = "";
                        account = "";
                        email = "";
                        display = "";
                        creationTime = "";
                        lastUmount = "";
                        uri = "";
                        folder = "";
                        user = "";
                        codepage = "";
                        ownerUid  = 0;
                        secured = 0;
                        qnas = 1;
                        type =0;
                        anonymous=0;
                        Thumbnail = 0;
                        connectStatus = 0;
                        JSONObject item = list.getJSONObject(i);
                        if(item.has("owner_name")){
                            ownerName = item.getString("owner_name");
                        }
                        if(item.has("uuid")){
                            uuid = item.getString("uuid");
                        }
                        if(item.has("protocol")){
                            protocol = item.getString("protocol");
                        }
                        if(item.has("account")){
                            account = item.getString("account");
                        }
                        if(item.has("email")){
                            email = item.getString("email");
                        }
                        if(item.has("display")){
                            display = item.getString("display");
                        }
                        if(item.has("creation_time")){
                            creationTime = item.getString("creation_time");
                        }
                        if(item.has("last_umount")){
                            lastUmount = item.getString("last_umount");
                        }
                        if(item.has("uri")){
                            uri = item.getString("uri");
                        }
                        if(item.has("folder")){
                            folder = item.getString("folder");
                        }
                        if(item.has("user")){
                            user = item.getString("user");
                        }
                        if(item.has("codepage")){
                            codepage = item.getString("codepage");
                        }
                        if(item.has("owner_uid")){
                            ownerUid = item.getInt("owner_uid");
                        }
                        if(item.has("secured")){
                            secured = item.getInt("secured");
                        }
                        if(item.has("q_nas")){
                            qnas = item.getInt("q_nas");
                        }

                        if(item.has("type")){
                            type = item.getInt("type");
                        }
                        if(item.has("anonymous")){
                            anonymous = item.getInt("anonymous");
                        }
                        if(item.has("thumbnail")){
                            Thumbnail = item.getInt("thumbnail");
                        }

                        if(item.has("connect_status")){
                            connectStatus = item.getInt("connect_status");
                        }
                        // This path always uses the remote cloud icon and remote folder type. It
                        // never sets the cache mount flag, so its items are placed by protocol
                        // order only.
                        String is_cache_icon = CommonResource.ICON_TYPE_REMOTE_CLOUD;

                        FileItem rootItem = new FileItem(display, "", "", "", uri, "", true, CommonResource.REMOTE_FOLDER_TYPE, "", "", "", "");
                        rootItem.setRemoteOwnerName(ownerName);
                        rootItem.setRemoteUuid(uuid);
                        rootItem.setRemoteProtocol(protocol);
                        rootItem.setRemoteAccount(account);
                        rootItem.setRemoteEmail(email);
                        rootItem.setRemoteDisplay(display);
                        rootItem.setRemoteCreationTime(creationTime);
                        rootItem.setRemoteLastUmount(lastUmount);
                        rootItem.setRemoteUri(uri);
                        rootItem.setRemoteFolder(folder);
                        rootItem.setRemoteUser(user);
                        rootItem.setRemoteCodepage(codepage);
                        rootItem.setRemoteOwnerUid(ownerUid);
                        rootItem.setRemoteSecured(secured);
                        rootItem.setRemoteQnas(qnas);
                        rootItem.setRemoteType(type);
                        rootItem.setRemoteAnonymous(anonymous);
                        rootItem.setRemoteThumbnail(Thumbnail);
                        rootItem.setRemoteConnectStatus(connectStatus);

                        rootItem.setIconType(is_cache_icon);
                        volList.add(rootItem);
                    }
                    // This is the same stable partition as in the CacheMount path: default-icon
                    // protocols first, original order kept within each group.
                    if (volList.size() > 0) {
                        DebugLog.log("Get volume list number : " + volList.size());
                        ArrayList<FileItem> vList = new ArrayList<>();
                        //sort list to put fix remote type at the head.
                        for (int i = 0; i < volList.size(); i++) {
                            if (CommonResource.isRemoteCloudDefaultIcon(volList.get(i).getRemoteProtocol())) {
                                vList.add(volList.get(i));
                            }
                        }
                        for (int i = 0; i < volList.size(); i++) {
                            if (!CommonResource.isRemoteCloudDefaultIcon(volList.get(i).getRemoteProtocol())) {
                                vList.add(volList.get(i));
                            }
                        }
                        volList = vList;
                    } else {
                        DebugLog.log("Get volume list number fail !!");
                    }

                } else {
                    analytics = "Failure";
                    errorMsg = "Unknown Error : " + status;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                analytics = "Failure";
                errorMsg = "Exception Error";
            }

            QCL_PrivacyUtil.addCgiAnalytics(ct, "File Station", "Get Remote Volume List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));
        }else{
            // The CacheMount path records its own analytics under "Cache Mount".
            volList = getVolumeListByCachemount(session, qcl_server, ct, si);
        }


        // cache mount folders go first
        if(volList != null && volList.size() > 0) {
            ArrayList<FileItem> temp_alist = new ArrayList<FileItem>();
            ArrayList<FileItem> temp_cm_list = new ArrayList<FileItem>();

            for (FileItem item: volList) {
                if (item.getRemoteIsCacheMount() == 1) {
                    temp_cm_list.add(item);
                } else {
                    temp_alist.add(item);
                }
            }

            // The list is refilled in place, so the caller gets the same list object that was
            // built above.
            volList.clear();
            volList.addAll(temp_cm_list);
            volList.addAll(temp_alist);
        }

        return volList;
    }
}
