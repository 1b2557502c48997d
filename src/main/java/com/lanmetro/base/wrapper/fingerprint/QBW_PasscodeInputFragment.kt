/*
 * Builds the passcode screen in code and checks what is typed, with the mode read from the host
 * activity's intent on each access. The confirm button takes the typed digits, clears the field
 * and hands them to onEntered. Mode 1 keeps the first entry in firstEntry until a matching second
 * entry is stored through QBW_PasscodeUtil. Every other mode checks the entry through
 * QBW_PasscodeUtil. On success the activity's result is set to RESULT_OK and the activity
 * finishes.
 */
package com.lanmetro.base.wrapper.fingerprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanmetro.base.wrapper.R

/**
 * Passcode entry. Modes (the activity's "input_mode" extra): 1 sets a new passcode (typed twice,
 * the default: the settings switch passes no mode), 2 unlocks the app, 3 checks the passcode and
 * then opens the passcode settings.
 */
open class QBW_PasscodeInputFragment : Fragment() {

    companion object {
        const val REQUEST_CODE_PASSCODE_INPUT = 5001
        const val EXTRA_INPUT_MODE = "input_mode"
    }

    protected val mActivity: Activity get() = requireActivity()
    /**
     * Read again on each use: an intent without the extra, or no activity at all, gives 1, so a
     * plain launch sets a new passcode.
     */
    protected val mode: Int get() = activity?.intent?.getIntExtra(EXTRA_INPUT_MODE, 1) ?: 1
    protected val enableTouchId: Boolean get() = QBW_PasscodeUtil.isFingerprintEnabled(requireContext())
    protected val mAppName: String
        get() = requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString()

    /**
     * Null while mode 1 waits for its first entry; holds that entry until the second one matches
     * or differs.
     */
    private var firstEntry: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val title = TextView(ctx).apply { text = getString(R.string.passcode_lock); gravity = Gravity.CENTER }
        val input = EditText(ctx).apply {
            // Digits only, with the typed characters masked.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            gravity = Gravity.CENTER
        }
        val message = TextView(ctx).apply { gravity = Gravity.CENTER }
        val ok = Button(ctx).apply { text = getString(R.string.confirm) }
        ok.setOnClickListener {
            val code = input.text.toString()
            // The field is emptied before the entry is handled, so the confirm step and any retry
            // both start from an empty field.
            input.setText("")
            onEntered(code, message)
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(title)
            addView(input)
            addView(message)
            addView(ok)
        }
    }

    private fun onEntered(code: String, message: TextView) {
        // Checked before any mode, so a short entry such as "123" leaves firstEntry as it was.
        if (code.length < 4) {
            message.text = "≥ 4"
            return
        }
        when (mode) {
            1 -> {
                val first = firstEntry
                if (first == null) {
                    firstEntry = code
                    message.text = getString(R.string.confirm)
                } else if (first == code) {
                    QBW_PasscodeUtil.setPasscode(requireContext(), code)
                    mActivity.setResult(Activity.RESULT_OK)
                    mActivity.finish()
                } else {
                    // Both entries must be typed again: "1234" and then "1243" clears the first
                    // one.
                    firstEntry = null
                    message.text = getString(R.string.str_password_not_match)
                }
            }
            else -> {
                // Also false when no passcode is stored, since checkPasscode finds no hash to
                // compare.
                if (!QBW_PasscodeUtil.checkPasscode(requireContext(), code)) {
                    message.text = "✗"
                    return
                }
                // The result is set before either branch, so the caller sees RESULT_OK whether
                // settings open or the host is told.
                mActivity.setResult(Activity.RESULT_OK)
                if (mode == 3) {
                    startActivity(Intent(mActivity, QBW_PasscodeSettingActivity::class.java))
                } else {
                    notifyPasscodePass()
                }
                mActivity.finish()
            }
        }
    }

    /** Tells the hosting activity that the passcode was accepted. */
    protected fun notifyPasscodePass() {
        (activity as? QBW_PasscodeInputActivity)?.onPasscodePass()
    }
}
