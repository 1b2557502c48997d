/*
 * Lets the user browse folders on the remote server named by targetServerID and pick one, with
 * subclasses supplying the start folder, the confirm and cancel callbacks, and whether the recycle
 * bin and the recycling-space hint appear. FolderTreeViewModel owns a ShareFolderContentsCached
 * that loads and navigates folders. The fragment observes that object's LiveData for the child
 * list, folder levels, progress and load failures, and sends clicks, breadcrumb taps and back
 * presses into it as navigation calls. New folders go from the options menu to CreateFolderDialog,
 * then the "newFolderName" fragment result, then a FileTask run by FileActionViewModel, whose
 * success event navigates into the new folder. The isMyFavoriteRoot flag is set on navigation and
 * read by the breadcrumb to label its root entry.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.common.ext.nasRootDisplayLabel
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getRemoteDeviceIconByProtocol
import com.zendavel.qfile.databinding.SelectFileContentDialogBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.BaseFileContent
import com.zendavel.qfile.model.filebrowser.FileContent
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.filebrowser.cache.ShareFolderContentsCached
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.main.qfiling.QsyncSelectQfilingSpaceRecyclingFolderHintDialog
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import kotlinx.coroutines.launch

abstract class SelectRemoteFolderFragment :
    QBU_BaseFragment(),
    PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemClickListener,
    QBU_RecycleView.OnImageLoadingListener,
    SnackHelper.SnackActionListener {

    /**
     * Feeds isConfirmEnable: when only the root level is open, confirm is enabled only if this
     * returns true.
     */
    open fun allowSelectNasRoot(): Boolean = false
    abstract val targetServerID: String
    abstract fun onConfirm(selectFolder: FileItem)
    abstract fun onCancel()
    abstract fun showRecycleBin(): Boolean
    abstract fun showQfilingSpaceRecyclingFolderHint(): Boolean

    /**
     * Null makes the view model start from the server root; otherwise it opens this folder first.
     */
    abstract val startPath: FileItem?

    val vm by viewModels<FolderTreeViewModel> {
        // These three values are read only when the view model is first created, on the first
        // access to vm in onCreateView. Subclass values must be ready by then, and a retained view
        // model keeps its original values.
        FolderTreeViewModelFactory(targetServerID, startPath, allowSelectNasRoot())
    }
    /**
     * Assigned in onCreateView; snackHelper reads it lazily, so neither may be touched before the
     * view exists.
     */
    lateinit var binding: SelectFileContentDialogBinding

    private val progress = ProgressDialog()
    private val snackHelper: SnackHelper by lazy {
        SnackHelper(binding.fileContent.root, null, this)
    }
    private val actionVm: FileActionViewModel by viewModels()
    /**
     * Set from the current folder when the view is created and again on each navigation into a
     * folder by click or hint-dialog result. Going up does not reset it, so the breadcrumb root
     * label stays as it was.
     */
    private var isMyFavoriteRoot = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding to viewLifecycleOwner stops the layout's LiveData bindings from updating once
        // the view is destroyed. The layout gets the view model as its ctrl variable.
        binding = SelectFileContentDialogBinding.inflate(inflater, container, false)
            .also {
                it.lifecycleOwner = viewLifecycleOwner
                it.ctrl = vm
            }
        return binding.root
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        // doPrepareOptionMenu clears this menu at the root level, so a folder can only be created
        // inside a share.
        return builder.setOptionMenuId(R.menu.add_folder)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.selectFolder))
        binding.fileContent.srFilebrowser.setOnRefreshListener {
            vm.contents.refresh(false)
        }
        binding.fileContent.emptyIconRes = R.drawable.icon_img_empty_no_data
        binding.fileContent.emptyTitle = getString(R.string.there_are_no_folders)
        binding.fileContent.rvFilelist.apply {
            setConfigFolder(QBU_DisplayConfig(false, false))
            setConfigFile(QBU_DisplayConfig(false, true))
            prepare()
            setDisPlayMode(1)
            setOnItemClickListener(this@SelectRemoteFolderFragment)
            setOnImageLoadingListener(this@SelectRemoteFolderFragment)
            // Reaching the end of the data and reaching the special position both lead to the same
            // paging call.
            setOnDataEndReachedListener {
                (vm.contents as FileContent).loadMore()
            }
            setOnDataSpecialPosReachedListener {
                (vm.contents as FileContent).loadMore()
            }
            // While the fast-scroll thumb is dragged, swipe-to-refresh is disabled and the parent
            // may not steal touches. Only the enable flag is restored when dragging stops.
            setOnFastScrollIconDraggingCallback {
                if (it) {
                    this@apply.requestDisallowInterceptTouchEvent(true)
                }
                binding.fileContent.srFilebrowser.isEnabled = !it
            }
            // Share roots get no popup text. Other items show the first letter of the name under
            // name sort (for example "Photos" gives "P"), the scroll date tag under modified-date
            // sort, and nothing for any other sort.
            setOnFastScrollPopupTextListener { _, any ->
                (any as? FileItem)?.let { item ->
                    when (item.type) {
                        is Type.Folder.ShareRoot -> {
                            ""
                        }
                        else -> {
                            when ((vm.contents as? BaseFileContent)?.sortType) {
                                Sort.FileName -> item.name.first().toString()
                                Sort.ModifiedDate -> item.attr?.formattedScrollTagDate ?: ""
                                else -> ""
                            }
                        }
                    }
                } ?: ""
            }
        }.also { list ->

            vm.contents.childList.observe(viewLifecycleOwner) { n ->
                list.clearAllChild()
                // A null list just clears the rows and leaves the empty-state view as it was.
                if (n == null) {
                    list.notifyDataSetChanged()
                    return@observe
                }

                binding.fileContent.setIsShowEmpty(n.isEmpty())

                // Category bit 16 marks My Favorite entries
                if (!n.isEmpty() && n.first().category.hasBits(16)) {
                    // The grouping is chosen from the first item only. If that item has the
                    // favorite bit, every item goes into either the favorite group or the NAS
                    // group; otherwise items are split into folders and files.
                    n.forEach { item ->
                        if (item.category.hasBits(16)) {
                            list.addMyfavoriteFolderGroup(item)
                        } else {
                            list.addNasFolderGroup(item)
                        }
                    }
                } else {
                    n.forEach { item ->
                        when (item.type) {
                            is Type.Folder -> {
                                // The recycle-bin folder is matched by exact name and is listed
                                // only if the subclass asks for it.
                                if (item.name == "@Recycle") {
                                    if (showRecycleBin()) {
                                        list.addFolders(item)
                                    }
                                } else {
                                    list.addFolders(item)
                                }
                            }
                            else -> list.addFiles(item)
                        }
                    }
                }
                // One notify after the whole list has been rebuilt, not one per item.
                list.notifyDataSetChanged()
            }
        }

        // Read once here; before anything has loaded, the current folder is not a FileItem and the
        // flag becomes false.
        isMyFavoriteRoot = (vm.contents.currentFolder.value as? FileItem)?.category?.hasBits(16) ?: false
        PathBreadcrumb(binding.fileContent.rvBreadcrumb).apply {
            setLevelListener(this@SelectRemoteFolderFragment)
        }.also { b ->
            vm.contents.folderLevel.observe(viewLifecycleOwner) { list ->
                findToolbarOwner().invalidateOptionMenu()
                // One level means the root, which has no breadcrumb. The options menu is
                // invalidated first on every change so the add-folder action follows the level
                // count.
                if (list.size == 1) {
                    binding.fileContent.rvBreadcrumb.visibility = View.GONE
                } else {
                    binding.fileContent.rvBreadcrumb.visibility = View.VISIBLE
                    // Entry 0 is labelled as either the favorites root or the NAS root, depending
                    // on isMyFavoriteRoot. Virtual paths get a fixed display name from ApiConst,
                    // and real ones show their own name.
                    b.data.updatePaths(list) { index, path ->
                        if (index == 0) {
                            if (isMyFavoriteRoot) {
                                getString(R.string.menu_favorite)
                            } else {
                                nasRootDisplayLabel(requireContext(), targetServerID)
                            }
                        } else {
                            if (path.isVirtual) {
                                ApiConst.getFixDisplayName(requireContext(), path.display)
                            } else {
                                path.display
                            }
                        }
                    }
                }
            }
        }

        // Loading shows the full loader and blocks pull-to-refresh. RemoteFetching swaps to the
        // toolbar indicator. Any other state except LoadMore hides every indicator and re-enables
        // refresh.
        vm.contents.progressType.observe(viewLifecycleOwner) { p ->
            when (p) {
                ProgressType.Loading -> {
                    binding.fileContent.hideLoading = false
                    binding.fileContent.srFilebrowser.isEnabled = false
                }
                ProgressType.RemoteFetching -> {
                    binding.fileContent.srFilebrowser.isRefreshing = false
                    binding.fileContent.hideLoading = true
                    findToolbarOwner().showProgressIndicate(true)
                }
                // Paging keeps the current indicators so the list stays usable while more items
                // load.
                ProgressType.LoadMore -> Unit
                else -> {
                    binding.fileContent.hideLoading = true
                    binding.fileContent.srFilebrowser.isEnabled = true
                    binding.fileContent.srFilebrowser.isRefreshing = false
                    findToolbarOwner().showProgressIndicate(false)
                }
            }
        }
        // Payloads that are not RemoteLoadFail, and failure kinds not listed, show no message.
        // Only PermissionDenied uses the long toast.
        vm.contents.loadFailEvent.observe(viewLifecycleOwner, EventObserver<Any> {
            when (it as? RemoteLoadFail) {
                RemoteLoadFail.NoNetwork -> {
                    Toast.makeText(context, R.string.noNetwork, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.FolderNotExist -> {
                    Toast.makeText(context, R.string.error_file_does_not_exists, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.PermissionDenied -> {
                    Toast.makeText(context, R.string.str_permission_denied, Toast.LENGTH_LONG).show()
                }
                RemoteLoadFail.CannotConnectToRemoteServer -> {
                    Toast.makeText(context, R.string.remote_server_connect_failed_msg, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.SessionVerifyFail -> {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })
        // The confirmed folder is whatever folder is current now; if it is not a FileItem,
        // onConfirm is not called.
        vm.confirmEvent.observe(viewLifecycleOwner, EventObserver {
            (vm.contents.currentFolder.value as? FileItem)?.let { folderItem ->
                onConfirm(folderItem)
            }
        })
        vm.cancelEvent.observe(viewLifecycleOwner, EventObserver {
            onCancel()
        })

        // The dialog's cancel callback stops the running task and returns true.
        actionVm.taskExecuteModel.taskLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                progress.show(requireContext()) {
                    actionVm.taskExecuteModel.cancelRunning()
                    true
                }
            } else {
                progress.dismiss()
            }
        }

        // A null or empty name is ignored. The folder is created in the current folder, which must
        // be set by this point because of the !! below.
        childFragmentManager.setFragmentResultListener("newFolderName", viewLifecycleOwner) { _, bundle ->
            val newFolderName = bundle.getString("newFolderName")
            val targetServerID = targetServerID
            if (!newFolderName.isNullOrEmpty()) {
                actionVm.taskExecuteModel.executeTask(
                    FileTask.CreateFolder(
                        vm.contents.currentFolder.value!!,
                        newFolderName
                    ),
                    targetServerID
                )
            }
        }

        // The returned item is matched by equality against the current child list. If the list no
        // longer holds it, nothing happens.
        childFragmentManager.setFragmentResultListener("dialog_qfiling_space_recycling_folder_hint", viewLifecycleOwner) { _, bundle ->
            if (bundle.containsKey("data_target_item")) {
                bundle.getParcelable<FileItem>("data_target_item")?.let { fileItem ->
                    val item = vm.contents.childList.value?.firstOrNull { fileItem == it }
                    if (item != null) {
                        isMyFavoriteRoot = item.category.hasBits(16)
                        vm.contents.navigateTo(item)
                    }
                }
            }
        }

        // After a successful create, the browser moves into the new folder by its name.
        actionVm.taskExecuteModel.createFolderSuccessEvent.observe(viewLifecycleOwner) { task ->
            vm.contents.navigateToFolderNotExist(task.fileName)
        }

        actionVm.taskExecuteModel.showSnackBarEvent.observe(viewLifecycleOwner) { snackInfo ->
            snackHelper.show(snackInfo.message)
        }
    }

    /**
     * Snackbar actions are ignored; the helper is only used to show task messages.
     */
    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {
    }

    /**
     * At the root the press is left unhandled (false) so the host can close. If no levels are
     * known yet, the code still navigates up one level.
     */
    override fun doOnBackPress(): Boolean {
        vm.contents.folderLevel.value?.let { level ->
            if (level.size == 1) {
                return false
            }
        }
        vm.contents.navigateUp(1)
        return true
    }

    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        // The tapped level is turned into a number of steps up; for example, tapping level 1 of 4
        // gives navigateUp(3).
        vm.contents.navigateUp(totalLevel - level)
    }

    /**
     * Only folders react to a tap; files are ignored.
     */
    override fun onItemClick(position: Int, item: Any?) {
        (item as? FileItem)?.let { fileItem ->
            when (fileItem.type) {
                is Type.Folder -> {
                    when (val type = fileItem.type) {
                        is Type.Folder.HybridMountEncryptFolder -> {
                            if (type.isLock) {
                                // The warning for a locked encrypted folder depends on its owner:
                                // no owner, the logged-in user, or someone else. The folder is not
                                // opened in any of these cases.
                                val resId = when {
                                    type.owner.isEmpty() -> {
                                        R.string.hybridmount_encrypt_folder_warn_message_no_owner
                                    }
                                    type.owner == ServerConnectionManager.loginServer?.username -> {
                                        R.string.hybridmount_encrypt_folder_warn_message_for_mount_owner
                                    }
                                    else -> {
                                        R.string.hybridmount_encrypt_folder_warn_message_for_not_owner
                                    }
                                }
                                val dialog = MessageDialog.newInstance(descriptionRes = resId)
                                dialog.show(childFragmentManager, null)
                            } else {
                                vm.contents.navigateTo(fileItem)
                            }
                        }
                        is Type.Folder.ShareRoot.QfilingSpaceRecycling -> {
                            // When the hint is shown, navigation waits for the dialog's result,
                            // handled by the listener registered in doOnViewCreated.
                            if (showQfilingSpaceRecyclingFolderHint()) {
                                val args = QsyncSelectQfilingSpaceRecyclingFolderHintDialog.Args(fileItem)
                                val fragment = QsyncSelectQfilingSpaceRecyclingFolderHintDialog().apply {
                                    arguments = bundleOf(QsyncSelectQfilingSpaceRecyclingFolderHintDialog.Args::class.java.name to args)
                                }
                                fragment.show(childFragmentManager, null)
                            } else {
                                isMyFavoriteRoot = fileItem.category.hasBits(16)
                                vm.contents.navigateTo(fileItem)
                            }
                        }
                        else -> {
                            isMyFavoriteRoot = fileItem.category.hasBits(16)
                            vm.contents.navigateTo(fileItem)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        // With one level or none (folderLevel still null), the menu is emptied so no folder can be
        // created at the server root.
        if ((vm.contents.folderLevel.value?.size ?: 0) <= 1) {
            menu.clear()
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.file_action_add_folder -> {
                val fragment = CreateFolderDialog().apply {
                    arguments = bundleOf()
                }
                fragment.show(childFragmentManager, null)
                return true
            }
        }
        return super.doOnOptionItemSelected(itemId)
    }

    override fun doOnViewDestroyed() {
        // Turns off the toolbar indicator that RemoteFetching may have left on, since no observer
        // will reset it after the view is gone.
        findToolbarOwner().showProgressIndicate(false)
    }

    /**
     * Remote cloud roots with an icon URL load it through Glide, keyed on server, URL and
     * cacheKey, sized at 100 and with the default icon as placeholder and error image. Remote
     * devices get a protocol icon, and other items get their type's default icon. If a remote
     * root's attr is not RemoteFolder, nothing is loaded.
     */
    override fun onImageLoadingRequest(position: Int, iv: ImageView?, item: Any?) {
        val targetServerID = targetServerID
        (item as? FileItem)?.let { i ->
            iv?.let { icon ->
                when (i.type) {
                    is Type.Folder.ShareRoot.RemoteCloud -> {
                        (i.attr as? Attrs.RemoteFolder)?.let { attr ->
                            if (attr.iconUrl.isNotEmpty()) {
                                val url = ServerUrlWrapper(targetServerID, attr.iconUrl, i.cacheKey)
                                GlideApp.with(this)
                                    .load(url)
                                    .centerCrop()
                                    .override(100)
                                    .placeholder(i.type.getDefaultIconRes())
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .error(i.type.getDefaultIconRes())
                                    .into(icon)
                            } else {
                                GlideApp.with(this).load(i.type.getDefaultIconRes()).into(icon)
                            }
                        }
                    }
                    is Type.Folder.ShareRoot.RemoteDevice -> {
                        (i.attr as? Attrs.RemoteFolder)?.let { attr ->
                            icon.setImageResource(attr.protocol.getRemoteDeviceIconByProtocol())
                        }
                    }
                    else -> {
                        GlideApp.with(this).load(i.type.getDefaultIconRes()).into(icon)
                    }
                }
            }
        }
    }

    /**
     * create ignores modelClass and always builds a FolderTreeViewModel, which is why the
     * unchecked cast is suppressed.
     */
    class FolderTreeViewModelFactory(
        var targetServerId: String,
        val startPath: FileItem? = null,
        val allowSelectNasRoot: Boolean = false,
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FolderTreeViewModel(targetServerId, startPath, allowSelectNasRoot) as T
        }
    }

    class FolderTreeViewModel(
        val targetServerId: String,
        val startPath: FileItem?,
        val allowSelectNasRoot: Boolean = false,
    ) : BaseFileBrowserViewModel(), DialogControl {

        /**
         * The contents object is tied to viewModelScope, so its work shares the view model's
         * lifetime.
         */
        override val contents: ShareFolderContentsCached = ShareFolderContentsCached(targetServerId, true, true, true).also { it.appendScope(viewModelScope) }
        override val isLoading: LiveData<Boolean> = contents.isLoading
        override val progressType: LiveData<ProgressType> = contents.progressType
        /**
         * && binds before ||. Levels [root, share] with a real last entry give true, a virtual
         * last entry gives false, and [root] alone gives allowSelectNasRoot.
         */
        override val isConfirmEnable: LiveData<Boolean> = contents.folderLevel.map { it.size > 1 && !it.last().isVirtual || allowSelectNasRoot && it.size == 1 }
        override val showThumb: MutableLiveData<Boolean> = MutableLiveData(false)
        override val showCollapseAllGroupIcon: MutableLiveData<Boolean> = MutableLiveData(false)
        override val showSortTitle: MutableLiveData<Boolean> = MutableLiveData(false)
        override val showCheckIcon: MutableLiveData<Boolean> = MutableLiveData(false)

        /**
         * Each press wraps a new Event, so repeated confirms or cancels are each delivered.
         */
        private val _confirmEvent = MutableLiveData<Event<Unit>>()
        val confirmEvent: LiveData<Event<Unit>> = _confirmEvent

        private val _cancelEvent = MutableLiveData<Event<Unit>>()
        val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

        override fun confirm() {
            _confirmEvent.value = Event(Unit)
        }

        override fun cancel() {
            _cancelEvent.value = Event(Unit)
        }

        /**
         * Runs once per view model, so a recreated view keeps the loaded folder instead of
         * starting over.
         */
        init {
            viewModelScope.launch {
                if (startPath == null) {
                    contents.initContentWithRoot()
                } else {
                    contents.startContentWith(startPath)
                }
            }
        }

        /**
         * Releases the contents object when the view model is cleared.
         */
        override fun onCleared() {
            contents.release()
        }
    }
}
