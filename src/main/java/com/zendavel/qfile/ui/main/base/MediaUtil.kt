/*
 * Decides whether real-time playback and transcoding are available on a server, and computes a
 * centred crop rectangle. Both check methods fetch system info and plugin info at the same time on
 * the IO dispatcher and wait for both to finish. Any failed result is treated as absent: system
 * info becomes null and plugin info becomes a default CayinInfo. Qts system flags are then
 * combined with firmware checks from isValidFW. getCropRegion is pure arithmetic and uses neither
 * request.
 */
package com.zendavel.qfile.ui.main.base

import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.file.SystemInfo
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

object MediaUtil {

    /**
     * Returns (available, plugin info, video station enabled to video station passing the 5.2.0
     * check). Failed or non-Qts system info gives false and leaves the pair as (false, false).
     */
    suspend fun checkRttRuntimeAvailable(api: QfileApi, server: QCL_Server): Triple<Boolean, CayinInfo, Pair<Boolean, Boolean>> {
        return withContext(Dispatchers.IO) {
            val systemInfo = async { api.getSystemInfo() }
            val cayinPluginInfo = async { api.media.getCayinPluginInfo() }

            // Both Deferreds must be complete before getCompleted is called, because getCompleted
            // throws on an unfinished Deferred.
            awaitAll(systemInfo, cayinPluginInfo)

            val systemInfoParam = (systemInfo.getCompleted() as? CgiResult.Success)?.data
            var cayinPluginInfoParam = (cayinPluginInfo.getCompleted() as? CgiResult.Success)?.data ?: CayinInfo()
            var isVideoStationEnable = false
            var videoStation52 = false
            val info =  if (systemInfoParam is SystemInfo.Qts){
                videoStation52 = isValidFW(systemInfoParam.videoStationVersion, "5.2.0")
                isVideoStationEnable = systemInfoParam.isVideoStationEnable
                // bit 4 of the function bits gates the runtime check
                if (hasBits(systemInfoParam.funcBit, 4L)) {
                    // When the server firmware passes the 4.5.1 check, plugin transcode support
                    // decides the result. Otherwise the video station version must pass the 5.2.0
                    // check.
                    if (isValidFW(server.fWversion, "4.5.1")) {
                        cayinPluginInfoParam.isTranscodeAvailable && systemInfoParam.isVideoStationEnable
                    } else {
                        videoStation52 && systemInfoParam.isVideoStationEnable
                    }
                } else {
                    // Without that bit, the runtime counts as available whatever the firmware or
                    // plugin.
                    true
                }
            } else { false }

            return@withContext Triple(info, cayinPluginInfoParam, isVideoStationEnable to videoStation52)
        }
    }

    /**
     * Returns (canTranscode, plugin info, qts52). qts52 is true only for a Qts server whose
     * firmware passes the 5.2.0 check.
     */
    suspend fun checkTranscodeAvailable(api: QfileApi, server: QCL_Server, isH265Video: Boolean): Triple<Boolean, CayinInfo, Boolean> {
        return withContext(Dispatchers.IO) {
            val systemInfo = async { api.getSystemInfo() }
            val cayinPluginInfo = async { api.media.getCayinPluginInfo() }

            awaitAll(systemInfo, cayinPluginInfo)

            val systemInfoParam = (systemInfo.getCompleted() as? CgiResult.Success)?.data
            var cayinPluginInfoParam = (cayinPluginInfo.getCompleted() as? CgiResult.Success)?.data ?: CayinInfo()
            val qtsSystem = systemInfoParam as? SystemInfo.Qts
            val fw = qtsSystem != null
            val qts52 = fw && isValidFW(server.fWversion, "5.2.0")
            // The if-expression result on each side is joined by &&, so the H.265 requirement
            // applies whether or not qts52 holds.
            val info =  if (fw && isValidFW(server.fWversion, "4.5.1")) {
                if (qts52) {
                    cayinPluginInfoParam.isTranscodeAvailable
                } else {
                    qtsSystem?.isVideoStationEnable == true && cayinPluginInfoParam.isTranscodeAvailable
                } &&
                if (isH265Video){ // hevc
                    cayinPluginInfoParam.supportH265()
                } else {
                    true
                }
            } else if (fw) {
                true
            } else {
                false
            }

            DebugLog.log("checkTranscodeAvailable fw=${server.fWversion} qts52=$qts52 vsEnable=${qtsSystem?.isVideoStationEnable} isH265=$isH265Video canDoTranscode=$info cayin=$cayinPluginInfoParam")
            return@withContext Triple(info, cayinPluginInfoParam, qts52)
        }
    }

    /**
     * Returns (x, y, (width, height)) for the largest region of the source that matches the view's
     * aspect ratio and is centred in the source.
     */
    fun getCropRegion(
        viewWidth: Int,
        viewHeight: Int,
        cropSourceWidth: Int,
        cropSourceHeight: Int
    ): Triple<Int, Int, Pair<Int, Int>> {
        // A zero height gives an infinite or NaN ratio, and NaN converts to 0 through toInt.
        val targetAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()
        val originalAspectRatio = cropSourceWidth.toFloat() / cropSourceHeight.toFloat()

        val cropWidth: Int
        val cropHeight: Int

        // Example: a 100x100 view (ratio 1.0) with a 200x100 source (ratio 2.0) takes the else
        // branch. That gives cropWidth 100, cropHeight 100, x 50 and y 0.
        if (targetAspectRatio > originalAspectRatio) {
            cropHeight = (cropSourceWidth.toFloat() / targetAspectRatio).toInt()
            cropWidth = cropSourceWidth
        } else {
            cropWidth = (cropSourceHeight.toFloat() * targetAspectRatio).toInt()
            cropHeight = cropSourceHeight
        }

        val x = (cropSourceWidth - cropWidth) / 2
        val y = (cropSourceHeight - cropHeight) / 2

        return Triple(x, y, Pair(cropWidth, cropHeight))
    }
}
