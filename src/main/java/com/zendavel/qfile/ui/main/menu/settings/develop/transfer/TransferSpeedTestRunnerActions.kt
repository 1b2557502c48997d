package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

// The runner's two test runs by the names its code uses; each runs the session function.

internal suspend fun runUploadSpeedTest(
    plan: TransferSpeedTestRunner.UploadPlan,
    runner: TransferSpeedTestRunner,
    onUpdate: (SpeedTestSession) -> Unit,
    onProgress: (SpeedTestProgress) -> Unit
): SpeedTestSession = runner.uploadSession(plan, onUpdate, onProgress)

internal suspend fun runDownloadSpeedTest(
    plan: TransferSpeedTestRunner.DownloadPlan,
    runner: TransferSpeedTestRunner,
    onUpdate: (SpeedTestSession) -> Unit,
    onProgress: (SpeedTestProgress) -> Unit
): SpeedTestSession = runner.runDownloadSession(plan, onUpdate, onProgress)
