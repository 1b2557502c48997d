package com.zendavel.qfile.model.media.video.cayin

/**
 * Outcome of the CAYIN Media Viewer setup guidance check.
 */
sealed interface CayinGuidanceDecision {

    /** CAYIN is ready to use. */
    data object Ready : CayinGuidanceDecision

    /** An install is in progress; nothing is shown. */
    data object SilentFallbackInstalling : CayinGuidanceDecision

    /** Admin install prompt. */
    data class Dialog1Admin(
        val context: GuidanceContext,
    ) : CayinGuidanceDecision

    /** Non‑admin informational prompt. */
    data class Dialog2NonAdmin(
        val context: GuidanceContext,
    ) : CayinGuidanceDecision

    /** Legacy combined prompt. */
    data class Dialog3Legacy(
        val context: GuidanceContext,
    ) : CayinGuidanceDecision

    /** Transcode failed prompt. */
    data object Dialog4TranscodeFailed : CayinGuidanceDecision
}
