/*
 * Startup QID promotion page that adds app navigation to the library promotion fragment. Skipping
 * asks the shared flow view model for the page after QidPromote and shows it, or opens
 * MainActivity when no page is left. Both sign-in choices launch the QID login activity. A
 * successful login that returns an ID replaces the host content with the server list.
 */
package com.zendavel.qfile.ui.pre_main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.ui.login.qid.QidServerListFragment
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.fragment.qid.promotion.QBU_QidPromotionFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import kotlin.reflect.full.createInstance

class QidPromotionFragment : QBU_QidPromotionFragment() {
    /**
     * Read on first use; the activity intent must carry the "Page info" extra, or the !! throws.
     */
    private val preMainInfo: PreMainInfo by lazy {
        requireActivity().intent.getParcelableExtra<PreMainInfo>("Page info")!!
    }
    /**
     * Scoped to the activity, so all startup pages share one instance. The factory, and with it
     * preMainInfo, is only used when that instance does not exist yet.
     */
    private val flowVm: PreMainActivity.PreMainControlViewModel by activityViewModels { SimpleViewModelFactory { PreMainActivity.PreMainControlViewModel(preMainInfo) } }

    override fun onSkip() {
        super.onSkip()
        // The return stops a found next page from also starting MainActivity.
        flowVm.pageInfo.getNextPage(PreMainPages.QidPromote)?.run {
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(PreMainPages.createFragment(this))
            return
        }
        startActivity(Intent(requireActivity(), MainActivity::class.java))
        activity?.finish()
    }

    override fun signInWithChinaSite() {
        super.signInWithChinaSite()
        val qidLoginIntent = Intent(activity, QidLoginActivity::class.java)
        val bundle = Bundle()
        // The two sign-in methods differ only in this site value.
        bundle.putString("qidLoginUrlSite", "CHINA")
        bundle.putBoolean("showMyQnapcloudTutorial", true)
        qidLoginIntent.putExtras(bundle)
        loginQid.launch(qidLoginIntent)
    }

    override fun signInWithGlobalSite() {
        super.signInWithGlobalSite()
        val qidLoginIntent = Intent(activity, QidLoginActivity::class.java)
        val bundle = Bundle()
        bundle.putString("qidLoginUrlSite", "GLOBAL")
        bundle.putBoolean("showMyQnapcloudTutorial", true)
        qidLoginIntent.putExtras(bundle)
        loginQid.launch(qidLoginIntent)
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val loginQid = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult // do nothing
        // Cancelled results and results without an ID leave the page unchanged.
        val id = it.data?.getStringExtra("Logged_In_QID") ?: return@registerForActivityResult // do nothing
        findManageFragmentHost().replaceFragmentToHost(QidServerListFragment::class.createInstance().apply { arguments = bundleOf("Qid" to id) })
    }
}
