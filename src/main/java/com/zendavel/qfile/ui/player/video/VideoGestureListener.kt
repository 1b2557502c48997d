package com.zendavel.qfile.ui.player.video

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import kotlin.math.abs

/**
 * Gestures over the video: a drag decides its direction at its start; a sideways drag reports its
 * whole length so far to [handleHorizontalScroll] (positive to the left), an upright drag changes
 * the brightness on the left half of the screen and the volume on the right half.
 */
open class VideoGestureListener(
    private val systemAdjustHelper: SystemAdjustHelper,
    private val activityCallback: () -> FragmentActivity
) : GestureDetector.SimpleOnGestureListener() {

    private enum class Direction { None, Horizontal, Vertical }

    private var direction = Direction.None

    override fun onDown(e: MotionEvent): Boolean {
        direction = Direction.None
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val start = e1 ?: return false
        if (direction == Direction.None) {
            direction = if (abs(distanceX) > abs(distanceY)) Direction.Horizontal else Direction.Vertical
        }
        val root = activityCallback().window.decorView
        when (direction) {
            Direction.Horizontal -> handleHorizontalScroll(start.x - e2.x)
            Direction.Vertical -> {
                val height = root.height.takeIf { it > 0 } ?: return true
                val ratio = distanceY / height
                if (start.x < root.width / 2f) systemAdjustHelper.adjustBrightness(ratio)
                else systemAdjustHelper.adjustVolume(ratio)
            }
            Direction.None -> {}
        }
        return true
    }

    /** [movedPx]: how far the finger went since the drag began, positive to the left. */
    open fun handleHorizontalScroll(movedPx: Float) {}

    /** The finger left the screen. */
    open fun onActionUp() {
        direction = Direction.None
    }
}
