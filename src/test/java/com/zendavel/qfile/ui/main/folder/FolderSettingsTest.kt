/*
 * Checks how the Preferences switches and the download-folder size limit change what the Folder
 * tab lists and downloads. inPublic binds the transfer, download and file-action services and
 * grants all-files access. It then builds Public with a.txt at 100 bytes, b.txt at 3000 bytes,
 * .secret and @Recycle, logs in and opens Public. switchInPreferences taps switches under Settings
 * > Preferences, clears BaseToolbarActivity's static holder and reopens Public, so the listing
 * reloads with the new values. The size test leaves 1000 bytes free under the smallest limit and
 * checks that a.txt is saved while b.txt fails with SizeOverLimit, in the database and on the
 * background tasks screen. defaults puts the three changed settings back after each test.
 */
package com.zendavel.qfile.ui.main.folder

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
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
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.menu.settings.SettingActivity
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

/** The Folder tab under the settings that shape it: hidden files, recycle bins, the download folder's size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FolderSettingsTest {
    /**
     * A fresh temporary folder per test holds both the share tree and the download folder.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun defaults() {
        // Each test ends with hidden files off, recycle bins not hidden and size index 4, whatever
        // it changed.
        Settings().apply { showHiddenFile = false; hideRecycleBin = false; downloadFolderSizeIndex = 4 }
    }

    /** Logs in to a stand-in whose Public holds a.txt (100 bytes), b.txt (3000 bytes), .secret and the recycle bin @Recycle, and opens Public. */
    private fun inPublic(block: (MainActivity, File) -> Unit) {
        // All three services are bound before MainActivity is built, so downloads and file actions
        // started from the page have services to run on.
        bindTransferService()
        UiTestKit.bindService(DownloadService::class.java)
        UiTestKit.bindService(FileActionService::class.java)
        // Grants all-files access to this uid and package, so writes to the temporary download
        // folder are not refused for permission.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
        shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
        val root = tmp.newFolder("nas")
        File(root, "Public/@Recycle").mkdirs()
        // The leading dot makes .secret a hidden file, which is listed only when show hidden files
        // is on.
        File(root, "Public/.secret").writeText("s")
        File(root, "Public/a.txt").writeBytes(ByteArray(100) { 'a'.code.toByte() })
        // 3000 bytes cycling through 0 to 250. Its size is what matters for the limit test.
        File(root, "Public/b.txt").writeBytes(ByteArray(3000) { (it % 251).toByte() })
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Public is opened before block runs, so each test starts on its listing.
            click(main, "Public", "b.txt")
            block(main, root)
        }
    }

    /**
     * Only children currently attached to shown lists are included. Rows scrolled out of view have
     * no holder here.
     */
    private fun rows(activity: Activity): List<QBU_BaseViewHolder> = views(activity.window.decorView, RecyclerView::class.java)
        .filter { it.isShown }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
        .filterIsInstance<QBU_BaseViewHolder>()

    /**
     * Names of the FileItems now bound to rows, as a set.
     */
    private fun listed(main: MainActivity) = rows(main).mapNotNull { (it.itemInfoWrapper?.attached as? FileItem)?.name }.toSet()

    /** Menu tab -> Settings -> Preferences: taps the switch rows [labels], then back to the Folder tab's Public, opened again. */
    private fun switchInPreferences(main: MainActivity, vararg labels: Int) {
        main.selectBottomNavTab(R.id.main_nav_setting)
        click(main, main.getString(R.string.settings))
        // The settings screen is built from the intent main started, because Robolectric does not
        // launch it.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, nextStarted(main)).setup().get()
        click(settings, settings.getString(R.string.preferences))
        labels.forEach { click(settings, settings.getString(it)) }
        show(settings, "settings-preferences")
        settings.finish()
        // the switches hand the change to the transfer services through the pages' holder (see MenuTabTest)
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        main.selectBottomNavTab(R.id.main_nav_folder)
        // Idles after the tab switch. The back press then leaves Public, and Public is opened
        // again so its list is fetched under the new settings.
        idleUntil(1000) { false }
        main.onBackPressedDispatcher.onBackPressed()
        click(main, "Public", "b.txt")
    }

    @Test
    fun hiddenFilesAndRecycleBinsAreListedAsTheirSwitchesSay() = inPublic { main, _ ->
        // by default hidden files are not listed, the recycle bins are
        assertTrue(idleUntil { listed(main).containsAll(listOf("a.txt", "b.txt", "@Recycle")) })
        show(main, "settings-folder-default")
        // .secret is hidden by default while the three plain entries are listed.
        assertFalse(listed(main).toString(), ".secret" in listed(main))

        switchInPreferences(main, R.string.show_hidden_files, R.string.show_network_recycle_bins)
        // Tapping the switch labelled show_network_recycle_bins leaves hideRecycleBin true. The
        // next check expects @Recycle to drop out of the list while .secret appears.
        assertTrue(Settings().showHiddenFile && Settings().hideRecycleBin)
        assertTrue(listed(main).toString(), idleUntil { listed(main).containsAll(listOf(".secret", "a.txt", "b.txt")) && "@Recycle" !in listed(main) })
        show(main, "settings-folder-hidden-on-recycle-off")
    }

    @Test
    fun aDownloadPastTheDownloadFolderSizeIsRefused() = inPublic { main, _ ->
        val downloads = tmp.newFolder("downloads")
        Settings().downloadFolderPath = downloads.path
        // the smallest limit (500 MB), 1000 bytes from full: a.txt fits, b.txt does not
        Settings().downloadFolderSizeIndex = 0
        // The limit in bytes comes from the first entry of R.array.limit_value, the entry that
        // index 0 selects.
        val limit = main.resources.getStringArray(R.array.limit_value)[0].toLong()
        // setLength makes kept.bin limit - 1000 bytes long without writing data. With limit L,
        // a.txt brings the folder to L - 900, within the limit, while b.txt would make it L + 2000
        // and is refused.
        RandomAccessFile(File(downloads, "kept.bin"), "rw").use { it.setLength(limit - 1000) }
        // A lambda, so the row is looked up again after the list rebinds following the long click.
        val row = { name: String -> rows(main).first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }.itemView }
        // The long click starts selection with a.txt and the click adds b.txt, so one action saves
        // both.
        row("a.txt").performLongClick()
        idleUntil(500) { false }
        row("b.txt").performClick()
        idleUntil(500) { false }
        val page = UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<FolderBaseFrag>().last { it.isVisible }
        val menu = page.actionMode().actionMode!!.menu
        // The action mode's overflow is the menu item titled with the vertical ellipsis. Running
        // it shows the entry Save to downloads.
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "\u22ee" }.itemId, 0)
        click(main, "Save to downloads")
        val saved = File(downloads, "stand-in")
        // a.txt arrives whole at 100 bytes in the subfolder the download lands in.
        assertTrue(idleUntil { File(saved, "a.txt").length() == 100L })

        // the download of b.txt is refused: its task fails with the size-limit error, and the snackbar's View
        // opens the background tasks, which list it failed
        val failed = { runBlocking(Dispatchers.IO) { QfileApplication.roomDb.downloads().getTaskWithStatus(TaskStatus.Failed) }.singleOrNull() }
        assertTrue(idleUntil { failed() != null })
        assertEquals("b.txt", failed()!!.name)
        assertEquals(TransferError.SizeOverLimit, failed()!!.error)
        // View is the snackbar's action, which starts the background tasks screen.
        click(main, "View")
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
        val tabs = { views(tasks.window.decorView, TabLayout::class.java).filter { it.isShown }.flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        // b.txt's row shows the storage message
        val refused = { screenTexts(tasks).containsAll(listOf("b.txt", tasks.getString(R.string.failed_exceeded_download_size_limit))) }
        // Tries the Download, incomplete and completed tabs in turn, selecting each only while the
        // refusal is not yet shown. After each it moves the clock 1100 ms, then reports whether
        // b.txt and the size-limit message are on screen.
        val shown = {
            for (text in listOf("Download", tasks.getString(R.string.task_filter_incomplete), tasks.getString(R.string.completed))) {
                if (!refused()) tabs().firstOrNull { it.text == text }?.select()
                // the page reads its tasks again each second
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            }
            refused()
        }
        assertTrue(screenTexts(tasks).toString(), idleUntil { shown() })
        show(tasks, "settings-download-over-folder-size")
        // The refusal left no partial b.txt behind, wrote a.txt byte for byte, and left kept.bin
        // at its size.
        assertFalse(File(saved, "b.txt").exists())
        assertArrayEquals(ByteArray(100) { 'a'.code.toByte() }, File(saved, "a.txt").readBytes())
        assertEquals(limit - 1000, File(downloads, "kept.bin").length())
    }
}
