/*
 * Shows a bottom sheet, built in code without a layout, for one server handed in through
 * newInstance. Confirm starts a login to that server that prefers the CloudLink relay and then
 * closes the sheet, without waiting for the login. Cancel only closes it.
 */
package com.lanmetro.base.wrapper2.login.dialog.cloudlink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanmetro.base.wrapper2.R
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server

/** Offers to reach the server through CloudLink when its own addresses failed. */
class ConnectViaCloudLinkSuggestionBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_SERVER = "server"
        /** The connection type of the CloudLink relay. */
        private const val CONNECT_TYPE_CLOUDLINK = 5

        fun newInstance(server: QCL_Server) = ConnectViaCloudLinkSuggestionBottomSheetDialog().apply {
            arguments = bundleOf(ARG_SERVER to server)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // A missing argument gives a null server, and then confirm closes the sheet without
        // starting a login.
        @Suppress("DEPRECATION")
        val server = requireArguments().getParcelable<QCL_Server>(ARG_SERVER)
        val title = TextView(ctx).apply { text = getString(R.string.str_connect_via_cloudlink) }
        val connect = Button(ctx).apply { text = getString(R.string.confirm) }
        val cancel = Button(ctx).apply { text = getString(R.string.cancel) }
        connect.setOnClickListener {
            server?.let {
                // This counts as a login the user started, so the progress dialog can follow it.
                // It drops the server's existing sessions first and records the relay as both the
                // preferred and the last connection address before trying.
                SessionModel.getInstance().loginAsync(it, null, SessionModel.LoginOption(
                    reLogin = true, preferConnectionType = CONNECT_TYPE_CLOUDLINK,
                    preferConnectionAddress = "my_qnap_cloud_link"))
            }
            dismiss()
        }
        cancel.setOnClickListener { dismiss() }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(connect)
            addView(cancel)
        }
    }
}
