package com.zendavel.qfile.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.isQsyncPath
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.QpkgVolumeSelectDialog
import com.zendavel.qfile.ui.main.filebrowser.MediaSharingDataVm
import com.zendavel.qfile.ui.main.filebrowser.SelectLocalFileUploadDialogArgs
import com.zendavel.qfile.ui.main.filebrowser.SelectLocalFileUploadFullScreenDialog
import com.zendavel.qfile.ui.main.filebrowser.ThumbnailGuidanceController
import com.zendavel.qfile.ui.player.video.VideoDestinations
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Base of the NAS file pages that open files (the cloud pages have [com.zendavel.qfile.ui.main.cloud.BaseOpenObjectFragment]).
 * An opened file goes by its type to [doOpenPhoto], [doOpenVideo] or [doOpenAudio], which the
 * pages override; other files are downloaded and handed to another app. Its companion tracks
 * whether another app is showing a file this app handed over, which keeps the tunnels to the NAS
 * open until that app returns.
 */
abstract class BaseOpenFileFragment : BaseHandleToolbarIndicateFragment() {
    companion object {
        private val _isAppDoingActionView = MutableStateFlow(false)

        /** True from handing a file to another app until its result comes back. */
        val isAppDoingActionView: StateFlow<Boolean> = _isAppDoingActionView

        /** The other app returned (its result launcher ran). */
        fun notifyActionViewFinished() {
            _isAppDoingActionView.value = false
        }

        /**
         * Hands the stream URL of [file] (the NAS viewer call of the main server's session) to
         * another app with ACTION_VIEW through [launcher], whose callback must call
         * [notifyActionViewFinished]. A [resolution] other than the original asks the NAS for that
         * transcoded format, in real time when its second value is set.
         */
        fun streamToOtherApp(
            fragment: Fragment,
            file: FileItem,
            resolution: Pair<Long, Boolean>?,
            launcher: ActivityResultLauncher<Intent>
        ) {
            val context = fragment.context ?: return
            val url = QfileApiShareDataManager.getConnectInfo()?.let { getStreamUrl(it, file, resolution) }
            if (url == null) {
                Toast.makeText(context, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), QfileApplication.MimeTypes.getMimeType(file.name) ?: "video/*")
            _isAppDoingActionView.value = true
            try {
                launcher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                _isAppDoingActionView.value = false
                Toast.makeText(context, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show()
            }
        }

        /** The get_viewer URL of [file]; Qsync paths go through the Qsync CGI when there is a Qsync sid. */
        internal fun getStreamUrl(connectInfo: ConnectInfo, file: FileItem, resolution: Pair<Long, Boolean>?): String {
            val fullPath = file.fullDisplayPathStringWithRealPathInfo
            val folder = fullPath.parentPath().ifEmpty { "/" }
            val qsync = fullPath.isQsyncPath() && connectInfo.qsyncSid.isNotEmpty()
            val cgi = if (qsync) "/cgi-bin/qsync/qsyncsrv.cgi" else "/cgi-bin/filemanager/utilRequest.cgi"
            val sid = if (qsync) connectInfo.qsyncSid else connectInfo.sid
            var url = connectInfo.urlPrefix + cgi + "?func=get_viewer&sid=" + Connections.encodeString(sid) +
                "&source_path=" + Connections.encodeString(folder) +
                "&source_file=" + Connections.encodeString(fullPath.getName())
            // The resolution is one bit, 1 shl its code: 0 is the original, 1..5 are 240p..1080p.
            val format = when (resolution?.first?.let { java.lang.Long.numberOfTrailingZeros(it) }) {
                1 -> "240"
                2 -> "360"
                3 -> "480"
                4 -> "720"
                5 -> "1080"
                else -> null
            }
            if (format != null) {
                url += "&format=mp4_$format"
                if (resolution?.second == true) url += "&rtt=1"
            }
            return url
        }
    }

    /** The page's thumbnail guidance; the dialog results it waits for are passed on to it. */
    internal open val thumbnailGuidance: ThumbnailGuidanceController? = null

    val fileActionVm: FileActionViewModel by viewModels()
    val setting = Settings()
    protected val mediaShareData: MediaSharingDataVm by viewModels()

    /** The folder files are uploaded to; null where the page has none. */
    open fun getUploadDestination(): FileItem? = null

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialogKey = MaterialMessageDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(dialogKey, viewLifecycleOwner) { _, result ->
            (result.get(dialogKey) as? MaterialMessageDialog.Result)?.let { thumbnailGuidance?.onDialogResult(it) }
        }
        val volumeKey = QpkgVolumeSelectDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(volumeKey, viewLifecycleOwner) { _, result ->
            (result.get(volumeKey) as? QpkgVolumeSelectDialog.Result)?.let { thumbnailGuidance?.onVolumeResult(it) }
        }
        setUpMediaOpenNavigation()
    }

    /**
     * The upload menu's storage sources ask for the storage permission first (the picked source
     * travels in the permission args); once granted, the local file picker opens for
     * [getUploadDestination]. A denied permission does nothing.
     */
    fun setupUploadDialogResult() {
        childFragmentManager.setFragmentResultListener("upload menu result", viewLifecycleOwner) { _, bundle ->
            val actionId = bundle.getInt("upload menu result")
            if (actionId == R.id.from_download_folder || actionId == R.id.from_album || actionId == R.id.from_storage) {
                val arg = StoragePermissionHandlerFragmentArgs(
                    "", false, false, false, actionId,
                    QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name),
                    QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name)
                )
                val permissionFragment = StoragePermissionHandlerFragment::class.createInstance()
                permissionFragment.arguments = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, arg)
                }
                permissionFragment.show(childFragmentManager, null)
            }
        }
        val resultKey = StoragePermissionHandlerFragmentResult::class.java.name
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { _, result ->
            val r = result.get(resultKey) as? StoragePermissionHandlerFragmentResult ?: return@setFragmentResultListener
            if (!r.isGrant) return@setFragmentResultListener
            if (r.action == R.id.from_download_folder || r.action == R.id.from_storage || r.action == R.id.from_album) {
                val destination = getUploadDestination()
                val crtPath = ArrayList(destination?.fullPathList() ?: emptyList())
                findDialogHost().navigateTo(
                    QBU_DialogDestination(
                        "SelectLocalFileUploadFullScreenDialog",
                        SelectLocalFileUploadFullScreenDialog::class.java.name,
                        bundleOf(
                            "select local file args" to SelectLocalFileUploadDialogArgs(
                                destination, crtPath, r.action == R.id.from_download_folder
                            )
                        ),
                        "",
                        false
                    )
                )
            }
        }
        childFragmentManager.setFragmentResultListener("Confirm add upload task", this) { _, _ ->
            onUploadTaskAdded()
        }
    }

    /** The video waiting in mediaShareData is opened with the player the user picked. */
    fun setUpMediaOpenNavigation() {
        childFragmentManager.setFragmentResultListener("Player Type", this) { _, bundle ->
            val video = mediaShareData.openVideoCache ?: return@setFragmentResultListener
            doOpenVideo(video, bundle.getInt("Player Type"), mediaShareData.resolutionInfo)
        }
    }

    /**
     * Opens the file of [task] by its type. A video is kept in mediaShareData (with the original
     * resolution unless one was chosen) and opened with the player of the settings; files that no
     * in-app player shows are downloaded and handed to another app.
     */
    fun openTaskData(task: FileTask.Open) {
        val file = task.file
        when (file.type) {
            is Type.File.Image -> openPhoto(file)
            is Type.File.Audio -> openAudio(file)
            is Type.File.Video -> openVideo(file)
            is Type.Folder -> {}
            // downloaded, then opened by another app: the action sheet runs the task (as on the recent page)
            else -> dialogHost.navigateTo(
                FileActionDestinations.showFileActionRootDialog(FileActionBottomSheetDialogArgs(FileTask.DownloadThenOpenWithOther(file)))
            )
        }
    }

    fun openPhoto(photo: FileItem) = doOpenPhoto(photo)

    fun openAudio(audio: FileItem) = doOpenAudio(audio)

    /**
     * Opens [video] with the player of the settings ("always ask me", 3, asks for it first), at the
     * quality the settings remember, else the one chosen last (the original if none).
     */
    fun openVideo(video: FileItem) {
        mediaShareData.openVideoCache = video
        // a remembered quality is its code (0 original, 1..5 240p..1080p) with the on-the-fly bit
        val kept = setting.videoPlaybackResolution.takeIf { setting.rememberVideoPlaybackResolution }
            ?.let { Pair(1L shl (it and QfileSharedPreferenceDefine.VideoDef.RTT_MASK.inv()), it and QfileSharedPreferenceDefine.VideoDef.RTT_MASK != 0) }
        val resolution = kept ?: mediaShareData.resolutionInfo ?: Pair(1L, false)
        mediaShareData.resolutionInfo = resolution
        // the choice comes back to this page's listener (setUpMediaOpenNavigation)
        if (setting.videoPlayerType == 3) QBU_SimpleDialogHost(this).navigateTo(VideoDestinations.showChooseVideoPlayerDialog())
        else doOpenVideo(video, setting.videoPlayerType, resolution)
    }

    open fun doOpenPhoto(photo: FileItem) {}

    /** [playerType]: 0 VLC, 1 the native player, 2 another app; [selectResolution]: (resolution bit, transcode). */
    open fun doOpenVideo(video: FileItem, playerType: Int, selectResolution: Pair<Long, Boolean>?) {}

    open fun doOpenAudio(audio: FileItem) {}

    /** Streams [file] to another app; the pages pass their own result launcher to the companion's. */
    open fun streamToOtherApp(file: FileItem, selectResolution: Pair<Long, Boolean>?) {}

    open fun onUploadTaskAdded() {}

    fun showErrorMessage(errorMessageRes: Int) {
        MessageDialog.newInstance(messageRes = errorMessageRes).show(childFragmentManager, null)
    }
}
