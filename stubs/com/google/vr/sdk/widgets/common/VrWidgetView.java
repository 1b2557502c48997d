// Stand-in for Google VR SDK's VrWidgetView (com.google.vr:sdk-common, not served). No VR renderer
// exists here: the widget shows its content flat, keeps its display mode, and reports both to its
// listener. Its inner view, sensors helper and buttons are the members the app reaches.
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class VrWidgetView extends FrameLayout {
    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_MONO = 2;
        public static final int FULLSCREEN_STEREO = 3;
    }

    private final FrameLayout innerWidgetView;
    private final TrackingSensorsHelper sensorsHelper;
    private final ImageButton fullscreenBackButton;
    private final ImageButton settingsButton;
    private int displayMode = DisplayMode.EMBEDDED;
    protected VrEventListener eventListener;

    public VrWidgetView(Context context) {
        super(context);
        innerWidgetView = new FrameLayout(context);
        addView(innerWidgetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sensorsHelper = new TrackingSensorsHelper(context.getPackageManager());
        fullscreenBackButton = new ImageButton(context);
        settingsButton = new ImageButton(context);
        setOnClickListener(v -> {
            if (eventListener != null) eventListener.onClick();
        });
    }

    protected FrameLayout getInnerWidgetView() {
        return innerWidgetView;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int newDisplayMode) {
        if (newDisplayMode == displayMode) return;
        displayMode = newDisplayMode;
        if (eventListener != null) eventListener.onDisplayModeChanged(newDisplayMode);
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        innerWidgetView.removeAllViews();
    }
}
