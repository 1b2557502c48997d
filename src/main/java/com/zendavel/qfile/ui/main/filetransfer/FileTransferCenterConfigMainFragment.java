/*
 * Builds the file-transfer configuration screen from child fragments chosen using the shared Qsync
 * status. General settings is always added first, pair-folder sync config follows when Qsync is
 * enabled, and auto-upload settings follow when album or regular auto upload is set up. The list
 * is built once and cached. This fragment's own arguments are passed on to the general-settings
 * and pair-folder children, and destroying its view posts a fragment result.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.ui.base.BasisAssembleFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderSyncConfigFragment;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SettingAutoUploadCommonFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FileTransferCenterConfigMainFragment extends BasisAssembleFragment implements BasisInterface.FragmentUtils<FileTransferCenterConfigMainFragment>
{
    /**
     * Cached child list, where null means it has not been built yet.
     */
    private List<Class<? extends Fragment>> mChildClassList = null;
    /**
     * Request code sent with the RESULT_OK fragment result posted in doOnViewDestroyed.
     */
    public static final int REQUEST_CODE_FRAG_CLOSE = 87539;

    @Override
    protected List<Class<? extends Fragment>> getAssembledFragments()
    {
        // Built only on the first call, so later changes to the Qsync flags do not change the
        // children of this instance.
        if(mChildClassList == null)
        {
            mChildClassList = new ArrayList<>();

            boolean isQsyncEnabled = QsyncStatusShared.getInstance().isQsyncEnabled();
            boolean isSetupAlbumAutoUpload = QsyncStatusShared.getInstance().isSetupAlbumAutoUpload();
            boolean isSetupAutoUpload = QsyncStatusShared.getInstance().isSetupAutoUpload();

            // Insertion order is the order handed to the base class, and because general settings
            // is always added the list is never empty.
            mChildClassList.add(FileTransferCenterGeneralSettingsFragment.class);

            if(isQsyncEnabled)
            {
                mChildClassList.add(PairFolderSyncConfigFragment.class);
            }
            // Either flag is enough: album auto upload off with regular auto upload on still adds
            // the auto-upload page.
            if(isSetupAlbumAutoUpload || isSetupAutoUpload)
            {
                mChildClassList.add(SettingAutoUploadCommonFragment.class);
            }
        }
        return mChildClassList;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfigAll(QBU_BaseFragment.Config.Builder builder) {
        return builder.setToolbarTitle(getString(R.string.file_transfer_configuration));
    }

    @Override
    protected void doOnViewDestroyed()
    {
        super.doOnViewDestroyed();
        // Runs after the base cleanup and sends no result data.
        setFragmentResult(this, REQUEST_CODE_FRAG_CLOSE, Activity.RESULT_OK, null);
    }
    @Override
    protected void doOnPrepareMenu(Menu menu)
    {
        // Hides the done action if the menu has one, and does nothing when findItem returns null.
        MenuItem item = menu.findItem(R.id.action_done);
        if(item!=null)
        {
            item.setVisible(false);
        }
    }
    @Override
    protected boolean doOnMenuItemSelected(MenuItem item) {
        // Returning false leaves every menu selection unconsumed here.
        return false;
    }

    @Override
    protected Fragment createFragmentByIndex(int index, @NonNull Class<? extends Fragment> fragmentClass)
    {
        Fragment fragment = super.createFragmentByIndex(index, fragmentClass);
        // Only these two child types receive this fragment's arguments, so
        // SettingAutoUploadCommonFragment keeps whatever the base call gave it.
        if(fragment instanceof PairFolderSyncConfigFragment || fragment instanceof FileTransferCenterGeneralSettingsFragment)
        {
            fragment.setArguments(getArguments());
        }

        return fragment;
    }
}
