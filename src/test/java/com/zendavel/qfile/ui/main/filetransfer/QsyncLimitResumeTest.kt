/*
 * Robolectric UI tests that drive a Qsync folder pair end to end against a NAS served from a
 * temporary folder, whose home/.Qsync/sync directory the app reaches as the remote folder
 * Qsync/sync. Each test calls freshQsyncManagers, devicePermitsSync and bindTransferService in
 * that order before any Qsync screen opens, so the sync code binds to this test's application and
 * finds storage, network and background permission ready. makePair then walks the File Transfer
 * tab's Go flow, using pickFolder, menuAction and shownView, and hands the settings page to a
 * lambda such as smallestLimit. Results are judged by real files on both sides and by texts on the
 * Qsync card or the background tasks screen. Waits go through idleUntil, or through ticking when
 * Qsync's delayed messages need the main clock advanced. The size limit persists in shared
 * preferences, so dropLimit removes it after every test.
 */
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
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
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
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorActivity
import org.junit.After
import org.junit.Assert.assertFalse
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
import java.io.RandomAccessFile
import java.lang.reflect.Modifier

/** A Qsync pair's transfer size limit, and the Qsync card after More → Resume. Pairs are made through Go. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QsyncLimitResumeTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Qsync's preferences outlive the test's application: the size limit is dropped after each test. */
    @After
    fun dropLimit() {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the keys are gone before the
        // next test's application reads them. Both the limit and its list position are removed, so
        // neither leaks into the next test.
        RuntimeEnvironment.getApplication().getSharedPreferences("qsync_preferences", 0).edit()
            .remove("limit_transfer_size").remove("limit_transfer_size_pos").commit()
    }

    /** A phone on Wi-Fi whose user gave the app access to all files and let it run in the background. */
    private fun devicePermitsSync() {
        val app = RuntimeEnvironment.getApplication()
        // The app sees a connected Wi-Fi network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Registers the external storage path as a volume, so the phone's folder QsyncLocal is
        // under a mounted directory.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        // All-files access is granted through the app-op for this uid and package; the previous
        // line ties that uid to the package name.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        // Battery optimization is reported as ignored for the app.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** Qsync's managers are process-wide singletons bound to the first application: this test's application gets its own. */
    private fun freshQsyncManagers() {
        // For each listed class, every static field whose type is that class itself is set to
        // null, so the next lookup builds a new instance. Static fields of any other type are left
        // as they are.
        listOf(SyncFileManager::class.java, FolderSyncPairManager::class.java, QsyncProSQLiteDatabaseManager::class.java,
            SyncFileConflictPolicy::class.java, SyncProcessHelper::class.java, DetectFileChange::class.java, FilterDirManager::class.java,
            FileOperateManager::class.java, FolderSyncManager::class.java, TransferManager::class.java).forEach { cls ->
            cls.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == cls }.forEach { it.isAccessible = true; it.set(null, null) }
        }
        // With the database manager's instance cleared, the Qsync database is opened again against
        // this test's application.
        QsyncProSQLiteDatabaseManager.initDatabase(RuntimeEnvironment.getApplication())
        // QsyncStatusShared is not in the list above: its existing instance is kept and only its
        // context is pointed at the current application.
        QsyncStatusShared::class.java.getDeclaredField("mContext").apply { isAccessible = true }
            .set(QsyncStatusShared.getInstance(), RuntimeEnvironment.getApplication())
    }

    private fun pickFolder(main: MainActivity, vararg path: String) {
        // The selector is built from the intent that main just started, since nothing launches it
        // on its own here.
        val intent = nextStarted(main)
        val selector = Robolectric.buildActivity(FolderSelectorActivity::class.java, intent).setup().get()
        for (name in path) {
            click(selector, name)
            // Each name must show in the breadcrumb before the next one is clicked, so the walk
            // descends one level at a time.
            assertTrue(idleUntil { views(selector.findViewById(R.id.breadcrumbContainer), TextView::class.java).any { it.text.toString() == name } })
        }
        click(selector, selector.getString(R.string.set_location))
        assertTrue(idleUntil { selector.isFinishing })
        // The result reaches main only because it is handed over here from the separately built
        // selector.
        shadowOf(main).receiveResult(intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    private fun menuAction(main: MainActivity, id: Int, screen: String? = null) {
        // Every window is searched, dialogs included, for a shown toolbar whose menu has the item
        // visible. The lambda is called again after the wait, so it acts on the toolbar as it
        // stands then.
        val bar = { UiTestKit.windows(main).flatMap { views(it, Toolbar::class.java) }.firstOrNull { it.isShown && it.menu.findItem(id)?.isVisible == true } }
        assertTrue(idleUntil { bar() != null })
        // The screenshot is taken before the action, while the page is still on screen.
        if (screen != null) show(main, screen, UiTestKit.windows(main).last())
        // Runs the menu item as if it had been tapped.
        bar()!!.menu.performIdentifierAction(id, 0)
    }

    /**
     * Looks across all windows; null when no view with [id] is shown.
     */
    private fun shownView(main: MainActivity, id: Int) =
        UiTestKit.windows(main).flatMap { views(it, View::class.java) }.firstOrNull { it.id == id && it.isShown }

    /**
     * From the File Transfer tab: Qsync's Go, the phone's folder QsyncLocal and the NAS's Qsync/sync, Next; [settings]
     * sets the pair's page, then Done. Returns the main screen.
     */
    private fun makePair(nas: UiTestKit.Nas, settings: (MainActivity) -> Unit): MainActivity {
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        // The server gets a fixed uniqueID. It is added to the controller only when missing, so a
        // second test in the same process does not add it twice.
        val server = nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-qsync" })
        QBW_ServerController(QfileApplication.applicationContext).let { if (it.getServer(server.uniqueID) == null) it.newServer(server) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The wait's result is not asserted: the sheet may never appear. Any sheet found is
        // dismissed so it does not cover the tab.
        idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet } }
        UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet>().forEach { it.dismiss() }
        main.selectBottomNavTab(R.id.main_nav_file_transfer)
        // Only main's own window is searched, and only a shown Go counts.
        val go = { views(main.window.decorView, View::class.java).firstOrNull { it.id == R.id.btn_go && it.isShown } }
        assertTrue(idleUntil { go() != null })
        go()!!.performClick()
        click(main, main.getString(R.string.choose_paired_local_folder))
        pickFolder(main, "Internal storage", "QsyncLocal")
        click(main, main.getString(R.string.choose_paired_remote_folder))
        pickFolder(main, "Qsync", "sync")
        menuAction(main, R.id.action_next)
        // The settings page is known to be open once its size limit row shows.
        assertTrue(idleUntil { shownView(main, R.id.limit_transfer_file_size) != null })
        // dialogs left open by the set-up would hold back the page's own (the dialog manager shows one at a time): closed
        val dialogs = com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr.getInstance()
        // At most five dialogs are closed, each followed by 500 ms of idling; the loop stops as
        // soon as none is showing.
        for (i in 0 until 5) { if (!dialogs.isDialogShowing()) break; dialogs.closeDialog(); idleUntil(500) { false } }
        settings(main)
        menuAction(main, R.id.action_done, "qsync-settings")
        return main
    }

    /** On the pair's settings: the size limit row, then its smallest choice (100 MB), Done. */
    private fun smallestLimit(main: MainActivity) {
        // Scrolls the row into view before clicking it; the click opens a dialog holding the list
        // of limits.
        shownView(main, R.id.limit_transfer_file_size)!!.let { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); it.performClick() }
        val choice = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d -> views(d, android.widget.ListView::class.java).firstOrNull() } }
        // The screenshot comes before the assert, so it is saved even when the list never
        // appeared.
        val shown = ticking(10000) { choice() != null }
        show(main, "qsync-limit-choice", UiTestKit.windows(main).last())
        assertTrue(shown)
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val list = views(decor, android.widget.ListView::class.java).first()
        // Row 0 is clicked as if tapped, with its child view and item id, as a ListView item click
        // needs.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0))
        views(decor, android.widget.Button::class.java).first { it.text.toString() == main.getString(R.string.done) }.performClick()
        // The page's limit label reading 100.0 MB confirms that the choice was taken.
        val set = idleUntil { UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.any { it.id == R.id.limitTransferRateText && it.text.toString() == "100.0 MB" } }
        show(main, "qsync-limit-set", UiTestKit.windows(main).last())
        assertTrue("${UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.map { it.text }}", set)
    }

    /** Waits for [done] while the clock moves on (the status queries are delayed messages on Qsync's own looper). */
    private fun ticking(timeoutMs: Long, done: () -> Boolean) =
        idleUntil(timeoutMs) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); done() }

    /** The Qsync card's "Status : ..." text. */
    private fun cardStatus(main: MainActivity): String? {
        // Null when the card is not in main's layout, such as when another tab is in front.
        val card = main.findViewById<View>(R.id.qsync_card) ?: return null
        // The first of the card's texts that starts with the status label, e.g. "Status : ..."
        // when the label is "Status".
        return views(card, TextView::class.java).map { it.text.toString() }.firstOrNull { it.startsWith(main.getString(R.string.status)) }
    }

    /** Opens the Qsync card's More and picks [title] (the menu offers Pause/Resume once the card has Qsync's status). */
    private fun cardMore(main: MainActivity, title: String) {
        val row = { UiTestKit.windows(main).flatMap { views(it, TextView::class.java) }.any { it.isShown && it.text.toString() == title } }
        // Up to six tries: More is opened and given 2 s to show [title]. If it does not, the clock
        // moves on 5 s so Qsync's status can reach the card before the next try.
        for (i in 0 until 6) {
            main.findViewById<View>(R.id.qsync_card).findViewById<View>(R.id.iv_status_more).performClick()
            if (idleUntil(2000) { row() }) break
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        }
        // Clicked after the loop whether or not a try found the row.
        click(main, title)
    }

    /** The background tasks' Qsync tab lists [name] as incomplete, not transferred as larger than the size limit. */
    private fun listedTooLarge(main: MainActivity, name: String, screen: String) {
        // The background tasks screen is reached from the settings tab.
        main.selectBottomNavTab(R.id.main_nav_setting)
        click(main, main.getString(R.string.str_background_task))
        // Built from the intent that main started, since nothing launches it on its own here.
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
        click(tasks, tasks.getString(R.string.qsync))
        click(tasks, tasks.getString(R.string.task_filter_incomplete))
        val tooLarge = tasks.getString(R.string.limit_transfer_file_size_large_then)
        // Both must hold at once: [name] is listed and some text carries the too-large reason.
        val listed = ticking(30000) { screenTexts(tasks).contains(name) && screenTexts(tasks).any { it.contains(tooLarge) } }
        show(tasks, screen)
        assertTrue("${screenTexts(tasks)}", listed)
    }

    @Test
    fun aFileOverTheSizeLimitIsNotTransferredAndShownAsSuch() {
        freshQsyncManagers()
        devicePermitsSync()
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "home/.Qsync/sync").mkdirs()
        val local = File(Environment.getExternalStorageDirectory(), "QsyncLocal").apply { mkdirs() }
        File(local, "small.txt").writeText("under the limit")
        // 150 MB (a sparse file): over the smallest limit, 100 MB
        RandomAccessFile(File(local, "big.bin"), "rw").use { it.setLength(150L * 1024 * 1024) }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val main = makePair(nas) { smallestLimit(it) }
            val nasDir = File(root, "home/.Qsync/sync")
            // small.txt on the NAS shows the first sync has run, so big.bin's absence means it was
            // skipped, not merely not reached yet.
            assertTrue("${nasDir.list()?.toList()}", idleUntil(120000) { File(nasDir, "small.txt").exists() })
            listedTooLarge(main, "big.bin", "qsync-too-large")
            // Checked after the listing is seen, when the sync has dealt with big.bin.
            assertFalse(File(nasDir, "big.bin").exists())
        }
    }

    @Test
    fun afterResumeTheCardShowsSyncingThenComplete() {
        freshQsyncManagers()
        devicePermitsSync()
        bindTransferService()
        val root = tmp.newFolder("nas")
        val nasDir = File(root, "home/.Qsync/sync").apply { mkdirs() }
        File(nasDir, "n1.txt").writeText("from the NAS 1")
        val local = File(Environment.getExternalStorageDirectory(), "QsyncLocal").apply { mkdirs() }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val main = makePair(nas) {}
            // The first sync brings n1.txt from the NAS to the phone.
            assertTrue(idleUntil(120000) { File(local, "n1.txt").exists() })
            // Back from the pair's page to the main screen, where the Qsync card is.
            main.onBackPressedDispatcher.onBackPressed()
            val complete = "${main.getString(R.string.status)} : ${main.getString(R.string.complete)}"
            val synced = ticking(60000) { cardStatus(main) == complete }
            show(main, "qsync-card-synced")
            assertTrue("${screenTexts(main)}", synced)
            // More → Pause: the card tells so
            cardMore(main, main.getString(R.string.menu_title_action_pause))
            // Paused is told by the card's text "Status : " followed by the pause string.
            assertTrue("${cardStatus(main)}", ticking(30000) { cardStatus(main) == "${main.getString(R.string.status)} : ${main.getString(R.string.str_pause)}" })
            show(main, "qsync-card-paused")
            // a file comes on the NAS while paused, then More → Resume: the card shows the sync, then its end
            RandomAccessFile(File(nasDir, "n2.bin"), "rw").use { it.setLength(40L * 1024 * 1024) }
            // every status the card shows from now on
            val seen = mutableListOf<String>()
            // The card's status view is found by its current text, which is why cardStatus must
            // match one of the card's own TextViews.
            views(main.findViewById(R.id.qsync_card), TextView::class.java).first { it.text.toString() == cardStatus(main) }
                .addTextChangedListener(object : android.text.TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    // A text is recorded only when it differs from the last one recorded, so
                    // repeats in a row count once.
                    override fun afterTextChanged(s: android.text.Editable?) { if (seen.lastOrNull() != s.toString()) seen.add(s.toString()) }
                })
            cardMore(main, main.getString(R.string.menu_title_action_resume))
            // Done only when all 41,943,040 bytes are on the phone and the card reads complete
            // again.
            val done = ticking(120000) { File(local, "n2.bin").length() == 40L * 1024 * 1024 && cardStatus(main) == complete }
            show(main, "qsync-card-resumed")
            // Syncing must have shown at some point between Resume and completion, not merely
            // before it.
            assertTrue("$seen", done && seen.contains("${main.getString(R.string.status)} : ${main.getString(R.string.syncing)}"))
        }
    }

    /**
     * Files added on the NAS alone, one after the other, each reach the phone after the card's More → Sync (the
     * second through the NAS's change log), but for one over the size limit.
     */
    @Test
    fun filesAddedOnTheNasComeAfterMoreSyncButOneOverTheLimit() {
        freshQsyncManagers()
        devicePermitsSync()
        bindTransferService()
        val root = tmp.newFolder("nas")
        val nasDir = File(root, "home/.Qsync/sync").apply { mkdirs() }
        File(nasDir, "n1.txt").writeText("from the NAS 1")
        val local = File(Environment.getExternalStorageDirectory(), "QsyncLocal").apply { mkdirs() }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val main = makePair(nas) { smallestLimit(it) }
            assertTrue(idleUntil(120000) { File(local, "n1.txt").exists() })
            main.onBackPressedDispatcher.onBackPressed()
            val complete = "${main.getString(R.string.status)} : ${main.getString(R.string.complete)}"
            assertTrue("${cardStatus(main)}", ticking(60000) { cardStatus(main) == complete })
            // on the NAS alone, a file, then More → Sync; then another one and a 150 MB one, then More → Sync again
            for ((name, screen) in listOf("n2.txt" to "qsync-card-synced-n2", "n3.txt" to "qsync-card-synced-n3")) {
                File(nasDir, name).writeText("from the NAS $name")
                // Added only in the second round, next to n3.txt: 150 MB is 157,286,400 bytes,
                // over the 104,857,600 of the 100 MB limit.
                if (name == "n3.txt") RandomAccessFile(File(nasDir, "huge.bin"), "rw").use { it.setLength(150L * 1024 * 1024) }
                cardMore(main, main.getString(R.string.menu_title_action_sync))
                // Arrival is judged by length; the text is ASCII, so bytes equal characters. E.g.
                // "from the NAS n2.txt" is 13 + 6 = 19 bytes.
                val arrived = ticking(120000) { File(local, name).length() == "from the NAS $name".length.toLong() }
                show(main, screen)
                // The content is checked too, so a stale or partial file of the right length would
                // still fail.
                assertTrue("$name: ${local.list()?.toList()}", arrived && File(local, name).readText() == "from the NAS $name")
            }
            // huge.bin is listed as over the limit, and the next line checks it never reached the
            // phone.
            listedTooLarge(main, "huge.bin", "qsync-too-large-huge")
            assertFalse(File(local, "huge.bin").exists())
        }
    }
}
