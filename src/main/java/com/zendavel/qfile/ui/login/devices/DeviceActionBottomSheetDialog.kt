/*
 * Shows a bottom-sheet menu of actions for one device, which the arguments give as either a server
 * or a cloud-storage account. Argument flags decide which of the login, logout and edit items
 * appear, and delete is always added. A click sends the item id plus whichever device object was
 * passed as a fragment result under REQUEST_SELECT_DEVICE_ACTION, then dismisses the sheet.
 */
package com.zendavel.qfile.ui.login.devices

import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.zendavel.qfile.model.qid.QidAccount
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomMenuDialogFragment
import com.lanmetro.common.library.datastruct.QCL_Server

class DeviceActionBottomSheetDialog : QBU_BaseBottomMenuDialogFragment() {

    companion object {
        const val REQUEST_SELECT_DEVICE_ACTION = "Select Device Action"
        const val KEY_SELECT_SERVER = "Select Server"
        const val KEY_SELECT_CLOUD_STORAGE = "Select Cloud Storage"
        const val KEY_SELECT_MENU = "Device Select MenuKey"
        const val KEY_SHOW_LOGIN_OPTION = "Show login menu item"
        const val KEY_SHOW_LOGOUT_OPTION = "Show logout menu item"
        const val KEY_SHOW_EDIT_OPTION = "Show edit menu item"
    }

    private val server: QCL_Server? by lazy {
        arguments?.getParcelable(KEY_SELECT_SERVER)
    }

    private val qidAccount: QidAccount? by lazy {
        arguments?.getParcelable(KEY_SELECT_CLOUD_STORAGE)
    }

    private val showLoginOption: Boolean by lazy {
        arguments?.getBoolean(KEY_SHOW_LOGIN_OPTION, false) ?: false
    }

    private val showLogoutOption: Boolean by lazy {
        arguments?.getBoolean(KEY_SHOW_LOGOUT_OPTION, false) ?: false
    }

    private val showEditOption: Boolean by lazy {
        // Unlike login and logout, which stay hidden unless asked for, edit is shown when the flag
        // is absent.
        arguments?.getBoolean(KEY_SHOW_EDIT_OPTION, true) ?: true
    }

    /**
     * Items are added in a fixed order: login, logout, edit, delete. For example, login=true with
     * no other flags gives login_device, edit_device, delete_device.
     */
    override fun getDisplayMenuItemIdList(): List<Int> {
        val menuIdList = mutableListOf<Int>()
        if (showLoginOption) {
            menuIdList.add(R.id.login_device)
        }
        if (showLogoutOption) {
            menuIdList.add(R.id.logout_device)
        }
        if (showEditOption) {
            menuIdList.add(R.id.edit_device)
        }
        menuIdList.add(R.id.delete_device)
        return menuIdList
    }

    override fun onMenuClick(item: MenuItem) {
        val bundle = bundleOf(KEY_SELECT_MENU to item.itemId)
        val selectedServer = server
        val selectedAccount = qidAccount
        // If both were passed, only the server is returned; if neither was, the bundle carries
        // just the menu id.
        when {
            selectedServer != null -> bundle.putParcelable(KEY_SELECT_SERVER, selectedServer)
            selectedAccount != null -> bundle.putParcelable(KEY_SELECT_CLOUD_STORAGE, selectedAccount)
        }
        setFragmentResult(REQUEST_SELECT_DEVICE_ACTION, bundle)
        dismiss()
    }

    override fun getMenuId(): Int {
        return R.menu.device_list_option
    }
}
