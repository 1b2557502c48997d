package com.zendavel.qfile.ui.main.share.sharelink

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Starts a share link refresh when a newer fetch time arrives and no fetch is running.
 */
fun checkFetchTime(
  model: LinksViewModel,
  scope: CoroutineScope,
  dataFetchTime: Long
) {
  /* data still fresh or fetching */
  if (dataFetchTime <= 0L || dataFetchTime <= model.dataFetchTime) {
    return
  }
  val preJob = model.fetchingJob
  // A still-active earlier job blocks a new fetch, so refreshes never overlap.
  if (preJob != null && preJob.isActive) return
  // Stored so the next call can see this fetch.
  model.fetchingJob = scope.async {
    model._isFetching.value = true
    initShareLinks(model)
    model._isFetching.value = false
  }
}
