/*
 * Runs a developer benchmark that times file list requests against a folder on the current NAS.
 * When the view model is created, it loads the main remote. The select-folder button opens a
 * destination picker, and its fragment result feeds updateSelectedPath, which runs doInitialList
 * to measure a first query and compute the page count. The start/stop button calls toggleTest,
 * which either cancels testJob or runs doTest to repeat one page request several times. The view
 * model reports results through two String LiveData streams, summary and runtime; the fragment
 * appends each non-null value and clears the text on null.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.databinding.DevFileListPerformanceTestFragmentBinding
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.full.createInstance

class DevListPerformanceTestFragment : QBU_BaseFragment(){
    /**
     * Non-null only between doCreateView and doOnViewDestroyed; reading binding outside that
     * window throws from the !! on the next line.
     */
    private var _bindng: DevFileListPerformanceTestFragmentBinding? = null
    internal val binding get() = _bindng!!
    internal val vm: QfileListPerformanceTestVm by viewModels()

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
            .setToolbarTitle("File List Performance Test")
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _bindng = DevFileListPerformanceTestFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.hint = "Test Steps: \n                \n1. Input start index and items numbers, If you don't know what's going on, you can ignore this step.\n\n2. Select a folder. Initial query would be done with given start and items. The result will be list below.\n   Which contains time cost of the first query and the available page number of that folder according to the give items number.\n   \n3. Now you can start the test. Test can be executed in two ways.\n   i. Input page number to query. The start index would be calculated automatically.\n   ii. Input specific start index to query.\n   You can then decide how many times you want to run the test.    \n   \n4. Final statistics would be listed at top of the status panel.\n                \nNote, CloudStorage are not supported yet.                "
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // allow remote selection ui
        binding.groupServerList.prepare()
        binding.groupServerList.setConfig(
            QBU_DisplayConfig(
                isSingleSelectedModel = false,
                isHasDivider = false
            )
        )

        // Each emission starts another collection coroutine in the view lifecycle scope, alongside
        // updating the remote shown in the server list.
        vm.currentRemote.observe(viewLifecycleOwner){
            binding.groupServerList.setCurrentRemoteData(it)
            collectRemoteDataToUpdateConnectionState(it)
        }

        // With no remote loaded the click is ignored. A NAS remote opens the folder picker for the
        // app's main server id, and a cloud remote only shows a toast.
        vm.selectPathClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            if(vm.currentRemote.value == null)
                return@EventObserver
            when(vm.currentRemote.value){
                is RemoteData.Nas ->{
                    findManageFragmentHost().replaceFragmentToHost(
                        SelectUploadDestinationFragment::class.createInstance().apply {
                            val args = SelectUploadDestinationFragment.Args(
                                QfileApplication.sessionModel.appMainServerId.value
                            )
                            this.arguments = Bundle().apply {
                                putParcelable(SelectUploadDestinationFragment.Args::class.java.name, args)
                            }
                        }
                    )
                }
                is RemoteData.Cloud ->{
                    Toast.makeText(requireContext(), "Cloud Storage Test not supported yet", Toast.LENGTH_SHORT)
                        .show()
                }
                else ->{}
            }
        })

        // setValue dispatches synchronously to active observers, so each of the view model's
        // consecutive assignments reaches the text view while the view is started; null is the
        // view model's signal to clear the panel.
        vm.summaryAppendString.observe(viewLifecycleOwner){
            if(it != null)
                binding.tvTestSummary.append(it)
            else
                binding.tvTestSummary.text = ""
        }

        vm.runtimeAppendString.observe(viewLifecycleOwner){
            if(it != null)
                binding.tvTestRuntime.append(it)
            else
                binding.tvTestRuntime.text = ""
        }

        // The Result class name serves both as the fragment result request key and as the bundle
        // key the picker's result is read from.
        SelectUploadDestinationFragment.Result::class.java.name.also { resultKey ->
            parentFragmentManager.setFragmentResultListener(
                resultKey,
                viewLifecycleOwner
            ) { _, bundle ->
                bundle.getParcelable<SelectUploadDestinationFragment.Result>(SelectUploadDestinationFragment.Result::class.java.name)
                    ?.let { vm.updateSelectedPath(it.selectFolder) }
            }
        }

        binding.btnStartStop.setOnSingleClickListener {
            vm.toggleTest()
        }
    }

    override fun doOnViewDestroyed() {
        _bindng = null
    }

    /**
     * repeatOnLifecycle restarts the block on every resume and cancels it on pause, so the
     * remote's connection state is only collected while the screen is resumed.
     */
    private fun collectRemoteDataToUpdateConnectionState(remoteData: RemoteData) {
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@DevListPerformanceTestFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectRemoteDataToUpdateConnectionStateBlock(remoteData, this@DevListPerformanceTestFragment)
            }
        }
    }

    /**
     * Input fields are held as String LiveData and parsed only when a query runs, with defaults
     * for blank or invalid text. testJob is shared by the initial query and the test loop, and
     * isExecuting tells toggleTest which of the two actions to take.
     */
    class QfileListPerformanceTestVm(
        application: Application
    ): AndroidViewModel(application){
        companion object {
            const val NOTE_FOR_SELECT_FOLDER = "Note: Each time you select a folder, the initial folder status would be recalculated\n\n"
        }
        /**
         * Resolved from the Application on each access, so the view model never holds an activity
         * context.
         */
        private val ctx: Context
            get() = getApplication<Application>().applicationContext
        val currentRemote = MutableLiveData<RemoteData>()
        private var nasFile: FileItem? = null
        private val _path = MutableLiveData<String>("--")
        /**
         * Exposed path always carries the recalculation note in front of the selected folder's
         * display path.
         */
        val path: LiveData<String> = _path.map { "$NOTE_FOR_SELECT_FOLDER$it" }
        val isExecuting = MutableLiveData<Boolean>(false)
        val initialQueryStatus = MutableLiveData("--")
        val showTestPreferenceRegion = MutableLiveData(false)
        val summaryAppendString = MutableLiveData<String?>(null)
        val runtimeAppendString = MutableLiveData<String?>(null)
        val testBtnText = MutableLiveData("Start")
        val startIndex = MutableLiveData("0")
        val items = MutableLiveData("500")
        val page = MutableLiveData("1")
        val testCount = MutableLiveData("3")
        /**
         * Filled by doInitialList from the folder's total count; doTest uses it to cap the
         * displayed end of the queried range.
         */
        var totalItems = 0
        /**
         * Holds the page count from the last initial query, raised to at least 1 for an empty
         * folder.
         */
        var pageSize = 1
        var testJob: Job? = null
        val selectPathClickHandler = EventClickHandler()


        /**
         * If there is no main remote, currentRemote stays unset, and both the folder picker click
         * and the queries do nothing.
         */
        init {
            viewModelScope.launch {
                val mainRemote = RemoteSessionManager.getMainRemoteData()
                if (mainRemote != null ) {
                    currentRemote.value = mainRemote
                }
            }
        }

        /**
         * Choosing a folder hides the test options until the new initial query succeeds and shows
         * them again.
         */
        fun updateSelectedPath(file: FileItem){
            nasFile = file
            _path.value = ApiConst.refineVirtualPath(ctx, file.getFullDisplayPathStringWithRealPathInfo())
            showTestPreferenceRegion.value = false
            doInitialList()
        }

        fun updateSelectedCloudPath(){
        }

        /**
         * While this job runs isExecuting is true, so pressing the start/stop button cancels the
         * initial query instead of starting a test. Early returns leave isExecuting set here; the
         * completion handler below resets it.
         */
        fun doInitialList(){
            testJob = viewModelScope.launch {
                isExecuting.value = true
                val remote = currentRemote.value
                if (remote is RemoteData.Nas) {
                    val settings = Settings()
                    val sort = settings.sortType
                    val direction = settings.direction
                    val file = nasFile
                    if (file == null) {
                        val msg = "No Selected Folder."
                        initialQueryStatus.value = msg
                        return@launch
                    }
                    val sessionTicket = QfileApplication.sessionModel.obtainSessionAsync(remote.server.uniqueID)?.await()
                    if (sessionTicket == null || sessionTicket.session == null) {
                        val msg = "Connecting to NAS failed."
                        initialQueryStatus.value = msg
                        return@launch
                    }
                    val api: QfileApi? = QfileApi.createApi(sessionTicket.session!!)
                    if (api == null) {
                        val msg = "Connecting to NAS failed."
                        initialQueryStatus.value = msg
                        return@launch
                    }
                    val start = startIndex.value?.toIntOrNull() ?: 0
                    // Blank or unparsable start falls back to 0; items also falls back to 500 when
                    // it is zero or negative.
                    val itemSize = items.value?.toIntOrNull()?.takeIf { it > 0 } ?: 500
                    val queryResult: Pair<Int, Long>? = queryFileList(api, file, start, itemSize, sort, direction)
                    if (queryResult == null) {
                        initialQueryStatus.value = "File List request fail."
                        return@launch
                    }

                    // The destructured totalItems shadows the field, hence the qualified
                    // assignment on the next line.
                    val (totalItems, timeCast) = queryResult
                    this@QfileListPerformanceTestVm.totalItems = totalItems
                    // Ceiling division: 1234 items at 500 per page gives 2 full pages plus 1 for
                    // the remainder of 234, so 3 pages; 0 items gives 0 pages.
                    val pageCount = (totalItems / itemSize) + if((totalItems % itemSize) > 0) 1 else 0
                    pageSize = pageCount.coerceAtLeast(1)
                    // A blank page makes doTest parse 0 and query from index 0.
                    page.value = ""

                    initialQueryStatus.value = "First Cgi for ${_path.value}\n" +
                            "Time cost: $timeCast millisecond\n" +
                            "start: $start, items : $itemSize\n" +
                            "total : ${totalItems} items, $pageCount pages \n"
                    showTestPreferenceRegion.value = true
                    isExecuting.value = false
                } else if (remote is RemoteData.Cloud) {
                    isExecuting.value = false
                }


            }
            // Runs on completion, early return or cancellation; postValue is used because the
            // handler is not guaranteed to run on the main thread.
            testJob?.invokeOnCompletion { isExecuting.postValue(false) }
        }
        /**
         * Runs on the IO dispatcher and times the total-count request and the page request
         * together, so timeCast covers both round trips. It returns null if either request is not
         * a Success or its data is null; the listed files themselves are not inspected.
         */
        private suspend fun queryFileList(
            api: QfileApi,
            nasFile: FileItem,
            startIndex: Int,
            items : Int,
            sort: Sort,
            direction: Direction
        ): Pair<Int, Long>? = withContext(Dispatchers.IO) {


            val startTicket = System.currentTimeMillis()
            val totalItems =
                when (val result = api.list.getFileListTotal(nasFile, sort, direction)) {
                    is CgiResult.Success -> {
                        result.data?.items
                    }
                    else -> {
                        null
                    }
                } ?: return@withContext null

            val startPos = startIndex
            val files = when (val result = api.list.getFilesInFolder(nasFile, startPos, items, sort, direction)) {
                is CgiResult.Success -> {
                    result.data
                }
                else -> {
                    null
                }
            } ?: return@withContext null
            val timeCast = System.currentTimeMillis() - startTicket

            return@withContext Pair(totalItems, timeCast)
        }

        /**
         * Stopping cancels the job, whose completion handler then also resets isExecuting and the
         * button text. Starting first sends null to both logs so both panels are cleared before
         * the new run.
         */
        fun toggleTest() {
            if(isExecuting.value == true){
                // stop
                testJob?.cancel()
                testJob = null
                isExecuting.value = false
                testBtnText.value = "Start"
                summaryAppendString.value = "\nTest Stopped by user\n"
            }else{
                summaryAppendString.value = null
                runtimeAppendString.value = null
                testBtnText.value = "Stop"
                doTest()
            }
        }

        private fun doTest() {
            val job = viewModelScope.launch {
                isExecuting.value = true
                testBtnText.value = "Stop"
                // The parsed count, or 3, is written back so the field shows the value actually
                // used.
                val testCount = testCount.value?.toIntOrNull() ?: 3
                testCount.toString().also { this@QfileListPerformanceTestVm.testCount.value = it }
                val page = page.value?.toIntOrNull() ?: 0
                val items = items.value?.toIntOrNull() ?: 500
                // from page
                val startIndex = if(page > 0)  (page-1) * items else 0
                if(page > 0){
                    startIndex.toString().also { this@QfileListPerformanceTestVm.startIndex.value = it }
                }

                summaryAppendString.value = "Start testing on ${_path.value} \n".let {
                    if(page > 1)
                        // Only for pages after the first is the end of the range capped at the
                        // folder total, as in 1000 to 1234 for a 1234-item folder.
                        it + "Querying page $page, items, at range ${startIndex} to ${(startIndex + items).coerceAtMost(totalItems)}"
                    else
                        it + "Querying at range ${startIndex} to ${(startIndex + items)}"
                } + "\nTest would run $testCount times"

                val result = currentRemote.value
                // A non-NAS remote ends the run silently; the completion handler restores the
                // button.
                if(result !is RemoteData.Nas){
                    return@launch
                }

                val settings = Settings();
                val sort = settings.sortType
                val direction = settings.direction
                // Appended to the header above, completing its last line with the sort settings
                // used for every request.
                summaryAppendString.value = " with sort: $sort, direction: $direction \n-------------------------------------\n"
                val nasFile = nasFile ?: run {
                    summaryAppendString.value = "No folder selected. Error abort\n"
                    return@launch
                }
                var totalTime = 0L
                var count = 0
                var repeatCount = 0

                // every 50 runs, pause briefly and clear the runtime log
                suspend fun yieldRuntimeLog(){
                    repeatCount += 1
                    if(repeatCount == 50){
                        repeatCount = 0
                        delay(100)
                        runtimeAppendString.value = null
                    }
                }
                // A failed session or API creation ends the whole run, so the final statistics
                // lines are not written.
                repeat(testCount){
                    val msg = "Connecting to NAS failed."
                    // The session is obtained before the timer starts, so only the list request
                    // itself is measured.
                    val sessionTicket = QfileApplication.sessionModel.obtainSessionAsync(result.server.uniqueID)?.await()
                    val api = sessionTicket?.session?.let {
                        QfileApi.createApi(it)
                    }
                    if (api == null) {
                        summaryAppendString.value = msg
                        return@launch
                    }
                    val start = System.currentTimeMillis()
                    val apiResult = api.list.getFilesInFolder(nasFile, startIndex, items, sort, direction)
                    // Written after the request returns, so the header line precedes its own
                    // outcome line in the runtime log.
                    runtimeAppendString.value  = "Test ${(it + 1).toString().padStart(5, ' ')} , host ${api.info.connectInfo.urlPrefix} \n"
                    when(apiResult){
                        is CgiResult.Error -> {
                            runtimeAppendString.value  = "Exception: ${apiResult.e}\n"
                        }
                        is CgiResult.Fail -> {
                            runtimeAppendString.value  = "Fail: $apiResult\n"
                        }
                        is CgiResult.Success ->{
                            // Only successful runs add to count and totalTime; Error and Fail
                            // results are counted as failures later as testCount minus count.
                            count += 1
                            val duration = System.currentTimeMillis() - start
                            totalTime += duration
                            runtimeAppendString.value  = "Success: Time cost : $duration ( ${apiResult.data?.size ?: 0} / ${apiResult.data?.total ?: 0} )\n"
                        }
                    }
                    // The awaits and the delay inside this helper are suspension points where a
                    // cancel from toggleTest takes effect. With 120 runs, the log is cleared after
                    // runs 50 and 100, leaving the last 20.
                    yieldRuntimeLog()
                }

                // For three successes totalling 900 ms this prints 300.0; with no success it
                // prints "--".
                val average = if(count > 0 ) (totalTime.toFloat() / count.toFloat()).toString() else "--"
                summaryAppendString.value = "Average time cost : $average millisecond \n"
                summaryAppendString.value = "Success $count, fail: ${testCount - count} \n-------------------------------------\n"
            }

            // Fires on normal end, early return or cancellation, restoring the idle state from
            // whatever thread the job completes on.
            job.invokeOnCompletion {
                isExecuting.postValue(false)
                testBtnText.postValue("Start")
            }
            testJob = job
        }
    }

}
