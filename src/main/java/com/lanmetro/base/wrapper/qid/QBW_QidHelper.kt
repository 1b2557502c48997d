/*
 * Talks to the QID sign-in service over HttpURLConnection and keeps each QID's access and refresh
 * tokens in the cloud info database. request() makes every call and turns a 401 into
 * ExpiredException; refreshToken() trades a refresh token for a new pair and writes it back.
 * refreshCloudDevice() reads a QID's saved tokens, may wait for a biometric prompt, fetches the
 * device list, retries once with a renewed token on expiry and hands the parsed devices to the
 * controller. The service address is read from shared preferences on each call, so setServiceUrl
 * affects every later request.
 */
package com.lanmetro.base.wrapper.qid

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lanmetro.base.wrapper.R
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.debugtools.DebugLog
import com.zendavel.tutkcontroller.VlinkController1_1
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.coroutines.resume

/**
 * The client of the QID sign-in service. The service's address is a setting
 * ([KEY_SERVICE_URL] in the [PREFS] preferences); its calls:
 * - `POST /oauth/token` (form `grant_type=refresh_token&refresh_token=..`) answers
 *   `{"access_token":..,"refresh_token":..}`, or 401 when the sign-in has expired;
 * - `GET /v1/devices` (header `Authorization: Bearer <token>`) answers
 *   `{"devices":[{"device_id","device_name","model_name","mac0","myqnapcloud","lan_ips":[..]}]}`.
 */
object QBW_QidHelper {

    const val PREFS = "qbw_qid"
    const val KEY_SERVICE_URL = "service_url"
    /**
     * Returned by getServiceUrl while nothing has been saved under KEY_SERVICE_URL.
     */
    private const val DEFAULT_SERVICE_URL = "http://127.0.0.2:8081"

    /**
     * Thrown by request() on HTTP 401; refreshCloudDevice treats it as a reason to renew the token
     * or ask for a new sign-in, unlike other IOExceptions.
     */
    class ExpiredException : IOException("QID sign-in expired")

    /**
     * Trailing slashes are trimmed because callers append paths that start with "/": a saved value
     * ending in "/" still gives ".../v1/devices", not "...//v1/devices".
     */
    @JvmStatic
    fun getServiceUrl(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_SERVICE_URL, DEFAULT_SERVICE_URL)!!.trimEnd('/')

    @JvmStatic
    fun setServiceUrl(context: Context, url: String) {
        /**
         * The value is stored as given and trimmed only when read; apply() updates the in-memory
         * preferences at once, so a following getServiceUrl already sees it.
         */
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SERVICE_URL, url).apply()
    }

    /** The saved QID accounts and their tokens: the store the app reads its QIDs from. */
    @JvmStatic
    fun database(context: Context) = QCL_CloudUtil.getCloudInfoDatabaseManager(context.applicationContext)

    /** Renews the access token of every saved QID on a worker thread. */
    @JvmStatic
    fun updateAllQIDInfoByThread(context: Context) {
        Thread {
            val db = database(context)
            // All rows are copied out first, so the cursor is closed by use before any network
            // call starts.
            val accounts = ArrayList<Pair<String, String>>()
            db.query()?.use { c ->
                val qidCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID)
                val refreshCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN)
                while (c.moveToNext()) accounts.add(c.getString(qidCol) to c.getString(refreshCol))
            }
            for ((qid, refreshToken) in accounts) {
                // Each QID is renewed on its own: any failure, an expired sign-in included, is
                // logged and the loop goes on with the next account.
                try {
                    refreshToken(context, qid, refreshToken)
                } catch (e: Exception) {
                    DebugLog.log("QBW_QidHelper: token of $qid not renewed: ${e.message}")
                }
            }
        }.start()
    }

    /** Asks the service for a new token pair and saves it; the new access token. */
    @Throws(IOException::class)
    fun refreshToken(context: Context, qid: String, refreshToken: String): String {
        // The refresh token is URL-encoded because it sits in a form body, where a raw "&" or "="
        // would split the fields.
        val body = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
        val json = JSONObject(request(getServiceUrl(context) + "/oauth/token", "POST", null, body))
        val access = json.getString("access_token")
        val values = ContentValues().apply {
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN, access)
            // When the answer carries no new refresh token the old one is kept, so the saved pair
            // stays usable for the next renewal.
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN, json.optString("refresh_token", refreshToken))
        }
        // The row is chosen by qid; the new access token is also returned so the caller can retry
        // at once.
        database(context).update(values, qid)
        return access
    }

    /**
     * Fetches the devices of this QID into the controller. With [isNeedBiometricAuth] the saved
     * tokens are used only after the user passes the biometric prompt; otherwise nothing is fetched.
     * An expired sign-in asks the callback to sign in again; other failures are logged.
     */
    suspend fun refreshCloudDevice(
        qid: String,
        qidController: QBW_QidController,
        vlinkController: VlinkController1_1?,
        activity: Activity?,
        isNeedBiometricAuth: Boolean,
        callback: QBW_QidTokenExpireCallback?,
        isShowAlertDialogIfFailed: Boolean,
    ): Boolean = withContext(Dispatchers.IO) {
        // Without an activity there is no context to read tokens with, so the result is false
        // straight away.
        val context = activity?.applicationContext ?: return@withContext false
        val tokens = database(context).query()?.use { c ->
            val qidCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID)
            val accessCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN)
            val refreshCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN)
            var found: Pair<String, String>? = null
            // Stops at the first row whose QID matches; tokens stays null when no row matches or
            // query() returns null.
            while (found == null && c.moveToNext()) {
                if (c.getString(qidCol) == qid) found = c.getString(accessCol) to c.getString(refreshCol)
            }
            found
        }
        if (tokens == null) {
            // A QID with no saved tokens is handled like an expired one: the callback is asked, on
            // the main thread, to sign it in again.
            withContext(Dispatchers.Main) { callback?.onQidSignIn(qid) }
            return@withContext false
        }
        // The prompt is shown on the main thread; an activity that is not a FragmentActivity makes
        // biometricPassed resolve false, and nothing is fetched.
        if (isNeedBiometricAuth && !withContext(Dispatchers.Main) { biometricPassed(activity as? FragmentActivity) }) {
            return@withContext false
        }
        try {
            val json = try {
                request(getServiceUrl(context) + "/v1/devices", "GET", tokens.first, null)
            } catch (e: ExpiredException) {
                val access = refreshToken(context, qid, tokens.second)
                request(getServiceUrl(context) + "/v1/devices", "GET", access, null)
            }
            qidController.setCloudDeviceList(qid, parseDevices(qid, json))
            true
        } catch (e: ExpiredException) {
            withContext(Dispatchers.Main) { callback?.onQidSignIn(qid) }
            false
        } catch (e: Exception) {
            // Network errors, other HTTP codes and malformed JSON end here and give false without
            // asking for a new sign-in.
            DebugLog.log("QBW_QidHelper: devices of $qid not fetched: ${e.message}")
            false
        }
    }

    /** Shows the strong-biometric prompt over [activity]; true once the user passes it, false on an error or cancel. */
    private suspend fun biometricPassed(activity: FragmentActivity?): Boolean = suspendCancellableCoroutine { cont ->
        if (activity == null) {
            cont.resume(false)
            return@suspendCancellableCoroutine
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_auth_required))
            .setNegativeButtonText(activity.getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // The isActive check keeps the continuation from being resumed a second time or
                // after cancellation, which would throw.
                if (cont.isActive) cont.resume(true)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                // Cancel, the negative button and lockout all arrive as errors and resolve false;
                // a single failed read calls onAuthenticationFailed, which is not overridden, so
                // the prompt stays up for another try.
                if (cont.isActive) cont.resume(false)
            }
        }).authenticate(info)
    }

    internal fun parseDevices(qid: String, json: String): List<CloudDeviceInfo> {
        // A missing "devices" array gives an empty list instead of an error; inside an entry,
        // optString turns any missing field into "".
        val array = JSONObject(json).optJSONArray("devices") ?: return emptyList()
        return (0 until array.length()).map { i ->
            val d = array.getJSONObject(i)
            val lan = d.optJSONArray("lan_ips")
            // device_name fills both hostName and deviceName.
            CloudDeviceInfo(
                hostName = d.optString("device_name"),
                deviceName = d.optString("device_name"),
                modelName = d.optString("model_name"),
                mac0 = d.optString("mac0"),
                myQNAPcloudAddress = d.optString("myqnapcloud"),
                qid = qid,
                deviceId = d.optString("device_id"),
                lanIpV4List = if (lan == null) emptyList() else (0 until lan.length()).map { lan.getString(it) },
            )
        }
    }

    /** One call to the service; the answer's body. 401 throws [ExpiredException]. */
    @Throws(IOException::class)
    internal fun request(url: String, method: String, bearer: String?, formBody: String?): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            // Fifteen-second connect and read limits stop a stalled service from holding the
            // calling thread indefinitely.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            if (bearer != null) conn.setRequestProperty("Authorization", "Bearer $bearer")
            if (formBody != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // doOutput is set before the body is written; toByteArray encodes the form as
                // UTF-8.
                conn.outputStream.use { it.write(formBody.toByteArray()) }
            }
            val code = conn.responseCode
            // 401 is checked before the general range so that callers can tell an expired sign-in
            // from other failures.
            if (code == 401) throw ExpiredException()
            if (code !in 200..299) throw IOException("QID service answered $code")
            // Only a 2xx answer's body is read, and it is returned whole as one string.
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs on every path, including the ones that throw.
            conn.disconnect()
        }
    }
}
