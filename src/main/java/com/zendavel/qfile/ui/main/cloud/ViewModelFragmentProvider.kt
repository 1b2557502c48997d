/*
 * Returns the same fragment on every call, as a producer function.
 */
package com.zendavel.qfile.ui.main.cloud

import androidx.fragment.app.Fragment

class ViewModelFragmentProvider constructor(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
