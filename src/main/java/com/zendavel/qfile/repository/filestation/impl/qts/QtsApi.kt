/*
 * Implements every QfileApi group for one server by building CGI URLs and form bodies, sending
 * them through get, post and call, and turning each reply into a CgiResult; only the transfer
 * group is forwarded to a TransferApiImpl by interface delegation. Replies are read with Jackson,
 * org.json, Gson or a regex over XML, and each endpoint keeps its own success test: status 1 for
 * most utilRequest calls, 0 or 1 for listings, 0 for team folders, playlists and cache mounts, and
 * a nested status for renderer controls. FileItems are built from entries by toFileItem and
 * toFolderItem, keyed by real names, and request paths come back out of them through pathString
 * and parentString. The state read across calls is the qsync sid in connectInfo, which switches
 * several sync and transcode calls, and the optional cache callback, which is fed domain info and
 * favourites after a good reply.
 */
package com.zendavel.qfile.repository.filestation.impl.qts

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.zendavel.qfile.common.JacksonUtil
import com.zendavel.qfile.common.LimitedList
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.CloudDriveInfo
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.DiskInfo
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.LinksSort
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.FolderInfo
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.RecentType
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.FileActionResult
import com.zendavel.qfile.data.file.action.FileActionStatus
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.data.file.action.extract.ExtractModePolicy
import com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy
import com.zendavel.qfile.data.file.action.recover.RecoverRule
import com.zendavel.qfile.data.file.action.sharlink.CreateLinkResultItem
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.sharelinkmanagement.ShareLinkAllData
import com.zendavel.qfile.data.file.toPathList
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.media.multizone.PlayItem
import com.zendavel.qfile.model.media.multizone.PlayerStatus
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.model.session.ConnectResult
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.FailReason
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.hwts
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.est_transcode
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc.DmcPlayerStatus
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc.getPlayList
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc.getPlayerStatus
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.dmc.getRenderDeviceList
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.getDomainList
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.get_list
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.get_share_list.GetShareLinkList
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.qsyncsrv.qbox_team_folder_get_list
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.search_ext
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.get_tree
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request.recent_list
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.cahce_mount.get_cloud_list
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.cahce_mount.get_share
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage.external_disk_remove
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage.external_get_all
import com.zendavel.qfile.repository.filestation.isQsyncPath
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import com.zendavel.qfile.model.session.Connections

/**
 * The NAS API of a QTS server: File Station's utilRequest.cgi (the Qsync CGI for Qsync paths when
 * the server's Qsync allows it), userConfig.cgi for favourites. Replies are JSON with a status
 * code: 1 is done, anything else becomes a [CgiResult.Fail] that carries the code.
 */
class QtsApi(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QtsApiBase(params, cacheShareCb), QfileApi, QfileApi.AllApi,
    QfileApi.TransferApi by TransferApiImpl(params, cacheShareCb) {

    /**
     * Every group view returns this same object, so a caller holding any of them reaches the same
     * params and connection; transfer also returns this, and its TransferApi members forward to
     * the delegate created in the class header.
     */
    override val list: QfileApi.ListApi get() = this
    override val compress: QfileApi.CompressApi get() = this
    override val extract: QfileApi.ExtractApi get() = this
    override val cypher: QfileApi.CypherApi get() = this
    override val transcode: QfileApi.TranscodeApi get() = this
    override val media: QfileApi.MediaApi get() = this
    override val transfer: QfileApi.TransferApi get() = this
    override val disk: QfileApi.DiskApi get() = this
    override val cacheMount: QfileApi.CacheMountApi get() = this
    override val qsync: QfileApi.QsyncApi get() = this
    override val shareLink: QfileApi.ShareLinkApi get() = this
    override val hls: QfileApi.HLS_Api get() = this
    override val info: QfileApi.ExposedInfo get() = this
    override val all: QfileApi.AllApi get() = this

    /**
     * Read again on each access, so a qsync sid set on connectInfo later makes it true without a
     * new QtsApi.
     */
    override val isQsyncAvailable: Boolean
        get() = params.connectInfo.qsyncSid.isNotEmpty()
    /**
     * Copied once when the object is built, unlike isStorageV2 and firmware below, which read
     * params on every access.
     */
    override val isThumbnailAvailable: Boolean = params.allowThumbnail
    override val connectInfo: ConnectInfo = params.connectInfo
    override val isStorageV2: Boolean get() = params.isStorageV2
    override val firmware: String get() = params.firmware
    override val source: Source = params.source
    override val uid: String = params.serverUid

    // ------------------------------------------------------------------ paths and items

    private fun FileItem.pathString(): String = fullPathList().toPathString()

    /**
     * A null parentPath is treated as an empty list, so a top-level item gives the path string of
     * no levels.
     */
    private fun FileItem.parentString(): String = (parentPath ?: emptyList()).toPathString()

    /** The FileItem of one get_list / stat entry inside [parent]. */
    private fun toFileItem(parent: List<Path>, d: get_list.Data): FileItem {
        // An unparsable size string becomes 0 rather than failing the whole list.
        val size = d.filesize.toLongOrNull() ?: 0L
        // epochmt is in seconds; times in Attrs are milliseconds, so 1700000000 becomes
        // 1700000000000.
        val time = d.epochmt.toLong() * 1000L
        // Only the value 1 marks a folder; any other value is a file whose type comes from its
        // name.
        val isFolder = d.isfolder == 1
        // a share's @Recycle folder is its recycle bin
        val type = if (isFolder && parent.size == 1 && d.filename == "@Recycle") Type.Folder.RecycleBin
        else if (isFolder) Type.Folder else getTypeFrom(d.filename)
        // The branch order matters: folders come first and get size 0, videos carry duration and
        // codec flags, and an image counts as a photo only when the entry reports a width or
        // height; every other case is a plain file with owner, group and mt.
        val attrs: Attrs = when {
            isFolder -> Attrs.File(0L, time, d.owner, d.group, d.mt)
            type == Type.File.Video -> Attrs.Video(size, time, d.duration, d.is_h265 == 1, d.mp4_org == 1, d.projection_type != 0)
            // An image with both width and height 0 falls through to Attrs.File, so no zero-sized
            // photo is built.
            type == Type.File.Image && (d.width > 0 || d.height > 0) ->
                Attrs.Photo(size, time, d.width, d.height, d.projection_type != 0)
            else -> Attrs.File(size, time, d.owner, d.group, d.mt)
        }
        // The real name and the display name are both the entry's filename, since a listing gives
        // only one name.
        return FileItem(
            path = Path.from(d.filename, d.filename),
            parentPath = parent,
            source = source,
            type = type,
            attrs = attrs,
            // the Qsync folder's items (team folders are shared from there)
            category = if (parent.toPathString().isQsyncPath()) 4 else 0,
            isReadOnly = d.privilege == "r",
        ).apply {
            // the recycle bin's entries are recovered, deleted for good or looked at
            if (parent.getOrNull(1)?.real == "@Recycle") actions = FileAction.recover or FileAction.delete or FileAction.detail
        }
    }

    /**
     * Builds a folder from a get_tree node: the real name comes from the node id and the label
     * from its text, and only share-root listings get root types and the external-disk marker.
     */
    private fun toFolderItem(parent: List<Path>, node: get_tree.share_root.Item, shareRoot: Boolean): FileItem {
        // the Qsync folder's share root keeps its whole real path (/home/.Qsync) as its one level
        val real = if (shareRoot && node.id.isQsyncPath()) node.id.trim('/') else node.id.substringAfterLast('/').ifEmpty { node.text }
        // Folders below the share roots are always plain folders; the lock, encryption and qsync
        // checks apply to roots only.
        val type: Type = when {
            !shareRoot -> Type.Folder
            // Checked before the encryption-only case, so a locked encrypted root gets
            // EncryptLock, not Encrypt.
            node.enc == 1 && node.lock == 1 -> Type.Folder.ShareRoot.EncryptLock
            node.enc == 1 -> Type.Folder.ShareRoot.Encrypt
            node.id.isQsyncPath() -> Type.Folder.ShareRoot.QsyncRoot
            else -> Type.Folder.ShareRoot
        }
        // an external disk's share root keeps its icon type, which the Eject item looks for
        val external = node.iconCls.takeIf { shareRoot && it.startsWith(get_tree.share_root.ICON_TYPE_EXTERNAL) }
        // A node with empty text shows its real name instead, so the label is never blank while
        // the id has a name.
        return FileItem(path = Path.from(real, node.text.ifEmpty { real }), parentPath = parent, source = source, type = type, extra = external)
    }

    /**
     * Maps the app's sort to the server's key; null and every other sort use the name order chosen
     * by firmware.
     */
    private fun sortKey(sort: Sort?): String = when (sort) {
        Sort.ModifiedDate -> "mt"
        Sort.FileSize -> "filesize"
        else -> if (firmware.isValidFW("4.1.0")) "natural" else "filename"
    }

    /**
     * Anything but DESC, null included, sorts ascending.
     */
    private fun dirKey(direction: Direction?): String = if (direction == Direction.DESC) "DESC" else "ASC"

    // ------------------------------------------------------------------ list

    override suspend fun getFile(path: String?): CgiResult<FileItem> {
        // A null path is treated as empty, which fails at once below without a request.
        val list = (path ?: "").toPathList()
        if (list.isEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // For "/Public/a.txt" the stat request gets path "/Public" and file_name "a.txt".
        val parent = list.dropLast(1)
        val name = list.last().real
        return call({ get(cgi(path) + "?" + form("stat", "path" to parent.toPathString(), "file_total" to 1, "file_name" to name)) }) { body ->
            val reply: get_list = JacksonUtil.jsonMapper.readValue(body)
            // Only the first entry is used, since file_total asks for one.
            val d = reply.datas.firstOrNull()
            // Statuses 0 and 1 both count as answered; a missing entry, or exist 0, is then
            // reported as FileNotExist rather than as a server error.
            if (reply.status != 1 && reply.status != 0) failOf(reply.status)
            else if (d == null || d.exist == 0) CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
            else CgiResult.Success(toFileItem(parent, d))
        }
    }

    /**
     * One page of a folder listing: start and limit go to the server unchanged, and the
     * hidden-file and recycle-bin settings are applied on each call.
     */
    override suspend fun getFilesInFolder(path: String?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> {
        val parent = (path ?: "").toPathList()
        val folder = parent.toPathString()
        // One Settings read is used both for the hidden_file flag in the request and for the
        // recycle-bin filter on the reply.
        val settings = Settings()
        return call({
            get(cgi(folder) + "?" + form("get_list", "path" to folder, "limit" to limit, "start" to start,
                "list_mode" to "all", "hidden_file" to if (settings.showHiddenFile) 1 else 0, "sort" to sortKey(sort), "dir" to dirKey(direction)))
        }) { body ->
            val reply: get_list = JacksonUtil.jsonMapper.readValue(body)
            // the recycle bins are left out while the settings hide them
            val kept = reply.datas.filterNot { settings.hideRecycleBin && it.filename == "@Recycle" }
            // The total is lowered by the @Recycle entries dropped from this page: total 20 with
            // one of ten entries dropped gives total 19 and nine items.
            if (reply.status != 0 && reply.status != 1) failOf(reply.status)
            else CgiResult.Success(LimitedList(reply.total - (reply.datas.size - kept.size), kept.map { toFileItem(parent, it) }.toMutableList()))
        }
    }

    /**
     * A null folder fails without a request; otherwise the path-string listing runs and its items
     * are re-parented.
     */
    override suspend fun getFilesInFolder(folder: FileItem?, start: Int, limit: Int, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> {
        folder ?: return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // Parsed items carry parent paths rebuilt from strings; copying in folder.fullPathList()
        // keeps the caller's display names, and any non-success result is passed on as it is.
        return when (val r = getFilesInFolder(folder.pathString(), start, limit, sort, direction)) {
            // keeps the folder's own display names on the items' parent paths
            is CgiResult.Success -> CgiResult.Success(LimitedList(r.data?.total ?: 0,
                r.data.orEmpty().map { it.copy(parentPath = folder.fullPathList()) }.toMutableList()))
            else -> r
        }
    }

    /**
     * Lists the folders under a node through get_tree; the node "share_root" means the top level
     * and gives share roots.
     */
    private suspend fun tree(node: String, showHidden: Boolean): CgiResult<LimitedList<FileItem>> {
        val shareRoot = node == "share_root"
        // Share roots have no parent; any other node's path string is split into the parent of the
        // folders it returns.
        val parent = if (shareRoot) emptyList() else node.toPathList()
        // The share-root request asks with is_iso 0 and vol 1; deeper nodes send the hidden-file
        // choice and recycle 0.
        val extra: Array<Pair<String, Any?>> = if (shareRoot) arrayOf("is_iso" to 0, "vol" to 1)
        else arrayOf("hidden_file" to if (showHidden) 1 else 0, "recycle" to 0)
        // The share-root request passes null to cgi, since no folder path applies there.
        return call({ get(cgi(if (shareRoot) null else node) + "?" + form("get_tree", "node" to node, *extra)) }) { body ->
            if (body.trimStart().startsWith("{")) failOf(JSONObject(body).optInt("status", 0))
            else {
                // A success reply is a bare JSON array of nodes; a reply opening with "{" was
                // taken above as an error object with a status.
                val nodes: List<get_tree.share_root.Item> = JacksonUtil.jsonMapper.readValue(body)
                // The total is the number of nodes, since get_tree returns the whole level at
                // once.
                CgiResult.Success(LimitedList(nodes.size, nodes.map { toFolderItem(parent, it, shareRoot) }.toMutableList()))
            }
        }
    }

    /**
     * Hidden folders are never asked for at the top level.
     */
    override suspend fun getShareRootFolders(): CgiResult<LimitedList<FileItem>> = tree("share_root", false)

    /**
     * A null folderDir lists the share roots.
     */
    override suspend fun getFolderList(folderDir: String?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>> =
        when (val r = tree(folderDir ?: "share_root", showHidden)) {
            is CgiResult.Success -> {
                val all = r.data ?: LimitedList()
                // Paging is done here, after the whole level is fetched: ten folders with start 4
                // give six items and total 10, and a negative start counts as 0.
                CgiResult.Success(LimitedList(all.total, all.drop(start.coerceAtLeast(0)).toMutableList()))
            }
            else -> r
        }

    override suspend fun getFolderList(folder: FileItem?, start: Int, showHidden: Boolean): CgiResult<LimitedList<FileItem>> =
        getFolderList(folder?.pathString(), start, showHidden)

    /**
     * Searches below folder, or below "/" when folder is null, in one page of up to 65536 hits.
     */
    override suspend fun advancedSearch(folder: FileItem?, filters: String?, sort: Sort?, direction: Direction?): CgiResult<LimitedList<FileItem>> {
        val base = folder?.pathString() ?: "/"
        // filters is appended as ready-made query text: a leading '&' is removed and one '&'
        // added, so "&a=1" and "a=1" both become "&a=1".
        return call({
            get(cgi(base) + "?" + form("search_ext", "path" to base, "limit" to 65536, "start" to 0,
                "sort" to sortKey(sort), "dir" to dirKey(direction)) + (filters?.let { "&" + it.removePrefix("&") } ?: ""))
        }) { body ->
            val reply: search_ext = JacksonUtil.jsonMapper.readValue(body)
            // As with get_list, statuses 0 and 1 both mean the search answered.
            if (reply.status != 0 && reply.status != 1) failOf(reply.status)
            else CgiResult.Success(LimitedList(reply.total, reply.datas.map { d ->
                // a search entry names its full path
                val full = d.filename.toPathList()
                // Each hit is rebuilt as a get_list.Data so toFileItem builds the item; the full
                // path "/Public/x/a.txt" gives parent [Public, x] and name a.txt, and fields not
                // copied keep get_list.Data's defaults.
                toFileItem(full.dropLast(1), get_list.Data(filename = full.lastOrNull()?.real ?: d.filename,
                    isfolder = d.isfolder, filesize = d.filesize, group = d.group, owner = d.owner,
                    privilege = d.privilege, mt = d.mt, epochmt = d.epochmt))
            }.toMutableList()))
        }
    }

    /**
     * Copy and move share one request: every source name is sent against the first file's parent
     * folder, so all files are expected to sit in that same folder.
     */
    private suspend fun copyOrMove(func: String, files: List<FileItem>?, destination: FileItem?, rule: DuplicatedRule?): CgiResult<FileActionResult> {
        // An empty or null list, or no destination, fails as FileNotExist with no request.
        if (files.isNullOrEmpty() || destination == null) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // "mode" carries the duplicate rule's preference, or null when no rule is given.
        val body = form(func, *filesForm("source_file", files.map { it.path.real }), "source_total" to files.size,
            "source_path" to files[0].parentString(), "dest_path" to destination.pathString(), "mode" to rule?.preference)
        // The request goes to the CGI chosen for the destination's path, and the reply is read by
        // actionResult.
        return call({ post(cgi(destination.pathString()), body) }, ::actionResult)
    }

    /**
     * Sends func copy; the files stay where they are.
     */
    override suspend fun copy(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?) =
        copyOrMove("copy", files, destination, duplicatedAction)

    /**
     * Sends func move through the same request shape as copy.
     */
    override suspend fun move(files: List<FileItem>?, destination: FileItem?, duplicatedAction: DuplicatedRule?) =
        copyOrMove("move", files, destination, duplicatedAction)

    /**
     * A null file gives a null path, which the path variant rejects.
     */
    override suspend fun newFolder(file: FileItem?, newName: String?): CgiResult<FileActionResult> =
        newFolder(file?.pathString(), newName)

    override suspend fun newFolder(folderPath: String?, newName: String?): CgiResult<FileActionResult> {
        // A missing folder or name fails with error code 12 and no request.
        if (folderPath.isNullOrEmpty() || newName.isNullOrEmpty()) return CgiResult.Fail(FailReason.ErrorCode(12))
        // createdir names the new folder in dest_folder and its parent in dest_path.
        return call({ get(cgi(folderPath) + "?" + form("createdir", "dest_folder" to newName, "dest_path" to folderPath)) }, ::actionResult)
    }

    override suspend fun rename(file: FileItem?, newName: String?): CgiResult<FileActionResult> {
        // The same code-12 failure as newFolder, for a null file or empty name.
        if (file == null || newName.isNullOrEmpty()) return CgiResult.Fail(FailReason.ErrorCode(12))
        // The server is given the item's parent and its real name; the new name is expected
        // without a path.
        return call({
            get(cgi(file.pathString()) + "?" + form("rename", "path" to file.parentString(),
                "source_name" to file.path.real, "dest_name" to newName))
        }, ::actionResult)
    }

    /**
     * Deletes the files as names under the first file's parent folder.
     */
    override suspend fun delete(files: List<FileItem>?): CgiResult<FileActionResult> {
        // Nothing to delete fails as FileNotExist before any request.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        val body = form("delete", "path" to files[0].parentString(), "file_total" to files.size,
            *filesForm("file_name", files.map { it.path.real }))
        // The CGI is chosen from the first file's own path, and the names go in the posted body.
        return call({ post(cgi(files[0].pathString()), body) }, ::actionResult)
    }

    /** trash_recovery of recycle-bin entries of one folder; mode 1 overwrites, 2 renames, 0 skips. */
    override suspend fun recover(files: List<FileItem>?, rule: RecoverRule?): CgiResult<FileAction.Status> {
        // The source folder is the first entry's parent, so all entries are expected in one
        // recycle-bin folder.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        val mode = when (rule) { RecoverRule.OVERWRITE -> 1; RecoverRule.RENAME -> 2; else -> 0 }
        val body = form("trash_recovery", "source_path" to files[0].parentString(), "source_total" to files.size,
            "mode" to mode, *filesForm("source_file", files.map { it.path.real }))
        // Any success is reduced to Status.Success; the action result's own data is dropped, while
        // failures and errors pass through unchanged.
        return call({ post(cgi(files[0].pathString()), body) }) { reply ->
            when (val r = actionResult(reply)) {
                is CgiResult.Success -> CgiResult.Success(FileAction.Status.Success)
                is CgiResult.Fail -> r
                is CgiResult.Error -> r
            }
        }
    }

    /** A delete whose path and file_name are both the recycle bin: all that it holds goes. */
    override suspend fun emptyRecycleBin(recycleBin: FileItem?): CgiResult<FileActionResult> {
        // A null bin fails as FileNotExist without a request.
        if (recycleBin == null) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        val path = recycleBin.pathString()
        return call({ post(cgi(path), form("delete", "path" to path, "file_name" to path)) }, ::actionResult)
    }

    /**
     * Asks the server to total one file or folder: its size and the counts of files and folders
     * under it.
     */
    override suspend fun getFolderSize(path: String?): CgiResult<FolderInfo> {
        val list = (path ?: "").toPathList()
        // A null or empty path fails at once; "/Public/docs" asks for name "docs" under "/Public".
        if (list.isEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        return call({
            get(cgi(path) + "?" + form("get_file_size", "path" to list.dropLast(1).toPathString(), "total" to 1, "name" to list.last().real))
        }) { body ->
            val json = JSONObject(body)
            // A missing status reads as 0, which fails the call.
            val code = json.optInt("status", 0)
            // Only status 1 succeeds here, unlike the listings, which also accept 0.
            if (code != 1) failOf(code)
            else CgiResult.Success(FolderInfo(json.optString("size").toLongOrNull() ?: 0L, json.optInt("fileCnt"), json.optInt("folderCnt")))
        }
    }

    /** privRequest.cgi's share settings of [folderName]: whether the NAS keeps its encryption key. */
    override suspend fun isShareFolderEncryptKeySaved(folderName: String?): CgiResult<Boolean> =
        call({ post(urlPrefix + "/cgi-bin/priv/privRequest.cgi?subfunc=share&sid=" + enc(conn.sid),
            "sharename=" + enc(folderName) + "&read=2&refresh=0") }) { body ->
            CgiResult.Success(body.contains("<savekey><![CDATA[yes]]></savekey>"))
        }
    /** The NAS's records of files recently [type] (opened, uploaded, deleted), newest first, at most [size]. */
    override suspend fun getRecentLists(type: RecentType, size: Int): CgiResult<recent_list> =
        call({ get(cgi(null) + "?" + form("get_recent_list", "type" to type.name.lowercase(), "limit" to size)) }) { body ->
            val code = JSONObject(body).optInt("status", 0)
            // A status of 1 is checked with org.json first, then the same body is mapped to
            // recent_list with Gson.
            if (code != 1) failOf(code) else CgiResult.Success(com.google.gson.Gson().fromJson(body, recent_list::class.java))
        }
    /**
     * Clearing the recent lists makes no request; the answer is whatever unsupported() returns.
     */
    override suspend fun clearRecentLists(type: RecentType): CgiResult<Boolean> = unsupported()

    /**
     * Answered from the system info held in params, with no request: true only for a
     * SystemInfo.Qts with a non-empty list of document thumbnail extensions.
     */
    override suspend fun isSupportDocumentThumbnail(): CgiResult<Boolean> =
        CgiResult.Success((params.sysInfo as? SystemInfo.Qts)?.supportedDocThumbnailExtension?.isNotEmpty() == true)

    /**
     * The handler is given no stream, whatever path and offset are passed.
     */
    override suspend fun downloadSubtitle(path: String?, offset: Long): QfileApi.DownloadHandler = TransferApiImpl.DownloadHandlerImp(null)
    override suspend fun getFileSubtitleInfo(path: String?): CgiResult<List<Pair<String, String>>> = unsupported()

    /** File Station's cloud drive services (remote_folder cloud_drive_list), by protocol. */
    override suspend fun getRemoteCloudList(): CgiResult<List<CloudDriveInfo>> =
        call({ get(cgi(null) + "?" + form("remote_folder", "subfunc" to "cloud_drive_list")) }) { body ->
            val json = JSONObject(body)
            // datas may be absent; the reply still counts as a list when it has a count field.
            val arr = json.optJSONArray("datas")
            // The call fails only when both datas and count are missing; count with no datas gives
            // an empty list.
            if (arr == null && !json.has("count")) failOf(json.optInt("status", 0))
            else CgiResult.Success((0 until (arr?.length() ?: 0)).map { i ->
                val d = arr!!.getJSONObject(i)
                // An entry without a name is shown by its protocol, and its root address is the
                // protocol followed by "://".
                val protocol = d.optString("protocol")
                CloudDriveInfo(d.optString("name").ifEmpty { protocol }, "$protocol://", protocol)
            })
        }

    /** The user's remote folders that File Station mounts (remote_folder get_share). */
    override suspend fun getRemoteShareFolders(): CgiResult<List<FileItem>> =
        call({ get(cgi(null) + "?" + form("remote_folder", "subfunc" to "get_share", "owner_name" to params.userName)) }) { body ->
            val json = JSONObject(body)
            // The status is compared as a string, so "1" and the number 1 both pass.
            if (json.optString("status") != "1") failOf(json.optInt("status", 0))
            else {
                // A missing datas array gives an empty list rather than a failure.
                val arr = json.optJSONArray("datas") ?: JSONArray()
                CgiResult.Success((0 until arr.length()).map { i ->
                    val d = arr.getJSONObject(i)
                    // The thumbnail flag is true only for the value 1.
                    remoteRoot(d.optString("display"), d.optString("uri"), d.optString("protocol"), d.optInt("thumbnail") == 1)
                })
            }
        }

    /** A mounted remote as a share root at its [uri]; a cloud drive's is told apart by its protocol later. */
    private fun remoteRoot(display: String, uri: String, protocol: String, thumbnail: Boolean): FileItem =
        FileItem(path = Path.from(uri.trim('/'), display.ifEmpty { uri.trim('/') }), parentPath = emptyList(), source = source,
            type = Type.Folder.ShareRoot.RemoteDevice, attrs = Attrs.RemoteFolder(protocol, "", thumbnail))

    /**
     * Reads the server's local, IPv6, DDNS and external addresses and ports into one DomainIpInfo
     * and hands it to the cache callback.
     */
    override suspend fun getDomainList(): CgiResult<DomainIpInfo> =
        call({ get(cgi(null) + "?" + form("get_domain_ip_list")) }) { body ->
            val d: getDomainList = JacksonUtil.jsonMapper.readValue(body)
            if (d.status != 1) failOf(d.status)
            else {
                // Lists may be split by commas, semicolons or spaces: "a,b; c" gives [a, b, c],
                // and empty pieces are dropped.
                fun split(s: String) = s.split(',', ';', ' ').map { it.trim() }.filter { it.isNotEmpty() }
                // The list fields are used when filled, else the single-value fields; empty single
                // values become null.
                val info = DomainIpInfo(
                    localIpList = split(d.local_ip_list.ifEmpty { d.local_ip }),
                    local_ipv6_list = split(d.local_ipv6_list),
                    ddnsList = split(d.ddns_hn_list.ifEmpty { d.ddns_hn }),
                    myQnapCloud = d.mycloudnas_hn.ifEmpty { null },
                    deviceName = d.data?.myqnapcloud_device_name?.ifEmpty { null },
                    externalIp = d.external_ip.ifEmpty { null },
                    port = d.port, sslPort = d.sslPort, extPort = d.extPort, extSslPort = d.extSslPort,
                )
                // Cached only on success, and only when a callback was given.
                cacheShareCallback?.cacheDomainIpInfo(info)
                CgiResult.Success(info)
            }
        }

    // ------------------------------------------------------------------ archive, cipher, disks, media

    /**
     * compress: the chosen entries (names in [path]) go into [compressName] there; level, type
     * and update mode (1 add and replace .. 4 synchronise) default to normal, zip and 1.
     */
    override suspend fun doCompress(files: List<FileItem>?, destination: FileItem?, compressName: String?, password: String?,
        level: CompressLevel?, format: CompressFormat?, mode: CompressUpdateMode?): CgiResult<FileActionResult> {
        // Without entries or an archive name the call fails as FileNotExist with no request.
        if (files.isNullOrEmpty() || compressName.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // The archive goes to destination, or else to the first file's own folder.
        val path = destination?.pathString() ?: files[0].parentString()
        // An empty password is sent as null.
        val body = form("compress", "path" to path, "compress_name" to compressName, "pwd" to password?.ifEmpty { null },
            "level" to (level ?: CompressLevel.LEVEL_NORMAL).value, "type" to (format ?: CompressFormat.FORMAT_ZIP).value,
            "mode" to (mode?.ordinal ?: 0) + 1, *filesForm("compress_file", files.map { it.path.real }), "total" to files.size)
        // The CGI is picked from the archive's folder path.
        return call({ post(cgi(path), body) }, ::actionResult)
    }

    /** extract of [compressFile] into [target] (its own folder by default): all or the chosen entries. */
    override suspend fun extract(compressFile: FileItem?, files: List<FileItem>?, target: FileItem?, password: String?,
        duplicatedRule: DuplicatedRule?, mode: ExtractModePolicy?, pathMode: ExtractPathPolicy?): CgiResult<FileActionResult> {
        // Only the archive is required; a null files list means everything is extracted.
        if (compressFile == null) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // Part extraction needs both the EXTRACT_SELECTED mode and a list; any other mode extracts
        // all even when files are given.
        val part = mode == ExtractModePolicy.EXTRACT_SELECTED && files != null
        // The archive is named by its full path, and the output defaults to its own folder; only
        // DuplicatedRule.Overwrite sets overwrite 1.
        val body = form("extract", "extract_file" to compressFile.pathString(),
            "dest_path" to (target?.pathString() ?: compressFile.parentString()), "code_page" to "UTF-8",
            "overwrite" to if (duplicatedRule == DuplicatedRule.Overwrite) 1 else 0, "pwd" to password?.ifEmpty { null },
            "mode" to if (part) "extract_part" else "extract_all",
            *(if (part) filesForm("part_file", files!!.map { it.path.real }) + ("part_total" to files.size) else emptyArray()),
            "path_mode" to if (pathMode == ExtractPathPolicy.RULE_NO_EXTRACT_PATHS) "none" else "full")
        // The CGI is picked from the archive's own path.
        return call({ post(cgi(compressFile.pathString()), body) }, ::actionResult)
    }
    /**
     * Extraction progress is not polled here; the answer is whatever unsupported() returns.
     */
    override suspend fun getExtractStatus(pid: String?, compressFile: FileItem?, target: FileItem?): CgiResult<FileActionResult> = unsupported()
    /**
     * keep 1 keeps the plain files after they are encrypted.
     */
    override suspend fun encrypt(files: List<FileItem>?, target: FileItem?, password: String?, duplicatedRule: DuplicatedRule?, keepFile: Boolean): CgiResult<FileActionResult> =
        cipher("encrypt", files, target, password, duplicatedRule, "keep" to if (keepFile) 1 else 0)

    /**
     * Same request as encrypt with subfunc decrypt and no keep field.
     */
    override suspend fun decrypt(files: List<FileItem>?, target: FileItem?, password: String?, duplicatedRule: DuplicatedRule?): CgiResult<FileActionResult> =
        cipher("decrypt", files, target, password, duplicatedRule)

    /** func=cipher&subfunc=.. in the URL, the rest posted; mode is the duplicate rule's value. */
    private suspend fun cipher(subfunc: String, files: List<FileItem>?, target: FileItem?, password: String?,
        rule: DuplicatedRule?, vararg extra: Pair<String, Any?>): CgiResult<FileActionResult> {
        // Encrypt and decrypt need at least one file; names are sent under the first file's
        // parent.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // The source folder also serves as the default output folder.
        val source = files[0].parentString()
        // func, subfunc and the sid go in the query string, so the server sees them even though
        // the rest is posted.
        val url = cgi(source) + "?func=cipher&subfunc=" + subfunc + "&sid=" + enc(conn.sid)
        // An empty password is sent as null.
        val body = form("cipher", "passwd" to password?.ifEmpty { null }, "dest_path" to (target?.pathString() ?: source),
            "source_path" to source, *filesForm("source_file", files.map { it.path.real }), "source_total" to files.size,
            "mode" to (rule ?: DuplicatedRule.Overwrite).preference, *extra)
        // The reply is read by actionResult.
        return call({ post(url, body) }, ::actionResult)
    }

    /**
     * Built on first use, so calls that never read XML through Jackson never build it; unknown XML
     * fields are ignored instead of failing the read.
     */
    private val xmlMapper by lazy {
        XmlMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    /** The text of the [index]th <[name]> of an XML reply (CDATA or not); empty when there is none. */
    private fun xmlTag(body: String, name: String, index: Int = 0): String =
        Regex("<$name>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</$name>", RegexOption.DOT_MATCHES_ALL).findAll(body)
            .elementAtOrNull(index)?.groupValues?.get(1)?.trim().orEmpty()

    /** wizReq.cgi's share_unlock/share_lock of a share root: result 0 is done. */
    private suspend fun shareLock(wizFunc: String, share: FileItem?, vararg extra: Pair<String, Any?>): CgiResult<Boolean> {
        // A null share fails without a request.
        share ?: return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // share_name and every extra pair are URL-encoded, with the value's toString, so a null
        // value is sent as the text "null".
        val body = "share_name=" + enc(share.path.real) + extra.joinToString("") { (k, v) -> "&" + k + "=" + enc(v.toString()) }
        // Any reply that parses counts as an answer; a result tag other than "0", or none, gives
        // Success(false), not a Fail.
        return call({ post(urlPrefix + "/cgi-bin/wizReq.cgi?wiz_func=" + wizFunc + "&sid=" + enc(conn.sid), body) }) { reply ->
            CgiResult.Success(xmlTag(reply, "result") == "0")
        }
    }

    /**
     * unlock_type 0 sends the key as text; saveKey is sent as "yes" or "no".
     */
    override suspend fun unlockSharedFolder(fileItem: FileItem?, key: String?, saveKey: Boolean): CgiResult<Boolean> =
        shareLock("share_unlock", fileItem, "unlock_type" to 0, "keyStr" to key.orEmpty(), "saveKey" to if (saveKey) "yes" else "no")

    /**
     * Locking needs only the share name.
     */
    override suspend fun lockSharedFolder(fileItem: FileItem?): CgiResult<Boolean> = shareLock("share_lock", fileItem)

    /**
     * Builds a devRequest.cgi URL for the usb_disk page with the given action and disk number.
     */
    private fun devRequest(todo: String, diskNo: Int): String = urlPrefix + "/cgi-bin/devices/devRequest.cgi?todo=" + todo +
        "&subfunc=usb_disk&disk_page=USB&sid=" + enc(conn.sid) + "&disk_no=" + diskNo

    /**
     * The external disks (devRequest.cgi usb_disk), each by its share name and disk number; a
     * NAS of the newer storage (storage_v2 1) lists them through disk_manage.cgi instead.
     */
    override suspend fun getExternalDisks(): CgiResult<List<DiskInfo>> {
        // The first refresh, of disk 1, decides both the storage kind and the disk count; a failed
        // or broken request ends the call with its code or exception.
        val first = when (val r = get(devRequest("refresh", 1))) {
            is ConnectResult.Success -> r.data
            is ConnectResult.Fail -> return CgiResult.Fail(FailReason.ErrorCode(r.errorCode))
            is ConnectResult.Error -> return CgiResult.Error(r.exception)
        }
        // When storage_v2 is 1 the disks are read from disk_manage.cgi instead, and this reply is
        // set aside.
        if (xmlTag(first, "storage_v2") == "1") return externalDisksSmb()
        // A missing or unparsable Disk_Num counts as 0 and gives an empty list.
        val count = xmlTag(first, "Disk_Num").toIntOrNull() ?: 0
        // One more refresh request is made for each disk after the first.
        val disks = (0 until count).map { i ->
            // each disk's own number is in its own reply
            val reply = if (i == 0) first else (get(devRequest("refresh", i + 1)) as? ConnectResult.Success)?.data.orEmpty()
            // All names come from the first reply, from its i-th Disk_List tag.
            val name = xmlTag(first, "Disk_List", i)
            // A reply that failed or lacks Disk_Selected falls back to i + 1, so the third disk
            // gets number 3.
            DiskInfo(xmlTag(reply, "Disk_Selected").toIntOrNull() ?: (i + 1), name, "/$name")
        }
        // Success even when some refreshes failed, since their numbers fell back above.
        return CgiResult.Success(disks)
    }

    /**
     * Reads all external volumes from disk_manage.cgi, marked as isSmb.
     */
    private suspend fun externalDisksSmb(): CgiResult<List<DiskInfo>> =
        call({ get(urlPrefix + "/cgi-bin/disk/disk_manage.cgi?&func=external_get_all&todo=refresh&sid=" + enc(conn.sid)) }) { body ->
            val reply: external_get_all = xmlMapper.readValue(body)
            // At most Disk_Num volumes are used; a null Disk_Vol gives none.
            CgiResult.Success(reply.Disk_Vol.orEmpty().take(reply.Disk_Num).map { v ->
                val name = v.Share_Folder.ifEmpty { v.Disk_List }
                // A volume with no share folder is named by its Disk_List; an unreadable
                // Disk_Selected becomes 0.
                DiskInfo(v.Disk_Selected.toIntOrNull() ?: 0, name, "/$name", isSmb = true)
            })
        }

    /** eject_all of disk [diskIndex]; on the newer storage its volume is removed through disk_manage.cgi. */
    override suspend fun removeExternalDisk(diskIndex: Int): CgiResult<Boolean> =
        when (val r = get(devRequest("eject_all", diskIndex))) {
            is ConnectResult.Success -> if (xmlTag(r.data, "storage_v2") == "1") removeExternalSMBDisk(diskIndex)
                else CgiResult.Success(xmlTag(r.data, "authPassed") == "1")
            is ConnectResult.Fail -> CgiResult.Fail(FailReason.ErrorCode(r.errorCode))
            is ConnectResult.Error -> CgiResult.Error(r.exception)
        }

    /**
     * The index goes out as volumeID unchanged, the same number the eject path passes in.
     */
    override suspend fun removeExternalSMBDisk(diskIndex: Int): CgiResult<Boolean> =
        call({ get(urlPrefix + "/cgi-bin/disk/disk_manage.cgi?func=external_disk_remove&sid=" + enc(conn.sid) + "&volumeID=" + diskIndex) }) { body ->
            val reply: external_disk_remove = xmlMapper.readValue(body)
            // Success(false) rather than a Fail when authPassed is not 1.
            CgiResult.Success(reply.authPassed == 1)
        }

    /**
     * Rebuilt from urlPrefix on each use.
     */
    private val cacheMountCgi: String get() = urlPrefix + "/cgi-bin/qpkg/CacheMount/cache_mount.cgi"

    /** The cloud services of the CacheMount package, by protocol. */
    override suspend fun getCacheMountCloudList(): CgiResult<List<CloudDriveInfo>> =
        call({ get(cacheMountCgi + "?func=get_cloud_list&sid=" + enc(conn.sid)) }) { body ->
            val reply: get_cloud_list = JacksonUtil.jsonMapper.readValue(body)
            // Each entry gives a protocol and its data; an empty name falls back to the protocol,
            // and the root address is the protocol plus "://".
            CgiResult.Success(reply.datas.orEmpty().map { (protocol, d) -> CloudDriveInfo(d.name.ifEmpty { protocol }, "$protocol://", protocol) })
        }

    /** The user's mounts of the CacheMount package (get_share). */
    override suspend fun getCacheMountShareFolders(): CgiResult<List<FileItem>> =
        call({ get(cacheMountCgi + "?func=get_share&sid=" + enc(conn.sid) + "&owner_name=" + enc(params.userName)) }) { body ->
            val reply: get_share = JacksonUtil.jsonMapper.readValue(body)
            // Here status 0 is the success value, unlike the remote_folder call, which expects 1.
            if (reply.status != 0) failOf(reply.status)
            else CgiResult.Success(reply.datas.map { remoteRoot(it.display, it.uri, it.protocol, it.thumbnail == 1) })
        }
    /** The transcode calls' URL: the Qsync sid when the server gave one, else the login sid. */
    private fun transcodeUrl(func: String, vararg pairs: Pair<String, Any?>): String =
        cgi(null) + "?func=" + func + "&sid=" + enc(connectInfo.qsyncSid.ifEmpty { conn.sid }) +
            pairs.filter { it.second != null }.joinToString("") { (k, v) -> "&" + k + "=" + enc(v.toString()) }

    /** video_ml_queue op 3: the files (of [folder], else of the first file's folder) queued at the resolution mask. */
    override suspend fun addToTranscodeQueue(files: List<FileItem>?, folder: FileItem?, resolution: Long): CgiResult<FileActionResult> {
        // Nothing to queue fails as FileNotExist before any request.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // transcodeUrl drops null pairs, so a resolution of 0 or less sends no mask at all.
        val url = transcodeUrl("video_ml_queue", "op" to 3, "subop" to 0, "path" to (folder?.pathString() ?: files[0].parentString()),
            "total" to files.size, *filesForm("filename", files.map { it.path.real }), "mask" to resolution.takeIf { it > 0 })
        // Sent as a GET with every field in the URL, read by actionResult.
        return call({ get(url) }, ::actionResult)
    }
    /**
     * No status is fetched; the answer is whatever unsupported() returns.
     */
    override suspend fun getOnTheFlyTranscodeStatus(file: FileItem?): CgiResult<est_transcode> = unsupported()
    /**
     * The pid is not used.
     */
    override suspend fun cancelOnTheFlyTranscode(file: FileItem?, pid: String?): CgiResult<Boolean> = unsupported()
    /** delete_transcode (mode 2): the transcoded copies of the files go. */
    override suspend fun deleteTranscode(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> {
        // As for queueing, an empty list fails at once.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // The folder defaults to the first file's parent, and all names are sent against it.
        val url = transcodeUrl("delete_transcode", "path" to (folder?.pathString() ?: files[0].parentString()),
            "file_total" to files.size, "mode" to 2, *filesForm("file_name", files.map { it.path.real }))
        // The reply is read by actionResult.
        return call({ get(url) }, ::actionResult)
    }
    /**
     * No queue entry is removed; the answer is whatever unsupported() returns.
     */
    override suspend fun deleteFromQueue(files: List<FileItem>?, folder: FileItem?): CgiResult<FileActionResult> = unsupported()
    /**
     * Every renderer call uses func qrpac with an op number, and the remaining pairs go through
     * form.
     */
    private fun qrpacUrl(op: Int, vararg pairs: Pair<String, Any?>): String = cgi(null) + "?" + form("qrpac", "op" to op, *pairs)

    /** A command whose top-level status 1 is done (play, stop, jump, seek). */
    private suspend fun qrpacCommand(op: Int, deviceId: String?, vararg pairs: Pair<String, Any?>): CgiResult<Int> =
        call({ get(qrpacUrl(op, "deviceId" to deviceId, *pairs)) }) { body ->
            val code = JSONObject(body).optInt("status", 0)
            // The reply's value is always 1 on success; any other status fails with that code.
            if (code == 1) CgiResult.Success(1) else failOf(code)
        }

    /** A command answered by the renderer in "response", whose status 0 is done (pause, next, previous, volume). */
    private suspend fun qrpacControl(op: Int, deviceId: String?, vararg pairs: Pair<String, Any?>): CgiResult<Int> =
        call({ get(qrpacUrl(op, "deviceId" to deviceId, *pairs)) }) { body ->
            val code = JSONObject(JSONObject(body).getString("response")).optInt("status", -1)
            // The renderer's reply is a JSON string inside the outer object, so it is parsed
            // twice; a missing nested status reads as -1 and fails.
            if (code == 0) CgiResult.Success(1) else CgiResult.Fail(FailReason.ErrorCode(code))
        }

    /** Seconds of a renderer's time, given as HH:mm:ss or as seconds; 0 when unknown. */
    private fun seconds(time: String): Long =
        time.split(':').fold(0L) { acc, part -> acc * 60 + (part.trim().toLongOrNull() ?: return 0L) }

    /** qrpac op 1: the renderers the NAS sees, those that play [filterType]'s kind ("image" and "photo" alike). */
    override suspend fun dmcGetDeviceList(filterType: Type?): CgiResult<List<RenderDevice>> {
        // Maps the file type to the kind text matched against each renderer's type; any other
        // type, or null, gives "" and keeps every renderer.
        val kind = when (filterType) {
            is Type.File.Video -> "video"
            is Type.File.Audio -> "audio"
            is Type.File.Image -> "image"
            else -> ""
        }
        // Device listing is op 1 with no device id.
        return call({ get(qrpacUrl(1)) }) { body ->
            val reply: getRenderDeviceList = JacksonUtil.jsonMapper.readValue(body)
            // This listing succeeds on status 0.
            if (reply.status != 0) CgiResult.Fail(FailReason.ErrorCode(reply.status))
            else CgiResult.Success(reply.devices.mapNotNull { it.device }
                .filter { kind.isEmpty() || it.type.contains(kind) || (kind == "image" && it.type.contains("photo")) }
                .map { RenderDevice(it.deviceId, it.deviceName, it.type, it.maxVolume.toIntOrNull() ?: 0) })
        }
    }

    /**
     * qrpac op 5 (op 24 with the track to start from, counted from 0): the renderer plays the files,
     * named in the first one's folder; the reply's title names the renderer's new playlist.
     */
    override suspend fun dmcAddPlayList(deviceId: String?, playItems: List<String>?, startIndex: Int): CgiResult<String> {
        // Nothing to play fails before any request.
        if (playItems.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // The folder is taken from the first item's path: "/Music/a.mp3" gives "/Music" and
        // "/a.mp3" gives "/"; the other items are sent by name only, so they are expected in that
        // same folder.
        val path = playItems[0].substringBeforeLast('/').ifEmpty { "/" }
        // A start index above 0 switches to op 24 and sends it as track; 0 or less uses op 5 with
        // no starting track.
        val body = form("qrpac", "op" to if (startIndex > 0) 24 else 5, "deviceId" to deviceId, "filecount" to playItems.size,
            "path" to path, "track" to startIndex.takeIf { it > 0 }, *filesForm("filename", playItems.map { it.substringAfterLast('/') }))
        // Posted, unlike the other renderer calls, so long name lists stay out of the URL.
        return call({ post(cgi(path), body) }) { reply ->
            val json = JSONObject(reply)
            val code = json.optInt("status", 0)
            // On status 1 the title is returned for later playlist reads; any other status fails
            // with its code.
            if (code == 1) CgiResult.Success(json.optString("title")) else failOf(code)
        }
    }

    /** qrpac op 4: the renderer's state, its nested status 0 when it answered. */
    override suspend fun dmcGetPlayerStatus(deviceId: String?): CgiResult<PlayerStatus> =
        call({ get(qrpacUrl(4, "deviceId" to deviceId)) }) { body ->
            val reply: getPlayerStatus = JacksonUtil.jsonMapper.readValue(body)
            // response is JSON text inside the reply, read a second time into DmcPlayerStatus.
            val s: DmcPlayerStatus = JacksonUtil.jsonMapper.readValue(reply.response)
            // The nested status is text; "0" succeeds, anything else fails with its number, or -1
            // when it is not one.
            if (s.status != "0") CgiResult.Fail(FailReason.ErrorCode(s.status.toIntOrNull() ?: -1))
            else CgiResult.Success(PlayerStatus(s.volume.toIntOrNull() ?: 0, s.currTrack.toIntOrNull() ?: -1, s.playlistTitle,
                seconds(s.currTime), seconds(s.totalTime), s.playerState))
        }

    /** qrpac op 3: [count] entries of playlist [playListId] from [start] (pages counted from 1). */
    override suspend fun dmcGetPlayList(playListId: String?, start: Int, count: Int): CgiResult<List<PlayItem>> {
        // A count below 1 is raised to 1, so the page math never divides by zero.
        val size = count.coerceAtLeast(1)
        // Offsets become pages counted from 1: start 40 with count 20 asks for page 3.
        return call({ get(qrpacUrl(3, "title" to playListId, "p" to start / size + 1, "c" to size)) }) { body ->
            val reply: getPlayList = JacksonUtil.jsonMapper.readValue(body)
            // Entries without an item are skipped, and each play item is labelled by the last part
            // of its content path.
            if (reply.status != 0) CgiResult.Fail(FailReason.ErrorCode(reply.status))
            else CgiResult.Success(reply.items.mapNotNull { it.item }.map { PlayItem(it.content, it.content.substringAfterLast('/')) })
        }
    }

    /**
     * Play and stop are checked by the top-level status; pause, next and previous by the
     * renderer's nested status.
     */
    override suspend fun dmcPlay(deviceId: String?): CgiResult<Int> = qrpacCommand(5, deviceId)
    override suspend fun dmcPause(deviceId: String?): CgiResult<Int> = qrpacControl(7, deviceId)
    override suspend fun dmcNext(deviceId: String?): CgiResult<Int> = qrpacControl(8, deviceId)
    override suspend fun dmcPrev(deviceId: String?): CgiResult<Int> = qrpacControl(9, deviceId)
    override suspend fun dmcStop(deviceId: String?): CgiResult<Int> = qrpacCommand(6, deviceId)

    /** qrpac op 13: the position as HH:mm:ss. */
    override suspend fun dmcSeek(deviceId: String?, seekTimeMs: Long): CgiResult<Int> {
        // Milliseconds are cut to whole seconds, and negatives become 0.
        val s = (seekTimeMs / 1000).coerceAtLeast(0)
        // 3723000 ms is sent as "01:02:03".
        return qrpacCommand(13, deviceId, "ss" to String.format(Locale.US, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60))
    }

    /**
     * track is the playlist index sent unchanged.
     */
    override suspend fun dmcJump(deviceId: String?, idx: Int): CgiResult<Int> = qrpacCommand(12, deviceId, "track" to idx)
    /**
     * Volume is passed on without a range check.
     */
    override suspend fun dmcSetVolume(deviceId: String?, volume: Int): CgiResult<Int> = qrpacControl(15, deviceId, "volume" to volume)
    /**
     * Volume is not read here; the answer is whatever unsupported() returns.
     */
    override suspend fun dmcGetVolume(deviceId: String?): CgiResult<Int> = unsupported()
    /** The transcoding plug-in's state, from the Qsync CGI (func=get_transcode_information). */
    override suspend fun getCayinPluginInfo(): CgiResult<CayinInfo> =
        call({ get(urlPrefix + "/cgi-bin/qsync/qsyncsrv.cgi?func=get_transcode_information&sid=" + enc(conn.sid)) }) { body ->
            val json = JSONObject(body)
            // A reply is taken as info only when it has cayin_enable; otherwise its status, or 0,
            // becomes the failure.
            if (!json.has("cayin_enable")) failOf(json.optInt("status", 0))
            else CgiResult.Success(JacksonUtil.jsonMapper.readValue<CayinInfo>(body))
        }
    /**
     * None of the HLS calls make a request; each answer is whatever unsupported() returns.
     */
    override suspend fun getHlsPlayUrl(url: String?, tid: Long): CgiResult<String> = unsupported()
    override suspend fun keepHlsAlive(tid: Long): CgiResult<Boolean> = unsupported()
    override suspend fun stopHls(tid: Long): CgiResult<Boolean> = unsupported()
    /**
     * Transcoding capability is not asked for here either.
     */
    override suspend fun getCapability(): CgiResult<hwts> = unsupported()

    // ------------------------------------------------------------------ qsync

    override suspend fun getTeamFolders(shareType: QfileApi.QsyncApi.EventType): CgiResult<List<FileItem>> {
        // Without a qsync sid the function returns unsupported() at once, from inside ifEmpty.
        val qsid = connectInfo.qsyncSid.ifEmpty { return unsupported() }
        // ShareByMe asks for event type 4, every other type 8, with fixed status 32 and one range
        // of up to 65536 folders.
        val url = urlPrefix + "/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_list&sid=" + enc(qsid) +
            "&event_type=" + (if (shareType == QfileApi.QsyncApi.EventType.ShareByMe) 4 else 8) +
            "&event_status=32&list_mode=all&lower=0&upper=65536"
        // Status 0 succeeds here.
        return call({ get(url) }) { body ->
            val reply: qbox_team_folder_get_list = JacksonUtil.jsonMapper.readValue(body)
            // A non-zero status fails with that code; a missing folder list gives an empty
            // success.
            if (reply.status != 0) CgiResult.Fail(FailReason.ErrorCode(reply.status))
            else CgiResult.Success(reply.team_folder.orEmpty().map { f ->
                val full = f.path.toPathList()
                // The real name is the last level of the folder's path, falling back to its name;
                // the shown name is always f.name.
                FileItem(path = Path.from(full.lastOrNull()?.real ?: f.name, f.name), parentPath = full.dropLast(1),
                    source = source, type = Type.Folder.ShareRoot.QsyncRoot.TeamFolderRoot)
            })
        }
    }

    /**
     * Asks the sync CGI for a session id for this client's uid, without a sid of its own.
     */
    override suspend fun getQsyncSid(): CgiResult<String> =
        call({ get(urlPrefix + "/cgi-bin/qsync/qsyncsrv.cgi?" + form("qbox_get_sid", "qbox_device_type" to 2, "uid" to uid)) }) { body ->
            val json = JSONObject(body)
            // A missing sid reads as empty text, which fails below even when status is 0.
            val sid = json.optString("sid")
            // Both status 0 and a non-empty sid are needed; a missing status becomes -1.
            if (json.optInt("status", -1) == 0 && sid.isNotEmpty()) CgiResult.Success(sid) else CgiResult.Fail(FailReason.ErrorCode(json.optInt("status", -1)))
        }

    /**
     * Reports whether the sync service is on both for the server and for this user.
     */
    override suspend fun getQsyncEnabled(): CgiResult<Boolean> {
        // With no qsync sid the answer is false and no request is made.
        val qsid = connectInfo.qsyncSid.ifEmpty { return CgiResult.Success(false) }
        return call({ get(urlPrefix + "/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_qbox_info&sid=" + enc(qsid)) }) { body ->
            val json = JSONObject(body)
            // Both flags must be 1; a reply missing either gives false, never a failure.
            CgiResult.Success(json.optInt("qbox_function_enable") == 1 && json.optInt("qbox_user_enable") == 1)
        }
    }

    // ------------------------------------------------------------------ share links

    private suspend fun createLink(files: List<FileItem>?, expireSec: Long, domainName: String?, ssl: Boolean,
        accessCode: String?, linkName: String?): CgiResult<List<CreateLinkResultItem>> {
        // Nothing to share fails before any request; all names are sent against the first file's
        // folder.
        if (files.isNullOrEmpty()) return CgiResult.Fail(FailReason.FileActionError(FileAction.Status.FileNotExist))
        // expire_time is in seconds, 0 for a link that never expires; empty code, host and name
        // are sent as null.
        val body = form("get_share_link", "path" to files[0].parentString(), *filesForm("file_name", files.map { it.path.real }),
            "file_total" to files.size, "expire_time" to expireSec, "access_code" to accessCode?.ifEmpty { null },
            "ssl" to if (ssl) 1 else 0, "hostname" to domainName?.ifEmpty { null }, "link_name" to linkName?.ifEmpty { null })
        // Link creation is posted to the CGI chosen with no path.
        return call({ post(cgi(null), body) }) { reply ->
            val json = JSONObject(reply)
            val code = json.optInt("status", 0)
            // Only status 1 yields links; any other value becomes the failure.
            if (code != 1) failOf(code)
            else {
                // A success with no links array gives an empty list.
                val links = json.optJSONArray("links") ?: JSONArray()
                CgiResult.Success((0 until links.length()).map { i ->
                    val l = links.getJSONObject(i)
                    // Missing fields become empty strings rather than failing the item.
                    CreateLinkResultItem(l.optString("filename"), l.optString("ssid"), l.optString("link_url"))
                })
            }
        }
    }

    /**
     * Expiry is now in seconds plus the span: day 1 and hour 2 add 93600 seconds, and day * 24L
     * keeps the product in Long.
     */
    override suspend fun createLinkByExpireInTime(files: List<FileItem>?, day: Int, hour: Int, domainName: String?,
        doCreateSslLink: Boolean, accessCode: String?, uploadToFolder: Boolean, linkName: String?) =
        createLink(files, System.currentTimeMillis() / 1000 + (day * 24L + hour) * 3600L, domainName, doCreateSslLink, accessCode, linkName)

    /**
     * The end time in milliseconds becomes seconds, so 1700000000500 is sent as 1700000000.
     */
    override suspend fun createLinkByExpireUntilDateTime(files: List<FileItem>?, untilTimeMs: Long, domainName: String?,
        doCreateSslLink: Boolean, accessCode: String?, uploadToFolder: Boolean, linkName: String?) =
        createLink(files, untilTimeMs / 1000, domainName, doCreateSslLink, accessCode, linkName)

    /**
     * Expiry 0 is used for links with no end.
     */
    override suspend fun createLinkByAlwaysValid(files: List<FileItem>?, domainName: String?, doCreateSslLink: Boolean,
        accessCode: String?, uploadToFolder: Boolean, linkName: String?) =
        createLink(files, 0L, domainName, doCreateSslLink, accessCode, linkName)

    /**
     * Fetches up to 10000 links in one page, sorted on the server.
     */
    private suspend fun linkList(compareType: LinksSort?, direction: Direction?, withMe: Boolean): CgiResult<ShareLinkAllData> {
        // Expiry and size have their own keys; null and every other choice sort by link name.
        val sort = when (compareType) {
            LinksSort.Expire -> "expire_time"
            LinksSort.Size -> "filesize"
            else -> "link_name"
        }
        // with_me is sent as 1 for links shared with the user and as null otherwise.
        return call({ get(cgi(null) + "?" + form("get_share_list", "sort" to sort, "dir" to dirKey(direction), "start" to 0,
            "limit" to 10000, "with_me" to if (withMe) 1 else null)) }) { body ->
            val reply: GetShareLinkList = JacksonUtil.jsonMapper.readValue(body)
            // Status 1 succeeds here.
            if (reply.status != 1) failOf(reply.status)
            else {
                // Entries are changed in place: an empty download_link takes link_url, so callers
                // always find an address there when either field is set.
                reply.datas.forEach { if (it.download_link.isEmpty()) it.download_link = it.link_url }
                // The total comes from the reply, not from the list size.
                CgiResult.Success(ShareLinkAllData(reply.total, reply.datas))
            }
        }
    }

    /**
     * The with-me list.
     */
    override suspend fun getLinkWithMeList(compareType: LinksSort?, compareDirection: Direction?) = linkList(compareType, compareDirection, true)
    /**
     * The by-me list: same request without with_me 1.
     */
    override suspend fun getShareLinkByMeList(compareType: LinksSort?, compareDirection: Direction?) = linkList(compareType, compareDirection, false)

    /**
     * A null ssid is still sent; whatever the server answers decides the result.
     */
    override suspend fun deleteLinkNewVersion(ssid: String?): CgiResult<Boolean> =
        call({ get(cgi(null) + "?" + form("delete_share", "ssid" to ssid)) }) { body ->
            val code = JSONObject(body).optInt("status", 0)
            // Only status 1 succeeds.
            if (code == 1) CgiResult.Success(true) else failOf(code)
        }

    // ------------------------------------------------------------------ system, favourites, tasks

    override suspend fun getSystemInfo(cancelCtrl: QBW_CommandResultController?, timeoutMs: Int): CgiResult<SystemInfo> =
        call({ withContext(Dispatchers.IO) { Connections.doGet(cgi(null) + "?" + form("get_sys_setting"), false, timeoutMs, serverUid, resultCtrl = cancelCtrl) } }) { body ->
            val j = JSONObject(body)
            // Status must be 1; that same value, or 0 when it is absent, becomes the failure.
            if (j.optInt("status", 0) != 1) failOf(j.optInt("status", 0))
            else CgiResult.Success(SystemInfo.Qts(
                qsyncVersion = j.optString("qsync_version"),
                showQsync = j.optInt("show_qsync") == 1,
                funcBit = j.optInt("func_bits"),
                transcodeServerStatus = j.optInt("transcode_server_status"),
                showThumbnail = j.optInt("thumbnail") == 1,
                supportVideoTranscode = j.optInt("QTranscode") == 1 || j.optInt("hwts") == 1,
                enableCloudLink = j.optInt("cloud_link_enable") == 1,
                supportCacheMount = j.optInt("cachemount") == 1 && j.optInt("cm_status") == 1,
                videoStationVersion = j.optString("video_version"),
                isVideoStationEnable = j.optInt("video_enable") == 1 || j.optBoolean("video_enable"),
            ))
        }

    /**
     * Favourites live in userConfig.cgi, not the file CGI, and use connectInfo.sid.
     */
    private fun favoriteUrl(): String = urlPrefix + "/cgi-bin/userConfig.cgi"

    /**
     * Reads the user's favourite folders, stored as JSON text inside the user config.
     */
    override suspend fun getMyFavorite(): CgiResult<List<FileItem>> =
        call({ get(favoriteUrl() + "?func=get_all&sid=" + enc(connectInfo.sid)) }) { body ->
            val json = JSONObject(body)
            // Success is a "success" field with the text "true"; otherwise status, or 0, is the
            // failure code.
            if (json.optString("success") != "true") CgiResult.Fail(FailReason.ErrorCode(json.optInt("status", 0)))
            else {
                // myFavorite is itself JSON text; a missing common object or empty value becomes
                // "[]" and so an empty list.
                val raw = json.optJSONObject("common")?.optString("myFavorite").orEmpty().ifEmpty { "[]" }
                // Text that is not a JSON array makes JSONArray throw here.
                val arr = JSONArray(raw)
                val items = (0 until arr.length()).map { i ->
                    val f = arr.getJSONObject(i)
                    // The stored path is kept whole as the item's one real level; an entry without
                    // a name shows the last part of its path.
                    val path = f.optString("path")
                    FileItem(path = Path.from(path, f.optString("name").ifEmpty { path.substringAfterLast('/') }),
                        source = source, type = Type.Folder, category = 0B00010000)
                }
                // Cached only after a successful read, when a callback was given.
                cacheShareCallback?.cacheMyFavoriteFolder(items)
                CgiResult.Success(items)
            }
        }

    /**
     * Replaces the whole favourites list on the server with the given one.
     */
    override suspend fun setMyFavorite(myfavorites: List<FileItem>): CgiResult<Boolean> {
        val arr = JSONArray()
        // Each item is stored by its full path and its shown name, the same two fields
        // getMyFavorite reads back.
        myfavorites.forEach { arr.put(JSONObject().put("path", it.pathString()).put("name", it.name)) }
        // The JSON text is URL-encoded as one form value.
        val body = "func=set&sid=" + enc(connectInfo.sid) + "&common_myFavorite=" + enc(arr.toString())
        return call({ post(favoriteUrl(), body) }) { reply ->
            if (JSONObject(reply).optString("success") == "true") {
                // The cache follows the server only after it answered "true"; a refused save
                // leaves the cache as it was.
                cacheShareCallback?.cacheMyFavoriteFolder(myfavorites)
                CgiResult.Success(true)
            } else CgiResult.Fail()
        }
    }

    /** One daemon_list entry: copying 2 is done, 4 failed; any other state is still running. */
    private fun toStatus(fileAction: Long, t: JSONObject): FileActionStatus {
        // A missing copying field counts as 2, so such an entry is reported done.
        val status = when (t.optInt("copying", 2)) {
            2 -> FileAction.Status.Success
            4 -> FileAction.Status.Failure
            else -> FileAction.Status.Processing
        }
        // Percent text like "45.7" becomes 45, is kept within 0..100, and is 0 when it cannot be
        // read.
        return FileActionStatus(fileAction, t.optString("pid"), status,
            (t.optString("percent").toDoubleOrNull() ?: 0.0).toInt().coerceIn(0, 100), t.optInt("err_code", 0), t.optString("filename"), t.optLong("speed"))
    }

    /**
     * Lists daemon tasks; an empty taskId is sent as null.
     */
    override suspend fun getTaskStatusList(fileAction: Long, taskId: String?, username: String?): CgiResult<List<FileActionStatus>> =
        call({ post(cgi(null), form("daemon_list", "subfunc" to "list", "pid" to taskId?.ifEmpty { null })) }) { body ->
            val arr = JSONObject(body).optJSONArray("datas") ?: JSONArray()
            // No status check is made, and a reply without datas gives an empty list.
            CgiResult.Success((0 until arr.length()).map { toStatus(fileAction, arr.getJSONObject(it)) })
        }

    /** A task the NAS no longer lists has finished: it is reported done. */
    override suspend fun getTaskStatus(fileAction: Long, taskId: String?, involveQsync: Boolean): CgiResult<FileActionStatus> =
        when (val r = getTaskStatusList(fileAction, taskId, null)) {
            is CgiResult.Success -> CgiResult.Success(r.data?.firstOrNull { it.taskId == taskId }
                ?: FileActionStatus(fileAction, taskId ?: "", FileAction.Status.Success, 100))
            is CgiResult.Fail -> r
            is CgiResult.Error -> r
        }

    /**
     * Removes one daemon task by its pid.
     */
    override suspend fun removeTask(taskId: String?): CgiResult<Boolean> =
        call({ post(cgi(null), form("daemon_list", "subfunc" to "delete", "pid" to taskId)) }) { body ->
            val code = JSONObject(body).optInt("status", 0)
            // Only status 1 counts as removed.
            if (code == 1) CgiResult.Success(true) else failOf(code)
        }
}
