/*
 * Supplies a fragment's argument bundle on demand, and throws IllegalStateException when the
 * fragment has no arguments set.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(
    private val fragment: Fragment,
) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException(
        "Fragment $fragment has null arguments"
    )
}
