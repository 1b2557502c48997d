package com.zendavel.qfile.data.file.action.sharlink

import android.content.Context
import android.os.Parcelable
import com.zendavel.qfile.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.parcelize.Parcelize

/** How long a new share link stays valid. */
sealed class ExpirationMode : Parcelable {
    /** Valid for [day] days and [hour] hours from its creation. */
    @Parcelize
    class ExpireIn(var day: Int = 1, var hour: Int = 0) : ExpirationMode()

    /** Valid until the time [untilTimeMs]. */
    @Parcelize
    class ValidUntil(val untilTimeMs: Long) : ExpirationMode()

    @Parcelize
    object AlwaysValid : ExpirationMode()

    companion object {
        /** The mode as the user reads it, with its title ("Expire in", "Valid until") first when [withTitle]. */
        fun getModeString(context: Context, mode: ExpirationMode, withTitle: Boolean): String {
            val (title, value) = when (mode) {
                is ExpireIn -> context.getString(R.string.expire_in) to
                    "${mode.day} ${context.getString(R.string.day)} ${mode.hour} ${context.getString(R.string.hour)}"
                is ValidUntil -> context.getString(R.string.valid_until) to
                    SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(mode.untilTimeMs))
                AlwaysValid -> context.getString(R.string.expire_in) to context.getString(R.string.always_valid)
            }
            return if (withTitle) "$title: $value" else value
        }
    }
}
