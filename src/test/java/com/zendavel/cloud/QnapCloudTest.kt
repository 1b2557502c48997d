/*
 * Starts a separate Java process from stubs/nas/CloudStandIn.java on a free port, writes its base
 * URL into the cloud client's shared preferences, then builds the client. Each test stores a
 * credential for an account id, gets its API object and runs every call inside ensureValidToken;
 * ok unwraps a Success or fails the test with the result's text. The first test runs from token
 * renewal through upload, a name clash, rename, listing, path lookup and moving a folder to the
 * recycle bin. The second checks that a refused refresh and a missing credential both end in
 * InvalidToken.
 */
package com.zendavel.cloud

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** The cloud drive's API calls against the cloud stand-in, through the account's stored tokens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QnapCloudTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var server: Process
    private lateinit var cloud: QnapCloud
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        val port = ServerSocket(0).use { it.localPort }
        // The first test stores refresh-1 as the refresh token and expects renewal to work with
        // it.
        server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/CloudStandIn.java",
            "current", "refresh-1", "localhost", port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("cloud.log")).start()
        // Up to 200 tries 100 ms apart until the process accepts a connection.
        for (i in 0 until 200) {
            if (runCatching { Socket("localhost", port).close() }.isSuccess) break
            Thread.sleep(100)
        }
        // commit writes synchronously, so the client built on the next line already sees this URL.
        app.getSharedPreferences(QnapCloud.PREFS, 0).edit().putString(QnapCloud.KEY_BASE_URL, "http://localhost:$port/").commit()
        cloud = QnapCloud(app)
    }

    @After
    fun stop() {
        server.destroy()
        server.waitFor()
    }

    /**
     * Any result that is not a Success fails the test with that result's text.
     */
    private fun <T> ok(r: CloudResult<T>): T = (r as? CloudResult.Success)?.data ?: throw AssertionError(r.toString())

    @Test
    fun expiredTokenIsRenewedThenFilesAreUploadedRenamedAndRecycled() = runBlocking {
        QnapCloud.getCredentialModel(app).setCloudCredential("qid1", "expired", "refresh-1", "default")
        val api = cloud.getApi("qid1")
        // The stored access token is expired, yet the check returns Valid and the stored token
        // changes, so renewal with the refresh token happened.
        assertEquals(CloudState.Valid("qid1"), api.verifyToken())
        assertTrue(QnapCloud.getCredentialModel(app).getCredential("qid1")!!.accessToken != "expired")

        val space = ok(api.ensureValidToken { it.getSpaceLayer(emptyList(), 0) }).first()
        val docs = ok(api.ensureValidToken { it.createFolder(space.id, space.id, "docs") })
        // The declared size 3 matches the three bytes uploaded next.
        val file = ok(api.ensureValidToken { it.createFile(space.id, docs.id, "a.txt", 3) })
        // The bytes go straight to the content URL with a plain PUT outside the API; close
        // releases the response.
        OkHttpClient().newCall(Request.Builder().url(file.contentInfo!!.url).put("abc".toByteArray().toRequestBody()).build())
            .execute().close()
        assertEquals(3L, ok(api.ensureValidToken { it.completeUpload(file.id) }).size)

        // DOCS clashes with the existing docs folder, so names compare without case and the server
        // answers 409.
        val conflict = api.ensureValidToken { it.createFolder(space.id, space.id, "DOCS") }
        assertEquals(409, (conflict as CloudResult.Error).httpCode)

        ok(api.ensureValidToken { it.updateObject(file.id, space.id, "b.txt") })
        val listed = ok(api.ensureValidToken { it.getObjectLayer(space.id, docs.id, 0, listOf(CloudSort.Name()), emptyList()) })
        assertEquals(listOf("b.txt"), listed.map { it.name })
        // the path of the folder the file is in (the app adds the name itself)
        assertEquals("/docs", ok(api.ensureValidToken { it.getPath(file.id) }).fullPath)

        ok(api.ensureValidToken { it.recycleObjects(listOf(docs.id), space.id) })
        // Only folders are listed; none remain at the root after docs went to the recycle bin.
        val root = ok(api.ensureValidToken { it.getObjectLayer(space.id, space.id, 0, emptyList(), listOf(CloudObject.Kind.Folder)) })
        assertTrue(root.isEmpty())
        assertEquals(listOf("docs"), ok(api.ensureValidToken { it.getRecycleBin(space.id, 0, emptyList(), emptyList()) }).map { it.name })
    }

    @Test
    fun refusedRefreshLeavesTheAccountSignedOut() = runBlocking {
        QnapCloud.getCredentialModel(app).setCloudCredential("qid2", "expired", "revoked", "default")
        assertEquals(CloudState.InvalidToken("qid2"), cloud.getApi("qid2").verifyToken())
        // An account with no stored credential at all also comes back as InvalidToken.
        assertEquals(CloudState.InvalidToken("nobody"), cloud.getApi("nobody").verifyToken())
    }
}
