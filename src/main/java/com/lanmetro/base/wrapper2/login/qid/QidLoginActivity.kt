/*
 * Builds its form in code and runs the sign-in off the main thread, then returns the account and
 * region to the caller. signIn posts the credentials to the service and keeps the tokens in two
 * places: a row in the QID database and the cloud credential model. It returns null or an error
 * text, and that decides between finishing with RESULT_OK and showing the message.
 */
package com.lanmetro.base.wrapper2.login.qid

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.R
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import com.zendavel.cloud.QnapCloud
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Signs in to a QID account through the QID sign-in service (`POST /oauth/token` with
 * `grant_type=password`, answered with `{"access_token","refresh_token"}`) and saves its tokens, for
 * the account and as its cloud-storage credential.
 * Extras: "assignedQid" fills the account, "qidLoginUrlSite" names the region. The result carries
 * the signed-in account as "Logged_In_QID" and its region as "QID_Login_Url_Site".
 */
class QidLoginActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_LOGGED_IN_QID = "Logged_In_QID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the caller names no region, the account is tagged as "GLOBAL".
        val site = intent.getStringExtra("qidLoginUrlSite") ?: "GLOBAL"
        val account = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setText(intent.getStringExtra("assignedQid") ?: "")
        }
        val password = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val message = TextView(this)
        val signIn = Button(this).apply { text = getString(R.string.confirm) }
        signIn.setOnClickListener {
            // The button stays disabled until the request returns, so repeated taps cannot send
            // parallel sign-ins.
            signIn.isEnabled = false
            lifecycleScope.launch {
                // The network and database calls run on IO, and lifecycleScope resumes on the main
                // thread to update the views.
                val error = withContext(Dispatchers.IO) {
                    signIn(account.text.toString().trim(), password.text.toString(), site)
                }
                signIn.isEnabled = true
                if (error == null) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LOGGED_IN_QID, account.text.toString().trim()).putExtra("QID_Login_Url_Site", site))
                    finish()
                } else {
                    message.text = error
                }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(account)
            addView(password)
            addView(message)
            addView(signIn)
        })
    }

    /** Null on success, else the reason. */
    private fun signIn(qid: String, password: String, site: String): String? = try {
        // Each value is URL-encoded so characters such as '&' or '=' cannot split the form; for
        // example, a password "a&b" is sent as "a%26b".
        val body = "grant_type=password&username=" + URLEncoder.encode(qid, "UTF-8") +
                "&password=" + URLEncoder.encode(password, "UTF-8")
        // JSONObject throws on a reply that is not JSON, and the generic catch below turns that
        // into its message.
        val json = JSONObject(QBW_QidHelper.request(QBW_QidHelper.getServiceUrl(this) + "/oauth/token", "POST", null, body))
        val db = QBW_QidHelper.database(this)
        // Deleting before inserting leaves a single row per account, holding the newest tokens.
        db.delete(qid)
        db.insert(ContentValues().apply {
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID, qid)
            // getString throws when access_token is absent, while optString below stores "" for a
            // missing refresh_token.
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN, json.getString("access_token"))
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN, json.optString("refresh_token"))
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_EMAIL, qid)
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID_SITE, site)
        })
        // The same token pair is saved as the account's cloud credential under the "default" name.
        QnapCloud.getCredentialModel(this).setCloudCredential(qid, json.getString("access_token"), json.optString("refresh_token"), "default")
        null
    } catch (e: QBW_QidHelper.ExpiredException) {
        getString(R.string.incorrect_username_or_password)
    } catch (e: Exception) {
        // When an exception has no message, its toString() is used, so a failure never returns
        // null and is never read as success.
        e.message ?: e.toString()
    }
}
