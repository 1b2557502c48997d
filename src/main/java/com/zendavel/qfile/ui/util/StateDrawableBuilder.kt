package com.zendavel.qfile.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.appcompat.content.res.AppCompatResources

/** Builds a state list from drawable resources; a 0 leaves that state to the normal drawable. */
object StateDrawableBuilder {
    @JvmStatic
    fun createDrawable(context: Context, normalRes: Int, pressedRes: Int, selectedRes: Int, disabledRes: Int): Drawable {
        fun get(res: Int) = if (res == 0) null else AppCompatResources.getDrawable(context, res)
        return StateListDrawable().apply {
            get(disabledRes)?.let { addState(intArrayOf(-android.R.attr.state_enabled), it) }
            get(pressedRes)?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
            get(selectedRes)?.let { addState(intArrayOf(android.R.attr.state_selected), it) }
            get(normalRes)?.let { addState(intArrayOf(), it) }
        }
    }
}
