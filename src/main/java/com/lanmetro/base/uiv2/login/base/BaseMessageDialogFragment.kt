package com.lanmetro.base.uiv2.login.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A round dialog with a title, a message, an optional check box and confirm/cancel buttons; the
 * subclass says what the buttons do.
 */
abstract class BaseMessageDialogFragment : BaseRoundDialogFragment() {
    abstract val title: String
    abstract val message: String
    open val hasNegativeBtn: Boolean = true

    /** The check box's text; null shows no check box. */
    open val checkBoxMessage: String? = null

    abstract fun onConfirm(isChecked: Boolean)
    abstract fun onCancel()

    /** The dialog was closed by a touch outside it. */
    open fun onCancelledTouchOutside() {}

    /** True once a button or the back key closes the dialog, so that no touch outside is reported. */
    private var dismissFromClickOrBack = false

    fun setDismissFromClickOrBack(value: Boolean) {
        dismissFromClickOrBack = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = (20 * ctx.resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad / 2)
        }
        root.addView(TextView(ctx).apply {
            text = title
            textSize = 18f
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        })
        root.addView(TextView(ctx).apply {
            text = message
            setPadding(0, pad / 2, 0, pad / 2)
        })
        val check = CheckBox(ctx).apply {
            text = checkBoxMessage
            visibility = if (checkBoxMessage == null) View.GONE else View.VISIBLE
        }
        root.addView(check)
        val buttons = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        if (hasNegativeBtn) {
            buttons.addView(Button(ctx).apply {
                setText(android.R.string.cancel)
                setOnClickListener { onCancel() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        buttons.addView(Button(ctx).apply {
            setText(android.R.string.ok)
            setOnClickListener { onConfirm(check.isChecked) }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!dismissFromClickOrBack) onCancelledTouchOutside()
    }
}
