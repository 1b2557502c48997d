package com.zendavel.qfile.ui.main.filetransfer

import android.Manifest
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.upload.MediaStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The photo auto-upload of the camera roll, set up from the File Transfer tab against the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraRollAutoUploadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The album setting, its tasks and backup records and the device's photos are kept for the process: removed after the test. */
    @After
    fun removeTheAlbumAutoUpload() {
        MediaStandIn.paths = listOf()
        runBlocking {
            AlbumAutoUploadConfig.removeSetting()
            QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(0)
            QfileApplication.roomDb.backupRecord().deleteAll()
        }
    }

    private fun photo(path: String, size: Int) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(size) { (it % 13).toByte() })
    }

    @Test
    fun onlyCameraRollUploadsItsTwoNewPhotosAtOnceAndTheCardShowsTheLastUpload() {
        bindTransferService()
        // WorkManager keeps its instance for the process: this test's application starts its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // two photos in the camera roll, one elsewhere, all listed by the device's MediaStore
        val c1 = photo("DCIM/Camera/c1.jpg", 40_000)
        val c2 = photo("DCIM/Camera/c2.jpg", 30_000)
        val other = photo("Pictures/Screenshots/s1.png", 2_000)
        MediaStandIn.paths = listOf(c1.path, c2.path, other.path)
        Robolectric.buildContentProvider(MediaStandIn::class.java).create(MediaStore.AUTHORITY)
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // File Transfer tab -> the photo card's Setup now -> Only camera roll -> (the only NAS) Home -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_file_transfer)
            val card = { main.findViewById<View?>(R.id.album_autoupload_card) }
            assertTrue(idleUntil { card()?.findViewById<View>(R.id.btn_go)?.isShown == true })
            card()!!.findViewById<View>(R.id.btn_go).performClick()
            click(main, main.getString(R.string.only_camera_roll))
            val home = main.getString(R.string.path_with_colon, "/home/Camera Uploads") + "/" + Build.MODEL
            assertTrue(idleUntil { windows(main).flatMap { views(it, TextView::class.java) }.any { it.isShown && it.isEnabled && it.text.toString() == home } })
            click(main, home)
            assertTrue(idleUntil { windows(main).flatMap { views(it, TextView::class.java) }.any { it.isShown && it.text.toString() == main.getString(R.string.save) } })
            val source = main.getString(R.string.auto_upload_source) + ": " + main.getString(R.string.only_camera_roll)
            show(main, "camera-roll-confirm", windows(main).last())
            val texts = windows(main).flatMap { views(it, TextView::class.java) }.filter { it.isShown }.map { it.text.toString() }
            assertTrue("the set-up shows $texts", texts.any { it.startsWith(source) })
            val cellular = windows(main).flatMap { views(it, View::class.java) }.first { it.id == R.id.setting_use_cellular_to_upload && it.isShown }
            views(cellular, androidx.appcompat.widget.SwitchCompat::class.java).first().performClick()
            click(main, main.getString(R.string.save))
            click(main, main.getString(R.string.cancel))
            // both camera-roll photos reach the NAS, neither failing on the way (a failed one is retried only later)
            val uploaded = { File(root, "home/Camera Uploads/${Build.MODEL}").walk().filter { it.isFile }.associateBy { it.name } }
            val both = idleUntil(25000) { uploaded()["c1.jpg"]?.length() == c1.length() && uploaded()["c2.jpg"]?.length() == c2.length() }
            val failed = runBlocking { QfileApplication.roomDb.autoUploads().getTaskWithStatus(TaskStatus.Failed) }
            assertTrue("on the NAS ${uploaded().keys}, failed ${failed.map { it.name + " " + it.error }}", both && failed.isEmpty())
            assertArrayEquals(c1.readBytes(), uploaded()["c1.jpg"]!!.readBytes())
            // the photo outside the camera roll is not uploaded
            assertEquals(setOf("c1.jpg", "c2.jpg"), uploaded().keys)
            // the set-up ends on the photo setting, naming the source chosen; back on the tab, the card tells when the last upload was
            val named = UiTestKit.screenTexts(main).any { it.startsWith(source) }
            show(main, "camera-roll-setting")
            assertTrue("the setting shows ${UiTestKit.screenTexts(main)}", named)
            main.onBackPressedDispatcher.onBackPressed()
            val none = main.getString(R.string.last_upload, "--")
            val lastUpload = main.getString(R.string.last_upload, "")
            val cardTexts = { card()?.let { views(it, TextView::class.java) }.orEmpty().filter { it.isShown }.map { it.text.toString() } }
            // and, once the tab's connection check is done (the clock moves on), that the uploads are done
            val done = "${main.getString(R.string.status)} : ${main.getString(R.string.complete)}"
            val ticking = { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) }
            val told = idleUntil { ticking(); cardTexts().any { it.startsWith(lastUpload) && it != none } && cardTexts().contains(done) }
            idleUntil(3000) { ticking(); false }
            show(main, "camera-roll-card")
            assertTrue("the card shows ${cardTexts()}", told && cardTexts().contains(done))
        }
    }
}
