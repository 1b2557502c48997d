package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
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
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that build file-manager CGI requests. On QNE servers, listing, adding and
 * deleting go through ListControllerQNE instead. On errors they send errorHandler a Message whose
 * obj holds the exception and whose data holds the raw text under "response".
 */
public class ListController {

    /**
     * Returns only folder entries of path, or null when the server is missing, parsing fails, the
     * retry is used up, or QNE listing fails.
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

                // The last boolean is true when the stored preference is 0, meaning unset or off.
                // Any other stored value passes false.
                CgiResult<qf_list> result = ListControllerQNE.listFiles(session, path, 0, 10000, null, showHidden == 0, null);
                if (result.isSuccess()){
                    List<qf_list.folderItem> items = result.get().resources;
                    List<FileItem> files = new ArrayList<>(items.size());
                    FileItem fi;
                    for (qf_list.folderItem item: items) {
                        fi = QtsStructTransferHelper.transferFileItem(item, false);
                        if (fi.getType().equals(CommonResource.FOLDER_TYPE))
                            files.add(fi);
                    }
                    // The cast holds because files was built as an ArrayList above.
                    return (ArrayList<FileItem>) files;
                } else {
                    // Only error code 2004 is recorded in CommonResource; every QNE failure
                    // returns null.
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
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE/*0*/);
                if (pref != null) {
                    // Only the value 1 turns hidden items on; any other stored value counts as
                    // off.
                    if (pref.getInt("show_hidden_files", 0) == 1)
                        showHiddenItems = true;
                    else
                        showHiddenItems = false;
                    recycleBin = pref.getInt("hide_recycle_bin", 0);
                }
            }
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String encodedDir = URLEncoder.encode(teamFolderPath, "UTF-8");
            encodedDir = replaceBlank(encodedDir);
            String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType + "func=get_tree" + "&sid=" + sid + "&is_iso=0&node=" + encodedDir;

            if (showHiddenItems) {
                destUrl = destUrl + "&hidden_file=1";
            } else {
                destUrl = destUrl + "&hidden_file=0";
            }
            // The stored "hide_recycle_bin" value is sent unchanged as the recycle parameter.
            destUrl = destUrl + "&recycle="+recycleBin;
            DebugLog.log("destUrl: " + destUrl);
            response = getRequest(destUrl, session);
            // The raw response is written before parsing, so it is stored even when parsing then
            // fails.
            FileController.write(session.getServer(), encodedDir, response, context);
            DebugLog.log("response: " + response);

            // The get_tree response must be a JSON array. Anything else throws here and goes to
            // the retry or error path below.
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
                // Only iconCls "folder" or "external" count as folders; every other entry is
                // skipped in both branches below.
                if (icon.equals("folder") || icon.equals("external"))
                    isFolder = true;
                DebugLog.log("hasSubFolder: " + isFolder);
                DebugLog.log("showHiddenItems: " + (showHiddenItems ? 1 : 0));
                if (dataObject.has("realpath"))
                    realPath = dataObject.getString("realpath");
                // The two branches differ only in the check on names starting with "." below; when
                // hidden items are shown, dot-named folders are kept.
                if (showHiddenItems) {//get hidden items
                    if (!isFolder)
                        continue;

                    String mPath = dataObject.getString("id");
                    // On ToGoBox sessions, entries whose id starts with "/Qsync" are dropped when
                    // isQGenieInQsyncSpecifyFolder accepts the name. This check runs in both
                    // branches, so those folders never appear even with hidden items shown.
                    if (session.isToGoBox() && mPath.startsWith("/Qsync") && isQGenieInQsyncSpecifyFolder(text)) {
                        continue;
                    }

                    // pathUrl repeats the get_tree request with this folder's id as the node, so
                    // the item can be listed as the next level.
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

            if (isReTry) {
                if (session != null) {
                    // Retry happens at most once: the recursive call gets isReTry false, so a
                    // second failure goes to errorHandler instead of looping. If no session comes
                    // back, or its sid is empty, this returns null and errorHandler gets no
                    // message.
                    QCL_Session Session = QBW_SessionManager.getSingletonObject().acquireSession(session.getServer(), new QBW_CommandResultController());
                    if (Session != null) {
                        if (!Session.getSid().equals("")) {
                            isReTry = false;
                            return getFolderList(Session, path, context, errorHandler, isReTry);
                        }
                    }
                }
            } else {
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
     * True for any name starting with "." or equal, ignoring case, to one of five fixed names. For
     * example "Photos" gives true and "Photos2" gives false.
     */
    private static boolean isQGenieInQsyncSpecifyFolder(String folderName){
        return folderName.startsWith(".")
                || folderName.toLowerCase().equals("documents")
                || folderName.toLowerCase().equals("music")
                || folderName.toLowerCase().equals("others")
                || folderName.toLowerCase().equals("photos")
                || folderName.toLowerCase().equals("videos");
    }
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

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=get_file_size" + "&sid=" + sid + "&name=" + encodedName + "&path=" + encodedPath + "&total=1";
            response = getRequest(destUrl, session);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);
            if(response != null && response.length() > 0){
                JSONObject jsonResult = new JSONObject(response);
                int result = jsonResult.getInt("status");
                // The size is returned only when status is 1 and the response text contains
                // "size". Every other outcome, including a null or empty response, yields "".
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
        String response = "";
        try
        {
            if (QneHelpUtils.isQNEServer(session.getServer())){
                CgiResult result = ListControllerQNE.addFolder(session, folderPath, folderName);
                if (result.isSuccess()){
                    return 1;
                } else {
                    // QNE results map to 1 for success, 4 for error code 2015 and 0 otherwise. The
                    // non-QNE path below returns the server's status as is.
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

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=createdir" + "&sid=" + sid + "&dest_folder=" + encodedName + "&dest_path=" + encodedPath;
            response = getRequest(destUrl, session);
            // A null or empty response falls through to 0 without notifying errorHandler.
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
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();
        try {
            if (session.getServer() == null)
            {
                // -3 is returned both when the server is missing and when the QNE delete fails.
                taskResult.setStatus(-3);
                return taskResult;
            }
            if (QneHelpUtils.isQNEServer(session.getServer())) {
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
                    // This passes the caught exception itself, where the other methods wrap it in
                    // a new Exception.
                    msg.obj = e;
                    msg.setData(b);
                    errorHandler.sendMessage(msg);
                }
            }
        }
        return taskResult;
    }

    public static NasDaemonTaskState emptyRecycleBin(QCL_Session session, String sharePath, final Handler errorHandler) {
        String response = "";
        String destUrl = "";
        String post = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();

        try {
            String sid = session.getSid();
            String encodedPath = URLEncoder.encode(sharePath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            // /home/.Qsync uses the Qsync sid
            if (sharePath.startsWith("/home/.Qsync"))
                sid = session.getQsyncSid();
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/filemanager/utilRequest.cgi?";

            // The share path is sent as both path and file_name, so the whole recycle bin under it
            // is deleted.
            post = "func=delete" + "&path=" + encodedPath + "&file_name=" + encodedPath +
                    "&sid=" + sid;
            DebugLog.log("1129 destUrl: " + destUrl);
            DebugLog.log("1129 postData: " + post);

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

    public static NasDaemonTaskState multiRecover(QCL_Session session, String sharePath, ArrayList<String> recoverList, int sourceCount,
                                              int isOverride, final Handler errorHandler) {
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();

        try {
            String sid = session.getSid();
            String encodedPath = URLEncoder.encode(sharePath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);
            String srcPath = "&source_file=" + replaceBlank(URLEncoder.encode(recoverList.get(0).toString(), "UTF-8"));
            // sourceCount sets how many entries of recoverList are sent and must be between 1 and
            // recoverList.size(). Entry 0 is always read, so an empty list throws here and is
            // reported through errorHandler. For example, a list of a and b with count 2 gives
            // "&source_file=a&source_file=b".
            for (int i = 1; i < sourceCount; i++) {
                srcPath = srcPath + "&source_file="
                        + replaceBlank(URLEncoder.encode(recoverList.get(i).toString(), "UTF-8"));
            }
            // /home/.Qsync uses the Qsync sid
            if (sharePath.startsWith("/home/.Qsync"))
                sid = session.getQsyncSid();
            String sourcePath = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/filemanager/utilRequest.cgi?";

            // isOverride is sent as the mode value, and sourceCount as source_total.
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
        String response = "";
        NasDaemonTaskState taskResult = new NasDaemonTaskState();
        try {
            if (session.getServer() == null)
            {
                // -3 marks both a missing server and a failed QNE delete; callers cannot tell them
                // apart by status.
                taskResult.setStatus(-3);
                return taskResult;
            }
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                // Each item is joined to path with exactly one "/". For example, path "/Public"
                // and item "/a" give "/Public/a", and item "a" gives the same.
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
            String srcPath = "file_name=" + replaceBlank(URLEncoder.encode(folderList.get(0).toString(), "UTF-8"));
            // size must be between 1 and folderList.size() and is also sent as file_total. Entry 0
            // is always read, so an empty list fails and is reported.
            for (int i = 1; i < size; i++) {
                srcPath = srcPath + "&file_name=" + replaceBlank(URLEncoder.encode(folderList.get(i).toString(), "UTF-8"));
            }
            String sid = CommonResource.getCgiConnectSid(session, path);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            String sourcePath = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType + "func=delete" + "&sid=" + sid;
            // The body starts with "&" because func and sid already sit in the URL query.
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
        // A null, empty or "-1" pid sends no request and returns 0.
        if(pid == null || pid.isEmpty() || pid.equalsIgnoreCase("-1"))
            return 0;

        try
        {
            String teamFolderPath = CommonResource.getTeamFolderPath(path);
            String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
            String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                    "/cgi-bin/"+ cgiType;

            String postData = "func=cancel_delete" + "&pid=" + pid + "&sid=" + sid;
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("postData: " + postData);
            String response = HttpRequestHelper.post(destUrl, session, postData);

            if(response != null) {
                DebugLog.log("response: " + response);
                if (response.length() > 0) {
                    JSONObject jsonResult = new JSONObject(response);
                    // The status is returned only when the response contains "status"; otherwise,
                    // and on any error, this returns 0.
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
        NasDaemonTaskState result = new NasDaemonTaskState();

        // pid must not be null here. "-1" returns the default task state without any request.
        if (pid.equals("-1"))
            return result;

        // When validNASFWversion accepts the session firmware against "4.3.0", the status comes
        // from getActionTaskStatus with code 100001 instead of get_delete_status.
        if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
            result = getActionTaskStatus(session, pid, path, "", 100001);
        }else {
            try {
                String teamFolderPath = CommonResource.getTeamFolderPath(path);
                String sid = CommonResource.getCgiConnectSid(session, teamFolderPath);
                String cgiType = CommonResource.getCgiType(session.getServer(), teamFolderPath);
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() +
                        "/cgi-bin/" + cgiType;

                String postData = "func=get_delete_status&sid=" + sid + "&pid=" + pid;
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String response = HttpRequestHelper.post(destUrl, session, postData);
                // A null response leaves the default task state, and errors are only logged.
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
}
