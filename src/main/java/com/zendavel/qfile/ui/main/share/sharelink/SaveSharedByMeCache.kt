/*
 * Writes the given items to QfileCache under the main server id and a fixed key, typed by
 * SharedByMeListType.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.model.cache.QfileCache

suspend fun saveSharedByMeCache(
  model: LinksViewModel,
  modifiedShareByMe: List<ShareLinkItem>
) {
  // The as String cast throws if appMainServerId holds null or a non-string value.
  QfileCache.manager.saveCache(
    model.sessions.appMainServerId.value as String,
    "Sharelink: Shared by me",
    modifiedShareByMe.toList(),
    SharedByMeListType()
  )
}
