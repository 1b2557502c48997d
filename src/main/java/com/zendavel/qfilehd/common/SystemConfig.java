/*
 * Holds the app's shared constants and process-wide settings, and works out local download and
 * cache folders. Most members are integer codes for user choices such as conflict handling,
 * sorting, auto upload and playback, next to the SharedPreferences key strings and int defaults
 * those choices are stored under. The three path methods read the preferences file named by
 * PREFERENCES_NAME. getDownloadPath starts from getDefaultDownloadPath and may write a corrected
 * value back, while getAvailableCacheDirectory only reads. Non-final static fields are global
 * state that any caller may read or overwrite, and class loading is logged through DebugLog.
 */
package com.zendavel.qfilehd.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.talraren.util.UtilString;

/**
 * Every member is static, so callers never need an instance; the class has only the implicit
 * public constructor.
 */
public class SystemConfig {
	/**
	 * These are compile-time constants, so the compiler copies their values into each class that
	 * reads them. Changing one means rebuilding those readers too, and branches that test them are
	 * settled at compile time.
	 */
	public static final boolean SIX_SOFTWARE = false;
	public static final boolean LITE = true;

	public static final String SERVER_LIST_PATH = "server.xml";
	public static final String ACTION_QID_LOGIN = "qidlogin";

	/**
	 * Each FILE_ key has its own string value, so entries stored under two of these keys in the
	 * same map never overwrite each other.
	 */
	public static final String FILE_NAME = "item_file_name";
	public static final String FILE_TYPE = "item_file_type";
	public static final String FILE_SIZE = "item_file_size";
	public static final String FILE_MD = "item_file_last_date";
	public static final String FILE_BUNDLE = "item_file_bundle";

	/**
	 * Media type codes run from 1 to 4, so 0 never matches any of them.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_AUDEO = 3;
	public static final int TYPE_DOCUMENT = 4;

	/**
	 * Also compile-time flags; TAG and DEBUG_LOG_TAG are plain strings meant for log output.
	 */
	public static final boolean DEBUG = true;
	public static final boolean DEBUG_PRINT_OUT = false;
	public static final String TAG = " ";
	public static final String DEBUG_LOG_TAG = "Qfile";
	/**
	 * Shared, mutable screen data: the DisplayMetrics object starts empty and the three ints start
	 * at zero. Nothing in this class fills them, so anyone reading them sees those starting values
	 * until a caller assigns new ones.
	 */
	public static DisplayMetrics DISPLAY_METRICS = new DisplayMetrics();
	public static int DENSITY_DPI = 0;
	public static int WINDOW_WIDTH = 0;
	public static int WINDOW_HEIGHT = 0;
	/**
	 * Upload conflict choices are 0 to 2. The UPLOAD_STATUS pair is a separate scale of -1 and 1,
	 * so a status must never be compared against a conflict code.
	 */
	public static final int UPLOAD_OVERWRITE = 0;
	public static final int UPLOAD_SKIP = 1;
	public static final int UPLOAD_RENAME = 2;
	public static final int UPLOAD_STATUS_FAIL = -1;
	public static final int UPLOAD_STATUS_SUCCESS = 1;
	/**
	 * Mutable process-wide flags that start at 0 and false. Every part of the app that touches
	 * SystemConfig shares one copy of each, for as long as the process lives.
	 */
	public static int ACTION_GET_CONTENT = 0;
	public static int ACTION_SEND = 0;
	public static int ACTION_SEND_MULTIPLE = 0;
	public static boolean ACTION_SEND_ADD_TO_UPLOAD = false;

	public static final int CHECK_DISCONNECT_TUTK_INTERVAL = 300000;
	public static final int DATABASE_VERSION = 14;

	/**
	 * File-list and share-link sorting codes both start at 0. A stored sort value means nothing
	 * until you know which preference key it was read from.
	 */
	public static final int FILE_LIST_SORTING_TYPE_FILE_NAME = 0;
	public static final int FILE_LIST_SORTING_TYPE_DATE_MODIFIED = 1;
	public static final int FILE_LIST_SORTING_TYPE_FILE_SIZE = 2;
	public static final int FILE_LIST_SORTING_TYPE_FILE_TYPE = 3;

	public static final int SHARELINK_SORTING_TYPE_LINKNAME = 0;
	public static final int SHARELINK_SORTING_TYPE_SIZE = 1;
	public static final int SHARELINK_SORTING_TYPE_ENDTIME = 2;

	/**
	 * Upload choices 0 to 2; UPLOAD_ALWAYS_ASK_ME has the same number as UPLOAD_RENAME, so the two
	 * scales must not be mixed.
	 */
	public static final int UPLOAD_ALWAYS = 0;
	public static final int UPLOAD_NO_ACTION = 1;
	public static final int UPLOAD_ALWAYS_ASK_ME = 2;

	public static final int DOWNLOAD_OVERWRITE = 0;
	public static final int DOWNLOAD_SKIP = 1;

	/**
	 * Copy and move choices use 0 to 2, plus 999 for always-ask-me. Any range check over 0 to 2
	 * leaves the ask-me case out.
	 */
	public static final int COPYMOVE_OVERWRITE = 0;
	public static final int COPYMOVE_SKIP = 1;
	public static final int COPYMOVE_RENAME = 2;
	public static final int COPYMOVE_ALWAYSASKME = 999;

	/**
	 * Auto upload scope runs from 0 to 3, with 0 named AUTO_UPLOAD_NULL.
	 */
	public static final int AUTO_UPLOAD_NULL = 0;
	public static final int AUTO_UPLOAD_ALL_CONTENT = 1;
	public static final int AUTO_UPLOAD_CAMERA_ROLL_ONLY = 2;
	public static final int AUTO_UPLOAD_CUSTOM = 3;
    /**
     * Three states instead of a boolean: -1 lets a stored "never chosen" be told apart from an
     * explicit 0 for disabled.
     */
    public static final int AUTO_UPLOAD_FOREGROUND_ENABLE = 1;
	public static final int AUTO_UPLOAD_FOREGROUND_DISABLE = 0;
    public static final int AUTO_UPLOAD_FOREGROUND_NOSET = -1;

	public static final int SETUP_AUTOUPLOAD_NAS = 0;
	public static final int SETUP_AUTOUPLOAD_QGENIE = 1;
	public static final int SETUP_MONITORFILE_NAS = 2;

	public static final int PHOTO_UPLOAD_RULE_CHECK_NO = 0;
	public static final int PHOTO_UPLOAD_RULE_CHECK_YES = 1;

	/**
	 * Handling of files that already exist, from 0 to 2; RESUME is the third option next to plain
	 * no and yes.
	 */
	public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_NO = 0;
	public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_YES = 1;
	public static final int PHOTO_AUTO_UPLOAD_RULE_EXISTING_RESUME = 2;

	public static final int PHOTO_MONITORFOLDER_SOURCE_OLD_FLOW = 0;
	public static final int PHOTO_MONITORFOLDER_SOURCE_NEW_FLOW = 1;

	public static final int VIEW_PHOTO_RULE_LOW = 0;
	public static final int VIEW_PHOTO_RULE_HIGH = 1;
	/**
	 * Mutable current setting that starts at 0, which is VIEW_PHOTO_RULE_LOW.
	 */
	public static int VIEW_PHOTO_RULE = 0;

	/**
	 * Starts at 2, the same value as VIDEO_QUALITY_RULE_ORIGINAL below. Declaring it before those
	 * constants works because it is set from a literal, not from them.
	 */
	public static int VIDEO_QUALITY_RULE = 2;
	public static final int VIDEO_QUALITY_RULE_LOW = 0;
	public static final int VIDEO_QUALITY_RULE_HIGH = 1;
	public static final int VIDEO_QUALITY_RULE_ORIGINAL = 2;
	public static final int VIDEO_QUALITY_RULE_REALTIME_TRANSCODING = 3;

	/**
	 * Search size filter codes; the zero member keeps the name ADVANCE_SEARCH_FILE_SIZE_AMY.
	 */
	public static final int ADVANCE_SEARCH_FILE_SIZE_AMY = 0;
	public static final int ADVANCE_SEARCH_FILE_SIZE_BIGGER = 1;
	public static final int ADVANCE_SEARCH_FILE_SIZE_SMALLER = 2;

	public static final int AUTOUPLOAD_TO_SUB_FOLDER = 0;
	public static final int AUTOUPLOAD_TO_SINGLE_FOLDER = 1;

	/**
	 * Resume error codes run 0 to 3, where 0 means no error. Success is 999, so 0 and 999 must be
	 * checked as two different outcomes.
	 */
	public static final int AUTOUPLOAD_RESUME_ERROR_NONE = 0;
	public static final int AUTOUPLOAD_RESUME_ERROR_SERVERDATA = 1;
	public static final int AUTOUPLOAD_RESUME_ERROR_MOBILESOURCE = 2;
	public static final int AUTOUPLOAD_RESUME_ERROR_NASFOLDER = 3;
	public static final int AUTOUPLOAD_RESUME_SUCCESS = 999;

	public static final int BATTERY_UPLOAD_WHATEVER_CHARGE = 0;
	public static final int BATTERY_UPLOAD_ONLY_CHARGE = 1;

	/**
	 * Player choice codes from 0 to 3; the constant names keep their PALYER spelling.
	 */
	public static final int VIDEO_PLAYBACK_QFILE_VLC_PALYER = 0;
	public static final int VIDEO_PLAYBACK_NATIVE_PALYER = 1;
	public static final int VIDEO_PLAYBACK_OTHER_PALYER = 2;
	public static final int VIDEO_PLAYBACK_ALWAYS_ASK_ME = 3;

	/**
	 * SharedPreferences finds entries only by exact key string. Changing the value of any key
	 * constant here leaves data already saved under the old text unreachable.
	 */
	public static final String PREFERENCES_NAME = "qfile_preferences";
	/**
	 * A second preferences file name, separate from PREFERENCES_NAME; keys written there are not
	 * seen through the main file.
	 */
	public static final String PREFERENCES_NAME_QGENIE_INITIAL_SETTING = "qgenie_initial_setting";
	public static final String PREFERENCES_WIFI_ONLY = "wifi_only";
	public static final String PREFERENCES_DOWNLOAD_RULE = "download_rule";
	public static final String PREFERENCES_UPLOAD_RULE = "upload_rule";
	/**
	 * The key text contains spaces, which SharedPreferences accepts like any other string.
	 */
	public static final String PREFERENCES_IS_LIST_VIEW_TYPE = "is list view";
	public static final String PREFERENCES_CURRENT_FOLDER_PATH = "current_folder_path";
	public static final String PREFERENCES_PARENT_FOLDER_PATH = "parent_folder_path";
	public static final String PREFERENCES_CACHE_FOLDER_PATH = "cache_folder_path";
	/**
	 * Int defaults that callers pass along when a key is missing: wifi-only starts off at 0,
	 * transfer notifications start on at 1.
	 */
	public static final int PREFERENCES_WIFI_ONLY_DEFAULT_VALUE = 0;
	public static final int PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = 1;
	public static final String PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path";
	public static final String PREFERENCES_SHOW_HIDDEN_FILES = "show_hidden_files";
	public static final String PREFERENCES_DEBUG_TOAST = "debug_toast";
	public static final String PREFERENCES_WEBDAV_ENABLE = "webdav_enable";
	public static final String PREFERENCES_DISPLAY_PHOTO_THUMB_ON_LISTING = "display_photo_thumb_on_listing";
	public static final String PREFERENCES_AUTO_LOGIN = "auto_login";
	public static final String PREFERENCES_SECOND_LAUNCH = "second_launch";
	public static final String PREFERENCES_SYNC_MAIN = "sync_main";
	public static final String PREFERENCES_SYNC_HANDLE = "sync_handle";
	public static final String PREFERENCES_SYNC_IP = "server_ip";
	public static final String PREFERENCES_SYNC_PATH = "sync_path";
	public static final String PREFERENCES_SYNC_SERVER = "server_name";
	public static final String PREFERENCES_SYNC_SIZE = "sync_size";
	public static final String PREFERENCES_FOLDER_SIZE = "folder_size";
	public static final String PREFERENCES_HIDE_RECYCLE_BIN = "hide_recycle_bin";
	public static final String PREFERENCES_DB_OVERWRITE_BYSERVER = "db_overwrite_byserver";
	public static final String PREFERENCES_SSL_PLAYBACK_DONT_SHOW_AGAIN = "ssl_playback_dont_show_again";

	/**
	 * These keys use CamelCase text, unlike most others here; both styles work, as long as the
	 * stored text never changes.
	 */
	public static final String PREFERENCES_UPLOAD_LIST = "PreferencesUploadList";
	public static final String PREFERENCES_UPLOAD_LIST_CONTENT = "PreferencesUploadListContent";
	public static final String PREFERENCES_UPLOAD_LIST_NAME = "PreferencesUploadListName";
	public static final String PREFERENCES_UPLOAD_LIST_PATH = "PreferencesUploadListPath";

	/**
	 * The group of auto upload keys whose names end in TEMP, kept apart from the settings without
	 * that suffix.
	 */
	public static final String PREFERENCES_AUTO_UPLOAD_CONFLICT_DEFAULT_VALUE_TEMP = "auto_upload_conflict_default_value_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_CONFLICT_TEMP = "auto_upload_conflict_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_FOREGROUND_SERVICE = "auto_upload_foreground_service";
	public static final String PREFERENCES_AUTO_UPLOAD_PROCESS_TYPE = "auto_upload_process_type";
	public static final String PREFERENCES_AUTO_UPLOAD_RULE_BYDATE_TEMP = "auto_upload_rule_bydate_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_RULE_TEMP = "auto_upload_rule_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_DISPLAY_FOLDER_TEMP = "auto_upload_select_display_folder_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER = "auto_upload_select_folder";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER_QGENIE = "auto_upload_select_folder_qgenie";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER_TEMP = "auto_upload_select_folder_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_MONITOR_FOLDER = "auto_upload_select_monitor_folder";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_NAS_ID_TEMP = "auto_upload_select_nasid_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SELECT_SOURCE_TEMP = "auto_upload_select_source_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SERVER_TYPE = "auto_upload_server_type";
	public static final String PREFERENCES_AUTO_UPLOAD_SUBFOLDER_DEFAULT_VALUE_TEMP = "auto_upload_subfolder_default_value_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_SUBFOLDER_TEMP = "auto_upload_subfolder_temp";
	public static final String PREFERENCES_AUTO_UPLOAD_USE_ORIGINAL_NAME_DEFAULT_VALUE_TEMP = "auto_upload_original_name_default_value_temp";

	public static final String PREFERENCES_VIDEO_PLAYBACK_PLAYER = "video_playback_player";
	public static final String PREFERENCES_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME = "photo_upload_use_original_filename";
	public static final int PREFERENCES_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME_DEFAULT_VALUE = 0;

	public static final String PREFERENCES_QGENIE_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME = "qgenie_photo_upload_use_original_filename";
	public static final int PREFERENCES_QGENIE_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME_DEFAULT_VALUE = 0;

	public static final String PREFERENCES_MONITORFOLDER_AUTOUPLOAD_TO_SINGLE_FOLDER = "monitorfolder_autoupload_to_single_folder";
	public static final String PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_EXISTING_FILE = "monitorfolder_auto_upload_existing_file";
	public static final String PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_SOURCE_NEW_FLOW = "monitorfolder_auto_upload_source_new_flow";
	public static final String PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_RULE_CHECK = "monitorfolder_auto_upload_rule_check";
	public static final String PREFERENCES_MONITORFOLDER_AUTOUPLOAD_UPLOAD_RULE = "monitorfolder_autoupload_upload_rule";
	public static final String PREFERENCES_RESET_MONITORFOLDER_AUTO_UPLOAD = "reset_monitorfolder_auto_upload";
	public static final String PREFERENCES_PAUSE_MONITORFOLDER_AUTO_UPLOAD = "pause_monitorfolder_auto_upload";

	/**
	 * The monitor-folder default for keeping original file names is 1, while the photo and qgenie
	 * defaults above are 0.
	 */
	public static final int PREFERENCES_MONITORFOLDER_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME_DEFAULT_VALUE = 1;
	public static final String PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_EXISTING_FILE_BYDATE = "monitorfolder_auto_upload_existing_file_bydate";

	public static final String PREFERENCES_PIN_THE_LEFT_PANEL = "pin_the_left_panel";

	public static final String PREFERENCES_PHOTO_AUTO_UPLOAD_RULE_CHECK = "photo_auto_upload_rule_check";
	public static final String PREFERENCES_QGENIE_PHOTO_AUTO_UPLOAD_RULE_CHECK = "qgenie_photo_auto_upload_rule_check";
	public static final String PREFERENCES_REMEMBER_VIDEO_PLAYBACK_RESOLUTION = "remember_video_playback_resolution";
	public static final String PREFERENCES_VIDEO_PLAYBACK_RESOLUTION = "video_playback_resolution";
	public static final String PREFERENCES_VIDEO_QUALITY_RULE = "video_quality_rule";
	public static final String PREFERENCES_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS = "photo_auto_upload_existing_photos";
	public static final String PREFERENCES_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS_BYDATE = "photo_auto_upload_existing_photos_bydate";
	public static final String PREFERENCES_RESET_PHOTO_AUTO_UPLOAD = "reset_photo_auto_upload";
	public static final String PREFERENCES_RESET_QGENIE_PHOTO_AUTO_UPLOAD = "reset_qgenie_photo_auto_upload";
	public static final String PREFERENCES_RESET_OPENIN_PHOTO_AUTO_UPLOAD = "reset_openin_photo_auto_upload";
	public static final String PREFERENCES_THUMBNAIL_UPLOAD = "thumbnail_upload";
	public static final int PREFERENCES_THUMBNAIL_UPLOAD_DEFAULT_VALUE = 0;
	public static final String PREFERENCES_VIEW_PHOTO_RULE = "view_photo_rule";
	public static final String PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION = "show_transfer_status_notification";
	public static final String PREFERENCES_PAUSE_PHOTO_AUTO_UPLOAD = "pause_photo_auto_upload";
	public static final String PREFERENCES_PAUSE_QGENIE_PHOTO_AUTO_UPLOAD = "pause_qgenie_photo_auto_upload";
	public static final String PREFERENCES_RESET_TAS_AUTO_LOGIN = "reset_tas_auto_login";
	public static final String PREFERENCES_RESET_TAS_FOLDER_SIZE = "reset_tas_folder_size";
	public static final String PREFERENCES_RESET_TAS_VIEW_PHOTO_RULE = "reset_tas_view_photo_rule";
	public static final String PREFERENCES_RESET_TAS_WIFI_ONLY = "reset_tas_wifi_only";
	public static final String PREFERENCES_UPLOAD_AFTER_EDIT = "upload_after_edit";
	public static final String PREFERENCES_QGENIE_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS = "qgenie_photo_auto_upload_existing_photos";
	public static final String PREFERENCES_QGENIE_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS_BYDATE = "qgenie_photo_auto_upload_existing_photos_bydate";
	public static final String PREFERENCES_NAS_AUTOUPLOAD_TO_SINGLE_FOLDER = "nas_autoupload_to_single_folder";
	public static final String PREFERENCES_QGENIE_AUTOUPLOAD_TO_SINGLE_FOLDER = "qgenie_autoupload_to_single_folder";
	public static final String PREFERENCES_UPLOAD_CONFLICT_RULE_NAS = "upload_conflict_rule_nas";
	public static final String PREFERENCES_UPLOAD_CONFLICT_RULE_QGENIE = "upload_conflict_rule_qgenie";
	public static final String PREFERENCES_QGENIE_DONT_SHOW_AGAIN_ADMIN = "qgenie_dont_show_again_admin";
	public static final String PREFERENCES_QGENIE_DONT_SHOW_AGAIN_WIFI = "qgenie_dont_show_again_wifi";
	public static final String PREFERENCES_PHOTO_UPLOAD_FORDER_PATH = "PreferencesPhotoUploadForderPath";

	/**
	 * The key text must stay exactly as written, spelling included, or values saved earlier are no
	 * longer found.
	 */
	public static final String PREFERENCES_WIFI_ONLY_AUTO_UPLOAD = "wifi_only_atuo_upload";
	public static final String PREFERENCES_BATTERY_CHARGE_AUTO_UPLOAD = "battery_charge_atuo_upload";

	public static final String PREFERENCES_SHOW_REALTIME_TRANSCODE_WARNING_MESSAGE = "show_realtime_transcode_warning_message";
	public static final String PREFERENCES_SKIP_DOWNLOADFOLDER = "skip_downloadfolder";
	public static final String PREFERENCES_HIDE_AUTOUPLOAD_STATUSBAR = "hide_autoupload_statusbar";

	/**
	 * Defaults for the keys above: skipping the download folder and hiding the status bar start
	 * off, marquee text and the 360 viewer start on.
	 */
	public static final int PREFERENCES_SKIP_DOWNLOADFOLDER_DEFAULT_VALUE = 0;
	public static final int PREFERENCES_HIDE_AUTOUPLOAD_STATUSBAR_DEFAULT_VALUE = 0;
	public static final int PREFERENCES_FILELIST_TEXT_MARQUEE_DEFAULT_VALUE = 1;
	public static final int PREFERENCES_VIEWER360_SHOW_DEFAULT_VALUE = 1;


	/**
	 * Each list keeps a pair of keys, one for the sort type code and one for its direction, so
	 * both must be read together.
	 */
	public static final String PREFERENCES_FILE_LIST_SORTING_TYPE = "file_list_sorting_type";
	public static final String PREFERENCES_FILE_LIST_SORTING_DIRECTION = "file_list_sorting_direction";
	public static final String PREFERENCES_SDCARD_FILE_LIST_SORTING_TYPE = "sdcard_file_list_sorting_type";
	public static final String PREFERENCES_SDCARD_FILE_LIST_SORTING_DIRECTION = "sdcard_file_list_sorting_direction";
	public static final String PREFERENCES_SHARELINK_FILE_LIST_SORTING_TYPE = "sharelink_file_list_sorting_type";
	public static final String PREFERENCES_SHARELINK_FILE_LIST_SORTING_DIRECTION = "sharelink_file_list_sorting_direction";
	public static final String PREFERENCES_SHARELINK_LIST_SORTING_TYPE = "sharelink_list_sorting_type";
	public static final String PREFERENCES_SHARELINK_LIST_SORTING_DIRECTION = "sharelink_list_sorting_direction";
	public static final String PREFERENCES_NAS_START_USE_BUCKETID = "nas_start_use_bucket_id";
	public static final String PREFERENCES_QGENIE_START_USE_BUCKETID = "qgenie_start_use_bucket_id";
	public static final String PREFERENCES_ADVANCE_SEARCH_FILE_SIZE = "advance_search_file_size";
	public static final String PREFERENCES_SHOW_ADD_WHITELIST_MESSAGE = "show_add_white_message";
	public static final String PREFERENCES_SHOW_ADD_WHITELIST_MESSAGE_FROM_VERSION_283 = "show_add_white_message_from_version283";
	public static final String PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE = "show_open_video_message";
	public static final String PREFERENCES_SHOW_VIEWER360 = "show_viewer360";
	public static final String PREFERENCES_FILELIST_TEXT_MARQUEE = "filelist_text_marquee";
	
	public static final String PREFERENCES_QID_SIGN_IN = "qid_signin";
	public static final String PREFERENCES_QID_ACCOUNT_LIST = "qid_account_list";

	/**
	 * Audio states are plain strings and must be compared with equals, not with ==.
	 */
	public static final String STATUS_AUDIO_IS_PLAYING = "is playing";
	public static final String STATUS_AUDIO_IS_PAUSED = "is paused";
	public static final String STATUS_AUDIO_IS_STOPED = "is stoped";

	/**
	 * Folder names only; the path methods below build the full locations.
	 */
	public static final String DOWNLOAD_FOLDER_NAME = "localfolder";
	public static final String CACHE_FOLDER_NAME = "cache";

	public static final String PREFERENCES_NAS_MONITOR_REALPATH = "nas_monitor_realpath";
	public static final String PREFERENCES_NAS_MONITOR_DISPLAYPATH = "nas_monitor_displaypath";
	public static final String PREFERENCES_NAS_AUTOUPLOAD_REALPATH = "nas_autoupload_realpath";
	public static final String PREFERENCES_NAS_AUTOUPLOAD_DISPLAYPATH = "nas_autoupload_displaypath";
	public static final String PREFERENCES_QGENIE_AUTOUPLOAD_REALPATH = "qgenie_autoupload_realpath";
	public static final String PREFERENCES_QGENIE_AUTOUPLOAD_DISPLAYPATH = "qgenie_autoupload_displaypath";

	/**
	 * Kept as the String "500", so a caller must parse it before doing arithmetic.
	 */
	public static final String DEFAULT_SONG_CACHE_NUMBER = "500";
	/**
	 * On/off switches stored as ints, with 1 meaning on by the looks of DISPLAY_PHOTO_THUMB's
	 * starting value; they start at 1, 0 and 0.
	 */
	public static int DISPLAY_PHOTO_THUMB = 1;
	public static int VIDEOPLAYER_TURNON = 0;
	public static int ENABLE_DEBUG_TOAST = 0;

	public static int WEBDAV_TURNON = 0;
	/**
	 * The port is a String, so it can be joined into text directly but must be parsed before use
	 * as a number.
	 */
	public static String WEBDAV_PORT = "80";

	/**
	 * The four player states, from PREPARING to STOP.
	 */
	public enum PlayerStatus {
		PREPARING, PLAYING, PAUSED, STOP
	}

	public static final String CURRENTLY_PLAYED_PLAYLIST_NAME = "Recently Play List";

	public static boolean ENABLE_INTERNAL_DEBUG_MODE = false;

	public static String APP_VERSION = "2.5.2";// formula : main.sub.build

	/**
	 * Starts empty; it holds a UUID only after a caller assigns one.
	 */
	public static String DEVICE_UUID = "";

	public static String CURRENTLY_PLAYED_PLAYLIST_ID = "";
	public static final String SHARELINK_SCHEME = "qfileqnap";
	/**
	 * Built from SHARELINK_SCHEME followed by "://sharelink?", and still a compile-time constant
	 * because both parts are constants.
	 */
	public static final String SHARELINK_URL_KEYWORD = SHARELINK_SCHEME + "://sharelink?";

	/**
	 * Mutable flags: external storage is assumed not writable until a caller sets this to true.
	 */
	public static boolean IS_EXTERNAL_STORAGE_WRITEABLE = false;
	public static boolean SHOW_SSL_CERTIFICATE_AUTO_UPLOAD = true;

	public static boolean PIN_THE_LEFT_PANEL = false;
	public static boolean UPDATE_SERVERLIST = false;

	/**
	 * Status codes from chunked and normal uploads. Success is 0 here, while UPLOAD_STATUS_SUCCESS
	 * is 1. The values 4 and 46 appear under two names each, so either name matches the same code.
	 */
	public static final int START_CHUNKED_UPLOAD_STATUS_SUCCESS = 0;
	public static final int START_CHUNKED_UPLOAD_STATUS_ERR_QBOX_NO_SUCH_USER = -4;
	public static final int START_CHUNKED_UPLOAD_STATUS_WFM2_OPEN_FILE_FAIL = 7;
	public static final int START_CHUNKED_UPLOAD_STATUS_WFM2_PERMISSION_DENY = 4;
	public static final int START_CHUNKED_UPLOAD_STATUS_WFM2_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;
	public static final int UPLOAD_STATUS_PERMISSION_DENY = 4;
	public static final int UPLOAD_STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;

	/**
	 * Joins the absolute external storage root with the folder part from
	 * UtilString.getLocalFolderPath; it makes no folders and writes nothing.
	 */
	public static String getDefaultDownloadPath(Context context) {
		String strDownloadPath = "";
		try {
			// If any step throws, the trace is printed and the empty string is returned, so
			// callers must expect "".
			strDownloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + UtilString.getLocalFolderPath(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDownloadPath;
	}

	/**
	 * Returns the download folder path ending in "/", and tries to create the folder and its
	 * parent as a side effect.
	 */
	public static String getDownloadPath(Context context) {
		String strDefaultPath = getDefaultDownloadPath(context);
		SharedPreferences preferencesd = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	   // The default applies only when the key has never been saved; a saved empty string is
	   // returned as it is.
	   String downloadFolderPath= preferencesd.getString(PREFERENCES_DOWNLOAD_FOLDER_PATH, strDefaultPath);
		// Adds the missing trailing slash and saves the result, so later reads need no fix. For
		// example, a stored "/sdcard/Foo" becomes "/sdcard/Foo/". The default is saved this way
		// too, so after the first call the key exists, and commit writes to storage before
		// returning.
		if (downloadFolderPath != null && (!downloadFolderPath.equals("")) && (!downloadFolderPath.endsWith("/"))) {
			downloadFolderPath = downloadFolderPath + "/";
			SharedPreferences preferences1 = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = preferences1.edit();
			editor1.putString(PREFERENCES_DOWNLOAD_FOLDER_PATH, downloadFolderPath);
			editor1.commit();
		}
		try {
			// An empty path skips folder creation and is returned unchanged.
			if (downloadFolderPath != null && (!downloadFolderPath.equals(""))) {
				File downloadDir = new File(downloadFolderPath);
				// File drops the trailing slash, so the parent of "/sdcard/Foo/" is "/sdcard".
				// mkdir makes only one level, so this creates at most the folder and its direct
				// parent. Its results are not checked, and the path is returned either way.
				File downloadDirParent = new File(downloadDir.getParent());
				if (!downloadDirParent.exists())
					downloadDirParent.mkdir();
				if (!downloadDir.exists())
					downloadDir.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadFolderPath;
	}

	/**
	 * Returns true when the saved path is exactly the same text as the default. When the key has
	 * never been saved it returns true, because the default is read back. A path differing only by
	 * a trailing "/" counts as different.
	 */
	public static boolean isSetToDefaultDownloadPath(Context context) {
		boolean isDefault = false;
		String strDefaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + UtilString.getLocalFolderPath(context);
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String strPath = preferences.getString(PREFERENCES_DOWNLOAD_FOLDER_PATH, strDefaultPath);

		if (strPath.compareTo(strDefaultPath) == 0) {
			isDefault = true;
		}
		return isDefault;
	}

	/**
	 * A shared, mutable list that starts empty; ArrayList has no locking, so all use must stay on
	 * threads that take turns.
	 */
	public static List<String> sdCardsPathList = new ArrayList<String>();

	/**
	 * Picks the base cache from external storage, or internal storage when that is unavailable,
	 * then adds an optional subfolder name read from preferences.
	 */
	public static File getAvailableCacheDirectory(Context context) {
		File cache = null;
		// Find the dir to save cached images
        cache = context.getExternalCacheDir();
        // A null or missing external cache falls back to the internal cache directory.
        if(cache == null || !cache.exists()) {
            cache = context.getCacheDir();
        }

		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String cacheFolderName= preferences.getString(PREFERENCES_CACHE_FOLDER_PATH, "");
		String strCacheFolderName = cacheFolderName;

		// An empty saved name returns the base cache unchanged. Otherwise the name is a child of
		// that base: a base of /x/cache with "thumbs" gives /x/cache/thumbs.
		if (strCacheFolderName.length() > 0) {
            File f = new File(cache, strCacheFolderName);
            cache = f;
			if (!f.exists()) {
				// If the subfolder cannot be created, the internal cache root is returned instead,
				// not the external base.
				if (!f.mkdirs()) {
					cache = context.getCacheDir();
				}
			}
		}

		return cache;
	}

	/**
	 * A marker object whose finalize logs a message. A static final field keeps it reachable, so
	 * it is finalized only if the class itself is unloaded.
	 */
	private static final Object FINAL = new Object() {
		protected void finalize() throws Throwable {
			super.finalize();
			DebugLog.log("com.zendavel.qfilehd.common.SystemConfig has been finalized!!!");
		}
	};

	static {
		// Runs once, when the class is first set up. Reading only compile-time constants does not
		// cause this, but calling a method or using a non-constant field does.
		DebugLog.log("com.zendavel.qfilehd.common.SystemConfig has been initialized!!!");
	}

}// SystemConfig
