/*
 * Shows the installed versionName and runs the update check when the button is tapped. The check
 * blocks, so it runs on IO. Its status is then stored in the manager's shared state, and the found
 * version is shown. For status "1" or "3" the store flow starts through a launcher that was
 * registered when the fragment was created.
 */
package com.lanmetro.base.wrapper2.softwareupdate

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lanmetro.base.wrapper2.R
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows the installed version, checks the store for a newer one and starts its update. */
class QBW_SoftwareUpdateFragment : Fragment() {

    /**
     * registerForActivityResult must be called before the fragment starts, hence the field. The
     * empty callback ignores the update flow's result.
     */
    private val updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        val current = TextView(ctx).apply { text = version; gravity = Gravity.CENTER }
        val result = TextView(ctx).apply { gravity = Gravity.CENTER }
        val check = Button(ctx).apply { text = getString(R.string.qbu_software_check_software_version_immediately) }
        check.setOnClickListener {
            // This scope follows the view, so a check still running is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val status = withContext(Dispatchers.IO) {
                    QBW_SoftwareUpdateManager.checkSoftwareUpdateStatus(ctx, "QBW_SoftwareUpdateFragment")
                }
                QBW_SoftwareUpdateManager.setSoftwareUpdateStatus(status)
                // This shows the store's version code, or the installed versionName when the check
                // returned "" because it found nothing or failed.
                result.text = QBW_SoftwareUpdateManager.getNewVersion().ifEmpty { version }
                // Only "1" (flexible) and "3" (immediate) start a flow; the other codes just
                // update the text.
                if (status == "1" || status == "3") {
                    QBW_SoftwareUpdateManager.startUpdateApp(ctx, updateLauncher)
                }
            }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(current)
            addView(check)
            addView(result)
        }
    }
}
