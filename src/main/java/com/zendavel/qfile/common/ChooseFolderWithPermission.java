/*
 * Drives a two-step flow for getting write access to a folder on removable storage through the
 * Storage Access Framework. The show methods first check that storage volumes are listed, then
 * show a confirm dialog whose message names the volume holding the folder. Confirming records the
 * folder in permissionChooseFolder and opens the system folder picker with the given request code,
 * while cancelling reports an empty path to mChooseFolderCallback. When the picker returns, the
 * caller passes its result to identifyUserSelectFolderPermission, which accepts only the volume
 * root or the requested folder and otherwise shows the dialog again. Accepted results go to
 * shouldSetDocumentFolderPermission, which applies the grant through QCL_SAFFunc.
 */
package com.zendavel.qfile.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;
import com.lanmetro.debugtools.DebugLog;

import java.util.List;

public class ChooseFolderWithPermission {
    /**
     * Static listener shared across the app; this class only stores and returns it and never uses
     * it in the dialog flow.
     */
    private static View.OnClickListener mAddFolderListener = null;
    /**
     * Told about a cancelled dialog with an empty path and a null listener; it has no setter here,
     * so it stays null unless assigned from this package or a subclass.
     */
    protected static IChooseFolderCallback mChooseFolderCallback = null;
    /**
     * Folder asked for by the last confirmed dialog; it is set just before the picker opens and
     * keeps that value until another dialog is confirmed.
     */
    private static String permissionChooseFolder = null;

    public interface IChooseFolderCallback {
        void onChooseFolderResult(String folderPath, View.OnClickListener onClickListener);
    }

    public static IChooseFolderCallback getChooseFolderCallback() {
        return mChooseFolderCallback;
    }

    public static View.OnClickListener getAddFolderListener() {
        return mAddFolderListener;
    }

    public static void setAddFolderListener(View.OnClickListener onClickListener) {
        mAddFolderListener = onClickListener;
    }

    public static String getPermissionChooseFolder() {
        return permissionChooseFolder;
    }

    public static void showChooseDocumentFolderForPermission(final Activity context, final String folder) {
        // Defaults to request code 100, one of the codes shouldSetDocumentFolderPermission
        // accepts.
        showChooseDocumentFolderForPermission(context, folder, 100);
    }

    public static void showChooseDocumentFolderForPermission(final Activity context,  final String folder, final int requestCode) {
        showChooseDocumentFolderForPermissionInternal(context, folder, requestCode);
    }
    public static void showChooseDocumentFolderForPermission(final Fragment context,  final String folder, final int requestCode) {
        showChooseDocumentFolderForPermissionInternal(context, folder, requestCode);
    }

    /**
     * Generic so one body serves both Activity and Fragment callers; any other type returns
     * without showing anything. Activities supply their application context for the dialog and
     * toasts, fragments their own getContext().
     */
    private static <T> void showChooseDocumentFolderForPermissionInternal(final T src, final String folder, final int requestCode) {
        Context context = null;

        if (src instanceof Activity) {
            context = ((Activity) src).getApplicationContext();
        } else if (src instanceof Fragment) {
            context = ((Fragment) src).getContext();
        } else {
            return;
        }

        List<QCL_StorageInfo> storageInfos = QCL_SAFFunc.getStorageInfo(context);
        // With a null or empty volume list only a toast is shown; no dialog appears and the
        // callback is not called.
        if(storageInfos != null && storageInfos.size() > 0) {
            // Falls back to the raw folder path as the message when no listed volume contains the
            // folder.
            String message = folder;

            for (QCL_StorageInfo storageInfo : storageInfos) {
                // The first volume that contains the folder wins; for folder /storage/X/DCIM and a
                // volume at /storage/X, the message is filled with /storage/X, that volume's UUID
                // and the app name.
                if (QCL_StorageHelper.isHasSubPath(folder, storageInfo.mAbsolutePath)) {
                    message = String.format(context.getResources().getString(R.string.app_choose_sdcard_permission_message),
                            storageInfo.mAbsolutePath,
                            storageInfo.mUUID,
                            context.getResources().getString(R.string.app_name));
                    break;
                }
            }

            // The anonymous listeners need an effectively final copy, because context is
            // reassigned above.
            final Context finalContext = context;
            // Dialog type 1, no image (-1)
            QBU_DialogManagerV2.showMessageImageDialog(context
                    , 1
                    , context.getString(R.string.title_get_sd_write_permission)
                    , message
                    , -1
                    , context.getString(R.string.external_sd_confirm_button)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Recorded before the picker opens so getPermissionChooseFolder
                            // already reflects the pending request.
                            permissionChooseFolder = folder;
                            // The picker is opened from the same Activity or Fragment that was
                            // passed in, so the result with this request code comes back to that
                            // caller.
                            if (src instanceof Activity) {
                                QCL_SAFFunc.chooseDocumentFolderForPermission((Activity) src, requestCode, folder);
                            } else if (src instanceof Fragment) {
                                QCL_SAFFunc.chooseDocumentFolderForPermission((Fragment) src, requestCode, folder);
                            }
                        }
                    }, context.getResources().getString(R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling tells the user setup is incomplete and signals the
                            // callback with an empty path.
                            Toast.makeText(finalContext, R.string.setting_incomplete, Toast.LENGTH_LONG).show();
                            if(mChooseFolderCallback != null) {
                                mChooseFolderCallback.onChooseFolderResult("", null);
                            }
                        }
                    });
        }
        else{
            Toast.makeText(context, R.string.other_path_note, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the picked folder is the root of the volume holding
     * chooseFolderRootPath, or that path itself, and the permission is then set; any other pick
     * re-shows the dialog and returns false. The volume is found here by a plain startsWith prefix
     * test, not by the sub-path check the dialog uses.
     */
    public static <T> boolean identifyUserSelectFolderPermission(final T src
            , final String chooseFolderRootPath
            , int requestCode
            , int resultCode
            , Intent data) {

        Context context = null;

        if (src instanceof Activity) {
            context = ((Activity) src).getApplicationContext();
        } else if (src instanceof Fragment) {
            context = ((Fragment) src).getContext();
        } else {
            return false;
        }

        Uri uri = data.getData();
        String selectedDir = QCL_SAFFunc.getAbsolutePath(context, uri, true);
        String volumePath = "";

        List<QCL_StorageInfo> storageInfos = QCL_SAFFunc.getStorageInfo(context);
        // volumePath stays empty when no listed volume path is a prefix of chooseFolderRootPath.
        for (QCL_StorageInfo storageInfo : storageInfos) {
            if (chooseFolderRootPath.startsWith(storageInfo.mAbsolutePath)) {
                volumePath = storageInfo.mAbsolutePath;
                break;
            }
        }

        // Both sides of the comparison below pass through SyncUtils.formatDir, so forms that
        // method normalises compare equal.
        selectedDir = SyncUtils.formatDir(selectedDir);
        DebugLog.log("selectedDir:" + selectedDir + ", choose root?:" + String.valueOf(true));
        // Example: requested /storage/X/Music on volume /storage/X; picking /storage/X or
        // /storage/X/Music passes, while picking /storage/X/Movies re-shows the dialog.
        if(SyncUtils.formatDir(chooseFolderRootPath) != null
                && (selectedDir.equals(SyncUtils.formatDir(volumePath)) || SyncUtils.formatDir(chooseFolderRootPath).equals(selectedDir))) {
            return shouldSetDocumentFolderPermission(context, requestCode, resultCode, data);
        } else {
            // Re-prompting reuses the same request code, so the next pick returns to the same
            // result handler.
            showChooseDocumentFolderForPermissionInternal(src, chooseFolderRootPath, requestCode);
            return false;
        }
    }

    /**
     * Only a successful result with request code 100, 101 or 4661 reaches
     * QCL_SAFFunc.setDocumentFolderPermission, whose result is returned; any other result returns
     * false without reading data.
     */
    public static boolean shouldSetDocumentFolderPermission(final Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 || requestCode == 101 || requestCode == 4661) {
                // Get Uri from Storage Access Framework.
                DebugLog.log("selectedDir, requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
                Uri uri = data.getData();
                // The resolved path is only logged; the permission is set from the raw uri.
                String selectedDir = QCL_SAFFunc.getAbsolutePath(context, uri, true);
                DebugLog.log("selectedDir:" + selectedDir);

                return QCL_SAFFunc.setDocumentFolderPermission(context, uri);
            }
        }

        return false;
    }

}
