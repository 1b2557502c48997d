/*
 * Shows a list of albums and opens an album's contents when one is tapped, forwarding this
 * fragment's upload arguments. onCreateView binds the layout to the shared vm, and doOnViewCreated
 * then sets the title, feeds vm.allAlbum into an AllAlbumList and handles storage permission. When
 * vm raises needToGrantPermissionEvent, a permission dialog is shown as a child fragment, and its
 * result either refreshes the albums or pops every open dialog.
 */
package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.AllAlbumListviewBinding
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermission
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.listenOnChildResult
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver

class AllAlbumsFragment : SelectAlbumBaseFragment(), AllAlbumList.AlbumClickListener {

    private lateinit var vb: AllAlbumListviewBinding
    private lateinit var albumList: AllAlbumList
    lateinit var permission: QBU_DynamicPermission

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        vb = AllAlbumListviewBinding.inflate(inflater, container, false)
        // Needed so LiveData-backed binding expressions update while the view exists.
        vb.lifecycleOwner = viewLifecycleOwner
        // The same vm serves as both the loading controller and the general ctrl of the layout.
        vb.loadingCtrl = vm

        vb.ctrl = vm

        return vb.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // parentFragment may be null; the is-check then fails and the title is left unchanged.
        this.parentFragment.let {
            if (it is QBU_ToolbarFragment) {
                findToolbarOwner().setTitle(it.getString(R.string.selectPhoto))
            }
        }

        // Must be created before observing allAlbum, because the observer calls update on it.
        albumList = AllAlbumList(vb.rvBaseRecyclerList)
        albumList.setListener(this)

        vm.allAlbum.observe(viewLifecycleOwner) {
            albumList.update(it)
        }

        vm.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver { info ->
            val args = StoragePermissionHandlerFragmentArgs(
                requestReason = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name),
                neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name),
            ).toArguments()
            // Shown through childFragmentManager so its result reaches the listenOnChildResult
            // handler below.
            createRefKtInstance<StoragePermissionHandlerFragment>().apply {
                this.arguments = args
            }.show(childFragmentManager, null)
        })

        // Reload the albums once storage permission is granted, otherwise close the open dialogs
        listenOnChildResult<StoragePermissionHandlerFragmentResult> { result ->
            if (result.isGrant)
                vm.refreshAllAlbum()
            else
                findDialogHost().popAllDialog()
        }
    }

    override fun doOnViewDestroyed() {

    }

    override fun onAlbumClick(bucketId: String) {
        // Replaces the current content in the host rather than opening a dialog.
        findManageFragmentHost().replaceFragmentToHost(
                AlbumSelectContentFragment.newInstance(
                        bucketId,
                        args.isCloudStorage,
                        args.uploadTo,
                        args.crtFolderLevel
                )
        )
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        // Returns the builder untouched, so the base configuration applies.
        return builder
    }

    override fun doOnBackPress(): Boolean {
        // Never consumes the back press itself.
        return false
    }
}
