/*
 * A bottom-navigation tab that shows a file-browser pager once logged in and, on each select or
 * reselect of its menu item, may ask for a file-browsing satisfaction rating. Reselect trims the
 * host back stack, and select sets the toolbar title for the root entry. Both then start a
 * questionnaire check, which a single job field keeps from overlapping.
 */
package com.zendavel.qfile.ui.main.folder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.model.questionnaire.QfileQuestionnaires
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.zendavel.qfile.ui.main.RemoteSessionStateContentFragment
import com.zendavel.qfile.ui.questionnaire.QfileQuestionnaireBottomSheetDialog
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.wrapper2.review.QBW_InAppReviewHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

class FolderFragment : RemoteSessionStateContentFragment(), QBU_BottomNavigationFragment.MenuChild {

    // Coroutines jobs
    private var questionnaireCheckJob: Job? = null

    override fun createLoggedInContentFragment(): Fragment {
        return FileBrowserRootViewPagerFragment()
    }

    override fun onMenuReSelect() {
        if(isCurrentInType(1)){
            // Pops getBackStackEntry() - 1 entries, leaving one; with zero or one entry the range
            // is empty and nothing is popped.
            for(i in 0 until (mDelegateHost.getBackStackEntry() - 1)) {
                mDelegateHost.hostFragmentManager.popBackStack()
            }
        }
        checkFileBrowserQuestionnaire()
    }

    override fun onMenuSelect() {
        super<QBU_BottomNavigationFragment.MenuChild>.onMenuSelect()
        // update toolbar title
        updateToolbarTitle()
        // set toolbar title
        if(getBackStackEntry() < 2){  // only handle the root fragment
            if(getFrontFragment() == null){
                return
            }
            // Not-logged-in content gets an empty title; any other front fragment gets the folder
            // menu title.
            if(getFrontFragment() is NotLoggedInContentFragment){
                findToolbarOwner().setTitle("")
            }else {
                findToolbarOwner().setTitle(getString(R.string.menu_nas_folder))
            }
        }
        checkFileBrowserQuestionnaire()
    }

    private fun checkFileBrowserQuestionnaire(){
        // A null or completed job lets a new check start; only a job that has not completed blocks
        // it.
        if(questionnaireCheckJob?.isCompleted == false){
            return
        }
        questionnaireCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            if (QfileQuestionnaires.canShow("QFile File Browse satisfaction") && !isRemoving) {
                // This inner launch returns at once, so the field is cleared below without waiting
                // for the review result.
                lifecycleScope.launch {
                    // -2 shows the questionnaire dialog, -1 and 0 reset the usage count, and any
                    // other result does nothing.
                    when(QBW_InAppReviewHelper.launchReview(requireActivity())){
                        // in-app review not available: show the questionnaire instead
                        -2 -> {
                            // childFragmentManager needs the fragment attached, so attachment is
                            // checked again before showing the dialog.
                            if (isAdded && !isRemoving) {
                                QfileQuestionnaireBottomSheetDialog.Args(
                                    "QFile File Browse satisfaction",
                                    ServerConnectionManager.qfileMainServer
                                ).also {
                                    val bundle = Bundle()
                                    // The dialog's arguments store the Args under its class name
                                    // as the key.
                                    bundle.putParcelable(QfileQuestionnaireBottomSheetDialog.Args::class.java.name, it)

                                    // createInstance needs a constructor with no required
                                    // arguments, or it throws.
                                    QfileQuestionnaireBottomSheetDialog::class.createInstance().also { dialog ->
                                        dialog.arguments = bundle
                                        dialog.show(childFragmentManager, null)
                                    }
                                }
                            }
                        }
                        -1,
                        0 -> {
                            QfileQuestionnaires.resetFunctionUsage("QFile File Browse satisfaction", false)
                        }
                    }
                }
            }
            questionnaireCheckJob = null
        }
    }
}
