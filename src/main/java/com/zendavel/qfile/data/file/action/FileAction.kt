/*
 * Defines file actions as single-bit Long constants in the annotation's companion, combined with
 * `or` into masks such as FileItem.actions. defaultActions builds the starting mask from an item's
 * type, read-only flag and name; FileItem passes its real path name here. getActionIconRes and
 * getActionString map one bit to a menu icon or label. Status lists outcome singletons, and a
 * mapper turns QTS status codes into them. Some bit positions, such as 5, 7 and 8, are not
 * assigned in this list.
 */
package com.zendavel.qfile.data.file.action

import com.zendavel.qfile.R
import com.zendavel.qfile.common.SupportedFormat
import com.zendavel.qfile.data.file.Type

/** File actions on a NAS; [Status] is how far one has got. */
@Retention(AnnotationRetention.SOURCE)
annotation class FileAction {
    companion object {
        /**
         * Each constant is one bit, so membership is tested as `mask and bit != 0L`.
         */
        const val open = 1L
        const val openAfterDownload = 1L shl 1
        const val share = 1L shl 2
        const val createShareLink = 1L shl 3
        const val download = 1L shl 4
        const val streamTo = 1L shl 6
        const val detail = 1L shl 9
        const val rename = 1L shl 12
        const val copy = 1L shl 13
        const val move = 1L shl 14
        const val delete = 1L shl 15
        const val addToFavorites = 1L shl 19
        const val removeFromFavorites = 1L shl 20
        const val encrypt = 1L shl 24
        const val decrypt = 1L shl 25
        const val compress = 1L shl 26
        const val extract = 1L shl 27
        const val transcodeAndDownload = 1L shl 28
        const val deleteTranscoded = 1L shl 29
        /**
         * From here on the values exceed Int, so masks must stay Long; on an Int, 1 shl 32 would
         * wrap to 1.
         */
        const val recover = 1L shl 32
        const val emptyRecycleBin = 1L shl 33
        const val teamFolderMembers = 1L shl 35
        const val openParentFolder = 1L shl 36
        const val editPairFolder = 1L shl 37
        const val sort = 1L shl 38

        /**
         * The actions an item of [type] allows: a read-only item can't be renamed, moved or
         * deleted; a recycle bin is only emptied; an encrypted file is decrypted, not encrypted; an archive
         * ([name]'s extension) is also extracted.
         */
        fun defaultActions(type: Type, isReadOnly: Boolean, name: String = ""): Long {
            // Recycle bins return early with only these two bits (2^33 + 2^9), whatever isReadOnly
            // and name are.
            if (type is Type.Folder.RecycleBin || type is Type.Folder.ShareRoot.QfilingSpaceRecycling)
                return emptyRecycleBin or detail
            // The base every other item gets: 8 + 16 + 512 + 8192 + 67108864 = 67117592.
            var bits = createShareLink or download or detail or copy or compress
            // A writable item adds rename, move and delete.
            if (!isReadOnly) bits = bits or rename or move or delete
            // Folders add no open, share or crypto bits. An Encrypt file gets decrypt instead of
            // encrypt, and every other non-folder, Unknown included, gets encrypt.
            bits = bits or when {
                type is Type.Folder -> 0L
                type == Type.File.Encrypt -> open or openAfterDownload or share or decrypt
                else -> open or openAfterDownload or share or encrypt
            }
            // The extension is taken after the last dot and lower-cased, so "Backup.ZIP" is looked
            // up as "zip"; folders never get extract.
            if (type !is Type.Folder && name.substringAfterLast('.', "").lowercase() in SupportedFormat.Archive)
                bits = bits or extract
            // Video and Audio both add streamTo; only Video adds the two transcode bits.
            if (type == Type.File.Video || type == Type.File.Audio) bits = bits or streamTo
            if (type == Type.File.Video) bits = bits or transcodeAndDownload or deleteTranscoded
            return bits
        }

        /** The menu icon of one action bit, -1 for a bit that is no action. */
        fun getActionIconRes(actionBit: Long): Int = when (actionBit) {
            open -> R.drawable.icon_open
            openAfterDownload -> R.drawable.icon_other_app
            share -> R.drawable.icon_share_folder
            createShareLink -> R.drawable.icon_share_folder
            download -> R.drawable.icon_download
            streamTo -> R.drawable.icon_other_app
            detail -> R.drawable.icon_details
            rename -> R.drawable.icon_rename
            copy -> R.drawable.icon_copy
            move -> R.drawable.icon_move
            delete -> R.drawable.icon_delete
            addToFavorites, removeFromFavorites -> R.drawable.icon_file_type_folder
            encrypt, decrypt -> R.drawable.icon_security
            compress, extract -> R.drawable.icon_file_type_multiple
            transcodeAndDownload -> R.drawable.icon_ft_download
            deleteTranscoded -> R.drawable.icon_delete
            recover -> R.drawable.icon_recover
            emptyRecycleBin -> R.drawable.icon_recycle
            teamFolderMembers -> R.drawable.icon_team_folder_manber
            openParentFolder -> R.drawable.icon_open_folder_location
            editPairFolder -> R.drawable.icon_edit
            sort -> R.drawable.icon_sorting
            else -> -1
        }

        /** The menu label (string resource) of one action bit, -1 for a bit that is no action. */
        fun getActionString(actionBit: Long): Int = when (actionBit) {
            open -> R.string.str_open
            openAfterDownload -> R.string.str_open_in
            share -> R.string.menu_share
            createShareLink -> R.string.create_a_share_link
            download -> R.string.save_to_downloads
            streamTo -> R.string.action_stream_to
            detail -> R.string.details
            rename -> R.string.rename
            copy -> R.string.str_copy
            move -> R.string.move
            delete -> R.string.delete
            addToFavorites -> R.string.action_add_to_favorites
            removeFromFavorites -> R.string.action_remove_from_favorites
            encrypt -> R.string.action_encrypt
            decrypt -> R.string.action_decrypt
            compress -> R.string.str_compress
            extract -> R.string.str_extract
            transcodeAndDownload -> R.string.action_transcode_download
            deleteTranscoded -> R.string.action_delete_transcoded
            recover -> R.string.recover
            emptyRecycleBin -> R.string.qcl_empty_recycle_bin
            teamFolderMembers -> R.string.action_team_folder_members
            openParentFolder -> R.string.open_folder_location
            editPairFolder -> R.string.action_edit_pair_folder
            sort -> R.string.sort_order
            else -> -1
        }
    }


    /** Each status is a singleton, so `is` and `==` agree. */
    sealed class Status {
        object Unknown : Status()
        object Prepare : Status()
        object Processing : Status()
        object RequirePassword : Status()
        object RemoteServerConnectFail : Status()
        object FileNotExist : Status()
        object PermissionDenied : Status()
        object RemoteFolderQuotaOrPermissionError : Status()
        object RemoteFolderAccountPasswordError : Status()
        object Failure : Status()
        object Success : Status()

        companion object {
            /**
             * The status a QTS file-manager status code tells: 1 success, 4 permission denied,
             * 5 no such file, 46 quota or permission error on a remote (mounted) folder.
             */
            fun getStatusByQtsStatusCode(code: Int): Status = when (code) {
                // Only codes 1, 4, 5 and 46 are mapped; any other code, e.g. 0 or 2, gives Unknown
                // rather than Failure.
                1 -> Success
                4 -> PermissionDenied
                5 -> FileNotExist
                46 -> RemoteFolderQuotaOrPermissionError
                else -> Unknown
            }
        }
    }
}
