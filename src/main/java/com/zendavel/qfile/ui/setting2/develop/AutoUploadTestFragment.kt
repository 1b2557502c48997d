package com.zendavel.qfile.ui.setting2.develop

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.databind.EventClickHandler

/** Holds the view model that the debug_auto_upload layout binds (DebugAutoUploadBinding). */
class AutoUploadTestFragment {

    /** Shows the stored album and folder auto-upload destinations. */
    class DebugAutoUploadVM : ViewModel() {
        private val autoUpload = Settings().autoUpload

        val albumServerName = MutableLiveData<String>()
        val albumServerUid = MutableLiveData(autoUpload.album.serverUid)
        val albumServerDest = MutableLiveData(autoUpload.album.destinationPath)
        val albumServerDestDisplay = MutableLiveData(autoUpload.album.destinationDisplayPath)
        val albumClearDestEvent = EventClickHandler()

        val folderServerName = MutableLiveData<String>()
        val folderServerUid = MutableLiveData(autoUpload.folder.serverUid)
        val folderServerDest = MutableLiveData(autoUpload.folder.destinationPath)
        val folderServerDestDisplay = MutableLiveData(autoUpload.folder.destinationDisplayPath)
        val folderClearDestEvent = EventClickHandler()

        val canShowRestartServiceBtn = MutableLiveData(false)
        val restartServiceEvent = EventClickHandler()
    }
}
