/*
 * Rescales its drawable with a fresh image matrix each time the frame is set, using a uniform
 * scale and no translation, so the picture's top-left corner stays put.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that fills its width and crops the picture's bottom, keeping its top. */
public class QBU_TopCropImageView extends AppCompatImageView {
    public QBU_TopCropImageView(Context context) {
        this(context, null);
    }

    public QBU_TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QBU_TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Matrix scale type makes the view draw with the matrix built in setFrame instead of
        // fitting the image itself.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int w = r - l - getPaddingLeft() - getPaddingRight();
            int h = b - t - getPaddingTop() - getPaddingBottom();
            // The larger ratio covers the whole area: a 100x200 drawable in a 300x300 box scales
            // by 3 to 300x600, and the lower 300 pixels fall outside.
            float scale = Math.max((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            setImageMatrix(m);
        }
        return changed;
    }
}
