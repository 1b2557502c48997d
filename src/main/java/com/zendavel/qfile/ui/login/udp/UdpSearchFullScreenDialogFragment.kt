/*
 * Hosts UdpSearchFragment as the first page of a full-screen toolbar dialog that uses a
 * translucent-status theme, and provides the full-screen background.
 */
package com.zendavel.qfile.ui.login.udp

import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.FullScreenBackgroundOwner
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class UdpSearchFullScreenDialogFragment : QBU_FullScreenToolbarDialogFragment(),
    FullScreenBackgroundOwner {
    override fun createInitialFragment(): Fragment {
        return UdpSearchFragment()
    }

    override fun getFullScreenTheme(): Int {
        return R.style.Theme_QBU_Theme_Dialog_FullScreen_TranslucentStatus
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }
}
