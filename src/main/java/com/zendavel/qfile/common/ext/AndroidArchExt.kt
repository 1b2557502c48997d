/*
 * Small Android extensions: exposing MutableLiveData as read-only LiveData, reading a dimension
 * attribute, showing the soft keyboard, and reading a Parcelable from a Bundle through
 * BundleCompat.
 */
package com.zendavel.qfile.common.ext

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.toLiveData(): LiveData<T> {
    return this
}

@Suppress("unused")
fun Context.getAttrInPixel(attr: Int): Int {
    val value = TypedValue()
    val attrArray = intArrayOf(attr)
    val typedArray = obtainStyledAttributes(value.data, attrArray)
    // Gives -1 when the attribute has no dimension value; the typed array is recycled before
    // returning.
    val result = typedArray.getDimensionPixelSize(0, -1)
    typedArray.recycle()
    return result
}

/**
 * Does nothing if the input method service is not an InputMethodManager.
 */
fun Context.showSoftwareKeyBoard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, 0)
}


inline fun <reified T : Parcelable> Bundle.getParcelableCompat(key: String): T? {
    return BundleCompat.getParcelable(this, key, T::class.java)
}
