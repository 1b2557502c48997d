/*
 * The Home page of a session: once logged in it hosts a view pager of up to four pages, three
 * recent-file lists and favourites. A view model loads the tabs' order and hidden set from the
 * Room tab table, answers which tabs are visible, holds the user's in-progress tab edit, and on
 * confirmation rewrites the table. Its tabList LiveData drives updatePageDataList. When the menu
 * item is selected, the toolbar shows the Home title unless the front page is the not-logged-in
 * page.
 */
package com.zendavel.qfile.ui.main.home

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
import com.zendavel.qfile.repository.tabaction.TabActionInfo
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.zendavel.qfile.ui.main.filebrowser.FavoriteFragment
import com.zendavel.qfile.ui.main.home.recent.RemoteRecentFileFragment
import com.lanmetro.base.uiv2.common.QBUI_FragmentTitle
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The Home tab of a NAS session: recent files and favourites, one page each. */
class HomeFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {
    override fun createLoggedInContentFragment(): Fragment = HomeTabViewPagerFragment()

    override fun onMenuSelect() {
        updateToolbarUpState()
        updateToolbarTitle()
        // The title is set only at the root of the back stack (at most one entry) and when a front
        // page exists; the not-logged-in page gets an empty title.
        if (backStackEntry <= 1 && frontFragment != null) {
            findToolbarOwner(this).setTitle(
                if (frontFragment !is NotLoggedInContentFragment) getString(R.string.menu_home) else ""
            )
        }
    }

    class HomeTabViewPagerFragment : QBU_ViewPagerFragment<HomeTab>(), QBUI_FragmentTitle {
        val vm by viewModels<HomeTabVm>()

        /**
         * The pager starts empty; its pages arrive when tabList emits the result of the database
         * load.
         */
        override fun createInitialPageData(): List<HomeTab> = emptyList()

        override fun createFragmentByPageData(data: HomeTab): Fragment = when (data) {
            HomeTab.RecentOpened -> recent(RecentType.Opened)
            HomeTab.RecentDeleted -> recent(RecentType.Deleted)
            HomeTab.RecentUploaded -> recent(RecentType.Uploaded)
            HomeTab.Favorites -> FavoriteFragment()
        }

        private fun recent(type: RecentType) = RemoteRecentFileFragment().apply {
            arguments = Bundle().apply {
                // The key is the Args class name, the same key setArgs uses, so the recent-file
                // page finds its Args there.
                putParcelable(RemoteRecentFileFragment.Args::class.java.name, RemoteRecentFileFragment.Args(type))
            }
        }

        override fun isPageDataVisible(data: HomeTab): Boolean = vm.isVisible(data)

        override fun getPageDataTitle(data: HomeTab) = when (data) {
            HomeTab.RecentOpened -> getString(R.string.recent_opened)
            HomeTab.RecentDeleted -> getString(R.string.recent_deleted)
            HomeTab.RecentUploaded -> getString(R.string.recent_upload)
            HomeTab.Favorites -> getString(R.string.menu_favorite)
        }

        /**
         * The enum ordinal serves as the page id, so reordering the HomeTab constants changes
         * every id.
         */
        override fun getPageDataUniqueId(data: HomeTab): Int = data.ordinal

        override fun saveIntermediateList(visibleTabs: List<HomeTab>, hidingTabs: List<HomeTab>) {
            // An edit in progress is kept in the view model, so it survives the fragment being
            // recreated.
            vm.interMediateList = Pair(visibleTabs, hidingTabs)
        }

        override fun restoreIntermediateLists(): Pair<List<HomeTab>, List<HomeTab>>? = vm.interMediateList

        override fun enableModifyTab(): Boolean = true

        override fun saveModifiedResult(visibleTabs: List<HomeTab>, hidingTabs: List<HomeTab>) {
            vm.saveTabStateToDb(visibleTabs, hidingTabs)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding.qbuTablayoutMore.setImageDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_icon_nav_menu, null)
            )
            vm.tabList.observe(viewLifecycleOwner) {
                updatePageDataList(it)
            }
        }

        override fun getFragmentTitle(): String = getString(R.string.menu_home)

        /** The tabs' order and visibility, kept in the tab table under [HomeTab.TAB_NAME]. */
        class HomeTabVm : ViewModel() {
            private val tabDao = QfileApplication.roomDb.tabAction()
            val tabList = MutableLiveData<List<HomeTab>>()
            // The tabs isVisible treats as hidden; it is filled by the load and replaced on every
            // save.
            private val hidingTab = mutableSetOf<HomeTab>()
            var interMediateList: Pair<List<HomeTab>, List<HomeTab>>? = null

            init {
                // Stored rows whose name matches no HomeTab are dropped. With no rows at all,
                // every tab is shown in enum order. Example: rows [Favorites shown, RecentOpened
                // hidden] give the list [Favorites, RecentOpened] with RecentOpened hidden, and
                // the two other tabs are left out.
                viewModelScope.launch {
                    val tabData = tabDao.getTabData(HomeTab.TAB_NAME)
                    tabList.value = if (tabData.isNotEmpty()) {
                        tabData.mapNotNull { info ->
                            HomeTab.values().firstOrNull { it.name == info.tabName }?.also {
                                if (!info.isShow) hidingTab.add(it)
                            }
                        }
                    } else {
                        HomeTab.values().asList()
                    }
                }
            }

            // This answers true for any tab not marked hidden, including every tab before the load
            // finishes.
            fun isVisible(tab: HomeTab): Boolean = tab !in hidingTab

            // The in-memory state and tabList change first, then the table's rows for this tab
            // name are deleted and rewritten. Visible tabs take indexes from 0, and hidden ones
            // continue after them: visible [Favorites, RecentOpened] and hidden [RecentDeleted]
            // store indexes 0 and 1 as shown and 2 as hidden.
            fun saveTabStateToDb(visibleTabs: List<HomeTab>, hidingTabs: List<HomeTab>): Job =
                viewModelScope.launch {
                    hidingTab.clear()
                    hidingTab.addAll(hidingTabs)
                    tabList.value = visibleTabs + hidingTabs
                    tabDao.delete(HomeTab.TAB_NAME)
                    tabDao.addTabData(
                        visibleTabs.mapIndexed { index, tab ->
                            TabActionInfo(tabFrom = HomeTab.TAB_NAME, index = index, tabName = tab.name, isShow = true)
                        } + hidingTabs.mapIndexed { index, tab ->
                            TabActionInfo(tabFrom = HomeTab.TAB_NAME, index = visibleTabs.size + index, tabName = tab.name, isShow = false)
                        }
                    )
                }
        }
    }
}
