/*
 * Supplies a fragment's arguments Bundle on demand, throwing IllegalStateException instead of
 * returning null when the fragment has no arguments.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import androidx.fragment.app.Fragment

private class ArgumentsProvider(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments ?: throw IllegalStateException(
            "Fragment $fragment has null arguments"
        )
}
