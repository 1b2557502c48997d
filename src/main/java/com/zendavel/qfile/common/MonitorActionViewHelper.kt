/*
 * Tracks one local file for content events and reports them when monitoring ends. monitorPath
 * stores the remote item and local path, stops any earlier watcher, and watches the parent folder,
 * flagging only events whose name equals the file's. cancelMonitor stops watching and calls back
 * only if such an event arrived.
 */
package com.zendavel.qfile.common

import android.os.FileObserver

import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.file.FileItem

object MonitorActionViewHelper {
    private const val MONITOR_MASK = 134

    private var observer: ActionViewObserver? = null

    private var localPath: String = ""

    private var remoteFile: FileItem? = null

    fun monitorPath(remoteFile: FileItem, localPath: String) {
        this.remoteFile = remoteFile
        this.localPath = localPath

        observer?.stopWatching()

        observer = ActionViewObserver(
            localPath.parentPath(),
            localPath.getName()
        ).also {
            it.startWatching()
        }
    }

    fun cancelMonitor(changeCb: (String, FileItem) -> Unit) {
        observer?.stopWatching()
        if (observer?.contentChanged == true) {
            // The stored path and item are cleared only after a reported change; the observer is
            // dropped in every case.
            changeCb(localPath, remoteFile!!)
            remoteFile = null
            localPath = ""
        }
        observer = null
    }

    class ActionViewObserver(val parentPath: String, val name: String) : FileObserver(parentPath, MONITOR_MASK) {
        var contentChanged = false

        override fun onEvent(event: Int, path: String?) {
            if (path == name) {
                contentChanged = true
            }
        }
    }
}
