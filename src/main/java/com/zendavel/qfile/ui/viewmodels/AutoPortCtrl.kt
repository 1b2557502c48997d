package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.MutableLiveData

/** What the port settings layout binds to: the auto-port switch and the two typed ports. */
interface AutoPortCtrl {
    val useAutoPort: MutableLiveData<Boolean>
    val userInputInternalPort: MutableLiveData<String>
    val userInputExternalPort: MutableLiveData<String>

    /** The switch row was clicked. */
    fun triggerSwitch()
}
