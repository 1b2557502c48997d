/*
 * Shows a rounded progress dialog for the free-up run and shares FreeUpSpaceViewModel with the
 * parent fragment. Each deleteInfo value replaces the message while the view lives, and Cancel
 * calls cancelFreeUp.
 */
package com.zendavel.qfile.ui.main.menu.freeup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseLoadingProgress3Binding
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import kotlinx.coroutines.launch

class DeleteProgressDialog : BaseRoundDialogFragment() {

	override val widthPercentage = 0.66f

	override val heightPercentage = 0.45f

	/**
	 * Scoped to the parent fragment, so it is the same instance the free-up page uses;
	 * requireParentFragment throws if there is no parent.
	 */
	private val vm by viewModels<FreeUpSpaceFragment.FreeUpSpaceViewModel>({ requireParentFragment() })

	lateinit var binding: BaseLoadingProgress3Binding

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = BaseLoadingProgress3Binding.inflate(inflater)
		// The loading text stays until deleteInfo emits.
		binding.message = getString(R.string.loading)
		binding.showCancelBtn = true
		binding.startLoadingAnimate = true
		// Clips the content to the view's outline.
		binding.root.clipToOutline = true
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewLifecycleOwner.lifecycleScope.launch {
			// Collects in the view's lifecycle scope, so collection stops when the view is
			// destroyed.
			vm.deleteInfo.collect { binding.message = it }
		}


		binding.btnCancel.setOnSingleClickListener {
			vm.cancelFreeUp()
		}
	}

}
