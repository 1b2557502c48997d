/*
 * Runs the app's indexed search end to end against a local NAS served from a temporary folder, and
 * checks how search hits convert to file items. The UI test builds a folder tree, logs
 * MainActivity in, and opens AdvanceSearchActivity from the intent MainActivity starts. It then
 * turns indexing on and polls the app's status text and the NAS status endpoint until both agree.
 * Next it searches a keyword, checks which rows appear, and opens one hit. The NAS writes every
 * request to nas.log, so several checks read that log to confirm which endpoints the app called.
 * Indexing stays on in app-wide settings, so an @After hook turns it off after each test.
 */
package com.zendavel.qfile.ui.main.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.qsirch.QsirchItem
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filebrowser.AdvanceSearchFileBrowserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import java.util.Base64

/** Advance search through Qsirch on the NAS stand-in: turning it on, searching names and text, opening a hit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QsirchSearchTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Runs after every test, whether it passed or failed, so no later test starts with indexing
     * already on.
     */
    @After
    fun qsirchOff() {
        // the setting is the app's, kept across tests of the run
        Settings().isUsingQsirch = false
    }

    @Test
    fun qsirchTurnedOnFindsTheFileNamedWithTheWordAndTheTextHoldingItAndOpensAHit() {
        // The transfer service is bound and the promotion flag is set before MainActivity is
        // built, so both are in place when its setup runs.
        bindTransferService()
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        // Two files match the keyword: spring-photo.jpg by name and budget.txt by its text.
        // autumn.txt matches neither, so its absence later shows the results are filtered rather
        // than a plain folder listing.
        val root = tmp.newFolder("nas")
        File(root, "Public/docs").mkdirs()
        File(root, "Public/spring-photo.jpg").writeBytes(byteArrayOf(1, 2, 3))
        File(root, "Public/docs/budget.txt").writeText("The budget for the spring fair.")
        File(root, "Public/autumn.txt").writeText("Leaves and rain.")
        // use closes the server when the block ends; the activity is paused and stopped at the
        // block's end, before that close.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-qsirch" })
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            // Waits up to five seconds without asserting, because the onboarding sheet may not
            // appear; the next line dismisses it only if it did.
            idleUntil(5000) { fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }

            // Folder tab: Public, then Advance search
            click(main, "Public", "autumn.txt")
            val id = R.id.file_action_advance_search
            // Fires the advance search item by id on the first shown toolbar whose menu holds it,
            // instead of tapping an icon.
            views(main.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
            // Robolectric records started activities without launching them, so the search
            // activity is built from the intent MainActivity just started.
            val search = Robolectric.buildActivity(AdvanceSearchActivity::class.java, nextStarted(main)).setup().get()
            click(search, search.getString(R.string.ok))

            // the Qsirch switch, "Enable search indexing", Continue: the stand-in turns Qsirch on and the switch stays on
            val switch = search.findViewById<SwitchCompat>(R.id.qsirch_switch)
            switch.performClick()
            click(search, search.getString(R.string.continue_login))
            val status = search.findViewById<TextView>(R.id.tv_qsirch_status)
            // Seeing the brief status path in nas.log shows that Continue made the app ask the NAS
            // about indexing.
            assertTrue(idleUntil { File(tmp.root, "nas.log").readText().contains("/qsirch/latest/api/status/brief") })
            // Polls for up to 30 s until the status text is empty and nasStatus reports ready.
            // nasStatus returns an empty string on any failure, so a failed read only keeps the
            // poll going.
            assertTrue(idleUntil(30000) { status.text.isEmpty() && nasStatus(nas) == "ready" })
            // The condition never holds, so this call just waits out the four seconds and lets
            // pending work finish before the switch and setting are checked.
            idleUntil(4000) { false }
            show(search, "qsirch-on")
            assertTrue("switch", switch.isChecked)
            assertTrue(Settings().isUsingQsirch)

            // a search for "spring" lists the file named so and the text holding it, not the other file
            views(search.window.decorView, EditText::class.java).first { it.hint == search.getString(R.string.search_keyword) }.setText("spring")
            click(search, search.getString(R.string.search))
            assertTrue(idleUntil { fragments(search.supportFragmentManager).any { it is AdvanceSearchFileBrowserFragment && it.view?.isShown == true } })
            assertTrue(idleUntil(20000) { screenTexts(search).containsAll(listOf("spring-photo.jpg", "budget.txt")) })
            val texts = show(search, "qsirch-results")
            assertTrue("results $texts", "autumn.txt" !in texts)
            assertTrue(File(tmp.root, "nas.log").readText().contains("/qsirch/latest/api/search"))

            // the text hit opens: its bytes are fetched from the stand-in and offered to the apps that open it
            row(search, "budget.txt").performClick()
            // peekNextStartedActivity leaves the intent queued. A chooser action means the fetched
            // file was handed to other apps to open it.
            assertTrue(idleUntil { shadowOf(search).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
            // Either a download or a get_viewer request counts as the fetch, so the check holds
            // whichever one the app makes.
            assertTrue(File(tmp.root, "nas.log").readText().lines().any { it.contains("func=download") || it.contains("func=get_viewer") })
            screen.pause().stop()
        }
    }

    @Test
    fun aHitWithoutExtensionKeepsItsNameAndAFolderHitIsAFolder() {
        // An empty extension must leave the name as it is (README), and a Dir hit must become a
        // Folder item.
        assertEquals("README", QsirchItem(name = "README", extension = "", path = "/Public").toFileItem().name)
        assertTrue(QsirchItem(name = "docs", type = QsirchItem.Type.Dir, path = "/Public").toFileItem().type is Type.Folder)
    }

    /** The status the stand-in's Qsirch gives now. */
    private fun nasStatus(nas: UiTestKit.Nas): String {
        // Logs in as u with the password Base64-encoded in pwd, takes the session id from authSid,
        // and sends it as the QTS_SSID cookie. A failed login throws at the cast or at !!. An
        // unreadable reply, or one without a status field, yields an empty string. For example, a
        // reply holding "status":"ready" returns ready.
        val base = "http://${nas.host}:${nas.port}"
        val login = (Connections.doGet("$base/cgi-bin/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
        val sid = Regex("<authSid>(.*?)</authSid>").find(login)!!.groupValues[1]
        val c = java.net.URL("$base/qsirch/latest/api/status/brief").openConnection() as java.net.HttpURLConnection
        c.setRequestProperty("Cookie", "QTS_SSID=$sid")
        val reply = runCatching { c.inputStream.bufferedReader().readText() }.getOrDefault("")
        return Regex("\"status\":\"(\\w+)\"").find(reply)?.groupValues?.get(1) ?: ""
    }

    /**
     * Collects the view holders of the attached children of every shown RecyclerView and returns
     * the item view whose attached FileItem has the given name. first throws if that row is not
     * laid out.
     */
    private fun row(search: android.app.Activity, name: String): View = views(search.window.decorView, RecyclerView::class.java)
        .filter { it.isShown }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
        .filterIsInstance<QBU_BaseViewHolder>().first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }.itemView
}
