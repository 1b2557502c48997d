/*
 * Drives MainActivity against a UiTestKit.Nas whose root each test seeds with marker files such as
 * .encrypted, .external, .mounts, .cachemount, .users, .thumbnail-off and .admin, then checks what
 * they bring about. onFolderTab writes Public/a.txt, runs the test's setup, logs in, clears the AI
 * onboarding sheet and waits until Public is listed. UI steps go through clickIn, tab and
 * unlockWith, which look across all windows so dialogs and pages on top are reached. After a UI
 * action, nasGet logs in separately over HTTP and calls a CGI to confirm the server-side state:
 * lock flag, share tree or system setting.
 */
package com.zendavel.qfile.ui.main.folder

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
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
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileActionService
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.main.MainActivity
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/**
 * The Folder tab's encrypted shares, Eject, remote and cloud mounts and "Turn on thumbnails", and
 * the Share tab's team folder directions, from the main screen against the NAS stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FolderSharesTest {
    /**
     * Each test gets a fresh folder for its tree and the log.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** Logs in to a stand-in whose folder [setup] fills (Public holds a.txt) and opens the main screen on the Folder tab. */
    private fun onFolderTab(setup: (File) -> Unit, block: (MainActivity, UiTestKit.Nas) -> Unit) {
        bindTransferService()
        // The file-action service is bound before MainActivity is built, so actions started from
        // the page can run.
        UiTestKit.bindService(FileActionService::class.java)
        // the biometric sign-in offer is not in the way
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/a.txt").writeText("a")
        // setup runs after Public/a.txt exists and before the Nas opens root, so its marker files
        // are present at login.
        setup(root)
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the AI assistant's first-run sheet is put aside
            idleUntil(5000) { UiTestKit.fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            UiTestKit.fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            // Each test starts once the share list of the Folder tab shows Public.
            assertTrue(idleUntil { screenTexts(main).contains("Public") })
            block(main, nas)
        }
    }

    /** A GET of the stand-in's [cgi] as the user, in a session of its own. */
    private fun nasGet(nas: UiTestKit.Nas, cgi: String, user: String = "u", pw: String = "pw"): String {
        val base = "http://${nas.host}:${nas.port}/cgi-bin"
        val login = (Connections.doGet("$base/authLogin.cgi?user=$user&pwd=" + Base64.getEncoder().encodeToString(pw.toByteArray())) as ConnectResult.Success).data
        val sid = Regex("<authSid>(.*?)</authSid>").find(login)!!.groupValues[1]
        return (Connections.doGet("$base/$cgi&sid=$sid") as ConnectResult.Success).data
    }

    private fun rows(activity: Activity): List<QBU_BaseViewHolder> = views(activity.window.decorView, RecyclerView::class.java)
        .filter { it.isShown }.flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }
        .filterIsInstance<QBU_BaseViewHolder>()

    /**
     * The FileItems bound to shown rows, in row order, for checks on name and type.
     */
    private fun shownItems(activity: Activity): List<FileItem> = rows(activity).mapNotNull { it.itemInfoWrapper?.attached as? FileItem }

    private fun toolbar(activity: Activity) =
        views(activity.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.size() > 0 }

    /** The texts the windows of [main] show (the page and the dialogs over it). */
    private fun shown(main: MainActivity) = windows(main).flatMap { w -> views(w, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }

    /** Clicks [text] in the top window that shows it. */
    private fun clickIn(main: MainActivity, text: String) {
        // Picks the last window that shows [text] and the last matching view in it, climbs to a
        // clickable ancestor, clicks, and then idles 1000 ms.
        assertTrue("no '$text' in ${shown(main)}", idleUntil { shown(main).contains(text) })
        var v: View = views(windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == text } }, TextView::class.java)
            .last { it.isShown && it.text.toString() == text }
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idleUntil(1000) { false }
    }

    private fun tab(activity: Activity, text: String) {
        // A lambda, so tabs that appear after a page loads are found on later polls.
        val tabs = { views(activity.window.decorView, TabLayout::class.java).filter { it.isShown }.flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } } }
        assertTrue("no tab $text", idleUntil { tabs().any { it.text == text } })
        tabs().first { it.text == text }.select()
        idleUntil(1000) { false }
    }

    /** Types [key] into the unlock page and taps its Unlock action. */
    private fun unlockWith(main: MainActivity, key: String) {
        assertTrue(idleUntil { windows(main).any { w -> views(w, EditText::class.java).any { it.isShown } } })
        val page = windows(main).last { w -> views(w, EditText::class.java).any { it.isShown } }
        views(page, EditText::class.java).first { it.isShown }.setText(key)
        val bar = views(page, Toolbar::class.java).first { it.menu.findItem(R.id.file_action_unlock_sharefolder) != null }
        assertTrue(idleUntil { bar.menu.findItem(R.id.file_action_unlock_sharefolder)?.isEnabled == true })
        bar.menu.performIdentifierAction(R.id.file_action_unlock_sharefolder, 0)
    }

    @Test
    fun aLockedShareOpensOnlyWithItsKeyAndLockLocksItAgain() = onFolderTab({ root ->
        File(root, "Secret").mkdirs()
        File(root, "Secret/plan.txt").writeText("p")
        File(root, ".encrypted").writeText("Secret k3y\n")
    }) { main, nas ->
        click(main, "Secret")
        // the locked share asks to be unlocked
        clickIn(main, "OK")
        unlockWith(main, "wrong")
        // A wrong key keeps the share shut and shows the error. Its OK clears that error, and the
        // right key opens the share.
        assertTrue(idleUntil { shown(main).contains("Unable to unlock the folder") })
        show(main, "folder-share-wrong-key", windows(main).last { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == "Unable to unlock the folder" } })
        clickIn(main, "OK")
        unlockWith(main, "k3y")
        assertTrue(idleUntil { screenTexts(main).contains("plan.txt") })
        // no dialog of the unlock is left over the opened share
        assertTrue(idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } })
        show(main, "folder-share-unlocked")

        // the unlocked share's overflow locks it again; the root lists it locked
        assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.lockShareFolder) != null })
        toolbar(main).menu.performIdentifierAction(R.id.lockShareFolder, 0)
        clickIn(main, "OK")
        // The root lists Secret again with type EncryptLock, and the server's share tree below
        // reports lock 1.
        assertTrue(idleUntil { shownItems(main).any { it.name == "Secret" && it.type == Type.Folder.ShareRoot.EncryptLock } })
        show(main, "folder-share-locked")
        assertTrue(nasGet(nas, "filemanager/utilRequest.cgi?func=get_tree&node=share_root").contains("\"lock\":1"))
    }

    @Test
    fun aLockedShareOpensFromMyNasAfterAnotherShareWasOpened() = onFolderTab({ root ->
        File(root, "Secret").mkdirs()
        File(root, "Secret/plan.txt").writeText("p")
        File(root, ".encrypted").writeText("Secret k3y\n")
    }) { main, _ ->
        click(main, "Public", "a.txt")
        main.onBackPressedDispatcher.onBackPressed()
        click(main, "Secret")
        clickIn(main, "OK")
        unlockWith(main, "k3y")
        assertTrue(idleUntil { screenTexts(main).contains("plan.txt") })
        assertTrue(idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing } })
        show(main, "folder-share-unlocked-from-my-nas")
    }

    @Test
    fun ejectTakesTheExternalDiskOffTheFolderTab() = onFolderTab({ root ->
        File(root, "USBDisk1").mkdirs()
        File(root, "USBDisk1/photo.txt").writeText("p")
        // .external lists USBDisk1, which the Folder tab then shows as an external disk.
        File(root, ".external").writeText("USBDisk1\n")
    }) { main, nas ->
        // a plain share offers no Eject
        click(main, "Public", "a.txt")
        // Waiting for sort proves the menu of the plain share is loaded before the check that it
        // has no eject.
        assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.sort) != null })
        assertEquals(null, toolbar(main).menu.findItem(R.id.eject))
        main.onBackPressedDispatcher.onBackPressed()
        click(main, "USBDisk1", "photo.txt")
        assertTrue(idleUntil { toolbar(main).menu.findItem(R.id.eject) != null })
        toolbar(main).menu.performIdentifierAction(R.id.eject, 0)
        clickIn(main, "OK")
        // The server's share tree drops USBDisk1 after the Eject, and the root page follows.
        assertTrue(idleUntil { !nasGet(nas, "filemanager/utilRequest.cgi?func=get_tree&node=share_root").contains("USBDisk1") })
        assertTrue(idleUntil { screenTexts(main).contains("Public") && !screenTexts(main).contains("USBDisk1") })
        show(main, "folder-ejected")
        assertFalse(screenTexts(main).contains("photo.txt"))
    }

    @Test
    fun theRemoteAndCloudTabsListTheirMountAndOpenItsFiles() = onFolderTab({ root ->
        File(root, "Public/office").mkdirs()
        File(root, "Public/office/report.txt").writeText("r")
        File(root, "Public/cloud").mkdirs()
        File(root, "Public/cloud/notes.txt").writeText("n")
        // Each .mounts line gives a type, a path and a name. The cifs mount is expected under
        // Remote and the dropbox one under Cloud.
        File(root, ".mounts").writeText("cifs /Public/office Office\ndropbox /Public/cloud MyDropbox\n")
    }) { main, _ ->
        tab(main, "Remote")
        assertTrue(idleUntil { screenTexts(main).contains("Office") })
        // Remote lists only the cifs mount.
        assertEquals(listOf("Office"), shownItems(main).map { it.name })
        show(main, "folder-remote-tab")
        click(main, "Office", "report.txt")
        show(main, "folder-remote-opened")
        // back to My Nas, then to the root pages
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil(1000) { false }
        main.onBackPressedDispatcher.onBackPressed()
        tab(main, "Cloud")
        assertTrue(idleUntil { shownItems(main).map { it.name } == listOf("MyDropbox") })
        show(main, "folder-cloud-tab")
        click(main, "MyDropbox", "notes.txt")
        show(main, "folder-cloud-opened")
    }

    @Test
    fun withTheCacheMountPackageItsCloudMountIsListedUnderCloudAndOpens() = onFolderTab({ root ->
        File(root, "Public/drive").mkdirs()
        File(root, "Public/drive/sheet.txt").writeText("s")
        File(root, ".mounts").writeText("google_drive /Public/drive Drive\n")
        // The empty .cachemount file goes with a google_drive mount, which Cloud must list as its
        // only entry and open.
        File(root, ".cachemount").writeText("")
    }) { main, _ ->
        tab(main, "Cloud")
        assertTrue(idleUntil { shownItems(main).map { it.name } == listOf("Drive") })
        click(main, "Drive", "sheet.txt")
        show(main, "folder-cachemount-cloud-opened")
    }

    @Test
    fun teamFoldersSharedListsTheUsersOwnAndReceivedTheOnesSharedWithThem() = onFolderTab({ root ->
        File(root, "TeamDocs").mkdirs()
        File(root, "home/.Qsync/TeamPlans").mkdirs()
        // .users adds alice with the password secret, which the second nasGet below logs in with.
        File(root, ".users").writeText("alice secret\n")
    }) { main, nas ->
        // u shares TeamPlans with alice, alice shares TeamDocs with u
        nasGet(nas, "qsync/qsyncsrv.cgi?func=qbox_team_folder_share_to&file=%2Fhome%2F.Qsync%2FTeamPlans&target_number=1&target_name0=alice")
        nasGet(nas, "qsync/qsyncsrv.cgi?func=qbox_team_folder_share_to&file=%2FTeamDocs&target_number=1&target_name0=u", "alice", "secret")
        main.selectBottomNavTab(R.id.main_nav_share)
        tab(main, "Team folder")
        tab(main, "Shared")
        assertTrue(idleUntil { screenTexts(main).contains("TeamPlans") })
        // show returns the texts it recorded. Shared must hold u's TeamPlans but not TeamDocs, and
        // Received the reverse.
        val shared = show(main, "share-team-shared")
        assertFalse(shared.toString(), shared.contains("TeamDocs"))
        tab(main, "Received")
        assertTrue(idleUntil { screenTexts(main).contains("TeamDocs") })
        val received = show(main, "share-team-received")
        assertFalse(received.toString(), received.contains("TeamPlans"))
    }

    @Test
    fun turnOnThumbnailsTurnsTheNasSettingOnAndTheGuidanceGoes() = onFolderTab({ root ->
        File(root, ".thumbnail-off").writeText("")
        // .thumbnail-off and .admin prepare the server for the test: thumbnails off, and a login
        // that may turn them on.
        File(root, ".admin").writeText("")
    }) { main, nas ->
        click(main, "Public", "a.txt")
        // A lambda over the shown views, because the switch appears only once Public's page is up.
        val switch = { views(main.window.decorView, View::class.java).firstOrNull { it.isShown && it.id == R.id.iv_show_thumb } }
        show(main, "folder-thumbnail-switch")
        assertTrue(idleUntil { switch() != null })
        switch()!!.performClick()
        assertTrue(idleUntil { shown(main).contains("Generate thumbnails on the NAS") })
        show(main, "folder-thumbnail-guidance", windows(main).last())
        clickIn(main, "Enable")
        // Enable turns the server's thumbnail setting to 1, as read back through get_sys_setting.
        // The guidance then goes.
        assertTrue(idleUntil { JSONObject(nasGet(nas, "filemanager/utilRequest.cgi?func=get_sys_setting")).getInt("thumbnail") == 1 })
        assertTrue(idleUntil { !shown(main).contains("Generate thumbnails on the NAS") })
        show(main, "folder-thumbnail-on")
    }
}
