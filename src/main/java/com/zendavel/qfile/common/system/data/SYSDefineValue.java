/*
 * Integer codes shared by the system data classes for volume status, volume choice on install,
 * package type and package status, plus one status key string. In each group -1 marks unknown or
 * none and the other codes count up from 0.
 */
package com.zendavel.qfile.common.system.data;

public class SYSDefineValue {
    public static final int VOLUME_STATUS_UNKNOWN = -1;
    public static final int VOLUME_STATUS_READY = 0;

    /**
     * The last code of this group is 3, the sum of INSTALL (1) and MIGRATE (2), named for the case
     * where both choices apply.
     */
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_DEFAULT_ONLY = 0;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_INSTALL = 1;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_MIGRATE = 2;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_INSTALL_MIGRATE = 3;

    /**
     * SYSAppCenterQPKGEntry starts with TYPE_NONE by default; types 0 to 12 each name one package.
     */
    public static final int APP_CENTER_QPKG_TYPE_NONE = -1;
    public static final int APP_CENTER_QPKG_TYPE_VIDEO_STATION = 0;
    public static final int APP_CENTER_QPKG_TYPE_PHOTO_STATION = 1;
    public static final int APP_CENTER_QPKG_TYPE_MUSIC_STATION = 2;
    public static final int APP_CENTER_QPKG_TYPE_DOWNLOAD_STATION = 3;
    public static final int APP_CENTER_QPKG_TYPE_QMAIL_AGENT = 4;
    public static final int APP_CENTER_QPKG_TYPE_QVRPRO_BETA = 5;
    public static final int APP_CENTER_QPKG_TYPE_QVRPRO_OFFICIAL = 6;
    public static final int APP_CENTER_QPKG_TYPE_QSYNC_STATION = 7;
    public static final int APP_CENTER_QPKG_TYPE_QVRPRO_GUARD = 8;
    public static final int APP_CENTER_QPKG_TYPE_QVR_ELITE = 9;
    public static final int APP_CENTER_QPKG_TYPE_MMC = 10;
    public static final int APP_CENTER_QPKG_TYPE_QSIRCH = 11;
    public static final int APP_CENTER_QPKG_TYPE_CAYIN = 12;

    /**
     * SYSAppCenterQPKGEntry's status field starts at 0, so an unset entry reads as QUEUE here, not
     * UNKNOWN.
     */
    public static final int APP_CENTER_QPKG_STATUS_UNKNOWN = -1;
    public static final int APP_CENTER_QPKG_STATUS_QUEUE = 0;
    public static final int APP_CENTER_QPKG_STATUS_DOWNLOAD = 1;
    public static final int APP_CENTER_QPKG_STATUS_DOWNLOAD_COMPLETE = 2;
    public static final int APP_CENTER_QPKG_STATUS_INSTALL = 3;
    public static final int APP_CENTER_QPKG_STATUS_NULL = 4;
    public static final int APP_CENTER_QPKG_STATUS_COMPLETE = 5;
    public static final int APP_CENTER_QPKG_STATUS_ENABLE = 6;

    public static final String QSYNC_STATION_STATUS = "QsyncServer";
}
