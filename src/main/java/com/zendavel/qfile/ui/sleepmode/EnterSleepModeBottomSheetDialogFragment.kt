package com.zendavel.qfile.ui.sleepmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager
import com.zendavel.qfile.databinding.EnterSleepModeBottomSheetBinding
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomSheetDialogFragment

/**
 * Asks before entering sleep mode and shows which conditions hold: the app stays in the
 * foreground, the device is charging, the network is Wi-Fi. The host hears the choice through
 * [listenOnEnterSleepMode] (the sheet is shown in the host's child fragment manager).
 */
class EnterSleepModeBottomSheetDialogFragment : QBU_BaseBottomSheetDialogFragment() {

    companion object {
        private const val REQUEST_KEY = "EnterSleepModeBottomSheetDialogFragment"
        private const val NETWORK_TYPE_WIFI = 2

        fun listenOnEnterSleepMode(host: Fragment, onEnter: () -> Unit) {
            host.childFragmentManager.setFragmentResultListener(REQUEST_KEY, host) { _, _ -> onEnter() }
        }
    }

    private lateinit var binding: EnterSleepModeBottomSheetBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EnterSleepModeBottomSheetBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.setText(R.string.menu_title_enter_sleep_mode)
        binding.fulfillHint1 = true
        binding.fulfillHint2 = BatteryStateManager.isCharging.value
        binding.fulfillHint3 = QfileApplication.networkState.currentType == NETWORK_TYPE_WIFI
        binding.btnEnterSleepMode.setText(R.string.menu_title_enter_sleep_mode)
        binding.btnEnterSleepMode.setOnClickListener {
            parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf())
            dismiss()
        }
        binding.btnCancel.setText(R.string.cancel)
        binding.btnCancel.setOnClickListener { dismiss() }
        SleepModeVm.isInSleepModeBottomSheet.value = true
    }

    override fun onDestroyView() {
        SleepModeVm.isInSleepModeBottomSheet.value = false
        super.onDestroyView()
    }
}
