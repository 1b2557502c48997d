/*
 * A RecyclerView decoration that draws a rounded thumb at the right edge, with a touch listener
 * that lets the user drag it. Drawing and dragging use the same padding and trackLength, so the
 * thumb is placed and moved along the same span. A drag starts only with a press on the thumb and
 * ends on lift or cancel.
 */
package com.lanmetro.base.ui.widget.fastscroll;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thumb drawn at the list's end edge, placed by how far the list is scrolled; dragging it
 * scrolls the list to the same fraction.
 */
public class QBU_FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private final RecyclerView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private final float thumbHeight;
    private int paddingTop;
    private int paddingBottom;
    private boolean dragging;

    QBU_FastScroller(RecyclerView view, int color) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        thumbWidth = 6 * density;
        thumbHeight = 48 * density;
        paint.setColor(color);
        // Building the scroller attaches it to the list, and no other call is needed.
        view.addItemDecoration(this);
        view.addOnItemTouchListener(this);
    }

    /** Keeps the thumb's track clear of bars drawn over the list. */
    public void setPadding(int top, int bottom) {
        paddingTop = top;
        paddingBottom = bottom;
        view.invalidate();
    }

    private float trackLength() {
        // This is the span the thumb's top can travel: a height of 1000 px, bottom padding of 100
        // and a thumb of 96 (density 2) give 804.
        return view.getHeight() - paddingTop - paddingBottom - thumbHeight;
    }

    /** How far the list is scrolled, from 0 to 1; -1 when it doesn't scroll. */
    float scrollFraction() {
        int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
        if (range <= 0) return -1;
        // Range 3000, extent 1000 and offset 500 give 500/2000 = 0.25.
        return Math.min(1f, Math.max(0f, view.computeVerticalScrollOffset() / (float) range));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float fraction = scrollFraction();
        if (fraction < 0) return;
        float top = paddingTop + trackLength() * fraction;
        float right = parent.getWidth();
        c.drawRoundRect(new RectF(right - thumbWidth, top, right, top + thumbHeight), thumbWidth / 2, thumbWidth / 2, paint);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Only a press within four thumb widths of the right edge and inside the thumb's height
        // starts a drag. dragging then stays set for the rest of the gesture, so the list passes
        // later events here.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && scrollFraction() >= 0
                && e.getX() >= rv.getWidth() - thumbWidth * 4) {
            float top = paddingTop + trackLength() * scrollFraction();
            dragging = e.getY() >= top && e.getY() <= top + thumbHeight;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            return;
        }
        float length = trackLength();
        if (length <= 0) return;
        // Keeps the finger at the thumb's middle: y 500, top padding 0, a thumb of 96 and a track
        // of 804 give (500-48)/804 ≈ 0.56.
        float fraction = Math.min(1f, Math.max(0f, (e.getY() - paddingTop - thumbHeight / 2) / length));
        int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
        // Scrolls by the gap between the target and the current offset: 0.5622 of range 2000 is
        // 1124, and minus offset 500 this scrolls 624.
        rv.scrollBy(0, Math.round(range * fraction) - rv.computeVerticalScrollOffset());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Light thumb for dark lists (style 1), dark thumb otherwise. */
    static int colorOf(int uiStyle) {
        // Any style other than 1 gets the dark thumb.
        return uiStyle == 1 ? Color.argb(0xCC, 0xFF, 0xFF, 0xFF) : Color.argb(0x99, 0x42, 0x42, 0x42);
    }
}
