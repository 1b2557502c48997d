/*
 * Shows root folder views as pager tabs, fed by
 * FolderRootContentFragment.SharedRemoteRootFolderVm, which is scoped to this fragment. Once the
 * base view is set up, each list that view model emits replaces the pages. Each page becomes a
 * FolderRootContentFragment that gets its root type through its arguments. Tabs are keyed by root
 * type ordinal. The deprecated PagerViewModel keeps its own tab list, loaded from and saved to the
 * Room tab table under TAB_DB_NAME.
 */
package com.zendavel.qfile.ui.main.folder

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.repository.tabaction.TabActionInfo
import com.lanmetro.base.uiv2.common.QBUI_FragmentTitle
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking as runBlockingK
import kotlin.reflect.full.createInstance

class FileBrowserRootViewPagerFragment : QBU_ViewPagerFragment<FolderRootTabData>(),
    QBUI_FragmentTitle {
    var dotPosition = -1
    val rootListVm by viewModels<FolderRootContentFragment.SharedRemoteRootFolderVm>()

    companion object {
        const val TAB_DB_NAME = "Folder"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.qbuTablayoutMore.setImageDrawable(ResourcesCompat.getDrawable(resources,R.drawable.ic_icon_nav_menu,null))
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so no page
        // update reaches a dead view.
        rootListVm.pageList.observe(viewLifecycleOwner) { newList ->
            updatePageDataList(newList)
        }
    }


    override fun createInitialPageData(): List<FolderRootTabData> {
        // Before the shared view model has a value, the pager starts with a single All tab at
        // index 0.
        return rootListVm.pageList.value ?: listOf(FolderRootTabData(0,FolderRootTabData.RootType.All))
    }


    override fun getPageDataTitle(data: FolderRootTabData): String {
        return when (data.type) {
            FolderRootTabData.RootType.All -> {
                getString(R.string.str_all)
            }

            FolderRootTabData.RootType.Local -> {
                getString(R.string.str_local)
            }

            FolderRootTabData.RootType.Remote -> {
                getString(R.string.str_remote)
            }

            FolderRootTabData.RootType.Cloud -> {
                getString(R.string.str_cloud)
            }
        }
    }

    override fun enableModifyTab(): Boolean {
        return false
    }

    override fun getPageDataUniqueId(data: FolderRootTabData): Int {
        // The id comes from the type alone, so two entries of the same type would share an id
        // whatever their index.
        return data.type.ordinal
    }

    override fun isPageDataVisible(data: FolderRootTabData): Boolean {
        return data.isShow
    }


    override fun createFragmentByPageData(data: FolderRootTabData): Fragment {
        return FolderRootContentFragment::class.createInstance().apply {
            // The enum type goes into the bundle as a Serializable value.
            arguments = bundleOf(
                "Root list filter type" to data.type,
            )
        }

    }

    override fun getFragmentTitle(): String {
        return getString(R.string.menu_nas_folder)
    }

    @Deprecated("Spec Change, But we still Keep this class for further spec.")
    class PagerViewModel : ViewModel() {
        val pageList = mutableListOf<FolderRootTabData>()
        var cacheSelectData: Pair<List<FolderRootTabData>, List<FolderRootTabData>>? = null

        /**
         * runBlocking holds the thread that creates this view model until the database read
         * returns. With no saved rows, the list gets one entry per RootType in declaration order,
         * each at its position index.
         */
        init {
            runBlockingK {
                val dataFromDb = QfileApplication.roomDb.tabAction().getTabData(TAB_DB_NAME)
                if (dataFromDb.isEmpty()) {
                    pageList.addAll(FolderRootTabData.RootType.values().mapIndexed { index, rootType ->
                        FolderRootTabData(index, rootType)
                    })
                } else {
                    // RootType.valueOf throws IllegalArgumentException if a stored tabName matches
                    // no constant, which fails construction.
                    pageList.addAll(dataFromDb.mapIndexed { index, dbTabData ->
                        FolderRootTabData(
                            index,
                            FolderRootTabData.RootType.valueOf(dbTabData.tabName),
                            dbTabData.isShow
                        )
                    })

                }
            }
        }

        /**
         * The list is changed in place, so anyone holding pageList sees the new contents.
         */
        fun updatePageList(newList: List<FolderRootTabData>) {
            pageList.clear()
            pageList.addAll(newList)

        }

        fun saveToDatabase(dbList: List<TabActionInfo>) {
            // Delete and insert run in order inside one coroutine, replacing all rows under
            // TAB_DB_NAME. Clearing the view model cancels the coroutine.
            viewModelScope.launch {
                QfileApplication.roomDb.tabAction().delete(TAB_DB_NAME)
                QfileApplication.roomDb.tabAction().addTabData(dbList)
            }
        }

        /**
         * Each call overwrites the previous pair. getCacheResult returns null until the first
         * call.
         */
        fun cacheTemporalData(visibles: List<FolderRootTabData>, hidings: List<FolderRootTabData>) {
            cacheSelectData = Pair(visibles, hidings)
        }

        fun getCacheResult(): Pair<List<FolderRootTabData>, List<FolderRootTabData>>? {
            return cacheSelectData
        }

    }
}
