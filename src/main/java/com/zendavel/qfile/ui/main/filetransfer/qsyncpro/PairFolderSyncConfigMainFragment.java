/*
 * Hosts the general transfer settings and the pair-folder sync configuration as two assembled
 * fragments under one toolbar title. Callers pass arguments under the three KEY_ constants.
 * createFragmentByIndex repackages those arguments into a PairFolderSyncConfigFragment.BundleObj
 * for the configuration fragment and leaves the settings fragment as the base class created it.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.ui.base.BasisAssembleFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferCenterGeneralSettingsFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PairFolderSyncConfigMainFragment extends BasisAssembleFragment {

    /**
     * Argument keys read back in createFragmentByIndex: a String server ID, an ArrayList of
     * PairFolderInfo and a boolean.
     */
    public final static String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";
    public final static String KEY_PAIR_FOLDER_LIST = "KEY_PAIR_FOLDER_LIST";
    public final static String KEY_IS_START_FROM_QSYNCENABLEINSTALL = "KEY_IS_START_FROM_QSYNCENABLEINSTALL";

    public PairFolderSyncConfigMainFragment() {
    }

    @Override
    protected List<Class<? extends Fragment>> getAssembledFragments() {
        // The settings fragment comes first and the pair-folder configuration second.
        return List.of(FileTransferCenterGeneralSettingsFragment.class, PairFolderSyncConfigFragment.class);
    }

    @Override
    protected Fragment createFragmentByIndex(int index, Class<? extends Fragment> clazz) {
        Fragment targetFragment = super.createFragmentByIndex(index, clazz);

        if (targetFragment instanceof PairFolderSyncConfigFragment) {
            // Without arguments the configuration fragment is returned as created; a missing
            // boolean reads as false, and a missing ID or list reads as null.
            if (getArguments() != null) {
                String serverUniqueId = getArguments().getString(KEY_SERVER_UNIQUE_ID);

                ArrayList<PairFolderInfo> pairFolderInfoList = getArguments().getParcelableArrayList(KEY_PAIR_FOLDER_LIST);
                boolean isStartFromQsyncEnableInstall = getArguments().getBoolean(KEY_IS_START_FROM_QSYNCENABLEINSTALL);
                PairFolderSyncConfigFragment.BundleObj bd = new PairFolderSyncConfigFragment.BundleObj(serverUniqueId, pairFolderInfoList, isStartFromQsyncEnableInstall);

                Bundle bundle = new Bundle();
                // Wraps the data under SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY with a
                // bundleDataType marker; setArguments replaces any arguments the fragment already
                // had.
                bundle.putParcelable(SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY, bd);
                bundle.putString("bundleDataType", "Parcelable");
                targetFragment.setArguments(bundle);
            }
        }
        return targetFragment;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfigAll(QBU_BaseFragment.Config.Builder builder) {
        return builder
                .setToolbarTitleRes(R.string.file_transfer_configuration)
                ;
    }

    /**
     * Adds no menu items of its own.
     */
    @Override
    protected void doOnPrepareMenu(Menu menu) {

    }

    /**
     * Returning false leaves every menu selection unhandled here.
     */
    @Override
    protected boolean doOnMenuItemSelected(MenuItem item) {
        return false;
    }

}
