package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Handler;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.gson.Gson;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.filestation.AcceptShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.DenyShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.LeaveShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.ProgressResponse;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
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
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Share, progress, policy, NAS status and log query helpers that call the CGI layer
 * and parse its JSON replies.
 */
public class CgiController {
    /**
     * Returns null for a missing session, context or directory, for an empty reply, and for any
     * failure, including a parse error. The exception is dropped without logging, so callers
     * cannot tell these cases apart.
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
                // Unknown JSON fields are ignored and property names match regardless of case, so
                // extra or differently cased server fields do not break binding.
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
     * Returns a default ShareToReturnValue, never null, when the session or context is missing.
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
                // A status that is not a number makes parseInt throw. The catch then returns the
                // partly filled value with pid unset, so a reply like "status":"x" looks the same
                // as no reply.
                if(!qCL_JsonParser.getTagValue("status").equals(""))
                    returnValue.setStatus(Integer.parseInt(qCL_JsonParser.getTagValue("status")));
                if(!qCL_JsonParser.getTagValue("pid").equals(""))
                    returnValue.setPid(qCL_JsonParser.getTagValue("pid"));

                // The wait below runs only when the server answered status 0 and gave a pid. If
                // asyncCgiExeSuccess returns false, the result is rewritten to status -1 with an
                // empty pid, so callers see one failure shape.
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
     * Unlike shareTo and unshare, no wait on an asynchronous pid is done here. The file path comes
     * from the "file" tag.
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
     * Returns a default UnShareReturnValue, never null, when the session or context is missing. A
     * failed wait rewrites it to status -1 with an empty pid.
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
                // Unlike shareTo, any non-empty pid starts the wait, whatever status was parsed.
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
     * Returns null when the pid is null or empty, when the reply is empty, or when parsing fails.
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
                // Gson binds by exact field name and is case-sensitive by default. This differs
                // from the ObjectMapper setup used elsewhere in this class, so ProgressResponse
                // field names must match the reply exactly.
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
     * Sends the delete request for the given user and share ID. Status and success are filled only
     * from tags that are present in the reply.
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

    static public QtsFileStationDefineValue.SharePolicy getSharePolicy(QCL_Session session, Context context, Handler handler, QBW_CommandResultController commandlet)
    {
        // DENY is the fallback for every failure path, including a null session or context.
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
                    // Only 16, 32 and 64 are mapped. Any other number, such as 48, a missing tag,
                    // an empty reply or a parse error all leave the DENY default.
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
     * The reply carries only status and success. The applied policy is not read back here, so use
     * getSharePolicy to confirm it.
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
     * Returns the "event_file" tag, or an empty string for a missing session or context, an empty
     * reply, a missing tag or any failure.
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


    static public qbox_get_nas_status getNasStatus(QCL_Session session, Context context,
                                                 int serverTimeOut, QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return null;
        }

        // A zero or negative timeout is replaced with 30000, the value the other calls in this
        // class pass directly.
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
            // Unlike the other parsers, the response is not checked for emptiness. An empty reply
            // makes readValue throw, and the method returns null through the catch.
            statusData = om.readValue(response, qbox_get_nas_status.class);

            return statusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns true only when the top-level status reads as the integer 1. JsonNode.asInt also
     * turns the text "1" into 1, while non-numeric text gives 0. Every other outcome, including
     * any exception, is false.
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
                // Without a status field the answer is false before the JSON pointer lookup runs.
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
     * Returns null for a missing session or context, an empty reply or a parse failure. A
     * non-positive timeout falls back to 30000.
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
     * Returns 1 when any folder reports read_deletable equal to 1, otherwise 0. It passes flag
     * false, so it always queries the server and rewrites the cached folder list as a side effect.
     * A null folder collection ends in the catch and gives 0.
     */
    static public int isNasReadDeletable(QCL_Session session, Context context,
                                                   QBW_CommandResultController controller) {
        if(session == null || context == null) {
            return 0;
        }
        try {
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
     * With flag true and the cache file present, the list is read from that file and the server is
     * not called. Otherwise it is fetched, parsed, written back to the per-server cache file and
     * returned. A failed cache write is only logged, so the fetched list is still returned.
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
            // The cache file path is keyed by the server's unique ID, so each server keeps its own
            // cached list.
            String rmoteFloderListPath = JsonFilePath.getRemoteFolderList(context, session.getServer().getUniqueID());
            File remotefolderfile = new File(rmoteFloderListPath);
            boolean isFileExist = remotefolderfile.exists();

            // Items read from the cache file skip the ParsingNameMappingPath deserializer and the
            // later parseShareFolderNameMappingPath pass, so cached and fresh lists are not built
            // the same way.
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
                    // The module must be registered before readValue below, or folderItem entries
                    // are bound by plain field mapping instead of ParsingNameMappingPath.
                    om.registerModule(module);

                    folderlist = om.readValue(response, qbox_get_syncing_folder_list.class);
                    ObjectWriter ow = om.writer(new DefaultPrettyPrinter());
                    String remoteFloderListPath =
                            JsonFilePath.getRemoteFolderList(context, session.getServer().getUniqueID());
                    try {
                        ow.writeValue(new File(remoteFloderListPath), folderlist);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // This runs only for a freshly fetched list, after the cache file has been
                    // written.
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
     * A null list or a null folder collection does nothing. The path returned for each item is not
     * stored, so only effects inside TeamFolderManager matter here.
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
     * Returns null when the reply is empty or cannot be bound to qbox_get_quota_info.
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
     * Returns the raw reply text without parsing it. An empty string comes back for a missing
     * session or context, or when the call throws before a reply is assigned.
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
}
