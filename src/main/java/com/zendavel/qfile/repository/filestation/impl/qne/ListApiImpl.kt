/*
 * Implements folder listing, search, lookup and the basic file actions against a QNE server's REST
 * file service. Reads go through the private list helper, which builds the query URL and parses a
 * qf_list. toItems then maps each resource entry through toFileItem into a LimitedList whose total
 * comes from the reply. Actions build JSON bodies from the items' service paths and post them
 * through the base class's call. Copy, move and delete use taskResult to return task ids, while
 * create and rename answer Success outright. Calls the service lacks return unsupported().
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.data.CloudDriveInfo
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.FolderInfo
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.recover.RecoverRule
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathList
import com.zendavel.qfile.qne.jsonTypeRef.hybridmount.get_cloud_list
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_list
import com.zendavel.qfile.qne.jsonTypeRef.system.qs_address
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.zendavel.qfile.repository.filestation.impl.qts.TransferApiImpl as QtsTransferApiImpl

/**
 * Listing and the plain file actions of a QNE server: /fs/v1/resource/list, stat, create,
 * rename, copy, move and delete. Copy, move and delete start a background task whose id is the
 * result's pid.
 */
class ListApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.ListApi {

    /**
     * A getter read on each use, so mapped items carry whatever source the params hold at mapping
     * time.
     */
    private val source get() = params.source

    /** The FileItem of one resource entry; its resource is its whole path. */
    private fun toFileItem(item: qf_list.folderItem, shareRoot: Boolean = false): FileItem {
        val name = item.name.orEmpty()
        // The resource is split into path segments. The last segment supplies the item's own real
        // name, display name and protocol, and the rest become its parent path; a resource of
        // three segments gives a parent path of the first two.
        val full = item.resource.orEmpty().toPathList()
        val own = full.lastOrNull()
        // An entry with no type string counts as a folder, as does any type equal to Folder
        // ignoring case.
        val isFolder = item.type.isNullOrEmpty() || item.type.equals("Folder", true)
        val type: Type = when {
            shareRoot -> Type.Folder.ShareRoot
            isFolder -> Type.Folder
            else -> getTypeFrom(name)
        }
        // The real name prefers the last segment over the entry name, while the display name
        // prefers the entry name. Folders get size 0 whatever the reply says. modify_time is read
        // as seconds and multiplied by 1000, so 60 becomes 60000.
        return FileItem(
            path = Path(own?.real ?: name, name.ifEmpty { own?.display ?: "" }, own?.protocol ?: ""),
            parentPath = full.dropLast(1),
            source = source,
            type = type,
            attrs = Attrs.FileQne(if (isFolder) 0L else item.size, item.modify_time * 1000L, item.protocol.orEmpty()),
        )
    }

    /**
     * Builds the order value as field|direction. For example, FileSize with DESC gives size|desc;
     * any other sort falls back to name, and any direction other than DESC gives asc.
     */
    private fun orderOf(sort: Sort?, direction: Direction?): String {
        val field = when (sort) {
            Sort.ModifiedDate -> "modify_time"
            Sort.FileSize -> "size"
            else -> "name"
        }
        return field + "|" + if (direction == Direction.DESC) "desc" else "asc"
    }

    /** GET /fs/v1/resource/list of one folder; [filters] ("&filter=..") go after the query raw. */
    private suspend fun list(path: String, offset: Int, limit: Int, order: String?, showHidden: Boolean,
        recursive: Boolean, filters: String?): CgiResult<qf_list> {
        // Only the path and the order are encoded here. Filters are appended as given, with one
        // leading & removed so the query never gets &&.
        val url = urlPrefix + "/fs/v1/resource/list?source=" + enc(path) + "&offset=" + offset + "&limit=" + limit +
            (order?.let { "&order=" + enc(it) } ?: "") + "&show_hidden=" + showHidden + "&recursive=" + recursive +
            (filters?.takeIf { it.isNotEmpty() }?.let { "&" + it.removePrefix("&") } ?: "")
        // A body that does not parse as a qf_list throws inside the parser, and qneCall turns that
        // into ParseResultFail.
        return call({ get(url) }) { body -> CgiResult.Success(JacksonUtil.jsonMapper.readValue<qf_list>(body)) }
    }

    private fun CgiResult<qf_list>.toItems(map: (qf_list.folderItem) -> FileItem): CgiResult<LimitedList<FileItem>> =
        when (this) {
            is CgiResult.Success -> {
                // A reply with no resources yields an empty list. When total is missing, the
                // number of entries returned stands in for it.
                val resources = data?.resources.orEmpty()
                CgiResult.Success(LimitedList(data?.total ?: resources.size, resources.map(map).toMutableList()))
            }
            is CgiResult.Fail -> this
            is CgiResult.Error -> this
        }

    override suspend fun getFile(path: String?): CgiResult<FileItem> {
        if (path.isNullOrEmpty()) return notExist()
        // The stat reply may omit resource and name, so both are filled from the requested path
        // before mapping; this keeps the FileItem's path and parent filled in.
        return call({ get(urlPrefix + "/fs/v1/resource/stat?source=" + enc(path)) }) { body ->
            val item: qf_list.folderItem = JacksonUtil.jsonMapper.readValue(body)
            if (item.resource.isNullOrEmpty()) item.resource = path
            if (item.name.isNullOrEmpty()) item.name = path.toPathList().lastOrNull()?.real.orEmpty()
            CgiResult.Success(toFileItem(item))
        }
    }

    override suspend fun getFilesInFolder(path: String?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> {
        if (path.isNullOrEmpty()) return notExist()
        // This overload never shows hidden entries and never lists recursively.
        return list(path, start, limit, orderOf(sort, direction), false, false, null).toItems { toFileItem(it) }
    }

    override suspend fun getFilesInFolder(folder: FileItem?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> {
        folder ?: return notExist()
        // keeps the folder's own display names on the items' parent paths
        return list(folder.qnePath(), start, limit, orderOf(sort, direction), false, false, null)
            .toItems { toFileItem(it).copy(parentPath = folder.fullPathList()) }
    }

    /** The shared folders: the list call with id=sharedfolder. */
    override suspend fun getShareRootFolders(): CgiResult<LimitedList<FileItem>> =
        call({ get(urlPrefix + "/fs/v1/resource/list?limit=500&offset=0&id=sharedfolder") }) { body ->
            CgiResult.Success(JacksonUtil.jsonMapper.readValue<qf_list>(body))
        }.toItems { toFileItem(it, shareRoot = true) }

    /** The sub folders of a folder (the share roots for none), hidden ones when asked. */
    override suspend fun getFolderList(folderDir: String?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>> {
        // A null, empty or root path means the share roots, which have their own call.
        if (folderDir.isNullOrEmpty() || folderDir == "/") return getShareRootFolders()
        // Up to 10000 entries are fetched in one page and filtered to folders locally. start is
        // applied after filtering, and the total counts every folder; for example, start 3 over 5
        // folders returns the last 2 with total 5.
        return when (val r = list(folderDir, 0, 10000, null, showHidden, false, null).toItems { toFileItem(it) }) {
            is CgiResult.Success -> {
                val folders = r.data.orEmpty().filter { it.isFolder }
                CgiResult.Success(LimitedList(folders.size, folders.drop(start.coerceAtLeast(0)).toMutableList()))
            }
            else -> r
        }
    }

    override suspend fun getFolderList(folder: FileItem?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>> =
        getFolderList(folder?.qnePath(), start, showHidden)

    /** A recursive listing under [folder] with the search [filters] ("&filter=name~=..", ..). */
    override suspend fun advancedSearch(folder: FileItem?, filters: String?, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> =
        list(folder?.qnePath() ?: "/", 0, 65536, orderOf(sort, direction), false, true, filters).toItems { toFileItem(it) }

    /**
     * Copy and move share this body: the duplicate policy, every source path and one destination
     * path. An empty file list or a missing destination is FileNotExist.
     */
    private suspend fun transfer(api: String, files: List<FileItem>?, destination: FileItem?, rule: DuplicatedRule?): CgiResult<FileActionResult> {
        if (files.isNullOrEmpty() || destination == null) return notExist()
        val body = JSONObject().put("policy", policyOf(rule)).put("sources", JSONArray(files.map { it.qnePath() }))
            .put("destination", destination.qnePath())
        return call({ postJson(urlPrefix + "/fs/v1/resource/" + api, body) }, ::taskResult)
    }

    override suspend fun copy(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?) =
        transfer("copy", files, destination, duplicatedAction)

    override suspend fun move(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?) =
        transfer("move", files, destination, duplicatedAction)

    override suspend fun newFolder(file: FileItem?, newName: String?): CgiResult<FileActionResult> =
        newFolder(file?.qnePath(), newName)

    /** POST /fs/v1/resource/create {source: the new folder's path}; the reply is the new folder. */
    override suspend fun newFolder(folderPath: String?, newName: String?): CgiResult<FileActionResult> {
        if (folderPath.isNullOrEmpty() || newName.isNullOrEmpty()) return notExist()
        // The folder is created at the joined path, so /share/docs/ plus New gives
        // /share/docs/New.
        val body = JSONObject().put("source", join(folderPath, newName))
        return call({ postJson(urlPrefix + "/fs/v1/resource/create", body) }) {
            CgiResult.Success(FileActionResult(FileAction.Status.Success))
        }
    }

    /** POST /fs/v1/resource/rename {policy: skip, sources: old path, destination: new path}. */
    override suspend fun rename(file: FileItem?, newName: String?): CgiResult<FileActionResult> {
        if (file == null || newName.isNullOrEmpty()) return notExist()
        // Here sources is a single string rather than the array the other calls send, and the
        // destination keeps the item in its own parent folder.
        val body = JSONObject().put("policy", "skip").put("sources", file.qnePath())
            .put("destination", join(file.qneParent(), newName))
        return call({ postJson(urlPrefix + "/fs/v1/resource/rename", body) }) {
            CgiResult.Success(FileActionResult(FileAction.Status.Success))
        }
    }

    override suspend fun delete(files: List<FileItem>?): CgiResult<FileActionResult> {
        // Delete sends no policy; like copy and move, its reply is read by taskResult.
        if (files.isNullOrEmpty()) return notExist()
        val body = JSONObject().put("sources", JSONArray(files.map { it.qnePath() }))
        return call({ postJson(urlPrefix + "/fs/v1/resource/delete", body) }, ::taskResult)
    }

    // The file service has no recycle-bin, folder-size, encryption-key, recent-file or subtitle
    // calls.
    override suspend fun recover(files: List<FileItem>?, rule: RecoverRule?): CgiResult<FileAction.Status> = unsupported()
    override suspend fun emptyRecycleBin(recycleBin: FileItem?): CgiResult<FileActionResult> = unsupported()
    override suspend fun getFolderSize(path: String?): CgiResult<FolderInfo> = unsupported()
    override suspend fun isShareFolderEncryptKeySaved(folderName: String?): CgiResult<Boolean> = unsupported()
    override suspend fun getRecentLists(type: RecentType, size: Int): CgiResult<recent_list> = unsupported()
    override suspend fun clearRecentLists(type: RecentType): CgiResult<Boolean> = unsupported()
    override suspend fun isSupportDocumentThumbnail(): CgiResult<Boolean> = unsupported()
    override suspend fun getFileSubtitleInfo(path: String?): CgiResult<List<Pair<String, String>>> = unsupported()
    override suspend fun getRemoteShareFolders(): CgiResult<List<FileItem>> = unsupported()

    /** A subtitle file is read like any other content. */
    override suspend fun downloadSubtitle(path: String?, offset: Long): QfileApi.DownloadHandler =
        withContext(Dispatchers.IO) {
            // The stream comes from openContent, which yields null for an empty path, a failed
            // open or a reply outside 2xx; the handler is built on that possibly null connection.
            QtsTransferApiImpl.DownloadHandlerImp(openContent(path, offset))
        }

    /** The cloud services the hybrid mount offers (GET /qne/hybridmount/v1?func=get_cloud_list), by protocol. */
    override suspend fun getRemoteCloudList(): CgiResult<List<CloudDriveInfo>> =
        call({ get(urlPrefix + "/qne/hybridmount/v1?func=get_cloud_list") }) { body ->
            val reply: get_cloud_list = JacksonUtil.jsonMapper.readValue(body)
            // Each map entry pairs a protocol with a cloud. The name falls back to the protocol
            // key, and the root path is the protocol followed by ://.
            CgiResult.Success(reply.data.orEmpty().map { (protocol, cloud) ->
                CloudDriveInfo(cloud.name ?: protocol, "$protocol://", protocol)
            })
        }

    /** GET /qne/system/v1/address: LAN addresses, DDNS names, the external address and web ports. */
    override suspend fun getDomainList(): CgiResult<DomainIpInfo> =
        call({ get(urlPrefix + "/qne/system/v1/address") }) { body ->
            val d = JacksonUtil.jsonMapper.readValue<qs_address>(body).data
            // A reply without data is a parse failure, not an empty DomainIpInfo.
            if (d == null) CgiResult.Fail(FailReason.ParseResultFail)
            else {
                // Empty host and address strings become null, and missing ports become -1, so
                // callers test for null and -1 rather than for empty values.
                val info = DomainIpInfo(
                    localIpList = d.local_ip_list,
                    ddnsList = d.ddns_list,
                    myQnapCloud = d.qcloud_ddns?.hostname?.ifEmpty { null },
                    externalIp = d.external_ip?.ifEmpty { null },
                    port = d.service?.http?.http_port ?: -1,
                    sslPort = d.service?.http?.https_port ?: -1,
                )
                // The result goes to the cache callback, when one was given, before it is
                // returned.
                cacheShareCallback?.cacheDomainIpInfo(info)
                CgiResult.Success(info)
            }
        }
}
