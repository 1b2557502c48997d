/*
 * Lets the user pick a local folder as a source for folder auto-upload, storing the choice in a
 * view model shared with the parent fragment. Once storage permission is confirmed for the
 * selection, the current folder's full path is added to the folder setting. On success, the setup
 * flow moves on to choosing a server; outside the setup flow, the screen just closes. Cancelling
 * or pressing back discards the pending setting through the same view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.ui.main.filebrowser.BaseSelectLocalFolderFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class SelectFolderUploadLocalSourceFragment : BaseSelectLocalFolderFragment(), QBU_RecycleView.OnImageLoadingListener, QBU_RecycleView.OnItemClickListener, PathBreadcrumb.PathLevelClickListener {

    @Parcelize
    data class Args(val inSetupFlow: Boolean, val filterInternal : Boolean = false, val filterExternal : Boolean = false) : Parcelable

    /**
     * Read from the arguments bundle under the Args class name; the first access throws if the
     * fragment has no arguments.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * Owned by the parent fragment, so every child of that parent shares one folder setting
     * instead of each screen holding its own.
     */
    val setFolderVm: SetUpFolderAutoUploadVm by viewModels<SetUpFolderAutoUploadVm>(ownerProducer = { requireParentFragment() })
    override val filterInternal: Boolean by lazy { args.filterInternal }
    override val filterExternal: Boolean by lazy { args.filterExternal }

    override val grantSDRootPermission: Boolean = true

    override fun doHasStoragePermission(selectPath: String) {
        // The non-null assertion throws if no folder has been loaded yet.
        val currentFolder = localContentVm.contents.currentFolder.value!!
        lifecycleScope.launch {
            val addItemResult = setFolderVm.folderSetting.run {
                // Builds the path from the parent segments plus the current segment, e.g.
                // parentPath [a, b] and path c give [a, b, c]; with no parent the result is just
                // [c].
                val fullPath = currentFolder.parentPath?.let { parent -> parent + currentFolder.path } ?: listOf(currentFolder.path)
                addSource(fullPath.toPathString())
            }
            // A false result keeps this screen open and only shows the
            // str_enter_parent_folder_or_sub_folder message.
            if (addItemResult) {
                if (args.inSetupFlow) {
                    val fragment = SelectAutoUploadServerFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(SelectAutoUploadServerFragment.Args::class.java.name, SelectAutoUploadServerFragment.Args(1, this@SelectFolderUploadLocalSourceFragment.args.inSetupFlow))
                        }
                    }
                    findManageFragmentHost().replaceFragmentToHost(fragment)
                } else {
                    findManageFragmentHost()?.popBackStack()
                }
            } else {
                Toast.makeText(context, getString(R.string.str_enter_parent_folder_or_sub_folder), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCancelBtnClick() {
        if (isInsideDialog()) {
            findDialogHost().dismiss()
        } else {
            findManageFragmentHost().popBackStack()
        }
        // Runs in the view model's scope, which belongs to the parent, so cancelSetting is not cut
        // off when this fragment is dismissed or popped.
        setFolderVm.viewModelScope.launch {
            setFolderVm.cancelSetting()
        }
    }

    override fun doOnBackPress(): Boolean {
        setFolderVm.viewModelScope.launch {
            setFolderVm.cancelSetting()
        }
        // The cancel is started first, then the base class decides how the back press is handled.
        return super.doOnBackPress()
    }
}
