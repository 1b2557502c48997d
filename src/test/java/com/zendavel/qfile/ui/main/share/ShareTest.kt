package com.zendavel.qfile.ui.main.share

import android.widget.TextView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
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
    fun theShareTabListsTheLinksWithTheirExpiry() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/a.txt").writeText("a")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val base = "http://${nas.host}:${nas.port}/cgi-bin"
            val login = (Connections.doGet("$base/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".toByteArray())) as ConnectResult.Success).data
            val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]>|<authSid>(.*?)</authSid>").find(login)!!.groupValues.drop(1).first { it.isNotEmpty() }
            Connections.doGet("$base/filemanager/utilRequest.cgi?func=get_share_link&sid=$sid&path=/Public&file_name=a.txt&link_name=alink")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_share)
            UiTestKit.idleUntil { screenTexts(main).contains("alink") }
            val texts = show(main, "share-links")
            assertTrue("Share tab shows $texts", texts.containsAll(listOf("alink", "Expire date: Always valid")))
            assertEquals("Name", main.findViewById<TextView>(R.id.tv_sort_type).text.toString())
        }
    }

    @Test
    fun theTeamFolderTabListsTheFoldersSharedWithTheUser() {
        bindTransferService()
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "TeamDocs").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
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
}
