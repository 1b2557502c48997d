/*
 * Hosts UploadDestConfirmFragment as the first page of a full-screen toolbar dialog and answers
 * true to showUpAtRoot.
 */
package com.zendavel.qfile.ui.main.upload

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class UploadDestFullScreenDialog : QBU_FullScreenToolbarDialogFragment() {

    override fun showUpAtRoot(): Boolean = true

    override fun createInitialFragment(): Fragment {
        return UploadDestConfirmFragment()
    }
}
