/*
 * Turns AI chat commands into app actions, including NAS search, recent uploads, pausing and
 * resuming auto upload, clearing the cache, uploading local media, downloading NAS files and
 * sharing links, and wraps each outcome as a QBU_CommandResult. Each public execute or build
 * method reads loose string params, turns them into FileListFilter lists or date strings, queries
 * the NAS or the device media library on Dispatchers.IO, and then queues work, launches the share
 * sheet or returns a navigation target. All methods share only the activity and folderItem given
 * at construction. When folderItem is null, the NAS-dependent methods return a disconnected error
 * or an empty pair. The confirmation builders and the execute methods each run their own query, so
 * no call order between them is required.
 */
package com.zendavel.qfile.ui.aichat

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.system.OsConstants
import com.zendavel.cachemanager.util.CacheUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getLengthRecursive
import com.zendavel.qfile.common.ext.isSupportQsirch
import com.zendavel.qfile.common.ext.parsePath
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.common.ext.toUnixTimeMs
import com.zendavel.qfile.common.ext.trimAllSurrounding
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.formatFilterString
import com.zendavel.qfile.repository.filestation.util.formatQsirchFilterString
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.action.createsharelink.ShareLinkHelper
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.lanmetro.base.uiv2.aichat.core.QBU_CommandResult
import com.lanmetro.base.wrapper2.localmedia.QBW_LocalMediaFilter
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Qfile 模組的動作處理器
 *
 * 負責查詢檔案系統／媒體庫，並執行 AI 指令對應的動作。
 */
class QfileAiActionHandler(
    internal val activity: Activity,
    private val folderItem: FileItem?
) {
    /**
     * Lookup tables read by buildSearchFilters, in the order file type, then keyword-to-extension,
     * then the plain extension set.
     */
    companion object {
        private const val TAG = "QfileAiActionHandler"
        private const val RECENT_DAYS = 7
        private const val DATE_FORMAT = "yyyy-MM-dd"

        // 常見副檔名集合（無點），用於 keyword 副檔名偵測
        private val COMMON_EXTENSIONS = setOf(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "txt", "csv", "zip", "rar", "7z",
            "jpg", "jpeg", "png", "gif", "bmp", "svg", "webp",
            "mp3", "wav", "flac", "aac", "ogg",
            "mp4", "avi", "mkv", "mov", "wmv", "flv",
            "iso", "apk", "exe"
        )

        // 副檔名對應表：語意關鍵字 → 副檔名
        private val KEYWORD_TO_EXTENSION = mapOf(
            "word" to "docx",
            "excel" to "xlsx",
            "powerpoint" to "pptx",
            "archive" to "zip"
        )

        // 檔案類型對應表：語意關鍵字（小寫） → file_type 值
        private val KEYWORD_TO_FILE_TYPE = mapOf(
            "photo" to "photo",
            "照片" to "photo",
            "image" to "photo",
            "圖片" to "photo",
            "video" to "video",
            "影片" to "video",
            "視頻" to "video",
            "视频" to "video",
            "music" to "music",
            "音樂" to "music",
            "音乐" to "music",
            "audio" to "music",
            "document" to "document",
            "文件" to "document",
            "文檔" to "document"
        )
    }

    /**
     * 查詢最近 7 天的上傳紀錄
     * 優先透過 recent_list CGI 取得 NAS 端最新資料；
     * 無連線或 CGI 失敗時 fallback 至 Room DB 快取。
     */
    private suspend fun queryRecentFiles(): List<FileItem>? = withContext(Dispatchers.IO) {
        // Any exception in the body, whether from the session, the CGI call, the time parsing or
        // the Room DB, ends in the catch and yields null.
        try {
            // 以 folderItem.source 為來源，無 folderItem 時使用 Source.Remote
            val source = folderItem?.source ?: Source.Remote
            // 7 * 24L * 60 * 60 * 1000 = 604,800,000 ms. The 24L keeps the product in Long
            // arithmetic. Both the CGI path and the DB path compare against this cutoff.
            val sevenDaysAgoMs = System.currentTimeMillis() - RECENT_DAYS * 24L * 60 * 60 * 1000

            // 嘗試取得 session 並建立 API
            val session = QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session
            val api = session?.let { QfileApi.createApi(it) }

            // The CGI is tried only when a session could be obtained and an API built. Otherwise
            // the local Room records are read directly.
            if (api != null) {
                val cgiResult = api.list.getRecentLists(RecentType.Uploaded)
                // A successful response with an empty datas list also falls through to the Room
                // DB, so an empty NAS history shows cached records instead.
                if (cgiResult is CgiResult.Success && cgiResult.data != null && cgiResult.data.datas.isNotEmpty()) {
                    // Entries are filtered on their parsed time before conversion, so records
                    // older than the cutoff never become FileItems.
                    val fileItems = cgiResult.data.datas
                        .filter { data ->
                            data.time.toUnixTimeMs("yyyy-MM-dd'T'HH:mm:ssZ") >= sevenDaysAgoMs
                        }
                        .map { data -> recentDataToFileItem(data, source) }
                    DebugLog.log("QfileAiActionHandler: Recent CGI total=${cgiResult.data.datas.size}, last7days=${fileItems.size}")
                    fileItems
                } else {
                    DebugLog.log("QfileAiActionHandler: Recent CGI empty or failed, fallback to Room DB")
                    // The DB lookup is keyed by the main server id, so records cached for other
                    // servers are not returned.
                    val serverId = QfileApplication.sessionModel.appMainServerId.value
                    val records = QfileApplication.roomDb.recentFileRecord()
                        .getRecords(serverId, RecentType.Uploaded)
                    val fileItems = records
                        .filter { it.recordTime >= sevenDaysAgoMs }
                        .map { recentRecordToFileItem(it, source) }
                    DebugLog.log("QfileAiActionHandler: Recent DB fallback: ${records.size} total, last7days=${fileItems.size}")
                    fileItems
                }
            } else {
                // 無連線，直接使用本機快取
                val serverId = QfileApplication.sessionModel.appMainServerId.value
                val records = QfileApplication.roomDb.recentFileRecord()
                    .getRecords(serverId, RecentType.Uploaded)
                // Same conversion as the CGI-empty branch. Both DB paths filter on recordTime in
                // milliseconds against the same cutoff.
                val fileItems = records
                    .filter { it.recordTime >= sevenDaysAgoMs }
                    .map { recentRecordToFileItem(it, source) }
                DebugLog.log("QfileAiActionHandler: Recent DB fallback: ${records.size} total, last7days=${fileItems.size}")
                fileItems
            }
        } catch (e: Exception) {
            // The error is swallowed and null is returned. executeSearch maps null to the
            // disconnected message, so parse or DB errors look like a lost connection.
            DebugLog.logE("QfileAiActionHandler: queryRecentFiles exception")
            DebugLog.log(e)
            null
        }
    }

    /**
     * 將 RecentFileRecord 轉換為 FileItem
     * 以 displayPath（為空時用 path）經 parsePath() 拆出檔名與父路徑後建構 FileItem
     */
    private fun recentRecordToFileItem(record: RecentFileRecord, source: Source): FileItem {
        // An empty displayPath falls back to the raw path, so parsePath always receives one of the
        // two record strings.
        val pathStr = record.displayPath.ifEmpty { record.path }
        val parsedPathItem = pathStr.parsePath();
        // If parsing gives no name, for example for a path ending in a slash, the record's own
        // name is used.
        val fileName = parsedPathItem.name.ifEmpty { record.name }
        val filePath = Path(fileName,fileName);
        // The whole parent path becomes a single Path entry whose string has surrounding slashes
        // trimmed, not one entry per directory level.
        val parentPath = listOf(Path(parsedPathItem.parentPath().trimAllSurrounding("/"),parsedPathItem.parentPath().trimAllSurrounding("/")))
        // The folder flag wins. Files get their Type from the file name via getTypeFrom.
        val type = if (record.isFolder) Type.Folder else fileName.getTypeFrom()
        return FileItem(
            path = filePath,
            parentPath = parentPath,
            source = source,
            type = type,
            attrs = Attrs.File(lastModified = record.recordTime, size = record.size),
            typeAndModeBitsOfUnknownFile = OsConstants.S_IFDIR
        )
    }

    /**
     * 將 recent_list.Data 轉換為 FileItem
     * qtf:// 路徑的 mode 額外加上 bit 12
     */
    private fun recentDataToFileItem(data: recent_list.Data, source: Source): FileItem {
        val pathStr = data.path
        // 依序取 display_path、original_path、path 中第一個非空值作為顯示路徑
        val displayPathStr = listOf(data.display_path, data.original_path, data.path).firstOrNull { !it.isNullOrEmpty() } ?: data.path;
        val parsedPathItem = pathStr.parsePath();
        val parsedDisplayItem = displayPathStr.parsePath();
        // Directory detection uses the POSIX mode bits from st_mode, not the path or name.
        val isDirectory = OsConstants.S_ISDIR(data.st_mode)
        val fileType = if(parsedPathItem.protocol == "qtf://")  addBits(OsConstants.S_IFDIR, intArrayOf(12)) else OsConstants.S_IFDIR;
        // The real name comes from the storage path and the display name from the display path, so
        // the two may differ for the same item.
        val filePath = Path(parsedPathItem.name,parsedDisplayItem.name);
        // The last path segment is dropped to form the parent. Segments [share, docs, a.pdf] give
        // lastIndex 2, so subList(0, 2) joins to "share/docs". An empty list gives maxOf(-1, 0) =
        // 0, so subList(0, 0) yields "" instead of throwing.
        val parentPath = listOf(Path(parsedPathItem.path.subList(0, maxOf(parsedPathItem.path.lastIndex, 0)).joinToString("/"),parsedDisplayItem.parentPath().trimAllSurrounding("/"),parsedPathItem.protocol));

        // A folder mode wins. Otherwise the type is guessed from the display name, or from the
        // path name when the display name is empty.
        val type = if (isDirectory) Type.Folder else parsedDisplayItem.name.ifEmpty { parsedPathItem.name }.getTypeFrom()
        return FileItem(
            path = filePath,
            parentPath = parentPath,
            source = source,
            type = type,
            attrs = Attrs.File(lastModified = data.time.toUnixTimeMs("yyyy-MM-dd'T'HH:mm:ssZ"), size = data.st_size),
            typeAndModeBitsOfUnknownFile = fileType
        )
    }


    // ==================== 參數轉換 ====================

    /**
     * 將參數轉換為 FileListFilter 列表
     *
     * @param fileType 檔案類型 ("photo", "video", "music", "document")
     * @param time 時間範圍 (yyyy-MM-dd 或 "yyyy-MM-dd/yyyy-MM-dd" 或 "recent")
     * @param size 檔案大小 ("<10MB", ">100MB")
     * @param keyword 檔名關鍵字
     * @return FileListFilter 列表
     */
    private fun buildSearchFilters(
        fileType: String? = null,
        time: String? = null,
        size: String? = null,
        keyword: String? = null
    ): List<FileListFilter> {
        // Filters are appended in this order: keyword, file_type, size, time. Null or unrecognised
        // inputs add nothing.
        val filters = mutableListOf<FileListFilter>()

        // keyword: 語意對映 → 副檔名對映 → 常見副檔名 fallback → Keyword filter
        keyword?.let { kw ->
            val normalized = kw.removePrefix(".").lowercase()
            // The elvis chain stops at the first table that matches. ".PDF" becomes "pdf", which
            // is missing from both maps but found in COMMON_EXTENSIONS, giving Extension("pdf").
            // "照片" gives Type.Photo, "excel" gives Extension("xlsx"), and "report" gives
            // Keyword("report"). Each add returns true, so a match never falls through to the next
            // step.
            KEYWORD_TO_FILE_TYPE[normalized]?.let { fileTypeValue ->
                // 語意對映：轉換為 Type filter
                val typeFilter = when (fileTypeValue) {
                    "photo" -> FileListFilter.Type.Photo
                    "video" -> FileListFilter.Type.Video
                    "music" -> FileListFilter.Type.Music
                    "document" -> FileListFilter.Type.Documents
                    else -> null
                }
                typeFilter?.let { filters.add(it) }
            } ?: KEYWORD_TO_EXTENSION[normalized]?.let { ext ->
                filters.add(FileListFilter.Type.Extension(ext))
            } ?: if (normalized in COMMON_EXTENSIONS) {
                filters.add(FileListFilter.Type.Extension(normalized))
            } else {
                // The unnormalised keyword is passed on, so its case and any leading dot reach the
                // search unchanged.
                filters.add(FileListFilter.Keyword(kw))
            }
        }

        // file_type
        fileType?.let {
            // Values outside the four known types are ignored. If keyword and file_type name the
            // same type, both add it, so the list holds that type twice.
            val filterType = when (it) {
                "photo" -> FileListFilter.Type.Photo
                "video" -> FileListFilter.Type.Video
                "music" -> FileListFilter.Type.Music
                "document" -> FileListFilter.Type.Documents
                else -> null
            }
            filterType?.let { filters.add(it) }
        }

        // size: ">100MB", "<10MB"
        size?.let {
            // An unparseable size string adds no filter instead of failing the search.
            parseSizeFilter(it)?.let { sizeFilter -> filters.add(sizeFilter) }
        }

        // time
        if (time != null) {
            // Passed through unchanged, so "recent", a single date or a slash-separated range are
            // all handled by parseTimeFilter.
            parseTimeFilter(time)?.let { filters.add(it) }
        }

        return filters
    }

    private fun parseSizeFilter(sizeStr: String): FileListFilter.Size? {
        // 格式: ">100MB", "<10GB", ">1024KB"
        val gtMatch = Regex(""">(\d+)\s*(KB|MB|GB)""", RegexOption.IGNORE_CASE).find(sizeStr)
        if (gtMatch != null) {
            // A digit run too long for Long makes toLongOrNull return null, so the whole size
            // filter is dropped.
            val value = gtMatch.groupValues[1].toLongOrNull() ?: return null
            val unit = parseUnit(gtMatch.groupValues[2]) ?: return null
            return FileListFilter.Size.GreaterThan(value, unit)
        }

        // Checked only when no ">" match exists. A string containing both forms therefore yields
        // GreaterThan.
        val ltMatch = Regex("""<(\d+)\s*(KB|MB|GB)""", RegexOption.IGNORE_CASE).find(sizeStr)
        if (ltMatch != null) {
            val value = ltMatch.groupValues[1].toLongOrNull() ?: return null
            val unit = parseUnit(ltMatch.groupValues[2]) ?: return null
            return FileListFilter.Size.LesserThan(value, unit)
        }

        // A bare "100MB", "=10MB" or an unsupported unit such as "TB" gives no size filter.
        return null
    }

    private fun parseUnit(unitStr: String): FileListFilter.Size.Unit? {
        // Upper-casing makes "mb", "Mb" and "MB" equivalent. The regex already limits the input to
        // these three units.
        return when (unitStr.uppercase()) {
            "KB" -> FileListFilter.Size.Unit.KB
            "MB" -> FileListFilter.Size.Unit.MB
            "GB" -> FileListFilter.Size.Unit.GB
            else -> null
        }
    }

    private fun parseTimeFilter(timeStr: String): FileListFilter.ModifiedDate? {
        // "recent": 最近 7 天
        if (timeStr == "recent") {
            // 7L * 24 * 60 * 60 * 1000 = 604,800,000 ms before the current time. After() sets no
            // upper bound.
            val now = System.currentTimeMillis()
            val sevenDaysAgo = now - (7L * 24 * 60 * 60 * 1000)
            return FileListFilter.ModifiedDate.After(sevenDaysAgo)
        }

        // A new formatter is built per call and parses in the device's default time zone.
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing.
        val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.US)

        try {
            // 範圍: "2024-01-01/2024-12-31"
            if (timeStr.contains("/")) {
                // Exactly two parts are required. "a/b/c" splits into three and returns null at
                // the next return.
                val parts = timeStr.split("/")
                if (parts.size == 2) {
                    // parse reads a date from the start of each part and throws ParseException
                    // when it cannot, which the catch turns into null.
                    val startDate = dateFormat.parse(parts[0])?.time ?: return null
                    val endDate = dateFormat.parse(parts[1])?.time ?: return null
                    // 結束日加上一天減 1 毫秒，包含當天 23:59:59.999
                    return FileListFilter.ModifiedDate.Between(startDate, endDate + 24 * 60 * 60 * 1000 - 1)
                }
                return null
            }

            // 單日: "2024-01-01" → 當天整天
            val date = dateFormat.parse(timeStr)?.time ?: return null
            val endOfDay = date + 24 * 60 * 60 * 1000 - 1
            return FileListFilter.ModifiedDate.Exactly(date, endOfDay)
        } catch (e: ParseException) {
            // 無法解析的日期字串不產生時間條件
            return null
        }
    }

    // ==================== 快取操作 ====================

    /**
     * 取得格式化的快取大小字串
     */
    suspend fun calculateCacheSizeString(): String {
        // Byte total from calculateCacheSize, formatted for display by toSizeString.
        return calculateCacheSize().toSizeString()
    }

    /**
     * 計算所有快取的總大小 (bytes)
     *
     * 涵蓋：
     * - getCacheDirs() 回傳的快取目錄
     * - 快取資料庫 (CacheUtil.getDefaultCacheDatabase)，有資料時才計入
     */
    private suspend fun calculateCacheSize(): Long = withContext(Dispatchers.IO) {
        val context = QfileApplication.applicationContext
        // Accumulates, in bytes, the recursive size of each cache directory plus the cache
        // database file when it has rows.
        var totalSize = 0L

        getCacheDirs().forEach { dir ->
            totalSize += dir.getLengthRecursive()
        }

        // 快取資料庫 (Room)
        val characteristicDatabase = CacheUtil.getDefaultCacheDatabase(context)
        // The database file is counted only when the cache table has at least one row, so an empty
        // database adds 0 even though the file exists.
        if (characteristicDatabase.cacheTable().getTotalCount() > 0) {
            val dbSize = CacheUtil.getDatabaseSize(characteristicDatabase)
            totalSize += dbSize
        }

        totalSize
    }

    /**
     * 清除所有檔案快取
     */
    private suspend fun doClearCache() {
        withContext(Dispatchers.IO) {
            val context = QfileApplication.applicationContext

            // deleteRecursively also removes each directory itself. Its Boolean result is not
            // checked, and anything left behind shows up in the after-size measured by
            // executeClearCacheConfirmed.
            getCacheDirs().forEach { dir ->
                dir.deleteRecursively()
            }

            // 清空快取資料庫
            val db = CacheUtil.getDefaultCacheDatabase(context)
            // The cache table rows are cleared, but the database file is not deleted.
            db.cacheTable().deleteAll()
        }
        DebugLog.log("QfileAiActionHandler: Cache cleared")
    }

    /**
     * 取得需要清除／計算大小的快取目錄清單
     * 涵蓋：App 暫存資料夾 + 應用程式 cacheDir
     */
    private fun getCacheDirs(): List<File> {
        // listOfNotNull drops a null temp folder, so both size counting and clearing work on
        // whichever directories exist.
        return listOfNotNull(
            LocalStorageHelper.getAppTempFolder(),
            QfileApplication.applicationContext.cacheDir
        )
    }

    // ==================== Helpers ====================

    /**
     * 從參數 Map 解析日期字串，支援 "time" / "date" key 與值內含日期格式 pattern (yyyy-MM-dd)。
     * 依序嘗試 key="time" → key="date" → 值內含日期 pattern，回傳找到的第一個符合格式的值或 null。
     */
    private fun resolveDateParam(params: Map<String, String>): String? {
        // Matches one yyyy-MM-dd date, optionally followed by "/" and a second date.
        val datePattern = Regex("""\d{4}-\d{2}-\d{2}(/\d{4}-\d{2}-\d{2})?""")

        // 1. 嘗試 key = "time"
        params["time"]?.let { value ->
            if (datePattern.matches(value)) return value
        }

        // 2. 嘗試 key = "date"
        params["date"]?.let { value ->
            if (datePattern.matches(value)) return value
        }

        // 3. 在所有參數值中搜尋包含日期格式的值
        for (value in params.values) {
            // find returns only the matched date substring. With {"note": "since 2024-03-05"} the
            // result is "2024-03-05". Values are scanned in the map's iteration order and the
            // first hit wins.
            datePattern.find(value)?.let { match ->
                return match.value
            }
        }

        // With no date, the callers build filters with no time condition.
        return null
    }

    // ==================== 背景任務 ====================

    /**
     * 將下載任務加入背景任務佇列
     *
     * @return 成功加入佇列的檔案數量
     */
    private suspend fun addToDownloadQueue(files: List<FileItem>): Int = withContext(Dispatchers.IO) {
        // Runs on IO and hands the files to DownloadQueueWorker with this handler. The returned
        // count drives the success or error result in executeDownload.
        DownloadQueueWorker(this@QfileAiActionHandler).addToDownloadQueue(files)
    }

    /**
     * 查詢本機媒體庫
     *
     * @param mediaType 媒體類型 ("photo", "video", null)
     * @param date 日期字串 (yyyy-MM-dd 或 "yyyy-MM-dd/yyyy-MM-dd")
     * @param location 位置關鍵字
     * @return QCL_DeviceAlbumItem 列表
     */
    private suspend fun queryLocalMedia(
        mediaType: String?,
        date: String?,
        location: String?
    ): List<QCL_DeviceAlbumItem> = withContext(Dispatchers.IO) {
        try {
            // The filter is tied to the activity and is rebuilt on every query.
            val filter = QBW_LocalMediaFilter(activity)

            // 日期 fallback：若 location 與 date 皆為 null，預設為最近 30 天
            val effectiveDate = if (location == null && date == null) {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val now = System.currentTimeMillis()
                val thirtyDaysAgo = now - (30L * 24 * 60 * 60 * 1000)
                "${dateFormat.format(thirtyDaysAgo)}/${dateFormat.format(now)}"
            } else {
                date
            }

            filter.query(
                cityQueryCondition = location,
                dateQueryCondition = effectiveDate,
                mediaTypeQueryCondition = mediaType,
                excludeFolders = listOf("/DCIM")
            )
        } catch (e: Exception) {
            // Failures return an empty list, which the upload methods treat exactly like "no media
            // found".
            DebugLog.logE("QfileAiActionHandler: queryLocalMedia exception")
            DebugLog.log(e)
            emptyList()
        }
    }

    /**
     * 將上傳任務加入背景任務佇列
     *
     * @param items 要上傳的媒體項目列表
     * @param destFolder 上傳目標資料夾 (FileItem)
     * @return 成功加入佇列的檔案數量，0 表示失敗
     */
    private suspend fun addToUploadQueue(
        items: List<QCL_DeviceAlbumItem>,
        destFolder: FileItem
    ): Int = withContext(Dispatchers.IO) {
        // Runs on IO. A count of 0 is turned into the disconnected error by executeUpload.
        UploadQueueWorker(this@QfileAiActionHandler).addToUploadQueue(destFolder, items)
    }

    // ==================== 檔案查詢 ====================

    /**
     * 查詢 NAS 檔案系統
     *
     * @param folder 目標資料夾
     * @param filters 過濾條件列表
     * @return FileItem 列表，查詢失敗時為 null
     */
    private suspend fun queryNasFiles(
        folder: FileItem,
        filters: List<FileListFilter>
    ): List<FileItem>? = withContext(Dispatchers.IO) {
        // Delegates to QfileAiQueryWorker on IO. A null result means the query failed, while an
        // empty list means nothing matched.
        QfileAiQueryWorker().queryNasFiles(filters, folder)
    }

    // ==================== 分享操作 ====================

    /**
     * 建立分享連結內容文字（分享平台模板 + 外網連結 + 區網連結 + 有效限制資訊）
     */
    private fun buildShareContent(
        result: ShareLinkHelper.ShareLinkCreateResult.Success,
        files: List<FileItem>
    ): String {
        // The content template is formatted with the app name and opens the message.
        val template = activity.getString(R.string.share_Content_template)
        val shareTemplate = String.format(template, activity.getString(R.string.app_name))
        val content = StringBuilder()
        content.append(shareTemplate)

        if (result.wanLinks.isNotEmpty()) {
            // Each WAN link is followed by a separator line and a blank line.
            result.wanLinks.forEach { link ->
                content.append(link.link).append("\n--------\n\n")
            }
        }

        // The same-local-network heading appears only when at least one LAN link exists.
        if (result.lanLinks.isNotEmpty()) {
            content.append(activity.getString(R.string.str_sharelink_same_local_network))
                .append("\n\n")
            result.lanLinks.forEach { link ->
                content.append(link.link).append("\n--------\n\n")
            }
        }

        // The footer always states 7 days as fixed text, whatever expiry the links actually carry.
        content.append(activity.getString(R.string.share_Enjoy)).append("\n")
            .append(activity.getString(R.string.if_your_browser_cannot_open_the_shared_file))
            .append("\n")
            .append(activity.getString(R.string.expire_in)).append(" 7 ")
            .append(activity.getString(R.string.day))

        return content.toString()
    }

    /**
     * 在主執行緒啟動分享 Intent (Share Sheet)
     */
    private fun launchShareSheet(shareContent: String, files: List<FileItem>) {
        // Posting to the main looper lets callers on any thread launch UI. The activity state is
        // checked only when the post runs.
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Starting an activity from a finishing or destroyed Activity is skipped, so a
                // closed screen gets no share sheet.
                launchShareIntent(shareContent, files)
            }
        }
    }

    private fun launchShareIntent(shareContent: String, files: List<FileItem>) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)

        // A subject is added only for a single file: the formatted template followed by that
        // file's name.
        if (files.size == 1) {
            val template = activity.getString(R.string.share_Content_template)
            val subject = String.format(template, activity.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject + files[0].name)
        }

        shareIntent.type = "text/plain"

        // A chooser is always shown instead of a direct send target.
        activity.startActivity(
            Intent.createChooser(shareIntent, activity.getString(R.string.share_link))
        )
    }

    /**
     * 過濾出當前層級的檔案（只保留當前資料夾的直屬檔案，不含子資料夾內的檔案）
     *
     * FileItem 是虛擬檔案樹結構，每個節點有 path 和 parentPath。
     * 遞迴搜尋會回傳子資料夾內的所有檔案，但我們只需要當前層級的檔案。
     *
     * @param allFiles 遞迴搜尋返回的所有檔案
     * @param folder 當前資料夾
     * @return 只包含當前層級的檔案
     */
    private fun filterCurrentLevelFiles(
        allFiles: List<FileItem>,
        folder: FileItem
    ): List<FileItem> {
        // 當前資料夾的完整路徑字串 = (parentPath + folder.path).toPathString()
        val currentFolderPathStr = (folder.parentPath?.toMutableList() ?: mutableListOf())
            .apply { add(folder.path) }
            .toPathString()

        // Keeps items whose full path, after removing the folder's path prefix and one leading
        // slash, contains no "/". With folder "/share/docs", "/share/docs/a.pdf" gives "a.pdf" and
        // is kept, while "/share/docs/sub/a.pdf" gives "sub/a.pdf" and is dropped.
        return allFiles.filter { file ->
            // 檔案的完整路徑字串 = (parentPath + file.path).toPathString()
            val fileFullPathStr = (file.parentPath?.toMutableList() ?: mutableListOf())
                .apply { add(file.path) }
                .toPathString()

            // 只保留當前資料夾的直屬子項目
            val relativePath = if (fileFullPathStr.startsWith(currentFolderPathStr)) {
                fileFullPathStr.removePrefix(currentFolderPathStr).removePrefix("/")
            } else {
                // Items outside the folder's prefix are kept only if their whole path, minus one
                // leading slash, has no "/".
                fileFullPathStr.removePrefix("/")
            }

            !relativePath.contains("/")
        }
    }

    // ==================== 各動作的 executeXxx 方法 ====================

    /**
     * 執行搜尋動作，回傳 SilentNavigation（搜尋結果或最近檔案）。
     */
    suspend fun executeSearch(params: Map<String, String>): QBU_CommandResult {
        // No folder means no search root, so the disconnected error is returned before any params
        // are read.
        val folder = folderItem ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        // 支援最近文件搜尋：若 is_recent 為 true 則忽略其他篩選條件
        if (params["is_recent"] == "true")
        {
            // With is_recent set to "true", time, size, keyword and file_type are all ignored. The
            // result list is copied into an ArrayList for the extras.
            val recentFiles = queryRecentFiles() ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))

            val extras = mapOf<String, Any>(
                "search_root" to folder,
                "recent_files" to ArrayList(recentFiles)
            )
            return QBU_CommandResult.SilentNavigation("RECENT_FILES", extras)
        }

        // Read raw, not through resolveDateParam, so "recent" still reaches parseTimeFilter here.
        val time = params["time"]
        val fileType = params["file_type"]
        val size = params["size"]
        val keyword = params["keyword"]

        val filters = buildSearchFilters(
            fileType = fileType,
            time = time,
            size = size,
            keyword = keyword
        )
        val connection = ServerConnectionManager.getLoginServer();
        // A keyword containing the localised "copy" string turns off Qsirch and forces the regular
        // filter format.
        val isSearchCopy =  keyword?.contains(activity.getString(R.string.copy)) ?: false
        // Qsirch is used only when all of these hold: no copy keyword, a logged-in server, server
        // support for Qsirch, and the user setting enabled.
        val isUseQsirch = (!isSearchCopy && connection != null && connection.isSupportQsirch() && ( Settings().isUsingQsirch))
        // The same filter list is serialised in one of two formats. The regular format also
        // depends on the folder's source.
        val filterString = if(isUseQsirch) filters.formatQsirchFilterString() else filters.formatFilterString(folder.source);
        // orEmpty turns a null filter string into "", so the extras never hold null.
        val extras = mapOf<String, Any>(
            "search_root" to folder,
            "filter_string" to filterString.orEmpty(),
            "is_qsirch" to isUseQsirch
        )
        return QBU_CommandResult.SilentNavigation("SEARCH_RESULTS", extras)
    }

    /**
     * 執行暫停自動上傳動作。
     * 若未配置任何資料夾則回傳導向自動上傳設定的按鈕。
     */
    suspend fun executePauseAutoUpload(): QBU_CommandResult {
        // Without any configured server uid, nothing is paused and the user is sent to auto upload
        // settings.
        if (!isAutoUploadConfigured()) {
            return buildAutoUploadNotConfiguredResult()
        }
        val settings = Settings()
        // Both the album and folder modes are flagged as paused, whichever of them is configured.
        settings.autoUpload.album.isPaused = true;
        settings.autoUpload.folder.isPaused = true;
        // If the activity is not a BaseToolbarActivity, the controller is null and only the
        // settings flags change.
        val parentActivity = activity as? BaseToolbarActivity;
        val controller = parentActivity?.getAutoUploadControl();
        // The controller is told to pause with both 0 and 1, matching the two flags set above.
        controller?.pauseAutoUpload(0)
        controller?.pauseAutoUpload(1)
        return QBU_CommandResult.Text(activity.getString(R.string.ai_chat_result_pause_auto_upload))
    }

    /**
     * 執行恢復自動上傳動作。
     * 若未配置任何資料夾則回傳導向自動上傳設定的按鈕。
     */
    suspend fun executeResumeAutoUpload(): QBU_CommandResult {
        // Same guard as pausing, so an unconfigured app is sent to settings instead of resumed.
        if (!isAutoUploadConfigured()) {
            return buildAutoUploadNotConfiguredResult()
        }
        val settings = Settings()
        settings.autoUpload.album.isPaused = false;
        settings.autoUpload.folder.isPaused = false;
        val parentActivity = activity as? BaseToolbarActivity;
        val controller = parentActivity?.getAutoUploadControl();
        // Mirrors executePauseAutoUpload: the flags are cleared first, then the controller resumes
        // with 0 and 1.
        controller?.resumeAutoUpload(0)
        controller?.resumeAutoUpload(1)
        return QBU_CommandResult.Text(activity.getString(R.string.ai_chat_result_resume_auto_upload))
    }

    /**
     * 檢查 Settings 中是否至少有一個自動上傳資料夾被配置（album 或 folder mode）。
     * 若兩者的 serverUid 皆為 null 或空字串，視為未配置。
     */
    fun isAutoUploadConfigured(): Boolean {
        // Configured means either mode has a non-empty serverUid. Null and "" both count as unset.
        val autoUployload = Settings().autoUpload
        return !autoUployload.album.serverUid.isNullOrEmpty() ||
                !autoUployload.folder.serverUid.isNullOrEmpty()
    }

    /**
     * 建立「尚未設定自動上傳」的引導結果：提示訊息 + 跳轉至自動上傳設定的按鈕。
     */
    fun buildAutoUploadNotConfiguredResult(): QBU_CommandResult.ShowNavigation {
        // The button targets the AUTO_UPLOAD_SETTINGS scene and is shown with the not-configured
        // message.
        return QBU_CommandResult.ShowNavigation(
            button = QBU_CommandResult.NavigationButton(
                label = activity.getString(R.string.ai_chat_btn_go_to_transfer),
                targetScene = "AUTO_UPLOAD_SETTINGS"
            ),
            message = activity.getString(R.string.ai_chat_auto_upload_not_configured)
        )
    }

    /**
     * 執行清理快取動作（確認後）
     */
    suspend fun executeClearCacheConfirmed(): QBU_CommandResult {
        // The size is measured before and after clearing. The difference, not the before-size, is
        // reported.
        val sizeBefore = calculateCacheSize()
        doClearCache()
        val sizeAfter = calculateCacheSize()
        // If the cache grew in between, the negative difference is clamped to 0. For example, 50
        // MB before and 2 MB after reports 48 MB.
        val freed = (sizeBefore - sizeAfter).coerceAtLeast(0)

        return QBU_CommandResult.Text(
            activity.getString(
                R.string.ai_chat_result_clear_cache,
                freed.toSizeString()
            )
        )
    }

    /**
     * 建構上傳確認摘要（含檔案數量）
     *
     * @param params 包含 time/date/location/type 的參數 Map
     * @return 摘要文字，若 folderItem 為 null 或無媒體則回傳空字串
     */
    suspend fun buildUploadConfirmationDetail(params: Map<String, String>): String {
        return buildUploadConfirmationDetailWithMedia(params).first
    }

    /**
     * 建構上傳確認摘要並回傳查詢結果
     *
     * @param params 包含 time/date/location/type 的參數 Map
     * @return Pair(摘要文字, 查詢到的媒體列表)
     */
    suspend fun buildUploadConfirmationDetailWithMedia(params: Map<String, String>): Pair<String, List<QCL_DeviceAlbumItem>> {
        // With no folder, upload confirmation yields an empty message, the same as when no media
        // is found.
        if (folderItem == null) return Pair("", emptyList())

        // A missing type defaults to "both", which becomes null, so no media type constraint is
        // applied.
        val mediaTypeStr = params["type"] ?: "both"
        val mediaType = if (mediaTypeStr == "both") null else mediaTypeStr
        // Only a date taken by resolveDateParam is used, so "recent" or other free text under
        // "time" is ignored.
        val date = resolveDateParam(params)
        val location = params["location"]

        val media = queryLocalMedia(mediaType, date, location)
        // The empty message tells the caller there is nothing to confirm.
        if (media.isEmpty()) return Pair("", emptyList())

        val message = activity.getString(R.string.ai_chat_confirm_upload, media.size)
        return Pair(message, media)
    }

    /**
     * 執行上傳動作
     */
    suspend fun executeUpload(params: Map<String, String>): QBU_CommandResult {
        // The destination is always the handler's folderItem. Without it, no local query runs.
        val folder = folderItem ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        val mediaTypeStr = params["type"] ?: "both"
        val mediaType = if (mediaTypeStr == "both") null else mediaTypeStr
        val date = resolveDateParam(params)
        val location = params["location"]

        // The same media query as buildUploadConfirmationDetailWithMedia, run again here.
        val media = queryLocalMedia(mediaType, date, location)
        if (media.isEmpty()) {
            val suggestion = activity.getString(R.string.ai_chat_empty_gallery) + "\n" + activity.getString(R.string.ai_chat_empty_suggestion)
            return QBU_CommandResult.Text(suggestion)
        }

        // Every matched media item is handed to the queue, and the count of queued items decides
        // the result.
        val successCount = addToUploadQueue(media, folder)
        val enableSleepMode = params["enable_sleep_mode"] == "true"

        // Sleep mode skips the summary button but still returns an error when nothing was queued.
        if (enableSleepMode) {
            return if (successCount > 0) {
                QBU_CommandResult.SilentNavigation("SLEEP_MODE")
            } else {
                QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
            }
        }

        // tab_index 0 opens the background tasks screen on the tab this code uses for uploads.
        // Downloads use 1.
        return if (successCount > 0) {
            QBU_CommandResult.ShowNavigation(
                button = QBU_CommandResult.NavigationButton(
                    label = activity.getString(R.string.ai_chat_btn_view_bg_tasks),
                    targetScene = "BACKGROUND_TASKS",
                    extras = mapOf("tab_index" to 0)
                ),
                message = activity.getString(R.string.ai_chat_result_upload, successCount),
                iconResId = R.drawable.ic_status_success
            )
        } else {
            QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        }
    }

    /**
     * 建構下載確認摘要（含檔案數量）
     *
     * @param params 包含 time/date/file_type 的參數 Map
     * @return 摘要文字，若 folderItem 為 null 或無檔案則回傳空字串
     */
    suspend fun buildDownloadConfirmationDetail(params: Map<String, String>): String {
        return buildDownloadConfirmationDetailWithFiles(params).first
    }

    /**
     * 建構下載確認摘要並回傳查詢結果
     *
     * @param params 包含 time/date/file_type 的參數 Map
     * @return Pair(摘要文字, 查詢到的檔案列表)
     */
    suspend fun buildDownloadConfirmationDetailWithFiles(params: Map<String, String>): Pair<String, List<FileItem>> {
        // With no folder, download confirmation yields an empty pair without querying.
        val folder = folderItem ?: return Pair("", emptyList())
        val fileType = params["file_type"]
        // Taken through resolveDateParam, unlike share, so a "recent" time value is dropped here.
        val date = resolveDateParam(params)
        val keyword = params["keyword"]
        val filters = buildSearchFilters(fileType = fileType, time = date, keyword = keyword)
        val files = queryNasFiles(folder, filters)
        // Both a failed query (null) and an empty result give an empty message.
        if (files.isNullOrEmpty()) return Pair("", emptyList())
        val message = activity.getString(R.string.ai_chat_confirm_download, files.size)
        return Pair(message, files)
    }

    /**
     * 執行下載動作
     */
    suspend fun executeDownload(params: Map<String, String>): QBU_CommandResult {
        // Downloads search the whole handler folder recursively and, unlike share, keep files from
        // subfolders.
        val folder = folderItem ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        val fileType = params["file_type"]
        val date = resolveDateParam(params)
        val keyword = params["keyword"]
        val filters = buildSearchFilters(fileType = fileType, time = date, keyword = keyword)
        // A null result means the query failed, which is reported as a disconnected NAS.
        val files = queryNasFiles(folder, filters)
            ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))

        // An empty but successful query gets a suggestion text instead of an error.
        if (files.isEmpty()) {
            val suggestion = activity.getString(R.string.ai_chat_empty_folder) + "\n" + activity.getString(R.string.ai_chat_empty_suggestion)
            return QBU_CommandResult.Text(suggestion)
        }

        // The count of files queued decides between the success button and the error result.
        val successCount = addToDownloadQueue(files)
        val enableSleepMode = params["enable_sleep_mode"] == "true"

        if (enableSleepMode) {
            return if (successCount > 0) {
                QBU_CommandResult.SilentNavigation("SLEEP_MODE")
            } else {
                QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
            }
        }

        // tab_index 1 selects the download tab of the background tasks screen.
        return if (successCount > 0) {
            QBU_CommandResult.ShowNavigation(
                button = QBU_CommandResult.NavigationButton(
                    label = activity.getString(R.string.ai_chat_btn_view_bg_tasks),
                    targetScene = "BACKGROUND_TASKS",
                    extras = mapOf("tab_index" to 1)
                ),
                message = activity.getString(R.string.ai_chat_result_download, successCount),
                iconResId = R.drawable.ic_status_success
            )
        } else {
            QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        }
    }

    /**
     * 建構分享確認摘要（含檔案數量）
     *
     * @param params 包含 time/file_type/keyword 的參數 Map
     * @return 摘要文字，若 folderItem 為 null 或無當前層級檔案則回傳空字串
     */
    suspend fun buildShareConfirmationDetail(params: Map<String, String>): String {
        return buildShareConfirmationDetailWithFiles(params).first
    }

    /**
     * 建構分享確認摘要並回傳查詢結果
     *
     * @param params 包含 time/file_type/keyword 的參數 Map
     * @return Pair(摘要文字, 查詢到的檔案列表)
     */
    suspend fun buildShareConfirmationDetailWithFiles(params: Map<String, String>): Pair<String, List<FileItem>> {
        // With no folder, share confirmation yields an empty pair without querying.
        val folder = folderItem ?: return Pair("", emptyList())
        val fileType = params["file_type"]
        // Raw "time" is used, so "recent", a single date or a range all work for sharing.
        val date = params["time"]
        val keyword = params["keyword"]
        val filters = buildSearchFilters(fileType = fileType, time = date, keyword = keyword)
        // A failed query and an empty list both lead to an empty pair here.
        val files = queryNasFiles(folder, filters) ?: return Pair("", emptyList())
        // Only the folder's direct children are kept, so the confirmed count matches what
        // executeShare will share.
        val currentLevelFiles = filterCurrentLevelFiles(files, folder)
        if (currentLevelFiles.isEmpty()) return Pair("", emptyList())
        val message = activity.getString(R.string.ai_chat_confirm_share, currentLevelFiles.size)
        return Pair(message, currentLevelFiles)
    }

    /**
     * 執行分享動作
     */
    suspend fun executeShare(params: Map<String, String>): QBU_CommandResult {
        // Share needs the folder both as the search root and as the reference for level filtering.
        val folder = folderItem ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        val fileType = params["file_type"]
        val date = params["time"]
        val keyword = params["keyword"]
        val filters = buildSearchFilters(fileType = fileType, time = date, keyword = keyword)
        // Unlike confirmation, a failed query here becomes an explicit disconnected error.
        val allFiles = queryNasFiles(folder, filters) ?: return QBU_CommandResult.Error(activity.getString(R.string.ai_chat_nas_disconnected))
        // Matches in subfolders are dropped before links are created.
        val currentLevelFiles = filterCurrentLevelFiles(allFiles, folder)

        if (currentLevelFiles.isEmpty()) {
            val suggestion = activity.getString(R.string.ai_chat_empty_folder) + "\n" + activity.getString(R.string.ai_chat_empty_suggestion)
            return QBU_CommandResult.Text(suggestion)
        }

        // Links are created for the current-level files with the helper's default settings.
        val result = ShareLinkHelper.createShareLinksWithDefaults(currentLevelFiles)
        // Success builds the text and posts the share sheet, then returns immediately. Fail
        // returns the link-failed error.
        return when (result) {
            is ShareLinkHelper.ShareLinkCreateResult.Success -> {
                val shareContent = buildShareContent(result, currentLevelFiles)
                launchShareSheet(shareContent, currentLevelFiles)
                QBU_CommandResult.Text(activity.getString(R.string.ai_chat_result_share))
            }

            is ShareLinkHelper.ShareLinkCreateResult.Fail -> {
                QBU_CommandResult.Error(activity.getString(R.string.ai_chat_share_link_failed))
            }
        }
    }
}

const val EXTRA_AI_FILTER_STRING = "ai_filter_string"

const val EXTRA_AI_IS_QSIRCH = "ai_is_qsirch"

const val EXTRA_AI_RECENT_FILES = "ai_recent_files"
