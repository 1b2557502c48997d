/*
 * Displays progress for a save driven by the parent fragment's view model, which must exist since
 * requireParentFragment is used. It binds the cancel handler, mirrors save info, progress and max
 * into the layout through LiveData observers, and dismisses itself once loading becomes false.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.qfile.databinding.SaveUriDialogBinding
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment

class SaveUriProgressDialog : BaseRoundDialogFragment() {

    // Shares the view model of the parent fragment
    val vm by viewModels<SaveUriVm>({ requireParentFragment() })
    /**
     * Assigned in onCreateView, which runs before onViewCreated, whose observers use it.
     */
    lateinit var binding: SaveUriDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SaveUriDialogBinding.inflate(inflater, container, false).also {
            // Ties LiveData used inside the layout to the view's lifetime.
            it.lifecycleOwner = viewLifecycleOwner
            it.cancelClickHandler = vm.cancelEventClickHandler
            binding = it
        }.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.saveInfo.observe(viewLifecycleOwner) {
            // The first and second parts are joined by one space, so ("a", "b") shows "a b".
            binding.info = "${it.first} ${it.second}"
        }

        vm.progress.observe(viewLifecycleOwner) {
            binding.progress = it
        }

        vm.max.observe(viewLifecycleOwner) {
            binding.max = it
        }

        // Close the dialog once saving has finished
        vm.isLoading.observe(viewLifecycleOwner) {
            // If isLoading already holds false when observed, the dialog closes at once.
            if (!it) dismiss()
        }
    }

    override val cancelOnTouchOutside: Boolean = false
}
