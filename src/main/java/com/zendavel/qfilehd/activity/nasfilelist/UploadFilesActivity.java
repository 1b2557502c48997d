package com.zendavel.qfilehd.activity.nasfilelist;

import android.os.Bundle;

/**
 * Host of UploadFilesListFragment, which reads the "server" and "MODE" extras from this screen's
 * intent and hands its result back through it. The fragment closes the details drawer on Back.
 */
public class UploadFilesActivity extends AbstractFileDetailsDrawerLayoutActivity {

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        SelServer = getIntent().getParcelableExtra("server");
        if (savedInstanceState == null)
            replaceFragmentToMainContainer(new UploadFilesListFragment());
        return true;
    }
}
