/*
 * Runs cloud calls for one QID account, reading its tokens from CredentialModel on every call
 * instead of holding them. ensureValidToken builds a QnapCloudHttpApi with the access token and
 * runs the caller's block. If that block gives InvalidToken and a refresh token exists, refresh
 * renews and stores the token, and the block runs once more on a new QnapCloudHttpApi. Every call
 * through ensureValidToken ends by turning its final result into the published state, so state
 * reflects the latest call.
 */
package com.zendavel.cloud

import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * One QID account's API: runs calls with its access token, renews the token once with the refresh
 * token when the server refuses it, and publishes the login [state].
 */
class QnapCloudApiWrapper(
    val qid: String,
    private val baseUrl: String,
    private val credentialModel: QnapCloud.CredentialModel,
    private val client: OkHttpClient = OkHttpClient()
) : QnapCloudApi.Storage {

    /**
     * Starts as NotVerified; only verifyToken and ensureValidToken change it afterwards.
     */
    private val _state = MutableStateFlow<CloudState>(CloudState.NotVerified(qid))
    val state: StateFlow<CloudState> = _state

    /** The storage calls run through [ensureValidToken]. */
    val storage: QnapCloudApiWrapper
        get() = this

    /** Checks the token against the server (first page of spaces) and updates [state]. */
    suspend fun verifyToken(): CloudState {
        _state.value = CloudState.Verifying(qid)
        // The first page of spaces, unsorted, serves only as a probe; its data is dropped and only
        // the state it leaves is returned.
        ensureValidToken { it.getSpaceLayer(emptyList(), 0) }
        return _state.value
    }

    suspend fun <T> ensureValidToken(block: suspend (QnapCloudApi.AllWithoutCredential) -> CloudResult<T>): CloudResult<T> {
        val credential = credentialModel.getCredential(qid)
        // An empty access token counts as a missing one: no request is made.
        if (credential == null || credential.accessToken.isEmpty()) {
            _state.value = CloudState.InvalidToken(qid)
            return CloudResult.InvalidToken
        }
        // The credential is read anew on each call, so a token another wrapper for the same qid
        // renewed is picked up.
        var result = block(QnapCloudHttpApi(baseUrl, credential.accessToken, client, qid))
        // At most one refresh per call, and none when the refresh token is empty; then the first
        // InvalidToken is final.
        if (result is CloudResult.InvalidToken && credential.refreshToken.isNotEmpty()) {
            val renewed = refresh(credential)
            // When refresh returns null, the first InvalidToken result stands. If the retry is
            // refused too, state becomes InvalidToken.
            if (renewed != null) result = block(QnapCloudHttpApi(baseUrl, renewed, client, qid))
        }
        // An IOException means no answer arrived, hence NoNetwork. Other exceptions become Error
        // with their text. An HTTP error other than 401 still counts as Valid, because the token
        // was accepted.
        _state.value = when (result) {
            is CloudResult.InvalidToken -> CloudState.InvalidToken(qid)
            is CloudResult.Exception -> if (result.e is IOException) CloudState.NoNetwork(qid) else CloudState.Error(qid, result.e.toString())
            else -> CloudState.Valid(qid)
        }
        return result
    }

    /** Renews the access token; the new one, or null when the server refuses the refresh token. */
    private suspend fun refresh(credential: QnapCloud.Credential): String? = withContext(Dispatchers.IO) {
        try {
            // This request carries no Authorization header; the refresh token travels in the JSON
            // body under grant_type refresh_token.
            val body = QnapCloudHttpApi.mapper.writeValueAsString(
                mapOf("grant_type" to "refresh_token", "refresh_token" to credential.refreshToken))
            val request = Request.Builder().url(baseUrl.trimEnd('/') + "/v1/oauth/token")
                .post(body.toRequestBody("application/json".toMediaType())).build()
            // Any non-2xx reply gives null, so a refused refresh token and a server failure look
            // the same to the caller.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val node = QnapCloudHttpApi.mapper.readTree(response.body?.string().orEmpty())
                // A reply without a non-empty access_token counts as a refusal.
                val access = node.path("access_token").asText("").takeIf { it.isNotEmpty() } ?: return@use null
                // If the reply omits refresh_token, the old one is stored again; the refresh
                // behavior is carried over unchanged.
                credentialModel.setCloudCredential(qid, access,
                    node.path("refresh_token").asText(credential.refreshToken), credential.refreshBehavior)
                access
            }
        } catch (e: IOException) {
            // Jackson's parse exceptions extend IOException, so malformed JSON also gives null
            // here, as network failures do.
            null
        }
    }

    /**
     * Each Storage read goes through ensureValidToken, so it updates state and may renew the
     * token.
     */
    override suspend fun getObject(objectId: String, spaceId: String): CloudResult<CloudObject> =
        ensureValidToken { it.getObject(objectId, spaceId) }

    override suspend fun getSpace(spaceId: String): CloudResult<CloudSpace> =
        ensureValidToken { it.getSpace(spaceId) }
}
