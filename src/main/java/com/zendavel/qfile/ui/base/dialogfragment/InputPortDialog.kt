/*
 * Asks the user for a port number in an edit-text dialog built on BaseEditTextDialog. newInstance
 * packs the arguments into a bundle, and getArgs reads them back under the same keys.
 * createEditTextView builds the input field and prefills it with the value clamped by
 * formatTextContent. A text watcher enables the positive button only while the field is non-empty,
 * and results are reported under INPUT_PORT.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showSoftwareKeyBoard
import kotlin.reflect.full.createInstance

class InputPortDialog : BaseEditTextDialog() {
    
    override fun getArgs(): EditTextArgs {
        // Keys must match those written in newInstance, and a missing string key throws through
        // !!.
        return requireArguments().run {
            EditTextArgs(
                requestKey = getString("requestKey")!!,
                title = getString("title")!!,
                message = getString("message")!!,
                editTextContent = getString("editTextContent")!!,
                positiveStringId = getInt("positiveStringId"),
                negativeStringId = getInt("negativeStringId")
            )
        }
    }

    /**
     * Assigned in createEditTextView, so getInputText works only after that view is built.
     */
    lateinit var editTextView: EditText

    override fun getInputText(): String = editTextView.text?.toString() ?: ""
    
    override fun createEditTextView(): View {
        return View.inflate(requireContext(), R.layout.input_port_edittext, null).apply {
            editTextView = findViewById<EditText>(R.id.et_input)!!.apply {
                setText(formatTextContent(getEditTextValue()))
                
                // Waits 200 ms before moving the cursor to the end and opening the keyboard.
                postDelayed({
                    setSelection(getEditTextValue().length)
                    showSoftwareKeyBoard(requireContext(), this)
                }, 200)

                addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
                            ?.run {
                                // Elvis binds before >, so empty or null text gives 0, which
                                // disables the button and greys it.
                                isEnabled = s?.toString()?.length ?: 0 > 0
                                if (isEnabled) {
                                    setTextColor(context.getColor(R.color.app_color))
                                } else {
                                    setTextColor(context.getColor(R.color.dn_textColorDisable))
                                }
                            }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
        }
    }
    override fun formatTextContent(inputText: String): String {
        // Keeps values in 0..65535 and falls back to 80, so "8080" gives "8080", while "70000" or
        // "abc" give "80".
        val re = inputText.toIntOrNull()?.takeIf { it >= 0 && it < 65536 }?:80
        return "$re"
    }
    
    override fun getResultKey(): String {
        return INPUT_PORT
    }
    
    companion object {
        const val INPUT_PORT = "input port"
        fun newInstance(
            requestKey: String = "",
            title: String="",
            message: String = "",
            portInt: Int,
            @StringRes positiveStringId: Int = R.string.confirm,
            @StringRes negativeStringId: Int = R.string.cancel
        ): InputPortDialog {
            // Out-of-range ports such as 70000 or -1 are stored as "0", which formatTextContent
            // then keeps as "0".
            val contentText = portInt.takeIf { it >= 0 && it < 65536 }?.toString() ?: "0"
            // Created reflectively through the no-argument constructor, and the arguments are
            // attached at once.
            return InputPortDialog::class.createInstance().apply {
                arguments = bundleOf(
                    "requestKey" to requestKey,
                    "title" to title,
                    "message" to message,
                    "editTextContent" to contentText,
                    "positiveStringId" to positiveStringId,
                    "negativeStringId" to negativeStringId
                )
            }
        }
    }
}
