package com.zendavel.qfile.ui.main.filetransfer

import android.app.AppOpsManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.PowerManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.UiTestKit
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorActivity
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.lang.reflect.Modifier
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync
import com.zendavel.qfile.qsyncpro.core.DetectFileChange
import com.zendavel.qfile.qsyncpro.core.FileOperateManager
import com.zendavel.qfile.qsyncpro.core.FilterDirManager
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager
import com.zendavel.qfile.qsyncpro.database.base.QsyncProSQLiteDatabaseManager
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileConflictPolicy
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager

/** Qsync from the File Transfer tab: a pair of a local and a NAS folder that the engine syncs both ways. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QsyncPairTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A phone on Wi-Fi whose user gave the app access to all files and let it run in the background. */
    private fun devicePermitsSync() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** Picks the folder [path] (names from the selector's root) in the folder selector that [main] opened, and hands its result back. */
    private fun pickFolder(main: MainActivity, vararg path: String) {
        val intent = nextStarted(main)
        val selector = Robolectric.buildActivity(FolderSelectorActivity::class.java, intent).setup().get()
        show(selector, "qsync-selector-" + path.first())
        for (name in path) {
            click(selector, name)
            assertTrue(idleUntil { views(selector.findViewById(R.id.breadcrumbContainer), TextView::class.java).any { it.text.toString() == name } })
        }
        show(selector, "qsync-selector-" + path.last())
        click(selector, selector.getString(R.string.set_location))
        assertTrue(idleUntil { selector.isFinishing })
        shadowOf(main).receiveResult(intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    private fun menuAction(main: MainActivity, id: Int, screen: String? = null) {
        val bar = { UiTestKit.windows(main).flatMap { views(it, Toolbar::class.java) }.firstOrNull { it.isShown && it.menu.findItem(id)?.isVisible == true } }
        assertTrue("${UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.filter { it.isShown }.map { it.text }}", idleUntil { bar() != null })
        if (screen != null) show(main, screen, UiTestKit.windows(main).last())
        bar()!!.menu.performIdentifierAction(id, 0)
    }

    /**
     * Qsync's managers are process-wide singletons made with the first context they are given; in a run they
     * would keep the application (and databases) of the first test that used them. This test's application gets its own.
     */
    private fun freshQsyncManagers() {
        listOf(SyncFileManager::class.java, FolderSyncPairManager::class.java, QsyncProSQLiteDatabaseManager::class.java,
            SyncFileConflictPolicy::class.java, SyncProcessHelper::class.java, DetectFileChange::class.java, FilterDirManager::class.java,
            FileOperateManager::class.java, FolderSyncManager::class.java, TransferManager::class.java).forEach { cls ->
            cls.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == cls }.forEach { it.isAccessible = true; it.set(null, null) }
        }
        QsyncProSQLiteDatabaseManager.initDatabase(RuntimeEnvironment.getApplication())
        QsyncStatusShared::class.java.getDeclaredField("mContext").apply { isAccessible = true }
            .set(QsyncStatusShared.getInstance(), RuntimeEnvironment.getApplication())
    }

    @Test
    fun aPairMadeThroughGoSyncsFourFilesBothWays() {
        freshQsyncManagers()
        devicePermitsSync()
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "home/.Qsync/sync").mkdirs()
        File(root, "home/.Qsync/sync/n1.txt").writeText("from the NAS 1")
        File(root, "home/.Qsync/sync/n2.txt").writeText("from the NAS 2")
        val local = File(Environment.getExternalStorageDirectory(), "QsyncLocal").apply { mkdirs() }
        File(local, "l1.txt").writeText("from the phone 1")
        File(local, "l2.txt").writeText("from the phone 2")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
            val server = nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-qsync" })
            // the session model outlives a test's application (the run's first test made it and saves servers in its list):
            // the server list of this application, that "Select NAS to sync" reads, holds the stand-in as the user's app would
            QBW_ServerController(QfileApplication.applicationContext).let { if (it.getServer(server.uniqueID) == null) it.newServer(server) }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the user closes the assistant's introduction that a first start shows
            idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet>().forEach { it.dismiss() }
            main.selectBottomNavTab(R.id.main_nav_file_transfer)
            // Qsync's Go: the only saved NAS is chosen and logged in to for Qsync, then the pair page opens
            val go = { views(main.window.decorView, android.view.View::class.java).firstOrNull { it.id == R.id.btn_go && it.isShown } }
            assertTrue(idleUntil { go() != null })
            go()!!.performClick()
            click(main, main.getString(R.string.choose_paired_local_folder))
            pickFolder(main, "Internal storage", "QsyncLocal")
            click(main, main.getString(R.string.choose_paired_remote_folder))
            pickFolder(main, "Qsync", "sync")
            show(main, "qsync-pair-chosen", UiTestKit.windows(main).last())
            // a first pair goes on to its settings (Qsync is not on yet), whose Done sets it up
            menuAction(main, R.id.action_next)
            // on the pair's settings the user turns smart delete on through its row
            val smartDelete = { UiTestKit.windows(main).flatMap { views(it, android.view.View::class.java) }.firstOrNull { it.id == R.id.item_smart_delete && it.isShown } }
            assertTrue(idleUntil { smartDelete() != null })
            smartDelete()!!.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); it.performClick() }
            menuAction(main, R.id.action_done, "qsync-pair-settings")
            val synced = idleUntil(120000) { listOf("n1.txt", "n2.txt").all { File(local, it).exists() } && listOf("l1.txt", "l2.txt").all { File(root, "home/.Qsync/sync/$it").exists() } }
            show(main, "qsync-pair-saved")
            assertTrue("phone ${local.list()?.toList()}, NAS ${File(root, "home/.Qsync/sync").list()?.toList()}", synced)
            assertTrue(File(local, "n2.txt").readText() == "from the NAS 2" && File(root, "home/.Qsync/sync/l1.txt").readText() == "from the phone 1")
            // the engine reads smart delete from Qsync's preferences
            assertTrue(main.getSharedPreferences("qsync_preferences", android.content.Context.MODE_PRIVATE)
                .getBoolean(SystemConfigQsync.PREFERENCES_GLOBAL_SETTING_SMART_DELETE, false))
            // back on the File Transfer tab, the Qsync card tells of the sync tasks, not of setting up
            main.onBackPressedDispatcher.onBackPressed()
            assertTrue(idleUntil { screenTexts(main).contains(main.getString(R.string.qsync_sychronization_tasks)) })
            show(main, "qsync-card")
            // and the toolbar has the tab's title again, not the closed page's
            assertTrue(screenTexts(main).contains(main.getString(R.string.main_menu_file_transfer)) && !screenTexts(main).contains(main.getString(R.string.str_manage_paired_folders)))
            // the Qsync tab of the background tasks lists the files that the sync completed
            main.selectBottomNavTab(R.id.main_nav_setting)
            click(main, main.getString(R.string.str_background_task))
            val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
            click(tasks, tasks.getString(R.string.qsync))
            click(tasks, tasks.getString(R.string.completed))
            assertTrue(idleUntil { screenTexts(tasks).contains("n2.txt") })
            show(tasks, "qsync-tasks-completed")
            // the user deletes a synced file on the phone: smart delete lists that file, and none of the downloads' temp files
            main.selectBottomNavTab(R.id.main_nav_file_transfer)
            assertTrue(File(local, "n1.txt").delete())
            // the card's more menu offers smart delete once the card has Qsync's status (before, it tells of the status)
            val smartDeleteRow = { UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.any { it.isShown && it.text.toString() == main.getString(R.string.menu_title_action_smart_delete) } }
            for (i in 0 until 6) {
                main.findViewById<android.view.View>(R.id.qsync_card).findViewById<android.view.View>(R.id.iv_status_more).performClick()
                if (idleUntil(2000) { smartDeleteRow() }) break
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
            }
            click(main, main.getString(R.string.menu_title_action_smart_delete))
            val deleted = { UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.filter { it.id == R.id.qbu_base_item_filename && it.isShown }.map { it.text.toString() } }
            assertTrue("${deleted()}", idleUntil { deleted() == listOf("n1.txt") })
            show(main, "qsync-smart-delete")
        }
    }
}
