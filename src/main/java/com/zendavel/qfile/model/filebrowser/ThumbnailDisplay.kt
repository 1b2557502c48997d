/*
 * Holds one process-wide ThumbnailDisplayStateModel, which MmcInstallRunner calls once install
 * tracking ends.
 */
package com.zendavel.qfile.model.filebrowser

object ThumbnailDisplay {
    val info = ThumbnailDisplayStateModel()
}
