/*
 * Shows the last step of folder auto-upload setup, a summary page whose layout is bound to a
 * SetUpFolderAutoUploadVm owned by the parent fragment, so values edited on the pages this one
 * swaps to are still there when it returns. Clicks arrive as view-model events that either replace
 * this page through the host or open a dialog. Answers come back through fragment result
 * listeners, keyed by result class names or by the two request-key constants, and are written into
 * the view model. Confirming runs a chain of battery-whitelist and notification checks before
 * doOnConfirm saves, starts the upload and leaves the flow. Both setting holders are written to
 * and read back from the instance-state bundle so the page survives recreation.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.LazyNotificationChannelHelper
import com.zendavel.qfile.commom.ext.isAppInBatteryWhiteList
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.common.ext.toUnixTimeMs
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.databinding.SettingFolderAutoUploadConfirm2Binding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.zendavel.qfile.ui.setting2.autoupload.dialog.SuggestEnableNotificationDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.util.QCL_NotificationHelper
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every listener below is registered against viewLifecycleOwner, so it is removed with the view
 * and registered again on the next doOnViewCreated.
 */
class FolderAutoUploadSettingConfirmFragment2: QBU_BaseFragment() {
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }
    companion object {
        const val STACK_NAME = "Confirm folder AutoUpload Setting"
        /**
         * Tags dialogs opened by the confirm button, so their results carry on with the confirm
         * chain instead of only re-checking settings.
         */
        const val ACTION_CONFIRM_DIALOGS = 1
        /**
         * Tags dialogs opened from the battery switches; their results only trigger
         * checkSettingAfterBackFromSystemPage.
         */
        const val ACTION_BATTERY_WHITELIST = 2
        const val REQUEST_CODE_AUTO_UPLOAD_CONFIRM_CLICK = 15973
        const val REQUEST_CODE_AUTO_UPLOAD_CONFIRM_FROM = "request_code_auto_upload_confirm_from"
        /**
         * This key and the one below are given to SingleChoicesDialog and both are handled by
         * resultListener, registered at the end of doOnViewCreated.
         */
        const val REQUEST_SELECT_UPLOAD_CONFLICT_RULE = "Request Select album upload conflict rule"

        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"

    }
    /**
     * Set in doCreateView; reading it before that throws, as with any unset lateinit property.
     */
    lateinit var binding: SettingFolderAutoUploadConfirm2Binding
    /**
     * The owner producer scopes the view model to the parent fragment, so sibling pages that use
     * the same scope share one instance and its state.
     */
    private val setFolderVm: SetUpFolderAutoUploadVm by viewModels({ requireParentFragment() })
    /**
     * Lazy, so the dialog object is only created the first time isLoading changes.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog() }
    /**
     * Handles the results of both single-choice dialogs, telling them apart by request key.
     */
    private val resultListener: (String, Bundle) -> Unit = { requestKey, bundle ->
        when (requestKey) {
            REQUEST_SELECT_UPLOAD_CONFLICT_RULE -> {
                // A bundle without SelectedIndex reads as 0, so it is treated as picking the first
                // entry.
                val index = bundle.getInt("SelectedIndex", 0)
                if (index >= 0) {
                    // Index 1 stores rule 2 and any other index stores rule 1, the reverse of the
                    // selectIndex mapping in showConflictRuleDialog; the two must change together.
                    setFolderVm.folderSetting.fileConflictRule.value = if (index == 1) 2 else 1
                }
            }

            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {
                val index = bundle.getInt("SelectedIndex", 0)
                if (index >= 0) {
                    // The index is the position in the list built by showUploadExifModeDialog: 0
                    // stays 0, 1 stays 1, and any larger index, such as 2 or 7, becomes 2.
                    val uploadHeifMode = when (index) {
                        0 -> 0
                        1 -> 1
                        else -> 2
                    }
                    setFolderVm.commonSetting.updateHeifMode(uploadHeifMode)
                }
            }
        }
    }
    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned view itself.
        binding = SettingFolderAutoUploadConfirm2Binding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout refresh only while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = setFolderVm
        binding.folderSetting = setFolderVm.folderSetting
        binding.commonSetting = setFolderVm.commonSetting
        return binding.root
    }
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.auto_upload_settings))
        // Only on recreation: both holders are refilled from what onSaveInstanceState wrote before
        // the observers below are attached.
        if (savedInstanceState != null) {
            setFolderVm.folderSetting.restoreState(savedInstanceState)
            setFolderVm.commonSetting.restoreState(savedInstanceState)
        }
        setFolderVm.folderSetting.uploadRuleClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // A missing date is passed to the rule page as -1.
            val startDate = setFolderVm.folderSetting.uploadFromDate.value?.toUnixTimeMs() ?: -1L
            // The chosen rule comes back through the result listener registered just below, not
            // through a return value.
            findManageFragmentHost().replaceFragmentToHost(
                SelectUploadRuleFragment::class.createInstance().apply {
                    val args = SelectUploadRuleFragment.Args(
                        1,
                        setFolderVm.folderSetting.uploadRule.value ?: 0,
                        startDate
                    )
                    arguments = bundleOf(SelectUploadRuleFragment.Args::class.java.name to args)
                }
            )
        })
        val uploadRuleResultKey = SelectUploadRuleFragment.Result::class.java.name
        // Unlike the dialog results further down, this one is listened for on
        // parentFragmentManager, so the rule page has to post its result on that same manager.
        parentFragmentManager.setFragmentResultListener(uploadRuleResultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey != uploadRuleResultKey) return@setFragmentResultListener
            // The safe cast gives null for a missing entry or a different type; both cases are
            // logged and ignored.
            val result = bundle.get(uploadRuleResultKey) as? SelectUploadRuleFragment.Result
            if (result == null) {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $uploadRuleResultKey, bundle key: $uploadRuleResultKey")
                return@setFragmentResultListener
            }
            setFolderVm.folderSetting.uploadRule.value = result.selectRule
            // The start date is only replaced when rule 0 comes back with a positive date; rule 0
            // with date 0 keeps the date that was already there.
            if (result.selectRule == 0 && result.selectDate > 0) {
                setFolderVm.folderSetting.uploadFromDate.value = result.selectDate.toFormatDate(true)
            }
        }

        setFolderVm.folderSetting.destinationClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            findManageFragmentHost().replaceFragmentToHost(
                SelectAutoUploadServerFragment::class.createInstance().apply {
                    val args = SelectAutoUploadServerFragment.Args(1, false)
                    arguments = bundleOf(SelectAutoUploadServerFragment.Args::class.java.name to args)
                }
            )
        })

        setFolderVm.folderSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showConflictRuleDialog()
        })


        // The first check that fails opens its dialog and stops here. The dialog's result listener
        // then continues the chain, so doOnConfirm only runs once every check has been passed or
        // answered.
        setFolderVm.confirmEvent.event.observe(viewLifecycleOwner,EventObserver{
            val ctx = requireContext()
            when {
                !ctx.isAppInBatteryWhiteList() -> {
                    EnableBatteryWhiteListDialog().apply {
                        val args = EnableBatteryWhiteListDialog.Args(ACTION_CONFIRM_DIALOGS)
                        arguments = bundleOf(EnableBatteryWhiteListDialog.Args::class.java.name to args)
                    }.show(childFragmentManager, null)
                }
                // Both the app notification permission and the auto-upload channel must be enabled
                // to skip the suggestion dialog.
                !QCL_NotificationHelper.isNotificationPermissionEnable(ctx)
                        || !QCL_NotificationHelper.isNotificationChannelEnabled(ctx, "Qfile_AutoUpload") -> {
                    SuggestEnableNotificationDialog().apply {
                        val args = SuggestEnableNotificationDialog.Args(ACTION_CONFIRM_DIALOGS)
                        arguments = bundleOf(SuggestEnableNotificationDialog.Args::class.java.name to args)
                    }.show(childFragmentManager, null)
                }
                else -> {
                    doOnConfirm()
                }
            }
        })

        setFolderVm.folderSetting.sourceClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(
                MonitorFolderSummaryFragment::class.createInstance().apply {
                    val args = MonitorFolderSummaryFragment.Args(false)
                    arguments = bundleOf(MonitorFolderSummaryFragment.Args::class.java.name to args)
                }
            )
        })

        // Uses ACTION_BATTERY_WHITELIST, so the enable-whitelist result listener only re-checks
        // settings for this dialog and never confirms.
        setFolderVm.commonSetting.enableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            EnableBatteryWhiteListDialog().apply {
                val args = EnableBatteryWhiteListDialog.Args(ACTION_BATTERY_WHITELIST)
                arguments = bundleOf(EnableBatteryWhiteListDialog.Args::class.java.name to args)
            }.show(childFragmentManager, null)
        }


        setFolderVm.commonSetting.disableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            DisableBatteryWhiteListDialog().apply {
                val args = DisableBatteryWhiteListDialog.Args(ACTION_BATTERY_WHITELIST)
                arguments = bundleOf(DisableBatteryWhiteListDialog.Args::class.java.name to args)
            }.show(childFragmentManager, null)
        }

        setFolderVm.commonSetting.goToSystemNotificationEvent.observe(viewLifecycleOwner) {
            // Accessing the lazy property makes sure the auto upload channel exists
            LazyNotificationChannelHelper.createAutoUploadChannel
            // Sends the user to the system notification settings after the channel exists, so the
            // channel is there to be listed.
            QCL_NotificationHelper.gotoNotificationSettingPage(activity)
        }

        setFolderVm.commonSetting.heifModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showUploadExifModeDialog()
        })

        setFolderVm.commonSetting.settingChangeEvent.observe(viewLifecycleOwner) {
            // Launched in the activity's scope, so the change can still reach the auto-upload
            // control after this fragment's view is gone; nothing happens if the activity is not a
            // BaseToolbarActivity.
            activity?.lifecycleScope?.launch {
                val toolbarActivity = activity as? BaseToolbarActivity ?: return@launch
                toolbarActivity.getAutoUploadControl(true)?.changeSetting(it)
            }
        }


        // The progress dialog follows isLoading: shown on true, dismissed on false.
        setFolderVm.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show(requireContext())
            } else {
                progressDialog.dismiss()
            }
        }

        // The check is not enabled here; enableFileIntegrityCheck runs only when the warning's
        // positive button comes back in the listener below.
        setFolderVm.commonSetting.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner) {
            MaterialMessageDialog().apply {
                val args = MaterialMessageDialog.Args(
                    title = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                    message = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                    positiveButtonText = getString(R.string.continue_login),
                    negativeButtonText = getString(R.string.cancel),
                    isCancelable = true
                )
                arguments = bundleOf(MaterialMessageDialog.Args::class.java.name to args)
            }.show(childFragmentManager, "FileIntegrityWarningDialog")
        }

        val messageResultKey = MaterialMessageDialog.Result::class.java.name
        // The dialogs are shown with childFragmentManager, so their results are listened for on
        // that same manager.
        childFragmentManager.setFragmentResultListener(messageResultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey != messageResultKey) return@setFragmentResultListener
            val result = bundle.get(messageResultKey) as? MaterialMessageDialog.Result
            if (result == null) {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $messageResultKey, bundle key: $messageResultKey")
                return@setFragmentResultListener
            }
            when (result.clickedBtn) {
                DialogInterface.BUTTON_POSITIVE -> {
                    setFolderVm.commonSetting.enableFileIntegrityCheck()
                }
                else -> {
                    // Do nothing when canceled or dialog is dismissed
                }
            }
        }

        val enableWhiteListResultKey = EnableBatteryWhiteListDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(enableWhiteListResultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey != enableWhiteListResultKey) return@setFragmentResultListener
            val result = bundle.get(enableWhiteListResultKey) as? EnableBatteryWhiteListDialog.Result
            if (result == null) {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $enableWhiteListResultKey, bundle key: $enableWhiteListResultKey")
                return@setFragmentResultListener
            }
            // ACTION_CONFIRM_DIALOGS resumes the confirm chain at the notification check, because
            // the whitelist step has just been answered. isCancel is not read on this branch.
            when (result.action) {
                ACTION_CONFIRM_DIALOGS -> {
                    val ctx = context
                    when {
                        !QCL_NotificationHelper.isNotificationPermissionEnable(ctx)
                                || !QCL_NotificationHelper.isNotificationChannelEnabled(ctx, "Qfile_AutoUpload") -> {
                            SuggestEnableNotificationDialog().apply {
                                val args = SuggestEnableNotificationDialog.Args(ACTION_CONFIRM_DIALOGS)
                                arguments = bundleOf(SuggestEnableNotificationDialog.Args::class.java.name to args)
                            }.show(childFragmentManager, null)
                        }
                        else -> {
                            doOnConfirm()
                        }
                    }
                }
                else -> {
                    // For whitelist dialogs opened from the switches, settings are re-checked only
                    // when the user did not cancel.
                    if (!result.isCancel) {
                        setFolderVm.checkSettingAfterBackFromSystemPage()
                    }
                }
            }
        }

        val suggestNotificationResultKey = SuggestEnableNotificationDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(suggestNotificationResultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey != suggestNotificationResultKey) return@setFragmentResultListener
            // Any non-null Result goes on to doOnConfirm whatever it holds, since this dialog is
            // only opened from the confirm chain, both times with ACTION_CONFIRM_DIALOGS.
            if (bundle.get(suggestNotificationResultKey) as? SuggestEnableNotificationDialog.Result != null) {
                doOnConfirm()
                return@setFragmentResultListener
            }
            Log.w("listenOnResult", "Can't retrieve data with requestKey: $suggestNotificationResultKey, bundle key: $suggestNotificationResultKey")
        }

        val disableWhiteListResultKey = DisableBatteryWhiteListDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(disableWhiteListResultKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey != disableWhiteListResultKey) return@setFragmentResultListener
            val result = bundle.get(disableWhiteListResultKey) as? DisableBatteryWhiteListDialog.Result
            if (result == null) {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $disableWhiteListResultKey, bundle key: $disableWhiteListResultKey")
                return@setFragmentResultListener
            }
            if (!result.isCancel) {
                setFolderVm.checkSettingAfterBackFromSystemPage()
            }
        }

        // One lambda serves both single-choice keys, so a new choice dialog needs its key added
        // here and a branch in resultListener.
        listOf(REQUEST_SELECT_UPLOAD_CONFLICT_RULE, REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE).forEach {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, resultListener)
        }
    }

    /**
     * Shows nothing if the current rule, the target id or the server for that id is missing,
     * because each step is a null-checked let.
     */
    private fun showConflictRuleDialog() {
        setFolderVm.folderSetting.fileConflictRule.value?.let { currSelect ->
            setFolderVm.folderSetting.targetId.value?.let { targetId ->
                ServerConnectionManager.getServer(targetId)?.let { server ->
                    val enableRename = server.supportRename()

                    server.supportRename()

                    // Rule 1 is always offered and rule 2 only when the server supports rename, so
                    // list position 0 is rule 1 and position 1 is rule 2.
                    val availableRules = mutableListOf(1)
                    if (enableRename) {
                        availableRules.add(2)
                    }
                    val choices = availableRules.map { DuplicatedRule.getRuleStringResByPreference(it) }
                    // The current rule becomes a list position: 2 maps to 1, anything else maps to
                    // 0.
                    val selectIndex = when(currSelect) {
                        2 -> 1
                        else -> 0
                    }
                    SingleChoicesDialog.newInstance(
                        requestKey = REQUEST_SELECT_UPLOAD_CONFLICT_RULE,
                        titleRes = R.string.str_duplicate_file_rule,
                        choiceResList = choices,
                        selectIndex = selectIndex,
                        showPositive = false
                    ).show(childFragmentManager, null)
                }
            }
        }
    }

    /**
     * Offers modes 0, 1 and 2 in that order and preselects the current mode's position;
     * resultListener maps the chosen position back to a mode.
     */
    private fun showUploadExifModeDialog() {
        val currSelect = setFolderVm.commonSetting.uploadHeifMode.value!!
        val availableRules = listOf(0,1,2)
        val choices = availableRules.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) }
        val selectIndex = availableRules.indexOf(currSelect)
        SingleChoicesDialog.newInstance(
            requestKey = REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            titleRes = R.string.sett_heif_file_upload,
            choiceResList = choices,
            selectIndex = selectIndex,
            showPositive = false
        ).show(childFragmentManager, null)
    }


    override fun onResume() {
        super.onResume()
        // After a 300 ms delay, the background switch settings are refreshed from the context,
        // unless the view model reports that a settings check is in progress.
        lifecycleScope.launch{
            delay(300)
            if (!setFolderVm.isCheckingSetting()) {
                setFolderVm.commonSetting.updateBackgroundSwitchSetting(
                    requireContext())
            }
        }
    }

    override fun doOnBackPress(): Boolean {
        // With only one back-stack entry left, leaving this page ends the setup, so cancelSetting
        // is run in the view model's scope and is not cut short when this fragment goes away.
        if (parentFragmentManager.backStackEntryCount == 1) {
            setFolderVm.viewModelScope.launch {
                setFolderVm.cancelSetting()
            }
        }
        // The base class still decides whether the back press is consumed.
        return super.doOnBackPress()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written here and read back by restoreState in doOnViewCreated; both holders must use the
        // same bundle for saving and restoring.
        setFolderVm.folderSetting.saveInstanceState(outState)
        setFolderVm.commonSetting.saveInstanceState(outState)
    }

    override fun doOnViewDestroyed() {

    }

    /**
     * Runs the steps in order inside one coroutine: save the settings, clear the first-scan flag,
     * start auto upload with type 1, then leave the setup flow.
     */
    fun doOnConfirm() {
        // Accessing the lazy property makes sure the auto upload channel exists
        LazyNotificationChannelHelper.createAutoUploadChannel
        lifecycleScope.launch {
            // The later steps run only after this call returns, so auto upload is started with the
            // settings already saved.
            setFolderVm.saveSettingOnConfirm()
            Settings().autoUpload.folder.isDoFirstScan = false
            (activity as? BaseToolbarActivity)?.getAutoUploadControl()?.startAutoUpload(1)
            // How the flow is closed depends on where this page lives: inside a dialog host or on
            // a fragment back stack.
            if (this@FolderAutoUploadSettingConfirmFragment2.isInsideDialog()) {
                val dialogHost = this@FolderAutoUploadSettingConfirmFragment2.findDialogHost()
                dialogHost.dismiss()
                // After dismissing, the finish result with setType 1 is posted on the host's
                // manager so whoever opened the dialog can react.
                dialogHost.hostManager.setFragmentResult(
                    "Request get full screen setup finish",
                    bundleOf("AutoUpload setType" to 1)
                )
            }
            else {
                // A flag of 0 pops every entry above AutoUploadSettingRoot but keeps that entry,
                // so the user lands back on the root settings page.
                findManageFragmentHost()?.hostFragmentManager?.popBackStack(
                    "AutoUploadSettingRoot",
                    0
                )
            }

        }

    }

}
