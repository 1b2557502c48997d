package com.zendavel.qfile.model.filebrowser

/**
 * [ThumbnailDisplayStateModel.ensureRemoteThumbStateFlow] 中使用的判斷：回傳輸入布林值的反值。
 */
private suspend fun negateRemoteThumbState(value: Boolean): Boolean = !value
