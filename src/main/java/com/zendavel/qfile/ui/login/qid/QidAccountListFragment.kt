/*
 * Shows the stored QID accounts and drives adding a new one or opening an existing one. The view
 * model is scoped to the parent fragment: it loads the accounts when created and fires an add
 * event if there are none. That event opens a region picker, and a chosen region launches the
 * login activity through loginQid. A successful login or cloud verification replaces this screen
 * with QidServerListFragment for that QID. A cancelled login, or closing the picker with no
 * accounts, leaves the screen, and tapping an account opens CloudConnectProgressDialog for it.
 */
package com.zendavel.qfile.ui.login.qid

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withResumed
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.qid.QidModel
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.widget.qid.QidListRecyclerView
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

open class QidAccountListFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemClickListener {
    /**
     * Scoped to the parent fragment, so this fragment must be hosted inside one
     * (requireParentFragment throws otherwise), and the list outlives this fragment's own
     * instance.
     */
    val vm: QidListVm by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Assigned in doOnViewCreated; reading it earlier throws.
     */
    lateinit var qidList: QidListRecyclerView



    /**
     * Handles the result of the QID login screen: on success opens the server list of the
     * logged-in QID, otherwise leaves this screen once it is resumed.
     */
    open val loginQid: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            // A missing extra skips navigation, but the list is still refreshed.
            val qid = it.data?.getStringExtra("Logged_In_QID")
            if (qid != null) {
                findManageFragmentHost().replaceFragmentToHost(QidServerListFragment::class.createInstance().apply {
                    arguments = bundleOf("Qid" to qid)
                })
            }
            //Refresh the account list after login
            vm.refresh()
        } else {
            lifecycleScope.launch {
                // The back-stack change waits until the fragment is resumed; the coroutine belongs
                // to lifecycleScope, so it is dropped if the fragment is destroyed first.
                lifecycle.withResumed {
                    if (isInsideDialog()) {
                        // With more than one entry only this page is popped; with a single entry
                        // the whole dialog host navigates up instead.
                        if (findManageFragmentHost().backStackEntry > 1)
                            findManageFragmentHost().popBackStack()
                        else
                            findDialogHost()?.navigateUp()
                    } else
                        findManageFragmentHost().popBackStack()
                }
            }
        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder =
        builder.setLayoutRes(R.layout.qid_list)
                .setOptionMenuId(R.menu.fragment_setting_qnapid);


    override fun doOnViewCreated(mainView: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.qnap_id))

        qidList = mainView.findViewById(R.id.rv_qidList)
        qidList.prepare()

        // Tied to the view's lifecycle, so updates stop when the view is destroyed and the current
        // list is redelivered when it is re-created.
        vm.accountList.observe(viewLifecycleOwner, qidList::setAccountList)

        qidList.setOnItemClickListener(this)

        // Each add event is delivered once, so re-creating the view does not reopen the region
        // picker.
        vm.addNewQidEvent.observe(viewLifecycleOwner) {
            QBW_SelectQidRegionDialogFragment.showDialog(this)
        }

        QBW_SelectQidRegionDialogFragment.listenRegionResult(this) {
            // An empty region means the picker closed without a choice; the screen is left only
            // when there are no accounts to fall back on.
            if (it.isEmpty()) {
                //no region selected.
                if (vm.accountList.value?.isEmpty() == true) {
                    //Account list is empty, no other selection, force pop
                    if (isInsideDialog()) {
                        findDialogHost()?.navigateUp()
                    } else {
                        findManageFragmentHost().popBackStack()
                    }
                }
            } else {
                //a qid region was selected
                onQidRegionSelected(it)
            }
        }

        CloudConnectProgressDialog.listenOnCloudVerifyResults(this, loginQid) {
            // Returns true only when it navigated to the server list for the verified QID.
            if (it is CloudVerifyResult.Success) {
                //Adding a new account
                findManageFragmentHost().replaceFragmentToHost(QidServerListFragment::class.createInstance().apply {
                    arguments = bundleOf("Qid" to it.qid)
                })
                true
            } else {
                false
            }
        }
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        // Only the add-account item is consumed; any other id returns false.
        when (itemId) {
            R.id.action_add_qnapid -> {
                vm.addNewQidAccount()
                return true
            }
        }
        return false
    }

    protected open fun shouldShowMyQnapcloudTutorialBar() = true

    /**
     * The region becomes the qidLoginUrlSite extra; the result comes back through loginQid.
     */
    protected open fun onQidRegionSelected(region: String) {
        val intent = Intent(activity, QidLoginActivity::class.java)
        intent.putExtra("qidLoginUrlSite", region)

        intent.putExtra(
            "showMyQnapcloudTutorial",
            shouldShowMyQnapcloudTutorialBar()
        )

        loginQid.launch(intent)
    }



    /**
     * Items whose attached value is not a QidAccount are ignored; the dialog reads its Args from
     * the bundle key equal to the Args class name.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? QidAccount)?.let {
            val args = CloudConnectProgressDialog.Args(it.account)
            CloudConnectProgressDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(CloudConnectProgressDialog.Args::class.java.name, args)
                }
            }.show(childFragmentManager, null)
        }
    }

    class QidListVm : ViewModel() {
        val ctx = QfileApplication.applicationContext

        private val qidModel: QidModel = QidModel()

        private val _accountList = MutableLiveData<List<QidAccount>>(emptyList())
        val accountList: LiveData<List<QidAccount>> = _accountList

        val addNewQidEvent = LiveEvent<Unit>()

        init {
            // Runs once per view model: an empty stored list fires addNewQidEvent so the picker
            // opens right away, otherwise the list is published and no event fires.
            viewModelScope.launch(Dispatchers.Main) {
                val result = qidModel.getAccountList()
                if (result.isEmpty()) {
                    addNewQidEvent.value = (Unit)
                } else {
                    _accountList.postValue(result)
                }
            }
        }

        fun addNewQidAccount() {
            viewModelScope.launch(Dispatchers.Main) {
                // Setting value directly needs the main thread, which Dispatchers.Main provides.
                addNewQidEvent.value = Unit
            }
        }

        fun refresh() {
            // Unlike init, an empty result is published as is and no add event fires; postValue is
            // used because this runs off the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                _accountList.postValue(qidModel.getAccountList())
            }
        }
    }
}
