/*
 * Hides and restores the second row of login buttons as the form scrolls inside a
 * CoordinatorLayout. On the first vertical nested scroll, it looks up the row's Group and buttons
 * and pads the scroll view so the bottom button block does not cover its end. After that, it fades
 * the three buttons out while the user scrolls toward the end of the form and back in while
 * scrolling toward the start. The Group's visibility follows each fade.
 */
package com.zendavel.qfile.ui.login.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import com.zendavel.qfile.R

class LoginInputBottomButtonsScrollBehavior(
    context: Context, attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * Null until the first onStartNestedScroll, and it also serves as the flag that the one-time
     * lookup has run. If this id is not found, the whole lookup repeats on the next scroll start.
     */
    private var secondLineGroup: Group? = null
    private var scanQrCode:View? = null
    private var loginWthQnapId:View? = null
    private var loginQidInfo:View? = null

    /**
     * Only these three views have their alpha animated; the Group itself changes only its
     * visibility.
     */
    private var groupViewList:List<View?>? = null
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        if (secondLineGroup == null) {

            secondLineGroup = coordinatorLayout.findViewById(R.id.group_second_line)

            scanQrCode = coordinatorLayout.findViewById(R.id.btn_scan_qrcode)
            loginWthQnapId = coordinatorLayout.findViewById(R.id.btn_login_with_qnap_id)
            loginQidInfo = coordinatorLayout.findViewById(R.id.iv_qid_login_info)

            groupViewList = listOf(scanQrCode, loginWthQnapId, loginQidInfo)

            val buttonParent = coordinatorLayout.findViewById<View>(R.id.cl_button_groups)
            val buttonGroupHeight = buttonParent?.height ?: 0
            // A height of 0 means the block has not been laid out yet. Padding is then skipped
            // and, once the Group has been found, never retried.
            if (buttonGroupHeight > 0) {
                // 要对ns的进行padding, 要不然显示不完整
                val ns = coordinatorLayout.findViewById<View>(R.id.ns_input_server)
                ns.updatePadding(bottom = buttonGroupHeight)
            }
        }
        // Infix and binds tighter than !=, so this tests only the vertical bit of axes;
        // horizontal-only scrolls are not followed.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
        // A positive dyConsumed (scrolling toward the end) hides the row, a negative one brings it
        // back, and 0 changes nothing. The visibility checks stop a second fade in the same
        // direction once the Group is already in that state.
        if (secondLineGroup != null) {
            if (dyConsumed > 0 && secondLineGroup != null && secondLineGroup?.visibility==View.VISIBLE){
                fadeInOutSecondLine(false)
            }else if (dyConsumed < 0 && secondLineGroup != null && secondLineGroup?.visibility == View.GONE){
                fadeInOutSecondLine(true);
            }
        }
    }

    private fun fadeInOutSecondLine(fadeIn: Boolean) {
        // Each animator is given only an end value, so it starts from the view's current alpha and
        // a fade started mid-way continues from where the last one stopped.
        val alpha = mutableListOf<Animator>()
        groupViewList?.filterNotNull()?.forEach {
            ObjectAnimator.ofFloat(it, "alpha", if (fadeIn) 1F else 0F).let { animator ->
                alpha.add(animator)
            }
        }
        AnimatorSet().apply {
            playTogether(alpha)
            // 200 ms, shared by all three views since they play together.
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // A fade-out hides the group only when the animation ends, and a fade-in shows
                    // it before starting, so the checks in onNestedScroll see the latest fade.
                    secondLineGroup?.visibility = if (fadeIn) View.VISIBLE else View.GONE
                }
            })
            if (fadeIn) secondLineGroup?.visibility = View.VISIBLE
            start()
        }
    }

}
