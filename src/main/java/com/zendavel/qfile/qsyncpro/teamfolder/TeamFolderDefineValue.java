/*
 * Holds team-folder list constants: share-button actions, a page size of 100, and a helper turning
 * a 1-based page into inclusive item indexes.
 */
package com.zendavel.qfile.qsyncpro.teamfolder;

public class TeamFolderDefineValue {
    public enum ShareBtnAction {
        SHARE_BTN_ACTION_NONE,
        SHARE_BTN_ACTION_MODIFY,
        SHARE_BTN_ACTION_ACCEPT,
        SHARE_BTN_ACTION_DENY,
        SHARE_BTN_ACTION_UNSHARE,
        SHARE_BTN_ACTION_LEAVE,
        SHARE_BTN_ACTION_REMOVE,
        SHARE_BTN_ACTION_DELINK,
        SHARE_BTN_ACTION_COPYLINK
    }

    public static int TEAM_FOLDER_LIST_ITEMS_PER_PAGE = 100;

    /**
     * Page 2 with limits 100 gives {100, 199}.
     */
    public static int[] getListItemBound(int page, int limits) {
        int from = (page - 1) * limits;
        int to = (page * limits) - 1;
        return new int[]{from, to};
    }
}
