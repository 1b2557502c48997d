/*
 * Runs the AI chat's upload command end to end under Robolectric. A ContentProvider registered
 * under MediaStore's authority serves two screenshot files as recent images. A QBW_AiChatViewModel
 * subclass replaces the on-device model with fixed JSON answers, and UiTestKit's NAS receives the
 * upload. The test opens MainActivity, dismisses the onboarding sheet, opens Public, and types a
 * request into the chat. It then confirms the upload and waits until both files sit on the NAS
 * with their exact bytes.
 */
package com.zendavel.qfile.ui.aichat

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability
import com.lanmetro.base.wrapper2.aichat.ui.QBW_AiChatViewModel
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.upload.UploadService
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/** A stand-in for the device's MediaStore: [paths] are photos of their folders, added a day ago; a date_added range in the query is honoured. */
class RecentPhotosStandIn : ContentProvider() {
    companion object { var paths = listOf<String>() }
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // date_added is in seconds, so each photo is dated 86400 s before now.
        val added = System.currentTimeMillis() / 1000 - 24 * 3600
        // When the selection filters on date_added and args are given, args[0] is an inclusive and
        // args[1] an exclusive bound, both in seconds. For a three-day window ending now, now -
        // 86400 falls inside. Otherwise every row matches.
        val inRange = selection?.contains("date_added") != true || args == null || (added >= args[0].toLong() && added < args[1].toLong())
        // A null projection gives the three default columns.
        val columns = projection ?: arrayOf("_id", "_data", "bucket_display_name")
        // Rows are added only for URIs with an "images" segment. _id counts from 1, _data is the
        // path, the bucket is the parent folder's name, and any other column is null.
        return MatrixCursor(columns).also { cursor ->
            if (uri.pathSegments.contains("images") && inRange) paths.forEachIndexed { i, p ->
                cursor.addRow(columns.map { c -> when (c) { "_id" -> i + 1L; "_data" -> p; "bucket_display_name" -> File(p).parentFile!!.name; else -> null } })
            }
        }
    }
    /**
     * Writes and type lookups are no-ops; only query serves the test.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The AI chat's upload command, from the main screen, with the model's answers stood in for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiChatUploadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The device's language model, as it answers the chat's stages: an upload, of photos, of the last three days. */
    class StandInModel : QBW_AiChatViewModel() {
        // The first stage is recognised when the prompt ends with the executor's stage-1 prompt,
        // and it answers with the upload action. Every other call answers the second stage.
        override suspend fun generate(systemPrompt: String, input: String): String {
            if (systemPrompt.endsWith(executor!!.stage1Prompt)) return "{\"action\":\"upload\"}"
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val now = System.currentTimeMillis()
            // The time range runs from 3 days ago, 259,200,000 ms before now, to today, as
            // "yyyy-MM-dd/yyyy-MM-dd". Locale.US keeps the digits ASCII.
            return "{\"type\":\"photo\",\"time\":\"${day.format(now - 3 * 24 * 3600 * 1000L)}/${day.format(now)}\"}"
        }
    }

    @After
    fun noModel() {
        // Both are static test hooks, so they are cleared for the tests that follow.
        QBW_AiChatAvailability.testStatus = null
        RecentPhotosStandIn.paths = listOf()
    }

    @Test
    fun theChatsUploadCommandUploadsTwoPhotosUnderTheirOwnNames() {
        bindTransferService()
        // set receives no instance, so holder is a static field; it is nulled before any activity
        // is built.
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        // Robolectric maps a bindService to UploadService onto this service's binder, and the
        // service is then created.
        val service = Robolectric.buildService(UploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java),
            service.get().onBind(Intent(app, UploadService::class.java)))
        service.create()
        ShadowEnvironment.addExternalDir("primary")
        // The files are read by path outside the app's own folders, so all-files access is
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // two screenshots of yesterday, outside /DCIM
        val shots = File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").apply { mkdirs() }
        // Distinct sizes and fillers let the checks at the end tell the two uploads apart.
        val one = ByteArray(3_000) { 1 }
        val two = ByteArray(4_000) { 2 }
        File(shots, "shot1.png").writeBytes(one)
        File(shots, "shot2.png").writeBytes(two)
        RecentPhotosStandIn.paths = listOf(File(shots, "shot1.png").path, File(shots, "shot2.png").path)
        // Registering under MediaStore.AUTHORITY routes the app's media queries to
        // RecentPhotosStandIn.
        Robolectric.buildContentProvider(RecentPhotosStandIn::class.java).create(MediaStore.AUTHORITY)
        // the device has the model, and the user accepted the assistant's terms before
        QBW_AiChatAvailability.testStatus = QBW_AiChatAvailability.Status.AVAILABLE
        // The stored acknowledgement means the assistant's terms are not asked for again.
        Settings().writeAiTermsAcknowledgement()
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Waits up to 5 s for the onboarding sheet, then dismisses it so it does not cover the
            // screen.
            idleUntil(5000) { fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            // the chat's model answers through the stand-in
            main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                    // Putting StandInModel into the fragment's ViewModelStore under the default
                    // ViewModelProvider key for the class means the fragment's lookup finds it.
                    // The callback fires when the fragment is created, before its view exists.
                    // Passing false limits it to fragments of main's own manager.
                    if (f is QfileAiChatFragment) f.viewModelStore.put("androidx.lifecycle.ViewModelProvider.DefaultKey:" +
                        QBW_AiChatViewModel::class.java.canonicalName, StandInModel())
                }
            }, false)
            // Opening Public makes it the upload target, and the chat button is shown there.
            click(main, "Public")
            assertTrue(idleUntil { main.getAiChatFab()?.isShown == true })
            main.getAiChatFab()!!.performClick()
            assertTrue(idleUntil { fragments(main.supportFragmentManager).any { it is QfileAiChatFragment && it.view != null } })
            val chat = fragments(main.supportFragmentManager).first { it is QfileAiChatFragment }.requireView()
            views(chat, EditText::class.java).single().setText("Upload my photos of the last days")
            // Sends the typed request with the chat's send button, found by its label.
            views(chat, Button::class.java).first { it.text == "\u27A4" }.performClick()
            // The count of 2 appears only if both provider rows pass the date filter from the
            // model's range.
            val confirm = main.getString(com.zendavel.qfile.R.string.ai_chat_confirm_upload, 2)
            assertTrue(idleUntil { UiTestKit.screenTexts(main).any { it.contains(confirm) } })
            show(main, "aichat-upload-confirm")
            // The last visible OK button is the confirmation's.
            views(chat, Button::class.java).last { it.isShown && it.text == main.getString(android.R.string.ok) }.performClick()
            // Waits up to 30 s for both files to reach their full sizes on the NAS.
            assertTrue(idleUntil(30000) { File(root, "Public/shot1.png").length() == 3000L && File(root, "Public/shot2.png").length() == 4000L })
            show(main, "aichat-upload-done")
            assertArrayEquals(one, File(root, "Public/shot1.png").readBytes())
            assertArrayEquals(two, File(root, "Public/shot2.png").readBytes())
            // Exactly these two files arrive, under their original names.
            assertEquals(listOf("shot1.png", "shot2.png"), File(root, "Public").list()!!.sorted())
        }
    }
}
