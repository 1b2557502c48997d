/*
 * Lets the user pick local files to upload and hands them to one of two confirm flows, chosen by
 * the type of the upload destination. The fragment's arguments are placed by
 * SelectLocalFileUploadFullScreenDialog under SELECT_LOCAL_FILE_ARGS. A cloud destination fills
 * UploadItemCloudConfirmVm and opens UploadCloudDestFullScreenDialog. Any other destination fills
 * UploadItemConfirmVm and opens UploadDestFullScreenDialog.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.fragment.app.activityViewModels
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.upload.UploadDestFullScreenDialog
import com.zendavel.qfile.ui.main.upload.UploadItemConfirmVm
import com.zendavel.qfile.ui.main.uploadcloud.UploadCloudDestFullScreenDialog
import com.zendavel.qfile.ui.main.uploadcloud.UploadItemCloudConfirmVm
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView

class SelectLocalFileUploadFragment : BaseSelectLocalFileFragment(),  PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnImageLoadingListener, QBU_RecycleView.OnItemSelectListener,
    QBU_RecycleView.OnItemLongClickListener {

    /**
     * Read on first access. If the arguments or the parcel are missing, checkNotNull throws
     * IllegalStateException.
     */
    val args by lazy {
        checkNotNull(arguments?.getParcelable<SelectLocalFileUploadDialogArgs>(SelectLocalFileUploadFullScreenDialog.SELECT_LOCAL_FILE_ARGS))
    }

    override fun onConfirmSelect(selectFiles: List<FileItem>) {
        // A CloudObject destination also needs the current folder level. The local flow takes only
        // the destination and the files.
        if (args.uploadTo is CloudObject) {
            // The view model is scoped to the activity, so other fragments in the same activity
            // share this instance and can read the content set here.
            val uploadItemCloudConfirmVm: UploadItemCloudConfirmVm by activityViewModels()
            uploadItemCloudConfirmVm.setupUploadContent(args.uploadTo as CloudObject, args.crtFolderLevel, selectFiles)
            findDialogHost()?.navigateTo(QBU_DialogDestination.navigateToDialogFragment(UploadCloudDestFullScreenDialog::class))
        }
        else {
            val uploadItemConfirmVm: UploadItemConfirmVm by activityViewModels()
            // The safe cast passes null when uploadTo is not a FileItem.
            uploadItemConfirmVm.setupUploadContent(args.uploadTo as? FileItem, selectFiles)
            // If no dialog host is found, the view model is still filled but no navigation
            // happens.
            findDialogHost()?.navigateTo(QBU_DialogDestination.navigateToDialogFragment(UploadDestFullScreenDialog::class))
        }
    }

    /**
     * Whether the download folder serves as the root comes straight from the args.
     */
    override fun useDownloadFolderAsRootFolder() = args.downloadFolderAsRoot

}
