/*
 * Exercises the app's Room database under Robolectric. One test pushes upload, download and
 * auto-upload tasks through their DAOs on an in-memory QfileRoomDb. The other writes a version-8
 * database file with raw SQLite, opens it through Room with the given migrations, and checks that
 * the old row is kept and the new tables exist. JUnit builds a new instance for each test, so each
 * test gets its own empty in-memory database, and it is closed after the test.
 */
package com.zendavel.qfile.repository

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.TransferError
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app database: the transfer DAOs' queries on its schema, and the upgrade of an older file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QfileRoomDbDaoTest {
    /**
     * allowMainThreadQueries lets the DAO calls run directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), QfileRoomDb::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun transferTasksInsertQueryByStatusAndUpdate() = runBlocking {
        val uploads = db.uploads()
        val id = uploads.addTask(UploadTask(serverId = "s1", name = "a.jpg", info = UploadInfo.ShareLink("p", "f", "link")))
        uploads.addTasks(UploadTask(serverId = "s2", name = "b.jpg", status = TaskStatus.Failed, error = TransferError.NoNetwork))
        // Only the first task counts, so a new UploadTask without a status is Waiting.
        assertEquals(1, uploads.getStatusItemCount(TaskStatus.Waiting))
        // The ShareLink info reads back equal to the value inserted.
        assertEquals(UploadInfo.ShareLink("p", "f", "link"), uploads.getTask(id)!!.info)
        assertTrue(uploads.hasTaskWithGivenStatusAndError(arrayOf(TaskStatus.Failed), listOf(TransferError.NoNetwork)))

        // The Failed task with NoNetwork is put back to Waiting, so both tasks now wait.
        uploads.queueTaskWithError(TransferError.NoNetwork)
        assertEquals(2, uploads.getTaskWithStatus(TaskStatus.Waiting).size)
        // The copy keeps the task's id, so update changes that row rather than adding one.
        uploads.update(uploads.getTask(id)!!.copy(status = TaskStatus.Success))
        // s1's task is now Success and s2's task is still Waiting: one of each.
        assertEquals(mapOf(TaskStatus.Success to 1, TaskStatus.Waiting to 1), uploads.getTaskCounts().associate { it.status to it.count })
        // Deleting by server s1 leaves only s2's single task.
        uploads.deleteAllWithServer("s1")
        assertEquals(1, uploads.getTaskCount("s2"))

        val downloads = db.downloads()
        downloads.addTasks(listOf(DownloadTask(serverId = "s1", name = "c"), DownloadTask(serverId = "s1", name = "d", status = TaskStatus.Paused)))
        // Only the Paused download "d" matches; "c" has the default status.
        assertEquals(listOf("d"), downloads.getTaskWithStatus(TaskStatus.Paused).map { it.name })

        val auto = db.autoUploads()
        assertEquals(false, auto.hasTaskWithStatus(TaskStatus.Waiting))
        db.fileTasks().deleteAllWithServer("s1")
    }

    @Test
    fun olderDatabaseIsUpgradedKeepingItsRowsAndGainingTheMissingTables() {
        val ctx = RuntimeEnvironment.getApplication()
        // Deleting any leftover file means the old schema below is created from scratch.
        val file = ctx.getDatabasePath("upgrade-test.db").apply { parentFile?.mkdirs(); delete() }
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE IF NOT EXISTS `Qfile_Questionnaire_Log` (`name` TEXT NOT NULL, `condition` TEXT NOT NULL, `isPresented` INTEGER NOT NULL, PRIMARY KEY(`name`))")
            old.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Qfile_Questionnaire_Log_name` ON `Qfile_Questionnaire_Log` (`name`)")
            old.execSQL("INSERT INTO Qfile_Questionnaire_Log VALUES ('q1', '{}', 1)")
            // The file is marked as version 8, so Room starts migrating from 8. Of the two
            // migrations given, only the one starting at 8 can apply.
            old.version = 8
        }
        val upgraded = Room.databaseBuilder(ctx, QfileRoomDb::class.java, file.absolutePath)
            .addMigrations(QfileRoomMirgation.MIGRATION_7_8, QfileRoomMirgation.MIGRATION_8_9)
            .allowMainThreadQueries().build()
        try {
            // Raw SQL on Room's own helper reads the row that was written before the upgrade.
            val sql = upgraded.openHelper.writableDatabase
            sql.query("SELECT name FROM Qfile_Questionnaire_Log").use { c ->
                assertTrue(c.moveToFirst())
                assertEquals("q1", c.getString(0))
            }
            // BackUpRecord did not exist in the old file, so this insert succeeds only if the
            // upgrade created it.
            sql.execSQL("INSERT INTO BackUpRecord (type, dest, dest_id, path, fileSize, modifiedTime, state) VALUES (1, 1, 's', '/a', 1, 1, 0)")
            // The downloads table also exists after the upgrade, and it is empty.
            assertEquals(0, upgraded.downloads().getTaskCount("s1"))
        } finally {
            upgraded.close()
        }
    }
}
