package com.lanmetro.common.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Thumbnails of local photos for thumbnail uploads: which files can have one, and a JPEG copy
 * whose longer side is the target size.
 */
public class QCL_PhotoThumbnailUtil {
    private static final String[] THUMBNAIL_EXTENSIONS = {"jpg", "jpeg", "png", "bmp", "gif", "webp"};

    /** True for a photo file (by its extension). */
    public static boolean canThumbnail(String filePath) {
        if (filePath == null)
            return false;
        int dot = filePath.lastIndexOf('.');
        if (dot < 0 || dot == filePath.length() - 1)
            return false;
        String extension = filePath.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : THUMBNAIL_EXTENSIONS) {
            if (e.equals(extension))
                return true;
        }
        return false;
    }

    /**
     * Writes a JPEG copy of the photo at srcPath to destPath, scaled down so that its longer side is
     * targetSize (a smaller photo keeps its size). False when the photo can't be read or written.
     */
    public static boolean make(Context context, String srcPath, String destPath, int targetSize) {
        if (srcPath == null || destPath == null || targetSize <= 0)
            return false;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0)
            return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= targetSize)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null)
            return false;
        float scale = (float) targetSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null)
            dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            dest.delete();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
