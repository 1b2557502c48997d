/*
 * Finds which files under a local folder were added, deleted, changed or left the same between two
 * runs, by diffing two saved `ls -alR` listings. Each store keeps a before list and a current list
 * in a cache subfolder named by storeDir, with file names ending in storeName's hash.
 * getCurrentFileList moves the current list into the before slot and writes a fresh listing.
 * doCompare then parses both lists with generateList, matches paths by one of four rules and hands
 * the leftover sets to a listener. The parsed sets and tables are fields of one shared instance,
 * cleared before each parse and again after the listener returns.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_list;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Only getInstance creates this class, so every caller shares one set of list files and one set of
 * tables.
 */
public class DetectFileChange {
    /**
     * The before and current list names get storeName.hashCode() appended, so each store has its
     * own pair. Example: a hash of -1234 gives '/.currentFileList-1234'.
     */
    public static final String BEFORE_RESULT_PATH = "/.beforeFileList";
    public static final String CURRENT_RESULT_PATH = "/.currentFileList";
    /**
     * Subfolders of the cache folder that hold list files. RE_SYNC_DIR and INIT_SYNC_DIR also make
     * doCompare skip the fresh listing and report before-only paths as uploads.
     */
    public static final String SYNC_DIR = "/.sync";
    public static final String RE_SYNC_DIR = "/.resync";
    public static final String INIT_SYNC_DIR = "/.initsync";
    public static final String TEMP_DIR = "/.tmp";

    /**
     * Paths parsed from the before list. After a compare it holds only the paths missing from the
     * current list. generateList replaces it with a new TreeSet, so paths come out in sorted
     * order.
     */
    private Set<String> mBeforeSet = new TreeSet<>();
    /**
     * Paths parsed from the current list. After a compare it holds only the paths that are new.
     */
    private Set<String> mAfterSet = new TreeSet<>();
    /**
     * Filled only by the compare methods, with paths present in both lists.
     */
    private Set<String> mModifiedSet = new HashSet<>();
    private Set<String> mIdenticalSet = new HashSet<>();
    /**
     * Tables keyed by full path. The *TimeSet tables hold the minute-resolution time text from ls.
     * The *TimeStampSet tables hold a millisecond stamp, taken from a 'stamp|name' field or, for
     * the time-and-size types, derived from the time. The *SizeSet tables hold the size column,
     * with '0' for folders.
     */
    private Hashtable<String, String> mBeforeTimeSet = new Hashtable<>();
    private Hashtable<String, String> mBeforeTimeStampSet = new Hashtable<>();
    private Hashtable<String, String> mAfterTimeSet = new Hashtable<>();
    private Hashtable<String, String> mAfterTimeStampSet = new Hashtable<>();
    private Hashtable<String, String> mBeforeSizeSet = new Hashtable<>();
    private Hashtable<String, String> mAfterSizeSet = new Hashtable<>();

    /**
     * Maps a path to its kept last-modified time, as milliseconds in text. It is loaded from
     * KeepFileDateTimeDatabaseManager only for BY_KEEP_TIME_AND_SIZE.
     */
    private Hashtable<String, String> mKeepFileDateTimeSet = new Hashtable<>();

    private static DetectFileChange sInstance;
    private Context mContext = null;
    /**
     * True from the start of a parse until doCompare's finally block. Both doCompare and
     * getCurrentFileList return early when they see it set.
     */
    private boolean mIsComparing = false;
    /**
     * Serializes work on the list files across doCompare, getCurrentFileList, the delete methods
     * and the init-sync builder.
     */
    private final Object mComparingLock = new Object();
    private String mServerUniqueId;
    private String mRemotePath;

    /**
     * Receives the results of one compare, and only for sets that are non-empty. Calls come in
     * this order: added, before-only (upload or deleted), modified, identical. The sets and tables
     * passed are this object's live fields and are cleared once the callbacks return, so a
     * listener must copy anything it keeps.
     */
    public interface IDetectFileChangeListener {
        void onFileAdded(Set<String> fileSet, Hashtable<String, String> timeStampSet, Hashtable<String, String> sizeSet);
        void onFileDeleted(Set<String> fileSet, Hashtable<String, String> timeStampSet, Hashtable<String, String> sizeSet);
        void onFileModified(Set<String> fileSet, Hashtable<String, String> beforeTimeStampSet, Hashtable<String, String> afterTimeStampSet, Hashtable<String, String> afterSizeSet);
        void onFileUpload(Set<String> fileSet, Hashtable<String, String> timeStampSet, Hashtable<String, String> sizeSet);
        void onFileIdentical(Set<String> fileSet, Hashtable<String, String> afterTimeSet, Hashtable<String, String> afterTimeStampSet, Hashtable<String, String> afterSizeSet, Hashtable<String, String> afterKeepFileDateTime);
    }

    /**
     * Chooses both what generateList records for each path and which compare method matches the
     * two lists.
     */
    public enum CompareType {
        BY_TIME,
        BY_SIZE,
        BY_TIME_AND_SIZE,
        BY_KEEP_TIME_AND_SIZE
    }

    /**
     * Creates the single instance on first use. It is synchronized so two first calls can't create
     * two instances. The context passed on later calls is ignored.
     */
    public static synchronized DetectFileChange getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new DetectFileChange(context);
        }

        return sInstance;
    }

    /**
     * Keeps the application context, so the singleton does not hold on to the caller's context.
     */
    private DetectFileChange(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Compares the previous file list (BeforeSet) with the current one (AfterSet)
     * and reports added, deleted, modified and identical files to the listener.
     * If a comparison is already running, the new request is skipped.
     *
     * @param serverUniqueId
     * @param compareType
     * @param targetPath
     */
    public synchronized void doCompare(String serverUniqueId, CompareType compareType, String targetPath, String storeDir, String storeName, IDetectFileChangeListener detectFileChangeListener) {
        // skip new request, if service is doing compare
        if (mIsComparing) {
            DebugLog.log("DetectFileChange, Now is Comparing by other thread, skip current request");
            return;
        }

        // Held for the whole compare, so the rotations and deletions that take the same lock can't
        // change the list files mid-parse.
        synchronized (mComparingLock) {

            try {
                long current = System.currentTimeMillis();
                QCL_File beforeFile = null;
                QCL_File afterFile = null;

                // A null targetPath compares the list files already on disk without listing the
                // folder again. For init and resync stores the existing lists are used as they
                // are.
                if (targetPath != null) {
                    if (DynamicPermissionManager.getInstance().hasStoragePermission(mContext) == false) {
                        DebugLog.log("[SYNC] - Does not has storage permission");
                        return;
                    }
                    if (!INIT_SYNC_DIR.equals(storeDir) && !RE_SYNC_DIR.equals(storeDir)) {
                        getCurrentFileList(targetPath, storeDir, storeName);
                    }
                }

                // Set only after the listing is made, because getCurrentFileList returns at once
                // while this flag is true.
                mIsComparing = true;

                // A CRC of 0 stands for a missing or unreadable list, since getFileCRC returns 0
                // in both cases.
                long beforeCRC = getFileCRC(getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()));
                String resultPath = getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode());
                long afterCRC = getFileCRC(resultPath);

                beforeFile = new QCL_File(mContext, getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()));
                afterFile = new QCL_File(mContext, getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode()));

                DebugLog.log("DetectFileChange, beforeCRC:" + beforeCRC + ", afterCRC:" + afterCRC + ", storeName:" + storeName + ", hashCode:" + storeName.hashCode());

                // With no before list yet, the current list becomes the baseline and nothing is
                // reported. The next run compares against it.
                if (beforeCRC == 0) {
                    if (afterFile.exists() && !beforeFile.exists()) {
                        FileUtils.copyFile(afterFile, beforeFile);
                    }
                    return;
                }
                // try to fix the error issue which /.currentFileList is deleted.
                if (afterCRC == 0) {
                    // Restoring current from before makes both files byte-equal. The recomputed
                    // checksums then match, so the run ends at the equality check below without
                    // reports.
                    DebugLog.log("File not found:" + CURRENT_RESULT_PATH + ", try again");
                    if (beforeFile.exists() == false) {
                        DebugLog.log("After File not found:" + CURRENT_RESULT_PATH + ", try again fail");
                        return;
                    } else {
                        DebugLog.log("After File not found:" + CURRENT_RESULT_PATH + ", but " + BEFORE_RESULT_PATH + " was found");
                        try {
                            FileUtils.copyFile(beforeFile, afterFile);
                            DebugLog.log("After File not found:" + BEFORE_RESULT_PATH + ", copy back");
                        } catch (IOException e) {
                            e.printStackTrace();
                            DebugLog.log("After File not found:" + CURRENT_RESULT_PATH + ", try copy before file fail");
                            return;
                        }
                        resultPath = getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode());
                        afterCRC = getFileCRC(resultPath);

                    }
                }
                if (!beforeFile.exists() || !afterFile.exists()) {
                    DebugLog.log("DetectFileChange, beforeResult or currentResult is not exist");
                    return;
                }

                // Equal checksums mean byte-identical list files, so parsing is skipped. Every
                // return inside this try, and a caught exception, also skips the listener calls
                // below. Only a finished compare reaches them.
                if (beforeCRC != afterCRC) {
                    // Empties every set and table first, because generateList writes into the
                    // shared tables.
                    clearAllSets();
                    // Both lists are parsed with the same compareType, so both sides carry the
                    // same kind of entries. generateList returns null only when the list file is
                    // missing.
                    mBeforeSet = generateList(serverUniqueId, compareType, storeDir, storeName, getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()), mBeforeTimeSet, mBeforeTimeStampSet, mBeforeSizeSet);
                    DebugLog.log("191120 - before mAfterSet, size:" + mAfterSet.size() + ", storeDir:" + storeDir);
                    mAfterSet = generateList(serverUniqueId, compareType, storeDir, storeName, getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode()), mAfterTimeSet, mAfterTimeStampSet, mAfterSizeSet);

                    // This happens only if the current list was missing when it was parsed.
                    if (mAfterSet == null) {
                        DebugLog.log("DetectFileChange, mAfterSet is null");
                        return;
                    }
                    // Each compare method moves matched paths into mModifiedSet or mIdenticalSet
                    // and removes them from both lists. What stays in mAfterSet is new, and what
                    // stays in mBeforeSet is gone. Example: before {a, b} and after {b, c} end as
                    // before {a} and after {c}, with b marked modified or identical.
                    if(compareType == CompareType.BY_TIME) {
                        compareList();
                    }else if(compareType == CompareType.BY_SIZE) {
                        compareListBySize();
                    }else if(compareType == CompareType.BY_TIME_AND_SIZE) {
                        compareListByTimeAndSize();
                    }else if(compareType == CompareType.BY_KEEP_TIME_AND_SIZE) {
                        // The keep-time callers name the store by the pair's remote path.
                        String remoteFullPath = FilenameUtils.getFullPath(storeName);
                        String nasId = new QBW_ServerController(mContext).getServer(serverUniqueId).getNASUid();
                        KeepFileDateTimeDatabaseManager keepFileDateTimeDatabaseManager = KeepFileDateTimeDatabaseManager.getInstance();
                        Hashtable<String, String> keepFileDateTimeList = keepFileDateTimeDatabaseManager.getFileDateTime(nasId, remoteFullPath);
                        mKeepFileDateTimeSet.putAll(keepFileDateTimeList);
                        if (storeName.equals("/home/.Qsync/")){
                            Hashtable<String, String> regularFolderKeepFileDateTimeList = keepFileDateTimeDatabaseManager.getFileDateTime(nasId,"qtf://");
                            mKeepFileDateTimeSet.putAll(regularFolderKeepFileDateTimeList);
                        }
                        compareListByKeepTimeAndSize();
                    }

                    long cost = System.currentTimeMillis() - current;

                    DebugLog.log("DetectFileChange, cost time:" + cost + "ms");

                } else {
                    DebugLog.log("DetectFileChange, File is the same");
                    return;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                // A compare cut short leaves paths of both lists in mBeforeSet and mAfterSet, so
                // nothing is reported.
                return;
            } finally {
                mIsComparing = false;
            }
        }

        // Runs after mComparingLock is released but still within this method's monitor, so another
        // doCompare waits until the listener returns.
        if (detectFileChangeListener != null) {
            if (mAfterSet != null && mAfterSet.size() > 0) {
                detectFileChangeListener.onFileAdded(mAfterSet, mAfterTimeStampSet, mAfterSizeSet);
            }
            if (mBeforeSet != null && mBeforeSet.size() > 0) {
                // In the resync and init stores, a path found only in the before list is reported
                // as one to upload instead of as deleted.
                if (storeDir.equals(RE_SYNC_DIR) || storeDir.equals(INIT_SYNC_DIR)) {
                    detectFileChangeListener.onFileUpload(mBeforeSet, mBeforeTimeStampSet, mBeforeSizeSet);
                } else {
                    detectFileChangeListener.onFileDeleted(mBeforeSet, mBeforeTimeStampSet, mBeforeSizeSet);
                }
            }
            if (mModifiedSet != null && mModifiedSet.size() > 0) {
                detectFileChangeListener.onFileModified(mModifiedSet, mBeforeTimeStampSet, mAfterTimeStampSet, mAfterSizeSet);
            }
            if (mIdenticalSet != null && mIdenticalSet.size() > 0) {
                detectFileChangeListener.onFileIdentical(mIdenticalSet, mAfterTimeSet, mAfterTimeStampSet, mAfterSizeSet, mKeepFileDateTimeSet);
            }
        }
        // Clears the reported sets, so any reference a listener kept is empty once this returns.
        clearAllSets();
    }

    /**
     * The list that list all of the localPath files
     *
     * @param localPath
     */
    private synchronized void getCurrentFileList(String localPath, String storeDir, String storeName) {
        // Returns at once while a parse is running, so the list files aren't rotated underneath
        // it.
        if (mIsComparing) {
            return;
        }
        // Example: '/x/local/' becomes '/x/local' before the folder is checked and listed.
        if (localPath.endsWith("/")) {
            localPath = localPath.substring(0, localPath.length() - 1);
        }

        QCL_File localPathFile = new QCL_File(mContext, localPath);
        // A missing folder still rotates the lists. The get_list helper writes to the current
        // path, that file replaces the before list, and the helper then writes the current path
        // again. If no current list exists yet, nothing happens.
        if (!localPathFile.exists()) {
            QCL_File afterFile = new QCL_File(mContext, getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode()));

            if (afterFile.exists()) {
                String resultFile = getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode());
                get_list.WriteItemToFormatlsCommand.createEmptyMetadataFileAndParent(resultFile, localPath);
                QCL_File beforeFile = new QCL_File(mContext, getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()));
                try {
                    if (beforeFile.exists()) {
                        QCL_FileUtils.forceDelete(beforeFile);
                    }
                    QCL_FileUtils.moveFile(afterFile, beforeFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                get_list.WriteItemToFormatlsCommand.createEmptyMetadataFile(resultFile, "empty");
            }
        } else {
            // do_exec appends to the current path, so the old current list is moved to the before
            // slot first. Without that, the new listing would follow the old lines in the same
            // file. Any old before list is deleted and replaced by the moved file.
            synchronized (mComparingLock) {
                //delete current and move to before
                QCL_File beforeFile = new QCL_File(mContext, getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()));
                QCL_File afterFile = new QCL_File(mContext, getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode()));
                if (afterFile.exists()) {
                    try {
                        if (beforeFile.exists()) {
                            QCL_FileUtils.forceDelete(beforeFile);
                        }
                        QCL_FileUtils.moveFile(afterFile, beforeFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {//Ensure that the result directory exists.
                    QCL_File fileChangeDir = new QCL_File(mContext, getResultDir(storeDir));
                    if (!fileChangeDir.exists()) {
                        fileChangeDir.mkdirs();
                    }
                }
                //list all
                String resultPath = getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode());
                String[] command = {"ls", "-alR", localPath};
                // Runs ls directly, not through a shell. Only its standard output is saved.
                do_exec(command, resultPath);
                // Strips ls lines that name no entry before the file is checksummed or parsed.
                parseCompareFile(resultPath);
            }
        }
    }

    /**
     * Rewrites the list file in place without ls 'total N' lines, '.' and '..' entries, or blank
     * lines. A missing file is left alone. Lines are nulled with set during the loop, which keeps
     * the iterator valid, and all nulls are then dropped by one removeAll.
     */
    public void parseCompareFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            List<String> lines = new ArrayList<>();
            try {
                // The file is read and written in the default charset, the same one the FileWriter
                // in do_exec uses.
                lines = FileUtils.readLines(file, Charset.defaultCharset());
                int index = 0;
                for (Iterator iterator = lines.iterator(); iterator.hasNext(); index++) {
                    String str = (String) iterator.next();
                    if (isMatchUnUsedInfo(str)) {
                        lines.set(index, null);
                    } else if (str.isEmpty()) {
                        lines.set(index, null);
                    }
                }

                lines.removeAll(Collections.singleton(null));
                FileUtils.writeLines(file, lines);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.clear();
        }
    }

    /**
     * Builds '<cache folder><storeDir>' without a trailing separator, then appends resultPath
     * unchanged. Callers add storeName.hashCode() themselves. Passing '' as resultPath gives the
     * store folder itself.
     */
    private final String getResultPath(String storeDir, String resultPath) {
        return SyncUtils.formatDirNoEndSeparator(getAppFolder() + storeDir) + resultPath;
    }

    /**
     * Gives the same path as the private overload, but appends storeName.hashCode() here, for
     * callers outside this class.
     */
    public final String getResultPath(String storeDir, String resultPath, String storeName) {
        return SyncUtils.formatDirNoEndSeparator(getAppFolder() + storeDir) + resultPath + storeName.hashCode();
    }

    /**
     * Returns the store folder alone, which getCurrentFileList creates before the first listing.
     */
    private final String getResultDir(String storeDir) {
        return SyncUtils.formatDirNoEndSeparator(getAppFolder() + storeDir);
    }

    /**
     * Empties each table in place. doCompare hands these same objects to generateList and to the
     * listener.
     */
    private void clearAllSets() {
        mBeforeTimeSet.clear();
        mBeforeTimeStampSet.clear();
        mAfterTimeSet.clear();
        mAfterTimeStampSet.clear();
        mBeforeSizeSet.clear();
        mAfterSizeSet.clear();
        if (mKeepFileDateTimeSet != null) {
            mKeepFileDateTimeSet.clear();
        }
        mBeforeSet.clear();
        mAfterSet.clear();
        mModifiedSet.clear();
        mIdenticalSet.clear();
    }

    /**
     * Deletes one store's pair of lists and resets the tables. The next doCompare therefore starts
     * again by taking the current list as its baseline.
     */
    public void deleteCompareFile(String storeDir, String storeName) {
        synchronized (mComparingLock) {
            File beforeFile = new File(getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode()));
            File afterFile = new File(getResultPath(storeDir, CURRENT_RESULT_PATH + storeName.hashCode()));
            try {
                if (beforeFile.exists())
                    FileUtils.forceDelete(beforeFile);
                if (afterFile.exists())
                    FileUtils.forceDelete(afterFile);
                clearAllSets();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every file in the store folder, which covers the lists of all store names at once.
     */
    public void deleteAllCompareFile(String storeDir) {
        synchronized (mComparingLock) {
            try {
                File dir = new File(getResultPath(storeDir, ""));
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        FileUtils.forceDelete(file);
                    }
                }
                clearAllSets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteCompareFileForInitSync() {
        deleteCompareFile(INIT_SYNC_DIR, "");
    }

    public void deleteCompareFileForInitSync(String storeName) {
        deleteCompareFile(INIT_SYNC_DIR, storeName);
    }

    private void createEmptyCompareFile(String storeDir, String resultPath) {
        QCL_File resultFile = new QCL_File(mContext, getResultPath(storeDir, resultPath));
        if (!resultFile.exists()) {
            try {
                QCL_FileUtils.write(resultFile, IOUtils.LINE_SEPARATOR_UNIX + ".:", Charset.defaultCharset(), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the before list for an initial sync straight from ls, rewriting local path prefixes
     * to remotePath. serverUniqueId and remotePath are kept in fields; doCompare takes the remote
     * path from its store name. Nothing happens unless both paths are non-empty.
     */
    public final void createCompareFileForInitSync(String localPath, String serverUniqueId, String remotePath, String storeDir, String storeName) {
        if (SyncUtils.isStringNotEmpty(localPath) && SyncUtils.isStringNotEmpty(remotePath)) {
            mServerUniqueId = serverUniqueId;
            mRemotePath = remotePath;

            // Both paths are normalized the same way, so the prefix replace below lines up with
            // the folder headers that ls prints for localPath.
            localPath = SyncUtils.formatDirNoEndSeparator(localPath);
            remotePath = SyncUtils.formatDirNoEndSeparator(remotePath);
            String resultFile = getResultPath(storeDir, BEFORE_RESULT_PATH + storeName.hashCode());

            //Ensure that the result directory exists.
            File fileChangeDir = new File(getResultPath(storeDir, ""));
            if (!fileChangeDir.exists()) {
                fileChangeDir.mkdirs();
            }

            // The ls output is appended to the before path here, then its lines are rewritten in
            // place.
            synchronized (mComparingLock) {
                String[] command = {"ls", "-alR", localPath};
                do_exec(command, resultFile);

                File beforeFile = new File(resultFile);
                if (beforeFile.exists()) {
                    List<String> lines = new ArrayList<>();
                    try {
                        lines = FileUtils.readLines(beforeFile, Charset.defaultCharset());

                        int index = 0;
                        for (Iterator iterator = lines.iterator(); iterator.hasNext(); index++) {
                            final String str = (String) iterator.next();

                            DebugLog.log("191120 - createCompareFileForInitSync, line:" + str);

                            // Folder header lines that start with localPath become remote paths.
                            // String.replace swaps every occurrence of localPath, not only the
                            // prefix. Example: with local '/x/local' and remote '/Share/docs', the
                            // header '/x/local/a:' becomes '/Share/docs/a:'. Headers under the
                            // Qsync home are then mapped through TeamFolderManager.
                            if (isMatchUnUsedInfo(str)) {
                                lines.set(index, null);
                            } else if (str.startsWith(localPath)) {
                                final String replaceResult = str.replace(localPath, remotePath);
                                final String formatQtfDispPath = replaceResult.isEmpty() ? null : replaceResult;
                                String realPath = formatQtfDispPath;
                                if (formatQtfDispPath.contains("/home/.Qsync")) {
                                    realPath = TeamFolderManager.getInstance().getAcceptTeamFolderDispMappingQtfFullPath(mContext, mServerUniqueId, formatQtfDispPath);
                                }
                                lines.set(index, realPath);
                            } else if (str.isEmpty()) {
                                lines.set(index, null);
                            } else if (remotePath.equals("/home/.Qsync") && str.charAt(0) == 'd') {
                                String permissionRegex = "[\\s\\S]+(\\d)*:(\\d)*(\\s)+";
                                String notPermissionRegex = "(?![\\s\\S]+\\d*:\\d*)";

                                String qtfPath = str.replaceFirst(permissionRegex, "");
                                String realPath = str.replaceFirst(notPermissionRegex + "\\s+[\\s\\S]+", " " + TeamFolderManager.getInstance().getAcceptTeamFolderDispNameMappingQtfPath(mContext, serverUniqueId, qtfPath));
                                lines.set(index, realPath);
                            }
                        }

                        // The lines nulled above are dropped in one pass.
                        lines.removeAll(Collections.singleton(null));

                        QCL_File localFolder = new QCL_File(mContext, localPath);
                        if (localFolder.exists() == false) {
                            //If localPath does not exist, ls lists nothing for it, so add its folder header line.
                            localPath = SyncUtils.formatDirNoEndSeparator(localPath);
                            lines.add(localPath + ":");
                        }

                        FileUtils.writeLines(beforeFile, lines);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lines.clear();
                }
            }
        }
    }

    /**
     * Returns true for 'total N' summary lines such as 'total 48', and for the '.' and '..'
     * entries. An entry counts as '.' or '..' when its line ends in 'digits:digits', one
     * whitespace and one or two dots. Null and empty lines return false, so blank lines are left
     * to the callers' own check.
     */
    private boolean isMatchUnUsedInfo(final String strLine) {

        if(strLine==null||strLine.isEmpty()){
            return  false;
        }

        if(strLine.matches(".*^total(\\s)(\\d)*$") || strLine.matches(".*(\\d)*:(\\d)*(\\s)(\\.){1,2}$")){
            return true;
        }
        return  false;
    }

    /**
     * Lists localPath into the current list after a storage permission check. An empty path does
     * nothing.
     */
    public final void createCompareFile(String localPath, String storeDir, String storeName) {

        if (SyncUtils.isStringNotEmpty(localPath)) {
            if (DynamicPermissionManager.getInstance().hasStoragePermission(mContext) == false) {
                DebugLog.log("[SYNC] - Does not has storage permission");
                return;
            }
            getCurrentFileList(localPath, storeDir, storeName);
        }
    }

    /**
     * Returns the CRC32 of a list file's bytes, or 0 when the file is missing or can't be read.
     */
    private long getFileCRC(String filePath) {
        File beforeFile = new File(filePath);
        if (!beforeFile.exists()) return 0;
        try {
            return FileUtils.checksumCRC32(beforeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses one list file into the set of full paths it names and fills the given tables, keyed
     * by those paths. It returns null only if the file is missing; a read failure gives an empty
     * set. A line ending in ':' sets the current folder. Any other line is split at its first time
     * of the form digits-sep-digits-sep-digits, space, digits-sep-digits, plus one more character:
     * the part after is the name, and the part before ends in the size. The timestamp table isn't
     * cleared here; doCompare clears it beforehand.
     */
    private Set<String> generateList(String serverUniqueId, CompareType compareType, String storeDir, String storeName, String resultPath, Hashtable<String, String> timeSetObject, Hashtable<String, String> timeStampSetObject, Hashtable<String, String> sizeSetObject) {
        File resultFile = new File(resultPath);
        if (!resultFile.exists()) return null;
        if(timeSetObject!=null) {
            timeSetObject.clear();
        }
        if(sizeSetObject!=null) {
            sizeSetObject.clear();
        }

        List<String> lines = new ArrayList<>();
        try {
            lines = QCL_FileUtils.readLines(resultFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Set<String> fileSet;
        boolean isSyncDir = storeDir.equals(SYNC_DIR);
        Set<String> teamFolderSet = null;
        String syncHomeStr = "/home/.Qsync/";
        if (storeName.equals(syncHomeStr)) {
            if (isSyncDir) {
                FolderSyncPairManager folderSyncManager = FolderSyncPairManager.getInstance(mContext);
                String localPath = folderSyncManager.getFolderSyncLocalDir(serverUniqueId, syncHomeStr);
                teamFolderSet = TeamFolderManager.getInstance().getAcceptTeamFolderDispSetPref(mContext, serverUniqueId, localPath);
            } else {
                teamFolderSet = TeamFolderManager.getInstance().getAcceptTeamFolderDispSetPref(mContext, serverUniqueId, syncHomeStr);
            }
        }
        //get select setting
        SyncUtils.concatStringSetByOR(teamFolderSet);

        fileSet = new TreeSet<>();
        // fileName is declared outside the loop, so a line with no time match reuses the previous
        // line's name.
        String fileName = "";
        String currentFolder = "";
        // keeps the last matched time when a line has no time
        String time = "";
        String regex = "(\\d{1,}\\W\\d{1,}\\W\\d{1,}\\s\\d{1,}\\W\\d{1,}).";
        String regex_File = "(\\d)+$";
        for (String line : lines) {
            if (line.equals("")) {
                continue;
            }


            if (line.endsWith(":")) {
                currentFolder = line.substring(0, line.length() - 1);
                continue;
            }

            String timeStamp = "";
            // A limit of 2 splits only at the first time match. Example: '-rw-r--r-- 1 u g 512
            // <y-m-d> 10:15 a.txt' gives '-rw-r--r-- 1 u g 512' and 'a.txt'; the space after the
            // time is used up by the pattern's final '.'.
            String[] fileTimeStamp = line.split("(\\d{1,}\\W\\d{1,}\\W\\d{1,}\\s\\d{1,}\\W\\d{1,}).", 2);
            if (fileTimeStamp.length >= 2) {
                fileName = fileTimeStamp[fileTimeStamp.length - 1];
                // A name in the form 'stamp|name' carries its own timestamp. Example: '123|a.txt'
                // gives the stamp '123' and the name 'a.txt'.
                if (fileName.contains("|")) {
                    timeStamp = fileName.substring(0, fileName.indexOf("|"));
                    fileName = fileName.substring(fileName.indexOf("|") + 1);
                }
            }

            // Skipped names are left out of the set and of every table.
            boolean ret = getSkipFileFilter(fileName);

            if (ret) continue;

            // Lines whose mode starts with 'd' are folders. Their names are formatted as
            // directories before the folder prefix is added.
            if (line.indexOf("d") == 0) {
                fileName = SyncUtils.formatDir(fileName);
            }

            String remotePath = SyncUtils.formatDir(currentFolder);
            String tmpSyncHomeStr = syncHomeStr;
            //separate home/.Qsync with regular folder
            if (tmpSyncHomeStr.equals(remotePath) && fileName.startsWith("qtf://")) {

            } else {
                fileName = remotePath + fileName;
            }

            DebugLog.log("191120 - generateList line: " + line);
            DebugLog.log("191120 - generateList itemName: " + fileName);

            fileSet.add(fileName);

            // BY_TIME records the trimmed time text, and a timestamp only when the line has an
            // explicit 'stamp|' field.
            if (compareType == CompareType.BY_TIME) {
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(line);

                if (m.find()) {
                    time = m.group(0);
                    time = time.trim();
                }
                timeSetObject.put(fileName, time);
                if (SyncUtils.isStringNotEmpty(timeStamp)) {
                    timeStampSetObject.put(fileName, timeStamp);
                }
            } else if (compareType == CompareType.BY_SIZE) {
                // The size is the trailing digits of the part before the time. Example:
                // '-rw-r--r-- 1 u g 512' gives '512'. Folders record '0'.
                String size = "0";
                if (line.indexOf("d") != 0) {
                    Pattern p = Pattern.compile(regex_File);
                    Matcher m = p.matcher(fileTimeStamp[0].trim());

                    if (m.find()) {
                        size = m.group(0);
                    }
                }
                sizeSetObject.put(fileName, size);
            } else if (compareType == CompareType.BY_TIME_AND_SIZE || compareType == CompareType.BY_KEEP_TIME_AND_SIZE) {
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(line);

                if (m.find()) {
                    time = m.group(0);
                    time = time.trim();
                }
                timeSetObject.put(fileName, time);
                // With no explicit stamp, the time text is parsed as 'yyyy-MM-dd HH:mm' in the
                // default locale and turned into milliseconds.
                if (SyncUtils.isStringNotEmpty(time) && !SyncUtils.isStringNotEmpty(timeStamp)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    long timeStampLong = QCL_HelperUtil.transferDataTimeToTimestamp(dateFormat, time);
                    timeStamp = String.valueOf(timeStampLong);
                }
                if (SyncUtils.isStringNotEmpty(timeStamp)) {
                    timeStampSetObject.put(fileName, timeStamp);
                }

                String size = "0";
                if (line.indexOf("d") != 0) {
                    Pattern p2 = Pattern.compile(regex_File);
                    Matcher m2 = p2.matcher(fileTimeStamp[0].trim());

                    if (m2.find()) {
                        size = m2.group(0);
                    }
                }
                sizeSetObject.put(fileName, size);
            }
        }
        lines.clear();
        return fileSet;
    }

    /**
     * Matches paths present in both lists and marks a path modified when its time text differs.
     * Matched paths leave both lists, so the leftovers are the added and deleted paths.
     */
    private void compareList() {
        Iterator<String> iterator = mBeforeSet.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next() + "";
            boolean isRemoved = mAfterSet.remove(str);
            if (isRemoved) {
                String beforeTimeStampStr = mBeforeTimeSet.get(str);
                String afterTimeStampStr = mAfterTimeSet.get(str);
                if (!beforeTimeStampStr.equals(afterTimeStampStr)) {
                    mModifiedSet.add(str);
                } else {
                    mIdenticalSet.add(str);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Uses the same matching as compareList but decides by the size text alone.
     */
    private void compareListBySize() {
        Iterator<String> iterator = mBeforeSet.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next() + "";
            boolean isRemoved = mAfterSet.remove(str);
            if (isRemoved) {
                String beforeSizeStr = mBeforeSizeSet.get(str);
                String afterSizeStr = mAfterSizeSet.get(str);
                if (!beforeSizeStr.equals(afterSizeStr)) {
                    mModifiedSet.add(str);
                } else {
                    mIdenticalSet.add(str);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Folders always count as identical. A file is identical only if both its time text and its
     * size match.
     */
    private void compareListByTimeAndSize() {
        Iterator<String> iterator = mBeforeSet.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next() + "";
            boolean isRemoved = mAfterSet.remove(str);
            if (isRemoved) {
                String beforeTimeStampStr = mBeforeTimeSet.get(str);
                String afterTimeStampStr = mAfterTimeSet.get(str);
                String beforeSizeStr = mBeforeSizeSet.get(str);
                String afterSizeStr = mAfterSizeSet.get(str);

                boolean isDirectory = SyncUtils.isDirectoryByPath(str);
                if (isDirectory) {
                    mIdenticalSet.add(str);
                } else {
                    if (beforeTimeStampStr.equals(afterTimeStampStr) && beforeSizeStr.equals(afterSizeStr)) {
                        mIdenticalSet.add(str);
                    } else {
                        mModifiedSet.add(str);
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * Size decides first: a different size means modified. With equal sizes but different times, a
     * file still counts as identical when its kept time, formatted as 'yyyy-MM-dd HH:mm', equals
     * the current list's time text. Example: kept time '... 10:15', current '... 10:15', before
     * '... 09:40' and the same size gives identical.
     */
    private void compareListByKeepTimeAndSize() {
        Iterator<String> iterator = mBeforeSet.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next() + "";
            boolean isRemoved = mAfterSet.remove(str);
            if (isRemoved) {
                String beforeTimeStampStr = mBeforeTimeSet.get(str);
                String afterTimeStampStr = mAfterTimeSet.get(str);
                String beforeSizeStr = mBeforeSizeSet.get(str);
                String afterSizeStr = mAfterSizeSet.get(str);
                String keepLocalPathLastModifiedTime = mKeepFileDateTimeSet.get(str);
                if (keepLocalPathLastModifiedTime != null && keepLocalPathLastModifiedTime.isEmpty() == false) {
                    // The kept value is milliseconds in text. It is turned into minute text so it
                    // can be compared with ls times.
                    long keepLocalPathLastModifiedTimeLong = Long.parseLong(keepLocalPathLastModifiedTime);
                    keepLocalPathLastModifiedTime = translateToDateTimeString(keepLocalPathLastModifiedTimeLong);
                }
                boolean isDirectory = SyncUtils.isDirectoryByPath(str);
                if (isDirectory) {
                    mIdenticalSet.add(str);
                } else {
                    // difference file with different filesize on Local and cloud should be download or upload
                    if (!beforeSizeStr.equals(afterSizeStr)) {
                        mModifiedSet.add(str);
                    } else {
                        //If file size are same, then check if the lastmodified time are modified?
                        if (!beforeTimeStampStr.equals(afterTimeStampStr)) {
                            //If the kept file datetime equals the current time, the file is identical,
                            //otherwise it is modified.
                            if (keepLocalPathLastModifiedTime != null && keepLocalPathLastModifiedTime.equals(afterTimeStampStr)) {
                                mIdenticalSet.add(str);
                            } else {
                                mModifiedSet.add(str);
                            }
                        } else {
                            //Same size and same last modified time, so they are identical.
                            mIdenticalSet.add(str);
                        }
                    }
                }
                iterator.remove();
            }
        }
    }


    /**
     * Formats milliseconds as 'yyyy-MM-dd HH:mm' in the default time zone and locale, dropping
     * seconds. Two instants within the same minute therefore give the same text.
     */
    private String translateToDateTimeString(long timestampLong) {
        Date date = new Date(timestampLong);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Returns true for names ending in '.markdelete', '.download' or '.temp', which generateList
     * leaves out.
     */
    private boolean getSkipFileFilter(String file) {
        return (file.endsWith(".markdelete") || file.endsWith(".download") || file.endsWith(".temp")) ? true : false;
    }

    private void printResult() {
        // 印出結果

        DebugLog.log("DetectFileChange, \nBeforeSet:");
        Iterator<String> iter1 = mBeforeSet.iterator();
        while (iter1.hasNext()) {
            DebugLog.log("DetectFileChange, " + iter1.next());
        }
        DebugLog.log("DetectFileChange, \nAfterSet:");
        Iterator<String> iter2 = mAfterSet.iterator();
        while (iter2.hasNext()) {
            DebugLog.log("DetectFileChange, " + iter2.next());
        }
    }

    /**
     * Runs the command without a shell and appends each line of its standard output to savePath,
     * followed by the platform line separator. The first three lines are also logged. Any failure
     * is only printed, and whatever was already written stays in the file.
     */
    private void do_exec(String[] cmds, String savePath) {
        int lineTmpCount = 0;
        Process process = null;
        BufferedReader br = null;
        BufferedWriter out = null;
        try {
            process = Runtime.getRuntime().exec(cmds);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = "";
            // The file is opened in append mode. getCurrentFileList moves the old current list
            // away first, so its listing starts in a fresh file.
            FileWriter output = new FileWriter(savePath, true);
            out = new BufferedWriter(output);
            while ((line = br.readLine()) != null) {
                if (lineTmpCount < 3) {
                    DebugLog.log("191120 - do_exec, line:" + line);
                    lineTmpCount++;
                }
                out.append(line);
                out.newLine();
            }

            out.flush();
            out.close();
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cache folder from SystemConfigQsync, or null when external storage isn't mounted
     * or the storage permission is missing.
     */
    private String getAppFolder() {
        File dir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(mContext)) {
            dir = SystemConfigQsync.getExternalCacheDir(mContext);
        }
        if (dir == null) {
            return null;
        } else {
            return dir.getAbsolutePath();
        }
    }

    /**
     * Uses the all-files access grant where the platform supports it, and otherwise the
     * WRITE_EXTERNAL_STORAGE permission.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        if (DynamicPermissionManager.isSupportManageExternalStoragePermission()) {
            return DynamicPermissionManager.isGetManageExternalStoragePermission();
        } else {
            int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            return perm == PackageManager.PERMISSION_GRANTED;
        }
    }
}
