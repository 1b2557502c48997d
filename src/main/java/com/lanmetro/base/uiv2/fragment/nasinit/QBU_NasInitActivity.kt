/*
 * Hosts the setup flow in a full-screen toolbar activity whose first fragment comes from the
 * injected behavior, with a gradient painted behind the toolbar. The companion constants name
 * intent extras, none of which is read in this class. The base onCreate must run before the
 * gradient is applied.
 */
package com.lanmetro.base.uiv2.fragment.nasinit

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.activity.QBU_BaseActivity
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity

open class QBU_NasInitActivity(protected val behavior: ActivityBehavior) : QBU_ToolbarActivity() {
    companion object {
        const val EXTRA_ENTER_TERMS_OF_USE_DIRECTLY = "extra_enter_terms_of_use_directly"
        const val EXTRA_IS_SSL = "extra_is_ssl"
        const val EXTRA_HOST_NAME = "extra_host_name"
        const val EXTRA_PORT = "extra_port"
        const val EXTRA_NAS_NAME = "extra_nas_name"
        const val EXTRA_DISPLAY_MODEL_NAME = "extra_display_model_name"
    }

    /**
     * With an intent, the fragment comes from the behavior; without one, a bare Fragment is
     * returned.
     */
    override fun createInitialFragment() : Fragment {
        val behavior :ActivityBehavior = this.behavior
        val fragment = Fragment()
        return if (this.intent != null) {
            behavior.initialFragment
        } else {
            fragment
        }
    }

    override fun doOnViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(rootView, savedInstanceState)
    }
    private fun setGradientBackground() {
        // The toolbar root view must already exist in the inflated layout, which is why this runs
        // after super.onCreate.
        findViewById<View>(R.id.qbu_toolbar_root).background = ContextCompat.getDrawable(this, R.drawable.nas_init_bg_gradient)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGradientBackground()
    }

    /**
     * Each setter is chained with ?., so a null builder from the base yields null instead of
     * throwing.
     */
    override fun createConfig(builder: QBU_BaseActivity.Config.Builder) = super.createConfig(builder)
        ?.setFullScreen(true)
        ?.setFullScreenMarginStatus(true)
        ?.setFullScreenMarginNavigation(true)

    /**
     * Always true, so the home control is shown even on the root fragment.
     */
    override fun showHomeAtRoot(): Boolean {
        return true
    }
}
