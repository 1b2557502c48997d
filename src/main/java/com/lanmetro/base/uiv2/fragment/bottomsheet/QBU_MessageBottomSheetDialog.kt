/*
 * Shows a fixed message in a bottom sheet. newInstance stores the title and description as
 * fragment arguments, and onCreateView reads them back with BundleCompat and turns each into text
 * through toCharSequence for the current context.
 */
package com.lanmetro.base.uiv2.fragment.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString

/** A bottom sheet with a title and a description, nothing to answer. */
class QBU_MessageBottomSheetDialog : QBU_BaseBottomSheetDialogFragment() {
    companion object {
        private const val KEY_TITLE = "qbu_message_title"
        private const val KEY_DESCRIPTION = "qbu_message_description"

        @JvmStatic
        fun newInstance(title: QBU_AndroidResourceString, description: QBU_AndroidResourceString) =
            QBU_MessageBottomSheetDialog().apply {
                // Arguments, unlike fields, are restored by the framework when the dialog is
                // recreated, so the text comes back after rotation.
                arguments = bundleOf(KEY_TITLE to title, KEY_DESCRIPTION to description)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // Throws if the dialog was created without newInstance, since there are then no arguments.
        val args = requireArguments()
        val pad = (20 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply {
                textSize = 18f
                // A missing value yields null, which leaves the title empty.
                text = BundleCompat.getParcelable(args, KEY_TITLE, QBU_AndroidResourceString::class.java)?.toCharSequence(ctx)
            })
            addView(TextView(ctx).apply {
                setPadding(0, pad / 2, 0, 0)
                text = BundleCompat.getParcelable(args, KEY_DESCRIPTION, QBU_AndroidResourceString::class.java)?.toCharSequence(ctx)
            })
        }
    }
}
