/*
 * Turns each global navigation action into a NavDirections value that pairs the action id with a
 * freshly built argument Bundle. The companion functions are the only way in, because the
 * constructor is private and the four argument-carrying classes are private too. Callers see only
 * the NavDirections type. Actions with no arguments use ActionOnlyNavDirections, which carries an
 * empty Bundle.
 */
package com.zendavel.qfile

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zendavel.qfile.data.file.FileItem

/**
 * The global actions of the main navigation graph, in the form that the Safe-Args plugin writes
 * them: each action's id with its arguments in a Bundle under the argument names.
 */
class MainNavDirections private constructor() {
    /**
     * As a data class, two directions with the same menuId and tag are equal. The defaults -1 and
     * "" are what the receiving side reads when nothing is passed.
     */
    private data class ShowActionModeBottomMenu(val menuId: Int = -1, val tag: String = "") : NavDirections {
        override val actionId: Int = R.id.showActionModeBottomMenu

        /**
         * The getter builds a new Bundle on every read, so a caller that changes the returned
         * Bundle does not affect later reads.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("menuId", menuId)
                putString("tag", tag)
            }
    }

    private data class ShowBottomActionMenu(val menuId: Int = -1, val tag: String = "") : NavDirections {
        override val actionId: Int = R.id.showBottomActionMenu

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("menuId", menuId)
                putString("tag", tag)
            }
    }

    /**
     * uploadTo has no default, so the caller must always supply a FileItem; putParcelable compiles
     * only because FileItem is Parcelable.
     */
    private data class ShowSelectAlbumDialog(val uploadTo: FileItem) : NavDirections {
        override val actionId: Int = R.id.showSelectAlbumDialog

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("uploadTo", uploadTo)
            }
    }

    /**
     * A null targetServerID is still written, so the Bundle holds the key with a null value rather
     * than leaving it out.
     */
    private data class EnterLoginActivity(val targetServerID: String? = null) : NavDirections {
        override val actionId: Int = R.id.enterLoginActivity

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("targetServerID", targetServerID)
            }
    }

    /**
     * The defaults here repeat those of the data classes, so showBottomActionMenu() and
     * showBottomActionMenu(-1, "") give equal directions.
     */
    companion object {
        fun showActionModeBottomMenu(menuId: Int = -1, tag: String = ""): NavDirections =
            ShowActionModeBottomMenu(menuId, tag)

        fun showBottomActionMenu(menuId: Int = -1, tag: String = ""): NavDirections =
            ShowBottomActionMenu(menuId, tag)

        fun showSelectAlbumDialog(uploadTo: FileItem): NavDirections = ShowSelectAlbumDialog(uploadTo)

        fun showLoginProgress(): NavDirections = ActionOnlyNavDirections(R.id.showLoginProgress)

        fun backToMain(): NavDirections = ActionOnlyNavDirections(R.id.backToMain)

        fun enterLoginActivity(targetServerID: String? = null): NavDirections = EnterLoginActivity(targetServerID)

        fun showLoading(): NavDirections = ActionOnlyNavDirections(R.id.showLoading)
    }
}
