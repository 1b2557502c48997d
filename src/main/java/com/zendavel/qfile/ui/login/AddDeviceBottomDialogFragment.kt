/*
 * Shows a bottom-sheet menu of ways to add a device: by QID, by UDP search or by entering server
 * data manually. Choosing an item closes the sheet and asks the enclosing dialog host to open the
 * matching destination from LoginAddServerDialogs. The QID item keeps its icon colour and gets an
 * extra info icon, which opens a setup FAQ page.
 */
package com.zendavel.qfile.ui.login

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseDialogHeaderBinding
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomMenuDialogFragment
import com.lanmetro.common.library.util.QCL_UrlHelper

class AddDeviceBottomDialogFragment : QBU_BaseBottomMenuDialogFragment() {
    override fun getMenuId(): Int {
        return R.menu.add_devices
    }

    /**
     * Only the QID item id is listed here. The info-icon map and the content-description lookup
     * below key on the same id, so the three stay consistent.
     */
    override fun getKeepIconOriginalColorMenuItemIdList(): List<Int> {
        return mutableListOf(
            R.id.nav_add_device_by_qid,
        )
    }

    override fun getInfoIconMenuItemResIdMap(): MutableMap<Int, Int> {
        return mutableMapOf(
            R.id.nav_add_device_by_qid to R.drawable.icon_information,
        )
    }

    /**
     * Any item other than the QID entry gets null.
     */
    override fun getInfoIconContentDescription(menuItemId: Int): String? {
        return if (menuItemId == R.id.nav_add_device_by_qid) {
            getString(R.string.view_myqnapcloud_setup_tutorial)
        } else {
            null
        }
    }

    override fun onMenuInfoIconClick(item: MenuItem) {
        if (item.itemId == R.id.nav_add_device_by_qid) {
            // runCatching absorbs the ActivityNotFoundException that startActivity throws when
            // nothing can handle the URL, so the tap does nothing instead of crashing.
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(QCL_UrlHelper.getMyQnapcloudSetupFAQLink())))
            }
        }
    }

    override fun onMenuClick(item: MenuItem) {
        // The sheet is dismissed for every item, including ids that match no branch below. If
        // findDialogHost returns null, the safe call skips navigation.
        dismiss()

        when (item.itemId) {
            R.id.nav_add_device_by_qid -> {
                findDialogHost()?.navigateTo(LoginAddServerDialogs.selectQidServer())
            }
            R.id.nav_add_device_by_udp -> {
                findDialogHost()?.navigateTo(LoginAddServerDialogs.udpSearchServer())
            }
            // All defaults apply here: no target server, an editable account, set main server on
            // success, and the password input shown.
            R.id.nav_add_device_manual -> {
                findDialogHost()?.navigateTo(LoginAddServerDialogs.inputServerData())
            }
        }
    }

    /**
     * Inflated with attachToParent false; the caller receives the root view and adds it to parent
     * itself.
     */
    override fun createCustomHeader(parent: ViewGroup): View {
        val headerBinding = BaseDialogHeaderBinding.inflate(layoutInflater, parent, false)
        headerBinding.tvTitle.setText(R.string.add_qnap_device)
        headerBinding.tvTitle.gravity = Gravity.CENTER
        return headerBinding.root
    }
}
