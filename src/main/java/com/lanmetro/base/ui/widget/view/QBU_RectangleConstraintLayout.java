/*
 * Makes a constraint layout square by measuring it against its width constraint for both sides.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A constraint layout kept square: its height follows its width. */
public class QBU_RectangleConstraintLayout extends ConstraintLayout {
    public QBU_RectangleConstraintLayout(Context context) {
        super(context);
    }

    public QBU_RectangleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_RectangleConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec stands in for the height spec, so an exact 300-pixel width yields 300
        // pixels tall and the parent's height constraint is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
