/*
 * Full-screen toolbar dialog that opens UploadCloudDestConfirmFragment first and shows the up
 * button at its root.
 */
package com.zendavel.qfile.ui.main.uploadcloud

import androidx.fragment.app.Fragment

import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment

class UploadCloudDestFullScreenDialog : QBU_FullScreenToolbarDialogFragment() {
    override fun createInitialFragment(): Fragment = UploadCloudDestConfirmFragment()
    override fun showUpAtRoot(): Boolean = true
}
