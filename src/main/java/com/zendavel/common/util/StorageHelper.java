package com.zendavel.common.util;

import android.os.Environment;

import com.lanmetro.common.library.sdcard.QCL_StorageHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The older screens' storage lookup, without a Context: the primary external storage and the
 * volumes mounted under /storage. {@link QCL_StorageHelper} is the Context-based form.
 */
public class StorageHelper {

    /** The storage roots found by the last {@link #determineStorageOptions()}, primary first. */
    public static String[] mPaths = new String[0];

    public static void determineStorageOptions() {
        ArrayList<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) paths.add(primary.getAbsolutePath());
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File v : volumes) {
                String name = v.getName();
                if (v.isDirectory() && v.canRead() && !"self".equals(name) && !"emulated".equals(name)
                        && !paths.contains(v.getAbsolutePath())) {
                    paths.add(v.getAbsolutePath());
                }
            }
        }
        mPaths = paths.toArray(new String[0]);
    }

    public static boolean canWrite(String folderPath) {
        return QCL_StorageHelper.canWrite(null, folderPath);
    }
}
