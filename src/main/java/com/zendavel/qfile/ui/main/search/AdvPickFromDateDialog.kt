/*
 * Date picker for the start of the advanced-search date range: it opens on the from-date held in
 * the activity-scoped view model and writes the picked time back there.
 */
package com.zendavel.qfile.ui.main.search

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.ui.base.dialog.BaseDatePickerDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvSearchVmFactory
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvanceSearchViewModel

class AdvPickFromDateDialog: BaseDatePickerDialog() {
    val advVM : AdvanceSearchViewModel by activityViewModels {
        // When the view model is first created, a host that is not an AdvanceSearchActivity or has
        // no defaultLocationFolder makes this throw.
        AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!)
    }

    override fun getInitTime(): Long {
        // -1 is handed to the base dialog when no from-date is set.
        return advVM._dateFrom.value ?: -1
    }

    override fun onConfirm(pickTimeMs: Long) {
        dismiss()
        advVM._dateFrom.value = pickTimeMs
    }

    override fun onCancel() {
        dismiss()
    }
}
