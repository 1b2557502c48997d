/*
 * Implements the multi-zone player and Cayin plugin group for a QNE server without sending any
 * request. Every method returns the base class's unsupported() Fail immediately and ignores its
 * arguments. Null device ids and out-of-range indexes or volumes are therefore never checked.
 */
package com.zendavel.qfile.repository.filestation.impl.qne

import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.media.multizone.PlayItem
import com.zendavel.qfile.model.media.multizone.PlayerStatus
import com.zendavel.qfile.model.media.multizone.RenderDevice
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.CgiShareData
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo

/**
 * Multi-zone players (DMC) and the Cayin plugin of a QNE server. The file service offers no
 * such calls, so each answers [com.zendavel.qfile.repository.filestation.FailReason.Unsupported].
 */
class MediaApiImpl(
    params: QfileApi.Params,
    cacheShareCb: CgiShareData.UpdateCallback? = null
) : QneApiBase(params, cacheShareCb), QfileApi.MediaApi {

    /**
     * The result is a Fail, not an empty list, so code that shows devices sees Unsupported instead
     * of zero devices.
     */
    override suspend fun dmcGetDeviceList(filterType: Type?): CgiResult<List<RenderDevice>> = unsupported()
    /**
     * No playlist id is returned, so a later dmcGetPlayList call has nothing to page through.
     */
    override suspend fun dmcAddPlayList(deviceId: String?, playItems: List<String>?, startIndex: Int): CgiResult<String> = unsupported()
    override suspend fun dmcGetPlayerStatus(deviceId: String?): CgiResult<PlayerStatus> = unsupported()
    override suspend fun dmcGetPlayList(playListId: String?, start: Int, count: Int): CgiResult<List<PlayItem>> = unsupported()
    /**
     * The play controls declare Int results but never produce one here; each Fail carries
     * FailReason.Unsupported.
     */
    override suspend fun dmcPlay(deviceId: String?): CgiResult<Int> = unsupported()
    override suspend fun dmcPause(deviceId: String?): CgiResult<Int> = unsupported()
    override suspend fun dmcNext(deviceId: String?): CgiResult<Int> = unsupported()
    override suspend fun dmcPrev(deviceId: String?): CgiResult<Int> = unsupported()
    override suspend fun dmcStop(deviceId: String?): CgiResult<Int> = unsupported()
    override suspend fun dmcSeek(deviceId: String?, seekTimeMs: Long): CgiResult<Int> = unsupported()
    override suspend fun dmcJump(deviceId: String?, idx: Int): CgiResult<Int> = unsupported()
    override suspend fun dmcSetVolume(deviceId: String?, volume: Int): CgiResult<Int> = unsupported()
    override suspend fun dmcGetVolume(deviceId: String?): CgiResult<Int> = unsupported()
    /**
     * The Cayin plugin query fails the same way, so no CayinInfo is ever built.
     */
    override suspend fun getCayinPluginInfo(): CgiResult<CayinInfo> = unsupported()
}
