/*
 * Scales a size down, keeping aspect ratio, so one chosen edge matches a target length, or returns
 * null when no downscale applies.
 */
package com.zendavel.qfile.common.ext

import com.zendavel.qfile.common.types.IntSize
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun IntSize.getScaledSize(targetSize: Int, scaleByShortEdge: Boolean = true): IntSize? {
    if (width <= 0 || height <= 0 || targetSize <= 0) {
        return null
    }

    val scalingSize = if (scaleByShortEdge) min(width, height) else max(width, height)
    // Never upscales. An edge equal to the target also yields null.
    if (scalingSize <= targetSize) {
        return null
    }

    // For 4000x3000 with target 1000 by short edge, the ratio is 1000/3000, giving 1333x1000 after
    // rounding.
    val scaleRatio = (targetSize.toFloat() / scalingSize)
    val scaledWidth = (width * scaleRatio).roundToInt()
    val scaledHeight = (height * scaleRatio).roundToInt()
    return IntSize.of(scaledWidth, scaledHeight)
}
