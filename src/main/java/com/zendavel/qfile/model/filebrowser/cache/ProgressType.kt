/*
 * Lists the progress states a cached file listing can show.
 */
package com.zendavel.qfile.model.filebrowser.cache

enum class ProgressType {
    None,Loading,RemoteFetching,LoadMore
}
