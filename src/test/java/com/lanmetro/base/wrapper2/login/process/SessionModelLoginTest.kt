/*
 * Drives the session model's login against a local HTTP server whose replies depend on mutable
 * fields, so each test sets the fields and checks the outcome. The outcome is the login result,
 * the LoginState and SessionState values kept per server id, and the prompt the login waits on.
 * start builds a server record for the local port and calls loginAsync. login blocks for the
 * result, and prompt blocks until the model asks a question. page creates a real fragment so the
 * login progress and prompt dialogs can be shown and clicked. An HTTPS copy of the server with a
 * newly generated self-signed certificate drives the certificate prompt and stored-certificate
 * checks.
 */
package com.lanmetro.base.wrapper2.login.process

import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost
import com.lanmetro.base.wrapper2.R
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.zendavel.cerificate.CertificateHelper
import com.zendavel.cerificate.SslCertification
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PublicKey
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** Sign-in through SessionModel and the app's login classes against a NAS made here, whose answers decide the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class SessionModelLoginTest {
    /**
     * These fields shape the success reply and the app list. Tests change them before logging in,
     * and later cases keep earlier changes.
     */
    private var firmware = "5.0.0"
    private var wfm2 = "1"
    private var apps = "webFileManager"
    private var twoStep = false
    /**
     * Every reply awaits hold. A count of 0 lets replies through at once, while a test can set 1
     * to hold the server until it counts down.
     */
    private var hold = CountDownLatch(0)
    /**
     * Both servers bind this address with port 0, so the system picks a free port each time.
     */
    private val host = System.getProperty("nas.host", "127.0.0.2")
    private val reply = HttpHandler { ex ->
        hold.await()
        // The query is read undecoded, with null becoming empty, and the checks below are
        // substring tests on it.
        val q = ex.requestURI.rawQuery ?: ""
        val xml = when {
            // Any path other than authLogin.cgi gets the app list, which one refusal case changes
            // to leave out webFileManager.
            !ex.requestURI.path.endsWith("authLogin.cgi") -> "<apps>$apps</apps>"
            "pwd=" + QCL_PasswordEncode.ezEncode("pw") !in q -> "<authPassed>0</authPassed>"
            twoStep && "security_code=246810" !in q -> "<authPassed>0</authPassed><need_2sv>1</need_2sv>"
            else -> "<authPassed>1</authPassed><authSid>s1</authSid><isAdmin>0</isAdmin><WFM2>$wfm2</WFM2>" +
                "<firmware><version>$firmware</version></firmware><internalModelName>TS-1</internalModelName>"
        }
        val body = "<QDocRoot>$xml</QDocRoot>".toByteArray()
        // The content length is sent from the body size before the body is written.
        ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
    }
    /**
     * The plain server starts when the test instance is made, and stop() shuts it down after each
     * test.
     */
    private val nas = HttpServer.create(InetSocketAddress(host, 0), 0).apply { createContext("/cgi-bin/", reply); start() }
    /** The certificate that [selfSignedNas] presents. */
    private lateinit var nasCertificate: X509Certificate

    /** The same NAS over https, with a self-signed certificate made by the JDK's keytool. */
    private fun selfSignedNas(): HttpsServer {
        // createTempFile gives a free name, and the file is deleted so keytool creates the
        // keystore there itself.
        val store = File.createTempFile("nas", ".p12").apply { delete(); deleteOnExit() }
        // keytool runs as a child process, and waitFor blocks until it exits, before the store is
        // loaded.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", store.path,
            "-storetype", "PKCS12", "-storepass", "secret", "-alias", "nas", "-dname", "CN=nas", "-keyalg", "RSA").start().waitFor()
        val keyStore = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        nasCertificate = keyStore.getCertificate("nas") as X509Certificate
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, "secret".toCharArray()) }
        return HttpsServer.create(InetSocketAddress(host, 0), 0).apply {
            // The context serves the new key pair; null trust managers and random source leave the
            // defaults.
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
            createContext("/cgi-bin/", reply); start()
        }
    }

    @Before
    fun agree() {
        // the session manager is set up once the user has accepted the service agreement
        QfileApplication.notifyUserAgree()
        // Idling lets the setup posted by notifyUserAgree finish before a test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        (QfileApplication.sessionModel.loginPrompt.value as? SessionState.Cancel)?.cancel()
        hold.countDown()
        nas.stop(0)
        // a value posted late must reach the LiveData before Robolectric resets the main looper
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Input as if typed on the login page; ssl sets only isSecureLogin.
     */
    private fun typedIn(ssl: Boolean = false) = LoginUserInput(url = host, username = "u", password = "pw", rememberPassword = false, isSecureLogin = ssl)

    /**
     * The id is both name and uniqueID, so the tests read states back by it. changeMainServer lets
     * a success become the app's main server, and the https tests pass their own port. The !!
     * asserts that loginAsync returned a Deferred.
     */
    private fun start(id: String, password: String = "pw", input: LoginUserInput? = null, port: Int = nas.address.port) =
        QfileApplication.sessionModel.loginAsync(QCL_Server().apply {
            name = id; this.host = this@SessionModelLoginTest.host; setPort(port.toString()); setSSL("0")
            username = "u"; this.password = password; uniqueID = id
        }, input, SessionModel.LoginOption(changeMainServer = true))!!

    private fun login(id: String, password: String = "pw", input: LoginUserInput? = null) = runBlocking { start(id, password, input).await() }

    /** The question the login waits on, as the progress dialog reads it, once it is asked. */
    private fun prompt(id: String): SessionState = runBlocking {
        // Waits up to 30 s for loginPrompt to become non-null, then checks it equals the session
        // state held for that id.
        withTimeout(30_000) { QfileApplication.sessionModel.loginPrompt.first { it != null } }!!
            .also { assertEquals(it, QfileApplication.sessionModel.sessionState(id).value) }
    }

    /** A page of the app that shows the login progress on its dialog host; [key] answers go to [got]. */
    private fun page(key: String, got: (Bundle) -> Unit) = Fragment().also { page ->
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager.beginTransaction().add(page, null).commitNow()
        page.childFragmentManager.setFragmentResultListener(key, page) { _, b -> got(b) }
    }

    private fun assertRefused(id: String, code: Int, state: SessionState) {
        // A refusal must appear in three places: the returned errorCode, the LoginFail held for
        // the id, and the session state given.
        val result = login(id)
        assertEquals(code, result.errorCode)
        assertEquals(code, (QfileApplication.sessionModel.loginState(id).value as LoginState.LoginFail).errorCode)
        assertEquals(state, QfileApplication.sessionModel.sessionState(id).value)
    }

    @Test
    fun typedInAccountSignsInAndIsKeptAsTheMainServer() {
        val result = login("ok", input = typedIn())
        assertEquals(SessionModel.LOGIN_SUCCESS, result.result)
        assertEquals("s1", result.session!!.sid)
        assertTrue(QfileApplication.sessionModel.loginState("ok").value is LoginState.LoggedIn)
        assertTrue(QfileApplication.sessionModel.sessionState("ok").value is SessionState.HasValidSid)
        assertEquals("ok", QfileApplication.sessionModel.appMainServerId.value)
        assertEquals("u", ServerConnectionManager.getServer("ok")!!.username)
    }

    @Test
    fun wrongPasswordIsAnAuthenticationFailure() {
        val result = login("bad", password = "nope")
        assertEquals(SessionModel.LOGIN_ERROR_INCORRECT_LOGIN, result.result)
        assertEquals(SessionState.AuthenticationFail, QfileApplication.sessionModel.sessionState("bad").value)
    }

    @Test
    fun signedInButRefusedForFirmwareOrPermission() {
        // Each case passes the password check and is refused afterward. The fields carry over, so
        // the last login still sees photoStation and is expected to give 14.
        firmware = "3.8.0"
        assertRefused("old-firmware", 11, SessionState.NoSid)
        firmware = "5.0.0"; apps = "photoStation"
        assertRefused("no-file-station", 514, SessionState.NoSid)
        wfm2 = "0"
        assertRefused("not-admin", 14, SessionState.NoSid)
    }

    @Test
    fun twoStepVerificationAsksForTheCodeThenSignsIn() {
        twoStep = true
        // a page with the login progress open, listening as the app's login pages do
        var progressAgain = false
        val page = page("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST") { progressAgain = it.getBoolean("KEY_SECURITY_LOGIN_SHOW_ERROR_REQUEST") }
        // The progress dialog is opened on the page's host before the login starts, so the prompt
        // can later be shown on that page.
        QBU_SimpleDialogHost(page).navigateTo(LoginDialogs.progressDialog())
        val login = start("2sv", input = typedIn())
        // The first authLogin reply asks for two-step verification, so the login stops with
        // Auth2StepError as its prompt.
        assertTrue(prompt("2sv") is SessionState.Auth2StepError)
        shadowOf(Looper.getMainLooper()).idle()
        // The prompt is an AlertDialog with an EditText of id android.R.id.edit. Entering the code
        // and pressing the positive button sends the login again with the code, which reply
        // accepts.
        val ask = (page.childFragmentManager.findFragmentByTag("Login prompt Dialog") as DialogFragment).dialog as AlertDialog
        ask.findViewById<EditText>(android.R.id.edit)!!.setText("246810")
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Answering the prompt posts true under the listened key, which sets progressAgain.
        assertTrue(progressAgain)
        assertEquals(SessionModel.LOGIN_SUCCESS, runBlocking { login.await() }.result)
        // Once signed in, no question is left waiting.
        assertEquals(null, QfileApplication.sessionModel.loginPrompt.value)
    }

    @Test
    fun failedLoginOffersToEditTheServersConnection() {
        var edit: String? = null
        val page = page("Show edit connection page") { edit = it.getString("ServerId") }
        hold = CountDownLatch(1) // the NAS answers once the progress shows this login
        val login = start("refused", password = "nope")
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        // Polls the main looper until the login event names this login, failing after 20 s. Only
        // then is the progress dialog opened, so it follows this login.
        while (QfileApplication.sessionModel.loginEvent().value != "refused") { main.idle(); assertTrue("no login event", System.currentTimeMillis() < end) }
        QBU_SimpleDialogHost(page).navigateTo(LoginDialogs.progressDialog())
        main.idle()
        // Once released, the server answers with a wrong-password failure.
        hold.countDown()
        // Waits for the Deferred to finish, allowing 20 s more.
        while (!login.isCompleted) { main.idle(); assertTrue("login runs on", System.currentTimeMillis() < end + 20_000) }
        main.idle()
        val progress = page.childFragmentManager.findFragmentByTag(LoginDialogs.TAG_LOGIN_PROGRESS) as DialogFragment
        // After the failure, the progress dialog's change-connection button sends the server id
        // under "ServerId", which the listener stores in edit.
        progress.requireView().findViewById<Button>(R.id.btn_change_connection).performClick()
        assertEquals("refused", edit)
    }

    @Test
    fun untrustedCertificateIsAskedAboutThenTrusted() {
        val https = selfSignedNas()
        try {
            val login = start("cert", input = typedIn(ssl = true), port = https.address.port)
            (prompt("cert") as SessionState.SSLCertificateError).cb!!.acceptSSLCert()
            assertEquals(SessionModel.LOGIN_SUCCESS, runBlocking { login.await() }.result)
        } finally {
            https.stop(0)
        }
    }

    /** The parts of a certificate that the app stores for a server, with the public key [key]. */
    private fun kept(id: String, key: PublicKey) = SslCertification().apply {
        // Issuer and subject are copied from the server's certificate, and the key is stored as
        // its toString text, so entries built from two keys differ only in the key.
        serverUid = id; issuerDN = nasCertificate.issuerDN.toString(); subjectDN = nasCertificate.subjectDN.toString(); publicKey = key.toString()
    }

    @Test
    fun storedCertificateIsTrustedAndADifferentOneIsAskedAbout() {
        val https = selfSignedNas()
        try {
            // With a matching stored entry, the HTTPS login succeeds without asking.
            CertificateHelper.addCertification("kept", kept("kept", nasCertificate.publicKey), QfileApplication.getApplicationContext())
            assertEquals(SessionModel.LOGIN_SUCCESS, runBlocking { start("kept", input = typedIn(ssl = true), port = https.address.port).await() }.result)
            // A new 2048-bit RSA key gives a stored entry that does not match the server's key.
            // The login therefore asks about the certificate, and the test cancels it.
            val other = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public
            CertificateHelper.addCertification("other", kept("other", other), QfileApplication.getApplicationContext())
            start("other", input = typedIn(ssl = true), port = https.address.port)
            (prompt("other") as SessionState.SSLCertificateError).cb!!.cancel()
        } finally {
            https.stop(0)
        }
    }
}
