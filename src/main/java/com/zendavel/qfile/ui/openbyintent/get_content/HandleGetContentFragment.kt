/*
 * Runs the get-content flow. It shows an empty placeholder view, opens a dialog that asks for the
 * content source, and listens for the dialog's answer. The dialog sends back a Result parcel,
 * stored under its class name as both the request key and the bundle key. The listener maps that
 * choice to a NAS server list or a local download-folder browser, pops the managing host's back
 * stack and puts that picker into the host. An unknown choice finishes the activity.
 */
package com.zendavel.qfile.ui.openbyintent.get_content

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.common.ext.findManageFragmentHost
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlin.reflect.full.createInstance

/**
 * Handles a get-content request: asks where to pick content from and shows the matching picker.
 */
class HandleGetContentFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This fragment is not really used for view,
        // it only shows the action dialog and forwards to the chosen picker.
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findToolbarOwner().setTitle("")

        // The tag check stops a second dialog from being added when the view is created again,
        // because the child fragment manager restores a dialog that is already shown under this
        // tag.
        if (childFragmentManager.findFragmentByTag(GET_CONTENT_TAG) == null) {
            // show dialog to retrieve action type.
            SelectGetContentActionDialog::class.createInstance().apply {
                arguments = bundleOf()
            }.show(childFragmentManager, GET_CONTENT_TAG)
        }

        // SelectGetContentActionDialog posts under this class name and also stores the Result
        // under it, so the listener and the lookup below must use the same string.
        val resultKey = SelectGetContentActionDialog.Result::class.java.name
        // The listener is tied to viewLifecycleOwner, so it is registered again each time
        // onViewCreated runs.
        childFragmentManager.setFragmentResultListener(resultKey, viewLifecycleOwner) { requestKey, bundle ->
            if (requestKey != resultKey) return@setFragmentResultListener
            // The safe cast turns a missing or mismatched value into null, which is logged and
            // ignored.
            val result = bundle.get(resultKey) as? SelectGetContentActionDialog.Result
            if (result == null) {
                Log.w("listenOnResult", "Can't retrieve data with requestKey: $resultKey, bundle key: $resultKey")
                return@setFragmentResultListener
            }

            // FROM_NAS (0) leads to the server list, and FROM_DOWNLOADFOLDER (1) leads to the
            // local download-folder browser.
            val fragment: QBU_BaseFragment = when (result.type) {
                SelectGetContentActionDialog.FROM_NAS -> {
                    SelectGetContentServer()
                }

                SelectGetContentActionDialog.FROM_DOWNLOADFOLDER -> {
                    SelectDownloadFolderContentFromQfileFragment()
                }

                else -> {
                    // unknown type, finish activity.
                    activity?.finish()
                    return@setFragmentResultListener
                }
            }

            // This is reached only after a valid choice, because an unknown type has already
            // finished the activity and returned.
            findManageFragmentHost().apply {
                popBackStack()
                // show next fragment.
                replaceFragmentToHost(fragment)
            }

            // The download-folder picker sets the same background color in its own onViewCreated.
            getActivityRootView(this)?.setBackgroundResource(R.color.qbu_backgroundColor)
        }
    }

    companion object {
        /**
         * Tag under which the dialog is added to the child fragment manager and later looked up.
         */
        const val GET_CONTENT_TAG = "Select get content type"
    }
}
