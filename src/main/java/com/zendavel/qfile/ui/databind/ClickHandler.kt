package com.zendavel.qfile.ui.databind

import android.view.View

/** A click target that layouts bind to; runs [action] on click unless a subclass overrides [onClick]. */
open class ClickHandler(private val action: ((View) -> Unit)? = null) {
    open fun onClick(v: View) {
        action?.invoke(v)
    }
}
