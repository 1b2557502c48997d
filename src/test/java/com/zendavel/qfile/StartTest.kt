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
}
