package com.zendavel.qfile.ui.openbyintent

import android.content.Intent
import androidx.fragment.app.Fragment
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.openbyintent.action_send.SaveUriToTempFolderFragment
import com.zendavel.qfile.ui.openbyintent.autoupload.HandleIntentAutoUploadSettingFragment
import com.zendavel.qfile.ui.openbyintent.get_content.HandleGetContentFragment
import com.zendavel.qfile.ui.openbyintent.qget.HandleOpenServerFolderFragment

/**
 * Where other apps come in: picking a file for them (GET_CONTENT), saving what they share to the
 * NAS (SEND, SEND_MULTIPLE), opening a NAS folder (BROWSE_FOLDER) and setting up auto-upload
 * (SETUP_AUTOUPLOAD). Each action has its own page; any other intent closes the activity.
 */
class IntentHandleActivity : BaseToolbarActivity() {

    override fun showHomeAtRoot(): Boolean = true

    override fun createInitialFragment(): Fragment? = when (intent?.action) {
        Intent.ACTION_GET_CONTENT -> HandleGetContentFragment()
        Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> SaveUriToTempFolderFragment()
        ACTION_BROWSE_FOLDER -> HandleOpenServerFolderFragment()
        ACTION_SETUP_AUTOUPLOAD -> HandleIntentAutoUploadSettingFragment()
        else -> {
            finish()
            null
        }
    }

    companion object {
        const val ACTION_BROWSE_FOLDER = "com.zendavel.common.intent.action.BROWSE_FOLDER"
        const val ACTION_SETUP_AUTOUPLOAD = "com.zendavel.common.intent.action.SETUP_AUTOUPLOAD"
    }
}
