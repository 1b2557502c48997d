package com.lanmetro.common.library.sdcard;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.List;

/** The device's storage roots (internal first, then removable volumes) and their sizes. */
public class QCL_StorageHelper {

    /** Name prefix of the probe files that {@link #canWrite} creates and removes. */
    public static final String DUMMY_PREFIX = ".qcl_write_probe_";

    private static String[] sPaths = new String[0];

    /** Looks up the mounted volumes again; {@link #getPaths()} returns them afterwards. */
    public static void determineStorageOptions(Context context) {
        List<QCL_StorageInfo> infos = QCL_SAFFunc.getStorageInfo(context);
        String[] paths = new String[infos.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = infos.get(i).mAbsolutePath;
        sPaths = paths;
    }

    public static String[] getPaths() {
        return sPaths;
    }

    /** The internal root (primary true) or the first removable volume's root ("" when none). */
    public static String getSDRoot(Context context, boolean primary) {
        for (QCL_StorageInfo info : QCL_SAFFunc.getStorageInfo(context)) {
            if ((info.mStorageType == QCL_StorageInfo.StorageType.InternalSD) == primary) return info.mAbsolutePath;
        }
        return "";
    }

    public static long getTotalSize(Context context, boolean primary) {
        String root = getSDRoot(context, primary);
        if (root.isEmpty()) return 0;
        try {
            return new StatFs(root).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getTotalAvailableSize(Context context, boolean primary) {
        String root = getSDRoot(context, primary);
        if (root.isEmpty()) return 0;
        try {
            return new StatFs(root).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Whether path is root or lies below it ("/a/bc" is not below "/a/b"). */
    public static boolean isHasSubPath(String path, String root) {
        if (path == null || root == null || root.isEmpty()) return false;
        String p = path.endsWith("/") ? path : path + "/";
        String r = root.endsWith("/") ? root : root + "/";
        return p.startsWith(r);
    }

    /** Whether a file can be created in the folder through the file API. */
    public static boolean canWrite(Context context, String folderPath) {
        File probe = new File(folderPath, DUMMY_PREFIX + System.nanoTime());
        try {
            boolean created = probe.createNewFile();
            return created && probe.delete();
        } catch (Exception e) {
            return false;
        }
    }
}
