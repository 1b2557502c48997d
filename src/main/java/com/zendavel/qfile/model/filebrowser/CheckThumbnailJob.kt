/*
 * Refreshes one server's thumbnail display state and, in parallel, stores whether the server
 * reports document-thumbnail support. After resolving the server, its session and its API, it
 * launches both tasks as children of the caller's scope.
 */
package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.common.ext.isEsNas
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 為指定伺服器刷新縮圖顯示狀態，並查詢伺服器是否支援文件縮圖後寫回紀錄。
 * QNE 與 ES NAS 伺服器會取消此範圍。
 */
private suspend fun CoroutineScope.checkThumbnailJob(
    model: ThumbnailDisplayStateModel,
    serverId: String,
    atLogin: Boolean,
) {
    val server = ServerConnectionManager.getServerSuspend(serverId) ?: return
    // cancel() does not return, so the code below still runs until something checks for
    // cancellation.
    if (server.isQne || server.isEsNas()) {
        this@checkThumbnailJob.cancel()
    }
    val (session, api) = model.obtainApi(serverId) ?: return
    launch {
        model.refresh(serverId, session.isAdmin(), api, 120000, atLogin)
    }
    launch {
        val supported = api.list.isSupportDocumentThumbnail().let { (it as? CgiResult.Success)?.data } ?: return@launch
        val remoteThumb = model.ensureRemoteThumbStateFlow(serverId)
        while (true) {
            val current = remoteThumb.value
            val updated = current.copy(showDocThumb = supported)
            // Retries if another writer changed the value between the read and the
            // compare-and-set, so that update is not overwritten; only the value that was actually
            // stored is saved.
            if (remoteThumb.compareAndSet(current, updated)) {
                model.saveRecord(updated)
                break
            }
        }
    }
}
