/*
 * Builds the location of the per-server remote folder list under the app's internal "sync" files
 * directory.
 */
package com.zendavel.qfile.qsyncpro.json_type_ref;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.common.library.util.QCL_StorageUtils;

import java.io.File;

public final class JsonFilePath {

    private static File getDir(Context context) {
        return QCL_StorageUtils.getInternalFilesDir(context, "sync");
    }

    public static String getRemoteFolderList(Context context, String serverUniqueID) {
        File dir = getDir(context);
        // A null directory is passed to formatPath as null. The server ID is appended straight
        // onto formatPath's result, so each server gets its own path.
        return SyncUtils.formatPath(dir != null ? dir.getPath() : null, "remoteFolder") + serverUniqueID;
    }

}
