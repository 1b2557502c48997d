/*
 * Gathers the app-wide constants (preference keys, sort, upload, video and photo rule codes,
 * request codes) and the mutable static settings that other code reads and writes. It also has
 * helpers over the single "qsync_preferences" SharedPreferences file. The current sync server and
 * the selected login server are saved there as plain keys and removed when disabled. The download
 * and offline destination paths start from an external-storage default, are overridden by any
 * stored value, and get a trailing slash, which is then written back. Item lookup hashes four
 * QsyncItem fields together so that items can be matched by value in a list.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.List;

/**
 * Every member is static and there is no instance state. The non-final public fields are
 * per-process globals with no locking, so each new process starts again from the initial values
 * shown here until some caller assigns them.
 */
public class SystemConfigQsync {
    /**
     * Byte codes for an item's offline state. ITEM_IS_FOLDER is a third value, separate from the
     * set and not-set pair, so a folder is never reported as either.
     */
    public static final byte ITEM_NOT_SET_OFFLINE = 0;
    public static final byte ITEM_SET_OFFLINE     = 1;
    public static final byte ITEM_IS_FOLDER       = 2;

    /**
     * Sort-type codes run from 0 to 6, and the direction codes below are 0 for A to Z and 1 for Z
     * to A. Together they are the values expected under the sorting-type and sorting-direction
     * preference keys.
     */
    public static final int FILE_LIST_SORTING_TYPE_FILE_NAME        = 0;
    public static final int FILE_LIST_SORTING_TYPE_DATE_MODIFIED    = 1;
    public static final int FILE_LIST_SORTING_TYPE_FILE_SIZE        = 2;
    public static final int FILE_LIST_SORTING_TYPE_FILE_TYPE        = 3;
    public static final int FILE_LIST_SORTING_TYPE_FILE_LOCAL_NAME    = 4;
    public static final int FILE_LIST_SORTING_TYPE_FILE_DELETE_TIME = 5;
    public static final int FILE_LIST_SORTING_TYPE_STATUS        = 6;
    public static final int FILE_LIST_SORTING_DIRECTION_A2Z         = 0;
    public static final int FILE_LIST_SORTING_DIRECTION_Z2A         = 1;
    /**
     * A relative remote path with no leading or trailing slash, so callers must add separators
     * when joining it to a root.
     */
    public static final String DEFAULT_FOLDER_SYNC_REMOTE_FOLDER_NAME = "Qsync/Mobile";
    /**
     * -1 lies outside every zero-based code range in this class, so it cannot be confused with a
     * real rule or sort value.
     */
    public static final int DEFAULT_VALUE = -1;
    /**
     * Held as a String rather than an int, so callers must parse it before any numeric use.
     */
    public static final String DEFAULT_SONG_CACHE_NUMBER = "500";
    /**
     * An absolute path on the NAS side that already ends in "/", so a file name can be appended
     * directly.
     */
    public static final String DEFAULT_ANDROID_CONFIG_ON_NAS = "/home/.Qsync/.qsync/android/";
    public static final String CACHE_FOLDER_NAME = "cache";
    public static final String DOWNLOAD_FOLDER_NAME = "localfolder";
    public static final String SERVER_LIST_PATH = "server.xml";
    public static final String CURRENTLY_PLAYED_PLAYLIST_NAME = "Recently Play List";
    public static final String STATUS_AUDIO_IS_PLAYING = "is playing";
    public static final String STATUS_AUDIO_IS_PAUSED  = "is paused";
    public static final String STATUS_AUDIO_IS_STOPED  = "is stoped";
    public static final String INTENT_OPEN_FROM_QSYNC = "fromQsync";
    public static final String INTENT_QSYNC_SERVERUNIQUE_ID = "intent_qsync_serverunique_id";
    public static final String INTENT_KEY_GOTO_SETTINGS = "GoToSettings";
    public static final String PREFERENCES_NAME_QGENIE_INITIAL_SETTING = "qgenie_initial_setting";

    /**
     * There is no initializer, so this stays 0 until some caller assigns the screen density.
     */
    public static int DENSITY_DPI;

    public static boolean ENABLE_INTERNAL_DEBUG_MODE         = false;
    public static boolean SYSTEM_DEBUG_MODE                  = false;
    public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;
    /**
     * DEBUG further down is defined as equal to LITE, so changing LITE also changes DEBUG.
     */
    public static final boolean LITE = true;
    public static final boolean SIX_SOFTWARE = false;
    /**
     * Empty until some caller stores a version string, so readers should treat "" as unknown.
     */
    public static String QSYNC_QPKG_VERSION = "";

    /**
     * The name of the SharedPreferences file that every helper method in this class reads and
     * writes.
     */
    public static final String PREFERENCES_NAME                         = "qsync_preferences";
    public static final String PREFERENCES_WIFI_ONLY                    = "wifi_only";

    /**
     * Allocated when the class loads, but its fields stay zero until some caller fills them from
     * the display.
     */
    public static DisplayMetrics DISPLAY_METRICS = new DisplayMetrics();
    /**
     * DOWNLOAD_WRITE_RULE and MOVE_WRITE_RULE default to 0. UPLOAD_WRITE_RULE starts at 1, which
     * equals UPLOAD_NO_ACTION among the upload codes that follow.
     */
    public static int DOWNLOAD_WRITE_RULE;
    public static int UPLOAD_WRITE_RULE              = 1;
    public static final int UPLOAD_ALWAYS        = 0;
    public static final int UPLOAD_NO_ACTION    = 1;
    public static final int UPLOAD_ALWAYS_ASK_ME = 2;

    public static int MOVE_WRITE_RULE;
    public static int WINDOW_WIDTH;
    public static int WINDOW_HEIGHT;
    /**
     * These action fields start at 0 and are plain ints, so any nonzero value a caller stores
     * reads as active. ACTION_SEND_ADD_TO_UPLOAD is the one boolean among them.
     */
    public static int ACTION_GET_CONTENT             = 0;
    public static int ACTION_SEND                    = 0;
    public static int ACTION_SEND_MULTIPLE           = 0;
    public static boolean ACTION_SEND_ADD_TO_UPLOAD  = false;
    public static int WEBDAV_TURNON                  = 0;
    /**
     * The port is kept as a String, "80", so callers build URLs from it without any conversion.
     */
    public static String WEBDAV_PORT                  = "80";
    public static int DISPLAY_PHOTO_THUMB            = 1;
    public static int VIDEOPLAYER_TURNON             = 0;

    public static int ENABLE_DEBUG_TOAST             = 0;

    /**
     * TAG ends in " - " so log text can be appended straight after it. DEBUG_LOG_TAG is the
     * separate tag name used for log filtering.
     */
    public final static String TAG = "SystemConfig - ";
    public final static String DEBUG_LOG_TAG = "Qsync";
    // debug status control
    public static final boolean DEBUG        = LITE;
    public static final boolean DEBUG_PRINT_OUT = false;

    public static String CURRENTLY_PLAYED_PLAYLIST_ID = "";
    /**
     * This starts at 0 even though PREFERENCES_FILELIST_TEXT_MARQUEE_DEFAULT_VALUE is 1, so it
     * must be loaded from preferences before it matches the stored default.
     */
    public static int titleTextEllipsizeMarqueeEnable = 0;

    public static final String PREFERENCES_SERVER_USERID_MAP_LOGINID               = "qsync_server_uid_map_loginid";
    public static final String PREFERENCES_LOGIN_SERVER_UNIQUEID                   = "serverID";
    public static final String PREFERENCES_IS_INITIALIZING                         = "is_initializing";
    /**
     * Ends in an underscore because it is a prefix that callers complete with a server identifier
     * to build per-server keys.
     */
    public static final String PREFERENCES_BY_SERVER_PREF                          = "by_server_pref_";

    public static final String PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER     = "auto_upload_select_folder";
    public static final String PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER_QGENIE = "auto_upload_select_folder_qgenie";
    public static final String PREFERENCES_STORED_LOGACTION                       = "stored_logaction";
    public static final String PREFERENCES_STORED_SEARCHKEY                       = "stored_searchkey";
    public static final String PREFERENCES_FILE_LIST_SORTING_DIRECTION            = "file_list_sorting_direction";
    public static final String PREFERENCES_FILE_LIST_SORTING_TYPE                 = "file_list_sorting_type";
    public static final String PREFERENCES_SHOW_HIDDEN_FILES                      = "show_hidden_files";
    public static final String PREFERENCES_PIN_THE_LEFT_PANEL                     = "pin_the_left_panel";
    public static final String PREFERENCES_WEBDAV_ENABLE                          = "webdav_enable";
    public static final String PREFERENCES_DEBUG_TOAST                            = "debug_toast";
    public static final String PREFERENCES_DISPLAY_PHOTO_THUMB_ON_LISTING         = "display_photo_thumb_on_listing";
    public static final String PREFERENCES_REMEMBER_VIDEO_PLAYBACK_RESOLUTION     = "remember_video_playback_resolution";

    public static final String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION              = "video_playback_resolution";
    public static final String PREFERENCES_VIDEO_PLAYBACK_PLAYER                  = "video_playback_player";
    /**
     * Video quality codes run from 0 to 3. VIDEO_QUALITY_RULE below starts at 2, which is
     * ORIGINAL.
     */
    public static final int VIDEO_QUALITY_RULE_LOW                    = 0;
    public static final int VIDEO_QUALITY_RULE_HIGH                   = 1;
    public static final int VIDEO_QUALITY_RULE_ORIGINAL               = 2;
    public static final int VIDEO_QUALITY_RULE_REALTIME_TRANSCODING   = 3;
    //VIDEO_PLAYBACK_PLAYER>
    public static final int VIDEO_PLAYBACK_VLC_PALYER                 = 0;
    /**
     * Player choice codes run from 0 to 3, with the VLC player at 0 and ALWAYS_ASK_ME at 3. These
     * are the values expected under the video playback player key.
     */
    public static final int VIDEO_PLAYBACK_NATIVE_PALYER              = 1;
    public static final int VIDEO_PLAYBACK_OTHER_PALYER               = 2;
    public static final int VIDEO_PLAYBACK_ALWAYS_ASK_ME              = 3;

    public static final int VIEW_PHOTO_RULE_LOW                   = 0;
    public static final int VIEW_PHOTO_RULE_HIGH                  = 1;
    public static int VIDEO_QUALITY_RULE                  = VIDEO_QUALITY_RULE_ORIGINAL;   //set ORIGINAL with default
    /**
     * There is no initializer, so the rule reads 0 until it is set, which equals
     * VIEW_PHOTO_RULE_LOW.
     */
    public static int VIEW_PHOTO_RULE;

    public static final String PREFERENCES_VIDEO_QUALITY_RULE                     = "video_quality_rule";
    public static final String PREFERENCES_UPLOAD_RULE                            = "upload_rule";
    public static final String PREFERENCES_VIEW_PHOTO_RULE                        = "view_photo_rule";
    public static final String PREFERENCES_DOWNLOAD_FOLDER_PATH                   = "download_folder_path";
    public static final String PREFERENCES_OFFLINE_DEST_FOLDER_PATH                   = "offline_dest_folder_path";
    public static final String PREFERENCES_OFFLINE_FOLDER_SEARCHKEY               = "offline_folder_searchkey";
    public static final String PREFERENCES_EXTERNAL_SD_UPDATING_PAIR_FOLDER_INFO_PATH = "preferences_external_sd_updating_pair_folder_info_path";
    public static final String PREFERENCES_DOWNLOAD_RULE                          = "download_rule";
    /**
     * Default value for the wifi_only key when nothing has been stored yet.
     */
    public static final boolean PREFERENCES_WIFI_ONLY_DEFAULT_VALUE               = false;
    public static final String PREFERENCES_VERSION_CONTROL                        = "pref_version_control";
    public static final String PREFERENCES_GLOBAL_SETTING_SMART_DELETE            = "pref_global_setting_smart_delete";
    public static final String PREFERENCES_GLOBAL_SETTING_SMART_DELETE_HINT       = "pref_global_setting_smart_delete_hint";
    public static final String PREFERENCES_STORED_SEARCHKEY_SMART_DELETE          = "stored_smart_delete_searchkey";
    public static final String PREFERENCES_STORED_TFM_SOERBY                      ="stored_tfm_sort_by";
    public static final String PREFERENCES_STORED_SMD_SOERBY                      ="stored_smd_sort_by";
    public static final String PREFERENCES_STORED_SMD_REMOTE_PATH                 ="stored_smd_remote_path";
    public static final String PREFERENCES_STORED_SMD_LOCAL_PATH                  ="stored_smd_local_path";
    public static final String PREFERENCES_STORED_PAIR_FOLDER                     ="stored_pair_folder";
    public static final String PREFERENCES_GLOBAL_SETTING_CHECK_FILE_INTEGRITY    = "pref_global_setting_check_file_integrity";
    public static final String PREFERENCES_CACHE_FOLDER_PATH                      = "cache_folder_path";
    public static final String PREFERENCES_ON_TRANSFER_SERVICE_REMOVED            = "preferences_on_transfer_service_removed";
    /**
     * The marquee and notification defaults are ints with value 1 rather than booleans, so these
     * preferences are read as ints.
     */
    public static final int    PREFERENCES_FILELIST_TEXT_MARQUEE_DEFAULT_VALUE    = 1;
    public static final String PREFERENCES_FILELIST_TEXT_MARQUEE                  = "filelist_text_marquee";
    public static final String PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION      = "show_transfer_status_notification";
    public static final int PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = 1;

    /* Photo auto upload */
    public static final String PREFERENCES_PHOTO_UPLOAD_FORDER_PATH      = "PreferencesPhotoUploadForderPath";
    public static final String PREFERENCES_SECOND_LAUNCH                 = "second_launch";
    public static final String PREFERENCES_SAVE_TO_PAIRED_FOLDER_SELECT_FOLDER    = "preferences_save_to_paired_folder_select_folder";

    public static final int PHOTO_AUTO_UPLOAD_EXISTING_NO                         = 0;
    public static final int PHOTO_AUTO_UPLOAD_EXISTING_YES                        = 1;
    public static final String PREFERENCES_PAUSE_PHOTO_AUTO_UPLOAD                        = "pause_photo_auto_upload";
    public static final String PREFERENCES_PAUSE_QGENIE_PHOTO_AUTO_UPLOAD         = "pause_qgenie_photo_auto_upload";
    public static final String PREFERENCES_RESET_PHOTO_AUTO_UPLOAD                = "reset_photo_auto_upload";
    public static final String PREFERENCES_RESET_QGENIE_PHOTO_AUTO_UPLOAD         = "reset_qgenie_photo_auto_upload";
    public static final String PREFERENCES_RESET_OPENIN_PHOTO_AUTO_UPLOAD         = "reset_openin_photo_auto_upload";
    public static final String PREFERENCES_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS              = "photo_auto_upload_existing_photos";
    public static final String PREFERENCES_QGENIE_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS   = "qgenie_photo_auto_upload_existing_photos";
    public static final String PREFERENCES_ALLOW_SHOW_SYNC_COMPLETE                       = "allow_show_sync_complete";
    public static final String PREFERENCES_LIMIT_TRANSFER_SIZE                            = "limit_transfer_size";
    /**
     * Computed in int arithmetic as 200 * 1024 * 1024 = 209,715,200, which fits under the int
     * maximum of 2,147,483,647 before it widens to long.
     */
    public static final long PREFERENCES_LIMIT_TRANSFER_SIZE_DEFAULT = 200 * 1024 * 1024;   //default 200 MB
    public static final String PREFERENCES_LIMIT_TRANSFER_SIZE_POS                        = "limit_transfer_size_pos";
    public static final String PREFERENCES_AUTO_SYNC_INTERVAL                             = "auto_sync_interval";
    public static final String PREFERENCES_AUTO_SYNC_INTERVAL_POS                         = "auto_sync_interval_pos";
    public static final String PREFERENCES_AUTO_SYNC_NEXT_TIME                            = "auto_sync_next_time";

    public static final String PREFERENCES_HBS_WORKING                                    = "preferences_hbs_working";
    public static final String PREFERENCES_QID_SIGN_IN                                    = "qid_signin";
    public static final String PREFERENCES_QID_ACCOUNT_LIST                               = "qid_account_list";
    public static final String PREFERENCES_AUTO_LOGIN                                     = "auto_login";
    public static final String PREFERENCES_CHARGING_ONLY                  = "charging_only";
    public static final String PREFERENCES_SHOW_REALTIME_TRANSCODE_WARNING_MESSAGE = "show_realtime_transcode_warning_message";
    public static final String PREFERENCES_IGNORE_BATTERY_OPTIMIZATION    = "pref_preferences_ignore_battery_optimization";
    public static final String PREFERENCES_QGENIE_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME  = "qgenie_photo_upload_use_original_filename";
    public static final int    PREFERENCES_QGENIE_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME_DEFAULT_VALUE = 0;
    public static final String PREFERENCES_QGENIE_DONT_SHOW_AGAIN_ADMIN               = "qgenie_dont_show_again_admin";
    public static final String PREFERENCES_QGENIE_DONT_SHOW_AGAIN_WIFI                = "qgenie_dont_show_again_wifi";
    public static final String PREFERENCES_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME         = "photo_upload_use_original_filename";
    public static final int    PREFERENCES_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME_DEFAULT_VALUE  = 0;
    public static final String PREFERENCES_SHOWCASE                                       = "show_case";
    public static final String PREFERENCES_SHOW_VIEWER360                                                   = "show_viewer360";
    public static final String PREFERENCES_STARTUP_SETTING_FOLDER_SYNC                              = "startup_setting_folder_sync";
    public static final String PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE                                  = "show_open_video_message";
    public static final String PREFERENCES_DCIM_USE_AUTOUPLOAD_DLG_DONT_SHOW_AGAIN    = "preferences_dcim_use_autoupload_dlg_dont_show_again";
    public static final String PREFERENCES_SSL_PLAYBACK_DONT_SHOW_AGAIN           = "ssl_playback_dont_show_again";
    public static final String PREFERENCES_LOCAL_USE_VALUE1                               = "preferences_local_use_value1";
    public static final String PREFERENCES_LOCAL_USE_VALUE2                               = "preferences_local_use_value2";
    public static final String PREFERENCES_LOCAL_USE_TOTAL                                = "preferences_local_use_total";
    public static final String PREFERENCES_LOCAL_AVAILABLE_VALUE1                         = "preferences_local_available_value1";
    public static final String PREFERENCES_LOCAL_AVAILABLE_VALUE2                         = "preferences_local_available_value2";
    public static final String PREFERENCES_NAS_USE_TOTAL                                  = "preferences_nas_use_total";
    public static final String PREFERENCES_NAS_AVAILABLE_TOTAL                            = "preferences_nas_available_total";
    public static final String PREFERENCES_EXTERNAL_SD_PATH_WHILE_EJECT                   = "external_sd_path_while_eject";
    public static final String PREFERENCES_NAS_DATABASE_ABNORMAL                          = "preferences_nas_database_abnormal";

    public static final String PREFERENCES_UPLOAD_LIST                      = "PreferencesUploadList";
    public static final String PREFERENCES_UPLOAD_LIST_NAME                 = "PreferencesUploadListName";
    public static final String PREFERENCES_UPLOAD_LIST_PATH                 = "PreferencesUploadListPath";
    public static final String PREFERENCES_UPLOAD_LIST_CONTENT              = "PreferencesUploadListContent";
    public static final String PREFERENCES_FOLDER_LAST_UPLOAD_AUTO_UPLOAD_FOLDER  = "last_upload_auto_upload_folder";
    public static final String PREFERENCES_FOLDER_LAST_UPLOAD_AUTO_UPLOAD_ALBUM   = "last_upload_auto_upload_album";
    /**
     * Both team-folder keys end in an underscore and act as prefixes to which a team folder id is
     * appended.
     */
    public static final String PREFERENCES_TEAMFOLDERID_MAP_NAME      = "teamFolder_id_map_name_";
    public static final String PREFERENCES_TEAMFOLDERID_SHARED            = "teamFolder_id_shared_";
    public static final String PREFERENCES_FOLDER_SELECTED_LOGIN_SERVER_UNIQUEID    = "folder_selected_login_server_uniqueid";

    /**
     * Unlike the other keys, this one contains spaces. Its exact text must be kept as it is, or
     * values already saved under it are lost.
     */
    public static final String PREFERENCES_IS_LIST_VIEW_TYPE                              = "is list view";
    public static final String PREFERENCES_UPLOAD_AFTER_EDIT                              = "upload_after_edit";

    public static final boolean PREFERENCES_VIEWER360_SHOW_DEFAULT_VALUE = true;

    public static final String ACTION_QID_LOGIN = "qidlogin";

    /**
     * Four consecutive request codes, 10200 to 10203. They must stay distinct from each other and
     * from any other request codes handled by the same activity results.
     */
    public static final int REQUEST_CODE_QID_LOGIN = 10200;
    public static final int REQUEST_CODE_SYSTEMSETTING = 10201;
    public static final int REQUEST_CODE_QID_LOGOUT = 10202;
    public static final int REQUEST_CODE_MIGRATE_NAS = 10203;

    /**
     * The _PREV keys sit beside the current sync-server keys under separate names, so writing the
     * current pair through setCurrentSyncServer leaves them unchanged.
     */
    public static final String PREFERENCES_FOLDER_SYNC_SERVER_UNIQUEID = "folder_sync_server_uniqueid";
    public static final String PREFERENCES_FOLDER_SYNC_SERVER_UID = "folder_sync_server_uid";
    public static final String PREFERENCES_FOLDER_SYNC_SERVER_UNIQUEID_PREV = "folder_sync_server_uniqueid_prev";
    public static final String PREFERENCES_FOLDER_SYNC_SERVER_UID_PREV = "folder_sync_server_uid_prev";
    public static final String PREFERENCES_FOLDER_SYNC_IS_ENABLED = "folder_sync_is_enabled";
    public static final String PREFERENCES_FOLDER_SYNC_INIT_SCAN_OK = "folder_sync_init_scan_ok";
    public static final String PREFERENCES_FOLDER_SYNC_SERVER_NAME = "folder_sync_server_name";
    public static final String PREFERENCES_FOLDER_SYNC_LAST_SYNC = "folder_sync_last_sync";
    public static final String PREFERENCES_FOLDER_SYNC_STOPPING = "folder_sync_stopping";
    public static final String PREFERENCES_FOLDER_SYNC_PROBLEM_DIALOG_SHOW = "folder_sync_problem_dialog_show";
    public static final String PREFERENCES_FOLDER_SYNC_FILE_OVER_SIZE_LIMITATION = "folder_sync_file_over_size_limitation";
    public static final String PREFERENCES_FOLDER_SYNC_GET_CURRENT_QSYNC_LOG = "folder_sync_get_current_qsync_log";
    /**
     * Kept only so that code which still references the key compiles. Storage figures have their
     * own keys just below.
     */
    @Deprecated
    public static final String PREFERENCES_FOLDER_SIZE = "folder_size";
    public static final String PREFERENCES_STORAGE_INFO = "storage_info";
    public static final String PREFERENCES_SYNC_SIZE = "sync_size";

    /**
     * 60 * 1000 = 60,000 milliseconds between checks.
     */
    public static final int CHECK_DISCONNECT_QUTK_INTERVAL = 60 * 1000;   //1 minute

    public static final int DEVICE_TYPE_NAS = 0;
    public static final int DEVICE_TYPE_QGENIE = 1;

    /**
     * 0 means no auto-upload scope has been chosen yet. Codes 1 to 3 are the real choices.
     */
    public static final int AUTO_UPLOAD_NULL = 0;     		//initial value
    public static final int AUTO_UPLOAD_ALL_CONTENT = 1;
    public static final int AUTO_UPLOAD_CAMERA_ROLL_ONLY = 2;
    public static final int AUTO_UPLOAD_CUSTOM = 3;

    public static boolean SHOW_SSL_CERTIFICATE_AUTO_UPLOAD = true;
    public static boolean PIN_THE_LEFT_PANEL = false;

    public static boolean UPDATE_SERVERLIST = false;

    /**
     * When isEnable is true, the unique id is stored and committed synchronously, while the uid is
     * written only when it is non-empty. When isEnable is false, both keys are removed. The
     * boolean that commit returns is discarded in both branches.
     */
    public static void setCurrentSyncServer(final Context context, final String serverUniqueID, final String serverUid, final boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        if(isEnable) {
            editor.putString(PREFERENCES_FOLDER_SYNC_SERVER_UNIQUEID, serverUniqueID);

            // Because of this guard, calling with ("A", "", true) after ("B", "u1", true) leaves
            // the pair as ("A", "u1"). The old uid stays until the disable branch removes it.
            if(!TextUtils.isEmpty(serverUid)) {
                editor.putString(PREFERENCES_FOLDER_SYNC_SERVER_UID, serverUid);
            }

            editor.commit();
        } else {
            // Removing both keys makes getCurrentSyncServer fall back to ("", "") for the two
            // values.
            editor.remove(PREFERENCES_FOLDER_SYNC_SERVER_UNIQUEID).remove(PREFERENCES_FOLDER_SYNC_SERVER_UID).commit();
        }
    }

    /**
     * Reads through QfileApplication.mAppContext instead of a parameter, so that context must
     * already be set. A missing key gives "", so ("", "") means no sync server is set.
     */
    public static Pair<String,String> getCurrentSyncServer() {
        SharedPreferences settings = QfileApplication.mAppContext.getSharedPreferences(PREFERENCES_NAME, 0);

        String serverUniqueId = settings.getString(PREFERENCES_FOLDER_SYNC_SERVER_UNIQUEID, "");
        String serverUid = settings.getString(PREFERENCES_FOLDER_SYNC_SERVER_UID, "");

        return new Pair<>(serverUniqueId, serverUid);
    }

    /**
     * Returns the result of commit(), which is true once the write or removal has been persisted.
     * Disabling removes the key rather than storing an empty value.
     */
    public static boolean setSelectedLoginServer(Context context, String serverUniqueId, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, 0);

        if (isEnable) {
            return settings.edit().putString(PREFERENCES_FOLDER_SELECTED_LOGIN_SERVER_UNIQUEID, serverUniqueId).commit();
        } else {
            return settings.edit().remove(PREFERENCES_FOLDER_SELECTED_LOGIN_SERVER_UNIQUEID).commit();
        }
    }

    /**
     * Returns "" when no login server has been selected or after setSelectedLoginServer was called
     * with isEnable set to false.
     */
    public static String getSelectedLoginServer(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, 0);

        return settings.getString(PREFERENCES_FOLDER_SELECTED_LOGIN_SERVER_UNIQUEID, "");
    }

    /**
     * Builds the external storage root plus the local folder path from UtilStringQsync and never
     * consults the stored preference. The result reflects the built-in default even when the user
     * has chosen another folder.
     */
    public static String getDefaultDownloadPath(final Context context) {
        String defaultRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+ UtilStringQsync.getLocalFolderPath(context);
        return defaultRoot;
    }

    /**
     * A stored download path wins over the computed default. If the chosen value is non-empty and
     * lacks a trailing "/", one is added and written back. For example, a stored "/sdcard/Qsync"
     * becomes "/sdcard/Qsync/".
     */
    public static String getDownloadPath(final Context context) {
        String result = Environment.getExternalStorageDirectory().getAbsolutePath()+ UtilStringQsync.getLocalFolderPath(context);
        SharedPreferences preferences = context.getSharedPreferences(SystemConfigQsync.PREFERENCES_NAME, Context.MODE_PRIVATE);
        result = preferences.getString(SystemConfigQsync.PREFERENCES_DOWNLOAD_FOLDER_PATH, result);
        if(result!=null &&
                !result.equals("") &&
                !result.endsWith("/")) {
            // The write-back uses apply(), which is asynchronous, so the returned value is already
            // slashed even before the disk write finishes. When nothing was stored, this can also
            // persist the default for the first time.
            result += "/";
            SharedPreferences.Editor editor = context.getSharedPreferences(SystemConfigQsync.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(SystemConfigQsync.PREFERENCES_DOWNLOAD_FOLDER_PATH, result);
            editor.apply();
        }
        return result;
    }

    /**
     * The external offline directory is preferred when storage is mounted. Otherwise, or if
     * creating it fails and returns null, the internal files/offline directory is used. After
     * that, a stored preference path overrides whichever directory was found.
     */
    public static String getOfflineFileDestPath(final Context context) {
        File result = null;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            result = getExternalOfflineFileDestDir(context);
        // The internal fallback is created here when absent. If that fails, the existence check
        // below returns "".
        if(result == null) {
            // The internal fallback is created under getFilesDir() when it is absent. The mkdirs
            // result is not checked here, because the existence test that follows handles a
            // failure.
            result = new File(context.getFilesDir(), "offline");
            if(!result.exists())
                result.mkdirs();
        }
        // Returns "" before the preference is read, so a stored override is never reached when no
        // local directory could be set up.
        if(result == null || !result.exists()) {
            DebugLog.log("Can't define system files directory! The app should be re-installed.");
            return "";
        }
        String resultPath = result.getAbsolutePath();

        SharedPreferences preferences = context.getSharedPreferences(SystemConfigQsync.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The existence check above covers only the computed directory. A stored path is returned
        // as saved, apart from the trailing-slash rule.
        resultPath = preferences.getString(SystemConfigQsync.PREFERENCES_OFFLINE_DEST_FOLDER_PATH, resultPath);
        if(resultPath!=null &&
                !resultPath.equals("") &&
                !resultPath.endsWith("/")) {
            // Same normalization as in getDownloadPath: add one "/", store it with apply(), and
            // return the slashed value.
            resultPath += "/";
            SharedPreferences.Editor editor = context.getSharedPreferences(SystemConfigQsync.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(SystemConfigQsync.PREFERENCES_OFFLINE_DEST_FOLDER_PATH, resultPath);
            editor.apply();
        }
        return resultPath;
    }

    /**
     * Compares the stored download path with the computed default and falls back to the default
     * when nothing is stored, so a fresh install returns true. compareTo returning 0 is plain
     * string equality, which means case and trailing slashes count.
     */
    public static boolean isSetToDefaultDownloadPath(final Context context) {
        String defaultRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+ UtilStringQsync.getLocalFolderPath(context);

        SharedPreferences preferences = context.getSharedPreferences(SystemConfigQsync.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String inUseDownloadPath = preferences.getString(SystemConfigQsync.PREFERENCES_DOWNLOAD_FOLDER_PATH, defaultRoot);

        return inUseDownloadPath.compareTo(defaultRoot) == 0;
    }

    /**
     * Resolves to the external storage root plus Android/data/<package name>, wrapped as a
     * QCL_File, and creates it if needed. Returns null when mkdirs fails, so callers must check
     * for null.
     */
    public static QCL_File getExternalCacheDir(final Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        final QCL_File appCacheDir = new QCL_File(context, new File(dataDir, context.getPackageName()));
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                DebugLog.log("Unable to create external cache directory");
                return null;
            }
        }
        return appCacheDir;
    }

    /**
     * Points to Android/data/<package>/files/offline on external storage. Returning null on a
     * mkdirs failure is what makes getOfflineFileDestPath switch to its internal fallback.
     */
    private static File getExternalOfflineFileDestDir(final Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        final QCL_File offlineCacheDir = new QCL_File(context, new File(new File(new File(dataDir, context.getPackageName()), "files"), "offline"));
        if (!offlineCacheDir.exists()) {
            if (!offlineCacheDir.mkdirs()) {
                DebugLog.log("Unable to create external cache offline directory");
                return null;
            }
        }
        return offlineCacheDir;
    }

    /**
     * Concatenates server unique id, target path, name and new remote path, then returns the
     * String hashCode of the result. A null field is concatenated as the text "null", and a null
     * item returns Integer.MIN_VALUE.
     */
    public static int getNasFileHashCode(final QsyncItem item) {
        if(item == null) return Integer.MIN_VALUE;
        // For example, fields "S1", "/a", "f.txt" and "/b" are joined into "S1/af.txtb" before
        // hashing. Any two items whose joined text is equal get the same code, even if their
        // separate fields differ.
        String md5Text = item.getServerUniqueId() + item.getTargetPath() + item.getName() + item.getNewRemotePath();
        return md5Text.hashCode();
    }

    /**
     * Does a linear scan and returns the zero-based index of the first item whose
     * getNasFileHashCode matches srcItem's. Returns -1 for a null list, a null srcItem, or no
     * match.
     */
    public static int findQsyncItemInList(final List<QsyncItem> qsyncItemList, final QsyncItem srcItem) {
        if(qsyncItemList != null && srcItem != null) {
            int hashCode = getNasFileHashCode(srcItem);
            int count = 0;

            for(QsyncItem item : qsyncItemList) {
                // A null entry in the list hashes to Integer.MIN_VALUE, so it is skipped unless a
                // real item happens to hash to that same value.
                int tmp = getNasFileHashCode(item);
                if(hashCode == tmp)
                    return count;
                count++;
            }
        }
        return -1;
    }

    /**
     * The four playback states. The audio status strings near the top of the class are separate
     * text values, not tied to this enum.
     */
    public enum PlayerStatus {PREPARING, PLAYING, PAUSED, STOP};

    static {
        // Runs once, when the class is first loaded, so this log line marks the first time any
        // member of the class is used in the process.
        DebugLog.log("SystemConfig has been initialized!!!");
    }
}
