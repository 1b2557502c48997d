/*
 * Shows cloud search results inside the shared object browser, using SearchArgs read from the
 * fragment arguments. The view model wraps a CloudSearchContentCached built from the searched
 * folder, its path levels and the keyword, under a virtual folder whose id is
 * "virtual_path_search_result". Moving between result subfolders goes through contents.navigateUp,
 * and folder level size 1 is the result root, where the breadcrumb is hidden and back press
 * returns false. Item-info and overflow actions reset objActionVm, fill it with the chosen objects
 * and a source folder, then open the action dialog with atSearchRoot set.
 */
package com.zendavel.qfile.ui.main.cloud.search

import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.model.cloud.CloudSearchContentCached
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations
import com.zendavel.qfile.ui.main.cloud.ObjectBrowserFragment
import com.zendavel.qfile.ui.main.cloud.ObjectBrowserViewModelCached
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.parcelize.Parcelize

class CloudSearchResultFragment : ObjectBrowserFragment() {
    @Parcelize
    data class SearchArgs(
        val searchFolder: CloudObject,
        val searchFolderLevel: List<Path>,
        val keyword: String,
    ) : Parcelable

    /**
     * Parsed lazily on first access under the SearchArgs class name as key; if the fragment has no
     * arguments it throws IllegalStateException.
     */
    val searchArgs by ParcelableLazyArgument<SearchArgs>(
        SearchArgs::class.java.name
    ) { arguments ?: throw IllegalStateException("Fragment $this has null arguments") }

    override fun showMainStyle(): Boolean {
        return false
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return super.createConfig(builder)
            .setToolbarTitleRes(R.string.search_result)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint)
    }

    class CloudSearchResultViewModel(
        searchFolder: CloudObject,
        searchFolderLevel: List<Path>,
        keyword: String,
        virtualFolder: CloudObject
    ) : ObjectBrowserViewModelCached(
        CloudSearchContentCached(
            searchFolder,
            searchFolderLevel,
            keyword
        ), virtualFolder
    ) {
        override val showCheckIcon = MutableLiveData(false)

        /**
         * Each read of this getter builds a new MutableLiveData holding true.
         */
        override val showSortTitle: MutableLiveData<Boolean>
            get() = MutableLiveData(true)

    }

    override val vm: CloudSearchResultViewModel by viewModels {
        SimpleViewModelFactory {
            // Takes qid and spaceId from the searched folder, the fixed id
            // "virtual_path_search_result", the searched folder's id, and the advance-search
            // label, which falls back to an empty string when there is no context.
            val virtualFolder = CloudObject(
                searchArgs.searchFolder.qid,
                searchArgs.searchFolder.spaceId,
                "virtual_path_search_result",
                searchArgs.searchFolder.id,
                this.context?.getString(R.string.advance_search) ?: ""
            )

            CloudSearchResultViewModel(
                searchArgs.searchFolder,
                searchArgs.searchFolderLevel,
                searchArgs.keyword,
                virtualFolder
            )
        }
    }

    override fun showChromeCastIcon(): Boolean {
        return false
    }

    /**
     * Does nothing here, because this screen's virtual folder is built in the view model factory
     * above.
     */
    override fun initVirtualFolder(virtualId: String, cloudLayer: CloudLayer<CloudObject>) {
    }

    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        applyScrollPosition = true
        // Moves up by the gap between the current depth and the clicked level; for example, with
        // totalLevel 4, clicking level 1 navigates up 3.
        contents.navigateUp(totalLevel - level)
    }

    override fun onPathLevelChange(levelSize: Int) {
        // Level size 1 is the result root, so it shows the no-result empty state and hides the
        // breadcrumb; deeper levels use the parent's handling.
        if (levelSize == 1) {
            binding.emptyTitle = ""
            binding.emptyIconRes = R.drawable.icon_img_empty_no_data
            binding.emptySubTitle = getString(R.string.no_result_found)
            binding.showBreadCrumb = false
        } else {
            super.onPathLevelChange(levelSize)
        }
    }

    override fun doOnBackPress(): Boolean {
        // At the root it returns false and leaves the press unconsumed. A null folder level does
        // not equal 1, so it takes the else branch and navigates up one level.
        return if (contents.folderLevel.value?.size == 1) {
            false
        } else {
            applyScrollPosition = true
            contents.navigateUp(1)
            true
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        // Runs after the parent prepares the menu, then drops the add-folder and advance-search
        // entries on this screen.
        menu.removeItem(R.id.file_action_add_folder)
        menu.removeItem(R.id.file_action_advance_search)
    }

    override fun OnItemInfoClick(position: Int, view: View?, data: Any?) {
        // A null item, or any item that is not a CloudObject, opens nothing.
        val obj = data as? CloudObject?
        if (obj != null) {
            objActionVm.clearTaskData()
            objActionVm.objList = listOf(obj)
            setActionSourceFolder()

            findDialogHost().navigateTo(
                ObjectActionDestinations.showObjectActionRootDialog(
                    ObjectActionBottomSheetDialog.Args(
                        atSearchRoot = true
                    )
                )
            )
        }
    }

    override fun doOnActionModeOverflowIconClick(menuId: Int, overflowItemIds: List<Int>) {
        val list = contents.getSelectedList()
        // With an empty selection no dialog is opened.
        if (list.isNotEmpty()) {
            objActionVm.clearTaskData()
            objActionVm.objList = list
            setActionSourceFolder()

            findDialogHost().navigateTo(
                ObjectActionDestinations.showObjectActionRootDialog(
                    ObjectActionBottomSheetDialog.Args(
                        isInActionMode = true,
                        atSearchRoot = true
                    )
                )
            )
        }
    }

    // A virtual folder can't be an action source, so fall back to the searched folder.
    private fun setActionSourceFolder() {
        // The != false test also sends a null current folder or null id to the searched-folder
        // branch. For example, the id "virtual_path_search_result" selects searchArgs.searchFolder
        // and a fresh copy of its levels; any other id uses the current folder and levels, which
        // must be non-null.
        if (vm.contents.currentFolder.value?.id?.contains("virtual_path") != false) {
            objActionVm.sourceFolder = searchArgs.searchFolder
            objActionVm.folderLevel = ArrayList(searchArgs.searchFolderLevel)
        } else {
            objActionVm.sourceFolder = vm.contents.currentFolder.value!!
            objActionVm.folderLevel = vm.contents.folderLevel.value!!
        }
    }
}
