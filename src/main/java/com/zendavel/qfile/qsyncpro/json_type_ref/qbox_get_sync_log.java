/*
 * Holds a sync-log response for Jackson: a status, end and number, plus a list of Data records,
 * each one a file or folder change with its paths, action, size, mtime, device and server
 * identity. Jackson fills fields directly because field visibility is ANY. The constructors let
 * code build records locally, and their empty-string defaults keep size, mtime and the server ids
 * non-null unless a caller passes null. The path setters and setRemoteLogId change values on the
 * way in, and setServerInfo is the only method that writes nasUid and nasUserId.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public final class qbox_get_sync_log {

    private int status = 0;
    private int end = 0;
    private int number = 0;
    /**
     * Stays null when the response has no data key, so readers must check before iterating.
     */
    private List<Data> data = null;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Data {

        /**
         * Jackson skips this flag, so it never comes from or goes to JSON; only code sets it, and
         * it defaults to 0.
         */
        @JsonIgnore
        private int isNewFile;
        private long log_id;
        private String user;
        private String old_filepath;
        private String filepath;
        private String fileLocalPath;
        private String displayPath;
        private int    isfolder;
        private int    action;
        private String device;

        private long logdbId;
        private TransferTaskParam.SyncType syncType;
        private String serverUniqueId;
        private String nasUid;
        private String nasUserId;
        private String size;
        private String mtime;


        /**
         * Used by Jackson; only mtime, size and the three server ids start as empty strings, while
         * user, the paths and device stay null and the numbers stay 0.
         */
        public Data() {
            this.mtime = "";
            this.size = "";
            this.serverUniqueId = "";
            this.nasUid = "";
            this.nasUserId = "";
        }

        /**
         * Builds a locally made record: log_id and logdbId stay 0, user, device and displayPath
         * stay null, and the paths are stored as given, without the SyncUtils helper the path
         * setters apply.
         */
        public Data (boolean isFolder, int action, String old_filepath, String filepath, String fileLocalPath, TransferTaskParam.SyncType syncType) {
            this.mtime = "";
            this.size = "";
            this.serverUniqueId = "";
            this.nasUid = "";
            this.nasUserId = "";
            // 1 marks a folder, 2 a file
            this.isfolder = isFolder ? 1 : 2;
            this.action = action;
            this.old_filepath = old_filepath;
            this.filepath = filepath;
            this.fileLocalPath = fileLocalPath;
            this.syncType = syncType;
        }

        /**
         * Chains to the six-argument constructor and then overwrites size and mtime, so passing
         * null here replaces their empty-string defaults with null.
         */
        public Data(boolean isFolder, int action, String fileSize, String fileTime, String old_filepath, String filepath, String fileLocalPath, String displayPath, TransferTaskParam.SyncType syncType) {
            this(isFolder, action, old_filepath, filepath, fileLocalPath, syncType);
            this.size = fileSize;
            this.mtime = fileTime;
            this.displayPath = displayPath;
        }

        /**
         * Restores a full record; isFolder is stored as given, so callers must already use the 1
         * for folder, 2 for file encoding that the boolean constructors apply, and a null
         * serverUniqueId stays null.
         */
        public Data(long logdbId, long log_id, String user, String old_filepath, String filepath, String fileLocalPath, String displayPath, String fileSize, String fileTime, int action, int isFolder, String device, TransferTaskParam.SyncType syncType, String serverUniqueId) {
            this.nasUid = "";
            this.nasUserId = "";

            this.logdbId = logdbId;
            this.log_id = log_id;
            this.user = user;
            this.old_filepath = old_filepath;
            this.filepath = filepath;
            this.fileLocalPath = fileLocalPath;
            this.displayPath = displayPath;
            this.size = fileSize;
            this.mtime = fileTime;
            this.action = action;
            this.isfolder = isFolder;
            this.device = device;
            this.syncType = syncType;
            this.serverUniqueId = serverUniqueId;
        }

        /**
         * Sets all three server ids together; no other method writes nasUid or nasUserId.
         */
        public void setServerInfo(String serverUniqueId, String nasUid, String nasUserId) {
            this.serverUniqueId = serverUniqueId;
            this.nasUid = nasUid;
            this.nasUserId = nasUserId;
        }

        public String getNasUid() {
            return nasUid;
        }

        public String getNasUserId() {
            return nasUserId;
        }

        public long getLog_id() {
            return log_id;
        }

        public void setLog_id(long log_id) {
            this.log_id = log_id;
        }

        public void setRemoteLogId() {
            // Discards any id read from the server and takes a fresh one from
            // FolderSyncManager.generateRemoteQsyncLogId.
            log_id = FolderSyncManager.generateRemoteQsyncLogId();
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getOld_filepath() {
            return old_filepath;
        }

        /**
         * Unlike the constructors, this setter passes the path through
         * SyncUtils.replaceDoubleSlashToSingle before storing it, and setFilepath does the same.
         */
        public void setOld_filepath(String old_filepath) {
            this.old_filepath = SyncUtils.replaceDoubleSlashToSingle(old_filepath);
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = SyncUtils.replaceDoubleSlashToSingle(filepath);
        }

        public String getFileLocalPath() {
            return fileLocalPath;
        }

        public void setFileLocalPath(String fileLocalPath) {
            this.fileLocalPath = fileLocalPath;
        }

        public String getDisplayPath() {
            return displayPath;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getIsfolder() {
            return isfolder;
        }

        public void setIsfolder(int isfolder) {
            this.isfolder = isfolder;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public long getLogdbId() {
            return logdbId;
        }

        public void setLogdbId(long logdbId) {
            this.logdbId = logdbId;
        }

        public TransferTaskParam.SyncType getSyncType() {
            return syncType;
        }

        public void setSyncType(TransferTaskParam.SyncType syncType) {
            this.syncType = syncType;
        }

        public String getServerUniqueId() {
            return serverUniqueId;
        }

        public void setServerUniqueId(String serverUniqueId) {
            this.serverUniqueId = serverUniqueId;
        }


        public String getsize() {
            return size;
        }

        public void setsize(String fileSize) {
            this.size = fileSize;
        }

        public String getmtime() {
            return mtime;
        }

        public void setmtime(String mtime) {
            this.mtime = mtime;
        }

        public int isNewFile() {
            return isNewFile;
        }

        public void setIsNewFile(int isNewFile) {
            this.isNewFile = isNewFile;
        }
    }
}
