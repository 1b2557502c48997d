/*
 * Single-choice dialog for the advanced-search owner-or-group filter. It lists three options,
 * marks the one that matches the activity-scoped view model's current value, and on confirm stores
 * the chosen option in that view model.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.repository.filestation.util.FileListFilter.OwnerOrGroup
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvSearchVmFactory
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvanceSearchViewModel
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

class AdvSelctOwnerOrUserDialog: BaseSelectListDialog() {
    override fun isSingleSelect() = true

    val advVM : AdvanceSearchViewModel by activityViewModels {
        AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!)
    }

    /**
     * Owner and Group are fresh instances, used only as list entries and as the value stored on
     * confirm.
     */
    val values: List<OwnerOrGroup> = listOf(OwnerOrGroup.Any, OwnerOrGroup.Owner(), OwnerOrGroup.Group())

    override fun initData(vm: CommonDialogVm) {
        setSelectList(values) {
            // selected when it is the same kind as the current filter type
            QBU_SelectableList.Data( getString(it.displayStringId()),
                    it::class.java == advVM._ownerOrGroupType.value!!::class.java
            ,attached = it)
        }
        vm.title.value = getString(R.string.type)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? OwnerOrGroup)?.let {
            advVM._ownerOrGroupType.value = it
        }
    }

    override fun onCancel() {
        dismiss()
    }

    override fun confirmOnSelect(): Boolean = false
}
