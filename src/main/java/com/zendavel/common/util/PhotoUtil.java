package com.zendavel.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/** Photo grid and thumbnail helpers of the older photo screens. */
public class PhotoUtil {

    /** Columns of the photo grid in portrait; landscape gets as many more as keep the cells the same size. */
    static final int PORTRAIT_COLUMNS = 3;

    public static int getGridNumber(Context context, boolean landscape) {
        if (!landscape) return PORTRAIT_COLUMNS;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (shortSide <= 0) return PORTRAIT_COLUMNS;
        return Math.max(PORTRAIT_COLUMNS, Math.round(PORTRAIT_COLUMNS * (float) longSide / shortSide));
    }

    /**
     * Decodes the image file scaled down by a power of two so that it is still at least
     * reqWidth x reqHeight; null when the file can't be decoded.
     */
    public static Bitmap decodeImageBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
