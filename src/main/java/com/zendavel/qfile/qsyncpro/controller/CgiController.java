/*
 * Sends file-station CGI requests on behalf of a QCL_Session and turns the JSON or XML replies
 * into QsyncItem lists, task states and small value objects. Most URLs join the session's scheme
 * prefix, host, port and a CGI file picked from the server's version, then add func and sid.
 * Replies are fetched through getRequest, HttpRequestUtil or CgiResult and parsed with Jackson,
 * org.json, Gson or QCL_JsonParser. Several listing methods can retry once: on an exception they
 * ask SessionManager for a new session for the same server and call themselves again with retry
 * turned off. The download methods share the static isloading flag and progressTemp, so only one
 * download's progress can be tracked at a time.
 */
package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_sys_setting;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_tree;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_max_log_multi;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_home;
import com.zendavel.qfile.qsyncpro.serverlogin.SyncFolderInfoController;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.Closeable;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.fasterxml.jackson.databind.JsonNode;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.serverlogin.SessionErrorManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_file_stat;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import java.util.Locale;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import android.util.Log;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;
import com.lanmetro.common.library.database.data.QCL_PreDownloadInfo;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.sdcard.QCL_File;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import android.os.Environment;
import com.google.gson.Gson;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberInfo;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.filestation.AcceptShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.DenyShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.LeaveShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.ProgressResponse;
import com.zendavel.qfile.qsyncpro.filestation.RemoveEventReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.SharePolicyReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareToReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.UnShareReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.JsonFilePath;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_transcode_information;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_nas_status;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_quota_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_check_nested;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.zendavel.qfile.qsyncpro.json_type_ref.parse_file_list_folder;
import com.zendavel.qfile.qsyncpro.serverlogin.SyncingFolderInfoManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.xml_type_ref.XmlAuthSid;
import com.zendavel.qfile.qsyncpro.xml_type_ref.XmlQsyncLog;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Static helpers that build CGI query URLs from a session, send them with getRequest and parse the
 * JSON replies with Jackson. Most return null or -1 on failure instead of throwing.
 *
 * Static helpers that send CGI requests to the NAS: file stat lookup, trash recovery and the qrpac
 * render-device calls. It also holds plain filters over QsyncItem lists.
 *
 * Static helpers that build CGI requests from the session's SSL prefix, host, port and a CGI file
 * chosen by Qsync version. No separator is added after the CGI file, so parameters are appended to
 * it directly. Every method catches its own exceptions and reports failure only through its return
 * value or an optional Handler.
 *
 * Static wrappers around the NAS file CGI that delete, copy and move files and poll or cancel the
 * daemon tasks these start. Failures inside each try are logged and turn into a default state or
 * 0; only arguments read before a try can throw to the caller.
 *
 * Static helpers for the file-station CGI. Every URL is scheme + host + port + the CGI file chosen
 * by the server's Qsync version, followed by func and sid.
 *
 * Static helpers that build file-station CGI URLs and call the server for a session. The download
 * state in isloading and progressTemp is shared by every caller.
 *
 * Share, progress, policy, NAS status and log query helpers that call the CGI layer
 * and parse its JSON replies.
 */
public class CgiController {

    /**
     * Task type codes. getCopyStatus and getMoveStatus pass the values 11 and 12 to
     * getActionTaskStatus on cluster servers, and getDeleteStatus passes 100001 on firmware 4.3.0
     * or later. getActionTaskStatus treats 100001 as "list by pid" and any value from 1 to 100000
     * as "list by type and user".
     */
    public static final int GET_DAEMON_TYPE_ALL = 0;
    public static final int GET_DAEMON_TYPE_COPY = 11;
    public static final int GET_DAEMON_TYPE_NOT_COPYMOVE = 19;
    public static final int GET_DAEMON_TYPE_MOVE = 12;
    public static final int GET_DAEMON_TYPE_COPYMOVE = 10;
    public static final int GET_DAEMON_TYPE_COMPRESS_UNCOMPRESS = 20;
    public static final int GET_DAEMON_TYPE_COMPRESS = 21;
    public static final int GET_DAEMON_TYPE_UNCOMPRESS = 22;
    public static final int GET_DAEMON_TYPE_DELETE = 100001;
    /**
     * Pieces of the HLS playlist URL. getHlsPlayUrl, keepHlsAlive and stopHlsAlive build the same
     * "/video/video.m3u8?a=..." text inline, so a change to these strings must be matched there.
     */
    public static final String HLS_APPEND_URL = "/video/video.m3u8?";
    public static final String HLS_PLAYACTION_URL = "a=get_M3U8";
    public static final String HLS_TID = "&tid=";
    public static final String HLS_KEEPALIVE_URL = "a=keep_HLS_alive";
    public static final String HLS_STOPALIVE_URL = "a=stop_HLS";
    // CGI return status constants
    public static final int CGI_COMMAND_AUTH_FAIL = 3;
    public static final int CGI_COMMAND_CHECKSUM_FAIL = 106;
    public static final int CGI_COMMAND_DISABLED = 8;
    public static final int CGI_COMMAND_ILLEGAL_NAME = 12;
    public static final int CGI_COMMAND_OPEN_FILE_FAILED = 7;
    public static final int CGI_COMMAND_PERMISSION_DENY = 4;
    public static final int CGI_COMMAND_QUOTA_ERROR = 9;
    /**
     * 0x2 is 2, the same value as ResponseStatusFileExists. The CGI_COMMAND_* and ResponseStatus*
     * groups overlap on several values (3, 4, 5, 9, 12 and 46), so one raw status can match a name
     * in each group. getMediaFileMoreInfo writes 2 into its result code when the item exists and 5
     * when it does not.
     */
    public static final int CGI_COMMAND_RETURN_ITEM_EXIST = 0x2;
    public static final int CGI_COMMAND_RETURN_ITEM_NOT_EXIST = 5;
    /**
     * getMediaFileMoreInfo writes this same value, 99, into resultCode[0] when the stat request
     * returns an empty reply and no retry is allowed.
     */
    public static final int CGI_COMMAND_RETURN_NETWORK_ERROR = 99;
    public static final int CGI_COMMAND_VOLUME_READ_DELETABLE = 46;
    /**
     * handleSpecialResponseStatus reacts to a listing status of 50 by recording a special folder
     * status together with the reply's Max_File_List value.
     */
    public static final int CGI_COMMAND_FOLDER_REACH_MAX_FILE_THRESHOLD = 50;
    public static final int ResponseReadDeletable = 46;
    /**
     * 0x5B is 91, and 0x5C below is 92.
     */
    public static final int ResponseStatusAjaxFail = 0x5B;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusDenyDest = 11;
    public static final int ResponseStatusDenySource = 10;
    public static final int ResponseStatusEmptyResponse = 0x5C;
    public static final int ResponseStatusExceedShareMax = 14;
    /**
     * rename and addFolder also return 0 when no status could be read from the reply. A 0 from
     * them therefore covers both a failure reported by the server and a failed request or parse.
     */
    public static final int ResponseStatusFailure = 0;
    public static final int ResponseStatusFileExists = 2;
    public static final int ResponseStatusFileExtracting = 6;
    public static final int ResponseStatusFileIOError = 7;
    public static final int ResponseStatusFileNotExist = 5;
    public static final int ResponseStatusFolderExists = 33;
    public static final int ResponseStatusMountExceedMax = 13;
    public static final int ResponseStatusMountIllegalName = 12;
    public static final int ResponseStatusNeedCheck = 15;
    public static final int ResponseStatusPermissionDenied = 4;
    public static final int ResponseStatusQuotaLimitExceeded = 9;
    public static final int ResponseStatusSuccess = 1;
    public static final int ResponseStatusWFMClose = 8;

    /**
     * Shared stop flag for downloadFileFromServer and both subtitle downloads. Their copy loops
     * check it before writing each chunk and stop as soon as it is false, and they return the file
     * only when it is still true at the end. None of these methods sets it to true, so the caller
     * must set it before a download starts and clear it to cancel.
     */
    public static boolean isloading = false;
    /**
     * 30 seconds and 120 seconds written in milliseconds, the unit HttpURLConnection timeouts use.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    private static final int SEARCH_CONNECT_TIMEOUT = 120 * 1000;
    private static final int SEARCH_READ_TIMEOUT = 120 * 1000;

    /**
     * Item threshold for getFileList. When the first reply carries error code 81 and its
     * real_total is at least this value (100000), the listing is fetched again without sorting.
     */
    private static long mGetFileListMaxItems = 100000;

    private static final String SSLON = "https://";

    /**
     * Percent done of the current download, read through getProgress(). Each download method
     * resets it to 0 before starting, so two downloads running at once overwrite each other's
     * value.
     */
    private static int progressTemp = 0;

    private static final String DEFINE_HTTPS = "https";
    private static final String DEFINE_HTTP = "http";

    /**
     * Reads the stored syncing-folder list for one server through SyncFolderInfoController. It
     * makes no network request.
     */
    public static ArrayList<QsyncItem> getLocalShareRootFolderList(Context ct, String serverUniqueID) {
        SyncFolderInfoController infoController = new SyncFolderInfoController(ct);
        ArrayList<QsyncItem> itemList = infoController.getInfoList(serverUniqueID);
        return itemList;
    }

    /**
     * Lists the folders that can be chosen for sync. It fetches the syncing-folder list from the
     * server, then getPairedSyncingFolderList reduces it to the folders already selected for this
     * server, or keeps all of them when none are selected. isFirst allows one retry with a fresh
     * session after an exception. Only the second failure is reported to errorhandler, and the
     * result is null on any failure.
     */
    public static ArrayList<QsyncItem> getShareRootFolderList(QCL_Session session, Context ct, Handler errorhandler, boolean isFirst) {
        ArrayList<QsyncItem> itemlist = new ArrayList<QsyncItem>();
        try {
            // On firmware 4.0.0 or later, a separate sync sid is fetched when verifyQsyncSid
            // returns 1 and the session holds no sync sid yet. Later calls such as addFolder,
            // copyFile and rename switch to that sid for paths under "/home/.Qsync".
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
                {
                    //QSyncSID existed check
                    AuthQsyncController authQsyncCtrl = new AuthQsyncController(ct);
                    QBW_CommandResultController retQbwCmdResultCtrl = new QBW_CommandResultController();
                    if ((authQsyncCtrl.verifyQsyncSid(session, retQbwCmdResultCtrl) == 1)
                            && (session.getQsyncSid().length() == 0)) {
                        authQsyncCtrl.getQsyncSid(session, new QBW_CommandResultController());
                    }
                }
            }

            // isNeedRetry is true here, so on failure getSyncingFolderList returns null instead of
            // posting to the handler. A null list then gives an empty result from
            // getPairedSyncingFolderList rather than an exception.
            ArrayList<QsyncItem> syncingFolderList = getSyncingFolderList(session, ct, errorhandler, true, new QBW_CommandResultController());

            // Passing true makes getPairedSyncingFolderList run checkSyncingFolderInfo on the list
            // before matching it against the selected folders.
            return getPairedSyncingFolderList(ct, session.getServer(), syncingFolderList, true);
        } catch (Exception e) {

            DebugLog.log(e);
            // Only the first attempt retries. A null session returns at once. Otherwise a session
            // for the same server is requested; when it has a non-empty sid, the whole method runs
            // again with isFirst false, so a second exception reaches the handler instead of
            // repeating.
            if (isFirst) {
                if (session == null) {
                    return null;
                }
                SessionManager manager = SessionManager.getSingletonObject();
                session = manager.acquireSession(session.getServer(), new QBW_CommandResultController());
                if (session == null || (session.getSid().length() <= 0)) {
                    return null;
                } else {
                    return getShareRootFolderList(session, ct, errorhandler, false);
                }
            } else if (errorhandler != null) {
                // The handler receives a new Exception wrapping the cause in Message.obj, with no
                // other fields set.
                Message handlerMsg = Message.obtain();
                handlerMsg.obj = new Exception(e);
                errorhandler.sendMessage(handlerMsg);
            }

            return null;
        }
    }

    /**
     * Lists the share folders the user can write to, preceded by a "/home/.Qsync" root entry, and
     * filters the result through getPairedSyncingFolderList. Like getShareRootFolderList, it
     * retries once with a fresh session when isFirst is true and reports the second failure to
     * errorHandler. The result is null on any failure.
     */
    public static ArrayList<QsyncItem> getWritableShareRootFolderList(Context context, QCL_Session session, Handler errorHandler, boolean isFirst, boolean checkSyncingFolder) {
        ArrayList<QsyncItem> itemlist = new ArrayList<QsyncItem>();
        try {
            if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
                {
                    //QSyncSID existed check
                    AuthQsyncController authQsyncCtrl = new AuthQsyncController(context);
                    QBW_CommandResultController retQbwCmdResultCtrl = new QBW_CommandResultController();
                    if ((authQsyncCtrl.verifyQsyncSid(session, retQbwCmdResultCtrl) == 1)
                            && (session.getQsyncSid().length() == 0)) {
                        authQsyncCtrl.getQsyncSid(session, new QBW_CommandResultController());
                    }
                }
            }

            // The CGI file depends on the server's version and already ends where parameters
            // start, so "func=..." is appended with no separator.
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            // request root folder of all shares
            String destUrl = session.getSSL() + session.getServerHost()
                    + session.getPort() + cgiFile
                    + "func=get_tree" + "&sid=" + session.getSid() + "&is_iso=0&node=share_root";
            // The request asks for the children of node "share_root" with is_iso=0, one get_tree
            // entry per share.
            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            // The raw reply is handed to FileController.write under the key "root" before parsing,
            // so it is passed on even when the parse below fails.
            FileController.write(session.getServer(), "root", response, context);
            DebugLog.log("response: " + response);

            // Unknown JSON fields are ignored and property names match regardless of case. Most
            // parsers in this class use the same mapper setup.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            // The reply must be a JSON array. An empty or non-array reply throws here and takes
            // the retry path in the catch.
            get_tree[] getTree = mapper.readValue(response, get_tree[].class);
            List<get_tree> folderList = Arrays.asList(getTree);

            //------------------
            //add root folder
            //------------------
            String roothFolderName = "/home/.Qsync";

            // The "/home/.Qsync" root entry is always first. It is added before the shares are
            // filtered, so it appears even when no share is writable.
            QsyncItem qsyncItem1 = new QsyncItem();
            qsyncItem1.setPath(roothFolderName);
            qsyncItem1.setFolderPath(roothFolderName);
            qsyncItem1.setOriginalPath(roothFolderName);
            qsyncItem1.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC);
            qsyncItem1.setName(roothFolderName);
            qsyncItem1.setHasSubFolder(true);
            itemlist.add(qsyncItem1);

            //------------------
            //add share folder
            //------------------
            for (get_tree tmpFileItem : folderList) {
                // Only entries whose iconCls is "folder" or "external" are kept. Of those, only
                // entries whose cls equals "w" in any letter case are added; every other cls value
                // is skipped.
                if (!(tmpFileItem.getIconCls().equals("folder") ||
                        tmpFileItem.getIconCls().equals("external")))
                    continue;
                //skip read-only folder
                if (!tmpFileItem.getCls().equalsIgnoreCase("w"))
                    continue;

                QsyncItem qsyncItem = new QsyncItem();
                qsyncItem.setPath(tmpFileItem.getId());
                qsyncItem.setFolderPath(tmpFileItem.getText());
                // OriginalPath holds a get_tree URL for this share's node. It uses the sync sid
                // when the session has one and the normal sid otherwise.
                qsyncItem.setOriginalPath(session.getSSL() + session.getServerHost()
                        + session.getPort() + cgiFile
                        + "func=get_tree" + "&sid="
                        // use the QSyncSID when there is one
                        + ((session.getQsyncSid().isEmpty()) ? session.getSid() : session.getQsyncSid())
                        + "&is_iso=0&node=" + tmpFileItem.getId());
                qsyncItem.setType(CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER);
                qsyncItem.setHasSubFolder(true);
                qsyncItem.setName(tmpFileItem.getText());
                itemlist.add(qsyncItem);
            }

            // checkSyncingFolder decides whether SyncingFolderInfoManager.checkSyncingFolderInfo
            // runs over the items before the pairing step.
            return getPairedSyncingFolderList(context, session.getServer(), itemlist, checkSyncingFolder);
        } catch (Exception e) {

            DebugLog.log(e);
            if (isFirst) {
                if (session == null) {
                    return null;
                }
                SessionManager manager = SessionManager.getSingletonObject();
                QCL_Session sharedSession = manager.acquireSession(session.getServer(), new QBW_CommandResultController());
                // A fresh session whose sid is empty ends the retry with null. Otherwise the
                // method runs once more with that session and isFirst false.
                if (sharedSession == null || (sharedSession.getSid().equals(""))) {
                    return null;
                } else {
                    return getWritableShareRootFolderList(context, sharedSession, errorHandler, false, checkSyncingFolder);
                }
            } else if (errorHandler != null) {
                Message handlerMsg = Message.obtain();
                handlerMsg.obj = new Exception(e);
                errorHandler.sendMessage(handlerMsg);
            }

            return null;
        }
    }

    /**
     * Asks the server for the highest log number, either server-wide (syncMainFolder null) or for
     * one team folder. resultCtrl must be non-null but is not otherwise used. Returns -1 for a
     * missing session, an empty sid, an empty reply or an IOException. As a side effect it may
     * store element 1 of the parsed list in syncingFolderIndex[0].
     */
    public static long getQsyncMaxLog(QCL_Session session, String syncMainFolder, Long[] syncingFolderIndex, QBW_CommandResultController resultCtrl) {
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return -1;

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            // startTime and endTime bracket only the request. The logged "cgi time" is therefore
            // network time, while the total time also includes parsing.
            long startTime = System.currentTimeMillis();
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_max_log&" +
                    "sid=" + session.getSid();

            // With a null folder no folder parameters are sent at all, and the reply covers the
            // whole server.
            if (syncMainFolder != null) {
                // Anything under "/home/.Qsync" is keyed by the server's username. Other folders
                // are keyed by the root that SyncUtils.getRootFolder returns.
                String team = (syncMainFolder.startsWith("/home/.Qsync")) ? session.getServer().getUsername() : SyncUtils.getRootFolder(syncMainFolder);
                String formattedDir = SyncUtils.formatDirNoEndSeparator(team);
                String encodeFoler = URLEncoder.encode(formattedDir, "UTF-8");
                // URLEncoder turns spaces into "+", which replaceBlank changes to "%20". For
                // example, "My Team" becomes "My+Team" and then "My%20Team". A literal "+" was
                // already encoded as "%2B" and is not touched.
                String customFolder = replaceBlank(encodeFoler);

                destUrl = destUrl + "&folder0=" + customFolder;
                // The server reads numbered folderN parameters. With one folder the only parameter
                // is folder0, so the count is 1.
                destUrl += "&folder_number=1";  // 1: single folder
            }

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            long endTime = System.currentTimeMillis();

            long maxLog = -1;
            // An empty reply leaves maxLog at -1 without parsing.
            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                ArrayList<Long> ignoreResultList = new ArrayList<Long>();
                SimpleModule module = new SimpleModule();
                // The custom deserializer is given the folder count (1) and fills ignoreResultList
                // as it parses. The mapped object itself is not used.
                module.addDeserializer(qbox_get_max_log_multi.class, new qbox_get_max_log_multi.QsyncItemCreator(1, ignoreResultList));
                mapper.registerModule(module);

                qbox_get_max_log_multi qbox_get_max_log = mapper.readValue(response, qbox_get_max_log_multi.class);
                // Element 1 of the filled list, when non-null, is handed back through
                // syncingFolderIndex[0]. That array must therefore have at least one slot.
                if (ignoreResultList.get(1) != null) {
                    syncingFolderIndex[0] = ignoreResultList.get(1);
                }

                // Element 0 is the max log number. An empty list gives -1.
                maxLog = ((ignoreResultList.size() > 0) ? ignoreResultList.get(0) : -1);
            }
            DebugLog.log("Cgi qbox_get_max_log, time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            return maxLog;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Same request as getQsyncMaxLog, but for several team folders at once: folder0, folder1 and
     * so on, then folder_number with the count. Returns the list the deserializer fills. Returns
     * null for a bad session, a null resultCtrl, an empty reply or an IOException.
     */
    public static ArrayList<Long> getQsyncMaxLogMulti(QCL_Session session, ArrayList<String> teamFoldlerList, QBW_CommandResultController resultCtrl) {
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            long startTime = System.currentTimeMillis();

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_max_log&" +
                    "sid=" + session.getSid();
            int index = 0;
            // A null list sends no folder parameters and passes a count of 0 to the deserializer.
            if (teamFoldlerList != null) {
                for (String syncMainFolder : teamFoldlerList) {
                    String team = (syncMainFolder.startsWith("/home/.Qsync")) ? session.getServer().getUsername() : SyncUtils.getRootFolder(syncMainFolder);
                    String formattedDir = SyncUtils.formatDirNoEndSeparator(team);
                    String encodeFoler = URLEncoder.encode(formattedDir, "UTF-8");
                    String customFolder = replaceBlank(encodeFoler);
                    // Example: the two folders "/home/.Qsync/x" and "/Team/y" produce
                    // "&folder0=<username>&folder1=<encoded root of /Team/y>", followed by
                    // "&folder_number=2".
                    destUrl = destUrl + "&folder" + index + "=" + customFolder;
                    index++;
                }

                destUrl += "&folder_number=" + index;
            }

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            long endTime = System.currentTimeMillis();
            // Stays null when the reply is empty. Callers can therefore tell "no reply" (null)
            // from a reply that parsed to an empty list.
            ArrayList<Long> ignoreResultList = null;
            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                ArrayList<Long> resultList = new ArrayList<Long>();
                SimpleModule module = new SimpleModule();
                module.addDeserializer(qbox_get_max_log_multi.class, new qbox_get_max_log_multi.QsyncItemCreator(index, resultList));
                mapper.registerModule(module);

                qbox_get_max_log_multi qbox_get_max_log = mapper.readValue(response, qbox_get_max_log_multi.class);
                ignoreResultList = resultList;
            }
            DebugLog.log("Cgi qbox_get_max_log multi, time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            return ignoreResultList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches get_sys_setting and maps the reply to a get_sys_setting object. Returns null for a
     * bad session, an empty reply or an IOException.
     */
    public static get_sys_setting getSysSetting(QCL_Session session, QBW_CommandResultController resultCtrl) {
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=get_sys_setting&" +
                    "sid=" + session.getSid();

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                return mapper.readValue(response, get_sys_setting.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * get data from Qsync log.
     *
     * @param folder         folder name, such as: /home/.Qsync or /home/.Qsync/.admin
     */
    public static qbox_get_sync_log getQsyncLog(QCL_Session session, long lower, int num, String folder, QBW_CommandResultController resultCtrl) {
        // A null session, an empty sid or a null resultCtrl returns null before any request.
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        qbox_get_sync_log response = null;
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            long startTime = System.currentTimeMillis();

            // lower is the starting log number and num the page size. get_detail=1 is always sent.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_sync_log&" +
                    "sid=" + session.getSid() + "&lower=" + lower + "&number=" + num + "&get_detail=1";

            // Folders under "/home/.Qsync" send no syncing_folder parameter. Any other folder
            // sends its root from SyncUtils.getRootFolder.
            if ((folder != null) && !folder.startsWith("/home/.Qsync"))
                destUrl = destUrl + "&syncing_folder=" + replaceBlank(URLEncoder.encode(SyncUtils.getRootFolder(folder), "UTF-8"));

            if (folder != null) {
                // sub_folder is the folder text with its root removed. It is only sent when
                // something remains, so a folder that equals its own root sends only
                // syncing_folder.
                String teamFoldler = folder.replace(SyncUtils.getRootFolder(folder), "");
                String encodeTeamFoler = replaceBlank(URLEncoder.encode(teamFoldler, "UTF-8"));

                if (!teamFoldler.isEmpty())
                    destUrl += ("&sub_folder=" + encodeTeamFoler);
            }

            DebugLog.log("destUrl: " + destUrl);
            String stringResponse = getRequest(destUrl, session);
            DebugLog.log("response: " + stringResponse);

            // An empty reply skips parsing and returns null.
            if (!TextUtils.isEmpty(stringResponse))
            {
                long endTime = System.currentTimeMillis();

                ObjectMapper mapper = new ObjectMapper();
                // Only the unknown-property failure is disabled here. Field names must match
                // letter case exactly, unlike most other parsers in this class.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                response = mapper.readValue(stringResponse, qbox_get_sync_log.class);

                // count is used only for logging; a null data list is logged as 0.
                int count = (response.getData() != null) ? response.getData().size() : 0;
                DebugLog.log("LOGIN_TAG - qbox_get_sync_log, sid:" + session.getSid() + ", status:" + response.getStatus() + ", serverUid:" + session.getServer().getUniqueID());
                DebugLog.log("Cgi qbox_get_sync_log (count:" + count + "), lowerBound:" + lower + ", time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            }
        } catch (Exception e) {
            // Any exception, including a parse error, is printed. The method then returns whatever
            // response holds, which is null unless parsing finished.
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Returns the home value from qbox_get_user_home, or null for a bad session or any failure.
     */
    public static String getUserHomePrefix(QCL_Session session, QBW_CommandResultController resultCtrl){
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        qbox_get_user_home response = null;
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_user_home&sid=" + session.getSid();
            DebugLog.log("destUrl: " + destUrl);
            String stringResponse = getRequest(destUrl, session);
            DebugLog.log("response: " + stringResponse);

            // The reply is parsed without an emptiness check. An empty reply makes readValue
            // throw, and the catch turns that into null.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            response = mapper.readValue(stringResponse, qbox_get_user_home.class);

            DebugLog.log("Cgi qbox_get_user_home:" +  response.getHome());

        } catch (Exception e){
            e.printStackTrace();
        }

        return  (response != null) ? response.getHome() : null;
    }

    /**
     * Callback used by getFileListInFolder and getFileList when a listing fails and no retry is
     * made. It receives the exception, the raw reply read so far and the command controller.
     */
    public interface OnFileListInFolderErrorListener {
        void onFileListInFolderError(Exception e, String response, QBW_CommandResultController cmdResultController);
    }

    /**
     * Fetches one page of a folder listing with get_list and parses it into QsyncItems through
     * JSONParser.parseFileList, which also writes the server's total into retTotalCount[0].
     * autoRetryLogin allows one retry with a fresh session. Without it, a failure is reported to
     * SessionErrorManager, errorHandler and errorListener. Returns null on error or cancellation.
     */
    public static ArrayList<QsyncItem> getFileListInFolder(Context context, QCL_Session qclSession, String path, String displayName, int startIndex, int limitCount, long[] retTotalCount, Handler errorHandler, boolean autoRetryLogin, int fileSortMode, int fileSortDirection, OnFileListInFolderErrorListener errorListener, QBW_CommandResultController cmdResultController) {
        // A missing controller is replaced, so the cancellation check and the parser always have
        // one.
        if(cmdResultController==null) {
            cmdResultController=new QBW_CommandResultController();
        }

        String destUrl = null;
        String path2 = path;
        String ret = "";

        try {
            String uniqueId = "";
            QCL_Server server = null;
            if (qclSession != null) {
                server = qclSession.getServer();
                if (server != null) {
                    uniqueId = server.getUniqueID();
                }
            }
            boolean showHiddenItems = false;
            // Hidden items are shown only when the "show_hidden_files" preference is true. With no
            // context they stay hidden.
            if(context != null) {
                SharedPreferences settings = context.getSharedPreferences("qsync_preferences", 0);
                if(settings != null) {
                    showHiddenItems = settings.getBoolean("show_hidden_files", false);
                }
            }

            // Team-folder paths lose their "/home/.Qsync/.Qtf_TeamFolder" prefix before
            // formatting. path2 then keeps this normalized form for the retry.
            String currentPath = SyncUtils.formatDir(getAvailableFolderPath(path));
            // When currentPath ends with a separator, this only drops it: "/Public/a/" gives
            // "/Public/a". That string is what the request sends as path.
            String parentFolderPath = FilenameUtils.getFullPathNoEndSeparator(currentPath);
            path2 = currentPath;
            // The arguments are host, port, sid, encoded path, limit and start, in that order. The
            // scheme is added afterwards, so the format begins with "://".
            String format_url = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d&no_check_h265=1";

            // Servers that use the cluster CGI get qsyncsrv.cgi instead, without is_iso and
            // no_check_h265.
            if( SyncUtils.isUseQsyncClustor(qclSession.getServer().getQsyncVersion()) ) {
                format_url = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_list&sid=%s&list_mode=all&path=%s&limit=%d&start=%d";
            }
            String codedPath = URLEncoder.encode(parentFolderPath, "UTF-8");
            codedPath = replaceBlank(codedPath);
            /*arg[0] :host_name */
            /*arg[1] :port_no */
            /*arg[2] :sid */
            /*arg[3] :path */
            /*arg[4] :limit */
            /*arg[5] :start */
            destUrl = String.format(format_url, qclSession.getServerHost(), qclSession.getPortInt(), qclSession.getSid(), codedPath, limitCount, startIndex);
            // The scheme comes from the server's SSL flag, where "1" means https. It does not come
            // from the session's scheme prefix used elsewhere in this class.
            destUrl = server.getSSL().equals("1") ? "https" + destUrl : "http" + destUrl;

            if ( showHiddenItems==true )
                destUrl += "&hidden_file=1";
            else
                destUrl += "&hidden_file=0";

            // Sort keys: 0 is natural on firmware 4.1.0 or later and filename before that, 1 is
            // modification time, 2 is size, 3 is type. Any other value sends no sort key but still
            // sends a direction.
            switch(fileSortMode) {
                case 0: {
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qclSession.getFirmwareVersion())) {
                        destUrl += "&sort=natural";
                    }else {
                        destUrl += "&sort=filename";
                    }
                    break;
                }
                case 1: {
                    destUrl += "&sort=mt";
                    break;
                }
                case 2: {
                    destUrl += "&sort=filesize";
                    break;
                }
                case 3: {
                    destUrl += "&sort=filetype";
                    break;
                }
            }

            if ( fileSortDirection==0 )
                destUrl += "&dir=ASC";
            else
                destUrl += "&dir=DESC";

            DebugLog.log("destUrl: " + destUrl);

            // Sent through getRequest, so the default 30 s connect and 60 s read timeouts apply. A
            // failure yields an empty or partial string rather than an exception.
            ret = CgiController.getRequest(destUrl, qclSession);
            DebugLog.log("response: " + ret);

            // A cancelled command returns null before the reply is cached or parsed.
            if (cmdResultController.isCancelled()) {
                return null;
            }

            // Only the first page (start 0) is cached under currentPath, so later pages never
            // replace the stored first page.
            if (startIndex == 0) {
                FileController.write(qclSession.getServer(), currentPath, ret, context);
            }

            // The hidden flag is passed as 1 or 0, and currentPath as the folder name. An
            // unparseable reply gives back an empty or partial list rather than throwing.
            return JSONParser.parseFileList(ret, retTotalCount, showHiddenItems ? 1 : 0, currentPath, displayName, qclSession, cmdResultController);
        } catch (Exception e) {
            DebugLog.log(e);
            // The retry passes autoRetryLogin false, so it runs at most once. If no usable session
            // is obtained, the method returns null without calling the handler or the listener.
            if( autoRetryLogin ) {
                if (qclSession != null) {
                    SessionManager qdkSessionManager = SessionManager.getSingletonObject();
                    QCL_Session newSession = qdkSessionManager.acquireSession(qclSession.getServer(), cmdResultController);
                    if (newSession != null)  {
                        if (!(newSession.getSid().equals(""))) {
                            return getFileListInFolder(context, newSession, path2, displayName, startIndex, limitCount, retTotalCount, errorHandler, false, fileSortMode, fileSortDirection, errorListener, cmdResultController);
                        }
                    }
                }
            }else {
                // Without retry, the session error handler runs first. errorHandler then gets the
                // wrapped exception with the reply under "response", and errorListener is called
                // last.
                SessionErrorManager.getInstance().handleSessionError(context, qclSession, cmdResultController);

                if (errorHandler != null) {
                    Message msg = Message.obtain();
                    if (msg != null) {
                        Bundle b = new Bundle();
                        b.putString("response", ret);
                        msg.obj = new Exception(e);
                        msg.setData(b);
                        errorHandler.sendMessage(msg);
                    }
                }
                if(errorListener!=null) {
                    errorListener.onFileListInFolderError(e, ret, cmdResultController);
                }
            }
            return null;
        }
    }



    /**
     * Get file list in folder
     * @return null on error or cancel, otherwise the result json string of get_list
     */
     public static String getFileList(Context context, QCL_Session qclSession, String path, long startIndex, int limitCount, Handler errorHandler, boolean autoRetryLogin, int fileSortMode, int fileSortDirection, boolean forceShowHiddenItem, boolean checkHaveChild, QBW_CommandResultController cmdResultController, OnFileListInFolderErrorListener errorListener) {
        // Builds the request the same way as getFileListInFolder, but returns the raw get_list
        // JSON instead of items. It also honours forceShowHiddenItem, adds an optional
        // check_child=4 and can fetch the page again unsorted. Returns null on error or
        // cancellation.
        if(cmdResultController==null) {
            cmdResultController=new QBW_CommandResultController();
        }
        String path2 = path;
        String ret = "";
        try {
            String uniqueId = "";
            QCL_Server server = null;
            if (qclSession != null) {
                server = qclSession.getServer();
                if (server != null) {
                    uniqueId = server.getUniqueID();
                }
            }

            boolean showHiddenItems = false;
            if(context != null) {
                SharedPreferences settings = context.getSharedPreferences("qsync_preferences", 0);
                if(settings != null) {
                    showHiddenItems = settings.getBoolean("show_hidden_files", false);
                }
            }
            String currentPath = SyncUtils.formatDir(getAvailableFolderPath(path));

            String parentFolderPath = FilenameUtils.getFullPathNoEndSeparator(currentPath);
            // path2 starts as the raw path and becomes the normalized one here, so a retry after
            // this point uses the normalized path.
            path2 = currentPath;
            String format_url = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d&no_check_h265=1";
            if (SyncUtils.isUseQsyncClustor(qclSession.getServer().getQsyncVersion())) {
                format_url = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_list&sid=%s&list_mode=all&path=%s&limit=%d&start=%d";
            }

            String codedPath = URLEncoder.encode(parentFolderPath, "UTF-8");
            codedPath = replaceBlank(codedPath);

            String destUrl = String.format(format_url, qclSession.getServerHost(), qclSession.getPortInt(), qclSession.getSid(), codedPath, limitCount, startIndex);
            destUrl = server.getSSL().equals("1") ? "https" + destUrl : "http" + destUrl;

            // forceShowHiddenItem overrides a false "show_hidden_files" preference, but it cannot
            // turn off a true one.
            if (forceShowHiddenItem || showHiddenItems) {
                destUrl += "&hidden_file=1";
            } else {
                destUrl += "&hidden_file=0";
            }

            // unsorted variant of the request, used as a fallback below
            String nosortDestUrl = destUrl + "&no_sort=1";
            // nosortDestUrl was copied before the sort key, direction and check_child are added,
            // so the fallback request carries none of them.
            switch(fileSortMode) {
                case 0: {
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qclSession.getFirmwareVersion())) {
                        destUrl += "&sort=natural";
                    }else {
                        destUrl += "&sort=filename";
                    }
                    break;
                }
                case 1: {
                    destUrl += "&sort=mt";
                    break;
                }
                case 2: {
                    destUrl += "&sort=filesize";
                    break;
                }
                case 3: {
                    destUrl += "&sort=filetype";
                    break;
                }
            }
            // A negative sort mode sends no_sort=1 instead of a direction. Modes 4 and above send
            // a direction with no sort key.
            if( fileSortMode >= 0 ) {
                if (fileSortDirection == 0)
                    destUrl += "&dir=ASC";
                else
                    destUrl += "&dir=DESC";
            }else {
                destUrl += "&no_sort=1";
            }
            // check_child=4 is only on the main request; the unsorted fallback never sends it.
            if(checkHaveChild) {
                destUrl += "&check_child=4";
            }
            // Cancellation is checked before the network call, so a cancelled command never
            // reaches the server.
            if(cmdResultController.isCancelled()) {
                return null;
            }

            DebugLog.log("destUrl: " + destUrl);
            // A separate controller receives this request's error code. The caller's
            // cmdResultController therefore does not see codes 81 or 84 from these calls.
            QBW_CommandResultController getFileListCmdRT=new QBW_CommandResultController();
            // The TimeOutClass carries 30000 and 60000 ms values; the fallback below passes only
            // 30000.
            ret = HttpRequestUtil.get(context, destUrl, new HttpRequestUtil.TimeOutClass(false, 30000, 60000), qclSession.getServer(), getFileListCmdRT);
            DebugLog.log("response: " + ret);

            //Handle too many files: retry the request without sorting.
            boolean retryNoSort = false;
            // For error code 81 the body is still parsed. A null tree returns null, and a
            // real_total at or above mGetFileListMaxItems marks the listing for an unsorted retry.
            // Example: a real_total of 150000 against the threshold 100000 triggers it; 5000 does
            // not.
            if(getFileListCmdRT.getErrorCode() == 81) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                JsonNode root = mapper.readTree(ret);
                if(root==null) {
                    return null;
                }
                if(root.has("real_total") && root.at("/real_total").asLong() >= mGetFileListMaxItems) {
                    retryNoSort = true;
                }
            }
            // Error code 84 triggers the unsorted retry directly, without checking real_total.
            if(retryNoSort || getFileListCmdRT.getErrorCode() == 84) {
                String noSortRet = HttpRequestUtil.get(context, nosortDestUrl, 30000, qclSession.getServer(), getFileListCmdRT);
                DebugLog.log("response2: " + noSortRet);
                // The same controller is reused, so its code now reflects the second call. The
                // unsorted reply replaces ret only when that code is 81; otherwise the first reply
                // is kept.
                if(getFileListCmdRT.getErrorCode() == 81) {
                    ret = noSortRet;
                } else {
                    DebugLog.log("Try no sort but it still got empty, ctx errorCode:" + getFileListCmdRT.getErrorCode());
                }
            }

            // As in getFileListInFolder, only start 0 is cached. What is cached is whichever reply
            // ended up in ret.
            if(startIndex==0) {
                FileController.write(qclSession.getServer(), currentPath, ret, context);
            }

            return ret;
        } catch (Exception e) {
            DebugLog.log(e);
            // Same retry and error reporting as getFileListInFolder. The retry keeps
            // forceShowHiddenItem and checkHaveChild.
            if (autoRetryLogin) {
                if (qclSession != null) {
                    SessionManager qdkSessionManager = SessionManager.getSingletonObject();
                    QCL_Session newSession = qdkSessionManager.acquireSession(qclSession.getServer(), cmdResultController);
                    if(newSession != null) {
                        if (!(newSession.getSid().equals(""))) {
                            return getFileList(context, newSession, path2, startIndex, limitCount, errorHandler, false, fileSortMode, fileSortDirection, forceShowHiddenItem, checkHaveChild, cmdResultController, errorListener);
                        }
                    }
                }
            } else {
                SessionErrorManager.getInstance().handleSessionError(context, qclSession, cmdResultController);

                if (errorHandler != null) {
                    Message msg = Message.obtain();
                    if (msg != null) {
                        Bundle b = new Bundle();
                        b.putString("response", ret);
                        msg.obj = new Exception(e);
                        msg.setData(b);
                        errorHandler.sendMessage(msg);
                    }
                }

                if(errorListener!=null) {
                    errorListener.onFileListInFolderError(e, ret, cmdResultController);
                }
            }
            return null;
        }
    }

    /**
     * Lists the subfolders of currentPath with get_tree and builds one QsyncItem per folder. With
     * isNeedRetry it retries once with a fresh session and returns null if that is not possible.
     * Without isNeedRetry, an exception returns whatever items were added before it.
     */
    public static ArrayList<QsyncItem> getFolderList(Context context, QCL_Session session, String currentPath, Handler errorHandler, boolean isNeedRetry, QBW_CommandResultController cmdRC) {
        if(cmdRC==null) {
            cmdRC = new QBW_CommandResultController();
        }
        ArrayList<QsyncItem> folderList = new ArrayList<QsyncItem>();
        try {
            boolean showHiddenItems = false;
            if(context != null) {
                SharedPreferences settings = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                if(settings != null) {
                    showHiddenItems = settings.getBoolean("show_hidden_files", false);
                }
            }
            // The team-folder prefix is stripped before encoding, and the retry passes this
            // stripped path.
            currentPath = getAvailableFolderPath(currentPath);
            String encodedPath = URLEncoder.encode(currentPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);

            String cgiPath = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // The node parameter is the encoded path itself, not its parent as in the get_list
            // methods.
            String request = session.getSSL() + session.getServerHost() + session.getPort() + cgiPath + "func=get_tree&sid=" + session.getSid() + "&is_iso=0&node=" + encodedPath;

            if (showHiddenItems == true )
                request += "&hidden_file=1";
            else
                request += "&hidden_file=0";

            DebugLog.log("destUrl: " + request);

            // Uses getRequest with default timeouts. On failure the empty reply makes the
            // JSONArray constructor throw.
            String result = CgiController.getRequest(request, session);

            // The raw reply is passed to FileController.write under currentPath before parsing.
            FileController.write(session.getServer(), currentPath, result, context);

            DebugLog.log("response: " + result);
            ArrayList<QsyncItem> list = folderList;
            JSONArray jsonArray = new JSONArray(result);
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("text");
                String iconCls = jsonObject.getString("iconCls");
                // An entry counts as a folder when iconCls is "folder" or "external". Other
                // entries are never added.
                boolean hasChild = iconCls.equals("folder") || iconCls.equals("external");
                DebugLog.log("hasSubFolder: " + hasChild);
                DebugLog.log("showHiddenItems: " + showHiddenItems);
                // When hidden items are shown, every folder is added and its id only has double
                // slashes collapsed.
                if (showHiddenItems == true ) {
                    if(hasChild) {
                        String path = jsonObject.getString("id");
                        if (path != null)
                            path = SyncUtils.replaceDoubleSlashToSingle(path);
                        String qsyncUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiPath +
                                (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid()) + "&is_iso=0&node=" + path;

                        QsyncItem qsyncItem = new QsyncItem(name, "", "", path, qsyncUrl, "", hasChild, "Folder", "", "", "", "");
                        // The target path is the folder's parent, or the path itself when it is
                        // empty or null.
                        qsyncItem.setTargetPath( SyncUtils.isStringNotEmpty(path)? SyncUtils.getParentFolderDir(path) : path );
                        list.add(qsyncItem);
                        DebugLog.log("Added folder name: " + name);
                        DebugLog.log("path: " + path);
                    }
                }else {
                    if (hasChild && !name.startsWith(".")) {
                        String path = jsonObject.getString("id");
                        if (path != null) {
                            if( !SyncUtils.isMatch("^(qtf:\\/\\/|\\/)", path) )
                                path = "/" + path;
                            if( !path.endsWith("/") )
                                path += "/";
                            path = SyncUtils.replaceDoubleSlashToSingle(path);
                        }
                        String qsyncUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiPath +
                                (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid()) + "&is_iso=0&node=" + path;

                        QsyncItem qsyncItem = new QsyncItem(name, "", "", path, qsyncUrl, "", hasChild, "Folder", "", "", "", "");
                        qsyncItem.setTargetPath( SyncUtils.isStringNotEmpty(path)? SyncUtils.getParentFolderDir(path) : path );
                        list.add(qsyncItem);
                        DebugLog.log("Added folder name: " + name);
                        DebugLog.log("path: " + path);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            // With isNeedRetry, the retry runs once with retry off, and a missing or sid-less
            // session returns null. Without isNeedRetry, the catch falls through and the partial
            // list is returned.
            if (isNeedRetry) {
                if (session != null) {
                    SessionManager qdkSessionManager = SessionManager.getSingletonObject();
                    QCL_Session newSession = qdkSessionManager.acquireSession(session.getServer(), new QBW_CommandResultController());
                    if(newSession != null) {
                        if (!(newSession.getSid().equals(""))) {
                            return getFolderList(context, newSession, currentPath, errorHandler, false, cmdRC);
                        }
                    }
                }
                return null;
            }
        }
        return folderList;
    }

    /**
     * Fetches the syncing-folder list through CgiResult and parses it with
     * JSONParser.parseFileListRoot, which puts a "/home/.Qsync" root item first. When isNeedRetry
     * is true, a failure just returns null with no session handling. When it is false,
     * SessionErrorManager runs and handler receives the exception.
     */
    public static ArrayList<QsyncItem> getSyncingFolderList(QCL_Session session, Context context, Handler handler, boolean isNeedRetry, QBW_CommandResultController cmdRC) {
        if(cmdRC==null) {
            cmdRC = new QBW_CommandResultController();
        }
        String result = null;
        try {
            CgiResult cgiResult = new CgiResult(context);
            // The leading true and the 30000 ms timeout are passed as given; the port is sent as a
            // decimal string.
            result = cgiResult.getQsyncingFolderList(true, session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), 30000, cmdRC);

            DebugLog.log("response: " + result);
            String computerId = "";
            // computerId is the server's unique id, or "" when the session has no server, and it
            // is stamped on every parsed item.
            QCL_Server server = session.getServer();
            if (server != null) {
                computerId = server.getUniqueID();
            }
            //refresh or save the source
            FileController.write(session.getServer(), "root", result, context);
            ArrayList<QsyncItem> folderList = JSONParser.parseFileListRoot(computerId, result);
            return folderList;
        } catch (Exception e) {
            DebugLog.log(e);

            if (isNeedRetry) {
                return null;
            }
            SessionErrorManager.getInstance().handleSessionError(context, session, cmdRC);
            if(handler!=null) {
                Message msg = Message.obtain();
                msg.obj = new Exception(e);
                handler.sendMessage(msg);
            }
            return null;

        }
    }

    /**
     * Asks CgiResult to enable the station and reports true for any non-empty reply, whatever its
     * content. An empty reply or any exception gives false.
     */
    public static boolean setEnableQsyncStation(Context context, String connectAddr, String port, String sid, QCL_Server server, QBW_CommandResultController cmdRC) {
        if(cmdRC==null) {
            cmdRC = new QBW_CommandResultController();
        }
        try {
            CgiResult cgiResult = new CgiResult(context);
            String result = cgiResult.enableQsyncStation(connectAddr, port, sid, server, 30000, cmdRC);
            DebugLog.log("response: " + result);
            if( result.equals("") ) {
                return false;
            }else {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }


    /**
     * Get MediaFileMoreInfo
     *
     * @param session     Session
     * @param context     Context
     * @param isFolder    boolean
     * @param dirPath     String
     * @param sourceFiles String
     * @param doRetry     boolean
     * @param handler     Handler
     * @param resultCode  array[0]
     * @param ctx         QBW_CommandResultController
     * @return QsyncItem
     */
    public static QsyncItem getMediaFileMoreInfo(QCL_Session session, Context context, boolean isFolder, String dirPath, String sourceFiles, boolean doRetry, Handler handler, int[] resultCode, QBW_CommandResultController ctx) {
        // Looks up one file or folder with get_file_stat, fills a new QsyncItem through the
        // deserializer and writes a status into resultCode[0], which must be non-null. doRetry
        // allows one retry with a fresh session, both when the reply is empty and when an
        // exception is thrown.
        QsyncItem fileData = null;
        String result = "";
        String fileName = sourceFiles;
        String dir = dirPath;
        Exception error = null;
        // Without a result array there is nowhere to report status, so the call returns null
        // before any request.
        if (resultCode == null) {
            DebugLog.log("Need to instance array commandResultCode");
            return null;
        }

        if (ctx == null) {
            ctx = new QBW_CommandResultController();
        }
        QCL_Session tempSession = session;
        // goodCtx is used only for session acquisition and session-error handling, so ctx keeps
        // the stat request's own state.
        QBW_CommandResultController goodCtx = new QBW_CommandResultController();

        // For a folder named only by dirPath (sourceFiles ""), the request is split into parent
        // folder and last name. The exception is a dirPath that is its own root: then an empty
        // name is sent for the root itself. A null sourceFiles skips this step and sends a null
        // name.
        if (isFolder) {
            String tempDirPath = dirPath;
            tempDirPath = SyncUtils.formatDir(tempDirPath);
            if (sourceFiles != null && sourceFiles.isEmpty()) {
                if (SyncUtils.getRootFolder(tempDirPath).equals(dirPath)) {
                    fileName = "";
                } else {
                    dir = SyncUtils.getParentFolderDir(tempDirPath);
                    fileName = SyncUtils.getParentFolderName(tempDirPath);
                }
            }
        }
        try {
            ArrayList<String> fileNameList = new ArrayList<String>();
            fileNameList.add(fileName);

            // One name is sent with the count "1", a 30000 ms timeout and ctx.
            result = new CgiResult(context).getMediaFileMoreInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), dir, String.valueOf(1), fileNameList, 30000, ctx);

            DebugLog.log("response: " + result + ", ctx result:" + ctx.getErrorCode());
            // An empty reply without retry sets 99 and returns null. With retry, a fresh session
            // with a non-empty sid repeats the call once with doRetry false; any other outcome
            // returns null.
            if (result.equals("")) {
                if (doRetry == false) {
                    resultCode[0] = 99;
                    return null;
                } else {
                    if (session == null) {
                        return null;
                    }
                    tempSession = SessionManager.getSingletonObject().acquireSession(session.getServer(), goodCtx);
                    if (tempSession == null) {
                        return null;
                    }
                    if (tempSession.getSid().length() > 0) {
                        return getMediaFileMoreInfo(tempSession, context, isFolder, dirPath, sourceFiles, false, handler, resultCode, ctx);
                    } else {
                        return null;
                    }
                }

            } else {
                fileData = new QsyncItem();
                long ts = System.currentTimeMillis();
                ObjectMapper jsonResponseMapper = new ObjectMapper();
                jsonResponseMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                jsonResponseMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                SimpleModule module = new SimpleModule();
                // The deserializer writes into fileData, resultCode and ctx as it parses. dir is
                // the possibly adjusted parent folder.
                module.addDeserializer(get_file_stat.stat_datas.class, new get_file_stat.QsyncItemCreator(dir, fileData, resultCode, ctx));

                jsonResponseMapper.registerModule(module);
                get_file_stat fileMoreList = jsonResponseMapper.readValue(result, get_file_stat.class);
				if(fileMoreList!=null) {
                    if (fileMoreList.getDatas() != null && fileMoreList.getDatas().get(0) != null) {
                        // This reads as (isfolder == 1) == isFolder, so the type on the server
                        // must match the requested type. A match gives 2 when exist is 1 and 5
                        // otherwise; a mismatch always gives 5. Example: asking for a folder when
                        // the path is a file yields 5.
                        if (fileMoreList.getDatas().get(0).getIsfolder() == 1 == isFolder) {
                            if (fileMoreList.getDatas().get(0).getExist() == 1) {
                                resultCode[0] = 2;
                            } else {
                                resultCode[0] = 5;
                            }
                        } else {
                            resultCode[0] = 5;
                        }
                    } else {
                        // With no first data entry, the reply's own status becomes the result
                        // code.
                        if (fileMoreList.getStatus() == 5) {
                            resultCode[0] = 5;
                        } else {
                            resultCode[0] = fileMoreList.getStatus();
                        }
                    }
				}
                DebugLog.log("[SYNCED] get_file_stat parse time:" + (System.currentTimeMillis() - ts));
            }

        } catch (Exception e) {
            error = e;
        }
        // Exceptions are handled after the try so that both branches see the same error. Without
        // retry, the session error handler runs with goodCtx and the handler gets the wrapped
        // exception. With retry, one repeat runs with a fresh session; if none is available,
        // fileData is returned as it stands.
        if (error != null) {
            DebugLog.log(error);
            if (doRetry == false) {
                SessionErrorManager.getInstance().handleSessionError(context,tempSession,goodCtx);
                if (handler != null) {
                    Message m = Message.obtain();
                    m.obj = new Exception(error);
                    handler.sendMessage(m);
                }
            } else {
                if (tempSession != null) {
                    tempSession = SessionManager.getSingletonObject().acquireSession(tempSession.getServer(), goodCtx);
                    if (tempSession != null) {
                        if (tempSession.getSid().length() > 0) {
                            return getMediaFileMoreInfo(tempSession, context, isFolder, dirPath, sourceFiles, false, handler, resultCode, ctx);
                        }
                    }
                }
            }
        }
        // fileData is null when the request failed before parsing, and otherwise the item created
        // for parsing. resultCode[0] carries the real outcome.
        return fileData;
    }



    /**
     * Send request to recovery file or folder.
     */
    public static NasDaemonTaskState trashRecovery(Context context, QCL_Session session, boolean isFolder, String dir, String fileName, QBW_CommandResultController ctx) {
        // Restores one file or folder from the recycle bin and waits briefly for the task. The
        // returned state carries status 1 on completion, the last polled state when the task does
        // not finish in time, -3 when no pid comes back, and the default state on any exception.
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            QCL_Server server = session.getServer();
            String sid = session.getSid();
            String dirPath = dir;
            String name = fileName;

            // For a folder, the full path is rebuilt and split again, so the request names the
            // folder inside its parent rather than by its own path.
            if (isFolder) {
                String fullPath = SyncUtils.formatPath(isFolder, dir, fileName);
                dirPath = SyncUtils.getParentFolderDir(fullPath);
                name = SyncUtils.getParentFolderName(fullPath);
            }

            // The path is mapped into the recycle bin. Under "/home/.Qsync/" the rest of the path
            // moves below "/home/@Recycle/.Qsync/"; elsewhere "@Recycle/" is inserted after the
            // root. Example: with root "/Public/", "/Public/docs/" becomes
            // "/Public/@Recycle/docs/".
            String rootFolder = SyncUtils.getRootFolder(dirPath);
            if (rootFolder.startsWith("/home/.Qsync/")) {
                dirPath = "/home/@Recycle/.Qsync/" + dirPath.replace("/home/.Qsync/", "");
            } else {
                dirPath = dirPath.replace(rootFolder, rootFolder + "@Recycle/");
            }
            dirPath = SyncUtils.formatDirNoEndSeparator(dirPath);
            // QCL_EncodeStringHelper.urlEncode is used here instead of URLEncoder plus
            // replaceBlank.
            dirPath = QCL_EncodeStringHelper.urlEncode(dirPath);
            name = QCL_EncodeStringHelper.urlEncode(name);

            // http://nas.example:8080/cgi-bin/filemanager/utilRequest.cgi?func=trash_recovery&sid=SID&source_path=/Public&source_file=test1&mode=0&source_total=1
            String sourceFormat;
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                sourceFormat = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
            } else {
                sourceFormat = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
            }
            // Locale.US keeps the formatting independent of the device locale. mode is always 0.
            String destUrl = String.format(Locale.US, sourceFormat,
                    session.getServerHost(), String.valueOf(session.getPortInt()), sid, dirPath, name, 0
            );
            // The scheme comes from the server's SSL flag, where "1" means https, as in the
            // listing methods.
            if (server != null && server.getSSL().equals("1")) {
                destUrl = "https" + destUrl;
            } else {
                destUrl = "http" + destUrl;
            }
            DebugLog.log("trashRecoverydestUrl: " + destUrl);

            // HttpRequestUtil.get uses the caller's ctx with a 30000 ms timeout.
            String response = HttpRequestUtil.get(context, destUrl, 30000, server,ctx);
            DebugLog.log("response:" + response);

            ObjectMapper jsonResponseMapper = new ObjectMapper();
            jsonResponseMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            jsonResponseMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            JsonNode recoveryResponseJson = jsonResponseMapper.readTree(response);

            // A missing status reads as 0 through asInt.
            int status = recoveryResponseJson.at("/status").asInt();
            // if has pid, query it
            if (recoveryResponseJson.has("pid")) {

                String pid = recoveryResponseJson.at("/pid").asText();
                // Polls up to 10 times with 500 ms sleeps, about 5 seconds in all. A poll whose
                // status is not 1 is returned at once, and percent 100 returns with status 1.
                // After the last poll, the state with status 1 and a percent below 100 is
                // returned.
                for (int i = 0; i < 10; i++) {
                    result = getRecoveryStatus(context, session, pid);
                    if (result.getStatus() != 1) {
                        return result;
                    }
                    if (result.getPercent() == 100) {
                        result.setStatus(1);
                        return result;
                    }
                    Thread.sleep(500);
                }
            } else if (status == 5) {
                // With no pid the result is -3, whether or not the status is 5.
                result.setStatus(-3);
            } else {
                result.setStatus(-3);
            }
            return result;

        } catch (Exception e) {
            // Exceptions here include InterruptedException from the sleep. result then holds the
            // default state or the last polled state.
            e.printStackTrace();
            return result;
        }
    }


    /**
     * Returns a new list of the items whose type equals CommonResourceQsync.PHOTO_TYPE; the input
     * list is left as it was.
     */
    public static ArrayList<QsyncItem> getPhotoList(ArrayList<QsyncItem> fileList) {
        ArrayList<QsyncItem> filePhotoList = new ArrayList<QsyncItem>();
        for (QsyncItem item : fileList) {
            if (item.getType().equals(CommonResourceQsync.PHOTO_TYPE)) {
                filePhotoList.add(item);
            }
        }
        return filePhotoList;
    }

    /**
     * Returns a new list of the items whose type equals CommonResourceQsync.AUDIO_TYPE.
     */
    public static ArrayList<QsyncItem> getAudioList(ArrayList<QsyncItem> fileList) {
        ArrayList<QsyncItem> fileAudioList = new ArrayList<QsyncItem>();
        for (QsyncItem item : fileList) {
            if (item.getType().equals(CommonResourceQsync.AUDIO_TYPE)) {
                fileAudioList.add(item);
            }
        }
        return fileAudioList;
    }

    /**
     * Filters by an exact type match. A null or empty type returns an empty list instead of every
     * item.
     */
    public static ArrayList<QsyncItem> getMediaFileList(ArrayList<QsyncItem> fileList, String type) {
        ArrayList<QsyncItem> fileMediaList = new ArrayList<QsyncItem>();
        if (type != null && !type.equals("")) {
            for (QsyncItem item : fileList) {
                if (item.getType().equals(type)) {
                    fileMediaList.add(item);
                }
            }
        }
        return fileMediaList;
    }

    /**
     * Lists render devices with qrpac op=1 and turns each into a QCL_RenderDeviceInfo with its
     * player status. A non-empty type keeps only devices whose type text contains it. Returns an
     * empty list when status is not "0" or deviceCount is 0, and null on any exception.
     */
    public static ArrayList<QCL_RenderDeviceInfo> getDmcRenderlist(QCL_Session session, String type) {
        ArrayList<QCL_RenderDeviceInfo> dmcRenderDeviceList = new ArrayList<QCL_RenderDeviceInfo>();
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile +
                    "func=qrpac&sid=" + session.getSid() + "&op=1";

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");

            // Here "0" means success; the playback calls further down use "1" for their outer
            // status.
            if (status.equals("0")) {
                // devices is read as text and parsed again as an array.
                JSONArray array = new JSONArray(jObj.getString("devices").toString());
                int deviceCount = Integer.valueOf(jObj.getString("deviceCount"));
                if (deviceCount != 0) {
                    for (int k = 0; k < array.length(); k++) {

                        DebugLog.log("SystemConfig - ==============getDmcRenderlist================");
                        JSONObject tmpJObj = array.getJSONObject(k);
                        String device = tmpJObj.getString("device");
                        // Each key is looked for in the device's JSON text before it is read, and
                        // a value that is not found stays "".
                        JSONObject deviceObj = tmpJObj.getJSONObject("device");

                        String deviceName = "";
                        if(device.contains("deviceName")) {
                            deviceName = deviceObj.getString("deviceName");
                        }

                        String deviceId = "";
                        if(device.contains("deviceId")) {
                            deviceId = deviceObj.getString("deviceId");
                        }

                        String ip = "";
                        if(device.contains("ip")) {
                            ip = deviceObj.getString("ip");
                        }

                        String deviceType = "";
                        if(device.contains("type"))
                            deviceType = deviceObj.getString("type");

                        // The type filter runs before the remaining fields are read, so skipped
                        // devices cost no further parsing. The check at the end repeats the same
                        // test.
                        if (!type.isEmpty() && !deviceType.contains(type)) {
                            DebugLog.log("SystemConfig - continue !fileType.isEmpty() && !type.contains(fileType)--> ");
                            DebugLog.log("SystemConfig - fileType :" + type + ", type : " + deviceType);
                            continue;
                        }
                        DebugLog.log("SystemConfig - !! include fileType :" + type + ", type : " + deviceType);

                        String volume = "";
                        if(device.contains("maxVolume")) {
                            volume = deviceObj.getString("maxVolume");
                        }

                        String mac = "";
                        if(device.contains("mac")) {
                            mac = deviceObj.getString("mac");
                        }

                        String devType = "";
                        if(device.contains("deviceType")) {
                            devType = deviceObj.getString("deviceType");
                        }

                        String active = "";
                        if(device.contains("active")) {
                            active = deviceObj.getString("active");
                        }

                        String playerState = "";
                        String playMode = "";
                        String playlistTitle = "";
                        String appType = "";
                        String trackType = "";
                        String trackContentType = "";
                        String trackContent = "";
                        String currTrack = "";
                        String totalTracks = "";
                        String currTime = "";
                        String totalTime = "";
                        String playlistOwner = "";
                        String playlistTag = "";
                        // playerStatus is read as text first and parsed as an object only when
                        // non-empty. Its fields use the same text check.
                        if (device.contains("playerStatus")) {
                            String playerStatus = deviceObj.getString("playerStatus");
                            if (playerStatus != null && !playerStatus.isEmpty()) {
                                JSONObject playerStatusObj = deviceObj.getJSONObject("playerStatus");
                                if(playerStatus.contains("playerState")) {
                                    playerState = playerStatusObj.getString("playerState");
                                }

                                if(playerStatus.contains("playMode")) {
                                    playMode = playerStatusObj.getString("playMode");
                                }

                                if(playerStatus.contains("playlistTitle")) {
                                    playlistTitle = playerStatusObj.getString("playlistTitle");
                                }

                                if(playerStatus.contains("appType")) {
                                    appType = playerStatusObj.getString("appType");
                                }

                                if(playerStatus.contains("trackType")) {
                                    trackType = playerStatusObj.getString("trackType");
                                }

                                if(playerStatus.contains("trackContentType")) {
                                    trackContentType = playerStatusObj.getString("trackContentType");
                                }

                                if(playerStatus.contains("trackContent")) {
                                    trackContent = playerStatusObj.getString("trackContent");
                                }

                                if(playerStatus.contains("currTrack")) {
                                    currTrack = playerStatusObj.getString("currTrack");
                                }

                                if(playerStatus.contains("totalTracks")) {
                                    totalTracks = playerStatusObj.getString("totalTracks");
                                }

                                if(playerStatus.contains("currTime")) {
                                    currTime = playerStatusObj.getString("currTime");
                                }

                                if(playerStatus.contains("totalTime")) {
                                    totalTime = playerStatusObj.getString("totalTime");
                                }

                                if(playerStatus.contains("playlistOwner")) {
                                    playlistOwner = playerStatusObj.getString("playlistOwner");
                                }

                                if(playerStatus.contains("playlistTag")) {
                                    playlistTag = playerStatusObj.getString("playlistTag");
                                }
                            }
                        }


                        QCL_RenderDeviceInfo data = new QCL_RenderDeviceInfo();
                        data.setDeviceName(deviceName);
                        data.setDeviceID(deviceId);
                        data.setIp(ip);
                        data.setType(deviceType);
                        data.setMaxVolume(volume);
                        data.setMac(mac);
                        data.setDeviceType(devType);
                        data.setActive(active);

                        QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
                        dmcPlayerStatus.setPlayerState(playerState);
                        dmcPlayerStatus.setPlayMode(playMode);
                        dmcPlayerStatus.setPlaylistTitle(playlistTitle);
                        dmcPlayerStatus.setAppType(appType);
                        dmcPlayerStatus.setTrackType(trackType);
                        dmcPlayerStatus.setTrackContentType(trackContentType);
                        dmcPlayerStatus.setTrackContent(trackContent);
                        dmcPlayerStatus.setCurrTrack(currTrack);
                        dmcPlayerStatus.setTotalTracks(totalTracks);
                        dmcPlayerStatus.setCurrTime(currTime);
                        dmcPlayerStatus.setTotalTime(totalTime);
                        dmcPlayerStatus.setPlayListOwner(playlistOwner);
                        dmcPlayerStatus.setPlayListTag(playlistTag);

                        data.setDmcPlayerStatus(dmcPlayerStatus);

                        if (type.isEmpty() || deviceType.contains(type)) {
                            dmcRenderDeviceList.add(data);
                        }
                    }
                }
            }
            return dmcRenderDeviceList;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }
    
    /**
     * Fetches one page of a device's playlist with qrpac op=3 and turns each item into a QsyncItem
     * keyed by its content path. Returns an empty list for a non-"0" status or an itemCount of 0,
     * and null on any exception.
     */
    public static ArrayList<QsyncItem> getDmcPlayList(QCL_Session session,String deviceTitle,int page, int count) {
        ArrayList<QsyncItem> fileList = new ArrayList<QsyncItem>();
        try {
        	String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
        	// deviceTitle, page and count are appended as given.
        	String destUrl = session.getSSL() + session.getServerHost()
                    + session.getPort() + cgiFile
                    + "func=qrpac&sid=" + session.getSid()
                    + "&op=3&title=" + deviceTitle + "&p="  + page + "&c=" + count;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");

            if (status.equals("0")) {
                String itemCount = jObj.getString("itemCount");
                // An empty itemCount skips this check, and the items are parsed.
                if (!itemCount.isEmpty() && Integer.valueOf(itemCount) == 0) {
                    return fileList;
                }

                JSONArray array = new JSONArray(jObj.getString("items").toString());

                for (int k = 0; k < array.length(); k++) {
                    JSONObject tmpJObj = array.getJSONObject(k).getJSONObject("item");
                    String playlistID = tmpJObj.getString("playlistID");
                    String uuid = tmpJObj.getString("uuid");
                    String mediaType = tmpJObj.getString("mediaType");
                    String contentType = tmpJObj.getString("contentType");
                    String content = tmpJObj.getString("content");
                    String upnpID = tmpJObj.getString("upnpID");
                    String orderNum = tmpJObj.getString("orderNum");

                    String containerAddress = content;

                    // The extension is the text after the last ".": "/Music/a.mp3" gives "mp3".
                    // Content with no "." gives the whole string.
                    String ext = content.substring(content.lastIndexOf(".") + 1);

                    String fileName = CommonResourceQsync.getFileName(content);
                    String folderPath = CommonResourceQsync.getFolderPath(content);
                    folderPath = CommonResourceQsync.getNASPath(folderPath);

                    // searchPath holds the NAS folder. downloadFileFromServer prefers searchPath
                    // over targetPath when it is non-empty.
                    QsyncItem item = new QsyncItem(fileName, ext, ext, containerAddress,"", "", false, mediaType, "", "", "", "", "", null);
                    item.setSearchPath(folderPath);
                    fileList.add(item);
                }
            }

            return fileList;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }
    
    /**
     * Reads one device's playback state with qrpac op=4 and copies it into dmcPlayerStatus through
     * setDmcPlayerStatus. Returns 0 on success and -1 on any failure, including a null
     * dmcPlayerStatus or a missing status field.
     */
    public static int getDmcPlaybackStatus(QCL_Session session, String deviceID, QCL_DmcPlayerStatus dmcPlayerStatus) {
        QCL_DmcPlayerStatus resultDON3Status = new QCL_DmcPlayerStatus();
        int errCode;
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile +
                    "func=qrpac&sid=" + session.getSid() + "&op=4&deviceId=" + deviceID;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            // The outer status is read so that a reply without it throws; its value is not
            // checked. The inner "response" is a JSON string that is parsed a second time.
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            String res = jObj.getString("response");

            JSONObject tmpJObj = new JSONObject(res);
            String statusValue = tmpJObj.getString("status");
            
            // Every field below follows the same rule: read it when its name appears in the inner
            // text, otherwise leave "".
            String deviceNameValue = "";
            if(res.contains("deviceName")) {
                deviceNameValue = tmpJObj.getString("deviceName");
            }

            String playerTypeValue = "";
            if(res.contains("playerType")) {
            	playerTypeValue = tmpJObj.getString("playerType");
            }

            String playerState = "";
            if(res.contains("playerState")) {
                playerState = tmpJObj.getString("playerState");
            }

            String playModeValue = "";
            if(res.contains("playMode")) {
                playModeValue = tmpJObj.getString("playMode");
            }

            String playlistTitle = "";
            if(res.contains("playlistTitle")) {
                playlistTitle = tmpJObj.getString("playlistTitle");
            }

            String appType = "";
            if(res.contains("appType")) {
                appType = tmpJObj.getString("appType");
            }

            String trackType = "";
            if(res.contains("trackType")) {
                trackType = tmpJObj.getString("trackType");
            }

            String trackContentType = "";
            if(res.contains("trackContentType")) {
                trackContentType = tmpJObj.getString("trackContentType");
            }

            String trackContent = "";
            if(res.contains("trackContent")) {
                trackContent = tmpJObj.getString("trackContent");
            }

            String currTrack = "";
            if(res.contains("currTrack")) {
                currTrack = tmpJObj.getString("currTrack");
            }

            String totalTracks = "";
            if(res.contains("totalTracks")) {
                totalTracks = tmpJObj.getString("totalTracks");
            }

            String currTime = "";
            if(res.contains("currTime")) {
                currTime = tmpJObj.getString("currTime");
            }

            String totalTime = "";
            if(res.contains("totalTime")) {
                totalTime = tmpJObj.getString("totalTime");
            }

            String playlistOwner = "";
            if(res.contains("playlistOwner")) {
                playlistOwner = tmpJObj.getString("playlistOwner");
            }

            String playlistTag = "";
            if(res.contains("playlistTag")) {
                playlistTag = tmpJObj.getString("playlistTag");
            }

            String volume = "";
            if(res.contains("volume")) {
                volume = tmpJObj.getString("volume");
            }

            String mute = "";
            if(res.contains("mute")) {
                mute = tmpJObj.getString("mute");
            }

            String msg = "";
            if(res.contains("msg")) {
                msg = tmpJObj.getString("msg");
            }

            resultDON3Status.setStatus(statusValue);
            resultDON3Status.setDeviceName(deviceNameValue);
            resultDON3Status.setPlayerType(playerTypeValue);
            resultDON3Status.setPlayerState(playerState);
            resultDON3Status.setPlayMode(playModeValue);
            resultDON3Status.setPlaylistTitle(playlistTitle);
            resultDON3Status.setAppType(appType);
            resultDON3Status.setTrackType(trackType);
            resultDON3Status.setTrackContentType(trackContentType);
            resultDON3Status.setTrackContent(trackContent);
            resultDON3Status.setCurrTrack(currTrack);
            resultDON3Status.setTotalTracks(totalTracks);
            resultDON3Status.setCurrTime(currTime);
            resultDON3Status.setTotalTime(totalTime);
            resultDON3Status.setPlayListOwner(playlistOwner);
            resultDON3Status.setPlayListTag(playlistTag);
            resultDON3Status.setVolume(volume);
            resultDON3Status.setMute(mute);
            resultDON3Status.setMsg(msg);

            dmcPlayerStatus.setDmcPlayerStatus(resultDON3Status);
            errCode = 0;
        } catch (Exception e) {
            DebugLog.log(e);
            errCode = -1;
        }
        return errCode;
    }


    /**
     * Starts playback of filenames from path on a device with a POST. A track above 0 uses op=24
     * and sends the track; otherwise op=5 is used. Returns 0 when the reply status is "1" and -1
     * otherwise; a null session returns -1 at once.
     */
    public static int dmcPlay(Context context, QCL_Session session, String deviceId, String[] filenames, String path, int track,
                              QCL_DmcPlayerStatus dmcPlayerStatus) {
        if (session == null) return -1;

        int success = -1;
        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE;

            // path and each file name are URL-encoded with spaces as "%20". deviceId is sent as
            // given.
            path = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            String postData;
            if (track > 0) {
                postData = "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=24"
                        + "&deviceId=" + deviceId
                        + "&filecount=" + filenames.length
                        + "&path=" + path +
                        "&track=" + track;
            } else {
                postData = "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=5"
                        + "&deviceId=" + deviceId
                        + "&filecount=" + filenames.length
                        + "&path=" + path;
            }

            // Each file is a repeated filename parameter and filecount is the array length, so the
            // two always agree. Example: two files give filecount=2 and two filename entries.
            for (String filename : filenames) {
                String encodedFileName = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
                postData += "&filename=" + encodedFileName;
            }

            DebugLog.log("SystemConfig -  0703 dmcPlay destUrl + postData: " + destUrl + postData);
            // The POST body goes to the bare CGI file URL, so func and sid travel in the body.
            String response = HttpRequestUtil.post(context, destUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("SystemConfig -  0703 dmcPlay response: " + response);

            JSONObject statusObject = new JSONObject(response);
            // success is set before the title is read, so a reply with status "1" but no title
            // still returns 0.
            if (statusObject.getString("status").equals("1")) {
                success = 0;
            }
            dmcPlayerStatus.setPlaylistTitle(statusObject.getString("title"));
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return success;
    }

    /**
     * Sends qrpac op=5 for a device by GET, with a 240 s connect and 480 s read timeout. Returns 0
     * when the reply status is "1" and -1 otherwise.
     */
    public static int dmcPausePlay(QCL_Session session, String deviceId) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE +
                        "func=qrpac" +
                        "&sid=" + session.getSid() +
                        "&op=5" +
                        "&deviceId=" + deviceId;

                DebugLog.log("SystemConfig -  dmcPausePlay destUrl: " + destUrl);
                // The int overload multiplies by 1000 for connect and by 2000 for read, so 240
                // gives 240000 ms and 480000 ms.
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("SystemConfig -  dmcPausePlay response: " + response);

                JSONObject statusObject = new JSONObject(response);
                if (statusObject.getString("status").equals("1")) {
                    return 0;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return -1;
    }

    /**
     * Jumps to a track with op=12, using the same timeout and success rule as dmcPausePlay.
     */
    public static int dmcJump(QCL_Session session, String deviceId, int track) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE +
                        "func=qrpac" +
                        "&sid=" + session.getSid() +
                        "&op=12" +
                        "&deviceId=" + deviceId +
                        "&track=" + track;
                DebugLog.log("0409 dmcJump destUrl: " + destUrl);
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("0409 dmcJump response: " + response);

                JSONObject statusObject = new JSONObject(response);
                if (statusObject.getString("status").equals("1")) {
                    return 0;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return -1;
    }

    /**
     * Stops a device with op=6 using the default 30 s timeout. Returns true only when the outer
     * status is "1".
     */
    public static boolean dmcStop(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=6"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcStop destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("0401 dmcStop response: " + response);

            JSONObject statusObject = new JSONObject(response);
            return statusObject.getString("status").equals("1");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Sends op=7. Unlike dmcStop, success is judged by the inner response: the outer status only
     * has to exist, and the inner status must be "0".
     */
    public static boolean dmcPause(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=7"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0409 dmcPause destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0400 dmcPause response: " + response);

            JSONObject statusObject = new JSONObject(response);
            // throws when the outer status is missing
            statusObject.getString("status");
            // response is a JSON string inside the outer object, so it is parsed a second time.
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            return actionResponseObject.getString("status").equals("0");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Sends op=8. The outer status must exist and the inner status must be "0".
     */
    public static boolean dmcNext(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=8"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcNext destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0401 dmcNext response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Sends op=9, with the same success rule as dmcNext.
     */
    public static boolean dmcPrevious(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=9"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcPrevious destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0401 dmcPrevious response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Reads the volume with op=11. Returns the inner volume when the inner status is "0" and -1
     * otherwise, so -1 means failure rather than a volume.
     */
    public static int dmcGetVolume(QCL_Session session, String deviceId) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                        + "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=11"
                        + "&deviceId=" + deviceId;

                DebugLog.log("0401 dmcGetVolume destUrl: " + destUrl);
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("0401 dmcGetVolume response: " + response);

                JSONObject statusObject = new JSONObject(response);
                statusObject.getString("status");
                String actionResponse = statusObject.getString("response");
                JSONObject actionResponseObject = new JSONObject(actionResponse);
                String status = actionResponseObject.getString("status");
                if (status.equals("0")) {
                    return actionResponseObject.getInt("volume");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return -1;
    }

    /**
     * Sets the volume with op=15; returns true when the inner status is "0".
     */
    public static boolean dmcSetVolume(QCL_Session session, String deviceId, int volume) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=15"
                    + "&deviceId=" + deviceId
                    + "&volume=" + volume;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Sends op=14 with the default timeout. Unlike the other calls, success here is an outer
     * status of "0".
     */
    public static boolean dmcSetMute(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=14"
                    + "&deviceId=" + deviceId;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject statusObject = new JSONObject(response);
            String actionResponse = statusObject.getString("status");
            if (actionResponse.equals("0")) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Maps a file extension to its media category, including documents.
     */
    public static String filterType(String type) {
        // Locale.ROOT keeps lowercasing independent of the device locale, and a null type throws.
        // The lists are checked in the order audio, video, image, document, and the first hit
        // wins; no hit returns "".
        type = type.toLowerCase(Locale.ROOT);

        if (CommonResourceQsync.AUDIO_TYPE_LIST.get(type) != null)
            return "audio";
        else if (CommonResourceQsync.VIDEO_TYPE_LIST.get(type) != null)
            return "video";
        else if (CommonResourceQsync.PHOTO_TYPE_LIST.get(type) != null)
            return "image";
        else if (CommonResourceQsync.DOCUMENT_TYPE_LIST.get(type) != null)
            return "document";
        else
            return "";
    }

    /**
     * Asks the server for the total size of one item. Returns the size text only when status is 1
     * and the reply mentions "size"; any other outcome returns "". On an exception, the handler
     * receives the reply read so far.
     */
    public static String getFolderSize(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            path = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            name = replaceBlank(URLEncoder.encode(name, "UTF-8"));

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=get_file_size"
                    + "&sid=" + session.getSid()
                    + "&name=" + name
                    + "&path=" + path
                    + "&total=1";

            // getRequest returns an empty string instead of throwing, so an unreachable server
            // ends in the empty-reply path, not in the handler.
            response = getRequest(destUrl, session);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);

            if (response != null && response.length() > 0) {
                JSONObject responseObject = new JSONObject(response);
                int status = responseObject.getInt("status");
                if (status == 1 && response.contains("size")) {
                    return responseObject.getString("size");
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    message.obj = new Exception(e);
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return "";
    }

    /**
     * Creates the folder name inside path with createdir. Returns the reply status, or 0 when
     * there is no reply or anything throws.
     */
    public static int addFolder(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        try {
            // The path is stripped of the team-folder prefix before encoding, but the sid choice
            // below tests the raw path.
            String encodedPath = replaceBlank(URLEncoder.encode(getAvailableFolderPath(path), "UTF-8"));
            String encodedName = replaceBlank(URLEncoder.encode(name, "UTF-8"));
            String mySid = session.getSid();
            // Paths under "/home/.Qsync" use the sync sid. The same rule appears in the delete,
            // copy, move and rename calls.
            if (path.startsWith("/home/.Qsync")) {
                mySid = session.getQsyncSid();
            }

            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=createdir"
                    + "&sid=" + mySid
                    + "&dest_folder=" + encodedName
                    + "&dest_path=" + encodedPath;

            response = getRequest(destUrl, session);
            DebugLog.log("path: " + path);
            DebugLog.log("encodedPath: " + encodedPath);
            DebugLog.log("name: " + name);
            DebugLog.log("encodedName: " + encodedName);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);

            if (response != null && response.length() > 0) {
                JSONObject responseObject = new JSONObject(response);
                return responseObject.getInt("status");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    message.obj = new Exception(e);
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return 0;
    }

    /**
     * Deletes one item with func=delete by GET and parses the reply into a NasDaemonTaskState. The
     * path is not stripped of the team-folder prefix here. On an exception, the handler gets the
     * exception itself in Message.obj rather than a wrapped one, and the default state is
     * returned.
     */
    public static NasDaemonTaskState deletePath(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String mySid = session.getSid();
            String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            String encodedName = replaceBlank(URLEncoder.encode(name, "UTF-8"));

            // The sid is picked after encoding, from the raw path.
            if (path.startsWith("/home/.Qsync")) {
                mySid = session.getQsyncSid();
            }
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=delete"
                    + "&sid=" + mySid
                    + "&path=" + encodedPath
                    + "&file_total=1"
                    + "&file_name=" + encodedName;

            response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            result.parse(response);
            return result;
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    message.obj = e;
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return result;
    }

    /**
     * Sends func=delete by POST with check_qbox_file_* fields: the full path, existence and type,
     * plus size and modification time for a file. Returns a NasDaemonTaskState whose status is
     * copied from the reply for the listed values and left at its default otherwise.
     */
    public static NasDaemonTaskState deleteAfterCheck(Context context, QCL_Session session, boolean isFolder,
                                                      String path, String fileName, long fileSize, long originalUpdateTime) {
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String sid = session.getSid();
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // The full path is built from the unstripped path and name.
            String fullPath = SyncUtils.formatPath(path, fileName);
            // The file pattern has five placeholders and the folder pattern three. String.format
            // ignores surplus arguments, so the same call works for both.
            String postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
            if (isFolder) {
                postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
            }

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=delete"
                    + "&sid=" + sid;

            // The time is sent in seconds: an originalUpdateTime of 90500 ms is sent as 90.
            String postBody = String.format(Locale.US, postBodyPattern,
                    QCL_EncodeStringHelper.urlEncode(fileName),
                    QCL_EncodeStringHelper.urlEncode(path),
                    QCL_EncodeStringHelper.urlEncode(fullPath),
                    fileSize,
                    originalUpdateTime / 1000
            );

            // Uses a two-minute timeout, longer than the 30 s used by most calls.
            String response = HttpRequestUtil.post(context, destUrl, postBody, 2 * 60 * 1000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("170722 - deleteAfterCheck response:" + response);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            JsonNode root = objectMapper.readTree(response);
            int status = root.at("/status").asInt();
            // Only 1, 4, -43, -41, -40 and -42 are copied. Any other status, including 0, leaves
            // the state's default.
            switch (status) {
                case 1:
                    result.setStatus(1);
                    break;
                case 4:
                    result.setStatus(4);
                    break;
                case -43:
                    result.setStatus(-43);
                    break;
                case -41:
                    result.setStatus(-41);
                    break;
                case -40:
                    result.setStatus(-40);
                    break;
                case -42:
                    result.setStatus(-42);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // the status stays at its default when the request fails
        }
        return result;
    }

    /**
     * Moves one item with the same checks as deleteAfterCheck, then renames it when dst_Name
     * differs. The move is sent with no_fork=1 and a two-minute timeout. Status handling matches
     * deleteAfterCheck, and a rename result other than 1 replaces the move status.
     */
    public static NasDaemonTaskState moveAfterCheck(Context context, QCL_Session session, boolean isFolder,
                                                    String src_Path, String src_Name, String dst_Path, String dst_Name, long fileSize, long originalUpdateTime) {
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String sid = session.getSid();
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // The full source path used for the check is built before the team-folder prefix is
            // stripped, so it keeps the original form.
            String src_fullPath = SyncUtils.formatPath(src_Path, src_Name);
            String postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
            if (isFolder) {
                postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
            }

            src_Path = getAvailableFolderPath(src_Path);
            dst_Path = getAvailableFolderPath(dst_Path);

            String encodedSrcPath = replaceBlank(URLEncoder.encode(src_Path, "UTF-8"));
            String encodedDstPath = replaceBlank(URLEncoder.encode(dst_Path, "UTF-8"));
            String encodedSrcName = replaceBlank(URLEncoder.encode(src_Name, "UTF-8"));

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=move"
                    + "&sid=" + sid
                    + "&no_fork=" + "1";

            // The body combines the move fields and the check fields. The check fields reuse the
            // already encoded name and path, while the full path is encoded here.
            String postBody = "&source_file=" + encodedSrcName
                    + "&source_total=1"
                    + "&source_path=" + encodedSrcPath
                    + "&dest_path=" + encodedDstPath
                    + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE
                    + String.format(Locale.US, postBodyPattern,
                    encodedSrcName,
                    encodedSrcPath,
                    QCL_EncodeStringHelper.urlEncode(src_fullPath),
                    fileSize,
                    originalUpdateTime / 1000
            );

            String response = HttpRequestUtil.post(context, destUrl, postBody, 2 * 60 * 1000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("170722 - moveAfterCheck response:" + response);


            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            JsonNode root = objectMapper.readTree(response);
            int status = root.at("/status").asInt();
            switch (status) {
                case 1:
                    result.setStatus(1);
                    break;
                case 4:
                    result.setStatus(4);
                    break;
                case -43:
                    result.setStatus(-43);
                    break;
                case -41:
                    result.setStatus(-41);
                    break;
                case -40:
                    result.setStatus(-40);
                    break;
                case -42:
                    result.setStatus(-42);
                    break;
                default:
                    break;
            }
            // The rename targets the normalized destination folder and gets no error handler. It
            // runs after the switch, so a failed rename is the status the caller sees.
            if (!src_Name.equals(dst_Name) && status == 1) {
                int nameStatus = rename(session, dst_Path, src_Name, dst_Name, null);
                if (nameStatus != 1) {
                    result.setStatus(nameStatus);
                }
            }
        } catch (Exception e) {
            // the status stays at its default when the request fails
        }
        return result;
    }


	/**
	 * Deletes several items in one POST. size is the number of names to send and must not exceed
	 * the list size. An empty list throws at get(0), which the catch turns into a handler message
	 * and the default state.
	 */
	public static NasDaemonTaskState multiDelete(Context context, QCL_Session session, String path, ArrayList<String> name, long size, Handler errorHandler) {
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String mSid = session.getSid();
            String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            // The first name has no leading "&" and each later one adds "&file_name=...". For
            // three names the text is "file_name=a&file_name=b&file_name=c".
            String encodedFileName = "file_name="+replaceBlank(URLEncoder.encode(name.get(0), "UTF-8"));
            for(int i=1; i<size; i++){
                encodedFileName+="&file_name="+replaceBlank(URLEncoder.encode(name.get(i), "UTF-8"));
                Log.i("ListController", "@multiDelete(), name: "+name.get(i));
                Log.i("ListController", "@multiDelete(), encodedName: "+replaceBlank(URLEncoder.encode(name.get(i), "UTF-8")));
            }
            String useSid = mSid;
            if(path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            Log.i("ListController", "@multiDelete(), path: "+path);
            Log.i("ListController", "@multiDelete(), encodedPath: "+encodedPath);
            Log.i("ListController", "@multiDelete(), encodedFileName: "+encodedFileName);
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=delete&sid="+useSid;
            // file_total is size, and v=1 is always sent.
            String postData = "&path=" + encodedPath + "&file_total=" + size + "&v=1&"+encodedFileName;
            DebugLog.log("@multiDelete(), destUrl: " + destUrl.replace("sid=" + useSid, "sid=***"));
            DebugLog.log("@multiDelete(), postData: " + postData);
            // Uses a two-minute timeout.
            response = HttpRequestUtil.post(context, destUrl, postData, 120000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("@multiDelete(), response: " + response);
            nasDaemonTaskState.parse(response);
            return  nasDaemonTaskState;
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
        return nasDaemonTaskState;
    }
        
    /**
     * Asks the server to cancel a delete task. Returns the reply's status, or 0 when there is no
     * reply, no status text or any exception.
     */
    public static int cancelDeleteTask(Context context, QCL_Session session, String pid){
    	int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			// func travels in the POST body, so the URL is the CGI file alone.
			String postData = "func=cancel_delete&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
					JSONObject res = new JSONObject(response);
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }
    
    /**
     * Polls a delete task. A pid of "-1" returns the default state without a request. Firmware
     * 4.3.0 or later goes through getActionTaskStatus with type 100001, and older firmware uses
     * get_delete_status. A null pid throws before the try.
     */
    public static NasDaemonTaskState getDeleteStatus(Context context, QCL_Session session, String pid){
    	NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        if(pid.equals("-1")){
            return nasDaemonTaskState;
        }
        if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            // 100001: delete task
            return getActionTaskStatus(context, session, pid, 100001);
        }
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=get_delete_status&sid=" + session.getSid() + "&pid="+ pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
			    nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }
    
    /**
     * Copies one item with func=copy by GET, with mode taken from
     * SystemConfigQsync.MOVE_WRITE_RULE, and parses the reply into a task state.
     */
    public static NasDaemonTaskState copyFile(QCL_Session session, String path, String name,  String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String useSid = session.getSid();
            // The sync sid is used when either the source or the destination is under
            // "/home/.Qsync".
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // Both paths are stripped of the team-folder prefix before encoding.
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedFileName = replaceBlank(URLEncoder.encode(name,"UTF-8"));
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=copy&sid="+useSid+"&source_file=" + encodedFileName + "&source_total=1&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***"));
            response = getRequest(requestUrl, session);
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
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
        return nasDaemonTaskState;
    }
    
    /**
     * Copies several names from one folder in a single POST and returns a task state with task
     * type 3. size must not exceed the list size.
     */
    public static NasDaemonTaskState multiCopy(Context context, QCL_Session session, String path, ArrayList<String> name, int size, String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(3);
        String response = "";
        try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedFileName = "source_file="+replaceBlank(URLEncoder.encode(SyncUtils.formatDirNoEndSeparator(name.get(0)),"UTF-8"));
            for(int i=1; i<size; i++){
                encodedFileName+="&source_file="+replaceBlank(URLEncoder.encode(SyncUtils.formatDirNoEndSeparator(name.get(i)),"UTF-8"));
            }
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            DebugLog.log("encodedFileName: "+encodedFileName);
            DebugLog.log("encodedFileName.length(): "+encodedFileName.length());
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=copy&sid="+useSid;
            // The body starts with "&" and the joined source_file entries; source_total is size.
            String postData = "&"+encodedFileName+"&source_total=" + size + "&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***"));
            response = HttpRequestUtil.post(context,requestUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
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
        return nasDaemonTaskState;
    }
    
    /**
     * Cancels a copy task, with the same reply rule as cancelDeleteTask.
     */
    public static int cancelCopyTask(Context context, QCL_Session session, String pid){
        int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=cancel_copy&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
					JSONObject res = new JSONObject(response);
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }

    /**
     * Looks up one daemon task in daemon_list and converts it into a NasDaemonTaskState with the
     * given task type. A null session or an empty pid returns the default state without a request.
     */
    public static NasDaemonTaskState getActionTaskStatus(Context context, QCL_Session session, String pid, int taskType){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(taskType);
        if(session == null || pid==null || pid.isEmpty()){
            return nasDaemonTaskState;
        }
        try {
            String mSid = session.getSid();
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
            // Type 100001 filters by pid. Types 1 to 100000 filter by type and the URL-encoded
            // username, and any other type sends no filter.
            String postData = "func=daemon_list&sid="+mSid+"&subfunc=list";
            // 100001: delete task, listed by pid; lower types are listed by type and user
            if(taskType==100001){
                postData +="&pid="+pid;
            }else if(taskType<100001 && taskType>0){
                postData +="&type="+taskType+"&user="+replaceBlank(URLEncoder.encode(session.getUsername(),"UTF-8"));
            }
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData.replace("sid=" + mSid, "sid=***"));
            String response = HttpRequestUtil.post(context, destUrl, postData,
                    30000, session.getServer(), new QBW_CommandResultController());
            if(response == null){
                return nasDaemonTaskState;
            }
            DebugLog.log("response: " + response);
            JSONObject res = new JSONObject(response);
            // A missing total throws and returns the default state; a non-numeric pid throws the
            // same way.
            int total = res.getInt("total");
            int searchPid = Integer.valueOf(pid);
            if(total > 0 && res.has("datas")){
                JSONArray datas = new JSONArray(res.getString("datas").toString());
                JSONObject item;
                int iPid = -1;
                for(int i=0;i<datas.length();i++){
                    item = datas.getJSONObject(i);
                    iPid = item.getInt("pid");
                    // Only a positive pid equal to the requested one is used. copying 0 or 1 maps
                    // to status 6, 2 maps to status 1, and anything else to -3. percent is parsed
                    // as a float and truncated, so "45.7" becomes 45.
                    if(iPid>0 && searchPid==iPid){
                        // filename is read only so that an entry without it throws.
                        item.getString("filename");
                        int copying = item.getInt("copying");
                        String percent = item.getString("percent");
                        float per = 0;
                        DebugLog.log("copying :"+copying);
                        DebugLog.log("percent :"+percent);
                        DebugLog.log("inputPid :"+searchPid);
                        if(percent != null && !percent.isEmpty()){
                            per = Float.parseFloat(percent);
                        }
                        nasDaemonTaskState.setCopying(copying);
                        nasDaemonTaskState.setPercent((int)per);
                        nasDaemonTaskState.setPid(searchPid);
                        if(copying == 0 || copying == 1){
                            nasDaemonTaskState.setStatus(6);
                        }else if(copying == 2){
                            nasDaemonTaskState.setStatus(1);
                        }else {
                            nasDaemonTaskState.setStatus(-3);
                        }
                        return nasDaemonTaskState;
                    }
                }
                // When the list has entries but none with this pid, the task is treated as
                // finished through setStatusSuccess. A total of 0 leaves the default state
                // instead.
                nasDaemonTaskState.setStatusSuccess(searchPid);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return nasDaemonTaskState;
    }

    /**
     * Polls a copy task. Cluster servers use getActionTaskStatus with type 11. Others post
     * get_copy_status to the fixed utilRequest.cgi path and parse the reply with task type 3.
     */
    public static NasDaemonTaskState getCopyStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        if(SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())){
            return getActionTaskStatus(context, session, pid, 11);
        }
        nasDaemonTaskState.setTaskType(3);
		try {
			// This path is fixed and does not follow getCgiFile. The "?" ends it, and the POST
			// body supplies the parameters.
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?";
			String postData = "func=get_copy_status&sid=" + session.getSid() + "&pid=" + pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }
    
    /**
     * Moves one item by POST and, when destName differs, renames it in the destination afterwards.
     * Returns the parsed task state, with status -3 if that rename fails.
     */
    public static NasDaemonTaskState moveFile(Context context, QCL_Session session, String path, String srcName, String dest_path, String destName, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        String response = "";
        try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedSrcName = replaceBlank(URLEncoder.encode(srcName,"UTF-8"));
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String requestUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=move&sid="+useSid;
            String postData = "&source_file="+encodedSrcName+"&source_total=1&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
            DebugLog.log("destUrl: "+requestUrl.replace("sid=" + useSid, "sid=***")+", postData: "+postData);
            response = HttpRequestUtil.post(context,requestUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("response: "+response);
            nasDaemonTaskState.parse(response);
            // the move keeps the source name; rename afterwards when another name is wanted
            if(!srcName.equals(destName) && nasDaemonTaskState.getStatus() == 1){
                // The rename uses the stripped destination path and the source name, since the
                // item still has its old name after the move.
                int status = rename(session, response_destPath, srcName, destName, null);
                if(status == 1){
                    nasDaemonTaskState.setStatus(1);
                }else{
                    nasDaemonTaskState.setStatus(-3);
                }
            }
            return nasDaemonTaskState;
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
        return nasDaemonTaskState;
    }
    
    /**
     * Moves several names from one folder in one POST, with task type 2. Same sid and path rules
     * as moveFile, without the rename step.
     */
    public static NasDaemonTaskState multiMove(Context context, QCL_Session session, String path, ArrayList<String> name, int size, String dest_path, Handler errorHandler){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(2);
		String response = "";
		try {
            String response_sourcePath = getAvailableFolderPath(path);
            String response_destPath = getAvailableFolderPath(dest_path);
            String encodedSourcePath = replaceBlank(URLEncoder.encode(response_sourcePath,"UTF-8"));
            String encodedDestPath = replaceBlank(URLEncoder.encode(response_destPath,"UTF-8"));
            String encodedFileName="source_file="+replaceBlank(URLEncoder.encode(name.get(0),"UTF-8"));
            
            String useSid = session.getSid();
            if(path.startsWith("/home/.Qsync") || dest_path.startsWith("/home/.Qsync")){
                useSid = session.getQsyncSid();
            }
            for(int i=1; i<size; i++){
				encodedFileName+="&source_file="+replaceBlank(URLEncoder.encode(name.get(i),"UTF-8"));
				Log.i("ListController"+i, "@multiMove(), name: "+name.get(i));
				Log.i("ListController"+i, "@multiMove(), encodedName: "+replaceBlank(URLEncoder.encode(name.get(i),"UTF-8")));
			}
			Log.i("ListController", "@multiMove(), encodedFileName: "+encodedFileName);
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile+"func=move&sid="+useSid;
			String postData = "&"+encodedFileName+"&source_total="+size+"&source_path=" + encodedSourcePath + "&dest_path=" + encodedDestPath + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE;
			response = HttpRequestUtil.post(context, destUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
			DebugLog.log("response: "+response);
			nasDaemonTaskState.parse(response);
            return nasDaemonTaskState;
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
        return nasDaemonTaskState;
    }
    
    /**
     * Cancels a move task, with the same reply rule as cancelDeleteTask.
     */
    public static int cancelMoveTask(Context context, QCL_Session session, String pid){
        int status = 0;
		try {
			String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
			String postData = "func=cancel_move&pid="+ pid + "&sid=" +session.getSid();
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				if(response.length()>0){
                    JSONObject res = new JSONObject(response);
					if(response.contains("status")){
						status = res.getInt("status");
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return status;
    }
    
    /**
     * Polls a move task. Cluster servers use getActionTaskStatus with type 12; others post
     * get_move_status to the fixed utilRequest.cgi path with task type 2.
     */
    public static NasDaemonTaskState getMoveStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        if(SyncUtils.isUseQsyncClustor(session.getServer().getQsyncVersion())){
            return getActionTaskStatus(context, session, pid, 12);
        }
        nasDaemonTaskState.setTaskType(2);
		try {
			String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+"/cgi-bin/filemanager/utilRequest.cgi?";
			String postData = "func=get_move_status&sid=" + session.getSid() + "&pid="+ pid;
			DebugLog.log("destUrl: " + destUrl);
			DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
			String response = HttpRequestUtil.post(context, destUrl, postData,
					30000, session.getServer(), new QBW_CommandResultController());
			if(response != null){
				DebugLog.log("response: " + response);
				nasDaemonTaskState.parse(response);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return nasDaemonTaskState;
    }

    /**
     * Polls a recovery task for trashRecovery. It posts get_move_status to the version-dependent
     * CGI file, unlike getMoveStatus which uses the fixed path, and always uses task type 2.
     */
    private static NasDaemonTaskState getRecoveryStatus(Context context, QCL_Session session, String pid){
        NasDaemonTaskState nasDaemonTaskState = new NasDaemonTaskState();
        nasDaemonTaskState.setTaskType(2);
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL()+session.getServerHost()+session.getPort()+cgiFile;
            String postData = "func=get_move_status&sid=" + session.getSid() + "&pid="+ pid;
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData.replace("sid=" + session.getSid(), "sid=***"));
            String response = HttpRequestUtil.post(context, destUrl, postData,
                    30000, session.getServer(), new QBW_CommandResultController());
            if(response != null){
                DebugLog.log("response: " + response);
                nasDaemonTaskState.parse(response);
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return nasDaemonTaskState;
    }


    /**
     * Renames srcFileName to dstFileName inside path. Returns the reply status, or 0 when the
     * reply has no status text or anything throws.
     */
    public static int rename(QCL_Session session, String path, String srcFileName, String dstFileName, Handler handler) {
        String sid;
        String cgiFileName;
        String encodePath;
        String encodeSrcFileName;
        String encodeDstFileName;
        String response = "";

        try {
            encodePath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            encodeSrcFileName = replaceBlank(URLEncoder.encode(srcFileName, "UTF-8"));
            encodeDstFileName = replaceBlank(URLEncoder.encode(dstFileName, "UTF-8"));
            sid = session.getSid();
            if (path.startsWith("/home/.Qsync")) {
                sid = session.getQsyncSid();
            }
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName
                    + "func=rename&sid=" + sid
                    + "&path=" + encodePath
                    + "&source_name=" + encodeSrcFileName
                    + "&dest_name=" + encodeDstFileName;
            DebugLog.log("destUrl: " + destUrl);

            response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            // The "status" text test only screens out empty or unrelated replies. The JSON parse
            // can still throw and lead to the handler.
            if (response != null && response.contains("status")) {
                JSONObject jsonObj = new JSONObject(response);
                return jsonObj.getInt("status");
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (handler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    Exception ex = new Exception(e);
                    msg.obj = ex;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }

        }
        return 0;

    }

    /**
     * Searches under path and returns the matches as QsyncItems, or null on any failure. Firmware
     * below 4.0.0 and sessions where isToGoBox() is true use func=search, limited to 100 results.
     * Others use search_ext with filters, up to 65536 results. Sort, direction and hidden flag are
     * added in both cases.
     */
    public static ArrayList<QsyncItem> search(QCL_Session session, Context context, boolean isQsirch, String keyword, String path, String searchInPath, String searchType, String extensionName, String fileSizeType, String fileSize, String dateType, String date, String date2, String ownerType, String owner, int sort_item, int sort_order, QBW_CommandResultController commandResultController) {
        ArrayList<QsyncItem> qsyncItemList = new ArrayList<QsyncItem>();
        String cgiFileName;
        String encodePath;
        String encodeSearchInPath;
        boolean isShowHiddenFile = false;

        try {
            //remove trailing / from path
            path = CgiController.getAvailableFolderPath(path);
            // The path is stripped of the team-folder prefix and its trailing "/", so the path and
            // folders parameters name the same folder.
            if (path.endsWith("/"))
                path = FilenameUtils.getFullPathNoEndSeparator(path);
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            String encodeKeyword = replaceBlank(URLEncoder.encode(keyword, "UTF-8"));
            String destUrl;
            String response;

            if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", session.getFirmwareVersion()) || session.isToGoBox()) {

                encodeSearchInPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
                destUrl = session.getSSL() + session.getServerHost()
                        + session.getPort() + cgiFileName
                        + "func=search" + "&sid=" + session.getSid()
                        + "&keyword=" + encodeKeyword + "&source_path="
                        + encodeSearchInPath + "&limit=100&start=0&v=1";
            } else {
                encodePath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
                String encodeExtensionName = replaceBlank(URLEncoder.encode(extensionName, "UTF-8"));
                destUrl = session.getSSL() + session.getServerHost()
                        + session.getPort() + cgiFileName
                        + "func=search_ext"
                        + "&sid=" + session.getSid() +
                        "&keyword=" + encodeKeyword
                        + "&searchType=" + searchType
                        + "&fileSizeType=" + fileSizeType
                        + "&ownerType=" + ownerType
                        + "&dateType=" + dateType
                        + "&path=" + encodePath
                        + "&folderCount=1"
                        + "&folders=" + encodePath
                        + "&limit=65536"
                        + "&start=0"
                        + "&dateField=0"
                        + "&v=1";
                // Optional filters: searchType "1" adds the extension; fileSizeType "2" or "3"
                // adds fileSize; ownerType "2" adds owner; dateType "4" adds a date range, and "1"
                // to "3" add one date.
                if (searchType.equals("1")) {
                    destUrl = destUrl + "&extensionName=" + encodeExtensionName;
                }
                if (fileSizeType.equals("2") || fileSizeType.equals("3")) {
                    destUrl = destUrl + "&fileSize=" + fileSize;
                }
                if (ownerType.equals("2")) {
                    destUrl = destUrl + "&owner=" + owner;
                }
                if (dateType.equals("4")) {
                    destUrl = destUrl + "&date=" + date + "&date2=" + date2;
                } else if (dateType.equals("1") || dateType.equals("2") || dateType.equals("3")) {
                    destUrl = destUrl + "&date=" + date;
                }
                // qsirch=1 is only ever added to search_ext requests.
                if (isQsirch) {
                    destUrl = destUrl + "&qsirch=1";
                }
            }
            // Same sort keys as the listing methods; values outside 0 to 3 add none.
            switch (sort_item) {
                case 0:
                    if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                        destUrl = destUrl + "&sort=natural";
                    } else {
                        destUrl = destUrl + "&sort=filename";
                    }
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
            }
            if (sort_order == 0)
                destUrl = destUrl + "&dir=ASC";
            else
                destUrl = destUrl + "&dir=DESC";
            if (context != null) {
                SharedPreferences sharedPref = context.getSharedPreferences("qsync_preferences", 0);
                if (sharedPref != null) {
                    isShowHiddenFile = sharedPref.getBoolean("show_hidden_files", false);
                }
            }
            if (isShowHiddenFile) {
                destUrl = destUrl + "&hidden_file=1";
            } else {
                destUrl = destUrl + "&hidden_file=0";
            }

            // Both the connect and read timeouts are 120 s here, longer than the listing calls.
            response = getRequest(destUrl, session, 120 * 1000, 120 * 1000);
            String nasId = session.getServer().getUniqueID();

            JSONObject jsonObj = new JSONObject(response);
            // A total of "0" returns the empty list without further parsing. A missing total
            // throws and returns null.
            if (Integer.valueOf(jsonObj.getString("total")) == 0) {
                return qsyncItemList;
            }

            long jacksonStartTime;
            jacksonStartTime = System.currentTimeMillis();
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            // The deserializer appends each match to qsyncItemList while parsing, using the
            // stripped path and searchInPath. The parsed get_list object is thrown away.
            SimpleModule module = new SimpleModule();
            // the creator receives the hidden-file flag as 1 or 0
            module.addDeserializer(get_list.Datas.class, new get_list.QsyncItemCreator(qsyncItemList, session.getFirmwareVersion(), isShowHiddenFile ? 1 : 0, path, searchInPath, session, nasId, commandResultController));
            objectMapper.registerModule(module);
            objectMapper.readValue(response, get_list.class);
            DebugLog.log("Jackson parser (search) time:" + (System.currentTimeMillis() - jacksonStartTime));

        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return qsyncItemList;
    }

    /**
     * Plain keyword search with every filter at its neutral value: searchType, fileSizeType,
     * dateType and ownerType "0", the other filters "", and no qsirch.
     */
    public static ArrayList<QsyncItem> search(QCL_Session session, Context context, String path, String searchInPath, String keyword, int sort_item, int sort_order, QBW_CommandResultController commandResultController) {
        return search(session, context, false, keyword, path, searchInPath, "0", "", "0", "0", "0", "", "", "0", "0", sort_item, sort_order, commandResultController);
    }

    /**
     * Returns four entries from get_domain_ip_list: [0] the local IP list or, when that is empty,
     * host_ip; [1] mycloudnas_hn; [2] ddns_hn; [3] external_ip. Every slot starts as "", and
     * isResponse[0] records whether any reply came back.
     */
    public static String[] getDomainList(QCL_Session session, boolean[] isResponse) {
        String[] schemeArray = new String[4];
        try {
            String cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName
                    + "func=" + "get_domain_ip_list" + "&sid=" + session.getSid();
            schemeArray[0] = "";
            schemeArray[1] = "";
            schemeArray[2] = "";
            schemeArray[3] = "";

            DebugLog.log("destUrl: " + destUrl);
            String xmlString = getRequest(destUrl, session);
            DebugLog.log("xmlString: " + xmlString);

            if (!xmlString.equals("")) {
                JSONObject jsonObj = new JSONObject(xmlString);

                String valueString = null;

                // local_ip_list is optional, but the other three keys are read unconditionally. A
                // reply missing one throws, leaves the later slots "" and skips setting
                // isResponse.
                if (xmlString.contains("local_ip_list")) {
                    valueString = jsonObj.getString("local_ip_list");
                }

                if (valueString != null && !valueString.equals("")) {
                    schemeArray[0] = valueString;
                } else {
                    valueString = jsonObj.getString("host_ip");
                    if (valueString != null) {
                        schemeArray[0] = valueString;
                    }
                }

                valueString = jsonObj.getString("mycloudnas_hn");
                if (valueString != null) {
                    schemeArray[1] = valueString;
                }

                valueString = jsonObj.getString("ddns_hn");
                if (valueString != null) {
                    schemeArray[2] = valueString;
                }

                valueString = jsonObj.getString("external_ip");
                if (valueString != null) {
                    schemeArray[3] = valueString;
                }
            }
            if (isResponse != null) {
                isResponse[0] = !TextUtils.isEmpty(xmlString) ? true : false;
            }
            return schemeArray;
        } catch (Exception e) {
            DebugLog.log(e);

        }

        return schemeArray;
    }

    /**
     * Returns the comma-separated local_ip_list as a list, skipping empty parts, so "a,,b" gives
     * [a, b]. Any failure returns the entries gathered so far, usually none.
     */
    public static ArrayList<String> getLocalIpList(QCL_Session session) {
        ArrayList<String> ipList = new ArrayList<>();

        String cgiFileName;
        String destUrl;
        String xmlString;
        try {
            cgiFileName = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFileName + "func=" + "get_domain_ip_list" + "&sid=" + session.getSid();

            DebugLog.log("destUrl: " + destUrl);
            xmlString = getRequest(destUrl, session);
            DebugLog.log("xmlString: " + xmlString);

            if (!xmlString.equals("")) {
                JSONObject jsonObj = new JSONObject(xmlString);

                String valueString = jsonObj.getString("local_ip_list");
                if (valueString != null) {
                    String[] ipArray = valueString.split(",");
                    if (ipArray != null && ipArray.length > 0) {
                        for (int i = 0; i < ipArray.length; i++) {
                            String ip = ipArray[i];
                            if (ip != null && !ip.isEmpty()) {
                                ipList.add(ip);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);

        }

        return ipList;
    }


    /**
     * Sends a GET with a 30 s connect and 60 s read timeout.
     */
    public static String getRequest(String destUrl, QCL_Session session) {
        return getRequest(destUrl, session, 30);
    }

    /**
     * timeout is in seconds: connect uses it times 1000 and read uses it times 2000.
     */
    public static String getRequest(String destUrl, QCL_Session session, int timeout) {
        return getRequest(destUrl, session, timeout * 1000, timeout * 2000);
    }


    /**
     * Performs a GET and returns the whole body with "\n" after each line. It never throws: on
     * failure it returns what was read before the error, or "" if nothing was. Timeouts here are
     * in milliseconds.
     */
    public static String getRequest(String destUrl, QCL_Session session, int connTimeouts, int readTimeouts) {
        String response = "";
        URL url;
        String outputstring = "";
        StringBuilder sb = null;
        String nasId = "";
        String responseHeaderX = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            if (session.getServer() != null) {
                nasId = session.getServer().getUniqueID();
            }
            if (session.getSSL().equals("https://")) {
                // create connection
                url = new URL(destUrl);
                HttpsURLConnection urlconnection = (HttpsURLConnection) url.openConnection();
                connection = urlconnection;

                // With a known server, certificate handling follows its unique id and
                // isSslCertificatePass. Without one, setConnectionPass is used.
                if (session.getServer() != null) {
                    CommonResourceQsync.setConnectionInfo(urlconnection, nasId, session.getServer().isSslCertificatePass(), null);
                } else {
                    CommonResourceQsync.setConnectionPass(urlconnection, null);
                }
                urlconnection.setUseCaches(false);
                urlconnection.setDoOutput(false);
                urlconnection.setDoInput(true);
                urlconnection.setRequestMethod("GET");
                urlconnection.setRequestProperty("User-Agent", "QNAP Qsync for Android " + QsyncApplication.getVersion());
                // An X-Forwarded-For header is added only when AuthQsyncController returns a
                // non-empty value for this server and URL.
                responseHeaderX = AuthQsyncController.getXForwardIpByServerUniqueId(nasId,destUrl);
                if(responseHeaderX!=null && responseHeaderX.length()>0) {
                    urlconnection.setRequestProperty("X-Forwarded-For", responseHeaderX);
                }
                urlconnection.setConnectTimeout(connTimeouts);
                urlconnection.setReadTimeout(readTimeouts);
                urlconnection.connect();

                reader = new BufferedReader(new InputStreamReader(
                        urlconnection.getInputStream()));

            } else {
                url = new URL(destUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                connection = conn;

                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "QNAP Qsync for Android " + QsyncApplication.getVersion());
                responseHeaderX = AuthQsyncController.getXForwardIpByServerUniqueId(nasId,destUrl);
                if(responseHeaderX!=null && responseHeaderX.length()>0) {
                    conn.setRequestProperty("X-Forwarded-For", responseHeaderX);
                }
                conn.setConnectTimeout(connTimeouts);
                conn.setReadTimeout(readTimeouts);
                conn.connect();
                // The plain-HTTP path reads the response code for logging. In both paths, an HTTP
                // error status of 400 or above makes getInputStream throw, which the catch turns
                // into an empty reply.
                int nResponseCode = conn.getResponseCode();
                DebugLog.log("Connection_response_code" + nResponseCode);
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
            }
            sb = new StringBuilder();
            // Each line gets "\n" appended, so a one-line JSON reply comes back with a trailing
            // newline.
            while ((outputstring = reader.readLine()) != null) {
                sb.append(outputstring + "\n");
            }
            reader.close();
            return sb.toString();
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
        } catch (ConnectException e) {
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The reader and connection are released on every path, including after a successful
            // return.
            closeQuietly(reader);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // return whatever was read before the failure
        return sb != null ? sb.toString() : response;
    }

    /**
     * Returns the percent of the current download from the shared progressTemp.
     */
    public static int getProgress(){
        return progressTemp;
    }

    /**
     * Closes without throwing; a close failure is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            DebugLog.log(e);
        }
    }

    /**
     * Returns true when file lies inside folder after ".." and links are resolved. The separator
     * added to the folder path stops a sibling such as "/cache2/x" from counting as inside
     * "/cache".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Downloads a NAS file into the cache folder under its item name and returns the cached file,
     * or reuses the cached copy when it is still current. Returns null on any failure, when the
     * name resolves outside the cache folder, or when isloading is false at the end of the copy.
     */
    public static QCL_File downloadFileFromServer(Context context, QCL_Session session, QsyncItem qsyncItem) {
        QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(context);
        QCL_File sdcardFile = FileController.getCacheDirectoryFile(context, qsyncItem.getName());
        QCL_File sdcardFolder = FileController.getCacheDirectoryFile(context, "");
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // A name such as "../x" resolves outside the cache folder and is refused before any
            // file is created.
            if (!isInsideFolder(sdcardFolder, sdcardFile)) {
                DebugLog.log("file name outside cache folder: " + qsyncItem.getName());
                return null;
            }
            progressTemp = 0;
            float downloadFileSize = 0;

            String encodeFileName = replaceBlank(URLEncoder.encode(sdcardFile.getName(), "UTF-8"));
            String encodePath;
            // searchPath wins over targetPath when it is non-empty.
            if (qsyncItem.getSearchPath() != null && qsyncItem.getSearchPath().length() > 0) {
                encodePath = replaceBlank(URLEncoder.encode(qsyncItem.getSearchPath(), "UTF-8"));
            } else {
                encodePath = replaceBlank(URLEncoder.encode(qsyncItem.getTargetPath(), "UTF-8"));
            }

            //check qsync folder is exist
            if (!sdcardFolder.exists())
                sdcardFolder.mkdirs();
            // A missing cache file is always downloaded. An existing one goes through the
            // freshness check in the else branch.
            if (!sdcardFile.exists()) {
                sdcardFile.createNewFile();
                // The size comes from the item and drives the progress percentage. A non-numeric
                // size throws, and the method returns null.
                float fileLength = Float.parseFloat(qsyncItem.getSize());
                DebugLog.log("file length: " + fileLength);
                HttpURLConnection conn = CgiResult.genPostUrlDownloadOneFile(session, encodePath, encodeFileName);
                if (conn != null) {
                    inputStream = conn.getInputStream();
                } else {
                    return null;
                }

                if (inputStream == null) {
                    return null;
                }
                outputStream = new FileOutputStream(sdcardFile);
                byte buffer[] = new byte[8192];
                int length = 0;
                while ((length = inputStream.read(buffer)) > 0) {
                    // The flag is checked before each write, so clearing it stops the copy after
                    // at most one more read.
                    if(!isloading){
                        outputStream.close();
                        inputStream.close();
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                    downloadFileSize += length;
                    // Progress is bytes so far over the expected size. With a size of 16384, the
                    // first 8192-byte chunk gives 50.
                    progressTemp = (int)(downloadFileSize/fileLength*100);
                }
                if(isloading) {
                    outputStream.flush();
                    outputStream.close();
                }
                // The cache file takes the NAS time, read as milliseconds, so later freshness
                // checks can compare it.
                sdcardFile.setLastModified(Long.parseLong(qsyncItem.getTime()));

                // The record is written even when the copy was stopped. The return below is then
                // skipped, and the method ends with null.
                if (preDownloadListController != null && session != null && session.getServer() != null) {
                    QCL_PreDownloadInfo preDownloadInfo = new QCL_PreDownloadInfo();
                    preDownloadInfo.setmServeruniqueId(session.getServer().getUniqueID());
                    preDownloadInfo.setFileName(sdcardFile.getPath());
                    preDownloadInfo.setmLastNASFileTime(qsyncItem.getTime());
                    preDownloadInfo.setmLastCacheFileTime(String.valueOf(sdcardFile.lastModified()));
                    preDownloadListController.insert(preDownloadInfo);
                }

                if(isloading)
                    return sdcardFile;
            } else {
                QCL_PreDownloadInfo preDownloadInfo = null;
                if (preDownloadListController != null) {
                    preDownloadInfo = preDownloadListController.query(session.getServer().getUniqueID(), sdcardFile.getPath());
                }

                long fileSize = 0;
                if (!TextUtils.isEmpty(qsyncItem.getSize())) {
                    fileSize = Long.parseLong(qsyncItem.getSize());
                }

                // The cached copy is reused only when its length equals the item size, a
                // pre-download record exists, and that record's NAS time equals the item's time.
                // Otherwise it is deleted and downloaded again.
                if (sdcardFile.length() != fileSize || preDownloadInfo == null || !preDownloadInfo.getmLastNASFileTime().equals(qsyncItem.getTime())) {
                    // If the delete fails, the method returns null rather than writing over the
                    // old file.
                    boolean isCreateSuccess = sdcardFile.delete();
                    if(isCreateSuccess) {
                        isCreateSuccess = sdcardFile.createNewFile();
                        float fileLength = fileSize;
                        DebugLog.log("file length: " + fileSize);
                        HttpURLConnection conn = CgiResult.genPostUrlDownloadOneFile(session, encodePath, encodeFileName);
                        if (conn != null) {
                            inputStream = conn.getInputStream();
                        } else {
                            return null;
                        }

                        if (inputStream == null) {
                            return null;
                        }
                        outputStream = new FileOutputStream(sdcardFile);
                        byte buffer[] = new byte[8192];
                        int length = 0;
                        while ((length = inputStream.read(buffer)) > 0) {
                            if(!isloading){
                                outputStream.close();
                                inputStream.close();
                                break;
                            }
                            outputStream.write(buffer, 0, length);
                            downloadFileSize += length;
                            progressTemp = (int)(downloadFileSize/fileLength*100);
                        }
                        if(isloading) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        // Unlike the first branch, an empty item time falls back to the current
                        // time.
                        sdcardFile.setLastModified(TextUtils.isEmpty(qsyncItem.getTime()) ? System.currentTimeMillis() : Long.parseLong(qsyncItem.getTime()));

                        if (preDownloadListController != null && session != null && session.getServer() != null) {
                            QCL_PreDownloadInfo preDownloadInfo2 = new QCL_PreDownloadInfo();
                            preDownloadInfo2.setmServeruniqueId(session.getServer().getUniqueID());
                            preDownloadInfo2.setFileName(sdcardFile.getPath());
                            preDownloadInfo2.setmLastNASFileTime(qsyncItem.getTime());
                            preDownloadInfo2.setmLastCacheFileTime(String.valueOf(sdcardFile.lastModified()));
                            preDownloadListController.insert(preDownloadInfo2);
                        }
                        if(isloading)
                            return sdcardFile;
                    }else {
                        return null;
                    }

                } else {
                    return sdcardFile;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        } finally {
            // Streams are closed again here on every path. Closing an already closed
            // FileOutputStream does nothing.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Downloads one subtitle file into "/Qsync/tmp/" on external storage under localFileName and
     * returns it. Returns null on failure or when isloading is false at the end.
     * targetFullLocalFileName is sent as source_path and downloadFileName as source_file.
     */
    public static File downloadSubtitlefromServer(QCL_Session session, String targetFullLocalFileName, String downloadFileName, String localFileName, String tmTime) {
        InputStream is = null;
        FileOutputStream fos = null;
        File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/" + localFileName);
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/");
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            progressTemp = 0;

            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");

            downloadFileName = replaceBlank(downloadFileName);
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);

            // mkdir creates only the last level, so the parent "/Qsync" must already exist for it
            // to succeed.
            if (!folder.exists()) {
                folder.mkdir();
            }
            tempDestFile.createNewFile();

            // The URL is built from the session's scheme and CGI file. The connection is opened
            // with URLConnection defaults; no timeouts or headers are set here.
            String Url = session.getSSL() +
                    session.getServerHost() + session.getPort()
                    + cgiFile
                    + "func=download&sid=" + session.getSid()
                    + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";


            URL targetURL = new URL(Url);
            URLConnection ucon = targetURL.openConnection();
            if (ucon != null) {
                is = ucon.getInputStream();

            }
            if (is == null) {
                return null;
            }

            // The size comes from Content-Length. A missing header throws, and the method returns
            // null.
            long total = Long.parseLong(ucon.getHeaderField("Content-Length"));
            fos = new FileOutputStream(tempDestFile);
            byte[] buffer = new byte[8192];
            int byteRead = 0;
            float cursorProgress = 0;
            while ((byteRead = is.read(buffer)) > 0) {

                if (!isloading) {
                    fos.close();
                    is.close();
                    break;
                }
                fos.write(buffer, 0, byteRead);

                cursorProgress = cursorProgress + byteRead;
                // Example: with a total of 20000, progress is 50 after 10000 bytes.
                int filesize = (int) ((cursorProgress / total) * 100);
                progressTemp = filesize;

            }

            if (isloading) {
                fos.flush();
                fos.close();
            }
            // tmTime must be numeric. It is applied even after a stopped copy.
            tempDestFile.setLastModified(Long.parseLong(tmTime));
            DebugLog.log(" 1223 downloadSubtitlefromServer()2 tmTime:" + tmTime);
            DebugLog.log(" 1223 downloadSubtitlefromServer()2 tempDestFile.lastModified():" + tempDestFile.lastModified());
            if (isloading)
                return tempDestFile;
            else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Same flow as downloadSubtitlefromServer, but requests func=subtitle with index 0 and the
     * given offset, and applies mTime.
     */
    public static File downloadRealtimeSubtitlefromServer(QCL_Session session, String targetFullLocalFileName, String downloadFileName, String localFileName, String offSet, String mTime) {
        InputStream is = null;
        FileOutputStream fos = null;
        File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/" + localFileName);
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/");
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            progressTemp = 0;
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = replaceBlank(downloadFileName);
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);

            if (!folder.exists()) {
                folder.mkdir();
            }
            tempDestFile.createNewFile();

            String Url = session.getSSL() +
                    session.getServerHost() + session.getPort()
                    + cgiFile
                    + "func=subtitle&sid=" + session.getSid()
                    + "&index=0&path=" + targetFullLocalFileName + "&file_name=" + downloadFileName
                    + "&offset=" + offSet;


            URL targetURL = new URL(Url);
            URLConnection ucon = targetURL.openConnection();
            if (ucon != null) {
                is = ucon.getInputStream();

            }
            if (is == null) {
                return null;
            }
            long total = Long.parseLong(ucon.getHeaderField("Content-Length"));
            fos = new FileOutputStream(tempDestFile);
            byte[] buffer = new byte[8192];
            int byteRead = 0;
            float cursorProgress = 0;
            while ((byteRead = is.read(buffer)) > 0) {

                if (!isloading) {
                    fos.close();
                    is.close();
                    break;
                }
                fos.write(buffer, 0, byteRead);

                cursorProgress = cursorProgress + byteRead;
                int filesize = (int) ((cursorProgress / total) * 100);
                progressTemp = filesize;

            }

            if (isloading) {
                fos.flush();
                fos.close();
            }
            tempDestFile.setLastModified(Long.parseLong(mTime));
            if (isloading)
                return tempDestFile;
            else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Builds a download URL for one file without sending it, preferring the sync sid when the
     * session has one. Returns "" when building fails.
     */
    public static String DownloadPath(QCL_Session session, String targetFullLocalFileName, String downloadFileName) {
        String Url = "";
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);
            downloadFileName = replaceBlank(downloadFileName);
            String sid = (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid());
            Url = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=download&sid=" +
                    sid + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return Url;
    }

    /**
     * Builds a get_viewer URL that always uses plain http and getWfmPort(), not the session's
     * scheme and port. Returns "" when building fails.
     */
    public static String generateAirplayPath(QCL_Session session, String targetFullLocalFileName, String downloadFileName) {
        String Url = "";

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);
            downloadFileName = replaceBlank(downloadFileName);

            Url = "http://" + session.getServerHost() + ":" + session.getWfmPort() + cgiFile + "func=get_viewer&sid=" +
                    session.getSid() + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return Url;
    }

    /**
     * Rewrites "+" as "%20" so URLEncoder output encodes spaces as a URL expects: "a b" encodes to
     * "a+b" and becomes "a%20b". Literal plus signs are already "%2B" after URLEncoder. A null
     * string throws.
     */
    public static String replaceBlank(String str) {
        if (str.contains("+"))
            str = str.replace("+", "%20");
        return str;
    }

    // Fills the given item with the media stat info of the remote file
    public static boolean getMediaFileStat(Context context, QCL_Session session, String remoteFile_path, Handler errorHandler, QsyncItem targetFile) {
        // A null session returns false at once.
        String response = "";
        if (session == null) {
            return false;
        }
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            remoteFile_path = URLEncoder.encode(remoteFile_path, "UTF-8");
            String file_name = URLEncoder.encode(targetFile.getName(), "UTF-8");
            remoteFile_path = replaceBlank(remoteFile_path);
            file_name = replaceBlank(file_name);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=stat&sid=" + session.getSid();
            // Parameters go in the POST body; detail=1 and media=1 are always sent.
            String param = "&file_total=1&path=" + remoteFile_path + "&file_name=" + file_name + "&detail=1&media=1";

            DebugLog.log("destUrl: " + destUrl + param);

            response = HttpRequestUtil.post(context, destUrl, param, 30 * 1000, session.getServer(), new QBW_CommandResultController());

            DebugLog.log("response: " + response);

            JSONObject jArray = new JSONObject(response);
            // supportInfos collects rtt_support and any converter values. It is stored on
            // targetFile even when datas is empty.
            HashMap<String, String> supportInfos = new HashMap<String, String>();
            //check is rtt supported
            if (jArray.has("rtt_support")) {
                supportInfos.put("rtt_support", jArray.getString("rtt_support"));
            }
            JSONArray datas = new JSONArray(jArray.getString("datas").toString());
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jData = datas.getJSONObject(i);
                if (jData.has("width")) {
                    // Width and height arrive as strings and are parsed to int. A non-numeric
                    // value throws, and the method returns false after notifying the handler.
                    targetFile.setWidth(Integer.parseInt(jData.getString("width")));
                }

                if (jData.has("height")) {
                    targetFile.setHeight(Integer.parseInt(jData.getString("height")));
                }

                if (jData.has("duration")) {
                    targetFile.setDuration(jData.getString("duration"));
                }

                if (jData.has("bitrate")) {
                    targetFile.setBitrate(jData.getString("bitrate"));
                }

                if (jData.has("vcodec")) {
                    targetFile.setVideoCodec(jData.getString("vcodec"));
                }

                if (jData.has("acodec")) {
                    targetFile.setAudioCodec(jData.getString("acodec"));
                }
                //add rotate
                if (jData.has("rotate")) {
                    targetFile.setRotate(jData.getString("rotate"));
                }

                //Qsync support converter : add codec info
                if (jData.toString().contains("mp4_240"))
                    supportInfos.put("mp4_240", jData.getString("mp4_240"));
                // The converter keys, starting with mp4_240 above, are found by searching the
                // entry's text. A later entry overwrites an earlier entry's value.
                if (jData.toString().contains("mp4_360"))
                    supportInfos.put("mp4_360", jData.getString("mp4_360"));
                if (jData.toString().contains("mp4_480"))
                    supportInfos.put("mp4_480", jData.getString("mp4_480"));
                if (jData.toString().contains("mp4_720"))
                    supportInfos.put("mp4_720", jData.getString("mp4_720"));
                if (jData.toString().contains("flv_720"))
                    supportInfos.put("flv_720", jData.getString("flv_720"));
                if (jData.toString().contains("mp4_1080"))
                    supportInfos.put("mp4_1080", jData.getString("mp4_1080"));
            }
            targetFile.setVideoSupportInfo(supportInfos);

        } catch (Exception e) {
            DebugLog.log(e);

            if (errorHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
            return false;
        }
        // true means the request and parse completed, not that any field was present.
        return true;
    }

    /**
     * Reports the start of a sync with the channel code that getQsyncChannelValue gives for the
     * session host. Returns the reply's status as an int, or -1 when there is none or anything
     * fails.
     */
    @Deprecated
    public static int setSyncStart(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        int result = -1;
        String response = "";
        try {
            CgiResult cgiResult = new CgiResult(context);
            response = cgiResult.setSyncStart(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(),
                    getQsyncChannelValue(session, session.getServerHost()), session.getServer(), 30000, commandResultController);
            DebugLog.log("response: " + response);
            if (!response.equals("")) {
                QCL_JsonParser jasonParser = new QCL_JsonParser(response);
                //"{"status":"0"}"
                String tmpS = jasonParser.getTagValue("status");
                if (!tmpS.equals("")) {
                    result = Integer.parseInt(tmpS);
                    return result;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    @Deprecated
    public static int setSyncDone(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        int result = -1;
        String response = "";
        try {
            CgiResult cgiResult = new CgiResult(context);
            // Same as setSyncStart, but sends the fixed value 1 where setSyncStart sends the
            // channel code.
            response = cgiResult.setSyncDone(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(),
                    1, session.getServer(), 30000, commandResultController);
            DebugLog.log("response: " + response);
            if (!response.equals("")) {
                QCL_JsonParser jasonParser = new QCL_JsonParser(response);
                //"{"status":"0"}"
                String tmpS = jasonParser.getTagValue("status");
                if (!tmpS.equals("")) {
                    result = Integer.parseInt(tmpS);
                    return result;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Returns the parsed ad info, or null for a null session or context, an empty reply or any
     * failure.
     */
    public static AdInfoResponse getAdInfo(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        try {
            if (session != null && context != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getAdInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    Gson gson = new Gson();
                    AdInfoResponse adInfoResponse = gson.fromJson(response, AdInfoResponse.class);
                    return adInfoResponse;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Fetches one page of a share's members and returns the parsed object. Returns null for a
     * missing session or context, an empty reply or any failure.
     */
    public static qbox_team_folder_get_member getShareMemberInfo(QCL_Session session, Context context, String shareID, int limit, int offset, QtsFileStationDefineValue.UserType userType, String domain_name, String workgroup_name, String user_type_filter, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder_get_member qboxTeamFolderGetMember = null;
        try {
            if (session != null && context != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getShareMember(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), shareID, limit, offset, userType, domain_name, workgroup_name, user_type_filter, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    qboxTeamFolderGetMember = mapper.readValue(response, qbox_team_folder_get_member.class);
                    return qboxTeamFolderGetMember;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Sets the members of a share. It runs only with a session, a context, a non-empty share_id, a
     * positive receiverNumber and a member list. A returned pid is polled through
     * asyncCgiExeSuccess; if that fails, the status becomes -1 and the pid "".
     */
    public static ShareMemberReturnValue setShareMemberInfo(QCL_Session session, Context context, String share_id, int receiverNumber, List<ShareMemberInfo> shareMemberInfoList, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        QCL_JsonParser jasonParser = null;
        ShareMemberReturnValue memberReturnValue = new ShareMemberReturnValue();
        try {
            if (session != null && context != null && share_id != null && !share_id.equals("") &&
                    receiverNumber > 0 && shareMemberInfoList != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.setShareMember(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), share_id, receiverNumber, shareMemberInfoList, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    //JSON sample . {"status":"0","pid":"7339"}
                    jasonParser = new QCL_JsonParser(response);
                    String tmpS = jasonParser.getTagValue("status");
                    if (!tmpS.equals("")) {
                        int status = Integer.parseInt(tmpS);
                        memberReturnValue.setStatus(status);
                    }
                    tmpS = jasonParser.getTagValue("pid");
                    if (!tmpS.equals("")) {
                        memberReturnValue.setPid(tmpS);
                        if (asyncCgiExeSuccess(session, context, tmpS, errorHandler, commandResultController) == false) {
                            memberReturnValue.setStatus(-1);
                            memberReturnValue.setPid("");
                            return memberReturnValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return memberReturnValue;
    }

    /**
     * Fetches share info for a non-empty folder path. The reply is parsed without an emptiness
     * check, so an empty reply ends in null through the catch.
     */
    public static qbox_team_folder_get_info getShareFolderInfo(QCL_Session session, Context context, String folderFullPath, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder_get_info qboxTeamFolderGetInfo = null;
        try {
            if (session != null && context != null && folderFullPath != null && !folderFullPath.equals("")) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getShareInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), folderFullPath, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                qboxTeamFolderGetInfo = mapper.readValue(response, qbox_team_folder_get_info.class);
                return qboxTeamFolderGetInfo;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Fetches events and team folders. When events are present, it regroups them into one
     * team-folder item per share. Returns the parsed object, or null on failure.
     */
    public static qbox_team_folder getTeamFolderList(QCL_Session session, Context context, QtsFileStationDefineValue.EventType eventType, int event_status, int limit, int offset, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder qboxTeamFolder = null;
        try {
            if (session != null && context != null && limit >= 0 && offset >= limit) {
                CgiResult cgiResult = new CgiResult(context);

                response = cgiResult.getMyEvent(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), eventType, event_status, limit, offset, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!SyncUtils.isStringNotEmpty(response)) {
                    return qboxTeamFolder;
                }
                String login_account = session.getUsername();
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);


                SimpleModule module = new SimpleModule();
                // The deserializer receives the login account for building each team-folder item.
                module.addDeserializer(qbox_team_folder.TeamFolderItem.class, new qbox_team_folder.QsyncItemCreator(login_account));
                mapper.registerModule(module);

                qboxTeamFolder = mapper.readValue(response, qbox_team_folder.class);
                if (qboxTeamFolder == null) {
                    return qboxTeamFolder;
                }
                ArrayList<qbox_team_folder.TeamFolderItem> team_folderItemList = qboxTeamFolder.getTeam_folder();
                if (team_folderItemList != null) {
                    // Null items are removed from the parsed team-folder list.
                    team_folderItemList.removeAll(Collections.singleton(null));
                }
                // When events are present, the team-folder list is rebuilt from them. Events with
                // status 1 are skipped, the first event of each share id makes the item, and every
                // event of that share adds a receiver. Example: events for shares s1, s1 and s2
                // give two items, s1 with two receivers and s2 with one.
                if (qboxTeamFolder.getEvent() != null) {
                    List<qbox_team_folder.teamFolderEvent> eventList = qboxTeamFolder.getEvent();
                    // Events are grouped by share id: one item per share, collecting all receivers
                    Map<String, ArrayList<qbox_team_folder.Receiver>> receiverList = (Map) new HashMap();
                    ArrayList<qbox_team_folder.TeamFolderItem> teamFolderItemList = new ArrayList();
                    for (qbox_team_folder.teamFolderEvent item : eventList) {
                        int event_status_temp = item.getEvent_status();
                        if (event_status_temp == 1)
                            continue;
                        String original_path = item.getFile();
                        qbox_team_folder.TeamFolderItem teamFolderItem = new qbox_team_folder.TeamFolderItem();
                        String file_name = FilenameUtils.getName(original_path);
                        String share_id = item.getShare_id();
                        teamFolderItem.setName(file_name);
                        teamFolderItem.setDisplayName(file_name);
                        teamFolderItem.setType(item.getEvent_type());
                        teamFolderItem.setStatus(item.getEvent_status());
                        teamFolderItem.setOriginal_path(item.getFile());
                        teamFolderItem.setShare_id(share_id);
                        teamFolderItem.event_id = item.getEvent_id();
                        boolean addNewItem = false;
                        ArrayList<qbox_team_folder.Receiver> teamFolderItemReceiverList = null;
                        // The receiver list is shared by reference between the map and the item,
                        // so later events for the same share still reach the item.
                        if (receiverList.get(share_id) == null) {
                            teamFolderItemReceiverList = new ArrayList<qbox_team_folder.Receiver>();
                            receiverList.put(share_id, teamFolderItemReceiverList);
                            addNewItem = true;
                        } else {
                            teamFolderItemReceiverList = receiverList.get(share_id);
                        }
                        qbox_team_folder.Receiver itemReceiver = new qbox_team_folder.Receiver(item.getTarget_name(), item.getPermission(), item.getEvent_status(), "");
                        teamFolderItemReceiverList.add(itemReceiver);
                        if (addNewItem) {
                            teamFolderItem.setreceiver(teamFolderItemReceiverList);
                            teamFolderItemList.add(teamFolderItem);
                        }
                    }
                    // Clearing the map leaves the items' receiver lists intact, and the events are
                    // cleared once merged.
                    receiverList.clear();
                    qboxTeamFolder.setTeam_folder(teamFolderItemList);
                    qboxTeamFolder.getEvent().clear();
                }
                return qboxTeamFolder;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Fetches one page of users for the given type and filters. Returns the parsed list, or null.
     */
    public static qbox_get_user_list getUserList(QCL_Session session, Context context, QtsFileStationDefineValue.UserType userType, int limit, int offset, String domain_name, String workgroup_name, String user_type_filter, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_get_user_list qboxGetUserList = null;
        try {
            if (session != null && context != null && limit >= 0 && offset >= 0 && limit <= offset) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getUserList(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), userType, limit, offset, domain_name, workgroup_name, user_type_filter, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    qboxGetUserList = mapper.readValue(response, qbox_get_user_list.class);
                    return qboxGetUserList;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Asks whether sourceDir can be shared. Returns the parsed check, null for an empty reply, and
     * null without logging for any exception.
     */
    static public qbox_team_folder_check_nested isFolderCanBeShare(QCL_Session session, Context context, String sourceDir, Handler handler, QBW_CommandResultController commandlet) {
        if(session == null || context == null || sourceDir == null || sourceDir.equals(""))
        {
            return null;
        }
        try {
            qbox_team_folder_check_nested qboxTeamFolderCheckNested = null;
            String response = new CgiResult(context).isFolderCanbeShare(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(),
                    sourceDir, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                ObjectMapper om =new ObjectMapper();
                om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                qboxTeamFolderCheckNested = om.readValue(response, qbox_team_folder_check_nested.class);
            }
            return qboxTeamFolderCheckNested;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Shares source_dir with target. When the reply has status 0 and a pid, it waits through
     * asyncCgiExeSuccess, and a failed wait sets status -1 and pid "". The value object is
     * returned even on errors, then in its initial state.
     */
    static public ShareToReturnValue shareTo(QCL_Session session, Context context, int cmd_id, List<String> target, String source_dir, Handler handler, QBW_CommandResultController commandlet) {
        ShareToReturnValue returnValue = new ShareToReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).shareTo(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    cmd_id, target, source_dir, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("pid").equals(""))
                    returnValue.setPid(qCL_JsonParser.getTagValue("pid"));

                String pid = returnValue.getPid();
                if(returnValue.getStatus() == 0 && !pid.equals("")) {
                    boolean b = asyncCgiExeSuccess(session, context, pid, handler,commandlet);
                    if(!b) {
                        //failure case
                        returnValue.setStatus(-1);
                        returnValue.setPid("");
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnValue;
    }

    /**
     * Accepts a share. The status and file path are copied from the reply when present.
     */
    static public AcceptShareReturnValue acceptShare(QCL_Session session, Context context, String target, String mode, String source_dir, Handler handler, QBW_CommandResultController commandlet) {
        AcceptShareReturnValue returnValue = new AcceptShareReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).acceptShare(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    target, mode, source_dir, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("file").equals(""))
                    returnValue.setFilePath(qCL_JsonParser.getTagValue("file"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnValue;
    }

    /**
     * Denies a share. success is true only when the reply's success text is "true".
     */
    static public DenyShareReturnValue denyShare(QCL_Session session, Context context, String target, String mode, Handler handler, QBW_CommandResultController commandlet) {
        DenyShareReturnValue returnValue = new DenyShareReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).denyShare(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    target, mode, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("success").equals(""))
                    returnValue.setSuccess(qCL_JsonParser.getTagValue("success").equals("true"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnValue;
    }

    /**
     * Leaves a share, with the same reply handling as denyShare.
     */
    static public LeaveShareReturnValue leaveShare(QCL_Session session, Context context, String target, String mode, Handler handler, QBW_CommandResultController commandlet) {
        LeaveShareReturnValue returnValue = new LeaveShareReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).leaveShare(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    target, mode, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("success").equals(""))
                    returnValue.setSuccess(qCL_JsonParser.getTagValue("success").equals("true"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnValue;
    }

    /**
     * Removes a share. When the reply has a pid, it waits like shareTo, whatever the status.
     */
    static public UnShareReturnValue unshare(QCL_Session session, Context context, String source_dir, Handler handler, QBW_CommandResultController commandlet) {
        UnShareReturnValue returnValue = new UnShareReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).unshare(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    source_dir, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("pid").equals("")) {
                    returnValue.setPid(qCL_JsonParser.getTagValue("pid"));
                    if(!qCL_JsonParser.getTagValue("pid").equals("")) {
                        String pid =qCL_JsonParser.getTagValue("pid");
                        returnValue.setPid(pid);
                        boolean b = asyncCgiExeSuccess(session, context, pid, handler, commandlet);
                        if(!b) {
                            //failure case
                            returnValue.setStatus(-1);
                            returnValue.setPid("");
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnValue;
    }



    /**
     * Reads the progress of an asynchronous share task as a ProgressResponse. Returns null for
     * missing arguments, an empty reply or any failure. The no-argument getProgress is separate
     * and reports download progress.
     */
    static public ProgressResponse getProgress(QCL_Session session, Context context, String pid, Handler handler, QBW_CommandResultController commandlet) {
        if(session == null || context == null || pid == null || pid.equals(""))
        {
            return null;
        }
        try {
            String response = new CgiResult(context).getProcess(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    pid, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            ProgressResponse progressResponse = null;
            if(!response.equals(""))
            {
                progressResponse = new Gson().fromJson(response, ProgressResponse.class);
            }
            return progressResponse;
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Deletes a share event for username and shareID. status and success are copied when present.
     */
    static public RemoveEventReturnValue removeEvent(QCL_Session session, Context context, String username, String shareID, Handler handler, QBW_CommandResultController commandlet)
    {
        RemoveEventReturnValue returnValue = new RemoveEventReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).deleteShare(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    username, shareID, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("success").equals(""))
                    returnValue.setSuccess(qCL_JsonParser.getTagValue("success").equals("true"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnValue;
    }

    /**
     * Reads the share policy: 16 maps to CHECK, 32 to DENY and 64 to ALLOW. Any other value, a
     * missing field or any failure gives DENY.
     */
    static public QtsFileStationDefineValue.SharePolicy getSharePolicy(QCL_Session session, Context context, Handler handler, QBW_CommandResultController commandlet)
    {
        QtsFileStationDefineValue.SharePolicy sharePolicy = QtsFileStationDefineValue.SharePolicy.DENY;
        if(session == null || context == null)
        {
            return sharePolicy;
        }
        try {
            String response = new CgiResult(context).getSharePolicy(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("share_policy").equals("")) {
                    int return_value = Integer.parseInt(qCL_JsonParser.getTagValue("share_policy"));
                    if(return_value == 16)
                        return QtsFileStationDefineValue.SharePolicy.CHECK;
                    else if(return_value == 32)
                        return QtsFileStationDefineValue.SharePolicy.DENY;
                    else if(return_value == 64)
                        return QtsFileStationDefineValue.SharePolicy.ALLOW;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return sharePolicy;
    }

    /**
     * Sets the share policy. status and success are copied from the reply when present.
     */
    static public SharePolicyReturnValue setSharePolicy(QCL_Session session, Context context, QtsFileStationDefineValue.SharePolicy sharePolicy, Handler handler, QBW_CommandResultController commandlet)
    {
        SharePolicyReturnValue returnValue = new SharePolicyReturnValue();
        if(session == null || context == null)
        {
            return returnValue;
        }
        try {
            String response = new CgiResult(context).setSharePolicy(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    sharePolicy, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("success").equals(""))
                    returnValue.setSuccess(qCL_JsonParser.getTagValue("success").equals("true"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnValue;
    }

    /**
     * Returns event_file from the reply, or "" for missing arguments, an empty value or any
     * failure.
     */
    static public String getSharePath(QCL_Session session, Context context, String share_id, Handler handler, QBW_CommandResultController commandlet)
    {
        if(session == null || context == null)
        {
            return  "";
        }
        try {
            String response = new CgiResult(context).getSharePath(session.getServerHost(), String.valueOf((session.getPortInt())), session.getSid(),
                    share_id, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
            if(!response.equals("")) {
                QCL_JsonParser qCL_JsonParser = new QCL_JsonParser(response);
                if(!qCL_JsonParser.getTagValue("event_file").equals(""))
                    return qCL_JsonParser.getTagValue("event_file");
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return "";
    }


    /**
     * Reads NAS status with the given timeout, where 0 or less means 30000 ms. Returns null for
     * missing arguments or any failure, including an empty reply.
     */
    static public qbox_get_nas_status getNasStatus(QCL_Session session, Context context,
                                                 int serverTimeOut, QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return null;
        }

        if (serverTimeOut <= 0) {
            serverTimeOut = 30000;
        }

        try {
            qbox_get_nas_status statusData;

            String response = new CgiResult(context)
                    .getNasStatus(session.getServerHost(), String.valueOf((session.getPortInt())),
                            session.getSid(), session.getServer(),  serverTimeOut, controller);

            DebugLog.log("response: "+response);

            ObjectMapper om =new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            statusData = om.readValue(response, qbox_get_nas_status.class);

            return statusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns true only when the verify reply has a status field equal to 1.
     */
    static public boolean verifyNasStatus(QCL_Session session, Context context,
                                                 int serverTimeOut, QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return false;
        }

        if (serverTimeOut <= 0) {
            serverTimeOut = 30000;
        }

        try {
            String response = new CgiResult(context)
                    .getVerifyNasStatus(session.getServerHost(), String.valueOf((session.getPortInt())),
                            session.getSid(), session.getServer(),  serverTimeOut, controller);

            ObjectMapper om =new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            if (SyncUtils.isStringNotEmpty(response)) {
                JsonNode root = om.readTree(response);
                if (!root.has("status")){
                    return false;
                }
                JsonNode statData = root.at("/status");
                int status = statData.asInt();
                if (status == 1) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads transcode information. Returns null for missing arguments, an empty reply or any
     * failure.
     */
    static public get_transcode_information getCayinTranscode(QCL_Session session, Context context,
                                                   int serverTimeOut, QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return null;
        }

        if (serverTimeOut <= 0) {
            serverTimeOut = 30000;
        }

        try {
            String response = new CgiResult(context)
                    .getCayinTranscode(session.getServerHost(), String.valueOf((session.getPortInt())),
                            session.getSid(), session.getServer(),  serverTimeOut, controller);
            DebugLog.log("response: " + response);


            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper om = new ObjectMapper();
                om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                return om.readValue(response, get_transcode_information.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 1 when any share folder in a freshly requested list has read_deletable 1, and 0
     * otherwise, including on failure.
     */
    static public int isNasReadDeletable(QCL_Session session, Context context,
                                                   QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return 0;
        }
        try {
            // false forces a request instead of reading the cached file.
            qbox_get_syncing_folder_list shareFolderList = getShareFolderList(session, context, false, controller);
            if (shareFolderList != null) {
                for (qbox_get_syncing_folder_list.folderItem item : shareFolderList.getFolder()) {
                    if (item.getRead_deletable() == 1) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the syncing-folder list. With flag true and a cached file present, the file is read
     * and no request is made. Otherwise the list is requested, parsed with name mapping, written
     * back to the cache file and passed through parseShareFolderNameMappingPath. Returns null on
     * failure.
     */
    static public qbox_get_syncing_folder_list getShareFolderList(QCL_Session session, Context context,
                                                                  boolean flag, QBW_CommandResultController commandlet) {
        if(session == null || context == null ) {
            return null;
        }
        try {
            qbox_get_syncing_folder_list
                    folderlist = null ;
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            String rmoteFloderListPath = JsonFilePath.getRemoteFolderList(context, session.getServer().getUniqueID());
            File remotefolderfile = new File(rmoteFloderListPath);
            boolean isFileExist = remotefolderfile.exists();

            // The cached path skips parseShareFolderNameMappingPath.
            if(flag && isFileExist) {
                folderlist = om.readValue(remotefolderfile, qbox_get_syncing_folder_list.class);
            }
            else {
                String response = new CgiResult(context).getQsyncingFolderList(true, session.getServerHost(),
                        String.valueOf((session.getPortInt())), session.getSid(), session.getServer(),
                        30000, commandlet);
                DebugLog.log("181220 - response: " + response);

                if (SyncUtils.isStringNotEmpty(response)) {
                    SimpleModule module = new SimpleModule();
                    module.addDeserializer(qbox_get_syncing_folder_list.folderItem.class,
                            new qbox_get_syncing_folder_list.ParsingNameMappingPath(context,
                                    session.getServer().getUniqueID()));
                    om.registerModule(module);

                    folderlist = om.readValue(response, qbox_get_syncing_folder_list.class);
                    // The cache is written pretty-printed. A write failure is only printed, and
                    // the parsed list is still returned.
                    ObjectWriter ow = om.writer(new DefaultPrettyPrinter());
                    String remoteFloderListPath =
                            JsonFilePath.getRemoteFolderList(context, session.getServer().getUniqueID());
                    try {
                        ow.writeValue(new File(remoteFloderListPath), folderlist);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    parseShareFolderNameMappingPath(folderlist);
                }
            }
            return folderlist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs TeamFolderManager.getQsyncLogParsedPath for every folder path. The results are not
     * stored, so any effect comes from that call itself.
     */
    private static void parseShareFolderNameMappingPath(qbox_get_syncing_folder_list folderlist) {
        if (folderlist != null && folderlist.getFolder() != null) {
            for (qbox_get_syncing_folder_list.folderItem item : folderlist.getFolder()) {
                item.getName();
                TeamFolderManager.getQsyncLogParsedPath(true, item.getPath());
            }
        }
    }

    /**
     * Reads quota info. Returns null for missing arguments, an empty reply or any failure.
     */
    static public qbox_get_quota_info getQuotaInfo(QCL_Session session, Context context,
                                                 QBW_CommandResultController commandlet) {
        if(session == null || context == null) {
            return null;
        }
        try {
            qbox_get_quota_info quotaInfo = null;
            String response = new CgiResult(context).getQuotaInfo(session.getServerHost(), String.valueOf((session.getPortInt())),
                    session.getSid(), session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);

            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper om =new ObjectMapper();
                om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                om.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                quotaInfo = om.readValue(response, qbox_get_quota_info.class);
            }
            return quotaInfo;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Returns the raw XML log reply for the given filters, or "" when arguments are missing or the
     * request throws.
     */
    static public String getXmlQsyncLog(QCL_Session session, Context context,
                                        long dateFrom, long dateTo, String userId, String device, String action,
                                        String keyword, String fid, QBW_CommandResultController commandlet) {
        String response = "";
        if(session == null || context == null ) {
            return response;
        }
        try {
            response = new CgiResult(context).getXmlQsyncLog(session.getServerHost(),
                    String.valueOf((session.getPortInt())), session.getSid(),
                    dateFrom, dateTo, userId, device, action,
                    keyword, fid, session.getServer(),  30000,commandlet);
            DebugLog.log("response: "+response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Parses the XML log text into XmlQsyncLog. Newlines, carriage returns and tabs are first
     * removed everywhere, including inside values. Returns null for null or empty input or a parse
     * error.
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

    /**
     * Fetches an auth sid and parses it from XML. The parse runs even after a failed request, so
     * an empty reply yields "" through the parse error.
     */
    @Deprecated
    public static String getAuthSid(QCL_Session qclSession, Context c, QBW_CommandResultController cmdCtrl) {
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

    /**
     * Returns false only when path is under "/home/.Qsync" and name starts with ".qsync"; every
     * other combination passes.
     */
    private static boolean validateFilename(String path, String name) {
        return !path.startsWith("/home/.Qsync") || !name.startsWith(".qsync");
    }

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
     * Polls getProgress until the task reaches 100 percent, which returns true. A missing reply, a
     * status other than "1", copying other than "0" or an empty percent returns false. Each
     * iteration issues a request.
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
            loop = true;
            if(progressResponse != null) {
                status = progressResponse.getStatus();
                if(status.equals(String.valueOf(1))) {
                    copying = progressResponse.getCopying();
                    if(copying.equals(String.valueOf(0))) {
                        percentStr = progressResponse.getPercent();
                        if(percentStr != null && !percentStr.equals("")) {
                            percent = Integer.parseInt(percentStr);
                            // break leaves loop true, so reaching 100 returns true.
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
        // When the controller is cancelled, the loop ends with loop still true, so cancellation
        // also returns true.
        return loop;
    }

    //find paired syncing folder item
    public static ArrayList<QsyncItem> getPairedSyncingFolderList(Context context, QCL_Server qclServer, ArrayList<QsyncItem> listQsyncItem, boolean isSupportGetList) {
        // Returns a new list, but its items are the same objects changed in place: each gets the
        // server id, and paired ones may be renamed. A null list returns an empty list.
        ArrayList<QsyncItem> listPairQsyncItem = new ArrayList<>();
        if (listQsyncItem == null) {
            return listPairQsyncItem;
        }
        SyncingFolderInfoManager syncingFolderInfoManager = SyncingFolderInfoManager.getInstance();
        // checkSyncingFolderInfo runs only when isSupportGetList is true.
        if(isSupportGetList) {
            syncingFolderInfoManager.checkSyncingFolderInfo(context, listQsyncItem, qclServer);
        }
        HashMap<String, String> hashSyncingFolder = syncingFolderInfoManager.getSelectedSyncFolderMap(qclServer);
        String serverUniqueID = "";
        if (qclServer != null) {
            serverUniqueID = qclServer.getUniqueID();
        }
        // With no selected folders, every item is kept and stamped with the server id ("" for a
        // null server).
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
            // With selected folders, only items whose path is a key are kept. A path starting with
            // "/", other than "/home/.Qsync", loses that slash in its name: "/Public" is named
            // "Public".
            if (hashSyncingFolder.containsKey(folderName)) {
                if (folderName.startsWith("/") && !folderName.equalsIgnoreCase("/home/.Qsync")) {
                    qsyncItem.setName(folderName.substring(1));
                }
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
        // Needs a session whose server returns true for isSupport(2L); otherwise it returns false
        // without a request.
        boolean enable = false;
        if(qclSession != null && qclSession.getServer().isSupport(2L)) {
            try {
                String cgiDir = HttpRequestConfig.getCgiFile(qclSession.getServer().getQsyncVersion());
                String path = "&path=" + replaceBlank(URLEncoder.encode(folderName,"UTF-8"));
                String fileName = "&file_name=" + replaceBlank(URLEncoder.encode(currentItem.getName(),"UTF-8"));
                String destUrl = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort() + cgiDir + "func=stat&sid=" + qclSession.getSid();
                // Sends media=2 where getMediaFileStat sends media=1.
                String postData = "&file_total=1" + path + fileName + "&detail=1&media=2";
                DebugLog.log("0626 destUrl: " + destUrl.substring(0, destUrl.lastIndexOf("&sid=")) + postData);
                String response = HttpRequestUtil.post(context, destUrl, postData, 30000, qclSession.getServer(), new QBW_CommandResultController());

                DebugLog.log("0626 response: " + response);
                int projectionType = 0;

                JSONObject jsonObj = new JSONObject(response);
                JSONArray fileItems = new JSONArray(jsonObj.getString("datas").toString()); //array ["datas"][]
                // Each entry with projection_type overwrites the value, so the last one wins; with
                // none, the value stays 0.
                for(int i=0; i < fileItems.length(); i++) {
                    JSONObject item = fileItems.getJSONObject(i);//get subdata in ["datas"][]
                    if(item.has("projection_type")) {
                        projectionType = item.getInt("projection_type");
                    }
                }
                currentItem.setProjectionType(projectionType);
                // true means the request and parse completed, even if the type stayed 0.
                enable = true;
            } catch (Exception err) {
                DebugLog.log(err);
            }
        }
        return enable;
    }

    /**
     * Turns a file URL into an HLS playlist URL. The part from "/cgi-bin" on, with qsyncsrv.cgi
     * swapped for utilRequest.cgi and "&" added, is URL-encoded and appended as url= after base +
     * "/video/video.m3u8?a=get_M3U8&tid=". Example: B + "/cgi-bin/qsync/qsyncsrv.cgi?func=x" with
     * tid 7 gives B +
     * "/video/video.m3u8?a=get_M3U8&tid=7&url=%2Fcgi-bin%2Ffilemanager%2FutilRequest.cgi%3Ffunc%3Dx%26".
     * Any failure returns fwUrl unchanged.
     */
    public static String getHlsPlayUrl(String fwUrl, long tid)
    {
        if (fwUrl == null || fwUrl.isEmpty()) return "";
        String transferHlsUrl = fwUrl; // modifiedUrl, return source url when fail

        // A URL wrapped as "transfer?original-url=..." is decoded first, so "/cgi-bin" can be
        // found.
        boolean containTransfer = fwUrl.contains("transfer?original-url=");

        try
        {

            String orgUrl = containTransfer ? URLDecoder.decode(fwUrl, "UTF-8") : fwUrl;

            // A URL without "/cgi-bin" makes substring throw, and the catch returns fwUrl.
            int cgiIndex = orgUrl.indexOf("/cgi-bin");
            String baseUrl = orgUrl.substring(0, cgiIndex);
            String cgiUrl = orgUrl.substring(cgiIndex);

            String loadUrl = cgiUrl.replace("/qsync/qsyncsrv.cgi", "/filemanager/utilRequest.cgi");
            loadUrl += "&";
            loadUrl = URLEncoder.encode(loadUrl, "UTF-8");
            loadUrl = replaceBlank(loadUrl);

            transferHlsUrl = baseUrl + "/video/video.m3u8?a=get_M3U8&tid=" + tid + "&url=" + loadUrl;
            // For a wrapped URL, everything up to and including the 22-character
            // "transfer?original-url=" marker is dropped, leaving the bare playlist URL.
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

    /**
     * Pings the HLS session for tid. The "&sid=..." segment of fwUrl, up to the next "&", is
     * appended after logging, so the logged URL carries no sid. Failures are only logged.
     */
    public static void keepHlsAlive(QCL_Session qclSession, String fwUrl, long tid)
    {
        if (qclSession == null || fwUrl == null || fwUrl.isEmpty()) return;
        try
        {
            int sidIndex = fwUrl.isEmpty() ? -1 : fwUrl.indexOf("&sid=");
            String sid = "";
            if (sidIndex >= 0) {
                // Example: fwUrl "...&sid=abc&x=1" yields "&sid=abc", and a sid at the end of the
                // URL is taken to the end.
                int andIndex = fwUrl.indexOf("&", sidIndex+1);
                sid = andIndex > 0 ? fwUrl.substring(sidIndex, andIndex) : fwUrl.substring(sidIndex);
            }

            String url = fwUrl.substring(0, fwUrl.indexOf("/cgi-bin"));

            url += "/video/video.m3u8?a=keep_HLS_alive&tid=" + tid;
            DebugLog.log("0630 keepHlsAlive:" + url);
            url += sid;
            String result = getRequest(url, qclSession);
            if (SyncUtils.isStringNotEmpty(result))
            {
                JSONObject jsonObject = new JSONObject(result);
                // The status is read only to check that the reply has one; a missing one is logged
                // through the catch.
                jsonObject.getString("status");
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
    }

    /**
     * Ends the HLS session for tid. Unlike keepHlsAlive, no sid is appended. Failures are only
     * logged.
     */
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
     * Maps special listing statuses onto TransferManager. Status 5 removes special status 126 for
     * the folder and returns true. Status 50 adds it with the reply's file limit and returns true.
     * Any other status removes it and returns false. Callers stop parsing on true.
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

    /**
     * Builds a subtitle list URL. path and fileName are appended as given, with no encoding here.
     * Returns what was built before any failure.
     */
    public static String getSubtitleInfoFromNASUrl(QCL_Session qclSession, String path, String fileName) {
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

    /**
     * Strips the "/home/.Qsync/.Qtf_TeamFolder" prefix and one leading "/":
     * "/home/.Qsync/.Qtf_TeamFolder/Team/a" becomes "Team/a". Other paths come back unchanged, and
     * null throws.
     */
    public static String getAvailableFolderPath(String folderPath) {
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
        /**
         * Parses a get_list reply into QsyncItems and writes the reply's total into total[0]. A
         * null reply, a special status or a total of 0 gives an empty list; a parse error gives
         * whatever was collected.
         */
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
                    // Special statuses return before total[0] is written, so it keeps the caller's
                    // value.
                    if(handleSpecialResponseStatus(qclServer, folderName, status, maxFileListSize)) {
                        return fileItemList;
                    }
                    // The assignment and the test happen together, so total[0] is set even when it
                    // is 0.
                    if ((total[0] = rootNode.at("/total").asLong()) != 0) {
                        String supportRTT = "0";
                        // rtt_support is read only on firmware 4.0.0 or later and only when the
                        // text appears; otherwise "0" is passed.
                        if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", qclSession.getFirmwareVersion())) {
                            if(result.contains("rtt_support")) {
                                supportRTT = rootNode.at("/rtt_support").asText();
                            }
                        }
                        long millis = System.currentTimeMillis();
                        SimpleModule module = new SimpleModule();
                        fileItemList = new ArrayList<>();
                        // The deserializer appends each entry to fileItemList, and the parsed
                        // get_list object is discarded.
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

        /**
         * Parses a get_list reply through WriteItemToFormatlsCommand, which collects names in
         * fileNameList. Returns null for a null tree or a special status, and the names gathered
         * so far on a parse error.
         */
        public static final ArrayList<String> parseFileListToFile(String result, QCL_Server qclServer, ArrayList<String> selectedName, long[] total, int showHidden, String cgiFile,
                                                                  String hide_check, String nasFolderPath, boolean controller, QBW_CommandResultController commandResultController) {
            ArrayList<String> fileNameList = new ArrayList<>();
            try {
                // orgTotalZero records whether the caller's total was 0 before it is overwritten,
                // and it is handed to the deserializer.
                boolean orgTotalZero = total[0] == 0;
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                JsonNode rootNode = mapper.readTree(result);
                if (rootNode == null) {
                    return null;
                }
                // Unlike parseFileList, total[0] is overwritten before the special-status check.
                total[0] = rootNode.at("/total").asLong();
                int status = rootNode.at("/status").asInt();
                int maxFileListSize = 0;
                if (rootNode.has("Max_File_List")) {
                    maxFileListSize = rootNode.at("/Max_File_List").asInt();
                }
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

        /**
         * Builds the root item "/home/.Qsync", followed by the folders the deserializer adds. An
         * empty reply returns an empty list, and a parse error keeps the root and any folders
         * already added.
         */
        public static final ArrayList<QsyncItem> parseFileListRoot(String serverUniqueId, String outdata) {
            ArrayList<QsyncItem> fileItemList = new ArrayList<>();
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
                // Each folder is stamped with serverUniqueId and appended to fileItemList after
                // the root item.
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
         * Adds the folders of a get_tree reply to the given list, using the same rules as
         * getFolderList, and returns that list. A null or empty reply returns it unchanged, and a
         * parse error keeps what was added.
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

                        // With hidden items shown, every folder is added with double slashes
                        // collapsed. With them off, names starting with "." are skipped and paths
                        // gain a leading and trailing "/" as needed.
                        if (showHiddenFileFlag) {
                            if (hasSubFolder) {
                                String path = item.id;
                                QsyncItem mItem;
                                String folderViewUrl = "";

                                if (path != null) {
                                    path = SyncUtils.replaceDoubleSlashToSingle(path);
                                }

                                if (qclSession != null) {
                                    // The folder URL prefers the sync sid, and it stays "" without
                                    // a session.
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
