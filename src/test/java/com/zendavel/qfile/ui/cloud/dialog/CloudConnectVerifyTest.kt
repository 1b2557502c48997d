/*
 * Checks how CloudConnectProgressDialog.verify and its dialog end a QID cloud sign-in check, using
 * an in-process JDK HttpServer that answers on /oauth/token. Each test saves a sign-in row (QID,
 * an old access token and a refresh token) in the QID database and points the QID service URL at
 * the local server. The handler reads two fields: the reply status and a latch that holds each
 * reply. Tests can therefore change the answer or delay it. The last two tests start the check
 * through a Page that listens for results. While the reply is held, they recreate or background
 * the activity, then release the reply and poll until the page has its result.
 */
package com.zendavel.qfile.ui.cloud.dialog

import android.app.Application
import android.content.ContentValues
import android.os.Bundle
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** How the check of a QID's cloud sign-in ends, against a small local QID token service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudConnectVerifyTest {
    private val ctx: Application = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null
    /**
     * The HTTP status the handler sends. 200 returns a body with new access and refresh tokens;
     * any other status returns an empty JSON object.
     */
    private var answer = 200
    /**
     * Starts already released (count 0), so direct verify calls are answered at once. startCheck
     * replaces it with a count-1 latch to hold the reply. It is volatile because the server's
     * handler thread reads it while the test thread swaps it.
     */
    @Volatile private var hold = CountDownLatch(0)

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, which is read back from s.address to build
        // the service URL.
        val s = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        s.createContext("/oauth/token") { ex ->
            hold.await(10, TimeUnit.SECONDS)
            val body = if (answer == 200) """{"access_token":"new-access","refresh_token":"new-refresh"}""" else "{}"
            // body.length counts chars, which equals the byte count here because both bodies are
            // ASCII.
            ex.sendResponseHeaders(answer, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        s.start()
        server = s
        QBW_QidHelper.setServiceUrl(ctx, "http://localhost:${s.address.port}")
    }

    @After
    fun tearDown() {
        // stop(0) closes the server without waiting for exchanges still in progress.
        server?.stop(0)
    }

    private fun saveSignIn(qid: String, refresh: String) {
        QBW_QidHelper.database(ctx).insert(ContentValues().apply {
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID, qid)
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN, "old-access")
            put(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_REFRESH_TOKEN, refresh)
        })
    }

    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, so it is already in place when fragments are
            // restored after recreate().
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /** A page that shows the check and takes its results, as the cloud pages do. */
    class Page : Fragment() {
        val results = mutableListOf<CloudVerifyResult>()
        /**
         * This is registered as a property initializer, before the fragment reaches created, as
         * the Activity Result API requires. The callback ignores the outcome.
         */
        private val reLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Registration happens in onCreate, so a Page restored with a recreated activity
            // registers again on its own and fills its own results list.
            CloudConnectProgressDialog.listenOnCloudVerifyResults(this, reLogin) { results.add(it) }
        }
    }

    /** Opens a page that starts the check of [qid], whose token service holds its answer until released. */
    private fun startCheck(qid: String): ActivityController<Screen> {
        saveSignIn(qid, "refresh-$qid")
        // A fresh count-1 latch holds the token reply until the test calls countDown. This keeps
        // the check running across the lifecycle change the test makes.
        hold = CountDownLatch(1)
        val c = Robolectric.buildActivity(Screen::class.java).setup()
        c.get().supportFragmentManager.beginTransaction().add(Page(), "page").commitNow()
        CloudConnectProgressDialog().apply {
            // The dialog's arguments are keyed by the Args class's name.
            arguments = bundleOf(CloudConnectProgressDialog.Args::class.java.name to CloudConnectProgressDialog.Args(qid))
        }.show(page(c).childFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return c
    }

    /**
     * The Page is looked up by tag on every call because recreate() replaces the Page instance. A
     * reference kept from before would point at the destroyed one.
     */
    private fun page(c: ActivityController<Screen>) = c.get().supportFragmentManager.findFragmentByTag("page") as Page

    /** The page's results once the check has ended, and whether its dialog is still open. */
    private fun awaitEnd(c: ActivityController<Screen>): Pair<List<CloudVerifyResult>, Boolean> {
        // Polls up to 100 rounds of 50 ms, about 5 seconds. The main looper is idled each round so
        // results posted from other threads are delivered.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (page(c).results.isNotEmpty()) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The Boolean is true while a CloudConnectProgressDialog is still among the page's child
        // fragments, so false means the dialog is gone.
        return page(c).results to page(c).childFragmentManager.fragments.any { it is CloudConnectProgressDialog }
    }

    /**
     * Scans every row and keeps the last one in cursor order whose QID matches. It returns null
     * when query() returns null or no row matches.
     */
    private fun savedAccessToken(qid: String): String? = QBW_QidHelper.database(ctx).query()?.use { c ->
        var token: String? = null
        while (c.moveToNext()) {
            if (c.getString(c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_QID)) == qid) {
                token = c.getString(c.getColumnIndex(QCL_QidInfoDatabaseManager.DB_TABLE_XML_KEY_ACCESS_TOKEN))
            }
        }
        token
    }

    @Test
    fun aRenewedTokenIsSavedAndTheSignInHolds() {
        saveSignIn("a@example.com", "refresh-1")
        // With a saved row and a 200 reply, verify returns Success, and the stored access token
        // changes from old-access to new-access.
        assertEquals(CloudVerifyResult.Success("a@example.com"), CloudConnectProgressDialog.verify(ctx, "a@example.com"))
        assertEquals("new-access", savedAccessToken("a@example.com"))
    }

    @Test
    fun noSavedOrRefusedSignInMeansSignInAgain() {
        // With no row saved for this QID, the result is InvalidToken. After a row is saved, a 401
        // from the service gives the same result.
        assertEquals(CloudVerifyResult.InvalidToken("b@example.com"), CloudConnectProgressDialog.verify(ctx, "b@example.com"))
        saveSignIn("b@example.com", "refresh-2")
        answer = 401
        assertEquals(CloudVerifyResult.InvalidToken("b@example.com"), CloudConnectProgressDialog.verify(ctx, "b@example.com"))
    }

    @Test
    fun anUnreachableServiceIsNoNetworkAndAServiceErrorAFailure() {
        saveSignIn("c@example.com", "refresh-3")
        answer = 500
        // Only the type is checked for a 500 reply; the contents of the Failure are not compared.
        assertEquals(true, CloudConnectProgressDialog.verify(ctx, "c@example.com") is CloudVerifyResult.Failure)
        // Binding and then closing a socket on port 0 yields a port with nothing listening.
        // Connecting to it is refused, which verify reports as NoNetwork.
        val port = ServerSocket(0).use { it.localPort }
        QBW_QidHelper.setServiceUrl(ctx, "http://localhost:$port")
        assertEquals(CloudVerifyResult.NoNetwork("c@example.com"), CloudConnectProgressDialog.verify(ctx, "c@example.com"))
    }

    @Test
    fun aCheckRunningWhenTheScreenTurnsEndsWithItsResult() {
        val c = startCheck("d@example.com")
        // The activity is recreated while the reply is still held. Once released, the result must
        // reach the new Page, and no progress dialog may remain.
        c.recreate()
        hold.countDown()
        assertEquals(listOf(CloudVerifyResult.Success("d@example.com")) to false, awaitEnd(c))
    }

    @Test
    fun aCheckEndingWhileTheAppIsAwayGivesItsResultOnReturn() {
        val c = startCheck("e@example.com")
        // The activity is backgrounded and its state saved before the reply is released, so the
        // check ends while the page is stopped.
        c.pause().stop().saveInstanceState(Bundle())
        hold.countDown()
        // Waits up to about 5 seconds until the new token is in the database, which shows the
        // token request was answered and saved.
        for (i in 0 until 100) {
            if (savedAccessToken("e@example.com") == "new-access") break
            Thread.sleep(50)
        }
        // An extra margin after the save, then a looper idle, so whatever the check posts on
        // finishing is handled while the page is still stopped.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // The page's result is expected only after the activity is brought back to the foreground,
        // and by then the dialog must be gone.
        c.restart().resume()
        assertEquals(listOf(CloudVerifyResult.Success("e@example.com")) to false, awaitEnd(c))
    }
}
