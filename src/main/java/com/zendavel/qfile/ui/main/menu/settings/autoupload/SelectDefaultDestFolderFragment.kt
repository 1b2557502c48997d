/*
 * Lets the user pick a default upload destination on one server for either album or
 * monitored-folder auto upload, then stores it in a shared setting and navigates away. initPath
 * fills three preset paths based on the device model and wires their click events, plus a
 * custom-folder picker whose result comes back through a fragment result listener. Every choice
 * ends in saveSetting, which rejects exact matches of prohibited paths and otherwise writes to the
 * setting object chosen by the Args flags. The ViewModels are looked up on vmHost, so the settings
 * they hold are the same instances the host fragment sees.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.AlbumAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SettingAlbumAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.FolderAutoUploadSettingConfirmFragment2
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.SettingFolderAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

class SelectDefaultDestFolderFragment : SelectDefaultFolderFragment(){
    /**
     * Args is read from the fragment arguments under the Args class name; a fragment created
     * without arguments throws IllegalStateException on first access.
     */
    val args : Args by ParcelableLazyArgument(Args::class.java.name){
        this.arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    data class Args(val settingType : Int,
                    val selectServerId : String,
                    val inSetupFlow : Boolean = false,
                    val saveToSetupViewModel : Boolean = false,
                    val separateRootSettingType : Boolean = false,
                    val useDialogHostParentAsVmHost : Boolean = false) : Parcelable{
        override fun describeContents(): Int = 0

        /**
         * Fields are written in a fixed order that createFromParcel must read back in the same
         * order; booleans travel as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(settingType)
            dest.writeString(selectServerId)
            dest.writeInt(if (inSetupFlow) 1 else 0)
            dest.writeInt(if (saveToSetupViewModel) 1 else 0)
            dest.writeInt(if (separateRootSettingType) 1 else 0)
            dest.writeInt(if (useDialogHostParentAsVmHost) 1 else 0)
        }
        companion object CREATOR : Parcelable.Creator<Args> {
            /**
             * Any non-zero int reads back as true; a null server id string fails the !! assertion
             * and throws.
             */
            override fun createFromParcel(dest: Parcel): Args {
                val settingType = dest.readInt()
                val selectServerId = dest.readString()
                val inSetupFlow = dest.readInt() != 0
                val saveToSetupVm = dest.readInt() != 0
                val separateSetting = dest.readInt() != 0
                val useDialogHostParentAsVmHost = dest.readInt() != 0
                return Args(settingType,
                    selectServerId!!,
                    inSetupFlow,
                    saveToSetupVm,
                    separateSetting,
                    useDialogHostParentAsVmHost)
            }
            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }

        }

    }

    override fun getFragmentSubtitle(): String? {
        val server = ServerConnectionManager.getServer(args.selectServerId)
        return server?.name
    }
    /**
     * These ViewModels are scoped to vmHost rather than to this fragment, so changes made here
     * survive after this screen is popped and are visible to the host.
     */
    private val setAlbumVm : SetUpAlbumAutoUploadVm by viewModels(ownerProducer = {vmHost})
    private val setUpFolderVm : SetUpFolderAutoUploadVm by viewModels(ownerProducer = {vmHost})
    private val mainVm : SettingAutoUploadFragment.AutoUploadSettingVm by viewModels(ownerProducer = {vmHost})
    private val albumVm : SettingAlbumAutoUploadFragment.AlbumAutoUploadSettingVm by viewModels(ownerProducer = {vmHost})
    private val folderVm: SettingFolderAutoUploadFragment.FolderAutoUploadSettingVm by viewModels(ownerProducer = {vmHost})
    /**
     * Lazily picks the backing object once: for example inSetupFlow=false,
     * saveToSetupViewModel=false, separateRootSettingType=true uses albumVm; setup flags take
     * priority over separateRootSettingType, and mainVm is the fallback.
     */
    private val albumSetting : AlbumAutoUploadSetting by lazy {
        if(args.inSetupFlow || args.saveToSetupViewModel){
            setAlbumVm.albumSetting
        }else{
            if(args.separateRootSettingType){
                albumVm.albumSetting
            }else{
                mainVm.albumSetting
            }
        }
    }
    /**
     * Same selection order as albumSetting, applied to the folder ViewModels.
     */
    private val folderSetting : FolderAutoUploadSetting by lazy {
        if(args.inSetupFlow || args.saveToSetupViewModel){
            setUpFolderVm.folderSetting
        }else if(args.separateRootSettingType){
            folderVm.folderSetting
        }else{
            mainVm.folderSetting
        }
    }
    /**
     * Re-evaluated on each access; with useDialogHostParentAsVmHost the owner is the parent of the
     * dialog host fragment, otherwise this fragment's direct parent, and either call throws if
     * that parent is missing.
     */
    private val vmHost : Fragment get() {
        return if(args.useDialogHostParentAsVmHost){
            findDialogHost().dialogHostFragment.requireParentFragment()
        }else{
            requireParentFragment()
        }
    }
    override fun initPath(vm: DefaultPathVm) {
        // With no server id nothing can be resolved, so the screen is popped and none of the
        // observers below are registered.
        if(args.selectServerId.isEmpty()){
            findManageFragmentHost().popBackStack()
            return
        }
        vm.checkPathExist(args.selectServerId)
        // settingType 0: album auto upload, otherwise monitored folder auto upload
        if(args.settingType == 0) {
            setupAlbumDefaultPath(vm)
        }else{
            setupMonitorFolderDefaultPath(vm)
        }

        // A custom-path click opens the destination picker for the same server, passing the
        // prohibited paths so the picker can refuse them before a result comes back.
        vm.customPathClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            findManageFragmentHost().replaceFragmentToHost(
                SelectUploadDestinationFragment::class.createInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(SelectUploadDestinationFragment.Args::class.java.name,
                            SelectUploadDestinationFragment.Args(
                                targetServerId = this@SelectDefaultDestFolderFragment.args.selectServerId,
                                prohibitPaths = vm.prohibitPath,
                                prohibitTitleRes = R.string.failed_to_select_folder,
                                prohibitMessageRes = R.string.selected_folder_or_its_child_or_parent_is_already_paired_plz_select_another_one,
                                allowSelectNasRoot = true,
                                parentAndChildAreIncludingInProhibitCheck = true))
                    }
                }
            )
        })
        // The Result class name is used as both the request key and the bundle key; a result only
        // arrives here if it is set on parentFragmentManager under that key, and the listener
        // stops with viewLifecycleOwner.
        val resultKey = SelectUploadDestinationFragment.Result::class.java.name
        parentFragmentManager.setFragmentResultListener(resultKey,
            viewLifecycleOwner, FragmentResultListener { requestKey, bundle ->
                if (requestKey != resultKey) return@FragmentResultListener
                // A missing or wrongly typed bundle entry yields null, which is logged and ignored
                // without saving.
                val result = bundle.get(resultKey) as? SelectUploadDestinationFragment.Result
                if (result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                    return@FragmentResultListener
                }
                lifecycleScope.launch {
                    val selectedInfo = result.selectFolder
                    // Builds the full path as the parent segments followed by the selected
                    // segment, e.g. parents [A, B] and path C give [A, B, C]; a null parentPath
                    // gives just [C].
                    val saveDestPath = (selectedInfo.parentPath?.toMutableList() ?: mutableListOf<Path>())
                        .apply {
                            add(selectedInfo.path)
                        }
                        .toPathString()
                    val displayPath = selectedInfo.fullDisplayPathStringWithRealPathInfo

                    // Runs inside lifecycleScope, so no save happens once the fragment's lifecycle
                    // is destroyed.
                    saveSetting(saveDestPath,displayPath,vm.prohibitPath)
                }
            })
    }
    private fun setupAlbumDefaultPath(vm: DefaultPathVm){
        // Appending the device model keeps destinations separate per device, e.g. a model "Pixel
        // 7" gives "/home/Camera Uploads/Pixel 7".
        val modelInfo = "/${Build.MODEL}"
        // These values are the labels shown for the three presets; the qsync label differs from
        // the path saved on click, which points under "/home/.Qsync".
        vm.qsyncPath.value = getString(R.string.path_with_colon,"/Qsync/Camera Uploads") +  modelInfo
        vm.userHomePath.value = getString(R.string.path_with_colon,"/home/Camera Uploads") + modelInfo
        vm.multiMediaPath.value = getString(R.string.path_with_colon,"/Multimedia/Camera Uploads") + modelInfo

        // Each preset click saves a fixed stored path together with its display path; the prohibit
        // check in saveSetting compares against the stored path.
        vm.qsyncClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/home/.Qsync/Camera Uploads$modelInfo",
                "/Qsync/Camera Uploads$modelInfo",
                vm.prohibitPath)
        })
        vm.userHomeClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/home/Camera Uploads$modelInfo",
            "/home/Camera Uploads$modelInfo",
                vm.prohibitPath)
        })
        vm.multiMediaClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/Multimedia/Camera Uploads$modelInfo",
                "/Multimedia/Camera Uploads$modelInfo",
                vm.prohibitPath)
        })
    }
    private fun setupMonitorFolderDefaultPath(vm: DefaultPathVm){
        // Mirrors setupAlbumDefaultPath with "Auto Upload" folders in place of "Camera Uploads".
        val modelInfo = "/${Build.MODEL}"
        vm.qsyncPath.value = getString(R.string.path_with_colon,"/Qsync/Auto Upload") + modelInfo
        vm.userHomePath.value = getString(R.string.path_with_colon,"/home/Auto Upload") + modelInfo
        vm.multiMediaPath.value = getString(R.string.path_with_colon,"/Multimedia/Auto Upload") + modelInfo

        vm.qsyncClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/home/.Qsync/Auto Upload$modelInfo",
                "/Qsync/Auto Upload$modelInfo",
                vm.prohibitPath)
        })
        vm.userHomeClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/home/Auto Upload$modelInfo",
                "/home/Auto Upload$modelInfo",
                vm.prohibitPath)
        })
        vm.multiMediaClickEvent.event.observe(viewLifecycleOwner, EventObserver{
            saveSetting(
                "/Multimedia/Auto Upload$modelInfo",
                "/Multimedia/Auto Upload$modelInfo",
                vm.prohibitPath)
        })
    }
    /**
     * Only an exact string match against prohibitPaths is refused here; the refusal shows a
     * cancelable dialog and returns before any setting or navigation change.
     */
    fun saveSetting(path : String, displayPath : String, prohibitPaths : List<String>){
        if (prohibitPaths.contains(path)) {
            MessageDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(MessageDialog.MessageArg::class.java.name,
                        MessageDialog.MessageArg(
                            messageContentId = R.string.folder_has_been_paired,
                            isCancelable = true
                        ))
                }
            }.show(childFragmentManager,null)
            return
        }
        // The last argument is false exactly when the destination is being written into the setup
        // ViewModel.
        if(args.settingType == 0){
            albumSetting.changeServerAndUploadDestination(args.selectServerId,
                path,
                displayPath,
                !args.saveToSetupViewModel)
        }else{
            folderSetting.changeServerAndUploadDestination(args.selectServerId,
            path,
            displayPath,
            !args.saveToSetupViewModel)
        }

        // Navigation after saving depends on the flags; the back-stack names used here must equal
        // the tags passed to replaceFragmentToHost or popBackStack finds no entry.
        if(args.inSetupFlow){
            findManageFragmentHost().apply {
                // Flags 0 pops down to the root entry while keeping it, then the confirm screen
                // for the current setting type is added under its own tag.
                hostFragmentManager?.popBackStack("AutoUploadSettingRoot",0)
                if(args.settingType == 0){
                    replaceFragmentToHost(AlbumAutoUploadSettingConfirmFragment2(),null,true,
                        "Confrim Album AutoUpload Setting")
                }else{
                    replaceFragmentToHost(FolderAutoUploadSettingConfirmFragment2(),null,true,
                        "Confirm folder AutoUpload Setting")
                }
            }
        }else{
            // Returns to the confirm screen pushed earlier in the setup flow, using the same tag
            // string it was added with.
            if(args.saveToSetupViewModel){
                if(args.settingType == 0){
                    findManageFragmentHost().hostFragmentManager?.popBackStack("Confrim Album AutoUpload Setting",0)
                }else{
                    findManageFragmentHost().hostFragmentManager?.popBackStack("Confirm folder AutoUpload Setting",0)
                }
            }else{
                // When the ViewModels live above a dialog host, closing the dialog is what leaves
                // this screen; otherwise the stack is unwound to the root entry.
                if(args.useDialogHostParentAsVmHost){
                    findDialogHost().dismiss()
                }else{
                    findManageFragmentHost().hostFragmentManager?.popBackStack("AutoUploadSettingRoot",0)
                }
            }
        }
    }
}
