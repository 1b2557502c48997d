package com.zendavel.qfile.ui.main.menu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import androidx.appcompat.app.AlertDialog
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
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.information.InformationActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.login.AddDeviceBottomDialogFragment
import com.zendavel.qfile.ui.login.devices.FullScreenDeviceListFragment
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity
import com.zendavel.qfile.ui.main.menu.settings.SettingActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import com.zendavel.qfile.ui.main.menu.settings.general.passcode.PasscodeInputActivity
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
import java.io.File
import java.time.Duration

/** The Menu tab and the pages it opens (Settings, passcode, About), logged in to the NAS stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MenuTabTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Logs in to a stand-in of its own (none for a null [id]) and opens the main screen's Menu tab. */
    private fun onMenu(id: String?, block: (MainActivity) -> Unit) {
        bindTransferService()
        // a user who has seen the biometric sign-in promotion
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            if (id != null) nas.loginAsMain(nas.server().apply { uniqueID = id }) else {
                // no NAS yet (the session singleton may hold an earlier test's)
                QfileApplication.notifyUserAgree()
                RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
            }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the user closes the assistant's introduction that a first start shows
            idleUntil(5000) { fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            main.selectBottomNavTab(R.id.main_nav_setting)
            idleUntil { screenTexts(main).contains(main.getString(R.string.settings)) }
            block(main)
        }
    }

    /** Taps the page row [text] (on the Menu tab or a settings page) and builds the activity it starts. */
    private fun <T : android.app.Activity> open(from: android.app.Activity, text: String, type: Class<T>): T {
        click(from, text)
        val intent = nextStarted(from)
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun eachMenuRowOpensWhatItNames() = onMenu("stand-in-menu") { main ->
        show(main, "menu-tab")
        mapOf(R.string.offline_files to OfflineMainActivity::class.java, R.string.str_background_task to BackgroundTasksActivity::class.java,
            R.string.auto_upload to AutoUploadSettingActivity::class.java, R.string.settings to SettingActivity::class.java,
            R.string.menu_information to InformationActivity::class.java).forEach { (title, page) ->
            click(main, main.getString(title))
            assertEquals(main.getString(title), page.name, nextStarted(main).component!!.className)
        }
        // the community, help and FAQ rows open their web pages
        listOf(R.string.menu_qnap_community, R.string.menu_help, R.string.qbu_helpdesk_faq).forEach { title ->
            click(main, main.getString(title))
            val web = nextStarted(main)
            assertEquals(main.getString(title), Intent.ACTION_VIEW, web.action)
            assertTrue(web.dataString!!.startsWith("http"))
        }
        // contact support asks the region, then hands a message naming the app to a mail or chat app
        click(main, main.getString(R.string.contact_support))
        assertTrue(idleUntil { fragments(main.supportFragmentManager).any { it is QBW_SelectQidRegionDialogFragment } })
        show(main, "menu-contact-support-region", UiTestKit.windows(main).last())
        val regions = (fragments(main.supportFragmentManager).filterIsInstance<QBW_SelectQidRegionDialogFragment>().single().dialog as AlertDialog).listView
        assertEquals(main.getString(R.string.qbu_region_global), regions.adapter.getItem(0))
        regions.performItemClick(null, 0, 0)
        val send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Region: GLOBAL"))
    }

    @Test
    fun logInWithNoNasOffersToAddOne() = onMenu(null) { main ->
        show(main, "menu-no-nas")
        // with no NAS saved it offers to add one; with NASes saved (the server list is a singleton
        // that other tests fill) it lists them
        val page = if (ServerConnectionManager.hasAnyServer()) FullScreenDeviceListFragment::class.java else AddDeviceBottomDialogFragment::class.java
        click(main, main.getString(R.string.log_in))
        assertTrue(idleUntil { fragments(main.supportFragmentManager).any { page.isInstance(it) } })
        show(main, "menu-login-add-device", UiTestKit.windows(main).last())
    }

    @Test
    fun aChangedSettingIsKeptAfterReopening() = onMenu("stand-in-setting-kept") { main ->
        val label = main.getString(R.string.use_cellular_data_for_uplaod_and_download)
        fun switchOf(settings: SettingActivity): SwitchCompat {
            idleUntil { screenTexts(settings).contains(label) }
            var row: View = views(settings.window.decorView, TextView::class.java).first { it.text == label }
            while (views(row, SwitchCompat::class.java).isEmpty()) row = row.parent as View
            return views(row, SwitchCompat::class.java).single()
        }
        val first = open(main, main.getString(R.string.settings), SettingActivity::class.java)
        val was = switchOf(first).isChecked
        click(first, label)
        assertTrue(idleUntil { switchOf(first).isChecked != was })
        first.finish()
        // the user taps Settings again a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val again = open(main, main.getString(R.string.settings), SettingActivity::class.java)
        show(again, "menu-settings-reopened")
        assertEquals(!was, switchOf(again).isChecked)
        // switched back, for the tests that follow
        click(again, label)
        assertTrue(idleUntil { switchOf(again).isChecked == was })
        // each switch hands the change to the transfer services through the pages' service holder, kept for
        // the process; unbound here, their binds never end: the holder is dropped, or later downloads wait on it
        BaseToolbarActivity::class.java.getDeclaredField("holder").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aPasscodeIsSetAndAskedOnReturn() = onMenu("stand-in-passcode") { main ->
        val settings = open(main, main.getString(R.string.settings), SettingActivity::class.java)
        click(settings, settings.getString(R.string.setting_security_and_privacy))
        click(settings, settings.getString(R.string.passcode_lock))
        click(settings, settings.getString(R.string.password))
        val intent = nextStarted(settings)
        val input = Robolectric.buildActivity(PasscodeInputActivity::class.java, intent).setup().get()
        fun enter(code: String) {
            views(input.window.decorView, EditText::class.java).single().setText(code)
            views(input.window.decorView, Button::class.java).single().performClick()
        }
        enter("1234"); enter("9999")
        show(input, "menu-passcode-mismatch")
        assertTrue("a mismatching confirmation is refused", !input.isFinishing && !Settings().isPasscodeEnable)
        enter("1234"); enter("1234")
        assertTrue(input.isFinishing)
        assertTrue(Settings().isPasscodeEnable)
        // the user leaves the app and comes back: the passcode is asked (the lifecycle watcher, a
        // singleton, is made to watch this test's application)
        val app = RuntimeEnvironment.getApplication()
        app.unregisterActivityLifecycleCallbacks(QBU_ForegroundCallbacks.get())
        app.registerActivityLifecycleCallbacks(QBU_ForegroundCallbacks.get())
        val back = Robolectric.buildActivity(MainActivity::class.java).setup()
        back.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        back.start().resume()
        val ask = nextStarted(back.get())
        assertEquals(PasscodeInputActivity::class.java.name, ask.component!!.className)
        assertEquals(2, ask.getIntExtra("input_mode", 0))
        Settings().isPasscodeEnable = false
    }

    @Test
    fun aboutShowsTheVersionAndTheUpdatePageTheCurrentOne() = onMenu("stand-in-about") { main ->
        val about = open(main, main.getString(R.string.menu_information), InformationActivity::class.java)
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName!!
        assertTrue(version.isNotEmpty())
        idleUntil { screenTexts(about).any { it.contains(version) } }
        val texts = show(about, "menu-about")
        assertTrue("About shows $texts", texts.any { it.contains(version) })
        click(about, about.getString(R.string.qbu_software_version_check_and_update_log))
        idleUntil { screenTexts(about).count { it.contains(version) } > 0 && screenTexts(about).none { it.startsWith(about.getString(R.string.aboutVersion).trim()) } }
        val update = show(about, "menu-about-update")
        assertTrue("update page shows $update", update.contains(version))
    }
}
