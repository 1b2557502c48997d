/*
 * Auto-upload settings activity that opens SettingAutoUploadFragment first, under the stack name
 * "AutoUploadSettingRoot".
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.fragment.app.Fragment
import com.zendavel.qfile.ui.base.BaseToolbarActivity

class AutoUploadSettingActivity  : BaseToolbarActivity() {

    override fun initialFragmentStackName(): String {
        return "AutoUploadSettingRoot"
    }
    override fun createInitialFragment(): Fragment {
        return SettingAutoUploadFragment()
    }
}
