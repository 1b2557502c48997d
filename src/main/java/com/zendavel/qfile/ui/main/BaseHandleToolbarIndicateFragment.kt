/*
 * Turns off the toolbar owner's progress indicator when the fragment is hidden or its view is
 * destroyed; showing it again does not turn it back on.
 */
package com.zendavel.qfile.ui.main

import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner

abstract class BaseHandleToolbarIndicateFragment : BaseMediaButtonFragment() {

    override fun onHiddenChanged(hidden: Boolean) {

        if (hidden) {
            findToolbarOwner()?.showProgressIndicate(false)
        }
    }

    override fun doOnViewDestroyed() {
        findToolbarOwner()?.showProgressIndicate(false)
    }
}
