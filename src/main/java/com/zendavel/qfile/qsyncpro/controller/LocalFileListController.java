/*
 * Builds lists of QsyncItem entries from two sources: the device file system and cursors from
 * OfflineFileInfoDatabaseManager. getFileListInFolder reads a directory directly. The three
 * cursor-based methods map database rows onto items, and two of them hide rows flagged as
 * device-wiped. For folder rows, those two shorten the item's paths to the parent and use the last
 * path segment as the name. Each cursor-reading method closes its cursor in a finally block,
 * including the one passed into parseCursorDateToList, so callers must not reuse it afterwards.
 * All methods are static and keep no state between calls.
 */
package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class LocalFileListController {

    /**
     * Integer result codes exposed for callers; none of this class's methods returns or reads
     * them.
     */
    public static final int ResponseStatusSuccess = 1;
    public static final int ResponseStatusAuthFail = 3;
    public static final int ResponseStatusFailure = 0;

    public static final int ResponseStatusPermissionDenied = 4;
    public static final int ResponseStatusFileNotExist = 5;
    public static final int ResponseStatusFileExists = 2;
    public static final int ResponseStatusFileExtracting = 6;
    public static final int ResponseStatusFileIOError = 7;
    public static final int ResponseStatusWFMClose = 8;
    public static final int ResponseStatusQuotaLimitExceeded = 9;
    public static final int ResponseStatusDenySource = 10;
    public static final int ResponseStatusDenyDest = 11;
    public static final int ResponseStatusMountIllegalName = 12;
    public static final int ResponseStatusMountExceedMax = 13;
    public static final int ResponseStatusExceedShareMax = 14;
    public static final int ResponseStatusNeedCheck = 15;

    public static final int ResponseStatusAjaxFail = 91;
    public static final int ResponseStatusEmptyResponse = 92;

    /**
     * Lists the entries of a local folder.
     * Returns null if the path is not a directory or the directory is empty.
     */
    public static ArrayList<QsyncItem> getFileListInFolder(String path, Context ctx, Handler errorHandler, QCL_Server tempServerOBJ) {
        // Hidden entries are listed when ctx is null. When a Context is given, its stored
        // show_hidden_files flag decides, and a missing value defaults to false, which hides them.
        boolean isShowHiddeFile = true;

        File file = new File(path);
        // It must exist and be a directory.
        if (!file.isDirectory()) {
            return null;
        }
        // listFiles returns null on an I/O or access error, and that case, like an empty folder,
        // yields null rather than an empty list. A folder whose entries are all hidden and
        // filtered out yields an empty list instead.
        File[] myFileFiles = file.listFiles();
        if (myFileFiles != null && myFileFiles.length > 0) {
            if (ctx != null) {
                SharedPreferences preferences = ctx.getSharedPreferences("qsync_preferences",
                        Context.MODE_PRIVATE);
                if (preferences != null) {
                    isShowHiddeFile = preferences.getBoolean("show_hidden_files", false);
                }
            }

            ArrayList<QsyncItem> myQfileArray = new ArrayList<QsyncItem>();

            for (File localFile : myFileFiles) {
                if (!isShowHiddeFile && localFile.isHidden()) {
                    continue;
                }
                QsyncItem item = new QsyncItem();

                item.setLocalFile(true);
                // Each item stores the folder being listed as its path, not its own full path; the
                // entry's name is kept separately.
                item.setPath(path);
                item.setOriginalPath(path);

                String fileName = localFile.getName();
                item.setName(fileName);
                // Time is a decimal string of epoch milliseconds. Size is the byte length from
                // File.length, which java.io.File leaves unspecified for directories.
                item.setTime(String.valueOf(localFile.lastModified()));
                item.setSize(String.valueOf(localFile.length()));

                item.setHasSubFolder(localFile.isDirectory());
                if (localFile.isDirectory()) {
                    item.setType(CommonResourceQsync.FOLDER_TYPE);
                } else {
                    // getExtension takes the text after the last dot: archive.tar.gz gives gz and
                    // README gives an empty string. Folders never get an extension set.
                    String extension = FilenameUtils.getExtension(fileName);
                    item.setExtension(extension);
                    item.setType(CgiController.filterType(extension));
                }
                myQfileArray.add(item);
            }
            return myQfileArray;
        } else {
            return null;
        }
    }

    /**
     * Builds the root list of offline share folders for one server from the path prefixes the
     * database returns for currentServerID; a null or empty cursor gives an empty list.
     */
    public static ArrayList<QsyncItem> getOfflineLocalShareRootFolderList(Context _context, String currentServerID) {
        ArrayList<QsyncItem> returnArray = new ArrayList<>();
        OfflineFileInfoDatabaseManager dbMgr = OfflineFileInfoDatabaseManager.getInstance();
        Cursor c = dbMgr.getOfflinePathPrefix(currentServerID);
        try {
            if (c != null) {
                if (c.moveToFirst()) {   // data?
                    // If the PathPrefix column is missing, every row reads as an empty prefix and
                    // falls through to the share-folder branch.
                    int columnIndex_PathPrefix = c.getColumnIndex("PathPrefix");
                    boolean hasQtfDataPre = false;
                    boolean hasQsyncRoot = false;
                    do {
                        String pathPrefix = "";
                        if (columnIndex_PathPrefix != -1)
                            pathPrefix = c.getString(columnIndex_PathPrefix);

                        // 只有StartWith "qtf"的資料前綴，建立 Qsync Cube 預設資料夾，並放在第一個位置
                        if (pathPrefix.startsWith("qtf")) {
                            // Rows starting with qtf produce no entry of their own; they only set
                            // the flag checked after the loop. In a do-while, continue still runs
                            // the moveToNext condition, so the walk goes on.
                            hasQtfDataPre = true;
                            continue;
                        }

                        QsyncItem item = new QsyncItem();
                        String folderName;
                        // The Qsync home prefix becomes the Qsync root entry with the fixed name
                        // .Qsync. Any other prefix becomes a share folder named by
                        // SyncUtils.getParentFolderName.
                        if (pathPrefix.equals("/home/.Qsync/")) {
                            item.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC);
                            folderName = ".Qsync";
                        } else {
                            folderName = SyncUtils.getParentFolderName(pathPrefix);
                            item.setType(CommonResourceQsync.FOLDER_TYPE_SHARE_FOLDER);

                        }
                        item.setPath(pathPrefix);
                        item.setFolderPath(folderName);
                        item.setTargetPath(pathPrefix);
                        item.setHasSubFolder(true);
                        // Inserting at index 0 keeps the Qsync root first wherever its row falls
                        // in the cursor; the other folders keep cursor order.
                        if (pathPrefix.equals("/home/.Qsync/")) {
                            returnArray.add(0, item);
                            hasQsyncRoot = true;
                        } else {
                            returnArray.add(item);
                        }
                    } while (c.moveToNext());

                    // "qtf" prefixes but no Qsync root entry: add the Qsync root folder at the front
                    if (hasQtfDataPre && hasQsyncRoot == false) {
                        // Built with the same values as a real Qsync root row, so both routes give
                        // identical entries. hasQsyncRoot prevents a second root when such a row
                        // was already read.
                        QsyncItem item = new QsyncItem();
                        item.setType(CommonResourceQsync.FOLDER_TYPE_QSYNC);
                        item.setPath("/home/.Qsync/");
                        item.setFolderPath(".Qsync");
                        item.setTargetPath("/home/.Qsync/");
                        item.setHasSubFolder(true);
                        returnArray.add(0, item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged; the entries collected before it are returned.
            e.printStackTrace();

        } finally {
            // Close cursor
            if (c != null)
                c.close();
        }
        return returnArray;
    }

    /**
     * Appends one item per shown cursor row to fileList and always closes c. Returns true only
     * when an exception ends the walk and false otherwise, including for a null or empty cursor.
     * Items added before a failure stay in fileList.
     */
    public static boolean parseCursorDateToList(Context _context, Cursor c, ArrayList<QsyncItem> fileList, String strCurrentFullPath, boolean isContainFolder) {
        QsyncStatusShared qsyncShare = QsyncStatusShared.getInstance();
        boolean isContainNetworkRelation = false;

        if (qsyncShare.isAutoUploadWiFiOnly())
            isContainNetworkRelation = true;

        // _context must be non-null here, unlike in getFileListInFolder.
        SharedPreferences preferenceSync = _context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        boolean isDownloadSkipSameFilename = preferenceSync.getInt("download_rule", 0) == 1;
        // 0 is over write 1 is skip
        int overWritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        if (isDownloadSkipSameFilename)
            overWritePolicy = QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING;

        try {
            // 取得各個欄位的 index
            if (c != null && c.moveToFirst()) {  // 第一行資料
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. It
                // is caught below, so a cursor lacking any of these columns makes the method
                // return true with nothing added.
                int columnIndex_device_wipe = c.getColumnIndexOrThrow("device_wiped");
                int columnIndex_server_unique_id = c.getColumnIndexOrThrow("server_unique_id");
                int columnIndex_file_name = c.getColumnIndexOrThrow("file_name");
                int columnIndex_from_path = c.getColumnIndexOrThrow("from_path");
                int columnIndex_to_path = c.getColumnIndexOrThrow("to_path");
                int columnIndex_display_path = c.getColumnIndexOrThrow("display_path");
                int columnIndex_content_type = c.getColumnIndexOrThrow("content_type");
                int columnIndex_insert_time = c.getColumnIndexOrThrow("insert_time");
                int columnIndex_modify_time = c.getColumnIndexOrThrow("modify_time");
                int columnIndex_complete_time = c.getColumnIndexOrThrow("complete_time");
                int columnIndex_local_last_modify_time = c.getColumnIndexOrThrow("local_file_last_modify_time");
                int columnIndex_file_size = c.getColumnIndexOrThrow("file_size");
                int columnIndex_network_policy = c.getColumnIndexOrThrow("network_policy");
                int columnIndex_overwrite_policy = c.getColumnIndexOrThrow("overwrite_policy");
                int columnIndex_task_status = c.getColumnIndexOrThrow("task_status");

                do {  // 開始填入各欄位資料
                    boolean isShow = true;
                    String deviceWipe = c.getString(columnIndex_device_wipe);

                    // Only the exact string 1 hides a row; null or any other value keeps it.
                    if (deviceWipe != null && deviceWipe.equals("1")) {
                        isShow = false;
                    }

                    String server_unique_id = c.getString(columnIndex_server_unique_id);

                    String file_name = c.getString(columnIndex_file_name);
                    // The extension is derived from the file name here, whereas
                    // getOfflineFileListNotLoginServer reads it from an extension column.
                    String file_extension = FilenameUtils.getExtension(file_name);

                    String from_path = c.getString(columnIndex_from_path);
                    String to_path = c.getString(columnIndex_to_path);
                    String display_path = c.getString(columnIndex_display_path);

                    String content_type = c.getString(columnIndex_content_type);

                    String insert_time = c.getString(columnIndex_insert_time);
                    String modify_time = c.getString(columnIndex_modify_time);
                    String complete_time = c.getString(columnIndex_complete_time);

                    String local_last_modify_time = c.getString(columnIndex_local_last_modify_time);

                    String file_size = c.getString(columnIndex_file_size);

                    int network_policy = c.getInt(columnIndex_network_policy);
                    int overwrite_policy = c.getInt(columnIndex_overwrite_policy);

                    // This check runs only for rows still shown when folders are excluded. It
                    // drops FOLDER_TYPE and FOLDER_TYPE_QSYNC_TEAM, and a null content_type throws
                    // NullPointerException, which ends the walk with a true result.
                    boolean isNeedShow = true;
                    /* Not show folder at this version*/
                    if (isShow && !isContainFolder && (content_type.equals(CommonResourceQsync.FOLDER_TYPE) || content_type.equals(CommonResourceQsync.FOLDER_TYPE_QSYNC_TEAM)))
                        isNeedShow = false;

                    if (isShow && isNeedShow) {
                        // The constructor receives to_path for both path arguments. The target and
                        // display paths are then set from from_path and display_path.
                        QsyncItem item = new QsyncItem(file_name,//QFileName
                                file_extension,
                                "",//QFilePath
                                to_path,//QFileFullPath
                                to_path,//QFileFullPath
                                modify_time,//modificationTime
                                false,//isFolder
                                "",//ableDownload(long)
                                "",//icon
                                "",//qid
                                "",//QRemotePath
                                "",//maxUploadSize
                                file_size,//maxFileSize
                                null//loadResource
                        );

                        item.setTransferStatus(c.getInt(columnIndex_task_status));
                        item.setTargetPathAndDisplayPath(from_path, display_path);

                        item.setDownloadDestPath(to_path);
                        item.setLocalFile(true);
                        item.setType(content_type);
                        item.setInsertTime(insert_time);
                        item.setCompleteTime(complete_time);
                        item.setLocalLastModifyTime(local_last_modify_time);

                        // The time falls back to insert_time whenever SyncUtils.isStringNotEmpty
                        // rejects modify_time.
                        item.setTime(SyncUtils.isStringNotEmpty(modify_time) ? modify_time : insert_time);
                        item.setServerUniqueId(server_unique_id);
                        if (CommonResourceQsync.isFolderType(content_type)) {
                            // A folder row whose target path equals strCurrentFullPath is skipped,
                            // so the current folder does not list itself.
                            if (strCurrentFullPath.equals(item.getTargetPath()))
                                continue;

                            // The trimming expects a trailing separator. A target path of
                            // /Share/Docs/Work/ gives subPath /Share/Docs/Work, name Work and new
                            // target /Share/Docs/. Without the trailing slash, /Share/Docs/Work
                            // would give name Docs and target /Share/, one level higher.
                            String subPath = FilenameUtils.getFullPathNoEndSeparator(item.getTargetPath());
                            String subDestPath = FilenameUtils.getFullPathNoEndSeparator(item.getDownloadDestPath());

                            String use_name = FilenameUtils.getName(subPath);

                            String now_path = FilenameUtils.getFullPath(subPath);
                            String dest_path = FilenameUtils.getFullPath(subDestPath);
                            item.setTargetPath(now_path);
                            item.setDownloadDestPath(dest_path);
                            item.setName(use_name);
                        }
                        fileList.add(item);
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing column, is reported only through this true result;
            // the stack trace is printed.
            return true;
        } finally {
            // Close cursor
            if (c != null)
                c.close();
        }
        return false;
    }

    /**
     * Lists offline entries without a server login. With layers 0, each row of the full offline
     * list becomes a folder entry labelled by server and login. With layers above 1, the rows
     * under strCurrentFullPath are listed, filtered by server_info's IDs when it is given. For
     * layers 1 or below 0 no query runs, so the returned list is empty.
     */
    public static ArrayList<QsyncItem> getOfflineFileListNotLoginServer(String strCurrentFullPath, final QCL_Server server_info, String strCurrentPath, final Context _context, Handler errorHandler, int layers, final QBW_CommandResultController connectionController) {
        ArrayList<QsyncItem> fileList = new ArrayList<>();

        Cursor c = null;
        OfflineFileInfoDatabaseManager dbMgr = OfflineFileInfoDatabaseManager.getInstance();
        if (layers == 0) {
            c = dbMgr.queryOfflineList(null, null, null, "server_unique_id,NasUserUid");
        } else if (layers > 1) {
            if (server_info != null) {
                c = dbMgr.queryByFolder(server_info.getUniqueID(), server_info.getNASUid(), server_info.getNasUserId(), strCurrentFullPath);
            } else {
                // With no server_info, the folder query receives null for all three ID arguments.
                c = dbMgr.queryByFolder(null, null, null, strCurrentFullPath);
            }
        }
        try {
            // 取得各個欄位的 index
            if (c != null && c.moveToFirst()) {
                int columnIndex_device_wipe = c.getColumnIndexOrThrow("device_wiped");
                int columnIndex_server_unique_id = c.getColumnIndexOrThrow("server_unique_id");
                int columnIndex_server_name = c.getColumnIndexOrThrow("server_name");
                int columnIndex_file_name = c.getColumnIndexOrThrow("file_name");
                int columnIndex_extension = c.getColumnIndexOrThrow("extension");
                int columnIndex_from_path = c.getColumnIndexOrThrow("from_path");
                int columnIndex_to_path = c.getColumnIndexOrThrow("to_path");
                int columnIndex_display_path = c.getColumnIndexOrThrow("display_path");
                int columnIndex_content_type = c.getColumnIndexOrThrow("content_type");
                int columnIndex_insert_time = c.getColumnIndexOrThrow("insert_time");
                int columnIndex_modify_time = c.getColumnIndexOrThrow("modify_time");
                int columnIndex_complete_time = c.getColumnIndexOrThrow("complete_time");
                int columnIndex_local_last_modify_time = c.getColumnIndexOrThrow("local_file_last_modify_time");
                int columnIndex_file_size = c.getColumnIndexOrThrow("file_size");
                int columnIndex_network_policy = c.getColumnIndexOrThrow("network_policy");
                int columnIndex_overwrite_policy = c.getColumnIndexOrThrow("overwrite_policy");
                int columnIndex_server_nas_uid = c.getColumnIndexOrThrow("nas_uid");
                int columnIndex_NAS_user_uid = c.getColumnIndexOrThrow("NasUserUid");
                int columnIndex_task_status = c.getColumnIndexOrThrow("task_status");


                do {  // 開始填入各欄位資料
                    // Cancellation is checked between rows. The entries gathered so far are still
                    // returned, and the cursor is still closed.
                    if(connectionController != null && connectionController.isCancelled()){
                        break;
                    }

                    boolean isShow = true;
                    String deviceWipe = c.getString(columnIndex_device_wipe);

                    if (deviceWipe != null && deviceWipe.equals("1")) {
                        isShow = false;
                    }

                    String server_unique_id = c.getString(columnIndex_server_unique_id);

                    if (layers == 1 && !strCurrentPath.equals(server_unique_id)) {
                        continue;
                    }

                    String server_name = c.getString(columnIndex_server_name);

                    String file_name = c.getString(columnIndex_file_name);

                    // The extension comes from its own column rather than being derived from
                    // file_name as in parseCursorDateToList.
                    String file_extension = c.getString(columnIndex_extension);

                    String from_path = c.getString(columnIndex_from_path);
                    String to_path = c.getString(columnIndex_to_path);
                    String display_path = c.getString(columnIndex_display_path);

                    String content_type = c.getString(columnIndex_content_type);

                    String insert_time = c.getString(columnIndex_insert_time);
                    String modify_time = c.getString(columnIndex_modify_time);
                    String complete_time = c.getString(columnIndex_complete_time);

                    String local_last_modify_time = c.getString(columnIndex_local_last_modify_time);

                    String file_size = c.getString(columnIndex_file_size);

                    int network_policy = c.getInt(columnIndex_network_policy);
                    int overwrite_policy = c.getInt(columnIndex_overwrite_policy);

                    String server_nas_uid = c.getString(columnIndex_server_nas_uid);

                    String NAS_user_uid = c.getString(columnIndex_NAS_user_uid);

                    if (isShow) {
                        QsyncItem item = new QsyncItem(file_name,//QFileName
                                file_extension,//QFile File Extension
                                "",//QFilePath
                                to_path,//QFileFullPath
                                to_path,//QFileFullPath
                                modify_time,//modificationTime
                                false,//isFolder
                                "",//ableDownload(long)
                                "",//icon
                                "",//qid
                                "",//QRemotePath
                                "",//maxUploadSize
                                file_size,//maxFileSize
                                null//loadResource
                        );

                        item.setTransferStatus(c.getInt(columnIndex_task_status));
                        item.setServerName(server_name);
                        item.setTargetPathAndDisplayPath(from_path, display_path);
                        item.setDownloadDestPath(to_path);
                        item.setLocalFile(true);
                        item.setType(content_type);
                        item.setInsertTime(insert_time);
                        item.setCompleteTime(complete_time);
                        item.setLocalLastModifyTime(local_last_modify_time);

                        item.setTime(SyncUtils.isStringNotEmpty(modify_time) ? modify_time : insert_time);
                        item.setServerUniqueId(server_unique_id);

                        if (layers == 0) {
                            // Layer 0 entries are labelled with the server name, a dash, and the
                            // login ID stored under NAS_user_uid in qsync_server_uid_map_loginid.
                            // For example, a server named Office whose uid has no stored login
                            // becomes Office - unknown.
                            item.setName(server_name + " - " + _context.getSharedPreferences("qsync_server_uid_map_loginid", Context.MODE_PRIVATE).getString(NAS_user_uid, "unknown"));
                            item.setType(CommonResourceQsync.FOLDER_TYPE);
                            // Server entries carry no transfer state. The title joins the two IDs
                            // with a dollar sign, so nas_uid u1 and NasUserUid 1000 give u1$1000.
                            item.setTransferStatus(0);
                            item.setTitle(server_nas_uid + "$" + NAS_user_uid);
                            fileList.add(item);
                        } else {
                            // Folder rows are shortened and renamed the same way as in
                            // parseCursorDateToList, but no isContainFolder filter applies, so
                            // folders are always kept.
                            if (CommonResourceQsync.isFolderType(content_type)) {
                                if (strCurrentFullPath.equals(item.getTargetPath()))
                                    continue;

                                String subPath = FilenameUtils.getFullPathNoEndSeparator(item.getTargetPath());
                                String subDestPath = FilenameUtils.getFullPathNoEndSeparator(item.getDownloadDestPath());

                                String use_name = FilenameUtils.getName(subPath);

                                String now_path = FilenameUtils.getFullPath(subPath);
                                String dest_path = FilenameUtils.getFullPath(subDestPath);
                                item.setTargetPath(now_path);
                                item.setDownloadDestPath(dest_path);
                                item.setName(use_name);
                            }

                            fileList.add(item);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Exceptions, including a missing column, are only logged, and the partial list is
            // returned with no failure flag.
            e.printStackTrace();
        } finally {
            // Close cursor
            if (c != null)
                c.close();
        }

        return fileList;
    }

}
