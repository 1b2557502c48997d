package com.zendavel.qfile.data

import android.os.Parcelable
import com.zendavel.qfile.R
import kotlinx.parcelize.Parcelize

/**
 * What a copy, move, upload or download does with a file whose name already exists at the
 * destination. The stored preference value is 0 overwrite, 1 skip, 2 rename, 999 always ask.
 */
sealed class DuplicatedRule(val preference: Int) : Parcelable {
    @Parcelize
    object Overwrite : DuplicatedRule(0)

    @Parcelize
    object Skip : DuplicatedRule(1)

    @Parcelize
    object Rename : DuplicatedRule(2)

    fun stringId(): Int = getRuleStringResByPreference(preference)

    /** The value stored for this rule in the preferences and the transfer tasks. */
    fun toPreferenceValue(): Int = preference

    /** Position in the rule pickers, which list overwrite, skip, rename. */
    val ordinal: Int
        get() = preference

    companion object {
        const val ALWAYS_ASK = 999

        /** The rule stored under [preference]; null for "always ask" and unknown values. */
        fun getRulesByPreference(preference: Int): DuplicatedRule? = when (preference) {
            0 -> Overwrite
            1 -> Skip
            2 -> Rename
            else -> null
        }

        fun getRuleStringResByPreference(preference: Int): Int = when (preference) {
            0 -> R.string.rule_overwirte
            1 -> R.string.rule_skip
            2 -> R.string.rename
            else -> R.string.always_ask_me
        }
    }
}
