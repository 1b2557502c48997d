/*
 * Shows and edits the album and folder auto-upload settings, turning clicks and switch changes
 * from the data-bound AutoUploadSettingVm into permission checks, dialogs and set-up screens. The
 * view model loads the stored configs on an IO thread in refresh and exposes them as LiveData. The
 * fragment observes its events in doOnViewCreated and gets each dialog's answer back through
 * fragment result listeners keyed by request strings. Those listeners are bound to the view
 * lifecycle, so they are registered again each time the view is created. A launch whose intent
 * carries the SETUP_AUTOUPLOAD action also runs a login and server check before album set-up.
 * Settings are reloaded on every resume, and the common settings are saved on every pause.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.getStringSafe
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.databinding.SettingAutoUploadBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SelectAlbumAutoUploadSourceFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadResumeConfirmDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder.MonitorFolderSummaryFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.zendavel.qfile.ui.openbyintent.autoupload.ConfirmResetAutoUploadSettingWithIntentServerDialog
import com.zendavel.qfile.ui.openbyintent.autoupload.HandleIntentAutoUploadSettingVm
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.common.library.util.QCL_NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import kotlin.coroutines.resume

class SettingAutoUploadFragment : QBU_BaseFragment() {
    /**
     * All four view models are scoped to the parent fragment, not to this one, so they outlive
     * this fragment's view and are shared with any fragment that asks the same owner;
     * requireParentFragment throws if this fragment has no parent.
     */
    val vm: AutoUploadSettingVm by viewModels({ requireParentFragment() })
    internal val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels({ requireParentFragment() })
    internal val setFolderVm: SetUpFolderAutoUploadVm by viewModels({ requireParentFragment() })
    internal val intentSettingVm: HandleIntentAutoUploadSettingVm by viewModels({ requireParentFragment() })

    lateinit var binding: SettingAutoUploadBinding
    val progressDialog: ProgressDialog = ProgressDialog()

    /**
     * Read lazily from the fragment arguments under the Args class name; it stays null on a plain
     * launch, which is why every use goes through ?. below.
     */
    val args: Args? by ParcelableLazyArgumentNullable(Args::class.java.name) { arguments }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding's lifecycle owner is the view lifecycle, so layout LiveData bindings stop
        // when the view is destroyed while vm, owned by the parent, keeps its state.
        binding = SettingAutoUploadBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.vm = vm
        }
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.auto_upload_settings))

        // Runs only on first creation: vm survives a configuration change, and calling
        // setDefaultAlbumUploadServer again would fire the album set-up event a second time.
        if (savedInstanceState == null) {
            args?.let {
                if (it.startAlbumSettingServer.isNotEmpty()) {
                    vm.setDefaultAlbumUploadServer(it.startAlbumSettingServer)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            QfileApplication.isDatabaseUpdating.collect {
            }
        }

        // setAlbumAutoUploadEvent fires both from the layout's album set-up click and from
        // setDefaultAlbumUploadServer.
        vm.setAlbumAutoUploadEvent.event.observe(viewLifecycleOwner, EventObserver {
            // In intent set-up mode the storage permission check and the normal album navigation
            // are skipped: the intent's defaults are applied and the source selection opens.
            if (vm.isInInTentSetUpMode) {
                lifecycleScope.launch {
                    openAlbumSourceSelection(this@SettingAutoUploadFragment)
                }
                return@EventObserver
            }

            // Without storage permission the permission fragment opens with
            // PERMISSION_CHECK_ABLUM; when it reports a grant, setFragmentResultListener continues
            // with albumAutoUploadSetupClickNavigation, so the navigation happens on either path.
            // Both texts are formatted with the app name.
            if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow()) {
                val args = StoragePermissionHandlerFragmentArgs(action = PERMISSION_CHECK_ABLUM,
                    requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload,
                        intArrayOf(R.string.app_name)
                    ),
                    neverAskRedirectHint = QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_auto_upload_after_reject,
                        intArrayOf(R.string.app_name)
                    )
                )
                StoragePermissionHandlerFragment().setArgs(args).show(childFragmentManager, null)
            }
            else {
                albumAutoUploadSetupClickNavigation()
            }
        })
        // Same flow as the album event, but with PERMISSION_CHECK_FOLDER and no custom request
        // texts; a grant continues with folderAutoUploadSetupClickNavigation.
        vm.setFolderAutoUploadEvent.event.observe(viewLifecycleOwner, EventObserver {
            if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow()) {
                val args = StoragePermissionHandlerFragmentArgs(action = PERMISSION_CHECK_FOLDER)
                StoragePermissionHandlerFragment().setArgs(args).show(childFragmentManager, null)
            }
            else {
                folderAutoUploadSetupClickNavigation()
            }
        })

        // distinctUntilChanged keeps a refresh that posts the same value from reaching the
        // observer. The permission branch turns the switch back off with postValue, which is
        // delivered later on the main thread, so the false arrives as its own change and passes
        // through this observer again. A later grant for PERMISSION_CHECK_ENABLE_ABLUM sets true
        // once more and re-enters it.
        vm.albumSetting.isEnable
            .distinctUntilChanged()
            .observe(viewLifecycleOwner,
                IgnoreFirstChangeObserver { enable ->
                    // handle check permission when from disable to enable
                    if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow() && enable == true) {
                        vm.albumSetting.isEnable.postValue(false)
                        val args =
                            StoragePermissionHandlerFragmentArgs(action = PERMISSION_CHECK_ENABLE_ABLUM)
                        StoragePermissionHandlerFragment().setArgs(args).show(childFragmentManager, null)
                    }
                    // When the album setting has an error, turning the switch on is refused and
                    // reverted, while turning it off marks album auto-upload as paused in
                    // Settings; OnDestUpdateSuccessReceiver is what clears that flag again.
                    if (vm.albumSetting.hasAutoUploadSettingError()) {
                        if (enable == true) {
                            vm.albumSetting.isEnable.postValue(false)
                            // The Boolean names the group that failed: true for album here, false
                            // for folder in the folder observer.
                            vm.enableAutoUploadErrorEvent.value = true
                        }
                        else {
                            Settings().autoUpload.album.isPaused = true
                            vm.viewModelScope.launch {
                            }
                        }
                    }
                    else {
                        vm.viewModelScope.launch {
                        }
                    }
                }
            )

        vm.enableAutoUploadErrorEvent.observe(viewLifecycleOwner) {
        }

        // Mirrors the album observer above, using PERMISSION_CHECK_ENABLE_FOLDER, the folder
        // paused flag and false as the error event value.
        vm.folderSetting.isEnable
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, IgnoreFirstChangeObserver { enable ->
                // handle check permission when from disable to enable
                if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow() && enable == true) {
                    vm.folderSetting.isEnable.postValue(false)
                    val args =
                        StoragePermissionHandlerFragmentArgs(action = PERMISSION_CHECK_ENABLE_FOLDER)
                    StoragePermissionHandlerFragment().setArgs(args).show(childFragmentManager, null)
                }

                if (vm.folderSetting.hasAutoUploadSettingError()) {
                    if (enable == true) {
                        vm.folderSetting.isEnable.postValue(false)
                        vm.enableAutoUploadErrorEvent.value = false
                    }
                    else {
                        Settings().autoUpload.folder.isPaused = true
                        vm.viewModelScope.launch {
                        }
                    }
                }
                else {
                    vm.viewModelScope.launch {
                    }
                }
            })

        vm.folderSetting.enableAutoUploadErrorEvent.observe(viewLifecycleOwner) {
        }

        // The dialog tag is one of the keys registered for msgResultListener, where a click result
        // of 0 calls removeSetting(0); any other answer leaves the setting in place.
        vm.albumSetting.removeSettingHandler.event.observe(viewLifecycleOwner, EventObserver {
            val msgArg = MessageDialog.MessageArg(
                dialogTag = CONFIRM_REMOVE_ALBUM_AUTOUPLOAD,
                title = R.string.warning,
                message = R.string.str_are_you_sure_to_remove_this_setting,
                showOkBtn = true,
                showCancelBtn = true
            )
            MessageDialog().setArgs(msgArg).show(childFragmentManager, null)
        })

        // Answered through msgResultListener under CONFIRM_REMOVE_FOLDER_AUTOUPLOAD, where a click
        // result of 0 calls removeSetting(1).
        vm.folderSetting.removeSettingHandler.event.observe(viewLifecycleOwner, EventObserver {
            val msgArg = MessageDialog.MessageArg(
                dialogTag = CONFIRM_REMOVE_FOLDER_AUTOUPLOAD,
                title = R.string.warning,
                message = R.string.str_are_you_sure_to_remove_this_setting,
                showOkBtn = true,
                showCancelBtn = true
            )
            MessageDialog().setArgs(msgArg).show(childFragmentManager, null)
        })

        vm.albumSetting.destinationClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // The first Args value is the task type, 0 for album and 1 for folder, the same
            // numbering removeSetting and showConflictRuleDialog use.
            findManageFragmentHost().replaceFragmentToHost(SelectAutoUploadServerFragment().apply {
                setArgs(SelectAutoUploadServerFragment.Args(0, false, false))
            })
        })

        vm.folderSetting.destinationClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(SelectAutoUploadServerFragment().apply {
                setArgs(SelectAutoUploadServerFragment.Args(1, false, false))
            })
        })

        // 0 selects the album group in showConflictRuleDialog; the folder handler below passes 1.
        vm.albumSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showConflictRuleDialog(0)
        })

        vm.folderSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showConflictRuleDialog(1)
        })

        vm.albumSetting.folderStructureClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showFolderStructDialog()
        })

        vm.albumSetting.renameNotSupportEvent.observe(viewLifecycleOwner, EventObserver {
            showSimpleMessageDialog(title = 0, message = R.string.the_destination_nas_not_support_rename)
        })

        vm.folderSetting.renameNotSupportEvent.observe(viewLifecycleOwner, EventObserver {
            showSimpleMessageDialog(title = 0, message = R.string.the_destination_nas_not_support_rename)
        })

        vm.commonSetting.enableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            EnableBatteryWhiteListDialog().apply { arguments = bundleOf() }.show(childFragmentManager, null)
        }

        vm.commonSetting.disableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            DisableBatteryWhiteListDialog().apply { arguments = bundleOf() }.show(childFragmentManager, null)
        }

        vm.commonSetting.heifModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showUploadExifModeDialog()
        })

        // Each setting change picks its informational dialog; changes not listed show nothing.
        vm.commonSetting.settingChangeEvent.observe(viewLifecycleOwner) {
            when (it) {
                is SettingChange.ExcludeDownloadFolderContent, is SettingChange.UploadOnCharging, is SettingChange.UploadVideoUsingCellular -> {
                    showApplySettingToAllTransferMessageDialog()
                }

                is SettingChange.UploadWifiOnly -> {
                    // new is the wifi-only value after the change: turning wifi-only on warns that
                    // uploads wait for wifi, turning it off shows the cellular message.
                    if (it.new) {
                        showDisableCellularUploadMessageDialog()
                    }
                    else {
                        showEnableCellularUploadMessageDialog()
                    }
                }

                else -> {
                }
            }
            vm.viewModelScope.launch {
            }
        }

        vm.commonSetting.goToSystemNotificationEvent.observe(viewLifecycleOwner) {
            QCL_NotificationHelper.gotoNotificationSettingPage(activity)
        }

        vm.albumSetting.settingChangeEvent.observe(viewLifecycleOwner, EventObserver {
            vm.viewModelScope.launch {
            }
        })

        // Set in code with the SPANNABLE buffer type so the spans carried by the colored
        // destination string are kept in the text view.
        vm.albumSetting.destinationDisplayColorString.observe(viewLifecycleOwner) {
            binding.albumAutoUploadSettingGroup.autoUploadDestination.tvSubTitle.setText(it, TextView.BufferType.SPANNABLE)
        }

        vm.folderSetting.settingChangeEvent.observe(viewLifecycleOwner, EventObserver {
            vm.viewModelScope.launch {
            }
        })
        vm.folderSetting.destinationDisplayColorString.observe(viewLifecycleOwner) {
            binding.folderAutoUploadSettingGroup.autoUploadDestination.tvSubTitle.setText(it, TextView.BufferType.SPANNABLE)
        }


        // Runs once the view model's first refresh has finished, so the album target id read below
        // is the stored one and not an unloaded value.
        vm.initialRefreshEndEvent.observe(viewLifecycleOwner) {
            // The same action string is compared again below to decide whether setupIntentSetting
            // registers the intent flow's observers.
            val isSetupAutoUpload = activity?.intent?.action == "com.zendavel.common.intent.action.SETUP_AUTOUPLOAD"
            // the intent flow only runs when no start server was passed in
            if (isSetupAutoUpload && args?.startAlbumSettingServer == null) {
                // If the album group already targets a known server, a different intent server
                // brings up the reset confirmation and a matching one does nothing; only when
                // there is no known current server does checkIntentServer run.
                intentSettingVm.retrieveServerFromIntent(requireActivity().intent)?.let { server ->
                    vm.albumSetting.targetId.value?.let {
                        ServerConnectionManager.getServer(it)?.let { currentServer ->
                            if (!intentSettingVm.isSameServer(currentServer, server)) {
                                ConfirmResetAutoUploadSettingWithIntentServerDialog().setArgs(ConfirmResetAutoUploadSettingWithIntentServerDialog.Args(server.name)).show(childFragmentManager, null)
                            }
                            // Returns from this observer lambda only, so checkIntentServer is
                            // skipped even when both servers match.
                            return@observe
                        }
                    }

                    intentSettingVm.checkIntentServer(requireActivity().intent)
                }
            }
        }

        if (activity?.intent?.action == "com.zendavel.common.intent.action.SETUP_AUTOUPLOAD") {
            setupIntentSetting()
        }

        // Called last, once every observer above is in place; the listeners it adds use
        // viewLifecycleOwner, so they are dropped with the view and added again on the next view
        // creation.
        registerConfigUpdateSuccessReceiver()
        setFragmentResultListener()
    }

    /**
     * Single listener for all keys registered in setFragmentResultListener. A missing click result
     * reads as -1, which matches no branch, and only result 0 removes a setting.
     */
    private val msgResultListener: (String, Bundle) -> Unit = { requestKey: String, resultBundle: Bundle ->
        val clickResult = resultBundle.getInt("Message Dialog Click Result", -1)
        when (requestKey) {
            CONFIRM_REMOVE_ALBUM_AUTOUPLOAD -> {
                when (clickResult) {
                    0 -> {
                        removeSetting(0)
                    }

                }
            }

            CONFIRM_REMOVE_FOLDER_AUTOUPLOAD -> {
                when (clickResult) {
                    0 -> {
                        removeSetting(1)
                    }
                }
            }

            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE -> {
                // A missing index reads as 0. Index 1 maps to rule 2 and any other non-negative
                // index to rule 1, matching the order of the rule list built in
                // showConflictRuleDialog; a negative index changes nothing.
                val selectIndex = resultBundle.getInt("SelectedIndex", 0)
                if (selectIndex >= 0) {
                    vm.albumSetting.fileConflictRule.value = if (selectIndex == 1) 2 else 1
                }
            }

            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE -> {
                val selectIndex = resultBundle.getInt("SelectedIndex", 0)
                if (selectIndex >= 0) {
                    vm.folderSetting.fileConflictRule.value = if (selectIndex == 1) 2 else 1
                }
            }

            "Request Select album folder struct" -> {
                val selectIndex = resultBundle.getInt("SelectedIndex", 0)
                // the inverse of showFolderStructDialog's index
                if (selectIndex >= 0) {
                    // Example: index 2 (album name) stores structure 0, index 0 stores 1, and
                    // indices 3 and 4 pass through unchanged; the choice order in
                    // showFolderStructDialog must change together with this mapping.
                    vm.albumSetting.changeUploadFolderStructure(when (selectIndex) { 0 -> 1; 1 -> 2; 2 -> 0; else -> selectIndex })
                }
            }

            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {
                val selectIndex = resultBundle.getInt("SelectedIndex", 0)
                if (selectIndex >= 0) {
                    // Indices 0 and 1 keep their value and any index of 2 or above becomes mode 2,
                    // matching the heifModeValues list in showUploadExifModeDialog.
                    vm.commonSetting.updateHeifMode(
                        when (selectIndex) {
                            0 -> {
                                0
                            }
                            1 -> {
                                1
                            }
                            else -> {
                                2
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Answers the add-server question asked in setupIntentSetting: a click result of 0 resumes the
     * waiting continuation with true, and any other value, including the default 1 when the key is
     * missing, with false. Nothing happens when no continuation is waiting.
     */
    private val resultListener = { key:String, result:Bundle ->
        if (key == "ConfirmAddNas") {
            val resultBool = (result.getInt("Message Dialog Click Result", 1) == 0)
            intentSettingVm.addServerContinuation?.resume(resultBool)
        }
    }

    fun setFragmentResultListener(){
        // The permission fragment sends its parcelable result under its own class name, used both
        // as request key and bundle key. Only a grant acts; requestType gives back the action that
        // was sent, so PERMISSION_CHECK_ENABLE_ABLUM (2), for example, sets the album switch on
        // again and re-enters the isEnable observer.
        StoragePermissionHandlerFragmentResult::class.java.name.let {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner) { _, resultBundle ->
                val result = resultBundle.getParcelable<StoragePermissionHandlerFragmentResult>(it) ?: return@setFragmentResultListener
                if (result.isPermissionGranted) {
                    when (result.requestType) {
                        PERMISSION_CHECK_ABLUM -> albumAutoUploadSetupClickNavigation()
                        PERMISSION_CHECK_FOLDER -> folderAutoUploadSetupClickNavigation()
                        PERMISSION_CHECK_ENABLE_ABLUM -> vm.albumSetting.isEnable.value = true
                        PERMISSION_CHECK_ENABLE_FOLDER -> vm.folderSetting.isEnable.value = true
                    }
                }
            }
        }

        // Uses the resume dialog's Result class name as the request key, the same way as the
        // permission result above.
        AutoUploadResumeConfirmDialog.Result::class.java.name.let {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner,
                AutoUploadResumeConfirmResultListener(it, it, childFragmentManager, this))
        }

        // All six dialog keys share msgResultListener, which branches on the request key.
        listOf(
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            "Request Select album folder struct",
            CONFIRM_REMOVE_ALBUM_AUTOUPLOAD,
            CONFIRM_REMOVE_FOLDER_AUTOUPLOAD
        ).forEach {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner,msgResultListener)
        }
    }

    private fun showFolderStructDialog() {
        // Maps the stored structure value to its position in the choice list: 1 to 0 (combine), 2
        // to 1 (source folders), 0 to 2 (album name), 3 and 4 unchanged, and any other value to 0.
        // The !! throws if the structure was never loaded.
        val selectedIndex = when (vm.albumSetting.folderStructure.value!!) {
            1 -> {
                0
            }

            2 -> {
                1
            }

            0 -> {
                2
            }

            3 -> {
                3
            }
            4 -> {
                4
            }

            else -> {
                0
            }
        }
        SingleChoicesDialog.newInstance(requestKey = "Request Select album folder struct", titleRes = R.string.organize_new_uploads,
            messageRes = R.string.organize_new_uploads_base_on,
            choiceResList = listOf(R.string.combine_into_one_folder, R.string.source_folder_structure, R.string.album_name,
                R.string.years, R.string.year_and_month),
            selectIndex = selectedIndex,
            showNegative = true,
            subChoiceResList = listOf(
                R.string.combine_into_one_folder_description,
                R.string.source_folder_structure_description,
                R.string.album_name_description,
                R.string.years_description,
                R.string.year_and_month_description
            )
        ).show(childFragmentManager, null)
    }

    /**
     * taskType 0 means album, anything else folder. The method returns without a dialog when the
     * rule, the target id or the server for that id is missing.
     */
    private fun showConflictRuleDialog(taskType: Int) {
        val rule = if (taskType == 0) {
            vm.albumSetting.fileConflictRule.value
        }
        else {
            vm.folderSetting.fileConflictRule.value
        }?: return
        val targetId = if (taskType == 0) {
            vm.albumSetting.targetId.value
        }
        else {
            vm.folderSetting.targetId.value
        }?: return

        val qclServer = ServerConnectionManager.getServer(targetId) ?: return
        val isSupportRename = qclServer.supportRename()
        // Rule 1 is always offered and rule 2 only when the target server supports rename, so the
        // dialog shows one or two choices in that order.
        val rules = mutableListOf<Int>(1)
        if (isSupportRename) {
            rules.add(2)
        }

        val leftBtnText = R.string.str_duplicate_file_rule

        // Stored rule to dialog index: 1 gives 0, 2 gives 1, any other rule gives 0.
        val currentSelect = when (rule) {
            1 -> {
                0
            }
            2 -> {
                1
            }
            else -> {
                0
            }
        }

        // The key decides which group msgResultListener updates with the chosen rule.
        val requestKey = if (taskType == 0) REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE else REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE
        SingleChoicesDialog.newInstance(
            requestKey = requestKey,
            titleRes = leftBtnText,
            choiceResList = rules.map { DuplicatedRule.getRuleStringResByPreference(it) },
            selectIndex = currentSelect,
            showNegative = true
        ).show(childFragmentManager, null)
    }

    private fun showUploadExifModeDialog() {
        // The !! throws if the mode has not been loaded. indexOf turns the stored mode into the
        // dialog index, giving -1 for a mode outside 0 to 2.
        val heifMode = vm.commonSetting.uploadHeifMode.value!!
        @Suppress("SimplifiableCall")
        val heifModeValues = listOf(0,1,2)
        val currentSelectIndex = heifModeValues.indexOf(heifMode)
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            titleRes = R.string.sett_heif_file_upload,
            choiceResList = heifModeValues.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) },
            selectIndex = currentSelectIndex,
            showNegative = true
        ).show(childFragmentManager, null)
    }

    /**
     * taskType 0 is album and 1 is folder. After vm.removeSetting hides the group, the running
     * auto-upload of that type is stopped and its database records of the same type are deleted.
     * The activity is read after the suspension, so if it is gone or is not a BaseToolbarActivity,
     * or no control is returned, the stop and delete are skipped. The coroutine runs in the view
     * model's scope, so it outlives this fragment's view.
     */
    private fun removeSetting(taskType: Int) {
        vm.viewModelScope.launch {
            vm.removeSetting(taskType)
            val activity = activity as? BaseToolbarActivity ?: return@launch
            val autoUploadControl = activity.getAutoUploadControl(true)

            autoUploadControl?.also {
                if (taskType == 0) {
                    it.stopAutoUpload(0)
                    QfileApplication.roomDb.autoUploads()
                        .deleteAllWithTaskType(0)
                }
                else if(taskType == 1) {
                    it.stopAutoUpload(1)
                    QfileApplication.roomDb.autoUploads()
                        .deleteAllWithTaskType(1)
                }
            }
        }
    }

    /**
     * Registers the observers and result listeners of the intent set-up flow; it runs only when
     * the activity was started with the SETUP_AUTOUPLOAD action.
     */
    fun setupIntentSetting(){
        ConfirmResetAutoUploadSettingWithIntentServerDialog.Result::class.java.name.let {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner) { _, _ ->

            }
        }

        // Two observers are registered on checkLoginSuccess; this one restores the root background
        // and makes the logged-in server the album default, which also fires the album set-up
        // event.
        intentSettingVm.checkLoginSuccess.observe(viewLifecycleOwner, EventObserver {
            getActivityRootView()?.setBackgroundResource(R.color.dn_backgroundColor)
            vm.setDefaultAlbumUploadServer(it)
        })

        intentSettingVm.checkLoginSuccess.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().popBackStack()
            // The new instance carries the server in Args, so its own first doOnViewCreated calls
            // setDefaultAlbumUploadServer with it.
            findManageFragmentHost().replaceFragmentToHost(SettingAutoUploadFragment().setArgs(Args(it)))
        })

        // While the login is checked, every open dialog is closed and a progress dialog takes
        // their place.
        intentSettingVm.loginCheckEvent.observe(viewLifecycleOwner, EventObserver {
            findDialogHost()?.apply {
                popAllDialog()
                navigateTo(LoginDialogs.progressDialog())
            }
        })
        intentSettingVm.checkLoginFail.observe(viewLifecycleOwner, EventObserver {
            findDialogHost()?.apply {
                popAllDialog()
                // On failure the server input dialog opens with the account locked, and it makes
                // the server the main one on success.
                navigateTo(LoginAddServerDialogs.inputServerData(it, isAccountEditable = false, setMainServerOnSuccess = true))
            }
        })

        intentSettingVm.confirmAddServerEvent.observe(viewLifecycleOwner, EventObserver {
            // The answer comes back under "ConfirmAddNas" and is handled by resultListener,
            // registered on the next line.
            MessageDialog.newInstance("ConfirmAddNas", message = R.string.str_confirm_add_nas, showCancelBtn = true)
                .show(childFragmentManager, null)
        })
        childFragmentManager.setFragmentResultListener("ConfirmAddNas", viewLifecycleOwner, resultListener)


        LoginInputFragment.Result::class.java.name.let {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner) { _, _ ->
            }
        }
    }

    /**
     * A non-empty server id makes the first view creation start album set-up for that server right
     * away.
     */
    @Parcelize
    data class Args(
        val startAlbumSettingServer: String
    ) : Parcelable

    /**
     * Holds the state of the settings page: the album, folder and common setting objects, flags
     * telling whether each group has a stored config, and the click and one-shot events the
     * fragment observes.
     */
    class AutoUploadSettingVm : ViewModel() {
        var isInInTentSetUpMode = false
        val ctx = QfileApplication.getApplicationContext()
        val albumSetting = AlbumAutoUploadSetting()
        val folderSetting = FolderAutoUploadSetting()
        val commonSetting = CommonAutoUploadSetting()

        /**
         * Whether a stored album config exists; refresh posts it and removeSetting(0) posts false.
         */
        val hasAlbumAutoUploadSetting = MutableLiveData<Boolean>()
        /**
         * Derived in init as hasAlbumAutoUploadSetting and the album switch both true.
         */
        val showAlbumSettingArea = MediatorLiveData<Boolean>()
        val setAlbumAutoUploadEvent = EventClickHandler()
        val hasFolderAutoUploadSetting = MutableLiveData<Boolean>()
        val showFolderSettingArea = MediatorLiveData<Boolean>()
        val setFolderAutoUploadEvent = EventClickHandler()
        val enableAutoUploadErrorEvent = LiveEvent<Boolean>()
        /**
         * Derived in init as true when either the album or the folder area is shown.
         */
        val showCommonSetting = MediatorLiveData<Boolean>()
        val initialRefreshEndEvent = LiveEvent<Unit>()

        /**
         * Set only by setDefaultAlbumUploadServer; no code in this class reads it.
         */
        var albumDefaultSettingServerId :String = ""

        init {
            // A null value counts as false. Example: album stored but switched off and folder
            // stored and on gives album area false, folder area true and common settings shown. A
            // mediator only recomputes while it is observed and a source changes.
            showCommonSetting.addSource(showAlbumSettingArea) {
                showCommonSetting.value = (showAlbumSettingArea.value?:false)||(showFolderSettingArea.value?:false)
            }
            showCommonSetting.addSource(showFolderSettingArea) {
                showCommonSetting.value = (showAlbumSettingArea.value?:false)||(showFolderSettingArea.value?:false)
            }
            showAlbumSettingArea.addSource(hasAlbumAutoUploadSetting) {
                showAlbumSettingArea.value = (hasAlbumAutoUploadSetting.value?:false)&&(albumSetting.isEnable.value?:false)
            }
            showAlbumSettingArea.addSource(albumSetting.isEnable) {
                showAlbumSettingArea.value = (hasAlbumAutoUploadSetting.value?:false)&&(albumSetting.isEnable.value?:false)
            }
            showFolderSettingArea.addSource(hasFolderAutoUploadSetting) {
                showFolderSettingArea.value = (hasFolderAutoUploadSetting.value?:false)&&(folderSetting.isEnable.value?:false)
            }
            showFolderSettingArea.addSource(folderSetting.isEnable) {
                showFolderSettingArea.value = (hasFolderAutoUploadSetting.value?:false)&&(folderSetting.isEnable.value?:false)
            }

            // The first load starts as soon as the view model is created; initialRefreshEndEvent
            // is fired only after refresh has returned.
            viewModelScope.launch {
                refresh()
                initialRefreshEndEvent.value = Unit
            }
        }

        fun getStringSafe(ctx: Context, id: Int) = ctx.getStringSafe(id)

        /**
         * For each group, no stored setting resets the bound values, and a stored one loads and
         * applies them; a load returning null leaves the old values but still posts true.
         * postValue is used because this block runs on an IO thread. The common config is loaded
         * and applied every time.
         */
        suspend fun refresh() {
            withContext(Dispatchers.IO) {
                // refresh album setting
                val hasSetting = AlbumAutoUploadConfig.hasSetting()
                if (hasSetting.not()) {
                    albumSetting.reset()
                }
                else {
                    AlbumAutoUploadConfig.loadSetting()?.also {
                        albumSetting.applyValues(it)
                    }
                }
                hasAlbumAutoUploadSetting.postValue(hasSetting)

                // refresh folder setting
                val hasFolderSetting = FolderAutoUploadConfig.hasSetting()
                if (hasFolderSetting.not()) {
                    folderSetting.reset()
                }
                else {
                    FolderAutoUploadConfig.loadSetting()?.also {
                        folderSetting.applyValues(it)
                    }
                }
                hasFolderAutoUploadSetting.postValue(hasFolderSetting)

                val common = AutoUploadCommonConfig.loadSetting()

                commonSetting.applyValues(common)
            }
        }

        /**
         * Only posts the has-setting flag as false for task type 0 or 1, which hides that group
         * through the mediators; the fragment's removeSetting stops the upload and deletes the
         * records after this returns.
         */
        suspend fun removeSetting(taskType: Int) {
            withContext(Dispatchers.IO) {
                when (taskType) {
                    0 -> hasAlbumAutoUploadSetting.postValue(false)
                    1 -> hasFolderAutoUploadSetting.postValue(false)
                }
            }
        }

        /**
         * Resume data uses its own task type numbers: the navigation methods pass 1 for album and
         * 3 for folder, not the 0 and 1 used elsewhere.
         */
        fun hasResumeData(taskType: Int) = AutoUploadResumeHelper.getResumeDate(ctx, taskType)!=null

        /**
         * Saves only the common settings. It returns at once while the save runs in the view
         * model's scope.
         */
        fun saveSetting() {
            viewModelScope.launch {
                commonSetting.saveSetting()
            }
        }

        /**
         * Besides storing the server, this switches the VM into intent set-up mode and fires the
         * album set-up event. No code in this class sets isInInTentSetUpMode back to false, so
         * every later album set-up click also opens the intent's source selection while this VM lives.
         */
        fun setDefaultAlbumUploadServer(serverId: String) {
            albumDefaultSettingServerId = serverId
            isInInTentSetUpMode=true
            setAlbumAutoUploadEvent.event.value = Event(Unit)
        }
    }

    /**
     * Clears the paused flag of whichever group's missing destination was updated; an absent extra
     * reads as false and leaves that flag unchanged.
     */
    inner class OnDestUpdateSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val isUpdateAlbumDestSuccess = intent.getBooleanExtra("update missing album autoupload destination success", false)
            val isUpdateFolderDestSuccess = intent.getBooleanExtra("update missing folder autoupload destination success", false)
            val autoUploadSettings = Settings().autoUpload
            if (isUpdateAlbumDestSuccess) {
                autoUploadSettings.album.isPaused = false
            }
            if (isUpdateFolderDestSuccess) {
                autoUploadSettings.folder.isPaused = false
            }

            vm.viewModelScope.launch {
            }
        }
    }

    private fun registerConfigUpdateSuccessReceiver() {
    }

    private val updateSuccessReceiver = OnDestUpdateSuccessReceiver()

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateSuccessReceiver)
    }

    /**
     * If resume data exists for the album (type 1), the resume confirmation dialog is shown;
     * otherwise the default album setting is applied and the source selection opens only after
     * applyDefaultSetting has returned.
     */
    fun albumAutoUploadSetupClickNavigation(){
        when {
            vm.hasResumeData(1) -> {
                AutoUploadResumeConfirmDialog().setArgs(AutoUploadResumeConfirmDialog.Args(1)).show(childFragmentManager, null)
            }

            else -> {
                lifecycleScope.launch {
                    setAlbumVm.applyDefaultSetting()
                    findManageFragmentHost().replaceFragmentToHost(SelectAlbumAutoUploadSourceFragment())
                }
            }
        }
    }

    /**
     * Same as the album navigation, using resume type 3 and opening the monitor folder summary
     * with Args(true).
     */
    fun folderAutoUploadSetupClickNavigation(){
        when {
            vm.hasResumeData(3) -> {
                AutoUploadResumeConfirmDialog().setArgs(AutoUploadResumeConfirmDialog.Args(3)).show(childFragmentManager, null)
            }

            else -> {
                lifecycleScope.launch {
                    setFolderVm.applyDefaultSetting()
                    findManageFragmentHost().replaceFragmentToHost(MonitorFolderSummaryFragment().setArgs(MonitorFolderSummaryFragment.Args(true)))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // (a setting the set-up pages saved shows once this page is back)
        vm.viewModelScope.launch { vm.refresh() }
        vm.viewModelScope.launch {
            vm.commonSetting.updateBackgroundSwitchSetting(requireContext())
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs whenever the page leaves the foreground, including when a set-up page replaces it,
        // so changes to the common settings are stored before that page runs.
        vm.saveSetting()
    }

    /**
     * The string constants double as fragment result request keys and must match the keys
     * registered in setFragmentResultListener. The PERMISSION_CHECK values are sent as the
     * permission fragment's action and come back as requestType.
     */
    companion object {
        const val CONFIRM_REMOVE_ALBUM_AUTOUPLOAD = "Remove album AutoUpload setting"
        const val CONFIRM_REMOVE_FOLDER_AUTOUPLOAD = "Remove folder AutoUpload"
        const val STACK_NAME = "AutoUploadSettingRoot"

        const val REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE = "Request Select album upload conflict rule"
        const val REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE = "Request Select folder upload conflict rule"
        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"

        const val PERMISSION_CHECK_ABLUM = 0
        const val PERMISSION_CHECK_FOLDER = 1
        const val PERMISSION_CHECK_ENABLE_ABLUM = 2
        const val PERMISSION_CHECK_ENABLE_FOLDER = 3
    }

    private fun showEnableAutoUploadMessageDialog() {
        val title = 0
        val message = R.string.str_auto_upload_is_active_please_note
        showSimpleMessageDialog(title, message)
    }

    private fun showEnableCellularUploadMessageDialog() {
        val title = R.string.str_wifi_only_rule_change_message
        val message = R.string.str_auto_upload_is_active_please_note
        showSimpleMessageDialog(title, message)
    }

    private fun showDisableCellularUploadMessageDialog() {
        val title = 0
        val message = R.string.str_auto_upload_will_be_active_when_wifi_connect
        showSimpleMessageDialog(title, message)
    }

    /**
     * Shown for the excluded download folder, charging-only and video-over-cellular changes.
     */
    private fun showApplySettingToAllTransferMessageDialog() {
        val title = 0
        val message = R.string.str_wifi_only_rule_change_message
        showSimpleMessageDialog(title, message)
    }

    /**
     * Informational only: it has an OK button and no cancel, and no dialogTag is passed, so no
     * listener in this class handles its answer.
     */
    private fun showSimpleMessageDialog(title: Int = 0, message: Int = 0) {
        val msgArg = MessageDialog.MessageArg(
            title = title, message = message,
            showOkBtn = true,
            showCancelBtn = false
        )
        MessageDialog().setArgs(msgArg).show(childFragmentManager, null)
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    override fun doOnViewDestroyed() {
    }
}
