package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_decrypt
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_encrypt
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi
import com.lanmetro.common.library.util.QCL_PasswordEncode
import org.json.JSONObject

/**
 * File encryption on a QNE server: POST /fs/v1/resource/content/encrypt and .../decrypt start a
 * background task (its id is the result's pid); the password goes encoded.
 */
class CypherApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb) {

    /** Encrypts in place; the duplicate rule is the policy, and the sources go unless [keepFile]. */
    suspend fun encrypt(
        files: List<FileItem>?, target: FileItem?, password: String?,
        duplicatedRule: DuplicatedRule?, keepFile: Boolean
    ): CgiResult<FileActionResult> {
        if (files.isNullOrEmpty()) return notExist()
        val request = qf_encrypt(files.map { it.qnePath() }, policyOf(duplicatedRule),
            QCL_PasswordEncode.ezEncode(password ?: ""), !keepFile)
        val body = JSONObject(JacksonUtil.jsonMapper.writeValueAsString(request))
        return call({ postJson(urlPrefix + "/fs/v1/resource/content/encrypt", body) }, ::taskResult)
    }

    /** Decrypts into [target] (the files' own folder by default). */
    suspend fun decrypt(
        files: List<FileItem>?, target: FileItem?, password: String?,
        duplicatedRule: DuplicatedRule?
    ): CgiResult<FileActionResult> {
        if (files.isNullOrEmpty()) return notExist()
        val request = qf_decrypt(files.map { it.qnePath() }, target?.qnePath() ?: files[0].qneParent(),
            QCL_PasswordEncode.ezEncode(password ?: ""))
        val body = JSONObject(JacksonUtil.jsonMapper.writeValueAsString(request))
        return call({ postJson(urlPrefix + "/fs/v1/resource/content/decrypt", body) }, ::taskResult)
    }
}
