/*
 * Shows a dialog that sends the user to the system battery optimization settings. It reports back
 * to the parent as a fragment result keyed by the Result class name. The Args action code comes
 * back unchanged in Result, so the listener can tell which request answered. Cancel posts Result
 * with isCancel true at once. OK opens the settings screen and keeps the dialog up until that
 * activity returns; the dialog then dismisses itself and posts Result with isCancel false.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable

class DisableBatteryWhiteListDialog: DialogFragment(){

    /**
     * Lazy, so getString first runs in onCreateDialog while the fragment is attached; the app name
     * fills the format argument.
     */
    val title: String by lazy { getString(R.string.str_prevent_this_app_from_running_in_the_background_qsync, getString(R.string.app_name)) }

    val message: String by lazy {
        getString(
            R.string.str_prevent_this_app_battery_whitelist_message,
            getString(R.string.app_name),
            getString(R.string.app_name),
            getString(R.string.app_name)
        )
    }

    /**
     * Null when no Args was stored in the arguments under the Args class name; every read below
     * then falls back to -1.
     */
    private val args: Args? by ParcelableLazyArgumentNullable(Args::class.java.name) { arguments }

    data class Args(val action: Int = -1) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(action)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel): Args {
                return Args(parcel)
            }

            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Result(val action: Int = -1, val isCancel: Boolean = false) : Parcelable {
        /**
         * Reads fields in the order writeToParcel writes them: action, then isCancel as an int
         * where 1 means true and 0 means false.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(action)
            dest.writeInt(if (isCancel) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                return Result(parcel)
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created. The
     * result code is never read, so leaving the settings screen in any way counts as not
     * cancelled.
     */
    private val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            dismiss()
            // For example, Args(3) posts Result(3, false), while missing Args or the default -1
            // posts nothing; args!! runs only after this check has found args non-null.
            if ((args?.action ?: -1) >= 0) {
                setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to Result(args!!.action, false)))
            }
        }

    fun onConfirm(){
        try {
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).let {
                activityResult.launch(it)
            }
        }catch (e: ActivityNotFoundException){
            // Fall back to the battery usage screen when the optimization settings are unavailable
            Intent(Intent.ACTION_POWER_USAGE_SUMMARY).let {
                activityResult.launch(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_QBU_Theme_Dialog_Round)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ ->
                setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to Result(args?.action ?: -1, true)))
            }
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .create()
        // Back press can still cancel the dialog, and that path posts no result because only the
        // Cancel button posts one.
        dialog.setCanceledOnTouchOutside(false)
        // OK is rewired after show so a tap skips the AlertDialog's automatic dismiss;
        // activityResult closes the dialog later.
        dialog.setOnShowListener {
            val positiveBtn = (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            positiveBtn.setOnClickListener {
                onConfirm()
            }
        }
        return dialog
    }
}
