package com.zendavel.qfile.common.ext

import android.content.Context
import android.view.View

/** The two-argument form of [Context.showSoftwareKeyBoard] that the input dialogs call. */
fun showSoftwareKeyBoard(context: Context, view: View) = context.showSoftwareKeyBoard(view)
