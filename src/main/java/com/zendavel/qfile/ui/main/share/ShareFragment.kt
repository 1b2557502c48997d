/*
 * Chooses and hosts the share section's logged-in content: either a single share-link list, or a
 * two-tab parent for share links and team folders when the feature flag is on and the main server
 * passes a firmware check. The tab parent keeps one child fragment per tab in its host fragment
 * manager, each tagged with its TabType name. It switches tabs by hiding the others and then
 * showing the chosen fragment or adding it the first time. Reselecting this bottom-navigation item
 * resets the toolbar title and refreshes the front list in the background.
 */
package com.zendavel.qfile.ui.main.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.ShareLinkTopTabParentFragmentBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.zendavel.qfile.ui.main.share.sharelink.ShareLinkRootFragment
import com.zendavel.qfile.ui.main.share.teamfolder.TeamFolderRootFragment
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil

class ShareFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {
    class ShareMainTabFragment: QBU_ParentFragment(){
        /**
         * Only read when the root fragment is created, and tab clicks never update it, so the
         * start tab is always ShareLink.
         */
        private var currentTabType = TabType.ShareLink
        lateinit var binding: ShareLinkTopTabParentFragmentBinding
        enum class TabType{
            ShareLink,
            TeamFolder
        }
        override fun createStartFragment(): Fragment {
            return createFragmentByTab(currentTabType)
        }

        /**
         * The root fragment is tagged with the tab name, so onTabSelected later finds it by that
         * same tag instead of adding a second copy.
         */
        override fun addRootFragment() {
            val targetFragment = createStartFragment()
            addFragmentToHost(
                targetFragment,
                currentTabType.name,
                        false,
                        false,
                null
            )
        }

        fun createFragmentByTab(tabType: TabType):Fragment{
            return when(tabType){
                TabType.ShareLink -> ShareLinkRootFragment()
                TabType.TeamFolder -> TeamFolderRootFragment()
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding = ShareLinkTopTabParentFragmentBinding.inflate(inflater,container,false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Tabs are added before the parent sets up its root fragment
            TabType.values().forEach { tabType->
                binding.tlTaskToggle.newTab().also {
                    // Tabs are appended in enum order, which onTabSelected relies on when it maps
                    // a tab position back to a TabType.
                    it.setText(when(tabType){
                        TabType.ShareLink -> R.string.share_link
                        TabType.TeamFolder -> R.string.team_folder
                    })
                }.also {
                    binding.tlTaskToggle.addTab(it)
                }
            }
            super.onViewCreated(view, savedInstanceState)
            // The listener is registered only after the tabs exist, so the automatic selection of
            // the first added tab never reaches onTabSelected; the ShareLink page comes from
            // addRootFragment instead.
            binding.tlTaskToggle.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val currentTab = TabType.values()[tab.position]
                    val tag = currentTab.name
                    val targetFragment = hostFragmentManager?.findFragmentByTag(tag)

                    // hostFragmentManager must be set by this point, because the !! throws if it
                    // is null. Going back to a tab reuses its earlier fragment and state. Example:
                    // the first time position 1 is selected, the fragment tagged ShareLink is
                    // hidden and a TeamFolderRootFragment tagged TeamFolder is added.
                    hostFragmentManager!!.beginTransaction().also { transaction->
                        TabType.values().filter { it != currentTab }.forEach {
                            hostFragmentManager?.findFragmentByTag(it.name)?.also {
                                transaction.hide(it)
                            }
                        }
                        if(targetFragment == null){
                            transaction.add(R.id.qbu_contentTarget,createFragmentByTab(currentTab),tag)
                        }else{
                            transaction.show(targetFragment)
                        }
                    }.commit()
                }
            })
        }
    }
    override fun onMenuSelect() {
        super<QBU_BottomNavigationFragment.MenuChild>.onMenuSelect()
        if(frontFragment!=null){
            // The title stays blank while the not-logged-in placeholder is in front.
            if(frontFragment!! !is NotLoggedInContentFragment){
                findToolbarOwner().setTitle(getString(R.string.menu_share))
            }else{
                findToolbarOwner().setTitle("")
            }
            // For the tab host, only the fragment it has in front is refreshed; both safe casts
            // yield null for any other type, so nothing runs.
            if(frontFragment!! is ShareMainTabFragment){
                (frontFragment as? ShareMainTabFragment)?.frontFragment.run {
                    (this as? ShareLinkRootFragment)?.vm?.backgroundRefresh()
                    (this as? TeamFolderRootFragment)?.backgroundRefresh()
                }

            }else if(frontFragment!! is ShareLinkRootFragment){
                (frontFragment as? ShareLinkRootFragment)?.vm?.backgroundRefresh()
            }
        }

    }
    override fun createLoggedInContentFragment(): Fragment {
        return if(!IFDEF.ENABLE_QSYNC_FUNC){
            ShareLinkRootFragment()
        }else{
            val server = ServerConnectionManager.getServer(QfileApplication.sessionModel.appMainServerId.value)
            // A null server or a failed firmware check against "4.3.4" both fall back to the
            // single share-link list with no tabs.
            if(server!=null && QCL_FirmwareParserUtil.validNASFWversion("4.3.4",server.getFWversion())){
                ShareMainTabFragment()
            }else{
                ShareLinkRootFragment()
            }
        }
    }


}
