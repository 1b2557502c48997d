/*
 * Asks the user whether to restore saved auto-upload settings, checks the saved data in a view
 * model, and on success copies it into the setup screen's view models. Confirming starts
 * CheckResumeVm.checkResumeData, which reads the resume data on the IO dispatcher, builds a config
 * for type 1 or 3 and checks it. The view model's isLoading drives a progress dialog whose cancel
 * callback stops the check. The success event applies the config, dismisses the dialog and posts a
 * positive Result, while the error event dismisses it and opens a MessageDialog chosen by the
 * error code.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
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
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpAlbumAutoUploadVm
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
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

class AutoUploadResumeConfirmDialog : BaseMessageDialogFragment() {
    /**
     * resumeType picks the target view model; only 1 and 3 are acted on, and any other value ends
     * the check without an event.
     */
    @Parcelize
    data class Args(
        val resumeType: Int,
    ) : Parcelable

    /**
     * Posted with Result::class.java.name as both the request key and the bundle key; success is
     * true only after the config has been applied.
     */
    @Parcelize
    data class Result(
        val resumeType: Int,
        val success: Boolean,
    ) : Parcelable

    /**
     * Read from the bundle under the Args class name; a fragment without arguments throws
     * IllegalStateException here.
     */
    val args: Args by ParcelableLazyArgument((Args::class.java.name)) {
        val fragment = this

        fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }

    override val title: String by lazy {
        getString(R.string.str_welcom_back)
    }

    override val message: String by lazy {
        getString(R.string.str_would_you_like_to_apply_the_setting)
    }

    /**
     * Owned by the grandparent fragment, so values written here land in the setup screen's own
     * instance; requireParentFragment throws if the dialog is not nested two levels deep.
     */
    private val setAlbumVm: SetUpAlbumAutoUploadVm by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    private val setFolderVm: SetUpFolderAutoUploadVm by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    val progressDialog = ProgressDialog()
    private val checkVm: CheckResumeVm by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress dialog's cancel callback stops the running check and returns true.
        checkVm.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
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
                    1 -> {
                        // The success event is only sent when the check built a non-null config
                        // from this same data and got 999, which the non-null assertion relies on.
                        val config = AlbumAutoUploadConfig.fromResumeData(resumeData)!!
                        setAlbumVm.albumSetting.applyValues(config)
                        // Common settings are reloaded from storage, not taken from the resume
                        // data.
                        val loadSetting = AutoUploadCommonConfig.loadSetting()
                        setAlbumVm.commonSetting.applyValues(loadSetting)
                    }
                    3 -> {
                        val config = FolderAutoUploadConfig.fromResumeData(resumeData)!!
                        setFolderVm.folderSetting.applyValues(config)
                        val loadSetting = AutoUploadCommonConfig.loadSetting()
                        setFolderVm.commonSetting.applyValues(loadSetting)
                    }
                    else -> return@launch
                }

                // Dismissed first, then the positive result is posted; the unhandled-type branch
                // returns before both.
                dismiss()
                setFragmentResult(
                    Result::class.java.name, bundleOf(
                        Result::class.java.name to Result(args.resumeType, true)
                    )
                )
            }
        }

        checkVm.resumeErrorEvent.observe(viewLifecycleOwner) { errorCode ->
            dismiss()
            // Example: code 2 shows the source-not-found text, 7 falls to the network message, and
            // 5 uses no resource, relying on the notice text instead.
            val messageRes = when (errorCode) {
                1 -> R.string.str_server_setting_not_found
                2 -> R.string.str_source_not_found
                5 -> 0
                0, 3, 4 -> R.string.str_failed_to_check_destination

                else -> {
                    R.string.network_connection_failed
                }
            }
            // For code 5 the notice embeds the keep-me-logged-in label; a detached context gives
            // an empty notice.
            val notice = if (errorCode == 5) {
                context?.let {
                    val keepMeLoggedInStr = context?.getString(R.string.qbu_2sv_keep_me_logged_in) ?: ""
                    it.getString(R.string.notify_force_select_remember_password, keepMeLoggedInStr) ?: ""
                } ?: ""
            } else {
                ""
            }
            // Shown on parentFragmentManager because this dialog has already been dismissed.
            MessageDialog::class.createInstance().apply {
                arguments = bundleOf(
                    MessageDialog.MessageArg::class.java.name to MessageDialog.MessageArg(
                        null,
                        null,
                        R.string.str_welcom_back,
                        notice,
                        messageRes,
                        null,
                        true,
                        false,
                    )
                )
            }.show(
                parentFragmentManager,
                null,
            )
        }
    }

    override fun onConfirm(isChecked: Boolean) {
        // The dialog stays open until one of the observed events or cancellation arrives.
        checkVm.checkResumeData(args.resumeType)
    }

    override fun onCancel() {
        dismiss()
        // A negative result is posted only for types 1 and 3; other types just close.
        if (args.resumeType == 1 || args.resumeType == 3) {
            setFragmentResult(
                Result::class.java.name, bundleOf(
                    Result::class.java.name to Result(args.resumeType, false)
                )
            )
        }
    }

    /**
     * Scoped to this dialog, unlike the two setup view models.
     */
    class CheckResumeVm : ViewModel() {
        val ctx = QfileApplication.applicationContext

        val isLoading = MutableLiveData<Boolean>()
        val resumeSuccessEvent = LiveEvent<AutoUploadResumeData>()
        val resumeErrorEvent = LiveEvent<Int>()

        /**
         * Holds the running check so cancelCheck can stop it and duplicate calls can be skipped.
         */
        private var checkTask: Job? = null

        fun checkResumeData(uploadType: Int) {
            // Only one check runs at a time. Later calls are ignored while checkTask is active.
            if (checkTask?.isActive != true) {
                checkTask = viewModelScope.launch {
                    try {
                        isLoading.value = true
                        val data = withContext(Dispatchers.IO) {
                            // Runs on the IO dispatcher; a null result clears loading and ends
                            // with no event, leaving the dialog open.
                            AutoUploadResumeHelper.getResumeDate(ctx, uploadType)
                        } ?: run {
                            isLoading.value = false
                            return@launch
                        }

                        // A config that cannot be built from the resume data reports error code 0
                        val checkErrorCode = when (uploadType) {
                            1 -> {
                                val config = AlbumAutoUploadConfig.fromResumeData(data)
                                config?.checkConfigAvailable() ?: 0
                            }
                            3 -> {
                                val config = FolderAutoUploadConfig.fromResumeData(data)
                                config?.checkConfigAvailable() ?: 0
                            }
                            else -> {
                                isLoading.value = false
                                return@launch
                            }
                        }
                        isLoading.value = false
                        // 999 means the config is available
                        if (checkErrorCode == 999) {
                            resumeSuccessEvent.value = data
                        } else {
                            resumeErrorEvent.value = checkErrorCode
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so a cancellation from cancelCheck is not turned into an error
                        // event.
                        throw e
                    } catch (e: Exception) {
                        // Any other failure maps to code 0, which shows the
                        // failed-to-check-destination message.
                        DebugLog.log("checkResumeData failed: ${e::class.java.simpleName}")
                        isLoading.value = false
                        resumeErrorEvent.value = 0
                    }
                }
            }
        }

        fun cancelCheck() {
            checkTask?.cancel()
            // Cleared at once so a new check can start even before the cancelled job finishes.
            checkTask = null
            // Hides the progress dialog through the isLoading observer.
            isLoading.value = false
        }
    }
}
