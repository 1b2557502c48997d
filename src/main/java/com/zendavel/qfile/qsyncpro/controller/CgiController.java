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
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that build CGI query URLs from a session, send them with getRequest and parse the
 * JSON replies with Jackson. Most return null or -1 on failure instead of throwing.
 */
public class CgiController {

    public static final int GET_DAEMON_TYPE_ALL = 0;
    public static final int GET_DAEMON_TYPE_COPY = 11;
    public static final int GET_DAEMON_TYPE_NOT_COPYMOVE = 19;
    public static final int GET_DAEMON_TYPE_MOVE = 12;
    public static final int GET_DAEMON_TYPE_COPYMOVE = 10;
    public static final int GET_DAEMON_TYPE_COMPRESS_UNCOMPRESS = 20;
    public static final int GET_DAEMON_TYPE_COMPRESS = 21;
    public static final int GET_DAEMON_TYPE_UNCOMPRESS = 22;
    public static final int GET_DAEMON_TYPE_DELETE = 100001;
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
     * 0x2 is 2, the same value as ResponseStatusFileExists.
     */
    public static final int CGI_COMMAND_RETURN_ITEM_EXIST = 0x2;
    public static final int CGI_COMMAND_RETURN_ITEM_NOT_EXIST = 5;
    public static final int CGI_COMMAND_RETURN_NETWORK_ERROR = 99;
    public static final int CGI_COMMAND_VOLUME_READ_DELETABLE = 46;
    public static final int CGI_COMMAND_FOLDER_REACH_MAX_FILE_THRESHOLD = 50;
    /**
     * Several constants share a value: CGI_COMMAND_AUTH_FAIL and ResponseStatusAuthFail are both
     * 3, and this one equals CGI_COMMAND_VOLUME_READ_DELETABLE (46). A status number alone cannot
     * tell them apart.
     */
    public static final int ResponseReadDeletable = 46;
    /**
     * 0x5B is 91 and 0x5C is 92.
     */
    public static final int ResponseStatusAjaxFail = 0x5B;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusDenyDest = 11;
    public static final int ResponseStatusDenySource = 10;
    public static final int ResponseStatusEmptyResponse = 0x5C;
    public static final int ResponseStatusExceedShareMax = 14;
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

    public static boolean isloading = false;
    /**
     * Milliseconds: 30 * 1000 = 30000, or 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    /**
     * 120 * 1000 = 120000 ms, or two minutes, for both connect and read.
     */
    private static final int SEARCH_CONNECT_TIMEOUT = 120 * 1000;
    private static final int SEARCH_READ_TIMEOUT = 120 * 1000;

    private static long mGetFileListMaxItems = 100000;

    private static final String SSLON = "https://";

    private static int progressTemp = 0;

    private static final String DEFINE_HTTPS = "https";
    private static final String DEFINE_HTTP = "http";

    /**
     * Reads the locally stored folder list for this server id. It makes no network request.
     */
    public static ArrayList<QsyncItem> getLocalShareRootFolderList(Context ct, String serverUniqueID) {
        SyncFolderInfoController infoController = new SyncFolderInfoController(ct);
        ArrayList<QsyncItem> itemList = infoController.getInfoList(serverUniqueID);
        return itemList;
    }

    /**
     * Builds the syncing folder list and pairs it with local data. On the first failure it retries
     * once with a session from SessionManager. Only the second failure is reported to
     * errorhandler. Either way it returns null.
     */
    public static ArrayList<QsyncItem> getShareRootFolderList(QCL_Session session, Context ct, Handler errorhandler, boolean isFirst) {
        ArrayList<QsyncItem> itemlist = new ArrayList<QsyncItem>();
        try {
            // The Qsync sid is fetched only when validNASFWversion accepts the firmware against
            // "4.0.0", verifyQsyncSid returns 1 and the session has no Qsync sid yet.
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

            ArrayList<QsyncItem> syncingFolderList = getSyncingFolderList(session, ct, errorhandler, true, new QBW_CommandResultController());

            return getPairedSyncingFolderList(ct, session.getServer(), syncingFolderList, true);
        } catch (Exception e) {

            DebugLog.log(e);
            // isFirst limits recursion to one retry, because the recursive call passes false. A
            // null session, or an acquired session with an empty sid, returns null without
            // notifying the handler.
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
                Message handlerMsg = Message.obtain();
                handlerMsg.obj = new Exception(e);
                errorhandler.sendMessage(handlerMsg);
            }

            return null;
        }
    }

    /**
     * Lists the /home/.Qsync root plus every writable folder or external share from get_tree. It
     * has the same single-retry rule as getShareRootFolderList.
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

            // The CGI file name depends on the server's Qsync version, so every URL in this class
            // is built from it.
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            // request root folder of all shares
            String destUrl = session.getSSL() + session.getServerHost()
                    + session.getPort() + cgiFile
                    + "func=get_tree" + "&sid=" + session.getSid() + "&is_iso=0&node=share_root";
            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            // The raw response is written before parsing, so it is stored even when readValue
            // below throws.
            FileController.write(session.getServer(), "root", response, context);
            DebugLog.log("response: " + response);

            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored and property names match regardless of case.
            // getQsyncLog and getUserHomePrefix do not enable case-insensitive matching.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            get_tree[] getTree = mapper.readValue(response, get_tree[].class);
            List<get_tree> folderList = Arrays.asList(getTree);

            //------------------
            //add root folder
            //------------------
            String roothFolderName = "/home/.Qsync";

            // The /home/.Qsync root is always the first entry, whatever the server returns, and
            // its name is its full path.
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
                // Only "folder" and "external" icon classes are kept. Any other class, such as a
                // file, is skipped.
                if (!(tmpFileItem.getIconCls().equals("folder") ||
                        tmpFileItem.getIconCls().equals("external")))
                    continue;
                //skip read-only folder
                if (!tmpFileItem.getCls().equalsIgnoreCase("w"))
                    continue;

                QsyncItem qsyncItem = new QsyncItem();
                qsyncItem.setPath(tmpFileItem.getId());
                qsyncItem.setFolderPath(tmpFileItem.getText());
                // The original path is a complete get_tree request URL for this share node, with
                // the node id appended last.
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

            return getPairedSyncingFolderList(context, session.getServer(), itemlist, checkSyncingFolder);
        } catch (Exception e) {

            DebugLog.log(e);
            if (isFirst) {
                if (session == null) {
                    return null;
                }
                SessionManager manager = SessionManager.getSingletonObject();
                QCL_Session sharedSession = manager.acquireSession(session.getServer(), new QBW_CommandResultController());
                // Here an acquired session counts as unusable only when its sid equals "". The
                // other method checks length <= 0.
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

    public static long getQsyncMaxLog(QCL_Session session, String syncMainFolder, Long[] syncingFolderIndex, QBW_CommandResultController resultCtrl) {
        // With a null session, an empty sid or a null resultCtrl, it returns -1 without any
        // request.
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return -1;

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            // endTime is taken right after the request. So "cgi time" covers URL building and the
            // request, and the total also includes parsing.
            long startTime = System.currentTimeMillis();
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_max_log&" +
                    "sid=" + session.getSid();

            if (syncMainFolder != null) {
                // For paths under /home/.Qsync the team is the login username. Otherwise it is the
                // root folder of the path.
                String team = (syncMainFolder.startsWith("/home/.Qsync")) ? session.getServer().getUsername() : SyncUtils.getRootFolder(syncMainFolder);
                String formattedDir = SyncUtils.formatDirNoEndSeparator(team);
                String encodeFoler = URLEncoder.encode(formattedDir, "UTF-8");
                // URLEncoder uses form encoding, so a space becomes '+'. The result then goes
                // through replaceBlank before it is put in the query.
                String customFolder = replaceBlank(encodeFoler);

                destUrl = destUrl + "&folder0=" + customFolder;
                destUrl += "&folder_number=1";  // 1: single folder
            }

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            long endTime = System.currentTimeMillis();

            // Stays -1 when the response is empty.
            long maxLog = -1;
            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                ArrayList<Long> ignoreResultList = new ArrayList<Long>();
                SimpleModule module = new SimpleModule();
                // The deserializer is told to expect one folder and fills ignoreResultList.
                module.addDeserializer(qbox_get_max_log_multi.class, new qbox_get_max_log_multi.QsyncItemCreator(1, ignoreResultList));
                mapper.registerModule(module);

                qbox_get_max_log_multi qbox_get_max_log = mapper.readValue(response, qbox_get_max_log_multi.class);
                // Element 1, when not null, is returned through syncingFolderIndex[0], so the
                // caller must pass an array of at least one element.
                if (ignoreResultList.get(1) != null) {
                    syncingFolderIndex[0] = ignoreResultList.get(1);
                }

                // Element 0 is the max log. An empty list gives -1, the same as a failure.
                maxLog = ((ignoreResultList.size() > 0) ? ignoreResultList.get(0) : -1);
            }
            DebugLog.log("Cgi qbox_get_max_log, time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            return maxLog;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static ArrayList<Long> getQsyncMaxLogMulti(QCL_Session session, ArrayList<String> teamFoldlerList, QBW_CommandResultController resultCtrl) {
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());

            long startTime = System.currentTimeMillis();

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_max_log&" +
                    "sid=" + session.getSid();
            // index numbers the folders from 0. For two folders the query gets
            // "&folder0=a&folder1=b&folder_number=2".
            int index = 0;
            // With a null list no folder parameters are sent and index stays 0.
            if (teamFoldlerList != null) {
                for (String syncMainFolder : teamFoldlerList) {
                    String team = (syncMainFolder.startsWith("/home/.Qsync")) ? session.getServer().getUsername() : SyncUtils.getRootFolder(syncMainFolder);
                    String formattedDir = SyncUtils.formatDirNoEndSeparator(team);
                    String encodeFoler = URLEncoder.encode(formattedDir, "UTF-8");
                    String customFolder = replaceBlank(encodeFoler);
                    destUrl = destUrl + "&folder" + index + "=" + customFolder;
                    index++;
                }

                destUrl += "&folder_number=" + index;
            }

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);
            long endTime = System.currentTimeMillis();
            ArrayList<Long> ignoreResultList = null;
            if (SyncUtils.isStringNotEmpty(response)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

                ArrayList<Long> resultList = new ArrayList<Long>();
                SimpleModule module = new SimpleModule();
                // index is passed so the deserializer expects one value per folder sent.
                module.addDeserializer(qbox_get_max_log_multi.class, new qbox_get_max_log_multi.QsyncItemCreator(index, resultList));
                mapper.registerModule(module);

                qbox_get_max_log_multi qbox_get_max_log = mapper.readValue(response, qbox_get_max_log_multi.class);
                // Null when the response is empty. Otherwise this is the list the deserializer
                // filled.
                ignoreResultList = resultList;
            }
            DebugLog.log("Cgi qbox_get_max_log multi, time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            return ignoreResultList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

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

            // An empty response returns null, and so does a parse failure.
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
        if ((session == null) || session.getSid().isEmpty() || resultCtrl == null)
            return null;

        qbox_get_sync_log response = null;
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            long startTime = System.currentTimeMillis();

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=qbox_get_sync_log&" +
                    "sid=" + session.getSid() + "&lower=" + lower + "&number=" + num + "&get_detail=1";

            // Paths under /home/.Qsync send no syncing_folder parameter. Only a non-empty
            // sub_folder is added for them.
            if ((folder != null) && !folder.startsWith("/home/.Qsync"))
                destUrl = destUrl + "&syncing_folder=" + replaceBlank(URLEncoder.encode(SyncUtils.getRootFolder(folder), "UTF-8"));

            if (folder != null) {
                // The sub folder is what remains of folder after its root folder is removed. It is
                // sent only when non-empty.
                String teamFoldler = folder.replace(SyncUtils.getRootFolder(folder), "");
                String encodeTeamFoler = replaceBlank(URLEncoder.encode(teamFoldler, "UTF-8"));

                if (!teamFoldler.isEmpty())
                    destUrl += ("&sub_folder=" + encodeTeamFoler);
            }

            DebugLog.log("destUrl: " + destUrl);
            String stringResponse = getRequest(destUrl, session);
            DebugLog.log("response: " + stringResponse);

            // An empty response returns null. Since Exception is caught, a parse failure after a
            // non-empty response also returns null.
            if (!TextUtils.isEmpty(stringResponse))
            {
                long endTime = System.currentTimeMillis();

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                response = mapper.readValue(stringResponse, qbox_get_sync_log.class);

                // A null data list is logged as count 0.
                int count = (response.getData() != null) ? response.getData().size() : 0;
                DebugLog.log("LOGIN_TAG - qbox_get_sync_log, sid:" + session.getSid() + ", status:" + response.getStatus() + ", serverUid:" + session.getServer().getUniqueID());
                DebugLog.log("Cgi qbox_get_sync_log (count:" + count + "), lowerBound:" + lower + ", time:" + (System.currentTimeMillis() - startTime) + ", cgi time:" + (endTime - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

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

            // The response is parsed without an empty check. Any failure is caught and gives a
            // null home.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            response = mapper.readValue(stringResponse, qbox_get_user_home.class);

            DebugLog.log("Cgi qbox_get_user_home:" +  response.getHome());

        } catch (Exception e){
            e.printStackTrace();
        }

        return  (response != null) ? response.getHome() : null;
    }
}
