/*
 * Lets the user pick the size unit (KB, MB or GB) for the size filter in advanced search. The
 * result is written to _sizeUnit on the activity-scoped view model. initData turns each unit in
 * values into a row labelled by its display string and checks the row matching the current unit.
 * onConfirm closes the dialog and stores the attached unit, and onCancel just closes it.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

class AdvSelectSizeUnitTypeDialog : BaseSelectListDialog() {
    override fun isSingleSelect(): Boolean {
        return singleSelect
    }

    override fun initData(vm: CommonDialogVm) {
        setSelectList<FileListFilter.Size.Unit>(values) {
            QBU_SelectableList.Data(
                getString(it.displayStringId()),
                it::class.java == advVM._sizeUnit.value!!::class.java,
                false,
                it
            )
        }

        vm.title.value = getString(R.string.size)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }


    private val singleSelect = true

    /**
     * The dialog shares the activity's view model with the other advanced search dialogs. The
     * factory throws if the activity is not an AdvanceSearchActivity or its defaultLocationFolder
     * is null.
     */
    val advVM: AdvanceSearchFragment.AdvanceSearchViewModel by activityViewModels(
        factoryProducer = {
            AdvanceSearchFragment.AdvSearchVmFactory(
                (activity as? AdvanceSearchActivity)?.defaultLocationFolder!!
            )
        },
    )


    /**
     * The list order here is the row order, from smallest unit to largest.
     */
    val values = listOf(
        FileListFilter.Size.Unit.KB,
        FileListFilter.Size.Unit.MB,
        FileListFilter.Size.Unit.GB,
    )

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? FileListFilter.Size.Unit)?.let { type ->
            advVM._sizeUnit.value = type
        }

    }

    override fun onCancel() {
        dismiss()
    }

    override fun confirmOnSelect(): Boolean = false


}
