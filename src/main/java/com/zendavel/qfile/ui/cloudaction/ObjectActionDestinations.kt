/*
 * Builds the dialog destinations used by the cloud object action screens. Each factory returns a
 * QBU_DialogDestination whose tag is the dialog class's simple name and whose className is its
 * fully qualified name. The tag is therefore the same on every call for a given dialog. Factories
 * that take Args pack them into a Bundle as a Parcelable, while the others attach no Bundle.
 */
package com.zendavel.qfile.ui.cloudaction

import android.os.Bundle
import com.zendavel.qfile.ui.cloudaction.delete.DeleteConfirmDialog
import com.zendavel.qfile.ui.cloudaction.delete.EmptyRecycleConfirmDialog
import com.zendavel.qfile.ui.cloudaction.download_stand_alone.StandAloneDownloadDialog
import com.zendavel.qfile.ui.cloudaction.rename.ObjectRenameDialog
import com.zendavel.qfile.ui.main.cloud.SelectSortConditionBottomSheetDialog
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

object ObjectActionDestinations {

    /**
     * Argument-free destinations like this one carry only the tag and the class name.
     */
    fun selectSortConditionBottomSheetDialog() = QBU_DialogDestination(
        tag = SelectSortConditionBottomSheetDialog::class.java.simpleName,
        className = SelectSortConditionBottomSheetDialog::class.java.name
    )

    fun selectFolderDialog() = QBU_DialogDestination(
        tag = SelectCloudFolderDialog::class.java.simpleName,
        className = SelectCloudFolderDialog::class.java.name
    )

    fun showObjectRenameDialog() = QBU_DialogDestination(
        tag = ObjectRenameDialog::class.java.simpleName,
        className = ObjectRenameDialog::class.java.name
    )

    fun showObjectDetailDialog(
        args: ObjectDetailFullScreenDialog.ObjectDetailDialog.Args
    ) = QBU_DialogDestination(
        tag = ObjectDetailFullScreenDialog::class.java.simpleName,
        className = ObjectDetailFullScreenDialog::class.java.name,
        argumentData = Bundle().apply {
            // The key is the fully qualified name of the Args class, so the dialog must read its
            // arguments with that same key. Moving or renaming the Args class changes the key for
            // both sender and receiver together.
            putParcelable(
                ObjectDetailFullScreenDialog.ObjectDetailDialog.Args::class.java.name,
                args
            )
        }
    )

    fun showStandAloneDownloadDialog(
        args: StandAloneDownloadDialog.Args
    ) = QBU_DialogDestination(
        tag = StandAloneDownloadDialog::class.java.simpleName,
        className = StandAloneDownloadDialog::class.java.name,
        argumentData = Bundle().apply {
            // The same keying rule applies here: StandAloneDownloadDialog.Args's qualified name is
            // the Bundle key.
            putParcelable(
                StandAloneDownloadDialog.Args::class.java.name,
                args
            )
        }
    )


    fun showObjectActionRootDialog(
        args: ObjectActionBottomSheetDialog.Args
    ) = QBU_DialogDestination(
        tag = ObjectActionBottomSheetDialog::class.java.simpleName,
        className = ObjectActionBottomSheetDialog::class.java.name,
        argumentData = Bundle().apply {
            // Keyed by ObjectActionBottomSheetDialog.Args's qualified name, matching the pattern
            // of the other argument factories.
            putParcelable(
                ObjectActionBottomSheetDialog.Args::class.java.name,
                args
            )
        }
    )

    /**
     * This factory targets DeleteConfirmDialog and attaches no arguments.
     */
    fun showRecycleConfirmDialog() = QBU_DialogDestination(
        tag = DeleteConfirmDialog::class.java.simpleName,
        className = DeleteConfirmDialog::class.java.name
    )

    /**
     * No Bundle is attached here either; only the tag and class name identify the dialog.
     */
    fun showEmptyRecycleConfirmDialog() = QBU_DialogDestination(
        tag = EmptyRecycleConfirmDialog::class.java.simpleName,
        className = EmptyRecycleConfirmDialog::class.java.name
    )
}
