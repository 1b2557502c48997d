package com.lanmetro.base.ui.vrwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's 360-degree photo view. The tablet app holds the same view as
 * {@link com.zendavel.qfilehd.mediaplayer.PhotoVRView}; this name stands for it.
 */
public class PhotoVRView extends com.zendavel.qfilehd.mediaplayer.PhotoVRView {
    public PhotoVRView(Context context) {
        super(context);
    }

    public PhotoVRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
