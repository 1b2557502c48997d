package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Returns the arguments bundle of a [Fragment], or `null` if it has none.
 */
class ArgumentsProducer(private val fragment: Fragment) : Function0<Bundle?> {
    /**
     * Arguments are read on every call, so a bundle set after construction is seen; null when none
     * was set.
     */
    override fun invoke(): Bundle? = fragment.arguments
}
