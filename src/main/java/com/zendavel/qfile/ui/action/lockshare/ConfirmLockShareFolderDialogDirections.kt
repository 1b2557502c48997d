/*
 * Exposes this dialog's navigation targets by forwarding each call, with its arguments unchanged,
 * to the matching MainNavDirections function and returning the NavDirections it gives. The private
 * constructor means callers can only use the companion functions.
 */
package com.zendavel.qfile.ui.action.lockshare

import androidx.navigation.NavDirections
import com.zendavel.qfile.MainNavDirections
import com.zendavel.qfile.data.file.FileItem

class ConfirmLockShareFolderDialogDirections private constructor() {
    companion object {
        public fun backToMain(): NavDirections = MainNavDirections.backToMain()

        /**
         * targetServerID defaults to null and is passed on as given.
         */
        public fun enterLoginActivity(targetServerID: String? = null): NavDirections =
                MainNavDirections.enterLoginActivity(targetServerID)

        /**
         * When arguments are omitted, MainNavDirections receives menuId -1 and an empty tag.
         * showBottomActionMenu below uses the same defaults.
         */
        public fun showActionModeBottomMenu(menuId: Int = -1, tag: String = ""): NavDirections =
                MainNavDirections.showActionModeBottomMenu(menuId, tag)

        public fun showBottomActionMenu(menuId: Int = -1, tag: String = ""): NavDirections =
                MainNavDirections.showBottomActionMenu(menuId, tag)

        public fun showLoading(): NavDirections = MainNavDirections.showLoading()

        public fun showLoginProgress(): NavDirections = MainNavDirections.showLoginProgress()

        public fun showSelectAlbumDialog(uploadTo: FileItem): NavDirections =
                MainNavDirections.showSelectAlbumDialog(uploadTo)
    }
}
