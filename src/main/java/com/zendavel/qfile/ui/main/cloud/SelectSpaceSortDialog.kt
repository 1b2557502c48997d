/*
 * Shows a bottom sheet for choosing how cloud spaces are sorted, by name, region, usage or
 * creation date, and stores the choice in Settings. Each option is set up the same way. Only the
 * row matching the saved sort shows a direction arrow, and tapping a row saves its sort, posts a
 * fragment result and dismisses, after which the host navigates up.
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
import com.zendavel.qfile.databinding.SelectSpaceSortDialogBinding
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.debugtools.DebugLog

class SelectSpaceSortDialog : BottomSheetDialogFragment() {
    companion object {
        const val KEY_SELECT_SORT_DIRECTION_RESULT = "Sort & Direction result"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SelectSpaceSortDialogBinding.inflate(inflater, container, false)
        val settings = Settings()
        val cloudSortType = settings.cloudSpaceSortType
        binding.apply {
            setupSortView(cloudSortType, settings, this@SelectSpaceSortDialog, tvSortByName, ivSortNameDirection, CloudSort.SpaceName(true))
            setupSortView(cloudSortType, settings, this@SelectSpaceSortDialog, tvSortByRegion, ivSortRegionDirection, CloudSort.Region(true))
            setupSortView(cloudSortType, settings, this@SelectSpaceSortDialog, tvSortByUsage, ivSortUsageDirection, CloudSort.Usage(true))
            setupSortView(cloudSortType, settings, this@SelectSpaceSortDialog, tvSortByCreateDate, ivSortCreateDateDirection, CloudSort.CreateAt(true))
        }
        return binding.root
    }

    private fun setupSortView(
        currentCloudSort: CloudSort,
        settings: Settings,
        dialog: SelectSpaceSortDialog,
        clickable: View,
        showDirection: View,
        cloudSort: CloudSort,
    ) {
        // Matches by concrete CloudSort subclass and ignores direction.
        if (currentCloudSort.javaClass == cloudSort.javaClass) {
            showDirection.visibility = View.VISIBLE
            showDirection.rotation = if (currentCloudSort.isAsc()) 180f else 0f
            // Pre-flips the direction so that tapping the current row toggles it. For example, a
            // saved Usage ascending makes this row store Usage(false), while the other rows stay
            // ascending.
            cloudSort.setAsc(!currentCloudSort.isAsc())
        } else {
            showDirection.visibility = View.GONE
        }
        clickable.setOnClickListener {
            // Saves the instance prepared above, so its direction is fixed when the view is
            // created.
            settings.cloudSpaceSortType = cloudSort
            try {
                // Only a fixed flag is sent; the selection itself is read back from Settings.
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
        findDialogHost(this)?.navigateUp()
    }
}
