package com.zendavel.qfile.model.filebrowser

/**
 * Decision describing the thumbnail guidance behaviour to perform.
 */
sealed interface ThumbnailGuidanceDecision {

    /** Turn on thumbnail directly; no popup. */
    data object TurnOn : ThumbnailGuidanceDecision

    /** Popup dialog 1 — admin, enable FS. */
    data object Dialog1AdminEnableFs : ThumbnailGuidanceDecision

    /** Popup dialog 2 — non-admin, FS. */
    data object Dialog2NonAdminFs : ThumbnailGuidanceDecision

    /** Popup dialog 3 — admin, install MMC. */
    data object Dialog3AdminInstallMmc : ThumbnailGuidanceDecision

    /** Popup dialog 4 — non-admin, MMC. */
    data object Dialog4NonAdminMmc : ThumbnailGuidanceDecision
}
