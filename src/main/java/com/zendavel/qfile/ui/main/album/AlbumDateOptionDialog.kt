package com.zendavel.qfile.ui.main.album

import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

/**
 * Picks the kind of date filter (any, exactly, between) for the date-filter panel. Shown on the
 * panel's child fragment manager, so the panel's view model is the parent fragment's.
 */
class AlbumDateOptionDialog : BaseSelectListDialog() {

    private val panelVm: AlbumDateFilterFragment.PanelVm by viewModels(ownerProducer = { requireParentFragment() })

    override fun isSingleSelect(): Boolean = true

    override fun initData(vm: CommonDialogVm) {
        val current = panelVm.option.value ?: AlbumDateFilterFragment.PanelVm.Option.ANY
        setSelectList(AlbumDateFilterFragment.PanelVm.Option.values().toList()) {
            QBU_SelectableList.Data(getString(it.displayStringId()), it == current, true, it)
        }
        vm.title.value = getString(R.string.type)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? AlbumDateFilterFragment.PanelVm.Option)?.let { panelVm.onOptionSelected(it) }
    }

    override fun onCancel() {
        dismiss()
    }

    override fun confirmOnSelect(): Boolean = false
}
