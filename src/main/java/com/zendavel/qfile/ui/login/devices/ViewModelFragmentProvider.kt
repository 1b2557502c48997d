/*
 * Returns the same fragment it was built with on every call.
 */
package com.zendavel.qfile.ui.login.devices

import androidx.fragment.app.Fragment

class ViewModelFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
