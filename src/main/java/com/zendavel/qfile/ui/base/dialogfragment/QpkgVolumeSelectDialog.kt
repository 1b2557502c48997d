/*
 * Shows a list of QPKG volumes and reports which one the user picked back to the parent fragment.
 * The caller supplies the volumes, the station name used in the title and a request key inside
 * Args, which is hand-written to a Parcel. An item click, the Cancel button or any other dismissal
 * all go through dispatch. dispatch posts one Result holding the request key and the chosen volume
 * number, or null when no volume was chosen. A boolean flag makes sure only the first of these
 * events produces a result.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zendavel.qfile.R
import com.zendavel.qfile.model.system.QpkgVolume
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument

class QpkgVolumeSelectDialog : DialogFragment() {

    // ------------------------------------------------------------------ //
    //  Args / Result
    // ------------------------------------------------------------------ //

    data class Result(
        val requestKey: String,
        val volumeNumber: String?,
    ) : Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them: requestKey, which must be
         * non-null, then volumeNumber, which may be null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(requestKey)
            dest.writeString(volumeNumber)
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel) = Result(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Result>(size)
        }
    }

    data class Args(
        val requestKey: String,
        val volumes: List<QpkgVolume>,
        val stationName: String,
    ) : Parcelable {

        /**
         * Mirrors writeToParcel: requestKey, then a volume count, then that many QpkgVolume
         * entries, then stationName. For example, two volumes are stored as the int 2 followed by
         * both entries, so a mismatch in order would misread every later field.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            mutableListOf<QpkgVolume>().also { list ->
                repeat(parcel.readInt()) { list.add(QpkgVolume.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString()!!,
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(requestKey)
            dest.writeInt(volumes.size)
            volumes.forEach { it.writeToParcel(dest, flags) }
            dest.writeString(stationName)
        }

        companion object CREATOR : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel) = Args(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Args>(size)
        }
    }

    // ------------------------------------------------------------------ //
    //  Fields
    // ------------------------------------------------------------------ //

    private val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    // Ensures the result is delivered only once (item click, cancel or dismiss)
    private var resultDispatched = false

    // ------------------------------------------------------------------ //
    //  DialogFragment
    // ------------------------------------------------------------------ //

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Label positions match args.volumes, so an item click's which maps back to the same
        // volume. The volume's number is sent, or an empty string if which is out of range or
        // number is null, while Cancel sends null.
        val labels = args.volumes.map { it.label }.toTypedArray()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.select_volume_to_install_station, args.stationName))
            .setItems(labels) { _, which ->
                dispatch(args.volumes.getOrNull(which)?.number ?: "")
            }
            .setNegativeButton(R.string.cancel) { _, _ -> dispatch(null) }
            .create()
    }

    /**
     * Back presses, outside touches and programmatic dismissal land here and report null. After an
     * item click the flag is already set, so this call does nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dispatch(null)
    }

    /**
     * The result goes out under the Result class name, used both as the request key and the bundle
     * key. Callers therefore tell requests apart by Result.requestKey. The flag is set before
     * posting, so the re-entrant call from onDismiss returns early.
     */
    private fun dispatch(volumeNumber: String?) {
        if (resultDispatched) return
        resultDispatched = true
        parentFragmentManager.setFragmentResult(
            Result::class.java.name,
            bundleOf(Result::class.java.name to Result(args.requestKey, volumeNumber)),
        )
        // Dismissing here re-enters onDismiss and then dispatch. The isAdded check skips dismissal
        // when the fragment is already detached, such as during teardown.
        if (isAdded) dismissAllowingStateLoss()
    }
}
