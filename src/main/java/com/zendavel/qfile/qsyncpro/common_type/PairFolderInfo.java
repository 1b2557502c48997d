/*
 * Holds the settings and runtime state of one pairing between a local folder and a NAS folder. It
 * carries that state between Android components as a Parcelable and to JSON through Jackson, which
 * here reads and writes the fields directly and ignores getters and setters. The enabled flag is
 * governed by pauseBy, a bit set with one bit per PAIR_FOLDER_PAUSE_BY ordinal: setEnabled adds or
 * removes one reason and only turns the pair back on once no reason bit is left. The status is
 * kept as a PAIR_FOLDER_STATUS ordinal and converted back in getStatus. writeToParcel and the
 * Parcel constructor must list the fields in the same order and with the same types.
 */
package com.zendavel.qfile.qsyncpro.common_type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import com.lanmetro.debugtools.DebugLog;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public final class PairFolderInfo implements Parcelable {
    /**
     * Defaults to Both; the parcel code writes this field with writeSerializable, unlike the other
     * fields.
     */
    public EnumUtil.SyncMethod syncMethod = EnumUtil.SyncMethod.Both;
    public String serverUniqueId;
    public String nasUid;
    public boolean isSyncing = false;

    public String localPath;

    public boolean isTeamFolderUnderQsync = false;
    public String remotePath;  //SharedRoot/sharefolder/f1
    public String nasRealPath;// remote real path.
    public String teamFolderDispName;
    public String remoteRoot;  //root of the remotePath.

    /**
     * Set by setExternalUUID to the UUID of a storage volume whose path contains localPath; it
     * stays null until a match is found.
     */
    public String externalUUID;


    private boolean enabled;
    public long maxQsyncLog;
    private boolean isErrorPaused = false;
    private boolean isNasPairFolderLost = false;
    private boolean isNasRealPathLost = false;
    private boolean isPermissionDeny = false;
    private boolean isLoggedOutPaused = false;
    private boolean isAlreadyPaused = false;
    private boolean isFolderLock = false;
    private boolean isVolumeLock = false;
    private boolean isReadDeletable = false;
    /**
     * Ordinal of PAIR_FOLDER_STATUS, starting at SYNCED; it is kept as an int so it can be
     * parcelled with writeInt.
     */
    private int status = EnumUtil.PAIR_FOLDER_STATUS.SYNCED.ordinal();
    /**
     * Bit set of pause reasons: bit n is set while the reason with ordinal n applies, and 0 means
     * nothing keeps the pair paused.
     */
    private long pauseBy;

    /**
     * Returns the floor of the base-2 logarithm of num for num of 2 or more, but never less than
     * 1. For 8 the loop sees 4, 2 and then 1, so it stops at 3; 12 gives 6, 3 and 1, also 3. Any
     * num up to 3, including 0 and negatives, returns 1.
     */
    public int getBitShiftValue(long num) {
        int pos = 1;
        while ((num >> pos) > 1)
            pos++;
        return pos;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getPauseBy() {
        return pauseBy;
    }

    /**
     * Pauses or resumes on behalf of one reason. If isPauseAll is false for this server, the pair
     * is already disabled and another pause arrives, isAlreadyPaused records that the pair was
     * paused before this call. Resuming clears that flag and the reason's bit, but if other bits
     * remain the method logs and returns with enabled still false. Example: paused by
     * BY_PAUSE_AND_RESUME (bit 1) and BY_FOLDER_LOCKED (bit 3) gives pauseBy 10; resuming with
     * BY_FOLDER_LOCKED leaves 2, so the pair stays disabled.
     */
    public void setEnabled(boolean newVal, EnumUtil.PAIR_FOLDER_PAUSE_BY pairFolderPauseBy) {
        if (!FolderSyncPairManager.getInstance(null).isPauseAll(serverUniqueId) && !enabled && !newVal)
            isAlreadyPaused = true;
        if(newVal) isAlreadyPaused = false;
        if (newVal) {
            removePausedBy(pairFolderPauseBy);
        } else {
            addPausedBy(pairFolderPauseBy);
        }
        // The reason's bit was already cleared above, so a blocked resume still drops its own
        // reason, and a later resume for the last remaining reason can succeed.
        if (newVal && isAnyPaused()) {
            DebugLog.log("can not resume, pauseBy:" + pauseBy);
            return;
        }
        enabled = newVal;
    }

    @JsonIgnore
    private void addPausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY newVal) {
        int bit = newVal.ordinal();
        pauseBy |= (1 << bit);
    }

    @JsonIgnore
    public void removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY aPausedBy) {
        int bit = aPausedBy.ordinal();
        pauseBy &= (~(1 << bit));
    }

    @JsonIgnore
    public int getPausedByIntValue(EnumUtil.PAIR_FOLDER_PAUSE_BY newVal) {
        int bit = newVal.ordinal();
        return 1 << bit;
    }

    @JsonIgnore
    public boolean isInPausedByGroup(EnumUtil.PAIR_FOLDER_PAUSE_BY aPausedBy) {
        int bit = aPausedBy.ordinal();
        return (pauseBy & (1 << bit)) > 0;
    }

    @JsonIgnore
    public boolean isAnyPaused() {
        return pauseBy > 0;
    }

    public void setStatus(EnumUtil.PAIR_FOLDER_STATUS newVal) {
        status = newVal.ordinal();
    }

    /**
     * Indexes values() by the stored ordinal, so a value outside 0 to 16 passed to setStatus(int)
     * makes this throw ArrayIndexOutOfBoundsException.
     */
    public EnumUtil.PAIR_FOLDER_STATUS getStatus() {
        return EnumUtil.PAIR_FOLDER_STATUS.values()[status];
    }

    private int errorCode;
    public int groupStatus;

    /**
     * The Context argument is not read. remoteRoot is derived from remotePath with
     * SyncUtils.getRootFolder, while the pause flags, status and pauseBy keep their defaults.
     */
    public PairFolderInfo(Context context, String serverUniqueId, String nasUid, String localPath, String remotePath, String nasRealPath, String teamFolderDispName,
                          EnumUtil.SyncMethod method, boolean enable, boolean isTeamFolderUnderQsync, long maxQsyncLog) {
        this.serverUniqueId = serverUniqueId;
        this.nasUid = nasUid;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.nasRealPath = nasRealPath;
        this.teamFolderDispName = teamFolderDispName;
        this.syncMethod = method;
        this.enabled = enable;
        this.isTeamFolderUnderQsync = isTeamFolderUnderQsync;
        this.maxQsyncLog = maxQsyncLog;
        this.remoteRoot = SyncUtils.getRootFolder(remotePath);
    }

    /**
     * No-argument constructor that Jackson can use before it fills the fields directly.
     */
    private PairFolderInfo() {
    }

    /**
     * Scans every storage that QCL_SAFFunc reports and stores the UUID of each one whose absolute
     * path prefixes localPath, so when several match, the last one in the list wins. With no
     * match, or an empty root folder, externalUUID keeps its earlier value.
     */
    public void setExternalUUID(Context context) {
        java.util.List<QCL_StorageInfo> strorages = QCL_SAFFunc.getStorageInfo(context);
        String rootPath = SyncUtils.getRootFolder(localPath);
        for (QCL_StorageInfo storage : strorages) {
            if (!TextUtils.isEmpty(rootPath) && localPath.startsWith(storage.mAbsolutePath)) {
                externalUUID = storage.mUUID;
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; booleans arrive as bytes,
     * and any non-zero byte means true.
     */
    protected PairFolderInfo(Parcel in) {
        serverUniqueId = in.readString();
        nasUid = in.readString();
        localPath = in.readString();
        remotePath = in.readString();
        nasRealPath = in.readString();
        teamFolderDispName = in.readString();
        externalUUID = in.readString();
        enabled = in.readByte() != 0;
        maxQsyncLog = in.readLong();
        remoteRoot = in.readString();
        isSyncing = in.readByte() != 0;
        isTeamFolderUnderQsync = in.readByte() != 0;
        isErrorPaused = in.readByte() != 0;
        isNasPairFolderLost = in.readByte() != 0;
        isNasRealPathLost = in.readByte() != 0;
        isPermissionDeny = in.readByte() != 0;
        isLoggedOutPaused = in.readByte() != 0;
        isAlreadyPaused = in.readByte() != 0;
        isFolderLock = in.readByte() != 0;
        isVolumeLock = in.readByte() != 0;
        isReadDeletable = in.readByte() != 0;
        status = in.readInt();
        errorCode = in.readInt();
        groupStatus = in.readInt();
        pauseBy = in.readLong();
        syncMethod = (EnumUtil.SyncMethod) in.readSerializable();
    }

    /**
     * The Parcelable contract uses this static CREATOR to rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<PairFolderInfo> CREATOR = new Creator<PairFolderInfo>() {
        @Override
        public PairFolderInfo createFromParcel(Parcel in) {
            return new PairFolderInfo(in);
        }

        @Override
        public PairFolderInfo[] newArray(int size) {
            return new PairFolderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverUniqueId);
        dest.writeString(nasUid);
        dest.writeString(localPath);
        dest.writeString(remotePath);
        dest.writeString(nasRealPath);
        dest.writeString(teamFolderDispName);
        dest.writeString(externalUUID);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeLong(maxQsyncLog);
        dest.writeString(remoteRoot);
        dest.writeByte((byte) (isSyncing ? 1 : 0));
        dest.writeByte((byte) (isTeamFolderUnderQsync ? 1 : 0));
        dest.writeByte((byte) (isErrorPaused ? 1 : 0));
        dest.writeByte((byte) (isNasPairFolderLost ? 1 : 0));
        dest.writeByte((byte) (isNasRealPathLost ? 1 : 0));
        dest.writeByte((byte) (isPermissionDeny ? 1 : 0));
        dest.writeByte((byte) (isLoggedOutPaused ? 1 : 0));
        dest.writeByte((byte) (isAlreadyPaused ? 1 : 0));
        dest.writeByte((byte) (isFolderLock ? 1 : 0));
        dest.writeByte((byte) (isVolumeLock ? 1 : 0));
        dest.writeByte((byte) (isReadDeletable ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(errorCode);
        dest.writeInt(groupStatus);
        dest.writeLong(pauseBy);
        dest.writeSerializable(syncMethod);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isErrorPaused() {
        return isErrorPaused;
    }

    public void setErrorPaused(boolean errorPaused) {
        isErrorPaused = errorPaused;
    }

    public boolean isNasPairFolderLost() {
        return isNasPairFolderLost;
    }

    public void setNasPairFolderLost(boolean nasPairFolderLost) {
        isNasPairFolderLost = nasPairFolderLost;
    }

    public boolean isNasRealPathLost() {
        return isNasRealPathLost;
    }

    public void setNasRealPathLost(boolean nasRealPathLost) {
        isNasRealPathLost = nasRealPathLost;
    }

    public String getTeamFolderDispName() {
        return teamFolderDispName;
    }

    public void setTeamFolderDispName(String teamFolderDispName) {
        this.teamFolderDispName = teamFolderDispName;
    }

    public boolean isPermissionDeny() {
        return isPermissionDeny;
    }

    public void setPermissionDeny(boolean permissionDeny) {
        isPermissionDeny = permissionDeny;
    }

    public boolean isAlreadyPaused() {
        return isAlreadyPaused;
    }

    public void setAlreadyPaused(boolean alreadyPaused) {
        isAlreadyPaused = alreadyPaused;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPauseBy(long pauseBy) {
        this.pauseBy = pauseBy;
    }

    public boolean isLoggedOutPaused() {
        return isLoggedOutPaused;
    }

    public void setLoggedOutPaused(boolean loggedOutPaused) {
        isLoggedOutPaused = loggedOutPaused;
    }

    public boolean isFolderLock() {
        return isFolderLock;
    }

    public void setFolderLock(boolean folderLock) {
        isFolderLock = folderLock;
    }

    public boolean isVolumeLock() {
        return isVolumeLock;
    }

    public void setVolumeLock(boolean volumeLock) {
        isVolumeLock = volumeLock;
    }

    public boolean isReadDeletable() {
        return isReadDeletable;
    }

    public void setReadDeletable(boolean readDeletable) {
        isReadDeletable = readDeletable;
    }
}
