/*
 * Checks the wrapper that wrap() puts around a QCL_Server. Login input given to updateUserInput is
 * written into that same server record, and ports given as 0 leave the stored ones. Boolean
 * options are reset by each new input, and stored port strings that don't parse fall back to
 * numbers. The server object is set up and read back directly, so each assertion sees what the
 * wrapper wrote.
 */
package com.zendavel.qfile.data.server

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.zendavel.qfile.R
import com.zendavel.qfile.model.session.LoginUserInput
import com.lanmetro.common.library.datastruct.QCL_Server
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A found or edited NAS as the app sees it: the input written through to the server record. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QnapServerWrapTest {

    @Test
    fun userInputIsWrittenToTheServerAndUnsetPortsKeepTheStoredOnes() {
        val server = QCL_Server().apply {
            userInputInternalPort = "8080"
            userInputExternalPort = "8081"
        }
        val wrapped = server.wrap()
        // The wrapper holds the record it was given, which is why the assertions below can read
        // server.host and the port fields.
        assertSame(server, wrapped.wrappedServer)

        wrapped.updateUserInput(
            LoginUserInput(
                url = "nas.local", userName = "admin", password = "pw", useAutoPort = false,
                useSsl = true, savePassword = true, internalPort = 0, externalPort = 9443,
                rememberLoginPriority = true, userPreferConnectType = 3,
            )
        )
        assertEquals("nas.local", server.host)
        assertEquals("admin", wrapped.username)
        assertTrue(wrapped.secureLogin)
        assertTrue(wrapped.savePassword)
        assertFalse(wrapped.isUseAutoPort)
        // A port of 0 is "not given": the stored 8080 stays; 9443 replaces 8081.
        assertEquals("8080", server.userInputInternalPort)
        assertEquals("9443", server.userInputExternalPort)
        assertTrue(wrapped.isRememberConnectMethod)
        assertEquals(3, wrapped.userPreferConnectionType)

        // This input leaves useSsl and savePassword at their defaults. The next asserts show that
        // those defaults replace the earlier true values instead of being skipped the way a 0 port
        // is.
        wrapped.updateUserInput(LoginUserInput(url = "nas.local", userName = "admin", password = "pw"))
        assertFalse(wrapped.secureLogin)
        assertFalse(wrapped.savePassword)
    }

    @Test
    fun thePreferredConnectionAddressTypedReplacesTheStoredOne() {
        val server = QCL_Server().apply { loginFirstPriorityAddress = "10.0.0.2" }
        val wrapped = server.wrap()
        wrapped.updateUserInput(
            LoginUserInput(
                url = "nas.local", userName = "admin", password = "pw", rememberLoginPriority = true,
                userPreferConnectType = 1, userPreferConnectMethod = "nas.example.net",
            )
        )
        assertEquals("nas.example.net", wrapped.userPreferConnectionMethod)
    }

    @Test
    fun unparsablePortsFallBackAndTheTunnelAddressShowsAsCloudLink() {
        val server = QCL_Server().apply {
            port = ""
            systemPort = "abc"
            systemSSLPort = "5001"
            lastConnectAddr = "127.0.0.1"
        }
        val wrapped = server.wrap()
        // An empty port string reads as -1. A non-numeric system port falls back to 8080, and a
        // numeric SSL port is parsed as given.
        assertEquals(-1, wrapped.port)
        assertEquals(8080, wrapped.systemPort(false))
        assertEquals(5001, wrapped.systemPort(true))
        val ctx = RuntimeEnvironment.getApplication()
        // The loopback address is shown as the connection text from the string resources. As the
        // next lines show, any other stored address is returned as it stands.
        assertEquals(ctx.getString(R.string.str_connect_via_cloudlink), wrapped.lastConnectMethod(ctx))
        server.lastConnectAddr = "10.0.0.2"
        assertEquals("10.0.0.2", wrapped.lastConnectMethod(ctx))
    }
}
