/*
 * Reads the fragment's arguments at each call, so later changes are seen.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(val fragment: Fragment) : () -> Bundle? {
    override fun invoke(): Bundle? {
        return fragment.arguments
    }
}
