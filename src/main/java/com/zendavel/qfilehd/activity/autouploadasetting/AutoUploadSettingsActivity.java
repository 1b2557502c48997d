/*
 * Hosts the auto-upload settings screen by handing the launching intent to a new
 * AutoUploadSettingsFragment and showing it in the main container with an up button and the
 * auto-upload title. It exposes the inherited SelServer field through IServer and fills in
 * IDrawerSetInfo with methods that do nothing or report a fixed state. Calls made through that
 * interface therefore have no effect, apart from isDrawersOpen reporting false.
 */
package com.zendavel.qfilehd.activity.autouploadasetting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.Interface.IServer;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.LinkedList;

public class AutoUploadSettingsActivity extends CommonActionBarActivity implements IServer, IDrawerSetInfo {
    public static final String KEY_INTENT = "Intent";
    private AutoUploadSettingsFragment                  mAutoUploadSettingsFragment = null;

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        super.initMainFrameControl(savedInstanceState);
        Intent data = getIntent();
        // The whole launching intent is wrapped as a Parcelable under KEY_INTENT so the fragment
        // can read its extras from its arguments, and the arguments are set before the fragment is
        // handed to the container.
        Bundle  bundle = new Bundle();
        bundle.putParcelable(KEY_INTENT, data);
        mAutoUploadSettingsFragment = new AutoUploadSettingsFragment();
        mAutoUploadSettingsFragment.setArguments(bundle);
        replaceFragmentToMainContainer(mAutoUploadSettingsFragment);
        setActionBarDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.auto_upload);
        return true;
    }

    @Override
    protected boolean initControl() {
        super.initControl();
        return true;
    }

    @Override
    public QCL_Server getServer() {
        return SelServer;
    }

    @Override
    public void setServer(QCL_Server server) {
        SelServer = server;
    }

    @Override
    public int getIdMainContainerView() {
        return R.id.content_container;
    }

    @Override
    protected int getIdMainContentLayout() {
        return com.zendavel.qfile.R.layout.layout_main_fragment_with_more_control;
    }

    @Override
    public void setServerAccount(String acc) {

    }

    @Override
    public void setServerName(String acc) {

    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Always reports closed drawers, so callers that branch on an open drawer take their closed
     * path.
     */
    @Override
    public boolean isDrawersOpen() {
        return false;
    }

    @Override
    public void setDisplayFixSlideMenuOnLandscapeMode(boolean enable) {

    }

    @Override
    public void goToSelectFolder(LinkedList<String> curPath, int mCurFolderMode, String mCurSelectNasFolder) {

    }

    @Override
    public void goToRoot() {

    }

    @Override
    public void jumpToSelectFolder(int mCurFolderMode) {

    }

    @Override
    public void notifyFileInfoClick(boolean addToList, int localList, FileItem item, Drawable icon, QCL_Server server, QCL_Session session, boolean isMapRawReadMode) {

    }

    @Override
    public void enableAutoUploadStatus(boolean isMediaPlayerReady) {

    }

    /**
     * Empty and without a super call, so every activity result delivered to this screen is
     * discarded and the default forwarding to fragments does not happen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    public void closeDrawers() {}
}
