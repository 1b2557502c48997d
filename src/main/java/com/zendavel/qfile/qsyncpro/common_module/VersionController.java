/*
 * Upgrades locally stored sync data one step at a time, from the version recorded in the
 * "qsync_preferences" shared preferences to the version given by the VERSION_CTL string resource.
 * checkUpdate drives the loop and calls doUpdate for each step, saving the new version after every
 * success so that a failed step is tried again on the next call. Step 0 converts date-time values
 * to timestamps in three databases, and step 1 moves old file-list caches into a .sync folder.
 * Step 2 reloads pair folders and filters and prunes the blacklist, step 3 rewrites the
 * pair-folder JSON with the NAS uid, and step 4 moves the pair-folder and server-preference JSON
 * files into the pair-folder database.
 */
package com.zendavel.qfile.qsyncpro.common_module;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.collect.BiMap;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.DetectFileChange;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.BlackListDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.OfflineFileInfoDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabase;
import com.zendavel.qfile.qsyncpro.database.QsyncPairFolderDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.database.SyncedViewDatabaseManager;
import com.lanmetro.base.ui.widget.dialog.QBU_ProgressDialog;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public final class VersionController {

    /**
     * Replaced by the application context inside updateVersion3To4; later steps and writeJson keep
     * using that replacement.
     */
    private Context mContext;
    private QBU_ProgressDialog mQBU_ProgressDialog=null;

    public VersionController(Context context){
        mContext = context;
    }

    /**
     * Jackson reads fields of any visibility and ignores getters and setters, so private fields
     * such as enabled and isErrorPaused are filled straight from the JSON. Because the class is
     * nested, writeJson can still read those private fields.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
                    getterVisibility = JsonAutoDetect.Visibility.NONE,
                    setterVisibility = JsonAutoDetect.Visibility.NONE)
    private static final class PairFolderInfoOldVer3To4 {
        public String serverUniqueId;
        /**
         * Stored under the JSON key "serverUid"; updateVersion3To4 overwrites it with the NAS uid
         * of the matching server before rewriting the file.
         */
        @JsonProperty("serverUid")
        public String nasUid;
        public String localPath;
        public String remotePath;
        public String nasRealPath;
        /**
         * @apiNote : 外部空間uuid, 後端返回的json為 sdcardUUID
         */
        @JsonProperty("sdcardUUID")
        public String externalUUID;
        public EnumUtil.SyncMethod syncMethod=EnumUtil.SyncMethod.Both;
        public String remoteRoot;
        public boolean isSyncing = false;
        private boolean enabled;
        /**
         * Read from the JSON key "isTeamFolder" and carried into both the constructor argument and
         * the field of PairFolderInfo.
         */
        @JsonProperty("isTeamFolder")
        public boolean isTeamFolderUnderQsync = false;//team folder on qsync display or not
        public long maxQsyncLog;
        /*Serialize sub structure of PairFolderInfo*/
        private boolean isErrorPaused = false;
        private boolean isNasPairFolderLost = false;
        private boolean isNasRealPathLost = false;
        private boolean isPermissionDeny = false;
        private boolean isLoggedOutPaused = false;
        private boolean isAlreadyPaused = false;
        private boolean isFolderLock = false; //folder lock
        private boolean isVolumeLock = false; //volume lock
        private boolean isReadDeletable = false; //Read Deletable mode
        /**
         * Falls back to the ordinal of SYNCED when the JSON lacks a status key.
         */
        private int status  = EnumUtil.PAIR_FOLDER_STATUS.SYNCED.ordinal();
        private int errorCode;

        /**
         * Group code
         */
        public int groupStatus;
        private long pauseBy;
    }

    /**
     * Runs every pending step in order and stops at the first failure, leaving the stored version
     * at the last step that succeeded.
     */
    public void checkUpdate(){

        // Integer.valueOf throws NumberFormatException if the resource is not a decimal integer,
        // and nothing here catches it.
        Integer currentVersion = Integer.valueOf(mContext.getString(R.string.VERSION_CTL));
        int targetVersion = currentVersion;
        final String PREFS_NAME = "qsync_preferences";
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing entry is seeded with 3, so steps 0 to 2 run only for data that already
        // recorded a lower version. apply() updates the in-memory preferences at once, so the read
        // below already sees 3.
        if(!sharedPreferences.contains("pref_version_control")){
            sharedPreferences.edit().putInt("pref_version_control",3).apply();
        }

        int sourceVersion = sharedPreferences.getInt("pref_version_control", targetVersion);
        if(targetVersion == sourceVersion){
            //same version, don't need to update
            return;
        }

        //do update
        boolean result = false;
        // Each pass migrates version to version+1; with a stored 3 and a target of 5 it runs
        // doUpdate(3) and then doUpdate(4). The loop ends only on reaching the target, so the
        // stored value is expected not to exceed it.
        for(int version = sourceVersion ; version != targetVersion ;version++){
            try {
                result = doUpdate(version);
            }catch(Exception e){
                result = false;
                DebugLog.log(e);
            }

            if(result){
                DebugLog.log(String.format(Locale.getDefault(),"Version upgrade from %d to %d success, target Version :%d",version,version+1,targetVersion));
                // Saved after each step, so the next call resumes at the first step that has not
                // yet succeeded.
                sharedPreferences.edit().putInt("pref_version_control",version + 1).apply();
            }else{
                DebugLog.log(String.format(Locale.getDefault(),"Version upgrade from %d to %d failed!, target Version :%d",version,version+1,targetVersion));
                return;
            }
        }
        DebugLog.log(String.format(Locale.getDefault(),"Version upgrade finished, (%d to %d) ",sourceVersion,targetVersion));
    }

    /**
     * Deletes the blacklist entries of one server whose NAS path passes either
     * FolderSyncPairManager check for that server; a null list is skipped.
     */
    private void doDeleteBlackListByServerUniqueId(String serverUniqueId, ArrayList<String> blackList) {
        if (blackList != null) {
            FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
            for (String nasPath : blackList) {
                if (folderSyncPairManager.isFolderSyncRemoteFolder(serverUniqueId, nasPath) || folderSyncPairManager.isFolderSyncRemoteFolderContain(serverUniqueId, nasPath)) {
                    BlackListDatabaseManager.getInstance().deleteBlackList(mContext, serverUniqueId, nasPath, false);
                }
            }

        }
    }


    /**
     * Returns true when the step for this version is done. A version with no case, for example 5
     * if the target were 6, leaves result false, so checkUpdate stops there.
     */
    private boolean doUpdate(int version){
        boolean result = false;
        switch (version){
            case 0:
                // The three conversions run in order and the step returns false at the first
                // failure; a retry runs the whole step again, including the tables already
                // converted.
                boolean updateOfflineFileResult = OfflineFileInfoDatabaseManager.getInstance().transferDataTimeToTimestamp("OfflineFileInfoTable");
                if(!updateOfflineFileResult)
                {
                    DebugLog.log("Update transferDataTimeToTimestamp OfflineFileInfoDatabase fail");
                    return updateOfflineFileResult;
                }

                boolean updateSyncedViewFileResult = SyncedViewDatabaseManager.getInstance().transferDataTimeToTimestamp("SyncedViewInfoTable");
                if(!updateSyncedViewFileResult)
                {
                    DebugLog.log("Update transferDataTimeToTimestamp SyncedViewDatabase fail");
                    return updateSyncedViewFileResult;
                }

                boolean updateTransferFileResult = QsyncTransferDatabaseManager.getInstance().transferDataTimeToTimestamp("TransferStatus");
                if(!updateTransferFileResult)
                {
                    DebugLog.log("Update transferDataTimeToTimestamp QsyncTransferDatabase fail");
                    return updateTransferFileResult;
                }

                result = true;
                break;
            case 1:
                //Convert compare file into new folder(.sync).
                //old file name
                //.beforeFileList
                //.currentFileList
                QCL_File cacheDir = SystemConfigQsync.getExternalCacheDir(mContext);
                // Without an external cache directory nothing is moved, yet the step still reports
                // success.
                if(cacheDir != null) {
                    String cacheRootPath = cacheDir.getAbsolutePath();
                    QCL_File beforeListFile = new QCL_File(mContext, cacheRootPath, "/.beforeFileList");
                    QCL_File currListFile = new QCL_File(mContext, cacheRootPath, "/.currentFileList");
                    String compareFileFolderPath = SyncUtils.formatDir(cacheRootPath + "/.sync");
                    QCL_File compareFileFolder = new QCL_File(mContext, compareFileFolderPath);
                    // Any existing .sync folder is deleted first, and moveToDirectory with
                    // createDestDir true then recreates it. A failed delete is only printed.
                    if (compareFileFolder.exists()) {
                        try {
                            FileUtils.forceDelete(compareFileFolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (beforeListFile.exists()) {
                            // Each list is handed to DetectFileChange by its old path before it is
                            // moved. An IOException from the first move skips the second file, and
                            // the step still reports success.
                            DetectFileChange.getInstance(mContext).parseCompareFile(beforeListFile.getPath());
                            FileUtils.moveToDirectory(beforeListFile, compareFileFolder, true);
                        }
                        if (currListFile.exists()) {
                            DetectFileChange.getInstance(mContext).parseCompareFile(currListFile.getPath());
                            FileUtils.moveToDirectory(currListFile, compareFileFolder, true);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                result = true;
                break;
            case 2:
                try {
                    FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(mContext);
                    // Failures in step 2 are logged but the step reports success anyway, so it is
                    // never retried.
                    folderSyncPairManager.initPairFolderInfo();

                    FilterDirManager filterDirManager = FilterDirManager.getInstance(mContext);
                    filterDirManager.initFilterList(true);

                    Hashtable<String, ArrayList<String>> blackList = BlackListDatabaseManager.getInstance().query(mContext);
                    // Visits every server id that has blacklist rows; a null result would throw
                    // inside the try and be logged.
                    for(String serverUniqueId : blackList.keySet()){
                        doDeleteBlackListByServerUniqueId(serverUniqueId, blackList.get(serverUniqueId));
                    }
                }catch (Exception e){
                    DebugLog.log(e);
                }
                result = true;
                break;
            case 3:
                String qsyncValidServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                // With no valid server id there is nothing to migrate, so the step counts as done.
                if (TextUtils.isEmpty(qsyncValidServerUniqueId)) {
                    return true;
                } else {
                    updateVersion3To4(qsyncValidServerUniqueId);
                }
                result = true;
                break;
            case 4:
                String validServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                if (TextUtils.isEmpty(validServerUniqueId)) {
                    return true;
                } else {
                    updateVersion4To5(validServerUniqueId);
                }
                result = true;
                break;
        }
        return result;
    }

    private void updateVersion3To4(String serverUniqueId) {
        // From here on, mContext holds the application context for the rest of this object's life.
        mContext = mContext.getApplicationContext();
        File dir = mContext.getExternalFilesDir("sync");
        // With no sync directory on external storage, the step changes nothing.
        if (dir != null && dir.exists()) {
            if (!dir.exists())
                dir.mkdirs();
            // The file name is the formatted pairFolder path with the server id appended directly,
            // the same naming writeJson uses.
            String pairFolderPath = SyncUtils.formatPath(dir.getPath(), "pairFolder");

            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown keys are ignored and keys match case-insensitively, so older files with
            // extra or differently cased fields still parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            File pairFolderFile = new File(pairFolderPath + serverUniqueId);
            if (!pairFolderFile.exists()) {
                return;
            }
            try {
                // The file is read-only while it is parsed and made writable again before
                // writeJson replaces it.
                pairFolderFile.setReadOnly();
                PairFolderInfoOldVer3To4[] pairFolderInfoListJObject = objectMapper.readValue(pairFolderFile, PairFolderInfoOldVer3To4[].class);
                pairFolderFile.setWritable(true);
                QBW_ServerController controller = new QBW_ServerController(mContext);
                QCL_Server server = controller.getServer(serverUniqueId);
                // If the server is not found, the file is left as it was and the step still
                // succeeds.
                if (server != null) {
                    for (PairFolderInfoOldVer3To4 pairFolderInfoJson : pairFolderInfoListJObject) {
                        // Every entry in the file gets the same NAS uid, the one belonging to the
                        // server found above.
                        pairFolderInfoJson.nasUid = server.getNASUid();
                    }
                    writeJson(serverUniqueId, pairFolderInfoListJObject);
                }
            }catch (IOException e){
                DebugLog.log(e);
            }
        }
    }

    private void updateVersion4To5(String serverUniqueId) {
        transferFileDataIntoDB(serverUniqueId);
    }


    /**
     * Converts each old entry into a PairFolderInfo, passing some fields to its constructor and
     * setting the rest afterwards. It then overwrites the server's pair-folder file with the whole
     * list as pretty-printed JSON; errors are only logged.
     */
    private void writeJson(String serverUniqueId, PairFolderInfoOldVer3To4[] pairFolderInfoListJObject){
        File dir = mContext.getExternalFilesDir("sync");
        if(dir != null && dir.exists()) {
            String pairFolderPath = SyncUtils.formatPath(dir.getPath(), "pairFolder");
            ObjectMapper objectMapper = new ObjectMapper();
            ObjectWriter objectWriter = objectMapper.writer(new DefaultPrettyPrinter());
            final String pairFolderFilePath = pairFolderPath + serverUniqueId;
            try {
                Collection<PairFolderInfo> pairJList = new ArrayList<>();
                BiMap<String,String> map = TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(mContext, serverUniqueId);
                for(PairFolderInfoOldVer3To4 pairJ: pairFolderInfoListJObject) {
                    String displayName = "";
                    // Display names come from the accepted team-folder map keyed by remoteRoot; a
                    // root missing from the map gets an empty name.
                    if(map.get(pairJ.remoteRoot) != null){
                        displayName = map.get(pairJ.remoteRoot);
                    }
                    PairFolderInfo folderInfo = new PairFolderInfo(mContext, pairJ.serverUniqueId , pairJ.nasUid, pairJ.localPath,
                            pairJ.remotePath, pairJ.nasRealPath, displayName, pairJ.syncMethod, pairJ.enabled, pairJ.isTeamFolderUnderQsync, pairJ.maxQsyncLog);
                    folderInfo.externalUUID = pairJ.externalUUID;
                    folderInfo.remoteRoot = pairJ.remoteRoot;
                    folderInfo.isSyncing = pairJ.isSyncing;

                    folderInfo.isTeamFolderUnderQsync = pairJ.isTeamFolderUnderQsync;

                    folderInfo.setErrorPaused(pairJ.isErrorPaused);
                    folderInfo.setNasPairFolderLost(pairJ.isNasPairFolderLost);
                    folderInfo.setNasRealPathLost(pairJ.isNasRealPathLost);
                    folderInfo.setPermissionDeny(pairJ.isPermissionDeny);
                    folderInfo.setLoggedOutPaused(pairJ.isLoggedOutPaused);
                    folderInfo.setAlreadyPaused(pairJ.isAlreadyPaused);
                    folderInfo.setFolderLock(pairJ.isFolderLock);
                    folderInfo.setVolumeLock(pairJ.isVolumeLock);
                    folderInfo.setReadDeletable(pairJ.isReadDeletable);
                    folderInfo.setStatus(pairJ.status);
                    folderInfo.setErrorCode(pairJ.errorCode);
                    folderInfo.groupStatus = pairJ.groupStatus;

                    folderInfo.setPauseBy(pairJ.pauseBy);

                    pairJList.add(folderInfo);
                }
                objectWriter.writeValue(new File(pairFolderFilePath), pairJList);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Moves the server's pair-folder file and pair-server-preference file into
     * QsyncPairFolderDatabase, stored as JSON text in a metadata value with one row per type. The
     * two files are handled independently, so a failure with one does not stop the other.
     */
    private void transferFileDataIntoDB(String serverUniqueId){
        File dir = mContext.getExternalFilesDir("sync");
        if(dir != null && dir.exists()) {
            String pairFolderFolderPath = SyncUtils.formatPath(dir.getPath(), "pairFolder");
            String pairServerPrefFolderPath = SyncUtils.formatPath(dir.getPath(), "pairServerPref");
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            final String pairFolderFilePath = pairFolderFolderPath + serverUniqueId;
            File pairFolderFile = new File(pairFolderFilePath);
            if (pairFolderFile.exists()) {

                PairFolderInfo[] pairFolderInfoListJObject;
                try {
                    pairFolderInfoListJObject = objectMapper.readValue(pairFolderFile, PairFolderInfo[].class);

                    for(PairFolderInfo pairFolderInfo : pairFolderInfoListJObject){
                        // Only entries without an external UUID are filled in, from a local path
                        // such as /storage/ABCD-1234/Movies, which yields ABCD-1234; other paths
                        // keep the empty value.
                        if(TextUtils.isEmpty(pairFolderInfo.externalUUID)) {
                            String localPath = pairFolderInfo.localPath;
                            //load external uuid   /storage/XXXX-XXXX/ case
                            if(SyncUtils.isMatch("^\\/storage\\/[A-z,0-9]+-[A-z,0-9]+\\/",localPath)) {
                                String uuid = SyncUtils.getMatchedGroupString("^\\/storage\\/([A-z,0-9]+-[A-z,0-9]+)\\/", localPath, 1);
                                pairFolderInfo.externalUUID = uuid;
                            }
                        }
                    }

                    // The array is serialized back with the entries' current fields, including any
                    // UUIDs just filled in.
                    String metadata = objectMapper.writeValueAsString(pairFolderInfoListJObject);
                    ContentValues cv = new ContentValues();
                    cv.put("metadata", metadata);
                    // The row is keyed by the server id together with the TYPE_PAIR_FOLDER
                    // metadata type.
                    int result = QsyncPairFolderDatabaseManager.getInstance().insertOrUpdate(cv, serverUniqueId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_FOLDER);
                    DebugLog.log("241120 - transferFileDataIntoDB, type: pairFolder, result:" + result);

                    // Files are deleted only when insertOrUpdate returns more than zero, so a
                    // failed insert leaves the file on disk. The same check removes the backup
                    // copy, whose name places "-bak" before the server id.
                    if (result > 0) {
                        FileUtils.delete(pairFolderFile);
                        String pairFolderBakFilePath = pairFolderFolderPath + "-bak" + serverUniqueId;
                        File pairFolderBakFile = new File(pairFolderBakFilePath);
                        if (pairFolderBakFile.exists())
                            FileUtils.delete(pairFolderBakFile);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            final String pairServerPrefFilePath = pairServerPrefFolderPath + serverUniqueId;
            File pairServerPrefFile = new File(pairServerPrefFilePath);
            if(pairServerPrefFile.exists()){
                FolderSyncPairManager.PairServerPreference pref;
                try {
                    // Read as FolderSyncPairManager.PairServerPreference and written back as JSON
                    // text under the TYPE_PAIR_SERVER_PREFERENCE type.
                    pref = objectMapper.readValue(pairServerPrefFile, FolderSyncPairManager.PairServerPreference.class);
                    String metadata = objectMapper.writeValueAsString(pref);
                    ContentValues cv = new ContentValues();
                    cv.put("metadata", metadata);
                    int result = QsyncPairFolderDatabaseManager.getInstance().insertOrUpdate(cv, serverUniqueId, QsyncPairFolderDatabase.MetadataType.TYPE_PAIR_SERVER_PREFERENCE);
                    DebugLog.log("241120 - transferFileDataIntoDB, type: pairServerPref, result:" + result);

                    if (result > 0) {
                        FileUtils.delete(pairServerPrefFile);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            // With no sync directory, nothing is transferred and only a log line is written.
            DebugLog.log("241121 - transferFileDataIntoDB, fileSync not exist");
        }
    }

}
