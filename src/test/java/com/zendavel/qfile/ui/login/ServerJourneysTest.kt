/*
 * Runs whole user journeys through MainActivity under Robolectric with native graphics: adding a
 * NAS by hand (with port, wrong-password, two-step, certificate and https-redirect variants), the
 * server list and editing an entry, logging out, LAN search, and a QID's server list. NAS servers
 * come from UiTestKit.Nas over temporary folders, and the QID sign-in comes from a separate Java
 * process. The screen is driven by finding shown views across all windows, clicking them, and
 * idling the main looper until a condition holds. Session and server state outlive a test, so
 * setup empties the saved server list and the main server id, and teardown cancels any login
 * question left pending. show is given a checkpoint name and optionally a view, and returns the
 * shown texts.
 */
package com.zendavel.qfile.ui.login

import android.os.Looper
import android.text.InputType
import android.view.View
import androidx.fragment.app.DialogFragment
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zendavel.qfile.UiTestKit.fragments
import com.zendavel.qfile.ui.base.dialogfragment.InputPortDialog
import com.zendavel.qfile.ui.base.dialogfragment.TextInputDialog
import com.zendavel.qfile.ui.login.qid.QidSelectServerFullScreenDialogFragment
import com.zendavel.qfile.ui.login.editserver.EditServerFragment
import androidx.appcompat.widget.SwitchCompat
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
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.zendavel.qfile.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.base.wrapper2.login.dialog.LoginPromptDialogFragment
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost
import androidx.fragment.app.Fragment
import com.lanmetro.base.wrapper2.login.process.SessionState
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Adding a NAS by hand, the server list, log out and the QID's server list, from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerJourneysTest {
    /**
     * TemporaryFolder gives each test new folders for NAS roots and log files and deletes them
     * when the test ends.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun notLoggedIn() {
        bindTransferService()
        QfileApplication.notifyUserAgree()
        // Every test starts from no main remote session, whatever an earlier test left signed in.
        RemoteSessionManager.setMainRemoteSession(RemoteSession.None)
        // the server list outlives a test: start with none
        runBlocking { ServerConnectionManager.getAllServer().forEach { ServerConnectionManager.deleteServer(it.uniqueID) } }
        // and no main server (one logged out by another test would be signed in to again)
        @Suppress("UNCHECKED_CAST")
        (SessionModel::class.java.getDeclaredField("_appMainServerId").apply { isAccessible = true }
            .get(QfileApplication.sessionModel) as MutableStateFlow<String>).value = ""
    }

    /**
     * Runs after every test, failed ones included. Each callback is null-checked, so a prompt
     * without one is skipped; any other state needs nothing.
     */
    @After
    fun noQuestionLeftOpen() {
        // a login still waiting on its question (a failed test's) would ask it on a later test's screen
        when (val p = QfileApplication.sessionModel.loginPrompt.value) {
            is SessionState.Auth2StepError -> p.cb?.cancel()
            is SessionState.SSLCertificateError -> p.cb?.cancel()
            is SessionState.SSLRedirect -> p.cb?.cancel()
            else -> {}
        }
    }

    private fun nas(): UiTestKit.Nas {
        // newFolder throws if "nas" already exists, so nas() can be called only once per test.
        // Tests that need more roots make them under other names.
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        File(root, "Multimedia").mkdirs()
        // These two share folders are what the folder tab is later expected to list after a
        // successful login.
        return UiTestKit.Nas(root, tmp.newFile("nas.log"))
    }

    /** The window (the activity's or a dialog's) that shows the view [id]. */
    private fun win(main: MainActivity, id: Int): View {
        // Fails with the resource name and the current fragment list when no window shows the view
        // in time. Otherwise it returns the last window in windows(main) order that shows it.
        assertTrue("no view ${main.resources.getResourceEntryName(id)} in ${fragments(main.supportFragmentManager)}", idleUntil { windows(main).any { it.findViewById<View>(id)?.isShown == true } })
        return windows(main).last { it.findViewById<View>(id)?.isShown == true }
    }

    private fun edit(main: MainActivity, id: Int): EditText = win(main, id).findViewById(id)

    /** The main screen, its first-run sheet (the AI assistant's or the QID's) put away. */
    private fun mainScreen(): MainActivity {
        // setup() creates, starts and resumes the activity. A first-run sheet can appear
        // afterwards, so this waits with idleUntil(3000) for any DialogFragment and then dismisses
        // all of them. If none came, nothing is dismissed.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil(3000) { fragments(main.supportFragmentManager).any { it is DialogFragment } }
        fragments(main.supportFragmentManager).filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Main screen -> "Log in / My NAS" -> add-device sheet -> manual add: types host, LAN port, user, password. */
    private fun addByHand(main: MainActivity, nas: UiTestKit.Nas, password: String, port: Int = nas.port, https: Boolean = false) {
        click(main, main.getString(R.string.my_nas))
        click(main, main.getString(R.string.menu_title_nav_add_device_manual))
        // The Log in button is held onto so its enabled state can be checked after each change to
        // the fields.
        val login = win(main, R.id.btn_login).findViewById<View>(R.id.btn_login)
        // Only the https tests click this, before any field is filled.
        if (https) click(main, main.getString(R.string.use_https))
        edit(main, R.id.ti_user_name).setText("u")
        shadowOf(Looper.getMainLooper()).idle()
        // A user name without a host leaves Log in disabled. Then a host with an empty user also
        // leaves it disabled. Both states are checked before the real values go in.
        assertFalse("Log in without a host", login.isEnabled)
        edit(main, R.id.ti_host).setText(nas.host)
        edit(main, R.id.ti_user_name).setText("")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("Log in without a user", login.isEnabled)
        edit(main, R.id.ti_user_name).setText("u")
        // The password field is found by type, as the one EditText under the til_input_password
        // layout.
        views(win(main, R.id.til_input_password).findViewById(R.id.til_input_password), EditText::class.java).single().setText(password)
        show(main, "add-typed", win(main, R.id.ti_host))
        click(main, main.getString(R.string.more_options))
        click(main, main.getString(R.string.auto_port))
        val options = win(main, R.id.tv_lan_port)
        options.findViewById<View>(R.id.tv_lan_port).performClick()
        val portInput = win(main, R.id.et_input).findViewById<EditText>(R.id.et_input)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the dialog selects its text first
        // setText replaces the whole content, whatever the dialog had selected.
        portInput.setText(port.toString())
        (fragments(main.supportFragmentManager).filterIsInstance<InputPortDialog>().single().dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val lanPort = options.findViewById<TextView>(R.id.tv_lan_port)
        // Waits until the LAN port row shows the typed number, which means the dialog's result
        // reached the options page.
        assertTrue("LAN port ${lanPort.text}", idleUntil { lanPort.text.toString() == port.toString() })
        show(main, "add-more-options", options)
        // The first shown ImageButton in the options view is used as its back button.
        views(options, ImageButton::class.java).first { it.isShown }.performClick() // back
        win(main, R.id.btn_login).findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun aNasAddedByHandLogsInAndTheFolderTabListsItsShares() {
        nas().use { nas ->
            val main = mainScreen()
            addByHand(main, nas, "pw")
            // The result of this wait is not asserted. The text list that show returns right after
            // is what gets checked.
            idleUntil { screenTexts(main).containsAll(listOf("Public", "Multimedia")) }
            val texts = show(main, "add-by-hand-folder")
            assertTrue("Folder tab shows $texts", texts.containsAll(listOf("Public", "Multimedia")))
        }
    }

    @Test
    fun aLanPortTooLongForANumberShowsThePortErrorInsteadOfCrashing() {
        val main = mainScreen()
        click(main, main.getString(R.string.my_nas))
        click(main, main.getString(R.string.menu_title_nav_add_device_manual))
        click(main, main.getString(R.string.more_options))
        click(main, main.getString(R.string.auto_port))
        val options = win(main, R.id.tv_lan_port)
        // The row's text is read before editing, so it can be shown unchanged afterwards.
        val before = options.findViewById<TextView>(R.id.tv_lan_port).text.toString()
        options.findViewById<View>(R.id.tv_lan_port).performClick()
        val portInput = win(main, R.id.et_input).findViewById<EditText>(R.id.et_input)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the dialog selects its text first
        // 99999999999 is larger than an Int can hold (2147483647). Confirming it must show the
        // port_number_hint message rather than crash, and must leave the row's text as it was.
        portInput.setText("99999999999")
        (fragments(main.supportFragmentManager).filterIsInstance<InputPortDialog>().single().dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val message = main.getString(R.string.port_number_hint)
        assertTrue("the port error shows",
            idleUntil { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == message } } })
        assertEquals(before, options.findViewById<TextView>(R.id.tv_lan_port).text.toString())
    }

    @Test
    fun aWrongPasswordShowsItsMessage() {
        nas().use { nas ->
            val main = mainScreen()
            addByHand(main, nas, "wrong")
            // The expected message comes from resources, so the check holds in any locale the test
            // runs in.
            val message = main.getString(R.string.incorrect_username_or_password)
            assertTrue("the failed login shows its message",
                idleUntil { windows(main).any { w -> views(w, TextView::class.java).any { it.isShown && it.text.toString() == message } } })
            show(main, "add-by-hand-wrong-password", windows(main).last())
        }
    }

    @Test
    fun theServerListShowsBothServersAndPickingTheOtherLogsInToIt() {
        // nas() is used only for A. B gets its own folder, "b", because a second newFolder("nas")
        // would throw.
        val a = nas()
        // A folder that only A has, used at the end to tell that the switch really reached A.
        File(a.root, "OnlyOnA").mkdirs()
        UiTestKit.Nas(tmp.newFolder("b"), tmp.newFile("b.log")).use { b ->
            a.use {
                // Both servers are logged in as main in turn, so both end up saved for the list; B
                // logs in last.
                a.loginAsMain(a.server().apply { name = "NAS A" })
                b.loginAsMain(b.server().apply { name = "NAS B" })
                val main = mainScreen()
                // the toolbar's home button opens the server list
                assertTrue("home button", idleUntil { views(main.toolbar, ImageButton::class.java).any { it.isShown } })
                views(main.toolbar, ImageButton::class.java).single { it.isShown }.performClick()
                // A lambda, so each call re-reads every shown TextView across all windows and can
                // be polled.
                val shown = { windows(main).flatMap { w -> views(w, TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
                val listed = idleUntil { shown().containsAll(listOf("NAS A", "NAS B")) }
                assertTrue("list shows ${shown()}", listed)
                show(main, "server-list", windows(main).last())
                // NAS B's info -> Edit: a new connection name, saved, shows in the list
                var row: View = windows(main).flatMap { w -> views(w, TextView::class.java) }.first { it.isShown && it.text.toString() == "NAS B" }
                // Walks up from the name's TextView until an ancestor contains iv_info, and that
                // ancestor serves as B's list row.
                while (row.findViewById<View>(R.id.iv_info) == null) row = row.parent as View
                row.findViewById<View>(R.id.iv_info).performClick()
                click(main, main.getString(R.string.menu_title_edit_device))
                // the password row's dialog: its eye shows the password
                win(main, R.id.edit_password).findViewById<View>(R.id.edit_password).performClick()
                val password = edit(main, R.id.et_password)
                win(main, R.id.iv_password_toggle).findViewById<View>(R.id.iv_password_toggle).performClick()
                // The input type is masked to its variation bits, because it also carries the text
                // class.
                assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType and InputType.TYPE_MASK_VARIATION)
                // Closes the password dialog with its negative button, so the password is not
                // changed.
                win(main, R.id.btn_negative).findViewById<View>(R.id.btn_negative).performClick()
                win(main, R.id.edit_connection_name).findViewById<View>(R.id.edit_connection_name).performClick()
                val nameInput = edit(main, R.id.et_input)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the dialog selects its text first
                nameInput.setText("NAS B2")
                (fragments(main.supportFragmentManager).filterIsInstance<TextInputDialog>().single().dialog as AlertDialog)
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                show(main, "server-edit", win(main, R.id.btn_save))
                // the page hands its save to the list once the write is done: wait for that, not only the write
                val editPage = fragments(main.supportFragmentManager).filterIsInstance<EditServerFragment>().single()
                var handedOn = false
                // The observer is attached before Save is clicked so the event cannot be missed.
                // It is tied to the page's view lifecycle.
                editPage.vm.saveSuccessEvent.observe(editPage.viewLifecycleOwner) { handedOn = true }
                win(main, R.id.btn_save).findViewById<View>(R.id.btn_save).performClick()
                // The && short-circuits: the database is read only after the event, and it must
                // then hold NAS B2 under B's id.
                val saved = idleUntil { handedOn } && ServerConnectionManager.getServer(b.server().uniqueID)?.name == "NAS B2"
                assertTrue("edited name saved; page shows ${shown()} in ${fragments(main.supportFragmentManager)}", saved)
                // back from the edit page: the list shows the new name
                @Suppress("DEPRECATION")
                fragments(main.supportFragmentManager).filterIsInstance<com.zendavel.qfile.ui.login.devices.FullScreenDeviceListFragment>().single().dialog!!.onBackPressed()
                val edited = idleUntil { shown().containsAll(listOf("NAS A", "NAS B2")) }
                assertTrue("edited name listed: ${shown()} in ${fragments(main.supportFragmentManager)}", edited)
                show(main, "server-list-edited", windows(main).last())
                click(main, "NAS A")
                // Both conditions are in one wait: the main session must be A's NAS, and the
                // folder only A has must be on screen.
                assertTrue(idleUntil { (RemoteSessionManager.mainRemoteSession.value as? RemoteSession.Nas)?.serverId == a.server().uniqueID &&
                    screenTexts(main).contains("OnlyOnA") })
                show(main, "server-list-switched")
            }
        }
    }

    @Test
    fun logOutFromTheMenuReturnsToTheNotLoggedInPage() {
        nas().use { nas ->
            nas.loginAsMain()
            // Built directly rather than through mainScreen(), so there is no wait for a first-run
            // sheet and nothing is dismissed.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.selectBottomNavTab(R.id.main_nav_setting)
            win(main, R.id.iv_logout).findViewById<View>(R.id.iv_logout).performClick()
            // Confirms the log-out question with the platform's OK text.
            click(main, main.getString(android.R.string.ok))
            main.selectBottomNavTab(R.id.main_nav_folder)
            // Back on the folder tab, the not-logged-in page must be both present and shown.
            assertTrue(idleUntil { fragments(main.supportFragmentManager).any { it is NotLoggedInContentFragment && it.view?.isShown == true } })
            show(main, "logged-out")
        }
    }

    @Test
    fun lanSearchEndsInItsNoDeviceState() {
        val main = mainScreen()
        click(main, main.getString(R.string.my_nas))
        click(main, main.getString(R.string.menu_title_nav_add_device_by_udp))
        // the search ends after its time-out (the main looper's clock)
        assertTrue("no-device state", idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            windows(main).any { it.findViewById<View>(R.id.btn_rescan_no_server_found)?.isShown == true } })
        val page = win(main, R.id.btn_rescan_no_server_found)
        val texts = show(main, "lan-search-none", page).let { views(page, TextView::class.java).filter { it.isShown }.map { it.text.toString() } }
        // The no-device page must show both the not-found text and the manual-add entry.
        assertTrue("$texts", texts.containsAll(listOf(main.getString(R.string.nas_not_found), main.getString(R.string.menu_title_nav_add_device_manual))))
    }

    @Test
    fun theQidsAccountAndItsNasAreListed() {
        val host = System.getProperty("nas.host", "127.0.0.2")
        // A free port is found by binding port 0 and closing the socket, then handed to the child
        // process to listen on.
        val port = ServerSocket(0).use { it.localPort }
        // The QID includes the port, so each run signs in with a different account name.
        val qid = "q$port@example.com"
        // Runs stubs/nas/CloudStandIn.java as its own process with the test's JVM, in single-file
        // source mode. Its output goes to qid.log.
        val cloud = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/CloudStandIn.java",
            "access-1", "refresh-1", host, port.toString(), qid, "secret", "QID NAS")
            .redirectErrorStream(true).redirectOutput(tmp.newFile("qid.log")).start()
        try {
            // Tries a TCP connect up to 200 times at 100 ms intervals, about 20 seconds, stopping
            // once the process accepts. If it never does, the steps below fail instead.
            for (i in 0 until 200) {
                if (runCatching { Socket(host, port).close() }.isSuccess) break
                Thread.sleep(100)
            }
            val main = mainScreen()
            // The service URL is set only after the main screen exists, and before the QID flow
            // starts.
            QBW_QidHelper.setServiceUrl(main, "http://$host:$port")
            // no QID yet: "Add device by QID" asks for the region, then signs in
            click(main, main.getString(R.string.my_nas))
            click(main, main.getString(R.string.menu_title_nav_add_device_by_qid))
            UiTestKit.clickItem(main, main.getString(R.string.qbu_region_global))
            val toLogin = UiTestKit.nextStarted(main)
            // Robolectric does not start activities on its own, so the QID login activity is built
            // from the intent the main screen started.
            val login = Robolectric.buildActivity(QidLoginActivity::class.java, toLogin).setup().get()
            // The first two EditTexts in the login window are taken, in view order, as account and
            // password.
            val (account, password) = views(login.window.decorView, EditText::class.java)
            account.setText(qid)
            password.setText("secret")
            click(login, main.getString(R.string.confirm))
            assertTrue(idleUntil { login.isFinishing })
            // Hands the login activity's result code and data back to the main screen as the
            // answer to that same intent.
            shadowOf(main).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
            val shown = { windows(main).flatMap { w -> views(w, TextView::class.java) }.filter { it.isShown }.map { it.text.toString() } }
            val listed = idleUntil { shown().contains("QID NAS") }
            assertTrue("the QID's NAS listed: ${shown()} in ${fragments(main.supportFragmentManager).map { "$it ${it.isResumed} ${it.view?.width}x${it.view?.height}" }}", listed)
            show(main, "qid-server-list", fragments(main.supportFragmentManager).filterIsInstance<QidSelectServerFullScreenDialogFragment>().single().dialog!!.window!!.decorView)
            // back: the QID's account is listed
            @Suppress("DEPRECATION")
            fragments(main.supportFragmentManager).filterIsInstance<QidSelectServerFullScreenDialogFragment>().single().dialog!!.onBackPressed()
            val accountListed = idleUntil { shown().contains(qid) }
            assertTrue("the QID listed: ${shown()}", accountListed)
            show(main, "qid-account-list", fragments(main.supportFragmentManager).filterIsInstance<QidSelectServerFullScreenDialogFragment>().single().dialog!!.window!!.decorView)
        } finally {
            // Kills the child process and waits for it to exit, on failure as well as success.
            cloud.destroy()
            cloud.waitFor()
        }
    }

    /** The login's question (2SV code, certificate, https) once it shows: answers it with [code] and Confirm. */
    private fun answerPrompt(main: MainActivity, name: String, code: String = ""): SessionState? {
        // Only a prompt dialog that is currently showing counts as asked.
        val asked = { fragments(main.supportFragmentManager).filterIsInstance<LoginPromptDialogFragment>().firstOrNull { it.dialog?.isShowing == true } }
        // Waits up to 60000 for the question, since a login can take a while to reach it.
        assertTrue("no login question in ${fragments(main.supportFragmentManager)}", idleUntil(60000) { asked() != null })
        // The prompt is read before answering, so the caller gets the question that was asked, not
        // the state that follows it.
        val prompt = QfileApplication.sessionModel.loginPrompt.value
        val dialog = asked()!!.dialog as AlertDialog
        show(main, name, dialog.window!!.decorView)
        // Code questions have an android.R.id.edit field. For other questions this is null, and
        // nothing is typed.
        dialog.findViewById<EditText>(android.R.id.edit)?.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return prompt
    }

    /** The code the user's authenticator shows for [secret] (RFC 6238, as the NAS checks it). */
    private fun totp(secret: String): String {
        // The key is the secret's raw bytes as given, with no decoding.
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
        // The counter is Unix time in 30-second steps, written as 8 big-endian bytes. At
        // 1,000,000,000,000 ms the counter is 33,333,333.
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array())
        // Dynamic truncation: the low 4 bits of the last HMAC byte, 0 to 15, give the offset of
        // the 4 bytes to read from the 20-byte digest.
        val o = h.last().toInt() and 0xf
        // The top bit is cleared so the value is non-negative, then the last six digits are kept
        // with zero padding, so 42 becomes 000042.
        return "%06d".format(ByteBuffer.wrap(h, o, 4).int.and(0x7fffffff) % 1000000)
    }

    @Test
    fun aTwoStepUserIsAskedForTheCodeAWrongOneIsRefusedAndTheRightOneSignsIn() {
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        // Writing .2sv gives this NAS a two-step secret, so logging in asks for a code.
        File(root, ".2sv").writeText("s3cret")
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val main = mainScreen()
            addByHand(main, nas, "pw")
            // Adding 500000 modulo 1000000 always gives a different six-digit code. For example,
            // 123456 becomes 623456 and 654321 becomes 154321.
            val wrong = "%06d".format((totp("s3cret").toInt() + 500000) % 1000000)
            // Both calls return the question they answered, so each reports Auth2StepError. Asking
            // again after the wrong code is what shows it was refused.
            assertTrue(answerPrompt(main, "login-2sv", wrong) is SessionState.Auth2StepError)
            // refused: asked again, nothing signed in
            assertTrue(answerPrompt(main, "login-2sv-again", totp("s3cret")) is SessionState.Auth2StepError)
            // Only the right code's answer leads to the share list.
            assertTrue("signed in with the code", idleUntil { screenTexts(main).contains("Public") })
            show(main, "login-2sv-folder")
        }
    }

    @Test
    fun cancellingTheCertificateQuestionEndsTheLogin() {
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        // secure = true gives the NAS an https port, which the login is pointed at.
        UiTestKit.Nas(root, tmp.newFile("nas.log"), secure = true).use { nas ->
            val main = mainScreen()
            addByHand(main, nas, "pw", port = nas.httpsPort, https = true)
            val asked = { fragments(main.supportFragmentManager).filterIsInstance<LoginPromptDialogFragment>().firstOrNull { it.dialog?.isShowing == true } }
            assertTrue(idleUntil(60000) { asked() != null })
            (asked()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // After cancelling, no prompt may remain pending and no question dialog may be
            // showing.
            assertTrue("the login still waits", idleUntil { QfileApplication.sessionModel.loginPrompt.value == null && asked() == null })
            // The share never appears, because no login completed.
            assertFalse(screenTexts(main).contains("Public"))
        }
    }

    @Test
    fun theHttpsPortsCertificateIsAskedAboutAndThePortThatSendsToHttpsSwitchesToIt() {
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        UiTestKit.Nas(root, tmp.newFile("nas.log"), secure = true).use { nas ->
            val main = mainScreen()
            addByHand(main, nas, "pw", port = nas.httpsPort, https = true)
            // Accepting the certificate question lets the https login go through.
            assertTrue(answerPrompt(main, "login-certificate") is SessionState.SSLCertificateError)
            assertTrue("signed in over https", idleUntil { screenTexts(main).contains("Public") })
            // the user turns https off and types the NAS's plain port, which sends to https
            val server = ServerConnectionManager.getAllServer().single()
            // The https login stored the https port as the server's system SSL port.
            assertEquals(nas.httpsPort.toString(), server.systemSSLPort)
            // https is turned off and both port fields become the redirect port. Inside apply,
            // userInputInternalPort = port reads the port just assigned.
            ServerConnectionManager.updateServer(server.apply { setSSL("0"); port = nas.redirectPort.toString(); userInputInternalPort = port })
            // signing in to it again, with the login progress on screen as the server list shows it
            val page = Fragment().also { main.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
            QBU_SimpleDialogHost(page).navigateTo(LoginDialogs.progressDialog())
            // The login is started directly with changeMainServer and reLogin. Its Deferred is
            // awaited after the redirect question is answered.
            val login = QfileApplication.sessionModel.loginAsync(server, SessionModel.LoginOption(changeMainServer = true, reLogin = true))!!
            assertTrue(answerPrompt(main, "login-https-redirect") is SessionState.SSLRedirect)
            assertTrue("signed in again", idleUntil { login.isCompleted })
            // The completed login must carry errorCode 0.
            assertEquals(0, runBlocking { login.await() }.errorCode)
            // After the redirect is accepted, the stored server is back on ssl "1" with the https
            // port.
            assertEquals(listOf("1", nas.httpsPort.toString()), ServerConnectionManager.getServer(server.uniqueID)!!.let { listOf(it.ssl, it.port) })
        }
    }
}
