/*
 * Before each test, starts the NasStandIn program in its own JVM over a fresh temporary tree, logs
 * in to get a session id, and builds a QtsApi on that session. The tests list folders, fetch
 * single files, create, copy, rename and delete, compress and extract. They check both the
 * CgiResult the API parses and the files on disk. The process is destroyed after each test.
 */
package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import kotlinx.coroutines.runBlocking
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
import com.zendavel.qfile.QfileApplication
import java.io.File
import java.net.ServerSocket
import java.util.Base64

/** The QTS API against the stand-in NAS: replies parsed into FileItems, file actions and their tasks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class QtsApiTest {
    /**
     * TemporaryFolder is removed after each test, so the tree and nas.log belong to a single test.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var nas: Process
    private lateinit var api: QtsApi
    private lateinit var root: File

    @Before
    fun start() {
        // Public/a holds the empty folder sub, b10.jpg (4 bytes) and b2.mp4 (6 bytes).
        root = tmp.newFolder("nas")
        File(root, "Public/a/sub").mkdirs()
        File(root, "Public/a/b10.jpg").writeText("jpeg")
        File(root, "Public/a/b2.mp4").writeText("video!")
        // the stand-in NAS is a program of its own: run it on a free port of this machine
        val port = ServerSocket(0).use { it.localPort }
        // Runs the current JDK's java launcher on the NasStandIn.java source, a path relative to
        // the working directory. The arguments are the root, user, password, host and port, and
        // all output goes to nas.log.
        nas = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", "localhost", port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("nas.log")).start()
        // Polls up to 200 times, each a request of up to 1 s and a 100 ms pause, until the login
        // endpoint answers. If it never does, the cast on the login below fails the test.
        for (i in 0 until 200) {
            if (Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
            Thread.sleep(100)
        }
        // The password is sent Base64-encoded as the pwd parameter.
        val pwd = Base64.getEncoder().encodeToString("pw".toByteArray())
        val login = Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi?user=u&pwd=$pwd") as ConnectResult.Success
        // The session id may come inside CDATA or as plain text; the regex has one group for each
        // form, and the non-empty one is taken.
        val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]></authSid>|<authSid>(.*?)</authSid>").find(login.data)!!
            .groupValues.drop(1).first { it.isNotEmpty() }
        val params = QfileApi.Params("uid1", "LAN", Source.Remote.QTS("5.0.0")).apply {
            firmware = "5.0.0"
            // Only the host, port, session id and user name are filled; the rest of the connection
            // fields are empty.
            connectInfo = ConnectInfo("localhost", port, false, sid, "", "", "u", "", "", "")
        }
        api = QtsApi(params)
    }

    @After
    fun stop() {
        // Waiting for the process to end lets it stop before the temporary folder is removed.
        nas.destroy()
        nas.waitFor()
    }

    /**
     * Casts to Success, so a Fail reply fails the test with a ClassCastException.
     */
    private fun names(r: CgiResult<List<FileItem>>) = (r as CgiResult.Success).data!!.map { it.name }

    @Test
    fun listingRepliesBecomeFileItems() = runBlocking {
        val roots = (api.getShareRootFolders() as CgiResult.Success).data!!
        val public = roots.first { it.name == "Public" }
        // The share root comes back typed as ShareRoot, not as a plain folder.
        assertTrue(public.type is Type.Folder.ShareRoot)

        val listed = api.getFilesInFolder(public.copy(), 0, 50, Sort.FileName, Direction.ASC)
        val files = (listed as CgiResult.Success).data!!
        // The listing of Public reports a total of 1, its only entry being folder a.
        assertEquals(1, files.total)
        val a = files.single()
        // With true, the path string includes the share root "/Public".
        assertEquals("/Public/a", a.toPathString(true))

        // folders first, then natural order (b2 before b10); types and sizes from the reply
        val inA = (api.getFilesInFolder("/Public/a", 0, 50, Sort.FileName, Direction.ASC) as CgiResult.Success).data!!
        assertEquals(listOf("sub", "b2.mp4", "b10.jpg"), inA.map { it.name })
        assertEquals(listOf(Type.Folder, Type.File.Video, Type.File.Image), inA.map { it.type })
        // b2.mp4 holds "video!", 6 bytes, and the size comes from the listing reply.
        assertEquals(6L, inA[1].attrs!!.fileSize)
        assertEquals("/Public/a/b10.jpg", inA[2].toPathString(true))
        // In descending order the files reverse, but the folder stays first.
        assertEquals(listOf("sub", "b10.jpg", "b2.mp4"),
            names(api.getFilesInFolder("/Public/a", 0, 50, Sort.FileName, Direction.DESC)))

        assertEquals("b2.mp4", (api.getFile("/Public/a/b2.mp4") as CgiResult.Success).data!!.name)
        // A missing path is a Fail with FileNotExist, not an empty success.
        val missing = api.getFile("/Public/a/none.txt") as CgiResult.Fail
        assertEquals(FailReason.FileActionError(FileAction.Status.FileNotExist), missing.failReason)
    }

    @Test
    fun fileActionsFollowTheDuplicateRule() = runBlocking {
        // With no sort and no direction the order is not fixed, so items are picked by name.
        val inA = (api.getFilesInFolder("/Public/a", 0, 50, null, null) as CgiResult.Success).data!!
        val jpg = inA.first { it.name == "b10.jpg" }
        val sub = inA.first { it.name == "sub" }

        // The second call with the same name below is refused with code 2.
        assertTrue(api.newFolder("/Public/a", "new") is CgiResult.Success)
        // an existing name is refused with the NAS's code
        assertEquals(FailReason.ErrorCode(2), (api.newFolder("/Public/a", "new") as CgiResult.Fail).failReason)

        assertTrue(api.copy(listOf(jpg), sub, DuplicatedRule.Overwrite) is CgiResult.Success)
        assertTrue(api.copy(listOf(jpg), sub, DuplicatedRule.Rename) is CgiResult.Success)
        assertTrue(api.copy(listOf(jpg), sub, DuplicatedRule.Skip) is CgiResult.Success)
        // Overwrite puts one copy into sub, Rename adds a second under another name, and Skip adds
        // nothing, which leaves 2 entries.
        assertEquals(2, File(root, "Public/a/sub").list()!!.size)

        val copied = (api.getFilesInFolder("/Public/a/sub", 0, 50, null, null) as CgiResult.Success).data!!
        // Only the copy that kept the name b10.jpg is renamed.
        assertTrue(api.rename(copied.first { it.name == "b10.jpg" }, "c.jpg") is CgiResult.Success)
        assertTrue(File(root, "Public/a/sub/c.jpg").exists())

        val deleted = api.delete(listOf(sub)) as CgiResult.Success
        // The folder is already gone from disk when delete returns.
        assertTrue(!File(root, "Public/a/sub").exists())
        // the delete's task is listed as done; a task the NAS no longer knows counts as done too
        val status = (api.getTaskStatus(0L, deleted.data!!.pid, false) as CgiResult.Success).data!!
        assertEquals(FileAction.Status.Success, status.status)
        // The finished task reports 100 as its progress.
        assertEquals(100, status.progress)
        // The pid "999" was never issued, yet it reports Success.
        assertEquals(FileAction.Status.Success, (api.getTaskStatus(0L, "999", false) as CgiResult.Success).data!!.status)

        val renamedAway = api.rename(jpg.copy(), "") as CgiResult.Fail
        // An empty new name is refused with code 12.
        assertEquals(FailReason.ErrorCode(12), renamedAway.failReason)
    }

    @Test
    fun compressThenExtractRestoresTheFiles() = runBlocking {
        val inA = (api.getFilesInFolder("/Public/a", 0, 50, null, null) as CgiResult.Success).data!!
        val jpg = inA.first { it.name == "b10.jpg" }
        val sub = inA.first { it.name == "sub" }
        // The name "arc" with every other option null creates arc.zip next to the packed items.
        assertTrue(api.doCompress(listOf(jpg, sub), null, "arc", null, null, null, null) is CgiResult.Success)
        val arc = (api.getFile("/Public/a/arc.zip") as CgiResult.Success).data!!
        // the listing offers extract for an archive only
        assertTrue(arc.actions and FileAction.extract != 0L)
        // The jpg listed earlier carries no extract flag.
        assertEquals(0L, jpg.actions and FileAction.extract)

        // Extracts into sub, which is still empty here because each test has a fresh tree.
        assertTrue(api.extract(arc, null, sub, null, null, null, null) is CgiResult.Success)
        assertEquals("jpeg", File(root, "Public/a/sub/b10.jpg").readText())
        // The archived folder sub comes back nested, as sub/sub.
        assertTrue(File(root, "Public/a/sub/sub").isDirectory)
        // a file that is no archive is refused
        assertTrue(api.extract(jpg, null, sub, null, null, null, null) is CgiResult.Fail)
    }
}
