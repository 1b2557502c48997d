/*
 * Reacts to album-selection events by passing the selected items to an upload view model and
 * opening an upload destination dialog, or by closing all dialogs on cancel. The album view model
 * belongs to the parent fragment, so this fragment sees the same selection and events as its
 * parent. The parsed arguments decide between the cloud path and the file path, and whether a
 * fixed target folder is passed along. The upload view models belong to the activity, so the
 * destination dialog opened next can read the content prepared here.
 */
package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.upload.UploadDestFullScreenDialog
import com.zendavel.qfile.ui.main.upload.UploadItemConfirmVm
import com.zendavel.qfile.ui.main.uploadcloud.UploadCloudDestFullScreenDialog
import com.zendavel.qfile.ui.main.uploadcloud.UploadItemCloudConfirmVm
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination

/**
 * Subclasses inherit the confirm and cancel wiring set up in doOnViewCreated.
 */
open class SelectAlbumBaseFragment : QBU_BaseFragment() {

    /**
     * requireParentFragment throws if this fragment is not nested in another fragment, so this
     * must be hosted as a child.
     */
    protected val vm by viewModels<AlbumContentViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Arguments are read lazily under the args class name as key, so a missing bundle only throws
     * on first access, such as inside an event handler.
     */
    protected val args by ParcelableLazyArgument<SelectAlbumContentDialogArgs>(
        SelectAlbumContentDialogArgs::class.java.name
    ) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }


    override fun doOnViewDestroyed() {
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // when confirm uploading
        vm.confirmEvent.observe(viewLifecycleOwner) {
            // The cloud and file paths use different view models and dialogs, chosen fresh on
            // every confirm event.
            if (args.isCloudStorage){
                val uploadCloudVm by activityViewModels<UploadItemCloudConfirmVm>()

                // A null folder path becomes an empty list, so setupUploadContent always receives
                // a list.
                val crtFolderLevel = args.crtFolderLevel ?: arrayListOf()

                args.uploadTo.let {

                    // A CloudObject target is passed as the fixed destination, and the early
                    // return after navigation skips the auto-select setup below. Without a dialog
                    // host, the code falls through and the content is set up again with a null
                    // target.
                    if (it!= null && it is CloudObject ) {
                        // upload to the specific folder
                        uploadCloudVm.setupUploadContent(
                            args.uploadTo as CloudObject,
                            crtFolderLevel,
                            vm.selectList,
                            true
                        )

                        findDialogHost()?.let {
                            val destination = QBU_DialogDestination(
                                "UploadCloudDestFullScreenDialog",
                                UploadCloudDestFullScreenDialog::class.java.name,
                                null,
                                "",
                                false
                            )
                            it.navigateTo(destination)
                            return@observe
                        }
                    }

                    // upload cloud auto select folder
                    uploadCloudVm.setupUploadContent(
                        null,
                        crtFolderLevel,
                        vm.selectList,
                        true
                    )

                    // Reached for any uploadTo that is not a CloudObject, including null.
                    findDialogHost()?.let {
                        val destination = QBU_DialogDestination(
                            "UploadCloudDestFullScreenDialog",
                            UploadCloudDestFullScreenDialog::class.java.name,
                            null,
                            "",
                            false
                        )
                        it.navigateTo(destination)
                    }
                }
            }else {
                // upload to a file destination
                val uploadVm by activityViewModels<UploadItemConfirmVm>()

                // The safe cast turns a missing or non-FileItem target into null rather than
                // throwing.
                val item = args.uploadTo as? FileItem
                uploadVm.setupUploadContent(
                    item,
                    vm.selectList,
                    true
                )

                findDialogHost()?.let {
                    val destination = QBU_DialogDestination(
                        "UploadDestFullScreenDialog",
                        UploadDestFullScreenDialog::class.java.name,
                        null,
                        "",
                        false
                    )
                    it.navigateTo(destination)
                } ?: run {
                    findDialogHost()?.let {
                        val destination = QBU_DialogDestination(
                            "UploadDestFullScreenDialog",
                            UploadDestFullScreenDialog::class.java.name,
                            null,
                            "",
                            false
                        )
                        it.navigateTo(destination)
                    }
                }
            }
        }

        vm.cancelEvent.observe(viewLifecycleOwner){
            // Closing every dialog on cancel also dismisses any dialogs stacked above this one.
            findDialogHost().popAllDialog()
        }
    }

    companion object {
        const val SELECT_ALBUM_ARGS: String = "select album args"
    }
}
