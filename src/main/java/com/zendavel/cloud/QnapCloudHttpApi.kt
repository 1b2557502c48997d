/*
 * Implements every cloud-storage call as one OkHttp request, with the one access token fixed at
 * construction; after a refresh QnapCloudApiWrapper builds a new instance. Each method builds its
 * URL with url, may add a map body, and hands a parse function to call. call runs on the IO
 * dispatcher, reads the whole reply as JSON and turns it into a CloudResult: 401 becomes
 * InvalidToken, other non-2xx replies become Error, and 2xx becomes Success of the parsed value.
 * Parsed objects and spaces go through withQid so they carry the account's qid.
 */
package com.zendavel.cloud

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudObjectPath
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.CloudSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The cloud-storage REST API over HTTP, JSON in and out, with a bearer token.
 * Paths under [baseUrl]: `v1/spaces[/{space}]`, `v1/spaces/{space}/objects[/{id}]` (list with
 * parent_id, offset, sort, kind, q, status), `v1/objects/{id}/path`, `v1/objects:{copy|move}`,
 * `v1/spaces/{space}/objects:{delete|recycle|recover}`, `v1/spaces/{space}/recycle-bin`,
 * `v1/objects/{id}/upload:{complete|abort}`. A page is `{"cursor", "end", "data"}`; an error is
 * `{"code", "message", "errors": [{"id", "code", "message"}]}`, and 401 means the token is invalid.
 */
class QnapCloudHttpApi(
    private val baseUrl: String,
    private val accessToken: String,
    private val client: OkHttpClient = OkHttpClient(),
    private val qid: String = ""
) : QnapCloudApi.AllWithoutCredential {

    companion object {
        /**
         * Naming utf-8 makes OkHttp encode request bodies as UTF-8.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()
        /**
         * Shared with the wrapper's refresh. Unknown reply fields are ignored, so extra server
         * fields do not fail parsing.
         */
        val mapper: ObjectMapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    private fun url(path: String, query: List<Pair<String, String>> = emptyList()): HttpUrl {
        val builder = (baseUrl.trimEnd('/') + "/" + path).toHttpUrl().newBuilder()
        // Repeated keys are kept, so several sort, kind or q values become repeated query
        // parameters.
        query.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build()
    }

    private suspend fun <T> call(method: String, url: HttpUrl, body: Any?, parse: (JsonNode) -> T): CloudResult<T> =
        withContext(Dispatchers.IO) {
            try {
                // A POST or PATCH with no body sends "{}", since OkHttp demands a body for those
                // methods and refuses one for GET.
                val requestBody = body?.let { mapper.writeValueAsString(it).toRequestBody(JSON) }
                    ?: if (method == "GET" || method == "DELETE") null else "{}".toRequestBody(JSON)
                val request = Request.Builder().url(url).method(method, requestBody)
                    .header("Authorization", "Bearer $accessToken").build()
                // use closes the response. The body is read before the status check, so error
                // replies are parsed as well.
                client.newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    // An empty reply parses as an empty object, so the Unit parsers and the error
                    // fields still work. Text that is not JSON throws here, before the status is
                    // checked, and ends as Exception.
                    val node = if (text.isBlank()) mapper.createObjectNode() else mapper.readTree(text)
                    when {
                        // 401 is tested first; otherwise it would fall into the generic Error
                        // branch.
                        response.code == 401 -> CloudResult.InvalidToken
                        // Missing fields give an empty code, a null message and an empty list,
                        // because path yields a missing node that iterates nothing.
                        !response.isSuccessful -> CloudResult.Error(response.code, node.path("code").asText(""),
                            node.path("message").asText(null),
                            node.path("errors").map { mapper.treeToValue(it, MultiOperationError::class.java) })
                        else -> CloudResult.Success(parse(node))
                    }
                }
            } catch (e: IOException) {
                CloudResult.Exception(e)
            } catch (e: RuntimeException) {
                // Runtime failures from building the request or from a parse function end as
                // Exception instead of escaping.
                CloudResult.Exception(e)
            }
        }

    /**
     * Fills in qid first, then binds the node to T; used for single-item replies.
     */
    private inline fun <reified T> JsonNode.to(): T = mapper.treeToValue(withQid(this), T::class.java)

    /**
     * A missing cursor gives "" and a missing end gives true. So a reply of only {"data": [...]}
     * reads as one last page. Each item gets its qid before binding.
     */
    private fun <T> layer(node: JsonNode, type: Class<T>): CloudLayer<T> =
        CloudLayer(node.path("cursor").asText(""), node.path("end").asBoolean(true),
            node.path("data").map { mapper.treeToValue(withQid(it), type) }.toMutableList())

    /** Objects and spaces carry the account they were read with (the replies name no account). */
    private fun withQid(node: JsonNode): JsonNode {
        // An empty qid adds nothing, and a qid the reply already has is kept. The node is changed
        // in place.
        if (qid.isNotEmpty() && node is ObjectNode && !node.has("qid")) node.put("qid", qid)
        return node
    }

    /**
     * Example: offset 20, sorts [Name(false)] and kinds ["file"] give
     * offset=20&sort=-name&kind=file, in that order.
     */
    private fun listQuery(offset: Int, sorts: List<CloudSort>, kinds: List<String>) =
        listOf("offset" to offset.toString()) + sorts.map { "sort" to it.toQuery() } + kinds.map { "kind" to it }

    override suspend fun getObject(objectId: String, spaceId: String) =
        call("GET", url("v1/spaces/$spaceId/objects/$objectId"), null) { it.to<CloudObject>() }

    override suspend fun getSpace(spaceId: String) =
        call("GET", url("v1/spaces/$spaceId"), null) { it.to<CloudSpace>() }

    override suspend fun getSpaceLayer(sorts: List<CloudSort>, cursor: Int) =
        call("GET", url("v1/spaces", listQuery(cursor, sorts, emptyList())), null) { layer(it, CloudSpace::class.java) }

    override suspend fun updateSpace(spaceId: String, newName: String) =
        call("PATCH", url("v1/spaces/$spaceId"), mapOf("name" to newName)) { it.to<CloudSpace>() }

    override suspend fun getObjectLayer(spaceId: String, objectId: String, filter: Int, sorts: List<CloudSort>,
                                        kinds: List<String>) =
        call("GET", url("v1/spaces/$spaceId/objects", listOf("parent_id" to objectId) + listQuery(filter, sorts, kinds)), null) {
            layer(it, CloudObject::class.java)
        }

    /**
     * Each query string becomes its own q parameter: ["a","b"] gives q=a&q=b, placed after
     * parent_id and before offset.
     */
    override suspend fun searchObjects(spaceId: String, queries: List<String>, objectId: String, filter: Int,
                                       sorts: List<CloudSort>, kinds: List<String>) =
        call("GET", url("v1/spaces/$spaceId/objects",
            listOf("parent_id" to objectId) + queries.map { "q" to it } + listQuery(filter, sorts, kinds)), null) {
            layer(it, CloudObject::class.java)
        }

    /**
     * Uses the same endpoint as getObjectLayer, with status=recycled instead of parent_id.
     */
    override suspend fun getRecycleBin(spaceId: String, cursor: Int, sorts: List<CloudSort>, kinds: List<String>) =
        call("GET", url("v1/spaces/$spaceId/objects", listOf("status" to "recycled") + listQuery(cursor, sorts, kinds)), null) {
            layer(it, CloudObject::class.java)
        }

    override suspend fun getPath(objectId: String) =
        call("GET", url("v1/objects/$objectId/path"), null) { it.to<CloudObjectPath>() }

    /**
     * Every field is sent, so a folder goes out with size 0 and client_modified_time -1.
     */
    override suspend fun createObject(spaceId: String, parentId: String, name: String, kind: String,
                                      size: Long, modifyTime: Long, multipart: Boolean, partSize: Long) =
        call("POST", url("v1/spaces/$spaceId/objects"), mapOf("name" to name, "parent_id" to parentId,
            "kind" to kind, "size" to size, "client_modified_time" to modifyTime,
            "multipart" to multipart, "part_size" to partSize)) { it.to<CloudObject>() }

    override suspend fun updateObject(objectId: String, spaceId: String, newName: String) =
        call("PATCH", url("v1/spaces/$spaceId/objects/$objectId"), mapOf("name" to newName)) { it.to<CloudObject>() }

    /**
     * The empty parse function returns Unit; success only signals a 2xx reply.
     */
    override suspend fun copyObjects(objectIds: List<String>, spaceId: String, destId: String, destSpaceId: String) =
        call("POST", url("v1/objects:copy"), mapOf("ids" to objectIds, "space_id" to spaceId,
            "dest_id" to destId, "dest_space_id" to destSpaceId)) { }

    override suspend fun moveObjects(objectIds: List<String>, destId: String, destSpaceId: String) =
        call("POST", url("v1/objects:move"), mapOf("ids" to objectIds, "dest_id" to destId, "dest_space_id" to destSpaceId)) { }

    override suspend fun deleteObjects(spaceId: String, objectIds: List<String>) =
        call("POST", url("v1/spaces/$spaceId/objects:delete"), mapOf("ids" to objectIds)) { }

    override suspend fun recycleObjects(objectIds: List<String>, spaceId: String) =
        call("POST", url("v1/spaces/$spaceId/objects:recycle"), mapOf("ids" to objectIds)) { }

    override suspend fun recoverObjects(objectIds: List<String>, spaceId: String) =
        call("POST", url("v1/spaces/$spaceId/objects:recover"), mapOf("ids" to objectIds)) { }

    /**
     * DELETE with no body, unlike the other removals, which POST a list of ids.
     */
    override suspend fun clearRecycleBin(spaceId: String) =
        call("DELETE", url("v1/spaces/$spaceId/recycle-bin"), null) { }

    /**
     * A null uploadId or etags is sent as a JSON null, not left out.
     */
    override suspend fun completeUpload(objectId: String, uploadId: String?, etags: List<String>?) =
        call("POST", url("v1/objects/$objectId/upload:complete"),
            mapOf("upload_id" to uploadId, "etags" to etags)) { it.to<CloudObject>() }

    /**
     * The null body becomes "{}" in call, since a POST needs a body.
     */
    override suspend fun abortUpload(objectId: String) =
        call("POST", url("v1/objects/$objectId/upload:abort"), null) { }
}
