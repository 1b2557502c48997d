package com.zendavel.qfile.ui.openbyintent.sharelink

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity

/**
 * Opens a share link inside the app: the page of the link in the extra "Open Links directly with
 * Qfile", under the title in "Link name" (the shared item's name).
 */
class ShareLinkContentActivity : QBU_ToolbarActivity() {

    override fun createInitialFragment(): Fragment = LinkPageFragment().apply {
        arguments = bundleOf(KEY_LINK to intent.getStringExtra(KEY_LINK))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("Link name").orEmpty()
    }

    /** The link's page in a web view; links inside it open in the same view. */
    class LinkPageFragment : Fragment() {
        private var web: WebView? = null

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).also { view ->
                web = view
                view.settings.javaScriptEnabled = true
                view.webViewClient = WebViewClient()
                if (savedInstanceState == null || view.restoreState(savedInstanceState) == null) {
                    arguments?.getString(KEY_LINK)?.let { view.loadUrl(it) }
                }
            }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            web?.saveState(outState)
        }

        override fun onDestroyView() {
            web = null
            super.onDestroyView()
        }
    }

    companion object {
        private const val KEY_LINK = "Open Links directly with Qfile"
    }
}
