package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Runs the thumbnail test, then exports the session to CSV without cancellation; a failed
 * export is reported as a null export result.
 */
internal suspend fun runThumbnailPerformanceTest(
    runner: ThumbnailPerformanceRunner,
    config: ThumbnailTestConfig,
    remote: RemoteData.Nas,
    folder: FileItem,
    vm: DevThumbnailPerformanceTestFragment.ThumbnailPerformanceTestVm,
    exporter: ThumbnailCsvExporter,
) {
    val result = runner.run(
        config,
        remote.server.uniqueID,
        folder,
        vm::onProgress,
    )
    val exportOutcome = runCatching {
        // NonCancellable lets the CSV export finish even if the caller is cancelled after the run.
        // Any exception thrown by the export becomes null.
        withContext(NonCancellable) { exporter.export(result) }
    }.getOrNull()
    // Reached even when the export failed, so the result is still delivered.
    vm.onTestFinished(result, exportOutcome)
}
