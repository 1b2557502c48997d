/*
 * A text-entry dialog built on BaseEditTextDialog. The factory wraps an EditTextArgs in the
 * arguments, getArgs reads it back, and the overridden hooks build the edit field, read its text
 * and name the result key. The field starts with editTextValue unchanged. After a delay the cursor
 * moves to the end and the keyboard opens.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard

class TextInputDialog: BaseEditTextDialog() {
    companion object {
        private const val ARG_TEXT_INPUT = "TextInput dialog argument"
        const val KEY_INPUT_TEXT = "user input text string"

        fun newInstance(editArgs: EditTextArgs): TextInputDialog {
            val args = Bundle().apply {
                putParcelable(ARG_TEXT_INPUT, editArgs)
            }
            return TextInputDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * The !! requires creation through newInstance; without that argument the call throws.
     */
    override fun getArgs(): EditTextArgs = requireArguments().getParcelable<EditTextArgs>(ARG_TEXT_INPUT)!!

    lateinit var editTextView: EditText
    override fun createEditTextView(): View {
        val inputView = View.inflate(requireContext(), R.layout.input_string_edittext, null)
        val edittext = inputView.findViewById<EditText>(R.id.et_input)!!
        edittext.setText(formatTextContent(editTextValue))
        // Runs 200 ms later, not during view creation. The selection puts the cursor after the
        // last character.
        edittext.postDelayed(
            {
                edittext.setSelection(editTextValue.length)
                showSoftwareKeyBoard(requireContext(), edittext)
            }, 200
        )
        // Kept so that getInputText can read the current text; reading it before this assignment
        // fails on the uninitialized lateinit.
        editTextView = edittext
        return inputView
    }

    override fun formatTextContent(inputText: String): String {
        // default string does not need any format
        return inputText
    }

    override fun getInputText(): String = editTextView.text.toString()
    override fun getResultKey(): String = KEY_INPUT_TEXT
}
