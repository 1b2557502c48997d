/*
 * Reads the content URIs shared to the host activity's launching intent, stores them in SaveUriVm
 * and asks it to save them to the target from saveTo. The fragment shows nothing itself and reacts
 * to view-model events instead. It opens a storage-permission dialog when asked, then shows a
 * progress dialog while loading and passes the finish or cancel outcome to the abstract callbacks.
 * A granted permission result, received through childFragmentManager, restarts the save with the
 * same target.
 */
package com.zendavel.qfile.ui.openbyintent.save_uri

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.debugtools.DebugLog
import java.io.File
import kotlin.reflect.full.createInstance

abstract class SaveUriFragment : Fragment() {
    val vm by viewModels<SaveUriVm>()
    /**
     * Subclasses may override this to supply their own dialog, which is shown under the tag
     * "SaveUriProgress".
     */
    open fun createProgressDialog(): DialogFragment {
        return SaveUriProgressDialog()
    }

    /**
     * An empty FrameLayout gives the fragment a view lifecycle, so the observers below can bind to
     * viewLifecycleOwner without drawing any UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FrameLayout(requireContext())

    /**
     * The value is passed unchanged to saveUriToFolder, both at first start and after permission
     * is granted.
     */
    abstract fun saveTo(): Int
    abstract fun onSaveFailed()
    abstract fun onSaveSuccess(
        successFiles: List<File>,
        failedFiles: List<File>,
        message: String,
    )

    abstract fun onSaveCancel()
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only on first creation, so a recreated fragment keeps the view model's URIs
        // and does not restart the save.
        if (savedInstanceState == null) {
            val intent = requireActivity().intent
            val uris = when (intent.action) {
                null -> {
                    emptyList()
                }

                // A single Uri is wrapped in a one-item list, and a missing or non-Uri extra gives
                // an empty list.
                Intent.ACTION_SEND -> {
                    (intent.extras?.get(Intent.EXTRA_STREAM) as? Uri)?.let { listOf(it) } ?: emptyList()
                }

                Intent.ACTION_SEND_MULTIPLE -> {
                    // If the extra is absent, this branch yields null rather than an empty list.
                    intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                        ?.toList()
                        ?.also {
                            DebugLog.log("Retrieve ${it.size} URIs from Intent.EXTRA_STREAM")
                        }
                }

                else -> {
                    emptyList()
                }
            }
            vm.uris = uris
            vm.saveUriToFolder(saveTo())
        }
        vm.needToGrantPermissionEvent.observe(viewLifecycleOwner, EventObserver { _ ->
            val args = StoragePermissionHandlerFragmentArgs(
                "",
                requestReason = QBU_AndroidResourceString.create(
                    R.string.request_storage_permission_for_transfer, intArrayOf(R.string.app_name)
                ),
                neverAskRedirectHint =
                QBU_AndroidResourceString.create(
                    R.string.request_storage_permission_for_transfer_after_reject,
                    intArrayOf(R.string.app_name)
                )
            )
            // The handler's arguments are keyed by the fully qualified class name of the args
            // object.
            val bundle = Bundle().apply {
                putParcelable(args::class.java.name, args)
            }
            val fragment = StoragePermissionHandlerFragment::class.createInstance()
            fragment.arguments = bundle
            fragment.show(childFragmentManager, null)
        })
        // The request key and the bundle key are the same string, the result class's name.
        val requestKey = StoragePermissionHandlerFragmentResult::class.java.name
        val bundleKey = StoragePermissionHandlerFragmentResult::class.java.name
        childFragmentManager.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner,
            FragmentResultListener { rKey, bundle ->
                if (rKey != requestKey) {
                    return@FragmentResultListener
                }
                // A bundle without a result of the expected type is logged and ignored, so no
                // callback fires.
                val result = bundle.get(bundleKey) as? StoragePermissionHandlerFragmentResult
                if (result == null) {
                    Log.w(
                        "listenOnResult",
                        "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey"
                    )
                    return@FragmentResultListener
                }
                // A refusal ends the flow through onSaveFailed, and a grant retries the save.
                if (!result.isGrant) {
                    onSaveFailed()
                    return@FragmentResultListener
                }
                vm.saveUriToFolder(saveTo())
            })
        // The tag lookup keeps a second progress dialog from stacking when isLoading emits true
        // again, such as when a dialog was restored with the fragment.
        vm.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading &&
                childFragmentManager.findFragmentByTag("SaveUriProgress") == null
            ) {
                createProgressDialog().show(childFragmentManager, "SaveUriProgress")
            }
        }
        // The view model's work is cancelled before the subclass is told.
        vm.cancelEventClickHandler.event.observe(viewLifecycleOwner) {
            vm.cancel()
            onSaveCancel()
        }
        vm.saveFinishEvent.observe(viewLifecycleOwner) {
            // The triple holds succeeded files, failed files and a string resource id, where 0
            // means no message. Two empty lists count as failure, while ([a], [], 0) calls
            // onSaveSuccess([a], [], "").
            if (it.first.isEmpty() &&
                it.second.isEmpty()
            ) {
                onSaveFailed()
            } else {
                onSaveSuccess(
                    it.first,
                    it.second,
                    if (it.third != 0) {
                        getString(it.third)
                    } else {
                        ""
                    }
                )
            }
        }
    }
}
