/*
 * Builds the full path of the first selected file in the sheet and asks the view model whether
 * that folder can be shared as a team folder. The callback held in the Ref receives the outcome.
 */
package com.zendavel.qfile.ui.action

import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem
import com.zendavel.qfile.ui.main.share.teamfolder.ModifyShareMemberFragmentVM
import kotlin.jvm.internal.Ref

suspend fun checkShareFolderCanBeShared(
    sheet: FileActionBottomSheetDialog,
    vm: ModifyShareMemberFragmentVM,
    callback: Ref.ObjectRef<ShareFolderCanBeSharedCallback>
) {
    // first() throws when the sheet has no selected files, so callers need at least one selection.
    val first = sheet.actionVm.files.first()
    val nasInterface = ServerConnectionManager.qfileMainServer
    val qsyncItem = QsyncItem()
    // The parent path segments come first and the file's own path is added last. A null parentPath
    // gives a path made of the file alone.
    qsyncItem.path =
        (first.parentPath?.toMutableList() ?: mutableListOf()).apply { add(first.path) }
            .toPathString()

    vm.doIsShareFolderCanBeShared(nasInterface, qsyncItem, callback.element)
}
