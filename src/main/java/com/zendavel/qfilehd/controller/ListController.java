package com.zendavel.qfilehd.controller;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.CloudDriveItem;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.util.CloudService;
import com.zendavel.qfilehd.qne.HybridMountQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qne.jsonTypeRef.hybridmount.get_cloud_list;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListController {
    public static boolean isloading = false;
    private static int progressTemp;
    public static final int ResponseStatusSuccess = 1;
    public static final int ResponseStatusFailure = 0;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusFileExists = 2;
    /**
     * Shares the value 33 with GET_DAEMON_TYPE_QENC_ENCRYPT, so a status code should not be
     * compared against a daemon type.
     */
    public static final int ResponseStatusFolderExists = 33;
    public static final int ResponseStatusPermissionDenied = 4;
    public static final int ResponseStatusFileNotExist = 5;
    public static final int ResponseStatusFileExtracting = 6;
    public static final int ResponseStatusFileIOError = 7;
    public static final int ResponseStatusWFMClose = 8;
    public static final int ResponseStatusConnectTimeout = 99999;
    public static final int ResponseStatusQuotaLimitExceeded = 9;
    public static final int ResponseStatusRemoteFolderPermissionError = 46;
    public static final int ResponseStatusEmptyResponse = 92;
    public static final int ResponseStatusAjaxFail = 91;
    /**
     * Has the same value as REMOVE_EXTERNAL_STORAGE_DISK_DEVICE_RETURNKEY_STORAGE_V2.
     */
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_NAS_TYPE = "storage_v2";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_LIST = "Disk_List";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_NUM = "Disk_Num";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_NAME = "Disk_Name";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_MODEL = "Disk_Model";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_MANUFACTURE = "Disk_Manufacture";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_SIZE_INFO = "Disk_Size_Info";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_SELECTED = "Disk_Selected";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_VOL = "Disk_Vol";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_VOL_LABEL = "Vol_Label";
    public static final String GET_DEVICE_LIST_OF_EXTERNAL_STORAGE_DEVICE_RETURNKEY_DISK_SHARE_FOLDER = "Share_Folder";
    public static final String REMOTE_DEVICE_PROTOCOL_CIFS = "cifs";
    public static final String REMOTE_DEVICE_PROTOCOL_WEBDAV = "davfs";
    public static final String REMOTE_DEVICE_PROTOCOL_FTP = "ftpfs";

    public static final int ResponseStatusMountIllegalName = 12;
    public static final int ResponseStatusExceedShareMax = 14;
    public static final int ResponseStatusNeedCheck = 15;
    public static final int ResponseStatusCacheMountRenameFail = 80;

    public static final int ResponseStatusMountExceedMax = 13;

    public static final int ResponseStatusDenySource = 10;
    public static final int ResponseStatusDenyDest = 11;

    private static final int  SEARCH_CONNECT_TIMEOUT = 240000;
    private static final int  SEARCH_READ_TIMEOUT = 240000;


    /**
     * Values 10 to 12 and 20 to 22 each form a group: a combined code followed by its two specific
     * variants.
     */
    public static final int GET_DAEMON_TYPE_ALL = 0;
    public static final int GET_DAEMON_TYPE_COPYMOVE = 10;
	public static final int GET_DAEMON_TYPE_COPY = 11;
    public static final int GET_DAEMON_TYPE_MOVE = 12;
	public static final int GET_DAEMON_TYPE_COMPRESS_UNCOMPRESS = 20;
	public static final int GET_DAEMON_TYPE_COMPRESS = 21;
	public static final int GET_DAEMON_TYPE_UNCOMPRESS = 22;
    public static final int GET_DAEMON_TYPE_NOT_COPYMOVE = 19;
    public static final int GET_DAEMON_TYPE_DELETE = 100001;

    public static final String REMOVE_EXTERNAL_STORAGE_DISK_DEVICE_RETURNKEY_STORAGE_V2 = "storage_v2";
    public static final String REMOVE_EXTERNAL_STORAGE_DISK_DEVICE_RETURNKEY_AUTHPASSED = "authPassed";

    public static final String HLS_APPEND_URL = "/video/video.m3u8?";
    public static final String HLS_TID       = "&tid=";
    public static final String HLS_PLAYACTION_URL = "a=get_M3U8";
    public static final String HLS_KEEPALIVE_URL     = "a=keep_HLS_alive";
    public static final String HLS_STOPALIVE_URL      = "a=stop_HLS";

	public static final int GET_DAEMON_TYPE_QENC_ENCRYPT = 33;
    public static final int GET_DAEMON_TYPE_QENC_DECRYPT = 34;


    public static final int TEAMFOLDER_SHARE_WITH_ME = 1;
    public static final int TEAMFOLDER_SHARE_TO_OTHER = 2;
    public static final String TEAMFOLDER_STARTPATH = "qtf://";
    public static final String TEAMFOLDER_REPLACE_PATH = "@qtf+temp_";
    public static final String TEAMFOLDER_REAL_START_PATH = "/home/.Qsync/.qtf_TeamFolder/";

    /**
     * Each value is a distinct power of two, so several statuses can be OR-ed into one long and
     * tested with a bitwise AND. For example, ACCEPT | SHARING gives 32 | 512 = 544.
     */
    public static final long WFM_EVENT_STATUS_INVALID_USER		= 1;
    public static final long WFM_EVENT_STATUS_COPY_FAIL		= 2;
    public static final long WFM_EVENT_STATUS_LINK_FAIL		= 4;
    public static final long WFM_EVENT_STATUS_WAIT				= 8;
    public static final long WFM_EVENT_STATUS_DENY				= 16;
    public static final long WFM_EVENT_STATUS_ACCEPT			= 32;
    public static final long WFM_EVENT_STATUS_CANCEL			= 64;
    public static final long WFM_EVENT_STATUS_LEAVE			= 128;
    public static final long WFM_EVENT_HIDDEN					= 256;
    public static final long WFM_EVENT_SHARING					= 512;
    public static final long WFM_EVENT_OWNER					= 1024;
    public static final long WFM_EVENT_MIGRATE					= 2048;


	private static final String SSLON = "https://";

	/**
	 * Keeps only items whose type equals CommonResource.PHOTO_TYPE, in their original order, in a
	 * new list; the input list is left unchanged.
	 */
	public static ArrayList<FileItem> getPhotoList(ArrayList<FileItem> originalList) {
        ArrayList<FileItem> photoList = new ArrayList<>();
        for (FileItem fileItem : originalList) {
            if (fileItem.getType().equals(CommonResource.PHOTO_TYPE)) {
                photoList.add(fileItem);
            }
        }
        return photoList;
    }

    /**
     * Same filter as getPhotoList, but for CommonResource.AUDIO_TYPE.
     */
    public static ArrayList<FileItem> getAudioList(ArrayList<FileItem> originalList) {
        ArrayList<FileItem> audioList = new ArrayList<>();
        for (FileItem fileItem : originalList) {
            if (fileItem.getType().equals(CommonResource.AUDIO_TYPE)) {
                audioList.add(fileItem);
            }
        }
        return audioList;
    }

    /**
     * A null or empty type yields an empty list rather than matching anything.
     */
    public static ArrayList<FileItem> getMediaFileList(ArrayList<FileItem> originalList, String type) {
        ArrayList<FileItem> fileList = new ArrayList<>();
        if (type != null && !type.equals("")) {
            for (FileItem fileItem : originalList) {
                if (fileItem.getType().equals(type)) {
                    fileList.add(fileItem);
                }
            }
        }
        return fileList;
    }

    /**
     * Reads the cloud services offered by the CacheMount package. Returns an empty list when there
     * is no session, and in that case records no analytics.
     */
    public static ArrayList<CloudDriveItem> getRemoteVolumeIconListByCachemount(QCL_Session session, QCL_Server server, Context context, SystemInfo systemInfo) {
        ArrayList<CloudDriveItem> dataList = new ArrayList<>();
        if(session == null){
            return dataList;
        }

        long startTimeInMillis = System.currentTimeMillis();
        String mAnalyticStatus = "Success";
        String mAnalyticFailedReason = "";
        String url = "";
        String response = "";
        try
        {
            url = session.getSSL() + session.getServerHost() + session.getPort()
                + "/cgi-bin/qpkg/CacheMount/cache_mount.cgi?func=get_cloud_list"
                + "&sid="
                + session.getSid();
            DebugLog.log("getRemoteVolumeIconListByCachemount destUrl: " + url);
            response = getRequest(url, session);
            DebugLog.log("getRemoteVolumeIconListByCachemount response: " + response);

            // Ignoring unknown properties and matching names without regard to case lets extra or
            // differently cased fields in the reply still map onto CloudService.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            // The inner catch handles only Jackson parse errors. Failures from getRequest, or a
            // null data map, reach the outer catch instead. Both catches record the same failure.
            try {
                CloudService cloudService = objectMapper.readValue(response, CloudService.class);

                // Each key of the data map becomes the item's protocol, and its value supplies the
                // name, icons and auth URL.
                Set<String> keys = cloudService.getData().keySet();

                for(String key: keys){
                    DebugLog.log("getRemoteVolumeIconListByCachemount dataKey: " + key);
                    CloudService.ServiceInfo serviceInfo = cloudService.getData().get(key);

                    CloudDriveItem item = new CloudDriveItem();
                    item.setProtocol(key);
                    item.setName(serviceInfo.getName());
                    item.setIcon(serviceInfo.getIcon());
                    item.setIcon_16(serviceInfo.getIcon_16());
                    item.setIcon_50(serviceInfo.getIcon_50());
                    item.setAuth_url(serviceInfo.getAuth_url());
                    dataList.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mAnalyticStatus = "Failure";
                mAnalyticFailedReason = "Exception Error";
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            mAnalyticStatus = "Failure";
            mAnalyticFailedReason = "Exception Error";
        }

        // Runs on success and on failure alike, so each call with a non-null session records
        // exactly one analytics entry.
        QCL_PrivacyUtil.addCgiAnalytics(context,
            "Cache Mount",
            "Get Cache Mount Volume Icon List",
            startTimeInMillis,
            QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
            mAnalyticStatus,
            mAnalyticFailedReason,
            CommonResource.getServerUniqueID(session, server));

        return dataList;
    }

    /**
     * The sources are tried in a fixed order: QNE servers first, then CacheMount when SystemInfo
     * reports support for it, and only then the File Station CGI. Each earlier branch returns
     * before the later ones are reached.
     */
    public static ArrayList<CloudDriveItem> getRemoteVolumeIconList(QCL_Session session, QCL_Server server, Context context, SystemInfo systemInfo) {
        ArrayList<CloudDriveItem> dataList = new ArrayList<>();
        // The catch covers only the QNE branch. Any failure there, including a null data map,
        // returns an empty list without falling back to the other sources and without recording
        // analytics.
        try {
            if (QneHelpUtils.isQNEServer(server)) {
                get_cloud_list response;
                response = HybridMountQNE.getCloudList(session);
                // Presized to the number of clouds in the QNE reply.
                ArrayList<CloudDriveItem> dataList2 = new ArrayList<>(response.data.size());
                for (Map.Entry<String, get_cloud_list.Cloud> en : response.data.entrySet()) {
                    get_cloud_list.Cloud value = en.getValue();
                    CloudDriveItem item = new CloudDriveItem();
                    item.setProtocol(en.getKey());
                    item.setName(value.name);
                    item.setIcon(value.icon);
                    item.setIcon_16(value.icon_16);
                    item.setIcon_50(value.icon_50);
                    item.setAuth_url(value.auth_url);
                    dataList2.add(item);
                }
                return dataList2;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return dataList;
        }

        // This runs before the session null check, so the CacheMount method must handle a null
        // session itself, and it does.
        if(systemInfo != null && systemInfo.supportCacheMount()){
            return getRemoteVolumeIconListByCachemount(session, server, context, systemInfo);
        }

        if(session == null){
            return dataList;
        }

        long startTimeInMillis = System.currentTimeMillis();
        String mAnalyticStatus = "Success";
        String mAnalyticFailedReason = "";
        String url = "";
        String response = "";
        try
        {
            url = session.getSSL() + session.getServerHost() + session.getPort()
                + "/cgi-bin/filemanager/utilRequest.cgi?"
                + "func="
                + "remote_folder"
                + "&subfunc="
                + "cloud_drive_list"
                + "&sid="
                + session.getSid();
            DebugLog.log("getRemoteVolumeIconList destUrl: " + url);
            response = getRequest(url, session);
            DebugLog.log("getRemoteVolumeIconList response: " + response);

            JSONObject jso = new JSONObject(response);
            // A reply is treated as an error only when both "count" and "datas" are missing. If
            // just one of them is present, the later getString call throws and the outer catch
            // records "Exception Error".
            if(!jso.has("count") && !jso.has("datas")){
                if(jso.has("status")){
                    mAnalyticStatus = "Failure";
                    mAnalyticFailedReason = "Unknown Error : " + jso.getString("status");
                }
                else{
                    mAnalyticStatus = "Failure";
                    mAnalyticFailedReason = "Unknown Error";
                }
                // Records analytics on this early return, because the shared call at the end of
                // the method is skipped.
                QCL_PrivacyUtil.addCgiAnalytics(context,
                    "File Station",
                    "Get Remote Volume Icon List",
                    startTimeInMillis,
                    QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
                    mAnalyticStatus,
                    mAnalyticFailedReason,
                    CommonResource.getServerUniqueID(session, server));
                return dataList;
            }

            // The count is read as a string and parsed, so a non-numeric value throws and is
            // caught below as a failure.
            int count = Integer.valueOf(jso.getString("count"));
            // A zero count is a successful empty result. It records analytics with the Success
            // status and does not read "datas".
            if(count == 0){
                QCL_PrivacyUtil.addCgiAnalytics(context,
                        "File Station",
                        "Get Remote Volume Icon List",
                        startTimeInMillis,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
                        mAnalyticStatus,
                        mAnalyticFailedReason,
                        CommonResource.getServerUniqueID(session, server));

                return dataList;
            }

            // Builds the array from the string form of "datas" instead of reading it directly as
            // an array.
            JSONArray ja = new JSONArray(jso.getString("datas").toString());
            for(int i = 0; i < ja.length(); i++){
                // A field that is missing from an entry stays an empty string instead of throwing.
                // Only a non-object array element aborts the loop.
                String protocol = "";
                String name = "";
                String icon = "";
                String icon_16 = "";
                String icon_50 = "";
                String auth_url = "";

                JSONObject info = ja.getJSONObject(i);
                if(info.has("protocol")){
                    protocol = info.getString("protocol");
                }
                if(info.has("name")){
                    name = info.getString("name");
                }
                if(info.has("icon")){
                    icon = info.getString("icon");
                }
                if(info.has("icon_16")){
                    icon_16 = info.getString("icon_16");
                }
                if(info.has("icon_50")){
                    icon_50 = info.getString("icon_50");
                }
                if(info.has("auth_url")){
                    auth_url = info.getString("auth_url");
                }

                CloudDriveItem item = new CloudDriveItem();
                item.setProtocol(protocol);
                item.setName(name);
                item.setIcon(icon);
                item.setIcon_16(icon_16);
                item.setIcon_50(icon_50);
                item.setAuth_url(auth_url);

                dataList.add(item);
            }

        }catch (Exception e)
        {
            DebugLog.log(e);
            mAnalyticStatus = "Failure";
            mAnalyticFailedReason = "Exception Error";
        }

        QCL_PrivacyUtil.addCgiAnalytics(context,
            "File Station",
            "Get Remote Volume Icon List",
            startTimeInMillis,
            QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
            mAnalyticStatus,
            mAnalyticFailedReason,
            CommonResource.getServerUniqueID(session, server));

        return dataList;
    }

    /**
     * Starts from getVolumeList and removes volumes that cannot be written to.
     */
    public static ArrayList<FileItem> getWritableVolumeList(QCL_Session session, QCL_Server server, Context context, SystemInfo systemInfo) {
        ArrayList<FileItem> volumeList = getVolumeList(session, server, context, systemInfo);
        try {
            // Drop disconnected remote volumes and cache-mounted volumes
            for (int i = volumeList.size() - 1; i >= 0; i--) {
                if (volumeList.get(i).getRemoteConnectStatus() == 0 || volumeList.get(i).getRemoteIsCacheMount() == 1) {
                    volumeList.remove(i);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return volumeList;
    }

}
