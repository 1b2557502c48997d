package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * Puts [args] into the fragment's arguments under the name of its class, the key under which the
 * pages read their Args; returns the fragment.
 */
fun <F : Fragment> F.setArgs(args: Parcelable): F = apply {
    arguments = (arguments ?: Bundle()).apply { putParcelable(args.javaClass.name, args) }
}
