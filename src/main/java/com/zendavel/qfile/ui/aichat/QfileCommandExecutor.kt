/*
 * Supplies the staged prompts, parameter checks and command dispatch that let the AI chat module
 * turn a user sentence into a file action. Stage 1 picks an action, Stage 2 pulls its parameters,
 * the Stage 2.5 validators decide whether a follow-up question is needed, and Stage 3 turns time
 * phrases into dates. For actions that need confirmation, buildConfirmationDetail must run before
 * getConfirmationExtras, because it caches the file or media lists that the extras are read from.
 * execute builds a fresh QfileAiActionHandler on each call and either returns its result or a
 * SilentNavigation target. When storage permission is missing, it stores the action in
 * pendingAction so the action can be replayed later.
 */
package com.zendavel.qfile.ui.aichat

import android.app.Activity
import android.content.Context
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.getTypeFrom
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatCommandExecutor
import com.lanmetro.base.uiv2.aichat.core.QBU_CommandResult
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Q'file AI Chat command executor。
 *
 * 透過 QBU_AiChatCommandExecutor 介面向 AI Chat module 提供各階段 prompt 和指令執行。
 * 支援的 action：upload, search, download, share, pause_auto_upload, resume_auto_upload,
 * show_transfer_status, enable_sleep_mode, free_up_space, clear_cache, unknown。
 */
class QfileCommandExecutor(
    private val appContext: Context,
    private val folderItemProvider: () -> FileItem?,
    private val activity: Activity? = null
) : QBU_AiChatCommandExecutor {

    /**
     * Holds the keys for extras maps and navigation targets, plus the allowlists that the Stage
     * 2.5 validators check against.
     */
    companion object {
        private const val TAG = "QfileCommandExecutor"

        // --- AI action extras keys ---
        const val EXTRA_TAB_INDEX = "tab_index"
        const val EXTRA_SHARE_CONTENT = "share_content"
        const val EXTRA_SHARE_FILES = "share_files"
        const val EXTRA_SEARCH_ROOT = "search_root"
        const val EXTRA_FILTER_STRING = "filter_string"
        const val EXTRA_RECENT_FILES = "recent_files"
        const val EXTRA_IS_QSIRCH = "is_qsirch"

        // Navigation targets — 對應 execute() 回傳的 SilentNavigation 目標字串。
        const val NAV_BACKGROUND_TASKS = "BACKGROUND_TASKS"
        /**
         * execute passes the literals "STORAGE_PERMISSION" and "FREE_UP_SPACE" instead of these
         * constants, so these values must stay equal to those literals or receivers comparing
         * against the constants will miss them.
         */
        const val NAV_STORAGE_PERMISSION = "STORAGE_PERMISSION"
        const val NAV_FREE_UP_SPACE = "FREE_UP_SPACE"
        const val NAV_SHARE_INTENT = "SHARE_INTENT"
        const val NAV_AUTO_UPLOAD_SETTINGS = "AUTO_UPLOAD_SETTINGS"
        const val NAV_SLEEP_MODE = "SLEEP_MODE"
        const val NAV_RECENT_FILES = "RECENT_FILES"
        const val NAV_SEARCH_RESULTS = "SEARCH_RESULTS"
        // 內部 ConditionalRequiredParams 追問佔位 key。
        private const val PARAM_ANY_CRITERIA = "_any_criteria"

        // --- Stage 2.5 有效性檢核 allowlist ---
        // file_type 白名單 — 對應 params 規格中 `photo / video / music / document` 枚舉，不含 `other`。
        private val VALID_FILE_TYPES = setOf("photo", "video", "music", "document")
        // 英文相對時間詞彙 — time 欄位有效判斷用。
        private val EN_DATE_KEYWORDS = setOf(
            "today", "yesterday", "tomorrow",
            "last", "this", "next", "week", "month", "year", "ago", "recent"
        )
        // 檔案大小單位 — size 欄位有效判斷用。
        private val SIZE_UNITS = setOf("kb", "mb", "gb", "tb")
    }

    // ===================================================
    // Pending Action State
    // ===================================================

    /**
     * 因缺少儲存空間權限而未執行的 upload / download action params，
     * 保留在 executor 內，供取得權限後再執行。
     */
    var pendingAction: Map<String, String>? = null
        /**
         * Only execute writes this, for download or upload when manage-all-files permission is
         * missing. No other path resets it, so it keeps the last such action until
         * clearPendingAction is called.
         */
        private set

    /** 重置 executor 內暫存的 pending action */
    fun clearPendingAction() {
        // Neither execute nor buildConfirmationDetail clears the pending action, so the owner of
        // the permission flow must call this once the stored action has been replayed or dropped.
        pendingAction = null
    }

    /**
     * share / download 確認視窗時暫存的檔案清單。
     * buildConfirmationDetail → getConfirmationExtras 傳遞 metadata 用。
     */
    private var lastConfirmFiles: List<FileItem>? = null

    /**
     * upload 確認視窗時暫存的媒體項目清單。
     * 與 [lastConfirmFiles] 對稱，由 QfileAiActionHandler 回傳時寫入。
     */
    private var lastConfirmMediaItems: List<QCL_DeviceAlbumItem>? = null

    // ===================================================
    // QBU_AiChatCommandExecutor implementation
    // ===================================================


    override val stage1Prompt: String get() {
        // This is read through a getter, so the prompt property declared further down is already
        // initialized whenever this runs after construction. The action names this prompt allows
        // must match the branches in execute, because any name with no branch there ends up as an
        // empty Text result.
        return PROMPT_QUMAGIE_EN
    }

    /**
     * Returns null for actions that take no Stage 2 parameters, such as pause_auto_upload or
     * clear_cache. The search prompt is rebuilt on every call because it embeds a localized
     * string.
     */
    override fun getStage2Prompt(action: String): String? {
        return when (action) {
            "share" -> SHARE_PARAMS_PREFIX
            "download" -> DOWNLOAD_PARAMS_PREFIX
            "search" -> buildSearchParamsPrefix()
            "upload" -> UPLOAD_PARAMS_PREFIX
            "show_transfer_status" -> TRANSFER_STATUS_PARAMS_PREFIX
            else -> null
        }
    }

    /**
     * 組裝 search 參數擷取 prompt，搜尋重複檔案用的 keyword 取自 R.string.copy。
     */
    private fun buildSearchParamsPrefix(): String {
        // The duplicate-file keyword is the localized label with a leading minus. With a label L,
        // the prompt tells the model to answer {"keyword":"-L"} for any request about duplicate
        // files.
        val duplicateLabel = appContext.getString(R.string.copy)
        return """從使用者語意擷取 search 參數，只輸出 JSON，不輸出解釋。
嚴格規則：只輸出使用者明確說出的欄位。使用者沒提到的欄位絕對不輸出，禁止猜測或補充。
嚴格規則：使用者沒有說出時間詞時，絕對不輸出 time，禁止自動補「今天」「上週」「今年」或任何時間。
嚴格規則：「大於/小於/超過」+ MB/GB/KB 等檔案大小條件必須放 size 欄位，禁止放 keyword。
嚴格規則：Word/Excel/PowerPoint 等軟體名稱必須保留原名輸出（word/excel/powerpoint），禁止轉換為副檔名（doc/xlsx/pptx）。
欄位：
- file_type（選填）：photo / video / music / document / other
- time（選填）：直接輸出使用者的時間描述原文（如「上週三」「昨天」「今年」）
- size（選填）：檔案大小條件，如 ">10MB"、"<500KB"、"100MB-1GB"
- keyword（選填）：搜尋關鍵字或具體副檔名（搜尋重複檔案時填 "-$duplicateLabel"），禁止放入大小條件
- is_recent（選填）：表達「最近」近期概念時輸出 "true"，包含「最近新增/最近上傳/最近的檔案/近 N 天/最近 N 天/最近几天/最近一週/過去一週」
只輸出有值欄位，禁止空字串。
注意：file_type 只用於大類（照片/影片/音樂/文件），具體副檔名（PDF、DOC、MP3、ZIP 等）用 keyword。
注意：日曆時間（今天/昨天/上週/本月/2026 年/3-4 等具體日期）一律用 time。
注意：「最近」相關詞（最近 / 近 N 天 / 最近 N 天 / 最近几天 / 最近一週 / 過去一週）一律用 is_recent，不要用 time。
注意：「檔案」「東西」「資料」是泛稱，不算篩選條件，不要輸出。
注意：「搜尋」「尋找」「找」「search」「find」是動詞本身，不是 keyword，禁止放入 keyword。

範例：
使用者：找音樂檔 → {"file_type":"music"}
使用者：找影片 → {"file_type":"video"}
使用者：找 PDF → {"keyword":"pdf"}  ← 無 time
使用者：找 DOC 檔 → {"keyword":"doc"}  ← 無 time
使用者：找 Word 檔 → {"keyword":"word"}  ← 無 time
使用者：找大於1GB的檔案 → {"size":">1GB"}  ← 無 time、無 keyword
使用者：找大於500MB的影片 → {"file_type":"video","size":">500MB"}  ← 無 time
使用者：找最近新增的檔案 → {"is_recent":"true"}  ← 無 time
使用者：列出 NAS 近 7 天新增的所有文件 → {"is_recent":"true"}  ← 「近 7 天」屬「最近」概念，不用 time
使用者：找最近几天新增的文件 → {"is_recent":"true"}  ← 「最近几天」屬「最近」概念，不用 time
使用者：找今天修改的檔案 → {"time":"今天"}
使用者：找上週修改的檔案 → {"time":"上週"}  ← 有時間詞不用 is_recent
使用者：找上週有變動的檔案 → {"time":"上週"}  ← 「有變動」是時間修飾語，仍用 time
使用者：List files updated last week → {"time":"上週"}  ← last week 也是時間詞，禁止輸出 is_recent
使用者：找音樂 → {"file_type":"music"}  ← 無 time
使用者：找影片 → {"file_type":"video"}  ← 無 time
使用者：找重複檔案 → {"keyword":"-$duplicateLabel"}
使用者：清除重複檔案 → {"keyword":"-$duplicateLabel"}
使用者：刪除重複檔案 → {"keyword":"-$duplicateLabel"}
使用者：把重複的檔案清掉 → {"keyword":"-$duplicateLabel"}
使用者：找上週的照片 → {"file_type":"photo","time":"上週"}
使用者：搜尋 → {}
使用者：尋找 → {}
使用者：找 → {}
使用者：search → {}
使用者：find → {}
使用者：找檔案 → {}
使用者：搜尋資料 → {}

"""
    }

    /**
     * Only the four actions that can carry a time field get the date-resolution prompt. This set
     * must stay in step with getDateTimeParams, which names the field to resolve for the same
     * actions.
     */
    override fun getStage3Prompt(action: String): String? {
        return when (action) {
            "upload", "download", "share", "search" -> buildTimeResolvePrompt()
            else -> null
        }
    }

    /**
     * Names the one parameter, "time", whose raw phrase Stage 3 replaces with a YYYY-MM-DD date or
     * a date range.
     */
    override fun getDateTimeParams(action: String): List<String> {
        return when (action) {
            "upload", "download", "share", "search" -> listOf("time")
            else -> emptyList()
        }
    }

    /**
     * A new set is built on each read. Only these four actions go through buildConfirmationDetail
     * and getConfirmationExtras before execute.
     */
    override val confirmableActions: Set<String> get() {
        return setOf("clear_cache", "share", "upload", "download")
    }

    /**
     * Only clear_cache gets a button label here. For the other confirmable actions, the whole
     * confirmation text comes from buildConfirmationDetail.
     */
    override fun getConfirmableActionName(actionType: String): String {
        return when (actionType) {
            "clear_cache" -> appContext.getString(R.string.ai_chat_btn_clear)
            else -> ""  // share/download/upload 由 buildConfirmationDetail 提供完整詳情
        }
    }

    /**
     * Builds the confirmation text with a per-call handler and, as a side effect, caches the
     * matching file or media list for getConfirmationExtras. It returns an empty string when no
     * Activity was supplied or the action is not confirmable.
     */
    override suspend fun buildConfirmationDetail(action: Map<String, String>): String {
        // 測試模式下不做實際掃描，直接回傳測試字串。
        if (AiChatTestRunner.isTestMode) {
            val actionType = action["action"]
            // Test mode returns before the handler is built and before the cached lists are
            // touched.
            DebugLog.log("QfileCommandExecutor: [TEST] 確認氣泡觸發 action=$actionType, params=$action")
            return "[測試] 確認 $actionType"
        }
        val actionType = action["action"]
        // 無 Activity 時直接回空
        val handler = QfileAiActionHandler(activity ?: return "", folderItemProvider())
        // Both caches are reset before each build, so items from an earlier confirmation cannot
        // leak into this one. For example, media cached by an earlier upload would otherwise win
        // over a share, because getConfirmationExtras checks media first.
        lastConfirmFiles = null
        lastConfirmMediaItems = null
        return when (actionType) {
            "clear_cache" -> appContext.getString(
                R.string.ai_chat_confirm_cache_size,
                handler.calculateCacheSizeString()
            )
            "share" -> {
                // The handler returns the confirmation text together with the files it matched.
                // Keeping that list lets the extras describe the same files the text refers to.
                val (detail, files) = handler.buildShareConfirmationDetailWithFiles(action)
                lastConfirmFiles = files
                detail
            }
            "download" -> {
                val (detail, files) = handler.buildDownloadConfirmationDetailWithFiles(action)
                lastConfirmFiles = files
                detail
            }
            "upload" -> {
                // upload 同時取得確認詳情與媒體項目，供 getConfirmationExtras 使用。
                val (detail, mediaItems) = handler.buildUploadConfirmationDetailWithMedia(action)
                // Upload caches media items instead of FileItems. Because lastConfirmFiles stays
                // null here, getConfirmationExtras takes the media branch.
                lastConfirmMediaItems = mediaItems
                detail
            }
            else -> ""
        }
    }

    /**
     * The branch is chosen from whichever cache buildConfirmationDetail filled, not from the
     * action type. A non-empty media list always produces upload-style extras, and otherwise the
     * cached file list is used. An empty map comes back when neither cache holds anything.
     */
    override suspend fun getConfirmationExtras(action: Map<String, String>): Map<String, Any?> {
        val actionType = action["action"]

        // upload 路徑：提供媒體路徑、是否為影片與影片時長。
        // 優先檢查 lastConfirmMediaItems。
        val mediaItems = lastConfirmMediaItems
        if (!mediaItems.isNullOrEmpty()) {
            val fileNames = mediaItems.map { it.fullPath }
            // An itemType of 2 is treated as video. The three lists line up by index, one entry
            // per media item.
            val fileIsVideo = mediaItems.map { it.itemType == 2 }
            // Non-video items get an empty duration string so the list stays the same length as
            // the path list.
            val fileDurations = mediaItems.map { item ->
                if (item.itemType == 2) formatDuration(item.duration) else ""
            }
            val extras = mutableMapOf<String, Any?>(
                "mediaPaths" to fileNames,
                "isVideoFlags" to fileIsVideo,
                "mediaDurations" to fileDurations
            )
            // 要求睡眠模式時附加睡眠傳輸提示
            if (action["enable_sleep_mode"] == "true") {
                // The sleep note is added only when Stage 2 produced enable_sleep_mode with the
                // exact value "true".
                extras["noteInfo"] = appContext.getString(R.string.ai_chat_sleep_transfer_note)
            }
            return extras
        }

        // share / download 路徑：提供檔名、修改日期與副檔名預設圖示。
        val files = lastConfirmFiles ?: return emptyMap()
        if (files.isEmpty()) return emptyMap()
        // A new formatter is made on each call. It formats in the device's default time zone, and
        // Locale.US keeps the digits ASCII.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
        val fileNames = files.map { it.name }
        val fileDates = files.map { item ->
            val ts = item.attr?.modifiedTime ?: 0L
            if (ts > 0) dateFormat.format(Date(ts)) else ""
        }
        // The icon is chosen from the file-name extension alone, through getTypeFrom.
        val fileIcons = files.map { getTypeFrom(it.name).defaultIconRes }
        val extras = mutableMapOf<String, Any?>(
            "fileNames" to fileNames,
            "fileDates" to fileDates,
            "fileIconRes" to fileIcons
        )
        // Only download shows the destination line and its icon. Share gets only the three file
        // lists.
        if (actionType == "download") {
            extras["extraInfo"] = appContext.getString(R.string.ai_chat_download_to)
            extras["extraInfoBold"] = appContext.getString(R.string.ai_chat_offline_files)
            extras["extraInfoIconRes"] = R.drawable.icon_ai_folder
            // 要求睡眠模式時附加睡眠傳輸提示
            if (action["enable_sleep_mode"] == "true") {
                extras["noteInfo"] = appContext.getString(R.string.ai_chat_sleep_transfer_note)
            }
        }
        return extras
    }

    /**
     * upload 確認視窗用的 mm:ss duration 字串轉換。
     * 上游 QCL_DeviceAlbumItem.getDuration 是字串化的毫秒數；非數值或非正數回空字串。
     */
    private fun formatDuration(durationMs: String): String {
        // A non-numeric string, zero or a negative value returns an empty string. The callers in
        // this class only pass durations of video items.
        val ms = durationMs.toLongOrNull() ?: return ""
        if (ms <= 0L) return ""
        // 最短顯示 1 秒
        val totalSec = (ms / 1000).coerceAtLeast(1L)
        // Minutes are not capped at 59. For example, 3,725,000 ms is 3725 s, which is "62:05".
        val minutes = totalSec / 60
        val secondsPart = totalSec % 60
        return String.format("%02d:%02d", minutes, secondsPart)
    }

    override suspend fun execute(action: Map<String, String>): QBU_CommandResult {
        // A map without an "action" key returns an empty Text and runs nothing.
        val actionType = action["action"] ?: return QBU_CommandResult.Text("")
        DebugLog.log("QfileCommandExecutor: execute action=$actionType, params=$action")

        // 測試模式：跳過所有實際操作，輸出參數測試結果
        if (AiChatTestRunner.isTestMode) {
            DebugLog.log("QfileCommandExecutor: [TEST MODE] 跳過執行，最終 params=$action")
            return QBU_CommandResult.Text("[測試] action=$actionType, params=$action")
        }

        // 無 Activity 時直接回空
        val handler = QfileAiActionHandler(activity ?: return QBU_CommandResult.Text(""), folderItemProvider())

        // Actions that need no handler call still build the handler first, and with no Activity
        // every action returns an empty Text.
        return when (actionType) {
            "search" -> handler.executeSearch(action)
            "download" -> {
                // Without manage-all-files permission, the complete parameter map is stored in
                // pendingAction and the user is sent to the permission screen instead of the
                // download running.
                if (!LocalStorageHelper.hasManageAllFilePermission()) {
                    pendingAction = action
                    QBU_CommandResult.SilentNavigation("STORAGE_PERMISSION")
                } else handler.executeDownload(action)
            }
            "share" -> handler.executeShare(action)
            "upload" -> {
                // Upload follows the same permission rule as download and overwrites any earlier
                // pending action.
                if (!LocalStorageHelper.hasManageAllFilePermission()) {
                    pendingAction = action
                    QBU_CommandResult.SilentNavigation("STORAGE_PERMISSION")
                } else handler.executeUpload(action)
            }
            "pause_auto_upload" -> handler.executePauseAutoUpload()
            "resume_auto_upload" -> handler.executeResumeAutoUpload()
            "show_transfer_status" -> {
                // When Stage 2 gave no transfer_type, the status request is treated as "all".
                val transferType = action["transfer_type"] ?: "all"
                // 未配置自動上傳時回傳提示結果
                if (transferType == "auto_upload" && !handler.isAutoUploadConfigured()) {
                    // This return leaves execute itself, skipping navigation when an auto-upload
                    // status is asked for but auto upload is not set up.
                    return handler.buildAutoUploadNotConfiguredResult()
                }
                // Both "all" and any unrecognized value open the first tab, 0, the same tab as
                // "upload".
                val tabIndex = when (transferType) {
                    "upload" -> 0
                    "download" -> 1
                    "auto_upload" -> 2
                    else -> 0
                }
                // The tab index travels as an Int under EXTRA_TAB_INDEX in the navigation extras.
                QBU_CommandResult.SilentNavigation(NAV_BACKGROUND_TASKS, mapOf(EXTRA_TAB_INDEX to tabIndex))
            }
            "free_up_space" -> QBU_CommandResult.SilentNavigation("FREE_UP_SPACE")
            "clear_cache" -> handler.executeClearCacheConfirmed()
            "enable_sleep_mode" -> QBU_CommandResult.SilentNavigation(NAV_SLEEP_MODE)
            "unknown" -> QBU_CommandResult.Text("")
            else -> QBU_CommandResult.Text("")
        }
    }

    /**
     * Each entry maps a placeholder parameter to a predicate. A true result means no usable
     * criterion was given, and getParamQuestion supplies the follow-up text for that placeholder.
     * Actions not listed have no conditional requirement.
     */
    override fun getConditionalRequiredParams(action: String): Map<String, (Map<String, String>) -> Boolean> {
        return when (action) {
            "upload" -> mapOf(
                PARAM_ANY_CRITERIA to ::stageUploadAnyCriteria
            )
            "search" -> mapOf(
                PARAM_ANY_CRITERIA to ::stageSearchAnyCriteria
            )
            "download", "share" -> mapOf(
                PARAM_ANY_CRITERIA to ::stageSessionAnyCriteria
            )
            else -> emptyMap()
        }
    }

    // === Stage 2.5 各 action validator ===
    // 回傳 true 表示缺少有效準則，需要追問使用者：
    //   欄位空          → 追問
    //   欄位有值且有效  → 通行
    //   欄位有值但無效  → 追問

    private fun stageUploadAnyCriteria(params: Map<String, String>): Boolean {
        // Upload asks again only when both criteria are unusable. For example, {"type":"photo"}
        // returns true, while {"type":"photo","time":"yesterday"} returns false.
        val timeMissing = !isValidDateExpression(params["time"])
        val locationMissing = params["location"].isNullOrEmpty()
        return timeMissing && locationMissing
    }

    /**
     * search 任一有效準則即視同具體範圍。
     * 有效準則：is_recent 為 "true"、time 通過檢核、file_type 在白名單、size 通過檢核或 keyword 非空。
     */
    private fun stageSearchAnyCriteria(params: Map<String, String>): Boolean {
        // Any one of the five criteria is enough to let search pass. For example, {"size":"500"}
        // still returns true because it has no unit, while {"size":">500MB"} returns false.
        val isRecent = params["is_recent"] == "true"
        val hasValidTime = isValidDateExpression(params["time"])
        val hasValidFileType = isValidFileType(params["file_type"])
        val hasValidSize = isValidSizeExpression(params["size"])
        val hasKeyword = !params["keyword"].isNullOrEmpty()
        return !isRecent && !hasValidTime && !hasValidFileType && !hasValidSize && !hasKeyword
    }

    /**
     * download / share 任一有效準則即視同具體範圍。
     * 語意：至少一個有效準則存在時放行；全無 / 全為無效值時回 true，由 Stage 2.5 追問補值。
     * 有效值定義：file_type 在白名單、time 通過檢核或 keyword 非空。
     */
    private fun stageSessionAnyCriteria(params: Map<String, String>): Boolean {
        // Download and share accept file_type, time or keyword. A size value or is_recent alone
        // does not count here, so {"size":">1GB"} still triggers the follow-up question.
        val hasValidFileType = isValidFileType(params["file_type"])
        val hasValidTime = isValidDateExpression(params["time"])
        val hasKeyword = !params["keyword"].isNullOrEmpty()
        return !hasValidFileType && !hasValidTime && !hasKeyword
    }

    /** 判斷 file_type 是否為有效枚舉值（白名單檢核）。 */
    private fun isValidFileType(value: String?): Boolean {
        // The check is case-sensitive, so "Photo" fails. "other" also fails, even though the Stage
        // 2 prompts allow it as a file_type.
        if (value.isNullOrEmpty()) return false
        return value in VALID_FILE_TYPES
    }

    /**
     * 判斷 time 欄位是否具有 Stage 3 可解析的條件。
     * 有效 = 等於 "recent"、含數字、含非 ASCII 字元、含英文相對時間詞彙之任一。
     */
    private fun isValidDateExpression(value: String?): Boolean {
        // Null and empty values are invalid. The checks after this are ordered from the cheapest
        // to the most permissive.
        if (value.isNullOrEmpty()) return false
        if (value == "recent") return true
        // 含任一數字（月/日/年號/N 週/N 天/「3-4」「1/1」等日期）
        if (value.any { it.isDigit() }) return true
        // 含非 ASCII（涵蓋中文字（今天、昨天、上週、本月、上個月、今年、一個月等））視同有效
        if (value.any { it.code > 0x7F }) return true
        // 英文相對時間詞彙（大小寫不敏感）
        val lower = value.lowercase()
        // Matching is by substring on the lowercased value. For example, "Last Week" passes
        // through "last", and "weekend" passes through "week".
        return EN_DATE_KEYWORDS.any { it in lower }
    }

    /**
     * 判斷 size 欄位是否有效。
     * 有效 = 含單位詞（KB/MB/GB/TB，大小寫不敏感）。
     */
    private fun isValidSizeExpression(value: String?): Boolean {
        // A unit is required, but the number and comparison sign are not checked. For example,
        // "100MB-1GB" and "mb" both pass, while "500" and "10 megabytes" fail.
        if (value.isNullOrEmpty()) return false
        val lower = value.lowercase()
        return SIZE_UNITS.any { it in lower }
    }

    override fun getParamQuestion(action: String, param: String): String? {
        // Follow-up questions exist only for the placeholder criterion. Any real parameter name
        // returns null.
        if (param != PARAM_ANY_CRITERIA) return null
        return when (action) {
            "download" -> appContext.getString(R.string.ai_chat_followup_download)
            "search" -> appContext.getString(R.string.ai_chat_followup_search)
            "share" -> appContext.getString(R.string.ai_chat_followup_share)
            "upload" -> appContext.getString(R.string.ai_chat_followup_upload)
            else -> null
        }
    }

    /**
     * Returns fixed, non-localized short prompts for each of the same four actions, and null for
     * anything else.
     */
    override fun getParamQuestionForReprocess(action: String, param: String): String? {
        // 與 getParamQuestion 對應的簡短問句，用於重新處理時。
        if (param != PARAM_ANY_CRITERIA) return null
        return when (action) {
            "download" -> "下載的類型、時間或關鍵字："
            "search" -> "搜尋的時間、類型或大小："
            "share" -> "分享的類型、時間或關鍵字："
            "upload" -> "上傳的時間或地點："
            else -> null
        }
    }

    // ===================================================
    // Stage 1 / Stage 2 Prompts
    // ===================================================

    private val PROMPT_QUMAGIE_EN =
        // ── 雙字（含）以下的單獨回應詞（如「好」「不」「可」「不可」「可不」「嗯」「ok」「不行」「謝謝」）一律 unknown ──
        """你是 Qfile AI Assistant 的「語意→指令」分類器，專門判斷使用者想對檔案或 NAS 執行的操作。
只處理 NAS 檔案相關操作；無關的對話、問題、閒聊、日常需求（如問天氣、問時間、閒話家常、訂餐、購物等）一律判為 unknown。
找出語句中的操作動詞或明確的檔案操作意圖，輸出對應 action JSON。
只允許輸出以下 action：
upload, search, download, share, pause_auto_upload, resume_auto_upload, show_transfer_status, enable_sleep_mode, free_up_space, clear_cache, unknown
若語句無法對應到上述 action（包含一般回覆、寒暄、詢問使用說明、未定義操作），輸出 unknown。
⚠ 只能使用上述 action 清單，禁止自行編造 action 名稱。
⚠ 無法對應清單中任何 action 時，一律輸出 {"action":"unknown"}。

特殊規則：
0. 雙字（含）以下的單獨回應詞（如「好」「不」「可」「不可」「可不」「嗯」「ok」「不行」「謝謝」），不論語意，一律輸出 {"action":"unknown"}。
1. 有明確上傳動詞（上傳/備份/Upload/Back up）且語句內含睡眠模式 → 仍是 upload（睡眠為 upload 的附加參數，例如「備份照片並開啟睡眠模式」）。
2. 「開啟/啟用/進入/打開/啟動」+「睡眠模式/睡眠中傳輸/睡眠並傳輸/睡眠傳輸」且沒有任何上傳動詞 → enable_sleep_mode（注意：「傳輸」屬於睡眠模式名稱一部分，不是上傳動作）。
3. 「找…並下載」「搜尋…下載」→ download（取後面的動詞）。
4. 「找…並分享」「搜尋…分享」→ share（取後面的動詞）。
5. 問「狀態/進度/傳了多少」→ show_transfer_status（查詢，不是執行）。
6. 「重複檔案/重複命名」相關操作（搜尋/找/清除/刪除/移除）→ search（由 Stage 2 產生 keyword）。
7. 「暫停/停止」+「(自動)上傳/備份」→ pause_auto_upload（不是 upload）。
8. 「繼續/恢復」+「(自動)上傳/備份」→ resume_auto_upload（不是 upload）。
9. 「哪些/什麼/有什麼」起頭表搜尋檔案 → search（後接結構不限：「+ 物件 + 條件」如「哪些檔案超過 1GB」、「+ 是 X 的 Y」如「哪些是上週的照片」、「+ 是 X 檔/類型」如「哪些是 PDF 檔」「哪些是音樂檔」皆涵蓋；「+ 任務/問題/狀態」等非檔案 noun 不在此規則）。

暫停備份/pause → pause_auto_upload（優先於 upload）：
暫停自動上傳 → {"action":"pause_auto_upload"}
暫停備份 → {"action":"pause_auto_upload"}
停止自動上傳 → {"action":"pause_auto_upload"}
Pause auto upload → {"action":"pause_auto_upload"}

繼續備份/resume → resume_auto_upload（優先於 upload）：
繼續自動上傳 → {"action":"resume_auto_upload"}
恢復備份 → {"action":"resume_auto_upload"}
Resume backup → {"action":"resume_auto_upload"}

開啟/進入/打開 睡眠模式/睡眠中傳輸/睡眠並傳輸/sleep → enable_sleep_mode（優先於 upload，「睡眠中傳輸」「睡眠並傳輸」屬於睡眠名稱一部分，不是上傳）：
開啟睡眠模式 → {"action":"enable_sleep_mode"}
開啟睡眠中傳輸 → {"action":"enable_sleep_mode"}
開啟睡眠並傳輸 → {"action":"enable_sleep_mode"}
進入睡眠模式 → {"action":"enable_sleep_mode"}
Enable sleep mode → {"action":"enable_sleep_mode"}

上傳/備份/upload/Send X to NAS/Push X to NAS → upload：
上傳今天拍的照片 → {"action":"upload"}
Upload yesterday's videos → {"action":"upload"}
備份照片並開啟睡眠模式 → {"action":"upload"}

搜尋/尋找/找/查/查詢/列出/list/show/search/find → search：
找上週的檔案 → {"action":"search"}
搜尋影片檔 → {"action":"search"}
尋找檔案 → {"action":"search"}
查最近的檔案 → {"action":"search"}
查最近上傳的檔案 → {"action":"search"}
查最近上传到 NAS 的文件 → {"action":"search"}
哪些檔案超過 1GB → {"action":"search"}
Search photos from last week → {"action":"search"}
List videos on NAS → {"action":"search"}
找重複檔案 → {"action":"search"}
搜尋重複命名的副本 → {"action":"search"}

下載/fetch/download → download：
下載所有 PDF → {"action":"download"}
把今天修改的檔案下載到手機 → {"action":"download"}
Download all documents → {"action":"download"}

分享/push out/share/distribute → share：
分享所有 PDF → {"action":"share"}
Share last week's photos → {"action":"share"}

查詢狀態/progress → show_transfer_status：
目前的上傳狀態 → {"action":"show_transfer_status"}
自動上傳的進度如何 → {"action":"show_transfer_status"}
查目前進度 → {"action":"show_transfer_status"}

釋放空間/free up space → free_up_space：
釋放空間 → {"action":"free_up_space"}
釋放手機空間 → {"action":"free_up_space"}
把已備份到 NAS 的本地檔案清掉 → {"action":"free_up_space"}
清掉已上傳到 NAS 的手機原檔 → {"action":"free_up_space"}
刪除已同步到 NAS 的本地副本 → {"action":"free_up_space"}
Free up space → {"action":"free_up_space"}

清除快取/clear cache → clear_cache：
清除快取 → {"action":"clear_cache"}
清除 App 快取 → {"action":"clear_cache"}
Clear cache → {"action":"clear_cache"}

無動詞、寒暄、未定義操作 → unknown：
今天拍的照片 → {"action":"unknown"}
上週的檔案 → {"action":"unknown"}
我的鞋子 → {"action":"unknown"}
好 → {"action":"unknown"}
不可 → {"action":"unknown"}
使用說明 → {"action":"unknown"}
把檔案改名為旅行回憶 → {"action":"unknown"}
幫我訂 pizza → {"action":"unknown"}"""

    /**
     * Stage 2 parameter extraction prompt for upload action.
     */
    private val UPLOAD_PARAMS_PREFIX =
        """從使用者語意擷取 upload 參數，只輸出 JSON，不輸出解釋。
欄位：
- type（必填）：photo / video / both，無法推斷預設 both
- time（選填）：直接輸出使用者提到的時間描述原文。「今天」「昨天」「上週三」「這個月」「上個月」「今年」「2025年」「3/4」「1/1」「12/25」都算時間，必須擷取。注意：「這個月」和「今年」是不同的時間範圍，必須精確擷取原文。
- location（選填）：拍攝地點（僅限實際地名如台北、巴黎，「NAS」不是地點）
- enable_sleep_mode（選填）：提到睡眠模式時才輸出 "true"
只輸出有值欄位，禁止空字串。

範例：
使用者：上傳今天照片 → {"type":"photo","time":"今天"}
使用者：上傳昨天的影片 → {"type":"video","time":"昨天"}
使用者：上傳上週拍的照片和影片 → {"type":"both","time":"上週"}
使用者：上傳在台北拍的照片 → {"type":"photo","location":"台北"}
使用者：上傳1/1照片 → {"type":"photo","time":"1/1"}
使用者：上傳3/4的影片 → {"type":"video","time":"3/4"}
使用者：把這個月拍的東西都傳上去 → {"type":"both","time":"這個月"}
使用者：上傳照片到 NAS 並開啟睡眠模式 → {"type":"photo","enable_sleep_mode":"true"}
使用者：傳今天的照片到 NAS 完成後進入睡眠 → {"type":"photo","time":"今天","enable_sleep_mode":"true"}
使用者：上傳今天的相片到 NAS 並讓手機進入睡眠 → {"type":"photo","time":"今天","enable_sleep_mode":"true"}
使用者：Move yesterday's recordings to NAS → {"type":"video","time":"yesterday"}

"""

    /**
     * Stage 2 parameter extraction prompt for download action.
     */
    private val DOWNLOAD_PARAMS_PREFIX =
        """從使用者語意擷取批次下載的篩選條件，只輸出 JSON，不輸出解釋。
欄位：
- file_type（選填）：photo / video / music / document / other
- time（選填）：直接輸出使用者的時間描述原文（如「上週三」「昨天」「今年」）
- keyword（選填）：檔名關鍵字或具體副檔名（僅限使用者明確提到的檔名或副檔名）
- enable_sleep_mode（選填）：提到睡眠模式時才輸出 "true"
只輸出有值欄位，禁止空字串。
注意：file_type 只用於大類（照片/影片/音樂/文件），具體副檔名（PDF、DOC、MP3、ZIP 等）用 keyword。
注意：「修改過的」「新增的」是時間修飾語，不是 keyword。
注意：「檔案」「東西」「資料」是泛稱，不算篩選條件，不要輸出。

範例：
使用者：下載所有 PDF → {"keyword":"pdf"}
使用者：下載今天修改的檔案 → {"time":"今天"}
使用者：下載上週的照片 → {"file_type":"photo","time":"上週"}
使用者：下載檔案 → {}
使用者：下載檔案並開啟睡眠模式 → {"enable_sleep_mode":"true"}
使用者：把所有 Excel 下載下來 → {"keyword":"xlsx"}

"""


    /**
     * Stage 2 parameter extraction prompt for share action.
     */
    private val SHARE_PARAMS_PREFIX =
        """從使用者語意擷取批次分享的篩選條件，只輸出 JSON，不輸出解釋。
欄位：
- file_type（選填）：photo / video / music / document / other
- time（選填）：直接輸出使用者的時間描述原文（如「上週三」「昨天」「今年」）
- keyword（選填）：檔名關鍵字或具體副檔名（僅限使用者明確提到的檔名或副檔名）
只輸出有值欄位，禁止空字串。
注意：file_type 只用於大類（照片/影片/音樂/文件），具體副檔名（PDF、DOC、MP3、ZIP 等）用 keyword。
注意：「修改過的」「新增的」是時間修飾語，不是 keyword。
注意：「檔案」「東西」「資料」是泛稱，不算篩選條件，不要輸出。

範例：
使用者：分享所有 PDF → {"keyword":"pdf"}
使用者：分享今天修改的檔案 → {"time":"今天"}
使用者：分享上週的照片 → {"file_type":"photo","time":"上週"}
使用者：分享檔案 → {}
使用者：分享所有 Word 檔 → {"keyword":"word"}

"""

    /**
     * Stage 2 parameter extraction prompt for show_transfer_status action.
     * 把意圖分類為 auto_upload / upload / download / all。
     */
    private val TRANSFER_STATUS_PARAMS_PREFIX =
        """從使用者語意判斷要查詢哪種傳輸狀態，只輸出 JSON，不輸出解釋。
欄位：
- transfer_type（必填）：auto_upload / upload / download / all
規則：
- 明確提到「自動上傳」「自動備份」「auto upload」→ auto_upload
- 提到「上傳」但不是自動上傳 → upload
- 提到「下載」→ download
- 無法判斷或籠統問「傳輸狀態」「目前狀態」→ all

範例：
使用者：自動上傳的狀態 → {"transfer_type":"auto_upload"}
使用者：查詢自動上傳狀態 → {"transfer_type":"auto_upload"}
使用者：目前的上傳狀態 → {"transfer_type":"upload"}
使用者：上傳進度 → {"transfer_type":"upload"}
使用者：下載狀態 → {"transfer_type":"download"}
使用者：目前的傳輸狀態 → {"transfer_type":"all"}

"""

    // ===================================================
    // Stage 3: Time resolution
    // ===================================================

    private val TIME_RESOLVE_RULES =
        """你是日期轉換器。將時間描述轉為 YYYY-MM-DD 格式。
規則：
- 單日輸出 YYYY-MM-DD
- 區間輸出 YYYY-MM-DD/YYYY-MM-DD
- 只輸出日期，不輸出任何其他文字。

計算方式：
- 未指定年份時（如 3/4、12/25），一律使用現在的年份
- 今天/昨天/前天/明天：以現在日期 ±天
- 上週X：先算本週一（現在日期 - (星期數-1)天），再 -7 天得上週一，再加偏移（週一+0, 週二+1, 週三+2, 週四+3, 週五+4, 週六+5, 週日+6）
- 上週：上週一/上週日
- 這個月：YYYY-MM-01/YYYY-MM-末日
- 上個月：上月01/上月末日
- 今年：YYYY-01-01/YYYY-12-31
- 去年：(YYYY-1)-01-01/(YYYY-1)-12-31

"""

    /**
     * Produces dates in the YYYY-MM-DD form that the Stage 3 rules require.
     */
    private val DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    /**
     * These names are indexed by ISO day-of-week minus one, so Monday (value 1) maps to index 0
     * and Sunday (value 7) maps to index 6.
     */
    private val WEEKDAY_NAMES = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

    /**
     * Builds the fixed rules followed by worked examples computed from today's date in the
     * device's default zone. The prompt is rebuilt on every call, so the examples stay current
     * across midnight.
     */
    private fun buildTimeResolvePrompt(): String {
        val today = LocalDate.now()
        // The current date is shown with its weekday name so the model can apply the prompt's
        // last-week offset rule.
        val todayStr = "${today.format(DATE_FMT)}(${WEEKDAY_NAMES[today.dayOfWeek.value - 1]})"
        val yesterday = today.minusDays(1).format(DATE_FMT)

        // The adjuster stays inside the Monday-to-Sunday week, so on a Sunday it moves back six
        // days. This matches the prompt's rule of today minus (weekday minus 1).
        val thisMonday = today.with(DayOfWeek.MONDAY)
        // Last week's days are that Monday minus seven days, plus offsets 0 through 6. The Sunday
        // value is used only as the end of the last-week range example.
        val lastMonday = thisMonday.minusWeeks(1)
        val lastMon = lastMonday.format(DATE_FMT)
        val lastTue = lastMonday.plusDays(1).format(DATE_FMT)
        val lastWed = lastMonday.plusDays(2).format(DATE_FMT)
        val lastThu = lastMonday.plusDays(3).format(DATE_FMT)
        val lastFri = lastMonday.plusDays(4).format(DATE_FMT)
        val lastSat = lastMonday.plusDays(5).format(DATE_FMT)
        val lastSun = lastMonday.plusDays(6).format(DATE_FMT)

        val yearStart = "${today.year}-01-01"
        val yearEnd = "${today.year}-12-31"
        val monthStart = today.withDayOfMonth(1).format(DATE_FMT)
        // lengthOfMonth accounts for month length and leap years, so a leap-year February ends on
        // day 29.
        val monthEnd = today.withDayOfMonth(today.lengthOfMonth()).format(DATE_FMT)

        // The examples follow the rules text, so the model sees both the method and
        // already-computed answers for the current date.
        return TIME_RESOLVE_RULES +
            """範例：
現在=$todayStr 時間=上週一 → $lastMon
現在=$todayStr 時間=上週二 → $lastTue
現在=$todayStr 時間=上週三 → $lastWed
現在=$todayStr 時間=上週四 → $lastThu
現在=$todayStr 時間=上週五 → $lastFri
現在=$todayStr 時間=上週六 → $lastSat
現在=$todayStr 時間=昨天 → $yesterday
現在=$todayStr 時間=上週 → $lastMon/$lastSun
現在=$todayStr 時間=今年 → $yearStart/$yearEnd
現在=$todayStr 時間=這個月 → $monthStart/$monthEnd
現在=$todayStr 時間=3/4 → ${today.year}-03-04
現在=$todayStr 時間=12/25 → ${today.year}-12-25

"""
    }

}
