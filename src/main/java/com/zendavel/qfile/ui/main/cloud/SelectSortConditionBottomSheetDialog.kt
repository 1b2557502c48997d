/*
 * Shows a bottom sheet for choosing how cloud objects are sorted, by name or by kind, and saves
 * the choice in Settings. The view marks the current sort and its direction. Each row's click
 * handler writes a new sort, posts a fragment result and dismisses, and every dismissal navigates
 * the dialog host up.
 */
package com.zendavel.qfile.ui.main.cloud

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavel.cloud.data.CloudSort
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SelectObjectSortConditionFragmentBinding
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.debugtools.DebugLog

class SelectSortConditionBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        const val KEY_SELECT_SORT_DIRECTION_RESULT = "Sort & Direction result"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SelectObjectSortConditionFragmentBinding.inflate(inflater, container, false)
        val settings = Settings()
        val cloudSortType = settings.cloudSortType
        binding.apply {
            showNameIcon = cloudSortType is CloudSort.Name
            showFileTypeIcon = cloudSortType is CloudSort.Kind
            // Ascending shows the direction icon rotated 180 degrees, descending at 0.
            iconRotation = if (cloudSortType.isAsc()) 180 else 0

            val sortByName = tvSortByName
            // Captured once at view creation; the listener uses this snapshot, not any later
            // binding value.
            val sortByNameStatus = showNameIcon
            setSortListener(cloudSortType, settings, this@SelectSortConditionBottomSheetDialog, sortByName, sortByNameStatus, CloudSort.Name(true))

            val sortByType = tvSortByType
            val sortByTypeStatus = showFileTypeIcon
            setSortListener(cloudSortType, settings, this@SelectSortConditionBottomSheetDialog, sortByType, sortByTypeStatus, CloudSort.Kind(true))
        }
        return binding.root
    }

    private fun setSortListener(
        sort: CloudSort,
        settings: Settings,
        dialog: SelectSortConditionBottomSheetDialog,
        view: View, show: Boolean,
        sortType: CloudSort,
    ){
        view.setOnClickListener {
            // tapping the current sort flips its direction
            if (show) {
                // Runs only for the active sort. For example, if the current sort is Name
                // ascending, tapping Name stores Name(false), while tapping the other row keeps
                // its ascending default.
                sortType.setAsc(!sort.isAsc())
            }
            settings.cloudSortType = sortType
            try {
                // The bundle carries only a fixed flag, so receivers must read the new sort from
                // Settings.
                val bn = bundleOf(Pair("SelectedIndex", true))
                dialog.setFragmentResult(KEY_SELECT_SORT_DIRECTION_RESULT, bn)
                dialog.dismiss()
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Navigates up on every dismissal, whether it comes from a row tap or from the user
        // closing the sheet.
        findDialogHost(this)?.navigateUp()
    }
}
