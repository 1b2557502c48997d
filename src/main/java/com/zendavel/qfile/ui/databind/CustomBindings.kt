/*
 * Data binding adapters that map layout attributes onto view setters. Two attribute names,
 * onPasswordToggleClick and visibility, each have two adapters. Data binding picks between them by
 * the type of the bound expression. Every click attribute goes through setOnSingleClickListener,
 * which wraps the listener in SingleClickListener. The JvmName pins the class name that generated
 * binding code calls.
 */
@file:JvmName("CustomBindingsKt")
package com.zendavel.qfile.ui.databind

import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.ScrollingMovementMethod
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout
import com.lanmetro.base.uiv2.login.base.SingleClickListener

/**
 * A null listener clears the view's click listener instead of wrapping null.
 */
@BindingAdapter("onSingleClick")
fun setOnSingleClickListener(view: View, listener: View.OnClickListener?) {
    view.setOnClickListener(if (listener == null) null else SingleClickListener(listener))
}

@BindingAdapter("onSingleClickEvent")
fun setOnSingleClickEvent(view: View, handler: ClickHandler?) {
    // Calls through the open onClick, so a subclass such as EventClickHandler gets its override; a
    // null handler clears the listener.
    setOnSingleClickListener(view, handler?.let { h -> View.OnClickListener { h.onClick(it) } })
}

@BindingAdapter("onPasswordToggleClick")
fun setOnPaswordToggleClickListener(view: View, listener: View.OnClickListener?) {
    // The listener form behaves exactly like onSingleClick.
    setOnSingleClickListener(view, listener)
}

/** The toggle icon shows its "shown" state while the password is visible. */
@BindingAdapter("onPasswordToggleClick")
fun setOnPaswordToggleClickListener(view: View, isShowPassword: Boolean) {
    view.isSelected = isShowPassword
}

@BindingAdapter("visibility")
fun setVisibility(view: View, visible: Boolean) {
    // False gives GONE, so the view also gives up its layout space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shown only when there is text to show. */
@BindingAdapter("visibility")
fun setVisibility(view: View, text: CharSequence?) {
    // Null and empty text both hide the view.
    setVisibility(view, !text.isNullOrEmpty())
}

/** Starts the view's animated drawable while [play] holds, stops it otherwise. */
@BindingAdapter("playableDrawableState")
fun changePlayableDrawableState(view: View, play: Boolean) {
    // Picks the drawable that animates for each view kind. A drawable that isn't Animatable is
    // left alone.
    val drawable = when (view) {
        is ImageView -> view.drawable
        is ProgressBar -> view.indeterminateDrawable
        else -> view.background
    }
    (drawable as? Animatable)?.let { if (play) it.start() else it.stop() }
}

/** Shows the view and plays its animated drawable, or stops and hides it. */
@BindingAdapter("showAndPlay")
fun ImageView.setShowAndPlay(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
    changePlayableDrawableState(this, show)
}

@BindingAdapter("textResource")
fun setTextResource(view: TextView, resId: Int) {
    // Zero means no resource and clears the text rather than looking up resource 0.
    if (resId != 0) view.setText(resId) else view.text = ""
}

@BindingAdapter("spannText")
fun setSpannText(view: TextView, text: CharSequence?) {
    // A SPANNABLE buffer lets spans be changed on the text later.
    view.setText(text, TextView.BufferType.SPANNABLE)
}

@BindingAdapter("showPassword")
fun setTransformationMethod(view: TextView, showPassword: Boolean) {
    // HideReturnsTransformationMethod shows the characters plainly.
    view.transformationMethod = if (showPassword) HideReturnsTransformationMethod.getInstance()
    else PasswordTransformationMethod.getInstance()
    // Puts the cursor after the last character once the transformation changes.
    if (view is android.widget.EditText) view.setSelection(view.text.length)
}

@BindingAdapter("scrollable")
fun setTextViewScrollable(view: TextView, scrollable: Boolean) {
    // Null removes scrolling.
    view.movementMethod = if (scrollable) ScrollingMovementMethod() else null
}

@BindingAdapter("passwordToggleEnable")
fun setPasswordToggleEnable(view: TextInputLayout, enable: Boolean) {
    view.endIconMode = if (enable) TextInputLayout.END_ICON_PASSWORD_TOGGLE else TextInputLayout.END_ICON_NONE
}

@BindingAdapter("appCompactImageDrawable")
fun setAppCompactImageDrawable(view: ImageView, drawable: Drawable?) {
    view.setImageDrawable(drawable)
}

/** Widens the view's touch area by [pixel] on each side, through its parent's TouchDelegate. */
@BindingAdapter("increaseTouch")
fun increaseTouchInPixel(view: View, pixel: Float) {
    // A view whose parent isn't a View gets no larger touch area.
    val parent = view.parent as? View ?: return
    // Posted so it runs after layout, when getHitRect returns the view's real bounds rather than
    // an empty rect.
    parent.post {
        val rect = Rect()
        view.getHitRect(rect)
        val extra = pixel.toInt()
        // A negative inset grows the rect, and toInt truncates. For example, pixel 8.7 becomes 8,
        // so a 48x48 view gets a 64x64 touch area.
        rect.inset(-extra, -extra)
        // A parent holds a single TouchDelegate, so a second child using this on the same parent
        // replaces the first.
        parent.touchDelegate = TouchDelegate(rect, view)
    }
}

@BindingAdapter("select")
fun setSelect(view: View, selected: Boolean) {
    view.isSelected = selected
}
