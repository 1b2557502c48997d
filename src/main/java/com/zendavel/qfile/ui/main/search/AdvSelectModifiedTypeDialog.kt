/*
 * Shows a single-choice list of modified-date filter kinds and stores the chosen kind in the
 * advanced search view model shared with the hosting activity. initData builds one row per entry
 * in values and checks the row that matches the view model's current _modifiedDateType. Each row
 * carries its filter object. onConfirm dismisses the dialog and writes that object back, while
 * cancel only dismisses.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

class AdvSelectModifiedTypeDialog : BaseSelectListDialog() {
    override fun isSingleSelect(): Boolean {
        return singleSelect
    }

    override fun initData(vm: CommonDialogVm) {
        setSelectList<FileListFilter.ModifiedDate>(values) {
            QBU_SelectableList.Data(
                getString(it.displayStringId()),
                it::class.java == advVM._modifiedDateType.value!!::class.java,
                false,
                it
            )
        }

        vm.title.value = getString(R.string.type)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }


    private val singleSelect = true

    /**
     * The view model is scoped to the activity, so the dialog edits the same instance the search
     * screen reads. The factory throws unless the host is an AdvanceSearchActivity with a non-null
     * defaultLocationFolder.
     */
    private val advVM: AdvanceSearchFragment.AdvanceSearchViewModel by activityViewModels(
        factoryProducer = { AdvanceSearchFragment.AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!) }
    )


    /**
     * New, default-constructed instances are made for each dialog, and their order here sets the
     * row order.
     */
    val values = listOf(
        FileListFilter.ModifiedDate.Any,
        FileListFilter.ModifiedDate.Exactly(),
        FileListFilter.ModifiedDate.Before(),
        FileListFilter.ModifiedDate.After(),
        FileListFilter.ModifiedDate.Between()
    )

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? FileListFilter.ModifiedDate)?.let {
            // Only an attached value of the ModifiedDate type is stored. Any other attachment is
            // ignored after the dialog closes.
            advVM._modifiedDateType.value = it

        }

    }

    override fun onCancel() {
        dismiss()
    }

    override fun confirmOnSelect(): Boolean = false


}
