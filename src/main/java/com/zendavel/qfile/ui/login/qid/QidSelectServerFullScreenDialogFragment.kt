/*
 * Shows a full-screen toolbar dialog that starts at its root level, uses a translucent-status
 * full-screen theme, and opens with QidAccountListFragment as its first content page; it also
 * declares itself a FullScreenBackgroundOwner.
 */
package com.zendavel.qfile.ui.login.qid

import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.FullScreenBackgroundOwner
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class QidSelectServerFullScreenDialogFragment : QBU_FullScreenToolbarDialogFragment(), FullScreenBackgroundOwner {
    override fun showUpAtRoot(): Boolean {
        return true
    }

    @StyleRes
    override fun getFullScreenTheme(): Int {
        return R.style.Theme_QBU_Theme_Dialog_FullScreen_TranslucentStatus
    }

    override fun createInitialFragment(): Fragment {
        return QidAccountListFragment()
    }
}
