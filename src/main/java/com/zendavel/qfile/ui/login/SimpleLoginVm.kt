/*
 * Holds a SimpleLoginModelImp bound to viewModelScope, so its coroutines end when this ViewModel
 * is cleared.
 */
package com.zendavel.qfile.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.model.session.SimpleLoginModelImp

class SimpleLoginVm : ViewModel() {
    val login: SimpleLoginModel = SimpleLoginModelImp(viewModelScope)
}
