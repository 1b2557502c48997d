/*
 * Keeps per-server in-memory caches of blocked remote paths and file-name filter patterns, loaded
 * from BlackListDatabaseManager, and decides whether a remote path should be skipped by sync.
 * isPathInAllFilterList runs a fixed sequence of checks (sync-folder membership, enabled state,
 * built-in NAS folders, the blocked-path cache, then file-name patterns) and returns the first
 * matching reason. Each blocked-path mutator writes to the database and then reloads both caches
 * through initFilterList, so readers get whole maps swapped in at once. The two caches have
 * separate locks, which only the background validation takes together, block-path lock first.
 */
package com.zendavel.qfile.qsyncpro.core;

import android.content.ContentValues;
import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SmartDeleteDatabaseManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public final class FilterDirManager {
    /**
     * Guards reads and replacement of mBlackDirList; mFileFilterObjLock plays the same role for
     * mFileFilterList.
     */
    private static final Object mBlackDirObjLock = new Object();
    private static final Object mFileFilterObjLock = new Object();
    private static FilterDirManager ourInstance;
    /**
     * Nine wildcard patterns that addDefaultFilterStrings writes as file_filter rows for a server;
     * they are tested against bare file names, not full paths.
     */
    public static final String DEFAULT_FILTER_STRING[] = {
            "#*.*",
            "*.!BW!",
            "*.~*",
            "*.crdownload",
            "*.NU*",
            "*.part*",
            ".*",
            "~*.*",
            "thumbs.db"
    };
    private Context mContext = null;
    /**
     * Maps server unique id to its blocked remote paths; a reload replaces the whole map rather
     * than editing it, while checkDataValid removes keys in place.
     */
    private Hashtable<String, ArrayList<String>> mBlackDirList = new Hashtable<>();
    /**
     * Maps server unique id to its file-name filter patterns, replaced and pruned the same way as
     * mBlackDirList.
     */
    private Hashtable<String, ArrayList<String>> mFileFilterList = new Hashtable<>();
    @Deprecated
    private Set<Integer> mSmartDeleteSet = null;

    private FilterDirManager(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Lazily creates the single instance; only the first caller's context is used, reduced to its
     * application context, and later ctx arguments are ignored.
     */
    public static FilterDirManager getInstance(Context ctx) {
        if (ourInstance == null) {
            ourInstance = new FilterDirManager(ctx);
        }
        return ourInstance;
    }

    /**
     * Reloads both caches from the database, each assignment under its own lock so a reader sees
     * either the old or the new map. With checkDataValid true, a background pass then removes data
     * for servers that are no longer known.
     */
    public void initFilterList(boolean checkDataValid) {
        BlackListDatabaseManager dbManager = BlackListDatabaseManager.getInstance();
        synchronized (mBlackDirObjLock) {
            mBlackDirList = dbManager.query(mContext);
        }
        synchronized (mFileFilterObjLock) {
            mFileFilterList = dbManager.queryFileFilter(mContext, true);
        }
        if (checkDataValid) {
            checkDataValid();
        }
    }

    /**
     * Runs on a new thread so the server lookups and database deletes stay off the caller's
     * thread. Holds both locks for the whole pass so neither cache is swapped mid-cleanup; a
     * server id for which getServer returns null loses its database rows and its entries in both
     * maps. Any exception ends the pass and is only printed.
     */
    private void checkDataValid() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        QBW_ServerController serverController = new QBW_ServerController(mContext);
                        synchronized (mBlackDirObjLock) {
                        synchronized (mFileFilterObjLock) {
                            try {
                                // iterate over a copy, entries are removed from the map below
                                List<String> keySet = new ArrayList<>(mBlackDirList.keySet());
                                for (String serverUniqueId : keySet) {
                                    if (serverController.getServer(serverUniqueId) == null) {
                                        BlackListDatabaseManager.getInstance().deleteByServerUniqueId(serverUniqueId);
                                        mBlackDirList.remove(serverUniqueId);
                                        mFileFilterList.remove(serverUniqueId);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        }
                    }
                }).start();
    }

    /**
     * Reloads only the file-filter cache; the blocked-path cache is left as it is.
     */
    public void updateFileFilterList() {
        BlackListDatabaseManager dbManager = BlackListDatabaseManager.getInstance();
        synchronized (mFileFilterObjLock) {
            mFileFilterList = dbManager.queryFileFilter(mContext, true);
        }
    }

    /**
     * Returns FILTER_NONE only when every check passes. Order matters: an empty path is rejected
     * before FolderSyncPairManager is consulted, and the file-name filter is reached only for
     * paths SyncUtils.isDirectoryByPath does not treat as directories, tested on the last segment,
     * e.g. "/share/a/b.part1" gives "b.part1".
     */
    public EnumUtil.FilterReason isPathInAllFilterList(String serverUniqueId, String path) {
        EnumUtil.FilterReason filterReason = EnumUtil.FilterReason.FILTER_NONE;

        if (path == null || path.isEmpty()) {
            DebugLog.log("Filter: Path is empty, path:" + path);
            return EnumUtil.FilterReason.FILTER_EMPTY_PATH;
        }

        if (!FolderSyncPairManager.getInstance(mContext).isFolderSyncRemoteFolder(serverUniqueId, path)) {
            DebugLog.log("Filter: Path is filtered by NOT sync folder, path:" + path);
            return EnumUtil.FilterReason.FILTER_NOT_SYNC_FOLDER;
        }

        if(!FolderSyncPairManager.getInstance(mContext).isRemotePathEnabled(serverUniqueId, path)){
            DebugLog.log("Filter: Path is filtered by current directory is disabled, path:" + path);
            return EnumUtil.FilterReason.FILTER_PAUSE_DISABLED_SYNC_FOLDER;
        }

        if (isDefaultFilterDirectory(path)) {
            DebugLog.log("Filter: Path is filtered by matching default filter, path:" + path);
            return EnumUtil.FilterReason.FILTER_DEFAULT_NOT_SYNC_FOLDER;
        }

        // Prefix matching, so a blocked "/share/a/" also filters "/share/a/x/y.txt".
        if (isPathInBlackList(serverUniqueId, path, true)) {
            DebugLog.log("Filter: Path is in black filter list, path:" + path);
            return EnumUtil.FilterReason.FILTER_REMOTE_PATH_IN_BLACK_LIST;
        }

        if(! SyncUtils.isDirectoryByPath(path)){
            if (isFileNameInFileFilterList(serverUniqueId, FilenameUtils.getName(path))) {
                DebugLog.log("Filter: Path is in file filter list, path:" + path);
                return EnumUtil.FilterReason.FILTER_FILE_NAME;
            }
        }

        return filterReason;
    }

    /**
     * Only serverUniqueId, isFolder and path reach the database query; fileLastModified and
     * fileSize are not used.
     */
    public EnumUtil.FilterReason isPathInSmartDeleteList(String serverUniqueId, int isFolder, String path, String fileLastModified, String fileSize) {
        if (SmartDeleteDatabaseManager.getInstance().isSmartDeleteItem(serverUniqueId, isFolder, path)) {
            DebugLog.log("Filter: Path is in Smart Delete list-1, path:" + path);
            return EnumUtil.FilterReason.FILTER_SMART_DELETE;
        }
        return EnumUtil.FilterReason.FILTER_NONE;
    }
    /**
     * A server with no cached entries makes getPathInBlackList return null, which gives false
     * here.
     */
    public boolean isPathInBlackList( String serverUniqueId, String path, boolean checkStartWith) {
        Collection<String> blackListFiltered = getPathInBlackList(serverUniqueId, path, checkStartWith);
        if (blackListFiltered == null) {
            return false;
        }
        return blackListFiltered.size() > 0;
    }

    /**
     * Same test as isPathInBlackList except that entries exactly equal to path are dropped first,
     * so only other entries count. With prefix matching, entries ["/a/", "/a/b/"] and path "/a/b/"
     * leave ["/a/"], which matches; entries ["/a/b/"] alone leave nothing and give false.
     */
    public boolean isPathInBlackListExcludeSelfPath( String serverUniqueId, String path, boolean checkStartWith) {
        Collection<String> blackListFiltered = getPathInBlackList( serverUniqueId, path, checkStartWith);
        if (blackListFiltered == null) {
            return false;
        }
        List<String> l;
        synchronized (mBlackDirObjLock) {
            ArrayList<String> dirList = mBlackDirList.get(serverUniqueId);
            l = dirList == null ? new ArrayList<String>() : new ArrayList<>(dirList);
        }
        l.removeAll(Collections.singleton(path));
        String[] otherEntries = l.toArray(new String[l.size()]);
        Predicate<String> predicate = checkStartWith ? filterFileNameStartWith(otherEntries) : filterFileNameEquals(otherEntries);
        return predicate.apply(path);
    }

    /**
     * Returns null when the server has no entries, otherwise a filtered view of a one-element set
     * holding path, so its size is 1 on a match and 0 otherwise.
     */
    private Collection<String> getPathInBlackList(String serverUniqueId, String path, boolean checkStartWith) {
        ArrayList<String> dirList;
        synchronized (mBlackDirObjLock) {
            //always use original path
            dirList = mBlackDirList.get(serverUniqueId);
        }

        if (dirList == null || dirList.size() == 0) {
            return null;
        }
        String[] blackList = dirList.toArray(new String[dirList.size()]);
        Set<String> blockSetOfTopFolder = Collections.singleton(path);
        Predicate<String> predicate;
        if (checkStartWith) {
            predicate = filterFileNameStartWith(blackList);
        } else {
            predicate = filterFileNameEquals(blackList);
        }
        Collection<String> filtered = Collections2.filter(blockSetOfTopFolder, predicate);
        return filtered;
    }

    /**
     * Writes through the database manager, then reloads both caches without server validation;
     * isCheckDisabledItem is not passed on.
     */
    public void insertBlockPathNotDuplicated(String serverUniqueId, String remotePath, boolean isTeamFolder, boolean isCheckDisabledItem, EnumUtil.DbBlackListAddBy addByWho) {
        BlackListDatabaseManager.getInstance().insertBlockPathNotDuplicated(serverUniqueId, remotePath, isTeamFolder, addByWho);
        initFilterList(false);
    }

    /**
     * Returns the database manager's row count, after reloading both caches so the renamed path
     * takes effect at once.
     */
    public int updateBlackList(String serverUniqueId, String originalRemotePath, String newRemotePath) {
        BlackListDatabaseManager blackListDbManager = BlackListDatabaseManager.getInstance();
        int count = blackListDbManager.update(mContext, serverUniqueId, originalRemotePath, newRemotePath);
        initFilterList(false);
        return count;
    }

    public int deleteBlackList(String serverUniqueId, String originalRemotePath, EnumUtil.DbBlackListAddBy addByWho) {
        boolean hasSubItem = true;
        BlackListDatabaseManager blackListDbManager = BlackListDatabaseManager.getInstance();
        int count = blackListDbManager.delete(mContext, serverUniqueId, originalRemotePath, hasSubItem, addByWho);
        if(originalRemotePath.equals("/home/.Qsync/")) {
            count += blackListDbManager.delete(mContext, serverUniqueId, "qtf://", hasSubItem, addByWho);
        }
        initFilterList(false);
        return count;
    }

    /**
     * Matches when inputName starts with any entry; once result is true the loop keeps it true, so
     * the outcome is the OR over all entries. An empty array yields false.
     */
    private Predicate<String> filterFileNameStartWith(final String[] str) {
        return new Predicate<String>() {
            @Override
            public boolean apply(String inputName) {
                if (str.length <= 0) {
                    return false;
                }
                boolean result = false;
                for (String t : str) {
                    if (result || inputName.startsWith(t)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Same OR-over-entries logic as filterFileNameStartWith, using exact string equality.
     */
    private Predicate<String> filterFileNameEquals(final String[] str) {
        return new Predicate<String>() {
            @Override
            public boolean apply(String inputName) {
                if (str.length <= 0) {
                    return false;
                }
                boolean result = false;
                for (String t : str) {
                    if (result || inputName.equals(t)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        };
    }

    /**
     * Joins all patterns with "|" into one string before calling SyncUtils.isMatch, e.g. ["*.tmp",
     * "thumbs.db"] becomes "*.tmp|thumbs.db"; a single pattern is passed as is and an empty array
     * yields false. The string is rebuilt on every apply call.
     */
    private Predicate<String> filterFileNameContains(final String[] str) {
        return new Predicate<String>() {
            @Override
            public boolean apply(String inputName) {
                String pattern = null;
                if (str.length > 1) {
                    StringBuilder temp = new StringBuilder();
                    for (String s : str) {
                        temp.append(s + "|");
                    }
                    pattern = temp.substring(0, temp.length() - 1);
                } else if (str.length > 0) {
                    pattern = str[0];
                } else {
                    return false;
                }
                return SyncUtils.isMatch(pattern, inputName);
            }
        };
    }

    /**
     * @return true: Filter this path items
     */
    private boolean isDefaultFilterDirectory(String remotePath) {
        // A path is filtered when SyncUtils.isMatch hits the built-in NAS folder names or when
        // ".wfm_upload_" appears anywhere in it; the non-short-circuit | evaluates both tests.
        boolean regexWithNasDefaultFilter = SyncUtils.isMatch("\\/.qsync|\\/.qsyncing_db|\\/.timemachine|\\/.syncing_db|\\/@Recycle|\\/@Recently-Snapshot", remotePath);
        boolean containWfmUpload = remotePath.contains(".wfm_upload_");
        return regexWithNasDefaultFilter | containWfmUpload;
    }

    /**
     * Looks up the server's patterns under the file-filter lock and tests the bare file name
     * against all of them at once through filterFileNameContains; a server with no patterns
     * filters nothing.
     */
    private boolean isFileNameInFileFilterList(String serverUniqueId, String fileName) {
        ArrayList<String> dirList;
        synchronized (mFileFilterObjLock) {
            //always use original path
            dirList = mFileFilterList.get(serverUniqueId);
        }
        if (dirList == null || dirList.size() == 0) {
            return false;
        }
        String blackList[] = dirList.toArray(new String[dirList.size()]);
        Set<String> blockSetOfTopFolder = Collections.singleton(fileName);

        Collection<String> filtered = Collections2.filter(blockSetOfTopFolder, filterFileNameContains(blackList));

        return (filtered.size() > 0);
    }

    /**
     * Changes only the database; the cached file-filter map keeps the old pattern until
     * updateFileFilterList or initFilterList runs.
     */
    public int updateFileFilter(String serverUniqueId, String originalfileFilter, String newFileFilter) {
        BlackListDatabaseManager blackListDbManager = BlackListDatabaseManager.getInstance();
        int count = blackListDbManager.updateFileFilter(mContext, serverUniqueId, originalfileFilter, newFileFilter);
        return count;
    }

    /**
     * As with updateFileFilter, the cache is not reloaded here.
     */
    public int deleteFileFilter(String serverUniqueId, String originalfileFilter) {
        BlackListDatabaseManager blackListDbManager = BlackListDatabaseManager.getInstance();
        int count = blackListDbManager.deleteFileFilter(mContext, serverUniqueId, originalfileFilter);
        return count;
    }

    @Deprecated
    private Set<Integer> updateSmartDeleteHashItem(String serverUniqueId) {
        return SmartDeleteDatabaseManager.getInstance().queryItem(serverUniqueId);
    }

    private boolean isSmartDeleteItem(String serverUniqueId, String remotePath) {
        return SmartDeleteDatabaseManager.getInstance().queryItem(serverUniqueId, remotePath);
    }

    /**
     * Inserts one row per DEFAULT_FILTER_STRING entry, with empty share_folder_root and block_path
     * so each row acts only as a file filter, then reloads the file-filter cache so the new
     * patterns apply immediately.
     */
    public void addDefaultFilterStrings(String serverUniqueId) {
        BlackListDatabaseManager blackListDbManager = BlackListDatabaseManager.getInstance();
        ArrayList<ContentValues> defaultFilterItems = new ArrayList<>();
        for (String defaultFilterString : DEFAULT_FILTER_STRING) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("server_uid", serverUniqueId);
            initialValues.put("share_folder_root", "");
            initialValues.put("block_path", "");
            initialValues.put("is_teamfolder", "0");
            initialValues.put("file_filter", defaultFilterString);
            defaultFilterItems.add(initialValues);
        }
        blackListDbManager.insertFileFilter(mContext, defaultFilterItems);
        updateFileFilterList();
    }

}
