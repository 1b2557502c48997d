/*
 * Reads screen and theme sizes from the Android resources and display, converts
 * density-independent units to pixels, pads a layout for the navigation bar and draws drawables
 * into bitmaps. Every method is static and keeps no state, so they can be called in any order.
 * Each one reads the current configuration at the moment it is called.
 */
package com.lanmetro.common.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/** Screen sizes and unit conversion. */
public class QCL_ScreenUtil {

    /** One of Configuration.SCREENLAYOUT_SIZE_*. */
    public static int getScreenLayoutSize(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other flags packed into
        // it, so the result can be compared directly with the SCREENLAYOUT_SIZE constants.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** {width, height} in pixels. */
    @SuppressWarnings("deprecation")
    public static int[] getScreenSize(WindowManager windowManager) {
        // getDefaultDisplay and getMetrics are deprecated, hence the suppression on this method.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int convertDipToPixels(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. For
        // example, 10dp at density 2.625 is 26.25, plus 0.5 is 26.75, which casts to 26. 2dp at
        // density 1.75 is 3.5, plus 0.5 is 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // The height comes from the framework's own dimen resource, looked up by name.
        // getIdentifier returns 0 when there is no such resource, so the method then returns 0
        // instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // The third argument true makes resolveAttribute follow references, so tv.data holds the
        // packed dimension. A theme without actionBarSize gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Keeps the layout clear of a navigation bar shown at the right (landscape) or bottom. */
    public static void changeMarginRightBottomForNavigationBar(Activity activity, ViewGroup layout) {
        // Only layout params that carry margins can be adjusted; a layout with any other kind is
        // left untouched.
        if (!(layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int navBar = id > 0 ? res.getDimensionPixelSize(id) : 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // Each call sets only one margin: the right one in landscape, the bottom one in any other
        // orientation. The other margin keeps its earlier value, so after a rotation a margin set
        // by an earlier call stays in place.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) lp.rightMargin = navBar;
        else lp.bottomMargin = navBar;
        // Setting the params back makes the view request a new layout, which is what makes the new
        // margin take effect.
        layout.setLayoutParams(lp);
    }

    /** The drawable (a vector or any other) drawn into a bitmap of its own size; null when it can't be loaded. */
    public static Bitmap getBitmapWithSVGDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) return null;
        // A drawable with no intrinsic size reports -1. Clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size; such a drawable then yields a 1×1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable draws into its default empty bounds
        // and the bitmap stays blank.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
