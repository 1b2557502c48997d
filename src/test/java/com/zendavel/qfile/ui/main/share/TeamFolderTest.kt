/*
 * Tests team folders against a local NAS that has the extra accounts alice and bob, with the app
 * logged in as u. onMain builds the NAS tree, runs each test's setUp on it, logs in, opens
 * MainActivity, and hands the activity and server to the test block. The tests act through the
 * Folder and Share tabs. Other users' actions are made directly through the NAS CGI with call, and
 * the NAS state is then checked through teamList and mine. Sharing, member edits and unsharing are
 * checked from the owner's side; accepting, renaming, denying, removing and leaving are checked
 * from the invitee's side. The helpers search all windows, because the member editor, dialogs and
 * menus open over the page.
 */
package com.zendavel.qfile.ui.main.share

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.main.MainActivity
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URLEncoder
import java.util.Base64

/** Team folders against the NAS stand-in: sharing a folder of the Folder tab's Qsync folder with members, and answering another user's invitations. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamFolderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A stand-in with the accounts u (the app's), alice and bob, logged in to as u, its main screen open. */
    private fun onMain(id: String, setUp: (File) -> Unit, block: (MainActivity, UiTestKit.Nas) -> Unit) {
        bindTransferService()
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        // Adds accounts for alice and bob, one user and password per line. call logs in non-u
        // users with secret, matching alice's entry.
        File(root, ".users").writeText("alice secret\nbob pw2\n")
        // setUp runs before the server starts, so the files it makes are present from the first
        // request.
        setUp(root)
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = id })
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            idleUntil(5000) { fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            block(main, nas)
            // Pausing and stopping inside use ends the activity's work while the server is still
            // up.
            screen.pause().stop()
        }
    }

    @Test
    fun aQsyncFolderSharedWithAliceIsListedUnderSharedItsMembersEditedThenUnshared() = onMain("stand-in-team-share", {
        // The Proj folder sits in u's home/.Qsync, which the Folder tab lists as Qsync.
        File(it, "home/.Qsync/Proj").mkdirs()
    }) { main, nas ->
        // Folder tab: the shares and the Qsync folder; in it, the item menu of Proj's row
        main.selectBottomNavTab(R.id.main_nav_folder)
        // The Folder tab must list the two shares and the synced folder before it is entered.
        assertTrue(idleUntil { shown(main).containsAll(listOf("home", "Public", "Qsync")) })
        show(main, "team-folder-tab")
        UiTestKit.click(main, "Qsync")
        rowInfo(main, "Proj")
        show(main, "team-qsync-folder")
        // The team folder members entry opens the member editor; the third argument only names the
        // recorded screen.
        menuEntry(main, main.getString(R.string.action_team_folder_members), "team-proj-menu")

        // the member editor opens on its invite page: alice is added, then saved
        assertTrue(idleUntil { shown(main).contains("alice") })
        show(main, "team-invite", windows(main).last())
        // Toggling alice's row button adds her; save then sends the member list to the NAS.
        memberButton(main, "alice").performClick()
        save(main)
        // u's list for event type 4 must then hold one folder, and its first receiver must be
        // alice.
        assertTrue(idleUntil { teamList(nas, "u", 4).length() == 1 })
        assertEquals("alice", teamList(nas, "u", 4).getJSONObject(0).getJSONArray("receiver").getJSONObject(0).getString("name"))

        // Share tab, Team folder, Shared: Proj shared with alice
        main.selectBottomNavTab(R.id.main_nav_share)
        assertTrue(idleUntil { UiTestKit.screenTexts(main).contains("Team folder") })
        tab(main, "Team folder")
        tab(main, main.getString(R.string.str_shared))
        assertTrue(idleUntil { shown(main).contains("Proj") })
        show(main, "team-shared")

        // its members edited: alice off, bob on
        teamRow(main, "Proj").itemView.findViewById<View>(R.id.action_button).performClick()
        assertTrue(idleUntil { shown(main).contains("alice") })
        // Tapping alice's button again removes her; bob is added from the invite tab, which lists
        // users not yet members.
        memberButton(main, "alice").performClick()
        tab(main, main.getString(R.string.str_invent))
        assertTrue(idleUntil { shown(main).contains("bob") })
        memberButton(main, "bob").performClick()
        show(main, "team-edit", windows(main).last())
        save(main)
        // receivers flattens every folder's receivers, so this also proves alice is gone.
        assertTrue(idleUntil { receivers(teamList(nas, "u", 4)) == listOf("bob") })

        // Unshare: asked, then gone from the list and the NAS
        teamRow(main, "Proj").itemView.findViewById<View>(R.id.remove_button).performClick()
        positive()
        assertTrue(idleUntil { teamList(nas, "u", 4).length() == 0 && !shown(main).contains("Proj") })
        show(main, "team-unshared")
    }

    @Test
    fun aliceInvitationsAreAcceptedUnderAnotherNameDeniedAndRemovedAcceptedAndLeft() = onMain("stand-in-team-received", {
        for (n in listOf("Reports", "Plans", "Old")) File(it, "Public/$n").mkdirs()
        // u's Qsync folder has a Reports already
        File(it, "home/.Qsync/Reports").mkdirs()
    }) { main, nas ->
        for (n in listOf("Reports", "Plans", "Old")) call(nas, "alice", "qbox_team_folder_share_to", "file" to "/Public/$n", "target_number" to "1", "target_name0" to "u")

        // alice has already shared Reports, Plans and Old with u through the CGI, so all three
        // arrive as waiting invitations.
        main.selectBottomNavTab(R.id.main_nav_share)
        assertTrue(idleUntil { UiTestKit.screenTexts(main).contains("Team folder") })
        tab(main, "Team folder")
        tab(main, main.getString(R.string.str_received))
        assertTrue(idleUntil { shown(main).containsAll(listOf("Reports", "Plans", "Old")) })
        val waiting = main.getString(R.string.still_waiting)
        show(main, "team-received")
        // Each of the three invitations must show the waiting text exactly once.
        assertTrue(shown(main).count { it.contains(waiting) } == 3)

        // Reports: its name is taken in u's Qsync folder, so the app asks for another
        teamRow(main, "Reports").itemView.findViewById<View>(R.id.action_button).performClick()
        // Waits for a dialog that holds a text field, the name prompt Reports brings up because
        // its name is already taken.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && views(ShadowDialog.getLatestDialog().window!!.decorView, EditText::class.java).isNotEmpty() })
        views(ShadowDialog.getLatestDialog().window!!.decorView, EditText::class.java).first().setText("Reports from alice")
        positive()
        // u's entry must reach status 32 and carry the new display name, so the rename is stored
        // on alice's folder.
        assertTrue(idleUntil { mine(nas, "Reports")?.let { it.getInt("status") == 32 && it.getString("display_name") == "Reports from alice" } == true })
        assertTrue(idleUntil { shown(main).contains("Reports from alice") })

        // Plans: denied, then removed
        teamRow(main, "Plans").itemView.findViewById<View>(R.id.remove_button).performClick()
        positive()
        assertTrue(idleUntil { mine(nas, "Plans")?.getInt("status") == 16 })
        assertTrue(idleUntil { shown(main).any { it.contains(main.getString(R.string.str_denied)) } })
        show(main, "team-denied")
        teamRow(main, "Plans").itemView.findViewById<View>(R.id.remove_button).performClick()
        assertTrue(idleUntil { mine(nas, "Plans") == null && !shown(main).contains("Plans") })

        // Old: accepted, then left
        teamRow(main, "Old").itemView.findViewById<View>(R.id.action_button).performClick()
        assertTrue(idleUntil { mine(nas, "Old")?.getInt("status") == 32 })
        // Waits one second so the row redraws in its accepted state before remove is tapped.
        idleUntil(1000) { false }
        teamRow(main, "Old").itemView.findViewById<View>(R.id.remove_button).performClick()
        positive()
        // Confirmed remove on an accepted row sets status 128 and drops the row from the list.
        assertTrue(idleUntil { mine(nas, "Old")?.getInt("status") == 128 && !shown(main).contains("Old") })
        show(main, "team-left")
        // The renamed Reports must survive the other rows' changes.
        assertTrue(shown(main).contains("Reports from alice"))
    }

    /** As on a NAS, the folder that u accepted is in u's Qsync folder, holding alice's files. */
    @Test
    fun anAcceptedTeamFolderIsInTheQsyncFolderWithTheOwnersFiles() = onMain("stand-in-team-accepted", {
        File(it, "Public/Plans").mkdirs()
        File(it, "Public/Plans/plan.txt").writeText("alice's plan")
    }) { main, nas ->
        call(nas, "alice", "qbox_team_folder_share_to", "file" to "/Public/Plans", "target_number" to "1", "target_name0" to "u")
        main.selectBottomNavTab(R.id.main_nav_share)
        assertTrue(idleUntil { UiTestKit.screenTexts(main).contains("Team folder") })
        tab(main, "Team folder")
        tab(main, main.getString(R.string.str_received))
        teamRow(main, "Plans").itemView.findViewById<View>(R.id.action_button).performClick()
        assertTrue(idleUntil { mine(nas, "Plans")?.getInt("status") == 32 })
        main.selectBottomNavTab(R.id.main_nav_folder)
        UiTestKit.click(main, "Qsync")
        UiTestKit.click(main, "Plans")
        // The result is stored before the screen is recorded, so the screenshot is taken even when
        // the wait fails; the assertion comes after it.
        val listed = idleUntil { shown(main).contains("plan.txt") }
        show(main, "team-accepted-in-qsync")
        assertTrue("shown ${shown(main)}", listed)
    }

    @Test
    fun aFolderInsideATeamFolderIsNotSharedAgain() = onMain("stand-in-team-nested", {
        File(it, "home/.Qsync/Proj/Sub").mkdirs()
    }) { main, nas ->
        call(nas, "u", "qbox_team_folder_share_to", "file" to "/home/.Qsync/Proj", "target_number" to "1", "target_name0" to "alice")
        main.selectBottomNavTab(R.id.main_nav_folder)
        UiTestKit.click(main, "Qsync")
        UiTestKit.click(main, "Proj")
        rowInfo(main, "Sub")
        menuEntry(main, main.getString(R.string.action_team_folder_members))
        // Formatting with an empty argument yields the message's fixed prefix, so startsWith
        // matches whatever name the app inserts.
        val refused = main.getString(R.string.share_team_folder_whose_parent_folder_shared, "")
        assertTrue("shown ${shown(main)}", idleUntil { shown(main).any { it.startsWith(refused) } })
        show(main, "team-nested", windows(main).last())
        // u still has exactly one team folder, Proj, so Sub was not shared.
        assertEquals(1, teamList(nas, "u", 4).length())
    }

    /** Calls the stand-in's Qsync CGI as [user]. */
    private fun call(nas: UiTestKit.Nas, user: String, func: String, vararg form: Pair<String, String>): JSONObject {
        // Logs in as user with pw for u and secret for anyone else, then sends func and each pair
        // as a URL-encoded query parameter. For example, "file" to "/Public/Plans" becomes
        // &file=%2FPublic%2FPlans. A failed request throws at the cast.
        val base = "http://${nas.host}:${nas.port}/cgi-bin"
        val pw = if (user == "u") "pw" else "secret"
        val login = (Connections.doGet("$base/authLogin.cgi?user=$user&pwd=" + Base64.getEncoder().encodeToString(pw.toByteArray())) as ConnectResult.Success).data
        val sid = Regex("<authSid>(.*?)</authSid>").find(login)!!.groupValues[1]
        val query = form.joinToString("") { "&" + it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        return JSONObject((Connections.doGet("$base/qsync/qsyncsrv.cgi?func=$func&sid=$sid$query") as ConnectResult.Success).data)
    }

    /**
     * Returns the team_folder array of user's list for the given event type.
     */
    private fun teamList(nas: UiTestKit.Nas, user: String, type: Int) = call(nas, user, "qbox_team_folder_get_list", "event_type" to "$type").getJSONArray("team_folder")

    /**
     * Gives the receiver names of every folder in list order; for example, one folder shared with
     * bob gives [bob].
     */
    private fun receivers(list: org.json.JSONArray) = (0 until list.length()).flatMap { i ->
        list.getJSONObject(i).getJSONArray("receiver").let { r -> (0 until r.length()).map { r.getJSONObject(it).getString("name") } } }

    /** u's entry in alice's team folder [name] as alice sees it, null when u has none. */
    private fun mine(nas: UiTestKit.Nas, name: String): JSONObject? {
        // Reads alice's list and takes her folder by name (first throws if it is missing), then
        // returns u's receiver entry or null.
        val list = teamList(nas, "alice", 4)
        val team = (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("name") == name }
        val r = team.getJSONArray("receiver")
        return (0 until r.length()).map { r.getJSONObject(it) }.firstOrNull { it.getString("name") == "u" }
    }

    private fun shown(main: MainActivity) = windows(main).flatMap { w -> views(w, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }

    /**
     * Unlike the page-only lists, this covers every window, so rows in the member editor are found
     * too.
     */
    private fun rows(main: MainActivity) = windows(main).flatMap { w -> views(w, RecyclerView::class.java) }.filter { it.isShown }
        .flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }.filterIsInstance<QBU_BaseViewHolder>()

    private fun teamRow(main: MainActivity, name: String): QBU_BaseViewHolder {
        // Waits for the team folder row, because the Share tab's lists load asynchronously.
        assertTrue("no $name in ${shown(main)}", idleUntil { rows(main).any { (it.itemInfoWrapper?.attached as? qbox_team_folder.TeamFolderItem)?.name == name } })
        return rows(main).first { (it.itemInfoWrapper?.attached as? qbox_team_folder.TeamFolderItem)?.name == name }
    }

    /** Taps the info icon of the shown row [name] (a file or folder). */
    private fun rowInfo(main: MainActivity, name: String) {
        // The lambda re-reads the rows on every poll, so it catches the row once the list fills
        // in.
        val row = { rows(main).firstOrNull { (it.itemInfoWrapper?.attached as? FileItem)?.name == name } }
        assertTrue("no row $name in ${shown(main)}", idleUntil { row() != null })
        row()!!.mInfoIcon.performClick()
    }

    /** The add / remove button of [user]'s row in the member editor. */
    private fun memberButton(main: MainActivity, user: String): View {
        // Picks the editor row whose title is exactly user. It does not wait, and first throws
        // when the row is absent.
        val row = rows(main).first { r -> views(r.itemView, TextView::class.java).any { it.id == R.id.view_main_info_title && it.text.toString() == user } }
        return row.itemView.findViewById(R.id.remove_button_layout)
    }

    /** The editor's Save. */
    private fun save(main: MainActivity) {
        // Waits for a shown toolbar whose menu item 0 is enabled, then fires that item by id.
        assertTrue(idleUntil { windows(main).flatMap { views(it, Toolbar::class.java) }.any { t -> t.isShown && t.menu.findItem(0)?.isEnabled == true } })
        windows(main).flatMap { views(it, Toolbar::class.java) }.first { t -> t.isShown && t.menu.findItem(0)?.isEnabled == true }.menu.performIdentifierAction(0, 0)
    }

    /** OK on the dialog that asks. */
    private fun positive() {
        // button1 is the platform's positive dialog button; the wait requires it to be shown on a
        // showing dialog.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(android.R.id.button1)?.isShown == true } == true })
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
    }

    /** Taps the shown text [text] in the top window showing it. */
    private fun tap(main: MainActivity, text: String) {
        assertTrue("no '$text' in ${shown(main)}", idleUntil { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } } })
        // Takes the last matching TextView in the topmost window that holds the text, then climbs
        // to the nearest ancestor with a click listener.
        var v: View = windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } }
            .let { w -> views(w, TextView::class.java).last { it.isShown && it.text.toString() == text } }
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** Taps [action] in the item menu that shows, scrolling the menu to it. */
    private fun menuEntry(main: MainActivity, action: String, screen: String = "team-item-menu") {
        assertTrue(idleUntil { windows(main).size > 1 && views(windows(main).last(), RecyclerView::class.java).isNotEmpty() })
        val menu = views(windows(main).last(), RecyclerView::class.java).first()
        // Tries at most ten times: each try waits up to 500 ms for the entry, then scrolls half
        // the list's height. If the entry never shows, tap's assertion reports it.
        for (i in 0 until 10) {
            if (idleUntil(500) { shown(main).contains(action) }) break
            menu.scrollBy(0, menu.height / 2)
        }
        show(main, screen, windows(main).last())
        tap(main, action)
    }

    /** Selects the shown tab [text]. */
    private fun tab(main: MainActivity, text: String) {
        // Matches tab titles exactly across the shown TabLayouts of every window, and fails if
        // none appears.
        assertTrue("no tab $text", idleUntil { windows(main).flatMap { views(it, TabLayout::class.java) }.filter { it.isShown }
            .any { t -> (0 until t.tabCount).any { t.getTabAt(it)!!.text == text } } })
        windows(main).flatMap { views(it, TabLayout::class.java) }.filter { it.isShown }
            .flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.first { it.text == text }.select()
        // Waits two seconds so the chosen tab's list has loaded before the caller reads it.
        idleUntil(2000) { false }
    }
}
