package com.zendavel.qfile.ui.action

import androidx.fragment.app.viewModels
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.ui.player.multizone.BaseSelectRenderDeviceDialog
import com.lanmetro.base.uiv2.common.ext.findDialogHost

/**
 * Picks the NAS renderer that plays the media files of the pending stream-to task; the screen
 * that owns the task starts the playback (its task model's stream-to event).
 */
class FileActionSelectStreamToDeviceDialog : BaseSelectRenderDeviceDialog() {
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val files
        get() = (actionVm.actionTask as? FileTask.StreamTo)?.mediaFiles.orEmpty()

    override val filterType: Type?
        get() = files.firstOrNull()?.type

    override fun onDeviceSelected(device: RenderDevice) {
        val files = files
        if (files.isNotEmpty()) actionVm.taskExecuteModel.streamTo(files, device)
        actionVm.clearTaskData()
        findDialogHost()?.popAllDialog()
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        super.onCancel()
    }
}
