/*
 * Collects the auto-upload preferences shared by both auto-upload types from Settings into one
 * immutable value. Each loadSetting call reads them anew, so an existing instance does not follow
 * later changes.
 */
package com.zendavel.qfile.model.filetransfer.autoupload

import com.zendavel.qfile.common.Settings

/** The auto-upload settings that album and folder auto-upload share. */
data class AutoUploadCommonConfig(
    val uploadUseMobileNetwork: Boolean,
    val useMobileNetworkToUploadVideo: Boolean,
    val isBackgroundUpload: Boolean,
    val uploadOnlyWhenCharging: Boolean,
    val ignoreQfileDownloadFolder: Boolean,
    val uploadHeifMode: Int,
    val generateThumbnailForRemote: Boolean,
    val checkFileIntegrity: Boolean,
) {
    companion object {
        /**
         * uploadUseMobileNetwork is the inverse of the Wi-Fi-only flag: turning Wi-Fi only on
         * gives false.
         */
        fun loadSetting(): AutoUploadCommonConfig = Settings().autoUpload.let {
            AutoUploadCommonConfig(
                uploadUseMobileNetwork = !it.isWifiOnly,
                useMobileNetworkToUploadVideo = it.allowVideoUploadUnderCellularNetwork,
                // Uploads run as scheduled work, which goes on with the app in the background.
                isBackgroundUpload = true,
                uploadOnlyWhenCharging = it.uploadOnlyOnCharging,
                ignoreQfileDownloadFolder = it.skipDownloadFolder,
                uploadHeifMode = it.heifTranscodeMode,
                generateThumbnailForRemote = it.generateThumbnail,
                checkFileIntegrity = it.isEnableUploadHashCheck,
            )
        }
    }
}
