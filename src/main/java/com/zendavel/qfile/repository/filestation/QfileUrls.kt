package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.session.Connections

/** URLs of NAS CGI calls that are loaded outside the API objects (Glide, media sessions). */
object QfileUrls {
    /**
     * The get_thumb URL of [filename] in the folder [path]; Qsync paths go through the Qsync CGI
     * with the Qsync sid when there is one. Null for a source with no File Station (local, QNE,
     * share link). The item's category bits ([fileCategory]) don't change the URL.
     */
    fun getThumbnailUrl(
        source: Source,
        connectInfo: ConnectInfo,
        path: String,
        filename: String,
        size: ThumbSize,
        fileCategory: Int,
    ): String? {
        if (source !is Source.Remote || source is Source.Remote.QNE || source is Source.Remote.ShareLink) return null
        if (filename.isEmpty()) return null
        val qsync = path.isQsyncPath() && connectInfo.qsyncSid.isNotEmpty()
        val cgi = if (qsync) "/cgi-bin/qsync/qsyncsrv.cgi" else "/cgi-bin/filemanager/utilRequest.cgi"
        val sid = if (qsync) connectInfo.qsyncSid else connectInfo.sid
        return connectInfo.urlPrefix + cgi + "?func=get_thumb&sid=" + Connections.encodeString(sid) +
            "&path=" + Connections.encodeString(path) + "&name=" + Connections.encodeString(filename) +
            "&size=" + size.size + "&option=3"
    }
}
