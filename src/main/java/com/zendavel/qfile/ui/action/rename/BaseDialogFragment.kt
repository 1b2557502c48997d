/*
 * Sizes a dialog's window as a fraction of the screen and sets up its title, outside-touch and
 * back-key behavior; subclasses tune this by overriding the open values. onCreateDialog builds the
 * dialog first, and then onActivityCreated calls setUpDialogSize once the dialog's window exists.
 * Back-key releases are passed to onBackPressed, so a subclass can take over the back key.
 */
package com.zendavel.qfile.ui.action.rename

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.lanmetro.base.uiv2.fragment.dialog.QBU_BaseDialogFragment

abstract class BaseDialogFragment : QBU_BaseDialogFragment() {
    open val widthPercentage = 0.9f
    open val heightPercentage = 1f
    open val widthPercentageLand = 0.65f
    open val heightPercentageLand = 1f
    open val defaultWidthValue = WindowManager.LayoutParams.MATCH_PARENT
    open val defaultHeightValue = WindowManager.LayoutParams.WRAP_CONTENT
    open val transparentWindowBackground: Boolean = false
    open val cancelOnTouchOutside: Boolean = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpDialogSize()
    }

    fun setUpDialogSize() {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // If there is no dialog or window yet, nothing is resized.
        dialog?.window?.let { window ->
            val newWidth: Int
            val newHeight: Int
            val resources = window.context.resources
            // A percentage below 1 scales the screen size; otherwise the default layout value is used
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // For example, with a 2400 px wide landscape screen and the default 0.65, the
                // width is 1560 px; the default height of 1 gives WRAP_CONTENT.
                newWidth =
                    if (widthPercentageLand < 1.0f) (displayMetrics.widthPixels * this.widthPercentageLand).toInt() else defaultWidthValue
                newHeight =
                    if (heightPercentageLand < 1.0f) (displayMetrics.heightPixels * this.heightPercentageLand).toInt() else defaultHeightValue
            } else {
                // For example, with a 1080 px wide portrait screen and the default 0.9, the width
                // is 972 px.
                newWidth =
                    if (widthPercentage < 1.0f) (displayMetrics.widthPixels * this.widthPercentage).toInt() else defaultWidthValue
                newHeight =
                    if (heightPercentage < 1.0f) (displayMetrics.heightPixels * this.heightPercentage).toInt() else defaultHeightValue
            }
            window.setLayout(newWidth, newHeight)
            if (transparentWindowBackground) {
                val color: Int = android.R.color.transparent
                window.setBackgroundDrawableResource(color)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState).apply {
            // The title feature has to be requested before the dialog's content is added, so it is
            // done at creation.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (!cancelOnTouchOutside) {
            dialog.apply {
                setCanceledOnTouchOutside(false)
            }
        }
        // Only the release of the back key reaches onBackPressed; the press and all other keys
        // return false, so the dialog's default handling still runs.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    return@setOnKeyListener onBackPressed()
                } else {
                    return@setOnKeyListener false
                }
            } else {
                return@setOnKeyListener false
            }
        }
        return dialog
    }

    open fun onCancelledTouchOutside() {}

    /**
     * Returning true consumes the back release; the default false lets the dialog handle back as
     * usual.
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
