/*
 * Shows or removes the background-task badge on the menu item's icon and keeps the current badge
 * in backgroundTaskBadge. It then suspends the caller for one second before returning.
 */
package com.zendavel.qfile.ui.main.menu

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import kotlinx.coroutines.delay

suspend fun MenuFragment.MenuContentFragment.updateBackgroundTaskBadge(visibility: Boolean) {
    if (visibility) {
        val currentBadge = backgroundTaskBadge
        // Detaching any earlier badge first keeps a repeated true from stacking two badges on the
        // icon.
        if (currentBadge != null) {
            BadgeUtils.detachBadgeDrawable(currentBadge, binding.menuItemBackgroundTask.ivIcon)
        }
        val badgeDrawable = BadgeDrawable.create(requireContext())
        badgeDrawable.isVisible = true
        BadgeUtils.attachBadgeDrawable(badgeDrawable, binding.menuItemBackgroundTask.ivIcon)
        backgroundTaskBadge = badgeDrawable
    } else {
        BadgeUtils.detachBadgeDrawable(backgroundTaskBadge, binding.menuItemBackgroundTask.ivIcon)
        backgroundTaskBadge = null
    }
    // Hold for a second after each badge update
    delay(1000)
}
