/*
 * Shows a data-collection privacy screen whose switch state lives in a nested ViewModel.
 * onCreateView inflates the binding and hands it the ViewModel's switch handler, the bottom-button
 * click handler and a link string; onViewCreated then routes the click event to the subclass's
 * onBtnClick. Creating the ViewModel marks the privacy check as done, loads the stored flag, and
 * writes each later switch value back. Subclasses choose whether the bottom button shows and what
 * it does.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.privacy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.UserDataCollectPrivacyBinding
import com.zendavel.qfile.ui.databind.ClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_HelperUtil

abstract class DataCollectPrivacyFragment : QBU_BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    lateinit var binding: UserDataCollectPrivacyBinding
    /**
     * Read once, when the view is inflated.
     */
    abstract val showBottomBtn : Boolean
    abstract fun onBtnClick()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        findToolbarOwner().setTitle(getString(R.string.qbu_user_experience_programs))
        binding = UserDataCollectPrivacyBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.privacySwitchHandler = vm.privacySwitch
        binding.showBottomBtn = showBottomBtn
        binding.bottomBtnClickHandler = vm.bottomBtnClickHandler
        binding.privacyUrl = createLinkPath()
        return binding.root
    }

    /**
     * Scoped to this fragment and created lazily on first access, which happens in onCreateView.
     */
    val vm : PrivacySettingVm by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so the observer is dropped when the view is destroyed.
        vm.enterNextEvent.observe(viewLifecycleOwner, Observer {
            onBtnClick()
        })
    }

    /**
     * Builds an HTML anchor whose address ends with the current language string and whose text
     * comes from resources.
     */
    private fun createLinkPath(): String {
        var strPrivacyIntroUrl:String = "https://www.storage-vendor.example/consent-to-use-of-data?lang=" + QCL_HelperUtil.getLanguageString()

        var hyberLinkText:String = getString(R.string.qbu_region_hyberlink)
        return  "<a href=\"" + strPrivacyIntroUrl + "\">" + hyberLinkText + "</a>"
    }

    class PrivacySettingVm : ViewModel() {
        /**
         * The application context is held, not the activity, so the ViewModel does not keep an
         * activity alive.
         */
        val ctx: Context = QfileApplication.getApplicationContext()

        private val isSettingChecked =  MutableLiveData<Boolean>()
        val privacySwitch = SwitchHandler(isSettingChecked)
        val enterNextEvent = LiveEvent<Unit>()
        /**
         * Each click only raises enterNextEvent; the fragment decides what follows.
         */
        val bottomBtnClickHandler = object : ClickHandler() {
            override fun onClick(v: View) {
                enterNextEvent.value = Unit
            }
        }

        init {

            QCL_PrivacyUtil.setAlreadyCheckPrivacy(ctx, 1);
            // Set before the observer is added, so observeForever immediately receives this value
            // and writes it back once.
            isSettingChecked.value = QCL_PrivacyUtil.isMyQNAPcloudPrivacyEnable(ctx)

            // Persist every switch change right away
            isSettingChecked.observeForever { flag ->
                QCL_PrivacyUtil.setPrivacyEnableStatus(ctx, if (flag) 1 else 0)
            }
        }

    }
}
