package com.zendavel.qfile.ui.action

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.CreatedLink

/** Small helpers the file-action screens share. */
object ActionHelper {

    /** Whether [link] is already one of [links]. */
    fun checkCreatedConflict(links: List<CreatedLink>, link: String): Boolean = links.any { it.link == link }

    fun setClipBoardText(text: String) {
        val clipboard = QfileApplication.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    /**
     * The password field starts masked; [toggle] shows or hides it, keeping the caret at the end,
     * and [isShowPassword] holds the state.
     */
    fun setPasswordComponent(isShowPassword: MutableLiveData<Boolean>, editText: EditText, toggle: TextView) {
        fun apply(show: Boolean) {
            editText.transformationMethod =
                if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            toggle.setText(if (show) R.string.hide else R.string.show)
            editText.setSelection(editText.text.length)
        }
        apply(isShowPassword.value == true)
        toggle.setOnClickListener {
            val show = isShowPassword.value != true
            isShowPassword.value = show
            apply(show)
        }
    }
}
