/*
 * Keeps two settings objects in memory, storage quota info and per-server preferences, and mirrors
 * each to a pretty-printed JSON file under the app's internal "settings" directory. It also
 * answers storage-space questions for sync folders. The two init methods must run first, because
 * they set the file paths that every later read and write uses; each then loads its file or
 * creates and saves defaults. Each settings object has its own lock object, which guards its
 * reads, writes and map updates. The space checks add up the sizes of a server's paired local
 * folders and its offline browsing folder, split into internal and other storage, and compare them
 * with the sizes chosen in the storage settings.
 */
package com.zendavel.qfile.qsyncpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.zendavel.qfile.common.ShellUtil;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.common_type.QsyncStorageInfo;
import com.zendavel.qfile.qsyncpro.common_type.ServerPref;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_StorageUtils;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SettingsManager {
    /**
     * Built eagerly and handed out by getInstance; the constructor is private, so all callers
     * share the same in-memory settings and file paths.
     */
    private static final SettingsManager ourInstance = new SettingsManager();

    static public SettingsManager getInstance() {
        return ourInstance;
    }

    private QsyncStorageInfo mQsyncStorageInfo;
    private String jsonQsyncStorageInfoPathFileName = "qsyncStorageInfo";
    /**
     * Stays empty until initQsyncStorageInfo runs; a read before that finds no file at the empty
     * path and leaves the storage info null.
     */
    private String jsonQsyncStorageInfoPath = "";

    private String jsonServerPreferenceFileName = "ServerPref";
    private String jsonServerPreferencePath = "";
    /**
     * Starts as an empty holder so that get, update and delete work before any file is read; a
     * successful read replaces the whole object.
     */
    private ServerPref mServerPref = new ServerPref();

    /**
     * Two separate lock objects, so that work on storage info never waits on work on server
     * preferences, or the other way round.
     */
    private Object mQsyncStorageInfoObj = new Object();
    private Object mServerPrefObj = new Object();

    private SettingsManager() {
    }


    /**
     * Not synchronized itself; the read and write it calls take the lock. An existing file is
     * loaded; otherwise defaults are built and saved.
     */
    public void initQsyncStorageInfo(Context context) {
        File internal_files_dir = QCL_StorageUtils.getInternalFilesDir(context, "settings");
        String internal_settings = (internal_files_dir == null) ? "" : internal_files_dir.getPath();
        jsonQsyncStorageInfoPath = SyncUtils.formatPath(internal_settings, jsonQsyncStorageInfoPathFileName);

        File file = new File(jsonQsyncStorageInfoPath);
        if (file.exists()) {
            readJsonQsyncStorageInfo();
        } else {
                // If createDefaultSettings returns null, nothing is written, so the next call
                // finds no file and tries to create defaults again.
                mQsyncStorageInfo = QsyncStorageInfo.createDefaultSettings(context);
                if(mQsyncStorageInfo != null){
                    writeJsonQsyncStorageInfo();
                }
        }
    }




    /**
     * Loads lazily on first access. If the file is missing or cannot be parsed, the result stays
     * null, so callers must handle null.
     */
    public QsyncStorageInfo getQsyncStorageInfo() {
        synchronized (mQsyncStorageInfoObj) {
            if (mQsyncStorageInfo == null) {
                readJsonQsyncStorageInfo();
                return mQsyncStorageInfo;
            } else {
                return mQsyncStorageInfo;
            }
        }
    }

    public final void readJsonQsyncStorageInfo() {
        synchronized (mQsyncStorageInfoObj) {
            File file = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON keys are ignored and property names match regardless of case, so
                // extra keys or keys in a different case do not fail the read.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                String jsonPath = jsonQsyncStorageInfoPath;
                file = new File(jsonPath);
                if (file.exists()) {
                    // The file is read-only while Jackson parses it. The finally block makes it
                    // writable again even when parsing throws, so a later write can still replace
                    // it.
                    file.setReadOnly();
                    mQsyncStorageInfo = objectMapper.readValue(file, QsyncStorageInfo.class);
                    file.setWritable(true);
                }

            } catch (IOException e) {
                // On a parse or I/O error the previous in-memory value is kept (null if there was
                // none), and the error is only printed.
                e.printStackTrace();
            } finally {
                if (file != null && file.exists()) {
                    file.setWritable(true);
                }
            }
        }
    }

    /**
     * Overwrites the file at the stored path with the current in-memory object. The lock is held
     * only around the write itself. I/O errors are printed and swallowed, so callers cannot tell
     * whether the save succeeded.
     */
    public final void writeJsonQsyncStorageInfo() {
        ObjectWriter writer = new ObjectMapper().writer(new DefaultPrettyPrinter());
        String destPath = jsonQsyncStorageInfoPath;

        try {
            synchronized (mQsyncStorageInfoObj) {
                writer.writeValue(new File(destPath), mQsyncStorageInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns three flags in a fixed order: 0 is Wi-Fi-only upload, 1 is charging-only upload, and
     * 2 is whether a transfer size limit is set.
     */
    public final boolean[] getTransferLimitation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
        boolean[] limitationArray = new boolean[3];

        limitationArray[0] = QsyncStatusShared.getInstance().isAutoUploadWiFiOnly();
        limitationArray[1] = QsyncStatusShared.getInstance().isAutoUploadChargingOnly();
        // A limit counts as set whenever the stored value differs from Long.MAX_VALUE, which is
        // also the default for a missing key. A stored 104857600 gives true; no key gives false.
        limitationArray[2] = sharedPreferences.getLong("limit_transfer_size", Long.MAX_VALUE) != Long.MAX_VALUE;

        return limitationArray;
    }


    /**
     * Sets the path the same way as for storage info, then makes sure the given server id has an
     * entry. With an existing file, the file is loaded, and an empty PrefItem is added and saved
     * only if the id is missing. With no file, the entry is added to the current in-memory holder
     * and the file is created.
     */
    public void initServerPref(Context context, String serverUniqueId) {
        File internal_files_dir = QCL_StorageUtils.getInternalFilesDir(context, "settings");
        String internal_settings = (internal_files_dir == null) ? "" : internal_files_dir.getPath();
        jsonServerPreferencePath = SyncUtils.formatPath(internal_settings, jsonServerPreferenceFileName);

        File file = new File(jsonServerPreferencePath);
        if (file.exists()) {
            readJsonServerPrefInfo();
            if (mServerPref.getPrefItem(serverUniqueId) == null) {
                mServerPref.setPrefItem(serverUniqueId, new ServerPref.PrefItem());
                writeJsonServerPrefInfo();
            }
        } else {
            mServerPref.setPrefItem(serverUniqueId, new ServerPref.PrefItem());
            writeJsonServerPrefInfo();
        }
    }

    /**
     * May return null; initServerPref treats null as "no entry for this id".
     */
    public ServerPref.PrefItem getServerPrefItem(String serverUniqueId) {
        synchronized (mServerPrefObj) {
            return mServerPref.getPrefItem(serverUniqueId);
        }
    }

    /**
     * Replaces the entry and saves the whole file while still holding the lock, so no other thread
     * changes the map between the update and the write. writeJsonServerPrefInfo takes the same
     * lock again, which Java monitors allow.
     */
    public void updateServerPrefItem(String serverUniqueId, ServerPref.PrefItem item) {
        synchronized (mServerPrefObj) {
            mServerPref.setPrefItem(serverUniqueId, item);
            writeJsonServerPrefInfo();
        }
    }

    /**
     * Same pattern as the update: remove the entry, then save, both under the lock.
     */
    public void deleteServerPrefItem(String serverUniqueId) {
        synchronized (mServerPrefObj) {
            mServerPref.removePrefItem(serverUniqueId);
            writeJsonServerPrefInfo();
        }
    }


    public final void readJsonServerPrefInfo() {
        synchronized (mServerPrefObj) {
            File file = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                String jsonPath = jsonServerPreferencePath;
                file = new File(jsonPath);
                if (file.exists()) {
                    // Same read-only and restore-writable handling as the storage info read. On
                    // failure the old holder is kept.
                    file.setReadOnly();
                    mServerPref = objectMapper.readValue(file, ServerPref.class);
                    file.setWritable(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (file != null && file.exists()) {
                    file.setWritable(true);
                }
            }
        }
    }

    /**
     * Saves the whole preference holder, all servers' entries, in one file. Errors are printed and
     * swallowed.
     */
    public final void writeJsonServerPrefInfo() {
        ObjectWriter writer = new ObjectMapper().writer(new DefaultPrettyPrinter());
        String destPath = jsonServerPreferencePath;

        try {
            synchronized (mServerPrefObj) {
                writer.writeValue(new File(destPath), mServerPref);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // For Qsync, including Offline Browsing
    public final long getTotalQsyncUsageSize(Context context, QCL_Server server) {
        // Sums both halves of the du-based usage. For example, 300 MB internal plus 200 MB
        // elsewhere gives 500 MB.
        long extraQsyncUsageSize[] = getInternalExternalQsyncUsageSizeByDu(context, server);
        long totalUsedValue = extraQsyncUsageSize[0] + extraQsyncUsageSize[1];
        return totalUsedValue;
    }

    /**
     * Sums the quotas chosen in the storage settings, counting the external one only while an SD
     * card is inserted. With 2 GB internal and 4 GB external, this gives 6 GB with the card and 2
     * GB without it. Null settings give 0.
     */
    public final long getTotalQsyncAvailableSize(Context context) {
        boolean isInsertExternalSD = ExternalStorageManager.getInstance().isInsertExternalSD(context);
        SettingsManager manager = SettingsManager.getInstance();
        QsyncStorageInfo storageinfo = manager.getQsyncStorageInfo();
        long remainValue = 0;
        if (storageinfo != null) {
            if (isInsertExternalSD) {
                remainValue = remainValue + storageinfo.internalSDSelectSize + storageinfo.externalSDSelectSize;
            } else {
                remainValue += storageinfo.internalSDSelectSize;
            }
        }
        return remainValue;
    }

    // For Qsync, including Offline Browsing
    public final long[] getInternalExternalQsyncUsageSize(Context context, QCL_Server server) {
        // Index 0 collects folders that QCL_SAFFunc places under the internal storage root; index
        // 1 collects all others. Each size comes from walking the tree with FileUtils.
        long returnValues[] = new long[2];
        returnValues[0] = 0;
        returnValues[1] = 0;
        List<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(context).getPairFolderInfoList(server.getUniqueID());
        for (PairFolderInfo pairInfo : pairFolderList) {
            // Only this server's pair folders count, and team folders under Qsync are left out. A
            // folder whose size cannot be measured is logged and skipped, so it adds nothing.
            if (!pairInfo.isTeamFolderUnderQsync && pairInfo.serverUniqueId.equals(server.getUniqueID())) {
                try {
                    long folderUsageSize = FileUtils.sizeOfDirectory(new File(pairInfo.localPath));
                    if (QCL_SAFFunc.isInternalStorageRoot(pairInfo.localPath)) {
                        returnValues[0] += folderUsageSize;
                    } else {
                        returnValues[1] += folderUsageSize;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
        // Count in offline browsing folder size
        returnValues[0] += getOfflineBrowsingUsedSize(context, server);
        return returnValues;
    }

    /**
     * Same split and filtering as getInternalExternalQsyncUsageSize, but each folder is measured
     * through the du shell helper instead of a Java tree walk.
     */
    public final long[] getInternalExternalQsyncUsageSizeByDu(Context context, QCL_Server server) {
        long returnValues[] = new long[2];
        returnValues[0] = 0;
        returnValues[1] = 0;
        List<PairFolderInfo> pairFolderList = FolderSyncPairManager.getInstance(context).getPairFolderInfoList(server.getUniqueID());
        for (PairFolderInfo pairInfo : pairFolderList) {
            if (!pairInfo.isTeamFolderUnderQsync && pairInfo.serverUniqueId.equals(server.getUniqueID())) {
                try {
                   long folderUsageSize = getDirectorySizeByDu(pairInfo.localPath);
                    if (QCL_SAFFunc.isInternalStorageRoot(pairInfo.localPath)) {
                        returnValues[0] += folderUsageSize;
                    } else {
                        returnValues[1] += folderUsageSize;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
        // Count in offline browsing folder size
        String offlineBrowseingPath = CommonResourceQsync.getOfflineFileDestFolder(context, server);
        File tempFile = new File(offlineBrowseingPath);
        if (tempFile.exists()) {
            // The offline browsing folder is always added to the internal index, wherever its path
            // lies, and only when it exists.
            returnValues[0] += getDirectorySizeByDu(offlineBrowseingPath);
        }

        return returnValues;
    }

    /**
     * A null or empty path returns 0 without running anything. Otherwise it waits through
     * executeSuspendWithBlocking for the suspend du call to finish.
     */
    private long getDirectorySizeByDu(String directoryPath) {
        String localPath = directoryPath;
        if (!SyncUtils.isStringNotEmpty(localPath)) {
            return 0;
        }

        Long duSize = (Long) JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> {
            return ShellUtil.INSTANCE.getFolderSizeWithDu(localPath, continuation);
        });
        // A null du result becomes 0, so a folder that cannot be measured counts as empty.
        return (duSize != null) ? duSize : 0;
    }

    /**
     * Returns the same quotas as getTotalQsyncAvailableSize, but kept apart as [internal,
     * external]. The external value is 0 without a card, and null settings give [0, 0].
     */
    public final long[] getInternalExternalQsyncAvailableSize(Context context) {
        boolean isInsertExternalSD = ExternalStorageManager.getInstance().isInsertExternalSD(context);
        SettingsManager manager = SettingsManager.getInstance();
        QsyncStorageInfo storageinfo = manager.getQsyncStorageInfo();
        long remainValue[] = new long[2];
        if (storageinfo == null) {
            return remainValue;
        }
        if (isInsertExternalSD) {
            remainValue[0] = storageinfo.internalSDSelectSize;
            remainValue[1] = storageinfo.externalSDSelectSize;
        } else {
            remainValue[0] = storageinfo.internalSDSelectSize;
            remainValue[1] = 0;
        }
        return remainValue;
    }

    /**
     * Keeps the external quota in step with the card in the slot. The result is saved only when a
     * selection was set or changed here.
     */
    public void updateExternalSDAvailableSize(Context context) {
        QsyncStorageInfo currentSetting = getQsyncStorageInfo();
        if (currentSetting == null) {
            return;
        }

        // A stored total size of -1 means no external choice was ever made; in that case option
        // index 1 becomes the selection.
        boolean isDialogSelectIndexNeverUsed = (currentSetting.externalSDTotalSize == -1);
        long newExternalSDTotalSize = QCL_StorageHelper.getTotalSize(context, false);
        long[] sdAvailableSizeSet = QsyncStorageInfo.createAvailableSizeOption(context, false);
        if (isDialogSelectIndexNeverUsed) {
            currentSetting.externalSDDialogSelectIndex = 1;
            currentSetting.externalSDSelectSize = sdAvailableSizeSet[1];
            currentSetting.externalSDTotalSize = QCL_StorageHelper.getTotalSize(context, false);
        } else if (currentSetting.externalSDTotalSize != newExternalSDTotalSize) // The external sd was changed.
        {
            currentSetting.externalSDTotalSize = QCL_StorageHelper.getTotalSize(context, false);
            if (currentSetting.externalSDDialogSelectIndex < sdAvailableSizeSet.length) {
                currentSetting.externalSDSelectSize = sdAvailableSizeSet[currentSetting.externalSDDialogSelectIndex];
            } else {
                currentSetting.externalSDSelectSize = currentSetting.externalSDTotalSize;
            }
        } else {
            return;
        }
        getInstance().writeJsonQsyncStorageInfo();
    }

    /**
     * Walks the offline browsing folder with FileUtils; a missing folder gives 0.
     */
    private final long getOfflineBrowsingUsedSize(Context context, QCL_Server server) {
        long offlineSize = 0;
        String offlineBrowseingPath = CommonResourceQsync.getOfflineFileDestFolder(context, server);
        File offlineBrowhsingFolder = new File(offlineBrowseingPath);
        if (offlineBrowhsingFolder.exists()) {
            offlineSize = FileUtils.sizeOfDirectory(offlineBrowhsingFolder);
        }
        return offlineSize;
    }

    /**
     * Says whether syncFileSize bytes fit in the quota of the storage side holding localPath. The
     * remaining space is that side's chosen quota minus its du usage.
     */
    public final boolean isHavingRemainSpaceByDu(Context context, QCL_Server server, String localPath, long syncFileSize) {
        long remainValue = 0;
        try {
            DebugLog.log("220412 - isHavingRemainSpaceByDu, localPath:" + localPath + ", fileSize:" + syncFileSize);
            long usageValuesDu[] = getInternalExternalQsyncUsageSizeByDu(context, server);
            DebugLog.log("220412 - usedValue0:" + usageValuesDu[0] + ", usedValue1:" + usageValuesDu[1]);
            long availableValues[] = getInternalExternalQsyncAvailableSize(context);
            DebugLog.log("220412 - availableValue0:" + availableValues[0] + ", availableValue1:" + availableValues[1]);
            long remainValues[] = new long[2];
            remainValues[0] = availableValues[0] - usageValuesDu[0];
            remainValues[1] = availableValues[1] - usageValuesDu[1];
            DebugLog.log("220412 - remainValue0:" + remainValues[0] + ", remainValue1:" + remainValues[1] + ", IRoot:" + QCL_SAFFunc.getInternalStorageRoot());
            if (QCL_SAFFunc.isInternalStorageRoot(localPath)) {
                remainValue = remainValues[0];
            } else {
                remainValue = remainValues[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a quota of 1000 and usage of 900, the remainder is 100: a 100-byte file fits and a
        // 101-byte file does not. A remainder of 0 or less fails even for a zero-byte file.
        if (remainValue <= 0 || remainValue < syncFileSize) {
            return false;
        }
        return true;
    }
}
