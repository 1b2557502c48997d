/*
 * Base fragment for cloud screens that starts uploads from the camera or local storage and opens
 * files once they are downloaded. An upload-menu result leads either to a storage-permission
 * fragment or to a camera capture intent. A granted storage permission opens the album or
 * local-file selection dialog. A finished capture is handed to the activity-scoped upload confirm
 * view model, and the destination dialog opens. The pending capture URI lives in uploadUri and is
 * saved and restored with instance state, so the camera result can still find its file. Downloaded
 * files arrive through objActionVm: videos go through openDownloadedVideo, chosen by setting or by
 * a chooser dialog, and other files go to an external viewer.
 */
package com.zendavel.qfile.ui.main.cloud

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.getDefaultIconRes
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.legacy.CameraInfo
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.data.file.toPathList
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.PlayMode
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.media.video.VideoPlayController
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.action.UploadMenuBottomSheetDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionViewModel
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.image.GlideRequests
import com.zendavel.qfile.ui.main.BaseHandleToolbarIndicateFragment
import com.zendavel.qfile.ui.main.album.SelectAlbumContentDialogArgs
import com.zendavel.qfile.ui.main.album.SelectAlbumFullScreenDialog
import com.zendavel.qfile.ui.main.filebrowser.MediaSharingDataVm
import com.zendavel.qfile.ui.main.filebrowser.SelectLocalFileUploadDialogArgs
import com.zendavel.qfile.ui.main.filebrowser.SelectLocalFileUploadFullScreenDialog
import com.zendavel.qfile.ui.main.uploadcloud.UploadCloudDestFullScreenDialog
import com.zendavel.qfile.ui.main.uploadcloud.UploadItemCloudConfirmVm
import com.zendavel.qfile.ui.player.video.VideoDestinations
import com.zendavel.qfile.ui.player.video.VideoPlayerActivity
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.common.library.sdcard.QCL_Uri
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.projectiontypechecker.ProjectionTypeChecker
import java.io.File
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch

abstract class BaseOpenObjectFragment : BaseHandleToolbarIndicateFragment() {
    companion object {
        /**
         * Bundle key for the pending camera output URI, written in onSaveInstanceState and read
         * back first thing in doOnViewCreated.
         */
        const val KEY_CAMERA_URI = "CameraUploadUri"
    }

    /**
     * Destination for uploads; the camera path passes it as is, while the album and local-file
     * paths replace null with an empty CloudObject.
     */
    open fun getUploadDestination(): CloudObject? = null

    /**
     * Folder path sent with camera uploads; entries whose real value is "virtual_path_my_spaces"
     * are filtered out before use, so an empty list stays empty.
     */
    open fun getCrtFolderLevel(): List<Path> = emptyList()

    /**
     * Fragment-scoped view model whose folderLevel feeds the album and local-file dialogs and
     * whose openAfterDownloadEvent drives setupObjectActionEvent.
     */
    val objActionVm: ObjectActionViewModel by viewModels()

    /**
     * Set when the capture intent is built, read by the openCamera callback, and persisted across
     * recreation; volatile so a write is seen by other threads.
     */
    @Volatile
    var uploadUri: Uri? = null
    private var openCheckProgress: ProgressDialog? = null
    /**
     * Read for videoPlayerType: 3 shows the chooser dialog, and any other value goes straight to
     * openDownloadedVideo.
     */
    val setting = Settings()
    /**
     * Holds openVideoCache, the downloaded video waiting for the player-type answer from the
     * chooser dialog.
     */
    protected val mediaShareData: MediaSharingDataVm by viewModels()

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created; a cancelled capture or a null uploadUri uploads nothing.
     */
    private val openCamera = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        if (res.resultCode == Activity.RESULT_OK && uploadUri != null) {
            // Runs in the activity's lifecycle scope, not the view's, so the hand-off is not tied
            // to this fragment's view lifecycle.
            activity?.lifecycleScope?.launch {
                val uri = uploadUri!!
                // The URI is turned back into a path so the captured file can be passed on as a
                // File in the list below.
                val tmp = QCL_Uri.getPath(uri)
                val file = File(tmp)
                // Activity-scoped so the destination dialog opened next reads the same instance;
                // setupUploadContent must run before navigation so the content is already in
                // place.
                val uploadItemCloudConfirmVm: UploadItemCloudConfirmVm by activityViewModels()
                uploadItemCloudConfirmVm.setupUploadContent(
                    getUploadDestination(),
                    ArrayList(getCrtFolderLevel().filter { it.real != "virtual_path_my_spaces" }),
                    listOf(file),
                    true
                )

                // If no dialog host is found, the content is still set but no dialog opens.
                findDialogHost()?.navigateTo(
                    QBU_DialogDestination(
                        "UploadCloudDestFullScreenDialog",
                        UploadCloudDestFullScreenDialog::class.java.name,
                        null,
                        "",
                        false
                    )
                )
            }
        }
    }

    /**
     * The camera URI is restored before the listeners are registered, so a camera result delivered
     * after recreation still finds uploadUri.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.getParcelable<Uri>(KEY_CAMERA_URI)?.let { uploadUri = it }
        setupObjectActionEvent()
        setupUploadDialogResult()

        setUpMediaOpenNavigation()
    }

    /**
     * Registers three child-fragment result listeners: the upload menu choice, the
     * storage-permission outcome and the upload-task confirmation.
     */
    private fun setupUploadDialogResult() {
        childFragmentManager.setFragmentResultListener(
            "upload menu result",
            viewLifecycleOwner
        ) { _, bundle ->
            val actionId = bundle.getInt("upload menu result")
            when (actionId) {
                // These sources read local storage, so the permission fragment runs first;
                // actionId rides in its args and comes back as r.action in the permission listener
                // below.
                R.id.from_download_folder, R.id.from_album, R.id.from_storage -> {
                    // request storage permission first
                    val arg = StoragePermissionHandlerFragmentArgs(
                        "",
                        false,
                        false,
                        false,
                        actionId,
                        QBU_AndroidResourceString.create(
                            R.string.request_file_browser_permission,
                            R.string.app_name
                        ),
                        QBU_AndroidResourceString.create(
                            R.string.request_file_browser_permission_after_reject,
                            R.string.app_name
                        )
                    )
                    // createInstance needs a no-argument constructor; the args are stored under
                    // the args class name, the key the permission fragment is given.
                    val permissionFragment = StoragePermissionHandlerFragment::class.createInstance()
                    permissionFragment.arguments = Bundle().apply {
                        putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, arg)
                    }
                    permissionFragment.show(childFragmentManager, null)
                }
                R.id.from_camera_photo, R.id.from_camera_video -> {
                    // Both camera choices share this code; only the intent action and the helper
                    // that creates the output file differ.
                    val isPhoto = actionId == R.id.from_camera_photo
                    try {
                        val intent = Intent(
                            if (isPhoto) MediaStore.ACTION_IMAGE_CAPTURE
                            else MediaStore.ACTION_VIDEO_CAPTURE
                        )
                        // With no main server or no output file, the !! throws, the catch below
                        // reports it, and the camera is not opened.
                        val output: File = if (isPhoto) {
                            LocalStorageHelper.getCameraUploadFile(
                                ServerConnectionManager.qfileMainServer?.name!!,
                                context
                            )!!
                        } else {
                            LocalStorageHelper.getVideoCameraUploadFile(
                                ServerConnectionManager.qfileMainServer?.name!!,
                                context
                            )!!
                        }

                        // The URI is stored before launch so the openCamera callback and
                        // onSaveInstanceState can see it; QCL_Uri.fromFile also receives the
                        // intent.
                        uploadUri = QCL_Uri.fromFile(output, requireContext(), intent)
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            uploadUri
                        )
                        // Any exception from building the intent, creating the file or launching
                        // it lands in the catch below and shows the camera failure toast.
                        openCamera.launch(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            context,
                            getString(R.string.connectCameraFail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        // Storage-permission outcome; the request key is checked again inside even though the
        // listener is registered only for that key.
        childFragmentManager.setFragmentResultListener(
            StoragePermissionHandlerFragmentResult::class.java.name,
            viewLifecycleOwner
        ) { requestKey, result ->
            if (requestKey == StoragePermissionHandlerFragmentResult::class.java.name) {
                // Read under the class-name key with a safe cast; a missing or wrongly typed value
                // goes to the warning log instead.
                val r = result.get(StoragePermissionHandlerFragmentResult::class.java.name) as? StoragePermissionHandlerFragmentResult
                if (r != null) {
                    // A denied permission does nothing further here.
                    if (r.isGrant) {
                        // permission granted
                        val uploadDestination = getUploadDestination() ?: CloudObject()

                        when (r.action) {
                            // A camera action that came through the storage permission now asks
                            // for type 130, the value doOnDynamicPermissionGranted matches before
                            // checking for a camera.
                            R.id.file_action_camera -> {
                                val message = getString(
                                    R.string.request_camera_permission_for_upload,
                                    getString(R.string.app_name)
                                )

                                checkPermission(
                                    0,
                                    130,
                                    message,
                                    "",
                                    getString(
                                        R.string.request_camera_permission_for_upload_after_reject,
                                        getString(R.string.app_name)
                                    )
                                )
                            }
                            // The album path uses objActionVm.folderLevel rather than
                            // getCrtFolderLevel, filtered of the same virtual entry.
                            R.id.from_album -> {
                                // open album select dialog

                                val crtPath =
                                    ArrayList(objActionVm.folderLevel.filter { it.real != "virtual_path_my_spaces" })

                                val args = Bundle().apply {
                                    putParcelable(
                                        SelectAlbumContentDialogArgs::class.java.name,
                                        SelectAlbumContentDialogArgs(true, uploadDestination, crtPath)
                                    )
                                }
                                // Passes the upload destination and the filtered current path to
                                // the album dialog under the args class name as key.
                                findDialogHost().navigateTo(
                                    QBU_DialogDestination(
                                        "SelectAlbumFullScreenDialog",
                                        SelectAlbumFullScreenDialog::class.java.name,
                                        args,
                                        "",
                                        false
                                    )
                                )
                            }
                            R.id.from_download_folder, R.id.from_storage -> {
                                // open local file select dialog

                                val crtPath =
                                    ArrayList(objActionVm.folderLevel.filter { it.real != "virtual_path_my_spaces" })

                                // One dialog serves both sources; the last argument is true only
                                // for the download folder.
                                findDialogHost()?.navigateTo(
                                    QBU_DialogDestination(
                                        "SelectLocalFileUploadFullScreenDialog",
                                        SelectLocalFileUploadFullScreenDialog::class.java.name,
                                        bundleOf(
                                            "select local file args" to SelectLocalFileUploadDialogArgs(
                                                uploadDestination,
                                                crtPath,
                                                r.action == R.id.from_download_folder
                                            )
                                        ),
                                        "",
                                        false
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // Reached when the result bundle holds no
                    // StoragePermissionHandlerFragmentResult under the expected key.
                    Log.w(
                        "listenOnResult",
                        "Can't retrieve data with requestKey: $requestKey, bundle key: ${StoragePermissionHandlerFragmentResult::class.java.name}"
                    )
                }
            }
        }
        // Bound to the fragment's lifecycle rather than the view's; subclasses react through
        // onUploadTaskAdded.
        childFragmentManager.setFragmentResultListener(
            "Confirm add upload task",
            this
        ) { _, _ ->
            onUploadTaskAdded()
        }
    }

    /**
     * Each downloaded File is wrapped as a local FileItem and opened by type.
     */
    private fun setupObjectActionEvent() {
        objActionVm.openAfterDownloadEvent.observe(viewLifecycleOwner) {
            // open file after download

            val path = it.parentFile?.absolutePath?.let { parentPath ->
                toPathList(parentPath)
            } ?: run {
                val path = it.absolutePath.toPathList()
                path.dropLast(1)
            }

            // Directories become Folder; other types come from the file name through getTypeFrom,
            // which decides the video branch below.
            val fileItem = FileItem(
                path = Path(name = it.name, real = it.name),
                parentPath = path,
                source = Source.Local,
                type = if (it.isDirectory) Type.Folder else it.name.getTypeFrom(),
                attrs = Attrs.LocalFile(
                    lastModify = it.lastModified(),
                    size = it.length()
                )
            )

            // The video is cached before branching so the "Player Type" listener can find it after
            // the chooser dialog returns.
            if (fileItem.type is Type.File.Video) {
                // show dialog to ask which play type
                mediaShareData.openVideoCache = fileItem
                if (setting.videoPlayerType == 3) {
                    // show choose video player dialog
                    getDialogHost().navigateTo(VideoDestinations.showChooseVideoPlayerDialog())
                } else {
                    openDownloadedVideo(fileItem, setting.videoPlayerType)
                }
            } else {
                // open file
                val intent = Intent(Intent.ACTION_VIEW)
                val mime = QfileApplication.MimeTypes.getMimeType(it.name)
                intent.setDataAndType(QCL_Uri.fromFile(it, requireContext(), intent), mime)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_please_check_you_have_appropriate_application_to_open_it,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Empty hook called when the "Confirm add upload task" result arrives.
     */
    protected open fun onUploadTaskAdded() {

    }

    /**
     * Only type 130, the camera permission requested in the storage-permission branch, is handled;
     * other granted types are ignored.
     */
    override fun doOnDynamicPermissionGranted(requestCode: Int, grantedTypes: List<Int>?) {
        grantedTypes?.forEach {
            when (it) {
                130 -> {
                    val hasCamera =
                        try {
                            // A camera counts as present if either a front or a back camera is
                            // found; an exception shows a toast and then counts as no camera, so
                            // the warning dialog also appears.
                            if (CameraInfo.checkFrontFacingCameraExist()) true
                            else CameraInfo.checkBackFacingCameraExist()
                        } catch (e: Exception) {
                            DebugLog.log(e)
                            Toast.makeText(
                                context,
                                getString(R.string.connectCameraFail),
                                Toast.LENGTH_SHORT
                            ).show()
                            false
                        }

                    if (!hasCamera) {
                        MessageDialog.newInstance(
                            titleRes = R.string.warning,
                            messageRes = R.string.connectCameraFail
                        ).show(childFragmentManager, null)
                    } else {
                        // show camera dialog
                        findDialogHost().navigateTo(
                            QBU_DialogDestination(
                                "UploadMenuBottomSheetDialog",
                                UploadMenuBottomSheetDialog::class.java.name,
                                bundleOf(
                                    "upload action args" to UploadMenuBottomSheetDialog.Args(
                                        R.menu.select_upload_camera_source
                                    )
                                ),
                                "",
                                false
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Every denial, whatever the request code or type, shows the same toast.
     */
    override fun doOnDynamicPermissionDenied(requestCode: Int, deniedTypes: List<Int>?) {
        Toast.makeText(
            context,
            getString(R.string.str_collection_no_permission),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun doOnBackPress(): Boolean = false

    /**
     * Handles the chooser dialog's answer; with no cached video it returns early, and a missing
     * "Player Type" value reads as 0, which selects VLC.
     */
    fun setUpMediaOpenNavigation() {
        childFragmentManager.setFragmentResultListener(
            "Player Type",
            this
        ) { _, bundle ->
            val video = mediaShareData.openVideoCache ?: return@setFragmentResultListener

            openDownloadedVideo(
                video,
                bundle.getInt("Player Type")
            )
        }
    }

    /**
     * Non-video items are ignored; a video is wrapped as a one-item playlist and played in-app, or
     * handed to another app when playerType is 2.
     */
    protected fun openDownloadedVideo(video: FileItem, playerType: Int) {
        if (video.type !is Type.File.Video) {
            return
        }

        // With a null parentPath, the full path is just the item's own path; a non-zero checker
        // result marks the video as projection.
        val fullPath = video.parentPath?.toMutableList() ?: ArrayList()
        fullPath.add(video.path)
        val isProjection = ProjectionTypeChecker.getType(fullPath.toPathString()) != 0
        // The category change goes onto the copy, so the caller's FileItem keeps its original
        // category; bit 2048 is ORed in.
        val videoInfo = video.copy()
        videoInfo.category = video.category.addBits(2048)
        val mediaInfo = MediaInfo.Video(
            videoInfo,
            -1,
            -1,
            1,
            false,
            1,
            false,
            -1,
            isProjection
        )

        // 0 and 1 set the in-app player type and fall through to playback; 2 returns after the
        // external launch; any other value keeps whatever player type was set before and plays
        // in-app.
        when (playerType) {
            0 -> {
                // open with vlc
                MediaPlayManager.video.useSelectPlayerType = VideoPlayController.DevicePlayType.VLC
            }
            1 -> {
                // open with native
                MediaPlayManager.video.useSelectPlayerType =
                    VideoPlayController.DevicePlayType.Native
            }
            2 -> {
                // open with another app
                try {
                    // Builds a file URL from the media path and lets QCL_Uri.parse turn it into
                    // the intent's data URI.
                    val fileUrl = "file://" + mediaInfo.path
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(
                        QCL_Uri.parse(fileUrl, requireActivity(), intent),
                        QfileApplication.MimeTypes.getMimeType(video.name)
                    )
                    // Started from the activity, so the result for request code 12345 goes to the
                    // activity, not this fragment; any failure shows a toast.
                    requireActivity().startActivityForResult(intent, 12345)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.str_please_check_you_have_appropriate_application_to_open_it,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
        }
        // In ChromeCast mode the audio player is released before the local video is set up.
        if (MediaPlayManager.playMode.value is PlayMode.ChromeCast) {
            MediaPlayManager.audio.release()
        }
        // The playlist must be set and the video controller initialised before VideoPlayerActivity
        // starts; request code 10012 comes back to this fragment.
        MediaPlayManager.videoData.setPlayList(MediaPlayList(videoList = listOf(mediaInfo)))
        MediaPlayManager.video.init()
        startActivityForResult(
            Intent(requireContext(), VideoPlayerActivity::class.java),
            10012
        )
    }

    /**
     * Empty hook for subclasses that open photos.
     */
    open fun openPhoto(photo: CloudObject) {

    }

    /**
     * Shows a message-only dialog with no title from the given string resource.
     */
    fun showErrorMessage(errorMessageRes: Int) {
        MessageDialog.newInstance(
            messageRes = errorMessageRes
        ).show(childFragmentManager, null)
    }

    /**
     * Saved only when a capture is pending; doOnViewCreated restores it under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (uploadUri != null)
            outState.putParcelable(KEY_CAMERA_URI, uploadUri)
    }

    /**
     * Shows only the object's default icon: glide.clear cancels any pending Glide load into main,
     * so an earlier request cannot replace the icon, and sub is cleared and hidden.
     */
    protected fun loadImage(
        main: ImageView,
        sub: ImageView?,
        infoIcon: ImageView,
        obj: CloudObject
    ) {
        val glide: GlideRequests = GlideApp.with(this)
        main.scaleType = ImageView.ScaleType.CENTER_CROP
        val iconId = obj.getDefaultIconRes()

        glide.clear(main)

        main.setImageResource(iconId)
        sub?.setImageDrawable(null)
        sub?.visibility = View.GONE
    }
}
