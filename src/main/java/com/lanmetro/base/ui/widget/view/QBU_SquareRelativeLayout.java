/*
 * Keeps a relative layout square by letting the width constraint decide both measured sides.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A relative layout kept square: its height follows its width. */
public class QBU_SquareRelativeLayout extends RelativeLayout {
    public QBU_SquareRelativeLayout(Context context) {
        super(context);
    }

    public QBU_SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped, so an exact 200-pixel width measures to 200 by 200 whatever
        // height the parent offers.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
