/*
 * Shows a single-choice list of file content types and writes the chosen type into the
 * activity-scoped advance search view model. initData builds the rows from values and checks the
 * row whose class matches the model's current type. onConfirm dismisses the dialog, then stores
 * the row's attached type.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels

import com.zendavel.qfile.R
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

class AdvTypeSelectDailg: BaseSelectListDialog() {
    /**
     * This model is shared with the host activity. The factory needs the host to be
     * AdvanceSearchActivity; otherwise the non-null assertion throws when the model is first
     * created.
     */
    val advVM: AdvanceSearchFragment.AdvanceSearchViewModel by activityViewModels<AdvanceSearchFragment.AdvanceSearchViewModel>(
        factoryProducer = {
            AdvanceSearchFragment.AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!)
        }
    )
    override fun isSingleSelect(): Boolean = true
    val values = listOf(FileListFilter.Type.Any, FileListFilter.Type.Music, FileListFilter.Type.Video, FileListFilter.Type.Photo, FileListFilter.Type.Extension(""), FileListFilter.Type.OnlyFolder, FileListFilter.Type.OnlyFile)

    override fun confirmOnSelect(): Boolean {
        return false
    }

    override fun initData(vm: CommonDialogVm) {
        setSelectList(values){
            // The checked state compares classes, not values. So Extension("") is checked whenever
            // the current type is any Extension, whatever its extension string.
            QBU_SelectableList.Data(
                getString(it.displayStringId()),
                it::class.java == advVM._contentType.value!!::class.java,
                attached = it
            )
        }
        vm.title.value = getString(R.string.type)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? FileListFilter.Type)?.let {
            advVM._contentType.value = it
        }
    }

    override fun onCancel() {
        dismiss()
    }
}
