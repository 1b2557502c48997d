/*
 * Shows search results in the folder browser, either from a filter search, a Qsirch search or a
 * preloaded file list. The search parameters travel as a parcelled SearchArgs in the fragment
 * arguments; the lazily built view model reads them once and passes them to AdvanceSearchContents.
 * Opening a folder or a parent folder adds a new FolderBaseFrag to the managing host, while
 * opening a file or asking for its actions goes through fileActionVm. Sorting uses Qsirch settings
 * or the base sort UI, and a result from the Qsirch sort dialog refreshes it.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.filebrowser.AdvanceSearchContents
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.main.folder.FolderBaseFrag
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlin.reflect.full.createInstance

class AdvanceSearchFileBrowserFragment : FolderBaseFrag() {

    /**
     * Built on first access, and that reads searchArgs, so the arguments must already be set
     * before anything touches vm.
     */
    override val vm: AdvanceRootViewModel by viewModels {
        SimpleViewModelFactory {
            with(searchArgs) {
                AdvanceRootViewModel(
                    rootFolder = searchFolder,
                    filterString = filterString,
                    isQsirch = isQsirch,
                    preloadedFiles = preloadedFiles
                )
            }
        }
    }
    data class SearchArgs(
        val searchFolder: FileItem,
        val filterString: String,
        val isQsirch: Boolean = false,
        val preloadedFiles: List<FileItem>? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The write order must match createFromParcel exactly. For example, two preloaded files
         * write flag 1, count 2, then both items; null writes only 0; an empty list writes 1, 0
         * and reads back as an empty list, not null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeParcelable(searchFolder, flags)
            writeString(filterString)
            writeInt(if (isQsirch) 1 else 0)

            if (preloadedFiles == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(preloadedFiles.size)
                preloadedFiles.toList().forEach {
                    dest.writeParcelable(it, flags)
                }
            }

        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<SearchArgs> {
            /**
             * The non-null assertions throw if the parcel holds no folder or no filter string.
             */
            override fun createFromParcel(parcel: Parcel) = SearchArgs(
                searchFolder = parcel.readParcelable(FileItem::class.java.classLoader)!!,
                filterString = parcel.readString()!!,
                isQsirch = parcel.readInt() != 0,
                preloadedFiles = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<FileItem>(count).apply {
                        repeat(count) {
                            add(parcel.readParcelable(FileItem::class.java.classLoader)!!)
                        }
                    }
                }
            )
            override fun newArray(size: Int): Array<SearchArgs?> = arrayOfNulls(size)
        }

    }
    /**
     * Read from the arguments bundle under the SearchArgs class name; a fragment created without
     * arguments throws here.
     */
    val searchArgs: SearchArgs by ParcelableLazyArgument<SearchArgs>(SearchArgs::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    class AdvanceRootViewModel(
        rootFolder: FileItem,
        filterString: String,
        isQsirch: Boolean = false,
        preloadedFiles: List<FileItem>? = null
    ) : FileBrowserViewModelCached(
        AdvanceSearchContents(rootFolder, filterString, isQsirch, preloadedFiles),
        null
    ) {
        /**
         * Preloaded results come in a fixed list, so the sort title is hidden for them.
         */
        private val isPreloaded = preloadedFiles != null
        override val showCheckIcon: MutableLiveData<Boolean> = MutableLiveData(false)
        /**
         * Each read of this getter returns a new LiveData holding false.
         */
        override val showCollapseAllGroupIcon: MutableLiveData<Boolean>
            get() = MutableLiveData(false)
        override val showSortTitle: MutableLiveData<Boolean>
            get() = MutableLiveData(!isPreloaded)
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        val configBuilder = super.createConfig(builder).apply {
            setToolbarTitleRes(R.string.search_result)
            setOptionMenuIconTintColor(R.color.dn_toolbarIconTint)
        }
        return configBuilder
    }

    override fun onPathLevelChange(level: Int) {
        // Level 1 is the result list itself: no breadcrumb, and the empty state shows a
        // Qsirch-specific subtitle or just a generic one. Deeper levels use the base behaviour.
        if (level == 1) {
            binding.run {
                setIsQsirch(searchArgs.isQsirch)
                setEmptyIconRes(R.drawable.icon_img_empty_no_data)
                setShowBreadCrumb(false)
                if (searchArgs.isQsirch) {
                    setEmptyTitle(getString(R.string.no_result_found))
                    setEmptySubTitle(getString(R.string.qsirch_no_result_found_desc))
                } else {
                    setEmptyTitle("")
                    setEmptySubTitle(getString(R.string.no_result_found))
                }
            }
        } else {
            super.onPathLevelChange(level)
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        menu.removeItem(R.id.file_action_advance_search)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered only for preloaded lists. peekContent checks the type first, so the event is
        // consumed only when it is OpenParentFolder and other tasks stay unhandled for other
        // observers.
        if (searchArgs.preloadedFiles != null) fileActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner) { event ->
            when (val data = event.peekContent()) {
                is FileTask.OpenParentFolder -> {
                    event.getContentIfNotHandled()?.let {
                        actionMode().finish()
                        navigateToParentFolder(data.file)
                    }

                }
                else -> { }
            }
        }
        super.doOnViewCreated(view, savedInstanceState)
        // The Qsirch sort dialog runs as a child fragment; a true "SelectedIndex" in its result
        // reapplies the stored sort.
        childFragmentManager.setFragmentResultListener("Qsirch Sort & Direction result", this) { _, result: Bundle ->
            if (result.getBoolean("SelectedIndex"))
                initSortUi()
        }
    }

    private fun navigateToParentFolder(file: FileItem) {
        // Takes the nearest parent entry; with no parent path or an empty one, nothing is opened.
        val parentPath = file.parentPath?.lastOrNull() ?: return
        // The parent becomes a folder item whose display is reduced to its name, whose breadcrumb
        // is a single "search result" entry, and whose category has the 16384 bit removed.
        val folderPath = file.copy(
            path = parentPath.copy(
                display = parentPath.display.getName()
            ),
            parentPath = listOf(
                Path("", getString(R.string.search_result))
            ),
            type = Type.Folder,
            category = file.category.removeBits(16384)
        )
        val fragment = FolderBaseFrag::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                    FolderBaseFrag.Args::class.java.name,
                    FolderBaseFrag.Args(folderPath, false, searchArgs.searchFolder)
                )
            }
        }
        findManageFragmentHost().addFragmentToHost(fragment)
    }

    // Files found on the searched NAS folder get the search folder's real path as their parent path
    private fun FileItem.withRealNasParentPath(): FileItem {
        // Other items are returned unchanged. Example: search folder parent [A] and path B, file
        // parent [X, C], gives [A, B, C]; the file's first parent entry is dropped and the search
        // folder's full path takes its place.
        return if (!this.belongTo(8192)) this else copy(parentPath = (searchArgs.searchFolder.parentPath ?: emptyList()) + searchArgs.searchFolder.path + (parentPath?.let { it.subList(1, it.size) } ?: emptyList()))
    }

    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        (attached as? FileItem)?.let { file ->
            fileActionVm.clearTaskData()
            // Stale task data is cleared first so the action sheet starts only from this file.
            fileActionVm.setFiles(listOf(file.withRealNasParentPath()))
            dialogHost.navigateTo(
                FileActionDestinations.showFileActionRootDialog(
                    FileActionBottomSheetDialogArgs()
                )
            )
        }
    }

    override fun prepareFloatingMenu(folder: FileItem) {
        // Virtual folders get no floating action button.
        if (folder.isVirtual) binding.setShowFab(false)
        else super.prepareFloatingMenu(folder)
    }

    override fun doOnActionModeOverflowIconClick(menuId: Int, overflowItemIds: List<Int>) {
        val selectedFiles = contents.getSelectedList()
        // With nothing selected, the overflow does nothing.
        if (selectedFiles.isNotEmpty()) {
            fileActionVm.clearTaskData()
            fileActionVm.setFiles(selectedFiles)
            // The search folder is passed as the current level only when the first selected item
            // has the 8192 bit; the rest of the selection is not checked.
            findDialogHost().navigateTo(
                FileActionDestinations.showFileActionRootDialog(
                    FileActionBottomSheetDialogArgs(
                        isInActionMode = true,
                        currentFolderLevel = searchArgs.searchFolder.takeIf { selectedFiles.first().belongTo(8192) }
                    )
                )
            )
        }
    }

    override fun openFolder(folder: FileItem) {
        // Preloaded results open folders without a link back to the search folder; other searches
        // pass it so the new fragment knows where the search started.
        val args = if (searchArgs.preloadedFiles != null) {
            FolderBaseFrag.Args(folder.copy(), false)
        } else {
            FolderBaseFrag.Args(folder.copy(), false, searchArgs.searchFolder)
        }
        val fragment = FolderBaseFrag::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(FolderBaseFrag.Args::class.java.name, args)
            }
        }
        findManageFragmentHost().addFragmentToHost(fragment)
    }

    override fun showMainStyle() = false

    override fun showChromeCastIcon() = true

    override fun doOnBackPress() = false

    /**
     * The sort dialog depends on the search kind, because Qsirch keeps its own sort type and
     * direction in Settings.
     */
    override val changeSortEventObserver = Observer<Unit> {
        if (searchArgs.isQsirch) {
            dialogHost.navigateTo(FileActionDestinations.selectQsirchSortConditionBottomSheetDialog())
        } else {
            dialogHost.navigateTo(FileActionDestinations.selectSortConditionBottomSheetDialog())
        }
    }


    override fun onItemOpen(file: FileItem) {
        // Folders open as a new fragment; any other item is published as an Open task with its
        // parent path rewritten for NAS results.
        if (file.type is Type.Folder) {
            openFolder(file)
        } else {
            fileActionVm.setActionTask(
                FileTask.Open(file.withRealNasParentPath())
            )
            fileActionVm.publishTask()
        }
    }

    override fun initSortUi() {
        if (searchArgs.isQsirch) {
            // Qsirch sorting is read from Settings on each call, and the contents are re-sorted
            // along with the header.
            Settings().let {
                updateQsirchSortUI(it.qsirchSortType, it.qsirchSortDirection)
                contents.sortBy(it.qsirchSortType, it.qsirchSortDirection)
            }
        } else {
            super.initSortUi()
        }
    }

    private fun updateQsirchSortUI(sort: Sort, direction: Direction) {
        requireContext().let { ctx ->
            binding.apply {
                setSortTitle(sort.toString(ctx))
                // Relevance always shows the icon at 0 whatever the direction; otherwise ascending
                // turns it 180 and descending leaves it at 0.
                when {
                    sort == Sort.Relevance -> setIconRotation(0)
                    direction is Direction.ASC -> setIconRotation(180)
                    direction is Direction.DESC -> setIconRotation(0)
                }
            }
        }
    }

}
