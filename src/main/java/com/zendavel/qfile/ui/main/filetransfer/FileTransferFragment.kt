/*
 * Hosts the file-transfer tab. It picks between logged-in and not-logged-in content fragments for
 * RemoteSessionStateContentFragment, and it rebuilds the root only when server presence changes.
 * Selecting or reselecting the tab runs a questionnaire check in the view lifecycle scope. That
 * check reads the Qsync server unique ID, asks QfileQuestionnaires whether the survey may show,
 * and opens a bottom sheet for that server. questionnaireCheckJob is shared between calls so that
 * only one check runs at a time.
 */
package com.zendavel.qfile.ui.main.filetransfer

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.zendavel.qfile.ui.questionnaire.QfileQuestionnaireBottomSheetDialog
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

class FileTransferFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {

    /**
     * Starts null, so the first changeRootByType call always reaches super, since null differs
     * from both true and false.
     */
    var hasServer: Boolean? = null
    private var questionnaireCheckJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.color.dn_backgroundColor)
    }

    override fun onMenuSelect() {
        super.onMenuSelect()
        updateToolbarTitle()

        // The title is set only when getBackStackEntry() is below 2, and a null front fragment
        // returns early, which also skips the questionnaire check.
        if (getBackStackEntry() < 2) {
            if (getFrontFragment() == null) {
                return
            } else if (getFrontFragment() !is NotLoggedInContentFragment) {
                findToolbarOwner().setTitle(getString(R.string.main_menu_file_transfer))
            } else {
                findToolbarOwner().setTitle("")
            }
        }

        checkQsyncQuestionnaire()
    }

    override fun onMenuReSelect() {
        checkQsyncQuestionnaire()
    }

    override fun createLoggedInContentFragment(): Fragment {
        return FileTransferContentFragmentWrapper()
    }

    override fun createNotLoginContentFragment(): Fragment {
        val servers = ServerConnectionManager.getAllServer()
        val cachedSession = RemoteSessionManager.mainRemoteSession.value
        // Known servers plus a cached Nas session still show transfer content, while no servers or
        // any other session type shows the not-logged-in fragment.
        return if (servers.isEmpty() || cachedSession !is RemoteSession.Nas) {
            NotLoggedInContentFragment()
        } else {
            FileTransferContentFragmentWrapper()
        }

    }

    override fun changeRootByType(rootType: Int) {
        val hasServer = ServerConnectionManager.hasAnyServer()
        // For example, a stored true that is still true skips the rebuild, while a stored true
        // that is now false rebuilds the root.
        if (this.hasServer != hasServer) {
            super.changeRootByType(rootType)
        }
        this.hasServer = hasServer
    }

    private fun checkQsyncQuestionnaire() {
        // Skip while a previous check is still running
        questionnaireCheckJob.let {
            if (it != null && !it.isCompleted) {
                return
            }
        }
        questionnaireCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            val uniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId()!!
            if (uniqueId.isEmpty()) {
                // Clearing the job on each early exit lets the next selection start a fresh check.
                questionnaireCheckJob = null
                return@launch
            }
            // isRemoving keeps the dialog from being shown on a fragment that is leaving.
            if (!QfileQuestionnaires.canShow("QFile Qsync satisfaction") || isRemoving) {
                questionnaireCheckJob = null
                return@launch
            }

            val server = ServerConnectionManager.getServerSuspend(uniqueId)

            val args = QfileQuestionnaireBottomSheetDialog.Args(
                name = "QFile Qsync satisfaction",
                server = server
            )

            val dialog = QfileQuestionnaireBottomSheetDialog::class.createInstance()
            dialog.arguments = Bundle().apply {
                // The Args class name serves as the bundle key for the parcelable arguments.
                putParcelable(QfileQuestionnaireBottomSheetDialog.Args::class.java.name, args)
            }
            // childFragmentManager ties the dialog to this fragment rather than to the activity.
            dialog.show(childFragmentManager, null)
            questionnaireCheckJob = null
        }
    }
}
