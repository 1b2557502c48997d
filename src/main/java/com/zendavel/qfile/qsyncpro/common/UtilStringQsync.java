/*
 * Builds folder paths under a top folder named by the app_name string resource when a Context is
 * given, falling back to the fixed APP_FOLDER_NAME when it is null, and holds request codes for
 * starting activities.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.content.Context;

import com.zendavel.qfile.R;

@Deprecated
public class UtilStringQsync {

    public static final String APP_FOLDER_NAME = "Qsync";
    private static final String SYNC_FOLDER_PATH = "/" + APP_FOLDER_NAME + "/syncfolder/";
    private static final String LOCAL_FOLDER_PATH = "/" + APP_FOLDER_NAME + "/localfolder/";
    public static final String TEMP_FOLDER_PATH = "/" + APP_FOLDER_NAME + "/tmp/";

    public static final int PICK_FOLDER = 0; //use as " request code " when intent start activity
    public static final int LOCAL_LIST = 1;  //use as " request code " when intent start activity
    public static final int SYNC_LIST = 2;   //use as " request code " when intent start activity


    /**
     * A null context gives /Qsync/localfolder/; otherwise the app name takes the place of Qsync in
     * the same pattern.
     */
    public static String getLocalFolderPath(Context context) {
        String path = LOCAL_FOLDER_PATH;
        if (context != null) {
            path = "/" + context.getString(R.string.app_name) + "/localfolder/";
        }
        return path;
    }

    /**
     * Same rule as the local path: a null context keeps Qsync, otherwise the app name is used
     * before /syncfolder/.
     */
    public static String getSyncFolderPath(Context context) {
        String path = SYNC_FOLDER_PATH;
        if (context != null) {
            path = "/" + context.getString(R.string.app_name) + "/syncfolder/";
        }
        return path;
    }

    /**
     * Returns the fixed Qsync temp path; unlike the other two it never uses the app name.
     */
    public static String getTempFolderPath() {
        return TEMP_FOLDER_PATH;
    }
}
