/*
 * Shows the contents of one cloud folder in a list and drives the browsing around it: opening
 * items, going back, sorting, selecting, action mode and retrying a login. Each emission of
 * contents.currentLayer clears the recycler view and rebuilds every row. Selection lives in
 * contents by index and is copied to the recycler view, the check icon and the action mode title.
 * Scroll positions are saved per folder name and restored once on the next layer after navigation.
 * Subclasses must assign contents before doOnViewCreated runs, because it is read there without
 * being set in this class.
 */
package com.zendavel.qfile.ui.main.cloud

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.cloud.toString
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.databinding.MainCloudBrowserBinding
import com.zendavel.qfile.model.cloud.BaseObjectContent
import com.zendavel.qfile.model.cloud.CloudLoadFail
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView
import com.zendavel.qfile.ui.widget.filebrowser.RetainScrollPosition
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBUI_BottomSheetControl
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.debugtools.DebugLog
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseObjectBrowserFragment : BaseOpenObjectFragment(),
    QBU_RecycleView.OnItemClickListener,
    QBU_RecycleView.OnImageLoadingListener,
    PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemLongClickListener,
    QBU_RecycleView.OnItemInfoClickListener,
    QBU_RecycleView.OnItemSelectListener,
    ObjectBrowserRecyclerView.CustomImageLoadListener,
    SnackHelper.SnackActionListener {
    companion object {
        const val KEY_FOLDER_LEVEL_SIZE: String = "folderLeverSize"
        const val KEY_CONFIRM_ADD_UPLOAD_TASK: String = "Confirm add upload task"
    }

    abstract val vm: BaseObjectBrowserViewModel
    /**
     * Set to true when the view is created, a folder is opened or back is pressed. The next
     * currentLayer emission resets it and scrolls once to the position saved for the current
     * folder.
     */
    var applyScrollPosition: Boolean = false
    lateinit var binding: MainCloudBrowserBinding
    lateinit var objListRv: ObjectBrowserRecyclerView
    lateinit var contents: BaseObjectContent
    /**
     * The first folderLevel emission only sets this flag. Each later one clears any pending snack
     * in onPathLevelChange.
     */
    var levelUpdated = false
    /**
     * Counts the items in the current layer that pass isSelectable. It is recomputed on every
     * layer emission, and the check icon and select-all compare the selection count against it.
     */
    var selectableItems = 0
    /**
     * Kept until the first layer arrives, so the recycler view state is restored only once its
     * rows exist. It is then cleared so later emissions do not restore it again.
     */
    var savedState: Bundle? = null
    /**
     * Maps folder names to the first visible list position, so two folders with the same name
     * share one entry.
     */
    val scrollPosition by lazy { RetainScrollPosition() }
    /**
     * Set to false by a long click. The first drag end after that hides the breadcrumb under
     * action mode and the bottom navigation. Leaving action mode sets it back to true.
     */
    var firstTouchDragFinished = true
    /**
     * Set by a long click and read when action mode starts. doPrepareActionModeMenu resets it, so
     * only the first menu preparation shows the menu with nothing selected.
     */
    var startActionModeOnLongClick = false

    // login
    val simpleLogin: SimpleLoginVm by viewModels()
    internal lateinit var mSnackHelper: SnackHelper


    /**
     * Gives an empty list while folderLevel has not emitted yet.
     */
    override fun getCrtFolderLevel(): List<Path> {
        return vm.getContents().folderLevel.value ?: mutableListOf()
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = MainCloudBrowserBinding.inflate(inflater, container, false)
        // The binding needs a lifecycle owner so that LiveData used in the layout updates the
        // views.
        binding.lifecycleOwner = viewLifecycleOwner;
        binding.vm = vm;
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // Makes the first layer after view creation scroll to its saved position.
        applyScrollPosition = true
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)
        savedState = savedInstanceState
        (activity as? MainActivity)?.let {
        }
        savedInstanceState?.let {
            scrollPosition.restoreInstanceState(it)
            mSnackHelper.restoreState(it)
        }
        // The sort arrow uses the same mapping as updateSortUI: ascending rotates it 180 degrees,
        // descending leaves it at 0.
        binding.setSortTitle(Settings().sortType.toString(requireContext()))
        when (Settings().direction) {
            is Direction.ASC -> {
                binding.iconRotation = 180
            }
            is Direction.DESC -> {
                binding.iconRotation = 0
            }
        }

        binding.fabMenu.setCoordinateBehavior(null)
        objListRv = binding.rvObjList
        objListRv.setColumnCount(resources.getInteger(R.integer.qbu_folder_view_grid_span_count))
        objListRv.prepare()
        objListRv.setOnItemClickListener(this)
        objListRv.setOnImageLoadingListener(this)
        objListRv.customImageListener = this
        objListRv.setOnItemLongClickListener(this)
        objListRv.setOnItemInfoClickListener(this)
        objListRv.setOnItemSelectListener(this)
        objListRv.setOnDataEndReachedListener { vm.getContents().loadMore() }
        binding.setShowBreadCrumbUnderActionMode(false)
        objListRv.setOnTouchDragListener(object :
            QBU_HeaderGridListViewV2.OnTouchDragListener {
            override fun onTouchDragStart() {

            }

            override fun onTouchDragEnd() {
                if (!firstTouchDragFinished) {
                    firstTouchDragFinished = true
                    binding.setShowBreadCrumbUnderActionMode(false)
                    findImplementOrNull<QBUI_BottomSheetControl>()?.showBottomNavigation(false)
                }
            }
        })
        objListRv.setOnDataSpecialPosReachedListener { vm.getContents().loadMore() }
        objListRv.onFastScrollIconDraggingCallback = { onDrag: Boolean ->
            doOnFastScrollIconDrag(
                onDrag
            )
        }
        // The fast-scroll popup shows the first character of the name only under name sorting. For
        // example "Reports" gives "R", and any other sort or a missing name gives an empty string.
        objListRv.setOnFastScrollPopupTextListener { _, item ->
            if (item is CloudObject) {
                val con = vm.getContents()
                val firstWord = if (con?.getSort() is CloudSort.Name) {
                    item.name?.firstOrNull()?.toString()
                } else null
                firstWord ?: ""
            } else ""
        }

        // If contents is still in action mode when the view is recreated, action mode is started
        // again so the UI matches the stored selection.
        if (contents.isInActionMode()) {
            actionMode().start(0)
        }

        // Each emission clears all rows and rebuilds them. A null layer expands the top region,
        // refreshes an empty list and stops there.
        contents.currentLayer.observe(viewLifecycleOwner) {
            binding.srcObjBrowser.isRefreshing = false
            objListRv.clearAllChild()
                it ?: run {
                    binding.topControlRegion.setExpanded(true, false)
                    objListRv.notifyDataSetChanged()
                    return@observe
                }

                if (it.isEmpty()) {
                    binding.topControlRegion.setExpanded(true, false)
                    binding.fabMenu.showMenuButton(true)
                }

                if (savedState != null) {
                    objListRv.onRestoreInstanceState(savedState)
                    savedState = null
                }
                initVirtualFolder("virtual_path_recycle_bin", it)
                // For example, a layer holding a folder with id "virtual_path_recycle_bin", a file
                // and a normal folder gives selectableItems 2 with the default isSelectable.
                selectableItems = 0
                it.forEachIndexed { index, cloudObject ->
                    val isChecked = contents.isSelected(index)
                    val selectable = isSelectable(cloudObject)
                    if (selectable) selectableItems++
                    when (cloudObject.kind) {
                        CloudObject.Kind.Folder ->
                            objListRv.addFolders(cloudObject, true, isChecked, selectable)
                        else ->
                            objListRv.addFiles(cloudObject, isChecked, selectable)
                    }
                }
                vm.setShowEmpty(it.isEmpty())
                // Here the icon is checked only when the selected count equals the full layer
                // size, virtual items included, and the layer is not empty.
                binding.ivCheck.isSelected =
                    contents.selectedItemCount() == it.size && it.isNotEmpty()
                objListRv.addBottomPadding()
                objListRv.notifyDataSetChanged()
                if (applyScrollPosition) {
                    applyScrollPosition = false
                    // This is posted so the scroll runs after the new rows are laid out. A missing
                    // or empty folder name skips the scroll.
                    objListRv.post {
                        vm.getContents().currentFolder.value?.let { folder ->
                            folder.name?.let { key ->
                                if (key.isNotEmpty()) {
                                    val position = scrollPosition.getPosition(key)
                                    objListRv.scrollToItemPosition(position)
                                    scrollPosition.clearPositionAfter(key)
                                }
                            }
                        }
                    }
                }
        }

        contents.loadFailEvent.observe(viewLifecycleOwner, EventObserver {
            onContentLoadingFail(it)
        })


        val breadcrumb = PathBreadcrumb(binding.rvBreadcrumb)
        breadcrumb.setLevelListener(this)
        // Each change of the path updates the breadcrumb. Virtual crumbs get their display text
        // from ApiConst, the options menu is invalidated, and after a 300 ms delay the breadcrumb
        // scrolls to its last entry.
        contents.folderLevel.observe(viewLifecycleOwner) { path ->
            onPathLevelChange(path.size)
            activity?.invalidateOptionsMenu()
            breadcrumb.data.updatePaths(path) { _, crumb ->
                if (crumb.isVirtual) {
                    ApiConst.getFixDisplayName(requireContext(), crumb.display)
                } else {
                    crumb.display
                }
            }

            lifecycleScope.launch {
                binding.topControlRegion.setExpanded(true, false)
                delay(300)
                breadcrumb.layoutManager.scrollToPosition(breadcrumb.data.size - 1)
            }
        }


        // Pull-to-refresh stores position 0 for the current folder and then reloads with
        // refresh(true).
        binding.srcObjBrowser.setOnRefreshListener {
            saveCurrentScrollPosition(true)
            contents.refresh(true)
        }

        // Loading shows the full loader, disables swipe refresh and hides the empty view.
        // RemoteFetching swaps the loader for the toolbar progress indicator. None hides both and
        // enables swipe refresh again, except in action mode.
        vm.progressType.observe(viewLifecycleOwner) {
            when (it) {
                ProgressType.Loading -> {
                    binding.setHideLoading(false)
                    binding.srcObjBrowser.isEnabled = false
                    binding.setIsShowEmpty(false)
                }
                ProgressType.LoadMore -> {}
                ProgressType.RemoteFetching -> {
                    binding.srcObjBrowser.isRefreshing = false
                    binding.setHideLoading(true)
                    findToolbarOwner().showProgressIndicate(true)
                }
                ProgressType.None -> {
                    binding.setHideLoading(true)
                    if (!contents.isInActionMode()) {
                        binding.srcObjBrowser.isEnabled = true
                    }
                    binding.srcObjBrowser.isRefreshing = false
                    findToolbarOwner().showProgressIndicate(false)
                }
            }
        }

        // true selects display mode 1 of the recycler view and false selects mode 0.
        vm.displayMode.observe(viewLifecycleOwner) {
            updateDisplayIconUI(it)
        }

        vm.changeSortEvent.observe(viewLifecycleOwner) {
            getDialogHost().navigateTo(ObjectActionDestinations.selectSortConditionBottomSheetDialog())
        }

        // The check icon toggles the selection. If the selected count differs from
        // selectableItems, every selectable item is selected; otherwise all are cleared. For
        // example, with 5 items, 4 selectable and 4 selected, a tap clears the selection.
        vm.checkIconClickEvent.observe(viewLifecycleOwner) {
            if (selectableItems >= 0) {
                val itemCount = selectableItems
                if (contents.selectedItemCount() != itemCount) {
                    objListRv.selectAll(true)
                    vm.getContents().currentLayer.value?.forEachIndexed { index, item ->
                        if (isSelectable(item))
                            contents.select(index)
                    }
                    binding.ivCheck.isSelected = true
                } else {
                    objListRv.selectAll(false)
                    contents.setAllSelectState(false)
                    binding.ivCheck.isSelected = false
                }
                actionMode().actionMode?.apply{
                    // A count of zero shows an empty title instead of "0".
                    title =  contents.selectedItemCount().let { if (it <= 0) "" else it.toString() }
                }


            }
            actionMode().invalidate()
        }

        vm.isShowEmpty.observe(viewLifecycleOwner) {
            binding.setIsShowEmpty(it)
        }

        // A true "SelectedIndex" flag means the sort changed. The sort is read again from
        // Settings, shown in the header and applied to contents.
        childFragmentManager.setFragmentResultListener(
            "Sort & Direction result",
            this
        ) { _, bundle ->
            val shouldSort = bundle.getBoolean("SelectedIndex")
            if (shouldSort) {
                val currentSort = Settings().cloudSortType
                updateSortUI(currentSort)
                contents.sortBy(currentSort)
            }
        }


        // A result without a server id is ignored. Otherwise every open dialog is closed and the
        // edit page for that server is opened.
        getDialogHost().hostManager.setFragmentResultListener(
            "Show edit connection page",
            getViewLifecycleOwner()
        )
        { _, result ->
            val serverId = result.getString("ServerId") ?: return@setFragmentResultListener
            findDialogHost().popAllDialog()
            findDialogHost().navigateTo(LoginAddServerDialogs.editServerData(serverId))
        }

        simpleLogin.login.loginFailEvent.observe(viewLifecycleOwner) { (_, result) ->
            if (result == 263) {
                // other device login
                getDialogHost().popAllDialog()
                // canceledOnTouchOutside is false, so the user must dismiss this warning
                // explicitly.
                val messageDialog = MessageDialog.newInstance(
                    msgRsrcID = R.string.login_failed,
                    subMsgRsrcID = R.string.login_to_another_device_warning,
                    useCustomLayout = true,
                    canceledOnTouchOutside = false
                )
                messageDialog.show(childFragmentManager, null)
            }
        }


        // A successful verification reloads the contents with refresh(false) and returns true.
        // Every other result returns false.
        CloudConnectProgressDialog.listenOnCloudVerifyResults(
            this,
            retryOnQidSuccess,
        ) { result ->
            when (result) {
                is CloudVerifyResult.Success -> {
                    contents.refresh(false)
                    true
                }

                else -> false
            }
        }

    }

    /**
     * Sets the sort title and turns the arrow 180 degrees for ascending and 0 for descending.
     */
    protected fun updateSortUI(sort: CloudSort) {
        binding.setSortTitle(sort.toString(requireContext()))

        binding.iconRotation = if (sort.isAsc()) {
            180
        } else {
            0
        }
    }

    private fun updateDisplayIconUI(display: Boolean) {
        if (display) {
            objListRv.setDisPlayMode(1)
        } else {
            objListRv.setDisPlayMode(0)
        }
    }

    /**
     * Clicks are ignored in action mode and for recycled objects. Opening a folder first saves the
     * current folder's position and arms applyScrollPosition. Returning with back then restores
     * the parent's position by its name.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        if (!objListRv.isActionMode()) {
            (attached as? CloudObject)?.also {
                if (it.status == CloudObject.Status.Recycled) {
                    return
                }

                if (it.isFolder) {
                    saveCurrentScrollPosition()
                    applyScrollPosition = true
                }
                onItemOpen(it)
            }
        }
    }

    /**
     * Default does nothing, so clicks only open an object in subclasses that override it.
     */
    open fun onItemOpen(obj: CloudObject) {
        // override by child
    }

    /**
     * Registered as a property, so the launcher exists before the fragment starts. Results other
     * than RESULT_OK are dropped. A "Logged_In_QID" extra is wrapped in Args and passed to a new
     * CloudConnectProgressDialog under the Args class name. A result without that extra is
     * ignored.
     */
    protected val retryOnQidSuccess = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when {
            result.resultCode != Activity.RESULT_OK -> {
                return@registerForActivityResult
            }
            result.data?.getStringExtra("Logged_In_QID")?.let { args ->
                CloudConnectProgressDialog.Args(args)
            } != null -> {
                val args = result.data
                    ?.getStringExtra("Logged_In_QID")
                    ?.let { CloudConnectProgressDialog.Args(it) } ?: return@registerForActivityResult
                CloudConnectProgressDialog::class.createInstance().apply {
                    arguments = bundleOf(CloudConnectProgressDialog.Args::class.java.name to args)
                }.show(childFragmentManager, null)
            }
            else -> return@registerForActivityResult
        }

    }

    /**
     * Request code 10012 carries an action chosen in the player. An OK result with a file loads
     * that single file into objActionVm and opens the action dialog with that action, which is -1
     * when missing. Any 10012 result returns here without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10012) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val code = data.getLongExtra(
                    "Selected action in player", -1
                )
                val file =
                    data.getParcelableExtra<CloudObject>("Selected file in player")
                if (file != null) {
                    objActionVm.clearTaskData()
                    objActionVm.objList = listOf(file)
                    // Path entries whose real value is "virtual_path_my_spaces" are left out of
                    // the folder level handed to the action dialog.
                    val pList =
                        vm.getContents().folderLevel.value?.filter { it.real != "virtual_path_my_spaces" }
                    val p = if (pList != null) {
                        mutableListOf<Path>().apply { addAll(pList); }
                    } else {
                        mutableListOf()
                    }

                    objActionVm.folderLevel = p
                    objActionVm.sourceFolder = vm.getContents().currentFolder.value ?: CloudObject()
                    val initArgs = ObjectActionBottomSheetDialog.Args(
                        startAction = code
                    )
                    getDialogHost().navigateTo(
                        ObjectActionDestinations.showObjectActionRootDialog(
                            initArgs
                        )
                    )
                }
            }
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only NoNetwork and NotSpecified show a snack. The "Retry login" action key is handled in
     * onSnackAction, and other failures are ignored.
     */
    open fun onContentLoadingFail(fail: Any) {
        (fail as? CloudLoadFail)?.let {
            when (it) {
                CloudLoadFail.NoNetwork -> {
                    mSnackHelper.show(
                        textRes = R.string.noNetwork
                    )
                }
                CloudLoadFail.NotSpecified -> {
                    mSnackHelper.show(
                        textRes = R.string.failed_to_connect_to_cloud_storage,
                        actionRes = R.string.retry,
                        actionKey = "Retry login"
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Back closes an open FAB menu first. With exactly two path levels it returns false and leaves
     * back handling to the caller. Otherwise, including when no level is known yet, it goes up one
     * level and returns true. For example, three levels become two.
     */
    override fun doOnBackPress(): Boolean {
        if (binding.fabMenu.isVisible && binding.fabMenu.isOpened()) {
            binding.fabMenu.close(false)
        }
        contents.folderLevel.value?.let {
            if (it.size == 2) {
                return false
            }
        }
        applyScrollPosition = true
        contents.navigateUp(1)
        return true
    }

    /**
     * Resets the empty-state icon and texts and shows the breadcrumb. Every call after the first
     * also clears a pending snack.
     */
    protected open fun onPathLevelChange(level: Int) {
        binding.setEmptyIconRes(R.drawable.icon_img_empty_no_data)
        binding.setEmptyTitle(getString(R.string.empty_no_file_title))
        binding.setEmptySubTitle("")
        binding.setShowBreadCrumb(true)

        if (levelUpdated) {
            mSnackHelper.clearPendingSnack()

        } else {
            levelUpdated = true
        }
    }


    /**
     * Entering action mode disables swipe refresh. The breadcrumb under action mode shows only for
     * a long-click start before the first drag ends. The title is set only for other starts with
     * at least one item selected. Bottom navigation is hidden once the fragment reaches the
     * started state.
     */
    override fun doOnEnterActionMode(mode: ActionMode) {
        objListRv.setActionMode(true)
        contents.enterActionMode()
        binding.srcObjBrowser.isEnabled = false
        binding.setIsInActionMode(true)
        if (!startActionModeOnLongClick) {
            binding.setShowBreadCrumbUnderActionMode(false)
        } else {
            binding.setShowBreadCrumbUnderActionMode(!firstTouchDragFinished)
        }
        if (!startActionModeOnLongClick) {
            if (contents.selectedItemCount() > 0)
                mode.title = contents.selectedItemCount().toString()
        }
        activity?.lifecycleScope?.launch {
            lifecycle.withStarted {
                findImplementOrNull<QBUI_BottomSheetControl>()?.showBottomNavigation(false)
            }
        }
    }

    /**
     * The menu is visible when something is selected or just after a long click. Resetting the
     * flag makes later preparations depend only on the selection count.
     */
    override fun doPrepareActionModeMenu(mode: ActionMode, menu: Menu): Boolean {
        super.doPrepareActionModeMenu(mode, menu)
        val visible =
            contents.selectedItemCount() > 0 || startActionModeOnLongClick
        startActionModeOnLongClick = false
        return visible
    }

    override fun doOnActionModeOverflowIconClick(
        menuId: Int,
        overflowItemIds: List<Int>
    ) {
        // With nothing selected the overflow click does nothing. Otherwise the selection, source
        // folder and path are handed to objActionVm before the action dialog opens.
        val list = contents.getSelectedList()
        if (list.isNotEmpty()) {
            objActionVm.clearTaskData()
            objActionVm.objList = list
            objActionVm.sourceFolder = vm.getContents().currentFolder.value ?: CloudObject()
            objActionVm.folderLevel = vm.getContents().folderLevel.value ?: listOf()
            findDialogHost().navigateTo(
                ObjectActionDestinations.showObjectActionRootDialog(
                    ObjectActionBottomSheetDialog.Args(isInActionMode = true)
                )
            )
        }
    }

    /**
     * Updates the selection in contents by position. The check icon is checked when every
     * selectable item is selected and stays off when none are selectable. For example, 3 selected
     * out of 3 selectable checks it.
     */
    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        when (isSelect) {
            true -> contents.select(position)
            false -> contents.deSelect(position)
        }

        binding.ivCheck.isSelected = if (selectableItems == 0) {
            false
        } else {
            contents.selectedItemCount() == selectableItems
        }
        // The title and menu update is posted so it runs after the current selection callback has
        // returned.
        binding.root.post {
            actionMode().actionMode?.apply{
                title =  contents.selectedItemCount().let { if (it <= 0) "" else it.toString() }
            }
            actionMode().invalidate()
        }
    }

    override fun doOnActionModeItemClick(mode: ActionMode, itemId: Int): Boolean {
        when (itemId) {
            R.id.select_all -> {
                // A missing layer gives -1 and the item does nothing. This toggle compares against
                // the selectable items only, like the check icon.
                val itemCount = vm.getContents().currentLayer.value?.let { selectableItems } ?: -1
                if (itemCount >= 0) {
                    if (contents.selectedItemCount() != itemCount) {
                        objListRv.selectAll(true)
                        vm.getContents().currentLayer.value?.forEachIndexed { index, item ->
                            if (isSelectable(item))
                                contents.select(index)
                        }
                        mode.title = contents.selectedItemCount().toString()
                    } else {
                        objListRv.selectAll(false)
                        contents.setAllSelectState(false)
                        mode.title = ""
                    }
                }

            }
        }
        // Returns true for every item id, including ids this method does not handle.
        return true
    }

    /**
     * Restores the normal UI: rows stop showing selection, swipe refresh works again, and bottom
     * navigation returns once the fragment is started. The options menu is invalidated after a 100
     * ms delay.
     */
    override fun doOnLeaveActionMode(mode: ActionMode) {
        objListRv.setActionMode(false)
        contents.leaveActionMode()
        binding.setIsInActionMode(false)
        contents.leaveActionMode()
        binding.ivCheck.isSelected = false
        binding.srcObjBrowser.isEnabled = true
        activity?.lifecycleScope?.launch {
            lifecycle.withStarted {
                findImplementOrNull<QBUI_BottomSheetControl>()?.showBottomNavigation(true)
            }
        }
        activity?.lifecycleScope?.launch {
            delay(100)
            activity?.invalidateOptionsMenu()
        }

        firstTouchDragFinished = true
    }

    /**
     * Hook called with "virtual_path_recycle_bin" and the new layer before the rows are added. By
     * default it does nothing.
     */
    protected open fun initVirtualFolder(
        virtualId: String,
        cloudLayer: CloudLayer<CloudObject>
    ) {

    }


    /**
     * Objects whose id starts with "virtual_path" cannot be selected. This controls
     * selectableItems, select-all and the row checkbox state.
     */
    protected open fun isSelectable(obj: CloudObject) =
        !obj.id.startsWith("virtual_path")

    /**
     * A long click only sets the flags and starts action mode. It does not select the pressed item
     * itself, and returning true consumes the event.
     */
    override fun onItemLongClick(position: Int, attached: Any?): Boolean {
        startActionModeOnLongClick = true
        firstTouchDragFinished = false
        actionMode().start(0)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Before the view exists, the lateinit recycler view or binding access throws. This is
        // caught and logged.
        try {
            saveCurrentScrollPosition()
            scrollPosition.saveInstanceState(outState)
            objListRv.onSaveInstanceState(outState)
        } catch (e: Exception) {
            DebugLog.logE("onSavedInstanceCalled before UI created ")
        }

        // if some exception occur, just break the recycle view restore part of the data
        // keep going  let snack helper work.

        mSnackHelper.saveState(outState)

    }



    /**
     * Uses the current folder's name as the key and stores 0 when reset is true. Nothing is saved
     * without a current folder or name.
     */
    protected fun saveCurrentScrollPosition(reset: Boolean = false) {
        vm.getContents().currentFolder.value?.let { f ->
            f.name?.let { key ->
                val position = if (reset) 0 else objListRv.getFirstVisiblePosition()
                scrollPosition.savePosition(key, position)
            }
        }
    }

    /**
     * While the fast-scroll icon is dragged, swipe refresh is disabled and the FAB is hidden.
     * Outside action mode, releasing it enables swipe refresh again and shows the FAB.
     */
    open fun doOnFastScrollIconDrag(dragging: Boolean) {
        if (!contents.isInActionMode()) {
            binding.srcObjBrowser.isEnabled = !dragging
        }
        if (dragging) {
            if (!binding.fabMenu.isMenuButtonHidden()) {
                binding.fabMenu.hideMenuButton(true)
            }
        } else {
            binding.fabMenu.showMenuButton(true)
        }
    }

    /**
     * When shown again during RemoteFetching, the toolbar progress indicator is shown instead of
     * calling super. Hiding the fragment clears a pending snack.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && contents.progressType.value == ProgressType.RemoteFetching)
            findToolbarOwner().showProgressIndicate(true)
        else
            super.onHiddenChanged(hidden)

        if (hidden) {
            mSnackHelper.clearPendingSnack()
        }
    }


    /**
     * "Retry login" reconnects only when the main session is a cloud session, using its qid.
     * "Refresh content list" reloads the contents, and other keys are ignored.
     */
    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {
        when (actionKey) {
            "Retry login" -> {
                (RemoteSessionManager.mainRemoteSession.value as? RemoteSession.Cloud)?.let {
                    CloudConnectProgressDialog::class.createInstance()
                        .apply {
                            arguments = bundleOf(
                                CloudConnectProgressDialog.Args::class.java.name to
                                        CloudConnectProgressDialog.Args(
                                            it.qid
                                        )
                            )
                        }.show(childFragmentManager, null)
                }
            }
            "Refresh content list" -> {
                contents.refresh(false)
            }
        }
    }
}
