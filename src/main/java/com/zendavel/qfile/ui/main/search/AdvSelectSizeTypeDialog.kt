/*
 * Offers a single-choice list of size filter kinds: any size, less than, or greater than. The
 * choice goes into the activity-scoped advanced search view model. Rows are built from values, and
 * the checked row is the one whose class equals that of _sizeType. Confirming dismisses the dialog
 * and stores the attached Size object, and cancelling only dismisses.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList

class AdvSelectSizeTypeDialog : BaseSelectListDialog() {
    override fun isSingleSelect(): Boolean {
        return singleSelect
    }

    override fun initData(vm: CommonDialogVm) {
        setSelectList<FileListFilter.Size>(values) {
            QBU_SelectableList.Data(
                getString(it.displayStringId()),
                it::class.java == advVM._sizeType.value!!::class.java,
                false,
                it
            )
        }

        vm.title.value = getString(R.string.size)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }


    private val singleSelect = true

    /**
     * This resolves the view model instance the activity already holds. The factory runs only if
     * none exists, and it throws when the host lacks a defaultLocationFolder.
     */
    val advVM: AdvanceSearchFragment.AdvanceSearchViewModel by activityViewModels(
        factoryProducer = { AdvanceSearchFragment.AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!) }

    )


    val values = listOf(
        FileListFilter.Size.Any,
        FileListFilter.Size.LesserThan(),
        FileListFilter.Size.GreaterThan(),
    )

    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        dismiss()
        (attached as? FileListFilter.Size)?.let {
            // A non-Size attachment leaves _sizeType unchanged.
            advVM._sizeType.value = it

        }

    }

    override fun onCancel() {
        dismiss()
    }

    override fun confirmOnSelect(): Boolean = false


}
