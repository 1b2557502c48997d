/*
 * Reads a fragment's arguments, possibly null, each time this function is called.
 */
package com.zendavel.qfile.ui.main.cloud

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider constructor(private val fragment: Fragment) : () -> Bundle? {
    override fun invoke(): Bundle? = fragment.arguments
}
