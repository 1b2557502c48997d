/*
 * Drives the Folder tab's per-file item menu against a UiTestKit.Nas serving a temporary folder,
 * then checks the outcome on that folder's files or through the server's own HTTP API. inPublic
 * builds the folder tree, logs in, starts MainActivity, dismisses the onboarding sheet and enters
 * Public before handing over. itemMenu then opens a row's menu and taps an entry. After that, tap,
 * shownIn, shownId and clickId act on the top window, because the menus and pickers open as
 * dialogs over the list. root is shared state, set anew by inPublic in each test.
 */
package com.zendavel.qfile.ui.main.pages

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.ui.main.MainActivity
import android.widget.TextView
import org.junit.Assert.assertFalse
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
import java.util.Base64

/** The file item menu's pages from the Folder tab, logged in to the NAS stand-in; results checked on its disk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FileActionPagesTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var root: File

    /** Logs in to a stand-in of its own holding Public/a.txt, b.txt and dest/, and opens Public in the Folder tab. */
    private fun inPublic(id: String, block: (MainActivity, UiTestKit.Nas) -> Unit) {
        bindTransferService()
        // a user who has seen the biometric sign-in promotion
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        // newFolder throws when the folder already exists, so inPublic can run only once per test.
        root = tmp.newFolder("nas")
        File(root, "Public/dest").mkdirs()
        File(root, "Public/a.txt").writeText("text of a")
        // This text is 17 bytes long, the size theDetailsPageShowsNameAndSize looks for.
        File(root, "Public/b.txt").writeText("text of b, longer")
        // use closes the server when the block returns or throws.
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = id })
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the user closes the assistant's introduction that a first start shows
            idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            click(main, "Public", "a.txt")
            block(main, nas)
        }
    }

    /** Opens the item menu of the row [name] and taps its entry [action] (scrolling the menu to it). */
    private fun itemMenu(main: MainActivity, name: String, action: String) {
        // Only attached children are searched, so the row has to be laid out before it can be
        // found.
        assertTrue(idleUntil {
            views(main.window.decorView, RecyclerView::class.java).any { rv -> (0 until rv.childCount).any { rowFile(rv, it)?.name == name } }
        })
        val rv = views(main.window.decorView, RecyclerView::class.java).first { rv -> (0 until rv.childCount).any { rowFile(rv, it)?.name == name } }
        (rv.getChildViewHolder(rv.getChildAt((0 until rv.childCount).first { rowFile(rv, it)?.name == name })) as QBU_BaseViewHolder).mInfoIcon.performClick()
        // A second window that holds a list means the menu dialog is up.
        assertTrue(idleUntil { windows(main).size > 1 && views(windows(main).last(), RecyclerView::class.java).isNotEmpty() })
        val menu = views(windows(main).last(), RecyclerView::class.java).first()
        // Makes up to ten tries, each waiting 500 ms for the entry and otherwise scrolling half a
        // menu height. If the entry is still unseen, tap's assertion fails.
        for (i in 0 until 10) {
            if (idleUntil(500) { shownIn(windows(main).last(), action) != null }) break
            menu.scrollBy(0, menu.height / 2)
        }
        show(main, "action-menu-" + action.replace(' ', '-'), windows(main).last())
        tap(main, action)
    }

    /**
     * isShown skips hidden views, and when a text appears more than once, lastOrNull takes the
     * last match in traversal order.
     */
    private fun shownIn(window: View, text: String) = views(window, TextView::class.java).lastOrNull { it.isShown && it.text.toString() == text }

    /** Taps [text] in the top window (a dialog over the list). */
    private fun tap(main: MainActivity, text: String) {
        assertTrue("no '$text'", idleUntil { shownIn(windows(main).last(), text) != null })
        var v: View = shownIn(windows(main).last(), text)!!
        // A label is often not clickable itself, so the tap goes to its nearest clickable
        // ancestor, or to the root when none is.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /**
     * The as? casts yield null for rows with another holder type or with no FileItem attached, so
     * those rows never match a name.
     */
    private fun rowFile(rv: RecyclerView, i: Int) = ((rv.getChildViewHolder(rv.getChildAt(i)) as? QBU_BaseViewHolder)?.itemInfoWrapper?.attached as? FileItem)

    private fun shownId(main: MainActivity, id: Int) = idleUntil { windows(main).any { w -> views(w, View::class.java).any { it.id == id && it.isShown } } }

    private fun clickId(main: MainActivity, id: Int) {
        assertTrue(shownId(main, id))
        // Of all shown views with the id across every window, the last is taken, so a top dialog's
        // view wins over one beneath it.
        windows(main).flatMap { views(it, View::class.java) }.last { it.id == id && it.isShown }.performClick()
    }

    @Test
    fun copyAndMoveIntoAnotherFolder() = inPublic("stand-in-copy") { main, _ ->
        itemMenu(main, "a.txt", main.getString(R.string.str_copy))
        tap(main, "dest")
        // Once the breadcrumb reads dest, the picker has entered dest, and OK confirms it as the
        // target.
        idleUntil { windows(main).last().let { w -> views(w, TextView::class.java).any { it.isShown && it.text == "dest" && it.id == R.id.tv_breadcrumb_path } } }
        show(main, "action-copy-destination", windows(main).last())
        tap(main, main.getString(R.string.ok))
        // the rule for a file of the same name is asked once
        tap(main, main.getString(R.string.str_apply))
        // The copy is checked on the server's disk rather than on screen.
        assertTrue(idleUntil { File(root, "Public/dest/a.txt").isFile })
        itemMenu(main, "b.txt", main.getString(R.string.move))
        tap(main, "dest")
        idleUntil { windows(main).last().let { w -> views(w, TextView::class.java).any { it.isShown && it.text == "dest" && it.id == R.id.tv_breadcrumb_path } } }
        tap(main, main.getString(R.string.ok))
        tap(main, main.getString(R.string.str_apply))
        // A move must both create the target and remove the source.
        assertTrue(idleUntil { File(root, "Public/dest/b.txt").isFile && !File(root, "Public/b.txt").exists() })
        // a.txt still being in Public shows that the earlier copy left its source in place.
        assertTrue(File(root, "Public/a.txt").isFile)
    }

    @Test
    fun compressThenExtract() = inPublic("stand-in-zip") { main, _ ->
        itemMenu(main, "a.txt", main.getString(R.string.str_compress))
        shownId(main, R.id.b_action_compress)
        show(main, "action-compress", windows(main).last())
        clickId(main, R.id.b_action_compress)
        // The app picks the archive's name, so the archive is found by extension, and the folder
        // is read fresh on each call.
        val zip = { File(root, "Public").listFiles()!!.firstOrNull { it.name.endsWith(".zip") } }
        assertTrue(idleUntil { zip() != null })
        // With the source deleted, a.txt can only reappear through the extract.
        File(root, "Public/a.txt").delete()
        // back to the shares and into Public again: the list now holds the zip
        main.onBackPressedDispatcher.onBackPressed()
        click(main, "Public", zip()!!.name)
        itemMenu(main, zip()!!.name, main.getString(R.string.str_extract))
        shownId(main, R.id.b_action_extract)
        show(main, "action-extract", windows(main).last())
        clickId(main, R.id.b_action_extract)
        assertTrue(idleUntil { File(root, "Public/a.txt").isFile })
    }

    @Test
    fun aShareLinkIsCreatedForAFile() = inPublic("stand-in-link") { main, nas ->
        itemMenu(main, "a.txt", main.getString(R.string.create_a_share_link))
        idleUntil { UiTestKit.screenTexts(main).isNotEmpty() && windows(main).last().let { w -> views(w, TextView::class.java).any { it.isShown && it.text == "a.txt" } } }
        show(main, "action-share-link", windows(main).last())
        tap(main, main.getString(R.string.str_create))
        assertTrue(shownId(main, R.id.btn_copy_all))
        show(main, "action-link-created", windows(main).last())
        // Logs in directly through the server's HTTP API, apart from the app's session, to read
        // the shares the server now holds.
        val base = "http://${nas.host}:${nas.port}/cgi-bin"
        val login = (Connections.doGet("$base/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
        // The regex accepts the sid with or without CDATA. drop(1) skips the whole match, and the
        // first non-empty group is the sid.
        val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]>|<authSid>(.*?)</authSid>").find(login)!!.groupValues.drop(1).first { it.isNotEmpty() }
        // The share list is polled because the link may be stored after the dialog shows its copy
        // button.
        assertTrue(idleUntil {
            (Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_list&sid=$sid") as ConnectResult.Success).data.contains("a.txt")
        })
    }

    @Test
    fun theDetailsPageShowsNameAndSize() = inPublic("stand-in-details") { main, _ ->
        itemMenu(main, "b.txt", main.getString(R.string.details))
        // Reads every window again on each call, so it sees the details page once that page opens.
        val shown = { windows(main).flatMap { views(it, TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
        // 17 is b.txt's size in bytes, and waiting for it lets the page fill before the
        // screenshot.
        idleUntil { shown().any { it.contains("17") } }
        show(main, "action-details", windows(main).last())
        assertTrue("details show ${shown()}", shown().contains("b.txt") && shown().any { it.contains("17") })
        assertFalse(shown().isEmpty())
    }
}
