/*
 * Runs one download speed test. It resolves the server with prepare, builds a destination folder
 * and a summary of the sources, and returns early with an unavailable session if prepare gave
 * null. Otherwise each source becomes a Waiting DownloadTask, and runRounds calls the lambda for
 * each task index. The lambda inserts that task, runs and awaits a DownloadJob, and reports a file
 * result. onUpdate first receives the base session, then copies holding the rounds so far.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.download.DownloadJob
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask

internal suspend fun TransferSpeedTestRunner.runDownloadSession(
    plan: TransferSpeedTestRunner.DownloadPlan,
    onUpdate: (SpeedTestSession) -> Unit,
    onProgress: (SpeedTestProgress) -> Unit
): SpeedTestSession {
    val startMs = plan.startTimeMs
    val prepared = prepare(plan.serverId)
    // Empty parts are dropped, so a missing folder or server name leaves no stray separator; e.g.
    // "/data/Download/" and "srv" give "/data/Download/srv".
    val destination = listOf(Settings().downloadFolderPath.orEmpty().trimEnd('/'), prepared?.serverName ?: "")
        .filter { it.isNotEmpty() }.joinToString(java.io.File.separator)
    val entries = plan.sources.map { downloadEntry(it) }
    val summary = SpeedTestSourceSummary(
        fileCount = entries.size,
        totalBytes = entries.sumOf { it.file.attr?.fileSize ?: 0L },
        largestBytes = entries.maxOfOrNull { it.file.attr?.fileSize ?: 0L } ?: 0L,
        location = ("NAS " + commonParent(plan.sources.map { it.fullDisplayPathStringWithRealPathInfo }, "/")).trimEnd()
    )
    // The summary is built before this check, so even an unavailable session reports what would
    // have been transferred.
    if (prepared == null) return SpeedTestSession(SpeedTestType.DOWNLOAD, startMs, unavailableEnvironment(), null, summary, destination, plan.rounds, emptyList(), "Session unavailable")
    val tasks = entries.map {
        DownloadTask(
            serverId = plan.serverId, taskType = "File", sourcePath = it.sourceRoot, rootPath = it.sourceRoot,
            sourceRelativePath = it.sourceRelative, destinationRelativePath = it.destRelative,
            name = it.file.name, size = it.file.attr?.fileSize ?: 0L, modify = it.file.attr?.modifiedTime ?: -1L,
            status = TaskStatus.Waiting, priority = 2,
        )
    }
    val base = SpeedTestSession(SpeedTestType.DOWNLOAD, startMs, prepared.environment, null, summary, destination, plan.rounds, emptyList())
    onUpdate(base)
    val (results, error) = runRounds(plan.serverId, plan.rounds, tasks.size, onProgress, { onUpdate(base.copy(rounds = it)) }) { table, index, callback, scope ->
        val taskId = table.db.downloads().addTask(tasks[index])
        val job = DownloadJob(
            appContext, table.db.downloads().getTask(taskId), scope, QfileApplication.sessionModel, callback, table.db.downloads()
        )
        val metrics = TransferSpeedTestRunner.MetricsRecorder()
        // The recorder is attached before awaiting, so startCount shows whether the transfer ever
        // began.
        job.metricsListener = metrics
        awaitJob(job, table)
        // The task is reread after the wait, so its status and error reflect how the job ended.
        val task = table.db.downloads().getTask(taskId)
        // Remove the partial temp file only when the transfer actually started but did not succeed.
        if (task.status != TaskStatus.Success && metrics.startCount > 0) deleteDownloadTemp(job.destinationTempPath)
        fileResult(task.name, task.status, task.error, metrics, false)
    }
    return base.copy(rounds = results, terminalReason = error)
}
