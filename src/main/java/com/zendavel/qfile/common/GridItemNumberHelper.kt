/*
 * Gives a grid column count: 4 in portrait, and 7 for any other orientation, including landscape
 * and undefined.
 */
package com.zendavel.qfile.common

import android.content.Context
import android.content.res.Configuration

object GridItemNumberHelper {
    const val portraitItemNumber = 4
    const val landscapeItemNumber = 7

    fun getItemNumber(ctx: Context) =
        if (ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) portraitItemNumber else landscapeItemNumber
}
