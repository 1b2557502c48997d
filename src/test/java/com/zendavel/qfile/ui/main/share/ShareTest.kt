package com.zendavel.qfile.ui.main.share

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.main.MainActivity
import org.junit.Assert.assertEquals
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

/** The Share tab as a user meets it, logged in to the NAS stand-in: share links and team folders. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun theShareTabListsTheLinksWithTheirExpiryAndDeletesOneFromItsMenu() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/a.txt").writeText("a")
        File(root, "Public/b.txt").writeText("b")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-links" })
            val base = "http://${nas.host}:${nas.port}/cgi-bin"
            val login = (Connections.doGet("$base/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
            val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]>|<authSid>(.*?)</authSid>").find(login)!!.groupValues.drop(1).first { it.isNotEmpty() }
            fun nasLinks() = (Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_list&sid=$sid") as ConnectResult.Success).data
            Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_link&sid=$sid&path=/Public&file_name=a.txt&link_name=alink")
            Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_link&sid=$sid&path=/Public&file_name=b.txt&link_name=blink")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_share)
            UiTestKit.idleUntil { screenTexts(main).containsAll(listOf("alink", "blink")) }
            val texts = show(main, "share-links")
            assertTrue("Share tab shows $texts", texts.containsAll(listOf("alink", "blink", "Expire date: Always valid")))
            // the sort bar names its field (the bar shows in action mode)
            assertTrue(views(main.window.decorView, TextView::class.java).any { it.id == R.id.tv_sort_type && it.text.toString() == "Name" })

            // the row's item menu deletes its link on the NAS, and the list drops it
            clickRowInfo(main, "blink")
            assertTrue(UiTestKit.idleUntil { dialogTexts(main).contains("Delete") })
            click(dialogRoots(main).last { r -> views(r, TextView::class.java).any { it.isShown && it.text.toString() == "Delete" } }, "Delete")
            assertTrue(UiTestKit.idleUntil { !nasLinks().contains("blink") && !screenTexts(main).contains("blink") })
            assertTrue(nasLinks().contains("alink"))
            assertTrue(screenTexts(main).contains("alink"))
        }
    }

    @Test
    fun theTeamFolderTabListsTheFoldersSharedWithTheUser() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "TeamDocs").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            // a server of its own: the app keeps sessions per server across the tests of a run
            nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-team" })
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_share)
            UiTestKit.idleUntil { screenTexts(main).contains("Team folder") }
            tab(main, "Team folder")
            UiTestKit.idleUntil { screenTexts(main).contains("Received") && views(main.window.decorView, TabLayout::class.java).size > 1 }
            tab(main, "Received")
            UiTestKit.idleUntil { screenTexts(main).contains("TeamDocs") }
            val texts = show(main, "share-team-folders")
            assertTrue("Team folder tab shows $texts", texts.contains("TeamDocs"))
        }
    }

    /** Taps the shown tab whose text is [text]. */
    private fun tab(main: MainActivity, text: String) {
        val tabs = views(main.window.decorView, TabLayout::class.java).filter { it.isShown }
        tabs.flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.first { it.text == text }.select()
        UiTestKit.idleUntil(2000) { false }
    }

    private fun dialogRoots(main: MainActivity): List<View> = UiTestKit.fragments(main.supportFragmentManager)
        .filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }.mapNotNull { it.dialog?.window?.decorView }

    private fun dialogTexts(main: MainActivity) = dialogRoots(main).flatMap { r ->
        views(r, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }

    /** Clicks the shown text [text] in [root] (the nearest clickable view holding it). */
    private fun click(root: View, text: String) {
        var v: View = views(root, TextView::class.java).lastOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' in " + views(root, TextView::class.java).filter { it.isShown }.map { it.text })
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** Clicks the info (more) button of the list row titled [title]. */
    private fun clickRowInfo(main: MainActivity, title: String) {
        views(main.window.decorView, RecyclerView::class.java).flatMap { rv ->
            (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }
        }.filterIsInstance<QBU_BaseViewHolder>().first { (it.itemInfoWrapper?.attached as? ShareLinkItem)?.name == title }.mInfoIcon.performClick()
    }
}
