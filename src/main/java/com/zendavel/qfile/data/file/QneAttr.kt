package com.zendavel.qfile.data.file

/**
 * What a QNE item tells of itself: the [protocol] and [iconUrl] of a mounted remote, and whether
 * its media get thumbnails ([supportThumb]). A plain QNE file or share (no protocol) supports
 * them; a mounted remote only when its share says so.
 */
data class QneAttr(val protocol: String, val iconUrl: String, val supportThumb: Boolean)

/** The QNE facts of [item], or null when it carries no QNE attributes. */
fun QneAttr(item: FileItem): QneAttr? = when (val attrs = item.attrs) {
    is Attrs.FileQne -> QneAttr(attrs.protocol, attrs.iconUrl, attrs.protocol.isEmpty())
    is Attrs.RemoteFolder -> if (item.source is Source.Remote.QNE)
        QneAttr(attrs.protocol, attrs.iconUrl, attrs.showThumb) else null
    else -> null
}
