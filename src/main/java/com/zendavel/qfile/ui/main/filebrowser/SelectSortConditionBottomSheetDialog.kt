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

/**
 * Bottom sheet for the file list's sort field (name, modified time, size) and direction. The
 * choice is saved to Settings; the page is told under [KEY_SELECT_SORT_DIRECTION_RESULT] and reads
 * it back from there. Tapping the field in use flips the direction.
 */
class SelectSortConditionBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        const val KEY_SELECT_SORT_DIRECTION_RESULT = "Sort & Direction result"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SelectSortConditionFragmentBinding.inflate(inflater, container, false)
        val settings = Settings()
        val sort = settings.sortType
        binding.isQsirch = false
        binding.showNameIcon = sort == Sort.FileName
        binding.showModifiedDateIcon = sort == Sort.ModifiedDate
        binding.showFileSizeIcon = sort == Sort.FileSize
        binding.iconRotation = when (settings.direction) {
            is Direction.ASC -> 180
            is Direction.DESC -> 0
        }
        setSortListener(settings, binding.tvSortByName, Sort.FileName)
        setSortListener(settings, binding.tvSortByModifiedTime, Sort.ModifiedDate)
        setSortListener(settings, binding.tvSortBySize, Sort.FileSize)
        return binding.root
    }

    private fun setSortListener(settings: Settings, view: View, type: Sort) {
        view.setOnClickListener {
            if (settings.sortType == type) {
                settings.direction = if (settings.direction is Direction.ASC) Direction.DESC else Direction.ASC
            } else {
                settings.sortType = type
            }
            setFragmentResult(KEY_SELECT_SORT_DIRECTION_RESULT, Bundle().apply { putBoolean("SelectedIndex", true) })
            dismiss()
        }
    }

    /** However it closes, the dialog host (when there is one) takes this entry off its stack. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        findDialogHost()?.navigateUp()
    }
}
