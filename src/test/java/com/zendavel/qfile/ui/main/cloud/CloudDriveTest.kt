/*
 * End-to-end Robolectric tests of the cloud drive UI, run against a separate Java process that
 * serves the cloud HTTP API on a free local port. @Before launches that process with a fixed token
 * and an account named after the port. It waits for the port to accept connections, then points
 * both the login helper and the cloud client's preferences at its URL; @After kills the process
 * and clears the main session. signIn goes through the main page's cloud card, the "Global" choice
 * and the login activity, then hands the login result back to the main page. openSpace continues
 * from there into the space. Tests seed objects through the server's API with the same token, act
 * through views found with UiTestKit, and check the outcome both on screen and by asking the
 * server directly.
 */
package com.zendavel.qfile.ui.main.cloud

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.zendavel.cloud.QnapCloud
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.ui.main.cloud.search.CloudSearchActivity
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import android.widget.Button
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** The cloud drive from the not-logged-in main page's "Cloud storage" card, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CloudDriveTest {
    /**
     * JUnit deletes this folder after each test. It holds the server's log and the download
     * folder.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var cloud: Process
    private lateinit var baseUrl: String
    /** The account, one per stand-in: the app keeps each account's API for the process. */
    private lateinit var qid: String
    /**
     * A getter, so each use reads QfileApplication.applicationContext anew instead of keeping one
     * captured value.
     */
    private val app get() = QfileApplication.applicationContext

    @Before
    fun startCloud() {
        // a new user: no main session left by other tests
        RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
        // The nas.host system property can override the server host, which defaults to 127.0.0.2.
        val host = System.getProperty("nas.host", "127.0.0.2")
        // Binding port 0 lets the OS pick a free port. The socket is closed at once so the server
        // process can bind that port itself.
        val port = ServerSocket(0).use { it.localPort }
        // The account is derived from the port, so each test gets its own account, as the field's
        // comment requires.
        qid = "u$port@example.com"
        // Runs the .java source directly with the current JVM's java launcher. The arguments are
        // the token later sent as Bearer, a second token, the host, the port, the account and the
        // password typed at login; all output goes to cloud.log.
        cloud = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/CloudStandIn.java",
            "access-1", "refresh-1", host, port.toString(), "u$port@example.com", "secret")
            .redirectErrorStream(true).redirectOutput(tmp.newFile("cloud.log")).start()
        // Polls up to 200 times, 100 ms apart (about 20 s), until a TCP connect succeeds. If none
        // does, the loop just ends, and the test goes on without a server.
        for (i in 0 until 200) {
            if (runCatching { Socket(host, port).close() }.isSuccess) break
            Thread.sleep(100)
        }
        baseUrl = "http://$host:$port/"
        // Both the login helper and the cloud client's stored base URL point at the server, so
        // sign-in and the drive's API calls reach it.
        QBW_QidHelper.setServiceUrl(app, baseUrl)
        // commit() writes synchronously, so the URL is stored before any activity reads the
        // preferences.
        app.getSharedPreferences(QnapCloud.PREFS, 0).edit().putString(QnapCloud.KEY_BASE_URL, baseUrl).commit()
    }

    @After
    fun stopCloud() {
        // destroy() followed by waitFor() ensures the process has exited before the next test
        // starts its own.
        cloud.destroy()
        cloud.waitFor()
        // Clears the process-wide session so a later test does not start signed in.
        RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
    }

    /**
     * The app keeps one cloud entry for the process (RemoteSessionManager), made on the first
     * test's application; it is pointed at this test's one, whose settings name this stand-in.
     */
    private fun pointCloudEntryHere() {
        // Reads the manager's private static cloud entry by reflection; get(null) works because
        // the field is static.
        val entry = RemoteSessionManager::class.java.getDeclaredField("qnapCloud").apply { isAccessible = true }.get(null)
        // Swaps the entry's private context for the current application, whose shared preferences
        // hold this test's base URL.
        QnapCloud::class.java.getDeclaredField("context").apply { isAccessible = true }.set(entry, app)
    }

    /** Signs in through the "Cloud storage" card of the not-logged-in main page; the main page, now on the cloud. */
    private fun signIn(): MainActivity {
        // Done before the main activity is built, because the main page binds the transfer
        // service.
        UiTestKit.bindTransferService()
        pointCloudEntryHere()
        // Records the user's agreement, then drains the looper so work posted by it has run before
        // the main page is created.
        QfileApplication.notifyUserAgree()
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Taps the cloud storage card, then the "Global" row of the list it brings up. nextStarted
        // returns the login intent that the main page started.
        click(main, app.getString(R.string.myqnapcloud_storage))
        clickItem(main, "Global")
        val toLogin = nextStarted(main)
        // Robolectric does not launch started activities, so the login activity is built from that
        // intent by hand.
        val login = Robolectric.buildActivity(QidLoginActivity::class.java, toLogin).setup().get()
        // Destructures the first two EditTexts in the login window, in view order, as account and
        // password. Extra fields are ignored; fewer than two throws.
        val (account, password) = views(login.window.decorView, EditText::class.java)
        account.setText(qid)
        password.setText("secret")
        click(login, app.getString(R.string.confirm))
        // Sign-in counts as done once the login activity finishes itself.
        assertTrue(idleUntil { login.isFinishing })
        // Delivers the login's result code and intent to the main activity as the answer to
        // toLogin. This is how the main page learns of the sign-in.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        return main
    }

    /** Clicks the row showing [text] of a list (a dialog's choices) in any window of [activity]. */
    private fun clickItem(activity: Activity, text: String) {
        // A lambda, so each call searches the current windows again; the dialog may not be up on
        // the first check.
        val row = { UiTestKit.windows(activity).flatMap { views(it, TextView::class.java) }.firstOrNull { it.isShown && it.text.toString() == text } }
        assertTrue("no '$text'", idleUntil { row() != null })
        var v: View = row()!!
        // Climbs from the text view to the direct child of the enclosing AdapterView, the row that
        // performItemClick expects. If there is no AdapterView above it, the cast fails once the
        // window root is passed.
        while (v.parent !is AdapterView<*>) v = v.parent as View
        val list = v.parent as AdapterView<*>
        val at = list.getPositionForView(v)
        // Passes the row's position and item id, so the list's item-click listener receives what a
        // real tap would give.
        list.performItemClick(v, at, list.getItemIdAtPosition(at))
    }

    @Test
    fun signInListsTheSpaceWithItsSize() {
        val main = signIn()
        // Only waits, without asserting, so show captures a filled page; the assertion below does
        // the check.
        idleUntil { screenTexts(main).contains("My Space") }
        val texts = show(main, "cloud-spaces")
        assertTrue("spaces page shows $texts", texts.contains("My Space") && texts.contains("5.00GB"))
    }

    /** The names in a folder of the stand-in's space, asked of the stand-in itself. */
    private fun cloudNames(parent: String = "space-1"): List<String> {
        // Lists the children of [parent] in space-1 straight from the server, with the seeded
        // token, so the check sees what the server holds rather than what the app shows.
        val c = URL("${baseUrl}v1/spaces/space-1/objects?parent_id=$parent").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer access-1")
        val data = JSONObject(c.inputStream.bufferedReader().readText()).getJSONArray("data")
        // Keeps the server's order, so callers either compare with a single name or sort first.
        return (0 until data.length()).map { data.getJSONObject(it).getString("name") }
    }

    /** Signs in and opens the space. */
    private fun openSpace(): MainActivity {
        val main = signIn()
        click(main, "My Space")
        // The space page counts as open once its floating menu is shown.
        assertTrue(idleUntil { main.findViewById<View>(R.id.fab_menu)?.isShown == true })
        return main
    }

    /** Opens the floating menu of the space's page and clicks its item [id]. */
    private fun fabItem(main: MainActivity, id: Int) {
        // Takes the first visible floating menu and taps its last FloatingActionButton to expand
        // it. It then waits for the item [id] to be shown before tapping it.
        val fab = views(main.window.decorView, QBU_FloatingActionMenu::class.java).first { it.isShown }
        views(fab, FloatingActionButton::class.java).last().performClick()
        assertTrue(idleUntil { main.findViewById<View>(id)?.isShown == true })
        main.findViewById<View>(id).performClick()
    }

    @Test
    fun aFolderIsCreatedInTheSpaceAndAnEmptyNameRefused() {
        val main = openSpace()
        show(main, "cloud-space")
        fabItem(main, R.id.file_action_add_folder)
        // Looks up the CreateFolderDialog fragment and its AlertDialog anew on each call, because
        // the dialog appears asynchronously.
        val shown = { UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<CreateFolderDialog>().firstOrNull()?.dialog as? AlertDialog }
        assertTrue(idleUntil { shown()?.isShowing == true })
        val dialog = shown()!!
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // OK starts disabled while the name is empty; this is the refusal the test name refers to.
        // Typing "docs" enables it.
        assertFalse(ok.isEnabled)
        dialog.findViewById<EditText>(R.id.et_input)!!.setText("docs")
        show(main, "cloud-new-folder", dialog.window!!.decorView)
        assertTrue(ok.isEnabled)
        ok.performClick()
        assertTrue(idleUntil { screenTexts(main).contains("docs") })
        show(main, "cloud-folder-created")
        // The server's top folder now holds exactly that one new folder.
        assertEquals(listOf("docs"), cloudNames())
    }

    /** A file [name] holding [bytes] put in the space's top folder through the stand-in's API, as another device would. */
    private fun seed(name: String, bytes: ByteArray) {
        // Sends [body] with [method]. Full http URLs, such as the content URL the server returns,
        // are used as they are; other paths are joined to baseUrl. auth = false leaves out the
        // Bearer header.
        fun call(method: String, path: String, body: ByteArray, auth: Boolean = true): JSONObject {
            val c = URL(if (path.startsWith("http")) path else baseUrl + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            if (auth) c.setRequestProperty("Authorization", "Bearer access-1")
            c.doOutput = true
            c.outputStream.use { it.write(body) }
            return JSONObject(c.inputStream.bufferedReader().readText())
        }
        // Uploads in three steps: create the file object with its size, PUT the bytes to the
        // returned content URL without the token, then mark the upload complete by the object's
        // id.
        val obj = call("POST", "v1/spaces/space-1/objects",
            JSONObject(mapOf("name" to name, "parent_id" to "space-1", "kind" to "file", "size" to bytes.size)).toString().toByteArray())
        call("PUT", obj.getJSONObject("contentInfo").getString("url"), bytes, auth = false)
        call("POST", "v1/objects/${obj.getString("id")}/upload:complete", "{}".toByteArray())
    }

    /** The list row showing [name] on the page. */
    private fun row(main: MainActivity, name: String): View {
        assertTrue("no row $name", idleUntil { screenTexts(main).contains(name) })
        // Climbs to the RecyclerView's direct child, the whole row, so the row's own info button
        // can be found inside it.
        var v: View = views(main.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == name }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    @Test
    fun aDeletedFileLeavesTheList() {
        seed("a.txt", "first".toByteArray())
        seed("b.txt", "second".toByteArray())
        val main = openSpace()
        // With two files in the list, the info button is taken from b.txt's own row.
        row(main, "b.txt").findViewById<View>(R.id.iv_info).performClick()
        click(main, app.getString(R.string.delete))
        // Captures every open window, the confirm dialog among them, each under its own indexed
        // name.
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "cloud-delete-confirm-$i", w) }
        click(main, app.getString(R.string.ok))
        assertTrue(idleUntil { !screenTexts(main).contains("b.txt") })
        show(main, "cloud-deleted")
        // The server holds only the file that was not deleted.
        assertEquals(listOf("a.txt"), cloudNames())
    }



    @Test
    fun aFileIsSavedToDownloadsWithItsBytes() {
        // The bytes cycle through 0..250. For example, byte 251 is 0 again and byte 300 is 49, so
        // a missing or shifted chunk shows up in the byte compare.
        val bytes = ByteArray(5000) { (it % 251).toByte() }
        seed("a.bin", bytes)
        // A second file, so the row lookup has to pick a.bin out of two.
        seed("b.txt", "other".toByteArray())
        // the device has a shared storage, and the user has given the app access to all files
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val downloads = tmp.newFolder("downloads")
        // Downloads go to the temporary folder, set through Settings before the service and the
        // page start.
        Settings().downloadFolderPath = downloads.path
        // Registered before openSpace, so the page's bind to DownloadService reaches the service
        // built here.
        startService(DownloadService::class.java)
        val main = openSpace()
        row(main, "a.bin").findViewById<View>(R.id.iv_info).performClick()
        click(main, app.getString(R.string.save_to_downloads))
        // walk() looks in subfolders as well as in the downloads folder itself.
        val saved = { downloads.walk().firstOrNull { it.name == "a.bin" } }
        // Waits for all 5000 bytes, so a partly written file does not pass.
        assertTrue(idleUntil { saved()?.length() == 5000L })
        show(main, "cloud-downloaded")
        assertArrayEquals(bytes, saved()!!.readBytes())
    }

    @Test
    fun searchFindsAFileByName() {
        seed("report-2026.txt", "r".toByteArray())
        seed("notes.txt", "n".toByteArray())
        val main = openSpace()
        // Waits for the list to load before search is opened.
        row(main, "notes.txt")
        main.findViewById<View>(R.id.file_action_advance_search).performClick()
        // Builds the search activity from the intent the space page started.
        val search = Robolectric.buildActivity(CloudSearchActivity::class.java, nextStarted(main)).setup().get()
        idleUntil { views(search.window.decorView, EditText::class.java).any { it.isShown } }
        views(search.window.decorView, EditText::class.java).first { it.isShown }.setText("report")
        show(search, "cloud-search")
        click(search, app.getString(R.string.search))
        assertTrue(idleUntil { screenTexts(search).contains("report-2026.txt") })
        val texts = show(search, "cloud-search-found")
        // The other file does not match "report" and must not be listed.
        assertFalse(texts.contains("notes.txt"))
    }

    /** The bytes of the file [name] in the space's top folder, asked of the stand-in itself. */
    private fun cloudBytes(name: String): ByteArray {
        val c = URL("${baseUrl}v1/spaces/space-1/objects?parent_id=space-1").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer access-1")
        val data = JSONObject(c.inputStream.bufferedReader().readText()).getJSONArray("data")
        // first() throws if no object has that name. The id then selects the raw content, which is
        // fetched without a token.
        val id = (0 until data.length()).map { data.getJSONObject(it) }.first { it.getString("name") == name }.getString("id")
        return URL("${baseUrl}content/$id").openStream().use { it.readBytes() }
    }

    @Test
    fun twoFilesUploadedFromStorageAreListed() {
        // the pages' service holder is kept for the process: the one an earlier test left is dropped
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        startService(UploadService::class.java)
        // the device has a shared storage, and the user has given the app access to all files
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Docs is created under the shadow external storage. a.bin is 70 000 bytes of 0..6
        // repeating.
        val docs = File(Environment.getExternalStorageDirectory(), "Docs").apply { mkdirs() }
        val a = ByteArray(70_000) { (it % 7).toByte() }
        File(docs, "a.bin").writeBytes(a)
        File(docs, "b.txt").writeText("second")
        val main = openSpace()
        fabItem(main, R.id.file_action_upload)
        click(main, "Storage")
        // the picker: into Docs, its "Select all", then OK
        val shows = { text: String -> UiTestKit.windows(main).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } }
        assertTrue(idleUntil { shows("Docs") != null })
        click(main, "Docs")
        assertTrue(idleUntil { shows("b.txt") != null })
        val window = shows("b.txt")!!
        // Select all is matched by its content description, not by its text.
        views(window, View::class.java).first { it.isShown && it.contentDescription == app.getString(R.string.select_all) }.performClick()
        // Waits for the selected-count string formatted with 2, meaning both files are selected.
        assertTrue(idleUntil { views(window, TextView::class.java).any { it.isShown && it.text.toString() == app.getString(R.string.str_selected, 2) } })
        show(main, "cloud-upload-picker", window)
        views(window, Button::class.java).first { it.id == R.id.btn_positive && it.isShown }.performClick()
        // the destination page names the open folder; its Upload button adds the tasks
        val upload = { UiTestKit.windows(main).flatMap { views(it, Button::class.java) }.firstOrNull { it.id == R.id.btn_login && it.isShown && it.isEnabled } }
        assertTrue(idleUntil { upload() != null })
        show(main, "cloud-upload-destination", upload()!!.rootView)
        upload()!!.performClick()
        // Sorted, since the server's listing order is not relied on.
        assertTrue(idleUntil { cloudNames().sorted() == listOf("a.bin", "b.txt") })
        assertArrayEquals(a, cloudBytes("a.bin"))
        assertArrayEquals("second".toByteArray(), cloudBytes("b.txt"))
        row(main, "a.bin")
        row(main, "b.txt")
        show(main, "cloud-uploaded")
    }

    /** Robolectric starts no service: [cls]'s own binder goes to whoever binds it. */
    private fun <T : android.app.Service> startService(cls: Class<T>) {
        val service = Robolectric.buildService(cls)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, cls), ComponentName(app, cls), service.get().onBind(Intent(app, cls)))
        service.create()
    }
}
