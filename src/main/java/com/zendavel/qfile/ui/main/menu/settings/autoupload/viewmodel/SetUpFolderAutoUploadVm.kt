package com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the folder and common auto-upload settings for the set-up screen, and each confirm or
 * cancel records a functions-survey entry tagged with its own case label.
 */
class SetUpFolderAutoUploadVm:ViewModel() {
    /**
     * Latest polling job started by checkSettingAfterBackFromSystemPage; null until that is first
     * called.
     */
    private var checkSettingJob: Job? = null

    val folderSetting = FolderAutoUploadSetting()
    val commonSetting = CommonAutoUploadSetting()

    val isLoading = MutableLiveData<Boolean>()
    val confirmEvent = EventClickHandler()

    suspend fun applyDefaultSetting(){
        folderSetting.applyDefaultValue()
        commonSetting.applyDefaultValue()
    }

    /**
     * Saves both setting groups on the IO dispatcher, then logs the survey; the returned Boolean
     * is whatever addFunctionsSurveyLog returns, since it is the block's last expression.
     */
    suspend fun saveSettingOnConfirm(): Boolean{
        return withContext(Dispatchers.IO){
            folderSetting.saveSetting()
            commonSetting.saveSetting()

            // The server is looked up only when targetId holds a non-empty string; for a null or
            // empty id it stays null, so the firmware version and model name are logged as empty
            // strings.
            var server: QCL_Server? = if(folderSetting.targetId.value?.length?:0 > 0) ServerConnectionManager.getServerSuspend(folderSetting.targetId.value!!) else null

            //collect privacy data for background upload"Enable Auto Upload"
            var privacyFirmwareVersion = server?.fwversion?: ""
            var privacyModelName = server?.displayModelName?: ""
            var privacy = QCA_FunctionsSurvey()
            privacy.qproduct_fw_version = privacyFirmwareVersion
            privacy.qproduct_model_name = privacyModelName
            privacy.autoupload_case = "Enable Auto Upload"
            QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.applicationContext, privacy)
        }
    }

    /**
     * Saves nothing; it only logs the survey under a different case label, looking up the server
     * the same way as on confirm.
     */
    suspend fun cancelSetting(): Boolean{
        return withContext(Dispatchers.IO){

            var server: QCL_Server? = if(folderSetting.targetId.value?.length?:0 > 0) ServerConnectionManager.getServerSuspend(folderSetting.targetId.value!!) else null

            //collect privacy data for background upload"Almost enable Auto Upload"
            var privacy = QCA_FunctionsSurvey()
            privacy.qproduct_fw_version = server?.fwversion?: ""
            privacy.qproduct_model_name = server?.displayModelName?: ""
            privacy.autoupload_case = "Almost enable Auto Upload"
            QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.applicationContext, privacy)
        }
    }

    fun checkSettingAfterBackFromSystemPage() {
        // Polls up to six times at 500 ms intervals, so the loading flag stays on for about three
        // seconds at most, and stops early once the battery white-list check returns true.
        checkSettingJob = viewModelScope.launch {
            isLoading.value = true
            var checkCount = 0
            while(isActive && checkCount<6){
                delay(500)
                if(commonSetting.checkBatteryWhiteListState()){
                    break
                }
                checkCount++
            }
            isLoading.value = false
        }
    }

    fun isCheckingSetting():Boolean{
        // False before the first poll starts and after polling has finished.
        return checkSettingJob?.isActive?:false
    }
}
