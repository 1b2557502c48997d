@file:JvmName("QBU_CustomBindingKt")
package com.lanmetro.base.uiv2.common.viewbinding

import android.view.View
import androidx.databinding.BindingAdapter

/** A view that a layout variant lacks (null in its binding) is left alone. */
@BindingAdapter("visibility")
fun setVisibility(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shown only when there is text to show. */
@BindingAdapter("visibility")
fun setVisibility(view: View?, text: CharSequence?) {
    setVisibility(view, !text.isNullOrEmpty())
}

/** Like [setVisibility], fading the view in or out. */
@BindingAdapter("animateVisibility")
fun setAnimateVisibility(view: View, visible: Boolean) {
    val target = if (visible) View.VISIBLE else View.GONE
    view.animate().cancel()
    if (view.visibility == target) {
        if (visible) view.animate().alpha(1f).start()
        return
    }
    if (visible) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).start()
    } else {
        view.animate().alpha(0f).withEndAction { view.visibility = View.GONE; view.alpha = 1f }.start()
    }
}
