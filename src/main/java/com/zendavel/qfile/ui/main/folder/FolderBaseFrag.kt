/*
 * Shows one remote folder as a list page: it renders the folder's children, loads their thumbnails
 * and icons with Glide, and turns menu, floating-button and info clicks into file tasks or
 * dialogs. Clicks and menu choices mostly become FileTask values placed in fileActionVm. Those
 * tasks are either shown as confirmation dialogs or run through its taskExecuteModel, and the
 * result events come back to observers set up in doOnViewCreated and setUpFileActionEvent, which
 * refresh the list, the cache or the menu. State is shared through vm.contents (current folder,
 * child list, navigation), through rootListVm, which is owned by the parent fragment and so shared
 * with sibling pages, and through thumbDisplayInfo, which the image loaders read on every bind.
 * Args must be in the arguments before vm is first read, and onCreateView must point contents at
 * vm.contents before the list is used.
 */
package com.zendavel.qfile.ui.main.folder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.commom.ext.isAppInBatteryWhiteList
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.MonitorActionViewHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.isSupportQsirch
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.QneAttr
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.filterOptionMenu
import com.zendavel.qfile.data.file.getRemoteDeviceIconByProtocol
import com.zendavel.qfile.data.file.prepareRemoteMenu
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.AdvanceSearchContents
import com.zendavel.qfile.model.filebrowser.ShareFolderContents
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import com.zendavel.qfile.model.filebrowser.cache.BaseRemoteContentCached
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.media.video.VideoPlayController
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.action.ConfirmUploadChangeFileToServerDialog
import com.zendavel.qfile.ui.action.ExecuteBrowserActionModel
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileActionFileTransfer
import com.zendavel.qfile.ui.action.TaskExecuteResultHelper
import com.zendavel.qfile.ui.action.UploadMenuBottomSheetDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.main.BaseOpenFileFragment
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserFragment
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import com.zendavel.qfile.ui.main.filebrowser.FileBrowserViewModelCached
import com.zendavel.qfile.ui.main.filebrowser.ThumbnailGuidanceController
import com.zendavel.qfile.ui.main.qfiling.QfilingSpaceRecyclingFolderHintDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import com.zendavel.qfile.ui.player.multizone.MultizonePlayerActivity
import com.zendavel.qfile.ui.player.multizone.SelectRenderDeviceDialog
import com.zendavel.qfile.ui.player.music.AudioPlayerActivity
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.player.video.VideoDestinations
import com.zendavel.qfile.ui.player.video.VideoPlayerActivity
import com.zendavel.qfile.ui.util.getActivity
import com.zendavel.qfile.ui.widget.filebrowser.FileGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.FileHolder
import com.zendavel.qfile.ui.widget.filebrowser.FolderGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.lazyArgsOrNull
import com.lanmetro.base.uiv2.common.ext.showDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlin.math.roundToInt

/**
 * Acts as its own list click, image-request, breadcrumb, long-click, info-click and floating-menu
 * click listener, so all row and button callbacks land in the overrides below.
 */
open class FolderBaseFrag :
    BaseFileBrowserFragment(),
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnImageLoadingListener, PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemLongClickListener, QBU_RecycleView.OnItemInfoClickListener, View.OnClickListener{

    /**
     * The factory dereferences args with !!, so reading vm on a fragment created without Args
     * throws a NullPointerException; the view model is scoped to this fragment instance.
     */
    override val vm: FileBrowserViewModelCached by viewModels {
        FileBrowserViewModelCached.FolderViewModelFactory(startFolder = args!!.startFolder)
    }
    /**
     * Owned by the parent fragment, so every folder page under the same parent sees the same badge
     * flag, settings and root refresh; requireParentFragment throws IllegalStateException if this
     * fragment is attached directly to an activity.
     */
    val rootListVm: FolderRootContentFragment.SharedRemoteRootFolderVm by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Null when the fragment has no arguments; readers such as the style checks fall back with ?:
     * instead of failing.
     */
    val args: Args? by lazyArgsOrNull()
    /**
     * Written in doPrepareOptionMenu after the menu has been filtered and read by
     * updateAiChatFabVisibility, so the AI chat button stays hidden until the options menu has
     * been prepared at least once and holds the search item.
     */
    private var hasSearchAction = false

    /**
     * Shown and dismissed only by the taskLoading observer in setUpFileActionEvent; its cancel
     * callback stops the running task.
     */
    private val taskProgress = ProgressDialog()

    /**
     * Computed once on first use by the cloud-icon branches; any exception gives 0, and both
     * loaders replace a size that is not positive with 100 before passing it to Glide's override.
     */
    private val cloudIconSize: Int by lazy {
        try {
            val typedValue = TypedValue()
            val tempValue: CharSequence = TypedValue.coerceToString(
                typedValue.type,
                typedValue.data
            )

            val displayMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.windowManager?.currentWindowMetrics
            } else {
                @Suppress("DEPRECATION")
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            }

            (typedValue.getDimension(displayMetrics) * 0.75).roundToInt()
        } catch (e: Exception) {
            0

        }
    }
    /**
     * Replaced by the displayState collector in doOnViewCreated; loadQtsImage reads isShow,
     * showMediaThumb, showDocThumb and supportDocExtension from it, and the installing bar reads
     * serverId, so it holds default values until the first emission.
     */
    internal var thumbDisplayInfo = ThumbnailDisplayStateModel.ThumbnailDisplayInfo()

    /**
     * The snack root and anchor are passed as lambdas, so they are evaluated when the controller
     * needs them and pick up the current view and binding rather than whatever existed when the
     * lazy value was built.
     */
    override val thumbnailGuidance: ThumbnailGuidanceController? by lazy {
        ThumbnailGuidanceController(
            fragment = this,
            snackRoot = { view },
            snackAnchor = { binding.snackAnchor }
        )

    }
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches CREATED; whatever the result, it tells BaseOpenFileFragment that the
     * external viewer has finished.
     */
    private val actionViewFinishResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseOpenFileFragment.notifyActionViewFinished()
        }

    /**
     * Used only when args is null; Args.showMainStyle takes priority in both createConfig and
     * updateSearchIcon.
     */
    open fun showMainStyle(): Boolean {
        return true
    }

    override fun showChromeCastIcon(): Boolean {
        return true
    }

    /**
     * Passed to setActionModeOverflowWithBottomSheet in createConfig.
     */
    private val customActionModeBottomMenu = true

    /**
     * @property startFolder the start folder when the Fragment is launched
     * @property showMainStyle whether use the themes main_page style or not
     * @property advanceSearchOrgFolderInfo the folder info of the original file browser when the advance search result is opened
     */
    @Parcelize
    data class Args(
        val startFolder: FileItem,
        val showMainStyle: Boolean = true,
        val advanceSearchOrgFolderInfo: FileItem? = null,
    ) : Parcelable

    /**
     * THUMB_LOAD_DELAY_MS is the wait before a loaded cover bitmap is put into the sub image view,
     * and TAG_MENU_ITEM_SELECTED_ID is handed to the config builder's setTag.
     */
    companion object {
        private const val THUMB_LOAD_DELAY_MS = 150L
        const val TAG_MENU_ITEM_SELECTED_ID = "menu item selected id"

    }

    /**
     * The order matters: the menu is filtered for the current folder first, so hasSearchAction
     * reflects whether the advanced search item survived filtering, and the AI chat button
     * visibility is then recomputed from that flag.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        vm.contents.currentFolder.value?.filterOptionMenu(menu)
        updateSearchIcon(menu)
        hasSearchAction = menu.findItem(R.id.file_action_advance_search) != null
        updateAiChatFabVisibility()

    }

    /**
     * Virtual folders and the absence of a loaded folder both give null, so upload flows get no
     * destination there.
     */
    override fun getUploadDestination(): FileItem? {
        return getCurrentFolder()?.takeUnless { it.isVirtual }
    }

    /**
     * Tints the advance search icon and shows its badge while the search hint is enabled
     * and the login server supports Qsirch.
     */
    private fun updateSearchIcon(menu: Menu) {
        // The login server is read once per call; a null server keeps the badge hidden.
        val server = ServerConnectionManager.getLoginServer()
        menu.findItem(R.id.file_action_advance_search)?.let { searchItem ->
            searchItem.actionView
                ?.findViewById<TextView>(R.id.search_badge)
                ?.let { badge ->
                    searchItem.actionView?.findViewById<ImageView>(R.id.iv_icon)
                        ?.also { iconIv ->
                            val colorResId = when (args?.showMainStyle ?: showMainStyle()) {
                                true -> R.color.dn_toolbarIconTint_MainPage
                                else -> R.color.dn_toolbarIconTint
                            }
                            iconIv.imageTintList =
                                ContextCompat.getColorStateList(requireContext(), colorResId)
                            // The custom action view takes over the click from the normal menu
                            // path; if the badge was showing, the tap turns the setting off for
                            // good, and the item is then handled by doOnOptionItemSelected like a
                            // normal menu selection.
                            searchItem.actionView?.setOnClickListener {
                                if (rootListVm.wasSearchBtnBridgeShown) {
                                    setting.showSearchBtnBridge = false
                                }
                                doOnOptionItemSelected(searchItem.itemId)
                            }

                            // The badge shows only when the setting is on and the login server
                            // exists and supports Qsirch; the outcome is stored in the shared view
                            // model so onResume can tell whether the setting changed while this
                            // page was away.
                            if (rootListVm.settings.showSearchBtnBridge && server != null && server.isSupportQsirch()) {
                                badge.visibility = View.VISIBLE
                                rootListVm.wasSearchBtnBridgeShown = true
                            } else {
                                badge.visibility = View.GONE
                                rootListVm.wasSearchBtnBridgeShown = false
                            }
                        }
                }
        }
    }

    /**
     * Return the resource id for the overflow menu item which should show as an icon on the
     * top right of the toolbar, -1 means no such item.
     *
     * @return the resource id for the overflow menu item show as an icon
     */
    fun iconMenuId(): Int {
        return when {
            (vm.contents.folderLevel.value?.size ?: 0) <= 1 ->
                -1

            getCurrentFolder()?.type is Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot ->
                -1

            getCurrentFolder()?.category?.hasBits(32) == true ->
                -1

            else ->
                -1
        }
    }

    /**
     * With no advance-search origin, returns the loaded folder unchanged. Otherwise, it re-roots
     * the folder under the original browser folder: the full path list is parentPath plus path,
     * the first entry (the search root) and the last entry (the folder itself) are dropped, and
     * what remains is appended to the origin's full path. Returns null while no folder is loaded.
     */
    fun getCurrentFolder(): FileItem? {
        val remoteFolder = vm.contents.currentFolder.value ?: return null
        val orgFolder = args?.advanceSearchOrgFolderInfo ?: return remoteFolder
        val folderPath = (remoteFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(remoteFolder.path) }
        val orgFolderPath = (orgFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(orgFolder.path) }
        // the first level is the search root, the last level is the folder itself
        val subPath = folderPath.takeIf { it.size > 1 }?.subList(1, folderPath.lastIndex) ?: emptyList()
        // Example: remote parentPath [S, A], path B gives folderPath [S, A, B] and subPath [A];
        // with origin parentPath [X], path Y the result keeps the origin's other fields, with path
        // B and parentPath [X, Y, A]. A one-entry folderPath gives parentPath [X, Y].
        return orgFolder.copy(path = remoteFolder.path, parentPath = orgFolderPath + subPath)
    }

    /**
     * Runs each time the page resumes: it reapplies sorting, refreshes the AI chat button, handles
     * files edited in an external app and rebuilds the menu if the search badge state is stale.
     */
    override fun onResume() {
        super.onResume()
        // Sorting is reapplied only while the view model asks for the sort title.
        if (vm.showSortTitle.value == true) {
            initSortUi()
        }
        if (isVisible) {
            updateAiChatFabVisibility()
        }
        if (isHidden.not()) {
            // The callback receives a locally edited file and its remote destination. When
            // uploadAfterEdit is 0, the upload is queued right away in the activity's scope, so it
            // is not cut short by this view. When it is 2, a confirmation dialog is shown, and its
            // answer returns through the listener in setUpNavigationDialogResult. Any other value
            // does nothing.
            MonitorActionViewHelper.cancelMonitor { toUploadFile, remoteDestinationFile ->
                val uploadAfterEdit = Settings().uploadAfterEdit
                if (uploadAfterEdit == 0) {
                    activity?.lifecycleScope?.launch {
                        FileActionFileTransfer.addUploadTask(
                            requireContext(),
                            toUploadFile,
                            null,
                            remoteDestinationFile,
                            vm.sessions.appMainServerId.value,
                            true
                        )
                        onUploadTaskAdded()
                    }
                } else if (uploadAfterEdit == 2) {
                    ConfirmUploadChangeFileToServerDialog.Args(
                        uploadFile = toUploadFile,
                        remoteDestinationFile = remoteDestinationFile
                    )
                        .showDialog<ConfirmUploadChangeFileToServerDialog>(childFragmentManager)
                }
            }
            // A mismatch means the setting changed while this page was not shown, for example
            // after a tap on a sibling page; invalidating the menu reruns doPrepareOptionMenu and
            // so updateSearchIcon.
            if (rootListVm.settings.showSearchBtnBridge != rootListVm.wasSearchBtnBridgeShown) {
                activity?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Updates the sort header and then sorts the shared contents by the sort type and direction
     * stored in Settings.
     */
    protected open fun initSortUi() {
        val settings = Settings()
        val sortType = settings.sortType
        val direction = settings.direction
        updateSortUI(Settings().sortType, Settings().direction)

        contents.sortBy(sortType, direction)
    }

    /**
     * Returns true for every id it handles and false for unknown ids, and also when advanced
     * search has no current folder, so the caller can fall back. The recycle, eject, lock and
     * favorite branches use getCurrentFolder()!! and assume a folder is loaded.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.file_action_advance_search -> {
                val folder = getCurrentFolder() ?: return false
                try {
                    // Failures while starting the search activity are only printed, and the item
                    // still counts as handled.
                    val intent = Intent(activity as Context, AdvanceSearchActivity::class.java)
                    intent.putExtra("AdvanceSearchRoot folder", folder)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.emptyRecycle -> {
                // The task is stored in fileActionVm first and only then is the confirmation
                // dialog opened; eject, lock and the sort, stream and search dialogs follow the
                // same pattern of staging state before navigation where a task is involved.
                fileActionVm.setActionTask(FileTask.EmptyRecycle(getCurrentFolder()!!))
                findDialogHost().navigateTo(FileActionDestinations.showEmptyRecycleConfirmDialog())
            }
            R.id.eject -> {
                fileActionVm.setActionTask(FileTask.Eject(getCurrentFolder()!!))
                findDialogHost().navigateTo(FileActionDestinations.showEjectConfirmDialog())
            }
            R.id.lockShareFolder -> {
                // Locking targets the page's start folder when the view model has one, and the
                // current folder otherwise.
                fileActionVm.setActionTask(
                    FileTask.LockShareFolder(
                        vm.startFolder ?: getCurrentFolder()!!
                    )
                )
                findDialogHost().navigateTo(FileActionDestinations.showConfirmLockShareFolderDialog())
            }
            R.id.file_action_add_my_favorite -> {
                // Favorite changes skip any dialog and are published at once; their completion
                // comes back through taskExecuteFinishEvent, where the menu is rebuilt if the
                // current folder was affected.
                fileActionVm.setActionTask(FileTask.AddMyFavorite(listOf(getCurrentFolder()!!)))
                fileActionVm.publishTask()
            }

            R.id.file_action_remove_my_favorite -> {
                fileActionVm.setActionTask(FileTask.RemoveMyFavorite(listOf(getCurrentFolder()!!)))
                fileActionVm.publishTask()
            }

            R.id.refresh -> {
                vm.contents.refresh(true)
            }

            // The long-press and first-drag flags are cleared before action mode starts with 0, so
            // selection entered from the menu does not carry over state from an earlier long
            // press.
            R.id.file_action_select -> {
                startActionModeOnLongClick = false
                firstTouchDragFinished = false
                actionMode().start(0)
            }

            R.id.sort -> {
                findDialogHost().navigateTo(FileActionDestinations.selectSortConditionBottomSheetDialog())
            }

            R.id.file_action_stream_to_other_device -> {
                findDialogHost().navigateTo(
                    FileActionDestinations.showSelectRenderDeviceDialog(
                        SelectRenderDeviceDialog.SelectRenderDeviceDialogArgs()
                    )
                )
            }

            else -> return false
        }

        return true
    }

    /**
     * Picks the toolbar icon tint by main-page style, uses the folder overflow menu shown as a
     * bottom sheet, and sets up a custom overflow action in action mode.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
            .setOptionMenuIconTintColor(
                when (args?.showMainStyle ?: showMainStyle()) {
                    true -> R.color.dn_toolbarIconTint_MainPage
                    else -> R.color.dn_toolbarIconTint
                }
            )
            .setActionModeOverflowWithBottomSheet(customActionModeBottomMenu)
            .setCustomActionModeOverflowAction(true)
            .setOptionMenuId(R.menu.folder_overflow_all)
            .setOptionMenuOverflowWithBottomSheet(true)
            .setCustomOptionMenuOverflowAction(false)
            .setTag(TAG_MENU_ITEM_SELECTED_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Points the base class's contents at the view model's contents, so navigation, sorting
        // and child-list reads here and in the base class all act on the same list.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            contents = vm.contents
        }
    }

    /**
     * A hidden page always hides the AI chat button and stops; becoming visible recomputes the
     * button and the folder sent to MainActivity.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            (activity as? MainActivity)?.setAiChatFabVisible(false)
            return
        }
        updateAiChatFabVisibility()
    }

    /**
     * The AI chat button is hidden before the base tears down the view, so it does not stay on
     * screen for a page that is gone.
     */
    override fun onDestroyView() {
        (activity as? MainActivity)?.setAiChatFabVisible(false)
        super.onDestroyView()
    }

    /**
     * The AI chat button is shown only when the floating menu has buttons, the menu holds the
     * search item and action mode is off. The current folder's full path and the folder itself are
     * also passed to MainActivity on every call.
     */
    private fun updateAiChatFabVisibility() {
        val mainActivity = activity as? MainActivity ?: return
        val showFab = binding.showFab
        val isInActionMode = binding.isInActionMode
        val updatedFolder = vm.contents.currentFolder.value
        mainActivity.setAiChatFabVisible(showFab && hasSearchAction && !isInActionMode)
        // The full path is parentPath plus the folder's own path, joined by toPathString; with no
        // loaded folder, an empty string is sent.
        val folderPath = updatedFolder
            ?.let { folder ->
                (folder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(folder.path) }
            }
            ?.toPathString()
            .orEmpty()
        mainActivity.setCurrentFolderPath(folderPath)
        mainActivity.setCurrentFolder(updatedFolder)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // When a row is recycled, its pending cover job (kept in the image's tag) is cancelled and
        // its Glide request cleared, so a late cover or thumbnail from the old item cannot appear
        // on the reused row.
        fileList.setRecyclerListener { holder ->
            val graphViewHolder = holder as? QBU_GraphViewHolder
            graphViewHolder?.also {
                val graph = it.mItemGraph
                if (graph != null) {
                    val job = graph.tag as? Job
                    job?.cancel()
                    graph.tag = null
                    GlideApp.with(graph.context).clear(graph)
                }
            }
        }

        // Level changes re-evaluate the AI chat button only while the page is not hidden.
        vm.contents.folderLevel.observe(viewLifecycleOwner) {
            if (isHidden.not()) {
                updateAiChatFabVisibility()
            }
        }
        // The import-photo guidance check runs again every time the view reaches RESUMED.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                addImportPhotoGuidanceFragmentIfNeeded()
            }
        }
        // Each folder change updates the toolbar title through ApiConst's display-name fix,
        // rebuilds the floating menu for that folder and shows its button.
        vm.contents.currentFolder.observe(viewLifecycleOwner) {
            (findToolbarOwner().getToolbar()).title = ApiConst.getFixDisplayName(requireContext(), it.name)
            prepareFloatingMenu(it)
            binding.fabMenu.showMenuButton(true)
            (activity as? MainActivity)?.also { parentActivity ->
                parentActivity.setCurrentFolderPath((it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString())
                parentActivity.setCurrentFolder(it)
                parentActivity.getAiChatFabMenuToggleListener()?.also { aiToggleListener ->
                    binding.fabMenu.setOnMenuToggleListener(aiToggleListener)
                }
            }
            // The hint dialog appears on each entry to a QfilingSpaceRecycling folder while the
            // setting stays on; the hero flag comes from the login server and is false when there
            // is none.
            if (it.type is Type.Folder.ShareRoot.QfilingSpaceRecycling && setting.showQfilingSpaceRecyclingFolderHint) {
                QfilingSpaceRecyclingFolderHintDialog.Args(ServerConnectionManager.getLoginServer()?.isQtsHeroServer ?: false)
                    .showDialog<QfilingSpaceRecyclingFolderHintDialog>(childFragmentManager)
            }

        }

        // Selection mode is closed before the prepared task runs, and the task runs against the
        // main server id.
        fileActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver { task ->
            actionMode().finish()
            fileActionVm.taskExecuteModel.executeTask(
                task = task,
                serverUniqueID = vm.sessions.appMainServerId.value
            )
        })
        // The result is a pair of the finished task and its status; which follow-up runs depends
        // only on the task type.
        fileActionVm.taskExecuteFinishEvent.observe(viewLifecycleOwner, EventObserver { result ->
            val task = result.first
            val status = result.second
            when (task) {
                is FileTask.Encrypt, is FileTask.Decrypt,
                is FileTask.Compress, is FileTask.Extract,
                -> {
                    // These task types finish in the background, so a snack offers to open the
                    // background task page at tab 4; onSnackAction reads those bundle values.
                    actionMode().finish()
                    mSnackHelper.show(
                        R.string.operation_would_run_in_background,
                        R.string.view,
                        "Open background task page",
                        bundleOf("TAB_INDEX" to 4, "Task type filter" to 0)
                    )
                }
                is FileTask.UnlockShareFolder -> {
                    // Only a successful unlock refreshes and navigates; a failed one leaves the
                    // page as it is.
                    if (status is FileAction.Status.Success) {
                        //refresh the share folder list
                        (vm.contents as? ShareFolderContents)?.refreshRootContent()
                        // The page's own entry of that share is opened (the task holds the share
                        // root list's), retyped as Encrypt so it no longer takes the EncryptLock
                        // route in openFolder.
                        val folder = vm.contents.childList.value?.find { it.name == task.shareFolder.name } ?: task.shareFolder
                        folder.type = Type.Folder.ShareRoot.Encrypt
                        vm.contents.navigateTo(folder)
                    }
                }

                is FileTask.AddMyFavorite -> {
                    // Only the first folder of the task is compared, and first() needs at least
                    // one folder; the menu is rebuilt only when that folder is the one on screen.
                    val taskPath = task.folders.first().run {
                        (parentPath?.toMutableList() ?: mutableListOf()).apply { add(path) }.toPathString()
                    }
                    val currentFolderPath = getCurrentFolder()?.let {
                        (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString()
                    }
                    if (taskPath == currentFolderPath) {
                        //refresh the favorite menu items
                        activity?.invalidateOptionsMenu()
                    }
                }

                is FileTask.RemoveMyFavorite -> {
                    // Same rule as for adding a favorite: the first task folder's full path is
                    // compared with the current folder's.
                    val taskPath = task.folders.first().run {
                        (parentPath?.toMutableList() ?: mutableListOf()).apply { add(path) }.toPathString()
                    }
                    val currentFolderPath = getCurrentFolder()?.let {
                        (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString()
                    }
                    if (taskPath == currentFolderPath) {
                        //refresh the favorite menu items
                        activity?.invalidateOptionsMenu()
                    }
                }

                else -> {
                    // Every other finished task just closes selection mode.
                    actionMode().finish()
                }
            }
        })

        // The installing bar reads serverId through a lambda, so it always uses the latest
        // thumbDisplayInfo.
        thumbnailGuidance?.setUpInstallingBar(binding.includeMmcInstallingBar) {
            thumbDisplayInfo.serverId
        }
        // This page handles thumbnail-switch clicks itself, passing the current display info to
        // the guidance controller each time the event fires.
        vm.thumbClickHandledByHost = true
        vm.showThumbClickEvent.observe(viewLifecycleOwner) {
            thumbnailGuidance?.onSwitchClick(thumbDisplayInfo)
        }

        // The main server id is read once when the view is created, and notices are bound only
        // when it is present and not empty.
        val multimediaServerId = QfileApplication.sessionModel.appMainServerId
            .value
            ?.takeIf { it.isNotEmpty() }

        if (multimediaServerId != null) {
            thumbnailGuidance?.bindNotices(multimediaServerId)
        }

        // Each collector below starts whenever the view reaches RESUMED and is cancelled when it
        // drops below that state, so none of them run while the page is paused.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    (vm.contents as? BaseRemoteContentCached)?.thumbClickEvent?.collect {
                        onMakeThumbnailClick()
                    }
                }
                // the thumbnail switch and the MMC installing bar follow the display state
                launch { FolderBaseFragThumbnailCollector(this@FolderBaseFrag).collect() }
                // a finished task that changed the folder on screen reloads it
                launch { FolderBasePathEventObserver(this@FolderBaseFrag).collect() }
                launch {
                    // Each emission replaces thumbDisplayInfo and then refreshes the contents, so
                    // rows are bound again and the image loaders see the new flags.
                    vm.thumbnailModel.displayState.stateFlow.collect { data ->
                        thumbDisplayInfo = data
                        vm.contents.refresh()
                    }
                }
            }
        }
        // Fragment result listeners, upload and media navigation, and task event observers are
        // wired after the view exists, because several of them observe with viewLifecycleOwner.
        setUpNavigationDialogResult()
        setupUploadDialogResult()
        setUpMediaOpenNavigation()
        setUpFileActionEvent(fileActionVm.taskExecuteModel)

    }

    /**
     * Level 1 leaves this page by popping the manage host's back stack. Any other level goes up by
     * the difference: with totalLevel 4 and level 2, navigateUp(2) is called, and the scroll
     * position is restored.
     */
    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        if (level == 1) {
            findManageFragmentHost().popBackStack()
            return
        }
        applyScrollPosition = true
        contents.navigateUp(totalLevel - level)
    }

    /**
     * Opens the action sheet for one item. Under an advance-search origin, the item's parentPath
     * is re-rooted first so that actions see the path in the original browser.
     */
    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        val file = attached as? FileItem
        file ?: return
        fileActionVm.clearTaskData()
        fileActionVm.setFiles(
            (args?.advanceSearchOrgFolderInfo?.let { orgFolder ->
                val orgFolderPath = (orgFolder.parentPath?.toMutableList() ?: mutableListOf()).apply { add(orgFolder.path) }
                (listOf(file).map {
                    // The first parentPath entry is dropped and the rest is appended to the
                    // origin's full path: parentPath [S, A] with origin parentPath [X] and path Y
                    // becomes [X, Y, A]; a null parentPath leaves just [X, Y].
                    val path = it.parentPath?.subList(1, it.parentPath!!.size) ?: emptyList()
                    it.copy(parentPath = orgFolderPath + path)
                })
            }) ?: listOf(file)
        )
        dialogHost.navigateTo(FileActionDestinations.showFileActionRootDialog(FileActionBottomSheetDialogArgs()))
    }

    /**
     * Thumbnails for this list are loaded through onCustomImageLoadRequest instead, so this
     * callback is left empty.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        //do nothing
    }

    /**
     * viewMode 0 takes the sub cover of a folder or file grid holder, while other modes take a
     * list holder's thumbnail. Only QTS and QNE remote sources load anything, and the !! on the
     * info icon requires the holder to have one.
     */
    override fun onCustomImageLoadRequest(viewMode: Int, holder: Any?, attached: Any?) {
        val file = attached as? FileItem
        file ?: return
        val subImg = if (viewMode == 0) {
            when (holder) {
                is FolderGridHolder -> holder.subCover
                is FileGridHolder -> holder.subCover
                else -> null
            }
        } else {
            (holder as? FileHolder)?.ivThumbnail
        }
        ((holder as? QBU_GraphViewHolder)?.mItemGraph)?.also {
            val infoIcon = (holder as QBU_GraphViewHolder).mInfoIcon
            when (file.source) {
                is Source.Remote.QTS -> loadQtsImage(it, subImg, infoIcon!!, file)
                is Source.Remote.QNE -> loadQneImage(it, subImg, infoIcon!!, file)
                else -> {}
            }

        }

    }

    /**
     * Chooses the image for one QTS item by type: media and documents may get a server thumbnail,
     * cloud roots a remote icon, remote devices a protocol icon, and everything else the type's
     * default icon with the sub view cleared and hidden.
     */
    protected fun loadQtsImage(
        main: ImageView,
        sub: ImageView?,
        infoIcon: ImageView,
        file: FileItem
    ) {
        val glide = GlideApp.with(this)
        main.scaleType = ImageView.ScaleType.CENTER_CROP
        when (file.type) {
            is Type.File.Video, is Type.File.Image, is Type.File.Audio -> {
                // The folder rule: if the current folder's category has bit 32, its RemoteFolder
                // attr's showThumb decides (false when the attr is another type); otherwise, or
                // with no current folder, it is true. Both that rule and isShow must hold, and
                // showMediaThumb must also be set before a thumbnail is requested.
                val showRemoteThumbnail = thumbDisplayInfo.isShow && (getCurrentFolder()?.let { folder ->
                    when {
                        folder.category.hasBits(32) -> (folder.attr as? Attrs.RemoteFolder)?.showThumb ?: false
                        folder.category.hasBits(128) -> true
                        else -> true
                    }
                } ?: true)
                if (showRemoteThumbnail && thumbDisplayInfo.showMediaThumb) {
                    // The earlier request is cleared before the default icon is set, so a pending
                    // load for a recycled view cannot overwrite it, and the default icon shows
                    // until the thumbnail arrives.
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    showRemoteMediaThumbByGlide(
                        vm.sessions.appMainServerId.value ?: "",
                        file, main, sub, infoIcon
                    )
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
                }
            }
            is Type.File.Document -> {
                val showDocThumbByGlide = thumbDisplayInfo.isShow && thumbDisplayInfo.showDocThumb
                // The extension is matched with a leading dot, so a file with extension "pdf" is
                // looked up as ".pdf" in supportDocExtension.
                if (showDocThumbByGlide && thumbDisplayInfo.supportDocExtension.contains(".${file.extension}")) {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    showRemoteMediaThumbByGlide(
                        vm.sessions.appMainServerId.value ?: "",
                        file, main, sub, infoIcon
                    )
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
                }

            }
            is Type.Folder.ShareRoot.RemoteCloud -> {
                (file.attr as? Attrs.RemoteFolder)?.also { remote ->
                    if (remote.iconUrl.isNotEmpty()) {
                        // While Glide is paused, the request below does not start yet, so the
                        // default icon is set to fill the view meanwhile.
                        if (glide.isPaused) {
                            main.setImageResource(file.type.defaultIconRes)
                        }
                        val cacheKey = file.cacheKey
                        // CENTER draws the cloud icon at its own size instead of cropping it like
                        // the thumbnails.
                        main.scaleType = ImageView.ScaleType.CENTER
                        val serverUrlWrapper = ServerUrlWrapper(vm.sessions.appMainServerId.value ?: "", remote.iconUrl, cacheKey)

                        // A cloudIconSize of 0 or less falls back to a 100 pixel override.
                        val size = if (cloudIconSize > 0) {
                            cloudIconSize
                        } else {
                            100
                        }
                        // Both the placeholder and the error image are the type's default icon,
                        // and the transformed resource is what goes to the disk cache.
                        glide.load(serverUrlWrapper)
                            .override(size)
                            .placeholder(file.type.defaultIconRes)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(file.type.defaultIconRes)
                            .into(main)
                    } else {
                        // A cloud entry without an icon URL loads its default icon through Glide,
                        // which also replaces any earlier request on the view.
                        glide.load(file.type.defaultIconRes).into(main)
                    }
                }
            }
            is Type.Folder.ShareRoot.RemoteDevice -> {
                (file.attr as? Attrs.RemoteFolder)?.also { remote ->
                    glide.clear(main)
                    // Remote device entries show an icon picked from the attr's protocol; entries
                    // whose attr is not RemoteFolder are left as they are.
                    main.setImageResource(remote.protocol.getRemoteDeviceIconByProtocol())
                }
            }
            else -> {
                glide.clear(main)
                main.setImageResource(file.type.defaultIconRes)
                sub?.setImageDrawable(null)
                sub?.visibility = View.GONE
            }
        }
    }

    /**
     * Same role as loadQtsImage for QNE items. Differences: the thumbnail gate comes from QneAttr
     * of the current folder, cloud and device branches need Attrs.FileQne, the cloud icon uses
     * centerInside, and the fallback clears the sub image without hiding it.
     */
    protected fun loadQneImage(
        main: ImageView,
        sub: ImageView?,
        infoIcon: ImageView,
        file: FileItem
    ) {
        val glide = GlideApp.with(this)
        when (file.type) {
            is Type.File.Video, is Type.File.Image, is Type.File.Audio -> {
                // False when no folder is loaded or when QneAttr or its supportThumb gives null.
                val showThumb = getCurrentFolder()?.let { QneAttr(it)?.supportThumb } ?: false
                if (showThumb) {
                    if (glide.isPaused) {
                        main.setImageResource(file.type.defaultIconRes)
                    }
                    showRemoteMediaThumbByGlide(
                        vm.sessions.appMainServerId.value ?: "",
                        file, main, sub, infoIcon
                    )
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                }
            }
            is Type.Folder.ShareRoot.RemoteCloud -> {
                (file.attr as? Attrs.FileQne)?.also {
                    if (it.iconUrl.isNotEmpty()) {
                        if (glide.isPaused) {
                            main.setImageResource(file.type.defaultIconRes)
                        }
                        // Same size fallback as the QTS cloud icon: 100 pixels when cloudIconSize
                        // is not positive.
                        val serverUrlWrapper = ServerUrlWrapper(vm.sessions.appMainServerId.value?:"", it.iconUrl, file.cacheKey)
                        val size = if (cloudIconSize>0) {
                            cloudIconSize
                        } else {
                            100
                        }
                        glide.load(serverUrlWrapper)
                            .centerInside()
                            .override(size)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(file.type.defaultIconRes)
                            .error(ContextCompat.getDrawable(requireContext(), file.type.defaultIconRes))
                            .into(main)
                    } else {
                        glide.clear(main)
                        main.setImageResource(file.type.defaultIconRes)
                    }
                }
            }
            is Type.Folder.ShareRoot.RemoteDevice -> {
                (file.attr as? Attrs.FileQne)?.also {
                    glide.clear(main)
                    main.setImageResource(it.protocol.getRemoteDeviceIconByProtocol())
                }
            }
            else -> {
                glide.clear(main)
                main.setImageResource(file.type.defaultIconRes)
                sub?.setImageDrawable(null)
            }
        }
    }

    /**
     * Loads a server thumbnail into main and, when a sub view is given, also shows the same bitmap
     * there after a short delay. It returns early when the fragment is detached or has no view,
     * because viewLifecycleOwner, read below, throws without a view.
     */
    fun showRemoteMediaThumbByGlide(
        serverUid: String,
        file: FileItem, main: ImageView, sub: ImageView?, info: ImageView
    ) {
        if (!isAdded || view == null) {
            return
        }
        val path: String
        val name: String
        // With category bit 8192, the folder and name are split from the joined full path;
        // otherwise the folder is the joined parentPath (empty when null) and the name is
        // file.name.
        if (file.category.hasBits(8192)) {
            val fullPath = (file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }.toPathString()
            path = fullPath.parentPath()
            name = fullPath.getName()
        } else {
            path = file.parentPath?.toPathString() ?: ""
            name = file.name
        }
        // The sub view chooses the size: none gives ThumbSize.Small and a 100 pixel override,
        // while a sub view gives Medium and 400.
        val size = when (sub) {
            null -> ThumbSize.Small
            else -> ThumbSize.Medium
        }
        val remoteSize = when (size) {
            ThumbSize.Small -> 100
            else -> 400
        }
        var useForInvalidThumb = false
        // When there is no connection info, or the thumbnail URL comes back null, the wrapper gets
        // a fixed placeholder URL and the request is marked cache-only. Either way, the cache key
        // is the file's cacheKey plus the size name, for example "<cacheKey>_Small".
        val url = QfileApiShareDataManager.getConnectInfo()?.let { connectInfo ->
            QfileUrls.getThumbnailUrl(
                file.source,
                connectInfo,
                path,
                name,
                size,
                file.category
            )?.let { url -> ServerUrlWrapper(serverUid, url, "${file.cacheKey}_${size.name}", mapOf("x-Forwarded-For" to connectInfo.forwardIp)) }
        } ?: run {
            // A cache-only request can still show a thumbnail stored earlier under the same key;
            // otherwise Glide shows the error icon.
            useForInvalidThumb = true
            ServerUrlWrapper(serverUid, "NoNetworkUrlPlaceHolder", "${file.cacheKey}_${size.name}")
        }

        // Any cover job from the view's previous binding is cancelled and the tag cleared before
        // the new request starts.
        val oldJob = main.tag as? Job
        oldJob?.cancel()
        main.tag = null
        val mainScope = viewLifecycleOwner.lifecycleScope
        // The sub image stays hidden until the new cover is ready.
        sub?.visibility = View.GONE
        // A real thumbnail URL is fetched when it is not in Glide's memory or disk cache; the
        // no-network placeholder is served from the cache only.
        GlideApp.with(this)
            .asBitmap()
            .load(url)
            .onlyRetrieveFromCache(useForInvalidThumb)
            .placeholder(file.type.defaultIconRes)
            .override(remoteSize)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(file.type.defaultIconRes)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide show the error drawable as usual.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    return false
                }

                // Returning false lets Glide still put the bitmap into main; the sub view is
                // filled only for real URLs, not for cache-only placeholder requests.
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (sub != null && useForInvalidThumb.not()) {
                        // the cover is shown after a short delay, the recycler listener cancels this job
                        val job = mainScope.launch {
                            delay(THUMB_LOAD_DELAY_MS)
                            sub.setImageBitmap(resource)
                            sub.visibility = View.VISIBLE
                        }
                        // The job is kept on main's tag so the recycler listener or the next call
                        // for this view can cancel it.
                        main.tag = job
                    }
                    return false
                }
            })
            .into(main)
    }

    /**
     * Folders open in place; files become a published FileTask.Open, which comes back through the
     * openEvent observer in setUpFileActionEvent.
     */
    override fun onItemOpen(file: FileItem) {
        if (file.type is Type.Folder) {
            openFolder(file)
        } else {
            fileActionVm.setActionTask(FileTask.Open(file))
            fileActionVm.publishTask()
        }
    }

    /**
     * The when checks the more specific folder types before the generic Type.Folder branch, since
     * the first matching branch wins. Locked encrypted share roots open the unlock sheet, locked
     * hybrid-mount folders show a message, other folders are navigated into, and non-folders are
     * ignored.
     */
    protected open fun openFolder(folder: FileItem) {
        when (val type = folder.type) {
            is Type.Folder.ShareRoot.EncryptLock -> {
                dialogHost.navigateTo(
                    FileActionDestinations.showFileActionRootDialog(
                        FileActionBottomSheetDialogArgs(FileTask.UnlockShareFolder(folder))
                    )
                )
            }

            is Type.Folder.HybridMountEncryptFolder -> {
                if (type.isLock()) {
                    // Picks the warning text: an empty owner gives the no-owner message, an owner
                    // equal to the login username gives the mount-owner message, and any other
                    // owner, or no login server, gives the not-owner message.
                    val i = fun(): Int {
                        if (type.owner.isEmpty()) {
                            return R.string.hybridmount_encrypt_folder_warn_message_no_owner
                        }
                        return when (type.owner) {
                            ServerConnectionManager.getLoginServer()?.username -> R.string.hybridmount_encrypt_folder_warn_message_for_mount_owner
                            else -> R.string.hybridmount_encrypt_folder_warn_message_for_not_owner
                        }
                    }()
                    MessageDialog.newInstance(
                        message = i,
                    ).show(childFragmentManager, null)

                } else {
                    contents.navigateTo(folder)
                }
            }

            is Type.Folder -> {
                contents.navigateTo(folder)
            }

            else -> {}
        }
    }

    /**
     * Builds a playlist from the image children, with copies that gain bit 2048, and marks the
     * tapped photo with the extra true flag. It then starts the photo player at the tapped photo's
     * index with request code 10012.
     */
    override fun doOpenPhoto(photo: FileItem) {
        val currentItemPath = (photo.parentPath?.toMutableList() ?: mutableListOf()).apply { add(photo.path) }.toPathString()
        val photoList = (contents.childList.value?.filter { it.type is Type.File.Image }?.map {
            val newItem = it.copy()
            newItem.category = it.category.addBits(2048)
            val itemPath = (newItem.parentPath?.toMutableList() ?: mutableListOf()).apply { add(newItem.path) }.toPathString()
            if (itemPath == currentItemPath) {
                // The tapped photo is matched by comparing joined full paths, and it takes
                // support360 from the photo passed in rather than from the list entry.
                MediaInfo.Photo(newItem, (photo.attr as? Attrs.Photo)?.support360 ?: false, true)
            } else {
                MediaInfo.Photo(newItem, (it.attr as? Attrs.Photo)?.support360 ?: false)
            }
        })
        // In ChromeCast mode, the audio player is released before the photo playlist is set up.
        photoList?.indexOfFirst { it.path == currentItemPath }?.also { index ->
            if (MediaPlayManager.playMode.value is PlayMode.ChromeCast){
                MediaPlayManager.audio.release()
            }
            MediaPlayManager.photoData.setPlayList(MediaPlayList(list = photoList), index)
            MediaPlayManager.photo.init()
            startActivityForResult(Intent(requireContext(), PhotoPlayerActivity::class.java), 10012)
        }
    }

    /**
     * Player type 0 selects VLC and 1 selects the native player; 2 streams to another app, first
     * showing an explanation dialog while the setting asks for it, and returns without opening the
     * player; other values keep the current player type. Non-video items are ignored.
     */
    override fun doOpenVideo(video: FileItem, playerType: Int, selectResolution: Pair<Long, Boolean>?) {
        if (video.type is Type.File.Video) {
            when(playerType){
                0 -> MediaPlayManager.video.useSelectPlayerType = VideoPlayController.DevicePlayType.VLC
                1 -> MediaPlayManager.video.useSelectPlayerType = VideoPlayController.DevicePlayType.Native
                2 -> {
                    if(setting.showStreamToOtherAppMessage){
                        findDialogHost()?.navigateTo(VideoDestinations.showVideoStreamWithOtherAppDialog())
                    } else {
                        streamToOtherApp(video, selectResolution)
                    }
                    return
                }
                else -> {/* do nothing */}
            }
            val currentItemPath = (video.parentPath?.toMutableList() ?: mutableListOf()).apply { add(video.path) }.toPathString()
            val newItem = video.copy()
            newItem.category = video.category.addBits(2048)
            val videoList = (video.attr as? Attrs.Video)?.let { attachment ->
                val supportRtt = attachment.isSupportRtt || currentItemPath.contains("@Transcode")
                // A video with Video attrs but no chosen resolution returns without playing.
                selectResolution ?: return
                listOf(
                    MediaInfo.Video(
                        newItem,
                        attachment.width,
                        attachment.height,
                        attachment.resolutionBit,
                        supportRtt,
                        selectResolution.first,
                        selectResolution.second,
                        attachment.duration * 1000,
                        attachment.support360,
                        attachment.isH265,
                        attachment.supportH265Playback
                    )
                )
            } ?: run {
                // Items without Video attrs get a one-entry list with fixed default dimensions and
                // flags.
                listOf(MediaInfo.Video(newItem, 0, 0, 1L, false, 1L, false, 0L, false))
            }
            if (MediaPlayManager.playMode.value is PlayMode.ChromeCast) {
                MediaPlayManager.audio.release()
            }
            MediaPlayManager.videoData.setPlayList(MediaPlayList(list = videoList))
            MediaPlayManager.video.init()
            startActivityForResult(Intent(requireContext(), VideoPlayerActivity::class.java), 10012)
        }
    }

    /**
     * When the app is not exempt from battery optimization, it asks for the exemption (or opens
     * the settings list if no activity handles the direct request) and returns; the stream itself
     * then starts from the launcher's result callback.
     */
    override fun streamToOtherApp(file: FileItem, selectResolution: Pair<Long, Boolean>?) {
        if(requireContext().isAppInBatteryWhiteList().not()) {
            try {
                val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                intent.data = Uri.parse("package:" + requireContext().packageName)
                videoRequestIgnoreBatteryOptimizationResult.launch(intent)
            } catch (e: ActivityNotFoundException) {
                //fall back to the battery optimization settings list
                val intent = Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                videoRequestIgnoreBatteryOptimizationResult.launch(intent)
            }
            return
        }
        BaseOpenFileFragment.streamToOtherApp(this, file, selectResolution, actionViewFinishResult)
        // The shared play data is cleared once the stream has been handed off.
        mediaShareData.clearPlayData()
    }

    /**
     * The result code is ignored: if mediaShareData still holds a video, it is streamed with the
     * stored resolution and the play data is cleared. Like the other launcher, this is registered
     * in a property initializer.
     */
    private val videoRequestIgnoreBatteryOptimizationResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            mediaShareData.getOpenVideoCache()?.also {
                BaseOpenFileFragment.streamToOtherApp(this, it, mediaShareData.getResolutionInfo(), actionViewFinishResult)
                mediaShareData.clearPlayData()
            }
        }

    /**
     * Example: children [a.mp3, b.txt, c.mp3] with c tapped give audioFiles [a, c] and audioIndex
     * 1. Without shuffle, the start index is 1; with shuffle (setting value 1), the start index
     * stays 0 and the shuffled list is built around index 1. A tapped file not found among the
     * audio children stops here.
     */
    override fun doOpenAudio(audio: FileItem) {
        val isShuffle = (Settings().audioShuffleMode == 1)
        var startIndex = 0
        val audioFiles = mutableListOf<FileItem>()
        contents.childList.value?.also { list ->
            list.filterTo(audioFiles) { it.type is Type.File.Audio }
            // Audio files are matched by name only, so the first child with the same name wins.
            val audioIndex = audioFiles.indexOfFirst { it.name == audio.name }
            if(audioIndex == -1){
                return
            }
            val audioList = audioFiles.map {
                val newItem = it.copy()
                newItem.category = it.category.addBits(2048)
                MediaInfo.Audio(newItem)
            }
            if (!isShuffle) {
                startIndex = audioIndex
            }

            MediaPlayManager.audioData.setPlayList(MediaPlayList(list = audioList).also { it -> it.useShuffledList = isShuffle
                if(isShuffle){
                    it.createShuffledList(audioIndex)
                } }, startIndex)
            MediaPlayManager.audio.init()
            startActivityForResult(Intent(requireContext(), AudioPlayerActivity::class.java), 10012)
        }
    }

    /**
     * Floating-menu buttons call this with this fragment as the listener; the menu closes after
     * any click, even for unknown ids.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.file_action_add_folder -> {
                findDialogHost().navigateTo(
                    QBU_DialogDestination("CreateFolderDialog", CreateFolderDialog::class.java.name, null, "", false)
                )
            }
            R.id.file_action_upload -> {
                findDialogHost().navigateTo(
                    QBU_DialogDestination(
                        "UploadMenuBottomSheetDialog",
                        UploadMenuBottomSheetDialog::class.java.name,
                        bundleOf("upload action args" to UploadMenuBottomSheetDialog.Args(R.menu.select_upload_source)),
                        "",
                        false
                    )
                )
            }

            R.id.file_action_camera -> {
                // The camera button first goes through the storage permission fragment for the app
                // temp folder; afterGrantedId carries the clicked id so the action can continue
                // after permission is granted.
                StoragePermissionHandlerFragmentArgs(
                    checkPath = LocalStorageHelper.getAppTempFolderPath(),
                    popBackMessage = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name),
                    rejectMessage = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name),
                    afterGrantedId = v.id).showDialog<StoragePermissionHandlerFragment>(childFragmentManager)
            }

            else -> {
                //do nothing
            }
        }
        binding.fabMenu.close(true)
    }

    /**
     * Results from child dialogs arrive here: a new folder name starts a CreateFolder task in the
     * current folder, and a confirmed post-edit upload shows the upload snack.
     */
    private fun setUpNavigationDialogResult() {
        childFragmentManager.setFragmentResultListener("newFolderName", this) { _, bundle ->
            val folderName = bundle.getString("newFolderName")
            val serverId = vm.sessions.appMainServerId.value
            // TextUtils.isEmpty is true for both null and "", so no task is created when the
            // dialog returns no name.
            if (!TextUtils.isEmpty(folderName)) {
                fileActionVm.taskExecuteModel.executeTask(
                    task = FileTask.CreateFolder(getCurrentFolder()!!, folderName!!),
                    serverUniqueID = serverId
                )
            }
        }
        childFragmentManager.setFragmentResultListener(
            "Confirm Add Upload after file changed",
            this
        ) { _, bundle ->
            if (bundle.getBoolean("Is add upload task success?")) {
                onUploadTaskAdded()
            }
        }
    }

    /**
     * Offers the background task page at tab 0 with filter 0.
     */
    override fun onUploadTaskAdded() {
        mSnackHelper.show(
            R.string.operation_would_run_in_background,
            R.string.view,
            "Open background task page",
            bundleOf(
                "TAB_INDEX" to 0,
                "Task type filter" to 0
            )

        )
    }

    /**
     * Routes every result event of the execute model to UI work. It observes with
     * viewLifecycleOwner, so it must run after the view exists.
     */
    private fun setUpFileActionEvent(model: ExecuteBrowserActionModel) {
        // The check results are added in the activity's scope, so that work is not tied to this
        // page's view.
        model.checkTaskResultEvent.observe(viewLifecycleOwner) { checkResultList ->
            (activity as? BaseToolbarActivity)?.also { toolbarActivity ->
                toolbarActivity.lifecycleScope.launch {
                    TaskExecuteResultHelper.addCheckResultTask(toolbarActivity, checkResultList, true)
                }
            }
            mSnackHelper.show(
                R.string.operation_would_run_in_background,
                R.string.view,
                "Open background task page",
                bundleOf(
                    "TAB_INDEX" to 4,
                    "Task type filter" to 0
                )
            )
        }
        model.showSnackBarEvent.observe(viewLifecycleOwner) {
            // Only a retry message gets an action, with the key "Retry login"; other messages are
            // shown without one.
            if(it.actionMessage == R.string.retry) {
                mSnackHelper.show(it.message, it.actionMessage, "Retry login")
            } else {
                mSnackHelper.show(it.message)
            }
        }
        model.showErrorDialogEvent.observe(viewLifecycleOwner) {
            showErrorMessage(it.second)
        }
        // Download tasks point the snack at tab 1, and the download service is started in the
        // activity's scope.
        model.triggerDownloadServiceEvent.observe(viewLifecycleOwner) {
            mSnackHelper.show(
                R.string.operation_would_run_in_background,
                R.string.view,
                "Open background task page",
                bundleOf("TAB_INDEX" to 1, "Task type filter" to 0)
            )
            (activity as? BaseToolbarActivity)?.also { toolbarActivity ->
                DebugLog.log("Task Execute Success!")
                toolbarActivity.lifecycleScope.launch {
                    downloadMediaService(toolbarActivity)
                }
            }
        }
        // Open tasks from onItemOpen are handled here in the fragment's own scope.
        model.openEvent.observe(viewLifecycleOwner) { openTask ->
            lifecycleScope.launch { doOpenEventListener(openTask, this@FolderBaseFrag) }
        }
        // Multizone play needs a device (!!) and at least one file; it goes ahead only when the
        // first file is a video, image or audio and every file has that same type, and otherwise
        // returns silently.
        model.streamToEvent.observe(viewLifecycleOwner) {
            val device = it.device!!
            val firstType = it.files.first().type
            if (firstType is Type.File.Video || firstType is Type.File.Image || firstType is Type.File.Audio) {
                it.files.all { it.type == firstType }.also { allSameType ->
                    if (allSameType.not()) {
                        return@observe
                    }
                }
            } else {
                return@observe
            }

            // Each file becomes a Multizone entry with its joined full path; a missing attr gives
            // 0 for modified time and size.
            val list = it.files.map {
                MediaInfo.Multizone(
                    it.source,
                    (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString(),
                    it.name,
                    it.attr?.modifiedTime ?: 0L,
                    it.attr?.fileSize ?: 0L,
                    it.type
                )
            }
            val playList = MediaPlayList(list = list)
            MediaPlayManager.dmcData.setPlayList(playList)
            MediaPlayManager.playOnMultizone(device)
            requireActivity().startActivity(Intent(requireContext(), MultizonePlayerActivity::class.java))
        }

        // After an eject, the share folder list and the shared root list are refreshed and the
        // page moves up one level.
        model.ejectSuccessEvent.observe(viewLifecycleOwner) {
            (vm.contents as? ShareFolderContents)?.refreshRootContent()
            // the share roots' cached list (the root pages and My Nas) is asked for again
            rootListVm.refreshRoot()
            vm.contents.navigateUp(1)

        }
        // The menu is rebuilt only when the first changed favorite folder is the folder on screen.
        model.myFavoriteFolderChangeEvent.observe(viewLifecycleOwner) { removeInfo ->
            val taskPath = removeInfo.first.first().run {
                (parentPath?.toMutableList() ?: mutableListOf()).apply { add(path) }.toPathString()
            }
            val currentFolderPath = getCurrentFolder()?.let {
                (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString()
            }
            if (taskPath == currentFolderPath) {
                //refresh the favorite menu items
                activity?.invalidateOptionsMenu()
            }
        }
        // After a lock, the shared root list is refreshed and this page is popped.
        model.lockShareFolderSuccessEvent.observe(viewLifecycleOwner) {
            rootListVm.refreshRoot()
            findManageFragmentHost().popBackStack()

        }
        model.refreshEvent.observe(viewLifecycleOwner) {
            mSnackHelper.show(R.string.data_has_been_changed)
            contents.refresh()
        }
        // Whether the list has reached its size limit is checked before the rename is saved into
        // whichever cache the contents use, cached remote or advance search. Below the limit, the
        // snack offers a reload with the key "Refresh content list"; at the limit, it only reports
        // the change.
        model.renameSuccessEvent.observe(viewLifecycleOwner) { renameFile ->
            contents.childList.value?.also { childList ->
                val reachSizeLimitation = childList.reachSizeLimitation()
                (contents as? BaseRemoteContentCached)?.also {
                    it.saveRenameChange(renameFile)
                } ?: run {
                    (contents as? AdvanceSearchContents)?.also {
                        it.saveRenameChange(renameFile)
                    }
                }
                if (!reachSizeLimitation) {
                    mSnackHelper.show(
                        R.string.data_has_been_changed,
                        R.string.reload,
                        "Refresh content list"
                    )
                } else {
                    mSnackHelper.show(R.string.data_has_been_changed)
                }
            }

        }
        model.recoverSuccessEvent.observe(viewLifecycleOwner) { list ->
            mSnackHelper.show(getString(R.string.data_has_been_changed))

            // Recovered files are turned into joined full paths, and those paths are removed from
            // the cached list.
            val cache = list.files.map { file ->
                (file.parentPath?.toMutableList() ?: mutableListOf()).apply {
                    add(
                        file.path
                    )
                }.toPathString()
            }
            (contents as? BaseRemoteContentCached)?.also {
                it.deleteItemAndSaveCache(cache)
            }
        }
        // The cache is cleared only when the folder on screen has the same full path as the
        // emptied recycle bin; with no current folder, the null never matches.
        model.emptySuccessEvent.observe(viewLifecycleOwner) { emptyRecycle ->
            (contents.currentFolder.value)?.let {
                (it.parentPath?.toMutableList() ?: mutableListOf()).apply { add(it.path) }.toPathString()
            }.also {
                if (it == (emptyRecycle.recycleBin.parentPath?.toMutableList() ?: mutableListOf()).apply {
                        add(
                            emptyRecycle.recycleBin.path
                        )
                    }.toPathString()
                ) {
                    (contents as? BaseRemoteContentCached)?.also {
                        it.deleteAllAndSaveCache()
                    }
                }
            }
        }
        model.createFolderSuccessEvent.observe(viewLifecycleOwner) {
            // After a folder is created, the contents navigate to it by name.
            contents.navigateToFolderNotExist(it.fileName)
        }
        // The progress dialog's cancel action stops the running task and returns true.
        model.taskLoading.observe(viewLifecycleOwner) {
            if (it) {
                taskProgress.show(requireContext()) {
                    model.cancelRunning()
                    true
                }
            } else taskProgress.dismiss()
        }
    }

    /**
     * Builds a menu that is never shown, lets prepareRemoteMenu filter it for the folder, and
     * drops the camera button whenever upload is gone. An empty result hides both the floating
     * menu and the AI chat button; otherwise, the remaining items become buttons wired to onClick.
     */
    protected open fun prepareFloatingMenu(folder: FileItem) {
        val builder = MenuBuilder(context)
        val menu: Menu = builder
        MenuInflater(context).inflate(R.menu.folder_floating_menu, menu)

        menu.prepareRemoteMenu(folder)

        if (builder.findItem(R.id.file_action_upload) == null) {
            //remove camera
            builder.removeItem(R.id.file_action_camera)
        }

        binding.fabMenu.removeAllMenuButtons()
        if (menu.size() == 0) {
            binding.showFab = false
            (activity as? MainActivity)?.setAiChatFabVisible(false)
            return
        }
        binding.showFab = true
        binding.fabMenu.addMenuButton(
            menu,
            -1,
            this
        )
    }

    /**
     * Empty while no folder is loaded.
     */
    override fun getFragmentTitle(): String {
        return vm.contents.currentFolder.value?.name.orEmpty()
    }

    /**
     * Selection mode switches the status bar and the page background to the background color and
     * hides or shows the AI chat button to match.
     */
    override fun doOnEnterActionMode(mode: ActionMode) {
        super.doOnEnterActionMode(mode)
        activity?.window?.apply { statusBarColor = ResourcesCompat.getColor(resources, R.color.dn_backgroundColor, null) }
        binding.getRoot().setBackgroundResource(R.color.dn_backgroundColor)
        updateAiChatFabVisibility()
    }

    /**
     * Leaving selection mode restores the transparent status bar and background and recomputes the
     * AI chat button.
     */
    override fun doOnLeaveActionMode(mode: ActionMode) {
        super.doOnLeaveActionMode(mode)
        activity?.window?.apply { statusBarColor = Color.TRANSPARENT }
        binding.getRoot().setBackgroundResource(android.R.color.transparent)
        updateAiChatFabVisibility()
    }

    /**
     * You could get the data back with the same key.
     */
    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {
        when (actionKey) {
            "Open background task page" -> {
                val bundle = data as? Bundle ?: return
                val tabIndex = bundle.getInt("TAB_INDEX")
                val taskFilter = bundle.getInt("Task type filter")
                val activity = view.getActivity()
                activity?.startActivity(BackgroundTasksActivity.createIntent(activity, tabIndex, taskFilter))
            }

            else -> {
                super.onSnackAction(view, actionKey, data)
            }
        }
    }


}
