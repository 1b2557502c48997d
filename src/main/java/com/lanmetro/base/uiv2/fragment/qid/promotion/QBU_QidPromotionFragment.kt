/*
 * Builds a plain vertical page of three buttons in code: two sign-in buttons, each labelled with
 * the login text and a region name in parentheses, and a skip button. Each click only calls one of
 * the open hooks, which do nothing unless a subclass overrides them, so the subclass decides what
 * signing in or skipping does.
 */
package com.lanmetro.base.uiv2.fragment.qid.promotion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/** The first-run page that offers signing in with a QNAP ID (global or China site), or skipping. */
abstract class QBU_QidPromotionFragment : QBU_BaseFragment() {
    open fun onSkip() {}
    open fun signInWithGlobalSite() {}
    open fun signInWithChinaSite() {}

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // Twenty density-independent pixels in pixels, used on all four sides; at density 3.0 this
        // is 60 px.
        val pad = (20 * ctx.resources.displayMetrics.density).toInt()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(Button(ctx).apply {
                // The label joins two strings, for example "Login (Global)", rather than using one
                // resource per region.
                text = "${getString(R.string.login)} (${getString(R.string.qbu_region_global)})"
                setOnClickListener { signInWithGlobalSite() }
            })
            addView(Button(ctx).apply {
                text = "${getString(R.string.login)} (${getString(R.string.qbu_region_china)})"
                setOnClickListener { signInWithChinaSite() }
            })
            addView(Button(ctx).apply {
                setText(R.string.rule_skip)
                setOnClickListener { onSkip() }
            })
        }
    }
}
