/*
 * Suspends on api.shareLink.getLinkWithMeList with the model's compareType and compareDirection,
 * returning its CgiResult unchanged; the model supplies only these sort settings.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.sharelinkmanagement.ShareLinkAllData
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi

suspend fun fetchLinkWithMe(
  api: QfileApi,
  model: LinksViewModel
): CgiResult<ShareLinkAllData> = api.shareLink
  .getLinkWithMeList(
    model.compareType,
    model.compareDirection
  )
