package com.zendavel.qfile.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/**
 * Shows one page bundled in the app's assets. Arguments: "titleString" (toolbar title) and
 * "assetPath" (a path under assets/, or a full URL).
 */
class AssetWebViewFragment : QBU_BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(inflater.context)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("titleString")?.let { findToolbarOwner().setTitle(it) }
        val path = arguments?.getString("assetPath") ?: return
        (view as WebView).loadUrl(if (path.contains("://")) path else "file:///android_asset/$path")
    }

    override fun doOnBackPress(): Boolean {
        val web = view as? WebView ?: return false
        if (web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }
}
