/*
 * Turns pending uploads, downloads, auto-uploads and sync transfers into a sleep-screen state with
 * a title, an icon, detail text and a remaining-count string per category. Construction registers
 * a sync status listener that writes into syncActiveItemsFlow, then starts collectAllNeededInfo,
 * which combines three Room active-count flows, that sync flow and the network type flow. Any
 * nonzero count gives Transferring; when all are zero, queryFailedTaskOnTransferComplete picks
 * Stopped, AlmostDone, Complete or NoItem. Each resulting state drives the retry countdown, the
 * shared isInSleepMode flag, the ellipsis animation and currentState, and stateIconId,
 * sleepStateString and sleepStateDetailString are all derived from currentState.
 */
package com.zendavel.qfile.ui.sleepmode

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.qsyncpro.SimplifyUtils
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager
import com.zendavel.qfile.qsyncpro.transferstatus.OnTransferStatusListener
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SleepModeVm : ViewModel() {

    companion object {
        /**
         * Shared by every instance through the companion object. collectAllNeededInfo sets it true
         * for Transferring and Stopped, and false for NoItem, Complete and AlmostDone.
         */
        val isInSleepMode = MutableStateFlow(false)
        val isInSleepModeBottomSheet = MutableStateFlow(false)

        /**
         * 10 * 60 * 1000 = 600,000 ms. This is how long after a Stopped or AlmostDone emission
         * retryAllEvent fires, provided no later emission cancels or restarts the timer.
         */
        private const val RETRY_ALL_EVENT_INTERVAL = 10 * 60 * 1000L

        /**
         * Trailing spaces, dots and the single-character ellipsis are stripped from the translated
         * title, so its own punctuation does not add to the animated dots.
         */
        private val TITLE_ELLIPSIS_CHARS = charArrayOf(' ', '.', '\u2026')

        /**
         * With these three values the dot count cycles 1, 2, 3, 1, ... and advances every 500 ms.
         */
        private const val ELLIPSIS_INTERVAL_MS = 500L
        private const val ELLIPSIS_MIN_DOTS = 1
        private const val ELLIPSIS_MAX_DOTS = 3
    }

    /**
     * Application context used for every string lookup in this class.
     */
    val ctx = QfileApplication.applicationContext

    /**
     * Pending retry-all timer. It is replaced on each Stopped or AlmostDone emission and cancelled
     * on every other state.
     */
    private var countDownJob: Job? = null
    private var dimCountDownJob: Job? = null

    /**
     * Starts as Transferring, so the screen shows the transferring title until the combined flow
     * first emits. It is written with postValue because the collector runs on Dispatchers.IO.
     */
    private val currentState = MutableLiveData(SleepTransferState.Transferring)

    private val ellipsisDotCount = MutableLiveData(ELLIPSIS_MIN_DOTS)
    private var ellipsisJob: Job? = null

    /**
     * To track the record of remaining active items
     */
    private var uploadActiveItems = 0
    /**
     * These counters and uploadActiveItems are read and written only inside the combine transform
     * on Dispatchers.IO. queryFailedTaskOnTransferComplete resets them to 0, so the next nonzero
     * count always reposts its string.
     */
    private var downloadActiveItems = 0
    private var autouploadActiveItems = 0
    private var syncActiveItems = 0

    /**
     * Holds the single running collector. collectAllNeededInfo cancels it before launching a new
     * one, so repeated calls never leave two collectors posting states.
     */
    @Volatile
    private var collectInfoJob: Job? = null

    /**
     * Records whether any transfer has been seen, so a finished job reports Complete instead of NoItem
     */
    @Volatile
    private var hasEnterTransferring = false

    /**
     * To emit detail TransferInfo, handle multiple StateFlow by `combine` operator
     */
    val syncActiveItemsFlow = MutableStateFlow(0)

    /**
     * Recomputed on the main thread each time currentState changes.
     */
    val stateIconId = currentState.map {
        when(it) {
            SleepTransferState.Transferring -> R.drawable.icon_img_sleep_transfer
            SleepTransferState.Stopped -> R.drawable.icon_img_sleep_error
            SleepTransferState.Complete -> R.drawable.icon_img_sleep_complete
            SleepTransferState.NoItem -> R.drawable.icon_img_sleep_empty
            SleepTransferState.AlmostDone -> R.drawable.icon_img_sleep_almost_complete
            else -> R.drawable.icon_img_sleep_complete
        }
    }

    /**
     * Rebuilt when either the state or the dot count changes, so each animation tick re-renders
     * the title. A missing dot count falls back to one dot.
     */
    val sleepStateString: MediatorLiveData<CharSequence> = MediatorLiveData<CharSequence>().apply {
        val update = {
            value = buildStateTitle(currentState.value, ellipsisDotCount.value ?: ELLIPSIS_MIN_DOTS)
        }
        addSource(currentState) { update() }
        addSource(ellipsisDotCount) { update() }
    }

    /**
     * A null state yields an empty title. Every other state except Transferring maps to a fixed
     * string.
     */
    private fun buildStateTitle(state: SleepTransferState?, dotCount: Int): CharSequence {
        if (state == null) return ""

        return when(state) {
            SleepTransferState.Transferring -> buildTransferringTitle(dotCount)
            SleepTransferState.Stopped -> ctx.getString(R.string.transfer_file_stopped)
            SleepTransferState.Complete -> ctx.getString(R.string.transfer_file_complete)
            SleepTransferState.NoItem -> ctx.getString(R.string.no_files_to_transfer)
            SleepTransferState.AlmostDone -> ctx.getString(R.string.file_transfer_almost_complete)
        }
    }

    /**
     * The title is always laid out with three dots, and the dots not yet shown are painted
     * transparent, so the text length never changes between ticks. Example: if the trimmed base is
     * 18 characters, full is 21; dotCount 1 gives dotStart 19 and hides characters 19–21. dotCount
     * 3 gives dotStart 21, which is not below 21, so no span is added and all three dots show.
     */
    private fun buildTransferringTitle(dotCount: Int): CharSequence {
        val base = ctx.getString(R.string.transferring_files).trimEnd(*TITLE_ELLIPSIS_CHARS)
        val ellipsis = ".".repeat(ELLIPSIS_MAX_DOTS)
        val full = base + ellipsis

        val spannable = SpannableString(full)
        val dotStart = base.length + dotCount
        if (dotStart < full.length) {
            spannable.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT),
                dotStart, full.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Only Stopped and AlmostDone have detail text. The Stopped template receives the app name
     * three times; every other state gives an empty string.
     */
    val sleepStateDetailString = currentState.map {
        when(it) {
            SleepTransferState.Stopped -> ctx.getString(
                R.string.file_transfer_stopped_detail_description,
                ctx.getString(R.string.app_name),
                ctx.getString(R.string.app_name),
                ctx.getString(R.string.app_name),
            )
            SleepTransferState.AlmostDone -> ctx.getString(R.string.file_upload_fail_check_background_task_for_detail)
            else -> ""
        }
    }

    /**
     * Each string is empty when its category count is zero, and all four are cleared together when
     * every count reaches zero.
     */
    val uploadItemString = MutableLiveData("")
    val downloadItemString = MutableLiveData("")
    val autoUploadItemString = MutableLiveData("")
    val syncItemString = MutableLiveData("")

    /**
     * LiveEvent values, so observers get each signal once. The dim event fires 10 s after
     * triggerDimEventCountDown, and the retry event fires 600,000 ms after a Stopped or AlmostDone
     * state.
     */
    val dimScreenBrightnessEvent = LiveEvent<Unit>()
    val retryAllEvent = LiveEvent<Unit>()

    /**
     * Ignores the callback's own counts and rereads the sleep-mode sync count from the database.
     * Because MutableStateFlow skips equal values, an unchanged count does not make the combined
     * flow emit again.
     */
    private val qsyncTransferStatusListener = object : OnTransferStatusListener {
        override fun onTransferStatusWithPeriodDelay(
            transferStatusType: TransferStatusDefineValue.TypeCode,
            transferringItemCount: Int,
            completeItemCount: Int,
            failedItemCount: Int,
            incompleteItemCount: Int,
            transferRate: Float
        ) {
            val allSyncTransferringTaskCount = QsyncTransferDatabaseManager.getInstance().transferStatusCountSleepMode
            syncActiveItemsFlow.value = allSyncTransferringTaskCount
            DebugLog.log("231201 - allSyncTransferringTaskCount:$allSyncTransferringTaskCount")
        }
    }

    /**
     * The listener is registered with true here and unregistered with false in onCleared, so its
     * lifetime matches the ViewModel.
     */
    init {
        TransferManager.getInstance().setOnTransferStatusListener(qsyncTransferStatusListener, true)
        collectAllNeededInfo()
    }

    /**
     * Each call cancels the previous timer, so the dim event fires 10 s after the most recent
     * call. Calls 4 s apart keep pushing it back.
     */
    fun triggerDimEventCountDown() {
        dimCountDownJob?.cancel()
        dimCountDownJob = viewModelScope.launch {
            delay(10_000)

            dimScreenBrightnessEvent.value = Unit
        }
    }

    fun cancelDimCountDown() {
        dimCountDownJob?.cancel()
        dimCountDownJob = null
    }

    /**
     * The guard stops a second loop from starting when Transferring is emitted repeatedly. The
     * loop runs in viewModelScope rather than on the IO collector, so it sets the value directly.
     */
    private fun startEllipsisAnimation() {
        if (ellipsisJob?.isActive == true) return
        ellipsisJob = viewModelScope.launch {
            var dots = ELLIPSIS_MIN_DOTS
            while (isActive) {
                ellipsisDotCount.value = dots
                dots = if (dots >= ELLIPSIS_MAX_DOTS) ELLIPSIS_MIN_DOTS else dots + 1
                delay(ELLIPSIS_INTERVAL_MS)
            }
        }
    }

    private fun stopEllipsisAnimation() {
        ellipsisJob?.cancel()
        ellipsisJob = null
    }

    /**
     * combine emits nothing until all five sources have emitted once. After that it emits on any
     * change and runs the transform, including the database queries in
     * queryFailedTaskOnTransferComplete, on Dispatchers.IO.
     */
    fun collectAllNeededInfo() {
        collectInfoJob?.cancel()
        collectInfoJob = viewModelScope.launch(Dispatchers.IO) {
            val roomDb = QfileApplication.roomDb
            val uploadAllItemsCountFlow = roomDb.uploads().activeCountFlow()
            val downloadAllItemsCountFlow = roomDb.downloads().activeCountFlow()
            val autoUploadAllItemsCountFlow = roomDb.autoUploads().activeCountFlow()
            val allTransferringItems = combine(
                uploadAllItemsCountFlow,
                downloadAllItemsCountFlow,
                autoUploadAllItemsCountFlow,
                syncActiveItemsFlow,
                QfileApplication.networkState.netTypeFlow,
            ) { upload, download, autoUpload, sync, netState ->
                if ( upload != 0 || download != 0 || autoUpload != 0 || sync != 0 ) {
                    // Remembered so that, once every count drops back to zero, the result is
                    // Complete rather than NoItem.
                    hasEnterTransferring = true
                    updateTransferringItems(upload, download, autoUpload, sync)
                    SleepTransferState.Transferring
                } else {
                    // All four counts are zero, so the network type and stored task statuses
                    // decide the final state.
                    queryFailedTaskOnTransferComplete(netState)
                }
            }

            allTransferringItems.collectLatest { sleepModeTransferState ->
                // Manage count down
                when(sleepModeTransferState) {
                    // Every such emission restarts the full interval. For example, Stopped at 0
                    // min followed by a network-type change that again yields Stopped at 4 min
                    // moves the retry to 14 min.
                    SleepTransferState.Stopped, SleepTransferState.AlmostDone -> {
                        countDownJob?.cancel()
                        countDownJob = viewModelScope.launch {
                            delay(RETRY_ALL_EVENT_INTERVAL)
                            retryAllEvent.value = Unit
                        }
                    }
                    SleepTransferState.NoItem, SleepTransferState.Transferring, SleepTransferState.Complete -> {
                        countDownJob?.cancel()
                        countDownJob = null
                    }
                }

                // Manage sleep mode state
                when(sleepModeTransferState) {
                    // Stopped falls to the else branch, so sleep mode stays on while transfers are
                    // stopped.
                    SleepTransferState.Transferring -> isInSleepMode.value = true
                    SleepTransferState.NoItem, SleepTransferState.Complete, SleepTransferState.AlmostDone -> {
                        isInSleepMode.value = false
                    }
                    else -> isInSleepMode.value = true
                }

                // Animation
                if (sleepModeTransferState == SleepTransferState.Transferring) {
                    startEllipsisAnimation()
                } else {
                    stopEllipsisAnimation()
                }

                // General update
                currentState.postValue(sleepModeTransferState)
            }
        }
    }

    /**
     * Updates each remaining-items string only when its count has changed; an empty string when the count is zero
     */
    private fun updateTransferringItems(
        uploadActiveItemsCount: Int,
        downloadActiveItemsCount: Int,
        autouploadActiveItemsCount: Int,
        syncActiveItemsCount: Int,
    ) {
        // Posting only on change avoids reformatting and re-sending identical strings on every
        // emission of an unrelated source.
        if (uploadActiveItems != uploadActiveItemsCount) {
            uploadActiveItems = uploadActiveItemsCount
            uploadItemString.postValue(
                if (uploadActiveItems == 0) ""
                else ctx.getString(R.string.remaining_upload_files_template, uploadActiveItems)
            )
        }
        if (downloadActiveItems != downloadActiveItemsCount) {
            downloadActiveItems = downloadActiveItemsCount
            downloadItemString.postValue(
                if (downloadActiveItems == 0) ""
                else ctx.getString(R.string.remaining_download_files_template, downloadActiveItems)
            )
        }
        if (autouploadActiveItems != autouploadActiveItemsCount) {
            autouploadActiveItems = autouploadActiveItemsCount
            autoUploadItemString.postValue(
                if (autouploadActiveItems == 0) ""
                else ctx.getString(R.string.remaining_auto_upload_files_template, autouploadActiveItems)
            )
        }
        if (syncActiveItems != syncActiveItemsCount) {
            syncActiveItems = syncActiveItemsCount
            syncItemString.postValue(
                if (syncActiveItems == 0) ""
                else ctx.getString(R.string.remaining_sync_files_template, syncActiveItems)
            )
        }
    }

    /**
     * Clears the count strings and counters first, because this branch runs only when every active
     * count is zero.
     */
    private suspend fun queryFailedTaskOnTransferComplete(netType: Int): SleepTransferState {

        val roomDb = QfileApplication.roomDb

        // All bottom items to empty string, indicating that job is complete
        uploadItemString.postValue("")
        downloadItemString.postValue("")
        autoUploadItemString.postValue("")
        syncItemString.postValue("")
        uploadActiveItems = 0
        downloadActiveItems = 0
        autouploadActiveItems = 0
        syncActiveItems = 0

        // For network type 0 or 1 the result is Stopped without querying any task tables.
        if (netType == 0 || netType == 1) {
            return SleepTransferState.Stopped
        }

        var hasFailedTask = false
        // Counts tasks in Running, Waiting, Paused, Stopped or Failed status. Any nonzero total
        // without a matching rerunnable error yields AlmostDone.
        val uploadFailedNum = roomDb.uploads().getStatusItemCount(
            TaskStatus.Running, TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed,
        )
        val downloadFailedNum = roomDb.downloads().getStatusItemCount(
            TaskStatus.Running, TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed,
        )
        val autoUploadFailedNum = roomDb.autoUploads().getStatusItemCount(
            TaskStatus.Running, TaskStatus.Waiting, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed,
        )
        var syncFailedNum = 0L

        var server: QCL_Server? = null
        // When sync is disabled, server stays null and syncFailedNum stays 0, so the sync
        // session-error query below never runs with a null server.
        if (QsyncStatusShared.getInstance().isQsyncEnabled) {
            server = SimplifyUtils.General.getServer(QsyncStatusShared.getInstance().qsyncValidServerUniqueId)
            syncFailedNum = TransferManager.getInstance().getDBTransferInCompleteStatusCountSleepMode(server).toLong()
        }

        // A Failed or Paused task whose error is in this list makes the result Stopped, which also
        // starts the retry-all countdown.
        val canRerunErrorList = listOf(TransferError.AuthenticationFail, TransferError.NoNetwork,
            TransferError.SslCertificateFail, TransferError.ServerNotRememberPassword,
            TransferError.ConnectionFail, TransferError.ServerLoggedOut)
        // Checks run in the order upload, download, auto-upload, sync, and stop at the first
        // category that finds a match.
        if (uploadFailedNum > 0 && !hasFailedTask) {
            hasFailedTask = roomDb.uploads().hasTaskWithGivenStatusAndError(
                arrayOf(TaskStatus.Failed, TaskStatus.Paused), canRerunErrorList)
        }
        if (downloadFailedNum > 0 && !hasFailedTask) {
            hasFailedTask = roomDb.downloads().hasTaskWithGivenStatusAndError(
                arrayOf(TaskStatus.Failed, TaskStatus.Paused), canRerunErrorList)
        }
        if (autoUploadFailedNum > 0 && !hasFailedTask) {
            hasFailedTask = roomDb.autoUploads().hasTaskWithGivenStatusAndError(
                arrayOf(TaskStatus.Failed, TaskStatus.Paused), canRerunErrorList)
        }
        if (syncFailedNum > 0 && !hasFailedTask) {
            hasFailedTask = TransferManager.getInstance().getDBTransferInCompleteStatusCountSessionErrorSleepMode(server)
                .toLong() > 0
        }

        val allFailedNum = uploadFailedNum + downloadFailedNum + autoUploadFailedNum + syncFailedNum
        // Priority is Stopped, then AlmostDone, then Complete, then NoItem. Example: two upload
        // tasks counted but none with a listed error gives allFailedNum 2, so the result is
        // AlmostDone.
        return when {
            hasFailedTask -> {
                SleepTransferState.Stopped
            }
            allFailedNum > 0 -> {
                SleepTransferState.AlmostDone
            }
            hasEnterTransferring -> {
                SleepTransferState.Complete
            }
            else -> {
                SleepTransferState.NoItem
            }
        }
    }

    /**
     * viewModelScope cancels the collector and every timer itself, so only the sync listener needs
     * explicit removal here.
     */
    override fun onCleared() {
        super.onCleared()
        TransferManager.getInstance().setOnTransferStatusListener(qsyncTransferStatusListener, false)
    }
}
