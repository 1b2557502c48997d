package com.zendavel.qfile.ui.setting2.autoupload.error.missingDestination

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** View model of the select_missing_autoupload_destination layout: the name of the connection whose destination is missing. */
class HandleMissingAutoUploadDestinationVm : ViewModel() {
    val connectionName = MutableLiveData<String>()
}
