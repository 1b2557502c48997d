/*
 * Lets the user browse local storage and pick files or folders. A subclass chooses the root folder
 * and receives the picked items. The fragment watches LocalFileViewModel and its folder contents
 * to fill the list, breadcrumb, title, refresh spinner and select-all icon. Taps, selections and
 * breadcrumb clicks are passed back to the view model. Confirming first opens the storage
 * permission dialog, and that dialog's fragment result decides what happens next. A granted
 * CONFIRM_ACTION calls onConfirmSelect, any other granted action rebuilds the root content, and a
 * denial closes every dialog.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.SelectLocalFileContentDialog2Binding
import com.zendavel.qfile.model.filebrowser.LocalFolderContents
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.sdcard.QCL_File
import kotlinx.coroutines.launch

/**
 * Subclasses must implement useDownloadFolderAsRootFolder and onConfirmSelect. The rest of the
 * select flow is wired up here.
 */
abstract class BaseSelectLocalFileFragment: QBU_BaseFragment(), PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemClickListener,
    QBU_RecycleView.OnImageLoadingListener, QBU_RecycleView.OnItemSelectListener,
    QBU_RecycleView.OnItemLongClickListener {

    /**
     * The view model is created lazily on first access, so useDownloadFolderAsRootFolder is read
     * once then. Its answer fixes the root for the whole life of the view model.
     */
    val vm: LocalFileViewModel by viewModels {
        LocalFileViewModelFactory(if (useDownloadFolderAsRootFolder()) LocalFolderContents.RootAt.DownloadFolder else LocalFolderContents.RootAt.StorageRoot)
    }

    /**
     * A null level list counts as size 1, meaning the root, so back is not consumed there. Deeper
     * down, the selection is cleared and the view goes up one level, so levels [root, A, B] become
     * [root, A].
     */
    override fun doOnBackPress(): Boolean {
        return if ((vm.contents.folderLevel.value?.size ?: 1) != 1) {
            vm.clearSelect()
            vm.contents.navigateUp(1)
            true
        } else {
            false
        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
            .setOptionMenuId(R.menu.select_all)
    }

    /**
     * At the top level of the storage root the select-all item is removed, matching the top-level
     * check in onItemLongClick. The item is not removed when rooted at the download folder.
     * Otherwise the icon shows isAllSelected, and the isAllSelected observer invalidates the menu
     * to redraw it.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        val selectAll = menu.findItem(R.id.menu_select_all)
        val iv_checkAll = selectAll?.actionView?.findViewById<ImageView>(R.id.iv_check)
        if (iv_checkAll != null) {
            if (!useDownloadFolderAsRootFolder() && (vm.contents.folderLevel.value?.size
                    ?: 1) == 1
            ) {
                menu.removeItem(R.id.menu_select_all)
                return
            } else {
                if (vm.isAllSelected.value == true) {
                    iv_checkAll.setImageResource(R.drawable.icon_select_on)
                } else {
                    iv_checkAll.setImageResource(R.drawable.icon_fileitem_select)
                }
            }
        }
        selectAll?.actionView?.setOnClickListener {
            vm.onCheckIconClick()
        }
    }

    /**
     * Set in onCreateView, so any use before the view exists throws.
     */
    lateinit var binding: SelectLocalFileContentDialog2Binding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding= SelectLocalFileContentDialog2Binding.inflate(inflater,container,false)
        binding.ctrl = vm
        binding.vm = vm
        binding.lifecycleOwner = viewLifecycleOwner

        // When currentFolder is null nothing is confirmed. Otherwise the full path is parentPath
        // plus the folder's own path, so parents [a, b] and path c give [a, b, c]. CONFIRM_ACTION
        // tells the permission result listener to hand over the selection.
        vm.confirmEvent.observe(viewLifecycleOwner, EventObserver { _ ->
            vm.viewModelScope.launch {
                // Storage permission for the current folder is checked before confirming
                vm.contents.currentFolder.value?.let { folder ->
                    onStoragePermissionRequired(
                        CONFIRM_ACTION,
                        (folder.parentPath?.toMutableList() ?: mutableListOf()).apply {
                            add(folder.path)
                        }.toPathString()
                    )
                }
            }
        })
        // Cancelling closes every dialog on the dialog host, not just this one.
        vm.cancelEvent.observe(viewLifecycleOwner) {
            this.findDialogHost().popAllDialog()
        }
        return binding.root
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.selectFolder))
        // The view model starts in action mode, so items are selectable as soon as the list shows.
        vm.setActionMode(true)
        binding.fileContent.setHideLoading(true)
        binding.fileContent.apply {
            setSortTitle(Settings().sortType.toString(requireContext()))
            rvFilelist.apply {
                setConfigFolder(QBU_DisplayConfig(false, true))
                setConfigFile(QBU_DisplayConfig(false, true))
                setConfigNotSelectable(QBU_DisplayConfig(false, false))
                prepare()
                setDisPlayMode(1)
                setOnItemClickListener(this@BaseSelectLocalFileFragment)
                setOnItemSelectListener(this@BaseSelectLocalFileFragment)
                setOnImageLoadingListener(this@BaseSelectLocalFileFragment)
                setEnterFolderEvent(enterFolderUnderSelect)
                // Swipe-to-refresh is turned off while the fast-scroll icon is dragged, so the
                // drag cannot start a reload.
                setOnFastScrollIconDraggingCallback {
                    binding.fileContent.srFilebrowser.isEnabled = !it
                }
            }
        }

        // While in action mode swipe-to-refresh stays disabled.
        vm.isInActionMode.observe(viewLifecycleOwner) { inActionMode ->
            binding.fileContent.setShowSelectAll(inActionMode)
            binding.fileContent.rvFilelist.setActionMode(inActionMode)
            binding.fileContent.srFilebrowser.isEnabled = !inActionMode
        }

        // Each emission clears the list and rebuilds it from scratch, re-marking items the view
        // model still holds as selected.
        vm.contents.childList.observe(viewLifecycleOwner) { files ->
            binding.fileContent.rvFilelist.apply {
                clearAllChild()
                // A null current folder is treated as non-virtual, so media checking stays on.
                val shouldCheckMediafile = !(vm.contents.currentFolder.value?.isVirtual ?: false)
                var count = 0
                var selectedCount = 0
                files?.forEach { file ->
                    val isSelected = vm.isFileSelected(file)
                    if (isSelected) selectedCount++
                    if (file.type is Type.Folder) {
                        addFolders(file, false, isSelected, shouldCheckMediafile)
                    } else {
                        addFiles(file, isSelected)
                    }
                    count++
                }
                // After each reload the selected count is the number of kept selections among the
                // children, and the total is the number of children just added.
                vm.updateCurrentSelectedCondition(selectedCount, count)
                notifyDataSetChanged()
            }
        }

        // Breadcrumb clicks come back through onPathLevelClick, and each level is shown by its
        // display text.
        val breadcrumb = PathBreadcrumb(binding.fileContent.rvBreadcrumb)
        breadcrumb.setLevelListener(this)
        vm.contents.folderLevel.observe(viewLifecycleOwner, { levels ->
            breadcrumb.data.updatePaths(levels) { _, path -> path.display }
        })

        val srFilebrowser = binding.fileContent.srFilebrowser

        srFilebrowser.setOnRefreshListener {
            vm.contents.refresh()
        }

        vm.contents.isLoading.observe(viewLifecycleOwner,{ isLoading->
            srFilebrowser.setRefreshing(isLoading)
        })

        // Invalidating the menu makes doPrepareOptionMenu run again and swap the select-all icon.
        vm.isAllSelected.observe(viewLifecycleOwner) {
            binding.fileContent.ivCheck.isSelected = it
            findToolbarOwner().invalidateOptionMenu();
        }

        vm.selectAllItemEvent.observe(viewLifecycleOwner){ tobeSelect ->
            binding.fileContent.rvFilelist.selectAll(tobeSelect)
        }
        vm.changeSortEvent.observe(viewLifecycleOwner) {
            onChangeSort()
        }

        // Each change of the selected count replaces the select-folder title set at view creation.
        vm.selectItemSize.observe(viewLifecycleOwner) {
            findToolbarOwner().setTitle(getString(R.string.str_selected, it))
        }
        // This event passes action 0, so a granted result reloads the root content instead of
        // confirming.
        vm.contents.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver {
            onStoragePermissionRequired(0, it.second)
        })
        setUpNavigationDialogResult()
    }

    /**
     * A tap only opens folders, and only outside action mode. Files and non-FileItem items are
     * ignored.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        if (!binding.fileContent.rvFilelist.isActionMode()) {
            when (val attachFile = attached) {
                is FileItem -> {
                    when (attachFile.type) {

                        is Type.Folder -> {
                            vm.contents.navigateTo(attachFile)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Action mode starts only below the top level, or anywhere when rooted at the download folder.
     * A null level list counts as 0. The long click is consumed in every case.
     */
    override fun onItemLongClick(position: Int, attached: Any?): Boolean {
        if ((vm.contents.folderLevel.value?.size ?: 0) > 1 || useDownloadFolderAsRootFolder()) {
            actionMode().start(0)
        }
        return true
    }

    /**
     * Audio is loaded through a QCL_File built on the full path. Other types use the path string
     * itself.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        if (attached is FileItem) {
            val data = if (attached.type is Type.File.Audio) {
                QCL_File(
                    context,
                    (attached.parentPath?.toMutableList() ?: mutableListOf()).apply {
                        add(attached.path)
                    }.toPathString()
                )
            } else {
                (attached.parentPath?.toMutableList() ?: mutableListOf()).apply {
                    add(attached.path)
                }.toPathString()
            }
            // Video, image and audio thumbnails skip Glide's disk cache and fall back to the
            // type's default icon while loading or on error. All other types just show that
            // default icon.
            imageView?.let {
                when (attached.type) {
                    is Type.File.Video, is Type.File.Image, is Type.File.Audio ->
                        GlideApp.with(it).load(data)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .placeholder(attached.type.defaultIconRes)
                            .error(attached.type.defaultIconRes)
                            .into(it)
                    else ->
                        GlideApp.with(it).load(attached.type.defaultIconRes).into(it)
                }
            }
        }
    }

    /**
     * The number of levels to climb is totalLevel minus level. Total 4 and level 2 climbs 2, and
     * clicking the current level (equal values) does nothing. The selection is cleared before
     * leaving the folder.
     */
    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        val backToTop = totalLevel - level
        if (backToTop > 0) {
            vm.clearSelect()
            vm.contents.navigateUp(backToTop)
        }
    }

    /**
     * The selected list and the current-folder count change together, so the all-selected state
     * stays in step. Non-FileItem items are ignored.
     */
    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        (attached as? FileItem)?.let {
            if (isSelect) {
                vm.addToSelectList(it)
                vm.increaseCurrentSelectCount()
            } else {
                vm.removeSelectList(it)
                vm.decreaseCurrentSelect()
            }
        }
    }

    /**
     * Receives the view model's selected files once storage permission is granted for
     * CONFIRM_ACTION.
     */
    abstract fun onConfirmSelect(selectFiles:List<FileItem>)

    /**
     * The arguments are stored under the args class name as the key. The dialog lives in
     * childFragmentManager, whose result listener is set in setUpNavigationDialogResult. The path
     * may be null.
     */
    internal fun onStoragePermissionRequired( action: Int, path: String?) {
        val config = StoragePermissionHandlerFragmentArgs(
            targetPath = path,
            action = action,
            requestReason = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name),
            neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name)
        )
        val args = Bundle()
        args.putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, config)
        val storagePermissionRequestDialogFragment = StoragePermissionHandlerFragment()
        storagePermissionRequestDialogFragment.arguments = args
        storagePermissionRequestDialogFragment.show(childFragmentManager,null)
    }

    /**
     * Builds a LocalFileViewModel for rootAt, whatever class is asked for.
     */
    class LocalFileViewModelFactory(val rootAt: LocalFolderContents.RootAt): ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LocalFileViewModel(rootAt) as T
        }
    }

    /**
     * Unlike onItemClick, this path is used during selection. It clears the selection before
     * entering the folder, so picks never span folders.
     */
    private val enterFolderUnderSelect = { _: View, obj: Any? ->
        if (obj is FileItem && obj.type is Type.Folder) {
            vm.clearSelect()
            vm.contents.navigateTo(obj)
        }
    }

    /**
     * Its result comes back through the Sort & Direction result listener set in
     * setUpNavigationDialogResult.
     */
    private fun onChangeSort() {
        val changeSortDialog = SelectSortConditionBottomSheetDialog()
        val arg = Bundle()
        changeSortDialog.arguments = arg
        changeSortDialog.show(childFragmentManager,null)
    }
    /**
     * Both listeners are bound to viewLifecycleOwner, so this must run after the view exists, as
     * doOnViewCreated does. The result class name is both the request key and the bundle key. A
     * missing or wrongly typed result only logs a warning.
     */
    private fun setUpNavigationDialogResult() {
        childFragmentManager.setFragmentResultListener(
            StoragePermissionHandlerFragmentResult::class.java.name,
            viewLifecycleOwner
        ) { requestKey, result ->
            if (requestKey == StoragePermissionHandlerFragmentResult::class.java.name) {
                (result.get(StoragePermissionHandlerFragmentResult::class.java.name) as? StoragePermissionHandlerFragmentResult)?.let { r ->
                    if(r.isGrant){
                        if(r.action == CONFIRM_ACTION){
                            onConfirmSelect(vm.selectedFiles.values.toList())
                        } else {
                            vm.contents.createRootContent()
                        }
                    }else{
                        findDialogHost().popAllDialog()
                    }
                } ?: Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: ${StoragePermissionHandlerFragmentResult::class.java.name}, bundle key: ${StoragePermissionHandlerFragmentResult::class.java.name}"
                )
            }
        }

        // A missing SelectedIndex reads as false and nothing changes. On true, sort type and
        // direction are read back from Settings, the sort icon turns 180 degrees for ascending and
        // 0 for descending, and the contents are re-sorted.
        childFragmentManager.setFragmentResultListener(
            "Sort & Direction result",
            viewLifecycleOwner
        ) { _, bundle ->
            val selectionDone = bundle.getBoolean("SelectedIndex")
            if(selectionDone){
                val sortType = Settings().sortType
                val direction = Settings().direction
                binding.fileContent.setSortTitle(sortType.toString(requireContext()))
                val rotate = when (direction) {
                    is Direction.ASC -> {
                        180
                    }
                    is Direction.DESC -> {
                        0
                    }
                }
                binding.fileContent.setIconRotation(rotate)

                vm.contents.sortBy(sortType, direction)
            }
        }


    }
    /**
     * Decides the view model's root and whether select-all and long-press are allowed at the top
     * level.
     */
    abstract fun useDownloadFolderAsRootFolder():Boolean
    companion object {
        /**
         * Separates a confirm request from action 0, which the permission event uses to rebuild
         * root content.
         */
        const val CONFIRM_ACTION = 100
    }
}
