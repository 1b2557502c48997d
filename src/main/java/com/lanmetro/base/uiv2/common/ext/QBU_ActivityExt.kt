@file:JvmName("QBU_ActivityExtKt")
package com.lanmetro.base.uiv2.common.ext

import android.app.Activity
import android.content.pm.ActivityInfo

/** Phones keep to portrait; large screens (sw600dp and up) turn freely. */
fun Activity.changeStatusByConfiguration() {
    val large = resources.configuration.smallestScreenWidthDp >= 600
    requestedOrientation =
        if (large) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

@JvmName("changeStatusByConfigurationOf")
fun changeStatusByConfiguration(activity: Activity) = activity.changeStatusByConfiguration()
