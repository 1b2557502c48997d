package com.zendavel.qfile.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.zendavel.qfile.R

/** Small view helpers for the Java list and setting screens. */
object UtilsUi {

    /** Joins the texts; each with a colour resource is drawn in that colour, a null one plainly. */
    @JvmStatic
    fun createDifferentColorText(context: Context, list: List<*>): CharSequence {
        val sb = SpannableStringBuilder()
        for (p in list.filterIsInstance<Pair<*, *>>()) {
            val start = sb.length
            sb.append(p.first as? String ?: "")
            val color = p.second as? Int ?: continue
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    /** The drawable, already running when it is animated (a spinner). */
    @JvmStatic
    fun getAnimationSvgDrawable(context: Context, resId: Int): Drawable? =
        AppCompatResources.getDrawable(context, resId)?.also { (it as? Animatable)?.start() }

    /** Checked radio buttons in the main blue, unchecked ones in the disabled text colour. */
    @JvmStatic
    fun getRadioButtonGeneralColorStateList(context: Context): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(ContextCompat.getColor(context, R.color.dn_mainBlue), ContextCompat.getColor(context, R.color.qbu_textColorDisable))
    )

    /** [text] with every case-blind match of [keyword] in bold blue. */
    @JvmStatic
    fun highlightText(text: String, keyword: String?): SpannableString {
        val span = SpannableString(text)
        if (keyword.isNullOrEmpty()) return span
        var from = text.indexOf(keyword, ignoreCase = true)
        while (from >= 0) {
            val end = from + keyword.length
            span.setSpan(ForegroundColorSpan(HIGHLIGHT_COLOR), from, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), from, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            from = text.indexOf(keyword, end, ignoreCase = true)
        }
        return span
    }

    private const val HIGHLIGHT_COLOR = 0xFF1A73E8.toInt()

    /** Greys out the text views [ids] under [root] with [colorRes] and makes them unclickable. */
    @JvmStatic
    fun setTextViewDisable(context: Context, root: View?, ids: IntArray, colorRes: Int) =
        setTextViewState(context, root, ids, colorRes, false)

    /** Gives the text views [ids] under [root] the colour [colorRes] and makes them clickable. */
    @JvmStatic
    fun setTextViewEnable(context: Context, root: View?, ids: IntArray, colorRes: Int) =
        setTextViewState(context, root, ids, colorRes, true)

    private fun setTextViewState(context: Context, root: View?, ids: IntArray, colorRes: Int, enable: Boolean) {
        val color = ContextCompat.getColor(context, colorRes)
        for (id in ids) {
            val v = root?.findViewById<View>(id) ?: continue
            (v as? TextView)?.setTextColor(color)
            v.isEnabled = enable
        }
    }

    @JvmStatic
    fun setViewVisibility(root: View?, ids: IntArray, visibility: Int) {
        for (id in ids) root?.findViewById<View>(id)?.visibility = visibility
    }
}
