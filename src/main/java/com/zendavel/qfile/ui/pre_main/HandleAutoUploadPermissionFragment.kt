/*
 * Runs the auto-upload permission step of the pre-main page flow. On view creation it shows a
 * confirmation dialog as a child fragment. If the storage permission flow is not needed, it moves
 * on right away and registers no listeners. Otherwise it waits for the dialog's answer. A confirm
 * opens the storage permission handler, and that handler's result advances the flow. A decline
 * advances the flow at once. Advancing replaces this page with the next one from the shared view
 * model, or starts MainActivity when no page is left.
 */
package com.zendavel.qfile.ui.pre_main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

class HandleAutoUploadPermissionFragment : QBU_BaseFragment() {

    /**
     * Read lazily from the hosting activity's intent under the key "Page info". The !! throws if
     * the extra is missing. It is read only when the view model factory below first runs.
     */
    private val preMainInfo by lazy {
        requireActivity().intent.getParcelableExtra<PreMainInfo>("Page info")!!
    }
    /**
     * Scoped to the activity, so every pre-main page shares one instance. The factory, and so
     * preMainInfo, runs only if the activity has no instance yet.
     */
    private val flowVm by activityViewModels<PreMainActivity.PreMainControlViewModel> {
        SimpleViewModelFactory { PreMainActivity.PreMainControlViewModel(preMainInfo) }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext())
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        SoftwareUpdateDialog.getSoftwareUpdateDialogType(requireContext())

        // The child fragment manager restores a shown dialog after recreation, so this tag lookup
        // stops a second copy from being added.
        if(childFragmentManager.findFragmentByTag("AutoUploadPermission") == null) {
            val fragmentArg = Bundle()
            fragmentArg.putString("RequestKey", "HandleAutoUploadPermission")

            val dialog = AppStartAutoUploadPermissionDialog()
            dialog.arguments = fragmentArg
            dialog.show(childFragmentManager, "AutoUploadPermission")
        }

        // Returning here skips both listener registrations below, so nothing from the dialog is
        // handled on this path.
        if(!LocalStorageHelper.isNeedToEnterStoragePermissionFlow()) {
            goToNextPage()
            return
        }

        // The dialog was given "HandleAutoUploadPermission" as its request key. If "ConfirmResult"
        // is absent, getBoolean yields false and the flow advances. Binding to viewLifecycleOwner
        // removes the listener when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            "HandleAutoUploadPermission",
            viewLifecycleOwner
        ) { _, result ->
            val confirmResult =
                result.getBoolean("ConfirmResult")
            if (confirmResult) {
                val arg = StoragePermissionHandlerFragmentArgs(
                    permissionBehavior = true,
                    direction = true,
                    topUiText = QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_auto_upload,
                        intArrayOf(R.string.app_name)
                    ),
                    bottomUiText = QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_auto_upload_after_reject,
                        intArrayOf(R.string.app_name)
                    )
                )
                val fragmentArg = Bundle()
                // The args are stored using their class name as the bundle key.
                fragmentArg.putParcelable(arg.javaClass.name, arg)

                val dlg = StoragePermissionHandlerFragment()
                dlg.arguments = fragmentArg

                dlg.show(childFragmentManager, null)
            } else {
                goToNextPage()
            }
        }

        val RESULT_REQUEST_KEY =
            StoragePermissionHandlerFragmentResult::class.java.name
        val RESULT_BUNDLE_KEY =
            StoragePermissionHandlerFragmentResult::class.java.name
        // The request key and the bundle key are both the result class name. Any non-null result
        // of that type advances the flow, whatever it holds. Otherwise only a warning is logged
        // and the page stays.
        childFragmentManager.setFragmentResultListener(
            RESULT_REQUEST_KEY,
            viewLifecycleOwner
        ){ sourceKey: String, bundle: Bundle ->
            if (sourceKey == RESULT_REQUEST_KEY) {
                val receivedData: StoragePermissionHandlerFragmentResult? = bundle.get(RESULT_BUNDLE_KEY) as? StoragePermissionHandlerFragmentResult
                if(receivedData!=null ){
                    goToNextPage()
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $RESULT_REQUEST_KEY, bundle key: $RESULT_BUNDLE_KEY")
                }
            }
        }
    }

    override fun doOnViewDestroyed() {
    }

    /**
     * Asks the shared page info for the page after AutoUploadPermission. It pops this page off the
     * host back stack before swapping in the next one. With no next page, it launches MainActivity
     * and finishes the pre-main activity.
     */
    fun goToNextPage() {
        val nextPage = flowVm.pageInfo.getNextPage(PreMainPages.AutoUploadPermission)
        if(nextPage!=null) {
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(PreMainPages.createFragment(nextPage))
        } else {
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            activity?.finish()
        }
    }

}
