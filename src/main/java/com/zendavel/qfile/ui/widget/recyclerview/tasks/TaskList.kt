/*
 * Shows background file tasks in a RecyclerView through two paging adapters joined by a
 * ConcatAdapter: one for active tasks, one for stable tasks. setActiveList and setStableList fill
 * one adapter and submit an empty list to the other, so only one list is populated at a time. Live
 * progress, rate and status arrive on the main thread through updateRuntimeData. They are kept in
 * runtimeData and pushed as partial-bind payloads to active rows whose positions the active
 * adapter has cached by task id. After each page update of the active adapter, a coroutine
 * rebuilds that cache from the visible range and resends the payloads. A new updateRuntimeData
 * call cancels that pending job.
 */
package com.zendavel.qfile.ui.widget.recyclerview.tasks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toColoredString
import com.zendavel.qfile.databinding.BaseTaskItemBinding
import com.zendavel.qfile.model.backgroundtask.FileTaskInfo
import com.lanmetro.base.ui.widget.fastscroll.QBU_FSBuilder
import com.lanmetro.base.ui.widget.fastscroll.QBU_FSScrollingViewOnApplyWindowInsetsListener
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.debugtools.DebugLog

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.collectLatest

/**
 * The lifecycle scopes every submitData call and the coroutine started in init that watches page
 * updates.
 */
class TaskList(
    private val recyclerView: RecyclerView,
    val lifeCycle: Lifecycle
) {
    /**
     * Called at the end of every full bind with the row's icon view, so icon loading is left
     * entirely to the caller.
     */
    interface TaskIconLoadListener {
        fun onImageLoading(imageView: ImageView, data: TaskData)
    }

    interface TaskInfoClickListener {
        fun onTaskInfoClicked(data: TaskData)
    }

    interface TaskItemClickListener {
        fun onTaskItemClicked(data: TaskData)
    }

    /**
     * A null listener means the matching callback is skipped.
     */
    var taskIconLoadListener: TaskIconLoadListener? = null

    var taskInfoClickListener: TaskInfoClickListener? = null

    var taskItemClickListner: TaskItemClickListener? = null

    companion object {
        /**
         * Items are the same task when ids match, and their contents count as equal whenever
         * status matches. A change to any other field with an unchanged status is therefore not
         * rebound by the diff. The default getChangePayload returns null, so diff-driven changes
         * get a full bind.
         */
        val taskDiff: DiffUtil.ItemCallback<TaskData> = object : DiffUtil.ItemCallback<TaskData>() {
            override fun areItemsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                return oldItem.id == newItem.id // return true if old and new has the same Key
            }

            override fun areContentsTheSame(oldItem: TaskData, newItem: TaskData): Boolean {
                return oldItem.status == newItem.status // return true if the contents of the items are same
            }

            override fun getChangePayload(oldItem: TaskData, newItem: TaskData): Any? {
                return super.getChangePayload(oldItem, newItem)
            }
        }
    }

    /**
     * Only the active adapter caches id-to-position pairs, so only active rows receive runtime
     * payloads.
     */
    private val activeTaskAdapter = TaskAdapter(true)
    private val stableTaskAdapter = TaskAdapter()
    /**
     * Setting isolateViewTypes to false lets both adapters share one view type, so holders can be
     * recycled between the two lists.
     */
    private val mainAdapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(), activeTaskAdapter,stableTaskAdapter)

    /**
     * The layout's original text colors are captured once per holder, so a bind can restore them
     * after a status color has overridden them.
     */
    class TaskHolder(val binding: BaseTaskItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val defaultStatusColors = binding.tvStatus.textColors
        val defaultRateColors = binding.tvTransferRate.textColors
    }

    /**
     * The last runtime map, keyed by task id; null means no runtime data is shown.
     */
    private var runtimeData: Map<Long, TaskRuntimeData>? = null

    /**
     * Set by the page-update coroutine in init and cancelled by updateRuntimeData.
     */
    @Volatile
    internal var delayRuntimeDataUpdate: Job? = null

    /**
     * Also queried for the first and last visible positions when the id cache is rebuilt.
     */
    internal val layoutManger = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)

    inner class ItemDecorator(ctx: Context) : RecyclerView.ItemDecoration() {
        private val mDivider: Drawable? = ctx.getDrawable(R.drawable.file_insect_divider)

        // Loops over attached child views, not adapter positions. For example, a child with top
        // 200, no top margin and a divider 2 pixels high gets the divider drawn from 198 to 200.
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Draw the divider above every child except the first one
            val mPadding = parent.paddingLeft
            val mWidth = parent.width - parent.paddingRight

            val childCount = parent.childCount
            for (i in 1 until childCount) {
                val view = parent.getChildAt(i)
                val index = parent.getChildAdapterPosition(view)
                val params = view.layoutParams as RecyclerView.LayoutParams

                val top = view.top - params.topMargin - mDivider!!.intrinsicHeight
                val mBounds = Rect(mPadding, top, mWidth, mDivider.intrinsicHeight + top)
                mDivider.bounds = mBounds
                mDivider.draw(c)
            }
        }

        // Every row, including the first, gets the divider height as top space; this is 0 when the
        // drawable is missing.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val index = parent.getChildAdapterPosition(view)
            outRect.top += mDivider?.intrinsicHeight ?: 0
        }
    }

    inner class TaskAdapter(private val cacheIdPosition:Boolean=false) :
        PagingDataAdapter<TaskData, TaskHolder>(taskDiff) {

        val cacheSize = 30

        // Item id to adapter position, dropping the eldest entry once the cache is full
        private val activeUpdateMap = object : LinkedHashMap<Long, Int>(cacheSize) {
            // Runs after each insertion and drops the first-inserted entry once the size reaches
            // 30. The map therefore holds at most 29 ids, and storing an existing id again does
            // not change its age.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, Int>?): Boolean {
                return size >= cacheSize
            }
        }

        // This is for the runtime date refresh
        fun updateItemIdMap(start: Int, end: Int) {
            // An empty list (-1 from the layout manager) leaves the previous map untouched.
            if(start <= end && start >= 0) {
                // The map is rebuilt from the visible range alone, and entries cached earlier by
                // binds are discarded. A range of more than 29 rows keeps only its later
                // positions.
                activeUpdateMap.clear()
                for (i in start..end) {
                    try {
                        val item = getItem(i)
                        if (item != null)
                            activeUpdateMap[item.id] = i
                    }
                    catch (ex: Exception) {
                        // A failed lookup is logged and that position is skipped, so the remaining
                        // rows are still cached.
                        DebugLog.log("Crash happeend in updateItemIdMap ${ex}")
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHolder {
            // Inflate the layout.
            // Return a new holder instance.
            return TaskHolder(BaseTaskItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: TaskHolder, position: Int) {
            // Retrieve the item at this [position].
            // Use it to bind the item to the holder.

            var item: TaskData? = null

            try {
                item = getItem(position)
            }
            catch(ex:Exception) {
                DebugLog.log("Crash happened in onBindViewHolder $ex")
            }


            // A null item, such as a placeholder, leaves the holder showing whatever it last
            // displayed.
            if (item == null) {
                return
            }

            if(cacheIdPosition) {
                // Each bind also records the row's position, so rows scrolled into view become
                // reachable by runtime payloads without waiting for a page update.
                activeUpdateMap[item.id] = holder.bindingAdapterPosition
            }

            // Known task types map to a string resource; -1 falls back to the item's own action
            // text.
            val action = when(item.attached) {
                is FileTaskInfo.Copy -> R.string.str_copy
                is FileTaskInfo.Move -> R.string.move
                is FileTaskInfo.Compress -> R.string.str_compress
                is FileTaskInfo.Extract -> R.string.str_extract
                is FileTaskInfo.Encrypt -> R.string.str_qenc_encrypt
                is FileTaskInfo.Decrypt -> R.string.str_qenc_decrypt
                is FileTaskInfo.Delete -> R.string.delete
                else -> -1
            }

            val context = recyclerView.context
            holder.binding.apply {
                context.let {
                    setTitle(item.title)
                    // With a connection name, subtitle 1 shows it and subtitle 2 shows the content
                    // message. Otherwise the message goes into subtitle 1 and subtitle 2 is not
                    // set here.
                    if (item.connectionName.isNotEmpty()) {
                        val subtitleText = with(SpannableStringBuilder()) {
                            // Show connection name
                            append(item.connectionName.toColoredString(it, R.color.dn_textColorPrimary))
                            // Mark paused tasks whose server is logged out
                            if(item.isLoggedOut && item.status == "Paused")
                            {
                                append(" ")
                                append(it.getString(R.string.str_server_status_logged_out).toColoredString(it, R.color.dn_btn_remove))
                            }
                            this
                        }
                        setSubTitle1(subtitleText)
                        setSubTitle2(item.contentMessage)
                    } else {
                        setSubTitle1(item.contentMessage)
                    }
                    setActionString(if (action != -1)
                        it.getString(action)
                    else
                        item.action)
                    // A status resource is formatted with the app name as its argument; -1 shows
                    // the raw status text.
                    setTaskStatus(if (item.statusStringRes != -1)
                        it.getString(item.statusStringRes, it.getString(R.string.app_name))
                    else
                        item.status)
                    // set default progress value
                    setProgress(-1)
                    // Clearing progress and rate first stops a recycled holder from showing
                    // another task's values.
                    setTransferRate("")
                }
                // Set runtime progress, rate and status
                // Runtime data only applies to active tasks
                if(cacheIdPosition) {
                    // Runtime data overrides progress and rate. Status comes from runningStatusRes
                    // unless useOwnStatus is set, in which case the runtime status is used when it
                    // is non-empty.
                    runtimeData?.get(item.id)?.let {
                        setProgress(it.progress)
                        setTransferRate(it.transferRate ?: "")
                        if(!it.useOwnStatus) {
                            if(item.runningStatusRes != -1) {
                                setTaskStatus(context.getString(item.runningStatusRes, context.getString(R.string.app_name)))
                            }
                        } else if(!it.status.isNullOrEmpty()) {
                            setTaskStatus(it.status)
                        }
                    }
                }
            }
            // Applies the pending binding values immediately instead of on the next frame.
            holder.binding.executePendingBindings()
            // Zero or a negative value restores the layout's text colors.
            if (item.statusColor > 0) {
                holder.binding.tvStatus.setTextColor(ContextCompat.getColor(context, item.statusColor))
                holder.binding.tvTransferRate.setTextColor(ContextCompat.getColor(context, item.statusColor))
            } else {
                holder.binding.tvStatus.setTextColor(holder.defaultStatusColors)
                holder.binding.tvTransferRate.setTextColor(holder.defaultRateColors)
            }
            // Both click handlers capture the item from this bind.
            holder.binding.ivInfo.setOnClickListener(SingleClickListener {
                taskInfoClickListener?.onTaskInfoClicked(item)
            })
            holder.binding.root.setOnClickListener(SingleClickListener {
                taskItemClickListner?.onTaskItemClicked(item)
            }
            )

            taskIconLoadListener?.onImageLoading(holder.binding.ivTaskIcon, item)
        }

        override fun onBindViewHolder(holder: TaskHolder, position: Int, payloads: MutableList<Any>) {
            // An empty payload list, which is what notifyItemChanged with a null payload produces,
            // falls through to a full bind. Non-empty payloads on the stable adapter do the same.
            if(payloads.size > 0) {
                val context = holder.binding.root.context
                // peek reads the item without the paging access notification that getItem sends; a
                // missing item skips the bind.
                val data = peek(position) ?: return

                if(cacheIdPosition) {
                    (payloads.first() as? TaskRuntimeData)?.run {
                        holder.binding.setProgress(if(uid == data.id) progress else -1)
                        if(!useOwnStatus) {
                            if(data.runningStatusRes != -1) {
                                holder.binding.setTaskStatus(context.getString(data.runningStatusRes, context.getString(R.string.app_name)))
                            }
                        } else if(!status.isNullOrEmpty()) {
                            holder.binding.setTaskStatus(status)
                        }
                        holder.binding.setTransferRate(transferRate ?: "")
                        holder.binding.executePendingBindings()
                    } ?: run {
                        holder.binding.setProgress(-1)
                        holder.binding.setTransferRate("")
                        holder.binding.executePendingBindings()
                    }
                    return
                }
            }
            onBindViewHolder(holder, position)

        }

        /**
         * Returns -1 for ids never bound or already evicted, and callers skip those.
         */
        fun getPositionById(id: Long) = activeUpdateMap[id] ?: -1
    }

    init {
        val ctx = recyclerView.context
        recyclerView.addItemDecoration(ItemDecorator(ctx))

        recyclerView.adapter = mainAdapter
        recyclerView.layoutManager = layoutManger
        recyclerView.setHasFixedSize(true)
        // With no item animator, payload changes rebind in place without a change animation.
        recyclerView.itemAnimator = null
        // Add listener to update Runtime Data map after active item update
        lifeCycle.coroutineScope.launch {
            activeTaskAdapter.onPagesUpdatedFlow.collectLatest {
                // This launch runs in the outer lifecycle coroutine's scope, so collectLatest does
                // not cancel it; updateRuntimeData cancels it through the stored job.
                delayRuntimeDataUpdate = launch {
                    // Suspends once so work already queued on the dispatcher runs before the
                    // visible range is read.
                    yield()
                    activeTaskAdapter.updateItemIdMap(
                        layoutManger.findFirstVisibleItemPosition(),
                        layoutManger.findLastVisibleItemPosition()
                    )
                    notifyRuntimeDataChange()
                }
            }
        }

        val fastScroller = QBU_FSBuilder(recyclerView).setUIStyle(0).build()
        val newListener = QBU_FSScrollingViewOnApplyWindowInsetsListener(recyclerView, fastScroller)
        // Window insets are routed through a listener that is also given the fast scroller.
        recyclerView.setOnApplyWindowInsetsListener(newListener)
    }

    // Task list UI update interface
    fun setActiveList(changingList:PagingData<TaskData>) {
        // Emptying the stable adapter leaves only active tasks in the combined list.
        activeTaskAdapter.submitData(lifeCycle, changingList)
        stableTaskAdapter.submitData(lifeCycle, PagingData.empty() )
    }

    fun setStableList(stableList: PagingData<TaskData>) {
        activeTaskAdapter.submitData(lifeCycle, PagingData.empty())
        stableTaskAdapter.submitData(lifeCycle, stableList)
    }

    fun updateRuntimeData(runtime: Map<Long, TaskRuntimeData>?) {
        // Calls made off the main thread are logged and dropped, leaving runtimeData unchanged.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            Log.i("TaskList", "You should always update runtime data on MainThread")
            return
        }

        // Cancelling the pending page-update job stops it from resending the map this call is
        // about to replace.
        delayRuntimeDataUpdate?.cancel()
        delayRuntimeDataUpdate = null

        compareAndUpdate(runtime)
    }

    /**
     * For example, if the old keys are {1,2} and the new keys are {2,3}, the cached row for task 1
     * is queued for a full bind. The map is replaced before layout runs, so that bind finds no
     * data for task 1 and clears it. Tasks 2 and 3 then get payloads if their positions are
     * cached.
     */
    private fun compareAndUpdate(newData: Map<Long, TaskRuntimeData>?) {
        if(runtimeData == null) {
            // old value is null
            runtimeData = newData
            notifyRuntimeDataChange()
            return
        }

        if(newData == null) {
            // new value is null
            clearRuntimeDataChange()
            return
        }

        // Job finish to remove process data and clean up finished item UI
        val removePosition = arrayListOf<TaskData>()
        runtimeData?.run {
            for(key in this.keys) {
                if(newData.contains(key)) {
                    continue
                } else {
                    activeTaskAdapter.getPositionById(key).let {
                        if(it >=  0) activeTaskAdapter.notifyItemChanged(it, null)
                    }
                }
            }
        }

        runtimeData = newData
        notifyRuntimeDataChange()
    }

    /**
     * Ids without a cached position are skipped; their rows pick up runtimeData during their next
     * full bind.
     */
    internal fun notifyRuntimeDataChange(){
        runtimeData?.forEach {
            // refresh UI for active data only
            activeTaskAdapter.getPositionById(it.key).let { pos ->
                if(pos >= 0)
                    activeTaskAdapter.notifyItemChanged(pos, it.value)
            }
        }
    }

    /**
     * Cached rows are queued for full binds before the map is cleared, and by the time they bind
     * they find no runtime data.
     */
    private fun clearRuntimeDataChange(){
        runtimeData?.forEach {
            // refresh UI for active data only
            activeTaskAdapter.getPositionById(it.key).let { pos ->
                if(pos >= 0)
                    activeTaskAdapter.notifyItemChanged(pos, null)
            }
        }

        runtimeData = null
    }

    fun resetPositionToTop() {
        // Position 0 of the combined adapter is the first active task when that list is non-empty.
        recyclerView.scrollToPosition(0)
    }

    /**
     * uid must equal the row's task id for progress to show in a partial bind. useOwnStatus
     * chooses between the status text here and the item's runningStatusRes.
     */
    data class TaskRuntimeData(
        val uid: Long,
        val progress: Int,
        val status: String? = null,
        val transferRate: String? = null,
        val useOwnStatus: Boolean = false
    )
}
