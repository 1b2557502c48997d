/*
 * Shows a cloud session's Folder tab: once logged in it holds the space list for the main
 * session's QID. When the tab is selected it refreshes the toolbar, then sets the root title
 * itself.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.cloud.CloudSpaceListFragment
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment

/** The Folder tab of a cloud session: the cloud's spaces, whose objects open below them. */
class CloudFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {
    /** The spaces of the signed-in QID of the main session. */
    override fun createLoggedInContentFragment(): Fragment = CloudSpaceListFragment().apply {
        // Only a cloud main session gives a QID; any other session gets the fallback.
        val qid = (RemoteSessionManager.mainRemoteSession.value as? RemoteSession.Cloud)?.qid ?: ""
        // Stored under the Args class name, the same key the album pages' toArguments uses.
        arguments = bundleOf(CloudSpaceListFragment.Args::class.java.name to CloudSpaceListFragment.Args(qid))
    }

    override fun onMenuSelect() {
        updateToolbarUpState()
        updateToolbarTitle()
        // Only at the root page (one back-stack entry or fewer) with a page in front. The title
        // set here replaces the one from updateToolbarTitle. The not-logged-in page gets a blank
        // title.
        if (backStackEntry <= 1 && frontFragment != null) {
            findToolbarOwner(this).setTitle(
                if (frontFragment !is NotLoggedInContentFragment) getString(R.string.my_spaces) else ""
            )
        }
    }
}
