/*
 * Starts a JDK HttpServer on a free local port with four handlers and checks how Connections turns
 * each reply into a ConnectResult. A body becomes Success, an HTTP error becomes Fail with the
 * code and body, an https redirect becomes Fail with SSL_REDIRECT, and no listener becomes Error.
 * The tests also check encodeString and the login timeouts. The authLogin handler echoes the
 * request's User-Agent and the post handler echoes the request body, so the tests can see what the
 * client sent.
 */
package com.zendavel.qfile.model.session

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress

/** How a NAS reply becomes a ConnectResult: body, HTTP error, https redirect, no answer. */
class ConnectionsTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/cgi-bin/authLogin.cgi") { ex ->
            val body = "<QDocRoot><authPassed>1</authPassed><ua>${ex.requestHeaders.getFirst("User-Agent")}</ua></QDocRoot>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.createContext("/redirect") { ex ->
            ex.responseHeaders.add("Location", "https://localhost/cgi-bin/authLogin.cgi")
            // A length of -1 sends the 301 with no body.
            ex.sendResponseHeaders(301, -1); ex.close()
        }
        server.createContext("/missing") { ex ->
            val body = "no such cgi".toByteArray()
            ex.sendResponseHeaders(404, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.createContext("/post") { ex ->
            val body = ex.requestBody.readBytes()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        // The base URL uses the port actually bound, since port 0 asked for any free one.
        base = "http://localhost:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun replyBodyOrHttpErrorComesBack() {
        val ok = Connections.doGet("$base/cgi-bin/authLogin.cgi?user=${Connections.encodeString("a b+c")}", timeout = 5000)
        assertTrue((ok as ConnectResult.Success).data.contains("<authPassed>1</authPassed>"))
        assertTrue(ok.data.contains("QNAP Qfile for Android"))

        val missing = Connections.doGet("$base/missing") as ConnectResult.Fail
        assertEquals(404, missing.errorCode)
        assertEquals("no such cgi", missing.errorData)

        val posted = Connections.doQnePost("sid1", "$base/post", "func=set&data=%7B%7D", false, 5000, "uid")
        // The posted form string arrives unchanged, as the echoed body shows.
        assertEquals("func=set&data=%7B%7D", (posted as ConnectResult.Success).data)
    }

    @Test
    fun httpsRedirectIsRefusedAndNoAnswerIsAnError() {
        val redirect = Connections.doGet("$base/redirect") as ConnectResult.Fail
        assertEquals(Connections.SSL_REDIRECT, redirect.errorCode)

        server.stop(0)
        // With the server stopped the connection is refused, and the result is an Error rather
        // than a Fail.
        val down = Connections.doGet("$base/cgi-bin/authLogin.cgi", timeout = 2000)
        assertEquals(2, (down as ConnectResult.Error).toLoginResultCode())
    }

    @Test
    fun valuesAreEncodedWithSpacesAsPercent20AndTunnelLoginsWaitLonger() {
        // Unlike form encoding, a space becomes %20, and '+', '&' and '/' are all percent-encoded.
        assertEquals("a%20b%2Bc%26%2F", Connections.encodeString("a b+c&/"))
        // Method 5 waits 120 seconds, four times the 30 seconds of method 1.
        assertEquals(120000, Connections.getTimeoutFromLoginMethod(5))
        assertEquals(30000, Connections.getTimeoutFromLoginMethod(1))
    }
}
