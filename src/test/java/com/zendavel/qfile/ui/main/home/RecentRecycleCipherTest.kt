/*
 * Tests what MainActivity shows for a Nas that has a .recycle file at its root and Public/a.bin:
 * recently uploaded files, deleting into @Recycle and recovering, and encrypting and decrypting a
 * copy. onMain writes the files, gives the server the test's own uniqueID, logs in, dismisses the
 * AI onboarding sheet and hands over the activity. The helpers find rows through the FileItem
 * attached to each QBU_BaseViewHolder, open item sheets through the info icon, and tap by text or
 * click by id in the topmost window. Each test checks both the screen and the files under root,
 * and noDialogLeft confirms that no dialog stays open.
 */
package com.zendavel.qfile.ui.main.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.filetransfer.upload.NasFileUpload
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The NAS stand-in's records of uploads and deletions, its recycle bin and its cipher, met from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecentRecycleCipherTest {
    /**
     * Holds the Nas root and, in the upload test, the local files being uploaded; the rule deletes
     * it after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Set by onMain before the block runs; tests read the Nas's files through it after each
     * action.
     */
    private lateinit var root: File
    /**
     * 3000 bytes cycling 0, 1, ..., 250, 0, 1, ..., so a truncated, shifted or altered copy fails
     * the byte comparisons.
     */
    private val bytesOfA = ByteArray(3000) { (it % 251).toByte() }

    /** Logs in to a stand-in with its recycle bin on, holding Public/a.bin, and opens the main screen. */
    private fun onMain(id: String, block: (MainActivity, UiTestKit.Nas) -> Unit) {
        bindTransferService()
        UiTestKit.bindService(FileActionService::class.java)
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        root = tmp.newFolder("nas")
        File(root, ".recycle").createNewFile()
        File(root, "Public").mkdirs()
        File(root, "Public/a.bin").writeBytes(bytesOfA)
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = id })
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The result is ignored: if the sheet does not show within 5000 ms, nothing is
            // dismissed and the block runs anyway.
            idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            block(main, nas)
        }
    }

    /**
     * Requests layout again on the topmost views still waiting for it (those whose parent is not),
     * then moves the looper 1100 ms so a layout pass and delayed work can run.
     */
    private fun nextFrame(activity: Activity) {
        views(activity.window.decorView, View::class.java).filter { it.isLayoutRequested && (it.parent as? View)?.isLayoutRequested == false }
            .forEach { it.requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    private fun tab(activity: Activity, text: String) {
        // A lambda over the shown TabLayouts, evaluated again on each check, so tabs added after a
        // wait are found.
        val tabs = { views(activity.window.decorView, TabLayout::class.java).filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        assertTrue(idleUntil { tabs().any { it.text == text } })
        tabs().first { it.text == text }.select()
        idleUntil(1000) { false }
    }

    /**
     * Null when the child's holder is not a QBU_BaseViewHolder or holds no FileItem.
     */
    private fun rowFile(rv: RecyclerView, i: Int) = ((rv.getChildViewHolder(rv.getChildAt(i)) as? QBU_BaseViewHolder)?.itemInfoWrapper?.attached as? FileItem)

    /** The names that the shown lists of the main screen list. */
    private fun listed(main: MainActivity) = views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }
        .flatMap { rv -> (0 until rv.childCount).mapNotNull { rowFile(rv, it)?.name } }

    /**
     * The last shown TextView with exactly this text, or null.
     */
    private fun shownIn(window: View, text: String) = views(window, TextView::class.java).lastOrNull { it.isShown && it.text.toString() == text }

    /** The item sheet of the row [name]: its entries, and [action] tapped when given. */
    private fun itemSheet(main: MainActivity, name: String, action: String? = null): List<String> {
        // A lambda, so the wait keeps looking until a shown list contains the row.
        val rv = { views(main.window.decorView, RecyclerView::class.java).firstOrNull { rv -> rv.isShown && (0 until rv.childCount).any { rowFile(rv, it)?.name == name } } }
        assertTrue("no row $name", idleUntil { rv() != null })
        val list = rv()!!
        (list.getChildViewHolder(list.getChildAt((0 until list.childCount).first { rowFile(list, it)?.name == name })) as QBU_BaseViewHolder).mInfoIcon.performClick()
        // The sheet counts as open once there is more than one window and the top one holds a
        // RecyclerView.
        assertTrue(idleUntil { windows(main).size > 1 && views(windows(main).last(), RecyclerView::class.java).isNotEmpty() })
        val menu = views(windows(main).last(), RecyclerView::class.java).first()
        // the sheet's entries, scrolled through; then back up to [action] when given
        val entries = linkedSetOf<String>()
        show(main, "item-sheet-" + name.replace('.', '-'), windows(main).last())
        // Ten half-page scrolls; entries further down are not collected.
        for (i in 0 until 10) {
            idleUntil(300) { false }
            entries += (0 until menu.childCount).flatMap { views(menu.getChildAt(it), TextView::class.java) }.filter { it.isShown }.map { it.text.toString() }
            menu.scrollBy(0, menu.height / 2)
        }
        if (action != null) {
            // Goes back to the top and scrolls down until action shows, at most ten times; if it
            // never shows, tap fails its assertion.
            menu.scrollToPosition(0)
            for (i in 0 until 10) {
                if (idleUntil(300) { shownIn(windows(main).last(), action) != null }) break
                menu.scrollBy(0, menu.height / 2)
            }
            tap(main, action)
        }
        return entries.toList()
    }

    /** No dialog, sheet or spinner is left over the list. */
    private fun noDialogLeft() {
        // Names the classes of dialogs still showing, for the failure message.
        val open = { ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.javaClass.simpleName } }
        val none = idleUntil { open().isEmpty() }
        assertTrue("left open: ${open()}", none)
    }

    private fun tap(main: MainActivity, text: String) {
        // Looks only in the topmost window and climbs to a clickable ancestor, as in a dialog's
        // labelled button.
        assertTrue("no '$text'", idleUntil { shownIn(windows(main).last(), text) != null })
        var v: View = shownIn(windows(main).last(), text)!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(500) { false }
    }

    private fun clickId(main: MainActivity, id: Int) {
        // Searches every window and clicks the last shown view with the id, which favours views in
        // later windows.
        assertTrue(idleUntil { windows(main).any { w -> views(w, View::class.java).any { it.id == id && it.isShown } } })
        windows(main).flatMap { views(it, View::class.java) }.last { it.id == id && it.isShown }.performClick()
        idleUntil(500) { false }
    }

    private fun typeIn(main: MainActivity, id: Int, text: String) {
        assertTrue(idleUntil { windows(main).any { w -> views(w, EditText::class.java).any { it.id == id && it.isShown } } })
        // Sets the text directly, with no key events.
        windows(main).flatMap { views(it, EditText::class.java) }.last { it.id == id && it.isShown }.setText(text)
    }

    @Test
    fun twoUploadedFilesAreListedUnderRecentUpload() = onMain("stand-in-recent-upload") { main, nas ->
        val api = runBlocking { QfileApi.createApi(QfileApplication.sessionModel.obtainSessionAsync("stand-in-recent-upload").await().session!!)!! }
        for (name in listOf("one.txt", "two.txt")) {
            val local = File(tmp.root, name).apply { writeText("text of $name") }
            // Overwrite as the duplicate rule; the progress and other callbacks do nothing.
            runBlocking { NasFileUpload(api, local, "/Public", name, DuplicatedRule.Overwrite.toPreferenceValue(), { _, _ -> }, {}).run("") {} }
        }
        assertTrue(File(root, "Public/one.txt").isFile && File(root, "Public/two.txt").isFile)
        main.selectBottomNavTab(R.id.main_nav_home)
        tab(main, main.getString(R.string.recent_upload))
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).containsAll(listOf("one.txt", "two.txt")) })
        val texts = show(main, "home-recent-upload")
        // a.bin was written straight to disk before login and never uploaded, so it must not be
        // listed.
        assertFalse(texts.toString(), texts.contains("a.bin"))

        // a file uploaded now shows after two quick pulls, the second one while the first's fetch runs
        val local = File(tmp.root, "three.txt").apply { writeText("text of three") }
        runBlocking { NasFileUpload(api, local, "/Public", "three.txt", DuplicatedRule.Overwrite.toPreferenceValue(), { _, _ -> }, {}).run("") {} }
        val pull = views(main.window.decorView, SwipeRefreshLayout::class.java).first { v -> views(v, TextView::class.java).any { it.text.toString() == "one.txt" } }
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so the
        // pull can be fired without a touch gesture.
        val onRefresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener
        // Two refreshes back to back; the wait passes only when three.txt shows and refreshing has
        // ended, so the second refresh must not leave the spinner running or hide the new file.
        repeat(2) { pull.isRefreshing = true; onRefresh.onRefresh() }
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).contains("three.txt") && !pull.isRefreshing })
    }

    @Test
    fun aDeletedFileIsListedUnderRecentDeletedAndRecoveredFromTheRecycleBin() = onMain("stand-in-recent-deleted") { main, _ ->
        click(main, "Public", "a.bin")
        itemSheet(main, "a.bin", main.getString(R.string.delete))
        tap(main, main.getString(android.R.string.ok))
        // Deleting moves the file rather than erasing it: it leaves Public and shows up in
        // Public/@Recycle with the same bytes.
        assertTrue(idleUntil { !File(root, "Public/a.bin").exists() })
        assertArrayEquals(bytesOfA, File(root, "Public/@Recycle/a.bin").readBytes())
        noDialogLeft()
        // the folder's list shows it gone and the recycle bin there, without a pull
        assertTrue(listed(main).toString(), idleUntil { listed(main).contains("@Recycle") && "a.bin" !in listed(main) })
        show(main, "folder-after-delete")

        main.selectBottomNavTab(R.id.main_nav_home)
        tab(main, main.getString(R.string.recent_deleted))
        assertTrue(idleUntil { nextFrame(main); screenTexts(main).contains("a.bin") })
        show(main, "home-recent-deleted")

        // the recycle bin lists it; its item sheet recovers it
        main.selectBottomNavTab(R.id.main_nav_folder)
        click(main, "@Recycle", "a.bin")
        val entries = itemSheet(main, "a.bin")
        // Compared as a set, so the order of the three entries does not matter, but an extra or
        // missing entry fails.
        assertEquals(entries.toString(), setOf(main.getString(R.string.recover), main.getString(R.string.delete), main.getString(R.string.details)), entries.toSet())
        tap(main, main.getString(R.string.recover))
        // Recovering needs confirming; afterwards the file is back in Public with the same bytes
        // and gone from @Recycle.
        tap(main, main.getString(android.R.string.ok))
        assertTrue(idleUntil { File(root, "Public/a.bin").isFile })
        assertArrayEquals(bytesOfA, File(root, "Public/a.bin").readBytes())
        assertFalse(File(root, "Public/@Recycle/a.bin").exists())
        noDialogLeft()
    }

    @Test
    fun encryptGivesACopyThatOnlyItsPasswordDecrypts() = onMain("stand-in-cipher") { main, _ ->
        click(main, "Public", "a.bin")
        itemSheet(main, "a.bin", main.getString(R.string.action_encrypt))
        // The password field opens a dialog where the password is typed twice and confirmed,
        // before the encrypt button is pressed.
        clickId(main, R.id.et_encrypt_password)
        typeIn(main, R.id.et_password, "secret")
        typeIn(main, R.id.et_verify_password, "secret")
        clickId(main, R.id.btn_positive)
        show(main, "action-encrypt", windows(main).last())
        clickId(main, R.id.b_action_encrypt)
        val sealed = File(root, "Public/a.bin.qenc")
        assertTrue(idleUntil { sealed.isFile })
        // The copy must differ from the plain bytes while a.bin itself stays unchanged.
        assertFalse(sealed.readBytes().contentEquals(bytesOfA))
        assertArrayEquals(bytesOfA, File(root, "Public/a.bin").readBytes())
        noDialogLeft()
        assertTrue(listed(main).toString(), idleUntil { listed(main).containsAll(listOf("a.bin", "a.bin.qenc")) })
        show(main, "folder-after-encrypt")

        // Deleting the plain file lets decryption be checked by whether a.bin comes back.
        File(root, "Public/a.bin").delete()
        main.onBackPressedDispatcher.onBackPressed()
        click(main, "Public", "a.bin.qenc")
        itemSheet(main, "a.bin.qenc", main.getString(R.string.action_decrypt))
        typeIn(main, R.id.et_encrypt_password, "wrong")
        show(main, "action-decrypt", windows(main).last())
        clickId(main, R.id.b_action_decrypt)
        // Idles a full 3000 ms so a decryption with the wrong password has time to finish; a.bin
        // must still be missing after it.
        idleUntil(3000) { false }
        assertFalse(File(root, "Public/a.bin").exists())
        typeIn(main, R.id.et_encrypt_password, "secret")
        clickId(main, R.id.b_action_decrypt)
        assertTrue(idleUntil { File(root, "Public/a.bin").isFile })
        assertArrayEquals(bytesOfA, File(root, "Public/a.bin").readBytes())
        noDialogLeft()
        show(main, "action-decrypted")
    }
}
