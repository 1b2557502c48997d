/*
 * Full-screen toolbar dialog that reads its own parcelled args and starts with a
 * SelectLocalFileUploadFragment as its first page. It passes that page a new args object built
 * from the same three fields, under the same key.
 */
package com.zendavel.qfile.ui.main.filebrowser

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlin.reflect.full.createInstance

class SelectLocalFileUploadFullScreenDialog: QBU_FullScreenToolbarDialogFragment() {

    companion object {
        /**
         * The same key is used for both the dialog's bundle and the child fragment's bundle.
         */
        const val SELECT_LOCAL_FILE_ARGS                = "select local file args"
        const val TAG                                   = "SelectLocalFileUploadFullScreenDialog"
    }

    private val args by lazy {
        checkNotNull(arguments?.getParcelable<SelectLocalFileUploadDialogArgs>(SELECT_LOCAL_FILE_ARGS))
    }

    override fun showUpAtRoot() = true

    override fun createInitialFragment(): Fragment {
        // the dialog's own args (inside apply, `args` would be the new fragment's, not set yet)
        val args = args
        // createInstance works by reflection and needs a constructor that can be called with no
        // arguments.
        return SelectLocalFileUploadFragment::class.createInstance().apply {
            arguments = bundleOf(SELECT_LOCAL_FILE_ARGS to SelectLocalFileUploadDialogArgs(args.uploadTo, args.crtFolderLevel, args.downloadFolderAsRoot) )
        }
    }

}
