package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import kotlinx.parcelize.Parcelize

/**
 * A title, a message and one or two buttons. With a [MessageArg.requestKey], the choice goes back
 * to the fragment manager that showed it under [KEY_CLICK_RESULT]: 0 for the positive button, 1
 * for the negative button or a cancel.
 */
class MessageDialog : AppCompatDialogFragment() {

    @Parcelize
    data class MessageArg(
        val requestKey: String? = null,
        val title: String? = null,
        val titleRes: Int = 0,
        val message: String? = null,
        val messageRes: Int = 0,
        val messageText: QBU_AndroidResourceString? = null,
        val isCancelable: Boolean = true,
        val showNegative: Boolean = false,
        val positiveRes: Int = 0,
        val negativeRes: Int = 0,
        val scrollable: Boolean = false,
        val isErrorMessage: Boolean = false,
    ) : Parcelable

    companion object {
        const val KEY_CLICK_RESULT = "Message Dialog Click Result"
        const val BUTTON_NONE = 0

        fun newInstance(
            requestKey: String? = null,
            titleRes: Int = 0,
            title: String? = null,
            messageRes: Int = 0,
            message: String? = null,
            messageText: QBU_AndroidResourceString? = null,
            isCancelable: Boolean = true,
            showNegative: Boolean = false,
            positiveRes: Int = 0,
            negativeRes: Int = 0,
            scrollable: Boolean = false,
            isErrorMessage: Boolean = false,
        ): MessageDialog = MessageDialog().apply {
            arguments = bundleOf(
                MessageArg::class.java.name to MessageArg(
                    requestKey, title, titleRes, message, messageRes, messageText,
                    isCancelable, showNegative, positiveRes, negativeRes, scrollable, isErrorMessage
                )
            )
        }
    }

    fun setArgs(arg: MessageArg): MessageDialog = apply {
        arguments = bundleOf(MessageArg::class.java.name to arg)
    }

    private val arg: MessageArg by lazy {
        requireArguments().getParcelable<MessageArg>(MessageArg::class.java.name) ?: MessageArg()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = arg.isCancelable
        val ctx = requireContext()
        val title = arg.title ?: if (arg.titleRes != 0) getString(arg.titleRes) else null
        val message = listOfNotNull(
            arg.message,
            arg.messageText?.toCharSequence(ctx),
            if (arg.messageRes != 0) getText(arg.messageRes) else null,
        ).joinToString("\n")
        val builder = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(if (arg.positiveRes != 0) arg.positiveRes else android.R.string.ok) { _, _ -> sendResult(0) }
        if (arg.isErrorMessage) builder.setIcon(android.R.drawable.ic_dialog_alert)
        if (arg.showNegative) {
            builder.setNegativeButton(if (arg.negativeRes != 0) arg.negativeRes else android.R.string.cancel) { _, _ -> sendResult(1) }
        }
        return builder.create().apply {
            setCanceledOnTouchOutside(arg.isCancelable)
            if (arg.scrollable) {
                setOnShowListener { findViewById<TextView>(android.R.id.message)?.movementMethod = ScrollingMovementMethod() }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(1)
    }

    private fun sendResult(which: Int) {
        val key = arg.requestKey ?: return
        parentFragmentManager.setFragmentResult(key, bundleOf(KEY_CLICK_RESULT to which))
    }
}
