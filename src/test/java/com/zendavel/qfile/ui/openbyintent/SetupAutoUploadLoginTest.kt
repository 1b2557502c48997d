/*
 * One Robolectric test of ACTION_SETUP_AUTOUPLOAD where the intent gives a user name but no
 * password. The app asks to add the NAS, shows a login page where the password is typed, and after
 * Log in it opens the album page. On that page the test chooses all photos and a folder under
 * /home, saves, and dismisses the battery prompt. The test then checks the saved Settings: the
 * album server must be the newly added server's uniqueID, and the destination must be the chosen
 * path. Because the album setting and the server list outlive a test, the @After step clears both.
 */
package com.zendavel.qfile.ui.openbyintent

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.UiTestKit.windows
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import java.time.Duration

/** Another app hands over a NAS for the photo auto-upload without its password: the user logs in, then sets it up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetupAutoUploadLoginTest {
    /**
     * The temporary folder holds the NAS root with its home folder and the NAS log.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /** The album setting and the server list are kept for the process: emptied after the test. */
    @After
    fun removeTheAlbumSettingAndTheNas() {
        // runBlocking keeps the next test from starting before the setting and every server are
        // gone.
        runBlocking {
            AlbumAutoUploadConfig.removeSetting()
            ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) }
        }
    }

    /**
     * This returns the first shown view with the given id in any of the activity's windows, or
     * null, so it can find pages shown in dialogs as well as in the main window.
     */
    private fun shown(activity: android.app.Activity, id: Int) =
        windows(activity).flatMap { views(it, View::class.java) }.firstOrNull { it.id == id && it.isShown }

    @Test
    fun afterTheLoginThePhotoSetUpOpensForTheAddedNasAndSaves() {
        bindTransferService()
        QfileApplication.notifyUserAgree()
        ShadowEnvironment.addExternalDir("primary")
        // The permission is granted through the application's shadow before the handler starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val root = tmp.newFolder("nas")
        // The home folder exists so that a destination under /home/Camera Uploads can be offered
        // and picked.
        java.io.File(root, "home").mkdirs()
        // The server list starts empty, so the single() lookup after login finds exactly the
        // server this intent added.
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            // no password kept: the app has to ask for it
            val intent = Intent(IntentHandleActivity.ACTION_SETUP_AUTOUPLOAD)
                .putExtra("server_name", "from another app").putExtra("server_host", nas.host).putExtra("server_port", nas.port.toString())
                .putExtra("username", "u").putExtra("use_ssl", "0")
            val handler = Robolectric.buildActivity(IntentHandleActivity::class.java, intent).setup().get()
            // The wait needs some text on screen and the add-NAS question shown in one of the
            // windows.
            assertTrue(idleUntil { UiTestKit.screenTexts(handler).isNotEmpty() && windows(handler).any { w ->
                views(w, TextView::class.java).any { it.isShown && it.text == handler.getString(R.string.str_confirm_add_nas) } } })
            click(handler, handler.getString(android.R.string.ok))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // the login page, the password typed, Log in
            assertTrue(idleUntil { shown(handler, R.id.til_input_password) != null })
            // The id names the password field's container; single() requires exactly one EditText
            // inside it and throws on none or several.
            views(shown(handler, R.id.til_input_password)!!, EditText::class.java).single().setText("pw")
            show(handler, "intent-setup-login", windows(handler).last())
            // The click goes to the login button's view itself, found by id, rather than to a
            // text.
            shown(handler, R.id.btn_login)!!.performClick()
            // the photo set-up for the added NAS starts at the choice of source
            val source = idleUntil { fragments(handler.supportFragmentManager).any { it is SelectAlbumAutoUploadSourceFragment && it.isResumed } }
            show(handler, "intent-setup-login-source")
            assertTrue("pages: ${fragments(handler.supportFragmentManager)}", source)
            // single() fails if the NAS was added twice or not at all, and its uniqueID is what
            // the saved setting must name.
            val added = ServerConnectionManager.getAllServer().single { it.host == nas.host && it.port == nas.port.toString() }
            click(handler, handler.getString(R.string.upload_all_photos))
            // The label puts "/home/Camera Uploads" into path_with_colon, then adds "/" and
            // Build.MODEL after the formatted string.
            val home = handler.getString(R.string.path_with_colon, "/home/Camera Uploads") + "/" + Build.MODEL
            // The row must be shown and enabled before it is tapped, because a tap on a disabled
            // row would do nothing.
            assertTrue(idleUntil { windows(handler).flatMap { views(it, TextView::class.java) }.any { it.isShown && it.isEnabled && it.text.toString() == home } })
            click(handler, home)
            assertTrue(idleUntil { UiTestKit.screenTexts(handler).contains(handler.getString(R.string.save)) })
            show(handler, "intent-setup-login-confirm")
            click(handler, handler.getString(R.string.save))
            // the app asks to run without battery optimisation: not now
            click(handler, handler.getString(R.string.cancel))
            // saved: the album auto-upload goes to that NAS's folder
            assertTrue("saved ${Settings().autoUpload.album.serverUid} ${Settings().autoUpload.album.destinationPath}, servers ${ServerConnectionManager.getAllServer().map { it.uniqueID + " " + it.host }}, added ${added.uniqueID}",
                idleUntil { Settings().autoUpload.album.serverUid == added.uniqueID })
            // the folder is saved just after the server
            assertTrue(idleUntil { Settings().autoUpload.album.destinationPath != null })
            // The saved path is the bare folder, "/home/Camera Uploads/" plus the model, without
            // the label's prefix.
            assertEquals("/home/Camera Uploads/" + Build.MODEL, Settings().autoUpload.album.destinationPath)
            // After saving, the handler is expected to close by itself.
            assertTrue(idleUntil { handler.isFinishing })
        }
    }
}
