/*
 * Runs the upload side of the transfer speed test. It summarizes the sources, labels the
 * destination as Qsync or File Station, prepares the server, then builds one UploadTask template
 * per expanded local file. runRounds feeds every file index of each round to the lambda, which
 * stores a task, runs an UploadJob to completion and turns the stored task into a file result.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.upload.UploadTask
import com.zendavel.qfile.model.filetransfer.upload.UploadJob
import java.io.File

/**
 * Uploads the plan's local sources to its destination for the planned number of rounds. Each file
 * of a round becomes its own upload task; the returned session carries the results of all rounds.
 */
internal suspend fun TransferSpeedTestRunner.uploadSession(plan: TransferSpeedTestRunner.UploadPlan, onUpdate: (SpeedTestSession) -> Unit, onProgress: (SpeedTestProgress) -> Unit): SpeedTestSession {
    val startedAt = plan.startTimeMs
    val initialSettings = TransferSpeedEnvironmentCollector.uploadSettings()
    val expanded = expandLocal(plan.sources)
    // Count, total bytes and largest size of the expanded files, the largest falling back to 0
    // when there are no files; trimEnd drops the trailing space when the common parent is blank.
    val summary = SpeedTestSourceSummary(
        expanded.size,
        expanded.sumOf { it.file.length() },
        expanded.maxOfOrNull { it.file.length() } ?: 0L,
        "local ${commonParent(plan.sources.map { item ->
            (item.parentPath?.toMutableList() ?: mutableListOf()).apply { add(item.path) }.toPathString()
        }, File.separator)}".trimEnd(),
    )
    val destination = plan.destination
    // Only picks the bracketed backend label below; a null parentPath counts as an empty prefix.
    val useQsync = QfileApi.isPathUseQsyncStationCgi(false, plan.serverId, true,
        (destination.parentPath?.toMutableList() ?: mutableListOf()).apply { add(destination.path) }.toPathString())
    val destinationText = "${plan.destination.fullDisplayPathStringWithRealPathInfo} ${if (useQsync) "[Qsync]" else "[File Station]"}"

    // Without a prepared server the session returns at once, with no rounds and a reason in place
    // of an environment.
    val prepared = prepare(plan.serverId)
        ?: return SpeedTestSession(SpeedTestType.UPLOAD, startedAt, unavailableEnvironment(), initialSettings, summary, destinationText, plan.rounds, emptyList(), "Session unavailable")

    // One task template per local file; every round inserts a fresh copy of it.
    val templates = expanded.map { entry ->
        UploadTask(
            serverId = plan.serverId,
            filePath = entry.file.absolutePath,
            type = "File",
            name = entry.file.name,
            destinationPath = joinRemotePath(
                (plan.destination.parentPath?.toMutableList() ?: mutableListOf()).apply { add(plan.destination.path) }.toPathString(),
                entry.relativeDir,
            ),
            destinationDisplayPath = plan.destination.fullDisplayPathStringWithRealPathInfo,
            displayName = entry.file.name,
            fileSize = entry.file.length(),
            status = TaskStatus.Waiting,
            conflictPolicy = 2,
            isSpeedTest = true,
            useCreateDateAsModifiedDate = if (initialSettings.useCreateDateAsModifiedDate) 1 else 0,
            generateThumbnail = initialSettings.generateThumbnail,
        )
    }

    val session = SpeedTestSession(SpeedTestType.UPLOAD, startedAt, prepared.environment, initialSettings, summary, destinationText, plan.rounds, emptyList())
    // Sent before any upload so listeners see the summary before the first round runs.
    onUpdate(session)

    // Each result list runRounds reports replaces the session's rounds in a copy sent to onUpdate;
    // the lambda handles one file index.
    val (results, message) = runRounds(plan.serverId, plan.rounds, templates.size, onProgress,
        { roundResults -> onUpdate(session.copy(rounds = roundResults)) }) { table, index, callback, scope ->
        val db = table.db
        // Inserts a new row from the template, so later rounds never reuse an earlier task.
        val id = db.uploads().addTask(templates[index])
        val job = UploadJob(appContext, db.uploads().getTask(id)!!, scope, QfileApplication.sessionModel, callback, null, db.uploads(), db.recentFileRecord())
        val recorder = TransferSpeedTestRunner.MetricsRecorder()
        // Attached before awaitJob so the recorder sees the whole transfer.
        job.metricsListener = recorder
        awaitJob(job, table)
        // Read again after the job so that name, status and error are the final stored values.
        val task = db.uploads().getTask(id)!!
        fileResult(task.name, task.status, task.error, recorder, job.isSuccessVerifiedByStat)
    }
    // The final result carries every round plus runRounds' message as the terminal reason.
    return session.copy(rounds = results, terminalReason = message)
}
