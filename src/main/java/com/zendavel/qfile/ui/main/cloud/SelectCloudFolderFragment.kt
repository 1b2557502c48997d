/*
 * Lets the user browse cloud folders and pick one as a destination. Subclasses supply the account
 * id, the start folder and the initial path levels, and handle confirm and cancel. The nested
 * FolderTreeViewModel owns an ObjectContentsCached that its init starts with the start folder and
 * levels. The fragment observes the current layer, folder levels, progress and failures to fill
 * the list, the breadcrumb and the loading indicators. Item clicks, breadcrumb taps and back
 * presses all navigate through that contents object. Confirm and cancel reach the abstract
 * callbacks as Event values, and a folder created through ObjectActionViewModel is entered on
 * success.
 */
package com.zendavel.qfile.ui.main.cloud

import android.os.Bundle
import android.text.TextUtils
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
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.getDefaultIconRes
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.databinding.SelectObjectContentDialogBinding
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.model.cloud.BaseObjectContent
import com.zendavel.qfile.model.cloud.CloudLoadFail
import com.zendavel.qfile.model.cloud.ObjectContentsCached
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

abstract class SelectCloudFolderFragment : QBU_BaseFragment(), PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnImageLoadingListener {

    lateinit var binding: SelectObjectContentDialogBinding
    /**
     * The factory reads the three abstract properties when the view model is first requested, so
     * subclasses must have them ready by then; later changes to them do not reach an existing view
     * model.
     */
    val vm: FolderTreeViewModel by viewModels {FolderTreeViewModelFactory(this.targetQid, this.startFolder, this.folderLevel)}

    abstract val targetQid: String
    abstract val startFolder: CloudObject
    abstract val folderLevel: List<Path>

    abstract fun showRecycleBin(): Boolean
    abstract fun onConfirm(selectFolder: CloudObject)
    abstract fun onCancel()

    /**
     * Shown while a create-folder task runs; tapping its cancel calls cancelRunning on the task
     * model.
     */
    val progress = ProgressDialog()
    private val actionVm: ObjectActionViewModel by viewModels()

    /**
     * Returning false hands back-handling to the host when only one level remains; otherwise it
     * climbs one level, e.g. levels [root, A, B] become [root, A].
     */
    override fun doOnBackPress(): Boolean {
        // A null level list does not equal 1, so in that case it still calls navigateUp.
        if(vm.contents.folderLevel.value?.size == 1){
            return false
        }
        vm.contents.navigateUp(1)
        return true
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder.setOptionMenuId(R.menu.add_folder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectObjectContentDialogBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.ctrl = vm

        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.selectFolder))

        with(binding.objContent) {
            srcObjBrowser.setOnRefreshListener {
                this@SelectCloudFolderFragment.vm.contents.refresh(false)
            }
            setEmptyIconRes(R.drawable.icon_img_empty_no_data)
            setEmptyTitle(getString(R.string.there_are_no_folders))
            with(rvObjList) {
                configFolder = QBU_DisplayConfig(false, false)
                configFile = QBU_DisplayConfig(false, true)
                prepare()
                setDisPlayMode(1)
                setOnItemClickListener(this@SelectCloudFolderFragment)
                setOnImageLoadingListener(this@SelectCloudFolderFragment)
                // Both listeners request the next page, one at the list end and one at a special
                // position.
                setOnDataEndReachedListener { this@SelectCloudFolderFragment.vm.contents.loadMore() }
                setOnDataSpecialPosReachedListener { this@SelectCloudFolderFragment.vm.contents.loadMore() }
                // While the fast-scroll thumb is dragged, parents may not intercept touches and
                // pull-to-refresh is disabled, so the drag is not read as a refresh; refresh is
                // re-enabled when dragging stops.
                onFastScrollIconDraggingCallback = { isDragging ->
                    if(isDragging){
                        rvObjList.requestDisallowInterceptTouchEvent(true)
                    }
                    srcObjBrowser.isEnabled = !isDragging
                }
                // The popup shows the first character of the name only under name sort, e.g.
                // "Photos" gives "P"; other sorts and non-CloudObject data give a blank popup.
                setOnFastScrollPopupTextListener { _, data ->
                    if (data !is CloudObject){
                        return@setOnFastScrollPopupTextListener ""
                    }
                    if((this@SelectCloudFolderFragment.vm.contents as? BaseObjectContent)?.getSort() is CloudSort.Name){
                        data.name.firstOrNull()?.toString() ?: ""
                    }else{
                        ""
                    }
                }
            }
        }

        // Each emission rebuilds the whole list: it clears the children, adds each object as a
        // folder or a file by kind, then notifies. A null layer empties the list but leaves the
        // empty-state view as it was.
        vm.contents.currentLayer.observe(viewLifecycleOwner) { objects ->
            with(binding.objContent.rvObjList) {
                clearAllChild()
                if (objects == null) {
                    notifyDataSetChanged()
                    return@observe
                }
                binding.objContent.setIsShowEmpty(objects.isEmpty())
                objects.forEach {obj->
                    when(obj.kind){
                        CloudObject.Kind.Folder -> addFolders(obj)
                        else -> addFiles(obj)
                    }
                }
                notifyDataSetChanged()
            }

        }

        binding.objContent.rvBreadcrumb.run {
            val breadcrumb = PathBreadcrumb(this).also { it.setLevelListener(this@SelectCloudFolderFragment) }
            // The menu is invalidated on every level change so doPrepareOptionMenu runs again; at
            // a single level the breadcrumb is hidden rather than updated.
            vm.contents.folderLevel.observe(viewLifecycleOwner) { paths ->
                findToolbarOwner().invalidateOptionMenu()
                if (paths.size == 1) {
                    visibility = View.GONE
                    return@observe
                }
                visibility = View.VISIBLE
                breadcrumb.data.updatePaths(paths) { _: Int, path: Path -> path.display }
            }
        }

        // Loading shows the full loading view and blocks pull-to-refresh. RemoteFetching swaps
        // that view for the toolbar indicator and stops the refresh spinner. LoadMore changes
        // nothing, and any other state restores the idle UI.
        vm.contents.progressType.observe(viewLifecycleOwner) { progress ->
            when (progress) {
                ProgressType.Loading -> {
                    binding.objContent.setHideLoading(false)
                    binding.objContent.srcObjBrowser.isEnabled = false
                }
                ProgressType.RemoteFetching ->{
                    binding.objContent.srcObjBrowser.isRefreshing = false
                    binding.objContent.setHideLoading(true)
                    findToolbarOwner().showProgressIndicate(true)
                }
                ProgressType.LoadMore -> {
                    return@observe
                }
                else -> {
                    binding.objContent.setHideLoading(true)
                    binding.objContent.srcObjBrowser.isEnabled = true
                    binding.objContent.srcObjBrowser.isRefreshing = false
                    findToolbarOwner().showProgressIndicate(false)
                }
            }
        }

        // Only NoNetwork produces a toast; other failures are ignored here.
        vm.contents.loadFailEvent.observe(viewLifecycleOwner,  EventObserver{ fail->
            when(fail){
                CloudLoadFail.NoNetwork -> Toast.makeText(context, R.string.noNetwork, Toast.LENGTH_SHORT).show()
                else -> return@EventObserver
            }
        })

        // Confirm hands over the folder currently shown; if no current folder is set yet, nothing
        // is called.
        vm.confirmEvent.observe(viewLifecycleOwner, EventObserver {
            vm.contents.currentFolder.value?.let {
                onConfirm(it)
            }
        })

        vm.cancelEvent.observe(viewLifecycleOwner, EventObserver {
            onCancel()
        })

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

        // The create-folder dialog is shown on childFragmentManager, so its result under this key
        // arrives here. A missing or empty name is ignored; otherwise a folder is created inside
        // the current folder on targetQid.
        childFragmentManager.setFragmentResultListener("newFolderName", viewLifecycleOwner) {_, bundle->
            bundle.getString("newFolderName")?.let { newName->
                if(!TextUtils.isEmpty(newName)){
                    actionVm.taskExecuteModel.executeTask(ObjectTask.CreateFolder(vm.contents.currentFolder.value!!, newName), targetQid)
                }
            }
        }
        // The success event carries the created folder in extra; when it is a CloudObject the
        // browser moves into it through navigateToFolderNotExist, and other extras are ignored.
        actionVm.taskExecuteModel.createFolderSuccessEvent.observe(viewLifecycleOwner){
            val newFolder = it.extra as? CloudObject
            if(newFolder != null){
                vm.contents.navigateToFolderNotExist(newFolder)
            }
        }
    }

    /**
     * Turns off the toolbar indicator that RemoteFetching may have left on.
     */
    override fun doOnViewDestroyed() {
        findToolbarOwner().showProgressIndicate(false)
    }


    /**
     * Climbs size minus index levels, e.g. a breadcrumb size of 4 with index 1 calls
     * navigateUp(3).
     */
    override fun onPathLevelClick(index: Int, size: Int) {
        vm.contents.navigateUp(size - index)
    }

    /**
     * Only folders open; clicks on files or other data do nothing.
     */
    override fun onItemClick(index: Int, data: Any?) {
        if(data is CloudObject && data.kind == CloudObject.Kind.Folder){
            vm.contents.navigateTo(data)
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        // The add-folder item is made visible on every menu prepare.
        menu.findItem(R.id.file_action_add_folder)?.isVisible = true
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        if(itemId == R.id.file_action_add_folder){
            // The dialog is built by reflection with an empty argument bundle and shown as a child
            // fragment so its result reaches the listener registered in doOnViewCreated.
            CreateFolderDialog::class.createInstance().apply {
                arguments = bundleOf()
            }.show(childFragmentManager, null)
            return true
        }
        return super.doOnOptionItemSelected(itemId)
    }

    /**
     * Every item gets its default icon resource for its kind, not a remote thumbnail.
     */
    override fun onImageLoadingRequest(index: Int, view: ImageView?, data: Any?) {
        if(targetQid == null) return

        val obj = data as? CloudObject
        if(obj != null && view != null){
            GlideApp.with(this)
                .load(obj.getDefaultIconRes())
                .into(view)
        }
    }

    /**
     * Backs the picker screen through DialogControl. Check icons, sort title and thumbnails are
     * all off. Loading, progress and navigation state come straight from contents.
     */
    class FolderTreeViewModel(
        val targetQid: String,
        val startFolder: CloudObject,
        val folderLevel: List<Path>,
    ) : BaseObjectBrowserViewModel(), DialogControl {

        override val showCheckIcon = MutableLiveData(false)
        override val showSortTitle = MutableLiveData(false)
        override val showThumb = MutableLiveData(false)
        /**
         * Contents are tied to targetQid and the start folder's space id, and appendScope attaches
         * viewModelScope so their work follows this view model's life.
         */
        override val contents = ObjectContentsCached(targetQid, startFolder.spaceId, true).also { it.appendScope(viewModelScope) }
        override val isLoading = contents.isLoading
        override val progressType: LiveData<ProgressType> = contents.progressType
        // Virtual paths cannot be chosen as a target folder
        override val isConfirmEnable: LiveData<Boolean> = contents.folderLevel.map {
            // An empty level list disables confirm; so does a last level whose real path starts
            // with "virtual_path", while any other real path enables it.
            it.isNotEmpty() && !it.last().real.startsWith("virtual_path")
        }
        private val _confirmEvent = MutableLiveData<Event<Unit>>()
        val confirmEvent: LiveData<Event<Unit>> = _confirmEvent
        private val _cancelEvent = MutableLiveData<Event<Unit>>()
        val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

        /**
         * Wraps Unit in a new Event each call, so repeated taps each reach the fragment's
         * observer.
         */
        override fun confirm() {
            _confirmEvent.value = Event(Unit)
        }

        override fun cancel() {
            _cancelEvent.value = Event(Unit)

        }

        /**
         * Releases the contents when the view model is cleared, after the fragment is gone for
         * good.
         */
        override fun onCleared() {
            contents.release()
        }

        /**
         * Loading starts as soon as the view model is built, so the first layer can arrive before
         * the view observes it.
         */
        init {
            viewModelScope.launch {
                contents.startContentWith(startFolder, folderLevel)
            }
        }
    }

    /**
     * Whatever class is requested, this returns a FolderTreeViewModel cast to T, so it fits only
     * the vm delegate that passes it.
     */
    class FolderTreeViewModelFactory(
        var targetServerId: String,
        val startFolder: CloudObject,
        val folderLevel: List<Path>,
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FolderTreeViewModel(targetServerId, startFolder, folderLevel) as T
        }
    }
}
