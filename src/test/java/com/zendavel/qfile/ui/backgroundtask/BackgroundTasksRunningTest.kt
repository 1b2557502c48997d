package com.zendavel.qfile.ui.backgroundtask

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.tabs.TabLayout
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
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
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.filetransfer.ProgressInfo
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadProgressManager
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.folder.FolderBaseFrag
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import kotlinx.coroutines.flow.StateFlow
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
import java.time.Duration
import kotlin.concurrent.thread

/**
 * A download, an auto-upload and a NAS copy, each started from the main screen, are listed on
 * their background-task page while running (name, server, status text and colour, progress, rate),
 * then under Completed. A transfer is held mid-way by stopping the stand-in's process; the NAS copy
 * by the stand-in's copy pace (<folder>/.copy-rate), as the NAS must answer its status meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundTasksRunningTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Transfers, file operations and the folder auto-upload stay in the process's database. */
    @After
    fun dropTheTasks() {
        runBlocking {
            ServerConnectionManager.getAllServer().forEach { QfileApplication.roomDb.downloads().deleteAllWithServer(it.uniqueID) }
            QfileApplication.roomDb.fileTasks().deleteAll()
            QfileApplication.roomDb.uploads().deleteAll()
            FolderAutoUploadConfig.removeSetting()
            QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(1)
            QfileApplication.roomDb.backupRecord().deleteAll()
        }
    }

    /** Sends [signal] (STOP, CONT) to the stand-in's process: a stopped stand-in holds a transfer where it is. */
    private fun signal(nas: UiTestKit.Nas, signal: String) {
        val process = UiTestKit.Nas::class.java.getDeclaredField("process").apply { isAccessible = true }.get(nas) as Process
        assertEquals(0, ProcessBuilder("kill", "-$signal", process.pid().toString()).start().waitFor())
    }

    /** Lets the page's second-by-second reading run (the looper's clock moves only when told). */
    private fun nextSecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    private fun tab(activity: Activity, text: String) {
        val tabs = { views(activity.window.decorView, TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        assertTrue(idleUntil { tabs().any { it.text == text } })
        tabs().first { it.text == text }.select()
    }

    private fun rows(activity: Activity): List<View> =
        views(activity.window.decorView, View::class.java).filter { it.isShown && it.id == R.id.cl_middle_info }.map { it.parent as View }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else "" }

    private fun color(activity: Activity, row: View, res: Int) =
        assertEquals(ContextCompat.getColor(activity, res), row.findViewById<TextView>(R.id.tv_status).currentTextColor)

    /**
     * Menu -> Background task -> [page]: the row titled [title] while it runs, with [subtitle] (if given), the
     * status [status] in the processing colour, a progress between 1 and 99 and a rate; its screenshot is [shot].
     */
    private fun running(main: MainActivity, page: Int, title: String, subtitle: String?, status: Int, shot: String): Activity {
        main.selectBottomNavTab(R.id.main_nav_setting)
        click(main, main.getString(R.string.str_background_task))
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
        tab(tasks, tasks.getString(page))
        val row = { rows(tasks).firstOrNull { text(it, R.id.tv_title) == title } }
        val shown = idleUntil { nextSecond(); row()?.let { text(it, R.id.tv_transfer_rate).contains("/s") } == true }
        show(tasks, shot)
        assertTrue(shown)
        assertEquals(1, rows(tasks).count { text(it, R.id.tv_title) == title })
        subtitle?.let { assertEquals(it, text(row()!!, R.id.tv_subtitle)) }
        assertEquals(tasks.getString(status), text(row()!!, R.id.tv_status))
        color(tasks, row()!!, R.color.dn_taskStatusColor_Processing)
        val bar = row()!!.findViewById<ProgressBar>(R.id.pb_task_progress)
        assertTrue("progress ${bar.progress}", bar.isShown && bar.progress in 1..99)
        return tasks
    }

    /** Once done, the row titled [title] leaves the running ones and shows under Completed as [status], without progress. */
    private fun completed(tasks: Activity, title: String, status: Int, shot: String) {
        assertTrue(idleUntil(60000) { nextSecond(); rows(tasks).none { text(it, R.id.tv_title) == title } })
        tab(tasks, tasks.getString(R.string.completed))
        val row = { rows(tasks).firstOrNull { text(it, R.id.tv_title) == title && text(it, R.id.tv_status) == tasks.getString(status) } }
        assertTrue(idleUntil { nextSecond(); row() != null })
        show(tasks, shot)
        color(tasks, row()!!, R.color.dn_taskStatusColor_Success)
        assertTrue(!row()!!.findViewById<ProgressBar>(R.id.pb_task_progress).isShown)
    }

    /** Logs in to a stand-in whose Public holds docs and big.bin ([bytes]), as the user who allowed access to all files, and opens Public. */
    private fun inPublic(bytes: ByteArray, block: (UiTestKit.Nas, MainActivity, File) -> Unit) {
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        bindTransferService()
        UiTestKit.bindService(DownloadService::class.java)
        UiTestKit.bindService(FileActionService::class.java)
        ShadowEnvironment.addExternalDir("sdcard")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        val root = tmp.newFolder("nas")
        File(root, "Public/docs").mkdirs()
        File(root, "Public/big.bin").writeBytes(bytes)
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public", "big.bin")
            try {
                block(nas, main, root)
            } finally {
                signal(nas, "CONT")
            }
        }
    }

    /** Stops the stand-in, from a thread of its own, once [file] holds more than [bytes] bytes. */
    private fun stopPast(nas: UiTestKit.Nas, file: File, bytes: Long) =
        thread(isDaemon = true) { while (file.length() <= bytes) Thread.sleep(1); signal(nas, "STOP") }

    /** Long-presses big.bin and taps [action] in the selection's action sheet. */
    private fun selectionAction(main: MainActivity, action: String) {
        val row = views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }.filterIsInstance<QBU_BaseViewHolder>()
            .first { (it.itemInfoWrapper?.attached as? FileItem)?.name == "big.bin" }.itemView
        row.performLongClick()
        idleUntil(500) { false }
        val menu = UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<FolderBaseFrag>().last { it.isVisible }.actionMode().actionMode!!.menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "\u22ee" }.itemId, 0)
        clickIn(main, "Move", action)
    }

    /** Clicks [text] in the window of [main] that shows [windowText] (a dialog over the page). */
    private fun clickIn(main: MainActivity, windowText: String, text: String) {
        val window = { windows(main).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == windowText } } }
        assertTrue("no $windowText", idleUntil { window()?.let { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } == true })
        var v: View = views(window()!!, TextView::class.java).last { it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(1000) { false }
    }

    @Test
    fun aDownloadShowsItsProgressAndRateWhileRunningThenMovesToCompleted() {
        val bytes = ByteArray(64 * 1024 * 1024) { (it % 251).toByte() }
        inPublic(bytes) { nas, main, _ ->
            val downloads = tmp.newFolder("downloads")
            Settings().downloadFolderPath = downloads.path
            // the stand-in stops once a twentieth is on the device: the download stays running
            val saving = File(downloads, "stand-in/big.bin.download")
            val first = stopPast(nas, saving, bytes.size / 20L)
            selectionAction(main, "Save to downloads")
            first.join(30000)
            // the app's clock moves on, then a few more bytes let the download report how far it is
            nextSecond()
            val more = stopPast(nas, saving, saving.length())
            signal(nas, "CONT")
            more.join(30000)
            assertTrue(!first.isAlive && !more.isAlive)
            val tasks = running(main, R.string.action_download, "big.bin", "stand-in", R.string.str_downloading, "tasks-download-running")
            signal(nas, "CONT")
            assertTrue(idleUntil(60000) { File(downloads, "stand-in/big.bin").length() == bytes.size.toLong() })
            assertArrayEquals(bytes, File(downloads, "stand-in/big.bin").readBytes())
            completed(tasks, "big.bin", R.string.downloaded, "tasks-download-completed")
        }
    }

    @Test
    fun aNasCopyShowsTheNasProgressAndRateWhileRunningThenMovesToCompleted() {
        val bytes = ByteArray(4 * 1024 * 1024) { (it * 7 % 253).toByte() }
        inPublic(bytes) { _, main, root ->
            // the NAS copies 64 KB a second until the pace is lifted
            val pace = File(root, ".copy-rate").apply { writeText("65536") }
            selectionAction(main, "Copy")
            clickIn(main, "Select folder", "Public")
            clickIn(main, "Select folder", "docs")
            clickIn(main, "Select folder", "OK")
            // a name rule is asked for when none is kept
            if (idleUntil(3000) { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == "Apply" } } }) {
                clickIn(main, "Apply", "Apply")
            }
            // a file operation's row is titled by its server, the action beside it
            val tasks = running(main, R.string.file_operations, "stand-in", null, R.string.str_copying, "tasks-copy-running")
            assertEquals(tasks.getString(R.string.str_copy), text(rows(tasks).first(), R.id.tv_task_action))
            pace.delete()
            assertTrue(idleUntil(60000) { File(root, "Public/docs/big.bin").length() == bytes.size.toLong() })
            assertArrayEquals(bytes, File(root, "Public/docs/big.bin").readBytes())
            completed(tasks, "stand-in", R.string.success, "tasks-copy-completed")
        }
    }

    @Test
    fun aFolderAutoUploadShowsItsProgressAndRateWhileRunningThenMovesToCompleted() {
        bindTransferService()
        // WorkManager keeps its instance for the process: this test's application starts its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val size = 64L * 1024 * 1024
        File(Environment.getExternalStorageDirectory(), "Docs").mkdirs()
        java.io.RandomAccessFile(File(Environment.getExternalStorageDirectory(), "Docs/big.bin"), "rw").use { it.setLength(size) }
        val root = tmp.newFolder("nas")
        File(root, "home").mkdirs()
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            // Menu -> Auto upload -> the folder switch -> Add folder -> Docs, OK -> Next -> (the only NAS) Home -> Save
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_setting)
            assertTrue(idleUntil { main.findViewById<View>(R.id.menu_item_auto_upload)?.isShown == true })
            main.findViewById<View>(R.id.menu_item_auto_upload).findViewById<View>(R.id.cv_center).performClick()
            val setting = Robolectric.buildActivity(AutoUploadSettingActivity::class.java, nextStarted(main)).setup().get()
            setting.findViewById<View>(R.id.switch_folder_auto_upload).performClick()
            assertTrue(idleUntil { setting.findViewById<View>(R.id.tv_add_new_monitor_folder)?.isShown == true })
            setting.findViewById<View>(R.id.tv_add_new_monitor_folder).performClick()
            click(setting, "Docs")
            val button = { id: Int -> views(setting.window.decorView, Button::class.java).first { it.id == id && it.isShown } }
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains("big.bin") })
            button(R.id.btn_positive).performClick()
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).any { it.endsWith("/Docs") } })
            button(R.id.btn_positive).performClick()
            val home = setting.getString(R.string.path_with_colon, "/home/Auto Upload") + "/" + Build.MODEL
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(home) })
            click(setting, home)
            assertTrue(idleUntil { UiTestKit.screenTexts(setting).contains(setting.getString(R.string.save)) })
            views(setting.findViewById(R.id.setting_use_cellular_to_upload), SwitchCompat::class.java).first().performClick()
            click(setting, setting.getString(R.string.save))
            click(setting, setting.getString(R.string.cancel))
            // once bytes go, the stand-in is stopped: the upload stays running where it is
            @Suppress("UNCHECKED_CAST")
            val progress = AutoUploadProgressManager.infoFlow as StateFlow<List<ProgressInfo>>
            assertTrue(idleUntil(30000) { nextSecond(); progress.value.any { it.progress in 1..99 } })
            signal(nas, "STOP")
            try {
                val tasks = running(main, R.string.auto_upload, "big.bin", "stand-in", R.string.str_uploading, "tasks-auto-upload-running")
                signal(nas, "CONT")
                assertTrue(idleUntil(60000) { File(root, "home/Auto Upload/${Build.MODEL}").walk().any { it.name == "big.bin" && it.length() == size } })
                completed(tasks, "big.bin", R.string.uploaded, "tasks-auto-upload-completed")
            } finally {
                signal(nas, "CONT")
            }
        }
    }
}
