/*
 * Hosts the offline screen: the activity shows an up arrow and the offline title, and starts a
 * view-pager fragment whose tabs come from OfflineTabData. The fragment always builds a
 * download-folder tab, and adds a paired-folder tab only when the sync feature is on and a pair
 * exists. Each tab's idx then picks its page fragment and serves as its id. Tab views are custom
 * layouts with a notify dot on the tab whose idx equals dotPosition.
 */
package com.zendavel.qfile.ui.main.menu.offline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserFragment
import com.lanmetro.base.uiv2.common.QBUI_FragmentTitle
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.databinding.QbuTabWithNotifyDotBinding
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import kotlin.reflect.full.createInstance

class OfflineMainActivity: BaseToolbarActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUp(true)
        setTitle(R.string.offline)
    }

    override fun createInitialFragment(): Fragment {
        return OfflineMainFrag()
    }


    class OfflineMainFrag: QBU_ViewPagerFragment<OfflineTabData>(), QBUI_FragmentTitle {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Set ahead of the super call, so fixed mode is in place before the base class runs
            // its own view setup.
            binding.qbuTablayout.tabMode = TabLayout.MODE_FIXED
            findToolbarOwner().setHomeAsUp(true)
            super.onViewCreated(view, savedInstanceState)
        }

        override fun createInitialPageData(): List<OfflineTabData> {
            if (IFDEF.ENABLE_QSYNC_FUNC){
                val pairSize = QsyncStatusShared.getInstance().getPairFolderListSize()
                val list:MutableList<OfflineTabData> = mutableListOf(
                    OfflineTabData(0, getString(R.string.qbu_download_folder), false, false)
                )
                // A pair count of zero leaves a single download-folder tab, idx 0.
                if (pairSize>0){
                    list.add(OfflineTabData(1, getString(R.string.qsync_local_storage_usage_main_title), false, false))
                }
                return list
            }else{
                return listOf(
                    OfflineTabData(0, getString(R.string.qbu_download_folder), false, false)
                )
            }
        }

        override fun createFragmentByPageData(data: OfflineTabData): Fragment {
            // The idx values 0 and 1 must match those set in createInitialPageData; any other idx
            // yields an empty Fragment.
            when(data.idx) {
                0 -> {
                    return LocalFileBrowserFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            // The key is the full class name of Args, and a default Args instance
                            // is passed.
                            putParcelable(LocalFileBrowserFragment.Args::class.java.name,
                                LocalFileBrowserFragment.Args()
                            )
                        }
                    }
                }
                1 ->{
                    val name = QfileApplication.INSTANCE.getString(R.string.str_local_storage)
                    // Builds a local folder item with an empty real path, shown under the local
                    // storage name, as the root for the paired-folder page.
                    val fileItem = com.zendavel.qfile.data.file.FileItem(Path(real = "" , display = name) , null , Source.Local ,com.zendavel.qfile.data.file.Type.Folder , null, 0, true)
                    return LocalPairFolderFragment(fileItem)
                }

                else -> return Fragment()
            }
        }

        override fun createCustomTabView(parent: View, data: OfflineTabData): View {
            val tabView = layoutInflater
                    .inflate(R.layout.qbu_tab_with_notify_dot, parent as ViewGroup
                            , false)
            val tabViewBinding = QbuTabWithNotifyDotBinding.bind(tabView)
            // The binding is kept as the view's tag so it can be read back from the tab view
            // later.
            tabViewBinding.root.setTag(tabViewBinding)
            // With the default dotPosition of -1 no tab matches, so no dot shows; hasDot is not
            // read here.
            if (data.idx == dotPosition)
                tabViewBinding.showNotify = true
            tabViewBinding.title = data.title
            return tabView
        }

        /**
         * Read only while tab views are being built, so it takes effect only if set before that.
         */
        var dotPosition = -1

        override fun getPageDataTitle(data: OfflineTabData): String {
            return data.title
        }

        /**
         * Since idx doubles as the page's unique id, no two tabs may share an idx.
         */
        override fun getPageDataUniqueId(data: OfflineTabData): Int {
            return data.idx
        }

        override fun isPageDataVisible(data: OfflineTabData): Boolean {
            return !data.hide
        }

        override fun getFragmentTitle(): String {
            return getString(R.string.offline_files)
        }

        override fun enableModifyTab(): Boolean {
            return false
        }

    }

    /**
     * hide is the only mutable field, so a tab's visibility can change on existing data.
     */
    data class OfflineTabData(
        val idx: Int,
        val title: String,
        val hasDot: Boolean,
        var hide: Boolean
    )

}
