package com.zendavel.qfile.ui.setting2.trasnfer

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler

/** Holds the view model that the setting_transfer_policy layout binds (SettingTransferPolicyBinding). */
class TransferPolicyFragment {

    class TransferPolicyVm : ViewModel() {
        private val settings = Settings()

        // The switch reads "use cellular data", the opposite of the stored Wi-Fi-only flag.
        private val useCellular = MutableLiveData(!settings.isWifiOnly)

        // The handler gets the state before the toggle, which is the new Wi-Fi-only value.
        val transferSwitch = SwitchHandler(useCellular) {
            settings.isWifiOnly = it
            true
        }

        val showHeifMode = MutableLiveData(QfileSharedPreferenceDefine.HEIF.showHeifUploadSetting())
        val uploadHeifMode = MutableLiveData(settings.uploadHeifMode)
        val uploadHeifModeClickHandler = EventClickHandler()

        fun getHeifModeString(ctx: Context, mode: Int): String =
            ctx.getString(QfileSharedPreferenceDefine.HEIF.getHeifModeString(mode))
    }
}
