// Stand-in for Google VR SDK's VrPanoramaView (com.google.vr:sdk-panowidget, not served). Without
// a VR renderer the panorama is shown flat: a mono image whole, a stereo (over-under) image by its
// top half, the left eye.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.common.VrWidgetView;

public class VrPanoramaView extends VrWidgetView {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private final ImageView imageView;

    public VrPanoramaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        getInnerWidgetView().addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        eventListener = listener;
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (eventListener != null) eventListener.onLoadError("No image");
            return;
        }
        Bitmap shown = bitmap;
        if (options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER && bitmap.getHeight() >= 2) {
            shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
        }
        imageView.setImageBitmap(shown);
        if (eventListener != null) eventListener.onLoadSuccess();
    }
}
