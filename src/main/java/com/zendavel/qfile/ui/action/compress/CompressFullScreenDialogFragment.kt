/*
 * Collects compression options for a pending compress task and runs it inside a full-screen
 * dialog. The host dialog supplies CompressFrag as its first page. CompressFrag takes the
 * FileTask.Compress from a FileActionViewModel shared through the dialog host, fills the suggested
 * destination into CompressViewModel and binds the layout to it. Each option row opens a
 * SingleChoicesDialog in childFragmentManager, and the chosen index comes back through a fragment
 * result listener under the matching request key. The compress button sets the password and starts
 * the task, and three observers then submit it, show progress and handle its final status.
 */
package com.zendavel.qfile.ui.action.compress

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
import com.zendavel.qfile.common.ext.removeExtension
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.compress.CompressFormat
import com.zendavel.qfile.data.file.action.compress.CompressLevel
import com.zendavel.qfile.data.file.action.compress.CompressUpdateMode
import com.zendavel.qfile.databinding.LayoutFileActionCompressBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.SingleChoicesDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.coroutines.launch

/**
 * Hosts CompressFrag as its first page and returns true from showUpAtRoot.
 */
class CompressFullScreenDialogFragment : QBU_FullScreenToolbarDialogFragment() {

    override fun createInitialFragment(): Fragment {
        return CompressFrag()
    }

    override fun showUpAtRoot(): Boolean = true

    /**
     * Compress file.
     */
    class CompressFrag : QBU_BaseFragment() {
        /**
         * Inflated in onCreateView, so every use of it in doOnViewCreated needs the view to exist
         * already.
         */
        private lateinit var binding: LayoutFileActionCompressBinding
        /**
         * Set only when the shared task is a FileTask.Compress, and every listener that reads it
         * is registered only in that case.
         */
        private lateinit var compressTask: FileTask.Compress
        /**
         * Starts false to match the password transformation applied to the field during setup.
         */
        private var isShowPassword = false

        /**
         * Each key is used both to show a choice dialog and to register the listener that receives
         * its result, so the two must stay identical.
         */
        companion object {
            const val REQUEST_KEY_FILE_COMPRESS_LEVEL = "file_compress_level"
            const val REQUEST_KEY_FILE_COMPRESS_FORMAT = "file_compress_format"
            const val REQUEST_KEY_FILE_COMPRESS_UPDATE_MODE = "file_compress_update_mode"
        }

        val compress: CompressViewModel by viewModels()
        /**
         * Scoped to the dialog host fragment rather than this page, so the task set there is read
         * here and success is reported back through it.
         */
        private val actionVm: FileActionViewModel by viewModels(
            ownerProducer = {
                findDialogHost().dialogHostFragment
            }
        )
        /**
         * One dialog instance is reused for every loading change.
         */
        val progress = ProgressDialog()

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            findToolbarOwner().setTitle(resources.getString(R.string.str_compress))

            // If the task is not a compress task, no listeners or observers are set up and the
            // page stays inert.
            val task = actionVm.actionTask
            if (task is FileTask.Compress) {
                compressTask = task
                // With an empty file list, path and name keep the view model's defaults; otherwise
                // both come from the first file only.
                compressTask.files.takeIf { it.isNotEmpty() }?.let {
                    compress.zipFilePath.value = it[0].parentPath?.toPathString()
                    // For a file the name goes through removeExtension; for a folder takeIf yields
                    // null and the elvis keeps the whole name, so a folder named a.b stays a.b.
                    compress.zipFileName.value = it[0].name.removeExtension().takeIf { _ -> !it[0].isFolder } ?: it[0].name
                }

                // Init zip level dialogFragment event
                binding.llCompressLevel.setOnClickListener {
                    // Item order must match the index mapping in the level result listener, and
                    // the preselected index is the enum ordinal, so this order must also match the
                    // enum's declaration order.
                    val items = listOf(
                            getString(CompressLevel.displayName(CompressLevel.LEVEL_NORMAL)),
                            getString(CompressLevel.displayName(CompressLevel.LEVEL_MOST)),
                            getString(CompressLevel.displayName(CompressLevel.LEVEL_FAST))
                    )

                    // The !! throws if compressLevel has no value when the row is tapped.
                    SingleChoicesDialog.newInstance(
                            requestKey = REQUEST_KEY_FILE_COMPRESS_LEVEL,
                            title = getString(R.string.str_zip_level),
                            choiceList = items,
                            selectIndex = compress.compressLevel.value!!.ordinal
                    ).show(childFragmentManager, tag)
                }

                // Init compress format dialogFragment event
                binding.llCompressFormat.setOnClickListener {
                    // displayName is used as the text directly here, unlike the level and mode
                    // lists, which pass it to getString.
                    val items = listOf(
                            CompressFormat.displayName(CompressFormat.FORMAT_ZIP),
                            CompressFormat.displayName(CompressFormat.FORMAT_7Z)
                    )

                    SingleChoicesDialog.newInstance(
                            requestKey = REQUEST_KEY_FILE_COMPRESS_FORMAT,
                            title = getString(R.string.str_zip_format),
                            choiceList = items,
                            selectIndex = compress.compressFormat.value!!.ordinal
                    ).show(childFragmentManager, tag)
                }

                // Init compress update mode dialogFragment event
                binding.llCompressUpdateMode.setOnClickListener {
                    // Indexes 0 to 3 here map back to these four modes in the update-mode result
                    // listener.
                    val items = listOf(
                            getString(CompressUpdateMode.displayName(CompressUpdateMode.MODE_ADD_OVERWRITE)),
                            getString(CompressUpdateMode.displayName(CompressUpdateMode.MODE_ADD_UPDATE)),
                            getString(CompressUpdateMode.displayName(CompressUpdateMode.MODE_UPDATE_EXISTING)),
                            getString(CompressUpdateMode.displayName(CompressUpdateMode.MODE_SYNCHRONIZED))
                    )

                    SingleChoicesDialog.newInstance(
                            requestKey = REQUEST_KEY_FILE_COMPRESS_UPDATE_MODE,
                            title = getString(R.string.str_zip_update_mode),
                            choiceList = items,
                            selectIndex = compress.compressUpdateMode.value!!.ordinal
                    ).show(childFragmentManager, tag)
                }

                // Init Compress file password show/hide toggle button event
                binding.tvCompressShowPasswordToggle.setOnClickListener {
                    // Each tap flips between showing the password as plain text and masking it.
                    isShowPassword = !isShowPassword
                    if (isShowPassword) {
                        binding.etCompressPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        binding.tvCompressShowPasswordToggle.text = getText(R.string.hide)
                    } else {
                        binding.etCompressPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                        binding.tvCompressShowPasswordToggle.text = getText(R.string.show)
                    }
                    // Avoid the problem that the cursor is jumping to the head after to show the password.
                    val p = binding.etCompressPassword.text.toString()
                    // When the field has text, the cursor is placed after its last character; when
                    // it is empty, the field is only focused.
                    if (!TextUtils.isEmpty(p)) {
                        binding.etCompressPassword.setSelection(p.length)
                    } else {
                        binding.etCompressPassword.requestFocus()
                    }
                }

                // Password not show by default.
                binding.etCompressPassword.transformationMethod = PasswordTransformationMethod.getInstance()

                // Set on bActionCompress.
                binding.bActionCompress.setOnClickListener {
                    // An empty field becomes null, so the task is sent without a password.
                    compressTask.password = binding.etCompressPassword.text.toString().ifEmpty { null }
                    // Results come back through checkTaskResultEvent, isLoading and stateUpdate,
                    // observed below.
                    compress.executeTask(compressTask)
                }

                // Create compress task
                compress.checkTaskResultEvent.observe(viewLifecycleOwner) {
                    (activity as? BaseToolbarActivity)?.apply {
                        // The coroutine runs in the activity's lifecycleScope, so it is tied to
                        // the activity rather than this fragment. Nothing is submitted if the
                        // activity is not a BaseToolbarActivity or if getFileAction returns null.
                        lifecycleScope.launch {
                            val fileAction = getFileAction()
                            // The event value is a Triple whose three parts are passed in order as
                            // the submitTask arguments.
                            fileAction?.submitTask(it.first, it.second, it.third)
                        }
                    }
                }
                compress.isLoading.observe(viewLifecycleOwner) {
                    if (it) {
                        // The callback cancels the view model's work when the progress dialog
                        // invokes it and returns false.
                        progress.show(requireContext()) {
                            compress.cancel()
                            false
                        }
                    } else {
                        progress.dismiss()
                    }
                }
                // Success is reported to the shared view model and closes the dialog page. Both
                // the permission-denied and quota cases show the same storage message, and any
                // other status shows a generic failure.
                compress.stateUpdate.observe(viewLifecycleOwner, EventObserver {
                    if (it is FileAction.Status.Success) {
                        actionVm.markTaskSuccessEvent(it)
                        findDialogHost().navigateUp()
                    } else if (it is FileAction.Status.PermissionDenied) {
                        Toast.makeText(activity, getString(R.string.you_do_not_have_the_correct_permission_storage_full), Toast.LENGTH_SHORT).show()
                    } else if (it is FileAction.Status.RemoteFolderAccountPasswordError) {
                        Toast.makeText(activity, getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show()
                    } else if (it is FileAction.Status.RemoteFolderQuotaOrPermissionError) {
                        Toast.makeText(activity, getString(R.string.you_do_not_have_the_correct_permission_storage_full), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, getString(R.string.str_compress_failed), Toast.LENGTH_SHORT).show()
                    }
                })

                // Init dialogFragment results.
                childFragmentManager.setFragmentResultListener(REQUEST_KEY_FILE_COMPRESS_LEVEL, this) { requestKey: String, result: Bundle ->
                    // Get option from dialogFragment results input.
                    when (result.getInt("SelectedIndex")) {
                        // Reads the index stored under SelectedIndex; an index outside 0 to 2
                        // leaves the level unchanged.
                        0 -> compress.compressLevel.value = CompressLevel.LEVEL_NORMAL
                        1 -> compress.compressLevel.value = CompressLevel.LEVEL_MOST
                        2 -> compress.compressLevel.value = CompressLevel.LEVEL_FAST
                    }
                }
                childFragmentManager.setFragmentResultListener(REQUEST_KEY_FILE_COMPRESS_FORMAT, this) { requestKey: String, result: Bundle ->
                    when (result.getInt("SelectedIndex")) {
                        // Index 0 is zip and 1 is 7z, matching the list order; any other index
                        // changes nothing.
                        0 -> compress.compressFormat.value = CompressFormat.FORMAT_ZIP
                        1 -> compress.compressFormat.value = CompressFormat.FORMAT_7Z
                    }
                }
                childFragmentManager.setFragmentResultListener(REQUEST_KEY_FILE_COMPRESS_UPDATE_MODE, this) { requestKey: String, result: Bundle ->
                    when (result.getInt("SelectedIndex")) {
                        // An index outside 0 to 3 leaves the update mode unchanged.
                        0 -> compress.compressUpdateMode.value = CompressUpdateMode.MODE_ADD_OVERWRITE
                        1 -> compress.compressUpdateMode.value = CompressUpdateMode.MODE_ADD_UPDATE
                        2 -> compress.compressUpdateMode.value = CompressUpdateMode.MODE_UPDATE_EXISTING
                        3 -> compress.compressUpdateMode.value = CompressUpdateMode.MODE_SYNCHRONIZED
                    }
                }
            }
        }

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            // The view model is assigned to the binding so that layout expressions read and write
            // the same LiveData this fragment observes.
            binding =
                    LayoutFileActionCompressBinding.inflate(inflater, container, false).apply {
                        // Specify the fragment view as the lifecycle owner of the binding.
                        // This is used so that the binding can observe LiveData updates
                        lifecycleOwner = viewLifecycleOwner
                        compress = this@CompressFrag.compress
                    }

            return binding.root
        }

        /**
         * Returns the builder unchanged.
         */
        override fun createConfig(builder: Config.Builder): Config.Builder {
            return builder
        }

        override fun doOnBackPress(): Boolean {
            return false
        }

        /**
         * Nothing to release here, because each observer is bound to viewLifecycleOwner.
         */
        override fun doOnViewDestroyed() {}
    }
}
