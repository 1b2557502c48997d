package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.serverlogin.SessionErrorManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CgiController {
    /**
     * Minimum real_total that makes getFileList repeat a rejected request without sorting.
     */
    private static long mGetFileListMaxItems = 100000;

    /**
     * Called only when a listing fails and no login retry is attempted.
     */
    public interface OnFileListInFolderErrorListener {
        void onFileListInFolderError(Exception e, String response, QBW_CommandResultController cmdResultController);
    }

    /**
     * Returns the parsed list, or null on cancel or error. retTotalCount is passed to the parser
     * unchanged.
     */
    public static ArrayList<QsyncItem> getFileListInFolder(Context context, QCL_Session qclSession, String path, String displayName, int startIndex, int limitCount, long[] retTotalCount, Handler errorHandler, boolean autoRetryLogin, int fileSortMode, int fileSortDirection, OnFileListInFolderErrorListener errorListener, QBW_CommandResultController cmdResultController) {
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
            if(context != null) {
                SharedPreferences settings = context.getSharedPreferences("qsync_preferences", 0);
                if(settings != null) {
                    showHiddenItems = settings.getBoolean("show_hidden_files", false);
                }
            }

            String currentPath = SyncUtils.formatDir(getAvailableFolderPath(path));
            // With a trailing separator this yields the folder itself, e.g. "/a/b/" -> "/a/b".
            // Without one it drops the last segment, e.g. "/a/b" -> "/a".
            String parentFolderPath = FilenameUtils.getFullPathNoEndSeparator(currentPath);
            // The login retry passes path2, so it reuses the normalized path once this line is
            // reached. It falls back to the raw path if normalization threw.
            path2 = currentPath;
            String format_url = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d&no_check_h265=1";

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
            // format_url starts at "://", so the scheme is chosen here. Only an SSL value of "1"
            // gives https.
            destUrl = server.getSSL().equals("1") ? "https" + destUrl : "http" + destUrl;

            if ( showHiddenItems==true )
                destUrl += "&hidden_file=1";
            else
                destUrl += "&hidden_file=0";

            // fileSortMode 0 to 3 selects the sort key. Any other value adds none, but a direction
            // is still appended below.
            switch(fileSortMode) {
                case 0: {
                    // Natural sort is used only when validNASFWversion accepts the firmware
                    // against 4.1.0. Otherwise filename sort is used.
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

            ret = CgiController.getRequest(destUrl, qclSession);
            DebugLog.log("response: " + ret);

            // Cancellation is checked after the request, so a cancelled call neither caches nor
            // parses the response.
            if (cmdResultController.isCancelled()) {
                return null;
            }

            // Only the first page is cached, so later pages never overwrite the cached listing for
            // currentPath.
            if (startIndex == 0) {
                FileController.write(qclSession.getServer(), currentPath, ret, context);
            }

            return JSONParser.parseFileList(ret, retTotalCount, showHiddenItems, currentPath, displayName, qclSession, cmdResultController);
        } catch (Exception e) {
            DebugLog.log(e);
            if( autoRetryLogin ) {
                if (qclSession != null) {
                    SessionManager qdkSessionManager = SessionManager.getSingletonObject();
                    QCL_Session newSession = qdkSessionManager.acquireSession(qclSession.getServer(), cmdResultController);
                    if (newSession != null)  {
                        if (!(newSession.getSid().equals(""))) {
                            // The retry passes autoRetryLogin=false, so a second failure reports
                            // the error instead of recursing again. No retry happens if the new
                            // session has an empty sid.
                            return getFileListInFolder(context, newSession, path2, displayName, startIndex, limitCount, retTotalCount, errorHandler, false, fileSortMode, fileSortDirection, errorListener, cmdResultController);
                        }
                    }
                }
            }else {
                // Errors are reported only when no login retry is attempted. ret holds the server
                // response if the request completed before the failure, otherwise "".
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
            path2 = currentPath;
            String format_url = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d&no_check_h265=1";
            if (SyncUtils.isUseQsyncClustor(qclSession.getServer().getQsyncVersion())) {
                format_url = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_list&sid=%s&list_mode=all&path=%s&limit=%d&start=%d";
            }

            String codedPath = URLEncoder.encode(parentFolderPath, "UTF-8");
            codedPath = replaceBlank(codedPath);

            String destUrl = String.format(format_url, qclSession.getServerHost(), qclSession.getPortInt(), qclSession.getSid(), codedPath, limitCount, startIndex);
            destUrl = server.getSSL().equals("1") ? "https" + destUrl : "http" + destUrl;

            if (forceShowHiddenItem || showHiddenItems) {
                destUrl += "&hidden_file=1";
            } else {
                destUrl += "&hidden_file=0";
            }

            // unsorted variant of the request, used as a fallback below
            String nosortDestUrl = destUrl + "&no_sort=1";
            // Sort, direction and check_child are appended after nosortDestUrl was captured. The
            // fallback therefore carries only sid, path, paging and hidden_file plus no_sort=1.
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
            // A negative fileSortMode matches no case above, so no sort key is added and no_sort=1
            // replaces the direction. Values above 3 also add no sort key but still get a
            // direction.
            if( fileSortMode >= 0 ) {
                if (fileSortDirection == 0)
                    destUrl += "&dir=ASC";
                else
                    destUrl += "&dir=DESC";
            }else {
                destUrl += "&no_sort=1";
            }
            if(checkHaveChild) {
                destUrl += "&check_child=4";
            }
            // Unlike getFileListInFolder, cancellation here is checked before the request is sent.
            if(cmdResultController.isCancelled()) {
                return null;
            }

            DebugLog.log("destUrl: " + destUrl);
            // A separate controller holds the error code of this request, so the checks below are
            // not affected by the caller's controller.
            QBW_CommandResultController getFileListCmdRT=new QBW_CommandResultController();
            ret = HttpRequestUtil.get(context, destUrl, new HttpRequestUtil.TimeOutClass(false, 30000, 60000), qclSession.getServer(), getFileListCmdRT);
            DebugLog.log("response: " + ret);

            //Handle too many files: retry the request without sorting.
            boolean retryNoSort = false;
            // Error code 81 alone does not trigger the fallback. The body must also report
            // real_total at or above mGetFileListMaxItems, so a 100000-item folder is retried and
            // a 99999-item one is not.
            if(getFileListCmdRT.getErrorCode() == 81) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                // Invalid JSON throws here and goes to the catch block, taking the login-retry or
                // error-report path instead of returning the sorted response.
                JsonNode root = mapper.readTree(ret);
                if(root==null) {
                    return null;
                }
                if(root.has("real_total") && root.at("/real_total").asLong() >= mGetFileListMaxItems) {
                    retryNoSort = true;
                }
            }
            // Error code 84 triggers the unsorted retry on its own, without reading real_total.
            if(retryNoSort || getFileListCmdRT.getErrorCode() == 84) {
                String noSortRet = HttpRequestUtil.get(context, nosortDestUrl, 30000, qclSession.getServer(), getFileListCmdRT);
                DebugLog.log("response2: " + noSortRet);
                // getFileListCmdRT is reused, so this code comes from the unsorted request. The
                // unsorted body replaces ret only on code 81; otherwise the first response is kept
                // and returned.
                if(getFileListCmdRT.getErrorCode() == 81) {
                    ret = noSortRet;
                } else {
                    DebugLog.log("Try no sort but it still got empty, ctx errorCode:" + getFileListCmdRT.getErrorCode());
                }
            }

            if(startIndex==0) {
                // The cached body is whichever response was kept, sorted or unsorted.
                FileController.write(qclSession.getServer(), currentPath, ret, context);
            }

            return ret;
        } catch (Exception e) {
            DebugLog.log(e);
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
            currentPath = getAvailableFolderPath(currentPath);
            String encodedPath = URLEncoder.encode(currentPath, "UTF-8");
            encodedPath = replaceBlank(encodedPath);

            String cgiPath = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String request = session.getSSL() + session.getServerHost() + session.getPort() + cgiPath + "func=get_tree&sid=" + session.getSid() + "&is_iso=0&node=" + encodedPath;

            if (showHiddenItems == true )
                request += "&hidden_file=1";
            else
                request += "&hidden_file=0";

            DebugLog.log("destUrl: " + request);

            String result = CgiController.getRequest(request, session);

            // The raw response is cached before parsing, so a body that fails JSON parsing is
            // still written.
            FileController.write(session.getServer(), currentPath, result, context);

            DebugLog.log("response: " + result);
            ArrayList<QsyncItem> list = folderList;
            JSONArray jsonArray = new JSONArray(result);
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("text");
                String iconCls = jsonObject.getString("iconCls");
                // Only entries whose iconCls is "folder" or "external" are listed; all others are
                // skipped.
                boolean hasChild = iconCls.equals("folder") || iconCls.equals("external");
                DebugLog.log("hasSubFolder: " + hasChild);
                DebugLog.log("showHiddenItems: " + showHiddenItems);
                if (showHiddenItems == true ) {
                    if(hasChild) {
                        // With hidden items on, the id is used as given apart from collapsing
                        // double slashes.
                        String path = jsonObject.getString("id");
                        if (path != null)
                            path = SyncUtils.replaceDoubleSlashToSingle(path);
                        // The qsync sid is preferred when non-empty; otherwise the login sid is
                        // used.
                        String qsyncUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiPath +
                                (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid()) + "&is_iso=0&node=" + path;

                        QsyncItem qsyncItem = new QsyncItem(name, "", "", path, qsyncUrl, "", hasChild, "Folder", "", "", "", "");
                        // An empty or null path is stored as its own target instead of a parent
                        // folder.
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
            if (isNeedRetry) {
                if (session != null) {
                    SessionManager qdkSessionManager = SessionManager.getSingletonObject();
                    QCL_Session newSession = qdkSessionManager.acquireSession(session.getServer(), new QBW_CommandResultController());
                    if(newSession != null) {
                        if (!(newSession.getSid().equals(""))) {
                            // The single retry runs with isNeedRetry=false and the path already
                            // normalized at the top. If no usable session is obtained, null is
                            // returned.
                            return getFolderList(context, newSession, currentPath, errorHandler, false, cmdRC);
                        }
                    }
                }
                return null;
            }
        }
        // Without isNeedRetry a failure is not reported. The list is returned holding whatever
        // items were added before the exception, which may be none.
        return folderList;
    }

    public static ArrayList<QsyncItem> getSyncingFolderList(QCL_Session session, Context context, Handler handler, boolean isNeedRetry, QBW_CommandResultController cmdRC) {
        if(cmdRC==null) {
            cmdRC = new QBW_CommandResultController();
        }
        String result = null;
        try {
            CgiResult cgiResult = new CgiResult(context);
            result = cgiResult.getQsyncingFolderList(true, session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), 30000, cmdRC);

            DebugLog.log("response: " + result);
            String computerId = "";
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

            // With isNeedRetry the failure returns null silently. The session error handler and
            // the message are used only when it is false.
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

    public static boolean setEnableQsyncStation(Context context, String connectAddr, String port, String sid, QCL_Server server, QBW_CommandResultController cmdRC) {
        if(cmdRC==null) {
            cmdRC = new QBW_CommandResultController();
        }
        try {
            CgiResult cgiResult = new CgiResult(context);
            String result = cgiResult.enableQsyncStation(connectAddr, port, sid, server, 30000, cmdRC);
            DebugLog.log("response: " + result);
            // An empty response counts as failure. A null result throws here and is caught, also
            // giving false.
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

}
