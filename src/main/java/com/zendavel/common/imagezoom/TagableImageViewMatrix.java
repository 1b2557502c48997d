/*
 * Passes the base view's two hooks on to optional listeners. Each zoom change reaches the
 * OnZoomChangeListener with the new scale, and each confirmed single tap reaches the
 * PostOnTouchListener. While a listener is unset (null), its event is dropped.
 */
package com.zendavel.common.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/** An {@link ImageViewMatrix} that tells listeners of zoom changes and single taps. */
public class TagableImageViewMatrix extends ImageViewMatrix {

    public interface OnZoomChangeListener {
        void onZoomChange(float scale);
    }

    public interface PostOnTouchListener {
        void onSingleTabConfirm(boolean isScrolling, boolean isInZoom);
    }

    private OnZoomChangeListener mZoomListener;
    private PostOnTouchListener mPostOnTouchListener;

    public TagableImageViewMatrix(Context context) {
        super(context);
    }

    public TagableImageViewMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomScaleChangeListener(OnZoomChangeListener listener) {
        mZoomListener = listener;
    }

    public void setPostOnTouchListener(PostOnTouchListener listener) {
        mPostOnTouchListener = listener;
    }

    @Override
    protected void onZoomChanged(float scale) {
        if (mZoomListener != null) mZoomListener.onZoomChange(scale);
    }

    @Override
    protected void onSingleTap(boolean isScrolling) {
        // isInZoom is true whenever the scale differs from the fitted 1; zoomTo never lets it fall
        // below 1, so this means zoomed in.
        if (mPostOnTouchListener != null) mPostOnTouchListener.onSingleTabConfirm(isScrolling, getScale() != 1f);
    }
}
