/*
 * Shows one kind of recent-file record, chosen by Args.recentType, for the main server as a list
 * grouped by time, and turns taps into opening a file, a file-action sheet or a detail dialog. The
 * nested RecentFilesRecordVm fetches the server's recent list through QfileApi, merges it into the
 * local recent table and exposes that table as a Flow bucketed by RecordTimeGroup. The fragment
 * collects the Flow while its view is resumed and refills the RecyclerView groups on each
 * emission. Row thumbnails go through Glide with a URL built from the current connection info, and
 * fall back to cache-only loads when no URL can be built. Clearing history, refreshing, snackbars
 * and progress dialogs are driven by LiveData and LiveEvent values that the view model sets and
 * the fragment observes.
 */
package com.zendavel.qfile.ui.main.home.recent

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.system.OsConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.commom.ext.isAppInBatteryWhiteList
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.MonitorActionViewHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toUnixTimeMs
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.QneAttr
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toFileItem
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.BaseSimpleFilelistBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.media.video.VideoPlayController
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import com.zendavel.qfile.repository.recent.RecentFileRecord
import com.zendavel.qfile.ui.action.ConfirmUploadChangeFileToServerDialog
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileDetailFullScreenDialog
import com.zendavel.qfile.ui.action.UploadMenuBottomSheetDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.BaseOpenFileFragment
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import com.zendavel.qfile.ui.main.filebrowser.ThumbnailGuidanceController
import com.zendavel.qfile.ui.main.folder.FolderBaseFrag
import com.zendavel.qfile.ui.player.music.AudioPlayerActivity
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.player.video.VideoDestinations
import com.zendavel.qfile.ui.player.video.VideoPlayerActivity
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView
import com.zendavel.qfile.ui.widget.filebrowser.FileGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.FileHolder
import com.zendavel.qfile.ui.widget.filebrowser.FolderGridHolder
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.common.ext.lazyArgs
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

/**
 * The fragment implements the list's item-click, info-click and custom image-load callbacks, the
 * pager-child hook and the snack-action listener itself, so each of them is registered by passing
 * `this`.
 */
class RemoteRecentFileFragment : BaseOpenFileFragment(), QBU_RecycleView.OnItemClickListener,
    FileBrowserRecyclerView.CustomImageLoadListener,
    QBU_RecycleView.OnItemInfoClickListener,
    QBU_ViewPagerFragment.PagerChild,
    SnackHelper.SnackActionListener {

    //data
    val args: Args by lazyArgs()
    // components
    lateinit var binding: BaseSimpleFilelistBinding
    /**
     * Scoped to this fragment with a factory that passes args.recentType, so each recent-type page
     * has its own view model, its own table Flow and its own fetch job.
     */
    val vm: RecentFilesRecordVm by viewModels { SimpleViewModelFactory { RecentFilesRecordVm(args.recentType) } }
    /**
     * Assigned in doOnViewCreated. Being lateinit, any use before that assignment, including
     * saving state or reacting to a hide, throws instead of silently doing nothing.
     */
    private lateinit var snackHelper: SnackHelper
    /**
     * One dialog instance serves both the clear-history progress (vm.isClearing) and the file-task
     * progress (taskLoading), so a false from either observer dismisses it.
     */
    val progressDialog = com.zendavel.qfile.ui.base.dialog.ProgressDialog()
    private val simpleLoginVm: SimpleLoginVm by activityViewModels()
    /**
     * Lazy, and given lambdas for the view and the snack anchor, so neither is read when the
     * fragment is constructed; they are read only when the controller asks for them.
     */
    override val thumbnailGuidance: ThumbnailGuidanceController? by lazy {
        ThumbnailGuidanceController(this, { view }, { binding.snackAnchor })
    }
    /**
     * Holds the thumbnail switches read by loadQtsImage, the options menu and the
     * pending-thumbnail collector: isShow, showMediaThumb, showDocThumb, supportDocExtension and
     * the serverId they belong to.
     */
    var thumbDisplayInfo: ThumbnailDisplayStateModel.ThumbnailDisplayInfo = ThumbnailDisplayStateModel.ThumbnailDisplayInfo()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. The returned result is ignored: any return from the external
     * viewer counts as finished.
     */
    private val actionViewFinishResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any return from the launched activity reports the action view as finished, whatever
            // result code it brings back.
            BaseOpenFileFragment.notifyActionViewFinished()
        }

    /**
     * Launched from streamToOtherApp when the app is not on the battery whitelist. When the
     * settings screen returns, the stream resumes from whatever video mediaShareData still holds.
     */
    private val videoRequestIgnoreBatteryOptimizationResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // If no video is cached, returning from settings does nothing. The result code is not
            // checked, so the stream resumes however the user answered.
            val openVideoCache = mediaShareData.openVideoCache ?: return@registerForActivityResult
            val resolutionInfo = mediaShareData.resolutionInfo
            BaseOpenFileFragment.streamToOtherApp(this, openVideoCache, resolutionInfo, actionViewFinishResult)
            // Clearing the play data afterwards means a later return through this launcher finds
            // openVideoCache null and stops at the line above.
            mediaShareData.clearPlayData()
        }

    /**
     * The tag is the recent type's name, so the Opened, Uploaded and Deleted pages get distinct
     * tags inside the same pager.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder =
        builder
            .setTag(args.recentType.name)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
            .setOptionMenuId(R.menu.temp_recent_file_menu)
            .setOptionMenuIconTintColor(R.color.white)
            .setCustomOptionMenuOverflowAction(true)
            .setCustomActionModeOverflowAction(true)

    override fun showChromeCastIcon(): Boolean {
        return true
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the returned root is attached by the base fragment's
        // caller.
        binding = BaseSimpleFilelistBinding.inflate(inflater, container, false)
        // The view lifecycle owner lets the layout observe LiveData, such as the view model's
        // loading state reached through loadingCtrl, and stop observing when the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.loadingCtrl = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // The empty-state texts and icon are fixed here; whether they show is decided by
        // isShowEmpty in the record collector below.
        binding.emptyIconRes = R.drawable.icon_img_empty_no_data
        binding.emptyTitle = getString(R.string.no_data)
        binding.emptySubTitle = ""
        binding.showFab = true

        // Snacks anchor to snackAnchor and report their action buttons back to onSnackAction
        // through `this`.
        snackHelper = SnackHelper(binding.root, binding.snackAnchor, this)
        // Restores a snack that was pending when state was saved; the counterpart is saveState in
        // onSaveInstanceState.
        snackHelper.restoreState(savedInstanceState)

        // An app-start login event starts the main login through the activity-scoped login view
        // model, which is shared with the other pages.
        QfileApplication.appStartLoginEvent.observe(viewLifecycleOwner, EventObserver {
            simpleLoginVm.login.doLoginMain(false)
        })

        // The swipe spinner is turned off on every change, including a change to true, because
        // fetch progress is shown in the toolbar indicator instead.
        vm.isFetching.observe(viewLifecycleOwner) {
            // Stop refresh ui
            binding.srRefreshContent.isRefreshing = false
            // Show app bar progress indicate
            findToolbarOwner().showProgressIndicate(it)
        }

        vm.loadFailEvent.observe(viewLifecycleOwner, EventObserver {
        })

        // The listener returns true only when it actually shows the login progress dialog. A
        // hidden page returns false and shows nothing.
        simpleLoginVm.login.showLoginUI.addListener(viewLifecycleOwner, object : SimpleLoginModel.LoginProgressUIListener {
            override fun showLoginProgress(): Boolean {
                if (!this@RemoteRecentFileFragment.isHidden) {
                    dialogHost.navigateTo(LoginDialogs.progressDialog())
                    return true
                }
                return false
            }
        })

        // A result for the edit-connection request carries a ServerId. Without one it is ignored;
        // with one, every open dialog is popped before the edit-server dialog opens, so the editor
        // is not stacked over a login dialog.
        dialogHost.hostManager.setFragmentResultListener("Show edit connection page", viewLifecycleOwner) { _, bundle ->
            val serverId = bundle.getString("ServerId") ?: return@setFragmentResultListener
            findDialogHost().popAllDialog()
            findDialogHost().navigateTo(LoginAddServerDialogs.editServerData(serverId))
        }

        // Action mode ends before any prepared task runs. OpenParentFolder is handled here by
        // pushing a folder page; any other task runs against the main server id, and the !! throws
        // if that id is null.
        fileActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver {
            actionMode().finish()
            if (it is FileTask.OpenParentFolder) navigateToParentFolder(it.file)
            else fileActionVm.taskExecuteModel.executeTask(it, vm.sessions.appMainServerId.value!!)
        })
        // Each open task runs in a coroutine on the fragment's lifecycleScope, so unfinished work
        // stops when the fragment is destroyed.
        fileActionVm.taskExecuteModel.openEvent.observe(viewLifecycleOwner) { openTask ->
            lifecycleScope.launch {
                openTaskData(openTask)
            }
        }

        // A pull-to-refresh goes through vm.refresh, which cancels a running fetch and starts a
        // new one after it ends.
        binding.srRefreshContent.setOnRefreshListener {
            vm.refresh()
        }

        binding.rvFilelist.apply {
            // Time grouping is on so that addItemToGroup can place rows under RecordTimeGroup
            // sections.
            setAddTimeGroup(true)
            // Deleted records get no item click, so they cannot be opened; the info click below
            // stays registered and shows their details instead.
            if (args.recentType != RecentType.Deleted) {
                setOnItemClickListener(this@RemoteRecentFileFragment)
            }
            setOnItemInfoClickListener(this@RemoteRecentFileFragment)
            setCustomImageListener(this@RemoteRecentFileFragment)
            // While the fast-scroll thumb is dragged, pull-to-refresh and pager swipes are off. A
            // visible FAB is hidden when a drag starts; once it is hidden, the next callback,
            // normally the end of the drag, shows it again.
            setOnFastScrollIconDraggingCallback { isDragging ->
                binding.srRefreshContent.isEnabled = !isDragging
                if (!binding.fabMenu.isMenuButtonHidden) {
                    if (isDragging) {
                        binding.fabMenu.hideMenuButton(true)
                    }
                } else {
                    binding.fabMenu.showMenuButton(true)
                }
                this@RemoteRecentFileFragment.findImplementOrNull(false, QBUI_ViewPagerControl::class.java)
                    ?.enableSwipe(!isDragging)
            }
            // Pager swipes are allowed only when the list is idle, so a vertical fling that is
            // still running is not taken over by a horizontal page swipe.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val enableSwipe = newState == RecyclerView.SCROLL_STATE_IDLE
                    this@RemoteRecentFileFragment.findImplementOrNull(false, QBUI_ViewPagerControl::class.java)
                        ?.enableSwipe(enableSwipe)
                }
            })

            setSkipDetachWindowForViewPager2(true)
            prepare()
            setDisPlayMode(1)

            // A recycled row cancels any Job kept in its image's tag and clears Glide's request,
            // so a late thumbnail cannot land in a row that now shows another file.
            setRecyclerListener { holder ->
                (holder as? QBU_GraphViewHolder)?.mItemGraph?.let { graph ->
                    (graph.tag as? Job)?.cancel()
                    graph.tag = null
                    GlideApp.with(graph.context).clear(graph)
                }
            }
        }

        // The flow is collected only while the fragment's view is resumed. Each emission replaces
        // every time group's rows with its records and updates the empty state and the FAB.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                vm.recordListFlow.collect {
                    binding.hideLoading = true
                    // Every group is written on each emission, even groups missing from the map,
                    // which get an empty list. This removes rows that moved out of a group or were
                    // deleted.
                    for (group in RecordTimeGroup.values()) {
                        binding.rvFilelist.addItemToGroup(group, it[group] ?: emptyList())
                    }
                    // The map only has keys for groups that received at least one record, so an
                    // empty map means the table has no records for this server and type.
                    val shouldShowEmpty = it.isEmpty()
                    binding.isShowEmpty = shouldShowEmpty
                    // The Deleted page never shows the FAB. The other pages show it only when
                    // there are records.
                    if (args.recentType == RecentType.Deleted) binding.showFab = false
                    else binding.showFab = !shouldShowEmpty
                    if (shouldShowEmpty) {
                        binding.fabMenu.hideMenuButton(true)
                    } else {
                        binding.fabMenu.showMenuButton(true)
                    }
                    // Invalidating the menu re-runs doPrepareOptionMenu, which removes the clear
                    // item once the list is empty.
                    requireActivity().invalidateOptionsMenu()
                }
            }
        }

        // While a clear runs, the progress dialog is modal. Back cancels the clear job and is
        // consumed by returning true.
        vm.isClearing.observe(viewLifecycleOwner) {
            if (it) progressDialog.show(requireContext(),
                onBackPressed = {
                    vm.cancelClear()
                    true
                })
            else progressDialog.dismiss()
        }

        // The request key matches the one given to MessageDialog in doOnOptionItemSelected. A
        // value of 0 starts the clear; a missing value reads as 1 and does nothing.
        childFragmentManager.setFragmentResultListener(args.recentType.name, viewLifecycleOwner) { _, bundle ->
            if (bundle.getInt("Message Dialog Click Result", 1) == 0) {
                vm.clearRecord()
            }
        }

        fileActionVm.taskExecuteModel.taskLoading.observe(viewLifecycleOwner) {
            if (it) progressDialog.show(requireContext())
            else progressDialog.dismiss()
        }

        vm.deleteFailEvent.observe(viewLifecycleOwner) {
            snackHelper.show(R.string.clear_recent_history_fail_message)
        }

        // Snacks whose action is R.string.retry get the "Retry login" key, which onSnackAction
        // maps to a new main login; all other snacks have no action button.
        fileActionVm.taskExecuteModel.showSnackBarEvent.observe(viewLifecycleOwner) {
            if (it.actionMessage == R.string.retry) {
                snackHelper.show(it.message, it.actionMessage, "Retry login")
            } else {
                snackHelper.show(it.message)
            }
        }

        // The pair holds the message resource first and the action resource second. The view model
        // sends 0 as the action when no button is wanted, and that falls into the plain branch.
        vm.showSnackBarEvent.observe(viewLifecycleOwner) {
            if (it.second == R.string.retry) {
                snackHelper.show(it.first, it.second, "Retry login")
            } else {
                snackHelper.show(it.first)
            }
        }

        // The snack's bundle opens the background-task screen at tab 1 with filter 0.
        // onUploadTaskAdded uses the same key with tab 0.
        fileActionVm.taskExecuteModel.triggerDownloadServiceEvent.observe(viewLifecycleOwner) {
            this@RemoteRecentFileFragment.snackHelper.show(
                R.string.operation_would_run_in_background, R.string.view, "Open background task page", bundleOf(
                    "TAB_INDEX" to 1,
                    "Task type filter" to 0
                )
            )
            (activity as? BaseToolbarActivity)?.let { toolbarActivity ->
                DebugLog.log("Task Execute Success!")
                toolbarActivity.lifecycleScope.launch {
                }
            }
        }

        // The FAB menu is rebuilt from the floating menu resource each time the view is created.
        prepareFabButton()
        binding.showFab = true
        binding.fabMenu.showMenuButton(true)
        setUpMediaOpenNavigation()
        // Registered with the fragment as owner, not the view lifecycle. A new registration for
        // the same key on view re-creation replaces the previous listener.
        childFragmentManager.setFragmentResultListener(
            "Confirm Add Upload after file changed",
            this
        ) { _, result ->
            if (result.getBoolean("Is add upload task success?")) {
                onUploadTaskAdded()
            }
        }

        // Thumbnail guidance and pending-thumbnail reloads are set up only for pages that can show
        // thumbnails; loadQtsImage never loads one for Deleted.
        if (args.recentType != RecentType.Deleted) {
            // The server id is passed as a lambda, so the installing bar reads
            // thumbDisplayInfo.serverId at the moment it needs it, not the value it had here.
            thumbnailGuidance?.setUpInstallingBar(binding.includeMmcInstallingBar) { thumbDisplayInfo.serverId }
            // Notices are bound only when the main server id is present and not empty.
            QfileApplication.sessionModel.appMainServerId.value?.takeIf { it.isNotEmpty() }?.let { serverId ->
                thumbnailGuidance?.bindNotices(serverId)
            }
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // A pending thumbnail download for the server shown here blanks the list and adds
                    // the current records again.
                    QfileApplication.thumbPreferences.entrysNeedToDownLoadThumb.collect {
                        // Events are acted on only when the thumbnail settings belong to the
                        // current main server; otherwise the list is left as it is.
                        if (thumbDisplayInfo.serverId == vm.sessions.appMainServerId.value) {
                            blankList()
                            // first() takes the table's current snapshot instead of waiting for a
                            // new emission, so the list is refilled right after it is blanked.
                            val records = vm.recordListFlow.first()
                            for (group in RecordTimeGroup.values()) {
                                binding.rvFilelist.addItemToGroup(group, records[group] ?: emptyList())
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * On return from an external viewer, MonitorActionViewHelper hands over the local copy and the
     * remote file. uploadAfterEdit 0 checks for a change and uploads at once, 2 asks through a
     * dialog, and any other value does nothing here.
     */
    override fun onResume() {
        super.onResume()
        MonitorActionViewHelper.cancelMonitor { localPath, remoteFile ->
            val uploadAfterEdit = Settings().uploadAfterEdit
            when (uploadAfterEdit) {
                0 -> {
                    // Runs on the activity's lifecycleScope, not the fragment's, so leaving this
                    // page does not cancel a check or upload that has already started.
                    activity?.lifecycleScope?.launch {
                        val uploadModel = ConfirmUploadChangedFile()
                        // The remote attributes are queried before isChanged is called, so the
                        // comparison sees the server's current state.
                        uploadModel.queryRemoteFileAttr(remoteFile)
                        if (uploadModel.isChanged(remoteFile, localPath)) {
                            uploadModel.uploadFileToServerDirect(remoteFile, localPath)
                            onUploadTaskAdded()
                        }
                    }
                }

                2 -> {
                    // Created by reflection and given its arguments under the Args class name,
                    // which is the key the dialog's arguments are stored under.
                    val dialog = ConfirmUploadChangeFileToServerDialog::class.createInstance()
                    dialog.arguments = Bundle().apply {
                        putParcelable(
                            ConfirmUploadChangeFileToServerDialog.Args::class.java.name,
                            ConfirmUploadChangeFileToServerDialog.Args(remoteFile = remoteFile, localPath = localPath)
                        )
                    }
                    dialog.show(childFragmentManager, null)
                }
            }
        }
    }

    /** Empties the shown rows; the caller adds them again. */
    private fun blankList() {
        // Clearing the groups and notifying the adapter makes the view drop every old row before
        // the caller adds the current records again.
        binding.rvFilelist.clearAllChild()
        binding.rvFilelist.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        val toolBar = findToolbarOwner()
        // The toolbar indicator is turned off on pause, because the isFetching observer stops
        // receiving updates once the view is no longer active.
        toolBar?.showProgressIndicate(false)
    }

    /**
     * The clear item is removed when the list is empty. The thumbnail switch is removed for
     * Deleted or when the settings don't offer it; otherwise its icon follows isShow.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        if (binding.isShowEmpty) {
            menu.removeItem(R.id.clear_recent_record)
        }
        if (args.recentType == RecentType.Deleted) {
            menu.removeItem(R.id.thumb_switch)
        } else if (thumbDisplayInfo.showDisplayThumbSwitch()) {
            menu.findItem(R.id.thumb_switch)?.setIcon(
                if (thumbDisplayInfo.isShow) R.drawable.icon_preview_on
                else R.drawable.icon_preview_off
            )
        } else {
            menu.removeItem(R.id.thumb_switch)
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.clear_recent_record -> {
                // Only the dialog text depends on this check: a logged-in non-QNE server valid for
                // 5.1.0 gets the message about clearing both places. clearRecord checks the
                // firmware again through its own API before it deletes anything on the server.
                val server = ServerConnectionManager.getLoginServer()
                if (server != null && server.getFWversion().isValidFW("5.1.0")
                    && !server.isQne) {
                    // Both dialogs use the recent type's name as request key, so their answer
                    // reaches the listener set up in doOnViewCreated.
                    MessageDialog.newInstance(
                        requestKey = args.recentType.name,
                        title = R.string.clear_recent_history,
                        message = R.string.clear_recent_history_in_both_app_and_station_message,
                        showNegativeButton = true,
                    ).show(childFragmentManager, null)
                } else {
                    MessageDialog.newInstance(
                        requestKey = args.recentType.name,
                        title = R.string.clear_recent_history,
                        message = R.string.clear_recent_history_message,
                        showNegativeButton = true,
                    ).show(childFragmentManager, null)
                }
                return true
            }
            R.id.thumb_switch -> {
                // The guidance controller handles the switch, and the item is still passed on to
                // the base class afterwards.
                thumbnailGuidance?.onSwitchClick(thumbDisplayInfo)
                return super.doOnOptionItemSelected(itemId)
            }
            else -> return super.doOnOptionItemSelected(itemId)
        }
    }

    /**
     * Folders are ignored. Each file becomes an Open task; publishing it fires
     * taskDataPreparedEvent, and the observer in doOnViewCreated executes it.
     */
    override fun onItemClick(itemPosition: Int, itemObject: Any?) {
        val file = itemObject as? FileItem ?: return
        if (file.type !is Type.Folder) {
            fileActionVm.setActionTask(FileTask.Open(file))
            fileActionVm.publishTask()
        }
    }

    /**
     * For non-deleted records, earlier task data is cleared before this one file is set, so the
     * action sheet acts on a single file. Deleted records open a full-screen detail dialog
     * instead.
     */
    override fun OnItemInfoClick(itemPosition: Int, infoView: View, itemObject: Any?) {
        val file = itemObject as? FileItem ?: return
        if (args.recentType != RecentType.Deleted) {
            fileActionVm.clearTaskData()
            fileActionVm.setFiles(listOf(file))
            // action dialog
            dialogHost.navigateTo(FileActionDestinations.showFileActionRootDialog(FileActionBottomSheetDialogArgs()))
        } else {
            findDialogHost()?.navigateTo(
                FileActionDestinations.showFileDetailDialog(
                    FileDetailFullScreenDialog.FileDetailDialog.FileDetailDialogArgs(file)
                )
            )
        }
    }

    /**
     * Plays one photo. The full path is the parent path plus the photo's own path; the copy gets
     * bit 2048 added to its category so the list's item is not changed. With one item, startIndex
     * is 0 when its path equals that full path and -1 otherwise.
     */
    override fun doOpenPhoto(photo: FileItem) {
        val path =
            ((photo.parentPath?.toMutableList() ?: mutableListOf()).apply { add(photo.path) }).toPathString()
        val fakeItem = photo.copy().apply { category = photo.category.addBits(2048) }
        val photoMedia = listOf(
            MediaInfo.Photo(fakeItem, (photo.attr as? Attrs.Photo)?.support360 ?: false)
        )
        val startIndex = photoMedia.indexOfFirst { it.path == path }
        // In cast mode the audio player is released before the photo player takes over.
        if (MediaPlayManager.playMode.value is PlayMode.ChromeCast) {
            MediaPlayManager.audio.release()
        }
        MediaPlayManager.photoData.setPlayList(MediaPlayList(mediaList = photoMedia), startIndex)
        MediaPlayManager.photo.init()
        // Started with request code 10012, the same code the video and audio players use.
        startActivityForResult(
            Intent(requireContext(), PhotoPlayerActivity::class.java),
            10012
        )
    }

    /**
     * playerType 0 chooses VLC and 1 the native player; 2 streams to another app, possibly after
     * an explanation dialog. Any other value keeps the current player type and goes on to play.
     */
    override fun doOpenVideo(
        video: FileItem,
        playerType: Int,
        selectResolution: Pair<Long, Boolean>?
    ) {
        if (video.type !is Type.File.Video) return
        when (playerType) {
            0 -> {
                MediaPlayManager.video.setUseSelectPlayerType(VideoPlayController.DevicePlayType.VLC)
            }
            1 -> {
                MediaPlayManager.video.setUseSelectPlayerType(VideoPlayController.DevicePlayType.Native)
            }
            2 -> {
                // When the setting asks for the explanation, only the dialog opens here, and this
                // call does not stream.
                if (setting.showStreamToOtherAppMessage) {
                    findDialogHost()?.navigateTo(VideoDestinations.showVideoStreamWithOtherAppDialog())
                    return
                }
                streamToOtherApp(video, selectResolution); return
            }
        }
        // Clears a video left over from an earlier external-stream attempt, so the
        // battery-settings callback cannot replay it.
        mediaShareData.openVideoCache = null // Reset
        val path =
            ((video.parentPath?.toMutableList() ?: mutableListOf()).apply { add(video.path) }).toPathString()
        // Without video attributes nothing opens, even though the player type was already set
        // above.
        val attr = video.attr as? Attrs.Video ?: return
        // A file counts as transcoded when its attributes report RTT support or its path contains
        // "@Transcode".
        val isTranscoded = attr.isSupportRtt || path.contains("@Transcode")
        // A missing resolution choice stops here, before the playlist changes.
        selectResolution ?: return
        // A copy with bit 2048 added to its category is played, so the item shown in the list
        // keeps its category.
        val fakeItem = video.copy().apply { category = video.category.addBits(2048) }
        val videoMedia = listOf(
            MediaInfo.Video(
                fakeItem,
                attr.width,
                attr.height,
                attr.resolutionBit,
                isTranscoded,
                selectResolution.first,
                selectResolution.second,
                attr.duration * 1000,
                attr.support360,
                attr.isH265,
                attr.supportH265Playback
            )
        )
        if (MediaPlayManager.playMode.value is PlayMode.ChromeCast) {
            MediaPlayManager.audio.release()
        }
        // No start index is passed here, unlike the photo and audio cases, because the playlist
        // holds one video.
        MediaPlayManager.videoData.setPlayList(MediaPlayList(mediaList = videoMedia))
        MediaPlayManager.video.init()
        startActivityForResult(
            Intent(requireContext(), VideoPlayerActivity::class.java),
            10012
        )
    }

    /**
     * When the app is not on the battery whitelist, Android is asked to exempt this package. If no
     * activity handles that request, the general optimization settings open instead. The stream
     * then continues in the launcher's callback.
     */
    override fun streamToOtherApp(file: FileItem, selectResolution: Pair<Long, Boolean>?) {
        if (!requireContext().isAppInBatteryWhiteList()) {
            try {
                val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                intent.data = Uri.parse("package:${requireContext().packageName}")
                videoRequestIgnoreBatteryOptimizationResult.launch(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                videoRequestIgnoreBatteryOptimizationResult.launch(intent)
            }
            return
        }
        // Already whitelisted: the stream starts at once and the shared play data is cleared
        // afterwards.
        BaseOpenFileFragment.streamToOtherApp(this, file, selectResolution, actionViewFinishResult)
        mediaShareData.clearPlayData()
    }

    /**
     * Plays one audio file, built the same way as doOpenPhoto: a copy with bit 2048 added, and
     * startIndex 0 if its path matches the built path, otherwise -1.
     */
    override fun doOpenAudio(audio: FileItem) {
        val path =
            ((audio.parentPath?.toMutableList() ?: mutableListOf()).apply { add(audio.path) }).toPathString()
        val fakeItem = audio.copy().apply { category = audio.category.addBits(2048) }
        val audioMedia = listOf(MediaInfo.Audio(fakeItem))
        val startIndex = audioMedia.indexOfFirst { it.path == path }
        MediaPlayManager.audioData.setPlayList(MediaPlayList(mediaList = audioMedia), startIndex)
        MediaPlayManager.audio.init()
        startActivityForResult(
            Intent(requireContext(), AudioPlayerActivity::class.java),
            10012
        )
    }

    /**
     * Opens the folder that holds a record. For parentPath [A, B], the new item is folder B with
     * its display shortened by getName, and its only parent is a root Path with an empty path and
     * the page title, so the breadcrumb starts at this recent page.
     */
    fun navigateToParentFolder(file: FileItem) {
        val title: String =
            when (args.recentType) {
                RecentType.Opened -> getString(R.string.recent_opened)
                RecentType.Deleted -> getString(R.string.recent_deleted)
                RecentType.Uploaded -> getString(R.string.recent_upload)
            }
        val source = Path("", title)
        // A null parentPath returns without navigating. A non-null but empty list throws here,
        // because last() needs at least one element.
        val parent = file.parentPath?.last() ?: return
        val newParentPath: List<Path> = listOf(source)

        val item = file.copy(
            path = parent.copy(display = parent.display.getName()),
            parentPath = newParentPath,
            type = Type.Folder,
            category = file.category.removeBits(16384),
        )
        val host = findManageFragmentHost()
        // Created by reflection with its Args stored under the Args class name, then added to the
        // host above this page.
        val fragment = FolderBaseFrag::class.createInstance()
        fragment.arguments = Bundle().apply {
            putParcelable(FolderBaseFrag.Args::class.java.name, FolderBaseFrag.Args(item))
        }
        host.addFragmentToHost(fragment)
    }

    /**
     * In view mode 0 the sub image is the grid holder's subCover; in other modes it is a
     * FileHolder's thumbnail. QTS and QNE sources have their own loaders, other sources load
     * nothing, and the info icon must be non-null.
     */
    override fun onCustomImageLoadRequest(viewMode: Int, viewHolder: Any?, itemObject: Any?) {
        val file = itemObject as? FileItem ?: return
        val subImage: ImageView? = if (viewMode == 0) {
            when (viewHolder) {
                is FolderGridHolder -> viewHolder.subCover
                is FileGridHolder -> viewHolder.subCover
                else -> null
            }
        } else {
            (viewHolder as? FileHolder)?.ivThumbnail
        }
        (viewHolder as? QBU_GraphViewHolder)?.let { holder ->
            holder.mItemGraph?.let { main ->
                when (file.source) {
                    is Source.Remote.QTS -> {
                        loadQtsImage(main, subImage, holder.mInfoIcon!!, file)
                    }

                    is Source.Remote.QNE -> {
                        loadQneImage(main, subImage, holder.mInfoIcon!!, file)
                    }

                    else -> {
                        /* do nothing */
                    }
                }
            }
        }
    }

    /**
     * Every branch clears Glide and sets the type's default icon first, so a recycled row never
     * keeps another file's image. The Deleted page always shows the default icon and hides the sub
     * image.
     */
    protected fun loadQtsImage(main: ImageView, sub: ImageView?, infoIcon: ImageView, file: FileItem) {
        val glide = GlideApp.with(this)
        main.scaleType = ImageView.ScaleType.CENTER_CROP
        if (args.recentType == RecentType.Deleted) {
            glide.clear(main)
            main.setImageResource(file.type.defaultIconRes)
            sub?.visibility = View.GONE
            return
        }
        when (file.type) {
            is Type.File.Video, is Type.File.Image, is Type.File.Audio -> {
                // Media thumbnails load when the switch is on, the category lacks bit 32 and
                // showMediaThumb is set; otherwise the default icon stays and the sub image is
                // hidden.
                val staticThumbEnabled = thumbDisplayInfo.isShow && !file.category.hasBits(32)
                if (staticThumbEnabled && thumbDisplayInfo.showMediaThumb) {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    showRemoteMediaThumbByGlide(
                        vm.sessions.appMainServerId.value!!, file, main, sub, infoIcon
                    )
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
                }
            }
            is Type.File.Document -> {
                // Document thumbnails need both the global switch and showDocThumb, and then a
                // supported extension.
                val staticThumbEnabled = thumbDisplayInfo.isShow && thumbDisplayInfo.showDocThumb
                if (staticThumbEnabled) {
                    val supportExtension =
                        thumbDisplayInfo.supportDocExtension.contains(".${file.extension}")
                    if (supportExtension) {
                        glide.clear(main)
                        main.setImageResource(file.type.defaultIconRes)
                        showRemoteMediaThumbByGlide(vm.sessions.appMainServerId.value!!, file, main, sub, infoIcon)
                    } else {
                        glide.clear(main)
                        main.setImageResource(file.type.defaultIconRes)
                        sub?.setImageDrawable(null)
                        sub?.visibility = View.GONE
                    }
                } else {
                    // clear document thumbnail
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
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
     * QNE media rows load a thumbnail only when the QNE attributes report thumbnail support. Other
     * types get the default icon and an empty sub image.
     */
    protected fun loadQneImage(main: ImageView, sub: ImageView?, infoIcon: ImageView, file: FileItem) {
        val glide = GlideApp.with(this)
        when (file.type) {
            is Type.File.Video, is Type.File.Image, is Type.File.Audio -> {
                val attrsQne = QneAttr(file)
                if (attrsQne?.supportThumb == true) {
                    // While Glide requests are paused, the default icon is set first, so the row
                    // is not blank until requests resume.
                    if (glide.isPaused) {
                        main.setImageResource(file.type.defaultIconRes)
                    }
                    showRemoteMediaThumbByGlide(vm.sessions.appMainServerId.value!!, file, main, sub, infoIcon)
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.defaultIconRes)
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
     * Loads one thumbnail into main and hides sub. It returns at once without a view, because
     * viewLifecycleOwner, read further down, throws when the view is null.
     */
    @SuppressLint("CheckResult")
    fun showRemoteMediaThumbByGlide(serverUid: String, file: FileItem, main: ImageView, sub: ImageView?, info: ImageView) {
        if (!isAdded || (view == null)) return
        // With bit 8192 in the category, the full path is built and split again into parent and
        // name. Otherwise the stored parent path and the file's name are used, with an empty
        // parent when there is none.
        val (parentPath, name) = if (file.category.hasBits(8192)) {
            val path = ((file.parentPath?.toMutableList() ?: mutableListOf()).apply { add(file.path) }).toPathString()
            path.parentPath() to path.getName()
        } else {
            (file.parentPath?.toPathString() ?: "") to file.name
        }
        val model: Any
        // Rows with a sub image request Medium thumbnails decoded at 400; rows without one request
        // Small ones at 100.
        val thumbSize = if (sub != null) ThumbSize.Medium else ThumbSize.Small
        val overrideSize = if (thumbSize == ThumbSize.Small) 100 else 400
        var needDownloadThumb = false
        val session: ConnectInfo? = QfileApiShareDataManager.getConnectInfo()
        // The model falls back to the run block in two cases: there is no connection info, or
        // getThumbnailUrl returns null. Both lead to a cache-only load.
        model = session?.let { connectInfo ->
            val path = QfileUrls.getThumbnailUrl(
                file.source,
                connectInfo,
                parentPath,
                name,
                thumbSize,
                file.category
            )

            if (path != null) {
                // The key string is cacheKey_SIZE, for example abc_Medium, and it is the same in
                // the online and fallback models. The forwarding header carries the connection's
                // forwardIp.
                ServerUrlWrapper(
                    serverUid,
                    path,
                    "${file.cacheKey}_${thumbSize.name}",
                    mapOf("x-Forwarded-For" to connectInfo.forwardIp)
                )
            } else {
                null
            }
        } ?: run {
            // With no usable URL, onlyRetrieveFromCache(true) is set, so only a bitmap cached
            // earlier can appear; otherwise the error icon shows.
            needDownloadThumb = true
            ServerUrlWrapper(serverUid, "NoNetworkUrlPlaceHolder", "${file.cacheKey}_${thumbSize.name}")
        }

        (main.tag as? Job)?.cancel()
        main.tag = null

        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        sub?.visibility = View.GONE

        GlideApp.with(this).asBitmap()
            .load(model)
            .onlyRetrieveFromCache(needDownloadThumb)
            .placeholder(file.type.defaultIconRes)
            .override(overrideSize)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(file.type.defaultIconRes)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // After a real network failure the error icon is centered instead of cropped.
                    // A cache-only miss keeps CENTER_CROP. Returning false lets Glide set the
                    // error drawable itself.
                    if (!needDownloadThumb) main.scaleType = ImageView.ScaleType.CENTER
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the bitmap into main as usual.
                    return false
                }
            })
            .into(main)
    }

    /**
     * Inflates the floating menu into a MenuBuilder, removes the add-folder item and rebuilds the
     * FAB buttons from what is left. If nothing is left, the FAB is hidden; the menu closes after
     * any button press.
     */
    fun prepareFabButton() {
        val builder = MenuBuilder(context)
        val inflater = MenuInflater(context)
        val menu: Menu = builder
        inflater.inflate(R.menu.folder_floating_menu, menu)
        builder.removeItem(R.id.file_action_add_folder)
        binding.fabMenu.removeAllMenuButtons()
        if (menu.size() == 0) {
            binding.showFab = false
            return
        }
        binding.showFab = true
        binding.fabMenu.addMenuButton(menu, -1) { view ->
            when (view.id) {
                R.id.file_action_add_folder -> {
                    findDialogHost().navigateTo(
                        QBU_DialogDestination("CreateFolderDialog", CreateFolderDialog::class.java.name, null, "", false)
                    )
                }
                // The camera action first goes through the storage-permission handler, which gets
                // the app's temp folder path and this button's id as its action.
                R.id.file_action_camera -> {
                    val permissionArgs = StoragePermissionHandlerFragmentArgs(
                        LocalStorageHelper.getAppTempFolderPath(),
                        action = view.id,
                        requestReason = QBU_AndroidResourceString.create(
                            R.string.request_file_browser_permission, R.string.app_name
                        ),
                        neverAskRedirectHint = QBU_AndroidResourceString.create(
                            R.string.request_file_browser_permission_after_reject, R.string.app_name
                        ),
                    )
                    val fragment = StoragePermissionHandlerFragment::class.createInstance()
                    fragment.arguments = Bundle().apply {
                        putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, permissionArgs)
                    }
                    fragment.show(childFragmentManager, null)
                }
                // Upload opens a bottom sheet listing the sources from
                // R.menu.select_upload_source.
                R.id.file_action_upload -> {
                    val bundle = bundleOf(
                        "upload action args" to UploadMenuBottomSheetDialog.Args(R.menu.select_upload_source)
                    )
                    findDialogHost().navigateTo(
                        QBU_DialogDestination(
                            "UploadMenuBottomSheetDialog",
                            UploadMenuBottomSheetDialog::class.java.name,
                            bundle,
                            "",
                            false
                        )
                    )
                }
            }
            binding.fabMenu.close(true)
        }
    }

    /**
     * Selecting this page refreshes only when no fetch is active, so flipping pages does not
     * restart a fetch that is running.
     */
    override fun doOnPageSelected(position: Int) {
        vm.backgroundRefresh()
    }

    override fun onSnackAction(
        snackRootView: View,
        actionKey: String,
        extraData: Parcelable?
    ) {
        // The action keys match those given to snackHelper.show in this class. The background-task
        // bundle supplies the tab and task-type filter for the activity intent.
        if (actionKey == "Retry login") {
            simpleLoginVm.login.doLoginMain(false)
        } else if (actionKey == "Open background task page") {
            (extraData as? Bundle)?.let { args ->
                val selectedTab = args.getInt("TAB_INDEX")
                val taskTypeIndex = args.getInt("Task type filter")
                startActivity(BackgroundTasksActivity.createIntent(requireActivity(), selectedTab, taskTypeIndex))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves a pending snack so that restoreState in doOnViewCreated can show it again after
        // re-creation.
        this.snackHelper.saveState(outState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // A hidden page drops its pending snack, so the snack does not appear later over
            // another page.
            this.snackHelper.clearPendingSnack()
        }
    }

    /**
     * Shown after an upload task is queued; the View action opens background tasks at tab 0 with
     * filter 0.
     */
    override fun onUploadTaskAdded() {
        snackHelper.show(
            R.string.operation_would_run_in_background, R.string.view, "Open background task page", bundleOf(
                "TAB_INDEX" to 0,
                "Task type filter" to 0
            )
        )
    }

    companion object {
        private const val THUMB_LOAD_DELAY_MS = 150L
    }

    // classes
    @Parcelize
    data class Args(val recentType: RecentType) : Parcelable

    /**
     * Works for one recent type and the main server that is current at construction. init fills
     * the time ranges and starts the first fetch; refresh and clearRecord write to the recent
     * table, and recordListFlow shows the result to the fragment.
     */
    class RecentFilesRecordVm(private val type: RecentType) : ViewModel(), RefreshControl {
        /**
         * Kept so that cancelClear can stop a clear that is in progress.
         */
        @Volatile private var clearJob: Job? = null
        val sessions: SessionModel = QfileApplication.sessionModel
        /**
         * Read once, so the server id and the QTS or QNE source stay fixed for this view model's
         * lifetime. A QNE server keeps its firmware string, and a missing server falls back to
         * QTS.
         */
        private val currentServer = com.zendavel.qfile.model.session.ServerConnectionManager.getQfileMainServer()
        private val serveId = currentServer?.uniqueID ?: ""
        private val source: Source.Remote = if (currentServer?.isQne == true) {
            Source.Remote.QNE(currentServer.getFWversion())
        } else {
            Source.Remote.QTS(currentServer?.getFWversion() ?: "")
        }
        val enterTime = System.currentTimeMillis()

        /**
         * Filled by updateTimeRangeMap at init and on each successful fetch, then read by
         * generateGroupFileLists on every Flow emission.
         */
        private val timeRangeMap = mutableMapOf<RecordTimeGroup, LongRange>()
        private val recentTable = QfileApplication.roomDb.recentFileRecord()
        /**
         * Each emission of this server's records of this type is grouped using the time of that
         * emission, not the time the Flow was built.
         */
        val recordListFlow: Flow<Map<RecordTimeGroup, List<FileItem>>> =
            recentTable.getRecordsFlow(serveId, type)
                .map {
                    val currentTime = System.currentTimeMillis()
                    generateGroupFileLists(currentTime, it)
                }

        override val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
        val isFetching = MutableLiveData(false)
        val loadFailEvent = MutableLiveData<Event<Any>>()
        val isClearing = MutableLiveData(false)
        val deleteFailEvent = LiveEvent<Unit>()
        val blockingProgress = MutableLiveData(false)
        /**
         * The first value is the message resource and the second the action resource, with 0
         * meaning no action.
         */
        val showSnackBarEvent = LiveEvent<Pair<Int, Int>>()

        /**
         * Replaced by refresh, and used by backgroundRefresh to skip while a fetch is active.
         */
        @Volatile private var fetchJob: Job? = null

        /**
         * The first match wins in the order Today, ThisWeek, LastWeek. An unmatched record goes to
         * Previous if it is older than currentTime, otherwise to Others. With no ranges yet, a
         * record one hour old lands in Previous and one timed exactly at currentTime lands in
         * Others.
         */
        internal fun generateGroupFileLists(
            currentTime: Long,
            unsortedRecordList: List<RecentFileRecord>
        ): MutableMap<RecordTimeGroup, MutableList<FileItem>> {
            val result = mutableMapOf<RecordTimeGroup, MutableList<FileItem>>()
            val todayRange = timeRangeMap[RecordTimeGroup.Today]
            val weekRange = timeRangeMap[RecordTimeGroup.ThisWeek]
            val lastWeekRange = timeRangeMap[RecordTimeGroup.LastWeek]

            for (record in unsortedRecordList) {
                val group = when {
                    todayRange?.contains(record.recordTime) == true -> RecordTimeGroup.Today
                    weekRange?.contains(record.recordTime) == true -> RecordTimeGroup.ThisWeek
                    lastWeekRange?.contains(record.recordTime) == true -> RecordTimeGroup.LastWeek
                    record.recordTime < currentTime -> RecordTimeGroup.Previous
                    else -> RecordTimeGroup.Others
                }
                // Only groups that receive a record get a key. Each FileItem carries this view
                // model's QTS or QNE source, and onCustomImageLoadRequest uses that source to pick
                // a loader.
                result.getOrPut(group) { ArrayList() }.add(record.toFileItem(source))
            }
            return result
        }

        init {
            // The ranges are filled before the first fetch, so the first Flow emission already
            // groups records into time sections.
            updateTimeRangeMap()
            // The first fetch starts as soon as the view model exists. fetchJob is set here, which
            // is why refresh has a job to cancel and join.
            fetchJob = viewModelScope.launch {
                isFetching.value = true
                refreshRecentContent()
                isFetching.value = false
                isLoading.value = false
            }
        }

        /**
         * A fetch still running is cancelled, and the new fetch starts once it has ended, so two
         * fetches never run at once. When fetchJob is null, for example after cancelFetching(),
         * nothing happens.
         */
        fun refresh() {
            fetchJob?.cancel()
            fetchJob?.let { job ->
                fetchJob = viewModelScope.launch {
                    // Joining the cancelled job waits until it has really stopped, so its
                    // isFetching and isLoading writes cannot come after this fetch's.
                    job.join()
                    isFetching.value = true
                    refreshRecentContent()
                    isLoading.value = false
                    isFetching.value = false
                }
            }
        }

        override fun onRefresh() = refresh()

        fun backgroundRefresh() {
            // An active fetch is left to finish; otherwise this behaves like refresh.
            if (fetchJob?.isActive == true) return
            refresh()
        }

        fun cancelFetching() {
            fetchJob?.cancel()
            fetchJob = null
            isFetching.value = false
        }

        fun cancelClear() {
            // isClearing is reset here because a cancelled clear job never reaches its own
            // isClearing false, and the fragment dismisses the dialog on that change.
            clearJob?.cancel()
            clearJob = null
            isClearing.value = false
        }

        /**
         * Needs a session and an API; without either, the fail event fires. On older firmware only
         * the local table is emptied; otherwise the server is asked first, and local records are
         * deleted only if it confirms.
         */
        fun clearRecord() {
            clearJob = viewModelScope.launch {
                isClearing.value = true
                // A null deferred or a result without a session both count as failure.
                val sessionResult = sessions.obtainSessionAsync()?.await()
                val session: QCL_Session = sessionResult?.session ?: run {
                    deleteFailEvent.value = Unit
                    isClearing.value = false
                    return@launch
                }
                val api: QfileApi? = QfileApi.createApi(session)
                if (api == null) {
                    deleteFailEvent.value = Unit
                    isClearing.value = false
                    return@launch
                }
                // The !! throws if no main server id is set at this point.
                val serverId = sessions.appMainServerId.value!!

                // Firmware below 5.1 only keeps local records
                if (!api.info.firmware.isValidFW("5.1.0")) {
                    recentTable.deleteRecords(serverId, type)
                    isClearing.value = false
                    return@launch
                }

                // Delete on server
                val list = api.list
                // Local records are deleted only for a Success whose data is the Boolean true. A
                // false, another data type or a failure fires deleteFailEvent and keeps the local
                // list.
                val result = list.clearRecentLists(type)
                (((result as? CgiResult.Success)?.data) as? Boolean)?.let { isCleared ->
                    if (isCleared) {
                        // Clear local records
                        recentTable.deleteRecords(serverId, type)
                    } else {
                        deleteFailEvent.value = Unit
                    }
                } ?: run {
                    deleteFailEvent.value = Unit
                }
                isClearing.value = false
            }
        }

        /**
         * Merges the server's list with local records for one type. Remote entries update or
         * create records by path, local records whose remote id has disappeared are deleted, and
         * the result is sorted newest first and capped at 100 rows before insert.
         */
        private suspend fun mergeAndSaveToDatabase(
            serverId: String,
            remoteRecent: recent_list,
            toBeMerged: List<RecentFileRecord>
        ) {
            // Map local records by path
            val pathToItem = mutableMapOf<String, RecentFileRecord>()
            // When two local records share a path, the later one in toBeMerged is the one matched.
            for (item in toBeMerged) { pathToItem[item.path] = item }

            val newUnsortedRecordList = mutableListOf<RecentFileRecord>()
            val outdatedLocalRecordList = mutableListOf<RecentFileRecord>()
            val remoteIdList = mutableSetOf<String>()
            for (remoteRecord in remoteRecent.datas) {
                val remoteIdStr = remoteRecord.id.toString()
                // The server time is parsed with this pattern, which includes a zone offset, into
                // Unix milliseconds, so it can be compared with recordTime directly.
                val recordTime = remoteRecord.time.toUnixTimeMs("yyyy-MM-dd'T'HH:mm:ssZ")
                val path = when (type) {
                    // For deleted records the original location is used as the key when the server
                    // gives one, so they match local records by where the file used to be.
                    RecentType.Deleted -> remoteRecord.original_path.takeIf { it.isNotEmpty() } ?: remoteRecord.path
                    else -> remoteRecord.path
                }
                // The display text is the first non-empty of display_path, original_path and path;
                // first() throws if all three are empty.
                val display = arrayOf(remoteRecord.display_path, remoteRecord.original_path, remoteRecord.path)
                    .first { it.isNotEmpty() }
                // The directory flag comes from the POSIX file-type bits in st_mode.
                val isDirectory = OsConstants.S_ISDIR(remoteRecord.st_mode)
                val actionName = RecentFileRecord.Action.fromQtsStatusCode(remoteRecord.action)
                remoteIdList.add(remoteIdStr)
                val matchedLocalRecord: RecentFileRecord? = pathToItem[path]
                val newRecord: RecentFileRecord
                // A local record that is strictly newer is kept as it is. At equal times the
                // remote fields win.
                if (matchedLocalRecord != null && matchedLocalRecord.recordTime > recordTime) {
                    // local record is newer, keep it unchanged
                    newRecord = matchedLocalRecord.copy()
                } else if (matchedLocalRecord != null) {
                    // local record is older than the remote one
                    newRecord = matchedLocalRecord.copy(
                        name = path.getName(),
                        path = path,
                        isFolder = isDirectory,
                        displayPath = display,
                        remoteRecordId = remoteIdStr,
                        recordTime = recordTime,
                        modifiedTime = remoteRecord.st_mtime * 1000,
                        action = actionName,
                    )
                } else {
                    // A record seen only on the server is created with its size; matched records
                    // keep their local size.
                    newRecord = RecentFileRecord(
                        serverUid = serverId,
                        type = type,
                        name = path.getName(),
                        path = path,
                        isFolder = isDirectory,
                        displayPath = display,
                        remoteRecordId = remoteIdStr,
                        recordTime = recordTime,
                        modifiedTime = remoteRecord.st_mtime * 1000,
                        size = remoteRecord.st_size,
                        action = actionName
                    )
                }
                newUnsortedRecordList.add(newRecord)
            }

            // Find local records that did not exist on remote
            for (item in toBeMerged) {
                // Only records that came from the server, with a non-empty remoteRecordId, are
                // removed when the server no longer lists them; records without a remote id are
                // left alone.
                if (item.remoteRecordId.isNotEmpty() && !remoteIdList.contains(item.remoteRecordId)) {
                    outdatedLocalRecordList.add(item)
                }
            }
            // Outdated rows are deleted before the merged rows are inserted.
            recentTable.deleteRecords(outdatedLocalRecordList)
            // Sort by record time descending to keep at most 100 records
            if (newUnsortedRecordList.size > 1) {
                newUnsortedRecordList.sortByDescending { it.recordTime }
            }
            // For example, with 120 merged records, the 100 newest after sorting are inserted, and
            // the 20 oldest are split off into the outdated list.
            if (newUnsortedRecordList.size > 100) {
                val newRecent100 = newUnsortedRecordList.subList(0, 100)
                val redundantRecent = newUnsortedRecordList.subList(100, newUnsortedRecordList.size)
                outdatedLocalRecordList.addAll(redundantRecent)
                recentTable.insertWithRecordTimeCheck(newRecent100, true)
            } else {
                recentTable.insertWithRecordTimeCheck(newUnsortedRecordList, true)
            }
        }

        /**
         * Runs on the IO dispatcher, which is why the snack event uses postValue. It returns false
         * when no API can be made or the recent list cannot be read, and true after a merge.
         */
        private suspend fun refreshRecentContent(): Boolean = withContext(Dispatchers.IO) {
            val session = sessions.obtainSessionAsync()?.await()?.session
            val api = session?.let { QfileApi.createApi(it) }
            if (api == null) {
                // With no API, a snack depends on the main server's session state: none for None
                // or HasValidSid, a no-network message without action, or a connection error with
                // Retry for any other state.
                sessions.appMainServerId.value?.let { serverId ->
                    when (sessions.sessionState(serverId).value) {
                        is SessionState.None, is SessionState.HasValidSid -> {
                        }
                        is SessionState.NoNetwork -> {
                            showSnackBarEvent.postValue(Pair(R.string.noNetwork, 0))
                        }
                        else -> {
                            showSnackBarEvent.postValue(Pair(R.string.connection_error, R.string.retry))
                        }
                    }
                }
                return@withContext false
            }
            // The !! throws if the main server id became null after the API was created.
            val serverId = sessions.appMainServerId.value!!
            // Anything but a Success carrying recent_list data ends the fetch with false and
            // leaves the table untouched.
            val remoteRecent = (api.list.getRecentLists(type) as? CgiResult.Success)?.data as? recent_list
                ?: return@withContext false
            val localRecords = recentTable.getRecords(serverId, type)
            // Ranges are recomputed before the merge writes to the table, so the emission that
            // follows groups records by the current day boundaries.
            updateTimeRangeMap()
            mergeAndSaveToDatabase(serverId, remoteRecent, localRecords)
            // After a successful merge, the thumbnail check is triggered for the same server id.
            ThumbnailDisplay.info.triggerCheckThumbnailJob(viewModelScope, serverId)
            true
        }

        private fun updateTimeRangeMap() {
            // Cleared first, so a group missing from the new ranges does not keep a stale range.
            timeRangeMap.clear()
            timeRangeMap.putAll(RecordTimeGroup.getTimeRange(System.currentTimeMillis()))
        }
    }
}
