package com.zendavel.qfilehd.activity.sharelinklist;

import android.view.KeyEvent;

import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkListTabSwitchFragment;

/**
 * The share-link list as the main frame of NasFileListActivity: the two tabs of
 * ShareLinkListTabSwitchFragment.
 */
public class ShareLinkListFragmentWithCom extends ShareLinkListTabSwitchFragment {

    /**
     * The list has no level of its own to go back to, so no key is consumed.
     */
    public boolean keyDownEvent(int keyCode, KeyEvent event) {
        return false;
    }
}
