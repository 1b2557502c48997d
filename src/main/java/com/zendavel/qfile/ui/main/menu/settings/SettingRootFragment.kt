/*
 * Shows the root settings screen, which lists one row per settings category with a hint line built
 * from string resources, and opens the matching sub-screen when a row is clicked. The fragment
 * binds two view models to the layout: its own, and a Qid view model shared with the parent
 * fragment. Row clicks reach the view model's click handlers, and the fragment observes each
 * handler's event to swap the hosted fragment. The cellular-transfer switch updates the wifi-only
 * setting and posts a SettingChange, which the fragment turns into a dialog and a call to the
 * upload and download services. The view model also tracks login state from the main remote
 * session and re-reads develop mode on every resume.
 */
package com.zendavel.qfile.ui.main.menu.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingRootBinding
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.SettingDevelopFragment
import com.zendavel.qfile.ui.main.menu.settings.duplicateplicy.SettingDuplicatedNameFragment
import com.zendavel.qfile.ui.main.menu.settings.fileintegrity.SettingFileIntegrityFragment
import com.zendavel.qfile.ui.main.menu.settings.general.SettingSecurityAndPrivacyFragment
import com.zendavel.qfile.ui.main.menu.settings.other.SettingOthersFragment
import com.zendavel.qfile.ui.main.menu.settings.preferences.SettingPreferenceFragment
import com.zendavel.qfile.ui.main.menu.settings.qid.QidSettingsViewModel
import com.zendavel.qfile.ui.main.menu.settings.qid.SettingQidListFragment
import com.zendavel.qfile.ui.main.menu.settings.storage.SettingStorageMainFragment
import com.zendavel.qfile.ui.main.menu.settings.videoplayback.SettingVideoPlaybackFragment
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SettingRootFragment : QBU_BaseFragment() {

    private val vm: SettingRootViewModel by viewModels()

    /**
     * Scoped to the parent fragment, so requireParentFragment throws if this fragment is not
     * nested inside another fragment.
     */
    val qidVm: QidSettingsViewModel by viewModels(ownerProducer = {
        // share the view model with the parent fragment
        requireParentFragment()
    })

    /**
     * Assigned in onCreateView, so doOnViewCreated and applyPreferencesHint must run after it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rootBinding: SettingRootBinding
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setLayoutRes(R.layout.setting_root)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootBinding = SettingRootBinding.inflate(inflater, container, false).apply {
            // Using the view's lifecycle rather than the fragment's stops LiveData bindings in the
            // layout when the view is destroyed, even while the fragment itself is kept.
            lifecycleOwner = this@SettingRootFragment.viewLifecycleOwner
            vm = this@SettingRootFragment.vm
            qidVm = this@SettingRootFragment.qidVm
        }
        return rootBinding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.settings))
        val combineMark = getString(R.string.comma_mark)
        // Cloud sessions get only the download item. Otherwise the hint reads upload, sep, space,
        // download, sep, space, "copy/move", so both separators are followed by a space, the same
        // as concatResString produces.
        if (RemoteSessionManager.isCloud()) {
            rootBinding.duplicateRuleHint = getString(R.string.download)
        } else {
            rootBinding.duplicateRuleHint =
                concatResString(
                    requireContext(),
                    combineMark,
                    R.string.upload,
                    R.string.download
                ) + combineMark + " " + getString(R.string.copy) + "/" + getString(R.string.move)
        }
        rootBinding.autoUploadHint =
            concatResString(requireContext(), combineMark, R.string.my_nas)

        rootBinding.storageAndCacheHint =
            concatResString(requireContext(), combineMark, R.string.quota, R.string.str_folder_path)

        rootBinding.shareFromOtherHint =
            concatResString(requireContext(), combineMark, R.string.my_nas, R.string.path)

        rootBinding.securityAndPrivacyHint = concatResString(
            requireContext(),
            combineMark,
            R.string.passcode_lock,
            R.string.qbu_user_experience_programs
        )
        rootBinding.fileIntegrityHint =
            concatResString(requireContext(), combineMark, R.string.check_file_integrity)

        applyPreferencesHint()
        // Mode 0 is Context.MODE_PRIVATE. The flag is read straight from this preferences file,
        // not through Settings.
        val sharedPreferences = requireContext().getSharedPreferences("qsync_preferences", 0)
        val showTranscodeMsg =
            sharedPreferences.getBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", false)
        // The short hint is used only when all three Settings flags are true and the
        // don't-show-again flag is false. If any one of these differs, the reset_warning item is
        // appended.
        if (vm.settings.showRealtimeTranscodeWarning && vm.settings.showStreamToOtherAppMessage && !showTranscodeMsg && vm.settings.showQfilingSpaceRecyclingFolderHint) {
            rootBinding.othersHint = concatResString(
                requireContext(),
                combineMark,
                R.string.always_upload_the_modified_file_to_nas
            )
        } else {
            rootBinding.othersHint = concatResString(
                requireContext(),
                combineMark,
                R.string.always_upload_the_modified_file_to_nas,
                R.string.reset_warning
            )
        }

        rootBinding.videoPlayHint =
            concatResString(requireContext(), combineMark, R.string.quality, R.string.video_playback_player)

        // Every navigation observer is tied to viewLifecycleOwner, so it is removed with the view
        // and registered again each time the view is recreated.
        vm.enterQidSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingQidListFragment())
        })


        vm.enterDuplicateRuleSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingDuplicatedNameFragment())
        })

        vm.enterSecurityAndPrivacySetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingSecurityAndPrivacyFragment())
        })

        // This is the only entry opened with extra arguments and the "AutoUploadSettingRoot" tag.
        // The other entries use the one-argument form.
        vm.enterAutoUploadSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(
                SettingAutoUploadFragment(),
                null,
                true,
                "AutoUploadSettingRoot"
            )
        })
        vm.enterStorageAndCacheSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingStorageMainFragment())
        })

        vm.enterVideoPlaybackSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingVideoPlaybackFragment())
        })

        vm.enterPreferenceSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingPreferenceFragment())
        })

        vm.enterFileIntegritySetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingFileIntegrityFragment())
        })
        vm.enterOtherSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingOthersFragment())
        })
        vm.enterDevelopSetting.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SettingDevelopFragment())
        })
        // Only UploadWifiOnly changes are acted on. The dialog is shown first, and the same change
        // object is then handed to both services.
        vm.settingChangeEvent.observe(viewLifecycleOwner) { SettingChange ->
            if (SettingChange is SettingChange.UploadWifiOnly) {
                showApplySettingToAllTransferMessageDialog()
                // The launch runs in the view model's scope, so it is not cancelled with the view.
                // If the activity is not a BaseToolbarActivity, or either service is null, that
                // forwarding is skipped.
                vm.viewModelScope.launch {
                    (activity as? BaseToolbarActivity)?.let {
                        it.getDownloadService()?.changeSetting(SettingChange)
                        it.getUploadService()?.changeSetting(SettingChange)
                    }
                }
            }
        }
    }

    override fun doOnViewDestroyed() {
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the develop entry reflects a change made while another
        // screen was in front.
        vm.checkShowDevelopOrNot()
    }

    private fun applyPreferencesHint() {
        val combineMark = getString(R.string.comma_mark)
        // Seven items are joined in this fixed order to build the preferences hint.
        rootBinding.preferencesHint = concatResString(
            requireContext(),
            combineMark,
            R.string.str_theme,
            R.string.ai_chat_setting_show_ai_assistant,
            R.string.browsing_photo_size,
            R.string.player_background,
            R.string.show_hidden_files,
            R.string.show_network_recycle_bins,
            R.string.setting_enable_360viewer
        )
    }

    private fun showApplySettingToAllTransferMessageDialog() {
        // The empty title and the null tag mean repeated switch toggles show a new dialog on the
        // parent's fragment manager each time.
        MessageDialog.newInstance(
            title = "",
            messageResId = R.string.str_wifi_only_rule_change_message,
            cancelable = true
        ).show(
            parentFragmentManager,
            null
        )
    }

    /**
     * Joins the strings with sep plus a space. For ids A and B with sep S it returns "A" + S + " "
     * + "B". With one id it returns that string alone, and with none it returns an empty string.
     */
    private fun concatResString(ctx: Context, sep: String, vararg strings: Int): String =
        strings.joinToString(sep + " ") {
            ctx.getString(it)
        }

    class SettingRootViewModel : ViewModel() {

        /**
         * Evaluated once when the view model is created, so it does not follow later session
         * changes.
         */
        val isCloudStorage: Boolean = RemoteSessionManager.isCloud()
        val settingChangeEvent = LiveEvent<SettingChange>()
        /**
         * Backs only the cellular-transfer switch. The separate settings instance below is the one
         * the fragment and checkShowDevelopOrNot read.
         */
        private val setting: Settings = Settings()
        // switch status
        private val transferUsingCellularNetwork =
            LiveEvent<Boolean>() // switch native widget use this event to update it's own checked status

        // SwitchHandler get TRUE when switch event changed. it's value is always TRUE
        val transferSwitch = SwitchHandler(transferUsingCellularNetwork) {
            // it is the switch's new state. The value stored as wifi-only is whatever the change
            // reports as new, and postValue delivers the change to observers on the main thread.
            val uploadWifiOnly = SettingChange.UploadWifiOnly(!it, it)
            setting.isWifiOnly = uploadWifiOnly.new
            settingChangeEvent.postValue(uploadWifiOnly)
            true
        }
        val enterQidSetting = EventClickHandler()
        val enterDuplicateRuleSetting = EventClickHandler()
        val enterAutoUploadSetting = EventClickHandler()
        val enterStorageAndCacheSetting = EventClickHandler()
        val enterVideoPlaybackSetting = EventClickHandler()
        val enterSecurityAndPrivacySetting = EventClickHandler()
        val enterPreferenceSetting = EventClickHandler()
        val enterFileIntegritySetting = EventClickHandler()
        val enterOtherSetting = EventClickHandler()
        val enterDevelopSetting = EventClickHandler()
        val settings: Settings = Settings()
        /**
         * Starts as false and is then overwritten by the checkShowDevelopOrNot call in init.
         */
        val isDevelopEnable = MutableLiveData(false)
        val showAutoUploadSetting = MutableLiveData<Boolean>()
        val isLoggedin = MutableLiveData<Boolean>(false)
        val hasServer = MutableLiveData<Boolean>(false)
        init {
            // Seeds the switch as the inverse of the stored flag, so wifi-only true shows the
            // cellular switch off.
            transferUsingCellularNetwork.value = !setting.isWifiOnly
            checkShowDevelopOrNot()
            // The collection runs for the view model's whole life. Each emitted session first
            // cancels the previous NAS login-state collector, so a stale NAS session can no longer
            // write isLoggedin after a switch to Cloud or None.
            viewModelScope.launch {
                var loginJob: Job? = null
                RemoteSessionManager.mainRemoteSession.collect { session ->
                    loginJob?.cancel()
                    when (session) {
                        is RemoteSession.Cloud -> {
                            // Cloud counts as logged in as soon as it is emitted, and None counts
                            // as logged out. Neither waits on a login state.
                            isLoggedin.value = true
                        }
                        RemoteSession.None -> {
                            isLoggedin.value = false
                        }
                        is RemoteSession.Nas -> {
                            // For NAS sessions, isLoggedin follows the app's main-server login
                            // flow. collectLatest drops unfinished handling when a newer state
                            // arrives.
                            loginJob = viewModelScope.launch {
                                // Both LoggedIn and LoginFail set true, so the flag marks a
                                // finished login attempt rather than a successful one. Any other
                                // state sets it to false.
                                QfileApplication.sessionModel.appMainServerLoginState()
                                    .collectLatest { loginState ->
                                        isLoggedin.value =
                                            (loginState is LoginState.LoggedIn || loginState is LoginState.LoginFail)
                                    }
                            }
                        }
                    }
                }
            }
        }

        fun checkShowDevelopOrNot() {
            // Copies the current develop-mode flag into LiveData so the bound layout can show or
            // hide the develop entry.
            isDevelopEnable.value = settings.isDevelopModeEnable
        }
    }

}
