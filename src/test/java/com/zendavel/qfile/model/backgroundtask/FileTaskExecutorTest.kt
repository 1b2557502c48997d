/*
 * Runs background file tasks through FileTaskExecutor against a NAS server process started per
 * test over a temporary folder, and checks both the task status and the files on disk. start()
 * launches the process, waits until it answers and logs in to get a session ID. It then builds a
 * QtsApi, which the executor returns only for the server ID "uid1". Items are fetched from the NAS
 * with getFile before each task, and stop() ends the process after each test.
 */
package com.zendavel.qfile.model.backgroundtask

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** File actions of the background-task list, run by the executor against the stand-in NAS. */
class FileTaskExecutorTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var nas: Process
    private lateinit var root: File
    private lateinit var executor: FileTaskExecutor
    private lateinit var api: QtsApi

    @Before
    fun start() {
        root = tmp.newFolder("nas")
        File(root, "Public/a").mkdirs()
        File(root, "Public/a/b.txt").writeText("bee")
        // Opens a socket on port 0 to be given a free port, then closes it so the NAS process can
        // bind that port.
        val port = ServerSocket(0).use { it.localPort }
        // Runs the single Java source file with the JDK's own launcher, passing the folder, user,
        // password, host and port. Output goes to a log file so that a full pipe can't block the
        // process.
        nas = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", "localhost", port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("nas.log")).start()
        // Polls up to 200 times, 100 ms apart, until the login URL answers. If it never does, the
        // cast on the login reply below fails the setup.
        for (i in 0 until 200) {
            if (Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
            Thread.sleep(100)
        }
        val pwd = Base64.getEncoder().encodeToString("pw".toByteArray())
        val login = Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi?user=u&pwd=$pwd") as ConnectResult.Success
        // Accepts the session ID either plain or wrapped in CDATA. For "<authSid>abc</authSid>"
        // the group values are the whole match, "" and "abc"; dropping the first and taking the
        // first non-empty value gives "abc".
        val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]></authSid>|<authSid>(.*?)</authSid>").find(login.data)!!
            .groupValues.drop(1).first { it.isNotEmpty() }
        val params = QfileApi.Params("uid1", "LAN", Source.Remote.QTS("5.0.0")).apply {
            firmware = "5.0.0"
            connectInfo = ConnectInfo("localhost", port, false, sid, "", "", "u", "", "", "")
        }
        api = QtsApi(params)
        executor = object : FileTaskExecutor() {
            override suspend fun obtainApi(serverUID: String): QfileApi? = api.takeIf { serverUID == "uid1" }
        }
    }

    @After
    fun stop() {
        // waitFor makes sure the process has ended before the temporary folder rule deletes its
        // files.
        nas.destroy()
        nas.waitFor()
    }

    private suspend fun item(path: String): FileItem = (api.getFile(path) as CgiResult.Success).data!!

    @Test
    fun tasksRunOnTheNasAndReportTheirStatus() = runBlocking {
        val folder = item("/Public/a")
        val created = executor.execute(FileTask.CreateFolder(folder, "new"), "uid1")!!
        assertEquals(FileAction.Status.Success, created.status)
        assertTrue(File(root, "Public/a/new").isDirectory)
        // the name is taken now: the NAS refuses, and the task fails
        assertEquals(FileAction.Status.Failure, executor.execute(FileTask.CreateFolder(folder, "new"), "uid1")!!.status)

        val renamed = executor.execute(FileTask.Rename(item("/Public/a/b.txt"), "c.txt"), "uid1")!!
        assertEquals(FileAction.Status.Success, renamed.status)
        assertTrue(File(root, "Public/a/c.txt").exists())

        // a server without a session runs nothing; nor does a task that is no NAS request
        assertNull(executor.execute(FileTask.CreateFolder(folder, "other"), "uid2"))
        assertNull(executor.execute(FileTask.Open(folder), "uid1"))
    }

    @Test
    fun favouritesAreAddedOnceAndRemovedByPath() = runBlocking {
        val a = item("/Public/a")
        val newFolder = File(root, "Public/n").apply { mkdirs() }
        val n = item("/Public/n")
        assertEquals(FileAction.Status.Success, executor.execute(FileTask.AddMyFavorite(listOf(a)), "uid1")!!.status)
        // adding a folder that is a favourite already keeps one entry of it
        executor.execute(FileTask.AddMyFavorite(listOf(a, n)), "uid1")
        assertEquals(listOf("/Public/a", "/Public/n"), (api.getMyFavorite() as CgiResult.Success).data!!.map { it.toPathString(true) })
        executor.execute(FileTask.RemoveMyFavorite(listOf(a)), "uid1")
        assertEquals(listOf(newFolder.name), (api.getMyFavorite() as CgiResult.Success).data!!.map { it.name })
    }
}
