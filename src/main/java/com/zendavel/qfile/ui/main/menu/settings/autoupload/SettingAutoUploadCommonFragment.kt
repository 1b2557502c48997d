/*
 * Shows the common auto-upload settings: the duplicate-file rule for the album and folder tasks,
 * HEIF upload mode, skipping the download folder, mobile network use and the file integrity check.
 * The nested view model holds each value as LiveData for data binding and loads them once when it
 * is created. On every change it writes Settings and posts a (task type, changes) pair, where -1
 * means not tied to one task, 0 the album task and 1 the folder task; the fragment forwards each
 * pair to the activity's auto upload control. Choice settings make a round trip: a click event
 * opens a SingleChoicesDialog under a request key, and msgResultListener maps the returned index
 * back to a rule or mode for the view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.databinding.SettingAutoUploadCommonInFileTransferPageBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.full.createInstance

class SettingAutoUploadCommonFragment : QBU_BaseFragment() {
    /**
     * Scoped to the parent fragment, so the parent and its other children share this instance;
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    val vm: SimpleAutoUploadCommonSettingVm by viewModels({ requireParentFragment() })
    /**
     * Set in doCreateView; reading it before then throws.
     */
    lateinit var binding: SettingAutoUploadCommonInFileTransferPageBinding

    /**
     * One listener for all three request keys, told apart by resultKey; a missing "SelectedIndex"
     * reads as 0.
     */
    private val msgResultListener = { resultKey: String, bundle: Bundle ->
        val clickedBtn = bundle.getInt("Message Dialog Click Result", -1)
        when (resultKey) {
            // The index follows the list built in showConflictRuleDialog, where rule 1 is always
            // first and rule 2 second, so picking the second entry gives rule 2 and any other
            // non-negative index gives rule 1.
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                // A negative index is ignored and leaves the rule as it was.
                if (selectedIndex >= 0) {
                    vm.changeConflictRule(
                        0,
                        if (selectedIndex == 1){
                            2
                        } else {
                            1
                        }
                    )
                }
            }
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if (selectedIndex >= 0) {
                    vm.changeConflictRule(
                        1,
                        if (selectedIndex == 1){
                            2
                        } else {
                            1
                        }
                    )
                }
            }
            // Indices 0 and 1 map to modes 0 and 1, and any higher index maps to mode 2, matching
            // the order of the list in showUploadExifModeDialog.
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE -> {
                val selectedIndex = bundle.getInt("SelectedIndex", 0)
                if (selectedIndex >= 0) {
                    val newMode = when(selectedIndex){
                        0 -> 0
                        1 -> 1
                        else -> 2
                    }

                    vm.updateHeifMode(newMode)
                }
            }
        }
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingAutoUploadCommonInFileTransferPageBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! relies on albumConflictRule starting at 2, so it is never null here.
        vm.albumConflictRuleEventClickHandler.event.observe(viewLifecycleOwner) {
            val ruleType = vm.albumConflictRule.value!!
            showConflictRuleDialog(0, ruleType, vm.albumServerId)
        }

        vm.folderConflictRuleEventClickHandler.event.observe(viewLifecycleOwner) {
            val ruleType = vm.folderConflictRule.value!!
            showConflictRuleDialog(1, ruleType, vm.folderServerId)
        }

        vm.heifModeClickHandler.event.observe(viewLifecycleOwner) {
            showUploadExifModeDialog()
        }

        // Tied to viewLifecycleOwner, so these listeners are dropped with the view and set up
        // again each time it is created.
        listOf(
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE,
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE).forEach { key ->
            childFragmentManager.setFragmentResultListener(
                key, viewLifecycleOwner,
                msgResultListener
            )
        }

        // Any negative task type is sent on as -1. Settings are already written by the view model,
        // so if the activity is not a BaseToolbarActivity or gives no control, only the forwarding
        // is skipped.
        vm.settingChangeEvent.observe(viewLifecycleOwner){
            vm.viewModelScope.launch {
                val taskType = it.first
                val changes = it.second

                (activity as? BaseToolbarActivity)?.getAutoUploadControl(true)?.let {
                    if(taskType < 0){
                        changes.forEach{ change ->
                            it.changeSetting(change, -1)
                        }
                    } else {
                        changes.forEach {  change ->
                            it.changeSetting(change, taskType)
                        }
                    }
                }
            }
        }

        vm.enableCheckFileIntegrityEvent.observe(viewLifecycleOwner){
            // createInstance builds the dialog by reflection, which needs a constructor taking no
            // arguments; its content travels in the arguments bundle under the Args class name.
            val warningDialog = MaterialMessageDialog::class.createInstance()
            val args = MaterialMessageDialog.Args(
                titleRes = QBU_AndroidResourceString.create(R.string.enable_file_integrity_check),
                contentRes = QBU_AndroidResourceString.create(R.string.file_integrity_check_warning_message),
                positiveStr = getString(R.string.continue_login),
                negativesStr = getString(R.string.cancel),
                cancelable = true
            )
            warningDialog.arguments = Bundle().apply {
                putParcelable(MaterialMessageDialog.Args::class.java.name, args)
            }
            warningDialog.show(childFragmentManager, "FileIntegrityWarningDialog")
        }
        // The dialog reports its click under the Result class name, used as both the request key
        // and the bundle key. Only BUTTON_POSITIVE turns the check on; any other button leaves the
        // switch off, because checkFileIntegritySwitch refused the change.
        val requestKey = MaterialMessageDialog.Result::class.java.name
        val bundleKey = MaterialMessageDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner,
            object : FragmentResultListener {
                override fun onFragmentResult(rKey: String, result: Bundle) {
                    if (rKey == requestKey) {
                        (result.get(bundleKey) as? MaterialMessageDialog.Result)?.run {
                            if (clickedBtn == BUTTON_POSITIVE) {
                                vm.enableFileIntegrityCheck()
                            }
                        } ?: run {
                            val msg =
                                "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                            Log.w("listenOnResult", msg)
                        }
                    }
                }
            })
    }

    private fun showConflictRuleDialog(taskId: Int, conflictRule: Int, serverId: String){
        // No dialog is shown if no server is found for the id.
        val server = ServerConnectionManager.getServer(serverId) ?: return
        val supportRename = server.supportRename()
        val supportRefresh = server.supportRename()

        // Rule 1 is always offered, and rule 2 is added only when the server supports renaming;
        // msgResultListener depends on this order.
        val ruleList = mutableListOf(
            1
        )

        if(supportRename){
            ruleList.add(2)
        }

        // Maps the stored rule to its list position, so rule 2 preselects the second entry; an
        // unknown rule falls back to the first.
        val currentRuleIndex = when(conflictRule){
            1 -> 0
            2 -> 1
            else -> 0
        }

        // taskId 0 means the album task and any other value the folder task; the key decides which
        // branch of msgResultListener handles the answer.
        val requestKey = if (taskId == 0) {
            REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE
        } else {
            REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE
        }

        SingleChoicesDialog.newInstance(
            requestKey,
            R.string.str_duplicate_file_rule,
            0,
            ruleList.map { DuplicatedRule.getRuleStringResByPreference(it) },
            emptyList(),
            currentRuleIndex,
            false,
            true
        ).show(childFragmentManager, null)
    }

    private fun showUploadExifModeDialog(){
        // uploadHeifMode has no initial value and only gets one in loadSetting, so the !! needs
        // loading to have run first.
        val currentMode = vm.uploadHeifMode.value!!
        val modes = listOf(
            0,
            1,
            2
        )
        // indexOf gives -1 when the stored mode is not 0, 1 or 2; the names come from the same
        // list, so positions line up with modes.
        val (currentModeIndex, modeName) =
            Pair(modes.indexOf(currentMode), modes.map { QfileSharedPreferenceDefine.HEIF.getHeifModeString(it) })

        SingleChoicesDialog.newInstance(
            REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE,
            R.string.sett_heif_file_upload,
            0,
            modeName,
            emptyList(),
            currentModeIndex,
            false,
            true
        ).show(childFragmentManager, null)
    }

    /**
     * Each value is exposed as LiveData for the layout. Its SwitchHandler lambdas get the switch's
     * old value, and their Boolean result decides whether the toggle goes through.
     */
    class SimpleAutoUploadCommonSettingVm : ViewModel(){
        private val settings = Settings()

        val hasAlbumSetting = MutableLiveData(false)
        /**
         * Starts at 2 and keeps it unless loadSetting finds an album setting; the same holds for
         * folderConflictRule.
         */
        val albumConflictRule = MutableLiveData(2)
        val albumConflictRuleEventClickHandler = EventClickHandler()
        /**
         * Maps the rule to a string resource id, so the shown text follows each change to the
         * rule.
         */
        val albumConflictRuleSting: LiveData<Int> = albumConflictRule.map {
            DuplicatedRule.getRuleStringResByPreference(it)
        }
        var albumServerId = ""

        val hasFolderSetting = MutableLiveData(false)
        val folderConflictRule = MutableLiveData(2)
        val folderConflictRuleEventClickHandler = EventClickHandler()
        val folderConflictRuleSting: LiveData<Int> = folderConflictRule.map {
            DuplicatedRule.getRuleStringResByPreference(it)
        }
        var folderServerId = ""

        val showUploadHeifSetting = QfileSharedPreferenceDefine.HEIF.showHeifUploadSetting()

        val uploadHeifMode = MutableLiveData<Int>()
        val heifModeClickHandler = EventClickHandler()

        val ignoreDownloadFolder = MutableLiveData<Boolean>()
        /**
         * A flip from false makes ExcludeDownloadFolderContent(new = true, old = false), writes
         * true to settings and posts it with task type -1.
         */
        val ignoreDownloadFolderSwitch = SwitchHandler(ignoreDownloadFolder) { oldValue->
            val change = SettingChange.ExcludeDownloadFolderContent(!oldValue, oldValue)
            settings.autoUpload.skipDownloadFolder = change.new
            settingChangeEvent.postValue(Pair(-1, listOf(change)))
            return@SwitchHandler true
        }

        val usingMobileNetwork = MutableLiveData<Boolean>()
        val uploadVideoUsingMobileNetwork = MutableLiveData<Boolean>()
        /**
         * Like the download-folder switch, posted as a change not tied to either task.
         */
        val uploadVideoUsingMobileNetworkSwitch = SwitchHandler(uploadVideoUsingMobileNetwork) { oldValue->
            val change = SettingChange.UploadVideoUsingCellular(!oldValue, oldValue)
            settings.autoUpload.allowVideoUploadUnderCellularNetwork = change.new
            settingChangeEvent.postValue(Pair(-1, listOf(change)))
            return@SwitchHandler true
        }

        val enableCheckFileIntegrityEvent = LiveEvent<Unit>()
        val checkFileIntegrity = MutableLiveData<Boolean>()
        // Turning the check on needs the user's confirmation first, so the switch is not changed here
        val checkFileIntegritySwitch = SwitchHandler(checkFileIntegrity){
            return@SwitchHandler if(it){
                settings.autoUpload.isEnableUploadHashCheck = false
                true
            } else{
                enableCheckFileIntegrityEvent.value = Unit
                false
            }
        }

        /**
         * Carries a task type and its changes to the fragment; postValue delivers on the main
         * thread later, not during the call.
         */
        val settingChangeEvent = LiveEvent<Pair<Int, List<SettingChange>>>()

        init {
            // Launched here so the LiveData get their stored values as soon as the view model
            // exists.
            viewModelScope.launch {
                loadSetting()
            }

            // Registered with observeForever, so no lifecycle removes it. Switching mobile network
            // off also forces video over cellular off, both in the LiveData and in settings,
            // before posting the change as type -1.
            usingMobileNetwork.observeForever(IgnoreFirstChangeObserver<Boolean> { newValue ->
                val only = SettingChange.UploadWifiOnly(newValue, !newValue)
                settings.autoUpload.isWifiOnly = !newValue
                if (!newValue) {
                    uploadVideoUsingMobileNetwork.value = false
                    settings.autoUpload.allowVideoUploadUnderCellularNetwork = false
                }
                settingChangeEvent.postValue(Pair(-1, listOf(only)))
            })
        }

        suspend fun loadSetting(){
            // Runs on the main thread because it sets LiveData.value, which must happen there.
            withContext(Dispatchers.Main) {

                val hasAlbumSourceFolder = AlbumAutoUploadConfig.hasSetting()
                val hasFolderSourceFolder = FolderAutoUploadConfig.hasSetting()

                // Without an album setting, albumServerId stays empty and the album rule keeps its
                // default; the folder branch below works the same way.
                if (hasAlbumSourceFolder) {
                    albumServerId = AlbumAutoUploadConfig.getSettingServerId()
                    hasAlbumSetting.value = true
                    albumConflictRule.value = settings.autoUpload.album.fileConflictRule
                }

                if (hasFolderSourceFolder) {
                    folderServerId = FolderAutoUploadConfig.getSettingServerId()
                    hasFolderSetting.value = true
                    folderConflictRule.value = settings.autoUpload.folder.fileConflictRule
                }

                uploadHeifMode.value = settings.autoUpload.heifTranscodeMode

                ignoreDownloadFolder.value = settings.autoUpload.skipDownloadFolder
                usingMobileNetwork.value = !settings.autoUpload.isWifiOnly
                uploadVideoUsingMobileNetwork.value = settings.autoUpload.allowVideoUploadUnderCellularNetwork

                checkFileIntegrity.value = settings.autoUpload.isEnableUploadHashCheck
            }
        }

        fun getHeifModeString(ctx: Context, mode: Int): String =
            ctx.getString(QfileSharedPreferenceDefine.HEIF.getHeifModeString(mode))

        /**
         * Example: album rule 1 and newRule 2 set albumConflictRule and the stored album rule to
         * 2, then post Pair(0, [ConflictRule(1, 2)]). Choosing the current rule again posts
         * nothing.
         */
        fun changeConflictRule(taskType: Int, newRule: Int){

            val changes = mutableListOf<SettingChange>()
            // Task types other than 0 and 1 return without any change; a null current rule counts
            // as 1.
            val oldRule = when(taskType) {
                0 ->albumConflictRule.value
                1 ->folderConflictRule.value
                else -> return
            } ?: 1

            if(oldRule != newRule) {
                when(taskType) {
                    0 -> {
                        albumConflictRule.value = newRule
                        settings.autoUpload.album.fileConflictRule = newRule
                    }
                    1 -> {
                        folderConflictRule.value = newRule
                        settings.autoUpload.folder.fileConflictRule = newRule
                    }
                    else -> return
                }

                changes.add(SettingChange.ConflictRule(oldRule, newRule))
                settingChangeEvent.postValue(Pair(taskType, changes))
            }
        }

        /**
         * Only a new mode is applied. Example: going from 0 to 2 posts UploadHeifModeChange(0, 2).
         * With no previous value, the old value in the change is set equal to the new one.
         */
        fun updateHeifMode(mode: Int){
            val oldValue = uploadHeifMode.value
            if(oldValue == null || mode != oldValue){
                uploadHeifMode.value = mode
                val change = SettingChange.UploadHeifModeChange(
                    oldValue ?: mode,
                    mode
                )
                settings.autoUpload.heifTranscodeMode = change.new
                settingChangeEvent.postValue(Pair(-1, listOf(change)))
            }
        }

        /**
         * Builds "<duplicate rule title> (<photo auto upload title>)" from string resources;
         * getFolderTitleSettingString does the same with the file auto upload title.
         */
        fun getAlbumTitleSettingString(ctx: Context, hasFolder: Boolean, hasAlbum: Boolean): String {
            return StringBuilder().apply {
                append(ctx.getString(R.string.str_duplicate_file_rule))
                append(" (")
                append(ctx.getString(R.string.str_photo_auto_upload_setting))
                append(")")
            }.toString()
        }

        fun getFolderTitleSettingString(ctx: Context, hasFolder: Boolean, hasAlbum: Boolean): String {
            return StringBuilder().apply {
                append(ctx.getString(R.string.str_duplicate_file_rule))
                append(" (")
                append(ctx.getString(R.string.str_file_auto_upload_setting))
                append(")")
            }.toString()
        }

        /**
         * Called only after the user confirms the warning dialog; it updates the stored flag and
         * the switch together.
         */
        fun enableFileIntegrityCheck(){
            settings.autoUpload.isEnableUploadHashCheck = true
            checkFileIntegrity.value = true
        }
    }

    /**
     * Request keys that link each SingleChoicesDialog to its branch in msgResultListener.
     */
    companion object{
        const val REQUEST_SELECT_AUTO_UPLOAD_EXIF_MODE = "Request Select upload exif mode"
        const val REQUEST_SELECT_ALBUM_UPLOAD_CONFLICT_RULE = "Request Select album upload conflict rule"
        const val REQUEST_SELECT_FOLDER_UPLOAD_CONFLICT_RULE = "Request Select folder upload conflict rule"
    }

    /**
     * Observers and result listeners above are bound to viewLifecycleOwner, so they are removed
     * with the view without code here.
     */
    override fun doOnViewDestroyed() {

    }

    /**
     * Returns the builder unchanged.
     */
    override fun createConfig(builder: Config.Builder): Config.Builder = builder
}
