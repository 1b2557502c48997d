/*
 * Holds int constant codes, grouped by comment, for auto upload, transfer conflict handling,
 * battery, notification, video playback, photo viewing and setup page choices. Values repeat
 * across groups, for example 0 is both UPLOAD_OVERWRITE and UPLOAD_ALWAYS, so a code has meaning
 * only alongside the setting it belongs to.
 */
package com.zendavel.qfile.commom.legacy;

@Deprecated
public class SystemConfig {

    //autoupload
    public static final int AUTOUPLOAD_TO_SUB_FOLDER = (byte) 0;
    public static final int AUTOUPLOAD_TO_SINGLE_FOLDER = (byte) 1;
    public static final int AUTO_UPLOAD_ALL_CONTENT = 1;
    public static final int AUTO_UPLOAD_CAMERA_ROLL_ONLY = 2;
    public static final int AUTO_UPLOAD_CUSTOM = 3;
    /**
     * Zero marks that no choice is set, below the content modes 1 to 3.
     */
    public static final int AUTO_UPLOAD_NULL = 0;

    //autoupload resume error code
    public static final int AUTOUPLOAD_RESUME_ERROR_NASFOLDER = 3;
    public static final int AUTOUPLOAD_RESUME_ERROR_MOBILESOURCE = 2;
    public static final int AUTOUPLOAD_RESUME_ERROR_SERVERDATA = 1;
    /**
     * Success uses 999, well away from the error codes 0 to 3, so it cannot be read as one of
     * them.
     */
    public static final int AUTOUPLOAD_RESUME_SUCCESS = 999;
    public static final int AUTOUPLOAD_RESUME_ERROR_NONE = 0;

    //download item
    public static final int DOWNLOAD_OVERWRITE = (byte) 0;
    public static final int DOWNLOAD_SKIP = (byte) 1;

    //upload item
    public static final int UPLOAD_OVERWRITE = 0;
    public static final int UPLOAD_SKIP = 1;
    public static final int UPLOAD_RENAME = 2;

    public static final int BATTERY_UPLOAD_WHATEVER_CHARGE = 0;
    public static final int BATTERY_UPLOAD_ONLY_CHARGE = 1;

    public static final int PREFERENCES_HIDE_AUTOUPLOAD_STATUSBAR_DEFAULT_VALUE = 0;
    public static final int PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = 1;

    //copy/move item
    public static final int COPYMOVE_ALWAYSASKME = 999;
    public static final int COPYMOVE_OVERWRITE = (byte) 0;
    public static final int COPYMOVE_SKIP = (byte) 1;
    public static final int COPYMOVE_RENAME = (byte) 2;
    // video playback switch setting
    public static final int VIDEO_PLAYBACK_QFILE_VLC_PALYER = (byte) 0;
    public static final int VIDEO_PLAYBACK_NATIVE_PALYER = (byte) 1;
    public static final int VIDEO_PLAYBACK_OTHER_PALYER = (byte) 2;
    public static final int VIDEO_PLAYBACK_ALWAYS_ASK_ME = (byte) 3;
    public static final int UPLOAD_ALWAYS = 0;
    public static final int UPLOAD_NO_ACTION = 1;
    public static final int UPLOAD_ALWAYS_ASK_ME = 2;
    //View manager Rule
    public static final int VIEW_PHOTO_RULE_LOW = (byte) 0; // Low resolution first rule
    public static final int VIEW_PHOTO_RULE_HIGH = (byte) 1; // High resolution first rule

    public static final int PHOTO_MONITORFOLDER_SOURCE_OLD_FLOW = 0;
    public static final int PHOTO_MONITORFOLDER_SOURCE_NEW_FLOW = 1;

    public static final int PHOTO_UPLOAD_RULE_CHECK_NO = 0;
    public static final int PHOTO_UPLOAD_RULE_CHECK_YES = 1;

    public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_NO = 0;
    public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_YES = 1;
    public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_RESUME = 2;

    public static final int AUTO_UPLOAD_FOREGROUND_ENABLE = 1;
    public static final int AUTO_UPLOAD_FOREGROUND_DISABLE = 0;
    /**
     * -1 sits apart from the enable and disable values 1 and 0 to mean the choice has not been
     * made.
     */
    public static final int AUTO_UPLOAD_FOREGROUND_NOSET = -1;

    //auto upload change type
    public static final int CHANGE_TYPE_NONE = -1;
    public static final int CHANGE_TYPE_AUTOUPLOAD = 0;
    public static final int CHANGE_TYPE_MONITOR = 1;
    //setup setting pages
    public static final int SETUP_AUTOUPLOAD_NAS = 0;
    public static final int SETUP_AUTOUPLOAD_QGENIE = 1;
    public static final int SETUP_MONITORFILE_NAS = 2;
    public static final int SETUP_SHARE_FROM_OTHER_APP = 3;
}
