/*
 * Two tests upload a file with the upload hash check on and check what ends up in a temporary
 * folder that UiTestKit.Nas serves as the NAS. The first test uses only the UI. It binds the
 * services into Robolectric and writes a file to shadow external storage. It then turns the
 * setting on in SettingActivity, picks the file through the folder page's floating menu, and waits
 * for the Room upload task to reach Success. The second test calls NasFileUpload directly and
 * changes the local file once its last byte is reported. It expects a ChecksumFail error. The
 * @After step turns the setting off again.
 */
package com.zendavel.qfile.ui.main.upload

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.upload.NasFileUpload
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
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

/** Uploads with "Check file integrity" on: the copy the NAS serves back is compared with the original. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadIntegrityTest {
    /**
     * TemporaryFolder gives each test fresh folders for the NAS root and its log, and deletes them
     * afterwards; newFolder("nas") is called once per test because the same name twice in one test
     * would throw.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun defaults() {
        // The setting is written through Settings, so it is not reset between tests here; turning
        // it off keeps a later test from uploading with the check on.
        Settings().isEnableUploadHashCheck = false
    }

    @Test
    fun withFileIntegrityOnAFileFromStorageIsUploadedAndChecked() {
        bindTransferService()
        // set(null, null) works only because holder is a static field; clearing it makes the pages
        // take the UploadService bound below instead of one kept from an earlier test's
        // application.
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(UploadService::class.java)
        // The shadow application hands this binder to any bindService call for the UploadService
        // component, because Robolectric does not bind services by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java),
            service.get().onBind(Intent(app, UploadService::class.java)))
        // onCreate runs after the binder is registered, so the service is both reachable and
        // created before any page asks for it.
        service.create()
        // Registers a primary external volume, so getExternalStorageDirectory below points at a
        // folder that the storage picker can list.
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val docs = File(Environment.getExternalStorageDirectory(), "Docs").apply { mkdirs() }
        // 70_000 bytes cycling 0..12 (byte 13 is 0 again), so a lost, repeated or shifted chunk
        // shows up in assertArrayEquals.
        val a = ByteArray(70_000) { (it % 13).toByte() }
        File(docs, "a.bin").writeBytes(a)
        val root = tmp.newFolder("nas")
        // The destination Public/up must already exist on the NAS for the folder page to open it.
        File(root, "Public/up").mkdirs()
        // use closes the NAS when the block ends, even when an assertion fails.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Menu -> Settings -> File integrity check: a tap on the switch itself asks, Continue turns it on
            main.selectBottomNavTab(R.id.main_nav_setting)
            click(main, main.getString(R.string.settings))
            // Robolectric does not start activities on its own, so SettingActivity is built here
            // with the intent that UiTestKit.nextStarted gives for main.
            val settings = Robolectric.buildActivity(com.zendavel.qfile.ui.main.menu.settings.SettingActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
            click(settings, settings.getString(R.string.file_integrity_check))
            // A lambda, so each call looks again: the switch appears only after the integrity page
            // opens, and isShown skips hidden switches.
            val switch = { views(settings.window.decorView, androidx.appcompat.widget.SwitchCompat::class.java).firstOrNull { it.isShown } }
            assertTrue(idleUntil { switch() != null })
            UiTestKit.tap(switch()!!)
            click(settings, settings.getString(R.string.continue_login))
            // Waits for both the stored setting and the switch's checked state, so the test knows
            // the Continue tap took effect.
            assertTrue(idleUntil { Settings().isEnableUploadHashCheck && switch()!!.isChecked })
            show(settings, "integrity-setting-on")
            settings.finish()
            main.selectBottomNavTab(R.id.main_nav_folder)
            click(main, "Public", "up")
            click(main, "up")
            // The condition never holds, so this only runs the looper for about 3000 before the
            // folder page's menu is looked up.
            idleUntil(3000) { false }
            // The last shown menu is the folder page's, which lies over the shares page's menu.
            val fab = views(main.window.decorView, QBU_FloatingActionMenu::class.java).last { it.isShown }
            // The last FloatingActionButton in the menu opens it; the upload action is tapped only
            // once it is shown.
            views(fab, FloatingActionButton::class.java).last().performClick()
            idleUntil { fab.findViewById<View>(R.id.file_action_upload)?.isShown == true }
            fab.findViewById<View>(R.id.file_action_upload).performClick()
            click(main, "Storage")
            click(main, "Docs", "a.bin")
            click(main, "a.bin")
            // btn_positive of the picker confirms the chosen a.bin.
            windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_positive && it.isShown }.performClick()
            // On the upload destination page, the confirm button has the id btn_login.
            assertTrue(idleUntil(5000) { windows(main).flatMap { views(it, Button::class.java) }.any { it.id == R.id.btn_login && it.isShown } })
            val confirm = windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_login && it.isShown }
            // the upload page shows the check on, as the settings keep it
            show(main, "integrity-upload-destination", confirm.rootView)
            // Finds the row by its label: climbs from the TextView to the first ancestor that
            // holds a SwitchCompat.
            var row: View = views(confirm.rootView, android.widget.TextView::class.java).first { it.text == main.getString(R.string.check_file_integrity) }
            while (views(row, androidx.appcompat.widget.SwitchCompat::class.java).isEmpty()) row = row.parent as View
            // single() also fails if that row holds more than one switch.
            assertTrue(views(row, androidx.appcompat.widget.SwitchCompat::class.java).single().isChecked)
            confirm.performClick()
            // Reads all upload tasks from Room on the IO dispatcher; singleOrNull gives null while
            // a.bin has no task, or if it has several.
            val done = { runBlocking(Dispatchers.IO) { QfileApplication.roomDb.uploads().getAllTask() }.singleOrNull { it.name == "a.bin" } }
            // Polls up to 30000 for Success; on failure, the message shows the task's status, its
            // error and every stored task.
            assertTrue("upload ended as ${done()?.status} ${done()?.error} of ${runBlocking(Dispatchers.IO) { QfileApplication.roomDb.uploads().getAllTask() }}", idleUntil(30000) { done()?.status == TaskStatus.Success })
            // After Success, the NAS copy must equal the bytes written to storage.
            assertArrayEquals(a, File(root, "Public/up/a.bin").readBytes())
        }
    }

    /** A file changed on the device while it went up: the NAS's copy differs, and the upload fails with the checksum status. */
    @Test
    fun anUploadWhoseCopyOnTheNasDiffersFails() {
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        // 5_000 bytes cycling 0..6; the edit below writes 5_000 bytes of 9, which differ from
        // these.
        val before = ByteArray(5_000) { (it % 7).toByte() }
        val local = tmp.newFile("c.bin").apply { writeBytes(before) }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val server = nas.loginAsMain()
            // Builds the API on the session of the server that loginAsMain returned; !! makes the
            // test fail at once if there is no session or API.
            val api = runBlocking { QfileApi.createApi(QfileApplication.sessionModel.obtainSessionAsync(server.uniqueID).await().session!!)!! }
            var sent = 0L
            // The progress callback adds each reported count to sent. When sent reaches 5_000,
            // every byte has gone, and local is overwritten, so the file the check reads
            // afterwards no longer matches what the NAS stored.
            val upload = NasFileUpload(api, local, "/Public", "c.bin", 0, { _, _ -> }, { n ->
                sent += n
                // the last byte has gone: the file is edited on the device
                if (sent == before.size.toLong()) local.writeBytes(ByteArray(before.size) { 9 })
            }, true)
            // runCatching keeps the exception that run throws, so its message can be compared.
            val failure = runCatching { runBlocking { upload.run("") {} } }.exceptionOrNull()
            // The failure's message must be the enum name ChecksumFail.
            assertEquals(TransferError.ChecksumFail.name, failure?.message)
            // The NAS keeps the bytes as sent before the edit, so the mismatch comes from the
            // device's file only.
            assertArrayEquals(before, File(root, "Public/c.bin").readBytes())
        }
    }
}
