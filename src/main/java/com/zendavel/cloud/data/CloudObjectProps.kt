/*
 * Exposes CloudObject's getType, getAttrs, getCategory and getDefaultIconRes functions as Kotlin
 * properties that simply call them.
 */
@file:JvmName("CloudObjectProps")

package com.zendavel.cloud.data

import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.Type

/** Property forms of the CloudObjectExtKt accessors. */
val CloudObject.type: Type
    get() = getType()

val CloudObject.attrs: Attrs?
    get() = getAttrs()

val CloudObject.category: Int
    get() = getCategory()

val CloudObject.defaultIconRes: Int
    get() = getDefaultIconRes()
