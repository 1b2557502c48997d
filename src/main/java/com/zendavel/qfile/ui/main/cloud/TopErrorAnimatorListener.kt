/*
 * Defers a top error view update until an animation ends. It then passes the stored title, hint,
 * icon, show flag and background colour resources to updateTopErrorView.
 */
package com.zendavel.qfile.ui.main.cloud

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class TopErrorAnimatorListener constructor(
    private val fragment: ObjectBrowserFragment,
    private val titleRes: Int,
    private val hintRes: Int,
    private val iconRes: Int,
    private val showUi: Boolean,
    private val backgroundColorRes: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        updateTopErrorView(fragment, titleRes, hintRes, iconRes, showUi, backgroundColorRes)
    }
}
