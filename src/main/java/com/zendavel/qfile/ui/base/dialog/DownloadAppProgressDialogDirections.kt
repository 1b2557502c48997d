/*
 * Gives the download-progress dialog's screen the app-wide navigation actions. Each function
 * passes its arguments unchanged to the matching MainNavDirections function and returns the
 * NavDirections it gets back, ready for a NavController to navigate with.
 */
package com.zendavel.qfile.ui.base.dialog

import androidx.navigation.NavDirections
import com.zendavel.qfile.MainNavDirections
import com.zendavel.qfile.data.file.FileItem

/**
 * The private constructor blocks instantiation, so these actions are reached only through the
 * companion object.
 */
class DownloadAppProgressDialogDirections private constructor() {
    companion object {
        /**
         * When the caller omits them, menuId is -1 and tag is empty, and both are passed on as
         * they are.
         */
        fun showActionModeBottomMenu(menuId: Int = -1, tag: String = ""): NavDirections {
            return MainNavDirections.showActionModeBottomMenu(menuId, tag)
        }

        fun showBottomActionMenu(menuId: Int = -1, tag: String = ""): NavDirections {
            return MainNavDirections.showBottomActionMenu(menuId, tag)
        }

        fun showSelectAlbumDialog(uploadTo: FileItem): NavDirections {
            return MainNavDirections.showSelectAlbumDialog(uploadTo)
        }

        fun showLoginProgress(): NavDirections {
            return MainNavDirections.showLoginProgress()
        }

        fun backToMain(): NavDirections {
            return MainNavDirections.backToMain()
        }

        fun enterLoginActivity(targetServerID: String? = null): NavDirections {
            return MainNavDirections.enterLoginActivity(targetServerID)
        }

        fun showLoading(): NavDirections {
            return MainNavDirections.showLoading()
        }
    }
}
