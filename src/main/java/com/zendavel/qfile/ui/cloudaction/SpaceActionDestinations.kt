/*
 * Builds the navigation destinations for the space action dialogs, each one a tag plus a dialog
 * class name. Only the root bottom sheet carries data: its Args is stored as a Parcelable in a
 * Bundle.
 */
package com.zendavel.qfile.ui.cloudaction

import android.os.Bundle

import com.zendavel.qfile.ui.cloudaction.rename.SpaceRenameDialog
import com.zendavel.qfile.ui.main.cloud.SelectSpaceSortDialog
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

object SpaceActionDestinations {

    fun showSpaceActionRootDialog(args: SpaceActionBottomSheetDialog.Args) = QBU_DialogDestination(
            tag = "SpaceActionBottomSheetDialog",
            className = SpaceActionBottomSheetDialog::class.java.name,
            argumentData = Bundle().apply { putParcelable(SpaceActionBottomSheetDialog.Args::class.java.name, args) }
    )

    fun selectSortConditionBottomSheetDialog() = QBU_DialogDestination(
            tag = "SelectSpaceSortDialog",
            className = SelectSpaceSortDialog::class.java.name
    )

    fun showSpaceRenameDialog(): QBU_DialogDestination {
        return QBU_DialogDestination(
                "SpaceRenameDialog",
                SpaceRenameDialog::class.java.name
        )
    }
}
