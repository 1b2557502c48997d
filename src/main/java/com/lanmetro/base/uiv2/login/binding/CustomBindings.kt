/*
 * Data-binding adapters: one makes click listeners ignore repeat clicks, and one shows HTML text
 * with links that can be tapped.
 */
@file:JvmName("CustomBindingsKt")
package com.lanmetro.base.uiv2.login.binding

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import com.lanmetro.base.uiv2.login.base.SingleClickListener

@BindingAdapter("onSingleClick")
fun View.setOnSingleClickListener(listener: View.OnClickListener?) {
    // A null listener clears the click listener rather than wrapping null.
    setOnClickListener(if (listener == null) null else SingleClickListener(listener))
}

@BindingAdapter("textAsHtml")
fun setTextAsHtml(view: TextView, html: String?) {
    // Null HTML shows as empty text.
    view.text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    // Without this movement method, links in the text would not respond to taps.
    view.movementMethod = LinkMovementMethod.getInstance()
}
