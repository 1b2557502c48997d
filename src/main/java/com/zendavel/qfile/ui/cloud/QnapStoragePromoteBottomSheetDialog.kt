/*
 * Shows a bottom sheet promoting a cloud storage service, whose description ends in a tappable
 * learn more link. The try it now button dismisses the sheet and posts a fragment result under
 * REQUEST_SHOW_QNAP_STORAGE_PROMOTE_DIALOG with ACTION set to TRY_IT_NOW, for a listener
 * registered on that key. The other button only dismisses the sheet. Any dismissal sets the
 * showQnapStoragePromoteDialog setting to false. The sheet cannot be cancelled by touching
 * outside, and in landscape the peek height comes from the screen size.
 */
package com.zendavel.qfile.ui.cloud

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.QnapStoragePromoteBottomSheetBinding
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomSheetDialogFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.common.library.util.QCL_ScreenUtil
import kotlinx.coroutines.launch

@Deprecated("Promote code got removed")
class QnapStoragePromoteBottomSheetDialog: QBU_BaseBottomSheetDialogFragment() {


    /**
     * Assigned in onCreateView, so binding throws NullPointerException if it is read before that.
     */
    private var _binding: QnapStoragePromoteBottomSheetBinding? = null

    private val leanMoreUrl = "https://www.vendor.example/solution/cloud-storage/"

    val binding
        get() = _binding!!

    companion object {
        const val REQUEST_SHOW_QNAP_STORAGE_PROMOTE_DIALOG = "ShowQnapStoragePromoteDialog"
        const val TRY_IT_NOW = "QnapStoragePromote_TryItNow"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = QnapStoragePromoteBottomSheetBinding.inflate(
            inflater,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without LinkMovementMethod the URLSpan below would be drawn but taps on it would do
        // nothing.
        binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()

        binding.setDescription(
            SpannableStringBuilder().apply {
                this.append(
                    getString(
                        R.string.my_qnap_storage_promote_hint,
                        getString(R.string.myqnapcloud_storage)
                    )
                )
                // Puts spaces between the hint sentence and the link text.
                this.append("   ")
                this.append(
                    SpannableString(getString(R.string.str_learn_more)).apply {
                        // Both spans cover only the learn more text, from 0 to its length, so the
                        // hint before it stays plain.
                        setSpan(URLSpan(leanMoreUrl), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        setSpan(
                            ForegroundColorSpan(
                                ResourcesCompat.getColor(
                                    this@QnapStoragePromoteBottomSheetDialog.resources,
                                    R.color.dn_textView_Url,
                                    null
                                )
                            ),
                            0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                )
            }
        )

        // Dismissing first also triggers onDismiss, so the setting is cleared whichever button is
        // pressed.
        binding.btnTryItNow.setOnSingleClickListener {
            dismiss()
            setFragmentResult(
                REQUEST_SHOW_QNAP_STORAGE_PROMOTE_DIALOG,
                bundleOf("ACTION" to TRY_IT_NOW)
            )
        }

        binding.btnDismiss.setOnSingleClickListener {
            dismiss()
        }
    }


    override fun changeBottomSheetBehaviorOnLandscape(behavior: BottomSheetBehavior<*>?) {
        // Only a two-entry result with a non-zero second entry changes the peek height, otherwise
        // the behavior is left as it is.
        val size =
            QCL_ScreenUtil.getScreenSize(this@QnapStoragePromoteBottomSheetDialog.requireActivity().window.windowManager)
        if (size.size == 2) {
            if (size[1] != 0) {
                behavior?.peekHeight = size[1]
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Launched on the application scope so that the settings write is not tied to this
        // fragment's lifecycle.
        QfileApplication.appScope.launch {
            Settings().showQnapStoragePromoteDialog = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet then closes only through its buttons or other explicit dismissal, not through
        // taps outside it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun expandAtMost(): Boolean {
        return true
    }


}
