package com.zendavel.qfile.qsyncpro.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.LeaveShareReturnValue;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.UnShareReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Final with a private constructor, so the object returned by getInstance is the only instance;
 * the instance methods also reach each other through getInstance.
 */
public final class TeamFolderManager {
    public static final String QSYNC_DISP_PATH_PREFIX = "/Qsync";
    public static final String QSYNC_DISP_PATH_PREFIX_END_SEP = "/Qsync/";
    /**
     * Real root of the sync folder. getPairFolderInfo is queried with the separator-ended form to
     * find the parent pair that new team folder pairs are placed under, and display paths are
     * built beneath it.
     */
    public static final String QSYNC_REAL_PATH_PREFIX = "/home/.Qsync";
    public static final String QSYNC_REAL_PATH_PREFIX_END_SEP = "/home/.Qsync/";
    public static final String QSYNC_TEAM_FOLDER_PATH = "/.Qtf_TeamFolder";
    public static final String QSYNC_TEAM_FOLDER_NAME = ".Qtf_TeamFolder";
    public static final String QSYNC_TEAM_FOLDER_PATH_QTF = "qtf://";
    public static final String QSYNC_TEAM_FOLDER_PATH_QTF_PREFIX = "qtf";
    public static final String QSYNC_TEAM_FOLDER_PATH_PREFIX = "/home/.Qsync/.Qtf_TeamFolder/";
    public static final String QSYNC_TEAM_FOLDER_PAIR_LOCAL_PREFIX = "team_";
    /**
     * Start of the display path built by getAcceptTeamFolderPathToDisplayPath, followed there by
     * the localized accepted folder label and the folder title.
     */
    public static final String QSYNC_TEAM_FOLDER_DISPLAY_PREFIX = "/Qsync/";
    public static final byte QSYNC_TEAM_FOLDER_SHARE_FOLDER = 1;
    public static final byte QSYNC_TEAM_FOLDER_ACCEPTED_FOLDER = 2;
    /**
     * Created eagerly when the class loads.
     */
    private static final TeamFolderManager ourInstance = new TeamFolderManager();
    /**
     * Page size for both list loops. Page i is requested with the bounds getListItemBound(i, 500)
     * returns, and a loop ends once the reported total is under this size.
     */
    private static final int LIST_ITEM_PAGE_SIZE = 500;
    /**
     * Key of the string set of qtf paths in each preference file. The other keys there are those
     * paths, mapping to titles, and each path plus the suffix below, mapping to an enable flag.
     */
    private static final String TEAM_FOLDER_QTF_PATH_SET = "team_folder_qtf_path_set";
    private static final String TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY = "_enable";
    private Set<String> teamFolderBeforeSet = null;
    private Set<String> teamFolderCurrentSet = null;

    private TeamFolderManager() {

    }

    public static TeamFolderManager getInstance() {
        return ourInstance;
    }

    /**
     * Records a newly shared folder and pairs it. The stored shared entries are read back with
     * their titles, the new one is appended and the whole shared file is rewritten, so a path
     * already stored takes the new title. The rewrite clears the file first, which drops every
     * stored enable flag for shared folders. Pairing needs both the parent pair for /home/.Qsync/
     * and a non-empty title read back from the rewritten prefs; without either, the method returns
     * with only the prefs changed.
     */
    public void OnShareTeamFolder(QCL_Session inputtedSession, Context context, String qtfPath, String FolderName) {
        String serverUniqueID = inputtedSession.getServer().getUniqueID();
        ArrayList<QsyncItem> teamFolderList = new ArrayList();
        Set<String> teamFolderQtfPathSet = getSharedTeamFolderQtfSetPref(context, serverUniqueID);
        for (String teamFolderQtfPath : teamFolderQtfPathSet) {
            String FolderDispName = getSharedTeamFolderDispName(context, serverUniqueID, true, teamFolderQtfPath);
            QsyncItem qsyncItem = new QsyncItem();
            qsyncItem.setTargetPath(teamFolderQtfPath);
            qsyncItem.setTitle(FolderDispName);
            teamFolderList.add(qsyncItem);
        }
        QsyncItem qsyncItem = new QsyncItem();
        qsyncItem.setTargetPath(qtfPath);
        qsyncItem.setTitle(FolderName);
        teamFolderList.add(qsyncItem);
        updateSharedTeamFolderPref(context, serverUniqueID, teamFolderList);

        // The parent pair keyed by the Qsync root; its local path, sync method and enabled state
        // are reused for the new pair.
        PairFolderInfo qsyncPairFolderInfo = FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverUniqueID, QSYNC_REAL_PATH_PREFIX_END_SEP);
        if (qsyncPairFolderInfo == null) {
            return;
        }
        String remotePath = qsyncPairFolderInfo.localPath;
        String teamFolderName = getInstance().getSharedTeamFolderDispName(context, serverUniqueID, true, qtfPath);
        if (!SyncUtils.isStringNotEmpty(teamFolderName)) {
            DebugLog.log("OnShareTeamFolder, teamFolderName is null");
            return;
        }
        // A null FolderName falls back to the stored title, so the local folder is named after
        // that title.
        if (FolderName == null) {
            FolderName = teamFolderName;
        }
        remotePath = SyncUtils.formatPath(true, remotePath, FolderName);
        // Removes any blacklist row for this path that was added for a sibling folder, so the new
        // pair is not filtered out.
        BlackListDatabaseManager.getInstance().delete(context, serverUniqueID, qtfPath, true, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);
        FolderSyncPairManager.getInstance(context).insertPairFolder(inputtedSession, qtfPath, remotePath, qtfPath, teamFolderName, qsyncPairFolderInfo.syncMethod, qsyncPairFolderInfo.isEnabled(), true);
    }

    /**
     * Pairs a folder the user accepted. Unlike OnShareTeamFolder it writes no prefs: the title
     * comes from the accepted file, so the path must already be stored there, which
     * updateTeamFolderAcceptanceChangeStatus does before calling here. A null or sid-less session
     * returns at once; a missing parent pair or an empty title only logs.
     */
    public void OnAcceptTeamFolder(QCL_Session inputtedSession, Context context, String qtfPath, String FolderName) {
        if (inputtedSession == null || !SyncUtils.isStringNotEmpty(inputtedSession.getSid())) {
            return;
        }
        String serverUniqueID = inputtedSession.getServer().getUniqueID();
        PairFolderInfo qsyncPairFolderInfo = FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverUniqueID, QSYNC_REAL_PATH_PREFIX_END_SEP);
        if (qsyncPairFolderInfo != null) {
            String remotePath = qsyncPairFolderInfo.localPath;
            String teamFolderName = getInstance().getAcceptTeamFolderDispName(context, serverUniqueID, true, qtfPath);
            if (SyncUtils.isStringNotEmpty(teamFolderName)) {
                // The local path is the parent pair's local path joined with FolderName, or with
                // the stored title when FolderName is null.
                remotePath = SyncUtils.formatPath(true, remotePath, FolderName == null ? teamFolderName : FolderName);
                BlackListDatabaseManager.getInstance().delete(context, serverUniqueID, qtfPath, true, EnumUtil.DbBlackListAddBy.BY_SIBLING_FOLDER);
                if (FolderSyncPairManager.getInstance(context).insertPairFolder(inputtedSession, qtfPath, remotePath, qtfPath, teamFolderName, qsyncPairFolderInfo.syncMethod, qsyncPairFolderInfo.isEnabled(), true)) {
                    // A rescan runs only when the insert succeeded and the parent pair is enabled.
                    // It is limited to this one path, passed in both lists, and its stop callback
                    // does nothing.
                    if (qsyncPairFolderInfo.isEnabled()) {
                        SyncFileManager.getInstance(context).ReScanFolderSync(false, false, new SyncFileManager.OnSetFolderSync() {
                            @Override
                            public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {

                            }
                        }, null, new ArrayList<>(Arrays.asList(qtfPath)), new ArrayList<>(Arrays.asList(qtfPath)));
                    }
                }
            } else {
                DebugLog.log("OnAcceptTeamFolder, teamFolderName is null");
            }
        }
        // Logged on every run past the session check, including when no parent pair exists.
        DebugLog.log("240615 - OnAcceptTeamFolder, qsyncPairFolderInfo:" + qsyncPairFolderInfo + ", displayName:" + FolderName + ", teamFolderQtf:" + qtfPath);
    }

    /**
     * Handles a folder the user stops sharing. With isShowStatus false no server call is made and
     * the logged status stays -2; otherwise it is the server status, or -1 when the call's error
     * code is not 81. Only the shared prefs entry is removed afterwards, no pair is touched, and
     * an empty teamFolderQtf skips even that.
     */
    public void OnUnShareTeamFolder(boolean isShowStatus, QCL_Session inputtedSession, Context context, String teamFolderId, String teamFolderQtf, QBW_CommandResultController commandResult) {
        int status = -2;
        if (isShowStatus) {
            status = unShareTeamFolder(inputtedSession, context, teamFolderId, commandResult);
        }
        boolean isDelPairFolder = false;
        if (SyncUtils.isStringNotEmpty(teamFolderQtf)) {
            String serverUniqueId = inputtedSession.getServer().getUniqueID();
            // When SyncUtils reports the path as a directory, removeSharedTeamFolderPref formats
            // it as one before removing keys.
            boolean isTeamFolderUnderQsync = SyncUtils.isDirectoryByPath(teamFolderQtf);
            getInstance().removeSharedTeamFolderPref(context, serverUniqueId, isTeamFolderUnderQsync, teamFolderQtf);
        }
        DebugLog.log("OnUnShareTeamFolder, result:" + status + ", isDelPairFolder:" + isDelPairFolder + ", remotePath:" + teamFolderQtf);
    }

    /**
     * Handles leaving an accepted folder; status handling matches OnUnShareTeamFolder. The pair
     * found for teamFolderQtf is kept when an accepted entry still carries its display name,
     * either in the stored prefs or in a freshly fetched server list, and also when that fetch
     * fails. Otherwise a pair inside the Qsync folder is handed to
     * checkIfDispNameFoundAtQsyncFolder for deletion, and any other pair is paused.
     */
    public void OnLeaveTeamFolder(boolean isShowStatus, QCL_Session inputtedSession, Context context, String eventType, String teamFolderId, String teamFolderQtf, QBW_CommandResultController commandResult) {
        int status = -2;
        if (isShowStatus) {
            status = leaveTeamFolder(inputtedSession, context, eventType, teamFolderId, commandResult);
        }
        boolean isDelPairFolder = false;
        if (SyncUtils.isStringNotEmpty(teamFolderQtf)) {
            PairFolderInfo teamPairFolderInfo;
            String serverUniqueId = inputtedSession.getServer().getUniqueID();
            teamPairFolderInfo = FolderSyncPairManager.getInstance(context).searchPairFolderInfo(serverUniqueId, teamFolderQtf);
            if (teamPairFolderInfo != null) {
                // The inverse BiMap maps titles to paths, so a hit means some stored accepted
                // entry still uses this pair's display name.
                if (getInstance().getAcceptTeamFolderEnableQtfMapDisp(context, serverUniqueId).inverse().get(teamPairFolderInfo.teamFolderDispName) != null) {
                    DebugLog.log("[Migrate] - Found the same display name of team folder, so that it can not leave, disp:" + teamPairFolderInfo.teamFolderDispName);
                    return;
                }
                // Refresh the accepted list from the NAS, since leaving does not clean up the server-side records
                QBW_CommandResultController commandResultForCgi = new QBW_CommandResultController();
                // A successful fetch does more than return the list: it already rewrites the
                // accepted prefs and may start further leave or accept tasks for any other
                // differences it finds.
                ArrayList<QsyncItem> acceptTeamFolderList = getInstance().getAcceptTeamFolderList(context, inputtedSession, "", commandResultForCgi);
                // Only error code 81 lets the method go on; any other code returns with the pair
                // untouched.
                if (commandResultForCgi.getErrorCode() == 81) {
                    getInstance().updateAcceptTeamFolderPref(context, inputtedSession.getServer().getUniqueID(), acceptTeamFolderList);
                    if (getInstance().getAcceptTeamFolderEnableQtfMapDisp(context, serverUniqueId).inverse().get(teamPairFolderInfo.teamFolderDispName) != null) {
                        return;
                    }
                } else {
                    DebugLog.log("240620 - OnLeaveTeamFolder getAcceptTeamFolderList connect error, errorCode:" + commandResultForCgi.getErrorCode());
                    return;
                }
                // A pair inside the Qsync folder is deleted asynchronously, and this method
                // returns before that finishes, skipping the final log.
                if (teamPairFolderInfo.isTeamFolderUnderQsync) {
                    checkIfDispNameFoundAtQsyncFolder(serverUniqueId, teamPairFolderInfo.remotePath, teamPairFolderInfo.teamFolderDispName);
                    return;
                } else {
                    DebugLog.log("240620 - OnLeaveTeamFolder, will delPairFolder, path:" + teamPairFolderInfo.remotePath + ", disp:" + teamPairFolderInfo.teamFolderDispName);
                    if (teamPairFolderInfo.isTeamFolderUnderQsync) {
                        isDelPairFolder = FolderSyncPairManager.getInstance(context).delPairFolder(teamPairFolderInfo.remotePath, serverUniqueId, false, true);
                    } else {
                        // The pair is paused, not deleted.
                        FolderSyncPairManager.getInstance(context).pausePairFolderByErrorPauseAndNasPairFolderLost(serverUniqueId, null, teamPairFolderInfo.remotePath);
                    }
                }
            }

        }
        DebugLog.log("OnLeaveTeamFolder, result:" + status + ", isDelPairFolder:" + isDelPairFolder + ", remotePath:" + teamFolderQtf);
    }

    /**
     * Returns the server's unshare status when the call's error code is 81, and -1 otherwise;
     * commandResult carries that error code back to the caller.
     */
    private int unShareTeamFolder(QCL_Session inputtedSession, Context context, String teamFolderId, QBW_CommandResultController commandResult) {
        int status = -1;
        UnShareReturnValue returnValue = CgiController.unshare(inputtedSession, context, teamFolderId, null, commandResult);
        if (commandResult.getErrorCode() == 81) {
            status = returnValue.getStatus();
        }
        return status;
    }

    /**
     * Same contract as unShareTeamFolder, for leaving a share with the given event type.
     */
    private int leaveTeamFolder(QCL_Session inputtedSession, Context context, String eventType, String teamFolderId, QBW_CommandResultController commandResult) {
        int status = -1;
        LeaveShareReturnValue returnValue = CgiController.leaveShare(inputtedSession, context, eventType, teamFolderId, null, commandResult);
        if (commandResult.getErrorCode() == 81) {
            status = returnValue.getStatus();
        }
        return status;
    }

    /**
     * Fetches every folder this user shares, 500 per page, starting at page 1 with the SHARE event
     * type and a zero flag value. Pages are converted with currentPath and appended in order. A
     * failed page ends the loop but keeps what earlier pages returned, and because commandResult
     * is reused, its error code reflects only the last call.
     */
    public ArrayList<QsyncItem> getSharedTeamFolderList(Context context, QCL_Session inputtedSession, String currentPath, QBW_CommandResultController commandResult) {
        ArrayList<QsyncItem> qsyncItemArrayList = new ArrayList();
        // The loop exits through the break below once a page fails or reports a total under the
        // page size.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            int total = 0;
            int[] listItem = TeamFolderDefineValue.getListItemBound(i, LIST_ITEM_PAGE_SIZE);
            qbox_team_folder cgiResult = CgiController.getTeamFolderList(inputtedSession, context, QtsFileStationDefineValue.EventType.SHARE, 0, listItem[0], listItem[1], commandResult);
            if (cgiResult != null) {
                total = cgiResult.getTotal();
                ArrayList<QsyncItem> temp = qbox_team_folder.transferTeamFolderListToQCL_QsyncItemList(cgiResult.getTeam_folder(), currentPath);
                qsyncItemArrayList.addAll(temp);
            }
            if (cgiResult == null || total < LIST_ITEM_PAGE_SIZE) {
                break;
            }
        }
        return qsyncItemArrayList;
    }

    /**
     * Pages the same way as getSharedTeamFolderList. When every page came back, the result also
     * rewrites the accepted prefs and drives pairing changes through
     * updateTeamFolderAcceptanceChangeStatus; a failed page leaves both as they are.
     */
    public ArrayList<QsyncItem> getAcceptTeamFolderList(Context context, QCL_Session inputtedSession, String currentPath, QBW_CommandResultController commandResult) {
        ArrayList<QsyncItem> qsyncItemArrayList = new ArrayList();
        // Declared outside the loop so the check after it sees the last page's result.
        qbox_team_folder cgiResult = null;
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            int total = 0;
            int[] listItem = TeamFolderDefineValue.getListItemBound(i, LIST_ITEM_PAGE_SIZE);
            // Same call as the shared list, but with the SHARED event type and flag value
            // 0x00000020.
            cgiResult = CgiController.getTeamFolderList(inputtedSession, context, QtsFileStationDefineValue.EventType.SHARED, 0x00000020, listItem[0], listItem[1], commandResult);
            if (cgiResult != null) {
                total = cgiResult.getTotal();
                ArrayList<QsyncItem> temp = qbox_team_folder.transferTeamFolderListToQCL_QsyncItemList(cgiResult.getTeam_folder(), currentPath);
                qsyncItemArrayList.addAll(temp);
            }
            if (cgiResult == null || total < LIST_ITEM_PAGE_SIZE) {
                break;
            }
        }
        if (cgiResult != null) {
            updateTeamFolderAcceptanceChangeStatus(context, qsyncItemArrayList, inputtedSession);
        }
        return qsyncItemArrayList;
    }

    private void updateTeamFolderAcceptanceChangeStatus(Context context, ArrayList<QsyncItem> qsyncItemArrayList, QCL_Session inputtedSession) {
        String qsyncValidUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        if (TextUtils.isEmpty(qsyncValidUniqueId)) {
            return;
        }
        QCL_Session session;
        // A null session or server stops here. An invalid session, or one for another server, is
        // replaced by a newly acquired session for the valid server.
        if (inputtedSession == null || inputtedSession.getServer() == null) {
            DebugLog.log("isAcceptTeamFolderListChanged, session is invalid");
            return;
        } else if (!inputtedSession.isValid() || !qsyncValidUniqueId.equals(inputtedSession.getServer().getUniqueID())) {
            //Generate new session of qsync
            QCL_Server valieServerCL = new QBW_ServerController(context).getServer(qsyncValidUniqueId);
            session = SessionManager.getSingletonObject().acquireSession(valieServerCL, new QBW_CommandResultController());
        } else {
            session = inputtedSession;
        }
        if (session == null) {
            DebugLog.log("isAcceptTeamFolderListChanged, acquire session failed");
            return;
        }
        try {
            QBW_CommandResultController commandResult = new QBW_CommandResultController();
            // Read before the prefs are rewritten just below, since reading afterwards would
            // return the new list. It is a fresh copy, so removing entries from it leaves the
            // stored set alone.
            Set<String> teamFolderBeforeSet = getInstance().getAcceptTeamFolderQtfSetPref(context, qsyncValidUniqueId);
            Set<String> teamFolderCurrentSet = new HashSet<>();
            commandResult.reset();
            getInstance().updateAcceptTeamFolderPref(context, qsyncValidUniqueId, qsyncItemArrayList);
            for (QsyncItem item : qsyncItemArrayList) {
                String curerntQtfPath = SyncUtils.formatDir(item.getPath());
                // After this loop the before set holds only paths no longer accepted, and the
                // current set only paths not stored before; paths present in both are in neither.
                if (teamFolderBeforeSet.contains(curerntQtfPath)) {
                    teamFolderBeforeSet.remove(curerntQtfPath);
                } else {
                    teamFolderCurrentSet.add(curerntQtfPath);
                }
            }
            if (teamFolderBeforeSet.size() > 0) {
                ExecutorService pool = Executors.newFixedThreadPool(2);
                Context finalContext = context;

                for (String qtfPath : teamFolderBeforeSet) {
                    String teamFolderId = getTeamFolderShareId(qtfPath);

                    CompletableFuture.runAsync(() -> {
                        // isShowStatus is false, so no leave request goes to the server; only the
                        // local pair handling runs, with event type "0".
                        getInstance().OnLeaveTeamFolder(false, session, finalContext, "0", teamFolderId, qtfPath, commandResult);

                    }, pool);
                }
                // shutdown lets queued tasks finish but accepts no new ones. Nothing waits for
                // them, and an exception inside a task completes its discarded future rather than
                // reaching the catch below.
                pool.shutdown();
            }

            if (teamFolderCurrentSet.size() > 0) {
                ExecutorService pool = Executors.newFixedThreadPool(2);
                Context finalContext = context;

                for (String qtfPath : teamFolderCurrentSet) {
                    CompletableFuture.runAsync(() -> {
                        // FolderName is null, so the title written to the accepted prefs above
                        // names the local folder.
                        getInstance().OnAcceptTeamFolder(session, finalContext, qtfPath, null);
                    }, pool);
                }
                pool.shutdown();
            }


        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    // Parameters:
    // remotePath: remote path of the team folder pair
    // dispName: display name of the accepted team folder
    private void checkIfDispNameFoundAtQsyncFolder(String serverUniqueId, String remotePath, String dispName) {
        // Runs on the common pool with the application context and a newly acquired session, and
        // deletes nothing when that session is invalid or the listing fails. If /home/.Qsync/ lists a folder named
        // dispName, the pair is deleted with the last flag false. Otherwise the flag is true,
        // which the log describes as deleting files too.
        CompletableFuture.runAsync(() -> {
            Context context = QfileApplication.mAppContext;
            QBW_ServerController serverController = new QBW_ServerController(context);
            QCL_Server serverClient = serverController.getServer(serverUniqueId);
            QCL_Session session = SessionManager.getSingletonObject().acquireSession(serverClient, new QBW_CommandResultController());
            if (session == null || !session.isValid()) {
                DebugLog.log("240620 - checkIfDispNameFoundAtQsyncFolder session invalidate");
                return;
            }

            QBW_CommandResultController commandResult = new QBW_CommandResultController();
            // Lists the real Qsync root on the server; a null list means the call failed.
            ArrayList<QsyncItem> folderItemList = CgiController.getFolderList(QfileApplication.mAppContext, session, QSYNC_REAL_PATH_PREFIX_END_SEP, null, true, commandResult);
            if (null == folderItemList) {
                DebugLog.log("240620 - checkIfDispNameFoundAtQsyncFolder getFolderList failed, errorCode:" + commandResult.getErrorCode());
                return;
            }

            if (null != folderItemList) {
                for (QsyncItem folderItem : folderItemList) {
                    // Exact match against whatever formatPath(true, ...) yields for the Qsync root
                    // and dispName, so a listed remote path counts only when it is in that same
                    // form.
                    if (folderItem.getRemotePath().equals(SyncUtils.formatPath(true, QSYNC_REAL_PATH_PREFIX_END_SEP, dispName))) {
                        DebugLog.log("240620 - Found dispName:" + dispName + " at Qsync folder, delete pair folder:" + remotePath);
                        FolderSyncPairManager.getInstance(context).delPairFolder(remotePath,serverUniqueId, false, false);
                        return;
                    }
                }
            }

            DebugLog.log("240620 - Not Found dispName:" + dispName + " at Qsync folder, delete pair folder and files:" + remotePath);
            FolderSyncPairManager.getInstance(context).delPairFolder(remotePath, serverUniqueId, false, true);
        });
    }
    // ====================================================================================================
    // shared_preference use begin
    private String getSharedPreferenceName(boolean isAccepted) {
        // Chooses the file name prefix. The server id is appended, so each server has one accepted
        // file and one shared file, e.g. teamFolder_id_map_name_ plus the id for accepted folders.
        if (isAccepted) {
            return "teamFolder_id_map_name_";
        }
        return "teamFolder_id_shared_";
    }

    public void updateSharedTeamFolderPref(Context context, String serverUniqueId, ArrayList<QsyncItem> teamFolderList) {
        updateTeamFolderPref(false, context, serverUniqueId, teamFolderList);
    }

    public void updateAcceptTeamFolderPref(Context context, String serverUniqueId, ArrayList<QsyncItem> teamFolderList) {
        updateTeamFolderPref(true, context, serverUniqueId, teamFolderList);
    }

    /**
     * Replaces the whole file with the given list. If two items reduce to the same path, the later
     * title wins and the set holds that path once. An empty list leaves a file holding only an
     * empty path set.
     */
    private void updateTeamFolderPref(boolean isAccepted, Context context, String serverUniqueId, ArrayList<QsyncItem> teamFolderList) {
        ArrayList<QsyncItem> newTeamFolderList = new ArrayList<>(teamFolderList);
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing first removes the titles and enable flags of folders no longer listed, and also
        // the enable flags of folders still listed.
        editor.clear();
        Set<String> teamFolderQtfPathSet = new HashSet<>();
        if (newTeamFolderList.size() > 0) {
            for (QsyncItem item : newTeamFolderList) {
                // Each key is normalized with formatDir, matching how the lookups below format
                // folder paths.
                String qtfPath = SyncUtils.formatDir(item.getPath());
                editor.putString(qtfPath, item.getTitle());
                teamFolderQtfPathSet.add(qtfPath);
            }
        }

        editor.putStringSet(TEAM_FOLDER_QTF_PATH_SET, teamFolderQtfPathSet);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new entries, as OnShareTeamFolder relies
        // on.
        editor.apply();
    }

    public Set<String> getSharedTeamFolderQtfSetPref(Context context, String serverUniqueId) {
        return getTeamFolderQtfSetPref(false, context, serverUniqueId);
    }

    public Set<String> getAcceptTeamFolderQtfSetPref(Context context, String serverUniqueId) {
        return getTeamFolderQtfSetPref(true, context, serverUniqueId);
    }

    /**
     * Returns a new HashSet copied from the stored one, empty when none is stored, so callers may
     * change it freely.
     */
    private Set<String> getTeamFolderQtfSetPref(boolean isAccepted, Context context, String serverUniqueId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> teamFolderQtfSet = new HashSet<>();
        Set<String> teamFolderQtfSetInPref = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        if (teamFolderQtfSetInPref != null) {
            teamFolderQtfSet.addAll(teamFolderQtfSetInPref);
        }
        return teamFolderQtfSet;
    }

    public Set<String> getSharedTeamFolderDispSetPref(Context context, String serverUniqueId, final String PathPrefix) {
        return getTeamFolderDispSetPref(false, context, serverUniqueId, PathPrefix);
    }

    public Set<String> getAcceptTeamFolderDispSetPref(Context context, String serverUniqueId, final String PathPrefix) {
        return getTeamFolderDispSetPref(true, context, serverUniqueId, PathPrefix);
    }

    /**
     * Joins PathPrefix with each stored title. An entry with an empty title yields the join for an
     * empty name, and entries sharing a title collapse into one element.
     */
    private Set<String> getTeamFolderDispSetPref(boolean isAccepted, Context context, String serverUniqueId, final String PathPrefix) {
        Set<String> teamFolderDispSet = new HashSet<>();
        Set<String> teamFolderQtfSet = getTeamFolderQtfSetPref(isAccepted, context, serverUniqueId);
        for (String qtfPath : teamFolderQtfSet) {
            String dispName = getTeamFolderDispName(isAccepted, context, serverUniqueId, true, qtfPath);
            String dispFullPath = SyncUtils.formatPath(true, PathPrefix, dispName);
            teamFolderDispSet.add(dispFullPath);
        }
        return teamFolderDispSet;
    }

    /**
     * Enables or disables the pair of every accepted folder, skipping paths the blacklist filter
     * reports with its flag true. The pause reason given is BY_ERROR_PAUSED, and the error-paused
     * flag is set to isErrorPaused.
     */
    public void setAcceptTeamFolderAllEnable(Context context, String serverUniqueId, boolean isEnable, boolean isErrorPaused) {
        FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(context);
        Set<String> teamFolderQtfSet = getAcceptTeamFolderQtfSetPref(context, serverUniqueId);
        for (String qtfPath : teamFolderQtfSet) {
            if (FilterDirManager.getInstance(context).isPathInBlackList(serverUniqueId, qtfPath, true)) {
                continue;
            }
            PairFolderInfo teamPairFolderInfo = folderSyncPairManager.getPairFolderInfo(serverUniqueId, qtfPath);
            if (teamPairFolderInfo != null) {
                teamPairFolderInfo.setEnabled(isEnable, EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
                teamPairFolderInfo.setErrorPaused(isErrorPaused);
            }
            folderSyncPairManager.updatePairFolderInfo(serverUniqueId, qtfPath, teamPairFolderInfo);
        }
    }

    public void setSharedTeamFolderEnablePref(Context context, String serverUniqueId, boolean isEnable, String qtfPath) {
        setTeamFolderEnablePref(false, context, serverUniqueId, isEnable, qtfPath);
    }

    public void setAcceptTeamFolderEnablePref(Context context, String serverUniqueId, boolean isEnable, String qtfPath) {
        setTeamFolderEnablePref(true, context, serverUniqueId, isEnable, qtfPath);
    }

    private void setTeamFolderEnablePref(boolean isAccepted, Context context, String serverUniqueId, boolean isEnable, String qtfPath) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        // Writes the flag only for a path already stored as a title key. The path is used as
        // given, so callers must pass the formatDir form that updateTeamFolderPref stored, or
        // nothing is written.
        if (sharedPreferences.contains(qtfPath)) {
            sharedPreferences.edit().putBoolean(qtfPath + TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY, isEnable).apply();
        }
    }

    public int getSharedTeamFolderEnablePref(Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        return getTeamFolderEnablePref(false, context, serverUniqueId, isPath, qtfPath);
    }

    public int getAcceptTeamFolderEnablePref(Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        return getTeamFolderEnablePref(true, context, serverUniqueId, isPath, qtfPath);
    }

    /**
     * Returns 1 when the stored flag is true, 0 when it is false, and -1 when no flag exists,
     * which holds after every full rewrite of the file. With isPath true the path is formatted as
     * a directory first, which the setter does not do.
     */
    private int getTeamFolderEnablePref(boolean isAccepted, Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        if (isPath) {
            qtfPath = SyncUtils.formatDir(qtfPath);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(qtfPath + TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY)) {
            boolean isEnable = sharedPreferences.getBoolean(qtfPath + TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY, false);
            return isEnable ? 1 : 0;
        } else {
            return -1;
        }
    }

    // delete local metadata xml
    public final void deleteMetadataFiles(Context context, String serverUniqueId) {
        // Removes both files for the server, with all titles, path sets and flags.
        SyncUtils.deleteSharePreference(context, (getSharedPreferenceName(true) + serverUniqueId));
        SyncUtils.deleteSharePreference(context, (getSharedPreferenceName(false) + serverUniqueId));
    }

    // copy local metadata xml of accepted team folders from fromServerUniqueId to toServerUniqueId
    public void copyMetadataFiles(Context context, String fromServerUniqueId, String toServerUniqueId) {
        // Only the accepted file is copied; the shared files of both servers are left as they are.
        SyncUtils.copySharePreference(context, (getSharedPreferenceName(true) + fromServerUniqueId), (getSharedPreferenceName(true) + toServerUniqueId));
    }

    /**
     * Builds a qtf path to title map from the accepted prefs, empty when nothing is stored.
     * forcePut rebinds a title already bound to another path, so when two entries share a title,
     * or both have no stored title (both ""), only one of their paths is kept.
     */
    public BiMap<String, String> getAcceptTeamFolderEnableQtfMapDisp(Context context, String serverUniqueId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(true) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> teamFolderQtfSet = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        BiMap<String, String> enableMapKeyIsQtfAndValueIsDisp = HashBiMap.create();
        if (teamFolderQtfSet != null) {
            for (String qtfPath : teamFolderQtfSet) {
                enableMapKeyIsQtfAndValueIsDisp.forcePut(qtfPath, sharedPreferences.getString(qtfPath, ""));
            }
        }
        return enableMapKeyIsQtfAndValueIsDisp;
    }

    public void removeAcceptTeamFolderEnablePref(Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        if (isPath) {
            qtfPath = SyncUtils.formatDir(qtfPath);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(true) + serverUniqueId, Context.MODE_PRIVATE);
        // Drops only the flag, so the title and set entry remain and getAcceptTeamFolderEnablePref
        // then returns -1 for this path.
        sharedPreferences.edit().remove(qtfPath + TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY).apply();
    }

    public void removeSharedTeamFolderPref(Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        removeTeamFolderPref(false, context, serverUniqueId, isPath, qtfPath);
    }

    public void removeAcceptTeamFolderPref(Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        removeTeamFolderPref(true, context, serverUniqueId, isPath, qtfPath);
    }

    private void removeTeamFolderPref(boolean isAccepted, Context context, String serverUniqueId, boolean isPath, String qtfPath) {
        if (isPath) {
            qtfPath = SyncUtils.formatDir(qtfPath);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> newQtfPathSetInPref = null;
        // Null when the file has no path set; the clear branch below then runs.
        Set<String> qtfPathSetInPref = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        if (qtfPathSetInPref != null) {
            // Work on a copy, the set returned by SharedPreferences must not be modified
            newQtfPathSetInPref = new HashSet<>(qtfPathSetInPref);
            newQtfPathSetInPref.remove(qtfPath);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(qtfPath).remove(qtfPath + TEAM_FOLDER_QTF_PATH_ENABLE_SET_APPEND_KEY);
        // When the set becomes empty or was missing, the editor is cleared. Editor.clear takes
        // effect before the other edits of the same commit, so the file ends up empty, including
        // keys of paths that were not listed in the set.
        if (newQtfPathSetInPref != null && !newQtfPathSetInPref.isEmpty()) {
            editor.putStringSet(TEAM_FOLDER_QTF_PATH_SET, newQtfPathSetInPref);
        } else {
            editor.clear();
        }
        editor.apply();
    }

    // shared_preference use end
    // ====================================================================================================
    // getSharedTeamFolderDispMappingQtfPath: returns the qtf path whose display path under /home/.Qsync/ is a prefix of the given path
    // getAcceptTeamFolderDispMappingQtfFullPath: replaces the display path prefix under /home/.Qsync/ with the matching qtf path
    public String getSharedTeamFolderDispMappingQtfPath(Context context, String serverUniqueId, String dispName) {
        // Empty titles are skipped, since /home/.Qsync/ alone would match every path below the
        // root. The test is a plain prefix with no separator check, so title Team also matches
        // /home/.Qsync/Team2/a; among several matches the set's iteration order decides. No match
        // gives an empty string.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(false) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> teamFolderQtfSet = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        if (teamFolderQtfSet != null) {
            for (String qtfPath : teamFolderQtfSet) {

                String key = sharedPreferences.getString(qtfPath, "");
                String full_path = QSYNC_REAL_PATH_PREFIX_END_SEP + key;
                if (key.isEmpty()) {
                    continue;
                }
                if (dispName.startsWith(full_path)) {
                    return qtfPath;
                }
            }
        }
        return "";
    }

    public String getAcceptTeamFolderDispMappingQtfFullPath(Context context, String serverUniqueId, String dispName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(true) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> teamFolderQtfSet = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        if (teamFolderQtfSet != null) {
            for (String qtfPath : teamFolderQtfSet) {
                String key = sharedPreferences.getString(qtfPath, "");
                String full_path = QSYNC_REAL_PATH_PREFIX_END_SEP + key;
                if (key.isEmpty()) {
                    continue;
                }
                if (dispName.startsWith(full_path)) {
                    return dispName.replace(full_path, SyncUtils.formatDirNoEndSeparator(qtfPath));
                }
            }
        }
        return dispName;
    }

    public String getAcceptTeamFolderDispNameMappingQtfPath(Context context, String serverUniqueId, String dispName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(true) + serverUniqueId, Context.MODE_PRIVATE);
        Set<String> teamFolderQtfSet = sharedPreferences.getStringSet(TEAM_FOLDER_QTF_PATH_SET, null);
        if (teamFolderQtfSet != null) {
            for (String qtfPath : teamFolderQtfSet) {
                String key = sharedPreferences.getString(qtfPath, "");
                if (key.isEmpty()) {
                    continue;
                }
                if (dispName.startsWith(key)) {
                    return qtfPath + dispName.substring(key.length()).replaceFirst("^/", "");
                }
            }
        }
        return dispName;
    }

    public String getSharedTeamFolderQtfMappingDispPath(Context context, boolean is_folder, String serverUniqueId, String qtfPath) {
        String dispName = getInstance().getSharedTeamFolderDispName(context, serverUniqueId, true, qtfPath);
        if (SyncUtils.isStringNotEmpty(dispName)) {
            String prefix = getInstance().getTeamFolderDir(qtfPath);
            // A root written without its trailing slash does not match the root pattern, so the
            // path is formatted as a directory and the root is looked up again.
            if (prefix.isEmpty()) {
                qtfPath = SyncUtils.formatDir(qtfPath);
                prefix = getInstance().getTeamFolderDir(qtfPath);
            }
            String teamFolderQtfPath = qtfPath.replace(prefix, dispName + "/");
            return SyncUtils.formatPath(is_folder, getInstance().QSYNC_REAL_PATH_PREFIX_END_SEP, teamFolderQtfPath);
        } else {
            return "";
        }
    }

    public String getSharedTeamFolderDispName(Context context, String serverUniqueId, boolean is_folder, String qtfPath) {
        return getTeamFolderDispName(false, context, serverUniqueId, is_folder, qtfPath);
    }

    public String getAcceptTeamFolderDispName(Context context, String serverUniqueId, boolean is_folder, String qtfPath) {
        return getTeamFolderDispName(true, context, serverUniqueId, is_folder, qtfPath);
    }

    private String getTeamFolderDispName(boolean isAccepted, Context context, String serverUniqueId, boolean is_folder, String qtfPath) {
        if (is_folder) {
            qtfPath = SyncUtils.formatDir(qtfPath);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPreferenceName(isAccepted) + serverUniqueId, Context.MODE_PRIVATE);
        String prefix = getTeamFolderDir(qtfPath);
        return sharedPreferences.getString(prefix, "");
    }

    public String getAcceptTeamFolderPathToDisplayPath(Context context, String serverUniqueId, boolean isFolder, String qtfPath) {
        if (isFolder) {
            qtfPath = SyncUtils.formatDir(qtfPath);
        }
        String prefix = getTeamFolderDir(qtfPath);
        String dispName = getAcceptTeamFolderDispName(context, serverUniqueId, isFolder, qtfPath);
        if (dispName.isEmpty()) {
            return qtfPath;
        }
        String titleAcceptedTeamFolder = context.getString(R.string.accepted_team_folder);
        String teamFolderRealPrefix = QSYNC_TEAM_FOLDER_DISPLAY_PREFIX + titleAcceptedTeamFolder + "/" + dispName + "/";

        // Replaces the qtf://<id>/ prefix with the displayed accepted team folder path
        return qtfPath.replace(prefix, teamFolderRealPrefix);
    }

    public String getAcceptTeamFolderPathToDisplayPathIfQtf(Context context, String serverUniqueId, boolean isFolder, String qtfPath) {
        if (qtfPath.startsWith(QSYNC_TEAM_FOLDER_PATH_QTF)) {
            return getAcceptTeamFolderPathToDisplayPath(context, serverUniqueId, isFolder, qtfPath);
        }
        return qtfPath;
    }

    public static String getQsyncLogParsedPath(boolean isFolder, String qsynclogFilePath) {
        // ex:/share/CACHEDEV1_DATA/.team_folder/folder/
        // =>
        // qtf://folder/
        if (qsynclogFilePath.startsWith("/share") && qsynclogFilePath.contains("/.team_folder/")) {
            String replaceIt = isFolder ? SyncUtils.formatDir(qsynclogFilePath) : qsynclogFilePath;
            // The volume segment must be uppercase letters and digits, an underscore, then
            // uppercase letters, as in the example above. A folder path is directory-formatted
            // before the replacement.
            return replaceIt.replaceFirst("\\/share\\/[A-Z]+[0-9]+_[A-Z]+\\/.team_folder\\/", "qtf://");
        } else {
            return parseFilePath(qsynclogFilePath, isFolder);
        }
    }

    /**
     * Normalizes a server path; null or empty input is returned as is. Only the first matching
     * branch is applied, so a home Qsync path is mapped before the generic volume rule can strip
     * it. Folder paths are directory-formatted both before and after.
     */
    public static String parseFilePath(String path, boolean isFolder) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        path = isFolder ? SyncUtils.formatDir(path) : path;
        String[] result = path.split("[\\s\\S]*\\/CACHEDEV\\d+_DATA");
        // Pattern in path:[\s\S]*\/homes\/[\s\S]+\/.Qsync
        if (SyncUtils.isMatch("[\\s\\S]*\\/homes\\/[\\s\\S]+\\/.Qsync", path)) {
            // When this branch is taken, /share/CACHEDEV1_DATA/homes/u1/.Qsync/a becomes
            // /home/.Qsync/a.
            path = path.replaceFirst("[\\s\\S]*\\/homes\\/[\\s\\S]+\\/.Qsync", "/home/.Qsync");
        }

        // Pattern in path:[\s\S]*\/home\/.Qsync
        else if (SyncUtils.isMatch("[\\s\\S]*\\/home\\/.Qsync", path)) {
            path = path.replaceFirst("[\\s\\S]*\\/home\\/.Qsync", "/home/.Qsync");
        }

        // Pattern in path:[\s\S]*\/[A-Za-z0-9_]+DATA
        else if (SyncUtils.isMatch("[\\s\\S]*\\/[A-Za-z0-9_]+DATA", path)) {
            // Drops everything up to the last segment ending in DATA, because the leading match is
            // greedy: /share/CACHEDEV1_DATA/Public/a becomes /Public/a.
            path = path.replaceFirst("[\\s\\S]*\\/[A-Za-z0-9_]+DATA", "");
        }
        // Pattern in path:(\/share){1}\/[A-Za-z0-9_]+\/
        else if (SyncUtils.isMatch("(\\/share){1}\\/[A-Za-z0-9_]+\\/", path)) {
            // Replaces the share root and its first folder with one slash: /share/Public/a becomes
            // /a.
            path = path.replaceFirst("(\\/share){1}\\/[A-Za-z0-9_]+\\/", "/");
        }
        return isFolder ? SyncUtils.formatDir(path) : path;
    }

    public static String getValidCurrentPath(String currentPath) {
        if (currentPath == null) {
            return null;
        }
        // Drops everything before the first qtf:// path
        Pattern pattern = Pattern.compile("qtf://[a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(currentPath);
        if (matcher.find()) {
            return currentPath.substring(currentPath.indexOf(matcher.group(0)));
        } else {
            return currentPath;
        }
    }
    // find /.Qtf_TeamFolder
    public static boolean isTeamFolderRoot(String folderDir) {
        // Null or empty input returns false. Otherwise only the exact string matches, so
        // /.Qtf_TeamFolder/ or any deeper path returns false.
        if (!SyncUtils.isStringNotEmpty(folderDir)) {
            return false;
        }
        // path must be /.Qtf_TeamFolder
        return folderDir.equals(TeamFolderManager.QSYNC_TEAM_FOLDER_PATH);
    }
    // find /.Qtf_TeamFolder inside the path
    public static boolean isTeamFolderSub(String folderDir) {
        // Null or empty input returns false. The folder name may appear anywhere, so both the root
        // and any path below it, such as /home/.Qsync/.Qtf_TeamFolder/x, return true.
        if (!SyncUtils.isStringNotEmpty(folderDir)) {
            return false;
        }
        // path must contain /.Qtf_TeamFolder
        return folderDir.contains(TeamFolderManager.QSYNC_TEAM_FOLDER_PATH);
    }

    public static boolean isTeamFolderQTFRoot(String folderDir) {
        if (!SyncUtils.isStringNotEmpty(folderDir)) {
            return false;
        }
        return folderDir.equals(TeamFolderManager.getTeamFolderDir(folderDir));
    }

    public static boolean isTeamFolderPrefix(String folderDir) {
        if (folderDir == null) {
            return false;
        }
        // path must be start with qtf://
        return folderDir.startsWith(QSYNC_TEAM_FOLDER_PATH_QTF);
    }

    public static boolean isQsyncPrefix(String folderDir) {
        if (folderDir == null) {
            return false;
        }
        // path must be start with /home/.Qsync
        return folderDir.startsWith(QSYNC_REAL_PATH_PREFIX);
    }

    // for Qsyncpair
    // replaces the qtf://<id>/ prefix with the hash code of that prefix
    public static String getDestinationPathByTargetPath(String targetPath) {
        if (targetPath == null) {
            return null;
        }

        if (!targetPath.startsWith(TeamFolderManager.QSYNC_TEAM_FOLDER_PATH_QTF)) {
            return targetPath;
        }
        Pattern p = Pattern.compile("qtf://[a-zA-Z0-9]+/");
        Matcher m = p.matcher(targetPath);
        String qtfDir = "";
        if (m.find()) {
            qtfDir = m.group(0);
        }
        String params = m.replaceAll(String.valueOf(qtfDir.hashCode()) + "/");
        String subDir = params.trim();
        DebugLog.log("TeamFolder dest:" + subDir + ", qtf dir:" + qtfDir);
        return subDir;
    }

    public static String getTeamFolderDir(String qtfPath) {
        // qtf://A7E25BD4/folder/test
        // =>
        // qtf://A7E25BD4/

        Pattern pattern = Pattern.compile("qtf://[a-zA-Z0-9]+/");
        Matcher matcher = pattern.matcher(qtfPath);
        if (matcher.find()) {
            // Returns the first root anywhere in the string, not only at the start. An id with
            // characters other than letters and digits, or a root with no trailing slash, gives an
            // empty string.
            return matcher.group(0);
        } else {
            return "";
        }
    }

    public static String getTeamFolderShareId(String prefix) {
        Pattern pattern = Pattern.compile("(qtf:\\/\\/)([\\w]*)");
        Matcher matcher = pattern.matcher(prefix);
        if (matcher.find()) {
            return matcher.group(2);
        } else {
            return "";
        }
    }

    /**
     * Shows a qtf path under the localized accepted folder label followed by a slash.
     */
    public static String ReplaceQTFPath(Context context, String inputPath) {
        return ReplaceQTFPathTo(context, inputPath, context.getString(R.string.accepted_team_folder) + "/");
    }

    public static String ReplaceQTFPathTo(Context context, String inputPath, String replaceTo) {
        String returnValue = "";

        if (context == null || !SyncUtils.isStringNotEmpty(inputPath)) {
            return returnValue;
        }

        return inputPath.replaceFirst("qtf:\\/\\/[\\w]*\\/", replaceTo);
    }
}
