/*
 * Drives MainActivity under Robolectric against a UiTestKit.Nas that serves a temporary folder
 * tree, and checks two kinds of folder. onMain builds the tree, logs in, clears the AI onboarding
 * sheet and passes the activity to each test. The helpers below find views by walking each
 * window's views: toolbar picks the visible toolbar whose menu has items, itemSheet opens a row's
 * info sheet and collects its entries, and tap clicks shown text through its nearest clickable
 * ancestor. The first test checks that the empty-recycle action appears only inside @Recycle and
 * clears that folder on disk. The second reaches a device download folder through
 * OfflineMainActivity and checks open, share, rename and delete against the real bytes and names.
 */
package com.zendavel.qfile.ui.main.folder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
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
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/** The Folder tab's recycle bin and Offline's device files, met from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FolderKindsTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards, so the tree and
     * the download folder never carry over between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File

    /** Logs in to a stand-in with its recycle bin on (Public/@Recycle/old.txt), and opens the main screen. */
    private fun onMain(id: String, block: (MainActivity) -> Unit) {
        bindTransferService()
        // Marks the biometric sign-in offer as already promoted, so that prompt does not cover the
        // main screen.
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        root = tmp.newFolder("nas")
        // An empty .recycle marker at the root goes with the doc comment's "recycle bin on".
        // Public/@Recycle then holds the one file old.txt for the bin to list.
        File(root, ".recycle").createNewFile()
        File(root, "Public/@Recycle").mkdirs()
        File(root, "Public/a.txt").writeText("a")
        File(root, "Public/@Recycle/old.txt").writeText("old")
        // use closes the Nas when the block returns or throws, so every step of a test has to run
        // inside block.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = id })
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The result of this wait is ignored. If the sheet never appears within 5000 ms, the
            // next line finds nothing to dismiss and the test goes on.
            idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            block(main)
        }
    }

    /**
     * Any view that wants layout while its parent does not is asked for layout again, so the
     * request reaches the parents. The main looper's clock then moves on 1100 ms. Callers run this
     * inside idleUntil before reading screenTexts, so that list changes get laid out and become
     * visible.
     */
    private fun nextFrame(activity: Activity) {
        views(activity.window.decorView, View::class.java).filter { it.isLayoutRequested && (it.parent as? View)?.isLayoutRequested == false }
            .forEach { it.requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    /**
     * first throws if no shown toolbar has menu items yet. Callers read it only after the list of
     * the opened folder is up.
     */
    private fun toolbar(activity: Activity) =
        views(activity.window.decorView, androidx.appcompat.widget.Toolbar::class.java).first { it.isShown && it.menu.size() > 0 }

    /**
     * Null when the child's holder is not a QBU_BaseViewHolder or the item attached to it is not a
     * FileItem. Headers and other rows are skipped this way.
     */
    private fun rowFile(rv: RecyclerView, i: Int) = ((rv.getChildViewHolder(rv.getChildAt(i)) as? QBU_BaseViewHolder)?.itemInfoWrapper?.attached as? FileItem)

    /**
     * When several shown TextViews carry the same text, the last one in traversal order wins.
     */
    private fun shownIn(window: View, text: String) = views(window, TextView::class.java).lastOrNull { it.isShown && it.text.toString() == text }

    /** The entries of the item sheet of the row [name] in [activity]; [action] tapped when given. */
    private fun itemSheet(activity: Activity, name: String, action: String? = null): List<String> {
        // A lambda, so each poll searches again. The list holding [name] may not exist until the
        // folder has loaded.
        val rv = { views(activity.window.decorView, RecyclerView::class.java).firstOrNull { rv -> rv.isShown && (0 until rv.childCount).any { rowFile(rv, it)?.name == name } } }
        assertTrue("no row $name", idleUntil { rv() != null })
        val list = rv()!!
        (list.getChildViewHolder(list.getChildAt((0 until list.childCount).first { rowFile(list, it)?.name == name })) as QBU_BaseViewHolder).mInfoIcon.performClick()
        // The sheet counts as open once a second window exists and holds a RecyclerView. That list
        // becomes menu.
        assertTrue(idleUntil { windows(activity).size > 1 && views(windows(activity).last(), RecyclerView::class.java).isNotEmpty() })
        val menu = views(windows(activity).last(), RecyclerView::class.java).first()
        // the sheet's entries, scrolled through; then back up to [action] when given
        val entries = linkedSetOf<String>()
        show(activity, "item-sheet-" + name.replace('.', '-'), windows(activity).last())
        // Ten passes, each scrolling half the list's height. For example, an 800 px sheet moves
        // 400 px per pass, or 4000 px in all, which is enough to see every entry of a long sheet.
        for (i in 0 until 10) {
            idleUntil(300) { false }
            entries += (0 until menu.childCount).flatMap { views(menu.getChildAt(it), TextView::class.java) }.filter { it.isShown }.map { it.text.toString() }
            menu.scrollBy(0, menu.height / 2)
        }
        // The sheet goes back to the top, then scrolls down at most ten times until [action]
        // shows. tap then asserts that it is there.
        if (action != null) {
            menu.scrollToPosition(0)
            for (i in 0 until 10) {
                if (idleUntil(300) { shownIn(windows(activity).last(), action) != null }) break
                menu.scrollBy(0, menu.height / 2)
            }
            tap(activity, action)
        }
        // The entries are gathered before [action] is tapped, so they describe the sheet as it
        // first opened.
        return entries.toList()
    }

    /**
     * Waits for [text] in the topmost window, clicks it and then idles 500 ms so the click's
     * dialog or activity can start.
     */
    private fun tap(activity: Activity, text: String) {
        assertTrue("no '$text'", idleUntil { shownIn(windows(activity).last(), text) != null })
        var v: View = shownIn(windows(activity).last(), text)!!
        // Climbs from the TextView up to the first clickable ancestor, because rows and buttons
        // often take the click on a parent. It stops at the root view if none is clickable.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(500) { false }
    }

    @Test
    fun emptyRecycleBinShowsOnlyInTheRecycleBinAndEmptiesIt() = onMain("stand-in-empty-recycle") { main ->
        click(main, "Public", "a.txt")
        // Waiting for refresh proves that the folder's menu has been inflated. Without it, the
        // null check on emptyRecycle could pass only because the menu was still empty.
        assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.refresh) != null })
        assertNull(toolbar(main).menu.findItem(R.id.emptyRecycle))
        click(main, "@Recycle", "old.txt")
        assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.emptyRecycle) != null })
        show(main, "folder-recycle-bin")
        toolbar(main).menu.performIdentifierAction(R.id.emptyRecycle, 0)
        tap(main, main.getString(android.R.string.ok))
        // list()!! also requires that the @Recycle folder itself still exists: only its contents
        // go.
        assertTrue(idleUntil { File(root, "Public/@Recycle").list()!!.isEmpty() })
        // The file is gone on disk before the screen is checked, and the listing must then drop
        // old.txt after a re-layout.
        assertTrue(idleUntil { nextFrame(main); !screenTexts(main).contains("old.txt") })
        show(main, "folder-recycle-bin-emptied")
    }

    @Test
    fun aDownloadFolderFileOpensIsSharedRenamedAndDeletedOnTheDevice() {
        val downloads = tmp.newFolder("downloads")
        // 500 bytes cycling through 0 to 12. Every open and share below must read back exactly
        // these bytes.
        val bytes = ByteArray(500) { (it % 13).toByte() }
        File(downloads, "note.txt").writeBytes(bytes)
        // The login still runs, because Offline files is reached from the main screen's settings
        // tab.
        onMain("stand-in-offline") { main ->
            Settings().downloadFolderPath = downloads.path
            // Adds an external storage dir and grants MANAGE_EXTERNAL_STORAGE to this uid and
            // package. setPackagesForUid links the uid to the package, so an all-files-access
            // check for the app reads as allowed.
            org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
            val app = org.robolectric.RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setPackagesForUid(android.os.Process.myUid(), app.packageName)
            shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
            main.selectBottomNavTab(R.id.main_nav_setting)
            click(main, "Offline files")
            // Robolectric does not start the next activity by itself. nextStarted(main) hands over
            // the intent main sent, and the offline screen is built from it.
            val offline = Robolectric.buildActivity(OfflineMainActivity::class.java, nextStarted(main)).setup().get()
            assertTrue(idleUntil { nextFrame(offline); screenTexts(offline).contains("note.txt") })
            // Reads a URI through the offline activity's content resolver, so the check passes
            // only if the handed-out URI really serves the file's bytes.
            val read = { uri: Uri -> offline.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }

            val entries = itemSheet(offline, "note.txt", main.getString(R.string.str_open))
            // A file on the device must not offer these NAS-only actions.
            for (nasOnly in listOf(R.string.create_a_share_link, R.string.save_to_downloads, R.string.str_compress, R.string.action_encrypt, R.string.str_open_in))
                assertFalse(entries.toString(), entries.contains(main.getString(nasOnly)))
            assertTrue(entries.toString(), entries.containsAll(listOf(R.string.str_open, R.string.menu_share, R.string.rename, R.string.delete).map { main.getString(it) }))
            // nextStartedActivity removes the intent it returns. That is why the share check below
            // gets the chooser, not this view intent.
            val open = shadowOf(offline).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals("content", open.data!!.scheme)
            assertArrayEquals(bytes, read(open.data!!))

            itemSheet(offline, "note.txt", main.getString(R.string.menu_share))
            val chooser = shadowOf(offline).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the ACTION_SEND intent, whose EXTRA_STREAM holds the shared URI.
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertArrayEquals(bytes, read(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!))

            itemSheet(offline, "note.txt", main.getString(R.string.rename))
            assertTrue(idleUntil { windows(offline).any { w -> views(w, EditText::class.java).any { it.id == R.id.et_input && it.isShown } } })
            // Of all the et_input fields across windows, the last one belongs to the rename dialog
            // on top.
            windows(offline).flatMap { views(it, EditText::class.java) }.last { it.id == R.id.et_input }.setText("renamed.txt")
            windows(offline).flatMap { views(it, View::class.java) }.last { it.id == R.id.btn_positive && it.isShown }.performClick()
            // The rename happens on disk: the new name exists as a file and the old one is gone.
            assertTrue(idleUntil { File(downloads, "renamed.txt").isFile && !File(downloads, "note.txt").exists() })
            assertTrue(idleUntil { nextFrame(offline); screenTexts(offline).contains("renamed.txt") })
            show(offline, "offline-renamed")

            itemSheet(offline, "renamed.txt", main.getString(R.string.delete))
            tap(offline, main.getString(android.R.string.ok))
            assertTrue(idleUntil { !File(downloads, "renamed.txt").exists() })
            assertTrue(idleUntil { nextFrame(offline); !screenTexts(offline).contains("renamed.txt") })
            // downloads.list() is non-null only while the folder exists, so the delete removed the
            // file but kept the folder.
            assertNotNull(downloads.list())
        }
    }
}
