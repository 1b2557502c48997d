/*
 * Shows a single-choice list of a NAS's connection methods, built from the arguments that
 * newInstance packs. When the user taps OK with a row selected, the chosen ConnectMethod and the
 * remember flag go to the parent fragment manager as a fragment result under the caller's request
 * key. Cancel, or OK with nothing selected, sends nothing.
 */
package com.lanmetro.base.uiv2.login

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lanmetro.base.uiv2.R

/**
 * Lets the user pick one of a NAS's connection methods; the pick (and, when offered, whether to
 * remember it) goes back to the caller's fragment manager under the request key.
 */
class SelectConnectionMethodDialog : DialogFragment() {
    companion object {
        /**
         * Keys of the result bundle that the caller reads.
         */
        const val KEY_SELECTED = "Select Connection methods"
        const val KEY_REMEMBER = "Remembered selected connection"
        private const val ARG_REQUEST_KEY = "request_key"
        private const val ARG_DEFAULT_INDEX = "default_index"
        private const val ARG_METHODS = "methods"
        private const val ARG_SHOW_REMEMBER = "show_remember"
        private const val ARG_CONNECTED_INDEX = "connected_index"

        /** [connectedIndex], when an Int, marks the method in use now. */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            requestKey: String,
            defaultIndex: Int,
            methods: List<ConnectMethod>,
            showRemember: Boolean = false,
            connectedIndex: Any? = null,
        ) = SelectConnectionMethodDialog().apply {
            arguments = bundleOf(
                ARG_REQUEST_KEY to requestKey,
                ARG_DEFAULT_INDEX to defaultIndex,
                ARG_METHODS to ArrayList(methods),
                ARG_SHOW_REMEMBER to showRemember,
                ARG_CONNECTED_INDEX to ((connectedIndex as? Int) ?: -1),
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // If the list is missing from the arguments, the dialog shows no rows.
        val methods = BundleCompat.getParcelableArrayList(args, ARG_METHODS, ConnectMethod::class.java) ?: arrayListOf()
        val connected = args.getInt(ARG_CONNECTED_INDEX, -1)
        // The default is clamped into the list, for example 5 with three methods becomes 2. Values
        // below -1 become -1, meaning no row is preselected. An empty list gives the range -1..-1,
        // so the result is -1.
        var selected = args.getInt(ARG_DEFAULT_INDEX, 0).coerceIn(-1, methods.size - 1)
        val labels = methods.mapIndexed { i, m ->
            val name = m.address.ifEmpty { getString(R.string.connect_method) + " " + m.connectType }
            // The method in use gets a check mark appended.
            if (i == connected) "$name ✓" else name
        }.toTypedArray()
        // The box is always created; when it is not shown it stays unchecked, so the result then
        // carries false.
        val remember = CheckBox(requireContext()).apply {
            setText(R.string.remember_this_setting)
        }
        // Each tap updates selected, and OK sends the row selected at that moment.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.connect_method)
            .setSingleChoiceItems(labels, selected) { _, which -> selected = which }
            .apply { if (args.getBoolean(ARG_SHOW_REMEMBER)) setView(remember) }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (selected in methods.indices) {
                    // The request key is read with !!, so the dialog must be created through
                    // newInstance.
                    parentFragmentManager.setFragmentResult(
                        args.getString(ARG_REQUEST_KEY)!!,
                        bundleOf(KEY_SELECTED to methods[selected], KEY_REMEMBER to remember.isChecked),
                    )
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
