/*
 * Defines bit flags for file actions and maps each single flag to its icon and label resources.
 * The flags are Long values so they can be OR-ed into one mask. Both lookups match exactly one
 * bit, though, and return -1 for anything else, including combined masks. A nested sealed class
 * lists the states an action can report.
 */
package com.zendavel.qfile.data.cloud.action

import com.zendavel.qfile.R

/**
 * SOURCE retention drops the annotation at compile time, so it only marks values for readers and
 * tools.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ObjectAction {
    /**
     * Each value is 1L shifted to its own bit. The Long literal matters because shifts of 31 and
     * above, such as recycle and sort, would overflow an Int.
     */
    companion object {
        const val open = 1L
        const val openAfterDownload = 1L shl 1
        const val download = 1L shl 4
        const val upload = 1L shl 5
        const val detail = 1L shl 9
        const val copy = 1L shl 13
        const val move = 1L shl 14
        const val rename = 1L shl 12
        const val delete = 1L shl 15
        const val recycle = 1L shl 31
        const val emptyRecycleBin = 1L shl 33
        const val recover = 1L shl 32
        const val sort = 1L shl 38
        const val openParentFolder = 1L shl 36

        fun getActionIconRes(actionBit: Long): Int = when (actionBit) {
            ObjectAction.open -> R.drawable.icon_open
            ObjectAction.openAfterDownload -> R.drawable.icon_other_app
            ObjectAction.openParentFolder -> R.drawable.icon_open_folder_location
            ObjectAction.copy -> R.drawable.icon_copy
            ObjectAction.move -> R.drawable.icon_move
            ObjectAction.delete -> R.drawable.icon_delete
            ObjectAction.rename -> R.drawable.icon_rename
            ObjectAction.download -> R.drawable.icon_download
            ObjectAction.upload -> R.drawable.icon_upload
            ObjectAction.emptyRecycleBin -> R.drawable.icon_recycle
            // Recycle reuses the delete icon, and getActionString also gives it the delete label,
            // so both actions look the same to users.
            ObjectAction.recycle -> R.drawable.icon_delete
            ObjectAction.recover -> R.drawable.icon_recover
            ObjectAction.sort -> R.drawable.icon_sorting
            ObjectAction.detail -> R.drawable.icon_details
            else -> { -1 }
        }

        fun getActionString(actionBit: Long): Int = when (actionBit) {
            ObjectAction.open -> R.string.str_open // open
            ObjectAction.openAfterDownload -> R.string.str_open_in
            ObjectAction.openParentFolder -> R.string.open_folder_location
            ObjectAction.copy -> R.string.str_copy
            ObjectAction.move -> R.string.move
            ObjectAction.delete -> R.string.delete
            ObjectAction.rename -> R.string.rename
            ObjectAction.download -> R.string.save_to_downloads
            ObjectAction.upload -> R.string.upload
            ObjectAction.emptyRecycleBin -> R.string.qcl_empty_recycle_bin
            ObjectAction.recycle -> R.string.delete
            ObjectAction.recover -> R.string.recover
            ObjectAction.sort -> R.string.sort_order
            ObjectAction.detail -> R.string.details
            else -> {
                -1
            }
        }
    }

    /**
     * Each state is a singleton object, so a when over Status can be exhaustive and states compare
     * by identity.
     */
    sealed class Status {
        object Unknown : Status()
        object Prepare : Status()
        object Processing : Status()
        object RequirePassword : Status()
        object RemoteServerConnectFail : Status()
        object FileNotExist : Status()
        object QuotaLimitExceeded : Status()
        object PermissionDenied : Status()
        object Failure : Status()
        object Success : Status()
        object RemoteFolderAccountPasswordError : Status()
    }

}
