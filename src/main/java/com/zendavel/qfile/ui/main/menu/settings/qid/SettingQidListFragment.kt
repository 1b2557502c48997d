/*
 * Shows the accounts held in a view model shared with the parent fragment, and sends taps and the
 * add action on to other screens. The view model's accountList fills the list and also decides,
 * through invalidateOptionsMenu and doPrepareOptionMenu, whether the add item is visible, while
 * noQidAccount picks the toolbar title. Adding an account runs from the add event to the region
 * dialog, then to the login activity, and back to a refresh on RESULT_OK. A lost-biometric event
 * opens a dialog that cannot be cancelled, and its result is matched back by a shared request key.
 */
package com.zendavel.qfile.ui.main.menu.settings.qid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.SettingQidBinding
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity

class SettingQidListFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemClickListener {

    lateinit var binding: SettingQidBinding
    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent share this state;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    val vm by viewModels<QidSettingsViewModel>(ownerProducer = { requireParentFragment() })
    private val loginQid =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                vm.noQidAccount.value = false
                vm.refresh(true)
            }
        }


    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
            .setOptionMenuId(R.menu.fragment_setting_qnapid)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        vm.noQidAccount.observe(viewLifecycleOwner) { isNoAccount ->
            if (isNoAccount) {
                findToolbarOwner().setTitle(getString(R.string.qid_manage))
            } else {
                findToolbarOwner().setTitle(getString(R.string.qnap_id))
            }
        }

        getActivityRootView()?.setBackgroundResource( R.color.dn_backgroundColor)

        val rv_qid_list = binding.rvQidList
        rv_qid_list.prepare()

        vm.accountList.observe(viewLifecycleOwner) { accountList ->
            rv_qid_list.setAccountList(accountList)
            // Forces the menu to be prepared again so the add item follows the new list.
            activity?.invalidateOptionsMenu()
        }
        rv_qid_list.onItemClickListener = this

        vm.addNewQidEvent.event.observe(viewLifecycleOwner, EventObserver {
            QBW_SelectQidRegionDialogFragment.showDialog(this)
        })

        QBW_SelectQidRegionDialogFragment.listenRegionResult(this) { region ->
            if (region.isEmpty()) {
                return@listenRegionResult
            }
            val intent = Intent(activity, QidLoginActivity::class.java)
            intent.putExtra("qidLoginUrlSite", region)
            loginQid.launch(intent)
        }

        vm.loseBiometricCapabilitiesEvent.observe(viewLifecycleOwner) {
            // This request key must stay identical to the one passed to setFragmentResultListener
            // below, or the confirmation never reaches the view model.
            MessageDialog.newInstance(requestKey = "ConfirmLoseBiometricCapabilities",
                titleResId = R.string.biometric_auth_disabled,
                messageText = QBU_AndroidResourceString.createBuilder()
                    .append(requireContext(),
                        R.string.biometric_auth_disabled_due_to_device_loss_biometric_capability,
                        R.string.app_name,
                        R.string.app_name)
                    .append("\n\n")
                    .append(requireContext(),
                        R.string.you_will_need_to_auth_qnap_id_next_time_on_app_open,
                        R.string.app_name)
                    .build(),
                positiveResId = R.string.ok,
                cancelable = false).show(childFragmentManager, null)
        }

        // Any result under this key confirms, since the dialog offers only the positive button and
        // cannot be cancelled.
        childFragmentManager.setFragmentResultListener("ConfirmLoseBiometricCapabilities",
            viewLifecycleOwner) { _, _ ->
            vm.confirmLoseBiometricCapabilities()
        }

    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        try {
            menu.findItem(R.id.action_add_qnapid)?.let {
                // For example, a null or empty list hides the add item, and a list of one account
                // shows it.
                it.isVisible = !vm.accountList.value.isNullOrEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        if (itemId == R.id.action_add_qnapid) {
            vm.addNewQidEvent.triggerClick()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refreshes every time the screen returns to the foreground, passing false where the login
        // result passes true.
        vm.refresh(false)
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun doOnViewDestroyed() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // The binding must be assigned here, before doOnViewCreated reads binding.rvQidList,
        // because reading a lateinit property before assignment throws.
        binding = SettingQidBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            vm = this@SettingQidListFragment.vm
        }
        return binding.root
    }

    override fun onItemClick(position: Int, attached: Any?) {
        // A null attachment, or one that is not a QidAccount, is ignored.
        val account = attached as? QidAccount ?: return
        val args = Bundle().apply {
            // The detail fragment receives only the account string under the "account" key.
            putString("account", account.account)
        }
        findManageFragmentHost().replaceFragmentToHost(
            SettingQidDetailFragment().apply {

                arguments = args
            }
        )

    }
}
