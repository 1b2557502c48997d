package com.zendavel.qfile.model.media.video.cayin

import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.CayinInfo

/**
 * Pure decision matrix mapping the state inputs to a play/dialog outcome.
 *
 * Order of precedence (top wins):
 *   1. transcode available and transcode failed  -> Dialog4TranscodeFailed
 *   2. transcode available                       -> Ready
 *   3. install in progress                       -> SilentFallbackInstalling
 *   4. QTS below 5.2                             -> Dialog3Legacy
 *   5. admin                                     -> Dialog1Admin
 *   6. otherwise                                 -> Dialog2NonAdmin
 */
object CayinStreamingGuidanceDecider {
    fun decide(
        cayinInfo: CayinInfo,
        isAdmin: Boolean,
        isQts52OrAbove: Boolean,
        context: GuidanceContext,
        installInProgress: Boolean,
        transcodeFailed: Boolean
    ): CayinGuidanceDecision {
        // The == true check treats null as unavailable, so an unknown state falls through to the
        // install checks below.
        if (cayinInfo.isTranscodeAvailable == true) {
            // transcodeFailed is consulted only when transcoding is available.
            return if (transcodeFailed) CayinGuidanceDecision.Dialog4TranscodeFailed
            else CayinGuidanceDecision.Ready
        }
        return when {
            // An install in progress suppresses every dialog, whatever the QTS version or admin
            // rights.
            installInProgress -> CayinGuidanceDecision.SilentFallbackInstalling
            !isQts52OrAbove -> CayinGuidanceDecision.Dialog3Legacy(context)
            isAdmin -> CayinGuidanceDecision.Dialog1Admin(context)
            else -> CayinGuidanceDecision.Dialog2NonAdmin(context)
        }
    }
}
