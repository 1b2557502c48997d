/*
 * Shows the security and privacy settings screen. It binds a data-bound layout to two view models
 * and turns click events from the general view model into navigation to the passcode, region,
 * privacy and AI terms screens. When a passcode is already enabled, the passcode row first
 * launches PasscodeInputActivity. Only an OK result from it opens the passcode settings. onResume
 * re-reads the region and the passcode-enabled state, so changes made on pushed screens show when
 * the user returns.
 */
package com.zendavel.qfile.ui.main.menu.settings.general

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.databinding.SettingSecutityAndPrivacyBinding
import com.zendavel.qfile.ui.aichat.terms.QfileAiTermsDialogFragment
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.PasscodeInputActivity
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.SettingPasscodeFragment
import com.zendavel.qfile.ui.main.menu.settings.general.privacy.SettingPrivacy
import com.zendavel.qfile.ui.main.menu.settings.general.region.SettingRegion
import com.lanmetro.base.uiv2.aiterms.QBU_AiTermsDialogFragment
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper.fingerprint.QBW_PasscodeInputFragment
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_RegionUtil

class SettingSecurityAndPrivacyFragment : QBU_BaseFragment() {

    lateinit var binding: SettingSecutityAndPrivacyBinding
    val vm by viewModels<GeneralSettingVm>()
    val passCodeVm by viewModels<SettingPasscodeFragment.PasscodeVm>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = SettingSecutityAndPrivacyBinding.inflate(inflater, container, false).let {
        binding = it
        it.lifecycleOwner = this@SettingSecurityAndPrivacyFragment.viewLifecycleOwner
        it.vm = vm
        it.passcodeVm = passCodeVm
        // This return exits onCreateView from inside let, so the block's own result is never used.
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        findToolbarOwner().setTitle(this@SettingSecurityAndPrivacyFragment.getString(R.string.setting_security_and_privacy))
        // Each observer is tied to the view lifecycle, so it is dropped with the view and added
        // again when the view is recreated.
        vm.passcodeClickHandler.event.observe(this@SettingSecurityAndPrivacyFragment.viewLifecycleOwner, EventObserver {
            // A null value counts as disabled, because only an explicit true sends the user
            // through passcode input first.
            if (passCodeVm.isPassCodeEnable.value == true) {
                // The request code is the one onActivityResult checks before it opens the passcode
                // settings.
                startActivityForResult(Intent(activity, PasscodeInputActivity::class.java).apply { putExtra("input_mode", 3) }, QBW_PasscodeInputFragment.REQUEST_CODE_PASSCODE_INPUT)
            } else {
                findManageFragmentHost().replaceFragmentToHost(SettingPasscodeFragment())
            }
        })

        vm.regionSettingClickHandler.event.observe(this@SettingSecurityAndPrivacyFragment.viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingRegion())
        })

        vm.privacyClickHandler.event.observe(this@SettingSecurityAndPrivacyFragment.viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingPrivacy())
        })

        vm.aiTermsClickHandler.event.observe(this@SettingSecurityAndPrivacyFragment.viewLifecycleOwner, EventObserver {
            showAiTerms()
        })
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewDestroyed() = Unit

    override fun doOnBackPress(): Boolean = false

    private fun showAiTerms() {
        QfileAiTermsDialogFragment.show(childFragmentManager, QBU_AiTermsDialogFragment.Mode.READ_ONLY)
    }

    override fun onResume() {
        super.onResume()
        // Both refreshes run on every resume, including the return from the region screen or the
        // passcode screens.
        vm.updateRegionSetting()
        passCodeVm.updatePasscodeEnableValue()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code leaves the user on this screen.
        if (requestCode == QBW_PasscodeInputFragment.REQUEST_CODE_PASSCODE_INPUT && resultCode == Activity.RESULT_OK)
            findManageFragmentHost().replaceFragmentToHost(SettingPasscodeFragment())
    }

    class GeneralSettingVm : ViewModel() {
        /**
         * The application context is used, not an Activity, so the view model does not hold on to
         * a screen.
         */
        val ctx: Context = QfileApplication.applicationContext
        val setting = Settings()

        val passcodeClickHandler = EventClickHandler()
        val regionSetting = MutableLiveData<Int>()

        // Region 1 is China; anything else, including no value, is shown as global.
        val regionSettingStringRes: LiveData<Int> = regionSetting.map { region ->
            when (region) {
                1 -> R.string.qbu_region_china
                else -> R.string.qbu_region_global
            }
        }

        val regionSettingClickHandler = EventClickHandler()

        val privacyClickHandler = EventClickHandler()

        val aiTermsClickHandler = EventClickHandler()

        // The app cache row of the setting_general layout (SettingGeneralBinding).
        val usedCachedSize = MutableLiveData<Long>()
        val usedCacheClickHandler = EventClickHandler()

        /**
         * The "used" label and the formatted size are joined with no separator, so any spacing
         * must come from the string resource.
         */
        fun getUserCacheString(ctx: Context, size: Long): String =
            ctx.getString(R.string.used) + size.toSizeString(ctx)

        init {
            // The region is read at creation, so the label has a value before the first onResume
            // calls updateRegionSetting.
            regionSetting.value = QCA_RegionUtil.getCurrenttSelectRegionFromDB(ctx)
            // Creating this view model records the privacy check as done with the value 1L.
            QCL_PrivacyUtil.setAlreadyCheckPrivacy(ctx, 1L)
        }

        fun updateRegionSetting() {
            // This reads the stored region again, and the mapped label resource then updates
            // through regionSettingStringRes.
            regionSetting.value = QCA_RegionUtil.getCurrenttSelectRegionFromDB(ctx)
        }
    }
}
