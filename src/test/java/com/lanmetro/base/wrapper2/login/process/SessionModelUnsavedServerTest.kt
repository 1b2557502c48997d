/*
 * Starts an in-process HTTP server on a port the OS picks and answers every /cgi-bin/ request with
 * a fixed XML reply, then runs a sign-in check with UI through the application's session model
 * against a server record that has never been stored. The handler answers a path ending in
 * authLogin.cgi with a passed login and firmware version, and any other path with an app list. The
 * test expects success with error code 0 and then looks the record up by its id to confirm nothing
 * was stored.
 */
package com.lanmetro.base.wrapper2.login.process

import android.os.Looper
import com.lanmetro.common.library.datastruct.QCL_Server
import com.sun.net.httpserver.HttpServer
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** The edit-device check signs in with UI to a server not saved yet; the page saves it itself on success. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class SessionModelUnsavedServerTest {
    private val host = System.getProperty("nas.host", "127.0.0.2")
    /**
     * Port 0 lets the OS choose a free port; the test reads it back from nas.address when it
     * builds the server record.
     */
    private val nas = HttpServer.create(InetSocketAddress(host, 0), 0).apply {
        createContext("/cgi-bin/") { ex ->
            val body = ("<QDocRoot>" + (if (ex.requestURI.path.endsWith("authLogin.cgi")) "<authPassed>1</authPassed><authSid>s1</authSid>" +
                "<isAdmin>0</isAdmin><WFM2>1</WFM2><firmware><version>5.0.0</version></firmware>" else "<apps>webFileManager</apps>") + "</QDocRoot>").toByteArray()
            // The length sent in the headers is the byte count of the body, and use closes the
            // body stream so the client sees a complete reply.
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = nas.stop(0)

    @Test
    fun checkWithUiOfAnUnsavedServerSucceedsWithoutSavingIt() {
        // Idling the main looper afterwards runs whatever this call posted there before the
        // session model is used.
        QfileApplication.notifyUserAgree()
        shadowOf(Looper.getMainLooper()).idle()
        // Same host and chosen port as the local server, SSL off, and uniqueID "new", the id the
        // last assertion looks up.
        val server = QCL_Server().apply { name = "new"; this.host = this@SessionModelUnsavedServerTest.host; setPort(nas.address.port.toString()); setSSL("0"); uniqueID = "new" }
        val input = LoginUserInput(url = host, username = "u", password = "pw", rememberPassword = false, isSecureLogin = false)
        // as EditDeviceViewModel.checkSessionWithInputData asks
        val result = runBlocking { QfileApplication.sessionModel.checkSessionAsync(server, input, null, true, false, true, isClearPreviousLoginFailCount = true)!!.await() }
        assertEquals(0, result.errorCode)
        assertEquals(SessionModel.LOGIN_SUCCESS, result.result)
        // Null here shows the successful check did not add the record to the server list.
        assertNull(ServerConnectionManager.getServer("new"))
    }
}
