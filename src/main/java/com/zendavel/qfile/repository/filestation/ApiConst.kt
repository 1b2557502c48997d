package com.zendavel.qfile.repository.filestation

import android.content.Context
import com.zendavel.qfile.R
import java.util.concurrent.ConcurrentHashMap

/**
 * Path rules shared by the API callers: the Qsync folder's fixed places, the names the app shows
 * for virtual levels, and per server a map from the path a user sees to the NAS path it stands
 * for (remote mounts), applied by [refineRemotePath].
 */
object ApiConst {
    const val QSYNC_ROOT = "/home/.Qsync"
    const val TEAM_FOLDER_PROTOCOL = "qtf://"
    const val SHARE_LINK_PREFIX = "ShareLinkPrefix?"

    private val remoteMaps = ConcurrentHashMap<String, MutableMap<String, String>>()

    /** The server's display-to-NAS path map, made empty on first use. */
    fun ensureRemoteMap(serverId: String): MutableMap<String, String> =
        remoteMaps.getOrPut(serverId) { ConcurrentHashMap() }

    /** The NAS path of [path]: its longest mapped leading folder is replaced by the mapped one. */
    fun refineRemotePath(path: String, remoteMap: Map<String, String>): String {
        val key = remoteMap.keys.filter { path == it || path.startsWith("$it/") }.maxByOrNull { it.length }
            ?: return path
        return remoteMap.getValue(key) + path.substring(key.length)
    }

    /** The Qsync folder as the user knows it: "/home/.Qsync/a" shows as "/Qsync/a". */
    fun refineQsyncPath(path: String): String =
        if (path == QSYNC_ROOT || path.startsWith("$QSYNC_ROOT/")) "/Qsync" + path.substring(QSYNC_ROOT.length) else path

    /** The name shown for a level that exists only in the app. */
    fun getFixDisplayName(context: Context, display: String): String = when (display) {
        ".Qsync", "Qsync" -> context.getString(R.string.qsync)
        "qtf:", TEAM_FOLDER_PROTOCOL -> context.getString(R.string.team_folder)
        else -> display
    }

    /** A path made readable: share-link hints, the Qsync folder and team folders by their names. */
    fun refineVirtualPath(context: Context, path: String): String = when {
        path.startsWith(SHARE_LINK_PREFIX) ->
            context.getString(R.string.share_link) + "/" + path.removePrefix(SHARE_LINK_PREFIX)
        path.startsWith(TEAM_FOLDER_PROTOCOL) ->
            "/" + context.getString(R.string.team_folder) + "/" + path.removePrefix(TEAM_FOLDER_PROTOCOL)
        path == QSYNC_ROOT || path.startsWith("$QSYNC_ROOT/") ->
            "/" + context.getString(R.string.qsync) + path.substring(QSYNC_ROOT.length)
        else -> path
    }
}
