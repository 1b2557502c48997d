/*
 * Builds a compress request for a QNE server from the app's compression options and posts it as
 * JSON. doCompress checks its inputs and turns the items into service paths. It maps level, format
 * and update mode to the numbers and strings the request takes, and picks the request type with or
 * without a password. It then hands the post to the base class's call, whose parser taskResult
 * yields the task id, or a parse failure when the reply has none.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_compress
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.common.library.util.QCL_PasswordEncode
import org.json.JSONObject

/**
 * Compression on a QNE server: POST /fs/v1/resource/compress starts a background task (its id is
 * the result's pid). The password goes encoded; level normal is 5, large 9, fast 1.
 */
class CompressApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.CompressApi {

    override suspend fun doCompress(
        files: List<FileItem>?, destination: FileItem?, compressName: String?,
        password: String?, level: CompressLevel?, format: CompressFormat?,
        mode: CompressUpdateMode?
    ): CgiResult<FileActionResult> {
        if (files.isNullOrEmpty() || compressName.isNullOrEmpty()) return notExist()
        val sources = files.map { it.qnePath() }
        // With no destination the archive goes to the first file's parent folder, even when the
        // files come from different folders.
        val destFolder = destination?.qnePath() ?: files[0].qneParent()
        val lvl = when (level) {
            CompressLevel.LEVEL_MOST -> 9
            CompressLevel.LEVEL_FAST -> 1
            else -> 5
        }
        val algorithm = (format ?: CompressFormat.FORMAT_ZIP).value
        // The mode numbers sent start at 1: the first CompressUpdateMode constant sends 1, the
        // second sends 2, and a null mode also sends 1.
        val updateMode = (mode?.ordinal ?: 0) + 1
        val request = if (password.isNullOrEmpty()) qf_compress(sources, compressName, lvl, algorithm, updateMode, destFolder)
        else qf_compress.qf_compress_with_password(sources, compressName, lvl, algorithm, updateMode, destFolder,
            QCL_PasswordEncode.ezEncode(password))
        val body = JSONObject(JacksonUtil.jsonMapper.writeValueAsString(request))
        return call({ postJson(urlPrefix + "/fs/v1/resource/compress", body) }, ::taskResult)
    }
}
