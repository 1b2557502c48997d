/*
 * Lets the user choose an account for cloud storage, either from the list or by logging in through
 * a separate activity. It then makes that account the main remote session and leaves this screen.
 * A selection arrives three ways: a tap on a listed account, a successful login result, or
 * confirmation of the dialog shown for an account already marked as having cloud storage. Accounts
 * on the "CHINA" site or region are refused with a message dialog. leaveFragment then picks the
 * exit path: a dialog host, a PreMainActivity, or the manage fragment host.
 */
package com.zendavel.qfile.ui.login.qid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withResumed
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.pre_main.PreMainActivity
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class SelectCloudStorageListFragment : QidAccountListFragment() {

    /**
     * Posted as a fragment result, with the class's full name used both as the request key and as
     * the bundle key.
     */
    @Parcelize
    data class Result(val selectedCloudStorageId: String) : Parcelable

    /**
     * Holds the tapped account while the confirm dialog is open, so the dialog result listener can
     * still read it after configuration change or process recreation.
     */
    class UserSelectedDuplicateQidAccountVm(private val saveState: SavedStateHandle) : ViewModel() {
        fun saveUserSelectedQid(qidAccount: String) {
            saveState["QidAccount"] = qidAccount
        }

        fun getSavedQidAccount(): String? {
            return saveState.get<String>("QidAccount")
        }
    }

    private val selectedDuplicateQidVm: UserSelectedDuplicateQidAccountVm by viewModels()

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // result of confirm dialog
        childFragmentManager.setFragmentResultListener("RequestConfirmUsingCloudStorage", viewLifecycleOwner) { _, _ ->
            // user already confirm to use cloud storage for device qid
            val cloudStorageAccount = selectedDuplicateQidVm.getSavedQidAccount()
            // Null means no account was saved before the dialog result arrived, so nothing
            // happens.
            if(cloudStorageAccount == null) {
                return@setFragmentResultListener
            }
            // Unlike a first-time selection, the cloud-storage flag is not written again, because
            // this path is only reached for accounts that already have it.
            leaveFragment(cloudStorageAccount)

            // The session change runs on the application scope, so it is not cancelled when this
            // fragment goes away.
            QfileApplication.appScope.launch {
                RemoteSessionManager.setMainRemoteSession(
                    RemoteSession.Cloud(
                        qid = cloudStorageAccount
                    )
                )
            }
        }
    }

    /**
     * On RESULT_OK with both extras present, the new login becomes the session. If either extra is
     * missing, the code returns without navigating. Any other result code falls through to the
     * back navigation below.
     */
    override val loginQid: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK) {
            val loginQid = (result.data)?.getStringExtra("Logged_In_QID")
            if(loginQid == null){
                return@registerForActivityResult
            }

            val siteName = result.data?.getStringExtra("QID_Login_Url_Site")
            if(siteName == null) {
                return@registerForActivityResult
            }
            // Do not support China region for myQNAPcloud storage
            if(siteName == "CHINA") {
                MessageDialog.newInstance(
                    key = "CloudStorageNotSupportChinaRegion",
                    titleId = R.string.service_unavailable,
                    detailText = QBU_AndroidResourceString.createBuilder()
                        .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                        .build(),
                    positiveTextId = R.string.ok,
                    cancelable = false
                ).show(childFragmentManager, null)
                return@registerForActivityResult
            }

            // Setting the session and persisting the flag run on appScope because leaveFragment
            // below may finish the activity.
            QfileApplication.appScope.launch {
                RemoteSessionManager.setMainRemoteSession(
                    RemoteSession.Cloud(
                        qid = loginQid
                    )
                )
                // Once set, later taps on this account go through the confirm dialog in
                // onItemClick instead of selecting it directly.
                QidModel(QfileApplication.applicationContext).setCloudStorageAdded(loginQid, true)
            }

            leaveFragment(loginQid)
            return@registerForActivityResult
        }

        // Reached for cancelled or failed logins. withResumed postpones the navigation until the
        // fragment is resumed.
        lifecycleScope.launch {
            lifecycle.withResumed {
                if(isInsideDialog()){
                    // With more than one back stack entry, only this page is popped; otherwise the
                    // whole dialog host navigates up.
                    if(findManageFragmentHost().backStackEntry > 1){
                        findManageFragmentHost().popBackStack()
                    }
                    else {
                        val dialogHost = findDialogHost()
                        dialogHost?.navigateUp()
                    }
                }
                else {
                    findManageFragmentHost().popBackStack()
                }
            }
        }
    }

    /**
     * Blocks the "CHINA" region before the base class handles the choice.
     */
    override fun onQidRegionSelected(region: String) {
        if(region == "CHINA") {
            // pop out dialog to notice users
            MessageDialog.newInstance(
                key = "CloudStorageNotSupportChinaRegion",
                titleId = R.string.service_unavailable,
                detailText = QBU_AndroidResourceString.createBuilder()
                    .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                    .build(),
                positiveTextId = R.string.ok,
                cancelable = false
            ).show(childFragmentManager, null)
            return
        }
        super.onQidRegionSelected(region)
    }

    override fun onItemClick(position: Int, attached: Any?) {
        // Null or non-QidAccount payloads are ignored.
        val item = attached as? QidAccount ?: return

        if ("CHINA" == item.site) {
            // This dialog has no key, so no result listener reacts when it closes.
            MessageDialog.newInstance(
                titleId = R.string.service_unavailable,
                detailText = QBU_AndroidResourceString.createBuilder()
                    .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                    .build(),
                positiveTextId = R.string.ok,
                cancelable = false
            ).show(childFragmentManager, null)
            return
        }

        // An account that already has cloud storage needs confirmation. The
        // "RequestConfirmUsingCloudStorage" listener registered in doOnViewCreated finishes the
        // selection.
        if(item.isCloudStorageAdded) {
            MessageDialog.newInstance(
                key = "RequestConfirmUsingCloudStorage",
                detailText = QBU_AndroidResourceString.create(
                    R.string.this_qnap_id_already_establish_cloud_storage,
                    R.string.myqnapcloud_storage
                ),
                positiveTextId = R.string.ok,
                cancelable = false
            ).show(childFragmentManager, null)

            // Saved so that listener can recover which account was tapped.
            selectedDuplicateQidVm.saveUserSelectedQid(item.account)

            return
        }

        leaveFragment(item.account)
        // Here the session is set on the calling thread, and only the flag write is moved to
        // Dispatchers.IO.
        RemoteSessionManager.setMainRemoteSession(
            RemoteSession.Cloud(
                qid = item.account
            )
        )
        QfileApplication.appScope.launch(Dispatchers.IO) {
            QidModel(QfileApplication.applicationContext).setCloudStorageAdded(
                account = item.account,
                isCloudStorageAdded = true
            )
        }
    }

    override fun shouldShowMyQnapcloudTutorialBar(): Boolean {
        return false
    }

    /**
     * Dialog host, PreMainActivity and plain host are checked in that order, so a fragment inside
     * a dialog uses the dialog path even when its activity is PreMainActivity.
     */
    private fun leaveFragment(qidAccount: String) {
        if(isInsideDialog()){
            val dialogHost = findDialogHost() ?: return
            // Dialogs are closed first, then the result is posted on the dialog host's hostManager
            // for whoever opened the dialog.
            dialogHost.popAllDialog()
            val result = Result(qidAccount)
            dialogHost.hostManager.setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to result))
        }
        else if(this.activity is PreMainActivity) {
            // No Result is posted here; MainActivity learns the choice only through the main
            // remote session set by the caller.
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            activity?.finish()
        }
        else {
            findManageFragmentHost().popBackStack()
            val result = Result(qidAccount)
            // The opener listens on parentFragmentManager under Result's class name.
            parentFragmentManager.setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to result))
        }
    }

}
