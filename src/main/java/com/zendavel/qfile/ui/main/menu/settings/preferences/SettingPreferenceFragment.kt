/*
 * A preferences screen whose view model mirrors the persisted Settings object: init seeds each
 * LiveData from Settings, then observers write changes back and apply the night mode through
 * AppCompatDelegate. The theme and player background rows raise click events, and the fragment
 * answers each by opening a SingleChoicesDialog. The picked index comes back through the fragment
 * result listeners registered in onCreate. The AI assistant switch never changes its own value:
 * clicks go to the coordinator, which drives the switch through the VisualHost methods.
 */
package com.zendavel.qfile.ui.main.menu.settings.preferences

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingPreferencesBinding
import com.zendavel.qfile.ui.aichat.AiToggleCoordinator
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.main.MainActivity
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability

class SettingPreferenceFragment : QBU_BaseFragment()
{
    lateinit var binding: SettingPreferencesBinding
    val vm: PreferencesVm by viewModels()
    /**
     * Built lazily on first use. A null status text from the coordinator is shown as an empty
     * string.
     */
    private val aiToggleCoordinator by lazy {
        AiToggleCoordinator(this, vm) { vm.setAiInlineStatus(it ?: "") }
    }

    class PreferencesVm: ViewModel(), AiToggleCoordinator.VisualHost
    {
        val setting = Settings()
        // When non-null, this wins over the computed AI switch state. setVisualOptimisticOn sets
        // it to true and refreshShowAiAssistantState clears it.
        private var visualOptimisticOverride: Boolean? = null
        val themeClickHandler = EventClickHandler()
        val dayNightMode = MutableLiveData(setting.nightMode)
        // AppCompatDelegate's NO and YES map to their own labels, and any other stored value maps
        // to system default.
        val dayNightModeString = dayNightMode.map {
            when (it) {
                AppCompatDelegate.MODE_NIGHT_NO -> R.string.light_mode
                AppCompatDelegate.MODE_NIGHT_YES -> R.string.dark_mode
                else -> R.string.system_default
            }
        }
        private val showAiAssistant = MutableLiveData<Boolean>()
        var aiToggleClickRequester: () -> Unit = {}
        // Returns false, while the original-size switch returns true. After init, showAiAssistant
        // changes only through setVisualOptimisticOn and refreshShowAiAssistantState.
        val showAiAssistantSwitch = SwitchHandler(showAiAssistant) { aiToggleClickRequester(); false }
        private val _aiInlineStatus = MutableLiveData<String>()
        val aiInlineStatus: LiveData<String> = _aiInlineStatus
        fun setAiInlineStatus(text: String) { _aiInlineStatus.value = text }
        private val displayOriginalSizeInPlayer = MutableLiveData<Boolean>()
        val displayOriginalSizeSwitch: SwitchHandler = SwitchHandler(displayOriginalSizeInPlayer) {
            // Writes the rule straight to Settings from the switch's new value and reports
            // success.
            setting.viewPhotoRule = if (it) 0 else 1
            true
        }
        val playerBackgroundMode = MutableLiveData(setting.playerBackgroundMode)
        // Index 0 means blur; any other value means black, matching the 0 or 1 that the observer
        // in init stores.
        val playerBackgroundModeString = playerBackgroundMode.map {
            when (it) {
                0 -> R.string.setting_blur_background
                else -> R.string.setting_black_background
            }
        }
        val playerBackgroundModeClickHandler = EventClickHandler()
        private val showHiddenFile = LiveEvent<Boolean>()
        val showHiddenSwitch = SwitchHandler(showHiddenFile)
        private val showRecycleBin = LiveEvent<Boolean>()
        val showRecycleBinSwitch = SwitchHandler(showRecycleBin)
        private val alwaysShow360Button = LiveEvent<Boolean>()
        val alwaysShow360ButtonSwitch = SwitchHandler(alwaysShow360Button)

        init
        {
            // On API 27 and below, a stored -1 (follow system) is replaced by light mode before
            // the LiveData is seeded.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && setting.nightMode == -1)
                setting.nightMode = AppCompatDelegate.MODE_NIGHT_NO
            dayNightMode.value = setting.nightMode

            // The guard skips the first emission, which equals the stored value. A dialog pick of
            // index 2 equals MODE_NIGHT_YES and switches to dark, index 1 gives light, and index 0
            // falls to follow-system.
            dayNightMode.observeForever {
                if(it != setting.nightMode)
                {
                    setting.nightMode = it
                    AppCompatDelegate.setDefaultNightMode(
                        when (it) {
                            AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_NO
                            AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.MODE_NIGHT_YES
                            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        }
                    )
                }
            }

            showAiAssistant.value = setting.showAiAssistant

            displayOriginalSizeInPlayer.value = setting.viewPhotoRule == 1
            showHiddenFile.value = setting.showHiddenFile
            showRecycleBin.value = !setting.hideRecycleBin
            alwaysShow360Button.value = setting.alwaysShow360Button
            // Stores 0 for blur and 1 for any other index.
            playerBackgroundMode.observeForever {
                setting.playerBackgroundMode = if(it == 0) 0 else 1
            }

            // Writing the value back into the same LiveEvent re-emits it, but distinctUntilChanged
            // drops that repeat, so Settings is written once per change.
            showHiddenFile.distinctUntilChanged().observeForever {
                showHiddenFile.value = it
                setting.showHiddenFile = it
            }

            showRecycleBin.distinctUntilChanged().observeForever {
                showRecycleBin.value = it
                setting.hideRecycleBin = !it
            }

            alwaysShow360Button.distinctUntilChanged().observeForever {
                alwaysShow360Button.value = it
                setting.alwaysShow360Button = it
            }
        }

        override fun isVisuallyOn(): Boolean = showAiAssistant.value == true

        override fun setShowAiAssistant(enabled: Boolean) { setting.showAiAssistant = enabled; refreshShowAiAssistantState() }
        override fun toggleShowAiAssistant() { setShowAiAssistant(!setting.showAiAssistant) }

        // With no override, all three checks must pass; for example, an enabled setting on an
        // unsupported locale still shows the switch as off.
        private fun computeVisualState(): Boolean =
            visualOptimisticOverride ?: (setting.showAiAssistant && MainActivity.isNanoModelAvailable && QBW_AiChatAvailability.isDeviceLocaleSupported())
        override fun setVisualOptimisticOn() { visualOptimisticOverride = true; showAiAssistant.value = computeVisualState() }
        override fun refreshShowAiAssistantState() { visualOptimisticOverride = null; showAiAssistant.value = computeVisualState() }
    }

    override fun doOnBackPress(): Boolean
    {
        return false
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = SettingPreferencesBinding.inflate(inflater,  container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm

        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?)
    {
        findToolbarOwner().setTitle(getString(R.string.preferences))

        // Set on every new view so switch clicks reach this fragment's coordinator.
        vm.aiToggleClickRequester = { aiToggleCoordinator.handleToggleClick() }
        // Always show the AI section
        applyAiToggleVisibility()
        // Clears any leftover optimistic override and recomputes the switch from Settings.
        vm.refreshShowAiAssistantState()

        vm.themeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // The list order gives the stored night mode values. selectIndex is found by matching
            // the current label, so dark mode preselects index 2.
            val dataList = listOf(R.string.system_default, R.string.light_mode, R.string.dark_mode)
            SingleChoicesDialog.newInstance(
                requestKey = REQUEST_KEY_THEME,
                titleRes = R.string.str_theme,
                choiceResList = dataList,
                selectIndex = dataList.indexOfFirst { it == vm.dayNightModeString.value },
                showNegative = true,
                negativeStringId = R.string.cancel,
            ).show(parentFragmentManager, null)
        })

        vm.playerBackgroundModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val dataList = listOf(R.string.setting_blur_background, R.string.setting_black_background)
            SingleChoicesDialog.newInstance(
                requestKey = REQUEST_KEY_VIEWER_BACKGROUND,
                titleRes = R.string.player_background,
                choiceResList = dataList,
                selectIndex = dataList.indexOfFirst { it == vm.playerBackgroundModeString.value },
                showNegative = true,
                negativeStringId = R.string.cancel,
            ).show(parentFragmentManager, null)
        })
    }

    override fun doOnViewDestroyed()
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The index is stored as the night mode. Setting the LiveData runs the observer in init at
        // once, which saves it and applies the theme. Negative indexes are ignored.
        setFragmentResultListener(REQUEST_KEY_THEME) { _, data ->
            data.getInt("SelectedIndex")
                .takeIf { it >= 0 }
                ?.let {
                    vm.dayNightMode.value = it
                    Settings().nightMode = it
                }
        }

        // Index 0 selects blur and 1 selects black. The observer in init persists the value before
        // this second write.
        setFragmentResultListener(REQUEST_KEY_VIEWER_BACKGROUND) { _, data ->
            data.getInt("SelectedIndex")
                .takeIf { it >= 0 }
                ?.let {
                    vm.playerBackgroundMode.value = it
                    Settings().playerBackgroundMode = it
                }
        }
    }

    override fun onResume()
    {
        // Visibility is reapplied and the coordinator is told of the resume after super runs.
        // onPause tells the coordinator before super runs.
        super.onResume(); applyAiToggleVisibility()
        aiToggleCoordinator.onHostResume()
    }
    override fun onPause() { aiToggleCoordinator.onHostPause(); super.onPause() }

    /**
     * Uses binding, so it must only run after doCreateView.
     */
    private fun applyAiToggleVisibility() { binding.aiAssistantSetting.root.visibility = View.VISIBLE }

    override fun createConfig(builder: Config.Builder): Config.Builder
    {
        return builder
    }

    companion object
    {
        // Each key must match both the requestKey passed to the dialog and the listener registered
        // in onCreate.
        const val REQUEST_KEY_THEME = "key_theme"
        const val REQUEST_KEY_VIEWER_BACKGROUND = "key_viewer_background"
    }
}
