/*
 * Suspends on the model's getShareLinks; checkFetchTime runs this inside its job.
 */
package com.zendavel.qfile.ui.main.share.sharelink

suspend fun initShareLinks(model: LinksViewModel) {
  model.getShareLinks()
}
