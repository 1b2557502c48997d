/*
 * Message dialog driven by a Parcelable MessageArg kept in the fragment arguments. A newInstance
 * overload or setArgs stores the arg under the MessageArg class name, the lazy arg reads it back,
 * and onCreateDialog turns it into an AlertDialog. Button clicks and cancels all go through
 * sendResult, which posts the choice on parentFragmentManager only when a requestKey is set.
 * Because the arg lives in the arguments bundle, a re-created dialog is rebuilt the same way.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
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

    /**
     * Every field has a default, so MessageArg() is a dialog with an empty message and only an OK
     * button. A title string wins over titleRes, while all three message sources are joined.
     * isCanceledOnTouchOutside takes the isCancelable value given to this same constructor call.
     */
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
        val isCanceledOnTouchOutside: Boolean = isCancelable,
    ) : Parcelable {
        /** The form with a tag, an Int title and message and an OK button flag. */
        constructor(
            dialogTag: String? = null, title: Int = 0, message: Int = 0,
            @Suppress("UNUSED_PARAMETER") showOkBtn: Boolean = true, showCancelBtn: Boolean,
            titleRes: Int = title, content: String? = null,
        ) : this(requestKey = dialogTag, titleRes = titleRes, message = content, messageRes = message, showNegative = showCancelBtn)

        /** The form with a cancelable flag and a cancel button flag. */
        constructor(
            requestKey: String? = null, tag: String? = requestKey, titleRes: Int = 0,
            message: String? = null, messageString: String? = message, messageRes: Int = 0,
            stringRes: Int = messageRes, cancelableButton: Boolean = true,
            cancelable: Boolean = cancelableButton, isCancelable: Boolean = cancelable,
            showCancelButton: Boolean,
        ) : this(
            requestKey = tag, titleRes = titleRes, message = messageString, messageRes = stringRes,
            isCancelable = isCancelable, showNegative = showCancelButton
        )

        /** The form with a title or message id and a negative button flag. */
        constructor(
            tag: String? = null, dialogTitleRes: Int = 0, resMsgId: Int = 0, cancelable: Boolean = true,
            @Suppress("UNUSED_PARAMETER") showPositiveButton: Boolean = true, showNegativeButton: Boolean,
            messageResId: Int = resMsgId,
        ) : this(
            requestKey = tag, titleRes = dialogTitleRes, messageRes = messageResId, isCancelable = cancelable,
            showNegative = showNegativeButton
        )

        /** The form with a message id and both button flags. */
        constructor(
            requestKey: String? = null, message: Int, @Suppress("UNUSED_PARAMETER") showPositive: Boolean = true,
            showNegative: Boolean = false, titleRes: Int = 0,
        ) : this(requestKey = requestKey, titleRes = titleRes, messageRes = message, showNegative = showNegative)

        /** The form with title and message strings and a cancel button flag. */
        constructor(
            titleString: String?, messageString: String?, addCancel: Boolean,
            @Suppress("UNUSED_PARAMETER") setCustomView: Boolean = false,
        ) : this(title = titleString, message = messageString, showNegative = addCancel)

        /** The form with a message body id and both button flags. */
        constructor(
            requestKey: String? = null, bodyText: Int,
            @Suppress("UNUSED_PARAMETER") showPositiveBtn: Boolean = true, showNegativeBtn: Boolean = false,
        ) : this(requestKey = requestKey, messageRes = bodyText, showNegative = showNegativeBtn)

        /** A message by id alone. */
        constructor(messageContentId: Int, isCancelable: Boolean = true) :
            this(messageRes = messageContentId, isCancelable = isCancelable)
    }

    companion object {
        /**
         * Key of the Int inside the result bundle; the listener itself is registered under the
         * arg's requestKey, not under this.
         */
        const val KEY_CLICK_RESULT = "Message Dialog Click Result"
        const val BUTTON_NONE = 0

        /**
         * Each parameter maps to the MessageArg field of the same name; isCanceledOnTouchOutside
         * is not passed, so it follows isCancelable.
         */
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
            // Positional arguments in the primary constructor's order; reordering MessageArg's
            // fields would swap same-typed values here without any compile error.
            arguments = bundleOf(
                MessageArg::class.java.name to MessageArg(
                    requestKey, title, titleRes, message, messageRes, messageText,
                    isCancelable, showNegative, positiveRes, negativeRes, scrollable, isErrorMessage
                )
            )
        }

        /** A message by string id, with an optional title by id and an optional cancel button. */
        fun newInstance(requestKey: String?, message: Int, showCancelBtn: Boolean = false, titleRes: Int = 0): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, titleRes = titleRes, messageRes = message, showNegative = showCancelBtn))

        /** The full form with the buttons' labels by id. */
        fun newInstance(
            requestKey: String?, titleRes: Int, title: String?, messageRes: Int, message: String?,
            cancelable: Boolean = true, showNegative: Boolean = false, positiveLabel: Int, negativeLabel: Int = 0,
        ): MessageDialog = MessageDialog().setArgs(
            MessageArg(
                requestKey = requestKey, title = title, titleRes = titleRes, message = message, messageRes = messageRes,
                isCancelable = cancelable, showNegative = showNegative, positiveRes = positiveLabel, negativeRes = negativeLabel
            )
        )

        /** Title and message strings with the buttons' texts by id. */
        fun newInstance(
            requestKey: String?, title: String?, message: String?, negativeText: Int = 0, positiveText: Int,
            scrollable: Boolean = false, cancelable: Boolean = true,
        ): MessageDialog = MessageDialog().setArgs(
            MessageArg(
                requestKey = requestKey, title = title, message = message, isCancelable = cancelable,
                showNegative = negativeText != 0, positiveRes = positiveText, negativeRes = negativeText, scrollable = scrollable
            )
        )

        /** The full form with the buttons' texts by id; without [needFragmentResult] no result is sent. */
        fun newInstance(
            requestKey: String? = null, titleRes: Int = 0, title: String? = null, messageRes: Int = 0, message: String? = null,
            positiveButtonResId: Int, negativeButtonResId: Int = 0, needFragmentResult: Boolean = true,
        ): MessageDialog = MessageDialog().setArgs(
            MessageArg(
                requestKey = requestKey?.takeIf { needFragmentResult }, title = title, titleRes = titleRes,
                message = message, messageRes = messageRes, showNegative = negativeButtonResId != 0,
                positiveRes = positiveButtonResId, negativeRes = negativeButtonResId
            )
        )

        /** A title and a message by id with the positive button's text. */
        fun newInstance(title: Int, message: Int = 0, positiveButtonResId: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = title, messageRes = message, positiveRes = positiveButtonResId))

        /** A title by id over a built message. */
        fun newInstance(
            requestKey: String? = null, titleResId: Int, messageText: QBU_AndroidResourceString?,
            positiveResId: Int = 0, cancelable: Boolean = true,
        ): MessageDialog = MessageDialog().setArgs(
            MessageArg(
                requestKey = requestKey, titleRes = titleResId, messageText = messageText,
                isCancelable = cancelable, positiveRes = positiveResId
            )
        )

        /** A message by string id under a title string. */
        fun newInstance(title: String? = null, messageResId: Int, cancelable: Boolean = true): MessageDialog =
            MessageDialog().setArgs(MessageArg(title = title, messageRes = messageResId, isCancelable = cancelable))

        /** A title by id with a message string or id; the positive button is always there. */
        fun newInstance(
            requestKey: String? = null, requestTitleRes: Int,
            @Suppress("UNUSED_PARAMETER") isPositiveButtonEnable: Boolean = true, isNegativeButtonEnable: Boolean = false,
            positiveButtonTextRes: Int = 0, messageString: String? = null, messageRes: Int = 0,
        ): MessageDialog = MessageDialog().setArgs(
            MessageArg(
                requestKey = requestKey, titleRes = requestTitleRes, message = messageString, messageRes = messageRes,
                showNegative = isNegativeButtonEnable, positiveRes = positiveButtonTextRes
            )
        )

        // The callers' other forms of the same dialog; each has a parameter of its own that its callers pass.

        /** A title by id with OK and Cancel labels. */
        fun newInstance(requestKey: String?, showCancelBtn: Boolean = false, okBtnResId: Int = 0, cancelBtnResId: Int = 0, titleResId: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, titleRes = titleResId, showNegative = showCancelBtn, positiveRes = okBtnResId, negativeRes = cancelBtnResId))

        /** A message by id; there is always an OK button. */
        fun newInstance(key: String? = null, titleId: Int = 0, setCancelable: Boolean = true, positiveText: Int = 0,
                        @Suppress("UNUSED_PARAMETER") hasOkBtn: Boolean = true, messageId: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = key, titleRes = titleId, messageRes = messageId, isCancelable = setCancelable, positiveRes = positiveText))

        /**
         * detailText becomes the built message under a title by id, with no negative button.
         */
        fun newInstance(key: String? = null, titleId: Int = 0, positiveTextId: Int = 0, cancelable: Boolean = true, detailText: QBU_AndroidResourceString?): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = key, titleRes = titleId, messageText = detailText, isCancelable = cancelable, positiveRes = positiveTextId))

        /**
         * Same mapping as the form above, but requestKey and positiveButtonTextId have no
         * defaults; back and touch outside both cancel.
         */
        fun newInstance(requestKey: String?, titleId: Int = 0, message: QBU_AndroidResourceString? = null, positiveButtonTextId: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, titleRes = titleId, messageText = message, positiveRes = positiveButtonTextId))

        /**
         * String title and message with only an OK button; titleString has no default and comes
         * last, so a call that skips earlier parameters must name it.
         */
        fun newInstance(requestKey: String? = null, message: String? = null, isCancelable: Boolean = true, titleString: String?): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, title = titleString, message = message, isCancelable = isCancelable))

        /**
         * Title and message by id; hasCancelButton has no default and decides whether the negative
         * button appears.
         */
        fun newInstance(requestKey: String?, titleRes: Int, message: Int, positiveButtonText: Int = 0, isCancelable: Boolean = true, hasCancelButton: Boolean): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, titleRes = titleRes, messageRes = message, isCancelable = isCancelable, showNegative = hasCancelButton, positiveRes = positiveButtonText))

        /**
         * No request key, so nothing is reported; showPositiveBtn has no effect because the
         * positive button is always added.
         */
        fun newInstance(titleRes: Int = 0, messageRes: Int = 0, @Suppress("UNUSED_PARAMETER") showPositiveBtn: Boolean = true, showNegativeBtn: Boolean): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = titleRes, messageRes = messageRes, showNegative = showNegativeBtn))

        /**
         * isErrorMessage adds the alert icon, and errorMessage becomes the built message; no
         * request key, so no result is sent.
         */
        fun newInstance(titleRes: Int = 0, isErrorMessage: Boolean = false, positiveButtonTextRes: Int = 0, errorMessage: QBU_AndroidResourceString?): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = titleRes, messageText = errorMessage, isErrorMessage = isErrorMessage, positiveRes = positiveButtonTextRes))

        /**
         * Message by id only: no title, an OK button and no result.
         */
        fun newInstance(descriptionRes: Int): MessageDialog = MessageDialog().setArgs(MessageArg(messageRes = descriptionRes))

        /**
         * As the form above, plus the cancelable flag.
         */
        fun newInstance(mainMessageRes: Int, isCancelable: Boolean = true): MessageDialog =
            MessageDialog().setArgs(MessageArg(messageRes = mainMessageRes, isCancelable = isCancelable))

        /**
         * tag defaults to requestKey and is the key that is used; titleRes defaults to title and
         * messageRes to message, so callers may use either name.
         */
        fun newInstance(
            requestKey: String? = null, tag: String? = requestKey, title: Int = 0, titleRes: Int = title,
            message: Int = 0, messageRes: Int = message, showNegativeButton: Boolean,
        ): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = tag, titleRes = titleRes, messageRes = messageRes, showNegative = showNegativeButton))

        /** One OK button unless [singleButton] is false. */
        fun newInstance(title: Int = 0, singleButton: Boolean = true, cancelable: Boolean = true, message: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = title, messageRes = message, isCancelable = cancelable, showNegative = !singleButton))

        /**
         * msgRsrcID becomes the title and subMsgRsrcID the body; canceledOnTouchOutside sets only
         * the touch rule, so with false, back still cancels because isCancelable stays true.
         */
        fun newInstance(@Suppress("UNUSED_PARAMETER") useCustomLayout: Boolean = false, subMsgRsrcID: Int = 0, canceledOnTouchOutside: Boolean = true, msgRsrcID: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = msgRsrcID, messageRes = subMsgRsrcID, isCanceledOnTouchOutside = canceledOnTouchOutside))

        /**
         * confirmRes and cancelRes label the buttons; cancelRes shows only when showNegativeButton
         * is true.
         */
        fun newInstance(requestKey: String?, titleRes: Int = 0, messageRes: Int = 0, showNegativeButton: Boolean = false, cancelRes: Int = 0, cancelable: Boolean = true, confirmRes: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(requestKey = requestKey, titleRes = titleRes, messageRes = messageRes, isCancelable = cancelable, showNegative = showNegativeButton, positiveRes = confirmRes, negativeRes = cancelRes))

        /**
         * Title by id over a message string, with only an OK button.
         */
        fun newInstance(contentText: String? = null, titleTextStringResId: Int): MessageDialog =
            MessageDialog().setArgs(MessageArg(titleRes = titleTextStringResId, message = contentText))

        /**
         * hasNegativeButton adds a Cancel button; there is no request key, so no click is
         * reported.
         */
        fun newInstance(title: String? = null, message: String? = null, @Suppress("UNUSED_PARAMETER") hasPositiveButton: Boolean = true, positiveBtnTextRes: Int = 0, hasNegativeButton: Boolean): MessageDialog =
            MessageDialog().setArgs(MessageArg(title = title, message = message, showNegative = hasNegativeButton, positiveRes = positiveBtnTextRes))
    }

    /**
     * Replaces any arguments already set and returns this for chaining; Fragment.setArguments
     * throws once the fragment's state is saved, so call it before showing.
     */
    fun setArgs(arg: MessageArg): MessageDialog = apply {
        arguments = bundleOf(MessageArg::class.java.name to arg)
    }

    /**
     * Read once per instance; an arguments bundle without the key falls back to MessageArg()
     * defaults, and a missing bundle makes requireArguments throw.
     */
    private val arg: MessageArg by lazy {
        requireArguments().getParcelable<MessageArg>(MessageArg::class.java.name) ?: MessageArg()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With false, neither back nor touch outside cancels the dialog, so onCancel never sends
        // 1.
        isCancelable = arg.isCancelable
        val ctx = requireContext()
        // A title string wins over titleRes; with neither set, the dialog has no title.
        val title = arg.title ?: if (arg.titleRes != 0) getString(arg.titleRes) else null
        // Present parts are joined with newlines in the order string, built text, resource; for
        // example, message "Failed" plus a messageRes of "Try again" shows "Failed\nTry again".
        // getText keeps styled spans, and with no part at all the message is "".
        val message = listOfNotNull(
            arg.message,
            arg.messageText?.toCharSequence(ctx),
            if (arg.messageRes != 0) getText(arg.messageRes) else null,
        ).reduceOrNull { acc, part -> TextUtils.concat(acc, "\n", part) } ?: ""
        val builder = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(if (arg.positiveRes != 0) arg.positiveRes else android.R.string.ok) { _, _ -> sendResult(0) }
        // Only the icon changes; the buttons and the result stay the same.
        if (arg.isErrorMessage) builder.setIcon(android.R.drawable.ic_dialog_alert)
        // The negative label defaults to the platform cancel string, and a tap reports 1, the same
        // value as a cancel.
        if (arg.showNegative) {
            builder.setNegativeButton(if (arg.negativeRes != 0) arg.negativeRes else android.R.string.cancel) { _, _ -> sendResult(1) }
        }
        return builder.create().apply {
            // Touch outside cancels only when this is true, and that cancel reports 1 through
            // onCancel.
            setCanceledOnTouchOutside(arg.isCanceledOnTouchOutside)
            if (arg.scrollable) {
                // The message TextView exists only once the dialog is shown, so the scrolling
                // movement is set in the show listener; it lets a long message scroll.
                setOnShowListener { findViewById<TextView>(android.R.id.message)?.movementMethod = ScrollingMovementMethod() }
            }
        }
    }

    /**
     * Back or touch outside reports 1, like the negative button; button clicks dismiss without
     * calling onCancel, so each action is reported once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(1)
    }

    private fun sendResult(which: Int) {
        // With no requestKey, nothing is posted.
        val key = arg.requestKey ?: return
        // Only a listener registered on this same parentFragmentManager under the requestKey gets
        // the result; until one is started, only the latest result for that key is kept.
        parentFragmentManager.setFragmentResult(key, bundleOf(KEY_CLICK_RESULT to which))
    }
}
