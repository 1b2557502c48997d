/*
 * Asks the user whether to apply a saved auto-upload setting and, on confirmation, checks that
 * setting before reporting back. onConfirm starts CheckResumeVm.checkResumeData, which loads the
 * resume data off the main thread and validates it through the album config (type 1) or the folder
 * config (type 3). The check signals through isLoading and two one-shot events. The fragment
 * observes them: loading shows a cancellable progress dialog, success reloads common settings and
 * posts a Result to the parent, and an error code opens a MessageDialog. Cancelling posts a Result
 * with success false and no data.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeHelper
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseMessageDialogFragment
import com.lanmetro.debugtools.DebugLog
import java.util.concurrent.CancellationException
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

class AutoUploadResumeConfirmDialog2 : BaseMessageDialogFragment() {
    /**
     * resumeType picks which config validates the data; only 1 and 3 lead to a posted Result.
     */
    @Parcelize
    data class Args(
        val resumeType: Int,
    ) : Parcelable

    /**
     * The Result class name is both the request key and the bundle key, so a listener must use
     * that name for both; resumeData is null whenever success is false.
     */
    @Parcelize
    data class Result(
        val resumeType: Int,
        val resumeData: AutoUploadResumeData?,
        val success: Boolean,
    ) : Parcelable

    /**
     * Resolved on first access with the Args class name as key; it throws IllegalStateException if
     * the fragment was created without arguments.
     */
    val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    class CheckResumeVm : ViewModel() {
        /**
         * The application context lets the view model outlive the fragment without holding its
         * context.
         */
        val ctx: Context = QfileApplication.applicationContext
        private var checkTask: Job? = null
        val isLoading = MutableLiveData<Boolean>()
        /**
         * A LiveEvent delivers each value once, so a re-created view does not replay a past
         * success or error.
         */
        val resumeSuccessEvent = LiveEvent<AutoUploadResumeData>()
        val resumeErrorEvent = LiveEvent<Int>()

        fun checkResumeData(type: Int) {
            // A call while a task is still running reuses it and starts no second check; a
            // finished or cancelled task is replaced by a new check.
            checkTask = checkTask?.takeIf { it.isActive } ?: viewModelScope.launch {
                try {
                    isLoading.value = true
                    val resumeData = withContext(Dispatchers.IO) {
                        AutoUploadResumeHelper.getResumeDate(ctx, type)
                    } ?: run {
                        isLoading.value = false
                        return@launch
                    }

                    // A null config from fromResumeData yields error 0, the same code an exception
                    // produces.
                    val errorType = when (type) {
                        1 -> {
                            AlbumAutoUploadConfig
                                .fromResumeData(resumeData)
                                ?.checkConfigAvailable()
                                ?: 0
                        }

                        3 -> {
                            FolderAutoUploadConfig
                                .fromResumeData(resumeData)
                                ?.checkConfigAvailable()
                                ?: 0
                        }

                        else -> {
                            isLoading.value = false
                            return@launch
                        }
                    }
                    isLoading.value = false

                    // 999 means the resumed configuration is available
                    if (errorType == 999) {
                        resumeSuccessEvent.value = resumeData
                    } else {
                        resumeErrorEvent.value = errorType
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    DebugLog.log("checkResumeData failed: ${e.javaClass.simpleName}")
                    isLoading.value = false
                    resumeErrorEvent.value = 0
                }
            }
        }

        /**
         * Clearing checkTask lets the next confirm start a fresh check, and resetting isLoading
         * closes the progress dialog.
         */
        fun cancelCheck() {
            checkTask?.cancel()
            checkTask = null
            isLoading.value = false
        }
    }

    override val title by lazy {
        getString(R.string.str_welcom_back)
    }

    override val message by lazy {
        getString(R.string.str_would_you_like_to_apply_the_setting)
    }

    /**
     * One instance is created with the fragment and reused for every loading phase.
     */
    val progressDialog = ProgressDialog()

    private val checkVm by viewModels<CheckResumeVm>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        checkVm.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                // The cancel callback stops the running check, which in turn resets isLoading.
                progressDialog.show(requireContext(), true) {
                    checkVm.cancelCheck()
                    true
                }
            } else {
                progressDialog.dismiss()
            }
        }

        checkVm.resumeSuccessEvent.observe(viewLifecycleOwner) { resumeData ->
            lifecycleScope.launch {
                when (args.resumeType) {
                    1 -> AutoUploadCommonConfig.loadSetting()
                    3 -> AutoUploadCommonConfig.loadSetting()
                    else -> return@launch
                }
                dismiss()

                parentFragmentManager.setFragmentResult(
                    Result::class.java.name,
                    bundleOf(
                        Result::class.java.name to Result(args.resumeType, resumeData, true)
                    )
                )
            }
        }
        checkVm.resumeErrorEvent.observe(viewLifecycleOwner) { error ->
            dismiss()

            // For example, error 1 gives the server-setting title, 2 the source title, 0, 3 and 4
            // the destination-check title, and any code above 5 the network title.
            val titleId = when (error) {
                0, 3, 4 -> R.string.str_failed_to_check_destination

                1 -> R.string.str_server_setting_not_found

                2 -> R.string.str_source_not_found

                // Code 5 gets titleRes 0 and a message built from two strings instead.
                5 -> 0

                else -> R.string.network_connection_failed
            }

            val content = if (error == 5) {
                // Falls back to empty text if the fragment no longer has a context.
                context?.getString(
                    R.string.notify_force_select_remember_password,
                    context?.getString(R.string.qbu_2sv_keep_me_logged_in) ?: ""
                ) ?: ""
            } else {
                ""
            }

            val arg = MessageDialog.MessageArg(
                content = content,
                titleRes = titleId,
                showCancelBtn = true,
            )
            val bundle = Bundle().apply {
                putParcelable(MessageDialog.MessageArg::class.java.name, arg)
            }
            // Arguments are set before show, and the parent manager is used so the message dialog
            // outlives this dismissed one.
            val messageDialog = MessageDialog::class.createInstance().apply {
                arguments = bundle
            }
            messageDialog.show(parentFragmentManager, null)
        }
    }

    /**
     * isChecked is ignored; dismissal waits for one of the check's events.
     */
    override fun onConfirm(isChecked: Boolean) {
        checkVm.checkResumeData(args.resumeType)
    }

    /**
     * The failure Result is posted only for resume types 1 and 3.
     */
    override fun onCancel() {
        dismiss()

        when (args.resumeType) {
            1 -> {}
            3 -> {}
            else -> return
        }

        parentFragmentManager.setFragmentResult(
            Result::class.java.name,
            bundleOf(
                Result::class.java.name to Result(args.resumeType, null, false)
            )
        )
    }
}
