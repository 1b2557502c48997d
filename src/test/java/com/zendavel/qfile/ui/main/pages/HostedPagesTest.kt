/*
 * Opens pages hosted by other activities, starting from MainActivity logged in to a UiTestKit.Nas
 * over a temporary folder. It checks what those pages show, what they store in Settings and what
 * they ask of the server. Every test goes through onMain, which builds the server, starts the main
 * screen and clears it, runs the test body, and then pauses and stops the main screen. Robolectric
 * only records a started activity's intent, so each test takes that intent with nextStarted and
 * builds the page from it, with the extras the app put there.
 */
package com.zendavel.qfile.ui.main.pages

import android.os.PowerManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.UiTestKit.bindTransferService
import com.zendavel.qfile.UiTestKit.click
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.UiTestKit.nextStarted
import com.zendavel.qfile.UiTestKit.screenTexts
import com.zendavel.qfile.UiTestKit.show
import com.zendavel.qfile.UiTestKit.views
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.filebrowser.AdvanceSearchFileBrowserFragment
import com.zendavel.qfile.ui.main.menu.settings.SettingActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.AutoUploadSettingActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Pages that the activities host (Settings, Advance search, Auto upload, Qsync's server choice), reached from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostedPagesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Logs in to a stand-in of its own holding Public/notes.txt and opens the main screen. */
    private fun onMain(id: String, block: (MainActivity) -> Unit) {
        bindTransferService()
        // a user who has seen the biometric sign-in promotion
        QCL_QidPromoteUtil.getInstance(QfileApplication.applicationContext).setQidBiometricLoginPromoted(true)
        // This folder is tmp.root/nas, which renamingOneOfTwoSameNamedHitsLeavesTheOther relies on
        // when it adds files by that path.
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Public/notes.txt").writeText("some notes")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            nas.loginAsMain(nas.server().apply { uniqueID = id })
            // The controller is kept, not just the activity, so the screen can be paused and
            // stopped after the block.
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            // the user closes the assistant's introduction that a first start shows
            idleUntil(5000) { fragments(main.supportFragmentManager).any { it is QfileAiOnboardingSheet } }
            fragments(main.supportFragmentManager).filterIsInstance<QfileAiOnboardingSheet>().forEach { it.dismiss() }
            block(main)
            // the Menu card loads on IO threads: stopped, the screen takes no late result in the next test's set-up
            screen.pause().stop()
        }
    }

    /** Taps the Menu tab's row [id] (its card takes the tap). */
    private fun menuRow(main: MainActivity, id: Int) {
        // findViewById returns null until the Menu tab is laid out, so this wait also covers the
        // tab switch.
        assertTrue(idleUntil { main.findViewById<View>(id)?.isShown == true })
        main.findViewById<View>(id).findViewById<View>(R.id.cv_center).performClick()
    }

    @Test
    fun settingsOpensWithItsRows() = onMain("stand-in-settings") { main ->
        main.selectBottomNavTab(R.id.main_nav_setting)
        menuRow(main, R.id.menu_item_settings)
        val intent = nextStarted(main)
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        // Waiting for the Preferences heading lets the settings list fill before the screenshot.
        idleUntil { screenTexts(settings).contains(settings.getString(R.string.preferences)) }
        val texts = show(settings, "hosted-settings")
        assertTrue("Settings shows $texts", texts.contains(settings.getString(R.string.preferences)))
    }

    /** Menu tab -> Auto upload: the auto-upload settings page, once it shows. */
    private fun autoUploadPage(main: MainActivity): AutoUploadSettingActivity {
        main.selectBottomNavTab(R.id.main_nav_setting)
        menuRow(main, R.id.menu_item_auto_upload)
        val intent = nextStarted(main)
        assertEquals(AutoUploadSettingActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AutoUploadSettingActivity::class.java, intent).setup().get()
        // The page counts as open only once its SettingAutoUploadFragment has a shown view, not as
        // soon as the activity is set up.
        assertTrue(idleUntil { fragments(page.supportFragmentManager).any { it is SettingAutoUploadFragment && it.view?.isShown == true } })
        return page
    }

    /** The switch of [page]'s row titled [title]. */
    private fun switchOf(page: AutoUploadSettingActivity, title: String): SwitchCompat =
        views(views(page.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == title }.parent as View,
            SwitchCompat::class.java).first()

    @Test
    fun menuAutoUploadOpensItsSettingPage() = onMain("stand-in-autoupload") { main ->
        show(autoUploadPage(main), "hosted-auto-upload")
    }

    @Test
    fun autoUploadChargingOnlySwitchStoresWhatItShows() = onMain("stand-in-autoupload-charging") { main ->
        val page = autoUploadPage(main)
        val charging = page.getString(R.string.str_auto_upload_charge_only)
        // the page reads the stored settings first; then the user taps "upload only while charging" (off)
        idleUntil(1000) { false }
        click(page, charging)
        // The same pause gives the write 500 ms before both checks.
        idleUntil(500) { false }
        assertTrue("the switch turns on", switchOf(page, charging).isChecked)
        // A new Settings instance is read here, so this checks the stored value rather than the
        // switch's own state.
        assertTrue("the stored setting is on, as the switch", Settings().autoUpload.uploadOnlyOnCharging)
    }

    @Test
    fun autoUploadBackgroundTransferDialogCancels() = onMain("stand-in-autoupload-battery") { main ->
        // the app is on the device's battery white list, so running without battery optimization shows on
        shadowOf(main.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(main.packageName, true)
        val page = autoUploadPage(main)
        val app = page.getString(R.string.app_name)
        // The row title embeds the app name, so it is formatted the same way in order to match it.
        val background = page.getString(R.string.ignore_battery_optimize_dlg_title, app)
        // The switch turns on only after the page has read the power manager's shadowed answer.
        assertTrue(idleUntil { switchOf(page, background).isChecked })
        // the user taps it: asked to take the app off the white list, the user cancels
        click(page, background)
        // Only a dialog that is showing counts, so a fragment whose dialog is gone is not matched.
        val dialog = { fragments(page.supportFragmentManager).filterIsInstance<DisableBatteryWhiteListDialog>().firstOrNull { it.dialog?.isShowing == true } }
        assertTrue(idleUntil { dialog() != null })
        show(page, "auto-upload-battery", dialog()!!.dialog!!.window!!.decorView)
        click(page, page.getString(R.string.cancel))
        // Cancel must remove the fragment entirely, not only hide its dialog.
        assertTrue(idleUntil { fragments(page.supportFragmentManager).none { it is DisableBatteryWhiteListDialog } })
        // Cancelling leaves the app on the white list, so the switch stays on.
        assertTrue(switchOf(page, background).isChecked)
    }

    @Test
    fun advanceSearchOpensItsResults() = onMain("stand-in-search") { main ->
        click(main, "Public", "notes.txt")
        // Advance search is a toolbar menu action, so it is invoked through the shown toolbar's
        // menu rather than by tapping a view.
        val id = R.id.file_action_advance_search
        views(main.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        val intent = nextStarted(main)
        val search = Robolectric.buildActivity(AdvanceSearchActivity::class.java, intent).setup().get()
        idleUntil { screenTexts(search).contains(search.getString(R.string.search)) }
        // The keyword field is told apart from other EditTexts by its hint.
        views(search.window.decorView, EditText::class.java).first { it.hint == search.getString(R.string.search_keyword) }.setText("notes")
        click(search, search.getString(R.string.search))
        // The result fragment being shown marks that the search ran, though its hits may still be
        // loading.
        assertTrue(idleUntil { fragments(search.supportFragmentManager).any { it is AdvanceSearchFileBrowserFragment && it.view?.isShown == true } })
        // Allows up to 10 s for the hit without asserting, because the assertion below checks the
        // texts that show returns.
        idleUntil(10000) { screenTexts(search).contains("notes.txt") }
        val texts = show(search, "hosted-advance-search")
        assertTrue("results show $texts", texts.contains("notes.txt"))
    }

    @Test
    fun renamingOneOfTwoSameNamedHitsLeavesTheOther() = onMain("stand-in-search-rename") { main ->
        File(tmp.root, "nas/Public/b").mkdirs()
        File(tmp.root, "nas/Public/b/notes.txt").writeText("other notes")
        click(main, "Public", "notes.txt")
        val id = R.id.file_action_advance_search
        views(main.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        val search = Robolectric.buildActivity(AdvanceSearchActivity::class.java, nextStarted(main)).setup().get()
        idleUntil { screenTexts(search).contains(search.getString(R.string.search)) }
        views(search.window.decorView, EditText::class.java).first { it.hint == search.getString(R.string.search_keyword) }.setText("notes")
        click(search, search.getString(R.string.search))
        // Exactly two such rows, one per file, must show before either is renamed.
        assertTrue(idleUntil(10000) { screenTexts(search).count { it == "notes.txt" } == 2 })
        // the first hit's sheet: Rename, a new name, OK
        val rows = views(search.window.decorView, RecyclerView::class.java).filter { it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) } }.filterIsInstance<QBU_BaseViewHolder>()
        // The first holder with that name is renamed. Which file that is depends on the result
        // order, hence the either-or check below.
        rows.first { (it.itemInfoWrapper?.attached as? FileItem)?.name == "notes.txt" }.mInfoIcon.performClick()
        click(search, search.getString(R.string.rename))
        assertTrue(idleUntil { UiTestKit.windows(search).any { w -> views(w, EditText::class.java).any { it.id == R.id.et_input && it.isShown } } })
        // last picks the input in the top window, which is the rename dialog's.
        UiTestKit.windows(search).flatMap { views(it, EditText::class.java) }.last { it.id == R.id.et_input }.setText("renamed.txt")
        UiTestKit.windows(search).flatMap { views(it, View::class.java) }.last { it.id == R.id.btn_positive && it.isShown }.performClick()
        // Either path counts, as long as one file on disk was renamed.
        assertTrue(idleUntil { File(tmp.root, "nas/Public/renamed.txt").isFile || File(tmp.root, "nas/Public/b/renamed.txt").isFile })
        assertTrue(idleUntil { screenTexts(search).contains("renamed.txt") })
        val texts = show(search, "hosted-advance-search-renamed")
        // Filtering and sorting shows that exactly one of each name remains, so the other hit was
        // neither renamed nor dropped from the list.
        assertEquals("results show $texts", listOf("notes.txt", "renamed.txt"), texts.filter { it == "notes.txt" || it == "renamed.txt" }.sorted())
    }

    @Test
    fun qsirchSwitchAsksBeforeTurningOn() = onMain("stand-in-qsirch-switch") { main ->
        click(main, "Public", "notes.txt")
        val id = R.id.file_action_advance_search
        views(main.window.decorView, Toolbar::class.java).first { it.isShown && it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        val search = Robolectric.buildActivity(AdvanceSearchActivity::class.java, nextStarted(main)).setup().get()
        // the user closes Qsirch's what's new sheet, then taps the Qsirch switch
        click(search, search.getString(R.string.ok))
        // performClick toggles the switch as a user tap would, and that tap is what raises the
        // confirmation.
        search.findViewById<View>(R.id.qsirch_switch).performClick()
        val title = search.getString(R.string.enable_qsirch_warning_dialog_title)
        // The top window showing the warning title is the confirmation; the lambda returns null
        // until it appears.
        val confirm = { UiTestKit.windows(search).lastOrNull { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == title } } }
        assertTrue("no '$title' in ${screenTexts(search)}", idleUntil { confirm() != null })
        show(search, "qsirch-enable-confirm", confirm()!!)
        // Continue keeps Qsirch on and asks the NAS for Qsirch's status
        click(search, search.getString(R.string.continue_login))
        // nas.log records the requests the server receives, so the status call is confirmed on the
        // server's side.
        assertTrue(idleUntil { File(tmp.root, "nas.log").readText().contains("/qsirch/latest/api/status/brief") })
        // The stored setting is still on after Continue.
        assertTrue(Settings().isUsingQsirch)
    }
}
