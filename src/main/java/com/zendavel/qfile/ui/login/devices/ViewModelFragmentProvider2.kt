/*
 * Like ViewModelFragmentProvider, always returns the fragment passed in.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.fragment.app.Fragment

class ViewModelFragmentProvider2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
