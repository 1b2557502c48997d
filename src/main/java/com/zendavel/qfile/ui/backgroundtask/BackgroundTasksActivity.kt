package com.zendavel.qfile.ui.backgroundtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.databinding.BackgroundTaskParentFragmentBinding
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The background tasks: uploads, downloads, auto-uploads, Qsync and file operations, one tab each
 * ([TAB_INDEX]), shown either unfinished or finished ([TASK_FILTER], 0 or 1).
 */
class BackgroundTasksActivity : BaseToolbarActivity() {

    /** The page that tells its lists which tasks to show: 0 the unfinished, 1 the finished. */
    interface TaskFilter {
        fun setListener(owner: LifecycleOwner, listener: Listener)

        fun interface Listener {
            fun onTaskFilterTypeChange(taskFilterType: Int)
        }
    }

    override fun showHomeAtRoot(): Boolean = true

    override fun createInitialFragment(): Fragment = TaskParentFragment().apply {
        arguments = bundleOf(
            TAB_INDEX to intent.getIntExtra(TAB_INDEX, 0),
            TASK_FILTER to intent.getIntExtra(TASK_FILTER, 0)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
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
            taskFilterType = savedInstanceState?.getInt(TASK_FILTER) ?: requireArguments().getInt(TASK_FILTER)
            val tab = savedInstanceState?.getInt(TAB_INDEX) ?: requireArguments().getInt(TAB_INDEX)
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
            val tab = tabIndex.coerceIn(0, TAB_TITLES.size - 1)
            binding.tlTaskToggle.getTabAt(filter.coerceIn(0, 1))?.select()
            changeFilter(filter.coerceIn(0, 1))
            binding.tlNavigate.getTabAt(tab)?.select()
            showPage(tab)
        }

        private fun changeFilter(filter: Int) {
            if (filter == taskFilterType) return
            taskFilterType = filter
            listeners.forEach { it.second.onTaskFilterTypeChange(filter) }
        }

        private fun showPage(tab: Int) {
            val tag = "task page $tab"
            if (childFragmentManager.findFragmentById(R.id.qbu_contentTarget)?.tag == tag) return
            val page = if (tab == TAB_QSYNC) com.zendavel.qfile.qsyncpro.SimplifyUtils.Fragments.newInstance(QsyncTaskContentFragment::class.java, QsyncTaskContentFragment.BundleObj()) else TaskListFragment().apply {
                arguments = bundleOf(TAB_INDEX to tab)
            }
            childFragmentManager.beginTransaction().replace(R.id.qbu_contentTarget, page, tag).commitNowAllowingStateLoss()
        }

        override fun setListener(owner: LifecycleOwner, listener: TaskFilter.Listener) {
            val entry = owner to listener
            listeners.add(entry)
            listener.onTaskFilterTypeChange(taskFilterType)
            owner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
                override fun onDestroy(o: LifecycleOwner) {
                    listeners.remove(entry)
                }
            })
        }
    }

    /**
     * The tasks of one tab, newest first, read again each second while shown: name and state.
     * File operations are the tasks the main server's NAS lists (copy, move, delete ...).
     */
    class TaskListFragment : Fragment(), TaskFilter.Listener {
        private val adapter = RowAdapter()
        private var filter = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(inflater.context)
                adapter = this@TaskListFragment.adapter
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            (parentFragment as? TaskFilter)?.setListener(viewLifecycleOwner, this)
            val tab = requireArguments().getInt(TAB_INDEX)
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    while (true) {
                        adapter.rows = withContext(Dispatchers.IO) { loadRows(tab, filter == 1) }
                        delay(1000)
                    }
                }
            }
        }

        override fun onTaskFilterTypeChange(taskFilterType: Int) {
            filter = taskFilterType
        }

        private suspend fun loadRows(tab: Int, finished: Boolean): List<String> {
            val statuses = if (finished) FINISHED else UNFINISHED
            val db = QfileApplication.roomDb
            return when (tab) {
                TAB_UPLOAD -> db.uploads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { "${it.name}  ${it.status}" }
                TAB_DOWNLOAD -> db.downloads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { "${it.name}  ${it.status}" }
                TAB_AUTO_UPLOAD -> db.autoUploads().getTaskWithStatus(*statuses).sortedByDescending { it.uid }.map { "${it.name}  ${it.status}" }
                TAB_FILE_ACTION -> nasTasks(finished)
                else -> emptyList()
            }
        }

        private suspend fun nasTasks(finished: Boolean): List<String> {
            val serverId = QfileApplication.sessionModel.appMainServerId.value
            val session = SessionModel.getInstance().obtainSessionAsync(serverId).await().session ?: return emptyList()
            val tasks = (QfileApi.createApi(session)?.all?.getTaskStatusList(0, null, null) as? CgiResult.Success)?.data.orEmpty()
            return tasks.filter { (it.status is FileAction.Status.Success) == finished }.sortedByDescending { it.taskId.toIntOrNull() }
                .map { "${it.fileName}  ${FileActionService.statusName(it.status)}" }
        }

        private class RowAdapter : RecyclerView.Adapter<RowAdapter.Holder>() {
            class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

            var rows: List<String> = emptyList()
                set(value) {
                    if (field == value) return
                    field = value
                    notifyDataSetChanged()
                }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
                val pad = (16 * parent.resources.displayMetrics.density).toInt()
                return Holder(TextView(parent.context).apply { setPadding(pad, pad / 2, pad, pad / 2) })
            }

            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.text.text = rows[position]
            }

            override fun getItemCount(): Int = rows.size
        }
    }

    companion object {
        const val TAB_INDEX = "TAB_INDEX"
        const val TASK_FILTER = "Task type filter"
        const val TAB_UPLOAD = 0
        const val TAB_DOWNLOAD = 1
        const val TAB_AUTO_UPLOAD = 2
        const val TAB_QSYNC = 3
        const val TAB_FILE_ACTION = 4
        private val TAB_TITLES = listOf(R.string.action_upload, R.string.action_download, R.string.auto_upload, R.string.qsync, R.string.file_operations)
        private val UNFINISHED = arrayOf(TaskStatus.Waiting, TaskStatus.Running, TaskStatus.Paused, TaskStatus.Stopped, TaskStatus.Failed)
        private val FINISHED = arrayOf(TaskStatus.Success, TaskStatus.Skipped)

        fun createIntent(context: Context?, tabIndex: Int, taskFilter: Int): Intent = Intent().apply {
            context?.let { setClass(it, BackgroundTasksActivity::class.java) }
            putExtra(TAB_INDEX, tabIndex)
            putExtra(TASK_FILTER, taskFilter)
        }
    }
}
