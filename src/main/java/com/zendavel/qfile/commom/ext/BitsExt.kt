package com.zendavel.qfile.commom.ext

import com.lanmetro.common.library.util.QCL_FirmwareParserUtil

/* Flag masks kept in one Int or Long (file categories, action masks, st_mode bits). */

fun addBits(value: Long, vararg bits: Long): Long = bits.fold(value) { acc, b -> acc or b }

fun addBits(value: Int, bits: IntArray): Int = bits.fold(value) { acc, b -> acc or b }

fun removeBits(value: Long, vararg bits: Long): Long = bits.fold(value) { acc, b -> acc and b.inv() }

/** Whether every bit of [bits] is set in [value]. */
fun hasBits(value: Int, bits: Int): Boolean = value and bits == bits

/** Whether every bit of the Long mask [bits] is set in [value]. */
fun hasBits(value: Int, bits: Long): Boolean = value.toLong() and bits == bits

/** The set bits of [value], lowest first, each as its own mask. */
fun toSingleBitList(value: Long): List<Long> =
    (0 until 64).map { 1L shl it }.filter { value and it != 0L }

/** Whether firmware [fw] is [minimum] or newer; an unknown firmware is not. */
fun isValidFW(fw: String?, minimum: String): Boolean =
    QCL_FirmwareParserUtil.validNASFWversion(minimum, fw)
