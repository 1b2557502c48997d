/*
 * Shows the servers that the model returns for one QID and lets the user pick one to log in to.
 * The fragment reads the QID from its arguments and passes it through a factory into the view
 * model. It observes the model's server list and splits the entries into two groups by belong type
 * before handing them to the list view. When a fetch reports an expired token, the view model
 * emits the QID once, and the fragment shows an expiry dialog. Confirming that dialog launches the
 * QID login activity, and an OK result from it triggers a refresh.
 */
package com.zendavel.qfile.ui.login.qid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toHtmlUrl
import com.zendavel.qfile.common.ext.toServer
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.ui.base.BaseServerListFragment
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.util.QCL_UrlHelper

class QidServerListFragment : BaseServerListFragment() {
    companion object {
        const val ARG_QID = "Qid"
    }

    /**
     * This is read lazily because arguments are only reachable once the fragment exists; a missing
     * argument falls back to an empty string instead of null.
     */
    val qid by lazy {
        requireArguments().getString(ARG_QID) ?: ""
    }

    /**
     * The base class drives its list through nasListCtrl, which here is simply the view model.
     */
    override val nasListCtrl by lazy {
        vm
    }

    /**
     * A factory is needed because the view model takes the QID as a constructor argument;
     * viewModels keeps the same instance across configuration changes.
     */
    val vm: QidServerListVm by viewModels {
        QidServerListVmFactory(qid)
    }

    /**
     * The launcher is registered as a field because result launchers must be registered before the
     * fragment starts. Only RESULT_OK refreshes, so a cancelled login leaves the list as it was.
     */
    private val loginQid: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            vm.refresh()
        }
    }

    /**
     * Replaces the current page in the host with the login input page and passes the chosen server
     * in an Args object keyed by the Args class name.
     */
    override fun onServerClick(server: QCL_Server) {
        findManageFragmentHost().replaceFragmentToHost(
            LoginInputFragment().apply {
                arguments = bundleOf(
                    LoginInputFragment.Args::class.java.name to LoginInputFragment.Args(
                        targetServer = server
                    )
                )
            }
        )
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.select_a_qnap_device))
        serverList = binding.rvServerList
        serverList.prepare()
        serverList.setOnItemClickListener(this)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, while
        // the view model and its list outlive the view.
        nasListCtrl.serverList.observe(viewLifecycleOwner) {
            // An empty result shows the empty state and clears any rows left over from an earlier
            // result.
            if (it.isEmpty()) {
                binding.isShowEmpty = true
                serverList.clearAllChild()
                serverList.notifyDataSetChanged()
            } else {
                binding.isShowEmpty = false
                // For example, servers with belong types 0, 4 and 7 put the first in
                // relayServerList and the second in p2pServerList, and the third is dropped.
                val relayServerList = mutableListOf<QCL_Server>()
                val p2pServerList = mutableListOf<QCL_Server>()
                for (server in it) {
                    // Belong types 0-3 go to the first list, 4 and 5 to the second, others are skipped
                    when (server.cloudDeviceBelongType) {
                        0 -> {
                            relayServerList.add(server)
                        }
                        1 -> {
                            relayServerList.add(server)
                        }
                        2 -> {
                            relayServerList.add(server)
                        }
                        3 -> {
                            relayServerList.add(server)
                        }
                        4, 5 -> {
                            p2pServerList.add(server)
                        }
                        else -> {
                        }
                    }
                }
                serverList.setQidServerList(relayServerList, p2pServerList);
            }

        }

        binding.noDevice.setNoDeviceDescription(getString(R.string.qbu_myqnapcloud_not_enabled_message))
        binding.noDevice.setNoDeviceHint(
            getString(R.string.str_learn_more)
                .toHtmlUrl(QCL_UrlHelper.getQidLearnMoreUrl(requireContext()))
        )
        // LiveEvent hands each expired QID to observers only once, so the dialog does not reappear
        // when the view is recreated.
        vm.qidExpiredEvent.observe(viewLifecycleOwner) { expiredQid ->
            QidTokenExpireDialog().apply {
                arguments = bundleOf(
                    QidTokenExpireDialog.Args::class.java.name to QidTokenExpireDialog.Args(expiredQid)
                )
            }.show(childFragmentManager, null)
        }

        // Listens on the child manager because the expiry dialog is shown there. The request key
        // and the "expired qid" field must match what that dialog posts, and a missing QID ends
        // the callback without doing anything.
        childFragmentManager.setFragmentResultListener("confirm Qid expired", viewLifecycleOwner) { _, data ->
            val expiredQid = data.getString("expired qid") ?: return@setFragmentResultListener
            val mIntent = Intent(activity, QidLoginActivity::class.java)
            val mExtras = Bundle()

            // No target server is passed, so the login is tied only to the expired QID and to the
            // sign-in site looked up for it.
            mExtras.putParcelable("targetServer", null)
            mExtras.putString("assignedQid", expiredQid)
            mExtras.putString("qidLoginUrlSite", QCL_CloudUtil.getSigninSiteByQid(requireContext(), expiredQid))
            mIntent.putExtras(mExtras)
            loginQid.launch(mIntent)
        }
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    class QidServerListVmFactory(val qid: String) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always builds a QidServerListVm for the stored QID.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QidServerListVm(qid) as T
        }
    }

    class QidServerListVm(val qid: String) : BaseServerListViewModel() {
        val qidModel = QidModel()
        val qidExpiredEvent = LiveEvent<String>()

        init {
            // Calling refresh here issues the first request once per view model rather than once
            // per created view.
            refresh()
        }

        override suspend fun getServerListContent(): List<QCL_Server> {
            // A null result from the model gives an empty list, which the fragment shows as its
            // empty state.
            val remoteServerListPair = qidModel.getServerList(qid) ?: return emptyList()
            // The pair's second value flags an expired token; the event is raised, yet the servers
            // in the first value are still mapped and returned.
            if (remoteServerListPair.second) {
                qidExpiredEvent.value = qid
            }
            return mutableListOf<QCL_Server>().apply {
                addAll(remoteServerListPair.first.map { it.toServer() })
            }
        }
    }
}
