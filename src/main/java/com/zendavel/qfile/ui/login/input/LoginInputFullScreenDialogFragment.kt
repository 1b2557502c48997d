/*
 * Builds a full-screen login dialog whose content is a toolbar container that starts on
 * LoginInputFragment. The dialog's arguments are handed to the toolbar fragment and then again to
 * the start fragment, so all three share one arguments bundle. requireArguments throws if the
 * dialog was created without arguments.
 */
package com.zendavel.qfile.ui.login.input

import android.view.View
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.FullScreenBackgroundOwner
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import kotlin.reflect.full.createInstance

class LoginInputFullScreenDialogFragment : QBU_FullScreenDialogFragment() {

    override fun getContentFragment(): Fragment {
        return LoginToolbarFragment::class.createInstance().apply {
            // Arguments must be attached before the fragment is added, because the toolbar
            // fragment reads them when it builds its start fragment.
            arguments = this@LoginInputFullScreenDialogFragment.requireArguments()
        }
    }

    override fun getFullScreenTheme(): Int {
        return R.style.Theme_QBU_Theme_Dialog_FullScreen_TranslucentStatus
    }

    class LoginToolbarFragment : QBU_ToolbarFragment(), FullScreenBackgroundOwner {
        override fun createStartFragment(): Fragment {
            return LoginInputFragment::class.createInstance().apply {
                arguments = this@LoginToolbarFragment.requireArguments()
            }
        }

        /**
         * Returning true asks the toolbar container to show an up control even on its first page.
         */
        override fun showUpAtRoot(): Boolean {
            return true
        }
    }
}
