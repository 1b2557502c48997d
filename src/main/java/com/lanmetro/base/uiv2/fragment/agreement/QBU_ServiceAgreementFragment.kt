/*
 * Builds the agreement screen in code as one padded vertical column and leaves every outcome to
 * the subclass hooks. Only the accept button writes state: it stores the checkbox as a privacy
 * status through QCL_PrivacyUtil and then calls onAgree. Cancel calls onDisagree, and the info
 * symbol calls onJoinUserExperienceProgramInfoClick; neither touches the stored status.
 */
package com.lanmetro.base.uiv2.fragment.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil

/**
 * The first-run agreement page: the licence and privacy terms, a choice to join the user
 * experience program (kept by QCL_PrivacyUtil when the user agrees) and agree/decline buttons.
 */
abstract class QBU_ServiceAgreementFragment : QBU_BaseFragment() {
    abstract fun onAgree()
    abstract fun onDisagree()
    abstract fun onJoinUserExperienceProgramInfoClick()

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // 20 dp in pixels, truncated: at density 1.5 this is 30, at 2.0 it is 40.
        val pad = (20 * ctx.resources.displayMetrics.density).toInt()
        // Kept in a local so the accept listener reads its state when tapped, not when the view is
        // built.
        val join = CheckBox(ctx).apply { setText(R.string.qbu_user_experience_programs) }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { setText(R.string.qbu_end_user_license_agreement); textSize = 18f })
            addView(TextView(ctx).apply { setText(R.string.qbu_privacy_policy); setPadding(0, pad / 2, 0, pad / 2) })
            addView(join)
            addView(TextView(ctx).apply {
                text = "ⓘ"
                setOnClickListener { onJoinUserExperienceProgramInfoClick() }
            })
            addView(Button(ctx).apply {
                setText(R.string.accept)
                setOnClickListener {
                    // Checked stores 1 and unchecked stores 0, before onAgree is called; declining
                    // stores nothing.
                    QCL_PrivacyUtil.setPrivacyEnableStatus(ctx, if (join.isChecked) 1 else 0)
                    onAgree()
                }
            })
            addView(Button(ctx).apply {
                setText(android.R.string.cancel)
                setOnClickListener { onDisagree() }
            })
        }
    }
}
