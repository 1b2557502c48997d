/*
 * Asks the user to let the app run in the background by opening the system request that exempts
 * this package from battery optimization. It reports the outcome to the parent as a fragment
 * result keyed by the Result class name. The action code from Args returns unchanged inside
 * Result. Cancel posts Result with isCancel true straight away. OK launches the request and leaves
 * the dialog up until the launched activity returns; the dialog then dismisses and posts Result
 * with isCancel false.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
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

class EnableBatteryWhiteListDialog : DialogFragment() {

    companion object {
        const val REQUEST_SHOW_BATTERY_OPTIMIZATION_DIALOG_RESULT = "show_battery_optimization_setting_result"
    }

    /**
     * Lazy so getString runs only once the fragment has a context, on first use in onCreateDialog.
     */
    private val title: String by lazy {
        getString(R.string.allow_run_in_background, getString(R.string.app_name))
    }

    private val message: String by lazy {
        getString(R.string.run_file_transfer_in_backgroud_description)
    }

    /**
     * Null when the arguments hold no Args under the Args class name; the reads below then use -1.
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
         * Must read in the same order writeToParcel writes: action, then isCancel stored as 1 or
         * 0.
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
     * Created at field initialization, as the activity result API requires registration before the
     * fragment is created. The callback ignores the result code, so Result records only that the
     * request screen was left, not whether the exemption was granted.
     */
    private val activityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            dismiss()
            // Args(5) yields Result(5, false), while absent Args or action -1 posts nothing.
            if ((args?.action ?: -1) >= 0) {
                setFragmentResult(
                    Result::class.java.name,
                    bundleOf(Result::class.java.name to Result(args!!.action, false))
                )
            }
        }

    fun onConfirm() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // The request names its target app with a URI of the form package: followed by this
            // app's package name.
            intent.data = Uri.parse("package:" + requireContext().packageName)
            activityResult.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // Fall back to the general battery optimization settings screen
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).let {
                activityResult.launch(it)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_QBU_Theme_Dialog_Round)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ ->
                setFragmentResult(
                    Result::class.java.name,
                    bundleOf(Result::class.java.name to Result(args?.action ?: -1, true))
                )
            }
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        // Replacing the OK listener after show stops AlertDialog from dismissing on the tap, so
        // the dialog waits for activityResult.
        dialog.setOnShowListener {
            val positiveBtn = (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            positiveBtn.setOnClickListener {
                onConfirm()
            }
        }
        return dialog
    }
}
