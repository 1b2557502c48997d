package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import kotlinx.parcelize.Parcelize

/**
 * A Material message box built from [Args] (read under the Args class name). The button pressed,
 * or [DialogInterface.BUTTON_NEGATIVE] for a cancel, goes back as a [Result] under the Result
 * class name, both as request key and bundle key, with the args' request key and pay load.
 */
class MaterialMessageDialog : AppCompatDialogFragment() {

    @Parcelize
    data class Args(
        val requestKey: String? = null,
        val titleText: String? = null,
        val title: QBU_AndroidResourceString? = null,
        val messageText: String? = null,
        val message: QBU_AndroidResourceString? = null,
        val positiveBtnText: String? = null,
        val neutralBtnText: String? = null,
        val negativeBtnText: String? = null,
        val isCancelable: Boolean = true,
        val payLoad: Bundle? = null,
    ) : Parcelable

    @Parcelize
    data class Result(val requestKey: String?, val clickedBtn: Int, val payLoad: Bundle?) : Parcelable {
        val isConfirmed: Boolean
            get() = clickedBtn == DialogInterface.BUTTON_POSITIVE
    }

    private val args: Args by lazy {
        requireArguments().getParcelable<Args>(Args::class.java.name) ?: Args()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = args.isCancelable
        val ctx = requireContext()
        val builder = MaterialAlertDialogBuilder(ctx)
            .setTitle(args.titleText ?: args.title?.toCharSequence(ctx))
            .setMessage(args.messageText ?: args.message?.toCharSequence(ctx))
            .setPositiveButton(args.positiveBtnText ?: getString(android.R.string.ok)) { _, which -> sendResult(which) }
        args.neutralBtnText?.let { builder.setNeutralButton(it) { _, which -> sendResult(which) } }
        args.negativeBtnText?.let { builder.setNegativeButton(it) { _, which -> sendResult(which) } }
        return builder.create().apply {
            setCanceledOnTouchOutside(args.isCancelable)
            // Links in the message (a FAQ URL span) open when tapped.
            setOnShowListener { findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance() }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(DialogInterface.BUTTON_NEGATIVE)
    }

    private fun sendResult(which: Int) {
        val key = Result::class.java.name
        parentFragmentManager.setFragmentResult(key, bundleOf(key to Result(args.requestKey, which, args.payLoad)))
    }
}
