package com.lanmetro.base.wrapper2.login.process

import android.os.Looper
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_PasswordEncode
import com.sun.net.httpserver.HttpServer
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** Sign-in through SessionModel and the app's login classes against a NAS made here, whose answers decide the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class SessionModelLoginTest {
    private var firmware = "5.0.0"
    private var wfm2 = "1"
    private var apps = "webFileManager"
    private val host = System.getProperty("nas.host", "127.0.0.2")
    private val nas = HttpServer.create(InetSocketAddress(host, 0), 0).apply {
        createContext("/cgi-bin/") { ex ->
            val q = ex.requestURI.rawQuery ?: ""
            val xml = when {
                !ex.requestURI.path.endsWith("authLogin.cgi") -> "<apps>$apps</apps>"
                "pwd=" + QCL_PasswordEncode.ezEncode("pw") !in q -> "<authPassed>0</authPassed>"
                else -> "<authPassed>1</authPassed><authSid>s1</authSid><isAdmin>0</isAdmin><WFM2>$wfm2</WFM2>" +
                    "<firmware><version>$firmware</version></firmware><internalModelName>TS-1</internalModelName>"
            }
            val body = "<QDocRoot>$xml</QDocRoot>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @Before
    fun agree() {
        // the session manager is set up once the user has accepted the service agreement
        QfileApplication.notifyUserAgree()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = nas.stop(0)

    private fun login(id: String, password: String = "pw", input: LoginUserInput? = null): SessionModel.SessionResult = runBlocking {
        QfileApplication.sessionModel.loginAsync(QCL_Server().apply {
            name = id; this.host = this@SessionModelLoginTest.host; setPort(nas.address.port.toString()); setSSL("0")
            username = "u"; this.password = password; uniqueID = id
        }, input, SessionModel.LoginOption(changeMainServer = true))!!.await()
    }

    private fun assertRefused(id: String, code: Int, state: SessionState) {
        val result = login(id)
        assertEquals(code, result.errorCode)
        assertEquals(code, (QfileApplication.sessionModel.loginState(id).value as LoginState.LoginFail).errorCode)
        assertEquals(state, QfileApplication.sessionModel.sessionState(id).value)
    }

    @Test
    fun typedInAccountSignsInAndIsKeptAsTheMainServer() {
        val result = login("ok", input = LoginUserInput(url = host, username = "u", password = "pw", rememberPassword = false, isSecureLogin = false))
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
        firmware = "3.8.0"
        assertRefused("old-firmware", 11, SessionState.NoSid)
        firmware = "5.0.0"; apps = "photoStation"
        assertRefused("no-file-station", 514, SessionState.NoSid)
        wfm2 = "0"
        assertRefused("not-admin", 14, SessionState.NoSid)
    }
}
