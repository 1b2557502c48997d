/*
 * Shows a password dialog that asks for a password twice and reports the result to a subclass. The
 * layout binds to the view model, so typing updates password and verifyPassword, and canAction
 * turns true once both are non-blank. Calling confirm() raises confirmEvent, which the view model
 * itself observes: matching entries emit confirmSamePasswordEvent carrying the password, and a
 * mismatch sets showPasswordErrorHint. The fragment observes the outgoing events and calls the
 * subclass hooks onConfirm and onCancel. initData runs once the view exists, so subclasses can
 * change the view model's defaults there.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.databinding.DialogPasswordProtectionBinding
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugToast

abstract class PasswordProtectionDialog : BaseRoundDialogFragment() {
    lateinit var binding: DialogPasswordProtectionBinding
    val vm: PasswordProtectionVM by viewModels()

    open val hasPositiveBtn: Boolean = true
    open val hasNegativeBtn: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogPasswordProtectionBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, the layout's LiveData bindings would not refresh as the view
        // model's values change.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    abstract fun initData(vm: PasswordProtectionVM)

    abstract fun onConfirm(validPassword: String)

    abstract fun onCancel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs before the observers are attached, so a subclass sees and can overwrite
        // the defaults set in the view model's init blocks.
        initData(vm)

        vm.confirmSamePasswordEvent.observe(viewLifecycleOwner, EventObserver { psd ->
            onConfirm(psd)
        })
        vm.cancelEvent.observe(viewLifecycleOwner, EventObserver {
            onCancel()
        })
        // The toast shows on every emission of showPasswordMatchToast while the view is alive.
        vm.showPasswordMatchToast.observe(viewLifecycleOwner, Observer {
            DebugToast.show(context, getString(com.zendavel.qfile.R.string.str_qenc_passwords_do_not_match), Toast.LENGTH_SHORT)
        })
        binding.etPassword.requestFocus()
    }

    class PasswordProtectionVM : ViewModel() {
        val title = MutableLiveData<String>()
        val password = MutableLiveData<String>()
        val verifyPassword = MutableLiveData<String>()
        val positiveBtnText = MutableLiveData<String>()
        val negativeBtnText = MutableLiveData<String>()

        val isShowPassword = MutableLiveData(false)
        val isShowVerifyPassword = MutableLiveData(false)
        val showPasswordErrorHint = MutableLiveData(false)

        /**
         * Because password starts as "", this maps to false until the user types a non-blank
         * value.
         */
        private val _isValidPassword = password.map { psd ->
            !psd.isNullOrBlank()
        }
        private val _isValidVerifyPassword = verifyPassword.map { psd ->
            !psd.isNullOrBlank()
        }
        /**
         * The lambda also clears the error hint as soon as both entries match, so "abc" and "abc"
         * give true and hide the mismatch text.
         */
        val isVerifyPasswordTheSame = password.combineAndCompute(verifyPassword) { pw, vpw ->
            val same = pw == vpw
            if (same) {
                showPasswordErrorHint.value = false
            }
            same
        }

        /**
         * This follows showPasswordErrorHint, so the helper line switches between the length hint
         * and the mismatch message.
         */
        val passwordInfoRes = showPasswordErrorHint.map { isError ->
            if (!isError) {
                R.string.str_qenc_up_to_32_char
            } else {
                R.string.str_qenc_passwords_do_not_match
            }
        }

        val passwordColorRes = showPasswordErrorHint.map { isError ->
            if (!isError) {
                R.color.dn_textColorSecondary
            } else {
                R.color.dn_btn_remove
            }
        }

        /**
         * canAction only checks that both fields are non-blank; whether they match is checked
         * later, when confirm() runs.
         */
        val canAction = MediatorLiveData<Boolean>()

        /**
         * Initializers and init blocks run in declaration order, so title and both password fields
         * get their values before the later init wires the sources.
         */
        init {
            title.value = QfileApplication.applicationContext.getString(R.string.str_qenc_password_protection)
            password.value = ""
            verifyPassword.value = ""
        }

        private val _confirmEvent = MutableLiveData<Event<Unit>>()
        protected val confirmEvent: LiveData<Event<Unit>> = _confirmEvent
        val showPasswordMatchToast = LiveEvent<Unit>()

        private val _confirmSamePasswordEvent = MutableLiveData<Event<String>>()
        val confirmSamePasswordEvent = _confirmSamePasswordEvent.toLiveData()

        private val _cancelEvent = MutableLiveData<Event<Unit>>()
        val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

        fun confirm() {
            _confirmEvent.value = Event(Unit)
        }

        fun cancel() {
            _cancelEvent.value = Event(Unit)
        }

        val onPasswordToggleClickHandler = EventClickHandler()
        val onVerifyPasswordToggleClickHandler = EventClickHandler()

        /**
         * Reads the current values of the mapped LiveData; a null value counts as invalid, so
         * canAction stays false until both mappings have produced true.
         */
        private fun canDoAction(): Boolean {
            return _isValidPassword.value == true &&
                    _isValidVerifyPassword.value == true
        }

        init {
            canAction.addSource(_isValidPassword) {
                canAction.value = canDoAction()
            }
            canAction.addSource(_isValidVerifyPassword) {
                canAction.value = canDoAction()
            }
            // The !! relies on isShowPassword being created with false and never being set to
            // null; each click flips the flag.
            onPasswordToggleClickHandler.event.observeForever {
                isShowPassword.value = !isShowPassword.value!!
            }
            onVerifyPasswordToggleClickHandler.event.observeForever {
                isShowVerifyPassword.value = !isShowVerifyPassword.value!!
            }
            // Keeps the mediator active so its value stays current
            isVerifyPasswordTheSame.observeForever { }
            // If isVerifyPasswordTheSame has no value yet, confirm does nothing. For "abc" against
            // "abd", the result is false, so the hint turns on and the info text and colour switch
            // to the error state.
            confirmEvent.observeForever(EventObserver {
                isVerifyPasswordTheSame.value?.let { same ->
                    if (same) {
                        // password was set to "" at init, so the !! holds unless something sets
                        // the value to null.
                        _confirmSamePasswordEvent.value = Event(password.value!!)
                    } else {
                        showPasswordErrorHint.value = true
                    }
                }
            })
        }
    }
}
