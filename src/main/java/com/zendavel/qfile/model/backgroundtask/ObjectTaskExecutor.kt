/*
 * Runs one cloud file action for an account and turns the outcome into a TaskResult. execute
 * switches to the IO dispatcher, gets the cloud API for the qid and runs the action for the task's
 * subtype inside ensureValidToken. handleCgiResult then maps the CloudResult to a status and an
 * extra payload. Some branches also write to the Room database: recycle and open add recent-file
 * records, and download queues DownloadTask rows after resolving each parent folder's display
 * path.
 */
package com.zendavel.qfile.model.backgroundtask

import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.CloudResult
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.replaceIfEndWith
import com.zendavel.qfile.common.ext.toRegularPath
import com.zendavel.qfile.data.cloud.action.ObjectAction
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.model.cache.CloudCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.QfileRoomDb
import com.zendavel.qfile.repository.cloud.recent.CloudRecentFileRecord
import com.zendavel.qfile.repository.filetransfer.TaskStatus
import com.zendavel.qfile.repository.filetransfer.download.DownloadInfo
import com.zendavel.qfile.repository.filetransfer.download.DownloadTask
import com.zendavel.qfile.repository.recent.RecentFileRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ObjectTaskExecutor {

    /**
     * extra holds the success data, an error message, the multi-operation errors or the failed
     * CloudResult itself, depending on how handleCgiResult classified the result.
     */
    class TaskResult(val task: ObjectTask, val status: ObjectAction.Status, val extra: Any? = null) {
        companion object {
            fun Fail(task: ObjectTask, extra: Any? = null) = TaskResult(task, ObjectAction.Status.Failure, extra)
        }
    }

    /**
     * Taken once per instance from the application and used for both recent-file records and
     * download tasks.
     */
    val db = QfileApplication.roomDb

    /**
     * Input checks inside the branches return CloudResult.Exception rather than throwing, so they
     * reach the caller as a Failure TaskResult.
     */
    open suspend fun execute(task: ObjectTask, qid: String): TaskResult = withContext(Dispatchers.IO) {
        // The block receives the API as it; return@ensureValidToken leaves only this block, and
        // its value still goes to handleCgiResult.
        val cgiResult = RemoteSessionManager.getCloudApi(qid).ensureValidToken {
            // Copy and Move require destination to be set because of the !! calls. Copy takes the
            // source space from the first object, so its objList must not be empty.
            when (task) {
                is ObjectTask.Rename -> it.updateObject(task.obj.id, task.obj.spaceId, task.newName)
                is ObjectTask.Copy -> it.copyObjects(
                    task.objList.map { obj -> obj.id },
                    task.objList.first().spaceId,
                    task.destination!!.id,
                    task.destination!!.spaceId
                )
                is ObjectTask.Move -> it.moveObjects(
                    task.objList.map { obj -> obj.id },
                    task.destination!!.id,
                    task.destination!!.spaceId
                )
                is ObjectTask.Delete -> {
                    // Checked before first(), which would throw on an empty list.
                    if (task.objList.isEmpty()) return@ensureValidToken CloudResult.Exception(IllegalArgumentException("objList is empty"))
                    it.deleteObjects(
                        task.objList.first().spaceId,
                        task.objList.map { obj -> obj.id }
                    )
                }
                is ObjectTask.EmptyRecycle -> {
                    // An empty spaceId gives an Exception result without calling clearRecycleBin.
                    task.recycleBin.spaceId.takeIf { spaceId -> spaceId.isNotEmpty() }?.let { spaceId ->
                        it.clearRecycleBin(spaceId)
                    } ?: CloudResult.Exception(IllegalArgumentException("spaceId is empty"))
                }
                is ObjectTask.CreateFolder -> {
                    it.createObject(
                        task.currentFolder.spaceId,
                        task.currentFolder.id,
                        task.fileName,
                        CloudObject.Kind.Folder
                    )
                }
                is ObjectTask.Download -> {
                    // The account supplies the download folder name and conflict strategy; without
                    // it nothing is queued.
                    val account = QidModel(QfileApplication.applicationContext).getAccount(qid) ?: return@ensureValidToken CloudResult.Exception(IllegalArgumentException("qidAccount is null"))
                    // Maps a parentId to the display path stored on each DownloadTask for objects
                    // in that folder.
                    val parentIdPathMap = hashMapOf<String, String>()
                    // When browsing a real folder, every object shares one parent, so only the
                    // first object's parentId is mapped from the breadcrumb. For example, levels
                    // displayed as My Spaces, Team and Docs, with the first marked
                    // virtual_path_my_spaces, give "/Team/Docs".
                    if (task.folderLevel.isNotEmpty() && task.folderLevel.first().real != "virtual_path_search_result") {
                        task.objList.firstOrNull()?.run {
                            parentIdPathMap[parentId] = task.folderLevel.filter { path ->
                                path.real != "virtual_path_my_spaces"
                            }.joinToString("/", "/") { path ->
                                path.display
                            }
                        }
                    } else {
                        // Search results can come from different folders, so paths are looked up
                        // per object. All objects are assumed to share the first object's space.
                        val spaceId = task.objList.first().spaceId
                        val cloudSpaceCacheContent = QfileCache.cloudSpaceCacheMgr.getCacheContentDirectly(qid, CloudCacheKey())
                        // The cached space list is read only as a fallback name source.
                        val cachedSpaceName = (cloudSpaceCacheContent.data as CloudLayer<CloudSpace>?)?.find { space -> space.id == spaceId }?.name
                        // Prefers the live space name, then the cached one, then an empty string.
                        val spaceName = (it.getSpace(spaceId) as? CloudResult.Success<CloudSpace?>)?.data?.name ?: cachedSpaceName ?: ""
                        task.objList.forEach { obj ->
                            if (!parentIdPathMap.containsKey(obj.parentId)) {
                                // getPath is called once per distinct parentId. A failed call
                                // leaves no entry, so those tasks get an empty path.
                                val cgi = it.getPath(obj.id)
                                if (cgi is CloudResult.Success) {
                                    // With spaceName "Team" and fullPath "/Docs/", the trailing
                                    // slash is dropped, giving "/Team/Docs".
                                    parentIdPathMap[obj.parentId] = "/${spaceName}${cgi.data.fullPath.replaceIfEndWith("/", "")}"
                                }
                            }
                        }
                    }
                    // Success here means the tasks were queued in the database, not that any file
                    // was downloaded.
                    addDownloadFiles(account, task.objList, parentIdPathMap)
                    CloudResult.Success(task.objList)
                }
                is ObjectTask.Recycle -> {
                    if (task.objList.isEmpty()) return@ensureValidToken CloudResult.Exception(IllegalArgumentException("objList is empty"))
                    it.recycleObjects(
                        task.objList.map { obj -> obj.id },
                        task.objList.first().spaceId,
                    ).apply {
                        // Records are written only after the recycle call succeeded, so a failed
                        // recycle leaves the recent list unchanged.
                        if (this is CloudResult.Success) {
                            addAccessRecords(qid, RecentType.Deleted, RecentFileRecord.Action.Deleted, task.objList)
                        }
                    }
                }
                is ObjectTask.Recover -> {
                    if (task.objList.isEmpty()) return@ensureValidToken CloudResult.Exception(IllegalArgumentException("objList is empty"))
                    it.recoverObjects(
                        task.objList.map { obj -> obj.id },
                        task.objList.first().spaceId,
                    )
                }
                is ObjectTask.OpenParentFolder -> {
                    // A parentObj supplied by the caller is returned as is. Otherwise an empty
                    // parentId means the object sits at the space root, so the space itself is
                    // fetched.
                    if (task.parentObj == null) {
                        if (task.obj.parentId.isEmpty()) {
                            it.getSpace(task.obj.spaceId)
                        } else {
                            it.getObject(task.obj.parentId, task.obj.spaceId)
                        }
                    } else {
                        CloudResult.Success(task.parentObj)
                    }
                }
                is ObjectTask.Open -> {
                    // Only files get an Opened record; opening a folder still succeeds but records
                    // nothing.
                    task.obj.takeIf { !it.isFolder }?.run {
                        addAccessRecords(qid, RecentType.Opened, RecentFileRecord.Action.Opened, listOf(this))
                    }
                    CloudResult.Success(Unit)
                }
                else -> CloudResult.Exception(IllegalArgumentException("error"))
            }
        }
        handleCgiResult(task, cgiResult)
    }

    /**
     * A 404 is checked first, so it becomes FileNotExist whatever its error code. A
     * multi_operation_error passes the per-object errors as extra. Any other Error passes its
     * message, and a non-Error, non-Success result is passed whole via Fail.
     */
    private fun handleCgiResult(task: ObjectTask, cgiResult: CloudResult<*>): TaskResult {
        return if (cgiResult is CloudResult.Success) {
            TaskResult(task, ObjectAction.Status.Success, cgiResult.data)
        } else if (cgiResult is CloudResult.Error) {
            if (cgiResult.httpCode == 404) {
                TaskResult(task, ObjectAction.Status.FileNotExist, cgiResult.errorMsg)
            } else if (cgiResult.code == "multi_operation_error") {
                TaskResult(task, ObjectAction.Status.Failure, cgiResult.multiOpErrors)
            } else {
                TaskResult(task, ObjectAction.Status.Failure, cgiResult.errorMsg)
            }
        } else {
            // Exception
            TaskResult.Fail(task, cgiResult)
        }
    }

    private suspend fun addAccessRecords(qid: String, type: RecentType, action: RecentFileRecord.Action, objList: List<CloudObject>) {
        val records =
            objList.map {
                // A missing modified time is stored as -1.
                CloudRecentFileRecord(
                    qid = qid,
                    type = type,
                    name = it.name,
                    spaceId = it.spaceId,
                    parentId = it.parentId,
                    objId = it.id,
                    isFolder = it.isFolder,
                    size = it.size,
                    modifiedTime = it.modifiedTime?.time ?: -1,
                    action = action
                ).toRecentFileRecord()
            }
        db.recentFileRecord().insertWithRecordTimeCheck(records)
    }

    private suspend fun addDownloadFiles(qidAccount: QidAccount, files: List<CloudObject>, parentIdPathMap: HashMap<String, String>) {
        // The conflict strategy is read from the extra settings stored for this account.
        val conflictStrategy = ServerConnectionManager.legacyServerExtraDB.getExtra(qidAccount.account).downloadConflictStrategy
        val serverName = qidAccount.displayName
        // Downloads go to the configured download folder joined with the server display name;
        // downloadFolderPath must be set because of the !!.
        val downloadDir = listOf(
            Settings().downloadFolderPath!!, serverName
        ).toRegularPath(true)
        val downloadTasks = files.map {
            val downloadInfo = DownloadInfo.Cloud(
                qidAccount.account,
                serverName,
                it.id,
                it.spaceId
            )
            // id holds the object's parentId, and path falls back to an empty string when the
            // parent's path was not resolved. A missing modified time becomes 0 here.
            DownloadTask(
                qid = qidAccount.account,
                type = if (it.isFolder) "Folder" else "File",
                id = it.parentId,
                path = parentIdPathMap[it.parentId] ?: "",
                sharedFolder = "",
                name = it.name,
                targetFolder = downloadDir,
                fileName = it.name,
                size = it.size,
                modifiedTime = it.modifiedTime?.time ?: 0,
                downloadInfo = downloadInfo,
                status = TaskStatus.Waiting,
                conflictStrategy = conflictStrategy
            )
        }
        // All tasks are added in one call, each starting in the Waiting status.
        db.downloads().addTasks(downloadTasks)
    }
}
