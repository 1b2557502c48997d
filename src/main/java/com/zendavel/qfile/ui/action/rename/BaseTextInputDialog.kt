/*
 * Base for a text-input dialog whose layout is bound to a fragment-scoped TextInputVM.
 * onCreateView inflates the binding, hands the view model to initData and then observes its
 * confirm and cancel events. Each event sets dismissFromClickOrBack before calling the subclass,
 * so onDismiss can tell those closes apart from other dismissals. In that case onDismiss does not
 * navigate; otherwise it navigates the dialog host up.
 */
package com.zendavel.qfile.ui.action.rename

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.qfile.databinding.DialogInputTextBinding
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.debugtools.DebugLog

abstract class BaseTextInputDialog : BaseRoundDialogFragment() {

    /**
     * Set in onCreateView, so reading it earlier throws.
     */
    lateinit var binding: DialogInputTextBinding

    protected var dismissFromClickOrBack: Boolean = false

    open val hasNegativeBtn = true

    open val hasPositiveBtn = true

    val vm by viewModels<TextInputVM>()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closes started by the confirm or cancel events skip host navigation here; the cancel
        // observer navigates up on its own.
        if (dismissFromClickOrBack) {
            return
        }
        // Navigate up only when shown through a dialog host
        if (isFromDialogHost()) {
            findDialogHost()?.let {
                it.navigateUp()
            } ?: DebugLog.log("findDialogHost is null")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInputTextBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, LiveData used in the layout would not update the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        // Runs before the observers are attached, so subclasses can prepare the view model first.
        initData(vm)
        vm.confirmEvent.observe(viewLifecycleOwner) {
            dismissFromClickOrBack = true // Keep first than onConfirm
            onConfirm()
        }
        vm.cancelEvent.observe(viewLifecycleOwner) {
            dismissFromClickOrBack = true // Keep first than onCancel
            onCancel()
            if (isFromDialogHost()) {
                findDialogHost()?.let {
                    it.navigateUp()
                } ?: DebugLog.log("findDialogHost is null")
            }
        }
        return binding.root
    }

    abstract fun initData(vm: TextInputVM)

    abstract fun onCancel()

    abstract fun onConfirm()

    /** Whether a dialog host showed this dialog, so that it is closed through the host. */
    private fun isFromDialogHost(): Boolean = parentFragment != null && findDialogHost().dialogHostFragment === parentFragment
}
