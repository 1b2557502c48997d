/*
 * Member-style forms of the mask helpers; for example, 0b111.removeBits(0b010) gives 0b101.
 * Several forms delegate to the same-package top-level functions, and @JvmName fixes the class
 * name that Java callers see.
 */
@file:JvmName("BitsReceiverExtKt")

package com.zendavel.qfile.commom.ext

fun Long.addBits(vararg bits: Long): Long = bits.fold(this) { acc, b -> acc or b }

fun Int.addBits(vararg bits: Int): Int = addBits(this, bits)

fun Long.removeBits(vararg bits: Long): Long = bits.fold(this) { acc, b -> acc and b.inv() }

fun Int.removeBits(vararg bits: Int): Int = bits.fold(this) { acc, b -> acc and b.inv() }

fun Int.hasBits(bits: Int): Boolean = hasBits(this, bits)

fun Long.toSingleBitList(): List<Long> = toSingleBitList(this)

/** Whether this firmware is [minimum] or newer. */
fun String?.isValidFW(minimum: String): Boolean = isValidFW(this, minimum)
