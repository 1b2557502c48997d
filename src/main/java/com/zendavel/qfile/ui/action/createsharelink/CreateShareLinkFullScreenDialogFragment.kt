/*
 * Shows a full-screen dialog whose first page is a form for creating a share link for the files of
 * a pending create-share-link task. The inner fragment binds its layout to a
 * CreateShareLinkViewModel and reads the task from a FileActionViewModel; both are scoped to the
 * dialog host fragment rather than to the page. User input flows into the view model's LiveData
 * fields. The form also opens child dialogs for link name, link type and expiration date; the
 * expiration dialog reports back through a fragment result keyed by the ExpirationMode class name.
 * Pressing create starts the request, loading state drives a cancellable progress dialog, and the
 * success event marks the task successful, notifies the cache and navigates to the created-link
 * screen.
 */
package com.zendavel.qfile.ui.action.createsharelink

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.data.file.action.sharlink.ExpirationMode
import com.zendavel.qfile.databinding.LayoutFileActionCreateShareLinkBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.ui.action.ActionHelper
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.lanmetro.base.uiv2.common.ext.release
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import kotlin.reflect.full.createInstance

/**
 * Full-screen toolbar dialog whose initial page is CreateShareLinkFrag.
 */
class CreateShareLinkFullScreenDialogFragment : QBU_FullScreenToolbarDialogFragment() {
    override fun createInitialFragment(): Fragment {
        return CreateShareLinkFrag()
    }

    override fun showUpAtRoot(): Boolean {
        return true
    }

    class CreateShareLinkFrag : QBU_BaseFragment() {
        override fun createConfig(builder: Config.Builder): Config.Builder {
            return builder
        }

        lateinit var binding: LayoutFileActionCreateShareLinkBinding

        /**
         * Scoped to the dialog host fragment, so the form state outlives this page's own view and
         * instance as long as the host lives.
         */
        val createLinkVm: CreateShareLinkViewModel by viewModels(
            ownerProducer = { findDialogHost().dialogHostFragment }
        )

        private val actionVm: FileActionViewModel by viewModels(
            ownerProducer = { findDialogHost().dialogHostFragment }
        )

        override fun doOnBackPress(): Boolean {
            // Drops createLinkVm from the host's ViewModelStore on back, so the host-scoped form
            // state is not kept for a later page.
            findDialogHost().dialogHostFragment.viewModelStore.release(createLinkVm)
            return false
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The root is not attached here because the fragment manager attaches it;
            // lifecycleOwner is set to viewLifecycleOwner so LiveData bound in the layout stops
            // updating when the view is destroyed.
            binding = LayoutFileActionCreateShareLinkBinding.inflate(
                inflater,
                container,
                false
            ).apply {
                sharelink = createLinkVm
                lifecycleOwner = viewLifecycleOwner
            }
            return binding.root
        }

        override fun doOnViewDestroyed() {

        }

        /**
         * A single progress dialog per fragment, shown and dismissed by the isLoading observer
         * below.
         */
        val progress = ProgressDialog()

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            findToolbarOwner().setTitle(resources.getString(R.string.create_a_share_link))

            (actionVm.actionTask as? FileTask.CreateShareLink)?.let {
                createLinkVm.setSelectedContent(it.files)
            }

            createLinkVm.expirationMode.observe(viewLifecycleOwner) { mode ->
                binding.tvExpirationData.text = ExpirationMode.getModeString(requireContext(), mode, false)
            }

            createLinkVm.linkNameClickHandler.event.observe(viewLifecycleOwner,
                EventObserver {
                    InputLinkNameDialog().show(
                        childFragmentManager,
                        null
                    )
                })

            binding.llShareLink.setOnClickListener {
                SelectLinkTypeDialog().show(childFragmentManager, null)
            }

            binding.llAllowFileUpload.setOnClickListener {
                binding.scAllowFileUpload.performClick()
            }

            binding.scAllowFileUpload.setOnCheckedChangeListener { _, isChecked ->
                createLinkVm.isAllowFileUpload.value = isChecked
            }

            // canUseSSL is read once with !!, so it must be non-null when the view is created;
            // when false the secure-login row gets no listeners and isSSL is never updated from
            // the switch.
            if (createLinkVm.canUseSSL.value!!) {
                binding.llSecureLogin.setOnClickListener {
                    binding.scSecureLogin.performClick()
                }

                binding.scSecureLogin.setOnCheckedChangeListener { _, isChecked ->
                    createLinkVm.isSSL.value = isChecked
                }
            }

            ActionHelper.setPasswordComponent(createLinkVm.isShowPassword, binding.etShareLinkPassword, binding.tvShareLinkShowPasswordToggle)

            binding.llExpirationDate.setOnClickListener {
                try {
                    // The current mode, or AlwaysValid when none is set, is passed to the dialog
                    // under the ExpirationMode class-name key; any failure creating or showing the
                    // dialog is logged instead of crashing the tap.
                    val expirationMode = createLinkVm.expirationMode.value ?: ExpirationMode.AlwaysValid
                    val dialog = ExpirationDataDialog::class.createInstance()
                    dialog.arguments = Bundle().apply {
                        putParcelable(ExpirationMode::class.java.name, expirationMode)
                    }
                    dialog.show(childFragmentManager, null)
                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            }

            // The request key and the bundle key are the same class-name string, so the expiration
            // dialog must use it for both; a result without an ExpirationMode only logs a warning
            // and keeps the previous mode.
            ExpirationMode::class.java.name.let { requestKey ->
                ExpirationMode::class.java.name.let { bundleKey ->
                    childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { rKey, bundle ->
                        if (rKey == requestKey) {
                            (bundle.get(bundleKey) as? ExpirationMode)?.let { expirationMode ->
                                createLinkVm.expirationMode.value = expirationMode
                            } ?: Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                        }
                    }
                }
            }

            binding.bActionCreate.setOnClickListener {
                try {
                    createLinkVm.getShareLinkList()
                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            }

            createLinkVm.isLoading.observe(viewLifecycleOwner) { isLoading ->
                if (isLoading) {
                    // Dismissing the progress dialog cancels the view model's pending work.
                    progress.show(requireContext()) {
                        createLinkVm.cancel()
                        false
                    }
                } else {
                    progress.dismiss()
                }
            }

            createLinkVm.createLinkSuccessEvent.observe(viewLifecycleOwner, EventObserver {
                try {
                    // The task is marked successful and the share-link cache notified before
                    // navigating, so the next screen and any listeners see the new link.
                    actionVm.markTaskSuccessEvent(FileAction.Status.Success)
                    QfileCache.notifyShareLinkContentChanged()

                    findDialogHost()?.navigateTo(FileActionDestinations.showShareLinkCreatedFullScreenDialogFragment())
                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            })

            createLinkVm.showErrorToast.observe(viewLifecycleOwner) {
                // showErrorToast carries a string resource id, resolved here with getString.
                Toast.makeText(requireContext(), getString(it), Toast.LENGTH_SHORT).show()
            }

        }
    }
}
