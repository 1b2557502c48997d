package com.zendavel.qfile.ui.sleepmode

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.UiTestKit
import com.zendavel.qfile.UiTestKit.idleUntil
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkScheduler
import com.zendavel.qfile.model.filetransfer.upload.NasFileUpload
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Sleep mode: transfers go on in it, and leaving it retries the auto-uploads that waited. */
@RunWith(RobolectricTestRunner::class)
@Config(application = QfileApplication::class)
class SleepModeTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The sleep flag is process-wide: left off after each test. */
    @After
    fun leaveSleep() {
        SleepModeVm.isInSleepMode.value = false
    }

    private fun retryStates() = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        .getWorkInfosForUniqueWork(AutoUploadWorkScheduler.RETRY_WORK).get().map { it.state }

    @Test
    fun anUploadGetsItsSessionInSleepModeAndLeavingItRetriesWhatWaited() {
        // WorkManager's instance is kept for the process: this test's application starts its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        val root = tmp.newFolder("nas")
        File(root, "Public").mkdirs()
        val local = tmp.newFile("s.bin").apply { writeBytes(ByteArray(3_000) { (it % 7).toByte() }) }
        UiTestKit.Nas(root, tmp.newFile("nas.log")).use { nas ->
            val server = nas.loginAsMain()
            // an auto-upload retry waits, then sleep mode is entered (as its page does)
            AutoUploadWorkScheduler.enqueueRetryWork(RuntimeEnvironment.getApplication(), 3)
            SleepModeVm.isInSleepMode.value = true
            val asleep = QfileApplication.sessionModel.javaClass.getDeclaredField("inSleepMode").apply { isAccessible = true }
            assertTrue(idleUntil { asleep.getBoolean(QfileApplication.sessionModel) && retryStates().all { it == WorkInfo.State.CANCELLED } })
            // the upload job's way in: a session for the server, then the file
            val session = runBlocking { QfileApplication.sessionModel.obtainSessionAsync(server.uniqueID).await().session }
            assertTrue("no session in sleep mode", session != null)
            val api = runBlocking { QfileApi.createApi(session!!)!! }
            runBlocking { NasFileUpload(api, local, "/Public", "s.bin", 1, { _, _ -> }, {}).run("") {} }
            assertArrayEquals(local.readBytes(), File(root, "Public/s.bin").readBytes())
            // leaving sleep mode runs the retry again, at once
            SleepModeVm.isInSleepMode.value = false
            assertTrue("${retryStates()}", idleUntil { retryStates().any { it != WorkInfo.State.CANCELLED } })
        }
    }
}
