/*
 * Checks one QID's cloud sign-in in the background as soon as the dialog fragment is created, then
 * posts the outcome to the fragment manager that showed it and dismisses itself. The companion's
 * verify does the work: it looks up the stored refresh token for the QID, tries to renew it, and
 * maps each outcome or exception to a CloudVerifyResult. listenOnCloudVerifyResults registers on a
 * fragment's childFragmentManager under the same request key. So the dialog must be shown through
 * that fragment's childFragmentManager for the result to reach the listener.
 */
package com.zendavel.qfile.ui.cloud.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.zendavel.qfile.R
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Checks that a QID's cloud storage sign-in still holds, by renewing its token with the QID
 * service, and reports a [CloudVerifyResult] to the fragment that showed it (see
 * [listenOnCloudVerifyResults]). The progress shows only with [Args.showDialog].
 */
class CloudConnectProgressDialog : AppCompatDialogFragment() {

    /**
     * Whoever shows the dialog must put Args in the arguments under Args::class.java.name, the key
     * read below, or the !! throws on first access.
     */
    @Parcelize
    data class Args(val targetQid: String, val showDialog: Boolean = false) : Parcelable

    private val args: Args by lazy { requireArguments().getParcelable<Args>(Args::class.java.name)!! }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches can't close it, so it ends only through the dismiss
        // that follows posting a result.
        isCancelable = false
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.connecting)
            .setView(ProgressBar(requireContext()).apply { isIndeterminate = true })
            .create()
        // Without showDialog the dialog window is still shown and still can't be cancelled; only
        // its content is drawn fully transparent.
        if (!args.showDialog) dialog.setOnShowListener { dialog.window?.decorView?.alpha = 0f }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context keeps the background work from holding the fragment's activity.
        val context = requireContext().applicationContext
        // The coroutine is tied to the fragment's lifecycle, so if the fragment is destroyed
        // before verify returns, no result is posted.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { verify(context, args.targetQid) }
            // Waits until the fragment is at least STARTED, so the result and dismiss don't run
            // after the state has been saved.
            withStarted {
                parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_RESULT to result))
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Shared by setFragmentResult here and by the listener below; the two must match.
         */
        private const val REQUEST_KEY = "Cloud Verify Result"
        private const val KEY_RESULT = "Result"

        /** Renews the QID's token: no saved sign-in or a refused one mean it must sign in again. */
        fun verify(context: Context, qid: String): CloudVerifyResult {
            // A null cursor leaves refreshToken null, which is reported as InvalidToken; use
            // closes the cursor either way.
            val refreshToken = QBW_QidHelper.database(context).query()?.use { c ->
                val qidCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID)
                val refreshCol = c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN)
                var found: String? = null
                // The search stops at the first matching row that has a token. A matching row
                // whose token is null leaves found null, so later rows are still checked.
                while (found == null && c.moveToNext()) {
                    if (c.getString(qidCol) == qid) found = c.getString(refreshCol)
                }
                found
            }
            // Null or empty means there is nothing to renew, so there is no network call.
            if (refreshToken.isNullOrEmpty()) return CloudVerifyResult.InvalidToken(qid)
            return try {
                QBW_QidHelper.refreshToken(context, qid, refreshToken)
                CloudVerifyResult.Success(qid)
            } catch (e: QBW_QidHelper.ExpiredException) {
                CloudVerifyResult.InvalidToken(qid)
            } catch (e: UnknownHostException) {
                CloudVerifyResult.NoNetwork(qid)
            } catch (e: ConnectException) {
                CloudVerifyResult.NoNetwork(qid)
            } catch (e: SocketTimeoutException) {
                CloudVerifyResult.NoNetwork(qid)
            } catch (e: IOException) {
                // A null message becomes an empty reason.
                CloudVerifyResult.Failure(qid, e.message ?: "")
            } catch (e: org.json.JSONException) {
                CloudVerifyResult.Failure(qid, e.message ?: "")
            }
        }

        /**
         * Hands the results of the dialogs that [fragment] shows to [onResult]. A result it
         * doesn't take (false) is handled here: a QID that must sign in again goes to the QID
         * sign-in through [reLogin], other failures are told in a toast.
         */
        fun listenOnCloudVerifyResults(
            fragment: Fragment,
            reLogin: ActivityResultLauncher<Intent>,
            onResult: (CloudVerifyResult) -> Boolean
        ) {
            // The listener replaces any earlier one for this key on that manager and lives only as
            // long as fragment's lifecycle.
            fragment.childFragmentManager.setFragmentResultListener(REQUEST_KEY, fragment) { _, bundle ->
                val result = bundle.getParcelable<CloudVerifyResult>(KEY_RESULT) ?: return@setFragmentResultListener
                // True means the caller handled it, so no fallback runs.
                if (onResult(result)) return@setFragmentResultListener
                // A detached fragment has no context, so the fallback is skipped.
                val context = fragment.context ?: return@setFragmentResultListener
                when (result) {
                    is CloudVerifyResult.InvalidToken -> reLogin.launch(Intent(context, QidLoginActivity::class.java))
                    is CloudVerifyResult.NoNetwork -> Toast.makeText(context, R.string.str_no_network, Toast.LENGTH_SHORT).show()
                    is CloudVerifyResult.Failure -> Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show()
                    is CloudVerifyResult.Success -> {}
                }
            }
        }
    }
}
