package com.zendavel.qfile.ui.action

import com.zendavel.qfile.ui.main.share.teamfolder.ModifyShareMemberFragmentVM
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** The team-folder member action reports through the share-folder check's callback. */
typealias ShareMemberCallback = ShareFolderCanBeSharedCallback

/**
 * The block the team-folder member action runs (on the dispatcher it is given): it asks the NAS
 * whether the first selected folder can be shared, and [shareMemberCallback] opens the member
 * editor or reports why not.
 */
class ShareMemberAction(
    private val sheet: FileActionBottomSheetDialog,
    private val vm: ModifyShareMemberFragmentVM,
    private val shareMemberCallback: ShareMemberCallback
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val callback = Ref.ObjectRef<ShareFolderCanBeSharedCallback>()
        callback.element = shareMemberCallback
        checkShareFolderCanBeShared(sheet, vm, callback)
    }
}
