package com.lanmetro.base.ui.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A view pager whose swiping can be switched off, for pages that need the drag themselves (a zoomed photo). */
public class QBU_ViewPager extends ViewPager {
    private boolean swipeDisabled;

    public QBU_ViewPager(Context context) {
        super(context);
    }

    public QBU_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True: the pager leaves drags to its page and doesn't turn pages by swiping. */
    public void disableParentSwipeControl(boolean disable) {
        swipeDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeDisabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeDisabled && super.onTouchEvent(ev);
    }
}
