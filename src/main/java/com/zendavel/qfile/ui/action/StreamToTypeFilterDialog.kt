package com.zendavel.qfile.ui.action

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.base.dialogfragment.BaseSingleSelectListDialog
import com.zendavel.qfile.ui.widget.OneLineTextList
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm

/**
 * The picked media are of several kinds, and a renderer plays one kind at a time: picks the kind
 * (video, music or photo) to stream, keeps only those files in the pending task and goes on to
 * the choice of renderer.
 */
class StreamToTypeFilterDialog : BaseSingleSelectListDialog() {
    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun initData(vm: CommonDialogVm) {
        vm.title.value = getString(R.string.streaming_to)
        vm.negativeBtnText.value = getString(R.string.cancel)
        val files = (actionVm.actionTask as? FileTask.StreamTo)?.mediaFiles.orEmpty()
        val kinds = listOf(
            Type.File.Video to R.string.file_type_video,
            Type.File.Audio to R.string.file_type_music,
            Type.File.Image to R.string.file_type_photo
        ).filter { (type, _) -> files.any { it.type == type } }
        setItemList(kinds) { (type, name) -> OneLineTextList.Data(getString(name), type) }
    }

    override fun onItemSelected(idx: Int, attached: Any?, hintChecked: Boolean) {
        val task = actionVm.actionTask as? FileTask.StreamTo ?: return
        actionVm.actionTask = FileTask.StreamTo(task.mediaFiles.filter { it.type == attached })
        findDialogHost()?.navigateTo(FileActionDestinations.showFileActionSelectStreamToDeviceDialog())
    }

    override fun onCancel() {
        actionVm.clearTaskData()
        findDialogHost()?.navigateUp() ?: dismiss()
    }
}
