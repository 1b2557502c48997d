package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.common.ChooseFolderWithPermission;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;

import java.io.File;

/**
 * The maker's name of the app's SAF folder-permission flow: the same shared state
 * (ChooseFolderWithPermission), plus the download-folder steps that the download screens call.
 */
public class QBW_ChooseFolderWithPermission extends ChooseFolderWithPermission {

    public interface IChooseFolderCallback extends ChooseFolderWithPermission.IChooseFolderCallback {
    }

    public static void setChooseFolderCallback(ChooseFolderWithPermission.IChooseFolderCallback callback) {
        mChooseFolderCallback = callback;
    }

    /** The app's folder on the shared storage, ending with "/". */
    public static String getDefaultDownloadPath(Context context, String appFolderName) {
        return formatDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appFolderName);
    }

    public static String formatDir(String folderPath) {
        return SyncUtils.formatDir(folderPath);
    }

    /** Whether the folder picked is the one the permission was asked for. */
    public static boolean isPermissionChooseTargetFolder(String folderPath) {
        String target = getPermissionChooseFolder();
        return target != null && !formatDir(folderPath).isEmpty() && formatDir(folderPath).equals(formatDir(target));
    }

    /**
     * Makes the download folder; one that exists and can be written is reported to the callback
     * at once, else the user is asked to grant it through the folder picker (request code 100).
     */
    public static void showChooseDownloadFolderForPermission(Fragment fragment, String folder) {
        File dir = new File(folder);
        if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
            if (mChooseFolderCallback != null) {
                mChooseFolderCallback.onChooseFolderResult(folder, null);
            }
            return;
        }
        showChooseDocumentFolderForPermission(fragment, folder, 100);
    }
}
