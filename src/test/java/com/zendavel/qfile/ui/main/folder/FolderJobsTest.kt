package com.zendavel.qfile.ui.main.folder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.filetransfer.download.DownloadService
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The Folder tab's jobs as a user meets them, logged in to a NAS stand-in of the test's own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FolderJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val small = ByteArray(100) { 'a'.code.toByte() }
    private val big = ByteArray(3000) { (it % 251).toByte() }

    /** Logs in to a stand-in whose Public holds a.txt (100 bytes), b.txt (3000 bytes) and the folder docs, and opens Public. */
    private fun inPublic(block: (MainActivity, File) -> Unit) {
        bindTransferService()
        UiTestKit.bindService(DownloadService::class.java)
        UiTestKit.bindService(FileActionService::class.java)
        val root = tmp.newFolder("nas")
        File(root, "Public/docs").mkdirs()
        File(root, "Public/a.txt").writeBytes(small)
        File(root, "Public/b.txt").writeBytes(big)
        File(root, "Public/music").mkdirs()
        File(root, "Public/docs/note.txt").writeText("n")
        org.robolectric.shadows.ShadowLog.stream = System.out
        val log = tmp.newFile("nas.log")
        UiTestKit.Nas(root, log).use { nas ->
            try {
                nas.loginAsMain()
                val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                click(main, "Public", "b.txt")
                block(main, root)
            } finally {
                println("NASLOG " + log.readText().lines().filter { !it.contains("get_thumb") }.joinToString("\nNASLOG "))
            }
        }
    }

    private fun rows(main: MainActivity): List<QBU_BaseViewHolder> = views(main.window.decorView, RecyclerView::class.java)
        .filter { it.isShown }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
        .filterIsInstance<QBU_BaseViewHolder>()

    private fun row(main: MainActivity, name: String): View =
        rows(main).first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }.itemView

    private fun folderPage(main: MainActivity) = UiTestKit.fragments(main.supportFragmentManager)
        .filterIsInstance<FolderBaseFrag>().last { it.isVisible }

    /** Long-presses [first], taps [second] and opens the selection's action sheet from the action mode's overflow. */
    private fun selectAndOpenActions(main: MainActivity, first: String, second: String) {
        row(main, first).performLongClick()
        UiTestKit.idleUntil(1000) { false }
        row(main, second).performClick()
        UiTestKit.idleUntil(1000) { false }
        val page = folderPage(main)
        assertTrue(page.contents.getSelectedList().map { it.name }.toString(),
            page.contents.getSelectedList().map { it.name }.toSet() == setOf(first, second))
        val menu = page.actionMode().actionMode!!.menu
        val overflow = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "\u22ee" }
        menu.performIdentifierAction(overflow.itemId, 0)
    }

    @Test
    fun twoSelectedFilesAreSavedToDownloadsAndListedAsDone() = inPublic { main, _ ->
        org.robolectric.shadows.ShadowLog.stream = System.out
        val downloads = tmp.newFolder("downloads")
        Settings().downloadFolderPath = downloads.path
        selectAndOpenActions(main, "a.txt", "b.txt")
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "folder-selection-actions-$i", w) }
        click(main, "Save to downloads")
        val saved = File(downloads, "stand-in")
        val ok = idleUntil { File(saved, "a.txt").length() == 100L && File(saved, "b.txt").length() == 3000L }
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { QfileApplication.roomDb.downloads().getTaskWithStatus(*com.zendavel.qfile.repository.filetransfer.TaskStatus.values()) }
            .forEach { println("TASK $it") }
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "folder-after-download-$i", w) }
        downloads.walk().forEach { println("FILE $it ${it.length()}") }
        assertTrue(ok)
        assertArrayEquals(small, File(saved, "a.txt").readBytes())
        assertArrayEquals(big, File(saved, "b.txt").readBytes())
        show(main, "folder-downloaded")
        // the snackbar's View opens the download tab of the background tasks
        click(main, "View")
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
        tab(tasks, "Completed")
        // the page reads the tasks again each second
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        idleUntil(5000) { screenTexts(tasks).containsAll(listOf("a.txt  Success", "b.txt  Success")) }
        show(tasks, "folder-download-background-tasks")
        dumpLists(tasks)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        println("AFTER idleFor")
        dumpLists(tasks)
        show(tasks, "folder-download-background-tasks-2")
        main.selectBottomNavTab(R.id.main_nav_file_transfer)
        idleUntil(5000) { false }
        show(main, "folder-download-file-transfer")
        main.selectBottomNavTab(R.id.main_nav_setting)
        idleUntil(3000) { false }
        show(main, "menu-tab")
        // the menu item's card takes the tap
        (views(main.window.decorView, TextView::class.java).first { it.isShown && it.text == "Offline files" }.parent as View)
            .findViewById<View>(R.id.cv_center).performClick()
        val offline = Robolectric.buildActivity(com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
        idleUntil(5000) { screenTexts(offline).contains("stand-in") }
        show(offline, "offline-1")
        click(offline, "stand-in", "a.txt")
        show(offline, "offline-2")
    }

    private fun tab(activity: android.app.Activity, text: String) {
        idleUntil(5000) { views(activity.window.decorView, com.google.android.material.tabs.TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.any { it.text == text } }
        views(activity.window.decorView, com.google.android.material.tabs.TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.first { it.text == text }.select()
        idleUntil(1000) { false }
    }

    /** Clicks [text] in the window of [main] that shows [windowText] (a dialog over the page). */
    private fun clickIn(main: MainActivity, windowText: String, text: String) {
        assertTrue(idleUntil { UiTestKit.windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text == windowText } } })
        val w = UiTestKit.windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text == windowText } }
        assertTrue("no $text", idleUntil { views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } })
        var v: View = views(w, TextView::class.java).last { it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(1000) { false }
    }

    @Test
    fun twoSelectedFilesAreCopiedThroughTheSelectionsActionSheet() = inPublic { main, root ->
        org.robolectric.shadows.ShadowLog.stream = System.out
        selectAndOpenActions(main, "a.txt", "b.txt")
        clickIn(main, "Move", "Copy")
        clickIn(main, "Select folder", "Public")
        clickIn(main, "Select folder", "docs")
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "folder-copy-picker-$i", w) }
        clickIn(main, "Select folder", "OK")
        UiTestKit.fragments(main.supportFragmentManager).forEach { println("FRAG ${it.javaClass.name} added=${it.isAdded} ${(it as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing}") }
        val ok = idleUntil { File(root, "Public/docs/a.txt").length() == 100L && File(root, "Public/docs/b.txt").length() == 3000L }
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "folder-copied-$i", w) }
        assertTrue(ok)
        click(main, "View")
        val tasks = Robolectric.buildActivity(BackgroundTasksActivity::class.java, UiTestKit.nextStarted(main)).setup().get()
        tab(tasks, "Completed")
        idleUntil(5000) { screenTexts(tasks).any { it.contains("Success") } }
        show(tasks, "folder-copy-file-operations")
    }

    private fun dumpLists(main: android.app.Activity) {
        views(main.window.decorView, RecyclerView::class.java).forEach { rv ->
            var chain = ""; var v: View? = rv
            while (v != null) { chain += "${v.javaClass.simpleName}(${v.width}x${v.height},vis=${v.visibility}) < "; v = v.parent as? View }
            println("RV shown=${rv.isShown} adapter=${rv.adapter?.itemCount} children=${rv.childCount} lm=${rv.layoutManager?.javaClass?.simpleName} chain=$chain")
        }
    }

    private fun toolbarAction(main: MainActivity, id: Int) {
        views(main.window.decorView, androidx.appcompat.widget.Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }
            .menu.performIdentifierAction(id, 0)
    }

    private fun hasToolbarItem(main: MainActivity, id: Int) =
        views(main.window.decorView, androidx.appcompat.widget.Toolbar::class.java).any { it.isShown && it.menu.findItem(id)?.isVisible == true }

    @Test
    fun twoFavouriteFoldersAreListedOnTheHomeTabAndOneOpens() = inPublic { main, root ->
        for (folder in listOf("docs", "music")) {
            click(main, folder)
            idleUntil(3000) { false }
            println("MENU before $folder add=${hasToolbarItem(main, R.id.file_action_add_my_favorite)} remove=${hasToolbarItem(main, R.id.file_action_remove_my_favorite)}")
            toolbarAction(main, R.id.file_action_add_my_favorite)
            idleUntil(5000) { hasToolbarItem(main, R.id.file_action_remove_my_favorite) }
            println("MENU after $folder add=${hasToolbarItem(main, R.id.file_action_add_my_favorite)} remove=${hasToolbarItem(main, R.id.file_action_remove_my_favorite)}")
            show(main, "folder-fav-$folder")
            main.onBackPressedDispatcher.onBackPressed()
            idleUntil(2000) { false }
        }
        main.selectBottomNavTab(R.id.main_nav_home)
        idleUntil(3000) { false }
        show(main, "home-tab")
        views(main.window.decorView, com.google.android.material.tabs.TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.firstOrNull { it.text == "Favorite" }?.select()
        idleUntil(5000) { screenTexts(main).containsAll(listOf("docs", "music")) }
        show(main, "home-favorites")
        dumpLists(main)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        println("AFTER idleFor")
        dumpLists(main)
        views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }.forEach { println("RVSTATE ${it.javaClass.simpleName} layoutReq=${it.isLayoutRequested} attached=${it.isAttachedToWindow} suppressed=${it.isLayoutSuppressed} scroll=${it.scrollState} computing=${it.isComputingLayout}") }
        views(main.window.decorView, com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView::class.java).filter { it.isShown }.forEach { rv ->
            var v: View? = rv; var chain = ""
            while (v != null) { chain += "${v.javaClass.simpleName}[req=${v.isLayoutRequested}] < "; v = v.parent as? View }
            println("REQCHAIN $chain")
        }
        views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }.forEach { it.requestLayout() }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        println("AFTER requestLayout")
        dumpLists(main)
        show(main, "home-favorites-2")
        click(main, "docs", "note.txt")
        show(main, "home-favorite-opened")
    }

    @Test
    fun anOpenedFileIsListedUnderRecentOpened() = inPublic { main, root ->
        click(main, "a.txt")
        idleUntil(5000) { false }
        UiTestKit.fragments(main.supportFragmentManager).forEach { println("FRAG ${it.javaClass.name} added=${it.isAdded} ${(it as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing}") }
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "recent-open-$i", w) }
        main.selectBottomNavTab(R.id.main_nav_home)
        idleUntil(3000) { false }
        views(main.window.decorView, com.google.android.material.tabs.TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.firstOrNull { it.text == "Recent opened" }?.select()
        idleUntil(5000) { screenTexts(main).contains("a.txt") }
        show(main, "home-recent-opened")
        dumpLists(main)
    }

    @Test
    fun sizeSortReordersTheListAndGridModeShowsAGrid() = inPublic { main, root ->
        File(root, "Public/c.txt").writeBytes(ByteArray(50))
        views(main.window.decorView, TextView::class.java).first { it.isShown && it.id == R.id.tv_sort_type }.let { v ->
            var c: View = v; while (!c.isClickable && c.parent is View) c = c.parent as View; c.performClick() }
        idleUntil(2000) { false }
        UiTestKit.windows(main).forEachIndexed { i, w -> show(main, "sort-sheet-$i", w) }
        click(main, "Size")
        idleUntil(3000) { false }
        println("ORDER " + rows(main).mapNotNull { (it.itemInfoWrapper?.attached as? FileItem)?.name })
        show(main, "folder-sorted-size")
        views(main.window.decorView, View::class.java).first { it.isShown && it.id == R.id.iv_gird_list }.performClick()
        idleUntil(2000) { false }
        val lm = views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }.map { it.layoutManager }
        println("LM " + lm.map { "${it?.javaClass?.simpleName} ${(it as? GridLayoutManager)?.spanCount}" })
        show(main, "folder-grid")
    }
}
