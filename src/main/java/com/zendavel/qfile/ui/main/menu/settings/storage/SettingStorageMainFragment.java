/*
 * Builds the storage settings screen out of child fragments with one toolbar title. It also
 * provides the free-space helper that the Qsync pair fragment uses for both the data directory and
 * the SD root.
 */
package com.zendavel.qfile.ui.main.menu.settings.storage;

import android.os.StatFs;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.ui.base.BasisAssembleFragment;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingStorageMainFragment extends BasisAssembleFragment {
    private List<Class<? extends Fragment>> mChildClassList;
    /**
     * The list is built once and cached. Whether the Qsync pair fragment appears between storage
     * and cache is decided by the Qsync state at the first call, and later changes are not
     * reflected on this instance.
     */
    @Override
    protected List<Class<? extends Fragment>> getAssembledFragments() {
        if(mChildClassList == null) {
            mChildClassList = new ArrayList<>();
            boolean qsyncEnable = QsyncStatusShared.getInstance().isQsyncEnabled();
            mChildClassList.add(SettingStorageFragment.class);
            if(qsyncEnable)
                mChildClassList.add(SettingQsyncPairFragment.class);
            mChildClassList.add(SettingCacheFragment.class);
        }
        return mChildClassList;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfigAll(QBU_BaseFragment.Config.Builder builder) {
        return builder
                .setToolbarTitleRes(R.string.setting_storage_and_cache);
    }

    /**
     * Returns free bytes at a path as available blocks times block size. For example, 1,000,000
     * blocks of 4096 bytes gives 4,096,000,000. A missing path or any StatFs failure yields 0
     * instead of an error.
     */
    static long getExternalSDAvailableSpace(String sdcardPath) {
        QCL_File qcl_file = new QCL_File(QfileApplication.mAppContext, sdcardPath);
        if(!new File(qcl_file.getPath()).exists()){
            DebugLog.log("[SettingStorageMainFragment] getExternalSDAvailableSpace path not exist, path="+sdcardPath);
            return 0;
        }
        String secondaryStoragePath = qcl_file.getPath();
        try {
            StatFs statFs = new StatFs(secondaryStoragePath);
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } catch (Exception e) {
            DebugLog.log("[SettingStorageMainFragment] getExternalSDAvailableSpace failed, path="+sdcardPath);
            DebugLog.log(e);
        }
        return 0;

    }

    @Override
    protected boolean doOnMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    protected void doOnPrepareMenu(Menu menu) {

    }
}
