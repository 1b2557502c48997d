/*
 * Adds auto-upload, free-up-space and background-task behaviour on top of the file transfer
 * screen. Starting an album or folder setup first checks for saved resume data. If there is some,
 * a confirm dialog opens, and its result comes back through a listener registered in
 * doOnViewCreated. That listener, or the plain path, then opens the full-screen setup dialog, and
 * that dialog's finish result opens the matching settings page. The listeners must be registered
 * in doOnViewCreated so that results from dialogs shown on childFragmentManager or dialogHost are
 * delivered. The existActiveBgTasks flag is shared: a database-backed flow collector writes it,
 * and the options menu reads it when drawing the badge.
 */
package com.zendavel.qfile.ui.main.filetransfer

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.main.menu.freeup.FreeUpSpaceActivity
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SettingAlbumAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadResumeConfirmDialog2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.FullScreenSetupAutoUploadDialogFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.SettingFolderAutoUploadFragment
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.common.library.sdcard.QCL_StorageHelper
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class FileTransferContentFragmentWrapper: FileTransferContentFragment() {
    companion object {
        /**
         * Action code passed to the storage permission handler and checked again in its result
         * listener, so that only this request opens the free-up-space activity.
         */
        private const val CHECK_FREE_UP_STORAGE_PERMISSION = 0
    }

    /**
     * Both view models are owned by the parent fragment, not this one, so any fragment that
     * resolves them from the same owner gets the same instance.
     */
    private val albumVm by viewModels<SettingAlbumAutoUploadFragment.AlbumAutoUploadSettingVm>(ownerProducer = { requireParentFragment() })
    private val folderVm by viewModels<SettingFolderAutoUploadFragment.FolderAutoUploadSettingVm>(ownerProducer = { requireParentFragment() })

    override fun onEnterAlbumAutoUploadSetting() {
        enterAlbumAutoUploadSetting()
    }

    override fun onEnterAlbumAutoUploadFreeUpSpace() {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.R ){
            QCL_StorageHelper.getSDRoot(requireContext(), false)
        }

        // The args carry the action code, the text shown when asking for permission, and the hint
        // shown once the user has chosen never to be asked again; both texts are formatted with
        // the app name.
        StoragePermissionHandlerFragmentArgs(
            action = CHECK_FREE_UP_STORAGE_PERMISSION,
            requestReason = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, intArrayOf(R.string.app_name)),
            neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, intArrayOf(R.string.app_name))
        ).let {
            val args = Bundle()
            // Args are stored under their class name, the same class-name key convention the
            // result listeners in doOnViewCreated use.
            args.putParcelable(
                StoragePermissionHandlerFragmentArgs::class.java.name,
                it
            )

            // It is shown on childFragmentManager because the listener for
            // StoragePermissionHandlerFragmentResult is registered on that same manager.
            StoragePermissionHandlerFragment::class.createInstance()
                .apply {
                    arguments = args
                }.show(childFragmentManager, null)
        }
    }

    /**
     * Opens the album settings page inside the manage host, optionally asking it to show the
     * scan-and-transfer dialog as it opens.
     */
    fun enterAlbumAutoUploadSetting(showTransferringStatusDialogOnEnter: Boolean = false) {
        // The refresh runs in the view model's own scope and is not awaited, so the new page can
        // appear before it finishes; a view model that is not yet initialized is left alone.
        if (albumVm.isInited) {
            albumVm.viewModelScope.launch {
                albumVm.refresh()
            }
        }
        // When no manage host is found, no page opens, though any refresh already launched keeps
        // running.
        findManageFragmentHost()?.let {
            val f = SettingAlbumAutoUploadFragment()
            // The boolean key must match, string for string, the one the settings page reads.
            if (showTransferringStatusDialogOnEnter && f.arguments == null) {
                val args = Bundle().also { f.arguments = it }
                args.putBoolean("Show scan and transfer dialog on enter", true)
            }
            it.replaceFragmentToHost(
                f,
                null,
                true,
                "AutoUploadSettingRoot"
            )
        }
    }

    override fun onEnterFolderAutoUploadSetting() {
        enterFolderAutoUploadSetting()
    }

    /**
     * Works like enterAlbumAutoUploadSetting, but with the folder view model and the folder
     * settings page.
     */
    fun enterFolderAutoUploadSetting(showTransferringStatusDialogOnEnter: Boolean = false) {
        if (folderVm.isInited) {
            folderVm.viewModelScope.launch {
                folderVm.refresh()
            }
        }
        findManageFragmentHost()?.let {
            val f = SettingFolderAutoUploadFragment()
            if (showTransferringStatusDialogOnEnter && f.arguments == null) {
                val args = Bundle().also { f.arguments = it }
                args.putBoolean("Show scan and transfer dialog on enter", true)
            }
            it.replaceFragmentToHost(
                f,
                null,
                true,
                "AutoUploadSettingRoot"
            )
        }
    }

    override fun onStartAlbumAutoUploadSetting() {
        // Type 1 is the album resume slot. With saved data, the user confirms through the dialog;
        // without it, setup starts with null resume data.
        if (AutoUploadResumeHelper.getResumeDate(requireContext(), 1) != null) {
            AutoUploadResumeConfirmDialog2.Args(1).let {
                val args = Bundle()
                args.putParcelable(
                    AutoUploadResumeConfirmDialog2.Args::class.java.name,
                    it
                )
                AutoUploadResumeConfirmDialog2::class.createInstance()
                    .apply {
                        arguments = args
                    }
                    .show(childFragmentManager, null)
            }

        } else {
            startAlbumSetting(null)
        }
    }

    override fun onStartFolderAutoUploadSetting() {
        // Type 3 is the folder resume slot; the flow is the same as for the album.
        if (AutoUploadResumeHelper.getResumeDate(requireContext(), 3) != null) {
            AutoUploadResumeConfirmDialog2.Args(3).let {
                val args = Bundle()
                args.putParcelable(
                    AutoUploadResumeConfirmDialog2.Args::class.java.name,
                    it
                )
                AutoUploadResumeConfirmDialog2::class.createInstance()
                    .apply {
                        arguments = args
                    }
                    .show(childFragmentManager, null)
            }

        } else {
            startFolderSetting(null)
        }
    }

    /**
     * Every listener and collector here is tied to viewLifecycleOwner, so they are cleared when
     * the view is destroyed and registered again with the next view.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // The request key and the result bundle key are both the Result class name.
        AutoUploadResumeConfirmDialog2.Result::class.java.name.let { requestKey ->
            AutoUploadResumeConfirmDialog2.Result::class.java.name.let { resultBundleKey ->
                childFragmentManager.setFragmentResultListener(
                    requestKey,
                    viewLifecycleOwner
                ) { _requestKey, result ->
                    if (_requestKey == requestKey) {
                        result.get(resultBundleKey).let {
                            if (it is AutoUploadResumeConfirmDialog2.Result) {
                                // resumeType uses the same codes as getResumeDate (1 for album, 3
                                // for folder); any other value is dropped without a log.
                                when (it.resumeType) {
                                    1 -> {
                                        startAlbumSetting(it.resumeData)
                                        return@setFragmentResultListener
                                    }

                                    3 -> {
                                        startFolderSetting(it.resumeData)
                                        return@setFragmentResultListener
                                    }
                                }
                            } else {
                                // Logs only when the bundle has no Result under the key, or holds
                                // a value of some other type.
                                Log.w(
                                    "listenOnResult",
                                    "Can't retrieve data with requestKey: $requestKey, bundle key: $resultBundleKey"
                                )
                            }
                        }
                    }
                }
            }
        }

        // This listener is registered on dialogHost.hostManager because the setup dialog is shown
        // through dialogHost, not childFragmentManager.
        dialogHost.hostManager.setFragmentResultListener(
            "Request get full screen setup finish",
            viewLifecycleOwner
        ) { _, data ->
            setStatusUICallbackAutoUpload(true)
            updateAllUIBanner()
            // setType 0 opens the album page and 1 opens the folder page, matching the types
            // startAlbumSetting and startFolderSetting pass. A missing key reads as 0 and
            // therefore leads to the album page.
            when (data.getInt("AutoUpload setType")) {
                0 -> {
                    enterAlbumAutoUploadSetting(true)
                }

                1 -> {
                    enterFolderAutoUploadSetting(true)
                }
            }
        }

        // Show the background task badge while any transfer or task is still pending
        viewLifecycleOwner.lifecycleScope
            .launch {
                // Collection runs only while the fragment is RESUMED; it is cancelled on pause and
                // starts again on resume.
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    with(QfileApplication.roomDb) {
                        // Adds five counts: pending downloads, uploads and auto-uploads, running
                        // file tasks, and the red point state turned into a number. For example 0,
                        // 2, 0, 0, 0 sums to 2, which gives true.
                        combine(
                            downloads().incompleteCountFlow(),
                            uploads().incompleteCountFlow(),
                            autoUploads().incompleteCountFlow(),
                            fileTasks().runningTaskCount(),
                            TransferManager.getInstance().mQsyncBackgroundTaskRedPointStateFlow.stateFlowValue
                                .map { it.toInt() }
                        ) {
                            // it is the array of the five latest values; a single non-zero entry
                            // is enough to show the badge.
                            it.sum() > 0
                        }
                            .distinctUntilChanged()
                    }
                        .collectLatest { isPending ->
                            existActiveBgTasks = isPending
                            // distinctUntilChanged means this runs only when the pending state
                            // flips. The invalidation makes doPrepareOptionMenu run again and read
                            // the new flag.
                            findToolbarOwner()?.invalidateOptionMenu()
                        }
                }
            }

        StoragePermissionHandlerFragmentResult::class.java.name.let { requestKey ->
            StoragePermissionHandlerFragmentResult::class.java.name.let { resultBundleKey ->
                childFragmentManager.setFragmentResultListener(
                    requestKey,
                    viewLifecycleOwner
                ) { _requestKey, result ->
                    if (_requestKey == requestKey) {
                        result.get(resultBundleKey).let {
                            if (it is StoragePermissionHandlerFragmentResult) {
                                // Results for other action codes, and denied permissions, do
                                // nothing.
                                if (it.action == CHECK_FREE_UP_STORAGE_PERMISSION) {
                                    if (it.isGrant) {
                                        requireActivity().startActivity(Intent(requireActivity(), FreeUpSpaceActivity::class.java))
                                    }
                                }
                                // Any well-formed result ends here, whether permission was granted
                                // or not.
                                return@setFragmentResultListener
                            } else {
                                Log.w(
                                    "listenOnResult",
                                    "Can't retrieve data with requestKey: $requestKey, bundle key: $resultBundleKey"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts false, so the badge stays hidden until the first combined value arrives.
     */
    internal var existActiveBgTasks = false
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        // The click listener is set on the custom action view because clicks on such a view are
        // not routed to the normal option-item callback. Nothing is set, and the badge is
        // untouched, when the item or its v_badge view is missing.
        menu.findItem(R.id.action_background_tasks)?.let { item ->
            item.actionView?.findViewById<View>(R.id.v_badge)?.let {
                item.actionView?.setOnClickListener {
                    doOnOptionItemSelected(item.itemId)
                }
                if (existActiveBgTasks) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Opens the full-screen setup with type 0. Null resumeData starts a fresh setup, and
     * completion comes back through the "Request get full screen setup finish" listener.
     */
    private fun startAlbumSetting(resumeData: AutoUploadResumeData?) {
        FullScreenSetupAutoUploadDialogFragment.Args(0, resumeData)
            .let { args ->
                val argBundle = Bundle()
                argBundle.putParcelable(FullScreenSetupAutoUploadDialogFragment.Args::class.java.name, args)

                dialogHost.show(
                    FullScreenSetupAutoUploadDialogFragment::class.createInstance()
                        .apply {
                            arguments = argBundle
                        },
                    null,
                    true,
                    false
                )
            }
    }

    /**
     * Works like startAlbumSetting, but with type 1, which the finish listener maps to the folder
     * settings page.
     */
    private fun startFolderSetting(resumeData: AutoUploadResumeData?) {
        FullScreenSetupAutoUploadDialogFragment.Args(1, resumeData)
            .let { args ->
                val argBundle = Bundle()
                argBundle.putParcelable(FullScreenSetupAutoUploadDialogFragment.Args::class.java.name, args)

                dialogHost.show(
                    FullScreenSetupAutoUploadDialogFragment::class.createInstance()
                        .apply {
                            arguments = argBundle
                        },
                    null,
                    true,
                    false
                )
            }
    }
}
