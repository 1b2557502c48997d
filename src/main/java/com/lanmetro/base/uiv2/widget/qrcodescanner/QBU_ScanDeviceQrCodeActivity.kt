package com.lanmetro.base.uiv2.widget.qrcodescanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.lanmetro.base.uiv2.R

/**
 * Stand-in for the device QR-code scanner: the camera is a device this build doesn't drive, so
 * the page says there is no camera and closes with RESULT_CANCELED (no "qcl_server_from_qrcode").
 */
class QBU_ScanDeviceQrCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (24 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { setText(R.string.no_camera_device) })
            addView(Button(context).apply { setText(R.string.ok); setOnClickListener { finish() } })
        })
        setResult(Activity.RESULT_CANCELED)
    }

    companion object {
        @JvmStatic
        fun gotoScanQRcodePage(activity: Activity?, launcher: ActivityResultLauncher<Intent>) {
            activity ?: return
            launcher.launch(Intent(activity, QBU_ScanDeviceQrCodeActivity::class.java))
        }
    }
}
