package com.lanmetro.base.ui.vrwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a 360-degree video view. Google VR's video widget isn't served, so this is a plain
 * frame that a page can put the video surface in.
 */
public class VideoVRView extends FrameLayout {
    public VideoVRView(Context context) {
        super(context);
    }

    public VideoVRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
