/*
 * Talks to a NAS file manager over HTTP and, on QNE servers, through ListControllerQNE. It lists
 * shares, folders, remote volumes, team folders, favorites, search hits and external disks, runs
 * file operations and media-renderer control, and downloads files to local storage. Most methods
 * build a URL from the session's scheme, host and port, plus a sid picked by
 * CommonResource.getCgiConnectSid for the path. They send it through getRequest or
 * HttpRequestHelper and turn the JSON or XML reply into FileItem, DiskInfo or NasDaemonTaskState
 * objects. Several list methods retry once with a session from QBW_SessionManager, and otherwise
 * report the failure to a Handler. Downloads share the static isloading flag and progressTemp, so
 * concurrent downloads read and write one flag and one progress value.
 */
package com.zendavel.qfilehd.controller;

import com.zendavel.qfile.qsyncpro.controller.FileController;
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
import com.zendavel.qfile.qne.QneHelpUtils;
import com.zendavel.qfile.qne.jsonTypeRef.hybridmount.get_cloud_list;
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.ReceiverItem;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QtsStructTransferHelper;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_list;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import java.util.List;
import org.json.JSONException;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.data.ShareLinkListFileData;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import java.util.TimeZone;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import java.util.Locale;
import com.zendavel.qfile.qne.QneSystemListController;
import com.zendavel.qfile.qne.jsonTypeRef.system.qs_address;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import com.zendavel.qfilehd.QfileApplication;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.os.Environment;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.lanmetro.common.library.database.data.QCL_PreDownloadInfo;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import org.talraren.util.UtilString;
import com.zendavel.qfilehd.common.CommonFunctions;
import org.apache.commons.io.FilenameUtils;

/**
 * Static helpers that ask the NAS for its remote folder shares and turn each JSON entry into a
 * root FileItem. Both paths record one CGI analytics entry per request.
 *
 * Static helpers that fetch share and team folder lists from the NAS CGIs. A null return means the
 * list could not be obtained. An empty list means the server answered with nothing to show.
 *
 * Static helpers that send qrpac requests to the NAS file manager CGI and parse the JSON replies.
 * Success is judged differently per operation. Play, jump, seek, stop and the playlist ops need
 * the top-level status to be "1". Pause, next, previous and the volume calls need the nested
 * response.status to be "0". Mute needs the top-level status to be "0".
 *
 * Static helpers that build file-manager CGI requests. On QNE servers, listing, adding and
 * deleting go through ListControllerQNE instead. On errors they send errorHandler a Message whose
 * obj holds the exception and whose data holds the raw text under "response".
 *
 * Builds and sends NAS file-operation requests (encrypt, decrypt, copy, move, cancel, status) and
 * returns the outcome as a NasDaemonTaskState. QNE servers go through ListControllerQNE with full
 * item paths. Every other server gets a hand-built request to a cgi-bin endpoint. Task types set
 * here are 0 encrypt, 1 decrypt, 2 move and 3 copy.
 *
 * File download routines: fetching files and subtitles from a server or a
 * share link, saving them locally and building download URLs.
 */
public class ListController {
    /**
     * Gate for every download loop in this class. The loops keep copying only while it is true.
     * Callers must set it to true before starting a download. Clearing it from another thread
     * makes the loop close both streams and stop, and the method then returns null instead of the
     * file.
     */
    public static boolean isloading = false;


    /**
     * Last download percentage, written after each 8192-byte block and read through getProgress.
     * The server and subtitle downloads reset it to 0 before they start; the share-link download
     * does not. For example, 409600 bytes read of a 1638400-byte file gives (int)(0.25 * 100) =
     * 25.
     */
    private static int progressTemp=0;
    /**
     * Status codes shared with callers that compare results from the NAS operations here. They are
     * plain ints, so a new value must not clash with an existing one.
     */
    public static final int ResponseStatusSuccess = 1;
    public static final int ResponseStatusFailure = 0;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusFileExists = 2;
    public static final int ResponseStatusFolderExists = 33;
    public static final int ResponseStatusPermissionDenied = 4;
    public static final int ResponseStatusFileNotExist = 5;
    public static final int ResponseStatusFileExtracting = 6;
    public static final int ResponseStatusFileIOError = 7;
    public static final int ResponseStatusWFMClose = 8;
    /**
     * Has the same value that getFileListInFolder stores with CommonResource.setTempFileListStatus
     * when getRequest reports a socket timeout, so callers can match the two.
     */
    public static final int ResponseStatusConnectTimeout = 99999;
    public static final int ResponseStatusQuotaLimitExceeded = 9;
    public static final int ResponseStatusRemoteFolderPermissionError = 46;
    public static final int ResponseStatusEmptyResponse = 92;
    public static final int ResponseStatusAjaxFail = 91;
    /**
     * XML tag names for the disk replies. getExternalStorageDeviceList, getExternalStorageDevice
     * and getExternalStorageDeviceListSMB pass the same strings to xmlParser as literals, so a
     * renamed constant does not change the parsing.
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
     * Values for the type argument of getActionTaskStatus. getCopyStatus passes 11, getMoveStatus
     * passes 12 and getDeleteStatus passes 100001, the value of GET_DAEMON_TYPE_DELETE. That value
     * makes the daemon list request filter by pid instead of by type and user.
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

    /**
     * Pieces of the HLS playlist URL. getHlsPlayUrl, keepHlsAlive and stopHlsAlive write the same
     * text inline, so changing a constant here does not change those requests.
     */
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
     * Each value is a distinct power of two, so several can be OR-ed into one status word and
     * tested by bit. getTeamFolderList compares against the literals 512 and 32, which equal
     * WFM_EVENT_SHARING and WFM_EVENT_STATUS_ACCEPT.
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
	 * Returns a new list holding, in the original order, the items whose type equals
	 * CommonResource.PHOTO_TYPE. The input list is left as it was.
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
     * Same filter as getPhotoList, but on CommonResource.AUDIO_TYPE. An empty input gives an empty
     * list.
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
     * A null or empty type returns an empty list without scanning the input. Any other type keeps
     * the items whose getType() equals it exactly, so the match is case sensitive.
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
     * Reads the cloud drive kinds from the cache mount CGI and turns each entry of the reply's
     * data map into a CloudDriveItem. A null session gives an empty list without a request.
     * Otherwise one analytics entry under "Cache Mount" is recorded whatever the outcome.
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
            // The sid is sent in the query string, and this URL is logged on the next line
            // unmasked.
            url = session.getSSL() + session.getServerHost() + session.getPort()
                + "/cgi-bin/qpkg/CacheMount/cache_mount.cgi?func=get_cloud_list"
                + "&sid="
                + session.getSid();
            DebugLog.log("getRemoteVolumeIconListByCachemount destUrl: " + url);
            response = getRequest(url, session);
            DebugLog.log("getRemoteVolumeIconListByCachemount response: " + response);

            // Unknown JSON properties are ignored and property names match regardless of case.
            // Extra or differently cased fields from the server therefore do not stop CloudService
            // from being read.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            try {
                CloudService cloudService = objectMapper.readValue(response, CloudService.class);

                // Each key of the data map becomes the protocol of one item, and the map's value
                // supplies the name, icons and auth URL. The order follows the key set's iteration
                // order.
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

        // Recorded after both the success and failure paths, so exactly one entry is written for
        // each non-null session call.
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
     * Picks one of three sources in order. QNE servers are asked through HybridMountQNE. Servers
     * whose SystemInfo supports cache mount are handed to getRemoteVolumeIconListByCachemount.
     * Every other server calls the remote_folder cloud_drive_list CGI. The result is an empty list
     * when nothing can be read.
     */
    public static ArrayList<CloudDriveItem> getRemoteVolumeIconList(QCL_Session session, QCL_Server server, Context context, SystemInfo systemInfo) {
        ArrayList<CloudDriveItem> dataList = new ArrayList<>();
        try {
            // The QNE path records no analytics. Any exception in it, including one from
            // isQNEServer itself, returns the empty list.
            if (QneHelpUtils.isQNEServer(server)) {
                get_cloud_list response;
                response = HybridMountQNE.getCloudList(session);
                // Sized to the number of entries in response.data. The entry key becomes the
                // protocol, the same mapping the cache mount path uses for its data keys.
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

        // This check comes before the null-session test, so with cache mount support the
        // null-session case is handled by the delegate, which returns an empty list.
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

            // A reply that is not JSON throws here and ends in the Failure analytics at the
            // bottom.
            JSONObject jso = new JSONObject(response);
            // A reply with neither "count" nor "datas" is treated as a server error. When it
            // carries "status", that value goes into the failure reason, for example "Unknown
            // Error : 3".
            if(!jso.has("count") && !jso.has("datas")){
                if(jso.has("status")){
                    mAnalyticStatus = "Failure";
                    mAnalyticFailedReason = "Unknown Error : " + jso.getString("status");
                }
                else{
                    mAnalyticStatus = "Failure";
                    mAnalyticFailedReason = "Unknown Error";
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

            // "count" is read as a string and parsed, so "0" gives an early return with Success
            // analytics. A non-numeric value throws NumberFormatException and is recorded as an
            // Exception Error.
            int count = Integer.valueOf(jso.getString("count"));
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

            // "datas" is fetched as a string and parsed again as an array. Any other value shape
            // throws and is recorded as a failure.
            JSONArray ja = new JSONArray(jso.getString("datas").toString());
            for(int i = 0; i < ja.length(); i++){
                String protocol = "";
                String name = "";
                String icon = "";
                String icon_16 = "";
                String icon_50 = "";
                String auth_url = "";

                // Each field is optional and defaults to an empty string. An entry with only
                // "protocol" still becomes an item with empty name, icons and auth URL.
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

        // Reached after the loop, or after an exception. The status is "Success" unless the catch
        // changed it.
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
     * Builds on getVolumeList and keeps only volumes that can take writes, for use where a
     * destination must be chosen. Any exception during filtering is logged, and the list is
     * returned as far as it was filtered.
     */
    public static ArrayList<FileItem> getWritableVolumeList(QCL_Session session, QCL_Server server, Context context, SystemInfo systemInfo) {
        ArrayList<FileItem> volumeList = getVolumeList(session, server, context, systemInfo);
        try {
            // Drop disconnected remote volumes and cache-mounted volumes
            for (int i = volumeList.size() - 1; i >= 0; i--) {
                // The loop runs from the end, so remove(i) only shifts entries that were already
                // checked. With three items and index 1 removed, index 0 is still visited next.
                if (volumeList.get(i).getRemoteConnectStatus() == 0 || volumeList.get(i).getRemoteIsCacheMount() == 1) {
                    volumeList.remove(i);
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return volumeList;
    }


    /**
     * Lists the remote shares known to the cache mount package and turns each JSON entry into a
     * root FileItem. Entries whose protocol has a default cloud icon are put first. A null session
     * gives an empty list with no request and no analytics.
     */
    public static ArrayList<FileItem> getVolumeListByCachemount(QCL_Session session, QCL_Server qcl_server, Context ct, SystemInfo si) {
        ArrayList<FileItem> volList = new ArrayList();
        String analytics = "Success";
        String errorMsg = "";
        if(session == null)
            return volList;

        long startTime = System.currentTimeMillis();
        try {
            // Unlike the remote_folder call, this request names the owner through owner_name,
            // using the session's user name.
            String destUrl = session.getSSL() +  session.getServerHost() +session.getPort()+"/cgi-bin/qpkg/CacheMount/cache_mount.cgi?func=get_share&sid="+session.getSid()+"&owner_name="+session.getUsername();
            // the session id is left out of the log
            DebugLog.log("getVolumeListByCachemount destUrl: " + destUrl.substring(0, destUrl.indexOf("&sid=")));
            String response = getRequest(destUrl, session);
            DebugLog.log("getVolumeListByCachemount response: " + response);
            // getInt("status") only requires the key to exist; its value is not compared. A reply
            // without it throws and is recorded as an Exception Error.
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
                // q_nas defaults to 1 when the entry does not carry it, while the other int fields
                // default to 0.
                int qnas = 1;
                int Thumbnail = 0;
                int cacheMountStatus = 0;
                int connectStatus = 0;
                int is_cache = 0;
                String is_cache_icon = CommonResource.ICON_TYPE_REMOTE_CLOUD;
                String is_object = "";
                int upload_failed_count = 0;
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

                // The entry's "cache" flag decides both the icon and the folder type. For example,
                // cache 1 gives ICON_TYPE_CACHEMOUNT_CLOUD with CACHEMOUNT_FOLDER_TYPE, and any
                // other value gives ICON_TYPE_REMOTE_CLOUD with REMOTE_FOLDER_TYPE.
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
                // The display name is the item name and the uri is its path. The item is always a
                // directory.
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

                // This reply is not read for type or anonymous, so both are fixed at 0. Connection
                // state comes from "enable" here, where getVolumeList reads "connect_status".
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

            // Two passes keep the server's order inside each group. For example, protocols [X, D1,
            // Y, D2], where only D1 and D2 have default icons, become [D1, D2, X, Y].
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

        // One entry per call with a non-null session. Any exception above marks it Failure.
        QCL_PrivacyUtil.addCgiAnalytics(ct, "Cache Mount", "Get Cache Mount List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));

        return volList;
    }

    /**
     * Returns the user's remote share volumes as root FileItems. QNE servers and a null session
     * give an empty list at once. With cache mount support the list comes from
     * getVolumeListByCachemount; otherwise it comes from the remote_folder get_share CGI. In both
     * cases cache-mounted volumes are then moved to the front.
     */
    public static ArrayList<FileItem> getVolumeList(QCL_Session session, QCL_Server qcl_server, Context ct, SystemInfo si) {
        ArrayList<FileItem> volList = new ArrayList();
        String analytics = "Success";
        String errorMsg = "";
        if(session == null || QneHelpUtils.isQNEServer(session.getServer()))
            return volList;

        // A null SystemInfo is treated like a server without cache mount support.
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
                // Only the string "1" counts as success. Any other status skips parsing and
                // records "Unknown Error : " with the status value.
                String status = jsonObj.getString("status");
                JSONArray list;
                if (status.equals("1")) {
                    list = new JSONArray(jsonObj.getString("datas").toString());
                    // A count of 0 returns the empty list with Success analytics, without reading
                    // the entries.
                    if (Integer.valueOf(jsonObj.getString("count")) == 0) {
                        QCL_PrivacyUtil.addCgiAnalytics(ct, "File Station", "Get Remote Volume List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));
                        return volList;
                    }
                    // These are declared outside the loop but reset at the top of every pass, so a
                    // field missing from one entry never takes the previous entry's value.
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

                    // Fields are read only when present. The ints use getInt, so a non-numeric
                    // value throws and abandons the whole list.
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
                        String is_cache_icon = CommonResource.ICON_TYPE_REMOTE_CLOUD;

                        // Items from this CGI are always typed REMOTE_FOLDER_TYPE with the remote
                        // cloud icon, and their cache mount flag is not set here.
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
                    // Same stable two-pass ordering as getVolumeListByCachemount: protocols with a
                    // default icon first, others after, each group in server order.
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
                    // A status other than "1" leaves volList empty and marks the analytics
                    // Failure.
                    analytics = "Failure";
                    errorMsg = "Unknown Error : " + status;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                analytics = "Failure";
                errorMsg = "Exception Error";
            }

            // Analytics for the plain CGI branch only. The cache mount branch records its own
            // entry inside getVolumeListByCachemount.
            QCL_PrivacyUtil.addCgiAnalytics(ct, "File Station", "Get Remote Volume List", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), analytics, errorMsg, CommonResource.getServerUniqueID(session,qcl_server));
        }else{
            // Delegates with the same session, server and context. The result is still reordered
            // below.
            volList = getVolumeListByCachemount(session, qcl_server, ct, si);
        }


        // cache mount folders go first
        if(volList != null && volList.size() > 0) {
            // Stable partition on getRemoteIsCacheMount() == 1. For example, [remote A, cache B,
            // remote C] becomes [B, A, C]. The list is cleared and refilled in place, so volList
            // keeps its identity.
            ArrayList<FileItem> temp_alist = new ArrayList<FileItem>();
            ArrayList<FileItem> temp_cm_list = new ArrayList<FileItem>();

            for (FileItem item: volList) {
                if (item.getRemoteIsCacheMount() == 1) {
                    temp_cm_list.add(item);
                } else {
                    temp_alist.add(item);
                }
            }

            volList.clear();
            volList.addAll(temp_cm_list);
            volList.addAll(temp_alist);
        }

        return volList;
    }


    /**
     * Reads the team folders shared with or by the user from the Qsync service and returns those
     * that are sharing and accepted. It returns null when the session has no Qsync sid or on any
     * exception. A non-zero status or a total of 0 gives an empty list.
     */
    public static ArrayList<FileItem> getTeamFolderList(QCL_Session session, QCL_Server server, Context context, int mode, Handler cgiHandler) {
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        long cgiStartTime = System.currentTimeMillis() ;
        final String destURL;
        try {

            // An empty Qsync sid on a non-null session returns null before any request or
            // analytics.
            if (session != null) {
                if (TextUtils.isEmpty(session.getQsyncSid())) {
                    return null;
                }
            }

            String event_type;
            // mode 1 sends event_type 8 and any other mode sends event_type 4. event_status is
            // always 32.
            if (mode == 1) {
                event_type = "&event_type=" + "8";
            } else {
                event_type = "&event_type=" + "4";
            }
            String event_status =  "32";

            // The Qsync sid, not the main sid, goes into this URL. lower=0 and upper=65536 ask for
            // the whole range in one reply.
            destURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_list" + "&sid=" + session.getQsyncSid() + event_type + "&event_status=" + event_status + "&list_mode=all&lower=0&upper=65536";

            // The regex replaces the sid value up to the next ampersand. For example
            // "…&sid=ab12&event_type=8" is logged as "…&sid=***&event_type=8".
            DebugLog.log("destUrl: " + destURL.replaceAll("sid=[^&]*", "sid=***"));

            String result = getRequest(destURL, session);

            DebugLog.log("response: " + result);

            JSONObject obj = new JSONObject(result);
            ReceiverItem mReceiverItem = null;
            ArrayList<ReceiverItem> vReceiver = null;
            String uiName = "";
            // Any non-zero status ends the call with Failure analytics and an empty list.
            int status = obj.getInt("status");
            if (status != 0) {
                uiName = "Unknown Error : " + status;
                QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())) ,"Failure", uiName, CommonResource.getServerUniqueID(session, server));
                return fileList;
            }

            int total = obj.getInt("total");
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
                    // Starts at 32 so that a folder with no "receiver" array still passes the
                    // check below. When receivers exist, the last one's status is what is tested.
                    long recvStatus = 32L;
                    if (itemObject.has("receiver")) {
                        JSONArray receiver_array = new JSONArray(itemObject.getString("receiver").toString());
                        for (int iReceiver = 0; iReceiver < receiver_array.length(); iReceiver++) {

                            JSONObject receiverObject = receiver_array.getJSONObject(iReceiver);

                            // getInt and getString on "status" and "display_name" are not guarded
                            // by has(). A receiver missing either throws, and the method returns
                            // null.
                            recvStatus = receiverObject.getInt("status");

                            String display_name = receiverObject.getString("display_name");

                            mReceiverItem = new ReceiverItem();
                            mReceiverItem.setDisplay_name(display_name);

                            // a non-empty receiver display name replaces the folder name
                            if (display_name != null && !display_name.isEmpty()) {
                                name = display_name;
                            }

                            mReceiverItem.setStatus((int) recvStatus);
                            vReceiver.add(mReceiverItem);

                        }
                    }
                    // Keeps only folders whose own status is 512 and whose last receiver status is
                    // 32. For example, status 512 with receivers [8, 32] passes, and status 512
                    // with [32, 8] does not.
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
                // A total of 0 records Success. Here the server id comes from session.getServer(),
                // or "" when it is null, instead of CommonResource.getServerUniqueID.
                QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", session.getServer() != null ? session.getServer().getUniqueID() : "");
                return fileList;
            }
            uiName = "";
            // Reached after the loop, also when every folder was filtered out and fileList is
            // empty.
            QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                    QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", uiName, CommonResource.getServerUniqueID(session, server));
            return fileList;
        } catch (Exception e) {
            DebugLog.log(e);
            QCL_PrivacyUtil.addCgiAnalytics(context, "QsyncServer", "Get Team Folder List", cgiStartTime,
                    QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Failure", "Exception Error", CommonResource.getServerUniqueID(session, server));
            // The exception path records Failure and returns null, so callers can tell a failure
            // from an empty list.
            return null;
        }

    }

    /**
     * Turns the get_tree JSON array for the share root into folder FileItems. Each item carries a
     * node URL for its children, the icon class, the real path, and the cache, encryption and lock
     * flags. Files, gray folders and /home/.Qsync are left out. A null or empty reply gives an
     * empty list.
     */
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
            if (taskResult == null || taskResult.isEmpty()) {
                return fileTaskList;
            }

            // The reply must be a JSON array. Anything else throws JSONException, which is caught
            // below and yields an empty list.
            jsonArray = new JSONArray(taskResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoJson = jsonArray.getJSONObject(i);

                // "text" and "iconCls" are required. An entry missing either throws, the loop
                // stops, and only the items already added are sorted and returned.
                fileName = infoJson.getString("text");

                CommonResource.setTempFileTotalSize(jsonArray.length());

                if (infoJson.has("realpath")) {
                    fileRealPath = infoJson.getString("realpath");
                }

                isVisible = true;
                if (infoJson.has("cls")) {
                    permission = infoJson.getString("cls");
                    // "x" marks a default gray folder
                    isVisible = !permission.equalsIgnoreCase("x");
                }

                // Missing flags count as 0 or false. Only the exact integer 1 marks an entry as
                // cached, encrypted or locked.
                remote_is_cache_mount = infoJson.has("is_cached") ? infoJson.getInt("is_cached") : 0;

                isEncryption = infoJson.has("enc") && infoJson.getInt("enc") == 1;

                isLock = infoJson.has("lock") && infoJson.getInt("lock") == 1;

                String iconType = infoJson.getString("iconCls");
                // Five icon classes count as folders: folder, external, ISO, MTP and ODD. Entries
                // with any other class are skipped.
                if (iconType.equals(CommonResource.ICON_TYPE_FOLDER) ||
                        iconType.equals(CommonResource.ICON_TYPE_EXTERNAL) ||
                        iconType.equals(CommonResource.ICON_TYPE_ISO) ||
                        iconType.equals(CommonResource.ICON_TYPE_MTP) ||
                        iconType.equals(CommonResource.ICON_TYPE_ODD)) {
                    isDir = true;
                } else {
                    isDir = false;
                }

                // the screens put the Qsync folder (listed by a NAS with Qsync) first themselves
                if (isDir && isVisible && !infoJson.getString("id").equals("/home/.Qsync")) {

                    String id = infoJson.getString("id");

                    // The node URL is built per folder. The Qsync sid is used when the session has
                    // one, otherwise the main sid. For example node "/Public" ends in
                    // "&is_iso=0&node=/Public", with the id not URL-encoded.
                    dirInfoURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=";
                    if (session.getQsyncSid().isEmpty()) {
                        dirInfoURL += session.getSid();
                    } else {
                        dirInfoURL += session.getQsyncSid();
                    }

                    dirInfoURL += "&is_iso=0&node=" + id;
                    FileItem fi = new FileItem(fileName, "", "", dirInfoURL, id, "", isDir, "Folder", "", "", "", "");

                    // An external entry is shown with the USB icon only when
                    // CommonResource.isExternalUSBDisk finds its name in diskList.
                    if (CommonResource.ICON_TYPE_EXTERNAL.equals(iconType)) {
                        boolean isUSB = CommonResource.isExternalUSBDisk(diskList, fileName);
                        if (isUSB) {
                            iconType = CommonResource.ICON_TYPE_EXTERNAL_USB;
                        }
                    }

                    // A cached entry's icon and type are overwritten, even if it was marked as USB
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
            // Stable partition. For example [share A, cached B, share C] becomes [A, C, B].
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
        // Passes a null disk list, so the full overload falls back to
        // CommonResource.getExternalDiskList().
        return getShareRootFolderList(session, server, context, cgiHandler, isGetDIsk, null);
    }

    /**
     * get All Share Root folder
     *
     * @param session
     * @return the share root folder list
     */
    public static ArrayList<FileItem> getShareRootFolderList(QCL_Session session, QCL_Server server, Context context, Handler cgiHandler, boolean isGetDIsk, ArrayList<DiskInfo> diskList) {
        // QNE servers are listed through ListControllerQNE with up to 500 entries, and null is
        // returned on failure. Other servers are asked for the get_tree share root. On a failure,
        // with isGetDIsk true, the call is retried once with a fresh session; otherwise the error
        // is posted to cgiHandler. The return value is either the parsed list or null.
        long cgiStartTime = System.currentTimeMillis();
        try {
            // Clears the per-request info in CommonResource before the list is read, so totals set
            // by an earlier list do not linger.
            CommonResource.resetGetCgiInfo();
            if (QneHelpUtils.isQNEServer(server)){
                final CgiResult<qf_list> result = ListControllerQNE.listShareFolder(session, 0, 500);
                if (result.isSuccess()) {
                    final List<qf_list.folderItem> resources = result.get().resources;
                    // The QNE total is set to the number of resources returned, at most 500 here.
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
            // On firmware that validNASFWversion accepts against "4.0.0", a verifyQsyncSid result
            // of 1 with an empty Qsync sid makes a new AuthController request one.
            // parseShareRootFolder uses that sid in its node URLs when it is present.
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
                int ret = AuthController.verifyQsyncSid(session, new QBW_CommandResultController());
                if ((ret == 1) && (session.getQsyncSid().length() == 0)) {
                    AuthController mAuthController = new AuthController();
                    mAuthController.getQsyncSid(session, new QBW_CommandResultController());
                }
            }

            // The main sid is always used here. node=share_root with vol=1 asks for the share list
            // rather than a folder's contents.
            destURL = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_tree&sid=" + session.getSid() + "&is_iso=0&node=share_root" + "&vol=1";

            DebugLog.log("destUrl: " + destURL.replaceAll("sid=[^&]*", "sid=***"));

            result = getRequest(destURL, session);
            // The raw reply is handed to FileController.write under the key "root" before it is
            // parsed.
            FileController.write(session.getServer(), "root", result, context);

            DebugLog.log("response: " + result);

            try {
                QCL_PrivacyUtil.addCgiAnalytics(context, "File Station", "Get Share Folder", cgiStartTime,
                        QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())), "Success", "", CommonResource.getServerUniqueID(session, server));
                // Success analytics are recorded before parsing. A caller-supplied disk list is
                // used when given, otherwise CommonResource.getExternalDiskList().
                return parseShareRootFolder(session, result, diskList != null? diskList : CommonResource.getExternalDiskList());
            } catch (Exception e) {
                // A throw after the success entry was written leaves the status "Success" with no
                // reason, for the entry that may be recorded below.
                error = e;
                cgiStatus = "Success";
                cgiError = "";
            }
        } catch (Exception e) {
            // Failures while building or sending the request keep the initial "Failure" and
            // "Exception Error".
            error = e;
        }

        DebugLog.log(error);
        QCL_Session gestSession = session;
        // With isGetDIsk true, a new session is acquired for the same server. If it has a sid, the
        // call recurses once with isGetDIsk false, so a second failure cannot retry again.
        if (isGetDIsk) {
            if (session != null) {
                gestSession = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                if (gestSession != null && gestSession.getSid().length() > 0) {
                    return getShareRootFolderList(gestSession, server, context, cgiHandler, false);
                }
            }
        } else if (cgiHandler != null) {
            // Only reached when no retry was requested. The handler gets a Message whose obj wraps
            // the caught exception; no raw response is attached here.
            Message msg = Message.obtain();
            Exception excpObj = new Exception(error);
            msg.obj = excpObj;
            cgiHandler.sendMessage(msg);
        }

        // The retry branch can set gestSession to null, and then null is returned without
        // analytics.
        if (gestSession == null) {
            return null;
        }
        // Written with the host of the session that was tried last. The call still returns null.
        QCL_PrivacyUtil.addCgiAnalytics(context, "File Station", "Get Share Folder", cgiStartTime,
                QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(gestSession.getServerHost())), cgiStatus, cgiError, CommonResource.getServerUniqueID(gestSession, server));
        return null;
    }


    /**
     * Like getShareRootFolderList, but keeps only share folders the user may write to and that are
     * not locked. QNE servers return every share folder without this filter. Returns null when the
     * session has no server, on QNE failure, or on any exception after the optional retry.
     */
    public static ArrayList<FileItem> getWritableShareRootFolderList(QCL_Session session, Context context, Handler cgiHandler, boolean isGetDIsk) {
        ArrayList<FileItem> fileList = new ArrayList<>();
        QCL_Server server = session.getServer();
        String destURL;
        String result = "";

        try {
            CommonResource.resetGetCgiInfo();
            if (server == null){
                return null;
            }else if ( QneHelpUtils.isQNEServer(session.getServer()) ){
                // The QNE branch neither filters by permission nor sets the temporary total size.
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
            // Same share_root request and FileController cache key as getShareRootFolderList.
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

            // Read once before the loop and used to tell USB disks from other external devices.
            ArrayList<DiskInfo> diskList = CommonResource.getExternalDiskList();

            jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoJson = jsonArray.getJSONObject(i);

                fileName = infoJson.getString("text");

                // Unlike parseShareRootFolder, "cls" is required here. An entry without it throws,
                // and the method returns null through the catch below.
                permission = infoJson.getString("cls");

                CommonResource.setTempFileTotalSize(jsonArray.length());

                String iconType = infoJson.getString("iconCls");
                // Only folder, external and ISO icons count as folders here, so MTP and ODD
                // entries are not offered as writable destinations.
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
                    if (isEncryption == true) {
                        isEnc = isLock;
                    }
                    // The permission must be "w" in either case. For example cls "W" is accepted
                    // and cls "r" is skipped. A folder that is encrypted and locked is skipped
                    // even with "w".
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
            // With isGetDIsk true, the method recurses once with a freshly acquired session and
            // isGetDIsk false. A null session, or a new session without a sid, returns null.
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
                // When no retry was requested, the handler gets a Message wrapping the exception,
                // and null is returned.
                Message msg = Message.obtain();
                Exception excpObj = new Exception(e);
                msg.obj = excpObj;
                cgiHandler.sendMessage(msg);
            }
            return null;
        }

        return fileList;
    }

    /**
     * Callback for getFileListInFolder failures. It receives the caught exception and the raw
     * response text, which is "" if the request itself failed.
     */
    public interface OnFileListInFolderErrorListener {
        public void onFileListInFolderError(Exception e, String responseString);
    }

    /**
     * Turns a get_list JSON reply into FileItems and writes the reply's total, status and cache
     * info into CommonResource as it goes. Folders get no path. Files get a download URL, a media
     * type and an AirPlay URL. With showhiddenfiles other than 1, names starting with a dot are
     * dropped. A null or empty reply, or a total of 0, gives an empty list.
     */
    public static ArrayList<FileItem> parseFileListFolder( QCL_Session session, String response, String folderName, boolean isAdanceSearch , int showhiddenfiles)
    {
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();

        if(response!=null && !response.isEmpty()) {
            try {
                JSONObject result = new JSONObject(response);

                // "total" is stored as the temporary size before the entries are read, so the
                // server's total can be larger than the number of items returned for a page.
                if(result.has("total"))
                    CommonResource.setTempFileTotalSize(Integer.valueOf(result.getString("total")));

                if(result.has("status"))
                    CommonResource.setTempFileListStatus(result.getInt("status"));

                // "datas" is required. Without it the JSONException is caught below and an empty
                // list is returned.
                JSONArray datas = new JSONArray(result.getString("datas").toString());

                String name = "";
                String type = "";
                String path = "";
                String size = "";

                try{
                    // These two values are optional, and a bad value only skips them: their own
                    // catch keeps the rest of the parse going.
                    if(response.contains("cache_root_status"))
                        CommonResource.getFileListInfo().setCache_root_status(result.getInt("cache_root_status"));

                    if(response.contains("upload_failed_count"))
                        CommonResource.getFileListInfo().setUpload_failed_count(result.getInt("upload_failed_count"));
                }
                catch(JSONException ex)
                {
                    ex.printStackTrace();
                }

                // Read again here. A total of 0 returns before the entries are looked at.
                int file_total= Integer.valueOf(result.getString("total"));
                if(file_total == 0)
                    return fileItemList;

                // rtt_support is read only on firmware that passes the 4.0.0 check and only when
                // the reply mentions it; otherwise "0" is stored with every item.
                String rtt_support = "0";
                if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0",session.getFirmwareVersion()) == true) {
                    if(response.contains("rtt_support"))
                        rtt_support = result.getString("rtt_support");
                }

                JSONObject rEntry = null;

                String mt = "";
                String qsync_share_id = "";
                String thumb_folder = "0";
                HashMap<String, String> hashMapData_info = null;
                for(int i = 0; i < datas.length(); i++) {
                    rEntry = datas.getJSONObject(i);
                    size = rEntry.getString("filesize");
                    name = rEntry.getString("filename");
                    mt = rEntry.getString("mt");
                    // epochmt is in seconds and is multiplied by 1000 for Date. For example, 1500
                    // becomes 1,500,000 ms. The result is formatted in the device's default time
                    // zone and replaces the server's "mt" text.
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

                    // Only on firmware that passes the 4.0.0 check is the map of transcode
                    // variants built. On older firmware hashMapData_info stays null and null is
                    // passed to every FileItem.
                    if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",session.getFirmwareVersion()) == true){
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
                    }

                    // A value of 1 keeps every entry, hidden ones included. Any other value goes
                    // to the branch that skips names starting with ".".
                    if(showhiddenfiles == 1) {

                        if (rEntry.getString("isfolder").equals("1")) {
                            FileItem aItem = new FileItem(name, "", "", "", "", mt, true, "Folder", "",
                                    "", "", "", size, hashMapData_info);
                            if (isAdanceSearch)
                                aItem.setSearchPath(folderName);
                            aItem.setQsyncShareId(qsync_share_id);
                            aItem.setThumbFolder(thumb_folder);

                            fileItemList.add(aItem);
                        } else { //else is a file.

                            // The type is the text after the last dot. For example "clip.MP4"
                            // gives "MP4", and a name without a dot such as "README" gives the
                            // whole name. filterType receives it lower-cased.
                            type = name.substring(name.lastIndexOf(".") + 1);
                            // The download URL uses folderName as the source path and the sid and
                            // CGI chosen for that path.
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
                        // Hidden here means any name starting with a dot, files and folders alike.
                        // For example ".config" is skipped and "config" is kept.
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
        // Delegates with no error listener and isAdanceSearch false, so the items get no search
        // path.
        return getFileListInFolder(session, folderName, context, startcount, getValuecount, installHandler, needReturn, sort_code, sort_order, null,false);
    }

    public static ArrayList<FileItem> getFileListInAdancedSearchFolder(QCL_Session session, String folderName, Context context, int startcount, int getValuecount, Handler installHandler, boolean needReturn, int sort_code, int sort_order) {
        // Same request as getFileListInFolder, but with isAdanceSearch true, so each item records
        // folderName as its search path.
        return getFileListInFolder(session, folderName, context, startcount, getValuecount, installHandler, needReturn, sort_code, sort_order, null,true);
    }

    /**
     * Lists one page of a share link. It appends get_list paging, an optional fid and path, and
     * sort parameters to the link's prefix URL, then fills a ShareLinkListFileData with totals,
     * link info and items. An empty prefix returns an untouched object. An empty reply sets status
     * -999. Parse errors return whatever was filled before the failure.
     */
    public static ShareLinkListFileData getShareLinkFileList(Context context, String concatenatedStr , String drive , String folderName, int start, int limit, Handler installHandler, int sort_code, int sort_order, OnFileListInFolderErrorListener errorListener) {
        ShareLinkListFileData shareLinkListFileData  = new ShareLinkListFileData();

        if (concatenatedStr == null || concatenatedStr.isEmpty())
            return shareLinkListFileData;

        try {
            // The folder is mapped to the share-link CGI path first. A null result is encoded as
            // "" and no path parameter is added.
            String shareLinkCgiPath = CommonResource.getShareLinkCgiPath (folderName);
            String getPath = replaceBlank(URLEncoder.encode(shareLinkCgiPath != null ? shareLinkCgiPath : "", "UTF-8"));

            String destUrl = concatenatedStr + "&func=get_list&limit=" + limit + "&start=" + start;

            if (drive != null && !drive.isEmpty())
                destUrl = destUrl + "&fid=" + drive;

            if (shareLinkCgiPath != null && !shareLinkCgiPath.isEmpty())
                destUrl = destUrl + "&path=" + getPath;

            // 0 sorts by natural name, 1 by modification time, 2 by size and 3 by type. Any other
            // code sends no sort parameter, but a dir parameter is still added.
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

            if (sort_order == 0)
                destUrl += "&dir=ASC";
            else
                destUrl += "&dir=DESC";


            DebugLog.log("destUrl: " + destUrl);

            // The overload without a session is used, so the HTTPS setup is keyed by the URL. 120
            // gives a 120 s connect and a 240 s read timeout.
            String response = getRequest(destUrl, 120);

            DebugLog.log("response: " + response);

            // -999 marks "no reply" so callers can tell it apart from a status the server sent.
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

            // The folder path is stored before the total check, so a link with no entries still
            // reports which folder was asked for.
            shareLinkListFileData.setFolderPath(folderName);

            // "total" is required as a string here even though it was read with getInt above; a
            // zero total returns with no item list set.
            int file_total= Integer.valueOf(result.getString("total"));
            if(file_total == 0)
                return shareLinkListFileData;

            String rtt_support = "0";

            // rtt_support comes from the reply's top level and is copied into every item's variant
            // map.
            if(response.contains("rtt_support"))
                rtt_support = result.getString("rtt_support");

            JSONObject rEntry = null;

            String mt = "";
            String qsync_share_id = "";
            String thumb_folder = "0";

            for(int i = 0; i < datas.length(); i++) {
                rEntry = datas.getJSONObject(i);
                // Each entry starts from the caller's drive id and switches to the entry's own fid
                // when it has one, or when no drive was given.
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

                // Folder items keep the share-link prefix, folder path and fid, so a later listing
                // or download can be built from the item alone.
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
                    // The download URL for a share-link file comes from the prefix, the item's fid
                    // and the folder, not from a NAS session.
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

                // Carries the id just used into the next entry. For example, with drive "d1", an
                // entry with fid "f1" followed by one without fid both get "f1".
                fid = itemDrive;
            }

            // The list is set only after every entry parsed. A failure part way leaves the earlier
            // fields set but no items.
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
        // Lists one page of a folder. QNE servers are asked through ListControllerQNE. Other
        // servers get a get_list request whose reply is cached and parsed by parseFileListFolder.
        // Returns null on failure, an empty list after a socket timeout, and retries once with a
        // fresh session when needReturn is true. Without a retry, the error goes to both
        // installHandler and errorListener.
        try {
            CommonResource.resetGetCgiInfo();
            if(QneHelpUtils.isQNEServer(session.getServer()))
            {
                int showHiddenFiles = 0;
                SharedPreferences preferences;
                // A null context or preferences leaves hidden files off.
                if(context != null && (preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE)) != null)
                {
                    showHiddenFiles = preferences.getInt("show_hidden_files", 0);
                }
                // The QNE sort argument is the order name from QtsStructTransferHelper, a bar, and
                // "asc" for sort_order 0 or "desc" for any other value.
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
                    // The QNE total is the server's total, not the page size, so paging callers
                    // see the full count.
                    CommonResource.setTempFileTotalSize(response.total);
                    List<FileItem> fileItemList = new ArrayList<FileItem>(resourceList.size());
                    for (qf_list.folderItem folderItem : resourceList) {
                        fileItemList.add(QtsStructTransferHelper.transferFileItem(folderItem, false));
                    }
                    return (ArrayList)fileItemList;
                }
                else
                {
                    // Only QNE error 2004 is stored as the temporary file list status. Any other
                    // error returns null and leaves the status unchanged.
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
            // A second reset on the CGI path, so the cleared state also holds when the QNE branch
            // was skipped.
            CommonResource.resetGetCgiInfo();

            int showhiddenfiles = 0;
            int showrecyclebin = 0;

            SharedPreferences preferences;
            if(context != null && (preferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE)) != null)
            {
                showhiddenfiles = preferences.getInt("show_hidden_files", 0);
                showrecyclebin = preferences.getInt("hide_recycle_bin", 0);	//don't put recycle bin files in file list
            }

            // Team folder paths are replaced by the path the CGI expects before encoding, and the
            // same mapped path is later given to parseFileListFolder.
            folderName = CommonResource.getTeamFolderPath(folderName);

            DebugLog.log("folderName : " + folderName);

            getPath = replaceBlank(URLEncoder.encode(folderName, "UTF-8"));

            // The sid and CGI script both depend on the mapped path, so a team folder can be
            // served by a different CGI than a normal share.
            String SID = CommonResource.getCgiConnectSid(session, folderName);
            String cgi_type =  CommonResource.getCgiType(session.getServer(), folderName);
            // check_thumb_folder is always 1. limit and start come straight from getValuecount and
            // startcount, for example limit=100&start=200 for the third page of 100.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/"+cgi_type+"func=get_list&sid=" + SID + "&is_iso=0" + "&list_mode=all" + "&path=" + getPath + "&limit=" + getValuecount + "&start=" + startcount + "&recycle=" + showrecyclebin + "&check_thumb_folder=" + 1;

            if(showhiddenfiles==1)
            {
                destUrl += "&hidden_file=" + 1;
            }
            else
            {
                destUrl += "&hidden_file=" + 0;
            }

            // Code 0 asks for "natural" order on firmware that passes the 4.1.0 check, and
            // "filename" on older firmware. Codes 1 to 3 match getShareLinkFileList.
            switch (sort_code) {
                case 0:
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




            // The log replaces the exact sid text with "***", so the sid is hidden even when it is
            // not the last parameter.
            DebugLog.log("destUrl: " + destUrl.replace("sid=" + SID, "sid=***"));


            QBW_CommandResultController ctl = new QBW_CommandResultController();
            // The result controller lets getRequest report a socket timeout as error code 66
            // instead of throwing.
            response = getRequest(destUrl, session, 120, ctl);


            DebugLog.log("response: " + response);
            // On a timeout the list status becomes 99999, the value of
            // ResponseStatusConnectTimeout. An empty list is returned rather than null, and
            // nothing is cached.
            if (ctl.getErrorCode() == 66) {
                CommonResource.setTempFileListStatus(99999);
                return new ArrayList<FileItem>();
            } else {
                // Before parsing, the reply is handed to FileController.write under the encoded
                // path as key.
                FileController.write(session.getServer(), getPath, response, context);
            }

            return parseFileListFolder(session, response, folderName, isAdanceSearch, showhiddenfiles);

        } catch (Exception e) {
            DebugLog.log(e);
            // With needReturn true, one retry is made with a newly acquired session and needReturn
            // false, so the retry's own failure reports to the handler and listener.
            if( needReturn ) {
                if( session != null ){
                    QCL_Session session_temp = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                    if( session_temp!=null && !session_temp.getSid().equals("")){
                        return getFileListInFolder( session_temp, folderName, context, startcount, getValuecount, installHandler, false, sort_code, sort_order, errorListener, isAdanceSearch );
                    }
                }
            }
            else {
                // The handler gets a Message whose obj wraps the exception and whose data holds
                // the raw reply under "response".
                if (installHandler != null) {
                    Message msg = Message.obtain();
                    if (msg != null) {
                        Bundle data = new Bundle();
                        data.putString("response", response);
                        msg.obj = new Exception(e);
                        msg.setData(data);
                        installHandler.sendMessage(msg);
                    }
                }

                // The listener is called as well as the handler, with the unwrapped exception.
                if(errorListener != null) {
                    errorListener.onFileListInFolderError(e, response);
                }
            }
        }

        return null;
    }


	/**
	 * Asks the NAS (qrpac op 1) for the media renderers it knows. A non-empty deviceType keeps
	 * only devices whose type contains it. Each device's fields and player status are copied into
	 * QCL_RenderDeviceInfo. Returns null on any exception, and an empty list for a status other
	 * than "0" or a device count of 0.
	 */
	public static ArrayList<QCL_RenderDeviceInfo> getDmcRenderlist(QCL_Session session,String deviceType) {
        ArrayList<QCL_RenderDeviceInfo> renderDeviceList = new ArrayList<>();

        QCL_RenderDeviceInfo renderDeviceInfo;
        try {
            // The request uses a 240 s connect and 480 s read timeout.
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=1";
            String getDmcRenderlistResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getDmcRenderlistResponse);
            String status = jsRes.getString("status");
            // For this operation success is the status string "0", unlike the control calls that
            // need "1".
            if (status.equals("0")) {
                JSONArray devicesArrayList = new JSONArray(jsRes.getString("devices"));
                String deviceCount = jsRes.getString("deviceCount");

                if (Integer.valueOf(deviceCount) == 0) {
                    return renderDeviceList;
                }
                for (int i = 0; i < devicesArrayList.length(); i++) {
                    String deviceName = "";
                    String deviceID = "";
                    String ip = "";
                    String type = "";
                    String maxVolume = "";

                    String mac = "";
                    String deviceSubtype = "";
                    String deviceTypeS = "";
                    String active = "";

                    String playerState = "";
                    String playMode = "";
                    String playlistTitle = "";
                    String appTypeS = "";
                    String trackType = "";
                    String trackContentType = "";
                    String trackContent = "";
                    String currTrack = "";
                    String totalTracks = "";
                    String currTime = "";
                    String totalTime = "";
                    String playlistOwner = "";
                    String playlistTag = "";

                    JSONObject deviceInfo = devicesArrayList.getJSONObject(i);

                    // The device is read both as raw text and as an object. Each key is looked up
                    // only when its name appears in the text, so absent fields stay "".
                    String deviceInfoS = deviceInfo.getString("device");
                    JSONObject deviceJO = deviceInfo.getJSONObject("device");
                    if (deviceInfoS.contains("deviceName")) {
                        deviceName = deviceJO.getString("deviceName");
                    }
                    if (deviceInfoS.contains("deviceId")) {
                        deviceID = deviceJO.getString("deviceId");
                    }

                    if (deviceInfoS.contains("ip")) {
                        ip = deviceJO.getString("ip");
                    }

                    if (deviceInfoS.contains("type")) {
                        type = deviceJO.getString("type");
                    }

                    // "image" and "photo" are treated as the same device category
                    if (!deviceType.isEmpty()) {
                        boolean bTypeMatch;
                        if(deviceType.equals("image") || deviceType.equals("photo")) {
                            bTypeMatch = type.contains("image");
                            bTypeMatch |= type.contains("photo");
                        }else{
                            bTypeMatch = type.contains(deviceType);
                        }
                        if(!bTypeMatch) {
                            continue;
                        }
                    }

                    // The type filter runs before these fields are read, so skipped devices cost
                    // no further parsing.
                    if (deviceInfoS.contains("maxVolume")) {
                        maxVolume = deviceJO.getString("maxVolume");
                    }

                    if (deviceInfoS.contains("mac")) {
                        mac = deviceJO.getString("mac");
                    }

                    if (deviceInfoS.contains("deviceType")) {
                        deviceTypeS = deviceJO.getString("deviceType");
                    }

                    if (deviceInfoS.contains("deviceSubtype")) {
                        deviceSubtype = deviceJO.getString("deviceSubtype");
                    }

                    if (deviceInfoS.contains("active")) {
                        active = deviceJO.getString("active");
                    }

                    // playerStatus is parsed only when present and not empty. Its keys are tested
                    // against the nested object's text in the same way.
                    if (deviceInfoS.contains("playerStatus")){
                        String deviceInfoPlayerStatus = deviceJO.getString("playerStatus");
                        if(deviceInfoPlayerStatus != null && !deviceInfoPlayerStatus.isEmpty()) {
                            JSONObject devicePlayerStatusJo = deviceJO.getJSONObject("playerStatus");
                            if (deviceInfoPlayerStatus.contains("playerState"))
                                playerState = devicePlayerStatusJo.getString("playerState");

                            if (deviceInfoPlayerStatus.contains("playMode"))
                                playMode = devicePlayerStatusJo.getString("playMode");

                            if (deviceInfoPlayerStatus.contains("playlistTitle"))
                                playlistTitle = devicePlayerStatusJo.getString("playlistTitle");

                            if (deviceInfoPlayerStatus.contains("appType"))
                                appTypeS = devicePlayerStatusJo.getString("appType");

                            if (deviceInfoPlayerStatus.contains("trackType"))
                                trackType = devicePlayerStatusJo.getString("trackType");

                            if (deviceInfoPlayerStatus.contains("trackContentType"))
                                trackContentType = devicePlayerStatusJo.getString("trackContentType");

                            if (deviceInfoPlayerStatus.contains("trackContent"))
                                trackContent = devicePlayerStatusJo.getString("trackContent");

                            if (deviceInfoPlayerStatus.contains("currTrack"))
                                currTrack = devicePlayerStatusJo.getString("currTrack");

                            if (deviceInfoPlayerStatus.contains("totalTracks"))
                                totalTracks = devicePlayerStatusJo.getString("totalTracks");

                            if (deviceInfoPlayerStatus.contains("currTime"))
                                currTime = devicePlayerStatusJo.getString("currTime");

                            if (deviceInfoPlayerStatus.contains("totalTime"))
                                totalTime = devicePlayerStatusJo.getString("totalTime");

                            if (deviceInfoPlayerStatus.contains("playlistOwner"))
                                playlistOwner = devicePlayerStatusJo.getString("playlistOwner");

                            if (deviceInfoPlayerStatus.contains("playlistTag"))
                                playlistTag = devicePlayerStatusJo.getString("playlistTag");
                        }
                    }

                    // Every kept device gets a QCL_DmcPlayerStatus, filled with "" for fields the
                    // reply did not carry.
                    renderDeviceInfo = new QCL_RenderDeviceInfo();

                    renderDeviceInfo.setDeviceName(deviceName);
                    renderDeviceInfo.setDeviceID(deviceID);
                    renderDeviceInfo.setIp(ip);
                    renderDeviceInfo.setType(type);
                    renderDeviceInfo.setMaxVolume(maxVolume);

                    renderDeviceInfo.setMac(mac);
                    renderDeviceInfo.setDeviceType(deviceTypeS);
                    renderDeviceInfo.setDeviceSubtype(deviceSubtype);
                    renderDeviceInfo.setActive(active);

                    QCL_DmcPlayerStatus playerStatus = new QCL_DmcPlayerStatus();
                    playerStatus.setPlayerState(playerState);
                    playerStatus.setPlayMode(playMode);
                    playerStatus.setPlaylistTitle(playlistTitle);
                    playerStatus.setAppType(appTypeS);
                    playerStatus.setTrackType(trackType);
                    playerStatus.setTrackContentType(trackContentType);
                    playerStatus.setTrackContent(trackContent);
                    playerStatus.setCurrTrack(currTrack);
                    playerStatus.setTotalTracks(totalTracks);
                    playerStatus.setCurrTime(currTime);
                    playerStatus.setTotalTime(totalTime);
                    playerStatus.setPlayListOwner(playlistOwner);
                    playerStatus.setPlayListTag(playlistTag);

                    renderDeviceInfo.setDmcPlayerStatus(playerStatus);

                    renderDeviceList.add(renderDeviceInfo);
                }
            } else {
                return renderDeviceList;
            }

        } catch (Exception e) {
            DebugLog.log(e);
            // Null here, unlike the empty list for a non-zero status, lets callers tell a failed
            // request from a renderer-less NAS.
            return null;
        }
        return renderDeviceList;
    }

    /**
     * Reads one page of a renderer playlist (qrpac op 3) and turns each entry into a FileItem. The
     * item's path is the full content path, and it carries the playlist, UPnP, multizone and order
     * ids. Returns null on exception, and an empty list for a non-"0" status or an item count of
     * 0.
     */
    public static ArrayList<FileItem> getDmcPlayList(QCL_Session session,String title,int pageNumber,int getListSize) {
        ArrayList<FileItem> playList = new ArrayList<>();

        try {
            // p is the page number and c the page size, both passed through unchanged. title goes
            // into the URL as given.
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=3&title=" + title + "&p=" + pageNumber + "&c="+ getListSize;
            String getItemListResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getItemListResponse);

            String status = jsRes.getString("status");

            if (status.equals("0")) {
                String itemCount = jsRes.getString("itemCount");
                // An empty itemCount string does not stop the parse; only a count parsed as 0
                // returns early.
                if (!itemCount.isEmpty() && Integer.valueOf(itemCount) == 0) {
                    return playList;
                }
                JSONArray itemArrayList = new JSONArray(jsRes.getString("items"));
                for (int i = 0; i < itemArrayList.length(); i++) {
                    JSONObject itemJO = itemArrayList.getJSONObject(i);

                    // Each array element wraps its data in an "item" object. The fields read from
                    // it are required, and a missing one returns null from the method.
                    JSONObject realItemJO = itemJO.getJSONObject("item");

                    String playlistId = realItemJO.getString("playlistID");

                    String uuid = realItemJO.getString("uuid");

                    String mediaType = realItemJO.getString("mediaType");

                    realItemJO.getString("contentType");

                    String content = realItemJO.getString("content");

                    String upnpID = realItemJO.getString("upnpID");

                    String orderNum = realItemJO.getString("orderNum");

                   String name = content;
                   // The type is the text after the last dot of the content path, for example
                   // "mp3" for "/Music/a.mp3".
                   String type = name.substring(name.lastIndexOf(".") + 1);

                    // The display name and folder come from the content path. The folder is then
                    // mapped by getNASPath and stored as the search path.
                    String displayName =  CommonResource.getFileName(name);
                    String srcPath = CommonResource.getFolderPath(name);
                    srcPath = CommonResource.getNASPath(srcPath);

                    // mediaType from the playlist becomes the item's type, and no size or variant
                    // map is given.
                    FileItem file = new FileItem(displayName,type,type,name,"","",false,mediaType,"","","","","",null);

                    file.setPlaylistID(playlistId);

                    file.setUpnpID(upnpID);

                    file.setMultizoomuuid(uuid);

                    file.setOrderNum(orderNum);

                    file.setSearchPath(srcPath);

                    playList.add(file);
                }
            } else {
                return playList;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return playList;
    }

    /**
     * Reads one renderer's playback state (qrpac op 4) and stores a fresh QCL_DmcPlayerStatus into
     * playerStatus. Returns 0 when the reply parsed and -1 on any exception. The top-level status
     * is only required to exist; the nested status is copied, not checked.
     */
    public static int getDmcPlaybackStatus(QCL_Session session,String deviceID, QCL_DmcPlayerStatus playerStatus) {
        QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=4&deviceId=" + deviceID;
            String getRequestResponse = getRequest(url, session, 120);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            // "response" holds the player state as a JSON string that is parsed a second time.
            String responseS = jsRes.getString("response");
            JSONObject responseJsonObject = new JSONObject(responseS);
            String playerStatusS = responseJsonObject.getString("status");
            // Each field is looked up only when its name occurs in the response text, otherwise
            // "". For example, a reply without "volume" leaves the volume "".
            String deviceName = responseS.contains("deviceName") ? responseJsonObject.getString("deviceName") : "";
            String playerType = responseS.contains("playerType") ? responseJsonObject.getString("playerType") : "";
            String playerState = responseS.contains("playerState") ? responseJsonObject.getString("playerState") : "";
            String playMode = responseS.contains("playMode") ? responseJsonObject.getString("playMode") : "";
            String playlistTitle = responseS.contains("playlistTitle") ? responseJsonObject.getString("playlistTitle") : "";
            String appTypeS = responseS.contains("appType") ? responseJsonObject.getString("appType") : "";
            String trackType = responseS.contains("trackType") ? responseJsonObject.getString("trackType") : "";
            String trackContentType = responseS.contains("trackContentType") ? responseJsonObject.getString("trackContentType") : "";
            String trackContent = responseS.contains("trackContent") ? responseJsonObject.getString("trackContent") : "";
            String currTrack = responseS.contains("currTrack") ? responseJsonObject.getString("currTrack") : "";
            String totalTracks = responseS.contains("totalTracks") ? responseJsonObject.getString("totalTracks") : "";
            String currTime = responseS.contains("currTime") ? responseJsonObject.getString("currTime") : "";
            String totalTime = responseS.contains("totalTime") ? responseJsonObject.getString("totalTime") : "";
            String playlistOwner = responseS.contains("playlistOwner") ? responseJsonObject.getString("playlistOwner") : "";
            String playlistTag = responseS.contains("playlistTag") ? responseJsonObject.getString("playlistTag") : "";

            String playerVolume = responseS.contains("volume") ? responseJsonObject.getString("volume") : "";
            String playerMute = responseS.contains("mute") ? responseJsonObject.getString("mute") : "";
            String playerMsg = responseS.contains("msg") ? responseJsonObject.getString("msg") : "";

            dmcPlayerStatus.setStatus(playerStatusS);
            dmcPlayerStatus.setDeviceName(deviceName);
            dmcPlayerStatus.setPlayerType(playerType);
            dmcPlayerStatus.setPlayerState(playerState);
            dmcPlayerStatus.setPlayMode(playMode);
            dmcPlayerStatus.setPlaylistTitle(playlistTitle);
            dmcPlayerStatus.setAppType(appTypeS);
            dmcPlayerStatus.setTrackType(trackType);
            dmcPlayerStatus.setTrackContentType(trackContentType);
            dmcPlayerStatus.setTrackContent(trackContent);
            dmcPlayerStatus.setCurrTrack(currTrack);
            dmcPlayerStatus.setTotalTracks(totalTracks);
            dmcPlayerStatus.setCurrTime(currTime);
            dmcPlayerStatus.setTotalTime(totalTime);
            dmcPlayerStatus.setPlayListOwner(playlistOwner);
            dmcPlayerStatus.setPlayListTag(playlistTag);
            dmcPlayerStatus.setVolume(playerVolume);
            dmcPlayerStatus.setMute(playerMute);
            dmcPlayerStatus.setMsg(playerMsg);

            // Only a full successful parse replaces the caller's player status; on an exception it
            // is left untouched.
            playerStatus.setDmcPlayerStatus(dmcPlayerStatus);

        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return 0;
    }

    /**
     * Starts playback of files from one folder on a renderer, optionally from a given track. The
     * request is a POST to the CGI for the mapped path. Returns 0 when the top-level status is
     * "1", otherwise -1, and copies the returned playlist title into status.
     */
    public static int dmcPlay(QCL_Session session,String deviceID, String[] fileNameList, String path, int jumpFile,QCL_DmcPlayerStatus status) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        try {
            // The path is mapped for team folders before the sid and CGI are chosen. It is then
            // URL-encoded, with "+" turned into "%20".
            path = CommonResource.getTeamFolderPath(path);
            String connectSid = CommonResource.getCgiConnectSid(session,path);
            String cgiType = CommonResource.getCgiType(session.getServer(), path);
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
            path = URLEncoder.encode(path, "UTF-8");
            path = replaceBlank(path);
            String reqDestUrl;
            // A jumpFile of 0 or less sends op 5. A positive value sends op 24 with track set to
            // it. For example jumpFile 3 adds "&track=3".
            if(jumpFile <= 0) {
                reqDestUrl = "func=qrpac&sid=" + connectSid + "&op=5&deviceId=" + deviceID + "&filecount=" + fileNameList.length + "&path=" + path;
            }
            else{
                reqDestUrl = "func=qrpac&sid=" + connectSid + "&op=24&deviceId=" + deviceID + "&filecount=" + fileNameList.length + "&path=" + path + "&track=" + jumpFile;
            }

            // Each name is added as its own filename parameter in array order, and filecount is
            // the array length.
            for (String aFileNameList : fileNameList) {
                String fileName = URLEncoder.encode(aFileNameList, "UTF-8");
                fileName = replaceBlank(fileName);
                reqDestUrl += "&filename=" + fileName;
            }
            // A 240 s timeout is passed to HttpRequestHelper.post.
            String postRequestResponse = HttpRequestHelper.post(url, session, reqDestUrl, 240);
            JSONObject jsRes = new JSONObject(postRequestResponse);
            String status1 = jsRes.getString("status");

            if (status1.equals("1")) {
                retVal = 0;
            }
            // "title" is read even when the status was not "1". If it is missing, the catch
            // returns retVal as it stands, so an earlier success still reports 0.
            String title = jsRes.getString("title");
            status.setPlaylistTitle(title);
        } catch (Exception e) {
            DebugLog.log(e);
            return retVal;
        }

        return retVal;
    }

    /**
     * Sends qrpac op 5 with only the device id, the same op code dmcPlay uses to start a list.
     * Returns 0 when the top-level status is "1", and -1 otherwise or on any failure.
     */
    public static int dmcPausePlay(QCL_Session session,String deviceID) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=5&deviceId=" + deviceID;
        try {
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    /**
     * Jumps to a track in the current renderer list with qrpac op 12. Returns 0 for status "1",
     * and -1 otherwise or on exception.
     */
    public static int dmcJump(QCL_Session session,String deviceID,int trackNo) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=12&deviceId=" + deviceID + "&track=" + trackNo;
        try {
            String getRequestResponse = getRequest(url, session, 240);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    /**
     * Seeks a renderer to an offset given in milliseconds, sent as HH:mm:ss in GMT with qrpac op
     * 13. Returns 0 for status "1", and -1 otherwise.
     */
    public static int dmcSeek(QCL_Session session,String deviceID,int offsetTime) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        // Formatting a Date in GMT turns the millisecond count into a clock time. For example
        // 3,723,000 ms gives "01:02:03". Offsets of 24 hours or more wrap, so 90,000,000 ms gives
        // "01:00:00".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String mytime = formatter.format(new Date(offsetTime));
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=13&deviceId=" + deviceID + "&ss=" + mytime;
        try {
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");
            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }

        return retVal;
    }

    /**
     * Adds files from one folder to a named renderer playlist through a POST. Returns 0 for status
     * "1", and -1 otherwise or on exception.
     */
    public static int dmcAddList(QCL_Session session,String title, String[] fileNameList, String path,int listType) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        // listType selects the playlist operation code sent to the server
        int opType = 22;
        if(listType == 2){
            opType = 21;
        }else if(listType == 3){
            opType = 23;
        }

        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
            // Here the title is sent as given and the main session sid is used, unlike dmcPlay,
            // which maps the path to choose the sid.
            String reqDestUrl = "func=qrpac&sid=" + session.getSid() + "&op=" + opType + "&title=" + title + "&filecount=" + fileNameList.length;
            path = URLEncoder.encode(path, "UTF-8");
            path = replaceBlank(path);
            reqDestUrl += "&path=" + path;

            for (String aFileNameList : fileNameList) {
                String str = URLEncoder.encode(aFileNameList, "UTF-8");
                str = replaceBlank(str);
                reqDestUrl += "&filename=" + str;
            }
            DebugLog.log(" dmcJump destUrl: " + destUrl);

            // A 240 s timeout. The log labels above name other methods but log this request and
            // its reply.
            String postRequestResponse = HttpRequestHelper.post(destUrl, session, reqDestUrl, 240);
            DebugLog.log("dmcPausePlay response: " + postRequestResponse);
            JSONObject jsRes = new JSONObject(postRequestResponse);
            String status = jsRes.getString("status");
            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    /**
     * Stops a renderer with qrpac op 6. Returns true only for top-level status "1", and false for
     * a null session, any other status or an exception.
     */
    public static boolean dmcStop(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=6&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcStop deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcStop response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Pauses a renderer with qrpac op 7. Here success is the nested response.status "0". The
     * top-level status must exist but is not compared.
     */
    public static boolean dmcPause(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=7&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcPause deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log(" dmcPause response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Skips to the next track with qrpac op 8. The same nested status "0" rule as dmcPause
     * applies.
     */
    public static boolean dmcNext(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=8&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcNext deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcNext response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Goes to the previous track with qrpac op 9. The same nested status "0" rule applies.
     */
    public static boolean dmcPrevious(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=9&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcPrevious deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcPrevious response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Reads a renderer's volume with qrpac op 11. Returns the nested "volume" when the nested
     * status is "0", and -1 for a null session, any other status or an exception.
     */
    public static int dmcGetVolume(QCL_Session session,String deviceID) {
        int volume = -1;
        if(session == null){
            return volume;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=11&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcGetVolume deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcGetVolume response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");

            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));

            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                volume = responseJsonObject.getInt("volume");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return volume;
    }

    /**
     * Sets a renderer's volume with qrpac op 15, sending value unchanged. True only when the
     * nested status is "0".
     */
    public static boolean dmcSetVolume(QCL_Session session,String deviceID,int value) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=15&deviceId=" + deviceID + "&volume=" + value;
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Toggles or sets mute with qrpac op 14. Unlike the other volume calls, success is judged by
     * the top-level status being "0".
     */
    public static boolean dmcSetMute(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=14&deviceId=" + deviceID;
        try {
            DebugLog.log("deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Maps a file extension to a media category by looking it up in CommonResource's type tables.
     * The lookup order is audio, video, photo, then document, and the first hit wins. An extension
     * in none of them gives "". Input is lower-cased first, so "MP3" and "mp3" give the same
     * result.
     */
    public static String filterType(String mediaType) {
        String fileType = mediaType.toLowerCase();

        if(CommonResource.AUDIO_TYPE_LIST.get(fileType) != null)
            return "audio";
        else if(CommonResource.VIDEO_TYPE_LIST.get(fileType) != null)
            return "video";
        else if(CommonResource.PHOTO_TYPE_LIST.get(fileType) != null)
            return "image";
        else if(CommonResource.DOCUMENT_TYPE_LIST.get(fileType) != null)
            return "document";
        else
            return "";
    }


    /**
     * Lists only the subfolders of a path. QNE servers go through ListControllerQNE and keep items
     * typed FOLDER_TYPE. Other servers use get_tree and keep folder and external nodes, honouring
     * the hidden-file preference and the ToGoBox Qsync skip list. Returns null on failure,
     * retrying once with a new session when isReTry is true.
     */
    public static ArrayList<FileItem> getFolderList(QCL_Session session, String path, final Context context, final Handler errorHandler, boolean isReTry) {
        try {
            if (session.getServer() == null) {
                return null;
            }
            if (QneHelpUtils.isQNEServer(session.getServer())){
                //QNE
                int showHidden = 0;
                if (context != null) {
                    SharedPreferences pref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE/*0*/);
                    if (pref != null) {
                        showHidden = pref.getInt("show_hidden_files", 0);
                    }
                }

                // The last boolean is true only when the stored preference is 1, meaning hidden
                // items are shown. Any other stored value passes false.
                CgiResult<qf_list> result = ListControllerQNE.listFiles(session, path, 0, 10000, null, showHidden == 1, null);
                // Up to 10000 entries from offset 0 are fetched with no sort. Only converted items
                // whose type is FOLDER_TYPE are kept.
                if (result.isSuccess()){
                    List<qf_list.folderItem> items = result.get().resources;
                    List<FileItem> files = new ArrayList<>(items.size());
                    FileItem fi;
                    for (qf_list.folderItem item: items) {
                        fi = QtsStructTransferHelper.transferFileItem(item, false);
                        if (fi.getType().equals(CommonResource.FOLDER_TYPE))
                            files.add(fi);
                    }
                    return (ArrayList<FileItem>) files;
                } else {
                    // As in getFileListInFolder, only QNE error 2004 is stored as the temporary
                    // list status before null is returned.
                    if (result.qneErrorCode == 2004){
                        CommonResource.setTempFileListStatus(result.qneErrorCode);
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        ArrayList<FileItem> folderList = new ArrayList<>();
        String destUrl;
        String response = "";
        boolean showHiddenItems=false;
        int recycleBin=0;

        try {
            // A stored show_hidden_files of exactly 1 turns hidden items on. The recycle-bin value
            // is passed through unchanged as the recycle parameter.
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE/*0*/);
                if (pref != null) {
                    if (pref.getInt("show_hidden_files", 0) == 1)
                        showHiddenItems = true;
                    else
                        showHiddenItems = false;
                    recycleBin = pref.getInt("hide_recycle_bin", 0);
                }
            }
            // The path is mapped for team folders before encoding, and the sid and CGI are chosen
            // from the mapped path.
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String encodedDir = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedDir = replaceBlank(encodedDir);
            String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            // The node is the encoded mapped path, unlike the node URLs stored in the items below,
            // which use the raw id.
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + "func=get_tree" + "&sid=" + sid + "&is_iso=0&node=" + encodedDir;

            if (showHiddenItems) {
                destUrl = destUrl + "&hidden_file=1";
            } else {
                destUrl = destUrl + "&hidden_file=0";
            }
            destUrl = destUrl + "&recycle="+recycleBin;
            DebugLog.log("destUrl: " + destUrl);
            response = getRequest(destUrl, session);
            // Before parsing, the reply is handed to FileController.write under the encoded path
            // as key.
            FileController.write(session.getServer(), encodedDir, response, context);
            DebugLog.log("response: " + response);

            // The reply must be a JSON array. "text" and "iconCls" are required in each entry, and
            // a missing one sends the method into the catch.
            JSONArray jsonResult = new JSONArray(response);
            String text = "", icon = "", realPath = "";
            /************************************************************************************
             * text: folder name
             * id: path
             * iconCls: folder icon type
             *************************************************************************************/
            for (int i = 0; i < jsonResult.length(); i++) {
                JSONObject dataObject = jsonResult.getJSONObject(i);
                text = dataObject.getString("text");
                icon = dataObject.getString("iconCls");
                boolean isFolder = false;
                // Only "folder" and "external" icons count here. For example an "iso" node is
                // skipped.
                if (icon.equals("folder") || icon.equals("external"))
                    isFolder = true;
                DebugLog.log("hasSubFolder: " + isFolder);
                DebugLog.log("showHiddenItems: " + (showHiddenItems ? 1 : 0));
                if (dataObject.has("realpath"))
                    realPath = dataObject.getString("realpath");
                // Both branches skip non-folders and the Qsync special names. The only difference
                // is that the hidden-off branch also drops names starting with ".".
                if (showHiddenItems) {//get hidden items
                    if (!isFolder)
                        continue;

                    String mPath = dataObject.getString("id");
                    // On a ToGoBox session, folders under /Qsync whose name matches
                    // isQGenieInQsyncSpecifyFolder are skipped.
                    if (session.isToGoBox() && mPath.startsWith("/Qsync") && isQGenieInQsyncSpecifyFolder(text)) {
                        continue;
                    }

                    // Each folder's URL asks get_tree for its own id, so a caller can follow
                    // pathUrl to list the next level.
                    String pathUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + "func=get_tree" + "&sid=" + sid + "&is_iso=0&node=" + mPath;
                    FileItem folder = new FileItem(text, "", "", pathUrl, mPath, "", isFolder, "Folder", "", "", "", "");
                    folder.setIconType(icon);
                    folder.setRealPath(realPath);
                    folderList.add(folder);
                    DebugLog.log("Added folder name: " + text);
                    DebugLog.log("path: " + pathUrl);
                } else {//not get hidden items
                    if (!isFolder)
                        continue;
                    else {
                        if (text.startsWith("."))
                            continue;
                        String mPath = dataObject.getString("id");
                        if (session.isToGoBox() && mPath.startsWith("/Qsync") && isQGenieInQsyncSpecifyFolder(text)) {
                            continue;
                        }
                        String pathUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + "func=get_tree" + "&sid=" + sid + "&is_iso=0&node=" + mPath;
                        FileItem folder = new FileItem(text, "", "", pathUrl, mPath, "", isFolder, "Folder", "", "", "", "");
                        folder.setIconType(icon);
                        folder.setRealPath(realPath);
                        folderList.add(folder);
                        DebugLog.log("Added folder name: " + text);
                        DebugLog.log("path: " + pathUrl);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);

            // One retry with a freshly acquired session. isReTry is set to false before recursing,
            // so a second failure goes to the handler.
            if (isReTry) {
                if (session != null) {
                    QCL_Session Session = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                    if (Session != null) {
                        if (!Session.getSid().equals("")) {
                            isReTry = false;
                            return getFolderList(Session, path, context, errorHandler, isReTry);
                        }
                    }
                }
            } else {
                // The handler gets a Message wrapping the exception, with the raw reply under
                // "response".
                if (errorHandler != null) {
                    Message msg = Message.obtain();
                    if (msg != null) {
                        Bundle b = new Bundle();
                        b.putString("response", response);
                        msg.obj = new Exception(e);
                        msg.setData(b);
                        errorHandler.sendMessage(msg);
                    }
                }
            }

            return null;
        }
        return folderList;
    }
    /**
     * True for dot-names and for documents, music, others, photos and videos in any case. For
     * example "Photos" becomes "photos" and matches, while "Photos2" does not.
     */
    private static boolean isQGenieInQsyncSpecifyFolder(String folderName){
        return folderName.startsWith(".")
                || folderName.toLowerCase().equals("documents")
                || folderName.toLowerCase().equals("music")
                || folderName.toLowerCase().equals("others")
                || folderName.toLowerCase().equals("photos")
                || folderName.toLowerCase().equals("videos");
    }
    /**
     * Asks the NAS for the total size of one item in a folder with get_file_size. Returns the
     * server's "size" string when the status is 1 and the reply mentions "size", and "" in every
     * other case. Exceptions are also posted to errorHandler.
     */
    public static String getFolderSize(QCL_Session session, String path, String folderName, final Handler errorHandler)
    {
        String response = "";
        try
        {
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String encodedPath = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedName = URLEncoder.encode(folderName, "UTF-8");
            encodedName = replaceBlank(encodedName);
            String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);

            // total=1 asks for a single item's size. Both name and path are URL-encoded with "+"
            // turned into "%20".
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=get_file_size" + "&sid=" + sid + "&name=" + encodedName + "&path=" + encodedPath + "&total=1";
            response = getRequest(destUrl, session);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);
            if(response != null && response.length() > 0){
                JSONObject jsonResult = new JSONObject(response);
                int result = jsonResult.getInt("status");
                // The "size" test is a text search of the whole reply, so the key must appear
                // somewhere for the value to be read.
                if(result == 1 && response.contains("size"))
                    return jsonResult.getString("size");
                else
                    return "";
            }
        }
        catch (Exception e) {
            DebugLog.log(e);

            if(errorHandler != null){
                Message msg = Message.obtain();
                if(msg != null){
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return "";
    }
    /************************************************************************************
     * func=createdir&sid=XXX&dest_folder=(folder name)&dest_path=(path)
     * ******************************************************************************/
    public static int addFolder(QCL_Session session, String folderPath, String folderName, final Handler errorHandler)
    {
        // Creates folderName inside folderPath. QNE returns 1 on success, 4 for QNE error 2015 and
        // 0 for other errors. Other servers return the reply's status unchanged. Any failure, or
        // an empty reply, returns 0, and exceptions are also posted to errorHandler.
        String response = "";
        try
        {
            if (QneHelpUtils.isQNEServer(session.getServer())){
                CgiResult result = ListControllerQNE.addFolder(session, folderPath, folderName);
                if (result.isSuccess()){
                    return 1;
                } else {
                    if (result.qneErrorCode == 2015)
                        return 4;
                    else
                        return 0;
                }
            }
            String teamFolderPath = CommonResource.getTeamFolderPath(folderPath);
            String encodedPath = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedName = URLEncoder.encode(folderName, "UTF-8");
            encodedName = replaceBlank(encodedName);
            String sid = CommonResource.getCgiConnectSid(session, folderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);

            // GET request with createdir. dest_folder is the new name and dest_path its encoded
            // mapped parent.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=createdir" + "&sid=" + sid + "&dest_folder=" + encodedName + "&dest_path=" + encodedPath;
            response = getRequest(destUrl, session);
            if(response != null && response.length() > 0){
                JSONObject jsonResult = new JSONObject(response);
                int result = jsonResult.getInt("status");
                return result;
            }
        }
        catch (Exception e) {
            DebugLog.log(e);

            if(errorHandler != null){
                Message msg = Message.obtain();
                if(msg != null){
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return 0;
    }


    /************************************************************************************
     * func=delete&sid=XXX&path=(folder path)&file_total=1&file_name=(folder name)
     * ******************************************************************************/
    public static NasDaemonTaskState deletePath(QCL_Session session, String path, String name, final Handler errorHandler) {
        // Deletes one item. QNE servers use ListControllerQNE with the joined path, and other
        // servers use the delete CGI. The NasDaemonTaskState returned holds status 1 and a task id
        // on QNE success, -3 when the session has no server or on QNE failure, or whatever parse
        // read from the CGI reply.
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();
        try {
            if (session.getServer() == null)
            {
                taskResult.setStatus(-3);
                return taskResult;
            }
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                // formatDir(path) followed by name builds the QNE path. A successful call stores
                // the returned task id so the caller can poll it.
                CgiResult<String> result = ListControllerQNE.delete(session, CommonResource.formatDir(path) + name);
                if (result.isSuccess()) {
                    taskResult.setStatus(1);
                    taskResult.setTaskId(result.get());
                } else {
                    taskResult.setStatus(-3);
                }
                return taskResult;
            }
        } catch (Exception e) {
            // An exception in the server or QNE check returns the state untouched, without
            // contacting the delete CGI.
            e.printStackTrace();
            return taskResult;
        }

        try {
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String encodedPath = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String encodedName = URLEncoder.encode(name, "UTF-8");
            encodedName = replaceBlank(encodedName);
            String sid = CommonResource.getCgiConnectSid(session, path);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            // file_total=1 with one file_name deletes a single item. Both values are encoded, with
            // "+" turned into "%20".
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                "/cgi-bin/"+ cgiType + "func=delete" + "&sid=" + sid + "&path=" + encodedPath + "&file_total=1&file_name=" + encodedName;

            response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            taskResult.parse(response);
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    // Unlike most error paths in this class, the exception itself becomes msg.obj
                    // instead of a wrapping Exception.
                    msg.obj = e;
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return taskResult;
    }

    /**
     * Empties the recycle bin under sharePath with one POST delete. sharePath is sent as both path
     * and file_name. The reply is parsed into the returned state, and exceptions are posted to
     * errorHandler.
     */
    public static NasDaemonTaskState emptyRecycleBin(QCL_Session session, String sharePath, final Handler errorHandler) {
        String response = "";
        String destUrl = "";
        String post = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();

        try {
            // The main sid is used unless the path is under /home/.Qsync.
            String sid = session.getSid();
            String encodedPath = URLEncoder.encode(sharePath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            // /home/.Qsync uses the Qsync sid
            if (sharePath.startsWith("/home/.Qsync"))
                sid = session.getQsyncSid();
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/filemanager/utilRequest.cgi?";

            // The POST body carries the function, both encoded paths and the sid. The URL itself
            // ends in "?" with no parameters.
            post = "func=delete" + "&path=" + encodedPath + "&file_name=" + encodedPath +
                    "&sid=" + sid;
            DebugLog.log("1129 destUrl: " + destUrl);
            DebugLog.log("1129 postData: " + post);

            // A 120 s timeout is passed to HttpRequestHelper.post.
            response = HttpRequestHelper.post(destUrl, session, post, 120);
            DebugLog.log("1129 response: " + response);
            taskResult.parse(response);
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return taskResult;
    }

    /**
     * Restores recycle-bin items back to their places with one POST trash_recovery. The first
     * sourceCount names of recoverList are sent, mode carries isOverride, and the reply is parsed
     * into the returned state.
     */
    public static NasDaemonTaskState multiRecover(QCL_Session session, String sharePath, ArrayList<String> recoverList, int sourceCount,
                                              int isOverride, final Handler errorHandler) {
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();

        try {
            String sid = session.getSid();
            String encodedPath = URLEncoder.encode(sharePath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            // The first name is read before the count is checked, so an empty list throws and is
            // reported to errorHandler.
            String srcPath = "&source_file=" + replaceBlank(URLEncoder.encode(recoverList.get(0).toString(), "UTF-8"));
            // sourceCount, not the list size, decides how many names go out. For example
            // sourceCount 3 with five names sends the first three.
            for (int i = 1; i < sourceCount; i++) {
                srcPath = srcPath + "&source_file="
                        + replaceBlank(URLEncoder.encode(recoverList.get(i).toString(), "UTF-8"));
            }
            // /home/.Qsync uses the Qsync sid
            if (sharePath.startsWith("/home/.Qsync"))
                sid = session.getQsyncSid();
            String sourcePath = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/filemanager/utilRequest.cgi?";

            // source_total repeats sourceCount, so the server sees a count matching the
            // source_file parameters.
            String post = "func=trash_recovery" + "&source_path=" + encodedPath
                    + "&source_total=" + sourceCount + "&mode=" + isOverride
                    + srcPath + "&sid=" + sid;
            DebugLog.log("1129 destUrl: " + sourcePath);
            DebugLog.log("1129 postData: " + post);

            response = HttpRequestHelper.post(sourcePath, session, post, 120);
            DebugLog.log("1129 response: " + response);
            taskResult.parse(response);
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return taskResult;
    }


    /************************************************************************************
     * Post: &path=(source path)&file_total=3&v=1&file_name=dir1&file_name=dir2&file_name=dir3
     * ******************************************************************************/
    public static NasDaemonTaskState multiDelete(QCL_Session session, String path, ArrayList<String> folderList, int size, final Handler errorHandler) {
        // Deletes several items from one folder. QNE servers get full paths in one
        // ListControllerQNE call. Other servers get a POST delete listing the first size names.
        // The returned state holds status 1 and a task id on QNE success, -3 on a missing server
        // or QNE failure, or the parsed CGI reply.
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();
        try {
            if (session.getServer() == null)
            {
                taskResult.setStatus(-3);
                return taskResult;
            }
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                // The folder gets a trailing slash and a leading slash is dropped from each name.
                // For example "/Public" with "/a.txt" and "b.txt" gives "/Public/a.txt" and
                // "/Public/b.txt".
                if (!path.endsWith("/"))
                    path +="/";
                List<String> paths = new ArrayList<>(folderList.size());
                for (String item: folderList){
                    if (item.startsWith("/"))
                        paths.add(path + item.substring(1));
                    else
                        paths.add(path + item);
                }
                CgiResult<String> result = ListControllerQNE.delete(session, paths);
                if (result.isSuccess()) {
                    taskResult.setStatus(1);
                    taskResult.setTaskId(result.get());
                } else {
                    taskResult.setStatus(-3);
                }
                return taskResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return taskResult;
        }
        try {
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String encodedPath = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            // The first name is added without a size check, and the loop adds indexes 1 to size-1.
            // For example size 2 sends "file_name=a&file_name=b".
            String srcPath = "file_name=" + replaceBlank(URLEncoder.encode(folderList.get(0).toString(), "UTF-8"));
            for (int i = 1; i < size; i++) {
                srcPath = srcPath + "&file_name=" + replaceBlank(URLEncoder.encode(folderList.get(i).toString(), "UTF-8"));
            }
            String sid = CommonResource.getCgiConnectSid(session, path);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            // The function and sid go in the URL and the item list goes in the POST body.
            String sourcePath = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=delete" + "&sid=" + sid;
            // The body starts with "&", and v=1 is sent with every request.
            String post = "&path=" + encodedPath + "&file_total=" + size + "&v=1&" + srcPath;

            response = HttpRequestHelper.post(sourcePath, session, post, 120);
            DebugLog.log("response: " + response);
            taskResult.parse(response);
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle b = new Bundle();
                    b.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return taskResult;
    }

    /*Cancel delete task**************************************************************************/
    public static int cancelDeleteTask(QCL_Session session, String pid, String path)
    {
        // Asks the NAS to cancel a delete task by pid. A null, empty or "-1" pid returns 0 without
        // a request. Otherwise the reply's status is returned when it mentions "status", else 0.
        if(pid == null || pid.isEmpty() || pid.equalsIgnoreCase("-1"))
            return 0;

        try
        {
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType;

            // Here the function, pid and sid all go in the POST body, and the URL is only the CGI
            // path.
            String postData = "func=cancel_delete" + "&pid=" + pid + "&sid=" + sid;
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData);
            String response = HttpRequestHelper.post(destUrl, session, postData);

            if(response != null) {
                DebugLog.log("response: " + response);
                if (response.length() > 0) {
                    JSONObject jsonResult = new JSONObject(response);
                    if (response.contains("status")) {
                        int result = jsonResult.getInt("status");
                        return result;
                    }
                }
            }
        }
        catch (Exception e) {
            DebugLog.log(e);
        }
        return 0;
    }


    public static NasDaemonTaskState getDeleteStatus(QCL_Session session, String pid, String path)
    {
        // Reports progress of a delete task. A pid of "-1" returns a blank state at once. Firmware
        // that passes the 4.3.0 check is polled through getActionTaskStatus with type 100001.
        // Older firmware gets a get_delete_status POST parsed into the state.
        NasDaemonTaskState result = new NasDaemonTaskState();

        if (pid.equals("-1"))
            return result;

        if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            result = getActionTaskStatus(session, pid, path, "", 100001);
        }else {
            try {
                String teamFolderPath = CommonResource.getTeamFolderPath(path);
                String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
                String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                        "/cgi-bin/" + cgiType;

                // Older firmware takes the pid in the POST body with the sid of the mapped path.
                String postData = "func=get_delete_status&sid=" + sid + "&pid=" + pid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String response = HttpRequestHelper.post(destUrl, session, postData);
                if (response != null) {
                    DebugLog.log("response: " + response);
                    result.parse(response);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return result;
    }


    /**
     * Starts encryption of files in one folder. QNE servers get full paths, a mapped policy and a
     * fingerprint flag through ListControllerQNE. Other servers get a cipher encrypt POST to the
     * CGI for the mapped folder. The returned state has task type 0 and either status 1 with a
     * task id, error code -3, or whatever parse read from the reply.
     */
    public static NasDaemonTaskState qencEncode(QCL_Session qcl_session, String currentDir, ArrayList<String> files, String passwd, int policy, int keyDelete) {
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(0);

        if (qcl_session != null) {
            try {
                if (QneHelpUtils.isQNEServer(qcl_session.getServer())) {
                    // formatDir normalises the folder so that joining it with a name gives a full
                    // path.
                    currentDir = CommonResource.formatDir(currentDir);
                    List<String> paths = new ArrayList<>(files.size());
                    for (String item : files) {
                        paths.add(currentDir + item);
                    }
                    // keyDelete 0 keeps the fingerprint and any other value drops it. The same
                    // keyDelete is sent unchanged as "keep" on the CGI path.
                    boolean keepfingerPrint = keyDelete == 0;
                    CgiResult<String> result = ListControllerQNE.encrypt(qcl_session, paths, QtsStructTransferHelper.getQneFilePolicy(policy),
                            passwd, keepfingerPrint);
                    if (result.isSuccess()) {
                        daemonTaskState.setStatus(1);
                        daemonTaskState.setTaskId(result.get());
                    } else {
                        // Both branches store -3, so a QNE failure of any type reaches the caller
                        // as error code -3.
                        if (result.isErrorType(5)) {
                            int code = result.qneErrorCode;
                            daemonTaskState.setErrCode(-3);
                        } else {
                            daemonTaskState.setErrCode(-3);
                        }
                    }
                    return daemonTaskState;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return daemonTaskState;
            }
        }

        try {
            DebugLog.log("0509 qencEncode itemPath: " + currentDir);
            // The folder is mapped for team folders, and the sid and CGI are chosen from the
            // mapped path.
            String realPath = CommonResource.getTeamFolderPath(currentDir);
            DebugLog.log("0509 qencEncode currentPath: " + realPath);
            String dirCode = QCL_EncodeStringHelper.urlEncode(realPath);

            String cgiConnctSid = CommonResource.getCgiConnectSid(qcl_session, realPath);

            String cgiTypePath = CommonResource.getCgiType(qcl_session.getServer(), realPath);

            String destUrl = qcl_session.getSSL()
                    + qcl_session.getServerHost()
                    + qcl_session.getPort()
                    + "/cgi-bin/"
                    + cgiTypePath
                    + "func=cipher"
                    + "&subfunc=encrypt"
                    + "&sid=" + cgiConnctSid;

            // Each part starts with "&", so the body begins with an ampersand. An empty password
            // adds no passwd parameter at all.
            String postArg = "";

            if (!TextUtils.isEmpty(passwd)) {
                postArg = postArg + "&passwd=" + QCL_EncodeStringHelper.urlEncode(passwd);
            }

            // The same encoded folder is sent as both source and destination, so the encrypted
            // files stay in place.
            if (!TextUtils.isEmpty(dirCode)) {
                postArg = postArg + "&dest_path=" + dirCode
                        + "&source_path=" + dirCode;
            }

            if (files != null) {
                for (String fileInfoObj : files) {
                    String fileName = QCL_EncodeStringHelper.urlEncode(fileInfoObj);
                    postArg = postArg + "&source_file=" + fileName;
                }
                // source_total is the list size, sent after all source_file entries. A null list
                // sends neither.
                postArg = postArg + "&source_total=" + files.size();
            }

            // policy is sent unchanged as mode, while the QNE branch converts it with
            // getQneFilePolicy.
            postArg = postArg + "&mode=" + policy;

            postArg = postArg + "&keep=" + keyDelete;

            DebugLog.log("destUrl: " + destUrl);
            // the password is masked before logging
            DebugLog.log("postData: " + postArg.replaceFirst("&passwd=[^&]*", "&passwd=***"));
            // The reply is parsed only when it is not empty. An empty reply returns the state with
            // only its task type set.
            String response = HttpRequestHelper.post(destUrl, qcl_session, postArg);
            if (!TextUtils.isEmpty(response)) {
                DebugLog.log("0509 response: " + response);
                daemonTaskState.parse(response);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return daemonTaskState;
    }

    /**
     * Starts decryption of files in one folder, built like qencEncode but without the keep flag.
     * QNE servers take full paths through ListControllerQNE. Other servers get a cipher decrypt
     * POST. The returned state has task type 1.
     */
    public static NasDaemonTaskState qencDecode(QCL_Session qcl_session, String currentDir, ArrayList<String> files, String passwd, int policy) {
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(1);

        if (qcl_session != null) {
            try {
                if (QneHelpUtils.isQNEServer(qcl_session.getServer())) {
                    CgiResult<String> result;
                    // formatDir(currentDir) plus each name gives the full QNE path.
                    currentDir = CommonResource.formatDir(currentDir);
                    List<String> fileList = new ArrayList<>(files.size());
                    for (String fileName : files) {
                        fileList.add(currentDir + fileName);
                    }
                    String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                    result = ListControllerQNE.decrypt(qcl_session, fileList, mode, passwd);
                    if (result.isSuccess()) {
                        daemonTaskState.setStatus(1);
                        daemonTaskState.setTaskId(result.get());
                    } else {
                        if (result.isErrorType(5)) {
                            int code = result.qneErrorCode;
                            daemonTaskState.setErrCode(-3);
                        } else {
                            daemonTaskState.setErrCode(-3);
                        }
                    }
                    return daemonTaskState;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return daemonTaskState;
            }
        }

        try {
            String currentDir1 = CommonResource.getTeamFolderPath(currentDir);
            String dirCode = QCL_EncodeStringHelper.urlEncode(currentDir1);

            String cgiConnctSid = CommonResource.getCgiConnectSid(qcl_session, currentDir1);

            String cgiTypePath = CommonResource.getCgiType(qcl_session.getServer(), currentDir1);

            String destUrl = qcl_session.getSSL()
                    + qcl_session.getServerHost()
                    + qcl_session.getPort()
                    + "/cgi-bin/"
                    + cgiTypePath
                    + "func=cipher"
                    + "&subfunc=decrypt"
                    + "&sid=" + cgiConnctSid;

            // Same body layout as qencEncode: optional passwd, source and destination set to the
            // same folder, each file, the total and mode.
            String postArg = "";

            if (!TextUtils.isEmpty(passwd)) {
                postArg = postArg + "&passwd=" + QCL_EncodeStringHelper.urlEncode(passwd);
            }

            if (!TextUtils.isEmpty(dirCode)) {
                postArg = postArg + "&dest_path=" + dirCode
                        + "&source_path=" + dirCode;
            }

            if (files != null) {
                for (String fileInfoObj : files) {
                    String fileName = QCL_EncodeStringHelper.urlEncode(fileInfoObj);
                    postArg = postArg + "&source_file=" + fileName;
                }
                postArg = postArg + "&source_total=" + files.size();
            }

            postArg = postArg + "&mode=" + policy;

            DebugLog.log("destUrl: " + destUrl);
            // the password is masked before logging
            DebugLog.log("postData: " + postArg.replaceFirst("&passwd=[^&]*", "&passwd=***"));
            String response = HttpRequestHelper.post(destUrl, qcl_session, postArg);
            // Here any non-null reply is parsed, including an empty one.
            if (response != null) {
                DebugLog.log("0509 response: " + response);
                daemonTaskState.parse(response);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return daemonTaskState;
    }

    /**
     * Copies one item into targetPath. QNE servers use ListControllerQNE.copy and get status 1
     * only when a non-empty task id comes back. Other servers get a GET copy request whose reply
     * is parsed. The state has task type 3, and exceptions on the CGI path also go to
     * mMessageHandler.
     */
    public static NasDaemonTaskState copyFile(QCL_Session session,String srcPath,String fileName,String targetPath,Handler mMessageHandler,int policy, Context context){
        final String FUN_COPY = "func=copy";
        String response="";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(3);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                // A slash is added to the source folder when missing. For example "/Public" with
                // "a.txt" gives "/Public/a.txt".
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                String item = srcPath + fileName;

                String taskId = ListControllerQNE.copy(session, mode, item, targetPath );
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            // The overwrite option comes from CommonResource for this policy and is appended to
            // the query as it is.
            String option =  CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String fileCode= replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            String destUrlPostfix = "&source_file=" +fileCode+
            		"&source_total=1"+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;

            // Both the source and destination paths decide the CGI and sid, so a copy between a
            // team folder and a normal share uses the pair's choice.
            String cgiTypePath= CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String cgiConnctSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            String destUrl=session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/"+cgiTypePath + FUN_COPY +
                    "&sid=" + cgiConnctSid + destUrlPostfix;
            DebugLog.log("destUrl: "+destUrl);
            // The copy is sent as a GET with every parameter in the URL, while multiCopy and
            // moveFile send POST bodies.
            response=getRequest(destUrl, session);

            if(response!=null){
                DebugLog.log("copyFile response: "+response);
                daemonTaskState.parse(response);
            }
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMessageHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMessageHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }
    
    /**
     * Copies several items from one folder into targetPath. QNE servers get full paths through
     * ListControllerQNE.copy. Other servers get a POST copy with the first fileNum names. The
     * state has task type 3 and status 1 on QNE success with a task id.
     */
    public static NasDaemonTaskState multiCopy(QCL_Session session,String srcPath,ArrayList<String> fileNames,int fileNum,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_COPY = "func=copy";
        String response = "";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(3);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                // Here formatDir builds the QNE source folder, where copyFile adds the slash by
                // hand.
                String formattedDir = CommonResource.formatDir(srcPath);
                List<String> items = new ArrayList<>(fileNames.size());
                for (String fileName: fileNames) {
                    String item = formattedDir + fileName;
                    items.add(item);
                }

                String taskId = ListControllerQNE.copy(session, mode, items, targetPath );
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

    	try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            // fileNum decides how many names are sent. The first name is read unconditionally, so
            // an empty list throws and reaches mMsgHandler.
            String fileCode = "source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(0), "UTF-8"));
            for(int i=1;i<fileNum;i++){
            	fileCode+=("&source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(i), "UTF-8")));
            }
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            DebugLog.log("encodedFileName: "+fileCode);
            DebugLog.log("encodedFileName.length(): "+fileCode.length());
            String cgiTypePath = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String destUrl = session.getSSL()
    								+session.getServerHost()
    								+session.getPort()
    								+"/cgi-bin/"
    								+cgiTypePath
    								+ FUN_COPY +
                                    "&sid=" +cgiConnectSid;

            // The body starts with "&". source_total repeats fileNum, and the overwrite option
            // goes at the end.
            String postData =  "&"+fileCode +
            		"&source_total="+fileNum+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;
            DebugLog.log("destUrl: "+destUrl+", postData: "+postData);
            response=HttpRequestHelper.post(destUrl, session, postData);
            
            if(response!=null){
                DebugLog.log("multiCopy response: "+response);
                daemonTaskState.parse(response);
            }
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
     }

    /**
     * Cancels a copy task. Firmware that passes the 4.4.1 check deletes the daemon task and
     * returns 1 or 0. Older firmware posts cancel_copy and returns the reply's status, or 0 on
     * failure.
     */
    public static int cancelCopyTask(QCL_Session session,String pid, String srcPath, String targetPath){
        int errorCode = 0;

        try {
            if (QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion())) {
                return deleteDaemonTask(session, pid, srcPath, targetPath);
            } else {
                String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
                String destTeamCode = CommonResource.getTeamFolderPath(targetPath);
                String sid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
                String cgiType = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);

                String destUrl = session.getSSL()
                                        +session.getServerHost()
                                        +session.getPort()
                                        +"/cgi-bin/"
                                        +cgiType;
                // The pid goes in the POST body exactly as given, with the sid chosen from the
                // source and destination pair.
                String postData = "func=cancel_copy" + "&pid="+pid+"&sid="+sid;

                DebugLog.log("destUrl: "+destUrl);
                DebugLog.log("postData: "+postData);

                String response = HttpRequestHelper.post(destUrl, session, postData);
                if(response!=null){
                    DebugLog.log("response: "+response);
                    if(response.length()>0){
                        JSONObject configJSONObj = new JSONObject(response);
                        if(response.contains("status")){
                            errorCode = configJSONObj.getInt("status");
                        }
                    }
                }
            }
        }
        catch(Exception e){
            DebugLog.log(e);
        }

        return errorCode;
    }
    
    /**
     * Reports copy progress. Firmware that passes the 4.3.0 check is polled through
     * getActionTaskStatus with type 11, which sets only the transfer type. Older firmware gets a
     * get_copy_status POST, and the state gets task type 3.
     */
    public static NasDaemonTaskState getCopyStatus(QCL_Session session, String pid,String srcPath, String targetPath){

        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();

        if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            daemonTaskState = getActionTaskStatus(session, pid, srcPath, targetPath, 11);
        } else {
            daemonTaskState.setTaskType(3);
            try {
                String dirCode = CommonResource.getTeamFolderPath(srcPath);
                String destDirCode = CommonResource.getTeamFolderPath(targetPath);
                String sid = CommonResource.getCgiConnectSid(session, dirCode, destDirCode);
                String cgiType = CommonResource.getCgiType(session.getServer(), dirCode, destDirCode);
                String destUrl = session.getSSL() +
                        session.getServerHost() +
                        session.getPort() +
                        "/cgi-bin/" +
                        cgiType;
                String postData = "func=get_copy_status" +
                        "&sid=" + sid +
                        "&pid=" + pid;

                DebugLog.log("destUrl: "+destUrl);
                DebugLog.log("postData: "+postData);
                String response = HttpRequestHelper.post(destUrl, session, postData);
                if(response!= null){
                    DebugLog.log("response: "+response);
                    daemonTaskState.parse(response);
                }
            }
            catch(Exception e){
                DebugLog.log(e);
            }
        }
        return daemonTaskState;
    }

    /**
     * Moves one item into targetPath. The QNE branch is the same as copyFile but calls
     * ListControllerQNE.move. Other servers get a POST move with the item in the body. The state
     * has task type 2.
     */
    public static NasDaemonTaskState moveFile(QCL_Session session,String srcPath,String fileName,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_MOVE = "func=move";
        String response="";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(2);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                String item = srcPath + fileName;

                String taskId = ListControllerQNE.move(session, mode, item, targetPath);
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);
            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String fileCode= replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
    		String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            String destUrlPostfix = "&source_file=" +fileCode+
            		"&source_total=1"+
            		"&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;

            String cgiTypePath= CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            String destUrl=session.getSSL()+session.getServerHost()+session.getPort()+ "/cgi-bin/" +cgiTypePath + FUN_MOVE +
                    "&sid=" +cgiConnectSid;
            DebugLog.log("destUrl: "+destUrl+", postData: "+destUrlPostfix);

            // Unlike copyFile, the parameters go in the POST body and the URL carries only the
            // function and sid.
            response = HttpRequestHelper.post(destUrl, session, destUrlPostfix);
            DebugLog.log("response: "+response);
            daemonTaskState.parse(response);
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }

    /**
     * Moves several items from one folder. QNE servers get full paths through
     * ListControllerQNE.move. Other servers get a POST move with the first fileNum names. The
     * state has task type 2.
     */
    public static NasDaemonTaskState multiMove(QCL_Session session,String srcPath,ArrayList<String> fileNames,int fileNum,String targetPath,Handler mMsgHandler,int policy, Context context){
        final String FUN_MOVE = "func=move";
        String response = "";
        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
        daemonTaskState.setTaskType(2);
        try {
            if (session.getServer() == null) {
                daemonTaskState.setStatus(-3);
                return daemonTaskState;
            }

            if (QneHelpUtils.isQNEServer(session.getServer())) {
                String mode = QtsStructTransferHelper.getQneFilePolicy(policy);
                // The slash is added by hand here rather than with formatDir, so a source already
                // ending in "/" is used as it is.
                if (!srcPath.endsWith("/")) {
                    srcPath += "/";
                }
                List<String> items = new ArrayList<>(fileNames.size());
                for (String fileName: fileNames) {
                    String item = srcPath + fileName;
                    items.add(item);
                }

                String taskId = ListControllerQNE.move(session, mode, items, targetPath);
                if (taskId != null && !taskId.isEmpty()) {
                    daemonTaskState.setStatus(1);
                    daemonTaskState.setTaskId(taskId);
                }

                return daemonTaskState;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return daemonTaskState;
        }

        try{
            String option = CommonResource.getCopyMoveOverwriteRule(context, policy);

            String srcTeamCode = CommonResource.getTeamFolderPath(srcPath);
            String destTeamCode= CommonResource.getTeamFolderPath(targetPath);
            String dirCode = replaceBlank(URLEncoder.encode(srcTeamCode, "UTF-8"));
            String destDirCode = replaceBlank(URLEncoder.encode(destTeamCode, "UTF-8"));
            // fileNum bounds the names sent and the first is read unconditionally, as in
            // multiCopy.
            String fileCode = "source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(0), "UTF-8"));
            String cgiConnectSid = CommonResource.getCgiConnectSid(session, srcTeamCode, destTeamCode);
            for(int i=1;i<fileNum;i++){
            	fileCode+=("&source_file=" + replaceBlank(URLEncoder.encode(fileNames.get(i), "UTF-8")));
            }
            String cgiTypePath = CommonResource.getCgiType(session.getServer(), srcTeamCode, destTeamCode);
            String destUrl = session.getSSL()
            		+session.getServerHost()
            		+session.getPort()
            		+"/cgi-bin/"
            		+cgiTypePath
            		+ FUN_MOVE +
                    "&sid=" +cgiConnectSid;

            String postData =  "&"+fileCode +
            		"&source_total="+fileNum+
                    "&source_path=" +dirCode+
                    "&dest_path=" +destDirCode+
                    option;
            DebugLog.log("destUrl: "+destUrl+", postData: "+postData);
            response=HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("response: "+response);
            daemonTaskState.parse(response);
        }
        catch(Exception e){
            DebugLog.log(e);
            if (mMsgHandler != null) {
            	Message msg = Message.obtain();
            	if(msg!=null) {
            		Bundle data = new Bundle();
            		data.putString("response", response);
            		msg.obj = new Exception(e);
            		msg.setData(data);
            		mMsgHandler.sendMessage(msg);
            	}
            }
        }

    	return daemonTaskState;    	
    }


	/**
	 * Removes a task from the NAS daemon list by pid, the cancel path for copy and move on
	 * firmware that passes the 4.4.1 check. An empty pid returns 0 at once. Otherwise it returns 1
	 * only when the reply's "success" is "true" in any case.
	 */
	public static int deleteDaemonTask(QCL_Session session, String pid, String path, String destPath){
		int result = 0;
		try {
			if(TextUtils.isEmpty(pid)){
				return 0;
			}
			//parse path to teamfolder path and normal path
			String pathTeamFolder = CommonResource.getTeamFolderPath(path);
			String destPathTeamFolder = CommonResource.getTeamFolderPath(destPath);
			//Set "sid" to path team folder or normal folder sid.
			String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
			String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder,destPathTeamFolder);
			String destUrl;
			destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
			String postData;
			// The body is "func=daemon_list&pid=…&sid=…&subfunc=delete", with the sid chosen from
			// both paths.
			postData = "func=daemon_list" + "&" + "pid=" + pid + "&" + "sid=" + sid + "&" + "subfunc=" + "delete";
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);

			if (response != null) {
				DebugLog.log("response: " + response);
				if (response.length() > 0) {
					JSONObject json = new JSONObject(response);
					// A reply that does not mention "success" leaves the result 0. For example
					// {"status":1} gives 0.
					if(response.contains("success")){
						String status = json.getString("success");
						if(status !=null && status.equalsIgnoreCase("true"))
							result = 1;
						else
							result = 0;
					}
				}
			}
			return result;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}
	
	/**
	 * Cancels a move task. Firmware that passes the 4.4.1 check goes through deleteDaemonTask.
	 * Older firmware posts cancel_move and returns the reply's status when present, or 0.
	 */
	public static int cancelMoveTask(QCL_Session session, String pid, String source_path, String destination_path){	
		// newer firmware cancels the task through the daemon list
		if(QCL_FirmwareParserUtil.validNASFWversion("4.4.1", session.getFirmwareVersion()))
		{
			return deleteDaemonTask(session, pid, source_path, destination_path);
		}
		int result = 0;
		try {
			String pathTeamFolder = CommonResource.getTeamFolderPath(source_path);
			String destPathTeamFolder = CommonResource.getTeamFolderPath(destination_path);
			String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
			String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder, destPathTeamFolder);
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
			// pid and sid go in the POST body, and the sid is chosen from the mapped source and
			// destination paths.
			String postData = "func=cancel_move" + "&" +
					"pid=" + pid + "&" +
					"sid=" + sid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);

			if (response != null) {
				DebugLog.log("response: " + response);
				if (response.length() > 0) {
					JSONObject json = new JSONObject(response);
					if(response.contains("status"))
						result = json.getInt("status");

				}
			}
			return result;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}
	
	/**
	 * Reports move progress. Firmware that passes the 4.3.0 check is polled through
	 * getActionTaskStatus with type 12. Older firmware gets a get_move_status POST, and the state
	 * gets task type 2.
	 */
	public static NasDaemonTaskState getMoveStatus(QCL_Session session, String pid, String source_path, String destination_path){
		NasDaemonTaskState result_status = new NasDaemonTaskState();
		if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion()))// newer firmware uses the action task status API
		{
			result_status = getActionTaskStatus(session, pid, source_path, destination_path, 12);
		}
		else
		{
			result_status.setTaskType(2);
			try {
				String pathTeamFolder = CommonResource.getTeamFolderPath(source_path);
				String destPathTeamFolder = CommonResource.getTeamFolderPath(destination_path);
				String sid = CommonResource.getCgiConnectSid(session, pathTeamFolder,destPathTeamFolder);
				String cgiType = CommonResource.getCgiType(session.getServer(), pathTeamFolder, destPathTeamFolder);
				String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
				String postData = "func=get_move_status" + "&" +
						"sid=" + sid + "&" +
						"pid=" + pid;
				DebugLog.log("destUrl: " + destUrl);
				DebugLog.log("postData: " + postData);
				String response = HttpRequestHelper.post(destUrl, session, postData);
				if (response != null) {
					DebugLog.log("response: " + response);
					result_status.parse(response);
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		return result_status;
	}
	
	/**
	 * Polls the daemon list for one task and maps its row to a NasDaemonTaskState. Type 100001
	 * filters by pid; types 1 to 100000 filter by type and user. A missing row in a non-empty list
	 * means the task finished. A null session, null pid or empty pid returns a state with only the
	 * transfer type set.
	 */
	public static NasDaemonTaskState getActionTaskStatus(QCL_Session session, String pid, String source_path, String destination_path, int type){
		NasDaemonTaskState result_status = new NasDaemonTaskState();
		result_status.setTaskTransferType(type);															
		if(session == null || pid == null || pid.isEmpty())
		{
			return result_status;
		}
		
		try {
			CommonResource.getTeamFolderPath(source_path);
			CommonResource.getTeamFolderPath(destination_path);
			// The main sid and the filemanager CGI are always used here, whatever the paths are.
			String sid = session.getSid();
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
									+ "/cgi-bin/filemanager/utilRequest.cgi?";
			String postData;
			postData = "func=daemon_list" 
								+ "&" + "sid=" + sid 
								+"&" + "subfunc=" + "list"; 	
			// Any other type, 0 or negative for example, adds neither filter, so the whole list
			// comes back and is searched by pid.
			if(type == 100001)
			{
				postData += "&" + "pid=" + pid;
			}
			else if(type < 100001 && type > 0)
			{
				// The user name is URL-encoded with "+" turned into "%20", so a name with spaces
				// is sent as "%20".
				postData += "&" + "type=" + type
										+"&" + "user=" + replaceBlank(URLEncoder.encode(session.getUsername(), "UTF-8"));
			}
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData);
			String response = HttpRequestHelper.post(destUrl, session, postData);
			DebugLog.log("response: " + response);

			if (response != null) {
				JSONObject json = new JSONObject(response);
				// "total" is required. A total of 0, or no "datas", skips the search and returns
				// the state without marking it successful.
				int total = json.getInt("total");
				boolean findMyTaskFlag = false;
				// The pid must be a decimal integer. A value such as "abc" throws and is caught,
				// returning a state with only the transfer type set.
				int inputPid = Integer.valueOf(pid);
				if (total > 0 && json.has("datas"))
				{
					JSONArray datas = new JSONArray(json.getString("datas").toString());
					JSONObject data = null;
					for(int i=0;i<datas.length();i++)
					{
						data = datas.getJSONObject(i);										
						int taskPid = data.getInt("pid");
						// Rows with a pid of 0 or less, or another task's pid, are passed over.
						if(taskPid <= 0 || inputPid != taskPid)
						{
							continue;
						}
						data.getString("filename");
						int copying = data.getInt("copying");
						
						// percent is parsed as a float and cut to an int, so "42.9" gives 42. An
						// empty or unparsable value stays 0.
						float percent_f = 0.0f;
						String percent_s = data.getString("percent");
						DebugLog.log("copying :" + copying);
						DebugLog.log("percent :" + percent_s);
						DebugLog.log("inputPid :" + inputPid);
						try
						{
							if(percent_s != null && !percent_s.isEmpty())
							{
								percent_f = Float.parseFloat(percent_s);
							}
						}
				        catch(NumberFormatException e)
				        {
				            e.printStackTrace();
				        }
						int err_code;
						boolean hasErrCode;
						// Without err_code the copying value stands in for it. That decides the
						// result for a copying value of 2 or 4 below.
						if(data.has("err_code"))
						{
							err_code = data.getInt("err_code");
							DebugLog.log("err_code :" + err_code);
							hasErrCode = true;
						}
						else
						{
							hasErrCode = false;
							err_code = copying;
						}
						result_status.setErrCode(err_code);
						result_status.setCopying(copying);																		
						result_status.setPercent((int) percent_f);
						result_status.setPid(inputPid);												
						// copying 0 or 1 maps to status 6, 2 to done or failed, and 4 to an error
						// status. Any other value sets no status.
						if(copying == 0 || copying == 1)
						{
							result_status.setStatus(6);
						}
						else if(copying == 2)
						{
							// For copying 2, an err_code of 0 or more marks failure (-3). A
							// missing or negative err_code marks success with the percent forced
							// to 100.
							if(hasErrCode && err_code >= 0)
							{
								result_status.setStatus(-3);
							}
							else
							{
								result_status.setPercent(100);
								result_status.setStatus(1);
							}
						}
						else if(copying == 4)
						{
							// an error code, when present, decides the final status
							int code = (err_code != -1) ? err_code : copying;
							// code is err_code unless that is -1. For example err_code 46 gives
							// status 46; no err_code gives 4 from copying and status 4; err_code 7
							// gives -3.
							if(code == 4)
							{
								result_status.setStatus(4);
							}
							else if(code == 40)
							{
								result_status.setStatus(40);
							}
							else if(code == 46)
							{
								result_status.setStatus(46);
							}
							else
							{
								result_status.setStatus(-3);
							}
						}
						findMyTaskFlag = true;			
						break;
					}
				
					// If we can not find my task in daemon list, it means that it had completed
					if (findMyTaskFlag == false) {
						result_status.setStatusSuccess(inputPid);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} 
		return result_status;
	}
	
	/**
	 * Renames one item inside a folder. QNE servers use ListControllerQNE.rename in "skip" mode: 1
	 * on success, 4 for QNE error 2015, 0 otherwise. Other servers send a GET rename and return
	 * its status. A missing server or any exception returns 0, and the exception also goes to
	 * mHandler.
	 */
	public static int rename(QCL_Session session, String source_path, String source_name, String dest_name, Handler mHandler){
	    
	    String response = "";
        int status = 0;
        try
        {
            if (session.getServer() == null)
            {
                return 0;
            }
            if (QneHelpUtils.isQNEServer(session.getServer()))
            {
                // The QNE call needs full source and destination paths in the same folder. For
                // example "/Public" with "a" and "b" gives "/Public/a" and "/Public/b".
                if (!source_path.endsWith("/"))
                    source_path += "/";
                CgiResult cgiResult =
                        ListControllerQNE.rename(session, "skip", source_path + source_name, source_path + dest_name);
                if (cgiResult.isSuccess())
                    status = 1;
                else if (cgiResult.qneErrorCode == 2015)
                    status = 4;
                else
                    status = 0;
                return status;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        
		try {			
			// Equal names return 1 without a request. This test sits after the QNE branch, so QNE
			// servers are still asked.
			if (source_name != null && dest_name != null) {
    			if (source_name.equals(dest_name)) {
    				return 1;
    			}
    		}
						
			String source_path_teamFolder = CommonResource.getTeamFolderPath(source_path);
			String source_path_without_ext = replaceBlank(URLEncoder.encode(source_path_teamFolder, "UTF-8"));		
			String source_name_without_ext = replaceBlank(URLEncoder.encode(source_name, "UTF-8"));	
	        String dest_name_without_ext = replaceBlank(URLEncoder.encode(dest_name, "UTF-8"));
	        
			String sid = CommonResource.getCgiConnectSid(session,source_path);
			String cgiType = CommonResource.getCgiType(session.getServer(), source_path_teamFolder);
			
			// The path is mapped for team folders and encoded. The two names are encoded
			// separately, with "+" turned into "%20".
			String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + 
					"func=rename" + "&" +
					"sid=" + sid + "&" +
					"path=" + source_path_without_ext + "&" +
					"source_name=" + source_name_without_ext + "&" +
					"dest_name=" + dest_name_without_ext;
            DebugLog.log("destUrl: " + destUrl);
			response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
			
			// A reply without "status" leaves status 0, which callers see as failure.
			if (response != null) {
				if(response.contains("status")){
					JSONObject json = new JSONObject(response);
					status = json.getInt("status");
				}						
			}
			
		} catch (Exception e) {
			status=0;
			DebugLog.log(e);
			if (mHandler == null) {
				return 0;
			}
			Message msg = Message.obtain();
			if (msg == null) {
				return 0;
			}
			Bundle b = new Bundle();
			b.putString("response", response);
			msg.obj = new Exception(e);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
        return status;
	}

	/**
	 * Searches below a path with keyword, type, size, date and owner filters. QNE servers get a
	 * ListControllerQNE filter string. Firmware that passes the 4.0.0 check, when not a ToGoBox,
	 * uses search_ext. Other servers use the older search CGI. Results outside the searched folder
	 * are dropped. Returns null on failure or an empty reply.
	 */
	public static ArrayList<FileItem> advancedSearch(QCL_Session session,
													 Context context,
													 boolean qsirch,
                                                     String keyword,
                                                     String path,
													 String searchType,
													 String extensionName,
													 String fileSizeType,
													 String fileSize,
													 String dateType,
													 String date,
													 String date2,
													 String ownerType,
													 String owner,
													 int sortItem,
													 int sortBy){
        ArrayList<FileItem> data = null;
        try
        {
            if (QneHelpUtils.isQNEServer(session.getServer()))
            {
                ListControllerQNE.Filters filters = new ListControllerQNE.Filters();
                // Each criterion becomes a separate filter. An empty keyword adds no name filter,
                // and a null size type adds no size filter.
                if (CommonResource.isStringNotEmpty(keyword))
                    filters.addFilter("name", "~=", keyword);
                if (fileSizeType != null)
                {
                    if (fileSizeType.equals("2"))//bigger
                        filters.addFilter("size", ">", fileSize);
                    else if (fileSizeType.equals("3"))
                        filters.addFilter("size", "<", fileSize);
                }
                
                // searchType 2 to 6 pick files, folders, music, video or photos. Any other value,
                // "1" included, filters by extensionName.
                if (searchType.equals("2")) //Files only
                {
                    filters.addFilter("content_type", "==", "file");
                }
                else if (searchType.equals("3")) //Folders only
                {
                    filters.addFilter("content_type", "==", "folder");
                }
                else if (searchType.equals("6")) //Photo only
                {
                    filters.addFilter("content_type", "==", "photo");
                }
                else if (searchType.equals("5")) //Video only
                {
                    filters.addFilter("content_type", "==", "video");
                }
                else if (searchType.equals("4")) //Music only
                {
                    filters.addFilter("content_type", "==", "music");
                }
                else
                {
                    filters.addFilter("extension_name", "==", extensionName);
                }

                // Dates are read as yyyy/MM/dd in the device's default locale. A positive result
                // is taken as milliseconds and divided by 1000 to get seconds.
                SimpleDateFormat requstFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                long timestampForDate1 = QCL_HelperUtil.transferDataTimeToTimestamp(requstFormatter, date);
                if (timestampForDate1 > 0)
                    timestampForDate1 = timestampForDate1 / 1000L;
                if (dateType.equals("1")) //Match date
                {
                    // "Match date" adds both an equality filter and a one-day range. For example a
                    // timestamp of 86400 s gives the range 86400 to 172800, since a day is 86400
                    // s.
                    filters.addFilter("modify_time", "==", Long.toString(timestampForDate1));
                    filters.addDoubleConditionFilter("modify_time", ">=", Long.toString(timestampForDate1), "<=",
                            Long.toString(timestampForDate1 + 86400L));
                }
                else if (dateType.equals("2")) //Before
                {
                    filters.addFilter("modify_time", "<", Long.toString(timestampForDate1));
                }
                else if (dateType.equals("3")) //After
                {
                    filters.addFilter("modify_time", ">", Long.toString(timestampForDate1));
                }
                else if (dateType.equals("4"))
                {
                    // dateType 4 uses the second date as the inclusive upper end of the range.
                    long timestampForDate2 = QCL_HelperUtil.transferDataTimeToTimestamp(requstFormatter, date2);
                    if (timestampForDate2 > 0)
                        timestampForDate2 = timestampForDate2 / 1000L;

                    filters.addDoubleConditionFilter("modify_time", ">=", Long.toString(timestampForDate1), "<=",
                            Long.toString(timestampForDate2));
                }
                // Check owner type
                if (ownerType.equals("1"))
                {
                    // ownerType 1 filters on the owner name and 2 on the group name. Any other
                    // value adds no owner filter.
                    filters.addFilter("owner_name", "==", owner);
                }
                else if (ownerType.equals("2"))
                {
                    filters.addFilter("group_name", "==", owner);
                }

                // Up to 100000 hits from offset 0, hidden files included. The final true is passed
                // through to ListControllerQNE.listFiles.
                int limit = 100000;
                int offset = 0;
                CgiResult<qf_list> cgiData = ListControllerQNE.listFiles(
                        session,
                        path,
                        offset,
                        limit,
                        null,
                        true,
                        filters.toString(),
                        true
                );
                if (cgiData.isSuccess()){
                    qf_list folderItems = cgiData.get();
                    ArrayList<FileItem> resultList = new ArrayList<>(folderItems.resources.size());

                    for (qf_list.folderItem ite: folderItems.resources){
                        FileItem item = QtsStructTransferHelper.transferFileItem(ite, false);
                        resultList.add(item);
                    }

                    return resultList;

                }else
                    return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        
		boolean isQsyncFolder = false;
		
		data = new ArrayList<FileItem>();
		try {
            // The keyword is encoded once here and appended at the end of both URL forms.
            keyword = replaceBlank(URLEncoder.encode(keyword, "UTF-8"));

			String destUrl;
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) && !session.isToGoBox())
            {
				String teamFolder = CommonResource.getTeamFolderPath(path);
				String teamFolderPath = replaceBlank(URLEncoder.encode(teamFolder, "UTF-8"));
				String extension = replaceBlank(URLEncoder.encode(extensionName, "UTF-8"));

				String sid = CommonResource.getCgiConnectSid(session, path);
				
				String cgiType = CommonResource.getCgiType(session.getServer(), teamFolder);
				
				// search_ext gets the mapped, encoded folder as both path and the single folders
				// entry. limit=65536 from start 0 asks for every hit in one reply.
				destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType +
						"func=search_ext"+ "&" +
						"sid=" + sid + "&" + 
						"searchType=" + searchType + "&" +
						"fileSizeType=" + fileSizeType + "&" +
						"ownerType=" + ownerType + "&" + 
						"dateType=" + dateType + "&" +						
						"path=" + teamFolderPath + "&" +
						"folderCount=1" +  "&" +
						"folders=" + teamFolderPath + "&" + 
						"limit=65536" + "&" + 
						"start=0" +  "&" +
						"dateField=0" + "&" +
						"v=1"
						;	
				
				// The extension, size and owner parameters are added only for the modes that use
				// them. For example searchType "1" adds extensionName, and fileSizeType "2" or "3"
				// adds fileSize.
				if (searchType.equals("1"))
				{
					destUrl = destUrl + "&" + "extensionName=" + extension;					
				}
				
				if (fileSizeType.equals("2"))
				{
					destUrl = destUrl + "&" + "fileSize=" + fileSize;								
				}
				else if (fileSizeType.equals("3"))
				{
					destUrl = destUrl + "&" + "fileSize=" + fileSize;								
				}							
				
				if (ownerType.equals("2"))//group
				{
					destUrl = destUrl + "&" + "owner=" + owner;						
				}
				else if (ownerType.equals("1"))
				{
					destUrl = destUrl + "&" + "owner=" + owner;						
				}								
				
				// dateType 4 sends two dates. Types 1 to 3 send one. Any other value sends none.
				if (dateType.equals("4"))
				{					
					destUrl = destUrl + "&" + "date=" + date + 
										"&" + "date2=" + date2;											
				}
				else if (dateType.equals("1") || dateType.equals("2") || dateType.equals("3"))
				{
					destUrl = destUrl + "&" + "date=" + date;						
				}	
				
				// qsirch=1 is added only on the search_ext path when the caller asks for it.
				if (qsirch) {
					destUrl = destUrl + "&" + "qsirch=1";
				}
			}else{
				// Older firmware and ToGoBox sessions use func=search, with only the encoded raw
				// path as source_path and the main sid.
				String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
				destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=search" +
						"&sid=" + session.getSid() + "&" +
						"source_path=" + encodedPath + "&" +
						"limit=65536" + "&" +
						"start=0" ;
			}
			
			// Sort codes 0 to 3 follow getFileListInFolder, with code 0 depending on the 4.1.0
			// check. Any other code sends no sort.
			switch(sortItem)
			{
				case 0: //FILENAME = 0;
					if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion()))
					{
						destUrl = destUrl + "&" + "sort=" + "natural";	
					}else
					{
						destUrl = destUrl + "&" + "sort=" + "filename";
					}					
					break;
				case 1: //DATE = 1
					destUrl = destUrl + "&" + "sort=" + "mt";	
					break;
				case 2: //SIZE = 2
					destUrl = destUrl + "&" + "sort=" + "filesize";	
					break;
				case 3: //TYPE = 3
					destUrl = destUrl + "&" + "sort=" + "filetype";	
					break;
			}
			
			if (sortBy == 0)
			{
				destUrl = destUrl + "&" + "dir=" + "ASC";
			}
			else
			{
				destUrl = destUrl + "&" + "dir=" + "DESC";
			}
			// The hidden-file and recycle-bin preferences are read as in the listing methods and
			// sent on both search forms.
			int showHiddenFile = 0;
            int showRecycleBin = 0;
            if (context != null)
            {
                SharedPreferences pref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                if (pref != null)
                {
                    showHiddenFile = pref.getInt("show_hidden_files", 0);
                    showRecycleBin = pref.getInt("hide_recycle_bin", 0);
                }
            }

            if(showHiddenFile == 1)
                destUrl = destUrl + "&hidden_file=" + 1;
            else
                destUrl = destUrl + "&hidden_file=" + 0;

            destUrl = destUrl + "&keyword=" + keyword;

            destUrl += "&" + "recycle=" + showRecycleBin;
			DebugLog.log("destUrl : " + destUrl);
			// This overload takes timeouts in milliseconds, so 240000 means 240 s for both connect
			// and read.
			String xmlStr = getRequest(destUrl, session, 240000, 240000);
			DebugLog.log("xmlString : " + xmlStr);
			if(!xmlStr.equals(""))
			{
				JSONObject json = new JSONObject(xmlStr);
                JSONArray datas = new JSONArray(json.getString("datas").toString());
				// The mapped search folder is the prefix every hit's folder must start with to be
				// kept.
				String teamFolder = CommonResource.getTeamFolderPath(path);
				
				JSONObject dataItem = null;
				for(int i = 0; i < datas.length(); i++){
					dataItem = datas.getJSONObject(i);										
					String fileName = dataItem.getString("filename");
					int isfolder = dataItem.getInt("isfolder");

					String name = "";
					String teamFolderDownloadPath = "";
					String downloadPath ="";
					// Each hit's "filename" is a full path split at the last slash. For example
					// "/Public/a/b.txt" gives name "b.txt" and folder "/Public/a".
					name = fileName.substring(fileName.lastIndexOf("/") + 1);
					teamFolderDownloadPath = fileName.substring(0, fileName.lastIndexOf("/"));
					// The substrings test for "/home/." followed by the Qsync folder name. For
					// "/home/.Qsync/x", characters 1 to 4 are "home" and 7 to 11 are "Qsync".
					if(teamFolder.contains("/home/.Qsync"))
					{					 
						String homeSubFolder = teamFolder.substring(1, 5);
						String qsyncSubFolder = teamFolder.substring(7, 12);
						if(homeSubFolder.equals("home") && qsyncSubFolder.equals(CommonResource.QSYNC_FOLDERNAME))
						{
							isQsyncFolder = true;
						}
					}
					
					if(isQsyncFolder)
					{
						String qsyncPath = "";			
						// Hits under "/homes" have the user name and its following slash cut off.
						// For example "/homes/user1/.Qsync/docs" for user "user1" becomes
						// "/home/.Qsync/docs".
						if(teamFolderDownloadPath.contains("/homes")) //if query from devce server
						{
							qsyncPath = teamFolderDownloadPath.substring(teamFolderDownloadPath.indexOf(session.getUsername()) + session.getUsername().length() + 1);
							qsyncPath = "/home/" + qsyncPath;
						}
						else
						{
							qsyncPath = teamFolderDownloadPath.substring((teamFolderDownloadPath.indexOf(teamFolder) > 0) ? teamFolderDownloadPath.indexOf(teamFolder) : 0);
						}
						downloadPath = "/home/" + qsyncPath.substring(qsyncPath.indexOf(".Qsync"));
					}
					else{
						// The part from the search folder onward is kept when it occurs after
						// index 0; otherwise the folder is used whole.
						downloadPath = teamFolderDownloadPath.substring((teamFolderDownloadPath.indexOf(teamFolder) > 0) ? teamFolderDownloadPath.indexOf(teamFolder) : 0);
					}
					if(downloadPath.startsWith(teamFolder))
					{
						DebugLog.log("ServerRuntimeDataManager.getCurrentFolderPath(): " + CommonResource.getCurrentFolderPath());
						DebugLog.log("fileName: " + fileName);
						DebugLog.log("name: " + name);
						DebugLog.log("searchPath: " + downloadPath);
						
						// The modification time is the server's "mt" text, replaced by epochmt
						// seconds formatted in local time when present.
						String lastDateFile = dataItem.getString("mt");
						if(dataItem.has("epochmt")){
							long epochmt = dataItem.getLong("epochmt") * 1000;
							Date modifyDate = new Date(epochmt);
							lastDateFile = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(modifyDate).toString();
						}
						// This FileItem constructor takes the folder first, then the name, so
						// search hits carry their own folder for later downloads.
						if(isfolder == 1){
							FileItem it = new FileItem(downloadPath, name, "" , "" ,"",  downloadPath, lastDateFile, true, "Folder", "", "","","");
							data.add(it);
						}else{
							String extension_name = CommonResource.getExtention(name);
							String downloadPath_item = DownloadPath(session, downloadPath, name);
							String type = filterType(extension_name.toLowerCase());
							String itemSize = dataItem.getString("filesize");
							// Files get a download URL for their own folder, a media category from
							// filterType and the server's size string.
							FileItem it = new FileItem(downloadPath, name, extension_name , "" ,downloadPath_item,  downloadPath, lastDateFile, false, type, "", "","","",itemSize);
							data.add(it);
						}
					}
				}
				
			}
			else{
				data = null;
			}
		} catch (Exception e) {
			data = null;
			DebugLog.log(e);
		} 
		return data;
	}

    /**
     * Plain keyword search below a folder, used by the quick search. QNE servers get a name filter
     * through ListControllerQNE. Other servers get search_ext or the older search, as in
     * advancedSearch, without the extra criteria. Hits are kept only when their folder lies under
     * the searched folder, and their count becomes the temporary total. Returns null on failure.
     */
    public static ArrayList<FileItem> search(QCL_Session ses, Context mContext, String FolderPath,
                                             String keyword, int sortBy, int sortDirection) {

        try {
            if(QneHelpUtils.isQNEServer(ses.getServer())){
                ListControllerQNE.Filters filters = new ListControllerQNE.Filters();
                // The keyword is passed unencoded as a "~=" name filter, and the QNE total is
                // stored as the temporary size.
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
        // 1024 * 64 = 65536, the same single-page limit advancedSearch writes literally.
        int limitCount = 1024 * 64;
        try {
            JSONObject jObjResult = null;
            String destUrl = "";
            keyword = URLEncoder.encode(keyword, "UTF-8");
            keyword = replaceBlank(keyword);
            // search_ext also sends list_mode=all here. The older search form sends only path,
            // limit and start.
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
            // Millisecond timeouts, 240 s each, as in advancedSearch.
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
                    // The same Qsync test and /homes rewriting as advancedSearch. Both arms of the
                    // inner condition below build the same parentPath.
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
                    // The hit is kept only when its rewritten folder starts with the mapped search
                    // folder. For example "/Public/a" is kept for a "/Public" search and "/Other"
                    // is not.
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
                // The temporary total is the number of kept hits, not the server's total.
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

    /**
     * Checks whether a local file's name already exists in a NAS folder, using func=stat. True
     * when a returned entry has an epochmt that is neither "" nor "0". QNE servers always return
     * false, and any failure returns false.
     */
    public static boolean checkUploadFileExistOnNAS(QCL_Session session, String _uploadFilePath, String currentPath) {
        try {
            if(session != null && QneHelpUtils.isQNEServer(session.getServer())){
                //File overwrite checking does not apply to QNE servers.
                return false;
            }
            boolean result = false;
            // Only the local file's name is used; its folder on the device does not matter.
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

            // The JSON is parsed only when the reply mentions "epochmt". The first entry with a
            // real epochmt decides, and entries with "" or "0" are skipped.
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

    /**
     * Returns eight strings, "" when unknown: local IPs, cloud host name, DDNS names, external IP,
     * then four port values. A null session returns all "" without a request. Any exception
     * returns the slots filled so far.
     */
    public static String[] getDomainList(QCL_Session ses) {
        String result[] = new String[8];
        for (int i = 0; i < result.length; i++) {
            result[i] = "";
        }
        if(ses == null)
            return result;
        // QNE servers fill slots 4 and 6 with the HTTP port and slots 5 and 7 with the HTTPS port,
        // each only when it is above 0.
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
                        // The loop puts a comma before each entry and replaceFirst drops the first
                        // one. For example ["a","b"] gives ",a,b" and then "a,b".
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
                // The list key is used when present and not empty; otherwise the single "local_ip"
                // value, trimmed.
                if(response.contains("local_ip_list"))
                    temp = jObjResult.getString("local_ip_list");

                if (temp == null || temp.equals("")) {
                    temp = jObjResult.getString("local_ip");
                    if (temp != null && !temp.isEmpty()) {
                        result[0] = temp.trim();
                    }
                } else {
                    // Spaces are removed from the list, so "a, b" becomes "a,b".
                    temp = temp.replace(" ", "");
                    result[0] = temp;
                }
                // "mycloudnas_hn" and "external_ip" are required. A reply without one throws,
                // leaving the later slots "".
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
                // The contains tests search the whole reply text, so "port" also matches when only
                // "sslPort" or "extPort" appears.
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

    /**
     * Returns the local IP list from get_domain_ip_list as separate trimmed strings. For example
     * "a, b," gives ["a", "b"], with the empty piece dropped. Any failure returns the entries
     * collected so far, usually none.
     */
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
        // Sends eject_all for one USB disk number and reads the XML reply, with a 240 s connect
        // and 480 s read timeout. QNE servers and a null session get -1 without a request.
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

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // The entity resolver feeds every external entity an empty reader, so a DOCTYPE
                // reference is not fetched while the reply is parsed.
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                Document doc = builder.parse(is);
                if (doc != null) {
                    // storage_v2 is tested first and returns 0 before authPassed is read.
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
    /**
     * Asks the disk manager to remove an external volume by id. Returns false for a null session,
     * a QNE server or an exception, and true otherwise, whatever the reply says.
     */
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

                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                Document doc = builder.parse(is);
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

    /**
     * Lists external USB disks from devRequest's refresh reply. One disk is read from that reply.
     * Several disks get one request each through getExternalStorageDevice, with each one's
     * Disk_List taken from the first reply. Returns null when storage_v2 is "1", and an empty list
     * for QNE servers, a null session, an empty reply or a missing Disk_Num.
     */
    public static ArrayList<DiskInfo> getExternalStorageDeviceList(QCL_Session session, QCL_Server server, Context context) {
        ArrayList<DiskInfo> result = new ArrayList<>();
        String resultInfo = "Exception Error";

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
            // The first request always names disk_no=1, and its reply also gives the number of
            // disks.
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
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = builder.parse(bais);
            if (doc != null) {
                String tmp = xmlParser(doc, "storage_v2");
                if ((tmp != null) && !tmp.isEmpty()) {
                    if (tmp.equals("1")) {
                        return null;
                    }
                }

                // Disk_Num is required. A non-numeric value throws NumberFormatException, which is
                // caught and logged, and the list built so far is returned.
                tmp = xmlParser(doc, "Disk_Num");
                if (tmp == null || tmp.length() == 0) {
                    return result;
                } else {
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
                        // Disks are numbered from 1 in the requests, so index i asks for disk_no
                        // i+1. A null device result is replaced by an empty DiskInfo so that every
                        // index still gives one entry.
                        for (int i = 0; i < Disk_Num; i++) {
                            DiskInfo Disk;
                            Disk = getExternalStorageDevice(session,server,i + 1, context);
                            if (Disk == null) {
                                Disk = new DiskInfo();
                            }
                            // The per-index xmlParser falls back to the first Disk_List element
                            // when the reply has fewer than i+1 of them.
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
     * Reads one USB disk by number from devRequest and returns a DiskInfo. The result is empty
     * when the reply is empty or unparsable, and null for a null session or a QNE server. One
     * analytics entry is written per request.
     */
    public static DiskInfo getExternalStorageDevice(QCL_Session session, QCL_Server server, int usbIndex_Selected, Context context) throws DOMException {
        DiskInfo Disk = new DiskInfo();
        String resultInfo = "Exception Error";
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
            // An empty reply leaves the DiskInfo blank but still counts as Success in the
            // analytics.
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
     * Lists external volumes from disk_manage's external_get_all reply. Each Disk_Vol element
     * gives one DiskInfo with its label and share folder. A null session or a QNE server gives an
     * empty list, as does a Disk_Num below 1.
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
                    // The count must parse as an integer of at least 1. "0" or an empty value
                    // returns the empty list before the analytics are written.
                    if ((tmp == null) || (tmp.length() == 0) || (Integer.parseInt(tmp) < 1)) {
                        return result;
                    } else {
                        int Disk_Num = Integer.parseInt(tmp);
                        for (int i = 0; i < Disk_Num; i++) {
                            DiskInfo Disk = new DiskInfo();
                            // Each field is read from inside the i-th Disk_Vol element, so two
                            // volumes with the same tag names stay apart.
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
     * Returns the text of the position-th element with the given name, or of the first one when
     * position is past the end. For example position 5 with two matches reads match 0. A missing
     * element or an empty element gives "".
     */
    private static String xmlParser(Document doc, String element_name,int position) throws DOMException{
        NodeList nl = doc.getElementsByTagName(element_name);
        try {
            Node n = null;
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

    /**
     * Returns the text of the first element with the given name, or "" when there is none or it
     * has no child. Exceptions are logged and give "".
     */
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
     * Picks the position-th parent element (or the first) and returns the text of its first child
     * element with subElement_name. Any missing level, or an empty or null sub name, gives "".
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

    /**
     * Percentage written by the download loops, read by a progress display while a download runs.
     */
    public static int getProgress(){
        return progressTemp;
    }

    /**
     * Uses a 120 s timeout, which the next overload turns into a 120 s connect and a 240 s read
     * limit.
     */
    public static String getRequest(String url,QCL_Session session) {
        return getRequest(url,session,120);
    }

    /**
     * Passes no result controller, so a socket timeout is only logged.
     */
    public static String getRequest(String url, QCL_Session session, int timeOut) {
        return getRequest(url, session, timeOut,(QBW_CommandResultController)null);
    }

    /**
     * GETs the URL with the session's TLS settings and returns the body joined with newlines, or
     * "" on any failure. A SocketTimeoutException sets error code 66 on the controller unless it
     * was cancelled; getFileListInFolder reads that code.
     */
    public static String getRequest(String url, QCL_Session session, int timeOut, QBW_CommandResultController resultController) {
        StringBuilder sb = null;
        try {
            BufferedReader reader;
            // The scheme is taken from the session, not from the URL, so an https session opens
            // the URL as an HttpsURLConnection.
            if (session.getSSL().equals("https://")) {
                HttpsURLConnection httpsCon = (HttpsURLConnection) new URL(url).openConnection();
                if(session.getServer() != null) {
                    // With a server, the TLS setup is keyed by its unique id and its stored
                    // certificate-pass flag. Without one, setConnectionPass is used.
                    CommonResource.setConnectionInfo(httpsCon, session.getServer().getUniqueID(), session.getServer().isSslCertificatePass(), null);
                }else{
                    CommonResource.setConnectionPass(httpsCon, null);
                }
                httpsCon.setUseCaches(false);
                httpsCon.setDoOutput(false);
                httpsCon.setDoInput(true);
                httpsCon.setRequestMethod("GET");
                httpsCon.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
                // timeOut is in seconds, and the read limit is twice the connect limit. For
                // example 240 gives 240,000 ms connect and 480,000 ms read.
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
            // Every line, the last included, gets a trailing "\n". For example a body "a" with one
            // line returns "a\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
            if(resultController != null && !resultController.isCancelled()){
                resultController.setErrorCode(66);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        // sb stays null when anything failed before reading, so the caller gets "" rather than
        // null.
        return sb != null ? sb.toString() : "";
    }

    public static String getRequest(String path,int timeOut) {
        return getRequest(path,timeOut,null);
    }

    /**
     * GET without a session, as used for share links. The scheme is taken from the URL prefix. The
     * URL itself is passed as the TLS key, with the certificate pass set to true. Timeouts and
     * error code 66 work as in the session overload.
     */
    public static String getRequest(String path,int timeOut,QBW_CommandResultController resultController) {
        HttpURLConnection conn;
        StringBuilder sb = null;
        try {
            BufferedReader reader;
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
     * Same request as the session overload, but both timeouts are taken in milliseconds, and no
     * error code is set on a timeout.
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
                // The plain HTTP branch logs the response code before reading; the HTTPS branch
                // does not.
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

	/**
	 * Builds a forced-download URL for a share-link FileItem from its prefix URL, fid and name,
	 * adding the encoded share-link path when it is not empty. An encoding failure returns "".
	 */
	public static String getDownloadhareLinkUrl(FileItem fileItem)
	{
		String downloadUrl = "";
		try
		{
			String encodePath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(fileItem.getFolderPath()), "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
			downloadUrl = fileItem.getSharelinkPrefixUrl() + "&fid=" + fileItem.getFid() + "&&openfolder=forcedownload&filename=" + encodeFilename;
			if(encodePath != null && encodePath.isEmpty() != true){
				downloadUrl = downloadUrl + "&path=" + encodePath;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return downloadUrl;
	}

	/**
	 * Downloads a share-link file into fileDestination, which must end with a separator because
	 * the name is appended directly. Storage-access-framework output is used when the destination
	 * lies under a granted external volume. Returns the local file, or null when cancelled,
	 * outside the folder, or on failure.
	 */
	public static File downloadFilefromShareLink(Context paramContext, FileItem fileItem, String fileDestination)
	{
		int i = 8192;
		OutputStream localFileOutputStream = null;
		InputStream localInputStream = null;

		try
		{
			// Use the storage access framework when the destination lies on a granted external storage
			QCL_ExternalStoragePermissionInfo localSafInfo = null;
			List<QCL_ExternalStoragePermissionInfo> safInfoList = QCL_SAFFunc.getExternalStoragePermissionInfo(paramContext);
			// The first granted volume whose path contains the destination is used. When none
			// matches, a normal FileOutputStream is opened.
			if(safInfoList != null && safInfoList.size() > 0) for(QCL_ExternalStoragePermissionInfo safInfo : safInfoList)
			{
				if(QCL_StorageHelper.isHasSubPath(fileDestination, safInfo.mAbsolutePath))
				{
					localSafInfo = safInfo;
					break;
				}
			}

			// For example "/sdcard/Download/" with "a.txt" gives the target
			// "/sdcard/Download/a.txt". A name such as "../a.txt" resolves outside the folder and
			// null is returned before anything is opened.
			File localFile2 = new File(fileDestination);
			File localFile1 = new File(fileDestination + fileItem.getName());
			if(!isInsideFolder(localFile2, localFile1))
			{
				return null;
			}

			localFileOutputStream = null;
			// Only the plain-file path creates missing folders; the framework path opens the
			// document through QCL_SAFFunc.
			if(localSafInfo == null)
			{
				if(!localFile2.exists())
				{
					localFile2.mkdirs();
				}
				localFileOutputStream = new FileOutputStream(localFile1,false);
			}
			else
			{
				localFileOutputStream = QCL_SAFFunc.openExternalStorageDocumentFile(
						paramContext, localSafInfo,
						fileDestination + fileItem.getName(),
						false
				);
			}

			String encodePath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(fileItem.getFolderPath()), "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
			String httpURL = fileItem.getSharelinkPrefixUrl();
			// The file is requested by POST to the share link with fid, forcedownload and the
			// encoded name, plus the path when it is not empty.
			String parameter = "&fid="+fileItem.getFid()+"&openfolder=forcedownload&filename="+encodeFilename;
			if(encodePath != null && encodePath.isEmpty() != true){
				parameter += "&path="+encodePath;
			}
			// The expected length comes from the item's size string and is used only for the
			// progress percentage. A non-numeric size throws, and null is returned.
			float fileLength = Float.parseFloat(fileItem.getSize());
			DebugLog.log("file length: " + fileLength);

			HttpURLConnection httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, parameter);
			localInputStream = null;
			if(httpUrlConnection != null)
			{
				localInputStream = httpUrlConnection.getInputStream();
			}
			if(localInputStream == null)
			{
				return null;
			}

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;

			// Copies in 8192-byte blocks until read returns 0 or less. Clearing isloading closes
			// both streams and leaves the loop.
			while((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				// Progress is recomputed after each block. For example 24,576 bytes of 98,304
				// gives 25.
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}
			// The local modification time is set from the item's "yyyy/MM/dd HH:mm:ss" time. A
			// time that does not parse throws, and null is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date tmDate = sdf.parse(fileItem.getTime());
			long tmTime = tmDate.getTime();
			localFile1.setLastModified(tmTime);
			if(isloading)
			{
				return localFile1;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		finally
		{
			// Each stream is closed on its own, so a failing close still lets the other close. A
			// stream closed twice is harmless.
			try { if(localFileOutputStream != null) localFileOutputStream.close(); } catch(IOException e) { DebugLog.log(e); }
			try { if(localInputStream != null) localInputStream.close(); } catch(IOException e) { DebugLog.log(e); }
		}
		return null;
	}

	public static File downloadFilefromServer(QCL_Session paramQCL_Session, FileItem fileItem, Context paramContext)
	{
		// Delegates with no folder override, so the current folder from CommonResource is used
		// when the item has no search path.
		return downloadFilefromServer(paramQCL_Session, fileItem, paramContext, null);
	}

	/**
	 * Downloads a NAS file into the app's temp folder and records it in the pre-download list. A
	 * cached copy is reused when both the NAS time and the cache file time match the stored
	 * record; otherwise it is deleted and fetched again. QNE servers are read from the resource
	 * content API with the OAuth sid. Returns the file, or null on cancel or failure.
	 */
	public static File downloadFilefromServer(QCL_Session paramQCL_Session, FileItem fileItem, Context paramContext, String curDirPath)
	{
		int i = 8192;
		if(paramQCL_Session == null) return null;
		QCL_PreDownloadListController mPredownloadListController = QCL_PreDownloadListController.getInstance(paramContext);
		// The cache file is named after the item in the shared temp folder, so two items with the
		// same name from different folders use the same cache file.
		String cache_file_Path = UtilString.getTempFolderFullPath(paramContext) + fileItem.getName();
		File localFile2 = new File(cache_file_Path);
		File localFile3 = new File(UtilString.getTempFolderFullPath(paramContext));
		InputStream localInputStream = null;
		FileOutputStream localFileOutputStream = null;
		try
		{
			// A name that resolves outside the temp folder, for example "../x", returns null
			// before any file is touched.
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(localFile2.getName(), "UTF-8"));
			String teamfolder = "";
			String folderPath = "";
			// A search path, as set by the search methods, is used as it is. Otherwise the given
			// folder, or the current folder when it is empty, is mapped for team folders.
			if(fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0)
			{
				folderPath = replaceBlank(URLEncoder.encode(fileItem.getSearchPath(), "UTF-8"));
			}
			else
			{
				String tPath = curDirPath;
				if(TextUtils.isEmpty(tPath))
					tPath = CommonResource.getCurrentFolderPath();
				teamfolder = CommonResource.getTeamFolderPath(tPath);
				folderPath = replaceBlank(URLEncoder.encode(teamfolder, "UTF-8"));
			}

			if(!localFile3.exists())
				localFile3.mkdir();

			// When a search path was used, teamfolder is still "", so the sid and CGI are chosen
			// for an empty path.
			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, teamfolder);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), teamfolder);

			// A missing cache file is created first and then filled by the download below.
			if(localFile2.exists() != true)
			{
				localFile2.createNewFile();

				String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" + downloadMode;
				String parameter = "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + folderPath + "&source_file=" + encodeFilename + "&source_total=1";
				// Models that isESNAS accepts use a /download filemanager endpoint and also send
				// the server's user name.
				if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
						QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				{
					httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/download/cgi-bin/filemanager/utilRequest.cgi?";
					parameter = parameter + "&username=" + paramQCL_Session.getServer().getUsername();
				}
				HttpURLConnection httpUrlConnection = null;
				HashMap<String, String> mProp = new HashMap<String, String>();
				// QNE servers read the item's original path from /fs/v1/resource/content. The
				// OAuth sid goes into the Authorization header, and QNEConnection opens a GET
				// instead of the POST.
				if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
				{
					String dlPath = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(fileItem.getOriginalPath(), "UTF-8"));
					httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/fs/v1/resource/content?source=" + dlPath;
					DebugLog.log("destUrl: " + httpURL);
					mProp.put("Authorization", paramQCL_Session.getOauthSid());
				}
				float fileLength = Float.parseFloat(fileItem.getSize());
				DebugLog.log("file length: " + fileLength);
				if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
				{
					httpUrlConnection = QNEConnection.getHttpUrlConnection(paramQCL_Session, httpURL, "GET", mProp);
				}
				else
				{
					httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, paramQCL_Session, parameter);
				}

				localInputStream = null;
				if(httpUrlConnection != null)
				{
					localInputStream = httpUrlConnection.getInputStream();
				}
				if(localInputStream == null)
				{
					return null;
				}

				// The output is opened only after the input stream exists, so a failed connection
				// leaves the created file empty.
				localFileOutputStream = new FileOutputStream(localFile2);

				byte[] arrayOfByte = new byte[i];
				int n = 0;
				float fileTotalbyte = 0;
				while((n = localInputStream.read(arrayOfByte)) > 0)
				{
					if(!isloading)
					{
						localFileOutputStream.close();
						localInputStream.close();
						break;
					}
					fileTotalbyte += n;
					localFileOutputStream.write(arrayOfByte, 0, n);
					progressTemp = ((int)(fileTotalbyte / fileLength * 100));
				}

				if(isloading)
				{
					localFileOutputStream.flush();
					localFileOutputStream.close();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date tmDate = sdf.parse(fileItem.getTime());
				long tmTime = tmDate.getTime();
				localFile2.setLastModified(tmTime);

				// The record stores the server id, cache path, NAS time text and the cache file's
				// time in ms. The next call compares those values to decide whether the copy can
				// be reused.
				if(mPredownloadListController != null && paramQCL_Session != null && paramQCL_Session.getServer() != null){
					QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
					preDownloadInfo.setmServeruniqueId(paramQCL_Session.getServer().getUniqueID());
					preDownloadInfo.setFileName(cache_file_Path);
					preDownloadInfo.setmLastNASFileTime(fileItem.getTime());
					preDownloadInfo.setmLastCacheFileTime(String.valueOf(localFile2.lastModified()));
					mPredownloadListController.insert(preDownloadInfo);
				}

				if(isloading)
				{
					return localFile2;
				}
				return null;
			}
			else
			{
				// The cached-file branch needs a session with a server; otherwise it returns null
				// without downloading.
				if(paramQCL_Session != null && paramQCL_Session.getServer() != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date tmDate = sdf.parse(fileItem.getTime());

					QCL_PreDownloadInfo querInfo = null;
					if(mPredownloadListController != null){
						querInfo = mPredownloadListController.query(paramQCL_Session.getServer().getUniqueID(), cache_file_Path);
					}

					// Reuse the cached file only when both the NAS time and the cache time are unchanged
					if((querInfo != null) &&	(querInfo.getmLastNASFileTime().equals(fileItem.getTime())) && (querInfo.getmLastCacheFileTime().equals(String.valueOf(localFile2.lastModified()))))
					{
						return localFile2;
					}
					else
					{
						// A cache file that cannot be deleted is neither refreshed nor returned;
						// the call ends with null.
						if(localFile2.delete() == true){
							localFile2.createNewFile();
							String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" + downloadMode;
							String parameter = "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + folderPath + "&source_file=" + encodeFilename + "&source_total=1";
							if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
									QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
							{
								httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/download/cgi-bin/filemanager/utilRequest.cgi?";
								parameter = parameter + "&username=" + paramQCL_Session.getServer().getUsername();
							}
							HttpURLConnection httpUrlConnection = null;
							HashMap<String, String> mProp = new HashMap<String, String>();
							if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
							{
								String dlPath = QCL_EncodeStringHelper.replaceBlank(URLEncoder.encode(fileItem.getOriginalPath(), "UTF-8"));
								httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/fs/v1/resource/content?source=" + dlPath;
								DebugLog.log("destUrl: " + httpURL);
								mProp.put("Authorization", paramQCL_Session.getOauthSid());
							}
							float fileLength = Float.parseFloat(fileItem.getSize());
							DebugLog.log("file length: " + fileLength);
							if(paramQCL_Session != null && QneHelpUtils.isQNEServer(paramQCL_Session.getServer()))
							{
								httpUrlConnection = QNEConnection.getHttpUrlConnection(paramQCL_Session, httpURL, "GET", mProp);
							}
							else
							{
								httpUrlConnection = HttpRequestHelper.postAndGetConnection(httpURL, paramQCL_Session, parameter);
							}

							localInputStream = null;
							if(httpUrlConnection != null)
							{
								localInputStream = httpUrlConnection.getInputStream();
							}
							if(localInputStream == null)
							{
								return null;
							}

							localFileOutputStream = new FileOutputStream(localFile2);

							byte[] arrayOfByte = new byte[i];
							int n = 0;
							float fileTotalbyte = 0;
							while((n = localInputStream.read(arrayOfByte)) > 0)
							{
								if(!isloading)
								{
									localFileOutputStream.close();
									localInputStream.close();
									break;
								}
								fileTotalbyte += n;
								localFileOutputStream.write(arrayOfByte, 0, n);
								progressTemp = ((int)(fileTotalbyte / fileLength * 100));
							}

							if(isloading)
							{
								localFileOutputStream.flush();
								localFileOutputStream.close();
							}
							// The refreshed file's time comes from the NAS time parsed before the
							// download, the same value stored in the record.
							localFile2.setLastModified(tmDate.getTime());

							if(mPredownloadListController != null && paramQCL_Session != null && paramQCL_Session.getServer() != null){
								QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
								preDownloadInfo.setmServeruniqueId(paramQCL_Session.getServer().getUniqueID());
								preDownloadInfo.setFileName(cache_file_Path);
								preDownloadInfo.setmLastNASFileTime(fileItem.getTime());
								preDownloadInfo.setmLastCacheFileTime(String.valueOf(localFile2.lastModified()));
								mPredownloadListController.insert(preDownloadInfo);
							}

							if(isloading)
							{
								return localFile2;
							}
							return null;
						}
					}
				}
			}
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		finally
		{
			try { if(localFileOutputStream != null) localFileOutputStream.close(); } catch(IOException e) { DebugLog.log(e); }
			try { if(localInputStream != null) localInputStream.close(); } catch(IOException e) { DebugLog.log(e); }
		}

		return null;
	}

	/**
	 * Downloads a subtitle file into /Qfile/tmp under external storage as tmpFileName and sets its
	 * modification time from tmTime in milliseconds. Returns the file, or null when cancelled,
	 * outside the folder, or on failure.
	 */
	public static File downloadSubtitlefromServer(QCL_Session paramQCL_Session, String folderPath, String file_name, String tmpFileName, String tmTime)
	{
		int i = 8192;

		File localFile2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + tmpFileName);
		InputStream localInputStream = null;
		FileOutputStream localFileOutputStream = null;
		File localFile3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/");

		try
		{
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(file_name, "UTF-8"));
			String teamfolder = CommonResource.getTeamFolderPath(folderPath);
			String encodePath = replaceBlank(URLEncoder.encode(teamfolder, "UTF-8"));

			if(!localFile3.exists())
				localFile3.mkdir();

			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, teamfolder);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), teamfolder);

			// The temp file is created before the request, so a failed download can leave an empty
			// file behind.
			localFile2.createNewFile();

			// A GET with the parameters in the URL. Models that isESNAS accepts use the /download
			// endpoint with the main sid and the user name.
			String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + encodePath + "&source_file=" + encodeFilename + "&source_total=1";
			if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
					QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() +
						"/download/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=" + paramQCL_Session.getSid() + "&isfolder=0&source_path=" + encodePath +
						"&source_file=" + encodeFilename + "&source_total=1&username=" + paramQCL_Session.getServer().getUsername();
			// Opened with URL.openConnection, without the certificate or User-Agent setup that
			// getRequest applies.
			URL url = new URL(httpURL);
			URLConnection conn = url.openConnection();

			if(conn != null)
				localInputStream = conn.getInputStream();
			if(localInputStream == null)
			{
				return null;
			}

			// Progress uses the reply's Content-Length, which is -1 when the server does not send
			// it.
			float fileLength = conn.getContentLength();
			localFileOutputStream = new FileOutputStream(localFile2);

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;
			while ((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}

			// tmTime must be a decimal millisecond count. A non-numeric value throws after the
			// download, and null is returned.
			long srttime = Long.parseLong(tmTime);
			localFile2.setLastModified(srttime);

			DebugLog.log(" 1223 downloadSubtitlefromServer()2 tmTime:" + tmTime);
			DebugLog.log(" 1223 downloadSubtitlefromServer()2 tempDestFile.lastModified():" + localFile2.lastModified());

			if(isloading)
			{
				return localFile2;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		finally
		{
			try { if(localFileOutputStream != null) localFileOutputStream.close(); } catch(IOException e) { DebugLog.log(e); }
			try { if(localInputStream != null) localInputStream.close(); } catch(IOException e) { DebugLog.log(e); }
		}
		return null;
	}

	/**
	 * Fetches a subtitle extracted on the NAS (func=subtitle, index 0, starting at offset) into
	 * /Qfile/tmp as tmpFileName. Returns the file, or null when cancelled, outside the folder, or
	 * on failure.
	 */
	public static File downloadRealtimeSubtitlefromServer(QCL_Session paramQCL_Session, String folderPath, String file_name, String tmpFileName, String offset, String Subtitle_source)
	{
		int i = 8192;

		File localFile2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + tmpFileName);
		InputStream localInputStream = null;
		FileOutputStream localFileOutputStream = null;
		File localFile3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/");

		try
		{
			if(!isInsideFolder(localFile3, localFile2))
			{
				return null;
			}
			progressTemp = 0;
			String encodeFilename = replaceBlank(URLEncoder.encode(file_name, "UTF-8"));
			String encodePath = replaceBlank(URLEncoder.encode(folderPath, "UTF-8"));

			if(!localFile3.exists())
				localFile3.mkdir();

			// Here the folder is not mapped for team folders before the sid and CGI are chosen,
			// unlike downloadSubtitlefromServer.
			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, folderPath);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), folderPath);

			localFile2.createNewFile();

			String httpURL = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=subtitle&sid=" + path_sid + "&index=0&path=" + encodePath + "&file_name=" + encodeFilename + "&offset=" + offset;

			float fileLength = 0;

			// Both branches use a 30 s connect and 60 s read timeout with the same User-Agent.
			// Only HTTPS gets the TLS setup keyed by the server.
			if(paramQCL_Session.getSSL().equals("https://"))
			{
				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(httpURL).openConnection();
				if(paramQCL_Session.getServer() != null)
				{
					CommonResource.setConnectionInfo(httpsUrlConnection, paramQCL_Session.getServer().getUniqueID(), paramQCL_Session.getServer().isSslCertificatePass(), null);
				}
				else
				{
					CommonResource.setConnectionPass(httpsUrlConnection, null);
				}
				httpsUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
				httpsUrlConnection.setUseCaches(false);
				httpsUrlConnection.setDoOutput(false);
				httpsUrlConnection.setDoInput(true);
				httpsUrlConnection.setRequestMethod("GET");
				httpsUrlConnection.setConnectTimeout(30000);
				httpsUrlConnection.setReadTimeout(60000);

				localInputStream = httpsUrlConnection.getInputStream();
				fileLength = httpsUrlConnection.getContentLength();
			} else {
				HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(httpURL).openConnection();
				httpUrlConnection.setRequestProperty("User-Agent", "QNAP Qfile for Android " + QfileApplication.getVersion());
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setDoOutput(false);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setConnectTimeout(30000);
				httpUrlConnection.setReadTimeout(60000);

				DebugLog.log("Connection_response_code:" + httpUrlConnection.getResponseCode());
				localInputStream = httpUrlConnection.getInputStream();
				fileLength = httpUrlConnection.getContentLength();
			}

			if(localInputStream == null)
			{
				return null;
			}


			localFileOutputStream = new FileOutputStream(localFile2);

			byte[] arrayOfByte = new byte[i];
			int n = 0;
			float fileTotalbyte = 0;
			while ((n = localInputStream.read(arrayOfByte)) > 0)
			{
				if(!isloading)
				{
					localFileOutputStream.close();
					localInputStream.close();
					break;
				}
				fileTotalbyte += n;
				localFileOutputStream.write(arrayOfByte, 0, n);
				progressTemp = ((int)(fileTotalbyte / fileLength * 100));
			}
			if(isloading)
			{
				localFileOutputStream.flush();
				localFileOutputStream.close();
			}

			if(isloading)
			{
				return localFile2;
			}
			return null;
		}
		catch(Exception localException)
		{
			DebugLog.log(localException);
		}
		finally
		{
			try { if(localFileOutputStream != null) localFileOutputStream.close(); } catch(IOException e) { DebugLog.log(e); }
			try { if(localInputStream != null) localInputStream.close(); } catch(IOException e) { DebugLog.log(e); }
		}
		return null;
	}

	/**
	 * True when the canonical path of file lies under folder. The separator is added so that a
	 * sibling prefix does not match. For example base "/x/tmp/" rejects "/x/tmpfoo/a" and
	 * "/x/tmp/../a", which resolves to "/x/a".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Builds a forced-download URL for a share-link file from the prefix, fid, encoded name and
	 * encoded share-link path. Returns "" if encoding fails.
	 */
	public static String DownloadPath(String sharelinkprefixUrl, String fid, String folderPath, String filename){
		String downloadUrl = "";
		try{
			String parameterPath = replaceBlank(URLEncoder.encode(CommonResource.getShareLinkDownloadCgiPath(folderPath), "UTF-8"));
			String parameterFile = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
			String parameter = "&fid="+fid+"&openfolder=forcedownload&filename="+parameterFile;
			if(parameterPath != null && parameterPath.isEmpty() != true){
				parameter += "&path="+parameterPath;
			}
			downloadUrl = sharelinkprefixUrl + parameter;
			DebugLog.log("httpURL: " + downloadUrl);
		}catch(Exception ex){
			DebugLog.log(ex);
		}
		return downloadUrl;
	}

	/**
	 * Builds the GET download URL for a NAS file, with the sid and CGI chosen for folderPath.
	 * Models that isESNAS accepts get the /download endpoint, the Qsync sid when present, and the
	 * user name. Returns "" on failure.
	 */
	public static String DownloadPath(QCL_Session paramQCL_Session, String folderPath, String filename){
		String downloadUrl = "";
		try{
			String encodePath = replaceBlank(URLEncoder.encode(folderPath, "UTF-8"));
			String encodeFilename = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
			String path_sid = CommonResource.getCgiConnectSid(paramQCL_Session, folderPath);
			String downloadMode = CommonResource.getCgiType(paramQCL_Session.getServer(), folderPath);
			downloadUrl = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() + "/cgi-bin/" +
					downloadMode + "func=download&sid=" + path_sid + "&isfolder=0&source_path=" + encodePath + "&source_file=" + encodeFilename + "&source_total=1";
			if(paramQCL_Session != null && paramQCL_Session.getServer() != null &&
					QCL_QNAPCommonResource.isESNAS(paramQCL_Session.getServer().getInternalModelName()))
				downloadUrl = paramQCL_Session.getSSL() + paramQCL_Session.getServerHost() + paramQCL_Session.getPort() +
						"/download/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=" + (paramQCL_Session.getQsyncSid().isEmpty()?paramQCL_Session.getSid():paramQCL_Session.getQsyncSid()) + "&isfolder=0&source_path=" + encodePath +
						"&source_file=" + encodeFilename + "&source_total=1" +
						"&username=" + paramQCL_Session.getServer().getUsername();
		}catch(Exception ex){
			DebugLog.log(ex);
		}
		return downloadUrl;
	}


    /**
     * URLEncoder writes spaces as "+", which this turns into "%20". For example "my file" encodes
     * to "my+file" and comes back as "my%20file". A literal plus is already "%2B" after encoding,
     * so it is left alone.
     */
    public static String replaceBlank(String str) {
        return str.contains("+") ? str.replace("+", "%20") : str;
    }

    /**
     * Builds a get_viewer URL for streaming to AirPlay. It always uses http and the session's
     * file-manager port, whatever the session's scheme. QNE servers get "".
     */
    public static String generateAirplayPath(QCL_Session session, String dstPath, String fileName) {
        String url = "";
        try {
            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return "";
            }

            dstPath = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            fileName = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
            url = "http://" + session.getServerHost() + ":" + session.getWfmPort() + "/cgi-bin/filemanager/utilRequest.cgi?" +
                    "func=get_viewer&sid=" + session.getSid() + "&isfolder=0&source_path=" + dstPath + "&source_file=" + fileName + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return url;
    }

    /**
     * Asks func=stat with media=2 for one file's projection type and stores it on the FileItem.
     * Returns true when the reply parsed. A server without support flag 2, a QNE server or an
     * exception returns false, and the exception also goes to parserHandler.
     */
    public static boolean getProjectionType(QCL_Session session, String dstPath, Context context, Handler parserHandler, FileItem file) {

        String response = "";
        boolean result = false;

        // The null test comes first, so getServer() is only called on a real session.
        if (session == null || !session.getServer().isSupport(2L)) {
            return result;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return false;
            }

            dstPath = CommonResource.getTeamFolderPath(dstPath);
            String encodeDir = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            String fileName = replaceBlank(URLEncoder.encode(file.getName(), "UTF-8"));

            String sid = CommonResource.getCgiConnectSid(session, dstPath);
            String cgi_path = CommonResource.getCgiType(session.getServer(), dstPath);
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgi_path +
                    "func=stat&sid=" + sid;
            String postData = "&file_total=1&path=" + encodeDir + "&file_name=" + fileName + "&detail=1&media=2";
            DebugLog.log("0626 destUrl: " + destUrl + postData);

            response = HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("0626 response: " + response);

            JSONObject jObj = new JSONObject(response);
            JSONArray jsonInfos = new JSONArray(jObj.getString("datas").toString());
            int projection_type=0;

            // When several entries carry projection_type, the last one wins. With none, 0 is
            // stored.
            for (int j = 0; j < jsonInfos.length(); j++) {
                JSONObject jsonData = jsonInfos.getJSONObject(j);

                if (jsonData.has("projection_type")) {
                    projection_type = jsonData.getInt("projection_type");
                }
            }

            file.setProjectionType(projection_type);
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            if (parserHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    parserHandler.sendMessage(msg);
                }
            }
        }

        return result;
    }

    /**
     * Asks func=stat with media=1 for a media file's size, duration, bitrate, codecs, rotation and
     * transcode variants, and stores them on the FileItem. Returns true when the reply parsed. A
     * null session, a QNE server or an exception returns false.
     */
    public static boolean getMediaFileStat(QCL_Session session, String dstPath, Context context, Handler parserHandler, FileItem file) {

        if(session==null){
            return false;
        }

        String response = "";
        boolean result = false;
        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return false;
            }

            dstPath = CommonResource.getTeamFolderPath(dstPath);
            String encodeDir = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            String fileName = replaceBlank(URLEncoder.encode(file.getName(), "UTF-8"));

            String sid = CommonResource.getCgiConnectSid(session, dstPath);
            String cgi_path = CommonResource.getCgiType(session.getServer(), dstPath);
            String destUrl= session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgi_path +
                    "func=stat&sid=" + sid;
            String postData = "&file_total=1&path=" + encodeDir + "&file_name=" + fileName + "&detail=1&media=1";
            DebugLog.log("destUrl: " + destUrl + postData);

            response = HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            HashMap<String, String> VideoInfo = new HashMap<String, String>();
            // rtt_support comes from the reply's top level and goes into the same map as the
            // per-entry variants.
            if(jObj.has("rtt_support")) {
                VideoInfo.put("rtt_support", jObj.getString("rtt_support"));
            }
            JSONArray jsonInfos = new JSONArray(jObj.getString("datas").toString());

            for (int j = 0; j < jsonInfos.length(); j++) {
                JSONObject jsonData = jsonInfos.getJSONObject(j);

                if (jsonData.has("width")) {
                    // width and height arrive as strings and are parsed. A non-numeric value
                    // throws, no variant map is stored, and the method returns false.
                    file.setWidth(Integer.parseInt(jsonData.getString("width")));
                }

                if (jsonData.has("height")) {
                    file.setHeight(Integer.parseInt(jsonData.getString("height")));
                }

                if (jsonData.has("duration")) {
                    file.setDuration(jsonData.getString("duration"));
                }

                if (jsonData.has("bitrate")) {
                    file.setBitrate(jsonData.getString("bitrate"));
                }

                if (jsonData.has("vcodec")) {
                    file.setVideoCodec(jsonData.getString("vcodec"));
                }

                if (jsonData.has("acodec")) {
                    file.setAudioCodec(jsonData.getString("acodec"));
                }

                if (jsonData.has("rotate")) {
                    file.setRotate(jsonData.getString("rotate"));
                }

                if (jsonData.toString().contains("mp4_240")) {
                    VideoInfo.put("mp4_240", jsonData.getString("mp4_240"));
                }

                if (jsonData.toString().contains("mp4_360")) {
                    VideoInfo.put("mp4_360", jsonData.getString("mp4_360"));
                }

                if (jsonData.toString().contains("mp4_480")) {
                    VideoInfo.put("mp4_480", jsonData.getString("mp4_480"));
                }

                if (jsonData.toString().contains("mp4_720")) {
                    VideoInfo.put("mp4_720", jsonData.getString("mp4_720"));
                }

                if (jsonData.toString().contains("flv_720")) {
                    VideoInfo.put("flv_720", jsonData.getString("flv_720"));
                }

                if (jsonData.toString().contains("mp4_1080")) {
                    VideoInfo.put("mp4_1080", jsonData.getString("mp4_1080"));
                }
            }

            // The variant map replaces the file's previous one even when it is empty.
            file.setVideoSupportInfo(VideoInfo);
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            if (parserHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    parserHandler.sendMessage(msg);
                }
            }
        }

        return result;
    }

    public static String getHlsPlayUrl(String playUrl, long duration_msec)
    {
        if(playUrl==null || playUrl.isEmpty()) {
            return "";
        }

        try {
            // A URL without "/cgi-bin" gives -1 here, and substring throws. The catch then returns
            // playUrl unchanged.
            int start = playUrl.indexOf("/cgi-bin");
            String youTubePath = playUrl.substring(start);
            // append a trailing & before encoding
            youTubePath = youTubePath + "&";

            youTubePath = replaceBlank(URLEncoder.encode(youTubePath, "UTF-8"));

            int end = start;
            String transferHlsUrl = playUrl.substring(0, end) + "/video/video.m3u8?a=get_M3U8&tid=" + duration_msec + "&url=" + youTubePath;
            DebugLog.log("0630 getHlsUrl transferHlsUrl:" + transferHlsUrl);
            return transferHlsUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return playUrl;
    }

    /**
     * Sends keep_HLS_alive for an HLS session so the NAS keeps the transcode running. Null or
     * empty input and QNE servers return without a request. Errors are only logged.
     */
    public static void keepHlsAlive(QCL_Session session, String hlsPlayUrl, long tid_msec)
    {
        if(session==null || hlsPlayUrl==null || hlsPlayUrl.isEmpty()) {
            return;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return;
            }

            String sid_tag = "";
            // Copies the sid parameter from the play URL. For example "…&sid=ab&x=1" gives
            // "&sid=ab", and a sid at the end is taken to the end of the string.
            int start = (hlsPlayUrl.isEmpty())? -1 : hlsPlayUrl.indexOf("&sid=");
            if(start>=0)
            {
                int end = hlsPlayUrl.indexOf("&", start+1);
                sid_tag = (end>0)? hlsPlayUrl.substring(start, end) :  hlsPlayUrl.substring(start);
            }

            start = hlsPlayUrl.indexOf("/cgi-bin");
            // The keep-alive goes to the play URL's host and port. tid must match the one used for
            // the playlist.
            String url = hlsPlayUrl.substring(0, start) + "/video/video.m3u8?a=keep_HLS_alive&tid=" + tid_msec + sid_tag;
            DebugLog.log("0630 keepHlsAlive:" + url);

            // The reply is parsed and its status read, but the value does not change anything.
            String response = getRequest(url, session);
            if(response != null) {
                JSONObject jObj = new JSONObject(response);
                jObj.getString("status");
            }

        }catch(Exception e) {
            DebugLog.log(e);
        }

    }

    /**
     * Sends stop_HLS for an HLS session. Unlike keepHlsAlive, no sid is copied from the play URL.
     * QNE servers and empty input return at once.
     */
    public static void stopHlsAlive(QCL_Session session, String hlsPlayUrl, long tid_msec)
    {
        if(session==null || hlsPlayUrl==null || hlsPlayUrl.isEmpty()) {
            return;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return;
            }

            int start = hlsPlayUrl.indexOf("/cgi-bin");
            String url = hlsPlayUrl.substring(0, start) + "/video/video.m3u8?a=stop_HLS&tid=" + tid_msec;
            DebugLog.log("0630 stopHlsAlive:" + url);

            String response = getRequest(url, session);
            if(response != null) {
                JSONObject jObj = new JSONObject(response);
                jObj.getString("status");
            }

        }catch(Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * False only for names starting with ".qsync" under /home/.Qsync. For example ".qsync_x" there
     * gives false, and the same name elsewhere gives true.
     */
    private static boolean validateFilename(String path, String fileName) {

        if(path.startsWith("/home/.Qsync") && fileName.startsWith(".qsync") ) {
            return false;
        }

        return true;
    }

    /**
     * Reads the user's favorite folders. QNE servers get them as paths through ListControllerQNE.
     * Other servers read them from userConfig get_all and record one analytics entry. Each
     * favorite becomes a MY_FAVORITE_FOLDER_TYPE item. Returns null on failure.
     */
    public static ArrayList<FileItem> getMyFavoriteList(QCL_Session session, QCL_Server server, Context context) {
        ArrayList<FileItem> favoriteList = new ArrayList<FileItem>();

        try {
            // The QNE branch records no analytics, and a failed call returns null.
            if (QneHelpUtils.isQNEServer(server)) {
                CgiResult<List<String>> cgiTask = ListControllerQNE.getMyFavoriteList(session);

                if (cgiTask.isSuccess()) {
                    for (String path : cgiTask.get()) {
                        String iconType =  CommonResource.ICON_TYPE_MY_FAVORITE;
                        // The name is the last path part. For example "/Public/docs" gives "docs",
                        // and the full path is also stored as the item's path.
                        String name = FilenameUtils.getName(path);
                        //set tag MY_FAVORITE_FOLDER_TYPE
                        FileItem file = new FileItem(name, "","", path, "", "", true, CommonResource.MY_FAVORITE_FOLDER_TYPE,  "","", "", "" );
                        file.setMyFavoriteFullPath(path);
                        file.setIconType(iconType);
                        favoriteList.add(file);
                    }
                } else {
                    favoriteList = null;
                }

                return favoriteList;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        String appName = "NAS System";
        String action = "Get My Favorite List";
        long l1Time = System.currentTimeMillis();
        String status = "";
        String note = "";
        String response = null;

        try
        {
            String url = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/userConfig.cgi?func=get_all&sid="
                    + session.getSid();
            DebugLog.log("getMyFavoriteList : "+url);
            response = getRequest(url,session);
            DebugLog.log("getMyFavoriteList : "+response);

            if (response != null && !response.isEmpty()
                    && response.contains("myFavorite")) {

                // The search starts at index 1, and one character back is the opening quote. For
                // example {"a":1,"myFavorite":[…]} becomes "myFavorite":[…]}, and adding "{" gives
                // {"myFavorite":[…]}, which parses.
                int privStart = response.indexOf("myFavorite", 1);
                if(privStart <= 0) {//"myFavorite" not found return
                    return favoriteList;
                }
                response = response.substring(privStart - 1);
                response = "{" + response;

                JSONObject jObj = new JSONObject(response);
                JSONArray jsonTeamFolderList = new JSONArray(jObj.getString("myFavorite").toString());

                for(int i = 0; i< jsonTeamFolderList.length();i++)
                {
                    JSONObject jsonData = jsonTeamFolderList.getJSONObject(i);
                    String path = jsonData.getString("path");
                    String name = jsonData.getString("name");
                    String iconType =  CommonResource.ICON_TYPE_MY_FAVORITE;

                    //set tag MY_FAVORITE_FOLDER_TYPE
                    FileItem file = new FileItem(name, "","", "", "", "", true, CommonResource.MY_FAVORITE_FOLDER_TYPE,  "","", "", "" );
                    file.setMyFavoriteFullPath(path);
                    file.setIconType(iconType);
                    // Non-QNE items get their path from getMyFavoriteSubPath, computed from the
                    // full path just set.
                    file.setPath(file.getMyFavoriteSubPath());
                    favoriteList.add(file);
                }

                status = "Success";
            } else {

                // A non-empty reply without "myFavorite" counts as Success with an empty list.
                // Only an empty reply is marked Failure.
                if(response == null || response.isEmpty()) {
                    status = "Failure";
                    note = "Unknown Error";
                }
                else {
                    status = "Success";
                }

                // A "status" value in such a reply is appended to the note, for example " : 3". If
                // the reply does not parse, the list becomes null.
                if(response != null && response.contains("status")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        note += " : " + jObj.getString("status");
                    } catch (Exception e) {
                        DebugLog.log(e);
                        favoriteList = null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            status = "Failure";
            note = "Exception Error";
            DebugLog.log(e);
            favoriteList = null;
        }

        QCL_PrivacyUtil.addCgiAnalytics(context, appName, action, l1Time, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
                status,note, CommonResource.getServerUniqueID(session,server));

        return favoriteList;
    }

    /**
     * Saves the favorites list. QNE servers get the full paths through ListControllerQNE. Other
     * servers get a hand-built JSON array posted to userConfig set. Returns 1 unless the QNE call
     * fails, the QNE branch throws, or the server's reply has success false.
     */
    public static int setMyFavoriteList(Context context, QCL_Session session, ArrayList<FileItem> MyFavoriteList) {
        int ret = 1;

        try {
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                ArrayList<String> favoriteList = new ArrayList<>(MyFavoriteList.size());
                for (FileItem item : MyFavoriteList) {
                    favoriteList.add(item.getMyFavoriteFullPath());
                }

                CgiResult<?> cgiTask = ListControllerQNE.setMyFavoriteList(session, favoriteList);
                if (!cgiTask.isSuccess()) {
                    ret = 0;
                }

                return ret;
            }
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }

        // This null test comes after the QNE branch, so a null session is returned 1 here without
        // a request.
        if (session == null) {
            return 1;
        }

        // A null list is sent as an empty array, which clears the favorites on the server.
        if(MyFavoriteList == null) {
            MyFavoriteList = new ArrayList<FileItem>();
        }

        String destUrl="";

        try {
            CommonResource.getTeamFolderList();

            String json = "";
            for (int i = 0; i < MyFavoriteList.size(); i++) {
                String tipInfo = "";
                String qtfNasId = "";

                String fileSrc = MyFavoriteList.get(i).getMyFavoriteFullPath();
                if(fileSrc.startsWith("/home/.Qsync/.qtf_TeamFolder/")) {
                    fileSrc = fileSrc.replace("/home/.Qsync/.qtf_TeamFolder/", "");
                }

                // For qtf paths the tip is the display path with its first character removed, and
                // the NAS id comes from CommonResource.
                if(fileSrc.startsWith("qtf://")){
                    qtfNasId = CommonResource.getTeamFolderQtfNasId(fileSrc);
                    //get qsyncrealpath to get tip info
                    String qsyncRealPath = "/home/.Qsync/.qtf_TeamFolder"+ File.separator+fileSrc;
                    tipInfo = CommonResource.transferRealtoDispalyPath(context, qsyncRealPath).substring(1);

                    DebugLog.log("05188 tipInfo :"+tipInfo);
                } else {//qf folder has "/remote:" or not.
                    // A "/remote:" folder's tip is its path without the leading slash. Other
                    // normal folders get an empty tip.
                    if (MyFavoriteList.get(i).getOriginalPath().startsWith("/remote:")) {
                        tipInfo = fileSrc.substring(1);
                    }
                }

                // Path, name and tip are URL-encoded inside the JSON strings, so quotes or spaces
                // in names do not break the text. qtf_nas_id goes in as it is.
                json += "{"+"\"path\":"+"\""+ replaceBlank(URLEncoder.encode(fileSrc, "UTF-8"))+"\""+ "," +
                        "\"name\":"+"\""+ replaceBlank(URLEncoder.encode(MyFavoriteList.get(i).getName(), "UTF-8")) +"\""+ "," +
                        "\"qtip\":"+"\""+ ((tipInfo == null || tipInfo.isEmpty())? "" : replaceBlank(URLEncoder.encode(tipInfo, "UTF-8")))+"\""+ "," +
                        "\"qtf_nas_id\":"+"\""+ qtfNasId+"\""+
                        "}";

                // A comma follows every object except the last. For example three items give
                // "{…},{…},{…}".
                if (MyFavoriteList.size() > 1) {
                    if (i != MyFavoriteList.size() - 1) {
                        json += ",";
                    }
                }
            }

            String sid = session.getSid();
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/userConfig.cgi?func=set&" + "sid=" + sid;
            // The array is sent as common_myFavorite in the POST body.
            String postData = "&common_myFavorite=[" + json + "]";
            DebugLog.log(" postData :" + postData);
            String response = HttpRequestHelper.post(destUrl, session, postData);

            if (response != null) {

                JSONObject jobj = new JSONObject(response);
                // The reply's success flag gives 1 or 0. A missing flag throws and is logged, and
                // ret stays at 1.
                ret = (jobj.getBoolean("success")) ? 1 : 0;
            }
        }catch(Exception e) {
            DebugLog.log(e);
        }
        return ret;
    }

    /**
     * Unlocks an encrypted share with its key through wizReq share_unlock, optionally asking the
     * NAS to save the key. Returns true only when the reply's result tag is "0". A null session,
     * an empty path, a QNE server or any failure returns false.
     */
    public static boolean doDecryptShareFolder(QCL_Session session, String shareFullPath, String shareKey, boolean saveKey) {
        boolean result = false;

        if (session != null && !TextUtils.isEmpty(shareFullPath)) {
            try {

                if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                    return false;
                }

                //cgi : /cgi-bin/wizReq.cgi?wiz_func=share_unlock&sid=
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/wizReq.cgi?wiz_func=share_unlock&" + "sid=" + session.getSid();
                // saveKey is sent as "yes" or "no", and unlock_type is always 0.
                String savekeyValue = (saveKey) ? "yes" : "no";
                // The share name and key are URL-encoded with "+" turned into "%20" and sent in
                // the POST body. Only the URL is logged, not the body.
                String postData = "&share_name=" + replaceBlank(URLEncoder.encode(shareFullPath, "UTF-8")) + "&unlock_type=0&keyStr=" + replaceBlank(URLEncoder.encode(shareKey, "UTF-8")) + "&saveKey=" + savekeyValue;
                DebugLog.log("destUrl: " + destUrl);
                String response = HttpRequestHelper.post(destUrl, session, postData);

                if (!TextUtils.isEmpty(response)) {

                    // The reply is read as tagged text by CommonFunctions, and the value of its
                    // "result" tag is compared to "0".
                    CommonFunctions commonFunctions = new CommonFunctions(response.toString());

                    String value = commonFunctions.getTagValue("result");
                    if (!TextUtils.isEmpty(value) && value.equals("0")) {
                        result = true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Asks privRequest about one share and reports whether its key is stored on the NAS. True only
     * when the reply contains the exact savekey CDATA "yes" text. A null session, an empty path, a
     * QNE server or any failure returns false.
     */
    public static boolean getSaveKeyStatus(QCL_Session session, String shareFullPath) {
        boolean status = false;

        if (session != null && !TextUtils.isEmpty(shareFullPath)) {
            try {

                if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                    return false;
                }

                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/priv/privRequest.cgi?subfunc=share&sid="
                        + session.getSid();
                // read=2 and refresh=0 are sent with every request, and the share name is encoded
                // with "+" turned into "%20".
                String postData = "&sharename=" + replaceBlank(URLEncoder.encode(shareFullPath, "UTF-8")) + "&read=2&refresh=0";
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String xmlstring = HttpRequestHelper.post(destUrl, session, postData);
                DebugLog.log("1230 xmlstring: " + xmlstring);
                // The test is a plain text search, so a reply with different spacing or letter
                // case inside the savekey tag is read as false.
                if(!TextUtils.isEmpty(xmlstring) && xmlstring.contains("<savekey><![CDATA[yes]]></savekey>")) {
                    status = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return status;
    }

}
