/*
 * Suspends on the model's getDomainList and adds no logic of its own.
 */
package com.zendavel.qfile.ui.main.share.sharelink

suspend fun loadDomainList(model: LinksViewModel) {
   model.getDomainList()
}
