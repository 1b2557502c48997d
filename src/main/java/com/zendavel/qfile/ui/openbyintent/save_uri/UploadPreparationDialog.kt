/*
 * Shows upload-preparation progress in a dialog bound to a view model shared with the parent
 * fragment. Binding fields are filled from that model's LiveData while the view lifecycle is
 * active, and the dialog closes itself once loading stops.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.PrepareUploadDialogBinding
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment

class UploadPreparationDialog: BaseRoundDialogFragment() {
    /**
     * Scoped to the parent fragment so the dialog reads the same state the parent drives;
     * requireParentFragment throws if the dialog is not hosted as a child fragment.
     */
    val vm: SaveUriVm by viewModels({requireParentFragment()})
    override val cancelOnTouchOutside: Boolean = false
    lateinit var binding: PrepareUploadDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PrepareUploadDialogBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.cancelClickHandler = vm.cancelEventClickHandler
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title = getString(R.string.prepareing_upload)
        vm.saveInfo.observe(viewLifecycleOwner) {
            binding.secondaryMessage
        }
        vm.showDetailProgress.combineAndCompute(vm.saveInfo) { showDetailProgress, (currentProcess, currentTask) ->
            if (showDetailProgress) {
                // The message reads as the processing text, a space, then currentTask.
                binding.message = getString(R.string.processing_files) + " $currentTask"
                binding.secondaryMessage = currentProcess
            } else
                binding.message = getString(R.string.processing_files)
            binding.showDetail = showDetailProgress
            showDetailProgress
        }.observe(viewLifecycleOwner){} // observed only to keep the combined source active
        vm.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.isProgressing = isLoading

            // Any false value dismisses the dialog, including a first value that is already false.
            if (!isLoading) dismiss()
        }
    }
}
