/*
 * Marker annotation kept only in source and dropped at compile time.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ButtonIds
