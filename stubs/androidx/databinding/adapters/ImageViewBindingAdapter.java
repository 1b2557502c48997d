/*
 * Stand-in for the androidx data-binding adapters (androidx.databinding:databinding-adapters, not
 * served): the ImageView members that the generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
