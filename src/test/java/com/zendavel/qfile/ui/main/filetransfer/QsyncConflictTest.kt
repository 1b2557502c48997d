package com.zendavel.qfile.ui.main.filetransfer

import android.app.AppOpsManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.core.DetectFileChange
import com.zendavel.qfile.qsyncpro.core.FileOperateManager
import com.zendavel.qfile.qsyncpro.core.FilterDirManager
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabase
import com.zendavel.qfile.qsyncpro.database.base.QsyncProDatabase
import com.zendavel.qfile.qsyncpro.database.base.QsyncProSQLiteDatabaseManager
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileConflictPolicy
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.lang.reflect.Modifier

/**
 * A file changed on the phone and on the NAS since its last sync, under each conflict policy of the pair's
 * settings page. Pairs are made through Go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QsyncConflictTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The conflict policy is stored per NAS in the common database, which outlives the test's application: dropped. */
    @After
    fun dropPolicy() {
        com.lanmetro.common.library.database.QCL_ServerProfileListDatabaseManager(RuntimeEnvironment.getApplication())
            .insertOrUpdate(android.content.ContentValues().apply { putNull("conflict_policy") }, "stand-in-qsync")
        com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr.getInstance().let { for (i in 0 until 5) it.closeDialog() }
    }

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

    /** Qsync's managers are process-wide singletons bound to the first application: this test's application gets its own. */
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

    /**
     * The qsyncpro_db that an app of database [version] left: its TransferStatus has no is_on_conflict yet. The app
     * opens it at its own version (Qsync's managers are made again after this).
     */
    private fun olderQsyncDatabase(version: Int) {
        val app = RuntimeEnvironment.getApplication()
        app.deleteDatabase(QsyncProDatabase.DATABASENAME)
        QsyncProSQLiteDatabaseManager(app, QsyncProDatabase.DATABASENAME, null, version).writableDatabase.run {
            execSQL("DROP TABLE " + QsyncTransferDatabase.TABLENAME)
            execSQL(QsyncTransferDatabase.CREATE_TABLE_SQL.replace(", " + QsyncTransferDatabase.COLUMNNAME_IS_ON_CONFLICT + " INTEGER default 0", ""))
            query(QsyncTransferDatabase.TABLENAME, null, null, null, null, null, null).use { assertTrue(it.getColumnIndex(QsyncTransferDatabase.COLUMNNAME_IS_ON_CONFLICT) < 0) }
            close()
        }
    }

    private fun pickFolder(main: MainActivity, vararg path: String) {
        val intent = nextStarted(main)
        val selector = Robolectric.buildActivity(FolderSelectorActivity::class.java, intent).setup().get()
        for (name in path) {
            click(selector, name)
            assertTrue(idleUntil { views(selector.findViewById(R.id.breadcrumbContainer), TextView::class.java).any { it.text.toString() == name } })
        }
        click(selector, selector.getString(R.string.set_location))
        assertTrue(idleUntil { selector.isFinishing })
        shadowOf(main).receiveResult(intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    private fun menuAction(main: MainActivity, id: Int, screen: String? = null) {
        val bar = { UiTestKit.windows(main).flatMap { views(it, Toolbar::class.java) }.firstOrNull { it.isShown && it.menu.findItem(id)?.isVisible == true } }
        assertTrue(idleUntil { bar() != null })
        if (screen != null) show(main, screen, UiTestKit.windows(main).last())
        bar()!!.menu.performIdentifierAction(id, 0)
    }

    private fun shownView(main: MainActivity, id: Int) =
        UiTestKit.windows(main).flatMap { views(it, View::class.java) }.firstOrNull { it.id == id && it.isShown }

    /**
     * From the File Transfer tab: Qsync's Go, the phone's folder QsyncLocal and the NAS's Qsync/sync, Next; [settings]
     * sets the pair's page, then Done. Returns the main screen.
     */
    private fun makePair(nas: UiTestKit.Nas, settings: (MainActivity) -> Unit): MainActivity {
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        val server = nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-qsync" })
        QBW_ServerController(QfileApplication.applicationContext).let { if (it.getServer(server.uniqueID) == null) it.newServer(server) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet } }
        UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet>().forEach { it.dismiss() }
        main.selectBottomNavTab(R.id.main_nav_file_transfer)
        val go = { views(main.window.decorView, View::class.java).firstOrNull { it.id == R.id.btn_go && it.isShown } }
        assertTrue(idleUntil { go() != null })
        go()!!.performClick()
        click(main, main.getString(R.string.choose_paired_local_folder))
        pickFolder(main, "Internal storage", "QsyncLocal")
        click(main, main.getString(R.string.choose_paired_remote_folder))
        pickFolder(main, "Qsync", "sync")
        menuAction(main, R.id.action_next)
        assertTrue(idleUntil { shownView(main, R.id.limit_transfer_file_size) != null })
        // dialogs left open by the set-up would hold back the page's own (the dialog manager shows one at a time): closed
        val dialogs = com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr.getInstance()
        for (i in 0 until 5) { if (!dialogs.isDialogShowing()) break; dialogs.closeDialog(); idleUntil(500) { false } }
        settings(main)
        menuAction(main, R.id.action_done, "qsync-settings")
        return main
    }

    /** Waits for [done] while the clock moves on (the status queries are delayed messages on Qsync's own looper). */
    private fun ticking(timeoutMs: Long, done: () -> Boolean) =
        idleUntil(timeoutMs) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); done() }

    /** The Qsync card's "Status : ..." text. */
    private fun cardStatus(main: MainActivity): String? {
        val card = main.findViewById<View>(R.id.qsync_card) ?: return null
        return views(card, TextView::class.java).map { it.text.toString() }.firstOrNull { it.startsWith(main.getString(R.string.status)) }
    }

    /**
     * A pair of QsyncLocal and the NAS's Qsync/sync whose settings page sets [policy] (a row of its conflict policy
     * list, null: left as it is) syncs c.txt; then c.txt changes on the NAS and on the phone. Returns the phone's and
     * the NAS's folder once [settled] holds for them.
     */
    private fun conflict(policy: String?, olderDatabase: Int? = null, settled: (MainActivity, File, File) -> Boolean) {
        if (olderDatabase != null) olderQsyncDatabase(olderDatabase)
        freshQsyncManagers()
        devicePermitsSync()
        bindTransferService()
        val root = tmp.newFolder("nas")
        val nasDir = File(root, "home/.Qsync/sync").apply { mkdirs() }
        File(nasDir, "c.txt").writeText("base")
        val local = File(Environment.getExternalStorageDirectory(), "QsyncLocal").apply { mkdirs() }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val main = makePair(nas) { main ->
                if (policy != null) {
                    shownView(main, R.id.group_conflict_policy)!!.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); it.performClick() }
                    val list = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d -> views(d, android.widget.ListView::class.java).firstOrNull() } }
                    assertTrue(ticking(10000) { list() != null })
                    show(main, "qsync-conflict-policy", UiTestKit.windows(main).last())
                    val index = main.resources.getStringArray(R.array.set_up_policies_to_handle_name_conflicts_during_file_synchronization).indexOf(policy)
                    list()!!.let { it.performItemClick(it.getChildAt(index), index, it.getItemIdAtPosition(index)) }
                    views(ShadowDialog.getLatestDialog().window!!.decorView, android.widget.Button::class.java).first { it.text.toString() == main.getString(R.string.done) }.performClick()
                    assertTrue(idleUntil { UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.any { it.id == R.id.value_conflict_policy && it.text.toString() == policy } })
                }
            }
            assertTrue(idleUntil(120000) { File(local, "c.txt").exists() })
            main.onBackPressedDispatcher.onBackPressed()
            // the first sync is over when the card says so
            val complete = "${main.getString(R.string.status)} : ${main.getString(R.string.complete)}"
            assertTrue("${local.list()?.toList()} ${cardStatus(main)}", ticking(60000) { cardStatus(main) == complete })
            // the main screen is the one in front again (its resume tells the dialog manager so)
            com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr.getInstance().setTopActivity(main)
            File(nasDir, "c.txt").writeText("changed on the NAS")
            File(local, "c.txt").writeText("changed on the phone!")
            val done = ticking(120000) { settled(main, local, nasDir) }
            show(main, "qsync-conflict-settled")
            val state = { "phone ${local.listFiles()?.map { it.name + "=" + it.readText() }}, NAS ${nasDir.listFiles()?.map { it.name + "=" + it.readText() }}" }
            assertTrue(state(), done)
            // once settled, the file is neither asked about nor resolved again
            ticking(8000) { false }
            val asking = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
                ?.let { d -> views(d, android.widget.RadioButton::class.java).any { it.text.toString() == main.getString(R.string.app_rename_local_file) } } == true
            assertTrue(state(), !asking && settled(main, local, nasDir))
        }
    }

    private fun texts(dir: File) = dir.listFiles()!!.filter { it.isFile && !it.name.startsWith(".") }.associate { it.name to it.readText() }

    @Test
    fun letMeDecideAsksAndTheChoiceIsCarriedOut() = letMeDecide(null)

    /** The app's qsyncpro_db is one of database version 3 (TransferStatus without is_on_conflict): the same. */
    @Test
    fun letMeDecideAsksWithTheQsyncDatabaseOfAnOlderVersion() = letMeDecide(3)

    /** Let me decide (the policy the pair's settings leave as it is) asks; the phone's copy is kept under a new name. */
    private fun letMeDecide(olderDatabase: Int?) {
        var asked = false
        conflict(null, olderDatabase) { main, local, nasDir ->
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val option = dialog?.window?.decorView?.let { d -> views(d, android.widget.RadioButton::class.java).firstOrNull { it.text.toString() == main.getString(R.string.app_rename_local_file) } }
            if (!asked && option != null) {
                asked = true
                show(main, "qsync-conflict-asked", dialog.window!!.decorView)
                option.performClick()
                // tapped where it shows (on the default 320x470 dp screen)
                UiTestKit.tap(views(dialog.window!!.decorView, android.widget.Button::class.java).first { it.text.toString() == main.getString(R.string.apply) })
            }
            // both kept: the phone's copy under a new name, the NAS's under the old one, on both sides
            val both = mapOf("c.txt" to "changed on the NAS", "c_conflict(1).txt" to "changed on the phone!")
            asked && texts(local) == both && texts(nasDir) == both
        }
    }

    @Test
    fun replaceTheLocalFileGivesTheNasCopy() = conflict(RuntimeEnvironment.getApplication().getString(R.string.app_replace_local_file_with_file_on_the_nas)) { _, local, nasDir ->
        texts(local) == mapOf("c.txt" to "changed on the NAS") && texts(nasDir) == mapOf("c.txt" to "changed on the NAS")
    }

    @Test
    fun replaceTheNasFileGivesThePhoneCopy() = conflict(RuntimeEnvironment.getApplication().getString(R.string.app_replace_file_on_the_nas_with_local_file)) { _, local, nasDir ->
        texts(local) == mapOf("c.txt" to "changed on the phone!") && texts(nasDir) == mapOf("c.txt" to "changed on the phone!")
    }

    @Test
    fun renameTheNasFileKeepsBoth() = conflict(RuntimeEnvironment.getApplication().getString(R.string.app_rename_file_on_the_nas)) { _, local, nasDir ->
        val both = mapOf("c.txt" to "changed on the phone!", "c_conflict(1).txt" to "changed on the NAS")
        texts(local) == both && texts(nasDir) == both
    }
}
