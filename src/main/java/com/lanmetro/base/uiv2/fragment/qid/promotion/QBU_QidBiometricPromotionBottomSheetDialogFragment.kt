/*
 * A bottom sheet with a title, a description naming the app, and two buttons. Once its view is
 * made, it records through QCL_QidPromoteUtil that biometric login has been promoted, whichever
 * button is pressed, or if neither is. "Enable now" posts an empty REQUEST_ENABLE result to the
 * parent fragment manager and then closes; "maybe later" only closes.
 */
package com.lanmetro.base.uiv2.fragment.qid.promotion

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanmetro.base.uiv2.R
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil

/**
 * Offers biometric sign-in for the QNAP ID once: showing it marks it promoted. "Enable now" sends
 * the fragment result [REQUEST_ENABLE] to the host.
 */
open class QBU_QidBiometricPromotionBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // Converts 16dp to pixels; for example, density 2.0 gives 32 px.
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { setText(R.string.enable_biometric_auth); setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f) })
            addView(TextView(ctx).apply { text = getString(R.string.enable_biometric_auth_description, getString(R.string.app_name)); setPadding(0, pad, 0, pad) })
            addView(Button(ctx).apply {
                setText(R.string.enable_now)
                setOnClickListener {
                    // The result goes to the manager the sheet was shown in, so the listener must
                    // be registered there under REQUEST_ENABLE.
                    parentFragmentManager.setFragmentResult(REQUEST_ENABLE, Bundle())
                    dismiss()
                }
            })
            addView(Button(ctx).apply { setText(R.string.maybe_later); setOnClickListener { dismiss() } })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set as soon as the view is made, so the flag is set even if the sheet is dismissed
        // without a choice.
        QCL_QidPromoteUtil.getInstance(requireContext()).setQidBiometricLoginPromoted(true)
    }

    companion object {
        const val REQUEST_ENABLE = "QBU_QidBiometricPromotionBottomSheetDialogFragment.enable"
    }
}
