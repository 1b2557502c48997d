/*
 * Sends extract requests to a QNE server and reports their progress. extract validates the archive
 * and maps the duplicate rule and path policy to the uncompress request's flags, then posts it.
 * The task id that taskResult returns is later passed to getExtractStatus. That method reads up to
 * 10000 entries of the task list and turns the matching task's status string into a
 * FileAction.Status.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.extract.ExtractModePolicy
import com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_uncompress
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.common.library.util.QCL_PasswordEncode
import org.json.JSONObject

/**
 * Extraction on a QNE server: POST /fs/v1/resource/uncompress extracts a whole archive as a
 * background task; its state is read from the task list.
 */
class ExtractApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.ExtractApi {

    override suspend fun extract(
        compressFile: FileItem?, files: List<FileItem>?, target: FileItem?, password: String?,
        duplicatedRule: DuplicatedRule?, mode: ExtractModePolicy?, pathMode: ExtractPathPolicy?
    ): CgiResult<FileActionResult> {
        // A null archive is reported as FileNotExist through notExist(), the same as the other QNE
        // groups' missing-input case.
        if (compressFile == null) return notExist()
        // the service extracts whole archives only
        if (mode == ExtractModePolicy.EXTRACT_SELECTED && !files.isNullOrEmpty()) return unsupported()
        val source = compressFile.qnePath()
        val destFolder = target?.qnePath() ?: compressFile.qneParent()
        // Only Overwrite sets the flag; Rename, Skip and null all send false.
        val overwrite = duplicatedRule == DuplicatedRule.Overwrite
        // Folder structure is kept unless the policy is RULE_NO_EXTRACT_PATHS, so a null policy
        // keeps it.
        val inFolder = pathMode != ExtractPathPolicy.RULE_NO_EXTRACT_PATHS
        val request = if (password.isNullOrEmpty()) qf_uncompress(source, overwrite, false, destFolder, inFolder)
        else qf_uncompress.qf_compress_with_password(source, overwrite, false, destFolder, inFolder,
            QCL_PasswordEncode.ezEncode(password))
        val body = JSONObject(JacksonUtil.jsonMapper.writeValueAsString(request))
        return call({ postJson(urlPrefix + "/fs/v1/resource/uncompress", body) }, ::taskResult)
    }

    /** The state of the extract task [pid]: done, failed or still running; a task gone from the list is done. */
    override suspend fun getExtractStatus(pid: String?, compressFile: FileItem?, target: FileItem?): CgiResult<FileActionResult> {
        // An empty task id is answered with ParseResultFail without calling the service.
        if (pid.isNullOrEmpty()) return CgiResult.Fail(FailReason.ParseResultFail)
        return when (val r = requestTaskList(0, 10000, conn, serverUid)) {
            is CgiResult.Success -> {
                // Only the first 10000 tasks are searched. A task beyond them is not found, and a
                // task that is not found counts as done below.
                val task: qf_tasks.TaskInfo? = r.data?.tasks?.firstOrNull { it.id == pid }
                val status = when (task?.status) {
                    null, "done" -> FileAction.Status.Success
                    "fail" -> FileAction.Status.Failure
                    "estimating" -> FileAction.Status.Prepare
                    else -> FileAction.Status.Processing
                }
                // A failed task becomes a Fail with the task's error code, or 0 when it has none.
                // Every other state is a Success that carries the pid for the next poll.
                if (status == FileAction.Status.Failure) CgiResult.Fail(FailReason.ErrorCode(task?.error ?: 0))
                else CgiResult.Success(FileActionResult(status, pid))
            }
            is CgiResult.Fail -> r
            is CgiResult.Error -> r
        }
    }
}
