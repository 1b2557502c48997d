/*
 * Base fragment for choosing a folder on local storage: a LocalFolderViewModel rooted at the
 * storage root lists the current folder, and the fragment draws that list, a breadcrumb and a
 * swipe-refresh spinner from its LiveData. Moving between folders goes through the view model's
 * contents (navigateTo, navigateUp, createAndEnterFolder), and each level change updates the
 * breadcrumb and the options menu. Storage access is checked by showing
 * StoragePermissionHandlerFragment as a child dialog, when the view is created, on refresh and on
 * confirm. Its result returns through a child fragment result listener, and a granted result for a
 * real path is passed to the subclass's doHasStoragePermission.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.applyDefaultIcon
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.SelectFileContentDialogBinding
import com.zendavel.qfile.model.filebrowser.LocalFolderContents
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.sdcard.QCL_StorageHelper
import kotlin.reflect.full.createInstance

abstract class BaseSelectLocalFolderFragment : QBU_BaseFragment(), QBU_RecycleView.OnImageLoadingListener, QBU_RecycleView.OnItemClickListener, PathBreadcrumb.PathLevelClickListener {

    companion object {
        /**
         * Action code sent with the SD-root check made when the view is created; a result carrying
         * this action never reaches doHasStoragePermission and only refreshes the listing.
         */
        const val CHECK_SD_ROOT = 1000
    }

    /**
     * The factory lambda runs on first access, so the subclass's filterInternal and filterExternal
     * are read then, not during construction.
     */
    protected val localContentVm by viewModels<LocalFolderViewModel> {
        LocalFileViewModelFactory(LocalFolderContents.RootAt.StorageRoot, filterInternal, filterExternal)
    }

    // binding
    lateinit var binding: SelectFileContentDialogBinding

    // value
    protected open val requestReason by lazy {
        QBU_AndroidResourceString.create(R.string.request_file_browser_permission, intArrayOf(R.string.app_name))
    }
    protected open val neverAskRedirectHint by lazy { QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, intArrayOf(R.string.app_name)) }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setOptionMenuId(R.menu.fragment_folder_select)
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        // "new folder" is only available below the storage root level
        if (localContentVm.contents.folderLevel.value?.size ?: 0 > 1) {
            return
        }

        menu.removeItem(R.id.action_make_directory)
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        return when (itemId) {
            R.id.action_make_directory -> {
                // Showing a dialog after state is saved makes its commit throw, so the menu event
                // is reported as unhandled instead.
                if (childFragmentManager.isStateSaved) {
                    return false
                }
                // A name the dialog returns under the "newFolderName" result key is handled by the
                // listener registered at the end of doOnViewCreated.
                CreateFolderDialog::class.createInstance().apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
                true
            }
            else -> false
        }
    }

    open val showDefaultButton: Boolean = false

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SelectFileContentDialogBinding.inflate(inflater, container, false)

        binding.ctrl = localContentVm
        binding.lifecycleOwner = viewLifecycleOwner

        binding.fileContent.setEmptyIconRes(R.drawable.icon_img_empty_no_data)
        binding.fileContent.setEmptyTitle(getString(R.string.there_are_no_folders))

        // The lateinit field is set only here, so code that touches binding must run after
        // doCreateView.
        this.binding = binding

        // Inflate the layout for this fragment
        return binding.root
    }

    /**
     * The current toolbar title is kept in the view model so doOnViewDestroyed can put it back
     * after this fragment replaces it.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // store original title
        localContentVm.fragmentTitle = findToolbarOwner().toolbar.title

        // update title for this fragment
        findToolbarOwner().setTitle(getString(R.string.select_source))

        val rvFileList = binding.fileContent.rvFilelist

        rvFileList.prepare()
        rvFileList.setDisPlayMode(1)
        rvFileList.setOnItemClickListener(this)
        rvFileList.setOnImageLoadingListener(this)
        // Folder rows and file rows both use the no-info configuration.
        rvFileList.configFolder = rvFileList.configNoInfo
        rvFileList.configFile = rvFileList.configNoInfo

        // default button
        binding.showDefaultButton = showDefaultButton
        binding.btnDefault.setOnClickListener(SingleClickListener {
            doOnDefaultBtnClick()
        })

        // Every emission rebuilds the list from nothing: clear, re-add folders and files in order,
        // then notify; a null or empty list shows the empty state instead.
        localContentVm.contents.childList.observe(viewLifecycleOwner) { fileList ->
            binding.fileContent.setHideLoading(true)
            with(rvFileList) {
                clearAllChild()
                if (fileList.isNullOrEmpty()) {
                    binding.fileContent.setIsShowEmpty(true)
                } else {
                    fileList.forEach { item ->
                        when (item.type) {
                            is Type.Folder -> addFolders(item)
                            else -> addFiles(item)
                        }
                    }
                    binding.fileContent.setIsShowEmpty(false)
                }
            }
            rvFileList.notifyDataSetChanged()
        }

        // Breadcrumb
        val breadcrumb = PathBreadcrumb(binding.fileContent.rvBreadcrumb)
        breadcrumb.setLevelListener(this)
        localContentVm.contents.folderLevel.observe(viewLifecycleOwner) { pathList ->
            breadcrumb.data.updatePaths(pathList, getDisplayName = { _, data ->
                data.display
            })
            // Makes doPrepareOptionMenu run again, so the make-directory item follows the new
            // depth.
            findToolbarOwner().invalidateOptionMenu()
        }

        // Swipe refresh container
        val srFilebrowser = binding.fileContent.srFilebrowser
        srFilebrowser.setOnRefreshListener {
            // The listing is refreshed first; a permission dialog without a target path is shown
            // only when the helper says the permission flow is needed, and its answer arrives at
            // the result listener below.
            localContentVm.contents.refresh()

            // check storage permission
            if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow()) {
                val refreshPermissionFragment = StoragePermissionHandlerFragment::class.createInstance()
                refreshPermissionFragment.arguments = Bundle().apply {
                    putParcelable(
                        StoragePermissionHandlerFragmentArgs::class.java.name,
                        StoragePermissionHandlerFragmentArgs(
                            requestReason = requestReason,
                            neverAskRedirectHint = neverAskRedirectHint
                        )
                    )
                }
                refreshPermissionFragment.show(childFragmentManager, null)
            }
        }
        localContentVm.contents.isLoading.observe(viewLifecycleOwner) {
            // The spinner mirrors the loading state, so it also stops after a refresh started by
            // code.
            srFilebrowser.isRefreshing = it
        }

        // Confirm button
        localContentVm.confirmEvent.observe(viewLifecycleOwner, EventObserver { selectedPath ->
            onConfirmBtnClick(selectedPath)
        })

        // storage permission result
        val permissionResultRequestKey = StoragePermissionHandlerFragmentResult::class.java.name
        // The request key and the bundle key are the same class name, so the result is expected
        // under that name inside the bundle.
        val permissionResultBundleKey = StoragePermissionHandlerFragmentResult::class.java.name
        childFragmentManager.setFragmentResultListener(permissionResultRequestKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey == permissionResultRequestKey) {
                bundle.get(permissionResultBundleKey)
                    .let {
                        val result = it as? StoragePermissionHandlerFragmentResult
                        if (result != null) {
                            // Only a grant for a non-empty path outside the SD-root check goes to
                            // the subclass; a denial, the SD-root check result or a null or empty
                            // path just refreshes, so a granted SD-root check reloads the list
                            // rather than selecting anything.
                            if (result.isGrant && result.action != CHECK_SD_ROOT && result.path?.isNotEmpty() == true) {
                                // has permission
                                doHasStoragePermission(result.path!!)
                            } else {
                                localContentVm.contents.refresh()
                            }
                        } else {
                            // A missing entry or one of another type is logged and otherwise
                            // ignored.
                            Log.w("listenOnResult", "Can't retrieve data with requestKey: $permissionResultRequestKey, bundle key: $permissionResultBundleKey")
                        }
                    }
            }
        }

        // Cancel button
        localContentVm.cancelEvent.observe(viewLifecycleOwner, EventObserver {
            onCancelBtnClick()
        })

        // check storage permission
        val storagePermissionFragmentArgs = if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            grantSDRootPermission
        ) {
            // Below Android 11, and only when the subclass asks for it, the SD root is checked
            // with CHECK_SD_ROOT; otherwise the dialog checks storage without a target path.
            StoragePermissionHandlerFragmentArgs(
                targetPath = QCL_StorageHelper.getSDRoot(context, false),
                action = CHECK_SD_ROOT,
                requestReason = requestReason,
                neverAskRedirectHint = neverAskRedirectHint
            )
        } else {
            StoragePermissionHandlerFragmentArgs(
                requestReason = requestReason,
                neverAskRedirectHint = neverAskRedirectHint
            )
        }
        val permissionFragment = StoragePermissionHandlerFragment::class.createInstance()
        permissionFragment.arguments = Bundle().apply {
            putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, storagePermissionFragmentArgs)
        }
        // Shown every time the view is created, including after a configuration change.
        permissionFragment.show(childFragmentManager, null)

        // create folder
        childFragmentManager.setFragmentResultListener("newFolderName", viewLifecycleOwner) { _, bundle ->
            val folderName = bundle.getString("newFolderName")
            // A null or empty name is ignored; otherwise the folder is created and entered.
            if (!TextUtils.isEmpty(folderName)) {
                localContentVm.contents.createAndEnterFolder(folderName!!)
            }
        }
    }

    override fun doOnViewDestroyed() {
        // An empty saved title is not restored, so the toolbar keeps whatever it shows.
        if (!TextUtils.isEmpty(localContentVm.fragmentTitle)) {
            findToolbarOwner().toolbar.title = localContentVm.fragmentTitle
        }
    }

    /**
     * Receives the path from a granted permission result that was not the SD-root check, such as
     * the one requested in onConfirmBtnClick.
     */
    abstract fun doHasStoragePermission(selectPath: String)

    open fun doOnDefaultBtnClick() {

    }

    /**
     * Passed to the view model factory as filterInternalContent.
     */
    abstract val filterInternal: Boolean

    /**
     * Passed to the view model factory as filterExternalAndUSBContent.
     */
    abstract val filterExternal: Boolean

    /**
     * Only has an effect below Android 11, where it adds the SD-root check when the view is
     * created.
     */
    abstract val grantSDRootPermission : Boolean

    override fun onItemClick(position: Int, attached: Any?) {
        // Anything that is not a FileItem, and any non-folder item, leaves the view unchanged.
        val item = attached as? FileItem ?: return
        when (item.type) {
            is Type.Folder -> {
                localContentVm.contents.navigateTo(item)
            }

            else -> Unit
        }
    }

    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        actionMode()?.finish() // exit action mode before navigate up

        // The difference is the number of steps up: tapping level 1 of 4 asks for navigateUp(3).
        localContentVm.contents.navigateUp(totalLevel - level)
    }

    override fun doOnBackPress(): Boolean {
        // A null level list is not treated as the root, so back then still calls navigateUp(1) and
        // consumes the event.
        val isAtRoot = localContentVm.contents.folderLevel.value?.size == 1
        if (isAtRoot) {
            // at root, back key event should be processed by activity
            return false
        } else {
            localContentVm.contents.navigateUp(1)
        }
        return true
    }

    open fun onConfirmBtnClick(selectedPath: FileItem) {
        // check storage permission
        val confirmPermissionFragment = StoragePermissionHandlerFragment::class.createInstance()
        confirmPermissionFragment.arguments = Bundle().apply {
            putParcelable(
                StoragePermissionHandlerFragmentArgs::class.java.name,
                StoragePermissionHandlerFragmentArgs(
                    targetPath = (selectedPath.parentPath?.toMutableList() ?: mutableListOf()).apply { add(selectedPath.path) }.toPathString(),
                    requestReason = requestReason,
                    neverAskRedirectHint = neverAskRedirectHint
                )
            )
        }
        confirmPermissionFragment.show(childFragmentManager, null)
    }

    open fun onCancelBtnClick() {
        // Cancel leaves by popping the host's back stack rather than restoring state here.
        findManageFragmentHost().popBackStack()
    }

    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        (attached as? FileItem)?.apply {
            if (imageView != null) {
                // Only a default icon is set; a null view or a non-FileItem attachment is skipped.
                applyDefaultIcon(imageView)
            }
        }
    }

    class LocalFileViewModelFactory(val rootAt: LocalFolderContents.RootAt, private val filterInternalContent: Boolean = false, private val filterExternalAndUSBContent: Boolean = false) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored: the factory always builds a LocalFolderViewModel and casts it to
         * the requested type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return LocalFolderViewModel(rootAt, filterInternalContent, filterExternalAndUSBContent) as T
        }
    }
}
