/*
 * Hosts a full-screen dialog that runs either the album or the folder auto-upload setup, chosen by
 * the Parcelable Args. Both view models are created with mContent as their store owner, so
 * fragments that look them up from that owner get the same instances. createInitialFragment starts
 * a coroutine that fills the chosen view model from resume data or from defaults. It also returns
 * the first page at once: a source or summary page for a new setup, or a confirm page when
 * resuming. initialFragmentStackName gives a back-stack name only when resuming.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.AlbumAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.FolderAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.MonitorFolderSummaryFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class FullScreenSetupAutoUploadDialogFragment: QBU_FullScreenToolbarDialogFragment() {

    companion object {
        const val SETUP_TYPE = "AutoUpload setType"
        const val REQUEST_GET_FULLSCREEN_SETUP_FINISH = "Request get full screen setup finish"
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }

    /**
     * Read lazily from arguments under the Args class-name key, so the first access throws
     * IllegalStateException if no arguments were set.
     */
    val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels({mContent})
    val setFolderVm: SetUpFolderAutoUploadVm by viewModels({mContent})

    override fun createInitialFragment(): Fragment {
        // setType 0 picks the album flow, and any other value falls to the folder flow, the same
        // test used throughout.
        val vm = if(args.setType == 0) setAlbumVm else setFolderVm
        // The coroutine is launched and not awaited, so the returned fragment can be shown before
        // the settings are filled.
        vm.viewModelScope.launch {
            // Restore settings from resume data if possible, otherwise fall back to defaults
            val resumeData = args.resumeData
            if(resumeData != null) {
                if(args.setType == 0) {
                    val albumConfig = AlbumAutoUploadConfig.fromResumeData(resumeData)
                    // A null config means the resume data could not be used, and the code falls
                    // through to defaults.
                    if(albumConfig != null) {
                        setAlbumVm.albumSetting.applyValues(albumConfig)
                        // Common settings are always reloaded from saved settings, never taken
                        // from the resume data.
                        setAlbumVm.commonSetting.applyValues(AutoUploadCommonConfig.loadSetting())
                        return@launch
                    }
                } else {
                    val folderConfig = FolderAutoUploadConfig.fromResumeData(resumeData)
                    if(folderConfig != null) {
                        setFolderVm.folderSetting.applyValues(folderConfig)
                        setFolderVm.commonSetting.applyValues(AutoUploadCommonConfig.loadSetting())
                        return@launch
                    }
                }
            }

            if(args.setType == 0) {
                setAlbumVm.albumSetting.applyDefaultValue()
                setAlbumVm.commonSetting.applyDefaultValue()
            } else {
                setFolderVm.folderSetting.applyDefaultValue()
                setFolderVm.commonSetting.applyDefaultValue()
            }
        }
        // Resume is decided only by resumeData being non-null, so a confirm page is shown even
        // when parsing fell back to defaults.
        val isResume = args.resumeData != null
        if(!isResume) {
            // The folder summary page gets Args(true) stored under its own Args class-name key.
            return if(args.setType == 0) SelectAlbumAutoUploadSourceFragment() else MonitorFolderSummaryFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(MonitorFolderSummaryFragment.Args::class.java.name, MonitorFolderSummaryFragment.Args(true))
                }
            }
        }

        return if(args.setType == 0) AlbumAutoUploadSettingConfirmFragment2() else FolderAutoUploadSettingConfirmFragment2()
    }

    override fun initialFragmentStackName(): String? {
        val isResume = args.resumeData != null
        if(!isResume) {
            return null
        }
        // Names the initial back-stack entry only in the resume case; a fresh setup returns null
        // above.
        return if(args.setType == 0) "Confrim Album AutoUpload Setting" else "Confirm folder AutoUpload Setting"
    }

    /**
     * resumeData defaults to null, which marks a fresh setup rather than a resumed one.
     */
    @Parcelize
    data class Args(val setType: Int, val resumeData: AutoUploadResumeData? = null): Parcelable
}
