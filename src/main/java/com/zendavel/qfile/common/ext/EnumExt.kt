/*
 * Enum and list helpers: a name lookup that returns null instead of throwing, a cyclic step to the
 * next constant, and an adapter from a List to Enumeration.
 */
package com.zendavel.qfile.common.ext

import java.util.Enumeration
import java.util.NoSuchElementException

inline fun <reified T : Enum<T>> valueOf(type: String): T? {
    return try {
        java.lang.Enum.valueOf(T::class.java, type)
    } catch (e: Exception) {
        null
    }
}

@Suppress("unused")
inline fun <reified T : Enum<T>> T.next(): T {
    val values = enumValues<T>()
    // Wraps around; with three constants, the one at ordinal 2 returns the one at ordinal 0.
    return values[(this.ordinal + 1) % values.size]
}

fun <T> List<T>.toEnumeration(): Enumeration<T> {
    return object : Enumeration<T> {
        var count = 0
        override fun hasMoreElements(): Boolean {
            return count < this@toEnumeration.size
        }

        override fun nextElement(): T {
            if (count < this@toEnumeration.size) {
                return this@toEnumeration.get(count++)
            }
            throw NoSuchElementException("List enumeration asked for more elements than present")
        }
    }
}
