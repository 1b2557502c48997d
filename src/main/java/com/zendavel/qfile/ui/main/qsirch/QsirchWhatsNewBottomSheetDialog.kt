/*
 * Shows a bottom sheet about Qsirch whose message supports clickable links and whose OK button
 * dismisses it. Any dismissal, including back, sets the showQsirchWhatsNewDialog setting to false
 * on the application coroutine scope. In landscape, the peek height is raised to the screen
 * height.
 */
package com.zendavel.qfile.ui.main.qsirch

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.QsirchWhatsNewBottomSheetBinding
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomSheetDialogFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.common.library.util.QCL_ScreenUtil

import kotlinx.coroutines.launch

class QsirchWhatsNewBottomSheetDialog : QBU_BaseBottomSheetDialogFragment() {

    override fun expandAtMost(): Boolean {
        return true
    }

    private var _binding: QsirchWhatsNewBottomSheetBinding? = null

    /**
     * Throws if read before onCreateView inflates the layout; _binding is never cleared in this
     * class.
     */
    val binding get() = _binding!!

    /**
     * Index 1 of the screen size is taken as the height, and only when exactly two values come
     * back and the height is nonzero; e.g. [2400, 1080] gives a peek height of 1080.
     */
    override fun changeBottomSheetBehaviorOnLandscape(
        behavior: BottomSheetBehavior<*>?
    ) {
        val screenSize = QCL_ScreenUtil.getScreenSize(requireActivity().window.windowManager)
        if(screenSize.size==2){
            val screenHeight = screenSize[1]
            if(screenHeight!=0 && behavior!=null){
                behavior.peekHeight = screenHeight
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Only outside taps are blocked; the dialog stays cancelable, so back still dismisses it
        // and reaches onDismiss.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = QsirchWhatsNewBottomSheetBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LinkMovementMethod is what makes links in the message text respond to taps.
        binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance())
        binding.description = SpannableStringBuilder().apply {
            append(getString(R.string.qsirch_whats_new_des, getString(R.string.app_name)))
        }
        binding.btnOk.setOnSingleClickListener {
            this.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The application scope lets the settings write finish even after this fragment is gone.
        QfileApplication.appScope.launch {
            Settings().showQsirchWhatsNewDialog = false
        }
    }
}
