package com.zendavel.qfile.ui.main.filebrowser

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import com.zendavel.qfile.R

/**
 * Asks for the name of a new folder. The name, trimmed, goes back to the showing fragment as
 * "newFolderName" under the request key "newFolderName"; the confirm button stays off while the
 * name is empty or holds a character that a folder name can't.
 */
class CreateFolderDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(requireContext(), R.layout.input_string_edittext, null)
        val input = view.findViewById<EditText>(R.id.et_input)!!
        input.setHint(R.string.folder_name)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.new_folder)
            .setView(view)
            .setPositiveButton(R.string.confirm) { _, _ ->
                parentFragmentManager.setFragmentResult(KEY_NEW_FOLDER_NAME, bundleOf(KEY_NEW_FOLDER_NAME to input.text.toString().trim()))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positive.isEnabled = isValidName(input.text.toString())
            input.doAfterTextChanged { positive.isEnabled = isValidName(it.toString()) }
        }
        return dialog
    }

    companion object {
        const val KEY_NEW_FOLDER_NAME = "newFolderName"
        private val INVALID_CHARS = charArrayOf('/', '\\', ':', '*', '?', '"', '<', '>', '|')

        fun isValidName(name: String): Boolean {
            val trimmed = name.trim()
            return trimmed.isNotEmpty() && trimmed != "." && trimmed != ".." && trimmed.none { it in INVALID_CHARS }
        }
    }
}
