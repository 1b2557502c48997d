/*
 * Opens the login device list as the starting screen of a full-screen toolbar dialog, and shows
 * the up button even at that root.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class FullScreenDeviceListFragment : QBU_FullScreenToolbarDialogFragment() {
    override fun createInitialFragment(): Fragment {
        return LoginDeviceListFragment()
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }
}
