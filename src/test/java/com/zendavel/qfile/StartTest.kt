/*
 * Drives the app's start-up as a user would, with Robolectric. Each test binds the transfer
 * service first and sets stored flags to choose which first-run pages appear. One test accepts the
 * agreement and reaches the not-logged-in main screen. One logs in to UiTestKit.Nas and reads the
 * folder tab. One walks every first-run page by tapping visible texts. UiTestKit supplies looper
 * idling, fragment and view search, clicks and screenshots.
 */
package com.zendavel.qfile

import android.app.AppOpsManager
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.robolectric.shadows.ShadowEnvironment
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
import com.lanmetro.debugtools.LogReporter
import java.io.File
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.pre_main.PreMainActivity
import com.zendavel.qfile.ui.pre_main.ServiceAgreementFragment
import com.zendavel.qfile.ui.splash.SplashActivity
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start as a user meets it: the launcher splash, the first-run pages, then the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards, so the served folders
     * are new for every test.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private val app get() = QfileApplication.applicationContext

    /**
     * Starts from the launcher splash with only the agreement page left, accepts it, and expects
     * the main screen to show the not-logged-in content.
     */
    @Test
    fun freshInstallGoesThroughTheAgreementToTheNotLoggedInMainScreen() {
        // Bound before any activity starts, so the binds the screens queue reach a live transfer
        // service.
        bindTransferService()
        // a first-run user who has seen the tutorial and the QID promotion and turned automatic
        // app updates off: the agreement is the only page left
        Settings().isFirstLaunch = false
        QCL_QidPromoteUtil.getInstance(app).setQidPromoted(true)
        QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(app, false)

        // the splash keeps its window on screen until it finishes, so it is not made visible here
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        // Runs the main looper until the splash starts its next activity, and throws if it starts
        // nothing within 20 seconds.
        val toPreMain = nextStarted(splash)
        assertEquals(PreMainActivity::class.java.name, toPreMain.component!!.className)
        assertTrue(splash.isFinishing)

        // Built from the splash's intent so PreMainActivity receives the same extras; setup()
        // takes it through create, start and resume and makes it visible.
        val preMain = Robolectric.buildActivity(PreMainActivity::class.java, toPreMain).setup().get()
        // Runs the work the screen posted while starting, such as adding the agreement fragment.
        shadowOf(Looper.getMainLooper()).idle()
        show(preMain, "start-agreement")
        // fragments() also walks child fragment managers. single() fails when there is no
        // agreement fragment or more than one.
        val agreement = fragments(preMain.supportFragmentManager).filterIsInstance<ServiceAgreementFragment>().single()
        // The button is found by its displayed text, so this depends on the R.string.accept
        // wording matching the label exactly.
        val accept = views(agreement.requireView(), Button::class.java).first { it.text == app.getString(R.string.accept) }
        accept.performClick()
        val toMain = nextStarted(preMain)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val notLoggedIn = fragments((main as FragmentActivity).supportFragmentManager).filterIsInstance<NotLoggedInContentFragment>()
        assertTrue("no NotLoggedInContentFragment on the main screen", notLoggedIn.isNotEmpty())
        // The fragment must exist and also be on screen; isShown also requires every parent to be
        // visible.
        assertTrue(notLoggedIn.any { it.view?.isShown == true })
        show(main, "start-main")
    }

    /**
     * Logs in to a local NAS process serving a temporary folder, then expects the folder tab to
     * list its top-level folders.
     */
    @Test
    fun loggedInTheFolderTabListsTheStandInFolder() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        // mkdirs also creates Public, so the root holds exactly Public and Multimedia at the top
        // level.
        File(root, "Public/photos").mkdirs()
        File(root, "Public/notes.txt").writeText("text")
        File(root, "Multimedia").mkdirs()
        // use closes the Nas, which destroys the server process and waits for it, even when an
        // assertion fails.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // idleUntil returns false on time-out without failing; the assertion below then
            // reports the texts that were shown.
            UiTestKit.idleUntil { screenTexts(main).containsAll(listOf("Public", "Multimedia")) }
            // show prints and saves the screen and returns its visible texts, which the assertion
            // checks.
            val texts = show(main, "start-folder")
            assertTrue("Folder tab shows $texts", texts.containsAll(listOf("Public", "Multimedia")))
        }
    }

    /**
     * Sets flags so that every first-run page appears, then taps through them in order and checks
     * that the log-recording choice is saved.
     */
    @Test
    fun freshInstallWithLogRecordingAndAlbumAutoUploadWalksEveryFirstRunPage() {
        bindTransferService()
        // a phone with shared storage that the app may not manage yet; the app updates itself off;
        // log recording was left on and an album auto-upload setting is kept
        ShadowEnvironment.addExternalDir("primary")
        // MODE_IGNORED withholds the manage-storage permission, which brings up the auto-upload
        // permission page.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid,
            app.packageName, AppOpsManager.MODE_IGNORED)
        QCL_QidPromoteUtil.getInstance(app).setQidPromoted(false)
        QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(app, false)
        LogReporter.setLogReorter(app, true)
        Settings().autoUpload.album.apply { serverUid = "a-nas"; destinationPath = "/Public/photos" }

        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        val preMain = Robolectric.buildActivity(PreMainActivity::class.java, nextStarted(splash)).setup().get()
        // Advances the clock by 1.1 s to let delayed page changes run, waits until the text shows
        // in any window, saves the topmost window (a dialog, if one shows) and clicks the text.
        fun tap(name: String, text: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            UiTestKit.idleUntil { UiTestKit.windows(preMain).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == text } } }
            show(preMain, name, UiTestKit.windows(preMain).last())
            UiTestKit.click(preMain, text)
        }
        tap("start-1-agreement", app.getString(R.string.accept))
        tap("start-2-tutorial", app.getString(R.string.next))
        tap("start-2-tutorial-2", app.getString(R.string.next))
        tap("start-2-tutorial-3", app.getString(R.string.done))
        tap("start-3-qid", app.getString(R.string.rule_skip))
        // Cancelling the storage request leaves the permission denied and moves on to the
        // log-recording page.
        tap("start-4-auto-upload-permission", app.getString(android.R.string.cancel))
        tap("start-5-log-recording", app.getString(R.string.qbu_disable))
        // The only activity started after the last page must be MainActivity.
        assertEquals(MainActivity::class.java.name, nextStarted(preMain).component!!.className)
        assertTrue("log recording is off", !LogReporter.getLogReorterEnabled(app))
        // Undoes the album setting made at the start, though it runs only when every step above
        // has passed.
        Settings().autoUpload.album.apply { serverUid = null; destinationPath = null }
    }
}
