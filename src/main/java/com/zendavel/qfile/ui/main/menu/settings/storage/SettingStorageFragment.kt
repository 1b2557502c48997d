/*
 * Storage and cache settings screen that connects a view model shared with its parent fragment to
 * dialogs and child fragments. View model click events open either a size-limit chooser or, after
 * a permission check on the current path, a folder picker. A picked folder goes to a permission
 * handler dialog, whose result stores the new path, refreshes the sizes, or sets both sizes to -1.
 * All results arrive through fragment result listeners bound to the view lifecycle, and each
 * resume refreshes the cache size.
 */
package com.zendavel.qfile.ui.main.menu.settings.storage

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.SettingStgStorageBinding
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.main.filebrowser.SelectLocalFolderFragment
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch

class SettingStorageFragment : QBU_BaseFragment() {

    lateinit var binding: SettingStgStorageBinding

    /**
     * Scoped to the parent fragment, so other children of that parent share this instance, and
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    val vm: StorageAndCacheVm by viewModels(ownerProducer = { requireParentFragment() })

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SettingStgStorageBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.setting_storage_and_cache))

        vm.folderSizeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showDownloadSizeSingleChoiceDialog()
        })

        vm.downloadFolderPathClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // The !! requires downloadFolderPath to hold a value when the click arrives. If
            // hasStoragePermission returns false, the picker is not opened.
            if (!vm.hasStoragePermission(vm.downloadFolderPath.value!!))
                return@EventObserver

            // The picker goes into the managing host instead of this fragment's child manager, so
            // its result must be caught on another manager. The listener below finds
            // SettingStorageMainFragment with !!, and so fails if that fragment cannot be found.
            findManageFragmentHost().replaceFragmentToHost(SelectLocalFolderFragment::class.createInstance().apply {
                arguments = bundleOf()
            })
        })

        // The folder picker reports its result to the parent fragment manager of the storage main page
        SelectLocalFolderFragment.Result::class.java.name.let { requestKey ->
            SelectLocalFolderFragment.Result::class.java.name.let { bundleKey ->
                findImplementOrNull(false, SettingStorageMainFragment::class.java)!!.parentFragmentManager.setFragmentResultListener(
                    requestKey,
                    viewLifecycleOwner
                ) { rKey, bundle ->
                    if (rKey != requestKey) return@setFragmentResultListener
                    // The request key and the bundle key are both the Result class name. A missing
                    // entry or one of the wrong type is logged and skipped instead of throwing.
                    val result = bundle.get(bundleKey) as? SelectLocalFolderFragment.Result
                    if (result == null) {
                        Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                        return@setFragmentResultListener
                    }
                    // Both this launch and the one in needToGrantPermissionEvent show the handler
                    // on childFragmentManager, so the listener registered further down receives
                    // both outcomes.
                    StoragePermissionHandlerFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                StoragePermissionHandlerFragmentArgs::class.java.name,
                                StoragePermissionHandlerFragmentArgs(
                                    result.selectPath,
                                    isCheckDownloadFolder = true,
                                    requestReason = QBU_AndroidResourceString.create(R.string.request_file_browser_permission, R.string.app_name),
                                    neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_file_browser_permission_after_reject, R.string.app_name)
                                )
                            )
                        }
                    }.show(childFragmentManager, null)
                }
            }
        }

        // The second element of the event pair is the path that needs a grant. Unlike the picker
        // path, no rationale strings are passed here.
        vm.needToGrantPermissionEvent.observe(getViewLifecycleOwner(), EventObserver { needGrantUriEvent  ->
            StoragePermissionHandlerFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        StoragePermissionHandlerFragmentArgs::class.java.name,
                        StoragePermissionHandlerFragmentArgs(
                            needGrantUriEvent.second,
                            isCheckDownloadFolder = true
                        )
                    )
                }
            }.show(childFragmentManager, null)
        })

        StoragePermissionHandlerFragmentResult::class.java.name.let { requestKey ->
            StoragePermissionHandlerFragmentResult::class.java.name.let { bundleKey ->
                childFragmentManager.setFragmentResultListener(
                    requestKey,
                    viewLifecycleOwner
                ) { rKey, bundle ->
                    if (rKey != requestKey) return@setFragmentResultListener
                    // Same key scheme as the picker result: one class name serves as both the
                    // request key and the bundle key.
                    val result = bundle.get(bundleKey) as? StoragePermissionHandlerFragmentResult
                    if (result == null) {
                        Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                        return@setFragmentResultListener
                    }
                    if (result.isGrant) {
                        val resultUri = result.path
                        // Example: if the grant returns the path already stored, or no path, only
                        // the sizes are recomputed. A different path becomes the new download
                        // folder.
                        if (resultUri != null && resultUri != vm.downloadFolderPath.value) {
                            vm.setNewDownloadFolderPath(resultUri)
                        } else {
                            vm.updateFolderSizeOnPermissionGranted()
                        }
                    } else {
                        // -1 marks both sizes as unknown.
                        vm.usedSize.value = -1L
                        vm.availableSize.value = -1L
                        // don't have permission, do nothing except update size text
                    }
                }
            }
        }

        // The event value is not read; each emission shows the dialog.
        vm.exceedSizeLimitationEvent.observe(viewLifecycleOwner) { event ->
            showOverSizeLimitationDialog()
        }

        vm.triggerServiceCheckEvent.observe(viewLifecycleOwner) { checkTasks ->
            lifecycleScope.launch {
                // Nothing happens unless the host is a BaseToolbarActivity, and triggerCheck is
                // skipped when no download service is returned.
                val activity = activity as? BaseToolbarActivity ?: return@launch

                val downloadService = activity.getDownloadService()
                downloadService?.triggerCheck()
            }
        }

        // Every key in this list is routed to the shared resultListener.
        listOf(
            REQUEST_SELECT_DOWNLOAD_FOLDER_SIZE_LIMIT
        ).forEach { requestKey ->
            childFragmentManager.setFragmentResultListener(
                requestKey,
                viewLifecycleOwner,
                resultListener
            )
        }
    }

    /**
     * A property initialised at construction, so it exists before any listener is registered. Keys
     * it does not match fall through the when and do nothing.
     */
    val resultListener: (requestKey: String, bundle: Bundle) -> Unit = { requestKey, bundle ->
        when (requestKey) {
            REQUEST_SELECT_DOWNLOAD_FOLDER_SIZE_LIMIT -> {
                // A missing "SelectedIndex" defaults to 0, which selects the first option (500MB).
                // Negative indexes are ignored.
                bundle.getInt("SelectedIndex", 0).let { index ->
                    if (index >= 0) {
                        vm.changeSizeSetting(index)
                    }
                }
            }
        }
    }

    fun showDownloadSizeSingleChoiceDialog() {
        // This index points into itemTexts, range 0 to 4, where 4 is unlimited. A null limit
        // preselects the first entry.
        val selectIndex = vm.folderSizeLimit.value ?: 0

        val itemTexts: List<String> = listOf(
            "500MB", "1GB", "2GB", "5GB",
            getString(R.string.unlimited)
        )

        // The dialog reports its choice on childFragmentManager under this request key, and
        // resultListener reads it from "SelectedIndex".
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_DOWNLOAD_FOLDER_SIZE_LIMIT,
            titleRes = R.string.quota,
            selectIndex = selectIndex,
            choiceList = itemTexts
        ).show(childFragmentManager, null)
    }

    fun showOverSizeLimitationDialog() {
        // The back action dismisses the dialog, but a touch outside it does not.
        MessageDialog::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                    MessageDialog.MessageArg::class.java.name,
                    MessageDialog.MessageArg(
                        messageRes = R.string.you_have_exceeded_the_file_size_limit,
                        isCancelable = true,
                        isCanceledOnTouchOutside = false
                    )
                )
            }
        }.show(childFragmentManager, null)
    }

    override fun doOnViewDestroyed() {

    }

    /**
     * Runs on every resume, including the return from the folder picker, so the cache size is
     * recomputed each time the page becomes visible.
     */
    override fun onResume() {
        super.onResume()
        DebugLog.log("[StorageAndCacheVm] user entered StorageAndCache page")
        vm.updateCacheSize()
    }

    companion object {
        /**
         * Used both by the size dialog and by its listener, so the string must not be reused by
         * another request on childFragmentManager.
         */
        const val REQUEST_SELECT_DOWNLOAD_FOLDER_SIZE_LIMIT = "Select download folder size limitation"
    }
}
