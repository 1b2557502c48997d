/*
 * Offers the same app-wide navigation actions from the full-screen loading screen. Every function
 * returns what the matching MainNavDirections function builds from the unchanged arguments, with
 * no logic of its own.
 */
package com.zendavel.qfile.ui.base.dialog

import androidx.navigation.NavDirections
import com.zendavel.qfile.MainNavDirections
import com.zendavel.qfile.data.file.FileItem

/**
 * With a private constructor and only companion members, the class is never instantiated in this
 * code and serves as a namespace.
 */
class FullScreenLoadingProgressDirections private constructor() {
    companion object {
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

        /**
         * targetServerID defaults to null, and a null value is forwarded as it is rather than
         * replaced.
         */
        fun enterLoginActivity(targetServerID: String? = null): NavDirections {
            return MainNavDirections.enterLoginActivity(targetServerID)
        }

        fun showLoading(): NavDirections {
            return MainNavDirections.showLoading()
        }
    }
}
