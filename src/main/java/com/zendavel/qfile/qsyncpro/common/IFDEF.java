/*
 * Holds feature switches read across the app; as interface fields they are all public, static and
 * final. Most are literal constants that the compiler copies into each place that reads them. A
 * few are computed when the interface is first initialized.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.os.Build;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;

public interface IFDEF {
    public interface DEBUG_ONLY {
        /**
         * Computed through a method rather than a literal, so the value is not a compile-time
         * constant and reading it initializes the interface at run time; the method returns false.
         */
        boolean ENABLE_AUTOSYNC_DEBUG_OPTION = begin$ENABLE_AUTOSYNC_DEBUG_OPTION();

        static boolean begin$ENABLE_AUTOSYNC_DEBUG_OPTION(){
            boolean enable = false;

            return enable;
        }
    }


    boolean CHECK_BATT_WHITE_LIST_BEFORE_PAIR_ACTION = false;
    /**
     * Follows SystemConfigQsync.SYSTEM_DEBUG_MODE, so the initial setup menu option is on exactly
     * when that flag is true.
     */
    boolean SHOW_INITIAL_SETUP_MENU_OPTION = SystemConfigQsync.SYSTEM_DEBUG_MODE;
    boolean ENABLE_FORCE_REMEMBER_LOGIN_PASSWD = true;
    boolean ENABLE_GET_METADATA_WHEN_TRANSFER_LIMIT = true;
    /**
     * True only below API 33 (TIRAMISU): for example, true on API 32 and false on API 33 and
     * later.
     */
    boolean ENABLE_WHITE_LIST_OF_BATTERY_OPTIMIZE = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;

    /////////////// UI begin ///////////////
    boolean ENABLE_SELECTED_SYNC_FOLDER = false;
    boolean UI_USE_FLOATING_BUTTON_ON_PAIR_FOLDER_FRAGMENT = false;
    boolean UI_SHOW_PENDING_ITEMS = false;
    boolean UI_SHOW_REMAINING_ITEMS = true;
    /////////////// UI end ///////////////

    boolean ENABLE_CAYIN_VIDEO_TRANSCODE = true;
    boolean ENABLE_FOLDER_SYNC_SELECT_SUB_FOLDER = true;
    boolean ENABLE_EDIT_NAS = true;
    boolean ENABLE_HBS_CHECK = true;
    boolean ENABLE_MULTIPART_UPLOAD = false;
    boolean ENABLE_CHECK_LARGE_FILES_IN_ONE_FOLDER = true;
    boolean ENABLE_TEAMFOLDER_CAN_SET_AS_SUB_FOLDER = true;
    boolean ENABLE_STREAM_TO = false;
    boolean ENABLE_AUTO_PHOTO_UPLOAD = false;
    boolean ENABLE_AIRPLAY_DLNA = false;
    boolean ENABLE_OVERVIEW_NAS_PROFILE_MODIFY = false;
    boolean ENABLE_MANAGE_EXTERNAL_STORAGE = true;
    boolean ENABLE_CHECK_APP_UPDATE = true;
    boolean ENABLE_MIGRATE_NAS = false;
    boolean ENABLE_SET_PARENT_FOLDER_ENABLE_OFFLINE = false;
    boolean ENABLE_SET_PARENT_FOLDER_DISABLE_OFFLINE = false;
    boolean ENABLE_QUTK_POWER_SAVE = true;
    boolean ENABLE_BUG_206_MANTIS_54878 = true;
    boolean ENABLE_LOCAL_FOLDER_COPY = false;
    boolean ENABLE_PAIR_FOLDER_SELECTOR_SHOW_ABNORMAL_DLG = false;
    boolean ENABLE_RESCAN_EACH_FOLDER_PAIR = true;
    boolean ENABLE_TEAM_FOLDER_FRAGMENT_SORT_FUNCTION = false;
    boolean ENABLE_SYNC_METHOD = true;
    boolean ENABLE_RESCAN_FOLDERSYNC = false;
    boolean ENABLE_START_ALL_TASK = false;
    boolean ENABLE_SMART_DELETE = true;
    boolean ENABLE_SMART_DELETE_CENTER_UI = true;
    boolean ENABLE_FOLDERSYNC_FRAGMENT_ITEM_SHOW_SUB_ICON = false;
    boolean ENABLE_IS_DELETE_SERVER_AFTER_UNPAIR = false;
    boolean ENABLE_EXEC_FULL_SCAN_WHEN_INSERT_DIFF_SDCARD = true;
    boolean ENABLE_SEND_EVENT_ON_BAD_FILE_OBSERVER = true;
    boolean ENABLE_FOLDER_STATUS_OK_UNTIL_TASK_COMPLETE = false;
    boolean ENABLE_GET_QSYNC_LOG_WITH_MULTIPLE_SHARE_FOLDER = true;
    boolean ENABLE_SYNC_FAB = false;
    boolean ENABLE_CGI_SUPPORT_SUB_FOLDER = true;
    boolean ENABLE_SHOW_CASE = true;
    /**
     * Read from the QSYNC_ENABLE string resource when IFDEF is first initialized, so
     * QfileApplication.mAppContext must already be set. The match is case-sensitive, so only the
     * exact text "true" enables it.
     */
    boolean ENABLE_QSYNC_FUNC = QfileApplication.mAppContext.getString(R.string.QSYNC_ENABLE).equals("true");
    boolean ENABLE_SUPPORT_SINGLE_LOGIN_QID = true;
    boolean SAF_CHOOSE_SD_ROOT = true;

    boolean OFFLINE_BROWSING_SINGLE_LAYER = true;
}
