package com.zendavel.qfile.ui.main.cloud

import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.cloud.CloudSpaceListFragment
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment

/** The Folder tab of a cloud session: the cloud's spaces, whose objects open below them. */
class CloudFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {
    override fun createLoggedInContentFragment(): Fragment = CloudSpaceListFragment()

    override fun onMenuSelect() {
        updateToolbarUpState()
        updateToolbarTitle()
        if (backStackEntry <= 1 && frontFragment != null) {
            findToolbarOwner(this).setTitle(
                if (frontFragment !is NotLoggedInContentFragment) getString(R.string.my_spaces) else ""
            )
        }
    }
}
