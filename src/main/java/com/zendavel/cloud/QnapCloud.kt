package com.zendavel.cloud

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry to the cloud-storage API: one [QnapCloudApiWrapper] per QID account, over the tokens the
 * account's sign-in stored. The API's address is the setting [KEY_BASE_URL] (SharedPreferences
 * [PREFS]), [DEFAULT_BASE_URL] when unset.
 */
class QnapCloud(private val context: Context) {

    companion object {
        const val PREFS = "qnap_cloud"
        const val KEY_BASE_URL = "api_base_url"
        /** The cloud stand-in (stubs/nas/CloudStandIn.java) on this machine. */
        const val DEFAULT_BASE_URL = "http://127.0.0.2:8081/"

        fun getBaseUrl(ctx: Context): String =
            prefs(ctx).getString(KEY_BASE_URL, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL

        fun getCredentialModel(ctx: Context): CredentialModel = CredentialModel(prefs(ctx))

        private fun prefs(ctx: Context): SharedPreferences =
            ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    fun getApi(qid: String): QnapCloudApiWrapper =
        QnapCloudApiWrapper(qid, getBaseUrl(context), getCredentialModel(context))

    /** An account's tokens and how they are refreshed ("default", "biometric" ...). */
    data class Credential(val accessToken: String, val refreshToken: String, val refreshBehavior: String)

    /** The stored tokens of each QID account. */
    class CredentialModel internal constructor(private val prefs: SharedPreferences) {
        fun getCredential(qid: String): Credential? {
            val access = prefs.getString("$qid.access", null) ?: return null
            return Credential(access, prefs.getString("$qid.refresh", "") ?: "",
                prefs.getString("$qid.behavior", "default") ?: "default")
        }

        fun setCloudCredential(qid: String, accessToken: String, refreshToken: String, refreshBehavior: String) {
            prefs.edit().putString("$qid.access", accessToken).putString("$qid.refresh", refreshToken)
                .putString("$qid.behavior", refreshBehavior).apply()
        }

        suspend fun setCloudCredentialSuspend(qid: String, accessToken: String, refreshToken: String, refreshBehavior: String) =
            withContext(Dispatchers.IO) { setCloudCredential(qid, accessToken, refreshToken, refreshBehavior) }

        fun removeCredential(qid: String) {
            prefs.edit().remove("$qid.access").remove("$qid.refresh").remove("$qid.behavior").apply()
        }
    }
}
