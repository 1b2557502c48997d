/*
 * Region settings with the bottom button turned off. It passes the config builder through
 * unchanged, and it leaves its view hooks and onBtnClick empty.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.region

import android.os.Bundle
import android.view.View
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

class SettingRegion  : BaseRegionFragment() {


    override val showBottomBtn = false
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun doOnViewDestroyed() {
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override  fun onBtnClick() {

    }

}
