/*
 * Returns the fragment given at construction, unchanged, each time it is invoked.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import androidx.fragment.app.Fragment

internal class FragmentOwner9(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
