/*
 * Runs repeated upload or download speed tests against the logged-in NAS and shows the formatted
 * results, for a developer settings screen. The fragment handles the UI, navigation to the
 * pickers, the storage permission request and the test coroutine. The nested view model holds the
 * selection, the LiveData the UI observes, and the bookkeeping for each run. The user picks
 * sources, and for upload a destination, in other screens whose results come back through the
 * parent-result listeners. startTest then checks canStart and the permission, calls onStarted,
 * runs the pre-check and then the runner, and ends through onFinished, onInterrupted or
 * onCheckFailed.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.DevTransferSpeedTestFragmentBinding
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.DevTransferSpeedHistoryFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.SpeedTestHistoryMapper
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.lazyArgs
import com.lanmetro.base.uiv2.common.ext.listenOnChildResult
import com.lanmetro.base.uiv2.common.ext.listenOnParentResult
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.reflect.full.createInstance

/**
 * Args.type decides the toolbar title, which buttons are visible, the hint text, which picker
 * opens and which runner method the test calls.
 */
class DevTransferSpeedTestFragment : QBU_BaseFragment() {

    @Parcelize
    data class Args(
            val type : SpeedTestType
    ) : Parcelable

    private val args by lazyArgs<Args>()

    /**
     * Computed on every access; any type other than UPLOAD is handled as a download.
     */
    private val isUpload: Boolean get() = args.type == SpeedTestType.UPLOAD

    /**
     * The option menu supplies the history entry handled in doOnOptionItemSelected.
     */
    override fun createConfig(builder: Config.Builder): Config.Builder =
            builder.setToolbarTitle(if (isUpload) "Upload Speed Test" else "Download Speed Test")
                    .setOptionMenuId(R.menu.dev_transfer_speed_test)

    private var _binding: DevTransferSpeedTestFragmentBinding? = null
    /**
     * Throws once doOnViewDestroyed has nulled _binding, so code that can run after that (render,
     * scrollToBottom, the job's finally) reads _binding instead.
     */
    private val binding: DevTransferSpeedTestFragmentBinding get() = _binding!!

    /**
     * Scoped to the fragment, so selections and results outlive view recreation; load ignores
     * repeat calls through its loaded flag.
     */
    internal val vm: TransferSpeedTestVm by viewModels()

    /**
     * Non-null only while a test coroutine exists, because invokeOnCompletion resets it; the
     * start/stop button uses it to choose between cancelling and starting.
     */
    private var testJob: Job? = null

    override fun doCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DevTransferSpeedTestFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called on every view creation, but the view model loads only on the first call.
        vm.load(args.type)
        binding.btnSelectDestination.isVisible = isUpload
        binding.btnSelectSource.text = if (isUpload) "Select Source" else "Select Files"
        binding.tvHint.text = if (isUpload) {
            "Files uploaded by the test stay on the NAS."
        } else {
            "Downloaded files stay on this device, in the same folder as manual downloads."
        }

        // render reads all of these values at once, so a change to any of them redraws the whole
        // button and label state.
        vm.remote.observe(viewLifecycleOwner) { render() }
        vm.sourceText.observe(viewLifecycleOwner) { render() }
        vm.destinationText.observe(viewLifecycleOwner) { render() }
        vm.rounds.observe(viewLifecycleOwner) { render() }
        vm.isRunning.observe(viewLifecycleOwner) { render() }
        vm.statusText.observe(viewLifecycleOwner) {
            binding.tvStatus.text = it.orEmpty()
        }
        vm.errorText.observe(viewLifecycleOwner) {
            binding.tvError.text = it.orEmpty()
            binding.tvError.isVisible = !it.isNullOrEmpty()
        }
        // render is called here too because the share button depends on whether a result exists; a
        // non-empty result is scrolled into view.
        vm.resultText.observe(viewLifecycleOwner) {
            binding.tvResult.text = it.orEmpty()
            render()
            if (!it.isNullOrEmpty()) {
                scrollToBottom()
            }
        }

        // Both picker result types are registered; only the one that matches the opened picker
        // delivers, and either replaces the whole source list.
        listenOnParentResult { result: TransferSpeedLocalSourceFragment.Result ->
            vm.setSources(result.files)
        }
        listenOnParentResult { result: TransferSpeedRemoteSourceFragment.Result ->
            vm.setSources(result.files)
        }
        // A result with no folder is ignored, so the previous destination stays selected.
        listenOnParentResult { result: SelectUploadDestinationFragment.Result ->
            val folder = result.selectFolder
            if (folder != null) vm.setDestination(folder)
        }
        // Only a grant tagged with ACTION_START restarts the test; startTest checks the permission
        // again before it runs.
        listenOnChildResult { result: StoragePermissionHandlerFragmentResult ->
            if (result.granted && result.actionId == ACTION_START) {
                startTest()
            }
        }

        binding.btnSelectSource.setOnSingleClickListener { selectSource() }
        binding.btnSelectDestination.setOnSingleClickListener { selectDestination() }
        binding.btnRoundsMinus.setOnClickListener { vm.changeRounds(-1) }
        binding.btnRoundsPlus.setOnClickListener { vm.changeRounds(1) }
        // The same button starts and stops: cancelling the active job makes the coroutine's
        // CancellationException branch call onInterrupted.
        binding.btnStartStop.setOnSingleClickListener {
            val running = testJob?.isActive == true
            if (running) testJob?.cancel() else startTest()
        }
        binding.btnShare.setOnSingleClickListener { shareResult() }

        // Registered on the view lifecycle, so leaving the screen or sending the app to the
        // background ends the test.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // Stop the running test and stop keeping the screen on.
                testJob?.let {
                    it.cancel()
                }
                requireActivity().window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        })
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.action_speed_test_history -> {
                // The history screen is not opened during a run, but the item still counts as
                // handled.
                if (vm.isRunning.value == true) {
                    Toast.makeText(requireContext(), "Stop the test first", Toast.LENGTH_SHORT).show()
                } else {
                    findManageFragmentHost().replaceFragmentToHost(
                            DevTransferSpeedHistoryFragment::class.createInstance().apply {
                                arguments = Bundle().apply {
                                    putParcelable(
                                            DevTransferSpeedHistoryFragment.Args::class.java.name,
                                            DevTransferSpeedHistoryFragment.Args(args.type)
                                    )
                                }
                            }
                    )
                }
                return true
            }
        }
        // Any other menu item is left to the default handling.
        return false
    }

    override fun doOnViewDestroyed() {
        // Cancel the run before the binding is released, so no test keeps going without its view.
        testJob?.cancel()
        _binding = null
    }

    private fun scrollToBottom() {
        // Scroll after the new content has been laid out.
        val root = _binding?.root ?: return
        // Posted so the scroll target is measured after the new result text has been laid out;
        // with no child the view scrolls to 0.
        root.post {
            val child = root.getChildAt(0)
            root.smoothScrollTo(0, child?.bottom ?: 0)
        }
    }

    private fun render() {
        // Observers can fire while no view exists, so this returns quietly instead of using the
        // throwing getter.
        val binding = _binding ?: return
        val running = vm.isRunning.value == true
        val remote = vm.remote.value
        binding.tvNas.text = remote?.let { "NAS: ${it.server.name}" } ?: "NAS login required"

        binding.tvSource.text = "Source: ${vm.sourceText.value ?: "--"}"
        binding.tvDestination.text = "Destination: ${vm.destinationText.value ?: "--"}"
        binding.tvRounds.text = "Rounds: ${vm.rounds.value}"
        binding.btnStartStop.text = if (running) "Stop" else "Start Test"
        // Stays enabled while running so the button can act as Stop; otherwise canStart decides.
        binding.btnStartStop.isEnabled = running || vm.canStart()
        // The pickers need the NAS from remote for its server ID, so they stay disabled until load
        // has found one.
        binding.btnSelectSource.isEnabled = !running && remote != null
        binding.btnSelectDestination.isEnabled = !running && remote != null
        binding.btnRoundsMinus.isEnabled = !running
        binding.btnRoundsPlus.isEnabled = !running
        val hasResult = !vm.resultText.value.isNullOrEmpty()
        binding.btnShare.isEnabled = !running && hasResult
        // Fade the icon too (isEnabled alone leaves the icon opaque).
        binding.btnShare.imageAlpha = if (running || !hasResult) ICON_ALPHA_DISABLED else ICON_ALPHA_ENABLED
    }

    private fun selectSource() {
        // Does nothing until load has set a NAS.
        val remote = vm.remote.value ?: return
        // Upload picks local files and needs no arguments; download picks NAS files, so the remote
        // picker gets this server's uniqueID.
        if (isUpload) {
            findManageFragmentHost().replaceFragmentToHost(
                    TransferSpeedLocalSourceFragment::class.createInstance().apply {
                        arguments = bundleOf()
                    }
            )
        } else {
            val host = findManageFragmentHost()
            host.replaceFragmentToHost(
                    TransferSpeedRemoteSourceFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                    TransferSpeedRemoteSourceFragment.Args::class.java.name,
                                    TransferSpeedRemoteSourceFragment.Args(remote.server.uniqueID)
                            )
                        }
                    }
            )
        }
    }

    private fun selectDestination() {
        // Only reachable for upload, since the destination button is hidden for download.
        val remote = vm.remote.value ?: return
        val host = findManageFragmentHost()
        host.replaceFragmentToHost(
                SelectUploadDestinationFragment::class.createInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                                SelectUploadDestinationFragment.Args::class.java.name,
                                SelectUploadDestinationFragment.Args(remote.server.uniqueID)
                        )
                    }
                }
        )
    }

    internal fun startTest() {
        // canStart also rejects a second start while isRunning is true.
        if (!vm.canStart()) return
        // Download writes into the download folder, so it needs the storage permission.
        if (!isUpload && !LocalStorageHelper.hasManageAllFilePermission()) {
            requestStoragePermission()
            return
        }
        // remote is non-null here because canStart already required it; the elvis only guards the
        // type.
        val remote = vm.remote.value ?: return
        val runner = TransferSpeedTestRunner(requireContext())

        val uuid = remote.server.uniqueID
        // Sources, destination and rounds are captured now, so picks made during the run do not
        // change this run's plan.
        val rounds = vm.rounds.value ?: 3
        val sources = vm.sources.toList()
        val destination = vm.destination

        val startTimeMs = System.currentTimeMillis()
        // onStarted increments runId, so the runId read next belongs to this run and the callbacks
        // below carry it.
        vm.onStarted(startTimeMs)
        val runId = vm.runId
        // Statuses route through the view model with a run-id guard: a late status from a
        // cancelled/finished run never overwrites the current one.
        val progressCb: (SpeedTestProgress) -> Unit = { p -> vm.onProgress(runId, p) }
        val updateCb: (SpeedTestSession) -> Unit = { s -> vm.onUpdate(runId, s) }
        // Keep the screen on while the test runs.
        requireActivity().window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Launched in the view lifecycle scope, so the run is cancelled together with the view.
        testJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Wait until a previously stopped run has finished stopping.
                if (TransferSpeedTestRunner.isPreviousRunStopping()) {
                    vm.onWaitingForPreviousRun()
                    TransferSpeedTestRunner.awaitPreviousRunStopped()
                    // Replace the "waiting" status before the pre-check runs.
                    vm.onPreviousRunStopped()
                }

                // A failed pre-check ends the run through onCheckFailed, which clears isRunning
                // and the header that onStarted wrote.
                vm.checkBeforeStart()?.let {
                    vm.onCheckFailed(it)
                    return@launch
                }
                val session = if (isUpload) {
                    val dest = destination ?: return@launch
                    runner.runUpload(
                            TransferSpeedTestRunner.UploadPlan(uuid, dest, sources, rounds, startTimeMs),
                            progressCb, updateCb
                    )
                } else {
                    runner.runDownload(
                            TransferSpeedTestRunner.DownloadPlan(uuid, sources, rounds, startTimeMs),
                            progressCb, updateCb
                    )
                }
                // Reached only if the runner returns normally; a stop reason inside the session is
                // handled by onFinished.
                vm.onFinished(session)
            } catch (e: CancellationException) {
                // Mark the run as interrupted, then keep propagating the cancellation.
                vm.onInterrupted()
                // Rethrown so the coroutine still ends as cancelled after the status is set.
                throw e
            } finally {
                // requireActivity is only called while the view still exists; onStop has already
                // cleared the flag when the view is gone.
                if (_binding != null) {
                    requireActivity().window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }.also { job -> job.invokeOnCompletion { testJob = null } }
    }

    private fun requestStoragePermission() {
        // Shown as a child dialog; its result is tagged with ACTION_START and handled by the
        // listenOnChildResult callback above, which restarts the test.
        val fragment = StoragePermissionHandlerFragment::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                        StoragePermissionHandlerFragmentArgs::class.java.name,
                        StoragePermissionHandlerFragmentArgs(
                                targetPath = Settings().downloadFolderPath,
                                action = ACTION_START,
                                requestReason = QBU_AndroidResourceString.create(
                                        R.string.request_file_browser_permission, R.string.app_name
                                ),
                                neverAskRedirectHint = QBU_AndroidResourceString.create(
                                        R.string.request_file_browser_permission_after_reject, R.string.app_name
                                )
                        )
                )
            }
        }
        fragment.show(childFragmentManager, null)
    }

    private fun shareResult() {
        // Shares the result text shown on screen through the system chooser; with no result it
        // does nothing.
        val result = vm.resultText.value ?: return
        val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(android.content.Intent.EXTRA_TEXT, result)
        startActivity(android.content.Intent.createChooser(intent, null))
    }

    companion object {
        /**
         * Tags the permission request so the child result can be matched to starting the test.
         */
        private const val ACTION_START = 6868
        private const val STATUS_CHECKING = "Checking source and destination..."
        // Disabled buttons fade to this alpha (and back to fully opaque when enabled).
        private const val ICON_ALPHA_DISABLED = 100
        private const val ICON_ALPHA_ENABLED = 255
    }

    /**
     * Holds the selection, the run state and the UI text as LiveData, and filters runner callbacks
     * by run ID so only the current run updates the screen.
     */
    class TransferSpeedTestVm : ViewModel() {
        /**
         * Stays UPLOAD until load sets the real type; canStart and setSources depend on it.
         */
        private var type = SpeedTestType.UPLOAD
        private var loaded = false

        /**
         * Null until load finishes, and also when the main remote data is not a NAS.
         */
        val remote = MutableLiveData<RemoteData.Nas?>(null)
        /**
         * Exposed read-only; the UI shows sourceText, so changes here notify nothing.
         */
        val sources: List<FileItem> get() = currentSources
        private var currentSources: List<FileItem> = emptyList()
        val sourceText = MutableLiveData<String?>(null)
        val destination: FileItem? get() = currentDestination
        private var currentDestination: FileItem? = null
        val destinationText = MutableLiveData<String?>(null)
        /**
         * Defaults to 3; changeRounds keeps it between 1 and 99.
         */
        val rounds = MutableLiveData(3)
        val isRunning = MutableLiveData(false)
        val statusText = MutableLiveData<String?>(null)
        val resultText = MutableLiveData<String?>(null)
        val errorText = MutableLiveData<String?>(null)

        fun load(type: SpeedTestType) {
            if (loaded) return
            loaded = true
            this.type = type
            viewModelScope.launch {
                // Any remote that is not a NAS becomes null, which the UI shows as "NAS login
                // required".
                val remoteData = RemoteSessionManager.getMainRemoteData() as? RemoteData.Nas
                remote.value = remoteData
                if (type == SpeedTestType.DOWNLOAD) {
                    // Download has no destination picker; the text shows the local folder derived
                    // from the download folder and the server name.
                    destinationText.value = remoteData?.let { downloadDestination(it.server.name) }
                }
            }
        }

        fun canStart(): Boolean {
            // Requires no run in progress, a NAS and at least one source; only upload also needs a
            // destination.
            if (isRunning.value == true || remote.value == null || sources.isEmpty()) return false
            return type == SpeedTestType.DOWNLOAD || destination != null
        }

        fun setSources(files: List<FileItem>) {
            // A new selection clears the previous result and error, since they no longer match the
            // shown selection.
            currentSources = files
            resultText.value = null
            errorText.value = null
            // Launched because the local summary reads file sizes on the IO dispatcher; the text
            // appears once it finishes.
            viewModelScope.launch {
                sourceText.value = if (type == SpeedTestType.UPLOAD) localSummary(files) else remoteSummary(files)
            }
        }

        fun setDestination(folder: FileItem) {
            currentDestination = folder
            resultText.value = null
            errorText.value = null
            // Falls back to an empty engine ID when no NAS is loaded.
            val folderEngine = remote.value?.server?.uniqueID.orEmpty()
            // The destination's full path, built from parentPath plus path, decides which engine
            // tag is appended to the displayed destination.
            val isQsyncPath = QfileApi.Companion.isPathUseQsyncStationCgi(
                    false,
                    folderEngine,
                    true,
                    (folder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(folder.path) }.toPathString()
            )
            val highlight = if (isQsyncPath) "[Qsync]" else "[File Station]"
            destinationText.value = "${folder.fullDisplayPathStringWithRealPathInfo} $highlight"
        }

        fun changeRounds(delta: Int) {
            // Example: 1 with delta -1 gives 0, clamped to 1; 99 with +1 gives 100, clamped to 99.
            rounds.value = ((rounds.value ?: 3) + delta).coerceIn(1, 99)
        }

        // Updates from a cancelled run can still arrive after the next run starts, so
        // every update is checked against the run it belongs to.
        var runId = 0
            private set
        /**
         * Round count from the latest accepted session update; onInterrupted uses it to decide
         * whether partial results stay.
         */
        private var finishedRounds = 0

        /**
         * Turned on in onStarted and off on every end path, so even callbacks that carry the
         * current runId are dropped once the run is over.
         */
        @Volatile
        private var acceptingUpdates = false

        /**
         * Sets up a run: new ID, updates accepted, round count reset, running state, checking
         * status, and a result header written before any round runs.
         */
        fun onStarted(startTimeMs: Long) {
            runId++
            acceptingUpdates = true
            finishedRounds = 0
            isRunning.value = true
            errorText.value = null
            statusText.value = STATUS_CHECKING
            val app = QfileApplication.getApplicationContext()
            // Collected before any measurement, so a null and placeholder strings stand in for
            // values the run has not produced yet.
            val env = TransferSpeedEnvironmentCollector.collect(
                    app, remote.value?.server, null,
                    "", "checking..."
            )
            val upload = if (type == SpeedTestType.UPLOAD)
                // Upload settings only go into the header of an upload test.
                TransferSpeedEnvironmentCollector.uploadSettings() else null
            resultText.value = TransferSpeedResultFormatter.formatHeader(
                    type, startTimeMs, env, upload,
                    sourceText.value ?: "--",
                    destinationText.value ?: "--",
                    rounds.value ?: 3
            )
        }

        fun onProgress(runId: Int, progress: SpeedTestProgress) {
            // A negative percent means the file has not started yet: -1 shows "preparing", 42
            // shows "42%".
            val percentText = if (progress.percent < 0) "preparing" else "${progress.percent}%"
            val status = "Round ${progress.round}/${progress.totalRounds}, " +
                    "file ${progress.fileIndex}/${progress.totalFiles}: $percentText" +
                    "\nFile name: ${progress.fileName}"
            // Posted to viewModelScope so the LiveData is set on the main thread whatever thread
            // the runner calls from; the run check runs at delivery time.
            viewModelScope.launch {
                if (isCurrent(runId)) statusText.value = status
            }
        }

        fun onUpdate(runId: Int, session: SpeedTestSession) {
            viewModelScope.launch {
                if (!isCurrent(runId)) return@launch
                // Counts the rounds completed so far, so that an interruption after the first
                // round keeps its partial result.
                finishedRounds = session.rounds.size
                resultText.value = TransferSpeedResultFormatter.formatInProgress(session)
            }
        }

        fun onWaitingForPreviousRun() {
            statusText.value = "Waiting for the previous transfer to stop..."
        }

        fun onPreviousRunStopped() {
            statusText.value = STATUS_CHECKING
        }

        /**
         * An update applies only while updates are accepted and its ID matches the latest run;
         * callbacks from an earlier, cancelled run fail the ID check.
         */
        private fun isCurrent(runId: Int) = acceptingUpdates && runId == this.runId

        /**
         * A terminal reason means the run stopped early: partial rounds stay on screen, or the
         * result is cleared if none finished. A normal end formats the full result and may save it
         * to history.
         */
        fun onFinished(session: SpeedTestSession) {
            acceptingUpdates = false
            isRunning.value = false
            val terminalReason = session.terminalReason
            if (terminalReason != null) {
                statusText.value = "Stopped: $terminalReason"
                resultText.value = if (session.rounds.isNotEmpty()) {
                    TransferSpeedResultFormatter.formatInProgress(session)
                } else {
                    null
                }
            } else {
                statusText.value = "Completed"
                val text = TransferSpeedResultFormatter.format(session)
                resultText.value = text
                if (SpeedTestHistoryMapper.shouldSave(session)) {
                    // History is saved on the IO dispatcher, and only when the mapper accepts the
                    // session.
                    viewModelScope.launch(Dispatchers.IO) {
                        saveHistory(session, text, this@TransferSpeedTestVm)
                    }
                }
            }
        }

        /**
         * Called from the cancellation branch; the header stays while a round has finished, and is
         * cleared otherwise.
         */
        fun onInterrupted() {
            acceptingUpdates = false
            isRunning.value = false
            statusText.value = "Interrupted"
            // Results of finished rounds are kept; only clear the result when no round
            // finished yet.
            if (finishedRounds == 0) {
                resultText.value = null
            }
        }

        /**
         * Clears the status and result so only the error message is shown.
         */
        fun onCheckFailed(error: String) {
            acceptingUpdates = false
            isRunning.value = false
            statusText.value = null
            resultText.value = null
            errorText.value = error
        }

        /**
         * Checks that the selected sources and destination still exist before the test
         * starts. Returns an error message, or null when everything is fine.
         */
        suspend fun checkBeforeStart(): String? = withContext(Dispatchers.IO) {
            // Order of checks: NAS login, unfinished download tasks (download only), local files
            // (upload only), NAS session, then each item on the NAS; a connection error stops at
            // once, while missing items are collected.
            val uniqueID = remote.value?.server?.uniqueID ?: return@withContext "NAS login required."
            if (type == SpeedTestType.DOWNLOAD) {
                // Unfinished download tasks in the given states are matched against this server
                // and the source names; any match blocks the test.
                val unfinished = TransferSpeedPreCheck.unfinishedDownloads(
                        QfileApplication.roomDb.downloads().getTaskWithStatus(
                                *TransferSpeedPreCheck.UNFINISHED.toTypedArray()
                        ),
                        uniqueID,
                        sources.map { it.name }
                )
                if (unfinished.isNotEmpty()) {
                    return@withContext "Unfinished download in Background tasks: " +
                            "${unfinished.joinToString()}, finish or remove it first."
                }
            }
            // Upload: the local source files must still exist.
            val missingLocal = if (type == SpeedTestType.UPLOAD) {
                // Each local source path is built from parentPath plus path and must exist on the
                // device.
                sources.filterNot {
                    java.io.File(
                            (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString()
                    ).exists()
                }.map { "source ${it.name}" }
            } else {
                emptyList()
            }
            // A null at any step, either the session lookup or its result, gives the same
            // connection message.
            val session = QfileApplication.sessionModel.obtainSessionAsync(uniqueID)
                    ?.await()?.session ?: return@withContext "Cannot connect to the NAS, try again."
            val api = QfileApi.Companion.createApi(session) ?: return@withContext "Cannot connect to the NAS, try again."
            // Upload checks only the destination folder on the NAS; download checks every source
            // file.
            val toCheck = if (type == SpeedTestType.UPLOAD) {
                listOfNotNull(destination?.let {
                    "destination ${it.fullDisplayPathStringWithRealPathInfo}" to it
                })
            } else {
                sources.map { "source ${it.name}" to it }
            }
            val missing = missingLocal.toMutableList()
            for ((label, item) in toCheck) {
                val path = (item.parentPath?.toMutableList() ?: mutableListOf()).apply { add(item.path) }.toPathString()
                // Success without data and Fail both count as not found; Error means the check
                // could not be made, so the whole check returns a retry message.
                when (val result = api.list.getFile(path)) {
                    is CgiResult.Success -> if (result.data == null) missing.add(label)
                    is CgiResult.Fail -> missing.add(label)
                    is CgiResult.Error -> return@withContext "Cannot check $label " +
                            "(connection error), try again."
                }
            }
            // Example: missing "source a.bin" and "destination /Public" gives "Not found, select
            // again: source a.bin, destination /Public".
            if (missing.isEmpty()) null else "Not found, select again: ${missing.joinToString(", ")}"
        }

        private fun downloadDestination(serverName: String): String {
            // Example: "/sdcard/Download/" and "NAS1" give "/sdcard/Download/NAS1"; an empty part
            // is dropped, so no separator is doubled or left dangling.
            val base = Settings().downloadFolderPath?.trimEnd('/') ?: ""
            return listOf(base, serverName).filter { it.isNotEmpty() }.joinToString(File.separator)
        }

        /**
         * Runs on the IO dispatcher because File.length reads the disk; a file that cannot be read
         * adds 0 to both the total and the maximum.
         */
        private suspend fun localSummary(files: List<FileItem>): String = withContext(Dispatchers.IO) {
            var totalSize = 0L
            var maximumSize = 0L

            files.forEach { fileItem ->
                val mFile = File(fileItem.fullDisplayPathStringWithRealPathInfo)

                totalSize += mFile.length()
                maximumSize = maxOf(maximumSize, mFile.length())
            }

            TransferSpeedResultFormatter.formatSource(
                    SpeedTestSourceSummary(files.size, totalSize, maximumSize, "Local device")
            )
        }

        private fun remoteSummary(files: List<FileItem>): String {
            // A file without attributes counts as size 0; an empty list gives a total and maximum
            // of 0.
            val sizes = files.map { it.attr?.fileSize ?: 0L }
            return TransferSpeedResultFormatter.formatSource(
                    SpeedTestSourceSummary(files.size, sizes.sum(), sizes.maxOrNull() ?: 0L, "NAS")
            )
        }
    }
}
