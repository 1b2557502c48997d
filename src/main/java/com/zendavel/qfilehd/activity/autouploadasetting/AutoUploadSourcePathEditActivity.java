/*
 * Hosts the screen for editing auto-upload source folders: it shows a new
 * AutoUploadSourcePathEditFragment in the main container with an up button, and exposes the
 * inherited SelServer field through IServer. Activity results reach the fragment only when the
 * result code is 113 and that fragment is the visible one.
 */
package com.zendavel.qfilehd.activity.autouploadasetting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IServer;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class AutoUploadSourcePathEditActivity extends CommonActionBarActivity implements IServer {
    private AutoUploadSourcePathEditFragment                  mAutoUploadPathEditFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        super.initMainFrameControl(savedInstanceState);
        // Each call builds a new fragment instance with no arguments, since the fragment reads its
        // data from CommonResource.
        mAutoUploadPathEditFragment = new AutoUploadSourcePathEditFragment();
        replaceFragmentToMainContainer(mAutoUploadPathEditFragment);
        setActionBarDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected boolean initControl() {
        super.initControl();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 113: relogin result
        if(resultCode == 113){
            Fragment fragment = getVisibleFragmentFromMainContainer();
            if(fragment instanceof AutoUploadSourcePathEditFragment)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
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
    protected boolean processBackPressed() {
        return false;
    }
}
