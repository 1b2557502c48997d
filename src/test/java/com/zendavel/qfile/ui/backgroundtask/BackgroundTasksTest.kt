/*
 * Robolectric tests that drive the app's screens to start an upload and a folder auto-upload
 * against a local NAS process, then open the background-task screen and read its rows. Each test
 * builds its files under the TemporaryFolder and on the shadowed external storage, logs in through
 * UiTestKit.Nas and waits with idleUntil. The running-upload test depends on a fixed order: wait
 * for progress, stop the NAS process, check the running row, continue the process, wait for the
 * full file, then check Completed. The helpers re-query the view tree on each call, and the @After
 * step clears the shared Room tables the tests write to.
 */
package com.zendavel.qfile.ui.backgroundtask

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import androidx.work.impl.WorkManagerImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import java.time.Duration

/** The background-task pages list their tasks through the task list, against the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundTasksTest {
    /**
     * Gives each test a fresh NAS root and log file, which are deleted after the test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** The uploads, and a folder auto-upload with its tasks and records, stay for the process. */
    @After
    fun dropTheUploads() {
        // Deletes inside runBlocking so the @After step finishes only after the database work is
        // done.
        runBlocking {
            QfileApplication.roomDb.uploads().deleteAll()
            FolderAutoUploadConfig.removeSetting()
            // Only auto-upload tasks of type 1 are deleted, so rows of other task types stay.
            QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(1)
            QfileApplication.roomDb.backupRecord().deleteAll()
        }
    }

    /** Sends [signal] (STOP, CONT) to the stand-in's process: a stopped stand-in holds a transfer where it is. */
    private fun signal(nas: UiTestKit.Nas, signal: String) {
        // Reads the private process field by reflection to get the NAS process's pid.
        val process = UiTestKit.Nas::class.java.getDeclaredField("process").apply { isAccessible = true }.get(nas) as Process
        // Runs the system kill command with -STOP or -CONT and asserts exit code 0, so a missing
        // process fails the test here and does not show up later as a hang.
        assertEquals(0, ProcessBuilder("kill", "-$signal", process.pid().toString()).start().waitFor())
    }

    /** Lets the page's second-by-second reading run (the looper's clock moves only when told). */
    private fun nextSecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    /**
     * Returns nothing; it fails the test if no tab with exactly this text shows up in time.
     */
    private fun tab(activity: Activity, text: String) {
        // A lambda, so each call reads the view tree again and sees tabs that appear between
        // retries; tabs from every shown TabLayout are flattened into one list.
        val tabs = { views(activity.window.decorView, TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        assertTrue(idleUntil { tabs().any { it.text == text } })
        // If two shown layouts have a tab with the same text, the first one found is selected.
        tabs().first { it.text == text }.select()
    }

    /** The task rows the page shows: each row's texts, by view id name. */
    private fun rows(activity: Activity): List<View> =
        views(activity.window.decorView, View::class.java).filter { it.isShown && it.id == R.id.cl_middle_info }.map { it.parent as View }

    /**
     * A hidden TextView reads as the empty string, so an assertion on a hidden field compares with
     * "" and not with its last text.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else "" }

    @Test
    fun anUploadIsListedWithItsProgressAndRateWhileRunningThenUnderCompleted() {
        // The transfer service is bound before any activity is built.
        bindTransferService()
        // Clears BaseToolbarActivity's static holder before MainActivity is built.
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(UploadService::class.java)
        // Registers the binder of this UploadService instance for bindService, so the app binds to
        // the same service whose progressInfoFlow is read below.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java),
            service.get().onBind(Intent(app, UploadService::class.java)))
        service.create()
        // the device's storage, and the user's grant of access to all files
        val storage = Environment.getExternalStorageDirectory()
        ShadowEnvironment.addExternalDir("primary")
        // Grants all-files access, which the upload picker needs to list Docs.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val big = File(storage, "Docs/big.bin").apply { parentFile!!.mkdirs() }
        // 64 MiB, or 67,108,864 bytes, so the transfer lasts long enough to be stopped part-way.
        val size = 64L * 1024 * 1024
        // setLength sizes the file without writing its content.
        java.io.RandomAccessFile(big, "rw").use { it.setLength(size) }
        val root = tmp.newFolder("nas")
        // The empty Public folder is the upload target that is checked at the end.
        File(root, "Public").mkdirs()
        // use closes the NAS when the block ends, including on a failed assertion.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public")
            // The condition is never true, so this only lets the looper run until the time limit.
            idleUntil(3000) { false }
            // Public's floating menu -> Upload -> Storage -> Docs -> big.bin -> OK -> Upload
            val fab = views(main.window.decorView, QBU_FloatingActionMenu::class.java).last { it.isShown }
            // The last FloatingActionButton in the menu opens it.
            views(fab, FloatingActionButton::class.java).last().performClick()
            idleUntil { fab.findViewById<View>(R.id.file_action_upload)?.isShown == true }
            fab.findViewById<View>(R.id.file_action_upload).performClick()
            click(main, "Storage")
            click(main, "Docs", "big.bin")
            click(main, "big.bin")
            // Searches every window, because the picker's confirm button can sit in a dialog and
            // not in the activity's own view tree.
            windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_positive && it.isShown }.performClick()
            // Waits for a shown btn_login in any window and then taps it.
            assertTrue(idleUntil { windows(main).flatMap { views(it, Button::class.java) }.any { it.id == R.id.btn_login && it.isShown } })
            windows(main).flatMap { views(it, Button::class.java) }.first { it.id == R.id.btn_login && it.isShown }.performClick()
            // once bytes go, the stand-in is stopped: the upload stays running where it is
            assertTrue(idleUntil { nextSecond(); service.get().progressInfoFlow.value.any { it.progress in 1..99 } })
            // Stopping only after progress is between 1 and 99 holds the upload part-way.
            signal(nas, "STOP")
            // The finally block continues the process even when an assertion fails, so the NAS is
            // never left stopped.
            try {
                // Menu -> Background task: the Upload page lists the running upload
                main.selectBottomNavTab(R.id.main_nav_setting)
                click(main, main.getString(R.string.str_background_task))
                // Robolectric only records the started intent, so nextStarted hands it to
                // buildActivity to create the activity.
                val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
                tab(tasks, tasks.getString(R.string.action_upload))
                val running = { rows(tasks).firstOrNull { text(it, R.id.tv_title) == "big.bin" } }
                // Each retry moves the clock 1.1 s so the page's per-second refresh runs; the rate
                // text appears once it contains "/s".
                assertTrue(idleUntil { nextSecond(); running()?.let { text(it, R.id.tv_transfer_rate).contains("/s") } == true })
                // The running row is captured once here, while the Completed row below is searched
                // again on each use.
                val row = running()!!
                show(tasks, "tasks-upload-running")
                // The subtitle is the server's name.
                assertEquals("stand-in", text(row, R.id.tv_subtitle))
                assertEquals(tasks.getString(R.string.str_uploading), text(row, R.id.tv_status))
                assertEquals(ContextCompat.getColor(tasks, R.color.dn_taskStatusColor_Processing), row.findViewById<TextView>(R.id.tv_status).currentTextColor)
                val bar = row.findViewById<ProgressBar>(R.id.pb_task_progress)
                // A value strictly between 0 and 100 shows the row reflects the held, partial
                // transfer.
                assertTrue("progress ${bar.progress}", bar.isShown && bar.progress in 1..99)
                signal(nas, "CONT")
                // Waits up to 60 s for the full 67,108,864 bytes on the NAS.
                assertTrue(idleUntil(60000) { File(root, "Public/big.bin").length() == size })
                // it moves to Completed
                assertTrue(idleUntil { nextSecond(); rows(tasks).none { text(it, R.id.tv_title) == "big.bin" } })
                tab(tasks, tasks.getString(R.string.completed))
                // Re-queries each time because the list may rebind or replace its row views.
                val done = { rows(tasks).firstOrNull { text(it, R.id.tv_title) == "big.bin" } }
                assertTrue(idleUntil { nextSecond(); done() != null })
                show(tasks, "tasks-upload-completed")
                assertEquals(tasks.getString(R.string.uploaded), text(done()!!, R.id.tv_status))
                assertEquals(ContextCompat.getColor(tasks, R.color.dn_taskStatusColor_Success), done()!!.findViewById<TextView>(R.id.tv_status).currentTextColor)
                // A completed row hides its progress bar.
                assertTrue(!done()!!.findViewById<ProgressBar>(R.id.pb_task_progress).isShown)
            } finally {
                // Sending CONT to a process that is already running still exits with 0, so this
                // repeat does not fail.
                signal(nas, "CONT")
            }
        }
    }

    @Test
    fun aFolderAutoUploadIsListedUnderCompleted() {
        bindTransferService()
        // WorkManager keeps its instance for the process: this test's application starts its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            // Nulls both static instances by reflection so WorkManager is initialised again for
            // this test's application.
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), "Docs").mkdirs()
        // A small 3-byte file, so the auto-upload finishes without having to be held.
        File(Environment.getExternalStorageDirectory(), "Docs/d.txt").writeText("doc")
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        // Deletes every saved server first, so the NAS logged in below is the only one the
        // destination step lists.
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // Menu -> Auto upload -> the folder switch -> Add folder -> Docs, OK -> Next -> (the only NAS) Home -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_setting)
            assertTrue(idleUntil { main.findViewById<View>(R.id.menu_item_auto_upload)?.isShown == true })
            // The click goes to cv_center inside the menu item, not to the item itself.
            main.findViewById<View>(R.id.menu_item_auto_upload).findViewById<View>(R.id.cv_center).performClick()
            val setting = Robolectric.buildActivity(AutoUploadSettingActivity::class.java, nextStarted(main)).setup().get()
            // Turning the folder switch on shows the add-folder entry.
            setting.findViewById<View>(R.id.switch_folder_auto_upload).performClick()
            assertTrue(idleUntil { setting.findViewById<View>(R.id.tv_add_new_monitor_folder)?.isShown == true })
            setting.findViewById<View>(R.id.tv_add_new_monitor_folder).performClick()
            click(setting, "Docs")
            val button = { id: Int -> views(setting.window.decorView, Button::class.java).first { it.id == id && it.isShown } }
            // d.txt is listed once Docs is opened, which shows the picker has read the folder.
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains("d.txt") })
            button(R.id.btn_positive).performClick()
            // After the first OK, the chosen path ending in /Docs is shown before the second OK.
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).any { it.endsWith("/Docs") } })
            button(R.id.btn_positive).performClick()
            // For example, if Build.MODEL were "X", this is the path_with_colon text for
            // "/home/Auto Upload" followed by "/X".
            val home = setting.getString(R.string.path_with_colon, "/home/Auto Upload") + "/" + Build.MODEL
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(home) })
            click(setting, home)
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(setting.getString(R.string.save)) })
            // Taps the first SwitchCompat inside the cellular-upload setting, which flips its
            // state.
            views(setting.findViewById(R.id.setting_use_cellular_to_upload), androidx.appcompat.widget.SwitchCompat::class.java).first().performClick()
            click(setting, setting.getString(R.string.save))
            click(setting, setting.getString(R.string.cancel))
            // Walks the whole tree, because the file may land in a subfolder below the model
            // folder; waits up to 30 s.
            assertTrue(idleUntil(30000) { File(root, "home/Auto Upload/${Build.MODEL}").walk().any { it.name == "d.txt" } })
            // Menu -> Background task -> Auto upload -> Completed
            click(main, main.getString(R.string.str_background_task))
            val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
            tab(tasks, tasks.getString(R.string.auto_upload))
            // The first call opens the Auto upload page, and the second opens Completed within it.
            tab(tasks, tasks.getString(R.string.completed))
            // Matches both title and status, so a row for d.txt with any other status is not
            // taken.
            val done = { rows(tasks).firstOrNull { text(it, R.id.tv_title) == "d.txt" && text(it, R.id.tv_status) == tasks.getString(R.string.uploaded) } }
            assertTrue(idleUntil { nextSecond(); done() != null })
            show(tasks, "tasks-auto-upload-completed")
            // The subtitle names the server the file went to.
            assertEquals("stand-in", text(done()!!, R.id.tv_subtitle))
            assertEquals(ContextCompat.getColor(tasks, R.color.dn_taskStatusColor_Success), done()!!.findViewById<TextView>(R.id.tv_status).currentTextColor)
        }
    }
}
