/*
 * Wraps one fixed fragment as a producer that always returns it.
 */
package com.zendavel.qfile.ui.main.menu

import androidx.fragment.app.Fragment

private class FragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
