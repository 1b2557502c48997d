package com.zendavel.qfile.ui.base

import android.view.View
import androidx.fragment.app.Fragment

/** A full-screen page whose root view is the background that the pages inside it may recolour. */
interface FullScreenBackgroundOwner {
    val backgroundView: View?
        get() = (this as? Fragment)?.view
}
