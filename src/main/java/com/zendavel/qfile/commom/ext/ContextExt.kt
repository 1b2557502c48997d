@file:JvmName("ContextExtKt")

package com.zendavel.qfile.commom.ext

import android.content.Context
import android.content.res.Resources
import android.os.PowerManager

/** The string [id] names, or "" when [id] is 0 or names no string. */
fun Context.getStringSafe(id: Int): String = try {
    if (id == 0) "" else getString(id)
} catch (e: Resources.NotFoundException) {
    ""
}

/** Whether the user has exempted this app from battery optimisation. */
fun Context.isAppInBatteryWhiteList(): Boolean =
    (getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isIgnoringBatteryOptimizations(packageName) == true
