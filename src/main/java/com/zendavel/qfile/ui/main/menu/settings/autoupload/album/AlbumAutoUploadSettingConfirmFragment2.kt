/*
 * Shows the confirm page of the album auto-upload setup and turns taps on its rows into dialogs or
 * sub-pages whose answers are written back into the shared SetUpAlbumAutoUploadVm. Each row raises
 * a one-shot event from the view model. The fragment answers by opening a SingleChoicesDialog or a
 * picker fragment, and the reply comes back through a fragment-result listener that maps the
 * chosen list index to the stored setting value. Tapping confirm runs a chain of checks, battery
 * whitelist first and then notification permission and channel. Each check can show a dialog whose
 * result resumes the chain, ending in doOnConfirm, which saves the settings, starts or restarts
 * auto upload and leaves the page.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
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
import com.zendavel.qfile.databinding.SettingAlbumAutoUploadConfirm2Binding
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.DisableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.EnableBatteryWhiteListDialog
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.SelectUploadRuleFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.openbyintent.autoupload.ConfirmLeaveAutoUploadSettingDialog
import com.zendavel.qfile.ui.setting2.autoupload.dialog.SuggestEnableNotificationDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.common.library.util.QCL_NotificationHelper
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlbumAutoUploadSettingConfirmFragment2: QBU_BaseFragment() {

    companion object {
        const val REQUEST_CODE_AUTO_UPLOAD_CONFIRM_FROM =  "request_code_auto_upload_confirm_from"
        const val REQUEST_CODE_AUTO_UPLOAD_CONFIRM_CLICK =  15973
        /**
         * Tag passed in the battery and notification dialogs' Args and read back from their
         * Result, so a reply can tell whether it belongs to the confirm chain (this value) or to
         * the battery switch rows (ACTION_BATTERY_WHITELIST).
         */
        const val ACTION_CONFIRM_DIALOGS = 1
        const val ACTION_BATTERY_WHITELIST = 2

        /**
         * Request keys for the four SingleChoicesDialogs. The same key is given to the dialog and
         * to the listener registered at the end of doOnViewCreated, and resultListener uses it to
         * tell which choice came back.
         */
        const val REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE = "Request Select album folder struct"
        const val REQUEST_SELECT_UPLOAD_CONFLICT_RULE = "Request Select album upload conflict rule"
        const val REQUEST_SELECT_NAMING_RULE = "Request Select naming rule"
        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"

        const val STACK_NAME = "Confrim Album AutoUpload Setting"

    }

    /**
     * Scoped to the parent fragment, so the same view model instance is shared with other
     * fragments under that parent and its state outlives this fragment being replaced by a
     * sub-page.
     */
    private val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels(ownerProducer = {requireParentFragment()})
    /**
     * One ProgressDialog is created on first use and reused for every loading change.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog() }
    lateinit var binding: SettingAlbumAutoUploadConfirm2Binding

    override fun doOnViewDestroyed() {}
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding gets the view model and both setting objects directly, so the rows' texts
        // and click handlers come from data binding rather than from code in this class.
        binding = SettingAlbumAutoUploadConfirm2Binding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = setAlbumVm
        binding.albumSetting = setAlbumVm.albumSetting
        binding.commonSetting = setAlbumVm.commonSetting
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.auto_upload_settings))

        // State is restored only when the fragment is recreated; it pairs with
        // onSaveInstanceState, which writes the same two objects.
        savedInstanceState?.let {
            setAlbumVm.albumSetting.restoreState(it)
            setAlbumVm.commonSetting.restoreState(it)
        }

        // Upload ROW
       setAlbumVm.albumSetting.uploadRuleClickHandler.event.observe(viewLifecycleOwner, EventObserver {
           // The current start date is passed as Unix milliseconds, or -1 when no date is set.
           val dateStamp =  setAlbumVm.albumSetting.uploadFromDate.value?.toUnixTimeMs() ?: -1L
           val manageHost = findManageFragmentHost()
           val args =  bundleOf(SelectUploadRuleFragment.Args::class.java.name to SelectUploadRuleFragment.Args(0, setAlbumVm.albumSetting.uploadRule.value ?: 0, dateStamp))
           val f = SelectUploadRuleFragment::class.createInstance()
           f.arguments = args
           // The rule picker replaces this page in the host, so its answer arrives later through
           // the listener below.
           manageHost.replaceFragmentToHost(f)
        })
        SelectUploadRuleFragment.Result::class.java.name.let { requestKey ->
            val bundleKey = SelectUploadRuleFragment.Result::class.java.name
            // Registered on parentFragmentManager, not the child manager used by the dialogs, so
            // only results set on the parent manager reach it.
            parentFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, resultBundle ->
                if (rKey != requestKey) return@FragmentResultListener
                val result = resultBundle.get(bundleKey) as? SelectUploadRuleFragment.Result
                if (result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                    return@FragmentResultListener
                }
                setAlbumVm.albumSetting.uploadRule.value = result.selectRule
                // rule 0 uploads from the selected date
                if(result.selectRule == 0) {
                    // A date is applied only when it is positive, so a -1 or 0 from the picker
                    // leaves the current date unchanged.
                    result.selectDate.takeIf { it > 0 }?.let {
                        setAlbumVm.albumSetting.uploadFromDate.value = it.toFormatDate(true)
                    }
                }
            })
        }
        // Destination ROWs
        setAlbumVm.albumSetting.destinationClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            // Opens the server picker in place of this page; the destination text below updates
            // through the observed LiveData once the choice is stored.
            val args = bundleOf(SelectAutoUploadServerFragment.Args::class.java.name to SelectAutoUploadServerFragment.Args(0, false))
            val fragment = SelectAutoUploadServerFragment::class.createInstance()
            fragment.arguments = args
            findManageFragmentHost().replaceFragmentToHost(fragment)
        })
        setAlbumVm.albumSetting.destinationDisplayColorString.observe(viewLifecycleOwner) {
            // Set as SPANNABLE so the styled text from destinationDisplayColorString keeps its
            // colouring.
            binding.albumAutoUploadSettingGroup.autoUploadDestination.tvSubTitle.setText(it, TextView.BufferType.SPANNABLE)
        }

        // Folder Struct Row
        setAlbumVm.albumSetting.folderStructureClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            showFolderStructDialog()
        })

        // File rule Row
        setAlbumVm.albumSetting.fileConflictRuleEventClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            showConflictRuleDialog()
        })

        // Naming Row
        setAlbumVm.albumSetting.namingRuleClickHandler.event.observe(viewLifecycleOwner, EventObserver{
            showNamingRuleDialog()
        })

        // Confirm Button
        setAlbumVm.confirmEvent.event.observe(viewLifecycleOwner, EventObserver{
            //check battery white list
            val context = requireContext()
            // The whitelist check comes first. When it fails, the dialog is tagged
            // ACTION_CONFIRM_DIALOGS and its result continues the chain in the
            // EnableBatteryWhiteListDialog listener.
            if(!context.isAppInBatteryWhiteList()) {
                bundleOf(EnableBatteryWhiteListDialog.Args::class.java.name to EnableBatteryWhiteListDialog.Args(ACTION_CONFIRM_DIALOGS)).let {
                    val dialog = EnableBatteryWhiteListDialog::class.createInstance()
                    dialog.arguments = it
                    dialog.show(childFragmentManager, null)
                }
            } else {
                // Both the notification permission and the "Qfile_AutoUpload" channel must be
                // enabled to confirm at once; otherwise the suggestion dialog is shown and its
                // result calls doOnConfirm.
                if(QCL_NotificationHelper.isNotificationPermissionEnable(context) && QCL_NotificationHelper.isNotificationChannelEnabled(context, "Qfile_AutoUpload")){
                    doOnConfirm()
                } else {
                    bundleOf(SuggestEnableNotificationDialog.Args::class.java.name to SuggestEnableNotificationDialog.Args(ACTION_CONFIRM_DIALOGS)).let {
                        val dialog = SuggestEnableNotificationDialog::class.createInstance()
                        dialog.arguments = it
                        dialog.show(childFragmentManager, null)
                    }
                }
            }
        })
        // The battery switch rows show their dialogs tagged ACTION_BATTERY_WHITELIST, so their
        // results only re-check settings and never confirm.
        setAlbumVm.commonSetting.enableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            bundleOf(EnableBatteryWhiteListDialog.Args::class.java.name to EnableBatteryWhiteListDialog.Args(ACTION_BATTERY_WHITELIST)).let {
                val dialog = EnableBatteryWhiteListDialog::class.createInstance()
                dialog.arguments = it
                dialog.show(childFragmentManager, null)
            }
        }
        setAlbumVm.commonSetting.disableBatteryWhiteListEvent.observe(viewLifecycleOwner) {
            bundleOf(DisableBatteryWhiteListDialog.Args::class.java.name to DisableBatteryWhiteListDialog.Args(ACTION_BATTERY_WHITELIST)).let {
                val dialog = DisableBatteryWhiteListDialog::class.createInstance()
                dialog.arguments = it
                dialog.show(childFragmentManager, null)
            }
        }
        setAlbumVm.commonSetting.goToSystemNotificationEvent.observe (viewLifecycleOwner){
            // accessing the lazy property creates the auto upload channel
            LazyNotificationChannelHelper.createAutoUploadChannel
            QCL_NotificationHelper.gotoNotificationSettingPage(activity)
        }
        setAlbumVm.albumSetting.renameNotSupportEvent.observe(viewLifecycleOwner, EventObserver {
            bundleOf(MessageDialog.MessageArg::class.java.name to MessageDialog.MessageArg(stringRes = R.string.the_destination_nas_not_support_rename, isCancelable = true, showCancelButton = false)).let {
                val messageDialog = MessageDialog::class.createInstance()
                messageDialog.arguments = it
                messageDialog.show(childFragmentManager, null)
            }
        })
        setAlbumVm.commonSetting.heifModeClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            showUploadExifModeDialog()
        })
        setAlbumVm.commonSetting.settingChangeEvent.observe(viewLifecycleOwner) {
            // Launched in the activity's lifecycleScope, so the setting change is not cancelled
            // when this fragment's view is destroyed.
            activity?.lifecycleScope?.launch {
                (activity as? BaseToolbarActivity)?.getAutoUploadControl(true)?.changeSetting(it)
            }
        }
        setAlbumVm.isLoading.observe(viewLifecycleOwner) {
            // Shows the progress dialog while loading is true and dismisses it when loading turns
            // false.
            if(it) progressDialog.show(requireContext()) else progressDialog.dismiss()
        }

        setAlbumVm.commonSetting.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner) {
            bundleOf(MaterialMessageDialog.Args::class.java.name to MaterialMessageDialog.Args(
                title = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                message = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                confirmBtnText = getString(R.string.continue_login),
                cancelBtnText = getString(R.string.cancel),
                isCancelable = true
            )).let {
                val dialog = MaterialMessageDialog::class.createInstance()
                dialog.arguments = it
                // The tag is the only field that differs from the other dialogs shown here; the
                // reply is read by the MaterialMessageDialog listener below.
                dialog.show(childFragmentManager, "FileIntegrityWarningDialog")
            }
        }
        MaterialMessageDialog.Result::class.java.name.let { requestKey ->
            val bundleKey = MaterialMessageDialog.Result::class.java.name
            childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, resultBundle ->
                if (rKey != requestKey) return@FragmentResultListener
                val result = resultBundle.get(bundleKey) as? MaterialMessageDialog.Result
                if (result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                    return@FragmentResultListener
                }
                // Only the positive button enables the integrity check; a cancel or any other
                // button leaves it off.
                if(result.clickedBtn == DialogInterface.BUTTON_POSITIVE) {
                    setAlbumVm.commonSetting.enableFileIntegrityCheck()
                }
            })
        }

        EnableBatteryWhiteListDialog.Result::class.java.name.let { requestKey ->
            val bundleKey = EnableBatteryWhiteListDialog.Result::class.java.name
            childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, resultBundle ->
                if (rKey != requestKey) return@FragmentResultListener
                val result = resultBundle.get(bundleKey) as? EnableBatteryWhiteListDialog.Result
                if (result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                    return@FragmentResultListener
                }
                // For the confirm chain the next step runs even if the whitelist dialog was
                // cancelled, repeating the notification check made in the confirm handler.
                if(result.action == ACTION_CONFIRM_DIALOGS) {
                    // check
                    if(QCL_NotificationHelper.isNotificationPermissionEnable(context) && QCL_NotificationHelper.isNotificationChannelEnabled(context, "Qfile_AutoUpload")){
                        doOnConfirm()
                    } else {
                        bundleOf(SuggestEnableNotificationDialog.Args::class.java.name to SuggestEnableNotificationDialog.Args(ACTION_CONFIRM_DIALOGS)).let {
                            val dialog = SuggestEnableNotificationDialog::class.createInstance()
                            dialog.arguments = it
                            dialog.show(childFragmentManager, null)
                        }
                    }
                    return@FragmentResultListener
                }
                // For the switch rows, a cancel changes nothing; otherwise the view model re-reads
                // the settings.
                if(result.isCancel) {
                    return@FragmentResultListener
                }
                setAlbumVm.checkSettingAfterBackFromSystemPage()
            })
        }

        DisableBatteryWhiteListDialog.Result::class.java.name.let { requestKey ->
            val bundleKey = DisableBatteryWhiteListDialog.Result::class.java.name
            childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, resultBundle ->
                if (rKey != requestKey) return@FragmentResultListener
                val result = resultBundle.get(bundleKey) as? DisableBatteryWhiteListDialog.Result
                if (result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                    return@FragmentResultListener
                }
                if(result.isCancel) {
                    return@FragmentResultListener
                }
                setAlbumVm.checkSettingAfterBackFromSystemPage()
            })
        }
        SuggestEnableNotificationDialog.Result::class.java.name.let { requestKey ->
            val bundleKey = SuggestEnableNotificationDialog.Result::class.java.name
            childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner, FragmentResultListener { rKey, resultBundle ->
                if (rKey != requestKey) return@FragmentResultListener
                // Any non-null result confirms, whatever its content, so the suggestion never
                // blocks saving.
                if (resultBundle.get(bundleKey) as? SuggestEnableNotificationDialog.Result == null) {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                    return@FragmentResultListener
                }
                doOnConfirm()
            })
        }
        // All four choice dialogs report on childFragmentManager, where they are shown, and share
        // one handler.
        listOf(REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE, REQUEST_SELECT_UPLOAD_CONFLICT_RULE, REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE, REQUEST_SELECT_NAMING_RULE).forEach {
            childFragmentManager.setFragmentResultListener(it, viewLifecycleOwner, this::resultListener)
        }
    }

    private fun showFolderStructDialog() {
        // stored folder structure value -> dialog index
        val modePref = when(setAlbumVm.albumSetting.folderStructure.value!!) {
            0 ->  2
            1 ->  0
            2 ->  1
            3 ->  3
            4 ->  4
            else ->   0
        }

        SingleChoicesDialog.newInstance(
            REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE,
            R.string.organize_new_uploads,
            R.string.organize_new_uploads_base_on,
            listOf(R.string.combine_into_one_folder, R.string.source_folder_structure, R.string.album_name, R.string.years,R.string.year_and_month),
            selectIndex = modePref,
            showPositive = false,
            subChoiceResList = listOf(R.string.combine_into_one_folder_description, R.string.source_folder_structure_description, R.string.album_name_description, R.string.years_description, R.string.year_and_month_description)
        ).show(childFragmentManager, null)
    }

    private fun showConflictRuleDialog() {
        // Returns without a dialog when there is no current rule, no target id, or no server for
        // that id.
        val currentFileConflictRule = setAlbumVm.albumSetting.fileConflictRule.value ?: return
        val s = ServerConnectionManager.getServer(setAlbumVm.albumSetting.targetId.value ?: return) ?:  return
        val supportRename = s.supportRename()
        s.supportRename()

        // Rule 1 is always offered and rule 2 only when the server supports rename. Index 0
        // therefore maps to rule 1 and index 1 to rule 2, which matches resultListener.
        val duplicatedRuleList = mutableListOf(1)
        if(supportRename) duplicatedRuleList.add(2)

        var currentSelected = 0
        when (currentFileConflictRule) {
            1 -> currentSelected = 0
            2 -> currentSelected = 1
            else -> {
                currentSelected = 0
            }
        }

        SingleChoicesDialog.newInstance(
            REQUEST_SELECT_UPLOAD_CONFLICT_RULE,
            R.string.str_duplicate_file_rule,
            choiceResList = duplicatedRuleList.map {
                DuplicatedRule.getRuleStringResByPreference(it)
            },
            selectIndex = currentSelected,
            showPositive = false
        ).show(childFragmentManager, null)
    }

    private fun showNamingRuleDialog() {
        val namingRule = setAlbumVm.albumSetting.namingRule.value ?: return
        // The server lookup is only a guard: with no server for the target id, no dialog is shown.
        ServerConnectionManager.getServer(setAlbumVm.albumSetting.targetId.value ?: return) ?: return
        // List order is 1, 2, then 0, and 0 is added only when useOriginalFileName is false.
        // doOnConfirm sets that flag to false exactly when rule 0 is saved.
        val namingList =  mutableListOf(1, 2).also {
             if(!Settings().autoUpload.album.useOriginalFileName) {
                it.add(0)
             }
         }

         var currentSelected = 0
         // Maps the stored rule to its position in namingList; for example, rule 0 is at index 2
         // because it is appended last.
         when (namingRule) {
             0 -> currentSelected = 2
             2 -> currentSelected = 1
             1 -> currentSelected = 0
             else -> {
                 currentSelected = 0
             }
         }

        SingleChoicesDialog.newInstance(
            REQUEST_SELECT_NAMING_RULE,
            R.string.uploaded_file_name,
            choiceList = namingList.map {
                AlbumAutoUploadConfig.getNamingRuleString(it)
            },
            selectIndex = currentSelected,
            showPositive = false
        ).show(childFragmentManager, null)

    }

    private fun showUploadExifModeDialog() {
        // uploadHeifMode must be non-null. The mode is used directly as the index, so mode 1
        // selects list position 1.
        val mode = setAlbumVm.commonSetting.uploadHeifMode.value!!
        val list = listOf(0, 1, 2)
        val currentSelected = list.indexOf(mode)

        SingleChoicesDialog.newInstance(
           REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            R.string.sett_heif_file_upload,
            choiceResList = list.map {
                QfileSharedPreferenceDefine.HEIF.getHeifModeString(it)
            },
            selectIndex = currentSelected,
            showPositive = false
        ).show(childFragmentManager, null)
    }


    private fun resultListener(request: String, bundle: Bundle) {
        when (request) {
            REQUEST_SELECT_ALBUM_FOLDER_STRUCTURE -> {
                // The index defaults to 0 when the key is missing, and a negative index means
                // nothing was chosen, so the setting is left as it is.
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if(selectedIndex <0 ) return
                // dialog index -> stored folder structure value
                val mode = when (selectedIndex) {
                    0 -> 1
                    1 -> 2
                    2 -> 0
                    3 -> 3
                    4 -> 4
                    else -> 1
                }
                setAlbumVm.albumSetting.folderStructure.value = mode
                // Unit keeps each when branch's value the same, since the when is used only for
                // its side effects.
                Unit
            }
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {

                val curMode = bundle.getInt("SelectedIndex", 0)
                if(curMode < 0) return
                // Indexes 0 and 1 keep their values and every larger index becomes mode 2.
                val newMode = when(curMode) {
                    0 -> 0
                    1 -> 1
                    else -> 2
                }
                setAlbumVm.commonSetting.updateHeifMode(newMode)
                Unit
            }
            REQUEST_SELECT_UPLOAD_CONFLICT_RULE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if(selectedIndex <0 ) return
                // Index 1 means rule 2 (rename) and anything else means rule 1, the inverse of
                // showConflictRuleDialog.
                val rule = when (selectedIndex) {
                    1 -> 2
                    else -> 1
                }
                setAlbumVm.albumSetting.fileConflictRule.value = rule
            }
            REQUEST_SELECT_NAMING_RULE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if(selectedIndex <0 ) return
                // Inverse of showNamingRuleDialog's order: index 0 becomes rule 1, index 1 becomes
                // rule 2 and index 2 becomes rule 0.
                val namingRule = when(selectedIndex) {
                    1 -> 2
                    2 -> 0
                    else -> 1
                }
                setAlbumVm.albumSetting.namingRule.value = namingRule
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // After a 300 ms delay the background switches are refreshed from the system state, but
        // only when the view model is not already checking settings.
        lifecycleScope.launch {
            delay(300)
            if(!setAlbumVm.isCheckingSetting()) {
                setAlbumVm.commonSetting.updateBackgroundSwitchSetting(requireContext())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        setAlbumVm.albumSetting.saveInstanceState(outState)
        setAlbumVm.commonSetting.saveInstanceState(outState)
    }
    /**
     * In intent setup mode, back opens a leave-confirmation dialog and consumes the press.
     */
    override fun doOnBackPress(): Boolean {
        if(setAlbumVm.albumSetting.isIntentSetupMode) {
            ConfirmLeaveAutoUploadSettingDialog().show(childFragmentManager, null)
            return true
        }
        // When this is the last entry on the parent back stack, the pending setup is cancelled in
        // viewModelScope so the work continues after this fragment is gone.
        if(parentFragmentManager.backStackEntryCount == 1) {
            setAlbumVm.viewModelScope.launch {
                setAlbumVm.cancelSetting()
            }
        }

        return super.doOnBackPress()
    }
    fun doOnConfirm() {
        // Touches the same lazy channel as the notification-settings handler, so the channel
        // exists before settings are saved and uploading starts.
        LazyNotificationChannelHelper.createAutoUploadChannel

        lifecycleScope.launch {
            setAlbumVm.saveSettingOnConfirm()
            val albumAutoUploadConfig = Settings().autoUpload.album
            // These config writes run only after saveSettingOnConfirm returns inside the
            // coroutine. useOriginalFileName becomes false only for naming rule 0; a null rule
            // also yields true.
            albumAutoUploadConfig.isDoFirstScan = false
            albumAutoUploadConfig.useOriginalFileName = setAlbumVm.albumSetting.namingRule.value != 0

            // In intent setup mode, a dialog host is dismissed; outside a dialog, the auto-upload
            // model is restarted and the activity finishes. In normal mode, uploading starts
            // through the toolbar activity's control.
            if(setAlbumVm.albumSetting.isIntentSetupMode) {
                if(isInsideDialog()) {
                    findDialogHost().dismiss()
                }else {
                    AutoUploadControlActions.restartModelAsync()
                    activity?.finish()
                }
            } else {
                (activity as? BaseToolbarActivity)?.getAutoUploadControl()?.startAutoUpload(0)
            }
            if(isInsideDialog()) { //dialog mode
                findDialogHost().apply {
                    dismiss()
                    // Tells the dialog host's manager that full-screen setup finished, with type
                    // 0.
                    hostManager.setFragmentResult(
                        "Request get full screen setup finish",
                        bundleOf("AutoUpload setType" to 0)
                    )
                }

            } else {
                // Flag 0 pops every entry above "AutoUploadSettingRoot" but keeps that entry
                // itself, returning to the settings root.
                findManageFragmentHost()?.hostFragmentManager?.popBackStack("AutoUploadSettingRoot", 0)
            }
        }

    }

}
