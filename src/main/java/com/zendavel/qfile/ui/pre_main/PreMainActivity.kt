/*
 * Hosts the pre-main page flow. It reads PreMainInfo from its launch intent under KEY_PAGE_INFO
 * and opens the first page of that info's queue as the initial fragment. The same info is held in
 * PreMainControlViewModel, so child fragments reach it through activity-scoped view models. The
 * window is full-screen with a transparent status bar, and the toolbar title is blank.
 */
package com.zendavel.qfile.ui.pre_main

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.activity.QBU_BaseActivity
import com.lanmetro.base.uiv2.common.ext.changeStatusByConfiguration

class PreMainActivity: BaseToolbarActivity() {

    companion object {
        const val KEY_PAGE_INFO = "Page info"
    }

    /**
     * The !! throws when the intent lacks the extra.
     */
    val preMainInfo: PreMainInfo by lazy { intent.getParcelableExtra(KEY_PAGE_INFO)!! }

    val vm: PreMainControlViewModel by viewModels {
        SimpleViewModelFactory { PreMainControlViewModel(preMainInfo) }
    }

    override fun showHomeAtRoot(): Boolean? = false

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return super.createConfig(builder)
            .setFullScreen(true)
            .setFullScreenMarginStatus(true)
            .setFullScreenMarginNavigation(true)
            .setStatusBarColor(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusByConfiguration(this)
    }

    override fun doOnViewCreated(root: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(root, savedInstanceState)
        toolbar.title = ""
    }

    override fun createInitialFragment(): Fragment {
        // first() throws on an empty queue, so launch this only when enterPreMainFlow() is true,
        // which happens exactly when pages is non-empty.
        return PreMainPages.createFragment(preMainInfo.pages.first())
    }

    /**
     * Carries only the page info, so that fragments share it across configuration changes.
     */
    class PreMainControlViewModel(val pageInfo: PreMainInfo) : ViewModel()
}
