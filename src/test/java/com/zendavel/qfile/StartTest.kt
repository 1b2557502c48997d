package com.zendavel.qfile

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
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
    @get:Rule
    val tmp = TemporaryFolder()
    private val app get() = QfileApplication.applicationContext

    @Test
    fun freshInstallGoesThroughTheAgreementToTheNotLoggedInMainScreen() {
        bindTransferService()
        // a first-run user who has seen the tutorial and the QID promotion and turned automatic
        // app updates off: the agreement is the only page left
        Settings().isFirstLaunch = false
        QCL_QidPromoteUtil.getInstance(app).setQidPromoted(true)
        QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(app, false)

        // the splash keeps its window on screen until it finishes, so it is not made visible here
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        val toPreMain = nextStarted(splash)
        assertEquals(PreMainActivity::class.java.name, toPreMain.component!!.className)
        assertTrue(splash.isFinishing)

        val preMain = Robolectric.buildActivity(PreMainActivity::class.java, toPreMain).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        show(preMain, "start-agreement")
        val agreement = fragments(preMain.supportFragmentManager).filterIsInstance<ServiceAgreementFragment>().single()
        val accept = views(agreement.requireView(), Button::class.java).first { it.text == app.getString(R.string.accept) }
        accept.performClick()
        val toMain = nextStarted(preMain)
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val notLoggedIn = fragments((main as FragmentActivity).supportFragmentManager).filterIsInstance<NotLoggedInContentFragment>()
        assertTrue("no NotLoggedInContentFragment on the main screen", notLoggedIn.isNotEmpty())
        assertTrue(notLoggedIn.any { it.view?.isShown == true })
        show(main, "start-main")
    }

    @Test
    fun loggedInTheFolderTabListsTheStandInFolder() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "Public/photos").mkdirs()
        File(root, "Public/notes.txt").writeText("text")
        File(root, "Multimedia").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            UiTestKit.idleUntil { screenTexts(main).containsAll(listOf("Public", "Multimedia")) }
            val texts = show(main, "start-folder")
            assertTrue("Folder tab shows $texts", texts.containsAll(listOf("Public", "Multimedia")))
        }
    }
}
