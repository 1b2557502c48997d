/*
 * Robolectric tests of renaming a cloud file and of the space's recycle bin, run against a
 * separately launched cloud server process on a free local port. Setup and teardown match the
 * drive tests: start the process, wait for its port, point the login helper and cloud preferences
 * at it, and clear the main session before and after. openSpace signs in through the main page and
 * the login activity, then opens the space. act opens a row's item sheet and taps one of its
 * actions. call, seed and cloudNames talk to the server directly with the seeded token, so each UI
 * step can be checked against what the server stores.
 */
package com.zendavel.qfile.ui.main.cloud

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.zendavel.cloud.QnapCloud
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.main.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** The cloud drive's rename and the space's recycle bin, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudRenameAndBinTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var cloud: Process
    private lateinit var baseUrl: String
    private lateinit var qid: String
    private val app get() = QfileApplication.applicationContext

    @Before
    fun startCloud() {
        RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
        val host = System.getProperty("nas.host", "127.0.0.2")
        val port = ServerSocket(0).use { it.localPort }
        // Set before the process starts, because the same value is passed to it as the account.
        qid = "u$port@example.com"
        cloud = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/CloudStandIn.java",
            "access-1", "refresh-1", host, port.toString(), qid, "secret")
            .redirectErrorStream(true).redirectOutput(tmp.newFile("cloud.log")).start()
        // Up to 200 connect attempts, 100 ms apart; if none succeeds, the loop simply ends.
        for (i in 0 until 200) {
            if (runCatching { Socket(host, port).close() }.isSuccess) break
            Thread.sleep(100)
        }
        baseUrl = "http://$host:$port/"
        QBW_QidHelper.setServiceUrl(app, baseUrl)
        // commit() stores the server URL synchronously, before the main page reads it.
        app.getSharedPreferences(QnapCloud.PREFS, 0).edit().putString(QnapCloud.KEY_BASE_URL, baseUrl).commit()
    }

    @After
    fun stopCloud() {
        cloud.destroy()
        // Waits for the process to exit before the next test launches its own.
        cloud.waitFor()
        RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
    }

    /** Signs in through the not-logged-in main page's "Cloud storage" card and opens the space. */
    private fun openSpace(): MainActivity {
        // Done before the main activity is built, because the main page binds the transfer
        // service.
        UiTestKit.bindTransferService()
        // the app keeps one cloud entry for the process: it is pointed at this test's application
        val entry = RemoteSessionManager::class.java.getDeclaredField("qnapCloud").apply { isAccessible = true }.get(null)
        QnapCloud::class.java.getDeclaredField("context").apply { isAccessible = true }.set(entry, app)
        // Records the user's agreement, then drains the looper before the main page is created.
        QfileApplication.notifyUserAgree()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, app.getString(R.string.myqnapcloud_storage))
        clickItem(main, "Global")
        val toLogin = nextStarted(main)
        // Robolectric does not launch started activities, so the login activity is built from the
        // intent the main page started.
        val login = Robolectric.buildActivity(QidLoginActivity::class.java, toLogin).setup().get()
        // Takes the first two EditTexts in view order; fewer than two throws.
        val (account, password) = views(login.window.decorView, EditText::class.java)
        account.setText(qid)
        password.setText("secret")
        click(login, app.getString(R.string.confirm))
        assertTrue(idleUntil { login.isFinishing })
        // Hands the login's result to the main page as the answer to toLogin; the page then shows
        // the spaces.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        click(main, "My Space")
        assertTrue(idleUntil { main.findViewById<View>(R.id.fab_menu)?.isShown == true })
        return main
    }

    private fun clickItem(activity: Activity, text: String) {
        val row = { UiTestKit.windows(activity).flatMap { views(it, TextView::class.java) }.firstOrNull { it.isShown && it.text.toString() == text } }
        assertTrue("no '$text'", idleUntil { row() != null })
        var v: View = row()!!
        // Climbs to the direct child of the enclosing AdapterView, the row that performItemClick
        // expects.
        while (v.parent !is AdapterView<*>) v = v.parent as View
        val list = v.parent as AdapterView<*>
        val at = list.getPositionForView(v)
        list.performItemClick(v, at, list.getItemIdAtPosition(at))
    }

    /** Calls the stand-in's API as another device would. */
    private fun call(method: String, path: String, body: ByteArray? = null, auth: Boolean = true): JSONObject {
        // Absolute URLs pass through unchanged; other paths are joined to baseUrl, which ends in
        // '/'.
        val c = URL(if (path.startsWith("http")) path else baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (auth) c.setRequestProperty("Authorization", "Bearer access-1")
        // The body is written only when one is given, so a GET sends none.
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body) }
        }
        // Reading inputStream sends the request. For an HTTP error status, HttpURLConnection
        // throws here, which fails the test at the call.
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** A file [name] put in the space's top folder through the stand-in's API. */
    private fun seed(name: String) {
        val obj = call("POST", "v1/spaces/space-1/objects",
            JSONObject(mapOf("name" to name, "parent_id" to "space-1", "kind" to "file", "size" to 1)).toString().toByteArray())
        call("PUT", obj.getJSONObject("contentInfo").getString("url"), "x".toByteArray(), auth = false)
        call("POST", "v1/objects/${obj.getString("id")}/upload:complete", "{}".toByteArray())
    }

    /** The names the stand-in lists in the space's top folder, or in its recycle bin. */
    private fun cloudNames(recycled: Boolean = false): List<String> {
        // status=recycled lists the bin; otherwise the request lists the top folder's children.
        val data = call("GET", "v1/spaces/space-1/objects?" + if (recycled) "status=recycled" else "parent_id=space-1").getJSONArray("data")
        // Sorted, so tests compare with alphabetical lists.
        return (0 until data.length()).map { data.getJSONObject(it).getString("name") }.sorted()
    }

    /** Opens the item sheet of the row showing [name] and clicks its action [action]. */
    private fun act(main: MainActivity, name: String, action: Int) {
        assertTrue("no row $name", idleUntil { screenTexts(main).contains(name) })
        var v: View = views(main.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == name }
        // Climbs to the RecyclerView's direct child, the whole row, which holds the iv_info
        // button.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.findViewById<View>(R.id.iv_info).performClick()
        // the sheet that names the object (one an earlier object had may still be closing)
        val item = { UiTestKit.windows(main).drop(1).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == name } }
            ?.let { w -> views(w, TextView::class.java).firstOrNull { it.isShown && it.text.toString() == app.getString(action) } } }
        assertTrue(idleUntil { item() != null })
        var a: View = item()!!
        // Clicks the first clickable view at or above the action's label. The climb stops at the
        // window root.
        while (!a.isClickable && a.parent is View) a = a.parent as View
        a.performClick()
        // The condition never holds, so this only keeps the looper running until idleUntil gives
        // up. That lets the sheet close before the caller's next step.
        idleUntil(500) { false }
    }

    @Test
    fun aRenamedFileShowsItsNewNameAtOnce() {
        seed("a.txt")
        val main = openSpace()
        act(main, "a.txt", R.string.rename)
        val input = { UiTestKit.windows(main).flatMap { views(it, EditText::class.java) }.firstOrNull { it.isShown } }
        // The rename field starts filled with the current name.
        assertTrue(idleUntil { input()?.text?.toString() == "a.txt" })
        input()!!.setText("c.txt")
        click(main, app.getString(R.string.ok))
        // Checks the server first, then the screen.
        assertTrue(idleUntil { cloudNames() == listOf("c.txt") })
        // the row shows it without a refresh
        assertTrue(idleUntil { screenTexts(main).contains("c.txt") && !screenTexts(main).contains("a.txt") })
        show(main, "cloud-renamed")
    }

    @Test
    fun aDeletedFileIsInTheBinWhereItIsRecoveredDeletedForGoodOrEmptied() {
        listOf("a.txt", "b.txt", "c.txt").forEach { seed(it) }
        val main = openSpace()
        val bin = app.getString(R.string.cloud_recycle_bin)
        // The bin entry is listed in the space's top folder.
        assertTrue(idleUntil { screenTexts(main).contains(bin) })
        show(main, "cloud-root-with-bin")
        for (name in listOf("a.txt", "b.txt", "c.txt")) {
            // Each delete is confirmed with OK and waited on before the next one, so one sheet's
            // closing does not catch the next tap.
            act(main, name, R.string.delete)
            click(main, app.getString(R.string.ok))
            assertTrue(idleUntil { !screenTexts(main).contains(name) })
        }
        // Deleted files are now listed in the server's bin.
        assertEquals(listOf("a.txt", "b.txt", "c.txt"), cloudNames(recycled = true))
        click(main, bin)
        assertTrue(idleUntil { screenTexts(main).containsAll(listOf("a.txt", "b.txt", "c.txt")) })
        show(main, "cloud-bin")
        // Recover puts a.txt back in its folder
        act(main, "a.txt", R.string.recover)
        // Recover: a.txt is back in the top folder, gone from the bin, and gone from the bin's
        // screen.
        assertTrue(idleUntil { cloudNames() == listOf("a.txt") && cloudNames(recycled = true) == listOf("b.txt", "c.txt") && !screenTexts(main).contains("a.txt") })
        // Delete (in the bin: for good) removes b.txt from the stand-in
        act(main, "b.txt", R.string.delete)
        // The last window is taken to be the delete confirmation.
        show(main, "cloud-bin-delete-confirm", UiTestKit.windows(main).last())
        click(main, app.getString(R.string.ok))
        assertTrue("${cloudNames(recycled = true)} ${screenTexts(main)}",
            idleUntil { cloudNames(recycled = true) == listOf("c.txt") && !screenTexts(main).contains("b.txt") })
        show(main, "cloud-bin-deleted")
        // Empty (the bin's menu) removes c.txt
        val toolbar = { views(main.window.decorView, androidx.appcompat.widget.Toolbar::class.java)
            .firstOrNull { it.isShown && it.menu.findItem(R.id.emptyRecycle)?.isVisible == true } }
        assertTrue(idleUntil { toolbar() != null })
        toolbar()!!.menu.performIdentifierAction(R.id.emptyRecycle, 0)
        show(main, "cloud-bin-empty-confirm", UiTestKit.windows(main).last())
        click(main, app.getString(R.string.ok))
        assertTrue(idleUntil { cloudNames(recycled = true).isEmpty() && !screenTexts(main).contains("c.txt") })
        show(main, "cloud-bin-emptied")
        // Only the recovered file is left in the top folder.
        assertEquals(listOf("a.txt"), cloudNames())
    }
}
