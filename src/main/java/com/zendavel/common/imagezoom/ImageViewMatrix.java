package com.zendavel.common.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows its picture centred and fitted into the view, and lets the user zoom
 * it (pinch, or double tap between fitted and {@link #DOUBLE_TAP_SCALE}) and move it while
 * zoomed. {@link #getScale()} is the zoom over the fitted size, 1 when fitted.
 */
public class ImageViewMatrix extends ImageView {

    static final float MAX_SCALE = 4f;
    static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private boolean mFitToScreen = false;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewMatrix(Context context) {
        this(context, null);
    }

    public ImageViewMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1f) return false;
                mSuppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap(mScaleDetector.isInProgress());
                return true;
            }
        });
    }

    /** Whether a picture smaller than the view is enlarged to fit it (it is only ever shrunk otherwise). */
    public void setFitToScreen(boolean fitToScreen) {
        mFitToScreen = fitToScreen;
        resetBase();
    }

    /** The zoom over the fitted picture; 1 when not zoomed. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix != null) resetBase(); // null while ImageView's constructor sets android:src
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Called after a single tap; isScrolling when a pinch was going on. */
    protected void onSingleTap(boolean isScrolling) {
    }

    /** Called whenever the zoom changes. */
    protected void onZoomChanged(float scale) {
    }

    void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float old = getScale();
        if (scale == old) return;
        mSuppMatrix.postScale(scale / old, scale / old, focusX, focusY);
        if (scale == 1f) mSuppMatrix.reset();
        applyMatrix();
        onZoomChanged(scale);
    }

    private void resetBase() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        mBaseMatrix.reset();
        boolean zoomed = getScale() != 1f;
        mSuppMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            float scale = Math.min(vw / dw, vh / dh);
            if (!mFitToScreen) scale = Math.min(scale, 1f);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
        if (zoomed) onZoomChanged(1f);
    }

    /** Shows base x zoom, keeping a zoomed picture over the view's edges (or centred when smaller). */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            mDisplayMatrix.set(mBaseMatrix);
            mDisplayMatrix.postConcat(mSuppMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDisplayMatrix.mapRect(r);
            mSuppMatrix.postTranslate(edgeShift(r.left, r.right, getWidth()), edgeShift(r.top, r.bottom, getHeight()));
        }
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
