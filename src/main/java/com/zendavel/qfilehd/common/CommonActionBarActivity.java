package com.zendavel.qfilehd.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.chromecast.ChromeCastManager;

/**
 * Base of the tablet app's toolbar screens (about, settings, auto-upload, QENC, unzip, photo
 * player): the QBU_Toolbar frame plus the NAS the screen works on (SelServer), a way to hide every
 * menu item while a fragment shows its own, the title by resource id and a dimmed full screen for
 * viewers. The viewers that cast keep the app's Chromecast manager in mCastManager.
 */
public abstract class CommonActionBarActivity extends QBU_Toolbar {
    protected QCL_Server SelServer = null;
    protected ChromeCastManager mCastManager = null;

    public QCL_Server getServer() {
        return SelServer;
    }

    public void setServer(QCL_Server server) {
        SelServer = server;
    }

    /** SelServer: the NAS of the "server" extra that the screen opening this one passes, as CommonActivity takes it. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object server = getIntent() != null ? getIntent().getParcelableExtra("server") : null;
        if (server instanceof QCL_Server) SelServer = (QCL_Server) server;
        super.onCreate(savedInstanceState);
    }

    /** Screens with nothing to set up beyond the frame. */
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        return true;
    }

    public void hideAllMenuItems(Menu menu) {
        if (menu == null)
            return;
        for (int i = 0; i < menu.size(); i++)
            menu.getItem(i).setVisible(false);
    }

    public void setActionBarTitle(int titleId) {
        if (mActionBar != null)
            mActionBar.setTitle(titleId);
    }

    /** true: content over the whole screen with the system bars dimmed; false: back to normal. */
    public void fullscreenOnSystemBarDimmedMode(boolean enable) {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(enable
                ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_VISIBLE);
        if (mActionBar != null) {
            if (enable)
                mActionBar.hide();
            else
                mActionBar.show();
        }
    }

    /** true: the system bars dimmed (low profile) while the content keeps its place; false: back to normal. */
    public void enableSystemBarDimmedMode(boolean enable) {
        getWindow().getDecorView().setSystemUiVisibility(enable ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
