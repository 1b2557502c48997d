/*
 * Decides what sync action one NAS path needs by comparing up to four views of it: the
 * offline-file record, the actual local file reached through that record's download path, the NAS
 * item fetched through CgiController, and the synced-view record of the last agreed state. The
 * other methods keep those records current across the offline, synced-view, transfer, log and
 * other tables. A syncProcess call reads all views first, then adds up which of the offline,
 * synced-view and NAS views are present into a number from 0 to 7. It switches on that number and
 * compares items with checkItem, checkFile, checkFolder or checkFileForLocal. When a team folder
 * root cannot be found, getNasFileInfo retries under its display name below /home/.Qsync/ and may
 * rewrite stored paths in several tables and the sync pairs in parallel before returning. One
 * shared instance is normally obtained through getInstance, and the four remove methods marked
 * synchronized share its lock.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.FileUpdateCenterDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabase;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncLogDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncLogPauseDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabase;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.base.AbsQsyncDatabase;
import com.zendavel.qfile.qsyncpro.database.base.QsyncCommonDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.process.SyncProcessDefineValue;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class SyncProcessHelper
{
    private static final String ERROR_WRONG_ARGUMENTS = "Wrong arguments";

    /**
     * Holds the one instance handed out by getInstance. It is created on the first call and never
     * replaced, so the Context from that first call is the one it keeps.
     */
    private static SyncProcessHelper sInstance = null;
    /**
     * Context given at construction. It is used for shared preferences, QCL_File access and the
     * managers that need a context.
     */
    private Context mContext = null;
    /**
     * The first three nonzero values are flags that syncProcess adds together: NAS is 1, synced
     * view is 2 and offline record is 4. Each mix of present views therefore gives its own sum
     * from 0 to 7. For example an offline record plus a NAS item gives 4 + 1 = 5, the
     * OFFLINE_FILE_AND_NAS_FILE_EXIST case, and all three views give 7.
     */
    private static final int ACTION_STATUS_ALL_FILE_NOT_EXIST = 0;
    private static final int ACTION_STATUS_NAS_FILE_EXIST = 1;
    private static final int ACTION_STATUS_SYNCED_VIEW_EXIST = 2;
    private static final int ACTION_STATUS_SYNCED_VIEW_AND_NAS_FILE_EXIST = 3;
    private static final int ACTION_STATUS_OFFLINE_FILE_EXIST = 4;
    private static final int ACTION_STATUS_OFFLINE_FILE_AND_NAS_FILE_EXIST = 5;
    private static final int ACTION_STATUS_OFFLINE_FILE_AND_SYNCED_VIEW_EXIST = 6;
    private static final int ACTION_STATUS_ALL_FILE_EXIST = 7;
    private static final int ACTION_STATUS_SYNCED_VIEW_AND_NAS_FILE_EXIST_BUT_INFO_DIFF = 8;
    private static final int ACTION_STATUS_OFFLINE_FILE_AND_NAS_FILE_EXIST_BUT_INFO_DIFF = 9;
    private static final int ACTION_STATUS_OFFLINE_FILE_AND_SYNCED_VIEW_EXIST_BUT_INFO_DIFF =10;
    private static final int ACTION_STATUS_ALL_FILE_EXIST_BUT_INFO_DIFF = 11;
    private static final int ACTION_STATUS_ALL_FILE_EXIST_BUT_SYNCED_VIEW_AND_NAS_FILE_THE_SAME = 12;
    private static final int ACTION_STATUS_ALL_FILE_EXIST_BUT_OFFLINE_FILE_AND_NAS_FILE_THE_SAME = 13;
    private static final int ACTION_STATUS_ALL_FILE_EXIST_BUT_OFFLINE_FILE_AND_SYNCED_VIEW_THE_SAME = 14;

    private interface SyncProcessResultCallback
    {
    }

    /**
     * Builds the shared helper on the first call. Later calls return that same object and ignore
     * their context argument.
     */
    public static SyncProcessHelper getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new SyncProcessHelper(context);
        }
        return sInstance;
    }

    /**
     * Public, so callers can also build separate helpers. Each helper keeps the given Context for
     * shared preferences, file access and the managers that take a context.
     */
    public SyncProcessHelper(Context context)
    {
        mContext = context;
    }

    /**
     * Older two-argument form. It passes null for the output array, so the fetched NAS item is not
     * handed back to the caller.
     */
    @Deprecated
    protected SyncProcessDefineValue.CompareDecision syncProcess(QsyncItem file, QCL_Session session)
    {
        return syncProcess(file, session, null);
    }

    /**
     * Older decision routine. It reads the offline record, the local file behind it, the NAS item
     * and the synced-view record, optionally hands the NAS item back through nasQsyncItem[0], and
     * then picks a CompareDecision. Unlike the four-argument form, an offline record whose local
     * file is gone yields DOWNLOAD_FORCE, and an offline-plus-synced-view pair yields UPLOAD
     * instead of CONFLICT. It also has no size limit and no abnormal-state check. A null item
     * throws IllegalArgumentException, and a null session returns NOT_THING before any lookup.
     */
    @Deprecated
    public SyncProcessDefineValue.CompareDecision syncProcess(final QsyncItem qsyncItem, QCL_Session qclSession, final QsyncItem[] nasQsyncItem)
    {
        if(qsyncItem == null)
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        SyncProcessDefineValue.CompareDecision action = SyncProcessDefineValue.CompareDecision.NOT_THING;
        if (qclSession == null)
            return action;
        final QBW_CommandResultController controller = new QBW_CommandResultController();
        QsyncItem offlineItem = getOfflineFileInfo(qsyncItem.getTargetPath(), qsyncItem.getName(), qclSession.getServer());
        // getLocalActualFileInfo changes the item it receives (name, size, times), so it gets a
        // newly constructed QsyncItem built from the offline record rather than offlineItem
        // itself. It returns null when that item has no download path or nothing exists at it.
        QsyncItem localItem = getLocalActualFileInfo(new QsyncItem(offlineItem));
        // One-slot array that the NAS query fills with its result code. The values 2 and 5 steer
        // the branches below, read together with the controller's error code.
        int[] codeResult = new int[1];
        QsyncItem nasItem = getNasFileInfo(qsyncItem, qclSession, codeResult, controller);
        if (nasQsyncItem != null && nasQsyncItem.length > 0) {
            // Publishes the NAS item to the caller, even when it is null, before any decision is
            // made.
            nasQsyncItem[0] = nasItem;
        }
        QsyncItem syncedViewItem = getSyncedViewInfo(qsyncItem.getTargetPath(), qsyncItem.getName(), qclSession.getServer());

        DebugLog.log(String.format("[SYNC] - syncProcess, O:%s, L:%s, N:%s, S:%s", offlineItem, localItem, nasQsyncItem, syncedViewItem));

        // Decisions are made only when the session carries a non-empty session id. Otherwise the
        // method falls through and returns NOT_THING, although all the lookups above have already
        // run. Inside, a code-5 NAS result ends the call, an offline record with no local file
        // yields DOWNLOAD_FORCE, and a folder present locally with code 2 has its stored time and
        // size refreshed and yields IDENTICAL.
        if ((qclSession != null) && (qclSession.getSid() != null) && (!qclSession.getSid().isEmpty())) {
            //Get Nas file information failed, test nas is online or not
                if (codeResult[0] == 5) { //Nas file not exist
                    // With code 5, only error code 81 from the controller leads to
                    // NAS_FILE_NON_EXIST. Any other error code ends with NOT_THING, so nothing is
                    // done for the item.
                    if(controller.getErrorCode() == 81)
                        return SyncProcessDefineValue.CompareDecision.NAS_FILE_NON_EXIST;
                    else
                        return SyncProcessDefineValue.CompareDecision.NOT_THING;
                }

                // NAS file exists
                if((offlineItem != null) && (localItem == null))
                    return SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE;
                //Folder exists locally and on NAS => refresh the stored time and size.
                else if(CommonResourceQsync.isFolderType(qsyncItem.getType())
                        && (localItem != null) && (codeResult[0] == 2)){
                        // Copies the NAS folder's size and modify time, plus the local folder's
                        // last-modified time, into the offline, synced-view and transfer rows
                        // keyed by the NAS item's path and name.
                        updateTableTimeAndSize(mContext, qclSession.getServer(), nasItem, localItem.getLocalLastModifyTime());
                        return SyncProcessDefineValue.CompareDecision.IDENTICAL;
                }

                // Builds the presence sum from the flags: NAS 1, synced view 2, offline 4. In this
                // routine a NAS item counts whenever it is non-null, and a synced-view row counts
                // whenever one was found.
                int actionStatus = ACTION_STATUS_ALL_FILE_NOT_EXIST;

                if (nasItem != null)
                    actionStatus += ACTION_STATUS_NAS_FILE_EXIST;
                if (syncedViewItem != null)
                    actionStatus += ACTION_STATUS_SYNCED_VIEW_EXIST;
                if (offlineItem != null)
                    actionStatus += ACTION_STATUS_OFFLINE_FILE_EXIST;

                switch (actionStatus) {
                    case ACTION_STATUS_ALL_FILE_NOT_EXIST:
                        action = SyncProcessDefineValue.CompareDecision.NOT_THING;
                        break;
                    case ACTION_STATUS_NAS_FILE_EXIST:
                        action = SyncProcessDefineValue.CompareDecision.DOWNLOAD;
                        break;
                    case ACTION_STATUS_SYNCED_VIEW_EXIST:
                        action = SyncProcessDefineValue.CompareDecision.DELETE_SYNCED_VIEW;
                        break;
                    case ACTION_STATUS_SYNCED_VIEW_AND_NAS_FILE_EXIST:
                        // NAS item and synced view with no offline record: a difference in name,
                        // time or size gives DOWNLOAD, and a full match gives DELETE_NAS_FILE.
                        if (checkFile(syncedViewItem, nasItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                            action = SyncProcessDefineValue.CompareDecision.DOWNLOAD;
                        else
                            action = SyncProcessDefineValue.CompareDecision.DELETE_NAS_FILE;
                        break;
                    case ACTION_STATUS_OFFLINE_FILE_EXIST:
                        action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                        break;
                    case ACTION_STATUS_OFFLINE_FILE_AND_NAS_FILE_EXIST:
                        // Offline record and NAS item with no synced view: folders are compared by
                        // path through checkFolder, so a match means nothing to do. Files that
                        // differ in name, time or size become CONFLICT, and matching files only
                        // need their synced view written.
                        if (CommonResourceQsync.isFolderType(offlineItem.getType())) {
                            if (checkFolder(offlineItem, nasItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                                action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                            else
                                action = SyncProcessDefineValue.CompareDecision.NOT_THING;
                        } else {
                            if(checkFile(offlineItem, nasItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                                action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                            else
                                action = SyncProcessDefineValue.CompareDecision.UPDATE_SYNCED_VIEW;
                        }
                        break;
                    case ACTION_STATUS_OFFLINE_FILE_AND_SYNCED_VIEW_EXIST:
                        if (checkFile(offlineItem, syncedViewItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                            action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                        else
                            action = SyncProcessDefineValue.CompareDecision.DELETE_LOCAL_FILE;
                        break;
                    case ACTION_STATUS_ALL_FILE_EXIST:
                        // All three views exist. The three pairwise results are computed once, and
                        // the first rule below that matches wins. That order decides, for
                        // instance, that a name-only difference is treated as a rename before any
                        // content rule is checked.
                        SyncProcessDefineValue.CompareResult compareBetweenSyncedViewAndOffline = checkItem(offlineItem, syncedViewItem);
                        SyncProcessDefineValue.CompareResult compareBetweenSyncedViewAndNas = checkItem(syncedViewItem, nasItem);
                        SyncProcessDefineValue.CompareResult compareBetweenOfflineAndNas = checkItem(offlineItem, nasItem);
                        DebugLog.log(String.format("[SYNC] - syncProcess compare, O.S:%s, S.N:%s, O.N:%s, L:%s", compareBetweenSyncedViewAndOffline, compareBetweenSyncedViewAndNas, compareBetweenOfflineAndNas, localItem));
                        if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.EQUAL &&
                                compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME) {
                            // Synced view matches offline, but the NAS item has the same time and
                            // size under another name: the local file is renamed from the offline
                            // name to the NAS name inside the local download folder. The old and
                            // new paths are written onto the caller's qsyncItem.
                            qsyncItem.setOriginalPath(SyncUtils.formatPath(offlineItem.getDownloadDestPath(), offlineItem.getName()));
                            qsyncItem.setPath(SyncUtils.formatPath(offlineItem.getDownloadDestPath(), nasItem.getName()));
                            action = SyncProcessDefineValue.CompareDecision.RENAME_LOCAL;
                        } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME &&
                                checkItem(syncedViewItem, nasItem) == SyncProcessDefineValue.CompareResult.EQUAL) {
                            // Offline differs from the synced view only by name while the synced
                            // view still matches the NAS item: the NAS item is renamed from its
                            // own name to the offline name within its target path. Both paths are
                            // written onto qsyncItem.
                            qsyncItem.setOriginalPath(SyncUtils.formatPath(nasItem.getTargetPath(), nasItem.getName()));
                            qsyncItem.setPath(SyncUtils.formatPath(nasItem.getTargetPath(), offlineItem.getName()));
                            action = SyncProcessDefineValue.CompareDecision.RENAME;
                        } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.EQUAL &&
                                compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                            // Synced view matches offline but the NAS item differs:
                            // checkFileForLocal compares name, size and local modify time of the
                            // offline and synced-view records. A match gives DOWNLOAD_FORCE and a
                            // difference gives CONFLICT.
                            if (checkFileForLocal(offlineItem, syncedViewItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                                action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                            else
                                action = SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE;
                        } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL &&
                                compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.EQUAL) {
                            // Only the offline side differs from the synced view while NAS still
                            // matches it, so the local copy is uploaded.
                            action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                        } else if (compareBetweenOfflineAndNas == SyncProcessDefineValue.CompareResult.EQUAL &&
                                compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                            // Offline and NAS agree but the synced view differs from them, so only
                            // the synced view is rewritten.
                            action = SyncProcessDefineValue.CompareDecision.UPDATE_SYNCED_VIEW;
                        } else if (compareBetweenOfflineAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL &&
                                compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL
                                && compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                            //find conflict.
                            action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                        } else if (localItem == null) {
                            // Nothing above matched, for example when all three views are EQUAL: a
                            // missing local file is downloaded, and a present one is left as
                            // IDENTICAL.
                            action = SyncProcessDefineValue.CompareDecision.DOWNLOAD;
                        } else {
                            action = SyncProcessDefineValue.CompareDecision.IDENTICAL;
                        }
                    break;
                }
        }
        return action;
    }

    /**
     * Current decision routine. Besides returning a CompareDecision, it fills nasQsyncItem[0] with
     * the fetched NAS item and nasQsyncItemExist[0] with whether the NAS item is treated as
     * present. Both arrays are optional and only slot 0 is written. It can also rewrite the path
     * fields of qsyncItem for the rename decisions and refresh stored time and size for folders. A
     * null item throws IllegalArgumentException.
     */
    public SyncProcessDefineValue.CompareDecision syncProcess(final QsyncItem qsyncItem, QCL_Session qclSession, final QsyncItem[] nasQsyncItem, final Boolean[] nasQsyncItemExist)
    {
        if(qsyncItem == null)
            throw new IllegalArgumentException(ERROR_WRONG_ARGUMENTS);
        SyncProcessDefineValue.CompareDecision action = SyncProcessDefineValue.CompareDecision.NOT_THING;

        // Returning here, before the lookups, means no database read or NAS request happens
        // without a session id that SyncUtils.isStringNotEmpty accepts.
        if ((qclSession == null) || (!SyncUtils.isStringNotEmpty(qclSession.getSid())))
            return action;

        final QBW_CommandResultController controller = new QBW_CommandResultController();
        int[] codeResult = new int[1];

        QsyncItem offlineItem = getOfflineFileInfo(qsyncItem.getTargetPath(), qsyncItem.getName(), qclSession.getServer());
        QsyncItem localItem = getLocalActualFileInfo(new QsyncItem(offlineItem));
        QsyncItem nasItem = getNasFileInfo(qsyncItem, qclSession, codeResult, controller);

        if (nasQsyncItem != null && nasQsyncItem.length > 0) {
            nasQsyncItem[0] = nasItem;
        }

        QsyncItem syncedViewItem = getSyncedViewInfo(qsyncItem.getTargetPath(), qsyncItem.getName(), qclSession.getServer());

        //Get Nas file information failed, test nas is online or not
        if (codeResult[0] >= 3
                && codeResult[0] <= 12) {
            // Codes 3 to 12, other than 5, paired with error code 81 return NAS_FILE_ABNORMAL
            // before the existence flag is set. When an item came back in nasQsyncItem[0], the
            // code is stamped onto it as its transfer status. Example: code 7 with error 81 gives
            // NAS_FILE_ABNORMAL and transfer status 7.
            if (codeResult[0] != 5) {
                if (controller.getErrorCode() == 81) {

                    // NAS reported an abnormal state for this item
                    SyncProcessDefineValue.CompareDecision abnormalAction = SyncProcessDefineValue.CompareDecision.NAS_FILE_ABNORMAL;
                    if (nasQsyncItem != null && nasQsyncItem.length > 0 && nasQsyncItem[0] != null)
                        nasQsyncItem[0].setTransferStatus( codeResult[0] );

                    return abnormalAction;
                }
            }
        }

        // Decides whether the NAS side counts as present. Code 5 with error 81 counts as absent,
        // and the decision continues. Code 5 with another error returns NOT_THING but still
        // reports the item as existing. Every other code counts as present, including codes where
        // nasItem came back null.
        boolean isNasItemExist;
        if (codeResult[0] == 5) { //Nas file not exist
            if(controller.getErrorCode() == 81) {
                if (nasQsyncItemExist != null && nasQsyncItemExist.length > 0)
                    nasQsyncItemExist[0] = false;

                isNasItemExist = false;
            } else {

                if (nasQsyncItemExist != null && nasQsyncItemExist.length > 0)
                    nasQsyncItemExist[0] = true;

                return SyncProcessDefineValue.CompareDecision.NOT_THING;
            }
        }
        else {
            if (nasQsyncItemExist != null && nasQsyncItemExist.length > 0)
                nasQsyncItemExist[0] = true;
            isNasItemExist = true;
        }

        //Get NAS file information successfully -> detect file size > limitation size
        if (nasItem != null && isNasItemExist && !nasItem.isFolderType()) {
            // Only existing, non-folder NAS items are checked. The limit is read from the
            // qsync_preferences shared preferences, with the literal used as the default. A NAS
            // size strictly above the limit returns OVER_FILE_SIZE. An empty size skips the check;
            // otherwise the size must parse as a long.
            long fileSizeMaxLimitation = mContext.getSharedPreferences("qsync_preferences", 0)
                    .getLong("folder_sync_file_over_size_limitation", 53687091200000L);
            if (SyncUtils.isStringNotEmpty(nasItem.getSize()) &&
                    Long.parseLong(nasItem.getSize()) > fileSizeMaxLimitation) {
                return SyncProcessDefineValue.CompareDecision.OVER_FILE_SIZE;
            }
        }

        DebugLog.log(String.format("[SYNC] - syncProcess, O:%s, L:%s, N:%s, S:%s", offlineItem, localItem, nasQsyncItem, syncedViewItem));

        // An offline record whose local file no longer exists is dropped, so the path is judged as
        // if only the NAS item or synced view existed. For instance, NAS plus offline without a
        // local file becomes NAS only and yields DOWNLOAD. The folder shortcut below is tried only
        // when this first test fails.
        if((offlineItem != null) && (localItem == null))
            offlineItem = null;
        //Folder exists locally and on NAS => refresh the stored time and size.
        else if(CommonResourceQsync.isFolderType(qsyncItem.getType())
                && (localItem != null) && (codeResult[0] == 2)){
          // A folder present locally and reported with code 2 needs no transfer. Its stored size,
          // modify time and local modify time are refreshed in the offline, synced-view and
          // transfer tables, and IDENTICAL is returned.
          updateTableTimeAndSize(mContext, qclSession.getServer(), nasItem, localItem.getLocalLastModifyTime());
          return SyncProcessDefineValue.CompareDecision.IDENTICAL;
        }

        int actionStatus = ACTION_STATUS_ALL_FILE_NOT_EXIST;
        // A NAS side counted as present but with no item to compare against cannot be judged, so
        // nothing is done.
        if (isNasItemExist && nasItem == null)
            return SyncProcessDefineValue.CompareDecision.NOT_THING;
        if (isNasItemExist)
            actionStatus += ACTION_STATUS_NAS_FILE_EXIST;
        // A synced-view row counts only if SyncUtils.isStringNotEmpty accepts its local
        // last-modify time. parseSyncedViewInfo turns a null column into an empty string before
        // this test sees it.
        if ((syncedViewItem != null) && (SyncUtils.isStringNotEmpty(syncedViewItem.getLocalLastModifyTime())))
            actionStatus += ACTION_STATUS_SYNCED_VIEW_EXIST;
        if (offlineItem != null)
            actionStatus += ACTION_STATUS_OFFLINE_FILE_EXIST;

        switch (actionStatus) {
            case ACTION_STATUS_ALL_FILE_NOT_EXIST:
                action = SyncProcessDefineValue.CompareDecision.NOT_THING;
                break;
            case ACTION_STATUS_NAS_FILE_EXIST:
                action = SyncProcessDefineValue.CompareDecision.DOWNLOAD;
                break;
            case ACTION_STATUS_SYNCED_VIEW_EXIST:
                action = SyncProcessDefineValue.CompareDecision.DELETE_SYNCED_VIEW;
                break;
            case ACTION_STATUS_SYNCED_VIEW_AND_NAS_FILE_EXIST:
                // NAS plus synced view with no offline record: folders are compared by path and
                // files by name, time and size. A difference gives DOWNLOAD, and a match gives
                // DELETE_NAS_FILE.
                if (((CommonResourceQsync.isFolderType(nasItem.getType())) ?
                        checkFolder(syncedViewItem, nasItem) :
                        checkFile(syncedViewItem, nasItem)) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                    action = SyncProcessDefineValue.CompareDecision.DOWNLOAD;
                else
                    action = SyncProcessDefineValue.CompareDecision.DELETE_NAS_FILE;
                break;
            case ACTION_STATUS_OFFLINE_FILE_EXIST:
                action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                break;
            case ACTION_STATUS_OFFLINE_FILE_AND_NAS_FILE_EXIST:
                // Offline plus NAS with no synced view: a folder only needs its synced view
                // written. A file that differs from the NAS item in name, time or size is a
                // CONFLICT; otherwise its synced view is written.
                if (CommonResourceQsync.isFolderType(offlineItem.getType())) {
                    action = SyncProcessDefineValue.CompareDecision.UPDATE_SYNCED_VIEW;
                } else {
                    if (checkFile(offlineItem, nasItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                        action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                    else
                        action = SyncProcessDefineValue.CompareDecision.UPDATE_SYNCED_VIEW;
                }
                break;
            case ACTION_STATUS_OFFLINE_FILE_AND_SYNCED_VIEW_EXIST:
                // Offline plus synced view with no NAS item: folders give DELETE_LOCAL_FILE
                // directly. A file is deleted locally only when it still matches the synced view
                // in name, time and size; otherwise it is a CONFLICT.
                if (CommonResourceQsync.isFolderType(offlineItem.getType())) {
                    action = SyncProcessDefineValue.CompareDecision.DELETE_LOCAL_FILE;
                }else {
                    if (checkFile(offlineItem, syncedViewItem) == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                        action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                    else
                        action = SyncProcessDefineValue.CompareDecision.DELETE_LOCAL_FILE;
                }
                break;
            case ACTION_STATUS_ALL_FILE_EXIST:
                // All three views exist. The comparisons match the older routine, plus
                // CompareResults_Local, which compares offline and synced view by name, size and
                // local modify time and feeds two of the rules below.
                SyncProcessDefineValue.CompareResult compareBetweenSyncedViewAndOffline = checkItem(offlineItem, syncedViewItem);
                SyncProcessDefineValue.CompareResult compareBetweenSyncedViewAndNas = checkItem(syncedViewItem, nasItem);
                SyncProcessDefineValue.CompareResult compareBetweenOfflineAndNas = checkItem(offlineItem, nasItem);

                SyncProcessDefineValue.CompareResult CompareResults_Local = checkFileForLocal(offlineItem, syncedViewItem);
                DebugLog.log(String.format("[SYNC] - syncProcess compare, O.S:%s, S.N:%s, O.N:%s, O.S.L:%s, N:%s, L:%s", compareBetweenSyncedViewAndOffline, compareBetweenSyncedViewAndNas, compareBetweenOfflineAndNas, CompareResults_Local, nasQsyncItem, localItem));
                // The detail log calls getTime and getSize on all three items inside its own try,
                // so a failure while logging cannot stop the decision.
                try {
                    DebugLog.log("20200806 - " + String.format("[SYNC] - O.time:%s, O.size:%s, S.time:%s, S.size:%s, N.time:%s, N.size:%s, f:%s", offlineItem.getTime(), offlineItem.getSize(), syncedViewItem.getTime(), syncedViewItem.getSize(), nasItem.getTime(), nasItem.getSize(), offlineItem.getName()));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The rules run in the same order as the older routine: local rename, NAS rename,
                // NAS-only change, local-only change, differing synced view, three-way conflict,
                // then the timestamp fallback.
                if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.EQUAL &&
                        compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME) {
                    qsyncItem.setOriginalPath(SyncUtils.formatPath(offlineItem.getDownloadDestPath(), offlineItem.getName()));
                    qsyncItem.setPath(SyncUtils.formatPath(offlineItem.getDownloadDestPath(), nasItem.getName()));
                    action = SyncProcessDefineValue.CompareDecision.RENAME_LOCAL;
                } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME &&
                        checkItem(syncedViewItem, nasItem) == SyncProcessDefineValue.CompareResult.EQUAL) {
                    // Offline differs from the synced view only by name while the synced view
                    // equals NAS: RENAME on the NAS, from the NAS name to the offline name inside
                    // the NAS target path. Both paths land on qsyncItem.
                    qsyncItem.setOriginalPath(SyncUtils.formatPath(nasItem.getTargetPath(), nasItem.getName()));
                    qsyncItem.setPath(SyncUtils.formatPath(nasItem.getTargetPath(), offlineItem.getName()));
                    action = SyncProcessDefineValue.CompareDecision.RENAME;
                } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.EQUAL &&
                        compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                    // NAS differs from the synced view while offline still matches it by time and
                    // size: if the records also agree by local modify time, the NAS copy
                    // overwrites the local one with DOWNLOAD_FORCE; otherwise it is a CONFLICT.
                    if (CompareResults_Local == SyncProcessDefineValue.CompareResult.NON_EQUAL)
                        action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                    else
                        action = SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE;
                } else if (compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL &&
                        compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.EQUAL) {
                    // Only the offline side moved away from a synced view that still equals NAS,
                    // so the local copy is uploaded.
                    action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                } else if (compareBetweenOfflineAndNas == SyncProcessDefineValue.CompareResult.EQUAL &&
                        compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                    // Offline and NAS agree with each other but not with the synced view, so only
                    // the synced view is rewritten.
                    action = SyncProcessDefineValue.CompareDecision.UPDATE_SYNCED_VIEW;
                } else if (compareBetweenOfflineAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL &&
                        compareBetweenSyncedViewAndNas == SyncProcessDefineValue.CompareResult.NON_EQUAL
                        && compareBetweenSyncedViewAndOffline == SyncProcessDefineValue.CompareResult.NON_EQUAL) {
                    //find conflict.
                    action = SyncProcessDefineValue.CompareDecision.CONFLICT;
                } else// find upload or download or not thing
                {
                    // Fallback, reached for example when all three comparisons are EQUAL. The
                    // local modify time comes from the actual file if one was found, otherwise
                    // from the offline record, and it must parse as a long. Matching local records
                    // give IDENTICAL; otherwise a NAS time greater than the local time also gives
                    // IDENTICAL.
                    long fileLocalLastModifyTime;
                    if (localItem != null) {
                        fileLocalLastModifyTime = Long.parseLong(localItem.getLocalLastModifyTime());
                    } else {
                        fileLocalLastModifyTime = Long.parseLong(offlineItem.getLocalLastModifyTime());
                    }
                    if(CompareResults_Local == SyncProcessDefineValue.CompareResult.EQUAL) {
                        action = SyncProcessDefineValue.CompareDecision.IDENTICAL;
                    }else{
                        // Example: NAS time 2000 and local time 1500 give IDENTICAL. NAS time 1000
                        // and local time 1500 go on to the checks below, and so do equal times
                        // such as 1500 and 1500, because the test is strictly greater.
                        if (Long.parseLong(nasItem.getTime()) > fileLocalLastModifyTime) {
                            // The file in NAS is the latest content.
                            action = SyncProcessDefineValue.CompareDecision.IDENTICAL;
                        }
                        else
                        {
                            if(localItem == null)
                            {
                                //Local is empty
                                action = SyncProcessDefineValue.CompareDecision.DOWNLOAD_FORCE;
                            }
                            else
                            {
                               //Local is not empty, decide by the pending action.
                                TransferStatusDefineValue.ActionTodo ActionTodo_Type = (qsyncItem.getActionTodo() == null ? TransferStatusDefineValue.ActionTodo.NONE
                                        : TransferStatusDefineValue.ActionTodo.valueOf(qsyncItem.getActionTodo()));
                                // With a local file present, the decision follows the item's
                                // pending action: UPLOAD when it names UPLOAD, IDENTICAL for
                                // anything else. A null action counts as NONE. Any other string
                                // must be the exact name of an ActionTodo constant, because
                                // valueOf throws IllegalArgumentException otherwise, an empty
                                // string included.
                                if(ActionTodo_Type == TransferStatusDefineValue.ActionTodo.UPLOAD) {
                                    //action is UPLOAD
                                    action = SyncProcessDefineValue.CompareDecision.UPLOAD;
                                }else {
                                    // action is not be UPLOAD.
                                    action = SyncProcessDefineValue.CompareDecision.IDENTICAL;
                                }
                            }
                        }
                    }
                }
                break;
        }

        return action;
    }

    /**
     * Asks the NAS about the item and reduces the answer to three values. Code 5 with error code
     * 81 gives 0, code 5 with any other error code gives -1, and every other code gives 1; for
     * example code 2 gives 1. The fetched NAS item itself is discarded.
     */
    public int isFileOnNas(QsyncItem qsyncItem, QCL_Session qclSession)
    {
        int[] codeResult = new int[1];
        QBW_CommandResultController controller = new QBW_CommandResultController();
        getNasFileInfo(qsyncItem, qclSession, codeResult, controller);

        //Get Nas file information failed: when error occur rather than file missing, return -1
        if (codeResult[0] == 5) {
            if(controller.getErrorCode() == 81) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else
            return 1;
    }

    /**
     * Compares time and size first and name second, so it can tell a rename from a content change.
     * Same time and size with the same name is EQUAL, with a different name is NON_EQUAL_NAME, and
     * any time or size difference is NON_EQUAL. A null item on either side is NON_EQUAL. Example:
     * "a.txt" and "b.txt", both at time 100 and size 5, give NON_EQUAL_NAME.
     */
    private SyncProcessDefineValue.CompareResult checkItem(final QsyncItem sourceFile, final QsyncItem destFile) {
        if ((sourceFile == null) || (destFile == null))
            return SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if (sourceFile.getTime().equals(destFile.getTime())
                && sourceFile.getSize().equals(destFile.getSize())) {
            if (sourceFile.getName().equals(destFile.getName()))
                return SyncProcessDefineValue.CompareResult.EQUAL;
            else
                return SyncProcessDefineValue.CompareResult.NON_EQUAL_NAME;
        }
        return SyncProcessDefineValue.CompareResult.NON_EQUAL;
    }

    /**
     * Stricter file test: name, time and size must all match for EQUAL, so a rename counts the
     * same as a content change. Null items give NON_EQUAL. The first item's getters must not
     * return null, since equals is called on their results.
     */
    protected SyncProcessDefineValue.CompareResult checkFile(final QsyncItem sourceFile, final QsyncItem destFile) {
        if ((sourceFile == null) || (destFile == null))
            return SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if ((sourceFile.getName().equals(destFile.getName()))
                &&(sourceFile.getTime().equals(destFile.getTime()))
                &&(sourceFile.getSize().equals(destFile.getSize()))) {
            return SyncProcessDefineValue.CompareResult.EQUAL;
        }
        return SyncProcessDefineValue.CompareResult.NON_EQUAL;
    }

    /**
     * Folders compare by location only. The first item's target path and the second item's path,
     * each normalized by SyncUtils.formatDir, must be equal. Names, times and sizes are ignored,
     * and a null item gives NON_EQUAL.
     */
    private SyncProcessDefineValue.CompareResult checkFolder(final QsyncItem nasItem, final QsyncItem nasQsyncItem)
    {
        if ((nasItem == null) || (nasQsyncItem == null))
            return SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if(SyncUtils.formatDir(nasItem.getTargetPath()).equals(SyncUtils.formatDir(nasQsyncItem.getPath()))) {
            return SyncProcessDefineValue.CompareResult.EQUAL;
        }

        return SyncProcessDefineValue.CompareResult.NON_EQUAL;
    }

    /**
     * Like checkFile, but it compares the recorded local last-modify time instead of the modify
     * time. A null local time on either side gives NON_EQUAL. Two empty strings, as the parse
     * methods produce for null columns, count as equal.
     */
    protected final static SyncProcessDefineValue.CompareResult checkFileForLocal(final QsyncItem sourceFile, final QsyncItem destFile) {
        if ((sourceFile == null) || (destFile == null))
            return SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if (sourceFile.getLocalLastModifyTime() == null || (destFile.getLocalLastModifyTime() == null))
            return SyncProcessDefineValue.CompareResult.NON_EQUAL;
        if ((sourceFile.getName().equals(destFile.getName()))
                &&(sourceFile.getLocalLastModifyTime().equals(destFile.getLocalLastModifyTime()))
                &&(sourceFile.getSize().equals(destFile.getSize()))) {
            return SyncProcessDefineValue.CompareResult.EQUAL;
        }
        return SyncProcessDefineValue.CompareResult.NON_EQUAL;
    }

    /**
     * Queries the NAS for one path and name. A null or empty path returns null at once and leaves
     * codeResult untouched. A missing or invalid session is replaced by one acquired from
     * SessionManager for the server with serverUniqueId. After the direct query a team-folder
     * fallback may run; its item wins when non-null, and it may overwrite codeResult[0].
     */
    public QsyncItem getNasFileInfo(boolean isFolderType, String targetsPath, String targetsName, String serverUniqueId, QCL_Session qclSession, int[] codeResult, QBW_CommandResultController controller)
    {
        /*Control the path is it correct or not*/
        if (targetsPath == null || targetsPath.equals("")) {
            return null;
        }

        QCL_Session session;
        // isValid is consulted only on a non-null session. The replacement session is acquired
        // with its own controller, so acquisition errors do not show up in the caller's
        // controller.
        if ((qclSession == null) || (!qclSession.isValid())) {
            QBW_ServerController serverController = new QBW_ServerController(mContext);
            session = SessionManager.getSingletonObject().acquireSession(serverController.getServer(serverUniqueId), new QBW_CommandResultController());
        } else {
            session = qclSession;
        }

        // The caller's codeResult and controller receive the outcome of this query, and the
        // syncProcess branches later read codeResult[0] and controller.getErrorCode().
        QsyncItem nasItem = CgiController.getMediaFileMoreInfo(session, mContext, isFolderType, targetsPath, targetsName, true, null, codeResult, controller);

        // A missing team folder may still be reachable under its display name in the Qsync folder
        QsyncItem nasItem2 = checkTeamFolderLostButDispNameMatch(session, isFolderType, serverUniqueId, session.getServer().getNASUid(), targetsPath, targetsName,codeResult);

        // A fallback item replaces the direct result. When the fallback returns null, the direct
        // result is returned, and it may be null as well.
        if(nasItem2 != null) {
            return nasItem2;
        }
        else
            return nasItem;
    }

    /**
     * Runs only for folders whose direct query gave code 5 or 4. It finds the sync pair of the
     * path's root folder. If that pair is flagged isTeamFolderUnderQsync and has a non-empty
     * display name, the same name is queried under /home/.Qsync/ plus the display name. That
     * second query overwrites codeResult[0] and uses a fresh controller. Every other case returns
     * null, so the direct result stands.
     */
    private QsyncItem checkTeamFolderLostButDispNameMatch(QCL_Session session, boolean isFolderType, String serverUniqueId, String nasUid, String targetsPath, String targetsName, int[] codeResult) {
        if (isFolderType) {
            if (codeResult[0] == 5 || codeResult[0] == 4) {
                // look up the pair folder of this root folder and check whether it is a team folder under Qsync
                FolderSyncPairManager instance = FolderSyncPairManager.getInstance(mContext);

                // Pairs are looked up by SyncUtils.getRootFolder of targetsPath, so every path
                // under the same root resolves through the same pair.
                PairFolderInfo foundPairFolderInfo = instance.getPairFolderInfo(serverUniqueId, SyncUtils.getRootFolder(targetsPath));
                if (foundPairFolderInfo != null && foundPairFolderInfo.isTeamFolderUnderQsync) {
                    String dispName = foundPairFolderInfo.teamFolderDispName;
                    if (!TextUtils.isEmpty(dispName)) {
                        //team folder disp name found
                        String dispFolderDir = SyncUtils.formatPath(true, "/home/.Qsync/", dispName);

                        QsyncItem nasItem = CgiController.getMediaFileMoreInfo(session, mContext, isFolderType, dispFolderDir, targetsName, true, null, codeResult, new QBW_CommandResultController());
                        int code = codeResult[0];
                        // The display-name path also gives code 5: the team folder is left through
                        // TeamFolderManager with the share id it derives from the root path, and
                        // null is returned so the caller keeps the direct result.
                        if (code == 5) {
                            //Team folder is not found under its display name either, so leave it
                            if (foundPairFolderInfo.isTeamFolderUnderQsync) {
                                String qtfPath = SyncUtils.getRootFolder(targetsPath);
                                String shareId = TeamFolderManager.getTeamFolderShareId(qtfPath);
                                DebugLog.log("240615 - OnLeaveTeamFolder, qtfPath:"+qtfPath);
                                TeamFolderManager.getInstance().OnLeaveTeamFolder(false, session, mContext, "0", shareId, qtfPath, new QBW_CommandResultController());
                            }

                            return null;

                        } else if (code == 2) {
                            // update stored paths from the old root to the display name path
                            doUpdateRelatedSyncPathData(serverUniqueId, nasUid, targetsPath,dispFolderDir);
                        }

                        // Any code other than 5 returns the display-name item, which may be null.
                        // With code 2 the stored paths have already been rewritten, synchronously,
                        // before this return.
                        return nasItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rewrites every stored path that starts with oldRootPath so it uses newRootPath, for one
     * server. Five table updates and one sync-pair update run on a fixed pool of three threads, so
     * at most three run at once. The calling thread blocks until all six finish, and then the pool
     * is shut down. Each task catches its own exceptions and returns false, so join does not throw
     * because of them.
     */
    private void doUpdateRelatedSyncPathData(String serverUniqueId, String nasUid, String oldRootPath, String newRootPath) {
        int oThreads = 3 ;
        ExecutorService ex = Executors.newFixedThreadPool(oThreads );

        List<CompletableFuture<Boolean>> futures= new ArrayList<>();
        String oldStr= oldRootPath;
        String replacedStr= newRootPath;
        //log tables
        LinkedHashMap<String, Pair<String,String>> fieldNameMapReplaceStringKey= new LinkedHashMap<>();
        // One (old, new) pair is shared by all the field maps. Each map key names a column whose
        // text gets the replacement, and LinkedHashMap keeps the columns in insertion order.
        Pair pr = new Pair(oldStr,replacedStr);
        fieldNameMapReplaceStringKey.put("filepath", pr);
        fieldNameMapReplaceStringKey.put("old_filepath", pr);

        // The log and paused-log tables hold paths in both filepath and old_filepath, so both
        // columns are rewritten.
        CompletableFuture subTask = submitDBFieldReplaceTask(ex, new QsyncLogDatabase(), serverUniqueId, fieldNameMapReplaceStringKey);
        futures.add(subTask);
        subTask = submitDBFieldReplaceTask(ex, new QsyncLogPauseDatabase(), serverUniqueId, fieldNameMapReplaceStringKey);
        futures.add(subTask);

        //synced view and transfer
        LinkedHashMap<String, Pair<String,String>> fieldNameMapReplaceStringKey2 = new LinkedHashMap<>();
        fieldNameMapReplaceStringKey2.put("from_path", pr);
        // Synced-view and transfer rows keep the NAS path in from_path only.
        subTask = submitDBFieldReplaceTask(ex, new SyncedViewDatabase(), serverUniqueId, fieldNameMapReplaceStringKey2);
        futures.add(subTask);
        subTask = submitDBFieldReplaceTask(ex, new QsyncTransferDatabase(), serverUniqueId, fieldNameMapReplaceStringKey2);
        futures.add(subTask);

        //local offline
        LinkedHashMap<String, Pair<String,String>> fieldNameMapReplaceStringKey3 = new LinkedHashMap<>();
        fieldNameMapReplaceStringKey3.put("from_path", pr);
        fieldNameMapReplaceStringKey3.put("parent_dir", pr);
        // Offline rows are rewritten in from_path and in parent_dir, the column that
        // updateParentDir fills for folders.
        subTask = submitDBFieldReplaceTask(ex, new OfflineFileInfoDatabase(), serverUniqueId, fieldNameMapReplaceStringKey3);
        futures.add(subTask);

        // Sync-pair task, run on the same pool. It rewrites each pair's remote root and collects
        // the team folders whose folder sync must be started again.
        CompletableFuture subTask2 = CompletableFuture.supplyAsync(() -> {
            boolean result = false;
            try {

                ArrayList<PairFolderInfo>  folderPairList= FolderSyncPairManager.getInstance(mContext).getPairFolderInfoList(serverUniqueId);

                Set<String> teamFolderSet= new LinkedHashSet<>();
                for ( PairFolderInfo ppi: folderPairList )
                {
                    // With a newRootPath below /home/.Qsync/, this test is true for every pair, so
                    // each pair is passed to updatePairFolderInfoSingle. A pair whose root does
                    // not start with oldRootPath keeps its root unchanged through replaceFirst.
                    if( ppi.remoteRoot.startsWith(oldRootPath)
                        ||newRootPath.startsWith("/home/.Qsync/") ) {
                        // Team-folder pairs add the root of the new path to a LinkedHashSet, so a
                        // team folder listed by several pairs is restarted once, in first-seen
                        // order.
                        if( ppi.isTeamFolderUnderQsync && newRootPath.startsWith("/home/.Qsync/") ) {
                            // get teamfolder's home/.Qsync/<tfdispname>
                            String qtfPath = SyncUtils.getRootFolder(newRootPath);
                            teamFolderSet.add(qtfPath);
                        }

                        // Quoting keeps characters such as '.', '$' or '\' in paths literal.
                        // The pattern is anchored, so replaceFirst changes only a leading
                        // occurrence. For example, old "/TF" and new "/home/.Qsync/TF"
                        // turn "/TF/docs" into "/home/.Qsync/TF/docs".
                        String newRemoteRoot = ppi.remoteRoot.replaceFirst("^" + Pattern.quote(oldRootPath), Matcher.quoteReplacement(newRootPath) );
                        // Stores the new remote root for this pair under serverUniqueId and
                        // nasUid.
                        FolderSyncPairManager.getInstance(mContext).updatePairFolderInfoSingle(serverUniqueId, nasUid, ppi, newRemoteRoot);
                    }
                }

                // Folder sync is started only for the collected team folders. The set becomes an
                // array and then a fixed-size list for StartFolderSync, and the stop callback does
                // nothing.
                if( teamFolderSet.size() > 0 ) {
                    String[] foldersToEnableSync = new String[teamFolderSet.size() ];
                    teamFolderSet.toArray(foldersToEnableSync);
                    List<String> foldersToUpdate = Arrays.asList(foldersToEnableSync);

                    DebugLog.log("[SYNC] - TeamFolder replaced by Qsync folder - StartFolderSync, dispFolderDir:" + newRootPath );
                    SyncFileManager.getInstance(mContext).StartFolderSync(serverUniqueId, new SyncFileManager.OnSetFolderSync() {
                        @Override
                        public void onStopFinish(String serverUniqueId, boolean isCancelStopTask, boolean isStopAllFolder) {
                        }
                    }, false, foldersToUpdate);
                }

                result = true;
            } catch ( Exception e) {
                DebugLog.log(e);
            }
            return result;
        }, ex);

        futures.add(subTask2);

        // allOf completes only when every task has completed, so joining it makes the caller wait
        // for the slowest of the six tasks.
        CompletableFuture normalTaskAll = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        long s = System.currentTimeMillis();
        // current thread waits until all sub tasks are completed.
        normalTaskAll.join();
        // Milliseconds spent waiting for all tasks, written to the debug log.
        long cost = System.currentTimeMillis() - s;
        DebugLog.log("240615 - all subTasks are done, duration:" + cost);

        // No further tasks are accepted. Every task is already complete at this point, so the pool
        // threads can end.
        ex.shutdown();
    }

    /**
     * Wraps one replaceTextInDatabaseField call as an asynchronous task on the given executor.
     * selectionArg is the server unique id passed by the caller. The boolean result is whatever
     * the database manager returns, or false if it threw.
     */
    private CompletableFuture<Boolean> submitDBFieldReplaceTask(ExecutorService es, final AbsQsyncDatabase.QCL_QsyncBaseDatabaseColumn mTable, final String selectionArg, final LinkedHashMap<String, Pair<String,String>> fieldNameMapReplaceStringKey )
    {
        return CompletableFuture.supplyAsync(() -> {
            boolean bResult = false;
            try {
                long s = System.currentTimeMillis();
                bResult = QsyncCommonDatabaseManager.getInstance().replaceTextInDatabaseField(mTable,
                        selectionArg, fieldNameMapReplaceStringKey);

                long cost = System.currentTimeMillis() - s;
                DebugLog.log("240615 - subtask update table:" + mTable+", cost:"+cost+", result:"+bResult );

            } catch ( Exception e) {
                DebugLog.log(e);
            }
            return bResult;
        }, es);
    }

    /**
     * Convenience form that takes the path, name and folder type from the item and the server id
     * from the session, so qclSession must not be null here. A null item returns null without
     * touching codeResult.
     */
    public QsyncItem getNasFileInfo(final QsyncItem file, QCL_Session qclSession, int[] codeResult, QBW_CommandResultController controller)
    {
        if(file == null)
            return null;

        String path = file.getTargetPath();
        String name = file.getName();

        QsyncItem nasItem = getNasFileInfo(CommonResourceQsync.isFolderType(file.getType()),
                path, name, qclSession.getServer().getUniqueID(), qclSession,
                codeResult, controller);

        // The returned item's target path is reset to the requested path. An item found under a
        // team folder's display name therefore still carries the path the caller asked about,
        // which updateTableTimeAndSize later uses as its key.
        if(nasItem!= null) {
            String targetPath = path;
            nasItem.setTargetPath( targetPath);
        }
        return nasItem;
    }

    /**
     * Reads the offline record for one NAS path and name under the server's NAS and user, using
     * only the first row. No row or a null cursor gives null, and the cursor is closed once it has
     * been obtained.
     */
    public QsyncItem getOfflineFileInfo(String filePath, String fileName, QCL_Server server)
    {
        Cursor cursor = OfflineFileInfoDatabaseManager.getInstance().query(server.getNASUid(), server.getNasUserId(), filePath, fileName);
        QsyncItem fileItem = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileItem = new QsyncItem();
                    fileItem = parseOfflineFileInfo(cursor);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileItem;
    }

    /**
     * Same query keyed by raw ids, but it walks every row and keeps the last one parsed, so with
     * three matching rows the third is returned. No row gives null. An exception is logged, and
     * the item parsed before it is kept.
     */
    public QsyncItem getOfflineFileInfo (String nasUid, String nasUserId, String filePath, String fileName)
    {
        Cursor cursor = null;
        QsyncItem item = null;
        try {
            cursor = OfflineFileInfoDatabaseManager.getInstance().query(nasUid, nasUserId, filePath, fileName);
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    item = parseOfflineFileInfo(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return item;
    }

    /**
     * Lists the offline records under remoteRootPath for this server. Items at the root shared
     * folder level, judged from their target path plus name, are left out unless isSyncPairRoot is
     * true. An error stops the scan but keeps the items already collected.
     */
    public List<QsyncItem> getOfflineDirList(QCL_Server server, String remoteRootPath, boolean isSyncPairRoot)
    {
        Cursor cursor = null;
        List<QsyncItem> items = new ArrayList<>();

        try {
            cursor = OfflineFileInfoDatabaseManager.getInstance().queryByStartWithFolder(
                    server.getUniqueID(), server.getNASUid(), server.getNasUserId(), remoteRootPath);

            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    QsyncItem item = parseOfflineFileInfo(cursor);
                    if (!SyncUtils.isAtRootSharedFolder(SyncUtils.formatPath(item.getTargetPath(), item.getName())) || isSyncPairRoot)
                        items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Reads the synced-view record for one NAS path and name, first row only. It returns null when
     * nothing matches or the cursor is null.
     */
    public QsyncItem getSyncedViewInfo(String filePath, String fileName, QCL_Server server)
    {
        Cursor cursor = SyncedViewDatabaseManager.getInstance().query(server.getNASUid(), server.getNasUserId(), filePath, fileName);
        QsyncItem fileItem = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileItem = parseSyncedViewInfo(cursor);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileItem;
    }

    /**
     * Looks at the real file or folder behind an offline record and writes what it finds into the
     * given item. A file's path is the download folder plus the name; a folder's path is the
     * download path itself. If it exists, the item gets the on-disk name (empty for a directory),
     * its length as size, and the on-disk modify time as local modify time. That time also fills
     * the modify time when it was empty. If nothing exists there, null is returned.
     */
    private QsyncItem getLocalActualFileInfo(final QsyncItem fileItem) {
        if (fileItem == null) {
            return null;
        }

        String down_path = fileItem.getDownloadDestPath();
        if (down_path == null) {
            return null;
        }

        String actual_file = down_path;

        if (!CommonResourceQsync.isFolderType(fileItem.getType())) {
            actual_file = SyncUtils.formatDir(actual_file) + fileItem.getName();
        }

        QCL_File file = new QCL_File(mContext, actual_file);

        if (file.exists()) {
            if (file.isDirectory()) {
                fileItem.setName("");
            }
            else {
                fileItem.setName(file.getName());
            }
            fileItem.setSize(Long.toString(file.length()));
            if (!SyncUtils.isStringNotEmpty(fileItem.getTime())) {
                fileItem.setTime(String.valueOf(file.lastModified()));
            }
            fileItem.setLocalLastModifyTime(String.valueOf(file.lastModified()));
            return fileItem;
        }
        return null;
    }

    /**
     * Looks up the offline record and then the actual file. Unlike syncProcess, it passes the
     * record itself, so that record's fields are overwritten with the on-disk values; a missing
     * record gives null.
     */
    protected QsyncItem getLocalActualFileInfo(String filePath, String fileName, QCL_Server server) {
        QsyncItem offlineItem = getOfflineFileInfo(filePath, fileName, server);
        return getLocalActualFileInfo(offlineItem);
    }

    /**
     * Order matters: deleteLocalActualFile reads the offline record to find the local path, so it
     * must run before the row is deleted, or it would find no record and do nothing.
     */
    protected void removeOfflineFileInfo(final QsyncItem fileItem, QCL_Server server, boolean needToTriggerDeleteEvent)
    {
        deleteLocalActualFile(fileItem.getTargetPath(), fileItem.getName(), server, needToTriggerDeleteEvent);
        OfflineFileInfoDatabaseManager.getInstance().delete(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), fileItem.getTargetPath(), fileItem.getName());
    }

    /**
     * Remove an offline file info by (NAS path)
     * @param removelocal : decided if local file to delete or not
     */
    public void removeOfflineFileInfo(final boolean removelocal, final String nasFilePath, final String fileName, final QCL_Server server, final boolean needToTriggerDeleteEvent) {
        // Same as the protected form, except the local file step is optional and the record is
        // given by NAS path and name. With removelocal false, only the offline row is deleted.
        if (removelocal)
            deleteLocalActualFile(nasFilePath , fileName, server, needToTriggerDeleteEvent);
        OfflineFileInfoDatabaseManager.getInstance().delete(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), nasFilePath, fileName);
    }

    /**
     * Remove an SyncedView file info by local path
     */

    protected synchronized int removeSyncedViewByLocal(final QsyncItem qsyncItem, QCL_Server server)
    {
        // Deletes the synced-view rows that match the item's local folder and name. The local path
        // is normalized by SyncUtils.formatDir first, and the folder flag comes from the item's
        // type. Returns the manager's delete count.
        int i = 0;
        boolean isFolder = CommonResourceQsync.isFolderType(qsyncItem.getType());
        String fileLocalPath = SyncUtils.formatDir(qsyncItem.getDownloadDestPath());
        SyncedViewDatabaseManager syncedViewInstance = SyncedViewDatabaseManager.getInstance();
        i = syncedViewInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, qsyncItem.getName());
        return i;
    }

    /**
     *
     * @param qsyncItem : file or folder to delete
     * @param server : NAS server info
     * @return File number deleted from the offline table
     */

    protected synchronized int removeFileInfoByLocal(final QsyncItem qsyncItem, QCL_Server server, boolean isRemoveSyncedViewTable)
    {
        // Deletes the matching offline rows and, when isRemoveSyncedViewTable is set, the matching
        // synced-view rows too. The count returned covers the offline table only.
        int i = 0;
        boolean isFolder = CommonResourceQsync.isFolderType(qsyncItem.getType());

        String fileLocalPath = SyncUtils.formatDir(qsyncItem.getDownloadDestPath());

        OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();
        i = fileDatabaseInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, qsyncItem.getName());

        if (isRemoveSyncedViewTable) {
            SyncedViewDatabaseManager syncedViewInstance = SyncedViewDatabaseManager.getInstance();
            syncedViewInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, qsyncItem.getName());
        }

        return i;
    }

    /**
     * Clears one local path from the offline, synced-view and transfer tables. A null item or
     * server returns 0 without changes. The count returned comes from the offline table.
     */
    public synchronized int removeAllFileInfoByLocal(final QsyncItem fileInfo, QCL_Server server, boolean isFolder)
    {
        int i = 0;
        if ((fileInfo == null) || (server == null)) {
            return i;
        }
        // The folder flag holds only if the caller says folder and the item's type is a folder
        // too; isFolder true on a file item becomes false.
        isFolder = isFolder && CommonResourceQsync.isFolderType(fileInfo.getType());
        String fileLocalPath = SyncUtils.formatDir(fileInfo.getDownloadDestPath());

        OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();
        i = fileDatabaseInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, fileInfo.getName());

        SyncedViewDatabaseManager syncedViewInstance = SyncedViewDatabaseManager.getInstance();
        syncedViewInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, fileInfo.getName());

        QsyncTransferDatabaseManager downloadDatabaseInstance = QsyncTransferDatabaseManager.getInstance();
        downloadDatabaseInstance.deleteByLocalPath(isFolder, server.getNASUid(), server.getNasUserId(), fileLocalPath, fileInfo.getName());

        return i;
    }

    /**
     * Clears one NAS path from the offline, synced-view, transfer, smart-delete, filter and
     * file-update-center stores. Example: "/share/docs/a.txt" splits into "/share/docs/" and
     * "a.txt" for the stores keyed by folder and name, while the smart-delete and filter stores
     * get the whole path. Only the offline delete count is returned.
     */
    public synchronized int removeAllFileInfoByRemote(boolean isFolder, String nasRemotePath, String server_unique_id, boolean isDelteTeamFolder)
    {
        int i = 0;

        String fileNASPath;
        String filename;

        fileNASPath = FilenameUtils.getFullPath(nasRemotePath);
        filename = FilenameUtils.getName(nasRemotePath);

        OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();
        i = fileDatabaseInstance.deleteByRemotePath(isFolder, server_unique_id, fileNASPath, filename);

        SyncedViewDatabaseManager syncedViewInstance = SyncedViewDatabaseManager.getInstance();
        syncedViewInstance.deleteByRemotePath(isFolder, server_unique_id, fileNASPath, filename);

        QsyncTransferDatabaseManager uploadDatabaseInstance = QsyncTransferDatabaseManager.getInstance();
        uploadDatabaseInstance.deleteByRemotePath(isFolder, server_unique_id, fileNASPath, filename);

        SmartDeleteDatabaseManager removeInstance = SmartDeleteDatabaseManager.getInstance();
        removeInstance.deleteByRemotePath("removeAllFileInfoByRemote", isFolder, server_unique_id, nasRemotePath);

        //Remove from filter table
        FilterDirManager.getInstance(mContext).deleteBlackList(server_unique_id, nasRemotePath, null);

        // Remove file info from FileUpdateCenterDatabase
        FileUpdateCenterDatabaseManager.getInstance().deleteByRemotePath(isFolder, isDelteTeamFolder, server_unique_id, fileNASPath, filename);
        return i;
    }

    public int updateOfflineTableTransferStatus(Context context, QCL_Server server, QsyncItem fileItem)
    {
        return updateOfflineTableTransferStatus(context, server, fileItem, null);
    }

    /**
     * Writes the item's transfer status and pending action into its offline row, plus the local
     * modify time when one is given. A null item returns 0. The last update argument is false
     * here, while most other updates in this class pass true. Returns the manager's update count.
     */
    public int updateOfflineTableTransferStatus(Context context, QCL_Server server, QsyncItem fileItem, String localLastModifyTime) {
        if (fileItem == null) {
            DebugLog.log("updateOfflineTableTransferStatus, file item is null");
            return (0);
        }
        ContentValues fileValues = new ContentValues();
        OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();

        fileValues.put("task_status", fileItem.getTransferStatus());
        fileValues.put("task_todo", fileItem.getActionTodo());
        if (SyncUtils.isStringNotEmpty(localLastModifyTime))
            fileValues.put("local_file_last_modify_time", localLastModifyTime);

        return fileDatabaseInstance.update(fileValues,
                server.getNASUid(), server.getNasUserId(),
                fileItem.getTargetPath(), fileItem.getName(), false);
    }

    public void insertQsyncItemIntoDb(Context context, QCL_Server server, QsyncItem fileItem, TransferTaskParam.SyncType folderSyncType, TransferStatusDefineValue.TypeCode typeCode)
    {
        insertQsyncItemIntoDb(context, server, fileItem, folderSyncType, typeCode, 1);
    }

    /**
     * Inserts or updates the offline row for one item. Only FOLDER_SYNC and OFFLINE_BROWSE are
     * accepted, folder-sync items are skipped while folder sync is disabled, and items whose
     * pending action is DELETE or DELETE_AT_LOCAL are never stored. An existing row gets only the
     * sync type, setOffline and any rename source; a new row gets the full set of columns.
     */
    public void insertQsyncItemIntoDb(Context context, QCL_Server server, QsyncItem fileItem, TransferTaskParam.SyncType folderSyncType, TransferStatusDefineValue.TypeCode typeCode, int setOffline)
    {

        if (fileItem == null) {
            return;
        }

        if (folderSyncType != TransferTaskParam.SyncType.FOLDER_SYNC && folderSyncType != TransferTaskParam.SyncType.OFFLINE_BROWSE) {
            DebugLog.log("Sync type is not available, value:" + folderSyncType);
            return;
        }

        if ((folderSyncType == TransferTaskParam.SyncType.FOLDER_SYNC) && !SyncFileManager.getInstance(mContext).isEnableFolderSync()) {
        // Folder sync is disabled, do not add this item to the offline DB table.
            return;
        }

        ContentValues fileValues = new ContentValues();

        //Delete records are not inserted
        String actionTodo = fileItem.getActionTodo();
        if (String.valueOf(TransferStatusDefineValue.ActionTodo.DELETE).equals(actionTodo) ||   //upload delete record
                String.valueOf(TransferStatusDefineValue.ActionTodo.DELETE_AT_LOCAL).equals(actionTodo)) {  //download delete record
            return;
        }
        if ((String.valueOf(TransferStatusDefineValue.ActionTodo.RENAME).equals(actionTodo))
                || (String.valueOf(TransferStatusDefineValue.ActionTodo.RENAME_AT_LOCAL).equals(actionTodo))) {
            //rename record
            fileValues.put("old_path", fileItem.getOriginalPath());
        }

        // The sync type is stored by its ordinal, so reordering the SyncType constants would
        // change the meaning of rows already stored.
        fileValues.put("folder_sync_type", folderSyncType.ordinal());

        // setOffline is written only when it is 1 or less; larger values leave the column unset.
        // The overload without this parameter passes 1.
        if(setOffline <= 1)
        {
            CommonResourceQsync.isFolderType(fileItem.getType());
            fileValues.put("setOffline", setOffline);
        }

        OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();
        // queryFileExistIgnoreEnable matches server, NAS, user, path, name and the sync type
        // ordinal, so a row of another sync type for the same path does not count, and a new row
        // is inserted.
        if (fileDatabaseInstance.queryFileExistIgnoreEnable(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), fileItem.getTargetPath(), fileItem.getName(), folderSyncType.ordinal())) {
            // An existing row receives only the few values gathered so far, so its size, times and
            // paths stay as they were.
            fileDatabaseInstance.update(fileValues, server.getNASUid(), server.getNasUserId(), fileItem.getTargetPath(), fileItem.getName(), true);
            return;
        }

        fileValues.put("server_unique_id", server.getUniqueID());
        fileValues.put("server_name", server.getName());
        fileValues.put("nas_uid", server.getNASUid());
        fileValues.put("NasUserUid", server.getNasUserId());
        fileValues.put("device_wiped", server.isDeviceWiped() ? "1" : "0");

        // Sizes that are empty or not above zero are stored as "0"; for example "-1" becomes "0"
        // and "2048" is kept. A non-numeric size throws NumberFormatException.
        if (SyncUtils.isStringNotEmpty(fileItem.getSize()) &&
                Long.parseLong(fileItem.getSize()) > 0) {
            fileValues.put("file_size", fileItem.getSize());
        }
        else {
            fileValues.put("file_size", "0");
        }

        if (SyncUtils.isStringNotEmpty(fileItem.getTime()))
            fileValues.put("modify_time", fileItem.getTime());

        if (SyncUtils.isStringNotEmpty(fileItem.getLocalLastModifyTime()))
            fileValues.put("local_file_last_modify_time", fileItem.getLocalLastModifyTime());

        // ContentValues.put replaces any earlier value for a key, so the repeated puts of
        // file_name, extension and from_path below leave one value each.
        fileValues.put("file_name", fileItem.getName());
        fileValues.put("extension", fileItem.getExtension());
        fileValues.put("from_path", fileItem.getTargetPath());
        fileValues.put("insert_time", QCL_HelperUtil.getUTCDateTimeNow());
        fileValues.put("complete_time", fileItem.getCompleteTime());
        if (!fileItem.getName().equals(""))
            fileValues.put("file_name", fileItem.getName());
        fileValues.put("extension", fileItem.getExtension());

        // For a non-empty target path, from_path is set again and updateParentDir adds parent_dir
        // when the item is a folder.
        if (SyncUtils.isStringNotEmpty(fileItem.getTargetPath()))
        {
            fileValues.put("from_path", fileItem.getTargetPath());
            updateParentDir(fileItem, fileValues);
        }

        if (SyncUtils.isStringNotEmpty(fileItem.getDownloadDestPath())) {
            fileValues.put("to_path", fileItem.getDownloadDestPath());
        }

        if (SyncUtils.isStringNotEmpty(fileItem.getDisplayPath())) {
            fileValues.put("display_path", fileItem.getDisplayPath());
        }

        // Status, type, link id and pending action are copied as they are. task_action is
        // "Download" only for TYPE_SYNC_DOWNLOAD, "Upload" for any other non-null type code, and
        // absent for null.
        fileValues.put("task_status", fileItem.getTransferStatus());

        if (SyncUtils.isStringNotEmpty(fileItem.getType()))
            fileValues.put("content_type", fileItem.getType());
        fileValues.put("link_id", fileItem.getLinkID());
        // Record the pending action of the file in offline table
        fileValues.put("task_todo", fileItem.getActionTodo());

        if(typeCode != null)
            fileValues.put("task_action", typeCode == TransferStatusDefineValue.TypeCode.TYPE_SYNC_DOWNLOAD ? "Download" : "Upload" );

        fileDatabaseInstance.insert(fileValues);
        return;
    }

    /**
     * For folders only, stores the folder that contains the target folder. Example:
     * "/share/docs/sub/" loses its trailing separator to become "/share/docs/sub", and getFullPath
     * then keeps "/share/docs/". Files get no parent_dir.
     */
    public void updateParentDir(QsyncItem fileItem, ContentValues fileValues) {
        if (CommonResourceQsync.isFolderType(fileItem.getType()))
        {
            fileValues.put("parent_dir",
                    FilenameUtils.getFullPath( FilenameUtils.getFullPathNoEndSeparator(fileItem.getTargetPath())));
        }
    }

    /**
     * The public form always checks for an existing row first, so calling it twice for the same
     * item inserts only once.
     */
    public void insertQsyncItemToSyncedView(Context context, QCL_Server server, QsyncItem fileItem, TransferTaskParam.SyncType folderSyncType)
    {
        insertQsyncItemToSyncedView(context, true, server, fileItem, folderSyncType);
    }

    /**
     * Inserts a synced-view row. With bCheckFileExists set, the insert is skipped when a row
     * already exists for the same server, path, name and sync type. Folder-sync items are skipped
     * while folder sync is disabled. The target path and download path must not be null, because
     * equals is called on them.
     */
    private void insertQsyncItemToSyncedView(Context context, boolean bCheckFileExists, QCL_Server server, QsyncItem fileItem, TransferTaskParam.SyncType folderSyncType)
    {
        if (fileItem == null) {
            return;
        }

        if ((folderSyncType == TransferTaskParam.SyncType.FOLDER_SYNC) && !SyncFileManager.getInstance(mContext).isEnableFolderSync()) {
        //DISABLE status, will not insert file into syncedview db.
            return;
        }

        SyncedViewDatabaseManager fileDatabaseInstance = SyncedViewDatabaseManager.getInstance();
        if(bCheckFileExists) {
            if (fileDatabaseInstance.queryFileExist(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), fileItem.getTargetPath(), fileItem.getName(), folderSyncType.ordinal())) {
                return;
            }
        }

        ContentValues fileValues = new ContentValues();

        fileValues.put("folder_sync_type",  folderSyncType.ordinal());

        fileValues.put("server_unique_id", server.getUniqueID());
        fileValues.put("server_name", server.getName());
        fileValues.put("nas_uid", server.getNASUid());
        fileValues.put("NasUserUid", server.getNasUserId());

        // An empty size is stored as "0". Unlike the offline insert, zero or negative sizes are
        // kept as given.
        if (SyncUtils.isStringNotEmpty(fileItem.getSize()))
            fileValues.put("file_size", fileItem.getSize());
        else {
            fileValues.put("file_size", "0");
        }

        if (SyncUtils.isStringNotEmpty(fileItem.getTime())) {
            fileValues.put("modify_time", fileItem.getTime());
        }

        fileValues.put("extension", fileItem.getExtension());
        fileValues.put("from_path", fileItem.getTargetPath());
        fileValues.put("insert_time", QCL_HelperUtil.getUTCDateTimeNow());

        // A null name is stored as an empty string. The duplicate puts that follow replace the
        // earlier values for the same keys.
        if (fileItem.getName() != null) {
            fileValues.put("file_name", fileItem.getName());
        } else
            fileValues.put("file_name", "");
        fileValues.put("extension", fileItem.getExtension());
        if (!fileItem.getTargetPath().equals(""))
            fileValues.put("from_path", fileItem.getTargetPath());
        if (!fileItem.getDownloadDestPath().equals(""))
            fileValues.put("to_path", fileItem.getDownloadDestPath());

        fileValues.put("content_type", fileItem.getType());

        fileDatabaseInstance.insert(fileValues);
    }

    /**
     * Refreshes size, modify time and local modify time in the offline, synced-view and transfer
     * rows of one NAS path and name. Each value is written only when present, and the size only
     * when above zero, so a size of "0" leaves the stored size alone. syncProcess calls it for
     * folders present on both sides.
     */
    public void updateTableTimeAndSize(Context context, QCL_Server server, QsyncItem fileItem, String fileLocalLastModifyTime)
    {
        ContentValues values = new ContentValues();
        if (SyncUtils.isStringNotEmpty(fileItem.getSize()) &&
                Long.parseLong(fileItem.getSize()) > 0)
            values.put("file_size", fileItem.getSize());
        if (SyncUtils.isStringNotEmpty(fileItem.getTime()))
            values.put("modify_time", fileItem.getTime());
        if (SyncUtils.isStringNotEmpty(fileLocalLastModifyTime))
            values.put("local_file_last_modify_time", fileLocalLastModifyTime);

        OfflineFileInfoDatabaseManager.getInstance().update(values, server.getNASUid(), server.getNasUserId(),
                fileItem.getTargetPath(), fileItem.getName(), true);

        SyncedViewDatabaseManager.getInstance().update(values,
                server.getNASUid(), server.getNasUserId(),
                fileItem.getTargetPath(), fileItem.getName(), true);

        QsyncTransferDatabaseManager.getInstance().update(values,
                server.getNASUid(), server.getNasUserId(),
                fileItem.getTargetPath(), fileItem.getName(), true);
    }

    /**
     * Same as the next overload, with the modify-time update switched on.
     */
    public void updateTableTimeAndSize(Context context, int mDatabaseType,QCL_Server server, QsyncItem fileItem, String fileLocalLastModifyTime, TransferTaskParam.SyncType folderSyncType, TransferStatusDefineValue.TypeCode typeCode)
    {
        updateTableTimeAndSize(context, true, mDatabaseType, server, fileItem, fileLocalLastModifyTime, folderSyncType, typeCode);
    }

    /**
     * Updates one table chosen by mDatabaseType and, for the synced-view and offline tables,
     * inserts a row when the update touched none. A null item, a null server or an empty unique id
     * ends the call with a log line. The size is written only when above zero, the modify time
     * only when isUpdateModifyTime is set, and file_name always.
     */
    public void updateTableTimeAndSize(Context context, boolean isUpdateModifyTime, int mDatabaseType, QCL_Server server, QsyncItem fileItem, String fileLocalLastModifyTime, TransferTaskParam.SyncType folderSyncType, TransferStatusDefineValue.TypeCode typeCode)
    {

        if (fileItem == null) {
            DebugLog.log("updateTableTime, file item is null");
            return;
        }

        if ((server == null) || (!SyncUtils.isStringNotEmpty(server.getUniqueID()))) {
            DebugLog.log("server or uniqueId is empty");
            return;
        }

        ContentValues values = new ContentValues();
        if (SyncUtils.isStringNotEmpty(fileItem.getSize()) &&
                Long.parseLong(fileItem.getSize()) > 0)
            values.put("file_size", fileItem.getSize());
        if (isUpdateModifyTime && SyncUtils.isStringNotEmpty(fileItem.getTime()))
            values.put("modify_time", fileItem.getTime());
        if (SyncUtils.isStringNotEmpty(fileLocalLastModifyTime))
            values.put("local_file_last_modify_time", fileLocalLastModifyTime);
        if (SyncUtils.isStringNotEmpty(fileItem.getExtension()))
            values.put("extension", fileItem.getExtension());
        if (SyncUtils.isStringNotEmpty(fileItem.getTargetPath()))
            values.put("from_path", fileItem.getTargetPath());

        values.put("file_name", fileItem.getName());

        // 4: offline file table, 5: synced view table, 6: transfer table
        switch (mDatabaseType) {
            case 5 : {
                // An update count of zero or less means no row matched. The item is then inserted
                // through the public synced-view insert, which checks once more for an existing
                // row.
                if (SyncedViewDatabaseManager.getInstance().update(values,
                        server.getNASUid(), server.getNasUserId(),
                        fileItem.getTargetPath(), fileItem.getName(), true) <= 0) {
                    if (SyncUtils.isStringNotEmpty(fileItem.getTime())) {
                        values.put("modify_time", fileItem.getTime());
                    }
                    insertQsyncItemToSyncedView(context, server, fileItem, folderSyncType);
                }
                break;
            }
            case 4: {
                if (OfflineFileInfoDatabaseManager.getInstance().update(values,
                        server.getNASUid(), server.getNasUserId(),
                        fileItem.getTargetPath(), fileItem.getName(), true) <= 0) {
                    if (SyncUtils.isStringNotEmpty(fileItem.getTime())) {
                        values.put("modify_time", fileItem.getTime());
                    }
                    // The offline insert uses the default setOffline of 1. It may still skip the
                    // item for the reasons insertQsyncItemIntoDb checks.
                    insertQsyncItemIntoDb(context, server, fileItem, folderSyncType, typeCode);
                }
                break;
            }
            // The transfer table is only updated, never inserted into. Any other mDatabaseType
            // does nothing.
            case 6: {
                QsyncTransferDatabaseManager.getInstance().update(values,
                        server.getNASUid(), server.getNasUserId(),
                        fileItem.getTargetPath(), fileItem.getName(), true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the synced-view row for an item. If none exists for its sync type, it is inserted
     * without a second existence check. Otherwise size and modify time are overwritten when
     * present, and name, download path, type, insert time and local modify time are overwritten as
     * they are, even when null or empty.
     */
    public void updateSyncedViewInfo(QsyncItem fileItem, QCL_Server server, TransferTaskParam.SyncType folderSyncType) {

        SyncedViewDatabaseManager fileDatabaseInstance = SyncedViewDatabaseManager.getInstance();

        boolean bExists = fileDatabaseInstance.queryFileExist(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), fileItem.getTargetPath(), fileItem.getName(),  folderSyncType.ordinal());

        ContentValues values = new ContentValues();
        if (SyncUtils.isStringNotEmpty(fileItem.getTargetPath()))
            values.put("from_path", fileItem.getTargetPath());

        if( !bExists) {
            insertQsyncItemToSyncedView(mContext, false, server, fileItem, folderSyncType);
        }
        else
        {
            if (SyncUtils.isStringNotEmpty(fileItem.getSize()))
                values.put("file_size", fileItem.getSize());
            if (SyncUtils.isStringNotEmpty(fileItem.getTime()))
                values.put("modify_time", fileItem.getTime());
            values.put("file_name", fileItem.getName());
            values.put("to_path", fileItem.getDownloadDestPath());
            values.put("content_type", fileItem.getType());
            values.put("insert_time", fileItem.getInsertTime() );
            values.put("local_file_last_modify_time", fileItem.getLocalLastModifyTime());

            fileDatabaseInstance.update(values,
                    server.getNASUid(), server.getNasUserId(),
                    fileItem.getTargetPath(), fileItem.getName(), true);
        }
    }

    /**
     * Deletes the synced-view row for one NAS path and name. A null server is logged and the call
     * does nothing.
     */
    public void removeSyncedViewInfo(String filePath, String fileName, QCL_Server server) {
        if (server == null) {
            DebugLog.log("server is null");
            return;
        }
        SyncedViewDatabaseManager.getInstance().delete(server.getUniqueID(), server.getNASUid(), server.getNasUserId(), filePath, fileName);
    }

    /**
     * Renames a synced-view row in place by changing only file_name. The query first confirms that
     * a row exists, so nothing is updated when there is none. The cursor is used only for its
     * count and is closed afterwards.
     */
    public void renameSyncedView(String oldPath, String oldFileName, String newFileName, QCL_Server server) {
        if (server == null) {
            DebugLog.log("server is null");
            return;
        }

        SyncedViewDatabaseManager instance = SyncedViewDatabaseManager.getInstance();
        Cursor cursor = instance.query(server.getNASUid(), server.getNasUserId(), oldPath, oldFileName);
        if (cursor == null)
            return;
        try {
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("file_name", newFileName);
                instance.update(values, server.getNASUid(), server.getNasUserId(), oldPath, oldFileName, false);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the offline record to find where the item lives on the device and hands that path
     * to SyncFileManager.notTriggerEventDelete. A file's path is the download folder plus the
     * name; a folder's path is the download path itself. Without an offline record nothing
     * happens.
     */
    private void deleteLocalActualFile(String filePathName, String fileName, QCL_Server server, boolean needToTriggerDeleteEvent)
    {
        QsyncItem fileItem = getOfflineFileInfo(filePathName, fileName, server);

        if (fileItem != null) {
            String localPath = fileItem.getDownloadDestPath();

            boolean isFolder = CommonResourceQsync.isFolderType(fileItem.getType());

            if (!isFolder) {
                localPath = SyncUtils.formatDir( localPath ) + fileItem.getName();
            }

            SyncFileManager.getInstance(mContext).notTriggerEventDelete(localPath, isFolder);
        }
    }

    /**
     * Deletes one item's rows from the offline, synced-view and transfer tables, and does nothing
     * if either argument is null. The transfer delete is keyed without the server unique id.
     */
    public void deleteOfflineQsyncItemFromDB(QCL_Server serverInfo, QsyncItem targetItem)
    {
        if ((serverInfo != null) && (targetItem != null)) {

            OfflineFileInfoDatabaseManager fileDatabaseInstance = OfflineFileInfoDatabaseManager.getInstance();
            fileDatabaseInstance.delete(serverInfo.getUniqueID(), serverInfo.getNASUid(), serverInfo.getNasUserId(), targetItem.getTargetPath(), targetItem.getName());

            SyncedViewDatabaseManager syncedViewDatabaseInstance = SyncedViewDatabaseManager.getInstance();
            syncedViewDatabaseInstance.delete(serverInfo.getUniqueID(), serverInfo.getNASUid(), serverInfo.getNasUserId(), targetItem.getTargetPath(), targetItem.getName());

            QsyncTransferDatabaseManager downloadDatabaseInstance = QsyncTransferDatabaseManager.getInstance();
            downloadDatabaseInstance.delete(serverInfo.getNASUid(), serverInfo.getNasUserId(), targetItem.getTargetPath(), targetItem.getName());
        }
    }

    /**
     * parse file information
     */
    public static QsyncItem parseOfflineFileInfo(final Cursor cursor)
    {
        // Builds a QsyncItem from the current cursor row of the offline table. A missing column
        // (index -1) falls back to a default. Name, insert time, modify time and local modify time
        // become "" when null, size becomes "0", and task status defaults to 0. All setters run
        // after all reads, so an exception leaves a blank item rather than a half-filled one, and
        // an item is returned in every case.
        QsyncItem fileInfo = new QsyncItem();
        try {
            int index_server_unique_id = cursor.getColumnIndex("server_unique_id");
            String server_unique_id = (index_server_unique_id != -1) ? cursor.getString(index_server_unique_id) : "";

            int index_file_name = cursor.getColumnIndex("file_name");
            String file_name = (index_file_name != -1) ? cursor.getString(index_file_name) : "";
            file_name = (file_name == null) ? "" : file_name;

            int index_extension = cursor.getColumnIndex("extension");
            String extension = (index_extension != -1) ? cursor.getString(index_extension) : "";

            int index_qiveu_id = cursor.getColumnIndex("link_id");
            String qiveu_id = (index_qiveu_id != -1) ? cursor.getString(index_qiveu_id) : "";

            int index_file_size = cursor.getColumnIndex("file_size");
            String file_size = (index_file_size != -1) ? cursor.getString(index_file_size) : "0";
            file_size = (file_size == null) ? "0" : file_size;

            int index_from_path = cursor.getColumnIndex("from_path");
            String from_path = (index_from_path != -1) ? cursor.getString(index_from_path) : "";

            int index_to_path = cursor.getColumnIndex("to_path");
            String to_path = (index_to_path != -1) ? cursor.getString(index_to_path) : "";

            int index_display_path = cursor.getColumnIndex("display_path");
            String display_path = (index_display_path != -1) ? cursor.getString(index_display_path) : "";

            int index_content_type = cursor.getColumnIndex("content_type");
            String content_type = (index_content_type != -1) ? cursor.getString(index_content_type) : "";

            int index_insert_time = cursor.getColumnIndex("insert_time");
            String db_insert_time = (index_insert_time != -1) ? cursor.getString(index_insert_time) : "";
            db_insert_time = (db_insert_time == null) ? "" : db_insert_time;

            int index_modify_time = cursor.getColumnIndex("modify_time");
            String db_modify_time = (index_modify_time != -1) ? cursor.getString(index_modify_time) : "";
            db_modify_time = (db_modify_time == null) ? "" : db_modify_time;

            int index_local_file_last_modify_time = cursor.getColumnIndex("local_file_last_modify_time");
            String db_local_file_last_modify_time = (index_local_file_last_modify_time != -1) ? cursor.getString(index_local_file_last_modify_time) : "";
            db_local_file_last_modify_time = (db_local_file_last_modify_time == null) ? "" : db_local_file_last_modify_time;

            int index_complete_time = cursor.getColumnIndex("complete_time");
            String complete_time = (index_complete_time != -1) ? cursor.getString(index_complete_time) : "";

            int index_task_status = cursor.getColumnIndex("task_status");
            int task_status = (index_task_status != -1) ? cursor.getInt(index_task_status) : 0;

            int index_task_todo = cursor.getColumnIndex("task_todo");
            String task_todo = (index_task_todo != -1) ? cursor.getString(index_task_todo) : "";

            fileInfo.setServerUniqueId(server_unique_id);
            fileInfo.setName(file_name);
            fileInfo.setExtension(extension);
            fileInfo.setLinkID(qiveu_id);
            fileInfo.setSize(file_size);
            // The local download path fills path, original path and download destination, while
            // from_path and display_path become the target and display paths. The item is also
            // marked as a local file.
            fileInfo.setPath(to_path);
            fileInfo.setOriginalPath(to_path);
            fileInfo.setTargetPathAndDisplayPath( from_path, display_path);
            fileInfo.setDownloadDestPath(to_path);
            fileInfo.setType(content_type);
            fileInfo.setInsertTime(db_insert_time);
            fileInfo.setTime(db_modify_time);
            fileInfo.setLocalLastModifyTime(db_local_file_last_modify_time);
            fileInfo.setCompleteTime(complete_time);
            fileInfo.setTransferStatus(task_status);
            fileInfo.setActionTodo(task_todo);
            fileInfo.setLocalFile(true);

        } catch (Exception e) {
            DebugLog.log(e);
        }

        return fileInfo;
    }

    protected static QsyncItem parseSyncedViewInfo(final Cursor cursor)
    {
        // Same pattern for a synced-view row with fewer columns: no server id, link id, display
        // path, status or pending action. A missing or null size becomes "" rather than "0", and
        // both path and target path come from the NAS path in from_path.
        QsyncItem fileInfo = new QsyncItem();
        try {
            int index_file_name = cursor.getColumnIndex("file_name");
            String file_name = (index_file_name != -1) ? cursor.getString(index_file_name) : "";
            file_name = (file_name == null) ? "" : file_name;

            int index_extension = cursor.getColumnIndex("extension");
            String extension = (index_extension != -1) ? cursor.getString(index_extension) : "";

            int index_file_size = cursor.getColumnIndex("file_size");
            String file_size = (index_file_size != -1) ? cursor.getString(index_file_size) : "";
            file_size = (file_size == null) ? "" : file_size;

            int index_from_path = cursor.getColumnIndex("from_path");
            String from_path = (index_from_path != -1) ? cursor.getString(index_from_path) : "";

            int index_to_path = cursor.getColumnIndex("to_path");
            String to_path = (index_to_path != -1) ? cursor.getString(index_to_path) : "";

            int index_content_type = cursor.getColumnIndex("content_type");
            String content_type = (index_content_type != -1) ? cursor.getString(index_content_type) : "";

            int index_insert_time = cursor.getColumnIndex("insert_time");
            String db_insert_time = (index_insert_time != -1) ? cursor.getString(index_insert_time) : "";
            db_insert_time = (db_insert_time == null) ? "" : db_insert_time;

            int index_modify_time = cursor.getColumnIndex("modify_time");
            String db_modify_time = (index_modify_time != -1) ? cursor.getString(index_modify_time) : "";
            db_modify_time = (db_modify_time == null) ? "" : db_modify_time;

            int index_local_file_last_modify_time = cursor.getColumnIndex("local_file_last_modify_time");
            String db_local_file_last_modify_time = (index_local_file_last_modify_time != -1) ? cursor.getString(index_local_file_last_modify_time) : "";
            db_local_file_last_modify_time = (db_local_file_last_modify_time == null) ? "" : db_local_file_last_modify_time;

            int index_complete_time = cursor.getColumnIndex("complete_time");
            String complete_time = (index_complete_time != -1) ? cursor.getString(index_complete_time) : "";

            fileInfo.setName(file_name);
            fileInfo.setExtension(extension);
            fileInfo.setSize(file_size);
            fileInfo.setPath(from_path);
            fileInfo.setTargetPath(from_path);
            fileInfo.setDownloadDestPath(to_path);
            fileInfo.setType(content_type);
            fileInfo.setInsertTime(db_insert_time);
            fileInfo.setTime(db_modify_time);
            fileInfo.setLocalLastModifyTime(db_local_file_last_modify_time);
            fileInfo.setCompleteTime(complete_time);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return fileInfo;
    }


}
