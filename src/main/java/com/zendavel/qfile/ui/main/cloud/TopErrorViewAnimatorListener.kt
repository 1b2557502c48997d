/*
 * Applies the stored top error settings through updateTopErrorView when an animation ends, then
 * restores the given view to full opacity.
 */
package com.zendavel.qfile.ui.main.cloud

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class TopErrorViewAnimatorListener constructor(
    private val view: View,
    private val fragment: ObjectBrowserFragment,
    private val titleRes: Int,
    private val hintRes: Int,
    private val iconRes: Int,
    private val showUi: Boolean,
    private val backgroundColorRes: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        updateTopErrorView(fragment, titleRes, hintRes, iconRes, showUi, backgroundColorRes)
        // Opacity is reset after the update, whatever alpha the animation left behind.
        view.alpha = 1f
    }
}
