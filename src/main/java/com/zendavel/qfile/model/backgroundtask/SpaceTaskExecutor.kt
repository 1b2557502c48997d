/*
 * Runs a SpaceTask on the IO dispatcher against the cloud API obtained for qid, and wraps the
 * outcome in a TaskResult holding the task, a status and optional extra data.
 */
package com.zendavel.qfile.model.backgroundtask

import com.zendavel.cloud.CloudResult
import com.zendavel.qfile.data.cloud.action.ObjectAction
import com.zendavel.qfile.model.session.RemoteSessionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class SpaceTaskExecutor {
    open suspend fun execute(task: SpaceTask, qid: String): TaskResult = withContext(
            Dispatchers.IO) {
        val cloudApi = RemoteSessionManager.getCloudApi(qid)
        // The lambda passed to ensureValidToken maps only Rename to an API call; any other task,
        // EmptyTask included, yields an exception result instead.
        val result = cloudApi.ensureValidToken { credential ->
            when (task) {
                is SpaceTask.Rename -> {
                    credential.updateSpace(task.space.id, task.newName)
                }
                else -> {
                    CloudResult.Exception(IllegalArgumentException("error"))
                }
            }
        }
        return@withContext when (result) {
            is CloudResult.Success -> {
                // On success the data returned by the API call travels on as extra.
                TaskResult(
                        task,
                        ObjectAction.Status.Success,
                        result.data
                )
            }
            else -> {
                // Every result other than Success, including the exception for unsupported tasks,
                // becomes a Failure with no extra.
                TaskResult.Fail(task)
            }
        }
    }

    class TaskResult(val task: SpaceTask, val status: ObjectAction.Status, val extra: Any? = null) {

        companion object {
            fun Fail(task: SpaceTask, extra: Any? = null): TaskResult {
                return TaskResult(
                        task,
                        ObjectAction.Status.Failure,
                        extra
                )
            }
        }
    }
}
