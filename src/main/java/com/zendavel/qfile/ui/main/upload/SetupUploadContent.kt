/*
 * Prepares the upload confirmation view model. It picks the destination, toggles the thumbnail and
 * HEIF options, starts the folder check asynchronously, and fills the selected list.
 */
package com.zendavel.qfile.ui.main.upload

import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.data.file.FileItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.setupUploadContent(uploadTo:FileItem?, vm:UploadItemConfirmVm, uploadFromGallery:Boolean, items:List<Any>){
    val uploadFolder = uploadTo ?: vm.getDefaultUploadFolder(vm.session.appMainServerId.value)
    vm.uploadTo = uploadFolder
    // Only the caller's folder is tested here, so a default folder never hides the thumbnail
    // option.
    if (uploadTo?.category?.hasBits(4096) == true) {
        vm.showGenerateThumbnail.value = false
    }
    vm.showHeifUpload.value = uploadFromGallery
    vm.checkFolderJob = async {
        checkUploadDestinationState(vm,uploadFolder)
    }
    vm.selectedList.value = mutableListOf<Triple<String,Int,Any>>().apply {
        addAll(items.map { vm.toDisplayItemInfo(it) })
    }
}
