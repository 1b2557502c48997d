/*
 * Runs a thumbnail-loading benchmark against one server. It pins the server session and discovers
 * a sample cohort of media. For each scheduled round it clears Glide's caches, sets OkHttp's
 * per-host request limit to the round's concurrency, and loads every sample through Glide. A round
 * submits items in chunks on the main thread and waits on a barrier until each request in the
 * chunk reaches a terminal callback, recording one timed row per item. Cancellation, a session
 * change or a failure ends the run with a reason string, and the per-host limit is set back to the
 * production value whenever the measured section exits.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.image.GlideApp
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.image.ssl.ServerOkhttpClientHelper
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * cohortLoader and callbackExitDispatcher have defaults, so discovery and the deferral of work out
 * of Glide callbacks can be replaced.
 */
internal class ThumbnailPerformanceRunner(
    context: Context,
    private val requestManager: RequestManager,
    private val cohortLoader: ThumbnailCohortLoader = ThumbnailCohortLoader(),
    private val callbackExitDispatcher: CallbackExitDispatcher = MainCallbackExitDispatcher
) {
    /**
     * Taking the application context means a passed Activity is not held by the runner; it is used
     * for Glide and the OkHttp client lookup.
     */
    private val appContext = context.applicationContext

    suspend fun run(
        config: ThumbnailTestConfig,
        serverUniqueId: String,
        folder: FileItem,
        onProgress: (ThumbnailTestProgress) -> Unit
    ): ThumbnailTestSessionResult {
        val sessionId = UUID.randomUUID().toString()
        val rounds = mutableListOf<ThumbnailRoundResult>()
        // This early return comes before the try, so the concurrency restore in finally does not
        // run; nothing has been changed yet, and the result carries no session context.
        val api = QfileApplication.sessionModel.obtainSessionAsync(serverUniqueId)?.await()?.session
            ?.let { QfileApi.createApi(it) }
            ?: return ThumbnailTestSessionResult(sessionId, config, rounds, SESSION_UNAVAILABLE)
        val connectInfo = api.info.connectInfo
        val server = ServerConnectionManager.getServerSuspend(serverUniqueId)
        // Captures the server this run started on; isSessionCurrent later compares it with the
        // app's current main server id.
        val sessionContext = PinnedThumbnailSessionContext(
            serverId = serverUniqueId,
            nasModel = server?.displayModelName?.takeIf { it.isNotEmpty() } ?: connectInfo.internalModelName,
            firmwareVersion = server?.getFWversion().orEmpty(),
            connectType = resolveConnectType(connectInfo)
        )
        return try {
            val cohort = cohortLoader.discover(api, folder, config.sampleCount)
            // Discovery suspends, so the main server may have switched meanwhile; measuring
            // against a changed session would mix servers.
            if (!isSessionCurrent(sessionContext)) {
                return result(sessionId, config, rounds, SESSION_CHANGED, sessionContext)
            }
            when (cohort) {
                is LoadedCohortResult.Success -> {
                    val inputs = cohort.inputs
                    for (scheduledRound in ThumbnailRoundScheduler.schedule(config)) {
                        // Cancellation is checked between rounds so a cancelled run does not start
                        // another round.
                        currentCoroutineContext().ensureActive()
                        if (!isSessionCurrent(sessionContext)) {
                            return result(sessionId, config, rounds, SESSION_CHANGED, sessionContext)
                        }
                        // Each round starts with empty memory and disk caches so earlier rounds
                        // cannot serve its thumbnails.
                        clearGlideCaches()
                        applyConcurrency(serverUniqueId, scheduledRound.mode.concurrency)
                        val roundResult = measureRound(
                            sessionId = sessionId,
                            config = config,
                            scheduledRound = scheduledRound,
                            inputs = inputs,
                            serverUniqueId = serverUniqueId,
                            connectInfo = connectInfo,
                            onProgress = onProgress
                        )
                        rounds += roundResult
                        // A cancelled round stops the run at once; the rounds list already
                        // includes that partial round.
                        if (roundResult.status == ThumbnailRoundStatus.CANCELLED) {
                            return ThumbnailRunTermination.cancelled(sessionId, config, sessionContext, rounds)
                        }
                    }
                    // A null terminal reason marks a run that finished every scheduled round.
                    result(sessionId, config, rounds, null, sessionContext)
                }
                LoadedCohortResult.InsufficientMedia -> result(sessionId, config, rounds, INSUFFICIENT_MEDIA, sessionContext)
                is LoadedCohortResult.Failed -> result(sessionId, config, rounds, DISCOVERY_FAILED, sessionContext)
            }
        } catch (e: CancellationException) {
            // Cancellation is turned into a cancelled session result holding the rounds finished
            // so far.
            ThumbnailRunTermination.cancelled(sessionId, config, sessionContext, rounds)
        } catch (throwable: Throwable) {
            // Any other failure ends the session as RUN_FAILED.
            DebugLog.log(
                "ThumbnailPerfTest run() aborted: ${throwable.javaClass.simpleName}: ${throwable.message}"
            )
            result(sessionId, config, rounds, RUN_FAILED, sessionContext)
        } finally {
            // Runs on every exit from the try, including the SESSION_CHANGED returns, so the
            // client goes back to the production per-host limit.
            applyConcurrency(serverUniqueId, PRODUCTION_SOURCE_CONCURRENCY)
        }
    }

    private fun isSessionCurrent(sessionContext: PinnedThumbnailSessionContext): Boolean {
        return sessionContext.isCurrent(QfileApplication.sessionModel.appMainServerId.value)
    }

    private fun applyConcurrency(serverUniqueId: String, value: Int) {
        // Fetches the server's OkHttp client and sets its dispatcher's maxRequestsPerHost, which
        // caps concurrent calls to one host for the round.
        ServerOkhttpClientHelper.getClient(serverUniqueId, appContext, PRODUCTION_SOURCE_CONCURRENCY)
            .dispatcher.maxRequestsPerHost = value
    }

    private fun resolveConnectType(connectInfo: ConnectInfo): String {
        // A non-empty forward IP picks the TUTK label before the host URL is classified at all.
        if (connectInfo.forwardIp.isNotEmpty()) return CONNECT_TYPE_TUTK
        return when (QCL_PrivacyUtil.getIPConnectType(connectInfo.getHostUrl())) {
            1 -> CONNECT_TYPE_LAN
            4, 5 -> CONNECT_TYPE_CLOUDLINK
            else -> CONNECT_TYPE_QID
        }
    }

    private fun result(
        sessionId: String,
        config: ThumbnailTestConfig,
        rounds: List<ThumbnailRoundResult>,
        terminalReason: String?,
        sessionContext: PinnedThumbnailSessionContext?
    ) = ThumbnailTestSessionResult(sessionId, config, rounds, terminalReason, sessionContext)

    private suspend fun clearGlideCaches() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
        // dispatchers.
        withContext(Dispatchers.Main.immediate) { GlideApp.get(appContext).clearMemory() }
        withContext(Dispatchers.IO) { GlideApp.get(appContext).clearDiskCache() }
    }

    private suspend fun measureRound(
        sessionId: String,
        config: ThumbnailTestConfig,
        scheduledRound: ScheduledThumbnailRound,
        inputs: List<TransientThumbnailInput>,
        serverUniqueId: String,
        connectInfo: ConnectInfo,
        onProgress: (ThumbnailTestProgress) -> Unit
    ): ThumbnailRoundResult {
        // The coordinator holds all per-round bookkeeping and is dropped after the round's rows
        // are read.
        val coordinator = RoundCoordinator(
            sessionId = sessionId,
            config = config,
            scheduledRound = scheduledRound,
            totalItems = inputs.size,
            serverUniqueId = serverUniqueId,
            connectInfo = connectInfo,
            onProgress = onProgress
        )
        var cancellationObserved = false
        var submissionFailed = false

        try {
            // Sequences are 1-based across the whole round.
            var submittedCount = 0
            // Example: 50 inputs give chunks of 24, 24 and 2, with sequences 1–24, 25–48 and
            // 49–50.
            for (chunk in inputs.chunked(CHUNK_SIZE)) {
                currentCoroutineContext().ensureActive()
                // The barrier is armed before any request is made, so a callback that arrives
                // early still counts against this chunk.
                val barrier = coordinator.startChunk(chunk.size)
                // Glide's into() must be called on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    chunk.forEachIndexed { offset, input ->
                        coordinator.submit(input, submittedCount + offset + 1)
                    }
                }
                // Waits until every request in the chunk has a terminal callback, so the runner
                // never has more than one chunk in flight.
                barrier.await()
                submittedCount += chunk.size
            }
        } catch (e: CancellationException) {
            cancellationObserved = true
            // NonCancellable lets the cleanup finish even though this coroutine is already
            // cancelled.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                coordinator.cancel(inputs)
            }
        } catch (throwable: Throwable) {
            // Any other failure: settle the remaining rows and release the barrier so the
            // round still terminates.
            DebugLog.log(
                "ThumbnailPerfTest measureRound(${scheduledRound.mode}#${scheduledRound.number}) " +
                    "submission aborted: ${throwable.javaClass.simpleName}: ${throwable.message}"
            )
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                coordinator.failRemaining(inputs)
            }
            submissionFailed = true
        } finally {
            // Always dispose of every registered target, even on a failure path.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                // clearTargets also marks the round closed, so callbacks that arrive afterwards
                // add no rows.
                coordinator.clearTargets()
            }
        }

        // Rows are read after clearTargets, so no callback can change them any more.
        val rows = coordinator.rows()
        return ThumbnailRoundResult(
            requestedMode = scheduledRound.mode,
            round = scheduledRound.number,
            elapsedMs = coordinator.roundElapsedMs(),
            status = classifyRoundStatus(cancellationObserved, submissionFailed, rows),
            rows = rows
        )
    }

    private inner class RoundCoordinator(
        private val sessionId: String,
        private val config: ThumbnailTestConfig,
        private val scheduledRound: ScheduledThumbnailRound,
        private val totalItems: Int,
        private val serverUniqueId: String,
        private val connectInfo: ConnectInfo,
        private val onProgress: (ThumbnailTestProgress) -> Unit
    ) {
        /**
         * Every target is registered here so clearTargets can clear each request through the
         * RequestManager, even ones still in flight.
         */
        private val targets = ThumbnailTargetRegistry<CustomTarget<Bitmap>> { target ->
            requestManager.clear(target)
        }
        /**
         * Targets whose request has not yet reached a terminal callback, keyed by sequence.
         */
        private val pendingBySequence = HashMap<Int, CustomTarget<Bitmap>>()
        /**
         * Submission time per sequence; a missing entry later means the item was never submitted.
         */
        private val submittedAtMs = HashMap<Int, Long>()
        /**
         * Terminal rows in callback order; a key here means the sequence is settled and further
         * callbacks for it are ignored.
         */
        private val completedRows = LinkedHashMap<Int, ThumbnailLoadResult>()
        /**
         * Barrier of the chunk currently in flight; it is nulled once completed so it is released
         * only once.
         */
        private var chunkBarrier: CompletableDeferred<Unit>? = null
        private var chunkPending = 0
        /**
         * Set by cancel, failRemaining and clearTargets; once true, complete() records nothing.
         */
        private var terminalClosed = false
        /**
         * Round timing: first successful submit, forced close by cancel or failure, and the latest
         * terminal callback.
         */
        private var firstSubmittedAtMs: Long? = null
        private var closedAtMs: Long? = null
        private var lastTerminalAtMs: Long? = null

        fun startChunk(size: Int): CompletableDeferred<Unit> {
            val barrier = CompletableDeferred<Unit>()
            chunkBarrier = barrier
            chunkPending = size
            // An empty chunk would never get a callback to release it, so its barrier is completed
            // at once.
            if (size == 0) barrier.complete(Unit)
            return barrier
        }

        fun submit(input: TransientThumbnailInput, sequence: Int) {
            val path = input.fileItem.getParentPath()?.toPathString().orEmpty()
            // A missing URL throws here, which measureRound catches and settles through
            // failRemaining.
            val url = QfileUrls.getThumbnailUrl(
                source = input.fileItem.source,
                connectInfo = connectInfo,
                path = path,
                filename = input.fileItem.name,
                size = ThumbSize.Small,
                fileCategory = input.fileItem.category
            ) ?: error("No thumbnail url for ${input.stableId}")
            // The cache key is the stable id plus the Small size suffix; the forward IP is sent as
            // an x-Forwarded-For header.
            val model = ServerUrlWrapper(
                serverUniqueId,
                url,
                "${input.stableId}_Small",
                mapOf("x-Forwarded-For" to connectInfo.forwardIp)
            )
            // The target ignores the bitmap; only the listener's timing and outcome matter.
            val target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = Unit

                override fun onLoadCleared(placeholder: Drawable?) = Unit
            }
            targets.register(target)
            pendingBySequence[sequence] = target
            val startedAt = SystemClock.elapsedRealtime()
            submittedAtMs[sequence] = startedAt
            // Captured before into() but stored only after it succeeds, so a failed first submit
            // does not start the round clock.
            val isFirstSubmission = firstSubmittedAtMs == null
            try {
                // Requests are sized to THUMB_REQUEST_SIZE_PX, skip the memory cache and keep only
                // the transformed resource on disk.
                requestManager.asBitmap()
                    .load(model)
                    .override(THUMB_REQUEST_SIZE_PX)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .listener(listener(input.stableId, sequence))
                    .into(target)
                if (isFirstSubmission) firstSubmittedAtMs = startedAt
            } catch (e: Throwable) {
                // Roll back the bookkeeping added above and rethrow.
                submittedAtMs.remove(sequence)
                pendingBySequence.remove(sequence)
                targets.unregister(target)
                throw e
            }
        }

        private fun listener(stableId: String, sequence: Int): RequestListener<Bitmap> =
            object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide go on to notify the target as usual.
                    complete(stableId, sequence, null, false)
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    complete(stableId, sequence, dataSource, true)
                    return false
                }
            }

        private fun complete(stableId: String, sequence: Int, dataSource: DataSource?, success: Boolean) {
            // This guard also stops a second callback for one sequence from decrementing
            // chunkPending twice.
            if (terminalClosed || completedRows.containsKey(sequence)) return
            val completedAt = SystemClock.elapsedRealtime()
            val submittedAt = submittedAtMs.getValue(sequence)
            // Any successful load not fetched from the remote source, such as one from a disk
            // cache, counts as CACHE_HIT.
            val outcome = when {
                !success -> ThumbnailRequestOutcome.LOAD_FAILED
                dataSource != DataSource.REMOTE -> ThumbnailRequestOutcome.CACHE_HIT
                else -> ThumbnailRequestOutcome.SUCCESS
            }
            completedRows[sequence] = resultRow(stableId, sequence, submittedAt, completedAt, outcome, dataSource?.name)
            lastTerminalAtMs = completedAt
            // The unregister and the barrier completion go through callbackExitDispatcher instead
            // of running inside the Glide callback.
            val target = pendingBySequence.remove(sequence)
            target?.let { callbackExitDispatcher.dispatch { targets.unregister(it) } }
            onProgress(
                ThumbnailTestProgress(
                    scheduledRound.mode,
                    scheduledRound.number,
                    config.roundsPerRoute,
                    completedItems = completedRows.size,
                    totalItems = totalItems
                )
            )

            // Example: in a chunk of 24, the 24th terminal callback brings chunkPending to 0 and
            // releases the waiting barrier.
            chunkPending -= 1
            if (chunkPending <= 0) {
                val barrier = chunkBarrier
                chunkBarrier = null
                callbackExitDispatcher.dispatch { barrier?.complete(Unit) }
            }
        }

        /**
         * Closes the round, records unsubmitted items as NOT_SUBMITTED and in-flight ones as
         * CANCELLED, then frees the waiting coroutine.
         */
        fun cancel(inputs: List<TransientThumbnailInput>) {
            terminalClosed = true
            if (closedAtMs == null) closedAtMs = SystemClock.elapsedRealtime()
            finishRemaining(inputs, true)
            releaseBarrier()
        }

        /**
         * Settles every input that has no callback result yet, for a round that failed
         * as a whole, and releases the waiting barrier.
         */
        fun failRemaining(inputs: List<TransientThumbnailInput>) {
            terminalClosed = true
            // Only the first close sets the time, so a later close cannot stretch the round.
            if (closedAtMs == null) closedAtMs = SystemClock.elapsedRealtime()
            finishRemaining(inputs, false)
            releaseBarrier()
        }

        private fun releaseBarrier() {
            val barrier = chunkBarrier
            chunkBarrier = null
            // Zeroing the counter and completing the barrier directly lets a suspended await()
            // return right away.
            chunkPending = 0
            barrier?.complete(Unit)
        }

        /**
         * Sequence is index + 1, which matches measureRound's numbering only because chunked()
         * keeps the input order.
         */
        private fun finishRemaining(inputs: List<TransientThumbnailInput>, cancelled: Boolean) {
            inputs.forEachIndexed { index, input ->
                val sequence = index + 1
                if (completedRows.containsKey(sequence)) return@forEachIndexed
                val submittedAt = submittedAtMs[sequence]
                val outcome = selectFinishRemainingOutcome(cancelled, submittedAt != null)
                completedRows[sequence] = resultRow(input.stableId, sequence, submittedAt, null, outcome, null)
            }
        }

        fun clearTargets() {
            terminalClosed = true
            targets.disposeAll()
            pendingBySequence.clear()
        }

        /**
         * Callbacks arrive out of order, so rows are sorted back into submission order.
         */
        fun rows(): List<ThumbnailLoadResult> =
            completedRows.values.sortedBy { it.sequence }

        /**
         * Runs from the first successful submit to the forced close, or else to the last callback;
         * it is 0 if either end is missing. Example: first 1000, last 4500 gives 3500.
         */
        fun roundElapsedMs(): Long {
            val first = firstSubmittedAtMs ?: return 0L
            val end = closedAtMs ?: lastTerminalAtMs ?: return 0L
            return (end - first).coerceAtLeast(0L)
        }

        /**
         * loadDurationMs is set only when both times exist. Example: submitted 1200, callback 1850
         * gives 650; rows from finishRemaining have null.
         */
        private fun resultRow(
            stableId: String,
            sequence: Int,
            submittedAt: Long?,
            callbackAt: Long?,
            outcome: ThumbnailRequestOutcome,
            dataSource: String?
        ) = ThumbnailLoadResult(
            sessionId = sessionId,
            requestedMode = scheduledRound.mode,
            round = scheduledRound.number,
            sequence = sequence,
            stableId = stableId,
            submittedAtElapsedMs = submittedAt,
            terminalAtElapsedMs = callbackAt,
            loadDurationMs = if (submittedAt != null && callbackAt != null) callbackAt - submittedAt else null,
            outcome = outcome,
            dataSource = dataSource,
            targetWidth = THUMB_REQUEST_SIZE_PX,
            targetHeight = THUMB_REQUEST_SIZE_PX
        )
    }

    companion object {
        private const val TAG = "ThumbnailPerfTest"
        /**
         * Maximum number of requests the runner submits before waiting on a barrier.
         */
        const val CHUNK_SIZE = 24
        /**
         * Per-host limit restored after every run.
         */
        const val PRODUCTION_SOURCE_CONCURRENCY = 2
        const val THUMB_REQUEST_SIZE_PX = 100
        private const val CONNECT_TYPE_TUTK = "TUTK"
        private const val CONNECT_TYPE_LAN = "LAN"
        private const val CONNECT_TYPE_CLOUDLINK = "CloudLink"
        private const val CONNECT_TYPE_QID = "QID"
        private const val SESSION_UNAVAILABLE = "SESSION_UNAVAILABLE"
        private const val SESSION_CHANGED = "SESSION_CHANGED"
        private const val INSUFFICIENT_MEDIA = "INSUFFICIENT_MEDIA"
        private const val DISCOVERY_FAILED = "DISCOVERY_FAILED"
        private const val RUN_FAILED = "RUN_FAILED"
    }
}

/**
 * Cases are checked in order, so a round with both LOAD_FAILED and CACHE_HIT rows is LOAD_FAILED.
 */
fun classifyRoundStatus(
    cancelled: Boolean,
    setupFailed: Boolean,
    rows: List<ThumbnailLoadResult>,
): ThumbnailRoundStatus = when {
    cancelled -> ThumbnailRoundStatus.CANCELLED
    // A submission failure counts only if some row was left unfinished by it; otherwise the row
    // outcomes decide the status.
    setupFailed && rows.any {
        it.outcome == ThumbnailRequestOutcome.SUBMIT_FAILED || it.outcome == ThumbnailRequestOutcome.ABORTED
    } -> ThumbnailRoundStatus.SUBMISSION_ABORTED
    rows.any { it.outcome == ThumbnailRequestOutcome.CANCELLED } -> ThumbnailRoundStatus.CANCELLED
    rows.any { it.outcome == ThumbnailRequestOutcome.LOAD_FAILED } -> ThumbnailRoundStatus.LOAD_FAILED
    rows.any { it.outcome == ThumbnailRequestOutcome.CACHE_HIT } -> ThumbnailRoundStatus.CACHE_HIT
    else -> ThumbnailRoundStatus.COMPLETE
}

/**
 * Cancelled rounds give NOT_SUBMITTED or CANCELLED, and failed rounds give SUBMIT_FAILED or
 * ABORTED, depending on whether a submit time exists.
 */
fun selectFinishRemainingOutcome(
    cancelled: Boolean,
    submitTimePresent: Boolean,
): ThumbnailRequestOutcome = when {
    cancelled && !submitTimePresent -> ThumbnailRequestOutcome.NOT_SUBMITTED
    cancelled -> ThumbnailRequestOutcome.CANCELLED
    !submitTimePresent -> ThumbnailRequestOutcome.SUBMIT_FAILED
    else -> ThumbnailRequestOutcome.ABORTED
}
