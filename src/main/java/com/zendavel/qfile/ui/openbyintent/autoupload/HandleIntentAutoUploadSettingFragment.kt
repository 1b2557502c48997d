/*
 * Drives the auto-upload setup flow that an external intent launches, behind an empty FrameLayout
 * with no UI of its own. On first creation it either opens the album auto-upload settings at once,
 * when a setting already exists, or asks the shared view model to check the intent's server. From
 * then on the view model steers the screen through events: the login check shows a progress
 * dialog, a failure shows the server input dialog, a success swaps in the album settings screen,
 * and a leave event finishes the activity. Answers from the confirm-add-NAS message and from the
 * login input dialog come back as fragment results on the child fragment manager.
 */
package com.zendavel.qfile.ui.openbyintent.autoupload

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.album.SettingAlbumAutoUploadFragment
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.common.QBUI_BackPressHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.reflect.full.createInstance

class HandleIntentAutoUploadSettingFragment: QBU_BaseFragment(), QBUI_BackPressHandler {
    /**
     * Kept in the parent fragment's ViewModelStore rather than this fragment's, so any sibling
     * that asks the parent for this type gets the same instance.
     */
    private val vm by viewModels<HandleIntentAutoUploadSettingVm>(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Returning true always consumes back; the confirmation dialog decides whether to leave.
     */
    override fun doOnBackPress(): Boolean {
        val dialog = ConfirmLeaveAutoUploadSettingDialog()
        dialog.show(childFragmentManager, null)
        return true
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext())
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on first creation, so recreating the view does not repeat the routing.
        if(savedInstanceState == null){
            val action = getActivity()?.intent?.action
            // Any other intent action finishes the hosting activity.
            if(action != "com.zendavel.common.intent.action.SETUP_AUTOUPLOAD") {
                getActivity()?.finish()
            }
            // If an album setting exists, the album settings screen opens with empty arguments and
            // no server id. Otherwise the server check runs, and its outcome arrives through the
            // observers below.
            vm.viewModelScope.launch {
                if (AlbumAutoUploadConfig.hasSetting()){
                    resetWhiteBackground()
                    findManageFragmentHost().popBackStack()
                    val fragment = SettingAlbumAutoUploadFragment::class.createInstance().apply {
                        arguments = bundleOf()
                    }
                    findManageFragmentHost().replaceFragmentToHost(fragment)
                } else {
                    vm.checkIntentServer(requireActivity().intent)
                }
            }
        }

        vm.leaveSettingEvent.observe(viewLifecycleOwner) {
            getActivity()?.finish()
        }

        // The server id from a successful login is stored under the Args class name, the key the
        // settings screen reads its arguments from.
        vm.checkLoginSuccess.observe(viewLifecycleOwner, EventObserver { serverId ->
            resetWhiteBackground()
            findManageFragmentHost().popBackStack()
            val fragment = SettingAlbumAutoUploadFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(SettingAlbumAutoUploadFragment.Args::class.java.name, SettingAlbumAutoUploadFragment.Args(serverId))
                }
            }
            findManageFragmentHost().replaceFragmentToHost(fragment)
        })

        // Each of these handlers first clears every open dialog so that only one login dialog is
        // shown at a time.
        vm.loginCheckEvent.observe(viewLifecycleOwner, EventObserver {
            findDialogHost()?.run {
                popAllDialog()
                navigateTo(LoginDialogs.progressDialog())
            }
        })

        vm.checkLoginFail.observe(viewLifecycleOwner, EventObserver { sourceServer ->
            findDialogHost()?.run {
                popAllDialog()
                navigateTo(LoginAddServerDialogs.inputServerData(sourceServer, false))
            }
        })

        // The user's answer comes back under CONFIRM_ADD_NAS and is handled by resultListener.
        vm.confirmAddServerEvent.observe(viewLifecycleOwner, EventObserver{
            MessageDialog.newInstance(
                key = CONFIRM_ADD_NAS,
                messageId = com.zendavel.qfile.R.string.str_confirm_add_nas,
                hasOkBtn = true,
            ).show(childFragmentManager, null)
        })

        childFragmentManager.setFragmentResultListener(CONFIRM_ADD_NAS, viewLifecycleOwner, resultListener)

        // The login input dialog reports its result under the Result class name, both as request and bundle key
        val loginResultKey = LoginInputFragment.Result::class.java.name
        childFragmentManager.setFragmentResultListener(loginResultKey, viewLifecycleOwner, FragmentResultListener { rKey, bundle ->
            if (rKey == loginResultKey) {
                // A missing value or one of another type ends up as null and is only logged.
                val result = bundle.get(loginResultKey) as? LoginInputFragment.Result
                if (result != null) {
                    // An empty server id means no login took place, so the activity finishes
                    // instead of opening the settings.
                    if(result.loginSuccessServerId.isNotEmpty()) {
                        dialogHost.popAllDialog()
                        val fragment = SettingAutoUploadFragment::class.createInstance().apply {
                            arguments = Bundle().apply {
                                putParcelable(SettingAutoUploadFragment.Args::class.java.name, SettingAutoUploadFragment.Args(result.loginSuccessServerId))
                            }
                        }
                        findManageFragmentHost().replaceFragmentToHost(fragment)
                    } else {
                        getActivity()?.finish()
                    }
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $loginResultKey, bundle key: $loginResultKey")
                }
            }
        })
    }

    override fun doOnViewDestroyed() {}

    /**
     * Has no effect when the activity root view cannot be found.
     */
    private fun resetWhiteBackground() {
        getActivityRootView(this)?.setBackgroundResource(com.zendavel.qfile.R.color.dn_backgroundColor)
    }

    /**
     * Turns the dialog's click result into a boolean: 0 gives true, and any other value gives
     * false, including the default of 1 when the key is absent. That boolean resumes the view
     * model's suspended add-server step. Nothing happens when no continuation is waiting.
     */
    private val resultListener = { requestKey: String, bundle: Bundle ->
        val result = when (bundle.getInt("Message Dialog Click Result", 1)) {
            0 -> {
                true
            }
            else -> false
        }

        when (requestKey) {
            CONFIRM_ADD_NAS -> {
                vm.addServerContinuation?.resume(result)
            }
        }
    }

    companion object {
        const val CONFIRM_ADD_NAS = "ConfirmAddNas"
    }
}
