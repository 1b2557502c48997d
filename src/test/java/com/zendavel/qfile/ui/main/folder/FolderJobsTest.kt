/*
 * Drives the Folder tab's jobs through the real UI against a local folder served by UiTestKit.Nas.
 * Each test runs inside inPublic, which binds the transfer, download and file action services,
 * grants all-files access, builds Public on disk, logs in and opens MainActivity before handing
 * the test the activity and the NAS root. The helpers find rows, tabs, dialog windows and toolbar
 * items by walking the view tree, and they let time pass with idleUntil and nextFrame. The tests
 * check their results both on disk and on later screens such as background tasks, offline files
 * and the Home tab.
 */
package com.zendavel.qfile.ui.main.folder

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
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
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** The Folder tab's jobs as a user meets them, logged in to a NAS stand-in of the test's own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FolderJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * All 100 bytes of small are the same. The bytes of big repeat every 251 values (0 to 250), so
     * a copy with chunks misplaced or cut short fails the byte comparison.
     */
    private val small = ByteArray(100) { 'a'.code.toByte() }
    private val big = ByteArray(3000) { (it % 251).toByte() }

    /** Logs in to a stand-in whose Public holds a.txt (100 bytes), b.txt (3000 bytes), docs/note.txt and music, and opens Public. */
    private fun inPublic(block: (MainActivity, File) -> Unit) {
        bindTransferService()
        UiTestKit.bindService(DownloadService::class.java)
        UiTestKit.bindService(FileActionService::class.java)
        // the user allowed access to all files (of a device that has external storage)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Maps the app's uid to its package, so the app-op lookup on the next line finds the
        // package for that uid.
        shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
        shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
        val root = tmp.newFolder("nas")
        File(root, "Public/docs").mkdirs()
        File(root, "Public/music").mkdirs()
        File(root, "Public/docs/note.txt").writeText("n")
        File(root, "Public/a.txt").writeBytes(small)
        File(root, "Public/b.txt").writeBytes(big)
        // use closes the NAS after block returns or throws, so each test body runs while the NAS
        // is still serving.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public", "b.txt")
            block(main, root)
        }
    }

    /**
     * Lets time pass as frames do on a device: a layout asked for while the pager laid out its page
     * is handed on to the next frame, which the looper alone never brings.
     */
    private fun nextFrame(activity: Activity) {
        // A view whose layout is pending under a parent that is not pending would otherwise stay
        // unlaid. Calling requestLayout again carries the request up the tree. The 1100 ms idle
        // that follows is longer than the background tasks page's one-second refresh.
        views(activity.window.decorView, View::class.java).filter { it.isLayoutRequested && (it.parent as? View)?.isLayoutRequested == false }
            .forEach { it.requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    /**
     * Only the children a shown RecyclerView currently has attached are returned, so rows scrolled
     * out of view or not yet laid out are missed.
     */
    private fun rows(activity: Activity): List<QBU_BaseViewHolder> = views(activity.window.decorView, RecyclerView::class.java)
        .filter { it.isShown }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
        .filterIsInstance<QBU_BaseViewHolder>()

    /**
     * first throws if no on-screen row holds a FileItem with that name.
     */
    private fun row(main: MainActivity, name: String): View =
        rows(main).first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }.itemView

    /**
     * Takes the last visible FolderBaseFrag in the order UiTestKit.fragments returns them.
     */
    private fun folderPage(main: MainActivity) = UiTestKit.fragments(main.supportFragmentManager)
        .filterIsInstance<FolderBaseFrag>().last { it.isVisible }

    private fun tab(activity: Activity, text: String) {
        // This is a lambda so each poll reads the tabs again, because the TabLayout may appear
        // only after the page loads.
        val tabs = { views(activity.window.decorView, TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        assertTrue(idleUntil { tabs().any { it.text == text } })
        tabs().first { it.text == text }.select()
        // The condition is never true, so this only lets 1000 ms pass for the tab switch to
        // settle.
        idleUntil(1000) { false }
    }

    /** Clicks [text] in the window of [main] that shows [windowText] (a dialog over the page). */
    private fun clickIn(main: MainActivity, windowText: String, text: String) {
        // The last window that shows windowText is chosen, so a dialog over the page wins when the
        // page shows the same text.
        val window = { windows(main).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == windowText } } }
        assertTrue("no $windowText", idleUntil { window()?.let { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } == true })
        var v: View = views(window()!!, TextView::class.java).last { it.isShown && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor, because the matching TextView inside a row or
        // dialog item may not handle clicks itself.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(1000) { false }
    }

    /** Long-presses [first], taps [second] (both stay selected) and opens the selection's action sheet from the action mode's overflow. */
    private fun selectAndOpenActions(main: MainActivity, first: String, second: String) {
        // The 500 ms pauses let the long press start the action mode before the second tap, so
        // that tap adds b to the selection; the assertion below checks that both names are
        // selected.
        row(main, first).performLongClick()
        idleUntil(500) { false }
        row(main, second).performClick()
        idleUntil(500) { false }
        val page = folderPage(main)
        assertEquals(setOf(first, second), page.contents.getSelectedList().map { it.name }.toSet())
        val menu = page.actionMode().actionMode!!.menu
        // The overflow item is found by its title and triggered as if tapped.
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "\u22ee" }.itemId, 0)
    }

    /**
     * Picks the first shown toolbar that has menu items, and throws if there is none.
     */
    private fun toolbar(activity: Activity) =
        views(activity.window.decorView, androidx.appcompat.widget.Toolbar::class.java).first { it.isShown && it.menu.size() > 0 }

    /** Opens the background tasks (from the snackbar's View, by default) and shows the completed tasks of its tab (or of tab [kind]). */
    private fun completedTasks(main: MainActivity, kind: String? = null, done: String = "Success", open: () -> Unit = { click(main, "View") }): Activity {
        // open must start the tasks activity before nextStarted reads its intent. The kind tab is
        // chosen before Completed, so Completed applies within that tab.
        open()
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, nextStarted(main)).setup().get()
        kind?.let { tab(tasks, it) }
        tab(tasks, "Completed")
        // the page reads its tasks again each second
        idleUntil { nextFrame(tasks); screenTexts(tasks).contains(done) }
        return tasks
    }

    @Test
    fun twoSelectedFilesAreSavedToDownloadsAndListedAsDone() = inPublic { main, _ ->
        val downloads = tmp.newFolder("downloads")
        // The download path is set before the action, so the files land under the test's temporary
        // folder.
        Settings().downloadFolderPath = downloads.path
        selectAndOpenActions(main, "a.txt", "b.txt")
        clickIn(main, "Move", "Save to downloads")
        val saved = File(downloads, "stand-in")
        // Polls until both files reach their full length, then compares the bytes.
        assertTrue(idleUntil { File(saved, "a.txt").length() == 100L && File(saved, "b.txt").length() == 3000L })
        assertArrayEquals(small, File(saved, "a.txt").readBytes())
        assertArrayEquals(big, File(saved, "b.txt").readBytes())

        // the File Transfer tab's menu opens them
        main.selectBottomNavTab(R.id.main_nav_file_transfer)
        // The trailing lambda replaces the default snackbar View tap with the File Transfer
        // toolbar's background tasks item.
        val tasks = completedTasks(main, "Download", "Downloaded") {
            assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.action_background_tasks) != null })
            toolbar(main).menu.performIdentifierAction(R.id.action_background_tasks, 0)
        }
        val texts = show(tasks, "folder-download-background-tasks")
        assertTrue(texts.toString(), texts.containsAll(listOf("a.txt", "b.txt", "stand-in", "Downloaded")))

        main.selectBottomNavTab(R.id.main_nav_setting)
        click(main, "Offline files")
        val offline = Robolectric.buildActivity(OfflineMainActivity::class.java, nextStarted(main)).setup().get()
        click(offline, "stand-in")
        assertTrue(idleUntil { nextFrame(offline); screenTexts(offline).containsAll(listOf("a.txt", "b.txt")) })
        show(offline, "offline-downloads")
    }

    @Test
    fun twoSelectedFilesAreCopiedThroughTheSelectionsActionSheetAndListedAsFileOperations() = inPublic { main, root ->
        selectAndOpenActions(main, "a.txt", "b.txt")
        clickIn(main, "Move", "Copy")
        clickIn(main, "Select folder", "Public")
        clickIn(main, "Select folder", "docs")
        clickIn(main, "Select folder", "OK")
        // a name rule is asked for when none is kept
        if (idleUntil(3000) { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == "Apply" } } }) {
            clickIn(main, "Apply", "Apply")
        }
        assertTrue(idleUntil { File(root, "Public/docs/a.txt").length() == 100L && File(root, "Public/docs/b.txt").length() == 3000L })
        val tasks = completedTasks(main)
        val texts = show(tasks, "folder-copy-file-operations")
        assertTrue(texts.toString(), texts.containsAll(listOf("stand-in", "Copy", "Success")))
    }

    @Test
    fun sizeSortReordersTheListAndGridModeShowsAGrid() = inPublic { main, root ->
        File(root, "Public/c.txt").writeBytes(ByteArray(50))
        var sortBar: View = views(main.window.decorView, TextView::class.java).first { it.isShown && it.id == R.id.tv_sort_type }
        while (!sortBar.isClickable && sortBar.parent is View) sortBar = sortBar.parent as View
        sortBar.performClick()
        clickIn(main, "Sort by", "Size")
        val files = { rows(main).mapNotNull { (it.itemInfoWrapper?.attached as? FileItem)?.takeIf { f -> f.isFile }?.name } }
        val sorted = idleUntil { files() == listOf("c.txt", "a.txt", "b.txt") || files() == listOf("b.txt", "a.txt", "c.txt") }
        assertTrue("${files()} sorted by ${Settings().sortType} ${Settings().direction}", sorted)
        show(main, "folder-sorted-by-size")
        // the loading sign is gone once the folder is listed
        assertTrue(views(main.window.decorView, View::class.java).none { it.isShown && it.id == R.id.include_loading })

        // iv_gird_list switches the list to grid mode. A GridLayoutManager with more than one span
        // shows that the layout really changed.
        views(main.window.decorView, View::class.java).first { it.isShown && it.id == R.id.iv_gird_list }.performClick()
        idleUntil(1000) { false }
        val list = views(main.window.decorView, RecyclerView::class.java).first { it.isShown && it.layoutManager is GridLayoutManager }
        assertTrue((list.layoutManager as GridLayoutManager).spanCount > 1)
        // each item is shown as a tile (not as a list row kept from the list mode)
        assertTrue(idleUntil(2000) { rows(main).filter { it.itemInfoWrapper?.attached is FileItem }.let { r -> r.isNotEmpty() && r.all { it.itemView.findViewById<View>(R.id.mc_file_grid) != null } } })
        show(main, "folder-grid")
    }

    @Test
    fun twoFavouriteFoldersAreListedOnTheHomeTabAndOneOpens() = inPublic { main, _ ->
        for (folder in listOf("docs", "music")) {
            click(main, folder)
            assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.file_action_add_my_favorite) != null })
            toolbar(main).menu.performIdentifierAction(R.id.file_action_add_my_favorite, 0)
            // the menu then offers to remove it
            assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.file_action_remove_my_favorite)?.isVisible == true &&
                toolbar(main).menu.findItem(R.id.file_action_add_my_favorite) == null })
            main.onBackPressedDispatcher.onBackPressed()
            idleUntil(1000) { false }
        }
        main.selectBottomNavTab(R.id.main_nav_home)
        tab(main, "Favorite")
        // nextFrame runs on every poll so the favorite list's page gets laid out.
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).containsAll(listOf("docs", "music")) })
        show(main, "home-favorites")
        click(main, "docs")
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).contains("note.txt") })
        show(main, "home-favorite-opened")
    }

    @Test
    fun anOpenedFileIsListedInRecentOpened() = inPublic { main, _ ->
        row(main, "a.txt").performClick()
        // the file is fetched and offered to the apps that open it
        assertTrue(idleUntil { shadowOf(main).peekNextStartedActivity()?.action == android.content.Intent.ACTION_CHOOSER })
        main.selectBottomNavTab(R.id.main_nav_home)
        tab(main, "Recent opened")
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).contains("a.txt") })
        val texts = show(main, "home-recent-opened")
        // The filter keeps only the Today header and a.txt in screen order, so the result shows
        // a.txt once under Today.
        assertEquals(texts.toString(), listOf("Today", "a.txt"), texts.filter { it == "Today" || it == "a.txt" })
    }
}
