/*
 * Starts NasStandIn over a fresh tree for each test and logs in to get a QtsApi. It then wires a
 * FileTaskExecutor that hands that API out only for server "uid1". ExecuteBrowserActionModel runs
 * tasks in a main-dispatcher scope. Each test calls executeTask, then awaitTask drives the
 * Robolectric main looper until taskLoading is false. The test then checks the LiveData events the
 * model emitted and the files on disk. The rename test first prepares its task through
 * FileActionViewModel.publishTask.
 */
package com.zendavel.qfile.ui.action

import android.os.Looper
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.backgroundtask.FileTaskExecutor
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.QtsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.util.Base64

/** File actions picked on NAS files, run through the action view model against the stand-in NAS. */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.zendavel.qfile.QfileApplication::class)
class FileActionTaskTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var nas: Process
    private lateinit var root: File
    private lateinit var api: QtsApi
    private lateinit var model: ExecuteBrowserActionModel

    @Before
    fun start() {
        root = tmp.newFolder("nas")
        File(root, "Public/a").mkdirs()
        // taken.txt exists so that a rename onto that name can be refused.
        File(root, "Public/a/old.txt").writeText("text")
        File(root, "Public/a/taken.txt").writeText("other")
        val port = ServerSocket(0).use { it.localPort }
        nas = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/nas/NasStandIn.java",
            root.path, "u", "pw", "localhost", port.toString())
            .redirectErrorStream(true).redirectOutput(tmp.newFile("nas.log")).start()
        // Polls up to 200 times until the login endpoint answers; a NAS that never starts fails at
        // the login cast below.
        for (i in 0 until 200) {
            if (Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi", timeout = 1000) is ConnectResult.Success) break
            Thread.sleep(100)
        }
        val pwd = Base64.getEncoder().encodeToString("pw".toByteArray())
        val login = Connections.doGet("http://localhost:$port/cgi-bin/authLogin.cgi?user=u&pwd=$pwd") as ConnectResult.Success
        // The session id may come inside CDATA or as plain text; whichever regex group is
        // non-empty is used.
        val sid = Regex("<authSid><!\\[CDATA\\[(.*?)]]></authSid>|<authSid>(.*?)</authSid>").find(login.data)!!
            .groupValues.drop(1).first { it.isNotEmpty() }
        val params = QfileApi.Params("uid1", "LAN", Source.Remote.QTS("5.0.0")).apply {
            firmware = "5.0.0"
            connectInfo = ConnectInfo("localhost", port, false, sid, "", "", "u", "", "", "")
        }
        api = QtsApi(params)
        // the session of server "uid1" is the stand-in's
        val executor = object : FileTaskExecutor() {
            // Any other server id gets null, and the failure test relies on this for "other".
            override suspend fun obtainApi(serverUID: String): QfileApi? = if (serverUID == "uid1") api else null
        }
        // SupervisorJob keeps a failing task from cancelling the scope. On Dispatchers.Main, work
        // runs only when the main looper is idled.
        model = ExecuteBrowserActionModel(CoroutineScope(SupervisorJob() + Dispatchers.Main), executor)
    }

    @After
    fun stop() {
        // Waiting for the process to end lets it stop before the temporary folder is removed.
        nas.destroy()
        nas.waitFor()
    }

    /**
     * Blocks on a listing; a name not present throws NoSuchElementException.
     */
    private fun fileIn(folder: String, name: String): FileItem = runBlocking {
        (api.getFilesInFolder(folder, 0, 50, null, null) as CgiResult.Success).data!!.first { it.name == name }
    }

    /** Runs the main looper until the running task has ended. */
    private fun awaitTask() {
        val looper = shadowOf(Looper.getMainLooper())
        // The first idle starts the launched work. After that, up to 300 rounds of 20 ms, about 6
        // s, let the network calls finish and post back. A value still null counts as not ended,
        // and so does true.
        looper.idle()
        for (i in 0 until 300) {
            looper.idle()
            if (model.taskLoading.value == false) return
            Thread.sleep(20)
        }
        throw AssertionError("task did not end")
    }

    @Test
    fun renameRunsOnTheNas() {
        val vm = FileActionViewModel()
        val file = fileIn("/Public/a", "old.txt")
        vm.setFiles(listOf(file))
        // The task is built on the view model's own copy of the file, after setFiles.
        vm.actionTask = FileTask.Rename(vm.files.first())
        var published: FileTask? = null
        // getContentIfNotHandled hands each event out only once, so published holds the latest
        // unhandled task.
        vm.taskDataPreparedEvent.observeForever { it.getContentIfNotHandled()?.let { t -> published = t } }

        // an unchanged name is not a prepared rename
        vm.publishTask()
        assertNull(published)

        (vm.actionTask as FileTask.Rename).newName = "new.txt"
        // newName was changed on the same task object, so this publish emits it.
        vm.publishTask()
        var renamed: FileTask.Rename? = null
        // The observer is registered before the task runs, so the success event is not missed.
        model.renameSuccessEvent.observeForever { renamed = it }
        // published!! fails the test if the second publish emitted nothing.
        model.executeTask(published!!, "uid1")
        awaitTask()

        assertEquals("new.txt", renamed!!.newName)
        assertTrue(File(root, "Public/a/new.txt").exists())
        assertFalse(File(root, "Public/a/old.txt").exists())
    }

    @Test
    fun failuresBecomeSnackMessages() {
        val snacks = mutableListOf<ExecuteBrowserActionModel.SnackInfo>()
        model.showSnackBarEvent.observeForever { snacks += it }

        // the NAS refuses a name that is taken
        model.executeTask(FileTask.Rename(fileIn("/Public/a", "old.txt"), "taken.txt"), "uid1")
        // The rename onto taken.txt is refused, and the model reports it as a snack message.
        awaitTask()
        assertEquals(R.string.failed_to_rename_files, snacks.last().message)
        // A failed rename leaves the source file in place.
        assertTrue(File(root, "Public/a/old.txt").exists())

        // a server without a session offers a retry
        model.executeTask(FileTask.Delete(listOf(fileIn("/Public/a", "old.txt"))), "other")
        // obtainApi gives null for "other", so the model shows connection_failed with a retry
        // action.
        awaitTask()
        assertEquals(R.string.connection_failed, snacks.last().message)
        assertEquals(R.string.retry, snacks.last().actionMessage)
        // Nothing was sent to the NAS, so old.txt is still there.
        assertTrue(File(root, "Public/a/old.txt").exists())
    }

    @Test
    fun aTaskTheNasRunsInTheBackgroundIsHandedOn() {
        val handed = mutableListOf<Triple<String, FileTask, String>>()
        // Each emission is a triple of server id, task and a string; the test collects them all.
        model.checkTaskResultEvent.observeForever { handed += it }
        val task = FileTask.Delete(listOf(fileIn("/Public/a", "old.txt")))
        model.executeTask(task, "uid1")
        awaitTask()

        // The delete has happened on disk by the time awaitTask returns.
        assertFalse(File(root, "Public/a/old.txt").exists())
        assertEquals("uid1", handed.single().first)
        assertEquals(task, handed.single().second)
        // The event fires exactly once, with "uid1", the same task object and a non-empty third
        // value.
        assertTrue(handed.single().third.isNotEmpty())
    }

    @Test
    fun favouritesAreAddedAndRemoved() {
        val changes = mutableListOf<Pair<List<FileItem>, Boolean>>()
        model.myFavoriteFolderChangeEvent.observeForever { changes += it }
        val folder = fileIn("/Public", "a")
        // Reads the NAS's favourites back as path strings, independent of the model's events.
        fun favourites() = (runBlocking { api.getMyFavorite() } as CgiResult.Success).data!!.map { it.toPathString(true) }

        model.executeTask(FileTask.AddMyFavorite(listOf(folder)), "uid1")
        awaitTask()
        // true marks an addition, and the event carries the same folder list.
        assertEquals(listOf(folder) to true, changes.last())
        assertEquals(listOf("/Public/a"), favourites())

        model.executeTask(FileTask.RemoveMyFavorite(listOf(folder)), "uid1")
        awaitTask()
        // false marks a removal, after which the NAS lists no favourites.
        assertEquals(listOf(folder) to false, changes.last())
        assertTrue(favourites().isEmpty())
    }
}
