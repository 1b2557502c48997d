/*
 * Holds string constants that name keys, grouped by prefix into QPKG install details, QPKG status,
 * an auth-passed key, volume list entries and per-volume details. Being static final String
 * literals, they are compile-time constants and are inlined into any code that uses them.
 */
package com.zendavel.qfile.common.system.data;

public class SystemHTTPRequestConfig {
    /**
     * This install display-name key and SYSTEM_GET_QPKG_STATUS_RETURNKEY_NAME hold the same
     * string, name, so either constant finds the same entry in any one map.
     */
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_DISPLAY_NAME = "name";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_INTERNAL_NAME = "internalName";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_VERSION = "version";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_DESCRIPTION = "description";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_LOCATION = "location";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_PLATFORMID = "platformID";
    public static final String SYSTEM_INSTALL_QPKG_RETURNKEY_VOLUME_SELECT = "volumeSelect";

    /**
     * Status keys are camelCase, such as downloadPercent, while the volume keys below use
     * snake_case, such as vol_status.
     */
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_DISPLAY_NAME = "displayName";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_DOWNLOAD_PERCENT = "downloadPercent";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_DOWNLOAD_STATUS = "downloadStatus";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_ENABLE = "enable";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALL_PATH = "installPath";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_INSTALLED = "installed";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_NAME = "name";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_PLATFORM = "platform";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_PROCESS_QPKG = "processQPKG";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_STATUS = "status";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_UPDATE_QPKG = "updateQPKG";
    public static final String SYSTEM_GET_QPKG_STATUS_RETURNKEY_UPDATE_STATUS = "updateStatus";

    public static final String APP_REQUEST_RETURNKEY_AUTH_PASSED = "authPassed";

    /**
     * row and poolID equal the strings StorageSnapshotsPoolInfoParser compares against, ignoring
     * case, to open a record and to set its pool ID.
     */
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_VOLUME_ROW = "row";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_VOLUME_LABEL = "vol_label";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_VOLUME_TYPE = "volume_type";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_VOLUME_NO = "vol_no";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_VOLUME_STATUS = "vol_status";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_POOL_ID = "poolID";
    public static final String SYSTEM_VOLUME_INFO_RETURNKEY_STATIC_VOLUME = "static_volume";

    /**
     * In this group of six, each value is the constant's suffix in lower case, such as
     * encryptfs_key_flag. The volume-list group above does not follow that pattern, since
     * VOLUME_ROW maps to row and VOLUME_LABEL to vol_label.
     */
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_ENCRYPTFS_ACTIVE_BOOL = "encryptfs_active_bool";
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_UNLOCK_PROGRESS = "unlock_progress";
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_LOCK_PROGRESS = "lock_progress";
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_ENCRYPTFS_BOOL = "encryptfs_bool";
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_LV_THRESHOLD = "lv_threshold";
    public static final String GET_VOLUME_INFO_BY_VOLUME_ID＿RETURNKEY_ENCRYPTFS_KEY_FLAG = "encryptfs_key_flag";
}
