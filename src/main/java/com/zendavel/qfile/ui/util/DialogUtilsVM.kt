package com.zendavel.qfile.ui.util

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr

/**
 * Shows dialogs asked for by code that holds no screen (sync workers, often off the main thread):
 * on the main thread, over the top activity; with no activity open, nothing is shown.
 */
class DialogUtilsVM : ViewModel() {
    private val main = Handler(Looper.getMainLooper())

    /** A titled dialog with a header line over the message, and the two buttons. */
    fun showOptionAsMessageDialog(
        context: Context,
        title: String?,
        header: String?,
        message: String?,
        positive: DialogInterface.OnClickListener?,
        negative: DialogInterface.OnClickListener?,
    ) {
        main.post {
            val activity = QBU_DialogMgr.getInstance().topActivity ?: return@post
            if (activity.isFinishing) return@post
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(listOfNotNull(header, message).filter { it.isNotEmpty() }.joinToString("\n\n"))
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .show()
        }
    }
}
