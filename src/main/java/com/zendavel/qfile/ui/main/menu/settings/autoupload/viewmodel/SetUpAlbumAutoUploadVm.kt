/*
 * Holds the album and common auto-upload settings for the setup screen. On confirm it saves both
 * settings, and on cancel it saves nothing. Both paths add a functions-survey log that carries the
 * target server's model name and firmware version. After the user returns from a system page, it
 * also polls the battery whitelist state while exposing a loading flag.
 */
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

class SetUpAlbumAutoUploadVm : ViewModel() {
	val albumSetting = AlbumAutoUploadSetting()
	val commonSetting = CommonAutoUploadSetting()
	val confirmEvent = EventClickHandler()
	val isLoading = MutableLiveData<Boolean>()

	private var checkSettingJob: Job? = null

	suspend fun applyDefaultSetting() {
		albumSetting.applyDefaultValue()
		commonSetting.applyDefaultValue()
	}

	/**
	 * The defaults are applied first, and then the album target is pinned to the given server and
	 * intent-setup mode is switched on.
	 */
	suspend fun applyIntentSetupDefaultSetting(startServerId: String) {
		albumSetting.applyDefaultValue()
		albumSetting.targetId.value = startServerId
		albumSetting.isIntentSetupMode = true
		commonSetting.applyDefaultValue()
	}

	/* @return true if the survey log was added */
	suspend fun saveSettingOnConfirm() = withContext(Dispatchers.IO){
		albumSetting.saveSetting()
		commonSetting.saveSetting()

		// A null or empty targetId skips the server lookup, so the model name and firmware fields
		// are sent as empty strings.
		var uniqueID : String? = albumSetting.targetId.value?.takeIf { it.isNotEmpty() }
		var server: QCL_Server? = null
		uniqueID?.let {
			server = ServerConnectionManager.getServerSuspend(it)
		}

		var modelName = ""
		var fwVersion = ""
		server?.let {
			it.let {
				fwVersion = it.getFWversion() ?: ""
				modelName = it.displayModelName ?: ""
			}
		}

		val autoUploadSurveyState : String
		// A null value is reported as disabled, the same as false.
		if (albumSetting.useCreateDateInsteadOfModifiedDate.value == true) {
			autoUploadSurveyState = "Auto Upload Enable"
		} else {
			autoUploadSurveyState = "Auto Upload Disable"
		}


		// Maps the folderStructure index to a survey label; for example, 3 gives "Year". A null or
		// unlisted value falls back to "Disable", the same as 1.
		val folderStructure = when(albumSetting.folderStructure.value){
			0 -> "Album name"
			1 -> "Disable"
			2 -> "Source structure"
			3 -> "Year"
			4 -> "Year and Month"
			else -> "Disable"
		}

		var surveyFunction = QCA_FunctionsSurvey()
		surveyFunction.setQproduct_fw_version(fwVersion)
		surveyFunction.setQproduct_model_name(modelName)
		surveyFunction.setAutoupload_case("Enable Auto Upload")
		surveyFunction.setTakentime_as_modifiedtime(autoUploadSurveyState)
		surveyFunction.setOrganize_new_uploads(folderStructure)
		QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.getApplicationContext(), surveyFunction);

	}

	/**
	 * Logs an abandoned setup with the same server lookup as saveSettingOnConfirm, but it does not
	 * save any settings.
	 */
	suspend fun cancelSetting() = withContext(Dispatchers.IO){
		var uniqueID : String? = albumSetting.targetId.value?.takeIf { it.isNotEmpty() }
		var server: QCL_Server? = null
		uniqueID?.let {
			server = ServerConnectionManager.getServerSuspend(it)
		}

		var modelName = ""
		var fwVersion = ""
		server?.let {
			fwVersion = it.getFWversion() ?: ""
			modelName = it.displayModelName ?: ""
		}

		var surveyFunction = QCA_FunctionsSurvey()
		surveyFunction.setQproduct_fw_version(fwVersion)
		surveyFunction.setQproduct_model_name(modelName)
		surveyFunction.setAutoupload_case("Almost enable Auto Upload")
		QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.getApplicationContext(), surveyFunction);
	}

	/**
	 * Polls at most 6 times, with a 500 ms wait before each check, so about 3 seconds in all. It
	 * stops early once checkBatteryWhiteListState returns true. viewModelScope runs on the main
	 * thread here, so isLoading can be set directly.
	 */
	fun checkSettingAfterBackFromSystemPage() {
		checkSettingJob = viewModelScope.launch {
			isLoading.value = true
			var checkCount = 0
			val maxCheckCount = 6
			while (isActive){
				if (checkCount >= maxCheckCount) {
					break
				}
				delay(500)
				if (commonSetting.checkBatteryWhiteListState()) {
					break
				}
				checkCount += 1
			}
			isLoading.value = false
		}
	}

	/**
	 * Returns false before the first check is started and after the polling loop ends.
	 */
	fun isCheckingSetting() : Boolean {
		return checkSettingJob?.isActive ?: false
	}
}
