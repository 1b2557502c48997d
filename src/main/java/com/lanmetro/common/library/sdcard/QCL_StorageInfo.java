package com.lanmetro.common.library.sdcard;

/** One storage volume of the device: where it is mounted, its UUID and whether it is the internal one. */
public class QCL_StorageInfo {

    /** I: the internal (primary) storage, E: an external (removable) volume. */
    public enum StorageType { I, E }

    public String mAbsolutePath = "";
    public String mUUID = "";
    public StorageType mStorageType = StorageType.I;

    public QCL_StorageInfo(String absolutePath, String uuid, StorageType storageType) {
        mAbsolutePath = absolutePath;
        mUUID = uuid;
        mStorageType = storageType;
    }
}
