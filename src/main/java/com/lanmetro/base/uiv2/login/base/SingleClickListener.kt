package com.lanmetro.base.uiv2.login.base

import android.os.SystemClock
import android.view.View

/** Passes a click on only when [interval] ms have gone by since the last one it passed on. */
class SingleClickListener(
    private val listener: View.OnClickListener?,
    private val interval: Long,
) : View.OnClickListener {
    constructor(listener: View.OnClickListener?) : this(listener, 1000L)

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        listener?.onClick(v)
    }
}
