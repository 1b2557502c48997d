package com.lanmetro.common.library.sdcard;

/** One storage volume of the device: where it is mounted, its UUID and whether it is the internal one. */
public class QCL_StorageInfo {

    /** The internal (primary) storage, a removable SD card or a USB disk. */
    public enum StorageType { InternalSD, ExternalSD, USB }

    public String mAbsolutePath = "";
    public String mUUID = "";
    public StorageType mStorageType = StorageType.InternalSD;

    public QCL_StorageInfo(String absolutePath, String uuid, StorageType storageType) {
        mAbsolutePath = absolutePath;
        mUUID = uuid;
        mStorageType = storageType;
    }
}
