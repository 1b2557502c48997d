/*
 * Two-tab pager for team folders: one page for folders shared out and one for folders received.
 * The page keys returned by createInitialPageData drive both createFragmentByPageData and
 * getPageDataTitle, which switch on the same two constants. Each page fragment gets the current
 * main server id and an event type ordinal, SHARE for the first page and SHARED for the second.
 * backgroundRefresh reloads the list in the first page only.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.operation.OperationTaskInitInfo;
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.Arrays;
import java.util.List;

public class TeamFolderRootFragment extends QBU_ViewPagerFragment<Integer> {

    @Override
    protected List<Integer> createInitialPageData() {
        // Order sets page order; the share-to page must stay first because backgroundRefresh takes
        // the fragment at index 0.
        return Arrays.asList(
            DIRECTORY_TYPE_SHARE_TO,
            DIRECTORY_TYPE_RECEIVED
        );
    }

    @Override
    protected boolean enableModifyTab() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected Fragment createFragmentByPageData(Integer pageData) {
        Fragment returnFragment = null;
        // The server id is read each time a page fragment is made, so a page follows whichever
        // server is main at that moment.
        String ServerId = QfileApplication.Companion.getSessionModel().getAppMainServerId().getValue();
        switch (pageData) {
            case DIRECTORY_TYPE_SHARE_TO:
                returnFragment = SimplifyUtils.Fragments.newInstance(TeamFolderFragment.class, new TeamFolderFragment.BundleData(ServerId, QtsFileStationDefineValue.EventType.SHARE.ordinal()));
                break;
            case DIRECTORY_TYPE_RECEIVED:
                // The received page uses its own fragment class but still passes
                // TeamFolderFragment.BundleData.
                returnFragment = SimplifyUtils.Fragments.newInstance(TeamFolderFragmentReceived.class, new TeamFolderFragment.BundleData(ServerId, QtsFileStationDefineValue.EventType.SHARED.ordinal()));
                break;
        }
        // Any key other than the two constants returns null.
        return returnFragment;
    }

    @Override
    protected String getPageDataTitle(Integer pageData) {
        String returnString = "";
        switch (pageData) {
            case DIRECTORY_TYPE_SHARE_TO:
                returnString = getString(R.string.str_shared);
                break;
            case DIRECTORY_TYPE_RECEIVED:
                returnString = getString(R.string.str_received);
                break;
        }
        // Unknown keys get an empty title.
        return returnString;
    }

    public void backgroundRefresh() {
        // The instanceof check skips the refresh when the first page is missing or is not a
        // TeamFolderFragment.
        Fragment fragment = getActiveFragment(0);
        if (fragment instanceof TeamFolderFragment) {
            TeamFolderFragment teamFolderFragment = (TeamFolderFragment)fragment;
            QCL_Server server = SimplifyUtils.General.getServer(QfileApplication.Companion.getSessionModel().getAppMainServerId().getValue());
            // Always requests SHARE events, matching the first page's event type.
            teamFolderFragment.mVM.doGetTeamFolderListOperation(new OperationTaskInitInfo(getContext(), server), QtsFileStationDefineValue.EventType.SHARE, false, false);
        }
    }
    /**
     * Page keys; they are only compared in the switches, so any two distinct values work.
     */
    private static final int DIRECTORY_TYPE_SHARE_TO        = 4;
    private static final int DIRECTORY_TYPE_RECEIVED        = 8;
}
