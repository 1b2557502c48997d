/*
 * Applies each album auto-upload setting change to the activity's auto-upload control, in list
 * order. A change about using the create date instead of the modified date is first reported to
 * analytics.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import com.zendavel.qfile.common.CloudAnalytics
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.BaseToolbarActivity

suspend fun applyAutoUploadChanges(
    fragment: SettingAlbumAutoUploadFragment,
    changeList: List<SettingChange>
) {
    // If there is no BaseToolbarActivity or no control, none of the changes in the list is
    // applied.
    val activity = fragment.activity as? BaseToolbarActivity ?: return
    val autoUpload = activity.getAutoUploadControl(willCreate = true) ?: return
    for (change in changeList){
        if (change is SettingChange.UploadUseCreateDateInsteadOfModifiedDate) {
            val uuid = fragment.vm.albumSetting.targetId.value
            // If the target id is null or empty, the server lookup is skipped and empty strings
            // are reported.
            val server =
                if (uuid.isNullOrEmpty()) null else ServerConnectionManager.getServerSuspend(uuid)
            val modelName = server?.getDisplayModelName() ?: ""
            val fwVersion = server?.getFWversion() ?: ""
            CloudAnalytics.functionSurveyUploadUseCreateDateAsModifiedDate(
            fwVersion,
            modelName,
            true,
            change.new
            )
        }

        autoUpload.changeSetting(change, 0)
    }
}
