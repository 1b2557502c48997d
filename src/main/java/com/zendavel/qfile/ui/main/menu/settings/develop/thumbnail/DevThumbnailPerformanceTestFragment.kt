/*
 * A developer screen that measures how fast thumbnails download from a NAS folder. Picking a
 * folder uses the upload-destination picker, and its fragment result feeds updateSelectedPath,
 * which runs one file-list query to report how many images the folder holds. Start checks the
 * remote, the folder, samples and rounds, then launches a ThumbnailPerformanceRunner in the view
 * lifecycle scope, sends progress to the view model, exports a CSV and formats a text summary. The
 * fragment keeps the running Job in testJob, and the job's completion handler clears it, so the
 * one button either starts a run or cancels the active one.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.databinding.DevThumbnailPerformanceTestFragmentBinding
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.WebApiParameters
import com.zendavel.qfile.repository.filestation.WebApiStatus
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import java.util.Locale
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DevThumbnailPerformanceTestFragment : QBU_BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so the selected folder, inputs and
     * LiveData outlive a recreated view.
     */
    internal val vm: ThumbnailPerformanceTestVm by viewModels()

    private var _binding: DevThumbnailPerformanceTestFragmentBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the binding is read before doCreateView or
     * after doOnViewDestroyed.
     */
    internal val binding: DevThumbnailPerformanceTestFragmentBinding
        get() = checkNotNull(_binding)

    /** The currently running test job, or null when no test is running. */
    private var testJob: Job? = null

    /**
     * This default must match the spinner's initial selection of index 2, which is set in
     * setupModeSpinner.
     */
    private var selectedMode: ThumbnailConcurrencyMode = ThumbnailConcurrencyMode.COMPARE

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
            .setToolbarTitle("Thumbnail Download Performance Test")
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DevThumbnailPerformanceTestFragmentBinding.inflate(inflater, container, false)
        // The lifecycle owner lets LiveData expressions bound in the layout, such as vm fields,
        // refresh only while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.hint = TEST_STEP_HINT
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.groupServerList.prepare()
        binding.groupServerList.setConfig(QBU_DisplayConfig(false, false))

        // Each emission starts another coroutine that calls updateConnectionStateOnResume whenever
        // the view reaches RESUMED.
        vm.currentRemote.observe(viewLifecycleOwner) { remoteData ->
            binding.groupServerList.setCurrentRemoteData(remoteData)
            collectRemoteDataToUpdateConnectionState(remoteData)
        }

        setupModeSpinner()

        // Folder picker, reusing the upload destination picker.
        vm.selectPathClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // isExecuting is true both during the initial folder query and during a test, so the
            // picker stays closed in either case.
            if (vm.isExecuting.value == true) return@EventObserver
            vm.currentRemote.value ?: return@EventObserver
            // Only a NAS remote opens the picker; any other RemoteData kind is ignored.
            when (vm.currentRemote.value) {
                is RemoteData.Nas -> {
                    // The args are stored under the Args class name, the same key-by-class-name
                    // convention the result listener below reads with.
                    val args = SelectUploadDestinationFragment.Args(QfileApplication.sessionModel.appMainServerId.value)
                    val picker = SelectUploadDestinationFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(SelectUploadDestinationFragment.Args::class.java.name, args)
                        }
                    }
                    findManageFragmentHost().replaceFragmentToHost(picker)
                }
                is RemoteData.Cloud -> { // Cloud Storage is not supported
                    Toast.makeText(requireContext(), "Cloud Storage Test not supported", Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })

        // A null value clears the summary and a string is appended, so onTestStarted's null wipes
        // the last run before onTestFinished appends the new summary.
        vm.summaryAppendString.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                binding.tvTestSummary.append(result)
            } else {
                binding.tvTestSummary.text = ""
            }
        }

        vm.runtimeText.observe(viewLifecycleOwner) { status ->
            binding.tvTestRuntime.text = status ?: ""
        }

        // Receive the selected folder from the upload destination picker.
        val resultKey = SelectUploadDestinationFragment.Result::class.java.name
        // Bound to viewLifecycleOwner so the listener goes away with the view; a bundle without
        // the Result entry makes getParcelable return null and the listener does nothing.
        parentFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { _, bundle ->
            val result = bundle.getParcelable<SelectUploadDestinationFragment.Result>(resultKey)
                ?: return@setFragmentResultListener
            parentFragmentManager.clearFragmentResult(resultKey)
            // Selecting a folder immediately triggers the initial image-count query in the view
            // model.
            vm.updateSelectedPath(result.selectFolder)
        }

        // Start/Stop: Stop cancels the running test job.
        binding.btnStartStop.setOnSingleClickListener {
            // A non-null testJob means a run was launched and has not completed. First click
            // starts, second click cancels, and invokeOnCompletion resets testJob to null so a
            // third click starts again. A non-null job that is no longer active ignores the click.
            val running = testJob
            if (running != null) {
                if (running.isActive) {
                    running.cancel()
                    return@setOnSingleClickListener
                }
            } else {
                val config = validateConfig() ?: return@setOnSingleClickListener
                startTest(config)
            }
        }
    }

    override fun doOnViewDestroyed() {
        _binding = null
    }

    private fun setupModeSpinner() {
        // Label order must match positions 0, 1 and 2 handled in onItemSelected.
        val labels = listOf(
            "Concurrency 2 (production)",
            "Concurrency 4 (align QuMagie)",
            "Compare (2 vs 4)"
        )
        binding.spinnerMode.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            labels
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.spinnerMode.setSelection(2)
        binding.spinnerMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Any position other than 0 or 1 falls back to COMPARE.
                selectedMode = when (position) {
                    0 -> ThumbnailConcurrencyMode.C2
                    1 -> ThumbnailConcurrencyMode.C4
                    else -> ThumbnailConcurrencyMode.COMPARE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Returns null after showing a toast for the first failed check, in this order: NAS remote,
     * selected folder, then parsing of the samples and rounds text. For example, if parse flags
     * ROUND_COUNT, the toast reads "Invalid rounds: positive integer required".
     */
    private fun validateConfig(): ThumbnailTestConfig? {
        if (vm.currentRemote.value !is RemoteData.Nas) {
            Toast.makeText(requireContext(), "NAS login required", Toast.LENGTH_SHORT).show()
            return null
        }
        if (vm.selectedFolder == null) {
            Toast.makeText(requireContext(), "Select a test folder first", Toast.LENGTH_SHORT).show()
            return null
        }
        // Null LiveData text becomes an empty string, so parse decides whether it is acceptable.
        return when (val parsed = ThumbnailTestConfig.parse(
            vm.folderPath,
            selectedMode,
            vm.samples.value.orEmpty(),
            vm.rounds.value.orEmpty()
        )) {
            is ConfigParseResult.Valid -> parsed.config
            is ConfigParseResult.Invalid -> {
                val field = when (parsed.field) {
                    ConfigField.SAMPLE_COUNT -> "samples"
                    ConfigField.ROUND_COUNT -> "rounds"
                }
                Toast.makeText(requireContext(), "Invalid $field: positive integer required", Toast.LENGTH_SHORT).show()
                null
            }
        }
    }

    private fun startTest(config: ThumbnailTestConfig) {
        // Rechecks the remote and folder, returning without a message, since both are
        // LiveData/state that may have changed after validation.
        val remote = vm.currentRemote.value as? RemoteData.Nas ?: return
        val folder = vm.selectedFolder ?: return
        // GlideApp.with(this) ties the Glide request manager to this fragment's lifecycle.
        val runner = ThumbnailPerformanceRunner(requireContext(), GlideApp.with(this))
        // The exporter gets the application context so it does not hold on to the fragment's
        // context.
        val exporter = ThumbnailCsvExporter(requireContext().applicationContext)
        // Called before launch so the button shows Stop and the old summary is cleared before the
        // first progress update.
        vm.onTestStarted()
        // Launched in the view lifecycle scope, so destroying the view cancels the run.
        val job = viewLifecycleOwner.lifecycleScope.launch {
            val session = runner.run(config, remote.server.uniqueID, folder) { progress ->
                vm.onProgress(progress)
            }
            // runCatching turns an export exception into null, so onTestFinished still runs and
            // shows "CSV export failed".
            val exportResult = runCatching { exporter.export(session) }.getOrNull()
            vm.onTestFinished(session, exportResult)
        }
        // The completion handler fires on normal finish, failure or cancellation, returning the
        // button to its start behaviour.
        job.invokeOnCompletion { testJob = null }
        testJob = job
    }

    private fun collectRemoteDataToUpdateConnectionState(remoteData: RemoteData) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs each time the view reaches RESUMED and is cancelled when it drops
            // below.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                updateConnectionStateOnResume(remoteData, this@DevThumbnailPerformanceTestFragment)
            }
        }
    }

    /**
     * Holds folder selection, initial query status, the samples and rounds text, and run state
     * that both the layout and the fragment observe; the fragment drives it through
     * updateSelectedPath, onTestStarted, onProgress and onTestFinished.
     */
    class ThumbnailPerformanceTestVm(application: Application): AndroidViewModel(application) {

        private val ctx get() = getApplication<Application>().applicationContext

        // Folder picker state.
        val currentRemote: MutableLiveData<RemoteData> = MutableLiveData()
        private val _path: MutableLiveData<String> = MutableLiveData("--")
        /**
         * path prefixes the note for display, so "--" shows as the note followed by "--";
         * folderPath returns the raw value without the note.
         */
        val path: LiveData<String> = _path.map {
            NOTE_FOR_SELECT_FOLDER + it
        }
        /**
         * Set only by updateSelectedPath; validateConfig and startTest read it through
         * selectedFolder.
         */
        private var nasFile: FileItem? = null
        val selectedFolder: FileItem? get() = nasFile
        val folderPath: String get() = _path.value.orEmpty()

        val isExecuting = MutableLiveData(false)
        val initialQueryStatus = MutableLiveData("--")
        val showTestPreferenceRegion = MutableLiveData(false)

        val summaryAppendString = MutableLiveData<String?>(null)
        val runtimeText = MutableLiveData<String?>(null)
        val testBtnText = MutableLiveData("Start")
        /**
         * Kept as text so the input can hold anything typed; defaults 500 and 5 match the hint.
         */
        val samples = MutableLiveData("500")
        val rounds = MutableLiveData("5")

        private var initialQueryJob: Job? = null
        val selectPathClickHandler: EventClickHandler = EventClickHandler()

        init {
            // Loads the main remote asynchronously; until it arrives currentRemote has no value
            // and validateConfig rejects a start.
            viewModelScope.launch {
                RemoteSessionManager.getMainRemoteData()?.let { currentRemote.value = it }
            }
        }

        fun updateSelectedPath(file: FileItem) {
            this.nasFile = file
            this._path.value = ApiConst.refineVirtualPath(ctx, file.fullDisplayPathStringWithRealPathInfo)
            // Hides the preferences while the new folder is queried; doInitialList shows them
            // again only on success.
            showTestPreferenceRegion.value = false
            doInitialList()
        }

        fun doInitialList() {
            // isExecuting is set inside the coroutine and reset by invokeOnCompletion, which
            // covers every early return as well as success. If the remote is not a NAS, the
            // coroutine returns without changing initialQueryStatus.
            initialQueryJob = viewModelScope.launch {
                isExecuting.value = true
                val remote = currentRemote.value
                if (remote !is RemoteData.Nas) return@launch
                val file = nasFile
                if (file == null) {
                    initialQueryStatus.value = "No Selected Folder."
                    return@launch
                }

                val sessionModel = QfileApplication.sessionModel
                // A null session result or a null session both report a connection failure.
                val sessionResult = sessionModel.obtainSessionAsync(remote.server.getUniqueID())?.await()
                val session = sessionResult?.session ?: run {
                    initialQueryStatus.value = "Connecting to NAS failed."
                    return@launch
                }

                val qfileApi = QfileApi.createApi(session) ?: run {
                    initialQueryStatus.value = "Connecting to NAS failed."
                    return@launch
                }

                // Cleans the samples text: "abc" or empty becomes 500, "0" or "-3" becomes 1. The
                // value is written back so the field shows the count that was used.
                val sampleCount = samples.value.orEmpty().toIntOrNull()?.coerceAtLeast(1) ?: 500
                samples.value = sampleCount.toString()

                val preview = queryImageCohort(qfileApi, file, sampleCount)
                if (preview == null) {
                    initialQueryStatus.value = "File List request fail."
                    return@launch
                }

                val (totalCount, imageFilesInWindow, durationMs) = preview
                initialQueryStatus.value = buildString {
                    append("First Cgi for ${_path.value}\n")
                    append("Time cost: $durationMs millisecond\n")
                    append("total: $totalCount items, images in first $sampleCount items: $imageFilesInWindow\n")
                    // Example: with 500 samples and 320 images among the first 500 entries, the
                    // warning line is added.
                    if (imageFilesInWindow < sampleCount) {
                        append("Warning: not enough image files for the requested samples.\n")
                    }
                }
                showTestPreferenceRegion.value = true
            }.apply {
                invokeOnCompletion {
                    isExecuting.postValue(false)
                }
            }
        }

        /**
         * One [WebApiParameters.GetFileList] request: returns the total entry count, how many image files
         * fall within the first [sampleCount] positions, and the elapsed cgi time.
         */
        private suspend fun queryImageCohort(
            qfileApi: QfileApi,
            nasFile: FileItem,
            sampleCount: Int,
        ): Triple<Int, Int, Long>? = withContext(Dispatchers.IO) {
            // These locals are captured and changed by the callback and timecost lambdas, then
            // packed into the Triple.
            var totalCount = 0
            var imageFilesInWindow = 0
            var duration: Long = 0
            val status = qfileApi.getFileList(
                path = nasFile.normalizedParentPath,
                name = nasFile.name,
                limitNumber = sampleCount,
                startDepth = 1,
                depth = 1,
                resultCallback = object : WebApiParameters.GetFileList.ResultCallback() {
                    // total is overwritten with the latest value while image counts add up across
                    // calls, in case the list arrives in several batches.
                    override fun onProgress(fileList: MutableList<FileItem>, total: Int) {
                        totalCount = total
                        imageFilesInWindow += fileList.count { it.fileType.isImage }
                    }

                    override fun onComplete() {}
                    override fun onError(e: Exception) {}
                },
                timecost = { duration = it }
            )
            // Any status other than Success returns null, and errors reported to onError are
            // dropped, so the caller shows a request failure.
            if (status == WebApiStatus.Success) Triple(totalCount, imageFilesInWindow, duration) else null
        }

        fun onTestStarted() {
            isExecuting.value = true
            testBtnText.value = "Stop"
            summaryAppendString.value = null
            runtimeText.value = "Preparing cohort..."
        }

        /**
         * Produces text such as "C2 round 2/5: 120/500".
         */
        fun onProgress(progress: ThumbnailTestProgress) {
            runtimeText.value =
                "${progress.requestedMode.name} round ${progress.round}/${progress.roundsPerRoute}: " +
                        "${progress.completedItems}/${progress.totalItems}"
        }

        fun onTestFinished(session: ThumbnailTestSessionResult, exportResult: CsvExportResult?) {
            isExecuting.value = false
            testBtnText.value = "Start"
            // A null terminalReason means the run finished normally and is shown as "Completed".
            runtimeText.value = session.terminalReason ?: "Completed"

            val csvLine = exportResult?.let { "CSV: ${it.displayLocation}" } ?: "CSV export failed"
            // The summary is followed by the CSV location, or the failure line when export
            // returned null.
            summaryAppendString.value = formatSummary(session) + "\n\n" + csvLine + "\n"
        }

        /** Builds the multi-line summary text shown after a test run. */
        private fun formatSummary(session: ThumbnailTestSessionResult): String {
            // calculate supplies the per-route statistics c2 and c4 and the optional average
            // multiplier.
            val summary = ThumbnailStatistics.calculate(session)
            val lines = mutableListOf<String>()
            lines += "Mode: ${session.config.mode.name} · samples: ${session.config.sampleCount} · rounds: ${session.config.roundsPerRoute}"
            session.sessionContext?.let { c ->
                lines += "NAS: ${c.nasModel.ifBlank { "unavailable" }} · FW: ${c.firmwareVersion.ifBlank { "unavailable" }} · connect: ${c.connectType.ifBlank { "unavailable" }}"
            }
            // The chunk size is fixed text and agrees with the 24 stated in the hint.
            lines += "chunk size: 24"
            // listOfNotNull drops routes that did not run, so a C2-only run prints one performance
            // section; blank lines separate multiple sections.
            val performanceSections = listOfNotNull(summary.c2, summary.c4).map(::formatRoute)
            if (performanceSections.isNotEmpty()) {
                lines += ""
                lines += "Performance (SUCCESS + REMOTE only)"
                performanceSections.forEachIndexed { index, section ->
                    if (index > 0) lines += ""
                    lines += section
                }
            }
            // Printed only when calculate provides a multiplier, with two decimals, for example
            // 1.4567 becomes "1.46x".
            summary.averageMultiplier?.let {
                lines += ""
                lines += "Multiplier (C2 avg / C4 avg)"
                lines += String.format(Locale.US, "%.2fx", it)
            }
            if (session.rounds.isNotEmpty()) {
                lines += ""
                lines += "Rounds"
            }
            // groupBy keeps the first-seen order of round numbers, so in Compare mode both modes
            // of round 1 appear under one "Round 1" heading.
            session.rounds.map(ThumbnailSummaryPresentation::round).groupBy { it.round }.entries.forEachIndexed { roundIndex, (round, presentations) ->
                if (roundIndex > 0) lines += ""
                lines += "Round $round"
                presentations.forEach { presentation ->
                    lines += presentation.requestedMode.name
                    val parts = mutableListOf<String>()
                    // Status appears only for rounds that did not complete. A complete round line
                    // reads like "1,234 ms · success: 500/500".
                    if (presentation.status != ThumbnailRoundStatus.COMPLETE) {
                        parts += presentation.status.name
                    }
                    parts += "${presentation.elapsedMs.formatInteger()} ms"
                    parts += "success: ${presentation.successCount.formatInteger()}/${presentation.totalCount.formatInteger()}"
                    presentation.issues.forEach { issue ->
                        parts += "${issue.outcome.name}: ${issue.count.formatInteger()}"
                    }
                    lines += parts.joinToString(" · ")
                }
            }
            session.terminalReason?.let {
                lines += ""
                lines += "Terminal reason: $it"
            }
            return lines.joinToString("\n")
        }

        /**
         * Average, min and max print only when all three exist, and throughput only with round
         * elapsed. For example, an average of 1234.6 prints "avg 1,235 ms".
         */
        private fun formatRoute(route: RouteStatistics): String = buildList {
            add("${route.mode.name} success ${route.successSampleSize.formatInteger()}/${route.totalRows.formatInteger()}")
            val average = route.averageMs
            val min = route.minMs
            val max = route.maxMs
            if (average != null && min != null && max != null) {
                add("avg ${String.format(Locale.US, "%,.0f", average)} ms")
                add("min ${min.formatInteger()} ms")
                add("max ${max.formatInteger()} ms")
            }
            val throughput = route.throughputImgsPerSec
            val roundElapsed = route.averageRoundElapsedMs
            if (throughput != null && roundElapsed != null) {
                add("throughput ${String.format(Locale.US, "%,.2f", throughput)} imgs/s")
                add("avg round elapsed ${String.format(Locale.US, "%,.0f", roundElapsed)} ms")
            }
            // Each non-success outcome gets its own line with its count.
            route.nonSuccessOutcomeCounts.forEach { count ->
                add("${count.outcome.name}: ${count.count.formatInteger()}")
            }
        }.joinToString("\n")

        /**
         * toLong truncates any fraction, so 3.9 prints "3" and 12345 prints "12,345"; Locale.US
         * keeps comma grouping on every device locale.
         */
        private fun Number.formatInteger(): String = String.format(Locale.US, "%,d", toLong())

        companion object {
            // Prepended to the displayed path whenever the folder path changes.
            const val NOTE_FOR_SELECT_FOLDER =
                "Note: Each time you select a folder, the folder image count would be recalculated\n\n"
        }
    }

    companion object {
        /**
         * Bound to the layout's hint in doCreateView.
         */
        private const val TEST_STEP_HINT =
            "Test Steps:\n\n" +
                    "1. Select a folder containing the test images. An initial query would be done to check\n" +
                    "   how many image files the folder contains. The result will be listed below.\n\n" +
                    "2. Input samples (image count per round, default 500) and rounds (default 5), and pick\n" +
                    "   the concurrency mode. Concurrency 2 = production OkHttp maxRequestsPerHost;\n" +
                    "   Concurrency 4 = aligned with QuMagie's source concurrency; Compare alternates\n" +
                    "   both, round by round, in one run.\n\n" +
                    "3. Press Start. Each round clears Glide memory/disk cache, then downloads the same\n" +
                    "   frozen set of thumbnails in chunks of 24,\n" +
                    "   recording per-thumbnail load durations. Results are shown below and exported\n" +
                    "   as CSV to Download/Qfile.\n\n" +
                    "Note, CloudStorage are not supported."
    }
}
