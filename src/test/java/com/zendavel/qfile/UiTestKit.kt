package com.zendavel.qfile

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.ServerSocket

/** What the UI tests share: looking at a screen as a user does, and the NAS stand-in they log in to. */
object UiTestKit {
    /** Runs the main looper until [activity] has started another activity (the splash waits on IO threads). */
    fun nextStarted(activity: Activity, timeoutMs: Long = 20000): Intent {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("${activity.javaClass.simpleName} started nothing in $timeoutMs ms")
    }

    /** Runs the main looper (and lets IO threads work) until [done] holds; false on time-out. */
    fun idleUntil(timeoutMs: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun <T : View> views(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList())

    /** The visible texts of a screen, view by view. */
    fun screenTexts(activity: Activity): List<String> =
        views(activity.window.decorView, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    /** The windows of [activity]: its own and those of its dialog fragments that show. */
    fun windows(activity: Activity): List<View> = listOf(activity.window.decorView) +
        ((activity as? FragmentActivity)?.let { fragments(it.supportFragmentManager) } ?: emptyList())
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }

    /**
     * Clicks the view (a row, a button) showing [text] in any window of [activity], again until
     * [next] shows (a list refreshed under the click drops it).
     */
    fun click(activity: Activity, text: String, next: String? = null) {
        val shown = { windows(activity).flatMap { views(it, TextView::class.java) }.filter { it.isShown && it.text.toString() == text } }
        for (attempt in 0 until 3) {
            assertTrue("no '$text' in ${windows(activity).flatMap { views(it, TextView::class.java) }.filter { it.isShown }.map { it.text }}",
                idleUntil { shown().isNotEmpty() })
            var v: View = shown().first()
            while (!v.isClickable && v.parent is View) v = v.parent as View
            v.performClick()
            if (next == null || idleUntil(5000) { windows(activity).any { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == next } } }) return
        }
    }

    /** Taps [view] as a finger does: down and up at the middle of its part that shows in its window; fails when less than half of it, or under 24 dp a side, shows. */
    fun tap(view: View) {
        val shown = android.graphics.Rect()
        val finger = 24 * view.resources.displayMetrics.density
        assertTrue("$view shows $shown of ${view.width}x${view.height}", view.getGlobalVisibleRect(shown) && shown.width() * 2 >= view.width &&
            shown.height() * 2 >= view.height && shown.width() >= finger && shown.height() >= finger)
        val t = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, shown.exactCenterX(), shown.exactCenterY(), 0))
        idleUntil(500) { false }
    }

    /** Prints what [activity] (or its window [root]) shows, view by view, and saves it as a PNG under the build dir (-Dbuild.dir, else target). */
    fun show(activity: Activity, name: String, root: View = activity.window.decorView): List<String> {
        println("== $name (${activity.javaClass.simpleName}) ==")
        views(root, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.forEach {
            println("  ${it.javaClass.simpleName}${if (it.id > 0) runCatching { " " + it.resources.getResourceEntryName(it.id) }.getOrDefault("") else ""}: ${it.text}")
        }
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val png = File(System.getProperty("build.dir", "target"), "screens/$name.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${png.absolutePath}")
        return screenTexts(activity)
    }

    /** The transfer services bound here; Robolectric never destroys a service when its test ends. */
    private val transferServices = mutableListOf<ServiceController<TransferService>>()

    /**
     * Robolectric binds no service itself: the transfer service's own binder goes to whoever binds it.
     * The services that earlier tests bound are destroyed first, which ends their transfer threads.
     */
    fun bindTransferService() {
        val application = RuntimeEnvironment.getApplication() as Application
        transferServices.filter { it.get().application !== application }.forEach { it.destroy(); transferServices.remove(it) }
        dropStaleServiceHolder(application)
        val service = Robolectric.buildService(TransferService::class.java)
        // set before create(): create() runs the looper, and with it the binds already queued
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(application, TransferService::class.java),
            service.get().onBind(Intent(application, TransferService::class.java)))
        service.create()
        transferServices.add(service)
    }

    /** The app's pages keep their bound services in one holder for the process: one made on an earlier test's application is dropped. */
    private fun dropStaleServiceHolder(application: Application) {
        val field = com.zendavel.qfile.ui.base.BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }
        val holder = field.get(null) ?: return
        if (holder.javaClass.getMethod("getCtx").invoke(holder) !== application) field.set(null, null)
    }

    /**
     * The app's coroutine services bound here, destroyed as the transfer services are; the tablet's
     * services share static queues that their onDestroy empties, so they are left running.
     */
    private val boundServices = mutableListOf<ServiceController<out android.app.Service>>()

    /** As [bindTransferService], for any bound service of the app ([cls]): its own binder goes to whoever binds it. */
    fun <T : android.app.Service> bindService(cls: Class<T>): T {
        val application = RuntimeEnvironment.getApplication() as Application
        // an earlier test's service would go on taking this test's tasks with its own, older application
        boundServices.filter { it.get().application !== application }.forEach { it.destroy(); boundServices.remove(it) }
        dropStaleServiceHolder(application)
        val service = Robolectric.buildService(cls)
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(Intent(application, cls),
            ComponentName(application, cls), service.get().onBind(Intent(application, cls)))
        if (service.get() is com.zendavel.qfile.model.CoroutineService) boundServices.add(service)
        return service.create().get()
    }

    /** The NAS stand-in (stubs/nas/NasStandIn.java) serving [root] to user "u"/"pw" on the address `nas.host` and a free port. */
    class Nas @JvmOverloads constructor(val root: File, log: File, secure: Boolean = false) : AutoCloseable {
        // the stand-in's address is a setting (the app treats 127.0.0.1 as a tunnel)
        val host: String = System.getProperty("nas.host", "127.0.0.2")
        val port = ServerSocket(0).use { it.localPort }
        /** With [secure]: the https port, and a plain port that sends to it (else 0). */
        val httpsPort = if (secure) ServerSocket(0).use { it.localPort } else 0
        val redirectPort = if (secure) ServerSocket(0).use { it.localPort } else 0
        private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", host, port.toString(), httpsPort.toString(), redirectPort.toString())
            .redirectErrorStream(true).redirectOutput(log).start()

        /** Unique in the test JVM: a later stand-in may get the same port, and the app's sessions outlive a test. */
        private val id = "stand-in-$port-${System.nanoTime()}"

        init {
            for (i in 0 until 200) {
                if (Connections.doGet("http://$host:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
                Thread.sleep(100)
            }
        }

        /** The server a user adds for the stand-in: its address, account and password, no SSL. */
        fun server(password: String = "pw") = QCL_Server().apply {
            name = "stand-in"; this.host = this@Nas.host; setPort(this@Nas.port.toString()); setSSL("0")
            username = "u"; this.password = password; uniqueID = this@Nas.id
        }

        /** Logs in as the user does once the agreement is accepted, and makes the stand-in the main session. */
        fun loginAsMain(server: QCL_Server = server()): QCL_Server {
            QfileApplication.notifyUserAgree()
            shadowOf(Looper.getMainLooper()).idle()
            val result = runBlocking {
                QfileApplication.sessionModel.loginAsync(server,
                    SessionModel.LoginOption(changeMainServer = true, appendServerIfConnectSuccess = true))!!.await()
            }
            assertEquals("login: " + result.result, 0, result.errorCode)
            RemoteSessionManager.setMainRemoteSession(RemoteSession.Nas(server.uniqueID, server.cuid ?: ""))
            return server
        }

        override fun close() {
            process.destroy()
            process.waitFor()
        }
    }

    /** Clicks the row showing [text] of a list (a dialog's choices) in any window of [activity]. */
    fun clickItem(activity: Activity, text: String) {
        val row = { windows(activity).flatMap { views(it, TextView::class.java) }.firstOrNull { it.isShown && it.text.toString() == text } }
        assertTrue("no '$text'", idleUntil { row() != null })
        var v: View = row()!!
        while (v.parent !is android.widget.AdapterView<*>) v = v.parent as View
        val list = v.parent as android.widget.AdapterView<*>
        val at = list.getPositionForView(v)
        list.performItemClick(v, at, list.getItemIdAtPosition(at))
    }
}
