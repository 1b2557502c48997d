/*
 * Bottom sheet where the user picks the share-link sort field, or flips the direction by tapping
 * the active field. It reads the current sort and direction from Settings to decide which icon is
 * shown and how it is rotated. On a tap it writes the choice to Settings, pushes it into the
 * LinksSelectSortViewModel shared with the grandparent fragment, and dismisses.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.databinding.ShareLinksSelectSortBinding
import com.lanmetro.debugtools.DebugLog

class LinksSelectSortBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Scoped to the parent's parent fragment, so this sheet must be hosted two fragment levels
     * deep; the fragment observing that ViewModel then sees the same instance.
     */
    val sortVm: LinksSelectSortViewModel by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ShareLinksSelectSortBinding.inflate(inflater, container, false)
        val settings = Settings()
        val sort = settings.sortTypeLinks
        val direction = settings.direction
        binding.showLinksNameIcon = sort == LinksSort.LinksName
        binding.showLinksSizeIcon = sort == LinksSort.Size
        binding.showLinksExpireIcon = sort == LinksSort.Expire
        // ASC turns the icon 180 degrees and DESC leaves it unrotated; both cases are listed, so
        // the when needs no else.
        binding.iconRotation = when (direction) {
            is Direction.ASC -> 180
            is Direction.DESC -> 0
        }

        // The direction and the current-sort flag are captured when the sheet opens, not re-read
        // on each tap.
        binding.tvSortByName.setSortListener(settings, direction, this@LinksSelectSortBottomSheetDialog, binding.showLinksNameIcon, LinksSort.LinksName)
        binding.tvSortBySize.setSortListener(settings, direction, this@LinksSelectSortBottomSheetDialog, binding.showLinksSizeIcon, LinksSort.Size)
        binding.tvSortByExpire.setSortListener(settings, direction, this@LinksSelectSortBottomSheetDialog, binding.showLinksExpireIcon, LinksSort.Expire)

        return binding.root
    }

    private fun View.setSortListener(settings: Settings, direction: Direction, dialog: LinksSelectSortBottomSheetDialog, isCurrentSort: Boolean, sort: LinksSort) {
        this.setOnClickListener {
            // Tapping the active field reverses only the direction. Tapping another field changes
            // only the field, e.g. name ASC then Size gives size ASC.
            if (isCurrentSort) {
                settings.direction = direction.reverse()
            } else {
                settings.sortTypeLinks = sort
            }
            // A failure here is logged, and the sheet still dismisses; Settings already holds the
            // new values.
            try {
                dialog.sortVm.changeSort(settings.sortTypeLinks, settings.direction)
            } catch (e: Exception){
                DebugLog.log(e)
            }
            dialog.dismiss()
        }
    }
}
