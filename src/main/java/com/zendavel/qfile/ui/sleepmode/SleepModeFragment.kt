package com.zendavel.qfile.ui.sleepmode

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.SleepModeStatusBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.coroutines.launch

/**
 * The sleep-mode screen: keeps the screen on while transfers run, dims it after a while without
 * a touch (a touch lights it again), retries failed tasks when the view model asks, and leaves
 * on its button.
 */
class SleepModeFragment : QBU_BaseFragment() {

    private val vm: SleepModeVm by viewModels()
    private lateinit var binding: SleepModeStatusBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SleepModeStatusBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.btnCancel.setText(R.string.cancel)
        binding.btnCancel.setOnClickListener { requireActivity().finish() }
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
                vm.triggerDimEventCountDown()
            }
            false
        }
        vm.dimScreenBrightnessEvent.observe(viewLifecycleOwner) { setBrightness(0.01f) }
        vm.retryAllEvent.observe(viewLifecycleOwner) {
            QfileApplication.appScope.launch {
                AutoUploadControlActions.retryFailAndPauseTask(QfileApplication.applicationContext)
            }
        }
        vm.triggerDimEventCountDown()
    }

    override fun doOnViewDestroyed() {
        vm.cancelDimCountDown()
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun doOnBackPress(): Boolean = false

    private fun setBrightness(value: Float) {
        val window = activity?.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = value }
    }
}
