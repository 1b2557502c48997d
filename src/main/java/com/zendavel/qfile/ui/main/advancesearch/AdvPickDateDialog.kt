/*
 * Date picker that reads and writes the single-pick date held by the advanced search view model,
 * which it shares with its activity.
 */
package com.zendavel.qfile.ui.main.advancesearch

import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import com.zendavel.qfile.ui.base.dialog.BaseDatePickerDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvSearchVmFactory
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment.AdvanceSearchViewModel

/** Picks the single date of the "modified on" search condition. */
class AdvPickDateDialog : BaseDatePickerDialog() {
    val advVM: AdvanceSearchViewModel by activityViewModels {
        // Must be shown from an AdvanceSearchActivity whose default folder is set, since that
        // folder builds the model.
        AdvSearchVmFactory((activity as? AdvanceSearchActivity)?.defaultLocationFolder!!)
    }

    /**
     * Gives -1 when no date has been picked yet.
     */
    override fun getInitTime(): Long = advVM._dateSinglePick.value ?: -1

    override fun onConfirm(pickTimeMs: Long) {
        dismiss()
        advVM._dateSinglePick.value = pickTimeMs
    }

    override fun onCancel() {
        dismiss()
    }
}
