/*
 * Builds the program page as a padded column. When the switch is present, each toggle writes the
 * privacy status through QCL_PrivacyUtil at once, so there is no separate save step. The subclass
 * decides through isInfoMode and showBottomButton which parts exist, and receives the bottom
 * button's taps in onBottomButtonClick.
 */
package com.lanmetro.base.uiv2.fragment.agreement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil

/**
 * The user experience program page: a switch that joins or leaves it (unless it only informs)
 * and an optional button at the bottom.
 */
abstract class QBU_UserExperienceFragment : QBU_BaseFragment() {
    abstract fun showBottomButton(): Boolean
    abstract fun onBottomButtonClick()

    /** True: only describes the program, with no switch. */
    abstract fun isInfoMode(): Boolean

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // 20 dp in pixels, for example 40 at density 2.0.
        val pad = (20 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { setText(R.string.qbu_user_experience_programs); textSize = 18f })
            if (!isInfoMode()) {
                addView(SwitchCompat(ctx).apply {
                    setText(R.string.qbu_user_experience_programs)
                    // Set before the listener is attached, so showing the stored status does not
                    // write it back.
                    isChecked = QCL_PrivacyUtil.isMyQNAPcloudPrivacyEnable(ctx)
                    // On stores 1 and off stores 0.
                    setOnCheckedChangeListener { _, on -> QCL_PrivacyUtil.setPrivacyEnableStatus(ctx, if (on) 1 else 0) }
                })
            }
            // In info mode with no bottom button, the page holds only its title.
            if (showBottomButton()) {
                addView(Button(ctx).apply {
                    setText(android.R.string.ok)
                    setOnClickListener { onBottomButtonClick() }
                })
            }
        }
    }
}
