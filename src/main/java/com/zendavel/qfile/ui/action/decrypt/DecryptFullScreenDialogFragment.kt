/*
 * Shows a full-screen decrypt form for a pending file task. The dialog hosts a toolbar container
 * whose start page is the form. The form reads the task from a FileActionViewModel shared with the
 * dialog host. It binds the password and duplicate-name policy to a DecryptViewModel and passes
 * the task to that model when the decrypt button is pressed. The model's loading state drives a
 * cancellable progress dialog, and its status events either show a toast or close every dialog on
 * success. Its check-task-result events are submitted through the hosting activity's file action.
 */
package com.zendavel.qfile.ui.action.decrypt

import android.os.Bundle
import android.text.TextUtils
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
import com.zendavel.qfile.databinding.LayoutFileActionDecryptBinding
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
 * Full screen dialog of file decrypt.
 */
class DecryptFullScreenDialogFragment: QBU_FullScreenDialogFragment() {

    /**
     * The content is the toolbar container, which in turn starts with DecryptFrag, so the form
     * always sits inside a toolbar.
     */
    override fun getContentFragment(): Fragment {
        return DecryptToolbar()
    }

    class DecryptToolbar: QBU_ToolbarFragment() {

        override fun createStartFragment(): Fragment {
            return DecryptFrag()
        }

        override fun onToolbarHomeClick(): Boolean {
            return true
        }

        override fun showUpAtRoot(): Boolean {
            return true
        }
    }

    class DecryptFrag: QBU_BaseFragment() {
        companion object {
            /**
             * Request key of dialog result, to define the option of file override rule.
             */
            const val REQUEST_KEY_FILE_OVERRIDE_RULE = "decrypt_file_override_rule"
        }

        /**
         * Scoped to the parent fragment (the toolbar container) rather than this page, so its
         * state is kept on that parent and any other child of it sees the same instance.
         */
        val vm: DecryptViewModel by viewModels(ownerProducer = {
            requireParentFragment()
        })

        /**
         * File action view model, shared with the dialog host.
         */
        private val actionVm:FileActionViewModel by viewModels(ownerProducer = { findDialogHost().getDialogHostFragment() })

        /**
         * Assigned only in doOnViewCreated, and only when the shared action task is a Decrypt
         * task.
         */
        lateinit var decryptTask: FileTask.Decrypt

        lateinit var binding: LayoutFileActionDecryptBinding

        /**
        * Progress dialog.
        */
        val progress = ProgressDialog()

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?

        ): View {
            // Giving the binding the view lifecycle owner and the view model lets layout
            // expressions observe and update the model's live data, such as decryptPassword.
            binding = LayoutFileActionDecryptBinding.inflate(inflater, container, false)
            binding.lifecycleOwner = viewLifecycleOwner
            binding.decrypt = vm
            return binding.root
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            findToolbarOwner().title = resources.getString(R.string.str_qenc_decrypt)
            // The task is set by whoever opened the dialog host; if it is any other kind of task,
            // the host navigates up instead of showing the form.
            val task = actionVm.actionTask
            if (task is FileTask.Decrypt) {
                decryptTask = task
            } else {
                findDialogHost()?.navigateUp()
            }
            binding.etEncryptPassword.transformationMethod = PasswordTransformationMethod.getInstance()

            binding.llDecryptDuplicateFileNamePolicy.setOnClickListener {
                val title = getString(R.string.duplicate_file_name_policy)
                val items = listOf<String>(
                    getString(R.string.rule_overwirte),
                    getString(R.string.str_skip_existing_files),
                    getString(R.string.rename)
                )
                // The rule's ordinal picks the checked item, so the item order must match
                // DuplicatedRule order as mapped in the result listener below: Overwrite is 0,
                // Skip is 1 and Rename is 2; the !! throws if the rule has no value yet.
                val checkItem = vm.getDuplicateRule().value!!.ordinal
                // The choice returns through childFragmentManager under
                // REQUEST_KEY_FILE_OVERRIDE_RULE and is handled by the listener registered at the
                // end of this method.
                val dialog = SingleChoicesDialog.newInstance(REQUEST_KEY_FILE_OVERRIDE_RULE, title, "", null, items, checkItem)
                dialog.show(childFragmentManager, tag)
            }
            binding.bActionDecrypt.setOnClickListener {
                // A null or empty password shows a toast and stops here, so the view model only
                // receives the task with a non-empty password.
                if (TextUtils.isEmpty(vm.decryptPassword.value)) {
                    Toast.makeText(context, getString(R.string.input_password), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                vm.executeTask(decryptTask)
            }
            vm.isLoading().observe(viewLifecycleOwner) {
                if(it){
                    // The dialog's callback cancels the running work in the view model.
                    progress.show(requireContext()) {
                        vm.cancel()
                        false
                    }
                }
                else{
                    progress.dismiss()
                }
            }
            vm.stateUpdate.observe(viewLifecycleOwner, EventObserver {
                when(it){
                    is FileAction.Status.Success->{
                        actionVm.markTaskSuccessEvent(it)
                        findDialogHost()?.popAllDialog()
                    }
                    is FileAction.Status.FileNotExist->{
                        Toast.makeText(activity, getString(R.string.error_file_does_not_exists), Toast.LENGTH_SHORT).show()
                    }
                    is FileAction.Status.PermissionDenied->{
                        Toast.makeText(activity, getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show()
                    }
                    is FileAction.Status.RemoteFolderAccountPasswordError,
                    is FileAction.Status.RemoteFolderQuotaOrPermissionError->{
                        Toast.makeText(activity, getString(R.string.you_do_not_have_the_correct_permission_storage_full), Toast.LENGTH_SHORT).show()
                    }
                    is FileAction.Status.Unknown->{
                        // Unknown status shows no message.
                    }
                    else ->{
                        Toast.makeText(activity, getString(R.string.str_failed_to_decrypt_file), Toast.LENGTH_SHORT).show()
                    }
                }

            })

            vm.getCheckTaskResultEvent().observe(
                viewLifecycleOwner
            ) {
                // Results are ignored when the activity is not a BaseToolbarActivity.
                val toolbarActivity = activity as? BaseToolbarActivity ?: return@observe
                DebugLog.log("Task Execute Success!")
                // The submission runs on the activity's lifecycle scope, not this fragment's, so
                // it can continue after the dialog closes; the three values of the event are
                // passed to submitTask in order.
                toolbarActivity.lifecycleScope.launch {
                    val fileAction = toolbarActivity.getFileAction()
                    fileAction?.submitTask(it.first, it.second, it.third)
                }
            }

            childFragmentManager.setFragmentResultListener(
                REQUEST_KEY_FILE_OVERRIDE_RULE,
                this
            ) { _, result ->
                when (result.getInt("SelectedIndex")) {
                    0 -> vm.getDuplicateRule().value = DuplicatedRule.Overwrite
                    1 -> vm.getDuplicateRule().value = DuplicatedRule.Skip
                    2 -> vm.getDuplicateRule().value = DuplicatedRule.Rename
                }
            }
        }

        /**
         * No options are added; the builder is returned as given.
         */
        override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
            return builder
        }

        override fun doOnViewDestroyed() {
        }

        override fun doOnBackPress(): Boolean {
            return false
        }
    }
}
