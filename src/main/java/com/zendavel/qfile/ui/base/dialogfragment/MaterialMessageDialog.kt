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
    ) : Parcelable {
        /** The form with a title and a body and the buttons' strings. */
        constructor(
            messageTitle: QBU_AndroidResourceString?, messageBody: QBU_AndroidResourceString? = null,
            positiveButtonString: String? = null, negativeButtonString: String? = null,
            cancelableButton: Boolean = true,
        ) : this(
            title = messageTitle, message = messageBody, positiveBtnText = positiveButtonString,
            negativeBtnText = negativeButtonString, isCancelable = cancelableButton
        )

        /** The form with a title and content and the buttons' strings. */
        constructor(
            cancelable: Boolean = true, titleRes: QBU_AndroidResourceString?,
            contentRes: QBU_AndroidResourceString? = null, positiveStr: String? = null, negativesStr: String? = null,
        ) : this(
            title = titleRes, message = contentRes, positiveBtnText = positiveStr,
            negativeBtnText = negativesStr, isCancelable = cancelable
        )

        /** The form with confirm and cancel texts. */
        constructor(
            confirmBtnText: String?, title: QBU_AndroidResourceString?, message: QBU_AndroidResourceString? = null,
            cancelBtnText: String? = null, isCancelable: Boolean = true,
        ) : this(
            title = title, message = message, positiveBtnText = confirmBtnText,
            negativeBtnText = cancelBtnText, isCancelable = isCancelable
        )

        /** The form with a tag, a title string and the OK text. */
        constructor(
            dialogTag: String? = null, title: String?, message: QBU_AndroidResourceString?, positiveButtonString: String?,
        ) : this(requestKey = dialogTag, titleText = title, message = message, positiveBtnText = positiveButtonString)

        /** The form with a tag, a message and the positive button's text. */
        constructor(
            dialogTag: String?, message: QBU_AndroidResourceString?, positiveBtnText: String?,
        ) : this(requestKey = dialogTag, message = message, positiveBtnText = positiveBtnText)

        /** The form with OK and cancel strings. */
        constructor(
            okButtonString: String?, cancelButtonString: String? = null,
            dialogTitle: QBU_AndroidResourceString? = null, dialogMessage: QBU_AndroidResourceString? = null,
            cancelable: Boolean = true,
        ) : this(
            title = dialogTitle, message = dialogMessage, positiveBtnText = okButtonString,
            negativeBtnText = cancelButtonString, isCancelable = cancelable
        )

        /** The form with a request key and the buttons' texts. */
        constructor(
            requestKey: String? = null, title: QBU_AndroidResourceString?, message: QBU_AndroidResourceString? = null,
            positiveButtonText: String?, negativeButtonText: String? = null, isCancelable: Boolean = true,
        ) : this(
            requestKey = requestKey, title = title, message = message, positiveBtnText = positiveButtonText,
            negativeBtnText = negativeButtonText, isCancelable = isCancelable
        )
    }

    @Parcelize
    data class Result(val requestKey: String?, val clickedBtn: Int, val payLoad: Bundle?) : Parcelable {
        val isConfirmed: Boolean
            get() = clickedBtn == DialogInterface.BUTTON_POSITIVE

        /** The button pressed, as [clickedBtn]. */
        val buttonResult: Int
            get() = clickedBtn

        companion object {
            const val ACTION_POSITIVE = DialogInterface.BUTTON_POSITIVE
        }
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
