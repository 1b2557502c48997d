/*
 * Bottom sheet for choosing how Qsirch results are sorted. It saves the choice in Settings and
 * signals the caller with a fragment result. onCreateView marks the active option, sets its icon
 * rotation and wires all four options through setSortListener. Every dismissal ends in onDismiss,
 * which navigates up.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.setFragmentResult

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.databinding.SelectSortConditionFragmentBinding
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.debugtools.DebugLog

class SelectQsirchSortConditionBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        const val KEY_SELECT_QSIRCH_SORT_DIRECTION_RESULT = "Qsirch Sort & Direction result"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = SelectSortConditionFragmentBinding.inflate(inflater, container, false)
        val settings = Settings()
        val sort = settings.qsirchSortType
        val direction = settings.qsirchSortDirection
        val isSortByName = sort == Sort.FileName
        val isSortByModifiedTime = sort == Sort.ModifiedDate
        val isSortBySize = sort == Sort.FileSize
        val isSortByRelevance = sort == Sort.Relevance

        binding.isQsirch = true
        binding.showNameIcon = isSortByName
        binding.showModifiedDateIcon = isSortByModifiedTime
        binding.showFileSizeIcon = isSortBySize
        binding.showRelevanceIcon = isSortByRelevance
        // Ascending turns the icon 180 degrees and descending leaves it at 0. No else branch is
        // needed because both Direction cases are covered.
        binding.iconRotation = when (direction) {
            is Direction.ASC -> 180
            is Direction.DESC  -> 0
        }

        // displayIcon is passed as the binding's current value, so each listener keeps the
        // selection state from when the sheet was built.
        setSortListener(settings, direction, this, binding.tvSortByName, binding.showNameIcon, Sort.FileName)
        setSortListener(settings, direction, this, binding.tvSortByModifiedTime, binding.showModifiedDateIcon, Sort.ModifiedDate)
        setSortListener(settings, direction, this, binding.tvSortBySize, binding.showFileSizeIcon, Sort.FileSize)
        setSortListener(settings, direction, this, binding.tvSortByRelevance, binding.showRelevanceIcon, Sort.Relevance)

        return binding.root
    }

    private fun setSortListener(
        settings: Settings,
        direction: Direction,
        dialog: SelectQsirchSortConditionBottomSheetDialog,
        view: View,
        displayIcon: Boolean,
        type: Sort
    ) {
        view.setOnClickListener {
            // Tapping the option already in use reverses the direction, for example from DESC to
            // ASC, and keeps the type. Tapping any other option changes only the type and keeps
            // the current direction.
            if (displayIcon) {
                settings.qsirchSortDirection = direction.reverse()
            } else {
                settings.qsirchSortType = type
            }
            try {
                val resultBundle = Bundle()
                // The bundle holds only a true flag. The chosen sort itself is kept in Settings.
                resultBundle.putBoolean("SelectedIndex", true)
                dialog.setFragmentResult(KEY_SELECT_QSIRCH_SORT_DIRECTION_RESULT, resultBundle)
                dialog.dismiss()
            }catch (e: Exception){
                DebugLog.log(e)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // If no dialog host is found, the sheet closes without navigating.
        val host = findDialogHost()
        host?.navigateUp()
    }
}
