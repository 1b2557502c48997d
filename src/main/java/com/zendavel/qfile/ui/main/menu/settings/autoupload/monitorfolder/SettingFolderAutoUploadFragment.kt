/*
 * Builds the settings screen for automatically uploading a local folder to a NAS destination, and
 * holds the view model that loads, edits and removes that setting. FolderAutoUploadSettingVm is
 * scoped to the parent fragment. Its init loads the folder and common settings from their config
 * stores on the IO dispatcher and exposes them as LiveData and single-shot events. The fragment
 * binds those values into the layout and answers each event by opening a dialog. Dialog results
 * come back through child-fragment result listeners keyed by the companion constants and feed
 * changes into the view model. Removing the setting clears the stored config and the Room records,
 * then closes the screen and restarts the auto-upload model.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.databinding.SettingAutoUploadFolderPageBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManagerAutoUpload
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.FullScreenSelectAuoUploadDestinationDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadTransferringStatusDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.FolderAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.common.library.util.QCL_NotificationHelper
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.reflect.full.createInstance

/** 本機資料夾到 NAS 目標的自動上傳設定頁（含衝突規則、電池白名單等）。 */
class SettingFolderAutoUploadFragment : QBU_BaseFragment() {

    /**
     * Scoped to the parent fragment rather than this one, so sibling fragments under the same
     * parent share this instance and its state outlives this fragment's view.
     */
    internal val setFolderVm: SetUpFolderAutoUploadVm by viewModels(::requireParentFragment)
    /**
     * Also scoped to the parent fragment, so a recreated view gets the same loaded settings
     * without another refresh from storage.
     */
    val vm: FolderAutoUploadSettingVm by viewModels(::requireParentFragment)

    /**
     * Scoped to this fragment; used only to start a login when the user confirms the logged-out
     * prompt.
     */
    private val simpleLoginVm: SimpleLoginVm by viewModels()

    private lateinit var binding: SettingAutoUploadFolderPageBinding
    /**
     * Created lazily once and reused, so every isLoading toggle shows or dismisses the same dialog
     * instance.
     */
    internal val progressDialog: ProgressDialog by lazy {
        ProgressDialog()
    }

    /**
     * Fixed at true, so the noSettingEvent observer always takes the onNoSettingResume branch.
     */
    val useResume: Boolean = true

    /**
     * One listener is registered for four request keys in setFragmentResultListener and is
     * dispatched on requestKey. clickResult is -1 when the bundle has no click result, and 0 is
     * treated as the confirming button.
     */
    private val msgResultListener: (String, Bundle) -> Unit = { requestKey, bundle ->
        val clickResult = bundle.getInt("Message Dialog Click Result", -1)
        when (requestKey) {
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                // A negative index means no choice, so nothing changes. Index 0 maps to rule 1 and
                // index 1 to rule 2, which mirrors the list order built in showConflictRuleDialog.
                if (selectedIndex >= 0) {
                    vm.folderSetting.changeConflictRule(if (selectedIndex == 1) 2 else 1)
                }
            }

            CONFIRM_REMOVE_FOLDER_AUTOUPLOAD -> {
                if (clickResult == 0) {
                    (activity as? BaseToolbarActivity)?.also { toolbarActivity ->
                        toolbarActivity.lifecycleScope.launch {
                            onRemoveFolderSettingConfirmed(toolbarActivity)
                        }
                    }
                    // Starts right after the activity-scoped coroutine is launched, without
                    // waiting for it to finish.
                    vm.removeSetting()
                }
            }

            REQUEST_BUTTON_LOGIN_POSITIVE_CLICK -> {
                if (clickResult == 0) {
                    // The double-bang throws if no target id was loaded; the prompt that sends
                    // this key assumes a destination server exists.
                    val serverId = vm.folderSetting.targetId.value!!
                    ServerConnectionManager.getServer(serverId)?.also { server ->
                        simpleLoginVm.login.doLogin(server, false)
                        // Clears any stacked dialogs first so the login progress dialog is the
                        // only one showing while doLogin runs.
                        dialogHost.apply {
                            popAllDialog()
                            navigateTo(LoginDialogs.progressDialog())
                        }
                    }
                }
            }

            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if (selectedIndex >= 0) {
                    // Indices 0 and 1 map to themselves and any higher index becomes mode 2,
                    // matching the three-entry list in showUploadExifModeDialog.
                    val mode = when (selectedIndex) {
                        0 -> 0
                        1 -> 1
                        else -> 2
                    }
                    vm.commonSetting.updateHeifMode(mode)
                }
            }
        }
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder.setToolbarTitleRes(R.string.str_file_auto_upload_setting)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
            .setOptionMenuId(R.menu.setting_auto_upload_control)
            .setOptionMenuOverflowWithBottomSheet(true)
    }

    /**
     * Setting lifecycleOwner lets the layout's data-bound LiveData from folderSetting and
     * commonSetting update the views by themselves.
     */
    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SettingAutoUploadFolderPageBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            // Starts as true so the page shows its setting content until the vm.hasSetting
            // observer delivers the loaded value.
            hasSetting = true
            folderSetting = vm.folderSetting
            commonSetting = vm.commonSetting
        }
        // Kept in a field because the observers registered in doOnViewCreated write to it later.
        this.binding = binding

        return binding.root
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        // Shows only the action that fits the current state: resume is removed while enabled and
        // pause while disabled. If isEnable is still null, both items stay.
        vm.folderSetting.isEnable.value?.also { isEnable ->
            if (isEnable) {
                menu.removeItem(R.id.action_resume_auto_upload)
            } else {
                menu.removeItem(R.id.action_pause_auto_upload)
            }
        }
        // This page handles only the folder setting, so the album removal entry from the shared
        // menu resource is always dropped.
        menu.removeItem(R.id.remove_album_auto_upload_setting)
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        return when (itemId) {
            R.id.remove_folder_auto_upload_setting -> {
                vm.folderSetting.removeSettingHandler.triggerClick()
                return true
            }

            R.id.action_resume_auto_upload -> {
                // The login state is read before enabling. If the target server is logged out, a
                // dialog is shown on a fresh main-thread scope and isEnable is left unchanged.
                vm.viewModelScope.launch {
                    val targetId = FolderAutoUploadConfig.getSettingServerId()
                    val isLoggedOut = QfileApplication.INSTANCE.sessionModel.loginState(targetId)?.value is LoginState.LoggedOut
                    if (isLoggedOut) {
                        MainScope().launch {
                            showLoggedOutDialog(this@SettingFolderAutoUploadFragment)
                        }
                    } else {
                        // Writing true here triggers the isEnable observer in doOnViewCreated,
                        // which does the permission and error checks and applies the change.
                        vm.folderSetting.isEnable.value = true
                    }
                }
                return true
            }

            R.id.action_pause_auto_upload -> {
                // Pausing skips the login check and goes straight through the same isEnable
                // observer.
                vm.folderSetting.isEnable.value = false
                return true
            }

            else -> false
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the observers are attached, and it removes its flag, so the transferring
        // dialog appears only on the first view creation.
        showTransferringDialogOnce()
        vm.hasSetting.observe(viewLifecycleOwner) {
            binding.hasSetting = it
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collection runs in the view's lifecycle scope, so it stops when this view is
            // destroyed.
            QfileApplication.isDatabaseUpdating.collect(DatabaseUpdatingCollector(this@SettingFolderAutoUploadFragment))
        }

        // Drives the shared progressDialog; removeSetting and checkSettingAfterBackFromSystemPage
        // set this flag around their work.
        vm.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show(requireContext())
            } else {
                progressDialog.dismiss()
            }
        }

        // distinctUntilChanged stops writes of an unchanged value from re-entering. Each
        // postValue(false) below arrives later as a real change to false, which then goes through
        // the lower branches.
        vm.folderSetting.isEnable.distinctUntilChanged().observe(viewLifecycleOwner, IgnoreFirstChangeObserver {
            //需要儲存權限時 先關閉啟用狀態並向使用者要授權
            if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow() && it) {
                // postValue defers the revert until after this observer returns instead of
                // changing the value during its own dispatch. The switch flips back off while the
                // permission flow runs.
                vm.folderSetting.isEnable.postValue(false)
                val args = StoragePermissionHandlerFragmentArgs(
                    action = 3,
                    requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload, R.string.app_name),
                    neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload_after_reject, R.string.app_name)
                )
                val bundle = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, args)
                }
                // createInstance calls the no-argument constructor through Kotlin reflection; the
                // fragment reads its arguments from the bundle keyed by the args class name.
                StoragePermissionHandlerFragment::class.createInstance().apply { arguments = bundle }
                    .show(childFragmentManager, null)
                return@IgnoreFirstChangeObserver
            }


            // With a setting error, turning on is refused: the switch reverts and an error event
            // is raised. Turning off only marks the folder upload as paused in Settings and does
            // not go through onAutoUploadEnabledChanged.
            if (vm.folderSetting.hasAutoUploadSettingError()) {
                if (it == true) {
                    vm.folderSetting.isEnable.postValue(false)
                    vm.enableAutoUploadErrorEvent.value = false
                } else {
                    Settings().autoUpload.folder.isPaused = true
                    vm.viewModelScope.launch {
                        onAutoUploadErrorPaused(this@SettingFolderAutoUploadFragment)
                    }
                }
            } else {
                vm.viewModelScope.launch {
                    onAutoUploadEnabledChanged(it, this@SettingFolderAutoUploadFragment)
                }
            }
        })

        // The confirmation dialog is tagged CONFIRM_REMOVE_FOLDER_AUTOUPLOAD, so its click result
        // reaches msgResultListener, where result 0 starts the removal.
        vm.folderSetting.removeSettingHandler.event.observe(
            viewLifecycleOwner, EventObserver {
                val args = MessageDialog.MessageArg(
                    tag = CONFIRM_REMOVE_FOLDER_AUTOUPLOAD,
                    titleRes = R.string.warning,
                    messageString = getString(R.string.are_you_sure_to_delete_the_auto_upload_setting, getString(R.string.app_name)),
                    cancelable = true,
                    showCancelButton = true
                )
                val bundle = Bundle().apply {
                    putParcelable(MessageDialog.MessageArg::class.java.name, args)
                }
                MessageDialog::class.createInstance().apply { arguments = bundle }
                    .show(childFragmentManager, null)
            })

        vm.folderSetting.destinationClickHandler.event.observe(
            viewLifecycleOwner, EventObserver {
                val args = SelectAutoUploadServerFragment.Args(1, false, false, true, true)
                val bundle = Bundle().apply {
                    putParcelable(SelectAutoUploadServerFragment.Args::class.java.name, args)
                }
                // Opened as a child fragment, so whatever it returns goes through this fragment's
                // childFragmentManager.
                FullScreenSelectAuoUploadDestinationDialog::class.createInstance().apply { arguments = bundle }
                    .show(childFragmentManager, null)

            })

        vm.folderSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            //1: 資料夾自動上傳
            showConflictRuleDialog(1)
        })

        vm.folderSetting.renameNotSupportEvent.observe(viewLifecycleOwner, EventObserver {
            showSimpleMessageDialog(
                messageRes = R.string.the_destination_nas_not_support_rename
            )
        })

        // The result of this dialog is handled by EnableBatteryResultListener, registered under
        // the Result class name in setFragmentResultListener.
        vm.commonSetting.enableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            val args = EnableBatteryWhiteListDialog.Args(action = ACTION_BATTERY_OPTIMIZATION_DIALOG)
            val bundle = Bundle().apply {
                putParcelable(EnableBatteryWhiteListDialog.Args::class.java.name, args)
            }
            EnableBatteryWhiteListDialog::class.createInstance().apply { arguments = bundle }
                .show(childFragmentManager, null)

        }

        // This is the counterpart of the enable dialog; its result goes to
        // DisableBatteryResultListener.
        vm.commonSetting.disableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            val args = DisableBatteryWhiteListDialog.Args(action = ACTION_BATTERY_OPTIMIZATION_DIALOG)
            val bundle = Bundle().apply {
                putParcelable(DisableBatteryWhiteListDialog.Args::class.java.name, args)
            }
            DisableBatteryWhiteListDialog::class.createInstance().apply { arguments = bundle }
                .show(childFragmentManager, null)
        }

        // The choice made in this dialog comes back under REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE and
        // is applied in msgResultListener.
        vm.commonSetting.heifModeClickHandler.event.observe(
            viewLifecycleOwner,
            EventObserver {
                showUploadExifModeDialog()
            }
        )

        vm.commonSetting.settingChangeEvent.observe(viewLifecycleOwner) {
            //根據不同設定項目  最後會跳出不同訊息
            when (it) {
                is SettingChange.ExcludeDownloadFolderContent,
                is SettingChange.UploadOnCharging,
                is SettingChange.UploadVideoUsingCellular -> {
                    showApplySettingToAllTransferMessageDialog()
                }

                is SettingChange.UploadWifiOnly -> {
                    // it.new is the new value of the Wi-Fi-only switch: true shows the
                    // wait-for-Wi-Fi note and false shows the cellular note.
                    if (it.new) {
                        showDisableCellularUploadMessageDialog()
                    } else {
                        showEnableCellularUploadMessageDialog()
                    }
                }
                else -> {}
            }
            // Runs for every change type, including those in the else branch that show no message.
            vm.viewModelScope.launch {
                applySettingChangeToTransfers(this@SettingFolderAutoUploadFragment, it)
            }
        }

        vm.commonSetting.goToSystemNotificationEvent.observe(viewLifecycleOwner) {
            QCL_NotificationHelper.gotoNotificationSettingPage(activity)
        }

        vm.folderSetting.settingChangeEvent.observe(viewLifecycleOwner, EventObserver {
            vm.viewModelScope.launch {
                syncSettingChange(this@SettingFolderAutoUploadFragment, it)
            }
        })


        vm.folderSetting.destinationDisplayColorString.observe(viewLifecycleOwner) {
            // SPANNABLE keeps the colour spans in the destination text that a plain setText could
            // drop.
            binding.albumAutoUploadSettingGroup.autoUploadDestination.tvSubTitle.setText(it, TextView.BufferType.SPANNABLE)
        }

        vm.commonSetting.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner) {
            // The fixed tag lets the dialog be found in childFragmentManager. Its button result is
            // read by FileIntegrityResultListener under the MaterialMessageDialog.Result key.
            val args = MaterialMessageDialog.Args(
                okButtonString = getString(R.string.continue_login),
                cancelButtonString = getString(R.string.cancel),
                dialogTitle = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                dialogMessage = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                cancelable = true
            )
            val bundle = Bundle().apply {
                putParcelable(MaterialMessageDialog.Args::class.java.name, args)
            }
            MaterialMessageDialog::class.createInstance().apply { arguments = bundle }
                .show(childFragmentManager, "FileIntegrityWarningDialog")
        }

        vm.settingRemovedEvent.observe(viewLifecycleOwner) {
            // Closes the page the way it was opened: every dialog is popped when it is hosted in a
            // dialog, otherwise the fragment back stack is popped once.
            if (isInsideDialog()) {
                findDialogHost().popAllDialog()
            } else {
                findManageFragmentHost().popBackStack()
            }
            // Restarts the auto-upload model after removal so it no longer runs the deleted folder
            // setting.
            AutoUploadControlActions.restartModelAsync()
        }

        vm.noSettingEvent.observe(viewLifecycleOwner) {
            if (useResume) {
                lifecycleScope.launch {
                    onNoSettingResume(this@SettingFolderAutoUploadFragment)
                }
            } else {
                lifecycleScope.launch {
                    onNoSettingNoResume(this@SettingFolderAutoUploadFragment)
                }
            }
        }

        setFragmentResultListener()
    }

    /**
     * Every listener is bound to viewLifecycleOwner, so it is removed when the view is destroyed
     * and registered again on the next doOnViewCreated. Keys are class names or companion
     * constants and must match what the dialogs send.
     */
    fun setFragmentResultListener() {
        StoragePermissionHandlerFragmentResult::class.java.name.also { key ->
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, StoragePermissionResultListener(key, key, childFragmentManager, this))
        }

        // These four keys share msgResultListener, which tells them apart by requestKey.
        listOf(
            CONFIRM_REMOVE_FOLDER_AUTOUPLOAD,
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            REQUEST_BUTTON_LOGIN_POSITIVE_CLICK,
        ).forEach { key ->
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, msgResultListener)
        }

        EnableBatteryWhiteListDialog.Result::class.java.name.also { key ->
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, EnableBatteryResultListener(key, key, childFragmentManager, this))
        }

        DisableBatteryWhiteListDialog.Result::class.java.name.also { key ->
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, DisableBatteryResultListener(key, key, childFragmentManager, this))
        }

        MaterialMessageDialog.Result::class.java.name.also { key ->
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner, FileIntegrityResultListener(key, key, childFragmentManager, this))
        }
    }

    override fun onResume() {
        super.onResume()
        // After a 300 ms delay the background switches are refreshed from the system, but not
        // while checkSettingAfterBackFromSystemPage is still polling, so the two do not write the
        // same state at once.
        lifecycleScope.launch {
            delay(300)
            if (!vm.isCheckingSetting()) {
                vm.commonSetting.updateBackgroundSwitchSetting(requireContext())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saved on viewModelScope so the save can finish after this fragment is paused or
        // destroyed, since the view model lives with the parent fragment.
        vm.viewModelScope.launch {
            vm.commonSetting.saveSetting()
        }
    }

    /**
     * Returns without showing anything if the current rule, the target id or the server is
     * missing. The choice comes back under the key picked from requestType.
     */
    private fun showConflictRuleDialog(requestType: Int) {
        val fileConflictRule = vm.folderSetting.fileConflictRule.value ?: return
        val currentConfigId = vm.folderSetting.targetId.value ?: return
        val server = ServerConnectionManager.getServer(currentConfigId) ?: return
        val supportRename = server.supportRename()
        val supportOverwrite = server.supportRename()
        // Rule 1 is always offered and rule 2 only when the server supports renaming, so the list
        // is [1] or [1, 2].
        val ruleList = mutableListOf(
            1
        ).apply {
            if (supportRename) {
                add(2)
            }
        }
        // Rule 2 preselects index 1 and any other rule preselects index 0. For example, rule 2 on
        // a server without rename support gives index 1 in a one-item list.
        val checkIndex = if (fileConflictRule == 2) 1 else 0
        //requestType 0: 相簿, 其他: 資料夾
        val title = if (requestType == 0) "Request Select album upload conflict rule" else REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE


        SingleChoicesDialog.newInstance(
            requestKey = title,
            titleRes = R.string.str_duplicate_file_rule,
            selectIndex = checkIndex,
            choiceResList = ruleList.map {
                DuplicatedRule.getRuleStringResByPreference(it)
            },
            showNegative = true
        ).show(childFragmentManager, null)
    }

    /**
     * Both resources default to 0. The dialog has no tag and no cancel button, so its dismissal
     * sends no result this fragment listens for.
     */
    private fun showSimpleMessageDialog(
        titleRes: Int = 0,
        messageRes: Int = 0
    ) {
        val args = MessageDialog.MessageArg(
            titleRes = titleRes,
            messageRes = messageRes,
            cancelable = true,
            showCancelButton = false
        )
        val bundle = Bundle().apply {
            putParcelable(MessageDialog.MessageArg::class.java.name, args)
        }
        MessageDialog::class.createInstance().apply { arguments = bundle }
            .show(childFragmentManager, null)
    }

    private fun showUploadExifModeDialog() {

        // The double-bang throws if the HEIF mode has not been loaded yet. If the mode is outside
        // 0 to 2, indexOf returns -1 as the preselected index.
        val mode = vm.commonSetting.uploadHeifMode.value!!
        val modeList = listOf(0, 1, 2)
        val checkIndex = modeList.indexOf(mode)
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            titleRes = R.string.sett_heif_file_upload,
            selectIndex = checkIndex,
            choiceResList = modeList.map {
                QfileSharedPreferenceDefine.HEIF.getHeifModeString(it)
            },
            showNegative = true
        ).show(childFragmentManager, null)
    }

    private fun showEnableAutoUploadMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_auto_upload_is_active_please_note)
    }

    private fun showEnableCellularUploadMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_auto_upload_is_active_please_note, titleRes = R.string.str_wifi_only_rule_change_message)
    }

    private fun showDisableCellularUploadMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_auto_upload_will_be_active_when_wifi_connect)
    }

    private fun showApplySettingToAllTransferMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_wifi_only_rule_change_message)
    }

    /**
     * The flag is removed after it is read because fragment arguments survive view and fragment
     * recreation; without this the dialog would reappear each time the view is rebuilt.
     */
    private fun showTransferringDialogOnce() {
        if (arguments?.getBoolean(KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER) == true) {
            arguments?.remove(KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER)
            val args = AutoUploadTransferringStatusDialog.Args(taskType = 1)
            val bundle = Bundle().apply {
                putParcelable(AutoUploadTransferringStatusDialog.Args::class.java.name, args)
            }
            AutoUploadTransferringStatusDialog::class.createInstance().apply { arguments = bundle }
                .show(childFragmentManager, null)
        }
    }


    override fun doOnViewDestroyed() {
    }


    /**
     * Holds the page state. It is created through the parent fragment's viewModels, so its
     * coroutines outlive this fragment's view.
     */
    class FolderAutoUploadSettingVm : ViewModel() {
        /**
         * Volatile because it is written inside a viewModelScope coroutine and may be read from
         * other threads; it becomes true only after the first refresh finishes.
         */
        @Volatile
        var isInited = false
        /**
         * Uses the application context, so holding it in a view model does not keep an activity
         * alive.
         */
        val ctx: Context = QfileApplication.applicationContext

        val folderSetting = FolderAutoUploadSetting()
        val commonSetting: CommonAutoUploadSetting = CommonAutoUploadSetting()

        val hasSetting = MutableLiveData<Boolean>()
        val isLoading = MutableLiveData<Boolean>()
        /**
         * LiveEvent hands each value to observers once, so a rotated view does not replay past
         * errors or dialogs.
         */
        val enableAutoUploadErrorEvent = LiveEvent<Boolean>()

        val noSettingEvent = LiveEvent<Unit>()

        val settingRemovedEvent = LiveEvent<Unit>()

        private var checkSettingJob: Job? = null

        init {
            // Loads the stored settings once when the view model is created; later views reuse the
            // loaded state.
            viewModelScope.launch {
                refresh()
                isInited = true
            }
        }

        suspend fun refresh() {
            // Runs on the IO dispatcher, so each LiveData here is updated with postValue rather
            // than value.
            withContext(Dispatchers.IO) {

                val hasSetting = FolderAutoUploadConfig.hasSetting()
                if (!hasSetting) {
                    // With no saved setting the folder fields are reset to defaults. If
                    // loadSetting returns null, folderSetting keeps its current values.
                    folderSetting.reset()
                } else {
                    FolderAutoUploadConfig.loadSetting()?.also {
                        folderSetting.applyValues(it)
                    }
                }

                // This is posted before noSettingEvent, so observers see the no-setting state
                // before the no-setting handler runs.
                this@FolderAutoUploadSettingVm.hasSetting.postValue(hasSetting)

                if (!hasSetting) {
                    noSettingEvent.postValue(Unit)
                }

                // Common settings load whether or not a folder setting exists, because that
                // section of the page is always bound.
                AutoUploadCommonConfig.loadSetting().also {
                    commonSetting.applyValues(it)
                }

            }
        }

        suspend fun removeFolderSetting() {
            withContext(Dispatchers.IO) {
                // Saves the current values first, so toResumeData builds the resume data from what
                // was last on screen before the config is removed.
                folderSetting.saveSetting()

                val resumeData = folderSetting.toResumeData()
                FolderAutoUploadConfig.removeSetting(resumeData)

                // Resets the transfer status kept for folder auto-upload so it does not keep
                // reporting the removed setting.
                TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER).resetAutoUploadSetting()

                val serverId = folderSetting.targetId.value

                // A null or empty target id skips the server lookup, and the survey log then
                // records empty firmware and model strings.
                val server: QCL_Server? = serverId?.takeIf { it.isNotEmpty() }?.let { ServerConnectionManager.getServerSuspend(it) }
                QCA_FunctionsSurvey().apply {
                    qproduct_fw_version = server?.fWversion ?: ""
                    qproduct_model_name = server?.displayModelName ?: ""
                    autoupload_case = "Disable Auto Upload"
                }.also {
                    QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.applicationContext, it)
                }

                val noAlbumAutoUpload = !AlbumAutoUploadConfig.hasSetting()
                // The questionnaire usage is reset only when album auto-upload is not configured
                // either, so no auto-upload remains at all.
                if (noAlbumAutoUpload) {
                    QfileQuestionnaires.resetFunctionUsage("QFile AutoUpload satisfaction")
                }
            }
        }

        fun removeSetting() {
            // Runs on the Main dispatcher so isLoading and settingRemovedEvent can be set
            // directly; removeFolderSetting moves its own work to IO.
            viewModelScope.launch(Dispatchers.Main) {
                isLoading.value = true
                removeFolderSetting()

                // Runs after the config removal completes, and the progress dialog stays up until
                // the delete returns.
                QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(1)

                isLoading.value = false
                // Fires only after all removal steps are done; the observer then closes the page
                // and restarts the auto-upload model.
                settingRemovedEvent.value = Unit
            }
        }


        fun checkSettingAfterBackFromSystemPage() {
            // Kept in a field so isCheckingSetting can report whether polling is still running.
            checkSettingJob = viewModelScope.launch {
                isLoading.value = true
                // Runs at most 6 rounds of 500 ms, about 3 seconds, and stops early when
                // checkBatteryWhiteListState returns true or the job is cancelled.
                for (i in 0..5) {
                    if (!isActive) {
                        break
                    }
                    delay(500)


                    commonSetting.checkBatteryWhiteListState().also {
                        if (it) {
                            break
                        }
                    }

                }
                // Reached on every exit from the loop (found, timed out or broken on cancellation)
                // unless the coroutine was cancelled during a delay.
                isLoading.value = false
            }
        }

        fun isCheckingSetting(): Boolean {
            // False when no check has been started or the last one has finished.
            return checkSettingJob?.isActive ?: false
        }

    }

    /**
     * The string constants are fragment-result request keys and argument keys; each must be
     * identical on the sending dialog and the listener in setFragmentResultListener.
     */
    companion object {
        const val CONFIRM_REMOVE_FOLDER_AUTOUPLOAD = "Remove folder AutoUpload"

        const val REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE = "Request Select folder upload conflict rule"

        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"
        const val REQUEST_BUTTON_LOGIN_POSITIVE_CLICK = "request_button_login_positive_click"
        /**
         * Argument key read and then removed by showTransferringDialogOnce.
         */
        const val KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER = "Show scan and transfer dialog on enter"
        const val ACTION_BATTERY_OPTIMIZATION_DIALOG = 0
        const val STACK_NAME = "AutoUploadSettingRoot"
    }


}
