package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import com.zendavel.qfile.ui.viewmodels.RemoteData
import kotlinx.coroutines.CoroutineScope

/** The list test's connection-state collection, by the name the fragment's code uses. */
internal suspend fun CoroutineScope.collectRemoteDataToUpdateConnectionStateBlock(
    data: RemoteData,
    fragment: DevListPerformanceTestFragment
) = collectRemoteData(data, fragment)
