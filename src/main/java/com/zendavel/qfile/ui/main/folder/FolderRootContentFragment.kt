/*
 * Shows the main server's root folders as one tab of a pager, filtered by the RootType passed in
 * its arguments. All tabs under the same parent fragment share one SharedRemoteRootFolderVm, which
 * asks QfileCache.shareFileList for the root listing and publishes it through rootFolders. The
 * fragment redraws its list whenever rootFolders changes, mirrors progressType into the toolbar
 * indicator and turns loadFailEvent into snacks or dialogs. Taps open the folder in a
 * FolderBaseFrag, or first route locked folders to an unlock or warning dialog. Folder icons are
 * loaded through Glide according to each folder's source and type.
 */
package com.zendavel.qfile.ui.main.folder

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.cachemanager.ShareMemoryCacheManager
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.OneShotShareData
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.getRemoteDeviceIconByProtocol
import com.zendavel.qfile.data.file.toFileItem
import com.zendavel.qfile.databinding.MainFilebrowserBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.cache.FileItemCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.filebrowser.cache.isOwnFetchFail
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.UploadMenuBottomSheetDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.BaseOpenFileFragment
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import com.zendavel.qfile.ui.player.multizone.SelectRenderDeviceDialog
import com.zendavel.qfile.ui.util.activity
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.widget.SnackHelper
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper

import java.util.ArrayList

import kotlin.math.roundToInt
import kotlin.reflect.full.createInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fragment registers itself as the list's click and image-loading listener and as the snack
 * action handler, so the callbacks further down are driven by the list and the snack bar, not by
 * direct calls.
 */
class FolderRootContentFragment : BaseOpenFileFragment(),
    QBU_RecycleView.OnItemClickListener,QBU_RecycleView.OnImageLoadingListener,
    SnackHelper.SnackActionListener {

    companion object {
        /**
         * Argument key under which the creator stores a Parcelable FolderRootTabData.RootType;
         * filterType reads it back and throws if it is missing.
         */
        const val FILTER_TYPE = "Root list filter type"
    }

    /**
     * Created in doOnViewCreated, so it must not be touched before the view exists;
     * onSaveInstanceState and navigateToFolder rely on that order.
     */
    private lateinit var mSnackHelper : SnackHelper

    /**
     * Scoped to the parent fragment, so every FolderRootContentFragment under the same parent
     * shares this instance, its cached root key and its display mode.
     */
    private val rootListVm : SharedRemoteRootFolderVm by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Scoped to the activity, so login events and login UI are shared with the other screens of
     * that activity.
     */
    private val simpleLogin: SimpleLoginVm by activityViewModels()

    /**
     * Inflated in doCreateView; every view access below goes through it.
     */
    lateinit var binding : MainFilebrowserBinding
    /**
     * Read lazily on first use, which happens in the rootFolders observer, after the arguments
     * have been set.
     */
    val filterType: FolderRootTabData.RootType by lazy {
        @Suppress("DEPRECATION")
        requireArguments().getParcelable<FolderRootTabData.RootType>(FILTER_TYPE)!!
    }

    /**
     * Icon edge in pixels for cloud folder icons. It is 0 when resolving fails, and the Glide
     * loaders then fall back to 100.
     */
    private val cloudIconSize: Int by lazy {
        // The theme's listPreferredItemHeight is turned into pixels using the current display
        // metrics and scaled by 0.75. For example, an item height that resolves to 128 px gives
        // 96. If the attribute is not a dimension, getDimension throws and the catch returns 0.
        try {
            // Icon size derived from the list item height
            val tv = TypedValue()
            requireContext().theme.resolveAttribute(
                android.R.attr.listPreferredItemHeight, tv, true)
            val actionBarHeight = TypedValue.coerceToString(tv.type, tv.data)
            val displayMetrics = DisplayMetrics()
            // From API 30 on, the resources' metrics are copied. Older versions ask the window's
            // default display. If the activity is null there, the metrics stay empty.
            if (Build.VERSION.SDK_INT >=  30) {
                displayMetrics.setTo(requireContext().resources.displayMetrics)
            } else {
                @Suppress("DEPRECATION")
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            }
            (tv.getDimension(displayMetrics) * 0.75).roundToInt()
        } catch (e: Exception) {
            // 0 is the "unknown" value that the loaders' takeIf { it > 0 } checks replace with
            // 100.
            0
        }
    }

    /**
     * Uses the shared overflow menu resource, shows its overflow as a bottom sheet and tints the
     * icons for the main page.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder.setOptionMenuId(R.menu.folder_overflow_all)
            .setOptionMenuOverflowWithBottomSheet(true)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
    }

    /**
     * The menu inflated from folder_overflow_all also serves folder pages, so the items that do
     * not apply to the root list are stripped here each time the menu is prepared.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        menu.removeItem(R.id.action_search)
        menu.removeItem(R.id.file_action_add_folder)
        menu.removeItem(R.id.file_action_select)
        menu.removeItem(R.id.file_action_add_my_favorite)
        menu.removeItem(R.id.file_action_remove_my_favorite)
        menu.removeItem(R.id.lockShareFolder)

        menu.removeItem(R.id.sort)

        //not need for rootList
        menu.removeItem(R.id.eject)
        menu.removeItem(R.id.emptyRecycle)
        menu.removeItem(R.id.action_import)

        // The advanced search item stays only when the main server supports full search. Its
        // action view gets the toolbar tint, its badge is hidden, and a tap on it goes straight to
        // launchFullNasSearch, because a custom action view does not trigger
        // doOnOptionItemSelected by itself.
        if (isFullNasSearchSupported()) {
            val searchItem = menu.findItem(R.id.file_action_advance_search)
            val searchActionView = searchItem?.actionView
            val searchIcon: ImageView? = searchActionView?.findViewById(R.id.iv_icon)
            searchIcon?.setImageTintList(ContextCompat.getColorStateList(requireContext(), R.color.dn_toolbarIconTint_MainPage))
            val messageBadge: View? = searchActionView?.findViewById(R.id.search_badge)
            messageBadge?.visibility = View.GONE
            searchActionView?.setOnClickListener { launchFullNasSearch() }
        } else {
            menu.removeItem(R.id.file_action_advance_search)
        }
    }

    /**
     * Returns false when the main server id is empty, when ServerConnectionManager does not know
     * the server, or when the server is QNE. Only a known non-QNE server enables search.
     */
    private fun isFullNasSearchSupported(): Boolean {
        val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return false
        val server = ServerConnectionManager.getServer(serverId) ?: return false
        return !server.isQne
    }

    /**
     * Repeats the checks of isFullNasSearchSupported, because this can also be reached from
     * doOnOptionItemSelected.
     */
    private fun launchFullNasSearch() {
        val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return
        val server = ServerConnectionManager.getServer(serverId) ?: return
        if (server.isQne.not()) {
            // A synthetic "My Nas" share-root item, built with the server's firmware version and
            // model name, serves as the search root for AdvanceSearchActivity.
            val root = FileItem(
                path = Path("", "My Nas"),
                source = Source.Remote.QTS(server.fWversion, server.internalModelName),
                type = Type.Folder.ShareRoot,
                isLocal = true
            )
            // Any exception from building or starting the intent is logged instead of propagating,
            // so the menu tap cannot crash the screen.
            try {
                val intent = Intent(activity, AdvanceSearchActivity::class.java)
                intent.putExtra("AdvanceSearchRoot folder", root)
                startActivity(intent)
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }
    }

    /**
     * Returns true only for the three handled ids, so the base class or the host can process every
     * other item.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.file_action_advance_search -> {
                launchFullNasSearch()
                return true
            }
            R.id.file_action_stream_to_other_device -> {
                findDialogHost().navigateTo(FileActionDestinations.showSelectRenderDeviceDialog(SelectRenderDeviceDialog.SelectRenderDeviceDialogArgs()))
                return true
            }
            // Refresh clears this tab's root cache entry through the shared ViewModel, so every
            // sibling tab receives the reloaded list.
            R.id.refresh -> {
                rootListVm.onRefresh()
                return true
            }
            else -> {
                return false
            }
        }
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainFilebrowserBinding.inflate(inflater, container, false)

        // Setting the lifecycle owner lets LiveData-backed binding expressions update while the
        // view lifecycle is active.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.executePendingBindings()
        // executePendingBindings runs first so the binding's views are ready before SnackHelper
        // captures the root and the snack anchor.
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)

        binding.emptyIconRes = R.drawable.icon_img_empty_no_data
        binding.emptyTitle = getString(R.string.there_are_no_folders)
        binding.emptySubTitle = ""
        binding.showFab = true

        // Restores any snack saved by onSaveInstanceState through mSnackHelper.saveState.
        mSnackHelper.restoreState(savedInstanceState)

        // The application-wide start-login event triggers the main login without the parameter
        // set, and it is handled once per event by EventObserver.
        QfileApplication.appStartLoginEvent.observe(viewLifecycleOwner, EventObserver {
            simpleLogin.login.doLoginMain(false)
        })

        // Only a tab that is not hidden shows the login progress dialog and returns true. A hidden
        // tab returns false and leaves the dialog to whichever listener handles it.
        simpleLogin.login.showLoginUI.addListener(viewLifecycleOwner,
            object : SimpleLoginModel.LoginProgressUIListener {
                override fun showLoginProgress(): Boolean {
                    if (isHidden.not()) {
                        dialogHost.navigateTo(LoginDialogs.progressDialog())
                        return true
                    }
                    return false
                }
            })

        // The swipe spinner is stopped at once. Progress is shown instead through progressType and
        // the toolbar indicator, which refreshRoot sets to RemoteFetching.
        binding.srFilebrowser.setOnRefreshListener {
            rootListVm.onRefresh()
            binding.srFilebrowser.isRefreshing = false
        }

        // After a successful login, if a "Start Folder" path was left in OneShotShareData, it is
        // converted to a FileItem and opened. Its parentPath becomes "My Nas" followed by the
        // item's own parent path, or just "My Nas" when the item has none. If the conversion
        // yields null, nothing happens.
        simpleLogin.login.loginSuccessEvent.observe(viewLifecycleOwner, Observer {
            val startFolderPath = OneShotShareData.getData("Start Folder") as String?
            startFolderPath?.let {
                val folderItem = startFolderPath.toFileItem()
                val path = ArrayList<Path>();
                path.add(Path("", "My Nas"))
                folderItem?.let {
                    it.parentPath?.let { path.addAll(it) }
                    navigateToFolder(folderItem.copy(parentPath = path))
                }
            }
        })

        // SingleClickListener wraps the toggle; the ViewModel flips the mode and stores it in
        // settings.
        binding.ivGirdList.setOnClickListener(SingleClickListener {
            rootListVm.changeDisplayMode()
        })

        // true, which comes from settings.isListView, shows icon_grid and passes 1 to
        // setDisPlayMode. false shows icon_list and passes 0.
        rootListVm.displayMode.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.ivGirdList.setImageResource(R.drawable.icon_grid)
                binding.rvFilelist.setDisPlayMode(1)
            } else {
                binding.ivGirdList.setImageResource(R.drawable.icon_list)
                binding.rvFilelist.setDisPlayMode(0)
            }
        })

        // Maps the shared fetch state to the UI. Remote fetching uses the toolbar indicator
        // instead of the in-list loading view. Loading shows the in-list view. Any other state
        // hides both and ends pull-refreshing.
        rootListVm.progressType.observe(viewLifecycleOwner, Observer {
            when (it) {
                ProgressType.RemoteFetching -> {
                    binding.hideLoading = true
                    findToolbarOwner().showProgressIndicate(true)
                }
                ProgressType.Loading -> {
                    binding.hideLoading = false
                }
                else -> {
                    binding.hideLoading = true
                    findToolbarOwner().showProgressIndicate(false)
                    // isPullRefreshing is the same LiveData the ViewModel exposes as isLoading, so
                    // this also clears RefreshControl's loading state.
                    rootListVm.isPullRefreshing.value = false
                }
            }
        })

        // Result of the unlock dialog opened from openFolder. Only a successful UnlockShareFolder
        // acts; failures and other task types are ignored here.
        fileActionVm.taskExecuteFinishEvent.observe(viewLifecycleOwner, EventObserver { (data, result) ->
            if (data is FileTask.UnlockShareFolder) {
                when (result) {
                    is FileAction.Status.Success -> {
                        // Schedules the delayed reload so the list shows the folder's new lock
                        // state, then opens the unlocked folder right away.
                        rootListVm.invalidateCache()
                        navigateToFolder(data.shareFolder)
                    }
                    else -> {}
                }
            }
        })

        // Each fetch failure that the ViewModel attributes to its own root key arrives here once.
        rootListVm.loadFailEvent.observe(viewLifecycleOwner, EventObserver {
            onContentLoadingFail(it)
        })

        // Only error code 263 is handled. It closes every open dialog first and then shows a
        // single-button, non-cancelable login-failed message. Other codes do nothing here.
        simpleLogin.login.loginFailEvent.observe(viewLifecycleOwner, Observer { (_, errorCode) ->
            when(errorCode) {
                263 -> {
                    dialogHost.popAllDialog()
                    MessageDialog.newInstance(title = R.string.login_failed,
                        message = R.string.login_to_another_device_warning,
                        singleButton = true,
                        cancelable = false).show(childFragmentManager, null)
                }
            }
        })

        // A dialog shown by the dialog host can ask to edit a server. The listener ignores results
        // without "ServerId", clears all dialogs and opens the edit-server dialog for that id.
        val manager = dialogHost.hostManager
        manager.setFragmentResultListener("Show edit connection page",
            viewLifecycleOwner) { _, bundle ->
            val serverId = bundle.getString("ServerId") ?: return@setFragmentResultListener
            findDialogHost().popAllDialog()
            findDialogHost().navigateTo(LoginAddServerDialogs.editServerData(serverId))
        }

        // The list reports taps to onItemClick and image requests to onImageLoadingRequest, both
        // below.
        binding.rvFilelist.setOnItemClickListener(this)
        binding.rvFilelist.setOnImageLoadingListener(this)

        // While the fast-scroll handle is being dragged, pager swipes and pull-to-refresh are
        // disabled and the FAB is hidden. Both are restored when the drag ends.
        binding.rvFilelist.setOnFastScrollIconDraggingCallback {
            findImplementOrNull(false, QBUI_ViewPagerControl::class.java)?.enableSwipe(!it)
            binding.srFilebrowser.isEnabled = !it
            if(it) {
                if (binding.fabMenu.isMenuButtonHidden.not()) {
                    binding.fabMenu.hideMenuButton(true)
                }
            } else {
                binding.fabMenu.showMenuButton(true)
            }
        }

        // The pager may be swiped only while the list is idle, so a scroll gesture is not taken
        // over by the ViewPager.
        binding.rvFilelist.addOnScrollListener(object: androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        findImplementOrNull(false, QBUI_ViewPagerControl::class.java)?.enableSwipe(true)
                    }
                    else -> {
                        findImplementOrNull(false, QBUI_ViewPagerControl::class.java)?.enableSwipe(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {

            }
        })

        // Column count comes from a resource and must be set before prepare(). The display mode
        // set here is replaced as soon as the displayMode observer fires.
        binding.rvFilelist.setColumnCount(binding.rvFilelist.resources.getInteger(R.integer.qbu_folder_view_grid_span_count))
        binding.rvFilelist.setSkipDetachWindowForViewPager2(true)
        binding.rvFilelist.prepare()
        binding.rvFilelist.setDisPlayMode(1)

        // Each new root list rebuilds the whole RecyclerView: the view is cleared, the list is
        // filtered for this tab, each folder is added, and bottom padding is appended.
        rootListVm.rootFolders.observe(viewLifecycleOwner) { folders ->
            binding.rvFilelist.clearAllChild()
            // Local keeps everything that is neither RemoteDevice nor RemoteCloud, which matches
            // the "else" bucket that pageList counts. So the tabs built from pageList and the rows
            // shown here stay consistent.
            val filterFolder = folders.filter {
                when (filterType) {
                    FolderRootTabData.RootType.All -> {
                        true
                    }
                    FolderRootTabData.RootType.Local -> {
                        it.type !is Type.Folder.ShareRoot.RemoteDevice && it.type !is Type.Folder.ShareRoot.RemoteCloud
                    }
                    FolderRootTabData.RootType.Remote -> {
                        it.type is Type.Folder.ShareRoot.RemoteDevice
                    }
                    FolderRootTabData.RootType.Cloud -> {
                        it.type is Type.Folder.ShareRoot.RemoteCloud
                    }
                }
            }
            // An empty filtered result, including an empty root list, switches the binding to the
            // empty-state view configured above.
            binding.isShowEmpty = filterFolder.isEmpty()
            filterFolder.forEach {
                binding.rvFilelist.addFolders(it, false, false, false)
            }
            // Padding is added after the folders so that it stays the last element.
            binding.rvFilelist.addBottomPadding()
            binding.rvFilelist.notifyDataSetChanged()
        }

        // A child dialog reports that cloud storage is not supported for the region, and the
        // region selection dialog opens in response.
        childFragmentManager.setFragmentResultListener("CloudStorageNotSupportChinaRegion", viewLifecycleOwner) { requestKey, _ ->
            when (requestKey) {
                "CloudStorageNotSupportChinaRegion" -> {
                    QBW_SelectQidRegionDialogFragment.showDialog(this)
                }
            }
        }

        // The FAB menu is rebuilt from its menu resource and then made visible.
        prepareFabButton()
        binding.fabMenu.showMenuButton(true)

        setupUploadDialogResult()

        setUpMediaOpenNavigation()
    }

    /**
     * Events that are not RemoteLoadFail, and unlisted failures, fall into the empty else branch
     * and are dropped. Most failures show a snack or an error message. The session failure also
     * offers a "Retry login" action that onSnackAction handles.
     */
    private fun onContentLoadingFail(failEvent: Any) {
        when(failEvent as? RemoteLoadFail) {
            RemoteLoadFail.NoNetwork -> {
                mSnackHelper.show(R.string.noNetwork)
            }
            RemoteLoadFail.CannotConnectToRemoteServer -> {
                showErrorMessage(R.string.remote_server_connect_failed_msg)
            }
            RemoteLoadFail.PermissionDenied -> {
                mSnackHelper.show(R.string.str_permission_denied)
            }
            RemoteLoadFail.FolderNotExist -> {
                showErrorMessage(R.string.error_file_does_not_exists)
            }
            RemoteLoadFail.SessionVerifyFail -> {
                mSnackHelper.show(R.string.connection_error, R.string.retry, "Retry login")
            }
            RemoteLoadFail.HybridMountUploadFail -> {
                showErrorMessage(R.string.failed_to_upload_files_see_cachemount)
            }
            else -> {}
        }
    }

    /**
     * Only FileItems whose type is a Type.Folder open. Other attached data and other item types
     * are ignored.
     */
    override fun onItemClick(position: Int, attachData: Any?) {
        (attachData as? FileItem)?.let {
            if (it.type is Type.Folder) {
                openFolder(it)
            }
        }
    }

    /**
     * Every type that reaches here is a Type.Folder, so the specific lock types must come before
     * the generic branch, because when takes the first match.
     */
    private fun openFolder(folder: FileItem) {
        when (folder.type) {
            is Type.Folder.ShareRoot.EncryptLock -> {
                // Encrypted share folders open the file-action sheet with an UnlockShareFolder
                // task. Success comes back through taskExecuteFinishEvent and then opens the
                // folder.
                dialogHost.navigateTo(FileActionDestinations.showFileActionRootDialog(
                    FileActionBottomSheetDialogArgs(FileTask.UnlockShareFolder(folder)))
                )
            }
            is Type.Folder.HybridMountEncryptFolder -> {
                // Locked hybrid-mount folders only show a warning. Unlocked ones open normally.
                when((folder.type as Type.Folder.HybridMountEncryptFolder).isLock)
                {
                    true -> {
                        // The message depends on the folder owner: one for an empty owner, one
                        // when the owner equals the logged-in server's username, and one for
                        // anyone else.
                        val warnStringId = with(((folder.type) as Type.Folder.HybridMountEncryptFolder).owner) {
                            if(this.isEmpty()) {
                                R.string.hybridmount_encrypt_folder_warn_message_no_owner
                            } else if(this == ServerConnectionManager.loginServer?.username) {
                                R.string.hybridmount_encrypt_folder_warn_message_for_mount_owner
                            } else {
                                R.string.hybridmount_encrypt_folder_warn_message_for_not_owner
                            }
                        }

                        MessageDialog.newInstance(message = warnStringId).show(childFragmentManager, null)
                    }
                    false -> {
                        navigateToFolder(folder)
                    }
                }
            }
            is Type.Folder -> {
                navigateToFolder(folder)
            }
            else -> { }
        }
    }

    /**
     * Clears pending snacks so they do not reappear over the new page. It then passes the folder
     * to a new FolderBaseFrag through Args, stored under the Args class name, and pushes it onto
     * the managing host.
     */
    private fun navigateToFolder(folder: FileItem) {
        mSnackHelper.clearPendingSnack()
        val host = findManageFragmentHost()
        val bundle = Bundle()
        bundle.putParcelable(FolderBaseFrag.Args::class.java.name, FolderBaseFrag.Args(folder))
        val fragment = FolderBaseFrag::class.createInstance()
        fragment.arguments = bundle
        host.addFragmentToHost(fragment)
    }

    /**
     * Only remote QTS and QNE folders get images here. Items from other sources are left
     * unchanged.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView, attachData: Any?) {
        (attachData as? FileItem)?.let { folder ->
            when (folder.source) {
                is Source.Remote.QTS -> loadQtsImage(imageView,folder)
                is Source.Remote.QNE -> loadQneImage(imageView,folder)
                else -> {}
            }
        }
    }

    /**
     * Without a main server id, this returns before touching the view, so the view keeps whatever
     * image it already had.
     */
    private fun loadQtsImage(main: ImageView, file: FileItem) {
        val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return
        // The Glide request manager is the receiver in the block below, so load, clear and
        // isPaused refer to this fragment's Glide requests.
        GlideApp.with(this).apply {
            main.scaleType = ImageView.ScaleType.CENTER_CROP
            when (file.type) {
                is Type.Folder.ShareRoot.RemoteCloud -> (file.attr as? Attrs.RemoteFolder)?.let {
                    // An empty icon URL loads the type's default icon and returns before the scale
                    // type switches to CENTER, so the default keeps CENTER_CROP.
                    if (it.iconUrl.isEmpty()) {
                        load(file.type.defaultIconRes).into(main)
                        return
                    } else if(isPaused) {
                        main.setImageResource(file.type.defaultIconRes)
                    }
                    main.scaleType = ImageView.ScaleType.CENTER
                    // The icon is fetched through ServerUrlWrapper with the main server id and the
                    // item's cache key. It is sized to cloudIconSize or 100, and the default icon
                    // serves as placeholder and on error. RESOURCE disk caching keeps the resized
                    // result.
                    load(
                        ServerUrlWrapper(
                            serverId,
                            it.iconUrl,
                            file.cacheKey
                        )
                    )
                        .override(cloudIconSize.takeIf { it > 0 } ?: 100)
                        .placeholder(file.type.defaultIconRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(file.type.defaultIconRes)
                        .into(main)
                }
                is Type.Folder.ShareRoot.RemoteDevice -> (file.attr as? Attrs.RemoteFolder)?.let {
                    // Clearing first cancels any earlier request on this recycled view, so a late
                    // Glide result cannot replace the protocol icon.
                    clear(main)
                    main.setImageResource(getRemoteDeviceIconByProtocol(it.protocol))
                }
                else -> {
                    clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                }
            }
        }
    }

    /**
     * Mirrors loadQtsImage for QNE items: the attributes are read as Attrs.FileQne, and
     * centerInside replaces the CENTER scale type.
     */
    private fun loadQneImage(main: ImageView, file: FileItem) {
        val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return
        GlideApp.with(this).apply {
            when (file.type) {
                is Type.Folder.ShareRoot.RemoteCloud -> (file.attr as? Attrs.FileQne)?.let {
                    // Here an empty URL clears pending requests and sets the default resource
                    // directly rather than loading it through Glide.
                    if (it.iconUrl.isEmpty()) {
                        clear(main)
                        main.setImageResource(file.type.defaultIconRes)
                        return
                    } else if(isPaused) {
                        main.setImageResource(file.type.defaultIconRes)
                    }
                    load(
                        ServerUrlWrapper(
                            serverId,
                            it.iconUrl,
                            file.cacheKey
                        )
                    )
                        .centerInside()
                        .override(cloudIconSize.takeIf { it > 0 } ?: 100)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(file.type.defaultIconRes)
                        .error(
                            ContextCompat.getDrawable(
                                requireContext(),
                                file.type.defaultIconRes
                            )
                        )
                        .into(main)
                }
                is Type.Folder.ShareRoot.RemoteDevice -> (file.attr as? Attrs.FileQne)?.let {
                    clear(main)
                    main.setImageResource(getRemoteDeviceIconByProtocol(it.protocol))
                }
                else -> {
                    clear(main)
                    main.setImageResource(file.type.defaultIconRes)
                }
            }
        }
    }

    /**
     * When the tab becomes visible during a remote fetch, the toolbar indicator is turned back on
     * and super is skipped. Every other case goes to the base class.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden.not() && rootListVm.progressType.value == ProgressType.RemoteFetching) {
            findToolbarOwner().showProgressIndicate(true)
        } else {
            super.onHiddenChanged(hidden)
        }

        // The stored list/grid setting may have changed while the tab was hidden, so the LiveData
        // is resynced on each show.
        if (hidden.not()) {
            rootListVm.syncDisplayMode()
        }
    }

    /**
     * Created once per parent fragment. It builds the cache key for the root listing, starts
     * collecting it, and reports fetch failures that match its key.
     */
    class SharedRemoteRootFolderVm: ViewModel(), RefreshControl {
        /**
         * Null until collectRootContent finds a non-empty main server id. refreshRoot and
         * invalidateCache create it on demand.
         */
        var cacheRootKeyItem: FileItemCacheKey? = null
        var wasSearchBtnBridgeShown = false
        val settings = Settings()
        val progressType = MutableLiveData(ProgressType.None)
        /**
         * Left null initially. The progressType observer resets it to false when fetching ends.
         */
        val isPullRefreshing = MutableLiveData<Boolean>()
        /**
         * Aliased to isPullRefreshing, so RefreshControl readers see the same value.
         */
        override val isLoading: MutableLiveData<Boolean> = isPullRefreshing
        /**
         * The unfiltered root list. Each tab filters it by its own RootType, and pageList derives
         * the available tabs from it.
         */
        val rootFolders = MutableLiveData<List<FileItem>>()
        val createTime = System.currentTimeMillis()
        /**
         * Builds the tab list. All is always first. Local, Remote and Cloud are added only when
         * the folders are of more than one kind and that kind is present. Each tab receives its
         * index, because size is the buildList's current size.
         */
        val pageList = rootFolders.map { folders ->
            var localCount = 0
            var remoteCount = 0
            var cloudCount = 0
            folders.forEach {
                when (it.type) {
                    is Type.Folder.ShareRoot.RemoteDevice -> remoteCount++
                    is Type.Folder.ShareRoot.RemoteCloud -> cloudCount++
                    else -> localCount++
                }
            }
            // Example: 3 local and 2 cloud folders give All(0), Local(1), Cloud(2). Five local
            // folders, or an empty list, give only All(0).
            buildList {
                add(
                    FolderRootTabData(
                    size,
                    FolderRootTabData.RootType.All
                ))
                // If any single count equals the total, all folders are of one kind, and an extra
                // tab would duplicate All.
                if (localCount != folders.size && remoteCount != folders.size && cloudCount != folders.size) {
                    if (localCount > 0) add(
                        FolderRootTabData(
                        size,
                        FolderRootTabData.RootType.Local
                    ))
                    if (remoteCount > 0) add(
                        FolderRootTabData(
                        size,
                        FolderRootTabData.RootType.Remote
                    ))
                    if (cloudCount > 0) add(
                        FolderRootTabData(
                        size,
                        FolderRootTabData.RootType.Cloud
                    ))
                }
            }
        }

        /**
         * Wrapped in Event so each failure is handled once even if several observers or
         * re-subscriptions see it.
         */
        val loadFailEvent = MutableLiveData<Event<Any>>()

        /**
         * Starts from the stored setting. true means settings.isListView is set.
         */
        var displayMode = MutableLiveData<Boolean>(settings.isListView)

        /**
         * Null errors are ignored. Other failures are forwarded only if they belong to this
         * ViewModel's root key and the main server.
         */
        private val fetchFailListener = object : ShareMemoryCacheManager.FailEventListener<RemoteLoadFail> {
            override fun onFetchFail(cacheName: String, key: String, error: RemoteLoadFail?) {
                error?.also {
                    if (isOwnRootFetchFail(cacheName, key)) {
                        // postValue lets the cache call this from any thread.
                        loadFailEvent.postValue(Event(it))
                    }
                }
            }
        }

        /**
         * Collection starts before the fail listener is registered. onCleared removes the
         * listener, so the cache does not keep this ViewModel alive.
         */
        init {
            collectRootContent()
            QfileCache.shareFileList.addFailEventLister(fetchFailListener)
        }

        /**
         * Always false until a root key exists. Otherwise the cache name and key are matched
         * against the main server id and this root key.
         */
        private fun isOwnRootFetchFail(cacheName: String, key: String): Boolean {
            return if (cacheRootKeyItem == null) {
                false
            } else {
                val serverId = QfileApplication.sessionModel.appMainServerId.value
                isOwnFetchFail(cacheName, key, serverId, listOf(cacheRootKeyItem!!.key))
            }
        }

        override fun onRefresh() {
            refreshRoot()
        }

        /**
         * The root item is a fixed "My Nas" share root, so its key identifies the root listing in
         * shareFileList. If there is no main server id, nothing is keyed or started.
         */
        private fun collectRootContent() {
            val rootItem = FileItem(
                path = Path("", "My Nas"),
                source = Source.Remote,
                type = Type.Folder.ShareRoot,
                isLocal = true
            )

            val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return
            cacheRootKeyItem = FileItemCacheKey(rootItem, "ShareFolderRoot")

            // Collection runs on the IO dispatcher inside viewModelScope, so it is cancelled when
            // the ViewModel is cleared.
            viewModelScope.launch(Dispatchers.IO) {
                collectRootContent(serverId)
            }
        }

        /**
         * Sets RemoteFetching first, so the UI shows the toolbar indicator. It builds the key and
         * starts collection if that never happened, then invalidates the root entry so the cache
         * fetches it again.
         */
        fun refreshRoot() {
            progressType.value = ProgressType.RemoteFetching

            val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return
            if (cacheRootKeyItem == null) {
                collectRootContent()
            }
            QfileCache.shareFileList.invalidate(serverId, cacheRootKeyItem!!)
        }

        /**
         * Waits one second before invalidating the root entry, without touching progressType. The
         * job is cancelled if the ViewModel is cleared during the wait.
         */
        fun invalidateCache() {
            viewModelScope.launch {
                delay(1000)
                val serverId = QfileApplication.sessionModel.appMainServerId.value.takeIf { it.isNotEmpty() } ?: return@launch
                if (cacheRootKeyItem == null) {
                    collectRootContent()
                }
                QfileCache.shareFileList.invalidate(serverId, cacheRootKeyItem!!)
            }
        }

        override fun onCleared() {
            super.onCleared()
            // Pairs with the registration in init.
            QfileCache.shareFileList.removeFailEventListener(fetchFailListener)
        }

        /**
         * Flips the mode, treating a null value as true, so the first toggle yields false. The
         * setting is written before the LiveData so that syncDisplayMode sees the same value.
         */
        fun changeDisplayMode() {
            val value = !(displayMode.value ?: true)
            settings.isListView = value
            displayMode.value = value
        }

        /**
         * Assigns only when the setting differs, which avoids a redundant redraw through the
         * displayMode observer.
         */
        fun syncDisplayMode() {
            val settingValue = settings.isListView
            if (displayMode.value != settingValue) {
                displayMode.value = settingValue
            }
        }

    }

    /**
     * Builds the FAB items from folder_floating_menu. The add-folder item is removed, and the FAB
     * is hidden when nothing is left. Each click is handled by item id and then closes the menu.
     */
    fun prepareFabButton() {
        val menu = MenuBuilder(context)
        val menuInflater = MenuInflater(context)

        menuInflater.inflate(R.menu.folder_floating_menu, menu)
        menu.removeItem(R.id.file_action_add_folder)

        binding.fabMenu.removeAllMenuButtons()
        // Old buttons are removed before the check, so a rebuild never duplicates entries.
        if(menu.size() == 0) {
            binding.showFab = false

        } else {
            binding.showFab = true
            binding.fabMenu.addMenuButton(menu, -1) {
                when (it.id) {
                    R.id.file_action_add_folder -> {
                        findDialogHost().navigateTo(
                            QBU_DialogDestination("CreateFolderDialog", CreateFolderDialog::class.java.name, null, "", false)
                        )
                    }
                    // Camera capture first goes through the storage-permission fragment, passing
                    // the app temp folder as target, the item id as action, and the rationale and
                    // never-ask messages.
                    R.id.file_action_camera -> {
                        val capturedFilePath: String = LocalStorageHelper.getAppTempFolderPath()
                        val rationaleRequest = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name)
                        val permissionDeniedMessage = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name)

                        val bundle = Bundle()
                        bundle.putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name,
                            StoragePermissionHandlerFragmentArgs(
                                targetPath = capturedFilePath,
                                action = it.id,
                                requestReason = rationaleRequest,
                                neverAskRedirectHint = permissionDeniedMessage)
                        )
                        val dialog = StoragePermissionHandlerFragment::class.createInstance()
                        dialog.arguments = bundle
                        dialog.show(childFragmentManager, null)
                    }
                    // Upload opens the upload bottom sheet with the select_upload_source menu.
                    // onUploadTaskAdded later reports that a task was queued.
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

                }
                // Runs after every handled or unhandled id, so the menu always closes after a tap.
                binding.fabMenu.close(true)
            }
        }
    }

    /**
     * Handles the commands attached by onUploadTaskAdded and onContentLoadingFail. The keys read
     * here must match the keys of the bundle built in onUploadTaskAdded.
     */
    override fun onSnackAction(snackBar: View, command: String, data: Parcelable?) {
        if (command == "Open background task page") {
            (data as? Bundle)?.also { bundle ->
                val tabIndex = bundle.getInt("TAB_INDEX")
                val filterType = bundle.getInt("Task type filter")
                snackBar.activity?.also {
                    it.startActivity(BackgroundTasksActivity.createIntent(it, tabIndex, filterType))
                }
            }
        } else if (command == "Retry login") {
            simpleLogin.login.doLoginMain(false)
        }
    }

    /**
     * Offers a "View" action that opens the background-task page with tab index 0 and type filter
     * 0.
     */
    override fun onUploadTaskAdded() {
        mSnackHelper.show(R.string.operation_would_run_in_background,
            R.string.view,
            "Open background task page",
            bundleOf("TAB_INDEX" to 0,
                "Task type filter" to 0))
    }

    /**
     * Saves the snack state for restoreState in doOnViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSnackHelper.saveState(outState)
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    /**
     * Returns true so the Chromecast icon is shown for this page.
     */
    override fun showChromeCastIcon(): Boolean {
        return true
    }
}
