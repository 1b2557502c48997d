/*
 * Wraps a fragment as a no-argument function returning that same instance on every call.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.fragment.app.Fragment

/**
 * Returns the given [fragment] itself.
 */
class FragmentProducer5(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
