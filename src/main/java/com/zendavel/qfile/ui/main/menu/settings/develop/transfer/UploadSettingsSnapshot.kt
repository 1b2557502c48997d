/*
 * Holds four upload preference flags captured for a speed test session.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

data class UploadSettingsSnapshot(
    val useMobileData: Boolean,
    val generateThumbnail: Boolean,
    val useCreateDateAsModifiedDate: Boolean,
    val checkFileIntegrity: Boolean,
)
