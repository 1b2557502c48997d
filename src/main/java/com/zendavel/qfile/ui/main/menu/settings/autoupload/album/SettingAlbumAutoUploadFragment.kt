/*
 * Shows and edits the photo album auto-upload settings through two setting holders,
 * AlbumAutoUploadSetting and CommonAutoUploadSetting, kept in a ViewModel shared with the parent
 * fragment. On creation, the nested AlbumAutoUploadSettingVm loads the stored album and common
 * configuration on the IO dispatcher. The fragment turns the LiveData events from the two holders
 * into dialogs, permission requests and option menu changes. Dialog choices come back as fragment
 * results keyed by request strings; msgResultListener converts each selected index into a stored
 * rule value and writes it into the holders. Turning the enable switch on passes a storage
 * permission check and a setting error check before the state is applied.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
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
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumPageBinding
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
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.FullScreenSelectAuoUploadDestinationDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadTransferringStatusDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.AlbumAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.CommonAutoUploadSetting
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.common.ext.lazyArgsOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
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
import kotlinx.parcelize.Parcelize

/**
 * Hosts the album auto-upload page. It must be nested in a parent fragment, because two of its
 * ViewModels are looked up through requireParentFragment, which throws when there is no parent.
 */
class SettingAlbumAutoUploadFragment : QBU_BaseFragment() {
    /**
     * Inflated in doCreateView and read by the observers set in doOnViewCreated. Reading it before
     * inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SettingAutoUploadAlbumPageBinding

    /**
     * Scoped to the parent fragment, so the loaded settings and pending events outlive this
     * fragment's view and are shared with any sibling that asks for the same type from the same
     * parent.
     */
    val vm: AlbumAutoUploadSettingVm by viewModels(ownerProducer = {
        requireParentFragment()
    })
    /**
     * Scoped to this fragment alone. It is used only to start a login after the re-login dialog is
     * confirmed.
     */
    private val simpleLoginVm : SimpleLoginVm by viewModels()

    /**
     * Also scoped to the parent fragment, so it is the same instance a sibling setup page gets.
     */
    internal val setAlbumVm : SetUpAlbumAutoUploadVm by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Created on first use and then reused, so the isLoading observer and the database update wait
     * show and dismiss the same dialog instance.
     */
    internal val progressDialog: ProgressDialog by lazy {
        ProgressDialog()
    }
    /**
     * Decides which branch noSettingEvent takes. With true, resumeAfterNoSetting runs instead of
     * leaveAfterNoSetting.
     */
    val useResume: Boolean = true

    companion object {
        /**
         * Boolean argument key. showTransferringDialogOnce reads it and then deletes it from the
         * arguments.
         */
        const val KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER = "Show scan and transfer dialog on enter"

        /**
         * Each request key below is given to the dialog that asks the question and comes back as
         * the fragment result key that selects a branch in msgResultListener.
         */
        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"
        const val REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE = "Request Select album upload conflict rule"
        const val REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE = "Request Select folder upload conflict rule"
        const val REQUEST_SELECT_NAMING_RULE = "Request Select naming rule"
        const val REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE = "Request Select album folder struct"
        const val STACK_NAME = "AutoUploadSettingRoot"

        /**
         * Result key of the delete confirmation dialog. A button result of 0 removes the setting.
         */
        const val CONFIRM_REMOVE_ALBUM_AUTOUPLOAD = "Remove album AutoUpload setting"

        /**
         * Passed as the action argument to both the enable and the disable battery whitelist
         * dialogs.
         */
        const val ACTION_BATTERY_OPTIMIZATION_DIALOG = 0

        /**
         * Result key for the re-login prompt. A button result of 0 starts a login to the
         * configured album server.
         */
        const val REQUEST_BUTTON_LOGIN_POSITIVE_CLICK = "request_button_login_positive_click"
    }

    /**
     * Fragment arguments stored under the class name. A non-empty startAlbumSettingServer puts the
     * ViewModel into setup mode on first creation.
     */
    @Parcelize
    data class Args(val startAlbumSettingServer: String) : Parcelable

    /**
     * Null when the fragment was created without Args.
     */
    val args: Args? by lazyArgsOrNull()

    /**
     * One handler for the six request keys registered in setFragmentResultListener. buttonResult
     * defaults to -1 when the bundle has no click result, so only an explicit 0 counts as
     * confirmation in the remove and login branches.
     */
    private val msgResultListener: (String, Bundle) -> Unit = { requestKey, bundle ->
        val buttonResult = bundle.getInt("Message Dialog Click Result", -1)

        when(requestKey) {
            // Inverse of the checkedIndex mapping in showConflictRuleDialog. Index 0 stores rule
            // 1, index 1 stores rule 2, and any other index falls back to 1. Negative indexes are
            // ignored.
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE -> {
                bundle.getInt("SelectedIndex").let { selectedIndex ->
                    if(selectedIndex >= 0) {
                        vm.albumSetting.changeConflictRule(
                            when(selectedIndex) {
                                0 -> 1
                                1 -> 2
                                else -> 1
                            }
                        )
                    }
                }
            }
            // The index is used as the mode value. For example, 0 stores 0 and 1 stores 1, while
            // any index above 1 stores 2, matching the list [0, 1, 2] in showUploadExifModeDialog.
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {
                bundle.getInt("SelectedIndex").let { selectedIndex ->
                    if(selectedIndex >= 0) {
                        vm.commonSetting.updateHeifMode(
                            when(selectedIndex) {
                                0 -> 0
                                1 -> 1
                                else -> 2
                            }
                        )
                    }
                }
            }
            // The activity's copy of the album setting is cleared in the activity's own
            // lifecycleScope, so that work is tied to the activity rather than this fragment.
            // vm.removeSetting then deletes the stored configuration.
            CONFIRM_REMOVE_ALBUM_AUTOUPLOAD -> {
                if(buttonResult == 0) {
                    (activity as? BaseToolbarActivity)?.let { toolbarActivity ->
                        toolbarActivity.lifecycleScope.launch {
                            toolbarActivity.clearAlbumSettingFromActivity()
                        }
                    }
                    vm.removeSetting()
                }
            }
            // Matches the order [1, 2, 0] offered by showNamingRuleDialog. For example, picking
            // the third entry (index 2) stores rule 0, and an unknown index falls back to 1.
            REQUEST_SELECT_NAMING_RULE -> {
                bundle.getInt("SelectedIndex").let { selectedIndex ->
                    if(selectedIndex >= 0) {
                        vm.albumSetting.changeNamingRule(
                            when(selectedIndex) {
                                0 -> 1
                                1 -> 2
                                2 -> 0
                                else -> 1
                            }
                        )
                    }
                }
            }
            // Matches the choice order in showFolderStructDialog. Picking the first entry, combine
            // into one folder, stores 1; picking album name (index 2) stores 0; indexes 3 and 4
            // are stored unchanged.
            REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE -> {
                bundle.getInt("SelectedIndex").let { selectedIndex ->
                    if(selectedIndex >= 0) {
                        vm.albumSetting.changeUploadFolderStructure (
                            when(selectedIndex) {
                                0 -> 1
                                1 -> 2
                                2 -> 0
                                3 -> 3
                                4 -> 4
                                else -> 1
                            }
                        )
                    }
                }
            }
            REQUEST_BUTTON_LOGIN_POSITIVE_CLICK -> {
                if (buttonResult == 0) {
                    // Assumes targetId already holds a server id; a null value throws here. When
                    // no server is registered under the id, nothing happens.
                    val serverId = vm.albumSetting.targetId.value!!
                    val server = ServerConnectionManager.getServer(serverId)
                    if (server != null) {
                        simpleLoginVm.login.doLogin(server, false)
                        // After the login starts, every open dialog is popped and the login
                        // progress dialog is shown in their place.
                        dialogHost.apply {
                            popAllDialog()
                            navigateTo(LoginDialogs.progressDialog())
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the toolbar title and the auto-upload control menu, with the overflow shown as a bottom
     * sheet. doPrepareOptionMenu then trims the menu's items.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        val newBuilder = builder
            .setToolbarTitleRes(R.string.str_photo_auto_upload_setting)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
            .setOptionMenuId(R.menu.setting_auto_upload_control)
            .setOptionMenuOverflowWithBottomSheet(true)
        return newBuilder
    }


    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout gets the view lifecycle owner so that LiveData bound in the XML follows the
        // view's lifecycle. Both setting holders are bound as layout variables.
        binding = SettingAutoUploadAlbumPageBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            setAlbumSetting(vm.albumSetting)
            setCommonSetting(vm.commonSetting)
        }
        return binding.root
    }

    /**
     * Shows either pause or resume depending on isEnable: when enabled, resume is removed, and
     * when disabled, pause is removed. While isEnable is still null, both stay. The folder removal
     * item is always removed on this page.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        vm.albumSetting.isEnable.value?.let {
            if(it) {
                menu.removeItem(R.id.action_resume_auto_upload)
            } else {
                menu.removeItem(R.id.action_pause_auto_upload)
            }
        }
        menu.removeItem(R.id.remove_folder_auto_upload_setting)
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when(itemId) {
            // Only fires the click event. The confirmation dialog is opened by the
            // removeSettingHandler observer in doOnViewCreated.
            R.id.remove_album_auto_upload_setting ->vm.albumSetting.removeSettingHandler.triggerClick()
            // Sets the flag directly. The isEnable observer then refreshes the menu and applies
            // the new state.
            R.id.action_pause_auto_upload -> {
                vm.albumSetting.isEnable.value = false
            }
            R.id.action_resume_auto_upload -> {
                // Looks up the login state of the server stored in the album configuration before
                // resuming. A logged-out server goes to handleLoggedOut; any other state, or no
                // state at all, turns the switch on.
                vm.viewModelScope.launch {
                    val id = AlbumAutoUploadConfig.getSettingServerId()
                    val loginState = QfileApplication.INSTANCE.sessionModel.loginState(id)
                    if(loginState?.value is LoginState.LoggedOut) {
                        MainScope().launch {
                            handleLoggedOut()
                        }
                    } else {
                        vm.albumSetting.isEnable.value = true
                    }
                }

            }
            else -> return false
        }
        return true
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Mirrors the ViewModel's hasSetting flag into the layout variable of the same name.
        vm.hasSetting.observe(viewLifecycleOwner) {
            binding.hasSetting = it
        }
        // Runs only on first creation, so the default server from Args is not applied again after
        // a configuration change or process restore.
        if (savedInstanceState == null) {
            args?.let { args ->
                if (args.startAlbumSettingServer.isNotEmpty()) {
                    vm.setDefaultAlbumUploadServer(args.startAlbumSettingServer)
                }
            }
        }

        showTransferringDialogOnce()

        // Collects for as long as the view exists. Each true emission shows the progress dialog
        // for a fixed 3000 ms in the fragment's own lifecycleScope.
        viewLifecycleOwner.lifecycleScope.launch {
            QfileApplication.isDatabaseUpdating.collect {
                if(it == true) {
                    lifecycleScope.launch {
                        progressDialog.show(requireContext())
                        delay(3000)
                        progressDialog.dismiss()
                    }
                }
            }
        }
        // Fired by setDefaultAlbumUploadServer. onSetupEntered runs only while isInInTentSetUpMode
        // is set.
        vm.setAlbumAutoUploadEvent.event.observe(viewLifecycleOwner, EventObserver {
            if (vm.isInInTentSetUpMode) {
                lifecycleScope.launch {
                    onSetupEntered()
                }
            }
        })

        // The loading flag drives the shared progress dialog. removeSetting and
        // checkSettingAfterBackFromSystemPage both set it.
        vm.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show(requireContext())
            } else {
                progressDialog.dismiss()
            }
        }

        // distinctUntilChanged lets through only real changes of the switch value. Each change
        // rebuilds the option menu first so that pause and resume stay in step with the value.
        vm.albumSetting.isEnable.distinctUntilChanged().observe(viewLifecycleOwner, IgnoreFirstChangeObserver { enable ->
            findToolbarOwner()?.invalidateOptionMenu()
            // Turning the switch on while the storage permission flow is still needed posts false
            // back to the switch and opens the permission handler instead. The result listener for
            // StoragePermissionHandlerFragmentResult continues from there.
            if (LocalStorageHelper.isNeedToEnterStoragePermissionFlow() && enable) {
                vm.albumSetting.isEnable.postValue(false)
                StoragePermissionHandlerFragment().apply {
                    arguments = Bundle().apply {
                        val args = StoragePermissionHandlerFragmentArgs(
                            action = 2,
                            requestReason = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload, R.string.app_name),
                            neverAskRedirectHint = QBU_AndroidResourceString.create(R.string.request_storage_permission_for_auto_upload_after_reject, R.string.app_name)
                        )
                        putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, args)
                    }
                }.show(childFragmentManager, null)
                return@IgnoreFirstChangeObserver
            }
            // When the setting has errors, turning the switch on is reverted and reported through
            // enableAutoUploadErrorEvent. Turning it off marks the stored album setting as paused
            // before disablePausedAutoUpload runs.
            if(vm.albumSetting.hasAutoUploadSettingError()) {
                if(enable) {
                    vm.albumSetting.isEnable.postValue(false)
                    vm.enableAutoUploadErrorEvent.value = true
                } else {
                    val setting = Settings().autoUpload.album
                    setting.isPaused = true
                    vm.viewModelScope.launch {
                        disablePausedAutoUpload()
                    }
                }
            } else {
                // Without errors, the new state goes to applyAutoUploadState in viewModelScope, so
                // the work is not cancelled when this view is destroyed.
                vm.viewModelScope.launch {
                    applyAutoUploadState(enable)
                }
            }
        })

        // Asks for confirmation with CONFIRM_REMOVE_ALBUM_AUTOUPLOAD as the request key and the
        // app name placed in the message. The deletion itself happens in msgResultListener.
        vm.albumSetting.removeSettingHandler.event.observe(viewLifecycleOwner, EventObserver {
            val message = getString(
                R.string.are_you_sure_to_delete_the_auto_upload_setting,
                getString(R.string.app_name)
            )
            MessageDialog().apply {
                arguments = Bundle().apply {
                    val messageArg = MessageDialog.MessageArg(
                        requestKey = CONFIRM_REMOVE_ALBUM_AUTOUPLOAD,
                        titleRes = R.string.warning,
                        message = message,
                        cancelableButton = true,
                        showCancelButton = true
                    )
                    putParcelable(MessageDialog.MessageArg::class.java.name, messageArg)
                }
            }.show(childFragmentManager, null)
        })

        // Inside AlbumAutoUploadSettingActivity, the server picker replaces this page in the
        // fragment host. Anywhere else it opens as a full-screen dialog, whose Args carry one
        // extra true flag.
        vm.albumSetting.destinationClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            if (activity is AlbumAutoUploadSettingActivity) {
                findManageFragmentHost().replaceFragmentToHost(
                    SelectAutoUploadServerFragment().apply {
                        arguments = Bundle().apply {
                            val args = SelectAutoUploadServerFragment.Args(0, false, false, true)
                            putParcelable(SelectAutoUploadServerFragment.Args::class.java.name, args)
                        }
                    }
                )
            } else {
                FullScreenSelectAuoUploadDestinationDialog().apply {
                    arguments = Bundle().apply {
                        val args = SelectAutoUploadServerFragment.Args(0, false, false, true, true)
                        putParcelable(SelectAutoUploadServerFragment.Args::class.java.name, args)
                    }
                }.show(childFragmentManager, null)
            }

        })

        // Request type 0 selects the album conflict rule key.
        vm.albumSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showConflictRuleDialog(0)
        })

        vm.albumSetting.namingRuleClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showNamingRuleDialog()
        })

        vm.albumSetting.folderStructureClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showFolderStructDialog()
        })

        // Shown when the chosen destination server does not support renaming.
        vm.albumSetting.renameNotSupportEvent.observe(viewLifecycleOwner, EventObserver {
            showSimpleMessageDialog(messageRes = R.string.the_destination_nas_not_support_rename)
        })

        // Both battery whitelist dialogs report back through their Result keys, which trigger
        // checkSettingAfterBackFromSystemPage.
        vm.commonSetting.enableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            EnableBatteryWhiteListDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        EnableBatteryWhiteListDialog.Args::class.java.name,
                        EnableBatteryWhiteListDialog.Args(ACTION_BATTERY_OPTIMIZATION_DIALOG)
                    )
                }
            }.show(childFragmentManager, null)
        }
        vm.commonSetting.disableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            DisableBatteryWhiteListDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        DisableBatteryWhiteListDialog.Args::class.java.name,
                        DisableBatteryWhiteListDialog.Args(ACTION_BATTERY_OPTIMIZATION_DIALOG)
                    )
                }
            }.show(childFragmentManager, null)
        }

        vm.commonSetting.heifModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showUploadExifModeDialog()
        })

        // For charging, video-over-cellular and download-folder changes, a notice is shown; for a
        // Wi-Fi-only change, a notice chosen by its new value is shown. Every change, including
        // ones without a notice, is then passed to applySettingChange.
        vm.commonSetting.settingChangeEvent.observe(viewLifecycleOwner) {
            when (it) {
                is SettingChange.UploadOnCharging,
                is SettingChange.UploadVideoUsingCellular,
                is SettingChange.ExcludeDownloadFolderContent
                -> {
                    showApplySettingToAllTransferMessageDialog()
                }

                is SettingChange.UploadWifiOnly -> when (it.new) {
                    true -> {
                        showDisableCellularUploadMessageDialog()
                    }
                    false -> {
                        showEnableCellularUploadMessageDialog()
                    }
                }
                else -> {}
            }
            vm.viewModelScope.launch {
                applySettingChange(it)
            }
        }

        vm.commonSetting.goToSystemNotificationEvent.observe(viewLifecycleOwner) {
            QCL_NotificationHelper.gotoNotificationSettingPage(activity)
        }

        // Album setting changes arrive as a list and are applied together in viewModelScope.
        vm.albumSetting.settingChangeEvent.observe(viewLifecycleOwner, EventObserver { changeList ->
            vm.viewModelScope.launch {
                applySettingChanges(changeList)
            }
        })

        vm.albumSetting.destinationDisplayColorString.observe(viewLifecycleOwner) {
            // The SPANNABLE buffer type keeps the colour spans of the destination string editable
            // on the TextView.
            binding.albumAutoUploadSettingGroup.autoUploadDestination.tvSubTitle.setText(it, TextView.BufferType.SPANNABLE)
        }

        // The dialog is tagged FileIntegrityWarningDialog. Its answer arrives through the
        // MaterialMessageDialog.Result listener.
        vm.commonSetting.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner) {
            val dialogArgs = MaterialMessageDialog.Args(
                messageTitle = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                messageBody = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                positiveButtonString = getString(R.string.continue_login),
                negativeButtonString = getString(R.string.cancel),
                cancelableButton = true
            )
            MaterialMessageDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(MaterialMessageDialog.Args::class.java.name, dialogArgs)
                }
            }.show(childFragmentManager, "FileIntegrityWarningDialog")
        }

        // Leaves the page in a way that suits its host. Inside a dialog, all dialogs are popped;
        // inside AlbumAutoUploadSettingActivity, the activity finishes; otherwise, the fragment
        // host pops its back stack. After that, the auto-upload model is restarted.
        vm.settingRemovedEvent.observe(viewLifecycleOwner, {
            if (isInsideDialog()) {
                findDialogHost().popAllDialog()
            } else if (activity is AlbumAutoUploadSettingActivity) {
                activity?.finish()
            } else {
                findManageFragmentHost().popBackStack()
            }
            AutoUploadControlActions.restartModelAsync()
        })

        // Posted by refresh when no album setting is stored.
        vm.noSettingEvent.observe(viewLifecycleOwner) {
            if (useResume) {
                lifecycleScope.launch {
                    resumeAfterNoSetting()
                }
            } else {
                lifecycleScope.launch {
                    leaveAfterNoSetting()
                }
            }
        }

        // Registered after the observers. Every listener is tied to viewLifecycleOwner, so it is
        // dropped when the view is destroyed and set again on the next view.
        setFragmentResultListener()
    }

    /**
     * Registering a listener for a key replaces the one registered earlier on the same
     * FragmentManager, so calling this for each new view does not stack handlers.
     */
    fun setFragmentResultListener() {
        childFragmentManager.setFragmentResultListener(
            StoragePermissionHandlerFragmentResult::class.java.name,
            viewLifecycleOwner
        ) { _, bundle ->
            val result = bundle.getParcelable<StoragePermissionHandlerFragmentResult>(StoragePermissionHandlerFragmentResult::class.java.name)
            result?.apply {
                // Granting the permission, or already having it, leads to one of two outcomes. In
                // setup mode, or when the setting has errors, the switch is only forced off for
                // errors. Otherwise the album setting is unpaused and the switch is turned on
                // through applyAutoUploadState. A refusal changes nothing.
                when (result.onlyRequestExternalStorageForAndroidQ_Result) {
                    StoragePermissionHandlerFragmentResult.GET_STORAGE_PERMISSION,
                    StoragePermissionHandlerFragmentResult.ALREADY_HAVE_STORAGE_PERMISSION -> {
                        if(vm.isInInTentSetUpMode || vm.albumSetting.hasAutoUploadSettingError()) {
                            if (vm.albumSetting.hasAutoUploadSettingError()) {
                                vm.albumSetting.isEnable.postValue(false)
                            }
                        } else {
                            Settings().autoUpload.album.isPaused = false
                            vm.viewModelScope.launch {
                                vm.albumSetting.isEnable.postValue(false)
                                applyAutoUploadState(true)
                            }
                        }
                    }
                    StoragePermissionHandlerFragmentResult.NOT_GET_STORAGE_PERMISSION -> {
                    }
                }
            }
        }

        // These keys all share msgResultListener, which branches on the request key.
        listOf(
            CONFIRM_REMOVE_ALBUM_AUTOUPLOAD,
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            REQUEST_SELECT_NAMING_RULE,
            REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE,
            REQUEST_BUTTON_LOGIN_POSITIVE_CLICK
        ).forEach { requestKey ->
            childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, msgResultListener)
        }

        childFragmentManager.setFragmentResultListener(
            EnableBatteryWhiteListDialog.Result::class.java.name,
            viewLifecycleOwner
        ) { _, _ ->
            vm.checkSettingAfterBackFromSystemPage()
        }

        childFragmentManager.setFragmentResultListener(
            DisableBatteryWhiteListDialog.Result::class.java.name,
            viewLifecycleOwner
        ) { _, _ ->
            vm.checkSettingAfterBackFromSystemPage()
        }

        // Listens on the parent's FragmentManager because the full-screen setup reports there.
        // When it does, the stored settings are reloaded.
        parentFragmentManager.setFragmentResultListener("Request get full screen setup finish", viewLifecycleOwner) { _, _ ->
            vm.viewModelScope.launch {
                vm.refresh()
            }
        }

        childFragmentManager.setFragmentResultListener(
            MaterialMessageDialog.Result::class.java.name,
            viewLifecycleOwner
        ) { _, bundle ->
            val result = bundle.getParcelable<MaterialMessageDialog.Result>(MaterialMessageDialog.Result::class.java.name)
            // The file integrity warning is the only MaterialMessageDialog shown here, so a
            // positive button turns the file integrity check on.
            if(result?.buttonResult == MaterialMessageDialog.Result.ACTION_POSITIVE) {
                vm.commonSetting.enableFileIntegrityCheck()
            }
        }
    }

    /**
     * The 300 ms delay gives a battery whitelist check started by a dialog result time to begin.
     * The background switch setting is refreshed only when no such check is running, so the two do
     * not overlap.
     */
    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            delay(300)
            if (!vm.isCheckingSetting())
                vm.commonSetting.updateBackgroundSwitchSetting(requireContext())
        }
    }

    /**
     * The common setting is saved in viewModelScope, which belongs to the parent fragment, so the
     * save still runs after this fragment leaves the screen.
     */
    override fun onPause() {
        super.onPause()
        vm.viewModelScope.launch {
            vm.commonSetting.saveSetting()
        }
    }

    /**
     * requestType 0 uses the album conflict key, and any other value uses the folder key. Nothing
     * is shown when there is no conflict rule yet, no target id, or no registered server.
     */
    private fun showConflictRuleDialog(requestType : Int) {
        val conflictRule = vm.albumSetting.fileConflictRule.value
        if(conflictRule != null) {
            val currentConflictRule = conflictRule
            vm.albumSetting.targetId.value?.let { id ->
                ServerConnectionManager.getServer(id)?.let {  server ->
                    val isRenameSupported = server.supportRename()
                    server.supportRename()
                    // Rule 1 is always offered, and rule 2 only when the server supports rename.
                    // Rule 2 is preselected as index 1; every other rule preselects index 0.
                    val list = mutableListOf<Int>(1)
                    if (isRenameSupported) {
                        list.add(2)
                    }
                    val checkedIndex = when (currentConflictRule) {
                        2 -> 1
                        else -> 0
                    }
                    val tag = when(requestType) {
                        0 -> REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE
                        else -> REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE
                    }
                    SingleChoicesDialog.newInstance(
                        requestKey = tag,
                        titleRes = R.string.str_duplicate_file_rule,
                        choiceResList = list.map { DuplicatedRule.getRuleStringResByPreference(it) },
                        selectIndex = checkedIndex,
                        showNegative = true
                    ).show(childFragmentManager, null)
                }
            }
        }
    }

    /**
     * Choices are labelled through AlbumAutoUploadConfig.getNamingRuleString. Rule 0 is offered
     * only when the stored album setting does not use the original file name.
     */
    private fun showNamingRuleDialog() {
        val namingRule = vm.albumSetting.namingRule.value
        if(namingRule != null) {
            val currentNamingRule = namingRule
            vm.albumSetting.targetId.value?.let { id ->
                ServerConnectionManager.getServer(id)?.let {  server ->
                    val autoUploadSetting = Settings().autoUpload.album
                    val namingRuleList = if(!autoUploadSetting.useOriginalFileName) {
                        mutableListOf(1, 2, 0)
                    } else {
                        mutableListOf(1, 2)
                    }
                    // Maps the stored rule to its position in [1, 2, 0]. For example, rule 0 gives
                    // index 2, rule 1 gives 0, rule 2 gives 1, and an unknown rule gives 0.
                    val checkedIndex = when (currentNamingRule) {
                        0 -> 2
                        1 -> 0
                        2 -> 1
                        else -> 0
                    }
                    SingleChoicesDialog.newInstance(
                        requestKey = REQUEST_SELECT_NAMING_RULE,
                        titleRes = R.string.uploaded_file_name,
                        choiceList = namingRuleList.map { AlbumAutoUploadConfig.getNamingRuleString(it) },
                        selectIndex = checkedIndex,
                        showNegative = true
                    ).show(childFragmentManager, null)
                }
            }
        }
    }

    /**
     * A resource id of 0 means no title or no message. The dialog has no cancel button and no
     * request key, so it reports nothing back.
     */
    private fun showSimpleMessageDialog(@StringRes titleRes : Int = 0, @StringRes messageRes : Int = 0) {
        MessageDialog().apply {
            arguments = Bundle().apply {
                val messageArg = MessageDialog.MessageArg(
                    titleRes = titleRes,
                    messageRes = messageRes,
                    cancelableButton = true,
                    showCancelButton = false
                )
                putParcelable(MessageDialog.MessageArg::class.java.name, messageArg)
            }
        }.show(childFragmentManager, null)
    }

    /**
     * Assumes uploadHeifMode is loaded; a null value throws. A mode outside [0, 1, 2] gives
     * checkedIndex -1, so no choice is preselected.
     */
    private fun showUploadExifModeDialog() {
        val currentMode =  vm.commonSetting.uploadHeifMode.value!!
        val modeList = listOf(0, 1, 2)
        val checkedIndex = modeList.indexOf(currentMode)
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            titleRes = R.string.sett_heif_file_upload,
            choiceResList = modeList.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) },
            selectIndex = checkedIndex,
            showNegative = true
        ).show(childFragmentManager, null)
    }

    /**
     * Assumes folderStructure is loaded; a null value throws. The stored value is mapped to its
     * place in the choice list below, for example 0 gives index 2 (album name), and an unknown
     * value preselects combine into one folder.
     */
    private fun showFolderStructDialog() {
        val currentFolderStructureMode =  vm.albumSetting.folderStructure.value!!
        val checkedIndex = when(currentFolderStructureMode) {
            0 -> 2
            1 -> 0
            2 -> 1
            3 -> 3
            4 -> 4
            else -> 0
        }
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE,
            titleRes= R.string.organize_new_uploads,
            messageRes = R.string.organize_new_uploads_base_on,
            choiceResList = listOf(
                R.string.combine_into_one_folder,
                R.string.source_folder_structure,
                R.string.album_name,
                R.string.years,
                R.string.year_and_month
            ),
            subChoiceResList = listOf(
                R.string.combine_into_one_folder_description,
                R.string.source_folder_structure_description,
                R.string.album_name_description,
                R.string.years_description,
                R.string.year_and_month_description
            ),
            selectIndex = checkedIndex,
            showNegative = true
        ).show(childFragmentManager, null)
    }

    private fun showEnableAutoUploadMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_auto_upload_is_active_please_note)
    }

    private fun showEnableCellularUploadMessageDialog() {
        showSimpleMessageDialog(
            titleRes = R.string.str_wifi_only_rule_change_message,
            messageRes = R.string.str_auto_upload_is_active_please_note)
    }

    private fun showDisableCellularUploadMessageDialog() {
        showSimpleMessageDialog(
            messageRes = R.string.str_auto_upload_will_be_active_when_wifi_connect
        )
    }

    private fun showApplySettingToAllTransferMessageDialog() {
        showSimpleMessageDialog(messageRes = R.string.str_wifi_only_rule_change_message)
    }

    /**
     * The key is deleted from the arguments after the dialog is shown. Since arguments are kept
     * when the fragment is recreated, the transferring dialog appears only on the first entry.
     */
    private fun showTransferringDialogOnce() {
        if (arguments?.getBoolean(KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER) ?: false) {
            arguments?.remove(KEY_SHOW_TRANSFERRING_DIALOG_ON_ENTER)
            AutoUploadTransferringStatusDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        AutoUploadTransferringStatusDialog.Args::class.java.name,
                        AutoUploadTransferringStatusDialog.Args(0)
                    )
                }
            }.show(childFragmentManager, null)
        }
    }

    override fun doOnViewDestroyed() {
    }

    /**
     * Loads the album and common configuration when it is created, and exposes the flags and
     * one-shot events the fragment observes. Removal and the battery whitelist polling also run
     * here.
     */
    class AlbumAutoUploadSettingVm() : ViewModel() {
        /**
         * The last polling job started by checkSettingAfterBackFromSystemPage. isCheckingSetting
         * reads its active state.
         */
        private var checkSettingJob: Job? = null
        /**
         * Set by setDefaultAlbumUploadServer and never cleared in this class. It steers the setup
         * event and the storage permission result.
         */
        var isInInTentSetUpMode = false
        /**
         * Becomes true after the first refresh started by init finishes. Volatile, so other
         * threads see the write.
         */
        @Volatile
        var isInited = false

        val ctx = QfileApplication.applicationContext
        val albumSetting = AlbumAutoUploadSetting()
        val commonSetting = CommonAutoUploadSetting()

        /**
         * Posted from the IO dispatcher in refresh, which is why refresh uses postValue instead of
         * assigning value.
         */
        val hasSetting = MutableLiveData<Boolean>()
        val isLoading = MutableLiveData<Boolean>()
        val enableAutoUploadErrorEvent = LiveEvent<Boolean>()
        val noSettingEvent = LiveEvent<Unit>()
        val settingRemovedEvent = LiveEvent<Unit>()
        /**
         * Server id given through Args. It stays empty unless setDefaultAlbumUploadServer is
         * called.
         */
        var albumDefaultSettingServerId: String = ""

        /**
         * The fragment observes this handler's event and runs onSetupEntered while
         * isInInTentSetUpMode is set.
         */
        val setAlbumAutoUploadEvent = EventClickHandler()

        /**
         * Loading starts as soon as the ViewModel is created, before any view observes it.
         * Observers attached later still receive the last posted hasSetting value.
         */
        init {
            viewModelScope.launch {
                refresh()
                isInited = true
            }
        }

            /**
             * Runs on the IO dispatcher. Without a stored album setting, the holder is reset and
             * noSettingEvent is posted; a stored setting that fails to load leaves the holder
             * unchanged. The common configuration is loaded either way.
             */
            suspend fun refresh() {
                withContext(Dispatchers.IO) {
                    val hasAutoUploadSetting = AlbumAutoUploadConfig.hasSetting()
                    if(!hasAutoUploadSetting) {
                        albumSetting.reset()
                    } else {
                        val autoUploadSettings =  AlbumAutoUploadConfig.loadSetting()

                        if(autoUploadSettings != null) {
                            albumSetting.applyValues(autoUploadSettings)
                        }
                    }
                    hasSetting.postValue(hasAutoUploadSetting)
                    if(!hasAutoUploadSetting) {
                        noSettingEvent.postValue(Unit)
                    }
                    AutoUploadCommonConfig.loadSetting().also {
                        commonSetting.applyValues(it)
                    }
                }
            }

            /**
             * Runs on the IO dispatcher in this order: save the current values, build resume data
             * from them, remove the stored setting with that data, then reset the album transfer
             * status. The survey log is written afterwards.
             */
            suspend fun removeAlbumSetting() {
               withContext(Dispatchers.IO) {
                    albumSetting.saveSetting()
                    val settings = albumSetting.toResumeData()
                    AlbumAutoUploadConfig.removeSetting(settings)
                    TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO).resetAutoUploadSetting()

                    // An empty server id is turned into null, so no server lookup is made and the
                    // survey fields fall back to empty strings.
                    var serverId = albumSetting.targetId.value
                    if (serverId != null && serverId.isNotEmpty() == false)
                        serverId = null

                    // function survey after leaving the auto upload setting
                    val server = if (serverId != null) ServerConnectionManager.getServerSuspend(serverId) else null
                    val functionsSurvey = QCA_FunctionsSurvey()
                    functionsSurvey.setQproduct_fw_version(server?.getFWversion() ?: "")
                    functionsSurvey.setQproduct_model_name(server?.displayModelName ?: "")
                    functionsSurvey.setAutoupload_case("Disable Auto Upload")
                    QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.applicationContext, functionsSurvey)

                    // The questionnaire usage is reset only when no folder auto-upload setting
                    // remains either.
                    if(!FolderAutoUploadConfig.hasSetting())
                        QfileQuestionnaires.resetFunctionUsage("QFile AutoUpload satisfaction")
                }
            }

        /**
         * Runs on the main dispatcher so the loading flag and the removal event can be assigned
         * directly. settingRemovedEvent fires only after the stored setting and the queued records
         * with task type 0 have been deleted.
         */
        fun removeSetting() {
            viewModelScope.launch(Dispatchers.Main) {
                isLoading.value = true
                removeAlbumSetting()
                QfileApplication.roomDb.autoUploads().deleteAllWithTaskType(0)
                isLoading.value = false
                settingRemovedEvent.value = Unit
            }
        }

        /**
         * Assigns LiveData through value, so it must be called on the main thread. The event it
         * fires starts onSetupEntered in the fragment.
         */
        fun setDefaultAlbumUploadServer(serverId: String) {
            albumDefaultSettingServerId = serverId
            isInInTentSetUpMode = true
            setAlbumAutoUploadEvent.event.value = Event(Unit)
        }

        /**
         * Polls the battery whitelist state every 500 ms, at most 6 times, which is about 3000 ms
         * in all. It stops early once checkBatteryWhiteListState returns true, and the loading
         * dialog stays up until polling ends.
         */
        fun checkSettingAfterBackFromSystemPage() {
            checkSettingJob = viewModelScope.launch {
                isLoading.value = true
                var repeatCount = 0
                while (isActive && repeatCount < 6) {
                    delay(500)
                    if (commonSetting.checkBatteryWhiteListState())
                        break
                    repeatCount++
                }
                isLoading.value = false
            }
        }

        /**
         * False when no check was ever started or the last one has finished.
         */
        fun isCheckingSetting(): Boolean {
            return checkSettingJob?.isActive ?: false
        }
    }
}
