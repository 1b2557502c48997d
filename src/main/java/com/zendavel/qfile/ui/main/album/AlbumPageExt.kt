package com.zendavel.qfile.ui.main.album

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.reflect.full.createInstance

/** An arguments bundle holding these args under their class name, where the page reads them. */
inline fun <reified T : Parcelable> T.toArguments(): Bundle =
    Bundle().apply { putParcelable(T::class.java.name, this@toArguments) }

/** A new instance of the page [T], made through its no-argument constructor. */
inline fun <reified T : Fragment> createRefKtInstance(): T = T::class.createInstance()
