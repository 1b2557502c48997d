package com.zendavel.qfile.ui.player.video

import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

/**
 * Asks which player opens a video: 0 this app's player, 1 the system's native player, 2 another
 * app. The index goes to the parent fragment manager under [RESULT_KEY], the key the pages that
 * open videos listen on.
 */
class ChooseVideoPlayerDialog : BaseSelectListDialog() {
    companion object {
        const val RESULT_KEY = "Player Type"
    }

    private val playerNames = listOf(R.string.app_name, R.string.android_system_native_player, R.string.other_video_player)

    override fun isSingleSelect(): Boolean = true

    override fun initData(vm: CommonDialogVm) {
        setSelectList(playerNames.indices.toList()) { type ->
            QBU_SelectableList.Data(getString(playerNames[type]), type == 0, attached = type)
        }
        vm.title.value = getString(R.string.please_select_the_video_player)
        vm.hint.value = ""
        vm.positiveBtnText.value = getString(R.string.str_apply)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to (attached as? Int ?: idx)))
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
