/*
 * Drives the Share tab's share links against a local NAS served from a temporary folder. Each test
 * writes files under Public, logs the app in, opens MainActivity, and dismisses the onboarding
 * sheet before any UI step. The first test creates two links through item menus, then checks them
 * both in the tab and in the NAS's own share list, read through the CGI as the same user. It then
 * opens one link's URL and deletes the other. The second test stops the server before a delete and
 * checks that the row survives. The private helpers search every window, so dialogs and bottom
 * sheets over the page are reached.
 */
package com.zendavel.qfile.ui.main.share

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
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

/** The Share tab as a user meets it, logged in to the NAS stand-in: share links (team folders: TeamFolderTest, FolderSharesTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun twoLinksMadeFromTheItemMenuAreListedWithTheirExpiryOneOpensByItsUrlOneIsDeleted() {
        bindTransferService()
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        // a.txt and b.txt go into one link and c.txt into another, so the two links differ by file
        // count.
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        for (n in listOf("a.txt", "b.txt", "c.txt")) File(root, "Public/$n").writeText(n)
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-links" })
            val base = "http://${nas.host}:${nas.port}/cgi-bin"
            val login = (Connections.doGet("$base/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
            // Accepts authSid with or without a CDATA wrapper. drop(1) removes the whole match,
            // and the first non-empty group is the one that matched; for example,
            // <authSid><![CDATA[abc]]> gives abc.
            val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]>|<authSid>(.*?)</authSid>").find(login)!!.groupValues.drop(1).first { it.isNotEmpty() }
            // Fetches the share list fresh on every call, so polls inside idleUntil see the NAS
            // state after each UI action. The datas array becomes a list of JSONObject.
            fun nasLinks() = JSONObject((Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_list&sid=$sid") as ConnectResult.Success).data)
                .getJSONArray("datas").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            UiTestKit.idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            UiTestKit.click(main, "Public", "a.txt")

            // a and b selected, the action mode's overflow opens their item menu: a link that expires in 1 day
            fileRow(main, "a.txt").itemView.performLongClick()
            fileRow(main, "b.txt").itemView.performClick()
            // Finds the overflow by its content description, because it only appears once
            // selection mode has set up its action bar.
            assertTrue(UiTestKit.idleUntil { views(main.window.decorView, View::class.java).any { it.isShown && it.contentDescription == "\u22ee" } })
            views(main.window.decorView, View::class.java).first { it.isShown && it.contentDescription == "\u22ee" }.performClick()
            menuEntry(main, main.getString(R.string.create_a_share_link))
            // Opens the expiry option, then the relative expiry choice. The picker that opens is
            // confirmed through its AlertDialog's positive button once a one-second wait lets it
            // show.
            tap(main, main.getString(R.string.expire_date))
            tap(main, main.getString(R.string.expire_in))
            UiTestKit.idleUntil(1000) { false }
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            tap(main, main.getString(R.string.confirm))
            // The summary must read one day, matching the picker's choice, before Create is
            // tapped.
            assertTrue(UiTestKit.idleUntil { shown(main).contains("1 day 0 hour") })
            show(main, "share-create-expiring", UiTestKit.windows(main).last())
            tap(main, main.getString(R.string.str_create))
            // A count of one on the NAS proves Create reached the server, not just the UI.
            assertTrue(UiTestKit.idleUntil { nasLinks().size == 1 })
            back(main)

            // c's own item menu: a link with an access code
            fileRow(main, "c.txt").mInfoIcon.performClick()
            menuEntry(main, main.getString(R.string.create_a_share_link))
            // The password field lives in a separate window, so every window is searched for it.
            assertTrue(UiTestKit.idleUntil { UiTestKit.windows(main).any { w -> views(w, EditText::class.java).any { it.id == R.id.et_share_link_password && it.isShown } } })
            UiTestKit.windows(main).flatMap { views(it, EditText::class.java) }.first { it.id == R.id.et_share_link_password }.setText("s3cret")
            show(main, "share-create-code", UiTestKit.windows(main).last())
            tap(main, main.getString(R.string.str_create))
            assertTrue(UiTestKit.idleUntil { nasLinks().size == 2 })
            // The file count tells the links apart: the timed link holds a and b (2), and the
            // coded link holds c (1).
            val timed = nasLinks().first { it.getInt("file_total") == 2 }
            val coded = nasLinks().first { it.getInt("file_total") == 1 }
            // expire_time is in seconds, so it is multiplied by 1000. A one-day link must end more
            // than 23 h (82,800,000 ms) after now, which leaves an hour of slack for the test's
            // run time.
            assertTrue("$timed", timed.getLong("expire_time") * 1000 > System.currentTimeMillis() + 23 * 3600_000L)
            assertEquals("s3cret", coded.getString("access_code"))
            back(main)

            // the Share tab lists both with their expiry
            main.selectBottomNavTab(R.id.main_nav_share)
            val timedName = timed.getString("link_name")
            val codedName = coded.getString("link_name")
            UiTestKit.idleUntil { screenTexts(main).containsAll(listOf(timedName, codedName)) }
            // the rows' type icons come from Glide's threads a moment after the texts
            UiTestKit.idleUntil(5000) { rows(main).all { (it as? QBU_GraphViewHolder)?.mItemGraph?.drawable != null } }
            val texts = show(main, "share-links")
            // The coded link was made without an expiry, so its row reads Always valid. The next
            // check needs some other row, the timed link, to show a real date.
            assertTrue("Share tab shows $texts", texts.containsAll(listOf(timedName, codedName, "Expire date: Always valid")))
            assertTrue("Share tab shows $texts", texts.any { it.startsWith("Expire date: ") && !it.endsWith("Always valid") })
            // The list's sort label must read Name.
            assertTrue(views(main.window.decorView, TextView::class.java).any { it.id == R.id.tv_sort_type && it.text.toString() == "Name" })

            // a tap on the timed link's row lists its URL; the URL opens on the stand-in
            linkRow(main, timedName).itemView.performClick()
            // The URL must carry the timed link's ssid from the NAS list, so the app shows the
            // server's link rather than one it built itself.
            assertTrue(UiTestKit.idleUntil { shown(main).any { it.contains("share.cgi?ssid=" + timed.getString("ssid")) } })
            show(main, "share-link-urls", UiTestKit.windows(main).last())
            val url = shown(main).first { it.contains("share.cgi?ssid=") }
            // The URL is fetched directly from the NAS, and the returned page must name both
            // shared files.
            val page = (Connections.doGet(url) as ConnectResult.Success).data
            assertTrue(page, page.contains("a.txt") && page.contains("b.txt"))
            back(main)

            // the coded link's item menu deletes it on the NAS, and the list drops it
            UiTestKit.idleUntil(1000) { false }
            linkRow(main, codedName).mInfoIcon.performClick()
            assertTrue(UiTestKit.idleUntil { dialogTexts(main).contains("Delete") })
            // Clicks Delete in the last showing dialog that holds it, because an earlier dialog
            // could also contain that text.
            click(dialogRoots(main).last { r -> views(r, TextView::class.java).any { it.isShown && it.text.toString() == "Delete" } }, "Delete")
            // The NAS count must drop to one and the row must leave the list, both within the same
            // poll.
            assertTrue(UiTestKit.idleUntil { nasLinks().size == 1 && !screenTexts(main).contains(codedName) })
            assertTrue(screenTexts(main).contains(timedName))
        }
    }

    @Test
    fun aLinkWhoseDeleteDoesNotReachTheNasStaysListed() {
        bindTransferService()
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/a.txt").writeText("a")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = "stand-in-links-unreached" })
            val base = "http://${nas.host}:${nas.port}/cgi-bin"
            val login = (Connections.doGet("$base/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
            val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]>|<authSid>(.*?)</authSid>").find(login)!!.groupValues.drop(1).first { it.isNotEmpty() }
            // Creates the link straight through the CGI before the app starts. The reply is
            // ignored; the next wait on the tab showing kept is what confirms it.
            Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_link&sid=$sid&path=/Public&file_name=a.txt&link_name=kept")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            UiTestKit.idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            main.selectBottomNavTab(R.id.main_nav_share)
            assertTrue(UiTestKit.idleUntil { screenTexts(main).contains("kept") })

            // the NAS goes away, so the link stays shared there: the list keeps it and claims no change
            nas.close()
            UiTestKit.idleUntil(1000) { false }
            linkRow(main, "kept").mInfoIcon.performClick()
            assertTrue(UiTestKit.idleUntil { dialogTexts(main).contains("Delete") })
            click(dialogRoots(main).last { r -> views(r, TextView::class.java).any { it.isShown && it.text.toString() == "Delete" } }, "Delete")
            // Waits the full three seconds so any failure handling finishes before the list is
            // read.
            UiTestKit.idleUntil(3000) { false }
            assertTrue("Share tab shows ${screenTexts(main)}", screenTexts(main).contains("kept"))
            // The changed-data message must not show, because nothing changed on the NAS.
            assertFalse(shown(main).contains(main.getString(R.string.data_has_been_changed)))
        }
    }

    /** The shown texts of all windows (the page and the dialogs over it). */
    private fun shown(main: MainActivity) = UiTestKit.windows(main).flatMap { w -> views(w, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }

    /** Taps the shown text [text] in the top window showing it. */
    private fun tap(main: MainActivity, text: String) {
        assertTrue("no '$text' in ${shown(main)}", UiTestKit.idleUntil { UiTestKit.windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } })
        // The last matching window is the topmost one, so a dialog's text wins over the same text
        // on the page beneath it.
        click(UiTestKit.windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } }, text)
    }

    /** Taps [action] in the item menu that shows, scrolling the menu to it. */
    private fun menuEntry(main: MainActivity, action: String) {
        // The item menu must be its own window with a list before it can be scrolled.
        assertTrue(UiTestKit.idleUntil { UiTestKit.windows(main).size > 1 && views(UiTestKit.windows(main).last(), RecyclerView::class.java).isNotEmpty() })
        val menu = views(UiTestKit.windows(main).last(), RecyclerView::class.java).first()
        // Tries at most ten times: each try waits up to 500 ms for the entry, then scrolls half
        // the list's height. If the entry never shows, tap's assertion reports it.
        for (i in 0 until 10) {
            if (UiTestKit.idleUntil(500) { shown(main).contains(action) }) break
            menu.scrollBy(0, menu.height / 2)
        }
        show(main, "share-item-menu", UiTestKit.windows(main).last())
        tap(main, action)
    }

    /**
     * Covers only the main window's shown lists, so rows inside dialog windows are not included.
     */
    private fun rows(main: MainActivity) = views(main.window.decorView, RecyclerView::class.java).filter { it.isShown }.flatMap { rv ->
        (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }.filterIsInstance<QBU_BaseViewHolder>()

    /** The file list's row of [name]. */
    private fun fileRow(main: MainActivity, name: String): QBU_BaseViewHolder {
        // Waits until the row is attached, because the list fills in asynchronously after
        // navigation.
        assertTrue(UiTestKit.idleUntil { rows(main).any { (it.itemInfoWrapper?.attached as? FileItem)?.name == name } })
        return rows(main).first { (it.itemInfoWrapper?.attached as? FileItem)?.name == name }
    }

    /** The Share tab's row of the link [title]. */
    private fun linkRow(main: MainActivity, title: String) = rows(main).first { (it.itemInfoWrapper?.attached as? ShareLinkItem)?.name == title }

    /** Presses back until no dialog page shows (the pages over the tab). */
    private fun back(main: MainActivity) {
        // Presses back at most five times, one second apart, on the topmost showing
        // DialogFragment. It returns as soon as no dialog shows.
        for (i in 0 until 5) {
            UiTestKit.idleUntil(1000) { false }
            val d = UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true } ?: return
            d.dialog!!.onBackPressed()
        }
    }

    /**
     * Collects the decor views of showing DialogFragments only; the page window itself is
     * excluded.
     */
    private fun dialogRoots(main: MainActivity): List<View> = UiTestKit.fragments(main.supportFragmentManager)
        .filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }.mapNotNull { it.dialog?.window?.decorView }

    private fun dialogTexts(main: MainActivity) = dialogRoots(main).flatMap { r ->
        views(r, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }

    /** Clicks the shown text [text] in [root] (the nearest clickable view holding it). */
    private fun click(root: View, text: String) {
        // Takes the last shown TextView with exactly this text, or fails and lists the shown
        // texts.
        var v: View = views(root, TextView::class.java).lastOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' in " + views(root, TextView::class.java).filter { it.isShown }.map { it.text })
        // Climbs the parents until one has a click listener, because the label itself is often not
        // clickable; at the root it clicks whatever view it reached.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }
}
