package com.zendavel.qfile.model.filebrowser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 將持久化之縮圖顯示狀態紀錄映射為其顯示與否（[ThumbnailDisplayStateModel.ThumbnailDisplayInfo.isShow]）。
 */
internal fun remotePreferenceFlow(
    source: Flow<ThumbnailDisplayStateModel.ThumbnailDisplayInfo>,
): Flow<Boolean> = source.map { it.isShow }
