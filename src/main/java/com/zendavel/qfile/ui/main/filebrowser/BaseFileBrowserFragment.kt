/*
 * Binds a NAS folder's contents to a list, a breadcrumb, a sort bar and a pull-to-refresh, and
 * sends taps, long clicks, selections and back presses back to those contents. Each contents
 * emission rebuilds the whole list, with each row's selection read by index, and each folder-level
 * change updates the breadcrumb and the empty state. Action mode starts from a long click or the
 * check icon and mirrors its state into the contents and the binding. Sort, check-icon and
 * thumbnail clicks arrive as view-model events observed for the view's lifetime.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.os.Parcelable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import android.view.ViewGroup
import com.zendavel.qfile.R
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.databinding.MainFilebrowserBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.FileContent
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.BaseOpenFileFragment
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView

/**
 * Base of the NAS folder pages: it shows [vm]'s contents (the folder's children, breadcrumb and
 * sort bar of R.layout.main_filebrowser), opens a tapped folder or file through [onItemOpen],
 * and selects items in action mode.
 */
abstract class BaseFileBrowserFragment : BaseOpenFileFragment(),
    QBU_RecycleView.OnItemClickListener,
    QBU_RecycleView.OnItemLongClickListener,
    QBU_RecycleView.OnItemSelectListener,
    FileBrowserRecyclerView.CustomImageLoadListener,
    PathBreadcrumb.PathLevelClickListener,
    SnackHelper.SnackActionListener {

    /**
     * Given by the subclass and read in doCreateView, so it must be usable by the time the view is
     * created.
     */
    abstract val vm: BaseFileBrowserViewModel

    lateinit var binding: MainFilebrowserBinding
    lateinit var fileList: FileBrowserRecyclerView
    lateinit var contents: FileContent
    /**
     * Saved in onSaveInstanceState only if the view was created, hence the isInitialized check
     * there.
     */
    internal lateinit var mSnackHelper: SnackHelper

    /** Action mode was started by a long click, whose drag keeps the breadcrumb until it ends. */
    var startActionModeOnLongClick = false
    /**
     * Cleared by a long click that starts action mode.
     */
    var firstTouchDragFinished = true
    /** The list goes back to the top after the next navigation. */
    var applyScrollPosition = false

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainFilebrowserBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVm(vm)
        // Taken from vm on each view creation; every observer and listener below uses this object.
        contents = vm.contents
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)
        // Restores a snack that was showing before recreation.
        savedInstanceState?.let { mSnackHelper.restoreState(it) }
        binding.setEmptyIconRes(R.drawable.icon_img_empty_no_data)
        binding.setEmptyTitle(getString(R.string.empty_no_file_title))
        binding.setShowBreadCrumb(true)
        binding.setShowFab(true)
        updateSortUI(setting.sortType, setting.direction)
        // The spinner is stopped by the isLoading observer below, not here.
        binding.srFilebrowser.setOnRefreshListener { contents.refresh(true) }

        fileList = binding.rvFilelist
        // Prepared before the display mode and listeners are set.
        fileList.prepare()
        // A list view gives mode 1 and a grid view mode 0.
        vm.displayMode.observe(viewLifecycleOwner) { isList -> fileList.setDisPlayMode(if (isList) 1 else 0) }
        fileList.setOnItemClickListener(this)
        fileList.setOnItemLongClickListener(this)
        fileList.setOnItemSelectListener(this)
        fileList.setCustomImageListener(this)
        (this as? QBU_RecycleView.OnItemInfoClickListener)?.let { fileList.setOnItemInfoClickListener(it) }
        (this as? QBU_RecycleView.OnImageLoadingListener)?.let { fileList.setOnImageLoadingListener(it) }
        fileList.setOnDataEndReachedListener { contents.loadMore() }

        // Only stops the pull-to-refresh spinner; the swipe gesture starts it.
        contents.isLoading.observe(viewLifecycleOwner) { loading ->
            if (!loading) binding.srFilebrowser.isRefreshing = false
        }
        // the loading sign shows while a folder is first read, not over its listed items
        vm.progressType.observe(viewLifecycleOwner) { binding.setHideLoading(it != ProgressType.Loading) }
        // Every emission clears and rebuilds all rows.
        contents.childList.observe(viewLifecycleOwner) { data ->
            fileList.clearAllChild()
            // A null list leaves the list empty and the empty view unchanged.
            data ?: run {
                fileList.notifyDataSetChanged()
                return@observe
            }
            binding.setIsShowEmpty(data.isEmpty())
            // Selection is looked up by index, so it must match the order of childList.
            data.forEachIndexed { index, file ->
                if (file.type is Type.Folder) fileList.addFolders(file, true, contents.isSelected(index))
                else fileList.addFiles(file, contents.isSelected(index))
            }
            // Padding goes after the last item so the end of the list can be scrolled clear.
            fileList.addBottomPadding()
            fileList.notifyDataSetChanged()
            if (applyScrollPosition) {
                applyScrollPosition = false
                // Posted so the scroll runs after the new rows are laid out.
                fileList.post { fileList.scrollToPosition(0) }
            }
        }

        val breadcrumb = PathBreadcrumb(binding.rvBreadcrumb)
        breadcrumb.setLevelListener(this)
        // The path size is the level (1 at the top); the options menu is rebuilt for it.
        contents.folderLevel.observe(viewLifecycleOwner) { path ->
            onPathLevelChange(path.size)
            breadcrumb.data.updatePaths(path) { _, crumb -> crumb.display }
            activity?.invalidateOptionsMenu()
        }

        vm.changeSortEvent.observe(viewLifecycleOwner, changeSortEventObserver)
        // the sort sheet saved the choice in the settings
        childFragmentManager.setFragmentResultListener(SelectSortConditionBottomSheetDialog.KEY_SELECT_SORT_DIRECTION_RESULT, viewLifecycleOwner) { _, result ->
            if (result.getBoolean("SelectedIndex")) {
                updateSortUI(setting.sortType, setting.direction)
                contents.sortBy(setting.sortType, setting.direction)
            }
        }
        vm.checkIconClickEvent.observe(viewLifecycleOwner) {
            // From the check icon, action mode starts without the long-click flag, so the
            // breadcrumb hides under it.
            if (!contents.isInActionMode()) {
                startActionModeOnLongClick = false
                actionMode().start(0)
            }
            // Toggles between all and none: 3 of 5 selected selects all 5, and 5 of 5 clears them.
            val selectAll = contents.selectedItemCount() != (contents.childList.value?.size ?: 0)
            contents.setAllSelectState(selectAll)
            fileList.notifyDataSetChanged()
        }
        vm.showThumbClickEvent.observe(viewLifecycleOwner) { onMakeThumbnailClick() }
    }

    /** Opens the sort choice when the sort bar is tapped. */
    protected open val changeSortEventObserver = Observer<Unit> {
        // Opened by class name through the dialog host.
        dialogHost.navigateTo(
            com.lanmetro.base.uiv2.fragment.QBU_DialogDestination(
                "SelectSortConditionBottomSheetDialog",
                SelectSortConditionBottomSheetDialog::class.java.name,
                null,
                "",
                false
            )
        )
    }

    /** The list went to folder level [level] (1 is the top): the empty state and the breadcrumb. */
    protected open fun onPathLevelChange(level: Int) {
        // Each level change restores the default empty state, which a subclass may have changed.
        binding.setEmptyIconRes(R.drawable.icon_img_empty_no_data)
        binding.setEmptyTitle(getString(R.string.empty_no_file_title))
        binding.setShowBreadCrumb(level > 1)
    }

    /** Shows [sortType] in the sort bar, its arrow turned up for ascending. */
    fun updateSortUI(sortType: Sort, direction: Direction) {
        binding.setSortTitle(
            getString(
                when (sortType) {
                    // Any other sort shows as relevance.
                    Sort.FileName -> R.string.name
                    Sort.ModifiedDate -> R.string.modifieddate
                    Sort.FileSize -> R.string.size
                    else -> R.string.relevance
                }
            )
        )
        // Ascending turns the arrow 180 degrees; descending leaves it at 0.
        binding.setIconRotation(if (direction is Direction.ASC) 180 else 0)
    }

    /** The thumbnail switch of the page was tapped; the guidance decides what follows. */
    open fun onMakeThumbnailClick() {}

    /** A guidance page on importing photos; none is added by default. */
    open fun addImportPhotoGuidanceFragmentIfNeeded() {}

    /** Opens the file of [task] ([fragment] is the page that asked). */
    fun doOpenEventListener(task: FileTask.Open, fragment: BaseOpenFileFragment) {
        fragment.openTaskData(task)
    }

    /** Wakes the download service to run the queued downloads. */
    suspend fun downloadMediaService(activity: BaseToolbarActivity) {
        // Does nothing if the activity has no download service.
        activity.getDownloadService()?.triggerCheck()
    }

    /** A tapped folder is entered, a tapped file opened; in action mode the tap toggles it. */
    open fun onItemOpen(file: FileItem) {
        if (file.type is Type.Folder) {
            // The flag makes the next childList emission scroll back to the top.
            applyScrollPosition = true
            contents.navigateTo(file)
        } else {
            // A file goes to the shared action model as an open task, then is published.
            fileActionVm.setActionTask(FileTask.Open(file))
            fileActionVm.publishTask()
        }
    }

    override fun onItemClick(position: Int, attached: Any?) {
        // Rows without a FileItem are ignored.
        val file = attached as? FileItem ?: return
        if (contents.isInActionMode()) {
            // In action mode a tap toggles the row's selection instead of opening it.
            if (contents.isSelected(position)) contents.deSelect(position) else contents.select(position)
            return
        }
        onItemOpen(file)
    }

    override fun onItemLongClick(position: Int, attached: Any?): Boolean {
        // Already in action mode, the long click is not handled.
        if (contents.isInActionMode()) return false
        startActionModeOnLongClick = true
        // A long click keeps the breadcrumb under action mode and marks its drag as unfinished.
        firstTouchDragFinished = false
        // the contents select only in action mode: start it first
        actionMode().start(0)
        contents.select(position)
        return true
    }

    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        // Check-mark changes from the list go straight to the contents.
        if (isSelect) contents.select(position) else contents.deSelect(position)
    }

    override fun onCustomImageLoadRequest(viewMode: Int, holder: Any?, attached: Any?) {}

    /**
     * Goes up by the gap between levels: clicking level 2 of 5 goes up 3.
     */
    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        applyScrollPosition = true
        contents.navigateUp(totalLevel - level)
    }

    override fun doOnEnterActionMode(mode: ActionMode) {
        super.doOnEnterActionMode(mode)
        contents.enterActionMode()
        binding.setIsInActionMode(true)
        // The breadcrumb stays visible under action mode only when a long click started it.
        binding.setShowBreadCrumbUnderActionMode(startActionModeOnLongClick)
    }

    override fun doOnLeaveActionMode(mode: ActionMode) {
        super.doOnLeaveActionMode(mode)
        contents.leaveActionMode()
        binding.setIsInActionMode(false)
        // Redraws the rows so their check marks clear.
        fileList.notifyDataSetChanged()
    }

    /** The action mode's overflow opens the action sheet for the selected files. */
    override fun doOnActionModeOverflowIconClick(menuId: Int, overflowItemIds: List<Int>) {
        val selectedFiles = contents.getSelectedList()
        // With nothing selected the overflow does nothing; otherwise the old task data is cleared
        // before the selected files are set.
        if (selectedFiles.isNotEmpty()) {
            fileActionVm.clearTaskData()
            fileActionVm.setFiles(selectedFiles)
            findDialogHost().navigateTo(
                FileActionDestinations.showFileActionRootDialog(FileActionBottomSheetDialogArgs(isInActionMode = true))
            )
        }
    }

    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {}

    override fun doOnBackPress(): Boolean {
        // Below the top level, back goes up one level and is consumed; at the top it returns false
        // so the host handles it.
        if ((contents.folderLevel.value?.size ?: 0) > 1) {
            applyScrollPosition = true
            contents.navigateUp(1)
            return true
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::mSnackHelper.isInitialized) mSnackHelper.saveState(outState)
    }
}
