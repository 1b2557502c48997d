/*
 * Looks up saved auto-upload resume data through the helper, using the fragment's context. A null
 * result means callers have nothing to resume.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper

/**
 * This method MUST be called on IO thread
 */
internal suspend fun SettingFolderAutoUploadFragment.loadResumeData(): AutoUploadResumeData? {
    return AutoUploadResumeHelper.getResumeDate(requireContext(), 3)
}
