/*
 * A full-screen dialog wraps a toolbar container whose first page sets up one encrypt task: a
 * password, a duplicate-name policy and a replace-original switch. The page takes the pending task
 * from a view model shared with the dialog host, and navigates up if that task is not an encrypt
 * task. The password comes back from FileEncryptPasswordDialog and the policy from
 * SingleChoicesDialog, each as a fragment result, and both land in EncryptViewModel. The encrypt
 * button starts the task in that view model. Its status, loading and result LiveData then show
 * toasts or progress, close the dialogs, or submit the task to the activity's file action service.
 */
package com.zendavel.qfile.ui.action.encrypt

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.databinding.LayoutFileActionEncryptBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch

/**
 * Encrypt File Dialog
 */

class EncryptFullScreenDialogFragment : QBU_FullScreenDialogFragment() {

    /**
     * The dialog's only content is the toolbar container, which in turn opens EncryptFrag as its
     * first page.
     */
    override fun getContentFragment(): Fragment {
        return EncryptToolbar()
    }

    class EncryptToolbar : QBU_ToolbarFragment() {

        override fun createStartFragment() : Fragment {

            val frag = EncryptFrag()
            return frag
        }

        override fun onToolbarHomeClick(): Boolean {
            return true
        }

        override fun showUpAtRoot() : Boolean
        {
            return true;
        }
    }


    /**
     * Main Fragment
     */
    class EncryptFrag : QBU_BaseFragment() {

        /**
         * Scoped to the parent toolbar fragment rather than this page, so its state is tied to
         * that container.
         */
        val vm: EncryptViewModel by viewModels(ownerProducer = {requireParentFragment()})

        /**
         * Scoped to the dialog host's fragment: it supplies the task to encrypt and receives the
         * success mark.
         */
        private val actionVm: FileActionViewModel by viewModels(ownerProducer = {findDialogHost().getDialogHostFragment()})

        /**
         * One instance for the page's life, shown and dismissed by the isLoading observer below.
         */
        val progress = ProgressDialog()

        lateinit var binding: LayoutFileActionEncryptBinding
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding = LayoutFileActionEncryptBinding.inflate(inflater, container, false)
            // Lets the layout's LiveData bindings refresh only while this view is alive.
            binding.lifecycleOwner = viewLifecycleOwner
            binding.encrypt = vm
            return binding.root
        }

        override fun doOnBackPress(): Boolean {
            return false
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

            findToolbarOwner().setTitle(resources.getString(R.string.str_qenc_encrypt))
            // Only an encrypt task is kept; encryptTask stays unset otherwise.
            val actionTask = actionVm.actionTask
            if (actionTask is FileTask.Encrypt) {
                encryptTask = actionTask
            }
            else
            {
                findDialogHost()?.navigateUp()
            }

            // The password is never typed here directly; the title row and the field both open the
            // password dialog, whose result fills vm.encryptPassword.
            binding.llEncryptPasswordTitleAllarea.setOnClickListener {
                showPasswordProtection()
            }
            binding.tvEncryptShowPasswordToggle.setOnClickListener {

                // The double-bang reads assume isShowPassword already holds a value when the
                // toggle is tapped.
                vm.isShowPassword.value = !(vm.isShowPassword.value!!)
                if (vm!!.isShowPassword.value!!) {
                    binding.etEncryptPassword!!.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    binding.tvEncryptShowPasswordToggle!!.text = getText(R.string.hide)
                } else {
                    binding.etEncryptPassword!!.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    binding.tvEncryptShowPasswordToggle!!.text = getText(R.string.show)
                }
                // After the transformation changes, a non-empty field gets its cursor at the end;
                // an empty one hands focus to the toggle instead.
                var passwordStr = binding!!.etEncryptPassword.text.toString()
                if (!TextUtils.isEmpty(passwordStr)) {
                    binding.etEncryptPassword.setSelection(passwordStr.length)
                } else {
                    binding.tvEncryptShowPasswordToggle!!.requestFocus()
                }
            }

            // The field always starts masked, whatever isShowPassword holds.
            binding.etEncryptPassword.transformationMethod =
                PasswordTransformationMethod.getInstance()
            binding.llEncryptDuplicateFileNamePolicy.setOnClickListener {

                val title =
                    getString(R.string.duplicate_file_name_policy)
                val options = listOf(
                    getString(R.string.rule_overwirte),
                    getString(R.string.str_skip_existing_files),
                    getString(R.string.rename)
                )
                // Preselection uses the enum ordinal, so the options above must follow the same
                // order as DuplicatedRule for the right row to be checked; the answer is mapped
                // back by the explicit indexes in the result listener.
                val targetIndex = vm.duplicateRule.value!!.ordinal

                SingleChoicesDialog.newInstance(
                    REQUEST_KEY_FILE_OVERRIDE_RULE,
                    title,
                    "",
                    null,
                    options,
                    targetIndex
                ).show(childFragmentManager, tag)

            }

            // performClick toggles the switch, which fires the checked listener below, so the
            // whole row updates vm.isEncryptAndReplaceOriginalFile.
            binding.llEncryptAndReplaceOriginalfile.setOnClickListener {
                binding.scEncrypt.performClick()
            }

            binding!!.scEncrypt.setOnCheckedChangeListener { _, isChecked ->
                vm.isEncryptAndReplaceOriginalFile.value = isChecked
            }


            binding.etEncryptPassword.setOnClickListener {
                showPasswordProtection()
            }

            // The show/hide toggle is hidden, so its click handler above cannot be reached from
            // this layout.
            binding.tvEncryptShowPasswordToggle.visibility = View.GONE

            // TextUtils.isEmpty is true for null as well as "", so an unset password also stops
            // here with a toast.
            binding.bActionEncrypt.setOnClickListener {
                if(TextUtils.isEmpty(vm.encryptPassword.value)) {
                    Toast.makeText(context, getString(R.string.input_password), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                vm.executeTask(encryptTask)
            }
            // Success marks the shared view model and closes every dialog. Unknown is silent. Any
            // status not named here gets the generic encrypt failure toast.
            vm.stateUpdate.observe(viewLifecycleOwner, EventObserver {
                if (it is FileAction.Status.Success) {
                    actionVm.markTaskSuccessEvent(FileAction.Status.Success)
                    findDialogHost().popAllDialog()
                } else if (it is FileAction.Status.FileNotExist) {
                    Toast.makeText(activity, getString(R.string.error_file_does_not_exists), Toast.LENGTH_SHORT).show()
                }else if(it is FileAction.Status.PermissionDenied) {
                    Toast.makeText(activity, getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show()
                }else if(it is FileAction.Status.RemoteFolderQuotaOrPermissionError) {
                    Toast.makeText(activity, getString(R.string.you_do_not_have_the_correct_permission_storage_full), Toast.LENGTH_SHORT).show()
                }else if(it is FileAction.Status.Unknown){
                    // unknown status shows no message
                }else{
                    Toast.makeText(activity, getString(R.string.str_failed_to_encrypt_file), Toast.LENGTH_SHORT).show()
                }
            })

            // Cancelling the progress dialog cancels the view model's work; the callback then
            // returns false.
            vm.isLoading.observe(viewLifecycleOwner) {
                if (it)
                    progress.show(requireContext()) {
                        vm.cancel()
                        false
                    }
                else
                    progress.dismiss()
            }
            // The triple's three parts are passed straight to submitTask inside the activity's
            // lifecycleScope. If the activity is not a BaseToolbarActivity, or getFileAction
            // returns null, nothing is submitted.
            vm.checkTaskResultEvent.observe(viewLifecycleOwner){
                (activity as? BaseToolbarActivity)?.let { activity ->
                    DebugLog.log("Task Execute Success!")
                    activity.lifecycleScope.launch {
                        val service = activity.getFileAction()
                        service?.submitTask(it.first,it.second,it.third)
                    }
                }
            }

            // get callback result
            childFragmentManager.setFragmentResultListener("verify_password", this) { requestKey, bundle ->
                if (requestKey == "verify_password") {
                    // Bundle.getString returns null when the key is missing, which leaves the
                    // password empty, so the encrypt button will refuse.
                    vm.encryptPassword.value = bundle.getString("verify_password")
                }

            }

            // Index 0, 1 and 2 map to Overwrite, Skip and Rename; any other index leaves the rule
            // unchanged.
            childFragmentManager.setFragmentResultListener(REQUEST_KEY_FILE_OVERRIDE_RULE,this){ _, bundle ->
                when(bundle.getInt("SelectedIndex")){
                    0 ->{
                        vm.duplicateRule.value = DuplicatedRule.Overwrite
                    }
                    1 ->{
                        vm.duplicateRule.value = DuplicatedRule.Skip
                    }
                    2 ->{
                        vm.duplicateRule.value = DuplicatedRule.Rename
                    }
                }
            }

        }


        /**
         * Assigned only in doOnViewCreated when the shared task is FileTask.Encrypt.
         */
        lateinit var encryptTask: FileTask.Encrypt


        /**
         * Returns the builder unchanged, so the base fragment's default config applies.
         */
        override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder
        {
            return builder
        }


        override fun doOnViewDestroyed() {
        }

        /**
         * Any exception thrown while showing the password dialog is logged and swallowed, so a tap
         * then does nothing visible.
         */
        private fun showPasswordProtection() {
            try {
                FileEncryptPasswordDialog().show(childFragmentManager, null)
            } catch (e: java.lang.Exception) {
                DebugLog.log(e)
            }
        }

        companion object {
            /**
             * Used both as the SingleChoicesDialog request key and as the key of the result
             * listener, so the two must stay equal.
             */
            const val REQUEST_KEY_FILE_OVERRIDE_RULE = "encrypt_file_override_rule"
        }
    }
}
