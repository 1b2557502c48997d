package com.zendavel.qfile.common

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem

/** The app's function-usage records, kept by [QCL_PrivacyUtil] when the user allows usage data. */
object CloudAnalytics {

    /** The "use the taken time as modified time" toggle of an auto upload or of a manual upload. */
    fun functionSurveyUploadUseCreateDateAsModifiedDate(fwVersion: String, modelName: String, isAutoUpload: Boolean, enabled: Boolean) {
        val survey = QCA_FunctionsSurvey()
        survey.setQproduct_fw_version(fwVersion)
        survey.setQproduct_model_name(modelName)
        survey.setTakentime_as_modifiedtime(
            (if (isAutoUpload) "Auto Upload " else "Upload ") + (if (enabled) "Enable" else "Disable")
        )
        QCL_PrivacyUtil.addFunctionsSurveyLog(QfileApplication.applicationContext, survey)
    }

    /** A NAS search: by Qsirch or the file station, in which scope and how the scope was chosen. */
    fun functionSurveyNasSearch(fwVersion: String, modelName: String, isQsirch: Boolean, scope: String, scopeSource: String) {
        if (!QCL_PrivacyUtil.isMyQNAPcloudPrivacyEnable(QfileApplication.applicationContext)) return
        DebugLog.log("[Analytics] search: fw=$fwVersion, model=$modelName, " +
                "engine=${if (isQsirch) "Qsirch" else "File Station"}, scope=$scope, source=$scopeSource")
    }

    fun searchScopeOf(location: FileItem): String = if (location.isRoot) "All" else "Folder"

    /** "Default" when the search stays in the folder it was opened from, else "Selected". */
    fun searchScopeSourceOf(defaultFolder: FileItem, location: FileItem): String =
        if (defaultFolder.path == location.path) "Default" else "Selected"
}
