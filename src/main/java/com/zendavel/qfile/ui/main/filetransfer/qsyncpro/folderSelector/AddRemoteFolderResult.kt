/*
 * Maps an integer status onto three outcomes: 1 and 33 enter the folder, 4 is permission denied,
 * and anything else fails.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector

enum class AddRemoteFolderResult {
    ENTER_FOLDER,
    PERMISSION_DENIED,
    FAILED;

    companion object {
        @JvmStatic
        fun fromStatus(status: Int): AddRemoteFolderResult {
            return when (status) {
                1,
                33 -> ENTER_FOLDER
                4 -> PERMISSION_DENIED
                else -> FAILED
            }
        }
    }
}
