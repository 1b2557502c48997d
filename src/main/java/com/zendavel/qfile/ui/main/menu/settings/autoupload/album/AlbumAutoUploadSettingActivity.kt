/*
 * Toolbar activity that opens on the album auto-upload settings fragment.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.album

import androidx.fragment.app.Fragment
import com.zendavel.qfile.ui.base.BaseToolbarActivity

class AlbumAutoUploadSettingActivity : BaseToolbarActivity() {

    /**
     * Each call builds a new fragment instance.
     */
    override fun createInitialFragment(): Fragment = SettingAlbumAutoUploadFragment()

    override fun initialFragmentStackName(): String = "AutoUploadSettingRoot"
}
