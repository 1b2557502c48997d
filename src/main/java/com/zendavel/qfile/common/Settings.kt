/*
 * Exposes several SharedPreferences files as typed Kotlin properties. Each property is backed by a
 * SharedPreferenceDelegates delegate that reads and writes one key with a default. Sort types,
 * directions, cloud sorts and the remote session are kept as Int, String or JSON in private
 * backing properties, and public wrappers convert them. Per-server values use keys suffixed with a
 * server id, and auto-upload settings sit in nested classes that share one preference file.
 * Several defaults and one key are computed while the object is constructed, from device state or
 * from values already stored.
 */
package com.zendavel.qfile.common

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit

import com.zendavel.cloud.data.CloudSort
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.model.aichat.AiTermsAcknowledgement
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil

@Suppress("LargeClass")
class Settings {

    /**
     * The lazy holders are declared before every delegated property because class properties
     * initialize top-down. Each delegate receives the SharedPreferences value itself, which forces
     * these lazies during construction. A delegate placed above its lazy holder would find that
     * holder still uninitialized.
     */
    private val sessionPrf: SharedPreferences by lazy {
        QfileApplication.applicationContext.getSharedPreferences(
            "SessionPref",
            Context.MODE_PRIVATE
        )
    }

    private val passCodePrf: SharedPreferences by lazy {
        QfileApplication.applicationContext.getSharedPreferences(
            "QBW_PASSCODE_INFO",
            Context.MODE_PRIVATE
        )
    }

    private val developPrf: SharedPreferences by lazy {
        QfileApplication.applicationContext.getSharedPreferences(
            "qbu_preferences",
            Context.MODE_PRIVATE
        )
    }

    private val autoUploadPrf: SharedPreferences by lazy {
        QfileApplication.applicationContext.getSharedPreferences(
            "auto_upload_preference",
            Context.MODE_PRIVATE
        )
    }

    /**
     * This holder is public so callers can reach the main file directly. The per-server thumbnail
     * and MMC keys and the AI terms key below are written to it by hand rather than through
     * delegates.
     */
    val globalPrf: SharedPreferences by lazy {
        QfileApplication.applicationContext.getSharedPreferences(
            "qfile_preferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * The value is stored as an Int key and read as a Boolean. Only the inverted isFirstLaunch
     * wrapper is public.
     */
    private var isSecondLaunch: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "second_launch", globalPrf)

    /**
     * On a fresh install second_launch is absent, so the default of 0 gives isSecondLaunch false
     * and this property true. Assigning false writes the second_launch key.
     */
    var isFirstLaunch: Boolean
        get() = !isSecondLaunch
        set(value) {
            isSecondLaunch = !value
        }

    var doAppUpgradeFromV2toV3: Boolean by SharedPreferenceDelegates.boolean(false, "app_upgrade_from_v2_to_v3", globalPrf)

    var legacyDatabaseUpgradeSuccess: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "database_upgrade_from_v2_to_v3",
        globalPrf
    )

    var autoLogin: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "auto_login", globalPrf)
    var startPageAfterLogin: Int by SharedPreferenceDelegates.int(1, "Login start page", globalPrf)

    var showHiddenFile: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "show_hidden_files", globalPrf)
    var hideRecycleBin: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "hide_recycle_bin", globalPrf)

    var isListView: Boolean by SharedPreferenceDelegates.boolean(true, "is list view", globalPrf)

    /**
     * The pattern here repeats for the other sort settings: a private Int holds the raw stored
     * code, and the public property converts through parseReferenceInt and toPreferenceInt on each
     * access. How an unrecognised stored code is handled is decided by the parse function.
     */
    private var _sortType: Int by SharedPreferenceDelegates.int(0, "file_list_sorting_type", globalPrf)
    var sortType: Sort
        get() = Sort.parseReferenceInt(_sortType)
        set(sort) {
            _sortType = sort.toPreferenceInt()
        }
    private var _direction: Int by SharedPreferenceDelegates.int(0, "file_list_sorting_direction", globalPrf)
    var direction: Direction
        get() = Direction.parseReferenceInt(_direction)
        set(sort) {
            _direction = sort.toPreferenceInt()
        }

    private var _sortTypeLinks: Int by SharedPreferenceDelegates.int(0, "links_sorting_type", globalPrf)
    var sortTypeLinks: LinksSort
        get() = LinksSort.parseReferenceInt(_sortTypeLinks)
        set(linksSort) {
            _sortTypeLinks = linksSort.toPreferenceInt()
        }

    /**
     * Cloud sorts are stored as strings. The default is produced by serialising a CloudSort
     * instance when this object is constructed.
     */
    private var _cloudSortType: String? by SharedPreferenceDelegates.string(
        CloudSort.Name().toPreferenceStr(),
        "cloud_object_list_sorting_type",
        globalPrf
    )
    var cloudSortType: CloudSort
        get() = CloudSort.parseReferenceStr(_cloudSortType)
        set(cloudSort) {
            _cloudSortType = cloudSort.toPreferenceStr()
        }

    private var _cloudSpaceSortType: String? by SharedPreferenceDelegates.string(
        CloudSort.CreateAt(false).toPreferenceStr(),
        "cloud_space_list_sorting_type",
        globalPrf
    )
    var cloudSpaceSortType: CloudSort
        get() = CloudSort.parseReferenceStr(_cloudSpaceSortType)
        set(cloudSort) {
            _cloudSpaceSortType = cloudSort.toPreferenceStr()
        }

    private var _qsirchSortType: Int by SharedPreferenceDelegates.int(
        4,
        "qsirch_list_sorting_type",
        globalPrf
    )
    var qsirchSortType: Sort
        get() = Sort.parseReferenceInt(_qsirchSortType)
        set(sort) {
            _qsirchSortType = sort.toPreferenceInt()
        }

    private var _qsirchSortDirection: Int by SharedPreferenceDelegates.int(
        0,
        "qsirch_list_sorting_direction",
        globalPrf
    )
    var qsirchSortDirection: Direction
        get() = Direction.parseReferenceInt(_qsirchSortDirection)
        set(sort) {
            _qsirchSortDirection = sort.toPreferenceInt()
        }

    var isWifiOnly: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "wifi_only", globalPrf)
    var uploadHeifMode: Int by SharedPreferenceDelegates.int(0, "upload_heif_mode", globalPrf)

    var uploadUseCreateDateInsteadOfModifiedDate: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "upload_use_create_date_instead_of_modified_date",
        globalPrf
    )

    var showAiAssistant: Boolean by SharedPreferenceDelegates.boolean(true, "show_ai_assistant", globalPrf)
    /**
     * The default is computed once at construction from QCL_BoxServerUtil.isTASDevice(). A stored
     * value always takes precedence over it.
     */
    var viewPhotoRule: Int by SharedPreferenceDelegates.int(
        if (QCL_BoxServerUtil.isTASDevice()) {
            1
        } else {
            0
        },
        "view_photo_rule",
        globalPrf
    )

    var playerBackgroundMode: Int by SharedPreferenceDelegates.int(0, "viewer_background_mode", globalPrf)
    var alwaysShow360Button: Boolean by SharedPreferenceDelegates.intAsBoolean(1, "show_viewer360", globalPrf)
    var rememberVideoPlaybackResolution: Boolean by SharedPreferenceDelegates.intAsBoolean(
        if (QCL_BoxServerUtil.isTASDevice()) {
            1
        } else {
            0
        },
        "remember_video_playback_resolution",
        globalPrf
    )
    var videoPlaybackResolution: Int by SharedPreferenceDelegates.int(0, "video_playback_resolution", globalPrf)
    var videoPlayerType: Int by SharedPreferenceDelegates.int(
        3,
        "video_playback_player",
        globalPrf
    )
    var videoPlayerMuted: Boolean by SharedPreferenceDelegates.boolean(true, "video_player_muted", globalPrf)

    var showStreamToOtherAppMessage: Boolean by SharedPreferenceDelegates.intAsBoolean(
        1,
        "show_open_video_message",
        globalPrf
    )

    var showRealtimeTranscodeWarning: Boolean by SharedPreferenceDelegates.intAsBoolean(
        1,
        "show_realtime_transcode_warning_message",
        globalPrf
    )

    var uploadAfterEdit: Int by SharedPreferenceDelegates.int(2, "upload_after_edit", globalPrf)

    var generateThumbnailWhenUploadPhoto: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "thumbnail_upload", globalPrf)
    var shareUploadConflictStrategy: Int by SharedPreferenceDelegates.int(0, "share_from_other_app_upload", globalPrf)
    var upgradeDbToFitRenameSpec: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "db_overwrite_byserver", globalPrf)

    var oldDownloadConflictStrategy: Int by SharedPreferenceDelegates.int(0, "download_rule", globalPrf)
    var oldUploadConflictStrategy: Int by SharedPreferenceDelegates.int(0, "upload_rule", globalPrf)

    /**
     * LocalStorageHelper.getDefaultDownloadPath() is called when Settings is constructed, not when
     * the property is read.
     */
    var downloadFolderPath: String? by SharedPreferenceDelegates.string(
        LocalStorageHelper.getDefaultDownloadPath(),
        "download_folder_path",
        globalPrf
    )
    var downloadFolderSizeIndex: Int by SharedPreferenceDelegates.int(4, "folder_size", globalPrf)

    var recordRecentFilesAccess: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "record_recently_used_files",
        globalPrf
    )
    var recordRecentActivities: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "record_recently_file_activities",
        globalPrf
    )

    /**
     * This is read during construction twice. It feeds the default JSON of
     * loginedRemoteSessionJson, and it forms the key suffix of _isUsingQsirch, so its delegate
     * must stay declared above both. That default also calls ServerConnectionManager.getServer at
     * construction, and a server with no match contributes an empty cuid.
     */
    private var loginedServerId: String? by SharedPreferenceDelegates.string(null, "LoginServerID", sessionPrf)

    // Default is built from the stored server id, falling back to no session
    private var loginedRemoteSessionJson: String? by SharedPreferenceDelegates.string(
        RemoteSession.toJson(
            loginedServerId?.takeIf { it.isNotEmpty() }?.let { id ->
                RemoteSession.Nas(id, ServerConnectionManager.getServer(id)?.cuid ?: "")
            } ?: RemoteSession.None
        ),
        "remote_session_json",
        sessionPrf
    )

    var migrateToRemoteSession: Boolean by SharedPreferenceDelegates.boolean(false, "migrate_to_remote_session", globalPrf)

    /**
     * This is kept in the session file beside the server id, not in the main preferences file.
     */
    private var isLoggedOut: Boolean by SharedPreferenceDelegates.boolean(false, "is Main Server Logged Out", sessionPrf)

    val session = SessionPreferenceGroup()

    /**
     * SessionPreferenceGroup is an inner class so it can read and write the outer class's private
     * session properties. Every getter and setter goes straight to those delegates, so no state is
     * cached here.
     */
    inner class SessionPreferenceGroup {

        @Deprecated(message = "Will change to private access soon")
        var mainServerID: String?
            get() = loginedServerId
            set(s) {
                loginedServerId = s
            }

        var mainServerLoggedOut: Boolean
            get() = isLoggedOut
            set(s) {
                isLoggedOut = s
            }

        // The session is stored as a JSON string. If the stored string is null, or if fromJson
        // yields null, the getter returns RemoteSession.None. Assigning a session serialises it
        // through RemoteSession.toJson.
        var mainRemoteSession: RemoteSession
            get() = loginedRemoteSessionJson?.let(RemoteSession::fromJson) ?: RemoteSession.None
            set(session) {
                loginedRemoteSessionJson = RemoteSession.toJson(session)
            }
    }

    /**
     * On API levels above O_MR1 (API 28 and later) the default follows the system theme, and on
     * older levels it is light mode. The stored value is an AppCompatDelegate night-mode constant.
     */
    var nightMode: Int by SharedPreferenceDelegates.int(
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        },
        "night_mode",
        globalPrf
    )

    /**
     * The passcode and fingerprint flags are kept in their own preference file, stored as Int
     * keys.
     */
    var isPasscodeEnable: Boolean by SharedPreferenceDelegates.intAsBoolean(
        0,
        "QBW_PASSCODE_SETTING_ENABLE",
        passCodePrf
    )
    var isFingerPrintEnable: Boolean by SharedPreferenceDelegates.intAsBoolean(
        0,
        "QBW_PASSCODE_FINGERPRINT_ENABLE",
        passCodePrf
    )

    /**
     * In a build whose ApplicationInfo has FLAG_DEBUGGABLE set, the default is true. Otherwise it
     * is false until something writes the key.
     */
    var isDevelopModeEnable: Boolean by SharedPreferenceDelegates.boolean(
        (QfileApplication.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0,
        "diagnostic_log_enable_internal_debug_mode",
        developPrf
    )
    var isLoginPerfLoggingEnable: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "login_performance_logging",
        developPrf
    )
    var loginPerfLastUploadAt: Long by SharedPreferenceDelegates.long(
        0L,
        "login_performance_last_upload_at",
        developPrf
    )
    var loginPerfLastAttemptAt: Long by SharedPreferenceDelegates.long(
        0L,
        "login_performance_last_attempt_at",
        developPrf
    )

    var showSaveApkToDownloadNotify: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "save_apk_to_device_download_folder",
        globalPrf
    )

    var audioLoopMode: Int by SharedPreferenceDelegates.int(
        0,
        "AudioLoopMode",
        globalPrf
    )
    var audioShuffleMode: Int by SharedPreferenceDelegates.int(
        0,
        "AudioShuffleMode",
        globalPrf
    )

    var showThumbnail: Boolean by SharedPreferenceDelegates.boolean(true, "show_filelist_thumbnail", globalPrf)

    var isThumbnailPreferenceMigrated: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "thumb_pref_migrated",
        globalPrf
    )

    var isEnableUploadHashCheck: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "enable_upload_hash_check",
        globalPrf
    )

    var isUploadConfigExpanded: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "upload_config_expanded",
        globalPrf
    )

    var showBackgroundTaskSleepModeBanner: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "show_background_task_sleep_mode_banner",
        globalPrf
    )

    var showQnapStoragePromoteDialog: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "show_qnap_storage_promote_dialog",
        globalPrf
    )

    var showQsirchWhatsNewDialog: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "show_qsirch_whats_new_dialog",
        globalPrf
    )

    var showSearchBtnBridge: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "show_search_btn_bridge",
        globalPrf
    )

    var showQfilingSpaceRecyclingFolderHint: Boolean by SharedPreferenceDelegates.boolean(
        true,
        "show_qfiling_space_recycling_folder_hint",
        globalPrf
    )

    /**
     * The key is concatenated once, at construction, from the server id stored at that moment, or
     * with no suffix if there is none. Changing mainServerID afterwards does not move this
     * property to another key for the same Settings instance.
     */
    private var _isUsingQsirch: Boolean by SharedPreferenceDelegates.boolean(
        false, "is_using_qsirch" + (loginedServerId ?: ""), globalPrf
    )
    var isUsingQsirch: Boolean
        get() = _isUsingQsirch
        set(using) {
            _isUsingQsirch = using
        }

    var isFreeUpSpaceMigrateDataFromAutoUpload: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "do free up space table initialized from autoupload",
        globalPrf
    )

    var isMigrateFromExternalToInternalStorageCompleted: Boolean by SharedPreferenceDelegates.boolean(
        false,
        "is_migrate_to_use_internal_storage",
        globalPrf
    )

    /**
     * A server with no stored entry reads as on. Use hasThumbnailPreference to tell that case
     * apart from an explicit true.
     */
    fun isThumbnailPreferenceOn(serverId: String): Boolean =
        globalPrf.getBoolean("thumb_pref_$serverId", true)

    /**
     * The androidx edit extension used here applies the change asynchronously by default. This
     * differs from writeAiTermsAcknowledgement, which uses commit.
     */
    fun setThumbnailPreference(serverId: String, on: Boolean) = globalPrf.edit {
        putBoolean("thumb_pref_$serverId", on)
    }

    /**
     * This only checks that the key exists. Combined with isThumbnailPreferenceOn and
     * isThumbnailPreferenceMigrated, it lets callers tell an unset server from one set to true.
     */
    fun hasThumbnailPreference(serverId: String): Boolean =
        globalPrf.contains("thumb_pref_$serverId")

    fun removeThumbnailPreference(serverId: String) = globalPrf.edit {
        remove("thumb_pref_$serverId")
    }

    // Stored as 1 = installed, 0 = not installed, -1 = unknown
    fun recordedMmcInstalled(serverId: String): Boolean? = when (globalPrf.getInt("thumb_status_mmc_$serverId", 0)) {
        -1 -> null
        // A missing key reads as the default 0 and therefore as false, never null. Only a stored
        // -1 yields null, and any other value besides 1 also maps to false.
        1 -> true
        else -> false
    }

    /**
     * This writes the inverse of recordedMmcInstalled's mapping. For example, null stores -1,
     * which reads back as null, and true stores 1, which reads back as true.
     */
    fun setRecordedMmcInstalled(serverId: String, mmcInstalled: Boolean?) = globalPrf.edit {
        when (mmcInstalled) {
            true -> putInt("thumb_status_mmc_$serverId", 1)
            false -> putInt("thumb_status_mmc_$serverId", 0)
            null -> putInt("thumb_status_mmc_$serverId", -1)
        }
    }

    /**
     * After removal, recordedMmcInstalled reports false again, not null.
     */
    fun removeRecordedMmcInstalled(serverId: String) = globalPrf.edit {
        remove("thumb_status_mmc_$serverId")
    }

    /**
     * A missing key passes null to AiTermsAcknowledgement.isAcknowledged, which decides the
     * result.
     */
    fun isAiTermsAcknowledged(): Boolean =
        AiTermsAcknowledgement.isAcknowledged(globalPrf.getString(KEY_AI_TERMS_ACK, null))

    /**
     * The value combines a fixed terms string with the current epoch milliseconds, encoded by
     * AiTermsAcknowledgement. commit() writes synchronously and returns whether the write
     * succeeded, so callers can react to a failed save.
     */
    fun writeAiTermsAcknowledgement(): Boolean = globalPrf.edit()
        .putString(
            KEY_AI_TERMS_ACK,
            AiTermsAcknowledgement.encode(
                "2026-10-01",
                System.currentTimeMillis(),
            ),
        ).commit()

    /**
     * The auto-upload file is first opened here, on first access to autoUpload, not when Settings
     * is constructed.
     */
    val autoUpload: AutoUploadSetting by lazy {
        AutoUploadSetting(autoUploadPrf)
    }

    /** False when an auto-upload names a server but no destination folder on it. */
    val isAutoUploadSettingValid: Boolean
        get() = listOf(
            autoUpload.album.serverUid to autoUpload.album.destinationPath,
            autoUpload.folder.serverUid to autoUpload.folder.destinationPath
        ).all { (serverUid, destination) -> serverUid.isNullOrEmpty() || !destination.isNullOrEmpty() }

    /**
     * AutoUploadSetting receives its SharedPreferences from outside and hands the same instance to
     * Album and Folder. All three therefore read and write one file, and they keep apart only
     * through distinct key names.
     */
    class AutoUploadSetting(private val autoUploadPrf: SharedPreferences) {
        var usePreferenceToSaveAutoUploadServerData: Boolean by SharedPreferenceDelegates.boolean(
            false,
            "use_preference_to_save_auto_upload_server_data",
            autoUploadPrf
        )

        /**
         * This defaults to true until a caller writes the key, so absence of the key counts as
         * never having configured auto-upload.
         */
        var neverHadSettingBefore: Boolean by SharedPreferenceDelegates.boolean(true, "havent set autoupload setting", autoUploadPrf)

        /**
         * Album and Folder are created lazily, each on first access, and then reused. Their
         * delegates read the file on every access, so a single instance sees later writes.
         */
        val album: Album by lazy {
            Album(autoUploadPrf)
        }

        val folder: Folder by lazy {
            Folder(autoUploadPrf)
        }

        var isWifiOnly: Boolean by SharedPreferenceDelegates.intAsBoolean(1, "wifi_only_atuo_upload", autoUploadPrf)
        var allowVideoUploadUnderCellularNetwork: Boolean by SharedPreferenceDelegates.boolean(
            false,
            "auto_upload_video_with_mobile_net_work",
            autoUploadPrf
        )
        var uploadOnlyOnCharging: Boolean by SharedPreferenceDelegates.intAsBoolean(
            0,
            "battery_charge_atuo_upload",
            autoUploadPrf
        )

        @Deprecated(message = "Control by App setting now")
        var showTransferStatusNotification: Boolean by SharedPreferenceDelegates.intAsBoolean(
            1,
            "show_transfer_status_notification",
            autoUploadPrf
        )
        var skipDownloadFolder: Boolean by SharedPreferenceDelegates.intAsBoolean(
            1,
            "skip_downloadfolder",
            autoUploadPrf
        )

        var heifTranscodeMode: Int by SharedPreferenceDelegates.int(
            0,
            "album_auto_upload_heif_mode",
            autoUploadPrf
        )

        var generateThumbnail: Boolean by SharedPreferenceDelegates.boolean(
            false,
            "autoupload_generate_thumbnail_for_remote_server",
            autoUploadPrf
        )

        var isEnableUploadHashCheck: Boolean by SharedPreferenceDelegates.boolean(
            false,
            "enable_auto_upload_hash_check",
            autoUploadPrf
        )

        /**
         * Album holds the photo-album upload settings. Its serverUid and destinationPath together
         * determine isAutoUploadSettingValid on the outer Settings.
         */
        class Album(private val autoUploadPrf: SharedPreferences) {
            var serverUid: String? by SharedPreferenceDelegates.string(null, "album_auto_upload_server_id", autoUploadPrf)
            var destinationPath: String? by SharedPreferenceDelegates.string(null, "album_auto_upload_destination", autoUploadPrf)
            var destinationDisplayPath: String? by SharedPreferenceDelegates.string(
                null,
                "album_auto_upload_destination_display",
                autoUploadPrf
            )

            var isPaused: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "pause_photo_auto_upload", autoUploadPrf)
            var isDoFirstScan: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "photo_auto_upload_rule_check", autoUploadPrf)
            var source: Int by SharedPreferenceDelegates.int(0, "auto_upload_select_folder", autoUploadPrf)
            var uploadRule: Int by SharedPreferenceDelegates.int(1, "photo_auto_upload_existing_photos", autoUploadPrf)
            var uploadFromDate: String? by SharedPreferenceDelegates.string("", "photo_auto_upload_existing_photos_bydate", autoUploadPrf)

            var folderStructure: Int by SharedPreferenceDelegates.int(4, "nas_autoupload_to_single_folder", autoUploadPrf)

            @Suppress("DEPRECATION")
            @Deprecated(message = "Exist only for upgrade from old version")
            var useOriginalFileName: Boolean by SharedPreferenceDelegates.intAsBoolean(1, "photo_upload_use_original_filename", autoUploadPrf)
            // The default is derived from the deprecated photo_upload_use_original_filename key,
            // which is read when Album is constructed. For example, if that key reads true and
            // album_auto_upload_naming_rule was never written, this returns 1. Once the rule is
            // written, the old key no longer affects it.
            var namingRule: Int by SharedPreferenceDelegates.int(
                if (useOriginalFileName) {
                    1
                } else {
                    0
                },
                "album_auto_upload_naming_rule",
                autoUploadPrf
            )

            @Suppress("DEPRECATION")
            @Deprecated(message = "Use fileConflictRule instead")
            var conflictRule: Int by SharedPreferenceDelegates.int(1, "upload_conflict_rule_nas", autoUploadPrf)
            // In this class the deprecated conflictRule and fileConflictRule are independent keys,
            // and both default to 1.
            var fileConflictRule: Int by SharedPreferenceDelegates.int(1, "album_autoupload_conflict_rule_for_file", autoUploadPrf)

            var useCreateDateAsUploadModifiedDate: Boolean by SharedPreferenceDelegates.boolean(
                false,
                "album_auto_upload_use_create_date_instead_of_modified_date",
                autoUploadPrf
            )
        }

        /**
         * Folder mirrors Album for the monitored-folder upload, using its own key names in the
         * shared file. It has no source, folderStructure or naming fields.
         */
        class Folder(private val autoUploadPrf: SharedPreferences) {
            var serverUid: String? by SharedPreferenceDelegates.string(null, "folder_auto_upload_server_id", autoUploadPrf)
            var destinationPath: String? by SharedPreferenceDelegates.string(null, "folder_auto_upload_destination", autoUploadPrf)
            var destinationDisplayPath: String? by SharedPreferenceDelegates.string(
                null,
                "folder_auto_upload_destination_display",
                autoUploadPrf
            )

            var isPaused: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "pause_monitorfolder_auto_upload", autoUploadPrf)
            var isDoFirstScan: Boolean by SharedPreferenceDelegates.intAsBoolean(0, "monitorfolder_auto_upload_rule_check", autoUploadPrf)
            var uploadRule: Int by SharedPreferenceDelegates.int(1, "monitorfolder_auto_upload_existing_file", autoUploadPrf)
            var uploadFromDate: String? by SharedPreferenceDelegates.string("", "monitorfolder_auto_upload_existing_file_bydate", autoUploadPrf)

            @Deprecated(message = "Use fileConflictRule instead")
            var conflictRule: Int by SharedPreferenceDelegates.int(1, "monitorfolder_autoupload_upload_rule", autoUploadPrf)
            /**
             * This is separate from the deprecated monitorfolder_autoupload_upload_rule key, and
             * writing one does not change the other here.
             */
            var fileConflictRule: Int by SharedPreferenceDelegates.int(1, "folder_autoupload_conflict_rule_for_file", autoUploadPrf)
        }
    }

    companion object {

        /**
         * The same key is used by isAiTermsAcknowledged to read and by writeAiTermsAcknowledgement
         * to write, so the two cannot drift apart.
         */
        private const val KEY_AI_TERMS_ACK = "ai_terms_ack"
    }
}
