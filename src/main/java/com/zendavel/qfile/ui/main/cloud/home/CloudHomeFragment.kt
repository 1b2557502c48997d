/*
 * Shows the cloud home screen as a pager of recent-file tabs for opened, deleted and uploaded
 * files when a session is logged in. HomeTabViewPagerFragment builds one CloudRecentFileFragment
 * per tab and asks HomeTabVm which tabs are visible. HomeTabVm loads the saved tab order and
 * visibility from the Room tab-action table under the "Cloud Home Tabs" key and publishes the
 * result through tabList. The fragment feeds each emission into updatePageDataList. When the user
 * edits tabs, the in-progress lists are kept in the ViewModel and the final result is rewritten to
 * the database.
 */
package com.zendavel.qfile.ui.main.cloud.home

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.repository.tabaction.TabActionDao
import com.zendavel.qfile.repository.tabaction.TabActionInfo
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.lanmetro.base.uiv2.common.QBUI_FragmentTitle
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CloudHomeFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {
    override fun createLoggedInContentFragment(): Fragment {
        return HomeTabViewPagerFragment()
    }

    override fun onMenuSelect() {
        updateToolbarUpState()
        updateToolbarTitle()

        // The toolbar title is only changed when backStackEntry is at most 1 and a front fragment
        // exists. The not-logged-in screen gets an empty title, and any other front fragment gets
        // the home label.
        if (backStackEntry <= 1 && frontFragment != null) {
            if (frontFragment !is NotLoggedInContentFragment) {
                findToolbarOwner(this).setTitle(getString(R.string.menu_home))
            } else {
                findToolbarOwner(this).setTitle("")
            }
        }
    }

    class HomeTabViewPagerFragment : QBU_ViewPagerFragment<CloudHomeTab>(), QBUI_FragmentTitle {
        /**
         * The pager starts with no pages. Pages only appear once tabList emits after the database
         * load in HomeTabVm.
         */
        override fun createInitialPageData(): List<CloudHomeTab> = emptyList()

        override fun createFragmentByPageData(data: CloudHomeTab): Fragment {
            return when (data) {
                CloudHomeTab.RecentOpened -> {
                    // The three branches differ only in the RecentType they pass. The Args are
                    // stored under the Args class name, so the recent-file fragment must read them
                    // back with that same key.
                    CloudRecentFileFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            val args = CloudRecentFileFragment.Args(RecentType.Opened)
                            putParcelable(CloudRecentFileFragment.Args::class.java.name, args)
                        }
                    }
                }

                CloudHomeTab.RecentDeleted -> {
                    CloudRecentFileFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            val args = CloudRecentFileFragment.Args(RecentType.Deleted)
                            putParcelable(CloudRecentFileFragment.Args::class.java.name, args)
                        }
                    }
                }

                CloudHomeTab.RecentUploaded -> {
                    CloudRecentFileFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            val args = CloudRecentFileFragment.Args(RecentType.Uploaded)
                            putParcelable(CloudRecentFileFragment.Args::class.java.name, args)
                        }
                    }
                }
            }

        }

        /**
         * Visibility comes from the hidingTab set, which is filled by the initial load and
         * replaced by saveTabStateToDb.
         */
        override fun isPageDataVisible(data: CloudHomeTab): Boolean = vm.isVisible(data)

        override fun getPageDataTitle(data: CloudHomeTab) = when (data) {
            CloudHomeTab.RecentOpened -> getString(R.string.recent_opened)
            CloudHomeTab.RecentDeleted -> getString(R.string.recent_deleted)
            CloudHomeTab.RecentUploaded -> getString(R.string.recent_upload)
        }

        /**
         * The enum ordinal serves as the page id, so reordering or inserting CloudHomeTab
         * constants changes the ids of existing tabs.
         */
        override fun getPageDataUniqueId(data: CloudHomeTab): Int = data.ordinal

        /**
         * The edit-in-progress lists live in the ViewModel rather than the fragment, so they
         * survive configuration changes until the edit is saved.
         */
        override fun saveIntermediateList(visibleTabs: List<CloudHomeTab>, hidingTabs: List<CloudHomeTab>) {
            vm.interMediateList = Pair(visibleTabs, hidingTabs)
        }

        override fun restoreIntermediateLists(): Pair<List<CloudHomeTab>, List<CloudHomeTab>>? {
            return vm.interMediateList
        }

        override fun enableModifyTab(): Boolean = true

        override fun saveModifiedResult(visibleTabs: List<CloudHomeTab>, hidingTabs: List<CloudHomeTab>) {
            vm.saveTabStateToDb(visibleTabs, hidingTabs)
        }

        /**
         * viewModels() scopes HomeTabVm to this fragment, so the tab state is shared by every
         * callback above.
         */
        val vm by viewModels<HomeTabVm>()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding.qbuTablayoutMore.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_icon_nav_menu,
                    null
                )
            )

            // Every emission replaces the whole page list, including the one triggered by saving
            // edited tabs.
            vm.tabList.observe(viewLifecycleOwner) {
                updatePageDataList(it)
            }
        }

        override fun getFragmentTitle(): String = getString(R.string.menu_home)

        class HomeTabVm : ViewModel() {
            private val tabDao = QfileApplication.roomDb.tabAction()
            val tabList = MutableLiveData<List<CloudHomeTab>>()
            val hidingTab = mutableSetOf<CloudHomeTab>()
            private var isInitialized: Boolean = false

            var interMediateList: Pair<List<CloudHomeTab>, List<CloudHomeTab>>? = null

            init {
                // Load the saved tab order and visibility, falling back to all tabs in declaration order
                viewModelScope.launch {
                    // An empty result means nothing has been saved yet under this key.
                    val tabData = tabDao.getTabData("Cloud Home Tabs")
                    val data = if (tabData.isNotEmpty()) {
                        tabData.map {
                            // valueOf throws IllegalArgumentException if a stored name no longer
                            // matches a CloudHomeTab constant.
                            val tab = CloudHomeTab.valueOf(it.tabName)
                            // Hidden tabs stay in the emitted list and are only marked in
                            // hidingTab. The pager filters them through isPageDataVisible.
                            if (it.isShow.not()) hidingTab.add(tab) else {}
                            tab
                        }
                    } else {
                        // When no saved rows exist, all tabs are shown in declaration order and
                        // none are hidden.
                        CloudHomeTab.values().asList()
                    }
                    tabList.value = data
                }

            }

            fun isVisible(tab: CloudHomeTab): Boolean = tab !in hidingTab

            fun saveTabStateToDb(
                visibleTabs: List<CloudHomeTab>,
                hidingTabs: List<CloudHomeTab>
            ): Job = viewModelScope.launch {
                // hidingTab is replaced before tabList is set, so the observer's
                // updatePageDataList already sees the new visibility when it calls
                // isPageDataVisible.
                hidingTab.clear()
                hidingTab.addAll(hidingTabs)
                tabList.value = visibleTabs + hidingTabs
                // Old rows are deleted and the full set is reinserted, so the table always holds
                // exactly the tabs passed in.
                tabDao.delete("Cloud Home Tabs")
                val infoList = mutableListOf<TabActionInfo>()
                // Example: visible [RecentUploaded, RecentOpened] and hidden [RecentDeleted]
                // become rows with indices 0 and 1 and isShow true, then index 2 with isShow
                // false.
                infoList.addAll(
                    visibleTabs.mapIndexed { index, tab ->
                        TabActionInfo(
                            tabFrom = "Cloud Home Tabs",
                            index = index,
                            tabName = tab.name,
                            isShow = true
                        )
                    })
                // Hidden tabs are stored after the visible ones
                infoList.addAll(hidingTabs.mapIndexed { index, tab ->
                    TabActionInfo(
                        tabFrom = "Cloud Home Tabs",
                        index = visibleTabs.size + index,
                        tabName = tab.name,
                        isShow = false
                    )
                })
                tabDao.addTabData(infoList)
            }

            fun getTabLists(): List<CloudHomeTab> = if (isInitialized) tabList.value ?: emptyList() else emptyList()
        }
    }

}
