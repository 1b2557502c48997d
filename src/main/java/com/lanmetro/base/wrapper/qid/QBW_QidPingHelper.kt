package com.lanmetro.base.wrapper.qid

import android.content.Context
import com.lanmetro.debugtools.DebugLog
import org.json.JSONObject

/**
 * Asks the QID sign-in service which region this device is in (`GET /v1/geo` answers
 * `{"region":..}`) and keeps the answer for the sign-in screens.
 */
class QBW_QidPingHelper private constructor(private val context: Context) {

    companion object {
        private const val KEY_REGION = "geo_region"

        @Volatile
        private var instance: QBW_QidPingHelper? = null

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = QBW_QidPingHelper(context.applicationContext ?: context)
                }
            }
        }

        @JvmStatic
        fun getInstance(): QBW_QidPingHelper =
            instance ?: throw IllegalStateException("QBW_QidPingHelper.init was not called")
    }

    /** The region from the last answer; "" before any. */
    val region: String
        get() = context.getSharedPreferences(QBW_QidHelper.PREFS, Context.MODE_PRIVATE).getString(KEY_REGION, "")!!

    /** Pings the service on a worker thread; a failure keeps the last region. */
    fun pingGeoApi() {
        Thread {
            try {
                val body = QBW_QidHelper.request(QBW_QidHelper.getServiceUrl(context) + "/v1/geo", "GET", null, null)
                val region = JSONObject(body).optString("region")
                context.getSharedPreferences(QBW_QidHelper.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REGION, region).apply()
            } catch (e: Exception) {
                DebugLog.log("QBW_QidPingHelper: geo ping failed: ${e.message}")
            }
        }.start()
    }
}
