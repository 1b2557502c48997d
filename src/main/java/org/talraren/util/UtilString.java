/*
 * Builds folder paths for the app under external storage. The top folder's name comes from the
 * appName string resource when a Context is given, and from the fixed "Qfile" constants when the
 * Context is null. Only the temp-folder method touches the file system: it creates the folder and
 * its parent if they are missing, and then returns the absolute path.
 */
package org.talraren.util;

import android.content.Context;
import android.os.Environment;

import com.zendavel.qfile.R;

import java.io.File;

public class UtilString {

    private static final String LOCAL_FOLDER_PATH = "/Qfile/localfolder/";
    private static final String SYNC_FOLDER_PATH = "/Qfile/syncfolder/";
    public static final String TEMP_FOLDER_PATH = "/Qfile/tmp/";
    public static final String APP_FOLDER_NAME = "Qfile";

    public static final int PICK_FOLDER = 0;
    public static final int LOCAL_LIST = 1;
    public static final int SYNC_LIST = 2;

    public static String getLocalFolderPath(Context context){
        // With a null context this returns "/Qfile/localfolder/", otherwise "/" + appName +
        // "/localfolder/"; the leading and trailing slashes let callers append it to a root and
        // then add a file name.
        return (context != null)? "/"+context.getString(R.string.appName)+"/localfolder/" : LOCAL_FOLDER_PATH;
    }

    public static String getSyncFolderPath(Context context){
        return (context != null)? "/"+context.getString(R.string.appName)+"/syncfolder/" : SYNC_FOLDER_PATH;
    }

    public static String getTempFolderFullPath(Context context){
        String folderName = (context != null)? "/"+context.getString(R.string.appName)+"/tmp/" : TEMP_FOLDER_PATH;
        try{
            if(folderName != null && !folderName.isEmpty()) {
                File sdCardRoot = Environment.getExternalStorageDirectory();
                File FolderPath = new File(sdCardRoot, folderName);
                // For "<root>/Qfile/tmp/", File drops the trailing slash, so the parent is
                // "<root>/Qfile"; it is created first because mkdir builds only one level.
                File folderParent = new File(FolderPath.getParent());
                if(!folderParent.exists())
                {
                    folderParent.mkdir();
                }
                if(!FolderPath.exists())
                {
                    File sdCardRootFile = new File(sdCardRoot, folderName);
                    sdCardRootFile.mkdir();
                }
            }
        }
        catch (Exception e) {
            // Errors are only printed, so the path below is returned even when the folder could
            // not be created.
            e.printStackTrace();
        }
        String subPath = "";
        if (folderName != null)
            subPath = folderName;
        // Concatenates the storage root with the slash-wrapped folder name, giving for example
        // "<root>/Qfile/tmp/" with a trailing slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+subPath;
    }
}
