/*
 * Gathers the shared-preference file names, the key strings stored in them and the integer codes
 * written under those keys for upload conflicts, naming, sorting, video playback, auto upload,
 * thumbnails and audio. A few helpers turn stored codes into string resources. The HEIF, VideoDef,
 * AutoUpload and Audio objects group related settings. VideoDef packs a real-time-transcode flag
 * into the same Int as a resolution code, and its formatter splits the two apart before choosing
 * text. The helpers keep no state and read only their arguments, the SDK level and a Context.
 * Codes in different groups reuse the same numbers, so a stored Int means something only together
 * with the key it was read from.
 */
package com.zendavel.qfile.common

import android.content.Context
import android.os.Build
import androidx.annotation.IntDef
import com.zendavel.qfile.R

object QfileSharedPreferenceDefine {
    /**
     * Name of the main preference file; AutoUpload.PREFERENCE_NAME names a second file, so a key
     * only finds its value in the file it was written to.
     */
    const val PREFERENCES_NAME = "qfile_preferences"
    /**
     * The string values, not the constant names, identify saved entries. Renaming a constant is
     * harmless, but editing a string leaves values saved under the old string unreachable through
     * it.
     */
    const val PREFERENCES_AUTO_LOGIN = "auto_login"
    const val PREFERENCES_DOWNLOAD_RULE = "download_rule"
    const val PREFERENCES_UPLOAD_RULE = "upload_rule"
    const val PREFERENCES_AUTO_UPLOAD_RULE = "upload_conflict_rule_nas"
    const val PREFERENCES_FOLDER_AUTO_UPLOAD_FILE_CONFLICT_RULE = "folder_autoupload_conflict_rule_for_file"
    const val PREFERENCES_ALBUM_AUTO_UPLOAD_FILE_CONFLICT_RULE = "album_autoupload_conflict_rule_for_file"
    const val PREFERENCES_VIEW_PHOTO_RULE = "view_photo_rule"
    const val PREFERENCES_AUTO_UPLOAD_VIDEO_WITH_MOBILE_NETWORK = "auto_upload_video_with_mobile_net_work"
    const val PREFERENCES_THUMBNAIL_UPLOAD = "thumbnail_upload"
    /**
     * Unlike most keys, this string contains spaces and no underscores, and it must be matched
     * exactly as written; the keys at 71, 83 and 84 are similar.
     */
    const val PREFERENCES_IS_LIST_VIEW_TYPE = "is list view"
    const val PREFERENCES_FILE_LIST_SORTING_TYPE = "file_list_sorting_type"
    const val PREFERENCES_FILE_LIST_SORTING_DIRECTION = "file_list_sorting_direction"
    const val PREFERENCES_CLOUD_SPACE_LIST_SORTING_TYPE = "cloud_space_list_sorting_type"
    const val PREFERENCES_CLOUD_OBJECT_LIST_SORTING_TYPE = "cloud_object_list_sorting_type"
    const val PREFERENCES_LINKS_SORTING_TYPE = "links_sorting_type"
    const val PREFERENCES_SHOW_FILELIST_THUMBNAIL = "show_filelist_thumbnail"
    const val PREFERENCES_SHOW_HIDDEN_FILES = "show_hidden_files"
    const val PREFERENCES_HIDE_RECYCLE_BIN = "hide_recycle_bin"
    const val PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path"
    const val PREFERENCES_AUTO_UPLOAD_SELECT_FOLDER = "auto_upload_select_folder"
    const val PREFERENCES_RECORD_RECENTLY_FILE_ACTIVITIES = "record_recently_file_activities"
    const val PREFERENCES_RECORD_RECENTLY_USED_FILES = "record_recently_used_files"
    const val PREFERENCES_HIDE_AUTOUPLOAD_STATUSBAR = "hide_autoupload_statusbar"
    const val PREFERENCES_WIFI_ONLY_AUTO_UPLOAD = "wifi_only_atuo_upload"
    const val PREFERENCES_BATTERY_CHARGE_AUTO_UPLOAD = "battery_charge_atuo_upload"
    const val PREFERENCES_REMEMBER_VIDEO_PLAYBACK_RESOLUTION = "remember_video_playback_resolution"
    const val PREFERENCES_VIDEO_PLAYBACK_RESOLUTION = "video_playback_resolution"
    const val PREFERENCES_VIDEO_PLAYBACK_PLAYER = "video_playback_player"
    const val PREFERENCES_SKIP_DOWNLOADFOLDER = "skip_downloadfolder"
    const val PREFERENCES_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS = "photo_auto_upload_existing_photos"
    const val PREFERENCES_PHOTO_AUTO_UPLOAD_EXISTING_PHOTOS_BYDATE = "photo_auto_upload_existing_photos_bydate"
    const val PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_EXISTING_FILE = "monitorfolder_auto_upload_existing_file"
    const val PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_EXISTING_FILE_BYDATE = "monitorfolder_auto_upload_existing_file_bydate"
    /**
     * The stored string does not follow the constant name, and lookups go by the string alone.
     */
    const val PREFERENCES_PHOTO_AUTO_UPLOAD_DO_FIRST_SCAN_AFTER_SETTING = "photo_auto_upload_rule_check"
    const val PREFERENCES_MONITORFOLDER_PHOTO_AUTO_UPLOAD_RULE_CHECK = "monitorfolder_auto_upload_rule_check"
    const val PREFERENCES_MONITORFOLDER_AUTOUPLOAD_UPLOAD_RULE = "monitorfolder_autoupload_upload_rule"
    const val PREFERENCES_RESET_MONITORFOLDER_AUTO_UPLOAD = "reset_monitorfolder_auto_upload"
    const val PREFERENCES_PAUSE_MONITORFOLDER_AUTO_UPLOAD = "pause_monitorfolder_auto_upload"
    const val PREFERENCES_PAUSE_PHOTO_AUTO_UPLOAD = "pause_photo_auto_upload"
    @Deprecated(message = "use PREFERENCES_PHOTO_UPLOAD_NAMING_RULE instead")
    const val PREFERENCES_PHOTO_UPLOAD_USE_ORIGINAL_FILENAME = "photo_upload_use_original_filename"
    const val PREFERENCES_ALBUM_AUTO_UPLOAD_NAMING_RULE = "album_auto_upload_naming_rule"
    const val PREFERENCES_ALBUM_AUTO_UPLOAD_USE_CREATE_DATE_INSTEAD_OF_MODIFIED_DATE = "album_auto_upload_use_create_date_instead_of_modified_date"
    const val PREFERENCES_UPLOAD_USE_CREATE_DATE_INSTEAD_OF_MODIFIED_DATE = "upload_use_create_date_instead_of_modified_date"
    const val PREFERENCES_VIDEO_PLAYER_MUTED = "video_player_muted"
    const val PREFERENCES_SHOW_VIEWER360 = "show_viewer360"
    const val PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION = "show_transfer_status_notification"
    const val PREFERENCES_SHOW_OPEN_VIDEO_MESSAGE = "show_open_video_message"
    const val PREFERENCES_SHARE_FROM_OTHER_APP_UPLOAD = "share_from_other_app_upload"

    const val PREFERENCES_IS_MIGRATE_TO_USE_INTERNAL_STORAGE = "is_migrate_to_use_internal_storage"
    const val PREFERENCE_SHOW_SAVE_APK_TO_DOWNLOAD_NOTIFICATION = "save_apk_to_device_download_folder"
    const val PREFERENCES_THUMB_PREF_MIGRATED = "thumb_pref_migrated"

    const val PREFERENCES_SHOW_QSIRCH_WHATS_NEW_DIALOG = "show_qsirch_whats_new_dialog"
    const val PREFERENCES_SHOW_QNAP_STORAGE_PROMOTE_DIALOG = "show_qnap_storage_promote_dialog"
    const val PREFERENCES_ENABLE_AUTO_UPLOAD_FILE_HASH_CHECK = "enable_auto_upload_hash_check"
    const val PREFERENCES_ENABLE_UPLOAD_FILE_HASH_CHECK = "enable_upload_hash_check"
    /**
     * A prefix rather than a complete key: the full key is formed by adding text after it, so one
     * constant covers many entries.
     */
    const val PREFERENCES_THUMB_PREF_PREFIX = "thumb_pref_"
    const val PREFERENCES_UPLOAD_CONFIG_EXPANDED = "upload_config_expanded"
    const val PREFERENCES_START_PAGE_AFTER_LOGIN = "Login start page"
    const val PREFERENCES_FOLDER_SIZE = "folder_size"
    const val PREFERENCES_SYNC_SIZE = "sync_size"
    const val PREFERENCES_QSIRCH_USING = "is_using_qsirch"
    const val PREFERENCES_QSIRCH_LIST_SORTING_TYPE = "qsirch_list_sorting_type"
    const val PREFERENCES_QSIRCH_LIST_SORTING_DIRECTION = "qsirch_list_sorting_direction"
    const val PREFERENCES_NAS_AUTOUPLOAD_REALPATH = "nas_autoupload_realpath"
    const val PREFERENCES_NAS_AUTOUPLOAD_DISPLAYPATH = "nas_autoupload_displaypath"
    const val PREFERENCES_NAS_AUTOUPLOAD_TO_SINGLE_FOLDER = "nas_autoupload_to_single_folder"
    const val PREFERENCES_NAS_MONITOR_REALPATH = "nas_monitor_realpath"
    const val PREFERENCES_NAS_MONITOR_DISPLAYPATH = "nas_monitor_displaypath"
    const val PREFERENCES_VIEWER_BACKGROUND = "viewer_background_mode"
    const val PREFERENCES_DO_FREEUP_SPACE_TABLE_INITIALIZED_FROM_AUTO_UPLOAD = "do free up space table initialized from autoupload"
    const val PREFERENCES_HAVENT_SET_AUTOUPLOAD_BEFORE = "havent set autoupload setting"
    const val PREFERENCES_SHOW_AI_ASSISTANT = "show_ai_assistant"
    const val PREFERENCES_AI_TERMS_ACK = "ai_terms_ack"
    const val PREFERENCES_SHOW_SEARCH_BTN_BRIDGE = "show_search_btn_bridge"
    const val PREFERENCES_SHOW_QFILING_SPACE_RECYCLING_FOLDER_HINT = "show_qfiling_space_recycling_folder_hint"
    const val PREFERENCES_SHOW_BACKGROUND_TASK_SLEEP_MODE_BANNER = "show_background_task_sleep_mode_banner"
    const val PREFERENCE_MIGRATE_TO_REMOTE_SESSION = "migrate_to_remote_session"

    const val PREFERENCE_APP_REMOTE_SESSION_JSON = "remote_session_json"
    const val PREFERENCES_DB_OVERWRITE_BYSERVER = "db_overwrite_byserver"
    const val PREFERENCES_SHOW_REALTIME_TRANSCODE_WARNING = "show_realtime_transcode_warning_message"

    const val NIGHT_MODE = "night_mode"
    const val PREFERENCE_WIFI_ONLY = "wifi_only"
    const val SECOND_LAUNCH = "second_launch"
    const val PREFERENCE_LOGIN_PERF_LAST_ATTEMPT_AT = "login_performance_last_attempt_at"
    const val PREFERENCE_LOGIN_PERF_LOGGING = "login_performance_logging"
    const val PREFERENCE_LOGIN_PERF_LAST_UPLOAD_AT = "login_performance_last_upload_at"


    /**
     * Naming codes numbered 0 to 2 with no gaps.
     */
    const val NAMING_BY_MODIFIED_DATE = 0
    const val NAMING_BY_ORIGINAL_FILE_NAME = 1
    const val NAMING_BY_CREATE_DATE = 2

    /**
     * Conflict codes 0 to 2 are consecutive, but the always-ask code sits apart at 999. Code that
     * treats these values as an index from 0 must handle 999 on its own.
     */
    const val CONFLICT_OVERWRITE = 0
    const val CONFLICT_SKIP = 1
    const val CONFLICT_RENAME = 2
    const val CONFLICT_ALWAYS_ASK = 999

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        CONFLICT_OVERWRITE,
        CONFLICT_SKIP,
        CONFLICT_RENAME,
        CONFLICT_ALWAYS_ASK
    )
    annotation class ConflictStrategy

    const val PREFERENCES_UPLOAD_HEIF_MODE = "upload_heif_mode"

    /**
     * HEIF upload modes 0 to 2; getHeifModeString below maps them to labels.
     */
    const val UPLOAD_HEIF_WITH_JPEG_TRANSCODE = 0
    const val UPLOAD_HEIF_ONLY = 1
    const val UPLOAD_BOTH_HEIF_AND_JPEG = 2

    object HEIF {

        /**
         * @return boolean: If we can support upload select heif mode or not.
         */
        fun showHeifUploadSetting(): Boolean {
            // True on API 27 and above, false on older devices.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
        }

        /**
         * Returns a string resource id, not text. Codes 0 and 1 get their own labels, and every
         * other Int, including 2 and out-of-range values such as 7, falls through to the
         * HEIF-and-JPEG label.
         */
        fun getHeifModeString(uploadHeifMode: Int): Int {
            return when (uploadHeifMode) {
                UPLOAD_HEIF_WITH_JPEG_TRANSCODE -> R.string.upload_with_jpeg
                UPLOAD_HEIF_ONLY -> R.string.upload_with_heif
                else -> R.string.upload_with_heif_and_jpeg
            }
        }
    }

    const val PREFERENCES_ALBUM_AUTO_UPLOAD_HEIF_TRANSCODE = "album_auto_upload_heif_mode"

    const val PREFERENCES_AUTO_UPLOAD_GENERATE_THUMBNAIL_FOR_REMOTE =
        "autoupload_generate_thumbnail_for_remote_server"

    /**
     * File-list sorting codes; 4, relevance, has no counterpart in the links group below.
     */
    const val SORTING_TYPE_FILE_NAME = 0
    const val SORTING_TYPE_DATE_MODIFIED = 1
    const val SORTING_TYPE_FILE_SIZE = 2
    const val SORTING_TYPE_FILE_TYPE = 3
    const val SORTING_TYPE_RELEVANCE = 4

    /**
     * Links sorting reuses 0 to 2 with different meanings. For example, 1 is size here but date
     * modified among the file-list codes.
     */
    const val SORTING_TYPE_LINKS_NAME = 0
    const val SORTING_TYPE_LINKS_SIZE = 1
    const val SORTING_TYPE_LINKS_EXPIRE = 2

    /**
     * Direction codes shared in form by the file and Qsirch sorting-direction keys; 0 ascending, 1
     * descending.
     */
    const val DIRECTION_ASC = 0
    const val DIRECTION_DESC = 1
    const val UPGRADE_V2_TO_V3 = "app_upgrade_from_v2_to_v3"
    const val UPGRADE_DATABASE_FROM_V2_TO_V3 = "database_upgrade_from_v2_to_v3"
    /**
     * Player choices 0 to 3, turned into labels by VideoDef.getPlayerTypeString.
     */
    const val VIDEO_PLAYBACK_QFILE_VLC_PLAYER = 0
    const val VIDEO_PLAYBACK_NATIVE_PLAYER = 1
    const val VIDEO_PLAYBACK_OTHER_PLAYER = 2
    const val VIDEO_PLAYBACK_ALWAYS_ASK_ME = 3
    /**
     * Auto-upload scope codes; 0 stands for no auto upload.
     */
    const val AUTO_UPLOAD_NULL = 0
    const val AUTO_UPLOAD_ALL_CONTENT = 1
    const val AUTO_UPLOAD_CAMERA_ROLL_ONLY = 2
    const val AUTO_UPLOAD_CUSTOM = 3
    const val BATTERY_UPLOAD_WHATEVER_CHARGE = 0
    const val BATTERY_UPLOAD_ONLY_CHARGE = 1
    const val VIEW_PHOTO_RULE_LOW = 0
    const val VIEW_PHOTO_RULE_HIGH = 1

    /**
     * Folder-structure codes are not in numeric order: 0 by album, 1 single folder, 2 same
     * structure. Value 2 also appears as the deprecated scan-and-skip code, so the key decides
     * which meaning applies.
     */
    const val UPLOAD_CONSTRUCT_STRUCTURE_BY_ALBUM_NAME = 0
    const val UPLOAD_CONSTRUCT_SAME_FOLDER_STRUCTURE = 2
    const val UPLOAD_TO_SINGLE_FOLDER = 1
    @Deprecated("This setting would combine with UPLOAD_ALL")
    const val UPLOAD_SCAN_AND_SKIP_THE_SAME = 2

    /**
     * The upload range codes use 1 for all and 0 for from a date, so a stored 0 means the
     * date-limited range.
     */
    const val UPLOAD_ALL = 1
    const val UPLOAD_FROM_DATE = 0

    /**
     * Numbered 3 and 4, so they stay distinct from the folder-structure codes 0 to 2 above.
     */
    const val UPLOAD_BY_YEAR = 3
    const val UPLOAD_BY_YEAR_AND_MONTH = 4

    const val PREFERENCES_UPLOAD_AFTER_EDIT = "upload_after_edit"
    /**
     * The three upload-after-edit answers; 2 defers the choice to the user.
     */
    const val UPLOAD_AFTER_EDIT_YES = 0
    const val UPLOAD_AFTER_EDIT_NO = 1
    const val UPLOAD_AFTER_EDIT_ALWAYS_ASK_ME = 2

    /**
     * Another key prefix, combined with 197 to 199, whose -1 lets a missing report be told apart
     * from an explicit off (0).
     */
    const val PREFERENCES_THUMB_STATUS_MMC_PREFIX = "thumb_status_mmc_"

    const val THUMB_STATUS_MMC_NOT_REPORTED = -1
    const val THUMB_STATUS_MMC_OFF = 0
    const val THUMB_STATUS_MMC_ON = 1

    /**
     * Viewer background codes, presumably stored under PREFERENCES_VIEWER_BACKGROUND.
     */
    const val BLUR_BACKGROUND = 0
    const val BLACK_BACKGROUND = 1

    /**
     * Default for the transfer-status notification key, given as an Int (1) rather than a Boolean.
     */
    const val PREFERENCES_SHOW_TRANSFER_STATUS_NOTIFICATION_DEFAULT_VALUE = 1

    /**
     * Start-page codes 0 to 5 for the login start-page key.
     */
    const val START_PAGE_HOME = 0
    const val START_PAGE_FILE_BROWSER = 1
    const val START_PAGE_MY_FAVORITE = 2
    const val START_PAGE_FILE_TRANFER_CENTER = 3
    const val START_PAGE_MENU = 4
    const val START_PAGE_SHARELINK_MENU = 5

    object VideoDef {
        /**
         * UNKNOWN is -1 and ORIGINAL is 0, while real resolutions run 1 to 5 upward from 240p.
         */
        const val UNKNOWN = -1
        const val ORIGINAL = 0
        const val RESOLUTION_240 = 1
        const val RESOLUTION_360 = 2
        const val RESOLUTION_480 = 3
        const val RESOLUTION_720 = 4
        const val RESOLUTION_1080 = 5
        /**
         * Bit 12 (4096) lies well above the resolution codes 0 to 5, so OR-ing it in leaves the
         * resolution bits intact. For example, 720p with the flag is 4 or 4096 = 4100.
         */
        const val RTT_MASK = 0x1000

        /**
         * Eleven entries: five plain resolutions, the same five with the transcode flag set, then
         * ORIGINAL last. ORIGINAL never carries the flag, and UNKNOWN is not included.
         */
        fun allAvailableResolution() =
            listOf(
                RESOLUTION_240,
                RESOLUTION_360,
                RESOLUTION_480,
                RESOLUTION_720,
                RESOLUTION_1080,
                RESOLUTION_240.or(RTT_MASK),
                RESOLUTION_360.or(RTT_MASK),
                RESOLUTION_480.or(RTT_MASK),
                RESOLUTION_720.or(RTT_MASK),
                RESOLUTION_1080.or(RTT_MASK),
                ORIGINAL
            )

        fun formatResolutionString(ctx: Context, resolution: Int): String {
            // Only bit 12 is tested. For 4100, 4100 and 4096 is 4096, which is positive, so
            // real-time transcoding is reported.
            val isRealTimeTranscode = (resolution and RTT_MASK) > 0
            // Clears bit 12 to recover the plain code; 4100 becomes 4, which selects the 720p
            // label.
            val resoInt = resolution and RTT_MASK.inv()

            // Codes outside 0 to 5 fall back to the original-quality label instead of failing.
            val resoResId = when (resoInt) {
                RESOLUTION_240 -> R.string.rule_video_quality_240p
                RESOLUTION_360 -> R.string.str_rule_video_quality_360p
                RESOLUTION_480 -> R.string.rule_video_quality_480p
                RESOLUTION_720 -> R.string.str_rule_video_quality_720p
                RESOLUTION_1080 -> R.string.rule_video_quality_1080p
                ORIGINAL -> R.string.str_rule_video_quality_original
                else -> R.string.str_rule_video_quality_original
            }
            if (isRealTimeTranscode) {
                // The flag adds the on-the-fly transcoding label in parentheses after the
                // resolution text. For example, 4100 gives the 720p text followed by that label in
                // brackets.
                return "${ctx.getString(resoResId)} (${ctx.getString(R.string.on_the_fly_transcoding)})"
            } else {
                return ctx.getString(resoResId)
            }
        }

        /**
         * Codes 0 to 2 get their own labels, and any other Int, including 3, shows the always-ask
         * text.
         */
        fun getPlayerTypeString(ctx: Context, playerType: Int): String {
            val resId = when (playerType) {
                // The built-in player is labelled with the app's own name resource.
                VIDEO_PLAYBACK_QFILE_VLC_PLAYER -> R.string.app_name
                VIDEO_PLAYBACK_NATIVE_PLAYER -> R.string.android_system_native_player
                VIDEO_PLAYBACK_OTHER_PLAYER -> R.string.other_video_player
                else -> R.string.always_ask_me
            }
            return ctx.getString(resId)
        }
    }

    object AutoUpload {
        /**
         * This group lives in its own preference file, so these keys are not found under
         * PREFERENCES_NAME.
         */
        const val PREFERENCE_NAME = "auto_upload_preference"
        /**
         * Flag key for whether the folder and album server id and destination entries below are
         * kept in this preference file.
         */
        const val PREFERENCE_USE_PREFERENCE_TO_SAVE_AUTO_UPLOAD_SERVER_DATA = "use_preference_to_save_auto_upload_server_data"
        const val PREFERENCE_FOLDER_AUTO_UPLOAD_SERVER_ID = "folder_auto_upload_server_id"
        const val PREFERENCE_FOLDER_AUTO_UPLOAD_DESTINATION = "folder_auto_upload_destination"
        const val PREFERENCE_FOLDER_AUTO_UPLOAD_DESTINATION_DISPLAY = "folder_auto_upload_destination_display"
        const val PREFERENCE_ALBUM_AUTO_UPLOAD_DESTINATION_DISPLAY = "album_auto_upload_destination_display"
        const val PREFERENCE_ALBUM_AUTO_UPLOAD_SERVER_ID = "album_auto_upload_server_id"
        const val PREFERENCE_ALBUM_AUTO_UPLOAD_DESTINATION = "album_auto_upload_destination"
    }

    object Audio {
        /**
         * Audio keys use CamelCase strings, unlike the snake_case keys above. Loop modes run 0 to
         * 2 and shuffle modes 0 to 1.
         */
        const val PREFERENCE_AUDIO_LOOP_MODE = "AudioLoopMode"
        const val PREFERENCE_AUDIO_SHUFFLE_MODE = "AudioShuffleMode"
        const val AUDIO_LOOP_MODE_NONE = 0
        const val AUDIO_LOOP_MODE_ALL = 1
        const val AUDIO_LOOP_MODE_SINGLE = 2
        const val AUDIO_SHUFFLE_MODE_NONE = 0
        const val AUDIO_SHUFFLE_MODE_SHUFFLE = 1
    }
}
