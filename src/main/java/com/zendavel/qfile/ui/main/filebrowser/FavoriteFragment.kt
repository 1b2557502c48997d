/*
 * Shows the favorite folders as a browsable list, using FavoriteViewModel backed by a
 * FavoriteContentCached source. When the favorite-folder change event fires, the list reloads, but
 * only while the favorites root is on screen. Opening an item pushes a new FolderBaseFrag onto the
 * managing host, carrying the folder in Args. During action mode the view pager tabs are hidden,
 * and while the list scrolls, pager swiping is disabled.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.filebrowser.FavoriteContentCached
import com.zendavel.qfile.ui.main.folder.FolderBaseFrag
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl
import kotlin.reflect.full.createInstance

class FavoriteFragment : FolderBaseFrag() {
    override val vm: FavoriteViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reload happens only at the favorites root; at deeper levels the change event is
        // ignored.
        fileActionVm.taskExecuteModel.myFavoriteFolderChangeEvent.observe(viewLifecycleOwner) {
            val myFavoriteRoot = vm.contents.currentFolder.value
            if (myFavoriteRoot?.type is Type.Folder.MyFavoriteRoot) {
                vm.contents.refresh()
            }
        }
        // Swiping is turned off while the list reports scrolling and turned back on when it stops.
        fileList.setOnScrollingCallback { scrolling ->
            findImplementOrNull<QBUI_ViewPagerControl>()?.enableSwipe(!scrolling)
        }
    }

    override fun onPathLevelChange(level: Int) {
        // Level 1 is the favorites root: it shows an empty state with only a subtitle and no
        // breadcrumb, while other levels keep the base behavior.
        when (level) {
            1 -> {
                binding.emptyIconRes = R.drawable.icon_img_empty_no_data
                binding.emptyTitle = ""
                binding.emptySubTitle = getString(R.string.empty_favorite_title)
                binding.showBreadCrumb = false
            }
            else -> super.onPathLevelChange(level)
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        // When the folder path is null or has a single level, the menu is cleared, so the root
        // offers no options.
        if ((contents.folderLevel.value?.size ?: 0) > 1) {
            super.doPrepareOptionMenu(menu)
        } else {
            menu.clear()
        }
    }

    override fun onItemOpen(file: FileItem) {
        // Any item that is not a folder throws, because this list must hold folders only.
        if (file.type is Type.Folder) {
            openFolder(file)
        } else {
            throw RuntimeException("What the hell is FavoriteFolder List contains none folder item?")
        }
    }

    override fun openFolder(folder: FileItem) {
        // An item with no parent path gets a one-entry parent path with an empty path and the "My
        // Favorite" label.
        folder.parentPath?: let {
            folder.parentPath = listOf(Path("","My Favorite"))
        }

        val targetFragment = findManageFragmentHost()
        // The copy passed on has bits 16 removed from its category through removeBits, not the
        // listed item.
        val favoriteFolder = folder.copy(category = folder.category.removeBits(16))
        // The target fragment is created by reflection and receives the folder under the Args
        // class name key.
        targetFragment.addFragmentToHost(FolderBaseFrag::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(Args::class.java.name, Args(favoriteFolder))
            }
        })
    }

    override fun doOnEnterActionMode(mode: ActionMode) {
        super.doOnEnterActionMode(mode)
        findImplementOrNull<QBUI_ViewPagerControl>()?.changeTabVisibility(false)
    }

    override fun doOnLeaveActionMode(mode: ActionMode) {
        super.doOnLeaveActionMode(mode)
        findImplementOrNull<QBUI_ViewPagerControl>()?.changeTabVisibility(true)
    }

    override fun doOnBackPress() = false

    override fun showChromeCastIcon() = true

    class FavoriteViewModel : FileBrowserViewModelCached(FavoriteContentCached(), null) {

        override val showCollapseAllGroupIcon: MutableLiveData<Boolean> = MutableLiveData(false)
    }
}
