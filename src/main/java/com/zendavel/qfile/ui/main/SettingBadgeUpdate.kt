/*
 * Shows or removes a red badge on the settings item, then waits one second.
 */
package com.zendavel.qfile.ui.main

import com.zendavel.qfile.R

import kotlinx.coroutines.delay

internal suspend fun MainActivity.MainFragment.updateSettingBadge(show: Boolean) {
    if (show) {
        showNotifyBadge(R.id.main_nav_setting, android.R.color.holo_red_light)
    } else {
        removeNotifyBadge(R.id.main_nav_setting)
    }

    // Under collectLatest, a newer value cancels this wait.
    delay(1000)
}
