/*
 * Before each test, starts a separate Java process from stubs/nas/CloudStandIn.java on a free
 * port, waits until it accepts connections, and points QBW_QidHelper at it. signIn opens
 * QidLoginActivity, finds its views by position under the content root, types a password, presses
 * the button and pumps the main looper until the screen finishes or shows a message. The correct
 * password must end with RESULT_OK, the account and site in the result intent and the access token
 * stored in the QID database. A wrong one must leave the screen open with the error string.
 */
package com.lanmetro.base.wrapper2.login.qid

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import com.zendavel.qfile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** QID sign-in through the sign-in screen against the stand-in service (stubs/nas/CloudStandIn.java). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QidLoginActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Each test's process is destroyed and awaited in stop, so none outlives its test.
     */
    private lateinit var server: Process

    @Before
    fun start() {
        // The socket is closed at once so the child process can bind the same port.
        val port = ServerSocket(0).use { it.localPort }
        // token-1 is the access token the first test later expects in the database, and secret is
        // the password signIn must type to succeed.
        server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/CloudStandIn.java",
            "token-1", "refresh-1", "localhost", port.toString(), "me@example.com", "secret")
            .redirectErrorStream(true).redirectOutput(tmp.newFile("qid.log")).start()
        // Up to 200 tries 100 ms apart, about 20 seconds; a connection that opens shows the
        // process is listening. If none does, the loop simply ends and the tests fail later.
        for (i in 0 until 200) {
            if (runCatching { Socket("localhost", port).close() }.isSuccess) break
            Thread.sleep(100)
        }
        QBW_QidHelper.setServiceUrl(RuntimeEnvironment.getApplication(), "http://localhost:$port")
    }

    @After
    fun stop() {
        // waitFor after destroy makes sure the process has exited before the next test starts
        // another on a new port.
        server.destroy()
        server.waitFor()
    }

    /** Types the password, presses sign-in and waits until the screen finishes or shows a message. */
    private fun signIn(password: String): Pair<Activity, TextView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), QidLoginActivity::class.java).putExtra("assignedQid", "me@example.com")
        val activity = Robolectric.buildActivity(QidLoginActivity::class.java, intent).setup().get()
        // The lookups below depend on child order: 0 account field, 1 password field, 2 message
        // text, 3 sign-in button.
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (root.getChildAt(1) as EditText).setText(password)
        val message = root.getChildAt(2) as TextView
        (root.getChildAt(3) as Button).performClick()
        // Up to 200 rounds of 50 ms, about 10 seconds; idling delivers posted results, and the
        // sleep gives work on other threads time to finish.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (activity.isFinishing || message.text.isNotEmpty()) break
            Thread.sleep(50)
        }
        return activity to message
    }

    @Test
    fun signInSavesTheAccountTokens() {
        val (activity, _) = signIn("secret")
        // the account field takes text: a soft keyboard shows for it
        val account = (activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(0) as EditText
        // Masking with TYPE_MASK_CLASS compares only the input class and ignores variation and
        // flag bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, account.inputType and InputType.TYPE_MASK_CLASS)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("me@example.com", shadowOf(activity).resultIntent.getStringExtra(QidLoginActivity.EXTRA_LOGGED_IN_QID))
        assertEquals("GLOBAL", shadowOf(activity).resultIntent.getStringExtra("QID_Login_Url_Site"))
        // The cursor must not be null, use closes it, and only the first row is checked.
        QBW_QidHelper.database(activity).query()!!.use { c ->
            c.moveToFirst()
            assertEquals("token-1", c.getString(c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN)))
        }
    }

    @Test
    fun wrongPasswordIsRefusedWithTheScreenStillOpen() {
        val (activity, message) = signIn("wrong")
        assertEquals(activity.getString(R.string.incorrect_username_or_password), message.text.toString())
        assertEquals(false, activity.isFinishing)
    }
}
