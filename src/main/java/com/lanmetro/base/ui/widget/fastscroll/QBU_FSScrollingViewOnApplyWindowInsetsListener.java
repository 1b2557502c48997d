/*
 * Adds the window's left, right and bottom system insets to a view's padding, and passes the same
 * top and bottom to a fast scroller's track.
 */
package com.lanmetro.base.ui.widget.fastscroll;

import android.view.View;
import android.view.WindowInsets;

/** Pads a list by the system bars' insets, and its fast scroller's track with it. */
public class QBU_FSScrollingViewOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    private final QBU_FastScroller fastScroller;

    public QBU_FSScrollingViewOnApplyWindowInsetsListener(View view, QBU_FastScroller fastScroller) {
        // Keeps the padding from construction so that each insets pass adds to it rather than to
        // padding already widened.
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
        this.fastScroller = fastScroller;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // With an original bottom of 8 px and a bottom inset of 48 px, the bottom padding becomes
        // 56 px; the top inset is not added.
        view.setPadding(paddingLeft + insets.getSystemWindowInsetLeft(), paddingTop,
                paddingRight + insets.getSystemWindowInsetRight(), paddingBottom + insets.getSystemWindowInsetBottom());
        if (fastScroller != null) fastScroller.setPadding(paddingTop, paddingBottom + insets.getSystemWindowInsetBottom());
        return insets;
    }
}
