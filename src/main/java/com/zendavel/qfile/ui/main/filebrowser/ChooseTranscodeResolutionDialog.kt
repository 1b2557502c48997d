package com.zendavel.qfile.ui.main.filebrowser

import android.os.Parcelable
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine.VideoDef
import com.zendavel.qfile.qsyncpro.controller.VideoTranscodeController
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.lanmetro.debugtools.DebugLog
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

/**
 * Lets the user pick the resolutions to transcode the selected videos to, then adds them to the
 * NAS's transcode queue. Only the resolutions set in [ChooseTranscodeResolutionDialogArgs.videoResolutionBitmap]
 * are offered, one bit each: 1 shl the [VideoDef] code (240p is 2, 1080p is 32); the NAS is sent
 * the chosen ones' masks ([maskOf]). The files are those of the [FileActionViewModel] shared with
 * the page that opened the file-action dialog.
 */
class ChooseTranscodeResolutionDialog : BaseSelectListDialog() {

    @Parcelize
    data class ChooseTranscodeResolutionDialogArgs(val videoResolutionBitmap: Long) : Parcelable

    private val args: ChooseTranscodeResolutionDialogArgs by ParcelableLazyArgument(
        ChooseTranscodeResolutionDialogArgs::class.java.name
    ) { requireArguments() }

    private val actionVm: FileActionViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    private val resolutions = listOf(
        VideoDef.RESOLUTION_240,
        VideoDef.RESOLUTION_360,
        VideoDef.RESOLUTION_480,
        VideoDef.RESOLUTION_720,
        VideoDef.RESOLUTION_1080
    )

    override fun isSingleSelect(): Boolean = false

    override fun initData(vm: CommonDialogVm) {
        val offered = resolutions.filter { args.videoResolutionBitmap and (1L shl it) != 0L }
        setSelectList(offered) { resolution ->
            QBU_SelectableList.Data(
                VideoDef.formatResolutionString(requireContext(), resolution),
                false,
                attached = maskOf(resolution)
            )
        }
        vm.title.value = getString(R.string.please_select_the_video_quality)
        vm.hint.value = ""
        vm.positiveBtnText.value = getString(R.string.action_transcode_download)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(indexList: List<Pair<Int, Any?>>, hintChecked: Boolean) {
        val bits = indexList.fold(0L) { acc, item -> acc or (item.second as? Long ?: 0L) }
        val files = actionVm.files
        dismiss()
        if (bits == 0L || files.isEmpty()) return
        val appContext = QfileApplication.applicationContext
        // Runs in the shared view model's scope, so it outlives this dialog.
        actionVm.viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    QfileApplication.sessionModel.obtainSessionAsync()?.await()?.session
                        ?.let { QfileApi.createApi(it) }
                        ?.transcode?.addToTranscodeQueue(files, null, bits)
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    DebugLog.log(ex)
                    null
                }
            }
            if (result !is CgiResult.Success) {
                Toast.makeText(appContext, R.string.str_error_online_transcode_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCancel() {
        dismiss()
    }

    /** The NAS's transcode mask of a [VideoDef] resolution (480p is 0x8, 720p 0x4). */
    private fun maskOf(resolution: Int): Long = when (resolution) {
        VideoDef.RESOLUTION_240 -> VideoTranscodeController.RESOLUTION_240
        VideoDef.RESOLUTION_360 -> VideoTranscodeController.RESOLUTION_360
        VideoDef.RESOLUTION_480 -> VideoTranscodeController.RESOLUTION_480
        VideoDef.RESOLUTION_720 -> VideoTranscodeController.RESOLUTION_720
        else -> VideoTranscodeController.RESOLUTION_1080
    }.toLong()
}
