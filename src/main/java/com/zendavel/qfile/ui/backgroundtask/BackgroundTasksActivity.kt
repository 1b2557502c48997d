/*
 * Hosts one TaskParentFragment, built from the intent's tab and filter extras and reselected when
 * a new intent arrives. The parent has two rows of tabs: the kind row swaps the child page, and
 * the filter row changes the filter value and tells every registered listener. Each
 * TaskListFragment registers itself with its parent. While resumed, it polls Room each second for
 * the rows of its kind and filter, and feeds its kind's progress flow into TaskList as runtime
 * data.
 */
package com.zendavel.qfile.ui.backgroundtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.databinding.BackgroundTaskParentFragmentBinding
import com.zendavel.qfile.databinding.BaseBackgorundTaskContentBinding
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadProgressManager
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.widget.recyclerview.tasks.TaskData
import com.zendavel.qfile.ui.widget.recyclerview.tasks.TaskList
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The background tasks: uploads, downloads, auto-uploads, Qsync and file operations, one tab each
 * ([TAB_INDEX]), shown either unfinished or finished ([TASK_FILTER], 0 or 1).
 */
class BackgroundTasksActivity : BaseToolbarActivity() {

    /** The page that tells its lists which tasks to show: 0 the unfinished, 1 the finished. */
    interface TaskFilter {
        /**
         * The listener hears the current filter at once and is dropped when the owner is
         * destroyed.
         */
        fun setListener(owner: LifecycleOwner, listener: Listener)

        fun interface Listener {
            fun onTaskFilterTypeChange(taskFilterType: Int)
        }
    }

    override fun showHomeAtRoot(): Boolean = true

    /**
     * Missing extras give 0, which means the upload tab with unfinished tasks.
     */
    override fun createInitialFragment(): Fragment = TaskParentFragment().apply {
        arguments = bundleOf(
            TAB_INDEX to intent.getIntExtra(TAB_INDEX, 0),
            TASK_FILTER to intent.getIntExtra(TASK_FILTER, 0)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent is stored so later reads see the new extras; the tab is switched only when
        // the shown content is the task parent.
        setIntent(intent)
        (mContent as? TaskParentFragment)?.select(intent.getIntExtra(TAB_INDEX, 0), intent.getIntExtra(TASK_FILTER, 0))
    }

    /** The two rows of tabs over the page of the chosen kind of task. */
    class TaskParentFragment : QBU_BaseFragment(), TaskFilter {
        private var binding: BackgroundTaskParentFragmentBinding? = null
        private val listeners = mutableListOf<Pair<LifecycleOwner, TaskFilter.Listener>>()
        private var taskFilterType = 0

        override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val binding = BackgroundTaskParentFragmentBinding.inflate(inflater, container, false)
            this.binding = binding
            return binding.root
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            val binding = binding ?: return
            binding.lifecycleOwner = viewLifecycleOwner
            binding.setShowSleepBanner(false)
            TAB_TITLES.forEach { binding.tlNavigate.addTab(binding.tlNavigate.newTab().setText(it)) }
            listOf(R.string.task_filter_incomplete, R.string.completed).forEach {
                binding.tlTaskToggle.addTab(binding.tlTaskToggle.newTab().setText(it))
            }
            // Saved state wins over the arguments, so a restored page keeps the last tab and
            // filter.
            taskFilterType = savedInstanceState?.getInt(TASK_FILTER) ?: requireArguments().getInt(TASK_FILTER)
            val tab = savedInstanceState?.getInt(TAB_INDEX) ?: requireArguments().getInt(TAB_INDEX)
            // Tab listeners are added only after this, so the first selection shows its page once,
            // through select, and not again through onTabSelected.
            select(tab, taskFilterType)
            binding.tlNavigate.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(t: TabLayout.Tab) = showPage(t.position)
                override fun onTabUnselected(t: TabLayout.Tab) {}
                override fun onTabReselected(t: TabLayout.Tab) {}
            })
            binding.tlTaskToggle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(t: TabLayout.Tab) = changeFilter(t.position)
                override fun onTabUnselected(t: TabLayout.Tab) {}
                override fun onTabReselected(t: TabLayout.Tab) {}
            })
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            binding?.let { outState.putInt(TAB_INDEX, it.tlNavigate.selectedTabPosition) }
            outState.putInt(TASK_FILTER, taskFilterType)
        }

        override fun doOnViewDestroyed() {
            binding = null
        }

        /** Shows tab [tabIndex] (out-of-range values go to the nearest tab) with [filter]. */
        fun select(tabIndex: Int, filter: Int) {
            val binding = binding ?: return
            // Out-of-range tabs are clamped: 7 shows tab 4, file operations, and -1 shows tab 0.
            val tab = tabIndex.coerceIn(0, TAB_TITLES.size - 1)
            binding.tlTaskToggle.getTabAt(filter.coerceIn(0, 1))?.select()
            // changeFilter returns early when the value is unchanged, so listeners are told only
            // of real switches.
            changeFilter(filter.coerceIn(0, 1))
            binding.tlNavigate.getTabAt(tab)?.select()
            // Called directly because selecting a tab that is already selected fires
            // onTabReselected, not onTabSelected. showPage skips an unchanged page, so a double
            // call does nothing more.
            showPage(tab)
        }

        private fun changeFilter(filter: Int) {
            if (filter == taskFilterType) return
            taskFilterType = filter
            listeners.forEach { it.second.onTaskFilterTypeChange(filter) }
        }

        private fun showPage(tab: Int) {
            val tag = "task page $tab"
            // The tag names the tab, so asking for the tab already shown keeps the current page
            // and its state.
            if (childFragmentManager.findFragmentById(R.id.qbu_contentTarget)?.tag == tag) return
            // Qsync gets its own page; every other tab gets a TaskListFragment told its tab index.
            val page = if (tab == TAB_QSYNC) com.zendavel.qfile.qsyncpro.SimplifyUtils.Fragments.newInstance(QsyncTaskContentFragment::class.java, QsyncTaskContentFragment.BundleObj()) else TaskListFragment().apply {
                arguments = bundleOf(TAB_INDEX to tab)
            }
            // The commit runs at once, so the next tag check sees the new page; allowing state
            // loss lets it run even after the state has been saved.
            childFragmentManager.beginTransaction().replace(R.id.qbu_contentTarget, page, tag).commitNowAllowingStateLoss()
        }

        override fun setListener(owner: LifecycleOwner, listener: TaskFilter.Listener) {
            val entry = owner to listener
            listeners.add(entry)
            // The immediate call gives a new page the current filter before its first load.
            listener.onTaskFilterTypeChange(taskFilterType)
            // TaskListFragment passes its view lifecycle, so its entry is removed when its view is
            // destroyed.
            owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onDestroy(o: LifecycleOwner) {
                    listeners.remove(entry)
                }
            })
        }
    }

    /**
     * The tasks of one tab through [TaskList], read again each second while shown: the unfinished
     * ones as its active list, with the running ones' progress and rate, the finished ones as its
     * stable list. File operations are the NAS tasks the app follows (FileActionTable).
     */
    class TaskListFragment : Fragment(), TaskFilter.Listener {
        private var binding: BaseBackgorundTaskContentBinding? = null
        /**
         * Written by the parent's notifications and read once per polling round.
         */
        private var filter = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            BaseBackgorundTaskContentBinding.inflate(inflater, container, false).also { binding = it }.root

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val binding = binding ?: return
            val tab = requireArguments().getInt(TAB_INDEX)
            val taskList = TaskList(binding.rvTaskList, viewLifecycleOwner.lifecycle)
            taskList.taskIconLoadListener = object : TaskList.TaskIconLoadListener {
                override fun onImageLoading(imageView: ImageView, data: TaskData) {
                    // Rows of file operations carry FileTaskInfo and show the action's icon. Other
                    // rows show the folder icon, or the icon of the type taken from the title.
                    val action = (data.attached as? FileTaskInfo)?.actionCode()
                    imageView.setImageResource(if (action != null) FileAction.getActionIconRes(action)
                        else if (data.isFolder) Type.Folder.defaultIconRes else data.title.getTypeFrom().defaultIconRes)
                }
            }
            (parentFragment as? TaskFilter)?.setListener(viewLifecycleOwner, this)
            // Pairs the filter with the rows, so switching filter with equal rows, such as both
            // empty, still counts as a change: (0, []) differs from (1, []). It is declared
            // outside repeatOnLifecycle and survives pauses, so unchanged rows are not set again
            // on resume.
            var shown: Pair<Int, List<TaskData>>? = null
            viewLifecycleOwner.lifecycleScope.launch {
                // Both the progress collector and the polling loop stop on pause and restart on
                // resume.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    launch {
                        // Progress is matched to rows by task id; a null flow means no live
                        // progress for this tab.
                        progressOf(tab)?.collect { infos -> taskList.updateRuntimeData(infos.associate { it.taskId to runtimeOf(it) }) }
                    }
                    while (true) {
                        // The filter is read once per round, so the loaded rows and the list they
                        // go to agree even if the filter changes during the load.
                        val finished = filter
                        val rows = finished to withContext(Dispatchers.IO) { loadRows(tab, finished == 1) }
                        if (rows != shown) {
                            shown = rows
                            // Finished rows fill TaskList's stable list and unfinished ones its
                            // active list, each as fixed paging data.
                            if (finished == 1) taskList.setStableList(PagingData.from(rows.second))
                            else taskList.setActiveList(PagingData.from(rows.second))
                            binding.isShowEmpty = rows.second.isEmpty()
                        }
                        delay(1000)
                    }
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            binding = null
        }

        override fun onTaskFilterTypeChange(taskFilterType: Int) {
            // Only stores the value; the loop's next round loads it, within about a second.
            filter = taskFilterType
        }

        /** The progress reports of the tab's running tasks. */
        private suspend fun progressOf(tab: Int): Flow<List<ProgressInfo>>? {
            // Null when the host is not a BaseToolbarActivity; a service that is absent also gives
            // no flow.
            val activity = activity as? BaseToolbarActivity ?: return null
            return when (tab) {
                TAB_UPLOAD -> activity.getUploadService()?.progressInfoFlow
                TAB_DOWNLOAD -> activity.getDownloadService()?.progressInfoFlow
                TAB_AUTO_UPLOAD -> AutoUploadProgressManager.infoFlow
                TAB_FILE_ACTION -> activity.getFileAction()?.progressInfoFlow
                else -> null
            }
        }

        /** A transfer's percent and sizes with its rate; a report without a bar is the task's status. */
        private fun runtimeOf(info: ProgressInfo) = if (info.max > 0) TaskList.TaskRuntimeData(info.taskId, info.progress, transferRate = info.message)
            else TaskList.TaskRuntimeData(info.taskId, -1, status = info.message, useOwnStatus = true)

        /**
         * Upload, download and auto-upload rows are listed newest first by uid; file operations
         * keep the order getAll gives.
         */
        private suspend fun loadRows(tab: Int, finished: Boolean): List<TaskData> {
            val statuses = if (finished) FINISHED else UNFINISHED
            val db = QfileApplication.roomDb
            // The Qsync tab has its own page, so it and unknown tabs load nothing.
            return when (tab) {
                TAB_UPLOAD -> db.uploads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { TaskData.mapTaskData(it) }
                TAB_DOWNLOAD -> db.downloads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { TaskData.mapTaskData(it) }
                TAB_AUTO_UPLOAD -> db.autoUploads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { TaskData.mapTaskData(it) }
                // Only the status "Success" counts as finished here; "Failed" or any other value
                // lists the task as unfinished.
                TAB_FILE_ACTION -> db.fileTasks().getAll().filter { (it.status == "Success") == finished }.map { TaskData.mapTaskData(it) }
                else -> emptyList()
            }
        }
    }

    companion object {
        /**
         * These keys serve the intent extras, the fragment arguments and the saved state alike.
         */
        const val TAB_INDEX = "TAB_INDEX"
        const val TASK_FILTER = "Task type filter"
        const val TAB_UPLOAD = 0
        const val TAB_DOWNLOAD = 1
        const val TAB_AUTO_UPLOAD = 2
        const val TAB_QSYNC = 3
        const val TAB_FILE_ACTION = 4
        private val TAB_TITLES = listOf(R.string.action_upload, R.string.action_download, R.string.auto_upload, R.string.qsync, R.string.file_operations)
        /**
         * Stopped and Failed tasks stay with the unfinished ones; Skipped ones count as finished.
         */
        private val UNFINISHED = arrayOf(TaskStatus.Waiting, TaskStatus.Running, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed)
        private val FINISHED = arrayOf(TaskStatus.Success, TaskStatus.Skipped)

        fun createIntent(context: Context?, tabIndex: Int, taskFilter: Int): Intent = Intent().apply {
            // A null context leaves the intent without a target class; the extras are still set.
            context?.let { setClass(it, BackgroundTasksActivity::class.java) }
            putExtra(TAB_INDEX, tabIndex)
            putExtra(TASK_FILTER, taskFilter)
        }
    }
}
