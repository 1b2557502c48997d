package com.lanmetro.common.library.datastruct;

import android.os.Environment;

import java.io.File;

/** Files and folders on the device's shared storage, named by their path under its root. */
public class QCL_FileController {

    private static File resolve(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    public static boolean isFileExist(String relativePath) {
        return resolve(relativePath).exists();
    }

    /** Makes the folder and any missing parents; true when it exists afterwards. */
    public static boolean mkdir(String relativePath) {
        File dir = resolve(relativePath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
