package com.zendavel.qfile.ui.pre_main

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager
import kotlinx.parcelize.Parcelize

/**
 * Tells that a newer version of the app is known and offers to open its store page. However it
 * closes, the result goes back under [Args.requestKey], with "Update" true when the store was
 * opened.
 */
class SoftwareUpdateDialog : AppCompatDialogFragment() {

    /**
     * @property type what the dialog tells, from [getSoftwareUpdateDialogType]
     * @property canSkip whether it offers to go on without updating
     * @property requestKey the fragment-result key the closing is reported under
     */
    @Parcelize
    data class Args(val type: Int, val canSkip: Boolean, val requestKey: String) : Parcelable

    private val args: Args by lazy {
        requireArguments().getParcelable<Args>(Args::class.java.name)!!
    }
    private var updateChosen = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = args.canSkip
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.please_update_the_app_to_the_latest_version, QBW_SoftwareUpdateManager.getNewVersion()))
            .setPositiveButton(R.string.ok) { _, _ ->
                updateChosen = true
                openStorePage(requireContext())
            }
        if (args.canSkip) builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isStateSaved) parentFragmentManager.setFragmentResult(args.requestKey, bundleOf("Update" to updateChosen))
    }

    private fun openStorePage(context: Context) {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No store on the device: nothing to open.
            updateChosen = false
        }
    }

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_NEW_VERSION = 0

        /** [TYPE_NEW_VERSION] when the last update check found a newer version, else [TYPE_NONE]. */
        fun getSoftwareUpdateDialogType(context: Context): Int =
            if (QBW_SoftwareUpdateManager.getNewVersion().isNotEmpty()) TYPE_NEW_VERSION else TYPE_NONE
    }
}
