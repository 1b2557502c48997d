package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import kotlinx.parcelize.Parcelize

/**
 * A dialog around one text field that the subclass builds. Confirming sends the text back to the
 * showing fragment: the result goes under [EditTextArgs.requestKey], the text under
 * [getResultKey].
 */
abstract class BaseEditTextDialog : AppCompatDialogFragment() {

    /**
     * @property editTextContent the text the field starts with (or [inputText])
     * @property hintRes the field's hint, shown as the title when there is no title
     */
    @Parcelize
    data class EditTextArgs(
        val requestKey: String,
        val title: String = "",
        val message: String = "",
        val editTextContent: String = "",
        @StringRes val positiveStringId: Int = R.string.confirm,
        @StringRes val negativeStringId: Int = R.string.cancel,
        @StringRes val hintRes: Int = 0,
        val inputText: String = "",
    ) : Parcelable

    abstract fun getArgs(): EditTextArgs

    /** The view holding the text field. */
    abstract fun createEditTextView(): View

    /** The text the user gave, as it is sent back. */
    abstract fun getInputText(): String

    /** The key the text is sent back under. */
    abstract fun getResultKey(): String

    /** The start text as the field shows it. */
    open fun formatTextContent(inputText: String): String = inputText

    /** The text the field starts with. */
    fun getEditTextValue(): String = getArgs().run { editTextContent.ifEmpty { inputText } }

    protected val editTextValue: String
        @JvmName("editTextValueOf") get() = getEditTextValue()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = getArgs()
        val builder = AlertDialog.Builder(requireContext())
        when {
            args.title.isNotEmpty() -> builder.setTitle(args.title)
            args.hintRes != 0 -> builder.setTitle(args.hintRes)
        }
        if (args.message.isNotEmpty()) builder.setMessage(args.message)
        return builder.setView(createEditTextView())
            .setPositiveButton(args.positiveStringId) { _, _ ->
                parentFragmentManager.setFragmentResult(args.requestKey, bundleOf(getResultKey() to getInputText()))
            }
            .setNegativeButton(args.negativeStringId, null)
            .create()
    }
}
