package com.zendavel.qfile.ui.tutorial

import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.ui.databind.EventClickHandler

/** The tutorial pager's bottom button: whether it shows, its text, whether it is enabled, its click. */
class TutorialCtrl(val bottomBtnClickHandler: EventClickHandler) {
    val showBottomBtn = MutableLiveData(false)
    val bottomBtnText = MutableLiveData<String>()
    val bottomEnable = MutableLiveData(true)
}
