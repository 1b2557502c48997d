/*
 * Hosts a view pager with two tabs. Each tab is keyed by an Int page value, 0 or 1, and shows a
 * LinksBaseFrag built from that value. The tabs are titled shared and received, and are centered
 * once the base view exists.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.QBUI_FragmentTitle
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment

class ShareLinkRootFragment : QBU_ViewPagerFragment<Int>(), QBUI_FragmentTitle {

    /**
     * Created on first access and scoped to this fragment.
     */
    val vm: LinksViewModel by viewModels()

    override fun createInitialPageData(): List<Int> {
        return listOf(0, 1)
    }

    override fun createFragmentByPageData(data: Int): Fragment {
        return LinksBaseFrag.newInstance(data)
    }

    override fun getPageDataTitle(data: Int): String {
        // Any page value other than 0 or 1 gets the connection_failed string. Only 0 and 1 are
        // ever created.
        return when(data) {
            0 -> getString(R.string.str_shared)
            1 -> getString(R.string.str_received)
            else -> getString(R.string.connection_failed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the base class's binding and tab layout already exist.
        binding.qbuTablayout.tabGravity = TabLayout.GRAVITY_CENTER
    }

    /**
     * Returns false for the base pager's tab-modification switch.
     */
    override fun enableModifyTab(): Boolean {
        return false
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.menu_share)
    }
}
