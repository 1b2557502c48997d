/*
 * Shows one signed-in account's details, looked up by name in a view model shared with the parent
 * fragment, and drives sign-out and biometric sign-in for that account. Sign-out starts from the
 * options menu. A single-choice dialog returns delete or keep-device as a fragment result. A
 * delete first checks on a background thread whether the account owns the Qsync or auto-upload
 * target server, then asks for confirmation and removes the NAS sync through RemoveNasProcessVM
 * before vm.signOutQid runs. Biometric setup is event driven: view model events open dialogs on
 * the child fragment manager, and their results, the system prompt and the login activity result
 * call back into the view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.qid

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.zendavel.qfile.common.ext.encodePhone
import com.zendavel.qfile.databinding.SettingQidAccountDetailBinding
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadControlActions
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.zendavel.qfile.ui.databind.ClickHandler
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessDlg
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.RemoveNasProcessVM
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager
import com.lanmetro.base.uiv2.common.ext.collectEventOnViewCreated
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2
import com.lanmetro.base.wrapper.qid.QBW_QidBiometricManager
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.util.QCL_NetworkCheck
import com.lanmetro.common.library.util.QCL_UrlHelper
import com.lanmetro.debugtools.DebugLog

import kotlin.jvm.internal.Ref
import kotlin.reflect.full.createInstance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.zendavel.qfile.R

/**
 * Needs an "account" argument and a parent fragment; accountName and vm each throw on first use if
 * theirs is missing.
 */
class SettingQidDetailFragment : QBU_BaseFragment() {
    companion object {
        /**
         * Each of these strings is passed to the dialog it belongs to and used as a request key
         * when listening for results, so a dialog's answer reaches the listener with the same key.
         */
        const val REQUEST_KEY_SIGNOUT_QID = "key_signout_qid"
        const val ENABLE_BIOMETRIC_AUTH = "enable_biometric_auth"
        const val DISABLE_BIOMETRIC_AUTH = "disable_biometric_auth"
        const val DISABLE_BIOMETRIC_FINISH = "disable_biometric_finish"
        const val BIOMETRIC_DEVICE_LIMIT_REACHED = "biometric_device_limit_reached"
        /**
         * Id of the sign-out confirmation dialog; getDialogPositiveOnClickListener matches on it
         * to pick the NAS-removal and sign-out path.
         */
        const val DIALOG_ID_NOTICE_DEL_SYNC_AUTOUPLOAD: Int = 269511
    }

    /**
     * Read once on first access; requireArguments throws if the fragment has no arguments, and a
     * missing "account" key gives the default empty string.
     */
    private val accountName: String by lazy {
        requireArguments().getString("account", "")
    }

    lateinit var binding: SettingQidAccountDetailBinding
    /**
     * Scoped to the parent fragment, so this screen shares the account list, loading flags and
     * sign-out state with it; requireParentFragment throws if this fragment is not nested.
     */
    val vm: QidSettingsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * One dialog for the whole fragment, shown and dismissed by both the isSigningOut and
     * isLoading observers.
     */
    val progress = ProgressDialog()
    /**
     * Registered while the fragment is constructed, as registerForActivityResult requires; both
     * login launches in this class go through it.
     */
    private val loginQid = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            // RESULT_OK and result code 10 both call vm.refresh(false); any other code, including
            // RESULT_CANCELED, does nothing.
            Activity.RESULT_OK, 10 -> {
                vm.refresh(false)
            }
            else -> {
            }
        }
    }

    /**
     * The sign-out result listener is set here, not in doOnViewCreated, so it belongs to the
     * fragment rather than its view; setFragmentResultListener registers on parentFragmentManager,
     * the same manager signoutQid shows its dialog on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //signout
        setFragmentResultListener(REQUEST_KEY_SIGNOUT_QID) { _, bundle ->
            val mode = bundle.getInt("SelectedIndex")
            // 0 - Delete, 1 - Keep Device
            if (QCL_NetworkCheck.networkIsAvailable(requireContext())) {
                // Index 0 (delete) passes isKeepDevice false and index 1 passes true; any other
                // index does nothing, as does an account name that no longer resolves.
                when (mode) {
                    0 -> {
                        vm.getAccountInfoByName(accountName)?.let {
                            signOutQidPreWorkDialog(it.account, false)
                        }
                    }
                    1 -> {
                        vm.getAccountInfoByName(accountName)?.let {
                            signOutQidPreWorkDialog(it.account, true)
                        }
                    }
                }
            } else {
                // Without a network no sign-out is attempted; the user only sees a toast.
                Toast.makeText(requireContext(), R.string.noNetwork, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * DIALOG_ID_DELETE_SYNC_WITH_OPTION and DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE attach a sign-out
     * callback to RemoveNasProcessVM before handing the listener over, so that sign-out follows once
     * that view model reports CALLBACK_ID_1. DIALOG_ID_DELETE_SYNC_NO_OPTION is handed over with no
     * callback.
     */
    override fun getDialogPositiveOnClickListener(dialogId: Int): DialogInterface.OnClickListener {

        // dialog ids handled by RemoveNasProcessDlg
        if (dialogId == RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_NO_OPTION) {
            return RemoveNasProcessDlg().getDialogPositiveOnClickListener(
                context, this, dialogId
            )
        } else if ((dialogId == RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_WITH_OPTION)
            || (dialogId == RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE
                    )
        ) {
            // The sign-out callback is registered before the listener is returned, so it is in
            // place before the user can confirm. It reads vm.qid and vm.isKeepDevice, which
            // signOutQidPreWorkDialog stored earlier.
            QBU_ViewModelStoreOwnerManager.getInstance()
                .getViewModelProvider(RemoveNasProcessVM::class.java).let {
                    it.addVmCallback({ code, _ ->
                        // remove NAS process finished
                        if (code == RemoveNasProcessVM.CALLBACK_ID_1) {
                            try {
                                DebugLog.log("240103 - RemoveNas process finish")
                                vm.signOutQid(vm.qid, vm.isKeepDevice)
                                // Unregistered after sign-out so that a later NAS removal does not
                                // sign the account out again.
                                it.unRegisterVMCallback()
                            } catch (e: Exception) {
                                DebugLog.log(e)
                            }
                        }
                    }, SettingQidDetailFragment::class.java)
                }
            // Same hand-over as the no-option case, but the completion callback is now in place.
            return RemoveNasProcessDlg().getDialogPositiveOnClickListener(
                context, this, dialogId
            )
        } else {
            // Any other dialog id gets a listener that does nothing when clicked.
            return DialogInterface.OnClickListener { selected, which ->
                if (dialogId == DIALOG_ID_NOTICE_DEL_SYNC_AUTOUPLOAD) {
                    // With paired folders the user goes through RemoveNasProcessDlg. Its own
                    // dialog ids come back into the branches above, which register the sign-out
                    // callback.
                    if (vm.containQsync && QsyncStatusShared.getInstance().pairFolderListSize > 0) {
                        RemoveNasProcessDlg().showDlg(
                            context,
                            this,
                            true,
                            QsyncStatusShared.getInstance().qsyncValidServerUniqueId
                        )
                    } else if (vm.containQsync) {
                        //stop qsync
                        QBU_ViewModelStoreOwnerManager.getInstance()
                            .getViewModelProvider(RemoveNasProcessVM::class.java).let {
                                // Qsync is set up for this account's server but has no paired
                                // folders, so the removal runs directly with no option dialog. The
                                // callback signs out once RemoveNasProcessVM reports
                                // CALLBACK_ID_1.
                                it.addVmCallback(
                                    { code, _ ->
                                        if (code == RemoveNasProcessVM.CALLBACK_ID_1) {
                                            try {
                                                vm.signOutQid(
                                                    vm.qid,
                                                    vm.isKeepDevice
                                                )

                                                it.unRegisterVMCallback()
                                            } catch (e: Exception) {
                                                DebugLog.log(e)
                                            }
                                        }
                                    },
                                    SettingQidDetailFragment::class.java
                                )
                                // The removal starts only after the callback is registered, so its
                                // completion cannot be missed.
                                it.doRemoveNas(true, true)
                            }
                    } else {
                        // Only auto-upload points at this account's server, so sign-out needs no
                        // NAS removal first.
                        vm.signOutQid(vm.qid, vm.isKeepDevice)
                    }

                }
            }
        }
    }

    /**
     * A keep-device sign-out goes straight to the view model; a delete sign-out first decides
     * whether Qsync or auto-upload must be cleared and may ask the user to confirm.
     */
    private fun signOutQidPreWorkDialog(qid: String, isKeepDevice: Boolean) {
        if (isKeepDevice) {
            vm.signOutQid(qid, isKeepDevice)
        } else {
            // The server ownership checks run on the IO dispatcher, and their results are applied
            // on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val shouldClearQsync =
                    vm.isQidServer(qid, QsyncStatusShared.getInstance().qsyncValidServerUniqueId)
                // Ref.BooleanRef is a mutable holder the when branches can set; it stays false
                // when neither kind of auto-upload is set up.
                val shouldClearAutoUpload = Ref.BooleanRef()
                // Album auto-upload is checked first, and when it is set up the folder auto-upload
                // target is never looked at. Example: album upload to another server plus folder
                // upload to this account's server leaves shouldClearAutoUpload false.
                when {
                    QsyncStatusShared.getInstance().isSetupAlbumAutoUpload -> {
                        // Relies on albumAutoUploadConfig being non-null whenever
                        // isSetupAlbumAutoUpload is true; the folder branch below relies on the
                        // same for its config.
                        QsyncStatusShared.getInstance().albumAutoUploadConfig!!.targetServerId.let {
                            shouldClearAutoUpload.element = vm.isQidServer(qid, it)
                        }
                    }
                    QsyncStatusShared.getInstance().isSetupAutoUpload -> {
                        QsyncStatusShared.getInstance().folderAutoUploadConfig!!.targetServerId.let {
                            shouldClearAutoUpload.element = vm.isQidServer(qid, it)
                        }
                    }
                }
                // The view model fields are written before the dialog is shown. Its positive
                // listener and the RemoveNasProcessVM callbacks read vm.containQsync, vm.qid and
                // vm.isKeepDevice, not these locals.
                withContext(Dispatchers.Main) {
                    vm.containAutoUpload = shouldClearAutoUpload.element
                    vm.containQsync = shouldClearQsync
                    vm.qid = qid
                    vm.isKeepDevice = isKeepDevice

                    // Confirmation is asked for only if this account owns one of the targets;
                    // otherwise sign-out proceeds with no dialog.
                    if (shouldClearAutoUpload.element || shouldClearQsync) {
                        QBU_DialogManagerV2.showMessageDialog_2Btn(context, DIALOG_ID_NOTICE_DEL_SYNC_AUTOUPLOAD,
                            getString(R.string.confrimDelete),
                            getString(R.string.how_do_you_want_to_remove_this_nas_from_qfile),
                            null, true,
                            R.string.confirm, getDialogPositiveOnClickListener(DIALOG_ID_NOTICE_DEL_SYNC_AUTOUPLOAD), true,
                            R.string.cancel, null, true,
                            true)
                    } else {
                        vm.signOutQid(qid, isKeepDevice)
                    }
                }
            }
        }
    }

    /**
     * Fills the binding from the named account and wires up the observers and result listeners.
     * The LiveData observers and child fragment result listeners are bound to viewLifecycleOwner,
     * so they are dropped with the view and added again when it is recreated.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.qid_manage))
        // update biometric authentication state
        vm.updateBiometricSwitch(accountName)

        val accountInfo = vm.getAccountInfoByName(accountName)
        // If no account matches the name, the screen backs out, but the rest of the setup below
        // still runs.
        if (accountInfo != null) {
            binding.nickName = accountInfo.nickName
            binding.phone = accountInfo.phone.encodePhone()
            binding.email = accountInfo.email

            // With no thumbnail file, nothing here changes the image or the initials.
            accountInfo.thumbFile?.let { file ->
                lifecycleScope.launch(Dispatchers.Main) {
                    // Decoded off the main thread; decodeFile returns null when the file cannot be
                    // read or decoded.
                    val bitmap = withContext(Dispatchers.IO) {
                        BitmapFactory.decodeFile(file.absolutePath)
                    }
                    bitmap?.let { act ->
                        binding.ivAccountGraph.setImageBitmap(act)
                        binding.ivRoundCornerLayer.visibility = View.VISIBLE
                        // A decoded picture replaces the initials, so shortName is cleared.
                        binding.shortName = ""
                    } ?: kotlin.run {
                        // If decoding fails, the nickname's first character is shown instead: a
                        // nickname "abc" gives "a". An empty nickname leaves both fields
                        // unchanged.
                        accountInfo.nickName.let { kn ->
                            if (kn.isNotEmpty()) {
                                binding.shortName = kn.first().toString()
                                binding.ivRoundCornerLayer.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } else {
            activity?.onBackPressed()
        }
        // biometric switch
        binding.biometricAuthSwitch = vm.biometricAuthSwitch
        vm.showBiometricSwitch.observe(viewLifecycleOwner) {
            binding.showBiometricSwitch = it
        }
        // Any change to the account list recomputes the switch state for this account.
        vm.accountList.observe(viewLifecycleOwner) {
            vm.updateBiometricSwitch(accountName)
        }
        // isSigningOut and isLoading drive the same dialog, so whichever changed last decides
        // whether it is shown.
        vm.isSigningOut.observe(viewLifecycleOwner) {
            Log.i("SettingQidDetailFragment", "isSigningOut: $it")
            if(it) {
                progress.show(requireContext(), false)
            } else {
                progress.dismiss()
            }
        }
        vm.isLoading.observe(viewLifecycleOwner) {
            Log.i("SettingQidDetailFragment", "isLoading: $it")
            if(it) {
                progress.show(requireContext(), false)
            } else {
                progress.dismiss()
            }
        }

        // The first pop always leaves this screen; a true value pops a second entry as well.
        vm.signOutFinishEvent.observe(viewLifecycleOwner) {
            findManageFragmentHost().popBackStack()
            if(it) {
                findManageFragmentHost().popBackStack()
            }
        }
        // Restarts auto-upload each time the event fires, whatever its value.
        vm.restartAutoUploadEvent.observe(viewLifecycleOwner) {
            AutoUploadControlActions.restartModelAsync()
        }
        // Asks for confirmation; the answer arrives in the ENABLE_BIOMETRIC_AUTH result listener
        // below.
        vm.enableBiometricAuthEvent.observe(viewLifecycleOwner) {
            MessageDialog.newInstance(
                ENABLE_BIOMETRIC_AUTH,
                R.string.enable_biometric_auth,
                null,
                0,
                null,
                QBU_AndroidResourceString.create(R.string.enable_biometric_auth_description, intArrayOf(R.string.app_name)),
                true,
                true,
                R.string.continue_login,
                R.string.cancel,
                true
            ).show(childFragmentManager, null)
        }
        vm.disableBiometricAuthEvent.observe(viewLifecycleOwner) {
            vm.getAccountInfoByName(accountName)?.nickName
            // The answer arrives in the DISABLE_BIOMETRIC_AUTH result listener below.
            MessageDialog.newInstance(
                DISABLE_BIOMETRIC_AUTH,
                R.string.disable_biometric_auth,
                null,
                0,
                null,
                QBU_AndroidResourceString.create(requireContext(), R.string.biometric_auth_turn_off_message, R.string.app_name, R.string.app_name),
                true,
                true,
                R.string.qbu_disable,
                R.string.cancel,
                true
            ).show(childFragmentManager, null)
        }


        // One-shot events from the view model, each mapped to a login launch, a dialog or the
        // system biometric prompt.
        collectEventOnViewCreated(vm.uiEvents, this@SettingQidDetailFragment) {
            Log.i("SettingQidDetailFragment", "collectEventOnViewCreated: $it")
            when(it) {
                is UiEvent.LoginQid -> {
                    // forceBiometricAuth is requested here. The result comes back through
                    // loginQid, which refreshes the account list on success.
                    val intent = Intent(activity, QidLoginActivity::class.java)
                    intent.putExtras(
                        Bundle().apply {
                            putString("assignedQid", it.qid)
                            putString("qidLoginUrlSite", it.site)
                            putBoolean("forceBiometricAuth", true)
                            putString("QID Account", it.qidAccount)
                        }
                    )
                    loginQid.launch(intent)
                }
                is UiEvent.DisableBiometricAuthenticationFinish -> {
                    // Offers to log in again; a click is handled by the DISABLE_BIOMETRIC_FINISH
                    // listener.
                    val message = getString(R.string.biometric_disabled_security_message, getString(R.string.app_name), it.qidName)
                    MessageDialog.newInstance(
                        DISABLE_BIOMETRIC_FINISH,
                        R.string.biometric_auth_disabled,
                        null,
                        0,
                        message,
                        positiveButtonResId = R.string.log_in_again,
                        negativeButtonResId = R.string.maybe_later,
                        needFragmentResult = true
                    ).show(childFragmentManager, null)
                }
                is UiEvent.CheckBiometricCapabilityResult -> {
                    when (it.biometricResultCode) {
                        // Only BIOMETRIC_SUCCESS opens the system prompt. No enrolment gets an
                        // explanatory dialog with an FAQ link, and any other code is only logged.
                        BiometricManager.BIOMETRIC_SUCCESS -> {
                            popSystemBiometricUI()
                        }
                        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                            val args = MaterialMessageDialog.Args(
                                title = getString(R.string.fail_to_enable_biometric_auth),
                                message = QBU_AndroidResourceString.create(SpannableStringBuilder().apply {
                                    append(
                                        getString(
                                            R.string.biometric_auth_require_device_related_function_setup,
                                            getString(R.string.app_name)
                                        )
                                    )
                                    append("\n\n")
                                    // Both spans cover the whole link text, from 0 to its length,
                                    // so all of the FAQ text is coloured and carries the URL.
                                    val hyperLink = SpannableString(
                                        getString(R.string.view_faq)
                                    )
                                    hyperLink.setSpan(
                                        URLSpan(QCL_UrlHelper.biometricAuthLoginWhatsNewsLink),
                                        0,
                                        hyperLink.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    hyperLink.setSpan(
                                        ForegroundColorSpan(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.qbu_hyperlink_color_accent,
                                                null
                                            )
                                        ),
                                        0,
                                        hyperLink.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    append(hyperLink)
                                }),
                                positiveButtonString = getString(R.string.ok)
                            )
                            val arguments = Bundle().apply {
                                putParcelable(MaterialMessageDialog.Args::class.java.name, args)
                            }
                            // createInstance calls the no-argument constructor, so the dialog gets
                            // its content only from the Args parcelable stored under the Args
                            // class name.
                            MaterialMessageDialog::class.createInstance().apply {
                                this.arguments = arguments
                            }.show(
                                childFragmentManager,
                                null
                            )
                        }
                        else -> {
                            DebugLog.logE("Error, this case should not happen, biometricResultCode: ${it.biometricResultCode}")
                        }
                    }

                }
                is UiEvent.EnableBiometricFail -> {
                    MessageDialog.newInstance(
                        title = R.string.fail_to_enable_biometric_auth,
                        message = R.string.fail_to_enable_biometric_reasons_due_to_unknown_issue,
                        positiveButtonResId = R.string.str_ok
                    ).show(
                        childFragmentManager,
                        null,
                    )
                }
                UiEvent.ExceedBiometricTokenLimitation -> {
                    // Built like the no-enrolment dialog, but with a dialog tag and the biometric
                    // login FAQ link.
                    val args = MaterialMessageDialog.Args(
                        dialogTag = BIOMETRIC_DEVICE_LIMIT_REACHED,
                        title = getString(R.string.biometric_device_limit_reached),
                        message = QBU_AndroidResourceString.create(SpannableStringBuilder().apply {
                            append(
                                getString(R.string.biometric_device_limit_reached_description)
                            )
                            append("\n\n")
                            val hyperLink = SpannableString(
                                getString(R.string.view_faq)
                            )
                            hyperLink.setSpan(
                                URLSpan(QCL_UrlHelper.getQidBiometricLoginFAQLink()),
                                0,
                                hyperLink.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            hyperLink.setSpan(
                                ForegroundColorSpan(
                                    ResourcesCompat.getColor(
                                        resources,
                                        R.color.qbu_hyperlink_color_accent,
                                        null
                                    )
                                ),
                                0,
                                hyperLink.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            append(hyperLink)
                        }),
                        positiveButtonString = getString(R.string.ok)
                    )
                    val arguments = Bundle().apply {
                        putParcelable(MaterialMessageDialog.Args::class.java.name, args)
                    }
                    MaterialMessageDialog::class.createInstance().apply {
                        this.arguments = arguments
                    }.show(
                        childFragmentManager,
                        null,
                    )
                }
                // Nothing is shown for this event.
                UiEvent.UnhandledError -> {
                }
            }
        }


        collectEventOnViewCreated(vm.toastEvent, this@SettingQidDetailFragment) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
        // Result 0 relaunches login for this account with only the qid and site, so
        // forceBiometricAuth is not requested this time.
        childFragmentManager.setFragmentResultListener(DISABLE_BIOMETRIC_FINISH, viewLifecycleOwner) { _, bundle ->
            val result = bundle.getInt("Message Dialog Click Result")
            if (result == 0) {
                vm.getAccountInfoByName(accountName)?.let {
                    val intent = Intent(activity, QidLoginActivity::class.java)
                    intent.putExtras(
                        Bundle().apply {
                            putString("assignedQid", it.account)
                            putString("qidLoginUrlSite", it.site)
                        }
                    )
                    loginQid.launch(intent)
                }
            }
        }

        // Only result 0 confirms; any other result leaves biometric sign-in as it is.
        childFragmentManager.setFragmentResultListener(DISABLE_BIOMETRIC_AUTH, viewLifecycleOwner) { _, bundle ->
            val result = bundle.getInt("Message Dialog Click Result")
            if (result == 0) {
                vm.disableBiometricAuthentication(accountName)
            }
        }


        // Result 0 hands the enable request for this account to the view model; any other result
        // does nothing.
        childFragmentManager.setFragmentResultListener(ENABLE_BIOMETRIC_AUTH, viewLifecycleOwner) { _, bundle ->
            val result = bundle.getInt("Message Dialog Click Result")
            if (result == 0) {
                vm.onEnableBiometricAuth(accountName)
            }
        }
    }

    /**
     * Callbacks for the prompt opened by popSystemBiometricUI. An error, which BiometricPrompt
     * also reports for cancel, shows a not-completed dialog. A single unrecognised attempt is only
     * logged, since the prompt stays open for another try. Success lets the view model finish
     * enabling for this account.
     */
    private val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            Log.e("BiometricAuth", "Authentication error: $errString ($errorCode)")
            MessageDialog.newInstance(
                title = R.string.biometric_auth_setup_not_completed,
                message = R.string.biometric_auth_setup_not_completed_description,
                positiveButtonResId = R.string.str_ok
            ).show(
                childFragmentManager, null
            )
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Log.d("BiometricAuth", "Authentication failed.")
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            Log.d("BiometricAuth", "Authentication succeeded!")
            vm.processBiometricAuthentication(accountName)
        }
    }

    /**
     * Only BIOMETRIC_STRONG is allowed. BiometricPrompt requires negative button text when device
     * credentials are not allowed, hence the cancel label.
     */
    fun popSystemBiometricUI() {
        val executor = ContextCompat.getMainExecutor(requireContext())
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.turn_on_biometric_auth))
            .setNegativeButtonText(getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()

        val biometricManager = QBW_QidBiometricManager()
        // Shown through QBW_QidBiometricManager with this fragment and the shared
        // authenticationCallback.
        biometricManager.showBiometricPrompt(this, promptInfo, authenticationCallback)
    }
    override fun doOnBackPress(): Boolean {
        return false
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
            .setOptionMenuId(R.menu.fragment_qid_detail)
    }

    /**
     * Only the logout item is consumed; any other id returns false.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.action_logout_qid -> {
                signoutQid()
                return true
            }
        }
        return false
    }

    override fun doOnViewDestroyed() {
    }


    /**
     * Creates the binding that doOnViewCreated fills in; binding is lateinit, so nothing may read
     * it before this runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingQidAccountDetailBinding.inflate(inflater, container, false).apply {
            // active full data bind with lifecycle
            lifecycleOwner = viewLifecycleOwner
            // Sign-out button clicks go to the view model's click event, used here as a
            // ClickHandler.
            signOutClickHandler = vm.signOutQidClickEvent as ClickHandler
        }

        return binding.root
    }

    /**
     * Builds the sign-out choice dialog. Its choice order, delete then keep, must match the 0/1
     * mode check in onCreate.
     */
    private fun signoutQid() {
        val items = mutableListOf<String>()
        items.add(getString(R.string.delete))
        items.add(getString(R.string.qid_signout_keep))

        val accountInfo = vm.getAccountInfoByName(accountName)
        val title = getString(R.string.qid_signout_title).format(accountInfo?.nickName)
        val builder = QBU_AndroidResourceString.createBuilder().apply {
            // common description
            append(requireContext(), R.string.qid_signout_message)
        }
        // Both notes are optional; the note header is added only when at least one of them
        // applies.
        val containCloudStorageFolder: Boolean = accountInfo?.isCloudStorageAdded == true
        // A null or empty account id counts as not used for login.
        val loginUsedQid = accountInfo?.account?.let { qid ->
            qid.isNotEmpty() && vm.isQidLoginUserId(qid)
        } ?: false

        // Example: with only a cloud storage folder, the message gets "\n\n", the note header,
        // "\n- " and the cloud storage warning. With both notes, the login-credentials line comes
        // first.
        if (containCloudStorageFolder || loginUsedQid) {
            builder.append("\n\n")
            builder.append(getString(R.string.note_with_colon))
        }
        if (loginUsedQid) {
            builder.append("\n- ")
            builder.append(
                requireContext(),
                R.string.qid_login_credentials_required_again
            )
        }
        if (containCloudStorageFolder) {
            builder.append("\n- ")
            builder.append(
                requireContext(),
                R.string.sign_out_qid_warning_message_for_cloud_storage,
                R.string.app_name,
                R.string.myqnapcloud_storage
            )
        }
        // selectIndex 0 preselects delete each time the dialog opens.
        val singleChoicesDialog = SingleChoicesDialog.newInstance(
            requestKey = REQUEST_KEY_SIGNOUT_QID,
            title = title,
            msgAndString = builder.build(),
            choiceList = items,
            // default should reset to 0
            selectIndex = 0,
            showPositive = true,
            showNegative = true,
            customTitleViewId = R.layout.dialog_custom_title
        )
        // Shown on parentFragmentManager because the listener from onCreate waits there for
        // REQUEST_KEY_SIGNOUT_QID.
        singleChoicesDialog.show(parentFragmentManager, tag)
    }
}
