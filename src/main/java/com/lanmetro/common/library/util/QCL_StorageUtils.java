package com.lanmetro.common.library.util;

import android.content.Context;

import java.io.File;
import java.util.List;

/** The app's own folders in internal storage, and the move of older data there from external storage. */
public class QCL_StorageUtils {

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** A folder below the files folder (made if missing); an empty or null name is the files folder. */
    public static File getInternalFilesDir(Context context, String name) {
        return subDir(context.getFilesDir(), name);
    }

    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getInternalCacheDir(Context context, String name) {
        return subDir(context.getCacheDir(), name);
    }

    private static File subDir(File base, String name) {
        if (name == null || name.isEmpty()) return base;
        File dir = new File(base, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * Moves what the app kept in its external files and cache folders into the internal ones, except
     * the entries named in excludedNames; an entry already present inside is left where it is.
     */
    public static void migrateFilesAndCacheDirsFromExternalToInternal(Context context, List<String> excludedNames) {
        move(context.getExternalFilesDir(null), context.getFilesDir(), excludedNames);
        move(context.getExternalCacheDir(), context.getCacheDir(), excludedNames);
    }

    private static void move(File from, File to, List<String> excludedNames) {
        if (from == null || to == null) return;
        File[] children = from.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (excludedNames != null && excludedNames.contains(child.getName())) continue;
            File target = new File(to, child.getName());
            if (!target.exists() && !child.renameTo(target)) {
                copyThenDelete(child, target);
            }
        }
    }

    private static void copyThenDelete(File src, File dst) {
        boolean copied = false;
        try {
            if (src.isDirectory()) {
                org.apache.commons.io.FileUtils.copyDirectory(src, dst);
                copied = true;
                org.apache.commons.io.FileUtils.deleteDirectory(src);
            } else {
                org.apache.commons.io.FileUtils.copyFile(src, dst);
                copied = true;
                src.delete();
            }
        } catch (java.io.IOException ignored) {
            if (!copied) org.apache.commons.io.FileUtils.deleteQuietly(dst);
        }
    }
}
