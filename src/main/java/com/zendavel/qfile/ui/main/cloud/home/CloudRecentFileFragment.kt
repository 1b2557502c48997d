/*
 * Shows the signed-in cloud account's recent-file records of one RecentType, grouped by how long
 * ago each was recorded, and lets the user open, inspect or clear them. The nested view model
 * turns a Room flow of records into a map of time group to CloudObject list, using time ranges
 * that refresh() recomputes. The fragment collects that flow while resumed and hands each map to
 * the list view. Item taps and info taps go through the shared object-action view model, whose
 * events drive opening, parent-folder navigation, progress dialogs and snackbars. Dialog and
 * activity results come back through fragment result listeners, an activity-result launcher and
 * onActivityResult.
 */
package com.zendavel.qfile.ui.main.cloud.home

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.hadilq.liveevent.LiveEvent
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.cloud.data.addCategory
import com.zendavel.cloud.data.deepCopy
import com.zendavel.cloud.data.toPath
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.databinding.BaseSimpleObjlistBinding
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.cloud.recent.CloudRecentFileRecord
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations
import com.zendavel.qfile.ui.cloudaction.ObjectDetailFullScreenDialog
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.main.cloud.BaseOpenObjectFragment
import com.zendavel.qfile.ui.main.cloud.ObjectBrowserFragment
import com.zendavel.qfile.ui.main.home.recent.RecordTimeGroup
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.filebrowser.FileGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.FileHolder
import com.zendavel.qfile.ui.widget.filebrowser.FolderGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment.Config
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment.PagerChild
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView.OnItemClickListener
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

/**
 * Implements the list's click, info-click and image-load callbacks, the pager-child page callback
 * and the snackbar action callback, so the list view, pager and SnackHelper all call back into
 * this fragment.
 */
class CloudRecentFileFragment : BaseOpenObjectFragment(), OnItemClickListener, ObjectBrowserRecyclerView.CustomImageLoadListener,
    QBU_RecycleView.OnItemInfoClickListener, PagerChild, SnackHelper.SnackActionListener {

    /**
     * The only launch argument; recentType selects which records are queried and also serves as
     * the config tag and as the clear-confirmation dialog's result key.
     */
    @Parcelize
    data class Args(
        val recentType: RecentType
    ) : android.os.Parcelable

    /**
     * Read lazily from the fragment arguments under the Args class name, so arguments must be set
     * before first access, which vm's factory also makes.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) { arguments }

    /**
     * Set in doCreateView; any use before the view exists, or in doPrepareOptionMenu before it,
     * would throw.
     */
    lateinit var binding: BaseSimpleObjlistBinding

    /**
     * Fragment-scoped, so the same instance and its records flow survive configuration changes;
     * the factory passes the record type from args.
     */
    val vm: RecentFilesRecordVm by viewModels { SimpleViewModelFactory { RecentFilesRecordVm(args.recentType) } }
    private lateinit var mSnackHelper: SnackHelper

    /**
     * Shared by the clearing observer and the task-loading observer, so either one can dismiss a
     * dialog the other showed.
     */
    val progressDialog = com.zendavel.qfile.ui.base.dialog.ProgressDialog()

    /**
     * Registered as a field so the launcher exists before the fragment starts, as the
     * activity-result API requires. On RESULT_OK it reads the signed-in id and opens the connect
     * dialog for it.
     */
    private val retryOnQidSuccess =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.getStringExtra("Logged_In_QID")?.let { qid ->
                    CloudConnectProgressDialog::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                CloudConnectProgressDialog.Args::class.java.name,
                                CloudConnectProgressDialog.Args(qid)
                            )
                        }
                    }.show(childFragmentManager, null)
                }
            }
        }

    /**
     * Owns the records flow, the time ranges used to group it, and the fetch and clear jobs whose
     * state the fragment observes through LiveData.
     */
    class RecentFilesRecordVm(private val type: RecentType) : ViewModel(), RefreshControl {

        /**
         * Guarded by its own lock because updateTimeRangeMap writes it on the IO dispatcher while
         * generateGroupObjLists reads it on whichever thread collects the flow.
         */
        private val timeRangeMap = mutableMapOf<RecordTimeGroup, LongRange>()

        /**
         * Empty when the main session is not a cloud session or has no id; it is fixed at
         * construction and also passed with every executed task.
         */
        val qid: String

        private val recentTable = QfileApplication.roomDb.recentFileRecord()
        /**
         * Built once in init from qid and type, so a later session change does not change what
         * this view model queries.
         */
        val recordListFlow: Flow<Map<RecordTimeGroup, List<CloudObject>>>

        init {
            val mainSession = RemoteSessionManager.mainRemoteSession.value
            // A null id or a non-cloud session both become the empty string, so the query still
            // runs instead of failing.
            qid = if (mainSession is RemoteSession.Cloud) {
                mainSession.qid ?: ""
            } else {
                ""
            }

            val recordFlow = recentTable.getRecordsFlow(qid, type)

            // The current time is taken at each emission, so a record's Previous or Others bucket
            // is decided when the table changes, not when the view model was built.
            recordListFlow = recordFlow.map { generateGroupObjLists(System.currentTimeMillis(), it) }
        }

        /**
         * Converts raw rows to CloudObjects bucketed by RecordTimeGroup. The result holds only
         * groups that received at least one record, so an empty or all-non-cloud input yields an
         * empty map, which the fragment shows as its empty state.
         */
        internal fun generateGroupObjLists(currentTime: Long, allResults: List<RecentFileRecord>): Map<RecordTimeGroup, List<CloudObject>> {
            val groupMap: MutableMap<RecordTimeGroup, MutableList<CloudObject>> = mutableMapOf()
            val todayRange: LongRange?
            val thisWeekRange: LongRange?
            val lastWeekRange: LongRange?
            synchronized(timeRangeMap) {
                // Snapshots all three ranges under the lock so one grouping pass sees a consistent
                // set even if a refresh replaces them meanwhile; any of them may be null before
                // the first update.
                todayRange = timeRangeMap[RecordTimeGroup.Today]
                thisWeekRange = timeRangeMap[RecordTimeGroup.ThisWeek]
                lastWeekRange = timeRangeMap[RecordTimeGroup.LastWeek]
            }


            // Rows keep their query order within each group, since each goes to the end of its
            // group's list.
            allResults.forEach { record ->
                val cloudRecord = CloudRecentFileRecord.from(record)
                    ?: return@forEach // Not a Cloud Record.
                // Checks are tried in order, so a time inside both today's and this week's range
                // lands in Today. Example with currentTime 1000 and no matching range: a record at
                // 500 goes to Previous, one at 1000 or 1500 goes to Others.
                val timeGroup: RecordTimeGroup = when {
                    todayRange?.contains(cloudRecord.recordTime) == true -> RecordTimeGroup.Today
                    thisWeekRange?.contains(cloudRecord.recordTime) == true -> RecordTimeGroup.ThisWeek
                    lastWeekRange?.contains(cloudRecord.recordTime) == true -> RecordTimeGroup.LastWeek
                    cloudRecord.recordTime < currentTime -> RecordTimeGroup.Previous
                    else -> RecordTimeGroup.Others
                }

                // Groups are created on first use, which is why groups with no records are absent
                // from the map.
                groupMap.getOrPut(timeGroup) { mutableListOf() }.add(cloudRecord.toCloudObject())
            }

            return groupMap
        }

        /**
         * Never set to true here; only cleared when a fetch finishes, and exposed to the layout
         * through RefreshControl.
         */
        override val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)

        /**
         * Recomputes the time ranges. Because the running job is cancelled first, isActive then
         * reads false and a new job is always launched, so a manual refresh restarts any fetch in
         * progress.
         */
        fun refresh() {
            fetchJob?.cancel()
            if (fetchJob?.isActive != true) {
                fetchJob = viewModelScope.launch {
                    isFetching.value = true
                    refreshRecentContent()
                    // Cleared only after refreshRecentContent returns; if the job is cancelled
                    // during the IO switch these lines are skipped and the flags keep their last
                    // values.
                    isLoading.value = false
                    isFetching.value = false
                }
            }
        }

        /**
         * Used on page selection; it leaves a running fetch alone instead of restarting it as
         * refresh() would.
         */
        fun backgroundRefresh() {
            if (fetchJob?.isActive == true) return
            refresh()
        }

        /**
         * Marked volatile because it is read and replaced from the UI and from the init block, and
         * tested with isActive to decide whether to start work.
         */
        @Volatile
        private var fetchJob: Job? = null

        /**
         * Drives the swipe spinner and the toolbar progress indicator in the fragment.
         */
        val isFetching = MutableLiveData(false)

        val loadFailEvent = MutableLiveData<Event<Any>>()

        /**
         * Also clears isFetching directly, since a cancelled fetch job does not reach its own
         * reset.
         */
        fun cancelFetching() {
            fetchJob?.cancel()
            fetchJob = null
            isFetching.value = false
        }

        /**
         * Only refreshes the time ranges off the main thread; the records themselves come from the
         * Room flow. The ranges are not pushed into the flow, so regrouping happens on the table's
         * next emission.
         */
        private suspend fun refreshRecentContent(): Boolean {
            withContext(Dispatchers.IO) {
                updateTimeRangeMap()
            }
            return true
        }

        private fun updateTimeRangeMap() {
            // Clear and refill happen inside one lock so a reader never sees a half-filled map.
            synchronized(timeRangeMap) {
                timeRangeMap.clear()
                timeRangeMap.putAll(RecordTimeGroup.getTimeRange(System.currentTimeMillis()))
            }
        }

        @Volatile
        private var clearJob: Job? = null
        val isClearing = MutableLiveData(false)

        /**
         * A one-shot event, so a failure snackbar is not replayed when the fragment's view is
         * recreated and observes again.
         */
        val deleteFailEvent = LiveEvent<Unit>()

        /**
         * Lets the shared RefreshControl contract, such as the layout bound to loadingCtrl,
         * trigger the same path as a manual refresh.
         */
        override fun onRefresh() {
            refresh()
        }

        /**
         * Also resets isClearing, so the fragment's progress dialog closes even though the
         * cancelled coroutine never reaches its own reset.
         */
        fun cancelClear() {
            clearJob?.cancel()
            clearJob = null
            isClearing.value = false
        }

        /**
         * Reads the session again rather than using qid, so nothing is deleted when there is no
         * cloud session or the session has no id. Each early exit resets isClearing so the dialog
         * is dismissed.
         */
        fun clearRecord() {
            clearJob = viewModelScope.launch {
                isClearing.value = true

                val mainSession = RemoteSessionManager.mainRemoteSession.value
                if (mainSession !is RemoteSession.Cloud) {
                    isClearing.value = false
                    return@launch
                }
                val qid = mainSession.qid
                if (qid == null) {
                    isClearing.value = false
                    return@launch
                }
                // Deletes only rows for this account and this record type; the Room flow then
                // emits the new, usually empty, list on its own.
                recentTable.deleteRecords(qid, type)
                isClearing.value = false
            }
        }

        val blockingProgress = MutableLiveData(false)

        /**
         * Carries a pair of message and action string ids; the fragment treats an action of
         * R.string.retry as a retry-login snackbar.
         */
        val showSnackBarEvent = LiveEvent<Pair<Int, Int>>()

        // Runs after all properties above are initialized.
        init {
            // Fills the ranges synchronously before launching, so they are already present when
            // the fragment first collects the records flow.
            updateTimeRangeMap()

            // Stored in fetchJob so a page-selection backgroundRefresh during this first pass does
            // not start a second one.
            fetchJob = viewModelScope.launch {
                isFetching.value = true
                refreshRecentContent()
                isFetching.value = false
                isLoading.value = false
            }
        }
    }

    /**
     * Tags the fragment with the record type name, so each RecentType tab has its own tag; the
     * tint color is set twice and the later white value is the one passed last.
     */
    override fun createConfig(builder: Config.Builder): Config.Builder {

        return builder.setTag(args.recentType.name)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
            .setOptionMenuId(R.menu.cloud_recent_file_menu)
            .setOptionMenuIconTintColor(R.color.white)
            .setCustomOptionMenuOverflowAction(true)
            .setCustomActionModeOverflowAction(true)
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = BaseSimpleObjlistBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // The view model is bound as loadingCtrl, so the layout reads its loading state through
        // RefreshControl.
        binding.loadingCtrl = vm

        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        binding.emptyIconRes = R.drawable.icon_img_empty_no_data

        binding.emptyTitle = getString(R.string.no_data)
        binding.emptySubTitle = ""

        // Anchored to the snack anchor view; it must exist before any observer below calls show.
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)

        // Restores a snackbar that was pending when the state was saved, paired with saveState in
        // onSaveInstanceState.
        mSnackHelper.restoreState(savedInstanceState)

        // Each change stops the swipe spinner, so the toolbar progress indicator is what reflects
        // an ongoing fetch.
        vm.isFetching.observe(viewLifecycleOwner) { isFetching ->
            binding.srRefreshContent.isRefreshing = false
            findToolbarOwner().showProgressIndicate(isFetching)
        }

        vm.loadFailEvent.observe(viewLifecycleOwner, EventObserver {
        })


        // Reached when a dialog asks to edit a server: all open dialogs are closed before the edit
        // page opens, and a result without a server id is ignored.
        getDialogHost().hostManager.setFragmentResultListener("Show edit connection page", viewLifecycleOwner) { _, bundle ->
            val server = bundle.getString("ServerId") ?: return@setFragmentResultListener
            findDialogHost().popAllDialog()
            findDialogHost().navigateTo(
                LoginAddServerDialogs.editServerData(
                    server
                )
            )
        }

        // Once the action dialogs have prepared a task, action mode ends and the task runs for
        // this view model's account id.
        objActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver { task ->
            actionMode().finish()
            // Uses vm.qid, so when no cloud session existed at creation the task gets the empty
            // id.
            objActionVm.taskExecuteModel.executeTask(task, vm.qid)
        })

        // openTask suspends, so it runs in the fragment's scope and is cancelled if the fragment
        // is destroyed.
        objActionVm.taskExecuteModel.openEvent.observe(viewLifecycleOwner) {
            lifecycleScope.launch {
                openTask(it, this@CloudRecentFileFragment)
            }
        }

        // A parent of CloudObject opens its folder and a CloudSpace opens the space root; any
        // other type is ignored.
        objActionVm.taskExecuteModel.openParentFolderEvent.observe(viewLifecycleOwner) {
            when (it) {
                is CloudObject -> {
                    navigateToParentFolder(it)
                }
                is CloudSpace -> {
                    navigateToCloudSpace(it)
                }
            }

        }

        // A pull restarts the fetch through refresh(), which always launches a new job.
        binding.srRefreshContent.setOnRefreshListener {
            vm.refresh()
        }

        binding.rvObjList.apply {
            addTimeGroup = true
            // Rows in the Deleted list cannot be opened by tapping; only the info button works
            // there.
            if (args.recentType != RecentType.Deleted) {
                setOnItemClickListener(this@CloudRecentFileFragment)
            }
            setOnItemInfoClickListener(this@CloudRecentFileFragment)
            customImageListener = this@CloudRecentFileFragment

            // While the fast-scroll handle is dragged, both pull-to-refresh and pager swiping are
            // off so the drag is not taken as either gesture.
            onFastScrollIconDraggingCallback = {
                binding.srRefreshContent.isEnabled = !it
                (findImplementOrNull<QBUI_ViewPagerControl>(false))?.enableSwipe(!it)
            }

            // Pager swiping is allowed only while the list is idle and turned back on when
            // scrolling stops.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val enableSwipe = (newState == RecyclerView.SCROLL_STATE_IDLE)
                    (findImplementOrNull<QBUI_ViewPagerControl>(false))?.enableSwipe(enableSwipe)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                }

            })

            // These calls come after the listeners and flags are set; display mode value is passed
            // unchanged to the list view.
            setSkipDetachWindowForViewPager2(true)
            prepare()
            setDisPlayMode(1)
        }

        // Collection starts when the fragment is resumed and is cancelled when it leaves that
        // state, so a hidden pager page stops updating until it resumes.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    // Every emission fully replaces the list contents rather than diffing with the
                    // previous map.
                    vm.recordListFlow.collect { recordList ->
                        var shouldShow = true

                        // An empty map, which includes a table whose rows all failed the
                        // cloud-record conversion, shows the empty state and hides the list.
                        if (recordList.isEmpty()) {
                            shouldShow = false
                        }

                        binding.isShowEmpty = !shouldShow
                        binding.isShowContent = shouldShow

                        binding.rvObjList.clearAllData()
                        binding.rvObjList.addNewObjData(recordList)
                    }
                }
            }
        }

        // The dialog's cancel callback stops the clear job and returns true; isClearing turning
        // false then dismisses it.
        vm.isClearing.observe(viewLifecycleOwner) { clearing ->
            if (clearing) {
                progressDialog.show(requireContext()) {
                    vm.cancelClear()
                    true
                }
            } else {
                progressDialog.dismiss()
            }
        }

        // Keyed by the record type name, matching the tag given to the confirmation dialog in
        // doOnOptionItemSelected, so each tab hears only its own dialog.
        childFragmentManager.setFragmentResultListener(args.recentType.name, viewLifecycleOwner) { _, bundle ->
            val selection = bundle.getInt("Message Dialog Click Result", 1)
            // Only selection 0 clears; a missing value defaults to 1, which does nothing.
            if (selection == 0) {
                vm.clearRecord()
            }
        }

        // Shares progressDialog with the clearing observer, so whichever state turns false first
        // dismisses it.
        objActionVm.taskExecuteModel.taskLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show(requireContext())
            } else {
                progressDialog.dismiss()
            }
        }

        vm.deleteFailEvent.observe(viewLifecycleOwner) {
            mSnackHelper.show(R.string.clear_recent_history_fail_message)
        }

        objActionVm.taskExecuteModel.showSnackBarEvent.observe(viewLifecycleOwner) {
            // An action of R.string.retry gets a retry button whose key onSnackAction handles; any
            // other event shows only the message.
            if (it.actionMessage == R.string.retry) {
                mSnackHelper.show(it.message, it.actionMessage, "Retry login")
            } else {
                mSnackHelper.show(it.message)
            }
        }

        vm.showSnackBarEvent.observe(viewLifecycleOwner) {
            if (it.second == R.string.retry) {
                mSnackHelper.show(it.first, it.second, "Retry login")
            } else {
                mSnackHelper.show(it.first)
            }
        }

        // Offers a button to the background task page with tab index 1, whereas onUploadTaskAdded
        // uses tab 0.
        objActionVm.taskExecuteModel.triggerDownloadServiceEvent.observe(viewLifecycleOwner) {
            mSnackHelper.show(
                R.string.operation_would_run_in_background, R.string.view, "Open background task page",
                bundleOf(
                    Pair("TAB_INDEX", 1),
                    Pair("Task type filter", 0)
                )
            )

            // taskExecuteSuccess is launched in the activity's scope, so it is tied to the
            // activity, not to this fragment's lifecycle.
            activity?.let {
                if (it is BaseToolbarActivity) {
                    DebugLog.log("Task Execute Success!")
                    it.lifecycleScope.launch {
                        taskExecuteSuccess(it)
                    }
                }
            }
        }

        // After the user signs in again, a successful verification refreshes the list; the
        // callback returns true only on success.
        CloudConnectProgressDialog.listenOnCloudVerifyResults(this, retryOnQidSuccess) {
            if (it is CloudVerifyResult.Success) {
                vm.refresh()
                true
            } else {
                false
            }
        }

        binding.showFab = false
    }

    /**
     * Hides the toolbar progress indicator on pause, since the isFetching observer may have left
     * it showing and the toolbar is shared.
     */
    override fun onPause() {
        super.onPause()
        findToolbarOwner()?.showProgressIndicate(false)
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)

        // Removes the clear item while the empty state shows; this depends on binding already
        // being set.
        if (binding.isShowEmpty) {
            menu.removeItem(R.id.clear_recent_record)
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {

        if (itemId == R.id.clear_recent_record) {

            // Asks for confirmation first; the answer arrives through the child fragment result
            // listener keyed by the same tag.
            MessageDialog.newInstance(
                tag = args.recentType.name,
                titleRes = R.string.clear_recent_history,
                messageRes = R.string.clear_recent_history_message,
                showNegativeButton = true
            ).show(childFragmentManager, null)
            return true
        }

        return super.doOnOptionItemSelected(itemId)
    }

    /**
     * Non-CloudObject payloads and folders do nothing; any other kind publishes an Open task,
     * which comes back through taskDataPreparedEvent and then openEvent.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        val obj = attached as? CloudObject ?: return

        when (obj.kind) {
            CloudObject.Kind.Folder -> {}
            else -> {
                objActionVm.actionTask = ObjectTask.Open(obj)
                objActionVm.publishTask()
            }
        }
    }

    /**
     * Outside the Deleted list it prepares the shared action state for this single object, with a
     * source folder made from its id and space, and opens the action sheet. Deleted rows only get
     * the detail dialog.
     */
    override fun OnItemInfoClick(position: Int, anchor: View?, attached: Any?) {
        val obj = attached as? CloudObject ?: return
        if (args.recentType != RecentType.Deleted) {
            objActionVm.clearTaskData()
            objActionVm.objList = listOf(obj)
            // Resetting task data first keeps the sheet from seeing an earlier selection.
            objActionVm.sourceFolder = CloudObject(obj.qid, obj.spaceId)
            getDialogHost().navigateTo(
                ObjectActionDestinations.showObjectActionRootDialog(
                    ObjectActionBottomSheetDialog.Args()
                )
            )
        } else {
            findDialogHost()?.navigateTo(
                ObjectActionDestinations.showObjectDetailDialog(
                    ObjectDetailFullScreenDialog.ObjectDetailDialog.Args(obj)
                )
            )
        }
    }

    override fun openPhoto(photo: CloudObject) {
        // Plays only this one photo; a deep copy is given the category, so the listed object is
        // not changed.
        val mediaInfoList = listOf(MediaInfo.CloudPhoto(photo.deepCopy().apply { addCategory(2048) }, emptyList()))
        // With a one-item list, startPos is 0 when that item's path equals photo.id.
        val startPos = mediaInfoList.indexOfFirst {
            it.path == photo.id
        }
        MediaPlayManager.photoData.setPlayList(
            MediaPlayList(
                cloudPhotos = mediaInfoList
            ), startPos
        )
        MediaPlayManager.photo.init()
        val intent = Intent(requireContext(), PhotoPlayerActivity::class.java)
        // The request code matches the branch in onActivityResult that reads the player's chosen
        // action.
        startActivityForResult(intent, 10012)
    }

    /**
     * Puts a virtual breadcrumb named after the current record type in front of the object's own
     * path, so the browser shows where the user came from.
     */
    private fun navigateToParentFolder(obj: CloudObject) {
        val path = listOf(
            Path(
                "virtual_path_recent_file",
                getString(
                    when (args.recentType) {
                        RecentType.Opened -> R.string.recent_opened
                        RecentType.Deleted -> R.string.recent_deleted
                        RecentType.Uploaded -> R.string.recent_upload
                    }
                )
            ),
            obj.toPath()
        )
        // Builds the browser through reflection and hands it its arguments under the Args
        // class-name key that the browser reads them with.
        findManageFragmentHost().replaceFragmentToHost(
            ObjectBrowserFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        ObjectBrowserFragment.Args::class.java.name,
                        ObjectBrowserFragment.Args(obj, path)
                    )
                }
            }
        )
    }

    /**
     * Like navigateToParentFolder, but opens the space root, built from the space's id and name,
     * with only the recent-file breadcrumb in the path.
     */
    private fun navigateToCloudSpace(cloudSpace: CloudSpace) {

        val path = Path(
            "virtual_path_recent_file",
            getString(
                when (args.recentType) {
                    RecentType.Opened -> R.string.recent_opened
                    RecentType.Deleted -> R.string.recent_deleted
                    RecentType.Uploaded -> R.string.recent_upload
                }
            )
        )

        findManageFragmentHost().replaceFragmentToHost(
            ObjectBrowserFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        ObjectBrowserFragment.Args::class.java.name,
                        ObjectBrowserFragment.Args(
                            CloudObject(
                                cloudSpace.qid,
                                cloudSpace.id,
                                name = cloudSpace.name
                            ),
                            listOf(path)
                        )
                    )
                }
            }
        )
    }

    /**
     * Picks the smaller preview image view based on the view mode, then loads the object's image
     * into the holder's main graph view.
     */
    override fun onCustomImageLoadRequest(viewMode: Int, holder: Any?, attached: Any?) {
        val obj = attached as? CloudObject ?: return

        // Mode 0 uses the subCover of grid folder or file holders; any other mode uses a list
        // FileHolder's thumbnail. Other holder types get null.
        val previewImg = when (viewMode) {
            0 -> {
                when (holder) {
                    is FolderGridHolder -> {
                        holder.subCover
                    }
                    is FileGridHolder -> {
                        holder.subCover
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                (holder as? FileHolder)?.ivThumbnail
            }
        }

        (holder as? QBU_GraphViewHolder)?.let { viewHolder ->
            viewHolder.mItemGraph?.let {
                // Runs only when the holder is a graph holder with a main graph view; mInfoIcon is
                // asserted non-null here.
                loadImage(it, previewImg, viewHolder.mInfoIcon!!, obj)
            }
        }
    }

    override fun showChromeCastIcon(): Boolean {
        return false
    }

    /**
     * Selecting this pager page refreshes only when no fetch is already running.
     */
    override fun doOnPageSelected(position: Int) {
        vm.backgroundRefresh()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the player request code is handled here; other codes go to the superclass.
        when (requestCode) {
            10012 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // The player returns the chosen action and file; with no file nothing opens,
                    // and a missing action is passed on as -1.
                    val selectedAction = data.getLongExtra("Selected action in player", -1L)
                    val selectedFile = data.getParcelableExtra<CloudObject>("Selected file in player")

                    if (selectedFile != null) {
                        objActionVm.clearTaskData()
                        objActionVm.objList = listOf(selectedFile)
                        objActionVm.sourceFolder = CloudObject(selectedFile.qid, selectedFile.spaceId)
                        // Reopens the action sheet for the returned file with the action picked in
                        // the player, after resetting the shared task data as OnItemInfoClick
                        // does.
                        val args = ObjectActionBottomSheetDialog.Args(
                            null,
                            false,
                            selectedAction
                        )
                        getDialogHost().navigateTo(ObjectActionDestinations.showObjectActionRootDialog(args))
                    }
                }
                // Returns here so the player result is not handled a second time by the
                // superclass.
                return
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Routes snackbar buttons by the key string passed to show: one opens background tasks with
     * the tab and filter from the bundle, the other reconnects.
     */
    override fun onSnackAction(view: View, actionKey: String, data: android.os.Parcelable?) {
        when {
            actionKey == "Open background task page" -> {
                val taskData = data as? Bundle
                if (taskData != null) {
                    val tabIndex = taskData.getInt("TAB_INDEX")
                    val typeIndex = taskData.getInt("Task type filter")
                    startActivity(BackgroundTasksActivity.createIntent(requireActivity(), tabIndex, typeIndex))
                }
            }
            actionKey == "Retry login" -> {
                val mainSession = RemoteSessionManager.mainRemoteSession.value
                // Retry only applies to a current cloud session; the connect dialog gets that
                // session's id, which may differ from vm.qid if the session changed.
                if (mainSession !is RemoteSession.Cloud) return

                CloudConnectProgressDialog::class.createInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            CloudConnectProgressDialog.Args::class.java.name,
                            CloudConnectProgressDialog.Args(mainSession.qid)
                        )
                    }
                }.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Saves any pending snackbar so restoreState in doOnViewCreated can bring it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSnackHelper.saveState(outState)
    }

    /**
     * Drops a pending snackbar when this fragment is hidden, so it is not shown while the fragment
     * is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mSnackHelper.clearPendingSnack()
        }
    }

    /**
     * Points the snackbar button at tab 0 of the background task page, unlike the download event,
     * which uses tab 1.
     */
    override fun onUploadTaskAdded() {
        mSnackHelper.show(
            R.string.operation_would_run_in_background, R.string.view, "Open background task page",
            bundleOf(
                Pair("TAB_INDEX", 0),
                Pair("Task type filter", 0)
            )
        )
    }
}
