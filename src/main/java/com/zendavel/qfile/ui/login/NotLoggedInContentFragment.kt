/*
 * Shows the screen for a user with no active login and routes its two login buttons. The first
 * button does one of three things. It retries the saved main server when the session reports
 * logged out, or opens the device list when servers exist, or otherwise offers to add a device.
 * The second button checks on the IO dispatcher for stored cloud-info rows, then shows cloud
 * storage selection or the QID region picker. A picked region leads to a not-supported message or
 * to QidLoginActivity, whose returned QID becomes the main cloud session.
 */
package com.zendavel.qfile.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.MainContentNotLoginBinding
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.login.devices.FullScreenDeviceListFragment
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.login.QCL_CloudUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotLoggedInContentFragment() : QBU_BaseFragment() {
    lateinit var binding: MainContentNotLoginBinding
    /**
     * Created as a property initializer so registration happens before the fragment starts, as the
     * Activity Result API requires. A result without a "Logged_In_QID" string, such as a cancelled
     * login, does nothing.
     */
    private val loginCloudStorage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val qid: String? = result.data?.getStringExtra("Logged_In_QID")
        qid?.let {
            // Runs in the application scope instead of lifecycleScope, so the session switch and
            // flag write are not cancelled if this fragment goes away right after the activity
            // returns.
            QfileApplication.appScope.launch {
                RemoteSessionManager.setMainRemoteSession(RemoteSession.Cloud(it))
                val qidModel = QidModel(QfileApplication.applicationContext)
                qidModel.setCloudStorageAdded(it, true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root to the
        // container.
        binding = MainContentNotLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnLogin.setOnClickListener(SingleClickListener { view: View? ->
            val sessionModel = QfileApplication.sessionModel
            // Open dialogs are cleared first so the next dialog is not stacked on an old one.
            findDialogHost().popAllDialog()
            if (sessionModel.appMainServerLoginState().value is LoginState.LoggedOut) {
                // Null when no main server id is stored. The chain below then stops without
                // showing anything.
                val serverId: String? = sessionModel.appMainServerId.value as String?
                //connect to NAS again
                serverId?.let { ServerConnectionManager.getServer(it) }?.let { server ->
                    sessionModel.loginAsync(server)
                    // The progress dialog appears only when the stored id resolves to a known
                    // server.
                    findDialogHost().navigateTo(LoginDialogs.progressDialog())
                }
            } else if (ServerConnectionManager.hasAnyServer()) {
                findDialogHost().show(FullScreenDeviceListFragment(), null, true, true)
            } else {
                findDialogHost().navigateTo(LoginAddServerDialogs.addDeviceDialog())
            }
        })
        binding.btnLoginToMyqnapStorage.setOnClickListener(SingleClickListener { view: View? ->
            lifecycleScope.launch {
                val hasQidAccount = withContext(Dispatchers.IO) {
                    // use closes the cursor after counting. One or more rows means a QID account
                    // is already stored.
                    QCL_CloudUtil.getCloudInfoDatabaseManager(requireContext()).query().use { it.count > 0 }
                }
                // lifecycleScope already dispatches on Main, so this switch just makes the UI
                // thread explicit for the dialog calls.
                withContext(Dispatchers.Main) {
                    if (hasQidAccount) {
                        findDialogHost().popAllDialog()
                        findDialogHost().navigateTo(LoginAddServerDialogs.selectCloudStorage())
                    } else {
                        // With no stored account the user picks a region first, and that choice is
                        // handled by the listener below.
                        QBW_SelectQidRegionDialogFragment.showDialog(this@NotLoggedInContentFragment)
                    }
                }
            }
        })

        QBW_SelectQidRegionDialogFragment.listenRegionResult(this) { region: String ->
            if (region.isEmpty())
                return@listenRegionResult
            if (region == "CHINA") {
                // Its first argument is the same request key that the childFragmentManager
                // listener below waits for.
                MessageDialog.newInstance("CloudStorageNotSupportChinaRegion",
                    titleId = R.string.service_unavailable,
                    message = QBU_AndroidResourceString.createBuilder()
                        .append(
                            requireContext(),
                            R.string.qnap_storage_not_supported_in_china_region,
                            R.string.myqnapcloud_storage
                        )
                        .build(),
                    positiveButtonTextId = R.string.ok
                ).show(childFragmentManager, null)
            } else {
                val intent = Intent(activity, QidLoginActivity::class.java)
                // The chosen region is passed on as the "qidLoginUrlSite" extra.
                intent.putExtra("qidLoginUrlSite", region)
                loginCloudStorage.launch(intent)
            }
        }
        // Bound to viewLifecycleOwner, so the listener is dropped with the view. When that key
        // reports back, the region picker reopens so another region can be chosen.
        childFragmentManager.setFragmentResultListener(
            "CloudStorageNotSupportChinaRegion",
            viewLifecycleOwner
        ) { requestKey: String, _: Bundle ->
            when (requestKey) {
                "CloudStorageNotSupportChinaRegion" -> {
                    QBW_SelectQidRegionDialogFragment.showDialog(this@NotLoggedInContentFragment)
                }
            }
        }
    }

    override fun doOnViewDestroyed() {
    }

}
