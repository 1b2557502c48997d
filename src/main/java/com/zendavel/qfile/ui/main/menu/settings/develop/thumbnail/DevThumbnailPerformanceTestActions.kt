package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope

/** The thumbnail test's connection-state collection, by the name the fragment's code uses. */
internal suspend fun CoroutineScope.updateConnectionStateOnResume(
    data: RemoteData,
    fragment: DevThumbnailPerformanceTestFragment
): Nothing = collectRemoteDataToUpdateConnectionState(this, data, fragment)
