/*
 * Settings screen for the passcode lock, with a ViewModel that holds the passcode and biometric
 * switch states as LiveData bound into the SettingPasscodeBinding layout. The ViewModel reads and
 * writes Settings and QBW_PasscodeUtil directly, and asks the fragment to open a screen by posting
 * an Event. The fragment observes those events with its view lifecycle and starts
 * PasscodeInputActivity, either plainly or, with an extra and a request code, to change the
 * passcode. On each resume the ViewModel re-reads Settings so the switches match whatever was
 * saved while another screen was in front.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.passcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingPasscodeBinding
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper.fingerprint.QBW_PasscodeInputFragment
import com.lanmetro.base.wrapper.fingerprint.QBW_PasscodeUtil

class SettingPasscodeFragment : QBU_BaseFragment() {

    lateinit var binding: SettingPasscodeBinding

    class PasscodeVm : ViewModel() {

        val ctx: Context = QfileApplication.applicationContext


        val setting = Settings()


        val isPassCodeEnable = MutableLiveData<Boolean>()
        /**
         * Maps the switch state to a string resource id for display: true gives str_open and false
         * gives str_close.
         */
        val passcodeValueStringRes: LiveData<Int> = isPassCodeEnable.map {
            if (it) {
                R.string.str_open
            } else {
                R.string.str_close
            }
        }

        val isBiometricEnable = MutableLiveData<Boolean>()

        val passCodeEnableSwitchHandler =
            SwitchHandler(isPassCodeEnable) {
                // When the handler receives false, it only fires the event that opens
                // PasscodeInputActivity and returns false, leaving Settings untouched here;
                // onResume later re-reads whatever was stored.
                if (!it) {
                    enterPasscodeSettingEvent.value = Event(Unit)
                    return@SwitchHandler false
                } else {
                    // When the handler receives true, it disables the passcode and fingerprint
                    // together, because showFingerPrint offers fingerprint only while a passcode
                    // is on; it then overwrites the stored passcode.
                    setting.isPasscodeEnable = false
                    setting.isFingerPrintEnable = false
                    QBW_PasscodeUtil.setPasscode(ctx, "")
                    return@SwitchHandler true
                }
            }

        val enterPasscodeSettingEvent = MutableLiveData<Event<Unit>>()

        val biometricSwitchHandler = SwitchHandler(isBiometricEnable) {
            // Stores the inverse of the value received and always returns true.
            setting.isFingerPrintEnable = !it
            return@SwitchHandler true
        }

        val changePasswordClickHandler = EventClickHandler()

        val showFingerPrint = MediatorLiveData<Boolean>()

        init {
            isPassCodeEnable.value = setting.isPasscodeEnable
            isBiometricEnable.value = setting.isFingerPrintEnable
            // Only isPassCodeEnable feeds this source, so biometric availability is re-checked on
            // every passcode change. For example, passcode on with no strong biometric available
            // gives false.
            showFingerPrint.addSource(isPassCodeEnable) {
                showFingerPrint.value =
                    isStrongBiometricAvailable() && it
            }
        }


        fun updatePasscodeEnableValue() {
            isPassCodeEnable.value = setting.isPasscodeEnable
            isBiometricEnable.value = setting.isFingerPrintEnable
        }

        /**
         * True only when BiometricManager reports BIOMETRIC_SUCCESS for BIOMETRIC_STRONG; any
         * other status, such as none enrolled, counts as unavailable.
         */
        private fun isStrongBiometricAvailable(): Boolean {
            val biometricManager = androidx.biometric.BiometricManager.from(ctx)
            val canAuthenticate =
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            return canAuthenticate == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
        }
    }

    val vm: PasscodeVm by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingPasscodeBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.enterPasscodeSettingEvent.observe(viewLifecycleOwner, EventObserver {
            startActivity(
                Intent(
                    activity,
                    PasscodeInputActivity::class.java
                )
            )
        })
        vm.changePasswordClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            startActivityForResult(
                Intent(
                    activity,
                    PasscodeInputActivity::class.java
                ).apply {
                    // Only this launch sets input_mode, and only this one requests a result, using
                    // the passcode request code.
                    putExtra("input_mode", 1)
                },
                QBW_PasscodeInputFragment.REQUEST_CODE_PASSCODE_INPUT
            )
        })
    }

    /**
     * Re-reads Settings so the switches reflect any change saved while PasscodeInputActivity was
     * in front.
     */
    override fun onResume() {
        super.onResume()
        vm.updatePasscodeEnableValue()
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.passcode_lock))
    }

    override fun doOnViewDestroyed() {

    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

}
