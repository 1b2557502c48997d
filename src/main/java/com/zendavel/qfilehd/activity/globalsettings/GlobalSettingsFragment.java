package com.zendavel.qfilehd.activity.globalsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;

/**
 * The settings page of the tablet main screen. The settings themselves are edited in
 * {@link GlobalSettingsActivity}; the main screen reads the download folder limit here and hands
 * the storage folder picker's answer (request 100) here.
 */
public class GlobalSettingsFragment extends Fragment {

    /**
     * The label of the stored folder limit: mode 0 the download folder, mode 1 the sync folder.
     */
    public static String getFolderSize(final Context ct, int mode) {
        return GlobalSettings.getFolderSize(ct, mode);
    }

    /**
     * Keeps the access to the storage folder the user picked; a cancelled picker changes nothing.
     */
    public void chooseDocumentFolder(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            QCL_SAFFunc.setDocumentFolderPermission(getActivity(), data.getData());
        }
    }
}
