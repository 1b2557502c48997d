package com.zendavel.qfile

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zendavel.qfile.common.Settings
import java.io.File
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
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
import android.graphics.Bitmap
import android.graphics.Canvas

/** The start as a user meets it: the launcher splash, the first-run pages, then the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app get() = QfileApplication.applicationContext

    /** Runs the main looper until [activity] has started another activity (the splash waits on IO threads). */
    private fun nextStarted(activity: Activity, timeoutMs: Long = 20000): Intent {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("${activity.javaClass.simpleName} started nothing in $timeoutMs ms")
    }

    private fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun <T : View> views(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList())

    /** The visible texts of a screen, view by view. */
    fun screenTexts(activity: Activity): List<String> =
        views(activity.window.decorView, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    /** Prints what [activity] shows, view by view, and saves it as a PNG under the build dir (-Dbuild.dir, else target). */
    fun show(activity: Activity, name: String): List<String> {
        val root = activity.window.decorView
        println("== $name (${activity.javaClass.simpleName}) ==")
        views(root, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.forEach {
            println("  ${it.javaClass.simpleName}${if (it.id > 0) " " + it.resources.getResourceEntryName(it.id) else ""}: ${it.text}")
        }
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val png = File(System.getProperty("build.dir", "target"), "screens/$name.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${png.absolutePath}")
        return screenTexts(activity)
    }

    /** Robolectric binds no service itself: the transfer service's own binder goes to whoever binds it. */
    private fun bindTransferService() {
        val application = RuntimeEnvironment.getApplication() as Application
        val service = Robolectric.buildService(TransferService::class.java)
        // set before create(): create() runs the looper, and with it the binds already queued
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(application, TransferService::class.java),
            service.get().onBind(Intent(application, TransferService::class.java)))
        service.create()
    }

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
        // the stand-in's address is a setting (the app treats 127.0.0.1 as a tunnel)
        val host = System.getProperty("nas.host", "127.0.0.2")
        val port = ServerSocket(0).use { it.localPort }
        val nas = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", host, port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("nas.log")).start()
        try {
            for (i in 0 until 200) {
                if (Connections.doGet("http://$host:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
                Thread.sleep(100)
            }
            // the server the user adds: the stand-in's address, account and password, no SSL
            val server = QCL_Server().apply {
                name = "stand-in"; this.host = host; setPort(port.toString()); setSSL("0")
                username = "u"; password = "pw"; uniqueID = "stand-in-1"
            }
            // the user has accepted the agreement (what ServiceAgreementFragment does): the session manager starts
            QfileApplication.notifyUserAgree()
            shadowOf(Looper.getMainLooper()).idle()
            val result = runBlocking {
                QfileApplication.sessionModel.loginAsync(server,
                    SessionModel.LoginOption(changeMainServer = true, appendServerIfConnectSuccess = true))!!.await()
            }
            assertEquals("login: " + result.result, 0, result.errorCode)
            RemoteSessionManager.setMainRemoteSession(RemoteSession.Nas(server.uniqueID, server.cuid ?: ""))

            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + 20000
            var texts = screenTexts(main)
            while (System.currentTimeMillis() < end && !texts.containsAll(listOf("Public", "Multimedia"))) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                texts = screenTexts(main)
            }
            show(main, "start-folder")
            assertTrue("Folder tab shows $texts", texts.containsAll(listOf("Public", "Multimedia")))
        } finally {
            nas.destroy()
            nas.waitFor()
        }
    }
}
