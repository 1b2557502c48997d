package com.zendavel.qfile.ui.login

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.login.input.InputServerViewModel

/**
 * The login page's form: the server input of [InputServerViewModel], whether the other login
 * options show, and the eye button that shows or hides the password.
 */
open class LoginViewModel(state: SavedStateHandle) : InputServerViewModel(state) {

    val showOtherLoginOption: LiveData<Boolean> = MutableLiveData(true)

    val onPasswordToggleClickHandler = object : EventClickHandler() {
        override fun onClick(v: View) {
            isShowPassword.value = isShowPassword.value != true
            super.onClick(v)
        }
    }
}
