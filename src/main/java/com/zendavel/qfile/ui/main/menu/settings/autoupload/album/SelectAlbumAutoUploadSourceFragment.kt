/*
 * Lets the user pick where album auto-upload takes photos from: all photos, the camera source or
 * chosen albums. The choice is stored as sourceType 1, 2 or 3 in the parent-scoped
 * SetUpAlbumAutoUploadVm, and then the flow moves to the next step. The three buttons feed the
 * click handlers in SelectSourceVm, and the observers set up in doOnViewCreated react to them.
 * When the view is created, a storage permission dialog may be shown as a child fragment; if the
 * user denies permission, the enclosing dialog or activity is closed. Back press either asks the
 * user to confirm leaving or cancels the pending setting.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.databinding.SettingSelectAlbumSourceBinding
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultDestFolderFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.openbyintent.autoupload.ConfirmLeaveAutoUploadSettingDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver

import kotlinx.coroutines.launch

class SelectAlbumAutoUploadSourceFragment : QBU_BaseFragment() {
    val vm : SelectSourceVm by viewModels()
    /**
     * Scoped to the parent fragment, so the chosen source type and target id survive when this
     * fragment is replaced by the next step.
     */
    val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    lateinit var binding: SettingSelectAlbumSourceBinding


    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SettingSelectAlbumSourceBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // The binding gets the view model's handlers, so clicks in the layout raise the events
        // observed in doOnViewCreated.
        binding.allPhotoClick = vm.allPhotoEvent
        binding.cameraSourceClick = vm.cameraSourceEvent
        binding.customSourceClick = vm.customSourceEvent
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.select_source))
        // All-photos choice: records source type 1 before navigating, so the next step already
        // sees it in the shared view model.
        vm.allPhotoEvent.event.observe(viewLifecycleOwner, EventObserver {
            setAlbumVm.albumSetting.sourceType.value = 1
            // A null targetId becomes "", for example null → "" → isNotEmpty() is false →
            // navigateToSelectServerPage(). Without a stored server, the server is picked first.
            val targetId = setAlbumVm.albumSetting.targetId.value.let {temp->
                return@let if(temp == null){
                    ""
                }else{
                    temp
                }
            }
            if(targetId.isNotEmpty()){
                val fragmentHost = findManageFragmentHost()
                // A server is already known, so server selection is skipped and the flow goes to
                // choosing the default destination folder for that server.
                fragmentHost.replaceFragmentToHost(
                    SelectDefaultDestFolderFragment().apply {
                        arguments = Bundle().apply {
                            // The Args are stored under the Args class's name as the bundle key,
                            // with inSetupFlow and saveToSetupViewModel both set to true.
                            this.putParcelable(
                                SelectDefaultDestFolderFragment.Args::class.java.name,
                                SelectDefaultDestFolderFragment.Args(
                                    0,
                                    selectServerId = targetId,
                                    inSetupFlow = true,
                                    saveToSetupViewModel = true,
                                )
                            )
                        }
                    }
                )
            }else{
                navigateToSelectServerPage()
            }

        })
        vm.cameraSourceEvent.event.observe(viewLifecycleOwner, EventObserver {
            // Camera choice follows the same steps as all photos but records source type 2.
            setAlbumVm.albumSetting.sourceType.value = 2
            val targetId = setAlbumVm.albumSetting.targetId.value.let {temp->
                return@let if(temp == null){
                    ""
                }else{
                    temp
                }
            }
            if(targetId.isNotEmpty()){
                val fragmentHost = findManageFragmentHost()
                fragmentHost.replaceFragmentToHost(
                    SelectDefaultDestFolderFragment().apply {
                        arguments = Bundle().apply {
                            this.putParcelable(
                                SelectDefaultDestFolderFragment.Args::class.java.name,
                                SelectDefaultDestFolderFragment.Args(
                                    0,
                                    selectServerId = targetId,
                                    inSetupFlow = true,
                                    saveToSetupViewModel = true,
                                )
                            )
                        }
                    }
                )
            }else{
                navigateToSelectServerPage()
            }

        })
        vm.customSourceEvent.event.observe(viewLifecycleOwner, EventObserver {
            // Custom choice records source type 3 and goes to album picking without checking for a
            // stored target server.
            setAlbumVm.albumSetting.sourceType.value = 3
            val fragmentHost = findManageFragmentHost()
            fragmentHost.replaceFragmentToHost(SelectAlbumsFragment())
        })

        // Checked on every view creation. The dialog is shown on childFragmentManager so that its
        // result reaches the listener registered on that same manager below.
        if(LocalStorageHelper.isNeedToEnterStoragePermissionFlow()){
            StoragePermissionHandlerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name,StoragePermissionHandlerFragmentArgs(
                        action = 0,
                        requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload, R.string.app_name),
                        neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload_after_reject, R.string.app_name)
                    ))
                }
            }.show(childFragmentManager,null)
        }

        // The request key and the bundle key are the same string, the result class's name.
        val requestKey = StoragePermissionHandlerFragmentResult::class.java.name
        val bundleKey = StoragePermissionHandlerFragmentResult::class.java.name
        // The listener is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and registered again on the next view creation.
        childFragmentManager.setFragmentResultListener(requestKey,viewLifecycleOwner){key,result->
            if(key == requestKey){
                // A missing value or a value of another type yields null here, which only logs a
                // warning.
                val data = result.get(bundleKey) as? StoragePermissionHandlerFragmentResult
                if(data != null){
                    // A granted result does nothing, and the user stays on this page.
                    if(!data.isGrant){
                        // Permission denied: leave the setup flow
                        if(isInsideDialog()){
                            // Only on API level 30 and above is the enclosing full-screen dialog
                            // dismissed. On lower levels, a denial inside a dialog leaves the page
                            // open.
                            if(Build.VERSION.SDK_INT >= 30){
                                findImplementOrNull(false, QBU_FullScreenDialogFragment::class.java)?.dismiss()
                            }
                        }else{
                            // Outside a dialog, a denial finishes the hosting activity. If the
                            // fragment is detached, activity is null and nothing happens.
                            activity?.finish()
                        }
                    }
                }else{
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                }
            }
        }
    }

    private fun navigateToSelectServerPage(){
        val fragmentHost = findManageFragmentHost()
        fragmentHost.replaceFragmentToHost(
            SelectAutoUploadServerFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable(
                        SelectAutoUploadServerFragment.Args::class.java.name,
                        SelectAutoUploadServerFragment.Args(
                            0,
                            true,
                        )
                    )
                }
            }
        )
    }

    /**
     * In intent setup mode, back is consumed by returning true, and leaving needs confirmation in
     * the dialog.
     */
    override fun doOnBackPress(): Boolean {
        if(setAlbumVm.albumSetting.isIntentSetupMode){
            ConfirmLeaveAutoUploadSettingDialog().show(childFragmentManager,null)
            return true
        }else{
            // Launched in setAlbumVm's viewModelScope, which belongs to the parent owner, so
            // cancelSetting keeps running after this fragment is popped by the default back
            // handling.
            setAlbumVm.viewModelScope.launch {
                setAlbumVm.cancelSetting()
            }
            return super.doOnBackPress()
        }
    }

    override fun doOnViewDestroyed() {
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    /**
     * Mirrors the condition doOnBackPress uses to decide whether back is intercepted.
     */
    val interceptNavUp: Boolean
        get() = setAlbumVm.albumSetting.isIntentSetupMode

    /**
     * Fragment-scoped holder for the three click handlers that the layout binding raises and
     * doOnViewCreated observes.
     */
    class SelectSourceVm : ViewModel(){
        val allPhotoEvent = EventClickHandler()
        val cameraSourceEvent = EventClickHandler()
        val customSourceEvent = EventClickHandler()

    }
}
