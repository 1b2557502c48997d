package com.zendavel.qfile.repository.servers

import android.content.Context
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController

/**
 * Keeps the [ServerExtraData] of each server or QID, by its unique id. An id with nothing stored
 * yet gets the app-wide upload and download rules of the old versions and "always ask" for
 * copy/move.
 */
class ServerExtraHelper(context: Context, serverDb: QBW_ServerController) {

    private val appContext = context.applicationContext
    private val prefs by lazy { appContext.getSharedPreferences("server_extra_info", Context.MODE_PRIVATE) }

    fun getExtra(uid: String): ServerExtraData = synchronized(this) {
        if (!prefs.contains(key(uid, KEY_COPY_MOVE))) return initExtra()
        ServerExtraData(
            prefs.getInt(key(uid, KEY_COPY_MOVE), 999),
            prefs.getInt(key(uid, KEY_UPLOAD), 0),
            prefs.getInt(key(uid, KEY_DOWNLOAD), 0),
        )
    }

    fun insertOrUpdate(uid: String, data: ServerExtraData) = synchronized(this) {
        prefs.edit()
            .putInt(key(uid, KEY_COPY_MOVE), data.conflictStrategy)
            .putInt(key(uid, KEY_UPLOAD), data.uploadConflictStrategy)
            .putInt(key(uid, KEY_DOWNLOAD), data.downloadConflictStrategy)
            .apply()
    }

    private fun initExtra(): ServerExtraData {
        val global = appContext.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE)
        return ServerExtraData(999, global.getInt("upload_rule", 0), global.getInt("download_rule", 0))
    }

    private fun key(uid: String, field: String) = "$uid/$field"

    private companion object {
        const val KEY_COPY_MOVE = "copymove_policy"
        const val KEY_UPLOAD = "upload_policy"
        const val KEY_DOWNLOAD = "download_policy"
    }
}
