package com.zendavel.qfile.ui.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A modal spinner shown while work runs. With [cancelable], the back key hands [onBackPressed] the
 * choice: it answers true to close the spinner now, false to keep it until [dismiss].
 */
class ProgressDialog {
    private var dialog: Dialog? = null

    fun show(context: Context, cancelable: Boolean = true, onBackPressed: (() -> Boolean)? = null) {
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(FrameLayout(context).apply { addView(ProgressBar(context)) })
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener { _, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
                    return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
                }
                if (cancelable && (onBackPressed?.invoke() != false)) this@ProgressDialog.dismiss()
                true
            }
            show()
        }
    }

    fun dismiss() {
        val d = dialog ?: return
        dialog = null
        runCatching { if (d.isShowing) d.dismiss() }
    }
}
