/*
 * Tells whether a fetch failure belongs to this caller's group and keys.
 */
package com.zendavel.qfile.model.filebrowser.cache

fun isOwnFetchFail(group: String, key: String, ownGroup: String, ownKeys: Collection<String>): Boolean =
    group == ownGroup && ownKeys.contains(key)
