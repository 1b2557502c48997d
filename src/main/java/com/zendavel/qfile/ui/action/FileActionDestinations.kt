/*
 * Builds dialog destination descriptors for the file-action screens, one factory function per
 * dialog. Each call creates a fresh QBU_DialogDestination that pairs a fixed string, equal here to
 * the dialog's simple class name, with the fully qualified class name taken from the class object.
 * Renaming a dialog class therefore changes the second value but not the first. Four functions
 * take a parcelable argument object and pack it into a new Bundle keyed by that argument class's
 * full name, and the rest pass a null bundle. The last two constructor values are the same in
 * every entry.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import com.zendavel.qfile.ui.action.FileDetailFullScreenDialog.FileDetailDialog.FileDetailDialogArgs
import com.zendavel.qfile.ui.action.compress.CompressFullScreenDialogFragment
import com.zendavel.qfile.ui.action.createsharelink.CreateShareLinkFullScreenDialogFragment
import com.zendavel.qfile.ui.action.createsharelink.ShareLinkCreatedFullScreenDialogFragment
import com.zendavel.qfile.ui.action.decrypt.DecryptFullScreenDialogFragment
import com.zendavel.qfile.ui.action.delete.DeleteConfirmDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StandAloneDownloadDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StandAloneDownloadDialog.StandAloneDownloadDialogArgs
import com.zendavel.qfile.ui.action.encrypt.EncryptFullScreenDialogFragment
import com.zendavel.qfile.ui.action.extract.ExtractFullScreenDialogFragment
import com.zendavel.qfile.ui.action.lockshare.ConfirmLockShareFolderDialog
import com.zendavel.qfile.ui.action.recover.RecoverSelectDialog
import com.zendavel.qfile.ui.action.rename.FileRenameDialog
import com.zendavel.qfile.ui.action.send.SendMultipleFilesOver20ConfirmDialog
import com.zendavel.qfile.ui.action.unlockshare.DecryptShareFolderConfirmDialog
import com.zendavel.qfile.ui.action.unlockshare.InputDecryptShareFolderInfoFullScreenDialog
import com.zendavel.qfile.ui.main.filebrowser.SelectQsirchSortConditionBottomSheetDialog
import com.zendavel.qfile.ui.main.filebrowser.SelectSortConditionBottomSheetDialog
import com.zendavel.qfile.ui.player.multizone.SelectRenderDeviceDialog
import com.zendavel.qfile.ui.player.multizone.SelectRenderDeviceDialog.SelectRenderDeviceDialogArgs
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

object FileActionDestinations {
    /**
     * Each call builds its own Bundle, so destinations never share one argument bundle.
     */
    fun showFileActionRootDialog(args: FileActionBottomSheetDialogArgs) =
        QBU_DialogDestination("FileActionBottomSheetDialog", FileActionBottomSheetDialog::class.java.name, Bundle().apply {
            // The key is the full class name of FileActionBottomSheetDialogArgs, so reading the
            // args back needs that exact string; the object is written through its hand-written
            // Parcelable code.
            putParcelable(FileActionBottomSheetDialogArgs::class.java.name, args)
        } ,"", false)

    /**
     * A null bundle means this sheet receives no arguments through the destination.
     */
    fun selectSortConditionBottomSheetDialog() =
        QBU_DialogDestination("SelectSortConditionBottomSheetDialog", SelectSortConditionBottomSheetDialog::class.java.name, null, "", false)

    fun selectQsirchSortConditionBottomSheetDialog() =
        QBU_DialogDestination("SelectQsirchSortConditionBottomSheetDialog", SelectQsirchSortConditionBottomSheetDialog::class.java.name, null, "", false)

    /**
     * FileDetailDialogArgs is nested inside FileDetailFullScreenDialog.FileDetailDialog, so its
     * class name, and thus the bundle key, contains the $ separators Java uses for nested classes.
     */
    fun showFileDetailDialog(args: FileDetailDialogArgs) =
        QBU_DialogDestination("FileDetailFullScreenDialog", FileDetailFullScreenDialog::class.java.name, Bundle().apply {
            putParcelable(FileDetailDialogArgs::class.java.name, args)
        } ,"", false)

    fun showEncryptFullScreenDialogFragment() =
        QBU_DialogDestination("EncryptFullScreenDialogFragment", EncryptFullScreenDialogFragment::class.java.name, null, "", false)

    fun showDecryptFullScreenDialogFragment() =
        QBU_DialogDestination("DecryptFullScreenDialogFragment", DecryptFullScreenDialogFragment::class.java.name, null, "", false)

    fun showCompressFullScreenDialogFragment() =
        QBU_DialogDestination("CompressFullScreenDialogFragment", CompressFullScreenDialogFragment::class.java.name, null, "", false)

    fun showExtractFullScreenDialogFragment() =
        QBU_DialogDestination("ExtractFullScreenDialogFragment", ExtractFullScreenDialogFragment::class.java.name, null, "", false)

    /**
     * The tag is the class-based string, not the function name, so anything that looks this dialog
     * up by tag must use that string.
     */
    fun selectFolderDialog() =
        QBU_DialogDestination("FileActionSelectRemoteFolderDialog", FileActionSelectRemoteFolderDialog::class.java.name, null, "", false)

    fun showFileRenameDialog() =
        QBU_DialogDestination("FileRenameDialog", FileRenameDialog::class.java.name, null, "", false)

    fun showDeleteConfirmDialog() =
        QBU_DialogDestination("DeleteConfirmDialog", DeleteConfirmDialog::class.java.name, null, "", false)

    fun showCreateShareLinkFullScreenDialogFragment() =
        QBU_DialogDestination("CreateShareLinkFullScreenDialogFragment", CreateShareLinkFullScreenDialogFragment::class.java.name, null, "", false)

    fun showShareLinkCreatedFullScreenDialogFragment() =
        QBU_DialogDestination("ShareLinkCreatedFullScreenDialogFragment", ShareLinkCreatedFullScreenDialogFragment::class.java.name, null, "", false)

    fun showSendMultipleFilesOver20ConfirmDialog() =
        QBU_DialogDestination("SendMultipleFilesOver20ConfirmDialog", SendMultipleFilesOver20ConfirmDialog::class.java.name, null, "", false)

    /**
     * Same pattern as the root sheet; StandAloneDownloadDialogArgs is nested in
     * StandAloneDownloadDialog, so the key holds the outer class name, a $, then the inner name.
     */
    fun showStandAloneDownloadDialog(args: StandAloneDownloadDialogArgs) =
        QBU_DialogDestination("StandAloneDownloadDialog", StandAloneDownloadDialog::class.java.name, Bundle().apply {
            putParcelable(StandAloneDownloadDialogArgs::class.java.name, args)
        } ,"", false)

    /**
     * EmptyRecycleConfirmDialog has no import, so it resolves from this same package, as do the
     * other unimported dialog classes used here.
     */
    fun showEmptyRecycleConfirmDialog() =
        QBU_DialogDestination("EmptyRecycleConfirmDialog", EmptyRecycleConfirmDialog::class.java.name, null, "", false)

    fun showRecoverSelectDialog() =
        QBU_DialogDestination("RecoverSelectDialog", RecoverSelectDialog::class.java.name, null, "", false)

    /**
     * StreamToTypeFilterDialog and the next stream-to-device dialog also come from this package
     * and take no arguments.
     */
    fun showStreamToTypeFilterDialog() =
        QBU_DialogDestination("StreamToTypeFilterDialog", StreamToTypeFilterDialog::class.java.name, null, "", false)

    fun showFileActionSelectStreamToDeviceDialog() =
        QBU_DialogDestination("FileActionSelectStreamToDeviceDialog", FileActionSelectStreamToDeviceDialog::class.java.name, null, "", false)

    fun showDecryptShareFolderConfirmDialog() =
        QBU_DialogDestination("DecryptShareFolderConfirmDialog", DecryptShareFolderConfirmDialog::class.java.name, null, "", false)

    fun showInputDecryptShareFolderInfoFullScreenDialog() =
        QBU_DialogDestination("InputDecryptShareFolderInfoFullScreenDialog", InputDecryptShareFolderInfoFullScreenDialog::class.java.name, null, "", false)

    /**
     * The only destination here whose dialog lives in the player package; its args are keyed by
     * the nested SelectRenderDeviceDialogArgs class name.
     */
    fun showSelectRenderDeviceDialog(args: SelectRenderDeviceDialogArgs) =
        QBU_DialogDestination("SelectRenderDeviceDialog", SelectRenderDeviceDialog::class.java.name, Bundle().apply {
            putParcelable(SelectRenderDeviceDialogArgs::class.java.name, args)
        } ,"", false)

    /**
     * Like every other no-argument entry, this returns a new destination with a null bundle.
     */
    fun showEjectConfirmDialog() =
        QBU_DialogDestination("EjectConfirmDialog", EjectConfirmDialog::class.java.name, null, "", false)

    /**
     * ConfirmLockShareFolderDialog comes from the lockshare subpackage and gets the same fixed
     * trailing values as every entry above.
     */
    fun showConfirmLockShareFolderDialog() =
        QBU_DialogDestination("ConfirmLockShareFolderDialog", ConfirmLockShareFolderDialog::class.java.name, null, "", false)

}
