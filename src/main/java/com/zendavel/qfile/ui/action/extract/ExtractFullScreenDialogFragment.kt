/*
 * Shows a full-screen dialog where the user sets up and starts extracting an archive. The outer
 * dialog supplies ExtractToolbar as its content, and ExtractToolbar opens ExtractFrag as its first
 * page. ExtractFrag takes the pending Extract task from the dialog host's FileActionViewModel and
 * shows its destination, file name, duplicate rule, path policy and password through
 * ExtractViewModel. The extract button passes the task to that view model, and the loading,
 * checkTaskResultEvent and stateUpdate observers report the outcome. The chosen folder and the two
 * options come back as fragment results, keyed by "Request select folder" and the companion
 * constants.
 */
package com.zendavel.qfile.ui.action.extract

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
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy
import com.zendavel.qfile.databinding.LayoutFileActionExtractBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBUI_DialogHost
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch

class ExtractFullScreenDialogFragment : QBU_FullScreenDialogFragment() {
    class ExtractFrag : QBU_BaseFragment() {

        /**
         * Owned by the parent fragment rather than this one, so any other fragment that asks that
         * parent for ExtractViewModel gets the same instance and the same LiveData values.
         */
        val vm: ExtractViewModel by viewModels(ownerProducer = { requireParentFragment() })

        /**
         * Owned by the dialog host's fragment, which holds actionTask and receives
         * markTaskSuccessEvent when the extraction succeeds.
         */
        private val actionVm: FileActionViewModel by viewModels(
            ownerProducer = { this.findDialogHost().dialogHostFragment }
        )

        lateinit var binding: LayoutFileActionExtractBinding
        /**
         * Set near the start of doOnViewCreated. If no Extract task is found, that method returns
         * before any listener that reads this field is registered.
         */
        private lateinit var extractTask: FileTask.Extract
        /**
         * A single indicator, shown and dismissed by the isLoading observer below.
         */
        val progress = ProgressDialog()
        override fun createConfig(builder: Config.Builder): Config.Builder = builder
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            // Binds vm as the layout's extract variable and uses the view lifecycle as owner, so
            // LiveData expressions in the layout update only while the view exists.
            val binding = LayoutFileActionExtractBinding.inflate(inflater, container, false).apply {
                extract = vm
                lifecycleOwner = viewLifecycleOwner
            }
            this.binding = binding
            return binding.root
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            findToolbarOwner().setTitle(resources.getString(R.string.str_extract))
            (actionVm.actionTask as? FileTask.Extract)?.let { extractTask = it } ?: run {
                // When the host's pending task is null or is not an Extract, the dialog navigates
                // back and no listener or observer is set up.
                this.findDialogHost()?.navigateUp()
                return
            }
            // Fills in the initial destination from the task target, which is null when there is
            // none, and the name from the archive being extracted.
            extractTask.compressFile.let {
                vm.mUnzipDestPath.value = extractTask.target?.fullDisplayPathStringWithRealPathInfo
                vm.mUnzipFileFullPathName.value = it.name
            }

            binding.llExtractTo.setOnClickListener {
                // The chosen folder comes back through the "Request select folder" listener, which
                // is registered below on the host's fragment manager.
                this.findDialogHost()?.navigateTo(FileActionDestinations.selectFolderDialog().copy(argumentData = null))
            }
            binding.llExtractOverwrite.setOnClickListener {
                // Row 0 is Overwrite and row 1 is Skip, matching the result listener below. The
                // preselected row is the ordinal of the current rule, so it lines up only while
                // DuplicatedRule's order follows this list. ruleOverwrite must already hold a
                // value, or the !! throws.
                SingleChoicesDialog.newInstance(
                    REQUEST_KEY_FILE_OVERRIDE_RULE,
                    getString(R.string.str_extract_action),
                    "",
                    null,
                    listOf(
                        getString(R.string.rule_overwirte),
                        getString(R.string.str_skip_existing_files)
                    ),
                    vm.ruleOverwrite.value!!.ordinal
                ).show(childFragmentManager, tag)
            }
            binding.llExtractFilePath.setOnClickListener {
                // Row 0 extracts full paths and row 1 drops them, matching the
                // REQUEST_KEY_FILE_PATH_TYPE listener. The preselected row is ruleExtractPaths'
                // ordinal, and that value must not be null.
                SingleChoicesDialog.newInstance(
                    REQUEST_KEY_FILE_PATH_TYPE,
                    getString(R.string.str_extract_full_path),
                    "",
                    null,
                    listOf(
                        getString(R.string.str_extract_full_paths),
                        getString(R.string.str_do_not_extract_paths)
                    ),
                    vm.ruleExtractPaths.value!!.ordinal
                ).show(childFragmentManager, tag)
            }
            binding.tvExtractShowPasswordToggle.setOnClickListener {
                // Flips the stored flag, which must be non-null. The text field and the label are
                // then set to match the new value.
                vm.isShowPassword().value = !vm.isShowPassword().value!!
                vm.isShowPassword().value.let {
                    if (it!!) {
                        // HideReturnsTransformationMethod shows the password as plain text, and
                        // the label then offers to hide it again.
                        binding.etExtractPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        binding.tvExtractShowPasswordToggle.text = getText(R.string.hide)
                    } else {
                        binding.etExtractPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                        binding.tvExtractShowPasswordToggle.text = getText(R.string.show)
                    }
                }
                val input = binding.etExtractPassword.text.toString()
                if (!TextUtils.isEmpty(input)) {
                    // Changing the transformation method here is followed by putting the caret at
                    // the end of the text. When the field is empty, focus moves to the toggle
                    // instead.
                    binding.etExtractPassword.setSelection(input.length)
                } else {
                    binding.tvExtractShowPasswordToggle.requestFocus()
                }
            }
            // The field always starts masked, whatever value isShowPassword holds at that point.
            binding.etExtractPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.bActionExtract.setOnClickListener {
                // An empty field sets the task password to null rather than to an empty string.
                extractTask.password = binding.etExtractPassword.text.toString().ifEmpty { null }
                vm.executeTask(extractTask)
            }

            // distinctUntilChanged skips repeated equal values, so an unchanged loading state does
            // not show or dismiss the indicator again. The indicator's callback calls vm.cancel
            // and returns false.
            vm.isLoading().distinctUntilChanged().observe(viewLifecycleOwner) {
                if (it) {
                    progress.show(requireContext()) {
                        vm.cancel()
                        false
                    }
                } else {
                    progress.dismiss()
                }
            }
            vm.checkTaskResultEvent.observe(viewLifecycleOwner) {
                (activity as? BaseToolbarActivity)?.run {
                    DebugLog.log("Task Execute Success!")
                    // Inside run the receiver is the activity, so this coroutine uses the
                    // activity's lifecycleScope rather than the fragment's. The result's three
                    // parts go to suspendSubmitTask. Nothing happens if the activity is not a
                    // BaseToolbarActivity or getFileAction returns null.
                    lifecycleScope.launch {
                        getFileAction()?.run {
                            suspendSubmitTask(it.first, it.second, it.third)
                        }
                    }
                }
            }

            // Success reports to actionVm and closes the dialog. PermissionDenied and
            // RemoteFolderAccountPasswordError show the same toast, RequirePassword reports a
            // wrong password, Unknown shows nothing, and every other status shows the generic
            // failure toast.
            vm.stateUpdate.observe(viewLifecycleOwner, EventObserver {
                when (it) {
                    is FileAction.Status.Success -> {
                        actionVm.markTaskSuccessEvent(it)
                        findDialogHost()?.navigateUp()
                    }
                    is FileAction.Status.PermissionDenied -> {
                        Toast.makeText(
                            activity,
                            getString(R.string.qcl_folder_permission_denied),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is FileAction.Status.RemoteFolderAccountPasswordError -> {
                        Toast.makeText(
                            activity,
                            getString(R.string.qcl_folder_permission_denied),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is FileAction.Status.RemoteFolderQuotaOrPermissionError -> {
                        Toast.makeText(
                            activity,
                            getString(R.string.you_do_not_have_the_correct_permission_storage_full),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is FileAction.Status.Unknown -> {}
                    is FileAction.Status.RequirePassword ->
                        Toast.makeText(
                            activity,
                            getString(R.string.str_wrong_password),
                            Toast.LENGTH_SHORT
                        ).show()
                    else -> {
                        Toast.makeText(
                            activity,
                            getString(R.string.str_extract_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
            // Listens on the dialog host's fragment manager, because the folder dialog is opened
            // through the host. A missing "Selected Folder" entry sets the target to null and
            // clears the shown path.
            findDialogHost()?.hostManager?.setFragmentResultListener(
                "Request select folder",
                viewLifecycleOwner
            ) { _, bundle ->
                extractTask.target = bundle.getParcelable<FileItem>("Selected Folder")
                vm.mUnzipDestPath.value = extractTask.target?.fullDisplayPathStringWithRealPathInfo
            }
            // Registered on childFragmentManager because the choice dialogs are shown there.
            // Indices other than 0 and 1 leave the rule unchanged.
            childFragmentManager.setFragmentResultListener(
                REQUEST_KEY_FILE_OVERRIDE_RULE,
                this
            ) { _, bundle ->
                bundle.getInt("SelectedIndex").let {
                    when (it) {
                        0 -> {
                            vm.ruleOverwrite.value = DuplicatedRule.Overwrite
                        }
                        1 -> {
                            vm.ruleOverwrite.value = DuplicatedRule.Skip
                        }
                    }
                }
            }
            // Uses the same index mapping as the path dialog above. Any index other than 0 or 1
            // keeps the current policy.
            childFragmentManager.setFragmentResultListener(
                REQUEST_KEY_FILE_PATH_TYPE,
                this
            ) { _, bundle ->
                bundle.getInt("SelectedIndex").let {
                    when (it) {
                        0 -> {
                            vm.ruleExtractPaths.value = ExtractPathPolicy.RULE_EXTRACT_PATHS
                        }
                        1 -> {
                            vm.ruleExtractPaths.value = ExtractPathPolicy.RULE_NO_EXTRACT_PATHS
                        }
                    }
                }
            }
        }

        /**
         * Nothing is released here. Every observer above is tied to viewLifecycleOwner, and the
         * option listeners are tied to the fragment itself.
         */
        override fun doOnViewDestroyed() {

        }

        override fun doOnBackPress(): Boolean {
            return false
        }

        companion object {

            const val REQUEST_KEY_FILE_OVERRIDE_RULE = "extract_file_override_rule"
            const val REQUEST_KEY_FILE_PATH_TYPE = "extract_file_path_type"
            const val REQUEST_KEY_FILE_SELECT_REMOTE = "extract_file_select_remote"

        }
    }
    
    class ExtractToolbar : QBU_ToolbarFragment() {
        /**
         * Each call returns a new ExtractFrag, which reads its task again from the host's
         * FileActionViewModel.
         */
        override fun createStartFragment(): Fragment {
            return ExtractFrag()
        }

        override fun onToolbarHomeClick(): Boolean {
            return true
        }

        override fun showUpAtRoot(): Boolean {
            return true
        }
    }
    
    /**
     * The dialog's content is a new ExtractToolbar, which then opens ExtractFrag as its start
     * page.
     */
    override fun getContentFragment(): Fragment {
        return ExtractToolbar()
    }
}
