/*
 * Shows the cloud-link suggestion bottom sheet for one server. startActivity passes the server as
 * a Parcelable extra, and createStartFragment reads it back.
 */
package com.lanmetro.base.wrapper2.login.dialog.cloudlink

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.lanmetro.base.uiv2.activity.QBU_TransparentActivity
import com.lanmetro.common.library.datastruct.QCL_Server

class QBW_ConnectViaCloudLinkActivity : QBU_TransparentActivity() {

    companion object {
        fun startActivity(activity: Activity, server: QCL_Server) {
            val intent =
                Intent(activity, QBW_ConnectViaCloudLinkActivity::class.java).apply {
                    putExtra("server", server as android.os.Parcelable)
                }
            activity.startActivity(intent)
        }
    }

    val server: QCL_Server by lazy {
        // If the activity was started without the "server" extra, this throws the first time
        // server is read.
        intent.getParcelableExtra<QCL_Server>("server")!!
    }

    override fun createStartFragment(): DialogFragment {
        val bottomSheetDialogFragment =
            ConnectViaCloudLinkSuggestionBottomSheetDialog.newInstance(server)

        return bottomSheetDialogFragment
    }
}
