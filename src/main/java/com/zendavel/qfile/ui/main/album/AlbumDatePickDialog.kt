package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.zendavel.qfile.model.media.FilterDay
import com.zendavel.qfile.ui.base.dialog.BaseDatePickerDialog

/**
 * Picks one day of the date-filter panel: which day is given by `which`
 * ([AlbumDateFilterFragment.PanelVm.PICK_EXACTLY], PICK_FROM or PICK_TO). Shown on the panel's
 * child fragment manager, so the panel's view model is the parent fragment's.
 */
class AlbumDatePickDialog : BaseDatePickerDialog() {

    private val panelVm: AlbumDateFilterFragment.PanelVm by viewModels(ownerProducer = { requireParentFragment() })

    private val which: Int by lazy {
        arguments?.getInt(ARG_WHICH, AlbumDateFilterFragment.PanelVm.PICK_EXACTLY)
            ?: AlbumDateFilterFragment.PanelVm.PICK_EXACTLY
    }

    override fun getInitTime(): Long = panelVm.initTimeFor(which)

    override fun onConfirm(pickTimeMs: Long) {
        dismiss()
        panelVm.onDayPicked(which, FilterDay.fromMillis(pickTimeMs))
    }

    override fun onCancel() {
        dismiss()
    }

    companion object {
        private const val ARG_WHICH = "which"

        fun newInstance(which: Int): AlbumDatePickDialog =
            AlbumDatePickDialog().apply { arguments = Bundle().apply { putInt(ARG_WHICH, which) } }
    }
}
