/*
 * A developer page built in code, with no layout: onCreateView makes a padded TextView, and
 * doOnViewCreated fills it with the device-icon library's current database info and whether its
 * debug mode is on.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendavel.deviceicon.QnapDeviceIcon
import com.zendavel.deviceicon.imp.Setting
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/** The developer page for device icons: the icon set in use and whether debug mode is on. */
class SettingDeviceIconTestFragment : QBU_BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 16 dp to pixels by screen density; a density of 2.0 gives 32 px on each side.
        val pad = (16 * inflater.context.resources.displayMetrics.density).toInt()
        return TextView(inflater.context).apply { setPadding(pad, pad, pad, pad) }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle("Device Icon Test")
        // The cast to TextView below holds because onCreateView returns one.
        val info = QnapDeviceIcon.getUsingDbInfo()
        (view as TextView).text = "Icon set version: ${info.version}\n" +
            "Style version: ${info.styleVersion}\n" +
            "Color style: ${info.colorStyle}\n" +
            "Debug mode: ${Setting.isNASIconDebugModeEnable(requireContext())}"
    }
}
