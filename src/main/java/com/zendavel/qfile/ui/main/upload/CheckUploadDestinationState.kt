/*
 * Forwards the upload destination folder to the view model's folder-state check.
 */
package com.zendavel.qfile.ui.main.upload

import com.zendavel.qfile.data.file.FileItem

suspend fun checkUploadDestinationState(vm:UploadItemConfirmVm,uploadFolder:FileItem?){
    vm.checkFolderState(uploadFolder)
}
