/*
 * Wraps a fixed fragment as a function that always returns that same instance.
 */
package com.zendavel.qfile.ui.main.cloud.home

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}
