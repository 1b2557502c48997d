/*
 * Supplies a fragment's arguments bundle on demand, and throws IllegalStateException instead of
 * returning null when no arguments were set.
 */
package com.zendavel.qfile.ui.main.cloud.home

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke(): Bundle {
        val f = fragment
        return f.arguments
            ?: throw IllegalStateException("Fragment $f has null arguments")
    }

}
