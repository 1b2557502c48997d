package com.lanmetro.base.uiv2.login.base

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import com.lanmetro.base.uiv2.R

/**
 * A dialog with round corners sized as a share of the screen; back presses go to [onBackPressed]
 * first, which keeps the dialog open by answering true.
 */
open class BaseRoundDialogFragment : DialogFragment() {
    open val cancelOnTouchOutside: Boolean = true

    /** Width as a share of the screen's. */
    open val widthPercentage: Float = 0.9f

    /** Height as a share of the screen's; null wraps the content. */
    open val heightPercentage: Float? = null

    /** True when the press was handled and the dialog stays. */
    open fun onBackPressed(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ComponentDialog(requireContext(), R.style.Theme_QBU_Theme_Dialog_Round)
        dialog.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!onBackPressed()) dismiss()
            }
        })
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        dialog?.window?.setLayout(
            (metrics.widthPixels * widthPercentage).toInt(),
            heightPercentage?.let { (metrics.heightPixels * it).toInt() } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }
}
