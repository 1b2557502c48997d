/*
 * Backs the storage and cache settings screen. It reads the download folder path and size-limit
 * index from Settings, measures the folder off the main thread, and publishes used and available
 * bytes through LiveData. It also sums the app's cache directories and cache database and clears
 * them on request. refresh, changeSizeSetting, setNewDownloadFolderPath and
 * updateFolderSizeOnPermissionGranted all go through checkDownloadFolderSize and then write
 * usedSize and availableSize on the main thread. Storage permission checks come from the delegated
 * StoragePermissionChecker.
 */
package com.zendavel.qfile.ui.main.menu.settings.storage

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cachemanager.util.CacheUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ShellUtil
import com.zendavel.qfile.common.ext.getLengthRecursive
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.viewmodels.StoragePermission
import com.zendavel.qfile.ui.viewmodels.StoragePermissionChecker
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorageAndCacheVm() :
    ViewModel(),
    StoragePermission by StoragePermissionChecker() {

    companion object {
        private const val TAG = "[StorageAndCacheVm]"
        /**
         * Index of the "unlimited" choice, matched in getSizeLimitationString.
         */
        const val unLimitedIndex = 4
    }

    val ctx = QfileApplication.applicationContext
    val setting = Settings()

    val folderSizeLimit = LiveEvent<Int>()

    /**
     * Byte limits parsed from a string resource and indexed by the stored size-limit index. A
     * value of 0 is treated as no limit in checkDownloadFolderSize. A non-numeric entry would
     * throw when the ViewModel is constructed.
     */
    val folderSizeValueArray = ctx.resources.getStringArray(R.array.limit_value).map { it.toLong() }

    val usedSize = MutableLiveData<Long>(0L)
    val availableSize = MutableLiveData<Long>(0L)
    /**
     * Rounds used / (used + available) to a whole percent. For example, used 3 and available 1
     * give 300 / 4 = 75. When both are -1 (no permission), the total is -2, so the result is 0.
     */
    val usedPercentage: MediatorLiveData<Int> = combineAndCompute(usedSize, availableSize) { used, available ->
        // 防呆：若總容量為 0 則回傳 0%，並確保百分比被限制在 0~100 之間
        val total = used + available!!
        if (total <= 0L) {
            0
        } else {
            ((used * 100f) / total)
                .roundToInt()
                .coerceIn(0, 100)
        }
    }

    val folderSizeClickHandler = EventClickHandler()

    val downloadFolderPath = MutableLiveData<String>()
    val downloadFolderPathClickHandler = EventClickHandler()
    val exceedSizeLimitationEvent = LiveEvent<Unit>()
    val triggerServiceCheckEvent = LiveEvent<Unit>()

    var checkingSafPath: String? = null

    // App 使用User Cache
    val usedCachedSize = MutableLiveData<Long>()
    val usedCacheClickHandler = EventClickHandler()

    /**
     * Both directories are measured, deleted and re-measured by updateCacheSize and clearCache.
     * The !! makes construction throw if the temp folder is null.
     */
    private val usedCacheDirs = listOf(LocalStorageHelper.getAppTempFolder()!!, ctx.cacheDir)


    /**
     * Runs refresh first so the LiveData holds stored values before any UI binds, then wires the
     * cache row click to clearCache.
     */
    init {
        refresh()
        usedCacheClickHandler.event.observeForever(
            EventObserver { clearCache() }
        )
    }

    fun refresh() {
        // Loaded synchronously so the coroutine below can read folderSizeLimit.value without a
        // null check.
        folderSizeLimit.value = setting.downloadFolderSizeIndex
        downloadFolderPath.value = setting.downloadFolderPath
        // -1 makes getUsedSizeString show "---" until the background measurement finishes.
        usedSize.value = -1
        viewModelScope.launch {
            val (hasStoragePermission, usedSize, availableSize) = checkDownloadFolderSize(folderSizeLimit.value!!)
            this@StorageAndCacheVm.usedSize.value = usedSize
            this@StorageAndCacheVm.availableSize.value = availableSize
        }
        // Each distinct index that folderSizeLimit emits after this point is written back into
        // setting.
        folderSizeLimit.distinctUntilChanged().observeForever(
            IgnoreFirstChangeObserver { value ->
                setting.downloadFolderSizeIndex = value!!
            }
        )
    }


    fun updateFolderSizeOnPermissionGranted() {
        viewModelScope.launch {
            val (hasStoragePermission, usedSize, availableSize) = checkDownloadFolderSize(folderSizeLimit.value!!)
            this@StorageAndCacheVm.usedSize.value = usedSize
            this@StorageAndCacheVm.availableSize.value = availableSize
        }
    }

    /**
     * The new path is stored only if hasStoragePermission(path) passes; otherwise the screen keeps
     * the old path and sizes.
     */
    fun setNewDownloadFolderPath(path: String) {
        viewModelScope.launch {
            val storageCheckResult = hasStoragePermission(path)
            if (!storageCheckResult) return@launch
            setting.downloadFolderPath = path
            downloadFolderPath.value = path
            val (hasStoragePermission, usedSize, availableSize) = checkDownloadFolderSize(folderSizeLimit.value!!)
            this@StorageAndCacheVm.usedSize.value = usedSize
            this@StorageAndCacheVm.availableSize.value = availableSize
        }
    }

    fun changeSizeSetting(newSize: Int) {
        viewModelScope.launch {
            // Checks the candidate index before it is saved, so a rejected choice leaves the
            // stored limit untouched.
            val (allowToDownload, usedSize, availableSize) = checkDownloadFolderSize(newSize)
            // The usedSize >= 0 test separates "over the new limit" from the no-permission case.
            // No permission returns -1 and falls through, so the new limit is still saved.
            if (!allowToDownload && usedSize >= 0) {
                exceedSizeLimitationEvent.postValue(Unit)
                return@launch
            }
            this@StorageAndCacheVm.usedSize.value = usedSize
            this@StorageAndCacheVm.availableSize.value = availableSize

            // Both folderSizeLimit and the setting are updated here. The refresh observer then
            // writes the same index again, which is harmless.
            folderSizeLimit.value = newSize
            setting.downloadFolderSizeIndex = newSize

            // After the limit changes, the downloads DAO is called with SizeOverLimit, and then
            // the service check event fires.
            QfileApplication.roomDb.downloads().queueTaskWithError(TransferError.SizeOverLimit)
            triggerServiceCheckEvent.value = Unit
        }
    }

    // 檢查下載資料夾檔案容量是否可以下載
    // 第一個回傳值代表檢查通過或是無權限可以下載
    // -1, -1 代表用戶尚未授與應用程式下載到選定的資料夾的權限，UI 可以自行做處理
    private suspend fun checkDownloadFolderSize(sizeLimitIndex: Int): Triple<Boolean, Long, Long> {
        return withContext(Dispatchers.IO) {
            // The first two early returns produce the (false, -1, -1) triple that callers treat as
            // "no permission".
            val downloadFolderPath = setting.downloadFolderPath ?: return@withContext Triple(false, -1, -1)
            val hasDownloadFolderPermission = hasStoragePermission(downloadFolderPath)
            if (!hasDownloadFolderPermission) return@withContext Triple(false, -1, -1)
            val downloadFolder = File(downloadFolderPath)
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs()
            }

            val availableSize = SettingStorageMainFragment.getExternalSDAvailableSpace(downloadFolder.absolutePath)
            val folderSizeLimit = folderSizeValueArray[sizeLimitIndex]
            // Uses the du result only when it is positive. A null or zero result falls back to a
            // recursive length walk.
            val folderUsedSize = ShellUtil.getFolderSizeWithDu(downloadFolder.absolutePath)
                ?.takeIf { it > 0 }
                ?: downloadFolder.getLengthRecursive()

            // For example, with a 1000-byte limit and 1200 bytes used, downloading is disallowed.
            // With a limit of 0, it is always allowed.
            val allowToDownload = if (folderSizeLimit != 0L && folderUsedSize > folderSizeLimit) {
                false
            } else {
                true
            }

            // 這邊要注意，若容量限制為 0 代表無限制，就直接顯示系統容量
            // 但是當有設定容量限制時，要顯示使用者剩餘容量，而不是系統剩餘容量
            val availableSpaceValue =
                if (folderSizeLimit == 0L) {
                    availableSize
                } else if (folderSizeLimit <= availableSize) {
                    // With a limit of 1000 and 400 bytes used, this reports 600. It goes negative
                    // when usage exceeds the limit, which getUsedSizeString displays as "---".
                    folderSizeLimit - folderUsedSize
                } else {
                    availableSize
                }

            return@withContext Triple(allowToDownload, folderUsedSize, availableSpaceValue)
        }
    }

    fun updateCacheSize() {
        // Runs entirely on IO, so the result is published with postValue rather than value.
        viewModelScope.launch(Dispatchers.IO) {
            dumpAppStorageInfo()
            val totalCacheSize = usedCacheDirs.fold(0L) { acc, dir ->
                val dirSize = dir.getLengthRecursive()
                DebugLog.log("$TAG updateCacheSize: dir=${dir.absolutePath}, exists=${dir.exists()}, size=$dirSize")
                acc + dirSize
            }

            val cacheDatabase = CacheUtil.getDefaultCacheDatabase(ctx)
            val cacheDatabaseTotalCount = cacheDatabase.cacheTable().getTotalCount()
            // Database file size is counted only when the cache table has rows.
            val dbSize = if (cacheDatabaseTotalCount > 0) CacheUtil.getDatabaseSize(cacheDatabase) else 0L
            val finalSize = totalCacheSize + dbSize
            DebugLog.log("$TAG updateCacheSize: totalCacheSize=$finalSize, cacheDB=$cacheDatabaseTotalCount")

            usedCachedSize.postValue(finalSize)
        }
    }

    /**
     * Writes the internal data root, external files directory and external cache directory to the
     * debug log. The internal tree goes one level deeper than the two external ones.
     */
    private suspend fun dumpAppStorageInfo() {
        DebugLog.log("$TAG ====== App Storage Dump Start ======")

        // 1. DataFolder (/data/data/<package>/) — 內含 files/, cache/, databases/, code_cache/ 等
        val dataFolder = ctx.filesDir.parentFile
        if (dataFolder != null) {
            DebugLog.log("$TAG [Internal] root=${dataFolder.absolutePath}")
            dumpDirectory(dataFolder, indent = 0, maxDepth = 3)
        }

        // 2. External files (/storage/emulated/0/Android/data/<package>/files/)
        val extFilesDir = ctx.getExternalFilesDir(null)
        if (extFilesDir != null) {
            DebugLog.log("$TAG [ExtFiles] root=${extFilesDir.absolutePath}")
            dumpDirectory(extFilesDir, indent = 0, maxDepth = 2)
        }

        // 3. External cache (/storage/emulated/0/Android/data/<package>/cache/)
        val extCacheDir = ctx.externalCacheDir
        if (extCacheDir != null) {
            DebugLog.log("$TAG [ExtCache] root=${extCacheDir.absolutePath}")
            dumpDirectory(extCacheDir, indent = 0, maxDepth = 2)
        }

        DebugLog.log("$TAG ====== App Storage Dump End ======")
    }

    /**
     * indent doubles as the current depth. Recursion stops once indent reaches maxDepth, so
     * maxDepth 3 lists entries at four levels. Each listed directory's size and file count still
     * cover its whole subtree. A null listFiles result, such as from an unreadable directory, ends
     * this branch silently.
     */
    private suspend fun dumpDirectory(dir: File, indent: Int, maxDepth: Int) {
        if (!dir.exists()) return
        val prefix = "  ".repeat(indent)
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (child.isDirectory) {
                val dirSize = child.getLengthRecursive()
                val fileCount = child.walkTopDown().count { it.isFile }
                DebugLog.log("$TAG $prefix[DIR ] ${child.name}/  size=$dirSize, files=$fileCount")
                if (indent < maxDepth) {
                    dumpDirectory(child, indent + 1, maxDepth)
                }
            } else {
                DebugLog.log("$TAG $prefix[FILE] ${child.name}  size=${child.length()}")
            }
        }
    }

    private fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            DebugLog.log("$TAG clearCache() triggered by user")
            // 清除所有 cache dirs
            usedCacheDirs.forEach {
                val sizeBefore = it.getLengthRecursive()
                DebugLog.log("$TAG [before] dir=${it.absolutePath}, size=$sizeBefore")

                // deleteRecursively removes the directory itself as well as its contents. It then
                // returns false if anything could not be deleted.
                val deleted = it.deleteRecursively()
                val sizeAfter = it.getLengthRecursive()
                DebugLog.log("$TAG [after]  dir=${it.absolutePath}, deleted=$deleted, sizeAfter=$sizeAfter")

                // A partial delete is only logged, with every remaining path. The loop continues
                // to the next directory.
                if (!deleted || sizeAfter > 0L) {
                    DebugLog.log("$TAG [warn] cleanup incomplete, listing remaining:")
                    it.walkTopDown().forEach { file ->
                        DebugLog.log("$TAG   remaining: ${file.absolutePath}, isDir=${file.isDirectory}, size=${file.length()}, canWrite=${file.canWrite()}")
                    }
                }
            }
            // 清除 file metadata cache database
            CacheUtil.getDefaultCacheDatabase(ctx).cacheTable().deleteAll()
            // The posted value sums only the directories, because the cache table has just been
            // emptied.
            val remaining = usedCacheDirs.fold(0L) { acc, dir -> acc + dir.getLengthRecursive() }
            DebugLog.log("$TAG clearCache() done, remaining=$remaining")

            // 因為要直接把計算好的值顯示在 UI 上，所以不用再呼叫 updateCacheSize()
            usedCachedSize.postValue(remaining)
        }
    }

    fun getUsedSizeTitle(ctx: Context, usedPercent: Int): String {
        return ctx.getString(R.string.storage_space) + " " + ctx.getString(R.string.template_used, usedPercent.toString())
    }

    fun getUsedSizeString(ctx: Context, usedSize: Long, availableSize: Long): String {
        // Any negative size, such as the -1 placeholder or a negative remaining quota, is shown as
        // "---".
        val usedSizeString = if (usedSize < 0) "---" else usedSize.toSizeString(ctx)
        val availableSizeString = if (availableSize < 0) "---" else availableSize.toSizeString(ctx)
        return ctx.getString(R.string.template_used_and_available, usedSizeString, availableSizeString)
    }

    fun getSizeLimitationString(ctx: Context, sizeLimitValue: Int): String {
        // Maps the stored index to a label. unLimitedIndex gives the localized "unlimited" string,
        // 0 to 3 give fixed labels, and any other index gives an empty string.
        return when (sizeLimitValue) {
            StorageAndCacheVm.unLimitedIndex -> ctx.getString(R.string.unlimited)
            0 -> "500MB"
            1 -> "1GB"
            2 -> "2GB"
            3 -> "5GB"
            else -> ""
        }
    }

    fun getUserCacheString(ctx: Context, size: Long): String {
        return ctx.getString(R.string.used) + size.toSizeString(ctx)
    }
}
