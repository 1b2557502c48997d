package com.zendavel.qfile.qsyncpro.core;
import android.content.Context;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_quota_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_syncing_folder_list;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and updates per-server pair-folder maps taken from getGlobalPairFolderInfo. Map reads are
 * guarded by the one static lock GlobalPairFolderInfo.mPairFolderObjLock, shared across all
 * servers.
 */
public final class FolderSyncPairManager implements QBU_DialogCallback {
    private Map<String, UICallback> mUICallbackMap = new HashMap<>();

    /**
     * True when the formatted local path lies at or under any pair's local root. ignoreCase
     * lowercases both sides with Locale.ROOT so the result does not depend on the device locale.
     */
    public boolean isFolderSyncLocalFolder(String serverUniqueID, String localFolder, boolean ignoreCase) {
        String path = SyncUtils.formatPath(true, localFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if (ignoreCase)
                {
                    if(path.toLowerCase(Locale.ROOT).startsWith(key.toLowerCase(Locale.ROOT))){
                        return true;
                    }
                }
                else
                {
                    if (path.startsWith(key)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Exact match only. Subfolders of a remote pair root return false.
     */
    public boolean isRootOfSyncRemoteFolder(String serverUniqueID, String remoteFolder) {
        String path = SyncUtils.formatPath(true, remoteFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if (path.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Exact match only. Subfolders of a local pair root return false.
     */
    public boolean isRootOfSyncLocalFolder(String serverUniqueID, String localFolder) {
        String path = SyncUtils.formatPath(true, localFolder, "");
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if (path.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    //return true if enabled and have externalUUID
    public boolean isHavingEnabledExternalSDPath(String serverUniqueID) {
        // Both conditions must hold: the pair is enabled and its externalUUID is non-null.
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values()) {
                if (pairFolderInfo.isEnabled()) {
                    if (pairFolderInfo.externalUUID != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    //return localPath of the first pair folder with externalUUID, "" if none
    public String isHavingExternalSDPath(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values()) {
                if (pairFolderInfo.externalUUID != null) {
                    return pairFolderInfo.localPath;
                }
            }
            return "";
        }
    }

    public String getFolderSyncRemoteDir(String serverUniqueID, String localFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            int maxLocalPathLength = 0;
            String matchedPath = "";
            for (String key : globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet()) {
                if(localFolder.startsWith(key))
                    if(key.length() > maxLocalPathLength) { //to find the most fittable one from local path tree
                        maxLocalPathLength = key.length();
                        matchedPath = key;
                    }
            }
            if(!matchedPath.isEmpty()) {
                PairFolderInfo pairFolderInfo = globalPairFolderInfo.mLocalPathToPairFolderInfoMap.get(matchedPath);
                if(pairFolderInfo != null) {
                    return pairFolderInfo.remotePath+localFolder.substring(maxLocalPathLength);
                }
            }
            return "";
        }
    }

    public String getFolderSyncLocalDir(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            int maxRemotePathLength = 0;
            String matchedPath = "";
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if(remoteFolder.startsWith(key))
                    if(key.length() > maxRemotePathLength) { //to find the most fittable one from remote path tree
                        maxRemotePathLength = key.length();
                        matchedPath = key;
                    }
            }
            if(!matchedPath.isEmpty()) {
                PairFolderInfo pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(matchedPath);
                if(pairFolderInfo != null) {
                    return pairFolderInfo.localPath+remoteFolder.substring(maxRemotePathLength);
                }
            }
            return "";
        }
    }

    public String getMappedLocalDirByRemoteDir(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            // Returns the localPath of the first remote key met that prefixes remoteFolder, not
            // the longest one.
            for (String key : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet()) {
                if(remoteFolder.startsWith(key)) {
                    PairFolderInfo pairFolderInfo = globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(key);
                    if(pairFolderInfo != null) {
                        return pairFolderInfo.localPath;
                    }
                }
            }
            return "";
        }
    }

    /**
     * A new list is copied under the lock, so callers can iterate it without holding the lock. Its
     * order is not sorted.
     */
    public ArrayList<String> getPairFolderRemoteList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        ArrayList<String> pairFolderLocalkeys;
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            pairFolderLocalkeys = new ArrayList<String>(globalPairFolderInfo.mRemotePathToPairFolderInfoMap.keySet());
        }
        return pairFolderLocalkeys;
    }

    public ArrayList<String> getPairFolderLocalList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            ArrayList<String> pairFolderKeys = new ArrayList<String>(globalPairFolderInfo.mLocalPathToPairFolderInfoMap.keySet());
            // Natural order keeps paths with numbers in human order. Sorting is skipped for zero
            // or one entry.
            if (pairFolderKeys.size() > 1) {
                pairFolderKeys.sort(new NaturalOrderComparator<>());
            }
            return pairFolderKeys;
        }
    }

    public ArrayList<String> getPairFolderTeamFolderList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        ArrayList<String> pairFolderKeys = new ArrayList<>();
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for(PairFolderInfo info : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()){
                if(info.isTeamFolderUnderQsync) {
                    pairFolderKeys.add(info.remotePath);
                }
            }
            return pairFolderKeys;
        }
    }


    public ArrayList<PairFolderInfo> getPairFolderInfoLocalList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            ArrayList<PairFolderInfo> pairFolders = new ArrayList<PairFolderInfo>(globalPairFolderInfo.mLocalPathToPairFolderInfoMap.values());
            if (pairFolders.size() > 1) {
                // Sorted naturally by getLocalPath.
                pairFolders.sort(new NaturalOrderComparator<>(PairFolderInfo.class, "getLocalPath", 0));
            }
            return pairFolders;
        }
    }

    public ArrayList<PairFolderInfo> getPairFolderInfoList(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return new ArrayList<PairFolderInfo>(globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values());
        }
    }

    public PairFolderInfo getPairFolderInfo(String serverUniqueID, String remotePath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return globalPairFolderInfo.mRemotePathToPairFolderInfoMap.get(remotePath);
        }
    }

    public PairFolderInfo getPairFolderInfoByDispName(String serverUniqueID, String dispName) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            PairFolderInfo pairFolderInfo = null;
            // Keeps scanning after a match, so the last pair with this display name is returned.
            for(PairFolderInfo info : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()){
                if(info.teamFolderDispName.equals(dispName))
                {
                    pairFolderInfo = info;
                }
            }
            return pairFolderInfo;
        }
    }

    public PairFolderInfo getPairFolderInfoByLocal(String serverUniqueID, String localPath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            return globalPairFolderInfo.mLocalPathToPairFolderInfoMap.get(localPath);
        }
    }

    /**
     * Maps a NAS real path to its shared-folder form. Only entries whose shared folder is a sync
     * target are used.
     */
    public String getPairFolderInfoRemoteRootByRealPath(String serverUniqueID, String realPath) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        String root = "";
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for(String key : globalPairFolderInfo.mNasRealToSharedFolderMap.keySet()){
                boolean isSyncTarget = isFolderSyncRemoteFolderContain(serverUniqueID, globalPairFolderInfo.mNasRealToSharedFolderMap.get(key));

                if(realPath.contains(key) && isSyncTarget){
                    String value = globalPairFolderInfo.mNasRealToSharedFolderMap.get(key);
                    if(value != null){
                        // replaceFirst treats key as a regular expression and value as a
                        // replacement string. Later matching keys overwrite earlier results. If
                        // nothing matches, realPath is returned unchanged.
                        root = realPath.replaceFirst(key, value);
                    }
                }
            }
            if(root.isEmpty()){
                root = realPath;
            }
            return root;
        }
    }

    public String getSharedFolderPathByRealPath(String serverUniqueID, String realPath) {
        if(realPath == null) {
            return null;
        }
        if(realPath.isEmpty()) {
            return "";
        }
        if (realPath.startsWith("qtf://")) {
            return realPath;
        } else {
            return getPairFolderInfoRemoteRootByRealPath(serverUniqueID, realPath);
        }
    }

    public PairFolderInfo searchPairFolderInfo(String serverUniqueID, String path) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
            for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                // Returns the first pair whose remotePath prefixes path, with no longest-match
                // rule, or null.
                if (path.startsWith(pairFolderInfo.remotePath)) {
                    return pairFolderInfo;
                }
            }
        }
        return null;
    }

    public int getPairFolderCount(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        // The null check runs outside the lock. The size is read inside the lock.
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                return globalPairFolderInfo.mRemotePathToPairFolderInfoMap.size();
            }
        }
        return 0;
    }

    public int getPairFolderSyncingCount(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        int count = 0;
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                for (PairFolderInfo pairFolderInfo1 : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                    if (pairFolderInfo1.isSyncing) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Counts only pairs that belong to this server and are not team folders under Qsync.
     */
    public int getPairFolderCountDisplay(String serverUniqueID) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        int count = 0;
        if(globalPairFolderInfo.mRemotePathToPairFolderInfoMap!=null) {
            synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
                for (PairFolderInfo pairFolderInfo : globalPairFolderInfo.mRemotePathToPairFolderInfoMap.values()) {
                    if(pairFolderInfo.serverUniqueId.equals(serverUniqueID)&&!pairFolderInfo.isTeamFolderUnderQsync){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns null when there is no network, the session is null or invalid, quota info is
     * missing, or any exception is thrown. Quota results are written into per-server maps and
     * reused on later calls.
     */
    public final long[] getRemoteUseAndTotalSize(Context context, QCL_Session ss, String remotePath, boolean useCache){
        if(!QCL_NetworkCheck.networkIsAvailable(context)){
            return null;
        }

        if(ss == null || !ss.isValid()) {
            return null;
        }

        long total = 0;
        long use   = 0;

        long[] useAndTotal = null;
        int volumeId = -1;

        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(ss.getServer().getUniqueID());

        try {
            qbox_get_quota_info result = CgiController.getQuotaInfo(ss, context, new QBW_CommandResultController());

            if (result == null) {
                return null;
            }

            List<qbox_get_quota_info.QuotaItem> tmpQuota = result.getQuota();

            if(tmpQuota == null) return null;

            for (qbox_get_quota_info.QuotaItem item : tmpQuota) {
                long tmpl;
                // A quota of "--" is stored as Long.MAX_VALUE. This marks the volume as having no
                // limit, and the later check then falls back to the folder-level sizes. In this
                // branch no used value is stored unless the used field is also "--".
                if(item.getAvaiable_quota_size().equals("--")){
                    globalPairFolderInfo.mVolumeVsQuota.put(item.getVol_id(), Long.MAX_VALUE);
                }else{
                    tmpl = QCL_FileSizeConvert.humanToByte(item.getUsed_quota_size());
                    globalPairFolderInfo.mVolumeVsUsed.put(item.getVol_id(), tmpl);
                    tmpl = QCL_FileSizeConvert.humanToByte(item.getAvaiable_quota_size());
                    globalPairFolderInfo.mVolumeVsQuota.put(item.getVol_id(), tmpl);
                }
                if(item.getUsed_quota_size().equals("--")){
                    globalPairFolderInfo.mVolumeVsUsed.put(item.getVol_id(), Long.MAX_VALUE);
                }
            }

            qbox_get_syncing_folder_list shareFolderList = CgiController.getShareFolderList(ss, context, useCache, new QBW_CommandResultController());
            ArrayList<qbox_get_syncing_folder_list.folderItem> folder_list = new ArrayList<>();
            if(shareFolderList != null){
                folder_list = shareFolderList.getFolder();
            }
            String rootFolder = SyncUtils.getRootFolder(remotePath);

            for (qbox_get_syncing_folder_list.folderItem folderItem : folder_list) {
                // The Qsync entry is renamed in place so that its name compares equal to the root
                // folder derived from a Qsync path.
                if (folderItem.getName().equals("Qsync")) {
                    folderItem.setName("/home/.Qsync/");
                }
                if (SyncUtils.formatDir(folderItem.getName()).equals(rootFolder)) {
                    volumeId = folderItem.getVolume_id();
                    use = QCL_FileSizeConvert.humanToByte(folderItem.getUsed_size() + folderItem.getUsed_unit());
                    total = QCL_FileSizeConvert.humanToByte(folderItem.getFree_size() + folderItem.getCapacity_unit());
                    break;
                }
            }
            if(volumeId >= 0) {
                long u = 0;
                long t = 0;
                boolean matchVid = false;

                if(globalPairFolderInfo.mVolumeVsUsed.get(volumeId) != null) {
                    u = globalPairFolderInfo.mVolumeVsUsed.get(volumeId);
                    matchVid = true;
                }
                // Admins always get the folder-level sizes. A non-admin gets them only when the
                // stored quota value is the Long.MAX_VALUE marker. For example, a quota of used
                // "10 GB" and available "50 GB" on the matched volume returns the byte values of
                // those two strings.
                if(u == Long.MAX_VALUE || ss.isAdmin()){
                    u = use;
                }
                if(globalPairFolderInfo.mVolumeVsQuota.get(volumeId) != null) {
                    t = globalPairFolderInfo.mVolumeVsQuota.get(volumeId);
                }
                if(t == Long.MAX_VALUE || ss.isAdmin()){
                    t = total;
                }

                // matchVid depends only on the used map. If no used entry exists for the volume,
                // the folder-level pair is returned even when a quota entry exists.
                if(matchVid) return new long[]{u, t};
                else return new long[]{use, total};
            }
            // If no shared folder matches the root of remotePath, this returns {0, 0}, not null.
            return new long[]{use, total};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useAndTotal;
    }

    /**
     * Turns each "+" into "%20". Other characters are left as they are.
     */
    private static String replaceBlank(String str) {
        String dest = null;
        if(str.contains("+")){
            dest= str.replace("+", "%20");
        } else {
            dest=str;
        }
        return dest;
    }

    private void AddPairFolderPaused(String serverUniqueID, String key, PairFolderInfo info) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        globalPairFolderInfo.mPairFolderPaused.put(key, info);
    }

    private void removePairFolderPaused(String serverUniqueID, String key) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        globalPairFolderInfo.mPairFolderPaused.remove(key);
    }

    /**
     * Prefix match, so any path under a paused key counts as paused.
     */
    public final boolean isPairFolderPausedSet(String serverUniqueID, String remoteFolder) {
        GlobalPairFolderInfo globalPairFolderInfo = getGlobalPairFolderInfo(serverUniqueID);
        for (String key : globalPairFolderInfo.mPairFolderPaused.keySet()) {
            if(remoteFolder.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * remoteDirList is looked up as one remote path key, and nothing happens if no pair has it.
     * The error flag is set on the shared PairFolderInfo instance, which is then passed to every
     * registered UI callback.
     */
    public void pausePairFolderByErrorPause(String serverUniqueID, SyncFileManager.OnSetFolderSync listener, final String remoteDirList) {
        PairFolderInfo pairForderInfo = getPairFolderInfo(serverUniqueID, remoteDirList);
        if (pairForderInfo != null) {
            pairForderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED, serverUniqueID, listener, true, remoteDirList);

            for(UICallback callback : mUICallbackMap.values()){
                if(callback!=null){
                    callback.onUpdateUI(serverUniqueID, pairForderInfo);
                }
            }
        }
    }

    /**
     * Same steps as pausePairFolderByErrorPause, but the pause reason is
     * BY_LOCAL_PAIR_FOLDER_LOST.
     */
    public void pausePairFolderByErrorPauseAndLocalPairFolderLost(String serverUniqueID, SyncFileManager.OnSetFolderSync listener, final String remoteDirList) {
        PairFolderInfo pairForderInfo = getPairFolderInfo(serverUniqueID, remoteDirList);
        if (pairForderInfo != null) {
            pairForderInfo.setErrorPaused(true);
            pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOCAL_PAIR_FOLDER_LOST, serverUniqueID, listener, true, remoteDirList);
            for(UICallback callback : mUICallbackMap.values()){
                if(callback!=null){
                    callback.onUpdateUI(serverUniqueID, pairForderInfo);
                }
            }
        }
    }
}
