package com.zendavel.qfile.ui.setting2.share

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.ui.databind.EventClickHandler

/** Holds the view model that the setting_share_from_other_app layout binds (SettingShareFromOtherAppBinding). */
class SettingShareFromOtherFragment {

    class ShareFromOtherSettingVm : ViewModel() {
        // False shows the start layout, true the list of settings.
        val hasSetting = MutableLiveData(false)
        val shareUploadServerNickName = MutableLiveData<String>()
        val destinationFolderString = MutableLiveData<String>()
        val uploadRuleStringRes = MutableLiveData(0)

        val startSettingEvent = EventClickHandler()
        val selectDestinationFolderEvent = EventClickHandler()
        val uploadRuleSelectEvent = EventClickHandler()

        // 0 (no rule chosen yet) gives an empty string.
        fun getStringSave(ctx: Context, stringRes: Int): String =
            if (stringRes != 0) ctx.getString(stringRes) else ""
    }
}
