/*
 * Robolectric tests that feed IntentHandleActivity the intents another app would send, served by a
 * UiTestKit.Nas whose files sit under a temporary folder. Each test builds the handler from its
 * intent, lets the main looper run with idleUntil until the expected screen appears, and saves a
 * screenshot with show before asserting. The tests then check what follows: the activity started
 * next, the result handed back, the server list, or the bytes written under the NAS root. signedIn
 * prepares a NAS with one file, empties the server list and logs in before running a test body.
 * The set-up test instead never logs in, so the NAS reaches the app only through the intent.
 */
package com.zendavel.qfile.ui.openbyintent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment
import android.net.Uri
import android.widget.Button
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlinx.coroutines.runBlocking
import java.time.Duration

/** Other apps' intents as IntentHandleActivity takes them, against the NAS stand-in the user is signed in to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OpenByIntentTest {
    /**
     * A fresh folder for each test holds the NAS root and its log, so files one test writes never
     * show up in the next.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** The task table is kept for the process: the uploads of a.bin and b.txt are removed after the test. */
    @After
    fun removeTheUploadTasks() {
        // runBlocking holds the test thread until the table is empty, so the next test starts with
        // no upload rows left over.
        runBlocking { QfileApplication.roomDb.uploads().deleteAll() }
    }

    /** A stand-in holding Public/docs/report.txt, signed in to as the main server. */
    private fun signedIn(block: (UiTestKit.Nas, File) -> Unit) {
        bindTransferService()
        // The root is laid out before the NAS starts; report.txt is the file the browse and
        // get-content tests look for, and its text is later compared with what the app returns.
        val root = tmp.newFolder("nas")
        File(root, "Public/docs").mkdirs()
        File(root, "Public/docs/report.txt").writeText("the report's own bytes")
        // use closes the NAS when block returns or throws, so a failed assertion does not leave it
        // open for the next test.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            // the server list outlives a test: the stand-in is the only NAS
            runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
            // The login runs after the server list is emptied, so this NAS is the only server the
            // app knows.
            nas.loginAsMain()
            // The root is passed on so a test can lay out more folders or read the files the app
            // wrote straight from disk.
            block(nas, root)
        }
    }

    @Test
    fun browseFolderOpensTheMainScreenOnTheNamedFolder() = signedIn { nas, _ ->
        val intent = Intent(IntentHandleActivity.ACTION_BROWSE_FOLDER)
            .putExtra("server_id", "other-app-id").putExtra("server_name", "from another app")
            .putExtra("server_host", nas.host).putExtra("server_port", nas.port.toString())
            .putExtra("username", "u").putExtra("password", "pw").putExtra("use_ssl", "0")
            .putExtra("nas_folder_path", "/Public/docs")
        // setup() takes the handler through create, start and resume; the test expects it to hand
        // off to MainActivity rather than stay open.
        val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, intent).setup().get()
        // nextStarted gives the intent the handler launched, and its component must name
        // MainActivity.
        val toMain = nextStarted(handler)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        // MainActivity is built from that same intent, so the folder path the handler put in it is
        // what the main screen opens.
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // The outcome of the wait is kept, so the screenshot is taken before any failing assertion
        // ends the test.
        val listed = idleUntil { screenTexts(main).contains("report.txt") }
        show(main, "intent-browse-folder")
        assertTrue("the main screen shows ${screenTexts(main)}", listed)
    }

    /**
     * The handler is started as a content picker for any type; the user walks the NAS tree and
     * picks report.txt.
     */
    @Test
    fun getContentFromTheNasHandsBackTheFileItsUserPicked() = signedIn { _, root ->
        val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, Intent(Intent.ACTION_GET_CONTENT).setType("*/*")).setup().get()
        // Each click names the on-screen texts in the order the user meets them, from the NAS
        // entry down to the file.
        click(handler, "NAS", "stand-in")
        click(handler, "stand-in", "Public")
        click(handler, "Public", "docs")
        click(handler, "docs", "report.txt")
        click(handler, "report.txt")
        show(handler, "intent-get-content")
        // OK confirms the pick, after which the handler is expected to finish with a result.
        click(handler, handler.getString(R.string.ok))
        assertTrue(idleUntil { handler.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(handler).resultCode)
        // The result carries the picked file as a data Uri; reading it through the content
        // resolver must give exactly the file's text on the NAS.
        val uri = shadowOf(handler).resultIntent.data!!
        assertEquals(File(root, "Public/docs/report.txt").readText(), String(handler.contentResolver.openInputStream(uri)!!.readBytes()))
    }

    @Test
    fun setupAutoUploadAddsTheNasAndOpensItsAlbumSetting() {
        // No login here: the NAS is known only from the intent, which carries the password and
        // remember_password set to "1".
        bindTransferService()
        QfileApplication.notifyUserAgree()
        // a phone with shared storage
        ShadowEnvironment.addExternalDir("primary")
        UiTestKit.Nas(tmp.newFolder("nas"), tmp.newFile("nas.log")).use { nas ->
            // another app hands over a NAS that this app does not know yet
            val intent = Intent(IntentHandleActivity.ACTION_SETUP_AUTOUPLOAD)
                .putExtra("server_name", "from another app").putExtra("server_host", nas.host).putExtra("server_port", nas.port.toString())
                .putExtra("username", "u").putExtra("password", "pw").putExtra("use_ssl", "0").putExtra("remember_password", "1")
            val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, intent).setup().get()
            // it asks whether to add the NAS; the user agrees
            assertTrue(idleUntil { UiTestKit.windows(handler).last().let { w -> UiTestKit.views(w, TextView::class.java).any { it.isShown && it.text == handler.getString(R.string.str_confirm_add_nas) } } })
            show(handler, "intent-setup-autoupload-add", UiTestKit.windows(handler).last())
            click(handler, handler.getString(android.R.string.ok))
            // The main looper's clock moves on one second, so work posted with a delay after OK
            // has run before the album page is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // the album setting for the added NAS starts at the choice of albums
            val shown = idleUntil { UiTestKit.fragments(handler.supportFragmentManager).any { it is SelectAlbumAutoUploadSourceFragment && it.isResumed } }
            show(handler, "intent-setup-autoupload")
            assertTrue("pages: ${UiTestKit.fragments(handler.supportFragmentManager)}", shown)
            // The added server is matched on host and on the port as a string, the same form the
            // intent carried it in.
            assertTrue(ServerConnectionManager.getAllServer().any { it.host == nas.host && it.port == nas.port.toString() })
        }
    }

    /**
     * Two files are shared with ACTION_SEND_MULTIPLE, and both must arrive unchanged in the NAS
     * folder Public/up.
     */
    @Test
    fun twoFilesSharedByAnotherAppStandInTheNasFolderPicked() = signedIn { _, root ->
        // the page's upload service holder is kept for the process: drop one an earlier test bound
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        UiTestKit.bindService(UploadService::class.java)
        File(root, "Public/up").mkdirs()
        // 40,000 bytes cycling 0 to 6, so a dropped or reordered chunk changes the bytes compared
        // at the end.
        val a = tmp.newFile("a.bin").apply { writeBytes(ByteArray(40_000) { (it % 7).toByte() }) }
        val b = tmp.newFile("b.txt").apply { writeText("shared from another app") }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(Uri.fromFile(a), Uri.fromFile(b)))
        val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, intent).setup().get()
        // This is a lambda so every call searches all windows again; the upload button is the
        // shown Button with the btn_login id.
        val upload = { windows(handler).flatMap { views(it, Button::class.java) }.firstOrNull { it.id == R.id.btn_login && it.isShown } }
        // If the wait fails, the assertion message lists the texts on screen.
        assertTrue(screenTexts(handler).toString(), idleUntil { upload() != null })
        show(handler, "intent-send-multiple")
        click(handler, handler.getString(R.string.selectFolder), "Public")
        click(handler, "Public", "up")
        click(handler, "up")
        // The folder dialog's OK button is found once and kept; it starts out disabled until the
        // folder is taken up.
        val ok = windows(handler).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_positive && it.isShown }
        // Each poll moves the looper on 100 ms before it checks whether OK is enabled.
        assertTrue(idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); ok.isEnabled })
        show(handler, "intent-send-multiple-folder")
        ok.performClick()
        // Upload turns enabled only after a destination folder has been chosen.
        assertTrue(idleUntil { upload()?.isEnabled == true })
        show(handler, "intent-send-multiple-confirm")
        upload()!!.performClick()
        // The wait ends once both files reach their source lengths; its outcome is not asserted,
        // because the comparisons below fail anyway if the bytes differ.
        idleUntil { File(root, "Public/up/a.bin").length() == a.length() && File(root, "Public/up/b.txt").length() == b.length() }
        assertArrayEquals(a.readBytes(), File(root, "Public/up/a.bin").readBytes())
        assertEquals(b.readText(), File(root, "Public/up/b.txt").readText())
    }
}
