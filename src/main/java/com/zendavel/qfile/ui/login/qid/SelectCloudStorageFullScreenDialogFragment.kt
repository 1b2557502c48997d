/*
 * Hosts SelectCloudStorageListFragment as the first screen of a full-screen toolbar dialog. The
 * dialog uses a translucent-status full-screen theme and also implements
 * FullScreenBackgroundOwner.
 */
package com.zendavel.qfile.ui.login.qid

import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.FullScreenBackgroundOwner
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class SelectCloudStorageFullScreenDialogFragment : QBU_FullScreenToolbarDialogFragment(), FullScreenBackgroundOwner {

    override fun createInitialFragment(): Fragment = SelectCloudStorageListFragment()

    override fun getFullScreenTheme(): Int {
        return R.style.Theme_QBU_Theme_Dialog_FullScreen_TranslucentStatus
    }

    override fun showUpAtRoot() = true

}
