/*
 * Holds either final text or a string resource with resource-id arguments, and resolves it only
 * once a Context is given. The Builder instead resolves at once and keeps its joined text.
 * toCharSequence prefers the text, gives an empty text for resource 0, keeps styling through
 * getText when there are no arguments, and otherwise turns each argument id into its string before
 * formatting. The create overloads are JvmStatic, so Java callers pick them by argument shape.
 */
package com.lanmetro.base.uiv2.common

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A text to show that can be held before there is a context: either ready text, or a string
 * resource whose format arguments are other string resources; [toString] resolves it.
 */
@Parcelize
class QBU_AndroidResourceString(
    private val text: CharSequence? = null,
    private val resId: Int = 0,
    private val formatArgRes: IntArray = IntArray(0),
) : Parcelable {

    fun toCharSequence(context: Context): CharSequence = text ?: when {
        resId == 0 -> ""
        // getText keeps the resource's styling spans, which the formatted branch below loses.
        formatArgRes.isEmpty() -> context.getText(resId)
        else -> context.getString(resId, *formatArgRes.map { context.getString(it) }.toTypedArray())
    }

    fun toString(context: Context): String = toCharSequence(context).toString()

    /** Joins texts and resolved resources into one text. */
    class Builder internal constructor() {
        private val sb = android.text.SpannableStringBuilder()

        fun append(text: CharSequence): Builder = apply { sb.append(text) }

        fun append(context: Context, resId: Int, vararg formatArgs: Any): Builder = apply {
            // An Int counts as a resource only when it names a string. For append(ctx,
            // R.string.total, 3, R.string.unit), the 3 fails the lookup and stays a number while
            // unit becomes its text.
            val args = formatArgs.map { if (it is Int && isStringRes(context, it)) context.getString(it) else it }
            sb.append(if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args.toTypedArray()))
        }

        fun build(): QBU_AndroidResourceString = QBU_AndroidResourceString(text = sb)

        private fun isStringRes(context: Context, id: Int): Boolean =
            runCatching { context.resources.getResourceTypeName(id) == "string" }.getOrDefault(false)
    }

    companion object {
        @JvmStatic
        fun create(text: CharSequence): QBU_AndroidResourceString = QBU_AndroidResourceString(text = text)

        @JvmStatic
        @JvmOverloads
        fun create(resId: Int, formatArgRes: IntArray = IntArray(0)): QBU_AndroidResourceString =
            QBU_AndroidResourceString(resId = resId, formatArgRes = formatArgRes)

        @JvmStatic
        fun create(resId: Int, argRes: Int): QBU_AndroidResourceString = create(resId, intArrayOf(argRes))

        @JvmStatic
        fun create(resId: Int, argRes1: Int, argRes2: Int): QBU_AndroidResourceString = create(resId, intArrayOf(argRes1, argRes2))

        /** Resolved at once with the context given. */
        @JvmStatic
        fun create(context: Context, resId: Int, vararg formatArgRes: Int): QBU_AndroidResourceString =
            create(QBU_AndroidResourceString(resId = resId, formatArgRes = formatArgRes).toCharSequence(context))

        @JvmStatic
        fun createBuilder(): Builder = Builder()
    }
}
