/*
 * Hosts FreeUpSpaceFragment as the first page of a toolbar activity that shows home at the root.
 */
package com.zendavel.qfile.ui.main.menu.freeup

import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity

class FreeUpSpaceActivity : QBU_ToolbarActivity() {

	override fun createInitialFragment(): Fragment = FreeUpSpaceFragment()

	override fun showHomeAtRoot(): Boolean? = true
}
