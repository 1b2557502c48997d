package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.wrapper2.login.process.SessionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** 經由 [SessionModel.obtainSessionAsync] 為指定伺服器取得 session。 */
private fun CoroutineScope.obtainApiSession(serverId: String): Deferred<SessionModel.SessionResult> =
    QfileApplication.sessionModel.obtainSessionAsync(serverId)
