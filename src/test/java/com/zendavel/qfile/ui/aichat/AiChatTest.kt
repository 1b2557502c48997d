package com.zendavel.qfile.ui.aichat

import androidx.lifecycle.ViewModelProvider
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability
import com.lanmetro.base.wrapper2.aichat.ui.QBW_AiChatViewModel
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import org.junit.After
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

/** The AI chat of the Folder tab, on a device whose language model is there (the model's answers are the test's). */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiChatTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun noModel() {
        QBW_AiChatAvailability.testStatus = null
    }

    @Test
    fun theSearchCommandListsTheMatchingFiles() {
        bindTransferService()
        QBW_AiChatAvailability.testStatus = QBW_AiChatAvailability.Status.AVAILABLE
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/notes.txt").writeText("notes")
        File(root, "Public/photo.bin").writeText("other")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            click(main, "Public", "notes.txt")
            val fab = main.getAiChatFab()!!
            assertTrue("no AI chat button", idleUntil { fab.isShown })
            fab.performClick()
            click(main, main.getString(R.string.accept))
            val chat = { fragments(main.supportFragmentManager).firstOrNull { it is QfileAiChatFragment && it.view != null } }
            assertTrue(idleUntil { chat() != null })
            show(main, "ai-chat")
            // what the model makes of "find notes": the search command with its keyword
            ViewModelProvider(chat()!!).get(QBW_AiChatViewModel::class.java)
                .executePendingAction(mapOf("action" to "search", "keyword" to "notes"))
            val search = Robolectric.buildActivity(AdvanceSearchActivity::class.java, nextStarted(main)).setup().get()
            idleUntil(10000) { screenTexts(search).contains("notes.txt") }
            val texts = show(search, "ai-chat-search")
            assertTrue("results show $texts", texts.contains("notes.txt"))
            assertFalse(texts.contains("photo.bin"))
        }
    }
}
