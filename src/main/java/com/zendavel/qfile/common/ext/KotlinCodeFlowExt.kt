/*
 * Small extensions that run a lambda only when a Boolean is true or when a value is null.
 */
package com.zendavel.qfile.common.ext

fun <T> Boolean?.ifTrue(supplier: () -> T): T? {
 if (this == true) {
     return supplier()
 }
 return null
}

fun <T> T?.otherwise(action: () -> T): T? = if (this == null) action() else this

fun <T> Boolean.then(action: () -> T): T? = if (this) action() else null
