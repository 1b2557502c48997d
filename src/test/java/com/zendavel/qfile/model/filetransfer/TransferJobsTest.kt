/*
 * Runs DownloadJob and UploadJob against a NAS server process started per test over a temporary
 * folder, with the task tables in an in-memory Room database. Setup starts the process, logs in
 * for a session ID and builds a QtsApi. Each job gets a task row read from the database, and the
 * test reads the row back afterwards to see the status and error the job wrote. run turns a job's
 * completion callback into a suspending wait, and cb records every status change into statuses in
 * order.
 */
package com.zendavel.qfile.model.filetransfer

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.filetransfer.download.DownloadJob
import com.zendavel.qfile.model.filetransfer.upload.UploadJob
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.QfileRoomDb
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The download and upload jobs against the stand-in NAS, with the task tables in memory. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class TransferJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var nas: Process
    private lateinit var root: File
    private lateinit var api: QfileApi
    private lateinit var db: QfileRoomDb
    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later jobs in the same test
     * can still run on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val statuses = mutableListOf<TaskStatus>()
    private val cb = object : TransferJob.UpdateCallback {
        override fun onProgressChange(progress: ProgressInfo) = Unit
        override fun onTaskStatusChange(taskId: Long, status: TaskStatus, error: TransferError?) {
            statuses += status
        }
    }

    @Before
    fun start() {
        root = tmp.newFolder("nas")
        File(root, "Public/a").mkdirs()
        // Setup takes a free port and starts a process that logs to a file. It polls until the
        // login URL answers, then logs in; the authSid in the reply, plain or in CDATA, becomes
        // the session ID.
        val port = ServerSocket(0).use { it.localPort }
        nas = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", "localhost", port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("nas.log")).start()
        for (i in 0 until 200) {
            if (Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
            Thread.sleep(100)
        }
        val pwd = Base64.getEncoder().encodeToString("pw".toByteArray())
        val login = Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi?user=u&pwd=$pwd") as ConnectResult.Success
        val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]></authSid>|<authSid>(.*?)</authSid>").find(login.data)!!
            .groupValues.drop(1).first { it.isNotEmpty() }
        api = QtsApi(QfileApi.Params("uid1", "LAN", Source.Remote.QTS("5.0.0")).apply {
            firmware = "5.0.0"
            connectInfo = ConnectInfo("localhost", port, false, sid, "", "", "u", "", "", "")
        })
        // Room refuses queries on the main thread unless they are allowed, and the DAO calls here
        // run on the test thread through runBlocking.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), QfileRoomDb::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun stop() {
        // The database is closed, and the NAS process is stopped and awaited, before the temporary
        // folder is deleted.
        db.close()
        nas.destroy()
        nas.waitFor()
    }

    /**
     * execute takes a completion callback. The deferred lets the test suspend until that callback
     * fires, and the test waits forever if it never does.
     */
    private suspend fun <T> run(job: TransferJob<T>) {
        val done = CompletableDeferred<Unit>()
        job.execute { done.complete(Unit) }
        done.await()
    }

    /**
     * Adding the task returns its row ID, and the job is given the row reread by that ID. The task
     * returned here is reread after the job, so it carries the final status.
     */
    private suspend fun download(task: DownloadTask): DownloadTask {
        val id = db.downloads().addTask(task)
        run(DownloadJob(RuntimeEnvironment.getApplication(), db.downloads().getTask(id), scope, null, cb, db.downloads(), api))
        return db.downloads().getTask(id)
    }

    @Test
    fun downloadSavesTheNasFileAndFollowsTheConflictRule() = runBlocking {
        // The 300,000 bytes repeat 0 to 250, so a misplaced block would show in the byte
        // comparison.
        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        File(root, "Public/a/song.mp3").writeBytes(bytes)
        val local = tmp.newFolder("local")
        fun task(rule: Int) = DownloadTask(serverId = "uid1", source = "/Public/a", sourceRelative = "song.mp3",
            destRoot = local.path, name = "song.mp3", size = bytes.size.toLong(), conflictStrategy = rule)

        assertEquals(TaskStatus.Success, download(task(1)).status)
        assertArrayEquals(bytes, File(local, "song.mp3").readBytes())
        // statuses collects over the whole test; this check runs before any other job adds to it.
        assertEquals(listOf(TaskStatus.Running, TaskStatus.Success), statuses)
        // the name exists now: skip keeps it, rename saves beside it
        assertEquals(TaskStatus.Skipped, download(task(1)).status)
        assertEquals(TaskStatus.Success, download(task(2)).status)
        // The renamed copy gets the suffix (1) before the extension.
        assertArrayEquals(bytes, File(local, "song(1).mp3").readBytes())
        // a file gone from the NAS fails the task
        File(root, "Public/a/song.mp3").delete()
        val gone = download(task(0))
        assertEquals(TaskStatus.Failed, gone.status)
        assertEquals(TransferError.SourceDeleted, gone.error)
        // The partial file named with TEMP_SUFFIX must be gone or empty after the failure.
        assertTrue(File(local.path + "/song.mp3" + DownloadJob.TEMP_SUFFIX).let { !it.exists() || it.length() == 0L })
    }

    @Test
    fun downloadOfAFolderQueuesItsFiles() = runBlocking {
        File(root, "Public/a/sub").mkdirs()
        File(root, "Public/a/sub/x.txt").writeText("x")
        val local = tmp.newFolder("local")
        val folder = download(DownloadTask(serverId = "uid1", sourceType = "Folder", source = "/Public/a", sourceRelative = "sub",
            destRoot = local.path, name = "sub"))
        assertEquals(TaskStatus.Success, folder.status)
        // The folder task itself succeeds and leaves one Waiting child task for x.txt; single()
        // fails if there are none or several.
        val child = db.downloads().getTaskWithStatus(TaskStatus.Waiting).single()
        assertEquals(folder.uid, child.parentId)
        // With uid set to 0, the copy is added as a new row through the download helper. The file
        // lands under a folder named after the downloaded folder.
        assertEquals(TaskStatus.Success, download(child.copy(uid = 0)).status)
        assertEquals("x", File(local, "sub/x.txt").readText())
    }

    @Test
    fun uploadSendsTheFileInChunksAndVerifiesIt() = runBlocking {
        // A chunk plus 1000 bytes makes the upload send one full chunk and a 1000-byte remainder.
        val bytes = ByteArray((com.zendavel.qfile.model.filetransfer.upload.NasFileUpload.CHUNK_SIZE + 1000).toInt()) { (it % 13).toByte() }
        val src = tmp.newFile("clip.mp4").apply { writeBytes(bytes) }
        val id = db.uploads().addTask(UploadTask(serverId = "uid1", source = src.path, name = "clip.mp4",
            destRootPath = "/Public/a", size = bytes.size.toLong(), conflictStrategy = 2))
        val job = UploadJob(RuntimeEnvironment.getApplication(), db.uploads().getTask(id)!!, scope, null, cb, null,
            db.uploads(), null, api)
        run(job)
        assertEquals(TaskStatus.Success, db.uploads().getTask(id)!!.status)
        assertArrayEquals(bytes, File(root, "Public/a/clip.mp4").readBytes())
        // Besides the bytes on disk, the job reports its success as verified by stat.
        assertTrue(job.isSuccessVerifiedByStat)
    }
}
