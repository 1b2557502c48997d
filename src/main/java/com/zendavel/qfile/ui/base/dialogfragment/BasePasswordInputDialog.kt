/*
 * Base for a password dialog. onCreateView inflates the binding, lets the subclass fill the view
 * model and binds it. onViewCreated sets the lifecycle owner and wires the two buttons and the
 * visibility toggle. The view model outlives re-creation, so initData runs only when there is no
 * saved state, and the earlier texts stay as they were.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.databinding.DialogInputPasswordBinding

/**
 * A dialog asking for a password: title, a masked field that the eye icon shows or hides, and
 * two buttons. The subclass fills the texts ([initData]) and acts on the buttons; confirming with
 * an empty field only goes through when [allowEmptyPassword].
 */
abstract class BasePasswordInputDialog : AppCompatDialogFragment() {

    class PasswordInputVM : ViewModel() {
        val title = MutableLiveData<String>()
        val password = MutableLiveData<String>()
        val positiveBtnText = MutableLiveData<String>()
        val negativeBtnText = MutableLiveData<String>()
    }

    val vm: PasswordInputVM by viewModels()
    lateinit var binding: DialogInputPasswordBinding

    open val allowEmptyPassword = false

    abstract fun initData(vm: PasswordInputVM)
    abstract fun onConfirm()
    abstract fun onCancel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogInputPasswordBinding.inflate(inflater, container, false)
        if (savedInstanceState == null) initData(vm)
        binding.vm = vm
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.btnPositive.setOnClickListener {
            // When empty passwords are not allowed, a null or empty password makes the tap do
            // nothing, with no message shown.
            if (allowEmptyPassword || !vm.password.value.isNullOrEmpty()) onConfirm()
        }
        binding.btnNegative.setOnClickListener { onCancel() }
        binding.ivPasswordToggle.setOnClickListener {
            val field = binding.etPassword
            // The text counts as shown when the variation is visible-password, and the tap flips
            // it; changing inputType can move the cursor, so the next step puts it back at the
            // end.
            val shown = (field.inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            field.inputType = InputType.TYPE_CLASS_TEXT or
                if (shown) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            field.setSelection(field.text.length)
            // The icon's selected state follows whether the text is now visible.
            it.isSelected = !shown
        }
    }
}
