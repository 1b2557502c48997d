/*
 * Shows a small round success dialog saying the upload is ready, then closes it automatically
 * about one second later and tells the parent fragment manager. A nested ViewModel starts a
 * one-second delay when it is created and then sets a LiveData flag. The fragment watches that
 * flag for as long as its view exists, and when the flag is true it dismisses itself and posts an
 * empty result under the request key.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.zendavel.qfile.databinding.DialogLoginProgressBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Deprecated("Remove this class after 4.2.0 release test passed")
class UploadPreparationCompleteDialog : BaseRoundDialogFragment() {

    /**
     * The timer starts in init, so the second counts from when the ViewModel is first created; a
     * rebuilt view observes the same flag instead of restarting it.
     */
    class CountDoneVm : ViewModel() {
        private val _countDownFinished = MutableLiveData(false)
        val countDownFinished: MutableLiveData<Boolean>
            get() = _countDownFinished

        init {
            viewModelScope.launch {
                delay(1000)
                _countDownFinished.value = true
            }
        }
    }

    companion object {
        /**
         * The parent listens on this key; the result Bundle is empty, so only its arrival matters.
         */
        const val REQUEST_SHOW_COMPLETE_DIALOG = "show upload prepare complete dialog"
    }

    val vm: CountDoneVm by viewModels()

    /**
     * Outside taps are ignored, so touching outside does not close the dialog early.
     */
    override val cancelOnTouchOutside = false

    // Custom width percentage
    override val widthPercentage = 0.66f

    // Custom height percentage
    override val heightPercentage: Float? = 0.45f

    lateinit var binding: DialogLoginProgressBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogLoginProgressBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            showLoginSuccess = true
            connectName = getString(R.string.upload_ready)
            successMessage = getString(R.string.upload_ready_message)
        }
        vm.countDownFinished.observe(viewLifecycleOwner) {
            // The flag starts as false, so the first value the observer receives does nothing.
            if (it) {
                dismiss()
                parentFragmentManager.setFragmentResult(REQUEST_SHOW_COMPLETE_DIALOG, Bundle())
            }
        }
    }
}
