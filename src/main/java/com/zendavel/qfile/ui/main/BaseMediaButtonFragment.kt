/*
 * While the options menu is being prepared, adds the cast menu and registers its media-route
 * button only when showChromeCastIcon returns true, which it does not here unless a subclass
 * overrides it.
 */
package com.zendavel.qfile.ui.main

import android.view.Menu
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

abstract class BaseMediaButtonFragment : QBU_BaseFragment() {


    override fun doPrepareOptionMenu(menu: Menu) {
        if (this.showChromeCastIcon()) {
            this.requireActivity().menuInflater.inflate(R.menu.chrome_cast_menu, menu)
            QfileApplication.castManager.addMediaRouterButton(menu, R.id.media_route_menu_item)
        }
    }

    override fun showChromeCastIcon(): Boolean = false
}
